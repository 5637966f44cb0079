/*
 * A vendor's full profile parsed by Gson: personal details, identity document, category, store
 * hours and open status, address, description, picture, bank account and minimum order, all as
 * strings. Fields are package-private, and most have getters that return them unchanged; no value
 * is validated or converted.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Vendor Profile
 */

public class VendorProfile {

    @SerializedName("id")
    String id;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("email")
    String email;

    @SerializedName("phone_num")
    String phoneNum;

    /**
     * The identity number and its type arrive as separate strings.
     */
    @SerializedName("id_number")
    String idNumber;

    @SerializedName("id_number_type")
    String idNumberType;

    @SerializedName("vendor_category")
    String vendorCategory;

    @SerializedName("vendor_category_id")
    String vendorCategoryId;

    /**
     * Open and close times are raw text with no time parsing, and store_open is a separate string
     * flag.
     */
    @SerializedName("open_time")
    String openTime;

    @SerializedName("close_time")
    String closeTime;

    @SerializedName("gender")
    String gender;

    @SerializedName("dob")
    String dob;

    @SerializedName("address")
    String address;

    @SerializedName("description")
    String description;

    @SerializedName("store_open")
    String storeOpen;

    @SerializedName("profile_pic")
    String profilePic;

    /**
     * Bank name, account number and bank id are plain strings; the account number stays text, so
     * it is never treated as a number here.
     */
    @SerializedName("bank_account_name")
    String bankAccountName;

    @SerializedName("bank_account_num")
    String bankAccountNum;

    @SerializedName("bank_id")
    String bankId;

    @SerializedName("store_name")
    String storeName;

    /**
     * The minimum order is a string here, while StoreOperatingHours reads its minimum_order key as
     * a Double.
     */
    @SerializedName("min_order")
    String minOrder;

    public String getAddress() {
        return address;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNum() {
        return bankAccountNum;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdNumberType() {
        return idNumberType;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getVendorCategory() {
        return vendorCategory;
    }
}
