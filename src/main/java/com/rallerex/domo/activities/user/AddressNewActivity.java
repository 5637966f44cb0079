/*
 * Creates a new address for the signed-in user. The coordinates come from the launching intent,
 * and the user types a name and an address and picks one of four districts. Tapping add disables
 * the button and sends a create request. A 200 reply closes this screen and opens AddressActivity.
 * Any other reply, or a failed call, re-enables the button so the user can try again.
 */
package com.rallerex.domo.activities.user;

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
import com.rallerex.domo.models.requests.UserAddressCreateRequest;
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

public class AddressNewActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper sessionManager;
    private EditText addressNameInput;
    private EditText addressInput;
    private ImageView addButton;
    /**
     * districtId stays null until add is tapped with a real district selected. If only the
     * placeholder was ever selected, the request carries null. latitude and longitude are never
     * changed on this screen.
     */
    private String districtId, latitude, longitude;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_new_address);
        context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        intent = getIntent();

        addressNameInput = findViewById(R.id.address_name);
        addressInput = findViewById(R.id.address);
        addButton = findViewById(R.id.add_address);
        Spinner districtSpinner = (Spinner) findViewById(R.id.district);

        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");

        ImageView backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The list order matters: position 0 is a placeholder, and positions 1 to 4 line up with
        // the names compared in the add handler.
        List<String> categories = new ArrayList<String>();
        categories.add("Select District");
        categories.add("Brunei-Muara");
        categories.add("Tutong");
        categories.add("Belait");
        categories.add("Temburong");

        // Dropdown rows are tinted domoblue. Position 0 reports as disabled, so the placeholder
        // cannot be chosen again from the open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.domoblue));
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

        // On every selection, the view shown in the closed spinner (child 0) is recoloured to
        // domoblue. A toast naming the district appears only for positions above 0.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.domoblue));
                // On selecting a spinner item
                String item = (String) parentView.getItemAtPosition(position);

                // Showing selected spinner item
                if (position > 0) {
                    Toast.makeText(getApplicationContext(), "Selected : " + item, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled first so that repeated taps cannot send duplicate create
                // requests. Only the non-200 branch and onFailure turn it back on.
                addButton.setEnabled(false);
                // Maps the selected name to its id, so "Temburong" becomes "4". If the placeholder
                // is selected, no branch matches and districtId keeps its current value.
                if (districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                    districtId = "1";
                } else if (districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                    districtId = "2";
                } else if (districtSpinner.getSelectedItem().toString().equals("Belait")) {
                    districtId = "3";
                } else if (districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                    districtId = "4";
                }


                // A new Retrofit client is built for each request. It uses the base_url resource
                // and the Gson converter.
                Retrofit retrofitBuilder = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                System.out.println(latitude);
                System.out.println(longitude);
                // The request is built fresh on every tap, and the button stays disabled until
                // the reply arrives.
                Call<StatusResponse> statusRequest = retrofitBuilder.create(DomoApi.class)
                        .addUserAddress(new UserAddressCreateRequest(getString(R.string.api_key), sessionManager.getUser().getUserId(), addressNameInput.getText().toString(), addressInput.getText().toString(), districtId, latitude, longitude));
                System.out.println(addressNameInput.getText().toString());
                System.out.println(addressInput.getText().toString());
                statusRequest.enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> apiResponse) {
                        System.out.println(apiResponse.code());
                        System.out.println(apiResponse.message());
                        // On success, this screen finishes and AddressActivity starts, so pressing
                        // back from the list does not return to this form. The button is left
                        // disabled because the screen is closing.
                        if (apiResponse.code() == 200) {
                            Intent intent = new Intent(AddressNewActivity.this, AddressActivity.class);
                            finish();
                            startActivity(intent);
                        }
                        // Covers every non-200 code, including 428, which also shows the
                        // required-fields toast.
                        if (apiResponse.code() != 200) {
                            addButton.setEnabled(true);
                        }
                        if (apiResponse.code() == 428) {
                            Toast.makeText(getApplicationContext(), "Please fill in the required fields.", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable throwable) {
                        System.out.print(throwable.toString());
                        // A network or conversion failure re-enables the button before the error
                        // toast, so the user can retry.
                        addButton.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
