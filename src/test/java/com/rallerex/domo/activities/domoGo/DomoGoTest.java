/*
 * Exercises DomoGo delivery booking screen by screen: services and options, pickup form, drop-off
 * form, payment, checkout and the order list, plus deleting and adding addresses and a refusal
 * while the merchant is closed. Most tests open a screen directly with the extras the previous
 * screen would pass, built by pickupForm, pickedUp and paymentScreen. They then check the extras
 * it hands on or the order the server holds. order reads the server's orders rows, and tearDown
 * clears the system property one test sets.
 */
package com.rallerex.domo.activities.domoGo;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.awaitStarted;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static com.rallerex.domo.BrowsingSupport.layOut;
import static com.rallerex.domo.BrowsingSupport.open;
import static com.rallerex.domo.BrowsingSupport.row;
import static com.rallerex.domo.BrowsingSupport.tapInDirectory;
import static com.rallerex.domo.BrowsingSupport.texts;
import static com.rallerex.domo.BrowsingSupport.textsUnder;
import static com.rallerex.domo.BrowsingSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.DineInTest;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.activities.domoV2.UserCartV2Activity;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.activities.user.AddressBookTest;
import com.rallerex.domo.activities.user.MyOrdersTest;
import com.rallerex.domo.stub.DomoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import app.db.DatabaseHelper;
import app.fragments.MerchantCategoryProductsFragment;

/** Booking a DomoGo delivery, from its services to the placed booking in My orders. */
@RunWith(RobolectricTestRunner.class)
public class DomoGoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The handle reset returns, used to read stored rows and, in one test, to reset data between
     * two forms.
     */
    private DomoServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.reset();
        DatabaseHelper.getInstance(app).saveUser("alice", "1", "2");
    }

    @After
    public void tearDown() {
        // Clears the spinner property the address test sets, so every other test keeps
        // Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * A missing id fails with a NullPointerException and a view that is not a TextView with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scans every order row and keeps the last one in the server's row order whose merchant_id
     * matches; returns null if none does.
     */
    private JsonObject order(String merchantId) {
        JsonObject found = null;
        for (JsonElement e : server.rows("orders")) {
            if (e.getAsJsonObject().get("merchant_id").getAsString().equals(merchantId)) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** DomoGo's services with their options; the chosen one leads to the pickup form; the cart button prices it. */
    @Test
    public void servicesWithOptionsLeadToThePickupFormAndArePriced() {
        // The services screen is reached by tapping the DomoGo Delivery entry in the directory.
        DeliveryFormServicesActivity services = follow(tapInDirectory("DomoGo Delivery"), DeliveryFormServicesActivity.class);
        ViewPager pager = services.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        // Page 1 is selected and laid out so its fragment has a view. The list is then taken from
        // the MerchantCategoryProductsFragment found among the attached fragments, the last one if
        // there are several.
        pager.setCurrentItem(1);
        layOut(pager);
        RecyclerView list = null;
        for (Fragment f : services.getSupportFragmentManager().getFragments()) {
            if (f instanceof MerchantCategoryProductsFragment) {
                list = f.getView().findViewById(R.id.my_recycler_view);
            }
        }
        // Copied into an effectively final local so the lambda can read it.
        RecyclerView menu = list;
        await(() -> menu.getAdapter() != null);
        assertEquals(List.of("Parcel Delivery", "Food Delivery"), texts(menu, R.id.product_name));
        touch(menu, R.id.product_name, "Parcel Delivery", R.id.linearLayout4);
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView attributes = add.findViewById(R.id.rvAttributes);
        layOut(attributes);
        // For each wanted option, every attribute group is searched and the option clicked where
        // it is listed. That group is laid out again so its rows show the choice.
        for (String option : new String[]{"Large", "Express"}) {
            for (int i = 0; i < attributes.getChildCount(); i++) {
                RecyclerView options = attributes.getChildAt(i).findViewById(R.id.options);
                if (texts(options, R.id.option_name).contains(option)) {
                    row(options, R.id.option_name, option).performClick();
                    layOut(options);
                }
            }
        }
        add.findViewById(R.id.add_cart).performClick();
        Intent pickup = shadowOf(services).getNextStartedActivity();
        assertEquals(DeliveryFormPickupActivity.class.getName(), pickup.getComponent().getClassName());
        // Parcel Delivery is product 9, the chosen options arrive as the attribute string
        // 5:10-6:12, and max_hours is 24; pickupForm stores that same attribute string in the
        // cart.
        assertEquals(List.of("9", "5:10-6:12", "24"), List.of(pickup.getStringExtra("product_ids"),
                pickup.getStringExtra("attribute_ids"), pickup.getStringExtra("max_hours")));

        services.findViewById(R.id.go_cart).performClick();
        assertEquals(UserCartV2Activity.class.getName(), awaitStarted(services).getComponent().getClassName());
        // Pressing the cart button leaves an order for merchant 23593 whose first line is priced
        // 12.00.
        assertEquals("12.00", order("23593").getAsJsonArray("lines").get(0).getAsJsonObject().get("price").getAsString());
    }

    /** The pickup form as the services screen opens it, after Parcel Delivery (Large, Express) went into the cart. */
    private DeliveryFormPickupActivity pickupForm() {
        // Puts product 9 with those attribute ids into the local cart for merchant 23593 before
        // opening the form, matching what the services screen leaves behind.
        DatabaseHelper.getInstance(app).insertProduct("9", "23593", "5:10-6:12", "");
        return open(DeliveryFormPickupActivity.class, new Intent().putExtra("product_ids", "9").putExtra("attribute_ids", "5:10-6:12")
                .putExtra("customer_id", "1").putExtra("merchant_id", "23593").putExtra("merchant", "domoGo").putExtra("preorder", "0")
                .putExtra("pickup_first", "0").putExtra("prep_id", "0").putExtra("original_order_id", "0").putExtra("max_hours", "24"));
    }

    /** The pickup form lists alice's addresses; the chosen one, the date, time and instructions go on to the drop-off form. */
    @Test
    public void pickupFormTakesAddressTimeAndInstructions() {
        DeliveryFormPickupActivity form = pickupForm();
        // The form is used only after next is visible and the address list has an adapter, because
        // both appear after setup.
        await(() -> form.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        RecyclerView addresses = form.findViewById(R.id.rvDelivery);
        await(() -> addresses.getAdapter() != null);
        row(addresses, R.id.address_name, "Office").performClick();
        layOut(addresses);
        AppTestSupport.type(form, R.id.instructions, "Ring the bell");
        form.findViewById(R.id.next).performClick();
        Intent dropOff = shadowOf(form).getNextStartedActivity();
        assertEquals(DeliveryFormDropOffActivity.class.getName(), dropOff.getComponent().getClassName());
        // Office (id 2) becomes the pickup and the instructions pass through. Date and time are
        // never typed, so only their format is checked.
        assertEquals(List.of("2", "Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan", "Ring the bell", "24"),
                List.of(dropOff.getStringExtra("pickup_address_id"), dropOff.getStringExtra("pickup_address"),
                        dropOff.getStringExtra("pickup_instructions"), dropOff.getStringExtra("max_hours")));
        assertTrue(dropOff.getStringExtra("pickup_date").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(dropOff.getStringExtra("pickup_time").matches("\\d\\d:\\d\\d:00"));
    }

    /** The extras the pickup form hands on: Office as the pickup point, today. */
    private static Intent pickedUp(Intent intent) {
        return intent.putExtra("address_id", "2").putExtra("merchant_id", "23593").putExtra("pickup_time", "15:00:00")
                .putExtra("pickup_date", "2030-01-02").putExtra("preorder", "0").putExtra("max_hours", "24")
                .putExtra("pickup_address_id", "2").putExtra("pickup_address", "Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan")
                .putExtra("pickup_instructions", "Ring the bell");
    }

    /** The drop-off form takes alice's Office, the receiver and instructions, and hands everything on to payment. */
    @Test
    public void dropOffFormTakesAddressAndReceiver() {
        DeliveryFormDropOffActivity form = open(DeliveryFormDropOffActivity.class, pickedUp(new Intent()));
        await(() -> form.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        RecyclerView addresses = form.findViewById(R.id.rvDelivery);
        await(() -> addresses.getAdapter() != null);
        row(addresses, R.id.address_name, "Office").performClick();
        layOut(addresses);
        AppTestSupport.type(form, R.id.name, "Ben Lim");
        AppTestSupport.type(form, R.id.contact, "+6738123456");
        AppTestSupport.type(form, R.id.email, "ben@example.com");
        AppTestSupport.type(form, R.id.instructions, "Leave at the door");
        form.findViewById(R.id.next).performClick();
        Intent payment = shadowOf(form).getNextStartedActivity();
        assertEquals(DeliveryFormPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The receiver fields and Office as drop-off are added, while the pickup id, date and time
        // from pickedUp pass through unchanged.
        assertEquals(List.of("2", "Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan", "Ben Lim", "+6738123456",
                        "ben@example.com", "Leave at the door", "2", "2030-01-02", "15:00:00"),
                List.of(payment.getStringExtra("dropoff_address_id"), payment.getStringExtra("delivery_address"),
                        payment.getStringExtra("receiver_name"), payment.getStringExtra("receiver_phone_num"),
                        payment.getStringExtra("receiver_email"), payment.getStringExtra("delivery_instructions"),
                        payment.getStringExtra("pickup_address_id"), payment.getStringExtra("pickup_date"),
                        payment.getStringExtra("pickup_time")));
        assertTrue(payment.getStringExtra("delivery_date").matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    /** Deleting an address in the pickup or drop-off form reloads its list there; the next address is then the one handed on. */
    @Test
    public void deletingAnAddressInAFormReloadsItsList() {
        // In the pickup form Office is deleted, leaving Home (id 1). The server is then reset so
        // the drop-off form again starts with both, and there Home is deleted, leaving Office (id
        // 2).
        deleteAndGoOn(pickupForm(), "Office", "Home", "pickup_address_id", "1");
        server.reset();
        deleteAndGoOn(open(DeliveryFormDropOffActivity.class, pickedUp(new Intent())), "Home", "Office", "dropoff_address_id", "2");
    }

    /** Deletes the named address in a form, which then lists only the one left and hands on its id as the given extra. */
    private static void deleteAndGoOn(android.app.Activity form, String name, String left, String extra, String id) {
        RecyclerView addresses = form.findViewById(R.id.rvDelivery);
        await(() -> addresses.getAdapter() != null);
        // The adapter object is kept so the wait can tell when the list has been reloaded with a
        // new adapter, not just changed in place.
        RecyclerView.Adapter<?> before = addresses.getAdapter();
        row(addresses, R.id.address_name, name).findViewById(R.id.delete_btn).performClick();
        AddressBookTest.tapDialogButton(ShadowDialog.getLatestDialog(), "CONFIRM");
        await(() -> addresses.getAdapter() != before);
        assertEquals(List.of(left), texts(addresses, R.id.address_name));
        // Deleting must not navigate away; only the later tap on next starts the following screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.next).performClick();
        assertEquals(id, shadowOf(form).getNextStartedActivity().getStringExtra(extra));
    }

    /** The payment screen as the drop-off form opens it (Home, receiver Ben), with the service in the cart. */
    private DeliveryFormPaymentActivity paymentScreen() {
        DatabaseHelper.getInstance(app).insertProduct("9", "23593", "5:10-6:12", "");
        return open(DeliveryFormPaymentActivity.class, new Intent().putExtra("address_id", "1").putExtra("merchant_id", "23593")
                .putExtra("delivery_time", "16:00:00").putExtra("delivery_date", "2030-01-02").putExtra("preorder", "0")
                .putExtra("pickup_time", "15:00:00").putExtra("pickup_date", "2030-01-02").putExtra("pickup_instruction", "Ring the bell")
                .putExtra("delivery_instructions", "Leave at the door").putExtra("dropoff_address_id", "1").putExtra("pickup_address_id", "2")
                .putExtra("receiver_email", "ben@example.com").putExtra("receiver_phone_num", "+6738123456").putExtra("receiver_name", "Ben Lim")
                .putExtra("pickup_address", "Level 3, Kompleks Jalan Sultan, Bandar Seri Begawan")
                .putExtra("delivery_address", "No. 12, Simpang 32, Kampong Kiulap, Bandar Seri Begawan"));
    }

    /** The priced booking with its card chosen, on the checkout screen. */
    private DeliveryFormCheckout checkoutScreen() {
        DeliveryFormPaymentActivity payment = paymentScreen();
        // Next is pressed only after the price shows and the card list is laid out, so the card
        // row exists.
        await(() -> text(payment.getWindow().getDecorView(), R.id.price).equals("BND 13.00"));
        RecyclerView cards = payment.findViewById(R.id.recycler_payment_method);
        await(() -> cards.getAdapter() != null);
        layOut(cards);
        payment.findViewById(R.id.next).performClick();
        return follow(shadowOf(payment).getNextStartedActivity(), DeliveryFormCheckout.class);
    }

    /** The server prices the booking from its service and the two addresses; alice's card is chosen; checkout gets both. */
    @Test
    public void paymentShowsTheServersPriceAndTakesACard() {
        DeliveryFormPaymentActivity screen = paymentScreen();
        await(() -> text(screen.getWindow().getDecorView(), R.id.price).equals("BND 13.00"));
        RecyclerView cards = screen.findViewById(R.id.recycler_payment_method);
        await(() -> cards.getAdapter() != null);
        assertEquals(List.of("Visa   **** 4242"), texts(cards, R.id.card_no));
        assertTrue(((RadioButton) cards.getChildAt(0).findViewById(R.id.radiobutton)).isChecked());
        // By now the payment screen has an order on the server at status 0 with delivery charge
        // 1.00. The BND 13.00 shown equals the 12.00 service price asserted in the services test
        // plus this charge.
        JsonObject booking = order("23593");
        assertEquals(List.of("0", "domogo", "2", "1", "Ben Lim", "Ring the bell", "Leave at the door", "1.00"),
                List.of("status_id", "order_type", "pickup_address_id", "address_id", "receiver_name", "driver_instructions",
                        "comment", "delivery_charge").stream().map(k -> booking.get(k).getAsString()).collect(java.util.stream.Collectors.toList()));

        screen.findViewById(R.id.next).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeliveryFormCheckout.class.getName(), checkout.getComponent().getClassName());
        // Checkout receives the server's own order id, card id 4 and the price string exactly as
        // displayed.
        assertEquals(List.of(booking.get("id").getAsString(), "4", "BND 13.00"), List.of(checkout.getStringExtra("order_id"),
                checkout.getStringExtra("selectedCard"), checkout.getStringExtra("final_price")));
    }

    /** The booking is placed as a DomoGo order with both addresses and the receiver; success opens My orders, which lists it. */
    @Test
    public void checkoutPlacesTheBookingAndMyOrdersListsIt() {
        DeliveryFormCheckout checkout = checkoutScreen();
        View root = checkout.getWindow().getDecorView();
        assertEquals("Ben Lim", text(root, R.id.receiver_name));
        assertEquals("Ring the bell", text(root, R.id.pickup_instructions));

        // Placing moves the same order to status 1 with payment method 4; success is recognised by
        // the HOOORAY! text in the dialog.
        checkout.findViewById(R.id.place_order).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && textsUnder(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("HOOORAY!"));
        JsonObject booking = order("23593");
        assertEquals(List.of("1", "domogo", "2", "1", "Ben Lim", "+6738123456", "4"),
                List.of("status_id", "order_type", "pickup_address_id", "address_id", "receiver_name", "receiver_phone_num",
                        "payment_method_id").stream().map(k -> booking.get(k).getAsString()).collect(java.util.stream.Collectors.toList()));

        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "VIEW ORDER");
        AccountActivitiesActivity orders = follow(awaitStarted(checkout), AccountActivitiesActivity.class);
        // FragmentPagerAdapter tags page fragments android:switcher:<pager id>:<position>, so this
        // finds the first tab's fragment.
        Fragment tab = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        RecyclerView list = tab.getView().findViewById(R.id.my_recycler_view);
        await(() -> list.getAdapter() != null);
        // Six orders are expected: the new booking plus five others the server holds for alice.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Order Received", text(row(list, R.id.merchant_name, "DomoGo Delivery"), R.id.status));
    }

    /** Without an address the form sends to the address book, which opens the map; the address added there is offered when the form is opened again. */
    @Test
    public void addAddressGoesToTheAddressBookAndBack() {
        // Spinners tell their listeners of a selection when laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // register's result becomes bob's stored user id, so the form opens for a user without
        // addresses and shows add_address.
        DatabaseHelper.getInstance(app).saveUser("bob", MyOrdersTest.register("bob"), "2");
        DeliveryFormPickupActivity form = pickupForm();
        await(() -> form.findViewById(R.id.add_address).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.add_address).performClick();
        // Going to the address book also finishes the form.
        assertTrue(form.isFinishing());
        AddressActivity book = follow(shadowOf(form).getNextStartedActivity(), AddressActivity.class);
        // The map is opened from the address book's started intent at latitude 4.8895, longitude
        // 114.9438.
        MapsWithSearchActivity map = AddressBookTest.mapAt(shadowOf(book).getNextStartedActivity(), 4.8895, 114.9438);
        await(() -> text(map.getWindow().getDecorView(), R.id.search).startsWith("Kianggeh Market"));
        map.findViewById(R.id.btnConfirm).performClick();
        AddressActivity added = follow(shadowOf(map).getNextStartedActivity(), AddressActivity.class);
        // Coming back from the map shows a naming popup instead of starting another screen.
        assertNull(shadowOf(added).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.name)).setText("Market stall");
        popup.findViewById(R.id.add).performClick();
        assertEquals(AddressActivity.class.getName(), awaitStarted(added).getComponent().getClassName());

        // A newly opened pickup form must list only the address just added.
        DeliveryFormPickupActivity again = pickupForm();
        await(() -> again.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        RecyclerView addresses = again.findViewById(R.id.rvDelivery);
        await(() -> addresses.getAdapter() != null);
        assertEquals(List.of("Market stall"), texts(addresses, R.id.address_name));
    }

    /** Refused: while DomoGo is closed today, checkout says so and the booking is not placed. */
    @Test
    public void bookingWhileDomoGoIsClosedIsNotPlaced() {
        // Today's weekday in Brunei time as three lowercase letters, for example MONDAY gives mon.
        // This names the store_open_ field that is set to 0 for merchant 23593.
        String today = LocalDate.now(ZoneId.of("Asia/Brunei")).getDayOfWeek().name().substring(0, 3).toLowerCase();
        DineInTest.post("/v3/merchants/profile/edit", "{\"user_id\":\"23593\",\"store_open_" + today + "\":\"0\"}");
        DeliveryFormCheckout checkout = checkoutScreen();
        checkout.findViewById(R.id.place_order).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && textsUnder(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This store is closed now."));
        // The booking stays at status 0, the status it has before it is placed.
        assertEquals("0", order("23593").get("status_id").getAsString());
    }
}
