/*
 * Collects the second step of the new-admin wizard: an email, one or two phone numbers that can be
 * typed or picked from the device contacts, and an address with coordinates picked on a map
 * dialog. Contact picking and place search are launched on the host activity with
 * startActivityForResult, and the chosen data arrives later through setSelectedContact and
 * setSearchResult. The map dialog, the camera-idle geocoding and the search result all write the
 * shared newLatitude/newLongitude strings and the dialog's address label. The Set button then
 * copies that label into the form. On Next, checkDetail validates the form and hands the values to
 * the parent activity's saveFragTwoData.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.Arrays;
import java.util.List;

public class SAdminAdminWizTwoFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Stays null if the host is not an SAdminNewAdminWiz, because the failed cast is only logged;
     * the Previous button and saveFragTwoData then have no activity to call.
     */
    SAdminNewAdminWiz parentActivity;
    Bundle _savedInstanceState;
    Activity act;
    String TAG = getClass().getSimpleName();

    EditText edtxt_email,edtxt_contact1,edtxt_contact2;
    TextView txtvw_addr,txtvw_contactName1,txtvw_contactName2;
    LinearLayout lnlt_addr,lnlt_contact1,lnlt_contact2;
    Button btn_prev,btn_next;

    /**
     * The numbers last taken from the contact picker; the text watchers compare the edit fields
     * against them to decide whether the shown contact name still applies.
     */
    String newContact1 = "";
    String newContact2 = "";
    String newAddr = "";
    /**
     * Coordinates are kept as decimal strings, so they can go straight to saveFragTwoData; they
     * stay empty until the map or search supplies a location.
     */
    String newLatitude = "",newLongitude = "";

    /**
     * Set by whichever contact row was tapped before the picker opens, and read when the picked
     * contact arrives, so the result fills that row.
     */
    Boolean bool_isContact1 = true;
    AlertDialog alertDial;
    Marker marker;
    MapView mapView_dial;
    TextView txtvw_addr_dial;
    PermissionHandler permHandler;
    GoogleMap mMap;
    /**
     * Passed with the place-search intent, which starts on the host activity, so the result
     * reaches that activity under this code.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the dialog's MapView, which is created later and outside this view, can be given
        // the same saved state in its onCreate.
        _savedInstanceState = savedInstanceState;

        act = getActivity();
        try {
            parentActivity = (SAdminNewAdminWiz)act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        View view = inflater.inflate(R.layout.fragment_sadmin_admin_wiz_two ,container,false);

        edtxt_email = view.findViewById(R.id.edtxt_email);
        edtxt_contact1 = view.findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = view.findViewById(R.id.edtxt_contact2);

        txtvw_contactName1 = view.findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = view.findViewById(R.id.txtvw_contactName2);
        txtvw_addr = view.findViewById(R.id.txtvw_address);

        lnlt_addr = view.findViewById(R.id.lnlt_address);
        lnlt_contact1 = view.findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = view.findViewById(R.id.lnlt_contact2);

        btn_next = view.findViewById(R.id.btn_next);
        btn_prev = view.findViewById(R.id.btn_prev);

        lnlt_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });
        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker launches, because setSelectedContact only learns
                // which row to fill from this flag.
                bool_isContact1 = true;
                checkContactPermission();
            }
        });

        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_isContact1 = false;
                checkContactPermission();
            }
        });

        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the typed number differs (ignoring case) from the picked one, the name no
                // longer matches, so it is cleared; for example, picking a number and then typing
                // one more digit blanks the name.
                if(!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)){
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)){
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from the label, not from newAddr, and the coordinates come
                // from the shared fields, which may have changed without Set being pressed.
                checkDetail(edtxt_email.getText().toString(),edtxt_contact1.getText().toString(),edtxt_contact2.getText().toString(),txtvw_addr.getText().toString(),newLatitude,newLongitude);
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.goToPrevious();
            }
        });

        return view;
    }
    private void checkContactPermission(){
        // A new handler is built on each tap. The picker only opens when requestContactPermission
        // returns true; otherwise nothing more happens here.
        permHandler = new PermissionHandler(act);
        if(permHandler.requestContactPermission()){
            showContactsList();
        }
    }
    public void showContactsList(){
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code doubles as the picker's request code, so the host activity
        // has to tell that result apart by this value.
        act.startActivityForResult(contactPickerIntent, permHandler.getContactsPermissionCode());
    }
    public void setSelectedContact(Intent data_intent){
        Uri uriContact = data_intent.getData();
        // The picked URI points at a single contact row, so only the first row of the cursor is
        // read.
        Cursor cursor =  act.managedQuery(uriContact, null, null, null, null);

        if (cursor.moveToFirst()){
            String contactID = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            // The contact table marks phone presence as the string "1"; contacts without a phone
            // leave both rows unchanged.
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasPhone.equalsIgnoreCase("1")){
                // Looks up the phone rows for the chosen contact id; only the first row is used,
                // so a contact with several numbers gives whichever number the provider returns
                // first.
                Cursor phones = act.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + contactID, null, null);
                phones.moveToFirst();

                if(bool_isContact1){
                    // The "data1" column of a phone row holds the number itself; it is stored in
                    // newContact1 before setText, so the text watcher sees a match and keeps the
                    // name.
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    newContact1 = cNumber;
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::"+name );
                    txtvw_contactName1.setText(""+name);
                    edtxt_contact1.setText(newContact1);
                    edtxt_contact1.setError(null);
                }else{
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    newContact2 = cNumber;
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::"+name );
                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(newContact2);
                    edtxt_contact2.setError(null);
                }

            }
        }
    }
    private void checkLocPermission(){
        permHandler = new PermissionHandler(act);
        if(permHandler.requestLocationPermission()){
            // The map opens only when GPS is on; otherwise the settings dialog is shown and the
            // user has to tap the address row again.
            GPSHandler handler = new GPSHandler(act);
            if (handler.checkGPSStatus()) {
                showMapDialog();
            } else {
                GPSHandler gpsHandler = new GPSHandler(act);
                gpsHandler.showGPSSettingDialog();
            }
        }
    }
    public void showMapDialog(){
        if(new ConnectivityCheck(act).isConnected()){

            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            View dialView = View.inflate(act,R.layout.dial_map_route_point,null);

            // Snapshot of the coordinates before this dialog can change them; Cancel writes them
            // back, because the map callbacks update the fields live.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            mapView_dial = dialView.findViewById(R.id.mapView);
            txtvw_addr_dial = dialView.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = dialView.findViewById(R.id.btn_cancel);
            Button btn_set = dialView.findViewById(R.id.btn_set);
            LinearLayout lnlt_searLoc = dialView.findViewById(R.id.lnlt_searchMap);

            // The map is initialised and driven by hand because the MapView lives in a dialog, not
            // in this fragment's layout; getMapAsync then calls onMapReady on this fragment.
            MapsInitializer.initialize(act);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume(); // needed to get the map to display immediately
            mapView_dial.getMapAsync(this);

            // Initialize the SDK
            if(!Places.isInitialized()){
                // The Places SDK is initialised only once per process, on the first dialog that
                // finds it not yet initialised.
                Places.initialize(act, getResources().getString(R.string.google_maps_key));
            }

            lnlt_searLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set the fields to specify which types of place data to
                    // return after the user has made a selection.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.ADDRESS,Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK")
                            .build(act);
                    // The search result comes back to the host activity, which has to pass it to
                    // setSearchResult while this dialog is still open, since that method writes to
                    // the dialog's views.
                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the coordinates are restored; the form's address label is left as it
                    // was, because only Set writes to it.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the address text is copied here. The latitude and longitude were
                    // already updated by the camera or search callbacks; the cancel button
                    // restores the coordinates held before the dialog opened.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            builder.setView(dialView);
            alertDial =builder.create();
            alertDial.show();
        }else{
            new ConnectivityCheck(act).notifyconnection();
        }
    }

    public void setSearchResult(Intent data_intent){
        // The address and coordinates from the place go to the dialog and the shared fields; the
        // camera then moves to the place, which later fires onCameraIdle and reverse-geocodes it
        // again.
        Place place = Autocomplete.getPlaceFromIntent(data_intent);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId()+"\nAddress: "+place.getAddress()+"\nLatitude: "+place.getLatLng().latitude+"\nLongitude: "+place.getLatLng().longitude);
        try{
            LatLng latLng = place.getLatLng();
            String addr = place.getAddress();

            txtvw_addr_dial.setText(addr);
            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);
            // marker is set only when the last known location arrived, so a search made before
            // that throws here, after the address and coordinates are kept, and lands in the
            // catch below.
            marker.setPosition(latLng);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to location user
                    .zoom(14)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }catch (Exception e){
            Log.e(TAG, "Set search rslt error:: "+e.toString() );
            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Needs location permission, which the path through checkLocPermission asked for before
        // the dialog opened.
        mMap.setMyLocationEnabled(true);
        try{

            // Get the last known device location
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
            // Tying the listener to the activity stops it when the activity stops, so a late
            // location does not touch a closed screen.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // With no last location, no marker is made and the coordinates keep their
                    // earlier values until the camera or a search moves them.
                    if(location != null){
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // A new marker is added each time the dialog's map becomes ready; the
                        // field keeps only the latest one, which later callbacks move.
                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)      // Sets the center of the map to location user
                                .zoom(14)                   // Sets the zoom
                                .build();                   // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        newLatitude = String.valueOf(location.getLatitude());
                        newLongitude = String.valueOf(location.getLongitude());

                    }
                }
            });

        }catch (Exception e){
            Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
        }
        // Fires after every camera move, including the animated moves to the device location and
        // to search results, so the label always shows the map centre's address.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;

                try{
                    Geocoder geocoder = new Geocoder(act);
                    // Asks for at most one match. An empty list makes get(0) throw, and the catch
                    // then leaves the label and coordinates unchanged.
                    List<Address> list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::"+list.toString() );
                    String address = list.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(address);

                    newLatitude = String.valueOf(latLng.latitude);
                    newLongitude = String.valueOf(latLng.longitude);

                    // The address and coordinates are stored before this line, so if the marker is
                    // still null they are kept and only the marker move fails.
                    marker.setPosition(latLng);
                }catch (Exception e){
                    Log.e(TAG, "onCameraIdle: address fetch error::"+e.toString() );
                }

            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        try{
            // mapView_dial is null until the map dialog has been shown once; the empty catch
            // absorbs that case here and in the lifecycle methods below.
            mapView_dial.onPause();
        }catch (Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Forwards the fragment's destroy to the dialog map so it can free its resources.
            mapView_dial.onDestroy();
        }catch (Exception e){}

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            // Lets the dialog map add its own state to the fragment's bundle, which onCreateView
            // later hands back for mapView_dial.onCreate.
            mapView_dial.onSaveInstanceState(outState);
        }catch (Exception e){}

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{
            // Passes the low-memory signal on to the dialog map.
            mapView_dial.onLowMemory();
        }catch (Exception e){}

    }
    @Override
    public void onResume() {
        super.onResume();
        //Implement map lifecycle methods
        try{
            // Resumes the dialog map with the fragment; the call just after inflating the dialog
            // covers the first display.
            mapView_dial.onResume();
        }catch (Exception e){
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }



    }
    private void checkDetail(String email,String contact1,String contact2Text,String address,String latitude,String longitude){
        // The literal string "null" is sent for an optional value that was left empty; these
        // locals shadow the field newAddr.
        String newAddr = "null",newLat="null",newLong = "null",contact2 = "null";

        InputMethodManager inputManager = (InputMethodManager)
                act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard first, so the error marks set below are not covered.
        inputManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Counts failed required fields; only email and the first contact count, so the second
        // contact and the address never block Next.
        int error = 0;
        try{
            if(email.isEmpty()){
                error++;
                edtxt_email.setError(getResources().getString(R.string.err_nullval));
            }
        }catch (Exception e){
            error++;
            edtxt_email.setError(getResources().getString(R.string.err_nullval));
            Log.e(TAG, "checkDetail: email error:: "+e.toString() );
        }
        try{
            if(contact1.isEmpty()){
                error++;
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            }
        }catch (Exception e){
            error++;
            Log.e(TAG, "checkDetail: name error:: "+e.toString() );
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
        }
        try{
            // An empty second contact keeps the "null" default; any other text is passed through
            // as typed.
            if(contact2Text.isEmpty()){

            }else{
                contact2 = contact2Text;
            }
        }catch (Exception e){
            Log.e(TAG, "checkDetail: contact2 error:: "+e.toString() );

        }

        try{
            // Coordinates go with the address only when the address label has text; with no
            // address, latitude and longitude are sent as "null" even if the map set them.
            if(address.isEmpty()){

            }else{
                newAddr = address;
                newLat = latitude;
                newLong = longitude;
            }
        }catch (Exception e){
            Log.e(TAG, "checkDetail: address error:: "+e.toString() );

        }

        // With any error the wizard stays on this step, and the error marks set above show which
        // fields need input.
        if(error==0){
            parentActivity.saveFragTwoData(email,contact1,contact2,newAddr,newLat,newLong);
        }

    }
}
