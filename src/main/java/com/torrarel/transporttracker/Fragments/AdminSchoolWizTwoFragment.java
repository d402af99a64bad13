/*
 * Runs the location step of the school-creation wizard: the admin picks the school's position on a
 * map. The map first centres on the device's last known location. After each camera stop, the
 * centre point is reverse-geocoded into the address label and saved as newLatitude/newLongitude. A
 * Places autocomplete search, started from the host activity and applied through setSearchResult,
 * sets the same fields. Next packs the label text and coordinates into a LocSchool for the host
 * activity. The map and the address card respond only after the host calls prepareMap.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.Models.LocSchool;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.Arrays;
import java.util.List;

public class AdminSchoolWizTwoFragment extends Fragment implements OnMapReadyCallback {
    String TAG = getClass().getSimpleName();

    Bundle _savedInstanceState;
    MapView mapView;
    Button btn_next;
    Button btn_prev;
    TextView txtvw_addr_selected;
    CardView cardView_addr;

    Marker marker;

    Activity act;

    AdminSchoolCreateWizActivity parentActivity;

    GoogleMap mMap;
    /**
     * These stay empty until a device fix, a camera-idle geocode or a search result sets them, so
     * pressing Next earlier passes empty coordinates.
     */
    String newLatitude = "";
    String newLongitude = "";

    /**
     * The search is started with act.startActivityForResult, so the result carries this code back
     * to the host activity, not to this fragment.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _savedInstanceState = savedInstanceState;

        act = getActivity();
        try {
             parentActivity = (AdminSchoolCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        View v = inflater.inflate(R.layout.fragment_admin_school_wiz_two, container, false);


        mapView = v.findViewById(R.id.mapView);
        txtvw_addr_selected = v.findViewById(R.id.txtvw_addr_slctd);
        cardView_addr = v.findViewById(R.id.cardvw_addr);

        btn_prev = v.findViewById(R.id.btn_prev);
        btn_next = v.findViewById(R.id.btn_next);



        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates are read when Next is clicked, so they reflect the most recent
                // fix, geocode or search.
                LocSchool locSchool = new LocSchool();
                locSchool.setLatitude(newLatitude);
                locSchool.setLongitude(newLongitude);
                // The address comes from the label's current text, which is whatever the last
                // geocode or search wrote there, or the layout's starting text if neither has.
                parentActivity.saveFragTwoData(txtvw_addr_selected.getText().toString(), locSchool);
            }
        });

        return v;
    }

    /**
     * Offline, only a connectivity notice is shown: the map is not created and the address card
     * gets no click listener, so it does nothing.
     */
    public void prepareMap(){

        if(new ConnectivityCheck(act).isConnected()){

            MapsInitializer.initialize(act);
            mapView.onCreate(_savedInstanceState);
            mapView.onResume();
            mapView.getMapAsync(this);

            // Initialize the SDK
            if(!Places.isInitialized()) {
                Places.initialize(act, getResources().getString(R.string.google_maps_key));
            }

            cardView_addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set the fields to specify which types of place data to
                    // return after the user has made a selection.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME
                            , Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK")
                            .build(act);
                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });


        }else new ConnectivityCheck(act).notifyconnection();


    }

    /**
     * marker only exists once a last-known device location has been found. Without one,
     * setPosition throws and the user sees the "unable to set result" toast, but the address text
     * and coordinates are already set.
     */
    public void setSearchResult(Intent data) {
        // Autocomplete.getPlaceFromIntent decodes the chosen place from the result Intent. Only
        // the four fields requested in prepareMap are filled.
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n" +
                "Id: " + place.getId() + "\n" +
                "Address: " + place.getAddress() + "\n" +
                "Latitude: " + place.getLatLng().latitude + "\n"+
                "Longitude: " + place.getLatLng().longitude);


        try {
            LatLng latlng = place.getLatLng();
            String addr = place.getAddress();
            txtvw_addr_selected.setText(addr);

            newLatitude = String.valueOf(latlng.latitude);
            newLongitude = String.valueOf(latlng.longitude);

            marker.setPosition(latlng);

            // Zoom 14 matches the zoom used for the device-location view.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlng)
                    .zoom(14)                   // Sets the zoom
                    .build();
            // When the animation ends, the camera-idle listener fires and reverse-geocodes the new
            // centre. That can replace the search's address text with the geocoder's first address
            // line.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }catch (Exception e){
            Log.e(TAG, "Set search rslt error:: "+e.toString());
            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // This assumes the location permission was already granted before the map loads.
        mMap.setMyLocationEnabled(true);

        try {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
            // The last location arrives asynchronously. The marker is created only in this success
            // callback, so until it runs, setSearchResult and the idle listener have no marker to
            // move.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                                // This is the only place marker is assigned. A null last location
                                // leaves it null for as long as the fragment lives.
                                marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));

                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(latlng)
                                        .zoom(14)                   // Sets the zoom
                                        .build();                   // Creates a CameraPosition from the builder
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // These device coordinates become the default location if the
                                // admin never moves the map or searches.
                                newLatitude = String.valueOf(location.getLatitude());
                                newLongitude = String.valueOf(location.getLongitude());
                            }

                        }
                    });
        } catch (Exception ee) {
            Log.e(TAG, "onMapReady: gps location error:; " + ee.toString());
        }


        // Idle fires when any camera movement ends, both user pans and zooms and the animateCamera
        // calls in this class. Whatever lands at the map's centre therefore becomes the selected
        // location.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                // latlng at the center of the map
                LatLng midLatLng = mMap.getCameraPosition().target;
                try {
                    // getFromLocation asks for at most 1 result and blocks while it runs. An empty
                    // list makes get(0) throw IndexOutOfBoundsException, which is logged below and
                    // leaves the label and the coordinates unchanged.
                    Geocoder geocoder = new Geocoder(act);
                    List<Address> addressList = geocoder.getFromLocation(
                            midLatLng.latitude, midLatLng.longitude, 1);

                    Log.e(TAG, "onCameraIdle: address list::"+addressList.toString() );

                    txtvw_addr_selected.setText(addressList.get(0).getAddressLine(0));
                    // The marker only moves once the device-location marker exists. The
                    // coordinates are updated either way.
                    if (marker != null) marker.setPosition(midLatLng);
                    // These are set only after a successful geocode, so a failed lookup keeps the
                    // previous coordinates matched with the previous label.
                    newLatitude = String.valueOf(midLatLng.latitude);
                    newLongitude = String.valueOf(midLatLng.longitude);

                }catch (Exception e){
                    Log.e(TAG, "onCameraIdle: address fetch error::"+e.toString() );
                }
            }
        });

    }

    /**
     * This and the following lifecycle overrides forward each event to the MapView. The empty
     * catches cover a MapView that prepareMap never created.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            mapView.onPause();
        }catch (Exception r){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            mapView.onDestroy();
        }catch (Exception r){

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            mapView.onSaveInstanceState(outState);
        }catch (Exception r){

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{
            mapView.onLowMemory();
        }catch (Exception r){

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // This runs even before prepareMap. prepareMap also calls mapView.onResume right after
            // creating the MapView, so the map draws at once.
            mapView.onResume();
        }catch (Exception r){
            Log.e(TAG, "onResume: error:: "+r.toString() );
        }
    }

}
