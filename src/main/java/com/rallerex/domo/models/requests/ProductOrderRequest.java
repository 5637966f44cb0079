/*
 * Gson request body for ordering products, with three constructors that each add more detail: the
 * four-argument form leaves remarks and the delivery fields null, the five-argument form adds
 * remarks, and the seven-argument form adds delivery date and time. Every constructor reads the
 * token from default shared preferences.
 */
package com.rallerex.domo.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.google.gson.annotations.SerializedName;

public class ProductOrderRequest {

    @SerializedName("api_key")
    String api_key;

    @SerializedName("customer_id")
    String customer_id;

    /**
     * Product and attribute ids are each a single String, so any list of ids must already be
     * joined by the caller before construction.
     */
    @SerializedName("product_ids")
    String product_ids;

    @SerializedName("attribute_ids")
    String attribute_ids;

    @SerializedName("token")
    String token;

    @SerializedName("remarks")
    String remarks;

    @SerializedName("delivery_date")
    String delivery_date;

    @SerializedName("delivery_time")
    String delivery_time;

    /**
     * Fields not set here stay null; under Gson's default settings they are left out of the
     * serialized JSON.
     */
    public ProductOrderRequest(String api_key, String customer_id, String product_ids, String attribute_ids) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.product_ids = product_ids;
        this.attribute_ids = attribute_ids;

        Context context = FacebookSdk.getApplicationContext();
        // Each constructor repeats this lookup rather than chaining, so a change to how the token
        // is obtained has to be made in all three.
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

    }

    public ProductOrderRequest(String api_key, String customer_id, String product_ids, String attribute_ids, String remarks) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.product_ids = product_ids;
        this.attribute_ids = attribute_ids;
        this.remarks = remarks;

        Context context = FacebookSdk.getApplicationContext();
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

    }

    public ProductOrderRequest(String api_key, String customer_id, String product_ids, String attribute_ids, String remarks, String delivery_date, String delivery_time) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.product_ids = product_ids;
        this.attribute_ids = attribute_ids;
        this.remarks = remarks;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;

        Context context = FacebookSdk.getApplicationContext();
        this.token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
