/*
 * Wraps a Context to check whether GPS is allowed, read the last GPS fix, and show two dialogs
 * about disabled GPS. showGPSSettingDialog sends the user to the location settings screen with
 * GPSCODE as the request code, and its Cancel button falls through to the plain notice in
 * showGPSDisabledDialog. getGPSCode exposes that code so the hosting activity can match it in
 * onActivityResult.
 */
package com.torrarel.transporttracker.Utils.LocTracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.torrarel.transporttracker.Utils.PermissionHandler;

public class GPSHandler {
    Context _context;
    String TAG = this.getClass().getSimpleName();

    private static final int GPSCODE = 1001;

    public GPSHandler(Context _context) {
        this._context = _context;
    }

    public Boolean checkGPSStatus() {
        // The setting holds a comma-separated provider list such as "gps,network"; the result is
        // true only when the list contains "gps", and false when it is null.
        String locationProviders = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        boolean isLocationProviderAvail = false;
        if (locationProviders != null && locationProviders.contains("gps")) {
            isLocationProviderAvail = true;
        }

        return isLocationProviderAvail;
    }// ends checkGPSStatus

    //create location provider dialog
    public void showGPSSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle("GPS is disabled");
        builder.setMessage("This app needs to use GPS Location to share Your trip progress with Parents. Enable GPS Location?");

        builder.setPositiveButton("go to settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                // Any activity can host this dialog; it gets the result with this code.
                if (_context instanceof Activity) {
                    ((Activity) _context).startActivityForResult(intent, GPSCODE);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The settings dialog is dismissed first, and then the informational notice
                // replaces it.
                dialogInterface.cancel();
                showGPSDisabledDialog();
            }
        });

        builder.show();
    }//ends showGPSSettingDialog

    public Double[] getCurrentLocation(){
        double longitude = 0;
        double latitude = 0;

        try {
            LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);

            // Without permission, the method requests it and returns 0, 0 at once, because the
            // request is answered later.
            if (new PermissionHandler(_context).checkLocationPermission()){
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                // getLastKnownLocation gives null when no GPS fix is cached; the exception that
                // follows is caught below, so callers get 0, 0 in that case too.
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                Log.e(TAG, "getCurrentLocation: LatLang:: "+latitude+", "+longitude );
            } else {
                new PermissionHandler(_context).requestLocationPermission();
            }
        } catch (Exception e){
            Log.e(TAG, "getCurrentLocation: error:; "+e.toString() );
        }


        // Latitude comes first, then longitude.
        return new Double[]{latitude, longitude};
    }

    public void showGPSDisabledDialog(){
        // Uses the framework AlertDialog, which, unlike the AppCompat one above, does not need an
        // AppCompat theme; the service passes its own context here.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_context);

        builder.setTitle("GPS Disabled");
        builder.setMessage("GPS is not enabled. Your device will not be able to share location with Parents.");

        // The empty handler only lets the button dismiss the dialog.
        builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /********GETTERS AND SETTERS AREA**************/
    public int getGPSCode() {
        return GPSCODE;
    }
}//ends class
