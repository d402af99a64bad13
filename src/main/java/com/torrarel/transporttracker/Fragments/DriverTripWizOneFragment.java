/*
 * Lets a driver pick one of the host activity's routes, previews it, and starts a trip for it on
 * the server. DriverTripCreateWizActivity supplies the route list, which a spinner shows as titles
 * at matching positions. Selecting an item shows the start and end addresses, times and today's
 * date, and draws the route once the map is ready. The next button asks for confirmation.
 * startTrip then checks connectivity, sends the route id and current timestamp through Retrofit,
 * and on success builds a local Trips with a TripDetails per route entry and hands it to the
 * activity. slctdRoute is the state shared by the selection listener, onMapReady and startTrip.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrarel.transporttracker.Activities.DriverTripCreateWizActivity;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.RouteDetails;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverTripWizOneFragment extends Fragment implements OnMapReadyCallback {
        String
        TAG = this.getClass().getSimpleName();

    int
        _hh = 0,
        _min = 0,
        hh_start=0,
        min_start =0,
        hh_end=0,
        min_end=0;

    TextView
            txtvw_addr_s,
            txtvw_time_s,
            txtvw_date_s,
            txtvw_addr_e,
            txtvw_time_e,
            txtvw_date_e;

    Spinner
            spnnr_route;

    MapView mapView;
    private GoogleMap mMap;

    Button
            btn_next;
    Activity act;

    DriverTripCreateWizActivity parentActivity;

    /**
     * Starts as an empty Routes and is replaced on each spinner selection. startTrip and
     * onMapReady read whichever route was selected last.
     */
    Routes slctdRoute = new Routes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = getActivity();
        View v = inflater.inflate(R.layout.fragment_driver_trip_wiz_one, container, false);
        try{
            // The fragment must be hosted by DriverTripCreateWizActivity. Otherwise the cast
            // failure is only logged, parentActivity stays null, and populateData throws at the
            // end of onCreateView.
            parentActivity = (DriverTripCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString());
        }

        spnnr_route = v.findViewById(R.id.spnnr_route);
        txtvw_addr_s = v.findViewById(R.id.txtvw_addr_s);
        txtvw_time_s = v.findViewById(R.id.txtvw_time_s);
        txtvw_date_s = v.findViewById(R.id.txtvw_date_s);
        txtvw_addr_e = v.findViewById(R.id.txtvw_addr_e);
        txtvw_time_e = v.findViewById(R.id.txtvw_time_e);
        txtvw_date_e = v.findViewById(R.id.txtvw_date_e);
        mapView = v.findViewById(R.id.mapView);
        btn_next = v.findViewById(R.id.btn_next);

        MapsInitializer.initialize(act);

        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Position i indexes parentActivity.getRoutes() directly, which works because populateData
        // builds the titles from that same list in the same order. If the route data is bad, such
        // as a time with no space or an empty location list, the exception is logged and the text
        // views keep whatever was set before the failure. slctdRoute has already been switched by
        // then.
        spnnr_route.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    Routes obj = parentActivity.getRoutes().get(i);
                    populateSelectedRouteData(obj);
                }catch (Exception e){
                    Log.e(TAG, "onItemSelected: selection error:: "+e.toString() );
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartTripDialog();
            }
        });

        // Runs after the listeners are attached. With an empty route list the spinner has no items
        // and nothing gets selected.
        populateData();
        return v;
    }

    private void populateData(){
        List<Routes> lst_routes = parentActivity.getRoutes();
        Log.e(TAG, "populateData: lst_routes size:: "+lst_routes.size() );
        List<String> lst_route_titles = new ArrayList<>();
        for(int i=0; i<lst_routes.size();i++){
            lst_route_titles.add(lst_routes.get(i).getRouteTitle());
        }
        // The adapter holds titles only; the Routes objects are found again by index in
        // onItemSelected.
        spnnr_route.setAdapter(new ArrayAdapter(act, R.layout.support_simple_spinner_dropdown_item, lst_route_titles));

    }

    /**
     * The route is stored first, so onMapReady can draw it even if the map was not ready when it
     * was selected.
     */
    private void populateSelectedRouteData(Routes rt){
            slctdRoute = rt;
            Calendar cal = Calendar.getInstance();
            int dt = cal.get(Calendar.DATE);
            int mn = cal.get(Calendar.MONTH);
            int yr = cal.get(Calendar.YEAR);

        // Only the part of each time after the first space is shown. Both dates are today's date
        // in day-month-year order with no zero padding. Calendar.MONTH counts from 0, hence mn+1.
        String
                dt2s = rt.getTimeStartApprox().split(" ")[1],
                dt2e = rt.getTimeEndApprox().split(" ")[1],
                date_s = dt+"-"+(mn+1)+"-"+yr,
                date_e = dt+"-"+(mn+1)+"-"+yr;

        // Only the first LocRoute supplies the addresses, so an empty list throws here, before the
        // map is touched.
        LocRoute obj_lc = rt.getLocRoute().get(0);
        txtvw_addr_s.setText(obj_lc.getAddressStart()+" ");
        txtvw_time_s.setText(dt2s);
        txtvw_date_s.setText(date_s);
        txtvw_addr_e.setText(obj_lc.getAddressEnd()+" ");
        txtvw_time_e.setText(dt2e);
        txtvw_date_e.setText(date_e);


        // Returns without drawing while mMap is null; onMapReady later draws the slctdRoute set
        // above.
        createRouteOnMap(rt);

    }

    /**
     * Nothing is sent until the driver presses Start; cancel only dismisses the dialog.
     */
    private void showStartTripDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Start Trip?");
        builder.setMessage("Are you sure to start the trip? you won't be able to undo this action.");
        builder.setPositiveButton("Start", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startTrip();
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

    private void startTrip(){
        ConnectivityCheck netChk = new ConnectivityCheck(act);
        // With no connection, only the offline error is shown. Otherwise the error is hidden, a
        // progress dialog appears and the insert call is enqueued. Its callbacks run later and
        // dismiss the dialog after handling the result.
        if(netChk.isConnected()){
            parentActivity.showOfflineError(false);
            //restCall
            final ProgressDialog dialProg = new ProgressDialog(act);
            dialProg.setMessage("creating new trip. please wait.");
            dialProg.show();

           String routeId = slctdRoute.getRouteId(),
                    dt_s = "";

            Calendar cal = Calendar.getInstance();
            int dt = cal.get(Calendar.DATE);
            int mn = cal.get(Calendar.MONTH);
            int yr = cal.get(Calendar.YEAR);
            int hh = cal.get(Calendar.HOUR_OF_DAY);
            int mm = cal.get(Calendar.MINUTE);
            int ss = cal.get(Calendar.SECOND);

            // Builds year-month-day hour:minute:second with a 24-hour hour and no zero padding.
            // For example, hour 9, minute 7 and second 3 give "9:7:3", and a MONTH value of 0
            // becomes 1.
            dt_s = yr+"-"+(mn+1)+"-"+dt+" "+hh+":"+mm+":"+ss;

            RetrofitApiInterface apiService = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Trips> call = apiService.ins_newTripFromDriver(routeId,dt_s);
            // dt_s is reassigned after its declaration, so it is not effectively final. The
            // anonymous callback can only capture this copy.
            String finalDt_s =  dt_s;
            call.enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {

                    // body() is null for non-2xx responses, so an HTTP error is reported here and
                    // the progress dialog is dismissed.
                    if(!response.isSuccessful() || response.body() == null){
                        Toast.makeText(act, "unable to create trip", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg =  response.body().getMessage();
                    Log.e(TAG, "onResponse: new trip success:: "+success);
                    Log.e(TAG, "onResponse: new trip msg:: "+msg);

                    // Success is compared as the string "1". Any other value, including "0", shows
                    // the failure toast and sends no trip to the activity.
                    if(success.equals("1")){
                        // The local trip takes the server's inserted id, the selected route id and
                        // the same timestamp that was sent, plus fixed initial values including
                        // status "in progress". The route title is copied over for display.
                        Trips t = new Trips(response.body().getLastInsertedId(), slctdRoute.getRouteId(), finalDt_s,"0","in progress","0","0");
                        t.setRouteTitle(slctdRoute.getRouteTitle());

                        List<RouteDetails> lstRouteDetails =  slctdRoute.getRouteDetails();
                        List<TripDetails> lstTripDets = new ArrayList<>();

                        // Builds one TripDetails per RouteDetails, each with the new trip id, the
                        // entry's student id and status "waiting", copying coordinates, address
                        // and names from the route entry. A route with no entries yields an empty
                        // list.
                        for(int i=0;i<lstRouteDetails.size();i++){
                            RouteDetails rd = lstRouteDetails.get(i);
                            TripDetails td = new TripDetails("0",response.body().getLastInsertedId(),rd.getStudentId(),"waiting","0","0","0","0");
                            td.setLongitude(rd.getLongitude());
                            td.setLatitude(rd.getLatitude());
                            td.setAddress(rd.getAddress());
                            td.setFirstName(rd.getFirstName());
                            td.setLastName(rd.getLastName());
                            lstTripDets.add(td);
                        }

                        t.setTripDetails(lstTripDets);

                        // The fragment keeps no reference to the trip; from here it is held only
                        // by the activity.
                        parentActivity.saveFragOneData(t);
                    }else{
                        Toast.makeText(act, "unable to create trip", Toast.LENGTH_SHORT).show();
                    }

                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    Toast.makeText(act, "failed to create new trip", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: new trip:: "+t.toString());
                    dialProg.dismiss();
                }
            });
        }else{
            parentActivity.showOfflineError(true);
        }

    }

    private void clearAllRoutes(){
        // mMap is null until onMapReady. createRouteOnMap skips drawing until then, and
        // onMapReady draws the current selection.
        mMap.clear();
    }

    /**
     * Clears the map, puts a marker at the route start and moves the camera there at zoom 12, then
     * adds a marker for each student and one at the end. An empty location list shows a warning
     * toast and then throws at get(0), which the callers catch and log. An empty student list only
     * warns, and the start and end are still drawn.
     */
    private void createRouteOnMap(Routes routes){
        if(mMap == null){
            return;
        }
        clearAllRoutes();
        List<LocRoute> lstLoc = routes.getLocRoute();
        List<RouteDetails> lstStd = routes.getRouteDetails();

        if(lstLoc.size() == 0){
            Toast.makeText(act, "Route is not properly defined. start or end point is missing", Toast.LENGTH_LONG).show();
        }

        if(lstStd.size() == 0){
            Toast.makeText(act, "No Students found in this route", Toast.LENGTH_LONG).show();
        }

        // Coordinates are strings parsed with Double.valueOf, so non-numeric text throws
        // NumberFormatException.
        LatLng startPoint = new LatLng(Double.valueOf(lstLoc.get(0).getLatitudeStart()), Double.valueOf(lstLoc.get(0).getLongitudeStart()));

        mMap.addMarker(new MarkerOptions().position(startPoint).title("Starting").
            draggable(true)
    );
    CameraPosition cameraPosition = new CameraPosition.Builder().target(startPoint).zoom(12).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        for (int i=0;i<lstStd.size();i++){
            Log.e(TAG, "prepareMap: creating mark:: ("+i+") "+lstStd.get(i).getLongitude()+"|"+lstStd.get(i).getLatitude());

            LatLng cp = new LatLng(Double.valueOf(lstStd.get(i).getLatitude()), Double.valueOf(lstStd.get(i).getLongitude()));
            mMap.addMarker(new MarkerOptions().position(cp).title("Marker in Karachi").
                    draggable(true)
            );
        }

        LatLng endPoint = new LatLng(Double.valueOf(lstLoc.get(0).getLatitudeEnd()), Double.valueOf(lstLoc.get(0).getLongitudeEnd()));
        mMap.addMarker(new MarkerOptions().position(endPoint).title("Ending").
                draggable(true)
        );

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigned first, so createRouteOnMap's null check passes from here on.
        mMap = googleMap;

        // This fixed position is shown at zoom 8 when nothing is selected; clearAllRoutes removes
        // its marker once a route is drawn.
        LatLng karachi = new LatLng(25.1933895,66.5949873);

        mMap.addMarker(new MarkerOptions().position(karachi).title("Marker in Karachi").
                draggable(true)
        );

        CameraPosition cameraPosition = new CameraPosition.Builder().target(karachi).zoom(8).build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Draws a selection made before the map was ready. When the spinner has no items,
        // getSelectedItemPosition is INVALID_POSITION, slctdRoute is still the empty initial
        // Routes, and nothing is drawn.
        if(spnnr_route != null && spnnr_route.getSelectedItemPosition() != AdapterView.INVALID_POSITION){
            try{
                createRouteOnMap(slctdRoute);
            }catch (Exception e){
                Log.e(TAG, "onMapReady: route draw error:: "+e.toString() );
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // MapView does not follow the fragment lifecycle on its own. onPause, onDestroy,
        // onSaveInstanceState, onLowMemory and onResume each pass their event on after the super
        // call.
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
        try{
            // An exception from the map view's resume is only logged, so the fragment still
            // finishes resuming.
            mapView.onResume();
        }catch (Exception e){
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
