// Stand-in for the app's backend: merchants' order lists and sales analytics.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * Orders hold lines {product_id, num, price (unit price with options), remarks, attributes
 * [ProductAttributeOption]}; the total is the sum of num x price. Status ids: 1 Received,
 * 2 Accepted, 3 Canceled, 4 Packaged, 5 In Delivery, 6 Completed. Sales count completed orders
 * by their completion date.
 */
final class OrderHandlers {

    static final String[] STATUS = {"Draft", "Order Received", "Order Accepted", "Order Canceled",
            "Order Packaged", "Order In Delivery", "Order Completed"};
    static final Set<String> PENDING = Set.of("1", "2", "4", "5");
    static final Set<String> DONE = Set.of("3", "6");

    static void register(DomoServer server) {
        server.route("/v6/orders/merchant/pending/view", true, (d, b) -> merchantOrders(d, b, PENDING));
        server.route("/v6/orders/merchant/completed/view", true, (d, b) -> merchantOrders(d, b, DONE));
        server.route("/v2/analytics/merchants/sales/daily", false, OrderHandlers::dailySales);
        server.route("/v2/analytics/merchants/sales/total", true, OrderHandlers::totalSales);
    }

    /** The merchant's orders whose status is in the set, newest first, as PaidOrder rows. */
    static DomoServer.Reply merchantOrders(Data d, JsonObject b, Set<String> statuses) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders(d, d.caller(b, "merchant_id"), statuses)) {
            JsonObject customer = d.users.get(s(o, "customer_id"));
            JsonObject row = obj("customer_id", s(o, "customer_id"),
                    "customer_name", (s(customer, "first_name") + " " + s(customer, "last_name")).trim(),
                    "total_price", Data.money(total(o)), "order_id", s(o, "id"), "order_date", s(o, "date_created"),
                    "order_status", STATUS[Integer.parseInt(s(o, "status_id"))],
                    "delivery_method", s(o, "delivery_method_id").equals("2") ? "Pickup" : "Delivery",
                    "delivery_charge", s(o, "delivery_charge"), "payment_method", s(o, "payment_method"),
                    "payment_method_id", s(o, "payment_method_id"));
            row.add("products", lines(d, o));
            list.add(row);
        }
        return ok(list);
    }

    private static List<JsonObject> orders(Data d, JsonObject merchant, Set<String> statuses) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : d.orders.values()) {
            if (merchant != null && s(o, "merchant_id").equals(s(merchant, "id")) && statuses.contains(s(o, "status_id"))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "date_created")).reversed());
        return rows;
    }

    static double total(JsonObject order) {
        double sum = 0;
        for (JsonElement e : order.getAsJsonArray("lines")) {
            sum += Integer.parseInt(s(e.getAsJsonObject(), "num")) * Double.parseDouble(s(e.getAsJsonObject(), "price"));
        }
        return sum;
    }

    /** The order's lines as ProductItem2 rows, one row (num "1") per unit, as the price reply gives them. */
    static JsonArray lines(Data d, JsonObject order) {
        JsonArray list = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = d.products.get(s(line, "product_id"));
            JsonObject row = obj("id", s(line, "product_id"), "name", s(p, "name"), "description", s(p, "description"),
                    "picture", s(p, "picture"), "availability", s(p, "availability").equals("1") ? "Available" : "Not Available",
                    "product_type_id", s(p, "product_type_id"), "date_created", s(p, "date_created"),
                    "date_updated", s(p, "date_updated"), "num", "1", "price", s(line, "price"),
                    "remarks", s(line, "remarks"));
            row.add("attributes", line.has("attributes") ? line.getAsJsonArray("attributes").deepCopy() : new JsonArray());
            for (int unit = 0; unit < Integer.parseInt(s(line, "num")); unit++) {
                list.add(row);
            }
        }
        return list;
    }

    private static String completed(JsonObject order) {
        String date = s(order, "date_completed");
        return date.isEmpty() ? s(order, "date_created") : date;
    }

    /** Count and sum of the merchant's orders completed today. */
    static DomoServer.Reply dailySales(Data d, JsonObject b) {
        String today = Data.now().toLocalDate().toString();
        int count = 0;
        double sum = 0;
        for (JsonObject o : orders(d, d.caller(b, "merchant_id"), Set.of("6"))) {
            if (completed(o).startsWith(today)) {
                count++;
                sum += total(o);
            }
        }
        JsonObject reply = obj("sales_number", String.valueOf(count), "total_sales", Data.money(sum));
        reply.add("sales", new JsonArray());
        return ok(reply);
    }

    /** Completed orders per year (newest first) and month (January first), months with sales only. */
    static DomoServer.Reply totalSales(Data d, JsonObject b) {
        TreeMap<String, TreeMap<String, double[]>> years = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject o : orders(d, d.caller(b, "merchant_id"), Set.of("6"))) {
            String date = completed(o);
            double[] month = years.computeIfAbsent(date.substring(0, 4), y -> new TreeMap<>())
                    .computeIfAbsent(date.substring(5, 7), m -> new double[2]);
            month[0]++;
            month[1] += total(o);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, TreeMap<String, double[]>> year : years.entrySet()) {
            JsonArray months = new JsonArray();
            year.getValue().forEach((m, v) -> months.add(obj("month", m, "sales_number", String.valueOf((int) v[0]),
                    "total_sales", Data.money(v[1]))));
            JsonObject row = obj("year", year.getKey());
            row.add("sale", months);
            list.add(row);
        }
        return ok(list);
    }
}
