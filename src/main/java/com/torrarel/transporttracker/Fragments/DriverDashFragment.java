/*
 * Runs the driver's dashboard: when its view is created it writes the current date and time and
 * fetches a summary of the driver's school, vehicle and student count. The start-trip button sets
 * off a chain of server calls. checkActiveTrips asks for an active trip for the session user id.
 * If one exists, it goes to DriverTripViewActivity; otherwise checkAvailableRoutes loads the
 * driver's routes into _lst_routes and shows a dialog with a route spinner and a map, and a
 * confirmed choice calls startTrip, which creates the trip and opens the same activity. The steps
 * share _lst_routes, _slctdRoute, _mMap and actveTrip, so routes must be loaded before the dialog,
 * the map must be ready before a route is drawn, and a route must be selected before startTrip.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Activities.DriverRouteCreateWizActivity;
import com.torrarel.transporttracker.Activities.DriverTripViewActivity;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.RouteDetails;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.DirectionHandling.RouteHandler;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the map callback, handed to getMapAsync for the MapView inside the
 * start-trip dialog, so onMapReady receives that dialog's map.
 */
public class DriverDashFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Host activity captured in onCreateView; it is the Context for every dialog, preference read,
     * toast and intent below, so it is null before that.
     */
    Activity act;
    Button btn_startTrip;
    /**
     * Set only in onMapReady; clearAllRoutes and createRouteOnMap dereference it, so a route
     * selected before the map is ready throws inside the spinner listener's try block and is
     * logged.
     */
    GoogleMap _mMap;
    /**
     * Starts as an empty Trips and is replaced either by the server's active trip or by the trip
     * built in startTrip, before being passed to the trip view.
     */
    private Trips actveTrip = new Trips();
    /**
     * Set by the spinner selection; startTrip reads its id, title, stops and LocRoute.
     */
    Routes _slctdRoute;
    /**
     * Null until checkAvailableRoutes gets a success reply, so getRoutes returns null before then
     * and showTripStartDialog needs it filled.
     */
    List<Routes> _lst_routes;
    /**
     * Kept because the MapView is created later, inside the dialog, and its onCreate needs the
     * fragment's saved state.
     */
    Bundle _savedInstanceState;
    /**
     * Null until showTripStartDialog runs; the lifecycle forwards below wrap each call in try so
     * they work before any dialog exists.
     */
    MapView _mapView;

    TextView txtvw_schoolname;
    TextView txtvw_schooladdr;
    TextView txtvw_vehicletype;
    TextView txtvw_vehicleregnum;
    TextView txtvw_studentcount;
    TextView txtvw_offline;
    TextView txtvw_datetime;

    ImageView imgvw_loader_school;
    ImageView imgvw_loader_vehicle;
    ImageView imgvw_loader_students;

    /**
     * Written by every branch of checkActiveTrips, including the network failure and offline
     * branches.
     */
    private Boolean bool_tripfound = false;


    /**
     * Binds views, writes the timestamp, wires the button and starts the summary fetch; act must
     * be set before populateDashSummary, which reads preferences through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_driver_dash, container, false);

        _savedInstanceState = savedInstanceState;
        act = getActivity();

        imgvw_loader_school = (ImageView) v.findViewById(R.id.imgvw_loader_school);
        imgvw_loader_vehicle = (ImageView) v.findViewById(R.id.imgvw_loader_vehicle);
        imgvw_loader_students = (ImageView) v.findViewById(R.id.imgvw_loader_student);
        txtvw_schoolname = (TextView) v.findViewById(R.id.txtvw_schoolname);
        txtvw_schooladdr = (TextView) v.findViewById(R.id.txtvw_schooladdr);
        txtvw_vehicleregnum = (TextView) v.findViewById(R.id.txtvw_regnum);
        txtvw_vehicletype = (TextView) v.findViewById(R.id.txtvw_vehicletype);
        txtvw_studentcount = (TextView) v.findViewById(R.id.txtvw_studentCount);
        txtvw_offline = (TextView) v.findViewById(R.id.txtvw_offline);
        txtvw_datetime = (TextView) v.findViewById(R.id.txtvw_datetime);

        btn_startTrip = (Button) v.findViewById(R.id.btn_startTrip);

        // Formats day and month to two digits: day 5 with Calendar.MONTH 2 gives "05-03-" plus the
        // year, and hour 9 minute 7 gives "09:07".
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        // Calendar.MONTH counts from zero, hence the +1 when formatting.
        int mon = c.get(Calendar.MONTH);
        int yr = c.get(Calendar.YEAR);
        int hr = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        String strDate = String.format("%02d", day)+"-"+String.format("%02d", (mon+1))+"-"+yr;
        String strTime = String.format("%02d", hr)+":"+String.format("%02d", min);

        txtvw_datetime.setText(strDate+" "+strTime);


        btn_startTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every press restarts the whole check: active trip first, then routes, then the
                // dialog.
                checkActiveTrips();

            }
        });



        // Runs asynchronously; the summary views keep their layout text until the reply arrives.
        populateDashSummary();


        return v;
    }

    /**
     * Returns the last route list fetched, or null if none has been fetched.
     */
    public List<Routes> getRoutes() {
        return _lst_routes;
    }


    /**
     * True only after a trip check found an active trip; false before that, when none is found
     * and when offline.
     */
    public Boolean isTripFound() {
        return bool_tripfound;
    }

    /**
     * Holds the empty initial Trips until a trip is found or created.
     */
    public Trips getActiveTrip() {
        return actveTrip;
    }


    /**
     * Builds the route picker dialog; call it only after _lst_routes is set, as
     * checkAvailableRoutes does. The dialog's MapView gets onCreate and onResume here because the
     * fragment's own onResume has already passed, and MapsInitializer runs before any
     * BitmapDescriptorFactory use in createRouteOnMap.
     */
    public void showTripStartDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(act);
        View v = View.inflate(act, R.layout.dial_driver_start_trip,null);
        Spinner spnnr_route = (Spinner) v.findViewById(R.id.spnnr_route);
        TextView txtvw_addr_s = (TextView) v.findViewById(R.id.txtvw_addr_s);
        TextView txtvw_time_s = (TextView) v.findViewById(R.id.txtvw_time_s);
        TextView txtvw_date_s = (TextView) v.findViewById(R.id.txtvw_date_s);
        TextView txtvw_addr_e = (TextView) v.findViewById(R.id.txtvw_addr_e);
        TextView txtvw_time_e = (TextView) v.findViewById(R.id.txtvw_time_e);
        TextView txtvw_date_e = (TextView) v.findViewById(R.id.txtvw_date_e);
        _mapView = (MapView) v.findViewById(R.id.mapView);
        Button btn_next = (Button) v.findViewById(R.id.btn_next);

        MapsInitializer.initialize(act);
        // Passes the bundle captured in onCreateView, since the dialog view has no saved state of
        // its own.
        _mapView.onCreate(_savedInstanceState);
        _mapView.getMapAsync(this);
        _mapView.onResume();



        //----- tailor spinner data
        List<String> lst_rts = new ArrayList<String>();
        // Titles are added in list order, so spinner position i is index i of _lst_routes, which
        // onItemSelected relies on.
        for (int i = 0; i < _lst_routes.size(); i++) {
            lst_rts.add(_lst_routes.get(i).getRouteTitle());
        }


        spnnr_route.setAdapter(new ArrayAdapter<String>(act, R.layout.support_simple_spinner_dropdown_item, lst_rts));
        spnnr_route.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Position maps straight into _lst_routes because the adapter list was built
                    // in the same order.
                    _slctdRoute = _lst_routes.get(position);

                    Calendar c = Calendar.getInstance();
                    int day = c.get(Calendar.DATE);
                    int mon = c.get(Calendar.MONTH);
                    int yr = c.get(Calendar.YEAR);


                    // Expects a value with a space before the time part: "<date> 07:45:00" gives
                    // "07:45:00"; a value with no space throws ArrayIndexOutOfBoundsException,
                    // caught below.
                    String time_s = _slctdRoute.getTimeStartApprox().split(" ")[1];
                    String time_e = _slctdRoute.getTimeEndApprox().split(" ")[1];

                    // Both dates are today's and not zero-padded: day 5 with month index 2 gives
                    // "5-3-" plus the year.
                    String date_s = (day)+"-"+(mon+1)+"-"+yr;
                    String date_e = (day)+"-"+(mon+1)+"-"+yr;

                    // Start and end addresses come from the first LocRoute entry only; an empty
                    // list throws and is caught below.
                    LocRoute _lr = _slctdRoute.getLocRoute().get(0);

                    txtvw_addr_s.setText(_lr.getAddressStart()+" "); txtvw_time_s.setText(time_s); txtvw_date_s.setText(date_s);
                    txtvw_addr_e.setText(_lr.getAddressEnd()+" "); txtvw_time_e.setText(time_e); txtvw_date_e.setText(date_e);

                    // Redraws the map each time the selection changes, replacing the previous
                    // route.
                    createRouteOnMap(_slctdRoute);


                }catch (Exception e) {
                    // Any error leaves the dialog open with whatever the text fields held before.
                    Log.e(TAG, "onItemSelected: selection error:: "+e.toString() );
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start dialog stays open behind the confirmation.
                showStartTripConfirmationDialog();
            }
        });




        // Logs the route count each time the dialog is shown.
        Log.e(TAG, "populateData: lst_routes size:: "+ _lst_routes.size());


        adb.setView(v);
        AlertDialog ad = adb.create();

        // The dialog has no buttons of its own; it closes only by cancelling or by startTrip
        // finishing the activity.
        ad.show();
    }


    /**
     * Asks once more before creating the trip; only the positive button calls startTrip.
     */
    private void showStartTripConfirmationDialog() {


        AlertDialog.Builder build = new AlertDialog.Builder(act);
        build.setTitle("Start Trip?");
        build.setMessage("Are you sure to start the trip? you won't be able to undo this action.");
        build.setPositiveButton("Start", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startTrip();
            }
        });
        build.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        AlertDialog ad = build.create();
        ad.show();

    }

    private void clearAllRoutes() {

        // Removes every marker and polyline, including the default marker from onMapReady.
        _mMap.clear();

    }


    /**
     * Draws a green start marker, a yellow marker for each student stop in list order, and a red
     * end marker, then asks RouteHandler for a path from start to end through those stops. Empty
     * lists only raise a toast and do not stop the method, so an empty LocRoute list then throws
     * at the next get(0).
     */
    private void createRouteOnMap(Routes routes) {

        // clear all points
        clearAllRoutes();
        List<LocRoute> mLoc =  routes.getLocRoute();
        List<RouteDetails> mRouteDetail = routes.getRouteDetails();
        if (mLoc.size() == 0) {
            Toast.makeText(act, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
        }

        if (mRouteDetail.size() == 0) {
            Toast.makeText(act, "No Students found in this route", Toast.LENGTH_LONG).show();
        }


        // Coordinates are stored as strings and parsed with Double.valueOf; a malformed value
        // throws NumberFormatException.
        LatLng origin = new LatLng(Double.valueOf(mLoc.get(0).getLatitudeStart()), Double.valueOf(mLoc.get(0).getLongitudeStart()));
        _mMap.addMarker(new MarkerOptions().position(origin).title("Starting").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));


        // Zoom 12 centres on the start point, closer than the zoom 8 default view.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(origin).zoom(12).build();
        _mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        List<LatLng> waypoints = new ArrayList<LatLng>();
        // Each stop is both marked and added to waypoints, so the path visits stops in
        // RouteDetails order.
        for (int i = 0; i < mRouteDetail.size(); i++) {
            Log.e(TAG, "prepareMap: creating mark:: (" + i + ") " + mRouteDetail.get(i).getLongitude() + "|" + mRouteDetail.get(i).getLatitude());
            LatLng stop = new LatLng(Double.valueOf(mRouteDetail.get(i).getLatitude()), Double.valueOf(mRouteDetail.get(i).getLongitude()));
            _mMap.addMarker(new MarkerOptions().position(stop).title("Marker in Karachi").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            waypoints.add(stop);
        }


        LatLng destination = new LatLng(Double.valueOf(mLoc.get(0).getLatitudeEnd()), Double.valueOf(mLoc.get(0).getLongitudeEnd()));
        _mMap.addMarker(new MarkerOptions().position(destination).title("Ending").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));


        // create path
        RouteHandler rh_obj = new RouteHandler(act);
        // The path drawing is left to RouteHandler, which is handed the same map the markers are
        // on.
        rh_obj.getDirections(origin, destination, waypoints,_mMap);

    }



    /**
     * Stores the dialog's map for createRouteOnMap and shows a fixed default marker at zoom 8
     * until a route is drawn.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //setup
        _mMap = googleMap;

        LatLng karachi = new LatLng(25.1933895,66.5949873);
        googleMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").draggable(true));

        CameraPosition cameraPosition = new CameraPosition.Builder().target(karachi).zoom(8).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));



    }




    /**
     * Each lifecycle forward calls the MapView of the last dialog shown; the empty catch absorbs
     * the NullPointerException thrown while _mapView is still null.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            _mapView.onPause();
        } catch (Exception e) {

        }

    }

    /**
     * Same guard as onPause: before any dialog the destroy forward fails silently.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            _mapView.onDestroy();
        } catch (Exception e) {

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Lets the dialog MapView write its state into the fragment's bundle.
            _mapView.onSaveInstanceState(outState);
        } catch (Exception e) {

        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            _mapView.onLowMemory();
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Unlike the other forwards, a failure here is logged.
            _mapView.onResume();
        }catch (Exception e) {
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * INVISIBLE rather than GONE keeps the offline label's space in the layout when hidden.
     */
    private void showOfflineError(Boolean show) {

        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);
        }else {
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Offline, this only flags no trip and shows the offline label. Online, it shows a progress
     * dialog and asks the server for the user's active trip. Non-success replies go on to
     * checkAvailableRoutes, and a found trip goes to the trip view once location permission and
     * GPS are on.
     */
    private void checkActiveTrips() {
        if (new ConnectivityCheck(act).isConnected()) {

            // ask the server for an active trip of this driver; if one exists, open it in the trip view,
            // otherwise go on to the available routes


            final ProgressDialog dialProg = new ProgressDialog(act);
            dialProg.setMessage("processing. please wait.");
            dialProg.show();
            showOfflineError(false);

            SharedPreferences sharedPreferences = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // User id comes from the session preferences and falls back to "0" if none is stored.
            String _user_id = sharedPreferences.getString(getResources().getString(R.string.TAG_USER_ID), "0");


            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_activeTripsForDriver(_user_id).enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {

                    // response.body() is null on HTTP error codes, so a non-2xx reply only
                    // dismisses the progress dialog.
                    if (response.body() == null) {
                        // A null body means an HTTP error status, so the flow stops without
                        // loading routes.
                        bool_tripfound = false;
                        Log.e(TAG, "onResponse: trip fetch http error:: " + response.code());
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: route fetch success:: " + success);
                    Log.e(TAG, "onResponse: route fetch msg:: " + message);

                    // The server signals success with the string "1"; any other value is treated
                    // as no active trip.
                    if (success.equals("1")) {
                        if (response.body().getTrips().size() > 0) {
                            bool_tripfound = true;
                            // Only the first trip in the reply is used.
                            actveTrip = response.body().getTrips().get(0);

                            // If permission is not granted here, the flow stops and only the
                            // progress dialog is dismissed below.
                            if (new PermissionHandler(act).requestLocationPermission()) {

                                // With GPS off, the settings dialog is shown and the driver must
                                // press start again afterwards.
                                if (new GPSHandler(act).checkGPSStatus()){

                                    // forward this active_trip info to the trip view activity
                                    final Intent intent = new Intent(act, DriverTripViewActivity.class);
                                    intent.putExtra(getResources().getString(R.string.TAG_TRIPS), actveTrip);
                                    startActivity(intent);
                                    // Finishing the host activity means the back button does not
                                    // return to this dashboard.
                                    act.finish();

                                } else {
                                    new GPSHandler(act).showGPSSettingDialog();
                                }
                            }



                        } else {
                            bool_tripfound = false;
                            // No trips in a success reply leads to route selection, which shows
                            // its own progress dialog.
                            checkAvailableRoutes();
                        }
                    } else {
                        bool_tripfound = false;
                        checkAvailableRoutes();
                    }
                    // This dismissal runs for both the found and not-found branches after they
                    // return.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    // On a network failure the flow ends with no message beyond the log.
                    bool_tripfound = false;
                    Log.e(TAG, "onFailure: trip fetch:: " + t.toString());
                    dialProg.dismiss();
                }
            });

        }else {

            // there is no data connection
            bool_tripfound = false;
            showOfflineError(true);
        }
    }


    /**
     * Loads the driver's routes using the user, vehicle and school ids from the session
     * preferences, each defaulting to "0". A success reply fills _lst_routes and, once permission
     * and GPS are on, opens the start dialog. Any other success value opens the route creation
     * wizard.
     */
    public void checkAvailableRoutes() {
        if (new ConnectivityCheck(act).isConnected()) {

            final ProgressDialog dialProg = new ProgressDialog(act);
            dialProg.setMessage("processing. please wait.");
            dialProg.show();
            showOfflineError(false);

            SharedPreferences sharedPreferences = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            String _user_id = sharedPreferences.getString(getResources().getString(R.string.TAG_USER_ID), "0");
            String _vehicle_id = sharedPreferences.getString(getResources().getString(R.string.TAG_VEHICLE_ID), "0");
            String _school_id = sharedPreferences.getString(getResources().getString(R.string.TAG_SCHOOL_ID), "0");


            Log.e(TAG, "startTrip: posting list:: " + "" +
                    "user_id=>"+_user_id+", " +
                    "vehicle_id=>"+_vehicle_id+", " +
                    "school_id=>"+_school_id);


            // The server call takes its arguments in the order vehicle, user, school.
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_routesForDriver(_vehicle_id, _user_id, _school_id).enqueue(new Callback<Routes>() {
                @Override
                public void onResponse(Call<Routes> call, Response<Routes> response) {

                    // An HTTP error leaves _lst_routes unchanged and shows nothing but the log.
                    if (response.body() == null) {
                        Log.e(TAG, "onResponse: route fetch http error:: " + response.code());
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: route fetch success:: " + success);
                    Log.e(TAG, "onResponse: route fetch msg:: " + message);

                    if (success.equals("1")) {
                        // Replaces any earlier list, so the spinner always shows the latest reply.
                        _lst_routes = response.body().getRoutes();

                        if (new PermissionHandler(act).requestLocationPermission()) {

                            if (new GPSHandler(act).checkGPSStatus()){
                                // show the dialog to pick a route and start the trip
                                showTripStartDialog();

                            } else {
                                new GPSHandler(act).showGPSSettingDialog();
                            }
                        }



                    } else {

                        Intent intent = new Intent(act, DriverRouteCreateWizActivity.class);
                        // Started from the fragment with request code 100, so the result is
                        // returned to this fragment.
                        startActivityForResult(intent, 100);
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Routes> call, Throwable t) {
                    Log.e(TAG, "onFailure: route fetch:: " + t.toString());
                    dialProg.dismiss();
                }
            });
        }else {
            showOfflineError(true);

        }
    }

    /**
     * Fills the dashboard summary views from the server; on any failure, or when the reply is not
     * "1", they show the placeholder texts instead.
     */
    private void populateDashSummary() {

        SharedPreferences sharedPreferences = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        String _user_id = sharedPreferences.getString(getResources().getString(R.string.TAG_USER_ID), "0");

        if (new ConnectivityCheck(act).isConnected()) {

            showOfflineError(false);

            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_dashSummaryForDriver(_user_id).enqueue(new Callback<Drivers>() {
                @Override
                public void onResponse(Call<Drivers> call, Response<Drivers> response) {

                    // A null body is treated as success "0", so HTTP errors fall into the
                    // placeholder branch.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String message = response.body() != null ? response.body().getMessage() : "";


                    if (success.equals("1")) {

                        // Only the first driver entry is shown.
                        Drivers sumry = response.body().getDrivers().get(0);

                        String scl_name = sumry.getSchoolName();
                        String scl_addr = sumry.getAddress();
                        String vhcl_type = sumry.getVehicleType();
                        String vhcl_num = sumry.getRegNumber();
                        String std_count = sumry.getStdCount();


                        txtvw_schoolname.setText(scl_name);
                        txtvw_schooladdr.setText(scl_addr);
                        txtvw_vehicletype.setText(vhcl_type);
                        txtvw_vehicleregnum.setText(vhcl_num);
                        // Pads the count to three digits, so "7" becomes "007"; Integer.valueOf
                        // needs a numeric string.
                        txtvw_studentcount.setText(String.format("%03d", Integer.valueOf(std_count)));

                    } else {
                        // These placeholders match the onFailure branch, so both failure paths
                        // look the same.
                        txtvw_schoolname.setText("No School Found");
                        txtvw_schooladdr.setText("");
                        txtvw_vehicletype.setText("No Vehicle Found");
                        txtvw_vehicleregnum.setText("");
                        txtvw_studentcount.setText("000");
                    }

                }

                @Override
                public void onFailure(Call<Drivers> call, Throwable t) {

                    Log.e(TAG, "onFailure: dash summary fetch error:: " + t.toString() );
                    txtvw_schoolname.setText("No School Found");
                    txtvw_schooladdr.setText("");
                    txtvw_vehicletype.setText("No Vehicle Found");
                    txtvw_vehicleregnum.setText("");
                    txtvw_studentcount.setText("000");
                }
            });

        } else {

            // Offline, the summary views keep their layout text.
            showOfflineError(true);

        }
    }


    /**
     * Creates the trip on the server for _slctdRoute, which must already be set by the spinner. On
     * success it builds the Trips object locally from the selected route, since the reply is used
     * only for the new id, and opens the trip view.
     */
    private void startTrip() {


        if (new ConnectivityCheck(act).isConnected()) {


            showOfflineError(false);


            final ProgressDialog dialProg = new ProgressDialog(act);
            dialProg.setMessage("creating new trip. please wait.");
            dialProg.show();


            String _route_id = _slctdRoute.getRouteId();

            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DATE);
            int mon = c.get(Calendar.MONTH);
            int yr = c.get(Calendar.YEAR);
            int hr = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);
            // Parts are not zero-padded: month index 2, day 5, hour 9, minute 7, second 3 give the
            // year followed by "-3-5 9:7:3".
            final String time_s = yr + "-" + (mon+1) + "-" + day + " " + hr + ":" + min + ":" + sec;


            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).ins_newTripFromDriver(_route_id, time_s).enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {

                    if (response.body() == null) {
                        // An HTTP error gives the same toast as a network failure.
                        Toast.makeText(act, "failed to create new trip", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onResponse: new trip http error:: " + response.code());
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: new trip success:: " + success);
                    Log.e(TAG, "onResponse: new trip msg:: " + message);

                    if (success.equals("1")) {
                        Toast.makeText(act, "new Trip created", Toast.LENGTH_SHORT).show();



                        // trip created: build a local trip object with the same attributes
                        final Trips newTrip = new Trips(response.body().getLastInsertedId(), _slctdRoute.getRouteId(), time_s, "0", "in progress", "0", "0");

                        // add the route info the trip view needs
                        newTrip.setRouteTitle(_slctdRoute.getRouteTitle());

                        List<RouteDetails> lstRDetails = _slctdRoute.getRouteDetails();
                        List<TripDetails> lstTDetails = new ArrayList<TripDetails>();

                        // One TripDetails per route stop, each marked "waiting" under the new trip
                        // id and given the stop's coordinates, address and student name.
                        for (int i = 0; i < lstRDetails.size(); i++) {
                            RouteDetails rt = lstRDetails.get(i);

                            TripDetails tp = new TripDetails("0", response.body().getLastInsertedId(), rt.getStudentId(), "waiting", "0", "0","0","0");

                            tp.setLongitude(rt.getLongitude());
                            tp.setLatitude(rt.getLatitude());
                            tp.setAddress(rt.getAddress());
                            tp.setFirstName(rt.getFirstName());
                            tp.setLastName(rt.getLastName());

                            lstTDetails.add(tp);
                        }
                        newTrip.setTripDetails(lstTDetails);
                        // Only the first LocRoute entry is carried over, the same one used for the
                        // dialog addresses.
                        newTrip.setLocRoute(_slctdRoute.getLocRoute().get(0));

                        // now newTrip has trip obj with trip_details. update main global obj
                        actveTrip = newTrip;

                        // now forward this new activeTrip to trip map activity
                        final Intent intent = new Intent(act, DriverTripViewActivity.class);
                        intent.putExtra(getResources().getString(R.string.TAG_TRIPS), actveTrip);
                        startActivity(intent);
                        act.finish();



                    } else {
                        // A non-"1" reply leaves the dialogs open so the driver can try again.
                        Toast.makeText(act, "unable to create trip", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    Toast.makeText(act, "failed to create new trip", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: new trip:: " + t.toString());
                    dialProg.dismiss();
                }
            });




        }else {
            showOfflineError(true);

        }
    }


}
