/*
 * Runs a three-page wizard that builds one new school record and sends it to the server. The
 * public save methods copy each page's input into a single Schools object; saving page two also
 * fills the page-three summary. createSchool posts the accumulated fields through Retrofit. Moving
 * from page one to page two first needs location permission and GPS switched on. That check runs
 * here and again when the permission dialog or the GPS settings screen returns, so all three paths
 * end in the same prepare-map-then-advance step. Pager position and the row of step dots are kept
 * in step by the goTo methods.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torrarel.transporttracker.Custom.Viewpager_noSwipe;
import com.torrarel.transporttracker.Fragments.AdminSchoolWizOneFragment;
import com.torrarel.transporttracker.Fragments.AdminSchoolWizThreeFragment;
import com.torrarel.transporttracker.Fragments.AdminSchoolWizTwoFragment;
import com.torrarel.transporttracker.Models.LocSchool;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminSchoolCreateWizActivity extends AppCompatActivity {
    //Initializing
    Context _context = AdminSchoolCreateWizActivity.this;
    /**
     * Uses the runtime class's simple name, so every Log call below is tagged with this activity's
     * name.
     */
    String TAG = this.getClass().getSimpleName();

    /**
     * Shown or hidden by showOfflineError; it only warns and never blocks the wizard, except that
     * createSchool refuses to send while offline.
     */
    TextView txtvw_offline;
    LinearLayout lnlt_pagination;
    ImageView imgvw_loader;
    ImageButton imgbtn_exitWiz;

    /**
     * Holds the fragment instances the pager actually shows, in page order 0, 1, 2; the casts in
     * the frag helpers rely on that order.
     */
    List<Fragment> lst_fragments;
    Viewpager_noSwipe vwpgr;
    /**
     * The child views of lnlt_pagination in layout order; index i is treated as the dot for pager
     * page i by setpagemarker.
     */
    List<View> lst_vw_pagination;

    //Autocomplete
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    /**
     * Created once per activity instance and filled step by step. createSchool reads the location
     * object, so saveFragTwoData must have run before it.
     */
    private Schools newSchool = new Schools();

    /**
     * Replaced again in checkLocPermission. onRequestPermissionsResult and onActivityResult read
     * its request codes to tell which request came back.
     */
    PermissionHandler permHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_school_create_wiz);

        permHandler = new PermissionHandler(_context);

        txtvw_offline = (TextView) findViewById(R.id.txtvw_offline);
        lnlt_pagination = (LinearLayout) findViewById(R.id.lnlt_pagination);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz = (ImageButton) findViewById(R.id.imgbtn_exit);

        // Runs once at startup and only sets the banner's visibility.
        checkConnectivity();
        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWizardExitDialog();
            }
        });

        //Initializing viewPager
        //Disabling swiping on ViewPager
        vwpgr = (Viewpager_noSwipe) findViewById(R.id.container);
        // With three pages, a limit of 3 keeps every page's fragment alive. The pager therefore
        // does not destroy a page that the helper methods still call into through lst_fragments.
        vwpgr.setOffscreenPageLimit(3);
        setupViewPager(vwpgr);

    }

    /**
     * Does not advance by itself. The pager moves to page two only once checkLocPermission, or one
     * of the result callbacks, finds permission granted and GPS on.
     */
    public void saveFragOneData(String name, String contact1, String contact2) {
        newSchool.setSchoolName(name);
        newSchool.setContact1(contact1);
        newSchool.setContact2(contact2);

        //location permission and gps check, then goToNext
        checkLocPermission();
    }

    /**
     * Called on every path just before goToNext, so the map on page two is prepared before that
     * page is shown.
     */
    private void prepareFragTwoMap() {
        AdminSchoolWizTwoFragment frag2 = (AdminSchoolWizTwoFragment) lst_fragments.get(1);
        frag2.prepareMap();
    }

    /**
     * Receives the Places Autocomplete result from onActivityResult when it returned RESULT_OK.
     */
    private void setFragTwoMapSearchResult(Intent data) {
        AdminSchoolWizTwoFragment frag2 = (AdminSchoolWizTwoFragment) lst_fragments.get(1);
        frag2.setSearchResult(data);
    }


    /**
     * Stores page two's data and passes the whole school to page three. populateFragThreeData then
     * advances the pager.
     */
    public void saveFragTwoData(String address, LocSchool locSchool) {
        newSchool.setAddress(address);
        newSchool.setLocSchools(locSchool);
        populateFragThreeData(newSchool);
    }

    /**
     * The parameter shadows the field but receives the same object, so the summary shows
     * everything saved so far.
     */
    private void populateFragThreeData(Schools newSchool) {
        AdminSchoolWizThreeFragment frag3 = (AdminSchoolWizThreeFragment) lst_fragments.get(2);
        frag3.populateSummary(newSchool);

        //GoToNExt
        goToNext();

    }

    /**
     * Reached from onRequestPermissionsResult once the contacts permission is granted.
     */
    private void showContactsList() {
        AdminSchoolWizOneFragment frag1 = (AdminSchoolWizOneFragment) lst_fragments.get(0);
        frag1.showContactsList();
    }

    private void setSelectedContact(Intent data) {
        AdminSchoolWizOneFragment frag1 = (AdminSchoolWizOneFragment) lst_fragments.get(0);
        frag1.setSelectedContact(data);
    }

    /**
     * If requestLocationPermission returns false, nothing more happens here. The same GPS step
     * then runs from onRequestPermissionsResult when the location request comes back granted. If
     * GPS is off, the settings dialog's result resumes the flow in onActivityResult under the GPS
     * code.
     */
    private void checkLocPermission() {
        //permission check
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {

            //gps check
            if (new GPSHandler(_context).checkGPSStatus()) {
                //prepare frag2, fragtwomap
                prepareFragTwoMap();

                //goToNExt
                goToNext();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }
    }

    public void checkConnectivity() {
        if (new ConnectivityCheck(_context).isConnected()) {
            showOfflineError(false);
        } else {
            showOfflineError(true);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the banner's space in the layout, so other views do not
     * move when it toggles.
     */
    public void showOfflineError(Boolean show) {
        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);
        } else {
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by the exit button and the back key. Choosing exit finishes the activity and drops
     * everything collected in newSchool; cancel just closes the dialog.
     */
    public void showWizardExitDialog() {
        AlertDialog.Builder dlg_wzExit = new AlertDialog.Builder(_context);
        dlg_wzExit.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        dlg_wzExit.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        dlg_wzExit.setPositiveButton(getResources().getString(R.string.str_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dlg_wzExit.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dlg_wzExit.create().show();
    }

    /**
     * Each fragment is added to lst_fragments and to the adapter in the same order, so index 0, 1
     * and 2 mean the same page in both. preparePagination runs after the adapter is set so the
     * dots start at page 0.
     */
    private void setupViewPager(ViewPager viewPager) {

        lst_fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        AdminSchoolWizOneFragment frag1 = new AdminSchoolWizOneFragment();
        lst_fragments.add(frag1);
        adapter.addFrag(frag1, "ONE");

        AdminSchoolWizTwoFragment frag2 = new AdminSchoolWizTwoFragment();
        lst_fragments.add(frag2);
        adapter.addFrag(frag2, "TWO");

        AdminSchoolWizThreeFragment frag3 = new AdminSchoolWizThreeFragment();
        lst_fragments.add(frag3);
        adapter.addFrag(frag3, "THREE");

        viewPager.setAdapter(adapter);

        preparePagination();
    }

    /**
     * The number of dots comes from the layout's child count, not from the adapter's page count.
     */
    public void preparePagination() {
        lst_vw_pagination = new ArrayList<>();

        int stepscount = lnlt_pagination.getChildCount();
        for (int i = 0; i < stepscount; i++) {
            View step = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(step);
        }

        setpagemarker(0);
    }

    /**
     * Fills every dot up to and including pos. With three dots, pos 1 makes dots 0 and 1 black and
     * dot 2 white. A pos below 0 leaves all dots white, and a pos above the last index makes all
     * black; neither throws.
     */
    public void setpagemarker(int pos) {
        for (int i = 0; i < lst_vw_pagination.size(); i++) {
            View vw = lst_vw_pagination.get(i);
            if (i <= pos) {
                ((ImageView) vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            } else {
                ((ImageView) vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    /**
     * Advances one page from the pager's current item and marks the dots for that index. From page
     * 0 the item is 1, and dots 0 and 1 turn black. The catch only logs, so a failure leaves the
     * wizard where it was.
     */
    public void goToNext() {
        try {
            int item = vwpgr.getCurrentItem() + 1;
            vwpgr.setCurrentItem(item);
            setpagemarker(item);
        } catch (Exception e) {
            Log.e(TAG, "goToNext: error::" + e.toString());
            Log.e(TAG, "goToNext: no item next");
        }
    }

    /**
     * Steps back one page using getCurrentItem() minus one; like goToNext it logs and continues if
     * anything throws.
     */
    public void goToPrevious() {
        try {
            int item = vwpgr.getCurrentItem() - 1;
            vwpgr.setCurrentItem(item);
            setpagemarker(item);
        } catch (Exception e) {
            Log.e(TAG, "goToPrevious: error::" + e.toString());
            Log.e(TAG, "goToPrevious: no item previous");
        }
    }

    /**
     * Jumps straight to pos and marks dots through pos. For example, goToPosition(1) shows page
     * two with dots 0 and 1 black.
     */
    public void goToPosition(int pos) {
        try {
            vwpgr.setCurrentItem(pos);
            setpagemarker(pos);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position");
        }
    }

    /**
     * All fields are read before the connectivity check, so a missing location object fails here
     * even when offline. When offline, no request is made and only the banner is shown.
     */
    public void createSchool() {

        String schoolName = newSchool.getSchoolName();
        String address = newSchool.getAddress();
        String contact1 = newSchool.getContact1();
        String contact2 = newSchool.getContact2();
        String latitude = newSchool.getLocSchools().getLatitude();
        String longitude = newSchool.getLocSchools().getLongitude();

        //check connectivity
        if (new ConnectivityCheck(_context).isConnected()) {

            // The admin id comes from the session preferences. If no id is stored, the literal
            // string "NULL" is sent as adminId.
            SharedPreferences preferences = getSharedPreferences(
                    _context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            String adminId = preferences.getString(getResources()
                    .getString(R.string.TAG_USER_ID), "NULL");

            Log.e(TAG, "createSchool: admin_id:: " + adminId);

            RetrofitApiInterface retrofitInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Schools> call = retrofitInterface.ins_newSchool(adminId, schoolName, address, contact1, contact2, latitude, longitude);

            // enqueue runs the request off the main thread. On Android, Retrofit delivers the
            // callbacks on the main thread, so the Toasts and finish() below can touch the UI
            // directly.
            call.enqueue(new Callback<Schools>() {
                @Override
                public void onResponse(Call<Schools> call, Response<Schools> response) {

                    String success, message;
                    Schools body = response.body();
                    // Retrofit returns a null body for non-2xx responses or an empty payload. That
                    // case gets the same retry message as a server-side failure.
                    if (body == null) {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    success = body.getSuccess();
                    message = body.getMessage();

                    Log.e(TAG, "onResponse: new school success:: " + success);
                    Log.e(TAG, "onResponse: new school message:: " + message);

                    // Only the server's success value "1" closes the wizard. Any other value
                    // leaves the user on the summary page to try again.
                    if (success.equals("1")) {
                        Toast.makeText(_context, "School created", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<Schools> call, Throwable t) {
                    // Called for network errors or responses that could not be converted. The
                    // wizard stays open with its data intact.
                    Toast.makeText(_context, "School creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString());
                }
            });
        } else {
            showOfflineError(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish-on-back, so leaving always goes through the confirm dialog.
        showWizardExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //gps check
                if (new GPSHandler(_context).checkGPSStatus()) {
                    //prepare frag2, fragtwomap
                    prepareFragTwoMap();

                    //goToNExt
                    goToNext();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                //handle permission not granted
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactsList();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //check requestcode before processing result
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                //prepare frag2, fragtwomap
                prepareFragTwoMap();

                //goToNExt
                goToNext();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setFragTwoMapSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedContact(data);
            }
        }

        // Called after handling so FragmentActivity can still forward results to any fragment that
        // started an activity itself.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Serves the pages from its own list but writes back into the activity's lst_fragments
     * whenever a page is instantiated.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls this only when it has no existing fragment for the
            // position, for example on first display.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, super returns the fragment the FragmentManager
            // restored rather than the new one from getItem. Storing it keeps the helper methods
            // calling the instance actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, so a page's title shares its index with its fragment.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
