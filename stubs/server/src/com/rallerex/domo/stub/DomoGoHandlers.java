// Stand-in for the app's backend: DomoGo courier bookings (pricing a booking and placing it).
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * DomoGo is the store STORE, whose products are delivery services. A booking is priced by THE
 * pricing rule (MenuHandlers.draft) on the customer's draft for that store, which becomes an
 * order of order_type "domogo" holding the pickup address (pickup_address_id) and the drop-off
 * (address_id), both live addresses of the customer, their dates and times, the receiver and the
 * instructions; its delivery_charge is PER_KM for every started km between the two addresses.
 * Placing it needs the store open (else 214), the minimum order (else 215) and one of the
 * customer's saved cards; it then becomes status 1 (Order Received), paid by that card.
 */
final class DomoGoHandlers {

    static final String STORE = "23593";
    private static final double PER_KM = 0.50;

    static void register(DomoServer server) {
        server.route("/v1/domogo/orders/price", false, DomoGoHandlers::price);
        server.route("/v1/domogo/orders/place", false, DomoGoHandlers::place);
    }

    private static JsonObject own(Data d, JsonObject customer, String addressId) {
        JsonObject a = d.addresses.get(addressId);
        return a == null || s(a, "deleted").equals("1") || !s(a, "owner_id").equals(s(customer, "id")) ? null : a;
    }

    /** OrderTotals of the booking: its services' total, the delivery charge and DomoGo's service fee. */
    static DomoServer.Reply price(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        if (customer == null) {
            return fail("Unknown customer");
        }
        JsonObject from = own(d, customer, s(b, "pickup_address_id"));
        JsonObject to = own(d, customer, s(b, "dropoff_address_id"));
        if (from == null || to == null) {
            return fail("Please choose the pickup and drop-off addresses");
        }
        JsonObject order = MenuHandlers.draft(d, customer, s(b, "product_ids"), s(b, "attribute_ids"), "", new JsonArray());
        if (order == null || !s(order, "merchant_id").equals(STORE) || order.getAsJsonArray("lines").isEmpty()) {
            return fail("Please choose a delivery service");
        }
        double charge = Math.ceil(AddressHandlers.km(from, to)) * PER_KM;
        for (String key : new String[]{"pickup_date", "pickup_time", "receiver_name", "receiver_phone_num", "receiver_email",
                "driver_instructions", "pickup_address_id"}) {
            order.addProperty(key, s(b, key).trim());
        }
        order.addProperty("order_type", "domogo");
        order.addProperty("address_id", s(b, "dropoff_address_id"));
        order.addProperty("delivery_date", s(b, "dropoff_date"));
        order.addProperty("delivery_time", s(b, "dropoff_time"));
        order.addProperty("comment", s(b, "delivery_instructions").trim());
        order.addProperty("delivery_method_id", "1");
        order.addProperty("delivery_charge", Data.money(charge));
        double total = OrderHandlers.total(order);
        String percent = s(d.stores.get(STORE), "service_fee");
        double fee = Math.round(total * Double.parseDouble(percent.isEmpty() ? "0" : percent)) / 100.0;
        JsonObject reply = obj("order_id", s(order, "id"), "total_price", Data.money(total), "delivery_charge", Data.money(charge),
                "domo_service_fee_percentage", percent, "domo_service_fee_price", Data.money(fee),
                "total_price_plus_domo_service_fee", Data.money(total + charge + fee));
        JsonArray products = new JsonArray();
        for (JsonElement line : order.getAsJsonArray("lines")) {
            products.add(MenuHandlers.unit(d, line.getAsJsonObject()));
        }
        reply.add("products", products);
        return ok(reply);
    }

    /** Places the customer's priced booking order_id, paid with the saved card stripe_token; again 200 once placed. */
    static DomoServer.Reply place(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        JsonObject order = d.orders.get(s(b, "order_id"));
        if (customer == null || order == null || !s(order, "customer_id").equals(s(customer, "id"))
                || !s(order, "order_type").equals("domogo")) {
            return fail("Booking not found");
        }
        if (!s(order, "status_id").equals("0")) {
            return ok(obj("message", "Booking placed"));
        }
        DomoServer.Reply refused = CheckoutHandlers.refusal(d, customer, order, d.stores.get(STORE), s(b, "stripe_token"));
        if (refused != null) {
            return refused;
        }
        order.addProperty("payment_method_id", s(b, "stripe_token"));
        order.addProperty("payment_method", "Card");
        order.addProperty("paid", "1");
        order.addProperty("date_created", Data.now().format(Data.STAMP));
        order.addProperty("status_id", "1");
        return ok(obj("message", "Booking placed"));
    }
}
