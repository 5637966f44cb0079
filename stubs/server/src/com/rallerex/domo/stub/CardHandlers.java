// Stand-in for the app's backend: customers' saved cards (lists, removal, the payment methods offered at checkout) and
// the card processor's web page that adds a card (GET and POST /mybill/add/<user id>, shown in the app's WebView).
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.YearMonth;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;
import static com.rallerex.domo.stub.DomoServer.page;

/**
 * Cards {id, user_id, brand, last4, exp_month, exp_year, bank, type, deleted} (ids from 4 on:
 * the app reads 0-3 as built-in methods, 3 = Pocket). Checkout offers the live cards and Pocket
 * ({id "3", option 1 for customers with a phone number, the Pocket account}). The add-card page
 * stores a card whose number passes the Luhn check and whose expiry has not passed; the brand
 * comes from the first digit.
 */
final class CardHandlers {

    static void register(DomoServer server) {
        server.route("/v6/payments/get", false, CardHandlers::checkoutMethods);
        server.route("/v2/payments/get", true, StoreBrowseHandlers::cards);
        server.route("/v1/payments/getStripeCards", true, StoreBrowseHandlers::cards);
        server.route("/v2/payments/remove", false, CardHandlers::remove);
        server.route("/v1/payments/deleteStripeCard", false, CardHandlers::remove);
        server.route("/mybill/add/", false, CardHandlers::addPage);
    }

    /** CardListResponse {cards: [PaymentCard]}: the caller's live cards, then Pocket. */
    static DomoServer.Reply checkoutMethods(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "customer_id");
        JsonArray cards = new JsonArray();
        for (JsonObject c : d.cards.values()) {
            if (u != null && s(c, "user_id").equals(s(u, "id")) && !s(c, "deleted").equals("1")) {
                JsonObject row = obj("id", s(c, "id"), "brand", s(c, "brand"), "last4", s(c, "last4"), "exp_month", s(c, "exp_month"),
                        "exp_year", s(c, "exp_year"), "bank", s(c, "bank"), "type", s(c, "type"));
                row.addProperty("option", 1);
                cards.add(row);
            }
        }
        if (u != null) {
            JsonObject pocket = obj("id", CheckoutHandlers.POCKET, "brand", "Pocket", "type", "e-wallet");
            pocket.addProperty("option", s(u, "phone_num").isEmpty() ? 0 : 1);
            cards.add(pocket);
        }
        JsonObject reply = new JsonObject();
        reply.add("cards", cards);
        return ok(reply);
    }

    /** Soft-deletes the caller's card stripe_token; 210 when it is not theirs or already gone. */
    static DomoServer.Reply remove(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "customer_id");
        JsonObject c = d.cards.get(s(b, "stripe_token"));
        if (u == null || c == null || !s(c, "user_id").equals(s(u, "id")) || s(c, "deleted").equals("1")) {
            return fail("Card not found");
        }
        c.addProperty("deleted", "1");
        return ok(obj("message", "Card removed"));
    }

    private static DomoServer.Reply form(String user, String error) {
        return page(error.isEmpty() ? 200 : 400, "Add a card", (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form method=\"post\" action=\"/mybill/add/" + user + "\">"
                + "<label>Card number <input name=\"number\" inputmode=\"numeric\" autocomplete=\"cc-number\" required></label>"
                + "<label>Expiry month <input name=\"exp_month\" inputmode=\"numeric\" placeholder=\"MM\" required></label>"
                + "<label>Expiry year <input name=\"exp_year\" inputmode=\"numeric\" placeholder=\"YYYY\" required></label>"
                + "<label>CVC <input name=\"cvc\" inputmode=\"numeric\" required></label>"
                + "<button type=\"submit\">Save card</button></form>");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? n : n * 2 > 9 ? n * 2 - 9 : n * 2;
        }
        return sum % 10 == 0;
    }

    /** GET: the form; POST (a form body): stores the card and says so, or shows the form again with what is wrong. */
    static DomoServer.Reply addPage(Data d, JsonObject b) {
        JsonObject u = d.user(s(b, "path_id"));
        if (u == null) {
            return page(404, "Unknown account", "<p>This link does not belong to an account.</p>");
        }
        if (s(b, "method").equals("GET")) {
            return form(s(u, "id"), "");
        }
        String number = s(b, "number").replaceAll("[ -]", "");
        String month = s(b, "exp_month").trim(), year = s(b, "exp_year").trim();
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return form(s(u, "id"), "Please check the card number.");
        }
        if (!month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12
                || YearMonth.of(Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0), Integer.parseInt(month))
                .isBefore(YearMonth.from(Data.now()))) {
            return form(s(u, "id"), "Please check the expiry date.");
        }
        if (!s(b, "cvc").trim().matches("\\d{3,4}")) {
            return form(s(u, "id"), "Please check the CVC.");
        }
        String brand = switch (number.charAt(0)) {
            case '4' -> "Visa";
            case '2', '5' -> "Mastercard";
            case '3' -> "American Express";
            case '6' -> "Discover";
            default -> "Card";
        };
        String id = String.valueOf(Math.max(4, Integer.parseInt(Data.nextId(d.cards))));
        d.cards.put(id, obj("id", id, "user_id", s(u, "id"), "brand", brand, "last4", number.substring(number.length() - 4),
                "exp_month", String.format("%02d", Integer.parseInt(month)), "exp_year", year.length() == 2 ? "20" + year : year,
                "bank", "", "type", "credit", "deleted", "0"));
        return page(200, "Card added", "<p>" + brand + " **** " + number.substring(number.length() - 4) + " is saved. You can close this page.</p>");
    }
}
