/*
 * Creates a new merchant address. onCreate takes latitude and longitude from the launching intent
 * and sets up the name and address inputs and a district spinner. The add button sends these
 * values with the user id as a StoreCreateRequest. The button is disabled while the request runs
 * and enabled again after a failure or any non-200 reply; a 200 reply closes the screen and opens
 * MerchantAddressesV2Activity.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.models.requests.StoreCreateRequest;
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

public class MyAddressNewActivity extends AppCompatActivity {

    private DatabaseHelper userSession;
    private Context context;
    private Intent intent
            ;
    private ImageView addButton;
    /**
     * Set only in the add handler, to a value from "1" to "4". It stays null if the placeholder is
     * still selected on the first tap.
     */
    private String districtId;
    /**
     * These coordinates come from the intent and are sent unchanged, because this screen has no
     * input for them.
     */
    private String latitude;
    private String longitude;
    private EditText addressNameInput;
    private EditText addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_new_address);

        // access context
        context = this;
        // access user session
        userSession = DatabaseHelper.getInstance(this);
        // access main intent
        intent = getIntent();
        // A missing extra leaves the value null, and that null goes into the request.
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");

        addressNameInput = findViewById(R.id.address_name);
        addressInput = findViewById(R.id.address);
        addButton = findViewById(R.id.add_address);
        final Spinner districtSpinner = findViewById(R.id.district);

        ImageView backbtn = findViewById(R.id.backbtn);

        backbtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Position 0 is a placeholder, and positions 1 to 4 match the ids "1" to "4" chosen in the
        // add handler.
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
                        tv.setTextColor(getResources().getColor(R.color.domoblue));
                        return view;
                    }
            };

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);


        districtSpinner.setAdapter(dataAdapter);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Recolours the text shown in the closed spinner and shows a toast for a real
            // district, but not for the placeholder at position 0.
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

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before anything is built, so a second tap cannot send a
                // duplicate create while this request is in flight.
                addButton.setEnabled(false);

                // Maps the selected name to its id; for example, "Temburong" gives "4". If the
                // placeholder is selected, districtId keeps its previous value.
                if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")){
                    districtId = "1";
                } else if(districtSpinner.getSelectedItem().toString().equals("Tutong")){
                    districtId = "2";
                } else if(districtSpinner.getSelectedItem().toString().equals("Belait")){
                    districtId = "3";
                } else if(districtSpinner.getSelectedItem().toString().equals("Temburong")){
                    districtId = "4";
                }
                // The client and the request are built on every tap. The call is only started
                // below, by enqueue().
                Call<StatusResponse> statusResponseApiCall = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .addMerchantAddress(
                                new StoreCreateRequest(getString(R.string.api_key), userSession.getUser().getUserId(),
                                        addressNameInput.getText().toString(), addressInput.getText().toString(),
                                        districtId, latitude,
                                        longitude)
                        );
                // The user id, name and address are printed to standard output before the request
                // is enqueued.
                System.out.println(userSession.getUser().getUserId());
                System.out.println(addressNameInput.getText().toString());
                System.out.println(addressInput.getText().toString());
                // Retrofit runs the call in the background and delivers both callbacks on the main
                // thread, so they can touch the views directly.
                statusResponseApiCall.enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        System.out.print(t.toString());
                        // The button is enabled again here so the user can retry after a network
                        // or conversion error.
                        addButton.setEnabled(true);
                        Toast.makeText(MyAddressNewActivity.this.getApplicationContext(), "error :(", Toast.LENGTH_SHORT)
                                .show();
                    }
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        System.out.println(response.code());
                        System.out.println(response.message());

                        // On success this screen finishes and a fresh MerchantAddressesV2Activity
                        // starts.
                        if (response.code() == 200) {
                            Intent intent = new Intent(MyAddressNewActivity.this, MerchantAddressesV2Activity.class);
                            MyAddressNewActivity.this.finish();
                            startActivity(intent);
                        }
                        // Any other status, such as 428 or 500, enables the button again so the
                        // user can correct the fields and resend. Only 428 also shows a message.
                        if (response.code() != 200) {
                            addButton.setEnabled(true);
                        }
                        if (response.code() == 428) {
                            Toast.makeText(MyAddressNewActivity.this.getApplicationContext(), "Please fill in the required fields.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }
        });
    }
}
