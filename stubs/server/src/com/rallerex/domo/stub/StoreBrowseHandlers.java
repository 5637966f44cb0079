// Stand-in for the app's backend: the store directory (categories, lists, search), store profiles seen by customers,
// banners, coupons, saved cards, activity logging and post reports.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * Stores are listed by name; a store's vendor_category_id is its directory tab, its
 * merchant_categories_ids its kind of store page ("1" simple, "2" with options). Category ids
 * "0", "999" (nearby) and "1000" or none mean every store. A coupon is live until its
 * expiry_date (inclusive); a user has claimed it after max_limit placed orders carry its id.
 */
final class StoreBrowseHandlers {

    private static final Set<String> ALL = Set.of("", "0", "999", "1000");
    private static final String[] BANNER_INTS = {"prep_time", "pickup_first", "preorder", "dine_in_available", "call_available"};

    static void register(DomoServer server) {
        server.route("/v3/merchants/categories/list/all", true, StoreBrowseHandlers::vendorCategories);
        server.route("/v4/merchants/list", true, (d, b) -> ok(stores(d, s -> true)));
        server.route("/v3/merchants/list", true, (d, b) -> ok(stores(d, s -> true)));
        server.route("/v4/merchants/search", true, StoreBrowseHandlers::search);
        server.route("/v2/merchants/search", true, StoreBrowseHandlers::search);
        server.route("/v4/merchants/categories/vendors/list", true, StoreBrowseHandlers::vendors);
        server.route("/v1/merchants/categories/vendors/list", true, StoreBrowseHandlers::vendors);
        server.route("/v1/banners/get", true, (d, b) -> banners(d, false));
        server.route("/v1/banners/get_exclusives", true, (d, b) -> banners(d, true));
        server.route("/v1/users/profile/merchant/view", false, StoreBrowseHandlers::merchantView);
        server.route("/v1/users/merchants/service_fee/get", false, StoreBrowseHandlers::serviceFee);
        server.route("/v1/merchants/store/open_check", false, StoreBrowseHandlers::openCheck);
        server.route("/v1/merchants/dine_in/status", false, StoreBrowseHandlers::dineIn);
        server.route("/v1/activity/log", false, StoreBrowseHandlers::logActivity);
        server.route("/v1/posts/offensive/report", false, StoreBrowseHandlers::reportPost);
        server.route("/v3/posts/all", true, (d, b) -> StoreHandlers.postsInRange(d, new JsonObject()));
        server.route("/v4/coupons/list", true, StoreBrowseHandlers::coupons);
        server.route("/v3/payments/get", true, StoreBrowseHandlers::cards);
    }

    /** CategoryItem rows (category, and name as its synonym). */
    static DomoServer.Reply vendorCategories(Data d, JsonObject b) {
        d.caller(b, "user_id");
        JsonArray list = new JsonArray();
        for (JsonObject c : d.vendorCategories.values()) {
            list.add(obj("id", s(c, "id"), "category", s(c, "category"), "name", s(c, "category")));
        }
        return ok(list);
    }

    /** The stores that pass the filter, by name, as StoreInfo rows (which carry the MerchantProfile keys too). */
    static JsonArray stores(Data d, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject store : d.stores.values()) {
            if (filter.test(store)) {
                rows.add(store);
            }
        }
        rows.sort(Comparator.comparing((JsonObject st) -> s(st, "store_name").toLowerCase(Locale.ROOT)));
        JsonArray list = new JsonArray();
        for (JsonObject store : rows) {
            JsonObject row = obj("merchant_id", s(store, "id"), "store_name", s(store, "store_name"));
            for (String key : new String[]{"address", "phone_num", "profile_pic", "merchant_categories_ids", "vendor_category",
                    "vendor_category_id", "pickup_first", "dine_in_available", "call_available", "preorder", "next_day"}) {
                row.addProperty(key, s(store, key));
            }
            row.addProperty("store_open", Data.storeOpen(store) ? "1" : "0");
            row.addProperty("open_status", s(row, "store_open"));
            row.addProperty("min_order", Double.parseDouble(s(store, "min_order").isEmpty() ? "0" : s(store, "min_order")));
            row.addProperty("original_order_id", "0");
            list.add(row);
        }
        return list;
    }

    /** Stores whose name, description or a live product's name holds the keyword, in the body's category if any. */
    static DomoServer.Reply search(Data d, JsonObject b) {
        String word = (s(b, "search_keyword") + s(b, "search") + s(b, "keyword")).trim().toLowerCase(Locale.ROOT);
        String category = s(b, "category_id");
        return ok(stores(d, store -> (ALL.contains(category) || category.equals(s(store, "vendor_category_id")))
                && (s(store, "store_name").toLowerCase(Locale.ROOT).contains(word)
                || s(store, "description").toLowerCase(Locale.ROOT).contains(word)
                || d.products.values().stream().anyMatch(p -> s(p, "merchant_id").equals(s(store, "id"))
                && !s(p, "deleted").equals("1") && s(p, "name").toLowerCase(Locale.ROOT).contains(word)))));
    }

    /** The vendor category's stores; with latitude/longitude, nearest first (and nearby = every store by distance). */
    static DomoServer.Reply vendors(Data d, JsonObject b) {
        String category = s(b, "vendor_category_id");
        JsonArray list = stores(d, store -> ALL.contains(category) || category.equals(s(store, "vendor_category_id")));
        if (!s(b, "latitude").isEmpty() && !s(b, "longitude").isEmpty()) {
            double lat = Double.parseDouble(s(b, "latitude")), lon = Double.parseDouble(s(b, "longitude"));
            List<JsonObject> rows = new ArrayList<>();
            list.forEach(e -> rows.add(e.getAsJsonObject()));
            rows.sort(Comparator.comparingDouble(r -> km(lat, lon, d.stores.get(s(r, "merchant_id")))));
            list = new JsonArray();
            rows.forEach(list::add);
        }
        return ok(list);
    }

    /** Kilometres from a point to the store (stores without a position count as far away). */
    private static double km(double lat, double lon, JsonObject store) {
        if (s(store, "latitude").isEmpty()) {
            return Double.MAX_VALUE;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(Double.parseDouble(s(store, "latitude")));
        double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(s(store, "longitude")) - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** BannerItem rows (ints as numbers) with their store's fields; exclusive ones only, or the others. */
    static DomoServer.Reply banners(Data d, boolean exclusive) {
        JsonArray list = new JsonArray();
        for (JsonObject banner : d.banners.values()) {
            if (s(banner, "exclusive").equals("1") != exclusive) {
                continue;
            }
            JsonObject store = d.stores.get(s(banner, "merchant_id"));
            JsonObject row = obj("merchant_name", s(store, "store_name"), "profile_pic", s(store, "profile_pic"),
                    "merchant_category", s(store, "vendor_category"), "vendor_category", s(store, "vendor_category"),
                    "banner_name", s(banner, "banner_name"), "action_url", s(banner, "action_url"),
                    "image_url", s(banner, "image_url"), "is_attributed", "0");
            row.addProperty("id", Integer.parseInt(s(banner, "id")));
            row.addProperty("action_id", Integer.parseInt(s(banner, "action_id")));
            row.addProperty("merchant_id", Integer.parseInt(s(banner, "merchant_id")));
            row.addProperty("merchant_category_ids", number(s(store, "merchant_categories_ids")));
            row.addProperty("vendor_category_id", number(s(store, "vendor_category_id")));
            for (String key : BANNER_INTS) {
                row.addProperty(key, number(s(store, key)));
            }
            list.add(row);
        }
        return ok(list);
    }

    private static int number(String value) {
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * MerchantDetailsResponse of the store merchant_id, as the customer user_id sees it: the
     * merchant's profile (UserHandlers.profile: store keys, today's hours, derived store_open)
     * with the store's note_required and preorder_period as numbers.
     */
    static DomoServer.Reply merchantView(Data d, JsonObject b) {
        d.caller(b, "user_id");
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        if (store == null) {
            return fail("Store not found");
        }
        DomoServer.Reply reply = UserHandlers.profile(d, obj("user_id", s(store, "id")));
        reply.body.getAsJsonObject().addProperty("note_required", number(s(store, "note_required")));
        reply.body.getAsJsonObject().addProperty("preorder_period", number(s(store, "preorder_period")));
        return reply;
    }

    static DomoServer.Reply serviceFee(Data d, JsonObject b) {
        d.caller(b, "customer_id");
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        return store == null ? fail("Store not found")
                : ok(obj("status", "1", "service_fee", s(store, "service_fee"), "store_name", s(store, "store_name")));
    }

    /**
     * StoreOperatingHours for merchant_id and the cart's total_price (digits read from any text):
     * status "1" when the total reaches the minimum order; 211 with the same body when closed now.
     */
    static DomoServer.Reply openCheck(Data d, JsonObject b) {
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        if (store == null) {
            return fail("Store not found");
        }
        String digits = s(b, "total_price").replaceAll("[^0-9.]", "");
        double total = digits.isEmpty() ? 0 : Double.parseDouble(digits);
        double min = Double.parseDouble(s(store, "min_order").isEmpty() ? "0" : s(store, "min_order"));
        String day = Data.DAYS[Data.now().getDayOfWeek().getValue() - 1];
        boolean open = Data.storeOpen(store);
        JsonObject reply = obj("status", total >= min ? "1" : "0", "open", open ? "1" : "0",
                "opening_time", s(store, "open_time_" + day), "closing_time", s(store, "close_time_" + day));
        reply.addProperty("minimum_order", min);
        reply.addProperty("minimum_amount", min);
        reply.addProperty("minimum_order_reached", total >= min ? 1 : 0);
        for (int i = 0; i < 7; i++) {
            reply.addProperty("day" + (i + 1), number(s(store, "store_open_" + Data.DAYS[i])));
        }
        return new DomoServer.Reply(open ? 200 : 211, reply);
    }

    static DomoServer.Reply dineIn(Data d, JsonObject b) {
        JsonObject store = d.stores.get(s(d.caller(b, "merchant_id"), "id"));
        return store == null ? fail("Store not found") : ok(obj("dine_in_available", s(store, "dine_in_available")));
    }

    /** Records a view: log_type_id 1 = store, 2 = post; item_id the store or post. */
    static DomoServer.Reply logActivity(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        String id = Data.nextId(d.activity);
        d.activity.put(id, obj("id", id, "user_id", s(u, "id"), "log_type_id", s(b, "log_type_id"),
                "item_id", s(b, "item_id"), "date_created", Data.now().format(Data.STAMP)));
        JsonObject reply = obj("status", "1");
        reply.addProperty("min_order", 0);
        return ok(reply);
    }

    /** Stores the user's report of a live post with its reason category and remarks. */
    static DomoServer.Reply reportPost(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        JsonObject post = d.posts.get(s(b, "post_id"));
        if (u == null || post == null || s(post, "deleted").equals("1")) {
            return new DomoServer.Reply(210, obj("status", "0"));
        }
        String id = Data.nextId(d.postReports);
        d.postReports.put(id, obj("id", id, "post_id", s(post, "id"), "user_id", s(u, "id"),
                "offensive_reason_category_id", s(b, "offensive_reason_category_id"), "remarks", s(b, "remarks"),
                "date_created", Data.now().format(Data.STAMP)));
        return ok(obj("status", "1"));
    }

    /** The live coupons as CouponDetails, with their store's fields and the user's claimed_status. */
    static DomoServer.Reply coupons(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        String today = Data.now().toLocalDate().toString();
        JsonArray list = new JsonArray();
        for (JsonObject c : d.coupons.values()) {
            if (s(c, "expiry_date").compareTo(today) < 0) {
                continue;
            }
            JsonObject store = d.stores.get(s(c, "merchant_id"));
            long used = d.orders.values().stream().filter(o -> u != null && s(o, "customer_id").equals(s(u, "id"))
                    && !s(o, "status_id").equals("0") && s(o, "coupon_id").equals(s(c, "id"))).count();
            boolean percent = Set.of("1", "3").contains(s(c, "coupon_type_id"));
            JsonObject row = obj("id", s(c, "id"), "name", s(c, "name"), "description", s(c, "description"),
                    "image_url", s(c, "image_url"), "coupon_code", s(c, "coupon_code"), "amount", s(c, "amount"),
                    "coupon_type_id", s(c, "coupon_type_id"), "coupon_type", percent ? "Percentage" : "Amount",
                    "expiry_date", s(c, "expiry_date"), "max_limit", s(c, "max_limit"), "validity", "1",
                    "claimed_status", used >= number(s(c, "max_limit")) ? "1" : "0", "merchant_id", s(c, "merchant_id"));
            for (String key : new String[]{"store_name", "profile_pic", "preorder", "pickup_first", "dine_in_available",
                    "call_available", "prep_time"}) {
                row.addProperty(key, s(store, key));
            }
            row.addProperty("merchant_category_ids", s(store, "merchant_categories_ids"));
            list.add(row);
        }
        return ok(list);
    }

    /** The customer's saved cards as CardInfoResponse rows. */
    static DomoServer.Reply cards(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "customer_id");
        JsonArray list = new JsonArray();
        for (JsonObject c : d.cards.values()) {
            if (u != null && s(c, "user_id").equals(s(u, "id")) && !s(c, "deleted").equals("1")) {
                list.add(obj("id", s(c, "id"), "last4", s(c, "last4"), "brand", s(c, "brand"),
                        "exp_year", s(c, "exp_year"), "exp_month", s(c, "exp_month")));
            }
        }
        return ok(list);
    }
}
