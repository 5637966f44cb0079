/*
 * Shows the signed-in user's saved addresses and lets them add a new one through a popup form,
 * often after a trip to the map screen. onCreate copies the launching intent's extras (address,
 * district, coordinates, caller tag, map flag) into fields. showAddAddressPopup and the list
 * adapter read those fields later, so the order in which onCreate sets them matters. Two
 * independent async calls then run: one loads the address list into the RecyclerView, and one
 * checks the account status and may log the user out. A successful add restarts this activity with
 * the same caller tag so the list is fetched again.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAddressCreateRequest;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.StatusResponse;

import app.adapters.AddressAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AddressActivity extends AppCompatActivity {

    /**
     * Stays null until the address list call returns 200 and builds it from the response.
     */
    AddressAdapter adapter;
    private TextView addAddressButton;
    private Intent intent;
    private RecyclerView addressRecycler;
    private String popupValue;
    private Context context;
    /**
     * "1" opens the add popup straight away in onCreate and "2" re-reads the location extras; a
     * missing extra becomes "0", which falls to the default branch.
     */
    private String mapChecked;
    /**
     * Taken from the "district" extra and set to "0" when that extra is absent, then handed to the
     * list adapter.
     */
    private String district = "";
    private DatabaseHelper userSession;
    private String address;
    /**
     * Raw "district_id" extra, which may be null. It seeds districtCode, is forwarded to the map
     * screen and is the fallback district sent when the spinner is left on its placeholder.
     */
    private String districtId;
    private String latitude;
    private String longitude;
    /**
     * Caller tag. "checkout" and "dg_pickup" trigger reading the order extras, and the tag is
     * forwarded to the map screen and to the restarted activity.
     */
    String from;
    /**
     * Either districtId or "0"; only "1" to "4" preselect a spinner row in the popup.
     */
    private String districtCode;

    /**
     * These five fields are filled only when from is "checkout" or "dg_pickup"; otherwise preorder
     * becomes "Empty" and the rest stay null.
     */
    private String preorder;
    private String pickupFirst;
    private String selfPickupAvailable;
    private String deliveryAvailable;
    private String serviceFee;
    /**
     * A missing "My Lang" entry leaves the device language as it is. A saved value is written
     * straight back unchanged.
     */
    private void applySavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        String lang = prefs.getString("My Lang", "");
        if (!lang.isEmpty()) {
            setLanguage(lang);
        }

    }

    /**
     * Sets the default Locale and updates the base context's resource configuration, so resources
     * loaded after this call resolve in that language. It therefore has to run before
     * setContentView.
     */
    private void setLanguage(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }

    /**
     * Builds and shows the add-address dialog, prefilled with the address field and with the
     * district preselected from districtCode. Add checks that name and address are non-empty, then
     * posts the new address.
     */
    public void showAddAddressPopup(String popupValue) {
        android.view.LayoutInflater popupInflater = LayoutInflater.from(context);
        View addressPopUp = popupInflater.inflate(R.layout.popup_new_address, null);
        AlertDialog.Builder addPopup = new AlertDialog.Builder(context);
        // The dialog is created from a bare builder and the inflated view is attached to the
        // dialog itself just below.
        final AlertDialog popupDialog = addPopup.create();

        Spinner districtSpinner = addressPopUp.findViewById(R.id.districtSpn);
        EditText name = addressPopUp.findViewById(R.id.name);
        EditText addressNew = addressPopUp.findViewById(R.id.address_add);
        TextView backToMap = addressPopUp.findViewById(R.id.backtoMap);

        popupDialog.setView(addressPopUp);

       addressNew.setText(address);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<>();
        // Row 0 is a placeholder. Rows 1 to 4 follow the same order as the codes "1" to "4" used
        // when preselecting and when submitting.
        categories.add("Select District");
        categories.add("Brunei-Muara");
        categories.add("Tutong");
        categories.add("Belait");
        categories.add("Temburong");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(R.color.dark_grey));
                // Align the text to its end
                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The placeholder cannot be chosen from the dropdown, but it stays selected
                // whenever districtCode matches no district.
                if (position == 0) {
                    // Disable the 0th position
                    return false;
                } else {
                    // Enable other positions
                    return true;
                }
            }
        };

        // Sends districtId from the intent, not the spinner choice, and does not finish this
        // screen, so it stays on the back stack.
        backToMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, MapsWithSearchActivity.class);
                intent.putExtra("fromWhere", "addButtonUser");
                intent.putExtra("from", "addButtonUser");
                intent.putExtra("district", districtId);
                startActivity(intent);
            }
        });

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        districtSpinner.setAdapter(dataAdapter);

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                // On selecting a spinner item
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.dark_grey));
                String item = (String) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Example: district_id "3" selects row 3, "Belait". Any other code, including the "0" used
        // for a missing extra, leaves row 0 selected.
        if (districtCode.equals("1")) {
            districtSpinner.setSelection(1);
        } else if (districtCode.equals("2")) {
            districtSpinner.setSelection(2);
        } else if (districtCode.equals("3")) {
            districtSpinner.setSelection(3);
        } else if (districtCode.equals("4")) {
            districtSpinner.setSelection(4);
        }

        addressPopUp.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an empty string is rejected; text made of spaces passes.
                if (name.getText().toString().length() == 0) {
                    Toast.makeText(context, R.string.address_enter_name, Toast.LENGTH_LONG).show();
                } else if (addressNew.getText().toString().length() == 0) {
                    Toast.makeText(context, R.string.address_enter_address, Toast.LENGTH_LONG).show();
                } else {
                    // Disabling the button blocks repeat submissions while the request is in
                    // flight. It is turned back on for any non-200 response or a failure.
                    v.setEnabled(false);

                    // Begins from the incoming districtId, so if the placeholder is still
                    // selected, that value (possibly null) is sent. Example: "Tutong" selected
                    // gives "2".
                    String district = districtId;
                    if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                        district = "1";
                    }else if(districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                        district = "2";
                    }else if(districtSpinner.getSelectedItem().toString().equals("Belait")) {
                        district = "3";
                    }else if(districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                        district = "4";
                    }

                    // A fresh Retrofit client is built for each submission, using the base_url
                    // string resource.
                    Retrofit apiClient = new Retrofit.Builder()
                            .baseUrl(getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    DomoApi domoApi = apiClient.create(DomoApi.class);
                    // latitude and longitude are read at click time. Values assigned after the
                    // popup was shown in onCreate are therefore included.
                    UserAddressCreateRequest request = new UserAddressCreateRequest(getString(R.string.api_key), userSession.getUser().getUserId(), name.getText().toString(), addressNew.getText().toString(), district, latitude, longitude);
                    Call<StatusResponse> call = domoApi.addUserAddress(request);
                    call.enqueue(new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                            // Relaunches this screen with only "from", so mapChecked falls back to
                            // "0", the popup does not reopen and the list is fetched again. The
                            // popup is dismissed before the activity finishes.
                            if (response.code() == 200) {
                                Intent intent = new Intent(AddressActivity.this, AddressActivity.class);
                                intent.putExtra("from", from);
                                popupDialog.dismiss();
                                finish();
                                startActivity(intent);
                            }
                            // Every non-200 code, including 428, re-enables the button; 428 also
                            // shows the incomplete-address message.
                            if (response.code() != 200) {
                                v.setEnabled(true);
                            }
                            if (response.code() == 428) {
                                Toast.makeText(getApplicationContext(), R.string.address_not_complete, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable throwable) {

                            // Covers transport or conversion failures, which produce no HTTP code.
                            System.out.print(throwable.toString());
                            v.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });

        addressPopUp.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismiss();

            }
        });
        popupDialog.show();

    }

    /**
     * Finishes without calling super, so back always closes just this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView so that the layout inflates with the saved language.
        applySavedLanguage();
        setContentView(R.layout.activity_user_address_book);
        context = this;
        // Later calls use getUser().getUserId() without a null check, so this screen expects a
        // signed-in user.
        userSession = DatabaseHelper.getInstance(this);


        intent = getIntent();
        address = intent.getStringExtra("address");
        districtId = intent.getStringExtra("district_id");
        from = intent.getStringExtra("from");


        // Putting the literal first keeps a missing "from" extra out of both branches and sends it
        // to the else.
        if("checkout".equals(from)){
             preorder = intent.getStringExtra("preorder");
             pickupFirst = intent.getStringExtra("pickup_first");
             selfPickupAvailable = intent.getStringExtra("self_pickup_available");
             deliveryAvailable = intent.getStringExtra("delivery_available");
             serviceFee = intent.getStringExtra("service_fee");
        }else if("dg_pickup".equals(from)){
            preorder = intent.getStringExtra("preorder");
            pickupFirst = intent.getStringExtra("pickup_first");
            selfPickupAvailable = intent.getStringExtra("self_pickup_available");
            deliveryAvailable = intent.getStringExtra("delivery_available");
            serviceFee = intent.getStringExtra("service_fee");

            // For dg_pickup the map opens at once, unless mapChecked is already "1". In that case
            // the popup opens below instead.
            Intent intentme = new Intent(this, MapsWithSearchActivity.class);
            intentme.putExtra("fromWhere", "addButtonUser");
            intentme.putExtra("from", from);
            System.out.println("THIS FROM :" + from);
            // The extra is read directly because the mapChecked field is not assigned until
            // further down.
            if (!"1".equals(intent.getStringExtra("mapChecked")))
            startActivity(intentme);

        } else{
            preorder = "Empty";
        }


        // Setting "0" here keeps district non-null for the adapter unless case "2" reassigns it
        // from the intent.
        district = intent.getStringExtra("district");
        if (district == null) {
            district = "0";
        }

        if (popupValue == null) {
            popupValue = "0";
        }

        mapChecked = intent.getStringExtra("mapChecked");
        if (mapChecked == null) {
            mapChecked = "0";
        }

        // This must be set before the switch, because case "1" opens the popup and the popup reads
        // districtCode to preselect the spinner.
        districtCode = districtId == null ? "0" : districtId;
        // In case "1" the coordinates are assigned after the popup is shown, which still works
        // because Add reads them on click. In case "2" the location extras are copied again, and
        // district may become null. In the default case the coordinates stay null.
        switch(mapChecked){
            case "1":
                showAddAddressPopup(popupValue);
                latitude = intent.getStringExtra("latitude");
                longitude = intent.getStringExtra("longitude");
                break;
            case "2":
                address = intent.getStringExtra("address");
                districtId = intent.getStringExtra("district_id");
                district =intent.getStringExtra("district");
                latitude =intent.getStringExtra("latitude");
                longitude = intent.getStringExtra("longitude");
                break;
            default:

                System.out.println("empty");
                break;
        }


        addAddressButton = findViewById(R.id.addAddress);

        ImageView returnBtn = (ImageView) findViewById(R.id.backBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the map with the caller tag but without mapChecked. This screen remains
        // underneath.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, MapsWithSearchActivity.class);
                intent.putExtra("fromWhere", "addButtonUser");
                intent.putExtra("from", from);
                System.out.println("THIS FROM :" + from);
                startActivity(intent);
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        addressRecycler = (RecyclerView) findViewById(R.id.my_recycler_view);

        {

            // The address list and the status check are sent independently, and their callbacks
            // may arrive in either order.
            Retrofit avCrClient = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            DomoApi domoApi = avCrClient.create(DomoApi.class);
            UserAuthRequest request = new UserAuthRequest(getString(R.string.api_key), userSession.getUser().getUserId());
            Call<UserAddress[]> call = domoApi.getUserAddresses(request);
            call.enqueue(new Callback<UserAddress[]>() {
                @Override
                public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                    System.out.println(response.code());
                    System.out.println("Ani!");
                    // A non-200 code leaves the list empty without any message.
                    if (response.code() == 200) {
                        try {
                            // A null body makes Arrays.asList throw. The catch below logs it and
                            // no list is shown.
                            UserAddress[] userAddresses = response.body();

                            // The adapter receives the field values as they are at response time,
                            // which is after onCreate has finished its switch.
                            adapter = new AddressAdapter(context, Arrays.asList(userAddresses), address, districtId, district, latitude, longitude, from);
                            addressRecycler.setHasFixedSize(true);
                            addressRecycler.setLayoutManager(
                                    new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            addressRecycler.setAdapter(adapter);
                        } catch (Exception e) {
                            System.out.println("Error " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserAddress[]> call, Throwable throwable) {
                    System.out.println(throwable);
                    // Only transport failures show no_address; error codes are handled above.
                    Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
                }
            });
        }

        {
            Retrofit apiClient = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            DomoApi domoApi = apiClient.create(DomoApi.class);
            UserTokenRequest request = new UserTokenRequest(getString(R.string.api_key), userSession.getUser().getUserId());
            Call<StatusResponse> call = domoApi.checkUser(request);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response.code());
                    if (response.code() == 200) {
                        StatusResponse statusResponse = response.body();
                        System.out.println("USER STATUS : " + statusResponse.getStatus());

                        // Any status other than "1" logs the user out, clears the task and opens
                        // the login screen.
                        if (!statusResponse.getStatus().equals("1")) {
                            Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                            userSession.logout();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else if (response.code() == 220) {
                        userSession.logout();
                        Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable throwable) {
                    // The message is logged through String.valueOf so that a null message does not
                    // break Log.d.
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    Log.d("Life fragment", String.valueOf(throwable.getMessage()));
                }
            });
        }

    }
}
