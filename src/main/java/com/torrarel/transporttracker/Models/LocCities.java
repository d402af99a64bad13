/*
 * Holds one city row (id, code, name, dialing codes, and the ids of the state and country it
 * belongs to). It can also carry a list of cities and a list of LocTowns, so one instance may
 * stand for a single city or wrap a lookup result. Strings default to "0", and both lists stay
 * null until their setters run.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

/**
 * Does not implement Serializable, unlike Admins, Drivers, LicPackages and LocRoute.
 */
public class LocCities {

    private String city_id = "0";
    private String city_code = "0";
    private String city_name = "0";
    private String city_dialing_codes = "0";
    private String state_id = "0";
    private String country_id = "0";
    private String message = "0";
    private String success = "0";
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSuccess() {  return success; }
    public void setSuccess(String success) { this.success = success;}
    List<LocCities> loc_cities;
    /**
     * Filled independently of loc_cities; nothing here ties these towns to this object's city_id.
     */
    List<LocTowns> loc_towns;
    public LocCities() { }

    /**
     * Sets only the six location fields; message, success and both lists keep their defaults.
     */
    public LocCities(String city_id, String city_code, String city_name, String city_dialing_codes, String state_id, String country_id) {
        this.city_id = city_id;
        this.city_code = city_code;
        this.city_name = city_name;
        this.city_dialing_codes = city_dialing_codes;
        this.state_id = state_id;
        this.country_id = country_id;
    }

    public List<LocCities> getCities() { return loc_cities; }
    public void setCities(List<LocCities> loc_cities) {  this.loc_cities = loc_cities; }
    public String getCityId() { return city_id; }
    public void setCityId(String city_id) {this.city_id = city_id; }
    public String getCityCode() {  return city_code; }
    public void setCityCode(String city_code) { this.city_code = city_code; }
    public String getCityName() { return city_name; }
    public void setCityName(String city_name) { this.city_name = city_name; }
    public String getCityDialingCodes() { return city_dialing_codes; }
    public void setCityDialingCodes(String city_dialing_codes) {this.city_dialing_codes = city_dialing_codes; }
    public String getStateId() { return state_id; }
    public void setStateId(String state_id) {   this.state_id = state_id;}
    public String getCountryId() {  return country_id; }
    public void setCountryId(String country_id) {  this.country_id = country_id;}
    public List<LocTowns> getTowns() {  return loc_towns;  }
    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setTowns(List<LocTowns> loc_towns) {  this.loc_towns = loc_towns; }
}
