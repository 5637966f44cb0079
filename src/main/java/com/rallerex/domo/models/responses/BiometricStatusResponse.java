package com.rallerex.domo.models.responses;

/**
 * Only biometric_hash is readable; the other fields are parsed and kept private without getters.
 */
public class BiometricStatusResponse {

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

    public BiometricStatusResponse() {}


    public String getBiometricHash() {
        return biometric_hash;
    }

}
