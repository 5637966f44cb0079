/*
 * Groups the reservations that share one time slot: Gson fills the slot text and a list of
 * Reservation objects, and both are returned as they are.
 */
package com.rallerex.domo.models.responses;

import java.util.ArrayList;
import com.rallerex.domo.models.objects.Reservation;
import com.google.gson.annotations.SerializedName;

/**
 * Reservation Slot
 */

public class ReservationSlot {

    @SerializedName("time_slot")
    private String timeSlot;

    @SerializedName("reservations")
    private ArrayList<Reservation> reservations;

    public ArrayList<Reservation> getReservations() {
        return reservations;
    }

    public String getTimeSlot() {
        return timeSlot;
    }
}
