/*
 * Handles the result of the fine-location permission check that MapsWithSearchActivity starts
 * through Dexter, preparing the activity's shared coordinate fields before the map is requested.
 * When permission is granted, the two add flows start a LocationProvider whose listener requests
 * the map once a fix arrives. The two edit flows copy the stored address from the intent and
 * request the map at once. When permission is denied, fixed coordinates are seeded and the map is
 * still requested.
 */
package com.rallerex.domo.activities.domoV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import location.LocationProvider;

class PermissionHandler implements PermissionListener {

    /**
     * Its package-private fields are written directly here. Its context is cast back so the
     * activity serves as the map-ready callback.
     */
    final MapsWithSearchActivity mapsActivity;
    final SupportMapFragment mapFragment;

    PermissionHandler(MapsWithSearchActivity activity, SupportMapFragment fragment) {
        mapsActivity = activity;
        mapFragment = fragment;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The two add checks are separate ifs outside the chain below, so the add flows also reach
        // its final else and return. Their map request comes from the location listener instead.
        if (mapsActivity.fromWhere.equals("addButtonUser")) {
            mapsActivity.locationHelper = new LocationProvider((Activity) mapsActivity.context, true, true, new AddressLocationListener(this));
        }
        if (mapsActivity.fromWhere.equals("addButtonMerchant")) {
            mapsActivity.locationHelper = new LocationProvider((Activity) mapsActivity.context, true, true, new MerchantLocationListener(this));
        }
        if (mapsActivity.fromWhere.equals("editButtonUser")) {
            // Both coordinate extras must parse as doubles, because Double.valueOf throws on a
            // missing or non-numeric value.
            mapsActivity.addressId = mapsActivity.intent.getStringExtra("id");
            mapsActivity.addressExtra = mapsActivity.intent.getStringExtra("address");
            mapsActivity.address = mapsActivity.intent.getStringExtra("address");
            mapsActivity.addressName = mapsActivity.intent.getStringExtra("address_name");
            mapsActivity.districtId = mapsActivity.intent.getStringExtra("district_id");
            mapsActivity.defaultAddress = mapsActivity.intent.getStringExtra("default_address");
            mapsActivity.latitudeText = mapsActivity.intent.getStringExtra("latitude");
            mapsActivity.longitudeText = mapsActivity.intent.getStringExtra("longitude");
            mapsActivity.latitude = mapsActivity.intent.getStringExtra("latitude");
            mapsActivity.longitude = mapsActivity.intent.getStringExtra("longitude");
            mapsActivity.latitudeValue = Double.valueOf(mapsActivity.latitudeText);
            mapsActivity.longitudeValue = Double.valueOf(mapsActivity.longitudeText);
            mapsActivity.position = new LatLng(Double.valueOf(mapsActivity.latitudeText), Double.valueOf(mapsActivity.longitudeText));
        } else if (mapsActivity.fromWhere.equals("editButtonMerchant")) {
            mapsActivity.addressId = mapsActivity.intent.getStringExtra("id");
            mapsActivity.addressExtra = mapsActivity.intent.getStringExtra("address");
            mapsActivity.address = mapsActivity.intent.getStringExtra("address");
            mapsActivity.addressName = mapsActivity.intent.getStringExtra("address_name");
            mapsActivity.districtId = mapsActivity.intent.getStringExtra("district_id");
            mapsActivity.defaultAddress = mapsActivity.intent.getStringExtra("default_address");
            mapsActivity.latitudeText = mapsActivity.intent.getStringExtra("latitude");
            mapsActivity.longitudeText = mapsActivity.intent.getStringExtra("longitude");
            mapsActivity.latitude = mapsActivity.intent.getStringExtra("latitude");
            mapsActivity.longitude = mapsActivity.intent.getStringExtra("longitude");
            mapsActivity.latitudeValue = Double.valueOf(mapsActivity.latitudeText);
            mapsActivity.longitudeValue = Double.valueOf(mapsActivity.longitudeText);
            mapsActivity.position = new LatLng(Double.valueOf(mapsActivity.latitudeText), Double.valueOf(mapsActivity.longitudeText));
        } else {
            return;
        }
        mapFragment.getMapAsync((MapsWithSearchActivity) mapsActivity.context);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                   PermissionToken token) {

        // Continues the request without showing a rationale.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Only the text coordinates and position are set here. onMapReady fills latitude,
        // longitude and the double values with the same fallback when neither location permission
        // is held.
        mapsActivity.latitudeText = "4.944008";
        mapsActivity.longitudeText = "114.948603";

        mapsActivity.position = new LatLng(Double.valueOf(mapsActivity.latitudeText), Double.valueOf(mapsActivity.longitudeText));
        mapFragment.getMapAsync((MapsWithSearchActivity) mapsActivity.context);

        Toast.makeText(mapsActivity.context, "Unable to get location.", Toast.LENGTH_LONG).show();
    }
}
