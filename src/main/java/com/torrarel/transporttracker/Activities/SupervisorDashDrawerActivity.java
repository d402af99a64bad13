/*
 * Hosts the supervisor's navigation drawer, with a header filled from the session preferences, and
 * swaps five fragments into the frame1 container. populateFragmentList builds matching lists of
 * fragment instances and titles and loads the first one. Drawer clicks and switchToFragment load
 * fragments by index and record that index in slctdfrag. onActivityResult reads request codes:
 * 1001 refreshes the header after the profile screen, and 1002 to 1005 refresh the parents,
 * students, drivers or vehicles fragment only while that fragment is shown. Logout clears the
 * session and returns to login.
 */
package com.torrarel.transporttracker.Activities;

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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Fragments.SupervisorDashFragment;
import com.torrarel.transporttracker.Fragments.SupervisorDriverFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleFragment;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.R;

import java.util.ArrayList;
import java.util.List;

public class SupervisorDashDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Context _context = this;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    String TAG = this.getClass().getSimpleName();
    private NavigationView navigationView;

    //header fields
    String _name = "0", _nic = "0";
    private ImageView imgvw_pic;
    private TextView txtvw_name;
    private TextView txtvw_nic;
    private TextView txtvw_role;
    private TextView txtvw_version;
    private ImageButton imgbtn_profile;

    /**
     * The two lists run in parallel: index i of lst_frag pairs with the title at index i. The
     * fixed order (dash, parents, students, drivers, vehicles) is relied on by every index lookup
     * and cast in this class.
     */
    List<String> lst_frag_titles;
    List<Fragment> lst_frag;

    /**
     * Index of the fragment last loaded through the drawer or switchToFragment. It starts at 0 to
     * match the first load in populateFragmentList, and onActivityResult reads it to skip
     * refreshing hidden fragments.
     */
    int slctdfrag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_dash_drawer);

        spref_sess =_context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess =spref_sess.edit();

        // The name is first name, a space, then last name; missing keys give "0 0".
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only the first header view is used; every header widget below is looked up inside it
        // rather than in the activity layout.
        View headerview = navigationView.getHeaderView(0);

        imgvw_pic = (ImageView) headerview.findViewById(R.id.imgvw_pic);
        imgbtn_profile = (ImageButton) headerview.findViewById(R.id.imgbtn_profile);
        txtvw_role = (TextView) headerview.findViewById(R.id.txtvw_role);
        txtvw_name = (TextView) headerview.findViewById(R.id.txtvw_name);
        txtvw_nic = (TextView) headerview.findViewById(R.id.txtvw_nic);

        //populate the drawer header fields
        txtvw_name.setText(_name);
        // The NIC is shown with a "#" prefix; a missing value shows as "#0".
        txtvw_nic.setText("#"+_nic);
        imgbtn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_context, "showing profile", Toast.LENGTH_SHORT).show();
            }

        });

        //populate the fragment list
        populateFragmentList();

    }



    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_dash) {
            //change dashboard fragment
            try {
                // Any failure while loading is caught and logged, so the drawer is still closed
                // below. slctdfrag is updated only after loadFragment returns.
                loadFragment(lst_frag.get(0),lst_frag_titles.get(0));
                slctdfrag = 0;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
            }
        } else if (id == R.id.nav_parents) {
            //change to parents fragment
            try {
                loadFragment(lst_frag.get(1),lst_frag_titles.get(1));
                slctdfrag = 1;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
            }
        } else if (id == R.id.nav_students) {
            try {
                loadFragment(lst_frag.get(2),lst_frag_titles.get(2));
                slctdfrag = 2;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
            }
        } else if (id == R.id.nav_drivers) {
            try {
                loadFragment(lst_frag.get(3),lst_frag_titles.get(3));
                slctdfrag = 3;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
            }
        } else if (id == R.id.nav_vehicles) {
            try {
                loadFragment(lst_frag.get(4),lst_frag_titles.get(4));
                slctdfrag = 4;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
            }
        } else if (id == R.id.nav_sett) {
            // Request code 1001 makes onActivityResult refresh the drawer header when the profile
            // screen returns.
            Intent intent = new Intent(_context,SupervisorProfileActivity.class);
            startActivityForResult(intent,1001);
        } else if (id == R.id.nav_logout) {
            // These locals shadow the fields but open the same preferences file. clear().commit()
            // wipes the entire session synchronously before login starts, and finish() removes the
            // dashboard from the back stack.
            SharedPreferences spref_sess =_context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            SharedPreferences.Editor edtr_sess =spref_sess.edit();
            edtr_sess.clear().commit();
            Intent intent= new Intent(_context,LoginActivity.class);
            startActivity(intent);
            finish();
        }

        // Runs after every item, including settings and logout, so the drawer is closed whatever
        // was picked.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is closed does the activity handle Back
        // normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void setSelectedParent(Parents selectedParent) {
        // Passes the chosen parent to the student fragment's adapter. It casts index 2, so a
        // different list order would throw ClassCastException.
        SupervisorStudentFragment _frag = (SupervisorStudentFragment) lst_frag.get(2);
        _frag.getStdAdapter().setSelectedParentDetails(selectedParent);
    }

    /**
     * Re-reads name and NIC from the same session preferences, so edits saved by the profile
     * screen appear in the header using the same format as onCreate.
     */
    private void refreshDrawerData() {
        _name = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0") + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");
        //populate the drawer header fields
        txtvw_name.setText(_name);
        txtvw_nic.setText("#"+_nic);
    }

    private void populateFragmentList() {
        lst_frag = new ArrayList<>();
        lst_frag.add(new SupervisorDashFragment());
        lst_frag.add(new SupervisorParentFragment());
        lst_frag.add(new SupervisorStudentFragment());
        lst_frag.add(new SupervisorDriverFragment());
        lst_frag.add(new SupervisorVehicleFragment());

        lst_frag_titles = new ArrayList<>();
        lst_frag_titles.add(getResources().getString(R.string.menu_dash));
        lst_frag_titles.add(getResources().getString(R.string.menu_parents));
        lst_frag_titles.add(getResources().getString(R.string.menu_students));
        lst_frag_titles.add(getResources().getString(R.string.menu_drivers));
        lst_frag_titles.add(getResources().getString(R.string.menu_vehicles));


        loadFragment(lst_frag.get(0),lst_frag_titles.get(0));
    }

    /**
     * The toolbar title changes at once. The transaction is posted to the main thread and runs
     * after the current callback returns, using the title as the fragment tag.
     * commitAllowingStateLoss lets the replace go through even after the activity state has been
     * saved, where a plain commit would throw.
     */
    private void loadFragment(final Fragment _fragment, final String activitytitle) {
        final Handler handler = new Handler();
        //change the toolbar title
        getSupportActionBar().setTitle(activitytitle);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = _fragment ;
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(R.id.frame1, fragment, activitytitle);
                trans.commitAllowingStateLoss();
            }
        });

        // Asks the activity to rebuild its options menu for the new screen.
        invalidateOptionsMenu();
    }

    /**
     * The index is used both for the fragment lists and as the drawer menu position, so menu item
     * order must match the list order. If getItem fails, the fragment has already been loaded, but
     * the failure is only logged.
     */
    public void switchToFragment(int item) {
        //change fragment
        try {
            loadFragment(lst_frag.get(item),lst_frag_titles.get(item));
            slctdfrag = item;

            //change navigation drawer item status
            navigationView.getMenu().getItem(item).setChecked(true);
        } catch (Exception e) {
            Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString());
        }
    }

    /**
     * Returns the activity's own list, so changes made by callers affect the index lookups here.
     */
    public List<Fragment> getFragmentList() {
        return lst_frag;
    }

    /**
     * Returns the version name with letters and hyphens removed, for example "1.2.3-beta" becomes
     * "1.2.3". It returns "" if the package lookup fails.
     */
    public String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            version = version.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return version;
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode, Intent data) {
        //check if it has come from user settings
        if (requestCode ==1001) {
            //refresh the navigation drawer
            refreshDrawerData();
        } else if (requestCode == 1002) {
            //refresh the parents fragment
            try {
                // Refreshes only when the parents fragment is the one currently shown; otherwise
                // the result is ignored. resultCode is not checked, so a cancelled screen also
                // triggers a refresh.
                if(slctdfrag == 1) {
                    SupervisorParentFragment _frag = (SupervisorParentFragment) lst_frag.get(1);
                    _frag.refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh parents");
            }
        } else if (requestCode == 1003) {
            //refresh the students fragment
            try {
                if(slctdfrag == 2) {
                    SupervisorStudentFragment _frag = (SupervisorStudentFragment) lst_frag.get(2);
                    _frag.refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh students");
            }
        } else if (requestCode == 1004) {
            //refresh the drivers fragment
            try {
                if(slctdfrag == 3) {
                    SupervisorDriverFragment _frag = (SupervisorDriverFragment) lst_frag.get(3);
                    _frag.refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh students");
            }
        } else if (requestCode == 1005) {
            //refresh the vehicles fragment
            try {
                if(slctdfrag == 4) {
                    SupervisorVehicleFragment _frag = (SupervisorVehicleFragment) lst_frag.get(4);
                    _frag.refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh students");
            }
        }
        // The superclass is called after the refresh, so results can still reach fragments that
        // started the request themselves.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
