/*
 * Drives a three-page wizard that gathers a new admin's details and sends them to the server. The
 * pages sit in a ViewPager the user cannot swipe, so only goToNext, goToPrevious and goToPosition
 * move between them, and each also updates the row of page markers. Page one's data reaches
 * newAdmin through saveFragOneData. Page two's data arrives through saveFragTwoData, which then
 * fills page three's summary before advancing, and a chosen LicPackages is stored and shown on
 * page three. createAdmin posts newAdmin and the package id with the session user's id, while
 * permission and activity results are passed back to page two.
 */
package com.torrarel.transporttracker.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.torrarel.transporttracker.Fragments.SAdminAdminWizOneFragment;
import com.torrarel.transporttracker.Fragments.SAdminAdminWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SAdminAdminWizTwoFragment;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.Models.LocUser;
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

public class SAdminNewAdminWiz extends AppCompatActivity {

    ImageButton imgbtn_exitWiz;
    TextView txtvw_offline;
    LinearLayout lnlt_pagination;
    List<View> lst_vw_pagination;
    Viewpager_noSwipe vwpgr;

    Context _context = this;
    String TAG = getClass().getSimpleName();
    List<Fragment> lst_fragments;
    ImageView imgvw_loader;

    /**
     * Collects wizard input across pages; createAdmin reads its getLocUsers(), which
     * saveFragTwoData supplies, so page two must be submitted before creation.
     */
    private Admins newAdmin = new Admins();
    PermissionHandler permHandler = new PermissionHandler(_context);
    /**
     * onActivityResult recognises place-search results by this code.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;
    /**
     * Starts as an empty LicPackages, so getSelectedPackage returns null only if
     * setSelectedPackage was given null.
     */
    LicPackages slctd_licPackage = new LicPackages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadmin_new_admin_wiz);

        txtvw_offline = (TextView) findViewById(R.id.txtvw_offline);
        lnlt_pagination = (LinearLayout) findViewById(R.id.lnlt_pagination);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz = (ImageButton) findViewById(R.id.imgbtn_exit);

        // Sets the offline banner only once, at creation; after that, a lost connection shows only
        // when createAdmin finds it.
        checkConnectivity();

        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWizardExitDialog();
            }
        });

        vwpgr = findViewById(R.id.container);
        // With three pages, a limit of 3 keeps every page retained once it is created, which the
        // direct casts into lst_fragments rely on.
        vwpgr.setOffscreenPageLimit(3);
        setupViewPager(vwpgr);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the wizard directly; it always asks for confirmation through the exit
        // dialog.
        showWizardExitDialog();
    }


    public void checkConnectivity() {
        ConnectivityCheck cc = new ConnectivityCheck(_context);

        if (cc.isConnected()) {
            showOfflineError(false);
        } else {
            showOfflineError(true);
        }
    }

    public void showOfflineError(Boolean flag) {
        if (flag) {
            txtvw_offline.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the banner's space in the layout, so hiding it does not shift the
            // content below.
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Exit finishes the activity and drops everything gathered in newAdmin; Cancel only dismisses
     * the dialog.
     */
    public void showWizardExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
        dialog.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        dialog.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));

        dialog.setPositiveButton(getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Called by page one: stores its four fields and moves on to page two.
     */
    public void saveFragOneData(String fname, String lname, String nic, String gndr) {
        newAdmin.setFirstName(fname);
        newAdmin.setLastName(lname);
        newAdmin.setNICNumber(nic);
        newAdmin.setGender(gndr);

        goToNext();
    }

    /**
     * Called by page two. Latitude and longitude are kept as strings in a new LocUser that
     * replaces any earlier one, and then the summary is filled.
     */
    public void saveFragTwoData(String email, String contact1, String contact2, String addr, String lat, String lng) {

        newAdmin.setEmail(email);
        newAdmin.setContact1(contact1);
        newAdmin.setContact2(contact2);
        newAdmin.setAddress(addr);

        LocUser lu = new LocUser();
        lu.setLatitude(lat);
        lu.setLongitude(lng);
        newAdmin.setLocUsers(lu);

        populateFragThreeData();


    }

    /**
     * Pushes every gathered field to page three before advancing, so the summary shows the latest
     * values even if the user went back and submitted page two again.
     */
    private void populateFragThreeData() {

        ((SAdminAdminWizThreeFragment) lst_fragments.get(2)).populateSummary(newAdmin.getFirstName(),
                newAdmin.getLastName(), newAdmin.getGender(), newAdmin.getNICNumber(),
                newAdmin.getEmail(), newAdmin.getContact1(), newAdmin.getContact2(),
                newAdmin.getAddress(), newAdmin.getLocUsers());

        goToNext();
    }

    /**
     * Keeps the package for createAdmin and shows the same package in page three's summary.
     */
    public void setSelectedPackage(LicPackages slctd_pckg) {
        this.slctd_licPackage = slctd_pckg;
        ((SAdminAdminWizThreeFragment) lst_fragments.get(2)).setSelectedPackageDetails(this.slctd_licPackage);
    }

    public LicPackages getSelectedPackage() {
        return slctd_licPackage;
    }

    /**
     * Builds the three pages in a fixed order. Indices 0, 1 and 2 of lst_fragments are what the
     * casts elsewhere assume, and the adapter receives the same instances.
     */
    private void setupViewPager(ViewPager vwpgr) {
        lst_fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        SAdminAdminWizOneFragment fr1 = findRestored(SAdminAdminWizOneFragment.class, new SAdminAdminWizOneFragment());
        lst_fragments.add(fr1);
        adapter.addFrag(fr1, "ONE");

        SAdminAdminWizTwoFragment fr2 = findRestored(SAdminAdminWizTwoFragment.class, new SAdminAdminWizTwoFragment());
        lst_fragments.add(fr2);
        adapter.addFrag(fr2, "TWO");

        SAdminAdminWizThreeFragment fr3 = findRestored(SAdminAdminWizThreeFragment.class, new SAdminAdminWizThreeFragment());
        lst_fragments.add(fr3);
        adapter.addFrag(fr3, "THREE");

        vwpgr.setAdapter(adapter);
        preparePagination();
    }

    /**
     * After the activity is recreated, the fragment manager already holds the earlier page
     * fragments. Returning those, instead of new ones, keeps lst_fragments pointing at the
     * fragments actually on screen. The caller always builds the fallback, and it is dropped when
     * a match exists; if several instances match, the first one found wins.
     */
    private <T extends Fragment> T findRestored(Class<T> cls, T fallback) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return fallback;
    }

    /**
     * Each child of lnlt_pagination is one page marker, taken in layout order; that order must
     * match the page order for setpagemarker to fill the right markers.
     */
    public void preparePagination() {
        lst_vw_pagination = new ArrayList<>();

        int count = lnlt_pagination.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(v);
        }

        setpagemarker(0);
    }

    /**
     * Fills every marker up to and including position and clears the rest; for example, position 1
     * with three markers gives filled, filled, empty.
     */
    public void setpagemarker(int position) {

        for (int i = 0; i < lst_vw_pagination.size(); i++) {
            View vw = lst_vw_pagination.get(i);

            if (i <= position) {
                ((ImageView) vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            } else {
                ((ImageView) vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    /**
     * Moves forward one page and fills the markers up to it; anything thrown while doing so is
     * only logged.
     */
    public void goToNext() {
        try {
            int nxt_indx = vwpgr.getCurrentItem() + 1;
            vwpgr.setCurrentItem(nxt_indx);
            setpagemarker(nxt_indx);
        } catch (Exception e) {
            Log.e(TAG, "goToNext: error::" + e.toString());
            Log.e(TAG, "goToNext: no item next");
        }
    }

    public void goToPrevious() {
        try {
            int prev_indx = vwpgr.getCurrentItem() - 1;
            vwpgr.setCurrentItem(prev_indx);
            setpagemarker(prev_indx);
        } catch (Exception e) {
            Log.e(TAG, "goToPrevious: error::" + e.toString());
            Log.e(TAG, "goToPrevious: no item previous");
        }
    }

    /**
     * Lets a page jump to any index while keeping the markers in step with it.
     */
    public void goToPosition(int position) {
        try {

            vwpgr.setCurrentItem(position);
            setpagemarker(position);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position");
        }
    }

    /**
     * Checks connectivity again right before sending; when offline, it only shows the banner and
     * sends nothing. The session user id is sent as admin_id with every gathered field and the
     * package id; if the id is absent it falls back to the literal "NULL".
     */
    public void createAdmin() {

        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            String fname = newAdmin.getFirstName();
            String lname = newAdmin.getLastName();
            String gndr = newAdmin.getGender();
            String nic = newAdmin.getNICNumber();
            String email = newAdmin.getEmail();

            String addr = newAdmin.getAddress();
            String contact1 = newAdmin.getContact1();
            String contact2 = newAdmin.getContact2();
            String lng = newAdmin.getLocUsers().getLongitude();
            String lat = newAdmin.getLocUsers().getLatitude();
            String package_id = this.getSelectedPackage().getPackageId();
            SharedPreferences sp = this.getSharedPreferences(_context.getResources().getString(R.string.spref_sess),
                    Context.MODE_PRIVATE);
            String admin_id = sp.getString(getResources().getString(R.string.TAG_USER_ID), "NULL");

            Log.e(TAG, "createSupervisor: admin_id:: " + admin_id);
            Log.e(TAG, "createSupervisor: package_id:: " + package_id);

            // On Android, enqueue runs the request off the main thread and delivers the callbacks
            // back on it, so the toasts and finish below can touch the UI.
            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Admins> insReq = api.ins_newAdmin(admin_id, fname, lname, gndr, nic, email, addr, contact1,
                    contact2, lat, lng, package_id);
            insReq.enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {

                    // Server codes: "1" means created and closes the wizard, "3" means the email
                    // or NIC is taken, and anything else is a generic error. A missing body is
                    // treated as a generic error.
                    Admins body = response.body();
                    if (body == null) {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success = body.getSuccess();
                    String message = body.getMessage();
                    Log.e(TAG, "onResponse: new Admin success:: " + success);
                    Log.e(TAG, "onResponse: new Admin message:: " + message);

                    if ("1".equals(success)) {
                        Toast.makeText(_context, "Admin created", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("3".equals(success)) {
                        Toast.makeText(_context, "Email or NIC already in use", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    // Network errors and bodies that cannot be converted end up here; the wizard
                    // stays open so the user can try again.
                    Toast.makeText(_context, "Admin creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString());
                }
            });
        } else {
            showOfflineError(true);
        }
    }


    /**
     * Serves the fixed fragment list built in setupViewPager; getItem returns the same stored
     * instance each time instead of creating a new one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Titles are the ones passed to addFrag, in the same order as the pages.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * These four helpers pass calls on to page two, which owns contact picking, the map dialog and
     * place search; the permission and activity result handlers below call them.
     */
    private void showContactsList() {
        ((SAdminAdminWizTwoFragment) lst_fragments.get(1)).showContactsList();
    }

    private void setSelectedContact(Intent data) {
        ((SAdminAdminWizTwoFragment) lst_fragments.get(1)).setSelectedContact(data);
    }

    private void showMapDialog() {
        ((SAdminAdminWizTwoFragment) lst_fragments.get(1)).showMapDialog();
    }

    private void setSearchResult(Intent data) {
        ((SAdminAdminWizTwoFragment) lst_fragments.get(1)).setSearchResult(data);
    }

    /**
     * Only the first grant result is checked. A granted location permission still needs GPS
     * switched on: if it is on, the map dialog opens, otherwise the GPS settings prompt appears.
     * Denying either permission shows the handler's explanation dialog for that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);

        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (new GPSHandler(_context).checkGPSStatus()) {
                    showMapDialog();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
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

        // Returning from the GPS settings screen checks GPS again, so the map opens if the user
        // turned GPS on, and the prompt shows again if not.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req");

            if (resultCode == Activity.RESULT_OK) {
                // Get the user's selected place from the Intent.
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // On a place-search error, the status message is both logged and shown to the
                // user; a cancelled search falls through with no action.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (resultCode == Activity.RESULT_OK) {
                setSelectedContact(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
