/*
 * Gathers a delivery booking into one Gson-serializable object: customer, product and attribute
 * ids, a pickup address with date and time, the receiver's contact details, a dropoff address with
 * date and time, and two free-text instruction fields. All fifteen values come straight from the
 * constructor. A token from the default SharedPreferences is added when the object is built.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class DeliveryBookingRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("customer_id")
    String customer_id;
    /**
     * product_ids and attribute_ids are single strings, so any list of ids must already be joined
     * into one string by the caller.
     */
    @SerializedName("product_ids")
    String product_ids;
    @SerializedName("attribute_ids")
    String attribute_ids;
    @SerializedName("driver_instructions")
    String driver_instructions;
    @SerializedName("pickup_address_id")
    String pickup_address_id;
    @SerializedName("pickup_date")
    String pickup_date;
    @SerializedName("pickup_time")
    String pickup_time;
    @SerializedName("receiver_name")
    String receiver_name;
    @SerializedName("receiver_phone_num")
    String receiver_phone_num;
    @SerializedName("receiver_email")
    String receiver_email;
    @SerializedName("dropoff_address_id")
    String dropoff_address_id;
    @SerializedName("dropoff_date")
    String dropoff_date;
    @SerializedName("dropoff_time")
    String dropoff_time;
    @SerializedName("delivery_instructions")
    String delivery_instructions;
    @SerializedName("token")
    String token;

    /**
     * Fifteen String parameters in a fixed order: driver_instructions sits between attribute_ids
     * and pickup_address_id, and delivery_instructions comes last. Since all are Strings, swapping
     * two arguments still compiles.
     */
    public DeliveryBookingRequest(String api_key, String customer_id, String product_ids, String attribute_ids, String driver_instructions, String pickup_address_id,
                                  String pickup_date, String pickup_time, String receiver_name, String receiver_phone_num,
                                  String receiver_email, String dropoff_address_id, String dropoff_date, String dropoff_time, String delivery_instructions) {
        this.api_key = api_key;
        this.customer_id = customer_id;
        this.product_ids = product_ids;
        this.attribute_ids = attribute_ids;
        this.driver_instructions = driver_instructions;
        this.pickup_address_id = pickup_address_id;
        this.pickup_date = pickup_date;
        this.pickup_time = pickup_time;
        this.receiver_name = receiver_name;
        this.receiver_phone_num = receiver_phone_num;
        this.receiver_email = receiver_email;
        this.dropoff_address_id = dropoff_address_id;
        this.dropoff_date = dropoff_date;
        this.dropoff_time = dropoff_time;
        this.delivery_instructions = delivery_instructions;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // Read at construction, so token reflects the preference at that moment and is "" if
        // nothing was ever stored under the key.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
