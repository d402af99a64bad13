// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the parent's screens (active trips, history, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;

class ParentApi {
    static void register(Backend b) {
        Db db = b.db;
        // ParentDashFragment: the trips in progress that carry one of the parent's children, newest first, each
        // holding only those children in dc_trip_details; "1" only with at least one trip.
        b.get("dc/getactivetripsforparent/{user_id}", r -> {
            Set<String> children = children(db, r.get("user_id"));
            List<Map<String, Object>> trips = new ArrayList<>();
            for (Map<String, Object> trip : DriverApi.newestFirst(db.rows("dc_trips", "status", "in progress"))) {
                DriverApi.tripView(db, trip, children);
                if (!((List<?>) trip.get("dc_trip_details")).isEmpty()) trips.add(trip);
            }
            return ok("dc_trips", trips);
        });
        // ParentHistoryFragment: the finished trips of the parent's children, newest first.
        b.get("dc/gethistoryforparent/{user_id}", r -> {
            Set<String> children = children(db, r.get("user_id"));
            List<Map<String, Object>> trips = new ArrayList<>();
            for (Map<String, Object> trip : DriverApi.newestFirst(db.rows("dc_trips", "status", "completed"))) {
                for (Map<String, Object> detail : db.rows("dc_trip_details", "trip_id", (String) trip.get("trip_id"))) {
                    if (children.contains(detail.get("student_id"))) {
                        trips.add(DriverApi.withRoute(db, trip));
                        break;
                    }
                }
            }
            return ok("dc_trips", trips);
        });
        b.post("dc/updateparentprofile", r -> db.updateUser("5", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number",
                "email", "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
    }

    /** The ids of the students whose father or mother the parent is. */
    static Set<String> children(Db db, String parentId) {
        Set<String> children = new HashSet<>();
        for (Map<String, Object> student : db.rows("dc_students", "father_id", parentId)) children.add((String) student.get("student_id"));
        for (Map<String, Object> student : db.rows("dc_students", "mother_id", parentId)) children.add((String) student.get("student_id"));
        return children;
    }
}
