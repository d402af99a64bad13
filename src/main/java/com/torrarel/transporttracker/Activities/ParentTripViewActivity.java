/*
 * Shows one trip to a parent: the route title, date and start time, the trip status, the first
 * student on the trip, and a map of the route. onCreate reads a serialized Trips from the intent,
 * binds the views, starts the MapView and fills the text fields at once. Map drawing waits for
 * onMapReady. That method shows a default view, then calls createRouteOnMap to redraw the map with
 * the trip's start, its student stops and its end. Both paths read the trips field. Activity
 * lifecycle calls are passed on to the MapView, which needs them.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.DirectionHandling.RouteHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParentTripViewActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView txtvw_route_title;
    TextView txtvw_date;
    TextView txtvw_trip_stat;
    TextView txtvw_time_s;
    TextView txtvw_time_e;
    TextView txtvw_stdStat;
    TextView txtvw_stdName;
    TextView txtvw_stdAddr;
    TextView txtvw_stdTime;

    MapView mapView;

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    GoogleMap _googleMap;

    /**
     * Starts as an empty Trips, so the field has a value if reading the intent extra throws. A
     * successful read replaces it.
     */
    Trips trips=new Trips();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_trip_view);

        // A failed read or cast is logged, and the default from the field stays in place.
        try{
            trips= (Trips) getIntent().getSerializableExtra(getResources().getString(R.string.TAG_TRIPS));
        }
        catch (Exception e){
            Log.e(TAG, "onCreate: intent fetch error:: "+e.toString() );
        }

        txtvw_route_title=(TextView)findViewById(R.id.txtvw_route_title);
        txtvw_date=(TextView)findViewById(R.id.txtvw_date);
        txtvw_trip_stat=(TextView)findViewById(R.id.txtvw_trip_status);
        txtvw_time_s=(TextView)findViewById(R.id.txtvw_time_s);
        txtvw_time_e=(TextView)findViewById(R.id.txtvw_time_e);
        txtvw_stdStat=(TextView)findViewById(R.id.txtvw_status);
        txtvw_stdName=(TextView)findViewById(R.id.txtvw_name);
        txtvw_stdAddr=(TextView)findViewById(R.id.txtvw_address);
        txtvw_stdTime=(TextView)findViewById(R.id.txtvw_time);

        mapView=(MapView)findViewById(R.id.mapView);
        // Maps are initialized before the MapView is used. mapView.onCreate gets the saved state
        // so the view can restore itself.
        MapsInitializer.initialize(_context);
        mapView.onCreate(savedInstanceState);
        // The map only arrives later, in onMapReady, so route drawing cannot happen here.
        // populateData only touches text views, so it runs right away.
        mapView.getMapAsync(this);

        populateData();


    }

    public void populateData(){
        Log.e(TAG, "populateData: route title:: "+trips.getRouteTitle() );
        try{
            txtvw_route_title.setText(trips.getRouteTitle());
        }catch (Exception e){
            Log.e(TAG, "populateData: error:: "+e.toString() );
        }

        //set date and time
        Calendar calendar=Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar months count from 0, so month index 2 is shown as "03".
        int monthtrue = month+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hrs12 = calendar.get(Calendar.HOUR);
        int hrs24 = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        String temptime="";
        String AMPM="";

        // Day and month are zero-padded: day 5 with month index 2 gives "05-03-" followed by the
        // year.
        String ddmmyyyy=String.format("%02d", day) +"-"+ String.format("%02d", monthtrue)+"-"+year;
        // HOUR is the 12-hour value 0–11; for example, 14:30 gives HOUR 2 and "2:30". Noon and
        // midnight give 0, which is shown as 12.
        temptime=hrs12+":"+mins;
        if(hrs12==0){
            temptime="12:"+mins;
        }
        // HOUR_OF_DAY 0–11 counts as a.m. and 12–23 as p.m.; for example, 14 gives "p.m.".
        if(hrs24>=0 && hrs24<12){
            AMPM="a.m.";
        }
        else{
            AMPM="p.m.";
        }

        txtvw_date.setText(ddmmyyyy);
        txtvw_time_s.setText(temptime+" "+AMPM);
        txtvw_time_e.setText("in progress");

        // set trip status
        String tripStat =trips.getStatus();
        changeTripStatus(tripStat);

        // set trip summary
        List<TripDetails> tripDetails= trips.getTripDetails();
        // Statuses are counted case-insensitively. Any status other than these three is not
        // counted.
        int notpicked=0;
        int picked=0;
        int absent=0;
        for(int i=0;i<tripDetails.size();i++){
            String tdstatus=tripDetails.get(i).getStatus();
            if(tdstatus.equalsIgnoreCase("waiting")){
                notpicked++;
            }
            else if(tdstatus.equalsIgnoreCase("picked up")){
                picked++;
            }
            else if(tdstatus.equalsIgnoreCase("absent")){
                absent++;
            }
        }

        // set status of imidiate Student
        if(tripDetails.isEmpty()){
            return;
        }
        // The first entry in the trip's list is treated as the next student.
        TripDetails nxtTripDetails =tripDetails.get(0);
        String stdStatus=nxtTripDetails.getStatus();
        changeStdStatus(stdStatus);

        txtvw_stdName.setText(nxtTripDetails.getFirstName());
        txtvw_stdAddr.setText(nxtTripDetails.getAddress());
        txtvw_stdTime.setText(nxtTripDetails.getTimePickup());

    }
    /**
     * The text always shows the raw status. Case matching is exact, so for example "Completed"
     * keeps the layout's default background.
     */
    private void changeTripStatus(String tripStat){

        txtvw_trip_stat.setText(tripStat);

        switch (tripStat){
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
     * Waiting and next are yellow, reached school and picked up are green. Any other value, such
     * as absent, keeps the default background.
     */
    private void changeStdStatus(String stdStatus){

        txtvw_stdStat.setText(stdStatus);
        switch (stdStatus){
            case "waiting":
                txtvw_stdStat.setBackgroundResource(R.drawable.shape_rectround_yellow);
                break;
            case "reached school":
                txtvw_stdStat.setBackgroundResource(R.drawable.shape_rectround_green);
                break;
            case "next":
                txtvw_stdStat.setBackgroundResource(R.drawable.shape_rectround_yellow);
                break;
            case "picked up":
                txtvw_stdStat.setBackgroundResource(R.drawable.shape_rectround_green);
                break;
        }

    }
    /**
     * Removes every marker and line on the map, including the default marker from onMapReady.
     */
    private void clearAllRoutes(){
        _googleMap.clear();
    }
    /**
     * Needs _googleMap to be set, so it is called from onMapReady after the field is stored.
     */
    private void createRouteOnMap(){

        List<TripDetails> _arrTripDetails =trips.getTripDetails();
        LocRoute locRoute =trips.getLocRoute();

        // The map is cleared before the route is checked, so an invalid route leaves an empty map
        // with the camera still on the default view.
        clearAllRoutes();

        try{
            // These checks show a toast and stop drawing, since the route cannot be placed.
            if(locRoute.getLocRouteId().equals("0") || locRoute.getLocRouteId().isEmpty() || locRoute.getLocRouteId().equals(null)){
                Toast.makeText(_context, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
                return;
            }
        }
        catch(Exception e){
            Toast.makeText(_context, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
            return;
        }
        // An empty student list only shows a warning. Drawing goes on with start and end markers
        // and no waypoints.
        if(_arrTripDetails.size()==0){
            Toast.makeText(_context, "No Students found in this route", Toast.LENGTH_LONG).show();
        }
        // ADD START MARKER ********************
        LatLng _origin=new LatLng(Double.valueOf(locRoute.getLatitudeStart()), Double.valueOf(locRoute.getLongitudeStart()));
        _googleMap.addMarker(new MarkerOptions().position(_origin).title("Starting").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        // Zoom 12 frames the route start closer than the zoom 8 of the default view.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(_origin)      // Sets the center of the map to the starting point
                .zoom(12)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        _googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // ADD MARKERS *****************************
        List<LatLng> _waypoints=new ArrayList<>();
        // Each student's pickup point becomes a yellow marker and a waypoint. The list order is
        // the order passed to the directions request.
        for(int i=0;i<_arrTripDetails.size();i++){
            Log.e(TAG, "prepareMap: creating mark:: ("+i+") "+_arrTripDetails.get(i).getLongitude()+"|"+_arrTripDetails.get(i).getLatitude() );
            LatLng _stop=new LatLng(Double.valueOf(_arrTripDetails.get(i).getLatitude()), Double.valueOf(_arrTripDetails.get(i).getLongitude()));
            _googleMap.addMarker(new MarkerOptions().position(_stop).title("Marker in Karachi").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            _waypoints.add(_stop);
        }

        // ADD END MARKER ********************
        LatLng _dest=new LatLng(Double.valueOf(locRoute.getLatitudeEnd()), Double.valueOf(locRoute.getLongitudeEnd()));
        _googleMap.addMarker(new MarkerOptions().position(_dest).title("Ending").draggable(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

        // DRAW LINES
        new RouteHandler(_context).getDirections(_origin,_dest,_waypoints,_googleMap);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first, because clearAllRoutes and createRouteOnMap read this field.
        this._googleMap=googleMap;

        // A fixed default position and marker are shown until createRouteOnMap clears and redraws
        // the map.
        LatLng karachi = new LatLng(25.1933895, 66.5949873);
        _googleMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").draggable(true));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(karachi)      // Sets the center of the map to the default marker
                .zoom(8)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        _googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // create route on map
        createRouteOnMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView does not follow the activity lifecycle by itself. Each of these callbacks passes
        // the event on so it can pause, resume, save state and free memory.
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
        try {
            // A failure while resuming the map is logged and does not stop the activity from
            // resuming.
            mapView.onResume();
        }
        catch (Exception e){
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }

    }
}
