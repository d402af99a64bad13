// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the supervisor's parents and students.
package com.torrarel.transporttracker.stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;

class SupervisorParentsApi {
    static void register(Backend b) {
        Db db = b.db;
        // SupervisorParentFragment: every parent of the supervisor's admin and school, with loc_users as an object.
        b.get("dc/getparentsforsupervisor/{user_id}", r -> ok("dc_user_parents", db.users("5", scope(db, r.get("user_id")))));
        // SupervisorStudentWizParentsFragment: the active ones, split there by gender into fathers and mothers.
        b.get("dc/getparentsactiveforsupervisor/{user_id}", r -> ok("dc_user_parents", db.users("5", scope(db, r.get("user_id"), "is_active", "1"))));
        // The parent's login is created with it (NIC without dashes, "123456"); admin and school are the supervisor's.
        b.post("dc/newparentbysupervisor", r -> {
            Map<String, String> parent = r.fields("first_name", "last_name", "gender", "nic_number", "email", "contact_1", "contact_2", "address", "latitude", "longitude");
            String[] scope = scope(db, r.get("user_id"));
            parent.put(scope[0], scope[1]);
            parent.put(scope[2], scope[3]);
            parent.put("pic", "0");
            String id = db.createUser("5", parent);
            return id == null ? duplicate() : inserted(id);
        });
        b.post("dc/updateparentprofile", r -> db.updateUser("5", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number", "email",
                "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
        // A deactivated parent can't log in (AuthApi refuses an inactive role row) and leaves the active list.
        b.post("dc/updateparentactivation", r -> db.update("dc_user_parents", r.fields("is_active"), "user_id", r.get("user_id")) == 0 ? fail("no such parent") : done());
        // SupervisorStudentFragment: each student with its school's name and its father and mother under dc_user_parents.
        b.get("dc/getstudentsforsupervisor/{user_id}", r -> {
            List<Map<String, Object>> students = db.rows("dc_students", scope(db, r.get("user_id")));
            for (Map<String, Object> student : students) {
                Map<String, Object> school = db.one("dc_schools", "school_id", (String) student.get("school_id"));
                student.put("school_name", school == null ? "" : school.get("school_name"));
                List<Map<String, Object>> parents = new ArrayList<>(db.users("5", "user_id", (String) student.get("father_id")));
                parents.addAll(db.users("5", "user_id", (String) student.get("mother_id")));
                student.put("dc_user_parents", parents);
            }
            return ok("dc_students", students);
        });
        // Retrofit leaves out a mother_id or vehicle_id that wasn't picked: stored as "0" (none).
        b.post("dc/newstudent", r -> {
            Map<String, String> student = r.fields("vehicle_id", "father_id", "mother_id", "first_name", "last_name", "gender");
            String[] scope = scope(db, r.get("user_id"));
            student.put(scope[0], scope[1]);
            student.put(scope[2], scope[3]);
            student.put("is_active", "1");
            student.put("pic", "0");
            return inserted(db.insert("dc_students", student));
        });
        b.post("dc/updatestudentactivation", r -> db.update("dc_students", r.fields("is_active"), "student_id", r.get("student_id")) == 0 ? fail("no such student") : done());
        // SupervisorStudentWizParentsFragment: the active vehicles of the supervisor's school.
        b.get("dc/getvehiclesactiveforsupervisor/{user_id}", r -> ok("dc_vehicles", db.rows("dc_vehicles", "school_id", scope(db, r.get("user_id"))[3], "is_active", "1")));
    }

    /** admin_id and school_id of supervisor supervisorId as column/value pairs, then the given pairs ("" when there's no such supervisor, matching nothing). */
    private static String[] scope(Db db, String supervisorId, String... more) {
        Map<String, Object> supervisor = db.one("dc_user_supervisors", "user_id", supervisorId);
        List<String> pairs = new ArrayList<>(List.of("admin_id", supervisor == null ? "" : (String) supervisor.get("admin_id"),
                "school_id", supervisor == null ? "" : (String) supervisor.get("school_id")));
        pairs.addAll(List.of(more));
        return pairs.toArray(new String[0]);
    }
}
