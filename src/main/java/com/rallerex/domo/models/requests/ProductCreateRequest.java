/*
 * Describes a product for Gson serialization: merchant, product type, name, price, expiry date and
 * description, plus a product id and a token read from default SharedPreferences.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallerex.domo.R;

public class ProductCreateRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("merchant_id")
    String merchant_id;
    @SerializedName("product_type_id")
    String product_type_id;
    @SerializedName("name")
    String name;
    /**
     * price is a String, so its format, such as the decimal separator, is left to the caller and
     * is not validated.
     */
    @SerializedName("price")
    String price;
    @SerializedName("expiry_date")
    String expiry_date;
    @SerializedName("description")
    String description;
    @SerializedName("product_id")
    String product_id;
    @SerializedName("token")
    String token;


    /**
     * product_id is the last argument. Every value, including price and expiry_date, is stored
     * unparsed.
     */
    public ProductCreateRequest(String api_key, String merchant_id,
                                String product_type_id, String name,
                                String price, String expiry_date,
                                String description, String product_id) {
        this.api_key = api_key;
        this.merchant_id = merchant_id;
        this.product_type_id = product_type_id;
        this.name = name;
        this.price = price;
        this.expiry_date = expiry_date;
        this.description = description;
        this.product_id = product_id;
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        // token is the empty string if the preference was never set.
        token = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");
    }
}
