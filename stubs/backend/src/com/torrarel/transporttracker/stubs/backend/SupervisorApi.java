// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the supervisor's drivers, vehicles (with sectors), dashboard and profile.
package com.torrarel.transporttracker.stubs.backend;

import java.util.List;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;
import static com.torrarel.transporttracker.stubs.backend.Db.row;

class SupervisorApi {
    static void register(Backend b) {
        Db db = b.db;
        // SupervisorDashFragment reads [0] of dc_user_supervisors and of its dc_schools, and parses the four counts.
        b.get("dc/getdashsummaryforsupervisor/{user_id}", r -> {
            Map<String, Object> supervisor = db.one("dc_user_supervisors", "user_id", r.get("user_id"));
            if (supervisor == null) return fail("no such supervisor");
            String[] scope = scope(db, r.get("user_id"));
            List<Map<String, Object>> schools = db.rows("dc_schools", "school_id", scope[3]);
            supervisor.put("count_drivers", db.count("dc_user_drivers", scope));
            supervisor.put("count_parents", db.count("dc_user_parents", scope));
            supervisor.put("count_stdents", db.count("dc_students", scope));
            supervisor.put("count_vehicles", db.count("dc_vehicles", scope));
            supervisor.put("dc_schools", schools);
            return ok("dc_user_supervisors", schools.isEmpty() ? List.of() : List.of(supervisor));
        });
        // SupervisorDriverFragment and the vehicle wizard: every driver of the school, each with loc_users and,
        // when its own vehicle_id names one, its vehicle as the dc_vehicles object.
        b.get("dc/getdriversforsupervisor/{user_id}", r -> {
            List<Map<String, Object>> drivers = db.users("4", scope(db, r.get("user_id")));
            for (Map<String, Object> driver : drivers) {
                Map<String, Object> vehicle = db.one("dc_vehicles", "vehicle_id", (String) driver.get("vehicle_id"));
                if (vehicle != null) driver.put("dc_vehicles", vehicle);
            }
            return ok("dc_user_drivers", drivers);
        });
        // The driver's login is created with it (NIC without dashes, "123456"); admin and school are the supervisor's.
        // The wizard sends "null" for what was left empty: stored as "" ("0" for the coordinates).
        b.post("dc/newdriverbysupervisor", r -> {
            Map<String, String> driver = r.fields("vehicle_id", "first_name", "last_name", "gender", "nic_number", "email", "contact_1", "contact_2", "address", "latitude", "longitude");
            driver.replaceAll((column, value) -> !value.equals("null") ? value : column.equals("latitude") || column.equals("longitude") ? "0" : "");
            String[] scope = scope(db, r.get("user_id"));
            driver.put(scope[0], scope[1]);
            driver.put(scope[2], scope[3]);
            driver.put("pic", "0");
            String id = db.createUser("4", driver);
            if (id == null) return duplicate();
            linkVehicle(db, driver.get("vehicle_id"), id);
            return inserted(id);
        });
        b.post("dc/updatedriverprofile", r -> db.updateUser("4", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number", "email",
                "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
        // A deactivated driver can't log in (AuthApi refuses an inactive role row).
        b.post("dc/updatedriveractivation", r -> db.update("dc_user_drivers", r.fields("is_active"), "user_id", r.get("user_id")) == 0 ? fail("no such driver") : done());
        b.get("dc/getvehiclesforsupervisor/{user_id}", r -> ok("dc_vehicles", db.rows("dc_vehicles", scope(db, r.get("user_id")))));
        // The wizard links the sectors to lastInsertedId afterwards; driver_id "0" is no driver.
        b.post("dc/newvehiclebysupervisor", r -> {
            Map<String, String> vehicle = r.fields("driver_id", "vehicle_type", "reg_number");
            String[] scope = scope(db, r.get("user_id"));
            vehicle.put(scope[0], scope[1]);
            vehicle.put(scope[2], scope[3]);
            vehicle.put("is_active", "1");
            String id = db.insert("dc_vehicles", vehicle);
            linkVehicle(db, id, r.get("driver_id"));
            return inserted(id);
        });
        b.post("dc/newvehiclesector", r -> inserted(db.insert("loc_vehicle_sectors", r.fields("vehicle_id", "sector_id"))));
        b.post("dc/updatesupervisorprofile", r -> db.updateUser("3", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number", "email",
                "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
    }

    /** admin_id and school_id of supervisor supervisorId as column/value pairs ("" when there's no such supervisor, matching nothing). */
    private static String[] scope(Db db, String supervisorId) {
        Map<String, Object> supervisor = db.one("dc_user_supervisors", "user_id", supervisorId);
        return supervisor == null ? new String[] {"admin_id", "", "school_id", ""}
                : new String[] {"admin_id", (String) supervisor.get("admin_id"), "school_id", (String) supervisor.get("school_id")};
    }

    /** Links vehicle and driver both ways (each loses its former partner); nothing when either is "0". */
    private static void linkVehicle(Db db, String vehicleId, String driverId) {
        if (vehicleId.equals("0") || driverId.equals("0")) return;
        db.update("dc_user_drivers", row("vehicle_id", "0"), "vehicle_id", vehicleId);
        db.update("dc_vehicles", row("driver_id", "0"), "driver_id", driverId);
        db.update("dc_user_drivers", row("vehicle_id", vehicleId), "user_id", driverId);
        db.update("dc_vehicles", row("driver_id", driverId), "vehicle_id", vehicleId);
    }
}
