/*
 * Describes a sector by its code and name and by the ids of the town, city, state and country it
 * sits under, all stored as strings defaulting to "0". Beside the record fields it carries a
 * message, a success value and five lists: one of sectors and one each of towns, cities, states
 * and countries. A single object can therefore return a sector together with lists of the levels
 * above it. Unlike LocSchool it does not implement Serializable, and each list starts null and is
 * filled only through its setter.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

public class LocSectors
{
    private String sector_id = "0";
    private String sector_code = "0";
    private String sector_name = "0";
    /**
     * These four ids are plain strings, and nothing here checks that they agree with each other or
     * with any list held in this object; the constructor copies them as given.
     */
    private String town_id = "0";
    private String city_id = "0";
    private String state_id = "0";
    private String country_id = "0";

    private String message = "0";
    private String success = "0";
    /**
     * None of these lists is initialized, so each getter returns null, not an empty list, until
     * its setter runs; callers must null-check before iterating.
     */
    List<LocSectors> loc_sectors;
    List<LocTowns> loc_towns;
    List<LocCities> loc_cities;
    List<LocStates> loc_states;
    List<LocCountries> loc_countries;

    /**
     * Keeps every string at "0" and every list null.
     */
    public LocSectors() {}

    /**
     * Sets only the seven record fields; message, success and all five lists keep their defaults.
     */
    public LocSectors(String sector_id, String sector_code, String sector_name, String town_id,
                     String city_id, String state_id, String country_id)
    {
        this.sector_id = sector_id;
        this.sector_code = sector_code;
        this.sector_name = sector_name;
        this.town_id = town_id;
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

    /**
     * Stores and returns the caller's list reference itself, so later changes to that list are
     * seen through this object too.
     */
    public List<LocSectors> getSectors() {
        return loc_sectors;
    }

    public void setSectors(List<LocSectors> loc_sectors) {
        this.loc_sectors = loc_sectors;
    }

    public String getSectorId() {
        return sector_id;
    }

    public void setSectorId(String sector_id) {
        this.sector_id = sector_id;
    }

    public String getSectorCode() {
        return sector_code;
    }

    public void setSectorCode(String sector_code) {
        this.sector_code = sector_code;
    }

    public String getSectorName() {
        return sector_name;
    }

    public void setSectorName(String sector_name) {
        this.sector_name = sector_name;
    }

    public String getTownId() {
        return town_id;
    }

    public void setTownId(String town_id) {
        this.town_id = town_id;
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

    public List<LocTowns> getTowns() {
        return loc_towns;
    }

    public void setTowns(List<LocTowns> loc_towns) {
        this.loc_towns = loc_towns;
    }

    public List<LocCities> getCities() {
        return loc_cities;
    }

    public void setCities(List<LocCities> loc_cities) {
        this.loc_cities = loc_cities;
    }

    public List<LocStates> getStates() {
        return loc_states;
    }

    public void setStates(List<LocStates> loc_states) {
        this.loc_states = loc_states;
    }

    public List<LocCountries> getCountries() {
        return loc_countries;
    }

    public void setCountries(List<LocCountries> loc_countries) {
        this.loc_countries = loc_countries;
    }

}
