// Part of the stand-in for the app's REST backend (the real one can't be had here); this file stands in for
// Google's Directions service, which the app asks through the same base URL: a route through origin,
// waypoints and destination in that order, straight hops at a fixed 30 km/h, computed from the points.
package com.torrarel.transporttracker.stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.map;

class DirectionsApi {
    private static final double METRES_PER_SECOND = 30000 / 3600.0;

    static void register(Backend b) {
        // Unlike Google's Directions service, this ignores any API key, always answers status OK,
        // and gives empty addresses and straight hops instead of routes along roads.
        b.get("maps/api/directions/json", r -> {
            List<double[]> points = new ArrayList<>();
            points.add(latLng(r.get("origin")));
            for (String waypoint : r.get("waypoints", "").split("\\|")) if (!waypoint.isEmpty()) points.add(latLng(waypoint));
            points.add(latLng(r.get("destination")));
            List<Object> legs = new ArrayList<>();
            for (int i = 1; i < points.size(); i++) {
                long metres = Math.round(distance(points.get(i - 1), points.get(i))), seconds = Math.round(metres / METRES_PER_SECOND);
                legs.add(map("start_address", "", "end_address", "",
                        "distance", map("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0), "value", metres),
                        "duration", map("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds)));
            }
            Map<String, Object> route = map("overview_polyline", map("points", encode(points)), "legs", legs);
            return map("status", "OK", "routes", List.of(route));
        });
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Haversine distance in metres. */
    private static double distance(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        for (; value >= 0x20; value >>= 5) out.append((char) ((0x20 | (value & 0x1f)) + 63));
        out.append((char) (value + 63));
    }
}
