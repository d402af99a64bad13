package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.db;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.next;
import static com.torrarel.transporttracker.TestSupport.pickPlace;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static com.torrarel.transporttracker.stubs.backend.Db.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The admin's jobs (label 2): dashboard, schools, supervisors and own profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    private static int seq = (int) (System.nanoTime() % 1000000);

    private String adminId;
    private String adminNic;

    /** A NIC (with dashes, as typed) no other test uses. */
    private static String nic() {
        return String.format("35202-%07d-%d", ++seq % 10000000, seq % 10);
    }

    @Before
    public void grantLocationAndSwitchOnGps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
    }

    /** Creates an admin of the seeded super admin and logs in as it. */
    private AdminDashDrawerActivity loginAdmin() {
        adminNic = nic();
        adminId = db().createUser("2", row("s_admin_id", "1", "first_name", "Asma", "last_name", "Khan", "gender", "Female",
                "nic_number", adminNic, "email", "admin" + seq + "@school.pk", "contact_1", "03001112233", "contact_2", "",
                "address", "Gulshan Block 5, Karachi", "pic", "0", "latitude", "24.92", "longitude", "67.09"));
        return login(adminNic, "123456", AdminDashDrawerActivity.class);
    }

    private String school(String name, String isActive) {
        String id = db().insert("dc_schools", row("admin_id", adminId, "school_name", name, "address", name + " Road, Karachi",
                "contact_1", "0213" + seq, "contact_2", "", "is_active", isActive));
        db().insert("loc_schools", row("school_id", id, "latitude", "24.90", "longitude", "67.05"));
        return id;
    }

    private String supervisor(String firstName, String nic, String isActive) {
        return db().createUser("3", row("admin_id", adminId, "school_id", "0", "first_name", firstName, "last_name", "Ali",
                "gender", "Male", "nic_number", nic.replace("-", ""), "email", firstName.toLowerCase() + seq + "@school.pk",
                "contact_1", "03214445566", "contact_2", "null", "address", "Saddar, Karachi", "pic", "0", "is_active", isActive,
                "latitude", "24.85", "longitude", "67.01"));
    }

    private static void menu(AdminDashDrawerActivity dash, int item) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static Fragment shown(AdminDashDrawerActivity dash) {
        waitFor(() -> dash.getSupportFragmentManager().findFragmentById(R.id.frame1) != null);
        return dash.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ViewHolder of a list row, after laying the list out. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the list from the drawer and waits for its counter. */
    private static View list(AdminDashDrawerActivity dash, int item, String counter) {
        menu(dash, item);
        waitFor(() -> shown(dash).getView() != null && counter.equals(text(shown(dash).getView(), R.id.txtvw_counter)));
        return shown(dash).getView();
    }

    @Test
    public void dashboardCountsTheAdminsRecordsAndItsCardsOpenTheLists() {
        AdminDashDrawerActivity dash = loginAdmin();
        school("Beacon House", "1");
        school("City School", "0");
        supervisor("Bilal", nic(), "1");
        db().insert("dc_students", row("admin_id", adminId, "school_id", "1", "first_name", "Sara", "is_active", "1"));
        db().insert("dc_vehicles", row("admin_id", adminId, "school_id", "1", "vehicle_type", "Bus", "is_active", "1"));
        AdminDashDrawerActivity fresh = login(adminNic, "123456", AdminDashDrawerActivity.class);

        waitFor(() -> "02".equals(text(fresh.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
        View frame = fresh.findViewById(R.id.frame1);
        assertEquals("01", text(frame, R.id.txtvw_count_supervisor));
        assertEquals("01", text(frame, R.id.txtvw_count_students));
        assertEquals("01", text(frame, R.id.txtvw_count_vehicles));
        assertEquals("Asma Khan", text(((NavigationView) fresh.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtvw_name));

        frame.findViewById(R.id.cardvw_schools).performClick();
        waitFor(() -> shown(fresh) instanceof AdminSchoolFragment);
        menu(fresh, R.id.nav_dash);
        waitFor(() -> fresh.findViewById(R.id.cardvw_supervisor) != null);
        fresh.findViewById(R.id.cardvw_supervisor).performClick();
        waitFor(() -> shown(fresh) instanceof AdminSupervisorFragment);
    }

    @Test
    public void schoolListShowsEveryOwnSchoolAndGreysTheInactiveOne() {
        AdminDashDrawerActivity dash = loginAdmin();
        school("Beacon House", "1");
        school("City School", "0");
        RecyclerView list = list(dash, R.id.nav_schools, "2 record(s) found").findViewById(R.id.rclrvw_schools);

        View active = holder(list, 0).itemView, inactive = holder(list, 1).itemView;
        assertEquals("Beacon House", text(active, R.id.txtvw_name));
        assertEquals("Beacon House Road, Karachi", text(active, R.id.txtvw_address));
        assertEquals(View.INVISIBLE, active.findViewById(R.id.lnlt_deactive).getVisibility());
        assertEquals("City School", text(inactive, R.id.txtvw_name));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.lnlt_deactive).getVisibility());
    }

    /** The view of a wizard page (FragmentPagerAdapter's tag for the pager R.id.container). */
    private static View page(androidx.fragment.app.FragmentActivity wizard, int position) {
        waitFor(() -> wizard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position) != null);
        return wizard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    @Test
    public void schoolWizardCreatesTheSchoolWithThePickedPlace() {
        AdminDashDrawerActivity dash = loginAdmin();
        waitFor(() -> "00".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
        dash.findViewById(R.id.fab).performClick();
        AdminSchoolCreateWizActivity wizard = next(dash, AdminSchoolCreateWizActivity.class);

        View one = page(wizard, 0), two = page(wizard, 1), three = page(wizard, 2);
        type(one, R.id.edtxt_name, "Happy Palace");
        type(one, R.id.edtxt_contact1, "02134567890");
        one.findViewById(R.id.btn_next).performClick();
        two.findViewById(R.id.cardvw_addr).performClick();
        pickPlace(wizard, "Shahrah-e-Faisal, Karachi", 24.8607, 67.0011);
        assertEquals("Shahrah-e-Faisal, Karachi", text(two, R.id.txtvw_addr_slctd));
        two.findViewById(R.id.btn_next).performClick();
        assertEquals("Happy Palace", text(three, R.id.txtvw_name));
        assertEquals(View.GONE, three.findViewById(R.id.txtvw_contact2).getVisibility());
        three.findViewById(R.id.btn_create).performClick();

        waitFor(wizard::isFinishing);
        assertEquals("School created", ShadowToast.getTextOfLatestToast());
        Map<String, Object> school = db().one("dc_schools", "school_name", "Happy Palace", "admin_id", adminId);
        assertEquals("Shahrah-e-Faisal, Karachi", school.get("address"));
        assertEquals("02134567890", school.get("contact_1"));
        assertEquals("1", school.get("is_active"));
        Map<String, Object> location = db().one("loc_schools", "school_id", (String) school.get("school_id"));
        assertEquals("24.8607", location.get("latitude"));
        assertEquals("67.0011", location.get("longitude"));

        // The drawer refreshes the dashboard when the wizard (request 1002) returns.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> "01".equals(text(dash.findViewById(R.id.frame1), R.id.txtvw_count_schools)));
    }
}
