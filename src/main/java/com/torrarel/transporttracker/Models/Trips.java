/*
 * Holds one trip's id, route id, start and end times, status and dates as strings. It also carries
 * a list of further Trips, lists of TripDetails and Routes, a single LocRoute, lastInsertedId,
 * route_title, message and success. The no-argument constructor sets every string to "0" except
 * route_title, which starts empty, and leaves the lists and LocRoute null. The seven-argument
 * constructor runs it and then fills only the trip fields.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the lists and loc_routes, so TripDetails and LocRoute objects stored
 * here must be serializable as well for writing to succeed; Routes already is.
 */
public class Trips implements Serializable {
    private String trip_id, route_id, time_start, time_end, status, date_create, date_update;
    /**
     * Package-private, so same-package code can read or replace it without going through getTrips
     * and setTrips.
     */
    List<Trips> dc_trips;
    private List<TripDetails> dc_trip_details;
    private List<Routes> dc_routes;
    /**
     * One LocRoute is kept here, whereas Routes keeps a list of LocRoute under the same field name
     * loc_routes.
     */
    private LocRoute loc_routes;
    private String lastInsertedId;
    private String route_title;
    private String message;
    private String success;

    public Trips() {
        this.trip_id = "0";
        this.route_id = "0";
        this.time_start = "0";
        this.time_end = "0";
        this.status = "0";
        this.date_create = "0";
        this.date_update = "0";
        this.lastInsertedId = "0";
        // route_title alone defaults to an empty string rather than "0", so a caller checking for
        // "0" to detect an unset value will not catch an unset title.
        this.route_title = "";
        this.message = "0";
        this.success = "0";
    }

    public Trips(String trip_id, String route_id, String time_start, String time_end, String status, String date_create, String date_update) {
        // this() runs first so lastInsertedId, route_title, message and success get their
        // defaults; the arguments cover the other seven strings.
        this();
        this.trip_id = trip_id;
        this.route_id = route_id;
        this.time_start = time_start;
        this.time_end = time_end;
        this.status = status;
        this.date_create = date_create;
        this.date_update = date_update;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<Trips> getTrips() {
        return dc_trips;
    }

    public void setTrips(List<Trips> dc_trips) {
        this.dc_trips = dc_trips;
    }

    public String getTripId() {
        return trip_id;
    }

    public void setTripId(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getRouteId() {
        return route_id;
    }

    public void setRouteId(String route_id) {
        this.route_id = route_id;
    }

    public String getTimeStart() {
        return time_start;
    }

    public void setTimeStart(String time_start) {
        this.time_start = time_start;
    }

    public String getTimeEnd() {
        return time_end;
    }

    public void setTimeEnd(String time_end) {
        this.time_end = time_end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateCreate() {
        return date_create;
    }

    public void setDateCreate(String date_create) {
        this.date_create = date_create;
    }

    public String getDateUpdate() {
        return date_update;
    }

    public void setDateUpdate(String date_update) {
        this.date_update = date_update;
    }

    public List<TripDetails> getTripDetails() {
        return dc_trip_details;
    }

    public void setTripDetails(List<TripDetails> dc_trip_details) {
        this.dc_trip_details = dc_trip_details;
    }

    public List<Routes> getRoutes() {
        return dc_routes;
    }

    public void setRoutes(List<Routes> dc_routes) {
        this.dc_routes = dc_routes;
    }

    public String getLastInsertedId() {
        return lastInsertedId;
    }

    public void setLastInsertedId(String lastInsertedId) {
        this.lastInsertedId = lastInsertedId;
    }

    public String getRouteTitle() {
        return route_title;
    }

    public void setRouteTitle(String route_title) {
        this.route_title = route_title;
    }

    /**
     * Returns the single LocRoute, which is null until setLocRoute, since neither constructor sets
     * it.
     */
    public LocRoute getLocRoute() {
        return loc_routes;
    }

    public void setLocRoute(LocRoute loc_routes) {
        this.loc_routes = loc_routes;
    }
}
