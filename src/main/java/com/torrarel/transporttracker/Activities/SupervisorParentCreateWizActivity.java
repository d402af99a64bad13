/*
 * Runs a four-page wizard that gathers a new parent's details into one Parents object and then
 * submits them to the server through Retrofit. The public save methods store each page's values
 * and move the pager forward, while location permission and GPS checks decide when the location
 * page can open. Before the summary page is shown, it is filled from the collected object, and
 * createParent sends the request along with the supervisor id read from shared preferences.
 * Permission and activity results come back to this activity and are passed on to fragments at
 * fixed list indexes, so the page order in setupViewPager must match those indexes.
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

import androidx.annotation.NonNull;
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
import com.torrarel.transporttracker.Fragments.SupervisorParentWizLocationFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SupervisorParentWizTwoFragment;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Parents;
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

public class SupervisorParentCreateWizActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for dialogs, toasts, preferences and the
     * permission, GPS and connectivity helpers.
     */
    Context _context = SupervisorParentCreateWizActivity.this;
    String TAG = this.getClass().getSimpleName();


    TextView txtvw_offline;
    ImageView imgvw_loader;

    /**
     * In this class, page changes go only through goToNext, goToPrevious and goToPosition, each of
     * which also updates the pagination markers.
     */
    Viewpager_noSwipe vwpgr;
    LinearLayout lnlt_pagination;
    /**
     * Holds the pages in order: 0 is WizOne, 1 is WizTwo, 2 is Location and 3 is WizThree; the
     * forwarding methods cast by these indexes, and the adapter swaps in whichever instances the
     * FragmentManager actually attaches.
     */
    List<Fragment> lst_fragments;
    List<View> lst_vw_pagination;

    ImageButton imgbtn_exitWiz;

    PermissionHandler permHandler;
    /**
     * onActivityResult compares against this value, so any Places autocomplete launch whose result
     * should reach the location page must use the same request code.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    /**
     * Filled step by step by the save methods, and read only by the summary and by createParent.
     */
    private Parents newParent = new Parents();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_parent_create_wiz);


        permHandler = new PermissionHandler(_context);


        txtvw_offline = (TextView) findViewById(R.id.txtvw_offline);
        lnlt_pagination = (LinearLayout) findViewById(R.id.lnlt_pagination);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);

        imgbtn_exitWiz = (ImageButton) findViewById(R.id.imgbtn_exit);


        // At startup this only shows or hides the offline banner; createParent checks connectivity
        // again before sending.
        checkConnectivity();


        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWizardExitDialog();
            }
        });

        vwpgr = (Viewpager_noSwipe) findViewById(R.id.container);
        // With four pages, a limit of 3 keeps every page within reach of any position, so data
        // pushed into the map or summary fragments before they are visible is not dropped by
        // recreation.
        vwpgr.setOffscreenPageLimit(3);
        // Must run after lnlt_pagination is found, because setupViewPager ends in
        // preparePagination, which reads its children.
        setupViewPager(vwpgr);

    }

    /**
     * Back is routed to the same confirmation as the exit button instead of closing the wizard
     * directly.
     */
    @Override
    public void onBackPressed() {
        showWizardExitDialog();
    }


    public void checkConnectivity() {
        ConnectivityCheck obj_ConCheck = new ConnectivityCheck(_context);
        if (obj_ConCheck.isConnected()) {
            showOfflineError(false);
        } else {
            showOfflineError(true);
        }
    }

    public void showOfflineError(Boolean show) {
        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the banner's layout space, so the layout does not
            // shift when connectivity changes.
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }


    public void showWizardExitDialog() {
        AlertDialog.Builder obj_Builder = new AlertDialog.Builder(_context);
        obj_Builder.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        obj_Builder.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        obj_Builder.setPositiveButton(getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Finishing here drops everything collected in newParent, because nothing is saved
                // before createParent succeeds.
                finish();
            }
        });
        obj_Builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        obj_Builder.create().show();
    }


    /**
     * The order pages are added here sets their positions, and lst_fragments is filled in the same
     * order so the hardcoded indexes 1, 2 and 3 resolve to the right fragment types.
     */
    private void setupViewPager(ViewPager viewPager) {
        lst_fragments = new ArrayList<>();
        SupervisorParentCreateWizActivity.ViewPagerAdapter adapter = new SupervisorParentCreateWizActivity.ViewPagerAdapter(getSupportFragmentManager());

        Fragment frag;

        frag = new SupervisorParentWizOneFragment();
        lst_fragments.add(frag);
        adapter.addFrag(frag, "ONE");

        frag = new SupervisorParentWizTwoFragment();
        lst_fragments.add(frag);
        adapter.addFrag(frag, "TWO");

        frag = new SupervisorParentWizLocationFragment();
        lst_fragments.add(frag);
        adapter.addFrag(frag, "LOCATION");

        frag = new SupervisorParentWizThreeFragment();
        lst_fragments.add(frag);
        adapter.addFrag(frag, "THREE");

        viewPager.setAdapter(adapter);
        preparePagination();
    }

    /**
     * Each child of lnlt_pagination counts as one marker and must contain an imgvw_mark ImageView;
     * the number of markers comes from the layout, not from the adapter's page count.
     */
    public void preparePagination() {
        lst_vw_pagination = new ArrayList<>();
        int childCount = lnlt_pagination.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childVw = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(childVw);
        }
        setpagemarker(0);
    }

    /**
     * Marks every step up to and including currentPos as done; for example, currentPos 2 gives
     * black at 0, 1 and 2 and white at 3, and a negative value leaves all markers white.
     */
    public void setpagemarker(int currentPos) {
        for (int pos = 0; pos < lst_vw_pagination.size(); pos++) {
            View vw_Page = lst_vw_pagination.get(pos);
            if (pos <= currentPos) {
                ((ImageView) vw_Page.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            } else {
                ((ImageView) vw_Page.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    /**
     * Any exception is only logged, so callers get no signal when the move fails.
     */
    public void goToNext() {
        try {
            int currPg = vwpgr.getCurrentItem();
            currPg++;
            vwpgr.setCurrentItem(currPg);
            setpagemarker(currPg);
        } catch (Exception e) {
            Log.e(TAG, "goToNext: error::" + e.toString());
            Log.e(TAG, "goToNext: no item next");
        }
    }

    public void goToPrevious() {
        try {
            int currPg = vwpgr.getCurrentItem();
            currPg--;
            vwpgr.setCurrentItem(currPg);
            setpagemarker(currPg);
        } catch (Exception e) {
            Log.e(TAG, "goToPrevious: error::" + e.toString());
            Log.e(TAG, "goToPrevious: no item previous");
        }
    }

    public void goToPosition(int pos) {
        try {
            vwpgr.setCurrentItem(pos);
            setpagemarker(pos);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position");
        }
    }




    /* FRAGMENT'S DATA HANDLERS */


    public void saveFragOneData(String fName, String lName, String nicNumb, String gender) {
        // Completes page 0 and moves to page 1.
        newParent.setFirstName(fName);
        newParent.setLastName(lName);
        newParent.setNICNumber(nicNumb);
        newParent.setGender(gender);
        goToNext();
    }

    public void saveFragTwoData(String email, String contact1, String contact2) {
        newParent.setEmail(email);
        newParent.setContact1(contact1);
        newParent.setContact2(contact2);
        // Does not advance by itself: checkLocPermission moves to the location page only when
        // permission is already held and GPS is on, and otherwise the move happens later in
        // onRequestPermissionsResult or onActivityResult.
        checkLocPermission();
    }

    /**
     * Must run before createParent, which reads latitude and longitude from the LocUser stored
     * here without a null check.
     */
    public void saveFragThreeData(String address, LocUser locusr) {
        newParent.setAddress(address);
        newParent.setLocUsers(locusr);
        populateFragThreeData();
    }


    /**
     * Readies the map on page 2 just before the pager moves there.
     */
    private void populateLocFragData() {
        ((SupervisorParentWizLocationFragment) lst_fragments.get(2)).prepareMap();
    }

    /**
     * The summary is filled before goToNext so that page 3 already shows current values when it
     * appears.
     */
    private void populateFragThreeData() {
        ((SupervisorParentWizThreeFragment) lst_fragments.get(3)).populateSummary(
                newParent.getFirstName(),
                newParent.getLastName(),
                newParent.getGender(),

                newParent.getNICNumber(),

                newParent.getEmail(),
                newParent.getContact1(),
                newParent.getContact2(),

                newParent.getAddress(),
                newParent.getLocUsers()
        );
        goToNext();
    }


    /**
     * If requestLocationPermission returns false, nothing more happens here and the wizard waits
     * for onRequestPermissionsResult with the location code.
     */
    private void checkLocPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {
            // When GPS is off, the settings dialog is shown, and its result returns through
            // onActivityResult with the GPS code, which repeats this check.
            if (new GPSHandler(_context).checkGPSStatus()) {
                populateLocFragData();
                goToNext();
            } else {
                GPSHandler gpsHandler = new GPSHandler(_context);
                gpsHandler.showGPSSettingDialog();
            }
        }
    }

    /**
     * Passes the Places autocomplete result to the location page.
     */
    private void setSearchResult(Intent data) {
        ((SupervisorParentWizLocationFragment) lst_fragments.get(2)).setSearchResult(data);
    }


    /**
     * Called after contacts permission is granted, so the contact page can open its list.
     */
    private void showContactsList() {
        ((SupervisorParentWizTwoFragment) lst_fragments.get(1)).showContactsList();
    }

    /**
     * Passes the picked contact's result intent to the contact page.
     */
    private void setSelectedContact(Intent data) {
        ((SupervisorParentWizTwoFragment) lst_fragments.get(1)).setSelectedContact(data);
    }

    /**
     * Sends the request only when online; otherwise it just shows the offline banner, and the user
     * can tap again to retry.
     */
    public void createParent() {
        ConnectivityCheck obj_connChk = new ConnectivityCheck(_context);
        if (obj_connChk.isConnected()) {
            showOfflineError(false);


            String firstName = newParent.getFirstName();
            String lastName = newParent.getLastName();
            String gender = newParent.getGender();
            String nicNumb = newParent.getNICNumber();
            String email = newParent.getEmail();
            String address = newParent.getAddress();
            String latitude = newParent.getLocUsers().getLatitude();
            String longitude = newParent.getLocUsers().getLongitude();
            String contact1 = newParent.getContact1();
            String contact2 = newParent.getContact2();


            SharedPreferences prefs = getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // If no user id is stored in the session preferences, the literal string NULL is sent
            // as the supervisor id.
            String supervisor_id = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "NULL");


            // API Starts Here

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Arguments are positional, so this order must match the parameter order declared in
            // RetrofitApiInterface.
            Call<Parents> call = apiInterface.ins_newParentBySupervisor(supervisor_id, firstName, lastName, gender
                    , nicNumb, email, contact1, contact2, address, latitude, longitude);

            // enqueue runs the call asynchronously and on Android delivers the callbacks on the
            // main thread, which makes the toasts and finish safe to call there.
            call.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {
                    Parents body = response.body();
                    // Retrofit leaves body null for non-2xx responses, so the success and message
                    // fields are read only after this check.
                    if (body == null) {
                        // error responses carry no body
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success = body.getSuccess();
                    String message = body.getMessage();


                    Log.e(TAG, "onResponse: new Parents success:: " + success);
                    Log.e(TAG, "onResponse: new Parents message:: " + message);

                    // Writing the comparison from the literal side avoids a NullPointerException
                    // when the server omits success; only the exact string 1 counts as created.
                    if ("1".equals(success)) {
                        Toast.makeText(_context, "Parents created", Toast.LENGTH_SHORT).show();
                        // The wizard closes only on confirmed success, and any other outcome keeps
                        // the collected data so the user can submit again.
                        finish();
                    } else {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                    }

                }


                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    // Network or parsing failures land here, and the wizard stays open for a
                    // retry.
                    Toast.makeText(_context, "Parents creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString());
                }
            });


            // API Ends Here
        } else {
            showOfflineError(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The location branch repeats the GPS check from checkLocPermission, so a grant continues
        // the wizard exactly as if permission had already been held.
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }

            // An empty grantResults array, which happens when the request is interrupted, is
            // handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (new GPSHandler(_context).checkGPSStatus()) {
                    populateLocFragData();
                    goToNext();
                } else {
                    GPSHandler gpsHandler = new GPSHandler(_context);
                    gpsHandler.showGPSSettingDialog();
                }

            } else {
                // permission not granted
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            // A contacts grant goes straight to showing the contact list on page 1.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                // proceed to contacts fetching task
                showContactsList();
            } else {
                // permission not granted
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from GPS settings re-runs the check, so the dialog appears again as long as
        // GPS stays off.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                populateLocFragData();
                goToNext();
            } else {
                GPSHandler gpsHandler = new GPSHandler(_context);
                gpsHandler.showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {

            // Any other result code, such as a cancelled search, is ignored and leaves the
            // location page unchanged.
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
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
        // Called last, so the base class and any fragments still receive the result after this
        // routing.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Keeps the pages in add order; positions match lst_fragments because both lists are filled
     * together in setupViewPager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After recreation, the FragmentManager can return a restored fragment instead of the
            // one added, so both lists are updated to point at the instance actually attached, and
            // later casts and calls reach the visible page.
            mFragmentList.set(position, fragment);
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals the number of addFrag calls, which is four here.
            return mFragmentList.size();
        }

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
