/*
 * Holds one student's own, admin, school, vehicle, father and mother ids, name, gender, active
 * flag, picture and dates, plus school name, address and longitude/latitude, all as strings. It
 * also carries a list of further Students, a list of Parents, and message and success strings. The
 * no-argument constructor sets all nineteen strings to "0" and both lists to null. The
 * thirteen-argument constructor runs it first, so school name, address, coordinates, message and
 * success stay "0".
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes both lists, so any Parents elements stored here must also be
 * serializable for writing an instance to succeed.
 */
public class Students implements Serializable {
    private String student_id, admin_id, school_id, vehicle_id, father_id, mother_id, first_name, last_name, gender, is_active, pic, date_create, date_update, school_name, address, longitude, latitude;
    /**
     * Package-private, so same-package code can use this list directly as well as through
     * getStudents and setStudents.
     */
    List<Students> dc_students;
    private List<Parents> dc_user_parents = null;
    private String message;
    private String success;

    public Students() {
        this.student_id = "0";
        this.admin_id = "0";
        this.school_id = "0";
        this.vehicle_id = "0";
        this.father_id = "0";
        this.mother_id = "0";
        this.first_name = "0";
        this.last_name = "0";
        this.gender = "0";
        this.is_active = "0";
        this.pic = "0";
        this.date_create = "0";
        this.date_update = "0";
        // Repeats the null from the field initializer; either way the parents list is null after
        // construction until setParents is called.
        this.dc_user_parents = null;
        this.school_name = "0";
        this.address = "0";
        this.longitude = "0";
        this.latitude = "0";
        this.message = "0";
        this.success = "0";
    }

    public Students(String student_id, String admin_id, String school_id, String vehicle_id, String father_id, String mother_id, String first_name, String last_name, String gender, String is_active, String pic, String date_create, String date_update) {
        // Delegating to this() is what gives school_name, address, longitude, latitude, message
        // and success "0"; the other thirteen fields come from the arguments.
        this();
        this.student_id = student_id;
        this.admin_id = admin_id;
        this.school_id = school_id;
        this.vehicle_id = vehicle_id;
        this.father_id = father_id;
        this.mother_id = mother_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.gender = gender;
        this.is_active = is_active;
        this.pic = pic;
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

    public List<Students> getStudents() {
        return dc_students;
    }

    public void setStudents(List<Students> students) {
        this.dc_students = students;
    }

    public String getStudentId() {
        return student_id;
    }

    public void setStudentId(String student_id) {
        this.student_id = student_id;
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

    public String getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getFatherId() {
        return father_id;
    }

    public void setFatherId(String father_id) {
        this.father_id = father_id;
    }

    public String getMotherId() {
        return mother_id;
    }

    public void setMotherId(String mother_id) {
        this.mother_id = mother_id;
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

    public String getIsActive() {
        return is_active;
    }

    public void setIsActive(String is_active) {
        this.is_active = is_active;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    /**
     * Coordinates are kept as strings and start at "0". A caller that parses them with
     * Double.parseDouble gets 0.0 when they were never set, which it cannot tell apart from a real
     * position at 0.0.
     */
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

    /**
     * Returns the stored list reference itself, null until setParents, so changes made through it
     * affect this object.
     */
    public List<Parents> getParents() {
        return dc_user_parents;
    }

    public void setParents(List<Parents> dc_user_parents) {
        this.dc_user_parents = dc_user_parents;
    }
}
