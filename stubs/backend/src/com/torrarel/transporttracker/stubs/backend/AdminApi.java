// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the admin's screens (schools, supervisors, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;
import static com.torrarel.transporttracker.stubs.backend.Db.row;

class AdminApi {
    static void register(Backend b) {
        Db db = b.db;
        // AdminDashFragment reads dc_user_admin[0] with the keys of Models/Admins (count_supervisors plural).
        b.get("dc/getdashsummaryforadmin/{user_id}", r -> {
            String id = r.get("user_id");
            return ok("dc_user_admin", List.of(map("count_schools", db.count("dc_schools", "admin_id", id),
                    "count_supervisors", db.count("dc_user_supervisors", "admin_id", id),
                    "count_students", db.count("dc_students", "admin_id", id), "count_vehicles", db.count("dc_vehicles", "admin_id", id))));
        });
        // All of the admin's schools (inactive ones are shown greyed), and the active ones for the supervisor wizard.
        b.get("dc/getschoolforadmin/{admin_id}", r -> ok("dc_schools", schools(db, "admin_id", r.get("admin_id"))));
        b.get("dc/getschoolactiveforadmin/{admin_id}", r -> ok("dc_schools", schools(db, "admin_id", r.get("admin_id"), "is_active", "1")));
        b.post("dc/newschool", r -> {
            if (db.one("dc_user_admin", "user_id", r.get("admin_id")) == null) return fail("no such admin");
            Map<String, String> school = r.fields("admin_id", "school_name", "address", "contact_1", "contact_2");
            school.put("is_active", "1");
            String id = db.insert("dc_schools", school);
            db.insert("loc_schools", row("school_id", id, "latitude", r.get("latitude"), "longitude", r.get("longitude")));
            return inserted(id);
        });
        b.post("dc/updateschool", r -> {
            String id = r.get("school_id");
            if (db.update("dc_schools", r.fields("school_name", "address", "contact_1", "contact_2"), "school_id", id) == 0) return fail("no such school");
            Map<String, String> location = r.fields("latitude", "longitude");
            if (db.update("loc_schools", location, "school_id", id) == 0) { location.put("school_id", id); db.insert("loc_schools", location); }
            return done();
        });
        b.post("dc/updateschoolactivation", r -> db.update("dc_schools", r.fields("is_active"), "school_id", r.get("school_id")) == 0 ? fail("no such school") : done());
        // Supervisors (label 3) with loc_users nested; a new one gets its login (NIC without dashes, "123456").
        b.get("dc/getsupervisorforadmin/{admin_id}", r -> ok("dc_user_supervisors", db.users("3", "admin_id", r.get("admin_id"))));
        b.post("dc/newsupervisor", r -> {
            String id = db.createUser("3", r.fields("admin_id", "school_id", "first_name", "last_name", "gender", "nic_number", "email",
                    "contact_1", "contact_2", "address", "latitude", "longitude"));
            return id == null ? duplicate() : inserted(id);
        });
        b.post("dc/updatesupervisorprofile", r -> db.updateUser("3", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number",
                "email", "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
        // A deactivated supervisor can no longer log in (the login checks both rows).
        b.post("dc/updatesupervisoractivation", r -> {
            String id = r.get("user_id");
            if (db.update("dc_user_supervisors", r.fields("is_active"), "user_id", id) == 0) return fail("no such supervisor");
            db.update("auth_access", r.fields("is_active"), "user_id", id, "label_id", "3");
            return done();
        });
        b.post("dc/updateadminprofile", r -> db.updateUser("2", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number",
                "email", "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
    }

    /** The schools matching the pairs, each with its loc_schools row as the object "locSchool" (Models/Schools). */
    private static List<Map<String, Object>> schools(Db db, String... columnValues) {
        List<Map<String, Object>> schools = db.rows("dc_schools", columnValues);
        for (Map<String, Object> school : schools) {
            Map<String, Object> location = db.one("loc_schools", "school_id", (String) school.get("school_id"));
            school.put("locSchool", location == null ? new LinkedHashMap<>() : location);
        }
        return schools;
    }
}
