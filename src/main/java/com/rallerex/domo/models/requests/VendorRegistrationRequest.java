/*
 * Collects a vendor's registration details as strings for Gson serialization: store and contact
 * data, login credentials, bank account data, a company registration number and a vendor category
 * id. No preference token is read, so the object depends only on its thirteen constructor
 * arguments.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class VendorRegistrationRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("store_name")
    String store_name;
    @SerializedName("account_type_id")
    String account_type_id;
    @SerializedName("phone_num")
    String phone_num;
    @SerializedName("address")
    String address;
    @SerializedName("email")
    String email;
    @SerializedName("username")
    String username;
    @SerializedName("password")
    String password;
    @SerializedName("bank_id")
    String bank_id;
    @SerializedName("bank_account_name")
    String bank_account_name;
    /**
     * bank_account_num and company_reg_num are strings, so leading zeros are kept and no numeric
     * parsing happens.
     */
    @SerializedName("bank_account_num")
    String bank_account_num;
    @SerializedName("company_reg_num")
    String company_reg_num;
    @SerializedName("vendor_category_id")
    String vendor_category_id;

    /**
     * The thirteen String parameters follow the field order, with account_type_id third, between
     * store_name and phone_num. A swap between any two still compiles.
     */
    public VendorRegistrationRequest(String api_key, String store_name,
                                     String account_type_id, String phone_num,
                                     String address, String email,
                                     String username, String password,
                                     String bank_id, String bank_account_name,
                                     String bank_account_num, String company_reg_num,
                                     String vendor_category_id) {
        this.api_key = api_key;
        this.store_name = store_name;
        this.account_type_id = account_type_id;
        this.phone_num = phone_num;
        this.address = address;
        this.email = email;
        this.username = username;
        this.password = password;
        this.bank_id = bank_id;
        this.bank_account_name = bank_account_name;
        this.bank_account_num = bank_account_num;
        this.company_reg_num = company_reg_num;
        this.vendor_category_id = vendor_category_id;
    }
}
