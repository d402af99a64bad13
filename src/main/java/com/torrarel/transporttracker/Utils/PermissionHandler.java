/*
 * Wraps checking and asking for the location, contacts and storage permissions in one object bound
 * to a context. A request answers true at once when the permission is held; otherwise it asks
 * through the activity and answers false, and the result arrives later in that activity's
 * onRequestPermissionsResult under the matching code. The code getters let the activity tell the
 * answers apart, and showPermissionDeniedDialog turns a code into an explanation.
 */
package com.torrarel.transporttracker.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the location, contacts and storage permissions. A request goes to the
 * activity, whose onRequestPermissionsResult gets the answer under the code of that permission;
 * the codes double as request codes of the pickers started after a grant.
 */
public class PermissionHandler {

    private static final int LOCATION_CODE = 2001;
    private static final int CONTACTS_CODE = 2002;
    private static final int STORAGE_CODE = 2003;

    /**
     * Both location permissions are requested together, but granted() looks only at the first, so
     * the check reflects fine location alone.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    /**
     * From API level 33 gallery images need READ_MEDIA_IMAGES; older levels ask for
     * READ_EXTERNAL_STORAGE instead.
     */
    private static final String[] STORAGE = {Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};

    private Context _context;

    public PermissionHandler(Context context) {
        this._context = context;
    }

    public boolean checkLocationPermission() {
        return granted(LOCATION);
    }

    public boolean requestLocationPermission() {
        return request(LOCATION, LOCATION_CODE);
    }

    public boolean requestContactPermission() {
        return request(CONTACTS, CONTACTS_CODE);
    }

    public boolean requestStoragePermission() {
        return request(STORAGE, STORAGE_CODE);
    }

    public int getLocationPermissionCode() {
        return LOCATION_CODE;
    }

    public int getContactsPermissionCode() {
        return CONTACTS_CODE;
    }

    public int getStoragePermissionCode() {
        return STORAGE_CODE;
    }

    public void showPermissionDeniedDialog(int code) {
        // Any code other than the location or contacts code is worded as storage.
        String what = code == LOCATION_CODE ? "location" : code == CONTACTS_CODE ? "contacts" : "storage";
        new AlertDialog.Builder(_context)
                .setTitle("Permission denied")
                .setMessage("This needs access to your " + what + ". You can allow it in the app's settings.")
                .setPositiveButton("ok", null)
                .show();
    }

    private boolean granted(String[] permissions) {
        // Only permissions[0] is checked, so every array needs its deciding permission first.
        return ContextCompat.checkSelfPermission(_context, permissions[0]) == PackageManager.PERMISSION_GRANTED;
    }

    // true when already granted; else asks the activity and answers false
    private boolean request(String[] permissions, int code) {
        if (granted(permissions)) {
            return true;
        }
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        ActivityCompat.requestPermissions((Activity) _context, permissions, code);
        return false;
    }
}
