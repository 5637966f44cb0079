/*
 * Covers the merchant's orders, products, order-details and customer-care screens, each built
 * directly with Robolectric. setUp first resets the stub server, saves the merchant locally and
 * logs it in on the server. loaded waits for the adapter, then forces a 1080 by 1920 layout so
 * rows exist for findViewHolderForAdapterPosition. The product test follows a disable through its
 * toast, the restart the screen requests and a fresh list.
 */
package com.rallerex.domo.activities.merchant;

import static com.rallerex.domo.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.CustomerCareActivity;
import com.rallerex.domo.models.objects.ProductItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext()).saveUser("bakery", "2", "1");
        assertEquals(200, AppTestSupport.serverLogin("bakery", "bakery123", ""));
    }

    private static RecyclerView loaded(RecyclerView list) {
        await(() -> list.getAdapter() != null);
        // Without this layout no rows are bound, and findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The pending tab lists the store's open order, the billed tab its completed one. */
    @Test
    public void ordersTabsListPendingAndBilledOrders() {
        MyOrders orders = Robolectric.buildActivity(MyOrders.class).setup().get();
        // Each tab fragment holds its own list, and each must show exactly one order.
        for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
            assertEquals(1, loaded(tab.getView().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        }
        // Checked after the loop, so an empty fragment list cannot pass the loop without testing
        // anything.
        assertEquals(2, orders.getSupportFragmentManager().getFragments().size());
    }

    /** The store's products are listed, and "Disable" turns one off and reloads the list. */
    @Test
    public void productListDisablesAProduct() {
        ProductsViewActivity screen = Robolectric.buildActivity(ProductsViewActivity.class).setup().get();
        RecyclerView list = loaded(screen.findViewById(R.id.my_recycler_view));
        assertEquals(3, list.getAdapter().getItemCount());

        // In this row the view with id edit is the one that disables the product, as the toast
        // below confirms.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        assertEquals("Successfully disabled product.", AppTestSupport.awaitToast());
        // The screen restarts itself after the change, and awaitStarted waits for that intent.
        assertEquals(ProductsViewActivity.class.getName(), AppTestSupport.awaitStarted(screen).getComponent().getClassName());
        // A new instance loads again from the server, so row 0 now shows the product as "Not
        // Available".
        RecyclerView reloaded = loaded(Robolectric.buildActivity(ProductsViewActivity.class).setup().get()
                .findViewById(R.id.my_recycler_view));
        assertEquals("Not Available", ((TextView) reloaded.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.availability)).getText().toString());
    }

    /** The order's product lines open on their own screen. */
    @Test
    public void innerOrderDetailsListsThePassedProducts() {
        // Gson accepts the single-quoted JSON; it builds two order lines with empty attribute
        // lists, one with a remark and one without.
        ProductItem2[] lines = new Gson().fromJson("[{'name':'Butter Croissant','price':'2.50','remarks':'Warm please',"
                + "'attributes':[]},{'name':'Chocolate Muffin','price':'3.00','remarks':'','attributes':[]}]", ProductItem2[].class);
        ArrayList<ProductItem2> products = new ArrayList<>(Arrays.asList(lines));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InnerOrderDetailsActivity.class)
                .putExtra("products_list", products);
        InnerOrderDetailsActivity screen = Robolectric.buildActivity(InnerOrderDetailsActivity.class, intent).setup().get();
        RecyclerView list = loaded(screen.findViewById(R.id.rvOrderProducts));
        assertEquals(2, list.getAdapter().getItemCount());
        // The screen adds the "Remarks : " prefix to the remark passed in, which here is "Warm
        // please".
        assertEquals("Remarks : Warm please", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.productRemark)).getText().toString());
    }

    /** Menu: customer care dials the support line. */
    @Test
    public void customerCareDialsSupport() {
        CustomerCareActivity screen = Robolectric.buildActivity(CustomerCareActivity.class).setup().get();
        AppTestSupport.click(screen, R.id.byCall);
        Intent dial = AppTestSupport.awaitStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part of the dial intent's tel URI is the phone number itself.
        assertEquals("+6730000000", dial.getData().getSchemeSpecificPart());
    }
}
