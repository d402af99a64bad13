/*
 * Hosts the admin screens: a navigation drawer whose header shows the logged-in user's name and
 * NIC from the session preferences, and a frame that swaps between three fragments kept in
 * index-aligned lists. onCreate binds the views and then builds the lists and shows index 0;
 * drawer clicks and switchToFragment load a fragment by index and record it in slctdfrag. Settings
 * opens the profile screen with request code 1001, and logout clears the session and opens the
 * login screen. onActivityResult uses the request code plus slctdfrag to decide whether to refresh
 * the header or the fragment on screen.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Fragments.AdminDashFragment;
import com.torrarel.transporttracker.Fragments.AdminSchoolFragment;
import com.torrarel.transporttracker.Fragments.AdminSupervisorFragment;
import com.torrarel.transporttracker.R;

import java.util.ArrayList;
import java.util.List;

public class AdminDashDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Context _context = this;
    String TAG = getClass().getSimpleName();
    /**
     * Kept parallel to lst_frag_titles: index 0 is the dashboard, 1 schools, 2 supervisors, and
     * onActivityResult casts by these positions, so reordering either list breaks those casts.
     */
    List<Fragment> lst_frag;
    List<String> lst_frag_titles;
    SharedPreferences spref_sess;
    private NavigationView navigationView;
    private TextView txtvw_name,txtvw_nic;
    ImageView imgvw_pic;
    ImageButton imgbtn_profile;
    SharedPreferences.Editor edtr_sess;
    /**
     * "0" is the fallback for missing session keys, so with nothing stored the header reads "0 0"
     * and "#0".
     */
    String _name = "0", _nic = "0";
    private TextView txtvw_version;
    private TextView txtvw_role;
    /**
     * Index of the fragment currently shown; onActivityResult uses it to pick which fragment to
     * refresh.
     */
    int slctdfrag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dash_drawer);
        spref_sess = _context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        // Each name part falls back to "0" on its own, e.g. first name "Ana" with no last name
        // gives "Ana 0".
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        imgvw_pic = header.findViewById(R.id.imgvw_pic);
        imgbtn_profile = header.findViewById(R.id.imgbtn_profile);
        txtvw_role = header.findViewById(R.id.txtvw_role);
        txtvw_name = header.findViewById(R.id.txtvw_name);
        txtvw_nic = header.findViewById(R.id.txtvw_nic);
        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);
        imgbtn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "showing profile", Toast.LENGTH_SHORT).show();
            }
        });
        // Must come after setSupportActionBar, because loadFragment sets the title through
        // getSupportActionBar.
        populateFragmentList();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // In each branch slctdfrag changes only after loadFragment returns normally, so a thrown
        // exception leaves the previous index in place.
        if (id == R.id.nav_dash) {
            try {
                loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
                slctdfrag = 0;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_schools) {
            try {
                loadFragment(lst_frag.get(1), lst_frag_titles.get(1));
                slctdfrag = 1;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_supervisor) {
            try {
                loadFragment(lst_frag.get(2), lst_frag_titles.get(2));
                slctdfrag = 2;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_sett) {
            Intent i = new Intent(_context, AdminProfileActivity.class);
            // Request code 1001 makes onActivityResult re-read the header data when this screen
            // returns.
            startActivityForResult(i, 1001);
        } else if (id == R.id.nav_logout) {
            // commit writes synchronously, so the session is already empty before LoginActivity
            // starts; finish keeps back from returning here.
            _context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE).edit().clear().commit();
            startActivity(new Intent(_context, LoginActivity.class));
            finish();
        }

        // Runs for every item, logout included, so the drawer is closed whatever was chosen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the activity once the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-reads the same keys and fallbacks as onCreate so the header matches whatever the session
     * preferences hold now.
     */
    private void refreshDrawerData() {
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");
        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);
    }

    /**
     * Each fragment is created once and reused, so switching back to an index shows the same
     * instance with its fields intact.
     */
    private void populateFragmentList() {
        lst_frag = new ArrayList<>();
        lst_frag.add(new AdminDashFragment());
        lst_frag.add(new AdminSchoolFragment());
        lst_frag.add(new AdminSupervisorFragment());

        lst_frag_titles = new ArrayList<>();
        lst_frag_titles.add(getResources().getString(R.string.menu_dash));
        lst_frag_titles.add(getResources().getString(R.string.menu_schools));
        lst_frag_titles.add(getResources().getString(R.string.menu_supervisor));

        loadFragment(lst_frag.get(0),lst_frag_titles.get(0));
    }

    private void loadFragment(final Fragment _fragment, final String activitytitle) {
        // The Handler is bound to the calling thread's looper, so the title changes at once while
        // the fragment swap runs after the current message, such as the drawer click, has
        // finished.
        final Handler handler = new Handler();
        getSupportActionBar().setTitle(activitytitle);
        handler.post(new Runnable() {
            public void run() {
                final Fragment fragment = _fragment;
                final FragmentManager fragmentManager;
                final FragmentTransaction fragmentTransaction;
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // The title doubles as the fragment tag, so a shown fragment can be looked up by
                // its title string.
                fragmentTransaction.replace(R.id.frame1, fragment, activitytitle);
                // Allows the swap even after the activity state was saved, at the cost of the
                // change not being restored with that state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        invalidateOptionsMenu();
    }


    /**
     * Also marks menu item fragIndex as checked, which assumes the drawer menu lists its entries
     * in the same order as lst_frag; switchToFragment(1) shows schools and checks the second item.
     */
    public void switchToFragment(int fragIndex) {
        try {
            loadFragment(lst_frag.get(fragIndex), lst_frag_titles.get(fragIndex));
            slctdfrag = fragIndex;
            navigationView.getMenu().getItem(fragIndex).setChecked(true);
        } catch (Exception e) {
            Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
        }
    }

    public List<Fragment> getFragmentList() {
        return lst_frag;
    }

    public String getAppVersion(Context context) {
        String app_ver = "";
        try {
            app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Removes letters and hyphens, so a version name "1.4-beta" becomes "1.4"; an unknown
            // package leaves the empty string.
            app_ver = app_ver.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return app_ver;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1001 refreshes only the header; 1002 refreshes the dashboard or schools fragment
        // according to slctdfrag and does nothing when supervisors are showing.
        if (requestCode == 1001) {
            refreshDrawerData();
        } else if (requestCode == 1002) {
            try {
                if(slctdfrag==0){
                    AdminDashFragment adminDashFragment = (AdminDashFragment) lst_frag.get(0);
                    adminDashFragment.refreshData();
                }else if(slctdfrag==1){
                    AdminSchoolFragment school_fragment = (AdminSchoolFragment) lst_frag.get(1); //index: AdminSchoolFragment
                    school_fragment.refreshData();
                }

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh clients");
            }
        }else {
            try {
                // 1003 refreshes the supervisor list only while that fragment is the one on
                // screen; any other code is ignored.
                if(requestCode == 1003 && slctdfrag == 2) {
                    AdminSupervisorFragment supervisorFragment = (AdminSupervisorFragment) lst_frag.get(2);
                    supervisorFragment.refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh clients");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
