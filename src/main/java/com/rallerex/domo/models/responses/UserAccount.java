/*
 * An account record parsed by Gson with user id, account type id, username, store name and profile
 * picture, each a string returned unchanged.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * User Account
 */

public class UserAccount {

    @SerializedName("user_id")
    private String userId;

    /**
     * The account type is an id string, so callers compare it with equals rather than as a number.
     */
    @SerializedName("account_type_id")
    private String accountTypeId;

    @SerializedName("username")
    private String username;

    @SerializedName("store_name")
    private String storeName;

    @SerializedName("profile_pic")
    private String profilePic;

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
