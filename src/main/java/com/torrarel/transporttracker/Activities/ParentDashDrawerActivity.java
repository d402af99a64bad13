/*
 * Runs the parent's main screen: a navigation drawer whose header shows the signed-in user's name
 * and NIC, and a content frame that switches between a dashboard fragment and a history fragment.
 * onCreate reads the session preferences, wires the toolbar toggle and the header views, then
 * builds the two fragments once and shows the first. Drawer clicks, switchToFragment and the
 * return from the settings screen all go through loadFragment or refreshDrawerData. These methods
 * share the fragment lists, the selected index and the session preferences. Logging out clears
 * that session and hands control to LoginActivity.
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.torrarel.transporttracker.Fragments.ParentDashFragment;
import com.torrarel.transporttracker.Fragments.ParentHistoryFragment;
import com.torrarel.transporttracker.R;

import java.util.ArrayList;
import java.util.List;

public class ParentDashDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    private NavigationView navigationView;
    private ImageButton imgbtn_profile;
    private ImageView imgvw_pic;
    private TextView txtvw_role;
    private TextView txtvw_name;
    private TextView txtvw_version;
    private TextView txtvw_nic;

    /**
     * Fragment instances are built once in populateFragmentList and reused on every switch. Index
     * 0 is the dashboard and 1 the history, matching lst_frag_titles and the drawer menu order
     * that switchToFragment relies on.
     */
    List<Fragment> lst_frag;
    List<String> lst_frag_titles;
    /**
     * Index of the fragment last shown. It changes only after a switch call returns without
     * throwing.
     */
    int slctdfrag=0;

    String _name="0";
    String _nic="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_dash_drawer);

        // The same preferences file is re-read in refreshDrawerData and cleared on logout.
        spref_sess=_context.getSharedPreferences(getResources().getString(R.string.spref_sess),MODE_PRIVATE);
        edtr_sess=spref_sess.edit();

        //fetch data
        _name=spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME),"0");
        // The name is first and last name joined by a space. If neither key is stored, each falls
        // back to "0", so the header shows "0 0".
        _name+=" "+spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME),"0");
        _nic=spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER),"0");

        //initiate view
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer open and close events to animate the toolbar icon, and
        // syncState sets the icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header views sit in the navigation view's first header, not in the activity layout,
        // so they are looked up through it.
        View headerView=navigationView.getHeaderView(0);
        imgvw_pic=(ImageView)headerView.findViewById(R.id.imgvw_pic);
        imgbtn_profile=(ImageButton)headerView.findViewById(R.id.imgbtn_profile);
        txtvw_role=(TextView)headerView.findViewById(R.id.txtvw_role);
        txtvw_name=(TextView)headerView.findViewById(R.id.txtvw_name);
        txtvw_nic=(TextView)headerView.findViewById(R.id.txtvw_nic);

        txtvw_name.setText(_name);
        txtvw_nic.setText("#"+_nic);

        // This button only shows a toast. The drawer's settings item is what opens the profile
        // screen.
        imgbtn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "showing profile", Toast.LENGTH_SHORT).show();
            }
        });

        // populate array for fragments
        populateFragmentList();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer ids map to fixed list indices: dashboard 0 and history 1. A failed switch is
        // logged and leaves slctdfrag unchanged.
        if (id == R.id.nav_dash) {
            try{
                loadFragment(lst_frag.get(0), lst_frag_titles.get(0));
                slctdfrag=0;
            }
            catch (Exception e){
                Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString() );
            }

        } else if (id == R.id.nav_history) {
                try{
                    loadFragment(lst_frag.get(1), lst_frag_titles.get(1));
                    slctdfrag=1;
                }
                catch (Exception e){
                    Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString() );
                }

        } else if (id == R.id.nav_sett) {
            // Request code 1001 is matched in onActivityResult to reload the header after the
            // profile screen returns.
            startActivityForResult(new Intent(_context,ParentProfileActivity.class),1001);

        } else if (id == R.id.nav_logout) {
            // commit writes synchronously, so the cleared session is stored before the login
            // screen starts. finish removes this screen from the back stack.
            _context.getSharedPreferences(getResources().getString(R.string.spref_sess),MODE_PRIVATE).edit().clear().commit();
            Intent intent=new Intent(_context, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        // This runs for every item, logout included. Returning true marks the clicked item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-reads the same session keys as onCreate and rewrites the header, so changed values show
     * without recreating the activity.
     */
    private void refreshDrawerData(){

        _name=spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME),"0");
        _name+=" "+spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME),"0");
        _nic=spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER),"0");

        txtvw_name.setText(_name);
        txtvw_nic.setText("#"+_nic);
    }
    private void populateFragmentList(){

        lst_frag=new ArrayList<>();
        lst_frag.add(new ParentDashFragment());
        lst_frag.add(new ParentHistoryFragment());

        lst_frag_titles=new ArrayList<>();
        lst_frag_titles.add(getResources().getString(R.string.menu_dash));
        lst_frag_titles.add(getResources().getString(R.string.menu_history));

        loadFragment(lst_frag.get(0),lst_frag_titles.get(0));
    }
    /**
     * The title is set at once, but the replace is posted to this thread's message queue, so it
     * runs after the current callback returns. The title also becomes the fragment's tag in the
     * transaction.
     */
    private void loadFragment(final Fragment _fragment, final String activitytitle){
        final Handler _handler=new Handler();

        getSupportActionBar().setTitle(activitytitle);
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = _fragment;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame1, fragment, activitytitle);
                // commitAllowingStateLoss does not throw if the posted transaction runs after the
                // activity state was saved. Such a change may not survive a restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        // Asks for the options menu to be rebuilt for the new content.
        this.invalidateOptionsMenu();
    }

    /**
     * Lets other code change the page by position. pos indexes both the fragment list and the
     * drawer menu, so they must keep the same order. An index out of range throws inside the try
     * and is only logged.
     */
    public void switchToFragment(int pos){
        try{
            loadFragment(lst_frag.get(pos), lst_frag_titles.get(pos));
            slctdfrag =pos;
            navigationView.getMenu().getItem(pos).setChecked(true);

        }
        catch (Exception e){
            Log.e(TAG, "onNavigationItemSelected: fragment change error::"+e.toString() );
        }

    }

    /**
     * Returns the field itself, so callers see and share the same list the drawer loads from.
     */
    public List<Fragment> getFragmentList(){
        return lst_frag;
    }

    /**
     * Reads this app's versionName and strips letters and hyphens; for example "1.2.0-beta"
     * becomes "1.2.0". If the package lookup fails, an empty string is returned.
     */
    public String getAppVersion(Context _context)
    {
        String _version="";
        try
        {
            _version = _context.getPackageManager().getPackageInfo(_context.getPackageName(),0).versionName;
            _version=_version.replaceAll("[a-zA-Z]|-","");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, e.getMessage());
        }
        return _version;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: reqCode:: "+requestCode+", resCode:: "+resultCode );
        // The header is refreshed for request 1001 whatever resultCode is, so it is re-read even
        // when the profile screen returns without RESULT_OK.
        if(requestCode==1001){
            refreshDrawerData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
