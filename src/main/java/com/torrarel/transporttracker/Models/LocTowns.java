/*
 * Holds a town record with its code, name and the ids of the city, state and country above it, all
 * stored as strings that default to "0". It also carries a message, a success value, a list of
 * towns and a list of LocSectors, so one object can bring back towns together with sectors.
 * Neither list is initialized, so both getters return null until their setters are called. The
 * class does not implement Serializable.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

public class LocTowns
{
    private String town_id = "0";
    private String town_code = "0";
    private String town_name = "0";
    private String city_id = "0";
    private String state_id = "0";
    private String country_id = "0";

    private String message = "0";
    private String success = "0";

    List<LocTowns> loc_towns;
    List<LocSectors> loc_sectors;

    public LocTowns() {}

    /**
     * Copies the six record fields as given; message, success and both lists keep their defaults.
     */
    public LocTowns(String town_id, String town_code, String town_name, String city_id,
                      String state_id, String country_id)
    {
        this.town_id = town_id;
        this.town_code = town_code;
        this.town_name = town_name;
        this.city_id = city_id;
        this.state_id = state_id;
        this.country_id = country_id;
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

    public List<LocTowns> getTowns() {
        return loc_towns;
    }

    public void setTowns(List<LocTowns> loc_towns) {
        this.loc_towns = loc_towns;
    }

    public String getTownId() {
        return town_id;
    }

    public void setTownId(String town_id) {
        this.town_id = town_id;
    }

    public String getTownCode() {
        return town_code;
    }

    public void setTownCode(String town_code) {
        this.town_code = town_code;
    }

    public String getTownName() {
        return town_name;
    }

    public void setTownName(String town_name) {
        this.town_name = town_name;
    }

    public String getCityId() {
        return city_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    public String getStateId() {
        return state_id;
    }

    public void setStateId(String state_id) {
        this.state_id = state_id;
    }

    public String getCountryId() {
        return country_id;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    /**
     * Returns the stored list reference, not a copy, so edits made through it change what this
     * object holds.
     */
    public List<LocSectors> getSectors() {
        return loc_sectors;
    }

    public void setSectors(List<LocSectors> loc_sectors) {
        this.loc_sectors = loc_sectors;
    }
}
