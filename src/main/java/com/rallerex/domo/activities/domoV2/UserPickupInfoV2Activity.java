/*
 * Collects how and when an order is handed over, either self-pickup at a merchant location or
 * delivery to a user address, each with a date and a time, and forwards the choice to
 * UserDeliveryMethodV2Activity. onCreate reads the launch extras, computes default dates in GMT+8,
 * wires the date and time pickers, and fires several Retrofit requests. Their callbacks write the
 * same fields (preorder, pickupDate, pickupTime, deliveryDate, deliveryTime, todayDate), so
 * whichever response arrives last decides the stored defaults. onDateSet and onTimeSet write those
 * fields too and, for delivery, call loadDeliveryOptions, which sends pickupDate and pickupTime
 * together with addressId. Public setters store a chosen location, address or delivery method, and
 * the two confirm buttons build their extras from the stored fields, not from view text.
 */
package com.rallerex.domo.activities.domoV2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.models.objects.StoreAddress;
import com.rallerex.domo.models.requests.MerchantRequest;
import com.rallerex.domo.models.requests.MerchantUserRequest;
import com.rallerex.domo.models.requests.OrderDeliveryRequest;
import com.rallerex.domo.models.requests.MerchantCustomerRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.PaymentMethodResponse;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MerchantMessageResponse;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.AddressResponse;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import app.adapters2.AddressesAdapter2;
import app.adapters2.DeliveryMethodAdapter;
import app.adapters2.PickupLocationAdapter;

import api.DomoApi;

import app.db.DatabaseHelper;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is itself the listener for both picker kinds, so every picker is created with this
 * as its callback, and onTimeSet and onDateSet must tell pickup from delivery on their own.
 */
public class UserPickupInfoV2Activity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Compared with equals in onCreate, so the "delivery_available" extra must be present; the
     * value "0" hides the delivery option and switches the screen to pickup.
     */
    private String deliveryAvailable;
    private String deliveryOption;
    /**
     * Holds whichever popup was opened last, whether the pickup-location list or
     * showAddressDialog, so dismissAddressDialog always closes the most recent one.
     */
    private AlertDialog addressDialog;
    private LinearLayout chargeLayout;
    private ImageView backButton;
    private TextView pickupDateView;
    /**
     * "1" means preorder mode, which moves default dates to tomorrow and changes the pickers'
     * minimum dates. It is written by the launch extra, by loadMerchantProfile and by the address
     * callbacks.
     */
    private String preorder;
    private TextView pickupTimeView;
    private TextView deliveryDateView;
    private TextView deliveryTimeView;
    /**
     * Stored as yyyy-mm-dd for the request extras, while the matching display field uses
     * dd/mm/yyyy.
     */
    private String deliveryDate;
    private String deliveryTime;
    private String deliveryTimeDisplay;
    private String deliveryDateDisplay;
    private String deliveryAddress;
    private String deliveryDistrict;
    private String serviceFee;
    private TextView deliveryAddressView;
    private TextView pickupAddressView;
    private Button confirmButton;
    /**
     * Kept as HH:mm:ss. It also carries the delivery time, because onTimeSet copies a delivery
     * pick here and loadDeliveryOptions sends only this field.
     */
    private String pickupTime;
    private Button addAddressButton;
    /**
     * Despite its name, it holds the default date computed at the latest reset (tomorrow in
     * preorder mode). The pickers compare pickupDate with it to decide whether same-day minimum
     * times apply.
     */
    private String todayDate;
    private Button confirmDeliveryButton;
    /**
     * Also overwritten by delivery date picks in onDateSet, because the delivery-method request
     * reads this field and not deliveryDate.
     */
    private String pickupDate;
    /**
     * "Yes" or "No" text flag, not a boolean. It starts as "No" and only a 200 from
     * checkDeliveryAddress sets "Yes"; the delivery address view refuses to open the list until
     * then.
     */
    private String hasDeliveryAddress;
    private DatabaseHelper session;
    private LinearLayout deliveryOptionLayout;
    private String pickupTimeDisplay;
    private LinearLayout pickupOptionLayout;
    private String pickupDateDisplay;
    private LinearLayout pickupLayout;
    private String pickupAddress;
    private LinearLayout deliveryLayout;
    private String pickupAddressText;
    private RadioGroup optionGroup;
    /**
     * Stays null until a single location is auto-filled or setPickupLocation runs, and the pickup
     * confirm button refuses to continue while it is null.
     */
    private String pickupLocationId;
    private RadioButton deliveryRadio;
    private Intent launchIntent;
    private RadioButton pickupRadio;
    private Context context;
    /**
     * Null until an address is chosen. The delivery confirm button requires it, and
     * delivery-method requests sent before then carry null.
     */
    private String addressId;
    private String merchantId;
    private String addressExtra;
    private String orderId;
    private RecyclerView deliveryList;
    private String vendorName;
    private String deliveryMethodId;
    private String pickupFirst;
    private String deliveryMethodName;
    private String selfPickupAvailable;
    /**
     * Boxed, so the constructor sets it to 0; loadPreorderLimit later replaces it with the
     * merchant's preorder period.
     */
    private Integer preorderLimit;
    private Double deliveryPrice;

    /**
     * Gives the boxed fields real values so they are not null before a server answer or a
     * selection; deliveryPrice goes out as 0.0 if no delivery method was chosen.
     */
    public UserPickupInfoV2Activity() {
        this.preorderLimit = 0;
        this.deliveryPrice = 0.0;
    }

    /**
     * An empty stored value means no language was saved, and the device locale is kept. onCreate
     * calls this before setContentView so the inflated layout already uses the chosen locale's
     * resources.
     */
    private void loadSavedLanguage() {
        String lang = getSharedPreferences("Settings", MODE_PRIVATE).getString("My Lang", "");
        if (!lang.isEmpty()) {
            setLocale(lang);
        }
    }

    /**
     * Replaces the default locale process-wide and updates the base context's resources, so
     * strings fetched with getString afterwards come from the chosen language.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // Writes the language back to the same key loadSavedLanguage read, so calling this from
        // there rewrites an unchanged value.
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }

    /**
     * Dispatches on the dialog title. If the title matches neither resource, the pick is dropped
     * and no field changes.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The two picker titles are the only way this callback tells a pickup time from a delivery
        // time, so the strings passed to setTitle when each picker opens must stay equal to these
        // resources.
        if (view.getTitle().equals(this.getString(R.string.pickup_time_title))) {
            // The stored form adds seconds for the server and the display form omits them: hour 9
            // and minute 5 give "09:05:00" and "09:05".
            this.pickupTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";
            this.pickupTimeDisplay = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            this.pickupTimeView.setText(this.pickupTimeDisplay);
        } else if (view.getTitle().equals(this.getString(R.string.delivery_time_title))) {
            this.deliveryTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";
            this.deliveryTimeDisplay = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
            // The delivery time is mirrored into pickupTime because loadDeliveryOptions, called
            // next, sends pickupTime and not deliveryTime.
            this.pickupTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";
            this.deliveryTimeView.setText(this.deliveryTimeDisplay);
            // A new delivery time can change which methods the server offers, so the list is
            // fetched again for the new slot.
            this.loadDeliveryOptions();
        }
    }

    /**
     * Chooses the target by which layout is visible, not by which picker opened, so a pick lands
     * in the pickup fields whenever the pickup layout shows. If neither layout is visible, nothing
     * is stored.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        if (pickupLayout.getVisibility() == View.VISIBLE) {
            // monthOfYear is zero-based, hence the +1. Month 0 and day 5 give display "05/01/"
            // plus the year, and stored year "-01-05". The %02d on a four-digit year leaves it
            // unchanged.
            this.pickupDateDisplay = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
            this.pickupDate = String.format("%02d", year) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);//yyyy-mm-dd
            this.pickupDateView.setText(String.valueOf(this.pickupDateDisplay));
        } else if (deliveryLayout.getVisibility() == View.VISIBLE) {
            this.deliveryDateDisplay = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
            this.deliveryDate = String.format("%02d", year) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
            // pickupDate is kept equal to the delivery date so the request made by
            // loadDeliveryOptions, which sends pickupDate, asks for the day the user chose.
            this.pickupDate = String.format("%02d", year) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);

            this.deliveryDateView.setText(String.valueOf(this.deliveryDateDisplay));
            this.loadDeliveryOptions();
        }
    }

    /**
     * Asks the server whether the logged-in user has any delivery address and toggles the
     * add-address and confirm buttons to match. The button it toggles is confirmButton, the one
     * that forwards a pickup.
     */
    public void checkDeliveryAddress() {
        new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .checkUserAddress(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
                .enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Only 200 counts as having an address. 210, any other code and a network failure
                // all leave the flag at "No" and show the add-address button.
                if (response.code() == 200) {
                    UserPickupInfoV2Activity.this.hasDeliveryAddress = "Yes";
                    UserPickupInfoV2Activity.this.addAddressButton.setVisibility(View.GONE);
                    UserPickupInfoV2Activity.this.confirmButton.setVisibility(View.VISIBLE);
                } else if (response.code() == 210) {
                    UserPickupInfoV2Activity.this.addAddressButton.setVisibility(View.VISIBLE);
                    UserPickupInfoV2Activity.this.confirmButton.setVisibility(View.GONE);
                    UserPickupInfoV2Activity.this.hasDeliveryAddress = "No";
                } else {
                    // Codes other than 200 and 210 get the same treatment as 210.
                    UserPickupInfoV2Activity.this.confirmButton.setVisibility(View.GONE);
                    UserPickupInfoV2Activity.this.hasDeliveryAddress = "No";
                    UserPickupInfoV2Activity.this.addAddressButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // A network failure also shows the no-address toast, so the user cannot tell a
                // failed check from having no address.
                System.out.println(t);
                Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
                UserPickupInfoV2Activity.this.confirmButton.setVisibility(View.GONE);
                UserPickupInfoV2Activity.this.hasDeliveryAddress = "No";
                UserPickupInfoV2Activity.this.addAddressButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Calls dismiss on addressDialog directly, so at least one address or location popup must have
     * been opened first; otherwise the field is still null.
     */
    public void dismissAddressDialog() {
        addressDialog.dismiss();
    }

    /**
     * Fetches delivery methods for the current merchant, addressId, orderId, pickupDate and
     * pickupTime, and replaces the list adapter with the result. Each call builds a fresh Retrofit
     * client.
     */
    public void loadDeliveryOptions() {
        Call<PaymentMethodResponse[]> call = new Retrofit.Builder().baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                .getDeliveryMethodsV4(new OrderDeliveryRequest(getString(R.string.api_key), merchantId, addressId, orderId,
                        pickupDate, pickupTime));
        System.out.println(pickupTime + " ===this");
        System.out.println(pickupDate + " ===this");
        // Several calls can be in flight at once, from onCreate, loadMerchantProfile and each
        // picker callback. Nothing here orders them, so the response that arrives last decides
        // what the list shows.
        call.enqueue(new Callback<PaymentMethodResponse[]>() {

            @Override
            public void onResponse(Call<PaymentMethodResponse[]> call, Response<PaymentMethodResponse[]> response) {
                if (response.code() == 200) {
                    // Arrays.asList needs a non-null body, so a 200 without a body throws inside
                    // the callback.
                    PaymentMethodResponse[] methods = response.body();
                    DeliveryMethodAdapter adapter = new DeliveryMethodAdapter(UserPickupInfoV2Activity.this.context, Arrays.asList(methods));
                    UserPickupInfoV2Activity.this.deliveryList.setHasFixedSize(true);
                    UserPickupInfoV2Activity.this.deliveryList.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context,
                            LinearLayoutManager.VERTICAL, false));
                    UserPickupInfoV2Activity.this.deliveryList.setAdapter(adapter);
                } else if (response.code() == 212) {
                    // With 212 the list is emptied by installing an adapter over an empty array,
                    // so methods from an earlier date or address vanish, and the merchant's popup
                    // message is then requested.
                    DeliveryMethodAdapter adapter = new DeliveryMethodAdapter(UserPickupInfoV2Activity.this.context, Arrays.asList(new PaymentMethodResponse[0]));
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                    UserPickupInfoV2Activity.this.deliveryList.setHasFixedSize(true);
                    UserPickupInfoV2Activity.this.deliveryList.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context,
                            LinearLayoutManager.VERTICAL, false));
                    UserPickupInfoV2Activity.this.deliveryList.setAdapter(adapter);
                    UserPickupInfoV2Activity.this.showMerchantPopup();
                } else {
                    // Any other code also empties the list, but shows no message.
                    DeliveryMethodAdapter adapter = new DeliveryMethodAdapter(UserPickupInfoV2Activity.this.context, Arrays.asList(new PaymentMethodResponse[0]));
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                    UserPickupInfoV2Activity.this.deliveryList.setHasFixedSize(true);
                    UserPickupInfoV2Activity.this.deliveryList.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context,
                            LinearLayoutManager.VERTICAL, false));
                    UserPickupInfoV2Activity.this.deliveryList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<PaymentMethodResponse[]> call, Throwable t) {
                // On failure the current adapter is kept, so the list may still show methods from
                // an earlier date or address.
                Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_deli_available, Toast.LENGTH_SHORT)
                        .show();
                System.out.println(t.toString() + " is response");
            }
        });
    }

    /**
     * Fills the pickup address automatically only when the merchant has exactly one location; with
     * none or several, pickupLocationId stays null until setPickupLocation is called.
     */
    public void loadPickupLocation() {
        new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getPickupAddresses(new MerchantCustomerRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId))
                .enqueue(new Callback<AddressResponse[]>() {

            @Override
            public void onResponse(Call<AddressResponse[]> call, Response<AddressResponse[]> response) {
                System.out.println("helo " + response.code());
                if (response.code() == 200) {
                    AddressResponse[] locations = response.body();
                    // The loop runs once at most because of the length check; it only reaches the
                    // single element.
                    if (locations.length == 1) {
                        for (AddressResponse location : locations) {
                            UserPickupInfoV2Activity.this.pickupAddressView.setText(location.getAddress());
                            UserPickupInfoV2Activity.this.pickupLocationId = location.getId();
                            UserPickupInfoV2Activity.this.pickupAddress = location.getAddress();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressResponse[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches a message from the merchant and shows it in a dialog. In this class it is called
     * only when loadDeliveryOptions gets 212.
     */
    public void showMerchantPopup() {
        // This client uses base_url and a Gson built with create(), unlike the url_v2 clients elsewhere
        // in this class.
        Gson gson = new GsonBuilder().setLenient().create();
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(DomoApi.class).getPopupMessage(new MerchantRequest(context, merchantId))
                .enqueue(new Callback<MerchantMessageResponse>() {

            @Override
            public void onResponse(Call<MerchantMessageResponse> call, Response<MerchantMessageResponse> response) {
                // On 200 the server text is shown with an OK button whose listener is empty.
                if (response.code() == 200) {
                    MerchantMessageResponse popup = response.body();
                    new LovelyStandardDialog(UserPickupInfoV2Activity.this.context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.domoblue).setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error)
                            .setTitle(R.string.information_title).setMessage(popup.getMessage())
                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                } else if (response.code() == 210) {
                    // Codes 210 to 212 are logged with the server's message and show nothing to
                    // the user.
                    MerchantMessageResponse popup = response.body();
                    System.out.println("Popup Issue 00 " + popup.getMessage());
                } else if (response.code() == 211) {
                    MerchantMessageResponse popup = response.body();
                    System.out.println("Popup Issue 01 " + popup.getMessage());
                } else if (response.code() == 212) {
                    MerchantMessageResponse popup = response.body();
                    System.out.println("Popup Issue 02 " + popup.getMessage());
                } else {
                    // Any other code is shown with its number appended, for example "Error
                    // PM1-.500" for 500.
                    Toast.makeText(UserPickupInfoV2Activity.this.context, "Error PM1-." + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantMessageResponse> call, Throwable t) {
                Toast.makeText(UserPickupInfoV2Activity.this.context, "General error PM1-1.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the merchant profile and keeps only its preorder period. It uses the same endpoint
     * as loadMerchantProfile, and onCreate fires both, so the profile is fetched twice.
     */
    public void loadPreorderLimit() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        today.setTimeZone(timeZone);
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.setTimeZone(timeZone);
        new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId))
                .enqueue(new Callback<MerchantDetailsResponse>() {

            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                if (response.code() == 200) {
                    MerchantDetailsResponse merchant = response.body();
                    // Only a 200 updates the limit; other codes and failures keep the
                    // constructor's 0 or the previous value.
                    UserPickupInfoV2Activity.this.preorderLimit = merchant.getPreorderPeriod();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.print(t.toString());
            }
        });
    }

    /**
     * Builds the screen in stages: language, views, defaults, listeners, visibility by
     * availability, and requests. The second default pass near the end overwrites the stored
     * pickup fields but not the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the layout is inflated with the saved locale.
        this.loadSavedLanguage();
        setContentView(R.layout.activity_user_pickup_info_v2);
        this.context = this;
        // The session's user id goes into every request below, so a user must be logged in when
        // this screen opens.
        this.session = DatabaseHelper.getInstance(this);
        this.launchIntent = this.getIntent();
        this.pickupAddressView = (TextView) findViewById(R.id.addressList);
        this.confirmButton = (Button) findViewById(R.id.confirm);
        // Of these extras, only preorder is checked for null. pickup_first, self_pickup_available
        // and delivery_available are compared with equals later, so each must be present in the
        // launch intent.
        this.merchantId = this.launchIntent.getStringExtra("merchant_id");
        this.orderId = this.launchIntent.getStringExtra("order_id");
        this.vendorName = this.launchIntent.getStringExtra("vendor_name");
        this.preorder = this.launchIntent.getStringExtra("preorder");
        this.pickupFirst = this.launchIntent.getStringExtra("pickup_first");
        this.selfPickupAvailable = this.launchIntent.getStringExtra("self_pickup_available");
        this.deliveryAvailable = this.launchIntent.getStringExtra("delivery_available");
        this.serviceFee = this.launchIntent.getStringExtra("service_fee");
        // The times start empty and not null; the branch below overwrites pickupTime straight
        // away.
        this.pickupTime = "";
        this.deliveryTime = "";
        // The calendar is created in GMT and then switched to GMT+8. The instant stays the same,
        // so the fields read later are GMT+8 wall-clock values: 23:30 GMT reads as 07:30 on the
        // next day.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        today.setTimeZone(timeZone);
        // Adds 24 hours before switching zones. GMT+8 has no daylight saving, so this is always
        // the GMT+8 calendar day after today.
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.setTimeZone(timeZone);
        this.deliveryAddressView = (TextView) findViewById(R.id.select_deliveryAddress);
        this.addAddressButton = (Button) findViewById(R.id.add_address);
        this.deliveryOptionLayout = (LinearLayout) findViewById(R.id.ll_rb_delivery);
        this.pickupOptionLayout = (LinearLayout) findViewById(R.id.ll_rb_pickup);
        this.hasDeliveryAddress = "No";
        this.pickupLayout = (LinearLayout) findViewById(R.id.ll_start);
        this.deliveryLayout = (LinearLayout) findViewById(R.id.ll_delivery);
        this.optionGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.deliveryRadio = (RadioButton) findViewById(R.id.radiobutton_deli);
        this.pickupRadio = (RadioButton) findViewById(R.id.radiobutton_pickup);
        this.confirmDeliveryButton = (Button) findViewById(R.id.confirm_delivery);
        this.deliveryList = (RecyclerView) findViewById(R.id.rvDelivery);
        this.chargeLayout = (LinearLayout) findViewById(R.id.ll_charge);
        this.pickupTimeView = (TextView) findViewById(R.id.timePickup);
        this.pickupDateView = (TextView) findViewById(R.id.datePickup);
        this.deliveryTimeView = (TextView) findViewById(R.id.timeDelivery);
        this.deliveryDateView = (TextView) findViewById(R.id.dateDelivery);
        // Without the extra the screen runs in same-day mode.
        if (this.preorder == null) {
            this.preorder = "0";
        }
        // In preorder mode both pickup and delivery default to tomorrow at 08:00. In the other
        // branch deliveryDate and deliveryTime stay null until loadMerchantProfile answers or the
        // user picks.
        if (this.preorder.equals("1")) {
            this.pickupDate = String.format("%02d", tomorrow.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
            this.pickupTime = "08:00:00";
            this.deliveryDate = String.format("%02d", tomorrow.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
            this.deliveryTime = "08:00:00";
            // The view shows the stored form with seconds, "08:00:00", unlike picker results,
            // which display as HH:mm.
            this.pickupTimeView.setText(this.pickupTime);
        } else {
            // Adding minutes can roll into the next day, and pickupDate is taken after the add,
            // so at 23:30 the pickup is 00:15:00 on the next day.
            today.add(Calendar.MINUTE, 45);
            this.pickupDate = String.format("%02d", today.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", today.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", today.get(Calendar.DAY_OF_MONTH));
            this.pickupTime = String.format("%02d", today.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", today.get(Calendar.MINUTE)) + ":00";
            this.pickupTimeView.setText(this.pickupTime);
        }
        // From here on, a pickupDate equal to todayDate means the user has not picked another day,
        // and the time pickers then apply their same-day minimums.
        this.todayDate = this.pickupDate;
        this.backButton = (ImageView) findViewById(R.id.backBtn);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPickupInfoV2Activity.this.finish();
            }
        });
        // Opens the pickup-location list. The current view text is saved first and restored once
        // the list loads.
        this.pickupAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPickupInfoV2Activity.this.pickupAddressText = UserPickupInfoV2Activity.this.pickupAddressView.getText().toString();
                View popupView = LayoutInflater.from(UserPickupInfoV2Activity.this.context)
                        .inflate(R.layout.popup_address_select, null);
                UserPickupInfoV2Activity activity = UserPickupInfoV2Activity.this;
                // The new dialog replaces whatever addressDialog held, so the cancel button and
                // dismissAddressDialog act on this one.
                activity.addressDialog = new AlertDialog.Builder(activity.context).create();
                UserPickupInfoV2Activity.this.addressDialog.setView(popupView);
                RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.my_recycler_view);
                popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPickupInfoV2Activity.this.addressDialog.dismiss();
                    }
                });
                // Requests the same pickup locations as loadPickupLocation, but lists them all
                // instead of auto-filling one.
                new Retrofit.Builder().baseUrl(UserPickupInfoV2Activity.this.getString(R.string.url_v2))
                        .addConverterFactory(GsonConverterFactory.create()).build()
                        .create(DomoApi.class)
                        .getPickupAddresses(new MerchantCustomerRequest(UserPickupInfoV2Activity.this.getString(R.string.api_key),
                                UserPickupInfoV2Activity.this.session.getUser().getUserId(), UserPickupInfoV2Activity.this.merchantId))
                        .enqueue(new Callback<AddressResponse[]>() {

                    @Override
                    public void onResponse(Call<AddressResponse[]> call, Response<AddressResponse[]> response) {
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        // Only 200 fills the list. Other codes leave the dialog open and empty.
                        if (response.code() == 200) {
                            // The try catches errors such as a null body reaching Arrays.asList
                            // and only prints their message.
                            try {
                                AddressResponse[] locations = response.body();
                                RecyclerView.Adapter<PickupLocationAdapter.PickupLocationViewHolder> adapter = new PickupLocationAdapter(UserPickupInfoV2Activity.this.context,
                                        Arrays.asList(locations));
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // After the list is shown the view is set to pickupAddressText,
                                // which holds the text the view showed when the list was opened.
                                UserPickupInfoV2Activity.this.pickupAddressView.setText(UserPickupInfoV2Activity.this.pickupAddressText);
                            } catch (Exception e) {
                                System.out.println("Error " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddressResponse[]> call, Throwable t) {
                        System.out.println(t);
                        Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                // The dialog is shown before the request answers, so it opens empty and fills in
                // when the 200 response arrives.
                UserPickupInfoV2Activity.this.addressDialog.show();
            }
        });
        // May auto-fill the single location after this method returns; the result lands in the
        // view and the fields asynchronously.
        this.loadPickupLocation();
        // The date view first shows the stored yyyy-mm-dd form; a pick in onDateSet replaces it
        // with dd/mm/yyyy.
        this.pickupDateView.setText(this.pickupDate);
        // Builds a 24-hour time picker with 5-minute steps whose allowed range depends on
        // pickupFirst and on whether the date is still the default. Its title routes the result to
        // the pickup branch of onTimeSet.
        this.pickupTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog tpd;
                int titleRes;
                // Also compared with equals, so a missing "pickup_first" extra makes this click
                // throw.
                if (!UserPickupInfoV2Activity.this.pickupFirst.equals("1")) {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    now.add(Calendar.MINUTE, 45);
                    // The picker opens at now plus 45 minutes in GMT+8, the same lead time used
                    // for the same-day default.
                    tpd = TimePickerDialog.newInstance(UserPickupInfoV2Activity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                    tpd.enableMinutes(true);
                    tpd.enableSeconds(false);
                    // Any day allows pickup from 08:00 onward.
                    tpd.setMinTime(new Timepoint(8, 0));
                    // Hours step by 1 and minutes by 5.
                    tpd.setTimeInterval(1, 5);
                    // On the default date the floor becomes the hour of now plus 45 minutes, at
                    // least 8, with minute 45. At 10:20 GMT+8 that moment is 11:05, so the floor
                    // is 11:45; at 06:00 it is 06:45, so the floor is 08:45.
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        Calendar rounded = Calendar.getInstance();
                        rounded.set(Calendar.SECOND, 0);
                        rounded.set(Calendar.MILLISECOND, 0);
                        int remainder = rounded.get(Calendar.MINUTE) % 5;
                        if (remainder > 0) {
                            rounded.add(Calendar.MINUTE, -remainder);
                        }
                        rounded.add(Calendar.MINUTE, 5);
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        int minHour = hour >= 8 ? hour : 8;
                        tpd.setMinTime(new Timepoint(minHour, 45));
                    }
                    // getText returns a CharSequence and is compared to a literal. The toast
                    // appears only when the view's text equals that word.
                    if (UserPickupInfoV2Activity.this.pickupDateView.getText().equals("Today")) {
                        Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.preorders_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        UserPickupInfoV2Activity.this.pickupDateView.setText(UserPickupInfoV2Activity.this.pickupDateView.getText().toString());
                        UserPickupInfoV2Activity.this.pickupTimeView.setText(UserPickupInfoV2Activity.this.pickupTimeView.getText().toString());
                    }
                    titleRes = R.string.pickup_time_title;
                } else {
                    // With pickup_first set to "1", pickup is limited to the 12:00 to 17:00
                    // window.
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    now.add(Calendar.MINUTE, 45);
                    tpd = TimePickerDialog.newInstance(UserPickupInfoV2Activity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                    tpd.enableMinutes(true);
                    tpd.enableSeconds(false);
                    // These limits apply when the date is not the default; the block below can
                    // replace the 12:00 floor.
                    tpd.setMinTime(new Timepoint(12, 0));
                    tpd.setMaxTime(new Timepoint(17, 0));
                    tpd.setTimeInterval(1, 5);
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        Calendar rounded = Calendar.getInstance();
                        rounded.set(Calendar.SECOND, 0);
                        rounded.set(Calendar.MILLISECOND, 0);
                        int remainder = rounded.get(Calendar.MINUTE) % 5;
                        if (remainder > 0) {
                            rounded.add(Calendar.MINUTE, -remainder);
                        }
                        rounded.add(Calendar.MINUTE, 5);
                        // On the default date the floor becomes the hour of now plus 45 minutes,
                        // at least 8, with minute 0, and it replaces the 12:00 floor. At 10:00
                        // GMT+8 that gives 10:00, while the 17:00 ceiling stays.
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        int minHour = hour >= 8 ? hour : 8;
                        tpd.setMinTime(new Timepoint(minHour, 0));
                    } else {
                        System.out.println("Unable to get date");
                    }
                    titleRes = R.string.pickup_time_title;
                }
                // Both branches use the pickup title, which is what sends the result into the
                // pickup branch of onTimeSet.
                tpd.setTitle(UserPickupInfoV2Activity.this.getString(titleRes));
                tpd.setVersion(TimePickerDialog.Version.VERSION_2);
                // Every picker in this class is shown under the same fragment tag.
                tpd.show(UserPickupInfoV2Activity.this.getSupportFragmentManager(), "Test Opening Hour");
            }
        });
        // Builds a date picker limited to the next seven days, with a minimum that depends on
        // preorder mode and the hour of day.
        this.pickupDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar maxDate;
                DatePickerDialog dpd;
                // In preorder mode the picker opens on tomorrow. While the date is still the
                // default, the minimum moves to tomorrow, so today cannot be chosen.
                if (UserPickupInfoV2Activity.this.preorder.equals("1")) {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                    now.setTimeZone(timeZone);
                    maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // The upper bound is now plus seven times 24 hours, read in GMT+8.
                    maxDate.add(Calendar.DAY_OF_YEAR, 7);
                    maxDate.setTimeZone(timeZone);
                    Calendar nextDay = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    nextDay.add(Calendar.DAY_OF_YEAR, 1);
                    nextDay.setTimeZone(timeZone);
                    // Calendar.MONTH is zero-based, matching what the picker expects and what
                    // onDateSet gets back.
                    dpd = DatePickerDialog.newInstance(UserPickupInfoV2Activity.this,
                            nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH), nextDay.get(Calendar.DAY_OF_MONTH));
                    dpd.setMinDate(now);
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        now.get(Calendar.HOUR_OF_DAY);
                        // This second setMinDate replaces the minimum set just above.
                        dpd.setMinDate(nextDay);
                    }
                    if (UserPickupInfoV2Activity.this.pickupDateView.getText().equals("Today")) {
                        Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.preorders_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        UserPickupInfoV2Activity.this.pickupDateView.setText(UserPickupInfoV2Activity.this.pickupDateView.getText().toString());
                        UserPickupInfoV2Activity.this.pickupTimeView.setText(UserPickupInfoV2Activity.this.pickupTimeView.getText().toString());
                    }
                } else {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                    now.setTimeZone(timeZone);
                    maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    maxDate.add(Calendar.DAY_OF_YEAR, 7);
                    maxDate.setTimeZone(timeZone);
                    Calendar nextDay = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    nextDay.add(Calendar.DAY_OF_YEAR, 1);
                    nextDay.setTimeZone(timeZone);
                    // In same-day mode the picker opens on today in GMT+8.
                    dpd = DatePickerDialog.newInstance(UserPickupInfoV2Activity.this,
                            now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    dpd.setMinDate(now);
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        // after 7 pm the earliest date moves to tomorrow
                        if (now.get(Calendar.HOUR_OF_DAY) > 19) {
                            // For example, at 20:05 GMT+8 the hour is 20, so today is no longer
                            // offered; at 19:59 the hour is 19 and today stays selectable.
                            dpd.setMinDate(nextDay);
                        } else {
                            dpd.setMinDate(now);
                        }
                    }
                }
                // Both branches share the seven-day ceiling.
                dpd.setMaxDate(maxDate);
                // onDateSet ignores this title and routes by layout visibility, so the title only
                // labels the dialog.
                dpd.setTitle(UserPickupInfoV2Activity.this.getString(R.string.pickup_date));
                dpd.show(UserPickupInfoV2Activity.this.getSupportFragmentManager(), "Test Opening Hour");
            }
        });
        // Fires a second profile request alongside loadMerchantProfile; only this one writes
        // preorderLimit.
        this.loadPreorderLimit();
        // Delivery is preselected. The availability checks below may change that.
        this.deliveryRadio.setChecked(true);
        View shownView;
        // With delivery unavailable, the screen switches to pickup and the shared setVisibility
        // call below shows confirmButton.
        if (this.deliveryAvailable.equals("0")) {
            Toast.makeText(this, R.string.want_delivery_unavailable, Toast.LENGTH_SHORT).show();
            this.deliveryOptionLayout.setVisibility(View.GONE);
            this.deliveryLayout.setVisibility(View.GONE);
            this.chargeLayout.setVisibility(View.GONE);
            this.pickupRadio.setChecked(true);
            this.pickupLayout.setVisibility(View.VISIBLE);
            this.confirmDeliveryButton.setVisibility(View.GONE);
            shownView = this.confirmButton;
        } else {
            // Otherwise the delivery option row is made visible, and the layouts keep whatever
            // visibility the inflated layout gave them.
            shownView = this.deliveryOptionLayout;
        }
        shownView.setVisibility(View.VISIBLE);
        // Runs after the delivery check, so if both extras are "0" these settings win: the
        // delivery layout and its confirm button end up visible while both option rows are hidden.
        if (this.selfPickupAvailable.equals("0")) {
            Toast.makeText(this, R.string.want_pickup_unavailable, Toast.LENGTH_SHORT).show();
            this.pickupOptionLayout.setVisibility(View.GONE);
            this.pickupLayout.setVisibility(View.GONE);
            this.deliveryLayout.setVisibility(View.VISIBLE);
            this.chargeLayout.setVisibility(View.VISIBLE);
            this.deliveryRadio.setChecked(true);
            this.confirmDeliveryButton.setVisibility(View.VISIBLE);
            this.confirmButton.setVisibility(View.GONE);
        } else {
            this.pickupOptionLayout.setVisibility(View.VISIBLE);
        }
        // Its response arrives later and can again show or hide confirmButton and the add-address
        // button, whatever the checks above set.
        this.checkDeliveryAddress();
        // Opens the address screen with the availability and preorder flags. This activity
        // finishes first, so returning from there does not come back to this instance.
        this.addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAddress = new Intent(UserPickupInfoV2Activity.this, AddressActivity.class);
                addAddress.putExtra("from", "checkout");
                addAddress.putExtra("preorder", UserPickupInfoV2Activity.this.preorder);
                addAddress.putExtra("pickup_first", UserPickupInfoV2Activity.this.pickupFirst);
                addAddress.putExtra("self_pickup_available", UserPickupInfoV2Activity.this.selfPickupAvailable);
                addAddress.putExtra("delivery_available", UserPickupInfoV2Activity.this.deliveryAvailable);
                addAddress.putExtra("service_fee", UserPickupInfoV2Activity.this.serviceFee);
                // finish is called before startActivity. The new screen still starts, because
                // finishing only schedules this activity's teardown.
                UserPickupInfoV2Activity.this.finish();
                UserPickupInfoV2Activity.this.startActivity(addAddress);
            }
        });
        // The delivery views start with the same-day or preorder pickup defaults in their stored
        // forms; pickupTime includes seconds here.
        this.deliveryTimeView.setText(this.pickupTime);
        this.deliveryDateView.setText(this.pickupDate);
        // Mirrors the pickup date picker but uses the delivery title, so the result still lands in
        // whichever layout is visible.
        this.deliveryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar maxDate;
                DatePickerDialog dpd;
                if (UserPickupInfoV2Activity.this.preorder.equals("1")) {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                    now.setTimeZone(timeZone);
                    maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    maxDate.add(Calendar.DAY_OF_YEAR, 7);
                    maxDate.setTimeZone(timeZone);
                    Calendar nextDay = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    nextDay.add(Calendar.DAY_OF_YEAR, 1);
                    nextDay.setTimeZone(timeZone);
                    dpd = DatePickerDialog.newInstance(UserPickupInfoV2Activity.this,
                            nextDay.get(Calendar.YEAR), nextDay.get(Calendar.MONTH), nextDay.get(Calendar.DAY_OF_MONTH));
                    // In preorder mode tomorrow is the minimum whether or not the date is still
                    // the default.
                    dpd.setMinDate(nextDay);
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        now.get(Calendar.HOUR_OF_DAY);
                        dpd.setMinDate(nextDay);
                    }
                    if (UserPickupInfoV2Activity.this.deliveryDateView.getText().equals("Today")) {
                        Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.preorders_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Resets the delivery views to the stored pickup values in yyyy-mm-dd and
                        // HH:mm:ss form. The picker is shown afterwards, and any pick replaces
                        // them.
                        UserPickupInfoV2Activity.this.deliveryDateView.setText(UserPickupInfoV2Activity.this.pickupDate);
                        UserPickupInfoV2Activity.this.deliveryTimeView.setText(UserPickupInfoV2Activity.this.pickupTime);
                    }
                } else {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                    now.setTimeZone(timeZone);
                    maxDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    maxDate.add(Calendar.DAY_OF_YEAR, 7);
                    maxDate.setTimeZone(timeZone);
                    Calendar nextDay = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    nextDay.add(Calendar.DAY_OF_YEAR, 1);
                    nextDay.setTimeZone(timeZone);
                    // Same-day mode uses the same today-or-tomorrow rule as the pickup date
                    // picker.
                    dpd = DatePickerDialog.newInstance(UserPickupInfoV2Activity.this,
                            now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    dpd.setMinDate(now);
                    if (UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        // after 7 pm the earliest date moves to tomorrow
                        if (now.get(Calendar.HOUR_OF_DAY) > 19) {
                            dpd.setMinDate(nextDay);
                        } else {
                            dpd.setMinDate(now);
                        }
                    }
                }
                dpd.setMaxDate(maxDate);
                // This title is only a label; onDateSet does not read it.
                dpd.setTitle(UserPickupInfoV2Activity.this.getString(R.string.delivery_date_title));
                dpd.show(UserPickupInfoV2Activity.this.getSupportFragmentManager(), "Test Opening Hour");
            }
        });
        // Builds the delivery time picker. Its title sends the result into the delivery branch of
        // onTimeSet, which also copies the time into pickupTime and refetches delivery methods.
        this.deliveryTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog tpd;
                if (!UserPickupInfoV2Activity.this.pickupFirst.equals("1")) {
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    now.add(Calendar.MINUTE, 45);
                    tpd = TimePickerDialog.newInstance(UserPickupInfoV2Activity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                    tpd.enableMinutes(true);
                    tpd.enableSeconds(false);
                    // On a non-default date delivery may start at 07:00 without pickup_first, and
                    // at 07:45 with it.
                    tpd.setMinTime(new Timepoint(7, 0));
                    tpd.setTimeInterval(1, 5);
                    if (!UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        System.out.println("Unable to get date");
                    } else {
                        Calendar rounded = Calendar.getInstance();
                        rounded.set(Calendar.SECOND, 0);
                        rounded.set(Calendar.MILLISECOND, 0);
                        int remainder = rounded.get(Calendar.MINUTE) % 5;
                        if (remainder > 0) {
                            rounded.add(Calendar.MINUTE, -remainder);
                        }
                        rounded.add(Calendar.MINUTE, 5);
                        tpd.enableMinutes(true);
                        tpd.enableSeconds(false);
                        tpd.setMinTime(new Timepoint(7, 45));
                        tpd.setTimeInterval(1, 5);
                        // On the default date the floor is now plus 45 minutes when that hour is 8
                        // or later, otherwise 07:45. At 09:10 GMT+8 the floor is 09:55; at 06:30
                        // the moment is 07:15 with hour 7, so the floor stays 07:45.
                        if (now.get(Calendar.HOUR_OF_DAY) >= 8) {
                            tpd.setMinTime(new Timepoint(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
                        } else {
                            tpd.setMinTime(new Timepoint(7, 45));
                        }
                    }
                } else {
                    // With pickup_first set to "1", the same-day rule below matches the other
                    // branch; only the base floor of 07:45 differs.
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    now.add(Calendar.MINUTE, 45);
                    tpd = TimePickerDialog.newInstance(UserPickupInfoV2Activity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                    tpd.enableMinutes(true);
                    tpd.enableSeconds(false);
                    tpd.setMinTime(new Timepoint(7, 45));
                    tpd.setTimeInterval(1, 5);
                    if (!UserPickupInfoV2Activity.this.pickupDate.equals(UserPickupInfoV2Activity.this.todayDate)) {
                        System.out.println("Unable to get date");
                    } else {
                        Calendar rounded = Calendar.getInstance();
                        rounded.set(Calendar.SECOND, 0);
                        rounded.set(Calendar.MILLISECOND, 0);
                        int remainder = rounded.get(Calendar.MINUTE) % 5;
                        if (remainder > 0) {
                            rounded.add(Calendar.MINUTE, -remainder);
                        }
                        rounded.add(Calendar.MINUTE, 5);
                        // For example, at 12:00 GMT+8 the moment is 12:45, so the earliest
                        // selectable delivery time is 12:45.
                        if (now.get(Calendar.HOUR_OF_DAY) >= 8) {
                            tpd.setMinTime(new Timepoint(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
                        } else {
                            tpd.setMinTime(new Timepoint(7, 45));
                        }
                    }
                }
                // This title must equal the resource onTimeSet checks for the delivery branch.
                tpd.setTitle(UserPickupInfoV2Activity.this.getString(R.string.delivery_time_title));
                tpd.setVersion(TimePickerDialog.Version.VERSION_2);
                tpd.show(UserPickupInfoV2Activity.this.getSupportFragmentManager(), "Test Opening Hour");
                UserPickupInfoV2Activity.this.deliveryTimeView.setText(UserPickupInfoV2Activity.this.deliveryTimeView.getText().toString());
            }
        });
        // Opens the address list only after checkDeliveryAddress has answered 200; before that, or
        // after any other answer, only a toast appears.
        this.deliveryAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPickupInfoV2Activity.this.hasDeliveryAddress.equals("Yes")) {
                    UserPickupInfoV2Activity.this.showAddressDialog();
                } else {
                    Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(),
                            R.string.one_delivery_address_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Forwards a pickup. A location must be set, and a missing one shows the address-empty
        // message.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int messageRes;
                if (UserPickupInfoV2Activity.this.pickupDateView == null) {
                    messageRes = R.string.delivery_date_empty;
                } else if (UserPickupInfoV2Activity.this.pickupTimeView == null) {
                    messageRes = R.string.delivery_time_empty;
                } else {
                    // pickupLocationId is set either by the single-location auto-fill or by
                    // setPickupLocation.
                    if (UserPickupInfoV2Activity.this.pickupLocationId != null) {
                        Intent info = new Intent(UserPickupInfoV2Activity.this.context, UserDeliveryMethodV2Activity.class);
                        // Pickup sends address id "0" in place of a user address and passes the
                        // location separately.
                        info.putExtra("address_id", "0");
                        info.putExtra("order_id", UserPickupInfoV2Activity.this.orderId);
                        info.putExtra("merchant_id", UserPickupInfoV2Activity.this.merchantId);
                        info.putExtra("pickup_time", UserPickupInfoV2Activity.this.pickupTime);
                        info.putExtra("pickup_date", UserPickupInfoV2Activity.this.pickupDate);
                        info.putExtra("vendor_name", UserPickupInfoV2Activity.this.vendorName);
                        info.putExtra("pickup_location_id", UserPickupInfoV2Activity.this.pickupLocationId);
                        info.putExtra("user_address", UserPickupInfoV2Activity.this.pickupAddress);
                        info.putExtra("service_fee", UserPickupInfoV2Activity.this.serviceFee);
                        // This activity is not finished, so back navigation returns here with the
                        // choices intact.
                        UserPickupInfoV2Activity.this.startActivity(info);
                        System.out.println("=== " + UserPickupInfoV2Activity.this.orderId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.merchantId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.pickupTime + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.pickupDate + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.vendorName + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.pickupLocationId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.pickupAddress + " sini pls");
                        return;
                    }
                    messageRes = R.string.delivery_address_empty;
                }
                Toast.makeText(UserPickupInfoV2Activity.this.context, messageRes, Toast.LENGTH_LONG).show();
            }
        });
        // Forwards a delivery. It checks pickupDate and pickupTime for null but sends deliveryDate
        // and deliveryTime, which stay null in same-day mode until loadMerchantProfile answers or
        // the user picks.
        this.confirmDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int messageRes;
                if (UserPickupInfoV2Activity.this.pickupDate == null) {
                    messageRes = R.string.delivery_date_empty;
                } else if (UserPickupInfoV2Activity.this.pickupTime == null) {
                    messageRes = R.string.delivery_time_empty;
                } else {
                    // addressId comes from the single-address auto-fill in onCreate or from
                    // setDeliveryAddress.
                    if (UserPickupInfoV2Activity.this.addressId != null) {
                        Intent info = new Intent(UserPickupInfoV2Activity.this.context, UserDeliveryMethodV2Activity.class);
                        info.putExtra("address_id", UserPickupInfoV2Activity.this.addressId);
                        info.putExtra("order_id", UserPickupInfoV2Activity.this.orderId);
                        info.putExtra("delivery_method_id", UserPickupInfoV2Activity.this.deliveryMethodId);
                        info.putExtra("merchant_id", UserPickupInfoV2Activity.this.merchantId);
                        // deliveryMethodId stays null unless setDeliveryMethod was called, and it
                        // is passed on as is.
                        info.putExtra("delivery_time", UserPickupInfoV2Activity.this.deliveryTime);
                        info.putExtra("delivery_date", UserPickupInfoV2Activity.this.deliveryDate);
                        info.putExtra("vendor_name", UserPickupInfoV2Activity.this.vendorName);
                        info.putExtra("user_address", UserPickupInfoV2Activity.this.deliveryAddress);
                        info.putExtra("preorder", UserPickupInfoV2Activity.this.preorder);
                        info.putExtra("service_fee", UserPickupInfoV2Activity.this.serviceFee);
                        // deliveryPrice is a Double object, so Java picks putExtra's Serializable
                        // overload rather than the double one.
                        info.putExtra("selected_del_price", UserPickupInfoV2Activity.this.deliveryPrice);
                        UserPickupInfoV2Activity.this.startActivity(info);
                        System.out.println("=== " + UserPickupInfoV2Activity.this.addressId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.orderId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.deliveryMethodId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.merchantId + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.deliveryTime + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.deliveryDate + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.vendorName + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.deliveryAddress + " sini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.preorder + " isini pls");
                        System.out.println("=== " + UserPickupInfoV2Activity.this.serviceFee + " sini pls");
                        System.out.println("=== " + String.valueOf(UserPickupInfoV2Activity.this.deliveryPrice) + " sini pls");
                        return;
                    }
                    messageRes = R.string.delivery_address_empty;
                }
                Toast.makeText(UserPickupInfoV2Activity.this.context, messageRes, Toast.LENGTH_LONG).show();
            }
        });
        // Its response later replaces the preorder flag and all default dates, times and views,
        // including any pick made before it arrives.
        this.loadMerchantProfile();
        // Retrofit delivers callbacks on the main thread after onCreate returns, so preorder still
        // holds the launch value here.
        if (this.preorder == null) {
            this.preorder = "0";
        }
        String defaultTime;
        // This second default repeats the preorder time of 08:00 set earlier in this method; the
        // views keep the earlier text.
        if (this.preorder.equals("1")) {
            this.pickupDate = String.format("%02d", tomorrow.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
            defaultTime = "08:00:00";
        } else {
            // today already holds the moment 45 minutes ahead, whose date and time are the
            // pickup's.
            this.pickupDate = String.format("%02d", today.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", today.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", today.get(Calendar.DAY_OF_MONTH));
            defaultTime = String.format("%02d", today.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", today.get(Calendar.MINUTE)) + ":00";
        }
        this.pickupTime = defaultTime;
        this.todayDate = this.pickupDate;
        // addressId has not been set yet at this point, so this first request carries a null
        // address.
        this.loadDeliveryOptions();
        // Fetches the user's delivery addresses from base_url, unlike the url_v2 requests. With
        // exactly one address, it fills the delivery fields, fetches methods for it and shows a
        // preorder or distance notice.
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getUserAddressesV2(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId))
                .enqueue(new Callback<StoreAddress[]>() {

            @Override
            public void onResponse(Call<StoreAddress[]> call, Response<StoreAddress[]> response) {
                if (response.code() == 200) {
                    try {
                        StoreAddress[] addresses = response.body();
                        // With zero or several addresses nothing is filled in, and the user has to
                        // choose through showAddressDialog.
                        if (addresses.length == 1) {
                            for (StoreAddress address : addresses) {
                                UserPickupInfoV2Activity.this.deliveryAddressView.setText(address.getAddress());
                                UserPickupInfoV2Activity.this.deliveryAddress = address.getAddress();
                                UserPickupInfoV2Activity.this.addressId = address.getId();
                                UserPickupInfoV2Activity.this.deliveryDistrict = address.getDistrict();
                                // Requests methods directly rather than through
                                // loadDeliveryOptions, now that addressId holds the single
                                // address.
                                new Retrofit.Builder().baseUrl(UserPickupInfoV2Activity.this.getString(R.string.url_v2))
                                        .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                                        .getDeliveryMethodsV4(new OrderDeliveryRequest(UserPickupInfoV2Activity.this.getString(R.string.api_key),
                                                UserPickupInfoV2Activity.this.merchantId, UserPickupInfoV2Activity.this.addressId,
                                                UserPickupInfoV2Activity.this.orderId, UserPickupInfoV2Activity.this.pickupDate,
                                                UserPickupInfoV2Activity.this.pickupTime))
                                        .enqueue(new Callback<PaymentMethodResponse[]>() {

                                    @Override
                                    public void onResponse(Call<PaymentMethodResponse[]> methodCall, Response<PaymentMethodResponse[]> methodResponse) {
                                        // Only 200 changes the list; other codes leave the current
                                        // adapter in place.
                                        if (methodResponse.code() == 200) {
                                            PaymentMethodResponse[] methods = methodResponse.body();
                                            DeliveryMethodAdapter adapter = new DeliveryMethodAdapter(UserPickupInfoV2Activity.this.context, Arrays.asList(methods));
                                            UserPickupInfoV2Activity.this.deliveryList.setHasFixedSize(true);
                                            UserPickupInfoV2Activity.this.deliveryList.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context,
                                                    LinearLayoutManager.VERTICAL, false));
                                            UserPickupInfoV2Activity.this.deliveryList.setAdapter(adapter);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PaymentMethodResponse[]> methodCall, Throwable t) {
                                        Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(),
                                                R.string.no_deli_available, Toast.LENGTH_SHORT).show();
                                        System.out.println(t.toString() + " is response");
                                    }
                                });
                                // The notices are skipped for the Brunei-Muara district. A null
                                // district makes equals throw, which the catch below prints.
                                if (!UserPickupInfoV2Activity.this.deliveryDistrict.equals("Brunei-Muara")) {
                                    // addresses has exactly one element here, so at most one
                                    // dialog is shown.
                                    for (StoreAddress destination : addresses) {
                                        Integer preorderRequired = destination.getPreorder();
                                        Integer distance = destination.getDistance();
                                        String distanceMessage = UserPickupInfoV2Activity.this.getString(R.string.delivery_destination)
                                                + distance
                                                + UserPickupInfoV2Activity.this.getString(R.string.delivery_km_away);
                                        LovelyStandardDialog dialog;
                                        // A null preorder value throws on intValue and is caught
                                        // below.
                                        if (preorderRequired.intValue() == 1) {
                                            // Switches to preorder mode straight away, which
                                            // changes how the date pickers limit their minimum
                                            // dates.
                                            UserPickupInfoV2Activity.this.preorder = "1";
                                            dialog = new LovelyStandardDialog(UserPickupInfoV2Activity.this.context,
                                                    LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue)
                                                    .setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error)
                                                    .setTitle(R.string.information_title).setMessage(R.string.long_message)
                                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // OK moves the stored dates to tomorrow at 10:00 if
                                                    // they are still today.
                                                    UserPickupInfoV2Activity.this.moveToNextDay();
                                                }
                                            });
                                        } else {
                                            UserPickupInfoV2Activity.this.preorder = "0";
                                            // only far destinations get the distance notice
                                            if (distance.intValue() < 15) {
                                                // For example, a distance of 14 shows no dialog,
                                                // while 15 shows a message built from the two string
                                                // resources with 15 between them.
                                                continue;
                                            }
                                            dialog = new LovelyStandardDialog(UserPickupInfoV2Activity.this.context,
                                                    LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue)
                                                    .setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error)
                                                    .setTitle(R.string.information_title).setMessage(distanceMessage)
                                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            });
                                        }
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the branch, such as a null body, district or preorder
                        // value, ends here after the delivery fields already set.
                        System.out.println("Error " + e.getMessage());
                    }
                }
            }

            // A network failure leaves the delivery address empty and only shows a toast.
            @Override
            public void onFailure(Call<StoreAddress[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // When the selected date is today, switches delivery to the next day
    private void moveToNextDay() {
        // Today is taken in GMT+8 and formatted like pickupDate, so the comparison below is a
        // plain string match.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        now.setTimeZone(timeZone);
        String todayText = String.format("%02d", now.get(Calendar.YEAR)) + "-"
                + String.format("%02d", now.get(Calendar.MONTH) + 1) + "-"
                + String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        // A same-day default taken at 10:00 holds today and is moved. A preorder default already
        // holds tomorrow and is kept. A same-day default taken after 23:15 has rolled into
        // tomorrow and is also kept.
        if (this.pickupDate.equals(todayText)) {
            this.pickupDate = null;
            this.pickupTime = null;
            this.deliveryDate = null;
            this.deliveryTime = null;
            Calendar nextDay = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            nextDay.add(Calendar.DAY_OF_YEAR, 1);
            nextDay.setTimeZone(timeZone);
            this.pickupDate = String.format("%02d", nextDay.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", nextDay.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", nextDay.get(Calendar.DAY_OF_MONTH));
            // Stored values and the delivery view all use 10:00:00.
            this.pickupTime = "10:00:00";
            this.deliveryDate = String.format("%02d", nextDay.get(Calendar.YEAR)) + "-"
                    + String.format("%02d", nextDay.get(Calendar.MONTH) + 1) + "-"
                    + String.format("%02d", nextDay.get(Calendar.DAY_OF_MONTH));
            this.deliveryTime = "10:00:00";
            // Only the delivery views are updated; the pickup views keep their old text. The
            // delivery list is not refetched here, so it changes only on the next date or time
            // pick.
            this.deliveryDateView.setText(this.deliveryDate);
            this.deliveryTimeView.setText(this.deliveryTime);
        }
    }

    /**
     * Its public void (View) signature is the form Android's android:onClick layout attribute
     * calls. It switches the visible layout and confirm button between delivery and pickup.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        System.out.println("Clicked ID (int): " + view.getId());
        System.out.println("Clicked ID (name): " + view.getResources().getResourceEntryName(view.getId()));
        // The other radio is unchecked by hand, so both buttons never show as checked at once.
        switch (view.getId()) {
            case R.id.radiobutton_deli:
                if (checked) {
                    pickupRadio.setChecked(false);
                    System.out.println("=== deliveryid ni " + view.getId());
                }
                // Visibility is switched whether or not the clicked button ended up checked.
                pickupLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);
                confirmDeliveryButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.radiobutton_pickup:
                if (checked) {
                    deliveryRadio.setChecked(false);
                    System.out.println("=== deliveryid ni " + view.getId());
                }
                pickupLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.GONE);
                confirmDeliveryButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                // Only the pickup branch writes deliveryOption; choosing delivery leaves its
                // previous value.
                deliveryOption = "0";
                chargeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the merchant profile. On 200 it resets the preorder flag, the default pickup and
     * delivery dates and times, todayDate and all four views, then refetches delivery methods.
     */
    public void loadMerchantProfile() {
        // These calendars are read when the response arrives but hold the moment the request was
        // made, so a slow response gives defaults based on that earlier time.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        today.setTimeZone(timeZone);
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.setTimeZone(timeZone);
        new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getMerchantProfile(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId))
                .enqueue(new Callback<MerchantDetailsResponse>() {

            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                if (response.code() == 200) {
                    MerchantDetailsResponse merchant = response.body();
                    // The server value replaces the launch extra, and null falls back to "0".
                    UserPickupInfoV2Activity.this.preorder = merchant.getPreorder();
                    if (UserPickupInfoV2Activity.this.preorder == null) {
                        UserPickupInfoV2Activity.this.preorder = "0";
                    }
                    if (UserPickupInfoV2Activity.this.preorder.equals("1")) {
                        UserPickupInfoV2Activity.this.pickupDate = String.format("%02d", tomorrow.get(Calendar.YEAR)) + "-"
                                + String.format("%02d", tomorrow.get(Calendar.MONTH) + 1) + "-"
                                + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
                        // Preorder defaults here are 07:00, unlike the 08:00 set in onCreate; this
                        // response arrives later and wins.
                        UserPickupInfoV2Activity.this.pickupTime = "07:00:00";
                        UserPickupInfoV2Activity.this.deliveryDate = String.format("%02d", tomorrow.get(Calendar.YEAR)) + "-"
                                + String.format("%02d", tomorrow.get(Calendar.MONTH) + 1) + "-"
                                + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
                        UserPickupInfoV2Activity.this.deliveryTime = "07:00:00";
                    } else {
                        // The 45-minute lead can roll past midnight; the dates below are read
                        // after the add, so at 23:30 both become tomorrow at 00:15:00.
                        today.add(Calendar.MINUTE, 45);
                        UserPickupInfoV2Activity.this.pickupDate = String.format("%02d", today.get(Calendar.YEAR)) + "-"
                                + String.format("%02d", today.get(Calendar.MONTH) + 1) + "-"
                                + String.format("%02d", today.get(Calendar.DAY_OF_MONTH));
                        UserPickupInfoV2Activity.this.pickupTime = String.format("%02d", today.get(Calendar.HOUR_OF_DAY)) + ":"
                                + String.format("%02d", today.get(Calendar.MINUTE)) + ":00";
                        // Like pickupDate, deliveryDate is read after the 45 minutes are added.
                        UserPickupInfoV2Activity.this.deliveryDate = String.format("%02d", today.get(Calendar.YEAR)) + "-"
                                + String.format("%02d", today.get(Calendar.MONTH) + 1) + "-"
                                + String.format("%02d", today.get(Calendar.DAY_OF_MONTH));
                        UserPickupInfoV2Activity.this.deliveryTime = String.format("%02d", today.get(Calendar.HOUR_OF_DAY)) + ":"
                                + String.format("%02d", today.get(Calendar.MINUTE)) + ":00";
                    }
                    UserPickupInfoV2Activity activity = UserPickupInfoV2Activity.this;
                    // Resetting todayDate makes the new default count as not yet picked for the
                    // same-day rules in the pickers.
                    activity.todayDate = activity.pickupDate;
                    // The views show the stored forms yyyy-mm-dd and HH:mm:ss until the user
                    // picks.
                    activity.pickupDateView.setText(activity.pickupDate);
                    activity.pickupTimeView.setText(activity.pickupTime);
                    activity.deliveryDateView.setText(activity.deliveryDate);
                    activity.deliveryTimeView.setText(activity.deliveryTime);
                    // Refetches delivery methods for the new default date and time.
                    activity.loadDeliveryOptions();
                } else if (response.code() == 220) {
                    // 220 logs the user out and shows a toast, but the screen stays open.
                    UserPickupInfoV2Activity.this.session.logout();
                    Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                // On failure the defaults from onCreate stay in place.
                Toast.makeText(UserPickupInfoV2Activity.this.context, R.string.no_merchant_profile, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a dialog listing all of the user's delivery addresses. It replaces addressDialog, so
     * dismissAddressDialog and the cancel button close this one.
     */
    public void showAddressDialog() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_address_select, null);
        (addressDialog = new AlertDialog.Builder(context).create()).setView(popupView);
        RecyclerView addressList = (RecyclerView) popupView.findViewById(R.id.my_recycler_view);
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPickupInfoV2Activity.this.addressDialog.dismiss();
            }
        });
        // Uses base_url with the same request as the single-address lookup in onCreate.
        new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build()
                .create(DomoApi.class)
                .getUserAddressesV2(new MerchantUserRequest(getString(R.string.api_key), session.getUser().getUserId(), merchantId))
                .enqueue(new Callback<StoreAddress[]>() {

            @Override
            public void onResponse(Call<StoreAddress[]> call, Response<StoreAddress[]> response) {
                if (response.code() == 200) {
                    try {
                        StoreAddress[] addresses = response.body();
                        // An empty list leaves the dialog open with nothing in it.
                        if (addresses.length != 0) {
                            RecyclerView.Adapter<AddressesAdapter2.AddressViewHolder> addressAdapter = new AddressesAdapter2(UserPickupInfoV2Activity.this.context, Arrays.asList(addresses));
                            addressList.setHasFixedSize(true);
                            addressList.setLayoutManager(new LinearLayoutManager(UserPickupInfoV2Activity.this.context, LinearLayoutManager.VERTICAL, false));
                            addressList.setAdapter(addressAdapter);
                            addressAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        System.out.println("Error " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreAddress[]> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(UserPickupInfoV2Activity.this.getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
        // Shown before the response arrives, so the list fills in afterwards.
        addressDialog.show();
    }

    /**
     * Stores a chosen pickup location. A non-null locationId lets the pickup confirm button
     * continue; the popup stays open until dismissAddressDialog is called.
     */
    public void setPickupLocation(String address, String locationId) {
        pickupAddressView.setText(address);
        pickupAddress = address;
        pickupLocationId = locationId;
    }

    /**
     * Stores a chosen delivery address and shows the same preorder or distance notice as the
     * single-address case in onCreate, without the district exception. Delivery methods are not
     * refetched here.
     */
    public void setDeliveryAddress(String address, String addressId, String addressExtra, Integer preorderRequired, Integer distance) {
        deliveryAddressView.setText(address);
        deliveryAddress = address;
        this.addressId = addressId;
        this.addressExtra = addressExtra;
        // Built before the branch is chosen. A distance of 20 yields the first string, then 20,
        // then the second string.
        String distanceMessage = getString(R.string.delivery_destination) + distance + getString(R.string.delivery_km_away);
        LovelyStandardDialog dialog;
        View.OnClickListener listener;
        // preorderRequired is unboxed, so a null value throws here, after the address fields are
        // already stored.
        if (preorderRequired.intValue() == 1) {
            preorder = "1";
            dialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue)
                    .setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error)
                    .setTitle(R.string.information_title).setMessage(R.string.long_message);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPickupInfoV2Activity.this.moveToNextDay();
                }
            };
        } else {
            preorder = "0";
            // Below 15 there is no notice. preorder is already reset to "0" before the method
            // returns.
            if (distance.intValue() < 15) {
                return;
            }
            dialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.domoblue)
                    .setButtonsColorRes(R.color.domoblue).setIcon(R.drawable.ic_dialog_error)
                    .setTitle(R.string.information_title).setMessage(distanceMessage);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            };
        }
        // The listener is attached here for either branch; in the preorder case OK calls
        // moveToNextDay.
        dialog.setPositiveButton(android.R.string.ok, listener).show();
    }

    /**
     * Stores the chosen method. The id and price travel in the delivery confirm extras, and the
     * price replaces the constructor's 0.0.
     */
    public void setDeliveryMethod(String deliveryMethodId, String deliveryMethodName, double price) {
        this.deliveryMethodId = deliveryMethodId;
        this.deliveryMethodName = deliveryMethodName;
        deliveryPrice = price;
    }
}
