/*
 * Edits one saved merchant address. onCreate reads the address fields from the launching intent
 * and fills the name and address inputs, the default-address checkbox and a district spinner, then
 * wires the buttons. The map button passes the current values to MapsWithSearchActivity. The
 * update button sends them as an AddressSaveRequest through a Retrofit client; a 200 reply closes
 * the screen and opens MerchantAddressesV2Activity, and a 428 reply shows a toast asking for
 * required fields. The fields latitude, longitude, districtId and defaultAddress are shared by the
 * listeners, and the checkbox and update handlers rewrite defaultAddress and districtId before
 * they are sent.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.models.requests.AddressSaveRequest;
import com.rallerex.domo.models.responses.StatusResponse;

import app.db.DatabaseHelper;
import api.DomoApi;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class MyAddressEditActivity extends AppCompatActivity {

    private DatabaseHelper userSession;
    private Context context;
    private Intent intent
            ;
    private ImageView updateButton;
    private ImageView backButton;
    private String addressName;
    private String address;
    /**
     * Server id of the address being edited, taken from the "id" extra; it is never changed here
     * and goes unchanged into the update request and to the map screen.
     */
    private String addressId;
    /**
     * At first this holds a district name from the "district_id" extra, which is used to preselect
     * the spinner. The update handler then overwrites it with an id from "1" to "4".
     */
    private String districtId;
    /**
     * Latitude and longitude stay as the strings received in the intent; they are never edited
     * here, only passed on to the map screen and the update request.
     */
    private String latitude;
    private String longitude;
    /**
     * Default flag from the "default_address" extra. The checkbox listener replaces it with "1" or
     * "0", and whatever it holds at tap time is sent in the update.
     */
    private String defaultAddress;
    private CheckBox defaultCheckBox;
    private EditText addressNameInput;
    private EditText addressInput;
    private Button mapButton;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings back an existing MerchantAddressesV2Activity, removing the activities above it,
        // so the address list is reloaded instead of a second copy being stacked.
        Intent intent = new Intent(this, MerchantAddressesV2Activity.class);
        // finish() runs before super.onBackPressed(), so this screen is already closing when the
        // list opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_edit);

        // access context
        context = this;
        // access main intent
        intent = getIntent();
        // access user session
        userSession = DatabaseHelper.getInstance(context);

        // Each value is read as a string extra, so an extra that is missing comes back as null.
        addressId = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        addressName = intent.getStringExtra("address_name");
        districtId = intent.getStringExtra("district_id");
        addressNameInput = findViewById(R.id.address_name);
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        defaultAddress = intent.getStringExtra("default_address");

        addressInput = findViewById(R.id.address);
        updateButton = findViewById(R.id.update_address);
        mapButton = findViewById(R.id.btnToMap);
        updateButton = findViewById(R.id.update_address);

        defaultCheckBox = findViewById(R.id.checkbox_address);

        backButton = findViewById(R.id.backbtn);

        // The top-left back button only closes this screen, unlike the hardware back in
        // onBackPressed, which also starts MerchantAddressesV2Activity.
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        System.out.println("default "+ defaultAddress);
        // The current text of the input fields is forwarded, not the values first received, so
        // edits survive the trip to the map and back. "fromWhere" tells MapsWithSearchActivity which screen
        // to return to.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddressEditActivity.this, MapsWithSearchActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("id", addressId);
                intent.putExtra("address", addressInput.getText().toString());
                intent.putExtra("address_name", addressNameInput.getText().toString());
                intent.putExtra("district_id", districtId);
                intent.putExtra("default_address",defaultAddress);
                intent.putExtra("fromWhere", "editButtonMerchant");
                intent.putExtra("from", "editButtonMerchant");
                startActivity(intent);
            }
        });

        // The click is delivered after the box has already toggled, so isChecked() gives the new
        // state, which the setChecked calls keep. Ticking sets the flag to "1" and unticking sets
        // it to "0".
        defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!defaultCheckBox.isChecked()) {
                    defaultCheckBox.setChecked(false);
                    defaultAddress = "0";
                } else {
                    defaultCheckBox.setChecked(true);
                    defaultAddress = "1";
                }
                System.out.println(defaultAddress);
            }
        });

        // Only the exact string "No" leaves the box unticked, and any other value ticks it.
        // setChecked does not fire the OnClickListener, so defaultAddress keeps its received value
        // until the user taps the box.
        if(defaultAddress.equals("No")){
            defaultCheckBox.setChecked(false);
        }else{
            defaultCheckBox.setChecked(true);
        }

        addressNameInput.setText(addressName);
        addressInput.setText(address);
        final Spinner districtSpinner = findViewById(R.id.district);
        // Position 0 is a placeholder. Positions 1 to 4 match the district ids "1" to "4" that the
        // update handler sends.
        List<String> districts = new ArrayList<>();
        districts.add("Select District");
        districts.add("Brunei-Muara");
        districts.add("Tutong");
        districts.add("Belait");
        districts.add("Temburong");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districts) {
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.light_grey));
                return view;
            }
        };

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        districtSpinner.setAdapter(dataAdapter);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // This recolours the text shown in the closed spinner and shows a toast for a real
            // district. Position 0, the placeholder, gives no toast.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.domoblue));
                String selectedItemText = (String) parent.getItemAtPosition(position);
                if(position > 0){
                    Toast.makeText(getApplicationContext(), "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        System.out.println(districtId);
        // Maps the received district name to its spinner position; for example, "Tutong" selects
        // position 2. Any other value leaves the placeholder selected.
        if (districtId.equals("Brunei-Muara")){
            districtSpinner.setSelection(1);
        } else if(districtId.equals("Tutong")){
            districtSpinner.setSelection(2);
        } else if(districtId.equals("Belait")){
            districtSpinner.setSelection(3);
        } else if(districtId.equals("Temburong")){
            districtSpinner.setSelection(4);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("LONG"+ longitude);
                System.out.println("LAT "+ latitude);

                // Turns the selected name back into an id; for example, "Belait" gives "3". If the
                // placeholder is selected, nothing matches and districtId keeps its previous
                // value, which on a first tap is the value received in the intent.
                if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")){
                    districtId = "1";
                } else if(districtSpinner.getSelectedItem().toString().equals("Tutong")){
                    districtId = "2";
                } else if(districtSpinner.getSelectedItem().toString().equals("Belait")){
                    districtId = "3";
                } else if(districtSpinner.getSelectedItem().toString().equals("Temburong")){
                    districtId = "4";
                }
                // A new Retrofit client is built on every tap, using the base URL and API key from
                // string resources.
                DomoApi domoApi = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class);

                // The request carries the current text of both inputs and the shared fields.
                // enqueue runs it in the background, and Retrofit delivers the callbacks on the
                // main thread.
                domoApi.editMerchantAddress(
                        new AddressSaveRequest(getString(R.string.api_key),userSession.getUser().getUserId(),
                                addressNameInput.getText().toString(), addressInput.getText().toString(),
                                addressId, defaultAddress, districtId,
                                latitude,
                                longitude)
                ).enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        // Runs when there is no usable reply, such as a network or conversion
                        // error. It only shows a toast, and the screen stays open for another try.
                        System.out.print(t.toString());
                        Toast.makeText(MyAddressEditActivity.this.getApplicationContext(), "error :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        System.out.println(response.code());
                        System.out.println(response.message());

                        // Only statuses 200 and 428 get a reaction; any other status leaves the
                        // screen as it is with no message.
                        if (response.code() == 200) {
                            // This plain intent carries no CLEAR_TOP flag, unlike the one in
                            // onBackPressed.
                            Intent intent = new Intent(MyAddressEditActivity.this, MerchantAddressesV2Activity.class);
                            MyAddressEditActivity.this.finish();
                            startActivity(intent);
                        }
                        if (response.code() == 428) {
                            Toast.makeText(MyAddressEditActivity.this.getApplicationContext(), "Please fill in the required fields.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }
        });
    }
}
