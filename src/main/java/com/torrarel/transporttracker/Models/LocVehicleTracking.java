/*
 * Stores one position report for a vehicle: the report id, vehicle id, driver id, longitude,
 * latitude and a creation date, all strings that start at "0". Unlike the other location records
 * here, it has a creation date but no update date. It also carries a message, a success value and
 * a list of reports that starts null. The class does not implement Serializable.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

public class LocVehicleTracking
{
    private String vehicle_tracking_id = "0";
    private String vehicle_id = "0";
    private String driver_id = "0";
    /**
     * Longitude comes before latitude, both here and in the constructor, so positional arguments
     * must follow that order; swapping them still compiles because both are strings.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String date_create = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Null until setVehicleTracking runs; getVehicleTracking then returns that same list
     * reference.
     */
    List<LocVehicleTracking> loc_vehicle_tracking;

    public LocVehicleTracking() {}

    /**
     * Copies the six record fields; message, success and the list keep their defaults.
     */
    public LocVehicleTracking(String vehicle_tracking_id, String vehicle_id, String driver_id,
                             String longitude, String latitude, String date_create)
    {
        this.vehicle_tracking_id = vehicle_tracking_id;
        this.vehicle_id = vehicle_id;
        this.driver_id = driver_id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.date_create = date_create;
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

    public List<LocVehicleTracking> getVehicleTracking() {
        return loc_vehicle_tracking;
    }

    public void setVehicleTracking(List<LocVehicleTracking> loc_vehicle_tracking) {
        this.loc_vehicle_tracking = loc_vehicle_tracking;
    }

    public String getVehicleTrackingId() {
        return vehicle_tracking_id;
    }

    public void setVehicleTrackingId(String vehicle_tracking_id) {
        this.vehicle_tracking_id = vehicle_tracking_id;
    }

    public String getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getDriverId() {
        return driver_id;
    }

    public void setDriverId(String driver_id) {
        this.driver_id = driver_id;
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

    public String getDateCreate() {
        return date_create;
    }

    public void setDateCreate(String date_create) {
        this.date_create = date_create;
    }
}
