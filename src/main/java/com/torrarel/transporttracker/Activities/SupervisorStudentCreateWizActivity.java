/*
 * Runs a three-page student-creation wizard inside a pager that cannot be swiped, so pages change
 * only when code moves them. Each page reports its input through a public save method. The
 * activity stores that input in newStudent, passes what it has gathered so far to the next page's
 * fragment, and then advances the pager. Pages are reached through lst_fragments by index, so the
 * order in which setupViewPager adds them is part of the contract. createStudent sends the
 * gathered fields and the session user id to the server through Retrofit, and it closes the wizard
 * only when the server reports success.
 */
package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import com.torrarel.transporttracker.Custom.Viewpager_noSwipe;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizParentsFragment;
import com.torrarel.transporttracker.Fragments.SupervisorStudentWizTwoFragment;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity that owns the wizard state; the fragments call its public methods to save input, move
 * between pages and submit.
 */
public class SupervisorStudentCreateWizActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for dialogs, toasts, the connectivity check and
     * preferences.
     */
    Context _context = SupervisorStudentCreateWizActivity.this;
    String TAG = getClass().getSimpleName();

    TextView txtvw_offline;
    LinearLayout lnlt_pagination;
    ImageView imgvw_loader;
    /**
     * Fragment per page, in page order: 0 is name and gender, 1 is parents and vehicle, 2 is the
     * summary; the casts to get(1) and get(2) depend on this order.
     */
    List<Fragment> lst_fragments;
    /**
     * One view per pagination marker, filled by preparePagination from the children of
     * lnlt_pagination.
     */
    List<View> lst_vw_pagination;

    ImageButton imgbtn_exitWiz;
    Viewpager_noSwipe vwpgr;
    /**
     * Collects the student's fields across pages until createStudent sends them.
     */
    private Students newStudent = new Students();
    /**
     * Latest parent picked on page 1; starts as an empty object rather than null.
     */
    Parents slctd_parent = new Parents();
    Vehicles slctd_vehicle = new Vehicles();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_student_create_wiz);

        txtvw_offline = (TextView)findViewById(R.id.txtvw_offline);
        lnlt_pagination = (LinearLayout)findViewById(R.id.lnlt_pagination);
        imgvw_loader = (ImageView)findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz = (ImageButton)findViewById(R.id.imgbtn_exit);

        // check connectivity
        checkConnectivity();

        // set exit button click listener
        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWizardExitDialog();
            }
        });

        // setup viewpager
        vwpgr = (Viewpager_noSwipe) findViewById(R.id.container);
        // With three pages and a limit of three, every page stays attached, so populateData and
        // the setSelected calls reach live fragments even when those pages are not on screen.
        vwpgr.setOffscreenPageLimit(3);
        // Must run after lnlt_pagination is found, because setupViewPager ends by building the
        // pagination markers.
        setupViewPager(vwpgr);
    }

    @Override
    public void onBackPressed() {
        // Back does not step to the previous page; it always asks whether to leave the wizard.
        showWizardExitDialog();
    }

    /**
     * Runs once at startup; createStudent checks again at submit time.
     */
    public void checkConnectivity(){
        ConnectivityCheck conCheck = new ConnectivityCheck(_context);
        Boolean isconnected = conCheck.isConnected();
        if (isconnected){
            showOfflineError(false);
        }else {
            showOfflineError(true);
        }
    }

    public void showOfflineError(Boolean isOffline){
        if (isOffline){
            // INVISIBLE rather than GONE, so the banner keeps its space and the layout does not
            // shift when it appears.
            txtvw_offline.setVisibility(View.VISIBLE);
        }else {
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exit finishes the activity and drops everything gathered so far; Cancel only closes the
     * dialog.
     */
    public void showWizardExitDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
        dialog.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        dialog.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        dialog.setPositiveButton(getResources().getString(R.string.str_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dial = dialog.create();
        dial.show();
    }

    /**
     * The order of addFrag calls sets page indexes, and those indexes must match both
     * lst_fragments and the indexes used in the populate and setSelected methods.
     */
    private void setupViewPager(ViewPager viewPager) {
        lst_fragments = new ArrayList<>();
        SupervisorStudentCreateWizActivity.ViewPagerAdapter adapter = new SupervisorStudentCreateWizActivity.ViewPagerAdapter(getSupportFragmentManager());
        SupervisorStudentWizOneFragment wizOne = new SupervisorStudentWizOneFragment();
        lst_fragments.add(wizOne);
        adapter.addFrag(wizOne, "ONE");
        SupervisorStudentWizParentsFragment wizparent = new SupervisorStudentWizParentsFragment();
        lst_fragments.add(wizparent);
        adapter.addFrag(wizparent, "Parent");
        SupervisorStudentWizTwoFragment wizTwo = new SupervisorStudentWizTwoFragment();
        lst_fragments.add(wizTwo);
        adapter.addFrag(wizTwo, "TWO");
        viewPager.setAdapter(adapter);

        preparePagination();
    }

    /**
     * Pager adapter backed by its own fragment and title lists; it also keeps lst_fragments
     * pointing at the fragment instances the pager actually shows.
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the FragmentManager, for
            // example after the activity is recreated, instead of the one from getItem; replacing
            // both list entries sends later calls to the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Each call adds one page; getCount reflects it, so all pages must be added before
         * setAdapter.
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

    // prepare pagination
    public void preparePagination(){
        lst_vw_pagination = new ArrayList<>();

        // One marker per child view; each child must contain an ImageView with id imgvw_mark,
        // which setpagemarker looks up.
        int cnt_mark = lnlt_pagination.getChildCount();
        for (int i=0; i<cnt_mark; i++){
            View mark = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(mark);
        }
        // Starts on page 0, so only the first marker is filled.
        setpagemarker(0);
    }

    // set fragment pagination mark
    public void setpagemarker(int current_item){
        for (int i=0; i<lst_vw_pagination.size(); i++){
            View mark_vw = lst_vw_pagination.get(i);
            // Fills every marker up to and including the current page; for example, with
            // current_item 1 markers 0 and 1 are black and marker 2 is white.
            if (i<=current_item){
                ((ImageView)mark_vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            }else {
                ((ImageView)mark_vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    // pages navigation
    public void goToNext() {
        try {
            // The markers follow the requested index; the catch only logs, so navigation never
            // crashes the wizard.
            int nxt_pgitem = vwpgr.getCurrentItem() + 1;
            vwpgr.setCurrentItem(nxt_pgitem);
            setpagemarker(nxt_pgitem);
        } catch (Exception e) {
            Log.e(TAG, "goToNext: error::" + e.toString() );
            Log.e(TAG, "goToNext: no item next" );
        }
    }

    public void goToPrevious() {
        try {
            // Mirror of goToNext, one page back.
            int pvs_pgitem = vwpgr.getCurrentItem() - 1;
            vwpgr.setCurrentItem(pvs_pgitem);
            setpagemarker(pvs_pgitem);
        } catch (Exception e) {
            Log.e(TAG, "goToPrevious: error::" + e.toString());
            Log.e(TAG, "goToPrevious: no item previous");
        }
    }

    public void goToPosition(int position) {
        try {
            // Direct jump; the marker fill follows the given position.
            vwpgr.setCurrentItem(position);
            setpagemarker(position);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position" );
        }
    }

    // save data from fragments
    public void saveFragOneData(String fname, String lname, String gender){
        // set data
        newStudent.setFirstName(fname);
        // Called by page 0; after storing its fields, page 1 is told to load its data and the
        // pager moves there.
        newStudent.setLastName(lname);
        newStudent.setGender(gender);
        // next screen
        populateFragParentData();
    }

    /**
     * Called by page 1. Each id is read in its own try, so a null father, mother or vehicle makes
     * the getter throw and stores null for that id only; for example, a father with no mother
     * stores the father's id and a null motherId.
     */
    public void saveFragParentData(Parents father, Parents mother, Vehicles vehicle){
        // set id
        try {
            newStudent.setFatherId(father.getUserId());
        }catch (Exception e){
            newStudent.setFatherId(null);
        }
        try {
            newStudent.setMotherId(mother.getUserId());
        }catch (Exception e){
            newStudent.setMotherId(null);
        }
        try {
            newStudent.setVehicleId(vehicle.getVehicleId());
        }catch (Exception e){
            newStudent.setVehicleId(null);
        }
        // populate next screen
        populateFragTwoData(father, mother, vehicle);
    }

    // populate other fragment's data
    private void populateFragParentData(){
        ((SupervisorStudentWizParentsFragment)lst_fragments.get(1)).populateData();
        // Page 1 is refreshed before it becomes visible.
        goToNext();
    }

    /**
     * Gives the summary page the stored name and gender and the picked objects themselves, not
     * just their ids.
     */
    private void populateFragTwoData(Parents father, Parents mother, Vehicles vehicle){
        ((SupervisorStudentWizTwoFragment)lst_fragments.get(2))
                .populateSummary(newStudent.getFirstName(), newStudent.getLastName(), newStudent.getGender(),
                        father, mother, vehicle);
        goToNext();
    }

    // set selected parent
    public void setSelectedParent(Parents parents){
        // Remembers the choice and shows it on page 1.
        slctd_parent = parents;
        ((SupervisorStudentWizParentsFragment)lst_fragments.get(1)).setSelectedParentDetails(slctd_parent);
    }

    // set selected vehicles
    public void setSelectedVehicle(Vehicles vehicle){
        // Same flow as setSelectedParent, for the vehicle.
        slctd_vehicle = vehicle;
        ((SupervisorStudentWizParentsFragment)lst_fragments.get(1)).setSelectedVehicleDetails(slctd_vehicle);
    }

    // function to create student
    public void createStudent(){

        // check connectivity
        ConnectivityCheck conCheck = new ConnectivityCheck(_context);
        Boolean isconnected = conCheck.isConnected();
        // Offline at submit time only shows the banner; nothing is sent and the wizard stays open
        // for a retry.
        if (!isconnected){
            // show offline error
            showOfflineError(true);
        }else {
            // upload data
            ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("creating new Student. please wait.");
            // The dialog stays up until one of the callbacks below dismisses it.
            dialProg.show();
            showOfflineError(false);
            // sending data
            String fname = newStudent.getFirstName();
            String lname = newStudent.getLastName();
            String gender = newStudent.getGender();
            // These ids may be null when saveFragParentData found no parent.
            String fatherid = newStudent.getFatherId();
            String motherid = newStudent.getMotherId();
            // vehicle id
            String vehicl_id = newStudent.getVehicleId();
            // get userid
            SharedPreferences pref = getSharedPreferences(_context.getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            // The supervisor's id from the session preferences; if the key is missing, the literal
            // string "NULL" is sent.
            String user_id = pref.getString(getResources().getString(R.string.TAG_USER_ID), "NULL");
            // retro
            Retrofit retro = RetrofitApiClient.getClient();
            RetrofitApiInterface inter = retro.create(RetrofitApiInterface.class);
            Call<Students> call = inter.ins_newStudent(user_id, fname, lname, gender, fatherid, motherid, vehicl_id);
            // Asynchronous; the callbacks run later on the main thread, so the method returns
            // before the result is known.
            call.enqueue(new Callback<Students>() {
                @Override
                public void onResponse(Call<Students> call, Response<Students> response) {
                    // A missing body, as with an error status or a body that could not be parsed,
                    // is shown as a generic failure and keeps the wizard open.
                    if (response.body() == null) {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String jsn_succ = response.body().getSuccess();
                    String jsn_msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: new Student success:: " + jsn_succ );
                    Log.e(TAG, "onResponse: new Student message:: " + jsn_msg );
                    // Only a success value of "1" closes the wizard; any other value leaves it
                    // open so the user can retry, and the dialog is dismissed in both cases.
                    if (jsn_succ.equals("1")) {
                        Toast.makeText(_context, "Student created", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Students> call, Throwable t) {
                    // Network or conversion failure: the error text is shown, and the wizard stays
                    // open.
                    Toast.makeText(_context, "Student creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString() );
                    dialProg.dismiss();
                }
            });
        }

    }
}
