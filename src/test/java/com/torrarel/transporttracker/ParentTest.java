/*
 * Covers what a parent sees on the dashboard, the trip view and the profile screen, with trips
 * started, marked and finished through the driver's endpoints that DriverTest provides. Each test
 * builds a fresh world, acts on the backend first, then logs in as that world's father and waits
 * for the screens to load asynchronously. Stored values are read back through db() to check what
 * the screens saved or show.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.DriverTest.assertHistoryShowsOnlyTheFinishedTrip;
import static com.torrarel.transporttracker.DriverTest.post;
import static com.torrarel.transporttracker.DriverTest.route;
import static com.torrarel.transporttracker.DriverTest.startTrip;
import static com.torrarel.transporttracker.DriverTest.world;
import static com.torrarel.transporttracker.TestSupport.changePassword;
import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.grantLocation;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.openDrawerItem;
import static com.torrarel.transporttracker.TestSupport.pickAddress;
import static com.torrarel.transporttracker.TestSupport.saveProfile;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Activities.ParentDashDrawerActivity;
import com.torrarel.transporttracker.Activities.ParentProfileActivity;
import com.torrarel.transporttracker.Activities.ParentTripViewActivity;
import com.torrarel.transporttracker.DriverTest.World;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

/**
 * The parent's jobs, from the parent's dashboard against the backend stand-in; the trips are started,
 * marked and finished through the driver's endpoints. The parent is Tariq, father of Sara, who rides the
 * driver's route after Omar (another parent's child).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentTest {

    /**
     * Logs in with the world's father NIC and expects the parent dashboard to open.
     */
    static ParentDashDrawerActivity loginFather(World w) {
        return login(w.fatherNic, "123456", ParentDashDrawerActivity.class);
    }

    @Test
    public void activeTripOpensTheTripViewWithTheChildsStatusSetByTheDriver() throws IOException {
        World w = world();
        // The start time is sent without zero padding; the dashboard is expected to show it padded
        // to two digits in every field.
        String trip = startTrip(route(w), "2024-3-5 7:4:9");
        post("dc/changestudentstat", "trip_id", trip, "student_id", w.sara, "status", "picked up");
        // The pickup time is set by the server when the status changes, so it is read from the
        // database rather than guessed.
        String pickedAt = (String) db().one("dc_trip_details", "trip_id", trip, "student_id", w.sara).get("time_pickup");

        ParentDashDrawerActivity dash = loginFather(w);
        View viewTrip = dash.findViewById(R.id.btn_viewTrip);
        // The active trip loads asynchronously, and the view button appears only once one is
        // found.
        waitFor(() -> viewTrip.getVisibility() == View.VISIBLE);
        assertEquals("started on :2024-03-05 07:04:09", text(dash, R.id.txtvw_stime));
        viewTrip.performClick();
        ParentTripViewActivity view = next(dash, ParentTripViewActivity.class);
        assertEquals("Morning " + w.serial, text(view, R.id.txtvw_route_title));
        assertEquals("in progress", text(view, R.id.txtvw_trip_status));
        // the parent's own child, not Omar who is picked up first
        assertEquals("Sara", text(view, R.id.txtvw_name));
        assertEquals("House 1, Block A, Gulshan", text(view, R.id.txtvw_address));
        assertEquals("picked up", text(view, R.id.txtvw_status));
        // The time is shown exactly as stored.
        assertEquals(pickedAt, text(view, R.id.txtvw_time));
    }

    @Test
    public void finishedTripLeavesTheActiveTripAndShowsInHistoryWithItsDate() throws IOException {
        // A second world supplies another parent's route, so the dashboard must ignore trips that
        // are not on this father's route.
        World w = world(), other = world();
        post("dc/finishtrip", "time_end", "2024-3-5 8:15:0", "trip_id", startTrip(route(w), "2024-3-5 7:4:9"));
        post("dc/finishtrip", "time_end", "2024-3-5 8:20:0", "trip_id", startTrip(route(other), "2024-3-5 7:10:0"));
        // This still-active trip belongs to the other route, so the father's dashboard must still
        // report no active trip.
        startTrip(route(other), "2024-3-6 7:0:0");

        ParentDashDrawerActivity dash = loginFather(w);
        waitFor(() -> text(dash, R.id.txtvw_stime).equals("No Active Trips Found"));
        assertEquals(View.GONE, dash.findViewById(R.id.btn_viewTrip).getVisibility());

        // The shared DriverTest helper checks that history lists only this world's finished trip,
        // with its date.
        assertHistoryShowsOnlyTheFinishedTrip(dash, w);
    }

    @Test
    public void profileChangesPasswordAndSavesNameAndAddressThenTheHeaderRereadsThem() {
        World w = world();
        // Location is granted first because picking an address goes through the location flow.
        grantLocation();
        ParentDashDrawerActivity dash = loginFather(w);
        View header = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("#" + w.fatherNic, text(header, R.id.txtvw_nic));
        openDrawerItem(dash, R.id.nav_sett);
        ParentProfileActivity profile = next(dash, ParentProfileActivity.class);

        changePassword(profile, "school2024");
        // The new password is stored as Db.hash of its text under label "5", the parent role.
        assertEquals(Db.hash("school2024"), db().one("auth_access", "user_id", w.father, "label_id", "5").get("pass"));

        type(profile, R.id.edtxt_fname, "Tariq Mehmood");
        pickAddress(profile, profile.findViewById(R.id.lnlt_address), "House 9, Block C, Gulshan", 24.9234, 67.0876);
        saveProfile(profile);
        Map<String, Object> stored = db().one("dc_user_parents", "user_id", w.father);
        assertEquals("Tariq Mehmood", stored.get("first_name"));
        assertEquals("House 9, Block C, Gulshan", stored.get("address"));
        // Coordinates are stored as text, so the picked longitude comes back as the string
        // "67.0876".
        assertEquals("67.0876", db().one("loc_users", "user_id", w.father, "label_id", "5").get("longitude"));
        assertEquals("Tariq Mehmood", session(R.string.TAG_FIRST_NAME));
        assertEquals("House 9, Block C, Gulshan", session(R.string.TAG_ADDRESS));

        // Returning from the profile, even with RESULT_CANCELED, must make the header reread the
        // session, which then shows the new first name followed by the last name.
        shadowOf(dash).receiveResult(profile.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Tariq Mehmood Iqbal", text(header, R.id.txtvw_name));
    }
}
