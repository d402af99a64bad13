/*
 * Carries one admin account record as plain string fields, plus a linked LicPackages, a linked
 * LocUser and a set of count fields. The same class also acts as a wrapper, whose dc_user_admin
 * list holds many Admins records. Every string field starts as "0", so an unset value reads back
 * as "0" rather than null. The object fields and the list start as null. The message and success
 * strings sit beside the data, so one instance can carry a status along with either a single
 * record or a list.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance also walks lic_packages, loc_users
 * and the dc_user_admin list. Every object reachable through them must be serializable for that to
 * succeed.
 */
public class Admins implements Serializable {
    /**
     * The "0" initializer gives a fresh object "0" from every string getter instead of null. A
     * real value of "0" cannot be told apart from one that was never set.
     */
    private String user_id = "0";
    private String s_admin_id = "0";
    private String first_name = "0";
    private String last_name = "0";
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
     * Package-private and null by default, unlike the string fields. getLicPackages returns null
     * until setLicPackages runs, so callers must check it before reading its fields.
     */
    LicPackages lic_packages=null;
    private LocUser loc_users = null;
    /**
     * The counts are kept as strings, so arithmetic or comparison needs parsing first. The "0"
     * default parses to zero.
     */
    private String count_drivers = "0";
    private String count_schools = "0";
    private String count_students = "0";
    private String count_supervisors = "0";
    private String count_vehicles = "0";

    /**
     * Status pair kept beside the record data. Neither is set by either constructor, so both read
     * "0" until their setters run.
     */
    private String message = "0";
    private String success = "0";
    public String getMessage() { return message; }

    public void setMessage(String message) {  this.message = message; }

    public String getSuccess() {  return success; }

    public void setSuccess(String success) {   this.success = success; }

    /**
     * Package-private list that lets an Admins act as a container of admins. It has no
     * initializer, so getAdmins returns null, not an empty list, until setAdmins is called.
     */
    List<Admins> dc_user_admin;
    /**
     * Keeps every default, so an instance can be built first and filled through setters
     * afterwards.
     */
    public Admins() { }

    /**
     * Sets only the fourteen profile fields. lic_packages, loc_users, the five counts, message,
     * success and the list all keep their defaults.
     */
    public Admins(String user_id, String s_admin_id, String first_name, String last_name, String gender, String nic_number, String email, String contact_1, String contact_2, String address, String pic, String is_active, String date_create, String date_update) {
        this.user_id = user_id;
        this.s_admin_id = s_admin_id;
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

    public List<Admins> getAdmins() {return dc_user_admin;}

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getAdmins.
     */
    public void setAdmins(List<Admins> dc_user_admin) {  this.dc_user_admin = dc_user_admin; }

    public String getUserId() { return user_id;}

    public void setUserId(String user_id) {  this.user_id = user_id; }

    public String getSAdminId() { return s_admin_id; }

    public void setSAdminId(String s_admin_id) { this.s_admin_id = s_admin_id; }

    public String getFirstName() { return first_name; }

    public void setFirstName(String first_name) { this.first_name = first_name; }

    public String getLastName() { return last_name; }

    public void setLastName(String last_name) { this.last_name = last_name; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getNICNumber() {  return nic_number; }

    public void setNICNumber(String nic_number) { this.nic_number = nic_number; }

    public String getEmail() {  return email; }

    public void setEmail(String email) {  this.email = email;  }

    public String getContact1() { return contact_1;}

    public void setContact1(String contact_1) {   this.contact_1 = contact_1;  }

    public String getContact2() {  return contact_2; }

    public void setContact2(String contact_2) {  this.contact_2 = contact_2; }

    public String getAddress() { return address;}

    public void setAddress(String address) {  this.address = address; }

    public String getPic() {  return pic; }

    public void setPic(String pic) { this.pic = pic; }

    public String getIsActive() {   return is_active; }

    public void setIsActive(String is_active) { this.is_active = is_active;  }

    public String getDateCreate() {  return date_create;  }

    public void setDateCreate(String date_create) {   this.date_create = date_create; }

    public String getDateUpdate() {  return date_update; }

    public void setDateUpdate(String date_update) {  this.date_update = date_update; }

    public LicPackages getLicPackages() {   return lic_packages; }

    public void setLicPackages(LicPackages lic_packages) {  this.lic_packages = lic_packages; }

    public LocUser getLocUsers() {  return loc_users; }

    public void setLocUsers(LocUser loc_users) {  this.loc_users = loc_users;  }

    public String getCountSchools() { return count_schools; }

    public void setCountSchools(String count_schools) { this.count_schools = count_schools;}

    public String getCountStudents() { return count_students; }

    public void setCountStudents(String count_students) { this.count_students = count_students; }

    /**
     * The singular accessor name maps to the plural count_supervisors field.
     */
    public String getCountSupervisor() { return count_supervisors; }

    public void setCountSupervisor(String count_supervisors) { this.count_supervisors = count_supervisors; }

    public String getCountVehicles() { return count_vehicles; }

    public void setCountVehicles(String count_vehicles) {this.count_vehicles = count_vehicles; }

    public String getCountDrivers() { return count_drivers; }

    /**
     * Like the other count setters, this accepts any string, including a non-numeric one; nothing
     * here checks the value.
     */
    public void setCountDrivers(String count_drivers) {  this.count_drivers = count_drivers; }
}
