/*
 * Gson model for the reply to adding a user to a group, carrying a single message string. It is
 * Serializable, and that message is its only state.
 */
package models.group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GroupUserAddResponse implements Serializable {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "GetGroupUserAddResponse{" +
                "message='" + message + '\'' +
                '}';
    }
}
