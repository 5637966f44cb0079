package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Login reply. The account type, user id, username and message can be read; token, name and
 * profile_pic are parsed but have no getter.
 */
public class LoginResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("username")
    private String username;
    @SerializedName("account_type_id")
    private String account_type_id;
    @SerializedName("token")
    private String token;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_pic")
    private String profile_pic;

    public LoginResponse() {}

    public String getAccountTypeId() {return account_type_id;}

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {return username;}

    public String getMessage() {return message;}

}
