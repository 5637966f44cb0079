package com.rallerex.domo.models.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

/**
 * Body of the store-details request; each field goes out under the key named in its annotation.
 * open_time and close_time are never set here, so they stay null.
 */
public class StoreDetailsRequest  {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("user_id")
    String user_id;
    @jb.c_2("store_name")
    String store_name;
    @jb.c_2("phone_num")
    String phone_num;
    @jb.c_2("address")
    String address;
    @jb.c_2("bank_id")
    String bank_id;
    @jb.c_2("bank_account_name")
    String bank_account_name;
    @jb.c_2("bank_account_num")
    String bank_account_num;
    @jb.c_2("description")
    String description;
    @jb.c_2("min_order")
    String min_order;
    @jb.c_2("store_open")
    String store_open;
    @jb.c_2("vendor_category_id")
    String vendor_category_id;
    @jb.c_2("token")
    String token;
    @jb.c_2("open_time")
    String open_time;
    @jb.c_2("close_time")
    String close_time;

    /**
     * Note the argument order: vendor_category_id comes before store_open, unlike the field order.
     * The token is read from preferences, not passed in.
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
        // The token comes from the app's default shared preferences, keyed by the string resource
        // firebase_token. If no value is stored, it becomes "" rather than null.
        Context context = com.facebook.o_2.e();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token = pref.getString(context.getString(R.string.firebase_token), "");
    }
}
