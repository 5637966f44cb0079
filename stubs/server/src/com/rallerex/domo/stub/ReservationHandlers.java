// Stand-in for the app's backend: dine-in reservations (time slots, booking, the customer's and the merchant's views, accept, reject and reschedule).
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * Reservations (rows as in CustomerOrderHandlers) are made for a store with dine_in_available "1",
 * at one of its outlets (the merchant's addresses), for a free slot: every half hour from midnight
 * at which the store is open (Data.storeOpenAt: that weekday's hours and the closing periods), not
 * past, and held by fewer live (pending or accepted) reservations than the store has outlets. Statuses: 1 Pending, 9 Accepted,
 * 2 Rejected; the merchant answers a pending one only. Replies name a slot "6:00 PM" and a date
 * "dd/MM/yyyy"; date_format and time_slot_format carry the stored yyyy-MM-dd and HH:mm:ss.
 */
final class ReservationHandlers {

    private static final Set<String> LIVE = Set.of("1", "9");
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(DomoServer server) {
        server.route("/v1/reservations/time_slots/view", true, ReservationHandlers::timeSlots);
        server.route("/v1/reservations/add", false, ReservationHandlers::add);
        server.route("/v1/reservations/customer/details/view", false,
                (d, b) -> details(d, b, "customer_id", "customer_id"));
        server.route("/v2/reservations/merchant/view", true, ReservationHandlers::merchantDay);
        server.route("/v1/reservations/merchant/details/view", false,
                (d, b) -> details(d, b, "merchant_id", "merchant_id"));
        server.route("/v1/reservations/merchant/accept_reject", false, ReservationHandlers::answer);
        server.route("/v1/reservations/merchant/date_time/update", false, ReservationHandlers::reschedule);
    }

    /** The free slots of the store on the date, by the rule above; none for an unknown store or date. */
    static List<LocalTime> slots(Data d, JsonObject store, String date) {
        List<LocalTime> free = new ArrayList<>();
        LocalDate day = parse(date);
        if (store == null || day == null || !s(store, "dine_in_available").equals("1")) {
            return free;
        }
        int outlets = AddressHandlers.book(d, s(store, "id")).size();
        for (int i = 0; i < 48; i++) {
            LocalTime t = LocalTime.MIDNIGHT.plusMinutes(30L * i);
            long held = d.reservations.values().stream().filter(r -> s(r, "merchant_id").equals(s(store, "id"))
                    && s(r, "date").equals(date) && s(r, "time_slot").equals(t.format(TIME)) && LIVE.contains(s(r, "reserve_status_id"))).count();
            if (Data.storeOpenAt(store, day.atTime(t)) && day.atTime(t).isAfter(Data.now()) && held < outlets) {
                free.add(t);
            }
        }
        return free;
    }

    private static LocalDate parse(String date) {
        try {
            return LocalDate.parse(date);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** TimeSlot rows {time, time_slot} of the store merchant_id on date_reservation; a message (210) when it has none. */
    static DomoServer.Reply timeSlots(Data d, JsonObject b) {
        d.caller(b, "customer_id");
        JsonArray list = new JsonArray();
        for (LocalTime t : slots(d, d.stores.get(s(b, "merchant_id")), s(b, "date_reservation"))) {
            list.add(obj("time", t.format(TIME), "time_slot", t.format(LABEL)));
        }
        return list.size() == 0 ? fail("No dine in time slots available for this date") : ok(list);
    }

    /** Books a free slot at one of the store's outlets for pax_num (> 0) people; 210 otherwise. */
    static DomoServer.Reply add(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        String pax = s(b, "pax_num").trim();
        if (customer == null || store == null) {
            return fail("Unknown customer or store");
        }
        if (!pax.matches("\\d{1,3}") || Integer.parseInt(pax) == 0) {
            return fail("Please enter the number of people");
        }
        if (AddressHandlers.book(d, s(store, "id")).stream().noneMatch(a -> s(a, "id").equals(s(b, "dine_in_address_id")))) {
            return fail("Please choose an outlet");
        }
        if (slots(d, store, s(b, "date")).stream().noneMatch(t -> t.format(TIME).equals(s(b, "time_slot")))) {
            return fail("This time slot is not available");
        }
        String id = Data.nextId(d.reservations);
        d.reservations.put(id, obj("id", id, "merchant_id", s(store, "id"), "customer_id", s(customer, "id"),
                "dine_in_address_id", s(b, "dine_in_address_id"), "pax_num", String.valueOf(Integer.parseInt(pax)),
                "date", s(b, "date"), "time_slot", s(b, "time_slot"), "contact_num", s(b, "contact_num").trim(),
                "reserve_status_id", "1", "reservation_fee", "0.00"));
        return ok(obj("message", "Reservation sent"));
    }

    /** The reservation whose owner (the caller, by its key in the body) is named by the row's key; null if none. */
    private static JsonObject owned(Data d, JsonObject b, String callerKey, String rowKey) {
        JsonObject u = d.caller(b, callerKey);
        JsonObject r = d.reservations.get(s(b, "reservation_id"));
        return u == null || r == null || !s(r, rowKey).equals(s(u, "id")) ? null : r;
    }

    /** DineInReservation of the caller's reservation; 210 for another's or an unknown one. */
    static DomoServer.Reply details(Data d, JsonObject b, String callerKey, String rowKey) {
        JsonObject r = owned(d, b, callerKey, rowKey);
        if (r == null) {
            return fail("Reservation not found");
        }
        JsonObject row = reservation(d, r);
        JsonObject outlet = d.addresses.get(s(r, "dine_in_address_id"));
        row.addProperty("date", LocalDate.parse(s(r, "date")).format(DAY));
        row.addProperty("reservation_fee", s(r, "reservation_fee"));
        row.addProperty("dine_in_address_id", s(r, "dine_in_address_id"));
        row.addProperty("dine_in_address", (s(outlet, "name") + ", " + s(outlet, "address")).replaceAll("^, ", ""));
        row.addProperty("date_format", s(r, "date"));
        row.addProperty("time_slot_format", s(r, "time_slot"));
        return ok(row);
    }

    /** A Reservation row (customer and store names, slot label, status name). */
    private static JsonObject reservation(Data d, JsonObject r) {
        JsonObject customer = d.users.get(s(r, "customer_id"));
        JsonObject store = d.stores.get(s(r, "merchant_id"));
        return obj("reservation_id", s(r, "id"), "customer_id", s(r, "customer_id"),
                "customer", (s(customer, "first_name") + " " + s(customer, "last_name")).trim(),
                "merchant_id", s(r, "merchant_id"), "merchant", s(store, "store_name"), "profile_pic", s(store, "profile_pic"),
                "date", s(r, "date"), "time_slot", LocalTime.parse(s(r, "time_slot")).format(LABEL), "pax_num", s(r, "pax_num"),
                "contact_num", s(r, "contact_num"), "reserve_status_id", s(r, "reserve_status_id"),
                "reserve_status", CustomerOrderHandlers.RESERVE_STATUS.get(s(r, "reserve_status_id")));
    }

    /** The merchant's live reservations of the date, grouped by slot, earliest first: ReservationSlot rows; a message (210) when none. */
    static DomoServer.Reply merchantDay(Data d, JsonObject b) {
        JsonObject merchant = d.caller(b, "merchant_id");
        TreeMap<String, JsonArray> bySlot = new TreeMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : d.reservations.values()) {
            if (merchant != null && s(r, "merchant_id").equals(s(merchant, "id")) && s(r, "date").equals(s(b, "date"))
                    && LIVE.contains(s(r, "reserve_status_id"))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Integer.parseInt(s(r, "id"))));
        rows.forEach(r -> bySlot.computeIfAbsent(s(r, "time_slot"), t -> new JsonArray()).add(reservation(d, r)));
        JsonArray list = new JsonArray();
        bySlot.forEach((time, reservations) -> {
            JsonObject slot = obj("time_slot", LocalTime.parse(time).format(LABEL));
            slot.add("reservations", reservations);
            list.add(slot);
        });
        return list.size() == 0 ? fail("No reservations on this day") : ok(list);
    }

    /** The store's owner accepts ("9") or rejects ("2") a pending reservation. */
    static DomoServer.Reply answer(Data d, JsonObject b) {
        JsonObject r = owned(d, b, "merchant_id", "merchant_id");
        String status = s(b, "reserve_status_id");
        if (r == null || !s(r, "reserve_status_id").equals("1") || !Set.of("9", "2").contains(status)) {
            return fail("This reservation cannot be answered");
        }
        r.addProperty("reserve_status_id", status);
        return ok(obj("message", status.equals("9") ? "Reservation accepted" : "Reservation rejected"));
    }

    /** The store's owner moves a live reservation to date (yyyy-MM-dd) and time (HH:mm:ss), not in the past. */
    static DomoServer.Reply reschedule(Data d, JsonObject b) {
        JsonObject r = owned(d, b, "merchant_id", "merchant_id");
        LocalDateTime at;
        try {
            at = LocalDate.parse(s(b, "date")).atTime(LocalTime.parse(s(b, "time")));
        } catch (RuntimeException e) {
            at = null;
        }
        if (r == null || at == null || !LIVE.contains(s(r, "reserve_status_id")) || at.isBefore(Data.now())) {
            return fail("Unable to change this reservation");
        }
        r.addProperty("date", at.toLocalDate().toString());
        r.addProperty("time_slot", at.toLocalTime().format(TIME));
        return ok(obj("message", "Reservation changed"));
    }
}
