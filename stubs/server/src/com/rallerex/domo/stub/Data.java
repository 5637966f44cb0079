// Stand-in for the app's backend: the in-memory data of the stand-in server and the lookups shared by its handlers.
package com.rallerex.domo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables of JSON rows keyed by id, as loaded from the seed file. A store's id is its merchant's
 * user id. Rows keep every value as a string; handlers convert where a response wants numbers.
 */
final class Data {

    /** Thrown by {@link #caller} when the session takeover rule answers 220. */
    static final class SessionTaken extends RuntimeException {
    }

    static final ZoneId ZONE = ZoneId.of("Asia/Brunei");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The suffixes of a store's week keys (store_open_mon, open_time_mon, close_time_mon …), Monday first. */
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    final Map<String, JsonObject> users;
    final Map<String, JsonObject> stores;
    final Map<String, JsonObject> products;
    final Map<String, JsonObject> posts;
    final Map<String, JsonObject> popups;
    final Map<String, JsonObject> orders;
    final Map<String, JsonObject> addresses;
    final Map<String, JsonObject> districts;
    final Map<String, JsonObject> places;
    final Map<String, JsonObject> couriers;
    final Map<String, JsonObject> trips;
    final Map<String, JsonObject> reservations;
    /** Browsing (StoreBrowseHandlers, MenuHandlers): vendor and menu categories, product attributes with their options,
     * banners, coupons, saved cards, and what the app logs (activity) and reports (post_reports). */
    final Map<String, JsonObject> vendorCategories, menuCategories, attributes, banners, coupons, cards, activity, postReports;
    /** Checkout (CheckoutHandlers, PocketHandlers): delivery methods with their fees, Pocket merchant accounts and payments. */
    final Map<String, JsonObject> deliveryMethods, pocketAccounts, pocketPayments;
    /** Complaint{id, complainer_id, complainee_id, content, date_created, date_updated}. */
    final Map<String, JsonObject> complaints;
    /** The last Pocket link code sent to each user, by user id, until it links the account. */
    final Map<String, String> pocketCodes = new LinkedHashMap<>();
    /** "user id device token" of each session that a later login of that user took over. */
    final Set<String> takenSessions = new HashSet<>();
    /** How far the stand-in's clock runs ahead of the real one (tests move it on). */
    static volatile Duration clockOffset = Duration.ZERO;

    Data(Path seed) {
        String text;
        try {
            text = Files.readString(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No seed time of today ("TODAY hh:mm:ss") lies after now: before the latest of them, all are scaled into the day so far, in order.
        LocalDateTime now = now();
        Matcher stamps = Pattern.compile("TODAY (\\d\\d:\\d\\d:\\d\\d)").matcher(text);
        int latest = stamps.results().mapToInt(m -> LocalTime.parse(m.group(1)).toSecondOfDay()).max().orElse(1);
        double scale = Math.min(1, now.toLocalTime().toSecondOfDay() / (double) latest);
        text = stamps.replaceAll(m -> now.toLocalDate().atStartOfDay()
                .plusSeconds((long) (LocalTime.parse(m.group(1)).toSecondOfDay() * scale)).format(STAMP))
                .replace("TODAY", now.toLocalDate().toString());
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        users = table(root, "users");
        stores = table(root, "stores");
        products = table(root, "products");
        posts = table(root, "posts");
        popups = table(root, "popups");
        orders = table(root, "orders");
        addresses = table(root, "addresses");
        districts = table(root, "districts");
        places = table(root, "places");
        couriers = table(root, "couriers");
        trips = table(root, "trips");
        reservations = table(root, "reservations");
        vendorCategories = table(root, "vendor_categories");
        menuCategories = table(root, "menu_categories");
        attributes = table(root, "attributes");
        banners = table(root, "banners");
        coupons = table(root, "coupons");
        cards = table(root, "cards");
        activity = table(root, "activity");
        postReports = table(root, "post_reports");
        deliveryMethods = table(root, "delivery_methods");
        pocketAccounts = table(root, "pocket_accounts");
        pocketPayments = table(root, "pocket_payments");
        complaints = table(root, "complaints");
    }

    private static Map<String, JsonObject> table(JsonObject root, String name) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        if (root.has(name)) {
            for (JsonElement e : root.getAsJsonArray(name)) {
                rows.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The user whose id is v, else whose login token is v, else whose username is v; or null. */
    JsonObject user(String v) {
        if (v.isEmpty()) {
            return null;
        }
        if (users.containsKey(v)) {
            return users.get(v);
        }
        for (String key : new String[]{"login_token", "username"}) {
            for (JsonObject u : users.values()) {
                if (v.equals(s(u, key))) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * The user named by the body's id field. A body token that differs from the session's and is no
     * other user's is either that of a session another login took over, which throws SessionTaken
     * (the session takeover rule), or the session device's refreshed push token, which it keeps.
     */
    JsonObject caller(JsonObject body, String key) {
        JsonObject u = user(s(body, key));
        String token = s(body, "token");
        if (u != null && !token.isEmpty() && !s(u, "fcm_token").isEmpty()
                && !token.equals(s(u, "fcm_token"))
                && users.values().stream().noneMatch(o -> token.equals(s(o, "fcm_token")))) {
            if (takenSessions.contains(s(u, "id") + " " + token)) {
                throw new SessionTaken();
            }
            u.addProperty("fcm_token", token);
        }
        return u;
    }

    /** The next free numeric id of a table. */
    static String nextId(Map<String, JsonObject> table) {
        int max = 0;
        for (String id : table.keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return String.valueOf(max + 1);
    }

    /** A string value of a row or body; "" when the row, the key or the value is missing. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /**
     * Whether the store is open now: open today, now within today's opening hours, and in none of
     * its closing periods (a weekday's start to end time, or a range of dates).
     */
    static boolean storeOpen(JsonObject store) {
        return storeOpenAt(store, now());
    }

    static boolean storeOpenAt(JsonObject store, LocalDateTime now) {
        String day = DAYS[now.getDayOfWeek().getValue() - 1];
        String time = now.toLocalTime().withNano(0).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String date = now.toLocalDate().toString();
        if (store.has("closing_hours")) {
            for (JsonElement e : store.getAsJsonArray("closing_hours")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "close_date_start").isEmpty() ? s(c, "day").equals(String.valueOf(now.getDayOfWeek().getValue()))
                        && time.compareTo(s(c, "start_time")) >= 0 && time.compareTo(s(c, "end_time")) < 0
                        : date.compareTo(s(c, "close_date_start")) >= 0 && date.compareTo(s(c, "close_date_end")) <= 0) {
                    return false;
                }
            }
        }
        return s(store, "store_open_" + day).equals("1") && time.compareTo(s(store, "open_time_" + day)) >= 0
                && time.compareTo(s(store, "close_time_" + day)) < 0;
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZONE).plus(clockOffset);
    }
}
