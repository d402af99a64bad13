/*
 * Links a vehicle to a sector by their ids, along with the link's own id and create/update dates,
 * all as strings defaulting to "0". It also carries a message, a success value and a list of
 * further links, which starts null. Only ids are held here, not LocSectors objects. Reaching a
 * sector's name means matching sector_id against a LocSectors record's getSectorId. The class does
 * not implement Serializable.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

public class LocVehicleSectors
{
    private String vehicle_sector_id = "0";
    private String vehicle_id = "0";
    private String sector_id = "0";
    private String date_create = "0";
    private String date_update = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Null until setVehicleSectors runs, so callers need a null check before reading its size.
     */
    List<LocVehicleSectors> loc_vehicle_sectors;

    public LocVehicleSectors() {}

    /**
     * Copies the five record fields; message, success and the list keep their defaults.
     */
    public LocVehicleSectors(String vehicle_sector_id, String vehicle_id, String sector_id,
                   String date_create, String date_update)
    {
        this.vehicle_sector_id = vehicle_sector_id;
        this.vehicle_id = vehicle_id;
        this.sector_id = sector_id;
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

    public List<LocVehicleSectors> getVehicleSectors() {
        return loc_vehicle_sectors;
    }

    public void setVehicleSectors(List<LocVehicleSectors> loc_vehicle_sectors) {
        this.loc_vehicle_sectors = loc_vehicle_sectors;
    }

    public String getVehicleSectorId() {
        return vehicle_sector_id;
    }

    public void setVehicleSectorId(String vehicle_sector_id) {
        this.vehicle_sector_id = vehicle_sector_id;
    }

    public String getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getSectorId() {
        return sector_id;
    }

    public void setSectorId(String sector_id) {
        this.sector_id = sector_id;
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
}
