/*
 * Holds one user's own, admin and school ids, names, gender, nic_number, email, two contacts,
 * address, picture, active flag and dates as strings. It also carries four count strings, a single
 * LocUser, a list of Schools, a list of further Supervisors, and message and success strings. The
 * no-argument constructor gives all twenty-one strings "0" and leaves both lists and LocUser null.
 * The fifteen-argument constructor runs it and then replaces the fifteen user fields, so the
 * counts, message and success keep "0".
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes loc_users and both lists as well, so a LocUser stored here must be
 * serializable for writing to succeed; the Schools elements already are.
 */
public class Supervisors implements Serializable {
    private String user_id, admin_id, school_id, first_name, last_name, gender, nic_number, email, contact_1, contact_2, address, pic, is_active, date_create, date_update;
    /**
     * Package-private, so same-package code can reach it without going through getSupervisors and
     * setSupervisors.
     */
    List<Supervisors> dc_user_supervisors;
    /**
     * Counts are strings, and each reads "0" until set; count_stdents is reached through
     * getCountStudents and setCountStudents.
     */
    private String count_drivers, count_parents, count_stdents, count_vehicles;
    private LocUser loc_users;
    private List<Schools> dc_schools;
    private String message;
    private String success;

    public Supervisors() {
        this.user_id = "0";
        this.admin_id = "0";
        this.school_id = "0";
        this.first_name = "0";
        this.last_name = "0";
        this.gender = "0";
        this.nic_number = "0";
        this.email = "0";
        this.contact_1 = "0";
        this.contact_2 = "0";
        this.address = "0";
        this.pic = "0";
        this.is_active = "0";
        this.date_create = "0";
        this.date_update = "0";
        this.count_drivers = "0";
        this.count_parents = "0";
        this.count_stdents = "0";
        this.count_vehicles = "0";
        this.message = "0";
        this.success = "0";
    }

    public Supervisors(String user_id, String admin_id, String school_id, String first_name, String last_name, String gender, String nic_number, String email, String contact_1, String contact_2, String address, String pic, String is_active, String date_create, String date_update) {
        // this() first sets the counts, message and success to "0"; without it they would be null
        // after this constructor.
        this();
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

    public List<Supervisors> getSupervisors() {
        return dc_user_supervisors;
    }

    public void setSupervisors(List<Supervisors> dc_user_supervisors) {
        this.dc_user_supervisors = dc_user_supervisors;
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

    public LocUser getLocUsers() {
        return loc_users;
    }

    public void setLocUsers(LocUser loc_users) {
        this.loc_users = loc_users;
    }

    /**
     * Returns the stored Schools list itself, null until setSchools, since neither constructor
     * fills it.
     */
    public List<Schools> getSchools() {
        return dc_schools;
    }

    public void setSchools(List<Schools> dc_schools) {
        this.dc_schools = dc_schools;
    }

    public String getCountParents() {
        return count_parents;
    }

    public void setCountParents(String count_parents) {
        this.count_parents = count_parents;
    }

    /**
     * Returns the field spelled count_stdents.
     */
    public String getCountStudents() {
        return count_stdents;
    }

    public void setCountStudents(String count_stdents) {
        this.count_stdents = count_stdents;
    }

    public String getCountVehicles() {
        return count_vehicles;
    }

    public void setCountVehicles(String count_vehicles) {
        this.count_vehicles = count_vehicles;
    }

    /**
     * Like the other three counts this is a string starting at "0", so a caller comparing it
     * numerically must parse it first.
     */
    public String getCountDrivers() {
        return count_drivers;
    }

    public void setCountDrivers(String count_drivers) {
        this.count_drivers = count_drivers;
    }
}
