/*
 * Edits an existing saved address. The launching intent supplies the address fields, which prefill
 * the name and address inputs, the district spinner and the default-address checkbox. Tapping add
 * turns the spinner choice into a numeric district id and sends an edit request through Retrofit.
 * A 200 reply clears the task and opens AccountActivity. The district can arrive either as a name
 * or as "1" to "4", and the default flag is a string that starts as the intent value and becomes
 * "0" or "1" once the checkbox is tapped.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.models.requests.AddressSaveRequest2;
import com.rallerex.domo.models.responses.StatusResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressEditV2Activity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper sessionManager;
    private EditText nameInput;
    private EditText addressInput;
    private TextView addButton;
    private TextView backToMapButton;
    private Spinner districtSpinner;
    /**
     * These strings come straight from the intent. The save request and the map screen both read
     * them from these fields. Only districtId and defaultAddress change after onCreate.
     */
    String latitude, longitude, addressId;
    String address;
    String addressName;
    String districtId;
    private Intent intent;
    private ImageView cancelButton;
    private CheckBox defaultAddressCheckBox;
    /**
     * Holds whatever the intent passed, such as "Yes" or "No", until the checkbox is tapped; after
     * that it holds "0" or "1". The request sends whichever form it holds at that moment.
     */
    String defaultAddress;

    /**
     * Reads "My Lang" from the private "Settings" preferences. An empty value means no language
     * was chosen, so the device locale is left alone.
     */
    private void applySavedLanguage() {
        SharedPreferences languagePreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = languagePreferences.getString("My Lang", "");
        if (!language.isEmpty()) {
            setAppLocale(language);
        }
    }

    /**
     * Sets both the JVM default locale and the base context configuration, then writes the
     * language back to preferences. If nothing is saved, it is not called and the device
     * language is kept.
     */
    private void setAppLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView so that the layout's strings are resolved with the
        // chosen locale's resources.
        applySavedLanguage();
        setContentView(R.layout.activity_address_edit_v2);
        context = this;
        intent = getIntent();
        sessionManager = DatabaseHelper.getInstance(context);

        districtSpinner = (Spinner) findViewById(R.id.districtSpn);
        cancelButton = findViewById(R.id.ivCancel);
        nameInput = findViewById(R.id.name);
        addressInput = findViewById(R.id.address_add);
        addButton = findViewById(R.id.add);
        backToMapButton = findViewById(R.id.backtoMap);
        defaultAddressCheckBox = findViewById(R.id.checkbox_address);

        // A missing extra gives null. districtId and defaultAddress are later compared with
        // equals, so the launching screen is expected to supply both.
        addressId = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        addressName = intent.getStringExtra("address_name");
        districtId = intent.getStringExtra("district_id");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        defaultAddress = intent.getStringExtra("default_address");

        nameInput.setText(addressName);
        addressInput.setText(address);
        // The list order fixes the positions 1 to 4 that the selection code below and the save
        // mapping rely on. Position 0 is a placeholder.
        List<String> categories = new ArrayList<String>();
        categories.add("Select District");
        categories.add("Brunei-Muara");
        categories.add("Tutong");
        categories.add("Belait");
        categories.add("Temburong");

        // Dropdown rows are drawn in light grey. Position 0 is reported as disabled, so the
        // placeholder cannot be picked from the open list, though it is still the starting
        // selection when no district matches.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(context.getResources().getColor(R.color.light_grey));
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };


        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        districtSpinner.setAdapter(dataAdapter);

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // On selecting a spinner item
                String item = (String) parentView.getItemAtPosition(position);

                // Showing selected spinner item
                if (position > 0) {
                    // Positions above 0 show the chosen name after the selected_text prefix. The
                    // placeholder, including the initial selection, shows nothing.
                    Toast.makeText(getApplicationContext(), getString(R.string.selected_text) + item, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        // Accepts either form of the district. For example, "Tutong" and "2" both select position
        // 2. Any other value leaves the spinner on the placeholder.
        if (districtId.equals("Brunei-Muara")) {
            districtSpinner.setSelection(1);
        } else if (districtId.equals("Tutong")) {
            districtSpinner.setSelection(2);
        } else if (districtId.equals("Belait")) {
            districtSpinner.setSelection(3);
        } else if (districtId.equals("Temburong")) {
            districtSpinner.setSelection(4);
        } else if (districtId.equals("1")) {
            districtSpinner.setSelection(1);
        } else if (districtId.equals("2")) {
            districtSpinner.setSelection(2);
        } else if (districtId.equals("3")) {
            districtSpinner.setSelection(3);
        } else if (districtId.equals("4")) {
            districtSpinner.setSelection(4);
        }

        // Forwards the stored fields, not the current text of the inputs, so unsaved typing is not
        // passed to the map screen. Both "fromWhere" and "from" are set to the same marker.
        backToMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(AddressEditV2Activity.this, MapsWithSearchActivity.class);
                myIntent.putExtra("fromWhere", "editButtonUser");
                myIntent.putExtra("from", "editButtonUser");
                myIntent.putExtra("address_name", addressName);
                myIntent.putExtra("address", address);
                myIntent.putExtra("id", addressId);
                myIntent.putExtra("district_id", districtId);
                myIntent.putExtra("district", addressName);
                myIntent.putExtra("longitude", longitude);
                myIntent.putExtra("latitude", latitude);
                // Turns "0" into "No" and "1" into "Yes", and passes any other value unchanged.
                // The map screen therefore receives the Yes/No form that this screen reads at
                // startup.
                myIntent.putExtra("default_address", defaultAddress.equals("0") ? "No" : defaultAddress.equals("1") ? "Yes" : defaultAddress);
                AddressEditV2Activity.this.startActivity(myIntent);
            }
        });

        defaultAddressCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick fires, isChecked already shows the new state. The setChecked calls
                // keep that state, and the branch only records it as "1" for checked or "0" for
                // unchecked.
                if (!defaultAddressCheckBox.isChecked()) {
                    defaultAddressCheckBox.setChecked(false);
                    defaultAddress = "0";
                } else {
                    defaultAddressCheckBox.setChecked(true);
                    defaultAddress = "1";
                }
                System.out.println(defaultAddress);

            }
        });

        // Only the exact string "No" leaves the box unchecked. Any other value, including "Yes",
        // checks it.
        if (defaultAddress.equals("No")) {
            defaultAddressCheckBox.setChecked(false);
        } else {
            defaultAddressCheckBox.setChecked(true);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println(districtId);
                // Converts the spinner name to its numeric id, so "Belait" becomes "3". If the
                // placeholder is still selected, districtId keeps its previous value, which may be
                // the name from the intent.
                if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                    districtId = "1";
                } else if (districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                    districtId = "2";
                } else if (districtSpinner.getSelectedItem().toString().equals("Belait")) {
                    districtId = "3";
                } else if (districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                    districtId = "4";
                }

                // A new Retrofit instance is built on every tap. It uses the base_url string
                // resource and Gson for the JSON body and reply.
                Retrofit retrofitBuilder = new Retrofit.Builder()
                        .baseUrl(context.getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                // The request combines the API key, the signed-in user's id from DatabaseHelper,
                // the current text of both inputs, and the stored id, default flag, district id
                // and coordinates.
                Call<StatusResponse> statusRequest = retrofitBuilder.create(DomoApi.class)
                        .editUserAddress(new AddressSaveRequest2(context.getString(R.string.api_key), sessionManager.getUser().getUserId(), nameInput.getText().toString(), addressInput.getText().toString(), addressId, defaultAddress, districtId, latitude, longitude));
                System.out.println(nameInput.getText().toString());
                System.out.println(addressId);
                System.out.println(addressInput.getText().toString());
                System.out.println(defaultAddress);
                System.out.println(districtId);
                System.out.println(latitude);
                System.out.println(longitude);
                statusRequest.enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> apiResponse) {
                        System.out.println(apiResponse.code());
                        System.out.println(apiResponse.message());
                        // On 200, NEW_TASK with CLEAR_TASK removes every activity in the task,
                        // this one included, before AccountActivity opens with from=edit. A 428
                        // reply shows the address_not_complete message. Any other code does
                        // nothing visible.
                        if (apiResponse.code() == 200) {
                            Intent intent = new Intent(context, AccountActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("from", "edit");
                            context.startActivity(intent);
                        }

                        if (apiResponse.code() == 428) {
                            Toast.makeText(getApplicationContext(), R.string.address_not_complete, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable throwable) {
                        // Runs when no HTTP reply was obtained, such as a network or conversion
                        // error. Only a short toast is shown.
                        System.out.print(throwable.toString());
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything, so edits made here are discarded.
                finish();
            }
        });

    }
}
