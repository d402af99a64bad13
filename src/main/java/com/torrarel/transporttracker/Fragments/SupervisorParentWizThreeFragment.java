/*
 * Shows the last wizard step: a read-only summary of the collected parent data and a map marker at
 * the chosen coordinates, with buttons to create the parent or go back. onCreateView binds the
 * views and requests the map asynchronously; onMapReady stores the map and places a draggable
 * marker at a fixed starting point. populateSummary fills the text views, using "~" or an empty
 * string for missing values, then calls populateMap, which moves marker and camera only once
 * onMapReady has run. The lifecycle overrides forward each event to the MapView.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.R;

public class SupervisorParentWizThreeFragment extends Fragment implements OnMapReadyCallback {

    //COMMON VARS__________________________________________________________________________________
    String TAG = getClass().getSimpleName();

    Activity act;

    SupervisorParentCreateWizActivity parentActivity;
    /**
     * A MapView must receive the fragment's lifecycle events; onCreate is forwarded in
     * onCreateView and the rest in the overrides at the end.
     */
    MapView mapView;
    GoogleMap mMap;

    TextView txtvw_addr,txtvw_name,txtvw_nic,txtvw_contact,txtvw_contact2,txtvw_email;
    Button btn_create,btn_prev;

    /**
     * Assigned only in onMapReady, which may not have run yet (and never runs without Google Play
     * services); until then populateMap leaves the map alone.
     */
    Marker marker = null;

    //BASE OVEERIDE METHODS________________________________________________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get act instance
        act = getActivity();

        //get parent activity reference
        try {
            // If the host is not this wizard activity the cast error is only logged and
            // parentActivity stays null.
            parentActivity = (SupervisorParentCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(  TAG, "onCreateView: parent act error:: " + e.toString());
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supervisor_parent_wiz_three, container, false);

        //initialize all views
        txtvw_name = (TextView)view.findViewById(R.id.txtvw_name);
        txtvw_nic = (TextView)view.findViewById(R.id.txtvw_nic);
        txtvw_email = (TextView)view.findViewById(R.id.txtvw_email);

        txtvw_contact = (TextView)view.findViewById(R.id.txtvw_contact1);
        txtvw_contact2 = (TextView)view.findViewById(R.id.txtvw_contact2);

        txtvw_addr = (TextView)view.findViewById(R.id.txtvw_address);

        btn_create = (Button)view.findViewById(R.id.btn_create);
        btn_prev = (Button)view.findViewById(R.id.btn_prev);

        //initialize mapview with location
        mapView = (MapView) view.findViewById(R.id.mapView);        //initialize mapsIniializer

        // Initializes the Maps SDK so CameraUpdateFactory and related factories can be used.
        MapsInitializer.initialize(act);

        //initialize mapview
        mapView.onCreate(savedInstanceState);

        // The map arrives later through onMapReady; until then mMap and marker are null.
        mapView.getMapAsync(this);

        //set on buttons listener
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This step does no validation of its own; creation is delegated entirely to the
                // host activity.
                parentActivity.createParent();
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

    //POPULATE FRAGMENT CONTENT____________________________________________________________________
    public void populateSummary(String fname,String lname,String gender,String nic,String email,String contact, String contact2, String address,LocUser locUser) {

        // Placeholder shown for missing NIC and contacts; the name falls back to first name only
        // and the address to an empty string.
        String resetVal = "~";

        try {

            // "null" is the marker step one stores for an empty last name, so such a value shows
            // just the first name.
            if (!lname.isEmpty() && !lname.equalsIgnoreCase("null"))
                txtvw_name.setText(fname + " " + lname);
            else
                txtvw_name.setText(fname);

        } catch (Exception e) {
            // If lname is null and the check throws, the first name alone is shown.
            txtvw_name.setText(fname);
            Log.e(TAG, "populateSummary: lname error::"+ e.toString());
        }

        try {

            if (!nic.isEmpty() && !nic.equalsIgnoreCase("null"))
                txtvw_nic.setText(nic);
            else
                txtvw_nic.setText(resetVal);

        } catch (Exception e) {
            txtvw_nic.setText(resetVal);
            Log.e(TAG, "populateSummary: nic error::"+ e.toString());
        }

        try {

            if (!email.isEmpty() && !email.equalsIgnoreCase("null"))
                txtvw_email.setText(email);
            else
                txtvw_email.setText(resetVal);

        } catch (Exception e) {
            // On failure the email view is left empty rather than showing the "~" placeholder.
            txtvw_email.setText("");
            Log.e(TAG, "populateSummary: email error::"+ e.toString());
        }

        try {

            if (!contact.isEmpty() && !contact.equalsIgnoreCase("null"))
                txtvw_contact.setText(contact);
            else
                txtvw_contact.setText(resetVal);

        } catch (Exception e) {
            txtvw_contact.setText(resetVal);
            Log.e(TAG, "populateSummary: contact error::"+ e.toString());
        }

        try {

            if (!contact2.isEmpty() && !contact2.equalsIgnoreCase("null"))
                txtvw_contact2.setText(contact2);
            else
                txtvw_contact2.setText(resetVal);

        } catch (Exception e) {
            txtvw_contact2.setText(resetVal);
            Log.e(TAG, "populateSummary: contact error::"+ e.toString());
        }

        try {

            if (!address.isEmpty() && !address.equalsIgnoreCase("null"))
                txtvw_addr.setText(address);
            else
                txtvw_addr.setText("");

        } catch (Exception e) {
            txtvw_addr.setText("");
            Log.e(TAG, "populateSummary: address error::"+ e.toString());
        }

        //fill in map content
        populateMap(locUser.getLatitude(),locUser.getLongitude());

    }
    /**
     * Takes the coordinates as strings from the LocUser passed to populateSummary.
     */
    public void populateMap(String newLatitude, String newLongitude) {

        // marker is set together with mMap in onMapReady, so this one check also guarantees mMap
        // is usable below.
        if (marker == null) return; // the map isn't ready yet

        // The coordinates are still empty strings when the location step never received a fix or
        // a selection; the map is then left as it is.
        LatLng latLng;
        try {
            // Double.valueOf throws NumberFormatException for an empty or non-numeric string, e.g.
            // "" from a location step with no fix, so the method returns and the marker stays
            // where it was.
            latLng = new LatLng(Double.valueOf(newLatitude),Double.valueOf(newLongitude));
        } catch (NumberFormatException e) {
            Log.e(TAG, "populateMap: coordinates error::" + e.toString());
            return;
        }

        // Reuses the single marker created in onMapReady instead of adding another.
        marker.setPosition(latLng);

        //move camera to position
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to location user
                .zoom(12)                   // Sets the zoom
                .build();

        // Zoom 12 is closer than the zoom 8 used for the starting view.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    //MAP READY LISTENER___________________________________________________________________________
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Assigned before marker, keeping the populateMap invariant that a non-null marker implies
        // a non-null map.
        mMap = googleMap;


        // Fixed starting position shown until populateMap supplies real coordinates.
        LatLng karachi = new LatLng(25.1933895, 66.5949873);
        // The marker is draggable, but nothing in this class reads a dragged position.
        marker = mMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").draggable(true));


        //move camera to position
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(karachi)      // Sets the center of the map to location user
                .zoom(8)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        // Initial view at zoom 8 around the starting marker.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    //MAPVIEW LIFECYCLE HOOKUPS____________________________________________________________________
    @Override
    public void onPause() {

        super.onPause();
        // Unlike onResume, these forwards are not wrapped in try, so an exception here propagates.
        mapView.onPause();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the map when the fragment is destroyed; onDestroyView leaves the MapView alone.
        mapView.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Lets the map store its camera and state in the same bundle that onCreate later receives.
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // Passes the low-memory signal on so the map can free caches.
        mapView.onLowMemory();
    }
    @Override
    public void onResume() {

        super.onResume();
        // Any failure while resuming the map is logged and swallowed.
        try
        { mapView.onResume(); } catch (Exception e) { Log.e(TAG, "onResume: error:: " + e.toString()); }
    }
    @Override
    public void onDestroyView() {

        // Only calls super; the map is torn down in onDestroy, not here.
        super.onDestroyView();

    }
}
