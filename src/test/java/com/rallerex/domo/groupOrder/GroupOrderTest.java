/*
 * Tests group orders as alice: a group made on CreateGroup is listed by the groupOrder screen and
 * opens its details, and the details screen counts members and looks up phone numbers to add one.
 * The tests reach straight into the activities' fields, such as the spinner, the list and
 * loadingHelper's dialog views, instead of finding views by id. The second test creates its group
 * by calling GroupOrderApi through Retrofit at the test base URL before opening the details.
 */
package com.rallerex.domo.groupOrder;

import static com.rallerex.domo.AppTestSupport.await;
import static com.rallerex.domo.BrowsingSupport.clickText;
import static com.rallerex.domo.BrowsingSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.rallerex.domo.AppTestSupport;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.DatabaseHelper;
import requests.GroupCreateRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import services.GroupOrderApi;

@RunWith(RobolectricTestRunner.class)
public class GroupOrderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        AppTestSupport.reset();
        DatabaseHelper.getInstance(context).saveUser("alice", "1", "2");
    }

    @Test
    public void createdGroupIsListedAndOpensItsDetails() {
        CreateGroup create = Robolectric.buildActivity(CreateGroup.class).setup().get();
        create.groupNameInput.setText("Office");
        // Waits for the delivery-location spinner's adapter, whose selected item the listed row
        // must show later.
        await(() -> create.deliveryLocationSpinner.getAdapter() != null);
        create.cutoffTimeView.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's positive button applies 11:30, which the listed row later shows as "11:30".
        picker.updateTime(11, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save handler is called directly with a null view.
        create.clickSaveGroup(null);
        // Waits until loadingHelper's message dialog is showing before the list is opened.
        await(() -> create.loadingHelper.messageDialog != null && create.loadingHelper.messageDialog.isShowing());

        groupOrder list = Robolectric.buildActivity(groupOrder.class,
                new Intent(context, groupOrder.class).putExtra("merchant_id", "2")).setup().get();
        await(() -> list.groupList.getAdapter() != null && list.groupList.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the list 480 by 800, so
        // its first row gets a view holder.
        list.groupList.measure(0, 0);
        list.groupList.layout(0, 0, 480, 800);
        View row = list.groupList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("11:30", ((TextView) row.findViewById(R.id.tvCutoffTime)).getText().toString());
        // The selected item is compared through equals with the row's String, so it matches only
        // if the spinner holds strings.
        assertEquals(create.deliveryLocationSpinner.getSelectedItem(), ((TextView) row.findViewById(R.id.tvDeliLocation)).getText().toString());
        list.groupList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llDetails).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The new group is id "1", and the merchant id is passed on from the list's own extra.
        assertEquals("1", opened.getStringExtra("groupId"));
        assertEquals("2", opened.getStringExtra("merchant_id"));
    }

    @Test
    public void detailsListMembersAndAddOneByPhone() throws Exception {
        // The group is created synchronously through the API before the screen opens, so it exists
        // when the details load; the base URL comes from the base_url_test string.
        new Retrofit.Builder().baseUrl(context.getString(R.string.base_url_test))
                .addConverterFactory(GsonConverterFactory.create()).build().create(GroupOrderApi.class)
                .createGroup(new GroupCreateRequest(context, "Office", "Friday lunch", "1", "12:0", "")).execute();
        GroupOrderDetails details = Robolectric.buildActivity(GroupOrderDetails.class,
                new Intent(context, GroupOrderDetails.class).putExtra("groupId", "1").putExtra("merchant_id", "2")).setup().get();
        // One member and no orders yet.
        await(() -> details.memberCountView.getText().toString().equals("Members(1)"));
        await(() -> details.noOrderImage.getVisibility() == View.VISIBLE);

        details.clickAddMember(null);
        details.loadingHelper.phoneInput.setText("7222222");
        // Typing a number starts a lookup; 7222222 is Ben's, shown in the member layout.
        await(() -> details.loadingHelper.statusText.getText().toString().equals("Ben is in the group."));
        assertEquals(View.VISIBLE, details.loadingHelper.memberLayout.getVisibility());

        details.loadingHelper.phoneInput.setText("7999999");
        // An unknown number switches the action button to the invite label and hides the member
        // layout.
        await(() -> details.loadingHelper.actionButton.getText().toString().equals(context.getString(R.string.send_invite_btn)));
        assertEquals(View.GONE, details.loadingHelper.memberLayout.getVisibility());

        // Adding Ben reopens the screen, whose Start order still opens the group's store.
        details.loadingHelper.phoneInput.setText("7222222");
        // Typing Ben's number again brings back the add label.
        await(() -> details.loadingHelper.actionButton.getText().toString().equals(context.getString(R.string.add_btn)));
        details.loadingHelper.actionButton.performClick();
        GroupOrderDetails reopened = follow(shadowOf(details).getNextStartedActivity(), GroupOrderDetails.class);
        // clickText finds the Start order view by its label under the decor view.
        clickText(reopened.getWindow().getDecorView(), context.getString(R.string.start_order));
        Intent store = shadowOf(reopened).getNextStartedActivity();
        assertEquals(ViewStoreV2Activity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("merchant_id"));
    }
}
