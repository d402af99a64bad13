/*
 * Runs the last step of the school-creation wizard: a read-only summary of the school being
 * created, with a map that marks its chosen location. The host activity passes the Schools object
 * to populateSummary, which fills the text views and then starts the map. onMapReady later reads
 * that same object, so populateSummary must run after onCreateView has inflated the views. The
 * Create and Previous buttons only hand control back to the host activity. The lifecycle overrides
 * forward each event to the MapView and swallow any exception, so a MapView that prepareMap never
 * started cannot break the fragment.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

public class AdminSchoolWizThreeFragment  extends Fragment implements OnMapReadyCallback {
    String TAG = getClass().getSimpleName();

    TextView txtvw_name;
    TextView txtvw_contact1;
    TextView txtvw_contact2;
    TextView txtvw_address;
    Button btn_create;
    Button btn_prev;

    /**
     * act and parentActivity are the same host object. parentActivity stays null if the host is
     * some other activity, because the failed cast is only logged.
     */
    Activity act;
    AdminSchoolCreateWizActivity parentActivity;

    /**
     * Kept because the MapView is created later, from prepareMap, and not in onCreateView, yet
     * still needs the saved state passed to mapView.onCreate.
     */
    Bundle _savedInstanceState;
    MapView mapView;
    GoogleMap mMap;
    Marker marker;

    /**
     * These start as copies of the school's stored coordinates. When the device-location fallback
     * runs they are overwritten with the device's position, but the Schools object itself is left
     * unchanged.
     */
    String newLatitude;
    String newLongitude;

    /**
     * Set by populateSummary and read again in onMapReady, once the asynchronous map callback
     * arrives.
     */
    Schools newSchools;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _savedInstanceState = savedInstanceState;
        act = getActivity();
        try {
             parentActivity = (AdminSchoolCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        View v = inflater.inflate(R.layout.fragment_admin_school_wiz_three, container, false);

        txtvw_name = (TextView) v.findViewById(R.id.txtvw_name);
        txtvw_contact1 = (TextView) v.findViewById(R.id.txtvw_contact1);
        txtvw_contact2 = (TextView) v.findViewById(R.id.txtvw_contact2);
        txtvw_address = (TextView) v.findViewById(R.id.txtvw_address);

        mapView = v.findViewById(R.id.mapView);

        btn_create = (Button) v.findViewById(R.id.btn_create);
        btn_prev = (Button) v.findViewById(R.id.btn_prev);


        // The fragment does no checks of its own before creation; building and saving the school
        // is left entirely to the host activity.
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.createSchool();
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });
        return v;
    }

    /**
     * Precondition: onCreateView has already run, since every text view and the MapView are used
     * here. Calling it again refreshes the summary and prepares the map again.
     */
    public void populateSummary(Schools schools){
        newSchools = schools;

        String name = newSchools.getSchoolName();
        String contact1 = newSchools.getContact1();
        String contact2 = newSchools.getContact2();
        String address = newSchools.getAddress();

        txtvw_name.setText(name);
        txtvw_contact1.setText(contact1);

        // An empty second contact hides its row so no blank line shows. The else branch sets
        // VISIBLE explicitly because an earlier call may have hidden the row.
        if(contact2.equals("")){
            txtvw_contact2.setVisibility(View.GONE);
        }else {
            txtvw_contact2.setText(contact2);
            txtvw_contact2.setVisibility(View.VISIBLE);
        }

        txtvw_address.setText(address);

        prepareMap();




    }

    /**
     * The map is set up only when there is a connection. Offline, a notice is shown instead,
     * getMapAsync is never called, and onMapReady never runs. The order matters: initialize the
     * Maps SDK, create the MapView with the saved state, resume it so it draws, then request the
     * GoogleMap asynchronously.
     */
    private void prepareMap() {
        if(new ConnectivityCheck(act).isConnected()) {
            MapsInitializer.initialize(act);
            mapView.onCreate(_savedInstanceState);
            mapView.onResume();
            mapView.getMapAsync(this);
        }else {
            new ConnectivityCheck(act).notifyconnection();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        newLatitude = newSchools.getLocSchools().getLatitude();
        newLongitude = newSchools.getLocSchools().getLongitude();

        // If the stored latitude is null, equalsIgnoreCase throws a NullPointerException. That
        // lands in the outer catch below, which runs the same device-location fallback.
        try {
            // "0"/"0" means no location was picked, so fall back to the device location
            if(newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {

                try {
                    FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
                    // getLastLocation is asynchronous. The success listener is scoped to
                    // parentActivity, so it is removed when that activity stops.
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        // When the location is null, no marker is added and the
                                        // camera stays where it is.
                                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                                        marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));

                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latlng)
                                                .zoom(14)                   // Sets the zoom
                                                .build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                        // Only this fragment's fields take the device coordinates.
                                        // The summary's Schools object keeps "0"/"0".
                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());
                                    }

                                }
                            });
                } catch (Exception ee) {
                    Log.e(TAG, "onMapReady: gps location error:; " + ee.toString());
                }



        }else {
                try{

                    // Double.valueOf parses the stored strings, so "24.86" and "67.01" give
                    // LatLng(24.86, 67.01). A non-numeric string throws NumberFormatException,
                    // which is logged below and leaves the map without a marker.
                    LatLng latlng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));

                    // The marker title shows the school's address rather than its coordinates.
                    marker = mMap.addMarker(new MarkerOptions().position(latlng).title("address: " + newSchools.getAddress()));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng)
                            .zoom(14)                   // Sets the zoom
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                }catch (Exception ee) {
                    Log.e(TAG, "onMapReady: gps location error:; " + ee.toString());
                }
            }
        }catch (Exception e){
            // Reached when the stored coordinates cannot be read at all, for example when one is
            // null. It repeats the device-location lookup used for the "0"/"0" case.
            try {


                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(parentActivity, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                                    marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));

                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(latlng)
                                            .zoom(14)                   // Sets the zoom
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }

                            }
                        });
            } catch (Exception ee) {
                Log.e(TAG, "onMapReady: gps location error:; " + ee.toString());
            }
        }

    }



    /**
     * This and the following lifecycle overrides pass each event on to the MapView. Empty catches
     * keep a MapView that prepareMap never created from crashing the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView.onPause();
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView.onDestroy();
        }catch (Exception e){

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            mapView.onSaveInstanceState(outState);
        }catch (Exception e){

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView.onLowMemory();
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This runs on every resume, even before prepareMap. prepareMap calls mapView.onResume
            // itself so the map draws right after it is created.
            mapView.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }

}
