/*
 * Robolectric tests that drive the supervisor's parent and student screens from the drawer. Each
 * test seeds rows straight into the Db returned by db(), taps through lists, wizards, details
 * screens and dialogs, and then checks both the screens and the stored rows. loginSupervisor must
 * run first in every test because it sets adminId and schoolId, which parent() and student() write
 * into each row. The test number goes into every NIC, email and school name, so rows from
 * different tests never collide. Wizards are started from a list's fab, and the started intent is
 * kept so a result can be fed back to the dashboard, which makes the list reload.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.confirm;
import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.find;
import static com.torrarel.transporttracker.TestSupport.fragment;
import static com.torrarel.transporttracker.TestSupport.grantLocation;
import static com.torrarel.transporttracker.TestSupport.item;
import static com.torrarel.transporttracker.TestSupport.latestDialog;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.openDrawerItem;
import static com.torrarel.transporttracker.TestSupport.page;
import static com.torrarel.transporttracker.TestSupport.pickPlace;
import static com.torrarel.transporttracker.TestSupport.shownPassword;
import static com.torrarel.transporttracker.TestSupport.text;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.TestSupport.waitForToast;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.ParentDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.Activities.SupervisorParentDetailsActivity;
import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Fragments.SupervisorParentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizLocationFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizTwoFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizParentsFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizTwoFragment;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The supervisor's parents and students, each job driven from the supervisor's drawer against the
 * backend stand-in. Every test makes its own admin, school and supervisor, with NICs 37405-TTNN...-1 (TT = test).
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorParentsStudentsTest {

    /**
     * Set by loginSupervisor and read by parent() and student(), so seeded parents and students
     * belong to the logged-in supervisor's admin and school.
     */
    private String adminId, schoolId;

    /**
     * Builds a dashed NIC from two-digit test and person numbers; for example, nic(1, 1) gives
     * "37405-0101000-1". Person numbers 90 and 91 are kept for the admin and supervisor, and lower
     * numbers are used for parents.
     */
    private static String nic(int test, int person) {
        return String.format("37405-%02d%02d000-1", test, person);
    }

    /** An admin, its school and a supervisor of that school, logged in; the drawer's dashboard. */
    private SupervisorDashDrawerActivity loginSupervisor(int test) {
        // The first createUser argument is the account's role label: "2" for the admin, "3" for
        // the supervisor and "5" for parents, which matches label_id "5" in the loc_users and
        // auth_access lookups below.
        Db db = db();
        adminId = db.createUser("2", row("first_name", "Adil", "last_name", "Shah", "gender", "Male", "nic_number", nic(test, 90),
                "email", "admin" + test + "@school.pk", "contact_1", "03001234567", "contact_2", "", "address", "Saddar, Karachi", "pic", "0",
                "latitude", "24.85", "longitude", "67.01"));
        // The school row's id is kept so the supervisor and every seeded parent or student can
        // point at it; the list cards later show its name, "Green School N".
        schoolId = db.insert("dc_schools", row("admin_id", adminId, "school_name", "Green School " + test, "address", "Gulshan, Karachi",
                "contact_1", "02134567890", "contact_2", "", "is_active", "1"));
        // Gives the school its own coordinates in loc_schools, alongside the dc_schools row.
        db.insert("loc_schools", row("school_id", schoolId, "latitude", "24.92", "longitude", "67.09"));
        // The supervisor is tied to both adminId and schoolId; its NIC uses person 91 so it cannot
        // clash with parents made by the same test.
        db.createUser("3", row("admin_id", adminId, "school_id", schoolId, "first_name", "Sana", "last_name", "Mirza", "gender", "Female",
                "nic_number", nic(test, 91), "email", "supervisor" + test + "@school.pk", "contact_1", "03011234567", "contact_2", "",
                "address", "Gulshan, Karachi", "pic", "0", "latitude", "24.92", "longitude", "67.09"));
        // Logs in with the supervisor's dashed NIC and the password "123456", and returns the
        // activity that login opens.
        return login(nic(test, 91), "123456", SupervisorDashDrawerActivity.class);
    }

    /** A parent of the supervisor's school, stored as the wizard stores one (NIC without dashes, "null" for a blank email or contact 2). */
    private String parent(int test, int person, String firstName, String gender, String isActive) {
        // Stores the NIC without dashes, so nic(1, 1) becomes "3740501010001", the form the list
        // shows. contact_1 joins the test and person numbers, giving "030055511" for test 1,
        // person 1. is_active is passed as "1" or "0" so tests can seed both active and inactive
        // parents.
        return db().createUser("5", row("admin_id", adminId, "school_id", schoolId, "first_name", firstName, "last_name", "Khan", "gender", gender,
                "nic_number", nic(test, person).replace("-", ""), "email", "null", "contact_1", "0300555" + test + person,
                "contact_2", "null", "address", firstName + "'s house, Karachi", "pic", "0", "is_active", isActive, "latitude", "24.9", "longitude", "67.1"));
    }

    /**
     * Inserts a student directly into dc_students with vehicle_id "0". Passing "0" as motherId or
     * fatherId leaves that parent unset, as the last test does for the mother.
     */
    private String student(String firstName, String gender, String fatherId, String motherId, String isActive) {
        return db().insert("dc_students", row("admin_id", adminId, "school_id", schoolId, "vehicle_id", "0", "father_id", fatherId, "mother_id", motherId,
                "first_name", firstName, "last_name", "Khan", "gender", gender, "is_active", isActive, "pic", "0"));
    }

    /**
     * pairs alternate column name and value, and the result is the single row of the table that
     * matches them.
     */
    private static Map<String, Object> stored(String table, String... pairs) {
        return db().one(table, pairs);
    }

    /** Opens a drawer item and waits for its fragment's list answer (the loader hides). */
    private static <F extends Fragment> F openFromDrawer(SupervisorDashDrawerActivity dash, int navId, Class<F> type) {
        // Opening the item alone is not enough, because the fragment loads its list after it
        // appears.
        openDrawerItem(dash, navId);
        F fragment = fragment(dash, type);
        // Polls until the loader image is no longer visible, so the counter and list items are
        // filled in before the caller reads them.
        waitFor(() -> fragment.getView().findViewById(R.id.imgvw_loader).getVisibility() != View.VISIBLE);
        return fragment;
    }

    /** Taps a list item's card and returns the details activity it opens. */
    private static SupervisorParentDetailsActivity openParent(SupervisorDashDrawerActivity dash, SupervisorParentFragment parents, int position) {
        // Position follows the list's order, which in these tests matches the order the parents
        // were seeded.
        item(parents.getView().findViewById(R.id.rclrvw_parent), position).performClick();
        return next(dash, SupervisorParentDetailsActivity.class);
    }

    /** The list of the selection dialog that this "not selected" text opens once the page's answer has arrived. */
    private static RecyclerView openSelection(View notSelected) {
        // Clicks again on each poll, because a click made before the page's data has arrived may
        // not open a dialog with a list. The wait ends only when the newest dialog is showing and
        // contains a RecyclerView.
        waitFor(() -> {
            notSelected.performClick();
            Dialog dialog = latestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), RecyclerView.class) != null;
        });
        // Reads the list from the newest dialog, the one the last successful click opened.
        return find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Collects each adapter position's txtvw_name text in order, so a whole selection list can
        // be compared with one List.of.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(item(list, i), R.id.txtvw_name));
        return names;
    }

    @Test
    public void parentsListShowsTheSchoolsParentsAndGreysTheInactive() {
        // Ayesha is stored with is_active "0" to check the inactive overlay on her card.
        SupervisorDashDrawerActivity dash = loginSupervisor(1);
        parent(1, 1, "Imran", "Male", "1");
        parent(1, 2, "Ayesha", "Female", "0");

        SupervisorParentFragment parents = openFromDrawer(dash, R.id.nav_parents, SupervisorParentFragment.class);

        // Both parents count, so the inactive one is listed as well.
        assertEquals("2 record(s) found", text(parents.getView(), R.id.txtvw_counter));
        RecyclerView list = parents.getView().findViewById(R.id.rclrvw_parent);
        View imran = item(list, 0), ayesha = item(list, 1);
        assertEquals("Imran Khan", text(imran, R.id.txtvw_name));
        // The list shows the NIC exactly as stored, without dashes: nic(1, 1) without dashes is
        // "3740501010001".
        assertEquals("3740501010001", text(imran, R.id.txtvw_nic));
        assertEquals("Imran's house, Karachi", text(imran, R.id.txtvw_address));
        // The active parent's lnlt_deactive overlay is INVISIBLE rather than GONE, while the
        // inactive parent's is VISIBLE.
        assertEquals(View.INVISIBLE, imran.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("Ayesha Khan", text(ayesha, R.id.txtvw_name));
        assertEquals(View.VISIBLE, ayesha.findViewById(R.id.lnlt_deactive).getVisibility());
    }

    @Test
    public void parentWizardStoresTheParentAtThePickedPlaceAndItLogsInWithItsNic() {
        grantLocation();
        SupervisorDashDrawerActivity dash = loginSupervisor(2);
        // Seeds one parent first, so after the wizard's parent is added the count becomes 2 and
        // the new parent sits at position 1.
        parent(2, 2, "Ayesha", "Female", "1");
        SupervisorParentFragment parents = openFromDrawer(dash, R.id.nav_parents, SupervisorParentFragment.class);

        parents.getView().findViewById(R.id.fab).performClick();
        // Captures the start request before next() takes the wizard, so receiveResult can hand a
        // result back to the dashboard later.
        Intent request = shadowOf(dash).peekNextStartedActivity();
        SupervisorParentCreateWizActivity wizard = next(dash, SupervisorParentCreateWizActivity.class);
        View one = page(wizard, SupervisorParentWizOneFragment.class);
        type(one, R.id.edtxt_fname, "Tariq");
        type(one, R.id.edtxt_lname, "Jamil");
        // The NIC is typed with dashes ("37405-0201000-1"); the stored lookup below uses the
        // dashless form, so the wizard strips the dashes before saving.
        type(one, R.id.edtxt_nic, nic(2, 1));
        one.findViewById(R.id.btn_next).performClick();
        View two = page(wizard, SupervisorParentWizTwoFragment.class);
        type(two, R.id.edtxt_contact1, "03214567890");
        two.findViewById(R.id.btn_next).performClick();
        View location = page(wizard, SupervisorParentWizLocationFragment.class);
        // Tapping the address card starts the place picker, and pickPlace answers it with a chosen
        // address and coordinates.
        location.findViewById(R.id.cardvw_addr).performClick();
        pickPlace(wizard, "Block 13, Gulshan-e-Iqbal, Karachi", 24.9204, 67.0932);
        // The picked address must show on the location page before moving on, and the summary
        // repeats it.
        assertEquals("Block 13, Gulshan-e-Iqbal, Karachi", text(location, R.id.txtvw_addr_slctd));
        location.findViewById(R.id.btn_next).performClick();
        View summary = page(wizard, SupervisorParentWizThreeFragment.class);
        assertEquals("Tariq Jamil", text(summary, R.id.txtvw_name));
        assertEquals("Block 13, Gulshan-e-Iqbal, Karachi", text(summary, R.id.txtvw_address));
        summary.findViewById(R.id.btn_create).performClick();
        // The wizard finishes only after the create call succeeds and shows this toast.
        waitForToast("Parents created");
        assertTrue(wizard.isFinishing());

        // The new parent is given the supervisor's admin and school, not values typed in the
        // wizard.
        Map<String, Object> stored = stored("dc_user_parents", "nic_number", "3740502010001");
        assertEquals(adminId, stored.get("admin_id"));
        assertEquals(schoolId, stored.get("school_id"));
        // The picked coordinates are stored in loc_users under the new parent's user_id with
        // label_id "5", as the strings "24.9204" and "67.0932".
        Map<String, Object> place = stored("loc_users", "user_id", (String) stored.get("user_id"), "label_id", "5");
        assertEquals("24.9204", place.get("latitude"));
        assertEquals("67.0932", place.get("longitude"));

        // Any result, even RESULT_CANCELED, makes the parents fragment reload; the wait below
        // waits for the counter to reach 2.
        shadowOf(dash).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(parents.getView(), R.id.txtvw_counter).equals("2 record(s) found"));
        assertEquals("Tariq Jamil", text(item(parents.getView().findViewById(R.id.rclrvw_parent), 1), R.id.txtvw_name));

        // The new parent can log in with its dashed NIC and "123456", and the session then holds
        // the same user_id stored for it.
        login(nic(2, 1), "123456", ParentDashDrawerActivity.class);
        assertEquals((String) stored.get("user_id"), TestSupport.session(R.string.TAG_USER_ID));
    }

    @Test
    public void parentDetailsSaveTheEditedProfile() {
        SupervisorDashDrawerActivity dash = loginSupervisor(3);
        String id = parent(3, 1, "Imran", "Male", "1");
        SupervisorParentFragment parents = openFromDrawer(dash, R.id.nav_parents, SupervisorParentFragment.class);

        SupervisorParentDetailsActivity details = openParent(dash, parents, 0);
        assertEquals("Imran", text(details.findViewById(android.R.id.content), R.id.edtxt_fname));
        type(details, R.id.edtxt_fname, "Imraan");
        type(details, R.id.edtxt_contact2, "03337654321");
        // Going back from the details screen asks for confirmation before saving; confirm()
        // accepts, and the save then finishes the activity.
        details.onBackPressed();
        confirm();
        waitForToast("profile updated successfully");
        assertTrue(details.isFinishing());

        Map<String, Object> stored = stored("dc_user_parents", "user_id", id);
        assertEquals("Imraan", stored.get("first_name"));
        assertEquals("03337654321", stored.get("contact_2"));
        // The NIC and the stored location keep their seeded values, so the save only changes the
        // edited fields.
        assertEquals("3740503010001", stored.get("nic_number"));
        assertEquals("24.9", stored("loc_users", "user_id", id, "label_id", "5").get("latitude"));
    }

    @Test
    public void parentActivationSwapsTheButtonsAndADeactivatedParentLeavesTheStudentWizard() {
        SupervisorDashDrawerActivity dash = loginSupervisor(4);
        // Imran (active), Bilal (inactive) and Kamran (active) sit at list positions 0, 1 and 2.
        String imran = parent(4, 1, "Imran", "Male", "1");
        String bilal = parent(4, 2, "Bilal", "Male", "0");
        parent(4, 3, "Kamran", "Male", "1");
        SupervisorParentFragment parents = openFromDrawer(dash, R.id.nav_parents, SupervisorParentFragment.class);

        SupervisorParentDetailsActivity details = openParent(dash, parents, 0);
        // Deactivating changes the stored flag and swaps the buttons in place: activate becomes
        // VISIBLE and deactivate GONE.
        details.findViewById(R.id.imgbtn_deactivate).performClick();
        waitForToast("Client De-Activated Successfully");
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgbtn_activate).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.imgbtn_deactivate).getVisibility());
        assertEquals("0", stored("dc_user_parents", "user_id", imran).get("is_active"));

        // Bilal is at position 1 and seeded inactive, so his details screen offers the activate
        // button.
        details = openParent(dash, parents, 1);
        details.findViewById(R.id.imgbtn_activate).performClick();
        waitForToast("Client Activated Successfully");
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgbtn_deactivate).getVisibility());
        assertEquals("1", stored("dc_user_parents", "user_id", bilal).get("is_active"));

        // Students are opened from the same dashboard, so the parent changes above already apply
        // to the wizard's father list.
        SupervisorStudentFragment students = openFromDrawer(dash, R.id.nav_students, SupervisorStudentFragment.class);
        students.getView().findViewById(R.id.fab).performClick();
        SupervisorStudentCreateWizActivity wizard = next(dash, SupervisorStudentCreateWizActivity.class);
        View one = page(wizard, SupervisorStudentWizOneFragment.class);
        type(one, R.id.edtxt_fname, "Ali");
        one.findViewById(R.id.btn_next).performClick();
        View parentsPage = page(wizard, SupervisorStudentWizParentsFragment.class);
        // The father list leaves out the just-deactivated Imran and includes the just-activated
        // Bilal, in list order.
        assertEquals(List.of("Bilal Khan", "Kamran Khan"), names(openSelection(parentsPage.findViewById(R.id.txtvw_father_error_notselected))));
    }

    @Test
    public void parentPasswordIsResetToTheOneShown() {
        SupervisorDashDrawerActivity dash = loginSupervisor(5);
        String id = parent(5, 1, "Imran", "Male", "1");
        // Overwrites the parent's stored hash with one for "changed", so a matching hash after the
        // reset can only come from the new password.
        db().update("auth_access", row("pass", Db.hash("changed")), "user_id", id, "label_id", "5");
        SupervisorParentFragment parents = openFromDrawer(dash, R.id.nav_parents, SupervisorParentFragment.class);

        SupervisorParentDetailsActivity details = openParent(dash, parents, 0);
        details.findViewById(R.id.btn_resetpass).performClick();
        // The dialog is captured before confirm() so the test can check afterwards that confirming
        // closes it.
        Dialog confirmation = latestDialog();
        confirm();
        // Reads the new password the app displays after the reset.
        String shown = shownPassword();
        assertFalse(confirmation.isShowing());
        // The stored hash must equal Db.hash of the password shown, so the shown password is the
        // one saved.
        assertEquals(Db.hash(shown), stored("auth_access", "user_id", id, "label_id", "5").get("pass"));
    }

    @Test
    public void studentWizardWithFatherMotherAndVehicleStoresThemAndTheStudentsDialogShowsBothParents() {
        SupervisorDashDrawerActivity dash = loginSupervisor(6);
        String father = parent(6, 1, "Imran", "Male", "1");
        String mother = parent(6, 2, "Ayesha", "Female", "1");
        // A single active vehicle of the same school with no driver (driver_id "0"), so it is the
        // only choice in the vehicle list.
        String vehicle = db().insert("dc_vehicles", row("admin_id", adminId, "school_id", schoolId, "driver_id", "0", "vehicle_type", "Car",
                "reg_number", "KHI-6061", "is_active", "1"));
        SupervisorStudentFragment students = openFromDrawer(dash, R.id.nav_students, SupervisorStudentFragment.class);

        students.getView().findViewById(R.id.fab).performClick();
        // Kept, as in the parent wizard test, so a result can later be fed back to refresh the
        // students list.
        Intent request = shadowOf(dash).peekNextStartedActivity();
        SupervisorStudentCreateWizActivity wizard = next(dash, SupervisorStudentCreateWizActivity.class);
        View one = page(wizard, SupervisorStudentWizOneFragment.class);
        type(one, R.id.edtxt_fname, "Hamza");
        type(one, R.id.edtxt_lname, "Khan");
        one.findViewById(R.id.btn_next).performClick();
        View parentsPage = page(wizard, SupervisorStudentWizParentsFragment.class);
        // Each selection picks position 0. The father list's first entry is Imran and the mother
        // list's is Ayesha, which the assertions just below confirm.
        item(openSelection(parentsPage.findViewById(R.id.txtvw_father_error_notselected)), 0).performClick();
        item(openSelection(parentsPage.findViewById(R.id.txtvw_mother_err_notselected)), 0).performClick();
        item(openSelection(parentsPage.findViewById(R.id.txtvw_vehicle_err_notselected)), 0).performClick();
        assertEquals("Imran Khan", text(parentsPage, R.id.txtvw_father_name));
        assertEquals("Ayesha Khan", text(parentsPage, R.id.txtvw_mother_name));
        assertEquals("KHI-6061", text(parentsPage, R.id.txtvw_vehiclenum));
        parentsPage.findViewById(R.id.btn_next).performClick();
        View summary = page(wizard, SupervisorStudentWizTwoFragment.class);
        assertEquals("Hamza Khan", text(summary, R.id.txtvw_name));
        summary.findViewById(R.id.btn_create).performClick();
        waitForToast("Student created");
        assertTrue(wizard.isFinishing());

        // The student is found by first name within this test's school, and the checks confirm
        // that the picked father, mother and vehicle ids were stored, along with the supervisor's
        // admin.
        Map<String, Object> stored = stored("dc_students", "first_name", "Hamza", "school_id", schoolId);
        assertEquals(father, stored.get("father_id"));
        assertEquals(mother, stored.get("mother_id"));
        assertEquals(vehicle, stored.get("vehicle_id"));
        assertEquals(adminId, stored.get("admin_id"));

        // Feeding the result back reloads the students list until the counter reads "1 record(s)
        // found".
        shadowOf(dash).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(students.getView(), R.id.txtvw_counter).equals("1 record(s) found"));
        View card = item(students.getView().findViewById(R.id.rclrvw_student), 0);
        // The card shows the school's name from dc_schools, not its id.
        assertEquals("Green School 6", text(card, R.id.txtvw_schoolname));
        card.performClick();
        // Tapping the card opens a dialog; with both parent ids set, the father and mother cards
        // are VISIBLE and show their names.
        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardvw_father).getVisibility());
        assertEquals("Imran Khan", text(dialog, R.id.txtvw_father_name));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardvw_mother).getVisibility());
        assertEquals("Ayesha Khan", text(dialog, R.id.txtvw_mother_name));
    }

    @Test
    public void studentsListShowsEachStudentsSchoolAndTheDialogDeactivatesOne() {
        SupervisorDashDrawerActivity dash = loginSupervisor(7);
        String father = parent(7, 1, "Imran", "Male", "1");
        // Zara is active with only a father; Bilal is inactive, so the two cards differ in their
        // overlay.
        String zara = student("Zara", "Female", father, "0", "1");
        student("Bilal", "Male", father, "0", "0");
        SupervisorStudentFragment students = openFromDrawer(dash, R.id.nav_students, SupervisorStudentFragment.class);

        assertEquals("2 record(s) found", text(students.getView(), R.id.txtvw_counter));
        RecyclerView list = students.getView().findViewById(R.id.rclrvw_student);
        assertEquals("Zara Khan", text(item(list, 0), R.id.txtvw_name));
        assertEquals("Green School 7", text(item(list, 0), R.id.txtvw_schoolname));
        assertEquals(View.INVISIBLE, item(list, 0).findViewById(R.id.lnlt_deactive).getVisibility());
        // As in the parents list, the inactive student's overlay is VISIBLE and the active one's
        // is INVISIBLE.
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.lnlt_deactive).getVisibility());

        item(list, 0).performClick();
        View dialog = latestDialog().getWindow().getDecorView();
        // Deactivating from the student dialog swaps its buttons and sets is_active to "0" in
        // dc_students.
        dialog.findViewById(R.id.imgbtn_deactivate).performClick();
        waitForToast("Student De-Activated Successfully");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgbtn_activate).getVisibility());
        assertEquals("0", stored("dc_students", "student_id", zara).get("is_active"));
        // The list card updates only after the change, so the test polls until position 0 shows
        // the inactive overlay.
        waitFor(() -> item(list, 0).findViewById(R.id.lnlt_deactive).getVisibility() == View.VISIBLE);
    }
}
