// Stand-in for the app's backend: users, sessions and profiles.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;

/** Merchants have account_type_id "1", customers "2"; a merchant's store has the merchant's id. */
final class UserHandlers {

    private static final Set<String> SECRET = Set.of("password", "login_token", "fcm_token", "biometric_hash", "pushy_token");

    static void register(DomoServer server) {
        server.route("/v3/users/login", false, UserHandlers::login);
        server.route("/v4/users/login", false, UserHandlers::biometricLogin);
        server.route("/v1/users/logout/", false, UserHandlers::logout);
        server.route("/v1/users/check", false, UserHandlers::check);
        server.route("/v1/users/profile/view", false, UserHandlers::profile);
        server.route("/v2/users/register", false, UserHandlers::register);
        server.route("/v2/merchants/register", false, UserHandlers::registerMerchant);
        server.route("/v1/users/phonenum/check", false, UserHandlers::checkPhone);
        server.route("/v1/users/bio/create/hash", false, UserHandlers::createBioHash);
        server.route("/v1/users/account/change", true, UserHandlers::accounts);
        server.route("/v1/users/password/change", false, UserHandlers::changePassword);
    }

    /** username may also be the email or phone number. */
    static DomoServer.Reply login(Data d, JsonObject b) {
        String name = s(b, "username");
        for (JsonObject u : d.users.values()) {
            if (!name.isEmpty() && (name.equals(s(u, "username")) || name.equals(s(u, "email")) || name.equals(s(u, "phone_num")))
                    && s(u, "password").equals(s(b, "password"))) {
                return ok(session(d, u, b));
            }
        }
        return fail("Invalid username or password");
    }

    static DomoServer.Reply biometricLogin(Data d, JsonObject b) {
        String hash = s(b, "biometric_hash");
        for (JsonObject u : d.users.values()) {
            if (!hash.isEmpty() && hash.equals(s(u, "biometric_hash"))) {
                JsonObject reply = session(d, u, b);
                reply.addProperty("biometric_hash", hash);
                return ok(reply);
            }
        }
        return fail("Biometric login is not set up on this device");
    }

    /** Issues a new login token and remembers the device token the body carries; another device's session is taken over. */
    private static JsonObject session(Data d, JsonObject u, JsonObject b) {
        if (!s(u, "fcm_token").isEmpty() && !s(u, "fcm_token").equals(s(b, "token"))) {
            d.takenSessions.add(s(u, "id") + " " + s(u, "fcm_token"));
        }
        u.addProperty("login_token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("fcm_token", s(b, "token"));
        return account(d, u, "Login successful");
    }

    /** The LoginResponse / BiometricStatusResponse keys of a user. */
    private static JsonObject account(Data d, JsonObject u, String message) {
        return obj("message", message, "user_id", s(u, "id"), "username", s(u, "username"),
                "account_type_id", s(u, "account_type_id"), "token", s(u, "login_token"), "name", name(d, u),
                "profile_pic", s(u, "profile_pic"));
    }

    private static String name(Data d, JsonObject u) {
        JsonObject store = d.stores.get(s(u, "id"));
        return store != null ? s(store, "store_name") : (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    /** Ends the user's session when the body's token is the one it holds. */
    static DomoServer.Reply logout(Data d, JsonObject b) {
        JsonObject u = d.user(s(b, "user_id"));
        if (u == null) {
            return new DomoServer.Reply(210, obj("status", "0"));
        }
        if (s(b, "token").equals(s(u, "fcm_token"))) {
            u.addProperty("login_token", "");
            u.addProperty("fcm_token", "");
        }
        return ok(obj("status", "1"));
    }

    static DomoServer.Reply check(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        return ok(obj("status", u != null && s(u, "status").equals("1") ? "1" : "0"));
    }

    /**
     * One answer for MerchantDetailsResponse and VendorProfile: the user's keys, and for a merchant
     * the store's, with today's hours, the derived store_open and the names some callers read (for
     * a customer, store_name is the username, which the profile screen shows there).
     */
    static DomoServer.Reply profile(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        JsonObject p = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!SECRET.contains(e.getKey())) {
                p.add(e.getKey(), e.getValue());
            }
        }
        JsonObject store = d.stores.get(s(u, "id"));
        if (store != null) {
            store.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            LocalDateTime now = Data.now();
            String day = Data.DAYS[now.getDayOfWeek().getValue() - 1];
            p.addProperty("day", now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            p.addProperty("open_time", s(store, "open_time_" + day));
            p.addProperty("close_time", s(store, "close_time_" + day));
            p.addProperty("store_open", Data.storeOpen(store) ? "1" : "0");
            p.addProperty("service_fee", Double.parseDouble(s(store, "service_fee")));
            p.addProperty("delivery_disabled", Integer.parseInt(s(store, "delivery_disabled")));
        } else {
            p.addProperty("store_name", s(u, "username"));
        }
        p.addProperty("name", name(d, u));
        p.addProperty("logo", s(p, "profile_pic"));
        return ok(p);
    }

    /** A new customer; username, email and phone number must be unused. */
    static DomoServer.Reply register(Data d, JsonObject b) {
        String taken = taken(d, b);
        if (taken != null) {
            return fail(taken);
        }
        JsonObject u = newUser(d, b, "2");
        u.addProperty("first_name", s(b, "first_name"));
        u.addProperty("last_name", s(b, "last_name"));
        u.addProperty("gender", s(b, "gender"));
        return ok(obj("message", "Registration successful", "user_id", s(u, "id")));
    }

    /**
     * A new merchant with a store open 09:00-21:00 every day. The form's one category choice
     * (vendor_category_id) is the store's directory category and its kind of store page
     * (merchant_categories_ids, unless the body names that itself); a menu-type store ("2") gets
     * one menu category, "Menu", for its products.
     */
    static DomoServer.Reply registerMerchant(Data d, JsonObject b) {
        String taken = taken(d, b);
        if (taken != null) {
            return fail(taken);
        }
        JsonObject u = newUser(d, b, "1");
        JsonObject store = obj("id", s(u, "id"), "profile_pic", "", "description", "", "vendor_category", "",
                "merchant_categories_ids", "1", "min_order", "0.00", "prep_time", "30", "service_fee", "0",
                "delivery_disabled", "0", "delivery_available", "1", "self_pickup_available", "1", "dine_in_available", "0",
                "call_available", "0", "pickup_first", "0", "preorder", "0", "next_day", "0", "remark_column", "0", "bank_name", "");
        for (String key : new String[]{"store_name", "phone_num", "address", "email", "bank_id", "bank_account_name",
                "bank_account_num", "company_reg_num", "vendor_category_id"}) {
            store.addProperty(key, s(b, key));
        }
        String chosen = s(b, "merchant_categories_ids").isEmpty() ? s(b, "vendor_category_id") : s(b, "merchant_categories_ids");
        store.addProperty("merchant_categories_ids", chosen.isEmpty() ? "1" : chosen);
        store.addProperty("vendor_category", s(d.vendorCategories.get(s(b, "vendor_category_id")), "category"));
        for (String day : Data.DAYS) {
            store.addProperty("store_open_" + day, "1");
            store.addProperty("open_time_" + day, "09:00:00");
            store.addProperty("close_time_" + day, "21:00:00");
        }
        d.stores.put(s(u, "id"), store);
        if (s(store, "merchant_categories_ids").equals("2")) {
            String id = Data.nextId(d.menuCategories);
            d.menuCategories.put(id, obj("id", id, "merchant_id", s(u, "id"), "category", "Menu", "picture_url", ""));
        }
        return ok(obj("message", "Registration successful"));
    }

    private static String taken(Data d, JsonObject b) {
        if (s(b, "username").isEmpty() || s(b, "password").isEmpty()) {
            return "Username and password are required";
        }
        for (JsonObject u : d.users.values()) {
            if (s(u, "username").equalsIgnoreCase(s(b, "username"))) {
                return "Username is already taken";
            }
            for (String key : new String[]{"email", "phone_num"}) {
                if (!s(b, key).isEmpty() && s(b, key).equalsIgnoreCase(s(u, key))) {
                    return key.equals("email") ? "Email is already registered" : "Phone number is already registered";
                }
            }
        }
        return null;
    }

    private static JsonObject newUser(Data d, JsonObject b, String type) {
        String id = Data.nextId(d.users);
        JsonObject u = obj("id", id, "username", s(b, "username"), "password", s(b, "password"), "first_name", "",
                "last_name", "", "email", s(b, "email"), "phone_num", s(b, "phone_num"), "gender", "", "dob", "",
                "account_type_id", type, "status", "1", "profile_pic", "", "login_token", "", "fcm_token", "",
                "biometric_hash", "");
        d.users.put(id, u);
        return u;
    }

    static DomoServer.Reply checkPhone(Data d, JsonObject b) {
        String phone = s(b, "phone_num");
        if (phone.isEmpty()) {
            return fail("Phone number is required");
        }
        for (JsonObject u : d.users.values()) {
            if (phone.equals(s(u, "phone_num"))) {
                return fail("Phone number is already registered");
            }
        }
        return ok(obj("message", "Phone number is available"));
    }

    /** A new biometric hash for the user with that phone number, accepted by /v4/users/login. */
    static DomoServer.Reply createBioHash(Data d, JsonObject b) {
        String phone = s(b, "phone_num");
        for (JsonObject u : d.users.values()) {
            if (!phone.isEmpty() && phone.equals(s(u, "phone_num"))) {
                String hash = UUID.randomUUID().toString().replace("-", "");
                u.addProperty("biometric_hash", hash);
                JsonObject reply = account(d, u, "Biometric login enabled");
                reply.addProperty("biometric_hash", hash);
                return ok(reply);
            }
        }
        return fail("No account has this phone number");
    }

    /** The accounts logged in on the device whose token the body carries. */
    static DomoServer.Reply accounts(Data d, JsonObject b) {
        JsonArray list = new JsonArray();
        String token = s(b, "token");
        for (JsonObject u : d.users.values()) {
            if (!token.isEmpty() && token.equals(s(u, "fcm_token"))) {
                JsonObject store = d.stores.get(s(u, "id"));
                list.add(obj("user_id", s(u, "id"), "account_type_id", s(u, "account_type_id"), "username", s(u, "username"),
                        "store_name", store == null ? "" : s(store, "store_name"), "profile_pic", s(u, "profile_pic")));
            }
        }
        return ok(list);
    }

    static DomoServer.Reply changePassword(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        if (!s(u, "password").equals(s(b, "current_password"))) {
            return fail("Current password is incorrect");
        }
        if (s(b, "new_password").isEmpty() || !s(b, "new_password").equals(s(b, "new_password_confirm"))) {
            return fail("New passwords do not match");
        }
        u.addProperty("password", s(b, "new_password"));
        return ok(obj("message", "Password changed"));
    }
}
