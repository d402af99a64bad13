/*
 * Holds a parent user's profile. It covers ids for the user, admin and school, name, gender, NIC
 * number, email, two contacts, address, picture, active flag, dates and a latitude/longitude pair.
 * Every string starts at "0", and the dc_user_parents list starts null. A single LocUser is kept
 * in loc_users, which is declared at the bottom of the class. With message and success beside
 * them, one object can be one parent or a carrier for a list of parents. It implements
 * Serializable, and LocUser does too, so serializing a parent also writes its attached LocUser.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

public class Parents implements Serializable
{
    private String user_id = "0";
    private String admin_id = "0";
    private String school_id = "0";
    private String first_name = "0";
    private String last_name = "0";
    /**
     * Gender and is_active are free strings: nothing here limits their values, and any check must
     * compare text against the "0" default or a set value.
     */
    private String gender = "0";
    private String nic_number = "0";
    private String email = "0";
    private String contact_1 = "0";
    private String contact_2 = "0";
    private String address = "0";
    private String pic = "0";
    private String is_active = "0";
    private String date_create = "0";
    private String date_update = "0";
    /**
     * Latitude and longitude are not constructor parameters, so they stay "0" unless setLatitude
     * and setLongitude are called.
     */
    private String latitude = "0";
    private String longitude = "0";

    private String message = "0";
    private String success = "0";
    /**
     * Null until setParents runs; getParents then returns that same list reference.
     */
    List<Parents> dc_user_parents;

    public Parents() {}

    /**
     * Takes fifteen strings in a fixed order, and all share one type, so a swapped pair such as
     * first_name and last_name still compiles. Callers must keep this order. Latitude, longitude,
     * loc_users, message, success and the list keep their defaults.
     */
    public Parents(String user_id, String admin_id, String school_id, String first_name, String last_name, String gender, String nic_number, String email,
                   String contact_1, String contact_2, String address, String pic, String is_active, String date_create, String date_update)
    {
        this.user_id = user_id;
        this.admin_id = admin_id;
        this.school_id = school_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.gender = gender;
        this.nic_number = nic_number;
        this.email = email;
        this.contact_1 = contact_1;
        this.contact_2 = contact_2;
        this.address = address;
        this.pic = pic;
        this.is_active = is_active;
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

    public List<Parents> getParents() {
        return dc_user_parents;
    }

    public void setParents(List<Parents> dc_user_parents) {
        this.dc_user_parents = dc_user_parents;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getAdminId() {
        return admin_id;
    }

    public void setAdminId(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getSchoolId() {
        return school_id;
    }

    public void setSchoolId(String school_id) {
        this.school_id = school_id;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNICNumber() {
        return nic_number;
    }

    public void setNICNumber(String nic_number) {
        this.nic_number = nic_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact1() {
        return contact_1;
    }

    public void setContact1(String contact_1) {
        this.contact_1 = contact_1;
    }

    public String getContact2() {
        return contact_2;
    }

    public void setContact2(String contact_2) {
        this.contact_2 = contact_2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIsActive() {
        return is_active;
    }

    public void setIsActive(String is_active) {
        this.is_active = is_active;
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

    /**
     * Returns one LocUser, not a list; the result is null until setLocUsers is called.
     */
    public LocUser getLocUsers() {
        return loc_users;
    }

    public void setLocUsers(LocUser loc_users) {
        this.loc_users = loc_users;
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

    /**
     * Declared after the methods but still an instance field with no initializer, so it starts
     * null.
     */
    private LocUser loc_users;
}
