/*
 * Runs the second step of a route-creation wizard, where a driver picks start and end points on a
 * map dialog and reorders the assigned students by dragging, then passes both to the hosting
 * wizard activity. populateData styles the two point cards and fetches the students over Retrofit
 * into a drag-enabled list. Tapping a card records which point is being edited in
 * bool_isStartPoint, checks location permission and GPS, and opens showMapDialog. onMapReady then
 * centres on the saved point or the last known location, and each camera idle or place search
 * writes a pending point into _latitude, _longitude and the dialog's address text. Set copies that
 * pending point into the start or end fields, where "0" means unset, and Next validates them in
 * checkDetail before calling saveFragTwoData.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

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
import com.torrarel.transporttracker.Activities.DriverRouteCreateWizActivity;
import com.torrarel.transporttracker.Adapters.StdRoutePointAdapter;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.DragSortRecylerview.SimpleItemTouchHelperCallback;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverRouteWizTwoFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Log tag taken from the runtime class's simple name and used by every Log.e call here.
     */
    String TAG = this.getClass().getSimpleName();

    Button btn_next, btn_prev;
    ImageButton imgbtn_info;
    Activity act;
    DriverRouteCreateWizActivity parentActivity;
    PermissionHandler permHandler;
    RecyclerView rclrvw_std_points;
    StdRoutePointAdapter adap;
    View vw_route_start, vw_route_end;
    /**
     * Pending point of the open map dialog. Camera idle and setSearchResult update it, and it
     * becomes a start or end point only when Set is pressed.
     */
    String _latitude = "0",_longitude = "0";
    List<Students> lst_sorted;
    /**
     * The string "0" marks a point as unset. checkDetail compares only the longitudes with it,
     * while onMapReady needs all three fields of a point to be "0" before it falls back to the
     * current location.
     */
    String longitude_start = "0",latitude_start = "0",longitude_end = "0",latitude_end = "0",
    address_start = "0",address_end = "0";
    /**
     * Records which card opened the map dialog. It must be set before showMapDialog because
     * onMapReady and the Set button both branch on it.
     */
    Boolean bool_isStartPoint = false;

    /**
     * Map and marker of the most recently opened dialog. marker stays null until onMapReady adds
     * one.
     */
    GoogleMap mMap;
    Marker marker;
    /**
     * First bound to the mapView in the fragment layout, then replaced by each dialog's own
     * MapView in showMapDialog. The lifecycle overrides below forward to whichever one is current.
     */
    MapView mapView_dial;
    TextView txtvw_addr_dial;
    /**
     * Holds the map dialog so its Cancel and Set buttons can dismiss it. The info dialog uses a
     * local variable of the same name, which leaves this field untouched.
     */
    AlertDialog alertDial;
    Bundle _savedInstanceState;

    /**
     * The Places search is started from the activity with this code, so the activity receives the
     * result. getPlaceSearcReqCode exposes the code so the result can be matched and handed to
     * setSearchResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so the dialog MapViews created later can be given the same bundle in their
        // onCreate.
        _savedInstanceState = savedInstanceState;

        act = getActivity();
        try {
            // If the host is not DriverRouteCreateWizActivity, the cast throws, the error is
            // logged, and parentActivity stays null.
            parentActivity = (DriverRouteCreateWizActivity) getActivity();

        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        View vw = inflater.inflate(R.layout.fragment_driver_route_wiz_two,container,false);

        vw_route_start = vw.findViewById(R.id.route_start);
        vw_route_end = vw.findViewById(R.id.route_end);

        rclrvw_std_points = (RecyclerView) vw.findViewById(R.id.rclrvw_std_route_point);

        imgbtn_info = (ImageButton) vw.findViewById(R.id.imgbtn_info);
        btn_next = (Button) vw.findViewById(R.id.btn_next);
        btn_prev = (Button) vw.findViewById(R.id.btn_prev);

        mapView_dial = (MapView) vw.findViewById(R.id.mapView);
        // Maps is initialised before the MapView receives onCreate, and the same order is repeated
        // in showMapDialog.
        MapsInitializer.initialize(act);
        mapView_dial.onCreate(_savedInstanceState);

        // A single-span grid lays the students out as a one-column vertical list.
        GridLayoutManager gridlayoutmgr = new GridLayoutManager(act,1);
        rclrvw_std_points.setLayoutManager(gridlayoutmgr);

        // dpToPx(0) returns 0, so with one span and includeEdge every offset from this decoration
        // is zero.
        rclrvw_std_points.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        rclrvw_std_points.setItemAnimator(new DefaultItemAnimator());

        imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows a static help layout. The alertDial declared here is local, so the map
                // dialog field is not replaced.
                AlertDialog.Builder dialBldr = new AlertDialog.Builder(act);
                dialBldr.setTitle("Setting up Route Points");
                dialBldr.setView(View.inflate(act,R.layout.dial_info_route,null));
                dialBldr.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog alertDial = dialBldr.create();
                alertDial.show();

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adap is created only when the student fetch reports success "1". Until then Next
                // shows a toast and skips validation.
                if (adap == null){
                    Toast.makeText(act, "no students allotted", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Takes the list in the order the driver left it after dragging, and checkDetail
                // passes that order on.
                lst_sorted  = adap.getSortedList();
                checkDetail(longitude_start,latitude_start,longitude_end,latitude_end,address_start,
                        address_end,lst_sorted);
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });

        return vw;
    }

    /**
     * Works on the card views and the list that onCreateView assigns, so it has to run after
     * onCreateView. It sets up both cards, then starts the student fetch.
     */
    public void populateData(){
        prepareStartingPoint();
        prepareFinishPoint();
        getStudentsForRoute();
    }

    private void prepareStartingPoint(){

        // The start card hides its address line until a point is set through the Set button.
        TextView txtvw_addr = (TextView) vw_route_start.findViewById(R.id.txtvw_address);
        txtvw_addr.setVisibility(View.GONE);

        /******
         * set on click listener to select starting position
         * CALL : "bool_isStartPoint = true;" function
         * that is use to determine starting or finish point
         ****/
        vw_route_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bool_isStartPoint = true;
                checkLocPermission();
            }
        });
    }

    private void prepareFinishPoint(){

        // Restyles the shared route-point card layout as the finish point: new label, visible
        // white top mark, hidden bottom mark, white circle and an error-coloured card background.
        TextView txtvw_addr = (TextView) vw_route_end.findViewById(R.id.txtvw_address);
        txtvw_addr.setVisibility(View.GONE);

        TextView txtvw_point = (TextView) vw_route_end.findViewById(R.id.txtvw_location);
        txtvw_point.setText("Set Your Ending Point");

        LinearLayout routeMarkTop = (LinearLayout) vw_route_end.findViewById(R.id.routeMarkTop);
        routeMarkTop.setVisibility(View.VISIBLE);
        routeMarkTop.setBackgroundColor(getResources().getColor(R.color.base_white));

        LinearLayout routeMarkBottom = (LinearLayout) vw_route_end.findViewById(R.id.routeMarkBottom);
        routeMarkBottom.setVisibility(View.INVISIBLE);

        ImageView imgvw_point = (ImageView) vw_route_end.findViewById(R.id.imgvw_point);
        imgvw_point.setImageResource(R.drawable.shape_circle_white);

        CardView cv = (CardView) vw_route_end;
        cv.setCardBackgroundColor(getResources().getColor(R.color.textColorError));


        /******
         * set on click listener to select finish position
         * CALL : "bool_isStartPoint = false;" function
         * that is use to determine starting or finish point
         ****/
        vw_route_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bool_isStartPoint = false;
                checkLocPermission();
            }
        });
    }

    private void checkDetail(String st_longitudeStart,String st_latitudeStart,String st_longitudeEnd,String st_latitudeEnd,
                             String st_addressStart,String st_addressEnd,List<Students> lst_std){
        // Counts the missing points. Both checks always run, so the driver can see two toasts at
        // once, and the save happens only when the count stays 0.
        int int_error = 0;

        try {
            // A null value throws here, and the catch counts it the same way as an unset point.
            if (st_longitudeStart.equals("0"))
            {
                int_error++;
                Toast.makeText(act, "please select your Starting position", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            int_error++;
            Toast.makeText(act, "please select your Starting position", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "checkDetail: start position error:: "+e.toString() );
        }

        try {
            if (st_longitudeEnd.equals("0")){
                int_error++;
                Toast.makeText(act, "please select your Ending position", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            int_error++;
            Toast.makeText(act, "please select your Ending position", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "checkDetail: end position error:: "+e.toString() );
        }

/** ********* send to parentActivity for saving ********************* **/
        if (int_error == 0)
            parentActivity.saveFragTwoData(st_longitudeStart,st_latitudeStart,st_longitudeEnd,st_latitudeEnd,
                    st_addressStart,st_addressEnd,lst_std);
    }


//region ***************** Map Functions ************************
    public void showMapDialog(){
        // Without a connection no dialog is built, and a new ConnectivityCheck notifies the user
        // instead.
        ConnectivityCheck cc = new ConnectivityCheck(act);
        if (cc.isConnected()){


            AlertDialog.Builder dialBldr = new AlertDialog.Builder(act);
            View vw_map = View.inflate(act, R.layout.dial_map_route_point,null);

            // From here on mapView_dial is the dialog's MapView, so onPause, onDestroy and the
            // other overrides act on it rather than on the layout's map.
            mapView_dial = (MapView) vw_map.findViewById(R.id.mapView);
            txtvw_addr_dial = (TextView) vw_map.findViewById(R.id.txtvw_addr_slctd);

            Button btn_cancel = (Button) vw_map.findViewById(R.id.btn_cancel);
            Button btn_set = (Button) vw_map.findViewById(R.id.btn_set);

            LinearLayout lnlt_searchmap = vw_map.findViewById(R.id.lnlt_searchMap);


            MapsInitializer.initialize(act);
            mapView_dial.onCreate(_savedInstanceState);
            // The dialog's MapView is not driven by the fragment's lifecycle when it is created,
            // so onCreate and onResume are called here directly before the map is requested.
            mapView_dial.onResume();

            // onMapReady runs once the map is ready, and bool_isStartPoint has already been set by
            // the card's click handler.
            mapView_dial.getMapAsync(this);


            // For Places
            if (!Places.isInitialized()) {
                // Places is initialised once per process, using the key from the string resources.
                Places.initialize(act, getResources().getString(R.string.google_maps_key));
            }


            // for map search
            lnlt_searchmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Start the autocomplete intent.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID,Place.Field.NAME,
                            Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    // Opens a full-screen autocomplete whose results are limited to the country
                    // code "PK".
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("PK")
                            .build(act);

                    act.startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDial.dismiss();
                }
            });


            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the pending point and the dialog's current address text. If the
                    // camera never went idle and no search ran, the pending values are whatever
                    // the last update left, which is "0" in a fresh fragment.
                    if (bool_isStartPoint){
                        try {
                            longitude_start = _longitude;
                            latitude_start = _latitude;
                            address_start = txtvw_addr_dial.getText().toString();

                            TextView txtvw_point = (TextView) vw_route_start.findViewById(R.id.txtvw_location);
                            txtvw_point.setText("Starting Point");

                            TextView txtvw_addr = (TextView) vw_route_start.findViewById(R.id.txtvw_address);
                            txtvw_addr.setText(address_start);
                            txtvw_addr.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            longitude_start = "0";
                            latitude_start = "0";
                            address_start = "0";

                            TextView txtvw_point = (TextView) vw_route_start.findViewById(R.id.txtvw_location);
                            txtvw_point.setText("Select Your Starting Point");

                            TextView txtvw_addr = (TextView) vw_route_start.findViewById(R.id.txtvw_address);
                            txtvw_addr.setVisibility(View.GONE);
                        }
                    } else{
                        try {
                            longitude_end = _longitude;
                            latitude_end = _latitude;
                            address_end = txtvw_addr_dial.getText().toString();

                            TextView txtvw_point = (TextView) vw_route_end.findViewById(R.id.txtvw_location);
                            txtvw_point.setText("Ending Point");

                            TextView txtvw_addr = (TextView) vw_route_end.findViewById(R.id.txtvw_address);
                            txtvw_addr.setText(address_end);
                            txtvw_addr.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            longitude_end = "0";
                            latitude_end = "0";
                            address_end = "0";

                            TextView txtvw_point = (TextView) vw_route_end.findViewById(R.id.txtvw_location);
                            txtvw_point.setText("Select Your Ending Point");

                            TextView txtvw_addr = (TextView) vw_route_end.findViewById(R.id.txtvw_address);
                            txtvw_addr.setVisibility(View.GONE);
                        }
                    }

                    // The dialog closes after either branch, whether or not the copy succeeded.
                    alertDial.dismiss();
                }
            });


            dialBldr.setView(vw_map);
            alertDial = dialBldr.create();
            alertDial.show();

        }else{
            ConnectivityCheck cc_chk = new ConnectivityCheck(act);
            cc_chk.notifyconnection();

        }
    }

    /**
     * Lets the host activity match the autocomplete result before passing its Intent to
     * setSearchResult.
     */
    public int getPlaceSearcReqCode(){
        return AUTOCOMPLETE_REQUEST_CODE;
    }

    public void setSearchResult(Intent data){
        // Reads the Place that the autocomplete activity put into the result Intent.
        Place place = Autocomplete.getPlaceFromIntent(data);

        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: "
                + place.getAddress() + "\nLatitude: " +place.getLatLng().latitude + "\nLongitude: "
                + place.getLatLng().longitude);

        // The address and coordinates are set first. marker and mMap exist only once onMapReady
        // has placed a marker; until then the marker line throws, and the catch shows "unable to
        // set result" with the address and coordinates already set.
        try {
            LatLng latlng = place.getLatLng();
            String addr = place.getAddress();

            txtvw_addr_dial.setText(addr);

            _latitude = String.valueOf(latlng.latitude);
            _longitude = String.valueOf(latlng.longitude);

            marker.setPosition(latlng);

            // Uses zoom 14, the same level onMapReady uses, so a search result is framed like the
            // first view.
            CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));

        }catch (Exception e){
            Log.e(TAG, "Set search rslt error:: "+e.toString() );
            Toast.makeText(act, "unable to set result", Toast.LENGTH_SHORT).show();
        }

    }

    // for map permission & gps
    private void checkLocPermission(){
        // The map dialog opens only when requestLocationPermission returns true and GPS is
        // reported on. If GPS is off, the settings dialog is shown instead and nothing else
        // happens.
        permHandler = new PermissionHandler(act);
        if (permHandler.requestLocationPermission()){

            GPSHandler gpshlr = new GPSHandler(act);
            if (gpshlr.checkGPSStatus()){
                showMapDialog();
            }else{
                GPSHandler gpsHlr = new GPSHandler(act);
                gpsHlr.showGPSSettingDialog();
            }
        }
    }

//endregion

//************ get students **************//
private void getStudentsForRoute(){
    // Does nothing but notify when offline. Otherwise a progress dialog stays up until one of the
    // callbacks dismisses it.
    ConnectivityCheck cc = new ConnectivityCheck(act);
    if (cc.isConnected()){

        final ProgressDialog prgDial = new ProgressDialog(act);
        prgDial.setMessage("processing. please wait.");
        prgDial.show();

        // The driver's id comes from the session SharedPreferences, defaulting to "0" when it is
        // missing.
        String userID = act.getSharedPreferences(getResources().getString(R.string.spref_sess),Context.MODE_PRIVATE)
                .getString(getResources().getString(R.string.TAG_USER_ID),"0");

        RetrofitApiInterface rtr = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        Call<Students> studentsCall = rtr.slct_studentsForRouteForDriver(userID);
        // enqueue runs the request asynchronously, and Retrofit delivers both callbacks on the
        // Android main thread, so views are touched directly.
        studentsCall.enqueue(new Callback<Students>() {
            @Override
            public void onResponse(Call<Students> call, Response<Students> response) {
                // A non-2xx response or an empty body is treated the same as a network failure.
                if (!response.isSuccessful() || response.body() == null){
                    prgDial.dismiss();
                    Toast.makeText(act, "error in student fetching", Toast.LENGTH_SHORT).show();
                    return;
                }
                String st_sucess = response.body().getSuccess();
                String st_message = response.body().getMessage();

                Log.e(TAG, "onResponse: student fetch success:: "+st_sucess );
                Log.e(TAG, "onResponse: student fetch message:: "+st_message );

                // The server's success flag is compared with "1", ignoring case. The message is
                // only logged.
                if (st_sucess.equalsIgnoreCase("1")){
                    List<Students> lst_std = response.body().getStudents();

                    // A fresh adapter is built on each successful fetch, and Next uses it as the
                    // sign that students were loaded.
                    adap = new StdRoutePointAdapter(act, lst_std);
                    rclrvw_std_points.setAdapter(adap);

                    //region **** makes list drag and sort (Drag to organize) ****//
                    SimpleItemTouchHelperCallback touchHelperCallback =
                            new SimpleItemTouchHelperCallback(adap);
                    // Attaching ItemTouchHelper lets the callback built on the adapter handle drag
                    // gestures on this list.
                    ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
                    touchHelper.attachToRecyclerView(rclrvw_std_points);
                    //endregion
                }else
                    Toast.makeText(act, "no students allotted", Toast.LENGTH_SHORT).show();

                // Dismissed after both the success and "no students" branches, since neither of
                // them returns early.
                prgDial.dismiss();
            }

            @Override
            public void onFailure(Call<Students> call, Throwable t) {
                // On failure the progress dialog is closed first, then the error is logged and
                // shown.
                prgDial.dismiss();

                Log.e(TAG, "onFailure: student fetch :: "+t.toString() );
                Toast.makeText(act, "error in student fetching", Toast.LENGTH_SHORT).show();
            }
        });

    }else{
        ConnectivityCheck cc_chk = new ConnectivityCheck(act);
        cc_chk.notifyconnection();
    }
}
//endregion




    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Showing the my-location layer needs location permission, which checkLocPermission
        // obtained before the dialog opened.
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);

        Log.e(TAG, "onMapReady: bool_start point:: "+bool_isStartPoint );

        //region *** if starting point
        if (bool_isStartPoint){
            try {
                // Only a point whose longitude, latitude and address are all "0" counts as never
                // set, and then the last known device location is used instead.
                if (longitude_start.equalsIgnoreCase("0") && latitude_start.equalsIgnoreCase("0") &&
                        address_start.equalsIgnoreCase("0")){
                    try {
                        // getLastLocation is asynchronous, so the marker appears only after this
                        // listener runs, and only if the location is not null.
                        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(act);
                        client.getLastLocation().addOnSuccessListener(act, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // getLastLocation may give null, for example with no recent fix.
                                // Then no marker is added, and marker.setPosition in
                                // setSearchResult throws inside its catch block.
                                if (location != null) {
                                    LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
                                    marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));
                                    CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));
                                }
                            }
                        });
                    }catch (Exception e){
                        Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
                    }
                } else{
                    //set marker to the position
                    try {
                        // The stored strings are parsed back to doubles. A parse failure is caught
                        // and logged, and no marker is added.
                        LatLng latlng = new LatLng(Double.valueOf(latitude_start),Double.valueOf(longitude_start));
                        marker = mMap.addMarker(new MarkerOptions().position(latlng).title("address: "+address_start));
                        CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));

                        txtvw_addr_dial.setText(address_start);
                    }catch (Exception e){
                        Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
                    }
                }
            }catch (Exception e){
                // The comparisons above throw only if a field is null. In that case the same
                // last-known-location fallback is used.
                try {
                    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(act);
                    client.getLastLocation().addOnSuccessListener(act, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
                                marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));
                                CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));
                            }
                        }
                    });
                }catch (Exception f){
                    Log.e(TAG, "onMapReady: gps location error:; "+f.toString() );
                }
            }
        //endregion
        } else{

            //region *** if ending point
            try {
                // Mirrors the start branch for the end point: a fully "0" end point falls back to
                // the last location, otherwise the saved point is shown.
                if (longitude_end.equalsIgnoreCase("0") && latitude_end.equalsIgnoreCase("0") &&
                        address_end.equalsIgnoreCase("0")){
                    try {
                        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(act);
                        client.getLastLocation().addOnSuccessListener(act, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
                                    marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));
                                    CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));
                                }
                            }
                        });
                    }catch (Exception e){
                        Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
                    }
                } else{
                    //set marker to the position
                    try {
                        // Latitude is passed first to LatLng, matching how the start branch parses
                        // its stored strings.
                        LatLng latlng = new LatLng(Double.valueOf(latitude_end),Double.valueOf(longitude_end));
                        marker = mMap.addMarker(new MarkerOptions().position(latlng).title("address: "+address_end));
                        CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));

                        txtvw_addr_dial.setText(address_end);
                    }catch (Exception e){
                        Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
                    }
                }
            }catch (Exception e){
                try {
                    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(act);
                    client.getLastLocation().addOnSuccessListener(act, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng latlng = new LatLng(location.getLatitude(),location.getLongitude());
                                marker = mMap.addMarker(new MarkerOptions().position(latlng).title("It's Me!"));
                                CameraPosition cam_pos = new CameraPosition.Builder().target(latlng).zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam_pos));
                            }
                        }
                    });
                }catch (Exception f){
                    Log.e(TAG, "onMapReady: gps location error:; "+f.toString() );
                }
            }
            //endregion

        }


        //region ** for getting location on Idle position
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // After each pan or zoom settles, the centre of the camera is reverse-geocoded
                // into the dialog's address text.
                LatLng center_latlng = mMap.getCameraPosition().target;
                try {
                    Geocoder gc = new Geocoder(act);
                    // Asks Geocoder for at most one address. This call does network work on the
                    // main thread and may throw, which the catch below absorbs.
                    List<Address> adr_lst = gc.getFromLocation(center_latlng.latitude, center_latlng.longitude,1);
                    Log.e(TAG, "onCameraIdle: address list::"+adr_lst.toString() );

                    // get(0) throws on an empty list. Because the catch skips the remaining lines,
                    // a centre with no address leaves the pending point unchanged.
                    String addressComplete = adr_lst.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(addressComplete);

                    // A marker may not exist yet, for example when the last location was null, so
                    // the pending point is still updated without one.
                    if (marker != null)
                        marker.setPosition(center_latlng);

                    // The pending point is saved only after an address was found, so the
                    // coordinates and the address text change together.
                    _latitude = String.valueOf(center_latlng.latitude);
                    _longitude = String.valueOf(center_latlng.longitude);
                }catch (Exception e){
                    Log.e(TAG, "onCameraIdle: address fetch error::"+e.toString() );
                }
            }
        });
        //endregion

    }


    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the current map view, which is the last dialog's MapView once a
        // dialog has been opened.
        mapView_dial.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the current map view so it releases its resources with the
        // fragment.
        mapView_dial.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the current map view store its own state in the fragment's bundle.
        mapView_dial.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on to the current map view.
        mapView_dial.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is forwarded inside a try, and any exception is only logged.
        try {
            mapView_dial.onResume();
        }catch (Exception e){
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //region ************** <GRID SETUP CLASS> **************
    // dp to px for recylerview padding/margin
    private int dpToPx(int dp) {
        // Converts dp to pixels using the screen density and rounds the result. For example, 8 dp
        // at density 2.0 gives 16 px, and 0 dp gives 0.
        int i_pixel = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));

        return i_pixel;
    }

    /**
     * Spreads a fixed spacing evenly between the columns of a grid. includeEdge decides whether
     * the outer edges also get spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the adapter position modulo the span count. With one span every item
            // is in column 0.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With the edge included and integer division, spanCount 3 and spacing 12 give
                // left/right of 12/4, 8/8 and 4/12 for columns 0, 1 and 2, so every gap and both
                // outer edges are 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every row gets bottom spacing, so the
                // vertical gaps are also one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 12 give left/right of 0/8, 4/4 and 8/0,
                // so the inner gaps are 12 and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing, so no spacing appears above the first row
                // or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    //endregion



}
