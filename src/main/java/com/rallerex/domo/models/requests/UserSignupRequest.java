/*
 * Collects sign-up details for Gson serialization. Unlike most request types here, it reads no
 * token from preferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class UserSignupRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("first_name")
    String first_name;
    @SerializedName("last_name")
    String last_name;
    /**
     * The Java field is phoneNo, but Gson writes it under phone_num, so renaming the field does
     * not change the JSON key.
     */
    @SerializedName("phone_num")
    String phoneNo;
    @SerializedName("gender")
    String gender;
    @SerializedName("email")
    String email;
    @SerializedName("username")
    String username;
    @SerializedName("password")
    String password;

    /**
     * All eight values are copied as given, with no format checks on email or phone.
     */
    public UserSignupRequest(String api_key, String first_name, String last_name, String phoneNo, String gender, String email, String username, String password) {
        this.api_key = api_key;
        this.first_name = first_name;
        this.last_name = last_name;
        this.phoneNo = phoneNo;
        this.gender = gender;
        this.email = email;
        this.username = username;
        this.password = password;
    }
}
