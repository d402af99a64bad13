package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.Arrays;
import java.util.List;

/**
 * Wizard step that picks the parent's home location, from the device's last known position, by
 * panning the map, or through a Places autocomplete search limited to Pakistan. The chosen
 * coordinates are kept as strings and handed to the host activity on Next.
 */
public class SupervisorParentWizLocationFragment extends Fragment implements OnMapReadyCallback {

    //COMMON VARS__________________________________________________________________________________
    String TAG = getClass().getSimpleName();

    Activity act;
    CardView cardView_addr;

    GoogleMap mMap;

    Bundle _savedInstanceState;
    MapView mapView;

    SupervisorParentCreateWizActivity parentActivity;

    /**
     * Stays empty until a fix, a camera stop or a search result sets it, so pressing Next before
     * any of these sends empty coordinates.
     */
    String newLatitude = "";
    String newLongitude = "";

    TextView txtvw_addr_selected;
    Button btn_prev,btn_next;

    /**
     * The autocomplete is started on the activity, not the fragment, so the activity's result
     * handler must match this code and pass the returned intent to setSearchResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;
    /**
     * Created only in onMapReady when a last location is found; until then it is null, and the
     * handlers that move it end up in their catch blocks.
     */
    Marker marker;
    //BASE OVERRIDE METHODS________________________________________________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //initialize bundle
        _savedInstanceState = savedInstanceState;

        //get act instance
        act = getActivity();

        //get parent activity reference
        try {
            // If the host is a different activity the cast fails and parentActivity stays null, so
            // both button handlers would throw on click.
            parentActivity = (SupervisorParentCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(  TAG, "onCreateView: parent act error:: " + e.toString());
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supervisor_parent_wiz_location, container, false);

        //map and associated views
        mapView = (MapView) view.findViewById(R.id.mapView);

        txtvw_addr_selected = (TextView) view.findViewById(R.id.txtvw_addr_slctd);
        cardView_addr = (CardView)view.findViewById(R.id.cardvw_addr);

        btn_prev = (Button)view.findViewById(R.id.btn_prev);
        btn_next = (Button)view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetail();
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

    //CHECK DATA CORRECTNESS_______________________________________________________________________
    private void checkDetail() {

        //hide keyboard
        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from the whole window, since this fragment has no focused text field
        // of its own.
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //create locUser
        LocUser newLocAddress = new LocUser();
        newLocAddress.setLatitude(newLatitude);
        newLocAddress.setLongitude(newLongitude);

        //save data and send to parent activity for furhter use
        parentActivity.saveFragThreeData(txtvw_addr_selected.getText().toString(),newLocAddress);


    }

    //PREPARE MAP__________________________________________________________________________________
    public void prepareMap() {



        //check connectivity
        ConnectivityCheck connectivityCheck = new ConnectivityCheck(act);
        // Without a connection the map, the Places client and the address card listener are never
        // set up, so tapping the card does nothing until prepareMap runs again while online.
        boolean isConnected = connectivityCheck.isConnected();

        //if is connected prepare map or user Notify
        if (isConnected)
        {
            //initialize mapsIniializer
            MapsInitializer.initialize(act);

            //initialize mapview
            mapView.onCreate(_savedInstanceState);
            // prepareMap is called from outside the normal lifecycle, so the map view is resumed
            // here to make sure it draws even after the fragment's own onResume has already run.
            mapView.onResume();
            mapView.getMapAsync(this);

            //prepare search bar
            // Initialize Places.
            if (!Places.isInitialized())
                Places.initialize(act, getResources().getString(R.string.google_maps_key));

            // The field list must contain LAT_LNG and ADDRESS, because setSearchResult reads both
            // from the returned place.
            cardView_addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                            Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK"
                    ).build(act);
                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                }
            });
        }
        else
            new ConnectivityCheck(act).notifyconnection();

    }
    //SET SEARCH RESULT__________________________________________________________________________________
    public void setSearchResult(Intent data) {

        // This log line calls getLatLng() outside the try block, so a place without coordinates
        // throws here before the guarded code is reached.
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress()+"\nLatitude: "+place.getLatLng().latitude+"\nLongitude: "+place.getLatLng().longitude);

        // The text and coordinates are set first. If marker is still null, the camera is not
        // updated and the user sees the toast, but the picked place is kept.
        try {

            LatLng latLng = place.getLatLng();
            String address = place.getAddress();

            //set text on address box //reset info
            txtvw_addr_selected.setText(address);

            //set new values to pass on
            newLatitude = String.valueOf(latLng.latitude);
            // Stored as decimal strings, for example 24.86 becomes "24.86". The summary step reads
            // them back with Double.valueOf.
            newLongitude = String.valueOf(latLng.longitude);

            //show this on map
            marker.setPosition(latLng);

            //move camera to position
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to location user
                    .zoom(14)                   // Sets the zoom
                    .build();

            // Moving the camera fires onCameraIdle afterwards, which reverse-geocodes the new
            // target and replaces the search address with the geocoder's first address line.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {

            Log.e(TAG, "Set search rslt error:: " + e.toString());

            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();

        }

    }

    //MAP READY CALLBACK___________________________________________________________________________
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //initialize mmap
        mMap = googleMap;

        //set my location enabled
        mMap.setMyLocationEnabled(true);

        //get location user
        try {
            // The call needs location permission to have been granted. A SecurityException lands
            // in the catch below and leaves the marker unset.
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(act);
            // The listener is tied to the host activity, so it is dropped when that activity
            // stops. The last location can be null, for example on a device that has never had a
            // fix, and then no marker is created.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        // Logic to handle location object

                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        //show this on map
                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                        //move camera to position
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)      // Sets the center of the map to location user
                                .zoom(14)                   // Sets the zoom
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        //set new values to pass on
                        newLatitude = String.valueOf(location.getLatitude());
                        newLongitude = String.valueOf(location.getLongitude());


                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "onMapReady: gps location error:; "+ e.toString());
        }

        //set camera idle listener to get marker value
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            // Treats the camera's centre as the chosen point, so every pan or zoom that comes to
            // rest replaces the selection with that centre.
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;

                //get address
                try {
                    // This geocoder call blocks the main thread while it runs. An empty result
                    // makes get(0) throw, which the catch below turns into a log entry, and the
                    // previous address and coordinates stay in place.
                    List<Address> addresses = new Geocoder(act)
                            .getFromLocation(latLng.latitude,latLng.longitude,1); //at most one location
                    Log.e(TAG, "onCameraIdle: address list::"+addresses.toString() );

                    //set text on address box
                    txtvw_addr_selected.setText(addresses.get(0).getAddressLine(0));

                    //show this on map
                    if (marker != null) marker.setPosition(latLng);


                    //set new values to pass on
                    newLatitude = String.valueOf(latLng.latitude);
                    newLongitude = String.valueOf(latLng.longitude);



                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::"+ e.toString() );
                }

            }
        });

    }

    //MAPVIEW FUNCTIONS____________________________________________________________________________
    @Override
    public void onPause() {

        // Each map view call is wrapped because mapView can be null, or not yet created, when
        // prepareMap has not run.
        super.onPause();
        try
        { mapView.onPause(); } catch (Exception e) { }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        try
        { mapView.onDestroy(); } catch (Exception e) { }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        try
        { mapView.onSaveInstanceState(outState); } catch (Exception e) { }
    }
    @Override
    public void onLowMemory() {

        super.onLowMemory();
        try
        { mapView.onLowMemory(); } catch (Exception e) { }
    }
    @Override
    public void onResume() {

        super.onResume();
        try
        { mapView.onResume(); } catch (Exception e) { Log.e(TAG, "onResume: error:: " + e.toString()); }
    }
}
