/*
 * Gson model for a group-create response that carries only a message string, exposed through
 * toString.
 */
package models.group;

import com.google.gson.annotations.SerializedName;

public class GroupCreateResponse {
    @SerializedName("message")
    private String message;

    @Override
    public String toString() {
        return "GetGroupCreateResponse{" +
                "message='" + message + '\'' +
                '}';
    }
}
