/*
 * Hosts the driver's main screen. It has a navigation drawer whose header shows the session user's
 * name and NIC, and a content frame that swaps between a dashboard fragment and a history
 * fragment. onCreate reads the session preferences, wires the drawer toggle and header, then
 * builds the fragment list and shows the dashboard. A drawer selection either switches fragments
 * through loadFragment, opens the profile screen for a result, or logs out by clearing the session
 * and stopping the background location service. Permission results and GPS activity results lead
 * to the same check: once location access and GPS are on, the dashboard fragment either hands an
 * active trip to the trip view or offers to start one.
 */
package com.torrarel.transporttracker.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Fragments.DriverDashFragment;
import com.torrarel.transporttracker.Fragments.DriverHistoryFragment;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.LocTracker.BgLocationUpdService;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.ArrayList;
import java.util.List;

public class DriverDashDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * _context is the activity itself, so every Toast, Intent and helper below is built against
     * this activity.
     */
    Context _context = this;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    String TAG = this.getClass().getSimpleName();
    String _name = "0";
    String _nic = "0";
    /**
     * These are parallel lists: lst_frag.get(i) is shown with the title lst_frag_titles.get(i).
     * Index 0 must stay the DriverDashFragment, because the result handlers cast it to that type.
     */
    List<Fragment> lst_frag;
    List<String> lst_frag_titles;
    int slctdfrag = 0;

    private NavigationView navigationView;
    private TextView txtvw_name, txtvw_nic, txtvw_role, txtvw_version;
    private ImageView imgvw_pic;
    private ImageButton imgbtn_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_dash_drawer);
        spref_sess = _context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        // Each missing key falls back to "0", so a session with no names stored yields "0 0". The
        // space is added even when only one part is absent.
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " +
                spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header views are looked up inside header 0 rather than through the activity, because
        // they live in the NavigationView's header and not in the main layout.
        View nav_header = navigationView.getHeaderView(0);
        imgvw_pic = nav_header.findViewById(R.id.imgvw_pic);
        imgbtn_profile = nav_header.findViewById(R.id.imgbtn_profile);
        txtvw_name = nav_header.findViewById(R.id.txtvw_name);
        txtvw_nic = nav_header.findViewById(R.id.txtvw_nic);

        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);

        imgbtn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "showing profile", Toast.LENGTH_SHORT).show();
            }
        });

        // This must run after setSupportActionBar, because loadFragment sets the title through
        // getSupportActionBar().
        populateFragmentList();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Dash and history reuse the same fragment instances built once in populateFragmentList. A
        // bad index or a missing list is caught and logged, so the drawer still closes.
        if (id == R.id.nav_dash) {
            try {
                loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
                slctdfrag = 0;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_history) {
            try {
                loadFragment(lst_frag.get(1), lst_frag_titles.get(1));
                slctdfrag = 1;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_sett) {
            Intent sett_intent = new Intent(_context, DriverProfileActivity.class);
            // 1002 is the code onActivityResult checks to reload the name and NIC after the
            // settings screen returns; 1001 is GPSHandler's settings code.
            startActivityForResult(sett_intent, 1002);
        } else if (id == R.id.nav_logout) {
            //clearing shared pref
            SharedPreferences sharedPreferences = _context.getSharedPreferences(getResources().getString(R.string.spref_sess),
                    MODE_PRIVATE);
            // commit writes synchronously, so the cleared session is on disk before the login
            // screen is launched.
            sharedPreferences.edit().clear().commit();

            //stop background service
            try {
                // Stopping the service is best effort: a failure is logged and logout carries on.
                stopService(new Intent(_context, BgLocationUpdService.class));
            } catch (Exception ex) {
                Log.e(TAG, "onNavigationItemSelected: cannot stop service:: " + ex.toString());
            }

            Intent n_intent = new Intent(_context, LoginActivity.class);
            startActivity(n_intent);

            // finish removes this screen from the back stack, so Back from the login screen does
            // not return to the dashboard.
            finish();
        }

        //close nav drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // This runs after every branch, including logout after finish(). Returning true keeps the
        // selected item highlighted.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; the default behaviour runs only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-reads the same three preference keys as onCreate, with the same "0" defaults, so changed
     * values show in the header when this is called after the profile screen returns.
     */
    private void refreshDrawerData() {
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " +
                spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");

        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);
    }

    private void populateFragmentList() {
        lst_frag = new ArrayList<>();
        lst_frag.add(new DriverDashFragment());
        lst_frag.add(new DriverHistoryFragment());

        lst_frag_titles = new ArrayList<>();
        lst_frag_titles.add(getResources().getString(R.string.menu_dash));
        lst_frag_titles.add(getResources().getString(R.string.menu_history));

        // The dashboard, at index 0, is the first screen shown.
        loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
    }

    private void loadFragment(final Fragment _fragment, final String activitytitle) {
        // A Handler made here binds to the calling thread's looper. On the main thread, the
        // transaction therefore runs on a later loop pass, while the title changes at once.
        final Handler handler = new Handler();

        getSupportActionBar().setTitle(activitytitle);

        handler.post(new Runnable() {
            @Override
            public void run() {
                final Fragment fragment = _fragment;
                @SuppressLint("RestrictedApi")
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in frame1 and tags the new one with its
                // title. commitAllowingStateLoss lets the commit go through even after the
                // activity state has been saved, though that change is lost if the state is later
                // restored.
                trans.replace(R.id.frame1, fragment, activitytitle);
                trans.commitAllowingStateLoss();
            }
        });
        // invalidateOptionsMenu asks for the options menu to be rebuilt for the new screen.
        invalidateOptionsMenu();
    }

    /**
     * Lets other code switch screens by index. The drawer item at the same menu position is
     * checked too, so menu order must match lst_frag order. An out-of-range index throws before
     * slctdfrag changes, and the error is only logged.
     */
    public void switchToFragment(int frag_index) {
        try {
            loadFragment(lst_frag.get(frag_index), lst_frag_titles.get(frag_index));
            slctdfrag = frag_index;
            //also toggle nav item indicator
            navigationView.getMenu().getItem(frag_index).setChecked(true);
        } catch (Exception e) {
            Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
        }
    }

    public List<Fragment> getFragmentList() {
        return lst_frag;
    }

    /**
     * Returns the versionName with every letter and hyphen removed; for example, "1.4.2-beta"
     * becomes "1.4.2". If the package lookup fails, it returns the empty string.
     */
    public String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            version = version.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return version;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled, and other codes are ignored. A fresh
        // PermissionHandler is built just to read that code.
        if (requestCode == new PermissionHandler(_context).getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }
            // Only the first result is checked. An empty array, which Android can deliver when the
            // request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (new GPSHandler(_context).checkGPSStatus()) {
                    //check if trip is found
                    if (((DriverDashFragment) lst_frag.get(0)).isTripFound()) {
                        Intent new_intent = new Intent(_context, DriverTripViewActivity.class);
                        new_intent.putExtra(getResources().getString(R.string.TAG_TRIPS), ((DriverDashFragment) lst_frag.get(0))
                                .getActiveTrip());
                        startActivity(new_intent);
                        finish();
                    } else {
                        //trip not found; load trip start dialog
                        ((DriverDashFragment) lst_frag.get(0)).showTripStartDialog();
                    }
                } else {
                    //gps disabled - ask to enable gps
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                //invoking perm denied dialog
                new PermissionHandler(_context).showPermissionDeniedDialog(new PermissionHandler(_context)
                        .getLocationPermissionCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.e(TAG, "onActivityResult: reqCode:: " + requestCode + ", resCode:: " + resultCode);
        // The checks run in this order: the profile code, then result code 101 from any request,
        // then the GPS code. A GPS result that also came back with 101 therefore triggers a route
        // check instead of the GPS flow.
        if (requestCode == 1002) {
            refreshDrawerData();
        } else if (resultCode == 101) {
            try {
                ((DriverDashFragment) lst_frag.get(0)).checkAvailableRoutes();
            } catch (Exception ex) {
                Log.e(TAG, "onActivityResult: checking active trips error:: " + ex.toString());
            }
        } else if (requestCode == new GPSHandler(_context).getGPSCode()) {
            // Uses the same trip routing as after a location grant, except that a still-disabled
            // GPS shows the disabled dialog rather than the settings dialog.
            if (new GPSHandler(_context).checkGPSStatus()) {
                //check if trip is found
                if (((DriverDashFragment) lst_frag.get(0)).isTripFound()) {
                    Intent new_intent = new Intent(_context, DriverTripViewActivity.class);
                    new_intent.putExtra(getResources().getString(R.string.TAG_TRIPS), ((DriverDashFragment) lst_frag.get(0))
                            .getActiveTrip());
                    startActivity(new_intent);
                    finish();
                } else {
                    //trip not found; load trip start dialog
                    ((DriverDashFragment) lst_frag.get(0)).showTripStartDialog();
                }
            } else {
                //gps disabled - ask to enable gps
                new GPSHandler(_context).showGPSDisabledDialog();
            }
        }
        // super is called last so that fragments started for a result still receive their
        // callbacks.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
