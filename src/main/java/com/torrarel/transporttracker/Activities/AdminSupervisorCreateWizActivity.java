/*
 * Runs a three-step wizard that collects a new supervisor's details in a non-swipeable pager and
 * then sends them to the server through Retrofit. saveFragOneData and saveFragTwoData copy each
 * step's fields into the shared newSupervisor model and advance the pager. The second save also
 * fills the third step's summary. The chosen school is kept in slctd_school, and createSupervisor
 * posts everything with the admin id read from session preferences. Permission and activity
 * results for location, contacts and place search arrive here and are forwarded to the second
 * step's fragment, which is looked up by its index in lst_fragments.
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
import com.torrarel.transporttracker.Fragments.AdminSupervisorWizOneFragment;
import com.torrarel.transporttracker.Fragments.AdminSupervisorWizThreeFragment;
import com.torrarel.transporttracker.Fragments.AdminSupervisorWizTwoFragment;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.Models.Supervisors;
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

public class AdminSupervisorCreateWizActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for dialogs, toasts, preferences and the
     * connectivity, permission and GPS helpers.
     */
    Context _context = AdminSupervisorCreateWizActivity.this;
    String TAG = getClass().getSimpleName();

    /**
     * Results arriving in onActivityResult with this request code are treated as place
     * autocomplete returns and routed to setSearchResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    TextView txtvw_offline;
    LinearLayout lnlt_pagination;
    ImageView imgvw_loader;
    ImageButton imgbtn_exitWiz;

    /**
     * Holds one view per child of lnlt_pagination, in layout order. It is filled by
     * preparePagination and read by setpagemarker.
     */
    List<View> lst_vw_pagination;

    PermissionHandler permHandler;

    Viewpager_noSwipe vwpgr;
    /**
     * Index 0, 1 and 2 are the wizard steps in order. Methods below cast entries by these fixed
     * indexes, so the order must match setupViewPager.
     */
    List<Fragment> lst_fragments;

    /**
     * Accumulates the values from every step. createSupervisor reads the location through the
     * LocUser that saveFragTwoData attaches, so that step must run before submitting.
     */
    private Supervisors newSupervisor = new Supervisors();
    /**
     * Replaced by setSelectedPackage. Only its school id is sent by createSupervisor.
     */
    Schools slctd_school = new Schools();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_supervisor_create_wiz);

        // Must exist before any permission result arrives, because onRequestPermissionsResult
        // compares request codes through this handler.
        permHandler = new PermissionHandler(_context);

        txtvw_offline = findViewById(R.id.txtvw_offline);
        lnlt_pagination = findViewById(R.id.lnlt_pagination);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz = findViewById(R.id.imgbtn_exit);

        // Runs after txtvw_offline is bound, since showOfflineError changes its visibility. The
        // state is only refreshed again when createSupervisor is called.
        checkConnectivity();

        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWizardExitDialog();
            }
        });

        vwpgr = findViewById(R.id.container);
        // The pager has exactly three pages, so a limit of 3 keeps every step alive while the user
        // moves back and forth, and entered values are not rebuilt.
        vwpgr.setOffscreenPageLimit(3);
        // setupViewPager ends by calling preparePagination, which relies on lnlt_pagination being
        // bound above.
        setupViewPager(vwpgr);
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of leaving directly, so partly entered data is
        // not lost by accident.
        showWizardExitDialog();
    }

    public void checkConnectivity(){
        if(new ConnectivityCheck(_context).isConnected()){
            showOfflineError(false);
        }else{
            showOfflineError(true);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the banner's space reserved, so the layout does not shift
     * when connectivity changes.
     */
    public void showOfflineError(Boolean isOffline) {

        if (isOffline){
            txtvw_offline.setVisibility(View.VISIBLE);
        }else{
            txtvw_offline.setVisibility(View.INVISIBLE);
        }

    }

    public void showWizardExitDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // The title is the exit string in upper case, while the positive button shows the same
        // string unchanged.
        builder.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        builder.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        builder.setPositiveButton(getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //user confirmed exit
                dialog.dismiss();
                // Finishing discards everything collected in newSupervisor, because nothing is
                // stored before createSupervisor.
                finish();
            }

        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert1 = builder.create();
        alert1.show();

    }


    /**
     * Stores the first step's values without checking them here and moves the pager from step one
     * to step two.
     */
    public void saveFragOneData(String first_name, String last_name, String nic_number, String gender) {
        newSupervisor.setFirstName(first_name);
        newSupervisor.setLastName(last_name);
        newSupervisor.setNICNumber(nic_number);
        newSupervisor.setGender(gender);


        goToNext();
    }

    /**
     * Stores the contact and address fields and wraps the latitude and longitude strings in a new
     * LocUser on each call. It then fills the summary, which also advances to step three.
     */
    public void saveFragTwoData(String emaill, String contact1, String contact2, String address, String latitude, String longitude) {
        newSupervisor.setEmail(emaill);
        newSupervisor.setContact1(contact1);
        newSupervisor.setContact2(contact2);
        newSupervisor.setAddress(address);

        LocUser newLocUser = new LocUser();
        newLocUser.setLatitude(latitude);
        newLocUser.setLongitude(longitude);

        newSupervisor.setLocUsers(newLocUser);


        populateFragThreeData();
    }

    /**
     * The summary receives names, gender, NIC, email, contacts and address. The location is not
     * passed, and the school reaches the fragment separately through setSelectedPackage.
     */
    private void populateFragThreeData() {
        AdminSupervisorWizThreeFragment frag =(AdminSupervisorWizThreeFragment) lst_fragments.get(2);
        frag.populateSummary(newSupervisor.getFirstName(), newSupervisor.getLastName(), newSupervisor.getGender(), newSupervisor.getNICNumber(),
                newSupervisor.getEmail(), newSupervisor.getContact1(), newSupervisor.getContact2(), newSupervisor.getAddress());
        goToNext();
    }

    /**
     * Keeps the chosen school for submission and pushes it straight to the third step's fragment
     * so its details can be shown there.
     */
    public void setSelectedPackage(Schools school){
        slctd_school = school;
        AdminSupervisorWizThreeFragment frag =(AdminSupervisorWizThreeFragment) lst_fragments.get(2);
        frag.setSelectedSchoolDetails(slctd_school);
    }

    public Schools getSelectedPackage(){
        return slctd_school;
    }

    /**
     * Each fragment is added to lst_fragments and to the adapter in the same order, so position i
     * refers to the same step in both lists.
     */
    private void setupViewPager(ViewPager viewPager) {
        lst_fragments = new ArrayList<>();

        AdminSupervisorCreateWizActivity.ViewPagerAdapter adapter = new AdminSupervisorCreateWizActivity.ViewPagerAdapter(getSupportFragmentManager());

        AdminSupervisorWizOneFragment oneFragment = new AdminSupervisorWizOneFragment();
        lst_fragments.add(oneFragment);
        adapter.addFrag(oneFragment, "ONE");

        AdminSupervisorWizTwoFragment twoFragment = new AdminSupervisorWizTwoFragment();
        lst_fragments.add(twoFragment);
        adapter.addFrag(twoFragment, "TWO");

        AdminSupervisorWizThreeFragment threeFragment = new AdminSupervisorWizThreeFragment();
        lst_fragments.add(threeFragment);
        adapter.addFrag(threeFragment, "THREE");


        viewPager.setAdapter(adapter);

        // Pagination is prepared only after the adapter is set, and it starts by marking step 0.
        preparePagination();
    }


    /**
     * Each child of lnlt_pagination is expected to contain an ImageView with id imgvw_mark,
     * because setpagemarker looks that view up on every child.
     */
    public void preparePagination() {

        lst_vw_pagination = new ArrayList<>();

        int childCount = lnlt_pagination.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View vw_pgn = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(vw_pgn);
        }

        setpagemarker(0);
    }

    /**
     * Fills markers up to and including position in black and the rest in white. For example,
     * position 1 with three markers gives markers 0 and 1 black and marker 2 white.
     */
    public void setpagemarker(int position) {

        for (int i = 0; i < lst_vw_pagination.size(); i++) {
            View vw_pgn = lst_vw_pagination.get(i);
            if (i <= position) {
                ImageView imgvw = vw_pgn.findViewById(R.id.imgvw_mark);
                imgvw.setImageResource(R.drawable.shape_circle_black);
            } else {
                ImageView imgvw = vw_pgn.findViewById(R.id.imgvw_mark);
                imgvw.setImageResource(R.drawable.shape_circle_white);
            }
        }


    }

    //wizard navigation
    public void goToNext() {
        try {
            //getting current item from viewpager n incrementing it by 1 to move to next
            int current_item = vwpgr.getCurrentItem() + 1;
            vwpgr.setCurrentItem(current_item);
            setpagemarker(current_item);
        } catch (Exception e) {
            Log.e(TAG, "goToNext: error::" + e.toString());
            Log.e(TAG, "goToNext: no item next");
        }

    }

    public void goToPrevious() {
        // Any exception is logged and swallowed, so a navigation error leaves the wizard on its
        // current page instead of crashing.
        try {
            //getting current item from viewpager n decrementing it by 1 to move to previous
            int current_item = vwpgr.getCurrentItem() - 1;
            vwpgr.setCurrentItem(current_item);
            setpagemarker(current_item);
        } catch (Exception e) {
            Log.e(TAG, "goToPrevious: error::" + e.toString());
            Log.e(TAG, "goToPrevious: no item previous");
        }


    }

    public void goToPosition(int position) {
        try {
            //directly moving to the given position by using viewpager setcurrent item method
            vwpgr.setCurrentItem(position);
            setpagemarker(position);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position");
        }

    }

    //publish request
    public void createSupervisor() {
        // Connectivity is checked again at submit time. When offline, only the banner is shown and
        // no request is made.
        if (new ConnectivityCheck(_context).isConnected()) {

            String first_name = newSupervisor.getFirstName();
            String last_name = newSupervisor.getLastName();
            String gender = newSupervisor.getGender();
            String nicnumber = newSupervisor.getNICNumber();
            String email = newSupervisor.getEmail();
            String address = newSupervisor.getAddress();
            String contact1 = newSupervisor.getContact1();
            String contact2 = newSupervisor.getContact2();

            String latitude = newSupervisor.getLocUsers().getLatitude();
            String longitude = newSupervisor.getLocUsers().getLongitude();

            String school_id = slctd_school.getSchoolId();

            // The admin id comes from the session preferences. If the key is absent, the literal
            // text NULL is sent as the admin id.
            SharedPreferences sharedPreferences = getSharedPreferences(_context.getResources().getString(R.string.spref_sess), MODE_PRIVATE);

            String admin_id = sharedPreferences.getString(getResources().getString(R.string.TAG_USER_ID), "NULL");
            Log.e(TAG, "createSupervisor: admin_id:: "+admin_id);

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Argument order must match the parameter order declared on ins_newSupervisor, because
            // all values are plain strings and a swap would not be caught at compile time.
            Call<Supervisors> call = apiInterface.ins_newSupervisor(admin_id, first_name, last_name, gender, nicnumber, email, address, contact1, contact2, latitude, longitude, school_id);
            // The call runs asynchronously. On Android, Retrofit delivers these callbacks on the
            // main thread, so toasts and finish can be called directly.
            call.enqueue(new Callback<Supervisors>() {
                @Override
                public void onResponse(Call<Supervisors> call, Response<Supervisors> response) {

                    // Retrofit leaves the body null for non-2xx responses, so those responses end
                    // up here with the generic message.
                    if (response.body() == null) {
                        //no usable response body
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: new Supervisors success:: " + success);
                    Log.e(TAG, "onResponse: new Supervisors message:: " + message);

                    // The server's success field is compared as a string. A value of 1 closes the
                    // wizard, and a value of 3 keeps it open so the email or NIC can be changed
                    // and resubmitted.
                    if ("1".equals(success)) {

                        //supervisor added successfully
                        Toast.makeText(_context, "Supervisors created", Toast.LENGTH_SHORT).show();

                        finish();
                    } else if ("3".equals(success)) {

                        //email or nic already exists
                        Toast.makeText(_context, "Email or NIC already in use", Toast.LENGTH_LONG).show();

                    } else {
                        //showed error
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();

                    }


                }

                @Override
                public void onFailure(Call<Supervisors> call, Throwable t) {
                    // Reached for network or response conversion failures. The wizard stays open
                    // so the user can retry.
                    Toast.makeText(_context, "Supervisors creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString());
                }
            });


        } else {

            //showed error
            showOfflineError(true);

        }

    }

    /**
     * This and the next three helpers forward work to the second step's fragment, cast from index
     * 1 of lst_fragments.
     */
    private void showContactsList() {
        //the contact step lives in the second fragment
        AdminSupervisorWizTwoFragment frag2 = ((AdminSupervisorWizTwoFragment) lst_fragments.get(1));
        frag2.showContactsList();
    }

    private void setSelectedContact(Intent data) {
        //pass the picked contact to the second fragment
        AdminSupervisorWizTwoFragment frag2 = ((AdminSupervisorWizTwoFragment) lst_fragments.get(1));
        frag2.setSelectedContact(data);
    }

    private void showMapDialog() {

        //show the map dialog of the second fragment
        AdminSupervisorWizTwoFragment frag2 = ((AdminSupervisorWizTwoFragment) lst_fragments.get(1));
        frag2.showMapDialog();
    }

    private void setSearchResult(Intent data) {
        //pass the place search result to the second fragment
        AdminSupervisorWizTwoFragment frag2 = ((AdminSupervisorWizTwoFragment) lst_fragments.get(1));
        frag2.setSearchResult(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);

        // A location grant first checks GPS. If GPS is on, the map dialog opens; if it is off, the
        // settings dialog is shown and its return is handled in onActivityResult.
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }

            // An empty grantResults array, as after a cancelled request, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //allow reading location
                boolean isGPSEnabled = new GPSHandler(_context).checkGPSStatus();

                if (isGPSEnabled) {
                    showMapDialog();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {

                //show permission denied dialog
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());

            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            // A contacts grant opens the contact list. A denial shows the handler's denied dialog
            // for the contacts code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //allow reading contacts
                showContactsList();
            } else {
                //show permission denied dialog
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from GPS settings checks the status again. Each return without GPS enabled
        // shows the settings dialog again, and an enabled GPS opens the map dialog.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {

            //came back from gps setting screen
            //check gps is enabled or no
            if (new GPSHandler(_context).checkGPSStatus()) {

                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            //came from place api autocomplete search
            Log.e(TAG, "onActivityResult: place api req");
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // On an autocomplete error, the status message is logged and shown. A cancelled
                // search matches neither branch and is ignored.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            if (resultCode == RESULT_OK) {
                //received contact result
                setSelectedContact(data);

            }

        }

        // Calling super lets FragmentActivity deliver results for requests that fragments started
        // themselves.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*************************************
     * Supervisors Wizard pager adapter
     *************************************/

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists, where index i holds the fragment and title of step i. Both are filled
         * only through addFrag.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * When restoring state, the FragmentManager may return an existing fragment instead of the
         * one from getItem. Writing it back into both lists keeps the activity's index casts
         * pointing at the attached instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFrag calls, which is three in setupViewPager.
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
