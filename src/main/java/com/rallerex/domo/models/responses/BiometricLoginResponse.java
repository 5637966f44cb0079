package com.rallerex.domo.models.responses;

/**
 * Same shape as LoginResponse plus biometric_hash. The hash, token, name and message have no
 * getter here.
 */
public class BiometricLoginResponse {

    @jb.c_2("message")
    private String message;
    @jb.c_2("user_id")
    private String user_id;
    @jb.c_2("username")
    private String username;
    @jb.c_2("account_type_id")
    private String account_type_id;
    @jb.c_2("token")
    private String token;
    @jb.c_2("name")
    private String name;
    @jb.c_2("biometric_hash")
    private String biometric_hash;
    @jb.c_2("profile_pic")
    private String profile_pic;

    public BiometricLoginResponse() {}

    public String getAccountTypeId() {return account_type_id;}

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {return username;}

}
