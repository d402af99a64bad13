/*
 * Robolectric tests that drive the super admin's screens against a stubbed backend reached through
 * db(). Each test first seeds its own rows: a super admin, licence packages and admins. It then
 * logs in, clicks through drawer items, list rows, dialogs and wizard pages, and checks both the
 * shown views and the stored rows. Loads are asynchronous, so the tests settle them with idle(),
 * waitFor() and waitForToast() before asserting. newSAdmin() must run before loginSAdmin(),
 * because it sets the NIC that the login uses.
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
import static com.torrarel.transporttracker.TestSupport.shownPassword;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.TestSupport.waitForToast;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.LoginActivity;
import com.torrarel.transporttracker.Activities.SAdminAdminDetailsActivity;
import com.torrarel.transporttracker.Activities.SAdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Activities.SAdminProfileActivity;
import com.torrarel.transporttracker.Fragments.SAdminAdminWizOneFragment;
import com.torrarel.transporttracker.Fragments.SAdminAdminWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SAdminAdminWizTwoFragment;
import com.torrarel.transporttracker.Fragments.SAdminClientsFragment;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The super admin's jobs: dashboard, clients, licence packages, the new admin wizard, admin details, own profile. */
@RunWith(RobolectricTestRunner.class)
public class SAdminTest {

    /**
     * Static, so it keeps counting across test instances, since JUnit builds a fresh instance for
     * each test. Every NIC and seeded email therefore gets a new number, and the data of one test
     * never clashes with another's.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Written by newSAdmin() and read by loginSAdmin(). Only the most recently created super admin
     * can be logged in this way.
     */
    private String sadminNic;

    // ---- set up ----

    /** A unique NIC in this class's own range: prefix-NNNNNNN-1. */
    private static String nic(String prefix) {
        // Increments before formatting, so the first call with "61101" gives "61101-0000001-1".
        // Callers that use SEQ.get() straight afterwards reuse that same number in their email.
        return prefix + "-" + String.format("%07d", SEQ.incrementAndGet()) + "-1";
    }

    /** A fresh super admin (password 123456); returns its user_id. */
    private String newSAdmin() {
        sadminNic = nic("61101");
        // Role "1" is the same label_id that the password test later looks up in auth_access for
        // this user.
        return db().createUser("1", row("first_name", "Sara", "last_name", "Khan", "gender", "Female", "nic_number", sadminNic,
                "email", "sadmin" + SEQ.get() + "@sadmin.test", "contact_1", "03001110000", "contact_2", "", "address", "Clifton Block 2",
                "latitude", "24.81", "longitude", "67.02"));
    }

    private SAdminDashDrawerActivity loginSAdmin() {
        // The password here must match the one the stubbed createUser gives new users.
        SAdminDashDrawerActivity dash = login(sadminNic, "123456", SAdminDashDrawerActivity.class);
        // Lets the dashboard's startup work run before the caller reads any views.
        idle();
        return dash;
    }

    /**
     * The fixed limits are what later assertions read back. For example, max_schools "2" is shown
     * as "02", and max_vehicles "4" becomes "5" after one step up.
     */
    private static String newPackage(String sadminId, String title, String isActive) {
        return db().insert("lic_packages", row("s_admin_id", sadminId, "title", title, "cost", "50", "duration", "30",
                "max_schools", "2", "max_suprevisors", "3", "max_vehicles", "4", "max_drivers", "5", "max_parents", "6",
                "max_students", "7", "is_active", isActive));
    }

    /**
     * Role "2" is the admin label that login and auth_access checks use below. A packageId of "0"
     * leaves the admin with no package, so its details screen shows the not-assigned label.
     */
    private static String newAdmin(String sadminId, String firstName, String packageId, String isActive) {
        return db().createUser("2", row("s_admin_id", sadminId, "first_name", firstName, "last_name", "Ali", "gender", "Male",
                "nic_number", nic("61102"), "email", "admin" + SEQ.get() + "@sadmin.test", "contact_1", "03002220000", "contact_2", "",
                "address", "Gulshan Block 13", "latitude", "24.92", "longitude", "67.09", "package_id", packageId, "is_active", isActive));
    }

    // ---- driving ----

    private static int count(RecyclerView list) {
        // Returns 0 before the list's first load has set an adapter, so waitFor predicates can
        // poll the list without a null check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static Map<String, Object> admin(String userId) {
        return db().one("dc_user_admin", "user_id", userId);
    }

    // ---- jobs ----

    @Test
    public void dashboardCountsTheAdminsAndWhatTheyHoldAndItsCardOpensTheClients() {
        // Only the first admin owns a school, students and a vehicle, so each count on the
        // dashboard comes from a single admin's data.
        String sadminId = newSAdmin();
        String first = newAdmin(sadminId, "Bilal", "0", "1");
        // Inactive, yet the user count below still expects "02", so deactivated admins count too.
        newAdmin(sadminId, "Danish", "0", "0");
        db().insert("dc_schools", row("admin_id", first, "school_name", "City School", "is_active", "1"));
        for (int i = 0; i < 3; i++) db().insert("dc_students", row("admin_id", first, "first_name", "Student" + i, "is_active", "1"));
        db().insert("dc_vehicles", row("admin_id", first, "reg_number", "KHI-123", "is_active", "1"));

        SAdminDashDrawerActivity dash = loginSAdmin();
        // Counts are shown zero-padded to two digits: 2 becomes "02" and 3 becomes "03". The test
        // waits on the user count because it is filled by an asynchronous load, then reads the
        // other counts once that has appeared.
        waitFor(() -> text(dash.getWindow().getDecorView(), R.id.txtvw_count_users).equals("02"));
        assertEquals("01", text(dash.getWindow().getDecorView(), R.id.txtvw_count_schools));
        assertEquals("03", text(dash.getWindow().getDecorView(), R.id.txtvw_count_students));
        assertEquals("01", text(dash.getWindow().getDecorView(), R.id.txtvw_count_vehicles));

        // The card must do what the drawer item does: swap the fragment in frame1, mark
        // nav_clients as checked, and load the same two admins.
        dash.findViewById(R.id.cardvw_clients).performClick();
        idle();
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof SAdminClientsFragment);
        assertTrue(((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clients).isChecked());
        waitFor(() -> text(dash.getWindow().getDecorView(), R.id.txtvw_counter).equals("2 record(s) found"));
    }

    /**
     * Checks that clients are scoped to the logged-in super admin, and that the deactivated
     * overlay follows is_active.
     */
    @Test
    public void clientsListShowsEveryAdminGreyedWhenDeactivated() {
        // Seeded under a different super admin, so it must not appear among the two rows expected
        // below.
        newAdmin(newSAdmin(), "Other", "0", "1");
        String sadminId = newSAdmin();
        newAdmin(sadminId, "Bilal", "0", "1");
        newAdmin(sadminId, "Danish", "0", "0");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_clients);
        RecyclerView list = dash.findViewById(R.id.rclrvw_clients);
        waitFor(() -> count(list) == 2);
        assertEquals("2 record(s) found", text(dash.getWindow().getDecorView(), R.id.txtvw_counter));
        // Rows follow insertion order, so the active Bilal comes at position 0 and the inactive
        // Danish at position 1.
        View active = item(list, 0), inactive = item(list, 1);
        assertEquals("Bilal Ali", text(active, R.id.txtvw_name));
        // INVISIBLE rather than GONE, so active rows keep the overlay's space in the layout.
        assertEquals(View.INVISIBLE, active.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("Danish Ali", text(inactive, R.id.txtvw_name));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.lnlt_deactive).getVisibility());
    }

    @Test
    public void packagesAreListedAndANewOneIsCreatedWithTheSteppers() {
        String sadminId = newSAdmin();
        newPackage(sadminId, "Gold", "1");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_packages);
        RecyclerView list = dash.findViewById(R.id.rclrvw_packages);
        waitFor(() -> count(list) == 1);
        assertEquals("Gold", text(item(list, 0), R.id.txtvw_packagename));
        assertEquals("02", text(item(list, 0), R.id.txtvw_maxSchools));

        // The fab on the packages fragment opens the new-package form as a dialog.
        dash.findViewById(R.id.fab).performClick();
        idle();
        Dialog form = latestDialog();
        type(form.getWindow().getDecorView(), R.id.edtxt_packageTitle, "Silver");
        // Two presses on duration and one on schools are expected to store duration "3" and
        // max_schools "2". One press down on cost is expected to store "1".
        form.findViewById(R.id.imgbtn_up_duration).performClick();
        form.findViewById(R.id.imgbtn_up_duration).performClick();
        form.findViewById(R.id.imgbtn_up_school).performClick();
        form.findViewById(R.id.imgbtn_down_cost).performClick();
        // Submits the form. A package created here is expected to be stored with is_active "1".
        confirm();
        waitForToast("Package created Successfully");

        // Looking up by both s_admin_id and title checks that the package is filed under this
        // super admin.
        Map<String, Object> stored = db().one("lic_packages", "s_admin_id", sadminId, "title", "Silver");
        assertEquals("3", stored.get("duration"));
        assertEquals("1", stored.get("cost"));
        assertEquals("2", stored.get("max_schools"));
        assertEquals("1", stored.get("is_active"));
        // Asserted straight after the toast, with no waitFor, so the list must already hold the
        // new row. The row is appended after Gold at index 1, and its duration reads "3 days".
        assertEquals(2, count(list));
        assertEquals("3 days", text(item(list, 1), R.id.txtvw_duration));
    }

    @Test
    public void aPackageIsEditedInItsDialog() {
        String sadminId = newSAdmin();
        String gold = newPackage(sadminId, "Gold", "1");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_packages);
        RecyclerView list = dash.findViewById(R.id.rclrvw_packages);
        waitFor(() -> count(list) == 1);
        // Clicking a package row opens its edit dialog, with the stored values filled in.
        item(list, 0).performClick();
        idle();
        Dialog form = latestDialog();
        type(form.getWindow().getDecorView(), R.id.edtxt_packageTitle, "Gold Plus");
        form.findViewById(R.id.imgbtn_up_vehicle).performClick();
        // Closing an edited form does not save at once; it raises a save prompt, and the second
        // confirm() accepts it.
        confirm(); // close: asks to save
        confirm(); // save and exit
        waitForToast("package updated successfully");

        Map<String, Object> stored = db().one("lic_packages", "package_id", gold);
        assertEquals("Gold Plus", stored.get("title"));
        // One press up from the seeded 4 vehicles; the list shows the new value padded as "05".
        assertEquals("5", stored.get("max_vehicles"));
        assertEquals("Gold Plus", text(item(list, 0), R.id.txtvw_packagename));
        assertEquals("05", text(item(list, 0), R.id.txtvw_maxVehicle));
    }

    @Test
    public void anInactivePackageIsActivatedWithoutAsking() {
        String sadminId = newSAdmin();
        String bronze = newPackage(sadminId, "Bronze", "0");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_packages);
        RecyclerView list = dash.findViewById(R.id.rclrvw_packages);
        waitFor(() -> count(list) == 1);
        // No confirm() is called after the activate button below, so activation must go through
        // without a prompt.
        item(list, 0).performClick();
        idle();
        Dialog form = latestDialog();
        // An inactive package's dialog offers only the activate button.
        assertEquals(View.GONE, form.findViewById(R.id.imgbtn_deactivate).getVisibility());
        form.findViewById(R.id.imgbtn_activate).performClick();
        waitForToast("Package activation updated");

        assertEquals("1", db().one("lic_packages", "package_id", bronze).get("is_active"));
        // After activation the two buttons swap visibility in the same open dialog.
        assertEquals(View.GONE, form.findViewById(R.id.imgbtn_activate).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgbtn_deactivate).getVisibility());
    }

    @Test
    public void aDeactivatedPackageLeavesTheActiveList() {
        String sadminId = newSAdmin();
        String gold = newPackage(sadminId, "Gold", "1");
        newPackage(sadminId, "Silver", "1");
        newAdmin(sadminId, "Bilal", "0", "1");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_packages);
        RecyclerView packages = dash.findViewById(R.id.rclrvw_packages);
        waitFor(() -> count(packages) == 2);
        item(packages, 0).performClick();
        idle();
        // Unlike activation, deactivation asks first, so a confirm() is needed before the toast
        // appears.
        latestDialog().findViewById(R.id.imgbtn_deactivate).performClick();
        idle();
        confirm(); // de-activate
        waitForToast("Package activation updated");
        assertEquals("0", db().one("lic_packages", "package_id", gold).get("is_active"));

        // The admin details screen offers the active packages only.
        openDrawerItem(dash, R.id.nav_clients);
        // The seeded admin has package "0", so its details screen offers the not-assigned label,
        // which opens the package picker.
        RecyclerView clients = dash.findViewById(R.id.rclrvw_clients);
        waitFor(() -> count(clients) == 1);
        item(clients, 0).performClick();
        // A plain row click opens the admin details screen, just as the info button does in
        // openDetails().
        SAdminAdminDetailsActivity details = next(dash, SAdminAdminDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtvw_package_notassign).getVisibility());
        details.findViewById(R.id.txtvw_package_notassign).performClick();
        // Polls until the latest dialog contains a RecyclerView, so the list is read only once the
        // picker has been built.
        waitFor(() -> find(latestDialog().getWindow().getDecorView(), RecyclerView.class) != null);
        RecyclerView offered = find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Gold was just deactivated, so Silver is the only active package left to offer.
        assertEquals(1, count(offered));
        assertEquals("Silver", text(item(offered, 0), R.id.txtvw_packageTitle));
    }

    /** Fills the wizard's first two pages; returns page three once the active packages are loaded. */
    private View fillWizard(SAdminNewAdminWiz wizard, String nic, String email, boolean pickAddress) {
        // Each page is looked up by its fragment class, and its Next button must be clicked and
        // settled before the following page exists.
        View one = page(wizard, SAdminAdminWizOneFragment.class);
        type(one, R.id.edtxt_fname, "Hina");
        type(one, R.id.edtxt_lname, "Raza");
        type(one, R.id.edtxt_nic, nic);
        one.findViewById(R.id.radbtn_female).performClick();
        one.findViewById(R.id.btn_next).performClick();
        idle();

        View two = page(wizard, SAdminAdminWizTwoFragment.class);
        type(two, R.id.edtxt_email, email);
        type(two, R.id.edtxt_contact1, "03334445555");
        if (pickAddress) {
            // Location providers are switched on in the emulated settings before the address
            // picker is used.
            Settings.Secure.putString(wizard.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
            pickAddress(wizard, two.findViewById(R.id.lnlt_address), "Bahadurabad, Karachi", 24.8825, 67.0694);
            idle();
            assertEquals("Bahadurabad, Karachi", text(two, R.id.txtvw_address));
        }
        two.findViewById(R.id.btn_next).performClick();
        idle();

        View three = page(wizard, SAdminAdminWizThreeFragment.class);
        // The package card turns visible once the active packages have loaded, so callers can read
        // page three's package title right away.
        waitFor(() -> three.findViewById(R.id.cardvw_package).getVisibility() == View.VISIBLE);
        return three;
    }

    @Test
    public void theWizardCreatesAnAdminWithItsPackageWhoCanLogInWithItsNic() {
        String sadminId = newSAdmin();
        String gold = newPackage(sadminId, "Gold", "1");

        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_clients);
        // The empty-list toast marks the end of the clients load, so the fab below starts the
        // wizard only after that.
        waitFor(() -> "no Clients found".equals(ShadowToast.getTextOfLatestToast()));
        dash.findViewById(R.id.fab).performClick();
        // The intent is captured before next() consumes the started activity, so that
        // receiveResult() can later answer this exact request.
        Intent started = shadowOf(dash).peekNextStartedActivityForResult().intent;
        SAdminNewAdminWiz wizard = next(dash, SAdminNewAdminWiz.class);

        String nic = nic("61103");
        View three = fillWizard(wizard, nic, "hina" + SEQ.get() + "@sadmin.test", true);
        assertEquals("Hina Raza", text(three, R.id.txtvw_name));
        assertEquals(nic, text(three, R.id.txtvw_nic));
        assertEquals("Bahadurabad, Karachi", text(three, R.id.txtvw_address));
        assertEquals("Gold", text(three, R.id.txtvw_packageTitle));
        three.findViewById(R.id.btn_create).performClick();
        waitForToast("Admin created");
        assertTrue(wizard.isFinishing());

        // The NIC is stored without its dashes: "61103-0000004-1" is looked up as "6110300000041".
        Map<String, Object> stored = db().one("dc_user_admin", "nic_number", nic.replace("-", ""));
        assertEquals(sadminId, stored.get("s_admin_id"));
        assertEquals(gold, stored.get("package_id"));
        assertEquals("Female", stored.get("gender"));
        // The second contact was left blank in the wizard, and it is stored as an empty string.
        assertEquals("", stored.get("contact_2"));
        // The picked address's latitude is stored in loc_users under label "2" for the new admin.
        assertEquals("24.8825", db().one("loc_users", "user_id", (String) stored.get("user_id"), "label_id", "2").get("latitude"));

        // Back on the clients list, which reloads.
        shadowOf(dash).receiveResult(started, Activity.RESULT_CANCELED, null);
        RecyclerView clients = dash.findViewById(R.id.rclrvw_clients);
        waitFor(() -> count(clients) == 1);
        assertEquals("Hina Raza", text(item(clients, 0), R.id.txtvw_name));

        // The new admin logs in with its NIC and "123456".
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dashed NIC typed at login must match the stored NIC, which has no dashes.
        type(loginScreen, R.id.input_loginid, nic);
        type(loginScreen, R.id.input_pass, "123456");
        loginScreen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        assertEquals(AdminDashDrawerActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
        // The session records the admin label "2" for the admin who has just logged in.
        assertEquals("2", session(R.string.TAG_LABEL_ID));
    }

    @Test
    public void aTakenNicOrEmailIsRefusedAsAlreadyInUse() {
        String sadminId = newSAdmin();
        newPackage(sadminId, "Gold", "1");
        String taken = newAdmin(sadminId, "Bilal", "0", "1");
        // The taken values are read back from the stored row, so they are in whatever form the
        // stub saved them.
        String takenNic = (String) admin(taken).get("nic_number"), takenEmail = (String) admin(taken).get("email");

        SAdminDashDrawerActivity dash = loginSAdmin();
        dash.findViewById(R.id.fab).performClick();     // the dashboard's button
        SAdminNewAdminWiz byNic = next(dash, SAdminNewAdminWiz.class);
        // A fresh email is used here, so only the NIC can cause the refusal.
        fillWizard(byNic, takenNic, "fresh" + SEQ.incrementAndGet() + "@sadmin.test", false).findViewById(R.id.btn_create).performClick();
        waitForToast("Email or NIC already in use");
        // A refused create keeps the wizard open.
        assertTrue(!byNic.isFinishing());

        // Clears the earlier toast, so that the next waitForToast() must see a new one.
        ShadowToast.reset();
        // Built directly rather than from the dashboard, because only the create step's check is
        // under test here.
        SAdminNewAdminWiz byEmail = Robolectric.buildActivity(SAdminNewAdminWiz.class).setup().get();
        // An upper-cased copy of the taken email is still refused, so the email check ignores
        // case.
        fillWizard(byEmail, nic("61103"), takenEmail.toUpperCase(), false).findViewById(R.id.btn_create).performClick();
        waitForToast("Email or NIC already in use");
        // Neither refused attempt added a row; only the seeded admin remains.
        assertEquals(1, db().rows("dc_user_admin", "s_admin_id", sadminId).size());
    }

    /** Opens the details of the only admin of the logged-in super admin. */
    private SAdminAdminDetailsActivity openDetails(SAdminDashDrawerActivity dash) {
        // Expects exactly one admin in the list, so callers must seed just one under the logged-in
        // super admin.
        openDrawerItem(dash, R.id.nav_clients);
        RecyclerView clients = dash.findViewById(R.id.rclrvw_clients);
        waitFor(() -> count(clients) == 1);
        item(clients, 0).findViewById(R.id.imgbtn_info).performClick();
        return next(dash, SAdminAdminDetailsActivity.class);
    }

    @Test
    public void anAdminsDetailsAreEditedAndItsPackageChanged() {
        String sadminId = newSAdmin();
        String gold = newPackage(sadminId, "Gold", "1");
        String silver = newPackage(sadminId, "Silver", "1");
        // Starts on Gold, so picking Silver below is a real change of package.
        String bilal = newAdmin(sadminId, "Bilal", gold, "1");

        SAdminAdminDetailsActivity details = openDetails(loginSAdmin());
        assertEquals("Bilal", text(details.getWindow().getDecorView(), R.id.edtxt_fname));
        assertEquals("Gold", text(details.getWindow().getDecorView(), R.id.txtvw_packageTitle));
        type(details, R.id.edtxt_fname, "Bilawal");
        type(details, R.id.edtxt_contact2, "03219998888");
        // Opens the package picker. Silver is at position 1 because the active packages are listed
        // in insertion order.
        details.findViewById(R.id.cardvw_package).performClick();
        waitFor(() -> find(latestDialog().getWindow().getDecorView(), RecyclerView.class) != null);
        RecyclerView offered = find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
        item(offered, 1).performClick();
        idle();
        assertEquals("Silver", text(details.getWindow().getDecorView(), R.id.txtvw_packageTitle));

        // Leaving with unsaved edits raises a save prompt, and confirm() then saves the changes
        // and closes the screen.
        details.onBackPressed();
        idle();
        confirm(); // save and exit
        waitForToast("profile updated successfully");
        assertTrue(details.isFinishing());
        Map<String, Object> stored = admin(bilal);
        assertEquals("Bilawal", stored.get("first_name"));
        assertEquals("03219998888", stored.get("contact_2"));
        assertEquals(silver, stored.get("package_id"));
    }

    @Test
    public void anAdminIsDeactivatedAndItsPasswordReset() {
        String sadminId = newSAdmin();
        String bilal = newAdmin(sadminId, "Bilal", "0", "1");
        // Sets a known password first, so the reset below can be seen to replace it.
        db().update("auth_access", row("pass", Db.hash("changed-by-admin")), "user_id", bilal, "label_id", "2");

        SAdminAdminDetailsActivity details = openDetails(loginSAdmin());
        // Deactivation takes effect without a prompt, and the activate button then replaces it on
        // the screen.
        details.findViewById(R.id.imgbtn_deactivate).performClick();
        waitForToast("Client De-Activated Successfully");
        assertEquals("0", admin(bilal).get("is_active"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgbtn_activate).getVisibility());

        // Reset asks for confirmation first. shownPassword() then reads the new password from the
        // screen, and its hash must equal the stored one.
        details.findViewById(R.id.btn_resetpass).performClick();
        idle();
        confirm(); // reset
        assertEquals(Db.hash(shownPassword()), db().one("auth_access", "user_id", bilal, "label_id", "2").get("pass"));
    }

    @Test
    public void ownProfileIsSavedAndTheDrawerHeaderReread() {
        String sadminId = newSAdmin();
        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_sett);
        // The intent is captured before next() takes the started activity, so the result can be
        // delivered back to the dashboard later.
        Intent started = shadowOf(dash).peekNextStartedActivityForResult().intent;
        SAdminProfileActivity profile = next(dash, SAdminProfileActivity.class);
        assertEquals("Sara", text(profile.getWindow().getDecorView(), R.id.edtxt_fname));

        type(profile, R.id.edtxt_fname, "Sarah");
        // A fresh email is typed, because the save would otherwise use an address another seeded
        // user may already hold.
        type(profile, R.id.edtxt_email, "sarah" + SEQ.incrementAndGet() + "@sadmin.test");
        profile.onBackPressed();
        idle();
        confirm(); // save and exit
        waitForToast("profile updated successfully");
        assertTrue(profile.isFinishing());
        // Saving updates both the session and the dc_user_s_admin row.
        assertEquals("Sarah", session(R.string.TAG_FIRST_NAME));
        assertEquals("Sarah", db().one("dc_user_s_admin", "user_id", sadminId).get("first_name"));

        // Delivering the result makes the dashboard reread the drawer header from the updated
        // profile.
        shadowOf(dash).receiveResult(started, Activity.RESULT_CANCELED, null);
        View header = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sarah Khan", text(header, R.id.txtvw_name));
    }

    @Test
    public void ownPasswordChangesOnlyWithTheRightCurrentOne() {
        String sadminId = newSAdmin();
        SAdminDashDrawerActivity dash = loginSAdmin();
        openDrawerItem(dash, R.id.nav_sett);
        SAdminProfileActivity profile = next(dash, SAdminProfileActivity.class);
        profile.findViewById(R.id.btn_changepass).performClick();
        idle();
        Dialog form = latestDialog();
        View root = form.getWindow().getDecorView();
        // The current password is wrong, so the first submit must fail, even though the new
        // password and its confirmation match.
        type(root, R.id.edtxt_pass, "wrong-one");
        type(root, R.id.edtxt_newpass, "newpass123");
        type(root, R.id.edtxt_cnfrmpass, "newpass123");
        confirm();
        // The error is set on the current-password field, and the stored hash stays the original
        // "123456".
        assertEquals(profile.getString(R.string.err_incorrectval), ((TextView) form.findViewById(R.id.edtxt_pass)).getError().toString());
        assertEquals(Db.hash("123456"), db().one("auth_access", "user_id", sadminId, "label_id", "1").get("pass"));

        // Only the current password is retyped; the new password fields keep their values and the
        // same dialog is submitted again.
        type(root, R.id.edtxt_pass, "123456");
        confirm();
        waitForToast("password updated successfully");
        assertEquals(Db.hash("newpass123"), db().one("auth_access", "user_id", sadminId, "label_id", "1").get("pass"));
        // The session keeps the hash of the new password, not the plain text.
        assertEquals(Db.hash("newpass123"), session(R.string.TAG_PASS));
    }
}
