package com.rallerex.domo.models.responses;

/**
 * Login reply. Only the account type, user id and username can be read; message, token, name and
 * profile_pic are parsed but have no getter.
 */
public class LoginResponse {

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
    @jb.c_2("profile_pic")
    private String profile_pic;

    public LoginResponse() {}

    public String getAccountTypeId() {return account_type_id;}

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {return username;}

}
