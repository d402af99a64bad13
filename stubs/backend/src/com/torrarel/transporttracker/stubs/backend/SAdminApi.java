// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the super admin's screens (licence packages, clients i.e. admins, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

import java.util.List;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;

class SAdminApi {
    private static final String[] PACKAGE_FIELDS = {"title", "cost", "duration", "max_schools", "max_suprevisors",
            "max_vehicles", "max_drivers", "max_parents", "max_students"};
    private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "gender", "nic_number", "email", "contact_1",
            "contact_2", "address", "latitude", "longitude"};

    static void register(Backend b) {
        Db db = b.db;

        // SAdminPackagesFragment: all of the super admin's packages; the wizard and the details screen: the active ones.
        b.get("lic/getpackagesforsadmin/{user_id}", r -> ok("lic_packages", db.rows("lic_packages", "s_admin_id", r.get("user_id"))));
        b.get("lic/getpackagesactiveforsadmin/{user_id}", r -> ok("lic_packages", db.rows("lic_packages", "s_admin_id", r.get("user_id"), "is_active", "1")));
        b.post("lic/newpackage", r -> {
            Map<String, String> pack = r.fields(PACKAGE_FIELDS);
            pack.put("s_admin_id", r.get("s_admin_id"));
            pack.put("is_active", "1");
            return inserted(db.insert("lic_packages", pack));
        });
        b.post("lic/updatepackage", r -> db.update("lic_packages", r.fields(PACKAGE_FIELDS), "package_id", r.get("package_id")) > 0 ? done() : fail("no such package"));
        b.post("lic/updatepackageactivation", r -> db.update("lic_packages", r.fields("is_active"), "package_id", r.get("package_id")) > 0 ? done() : fail("no such package"));

        // SAdminDashFragment reads the first item's counts (count_stdents as the model spells it).
        b.get("dc/getdashsummaryforsadmin/{user_id}", r -> {
            int schools = 0, students = 0, vehicles = 0;
            List<Map<String, Object>> admins = db.rows("dc_user_admin", "s_admin_id", r.get("user_id"));
            for (Map<String, Object> admin : admins) {
                String adminId = (String) admin.get("user_id");
                schools += Integer.parseInt(db.count("dc_schools", "admin_id", adminId));
                students += Integer.parseInt(db.count("dc_students", "admin_id", adminId));
                vehicles += Integer.parseInt(db.count("dc_vehicles", "admin_id", adminId));
            }
            return ok("dc_user_s_admin", List.of(map("count_users", String.valueOf(admins.size()), "count_schools", String.valueOf(schools),
                    "count_stdents", String.valueOf(students), "count_vehicles", String.valueOf(vehicles))));
        });
        // SAdminClientsFragment: every admin of the super admin, active or not, each with loc_users and, when it has
        // one, its package as an object.
        b.get("dc/getclientsallforsadmin/{user_id}", r -> {
            List<Map<String, Object>> admins = db.users("2", "s_admin_id", r.get("user_id"));
            for (Map<String, Object> admin : admins) {
                Map<String, Object> pack = db.one("lic_packages", "package_id", String.valueOf(admin.get("package_id")));
                if (pack != null) admin.put("lic_packages", pack);
            }
            return ok("dc_user_admin", admins);
        });
        // The wizard sends "null" for what was left empty: stored as "" ("0" for the coordinates).
        b.post("dc/newadmin", r -> {
            Map<String, String> admin = r.fields(PROFILE_FIELDS);
            admin.replaceAll((field, value) -> !value.equals("null") ? value : field.equals("latitude") || field.equals("longitude") ? "0" : "");
            admin.put("s_admin_id", r.get("s_admin_id"));
            admin.put("package_id", r.get("package_id"));
            String id = db.createUser("2", admin);
            return id == null ? duplicate() : inserted(id);
        });
        b.post("dc/updateadminprofilebysadmin", r -> {
            Map<String, String> admin = r.fields(PROFILE_FIELDS);
            admin.put("package_id", r.get("package_id"));
            return db.updateUser("2", r.get("user_id"), admin) ? done() : duplicate();
        });
        // Login refuses a deactivated admin (it checks the admin row's is_active).
        b.post("dc/updateadminactivation", r -> db.update("dc_user_admin", r.fields("is_active"), "user_id", r.get("user_id")) > 0 ? done() : fail("no such admin"));
        // SAdminProfileActivity rewrites its session keys itself on "1".
        b.post("dc/updatesadminprofile", r -> db.updateUser("1", r.get("user_id"), r.fields(PROFILE_FIELDS)) ? done() : duplicate());
    }
}
