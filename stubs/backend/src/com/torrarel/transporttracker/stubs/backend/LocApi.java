// Part of the stand-in for the app's REST backend (the real one can't be had here): the location reference data.
package com.torrarel.transporttracker.stubs.backend;

import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.ok;

class LocApi {
    static void register(Backend b) {
        Db db = b.db;
        // SupervisorVehicleWizSectorsFragment reads element 0 of each sector's town, city, state and country lists.
        b.get("loc/getsectorsall", r -> {
            var sectors = db.rows("loc_sectors");
            for (Map<String, Object> sector : sectors) {
                sector.put("loc_towns", db.rows("loc_towns", "town_id", (String) sector.get("town_id")));
                sector.put("loc_cities", db.rows("loc_cities", "city_id", (String) sector.get("city_id")));
                sector.put("loc_states", db.rows("loc_states", "state_id", (String) sector.get("state_id")));
                sector.put("loc_countries", db.rows("loc_countries", "country_id", (String) sector.get("country_id")));
            }
            return ok("loc_sectors", sectors);
        });
    }
}
