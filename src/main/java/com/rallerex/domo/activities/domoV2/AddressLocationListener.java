/*
 * Copies a location fix into the map activity's coordinate fields and position, then requests the
 * map so onMapReady starts from it. PermissionHandler uses this listener for the "addButtonUser"
 * flow.
 */
package com.rallerex.domo.activities.domoV2;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import location.LocationProvider;

class AddressLocationListener implements LocationProvider.LocationCallback {

    final PermissionHandler handler;

    AddressLocationListener(PermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLocationReceived(Location location) {
        handler.mapsActivity.latitudeValue = location.getLatitude();
        handler.mapsActivity.longitudeValue = location.getLongitude();
        handler.mapsActivity.latitude = String.valueOf(location.getLatitude());
        handler.mapsActivity.longitude = String.valueOf(location.getLongitude());

        handler.mapsActivity.position = new LatLng(handler.mapsActivity.latitudeValue, handler.mapsActivity.longitudeValue);

        // Each received fix requests the map again, so onMapReady reruns for these coordinates.
        handler.mapFragment.getMapAsync((MapsWithSearchActivity) handler.mapsActivity.context);

    }

    /**
     * Errors are ignored, and the map is not requested from here.
     */
    @Override
    public void onLocationError(LocationProvider.LocationError error) {

    }
}
