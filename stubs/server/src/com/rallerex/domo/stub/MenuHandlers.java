// Stand-in for the app's backend: store menus (menu categories, products with attributes and options) and pricing a cart.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * A product belongs to one menu category (category_id); its attributes live in the attributes
 * table (product_id, attribute_name, options [{id, option_name, price}]). Customers see only live
 * (not deleted) and available products in menus.
 */
final class MenuHandlers {

    static void register(DomoServer server) {
        server.route("/v2/menu/categories/get", true, MenuHandlers::menuCategories);
        server.route("/v1/menu/categories/list", true, MenuHandlers::categoryProducts);
        server.route("/v1/product/specific/get", false, MenuHandlers::product);
        server.route("/v4/orders/price", false, MenuHandlers::priceV4);
    }

    /** The store's menu categories as Category rows. */
    static DomoServer.Reply menuCategories(Data d, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject c : d.menuCategories.values()) {
            if (s(c, "merchant_id").equals(s(b, "merchant_id"))) {
                list.add(obj("id", s(c, "id"), "category", s(c, "category"), "picture_url", s(c, "picture_url")));
            }
        }
        return ok(list);
    }

    /** The category's products that customers can order, as Product rows with their attributes. */
    static DomoServer.Reply categoryProducts(Data d, JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonObject p : d.products.values()) {
            if (s(p, "category_id").equals(s(b, "product_category_id")) && orderable(p)) {
                list.add(withAttributes(d, p));
            }
        }
        return ok(list);
    }

    /** One live product as ProductDetails with its attributes; 210 for an unknown or deleted one. */
    static DomoServer.Reply product(Data d, JsonObject b) {
        JsonObject p = d.products.get(s(b, "product_id"));
        if (p == null || s(p, "deleted").equals("1")) {
            return fail("Product not found");
        }
        return ok(withAttributes(d, p));
    }

    static boolean orderable(JsonObject p) {
        return p != null && !s(p, "deleted").equals("1") && s(p, "availability").equals("1");
    }

    /** The product's row (StoreHandlers.product keys, + max_hours) with attributes [{id, attribute_name, options}]. */
    private static JsonObject withAttributes(Data d, JsonObject p) {
        JsonObject row = StoreHandlers.product(d, p);
        row.addProperty("max_hours", s(p, "max_hours"));
        JsonArray attributes = new JsonArray();
        for (JsonObject a : d.attributes.values()) {
            if (s(a, "product_id").equals(s(p, "id"))) {
                JsonObject attribute = obj("id", s(a, "id"), "attribute_name", s(a, "attribute_name"));
                attribute.add("options", a.getAsJsonArray("options").deepCopy());
                attributes.add(attribute);
            }
        }
        row.add("attributes", attributes);
        return row;
    }

    /** v4 price: OrderSummary of the caller's draft; products one entry per priced unit, in cart order. */
    static DomoServer.Reply priceV4(Data d, JsonObject b) {
        JsonObject customer = d.caller(b, "customer_id");
        if (customer == null) {
            return fail("Unknown customer");
        }
        JsonObject draft = draft(d, customer, s(b, "product_ids"), s(b, "attribute_ids"), s(b, "remarks"), new JsonArray());
        JsonObject reply = obj("order_id", s(draft, "id"), "delivery_charge", "0.00",
                "total_price", Data.money(draft == null ? 0 : OrderHandlers.total(draft)));
        JsonArray products = new JsonArray();
        String[] attrs = s(b, "attribute_ids").split(",", -1);
        for (int i = 0; draft != null && !s(b, "product_ids").isEmpty() && i < s(b, "product_ids").split(",").length; i++) {
            String id = s(b, "product_ids").split(",")[i].trim();
            String attr = i < attrs.length && !attrs[i].trim().isEmpty() ? attrs[i].trim() : "0";
            for (JsonElement e : draft.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (s(line, "product_id").equals(id) && s(line, "attributes_sent").equals(attr)) {
                    products.add(unit(d, line));
                }
            }
        }
        reply.add("products", products);
        return ok(reply);
    }

    /** A ProductDetail row for one unit of an order line; attribute_options names the options (absent when none). */
    static JsonObject unit(Data d, JsonObject line) {
        JsonObject p = d.products.get(s(line, "product_id"));
        StringBuilder options = new StringBuilder();
        for (JsonElement o : line.getAsJsonArray("attributes")) {
            options.append(options.length() == 0 ? "" : ", ").append(s(o.getAsJsonObject(), "attribute_name"))
                    .append(": ").append(s(o.getAsJsonObject(), "option_name"));
        }
        JsonObject row = obj("product_id", s(p, "id"), "name", s(p, "name"), "picture", s(p, "picture"),
                "price", s(line, "price"), "merchant_id", s(p, "merchant_id"),
                "merchant_name", s(d.stores.get(s(p, "merchant_id")), "store_name"));
        if (options.length() > 0) {
            row.addProperty("attribute_options", options.toString());
        }
        row.add("attributes", line.getAsJsonArray("attributes").deepCopy());
        return row;
    }

    /**
     * THE pricing rule, shared by every price path and booking: prices a cart
     * and creates, or replaces the lines of, the customer's Draft order (status "0", never listed)
     * for the store of the cart's first known product.
     * In: productIds "3,7,7" one entry per unit; attributeIds aligned by index, each
     * "attrId:optionId-attrId:optionId" or "0"; remarks per unit joined by "<br>" (may be empty).
     * Units whose product is unknown, deleted, unavailable or of another store, or whose option
     * ids are not the product's, are dropped and appended to removed as
     * {product_id (number), name, attributes (the exact string sent)}.
     * Kept units of the same product and attribute string become one line {product_id, num,
     * price = product price + its options' prices, remarks (first unit's), attributes_sent,
     * attributes [ProductAttributeOption]} (OrderHandlers' line format); total = Σ num × price.
     * Returns the draft order row, or null when no product of the cart is known (nothing stored).
     */
    static JsonObject draft(Data d, JsonObject customer, String productIds, String attributeIds, String remarks,
                            JsonArray removed) {
        String[] ids = productIds.isEmpty() ? new String[0] : productIds.split(",", -1);
        String[] attrs = attributeIds.split(",", -1);
        String[] notes = remarks.split("<br>", -1);
        String merchant = null;
        Map<String, JsonObject> lines = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            JsonObject p = d.products.get(ids[i].trim());
            String attr = i < attrs.length && !attrs[i].trim().isEmpty() ? attrs[i].trim() : "0";
            if (p != null && merchant == null) {
                merchant = s(p, "merchant_id");
            }
            JsonArray chosen = p == null ? null : options(d, p, attr);
            if (!orderable(p) || !s(p, "merchant_id").equals(merchant) || chosen == null) {
                JsonObject gone = obj("name", s(p, "name"), "attributes", attr);
                gone.addProperty("product_id", ids[i].trim().matches("\\d+") ? Integer.parseInt(ids[i].trim()) : 0);
                removed.add(gone);
                continue;
            }
            JsonObject line = lines.get(s(p, "id") + "|" + attr);
            if (line == null) {
                double price = Double.parseDouble(s(p, "price"));
                for (JsonElement o : chosen) {
                    price += Double.parseDouble(s(o.getAsJsonObject(), "price"));
                }
                line = obj("product_id", s(p, "id"), "num", "0", "price", Data.money(price),
                        "remarks", i < notes.length ? notes[i] : "", "attributes_sent", attr);
                line.add("attributes", chosen);
                lines.put(s(p, "id") + "|" + attr, line);
            }
            line.addProperty("num", String.valueOf(Integer.parseInt(s(line, "num")) + 1));
        }
        if (merchant == null) {
            return null;
        }
        JsonObject order = null;
        for (JsonObject o : d.orders.values()) {
            if (s(o, "status_id").equals("0") && s(o, "customer_id").equals(s(customer, "id"))
                    && s(o, "merchant_id").equals(merchant)) {
                order = o;
            }
        }
        if (order == null) {
            order = obj("id", Data.nextId(d.orders), "customer_id", s(customer, "id"), "merchant_id", merchant,
                    "status_id", "0", "delivery_method_id", "", "delivery_charge", "0.00", "payment_method_id", "",
                    "payment_method", "", "date_completed", "");
            d.orders.put(s(order, "id"), order);
        }
        order.addProperty("date_created", Data.now().format(Data.STAMP));
        JsonArray list = new JsonArray();
        lines.values().forEach(list::add);
        order.add("lines", list);
        return order;
    }

    /** The chosen options of "attrId:optionId-…" as ProductAttributeOption rows; "0" = none; null when one isn't the product's. */
    private static JsonArray options(Data d, JsonObject p, String attr) {
        JsonArray chosen = new JsonArray();
        if (attr.equals("0")) {
            return chosen;
        }
        for (String pair : attr.split("-")) {
            String[] ao = pair.split(":");
            JsonObject a = d.attributes.get(ao[0]);
            if (ao.length != 2 || a == null || !s(a, "product_id").equals(s(p, "id"))) {
                return null;
            }
            JsonObject option = null;
            for (JsonElement o : a.getAsJsonArray("options")) {
                if (s(o.getAsJsonObject(), "id").equals(ao[1])) {
                    option = o.getAsJsonObject();
                }
            }
            if (option == null) {
                return null;
            }
            chosen.add(obj("attribute_id", s(a, "id"), "attribute_name", s(a, "attribute_name"),
                    "option_id", s(option, "id"), "option_name", s(option, "option_name"), "price", s(option, "price")));
        }
        return chosen;
    }
}
