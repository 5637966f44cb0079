// Stand-in for the app's backend: checkout (cart prices with the service fee, merchant popups, delivery methods and
// fees, coupons for an order, warnings), placing orders and the domoXtra add-on orders.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Set;

import static com.rallerex.domo.stub.Data.money;
import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * Prices come from MenuHandlers' one pricing rule (the caller's draft, status "0"). A store's
 * service_fee is a percentage of the cart total. Delivery methods (table delivery_methods) cost
 * base_fee + fee_per_km x km from the store to the drop-off; the one marked domoxtra rides along
 * with a pending delivery of the same customer to the same address. Placing turns the caller's
 * draft into status 1 "Order Received" with its delivery or pickup fields, fee, coupon discount
 * and payment method; Pocket ("3") only once the Pocket stand-in has the order's payment paid.
 */
final class CheckoutHandlers {

    static final String POCKET = "3";
    private static final Set<String> DOMOXTRA_OPEN = Set.of("1", "2", "4");
    private static final double DOMOXTRA_KM = 5;

    static void register(DomoServer server) {
        server.route("/v8/orders/price", false, CheckoutHandlers::priceV8);
        server.route("/v2/orders/price", false, MenuHandlers::priceV4);
        server.route("/v1/popups/message", false, CheckoutHandlers::popup);
        server.route("/v2/orders/delivery/methods/get", true, CheckoutHandlers::deliveryMethods);
        server.route("/v4/orders/delivery/methods/get/test", true, CheckoutHandlers::deliveryMethods);
        server.route("/v1/domoxtra/orders/delivery/methods/get", false, CheckoutHandlers::domoXtraMethod);
        server.route("/v1/coupons/specific_order/list", true, CheckoutHandlers::orderCoupons);
        server.route("/v1/coupons/validity/check", false, CheckoutHandlers::checkCoupon);
        server.route("/v2/warning/get", false, CheckoutHandlers::warning);
        server.route("/v14/orders/place", false, CheckoutHandlers::place);
        server.route("/v6/orders/place", false, CheckoutHandlers::place);
        server.route("/v9/orders/place", false, CheckoutHandlers::place);
        server.route("/v1/orders/get/details", false, CheckoutHandlers::details);
        server.route("/v1/domoxtra/merchants/nearby", true, CheckoutHandlers::nearby);
    }

    private static double number(String value) {
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** OrderReceipt: the v4 price with the store's service fee and the units the draft dropped. */
    static DomoServer.Reply priceV8(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        if (customer == null) {
            return fail("Unknown customer");
        }
        JsonArray removed = new JsonArray();
        JsonObject draft = MenuHandlers.draft(d, customer, s(b, "product_ids"), s(b, "attribute_ids"), s(b, "remarks"), removed);
        JsonObject reply = MenuHandlers.priceV4(d, b).body.getAsJsonObject();
        double total = number(s(reply, "total_price"));
        String percent = s(d.stores.get(s(draft, "merchant_id")), "service_fee");
        double fee = round(total * number(percent) / 100);
        reply.addProperty("domo_service_fee_percentage", percent.isEmpty() ? "0" : percent);
        reply.addProperty("domo_service_fee_price", money(fee));
        reply.addProperty("total_price_plus_domo_service_fee", money(total + fee));
        reply.add("removed_products_details", removed);
        return ok(reply);
    }

    /** The store's popup_message as {message, merchant_name}; 210 when it has none (the app stays silent). */
    static DomoServer.Reply popup(Data d, JsonObject b) {
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        return s(store, "popup_message").isEmpty() ? new DomoServer.Reply(210, obj("message", "No message"))
                : ok(obj("message", s(store, "popup_message"), "merchant_name", s(store, "store_name")));
    }

    /** What the method costs from the store to the address (base fee only when either has no position). */
    static double fee(JsonObject method, JsonObject store, JsonObject address) {
        boolean placed = address != null && !s(address, "latitude").isEmpty() && !s(store, "latitude").isEmpty();
        return round(number(s(method, "base_fee")) + (placed ? number(s(method, "fee_per_km")) * AddressHandlers.km(store, address) : 0));
    }

    /**
     * The store's delivery methods to address_id with their fees, as PaymentMethod /
     * PaymentMethodResponse rows; 212 [] when the store does not deliver or the address is in no district.
     */
    static DomoServer.Reply deliveryMethods(Data d, JsonObject b) {
        JsonObject store = d.stores.get(s(b, "merchant_id"));
        JsonObject address = d.addresses.get(s(b, "address_id"));
        JsonArray list = new JsonArray();
        if (store != null && s(store, "delivery_available").equals("1") && !s(store, "delivery_disabled").equals("1")
                && !s(address, "district_id").equals("0")) {
            for (JsonObject m : d.deliveryMethods.values()) {
                if (!s(m, "domoxtra").equals("1")) {
                    String price = money(fee(m, store, address));
                    list.add(obj("id", s(m, "id"), "method", s(m, "method"), "name", s(m, "method"),
                            "description", s(m, "description"), "price", price, "fee", price));
                }
            }
        }
        return new DomoServer.Reply(list.size() == 0 ? 212 : 200, list);
    }

    private static JsonObject domoXtraMethod(Data d) {
        return d.deliveryMethods.values().stream().filter(m -> s(m, "domoxtra").equals("1")).findFirst().orElse(null);
    }

    /** The caller's pending delivery order (received, accepted or packaged) that a domoXtra order can ride along with. */
    private static JsonObject rideAlong(Data d, JsonObject customer, JsonObject o) {
        boolean open = o != null && customer != null && s(o, "customer_id").equals(s(customer, "id"))
                && DOMOXTRA_OPEN.contains(s(o, "status_id")) && !s(o, "delivery_method_id").equals("2");
        return open ? d.addresses.get(s(o, "address_id")) : null;
    }

    /** DeliveryMethodResponse of the domoXtra method to the address of the caller's pending order order_id; 210 when none. */
    static DomoServer.Reply domoXtraMethod(Data d, JsonObject b) {
        JsonObject address = rideAlong(d, d.caller(b, "user_id"), d.orders.get(s(b, "order_id")));
        JsonObject m = domoXtraMethod(d);
        if (address == null || m == null) {
            return fail("This order takes no domoXtra");
        }
        return ok(obj("address", s(address, "address"), "address_id", s(address, "id"), "delivery_method", s(m, "method"),
                "delivery_method_id", s(m, "id"), "delivery_method_price", money(number(s(m, "base_fee")))));
    }

    /** The caller's live coupons (CouponDetails ⊇ CouponResponse) for the draft's store that they have not used up. */
    static DomoServer.Reply orderCoupons(Data d, JsonObject b) {
        JsonObject o = d.orders.get(s(b, "order_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : StoreBrowseHandlers.coupons(d, b).body.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (o != null && Set.of("0", s(o, "merchant_id")).contains(s(c, "merchant_id")) && s(c, "claimed_status").equals("0")) {
                list.add(c);
            }
        }
        return ok(list);
    }

    /**
     * CouponApplyResponse of the coupon on the customer's order: 210 unknown, expired or used up;
     * 218 for another store; 212 under its min_order; else 200 with discount_amount (percent
     * types 1 and 3 of the total, amount types at most the total).
     */
    static DomoServer.Reply coupon(Data d, JsonObject customer, JsonObject c, JsonObject order) {
        String today = Data.now().toLocalDate().toString();
        long used = d.orders.values().stream().filter(o -> s(o, "customer_id").equals(s(customer, "id"))
                && !s(o, "status_id").equals("0") && s(o, "coupon_id").equals(s(c, "id"))).count();
        if (c == null || order == null || s(c, "expiry_date").compareTo(today) < 0 || used >= number(s(c, "max_limit"))) {
            return new DomoServer.Reply(210, obj("message", "This coupon is not valid", "status", "0"));
        }
        if (!Set.of("0", s(order, "merchant_id")).contains(s(c, "merchant_id"))) {
            return new DomoServer.Reply(218, obj("message", "This coupon is for " + s(d.stores.get(s(c, "merchant_id")), "store_name")
                    + " only", "status", "0", "coupon_id", s(c, "id")));
        }
        double total = OrderHandlers.total(order);
        if (total < number(s(c, "min_order"))) {
            return new DomoServer.Reply(212, obj("message", "Minimum order for this coupon is BND " + s(c, "min_order"),
                    "status", "0", "coupon_id", s(c, "id")));
        }
        boolean percent = Set.of("1", "3").contains(s(c, "coupon_type_id"));
        double discount = round(percent ? total * number(s(c, "amount")) / 100 : Math.min(number(s(c, "amount")), total));
        return ok(obj("message", "Coupon applied", "status", "1", "coupon_id", s(c, "id"), "discount_amount", money(discount)));
    }

    /** Checks a typed or chosen coupon_code against the customer's draft order_id; 216 when the customer is unknown. */
    static DomoServer.Reply checkCoupon(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        if (customer == null) {
            return new DomoServer.Reply(216, obj("message", "Please log in again", "status", "0"));
        }
        JsonObject o = d.orders.get(s(b, "order_id"));
        JsonObject c = d.coupons.values().stream().filter(x -> s(x, "coupon_code").equalsIgnoreCase(s(b, "coupon_code").trim()))
                .findFirst().orElse(null);
        return coupon(d, customer, c, o != null && s(o, "customer_id").equals(s(customer, "id")) ? o : null);
    }

    /** ErrorResponse for a store that needs 30 minutes or more (severity 1); 210 {} (no warning) otherwise. */
    static DomoServer.Reply warning(Data d, JsonObject b) {
        JsonObject store = d.stores.get(s(d.orders.get(s(b, "order_id")), "merchant_id"));
        int minutes = (int) number(s(store, "prep_time"));
        if (minutes < 30) {
            return new DomoServer.Reply(210, new JsonObject());
        }
        JsonObject reply = obj("message", s(store, "store_name") + " needs about " + minutes + " minutes to prepare your order.");
        reply.addProperty("severity_level", 1);
        return ok(reply);
    }

    private static JsonObject minOrder(String status, JsonObject store) {
        JsonObject reply = obj("status", status);
        reply.addProperty("min_order", number(s(store, "min_order")));
        return reply;
    }

    /**
     * Why the customer's draft can't be placed now, paid with pay (a saved card's id, or "3" for
     * Pocket): 214 store closed, 215 under the minimum, 210 for another's or a deleted card or an
     * unpaid Pocket payment; null when it can.
     */
    static DomoServer.Reply refusal(Data d, JsonObject customer, JsonObject o, JsonObject store, String pay) {
        if (!Data.storeOpen(store)) {
            return new DomoServer.Reply(214, minOrder("0", store));
        }
        if (OrderHandlers.total(o) < number(s(store, "min_order"))) {
            return new DomoServer.Reply(215, minOrder("0", store));
        }
        JsonObject card = d.cards.get(pay);
        if (pay.equals(POCKET) ? !PocketHandlers.paid(d, o)
                : card == null || !s(card, "user_id").equals(s(customer, "id")) || s(card, "deleted").equals("1")) {
            return fail(pay.equals(POCKET) ? "The Pocket payment has not been received" : "Unknown payment method");
        }
        return null;
    }

    /**
     * Places the caller's draft order_id (v14 both bodies, v6, v9): 214 store closed, 215 under the
     * minimum, 210 {message} for another's or unknown order, an unknown card, an unpaid Pocket
     * payment or a missing address or method; an order already placed answers 200 again.
     * delivery_method_id "2" is a pickup (self_pickup_location_id, pickup_date/time); else the
     * method's fee to address_id (delivery_date/time), by the store's standard delivery method (the
     * first it offers there) when the order names none. coupon_id or couponId applies when valid.
     */
    static DomoServer.Reply place(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        JsonObject o = d.orders.get(s(b, "order_id"));
        if (customer == null || o == null || !s(o, "customer_id").equals(s(customer, "id"))) {
            return fail("Order not found");
        }
        JsonObject store = d.stores.get(s(o, "merchant_id"));
        if (!s(o, "status_id").equals("0")) {
            return ok(minOrder("1", store));
        }
        String pay = s(b, "stripe_token");
        DomoServer.Reply refused = refusal(d, customer, o, store, pay);
        if (refused != null) {
            return refused;
        }
        boolean pickup = s(b, "delivery_method_id").equals("2");
        JsonObject address = d.addresses.get(s(b, "address_id"));
        String methodId = s(b, "delivery_method_id");
        if (methodId.isEmpty() && address != null) {
            JsonArray offered = deliveryMethods(d, obj("merchant_id", s(o, "merchant_id"), "address_id", s(address, "id"))).body.getAsJsonArray();
            methodId = offered.size() > 0 ? s(offered.get(0).getAsJsonObject(), "id") : "";
        }
        JsonObject method = d.deliveryMethods.get(methodId);
        JsonObject original = null;
        if (!pickup && s(method, "domoxtra").equals("1")) {
            original = d.orders.values().stream().filter(x -> address != null && rideAlong(d, customer, x) == address)
                    .max(Comparator.comparing(x -> s(x, "date_created"))).orElse(null);
        }
        if (!pickup && (method == null || address == null || !s(address, "owner_id").equals(s(customer, "id"))
                || s(address, "deleted").equals("1") || s(method, "domoxtra").equals("1") && original == null)) {
            return fail("Choose a delivery address and method");
        }
        DomoServer.Reply coupon = coupon(d, customer, d.coupons.get(s(b, "coupon_id") + s(b, "couponId")), o);
        JsonObject c = coupon.code == 200 ? d.coupons.get(s(coupon.body.getAsJsonObject(), "coupon_id")) : null;
        o.addProperty("status_id", "1");
        o.addProperty("date_created", Data.now().format(Data.STAMP));
        o.addProperty("delivery_method_id", pickup ? "2" : s(method, "id"));
        o.addProperty("delivery_charge", money(pickup ? 0 : fee(method, store, address)));
        o.addProperty("address_id", pickup ? "" : s(address, "id"));
        o.addProperty("self_pickup_location_id", pickup ? s(b, "self_pickup_location_id") : "");
        o.addProperty("pickup_date", pickup ? s(b, "pickup_date") : "");
        o.addProperty("pickup_time", pickup ? s(b, "pickup_time") : "");
        o.addProperty("delivery_date", pickup ? "" : s(b, "delivery_date"));
        o.addProperty("delivery_time", pickup ? "" : s(b, "delivery_time"));
        o.addProperty("original_order_id", s(original, "id"));
        o.addProperty("coupon_id", s(c, "id"));
        o.addProperty("coupon_code", s(c, "coupon_code"));
        o.addProperty("coupon_type_id", s(c, "coupon_type_id"));
        o.addProperty("discount", c == null ? "" : s(coupon.body.getAsJsonObject(), "discount_amount"));
        o.addProperty("payment_method_id", pay);
        o.addProperty("payment_method", pay.equals(POCKET) ? "Pocket" : "Card");
        o.addProperty("paid", "1");
        o.addProperty("comment", "");
        return ok(minOrder("1", store));
    }

    /** OrderDetailResponse: success when the order is placed, with its row as OrderDetail2. */
    static DomoServer.Reply details(Data d, JsonObject b) {
        JsonObject o = d.orders.get(s(b, "order_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", o != null && !s(o, "status_id").equals("0"));
        if (o == null) {
            return new DomoServer.Reply(210, reply);
        }
        double total = OrderHandlers.total(o);
        JsonObject row = obj("total_price", money(total), "discount_applied", s(o, "discount"), "order_status_id", s(o, "status_id"),
                "final_price", money(total - number(s(o, "discount")) + number(s(o, "delivery_charge"))));
        for (String key : new String[]{"id", "customer_id", "merchant_id", "delivery_method_id", "delivery_charge", "address_id",
                "self_pickup_location_id", "pickup_date", "pickup_time", "delivery_date", "delivery_time", "coupon_id",
                "payment_method_id", "paid", "comment", "date_created", "date_packaged", "date_completed"}) {
            row.addProperty(key, s(o, key));
        }
        reply.add("data", row);
        return ok(reply);
    }

    /**
     * MerchantInfoResponse rows of the open domoXtra stores within DOMOXTRA_KM of the drop-off of
     * the caller's latest pending delivery, other than its store.
     */
    static DomoServer.Reply nearby(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        JsonObject latest = d.orders.values().stream().filter(o -> rideAlong(d, customer, o) != null)
                .max(Comparator.comparing(o -> s(o, "date_created"))).orElse(null);
        JsonObject dropoff = latest == null ? null : d.addresses.get(s(latest, "address_id"));
        JsonArray list = new JsonArray();
        for (JsonObject store : d.stores.values()) {
            if (dropoff != null && s(store, "domoxtra").equals("1") && !s(store, "id").equals(s(latest, "merchant_id"))
                    && Data.storeOpen(store) && AddressHandlers.km(store, dropoff) <= DOMOXTRA_KM) {
                JsonObject row = obj("id", s(store, "id"), "user_id", s(store, "id"), "store_open", "1");
                for (String key : new String[]{"store_name", "description", "address", "profile_pic", "min_order", "prep_time",
                        "merchant_categories_ids", "vendor_category_id", "preorder", "pickup_first", "self_pickup_available",
                        "dine_in_available", "call_available"}) {
                    row.addProperty(key, s(store, key));
                }
                list.add(row);
            }
        }
        return ok(list);
    }
}
