/*
 * Shows one running trip taken from an intent extra and lets the driver end it. onCreate fills the
 * text fields, the student counts and the horizontal student list from that extra, starts location
 * tracking and asks the MapView for its map; the route is drawn only later, from onMapReady. The
 * counters and the list both read the trip's own TripDetails list, so refreshStudentCounts and
 * scrollRecyclerToNext see any status change made through it. finishTrip sends the end time and,
 * on a "1" reply, stops tracking, opens the dashboard and closes this screen. The MapView needs
 * the activity's lifecycle calls, which the overrides at the end pass on.
 */
package com.torrarel.transporttracker.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Adapters.TripStudentsAdapter;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.DirectionHandling.RouteHandler;
import com.torrarel.transporttracker.Utils.LocTracker.BgLocationUpdService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's running trip, passed as a Serializable Trips extra: route, date, start time,
 * status, student counts, the students (TripStudentsAdapter) and the route on a MapView. While it
 * is open the trip's location is tracked by BgLocationUpdService; Finish ends the trip on the
 * server, stops the tracking and returns to the dashboard.
 */
public class DriverTripViewActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView txtvw_route_title;
    TextView txtvw_date;
    TextView txtvw_trip_stat;
    TextView txtvw_time_s;
    TextView txtvw_time_e;
    TextView txtvw_std_total;
    TextView txtvw_std_picked;
    TextView txtvw_std_absent;
    TextView txtvw_std_remaining;

    RecyclerView rclrvw;
    MapView mapView;
    Button btn_finish;

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    GoogleMap _googleMap;

    /**
     * Starts as an empty Trips, which is kept if reading the extra throws.
     */
    Trips trips = new Trips();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_view);

        try {
            trips = (Trips) getIntent().getSerializableExtra(getResources().getString(R.string.TAG_TRIPS));
        } catch (Exception e) {
            Log.e(TAG, "onCreate: intent fetch error:: " + e.toString());
        }

        txtvw_route_title = (TextView) findViewById(R.id.txtvw_route_title);
        txtvw_date = (TextView) findViewById(R.id.txtvw_date);
        txtvw_trip_stat = (TextView) findViewById(R.id.txtvw_trip_status);
        txtvw_time_s = (TextView) findViewById(R.id.txtvw_time_s);
        txtvw_time_e = (TextView) findViewById(R.id.txtvw_time_e);
        txtvw_std_total = (TextView) findViewById(R.id.txtvw_total);
        txtvw_std_picked = (TextView) findViewById(R.id.txtvw_picked);
        txtvw_std_absent = (TextView) findViewById(R.id.txtvw_absent);
        txtvw_std_remaining = (TextView) findViewById(R.id.txtvw_remaining);
        rclrvw = (RecyclerView) findViewById(R.id.rclrvw_student);
        btn_finish = (Button) findViewById(R.id.btn_finish_trip);

        //horizontal list of the trip's students
        rclrvw.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false));
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        mapView = (MapView) findViewById(R.id.mapView);
        // Initialising the Maps SDK first lets factories such as BitmapDescriptorFactory and
        // CameraUpdateFactory be used once the map is ready.
        MapsInitializer.initialize(_context);
        // MapView needs the activity's saved state here and its other lifecycle calls forwarded,
        // which the overrides at the end of the class do.
        mapView.onCreate(savedInstanceState);
        // Returns at once; onMapReady runs later, so nothing in onCreate may use _googleMap.
        mapView.getMapAsync(this);

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishTripDialog();
            }
        });

        // Filled before tracking starts; populateData needs only the Trips extra, not the map.
        populateData();

        // track the vehicle while the trip runs; finishing the trip or logging out stops it
        startService(new Intent(_context, BgLocationUpdService.class));
    }

    public void populateData() {
        txtvw_route_title.setText(trips.getRouteTitle());

        // The trip's own start: "yyyy-M-d H:m:s" from this app or "yyyy-MM-dd HH:mm:ss" from the
        // server; the pattern reads both. Shown as e.g. "05-03-2024" and "9:05 a.m.".
        Date dt_start = new Date();
        try {
            // If the start time is missing or does not parse, dt_start keeps the current time, so
            // today's date and the current time are shown.
            dt_start = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US).parse(trips.getTimeStart());
        } catch (Exception e) {
            Log.e(TAG, "populateData: start time error:: " + e.toString());
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt_start);
        // HOUR runs 0 to 11, so midnight and noon both give 0 and are shown as 12: 00:30 becomes
        // "12:30 a.m." and 12:05 becomes "12:05 p.m.".
        int hrs12 = cal.get(Calendar.HOUR);
        // Day and month are padded to two digits and the year is not; the Calendar month is
        // zero-based, hence the +1.
        String ddmmyyyy = String.format("%02d", cal.get(Calendar.DATE)) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1)
                + "-" + cal.get(Calendar.YEAR);
        String temptime = (hrs12 == 0 ? 12 : hrs12) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
        String AMPM = cal.get(Calendar.HOUR_OF_DAY) < 12 ? "a.m." : "p.m.";

        txtvw_date.setText(ddmmyyyy);
        txtvw_time_s.setText(temptime + " " + AMPM);
        // A running trip has no end time yet; finishTrip sends one to the server but does not show
        // it here.
        txtvw_time_e.setText("in progress");

        changeTripStatus(trips.getStatus());

        refreshStudentCounts();

        // The adapter gets the trip's own TripDetails list, so refreshStudentCounts sees the
        // statuses it changes.
        rclrvw.setAdapter(new TripStudentsAdapter(_context, trips.getTripDetails()));
        scrollRecyclerToNext();
    }

    /**
     * Recounts the students of the trip by status. The adapter calls it after each status change,
     * since it changes the same TripDetails list. Counts are padded to two digits.
     */
    public void refreshStudentCounts() {
        // Every student adds to the total, but only the three named statuses feed the other
        // counters: statuses waiting, picked up, next and absent give 04, 01, 01 and 01 for total,
        // picked, absent and remaining, so the "next" student shows only in the total.
        int st_total = 0, st_picked = 0, st_absent = 0, st_remaining = 0;

        List<TripDetails> trpDt = trips.getTripDetails();
        for (int i = 0; i < trpDt.size(); i++) {
            String stat = trpDt.get(i).getStatus();

            st_total++;
            // Matching ignores case, so "Picked Up" counts the same as "picked up".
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
     * Scrolls the student list to the student marked "next", or else to the first one still
     * waiting. When every student is done the list stays where it is.
     */
    public void scrollRecyclerToNext() {
        List<TripDetails> trpDt = trips.getTripDetails();
        int pos = -1;
        // pos < 0 is part of the loop condition, so the loop stops at the first "next".
        for (int i = 0; i < trpDt.size() && pos < 0; i++) {
            if (trpDt.get(i).getStatus().equalsIgnoreCase("next")) {
                pos = i;
            }
        }
        // Runs only when no student is "next"; "0" is treated as waiting too, so statuses picked
        // up, absent, 0 give position 2.
        for (int i = 0; i < trpDt.size() && pos < 0; i++) {
            if (trpDt.get(i).getStatus().equalsIgnoreCase("waiting") || trpDt.get(i).getStatus().equalsIgnoreCase("0")) {
                pos = i;
            }
        }
        // With no match pos stays -1 and the list is not scrolled.
        if (pos >= 0) {
            rclrvw.scrollToPosition(pos);
        }
    }

    /**
     * Unlike the student statuses this switch is case-sensitive; any status other than the three
     * listed keeps the background from the layout, though its text is still shown.
     */
    private void changeTripStatus(String tripStat) {
        txtvw_trip_stat.setText(tripStat);

        switch (tripStat) {
            case "in progress":
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_yellow);
                break;
            case "completed":
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_green);
                break;
            case "cancelled":
                txtvw_trip_stat.setBackgroundResource(R.drawable.shape_rectround_red);
                break;
        }
    }

    /**
     * Confirms before finishTrip; tapping either button also closes the dialog.
     */
    private void showFinishTripDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Finish Trip?");
        builder.setMessage("Are you sure to finish this trip?");
        builder.setPositiveButton("finish", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishTrip();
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
     * Sends the end time in the same unpadded form as the start time, e.g. "2024-3-5 9:4:7". On
     * success "1" the tracking stops and the dashboard opens again.
     */
    private void finishTrip() {
        // Offline, only ConnectivityCheck's notifyconnection runs, nothing is sent and the trip
        // keeps running; this screen has no offline banner of its own.
        if (new ConnectivityCheck(_context).isConnected()) {
            // Each callback path below dismisses it.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("finishing trip. please wait.");
            dialProg.show();

            Calendar c = Calendar.getInstance();
            // Same unpadded form the wizard sends; the Calendar month is zero-based, hence the +1.
            String time_e = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " "
                    + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

            // Retrofit runs the request off the main thread and delivers both callbacks on it, so
            // they can update views and start activities.
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_finishTrip(time_e, trips.getTripId()).enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {
                    // A non-2xx code or an empty body is treated as failure and leaves the trip
                    // open.
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e(TAG, "onResponse: finish trip http code:: " + response.code());
                        dialProg.dismiss();
                        Toast.makeText(_context, "unable to finish trip", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: finish trip success:: " + success);
                    Log.e(TAG, "onResponse: finish trip msg:: " + message);

                    dialProg.dismiss();
                    // Only the exact string "1" counts as success; tracking then stops, the
                    // dashboard opens and this screen closes, in that order.
                    if (success.equals("1")) {
                        Toast.makeText(_context, "Trip finished", Toast.LENGTH_SHORT).show();
                        stopService(new Intent(_context, BgLocationUpdService.class));
                        startActivity(new Intent(_context, DriverDashDrawerActivity.class));
                        finish();
                    } else {
                        Toast.makeText(_context, "unable to finish trip", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    // Network or conversion errors; the screen stays open so the driver can retry.
                    Log.e(TAG, "onFailure: finish trip:: " + t.toString());
                    Toast.makeText(_context, "failed to finish trip", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Removes every marker and line on the map, including the fixed marker that onMapReady adds.
     */
    private void clearAllRoutes() {
        _googleMap.clear();
    }

    /**
     * Runs only from onMapReady, so _googleMap is set. The route is drawn as a green start, yellow
     * stops in the order of the trip details, then a red end.
     */
    private void createRouteOnMap() {
        List<TripDetails> _arrTripDetails = trips.getTripDetails();
        LocRoute locRoute = trips.getLocRoute();

        // The map is cleared before the checks, so even a trip without a route loses the marker
        // from onMapReady.
        clearAllRoutes();

        // Without a LocRoute there is no start or end point, so nothing is drawn.
        if (locRoute == null) {
            Toast.makeText(_context, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
            return;
        }
        // Having no students is only reported; the start and end markers and the directions
        // request still follow, with an empty waypoint list.
        if (_arrTripDetails.size() == 0) {
            Toast.makeText(_context, "No Students found in this route", Toast.LENGTH_LONG).show();
        }

        // Coordinates arrive as strings; a value Double.valueOf cannot parse throws, and
        // onMapReady's catch logs it, keeping whatever markers were already added.
        LatLng _origin = new LatLng(Double.valueOf(locRoute.getLatitudeStart()), Double.valueOf(locRoute.getLongitudeStart()));
        _googleMap.addMarker(new MarkerOptions().position(_origin).title("Starting").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        // Zoom 12 shows the start closer up than the zoom 8 that onMapReady uses.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(_origin).zoom(12).build();
        _googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        List<LatLng> _waypoints = new ArrayList<>();
        // Markers and waypoints follow the order of the trip details list, and that order of stops
        // is what getDirections receives.
        for (int i = 0; i < _arrTripDetails.size(); i++) {
            LatLng _stop = new LatLng(Double.valueOf(_arrTripDetails.get(i).getLatitude()), Double.valueOf(_arrTripDetails.get(i).getLongitude()));
            _googleMap.addMarker(new MarkerOptions().position(_stop).title(_arrTripDetails.get(i).getFirstName()).draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            _waypoints.add(_stop);
        }

        LatLng _dest = new LatLng(Double.valueOf(locRoute.getLatitudeEnd()), Double.valueOf(locRoute.getLongitudeEnd()));
        _googleMap.addMarker(new MarkerOptions().position(_dest).title("Ending").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

        new RouteHandler(_context).getDirections(_origin, _dest, _waypoints, _googleMap);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first, because createRouteOnMap and clearAllRoutes both use the field.
        this._googleMap = googleMap;

        // A fixed marker and a zoom-8 view are shown first; createRouteOnMap clears them as its
        // first step.
        LatLng karachi = new LatLng(25.1933895, 66.5949873);
        _googleMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").draggable(true));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(karachi).zoom(8).build();
        _googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Any exception while drawing, such as an unparseable coordinate or a missing trip details
        // list, is only logged, and the map keeps what was drawn up to that point.
        try {
            createRouteOnMap();
        } catch (Exception e) {
            Log.e(TAG, "onMapReady: route draw error:: " + e.toString());
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle override below passes the call on to mapView, which needs it to run and
        // to release its resources.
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
        // Wrapped so that an error in the MapView on resume is only logged.
        try {
            mapView.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }
}
