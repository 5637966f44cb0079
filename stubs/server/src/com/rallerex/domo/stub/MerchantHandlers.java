// Stand-in for the app's backend: the merchant side (order processing, products, posts, opening and closing hours, store profile).
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * A merchant changes only its own orders, products, posts and store. Orders move 1 Received →
 * 2 Accepted or 3 Canceled, then 2 → 4 Packaged; any other step is refused (210). A store's
 * closing periods are kept in its row under "closing_hours" (BusinessHours rows: a weekday "1".."7"
 * with start and end time, or a date range), and Data.storeOpen follows them.
 */
final class MerchantHandlers {

    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String[] WEEK = {"open_time_", "close_time_", "store_open_"};
    private static final String[] PROFILE = {"store_name", "phone_num", "address", "bank_id", "bank_account_name",
            "bank_account_num", "description", "min_order", "vendor_category_id"};

    static void register(DomoServer server) {
        server.route("/v3/orders/merchant/acceptreject", false, MerchantHandlers::acceptReject);
        server.route("/v2/orders/merchant/packaged", false, MerchantHandlers::packaged);
        server.route("/v1/orders/merchant/comment", false, MerchantHandlers::comment);
        server.route("/v1/products/specific/view", false, MerchantHandlers::product);
        server.route("/v2/products/add", false, MerchantHandlers::addProduct);
        server.route("/v2/products/edit", false, MerchantHandlers::editProduct);
        server.route("/v1/products/delete", false, MerchantHandlers::deleteProduct);
        server.route("/v1/products/picture/upload", false, MerchantHandlers::productPicture);
        server.route("/v1/merchants/posts/add", false, MerchantHandlers::addPost);
        server.route("/v1/merchants/posts/delete", false, MerchantHandlers::deletePost);
        server.route("/v1/merchants/store/time", false, MerchantHandlers::storeTime);
        server.route("/v3/merchants/profile/edit", false, MerchantHandlers::editHours);
        server.route("/v1/merchants/closing_hour/daily/view", false, MerchantHandlers::closingHours);
        server.route("/v1/merchants/closing_hour/add", false, MerchantHandlers::addClosingHour);
        server.route("/v1/merchants/closing_hour/delete", false, MerchantHandlers::deleteClosingHour);
        server.route("/v1/merchants/profile/edit", false, MerchantHandlers::editProfile);
    }

    /** The row when it is live and belongs to the merchant, else null. */
    private static JsonObject own(JsonObject row, JsonObject merchant) {
        return row == null || merchant == null || s(row, "deleted").equals("1")
                || !s(row, "merchant_id").equals(s(merchant, "id")) ? null : row;
    }

    private static String stamp() {
        return Data.now().format(Data.STAMP);
    }

    /** Accept ("2") or reject ("3") a received order of the caller's store. */
    static DomoServer.Reply acceptReject(Data d, JsonObject b) {
        JsonObject o = own(d.orders.get(s(b, "order_id")), d.caller(b, "merchant_id"));
        String to = s(b, "order_status_id");
        if (o == null) {
            return fail("Order not found");
        }
        if (!s(o, "status_id").equals("1") || !(to.equals("2") || to.equals("3"))) {
            return fail("This order is " + OrderHandlers.STATUS[Integer.parseInt(s(o, "status_id"))]);
        }
        o.addProperty("status_id", to);
        o.addProperty(to.equals("2") ? "date_accepted" : "date_cancelled", stamp());
        return ok(obj("message", to.equals("2") ? "Order accepted" : "Order rejected"));
    }

    /** An accepted order of the caller's store is packaged. */
    static DomoServer.Reply packaged(Data d, JsonObject b) {
        JsonObject o = own(d.orders.get(s(b, "order_id")), d.caller(b, "merchant_id"));
        if (o == null) {
            return fail("Order not found");
        }
        if (!s(o, "status_id").equals("2")) {
            return fail("Only an accepted order can be packaged");
        }
        o.addProperty("status_id", "4");
        o.addProperty("date_packaged", stamp());
        return ok(obj("message", "Order packaged"));
    }

    /** The merchant's remarks on an order of its store and the pickup address it chose (one of its own). */
    static DomoServer.Reply comment(Data d, JsonObject b) {
        JsonObject o = own(d.orders.get(s(b, "order_id")), d.caller(b, "merchant_id"));
        if (o == null) {
            return fail("Order not found");
        }
        JsonObject address = d.addresses.get(s(b, "pickup_address_id"));
        if (address != null && (!s(address, "owner_id").equals(s(o, "merchant_id")) || s(address, "deleted").equals("1"))) {
            return fail("Not one of the store's addresses");
        }
        o.addProperty("comment", s(b, "comment"));
        if (address != null) {
            o.addProperty("pickup_address_id", s(address, "id"));
        }
        return ok(obj("message", "Remarks saved"));
    }

    /** One live product as ProductListing. */
    static DomoServer.Reply product(Data d, JsonObject b) {
        JsonObject p = d.products.get(s(b, "product_id"));
        return p == null || s(p, "deleted").equals("1") ? fail("Product not found") : ok(StoreHandlers.product(d, p));
    }

    /** Name, price and type checked; "Products" (1) and "Promotions" (2) are the screen's types. */
    private static String invalid(JsonObject b) {
        if (s(b, "name").trim().isEmpty()) {
            return "Please enter the product name";
        }
        if (!s(b, "product_type_id").matches("[12]")) {
            return "Please select the product type";
        }
        try {
            return Double.parseDouble(s(b, "price")) < 0 ? "Please enter a valid price" : null;
        } catch (NumberFormatException e) {
            return "Please enter a valid price";
        }
    }

    private static void fill(JsonObject p, JsonObject b) {
        for (String key : new String[]{"name", "description", "product_type_id", "expiry_date"}) {
            p.addProperty(key, s(b, key).trim());
        }
        p.addProperty("product_type", s(b, "product_type_id").equals("2") ? "Promotions" : "Products");
        p.addProperty("price", Data.money(Double.parseDouble(s(b, "price"))));
        p.addProperty("date_updated", stamp());
    }

    /**
     * A new available product of the caller's store, in the store's first menu category (the add
     * form picks none; menu pages list products by category); the picture part (product_pic) is optional.
     */
    static DomoServer.Reply addProduct(Data d, JsonObject b) {
        JsonObject merchant = d.caller(b, "merchant_id");
        String error = merchant == null || !d.stores.containsKey(s(merchant, "id")) ? "Not a merchant" : invalid(b);
        if (error != null) {
            return fail(error);
        }
        String category = d.menuCategories.values().stream().filter(c -> s(c, "merchant_id").equals(s(merchant, "id")))
                .map(c -> s(c, "id")).findFirst().orElse("");
        JsonObject p = obj("id", Data.nextId(d.products), "merchant_id", s(merchant, "id"), "picture", s(b, "product_pic"),
                "availability", "1", "category_id", category, "product_category", "", "date_created", stamp(), "deleted", "0");
        fill(p, b);
        d.products.put(s(p, "id"), p);
        return ok(obj("message", "Product added"));
    }

    static DomoServer.Reply editProduct(Data d, JsonObject b) {
        JsonObject p = own(d.products.get(s(b, "product_id")), d.caller(b, "merchant_id"));
        String error = p == null ? "Product not found" : invalid(b);
        if (error != null) {
            return fail(error);
        }
        fill(p, b);
        return ok(obj("message", "Product edited"));
    }

    static DomoServer.Reply deleteProduct(Data d, JsonObject b) {
        JsonObject p = own(d.products.get(s(b, "product_id")), d.caller(b, "merchant_id"));
        if (p == null) {
            return fail("Product not found");
        }
        p.addProperty("deleted", "1");
        p.addProperty("date_updated", stamp());
        return ok(obj("message", "Product deleted"));
    }

    static DomoServer.Reply productPicture(Data d, JsonObject b) {
        JsonObject p = own(d.products.get(s(b, "product_id")), d.caller(b, "merchant_id"));
        if (p == null || s(b, "product_pic").isEmpty()) {
            return fail(p == null ? "Product not found" : "No picture");
        }
        p.addProperty("picture", s(b, "product_pic"));
        p.addProperty("date_updated", stamp());
        return ok(obj("message", "Picture uploaded"));
    }

    /** A post of the caller's store with its uploaded picture, dated now. */
    static DomoServer.Reply addPost(Data d, JsonObject b) {
        JsonObject merchant = d.caller(b, "merchant_id");
        if (merchant == null || !d.stores.containsKey(s(merchant, "id")) || s(b, "picture").isEmpty()) {
            return fail(merchant == null ? "Not a merchant" : "Please select an image first.");
        }
        String id = Data.nextId(d.posts);
        d.posts.put(id, obj("id", id, "merchant_id", s(merchant, "id"), "post_type_id", s(b, "post_type_id"),
                "content", s(b, "content"), "image_url", s(b, "picture"), "url", "", "post_date", stamp(), "deleted", "0"));
        return ok(obj("message", "Post added"));
    }

    static DomoServer.Reply deletePost(Data d, JsonObject b) {
        JsonObject p = own(d.posts.get(s(b, "post_id")), d.caller(b, "merchant_id"));
        if (p == null) {
            return fail("Post not found");
        }
        p.addProperty("deleted", "1");
        return ok(obj("message", "Post deleted"));
    }

    private static JsonObject store(Data d, JsonObject b, String key) {
        JsonObject u = d.caller(b, key);
        return u == null ? null : d.stores.get(s(u, "id"));
    }

    /** The store's week as StoreSchedule. */
    static DomoServer.Reply storeTime(Data d, JsonObject b) {
        JsonObject store = store(d, b, "merchant_id");
        if (store == null) {
            return fail("Not a merchant");
        }
        JsonObject reply = obj("merchant_id", s(store, "id"));
        for (String day : Data.DAYS) {
            for (String key : WEEK) {
                reply.addProperty(key + day, s(store, key + day));
            }
        }
        return ok(reply);
    }

    /** "9:00:00" or "9:00" as "09:00:00"; null when not a time. */
    static String time(String value) {
        try {
            String[] hms = value.trim().split(":");
            return LocalTime.of(Integer.parseInt(hms[0]), hms.length > 1 ? Integer.parseInt(hms[1]) : 0,
                    hms.length > 2 ? Integer.parseInt(hms[2]) : 0).format(HMS);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Replaces the days' hours and open flags the body gives; a day's key left out keeps its value. */
    static DomoServer.Reply editHours(Data d, JsonObject b) {
        JsonObject store = store(d, b, "user_id");
        if (store == null) {
            return fail("Not a merchant");
        }
        JsonObject week = new JsonObject();
        for (String day : Data.DAYS) {
            for (String key : WEEK) {
                String value = s(b, key + day);
                if (value.isEmpty()) {
                    continue;
                }
                String stored = key.equals("store_open_") ? (value.matches("[01]") ? value : null) : time(value);
                if (stored == null) {
                    return fail("Invalid " + key + day + ": " + value);
                }
                week.addProperty(key + day, stored);
            }
        }
        week.entrySet().forEach(e -> store.add(e.getKey(), e.getValue()));
        return ok(obj("message", "Opening hours updated"));
    }

    private static JsonArray closing(JsonObject store) {
        if (!store.has("closing_hours")) {
            store.add("closing_hours", new JsonArray());
        }
        return store.getAsJsonArray("closing_hours");
    }

    /** The store's closing periods, with a flag per weekday that has any. */
    static DomoServer.Reply closingHours(Data d, JsonObject b) {
        JsonObject store = store(d, b, "merchant_id");
        if (store == null) {
            return fail("Not a merchant");
        }
        JsonObject reply = new JsonObject();
        for (int i = 0; i < Data.DAYS.length; i++) {
            String day = String.valueOf(i + 1);
            boolean any = false;
            for (JsonElement e : closing(store)) {
                any |= s(e.getAsJsonObject(), "day").equals(day);
            }
            reply.addProperty("break_" + Data.DAYS[i], any ? "1" : "0");
        }
        reply.add("closing_hours", closing(store).deepCopy());
        return ok(reply);
    }

    /** A closing period on a weekday (start before end) or over dates (start not after end). */
    static DomoServer.Reply addClosingHour(Data d, JsonObject b) {
        JsonObject store = store(d, b, "merchant_id");
        if (store == null) {
            return fail("Not a merchant");
        }
        String start = time(s(b, "start_time")), end = time(s(b, "end_time"));
        String from = s(b, "close_date_start"), to = s(b, "close_date_end");
        boolean dated = !from.isEmpty() || !to.isEmpty();
        if (dated ? !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}") || to.compareTo(from) < 0
                : !s(b, "day").matches("[1-7]") || start == null || end == null || end.compareTo(start) <= 0) {
            return fail("The closing period must end after it starts");
        }
        int next = 0;
        for (JsonObject other : d.stores.values()) {
            for (JsonElement e : closing(other)) {
                next = Math.max(next, Integer.parseInt(s(e.getAsJsonObject(), "id")));
            }
        }
        closing(store).add(obj("id", String.valueOf(next + 1), "merchant_id", s(store, "id"), "description", s(b, "description"),
                "type_id", s(b, "type_id").isEmpty() ? "1" : s(b, "type_id"), "start_time", start == null ? "" : start,
                "end_time", end == null ? "" : end, "day", dated ? "" : s(b, "day"), "close_date_start", from,
                "close_date_end", to, "deleted", "0"));
        return ok(obj("status", "1"));
    }

    static DomoServer.Reply deleteClosingHour(Data d, JsonObject b) {
        JsonObject store = store(d, b, "merchant_id");
        JsonArray rows = store == null ? new JsonArray() : closing(store);
        for (int i = 0; i < rows.size(); i++) {
            if (s(rows.get(i).getAsJsonObject(), "id").equals(s(b, "closing_hour_id"))) {
                rows.remove(i);
                return ok(obj("message", "Closing hour removed"));
            }
        }
        return fail("Closing hour not found");
    }

    /** The store's details as the profile screen sends them; store_open and hours stay with the week. */
    static DomoServer.Reply editProfile(Data d, JsonObject b) {
        JsonObject store = store(d, b, "user_id");
        if (store == null || s(b, "store_name").trim().isEmpty()) {
            return fail(store == null ? "Not a merchant" : "Please enter the store name");
        }
        try {
            store.addProperty("min_order", Data.money(Double.parseDouble(s(b, "min_order"))));
        } catch (NumberFormatException e) {
            return fail("Please enter a valid minimum order");
        }
        for (String key : PROFILE) {
            if (!key.equals("min_order") && b.has(key)) {
                store.addProperty(key, s(b, key).trim());
            }
        }
        if (d.vendorCategories.containsKey(s(b, "vendor_category_id"))) {
            store.addProperty("vendor_category", s(d.vendorCategories.get(s(b, "vendor_category_id")), "category"));
        }
        return ok(obj("message", "Profile updated"));
    }
}
