/*
 * Edits one saved merchant address that arrives as intent extras, prefilling its name, address
 * text, district and default flag. The district may arrive either as a name or as a numeric id
 * from 1 to 4; both map to the same spinner position, and on save the selected name is turned back
 * into the numeric id. Saving posts the edited name and address text together with the incoming
 * id, coordinates, district id and default flag. A 200 reply then opens the address list. The
 * back-to-map button passes the current values to the map screen instead.
 */
package com.rallerex.domo.activities.domoV2merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.models.requests.AddressSaveRequest;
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

public class MerchantEditAddressV2Activity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper userSession;
    private EditText nameInput;
    private EditText addressInput;
    private TextView addButton;
    private CheckBox defaultAddressCheckBox;
    private TextView backToMapButton;
    private Intent intent;
    /**
     * These hold the incoming extras. Only districtId and defaultAddress are rewritten here, by
     * the save handler and the checkbox, while the coordinates and id pass through unchanged.
     */
    String addressId, address, addressName, districtId, latitude, longitude, defaultAddress;
    private Spinner districtSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_edit_address_v2);

        context = this;
        intent = getIntent();
        userSession =  DatabaseHelper.getInstance(context);

        districtSpinner = findViewById(R.id.districtSpn);
        nameInput = findViewById(R.id.name);
        addressInput = findViewById(R.id.address_add);
        addButton = findViewById(R.id.add);
        backToMapButton = findViewById(R.id.backtoMap);
        defaultAddressCheckBox = findViewById(R.id.checkbox_address);

        addressId = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        addressName = intent.getStringExtra("address_name");
        districtId = intent.getStringExtra("district_id");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        defaultAddress = intent.getStringExtra("default_address");

        System.out.println(districtId);
        System.out.println(defaultAddress);

        nameInput.setText(addressName);
        addressInput.setText(address);

        // The list order sets the spinner positions: 0 is the hint, and positions 1 to 4 line up
        // with the numeric district ids used below.
        List<String> districtArray = new ArrayList<>();
        districtArray.add("Select District");
        districtArray.add("Brunei-Muara");
        districtArray.add("Tutong");
        districtArray.add("Belait");
        districtArray.add("Temburong");


        ArrayAdapter<String> districtArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, districtArray) {
                    @Override
                    public boolean isEnabled(int position){
                        if(position == 0)
                            return false;
                        else
                            return true;
                    }
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent){
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        // Every dropdown row, the disabled hint included, is drawn in light grey.
                        tv.setTextColor((context.getResources().getColor(R.color.light_grey)));
                        return view;
                    }
                };
        districtArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        districtSpinner.setAdapter(districtArrayAdapter);

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(selectedItemPosition);
                // If user change the default selection
                // First item is disable and it is used for hint
                if(selectedItemPosition > 0){
                    // Notify the selected item text
                    Toast.makeText
                            (getApplicationContext(), "Selected : " + selectedItemText, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both spellings of a district land on the same position. For example, Tutong and 2 both
        // select position 2. An unmatched value leaves the hint at position 0.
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

        backToMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fromWhere and from carry the same marker so the map screen knows the
                // request came from merchant address editing.
                Intent intent = new Intent(MerchantEditAddressV2Activity.this, MapsWithSearchActivity.class);
                intent.putExtra("fromWhere", "editButtonMerchant");
                intent.putExtra("from", "editButtonMerchant");
                intent.putExtra("address_name", addressName);
                intent.putExtra("address", address);
                intent.putExtra("id", addressId);
                intent.putExtra("district_id", districtId);
                intent.putExtra("district", addressName);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                // The flag is turned into words for the map screen: 0 becomes No, 1 becomes Yes,
                // and any other value is passed as it is.
                intent.putExtra("default_address", defaultAddress.equals("0") ? "No" : defaultAddress.equals("1") ? "Yes" : defaultAddress);
                startActivity(intent);
            }
        });

        defaultAddressCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onClick runs, isChecked already shows the new state after the tap, so the
                // flag follows that state as 0 or 1.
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


        // "No" or "0" leaves the box unchecked and any other value checks it, while
        // defaultAddress keeps the incoming value until the box is clicked.
        if (defaultAddress.equals("No") || defaultAddress.equals("0")) {
            defaultAddressCheckBox.setChecked(false);
        } else {
            defaultAddressCheckBox.setChecked(true);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(districtId);
                // The spinner text is mapped back to the numeric id. For example, Belait becomes
                // 3. If the hint is still selected, districtId keeps its incoming value, which may
                // be a name.
                if(districtSpinner.getSelectedItem().toString().equals("Brunei-Muara")) {
                    districtId = "1";
                }
                else if(districtSpinner.getSelectedItem().toString().equals("Tutong")) {
                    districtId = "2";
                }
                else if(districtSpinner.getSelectedItem().toString().equals("Belait")) {
                    districtId = "3";
                }
                else if(districtSpinner.getSelectedItem().toString().equals("Temburong")) {
                    districtId = "4";
                }

                DomoApi domoApi = new Retrofit.Builder()
                        .baseUrl(context.getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class);

                // Name and address text come from the inputs as edited, while the id, coordinates
                // and flag come from the fields filled in onCreate or by the checkbox.
                Call<StatusResponse> call = domoApi.editMerchantAddress(new AddressSaveRequest(context.getString(R.string.api_key), userSession.getUser().getUserId(), nameInput.getText().toString(), addressInput.getText().toString(), addressId, defaultAddress, districtId, latitude, longitude));
                System.out.println(userSession.getUser().getUserId());
                System.out.println(nameInput.getText().toString());
                System.out.println(addressId);
                System.out.println(addressInput.getText().toString());
                System.out.println(defaultAddress);
                System.out.println(districtId);
                System.out.println(latitude);
                System.out.println(longitude);
                call.enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        System.out.println(response.code());
                        System.out.println(response.message());
                        // On 200 the address list opens with from set to edit. A 428 reply shows
                        // the required-fields message, and other codes are only printed.
                        if (response.code() == 200) {
                            Intent intent = new Intent(context, MerchantAddressesV2Activity.class);
                            intent.putExtra("from","edit");
                            context.startActivity(intent);
                        }

                        if(response.code() == 428) {
                            Toast.makeText(getApplicationContext(), "Please fill in the required fields.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {
                        System.out.print(t.toString());
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
