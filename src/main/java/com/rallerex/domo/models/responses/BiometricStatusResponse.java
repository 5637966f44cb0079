/*
 * Reply to a biometric status check with the same eight keys as the login reply, but
 * getBiometricHash is its only accessor. It returns null when the reply lacks biometric_hash, and
 * all other fields stay unreadable.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

public class BiometricStatusResponse {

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

    public BiometricStatusResponse() {}


    public String getBiometricHash() {
        return biometric_hash;
    }

}
