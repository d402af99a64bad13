/*
 * Describes a license package: title, cost, duration, a tab colour, the owning s_admin_id, and
 * maximums for schools, supervisors, vehicles, drivers, parents and students. Every value,
 * including the limits, is a string defaulting to "0". Checking a count such as an Admins
 * count_schools against max_schools therefore needs both parsed to numbers first. The lic_packages
 * list lets one instance also carry several packages, and message and success carry a status
 * beside them.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, which matters because Admins holds a LicPackages in a field and Admins itself is
 * Serializable.
 */
public class LicPackages implements Serializable {
    /**
     * Each string starts at "0", so a getter on a fresh package returns "0" rather than null.
     */
    private String package_id = "0";
    private String s_admin_id = "0";
    private String title = "0";
    private String cost = "0";
    private String duration = "0";
    private String tab_color = "0";
    private String max_schools = "0";
    /**
     * Spelled max_suprevisors; getMaxSupervisor and setMaxSupervisor are its accessors.
     */
    private String max_suprevisors = "0";
    private String max_vehicles = "0";
    private String max_drivers = "0";
    private String max_parents = "0";
    private String max_students = "0";
    private String date_create = "0";
    private String date_update = "0";
    private String is_active = "0";
    /**
     * Set only by its "0" initializer; no constructor or setter in this class assigns it.
     */
    private String lastInsertedId = "0";
    private String message = "0";
    private String success = "0";
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSuccess() { return success; }
    public void setSuccess(String success) {this.success = success; }

    /**
     * Package-private with no initializer, so getPackages returns null until setPackages stores a
     * list.
     */
    List<LicPackages> lic_packages;
    /**
     * Leaves every field at its default, so the caller fills the object through setters.
     */
    public LicPackages() {
    }

    /**
     * Sets fifteen fields in the order shown; lastInsertedId, message, success and the list keep
     * their defaults. Every parameter is a String, so passing max_vehicles where max_drivers
     * belongs, for example, compiles without complaint.
     */
    public LicPackages(String package_id, String s_admin_id,
                       String title, String cost, String duration, String tab_color, String max_schools, String max_suprevisors,
                       String max_vehicles, String max_drivers, String max_parents, String max_students, String date_create,
                       String date_update, String is_active) {
        this.package_id = package_id;
        this.s_admin_id = s_admin_id;
        this.title = title;
        this.cost = cost;
        this.duration = duration;
        this.tab_color = tab_color;
        this.max_schools = max_schools;
        this.max_suprevisors = max_suprevisors;
        this.max_vehicles = max_vehicles;
        this.max_drivers = max_drivers;
        this.max_parents = max_parents;
        this.max_students = max_students;
        this.date_create = date_create;
        this.date_update = date_update;
        this.is_active = is_active;
    }
    public List<LicPackages> getPackages() { return lic_packages; }
    /**
     * Stores the caller's list reference itself, not a copy.
     */
    public void setPackages(List<LicPackages> lic_packages) {  this.lic_packages = lic_packages;  }
    public String getPackageId() { return package_id; }
    public void setPackageId(String package_id) { this.package_id = package_id;  }
    public String getSAdminId() {  return s_admin_id; }
    public void setSAdminId(String s_admin_id) {  this.s_admin_id = s_admin_id; }
    public String getTitle() {  return title;  }
    public void setTitle(String title) { this.title = title; }
    public String getCost() {  return cost; }
    public void setCost(String cost) {this.cost = cost;  }
    public String getDuration() {  return duration; }
    public void setDuration(String duration) {  this.duration = duration; }
    public String getTabColor() {  return tab_color;  }
    public void setTabColor(String tab_color) { this.tab_color = tab_color; }
    public String getMaxSchools() {  return max_schools; }
    public void setMaxSchools(String max_schools) { this.max_schools = max_schools; }
    public String getMaxSupervisor() {  return max_suprevisors; }
    public void setMaxSupervisor(String max_suprevisors) {  this.max_suprevisors = max_suprevisors; }
    public String getMaxVehicles() {  return max_vehicles; }
    public void setMaxVehicles(String max_vehicles) {   this.max_vehicles = max_vehicles;  }
    public String getMaxDrivers() {return max_drivers; }
    public void setMaxDrivers(String max_drivers) {  this.max_drivers = max_drivers;   }
    public String getMaxParents() {  return max_parents; }
    public void setMaxParents(String max_parents) {   this.max_parents = max_parents;     }
    public String getMaxStudents() {  return max_students; }
    public void setMaxStudents(String max_students) {  this.max_students = max_students;  }
    public String getDateCreate() { return date_create; }
    public void setDateCreate(String date_create) {  this.date_create = date_create; }
    public String getDateUpdate() {  return date_update; }
    public void setDateUpdate(String date_update) {  this.date_update = date_update;}
    public String getIsActive() {   return is_active; }
    public void setIsActive(String is_active) {  this.is_active = is_active; }
    /**
     * A read-only accessor: there is no matching setter, so callers can read this value but cannot
     * change it through the class.
     */
    public String getLastInsertedId() {  return lastInsertedId; }
}
