/*
 * Lets the user pick a delivery point on a map, either by typing an address into a debounced
 * server search or by panning the camera, whose center is sent for a reverse lookup that accepts
 * or rejects the spot. A PermissionHandler, started from onCreate, seeds the coordinate fields
 * from the intent, a location fix or fixed fallback values and then requests the map. onMapReady
 * builds the location client and runs checkDelivery, and onConnected attaches the camera
 * listeners. The coordinate, address and district fields are shared state written by the handler,
 * listeners, camera callbacks and server replies, and read when confirm is pressed. Confirm
 * forwards the picked data to one of four screens, chosen by the fromWhere extra.
 */
package com.rallerex.domo.activities.domoV2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.activities.domoV2merchant.MerchantEditAddressV2Activity;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.activities.user.AddressEditV2Activity;
import com.rallerex.domo.models.requests.SearchRequest;
import com.rallerex.domo.models.requests.LocationRequest2;
import com.rallerex.domo.models.responses.LocationInfo;
import com.rallerex.domo.models.responses.AddressDistrict;

import app.adapters2.AddressSearchAdapter;

import api.DomoApi;
import location.LocationProvider;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MapsWithSearchActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    private TextView searchField, clearButton;
    /**
     * Set to this in onCreate. The listeners and PermissionHandler cast it back to the activity to
     * pass it as the map-ready callback.
     */
    Context context;
    private GoogleMap map;
    /**
     * Latest seeded location or camera center, written by the listeners, PermissionHandler,
     * onMapReady and camera moves.
     */
    LatLng position;
    private GoogleApiClient apiClient;
    private Button confirmButton;
    private LocationRequest locationRequest;
    private LocationManager locationManager;
    private RecyclerView searchResults;
    private AddressSearchAdapter searchAdapter;
    private Location lastLocation;
    /**
     * Created by PermissionHandler only in the two add flows. It receives the forwarded activity
     * and permission results.
     */
    LocationProvider locationHelper;
    /**
     * Numeric coordinates used to aim the camera in onConnected and in the fallback. Camera moves
     * do not update them.
     */
    double latitudeValue, longitudeValue;
    /**
     * Coordinate strings from the edit intent or the fallback, parsed into latitudeValue and
     * longitudeValue.
     */
    String latitudeText, longitudeText;
    Intent intent;
    /**
     * latitude and longitude are the strings that checkDelivery sends and confirm forwards.
     * fromWhere selects both the setup done in PermissionHandler and the confirm target.
     */
    String fromWhere, latitude, longitude, address, addressName, defaultAddress;
    /**
     * District id forwarded by the edit flows. It is set from the edit intent, by moveCameraTo or
     * by a successful checkDelivery.
     */
    String districtId;
    String fromScreen, addressExtra;
    String addressId;
    private String savedLatitude;
    private String savedLongitude;
    private String district;
    /**
     * District id forwarded by the add flows. It is set by setAddressDetails or by a successful
     * checkDelivery.
     */
    private String selectedDistrictId;
    /**
     * Holds "Yes" or "No". Confirm proceeds only when it is not "No".
     */
    private String addressSelected;
    /**
     * moveCameraTo sets this to 1 so the camera move it starts does not trigger checkDelivery on
     * idle. Only the debounced text search clears it.
     */
    private int skipSearch = 0;
    /**
     * Set to 1 when a camera move starts while skipSearch is 0. The idle task runs checkDelivery
     * only when it is 1, then clears it.
     */
    private int searchOnIdle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with the saved language.
        loadLanguage();
        setContentView(R.layout.activity_maps_with_search);
        // Nothing counts as selected until a reverse lookup succeeds or setAddressDetails is
        // called.
        addressSelected = "No";
        fromScreen = "";
        this.context = this;

        searchField = findViewById(R.id.search);
        clearButton = findViewById(R.id.tvClear);
        searchResults = findViewById(R.id.search_recycler);

        ImageView back_btn = findViewById(R.id.backBtn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });

        // Debounces typing: each change cancels the pending search and, while the field has focus,
        // schedules a new one 1500 ms later. Typing "abc" within a second runs a single search 1.5
        // s after the "c". The task returns to the UI thread because it reads the field and
        // changes flags shared with the map callbacks.
        searchField.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long delayMillis = 1500L; // latency
            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                // Text set while the field lacks focus, as in checkDelivery after clearFocus, only
                // cancels any pending search.
                if (searchField.hasFocus()) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchAddresses();
                                    // Clears both camera flags, so after moveCameraTo a user pan
                                    // can trigger an idle lookup again.
                                    if (skipSearch == 1) {
                                        skipSearch = 0;
                                    }
                                    if (searchOnIdle == 1) {
                                        searchOnIdle = 0;
                                    }
                                }
                            });
                        }
                    }, delayMillis);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        fromScreen = intent.getStringExtra("from");
        // Requires a non-null "from" extra. The district extra is read only when "from" names one
        // of the add flows.
        if (fromScreen.equals("addButtonUser")) {
            district = intent.getStringExtra("district");
        }
        if (fromScreen.equals("addButtonMerchant")) {
            district = intent.getStringExtra("district");
        }
        // The map is not requested here. PermissionHandler decides when getMapAsync is called,
        // based on the permission result and fromWhere.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionHandler(MapsWithSearchActivity.this, fragment))
                .check();

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println(fromWhere);
                System.out.println(fromScreen);
                // Goes ahead only after an address was accepted; otherwise a toast asks for one.
                if (!addressSelected.equals("No")) {
                    Intent locationIntent = null;
                    // Add flows forward selectedDistrictId. Edit flows forward districtId, plus
                    // the address id, name and default flag received in the intent.
                    if (fromWhere.equals("addButtonUser")) {
                        locationIntent = new Intent(MapsWithSearchActivity.this, AddressActivity.class);
                        locationIntent.putExtra("latitude", latitude);
                        locationIntent.putExtra("longitude", longitude);
                        locationIntent.putExtra("mapChecked", "1");
                        locationIntent.putExtra("address", address);
                        locationIntent.putExtra("district", district);
                        locationIntent.putExtra("district_id", selectedDistrictId);
                        locationIntent.putExtra("from", fromScreen);
                        locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (fromWhere.equals("editButtonUser")) {
                        locationIntent = new Intent(MapsWithSearchActivity.this, AddressEditV2Activity.class);
                        final String latitude = MapsWithSearchActivity.this.latitude;
                        locationIntent.putExtra("latitude", latitude);
                        locationIntent.putExtra("longitude", MapsWithSearchActivity.this.longitude);
                        locationIntent.putExtra("id", addressId);
                        locationIntent.putExtra("mapChecked", "2");
                        locationIntent.putExtra("address", address);
                        locationIntent.putExtra("address_name", addressName);
                        locationIntent.putExtra("district", district);
                        locationIntent.putExtra("district_id", districtId);
                        locationIntent.putExtra("from", fromScreen);
                        locationIntent.putExtra("fromWhere", "editButtonUser");
                        locationIntent.putExtra("default_address", defaultAddress);
                    } else if (fromWhere.equals("addButtonMerchant")) {
                        locationIntent = new Intent(MapsWithSearchActivity.this, MerchantAddressesV2Activity.class);
                        locationIntent.putExtra("latitude", latitude);
                        locationIntent.putExtra("longitude", longitude);
                        locationIntent.putExtra("mapChecked", "1");
                        locationIntent.putExtra("address", address);
                        locationIntent.putExtra("district", district);
                        locationIntent.putExtra("district_id", selectedDistrictId);
                        locationIntent.putExtra("from", fromScreen);
                        locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (fromWhere.equals("editButtonMerchant")) {
                        locationIntent = new Intent(MapsWithSearchActivity.this, MerchantEditAddressV2Activity.class);
                        final String latitude = MapsWithSearchActivity.this.latitude;
                        locationIntent.putExtra("latitude", latitude);
                        locationIntent.putExtra("longitude", longitude);
                        locationIntent.putExtra("id", addressId);
                        locationIntent.putExtra("mapChecked", "2");
                        locationIntent.putExtra("address", address);
                        locationIntent.putExtra("address_name", addressName);
                        locationIntent.putExtra("district", district);
                        locationIntent.putExtra("district_id", districtId);
                        locationIntent.putExtra("from", fromScreen);
                        locationIntent.putExtra("fromWhere", "editButtonMerchant");
                        locationIntent.putExtra("default_address", defaultAddress);
                    } else {
                        return;
                    }
                    // If the target is already in the task, activities above it are cleared. This
                    // picker then closes itself.
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(locationIntent);
                    finish();

                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.delivery_address_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Stored before setupLocationClient because onConnected uses map to animate the camera and
        // attach the camera listeners.
        this.map = googleMap;

        // With neither location permission held, the fields fall back to fixed coordinates so that
        // checkDelivery below has values to send.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            latitudeText = "4.944008";
            longitudeText = "114.948603";
            latitudeValue = Double.valueOf(latitudeText);
            longitudeValue = Double.valueOf(longitudeText);
            latitude = latitudeText;
            longitude = longitudeText;
            position = new LatLng(Double.valueOf(latitudeText), Double.valueOf(longitudeText));
            // Every camera jump in this class uses zoom 17.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeValue, longitudeValue), 17.0f);
            map.animateCamera(cameraUpdate);
        }
        // Runs on each onMapReady, which can happen more than once because each location fix
        // requests the map again.
        setupLocationClient();
        // Checks the starting coordinates at once, before any camera move.
        checkDelivery();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Aims the camera at the given point when the map is ready. The flags, districtId and search
     * text are set either way.
     */
    public void moveCameraTo(Double latitude, Double longitude, String districtId, String address) {
        if (map != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0f);
            map.animateCamera(cameraUpdate);
        }
        // Keeps the move started here from triggering an idle lookup. skipSearch stays 1 until the
        // debounced text search runs.
        skipSearch = 1;
        searchOnIdle = 0;
        this.districtId = districtId;
        // setText fires the text watcher before clearFocus, so a search is scheduled only if the
        // field has focus at that moment.
        searchField.setText(address);
        searchField.clearFocus();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), R.string.connection_error, 0).show();
    }

    /**
     * Marks an address as chosen so confirm proceeds, with the coordinates that confirm forwards.
     */
    public void setAddressDetails(String address, String district, String districtId, String latitude, String longitude) {
        this.address = address;
        this.district = district;
        // Only the add-flow district id is set here; districtId keeps its previous value.
        this.selectedDistrictId = districtId;
        this.savedLatitude = latitude;
        this.savedLongitude = longitude;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressSelected = "Yes";
    }

    private void loadLanguage() {
        // Reads the language saved by setAppLocale. An empty value keeps the current locale.
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = preferences.getString("My Lang", "");
        if (!language.isEmpty()) {
            setAppLocale(language);
        }
    }

    protected void setupLocationClient() {

        // Disconnects the client from an earlier onMapReady before a new one is built.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Connecting is asynchronous; onConnected or onConnectionFailed follows.
        apiClient.connect();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 100 is the location API's high-accuracy priority.
        locationRequest = LocationRequest.create().setPriority(100);
        Log.d("reque", "--->>>>");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Toast.makeText(getApplicationContext(), R.string.connection_error, 0).show();
        // Reconnects at once. onConnected then runs again and attaches the camera listeners anew.
        apiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // locationHelper is assigned by PermissionHandler only in the two add flows.
        locationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the same locationHelper, which exists only in the add flows.
        locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if onMapReady has run.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without any location permission nothing is attached, so the camera listeners and idle
        // lookups stay off.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Aims at latitudeValue and longitudeValue, which were seeded by PermissionHandler, a
        // location listener or the fallback.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeValue, longitudeValue), 17.0f);
        map.animateCamera(cameraUpdate);

        // Any move hides the result list. Only a move started while skipSearch is 0 arms the idle
        // lookup, so the move from moveCameraTo does not.
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                searchResults.setVisibility(View.GONE);
                if (skipSearch == 0) {
                    searchOnIdle = 1;
                }
            }
        });

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Updates the string coordinates to the camera center on each move, so
                // checkDelivery sends and confirm forwards the point under the center.
                position = map.getCameraPosition().target;
                latitude = String.valueOf(position.latitude);
                longitude = String.valueOf(position.longitude);
                savedLatitude = latitude;
                savedLongitude = longitude;
            }
        });

        // Debounces idle events by 1000 ms. A pan that stops and restarts within a second cancels
        // the first task, so only one lookup runs.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            private Timer timer = new Timer();
            private final long delayMillis = 1000L; // latency
            @Override
            public void onCameraIdle() {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchResults.setVisibility(View.GONE);
                                // Runs only for an armed move, then disarms so that later idles do
                                // not repeat the lookup.
                                if (skipSearch != 1 && searchOnIdle == 1) {
                                    checkDelivery();
                                    searchOnIdle = 0;
                                }
                            }
                        });
                    }
                }, delayMillis);
            }
        });

    }

    /**
     * Sends the search text to the address search endpoint and replaces the result list with the
     * reply. A new Retrofit client is built on each call. Non-200 replies leave the list
     * unchanged, and failures are only logged.
     */
    private void searchAddresses() {
        DomoApi apiService = new Retrofit.Builder().baseUrl(getString(R.string.domomove_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        SearchRequest searchRequest = new SearchRequest(getString(R.string.api_key), searchField.getText().toString());
        apiService.searchAddress(searchRequest).enqueue(new Callback<LocationInfo[]>() {
            @Override
            public void onResponse(Call<LocationInfo[]> apiCall, Response<LocationInfo[]> apiResponse) {
                System.out.println("Search : " + apiResponse.code());
                if (apiResponse.code() == 200) {
                    LocationInfo[] responses = apiResponse.body();
                    searchAdapter = new AddressSearchAdapter(context, Arrays.asList(responses));
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
                    searchResults.setLayoutManager(layoutManager);
                    searchResults.setAdapter(searchAdapter);
                    // An empty reply hides the list rather than showing an empty panel.
                    searchResults.setVisibility(searchAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<LocationInfo[]> apiCall, Throwable throwable) {
                System.out.print(throwable.toString());
                Log.d("Explore fragment", String.valueOf(throwable.getMessage()));
            }
        });
    }

    /**
     * Reverse lookup for the current latitude and longitude. The reply is accepted only on HTTP
     * 200 with a district id other than "0". It then sets both districtId and selectedDistrictId,
     * so either confirm branch forwards it. Any other reply shows a message and sets
     * addressSelected to "No". A failed call only shows the message.
     */
    private void checkDelivery() {
        DomoApi apiService = new Retrofit.Builder().baseUrl(getString(R.string.domomove_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        // The coordinates come from whichever wrote them last: the camera center, the seeded
        // location or the fallback.
        LocationRequest2 locationRequest = new LocationRequest2(getString(R.string.api_key), latitude, longitude);
        apiService.reverseSearchAddress(locationRequest).enqueue(new Callback<AddressDistrict>() {

            @Override
            public void onResponse(Call<AddressDistrict> apiCall, Response<AddressDistrict> apiResponse) {
                AddressDistrict response = apiResponse.body();
                // The id is compared as an integer, so "0" and "00" are both rejected, while "007"
                // parses to 7 and is accepted.
                if (apiResponse.code() == 200 && Integer.valueOf(response.getDistrictId()) != 0) {
                    // Focus is cleared before setText so the text watcher does not schedule a
                    // search for the returned address.
                    searchField.clearFocus();
                    searchField.setText(response.getAddress());
                    districtId = response.getDistrictId();
                    selectedDistrictId = districtId;
                    address = response.getAddress();
                    addressSelected = "Yes";
                } else {
                    addressSelected = "No";
                    searchField.setText("Delivery not available here.");
                }
            }

            @Override
            public void onFailure(Call<AddressDistrict> apiCall, Throwable throwable) {
                searchField.setText("Delivery not available here.");
            }
        });
    }

    /**
     * Applies the language to the default locale and to the base resources. It then saves it under
     * "My Lang" so loadLanguage reapplies it on the next onCreate.
     */
    private void setAppLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }
}
