/*
 * Builds a Directions request through the shared Retrofit client, with the map key from resources
 * and each point written as "lat,lng". When the reply comes back, the first route's encoded
 * polyline is decoded into LatLng points and drawn on the given map as a blue line of width 8.
 * Failures and empty replies are only logged, so the map is left unchanged.
 */
package com.torrarel.transporttracker.Utils.DirectionHandling;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the Directions service for the road from origin through the waypoints, in their order, to
 * the destination, and draws it on the map.
 */
public class RouteHandler {

    private Context _context;
    private String TAG = this.getClass().getSimpleName();

    public RouteHandler(Context context) {
        this._context = context;
    }

    public void getDirections(LatLng origin, LatLng dest, List<LatLng> waypoints, final GoogleMap map) {
        RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        String key = _context.getResources().getString(R.string.google_maps_key);
        Call<DirectionResults> call;
        // Without waypoints the request is sent through the overload that has no waypoint
        // parameter.
        if (waypoints == null || waypoints.isEmpty()) {
            call = api.getDirections(text(origin), text(dest), key);
        } else {
            List<String> points = new ArrayList<>();
            for (LatLng point : waypoints) {
                points.add(text(point));
            }
            // Three waypoints turn into "a|b|c", which keeps the order of the list, so the road
            // passes them in that order.
            call = api.getDirections(text(origin), text(dest), String.join("|", points), key);
        }
        // RetrofitApiClient posts callbacks to the main looper, so addPolyline runs on the main
        // thread, where the map may be changed.
        call.enqueue(new Callback<DirectionResults>() {
            @Override
            public void onResponse(Call<DirectionResults> call, Response<DirectionResults> response) {
                DirectionResults result = response.body();
                // A missing body, a missing route list or an empty route list draws nothing.
                if (result == null || result.getRoutes() == null || result.getRoutes().isEmpty()) {
                    Log.e(TAG, "onResponse: no route");
                    return;
                }
                // Only the first route is drawn, even when the reply offers alternatives.
                String points = result.getRoutes().get(0).getOverviewPolyline().getPoints();
                map.addPolyline(new PolylineOptions().addAll(decode(points)).width(8).color(Color.BLUE));
            }

            @Override
            public void onFailure(Call<DirectionResults> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.toString());
            }
        });
    }

    /**
     * Doubles are joined as they print, for example 24.9234 and 67.0876 become "24.9234,67.0876".
     */
    private static String text(LatLng point) {
        return point.latitude + "," + point.longitude;
    }

    // Google's encoded polyline format: zig-zag varints of 1e5 deltas, latitude then longitude
    static List<LatLng> decode(String encoded) {
        // lat and lng run across the whole string because each pair is a delta from the previous
        // point.
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int shift = 0, result = 0, b;
                do {
                    // Subtracting 63 turns each printable character into a 6-bit chunk; bit 0x20
                    // says another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    // Chunks arrive low bits first, with 5 value bits each, so shift grows by 5
                    // each round.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit marks a negative value: 'A' gives b=2, so the result is +1, while
                // '@' gives b=1, so the result is ~0 = -1, in units of 1e-5 degrees.
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            // Dividing by 1e5 gives degrees, so an accumulated 2492340 becomes 24.9234.
            path.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return path;
    }
}
