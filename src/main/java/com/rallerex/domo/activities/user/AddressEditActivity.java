/*
 * Edits one saved address. onCreate fills the name, address, default checkbox and district spinner
 * from the extras of the list item that was opened. The update button turns the selected district
 * name into a code "1" to "4" and posts it, together with the name, address, id, default flag and
 * the unchanged coordinates. The map button hands the current form contents to the map screen,
 * tagged "editButtonUser". A 200 reply replaces this screen with the address list.
 */
package com.rallerex.domo.activities.user;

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
import com.rallerex.domo.models.requests.AddressSaveRequest2;
import com.rallerex.domo.models.responses.StatusResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class AddressEditActivity extends AppCompatActivity {

    private Intent intent;
    private Context context;
    private DatabaseHelper userSession;
    private Button mapButton;
    private ImageView updateButton;

    private ImageView backButton;
    private String addressId;
    private CheckBox defaultCheckBox;
    private String address;
    /**
     * Arrives as a district name, such as "Tutong", and must be non-null because onCreate calls
     * equals on it. The update button replaces it with the matching code.
     */
    private String districtId;
    private String addressName;
    private EditText addressNameField;
    /**
     * Holds the incoming flag until the checkbox is clicked; after that it is "0" or "1".
     */
    private String defaultAddress;
    private EditText addressField;
    /**
     * Never changed here; these are forwarded to the map screen and sent back unchanged on update.
     */
    private String latitude;
    private String longitude;


    /**
     * Opens the address list with no extras, so mapChecked there defaults to "0". CLEAR_TOP
     * removes the activities above an existing list instance in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intentBack = new Intent(this, AddressActivity.class);
        intentBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBack);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_edit);

        context = this;
        intent = getIntent();
        userSession = DatabaseHelper.getInstance(context);

        addressId = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        addressName = intent.getStringExtra("address_name");
        districtId = intent.getStringExtra("district_id");
        addressNameField = (EditText) findViewById(R.id.address_name);
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        defaultAddress = intent.getStringExtra("default_address");
        addressField = (EditText) findViewById(R.id.address);
        updateButton = (ImageView) findViewById(R.id.update_address);

        mapButton = (Button) findViewById(R.id.btnToMap);
        updateButton = (ImageView) findViewById(R.id.update_address);
        defaultCheckBox = (CheckBox) findViewById(R.id.checkbox_address);
        backButton = (ImageView) findViewById(R.id.backbtn);


        System.out.println("lat is " + latitude);
        System.out.println("long is " + longitude);

        // Unlike system back, this only finishes and does not start the address list.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the edited text rather than the original extras, along with the id and
                // flag, so the map screen can carry the current form state on.
                Intent intent = new Intent(AddressEditActivity.this, MapsWithSearchActivity.class);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("id", addressId);
                intent.putExtra("address", addressField.getText().toString());
                intent.putExtra("address_name", addressNameField.getText().toString());
                intent.putExtra("district_id", districtId);
                intent.putExtra("default_address", defaultAddress);
                intent.putExtra("fromWhere", "editButtonUser");
                intent.putExtra("from", "editButtonUser");

                startActivity(intent);
            }
        });

        defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click has already toggled the box, so the branch mainly records the matching
                // flag: "1" when checked and "0" when unchecked.
                if(defaultCheckBox.isChecked() == false ){
                    defaultCheckBox.setChecked(false);
                    defaultAddress = "0";
                }else{
                    defaultCheckBox.setChecked(true);
                    defaultAddress = "1";
                }


                System.out.println(defaultAddress);
            }
        });

        // default_address must be non-null. Only the values "No" and "0" start unchecked.
        // defaultAddress itself keeps the incoming value until the box is clicked, so an untouched
        // box sends that original value.
        if(defaultAddress.equals("No") || defaultAddress.equals("0")){
            defaultCheckBox.setChecked(false);
        }else{

            defaultCheckBox.setChecked(true);
        }

        addressNameField.setText(addressName);
        addressField.setText(address);

        // Spinner element
        Spinner districtSpinner = (Spinner) findViewById(R.id.district);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Row 0 is a placeholder, and rows 1 to 4 line up with the codes sent on update.
        categories.add("Select District");
        categories.add("Brunei-Muara");
        categories.add("Tutong");
        categories.add("Belait");
        categories.add("Temburong");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                // Colours only the dropdown rows; the selected view is recoloured in
                // onItemSelected.
                tv.setTextColor(getResources().getColor(R.color.light_grey));
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The placeholder cannot be picked from the dropdown, but it remains selected when
                // districtId matches no name.
                if (position == 0) {
                    // Disable the 0th position
                    return false;
                } else {
                    // Enable other positions
                    return true;
                }
            }
        };


        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        districtSpinner.setAdapter(dataAdapter);

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                            int position, long id) {
                // On selecting a spinner item
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.domoblue));
                // The toast appears only for real districts, because position 0 is skipped.
                String item = (String) parent.getItemAtPosition(position);

                // Showing selected spinner item
                if(position > 0)
                Toast.makeText(getApplicationContext(), "Selected : " + item, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        System.out.println(districtId);

        // Selects by name, so "Belait" selects row 3. Any name not listed, including a numeric
        // code, leaves row 0 selected.
        if (!districtId.equals("Brunei-Muara")) {
            if (districtId.equals("Tutong")) {
                districtSpinner.setSelection(2);
            } else if (districtId.equals("Belait") ){
                districtSpinner.setSelection(3);
            }
            else if (districtId.equals("Temburong") ) {
                districtSpinner.setSelection(4);
            }
        } else
            districtSpinner.setSelection(1);


        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("LONG"+longitude);
                System.out.println("LAT "+latitude);
                // Example: "Tutong" selected sets districtId to "2". If the placeholder is still
                // selected, the previous value is sent as it is.
                if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                    districtId = "1";
                }else if(districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                    districtId = "2";
                }else if(districtSpinner.getSelectedItem().toString().equals("Belait")) {
                    districtId = "3";
                }else if(districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                    districtId = "4";
                }

                {
                    Retrofit apiClient = new Retrofit.Builder()
                            .baseUrl(getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    DomoApi domoApi = apiClient.create(DomoApi.class);
                    // addressId identifies the record being changed, and defaultAddress carries
                    // the current checkbox flag.
                    AddressSaveRequest2 request = new AddressSaveRequest2(getString(R.string.api_key), userSession.getUser().getUserId(), addressNameField.getText().toString(), addressField.getText().toString(), addressId, defaultAddress, districtId,latitude,longitude);
                    Call<StatusResponse> call = domoApi.editUserAddress(request);
                    call.enqueue(new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                            System.out.println(response.code());
                            System.out.println(response.message());

                            // On success, opens the address list with no extras so it fetches
                            // again, and closes this screen.
                            if (response.code() == 200) {
                                Intent intent = new Intent(AddressEditActivity.this, AddressActivity.class);
                                finish();
                                startActivity(intent);
                            }
                            // Only 428 shows a message. Other non-200 codes leave the form as it
                            // is with no feedback.
                            if (response.code() == 428) {
                                Toast.makeText(getApplicationContext(), "Please fill in the required fields.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable throwable) {

                            // Reached on transport or conversion failure, where there is no HTTP
                            // code.
                            System.out.print(throwable.toString());
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

    }
}
