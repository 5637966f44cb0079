// Stand-in for the app's backend: the address books of customers and merchants, and the geo service (domomove) that searches and reverse-searches places.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * One table holds every address: {id, owner_id (the customer's or the merchant's user id), name,
 * address, district_id 1-4, latitude, longitude, default_address "1"/"0", deleted}; replies give
 * default_address as "Yes"/"No", as the screens compare it. An owner's first address becomes the
 * default; making one the default clears the others. Districts have a centroid and a radius (km):
 * a point belongs to the nearest district whose radius holds it, else to none (district_id "0",
 * not deliverable). The gazetteer (places) answers text searches and names reverse-searched points.
 */
final class AddressHandlers {

    private static final Set<String> DISTRICTS = Set.of("1", "2", "3", "4");
    /** Km beyond which a delivery address needs a pre-order (UserPickupInfoV2Activity reads preorder). */
    private static final double PREORDER_KM = 30;
    /** Km within which a reverse-searched point is named after a gazetteer place. */
    private static final double NAMED_KM = 3;

    static void register(DomoServer server) {
        server.route("/v1/users/address/view", true, (d, b) -> view(d, d.caller(b, "user_id"), b));
        server.route("/v2/users/address/view", true, (d, b) -> view(d, d.caller(b, "user_id"), b));
        server.route("/v1/merchants/address/view", true, (d, b) -> view(d, d.caller(b, "merchant_id"), b));
        server.route("/v1/users/address/check", false, AddressHandlers::check);
        server.route("/v1/users/address/add", false, (d, b) -> add(d, d.caller(b, "user_id"), b));
        server.route("/v1/merchants/address/add", false, (d, b) -> add(d, d.caller(b, "merchant_id"), b));
        server.route("/v1/users/address/edit", false, (d, b) -> edit(d, d.caller(b, "user_id"), b));
        server.route("/v1/merchants/address/edit", false, (d, b) -> edit(d, d.caller(b, "merchant_id"), b));
        server.route("/v1/users/address/delete", false, (d, b) -> delete(d, d.caller(b, "user_id"), b));
        server.route("/v1/merchants/address/delete", false, (d, b) -> delete(d, d.caller(b, "merchant_id"), b));
        server.route("/v1/addresses/pickup/view", true, AddressHandlers::pickup);
        server.route("/v1/address/search", true, AddressHandlers::search);
        server.route("/v1/address/reverse_search", false, AddressHandlers::reverse);
    }

    /** The owner's live addresses, default first. */
    static List<JsonObject> book(Data d, String ownerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : d.addresses.values()) {
            if (!ownerId.isEmpty() && ownerId.equals(s(a, "owner_id")) && !s(a, "deleted").equals("1")) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> !s(a, "default_address").equals("1")));
        return rows;
    }

    /** The owner's default live address, else their first; null when they have none. */
    static JsonObject home(Data d, String ownerId) {
        List<JsonObject> rows = book(d, ownerId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * UserAddress and StoreAddress rows; with a merchant_id, distance (whole km) to that
     * merchant's default address and preorder 1 beyond PREORDER_KM.
     */
    static DomoServer.Reply view(Data d, JsonObject owner, JsonObject b) {
        JsonObject store = home(d, s(d.user(s(b, "merchant_id")), "id"));
        JsonArray list = new JsonArray();
        for (JsonObject a : book(d, s(owner, "id"))) {
            JsonObject row = obj("id", s(a, "id"), "name", s(a, "name"), "address", s(a, "address"),
                    "district_id", s(a, "district_id"), "district", s(d.districts.get(s(a, "district_id")), "name"),
                    "latitude", s(a, "latitude"), "longitude", s(a, "longitude"),
                    "default_address", s(a, "default_address").equals("1") ? "Yes" : "No");
            double km = store == null ? 0 : km(a, store);
            row.addProperty("distance", (int) Math.round(km));
            row.addProperty("preorder", km > PREORDER_KM ? 1 : 0);
            list.add(row);
        }
        return ok(list);
    }

    /** 200 when the user has an address, 210 when not. */
    static DomoServer.Reply check(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        return u != null && home(d, s(u, "id")) != null ? ok(obj("message", "ok")) : fail("No address");
    }

    /** 428 when name, address, district (1-4) or the coordinates are missing. */
    private static boolean incomplete(JsonObject b) {
        try {
            Double.parseDouble(s(b, "latitude"));
            Double.parseDouble(s(b, "longitude"));
        } catch (NumberFormatException e) {
            return true;
        }
        return s(b, "name").trim().isEmpty() || s(b, "address").trim().isEmpty() || !DISTRICTS.contains(s(b, "district_id"));
    }

    private static DomoServer.Reply incompleteReply() {
        return new DomoServer.Reply(428, obj("message", "Please complete the address"));
    }

    static DomoServer.Reply add(Data d, JsonObject owner, JsonObject b) {
        if (owner == null) {
            return fail("Unknown user");
        }
        if (incomplete(b)) {
            return incompleteReply();
        }
        String id = Data.nextId(d.addresses);
        JsonObject a = obj("id", id, "owner_id", s(owner, "id"), "default_address", home(d, s(owner, "id")) == null ? "1" : "0",
                "deleted", "0");
        fill(a, b);
        d.addresses.put(id, a);
        return ok(obj("status", "1"));
    }

    /** Owner check; default_address "1"/"Yes" makes it the owner's default. */
    static DomoServer.Reply edit(Data d, JsonObject owner, JsonObject b) {
        JsonObject a = owned(d, owner, b);
        if (a == null) {
            return fail("Not allowed");
        }
        if (incomplete(b)) {
            return incompleteReply();
        }
        fill(a, b);
        String wanted = s(b, "default_address");
        if (wanted.equals("1") || wanted.equals("Yes")) {
            book(d, s(owner, "id")).forEach(o -> o.addProperty("default_address", "0"));
            a.addProperty("default_address", "1");
        } else if (wanted.equals("0") || wanted.equals("No")) {
            a.addProperty("default_address", "0");
        }
        return ok(obj("status", "1"));
    }

    /** Owner check; a soft delete. */
    static DomoServer.Reply delete(Data d, JsonObject owner, JsonObject b) {
        JsonObject a = owned(d, owner, b);
        if (a == null) {
            return fail("Not allowed");
        }
        a.addProperty("deleted", "1");
        if (s(a, "default_address").equals("1")) {
            a.addProperty("default_address", "0");
            JsonObject next = home(d, s(owner, "id"));
            if (next != null) {
                next.addProperty("default_address", "1");
            }
        }
        return ok(obj("message", "Address deleted"));
    }

    private static JsonObject owned(Data d, JsonObject owner, JsonObject b) {
        JsonObject a = d.addresses.get(s(b, "address_id"));
        return owner == null || a == null || s(a, "deleted").equals("1") || !s(a, "owner_id").equals(s(owner, "id")) ? null : a;
    }

    private static void fill(JsonObject a, JsonObject b) {
        for (String key : new String[]{"name", "address", "district_id", "latitude", "longitude"}) {
            a.addProperty(key, s(b, key).trim());
        }
    }

    /** The merchant's live addresses: pickup points and dine-in outlets. */
    static DomoServer.Reply pickup(Data d, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject a : book(d, s(d.user(s(b, "merchant_id")), "id"))) {
            list.add(obj("id", s(a, "id"), "name", s(a, "name"), "address", s(a, "address"),
                    "latitude", s(a, "latitude"), "longitude", s(a, "longitude")));
        }
        return ok(list);
    }

    /** Gazetteer places whose title or address holds the text (case-insensitive), as LocationInfo. */
    static DomoServer.Reply search(Data d, JsonObject b) {
        String text = s(b, "search").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject p : d.places.values()) {
            if (!text.isEmpty() && (s(p, "title") + " " + s(p, "address")).toLowerCase(Locale.ROOT).contains(text)) {
                list.add(obj("title", s(p, "title"), "address", s(p, "address"), "lat", s(p, "latitude"),
                        "long", s(p, "longitude"), "district", s(d.districts.get(s(p, "district_id")), "name"),
                        "district_id", s(p, "district_id")));
            }
        }
        return ok(list);
    }

    /** The district of a point and the nearest place's name; district_id "0" outside every district. */
    static DomoServer.Reply reverse(Data d, JsonObject b) {
        JsonObject point = obj("latitude", s(b, "lat"), "longitude", s(b, "long"));
        JsonObject district = null;
        try {
            for (JsonObject t : d.districts.values()) {
                if (km(point, t) <= Double.parseDouble(s(t, "radius_km")) && (district == null || km(point, t) < km(point, district))) {
                    district = t;
                }
            }
        } catch (NumberFormatException e) {
            district = null;
        }
        if (district == null) {
            return ok(obj("address", "", "district", "", "district_id", "0"));
        }
        JsonObject place = null;
        for (JsonObject p : d.places.values()) {
            if (km(point, p) <= NAMED_KM && (place == null || km(point, p) < km(point, place))) {
                place = p;
            }
        }
        String name = place != null ? s(place, "title") + ", " + s(place, "address")
                : String.format(Locale.ROOT, "%.5f, %.5f, %s", Double.parseDouble(s(point, "latitude")),
                Double.parseDouble(s(point, "longitude")), s(district, "name"));
        return ok(obj("address", name, "district", s(district, "name"), "district_id", s(district, "id")));
    }

    /** Great-circle km between two rows with latitude/longitude. */
    static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(Double.parseDouble(s(a, "latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(s(b, "latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(s(b, "longitude")) - Double.parseDouble(s(a, "longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
