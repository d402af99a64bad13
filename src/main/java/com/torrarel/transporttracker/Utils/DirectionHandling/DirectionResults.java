/*
 * Holds the parts of a Directions reply that the app reads: its status and, for each route, the
 * encoded overview polyline.
 */
package com.torrarel.transporttracker.Utils.DirectionHandling;

import java.util.List;

/**
 * The part of a Directions answer that RouteHandler reads: each route's overview polyline.
 */
public class DirectionResults {

    private String status;
    private List<Route> routes;

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    /**
     * Field names match the reply's underscored keys because the Gson converter maps JSON keys by
     * field name.
     */
    public static class Route {
        private OverviewPolyline overview_polyline;

        public OverviewPolyline getOverviewPolyline() {
            return overview_polyline;
        }
    }

    public static class OverviewPolyline {
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
