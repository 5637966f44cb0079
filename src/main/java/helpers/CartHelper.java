/*
 * Static helpers over two stores that share no state here: the local cart database, reached
 * through the DatabaseHelper singleton, and the private "Cart" SharedPreferences file. Each call
 * looks both up again through the application context held by the Facebook SDK, so nothing is
 * cached in this class. Store-scoped values use a key prefix plus the merchant id. All writes go
 * through apply(), which updates memory at once and disk later.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.db.DatabaseHelper;

/**
 * Static access to the cart store and to the small values kept in the "Cart" preferences: the
 * per-store values (key, name, image, token; "" until stored), the dine-in status, the address and
 * payment prompt counters and the tutorial flag.
 */
public class CartHelper {

    /**
     * The context comes from the Facebook SDK, not from a caller, so no helper here takes a
     * Context parameter.
     */
    private static Context context() {
        return FacebookSdk.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("Cart", Context.MODE_PRIVATE);
    }

    /** Empties the store's cart: its products and its pending option choices. */
    public static void clearCart(String merchantId) {
        // Both deletes are keyed only by the store id, so carts and pending options of other
        // stores stay.
        DatabaseHelper cart = DatabaseHelper.getInstance(context());
        cart.deleteProductsByStore(merchantId);
        cart.deleteCartTempByStore(merchantId);
    }

    /** Forgets the values kept for the store. */
    public static void clearStore(String merchantId) {
        // Keys are prefix plus id, e.g. "merchant_key_12" for store "12". The dine-in status,
        // counters and tutorial flag are not store-keyed, so they survive this.
        prefs().edit()
                .remove("merchant_key_" + merchantId)
                .remove("merchant_token_" + merchantId)
                .remove("store_name_" + merchantId)
                .remove("image_url_" + merchantId)
                .apply();
    }

    public static String getMerchantKey(String merchantId) {
        return prefs().getString("merchant_key_" + merchantId, "");
    }

    public static String getMerchantToken(String merchantId) {
        return prefs().getString("merchant_token_" + merchantId, "");
    }

    public static String getStoreName(String merchantId) {
        return prefs().getString("store_name_" + merchantId, "");
    }

    public static String getImageUrl(String merchantId) {
        return prefs().getString("image_url_" + merchantId, "");
    }

    /**
     * Defaults to "0" when nothing is stored, unlike the per-store getters, which default to "".
     */
    public static String getDineInStatus() {
        return prefs().getString("dine_in_status", "0");
    }

    public static void setDineInStatus(String status) {
        prefs().edit().putString("dine_in_status", status).apply();
    }

    public static String getUserName() {
        return DatabaseHelper.getInstance(context()).getUser().getUsername();
    }

    /**
     * Returns the stored user's id.
     */
    public static String getToken() {
        return DatabaseHelper.getInstance(context()).getUser().getUserId();
    }

    /** SHA-256 of the value, as 64 hex digits. */
    public static String hash(String value) {
        try {
            // String.valueOf turns null into the text "null", which is then hashed instead of
            // throwing. Signum 1 keeps the digest positive, and %064x left-pads with zeros, so a
            // digest starting with 0x00 still gives 64 digits.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this is rethrown unchecked and callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts at 0 and changes only through the setter; nothing here increments it.
     */
    public static int getAddressCounter() {
        return prefs().getInt("address_counter", 0);
    }

    public static void setAddressCounter(int counter) {
        prefs().edit().putInt("address_counter", counter).apply();
    }

    public static int getPaymentCounter() {
        return prefs().getInt("payment_counter", 0);
    }

    public static void setPaymentCounter(int counter) {
        prefs().edit().putInt("payment_counter", counter).apply();
    }

    public static boolean isTutorialShown() {
        return prefs().getBoolean("tutorial_shown", false);
    }

    public static void markTutorialShown() {
        prefs().edit().putBoolean("tutorial_shown", true).apply();
    }
}
