/*
 * Holds one school's ids, name, address, two contacts, active flag and create/update dates as
 * strings, plus a list of further Schools, a single LocSchool, and message and success strings.
 * The no-argument constructor gives all eleven strings "0" and leaves the list and LocSchool null.
 * The nine-argument constructor runs it before filling the school fields. The accessors each read
 * or write one field without checks.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the list and locSchool too, so a LocSchool stored here must be
 * serializable for writing an instance to succeed.
 */
public class Schools implements Serializable {
    private String school_id, admin_id, school_name, address, contact_1, contact_2, is_active, date_create, date_update;
    /**
     * Both dc_schools and locSchool lack the private modifier, so same-package code may read or
     * replace them directly.
     */
    List<Schools> dc_schools;
    LocSchool locSchool;
    private String message;
    private String success;

    public Schools() {
        this.school_id = "0";
        this.admin_id = "0";
        this.school_name = "0";
        this.address = "0";
        this.contact_1 = "0";
        this.contact_2 = "0";
        this.is_active = "0";
        this.date_create = "0";
        this.date_update = "0";
        this.message = "0";
        this.success = "0";
    }

    public Schools(String school_id, String admin_id, String school_name, String address, String contact_1, String contact_2, String is_active, String date_create, String date_update) {
        // this() runs first so message and success start at "0" instead of null; only the nine
        // school fields are replaced by the arguments.
        this();
        this.school_id = school_id;
        this.admin_id = admin_id;
        this.school_name = school_name;
        this.address = address;
        this.contact_1 = contact_1;
        this.contact_2 = contact_2;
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

    public List<Schools> getSchools() {
        return dc_schools;
    }

    public void setSchools(List<Schools> schools) {
        this.dc_schools = schools;
    }

    public String getSchoolId() {
        return school_id;
    }

    public void setSchoolId(String school_id) {
        this.school_id = school_id;
    }

    public String getAdminId() {
        return admin_id;
    }

    public void setAdminId(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getSchoolName() {
        return school_name;
    }

    public void setSchoolName(String school_name) {
        this.school_name = school_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
     * The accessor pair is named getLocSchools and setLocSchools, while the field is locSchool and
     * holds one object, not a list. It is null until set.
     */
    public LocSchool getLocSchools() {
        return locSchool;
    }

    public void setLocSchools(LocSchool locationSchools) {
        this.locSchool = locationSchools;
    }
}
