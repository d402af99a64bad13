/*
 * Runs the super-admin home screen: a navigation drawer and a content frame that switches among
 * three fragments. The drawer header shows the signed-in user's name and NIC, read from the
 * session preferences. populateFragmentList builds the fragment list and the title list in
 * matching order and shows the first fragment. Drawer taps, and switchToFragment called from
 * outside, load a fragment by index through loadFragment and record that index in slctdfrag.
 * Settings open as a child activity, and its return refreshes the header; logout clears the
 * session and goes back to login.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import com.torrarel.transporttracker.Fragments.SAdminClientsFragment;
import com.torrarel.transporttracker.Fragments.SAdminDashFragment;
import com.torrarel.transporttracker.Fragments.SAdminPackagesFragment;
import com.torrarel.transporttracker.R;

import java.util.ArrayList;
import java.util.List;

public class SAdminDashDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Context _context = this;
    String TAG = getClass().getSimpleName();
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    private NavigationView navigationView;
    private ImageView imgvw_pic;
    private ImageButton imgbtn_profile;
    private TextView txtvw_name;
    private TextView txtvw_nic;
    /**
     * Both start as "0", the same fallback used when a session key is missing.
     */
    String _name = "0";
    String _nic = "0";
    List<Fragment> lst_frag;
    List<String> lst_frag_titles;
    /**
     * Index into lst_frag of the fragment last loaded through the drawer or switchToFragment;
     * onActivityResult refreshes the clients fragment only when it is 1.
     */
    int slctdfrag = 0;

    private TextView txtvw_version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadmin_dash_drawer);

        // The same session preferences file is cleared on logout and reread by refreshDrawerData.
        spref_sess = _context.getSharedPreferences(getResources().getString(R.string.spref_sess),
                Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        // A missing first or last name each falls back to "0", so an empty session shows "0 0" and
        // "#0" in the header.
        _name = (spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0"))
                + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides, and syncState draws the hamburger icon to match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header views live in the NavigationView's first header, not in the activity layout,
        // so they must be looked up through it.
        final View vw = navigationView.getHeaderView(0);

        imgvw_pic = vw.findViewById(R.id.imgvw_pic);
        imgbtn_profile = vw.findViewById(R.id.imgbtn_profile);

        txtvw_name = vw.findViewById(R.id.txtvw_name);
        txtvw_nic = vw.findViewById(R.id.txtvw_nic);

        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);

        imgbtn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(_context, "showing profile", Toast.LENGTH_SHORT).show();
            }
        });

        // Runs after setSupportActionBar so the action bar exists when loadFragment sets the
        // title.
        populateFragmentList();

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu ids map to fixed list indices 0, 1 and 2, matching the order built in
        // populateFragmentList; slctdfrag changes only if loadFragment does not throw.
        int id = item.getItemId();

        if (id == R.id.nav_dash) {
            try {
                loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
                slctdfrag = 0;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_clients) {
            try {
                loadFragment(lst_frag.get(1), lst_frag_titles.get(1));
                slctdfrag = 1;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_packages) {
            try {
                loadFragment(lst_frag.get(2), lst_frag_titles.get(2));
                slctdfrag = 2;
            } catch (Exception e) {
                Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
            }
        } else if (id == R.id.nav_sett) {
            // Returning from this screen calls refreshDrawerData in onActivityResult, so a changed
            // name or NIC appears in the header.
            startActivityForResult(new Intent(_context, SAdminProfileActivity.class),
                    RC_SUPERADMIN_SETTINGS);
        } else if (id == R.id.nav_logout) {
            SharedPreferences sp = _context.getSharedPreferences(getResources().getString(R.string.spref_sess),
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so the session is already empty when the login screen
            // starts; finish removes this screen from the back stack.
            sp.edit().clear().commit();
            startActivity(new Intent(_context, LoginActivity.class));
            finish();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does back leave the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rereads the same three session keys as onCreate and rewrites the header, so edits saved by
     * the settings screen show without recreating the activity.
     */
    private void refreshDrawerData() {
        _name = (spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0"))
                + " " + spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");

        txtvw_name.setText(_name);
        txtvw_nic.setText("#" + _nic);
    }

    /**
     * The two lists are parallel: fragment i pairs with title i. Both must keep the drawer menu's
     * order, because switchToFragment checks menu item i for fragment i.
     */
    private void populateFragmentList() {

        lst_frag = new ArrayList<>();
        lst_frag.add(new SAdminDashFragment());
        lst_frag.add(new SAdminClientsFragment());
        lst_frag.add(new SAdminPackagesFragment());

        lst_frag_titles = new ArrayList<>();
        lst_frag_titles.add(getResources().getString(R.string.menu_dash));
        lst_frag_titles.add(getResources().getString(R.string.menu_clients));
        lst_frag_titles.add(getResources().getString(R.string.menu_packages));

        loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
    }

    /**
     * Sets the toolbar title at once, then posts the replace to the main-thread queue, so it runs
     * after the current call, such as a drawer click, returns. commitAllowingStateLoss lets the
     * commit go ahead even after state is saved, but that change is then not restored. The title
     * also serves as the fragment's tag.
     */
    private void loadFragment(final Fragment _fragment, final String activitytitle) {

        final Handler uihandler = new Handler();
        getSupportActionBar().setTitle(activitytitle);
        uihandler.post(new Runnable() {
            public void run() {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame1, _fragment, activitytitle);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        invalidateOptionsMenu();
    }

    /**
     * Lets fragments change the screen by index: for example, position 2 loads the packages
     * fragment, sets slctdfrag to 2 and checks the third menu item. An index outside 0..2 throws
     * inside the try and is only logged, leaving the screen unchanged.
     */
    public void switchToFragment(int position) {
        try {
            loadFragment(lst_frag.get(position), lst_frag_titles.get(position));
            slctdfrag = position;
            navigationView.getMenu().getItem(position).setChecked(true);
        } catch (Exception e) {
            Log.e(TAG, "onNavigationItemSelected: fragment change error::" + e.toString());
        }
    }

    public List<Fragment> getFragmentList() {
        return lst_frag;
    }

    /**
     * Returns versionName with every letter and hyphen removed, so "1.4.2-beta" becomes "1.4.2";
     * if the package lookup fails, the result stays an empty string.
     */
    public String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Request codes that onActivityResult uses to tell results apart.
     */
    private int RC_SUPERADMIN_SETTINGS = 1001;
    private int RC_SUPERADMIN_NOTIFS = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The settings result is handled whatever the resultCode, so the header refreshes even if
        // settings were cancelled.
        if (requestCode == RC_SUPERADMIN_SETTINGS) {
            refreshDrawerData();
        } else {
            try {
                // The cast runs only while slctdfrag is 1; any exception, including one thrown by
                // refreshData, is logged instead of crashing the screen.
                if ((requestCode == RC_SUPERADMIN_NOTIFS) && (slctdfrag == 1)) {
                    ((SAdminClientsFragment) lst_frag.get(1)).refreshData();
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: unable to refresh clients");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
