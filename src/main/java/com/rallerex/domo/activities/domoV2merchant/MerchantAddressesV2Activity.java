/*
 * Lists the signed-in merchant's saved addresses and lets the merchant add a new one through a
 * dialog. onCreate reads the address, district id, district, coordinates and a mapChecked flag
 * from the launching intent into fields, then fetches the address list into the RecyclerView
 * through AddressAdapter and sends a separate user check request. When mapChecked is "1" the
 * new-address dialog opens at once, prefilled from those fields. A save that returns 200 finishes
 * this screen and starts a fresh copy, which fetches the list again. Every request builds its own
 * Retrofit client from base_url with a Gson converter and sends the api_key string with the user
 * id from DatabaseHelper.
 */
package com.rallerex.domo.activities.domoV2merchant;

import android.content.Context;
import android.content.Intent;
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
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.StoreCreateRequest;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.StatusResponse;

import api.DomoApi;
import app.adapters2.AddressAdapter;
import app.db.DatabaseHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MerchantAddressesV2Activity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate, so the dialog, toasts and adapters have a Context
     * inside anonymous listeners.
     */
    private Context context;
    private Intent intent;
    private ImageView newAddressIcon;
    private TextView addAddressText;
    private RecyclerView addressList;

    private DatabaseHelper userSession;
    /**
     * In this declaration only district gets an initializer; address, districtId, latitude,
     * longitude and mapChecked stay null until onCreate assigns them.
     */
    private String address, districtId, latitude, longitude, mapChecked, district = "";
    /**
     * selectedDistrict must be non-null before showNewAddressDialog runs, because that method
     * calls equals on it; onCreate sets it to "0" when no district_id extra arrives.
     */
    private String selectedDistrict, districtFilter;
    /**
     * Set once in onCreate to "addButtonMerchant", then passed as the "from" extra to the map
     * screen, to the relaunched copy of this screen, and to AddressAdapter.
     */
    String fromSource;
    /**
     * Stays null until the address request returns 200 with a body that can be listed.
     */
    AddressAdapter adapter;

    /**
     * Builds the dialog from popup_new_address and prefills the address box from the address
     * field. It preselects the district spinner from selectedDistrict and, on Add, checks the
     * inputs and posts a StoreCreateRequest. latitude and longitude are read only when Add is
     * tapped, so values assigned after this method returns are the ones sent.
     */
    public void showNewAddressDialog(final String filter) {
        final View popupView = LayoutInflater.from(this.context).inflate(R.layout.popup_new_address, null);
        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        final Spinner districtSpinner = popupView.findViewById(R.id.districtSpn);
        final EditText nameInput = popupView.findViewById(R.id.name);
        final EditText addressInput = popupView.findViewById(R.id.address_add);
        TextView backToMapView = popupView.findViewById(R.id.backtoMap);

        dialog.setView(popupView);

        final EditText remarkInput = popupView.findViewById(R.id.remark);

        addressInput.setText(this.address);

        // Index 0 is a placeholder, and indexes 1 to 4 line up with district ids "1" to "4"; both
        // the preselection below and the Add handler rely on that order.
        List<String> items = new ArrayList();
        items.add("Select District");
        items.add("Brunei-Muara");
        items.add("Tutong");
        items.add("Belait");
        items.add("Temburong");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast holds only while the dropdown resource (spinner_item) has a TextView as
                // its root view.
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(R.color.dark_grey));
                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                return view;
            }

            // The "Select District" placeholder at position 0 cannot be picked
            @Override
            public boolean isEnabled(int position) {
                // Only blocks choosing the placeholder from the dropdown list; setSelection or the
                // default selection can still leave position 0 selected.
                return position != 0;
            }
        };

        // Opens the map screen with the current districtId but does not close the dialog or this
        // activity.
        backToMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent mapsIntent = new Intent(MerchantAddressesV2Activity.this, MapsWithSearchActivity.class);
                mapsIntent.putExtra("fromWhere", "addButtonMerchant");
                mapsIntent.putExtra("from", "addButtonMerchant");
                mapsIntent.putExtra("district", districtId);
                startActivity(mapsIntent);
            }
        });

        adapter.setDropDownViewResource(R.layout.spinner_item);
        districtSpinner.setAdapter(adapter);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.dark_grey));
                // parent.getChildAt(0) is the view showing the current selection, so each pick is
                // redrawn in dark grey as well.
                String currentItem = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Spinner positions 1-4 match the district ids
        if (selectedDistrict.equals("1")) {
            // Only "1" to "4" move the selection. Any other value, including the default "0",
            // leaves the placeholder at position 0 selected.
            districtSpinner.setSelection(1);
        } else if (selectedDistrict.equals("2")) {
            districtSpinner.setSelection(2);
        } else if (selectedDistrict.equals("3")) {
            districtSpinner.setSelection(3);
        } else if (selectedDistrict.equals("4")) {
            districtSpinner.setSelection(4);
        }

        popupView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before address, so if both are empty only the name toast appears
                // and nothing is sent.
                if (nameInput.getText().toString().length() == 0) {
                    Toast.makeText(MerchantAddressesV2Activity.this.context, "Please enter name first.", Toast.LENGTH_LONG).show();
                } else if (addressInput.getText().toString().length() == 0) {
                    Toast.makeText(MerchantAddressesV2Activity.this.context, "Please enter address first.", Toast.LENGTH_LONG).show();
                } else {
                    // Starts from the districtId extra. A real spinner choice then overrides it,
                    // for example "Tutong" gives "2". If the placeholder is still selected, the
                    // extra's value is sent as it stands, which may be null.
                    String district = MerchantAddressesV2Activity.this.districtId;

                    if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                        district = "1";
                    } else if (districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                        district = "2";
                    } else if (districtSpinner.getSelectedItem().toString().equals("Belait")) {
                        district = "3";
                    } else if (districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                        district = "4";
                    }

                    // The body carries the api key, user id, typed name and address, the district
                    // chosen above, and the latitude and longitude fields as they are at this
                    // moment.
                    new Retrofit.Builder()
                            .baseUrl(getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(DomoApi.class)
                            .addMerchantAddress(new StoreCreateRequest(
                                    MerchantAddressesV2Activity.this.getString(R.string.api_key),
                                    MerchantAddressesV2Activity.this.userSession.getUser().getUserId(),
                                    nameInput.getText().toString(),
                                    addressInput.getText().toString(),
                                    district,
                                    MerchantAddressesV2Activity.this.latitude,
                                    MerchantAddressesV2Activity.this.longitude))
                            .enqueue(new Callback<StatusResponse>() {

                                @Override
                                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                                    // On 200 the dialog is dismissed and a fresh instance is
                                    // started with only a "from" extra. Without mapChecked that
                                    // instance defaults it to "0", so it reopens with no dialog
                                    // and fetches the list again.
                                    if (response.code() == 200) {
                                        final Intent addressIntent = new Intent(MerchantAddressesV2Activity.this, MerchantAddressesV2Activity.class);
                                        addressIntent.putExtra("from", fromSource);
                                        dialog.dismiss();
                                        finish();
                                        startActivity(addressIntent);
                                    }

                                    // 428 shows a toast and keeps the dialog open; any other
                                    // status code gives no feedback.
                                    if (response.code() == 428) {
                                        Toast.makeText(
                                                MerchantAddressesV2Activity.this.getApplicationContext(),
                                                "Please fill in the required fields.",
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<StatusResponse> call, Throwable t) {
                                    // On a network or parsing failure the dialog stays open, so
                                    // the user can tap Add again.
                                    System.out.print(t.toString());

                                    Toast.makeText(
                                            MerchantAddressesV2Activity.this.getApplicationContext(),
                                            "error :(",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }

                            });
                }
            }
        });

        // Cancel only dismisses the dialog; nothing typed is kept.
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_addresses_layout);
        this.context = this;
        // Shared session helper; every request below takes the user id from its getUser().
        userSession = DatabaseHelper.getInstance(this);
        intent = getIntent();

        // These extras may be absent. address and districtId then stay null, and latitude and
        // longitude stay null unless a mapChecked branch below assigns them.
        address = intent.getStringExtra("address");
        districtId = intent.getStringExtra("district_id");
        fromSource = "addButtonMerchant";

        // Defaults district to "0" so AddressAdapter never receives null for it.
        if (intent.getStringExtra("district") == null) {
            district = "0";
        } else {
            district = intent.getStringExtra("district");
        }

        // districtFilter is never read from the intent, so it is always null here and becomes "0".
        if (districtFilter == null) {
            districtFilter = "0";
        }

        // Defaulting to "0" keeps the equals checks below from throwing when the extra is missing.
        if (intent.getStringExtra("mapChecked") == null) {
            mapChecked = "0";
        } else {
            mapChecked = intent.getStringExtra("mapChecked");
        }

        // Must run before the mapChecked check, because showNewAddressDialog reads
        // selectedDistrict as soon as it is called.
        selectedDistrict = districtId == null ? "0" : districtId;

        // With "1" the dialog opens first and the coordinates are stored just after. This still
        // works because the Add handler reads the fields only when tapped. With "2" the
        // coordinates are stored with no dialog; with any other value they stay null.
        if (mapChecked.equals("1")) {
            showNewAddressDialog(districtFilter);
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
        } else if (mapChecked.equals("2")) {
            address = intent.getStringExtra("address");
            districtId = intent.getStringExtra("district_id");
            district = intent.getStringExtra("district");
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
        } else {
            mapChecked.isEmpty();
            System.out.println("empty");
        }

        newAddressIcon = findViewById(R.id.new_address);
        addAddressText = findViewById(R.id.addAddress);

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike the dialog's back-to-map link, this sends no district extra to the map screen.
        addAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapsIntent = new Intent(MerchantAddressesV2Activity.this, MapsWithSearchActivity.class);
                mapsIntent.putExtra("fromWhere", "addButtonMerchant");
                mapsIntent.putExtra("from", fromSource);
                System.out.println("THIS FROM :" + fromSource);

                startActivity(mapsIntent);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList = findViewById(R.id.my_recycler_view);

        // Fetches the merchant's addresses. The list has no adapter, and shows nothing, until this
        // returns 200.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantAddresses(new MerchantTokenRequest(
                        getString(R.string.api_key),
                        userSession.getUser().getUserId()))
                .enqueue(new Callback<UserAddress[]>() {

                    @Override
                    public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        if (response.code() == 200) {
                            try {
                                // A 200 with a null body makes Arrays.asList throw below; the
                                // catch prints the error and the list stays empty.
                                UserAddress[] addresses = response.body();

                                // The adapter gets the intent-derived address, district and
                                // coordinate values along with fromSource, so rows can pass them
                                // on.
                                adapter = new AddressAdapter(
                                        context,
                                        Arrays.asList(addresses),
                                        address,
                                        districtId,
                                        district,
                                        latitude,
                                        longitude,
                                        fromSource);
                                addressList.setHasFixedSize(true);
                                // A new vertical, non-reversed LinearLayoutManager is attached
                                // here, inside the callback, together with the adapter.
                                addressList.setLayoutManager(new LinearLayoutManager(
                                        context,
                                        LinearLayoutManager.VERTICAL,
                                        false));
                                addressList.setAdapter(adapter);

                            } catch (Exception ex) {
                                System.out.println("Error " + ex.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserAddress[]> call, Throwable t) {
                        System.out.println(t);

                        // Shown for any failed call, such as no network, not only when the
                        // merchant has no addresses.
                        Toast.makeText(
                                MerchantAddressesV2Activity.this.getApplicationContext(),
                                "You have not added any delivery address.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });

        // Separate user check request with the same api key and user id; a 200 reads the body and
        // nothing else happens.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .checkUser(new UserTokenRequest(
                        getString(R.string.api_key),
                        userSession.getUser().getUserId()))
                .enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        System.out.println(response.code());
                        if (response.code() == 200) {
                            StatusResponse checkUserBody = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        Toast.makeText(
                                context,
                                "Connection error.",
                                Toast.LENGTH_SHORT
                        ).show();

                        // String.valueOf turns a null failure message into the text "null" before
                        // it is logged.
                        Log.d("Life fragment", String.valueOf(t.getMessage()));
                    }
                });
    }
}
