// Stand-in for the app's backend: customers' order lists, order details and status, the order progress after packaging, the courier service (domomove) that tracks deliveries and its tracker page, and customers' dine-in reservation list.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;
import static com.rallerex.domo.stub.DomoServer.page;

/**
 * Orders beside OrderHandlers' keys may hold address_id (the drop-off), self_pickup_location_id,
 * pickup_address_id (a merchant address), delivery_date/time, pickup_date/time, comment, discount,
 * coupon_id/coupon_code/coupon_type_id, date_packaged and date_completed; a missing key reads "".
 * Progress (no app path completes an order): {@link #progress}, run before every request, moves a
 * packaged delivery order into delivery TO_COURIER after it was packaged, creating its trip, and
 * completes it when the trip reaches the drop-off; a packaged pickup order completes COLLECTED after
 * packaging. A trip {id = order id, courier_id, pickup_/dropoff_lat/long, dropoff_address,
 * started_at} runs in a straight line at its courier's speed_kmh; a missing date_packaged or
 * started_at is stamped when first seen. Reservations: {id, merchant_id, customer_id,
 * dine_in_address_id, pax_num, date, time_slot, contact_num, reserve_status_id, reservation_fee}.
 */
final class CustomerOrderHandlers {

    static final Duration TO_COURIER = Duration.ofMinutes(10);
    static final Duration COLLECTED = Duration.ofMinutes(30);
    static final Map<String, String> RESERVE_STATUS = Map.of("1", "Pending", "9", "Accepted", "2", "Rejected", "3", "Completed");

    static void register(DomoServer server) {
        server.route("/v1/orders/status", false, CustomerOrderHandlers::status);
        server.route("/v1/orders/view_specific", false, (d, b) -> details(d, d.orders.get(s(b, "order_id"))));
        server.route("/v3/orders/view_specific", false, CustomerOrderHandlers::detailsForUser);
        server.route("/v2/orders/customer/pending/view", true, (d, b) -> list(d, b, OrderHandlers.PENDING, false));
        server.route("/v2/orders/customer/completed/view", true, (d, b) -> list(d, b, OrderHandlers.DONE, false));
        server.route("/v4/orders/customer/pending/view", true, (d, b) -> list(d, b, OrderHandlers.PENDING, true));
        server.route("/v4/orders/customer/completed/view", true, (d, b) -> list(d, b, OrderHandlers.DONE, true));
        server.route("/v1/tasks/delivery_detail", false, CustomerOrderHandlers::deliveryDetail);
        server.route("/v1/tasks/time_travel", false, CustomerOrderHandlers::timeTravel);
        server.route("/tracking/tracker/", false, CustomerOrderHandlers::trackerPage);
        server.route("/v1/reservations/customer/pending/view", true, CustomerOrderHandlers::reservations);
    }

    /** The order progress rule: brings every packaged or in-delivery order up to now. */
    static void progress(Data d) {
        LocalDateTime now = Data.now();
        for (JsonObject o : d.orders.values()) {
            boolean pickup = s(o, "delivery_method_id").equals("2");
            if (s(o, "status_id").equals("4")) {
                LocalDateTime next = at(o, "date_packaged", now).plus(pickup ? COLLECTED : TO_COURIER);
                if (now.isBefore(next)) {
                    continue;
                }
                if (pickup) {
                    complete(o, next);
                    continue;
                }
                o.addProperty("status_id", "5");
                trip(d, o, next);
            }
            if (s(o, "status_id").equals("5")) {
                JsonObject trip = trip(d, o, now);
                LocalDateTime arrival = at(trip, "started_at", now).plusSeconds((long) (hours(d, trip, km(trip)) * 3600));
                if (!now.isBefore(arrival)) {
                    complete(o, arrival);
                }
            }
        }
    }

    private static void complete(JsonObject o, LocalDateTime when) {
        o.addProperty("status_id", "6");
        o.addProperty("date_completed", when.format(Data.STAMP));
    }

    /** The row's time under key; stamps now there when it has none. */
    private static LocalDateTime at(JsonObject row, String key, LocalDateTime now) {
        if (s(row, key).isEmpty()) {
            row.addProperty(key, now.format(Data.STAMP));
        }
        return LocalDateTime.parse(s(row, key), Data.STAMP);
    }

    /** The order's trip; a new one starts at start from the merchant's pickup point to the drop-off. */
    private static JsonObject trip(Data d, JsonObject o, LocalDateTime start) {
        JsonObject trip = d.trips.get(s(o, "id"));
        if (trip == null) {
            JsonObject from = pickupPoint(d, o);
            JsonObject to = dropoff(d, o);
            from = from != null ? from : to != null ? to : d.districts.get("1");
            to = to != null ? to : from;
            List<String> couriers = new ArrayList<>(d.couriers.keySet());
            trip = obj("id", s(o, "id"), "courier_id", couriers.get(Integer.parseInt(s(o, "id")) % couriers.size()),
                    "pickup_lat", s(from, "latitude"), "pickup_long", s(from, "longitude"),
                    "dropoff_lat", s(to, "latitude"), "dropoff_long", s(to, "longitude"),
                    "dropoff_address", s(to, "address"), "started_at", start.format(Data.STAMP));
            d.trips.put(s(o, "id"), trip);
        }
        return trip;
    }

    private static JsonObject pickupPoint(Data d, JsonObject o) {
        JsonObject a = d.addresses.get(pickupId(o));
        return a != null ? a : AddressHandlers.home(d, s(o, "merchant_id"));
    }

    private static JsonObject dropoff(Data d, JsonObject o) {
        JsonObject a = d.addresses.get(s(o, "address_id"));
        return a != null ? a : AddressHandlers.home(d, s(o, "customer_id"));
    }

    private static String pickupId(JsonObject o) {
        return s(o, "pickup_address_id").isEmpty() ? s(o, "self_pickup_location_id") : s(o, "pickup_address_id");
    }

    private static double km(JsonObject trip) {
        return AddressHandlers.km(obj("latitude", s(trip, "pickup_lat"), "longitude", s(trip, "pickup_long")),
                obj("latitude", s(trip, "dropoff_lat"), "longitude", s(trip, "dropoff_long")));
    }

    private static double hours(Data d, JsonObject trip, double km) {
        return km / Double.parseDouble(s(d.couriers.get(s(trip, "courier_id")), "speed_kmh"));
    }

    /** {status_id}; "0" for an unknown order. The token callers send is not an identity. */
    static DomoServer.Reply status(Data d, JsonObject b) {
        JsonObject o = d.orders.get(s(b, "order_id"));
        return ok(obj("status_id", o == null ? "0" : s(o, "status_id")));
    }

    /** The order's customer or merchant only. */
    static DomoServer.Reply detailsForUser(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        JsonObject o = d.orders.get(s(b, "order_id"));
        if (o != null && (u == null || !(s(u, "id").equals(s(o, "customer_id")) || s(u, "id").equals(s(o, "merchant_id"))))) {
            return fail("Not allowed");
        }
        return details(d, o);
    }

    /** OrderDetail; amount is the price after discount and delivery, "-" without a discount. */
    static DomoServer.Reply details(Data d, JsonObject o) {
        if (o == null) {
            return fail("Order not found");
        }
        JsonObject customer = d.users.get(s(o, "customer_id"));
        JsonObject store = d.stores.get(s(o, "merchant_id"));
        boolean pickup = s(o, "delivery_method_id").equals("2");
        String pickupAddress = s(d.addresses.get(pickupId(o)), "address");
        String delivery = pickup ? "" : s(dropoff(d, o), "address");
        double total = OrderHandlers.total(o);
        double discount = s(o, "discount").isEmpty() ? 0 : Double.parseDouble(s(o, "discount"));
        JsonObject r = obj("customer_id", s(o, "customer_id"),
                "customer_name", (s(customer, "first_name") + " " + s(customer, "last_name")).trim(),
                "customer_phone", s(customer, "phone_num"), "merchant_id", s(o, "merchant_id"),
                "merchant_name", s(store, "store_name"), "merchant_address", s(store, "address"),
                "merchant_phone", s(store, "phone_num"), "comment", s(o, "comment"),
                "total_price", Data.money(total),
                "amount", discount == 0 ? "-" : Data.money(total - discount + charge(o)),
                "address", pickup ? (pickupAddress.isEmpty() ? s(store, "address") : pickupAddress) : delivery,
                "order_id", s(o, "id"), "order_date", s(o, "date_created"), "order_status", name(o),
                "delivery_method", pickup ? "Pickup" : "Delivery", "delivery_charge", Data.money(charge(o)),
                "delivery_address", delivery, "coupon_type_id", s(o, "coupon_type_id"), "coupon_code", s(o, "coupon_code"),
                "coupon_id", s(o, "coupon_id"), "pickup_address_id", pickupId(o), "pickup_address", pickupAddress,
                "pickup_date", s(o, "pickup_date"), "pickup_time", s(o, "pickup_time"),
                "delivery_date", s(o, "delivery_date"), "delivery_time", s(o, "delivery_time"));
        r.add("products", OrderHandlers.lines(d, o));
        return ok(r);
    }

    private static double charge(JsonObject o) {
        return s(o, "delivery_charge").isEmpty() ? 0 : Double.parseDouble(s(o, "delivery_charge"));
    }

    private static String name(JsonObject o) {
        return OrderHandlers.STATUS[Integer.parseInt(s(o, "status_id"))];
    }

    /** The customer's orders in the statuses, newest first: v4 OrderListItem rows, v2 OrderSummary rows. */
    static DomoServer.Reply list(Data d, JsonObject b, Set<String> statuses, boolean v4) {
        String customer = s(d.caller(b, "customer_id"), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : d.orders.values()) {
            if (!customer.isEmpty() && customer.equals(s(o, "customer_id")) && statuses.contains(s(o, "status_id"))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "date_created")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject store = d.stores.get(s(o, "merchant_id"));
            JsonObject row = obj("order_id", s(o, "id"), "merchant_id", s(o, "merchant_id"),
                    "merchant_name", s(store, "store_name"), "total_price", Data.money(OrderHandlers.total(o)),
                    "order_date", s(o, "date_created"), "order_status", name(o),
                    "delivery_method", s(o, "delivery_method_id").equals("2") ? "Pickup" : "Delivery",
                    "delivery_charge", Data.money(charge(o)));
            JsonArray products = OrderHandlers.lines(d, o);
            if (v4) {
                row.addProperty("profile_pic", s(store, "profile_pic"));
            } else {
                JsonArray items = new JsonArray();
                for (JsonElement p : products) {
                    JsonObject line = p.getAsJsonObject();
                    items.add(obj("product_id", s(line, "id"), "name", s(line, "name"), "picture", s(line, "picture"),
                            "price", s(line, "price")));
                }
                products = items;
            }
            row.add("products", products);
            list.add(row);
        }
        return ok(list);
    }

    /** Where the trip's driver is now: its share of the way, by the courier's speed. */
    private static double[] position(Data d, JsonObject trip) {
        double km = km(trip);
        double hours = Duration.between(at(trip, "started_at", Data.now()), Data.now()).toSeconds() / 3600.0;
        double share = km == 0 ? 1 : Math.max(0, Math.min(1, hours / hours(d, trip, km)));
        double lat = Double.parseDouble(s(trip, "pickup_lat"));
        double lng = Double.parseDouble(s(trip, "pickup_long"));
        return new double[]{lat + share * (Double.parseDouble(s(trip, "dropoff_lat")) - lat),
                lng + share * (Double.parseDouble(s(trip, "dropoff_long")) - lng), km * (1 - share)};
    }

    /** RideDriverDetails of the order's trip; 210 when the order has none. */
    static DomoServer.Reply deliveryDetail(Data d, JsonObject b) {
        JsonObject trip = d.trips.get(s(b, "order_id"));
        if (trip == null) {
            return fail("This order has no delivery");
        }
        JsonObject courier = d.couriers.get(s(trip, "courier_id"));
        double[] at = position(d, trip);
        return ok(obj("driver", s(courier, "name"), "pic", s(courier, "pic"), "phone_num", s(courier, "phone_num"),
                "plate_license", s(courier, "plate_license"), "car_colour", s(courier, "car_colour"),
                "car_type", s(courier, "car_type"), "address", s(trip, "dropoff_address"),
                "driver_lat", String.valueOf(at[0]), "driver_long", String.valueOf(at[1]),
                "pickup_lat", s(trip, "pickup_lat"), "pickup_long", s(trip, "pickup_long"),
                "dropoff_lat", s(trip, "dropoff_lat"), "dropoff_long", s(trip, "dropoff_long")));
    }

    /** DeliveryTracking: the driver's position, the minutes (eta) and km (distance) left. */
    static DomoServer.Reply timeTravel(Data d, JsonObject b) {
        JsonObject trip = d.trips.get(s(b, "order_id"));
        if (trip == null) {
            return fail("This order has no delivery");
        }
        double[] at = position(d, trip);
        return ok(obj("driver_lat", String.valueOf(at[0]), "driver_long", String.valueOf(at[1]),
                "eta", String.valueOf(eta(d, trip, at[2])),
                "distance", Data.money(at[2]), "pickup_lat", s(trip, "pickup_lat"), "pickup_long", s(trip, "pickup_long"),
                "dropoff_lat", s(trip, "dropoff_lat"), "dropoff_long", s(trip, "dropoff_long")));
    }

    /** The minutes the trip's courier needs for km. */
    private static int eta(Data d, JsonObject trip, double km) {
        return (int) Math.ceil(hours(d, trip, km) * 60);
    }

    /** The tracker page (GET /tracking/tracker/<order id>): the order's store and status, its trip's courier, position and ETA. */
    static DomoServer.Reply trackerPage(Data d, JsonObject b) {
        JsonObject o = d.orders.get(s(b, "path_id"));
        if (o == null) {
            return page(404, "Unknown order", "<p>No order has this number.</p>");
        }
        String order = "<p>" + s(d.stores.get(s(o, "merchant_id")), "store_name") + ": " + name(o) + "</p>";
        JsonObject trip = d.trips.get(s(o, "id"));
        if (trip == null) {
            return page(200, "Order " + s(o, "id"), order + "<p>This order has no delivery to track.</p>");
        }
        JsonObject courier = d.couriers.get(s(trip, "courier_id"));
        double[] at = position(d, trip);
        return page(200, "Order " + s(o, "id"), order + "<p>Courier: " + s(courier, "name") + ", " + s(courier, "car_colour") + " "
                + s(courier, "car_type") + " " + s(courier, "plate_license") + "</p><p>Position: "
                + String.format(Locale.ROOT, "%.5f, %.5f", at[0], at[1]) + "</p><p>Arrives in " + eta(d, trip, at[2])
                + " min (" + Data.money(at[2]) + " km to " + s(trip, "dropoff_address") + ")</p>");
    }

    /** The customer's pending and accepted reservations from today on, soonest first. */
    static DomoServer.Reply reservations(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "customer_id");
        String today = Data.now().toLocalDate().toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : d.reservations.values()) {
            if (u != null && s(r, "customer_id").equals(s(u, "id")) && Set.of("1", "9").contains(s(r, "reserve_status_id"))
                    && s(r, "date").compareTo(today) >= 0) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "date") + " " + s(r, "time_slot")));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject store = d.stores.get(s(r, "merchant_id"));
            list.add(obj("reservation_id", s(r, "id"), "customer_id", s(r, "customer_id"),
                    "customer", (s(u, "first_name") + " " + s(u, "last_name")).trim(), "merchant_id", s(r, "merchant_id"),
                    "merchant", s(store, "store_name"), "profile_pic", s(store, "profile_pic"), "date", s(r, "date"),
                    "time_slot", s(r, "time_slot"), "pax_num", s(r, "pax_num"), "contact_num", s(r, "contact_num"),
                    "reserve_status_id", s(r, "reserve_status_id"), "reserve_status", RESERVE_STATUS.get(s(r, "reserve_status_id"))));
        }
        return ok(list);
    }
}
