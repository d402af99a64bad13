/*
 * Records one location for a user: the record id, user id, label id, longitude, latitude and
 * create/update dates, all as strings that start at "0". Alongside them it carries a message, a
 * success value and a list of LocUser records that starts null. It implements Serializable.
 * Parents keeps a LocUser in its loc_users field, so a parent written with Java serialization
 * takes this record along.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

public class LocUser implements Serializable
{
    private String loc_user_id = "0";
    private String user_id = "0";
    /**
     * Kept as a string like the other ids; nothing here checks it against any label data.
     */
    private String label_id = "0";
    /**
     * Coordinates stay text, so numeric use needs parsing; the default "0" parses with
     * Double.parseDouble to 0.0.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String date_create = "0";
    private String date_update = "0";

    private String message = "0";
    private String success = "0";
    /**
     * Null until setLocUsers is called.
     */
    List<LocUser> loc_users;

    public LocUser(){
    }

    /**
     * Copies all seven record fields as given, so a null argument replaces its "0" default with
     * null; message, success and the list are untouched.
     */
    public LocUser(String loc_user_id, String user_id, String label_id, String longitude, String latitude,
                   String date_create, String date_update)
    {
        this.loc_user_id = loc_user_id;
        this.user_id = user_id;
        this.label_id = label_id;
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

    public List<LocUser> getLocUsers() {
        return loc_users;
    }

    public void setLocUsers(List<LocUser> loc_users) {
        this.loc_users = loc_users;
    }

    public String getLocUserId() {
        return loc_user_id;
    }

    public void setLocUserId(String loc_user_id) {
        this.loc_user_id = loc_user_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getLabelId() {
        return label_id;
    }

    public void setLabelId(String label_id) {
        this.label_id = label_id;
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
