/*
 * Shows a summary of a route under construction: its title, start and end addresses, approximate
 * start and end times and a student count, beside a map of its stops. The hosting
 * DriverRouteCreateWizActivity owns the route data and the create and previous actions, so this
 * fragment only displays data and forwards clicks. The map arrives asynchronously: onMapReady
 * stores mMap and shows a fixed default view, and prepareData draws the route only once that has
 * happened. The fragment forwards its lifecycle callbacks to the MapView.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.torrarel.transporttracker.Activities.DriverRouteCreateWizActivity;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.DirectionHandling.RouteHandler;

import java.util.ArrayList;
import java.util.List;

public class DriverRouteWizThreeFragment extends Fragment implements OnMapReadyCallback {
        String
        TAG = this.getClass().getSimpleName(),
        _latitude = "0",
        _longitude = "0";

    TextView
                txtvw_title,
                txtvw_loc_start,
                txtvw_loc_end,
                txtvw_time_start,
                txtvw_time_end,
                txtvw_stdcount;

    EditText
            edtxt_addr_additional;


    MapView mapView;
    private GoogleMap mMap;

    Button
            btn_create,
            btn_prev;
    Activity act;

    LinearLayout lnlt_searchMap;

    DriverRouteCreateWizActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = getActivity();
        View v = inflater.inflate(R.layout.fragment_driver_route_wiz_three, container, false);
        try{
            // The fragment must be hosted by DriverRouteCreateWizActivity. With any other host the
            // cast failure is only logged and parentActivity stays null, so both button handlers
            // and prepareMap would throw when used.
            parentActivity = (DriverRouteCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString());
        }

        edtxt_addr_additional = v.findViewById(R.id.edtxtvw_addr_additional);
        txtvw_title = v.findViewById(R.id.txtvw_route_title);
        txtvw_loc_start = v.findViewById(R.id.txtvw_location_start);
        txtvw_loc_end = v.findViewById(R.id.txtvw_location_end);
        txtvw_time_start = v.findViewById(R.id.txtvw_time_start);
        txtvw_time_end = v.findViewById(R.id.txtvw_time_end);
        txtvw_stdcount = v.findViewById(R.id.txtvw_stdcount);
        mapView = v.findViewById(R.id.mapView);
        btn_create = v.findViewById(R.id.btn_create);
        btn_prev = v.findViewById(R.id.btn_prev);


        // Initializes the maps library before any map helper such as BitmapDescriptorFactory is
        // used by prepareMap.
        MapsInitializer.initialize(act);

        // The MapView needs its own onCreate with the saved state before getMapAsync. onMapReady
        // runs later, so mMap stays null until that callback fires.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Route creation happens in the activity; the fragment keeps no route state of its
                // own.
                parentActivity.createRoute();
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
     * Fills the summary screen from the route being built. Times are expected as "date time"
     * strings and only the part after the first space is shown; a value with no space throws
     * ArrayIndexOutOfBoundsException. Only the first LocRoute entry is read, so an empty list
     * throws. The map is drawn only once onMapReady has set mMap; before that prepareMap throws and
     * the error is only logged, so the summary still shows.
     */
    public void  prepareData(Routes rt, List<Students> lstStd){
        String
                title = rt.getRouteTitle(),
                dt = rt.getTimeStartApprox().split(" ")[1],
                dt2 = rt.getTimeEndApprox().split(" ")[1],
                addressStart = rt.getLocRoute().get(0).getAddressStart(),
                addressEnd = rt.getLocRoute().get(0).getAddressEnd();

        txtvw_title.setText(title);
        txtvw_time_start.setText(dt);
        txtvw_time_end.setText(dt2);
        txtvw_loc_start.setText(addressStart);
        txtvw_loc_end.setText(addressEnd);
        txtvw_stdcount.setText(lstStd.size()+" Student(s)");

        try {
            prepareMap(lstStd);
        } catch (Exception e) {
            Log.e(TAG, "prepareData: map error:: "+e.toString() );
        }

    }

    /**
     * Redraws the whole map. It clears the map, adds a green marker at the route start and moves
     * the camera there at zoom 14, adds a yellow marker for each student and a red marker at the
     * end, then passes start, end, student waypoints and the map to RouteHandler. The route comes
     * from parentActivity.getNewRoute(), not from the Routes passed to prepareData. Coordinates
     * are strings parsed with Double.valueOf, so a blank or non-numeric value throws
     * NumberFormatException, which prepareData catches and logs.
     */
    public void prepareMap(List<Students> lstStd){
        //Add markers for each student
        mMap.clear();
        Routes rt = parentActivity.getNewRoute();
        List<LatLng> waypoints = new ArrayList<>();

        LatLng startPoint = new LatLng(Double.valueOf(rt.getLocRoute().get(0).getLatitudeStart()), Double.valueOf(rt.getLocRoute().get(0).getLongitudeStart()));
        mMap.addMarker(new MarkerOptions().position(startPoint).title("Starting").
                draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        );
        CameraPosition cameraPosition = new CameraPosition.Builder().target(startPoint).zoom(14).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Waypoints are collected in lstStd order, so RouteHandler receives the students in the
        // order the list holds them.
        for (int i=0;i<lstStd.size();i++){
            Log.e(TAG, "prepareMap: creating mark:: ("+i+") "+lstStd.get(i).getLongitude()+"|"+lstStd.get(i).getLatitude());

            LatLng cp = new LatLng(Double.valueOf(lstStd.get(i).getLatitude()), Double.valueOf(lstStd.get(i).getLongitude()));
            mMap.addMarker(new MarkerOptions().position(cp).title("Marker in Karachi").
                    draggable(true)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))
            );
            waypoints.add(cp);

        }

        LatLng endPoint = new LatLng(Double.valueOf(rt.getLocRoute().get(0).getLatitudeEnd()), Double.valueOf(rt.getLocRoute().get(0).getLongitudeEnd()));
       mMap.addMarker(new MarkerOptions().position(endPoint).title("Ending").
                draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        );
        new RouteHandler(act).getDirections(startPoint, endPoint,waypoints,mMap);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Once this is set, a later prepareData call can draw. Before it, prepareMap fails at
        // mMap.clear().
        mMap = googleMap;

        // This fixed position is shown at zoom 8 until a route is drawn, and the clear() call in
        // prepareMap removes its marker.
        LatLng mylatlng_karachi = new LatLng(25.1933895,66.5949873);

        mMap.addMarker(new MarkerOptions().position(mylatlng_karachi).title("Marker in Karachi").
                draggable(true)
        );

        CameraPosition cameraPosition = new CameraPosition.Builder().target(mylatlng_karachi).zoom(8).build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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

    /**
     * RecyclerView decoration for an even grid. Each row's spacing is shared among spanCount
     * columns using integer arithmetic, so every gap between neighbouring items adds up to
     * spacing.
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
            // The column is the adapter position modulo spanCount. For example, position 4 with 3
            // columns is column 1.
            int column = position % spanCount; // item column

            // With outer edges and spanCount 3, spacing 12: column 0 gets left 12 and right 4,
            // column 1 gets 8 and 8, and column 2 gets 4 and 12. Each inner gap is 4+8=12,
            // matching both edges. Only the first row gets top padding, and every item gets bottom
            // padding.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without outer edges and spanCount 3, spacing 12: column 0 gets left 0 and right
                // 8, column 1 gets 4 and 4, and column 2 gets 8 and 0. Inner gaps are still 12,
                // and rows after the first get top spacing instead of bottom.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }

    /**
     * Scales dp by the display density and rounds to whole pixels. For example, 8 dp at density
     * 2.0 gives 16 px. getResources needs the fragment to be attached.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
