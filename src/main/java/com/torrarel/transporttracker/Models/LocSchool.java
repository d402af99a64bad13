/*
 * Holds one school location record as strings: a location id, the school id, longitude, latitude
 * and create/update dates. Every string field starts as "0" rather than null, while the
 * loc_schools list starts null. With message and success set, one object can be either a single
 * record or a carrier for a list of further LocSchool records. The class implements Serializable,
 * so an instance and the LocSchool objects in its list can be written with Java serialization.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

public class LocSchool implements Serializable
{
    private String loc_school_id = "0";
    private String school_id = "0";
    /**
     * Coordinates are kept as text, so numeric use needs parsing; an unset value "0" parses with
     * Double.parseDouble to 0.0.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String date_create = "0";
    private String date_update = "0";

    private String message = "0";
    private String success = "0";
    /**
     * Package-private with no initializer, so getLocSchools returns null until setLocSchools is
     * called.
     */
    List<LocSchool> loc_schools;

    /**
     * Leaves every field at its default so values can arrive later through the setters.
     */
    public LocSchool(){
    }

    /**
     * The arguments replace the defaults, so passing null stores null; message, success and
     * loc_schools are left as they were.
     */
    public LocSchool(String loc_school_id, String school_id, String longitude, String latitude,
                   String date_create, String date_update)
    {
        this.loc_school_id = loc_school_id;
        this.school_id = school_id;
        this.longitude = longitude;
        this.latitude = latitude;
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

    public List<LocSchool> getLocSchools() {
        return loc_schools;
    }

    public void setLocSchools(List<LocSchool> loc_schools) {
        this.loc_schools = loc_schools;
    }

    public String getLocSchoolId() {
        return loc_school_id;
    }

    public void setLocSchoolId(String loc_school_id) {
        this.loc_school_id = loc_school_id;
    }

    public String getSchoolId() {
        return school_id;
    }

    public void setSchoolId(String school_id) {
        this.school_id = school_id;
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

    public String getDateUpdate() {
        return date_update;
    }

    public void setDateUpdate(String date_update) {
        this.date_update = date_update;
    }

}
