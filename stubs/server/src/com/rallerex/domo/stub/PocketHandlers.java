// Stand-in for the Pocket e-wallet payment gateway (pocket_url): payment ids, the request hash, payments with their
// encrypted QR payload, and the payment status the app polls. It answers unpaid until the wallet confirms.
package com.rallerex.domo.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.rallerex.domo.stub.Data.money;
import static com.rallerex.domo.stub.Data.obj;
import static com.rallerex.domo.stub.Data.s;
import static com.rallerex.domo.stub.DomoServer.ok;

/**
 * A merchant account (table pocket_accounts: api_key, salt, qr_password) asks for a payment id,
 * has its request hashed (SHA-256 of salt, order id, amounts, discount and order info) and creates
 * the payment with that hash. A payment (table pocket_payments) {id, account_id, order_ref,
 * order_info "<store> - ORDER ID <order>", amount (cents), status_id "0" unpaid / "1" paid}. Its QR
 * payload is "version<eq>1<and>command<eq>payfixqr<and>orderRef<eq>…<and>amount<eq>…", space-padded
 * to whole blocks, AES/CBC/NoPadding with the account's qr_password as key and a zero IV, Base64.
 * Nothing here marks a payment paid: only the wallet does, which test code plays (CheckoutSupport.payPocket).
 */
final class PocketHandlers {

    static void register(DomoServer server) {
        server.route("/payments/getNewOrderId", false, PocketHandlers::newId);
        server.route("/payments/hash", false, (d, b) -> account(d, b) == null ? refused() : ok(obj("hashed_data", hash(b))));
        server.route("/payments/create", false, PocketHandlers::create);
        server.route("/payments/status", false, PocketHandlers::status);
    }

    private static JsonObject account(Data d, JsonObject b) {
        return d.pocketAccounts.values().stream().filter(a -> s(a, "api_key").equals(s(b, "api_key"))
                && s(a, "salt").equals(s(b, "salt"))).findFirst().orElse(null);
    }

    private static DomoServer.Reply refused() {
        return new DomoServer.Reply(401, obj("message", "Unknown merchant account"));
    }

    /** The account's payment order_id, or null. */
    private static JsonObject payment(Data d, JsonObject account, JsonObject b) {
        JsonObject p = d.pocketPayments.get(s(b, "order_id"));
        return p != null && s(p, "account_id").equals(s(account, "id")) ? p : null;
    }

    /** NewIdResponse: a new payment id for the account. */
    static DomoServer.Reply newId(Data d, JsonObject b) {
        JsonObject a = account(d, b);
        if (a == null) {
            return refused();
        }
        String id = Data.nextId(d.pocketPayments);
        d.pocketPayments.put(id, obj("id", id, "account_id", s(a, "id"), "status_id", "0"));
        JsonObject reply = new JsonObject();
        reply.addProperty("new_id", Integer.parseInt(id));
        return ok(reply);
    }

    private static String hash(JsonObject b) {
        StringBuilder text = new StringBuilder(s(b, "salt")).append('|').append(s(b, "order_id"));
        for (String key : new String[]{"subamount_1", "subamount_2", "subamount_3", "subamount_4", "subamount_5", "discount", "order_info"}) {
            text.append('|').append(s(b, key));
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int cents(JsonObject b, String key) {
        return s(b, key).isEmpty() ? 0 : Integer.parseInt(s(b, key));
    }

    /** PaymentCreateResponse {order_ref, qr} for an unpaid payment id whose hash matches; 400 otherwise. */
    static DomoServer.Reply create(Data d, JsonObject b) {
        JsonObject a = account(d, b);
        JsonObject p = a == null ? null : payment(d, a, b);
        if (p == null || !s(p, "order_ref").isEmpty() || !hash(b).equals(s(b, "hashed_data"))) {
            return new DomoServer.Reply(400, obj("message", "Invalid payment request"));
        }
        int amount = cents(b, "subamount_1") + cents(b, "subamount_2") + cents(b, "subamount_3") + cents(b, "subamount_4")
                + cents(b, "subamount_5") - cents(b, "discount");
        String ref = String.format("PKT%08d", Integer.parseInt(s(p, "id")));
        p.addProperty("order_ref", ref);
        p.addProperty("order_info", s(b, "order_info"));
        p.addProperty("amount", String.valueOf(amount));
        StringBuilder text = new StringBuilder("version<eq>1<and>command<eq>payfixqr<and>orderRef<eq>" + ref + "<and>amount<eq>" + amount);
        while (text.length() % 16 != 0) {
            text.append(' ');
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(s(a, "qr_password").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            String qr = Base64.getEncoder().encodeToString(cipher.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return ok(obj("order_ref", ref, "qr", qr));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PaymentStatusResponse of the account's payment order_id (status_id 1 once paid); 404 for an unknown one. */
    static DomoServer.Reply status(Data d, JsonObject b) {
        JsonObject a = account(d, b);
        JsonObject p = a == null ? null : payment(d, a, b);
        if (p == null) {
            return new DomoServer.Reply(404, obj("message", "Unknown payment"));
        }
        JsonObject reply = obj("method", "pocket", "order_ref", s(p, "order_ref"),
                "final_amount", money(Integer.parseInt(s(p, "amount").isEmpty() ? "0" : s(p, "amount")) / 100.0));
        reply.addProperty("status_id", Integer.parseInt(s(p, "status_id")));
        return ok(reply);
    }

    /** Whether a paid payment names this order in its order info. */
    static boolean paid(Data d, JsonObject order) {
        return d.pocketPayments.values().stream().anyMatch(p -> s(p, "status_id").equals("1")
                && s(p, "order_info").endsWith("ORDER ID " + s(order, "id")));
    }
}
