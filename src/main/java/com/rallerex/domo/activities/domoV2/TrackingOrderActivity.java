/*
 * Shows live tracking of a delivery order on a map. When created, it requests the order's driver
 * details from the API and fills the driver panel. Once the map is available, it places driver and
 * drop-off markers and fits the camera to both. A main-thread handler then refreshes the ETA and
 * the driver position every minute, replacing the driver marker each time. The map field, set in
 * onMapReady, is the shared state both responses check before drawing, and the phone number and
 * picture URL saved from the first response are reused by the contact buttons and by each refresh.
 */
package com.rallerex.domo.activities.domoV2;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.UserOrderRequest;
import com.rallerex.domo.models.requests.OrderRequest3;
import com.rallerex.domo.models.responses.DeliveryTracking;
import com.rallerex.domo.models.responses.RideDriverDetails;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import location.LocationProvider;
import marker.MarkerTarget;

/**
 * Of the implemented callbacks, onMapReady supplies the map used for all drawing; the connection
 * callbacks only read the last known location into lastLocation.
 */
public class TrackingOrderActivity extends AppCompatActivity
        implements com.google.android.gms.maps.OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private Context context;
    private TextView nameView, carTypeView, licenseView, addressView, etaView;
    private ImageView profilePicView, expandButton, collapseButton, callButton, whatsAppButton;
    private ConstraintLayout driverLayout;
    private View mapView;
    private DatabaseHelper session;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * driverMarker is removed and re-created on every successful refresh, while customerMarker is
     * placed once from the details response.
     */
    private com.google.android.gms.maps.model.Marker driverMarker, customerMarker;
    LatLng driverLatLng;
    /**
     * Written by the details response and by each refresh, and read by the layout listener, so the
     * camera fit uses whatever values are current when layout happens.
     */
    double driverLat, driverLng, customerLat, customerLng;
    /**
     * Replaced whenever a new driver marker is created, so the field always refers to the target
     * for the marker currently on the map.
     */
    MarkerTarget markerTarget;
    MarkerTarget customerMarkerTarget;
    private GoogleApiClient googleApiClient;
    private LocationProvider resultHandler;
    private Intent intent;
    private Location lastLocation;
    private String orderId;
    /**
     * Created with the activity, so its runnables run on the main thread and may update views; all
     * its pending work is cleared in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Stays null until the details response arrives; the call button ignores taps until then.
     */
    String phoneNumber;
    /**
     * Saved from the details response so each refresh can load the same picture onto the new
     * driver marker.
     */
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_order);

        context = this;
        session = DatabaseHelper.getInstance(this);
        intent = getIntent();

        profilePicView = findViewById(R.id.profile_pic);
        nameView = findViewById(R.id.name);
        carTypeView = findViewById(R.id.car_type);
        licenseView = findViewById(R.id.license);
        addressView = findViewById(R.id.location_address);
        callButton = findViewById(R.id.callBtn);
        whatsAppButton = findViewById(R.id.waBtn);

        driverLayout = findViewById(R.id.driverLayout2);
        expandButton = findViewById(R.id.expand);
        etaView = findViewById(R.id.eta);
        mapView = findViewById(R.id.map);
        collapseButton = findViewById(R.id.collapse);

        // The order id from the launching intent is sent unchanged in both the details and the ETA
        // requests.
        orderId = intent.getStringExtra("order_id");

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> finish());

        // The two buttons swap with each other: expand hides the driver panel and shows collapse,
        // collapse shows the panel again and shows expand, so one of them is visible after either
        // tap.
        expandButton.setOnClickListener(view -> {
            driverLayout.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
            collapseButton.setVisibility(View.VISIBLE);
        });

        collapseButton.setOnClickListener(view -> {
            driverLayout.setVisibility(View.VISIBLE);
            collapseButton.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
        });

        whatsAppButton.setOnClickListener(view -> {
            // The number is placed in the link exactly as the API returned it, with no formatting.
            String url = "https://api.whatsapp.com/send?phone="+phoneNumber;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        callButton.setOnClickListener(view -> {
            if (phoneNumber == null) return;
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // confirms the call and no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.fromParts("tel", phoneNumber, null));
            startActivity(intent);
        });

        // A Retrofit client is built here with the base URL from resources and a Gson converter;
        // fetchEta builds its own client the same way on every call.
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.domomove_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi domoApi = apiClient.create(DomoApi.class);

        // The request carries the API key from resources and the order id.
        Call<RideDriverDetails> orderCall = domoApi.getDeliveryDetail(new OrderRequest3(getString(R.string.api_key), orderId));

        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // set view text directly.
        orderCall.enqueue(new Callback<RideDriverDetails>() {
            @Override
            public void onResponse(Call<RideDriverDetails> call, Response<RideDriverDetails> response) {
             System.out.println("111 : "+response.code());
                // Only 200 and 220 are acted on; any other status code is printed and otherwise
                // ignored.
                if(response.code() == 200){

                    RideDriverDetails rideDriverDetails = response.body();
                    nameView.setText(rideDriverDetails.getDriver());
                    carTypeView.setText(rideDriverDetails.getCarType());
                    licenseView.setText(rideDriverDetails.getPlateLicense());
                    addressView.setText(rideDriverDetails.getAddress());
                    // Coordinates arrive as strings; parseDouble throws if one is null or not
                    // numeric, which ends this handler before any marker or camera work.
                    driverLat = Double.parseDouble(rideDriverDetails.getDriverLat());
                    driverLng = Double.parseDouble(rideDriverDetails.getDriverLong());
                    customerLat = Double.parseDouble(rideDriverDetails.getDropoffLat());
                    customerLng = Double.parseDouble(rideDriverDetails.getDropoffLong());
                    driverLatLng = new LatLng(driverLat, driverLng);
                    LatLng customerLatLng = new LatLng(customerLat, customerLng);

                    phoneNumber = rideDriverDetails.getPhoneNum();

                    com.google.android.gms.maps.model.MarkerOptions customerMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(customerLatLng).draggable(false).visible(true);
                    // googleMap is assigned only in onMapReady(); until the map is ready (or where it
                    // cannot load) the markers and the camera fit are left out.
                    if (googleMap != null) {
                    customerMarker = googleMap.addMarker(customerMarkerOptions);

                    // The customer icon comes from a local drawable scaled to 100 by 100 pixels
                    // and is applied to the marker through this target.
                    customerMarkerTarget = new MarkerTarget(customerMarker);

                    Picasso.get()
                            .load(R.drawable.ic_customer_location)
                            .resize(100, 100)
                            .into(customerMarkerTarget);

                    com.google.android.gms.maps.model.MarkerOptions driverMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(driverLatLng).draggable(false).visible(true);
                    driverMarker = googleMap.addMarker(driverMarkerOptions);
                    }

                    // Shared by the profile picture and the driver marker icon: a 100 dp corner
                    // radius with oval off rounds the corners of the square image.
                    com.squareup.picasso.Transformation imageOptions = new com.makeramen.roundedimageview.RoundedTransformationBuilder().borderColor(R.color.colorLighterGray)
                            .borderWidthDp(0.0F)
                            .cornerRadiusDp(100.0F)
                            .oval(false)
                            .build();

                    // When the picture is not a valid URL, neither load runs, so the profile view
                    // keeps its current image and the driver marker keeps the default icon.
                    if(URLUtil.isValidUrl(rideDriverDetails.getPic())) {
                        Picasso.get()
                                .load(rideDriverDetails.getPic())
                                .centerCrop()
                                .transform(imageOptions)
                                .resize(256, 256)
                                .placeholder(R.drawable.dummy_profile_pic)
                                .error(R.drawable.dummy_profile_pic)
                                .into(profilePicView);
                        // The field holds the target so the image load can still reach the marker
                        // after this method returns. The customer target is kept in its own field.
                        if (driverMarker != null) {
                        markerTarget = new MarkerTarget(driverMarker);
                        Picasso.get()
                                .load(rideDriverDetails.getPic())
                                .transform(imageOptions)
                                .resize(100, 100)
                                .into(markerTarget);
                        }
                    }

                    // Stored whether or not it passed the URL check above; fetchEta loads it for
                    // the marker without checking it again.
                    imageUrl = rideDriverDetails.getPic();

                    if (googleMap != null) {
                    // The camera fit waits for a global layout pass because newLatLngBounds
                    // without explicit dimensions needs the map view to have its size.
                    final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
                    if (mapView.getViewTreeObserver().isAlive()) {
                        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressLint("NewApi")
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // Fit the camera to show both the driver and the drop-off point
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                LatLng loc1 = new LatLng(driverLat, driverLng);
                                LatLng loc2 = new LatLng(customerLat, customerLng);
                                builder.include(loc1);
                                builder.include(loc2);
                                LatLngBounds bounds = builder.build();
                                // The second argument is padding in pixels around the bounds, so
                                // both points may sit almost at the map's edge.
                                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 1));
                                // Removing the listener makes the fit run only once, on the first
                                // layout after registration, rather than on every later layout
                                // pass.
                                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    }
                    // Until the map is ready the markers are left out, so this response is
                    // handled again once it is.
                    if (googleMap == null) {
                        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
                            // The order matters: the map is stored first, so the replay below sees
                            // a non-null map, draws the markers and skips this branch, which
                            // limits the replay to one.
                            TrackingOrderActivity.this.onMapReady(map);
                            onResponse(call, response);
                        });
                    }
                } else if(response.code() == 220){
                    // Status 220 is taken to mean the session ended elsewhere: the stored session
                    // is logged out and a message is shown, while the activity stays open.
                    session.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RideDriverDetails> call, Throwable t) {
                // String.valueOf keeps the log call from failing when the throwable has no
                // message.
                Toast.makeText(context, "Connection error.", Toast.LENGTH_SHORT).show();
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });

        // Registers this activity for the map-ready callback onMapReady(), which supplies googleMap.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Refresh the ETA and driver position every minute
        Handler etaHandler = handler;
        // The first run comes only after the first 60000 ms delay, so the ETA view stays unchanged
        // until then. Each run reschedules right after starting the request, not after its
        // response, so requests stay a minute apart however long each one takes.
        etaHandler.postDelayed(new Runnable() {
            public void run()
            {
                fetchEta();
                etaHandler.postDelayed(this, 60000);
            }
        }, 60000);
    }

    /**
     * Requests the current ETA and driver position for the order, updates the ETA text, and
     * redraws the driver marker at the new coordinates.
     */
    public void fetchEta(){

        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.domomove_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi domoApi = apiClient.create(DomoApi.class);

        // The request carries the API key, a fixed "9" argument and the order id.
        Call<DeliveryTracking> orderCall = domoApi.timeTravelTask(new UserOrderRequest(getString(R.string.api_key), "9", orderId));

        orderCall.enqueue(new Callback<DeliveryTracking>() {
            @Override
            public void onResponse(Call<DeliveryTracking> call, Response<DeliveryTracking> response) {
                System.out.println(response.code());
                if(response.code() == 200){

                    DeliveryTracking deliveryTracking = response.body();

                    // For example, an ETA of "5" is shown as "ETA 5 Min".
                    etaView.setText(("ETA "+deliveryTracking.getEta()+" Min"));

                    System.out.println(response);
                    driverLat = Double.parseDouble(deliveryTracking.getDriverLat());
                    driverLng = Double.parseDouble(deliveryTracking.getDriverLong());
                    driverLatLng = new LatLng(driverLat, driverLng);

                    // When the map is not ready yet, the coordinates are still stored, but no
                    // marker is drawn until a later refresh.
                    if (googleMap != null) {
                    if (driverMarker != null) {
                        // The old marker is removed before a new one is added, so only one driver
                        // marker is on the map at a time.
                        driverMarker.remove();
                    }
                    com.google.android.gms.maps.model.MarkerOptions driverMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(driverLatLng).draggable(false).visible(true);
                    driverMarker = googleMap.addMarker(driverMarkerOptions);

                    com.squareup.picasso.Transformation imageOptions = new com.makeramen.roundedimageview.RoundedTransformationBuilder().borderColor(R.color.colorLighterGray)
                            .borderWidthDp(0.0F)
                            .cornerRadiusDp(100.0F)
                            .oval(false)
                            .build();

                    // A new target is made for the new marker, and the picture from imageUrl is
                    // loaded into it again with the same rounding.
                    markerTarget = new MarkerTarget(driverMarker);
                    Picasso.get()
                            .load(imageUrl)
                            .transform(imageOptions)
                            .resize(100, 100)
                            .into(markerTarget);
                    }

                } else if(response.code() == 220){
                    session.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeliveryTracking> call, Throwable t) {
                Toast.makeText(context, "Connection error.", Toast.LENGTH_SHORT).show();
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Called by the map fragment and, directly, by the replay in the details response; every
        // drawing step checks this field for null first.
        this.googleMap = googleMap;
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
        // Clearing all callbacks and messages stops the recurring ETA runnable, so no refresh is
        // scheduled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to resultHandler after the superclass has handled it.
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are likewise passed on to resultHandler.
        resultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Returns without reading a location when neither fine nor coarse location permission is
        // granted.
        if (ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fused provider's last known location can be null, for example when no fix has been
        // recorded.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(context, "Connection Suspended", Toast.LENGTH_SHORT);
        // A suspended connection is reconnected straight away.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        Toast.makeText(context, "Connection failed. Error: " , Toast.LENGTH_SHORT);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

}
