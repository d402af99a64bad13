/*
 * Runs a five-page wizard that creates a vehicle: type, registration number, driver, area sectors,
 * then a summary, all inside a pager that cannot be swiped. Each page calls a saveFrag method.
 * That method stores the input, either in newVehicle or in the driver and sector fields, passes
 * all values gathered so far to the next page's populateData, and then advances the pager. The
 * lst_fragments indexes must match the page order set in setupViewPager. createVehicle first
 * creates the vehicle through Retrofit. On success it sends one request per selected sector using
 * the id the server returned, then closes the wizard without waiting for the sector replies.
 */
package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.torrarel.transporttracker.Fragments.SupervisorVehicleWizFourFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleWizSectorsFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SupervisorVehicleWizTwoFragment;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocSectors;
import com.torrarel.transporttracker.Models.LocVehicleSectors;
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
 * Activity that holds the vehicle being built and coordinates the page fragments, the pagination
 * markers and the final upload.
 */
public class SupervisorVehicleCreateWizActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for dialogs, toasts, the connectivity check and
     * preferences.
     */
    Context _context = SupervisorVehicleCreateWizActivity.this;
    String TAG = getClass().getSimpleName();

    TextView txtvw_offline;
    LinearLayout lnlt_pagination;
    ImageView imgvw_loader;
    /**
     * Fragments by page index: 0 type, 1 registration, 2 driver, 3 sectors, 4 summary; the casts
     * in the saveFrag methods depend on this order.
     */
    List<Fragment> lst_fragments;
    /**
     * Sectors chosen on page 3; null until saveFragFourData runs, and read later by createVehicle
     * to link each sector to the new vehicle.
     */
    List<LocSectors> lst_slctd_sectors;
    List<View> lst_vw_pagination;

    /**
     * The whole driver object is kept because the sector and summary pages show it, while
     * newVehicle stores only the driver's id.
     */
    Drivers slctdDriver;

    ImageButton imgbtn_exitWiz;
    Viewpager_noSwipe vwpgr;

    /**
     * Gathers type, registration number and driver id for the create request.
     */
    private Vehicles newVehicle = new Vehicles();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_vehicle_create_wiz);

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
        // With five pages and a limit of three, the page after the current one is always attached
        // (from page 0, pages 0 to 3 are kept), so each saveFrag method's populateData call
        // reaches a live fragment.
        vwpgr.setOffscreenPageLimit(3);
        setupViewPager(vwpgr);
    }

    @Override
    public void onBackPressed() {
        // Back never steps to the previous page; it always offers to leave the wizard.
        showWizardExitDialog();
    }

    /**
     * Runs once at startup; createVehicle checks again before sending.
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
            txtvw_offline.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the banner's space, so the layout does not move when connectivity
            // changes.
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Exit finishes and drops the gathered data; Cancel only closes the dialog.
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

    // save data from fragments
    public void saveFragOneData(String type){
        // set data
        newVehicle.setVehicleType(type);
        // next screen
        SupervisorVehicleWizTwoFragment wizTwo = (SupervisorVehicleWizTwoFragment)lst_fragments.get(1);
        // Page 1 receives the chosen type before the pager moves to it.
        wizTwo.populateData(type);
        goToNext();
    }

    /**
     * Called by page 1; page 2 receives both the type saved earlier and this registration number.
     */
    public void saveFragTwoData(String regnumb){
        // set reg number
        newVehicle.setRegNumber(regnumb);
        SupervisorVehicleWizThreeFragment wizThree = (SupervisorVehicleWizThreeFragment)lst_fragments.get(2);
        wizThree.populateData(newVehicle.getVehicleType(), regnumb);
        goToNext();
    }

    public void saveFragThreeData(Drivers driver){
        // Kept for the later pages; only the id goes into newVehicle.
        slctdDriver = driver;
        // set driver id
        newVehicle.setDriverId(driver.getUserId());
        SupervisorVehicleWizSectorsFragment wizSectors = (SupervisorVehicleWizSectorsFragment)lst_fragments.get(3) ;
        // The sectors page receives every value gathered so far, including the driver object.
        wizSectors.populateData(newVehicle.getVehicleType(), newVehicle.getRegNumber(), driver);
        goToNext();
    }

    public void saveFragFourData(List<LocSectors> lst_slctd){
        // The list reference is stored as given, and createVehicle reads it later.
        lst_slctd_sectors = lst_slctd;
        SupervisorVehicleWizFourFragment wizFour = (SupervisorVehicleWizFourFragment)lst_fragments.get(4);
        // The summary page gets the full set: type, registration number, driver and sectors.
        wizFour.populateData(newVehicle.getVehicleType(), newVehicle.getRegNumber(), slctdDriver, lst_slctd_sectors);
        goToNext();
    }

    /**
     * Pages are added in the order that defines their indexes; lst_fragments and the adapter's
     * list are filled in step, so both use the same positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        lst_fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        SupervisorVehicleWizOneFragment wizOne = new SupervisorVehicleWizOneFragment();
        lst_fragments.add(wizOne);
        adapter.addFrag(wizOne, "ONE");
        SupervisorVehicleWizTwoFragment wizTwo = new SupervisorVehicleWizTwoFragment();
        lst_fragments.add(wizTwo);
        adapter.addFrag(wizTwo, "TWO");
        SupervisorVehicleWizThreeFragment wizThree = new SupervisorVehicleWizThreeFragment();
        lst_fragments.add(wizThree);
        adapter.addFrag(wizThree, "THREE");
        SupervisorVehicleWizSectorsFragment wizSectors = new SupervisorVehicleWizSectorsFragment();
        lst_fragments.add(wizSectors);
        adapter.addFrag(wizSectors, "SECTORS");
        SupervisorVehicleWizFourFragment wizFour = new SupervisorVehicleWizFourFragment();
        lst_fragments.add(wizFour);
        adapter.addFrag(wizFour, "THREE");
        viewPager.setAdapter(adapter);

        preparePagination();
    }

    /**
     * Same adapter as in the student wizard; it keeps lst_fragments synced to the fragment
     * instances the pager actually attaches.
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
            // The fragment returned here may be one the FragmentManager restored instead of the
            // one built in setupViewPager, so both lists are updated to point at it.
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
         * Each call adds one page to getCount; all must be added before setAdapter.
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

        // One marker per child view of lnlt_pagination; each must contain imgvw_mark.
        int cnt_mark = lnlt_pagination.getChildCount();
        for (int i=0; i<cnt_mark; i++){
            View mark = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(mark);
        }
        setpagemarker(0);
    }

    // set fragment pagination mark
    public void setpagemarker(int current_item){
        for (int i=0; i<lst_vw_pagination.size(); i++){
            View mark_vw = lst_vw_pagination.get(i);
            // Markers up to the current page are black and the rest are white; for example, with
            // five markers and current_item 3, markers 0 to 3 are black and marker 4 is white.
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
            // The marker fill follows the requested index; any exception is only logged.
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
            // One page back, with the same handling as goToNext.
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
            // Jumps straight to a page; the markers follow the given position.
            vwpgr.setCurrentItem(position);
            setpagemarker(position);
        } catch (Exception e) {
            Log.e(TAG, "goToPosition: error::" + e.toString());
            Log.e(TAG, "goToPosition: incorrect item position" );
        }
    }

    // function to submit vehicle
    public void createVehicle(){
        // check connectivity
        ConnectivityCheck conCheck = new ConnectivityCheck(_context);
        Boolean isconnected = conCheck.isConnected();
        // Offline at submit shows the banner and sends nothing, so the user can retry from the
        // summary.
        if (!isconnected){
            // show offline error
            showOfflineError(true);
        }else {
            // upload data
            showOfflineError(false);
            ProgressDialog dialprog = new ProgressDialog(_context);
            dialprog.setMessage("creating vehicle. please wait.");
            // Stays visible through the vehicle request and is dismissed on every outcome of that
            // request.
            dialprog.show();

            String drvr_id = newVehicle.getDriverId();
            String vehcl_type = newVehicle.getVehicleType();
            String regNumb = newVehicle.getRegNumber();

            // Supervisor id from the session preferences; if it is missing, the string "NULL" is
            // sent.
            String mySuprId = getSharedPreferences(_context.getResources().getString(R.string.spref_sess), MODE_PRIVATE)
                    .getString(getResources().getString(R.string.TAG_USER_ID), "NULL");
            // create retro
            Retrofit retro = RetrofitApiClient.getClient();
            RetrofitApiInterface inter = retro.create(RetrofitApiInterface.class);
            // Only driver id, type and registration number go in this request; sectors are sent
            // separately once the vehicle exists.
            Call<Vehicles> call = inter.ins_newVehicleBySupervisor(
              mySuprId, drvr_id, vehcl_type, regNumb
            );
            call.enqueue(new Callback<Vehicles>() {
                @Override
                public void onResponse(Call<Vehicles> call, Response<Vehicles> response) {
                    // A missing body is treated as failure: a toast is shown, the dialog is
                    // dismissed and the wizard stays open.
                    if (response.body() == null) {
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        dialprog.dismiss();
                        return;
                    }
                    String jsn_succ = response.body().getSuccess();
                    String jsn_msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: new Vehicles success:: " + jsn_succ );
                    Log.e(TAG, "onResponse: new Vehicles message:: " + jsn_msg );

                    // Only "1" counts as success; sectors are created only after the vehicle has
                    // been created.
                    if(jsn_succ.equals("1")){

                        // create vehicle sectors
                        try {
                            dialprog.setMessage("creating vehicle areas. please wait");
                            // Id of the vehicle just created, used to link each sector to it.
                            String lstInserterdId = response.body().getLastInsertedId();
                            // One request per selected sector, all enqueued at once, so they may
                            // finish in any order.
                            for (int i=0; i<lst_slctd_sectors.size(); i++){
                                String sectr_id = lst_slctd_sectors.get(i).getSectorId();
                                // create retro
                                Retrofit retro = RetrofitApiClient.getClient();
                                RetrofitApiInterface inter = retro.create(RetrofitApiInterface.class);
                                Call<LocVehicleSectors> calSectr = inter.ins_newVehicleSector(lstInserterdId, sectr_id);
                                // Sector results are only logged; a failed sector does not change
                                // what the user is told.
                                calSectr.enqueue(new Callback<LocVehicleSectors>() {
                                    @Override
                                    public void onResponse(Call<LocVehicleSectors> call, Response<LocVehicleSectors> response) {
                                        if (response.body() == null) {
                                            Log.e(TAG, "onResponse: sector un successfull" );
                                            return;
                                        }
                                        String jsn_succ = response.body().getSuccess();
                                        if (jsn_succ.equals("1")){
                                            Log.e(TAG, "onResponse: sector successfull" );
                                        }else {
                                            Log.e(TAG, "onResponse: sector un successfull" );
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<LocVehicleSectors> call, Throwable t) {
                                        Log.e(TAG, "onResponse: sector failure:: " + t.toString() );
                                    }
                                });
                            }
                        }catch (Exception e){
                            // Any exception while enqueueing the sectors, including a null sector
                            // list, is logged and the vehicle is still reported as created.
                            Log.e(TAG, "onResponse: sectors eerr:; " + e.toString() );
                        }

                        // The wizard closes right after the sector requests are enqueued, without
                        // waiting for them; their callbacks only write to the log.
                        dialprog.dismiss();
                        Toast.makeText(_context, "Vehicles created", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        // Any success value other than "1" leaves the wizard open for a retry.
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        dialprog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<Vehicles> call, Throwable t) {
                    // Network or conversion failure of the vehicle request: the error is shown and
                    // the wizard stays open.
                    Toast.makeText(_context, "Vehicles creation failure :: " + t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: " + t.toString() );
                    dialprog.dismiss();
                }
            });
        }
    }


}
