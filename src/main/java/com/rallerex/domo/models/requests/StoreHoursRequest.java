/*
 * Carries a user's weekly store schedule for Gson serialization: an opening time, a closing time
 * and an open flag for each of the seven days, twenty-one strings in all. A token read from
 * default SharedPreferences is added when the object is built. The constructor copies each
 * argument into the field of the same name. So the JSON key for each day's value is decided by the
 * parameter position the caller fills.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class StoreHoursRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("open_time_mon")
    String open_time_mon;
    @SerializedName("open_time_tue")
    String open_time_tue;
    @SerializedName("open_time_wed")
    String open_time_wed;
    @SerializedName("open_time_thu")
    String open_time_thu;
    @SerializedName("open_time_fri")
    String open_time_fri;
    @SerializedName("open_time_sat")
    String open_time_sat;
    @SerializedName("open_time_sun")
    String open_time_sun;
    /**
     * close_time_fri is declared before close_time_mon, and the constructor's close-time
     * parameters keep the same Friday-first order.
     */
    @SerializedName("close_time_fri")
    String close_time_fri;
    @SerializedName("close_time_mon")
    String close_time_mon;
    @SerializedName("close_time_tue")
    String close_time_tue;
    @SerializedName("close_time_wed")
    String close_time_wed;
    @SerializedName("close_time_thu")
    String close_time_thu;
    @SerializedName("close_time_sat")
    String close_time_sat;
    @SerializedName("close_time_sun")
    String close_time_sun;
    /**
     * The store_open values are strings, not booleans, so whatever encoding of open or closed the
     * caller passes is kept.
     */
    @SerializedName("store_open_mon")
    String store_open_mon;
    @SerializedName("store_open_tue")
    String store_open_tue;
    @SerializedName("store_open_wed")
    String store_open_wed;
    @SerializedName("store_open_thu")
    String store_open_thu;
    @SerializedName("store_open_fri")
    String store_open_fri;
    @SerializedName("store_open_sat")
    String store_open_sat;
    @SerializedName("store_open_sun")
    String store_open_sun;
    @SerializedName("token")
    String token;

    /**
     * Parameter order: api_key, user_id, seven open times Monday to Sunday, then close times
     * Friday, Monday, Tuesday, Wednesday, Thursday, Saturday, Sunday, then seven open flags Monday
     * to Sunday. For example, a Monday close time passed as the eleventh argument lands in
     * close_time_mon. Passed as the tenth, it would be stored as close_time_fri. Every argument is
     * a String, so such a slip compiles.
     */
    public StoreHoursRequest(String api_key, String user_id, String open_time_mon,
                             String open_time_tue, String open_time_wed, String open_time_thu,
                             String open_time_fri, String open_time_sat, String open_time_sun,
                             String close_time_fri, String close_time_mon,
                             String close_time_tue, String close_time_wed,
                             String close_time_thu, String close_time_sat,
                             String close_time_sun, String store_open_mon,
                             String store_open_tue, String store_open_wed,
                             String store_open_thu, String store_open_fri,
                             String store_open_sat, String store_open_sun) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.open_time_mon = open_time_mon;
        this.open_time_tue = open_time_tue;
        this.open_time_wed = open_time_wed;
        this.open_time_thu = open_time_thu;
        this.open_time_fri = open_time_fri;
        this.open_time_sat = open_time_sat;
        this.open_time_sun = open_time_sun;
        this.close_time_fri = close_time_fri;
        this.close_time_mon = close_time_mon;
        this.close_time_tue = close_time_tue;
        this.close_time_wed = close_time_wed;
        this.close_time_thu = close_time_thu;
        this.close_time_sat = close_time_sat;
        this.close_time_sun = close_time_sun;
        this.store_open_mon = store_open_mon;
        this.store_open_tue = store_open_tue;
        this.store_open_wed = store_open_wed;
        this.store_open_thu = store_open_thu;
        this.store_open_fri = store_open_fri;
        this.store_open_sat = store_open_sat;
        this.store_open_sun = store_open_sun;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // No time format or open-before-close check is made; token falls back to "" when the key
        // is unset.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
