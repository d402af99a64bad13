/*
 * Drives the driver's screens under Robolectric. world seeds a full set of rows around one
 * vehicle, and route adds a stored route. The tests then log in as the driver and walk through
 * route creation, trip start, status changes, location tracking, history and the profile, checking
 * both the views and the stored rows. Some preconditions are set over HTTP with post, which sends
 * form bodies to the port returned by Backend.start(). One test points the app at a separate local
 * server and calls Backend.start() again afterwards. Screens load in the background, so checks
 * follow waitFor, waitForToast or the confirm that triggers the work.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.confirm;
import static com.torrarel.transporttracker.TestSupport.changePassword;
import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.grantLocation;
import static com.torrarel.transporttracker.TestSupport.item;
import static com.torrarel.transporttracker.TestSupport.latestDialogWith;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.openDrawerItem;
import static com.torrarel.transporttracker.TestSupport.page;
import static com.torrarel.transporttracker.TestSupport.pickAddress;
import static com.torrarel.transporttracker.TestSupport.saveProfile;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.TestSupport.waitForToast;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torrarel.transporttracker.Activities.DriverDashDrawerActivity;
import com.torrarel.transporttracker.Activities.DriverProfileActivity;
import com.torrarel.transporttracker.Activities.DriverRouteCreateWizActivity;
import com.torrarel.transporttracker.Activities.DriverTripCreateWizActivity;
import com.torrarel.transporttracker.Activities.DriverTripViewActivity;
import com.torrarel.transporttracker.Fragments.DriverRouteWizOneFragment;
import com.torrarel.transporttracker.Fragments.DriverRouteWizThreeFragment;
import com.torrarel.transporttracker.Fragments.DriverRouteWizTwoFragment;
import com.torrarel.transporttracker.Fragments.DriverTripWizOneFragment;
import com.torrarel.transporttracker.Fragments.DriverTripWizTwoFragment;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.Utils.DragSortRecylerview.ItemTouchHelperAdapter;
import com.torrarel.transporttracker.Utils.DragSortRecylerview.SimpleItemTouchHelperCallback;
import com.torrarel.transporttracker.Utils.LocTracker.BgLocationUpdService;
import com.torrarel.transporttracker.stubs.backend.Backend;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The driver's jobs, from the driver's dashboard against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    /** Numbers for NICs, emails and plates no other test of this JVM uses. */
    private static int serial = new Random().nextInt(4_000_000);

    /**
     * A driver's world: admin, school, supervisor, vehicle, the driver, and on the vehicle Sara (whose father
     * is Tariq), Omar (whose mother is Hina) and Zain (Tariq's, no longer active). ParentTest starts from it too.
     */
    static final class World {
        /**
         * Each field holds a row id from the inserts, with three exceptions. driverNic and
         * fatherNic hold the generated NICs for logging in, and serial holds the number that tags
         * the school name, the plate and the route title.
         */
        String admin, school, vehicle, driver, driverNic, father, fatherNic, mother, sara, omar, serial;
    }

    /**
     * Called for every created person.
     */
    static String nic() {
        // Incremented before use, so each call gives a new number. person reads the same updated
        // value for the email and phone built after it.
        serial++;
        // With serial at 1233 this gives "44104-0001234-4". %07d keeps the middle part at seven
        // digits while serial stays below ten million, which a random start below four million
        // leaves room for.
        return String.format("44104-%07d-%d", serial, serial % 10);
    }

    static World world() {
        Db db = db();
        World w = new World();
        // One number per world, taken before any person is created. It tags the school name, the
        // plate and, through route, the route title, so tests can tell their rows from those of
        // earlier worlds.
        w.serial = String.valueOf(++serial);
        // The admin's id owns every other row of the world.
        w.admin = db.createUser("2", person("Amna", "Khan", "Female", "Saddar, Karachi", "24.85", "67.02"));
        w.school = db.insert("dc_schools", row("admin_id", w.admin, "school_name", "Beacon School " + w.serial,
                "address", "Gulshan Block 5, Karachi", "contact_1", "02134567890", "contact_2", "0", "is_active", "1"));
        db.insert("loc_schools", row("school_id", w.school, "latitude", "24.92", "longitude", "67.09"));
        Map<String, String> supervisor = person("Sana", "Ali", "Female", "Gulshan, Karachi", "24.92", "67.09");
        supervisor.put("admin_id", w.admin);
        supervisor.put("school_id", w.school);
        // The supervisor is created for the world's school; no test keeps a reference to it.
        db.createUser("3", supervisor);
        // Inserted with driver_id "0" because the driver does not exist yet.
        w.vehicle = db.insert("dc_vehicles", row("admin_id", w.admin, "school_id", w.school, "driver_id", "0",
                "vehicle_type", "hiroof", "reg_number", "KHI-" + w.serial, "is_active", "1"));
        Map<String, String> driver = person("Bilal", "Ahmed", "Male", "Malir, Karachi", "24.89", "67.20");
        driver.putAll(row("admin_id", w.admin, "school_id", w.school, "vehicle_id", w.vehicle));
        w.driverNic = driver.get("nic_number");
        // The driver (label "4") needs the vehicle id, so it is created after the vehicle.
        w.driver = db.createUser("4", driver);
        // Only now can the vehicle point back at its driver.
        db.update("dc_vehicles", row("driver_id", w.driver), "vehicle_id", w.vehicle);
        // Parents are label "5" users; the father's NIC is kept so he can log in.
        Map<String, String> father = parent(w, "Tariq", "Male", "House 1, Block A, Gulshan", "24.901", "67.051");
        w.fatherNic = father.get("nic_number");
        w.father = db.createUser("5", father);
        w.mother = db.createUser("5", parent(w, "Hina", "Female", "House 2, Block B, Gulshan", "24.912", "67.062"));
        // The first student has the father set and mother_id "0"; the second has only the mother.
        w.sara = db.insert("dc_students", student(w, w.father, "0", "Sara", "Female", "1"));
        w.omar = db.insert("dc_students", student(w, "0", w.mother, "Omar", "Male", "1"));
        // The third student is inactive, so the driver's screens count and list only the first
        // two.
        db.insert("dc_students", student(w, w.father, "0", "Zain", "Male", "0"));
        return w;
    }

    static Map<String, String> person(String first, String last, String gender, String address, String latitude, String longitude) {
        // nic() runs before the email and contact are built, so all three share the new serial.
        // The contact is "0300" plus a seven-digit number starting at 1000000: serial 1234 gives
        // "03001001234".
        return row("first_name", first, "last_name", last, "gender", gender, "nic_number", nic(), "email", first.toLowerCase() + serial + "@tt.pk",
                "contact_1", "0300" + (1000000 + serial % 9000000), "contact_2", "0", "address", address, "latitude", latitude, "longitude", longitude);
    }

    static Map<String, String> parent(World w, String first, String gender, String address, String latitude, String longitude) {
        // Parents share one last name with the students and belong to the world's admin and
        // school.
        Map<String, String> parent = person(first, "Iqbal", gender, address, latitude, longitude);
        parent.putAll(row("admin_id", w.admin, "school_id", w.school));
        return parent;
    }

    static Map<String, String> student(World w, String father, String mother, String first, String gender, String active) {
        // Every student rides the world's vehicle; the active flag decides whether the driver's
        // screens include it.
        return row("admin_id", w.admin, "school_id", w.school, "vehicle_id", w.vehicle, "father_id", father, "mother_id", mother,
                "first_name", first, "last_name", "Iqbal", "gender", gender, "is_active", active, "pic", "0");
    }

    /** A route of the driver picking up Omar first, then Sara. */
    static String route(World w) {
        Db db = db();
        // The approximate times are what the start-trip dialog shows, with the start shown as
        // "07:00:00".
        String route = db.insert("dc_routes", row("route_title", "Morning " + w.serial, "vehicle_id", w.vehicle, "driver_id", w.driver,
                "school_id", w.school, "time_start_approx", "2024-03-05 07:00:00", "time_end_approx", "2024-03-05 08:00:00"));
        // The start and end addresses and coordinates feed the start-trip dialog and the history
        // card.
        db.insert("loc_routes", row("route_id", route, "longitude_start", "67.2", "latitude_start", "24.89",
                "longitude_end", "67.09", "latitude_end", "24.92", "address_start", "Malir Depot", "address_end", "Beacon School"));
        // The first-inserted student gets sorting_index 2 and the second gets 1, so the stop order
        // is the reverse of insertion and the trip view lists the second-inserted student first.
        db.insert("dc_route_details", row("route_id", route, "student_id", w.sara, "sorting_index", "2", "time_pickup_approx", "0"));
        db.insert("dc_route_details", row("route_id", route, "student_id", w.omar, "sorting_index", "1", "time_pickup_approx", "0"));
        return route;
    }

    /** A plain form POST to the backend stand-in, as the driver's app sends it; returns the JSON answer. */
    static String post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are read two at a time, with '&' only between them: ("a", "b c", "d", "e") gives
        // "a=b+c&d=e". An odd count throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        // The port comes from Backend.start().
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.start().port + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request. An HTTP error status makes getInputStream
        // throw an IOException instead of returning the body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String startTrip(String route, String timeStart) throws IOException {
        // The reply is parsed into Trips and only lastInsertedId, the new trip's id, is returned.
        // timeStart is sent as given, unpadded.
        return new Gson().fromJson(post("dc/newtripfromdriver", "route_id", route, "time_start", timeStart), Trips.class).getLastInsertedId();
    }

    /** Sets a student's status on the trip through its card's status dialog. */
    static void markStudent(RecyclerView students, int position, int statusButton) {
        // The status dialog is the latest one that holds the status radio group.
        item(students, position).findViewById(R.id.imgbtn_go).performClick();
        ((RadioButton) latestDialogWith(R.id.radgrp_stat).findViewById(statusButton)).setChecked(true);
        confirm();
        waitForToast("status updated");
        // Clearing the toasts makes the next call wait for its own toast instead of matching this
        // one.
        ShadowToast.reset();
    }


    static String status(String trip, String student) {
        return (String) db().one("dc_trip_details", "trip_id", trip, "student_id", student).get("status");
    }

    static DriverDashDrawerActivity loginDriver(World w) {
        // "123456" is the password every created user is expected to log in with.
        return login(w.driverNic, "123456", DriverDashDrawerActivity.class);
    }

    /** Presses Start Trip and waits for the start-trip dialog (the driver's routes). */
    static Dialog startTripDialog(DriverDashDrawerActivity dash) {
        // With a route stored and no trip running, Start Trip opens this dialog. Without routes it
        // opens the route wizard, and with a running trip it opens the trip view.
        dash.findViewById(R.id.btn_startTrip).performClick();
        return latestDialogWith(R.id.spnnr_route);
    }

    @Test
    public void dashboardShowsSchoolVehicleAndActiveStudentCount() {
        World w = world();
        DriverDashDrawerActivity dash = loginDriver(w);
        waitFor(() -> text(dash, R.id.txtvw_schoolname).equals("Beacon School " + w.serial));
        assertEquals("Gulshan Block 5, Karachi", text(dash, R.id.txtvw_schooladdr));
        assertEquals("hiroof", text(dash, R.id.txtvw_vehicletype));
        assertEquals("KHI-" + w.serial, text(dash, R.id.txtvw_regnum));
        // The inactive third student is not counted, so the count is two, padded to three digits.
        assertEquals("002", text(dash, R.id.txtvw_studentCount));
    }

    /** Opens the route wizard from Start Trip, fills its first step ("Morning Run", 07:00 to 08:15) and waits for the two students. */
    static DriverRouteCreateWizActivity routeWizardAtItsStudents(DriverDashDrawerActivity dash) {
        // No route exists in this world, so Start Trip opens the route wizard.
        dash.findViewById(R.id.btn_startTrip).performClick();
        DriverRouteCreateWizActivity wiz = next(dash, DriverRouteCreateWizActivity.class);
        View one = page(wiz, DriverRouteWizOneFragment.class);
        type(one, R.id.edtxt_title, "Morning Run");
        pickTime(one, R.id.btn_stime, 7, 0);
        pickTime(one, R.id.btn_etime, 8, 15);
        one.findViewById(R.id.btn_next).performClick();
        RecyclerView students = page(wiz, DriverRouteWizTwoFragment.class).findViewById(R.id.rclrvw_std_route_point);
        // Only the two active students are loaded, in the background, so the wait targets exactly
        // two.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        return wiz;
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for both students' cards in the wizard's list
    public void withoutRouteStartTripCreatesOneInTheWizardKeepingTheDraggedOrder() {
        World w = world();
        grantLocation();
        DriverDashDrawerActivity dash = loginDriver(w);
        DriverRouteCreateWizActivity wiz = routeWizardAtItsStudents(dash);

        View two = page(wiz, DriverRouteWizTwoFragment.class);
        RecyclerView students = two.findViewById(R.id.rclrvw_std_route_point);
        // Before the drag, the students are listed in insertion order.
        assertEquals("Sara Iqbal", text(item(students, 0), R.id.txtvw_name));
        assertEquals("House 1, Block A, Gulshan", text(item(students, 0), R.id.txtvw_address));
        pickAddress(wiz, two.findViewById(R.id.route_start), "Malir Depot", 24.89, 67.2);
        pickAddress(wiz, two.findViewById(R.id.route_end), "Beacon School", 24.92, 67.09);
        assertEquals("Malir Depot", text(two.findViewById(R.id.route_start), R.id.txtvw_address));
        // the driver drags Omar above Sara
        View sara = item(students, 0), omar = item(students, 1);
        // onMove is called the way dragging row 1 onto row 0 would call it, which puts the second
        // student first.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) students.getAdapter())
                .onMove(students, students.getChildViewHolder(omar), students.getChildViewHolder(sara));
        two.findViewById(R.id.btn_next).performClick();

        View three = page(wiz, DriverRouteWizThreeFragment.class);
        assertEquals("Morning Run", text(three, R.id.txtvw_route_title));
        assertEquals("2 Student(s)", text(three, R.id.txtvw_stdcount));
        three.findViewById(R.id.btn_create).performClick();
        waitFor(wiz::isFinishing);
        assertEquals("Route created successfully", ShadowToast.getTextOfLatestToast());

        Map<String, Object> route = db().one("dc_routes", "driver_id", w.driver);
        assertEquals("Morning Run", route.get("route_title"));
        assertEquals(w.vehicle, route.get("vehicle_id"));
        // Only the time part of the stored start is compared.
        assertTrue(((String) route.get("time_start_approx")).endsWith(" 07:00:00"));
        Map<String, Object> location = db().one("loc_routes", "route_id", (String) route.get("route_id"));
        assertEquals("24.89", location.get("latitude_start"));
        assertEquals("67.2", location.get("longitude_start"));
        assertEquals("Beacon School", location.get("address_end"));
        // The dragged order becomes the stored sorting_index: the moved student gets 1 and the
        // other gets 2.
        assertEquals("1", db().one("dc_route_details", "route_id", (String) route.get("route_id"), "student_id", w.omar).get("sorting_index"));
        assertEquals("2", db().one("dc_route_details", "route_id", (String) route.get("route_id"), "student_id", w.sara).get("sorting_index"));

        // back on the dashboard the start-trip dialog offers the new route
        shadowOf(dash).receiveResult(wiz.getIntent(), shadowOf(wiz).getResultCode(), null);
        Spinner routes = latestDialogWith(R.id.spnnr_route).findViewById(R.id.spnnr_route);
        assertEquals("Morning Run", routes.getItemAtPosition(0));
    }

    @Test
    public void routeWizardWhoseStopIsRefusedClosesItsProgressAndStaysOpen() throws IOException {
        World w = world();
        grantLocation();
        DriverRouteCreateWizActivity wiz = routeWizardAtItsStudents(loginDriver(w));
        View two = page(wiz, DriverRouteWizTwoFragment.class);
        pickAddress(wiz, two.findViewById(R.id.route_start), "Beacon School", 24.92, 67.09);
        pickAddress(wiz, two.findViewById(R.id.route_end), "Malir Depot", 24.89, 67.2);
        two.findViewById(R.id.btn_next).performClick();

        // a server that takes the route but refuses each of its stops
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Only requests whose path ends with the route endpoint succeed, so the route is
            // created and every later request fails.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/newroutefromdriver")
                    ? "{\"success\":\"1\",\"message\":\"inserted\",\"lastInsertedId\":\"1\"}"
                    : "{\"success\":\"0\",\"message\":\"refused\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The create press below is expected to reach this server through this property.
        System.setProperty("transporttracker.api_url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            page(wiz, DriverRouteWizThreeFragment.class).findViewById(R.id.btn_create).performClick();
            // Taken right after the press, so it is the progress dialog the create shows.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitForToast("unable to create route det");
            // A refused stop must close that progress dialog and leave the wizard open.
            assertFalse(progress.isShowing());
            assertFalse(wiz.isFinishing());
        } finally {
            // Runs even when an assertion fails, and Backend.start() is called again before the
            // next test.
            refusing.stop(0);
            Backend.start();
        }
    }

    @Test
    public void startTripFromARouteThenMarkStudentsAndFinish() {
        World w = world();
        String route = route(w);
        grantLocation();
        DriverDashDrawerActivity dash = loginDriver(w);
        Dialog start = startTripDialog(dash);
        // The start address is shown with a trailing space.
        assertEquals("Malir Depot ", text(start, R.id.txtvw_addr_s));
        assertEquals("07:00:00", text(start, R.id.txtvw_time_s));
        start.findViewById(R.id.btn_next).performClick();
        // Confirming the chosen route creates the trip and opens the trip view.
        confirm();
        DriverTripViewActivity trip = next(dash, DriverTripViewActivity.class);
        assertEquals("new Trip created", ShadowToast.getTextOfLatestToast());
        // Starting the trip also starts the location tracking service.
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(trip).getNextStartedService().getComponent().getClassName());

        Map<String, Object> stored = db().one("dc_trips", "route_id", route);
        String tripId = (String) stored.get("trip_id");
        assertEquals("in progress", stored.get("status"));
        // Each stop of a new trip starts as "waiting".
        assertEquals("waiting", status(tripId, w.omar));
        assertEquals("Morning " + w.serial, text(trip, R.id.txtvw_route_title));
        RecyclerView students = trip.findViewById(R.id.rclrvw_student);
        // Stop order follows sorting_index, so the student with index 1 is row 0.
        assertEquals("Omar Iqbal", text(item(students, 0), R.id.txtvw_name));
        assertEquals("02", text(trip, R.id.txtvw_remaining));

        // Row 0 is picked up and row 1 absent, which gives picked 1, absent 1, remaining 0, and
        // total still 2.
        markStudent(students, 0, R.id.radbtn_stat_pickedup);
        markStudent(students, 1, R.id.radbtn_stat_absent);
        assertEquals("picked up", text(item(students, 0), R.id.txtvw_status));
        assertEquals("02", text(trip, R.id.txtvw_total));
        assertEquals("01", text(trip, R.id.txtvw_picked));
        assertEquals("01", text(trip, R.id.txtvw_absent));
        assertEquals("00", text(trip, R.id.txtvw_remaining));
        assertEquals("picked up", status(tripId, w.omar));
        assertEquals("absent", status(tripId, w.sara));
        // Picking up writes a pickup time in place of "0".
        assertTrue(!"0".equals(db().one("dc_trip_details", "trip_id", tripId, "student_id", w.omar).get("time_pickup")));

        trip.findViewById(R.id.btn_finish_trip).performClick();
        confirm();
        // Finishing returns to a new dashboard and stops the tracking service.
        DriverDashDrawerActivity back = next(trip, DriverDashDrawerActivity.class);
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(trip).getNextStoppedService().getComponent().getClassName());
        stored = db().one("dc_trips", "trip_id", tripId);
        assertEquals("completed", stored.get("status"));
        // The end time is stored as a full timestamp with fixed-width fields.
        assertTrue(((String) stored.get("time_end")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // the finished trip has left the active trips: Start Trip offers the routes again
        startTripDialog(back);
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void startTripWhileOneRunsReopensItAndTracksEachFixUntilFinishAndLogout() throws IOException {
        World w = world();
        // The trip is started over HTTP before the driver logs in, with an unpadded start time.
        String tripId = startTrip(route(w), "2024-3-5 7:4:9");
        // One student is already picked up, so the reopened view must show that status.
        post("dc/changestudentstat", "trip_id", tripId, "student_id", w.omar, "status", "picked up");
        grantLocation();
        DriverDashDrawerActivity dash = loginDriver(w);
        // With a trip running, Start Trip goes straight to the trip view.
        dash.findViewById(R.id.btn_startTrip).performClick();
        DriverTripViewActivity trip = next(dash, DriverTripViewActivity.class);
        assertEquals("Morning " + w.serial, text(trip, R.id.txtvw_route_title));
        // The date is shown as day-month-year, zero-padded, although the start was sent unpadded.
        assertEquals("05-03-2024", text(trip, R.id.txtvw_date));
        assertEquals("picked up", text(item(trip.findViewById(R.id.rclrvw_student), 0), R.id.txtvw_status));
        assertEquals("01", text(trip, R.id.txtvw_picked));

        // the tracking service the trip view started posts each location fix
        Intent tracking = shadowOf(trip).getNextStartedService();
        // The service is built from the intent the trip view started and run by hand, because
        // Robolectric does not run started services on its own.
        ServiceController<BgLocationUpdService> service = Robolectric.buildService(BgLocationUpdService.class, tracking).create().startCommand(0, 1);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated GPS fix has to reach the service's listener and be posted.
        shadowOf(locations).simulateLocation(fix(24.8612, 67.0102));
        // The post happens in the background, so the test waits for the tracking row.
        waitFor(() -> db().one("loc_vehicle_tracking", "driver_id", w.driver) != null);
        Map<String, Object> track = db().one("loc_vehicle_tracking", "driver_id", w.driver);
        assertEquals("24.8612", track.get("latitude"));
        assertEquals("67.0102", track.get("longitude"));
        // The tracking row carries the vehicle as well as the driver.
        assertEquals(w.vehicle, track.get("vehicle_id"));

        trip.findViewById(R.id.btn_finish_trip).performClick();
        confirm();
        DriverDashDrawerActivity back = next(trip, DriverDashDrawerActivity.class);
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(trip).getNextStoppedService().getComponent().getClassName());
        // Destroying the service must remove its location listener, leaving none registered.
        service.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // Logging out stops the tracking service again.
        openDrawerItem(back, R.id.nav_logout);
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(back).getNextStoppedService().getComponent().getClassName());
    }

    static Location fix(double latitude, double longitude) {
        // Uses the GPS provider and stamps the fix with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void historyListsTheFinishedTripsOnly() throws IOException {
        World w = world();
        String route = route(w);
        // The first trip is started and at once finished over HTTP. The second stays running and
        // must not appear in history.
        post("dc/finishtrip", "time_end", "2024-3-5 8:15:0", "trip_id", startTrip(route, "2024-3-5 7:4:9"));
        startTrip(route, "2024-3-6 7:0:0");
        DriverDashDrawerActivity dash = loginDriver(w);
        assertHistoryShowsOnlyTheFinishedTrip(dash, w);
    }

    /**
     * Opens History from the drawer and checks it lists one trip: w's route, finished today from 07:04 to 08:15.
     * ParentTest checks the parent's history with it too.
     */
    static void assertHistoryShowsOnlyTheFinishedTrip(Activity dash, World w) {
        openDrawerItem(dash, R.id.nav_history);
        RecyclerView history = dash.findViewById(R.id.rclrvw_history);
        // The list has an adapter only once its data has loaded.
        waitFor(() -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getItemCount());
        View card = item(history, 0);
        // The expected date is today's, formatted at assertion time in the default locale and time
        // zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(card, R.id.txtvw_van_title));
        // Times are shown as zero-padded hours and minutes, so the unpadded start becomes "07:04".
        assertEquals("07:04", text(card, R.id.txtvw_stime));
        assertEquals("08:15", text(card, R.id.txtvw_etime));
        assertEquals("Morning " + w.serial, text(card, R.id.txtvw_route_title));
        // Start and end addresses come from the route's location row.
        assertEquals("Malir Depot", text(card, R.id.txtvw_saddr));
        assertEquals("Beacon School", text(card, R.id.txtvw_eaddr));
    }

    @Test
    public void profileChangesPasswordAndSavesNameAndAddress() {
        World w = world();
        grantLocation();
        DriverDashDrawerActivity dash = loginDriver(w);
        openDrawerItem(dash, R.id.nav_sett);
        DriverProfileActivity profile = next(dash, DriverProfileActivity.class);

        // changePassword runs the change-password dialog with the new value.
        changePassword(profile, "driving2024");
        assertEquals(Db.hash("driving2024"), db().one("auth_access", "user_id", w.driver, "label_id", "4").get("pass"));

        type(profile, R.id.edtxt_fname, "Bilal Hussain");
        pickAddress(profile, profile.findViewById(R.id.lnlt_address), "Model Colony, Malir", 24.8987, 67.1901);
        assertEquals("Model Colony, Malir", text(profile, R.id.txtvw_address));
        // The save is expected to rewrite the profile row, the location row and the session, all
        // checked below.
        saveProfile(profile);
        Map<String, Object> stored = db().one("dc_user_drivers", "user_id", w.driver);
        assertEquals("Bilal Hussain", stored.get("first_name"));
        assertEquals("Model Colony, Malir", stored.get("address"));
        assertEquals("24.8987", db().one("loc_users", "user_id", w.driver, "label_id", "4").get("latitude"));
        assertEquals("Bilal Hussain", session(R.string.TAG_FIRST_NAME));

        // Handing a result back refreshes the header with the edited first name followed by the
        // unchanged last name.
        shadowOf(dash).receiveResult(profile.getIntent(), Activity.RESULT_CANCELED, null);
        TextView name = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txtvw_name);
        assertEquals("Bilal Hussain Ahmed", name.getText().toString());
    }

    @Test
    public void tripWizardStartsRunsAndFinishesATrip() throws IOException {
        World w = world();
        String route = route(w);
        // The routes are fetched over HTTP in the form the wizard expects in its extra.
        List<Routes> routes = new Gson().fromJson(post("dc/getroutesfordriver", "vehicle_id", w.vehicle, "user_id", w.driver, "school_id", w.school), Routes.class).getRoutes();
        // The list is copied into an ArrayList for the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverTripCreateWizActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.TAG_ROUTES), new ArrayList<>(routes));
        DriverTripCreateWizActivity wiz = Robolectric.buildActivity(DriverTripCreateWizActivity.class, intent).setup().get();

        View one = page(wiz, DriverTripWizOneFragment.class);
        assertEquals("Malir Depot ", text(one, R.id.txtvw_addr_s));
        // Confirming on page one creates the trip and moves the pager to page two.
        one.findViewById(R.id.btn_next).performClick();
        confirm();
        ViewPager pages = wiz.findViewById(R.id.container);
        waitFor(() -> pages.getCurrentItem() == 1);
        String tripId = (String) db().one("dc_trips", "route_id", route).get("trip_id");
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(wiz).getNextStartedService().getComponent().getClassName());

        View two = page(wiz, DriverTripWizTwoFragment.class);
        assertEquals("Morning " + w.serial, text(two, R.id.txtvw_route_title));
        assertEquals("02", text(two, R.id.txtvw_remaining));
        // Marking row 0 picks up the student who is first in the stop order.
        markStudent(two.findViewById(R.id.rclrvw_student), 0, R.id.radbtn_stat_pickedup);
        assertEquals("picked up", status(tripId, w.omar));

        two.findViewById(R.id.btn_finish_trip).performClick();
        confirm();
        // Finishing on page two closes the whole wizard and stops the tracking service.
        waitFor(wiz::isFinishing);
        assertEquals("completed", db().one("dc_trips", "trip_id", tripId).get("status"));
        assertEquals(BgLocationUpdService.class.getName(), shadowOf(wiz).getNextStoppedService().getComponent().getClassName());
    }

    static void pickTime(View page, int button, int hour, int minute) {
        page.findViewById(button).performClick();
        // The time picker is the latest dialog after the button press.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the hour and minute, and the positive button hands them to the page.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
