/*
 * Holds a state record with its code, name and owning country id, all strings defaulting to "0".
 * It also carries a message, a success value and two lists, one of states and one of LocCities.
 * Both lists start null and are set only through their setters.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

public class LocStates
{
    private String state_id = "0";
    private String state_code = "0";
    private String state_name = "0";
    /**
     * Links the state to a country by id only; no country object is held.
     */
    private String country_id = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Neither list is initialized, so both getters return null until their setters are called.
     */
    List<LocStates> loc_states;
    List<LocCities> loc_cities;

    public LocStates() {}

    public LocStates(String state_id, String state_code, String state_name, String country_id)
    {
        this.state_id = state_id;
        this.state_code = state_code;
        this.state_name = state_name;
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

    public List<LocStates> getStates() {
        return loc_states;
    }

    public void setStates(List<LocStates> loc_states) {
        this.loc_states = loc_states;
    }

    public String getStateId() {
        return state_id;
    }

    public void setStateId(String state_id) {
        this.state_id = state_id;
    }

    public String getStateCode() {
        return state_code;
    }

    public void setStateCode(String state_code) {
        this.state_code = state_code;
    }

    public String getStateName() {
        return state_name;
    }

    public void setStateName(String state_name) {
        this.state_name = state_name;
    }

    public String getCountryId() {
        return country_id;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    /**
     * The getTowns/setTowns pair reads and writes loc_cities, the LocCities list; this class holds
     * no LocTowns list.
     */
    public List<LocCities> getTowns() {
        return loc_cities;
    }

    public void setTowns(List<LocCities> loc_cities) {
        this.loc_cities = loc_cities;
    }

}
