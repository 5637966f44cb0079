/*
 * A table reservation as Gson parses it from JSON, with customer, profile picture, merchant, date,
 * party size and status. Unlike DineInReservation, it carries a profile picture but no fee or
 * address. The contact number, the customer and merchant ids, the time slot and the status id are
 * read but have no getters.
 */
package com.rallerex.domo.models.objects;

import com.google.gson.annotations.SerializedName;

public class Reservation {
    @SerializedName("reservation_id") String reservation_id ;
    @SerializedName("customer") String customer ;
    @SerializedName("profile_pic") String profile_pic ;
    @SerializedName("merchant") String merchant ;
    @SerializedName("date") String date ;
    /**
     * pax_num is a String, so counting people requires parsing it first.
     */
    @SerializedName("pax_num") String pax_num ;
    @SerializedName("reserve_status") String reserve_status ;
    @SerializedName("contact_num") String contact_num ;
    @SerializedName("customer_id") String customer_id ;
    @SerializedName("time_slot") String time_slot ;
    @SerializedName("merchant_id") String merchant_id ;
    @SerializedName("reserve_status_id") String reserve_status_id ;

    public Reservation() {
    }

    public String getCustomer() {
        return customer;
    }

    public String getDate() {
        return date;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getPaxNum() {
        return pax_num;
    }

    public String getProfilePic() {
        return profile_pic;
    }

    public String getReservationId() {
        return reservation_id;
    }

    public String getReserveStatus() {
        return reserve_status;
    }
}
