/*
 * Carries one driver record: ids linking it to an admin, school and vehicle, personal and contact
 * fields, and a LocUser and a Vehicles object. It also holds flat school_name, vehicle_type,
 * reg_number and stdCount strings. An instance can act as a wrapper too, whose dc_user_drivers
 * list holds many Drivers. String fields start at "0", while the object fields and the list start
 * at null, so readers of getVehicles and getLocUsers must allow for null. message and success
 * carry a status beside the data.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so serializing a driver also walks loc_users, dc_vehicles and the dc_user_drivers
 * list. Everything reachable through them must be serializable.
 */
public class Drivers implements Serializable {
    /**
     * The "0" default means an unset string reads back as "0", never null.
     */
    private String user_id = "0";
    private String admin_id = "0";
    private String school_id = "0";
    private String vehicle_id = "0";
    private String first_name = "0";
    private String last_name = "0";
    private String gender = "0";
    private String nic_number = "0";
    private String email = "0";
    private String contact_1 = "0";
    private String contact_2 = "0";
    private String address = "0";
    private String is_active = "0";
    private String pic = "0";
    private String date_create = "0";
    private String date_update = "0";
    /**
     * Neither loc_users nor dc_vehicles has an initializer, so both stay null until their setters
     * run.
     */
    private LocUser loc_users;
    private Vehicles dc_vehicles;
    /**
     * These four fields are package-private, so other classes in this package can read or write
     * them directly without the setters. vehicle_type and reg_number sit here as plain strings
     * beside the dc_vehicles object, and nothing in this class keeps the two in step.
     */
    String school_name = "0";
    String vehicle_type = "0";
    String reg_number = "0";
    /**
     * A count held as a string. Parse it before doing arithmetic; the "0" default parses to zero.
     */
    String stdCount = "0";

    private String message = "0";
    private String success = "0";
    public String getMessage() { return message; }
    public void setMessage(String message) {  this.message = message; }
    public String getSuccess() {  return success; }
    public void setSuccess(String success) {   this.success = success; }

    /**
     * Package-private and null until setDrivers is called, so getDrivers returns null rather than
     * an empty list on a fresh object.
     */
    List<Drivers> dc_user_drivers;

    /**
     * Keeps every default, so an instance can be filled through setters alone.
     */
    public Drivers() { }

    /**
     * The argument order puts pic before is_active, the reverse of the field declarations. Both
     * are String, so swapping them at a call site compiles silently. loc_users, dc_vehicles, the
     * four flat strings, message, success and the list keep their defaults.
     */
    public Drivers(String user_id, String admin_id, String school_id, String vehicle_id, String first_name, String last_name, String gender, String nic_number, String email, String contact_1, String contact_2, String address, String pic, String is_active, String date_create, String date_update) {
        this.user_id = user_id;
        this.admin_id = admin_id;
        this.school_id = school_id;
        this.vehicle_id = vehicle_id;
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

    public List<Drivers> getDrivers() { return dc_user_drivers; }

    /**
     * Stores the caller's list reference, so later edits to that list appear through getDrivers.
     */
    public void setDrivers(List<Drivers> dc_user_drivers) {  this.dc_user_drivers = dc_user_drivers; }

    public String getUserId() {  return user_id; }

    public void setUserId(String user_id) {  this.user_id = user_id; }

    public String getAdminId() {  return admin_id; }

    public void setAdminId(String admin_id) {  this.admin_id = admin_id; }

    public String getSchoolId() {  return school_id; }

    public void setSchoolId(String school_id) {  this.school_id = school_id; }

    public String getVehicleId() {  return vehicle_id; }

    public void setVehicleId(String vehicle_id) {  this.vehicle_id = vehicle_id; }

    public String getFirstName() {  return first_name; }

    public void setFirstName(String first_name) {  this.first_name = first_name; }

    public String getLastName() {  return last_name; }

    public void setLastName(String last_name) {  this.last_name = last_name; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getNICNumber() {  return nic_number; }

    public void setNICNumber(String nic_number) { this.nic_number = nic_number; }

    public String getEmail() {  return email; }

    public void setEmail(String email) { this.email = email; }

    public String getContact1() { return contact_1; }

    public void setContact1(String contact_1) {   this.contact_1 = contact_1; }

    public String getContact2() {  return contact_2; }

    public void setContact2(String contact_2) {  this.contact_2 = contact_2; }

    public String getAddress() { return address; }

    public void setAddress(String address) {  this.address = address;  }

    public String getPic() {  return pic; }

    public void setPic(String pic) {  this.pic = pic;    }
    public String getIsActive() {  return is_active; }

    public void setIsActive(String is_active) {  this.is_active = is_active;  }

    public String getDateCreate() { return date_create; }

    public void setDateCreate(String date_create) {  this.date_create = date_create;  }

    public String getDateUpdate() { return date_update; }

    public void setDateUpdate(String date_update) { this.date_update = date_update; }

    public LocUser getLocUsers() { return loc_users; }

    public void setLocUsers(LocUser loc_users) {  this.loc_users = loc_users; }

    public Vehicles getVehicles() { return dc_vehicles; }

    public void setVehicles(Vehicles dc_vehicles) { this.dc_vehicles = dc_vehicles; }

    public String getSchoolName() { return school_name; }

    public void setSchoolName( String school_name) {this.school_name = school_name; }

    public String getVehicleType() { return vehicle_type; }

    public void setVehicleType( String vehicle_type) {this.vehicle_type = vehicle_type; }

    public String getRegNumber() { return reg_number; }

    public void setRegNumber( String reg_number) { this.reg_number = reg_number; }

    public String getStdCount() {  return stdCount; }

    /**
     * No parsing or checking happens here; any string is kept as given.
     */
    public void setStdCount(String stdCount) {   this.stdCount = stdCount; }
}
