package com.rallerex.domo;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tapInDirectory;
import static com.rallerex.domo.BrowsingSupport.textsUnder;
import static com.rallerex.domo.BrowsingSupport.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.stub.DomoServer;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.fragments.MerchantProductsFragment;
import app.fragments.StoreProductsFragment;

/** Screen helpers for the checkout tests: filling a store's local cart and tapping Order, dialogs, the server's orders. */
public final class CheckoutSupport {

    private CheckoutSupport() {
    }

    /** The product list of the store page's first menu tab, once the tabs (from the server) and its products are there. */
    public static RecyclerView products(FragmentActivity store, Class<? extends Fragment> type) {
        ViewPager pager = store.findViewById(R.id.view_pager);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            pager.setCurrentItem(1);
            layOut(pager);
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (list[0] == null && type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.my_recycler_view);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Adds the product to the open store page's cart with its first options, tapping + that many times. */
    public static void add(RecyclerView list, String product, int taps) {
        touch(list, R.id.product_name, product, R.id.linearLayout4);
        Dialog add = ShadowDialog.getLatestDialog();
        for (int i = 0; i < taps; i++) {
            add.findViewById(R.id.add).performClick();
        }
        add.findViewById(R.id.add_cart).performClick();
    }

    /** The simple store page the intent names (Sunrise Bakery when none): adds each product once and taps Order; the cart intent. */
    public static Intent bakeryOrder(Intent page, String... products) {
        ViewStoreNoAttributeV2Activity store = follow(page, ViewStoreNoAttributeV2Activity.class);
        RecyclerView list = products(store, StoreProductsFragment.class);
        for (String product : products) {
            add(list, product, 1);
        }
        store.findViewById(R.id.go_cart).performClick();
        return awaitStarted(store);
    }

    public static Intent bakeryOrder(String... products) {
        return bakeryOrder(tapInDirectory("Sunrise Bakery"), products);
    }

    /** Kampong Noodle House: Beef Noodle Soup (first options) count times, Order, its two notices; the cart intent. */
    public static Intent noodlesOrder(int count) {
        ViewStoreV2Activity store = follow(tapInDirectory("Kampong Noodle House"), ViewStoreV2Activity.class);
        await(() -> ((android.widget.TextView) store.findViewById(R.id.tvProfileName)).getText().length() > 0);
        add(products(store, MerchantProductsFragment.class), "Beef Noodle Soup", count - 1);
        store.findViewById(R.id.go_cart).performClick();
        clickText(dialog(), "Yes");
        await(() -> textsUnder(dialog()).stream().anyMatch(t -> t.startsWith("A charge of")));
        clickText(dialog(), "Yes");
        return awaitStarted(store);
    }

    /** The latest dialog's window. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits until the latest dialog shows the text. */
    public static void awaitDialog(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && textsUnder(dialog()).stream().anyMatch(t -> t.contains(text)));
    }

    /** Like AppTestSupport.await, moving the main looper's clock on 100 ms a step, for the screens' delayed posts. */
    public static void awaitAdvancing(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    public static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The customer's draft order (status 0) for the store, as the server holds it. */
    public static JsonObject draft(DomoServer server, String merchantId) {
        for (JsonElement e : server.rows("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("status_id").getAsString().equals("0") && o.get("merchant_id").getAsString().equals(merchantId)) {
                return o;
            }
        }
        throw new AssertionError("no draft for " + merchantId);
    }

    /** Through the stand-in alone: alice's order of these products (with these attribute choices), placed by card for delivery to her office; its id. */
    public static String placedDelivery(String productIds, String attributeIds) {
        String id = AppTestSupport.post("/v4/orders/price", "{\"customer_id\":\"1\",\"product_ids\":\"" + productIds
                + "\",\"attribute_ids\":\"" + attributeIds + "\"}").getAsJsonObject().get("order_id").getAsString();
        AppTestSupport.post("/v14/orders/place", "{\"customer_id\":\"1\",\"order_id\":\"" + id
                + "\",\"stripe_token\":\"4\",\"delivery_method_id\":\"1\",\"address_id\":\"2\"}");
        return id;
    }

    /** The server's order row. */
    public static JsonObject order(DomoServer server, String id) {
        for (JsonElement e : server.rows("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The Pocket wallet confirms the payment with this order reference (the stand-in itself leaves every payment unpaid). */
    @SuppressWarnings("unchecked")
    public static void payPocket(DomoServer server, String orderRef) {
        synchronized (server) {
            try {
                Field data = DomoServer.class.getDeclaredField("data");
                data.setAccessible(true);
                Object held = data.get(server);
                Field payments = held.getClass().getDeclaredField("pocketPayments");
                payments.setAccessible(true);
                ((Map<String, JsonObject>) payments.get(held)).values().stream()
                        .filter(p -> p.has("order_ref") && p.get("order_ref").getAsString().equals(orderRef)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(orderRef)).addProperty("status_id", "1");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
