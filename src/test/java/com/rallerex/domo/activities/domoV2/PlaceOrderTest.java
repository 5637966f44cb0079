/*
 * Walks customer checkout from start to finish: the cart, the pickup-or-delivery screen, the
 * payment screen with its coupon dialog, the place-order check screen, and the dialogs and screens
 * that follow placing an order. Each test starts from an order built by CheckoutSupport and moves
 * on through nextScreen, which follows the intent the previous screen started. Screens load their
 * data in the background, so the tests wait on lists, dialogs and toasts rather than reading them
 * at once. Results are checked both in the server's order rows and in the local cart through
 * countProductsByStore.
 */
package com.rallerex.domo.activities.domoV2;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.AppTestSupport.awaitToast;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.touch;
import static com.rallerex.domo.CheckoutSupport.awaitAdvancing;
import static com.rallerex.domo.CheckoutSupport.awaitDialog;
import static com.rallerex.domo.CheckoutSupport.bakeryOrder;
import static com.rallerex.domo.CheckoutSupport.dialog;
import static com.rallerex.domo.CheckoutSupport.noodlesOrder;
import static com.rallerex.domo.CheckoutSupport.order;
import static com.rallerex.domo.CheckoutSupport.payPocket;
import static com.rallerex.domo.CheckoutSupport.placedDelivery;
import static com.rallerex.domo.CheckoutSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.MyOrders;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.AddressBookTest;
import com.rallerex.domo.activities.user.MyOrdersTest;
import com.rallerex.domo.stub.DomoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.db.DatabaseHelper;

/** Pickup or delivery, payment method and coupon, placing the order, domoXtra, Pocket. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    /**
     * The local database is used to switch the signed-in user and to check that a store's cart is
     * empty after ordering.
     */
    private DatabaseHelper local;
    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
        local = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static <T extends android.app.Activity> T nextScreen(android.app.Activity from, Class<T> type) {
        // awaitStarted waits until the screen has started another activity, and follow brings up
        // that activity as the given type, so each step uses the intent that was really sent.
        return follow(awaitStarted(from), type);
    }

    /** The dialog's list once the dialog shows. */
    private static RecyclerView dialogList(int id) {
        // The latest dialog may already be closed, so it must also be showing, and its list's
        // adapter must be set, meaning its rows have loaded.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(id)).getAdapter() != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static RecyclerView loaded(android.app.Activity screen, int id) {
        // Searching from the decor view finds the list anywhere in the screen's window.
        return loaded(screen.getWindow().getDecorView(), id);
    }

    private static RecyclerView loaded(View root, int id) {
        RecyclerView list = root.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** From the cart's Next to the payment screen of a pickup at the store's one pickup location. */
    private static UserDeliveryMethodV2Activity pickup(UserCartV2Activity cart) {
        // CartTest.next presses the cart's Next, which opens the pickup-or-delivery screen.
        CartTest.next(cart);
        UserPickupInfoV2Activity info = nextScreen(cart, UserPickupInfoV2Activity.class);
        info.findViewById(R.id.radiobutton_pickup).performClick();
        // Choosing pickup shows the store's pickup address; waiting for that text makes sure the
        // location has loaded before Confirm is pressed.
        await(() -> text(info, R.id.addressList).equals("Unit 5, Jalan Gadong, Bandar Seri Begawan"));
        info.findViewById(R.id.confirm).performClick();
        return nextScreen(info, UserDeliveryMethodV2Activity.class);
    }

    /** A delivery order with a listed coupon is placed, listed for both sides, and domoXtra is suggested. */
    @Test
    public void deliveryOrderWithAListedCouponIsPlacedAndListed() {
        // The quantity 2 comes back later as the num of the placed order's first line.
        UserCartV2Activity cart = follow(noodlesOrder(2), UserCartV2Activity.class);
        // The cart first shows an offer dialog, which is dismissed so it does not cover the cart.
        awaitDialog("Free iced lemon tea");
        ShadowDialog.getLatestDialog().dismiss();
        CartTest.next(cart);
        UserPickupInfoV2Activity info = nextScreen(cart, UserPickupInfoV2Activity.class);
        RecyclerView methods = loaded(info, R.id.rvDelivery);
        assertEquals(List.of("Standard delivery", "Express delivery"), texts(methods, R.id.option_name));
        // These are the base prices, before any address is chosen.
        assertEquals(List.of("BND 3.00", "BND 6.00"), texts(methods, R.id.price));
        await(() -> info.findViewById(R.id.confirm_delivery).getVisibility() == View.VISIBLE);
        // Delivery is checked from the start: once alice's address is known, the pickup part and its Confirm stay hidden.
        await(() -> info.findViewById(R.id.add_address).getVisibility() == View.GONE);
        assertEquals(View.GONE, info.findViewById(R.id.ll_start).getVisibility());
        assertFalse(info.findViewById(R.id.confirm).isShown());
        assertTrue(info.findViewById(R.id.confirm_delivery).isShown());
        info.findViewById(R.id.select_deliveryAddress).performClick();
        // One finger on the middle of the row chooses the address.
        RecyclerView addresses = dialogList(R.id.my_recycler_view);
        touch(addresses, row(addresses, R.id.address_name, "Home"));
        awaitDialog("This address is far from the store");
        // Choosing the far address scales both prices by about the same factor: 3.00 becomes 6.26
        // and 6.00 becomes 12.51, both roughly 2.085 times.
        await(() -> texts(methods, R.id.price).equals(List.of("BND 6.26", "BND 12.51")));
        info.findViewById(R.id.confirm_delivery).performClick();

        UserDeliveryMethodV2Activity pay = nextScreen(info, UserDeliveryMethodV2Activity.class);
        assertEquals("1", pay.getIntent().getStringExtra("address_id"));
        // The standard price for the chosen address, 6.26, travels to the payment screen as a
        // double extra.
        assertEquals(6.26, pay.getIntent().getDoubleExtra("selected_del_price", 0), 0.001);
        RecyclerView cards = loaded(pay, R.id.recycler_payment_method);
        // The payment list offers the saved card together with the wallet option.
        assertEquals(List.of("Visa   **** 4242", "Pocket"), texts(cards, R.id.card_no));
        // Choosing a payment method opens the coupon dialog, which lists only this store's coupon.
        touch(cards, R.id.card_no, "Visa   **** 4242", R.id.llParent);
        RecyclerView coupons = dialogList(R.id.rvCoupons);
        assertEquals(List.of("BND 2 off at Kampong Noodle House"), texts(coupons, R.id.tvTitle));
        touch(coupons, R.id.tvTitle, "BND 2 off at Kampong Noodle House", R.id.clCoupon);
        // Apply takes the selected coupon and moves on to the check screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApply).performClick();

        PlaceOrderCheckV2Activity check = nextScreen(pay, PlaceOrderCheckV2Activity.class);
        // Waiting for the final price confirms the check screen has finished pricing before its
        // other labels are read.
        await(() -> text(check, R.id.final_price).equals("BND 15.81"));
        assertEquals("Visa 4242", text(check, R.id.payment_method));
        assertEquals("No. 12, Simpang 32, Kampong Kiulap, Bandar Seri Begawan", text(check, R.id.address));
        check.findViewById(R.id.place_order).performClick();
        // A preparation-time notice must be accepted before the order is sent.
        awaitDialog("Kampong Noodle House needs about 30 minutes to prepare your order.");
        clickText(dialog(), check.getString(R.string.proceed_button));
        // The noodle store's cart, store 3, is emptied only after the order goes through, so an
        // empty cart marks success.
        await(() -> local.countProductsByStore("3") == 0);
        // order() reads the server's row for the order id the check screen holds.
        JsonObject placed = order(server, check.orderId);
        // A status_id of 1 matches the "Order Received" label the lists show later.
        assertEquals("1", placed.get("status_id").getAsString());
        assertEquals("2", placed.getAsJsonArray("lines").get(0).getAsJsonObject().get("num").getAsString());
        assertEquals("6.26", placed.get("delivery_charge").getAsString());
        assertEquals("2.00", placed.get("discount").getAsString());
        assertEquals("1", placed.get("address_id").getAsString());
        // Payment method 4 is the saved Visa card, the same id the coupon test sees as
        // selectedCard.
        assertEquals("4", placed.get("payment_method_id").getAsString());

        // domoXtra: the bakery near the drop-off is suggested; its picture opens its page for an add-on order.
        RecyclerView suggested = dialogList(R.id.RVdomoXtras);
        // Laying out the list creates its child views, so the first suggestion can be clicked.
        layOut(suggested);
        suggested.getChildAt(0).findViewById(R.id.vendorImage).performClick();
        Intent xtra = shadowOf(check).getNextStartedActivity();
        assertEquals(ViewStoreNoAttributeV2Activity.class.getName(), xtra.getComponent().getClassName());
        assertEquals("2", xtra.getStringExtra("merchant_id"));
        // The store page receives the id of the order just placed, so an add-on order can be
        // linked to it.
        assertEquals(check.orderId, xtra.getStringExtra("original_order_id"));
        // Closing the suggestion leads to a dialog whose VIEW ORDER opens the account's order
        // screen.
        clickText(dialog(), "Close");
        clickText(dialog(), "VIEW ORDER");
        AccountActivitiesActivity mine = follow(shadowOf(check).getNextStartedActivity(), AccountActivitiesActivity.class);
        RecyclerView pending = loaded(tab(mine), R.id.my_recycler_view);
        // Each row is joined as name, price and status, so a single contains check finds the new
        // order anywhere among the pending orders.
        List<String> names = texts(pending, R.id.merchant_name), prices = texts(pending, R.id.price), states = texts(pending, R.id.status);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + ", " + prices.get(i) + ", " + states.get(i));
        }
        assertTrue(rows.toString(), rows.contains("Kampong Noodle House, BND 11.00, Order Received"));

        // Signing in as the store's account lets the merchant order list, MyOrders, show the same
        // order from the other side.
        local.saveUser("noodles", "3", "1");
        RecyclerView incoming = loaded(tab(Robolectric.buildActivity(MyOrders.class).setup().get()), R.id.my_recycler_view);
        View row = row(incoming, R.id.order_number, check.orderId);
        assertEquals("Order Received", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
    }

    /** The first tab's view. */
    private static View tab(androidx.fragment.app.FragmentActivity screen) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        // After switching tabs, a layout pass creates the fragment views that the loop below
        // searches.
        layOut(screen.getWindow().getDecorView());
        // The first fragment whose view holds an order list is returned; if none does, the test
        // fails with an AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.my_recycler_view) != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no list tab");
    }

    /** Typed codes are checked; unknown, expired and other stores' coupons are refused. */
    @Test
    public void typedCouponsAreCheckedBeforeThePlaceOrderScreen() {
        // Two different bakery items are ordered for pickup, so the order needs no address.
        UserDeliveryMethodV2Activity pay = pickup(follow(bakeryOrder("Butter Croissant", "Chocolate Muffin"), UserCartV2Activity.class));
        touch(loaded(pay, R.id.recycler_payment_method), R.id.card_no, "Visa   **** 4242", R.id.llParent);
        // Only this store's own coupon is listed here.
        assertEquals(List.of("10% off your bakery order of BND 5 or more"), texts(dialogList(R.id.rvCoupons), R.id.tvTitle));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Cancel moves on without a coupon, so the started intent has no coupon_id.
        assertNull(awaitStarted(pay).getStringExtra("coupon_id"));

        // An unknown code and an expired one get the same toast; the other store's code gets a
        // dialog naming its store instead.
        typeCoupon(pay, "NOPE");
        assertEquals("This coupon is not valid.", awaitToast());
        typeCoupon(pay, "NEWYEAR5");
        assertEquals("This coupon is not valid.", awaitToast());
        typeCoupon(pay, "NOODLE2");
        awaitDialog("This coupon is for Kampong Noodle House only");
        // The lowercase code is still accepted. The discount of 0.55 is 10% of a 5.50 subtotal,
        // which meets the BND 5 minimum.
        typeCoupon(pay, "bakery10");
        Intent check = awaitStarted(pay);
        assertEquals(PlaceOrderCheckV2Activity.class.getName(), check.getComponent().getClassName());
        assertEquals("1", check.getStringExtra("coupon_id"));
        assertEquals(0.55, check.getDoubleExtra("apply_discount", 0), 0.001);
        assertEquals("4", check.getStringExtra("selectedCard"));
        // A pickup order carries address id "0".
        assertEquals("0", check.getStringExtra("address_id"));
    }

    /** Types the code into the coupon popup and taps Use. */
    private static void typeCoupon(UserDeliveryMethodV2Activity pay, String code) {
        // Clearing earlier toasts means awaitToast only sees the toast from this attempt.
        ShadowToast.reset();
        pay.findViewById(R.id.enter_coupon).performClick();
        // The latest dialog is the coupon popup that was just opened by the click above.
        AlertDialog enter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(R.id.code)).setText(code);
        enter.findViewById(R.id.use).performClick();
    }

    /** The delivery-info screen, started as the cart would (its extras), takes an address (no method), and one deleted there leaves its list; the order goes by standard delivery. */
    @Test
    public void deliveryInfoTakesAnAddress() {
        UserCartV2Activity cart = follow(noodlesOrder(2), UserCartV2Activity.class);
        // The delivery-info screen is given the cart's extras, so the test waits until the cart
        // holds its order_id.
        await(() -> cart.getIntent().getStringExtra("order_id") != null);
        UserDeliveryInfoV2Activity info = open(UserDeliveryInfoV2Activity.class, new Intent(cart.getIntent()));
        await(() -> info.findViewById(R.id.confirm).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.select_deliveryAddress).performClick();
        RecyclerView addresses = dialogList(R.id.my_recycler_view);
        row(addresses, R.id.address_name, "Home").findViewById(R.id.delete_btn).performClick();
        AddressBookTest.tapDialogButton(ShadowDialog.getLatestDialog(), "CONFIRM");
        // After the deletion is confirmed, only Office is left in the list and no new screen has
        // started.
        await(() -> texts(addresses, R.id.address_name).equals(List.of("Office")));
        assertNull(shadowOf(info).getNextStartedActivity());
        row(addresses, R.id.address_name, "Office").performClick();
        // Choosing a row writes its full address into the select button's text.
        assertEquals("Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan", text(info, R.id.select_deliveryAddress));
        info.findViewById(R.id.confirm).performClick();
        UserDeliveryMethodV2Activity pay = nextScreen(info, UserDeliveryMethodV2Activity.class);
        assertEquals("2", pay.getIntent().getStringExtra("address_id"));
        // The order id from the cart is carried through the delivery-info screen to the payment
        // screen.
        assertEquals(cart.getIntent().getStringExtra("order_id"), pay.getIntent().getStringExtra("order_id"));
        touch(loaded(pay, R.id.recycler_payment_method), R.id.card_no, "Visa   **** 4242", R.id.llParent);
        // This waits for the coupon dialog, which is then cancelled so the order goes ahead
        // without a coupon.
        dialogList(R.id.rvCoupons);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        PlaceOrderCheckV2Activity check = nextScreen(pay, PlaceOrderCheckV2Activity.class);
        check.findViewById(R.id.place_order).performClick();
        awaitDialog("Kampong Noodle House needs about 30 minutes to prepare your order.");
        clickText(dialog(), check.getString(R.string.proceed_button));
        // The server is polled until the order reaches status 1.
        await(() -> order(server, check.orderId).get("status_id").getAsString().equals("1"));
        // Standard delivery, method 1, to the office address costs 6.37, unlike 6.26 for the home
        // address, so the charge depends on where the order goes.
        assertEquals(List.of("1", "6.37"), List.of(order(server, check.orderId).get("delivery_method_id").getAsString(),
                order(server, check.orderId).get("delivery_charge").getAsString()));
    }

    /** A store page opened from the domoXtra suggestion for alice's order just placed to her office; the add-on rides along with it for BND 1. */
    @Test
    public void domoXtraOrderRidesAlongWithAPendingDelivery() {
        local.saveUser("alice", "1", "2");
        // placedDelivery places the first order and returns its id, which the add-on order must
        // refer back to.
        String first = placedDelivery("4,4", "0,0");
        // This is the intent a suggestion would send: the bakery's page with domo_xtra set and the
        // first order's id.
        Intent page = new Intent().setClass(RuntimeEnvironment.getApplication(), ViewStoreNoAttributeV2Activity.class)
                .putExtra("merchant_id", "2").putExtra("profile_pic", "http://127.0.0.1:18080/uploads/bakery.png")
                .putExtra("preorder", "0").putExtra("pickup_first", "0").putExtra("dine_in_available", "0")
                .putExtra("call_available", "1").putExtra("domo_xtra", "1").putExtra("original_order_id", first);
        UserCartV2Activity cart = follow(bakeryOrder(page, "Butter Croissant", "Butter Croissant"), UserCartV2Activity.class);
        CartTest.next(cart);
        // Because the page was opened as an add-on, Next leads to the add-on payment screen
        // instead of the pickup-or-delivery screen.
        DomoXtraPaymentActivity xtra = nextScreen(cart, DomoXtraPaymentActivity.class);
        assertEquals("domoXtra", text(xtra, R.id.option_name));
        assertEquals("BND 1.00", text(xtra, R.id.price));
        touch(loaded(xtra, R.id.recycler_payment_method), R.id.card_no, "Visa   **** 4242", R.id.llParent);
        xtra.findViewById(R.id.next).performClick();
        PlaceOrderCheckV2Activity check = nextScreen(xtra, PlaceOrderCheckV2Activity.class);
        assertEquals("1", check.getIntent().getStringExtra("domoXtra"));
        // The total is 6.00: the two croissants cost 5.00, as in the pickup test, plus the 1.00
        // add-on fee.
        await(() -> text(check, R.id.final_price).equals("BND 6.00"));
        assertEquals("domoXtra ($1)", text(check, R.id.method));
        check.findViewById(R.id.place_order).performClick();
        // For this order the success dialog comes up directly, with no preparation-time notice
        // before it.
        awaitDialog("Your payment was successful and your order has been placed.");
        JsonObject placed = order(server, check.orderId);
        assertEquals("1", placed.get("status_id").getAsString());
        // Delivery method 3 is the add-on method, charged 1.00 and linked back to the first order.
        assertEquals("3", placed.get("delivery_method_id").getAsString());
        assertEquals("1.00", placed.get("delivery_charge").getAsString());
        assertEquals(first, placed.get("original_order_id").getAsString());
        assertEquals(0, local.countProductsByStore("2"));
    }

    /** A customer without a card adds one from either payment screen; back there, the screen lists it. */
    @Test
    public void cardAddedFromAPaymentScreenIsListedThere() throws Exception {
        // register creates a new customer with no saved card, so the payment screens start with
        // nothing listed.
        String id = MyOrdersTest.register("newbie");
        local.saveUser("newbie", id, "2");
        UserDeliveryMethodV2Activity pay = open(UserDeliveryMethodV2Activity.class, new Intent().putExtra("address_id", "0"));
        addCardFrom(pay, id);
        // Returning from the card list makes the screen start a fresh copy of itself, and that
        // copy's list must load.
        loaded(nextScreen(pay, UserDeliveryMethodV2Activity.class), R.id.recycler_payment_method);

        id = MyOrdersTest.register("newcomer");
        local.saveUser("newcomer", id, "2");
        DomoXtraPaymentActivity xtra = open(DomoXtraPaymentActivity.class, new Intent().putExtra("method_price", "1.00"));
        // With no card saved, the add-on screen hides Next.
        await(() -> xtra.findViewById(R.id.next).getVisibility() == View.GONE);
        addCardFrom(xtra, id);
        DomoXtraPaymentActivity back = nextScreen(xtra, DomoXtraPaymentActivity.class);
        // Once the card is saved, the restarted screen shows Next again.
        await(() -> back.findViewById(R.id.next).getVisibility() == View.VISIBLE);
    }

    /** Taps the screen's add-payment button, saves a card through the card page and comes back. */
    private static void addCardFrom(android.app.Activity screen, String userId) throws Exception {
        screen.findViewById(R.id.add_payment_method).performClick();
        Intent cards = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserViewPaymentMethodsV2Activity.class.getName(), cards.getComponent().getClassName());
        // The card is saved by posting the form straight to the page for this user.
        AppTestSupport.web("http://127.0.0.1:18080//mybill/add/" + userId,
                "number=5555+5555+5555+4444&exp_month=08&exp_year=2031&cvc=123");
        // Delivering a cancelled result simulates coming back from the card list, which prompts
        // the screen to start again.
        shadowOf(screen).receiveResult(cards, android.app.Activity.RESULT_CANCELED, null);
    }

    /** A pickup order paid by Pocket: the payment stays unpaid and the screen waits; once the wallet has it paid the order is placed and the store's cart emptied. */
    @Test
    public void pickupOrderPaidWithPocketWaitsForThePayment() {
        UserDeliveryMethodV2Activity pay = pickup(follow(bakeryOrder("Butter Croissant", "Butter Croissant"), UserCartV2Activity.class));
        touch(loaded(pay, R.id.recycler_payment_method), R.id.card_no, "Pocket", R.id.llParent);
        dialogList(R.id.rvCoupons);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // The controller is kept so that newIntent can later bring the screen back as if returning
        // from the wallet app.
        ActivityController<PlaceOrderCheckV2Activity> controller =
                Robolectric.buildActivity(PlaceOrderCheckV2Activity.class, awaitStarted(pay)).setup();
        PlaceOrderCheckV2Activity check = controller.get();
        await(() -> text(check, R.id.final_price).equals("BND 5.00"));
        assertEquals("Pocket", text(check, R.id.payment_method));
        check.findViewById(R.id.place_order).performClick();

        // The QR decrypts to the payment's reference, which the Pocket app is opened with.
        awaitAdvancing(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(check).getNextStartedActivity();
        // The started intent is aimed at the wallet app's package.
        assertEquals("pocket.com.bn", wallet.getPackage());
        JsonObject payment = server.rows("pocketPayments").get(0).getAsJsonObject();
        // The payment's description joins the store name and the order id.
        assertEquals("Sunrise Bakery - ORDER ID " + check.orderId, payment.get("order_info").getAsString());
        assertTrue(wallet.getDataString().contains("/500/Heydomo/" + payment.get("order_ref").getAsString() + "/"));

        // newIntent brings the screen back; it then shows a payment popup and waits.
        controller.newIntent(new Intent());
        awaitAdvancing(() -> check.paymentPopup != null && check.paymentPopup.isShowing());
        // Letting more than a second pass while the payment is still unpaid shows the popup stays
        // up and nothing starts.
        long polled = System.currentTimeMillis() + 1000;
        awaitAdvancing(() -> System.currentTimeMillis() > polled);
        assertTrue(check.paymentPopup.isShowing());
        assertNull(shadowOf(check).peekNextStartedActivity());
        // Until the payment is made, the order stays at status 0.
        assertEquals("0", order(server, check.orderId).get("status_id").getAsString());

        // payPocket marks the payment as paid on the server, after which the screen places the
        // order and opens its review.
        payPocket(server, payment.get("order_ref").getAsString());
        awaitAdvancing(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(ReviewOrderV2Activity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        JsonObject placed = order(server, check.orderId);
        assertEquals("1", placed.get("status_id").getAsString());
        // Delivery method 2 is pickup, and the cart of store 2 has been emptied.
        assertEquals("2", placed.get("delivery_method_id").getAsString());
        assertEquals("Pocket", placed.get("payment_method").getAsString());
        assertEquals(0, local.countProductsByStore("2"));
    }
}
