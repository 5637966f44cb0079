/*
 * Request body for a store's profile and bank details. The constructor copies twelve caller
 * strings into same-named fields, then reads token once from default SharedPreferences; Gson later
 * writes each field under its @SerializedName key. Every value, including bank_id, min_order and
 * the store_open flag, is a string, so any number or flag must already be text when passed.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class StoreDetailsRequest  {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("store_name")
    String store_name;
    @SerializedName("phone_num")
    String phone_num;
    @SerializedName("address")
    String address;
    @SerializedName("bank_id")
    String bank_id;
    @SerializedName("bank_account_name")
    String bank_account_name;
    @SerializedName("bank_account_num")
    String bank_account_num;
    @SerializedName("description")
    String description;
    /**
     * min_order goes out exactly as given, so any decimal formatting such as "10.00" is up to the
     * caller.
     */
    @SerializedName("min_order")
    String min_order;
    @SerializedName("store_open")
    String store_open;
    @SerializedName("vendor_category_id")
    String vendor_category_id;
    @SerializedName("token")
    String token;
    @SerializedName("open_time")
    String open_time;
    @SerializedName("close_time")
    String close_time;

    /**
     * The parameters end with vendor_category_id and then store_open, while the fields declare
     * store_open first; positional callers must follow the signature, e.g. min_order,
     * vendor_category_id, store_open as the last three.
     */
    public StoreDetailsRequest(
                               String api_key, String user_id, String store_name,
                               String phone_num, String address, String bank_id,
                               String bank_account_name, String bank_account_num,
                               String description, String min_order, String vendor_category_id,
                               String store_open
                               ){
        this.api_key = api_key;
        this.user_id = user_id;
        this.store_name = store_name;
        this.phone_num = phone_num;
        this.address = address;
        this.bank_id = bank_id;
        this.bank_account_name = bank_account_name;
        this.bank_account_num = bank_account_num;
        this.description = description;
        this.min_order = min_order;
        this.store_open = store_open;
        this.vendor_category_id = vendor_category_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset firebase_token preference yields an empty token string rather than null.
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
