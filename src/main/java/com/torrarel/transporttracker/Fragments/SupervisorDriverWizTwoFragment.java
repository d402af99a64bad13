/*
 * One step of a multi-step form hosted by SupervisorDriverCreateWizActivity. It collects an
 * optional email, a required first contact number, an optional second number and an optional
 * address with coordinates, then passes them to the host through checkDetail. Numbers can come
 * from the system contact picker. The address comes from a map dialog whose centre is
 * reverse-geocoded, or from a Places autocomplete search. Both pickers are started on the host
 * activity, so their result Intents arrive there; the public setSelectedContact and
 * setSearchResult methods take those Intents. The chosen point lives in newLatitude and
 * newLongitude, which the map dialog changes while open and Cancel restores.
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
import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.Arrays;
import java.util.List;

public class SupervisorDriverWizTwoFragment extends Fragment implements OnMapReadyCallback {

    String TAG = getClass().getSimpleName();
    Activity act;
    /**
     * The host activity cast to the wizard type. Next, Previous and the last-location listener all
     * go through it.
     */
    SupervisorDriverCreateWizActivity parentActivity;
    /**
     * Kept from onCreateView so that showMapDialog can later pass it to the dialog's
     * MapView.onCreate.
     */
    Bundle _savedInstanceState;

    EditText edtxt_email, edtxt_contact1, edtxt_contact2;
    TextView txtvw_contactName1, txtvw_contactName2, txtvw_addr, txtvw_addr_dial;
    LinearLayout lnlt_addr, lnlt_contact1, lnlt_contact2;
    Button btn_next, btn_prev;
    MapView mapView_dial;
    AlertDialog alertDial;
    GoogleMap mMap;
    /**
     * Created in onMapReady once a position is known. setSearchResult and the camera-idle listener
     * move this marker rather than adding new ones.
     */
    Marker marker;

    PermissionHandler permHandler;
    /**
     * Numbers last filled in by the contact picker. The text watchers compare the fields against
     * them to tell a picked number from a typed one.
     */
    String newContact1 = "";
    String newContact2 = "";
    /**
     * Address text accepted with Set. onMapReady reuses it as the marker title and the dialog text
     * when the dialog is reopened.
     */
    String newAddr = "";

    /**
     * The value "0" means no point has been chosen yet, and onMapReady then centres on the
     * device's last known location instead. After a pick these hold String.valueOf of a double,
     * e.g. "31.52".
     */
    String newLatitude = "0";
    String newLongitude = "0";
    /**
     * Which slot the next contact pick fills: true for the first number, false for the second. The
     * row clicked just before the picker opens sets it.
     */
    Boolean bool_isContact1 = true;

    /**
     * Request code for the Places autocomplete screen. It lets the host activity tell that result
     * apart from the contact picker's.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;


    public SupervisorDriverWizTwoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _savedInstanceState = savedInstanceState;
        act = getActivity();
        permHandler = new PermissionHandler(act);

        try {
            parentActivity = ((SupervisorDriverCreateWizActivity) act);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_supervisor_driver_wiz_two, container, false);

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


        // The address row runs permission, then GPS, then the map dialog, in that order; see
        // checkLocPermission.
        lnlt_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This must be set before the picker opens, because setSelectedContact reads it
                // only when the result comes back.
                bool_isContact1 = true;
                checkContactPermission();
            }
        });

        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bool_isContact1 = false;
                checkContactPermission();
            }
        });

        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // If the text no longer matches the picked number (ignoring case), the shown
                // contact name is cleared, so an edited number is not shown beside the old name.
                // setSelectedContact also triggers this when it fills the field, but newContact1
                // already equals the new text by then, so the name stays.
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)) {
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule for the second number, compared against newContact2.
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)) {
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //BTN NEXT
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The address is read from the visible text, but the coordinates come from the
                // fields. checkDetail drops the coordinates when that text is empty.
                checkDetail(edtxt_email.getText().toString(),
                        edtxt_contact1.getText().toString(),
                        edtxt_contact2.getText().toString(),
                        txtvw_addr.getText().toString(),
                        newLatitude, newLongitude);
            }
        });


        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });

        return view;
    }

    //BTN RESET DATA
    private void showResetDataDialog() {
        // Only when all four fields are empty does it show a toast instead of the confirmation
        // dialog.
        if (edtxt_email.getText().toString().isEmpty() && edtxt_contact1.getText().toString().isEmpty()
                && edtxt_contact2.getText().toString().isEmpty() && txtvw_addr.getText().toString().isEmpty()) {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        } else {

            AlertDialog.Builder alert = new AlertDialog.Builder(act);

            alert.setTitle(getResources().getString(R.string.str_reset));
            alert.setMessage(getResources().getString(R.string.dial_msg_reset));

            alert.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clearing runs only after the user confirms.
                    resetData();
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();

        }
    }

    /**
     * Clears the visible fields and their error marks. newContact1, newContact2, newAddr and the
     * coordinates keep their values.
     */
    private void resetData() {
        edtxt_email.setText("");
        edtxt_contact1.setText("");
        edtxt_contact2.setText("");
        txtvw_addr.setText("");
        edtxt_email.setError(null);
        edtxt_contact1.setError(null);
        edtxt_contact2.setError(null);
        txtvw_addr.setError(null);
    }

    private void checkDetail(String userEmail, String contact1, String contact2, String address, String latitude, String longitude) {

        // Hides the soft keyboard using the decor view's window token, so it works whichever field
        // has focus.
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act
                .getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
        );

        // Only the first contact is required. errCount counts its failures, and nothing is saved
        // unless it stays 0.
        int errCount = 0;

        try {
            // Optional values are replaced with the literal string "null" rather than sent empty.
            // Each catch applies the same substitution when isEmpty itself throws.
            if (userEmail.isEmpty()) {
                userEmail = "null";
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: email error:: " + e.toString());
            userEmail = "null";
        }

        try {
            if (contact1.isEmpty()) {
                errCount++;
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            }
        } catch (Exception e) {
            errCount++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
        }

        try {
            if (contact2.isEmpty()) {
                contact2 = "null";
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: contact2 error:: " + e.toString());
            contact2 = "null";
        }

        try {
            // An empty address drops the coordinates too. For example, address "" with latitude
            // "31.5" is sent as "null", "null", "null", so a position is never saved without its
            // address text.
            if (address.isEmpty()) {
                address = "null";
                latitude = "null";
                longitude = "null";
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: address error:: " + e.toString());
            address = "null";
            latitude = "null";
            longitude = "null";
        }

        if (errCount == 0) {
            // Handing the six values to the host is this step's only output. With an error, the
            // user stays here with the field marked.
            parentActivity.saveFragTwoData(userEmail, contact1, contact2, address, latitude, longitude);
        }
    }

    //CONTACT
    private void checkContactPermission() {
        permHandler = new PermissionHandler(act);
        boolean isGranted;
        // The picker opens here only when the handler reports the permission as granted.
        isGranted = permHandler.requestContactPermission();

        if (isGranted) {
            showContactsList();
        }
    }

    public void showContactsList() {

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Started on the host activity with the handler's contacts request code, so the picked
        // contact's Intent reaches the activity's onActivityResult rather than this fragment.
        act.startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Takes the Intent returned by the contact picker. It reads the contact's id and has-phone
     * flag, and only when the flag is "1" does it look up that contact's phone rows and take the
     * first row's number. bool_isContact1 picks which field and name label receive the result. The
     * name label and newContactN are set before the field text, so the text watcher finds a match
     * and keeps the name.
     */
    public void setSelectedContact(Intent data) {

        String phoneNumberStrg = "";

        Uri contactData = data.getData();
        // Cursor over the picked contact; only its first row is read.
        Cursor cursor = act.managedQuery(contactData, null, null, null, null);


        if (cursor.moveToFirst()) {
            String contact_id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String has_phone_number = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (has_phone_number.equalsIgnoreCase("1")) {

                Cursor phones = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contact_id, null, null);
                phones.moveToFirst();

                if (bool_isContact1) {

                    // For phone rows, "data1" is the column that holds the number.
                    phoneNumberStrg = phones.getString(phones.getColumnIndex("data1"));
                    newContact1 = phoneNumberStrg;
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);

                    txtvw_contactName1.setText("" + name);
                    edtxt_contact1.setText(phoneNumberStrg);
                    edtxt_contact1.setError(null);

                } else {
                    phoneNumberStrg = phones.getString(phones.getColumnIndex("data1"));
                    newContact2 = phoneNumberStrg;
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);

                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(phoneNumberStrg);
                    edtxt_contact2.setError(null);

                }


            }

        }
    }


    //LOCATION
    private void checkLocPermission() {
        boolean isGranted;

        permHandler = new PermissionHandler(act);

        // Checks run in order: location permission, then GPS status. If GPS is off, the settings
        // prompt is shown and the dialog does not open.
        isGranted = permHandler.requestLocationPermission();
        if (isGranted) {
            if (new GPSHandler(act)
                    .checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(act)
                        .showGPSSettingDialog();
            }
        }
    }

    public void showMapDialog() {

        // Without a connection, only the connectivity notice is shown.
        if (new ConnectivityCheck(act).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            View view = View.inflate(act, R.layout.dial_map_route_point, null);

            mapView_dial = view.findViewById(R.id.mapView);
            txtvw_addr_dial = view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_Cancel = view.findViewById(R.id.btn_cancel);
            Button btn_Set = view.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = view.findViewById(R.id.lnlt_searchMap);
            // Snapshot of the coordinates when the dialog opens. Cancel restores them, because
            // camera moves and search results change newLatitude and newLongitude while the dialog
            // is open.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;

            MapsInitializer.initialize((act));
            // A MapView placed in a dialog must have its lifecycle calls forwarded by hand.
            // onCreate and onResume are called here, and the fragment's lifecycle overrides
            // forward the rest. getMapAsync leads to onMapReady below.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);


//        places api key
            if (!com.google.android.libraries.places.api.Places.isInitialized()) {
                // Places must be initialised before the autocomplete intent is built. The
                // isInitialized check limits this to the first opening, using the key from app
                // resources.
                com.google.android.libraries.places.api.Places.initialize(act, getResources().getString(R.string.google_maps_key));
            }


            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Requests id, name, address and coordinates; setSearchResult uses the address
                    // and LAT_LNG.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("PK") //PAKISTAN
                            .build(act);
                    // The result goes to the host activity, and setSearchResult takes that Intent.
                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves txtvw_addr and newAddr unchanged and only puts the coordinates
                    // back.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });

            btn_Set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address text is copied from the dialog on Set. The coordinates were
                    // already updated while the map moved; Cancel restores the earlier ones.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();

                }
            });

            builder.setView(view);

            alertDial = builder.create();
            alertDial.show();
        } else {
            new ConnectivityCheck(act).notifyconnection();
        }
    }


    //    SET ADDRESS FROM SEARCH RESULT
    public void setSearchResult(Intent data) {
        // Fills the open dialog from an autocomplete result. It sets the address text, stores the
        // coordinates, moves the marker and animates the camera to zoom 14.
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n"
                + "Id: " + place.getId() + "\n"
                + "Address: " + place.getAddress() + "\n"
                + "Latitude: " + place.getLatLng().latitude + "\n"
                + "Longitude: " + place.getLatLng().longitude);

        try {
            LatLng latLng = place.getLatLng();
            String address = place.getAddress();
            txtvw_addr_dial.setText(address);


            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);

            // marker is only set once onMapReady has placed it. If the search result arrives
            // before that, this throws, and the catch shows a toast after the coordinates are
            // stored.
            marker.setPosition(latLng);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
            // When this camera move settles, the camera-idle listener reverse-geocodes the new
            // centre. That can replace the address text with the geocoder's wording.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Runs when the dialog's map is ready. It shows the device location layer, then places the
        // marker at the stored point or at the last known device location.
        mMap = googleMap;
        // The dialog is only opened through checkLocPermission, after the location permission was
        // reported as granted.
        mMap.setMyLocationEnabled(true);

        //map marker
        try {
            // A stored point other than "0" means an earlier pick. For example, "31.5" and "74.3"
            // reopen the dialog with the marker there, titled with newAddr. A parse failure is
            // only logged, and no marker is made.
            if (!newLatitude.equalsIgnoreCase("0") && !newLatitude.isEmpty()) {
                try {
                    double locLat = Double.valueOf(newLatitude);
                    double locLong = Double.valueOf(newLongitude);
                    LatLng myLocation = new LatLng(locLat, locLong);

                    marker = mMap.addMarker(new MarkerOptions().position(myLocation).title("address: " + newAddr));


                    CameraPosition cameraPosition = new CameraPosition.Builder().target(myLocation).zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    txtvw_addr_dial.setText(newAddr);

                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }
            } else {
                try {
                    // With no stored point, the last known location is used. The listener is tied
                    // to the host activity, and a null location leaves the map without a marker.
                    LocationServices.getFusedLocationProviderClient(act)
                            .getLastLocation()
                            .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        double currentLatitude = location.getLatitude();
                                        double currentLongitude = location.getLongitude();
                                        LatLng myLocation = new LatLng(currentLatitude, currentLongitude);

                                        marker = mMap.addMarker(new MarkerOptions().position(myLocation).title("It's Me!"));


                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(myLocation).zoom(14).build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                                        // The device position becomes the stored point, so it is
                                        // kept even if the map is never moved.
                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());

                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }
            }
        } catch (Exception e) {
            // Any exception from the check above falls back to the same last-known-location path.
            try {
                LocationServices.getFusedLocationProviderClient(act)
                        .getLastLocation()
                        .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    double currentLatitude = location.getLatitude();
                                    double currentLongitude = location.getLongitude();
                                    LatLng myLocation = new LatLng(currentLatitude, currentLongitude);

                                    marker = mMap.addMarker(new MarkerOptions().position(myLocation).title("It's Me!"));


                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(myLocation).zoom(14).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });
            } catch (Exception ex) {
                Log.e(TAG, "onMapReady: gps location error:; " + ex.toString());
            }
        }


        //map center get latlng
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                LatLng latLng = mMap.getCameraPosition().target;

                double lat = latLng.latitude;
                double lng = latLng.longitude;

//                address get
                Geocoder geocoder = new Geocoder(act);
                try {
                    // At most one address is requested. An empty list makes get(0) throw, so
                    // neither the text nor the coordinates change and the last good point stays.
                    List<Address> list = geocoder.getFromLocation(lat, lng, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + list.toString());

                    String address = list.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(address);

                    // The coordinates are stored before the marker moves, so they are kept even
                    // when moving the marker fails.
                    newLatitude = String.valueOf(lat);
                    newLongitude = String.valueOf(lng);

                    marker.setPosition(latLng);


                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // mapView_dial is set only after showMapDialog has run. Before that, each forwarding
            // call throws, and the catch makes these overrides do nothing.
            mapView_dial.onPause();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Forwards destruction to the dialog's map view once it exists.
            mapView_dial.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Lets the map view add its own state to the fragment's saved bundle.
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Forwards the low-memory signal so the map view can free its caches.
            mapView_dial.onLowMemory();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts the dialog's map view when the fragment resumes. Before the dialog has
            // opened, the call throws and is only logged.
            mapView_dial.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }
}
