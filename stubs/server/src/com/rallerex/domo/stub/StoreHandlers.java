// Stand-in for the app's backend: stores' posts, promo popups and products.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/** Products keep availability as "1"/"0" and answer it as "Available"/"Not Available". */
final class StoreHandlers {

    static void register(DomoServer server) {
        server.route("/v5/posts/all", true, StoreHandlers::postsInRange);
        server.route("/v1/merchants/posts/specific", true, StoreHandlers::merchantPosts);
        server.route("/v1/popups/get", true, StoreHandlers::popups);
        server.route("/v1/merchants/products/view", true, StoreHandlers::products);
        server.route("/v2/products/view", true, StoreHandlers::products);
        server.route("/v2/products/availability", false, StoreHandlers::availability);
    }

    /** All stores' posts dated within start_date..end_date (either may be empty), newest first. */
    static DomoServer.Reply postsInRange(Data d, JsonObject b) {
        String from = s(b, "start_date"), to = s(b, "end_date");
        return ok(posts(d, p -> {
            String day = s(p, "post_date").split(" ")[0];
            return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
        }));
    }

    static DomoServer.Reply merchantPosts(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "merchant_id");
        return ok(u == null ? new JsonArray() : posts(d, p -> s(p, "merchant_id").equals(s(u, "id"))));
    }

    /** MerchantPost rows of the live posts that pass the filter, newest first. */
    private static JsonArray posts(Data d, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.posts.values()) {
            if (!s(p, "deleted").equals("1") && filter.test(p)) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparing((JsonObject p) -> s(p, "post_date")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) {
            JsonObject store = d.stores.get(s(p, "merchant_id"));
            list.add(obj("post_id", s(p, "id"), "merchant_id", s(p, "merchant_id"), "content", s(p, "content"),
                    "image_url", s(p, "image_url"), "url", s(p, "url"), "post_date", s(p, "post_date"),
                    "merchant_name", s(store, "store_name"), "profile_pic", s(store, "profile_pic"),
                    "merchant_category", s(store, "merchant_categories_ids"),
                    "merchant_category_id", s(store, "merchant_categories_ids"), "pickup_first", s(store, "pickup_first"),
                    "dine_in_available", s(store, "dine_in_available"), "call_available", s(store, "call_available")));
        }
        return list;
    }

    /** Active promo popups, newest first. */
    static DomoServer.Reply popups(Data d, JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.popups.values()) {
            if (s(p, "active").equals("1")) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparing((JsonObject p) -> s(p, "date_created")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) {
            list.add(obj("date_created", s(p, "date_created"), "description", s(p, "description"),
                    "link_url", s(p, "link_url"), "image_url", s(p, "image_url")));
        }
        return ok(list);
    }

    /**
     * The store's live products as ProductItem rows: all of them for its owner (a request with the
     * token of the owner's session), the available ones for a customer.
     */
    static DomoServer.Reply products(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "merchant_id");
        boolean owner = !s(u, "login_token").isEmpty() && s(b, "token").equals(s(u, "fcm_token"));
        JsonArray list = new JsonArray();
        for (JsonObject p : d.products.values()) {
            if (u != null && s(p, "merchant_id").equals(s(u, "id")) && !s(p, "deleted").equals("1")
                    && (owner || s(p, "availability").equals("1"))) {
                list.add(product(d, p));
            }
        }
        return ok(list);
    }

    static JsonObject product(Data d, JsonObject p) {
        return obj("id", s(p, "id"), "name", s(p, "name"), "description", s(p, "description"),
                "picture", s(p, "picture"), "merchant", s(d.stores.get(s(p, "merchant_id")), "store_name"),
                "merchant_id", s(p, "merchant_id"), "price", s(p, "price"),
                "availability", s(p, "availability").equals("1") ? "Available" : "Not Available",
                "product_type", s(p, "product_type"), "product_type_id", s(p, "product_type_id"),
                "product_category", s(p, "product_category"), "expiry_date", s(p, "expiry_date"),
                "date_created", s(p, "date_created"), "date_updated", s(p, "date_updated"));
    }

    /** Sets availability "1"/"0" of one of the merchant's own products. */
    static DomoServer.Reply availability(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "merchant_id");
        JsonObject p = d.products.get(s(b, "product_id"));
        if (u == null || p == null || s(p, "deleted").equals("1") || !s(p, "merchant_id").equals(s(u, "id"))) {
            return fail("Not allowed");
        }
        String value = s(b, "availability");
        if (!value.equals("1") && !value.equals("0")) {
            return fail("Availability must be 1 or 0");
        }
        p.addProperty("availability", value);
        p.addProperty("date_updated", Data.now().format(Data.STAMP));
        return ok(obj("message", "Product availability updated"));
    }
}
