/*
 * Holds one student's entry on a trip (the trip, the student, the status and the pickup and drop
 * times), or a whole reply whose dc_trip_details list carries many such entries next to its
 * message and success strings. Readers use the getters, and the setters fill in the status and the
 * student's name, address and coordinates. The class is Serializable, so an entry, together with
 * any list it holds, can travel inside an Intent or Bundle.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * One student on a trip with its status, or a list of them in dc_trip_details, with the reply's
 * message and success. The student's name, address and coordinates sit beside the link fields.
 */
public class TripDetails implements Serializable
{
    /**
     * Every string field starts as "0", so an object made by the no-argument constructor yields
     * "0" rather than null for any field that is never set.
     */
    private String trip_detail_id = "0";
    private String trip_id = "0";
    private String student_id = "0";
    private String status = "0";
    private String time_pickup = "0";
    private String time_drop = "0";
    private String date_create = "0";
    private String date_update = "0";

    private String longitude = "0";
    private String latitude = "0";
    private String first_name = "0";
    private String last_name = "0";
    private String address = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Stays null until setTripDetails runs or a reply fills it, and getTripDetails hands back this
     * same list rather than a copy.
     */
    List<TripDetails> dc_trip_details;

    public TripDetails() {}

    /**
     * Sets only the link, status, time and date fields; coordinates, name and address keep "0"
     * until their setters are called.
     */
    public TripDetails(String trip_detail_id, String trip_id, String student_id, String status,
                       String time_pickup, String time_drop, String date_create, String date_update)
    {
        this.trip_detail_id = trip_detail_id;
        this.trip_id = trip_id;
        this.student_id = student_id;
        this.status = status;
        this.time_pickup = time_pickup;
        this.time_drop = time_drop;
        this.date_create = date_create;
        this.date_update = date_update;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }

    public List<TripDetails> getTripDetails() {
        return dc_trip_details;
    }

    public void setTripDetails(List<TripDetails> dc_trip_details) {
        this.dc_trip_details = dc_trip_details;
    }

    public String getTripId() {
        return trip_id;
    }

    public String getStudentId() {
        return student_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The status is plain text, for example "picked up" as the driver's endpoint stores it, and it
     * is not checked against a fixed set here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimePickup() {
        return time_pickup;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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
