/*
 * Gson-parsed contact record with a handler's username, id and phone number, all kept as strings.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Handler Contact
 */

public class HandlerContact {

    @SerializedName("username")
    private String username;

    @SerializedName("handler_id")
    private String handlerId;

    @SerializedName("phone_num")
    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }
}
