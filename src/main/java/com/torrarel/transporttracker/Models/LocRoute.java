/*
 * Holds one route segment: a start point and an end point, each given as a longitude, a latitude
 * and an address string. The segment is tied to a route by route_id and identified by
 * loc_route_id. Coordinates are strings defaulting to "0", so an unset point reads as "0","0", and
 * any map or distance use must parse them to numbers first. The loc_routes list lets an instance
 * also carry several segments, and message and success carry a status beside them.
 */
package com.torrarel.transporttracker.Models;

import java.io.Serializable;
import java.util.List;

public class LocRoute implements Serializable {
    private String loc_route_id = "0";
    private String route_id = "0";
    /**
     * Each end stores longitude before latitude, and the constructor uses the same order. Code
     * that builds pairs expecting latitude first must swap them.
     */
    private String longitude_start = "0";
    private String latitude_start = "0";
    private String longitude_end = "0";
    private String latitude_end = "0";
    private String address_start = "0";
    private String address_end = "0";
    private String date_create = "0";
    private String date_update = "0";
    private String message = "0";
    private String success = "0";
    public String getMessage() { return message; }
    public void setMessage(String message) {  this.message = message; }
    public String getSuccess() { return success; }
    public void setSuccess(String success) { this.success = success; }

    /**
     * Package-private with no initializer, so getLocRoutes returns null until setLocRoutes stores
     * a list.
     */
    List<LocRoute> loc_routes;
    public LocRoute() { }

    /**
     * Parameters follow the field order, with longitude before latitude at each end. All of them
     * are String, so swapped coordinates compile silently. message, success and the list keep
     * their defaults.
     */
    public LocRoute(String loc_route_id, String route_id, String longitude_start, String latitude_start, String longitude_end, String latitude_end, String address_start, String address_end, String date_create, String date_update) {
        this.loc_route_id = loc_route_id;
        this.route_id = route_id;
        this.longitude_start = longitude_start;
        this.latitude_start = latitude_start;
        this.longitude_end = longitude_end;
        this.latitude_end = latitude_end;
        this.address_start = address_start;
        this.address_end = address_end;
        this.date_create = date_create;
        this.date_update = date_update;
    }
    public List<LocRoute> getLocRoutes() { return loc_routes; }
    /**
     * Stores the caller's list reference, so later changes to that list show through getLocRoutes.
     */
    public void setLocRoutes(List<LocRoute> loc_routes) { this.loc_routes = loc_routes;  }
    public String getLocRouteId() { return loc_route_id;  }
    public void setLocRouteId(String loc_route_id) { this.loc_route_id = loc_route_id; }
    public String getRouteId() { return route_id; }
    public void setRouteId(String route_id) { this.route_id = route_id; }
    public String getLongitudeStart() { return longitude_start;  }
    public void setLongitudeStart(String longitude_start) {  this.longitude_start = longitude_start; }
    public String getLatitudeStart() {  return latitude_start; }
    public void setLatitudeStart(String latitude_start) {   this.latitude_start = latitude_start; }
    public String getLongitudeEnd() {  return longitude_end; }
    public void setLongitudeEnd(String longitude_end) { this.longitude_end = longitude_end; }
    public String getLatitudeEnd() { return latitude_end; }
    public void setLatitudeEnd(String latitude_end) { this.latitude_end = latitude_end; }
    public String getAddressStart() {  return address_start; }
    public void setAddressStart(String address_start) { this.address_start = address_start; }
    public String getAddressEnd() {  return address_end;}
    public void setAddressEnd(String address_end) {  this.address_end = address_end; }
    public String getDateCreate() {  return date_create;}
    public void setDateCreate(String date_create) { this.date_create = date_create;}
    public String getDateUpdate() { return date_update;}
    /**
     * Takes the value as given; nothing in this class parses or checks the date string.
     */
    public void setDateUpdate(String date_update) { this.date_update = date_update;}
}
