/*
 * Collects the second wizard step for a new user: an optional email, a required first phone
 * number, an optional second one, and a required address with its coordinates. Numbers can be
 * typed or picked from device contacts, and the address comes from a map dialog that
 * reverse-geocodes the camera centre or from a Places autocomplete search. Both pickers are
 * started on the host activity, so their result intents reach this fragment through the public
 * setSelectedContact and setSearchResult. The fields newLatitude and newLongitude are shared
 * state: map callbacks keep updating them, Cancel restores them, and Next passes them with the
 * validated text to parentActivity.saveFragTwoData.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.Fragment;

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
import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.Arrays;
import java.util.List;

/*
*  Admin side fragment
*  To sign up new registering user from admin
*  should be called from activity AdminSupervisorCreateWizActivity
* */

public class AdminSupervisorWizTwoFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Log tag taken from the runtime simple class name.
     */
    String TAG = getClass().getSimpleName();

    //defining views
    EditText edtxt_email; // supervisors/driver's email
    EditText edtxt_contact1; // supervisors/driver's contact
    EditText edtxt_contact2; // supervisors/driver's contact
    /**
     * checkDetail reads the address from this label, and only the map dialog's Set button writes
     * to it.
     */
    TextView txtvw_addr; // supervisors/driver's fetched address / selected addrss
    TextView txtvw_contactName1; // supervisors/driver's fetched name
    TextView txtvw_contactName2; // supervisors/driver's fetched name
    LinearLayout lnlt_addr; // supervisors/driver's address field container
    LinearLayout lnlt_contact1; // supervisors/driver's contact field container
    LinearLayout lnlt_contact2; // supervisors/driver's contact field container


//Map dialog

    TextView txtvw_addr_dial; //showing fetched address on map

    /**
     * Created anew each time the map dialog opens; it stays null until then, which is why the
     * lifecycle methods at the end wrap every call to it in a try block.
     */
    MapView mapView_dial; //map buffer

    /**
     * Passed to the host activity's startActivityForResult, so the host sees the autocomplete
     * result under this code.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003; // search address on google maps

    /**
     * Kept in a field so the Cancel and Set handlers, built before the dialog exists, can dismiss
     * it.
     */
    AlertDialog alertDial; //showing alert dialog

    /**
     * Assigned in onMapReady and later used by setSearchResult to move the camera.
     */
    GoogleMap mMap; //basic map instance
    /**
     * Created only in onMapReady when a last known location exists, so it can stay null.
     */
    Marker marker; //map's marker

//end Map dialog --------


    //defining button
    Button btn_next;
    Button btn_prev;

    /**
     * Last number filled in from the contacts picker; the text watchers compare the typed text
     * with these to decide whether the shown contact name still applies.
     */
    String newContact1 = "";
    String newContact2 = "";
    /**
     * Written by the Set button. The local of the same name in checkDetail hides it there.
     */
    String newAddr = "";
    /**
     * Coordinates kept as strings; they stay empty until the map reports a location, camera centre
     * or search result.
     */
    String newLatitude = "";
    String newLongitude = "";

    Activity act; //self activity

    /**
     * The picker result arrives later through setSelectedContact, so the row that opened it is
     * recorded here first: true fills the first number, false the second.
     */
    Boolean bool_isContact1 = true; //toggle Boolean value to show field with fetched value

    /**
     * Kept so showMapDialog can hand it to MapView.onCreate long after onCreateView has returned.
     */
    Bundle _savedInstanceState; // activity instance saved

    PermissionHandler permHandler; // android permission handler

    //parent activity
    AdminSupervisorCreateWizActivity parentActivity;

    //--------------------------

    //ovr methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and listeners are bound afresh on every call, so no listener survives from an
        // older view.
        _savedInstanceState = savedInstanceState;
        act = getActivity();
        permHandler = new PermissionHandler(act);

        //to get parent activity instance
        try {
            // If the host is some other activity, the ClassCastException is only logged and
            // parentActivity stays null.
            parentActivity = (AdminSupervisorCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }


        //inflate view
        View view = inflater.inflate(R.layout.fragment_admin_supervisor_wiz_two, container, false);

        //mapping views to layout views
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


        // A tap on the address row runs the chain: location permission, then GPS status, then the
        // map dialog.
        lnlt_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the permission request, because setSelectedContact
                // only reads it when the result comes back.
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
                // The name label is cleared as soon as the text differs, ignoring case, from the
                // picked number. For example, picking 12345 and deleting the last digit leaves
                // 1234 and clears the name, and typing the 5 again does not bring it back.
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase( newContact1)) {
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
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase( newContact2)) {
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The current text of all four inputs is read at tap time and validated by checkDetail.
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkDetail(edtxt_email.getText().toString(), edtxt_contact1.getText().toString(), edtxt_contact2.getText().toString(), txtvw_addr.getText().toString());
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on parentActivity having been set by the cast above.
                parentActivity.goToPrevious();
            }
        });


        return view;

    }

//end ovr methods------------------


//self methods


    //ask for confirmation before clearing all entered data
    private void showResetDataDialog() {

        // A toast appears only when all four inputs are empty; otherwise the user must confirm
        // before anything is cleared.
        if (edtxt_email.getText().toString().isEmpty() && edtxt_contact1.getText().toString().isEmpty()
                && edtxt_contact2.getText().toString().isEmpty() && txtvw_addr.getText().toString().isEmpty()) {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder resetDialBuilder = new AlertDialog.Builder(act);
            resetDialBuilder.setTitle(getResources().getString(R.string.str_reset));
            resetDialBuilder.setMessage(getResources().getString(R.string.dial_msg_reset));

            resetDialBuilder.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resetData();
                }
            });

            resetDialBuilder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            resetDialBuilder.create().show();
        }
    }


    //clear all entered data and errors
    private void resetData() {
        // Clears only the visible inputs and their error marks; the stored coordinates and picked
        // numbers keep their values. Emptying a contact field that held a picked number also
        // clears its name label through the watcher.
        edtxt_email.setText("");
        edtxt_contact1.setText("");
        edtxt_contact2.setText("");
        txtvw_addr.setText("");

        edtxt_email.setError(null);
        edtxt_contact1.setError(null);
        edtxt_contact2.setError(null);
        txtvw_addr.setError(null);
    }


    //checking all entered data for errors
    private void checkDetail(String email, String contact1, String contact2, String addr) {


        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Counts failed required fields; only the first contact and the address can raise it, and
        // saveFragTwoData is called only when it stays 0.
        int hasError = 0;

        // Optional values default to the literal text "null" when left empty. These locals hide
        // the fields of the same name, so the newContact2 and newAddr fields are not changed here.
        String newEmail = "null";
        String newContact2 = "null";
        String newAddr = "null";

        try {
            if (email.isEmpty()) {
            } else {
                newEmail = email;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: email error:: " + e.toString());
        }


        //checking contact field
        try {
            // An empty first contact puts an error mark on its field.
            if (contact1.isEmpty()) {
                hasError++;
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            } else {
            }
        } catch (Exception e) {
            hasError++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
        }

        //checking contact field
        try {
            // The second contact is optional, so an empty value raises no error.
            if (contact2.isEmpty()) {

            } else {
                newContact2 = contact2;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: contact2 error:: " + e.toString());
        }

        //checking address field
        try {
            // An empty address shows a toast, because a TextView label has no visible error mark
            // like an EditText field.
            if (addr.isEmpty()) {
                hasError++;
                Toast.makeText(act, "Please set your address", Toast.LENGTH_SHORT).show();
            } else {
                newAddr = addr;
            }
        } catch (Exception e) {
            hasError++;
            Log.e(TAG, "checkDetail: address error:: " + e.toString());
        }

        //if there is no error
        if (hasError == 0) {

            //passing value to show in confirmation fragment
            parentActivity.saveFragTwoData(newEmail, contact1, newContact2, newAddr, newLatitude, newLongitude);
        }


    }


//end methods to validate entered data--------------------------------

//methods to access contacts on click an there defaults

    //check permission
    private void checkContactPermission() {

        // A fresh handler is made on each tap; when the request returns false, nothing else
        // happens here.
        permHandler = new PermissionHandler(act);
        if (permHandler.requestContactPermission()) {
            showContactsList(); //if permission allowed show all contacts list
        } else {
            //permission not allowed
        }
    }


    //intent to show all contacts and return back the selected one
    public void showContactsList() {

        Intent contactsIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code is reused as the request code, and the result goes to the
        // host activity rather than to this fragment.
        act.startActivityForResult(contactsIntent, permHandler.getContactsPermissionCode());

    }

    //reiceived and sepreate required values
    public void setSelectedContact(Intent data) {
        // Takes the ACTION_PICK result. The picked contact URI is queried through the activity,
        // which manages that cursor's lifetime.
        Uri contactData = data.getData();
        Cursor c = act.managedQuery(contactData, null, null, null, null);

        String contactName;

        // If the cursor has no row, no field changes.
        if (c.moveToFirst()) {

            String id =
                    c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            String hasPhone =
                    c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


            // Only a contact flagged "1" for HAS_PHONE_NUMBER is used; for any other value the
            // form is left as it was.
            if (hasPhone.equalsIgnoreCase("1")) {
                // Phone rows are matched by contact id and only the first row is read, so for a
                // contact with several numbers the first row returned wins.
                Cursor phones = act.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();


                if (bool_isContact1) {

                    // For phone rows the "data1" column holds the number. newContact1 is set
                    // before setText, so the watcher fired by setText finds equal text and keeps
                    // the name it has just been given.
                    newContact1 = phones.getString(phones.getColumnIndex("data1"));
                    contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    // Concatenating with "" makes the label show the text null rather than fail if
                    // the display name is missing.
                    txtvw_contactName1.setText("" + contactName);
                    edtxt_contact1.setText(newContact1);
                    edtxt_contact1.setError(null);
                } else {
                    // Same order as the first branch, applied to the second row.
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));
                    contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    txtvw_contactName2.setText(contactName);
                    edtxt_contact2.setText(newContact2);
                    edtxt_contact2.setError(null);
                }

            }


        }


    }


//end mothods to access contacts on click------------------------------


    //mehtods to show maps with pickup point

    //check location permission

    private void checkLocPermission() {
        // The map opens only when the permission request returns true and GPS is on; with GPS off,
        // the settings dialog is shown instead and the row must be tapped again.
        permHandler = new PermissionHandler(act);
        if (permHandler.requestLocationPermission()) {

            if (new
                    GPSHandler(act).checkGPSStatus())

            {
                showMapDialog();
            } else {
                new GPSHandler(act).showGPSSettingDialog();
            }

        } else {
            //permission not allowed
        }
    }


    //intent to show  show map dialog
    public void showMapDialog() {

        // The map dialog is built only when a connection is available.
        if (new ConnectivityCheck(act).isConnected()) {

            AlertDialog.Builder alertDialBuilder = new AlertDialog.Builder(act);
            final View dialView = View.inflate(act, R.layout.dial_map_route_point, null);

            mapView_dial = dialView.findViewById(R.id.mapView);
            txtvw_addr_dial = dialView.findViewById(R.id.txtvw_addr_slctd);

            Button btn_cancel = dialView.findViewById(R.id.btn_cancel);
            // Snapshot of the coordinates before the dialog, because panning and searching
            // overwrite the fields while it is open and Cancel must be able to put them back.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = dialView.findViewById(R.id.btn_set);
            LinearLayout lnlt_search = dialView.findViewById(R.id.lnlt_searchMap);

//            setting map
            MapsInitializer.initialize(act);
            // A MapView outside a fragment lifecycle has to be driven by hand: onCreate, then
            // onResume, then getMapAsync, which calls onMapReady on this fragment.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);
//            end setting map------------

            if (!Places.isInitialized()) {
                // Places is initialised only once per process, with the key from resources.
                Places.initialize(act, getResources().getString(R.string.google_maps_key));
            }

            //on search address field clicked
            lnlt_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Set the fields to specify which types of place data to return.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK")
                            .build(act);
                    // Only ID, name, address and coordinates are requested, with results limited
                    // to the country code given. The result goes to the host activity under
                    // AUTOCOMPLETE_REQUEST_CODE.
                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                }
            });


            //on close dialog clikced
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Restores the snapshot. The form's address label is untouched, because only
                    // Set writes to it.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });


            //on selection of address is done and close dailog
            btn_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The coordinates are already in the fields, from the last camera idle or
                    // search, so Set copies only the dialog label into the form.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);

                    alertDial.dismiss();
                }
            });


            alertDialBuilder.setView(dialView);
            // The dialog is kept in alertDial before show, so both buttons can dismiss it.
            alertDial = alertDialBuilder.create();
            alertDial.show();
        } else {
            // Without a connection, the user is told instead of seeing a map.
            new ConnectivityCheck(act).notifyconnection();
        }
    }


    //to do after sreach result received
    public void setSearchResult(Intent data) {

        // Reads the place chosen in autocomplete. The log line already calls getLatLng on it, so a
        // place without coordinates fails here, outside the try block.
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n" +
                "Id: " + place.getId() + "\n" +
                "Address: " + place.getAddress() + "\n" +
                "Latitude: " + place.getLatLng().latitude + "\n" +
                "Longitude: " + place.getLatLng().longitude);

        // Any failure inside is logged and a toast shown. If no marker was ever made, the dialog
        // text and coordinates set before marker.setPosition are kept.
        try {

            LatLng placeLatLng = place.getLatLng();
            String addr = place.getAddress();

//            to show the address of the selected place
            txtvw_addr_dial.setText(addr);

            // The coordinates are stored as decimal strings, for example 33.5 becomes "33.5".
            newLatitude = String.valueOf(placeLatLng.latitude);
            newLongitude = String.valueOf(placeLatLng.longitude);

//            to move marker on selected latlng
            marker.setPosition(placeLatLng);

            // Zoom 14 matches the first view in onMapReady. Once the animation ends, the
            // camera-idle listener geocodes the new centre again.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(placeLatLng).zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();

        }


    }


    //to do after map object is created
    @Override
    public void onMapReady(GoogleMap map) {
        // Called for each new MapView, so a new map and its listeners are set up every time the
        // dialog opens.
        mMap = map;


        // The map's own location layer needs location permission, which checkLocPermission has
        // obtained before the dialog opens.
        mMap.setMyLocationEnabled(true);


        try {
            // Asks once for the last known location. The listener is bound to parentActivity, so
            // it is dropped when that activity stops.
            LocationServices
                    .getFusedLocationProviderClient(act)
                    .getLastLocation()
                    .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {

                                // The only place a marker is created: at the device position,
                                // titled, with the camera moved to zoom 14.
                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(latLng).zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory
                                        .newCameraPosition(cameraPosition));

                                // Seeds the coordinates, so pressing Set without panning still
                                // yields the device position.
                                newLatitude = String.valueOf(location.getLatitude());
                                newLongitude = String.valueOf(location.getLongitude());
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
        }


        //this code runs when camera is idle and fetch address from camera location
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Runs after every camera move, including the animations from onSuccess and
                // setSearchResult, so the dialog label and coordinates follow the centre of the
                // view.
                LatLng centerPoint = mMap.getCameraPosition().target;
                try {

                    Geocoder geocoder = new Geocoder(act);
                    // At most one result is asked for. An empty list makes get(0) throw; that is
                    // caught and logged, and the label and coordinates stay as they were.
                    List<Address> address = geocoder.getFromLocation(centerPoint.latitude, centerPoint.longitude, 1);

                    Log.e(TAG, "onCameraIdle: address list::" + address.toString());
                    txtvw_addr_dial.setText(address.get(0).getAddressLine(0));

//                    to move marker to the camera center
                    if (marker != null) {
                        // The marker follows the centre only if onSuccess created one.
                        marker.setPosition(centerPoint);
                    }

                    // Updated after the address lookup succeeds, so failed lookups leave the
                    // earlier coordinates in place.
                    newLatitude = String.valueOf(centerPoint.latitude);
                    newLongitude = String.valueOf(centerPoint.longitude);


                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }

            }
        });


    }


    @Override
    public void onPause() {
        // The try absorbs the exception from the null mapView_dial when no dialog has been opened
        // yet.
        super.onPause();

        try {
            mapView_dial.onPause();

        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        // Forwards destruction to the dialog map, if one exists.
        super.onDestroy();
        try {
            mapView_dial.onDestroy();
        } catch (Exception e) {
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the dialog map add its own state to the same bundle.
        super.onSaveInstanceState(outState);
        try {
            mapView_dial.onSaveInstanceState(outState);

        } catch (Exception e) {

        }
    }

    @Override
    public void onLowMemory() {
        // Forwards the low memory signal to the dialog map.
        super.onLowMemory();
        try {
            mapView_dial.onLowMemory();

        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        // Unlike the other forwards, a failure here is logged, which happens on every resume
        // before the first map dialog is shown.
        super.onResume();
        try {
            mapView_dial.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }

    }

//end methods for maps
//----------------------------------
}
