/*
 * Holds one route's id, title, vehicle, driver and school ids, approximate start and end times and
 * create/update dates as strings. It also carries a list of further Routes, lists of RouteDetails
 * and LocRoute, and lastInsertedId, message and success strings. The no-argument constructor gives
 * every string field "0" and leaves the three lists null. The nine-argument constructor runs it
 * first and then overwrites only the route fields. Every getter and setter reads or writes one
 * field directly, with no checking or copying.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the three lists, so the elements
 * they hold must also be serializable for writing an instance to succeed.
 */
public class Routes implements Serializable {
    private String route_id, route_title, vehicle_id, driver_id, school_id, time_start_approx, time_end_approx, date_create, date_update;
    /**
     * Unlike the other fields this one has no private modifier, so classes in the same package can
     * read or replace it without going through getRoutes.
     */
    List<Routes> dc_routes;
    private List<RouteDetails> dc_route_details;
    private List<LocRoute> loc_routes;
    private String lastInsertedId;
    private String message;
    private String success;

    /**
     * Because every string starts as "0", a getter that returns "0" cannot tell a value never set
     * from one actually set to "0". The lists are not touched here and stay null until a setter
     * fills them.
     */
    public Routes() {
        this.route_id = "0";
        this.route_title = "0";
        this.vehicle_id = "0";
        this.driver_id = "0";
        this.school_id = "0";
        this.time_start_approx = "0";
        this.time_end_approx = "0";
        this.date_create = "0";
        this.date_update = "0";
        this.lastInsertedId = "0";
        this.message = "0";
        this.success = "0";
    }

    public Routes(String route_id, String route_title, String vehicle_id, String driver_id, String school_id, String time_start_approx, String time_end_approx, String date_create, String date_update) {
        // Calling this() first is what gives lastInsertedId, message and success their "0" value;
        // without it those three would stay null.
        this();
        this.route_id = route_id;
        this.route_title = route_title;
        this.vehicle_id = vehicle_id;
        this.driver_id = driver_id;
        this.school_id = school_id;
        this.time_start_approx = time_start_approx;
        this.time_end_approx = time_end_approx;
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

    /**
     * Returns the stored list itself, so a caller adding or removing entries changes what this
     * object holds; it is null unless setRoutes was called.
     */
    public List<Routes> getRoutes() {
        return dc_routes;
    }

    public void setRoutes(List<Routes> routes) {
        this.dc_routes = routes;
    }

    public String getRouteId() {
        return route_id;
    }

    public void setRouteId(String route_id) {
        this.route_id = route_id;
    }

    public String getRouteTitle() {
        return route_title;
    }

    public void setRouteTitle(String route_title) {
        this.route_title = route_title;
    }

    public String getVehiclelId() {
        return vehicle_id;
    }

    public void setVehiclelId(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getDriverId() {
        return driver_id;
    }

    public void setDriverId(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getSchoolId() {
        return school_id;
    }

    public void setSchoolId(String school_id) {
        this.school_id = school_id;
    }

    public String getTimeStartApprox() {
        return time_start_approx;
    }

    public void setTimeStartApprox(String time_start_approx) {
        this.time_start_approx = time_start_approx;
    }

    public String getTimeEndApprox() {
        return time_end_approx;
    }

    public void setTimeEndApprox(String time_end_approx) {
        this.time_end_approx = time_end_approx;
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

    public List<RouteDetails> getRouteDetails() {
        return dc_route_details;
    }

    public void setRouteDetails(List<RouteDetails> dc_route_details) {
        this.dc_route_details = dc_route_details;
    }

    public List<LocRoute> getLocRoute() {
        return loc_routes;
    }

    public void setLocRoute(List<LocRoute> loc_routes) {
        this.loc_routes = loc_routes;
    }

    public String getLastInsertedId() {
        return lastInsertedId;
    }

    public void setLastInsertedId(String lastInsertedId) {
        this.lastInsertedId = lastInsertedId;
    }
}
