package models.group;

import json.JsonField;

/**
 * The message has no getter and shows only through toString.
 */
public class GroupCreateResponse {
    @JsonField("message")
    private String message;

    @Override
    public String toString() {
        return "GetGroupCreateResponse{" +
                "message='" + message + '\'' +
                '}';
    }
}
