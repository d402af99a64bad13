/*
 * Exercises the supervisor side of the app under Robolectric: the dashboard, the drivers and
 * vehicles lists and wizards, driver details, and the supervisor's own profile. Each test first
 * writes rows into the backend tables through Db, logs in as that supervisor through the login
 * screen, and then drives views with TestSupport's helpers. Those helpers idle the main looper and
 * poll until backend answers show up. Afterwards the test reads the tables back to check what the
 * app stored. Each test passes its own n to nic(), so its users' NICs differ from those of every
 * other test.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.confirm;
import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.find;
import static com.torrarel.transporttracker.TestSupport.idle;
import static com.torrarel.transporttracker.TestSupport.item;
import static com.torrarel.transporttracker.TestSupport.latestDialog;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.openDrawerItem;
import static com.torrarel.transporttracker.TestSupport.page;
import static com.torrarel.transporttracker.TestSupport.pickAddress;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.shown;
import static com.torrarel.transporttracker.TestSupport.shownPassword;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.TestSupport.waitForToast;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Activities.SupervisorDriverDetailsActivity;
import com.torrarel.transporttracker.Activities.SupervisorProfileActivity;
import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.Fragments.SupervisorDashFragment;
import com.torrarel.transporttracker.Fragments.SupervisorDriverFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleFragment;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The supervisor's dashboard, drivers, vehicles and own profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorTest {

    /** A 13-digit NIC of this test class, in the app's 5-7-1 mask: n keeps the tests' users apart. */
    private static String nic(int n) {
        // %07d pads n to seven digits, so nic(1) gives "33100-0000001-3". An n of eight or more
        // digits would widen the string past 13 digits.
        return String.format("33100-%07d-3", n);
    }

    /** The supervisor's admin, school (with its location) and the supervisor itself; returns {admin_id, school_id, user_id}. */
    private static String[] supervisor(int n, String school) {
        // Creating rows in this order matters: the school needs the admin's id and the supervisor
        // needs both ids.
        Db db = db();
        // nic(n + 500) gives the admin a NIC different from its supervisor's. With the n values
        // used here (up to 100), it also never collides with another test's supervisor or driver.
        String admin = db.createUser("2", row("first_name", "Asad", "last_name", "Khan", "gender", "Male", "nic_number", nic(n + 500),
                "email", "admin" + n + "@sv1.pk", "contact_1", "03001110000", "contact_2", "", "address", "Saddar, Karachi", "latitude", "24.85", "longitude", "67.01"));
        // insert returns the new row's id as a String, which is later stored as the school_id of
        // the supervisor, drivers, vehicles, students and parents.
        String schoolId = db.insert("dc_schools", row("admin_id", admin, "school_name", school, "address", "Block 13, Gulshan, Karachi",
                "contact_1", "02134567890", "contact_2", "", "is_active", "1"));
        // The school's coordinates live in their own table, keyed by the school id just returned.
        db.insert("loc_schools", row("school_id", schoolId, "latitude", "24.92", "longitude", "67.09"));
        // The supervisor is stored with the dashed NIC, which is also the login id loginAs(n)
        // types in.
        String id = db.createUser("3", row("admin_id", admin, "school_id", schoolId, "first_name", "Sara", "last_name", "Malik", "gender", "Female",
                "nic_number", nic(n), "email", "sup" + n + "@sv1.pk", "contact_1", "03002220000", "contact_2", "", "address", "Clifton, Karachi",
                "pic", "0", "latitude", "24.81", "longitude", "67.03"));
        // Callers index this as sup[0] for the admin and sup[1] for the school when they link
        // drivers and vehicles.
        return new String[] {admin, schoolId, id};
    }

    /**
     * Creates an active ("1") or inactive ("0") driver of the supervisor's admin and school and
     * returns its user id. Tests pass "0" as vehicleId when no vehicle is linked yet.
     */
    private static String driver(String[] sup, int n, String firstName, String vehicleId, String isActive) {
        // The first argument "4" is the same value later lookups use as label_id in auth_access
        // and loc_users for a driver.
        return db().createUser("4", row("admin_id", sup[0], "school_id", sup[1], "vehicle_id", vehicleId, "first_name", firstName, "last_name", "Ahmed",
                "gender", "Male", "nic_number", nic(n).replace("-", ""), "email", "drv" + n + "@sv1.pk", "contact_1", "0300333" + n, "contact_2", "", "address", "Korangi, Karachi",
                "pic", "0", "is_active", isActive, "latitude", "24.83", "longitude", "67.12"));
    }

    /**
     * Inserts a vehicle of the supervisor's school and returns its vehicle_id. driverId may be "0"
     * and is linked later with an update.
     */
    private static String vehicle(String[] sup, String type, String regNumber, String driverId) {
        return db().insert("dc_vehicles", row("admin_id", sup[0], "school_id", sup[1], "driver_id", driverId, "vehicle_type", type,
                "reg_number", regNumber, "is_active", "1"));
    }

    /**
     * "123456" is the password every user created here logs in with. The login helper waits for
     * the dashboard activity the login screen starts and returns it built.
     */
    private static SupervisorDashDrawerActivity loginAs(int n) {
        return login(nic(n), "123456", SupervisorDashDrawerActivity.class);
    }

    /**
     * Robolectric's shadow of the ImageView's drawable records the resource id it was inflated
     * from. Returning that id lets a test compare the icon against an R.drawable constant.
     */
    private static int drawableRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The drivers list of the drawer, loaded with count drivers. */
    private static RecyclerView driversList(SupervisorDashDrawerActivity dash, int count) {
        // The drawer item replaces the content of frame1 with the drivers fragment, which then
        // loads its rows asynchronously.
        openDrawerItem(dash, R.id.nav_drivers);
        // Checking the counter text makes the wait last until the backend's answer has been bound.
        // With count 2, the condition needs "2 record(s) found".
        waitFor(() -> shown(dash) instanceof SupervisorDriverFragment && (count + " record(s) found").equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));
        return dash.findViewById(R.id.rclrvw_driver);
    }

    private static SupervisorDriverDetailsActivity openDriver(SupervisorDashDrawerActivity dash, RecyclerView list, int position) {
        // The item click makes the dashboard start the details activity. next() picks that start
        // up and builds the activity.
        item(list, position).performClick();
        return next(dash, SupervisorDriverDetailsActivity.class);
    }

    /** Opens the vehicle wizard from the empty vehicles list and passes the type (car) and registration steps. */
    private static SupervisorVehicleCreateWizActivity vehicleWizard(SupervisorDashDrawerActivity dash, String regNumber) {
        openDrawerItem(dash, R.id.nav_vehicles);
        // The wait only passes when the school has no vehicles yet, because it needs the "no
        // Vehicles found" toast. Calling this with existing vehicles fails after waitFor's
        // 15-second limit.
        waitFor(() -> shown(dash) instanceof SupervisorVehicleFragment && "no Vehicles found".equals(ShadowToast.getTextOfLatestToast()));
        // The floating button of the vehicles fragment starts the wizard activity.
        dash.findViewById(R.id.fab).performClick();
        SupervisorVehicleCreateWizActivity wizard = next(dash, SupervisorVehicleCreateWizActivity.class);
        // Choosing the car card on the first page is what the stored vehicle_type "Car" later
        // comes from.
        page(wizard, 0).findViewById(R.id.cardvw_car).performClick();
        // page() waits until the pager's fragment at position 1 has a view, so the registration
        // field exists before it is typed into.
        View two = page(wizard, 1);
        type(two, R.id.edtxt_regnum, regNumber);
        two.findViewById(R.id.btn_next).performClick();
        return wizard;
    }

    /**
     * The test seeds one driver, two vehicles, one student and two parents. It then checks each
     * dashboard counter and that each counter card opens its list.
     */
    @Test
    public void dashboardShowsTheSchoolAndItsCountsAndItsCardsOpenTheLists() {
        String[] sup = supervisor(1, "Bright Future School");
        driver(sup, 2, "Bilal", "0", "1");
        vehicle(sup, "Bus", "KHI-1001", "0");
        vehicle(sup, "Car", "KHI-1002", "0");
        db().insert("dc_students", row("admin_id", sup[0], "school_id", sup[1], "first_name", "Ali", "is_active", "1"));
        db().insert("dc_user_parents", row("admin_id", sup[0], "school_id", sup[1], "first_name", "Omar", "is_active", "1"));
        db().insert("dc_user_parents", row("admin_id", sup[0], "school_id", sup[1], "first_name", "Hina", "is_active", "1"));

        SupervisorDashDrawerActivity dash = loginAs(1);
        // The school name appears only once the dashboard's request has answered, so the wait
        // gates every assertion below.
        waitFor(() -> shown(dash) instanceof SupervisorDashFragment && "Bright Future School".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_schoolname)));
        View root = dash.findViewById(R.id.frame1);
        assertEquals("Block 13, Gulshan, Karachi", text(root, R.id.txtvw_schooladdr));
        // The counts are shown zero-padded to two digits: one driver shows "01" and two vehicles
        // show "02".
        assertEquals("01", text(root, R.id.txtvw_count_drivers));
        assertEquals("02", text(root, R.id.txtvw_count_vehicles));
        assertEquals("01", text(root, R.id.txtvw_count_students));
        assertEquals("02", text(root, R.id.txtvw_count_parents));
        // The drawer header shows the supervisor's first and last name as stored, "Sara" and
        // "Malik".
        assertEquals("Sara Malik", text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtvw_name));

        root.findViewById(R.id.cardvw_count_drvr).performClick();
        waitFor(() -> shown(dash) instanceof SupervisorDriverFragment);
        // Opening a list through its card also sets the toolbar title to that list's menu label.
        assertEquals(dash.getString(R.string.menu_drivers), dash.getSupportActionBar().getTitle());
        waitFor(() -> "1 record(s) found".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));

        // The test returns to the dashboard through the drawer before each card click, because the
        // cards only exist in the dashboard fragment.
        openDrawerItem(dash, R.id.nav_dash);
        waitFor(() -> shown(dash) instanceof SupervisorDashFragment);
        dash.findViewById(R.id.cardvw_count_vhcl).performClick();
        waitFor(() -> shown(dash) instanceof SupervisorVehicleFragment);
        waitFor(() -> "2 record(s) found".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));

        openDrawerItem(dash, R.id.nav_dash);
        waitFor(() -> shown(dash) instanceof SupervisorDashFragment);
        dash.findViewById(R.id.cardvw_count_std).performClick();
        waitFor(() -> shown(dash) instanceof SupervisorStudentFragment);
        openDrawerItem(dash, R.id.nav_dash);
        waitFor(() -> shown(dash) instanceof SupervisorDashFragment);
        dash.findViewById(R.id.cardvw_count_prnt).performClick();
        waitFor(() -> shown(dash) instanceof SupervisorParentFragment);
    }

    /**
     * Only drivers of the supervisor's own school are listed. An inactive driver shows its
     * deactivated marker and a grey name.
     */
    @Test
    public void driversListShowsTheSchoolsDriversAndGreysTheInactiveOnes() {
        String[] sup = supervisor(10, "Green Valley School");
        // The vehicle is created first with no driver, so that the driver can be created with its
        // vehicle_id.
        String coaster = vehicle(sup, "Coaster", "KHI-2001", "0");
        String kamran = driver(sup, 11, "Kamran", coaster, "1");
        // The update then points the vehicle back at its driver, completing the two-way link.
        db().update("dc_vehicles", row("driver_id", kamran), "vehicle_id", coaster);
        driver(sup, 12, "Zubair", "0", "0");
        // This driver belongs to a second supervisor's school, so the expected count stays 2.
        driver(supervisor(13, "Another School"), 14, "Faisal", "0", "1");

        SupervisorDashDrawerActivity dash = loginAs(10);
        RecyclerView list = driversList(dash, 2);
        View active = item(list, 0), inactive = item(list, 1);
        assertEquals("Kamran Ahmed", text(active, R.id.txtvw_name));
        // nic(11) with its dashes stripped is "3310000000113", shown as stored.
        assertEquals("3310000000113", text(active, R.id.txtvw_nic));
        assertEquals("Korangi, Karachi", text(active, R.id.txtvw_address));
        // INVISIBLE rather than GONE is what an active driver's marker holds.
        assertEquals(View.INVISIBLE, active.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("Zubair Ahmed", text(inactive, R.id.txtvw_name));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals(dash.getColor(R.color.base_grey), ((TextView) inactive.findViewById(R.id.txtvw_name)).getCurrentTextColor());
    }

    /**
     * Walks the driver wizard end to end. It then checks the stored driver, its vehicle link, its
     * location and its login, and finally opens the new driver from the refreshed list.
     */
    @Test
    public void driverCreatedWithAVehicleGetsItsLoginAndShowsThatVehicleFromTheDriverList() {
        String[] sup = supervisor(20, "Sunrise Academy");
        String hiRoof = vehicle(sup, "Hi-Roof", "KHI-3001", "0");
        SupervisorDashDrawerActivity dash = loginAs(20);
        driversList(dash, 0);
        dash.findViewById(R.id.fab).performClick();
        SupervisorDriverCreateWizActivity wizard = next(dash, SupervisorDriverCreateWizActivity.class);

        View one = page(wizard, 0);
        type(one, R.id.edtxt_fname, "Tariq");
        type(one, R.id.edtxt_lname, "Mehmood");
        // The NIC is typed with dashes, yet it is stored as "3310000000213", as the lookup below
        // shows.
        type(one, R.id.edtxt_nic, nic(21));
        one.findViewById(R.id.btn_next).performClick();
        View two = page(wizard, 1);
        type(two, R.id.edtxt_email, "tariq@sv1.pk");
        type(two, R.id.edtxt_contact1, "03451234567");
        // pickAddress grants location, opens the map dialog, answers the Places search with these
        // coordinates and sets the address. The page's address text must then match.
        pickAddress(wizard, two.findViewById(R.id.lnlt_address), "Shah Faisal Colony, Karachi", 24.88, 67.15);
        assertEquals("Shah Faisal Colony, Karachi", text(two, R.id.txtvw_address));
        two.findViewById(R.id.btn_next).performClick();

        View vehiclePage = page(wizard, 2);
        // The vehicle page first shows its not-selected message. Clicking that message is what
        // opens the dialog listing the school's vehicles.
        waitFor(() -> vehiclePage.findViewById(R.id.txtvw_vehicle_error_notselected).getVisibility() == View.VISIBLE);
        vehiclePage.findViewById(R.id.txtvw_vehicle_error_notselected).performClick();
        // The dialog's list is found by type inside its decor view. Item 0 is the only vehicle,
        // KHI-3001.
        item(find(latestDialog().getWindow().getDecorView(), RecyclerView.class), 0).performClick();
        assertEquals("KHI-3001", text(vehiclePage, R.id.txtvw_regnum));
        vehiclePage.findViewById(R.id.btn_next).performClick();

        View summary = page(wizard, 3);
        assertEquals("Tariq Mehmood", text(summary, R.id.txtvw_name));
        assertEquals("KHI-3001", text(summary, R.id.txtvw_vehiclenum));
        summary.findViewById(R.id.btn_create).performClick();
        waitForToast("Drivers created");
        // The wizard finishes itself after the "Drivers created" toast.
        assertTrue(wizard.isFinishing());

        // The row is found by the dash-free NIC, which confirms how the app stores the typed
        // value.
        Map<String, Object> stored = db().one("dc_user_drivers", "nic_number", "3310000000213");
        String id = (String) stored.get("user_id");
        assertEquals(sup[0], stored.get("admin_id"));
        assertEquals(sup[1], stored.get("school_id"));
        assertEquals(hiRoof, stored.get("vehicle_id"));
        assertEquals("Shah Faisal Colony, Karachi", stored.get("address"));
        // The empty second contact is stored as an empty string, not left out.
        assertEquals("", stored.get("contact_2"));
        // Creating the driver also writes the driver's id into the chosen vehicle's driver_id.
        assertEquals(id, db().one("dc_vehicles", "vehicle_id", hiRoof).get("driver_id"));
        // 24.88 from pickAddress is stored as the string "24.88" under the driver's label "4".
        assertEquals("24.88", db().one("loc_users", "user_id", id, "label_id", "4").get("latitude"));
        // The new driver's login is its dash-free NIC, and the stored password is the hash of
        // "123456".
        assertEquals(Db.hash("123456"), db().one("auth_access", "login_id", "3310000000213").get("pass"));

        // Handing the dashboard the wizard's canceled result makes it reload the drivers list,
        // which now counts 1.
        shadowOf(dash).receiveResult(wizard.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> "1 record(s) found".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));
        // The details activity shows the linked vehicle's registration and type, read back from
        // the vehicle created at the start.
        SupervisorDriverDetailsActivity details = openDriver(dash, dash.findViewById(R.id.rclrvw_driver), 0);
        assertEquals("KHI-3001", text(details.getWindow().getDecorView(), R.id.txtvw_vehiclenum));
        assertEquals("Hi-Roof", text(details.getWindow().getDecorView(), R.id.txtvw_vehicletype));
    }

    @Test
    public void driverDetailsEditSavesTheProfileAndTheListShowsIt() {
        String[] sup = supervisor(30, "Crescent School");
        String id = driver(sup, 31, "Naveed", "0", "1");
        SupervisorDashDrawerActivity dash = loginAs(30);
        // driversList waits for exactly one record before item 0 is clicked.
        SupervisorDriverDetailsActivity details = openDriver(dash, driversList(dash, 1), 0);
        assertEquals("Naveed", text(details.getWindow().getDecorView(), R.id.edtxt_fname));
        assertEquals("drv31@sv1.pk", text(details.getWindow().getDecorView(), R.id.edtxt_email));

        type(details, R.id.edtxt_lname, "Akhtar");
        type(details, R.id.edtxt_contact2, "03119876543");
        // Back on a changed profile asks before leaving. confirm() presses the dialog's positive
        // button, which saves.
        details.onBackPressed();
        confirm();
        waitForToast("profile updated successfully");
        assertTrue(details.isFinishing());
        Map<String, Object> stored = db().one("dc_user_drivers", "user_id", id);
        assertEquals("Akhtar", stored.get("last_name"));
        assertEquals("03119876543", stored.get("contact_2"));
        // Fields that were not edited keep their stored value, such as the dash-free NIC
        // "3310000000313".
        assertEquals("3310000000313", stored.get("nic_number"));

        // After the dashboard receives result code 1004 for the details intent, the list shows the
        // new last name. The wait polls until the rebound row reads "Naveed Akhtar".
        shadowOf(dash).receiveResult(details.getIntent(), 1004, null);
        waitFor(() -> "Naveed Akhtar".equals(text(item(dash.findViewById(R.id.rclrvw_driver), 0), R.id.txtvw_name)));
    }

    @Test
    public void driverDeactivatedAndActivatedAgainFromItsDetails() {
        String[] sup = supervisor(40, "Iqra School");
        String id = driver(sup, 41, "Rashid", "0", "1");
        SupervisorDashDrawerActivity dash = loginAs(40);
        SupervisorDriverDetailsActivity details = openDriver(dash, driversList(dash, 1), 0);
        // Only one of the two buttons is visible at a time. For an active driver that is
        // deactivate, so activate starts GONE.
        View activate = details.findViewById(R.id.imgbtn_activate), deactivate = details.findViewById(R.id.imgbtn_deactivate);
        assertEquals(View.GONE, activate.getVisibility());

        // Each click sends the change and swaps the buttons only once the toast confirms the
        // answer. is_active follows as "0" and then "1".
        deactivate.performClick();
        waitForToast("Client De-Activated Successfully");
        assertEquals(View.VISIBLE, activate.getVisibility());
        assertEquals(View.GONE, deactivate.getVisibility());
        assertEquals("0", db().one("dc_user_drivers", "user_id", id).get("is_active"));

        activate.performClick();
        waitForToast("Client Activated Successfully");
        assertEquals(View.VISIBLE, deactivate.getVisibility());
        assertEquals("1", db().one("dc_user_drivers", "user_id", id).get("is_active"));
    }

    @Test
    public void driverPasswordIsResetToTheOneShown() {
        String[] sup = supervisor(50, "Al-Noor School");
        String id = driver(sup, 51, "Waqas", "0", "1");
        // The stored password is first changed away from "123456". The final assertion can then
        // only pass if the reset wrote a new hash.
        db().update("auth_access", row("pass", Db.hash("changed99")), "user_id", id, "label_id", "4");
        SupervisorDashDrawerActivity dash = loginAs(50);
        SupervisorDriverDetailsActivity details = openDriver(dash, driversList(dash, 1), 0);

        details.findViewById(R.id.btn_resetpass).performClick();
        // The reset asks for confirmation first. shownPassword() then reads the new password from
        // between the quotes of the message dialog.
        confirm();
        assertEquals(Db.hash(shownPassword()), db().one("auth_access", "user_id", id, "label_id", "4").get("pass"));
    }

    /**
     * Each type gets its own icon in the list and in the vehicle dialog. The list shows the type
     * in capitals.
     */
    @Test
    public void vehiclesListShowsEachTypesIconACarTheCarIconAndOpensTheVehicleDialog() {
        String[] sup = supervisor(60, "Beaconhouse Korangi");
        vehicle(sup, "Car", "KHI-4001", "0");
        vehicle(sup, "Bus", "KHI-4002", "0");
        // This Bike belongs to another school, so the list counts 2.
        vehicle(supervisor(61, "Elsewhere School"), "Bike", "KHI-4003", "0");
        SupervisorDashDrawerActivity dash = loginAs(60);
        openDrawerItem(dash, R.id.nav_vehicles);
        waitFor(() -> shown(dash) instanceof SupervisorVehicleFragment && "2 record(s) found".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));
        RecyclerView list = dash.findViewById(R.id.rclrvw_vehicle);
        View car = item(list, 0), bus = item(list, 1);
        assertEquals("KHI-4001", text(car, R.id.txtvw_vehiclenum));
        // The list shows "CAR", while the dialog at the end shows the stored "Car".
        assertEquals("CAR", text(car, R.id.txtvw_vehicletype));
        assertEquals(R.drawable.ic_vehicle_car, drawableRes(car, R.id.imgvw_avt));
        assertEquals(R.drawable.ic_vehicle_bus, drawableRes(bus, R.id.imgvw_avt));

        // Clicking a row opens a dialog with that vehicle's registration, type and icon.
        car.performClick();
        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals("KHI-4001", text(dialog, R.id.txtvw_regnum));
        assertEquals("Car", text(dialog, R.id.txtvw_vehicletype));
        assertEquals(R.drawable.ic_vehicle_car, drawableRes(dialog, R.id.imgvw_avt));
    }

    /**
     * Walks the vehicle wizard with a driver and two sectors. It then checks the vehicle row, the
     * driver's back link and one loc_vehicle_sectors row per chosen sector.
     */
    @Test
    public void vehicleCreatedWithADriverAndSectorsLinksTheDriverAndStoresTheSectors() {
        String[] sup = supervisor(70, "City School Saddar");
        String driverId = driver(sup, 71, "Imran", "0", "1");
        SupervisorDashDrawerActivity dash = loginAs(70);
        SupervisorVehicleCreateWizActivity wizard = vehicleWizard(dash, "KHI-5001");
        View three = page(wizard, 2);
        Spinner drivers = three.findViewById(R.id.spnnr_driver);
        // The driver spinner fills once the backend answers. Its first entry is the school's only
        // driver, "Imran Ahmed".
        waitFor(() -> drivers.getAdapter() != null && "Imran Ahmed".equals(drivers.getAdapter().getItem(0)));
        three.findViewById(R.id.btn_next).performClick();
        // Next on the driver page asks for confirmation, and confirm() accepts it before the
        // sectors page is used.
        confirm();

        View sectorsPage = page(wizard, 3);
        assertEquals("Imran Ahmed", text(sectorsPage, R.id.txtvw_drivername));
        Spinner sectors = sectorsPage.findViewById(R.id.spnnr_areas);
        // The area spinner is filled from the backend with four sectors.
        waitFor(() -> sectors.getAdapter() != null && sectors.getAdapter().getCount() == 4);
        assertEquals("Clifton Block 2, Saddar Town, Karachi, Sindh, Pakistan", sectors.getAdapter().getItem(0));
        // Selecting positions 0 and 2 and pressing add after each one puts two sectors into the
        // selected list in that order.
        for (int position : new int[] {0, 2}) {
            sectors.setSelection(position);
            // The idle lets the spinner's selection reach its listener before the add button reads
            // it.
            idle();
            sectorsPage.findViewById(R.id.imgbtn_addArea).performClick();
        }
        // The second selected entry comes from position 2, "Gulshan-e-Iqbal Block 6".
        assertEquals("Gulshan-e-Iqbal Block 6", text(item(sectorsPage.findViewById(R.id.rclrvw_slctdareas), 1), R.id.txtvw_sectorName));
        sectorsPage.findViewById(R.id.btn_next).performClick();

        View summary = page(wizard, 4);
        assertEquals("KHI-5001", text(summary, R.id.txtvw_regnum));
        assertEquals("Imran Ahmed", text(summary, R.id.txtvw_drivername));
        // The summary numbers the areas from 1, so the second child reads "2 - " followed by the
        // sector name.
        assertEquals("2 - Gulshan-e-Iqbal Block 6", ((TextView) ((ViewGroup) summary.findViewById(R.id.lnlt_areas)).getChildAt(1)).getText().toString());
        summary.findViewById(R.id.btn_create).performClick();
        waitForToast("Vehicles created");
        assertTrue(wizard.isFinishing());

        Map<String, Object> stored = db().one("dc_vehicles", "reg_number", "KHI-5001");
        String id = (String) stored.get("vehicle_id");
        assertEquals("Car", stored.get("vehicle_type"));
        assertEquals(sup[1], stored.get("school_id"));
        // Creating the vehicle links the chosen driver both ways: the vehicle's driver_id here and
        // the driver's vehicle_id next.
        assertEquals(driverId, stored.get("driver_id"));
        assertEquals(id, db().one("dc_user_drivers", "user_id", driverId).get("vehicle_id"));
        // The sector rows are polled for rather than read once, so the assertion does not depend
        // on when they are written.
        waitFor(() -> db().rows("loc_vehicle_sectors", "vehicle_id", id).size() == 2);
        // Spinner positions 0 and 2 end up as sector_id "1" and "3".
        assertNotNull(db().one("loc_vehicle_sectors", "vehicle_id", id, "sector_id", "1"));
        assertNotNull(db().one("loc_vehicle_sectors", "vehicle_id", id, "sector_id", "3"));

        // As with drivers, the canceled result makes the vehicles list reload and count the new
        // vehicle.
        shadowOf(dash).receiveResult(wizard.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> "1 record(s) found".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_counter)));
    }

    /**
     * With no drivers in the school, the spinner shows "no driver found" and pressing next leaves
     * the pager on position 2.
     */
    @Test
    public void vehicleWizardWithoutDriversStaysOnTheDriverStepWhenNextIsPressed() {
        supervisor(100, "City School Korangi");
        SupervisorDashDrawerActivity dash = loginAs(100);
        SupervisorVehicleCreateWizActivity wizard = vehicleWizard(dash, "KHI-5002");
        View three = page(wizard, 2);
        Spinner drivers = three.findViewById(R.id.spnnr_driver);
        waitFor(() -> drivers.getAdapter() != null && "no driver found".equals(drivers.getAdapter().getItem(0)));
        three.findViewById(R.id.btn_next).performClick();
        // The idle lets any page change run before the pager's current item is read.
        idle();
        assertEquals(2, ((ViewPager) wizard.findViewById(R.id.container)).getCurrentItem());
    }

    /**
     * Edits the supervisor's own profile. It checks the stored row, the location under label "3",
     * the session values and the drawer header.
     */
    @Test
    public void ownProfileSavedRewritesTheSessionAndTheDrawerHeader() {
        supervisor(80, "Habib Public School");
        // The supervisor was stored with the dashed NIC, so the lookup uses nic(80) as is.
        String id = (String) db().one("dc_user_supervisors", "nic_number", nic(80)).get("user_id");
        SupervisorDashDrawerActivity dash = loginAs(80);
        openDrawerItem(dash, R.id.nav_sett);
        SupervisorProfileActivity profile = next(dash, SupervisorProfileActivity.class);
        assertEquals("Sara", text(profile.getWindow().getDecorView(), R.id.edtxt_fname));

        type(profile, R.id.edtxt_fname, "Sana");
        type(profile, R.id.edtxt_contact2, "03337778899");
        // 24.8 and 67.06 come back as the strings "24.8" and "67.06" in the session and in
        // loc_users.
        pickAddress(profile, profile.findViewById(R.id.lnlt_address), "DHA Phase 6, Karachi", 24.8, 67.06);
        assertEquals("DHA Phase 6, Karachi", text(profile.getWindow().getDecorView(), R.id.txtvw_address));
        profile.onBackPressed();
        confirm();
        waitForToast("profile updated successfully");
        assertTrue(profile.isFinishing());

        Map<String, Object> stored = db().one("dc_user_supervisors", "user_id", id);
        assertEquals("Sana", stored.get("first_name"));
        assertEquals("03337778899", stored.get("contact_2"));
        assertEquals("DHA Phase 6, Karachi", stored.get("address"));
        assertEquals("67.06", db().one("loc_users", "user_id", id, "label_id", "3").get("longitude"));
        // Saving also rewrites the session's first name and latitude, which the drawer header is
        // filled from.
        assertEquals("Sana", session(R.string.TAG_FIRST_NAME));
        assertEquals("24.8", session(R.string.TAG_LATITUDE));

        // Delivering the profile's result to the dashboard refreshes the header to "Sana Malik".
        shadowOf(dash).receiveResult(profile.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Sana Malik", text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtvw_name));
    }

    /**
     * A wrong current password leaves an error on its field and keeps the dialog. The same dialog
     * then accepts "123456" and stores the new hash.
     */
    @Test
    public void ownPasswordChangedChecksTheCurrentOneAndStoresTheNewOne() {
        supervisor(90, "Karachi Grammar");
        SupervisorDashDrawerActivity dash = loginAs(90);
        openDrawerItem(dash, R.id.nav_sett);
        SupervisorProfileActivity profile = next(dash, SupervisorProfileActivity.class);
        profile.findViewById(R.id.btn_changepass).performClick();
        Dialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edtxt_pass, "wrong123");
        type(dialog.getWindow().getDecorView(), R.id.edtxt_newpass, "karachi2024");
        type(dialog.getWindow().getDecorView(), R.id.edtxt_cnfrmpass, "karachi2024");
        confirm();
        // The error is set on the current-password field, and the same dialog stays usable for the
        // retry.
        assertNotNull(((TextView) dialog.findViewById(R.id.edtxt_pass)).getError());

        type(dialog.getWindow().getDecorView(), R.id.edtxt_pass, "123456");
        confirm();
        waitForToast("password updated successfully");
        // The session keeps the hash of the new password, the same value auth_access holds.
        assertEquals(Db.hash("karachi2024"), session(R.string.TAG_PASS));
        // auth_access keys the supervisor's login by the dash-free NIC, "3310000000903" for
        // nic(90).
        assertEquals(Db.hash("karachi2024"), db().one("auth_access", "login_id", "3310000000903").get("pass"));
    }
}
