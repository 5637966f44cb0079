// Stand-in for the app's backend: the customer's account (profile edit and picture), the Pocket account link, complaints, push tokens and the privacy-policy page.
package com.rallerex.domo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.fail;
import static com.rallerex.domo.stub.DomoServer.ok;
import static com.rallerex.domo.stub.DomoServer.page;

/**
 * A user with a phone number is a Pocket user; the link code goes to that number by SMS, which
 * the stand-in only writes to the log "Pocket" (as "Pocket link code for <phone>: <code>").
 */
final class AccountHandlers {

    private static final Logger POCKET_SMS = Logger.getLogger("Pocket");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(DomoServer server) {
        server.route("/v2/customers/profile/edit", false, AccountHandlers::editProfile);
        server.route("/v2/users/profile/picture/upload", false, AccountHandlers::uploadPicture);
        server.route("/v1/pocket/link/status", false, AccountHandlers::pocketStatus);
        server.route("/v1/pocket/link/send", false, AccountHandlers::pocketSend);
        server.route("/v1/pocket/link/verify", false, AccountHandlers::pocketVerify);
        server.route("/v1/complaints/submit", false, AccountHandlers::submitComplaint);
        server.route("/v1/complaints/view", true, AccountHandlers::complaints);
        server.route("/v1/notifications/push", false, AccountHandlers::pushToken);
        server.route("/app-user-policy", false, AccountHandlers::policyPage);
    }

    /** Both names are required. */
    static DomoServer.Reply editProfile(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        if (s(b, "first_name").trim().isEmpty() || s(b, "last_name").trim().isEmpty()) {
            return fail("First and last name are required");
        }
        u.addProperty("first_name", s(b, "first_name").trim());
        u.addProperty("last_name", s(b, "last_name").trim());
        return ok(obj("message", "Profile updated"));
    }

    /** The multipart file part profile_pic arrives as its /uploads/ URL; a merchant's is also its store's logo. */
    static DomoServer.Reply uploadPicture(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        if (!s(b, "profile_pic").startsWith("http")) {
            return fail("No picture received");
        }
        u.addProperty("profile_pic", s(b, "profile_pic"));
        if (d.stores.containsKey(s(u, "id"))) {
            d.stores.get(s(u, "id")).addProperty("profile_pic", s(b, "profile_pic"));
        }
        return ok(obj("message", "Profile picture updated"));
    }

    static DomoServer.Reply pocketStatus(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        return ok(obj("is_pocket_user", s(u, "phone_num").isEmpty() ? "0" : "1",
                "is_linked", s(u, "pocket_linked").equals("1") ? "1" : "0"));
    }

    /** A new 6-digit code replaces the last one sent. */
    static DomoServer.Reply pocketSend(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null || s(u, "phone_num").isEmpty()) {
            return fail("No Pocket account for this user");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        d.pocketCodes.put(s(u, "id"), code);
        POCKET_SMS.info("Pocket link code for " + s(u, "phone_num") + ": " + code);
        return ok(obj("message", "Code sent"));
    }

    static DomoServer.Reply pocketVerify(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null || !s(b, "code").equals(d.pocketCodes.get(s(u, "id")))) {
            return fail("Invalid code");
        }
        d.pocketCodes.remove(s(u, "id"));
        u.addProperty("pocket_linked", "1");
        return ok(obj("message", "Pocket account linked"));
    }

    /** The complaint needs a text and a known user on each side. */
    static DomoServer.Reply submitComplaint(Data d, JsonObject b) {
        JsonObject from = d.caller(b, "complainer_id");
        JsonObject about = d.user(s(b, "complainee_id"));
        if (from == null || about == null) {
            return fail("Unknown user");
        }
        if (s(b, "content").trim().isEmpty()) {
            return fail("Please describe your complaint");
        }
        String id = Data.nextId(d.complaints);
        String now = Data.now().format(Data.STAMP);
        d.complaints.put(id, obj("id", id, "complainer_id", s(from, "id"), "complainee_id", s(about, "id"),
                "content", s(b, "content").trim(), "date_created", now, "date_updated", now));
        return ok(obj("message", "Complaint submitted"));
    }

    /** The complaints made about the caller, newest first, under the keys Complaint reads. */
    static DomoServer.Reply complaints(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : d.complaints.values()) {
            if (u != null && s(c, "complainee_id").equals(s(u, "id"))) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Integer.parseInt(s(c, "id"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject from = d.users.get(s(c, "complainer_id"));
            list.add(obj("id", s(c, "id"), "complainer_name", (s(from, "first_name") + " " + s(from, "last_name")).trim(),
                    "compaint", s(c, "content"), "date_created", s(c, "date_created"), "date_updated", s(c, "date_updated")));
        }
        return ok(list);
    }

    /** Keeps the device's Pushy token (new_token) with the user. */
    static DomoServer.Reply pushToken(Data d, JsonObject b) {
        JsonObject u = d.caller(b, "user_id");
        if (u == null) {
            return fail("Unknown user");
        }
        u.addProperty("pushy_token", s(b, "new_token"));
        return ok(obj("message", "Push token updated"));
    }

    /** The privacy-policy page (GET /app-user-policy): what the app keeps of its users. */
    static DomoServer.Reply policyPage(Data d, JsonObject b) {
        return page(200, "Privacy policy", "<p>Domo keeps only what it needs to take and deliver your orders:</p><ul>"
                + "<li>your account: user name, password, name, e-mail and profile picture;</li><li>your phone number;</li>"
                + "<li>the addresses you save;</li><li>your orders, reservations and complaints;</li>"
                + "<li>of each card you add, only its brand and last four digits.</li></ul>");
    }
}
