// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the driver's screens (routes, trips, vehicle tracking, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.torrarel.transporttracker.stubs.backend.Backend.*;
import static com.torrarel.transporttracker.stubs.backend.Db.row;

class DriverApi {
    static void register(Backend b) {
        Db db = b.db;
        // DriverDashFragment: the driver's school (school_name, its address under "address"), vehicle and the
        // count of the vehicle's active students under stdCount; "0" when the driver has no school or vehicle.
        b.get("dc/getdashsummaryfordriver/{user_id}", r -> {
            Map<String, Object> driver = db.one("dc_user_drivers", "user_id", r.get("user_id"));
            Map<String, Object> school = driver == null ? null : db.one("dc_schools", "school_id", (String) driver.get("school_id"));
            Map<String, Object> vehicle = driver == null ? null : db.one("dc_vehicles", "vehicle_id", (String) driver.get("vehicle_id"));
            if (school == null || vehicle == null) return ok("dc_user_drivers", List.of());
            return ok("dc_user_drivers", List.of(map("user_id", driver.get("user_id"), "school_name", school.get("school_name"),
                    "address", school.get("address"), "vehicle_type", vehicle.get("vehicle_type"), "reg_number", vehicle.get("reg_number"),
                    "stdCount", db.count("dc_students", "vehicle_id", (String) vehicle.get("vehicle_id"), "is_active", "1"))));
        });
        // The route wizard: the active students of the driver's vehicle, each at its parent's address.
        b.get("dc/getstudentsforroutefordriver/{user_id}", r -> {
            Map<String, Object> driver = db.one("dc_user_drivers", "user_id", r.get("user_id"));
            List<Map<String, Object>> students = driver == null ? List.of() : db.rows("dc_students", "vehicle_id", (String) driver.get("vehicle_id"), "is_active", "1");
            students.forEach(student -> located(db, student));
            return ok("dc_students", students);
        });
        // A route of the driver (its vehicle and school from the driver's row) with its start and end.
        b.post("dc/newroutefromdriver", r -> {
            Map<String, Object> driver = db.one("dc_user_drivers", "user_id", r.get("user_id"));
            if (driver == null) return fail("no such driver");
            String id = db.insert("dc_routes", row("route_title", r.get("route_title"), "vehicle_id", (String) driver.get("vehicle_id"),
                    "driver_id", r.get("user_id"), "school_id", (String) driver.get("school_id"),
                    "time_start_approx", r.get("time_start_approx"), "time_end_approx", r.get("time_end_approx")));
            Map<String, String> location = r.fields("longitude_start", "latitude_start", "longitude_end", "latitude_end", "address_start", "address_end");
            location.put("route_id", id);
            db.insert("loc_routes", location);
            return inserted(id);
        });
        b.post("dc/newroutedetfromdriver", r -> inserted(db.insert("dc_route_details", r.fields("route_id", "student_id", "sorting_index", "time_pickup_approx"))));
        // The driver's routes, each with its stops in sorting order and its loc_routes as a list; "0" with none
        // (the dashboard then opens the route wizard).
        b.post("dc/getroutesfordriver", r -> {
            List<Map<String, Object>> routes = db.rows("dc_routes", "driver_id", r.get("user_id"));
            for (Map<String, Object> route : routes) {
                route.put("dc_route_details", stops(db, (String) route.get("route_id")));
                route.put("loc_routes", db.rows("loc_routes", "route_id", (String) route.get("route_id")));
            }
            return ok("dc_routes", routes);
        });
        // A trip in progress, with one "waiting" row per student of its route.
        b.post("dc/newtripfromdriver", r -> {
            String id = db.insert("dc_trips", row("route_id", r.get("route_id"), "time_start", time(r.get("time_start")), "time_end", "0", "status", "in progress"));
            for (Map<String, Object> stop : stops(db, r.get("route_id"))) {
                db.insert("dc_trip_details", row("trip_id", id, "student_id", (String) stop.get("student_id"), "status", "waiting", "time_pickup", "0", "time_drop", "0"));
            }
            return inserted(id);
        });
        b.get("dc/getactivetripsfordriver/{user_id}", r -> {
            List<Map<String, Object>> trips = new ArrayList<>();
            for (Map<String, Object> trip : trips(db, r.get("user_id"), "in progress")) trips.add(tripView(db, trip, null));
            return ok("dc_trips", trips);
        });
        // TripStudentsAdapter: the student's status on the trip; a pick-up keeps its time.
        b.post("dc/changestudentstat", r -> {
            Map<String, String> change = r.fields("status");
            if (r.get("status").equals("picked up")) change.put("time_pickup", Db.now());
            if (db.update("dc_trip_details", change, "trip_id", r.get("trip_id"), "student_id", r.get("student_id")) == 0) {
                change.putAll(r.fields("trip_id", "student_id"));
                db.insert("dc_trip_details", change);
            }
            return done();
        });
        b.post("dc/finishtrip", r -> db.update("dc_trips", row("time_end", time(r.get("time_end")), "status", "completed"), "trip_id", r.get("trip_id")) == 0
                ? fail("no such trip") : done());
        b.get("dc/gethistoryfordriver/{user_id}", r -> {
            List<Map<String, Object>> trips = trips(db, r.get("user_id"), "completed");
            trips.forEach(trip -> withRoute(db, trip));
            return ok("dc_trips", trips);
        });
        b.post("dc/newvehicletrackfromdriver", r -> inserted(db.insert("loc_vehicle_tracking", r.fields("vehicle_id", "driver_id", "longitude", "latitude"))));
        b.post("dc/updatedriverprofile", r -> db.updateUser("4", r.get("user_id"), r.fields("first_name", "last_name", "gender", "nic_number",
                "email", "contact_1", "contact_2", "address", "latitude", "longitude")) ? done() : duplicate());
    }

    /** The app sends times unpadded ("2024-3-5 9:4:7"); they are kept as "2024-03-05 09:04:07", as the history cards read them. */
    static String time(String sent) {
        try {
            return LocalDateTime.parse(sent, DateTimeFormatter.ofPattern("u-M-d H:m:s")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (DateTimeParseException e) {
            return sent;
        }
    }

    /** The student with its parent's (the father's, else the mother's) address, latitude and longitude. */
    static Map<String, Object> located(Db db, Map<String, Object> student) {
        Map<String, Object> parent = db.one("dc_user_parents", "user_id", (String) student.get("father_id"));
        if (parent == null) parent = db.one("dc_user_parents", "user_id", (String) student.get("mother_id"));
        Map<?, ?> location = parent == null ? Map.of() : (Map<?, ?>) db.withLoc("5", parent).get("loc_users");
        student.put("address", parent == null ? "0" : parent.get("address"));
        student.put("latitude", location.containsKey("latitude") ? location.get("latitude") : "0");
        student.put("longitude", location.containsKey("longitude") ? location.get("longitude") : "0");
        return student;
    }

    /** The route's details in sorting order, each with its student's names and location. */
    static List<Map<String, Object>> stops(Db db, String routeId) {
        List<Map<String, Object>> stops = db.rows("dc_route_details", "route_id", routeId);
        stops.sort(Comparator.comparingInt(stop -> Integer.parseInt((String) stop.get("sorting_index"))));
        for (Map<String, Object> stop : stops) {
            Map<String, Object> student = db.one("dc_students", "student_id", (String) stop.get("student_id"));
            if (student == null) continue;
            located(db, student);
            for (String key : List.of("first_name", "last_name", "address", "latitude", "longitude")) stop.put(key, student.get(key));
        }
        return stops;
    }

    /** The trips of the driver's routes with this status, newest first. */
    static List<Map<String, Object>> trips(Db db, String driverId, String status) {
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Map<String, Object> route : db.rows("dc_routes", "driver_id", driverId)) trips.addAll(db.rows("dc_trips", "route_id", (String) route.get("route_id"), "status", status));
        return newestFirst(trips);
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> trips) {
        trips.sort(Comparator.comparingInt((Map<String, Object> trip) -> Integer.parseInt((String) trip.get("trip_id"))).reversed());
        return trips;
    }

    /**
     * A running trip as the trip views read it: its route's title, its route's start and end as one loc_routes
     * object, and in dc_trip_details the students (all, or only those in {@code students}) in route order with
     * names, address, coordinates and time_pickup (the pick-up time, else the route's approximate one).
     */
    static Map<String, Object> tripView(Db db, Map<String, Object> trip, Set<String> students) {
        String routeId = (String) trip.get("route_id");
        Map<String, Object> route = db.one("dc_routes", "route_id", routeId);
        Map<String, Object> location = db.one("loc_routes", "route_id", routeId);
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> stop : stops(db, routeId)) {
            Map<String, Object> detail = db.one("dc_trip_details", "trip_id", (String) trip.get("trip_id"), "student_id", (String) stop.get("student_id"));
            if (detail == null || (students != null && !students.contains(stop.get("student_id")))) continue;
            for (String key : List.of("first_name", "last_name", "address", "latitude", "longitude")) detail.put(key, stop.get(key));
            if ("0".equals(detail.get("time_pickup"))) detail.put("time_pickup", stop.get("time_pickup_approx"));
            details.add(detail);
        }
        trip.put("route_title", route == null ? "" : route.get("route_title"));
        trip.put("loc_routes", location == null ? new LinkedHashMap<>() : location);
        trip.put("dc_trip_details", details);
        return trip;
    }

    /** A finished trip as the history cards read it: dc_routes a list of its route, with loc_routes a list. */
    static Map<String, Object> withRoute(Db db, Map<String, Object> trip) {
        List<Map<String, Object>> routes = db.rows("dc_routes", "route_id", (String) trip.get("route_id"));
        routes.forEach(route -> route.put("loc_routes", db.rows("loc_routes", "route_id", (String) route.get("route_id"))));
        trip.put("dc_routes", routes);
        return trip;
    }
}
