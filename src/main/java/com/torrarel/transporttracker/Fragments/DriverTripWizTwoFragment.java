/*
 * Shows a trip in progress for the driver: once a trip is handed in through populateData, it fills
 * the route title, today's date and start time, an in-progress status badge and per-status student
 * counts, and lists the trip's students in a horizontal RecyclerView. onCreateView must run first,
 * since it inflates the layout that populateData binds again and sets up the list and the MapView.
 * The MapView is fed each lifecycle event by hand and hands back the GoogleMap in onMapReady,
 * which is stored for the route-drawing methods. The trip kept in _newTrip is shared by the count
 * refresh and the finish dialog, which passes it to the host activity.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Activities.DriverTripCreateWizActivity;
import com.torrarel.transporttracker.Adapters.TripStudentsAdapter;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.RouteDetails;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;

import java.util.Calendar;
import java.util.List;

public class DriverTripWizTwoFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Root view inflated in onCreateView; populateData looks the views up again inside it, so it
     * must be set before that call.
     */
    View vw;
    Activity act;
    /**
     * Set only in onMapReady, so it stays null until the asynchronous map callback arrives and any
     * drawing must wait for it.
     */
    private GoogleMap mMap;

    String TAG = this.getClass().getSimpleName();

    TextView txtvw_route_title, txtvw_date, txtvw_trip_stat, txtvw_time_s, txtvw_time_e;
    TextView txtvw_std_total, txtvw_std_picked, txtvw_std_absent, txtvw_std_remaining;

    Button btn_finish;

    RecyclerView rclrvw;
    MapView mapView;

    int _hh = 0, _min = 0;
    int hh_start = 0, min_start = 0;
    int hh_end = 0, min_end = 0;

    /**
     * Trip currently shown; populateData replaces it, and refreshStudentCounts and the finish
     * dialog read it.
     */
    Trips _newTrip = new Trips();

    /**
     * Host activity cast in onCreateView; it stays null if the host is of another type, since the
     * cast failure is only logged.
     */
    DriverTripCreateWizActivity parentActivity;

    public DriverTripWizTwoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        act = getActivity();

        try {
            // A ClassCastException here is caught and logged, which leaves parentActivity null.
            parentActivity = (DriverTripCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }

        vw = inflater.inflate(R.layout.fragment_driver_trip_wiz_two, container, false);

        // Must run before the list and map setup below, which use the fields it fills.
        initializeAll(vw);


        //horizontal list of the trip's students
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (act, LinearLayoutManager.HORIZONTAL, false);
        rclrvw.setLayoutManager(layoutManager);


        // With one column and includeEdge set, every item gets dpToPx(6) on both its left and
        // right sides, so neighbouring students sit twice that apart.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration
                (1, dpToPx(6), true)); // 1 column, 6dp
        rclrvw.setItemAnimator(new DefaultItemAnimator());
        rclrvw.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        //for map
        MapsInitializer.initialize(act);
        // MapView needs its own onCreate with the saved state before getMapAsync; the lifecycle
        // overrides further down forward the remaining events.
        mapView.onCreate(savedInstanceState);
        // The map is delivered later through this fragment's onMapReady.
        mapView.getMapAsync(this);


        // clickListener
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFinishTripDialog();
            }
        });

        return vw;
    }

    /**
     * Binds every view field from the given root; populateData calls it again, so it must receive
     * the inflated layout.
     */
    private void initializeAll(View vw) {


        Log.e(TAG, "initializeAll: initializing");
        txtvw_route_title = vw.findViewById(R.id.txtvw_route_title);
        txtvw_date = vw.findViewById(R.id.txtvw_date);
        txtvw_trip_stat = vw.findViewById(R.id.txtvw_trip_status);

        txtvw_time_s = vw.findViewById(R.id.txtvw_time_s);
        txtvw_time_e = vw.findViewById(R.id.txtvw_time_e);

        txtvw_std_total = vw.findViewById(R.id.txtvw_total);
        txtvw_std_picked = vw.findViewById(R.id.txtvw_picked);
        txtvw_std_absent = vw.findViewById(R.id.txtvw_absent);
        txtvw_std_remaining = vw.findViewById(R.id.txtvw_remaining);

        rclrvw = vw.findViewById(R.id.rclrvw_student);

        mapView = vw.findViewById(R.id.mapView);

        btn_finish = vw.findViewById(R.id.btn_finish_trip);


        Log.e(TAG, "initializeAll: finished");
    }

    /**
     * Fills the screen for the given trip and keeps it as the current trip; vw must already be
     * inflated, so call it only after onCreateView. Date and start time come from the device clock
     * at the moment of the call, not from the trip.
     */
    public void populateData(Trips trps) {
        initializeAll(vw);

        _newTrip = trps;


        Log.e(TAG, "populateData: route title:: " + trps.getRouteTitle());
        // The title is set inside a guard so that a failure there is logged and the rest of the
        // screen is still filled.
        try {
            txtvw_route_title.setText(trps.getRouteTitle());
        } catch (Exception e) {
            Log.e(TAG, "populateData: error:: " + e.toString());
        }
        Calendar cal = java.util.Calendar.getInstance();
        int date = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // HOUR runs 0 to 11 on the 12-hour clock, while HOUR_OF_DAY (0 to 23) decides a.m. or p.m.
        // below.
        int hour = cal.get(Calendar.HOUR);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);


        // MONTH is zero-based, hence the +1; day 5 of the third month gives "05-03-" followed by
        // the year.
        String dt_formatted = String.format("%02d", date) + "-" + String.format("%02d", (month + 1)) + "-" + year;


        String fin_stime = hour + ":" + minute;
        // Hour 0 on the 12-hour clock is shown as 12: at 00:30 the text becomes "12:30 a.m.",
        // while at 13:45 HOUR is 1 and HOUR_OF_DAY is 13, giving "1:45 p.m.".
        if (hour == 0) {

            fin_stime = "12:" + minute;
        }
        String am_pm_string = "a.m.";
        if (hourOfDay >= 0 && hourOfDay < 12) {
            am_pm_string = "a.m.";
        } else {
            am_pm_string = "p.m.";
        }


        txtvw_date.setText(dt_formatted);
        txtvw_time_s.setText(fin_stime + " " + am_pm_string);
        txtvw_time_e.setText("in progress");

        // A newly shown trip always gets the yellow in-progress badge.
        changeTripStatus(1);


        //setting student total, picked up, absent, remaining
        int st_total = 0, st_picked = 0, st_absent = 0, st_remaining = 0;

        List<TripDetails> trpDt = trps.getTripDetails();
        // Each entry adds to the total; the status check ignores case, and a status other than the
        // three known ones counts only toward the total. For waiting, Picked Up, absent, absent
        // the labels read 04, 01, 02, 01.
        for (int i = 0; i < trpDt.size(); i++) {
            String stat = trpDt.get(i).getStatus();

            st_total++;
            if (stat.equalsIgnoreCase("waiting")) {
                st_remaining++;
            } else if (stat.equalsIgnoreCase("picked up")) {
                st_picked++;
            } else if (stat.equalsIgnoreCase("absent")) {
                st_absent++;
            }
        }
        // %02d pads to two digits, so 3 shows as "03"; counts of 100 or more print in full.
        txtvw_std_total.setText(String.format("%02d", st_total));
        txtvw_std_picked.setText(String.format("%02d", st_picked));
        txtvw_std_absent.setText(String.format("%02d", st_absent));
        txtvw_std_remaining.setText(String.format("%02d", st_remaining));


        // The adapter receives the current trip's detail list.
        rclrvw.setAdapter(new TripStudentsAdapter
                (act, _newTrip.getTripDetails()));

        rclrvw.setVisibility(View.VISIBLE);

    }

    /**
     * Recounts the statuses in _newTrip's details with the same rules as populateData and rewrites
     * only the four counters; call it after statuses in that list change so the labels match.
     */
    public void refreshStudentCounts() {

        int st_total = 0, st_picked = 0, st_absent = 0, st_remaining = 0;

        List<TripDetails> trpDt = _newTrip.getTripDetails();
        for (int i = 0; i < trpDt.size(); i++) {
            String stat = trpDt.get(i).getStatus();

            st_total++;
            if (stat.equalsIgnoreCase("waiting")) {
                st_remaining++;
            } else if (stat.equalsIgnoreCase("picked up")) {
                st_picked++;
            } else if (stat.equalsIgnoreCase("absent")) {
                st_absent++;
            }
        }
        txtvw_std_total.setText(String.format("%02d", st_total));
        txtvw_std_picked.setText(String.format("%02d", st_picked));
        txtvw_std_absent.setText(String.format("%02d", st_absent));
        txtvw_std_remaining.setText(String.format("%02d", st_remaining));

    }

    /**
     * Sets the badge text and colour: 1 is in progress on yellow, 2 completed on green, 3
     * cancelled on red; any other value leaves the badge unchanged.
     */
    private void changeTripStatus(int newStatus) {

        switch (newStatus) {
            case 1:
                txtvw_trip_stat.setText("in progress");
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_yellow);
                break;

            case 2:
                txtvw_trip_stat.setText("completed");
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_green);
                break;

            case 3:
                txtvw_trip_stat.setText("cancelled");
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_red);
                break;
        }

    }

    /**
     * Asks for confirmation first; only the finish button hands the current trip to the host
     * activity's finishTrip, while cancel just closes the dialog.
     */
    private void showFinishTripDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Finish Trip?");
        builder.setMessage("Are you sure to finish this trip?");
        builder.setPositiveButton("finish", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                parentActivity.finishTrip(_newTrip);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Removes every marker from the map; mMap must already have been set by onMapReady.
     */
    private void clearAllRoutes() {

        mMap.clear();
    }

    /**
     * Clears the map, then draws a start marker, one marker per route detail and an end marker,
     * taking start and end only from the first LocRoute entry. Coordinates are parsed with
     * Double.valueOf, so a non-numeric value throws NumberFormatException.
     */
    private void createRouteOnMap(Routes routes) {
        clearAllRoutes();

        List<LocRoute> locRoutes = routes.getLocRoute();
        List<RouteDetails> routeDetails = routes.getRouteDetails();

        // Without a start/end entry nothing can be placed, so it warns and returns with the map
        // already cleared.
        if (locRoutes.size() == 0) {
            Toast.makeText(act, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
            return;
        }

        // An empty stop list only warns; the start and end markers are still drawn.
        if (routeDetails.size() == 0) {
            Toast.makeText(act, "No Students found in this route", Toast.LENGTH_LONG).show();
        }

        LatLng startPoint = new LatLng
                (Double.valueOf(locRoutes.get(0).getLatitudeStart())
                        , Double.valueOf(locRoutes.get(0).getLongitudeStart()));

        mMap.addMarker(new MarkerOptions().position(startPoint).title("Starting").draggable(true));

        //moving camera on map
        CameraPosition cam = new CameraPosition.Builder().target(startPoint).zoom(12).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));

        // LatLng takes latitude first, although the log line prints longitude first.
        for (int i = 0; i < routeDetails.size(); i++) {
            Log.e(TAG, "prepareMap: creating mark:: " + "(" + i + ") " + routeDetails.get(i).getLongitude() + "|" + routeDetails.get(i).getLatitude());
            LatLng stop = new LatLng(Double.valueOf(routeDetails.get(i).getLatitude()),
                    Double.valueOf(routeDetails.get(i).getLongitude()));
            mMap.addMarker(new MarkerOptions().position(stop).title("Marker in Karachi").draggable(true));

        }

        LatLng endPoint = new LatLng
                (Double.valueOf(locRoutes.get(0).getLatitudeEnd())
                        , Double.valueOf(locRoutes.get(0).getLongitudeEnd()));
        mMap.addMarker(new MarkerOptions().position(endPoint).title("Ending").draggable(true));

    }

    /**
     * Stores the map for later drawing and shows a marker at a fixed coordinate, with the camera
     * at zoom 8, until a route is drawn.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Add a marker near Karachi and move the camera
        LatLng karachi = new LatLng(25.1933895, 66.5949873);
        mMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").draggable(true));

        //moving camera on map
        CameraPosition cam = new CameraPosition.Builder().target(karachi).zoom(8).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));


    }


    /**
     * MapView does not follow the fragment lifecycle on its own, so this and the callbacks below
     * forward each event to it.
     */
    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An exception from the map on resume is logged instead of ending the screen.
        try {
            mapView.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Scales dp by the screen density and rounds; at a density of 2.0, 6dp gives 12 pixels.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics()));
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; the position modulo this gives the column, so it must be at least 1.
         */
        private int spanCount;
        private int spacing;
        /**
         * When set, the outer left and right edges get the full spacing as well as the gaps
         * between columns.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division splits the spacing across columns so gaps stay equal: with 3
                // columns and 6 px, column 0 gets left 6 and right 2, column 1 gets left 4 and
                // right 4, and column 2 gets left 2 and right 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)


            } else {
                // Without edges the outer sides get 0: with 3 columns and 6 px, column 0 gets left
                // 0 and right 4, column 1 gets 2 and 2, and column 2 gets 4 and 0. Only left and
                // right offsets are set here.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            }
        }
    }

}
