/*
 * Shows a read-only summary of a delivery order handed over through the launching Intent and lets
 * the user confirm it. Pressing place order first asks the v2 server whether the merchant is open
 * for the shown price, then sends a payment request with the selected card and order id, and
 * finally reads the order status to pick between the success and error dialogs. A confirmed order
 * clears this merchant's items from both the cart helper and the local database, then the success
 * dialog moves the user to the account activities screen. The views, intent strings and dialogs
 * are fields set once in onCreate and read later by the network callbacks.
 */
package com.rallerex.domo.activities.domoGo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import api.DomoApi;
import helpers.CartHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AccountActivitiesActivity;
import com.rallerex.domo.activities.user.StoresViewAllActivity;
import com.rallerex.domo.models.requests.MerchantPriceRequest;
import com.rallerex.domo.models.requests.StripePaymentRequest;
import com.rallerex.domo.models.requests.OrderTokenRequest2;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.OrderStatusResponse2;
import com.rallerex.domo.models.responses.StoreOperatingHours;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds every view, intent value and dialog as fields so the nested Retrofit callbacks and click
 * listeners can reach them after onCreate has returned.
 */
public class DeliveryFormCheckout extends AppCompatActivity {

    private ImageView homeButton, arrowRight;
    private TextView totalItemsView, paymentMethodView, orderIdView, finalPriceView, pickupAddressView, pickupTimeView, pickupDateView,pickupInstructionsView, deliveryTimeView,
            deliveryDateView, deliveryAddressView, deliveryInstructionsView, receiverNameView, phoneNumView, emailView;
    private  DatabaseHelper cartManager;
    private Button pleaseWaitButton;
    private Intent intent;
    private Context context;
    private View loadingView;

    private Button placeOrderButton;
    private RecyclerView productsRecycler;
    /**
     * Each string is copied from an intent extra in onCreate and is null when that extra was not
     * supplied; orderId, merchantId and selectedCard are the values later sent to the server.
     */
    private String orderId, pickupTime,pickupDate, deliveryTime, deliveryDate, pickupInstructions, pickupAddressId,dropoffAddressId, receiverName, receiverPhone, receiverEmail, deliveryInstructions,cardName,finalPrice,selectedCard,selectedPayment,pickupAddress,deliveryAddress, merchantId;

    /**
     * Built at the end of onCreate and only shown from network callbacks, which cannot run before
     * a click, so the fields are set by the time they are used.
     */
    private Dialog errorDialog, successDialog,closedDialog;

    //order ID
    //total items
    //payment
    //pickup address
    //delivery address
    //receiver name
    //receiver phone num
    //receiver email
    //productsrecyclerview

    private void checkStoreStatus(String OrderId){
        // Decides the final outcome of an order by asking the base_url server for its status under
        // the current merchantId and the given id. A client is built on each call, and the result
        // always ends in the success dialog, the error dialog, or nothing if the activity is
        // already finishing.
        DomoApi client = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        client.getOrderStatus(new OrderTokenRequest2(getString(R.string.api_key), merchantId,
                OrderId)
        ).enqueue(new Callback<OrderStatusResponse2>() {
            @Override
            public void onResponse(Call<OrderStatusResponse2> call, Response<OrderStatusResponse2> response) {

                // The body is only dereferenced inside the 200 branch, where a parsed status
                // object is expected.
                OrderStatusResponse2 result = response.body();

                if (response.code() == 200) {
                    // The status id arrives as a string and is parsed to an int; a value of 1 or
                    // more counts as placed. For example "3" shows success and clears the cart,
                    // while "0" falls through to the error dialog.
                    int statusId = Integer.parseInt(result.getOrderStatusId());

                    if (statusId > 0) {
                        //success
                        System.out.println(""+response.code());
                        // Showing a dialog on an activity that is finishing would attach a window
                        // to a closing screen, so the dialog is skipped but the cart is still
                        // cleared.
                        if (!DeliveryFormCheckout.this.isFinishing()) {
                            successDialog.show();
                        }


                        //clean db
                        CartHelper.clearCart(merchantId);
                        // The cart lives in two places, the helper and the database, and both are
                        // keyed by merchantId, so both are cleared to keep them in step.
                        cartManager.deleteProductsByStore(merchantId);

                        // Returning here stops the shared errorDialog call at the end of the
                        // method from also firing after a success.
                        return;
                    }else{
                        // A status of 0 or less reaches the shared errorDialog call below unless
                        // the screen is closing.
                        if (DeliveryFormCheckout.this.isFinishing()) {
                            return;
                        }
                    }
                }else{
                    // Any non-200 status reply is handled like a non-positive status: silent if
                    // finishing, otherwise the error dialog.
                    if (DeliveryFormCheckout.this.isFinishing()) {
                        return;
                    }
                }

                errorDialog.show();
            }

            @Override
            public void onFailure(Call<OrderStatusResponse2> call, Throwable t) {
                // A transport failure on the status call is reported with the same error dialog as
                // a bad status.
                if (DeliveryFormCheckout.this.isFinishing()) {
                    return;
                }
                errorDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_form_checkout);
        // Kept as a field so anonymous listeners, where this means the listener, can still build
        // Intents against the activity.
        context = DeliveryFormCheckout.this;
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        cartManager = DatabaseHelper.getInstance(this);
        intent = getIntent();

        View loading = findViewById(R.id.loading);
        // The same loading view is looked up again and hidden, so the summary opens without the
        // spinner; it is shown again only while placing the order.
        loading.setVisibility(View.GONE);

        homeButton = findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        totalItemsView = findViewById(R.id.total_items);
        paymentMethodView = findViewById(R.id.payment_method);
        orderIdView = findViewById(R.id.order_id);
        finalPriceView = findViewById(R.id.final_price);
        pickupAddressView = findViewById(R.id.pickup_address);
        pickupTimeView = findViewById(R.id.pickup_time);
        pickupDateView = findViewById(R.id.pickup_date);
        pickupInstructionsView = findViewById(R.id.pickup_instructions);
        deliveryTimeView = findViewById(R.id.delivery_time);
        deliveryDateView = findViewById(R.id.delivery_date);
        deliveryAddressView = findViewById(R.id.delivery_address);
        deliveryInstructionsView = findViewById(R.id.delivery_instructions);
        receiverNameView = findViewById(R.id.receiver_name);
        phoneNumView = findViewById(R.id.phone_num);
        emailView = findViewById(R.id.email);
        pleaseWaitButton = findViewById(R.id.please_wait);
        arrowRight = findViewById(R.id.arrow_right);
        placeOrderButton = findViewById(R.id.place_order);
        productsRecycler = findViewById(R.id.products_recycler);


        //retrieving intent values
        orderId= intent.getStringExtra("order_id");
        // Extra keys must match the ones the launching screen used; an absent key leaves its field
        // null.
        pickupTime= intent.getStringExtra("pickup_time");
        pickupDate= intent.getStringExtra("pickup_date");
        orderId= intent.getStringExtra("order_id");
        merchantId= intent.getStringExtra("merchant_id");
        deliveryTime= intent.getStringExtra("delivery_time");
        deliveryDate= intent.getStringExtra("delivery_date");
        pickupInstructions= intent.getStringExtra("pickup_instruction");
        pickupAddressId= intent.getStringExtra("pickup_address_id");
        receiverName= intent.getStringExtra("receiver_name");
        receiverPhone= intent.getStringExtra("receiver_phone_num");
        receiverEmail= intent.getStringExtra("receiver_email");
        dropoffAddressId= intent.getStringExtra("dropoff_address_id");
        deliveryInstructions= intent.getStringExtra("delivery_instructions");
        cardName= intent.getStringExtra("card_name");
        selectedPayment= intent.getStringExtra("selectedPayment");
        selectedCard= intent.getStringExtra("selectedCard");
        finalPrice = intent.getStringExtra("final_price");
        pickupAddress= intent.getStringExtra("pickup_address");
        deliveryAddress= intent.getStringExtra("delivery_address");

        //populate views
        orderIdView.setText(orderId);

        // The price shown here is read back from this view and sent as the amount in the
        // store-open check.
        finalPriceView.setText(finalPrice);
        pickupAddressView.setText(pickupAddress);
        pickupTimeView.setText(pickupTime);
        pickupDateView.setText(pickupDate);
        pickupInstructionsView.setText(pickupInstructions);
        deliveryTimeView.setText(deliveryTime);
        deliveryDateView.setText(deliveryDate);
        deliveryAddressView.setText(deliveryAddress);
        deliveryInstructionsView.setText(deliveryInstructions);
        emailView.setText(receiverEmail);
        phoneNumView.setText(receiverPhone);
        receiverNameView.setText(receiverName);
        // The label joins the card name and payment type with a space; a missing extra appears as
        // the text null.
        paymentMethodView.setText(cardName+" "+selectedPayment);

        cartManager.getAttributesByStore(merchantId);
        // Products are looked up by merchantId, so only this store's cart decides whether there is
        // anything to check out.
        String productIds = cartManager.getProductIdsByStore(merchantId);
        // nothing in the cart for this store: open the store list
        if (productIds == null || productIds.isEmpty() ||productIds.equals("") ) {
            // With no products for this merchant the store list is opened; this activity is not
            // finished, so it stays underneath on the back stack.
            Intent pickupRestaurantIntent = new Intent(DeliveryFormCheckout.this.context,StoresViewAllActivity.class);
            startActivity(pickupRestaurantIntent);
        }





        //place order
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the button for the please-wait state and disables it so a second tap
                // cannot start another order while requests run; each callback path below restores
                // it.
                loadingView.setVisibility(View.VISIBLE);
                placeOrderButton.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                pleaseWaitButton.setVisibility(View.VISIBLE);
                placeOrderButton.setClickable(false);
                placeOrderButton.setEnabled(false);

                System.out.println(orderId);
                System.out.println(orderId);


                // check that the store is open before placing the order
                DomoApi client2 = new Retrofit.Builder()
                        .baseUrl(getString(R.string.url_v2))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class);

                // Sends the api key, merchantId and displayed price to the v2 server; only an HTTP
                // 200 reply lets the payment step start.
                client2.checkStoreOpen(new MerchantPriceRequest(
                        getString(R.string.api_key),
                        merchantId,
                        String.valueOf(finalPriceView.getText().toString())
                )).enqueue(new Callback<StoreOperatingHours>() {
                    @Override
                    public void onResponse(Call<StoreOperatingHours> call, Response<StoreOperatingHours> response) {

                        System.out.println("OPEN :"+response.code());

                        if(response.code()==200){

                            // The payment call goes to base_url, a different host from the store
                            // check above, so a second client is built here.
                            DomoApi client = new Retrofit.Builder()
                                    .baseUrl(getString(R.string.base_url))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(DomoApi.class);
                            // Charges the selected card for the existing order, using the user id
                            // stored in the local database.
                            client.placeDomogoOrder(new StripePaymentRequest(
                                    getString(R.string.api_key),
                                    cartManager.getUser().getUserId(),
                                    selectedCard,
                                    orderId
                            )).enqueue(new Callback<MessageResponse>() {
                                @Override
                                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                                    // Restoring the button before branching means every response
                                    // code, including the 214 and 215 toasts, leaves the screen
                                    // ready for another attempt.
                                    loadingView.setVisibility(View.GONE);
                                    System.out.println("code is " + response.code());

                                    placeOrderButton.setVisibility(View.VISIBLE);
                                    arrowRight.setVisibility(View.VISIBLE);
                                    pleaseWaitButton.setVisibility(View.GONE);
                                    placeOrderButton.setClickable(true);
                                    placeOrderButton.setEnabled(true);
                                    // The server reports a business rule through its response
                                    // code: 215 means the minimum order was not reached and 214
                                    // means the store is closed. For 215 a toast tells the user
                                    // the minimum order was not reached.
                                    if (response.code() == 215) {
                                        try {
                                            MessageResponse errorResponse = response.body();
                                            Toast.makeText(DeliveryFormCheckout.this.getApplicationContext(), "Minimum order not reached.", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(DeliveryFormCheckout.this.getApplicationContext(), "Minimum order not reached.", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (response.code()==214) {
                                        Toast.makeText(DeliveryFormCheckout.this.getApplicationContext(), "Store currently closed.", Toast.LENGTH_LONG).show();
                                    }
                                    else {

                                        // Any other code, including server errors, does not decide
                                        // the result by itself; the order status check chooses
                                        // between the success and error dialogs.
                                        checkStoreStatus(orderId);

                                    }


                                }

                                @Override
                                public void onFailure(Call<MessageResponse> call, Throwable t) {


                                    loadingView.setVisibility(View.GONE);
                                    // A failed payment call also goes to the status check, so the
                                    // outcome comes from the order's recorded status rather than
                                    // from the lost reply.
                                    checkStoreStatus(orderId);

                                    placeOrderButton.setVisibility(View.VISIBLE);
                                    arrowRight.setVisibility(View.VISIBLE);
                                    pleaseWaitButton.setVisibility(View.GONE);
                                    placeOrderButton.setClickable(true);
                                    placeOrderButton.setEnabled(true);
                                }
                            });

                        }else{

                            // Any non-200 reply from the store check is treated as the store being
                            // closed, and no payment request is sent.
                            if (!DeliveryFormCheckout.this.isFinishing()) {
                                closedDialog.show();
                            }
                            loadingView.setVisibility(View.GONE);
                            placeOrderButton.setVisibility(View.VISIBLE);
                            arrowRight.setVisibility(View.VISIBLE);
                            pleaseWaitButton.setVisibility(View.GONE);
                            placeOrderButton.setClickable(true);
                            placeOrderButton.setEnabled(true);
                        }


                    }

                    @Override
                    public void onFailure(Call<StoreOperatingHours> call, Throwable t) {
                        // Only logs the cause; the user sees the same closed dialog as for a
                        // non-200 reply.
                        System.out.print(t.toString());

                        // A failed store check is shown as a closed store, and the button state is
                        // restored the same way as for a non-200 reply.
                        if (!DeliveryFormCheckout.this.isFinishing()) {
                            closedDialog.show();
                        }
                        loadingView.setVisibility(View.GONE);
                        placeOrderButton.setVisibility(View.VISIBLE);
                        arrowRight.setVisibility(View.VISIBLE);
                        pleaseWaitButton.setVisibility(View.GONE);
                        placeOrderButton.setClickable(true);
                        placeOrderButton.setEnabled(true);
                    }
                });




            }
        });

        // Shown by checkStoreStatus for a non-200 status reply, a status id of 0 or less, or a
        // failed status request.
        errorDialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.ic_dialog_error)
                .setTitle("Whoops")
                .setMessage("Something went wrong... Please check your payment details.")
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .create();

        // Shown once the order status confirms the order; VIEW ORDER opens account activities with
        // openTab set to 1 and then finishes this screen.
        successDialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.domoblue)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.ic_dialog_success)
                .setTitle("HOOORAY!")
                .setMessage("Your payment was successful.")
                .setPositiveButton("VIEW ORDER", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent applyIntent = new Intent(DeliveryFormCheckout.this.context, AccountActivitiesActivity.class);
                        applyIntent.putExtra("openTab", 1);
                        startActivity(applyIntent);
                        loadingView.setVisibility(View.GONE);
                        finish();
                    }
                })
                .create();

        // Covers closing the success dialog without the button, so the user still ends on the
        // account activities screen.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When VIEW ORDER has already called finish, this check stops a second launch of
                // the account activities screen as the dialog closes.
                if (DeliveryFormCheckout.this.isFinishing()) {
                    return;
                }

                Intent applyIntent = new Intent(DeliveryFormCheckout.this.context, AccountActivitiesActivity.class);
                applyIntent.putExtra("openTab", 1);
                startActivity(applyIntent);
                loadingView.setVisibility(View.GONE);
                finish();
            }
        });

        // Shown by both the non-200 reply and the failure branches of the store-open check.
        closedDialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.ic_dialog_error)
                .setTitle("Whoops")
                .setMessage("This store is closed now.")
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .create();
    }
}
