/*
 * A dine-in reservation as Gson reads it from JSON: who booked, at which merchant and address, for
 * how many people, and on which date and time slot, with its status and fee. All values arrive as
 * Strings, so pax_num and reservation_fee need parsing before any arithmetic. A missing key leaves
 * its field null. The class has no setters.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class DineInReservation {

    @SerializedName("reservation_id") String reservation_id ;
    @SerializedName("customer_id") String customer_id ;
    @SerializedName("customer") String customer ;
    @SerializedName("merchant") String merchant ;
    @SerializedName("merchant_id") String merchant_id ;
    @SerializedName("date") String date ;
    @SerializedName("pax_num") String pax_num ;
    /**
     * The status arrives twice, as a label here and as reserve_status_id below. Each getter
     * returns its own value unchanged.
     */
    @SerializedName("reserve_status") String reserve_status ;
    @SerializedName("contact_num") String contact_num ;
    @SerializedName("time_slot") String time_slot ;
    @SerializedName("reserve_status_id") String reserve_status_id ;
    @SerializedName("reservation_fee") String reservation_fee ;
    @SerializedName("dine_in_address_id") String dine_in_address_id ;
    @SerializedName("dine_in_address") String dine_in_address ;
    /**
     * date_format and time_slot_format sit beside the raw date and time_slot. The getters return
     * both forms as received, with no conversion in this class.
     */
    @SerializedName("date_format") String date_format ;
    @SerializedName("time_slot_format") String time_slot_format ;

    public DineInReservation() {
        //default constructor
    }


    public String getContactNum() {
        return contact_num;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerId() {
        return customer_id;
    }

    public String getDate() {
        return date;
    }

    public String getDateFormat() {
        return date_format;
    }

    public String getDineInAddress() {
        return dine_in_address;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getPaxNum() {
        return pax_num;
    }

    public String getReservationFee() {
        return reservation_fee;
    }

    public String getReserveStatus() {
        return reserve_status;
    }

    public String getReserveStatusId() {
        return reserve_status_id;
    }

    public String getTimeSlot() {
        return time_slot;
    }

    public String getTimeSlotFormat() {
        return time_slot_format;
    }
}
