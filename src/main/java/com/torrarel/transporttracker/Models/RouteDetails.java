/*
 * Describes one stop on a route: the detail id, route id, student id, a sorting index, an
 * approximate pickup time and dates. It also holds the stop's coordinates and the student's first
 * name, last name and address. All strings start at "0", and the dc_route_details list starts
 * null. With message and success set, one object can be a single stop or a carrier for a route's
 * stops. It implements Serializable, and its list holds only RouteDetails, which is Serializable
 * too.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

public class RouteDetails implements Serializable
{
    private String route_detail_id = "0";
    private String route_id = "0";
    private String student_id = "0";
    /**
     * Kept as a string, so ordering stops needs parsing: compared as text, "10" sorts before "9",
     * while Integer.parseInt puts 9 before 10.
     */
    private String sorting_index = "0";
    /**
     * Also plain text; no time format is parsed or checked here.
     */
    private String time_pickup_approx = "0";
    private String date_create = "0";
    private String date_update = "0";
    /**
     * These six fields are not constructor parameters and stay "0" until their setters are called.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String first_name = "0";
    private String last_name = "0";
    private String address = "0";

    private String message = "0";
    private String success = "0";
    /**
     * getRouteDetails returns this same reference, so sorting the returned list in place reorders
     * what this object holds.
     */
    List<RouteDetails> dc_route_details;

    public RouteDetails() {}

    /**
     * Copies seven fields; coordinates, names, address, message, success and the list keep their
     * defaults.
     */
    public RouteDetails(String route_detail_id, String route_id, String student_id, String sorting_index,
                     String time_pickup_approx, String date_create, String date_update)
    {
        this.route_detail_id = route_detail_id;
        this.route_id = route_id;
        this.student_id = student_id;
        this.sorting_index = sorting_index;
        this.time_pickup_approx = time_pickup_approx;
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

    public List<RouteDetails> getRouteDetails() {
        return dc_route_details;
    }

    public void setRouteDetails(List<RouteDetails> dc_route_details) {
        this.dc_route_details = dc_route_details;
    }

    public String getRouteDetailId() {
        return route_detail_id;
    }

    public void setRouteDetailId(String route_detail_id) {
        this.route_detail_id = route_detail_id;
    }

    public String getRouteId() {
        return route_id;
    }

    public void setRouteId(String route_id) {
        this.route_id = route_id;
    }

    public String getStudentId() {
        return student_id;
    }

    public void setStudentId(String student_id) {
        this.student_id = student_id;
    }

    public String getSortingIndex() {
        return sorting_index;
    }

    public void setSortingIndex(String sorting_index) {
        this.sorting_index = sorting_index;
    }

    public String getTimePickupApprox() {
        return time_pickup_approx;
    }

    public void setTimePickupApprox(String time_pickup_approx) {
        this.time_pickup_approx = time_pickup_approx;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
