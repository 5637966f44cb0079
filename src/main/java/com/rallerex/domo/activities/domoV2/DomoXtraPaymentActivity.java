/*
 * Runs one checkout step: it reads the order, address, merchant and delivery option from the
 * launch intent, shows that option and its price, and works out a delivery date and time 45
 * minutes ahead in GMT+8. It also loads the user's saved cards into a list and lets the user apply
 * a coupon through a dialog. setPaymentDetails records the chosen card, and the two coupon fields
 * are filled by the coupon callback. The next button needs a card to have been recorded first, and
 * then passes all of this state to PlaceOrderCheckV2Activity.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.CouponCheckoutRequest;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.CouponApplyResponse;

import api.DomoApi;

import app.adapters2.XtraCardAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DomoXtraPaymentActivity extends AppCompatActivity {
    private Context context ;
    private RecyclerView paymentMethodList,deliveryList;
    private ImageView backButton,arrowImage;
    private TextView enterCouponText, priceText, optionName;
    private Button addPaymentButton ;
    private DatabaseHelper session ;
    /**
     * selectedCard stays null until setPaymentDetails runs, and the next button refuses to
     * continue while it is null. couponId stays null unless a coupon check returns code 200.
     * pickupLocationId is set to an empty string in onCreate.
     */
    private String selectedPayment=null,orderId,deliveryMethodId,selectedDeliveryMethod,selectedCard,couponId=null,pickupLocationId, serviceFee,
            deliveryDate,deliveryTime,addressId,merchantId,vendorName,cardName,methodName,userAddress;
    /**
     * Both start at 0 in onCreate. discount is replaced by the coupon response's amount and is
     * sent on as "apply_discount".
     */
    private Double defaultDiscount,discount;
    private Button nextButton;
    private Intent launchIntent ;
    private XtraCardAdapter paymentMethodAdapter ;
    private RadioButton radioButton;

    /**
     * Note the argument order: the third argument, cardNumber, goes to selectedCard, and the
     * second goes to cardName. Because selectedCard is the field the next button checks, this is
     * the only shown path that makes checkout possible.
     */
    public void setPaymentDetails(String selectedPayment,String cardName,String cardNumber){
        this.selectedPayment = selectedPayment ;
        this.selectedCard = cardNumber;
        this.cardName = cardName;
    }

    private String authToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domo_xtra_payment);
        context = DomoXtraPaymentActivity.this;
        launchIntent = getIntent();

        paymentMethodList = (RecyclerView)findViewById(R.id.recycler_payment_method);
        deliveryList = (RecyclerView)findViewById(R.id.rvDelivery);
        addPaymentButton = (Button)findViewById(R.id.add_payment_method);
        enterCouponText = (TextView)findViewById(R.id.enter_coupon);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        nextButton  = (Button)findViewById(R.id.next);
        // With both at 0, "apply_discount" is 0 when the user never applies a coupon.
        defaultDiscount = discount = 0d;
        pickupLocationId = "";
        optionName = (TextView) findViewById(R.id.option_name);
        priceText = (TextView) findViewById(R.id.price);
        radioButton = (RadioButton) findViewById(R.id.radiobutton);
        serviceFee = launchIntent.getStringExtra("service_fee");

        // getInstance in GMT and then setTimeZone to GMT+8 keeps the same instant and only changes
        // how the fields read. For example, 05:20 GMT reads as 13:20.
        Calendar dateNow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        dateNow.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        Calendar dateTomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        dateTomorrow.add(Calendar.DAY_OF_YEAR, 1);
        dateTomorrow.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // The delivery moment is the current GMT+8 time plus 45 minutes, with seconds fixed at 00;
        // for example 13:20 gives "14:05:00", and 23:30 rolls over to "00:15:00" on the next day.
        dateNow.add(Calendar.MINUTE, 45);
        // The year uses %02d but always has four digits.
        deliveryDate = String.format("%02d", dateNow.get(Calendar.YEAR))
                +"-"+String.format("%02d", dateNow.get(Calendar.MONTH) + 1)
                +"-"+String.format("%02d", dateNow.get(Calendar.DAY_OF_MONTH));
        // Date and time both come from the same shifted calendar, so a rollover past midnight
        // changes both together. Each field is padded to two digits, for example minute 5 becomes
        // "05".
        deliveryTime = String.format("%02d", dateNow.get(Calendar.HOUR_OF_DAY)) +":"+String.format("%02d", dateNow.get(Calendar.MINUTE))+":00";

        // getStringExtra returns null for a missing key, so each of these fields is null if the
        // caller did not set it.
        addressId = launchIntent.getStringExtra("address_id");
        orderId = launchIntent.getStringExtra("order_id");
        merchantId = launchIntent.getStringExtra("merchant_id");
        vendorName = launchIntent.getStringExtra("vendor_name");
        userAddress = launchIntent.getStringExtra("user_address");
        // Both fields come from the same extra. If "method_id" is missing, selectedDeliveryMethod
        // is null and the next button shows the "select delivery method" toast.
        deliveryMethodId = launchIntent.getStringExtra("method_id");
        selectedDeliveryMethod = launchIntent.getStringExtra("method_id");
        optionName.setText(launchIntent.getStringExtra("method"));
        // "method_price" must be a numeric string: parseDouble throws NumberFormatException on
        // text and NullPointerException on a missing extra. For example "3.5" displays as "BND
        // 3.50".
        priceText.setText("BND "+String.format("%.2f",  Double.parseDouble(launchIntent.getStringExtra("method_price"))));
        System.out.println("ORDER ID: "+orderId);

        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioButton.setSelected(true);




        // session supplies the user id for both API requests, so it must be assigned before the
        // card request below is built and before any coupon tap.
        session = DatabaseHelper.getInstance(context);

        enterCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with a null root means the layout params on the popup's root element
                // are not applied; the dialog supplies its own window layout.
                View guestView = inflater.inflate(R.layout.popup_enter_coupon, null);
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setView(guestView);
                EditText codeInput = (EditText) guestView.findViewById(R.id.code);
                TextView viewGo = (TextView) guestView.findViewById(R.id.use);

                View viewExit = guestView.findViewById(R.id.cancel);
                viewExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });

                viewGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh Retrofit client is built on each tap of the use button, against
                        // the base URL resource.
                        DomoApi api = new Retrofit.Builder()
                                .baseUrl(getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(DomoApi.class);
                        // The code is sent exactly as typed, without trimming, together with the
                        // merchant, order id, user id and authToken.
                        api.checkCouponValidity(new CouponCheckoutRequest(getString(R.string.api_key), merchantId, codeInput.getText().toString(), orderId, session.getUser().getUserId(), authToken))
                                .enqueue(new Callback<CouponApplyResponse>() {
                                    @Override
                                    public void onResponse(Call<CouponApplyResponse> call, Response<CouponApplyResponse> response) {
                                        System.out.println(response.code());
                                        // Retrofit counts 212 and 216 as successful HTTP codes,
                                        // but only 200 applies the coupon. Every other code,
                                        // including 4xx and 5xx, falls to the "invalid" toast.
                                        if(response.code()==200){
                                            CouponApplyResponse res = response.body();
                                            Toast.makeText(getApplicationContext(),
                                                    "Coupon Applied!",
                                                    Toast.LENGTH_SHORT).show();
                                            // A later accepted code overwrites both couponId and
                                            // discount. The dialog is dismissed only on success,
                                            // so the user can retry another code in the same
                                            // dialog.
                                            couponId = res.getCouponId();
                                            // The amount arrives as a string, for example "2.50"
                                            // becomes 2.5. A non-numeric value would throw
                                            // NumberFormatException here.
                                            discount = Double.parseDouble(res.getDiscountAmount());
                                            enterCouponText.setText("Coupon Applied!");
                                            dialog.dismiss();

                                        }
                                        else if(response.code() == 216){
                                            Toast.makeText(getApplicationContext(),
                                                    "Error, try logging in again.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        else if(response.code() == 212){
                                            Toast.makeText(getApplicationContext(),
                                                    "Minimum order not reached.",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Coupon code is invalid.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CouponApplyResponse> call, Throwable t) {
                                        System.out.println(t);
                                        Toast.makeText(getApplicationContext(),
                                                "Coupon is not valid. Please check and try again.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                });

                // Both listeners are attached before the dialog is shown, and each tap on the
                // coupon text builds a new dialog.
                dialog.show();

            }
        });

        addPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DomoXtraPaymentActivity.this, UserViewPaymentMethodsV2Activity.class);
                // The request code 1 is not checked anywhere: onActivityResult reacts the same way
                // to any return.
                startActivityForResult(intent, 1);
            }
        });


        // This client loads the saved cards once, when the screen is created; cards added through
        // addPaymentButton show once the screen opens again on the way back.
        DomoApi api = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);
        // The cards are requested with only the API key and user id. The response is an array that
        // Gson maps to CardInfoResponse entries.
        Call<CardInfoResponse[]> paymentResponseApiCall = api.getPaymentsV3(new CustomerRequest(getString(R.string.api_key),session.getUser().getUserId()));
        List<String> pm = new ArrayList<>();
        pm.add("Select payment method");
        paymentResponseApiCall.enqueue(new Callback<CardInfoResponse[]>() {
            @Override
            public void onResponse(Call<CardInfoResponse[]> call, Response<CardInfoResponse[]> response) {
                System.out.println("Payment code : " + response.code());
                // A non-200 code changes nothing on screen, so the buttons stay as the layout
                // defines them.
                if (response.code() == 200) {
                    CardInfoResponse[] list = response.body();
                    if (list.length != 0) {
                        nextButton.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        // Arrays.asList wraps the response array as a fixed-size list backed by
                        // that array.
                        paymentMethodAdapter = new XtraCardAdapter(
                                context,
                                Arrays.asList(list));
                        paymentMethodList.setHasFixedSize(true);

                        paymentMethodList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        paymentMethodList.setAdapter(paymentMethodAdapter);
                    }else{
                        addPaymentButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onFailure(Call<CardInfoResponse[]> call, Throwable t) {
                // A failed request is handled like an empty list, with an extra toast so the user
                // knows why no cards appear.
                Toast.makeText(getApplicationContext(), "Could not load payment methods. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                addPaymentButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
            }
        });



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delivery method is checked before the card, so a missing method hides the
                // card message. A coupon is optional.
                if(selectedDeliveryMethod == null){
                    Toast.makeText(context, "Please select delivery method first.", Toast.LENGTH_LONG).show();
                }else if(selectedCard != null) {
                    Intent intent = new Intent(DomoXtraPaymentActivity.this, PlaceOrderCheckV2Activity.class);
                    intent.putExtra("order_id",orderId);
                    intent.putExtra("address_id",addressId);
                    intent.putExtra("selectedPayment",selectedPayment);
                    intent.putExtra("selectedCard",selectedCard);
                    intent.putExtra("delivery_method_id",deliveryMethodId);
                    intent.putExtra("merchant_id",merchantId);
                    // couponId is passed as null when no coupon was accepted.
                    intent.putExtra("coupon_id",couponId);
                    intent.putExtra("delDate", deliveryDate);
                    intent.putExtra("delTime", deliveryTime);
                    intent.putExtra("pickup_location_id", pickupLocationId);
                    intent.putExtra("method", pickupLocationId);
                    intent.putExtra("vendor_name",vendorName);
                    intent.putExtra("card_name",cardName);
                    intent.putExtra("method_name", methodName);
                    intent.putExtra("user_address", userAddress);
                    // discount is a boxed Double, so Java picks the Serializable overload of
                    // putExtra here, not the double overload.
                    intent.putExtra("apply_discount", discount);
                    // The delivery price is the "method_price" this screen shows.
                    intent.putExtra("selected_del_price", Double.parseDouble(launchIntent.getStringExtra("method_price")));
                    intent.putExtra("domoXtra", "1");
                    intent.putExtra("service_fee", serviceFee);
                    startActivity(intent);
                }else{
                    Toast.makeText(context, "Please select payment method first.", Toast.LENGTH_LONG).show();                }
            }
        });



    }

    /**
     * Back from the payment methods screen opened by the add-payment button: this screen opens
     * again with the same extras, so a card added there is listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relaunching with getIntent() and finishing creates a new instance that fetches the cards
        // again. That new instance also starts with discount 0 and couponId null, so any coupon
        // applied before leaving this screen must be entered again.
        super.onActivityResult(requestCode, resultCode, data);
        startActivity(getIntent());
        finish();
    }
}
