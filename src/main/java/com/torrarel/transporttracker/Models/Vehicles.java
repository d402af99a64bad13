/*
 * Holds one vehicle's details as strings and also acts as a response envelope that carries a list
 * of vehicles, a message, a success flag and an inserted id. The Retrofit interface in this
 * document returns it from the vehicle list calls and the new-vehicle call. Every string field
 * starts as "0" rather than null, so an unset value reads back as "0".
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so instances can go through Java serialization; the dc_vehicles list's runtime
 * type must also be serializable for that to succeed.
 */
public class Vehicles implements Serializable {

    /**
     * Holds entries of this same type, so one object can be an outer wrapper whose entries are
     * single vehicles. It has no initializer and stays null until setVehicles runs or something
     * outside this class fills it.
     */
    List<Vehicles> dc_vehicles;

    /**
     * With "0" as the default, an untouched field cannot be told apart from a literal "0" that was
     * set on purpose. For example, a caller that compares success or is_active against "0" gets a
     * match on a fresh object.
     */
    private String
            vehicle_id = "0",
            admin_id = "0",
            school_id = "0",
            driver_id = "0",
            vehicle_type = "0",
            reg_number = "0",
            is_active = "0",
            date_create = "0",
            date_update = "0",
            school_name = "0",
            lastInsertedId = "0",
            message = "0",
            success = "0";


    public Vehicles() {
    }

    /**
     * Sets only the nine record fields; school_name, lastInsertedId, message and success keep
     * their "0" defaults, and dc_vehicles stays null.
     */
    public Vehicles(String vehicle_id, String admin_id, String school_id, String driver_id, String vehicle_type, String reg_number, String is_active, String date_create, String date_update) {
        this.vehicle_id = vehicle_id;
        this.admin_id = admin_id;
        this.school_id = school_id;
        this.driver_id = driver_id;
        this.vehicle_type = vehicle_type;
        this.reg_number = reg_number;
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

    /**
     * The accessor names drop the dc_ prefix of the field. The getter returns the stored list
     * reference itself, so changes made to that list are seen through this object.
     */
    public List<Vehicles> getVehicles() {
        return dc_vehicles;
    }

    public void setVehicles(List<Vehicles> dc_vehicles) {
        this.dc_vehicles = dc_vehicles;
    }

    public String getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(String vehicle_id) {
        this.vehicle_id = vehicle_id;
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

    public String getDriverId() {
        return driver_id;
    }

    public void setDriverId(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getVehicleType() {
        return vehicle_type;
    }

    public void setVehicleType(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getRegNumber() {
        return reg_number;
    }

    public void setRegNumber(String reg_number) {
        this.reg_number = reg_number;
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

    public String getSchoolName() {
        return school_name;
    }

    public void setSchoolName(String school_name) {
        this.school_name = school_name;
    }

    public String getLastInsertedId() {
        return lastInsertedId;
    }

    public void setLastInsertedId(String lastInsertedId) {
        this.lastInsertedId = lastInsertedId;
    }
}
