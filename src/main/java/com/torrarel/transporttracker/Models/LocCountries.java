package com.torrarel.transporttracker.Models;

import java.util.List;

/**
 * One country row, or a list of countries in loc_countries.
 */
public class LocCountries
{
    /**
     * Every field starts as "0", so a field that is never set reads as "0" rather than null.
     */
    private String country_id = "0";
    private String country_code = "0";
    private String country_name = "0";

    private String message = "0";
    private String success = "0";

    List<LocCountries> loc_countries;

    public LocCountries() {}

    public String getCountryName() {
        return country_name;
    }
}
