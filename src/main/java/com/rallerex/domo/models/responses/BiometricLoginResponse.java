/*
 * Reply to a biometric login, populated by Gson through the no-argument constructor and field
 * reflection. Only account_type_id, user_id and username have getters; message, token, name,
 * biometric_hash and profile_pic are parsed but cannot be read from outside.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class BiometricLoginResponse {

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
    @SerializedName("biometric_hash")
    private String biometric_hash;
    @SerializedName("profile_pic")
    private String profile_pic;

    public BiometricLoginResponse() {}

    public String getAccountTypeId() {return account_type_id;}

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {return username;}

}
