/*
 * Tests how a merchant's products are added, edited, switched off and deleted, checking the
 * merchant's products tab, the customers' store pages and the product endpoint. The add helper
 * fills the add form from the products tab and returns once the add is confirmed. products
 * switches the home's pager to tab 1 and reads its list, and menu opens a store the way a customer
 * does, from the directory. Menu-type stores are checked on the customer menu, including one
 * registered inside the test. The last test checks that another merchant's edit and delete leave
 * the product unchanged on the server.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.AppTestSupport.click;
import static com.rallerex.domo.AppTestSupport.type;
import static com.rallerex.domo.activities.merchant.MerchantFlow.awaitToast;
import static com.rallerex.domo.activities.merchant.MerchantFlow.loaded;
import static com.rallerex.domo.activities.merchant.MerchantFlow.next;
import static com.rallerex.domo.activities.merchant.MerchantFlow.pickPicture;
import static com.rallerex.domo.activities.merchant.MerchantFlow.row;
import static com.rallerex.domo.activities.merchant.MerchantFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.BrowsingSupport;
import com.rallerex.domo.CheckoutSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.RegistrationSuccessActivity;
import com.rallerex.domo.activities.common.UserTypeActivity;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.DatabaseHelper;
import app.fragments.MerchantProductsFragment;
import app.ui.fragments.MyProductsFragment;

@RunWith(RobolectricTestRunner.class)
public class MerchantProductsTest {

    /** The products tab of the merchant home. */
    static RecyclerView products(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // After tab 1 is selected, the main looper is idled so the pager attaches the products
        // fragment before the fragment search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyProductsFragment) {
                return loaded(tab.getView().findViewById(R.id.my_recycler_view));
            }
        }
        throw new AssertionError("no products tab");
    }

    private static String name(RecyclerView list, int position) {
        // The cast is unchecked, so the row's product_name view must be a TextView.
        return ((TextView) row(list, position, R.id.product_name)).getText().toString();
    }

    /**
     * The product id is spliced into the JSON unescaped, so it must not contain a quote.
     */
    private static JsonObject product(String id) {
        return AppTestSupport.post("/v1/products/specific/view", "{\"product_id\":\"" + id + "\"}").getAsJsonObject();
    }

    /** The product names on the first menu tab of a store a customer opens from the directory. */
    private static List<String> menu(String store) {
        // The store must open as ViewStoreV2Activity. Only names are returned, so callers check
        // whether a name is present rather than where it is.
        ViewStoreV2Activity page = BrowsingSupport.follow(BrowsingSupport.tapInDirectory(store), ViewStoreV2Activity.class);
        return BrowsingSupport.texts(CheckoutSupport.products(page, MerchantProductsFragment.class), R.id.product_name);
    }

    /** "Add" on the products tab: a picture, the name, description and price, the first type; the form once the product is added. */
    private static ProductAddActivity add(HomeActivity home, String name, String description, String price) {
        // The add button lives in the list's parent view, not in a row. Calling products first
        // also makes sure the tab is showing.
        ProductAddActivity add = tap(home, ((View) products(home).getParent()).findViewById(R.id.toAddProduct), ProductAddActivity.class);
        pickPicture(add, R.id.uploadBtn);
        type(add, R.id.product_name, name);
        type(add, R.id.product_description, description);
        type(add, R.id.product_price, price);
        ((Spinner) add.findViewById(R.id.product_type)).setSelection(1);
        // Spinner entry 1 is the first type. Idling the looper lets the selection be handled
        // before Add is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.add_product);
        awaitToast("Product added");
        // The form is returned so that callers can follow the screen it moves to next.
        return add;
    }

    /** "Add" on the products tab; the new product is listed on the tab and on the store page. */
    @Test
    public void addedProductShowsInTheListAndOnTheStorePage() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        ProductAddActivity add = add(home, "Banana Bread", "Moist loaf with walnuts", "4.5");
        // Bakery had 3 products, so the new one sits last at position 3. Its price "4.5" is shown
        // with two decimals as BND 4.50.
        RecyclerView list = products(next(add, HomeActivity.class));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Banana Bread", name(list, 3));
        assertEquals("BND 4.50", ((TextView) row(list, 3, R.id.price)).getText().toString());
        // The row's id view supplies the product id for the server check. The stored picture name
        // must end with product.jpg.
        assertTrue(product(((TextView) row(list, 3, R.id.id)).getText().toString()).get("picture").getAsString().endsWith("product.jpg"));

        // After the local user is switched to the customer, bakery's store page (merchant 2) lists
        // all 4 products.
        DatabaseHelper.getInstance(home).saveUser("alice", "1", "2");
        ViewStoreNoAttributeV2Activity store = MerchantFlow.start(ViewStoreNoAttributeV2Activity.class,
                new Intent(home, ViewStoreNoAttributeV2Activity.class).putExtra("merchant_id", "2")
                        .putExtra("call_available", "1").putExtra("dine_in_available", "0"));
        assertEquals(4, loaded(store.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    /** For a menu-type store (the add form picks no menu category): the product is on its customers' store page. */
    @Test
    public void productAMenuStoreAddsIsOnItsStorePage() {
        // Noodles adds a product through the same form, and its customers' menu must then list it
        // by name.
        add(MerchantFlow.login("noodles", "noodles123"), "Fish Ball Noodles", "Springy noodles with fish balls", "5");
        assertTrue(menu("Kampong Noodle House").contains("Fish Ball Noodles"));
    }

    /** For a menu-type store that signed up in the app (category 2): its first product is on its customers' menu. */
    @Test
    public void productANewMenuStoreAddsIsOnItsStorePage() {
        HomeActivity home = MerchantFlow.login("noodles", "noodles123");
        // A new merchant account is registered from UserTypeActivity. The category id is typed as
        // plain text into the form.
        UserTypeActivity type = MerchantFlow.start(UserTypeActivity.class,
                new Intent(home, UserTypeActivity.class).putExtra("phone_number", "+6738123460"));
        click(type, R.id.merchantBtn);
        RegistrationActivity register = tap(type, type.findViewById(R.id.submit), RegistrationActivity.class);
        type(register, R.id.store_name, "Mee Sup Haji Kadir");
        type(register, R.id.username, "kadir");
        type(register, R.id.password, "kadir123");
        type(register, R.id.categoryID, "2");
        tap(register, register.findViewById(R.id.register), RegistrationSuccessActivity.class);
        // signIn, not login, is used for the account just registered, and the product is added
        // from the home it reaches.
        add(MerchantFlow.signIn("kadir", "kadir123", HomeActivity.class), "Mee Sup", "Beef noodle soup", "6");
        assertTrue(menu("Mee Sup Haji Kadir").contains("Mee Sup"));
    }

    /** A product's details, edited with a new picture, switched off, then deleted. */
    @Test
    public void productIsEditedSwitchedOffAndDeleted() {
        HomeActivity home = MerchantFlow.login("bakery", "bakery123");
        // Tapping row 0's image opens the edit form for product 1, which is Butter Croissant at
        // 2.50.
        ProductEditActivity edit = tap(home, row(products(home), 0, R.id.product_image), ProductEditActivity.class);
        TextView name = edit.findViewById(R.id.product_name);
        await(() -> "Butter Croissant".contentEquals(name.getText()));
        assertEquals("2.50", ((TextView) edit.findViewById(R.id.product_price)).getText().toString());
        type(edit, R.id.product_name, "Almond Croissant");
        type(edit, R.id.product_price, "3.20");
        // A new picture is picked, so after the update the server's picture name ends with
        // compressed_image.jpg rather than the product.jpg an add leaves.
        pickPicture(edit, R.id.post_image);
        click(edit, R.id.update_product);
        awaitToast("Product edited!");
        HomeActivity back = next(edit, HomeActivity.class);
        assertEquals("Almond Croissant", name(products(back), 0));
        assertTrue(product("1").get("picture").getAsString().endsWith("compressed_image.jpg"));

        // The edit screen is restarted by product id to reach the availability toggle. The click
        // turns Available into Not Available on the server.
        edit = MerchantFlow.start(ProductEditActivity.class, new Intent(home, ProductEditActivity.class).putExtra("product_id", "1"));
        TextView availability = edit.findViewById(R.id.availability_text);
        await(() -> "Available".contentEquals(availability.getText()));
        click(edit, R.id.this_toggle);
        awaitToast("Successfully edited product.");
        assertEquals("Not Available", product("1").get("availability").getAsString());

        // After the delete is confirmed, bakery's products list drops from 3 to 2.
        click(edit, R.id.imDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Product deleted");
        assertEquals(2, products(next(edit, HomeActivity.class)).getAdapter().getItemCount());
    }

    /** Error path: another merchant opening bakery's product can neither edit nor delete it. */
    @Test
    public void anotherMerchantCannotChangeTheProduct() {
        // Noodles opens bakery's product 1 directly by id. It then tries a rename and a confirmed
        // delete, waiting each time until loading is hidden.
        HomeActivity home = MerchantFlow.login("noodles", "noodles123");
        ProductEditActivity edit = MerchantFlow.start(ProductEditActivity.class,
                new Intent(home, ProductEditActivity.class).putExtra("product_id", "1"));
        TextView name = edit.findViewById(R.id.product_name);
        await(() -> "Butter Croissant".contentEquals(name.getText()));
        type(edit, R.id.product_name, "Stolen");
        click(edit, R.id.update_product);
        View loading = edit.findViewById(R.id.loading);
        await(() -> loading.getVisibility() == View.GONE);
        click(edit, R.id.imDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> loading.getVisibility() == View.GONE);

        // The server still holds the original name and availability, so neither request from
        // noodles took effect.
        assertEquals("Butter Croissant", product("1").get("name").getAsString());
        assertEquals("Available", product("1").get("availability").getAsString());
    }
}
