package com.rallerex.domo.models.requests;

/**
 * The Java field phoneNo differs from its annotation value "phone_num". Renaming the field leaves
 * the annotation value unchanged.
 */
public class UserSignupRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("first_name")
    String first_name;
    @jb.c_2("last_name")
    String last_name;
    @jb.c_2("phone_num")
    String phoneNo;
    @jb.c_2("gender")
    String gender;
    @jb.c_2("email")
    String email;
    @jb.c_2("username")
    String username;
    @jb.c_2("password")
    String password;

    /**
     * Eight positional Strings. phoneNo comes before gender and email.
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
