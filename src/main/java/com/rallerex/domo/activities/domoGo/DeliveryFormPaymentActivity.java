/*
 * A payment step in a delivery booking flow. It takes the booking details from the launching
 * Intent and builds one Retrofit client. It then fires two asynchronous requests at once: a price
 * quote, which fills the price label and order id, and a list of saved payment cards, which fills
 * a RecyclerView. The two callbacks share the priceRequestDone flag so the loading view is hidden
 * once, whichever reply comes last. A card is chosen through selectPayment. The Next button goes
 * on only when both a card and a price are present, and it forwards every booking value to
 * DeliveryFormCheckout.
 */
package com.rallerex.domo.activities.domoGo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.DeliveryBookingRequest;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.OrderTotals;

import app.adapters2.PaymentCardAdapter;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryFormPaymentActivity extends AppCompatActivity {
    private Intent intent;
    private PaymentCardAdapter paymentAdapter;
    private Context context;
    private RecyclerView recyclerPaymentMethod;
    private Button addPaymentMethodButton, previousButton, nextButton;
    private ImageView arrowImage, backButton;
    private String deliveryMethodId;
    private String merchantId,pickupDate,pickupTime, dropoffAddressId, orderId;
    private String couponId;
    /**
     * Of these, only cardName is set in this class (by selectPayment); the rest are forwarded to
     * checkout as they stand, so unset ones travel as null extras.
     */
    private String cardName, methodName, userAddress, vendorName, delDate, delTime, pickupLocationId, receiverName, receiverPhoneNum, receiverEmail;
    private String pickupInstructions, pickupAddressId, deliveryInstructions, deliveryTime, deliveryDate, pickupAddress, deliveryAddress;
    private TextView priceView;
    private View loadingView;
    /**
     * priceRequestDone turns true when the price call ends in any way, success or failure;
     * priceLoaded turns true only on a 200 reply, and it alone gates the Next button.
     */
    private boolean priceRequestDone, priceLoaded;
    /**
     * selectedCard stays null until selectPayment is called; a null value keeps Next blocked.
     */
    private String selectedPayment, addressId, selectedCard;
    private DatabaseHelper session;

    /**
     * Android creates activities through this no-argument constructor; the empty string makes the
     * pickup_location_id and method extras arrive as "" rather than null.
     */
    public DeliveryFormPaymentActivity(){
        pickupLocationId = "";
    }

    /**
     * Overwrites the previous choice on each call without checking the values; passing a null
     * cardId blocks Next again.
     */
    public void selectPayment(String selectedMethod, String card_name, String cardId){
        selectedPayment = selectedMethod;
        selectedCard=cardId;
        cardName = card_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_form_payment);
        context = this;
        priceView = findViewById(R.id.price);
        recyclerPaymentMethod = findViewById(R.id.recycler_payment_method);
        addPaymentMethodButton = findViewById(R.id.add_payment_method);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        arrowImage = findViewById(R.id.arrow);
        loadingView = findViewById(R.id.loading);
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();
        // getStringExtra returns null for any key the caller did not put; these values go
        // unchanged into the price request and back out to checkout.
        pickupTime = intent.getStringExtra("pickup_time");
        pickupDate=intent.getStringExtra("pickup_date");
        orderId = intent.getStringExtra("order_id");
        merchantId = intent.getStringExtra("merchant_id");
        deliveryTime = intent.getStringExtra("delivery_time");
        deliveryDate = intent.getStringExtra("delivery_date");
        pickupInstructions = intent.getStringExtra("pickup_instruction");
        pickupAddressId = intent.getStringExtra("pickup_address_id");
        receiverName = intent.getStringExtra("receiver_name");
        receiverPhoneNum = intent.getStringExtra("receiver_phone_num");
        receiverEmail = intent.getStringExtra("receiver_email");
        dropoffAddressId = intent.getStringExtra("dropoff_address_id");
        deliveryInstructions = intent.getStringExtra("delivery_instructions");
        pickupAddress=intent.getStringExtra("pickup_address");
        deliveryAddress=intent.getStringExtra("delivery_address");
        // The loading view is shared by both requests below; the card request hides it only once
        // the price request has finished.
        loadingView.setVisibility(View.VISIBLE);


        backButton=findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


         // get price api call
        System.out.println(merchantId);
        // Writes the inputs of the price request to standard output; nothing in this class reads
        // this output back.
        System.out.println("product ids " + session.getUser().getUserId());
        System.out.println("product ids " + session.getProductIdsByStore(merchantId).toString());
        System.out.println("attribute ids " + session.getAttributesByStore(merchantId).toString());
        System.out.println("pick up instructions " + pickupInstructions);
        System.out.println("pickup address id" + pickupAddressId);
        System.out.println("pickup date " + pickupDate);
        System.out.println("pickup time " + pickupTime);
        System.out.println("name " + receiverName);
        System.out.println("contact " + receiverPhoneNum);
        System.out.println("email " + receiverEmail);
        System.out.println("dropoff address id " + dropoffAddressId);
        System.out.println("delivery date " + deliveryDate);
        System.out.println("delivery time " + deliveryTime);
        System.out.println("delivery instructions " + deliveryInstructions);



        // One client serves both calls below; the Gson converter maps the JSON bodies onto
        // OrderTotals and CardInfoResponse[].
        final DomoApi api = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        // Arguments are positional, so their order must match the DeliveryBookingRequest
        // constructor exactly.
        DeliveryBookingRequest request = new DeliveryBookingRequest(getString(R.string.api_key), session.getUser().getUserId(),
                session.getProductIdsByStore("23593"), session.getAttributesByStore("23593")
                , pickupInstructions, pickupAddressId, pickupDate, pickupTime, receiverName,
                receiverPhoneNum, receiverEmail, dropoffAddressId, deliveryDate, deliveryTime,
                deliveryInstructions);
       Call<OrderTotals> call = api.getDomogoOrderPrice(request);


        // enqueue returns at once; on Android, Retrofit delivers both callbacks on the main
        // thread, so they can touch views directly.
        call.enqueue(new Callback<OrderTotals>() {
            @Override
            public void onResponse(Call<OrderTotals> call, Response<OrderTotals> response) {
                System.out.println(session.getUser().getUserId());
               System.out.println(session.getProductIdsByStore(merchantId));
                System.out.println(pickupInstructions);
                System.out.println(pickupAddressId);
                System.out.println(pickupDate);
                System.out.println(pickupTime);
                System.out.println(receiverName);
                System.out.println(receiverPhoneNum);
                System.out.println(receiverEmail);
                System.out.println(dropoffAddressId);
                System.out.println(deliveryDate);
                System.out.println(deliveryTime);
                System.out.println(deliveryInstructions);
                // Set before hiding the loading view so that a card reply arriving later can also
                // hide it; if the cards arrived first, they left the view up and this line takes
                // it down.
                priceRequestDone = true;
                loadingView.setVisibility(View.GONE);
                System.out.println(response.code());
                System.out.println(response.message());

                // Only 200 counts as success. Any other code except 220 leaves priceLoaded false
                // and the label unchanged, so Next keeps refusing without a message.
                if (response.code() == 200) {
                    OrderTotals orderTotals = response.body();
                    // The server's order id replaces the one read from the Intent, and this value
                    // is the one forwarded to checkout.
                    orderId = orderTotals.getOrderId();
                    priceLoaded = true;

                    // The total arrives as a string and is shown to two decimals, e.g. "12.5"
                    // gives "BND 12.50".
                    priceView.setText("BND " + String.format("%.2f", Double.parseDouble(orderTotals.getTotalPricePlusDomoServiceFee())));
                } else if (response.code() == 220) {
                    session.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }


            @Override
            public void onFailure(Call<OrderTotals> call, Throwable throwable) {
                // Reached on network or conversion errors; priceLoaded stays false, so the user
                // can only leave and return to retry.
                System.out.print(throwable.toString());
                priceRequestDone = true;
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Server error. Please retry.", Toast.LENGTH_SHORT).show();
            }
        });

        //Load All Payment Cards
        Call<CardInfoResponse[]> call1 = api.getPaymentsV3(new CustomerRequest(getString(R.string.api_key), session.getUser().getUserId()));
        List<String> message = new ArrayList<>();
        message.add("Select payment method");
        call1.enqueue(new Callback<CardInfoResponse[]>() {
            @Override
            public void onResponse(Call<CardInfoResponse[]> call, Response<CardInfoResponse[]> response) {
                System.out.println("Payment code : "+response.code());
                // Hides the shared loading view only if the price call has also finished;
                // otherwise the price callback hides it later.
                if (priceRequestDone) loadingView.setVisibility(View.GONE);
                // A non-200 reply changes no views, so the buttons keep whatever visibility the
                // layout gives them.
                if (response.code() == 200) {
                    CardInfoResponse[] cards = response.body();
                    // At least one card: the list is shown along with Next and its arrow.
                    if (cards.length != 0) {
                        nextButton.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        // Arrays.asList wraps the response array in a fixed-size list view rather
                        // than copying it.
                        paymentAdapter = new PaymentCardAdapter(context, Arrays.asList(cards));
                        recyclerPaymentMethod.setHasFixedSize(true);
                        recyclerPaymentMethod.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        recyclerPaymentMethod.setAdapter(paymentAdapter);
                    } else {

                        // No saved cards: the add-card button is offered, and Next is hidden
                        // because no card can be chosen.
                        addPaymentMethodButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardInfoResponse[]> call, Throwable throwable) {
                // Handled like an empty card list, plus a toast, so the user can still add a card.
                Toast.makeText(getApplicationContext(), "Could not load payment methods. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                addPaymentMethodButton.setVisibility(View.VISIBLE);
                if (priceRequestDone) loadingView.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
            }
        });




        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing needs both a selected card and a successfully loaded price.
                if (selectedCard == null) {
                    Toast.makeText(context, "Please select delivery method first.", Toast.LENGTH_LONG).show();
                } else if (!priceLoaded) {
                    Toast.makeText(context, "Price is not available yet. Please wait or retry.", Toast.LENGTH_LONG).show();
                } else {
                    // This local intent shadows the field that holds the incoming Intent.
                    Intent intent = new Intent(DeliveryFormPaymentActivity.this, DeliveryFormCheckout.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("address_id", addressId);
                    intent.putExtra("selectedPayment", selectedPayment);
                    intent.putExtra("selectedCard", selectedCard);
                    intent.putExtra("delivery_method_id", deliveryMethodId);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("coupon_id",couponId);
                    intent.putExtra("delDate",delDate);
                    intent.putExtra("delTime",delTime);
                    intent.putExtra("pickup_location_id", pickupLocationId);
                    intent.putExtra("method", pickupLocationId);
                    intent.putExtra("vendor_name", vendorName);
                    intent.putExtra("card_name", cardName);
                    intent.putExtra("method_name", methodName);
                    intent.putExtra("user_address", userAddress);
                    intent.putExtra("selectedCard", selectedCard);
                    // Booking values are forwarded under the same keys this screen read them with,
                    // so the checkout screen can read them by the same names.
                    intent.putExtra("delivery_time", deliveryTime);
                    intent.putExtra("delivery_date", deliveryDate);
                    intent.putExtra("pickup_time", pickupTime);
                    intent.putExtra("pickup_date", pickupDate);
                    intent.putExtra("delivery_instructions", deliveryInstructions);
                    intent.putExtra("pickup_instruction", pickupInstructions);
                    intent.putExtra("dropoff_address_id", dropoffAddressId);
                    intent.putExtra("pickup_address_id", pickupAddressId);
                    intent.putExtra("receiver_email", receiverEmail);
                    intent.putExtra("receiver_phone_num", receiverPhoneNum);
                    intent.putExtra("receiver_name", receiverName);
                    intent.putExtra("pickup_address", pickupAddress);
                    intent.putExtra("delivery_address", deliveryAddress);
                    // The price goes onward as the displayed text including the "BND " prefix.
                    intent.putExtra("final_price", priceView.getText().toString());
                    // This screen is not finished, so Back from checkout returns here with the
                    // chosen card and price still in place.
                    startActivity(intent);
                }
            }
        });
    }
}
