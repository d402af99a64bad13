/*
 * Drives the admin's screens end to end under Robolectric. Each test seeds rows with db() and
 * row(), logs in with a fresh admin, clicks through activities, fragments and dialogs with the
 * TestSupport helpers, then checks both the views and the stored rows. The static seq counter is
 * shared by every test in the JVM and feeds NICs, emails and phone numbers so rows from different
 * tests stay apart. createAdmin sets adminId and adminNic, which school and supervisor read, so
 * createAdmin (directly or through loginAdmin) has to run before them. Screens load in the
 * background, so checks on loaded data are preceded by waitFor or waitForToast.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.confirm;
import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.find;
import static com.torrarel.transporttracker.TestSupport.item;
import static com.torrarel.transporttracker.TestSupport.latestDialog;
import static com.torrarel.transporttracker.TestSupport.latestDialogWith;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.openDrawerItem;
import static com.torrarel.transporttracker.TestSupport.page;
import static com.torrarel.transporttracker.TestSupport.pickAddress;
import static com.torrarel.transporttracker.TestSupport.pickPlace;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.shown;
import static com.torrarel.transporttracker.TestSupport.shownPassword;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.TestSupport.waitForToast;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.AdminProfileActivity;
import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.Activities.AdminSchoolDetailsActivity;
import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.Activities.AdminSupervisorDetailsActivity;
import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Fragments.AdminSchoolFragment;
import com.torrarel.transporttracker.Fragments.AdminSupervisorFragment;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The admin's jobs (label 2): dashboard, schools, supervisors and own profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Starts at a clock-derived value below one million, so separate JVM runs begin at different
     * points. Each nic() call then advances it by one, and createAdmin and school reuse the
     * current value in emails and phone numbers.
     */
    private static int seq = (int) (System.nanoTime() % 1000000);

    /**
     * Set by createAdmin. school and supervisor write it as admin_id, and the profile and password
     * tests look up the admin's own rows by it.
     */
    private String adminId;
    /**
     * Kept with dashes, in the form the login form takes; loginAdmin and the profile test use it.
     */
    private String adminNic;

    /** A NIC (with dashes, as typed) no other test uses. */
    private static String nic() {
        // ++seq runs before the second argument is read, so both parts use the new value: with seq
        // at 41 the call yields "35202-0000042-2". The modulo keeps the middle part at seven
        // digits, and the last digit repeats seq's last digit.
        return String.format("35202-%07d-%d", ++seq % 10000000, seq % 10);
    }

    /**
     * Runs before each test so the location permission is in place before any activity starts.
     */
    @Before
    public void grantLocation() {
        TestSupport.grantLocation();
    }

    /** Creates an admin of the seeded super admin (fields as Models/Admins has them). */
    private void createAdmin() {
        // Taken before the email is built, so the email below carries the same seq value as this
        // NIC.
        adminNic = nic();
        // Login below expects the password "123456" for a user created this way, and the
        // password-change test checks that the stored pass still matches it after a failed change.
        adminId = db().createUser("2", row("s_admin_id", "1", "first_name", "Asma", "last_name", "Khan", "gender", "Female",
                "nic_number", adminNic, "email", "admin" + seq + "@school.pk", "contact_1", "03001112233", "contact_2", "",
                "address", "Gulshan Block 5, Karachi", "pic", "0", "latitude", "24.92", "longitude", "67.09"));
    }

    /**
     * Returns the admin's dashboard; adminId and adminNic are filled in by then.
     */
    private AdminDashDrawerActivity loginAdmin() {
        createAdmin();
        return login(adminNic, "123456", AdminDashDrawerActivity.class);
    }

    private String school(String name, String isActive) {
        // The address is the name plus a fixed suffix and the contact ends with the current seq.
        // The map-cancel test expects this exact address to survive unchanged.
        String id = db().insert("dc_schools", row("admin_id", adminId, "school_name", name, "address", name + " Road, Karachi",
                "contact_1", "0213" + seq, "contact_2", "", "is_active", isActive));
        // Every seeded school gets a location row; the map-cancel test expects latitude "24.90" to
        // be kept.
        db().insert("loc_schools", row("school_id", id, "latitude", "24.90", "longitude", "67.05"));
        return id;
    }

    /**
     * Creates a label "3" user owned by the current admin, with the NIC stored without dashes,
     * which is the form the supervisor list shows.
     */
    private String supervisor(String firstName, String nic, String isActive) {
        return db().createUser("3", row("admin_id", adminId, "school_id", "0", "first_name", firstName, "last_name", "Ali",
                "gender", "Male", "nic_number", nic.replace("-", ""), "email", firstName.toLowerCase() + seq + "@school.pk",
                "contact_1", "03214445566", "contact_2", "null", "address", "Saddar, Karachi", "pic", "0", "is_active", isActive,
                "latitude", "24.85", "longitude", "67.01"));
    }

    /** Opens the list from the drawer and waits for its counter. */
    private static View list(AdminDashDrawerActivity dash, int item, String counter) {
        openDrawerItem(dash, item);
        // Waiting for the counter text and not only for the view means the rows have loaded before
        // the caller reads them. A counter left over from another list would not match the
        // expected text.
        waitFor(() -> shown(dash).getView() != null && counter.equals(text(shown(dash).getView(), R.id.txtvw_counter)));
        return shown(dash).getView();
    }

    /** Opens the supervisor wizard from the supervisor list and fills steps one and two (no email). */
    private static AdminSupervisorCreateWizActivity supervisorWizard(AdminDashDrawerActivity dash, String nic) {
        openDrawerItem(dash, R.id.nav_supervisor);
        // The fragment swap happens later, so the test waits until the supervisor fragment has a
        // view before pressing its add button.
        waitFor(() -> shown(dash) instanceof AdminSupervisorFragment && shown(dash).getView() != null);
        shown(dash).getView().findViewById(R.id.fab).performClick();
        AdminSupervisorCreateWizActivity wizard = next(dash, AdminSupervisorCreateWizActivity.class);
        // All three pages are looked up up front; page two is filled only after page one's Next
        // has been pressed.
        View one = page(wizard, 0), two = page(wizard, 1);
        type(one, R.id.edtxt_fname, "Hina");
        type(one, R.id.edtxt_lname, "Raza");
        // Typed with dashes; the tests later look the created supervisor up by the dash-less form.
        type(one, R.id.edtxt_nic, nic);
        ((RadioButton) one.findViewById(R.id.radbtn_female)).setChecked(true);
        one.findViewById(R.id.btn_next).performClick();
        type(two, R.id.edtxt_contact1, "03331234567");
        // The address and coordinates come from the picker, and the create test reads them back
        // from the location row.
        pickAddress(wizard, two.findViewById(R.id.lnlt_address), "Model Colony, Karachi", 24.8822, 67.1745);
        // Step three loads its school list in the background, so callers wait for its school name
        // before using it.
        two.findViewById(R.id.btn_next).performClick();
        return wizard;
    }

    /** The list inside the "Select School" dialog (built in code, without an id). */
    private static RecyclerView picker() {
        // Must be called right after the picker opens, because any later dialog would become the
        // latest one.
        return find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    /** Opens the details of the first row of the list shown from the drawer item. */
    private static <T extends Activity> T openFirst(AdminDashDrawerActivity dash, int item, int listId, Class<T> details) {
        // Expects exactly one row, so callers seed a single record first. The counter wait makes
        // sure that row exists before it is clicked.
        RecyclerView list = list(dash, item, "1 record(s) found").findViewById(listId);
        item(list, 0).performClick();
        // The details activity is the one the dashboard started after the row click.
        return next(dash, details);
    }

    @Test
    public void dashboardCountsTheAdminsRecordsAndItsCardsOpenTheLists() {
        // createAdmin is used instead of loginAdmin so every row exists before login and the
        // dashboard's first load already counts them.
        createAdmin();
        school("Beacon House", "1");
        school("City School", "0");
        supervisor("Bilal", nic(), "1");
        // Student and vehicle rows are inserted directly with only the fields the counts need.
        db().insert("dc_students", row("admin_id", adminId, "school_id", "1", "first_name", "Sara", "is_active", "1"));
        db().insert("dc_vehicles", row("admin_id", adminId, "school_id", "1", "vehicle_type", "Bus", "is_active", "1"));
        AdminDashDrawerActivity dash = login(adminNic, "123456", AdminDashDrawerActivity.class);

        // The school count includes the inactive school, so two schools give "02"; counts are
        // zero-padded to two digits.
        waitFor(() -> "02".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
        View frame = dash.findViewById(R.id.frame1);
        assertEquals("01", text(frame, R.id.txtvw_count_supervisor));
        assertEquals("01", text(frame, R.id.txtvw_count_students));
        assertEquals("01", text(frame, R.id.txtvw_count_vehicles));
        // The drawer header joins first and last name with a space.
        assertEquals("Asma Khan", text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtvw_name));

        frame.findViewById(R.id.cardvw_schools).performClick();
        waitFor(() -> shown(dash) instanceof AdminSchoolFragment);
        // Pressing the schools card replaced the dashboard, so the test returns through the drawer
        // and waits for the supervisor card to exist again.
        openDrawerItem(dash, R.id.nav_dash);
        waitFor(() -> dash.findViewById(R.id.cardvw_supervisor) != null);
        dash.findViewById(R.id.cardvw_supervisor).performClick();
        waitFor(() -> shown(dash) instanceof AdminSupervisorFragment);
    }

    @Test
    public void schoolListShowsEveryOwnSchoolAndGreysTheInactiveOne() {
        // The admin logs in before the schools are inserted, because the list reads them only when
        // it is opened from the drawer.
        AdminDashDrawerActivity dash = loginAdmin();
        school("Beacon House", "1");
        school("City School", "0");
        RecyclerView list = list(dash, R.id.nav_schools, "2 record(s) found").findViewById(R.id.rclrvw_schools);

        // Rows appear in insertion order, so the active school is row 0 and the inactive one row
        // 1.
        View active = item(list, 0), inactive = item(list, 1);
        assertEquals("Beacon House", text(active, R.id.txtvw_name));
        assertEquals("Beacon House Road, Karachi", text(active, R.id.txtvw_address));
        // An active row hides the inactive banner with INVISIBLE, not GONE, and the check compares
        // with that exact value.
        assertEquals(View.INVISIBLE, active.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("City School", text(inactive, R.id.txtvw_name));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.lnlt_deactive).getVisibility());
    }

    @Test
    public void schoolWizardCreatesTheSchoolWithThePickedPlace() {
        AdminDashDrawerActivity dash = loginAdmin();
        // Waiting for "00" ensures the first load is done before the add button is pressed, so the
        // later "01" can only come from the refresh.
        waitFor(() -> "00".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
        dash.findViewById(R.id.fab).performClick();
        AdminSchoolCreateWizActivity wizard = next(dash, AdminSchoolCreateWizActivity.class);

        View one = page(wizard, 0), two = page(wizard, 1), three = page(wizard, 2);
        // Only the first contact is typed; the second stays empty.
        type(one, R.id.edtxt_name, "Happy Palace");
        type(one, R.id.edtxt_contact1, "02134567890");
        one.findViewById(R.id.btn_next).performClick();
        two.findViewById(R.id.cardvw_addr).performClick();
        // The picked label and coordinates are what the create step stores. The label is checked
        // on page two before moving on.
        pickPlace(wizard, "Shahrah-e-Faisal, Karachi", 24.8607, 67.0011);
        assertEquals("Shahrah-e-Faisal, Karachi", text(two, R.id.txtvw_addr_slctd));
        two.findViewById(R.id.btn_next).performClick();
        assertEquals("Happy Palace", text(three, R.id.txtvw_name));
        // With no second contact typed, the summary hides that field entirely.
        assertEquals(View.GONE, three.findViewById(R.id.txtvw_contact2).getVisibility());
        three.findViewById(R.id.btn_create).performClick();

        // Creating closes the wizard, so isFinishing marks the point where the write is done.
        waitFor(wizard::isFinishing);
        assertEquals("School created", ShadowToast.getTextOfLatestToast());
        // The new school is found by name and owner, and its school_id then keys the location row.
        Map<String, Object> school = db().one("dc_schools", "school_name", "Happy Palace", "admin_id", adminId);
        assertEquals("Shahrah-e-Faisal, Karachi", school.get("address"));
        assertEquals("02134567890", school.get("contact_1"));
        // A new school is stored active.
        assertEquals("1", school.get("is_active"));
        Map<String, Object> location = db().one("loc_schools", "school_id", (String) school.get("school_id"));
        // Coordinates are stored as strings at the precision they were picked with: 24.8607 stays
        // "24.8607".
        assertEquals("24.8607", location.get("latitude"));
        assertEquals("67.0011", location.get("longitude"));

        // The drawer refreshes the dashboard when the wizard (request 1002) returns.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled result triggers the refresh, so the count moves from "00" to "01".
        waitFor(() -> "01".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
    }

    @Test
    public void schoolWizardRecreatedBeforeItsStepsStillSummarisesAndCreatesTheSchool() {
        loginAdmin();
        // The wizard is built directly, not from the dashboard, and recreated before any input.
        // The pages fetched below must still summarise and create after that.
        ActivityController<AdminSchoolCreateWizActivity> controller = Robolectric.buildActivity(AdminSchoolCreateWizActivity.class).setup();
        controller.recreate();
        // After recreate the instance on screen is the one controller.get() returns, so the pages
        // are taken from it.
        AdminSchoolCreateWizActivity wizard = controller.get();

        View one = page(wizard, 0), two = page(wizard, 1), three = page(wizard, 2);
        type(one, R.id.edtxt_name, "Sunrise School");
        type(one, R.id.edtxt_contact1, "02134567891");
        one.findViewById(R.id.btn_next).performClick();
        two.findViewById(R.id.cardvw_addr).performClick();
        pickPlace(wizard, "Gulistan-e-Johar, Karachi", 24.9180, 67.1250);
        two.findViewById(R.id.btn_next).performClick();
        assertEquals("Sunrise School", text(three, R.id.txtvw_name));
        three.findViewById(R.id.btn_create).performClick();

        waitFor(wizard::isFinishing);
        // The school is looked up by name and adminId, so it must have been stored under the
        // logged-in admin.
        assertEquals("Gulistan-e-Johar, Karachi", db().one("dc_schools", "school_name", "Sunrise School", "admin_id", adminId).get("address"));
    }

    @Test
    public void schoolDetailsSaveTheEditedNameAndThePickedAddress() {
        AdminDashDrawerActivity dash = loginAdmin();
        String id = school("Beacon House", "1");
        // The list must show exactly this one school for openFirst to find it.
        AdminSchoolDetailsActivity details = openFirst(dash, R.id.nav_schools, R.id.rclrvw_schools, AdminSchoolDetailsActivity.class);
        assertEquals("Beacon House", text(details, R.id.edtxt_name));

        type(details, R.id.edtxt_name, "Beacon House North");
        pickAddress(details, details.findViewById(R.id.lnlt_address), "North Nazimabad, Karachi", 24.9425, 67.0418);
        assertEquals("North Nazimabad, Karachi", text(details, R.id.txtvw_address));

        // Back press asks for confirmation before saving; confirm accepts, and the activity then
        // finishes.
        details.onBackPressed();
        confirm();
        waitFor(details::isFinishing);
        // The toast text is lower case and has to match exactly.
        assertEquals("school updated successfully", ShadowToast.getTextOfLatestToast());
        Map<String, Object> school = db().one("dc_schools", "school_id", id);
        assertEquals("Beacon House North", school.get("school_name"));
        assertEquals("North Nazimabad, Karachi", school.get("address"));
        // The picked latitude replaces the seeded "24.90".
        assertEquals("24.9425", db().one("loc_schools", "school_id", id).get("latitude"));
    }

    @Test
    public void schoolDetailsMapCancelledAfterASearchKeepsTheStoredPlace() {
        AdminDashDrawerActivity dash = loginAdmin();
        String id = school("Grammar School", "1");
        AdminSchoolDetailsActivity details = openFirst(dash, R.id.nav_schools, R.id.rclrvw_schools, AdminSchoolDetailsActivity.class);
        type(details, R.id.edtxt_name, "Grammar School East");
        // Unlike pickAddress, the map dialog is driven step by step here so it can be cancelled
        // after a place was searched.
        details.findViewById(R.id.lnlt_address).performClick();
        Dialog map = latestDialogWith(R.id.lnlt_searchMap);
        map.findViewById(R.id.lnlt_searchMap).performClick();
        pickPlace(details, "Malir Cantt, Karachi", 24.9430, 67.2060);
        // Cancelling the map after the search must discard the searched place.
        map.findViewById(R.id.btn_cancel).performClick();

        details.onBackPressed();
        confirm();
        waitFor(details::isFinishing);
        // The address and latitude are still the values school() seeded.
        assertEquals("Grammar School Road, Karachi", db().one("dc_schools", "school_id", id).get("address"));
        assertEquals("24.90", db().one("loc_schools", "school_id", id).get("latitude"));
    }

    @Test
    public void schoolActivationSwapsTheButtonsAndADeactivatedSchoolLeavesTheSupervisorWizardsList() {
        AdminDashDrawerActivity dash = loginAdmin();
        String id = school("Beacon House", "1");
        AdminSchoolDetailsActivity details = openFirst(dash, R.id.nav_schools, R.id.rclrvw_schools, AdminSchoolDetailsActivity.class);

        // Deactivating writes is_active "0" and swaps which of the two buttons is visible.
        details.findViewById(R.id.imgbtn_deactivate).performClick();
        waitForToast("School De-Activated Successfully");
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgbtn_activate).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.imgbtn_deactivate).getVisibility());
        assertEquals("0", db().one("dc_schools", "school_id", id).get("is_active"));

        // A second, active school gives the supervisor wizard something to list while the first
        // stays deactivated.
        school("City School", "1");
        // The wizard is started from the same dashboard while the details activity is still open,
        // so that activity's buttons can be pressed again afterwards.
        View three = page(supervisorWizard(dash, nic()), 2);
        // The default school is the only active one.
        waitFor(() -> "City School".equals(text(three, R.id.txtvw_school_name)));
        three.findViewById(R.id.card_view_school).performClick();
        // Only active schools are offered, so the picker holds one entry, not two.
        assertEquals(1, picker().getAdapter().getItemCount());

        // Re-activating on the earlier details screen restores is_active "1".
        details.findViewById(R.id.imgbtn_activate).performClick();
        waitForToast("School Activated Successfully");
        assertEquals("1", db().one("dc_schools", "school_id", id).get("is_active"));
    }

    @Test
    public void supervisorListShowsEveryOwnSupervisorAndGreysTheInactiveOne() {
        AdminDashDrawerActivity dash = loginAdmin();
        // The NIC is kept so the row text can be compared with its dash-less form.
        String nic = nic();
        supervisor("Bilal", nic, "1");
        supervisor("Kamran", nic(), "0");
        RecyclerView list = list(dash, R.id.nav_supervisor, "2 record(s) found").findViewById(R.id.rclrvw_supervisor);

        View active = item(list, 0), inactive = item(list, 1);
        assertEquals("Bilal Ali", text(active, R.id.txtvw_name));
        // The list shows the NIC as stored, without dashes.
        assertEquals(nic.replace("-", ""), text(active, R.id.txtvw_nic));
        assertEquals("03214445566", text(active, R.id.txtvw_contact1));
        assertEquals(View.INVISIBLE, active.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("Kamran Ali", text(inactive, R.id.txtvw_name));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.lnlt_deactive).getVisibility());
    }

    @Test
    public void supervisorWizardCreatesTheSupervisorWithTheSchoolPickedInTheList() {
        AdminDashDrawerActivity dash = loginAdmin();
        school("Beacon House", "1");
        // Only the second school's id is kept, because that is the one the picker selects.
        String picked = school("City School", "1");
        String nic = nic();
        AdminSupervisorCreateWizActivity wizard = supervisorWizard(dash, nic);
        View three = page(wizard, 2);
        assertEquals("Hina Raza", text(three, R.id.txtvw_name));
        assertEquals("Model Colony, Karachi", text(three, R.id.txtvw_address));
        // Once its list has loaded, page three shows the first school as the default.
        waitFor(() -> "Beacon House".equals(text(three, R.id.txtvw_school_name)));

        three.findViewById(R.id.card_view_school).performClick();
        // Row 1 of the picker is the second school, and picking it updates the summary at once.
        item(picker(), 1).performClick();
        assertEquals("City School", text(three, R.id.txtvw_school_name));
        three.findViewById(R.id.btn_create).performClick();

        waitFor(wizard::isFinishing);
        assertEquals("Supervisors created", ShadowToast.getTextOfLatestToast());
        // The NIC typed with dashes is stored without them.
        Map<String, Object> supervisor = db().one("dc_user_supervisors", "nic_number", nic.replace("-", ""));
        assertEquals(picked, supervisor.get("school_id"));
        assertEquals(adminId, supervisor.get("admin_id"));
        assertEquals("Female", supervisor.get("gender"));
        assertEquals("Model Colony, Karachi", supervisor.get("address"));
        // The supervisor's location row is keyed by user id and label "3" and holds the
        // coordinates picked on page two.
        assertEquals("24.8822", db().one("loc_users", "user_id", (String) supervisor.get("user_id"), "label_id", "3").get("latitude"));

        // The drawer refreshes the supervisor list when the wizard (request 1003) returns.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After the result, the supervisor list in the drawer counts the new supervisor.
        waitFor(() -> "1 record(s) found".equals(text(shown(dash).getView(), R.id.txtvw_counter)));
    }

    @Test
    public void newSupervisorLogsInWithItsNicAndTheDefaultPasswordAndATakenNicIsRefused() {
        AdminDashDrawerActivity dash = loginAdmin();
        String school = school("Beacon House", "1");
        String nic = nic();
        AdminSupervisorCreateWizActivity wizard = supervisorWizard(dash, nic);
        View three = page(wizard, 2);
        waitFor(() -> "Beacon House".equals(text(three, R.id.txtvw_school_name)));
        // The "not selected" error text opens the same school picker as the card.
        three.findViewById(R.id.txtvw_school_error_notselected).performClick();
        // Picking row 0 stores that school's id, which the login session must hold later.
        item(picker(), 0).performClick();
        three.findViewById(R.id.btn_create).performClick();
        waitFor(wizard::isFinishing);

        // The same NIC a second time is refused with "3".
        AdminSupervisorCreateWizActivity again = supervisorWizard(dash, nic);
        waitFor(() -> "Beacon House".equals(text(page(again, 2), R.id.txtvw_school_name)));
        // The default school is left as shown; the refusal comes from the NIC already in use.
        page(again, 2).findViewById(R.id.btn_create).performClick();
        waitForToast("Email or NIC already in use");

        // The first supervisor logs in with the dashed NIC and "123456" and reaches the supervisor
        // dashboard.
        login(nic, "123456", SupervisorDashDrawerActivity.class);
        assertEquals("3", session(R.string.TAG_LABEL_ID));
        // The session holds the school picked at creation.
        assertEquals(school, session(R.string.TAG_SCHOOL_ID));
    }

    @Test
    public void supervisorDetailsSaveTheEditedProfile() {
        AdminDashDrawerActivity dash = loginAdmin();
        // A single supervisor, so openFirst finds exactly one row.
        String id = supervisor("Bilal", nic(), "1");
        AdminSupervisorDetailsActivity details = openFirst(dash, R.id.nav_supervisor, R.id.rclrvw_supervisor, AdminSupervisorDetailsActivity.class);
        assertEquals("Bilal", text(details, R.id.edtxt_fname));

        type(details, R.id.edtxt_fname, "Bilawal");
        // The second contact was seeded as the text "null" and is replaced here.
        type(details, R.id.edtxt_contact2, "03009998877");
        pickAddress(details, details.findViewById(R.id.lnlt_address), "Bahadurabad, Karachi", 24.8791, 67.0648);
        details.onBackPressed();
        confirm();
        waitFor(details::isFinishing);
        assertEquals("profile updated successfully", ShadowToast.getTextOfLatestToast());
        Map<String, Object> supervisor = db().one("dc_user_supervisors", "user_id", id);
        assertEquals("Bilawal", supervisor.get("first_name"));
        assertEquals("03009998877", supervisor.get("contact_2"));
        assertEquals("Bahadurabad, Karachi", supervisor.get("address"));
        assertEquals("67.0648", db().one("loc_users", "user_id", id, "label_id", "3").get("longitude"));

        // Here 1003 is passed as the result code. The list then reloads and shows the edited first
        // name with the last name.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, 1003, null);
        waitFor(() -> "Bilawal Ali".equals(text(item(shown(dash).getView().findViewById(R.id.rclrvw_supervisor), 0), R.id.txtvw_name)));
    }

    @Test
    public void supervisorActivationAndPasswordResetAreStored() {
        AdminDashDrawerActivity dash = loginAdmin();
        String id = supervisor("Bilal", nic(), "1");
        // Changing the stored pass first means that a stored value matching the shown password can
        // only have been written by the reset.
        db().update("auth_access", row("pass", Db.hash("changed99")), "user_id", id, "label_id", "3");
        AdminSupervisorDetailsActivity details = openFirst(dash, R.id.nav_supervisor, R.id.rclrvw_supervisor, AdminSupervisorDetailsActivity.class);

        details.findViewById(R.id.imgbtn_deactivate).performClick();
        waitForToast("Client De-Activated Successfully");
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgbtn_activate).getVisibility());
        assertEquals("0", db().one("dc_user_supervisors", "user_id", id).get("is_active"));
        // Deactivation also marks the login row inactive, not only the profile row.
        assertEquals("0", db().one("auth_access", "user_id", id, "label_id", "3").get("is_active"));
        details.findViewById(R.id.imgbtn_activate).performClick();
        waitForToast("Client Activated Successfully");
        assertEquals("1", db().one("dc_user_supervisors", "user_id", id).get("is_active"));

        // Reset asks for confirmation and then shows the new password, which shownPassword reads
        // back.
        details.findViewById(R.id.btn_resetpass).performClick();
        confirm();
        assertEquals(Db.hash(shownPassword()), db().one("auth_access", "user_id", id, "label_id", "3").get("pass"));
    }

    @Test
    public void ownProfileSaveRewritesTheSessionAndTheDrawerHeader() {
        AdminDashDrawerActivity dash = loginAdmin();
        // Settings opens the profile activity for the logged-in admin.
        openDrawerItem(dash, R.id.nav_sett);
        AdminProfileActivity profile = next(dash, AdminProfileActivity.class);
        assertEquals(adminNic, text(profile, R.id.edtxt_nic));

        type(profile, R.id.edtxt_fname, "Asmara");
        type(profile, R.id.edtxt_contact2, "03007654321");
        pickAddress(profile, profile.findViewById(R.id.lnlt_address), "DHA Phase 6, Karachi", 24.8012, 67.0551);
        // As on the details screens, saving happens on back press once the confirmation is
        // accepted.
        profile.onBackPressed();
        confirm();
        waitFor(profile::isFinishing);
        // The session values are rewritten along with the rows.
        assertEquals("Asmara", session(R.string.TAG_FIRST_NAME));
        assertEquals("03007654321", session(R.string.TAG_CONTACT_2));
        assertEquals("DHA Phase 6, Karachi", session(R.string.TAG_ADDRESS));
        assertEquals("24.8012", session(R.string.TAG_LATITUDE));
        Map<String, Object> admin = db().one("dc_user_admin", "user_id", adminId);
        assertEquals("Asmara", admin.get("first_name"));
        assertEquals("03007654321", admin.get("contact_2"));
        assertEquals("24.8012", db().one("loc_users", "user_id", adminId, "label_id", "2").get("latitude"));

        // The header is refreshed on the result, even a cancelled one, and shows the new first
        // name with the unchanged last name.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Asmara Khan", text(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtvw_name));
    }

    @Test
    public void ownPasswordChangeChecksTheOldOneAndStoresTheNewOne() {
        AdminDashDrawerActivity dash = loginAdmin();
        openDrawerItem(dash, R.id.nav_sett);
        AdminProfileActivity profile = next(dash, AdminProfileActivity.class);

        profile.findViewById(R.id.btn_changepass).performClick();
        // The change-password form is the latest dialog, and the same view is used for both
        // attempts.
        View form = latestDialog().getWindow().getDecorView();
        type(form, R.id.edtxt_pass, "wrong-old");
        type(form, R.id.edtxt_newpass, "school2024");
        type(form, R.id.edtxt_cnfrmpass, "school2024");
        // A wrong old password sets an error on the old-password field and writes nothing.
        confirm();
        assertEquals(profile.getString(R.string.err_incorrectval), ((TextView) form.findViewById(R.id.edtxt_pass)).getError().toString());
        assertEquals(Db.hash("123456"), db().one("auth_access", "user_id", adminId, "label_id", "2").get("pass"));

        // The dialog stays open after the failed attempt, so only the old password is retyped.
        type(form, R.id.edtxt_pass, "123456");
        confirm();
        waitForToast("password updated successfully");
        // The session keeps the new password in the same form as the stored one.
        assertEquals(Db.hash("school2024"), session(R.string.TAG_PASS));
        assertEquals(Db.hash("school2024"), db().one("auth_access", "user_id", adminId, "label_id", "2").get("pass"));
    }
}
