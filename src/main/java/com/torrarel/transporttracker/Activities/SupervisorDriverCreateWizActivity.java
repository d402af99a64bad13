/*
 * Runs a four-page wizard in which a supervisor enters a new driver's details, picks a vehicle,
 * reviews a summary and submits it to the server. Each page's fragment calls back into the
 * activity (saveFragOneData, saveFragTwoData, saveFragVehicleData). These save into the shared
 * newDriver object, fill the next page through lst_fragments and move the pager forward.
 * createDriver reads the name, contact, vehicle and location fields that the earlier saves stored,
 * so it depends on pages one, two and vehicle having been saved in that order. Permission and
 * activity results for contacts, GPS and place search arrive here and are forwarded to the second
 * page's fragment.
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
import com.torrarel.transporttracker.Fragments.SupervisorDriverWizOneFragment;
import com.torrarel.transporttracker.Fragments.SupervisorDriverWizThreeFragment;
import com.torrarel.transporttracker.Fragments.SupervisorDriverWizTwoFragment;
import com.torrarel.transporttracker.Fragments.SupervisorDriverWizVehicleFragment;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Vehicles;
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
import retrofit2.Retrofit;

/**
 * Holds the wizard state shared by all pages: the driver being built, the fragment instances the
 * pager shows and the pagination marker views.
 */
public class SupervisorDriverCreateWizActivity extends AppCompatActivity {

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    ImageButton imgbtn_exitWiz;
    PermissionHandler permHandler;
    /**
     * Pager hosting the four pages; the activity moves it in code through goToNext, goToPrevious
     * and goToPosition.
     */
    Viewpager_noSwipe vwpgr;
    /**
     * One entry per child of lnlt_pagination, each expected to contain an imgvw_mark image that
     * setpagemarker recolours.
     */
    List<View> lst_vw_pagination;
    /**
     * Index order is fixed: 0 page one, 1 page two, 2 vehicle, 3 summary; the casts in the
     * interaction methods below rely on these exact positions.
     */
    List<Fragment> lst_fragments;
    LinearLayout lnlt_pagination;
    /**
     * Matched in onActivityResult to recognise a result from the place autocomplete screen.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;
    /**
     * Accumulates the fields from each page until createDriver posts them.
     */
    private Drivers newDriver=new Drivers();
    /**
     * Updated by setSelectedVehicle; the vehicle actually submitted comes from the argument to
     * saveFragVehicleData instead.
     */
    Vehicles slctd_vehicle=new Vehicles();
    TextView txtvw_offline;
    ImageView imgvw_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_driver_create_wiz);
        permHandler=new PermissionHandler(_context);
        //initialize UI
        txtvw_offline=findViewById(R.id.txtvw_offline);
        lnlt_pagination=findViewById(R.id.lnlt_pagination);
        imgvw_loader=findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz=findViewById(R.id.imgbtn_exit);
        // Connectivity is only checked here at start-up and again in createDriver, so the banner
        // can be stale in between.
        checkConnectivity();


        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWizardExitDialog();
            }
        });

        //initialize viewpager and set adapter
        vwpgr=(Viewpager_noSwipe)findViewById(R.id.container);
        // With four pages, a limit of 3 keeps every page alive from any position. The fragments in
        // lst_fragments therefore stay attached when the activity calls into a page that is not on
        // screen.
        vwpgr.setOffscreenPageLimit(3);
        setupViewPager(vwpgr);
    }

    //back button shows the wizard exit dialog
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the wizard directly; the user must confirm in
        // the dialog.
        showWizardExitDialog();
    }


    //internet connectiuvity check
    public void checkConnectivity(){
        if(new ConnectivityCheck(_context).isConnected()){
            showOfflineError(false);
        }else{
            showOfflineError(true);
        }
    }

    //shows/hides offline error on condition
    public void showOfflineError(Boolean isOffline){
        if(isOffline){
            txtvw_offline.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the banner's space, so the layout does not shift
            // when it toggles.
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }

    //user leaving warning dialog
    public void showWizardExitDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
        //title
        dialog.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        //msg
        dialog.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        //yes_lister
        dialog.setPositiveButton(getResources().getString(R.string.str_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Finishing discards everything collected in newDriver; nothing is saved
                        // on exit.
                        finish();
                    }
                });
        //no_lister
        dialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert_dialog=dialog.create();
        alert_dialog.show();
    }

    //viewpager code
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Kept parallel to mFragmentList, so a title's index matches its fragment's position.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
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

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position indexes match lst_fragments because setupViewPager adds to both lists in
            // the same order.
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    private void setupViewPager(ViewPager viewPager) {
        // lst_fragments holds the instances the adapter actually shows (restored ones replace
        // the new ones when the pager instantiates its items), so the activity can call
        // methods on them directly without looking them up in the fragment manager.
        lst_fragments=new ArrayList<>();
        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());

        Fragment wizone1frag=new SupervisorDriverWizOneFragment();
        lst_fragments.add(wizone1frag);
        adapter.addFrag(wizone1frag, "ONE");

        Fragment wiztwo2frag=new SupervisorDriverWizTwoFragment();
        lst_fragments.add(wiztwo2frag);
        adapter.addFrag(wiztwo2frag, "TWO");

        Fragment wizvehfrag=new SupervisorDriverWizVehicleFragment();
        lst_fragments.add(wizvehfrag);
        adapter.addFrag(wizvehfrag, "Vehicle");

        Fragment wizthree3frag=new SupervisorDriverWizThreeFragment();
        lst_fragments.add(wizthree3frag);
        adapter.addFrag(wizthree3frag, "THREE");
        // The adapter is attached only after all four addFrag calls, so getCount already reports
        // four pages.
        viewPager.setAdapter(adapter);
        // Markers are built after the adapter is set and start with only the first marked.
        preparePagination();
    }



    //pagination methods
    public void preparePagination(){
        //prepare all pagination marks
        lst_vw_pagination=new ArrayList<>();
        // The marker count comes from the layout's children, not from the adapter, so the layout
        // must provide one child per page.
        int pagination_views_count=lnlt_pagination.getChildCount();
        for(int i=0;i<pagination_views_count;i++){
            View vw=lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(vw);
        }
        setpagemarker(0);
    }

    public void setpagemarker(int pagemark_position){
        //set pagination mark to black up to given position and rest to white
        for (int i=0;i<lst_vw_pagination.size();i++){
            View vw=lst_vw_pagination.get(i);
            // Markers up to and including the position are black, so for position 2 markers 0, 1
            // and 2 are black and 3 is white.
            if(i<=pagemark_position){
                ((ImageView)vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            }else{
                ((ImageView)vw.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    public void goToNext(){
        try{
            int curnt_item=vwpgr.getCurrentItem();
            // The marker is set to the requested index, e.g. from page 1 the pager moves to 2 and
            // markers 0 to 2 turn black.
            int next_item=curnt_item+1;
            vwpgr.setCurrentItem(next_item);
            setpagemarker(next_item);
        }catch (Exception e){
            Log.e(TAG, "goToNext: error::"+e.toString() );
            Log.e(TAG, "goToNext: no item next");
        }
    }
    public void goToPrevious(){
        try{
            int curnt_item=vwpgr.getCurrentItem();
            // Mirrors goToNext: from page 2 the pager moves to 1 and marker 2 turns white.
            int next_item=curnt_item-1;
            vwpgr.setCurrentItem(next_item);
            setpagemarker(next_item);
        }catch (Exception e){
            Log.e(TAG, "goToPrevious: error::"+e.toString() );
            Log.e(TAG, "goToPrevious: no item previous");
        }
    }
    public void goToPosition(int item_pos){
        try{
            vwpgr.setCurrentItem(item_pos);
            setpagemarker(item_pos);
        }catch (Exception e){
            Log.e(TAG, "goToPosition: error::"+e.toString() );
            Log.e(TAG, "goToPosition: incorrect item position");
        }
    }

    //method to save data user entered in fragment one
    public void saveFragOneData(String f_name,String l_name,String NIC,String gender){
        newDriver.setFirstName(f_name);
        newDriver.setLastName(l_name);
        newDriver.setNICNumber(NIC);
        newDriver.setGender(gender);

        // Saving page one moves the wizard on to page two.
        goToNext();
    }

    //method to save data user entered in fragment two
    public void saveFragTwoData(String Email,String contact1,String contact2,String Address,String Lat,String Lng){
        newDriver.setEmail(Email);
        newDriver.setContact1(contact1);
        newDriver.setContact2(contact2);
        newDriver.setAddress(Address);
        LocUser locUser=new LocUser();
        locUser.setLatitude(Lat);
        locUser.setLongitude(Lng);
        // Coordinates are kept as strings inside a LocUser that createDriver later reads back for
        // lat and lng.
        newDriver.setLocUsers(locUser);
        // Saving page two does not call goToNext itself; populateFragVehicleData fills the vehicle
        // page and then advances to it.
        populateFragVehicleData();
    }

    //method to save data user entered in fragment vehicle
    public void saveFragVehicleData(Vehicles selected_vehicle){
        Vehicles slctd_vehicle =selected_vehicle;
        try{
            // A null selection makes getVehicleId throw, and the catch then stores "0" as the
            // vehicle id sent to the server.
            newDriver.setVehicleId(slctd_vehicle.getVehicleId());
        }catch (Exception e){
            newDriver.setVehicleId("0");
        }


        // The summary page receives the vehicle object as passed, which may be null when no
        // vehicle was chosen.
        populateFragThreeData(selected_vehicle);
    }

    //vehicle fragment interaction
    private void populateFragVehicleData() {

        ((SupervisorDriverWizVehicleFragment)lst_fragments.get(2)).populateData();
        goToNext();
    }

    //three fragment interaction
    private void populateFragThreeData(Vehicles selected_vehicle) {
        ((SupervisorDriverWizThreeFragment)lst_fragments.get(3)).populateSummary(newDriver.getFirstName(),
                newDriver.getLastName(),
                newDriver.getGender(),
                newDriver.getNICNumber(),
                newDriver.getEmail(),
                newDriver.getContact1(),
                newDriver.getContact2(),
                newDriver.getAddress(),selected_vehicle);
        goToNext();
    }


    //vehicle fragment interaction
    public void setSelectedVehicle(Vehicles vehicle){
        // Stored and forwarded to the vehicle page so it can display the chosen vehicle's details.
        this.slctd_vehicle =vehicle;
        SupervisorDriverWizVehicleFragment wizvehfrag=((SupervisorDriverWizVehicleFragment)lst_fragments.get(2));
        wizvehfrag.setSelectedVehicleDetails(slctd_vehicle);
    }


    //two fragment interactions
    private void showContactsList() {
        ((SupervisorDriverWizTwoFragment)lst_fragments.get(1)).showContactsList();
    }
    private void setSelectedContact(Intent data){
        ((SupervisorDriverWizTwoFragment)lst_fragments.get(1)).setSelectedContact(data);
    }
    private void showMapDialog() {
        ((SupervisorDriverWizTwoFragment)lst_fragments.get(1)).showMapDialog();
    }
    private void setSearchResult(Intent data) {
        ((SupervisorDriverWizTwoFragment)lst_fragments.get(1)).setSearchResult(data);
    }

    //creating new driver with the selected vehicle on server
    public void createDriver(){
        // Connectivity is re-checked at submit time; when offline the banner is shown and no
        // request is sent.
        if (new ConnectivityCheck(_context).isConnected()) {
            showOfflineError(false);

            String f_name=newDriver.getFirstName();
            String l_name=newDriver.getLastName();
            String gender=newDriver.getGender();
            String nic=newDriver.getNICNumber();
            String email=newDriver.getEmail();
            String address=newDriver.getAddress();
            String contact1=newDriver.getContact1();
            String contact2=newDriver.getContact2();
            String veh_id=newDriver.getVehicleId();
            String lat=newDriver.getLocUsers().getLatitude();
            String lng=newDriver.getLocUsers().getLongitude();

            SharedPreferences sessionPrefs = getSharedPreferences(_context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // The supervisor id comes from the session preferences; if it is absent the literal
            // "NULL" is what gets posted.
            String supervisor_id = sessionPrefs.getString(getResources().getString(R.string.TAG_USER_ID), "NULL");

            Log.e(TAG, "createDriver: posintg vehicle id:: "+veh_id);

            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface retroAPIService = retrofit.create(RetrofitApiInterface.class);
            // Arguments are positional, so their order must match the parameter order of
            // ins_newDriverBySupervisor.
            retrofit2.Call<Drivers> call=retroAPIService.ins_newDriverBySupervisor(supervisor_id,f_name,l_name,gender,nic,email,contact1,contact2,address,veh_id,lat,lng);

            // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so Toasts and finish can be called directly.
            call.enqueue(new Callback<Drivers>() {
                @Override
                public void onResponse(retrofit2.Call<Drivers> call, Response<Drivers> response) {
                    // A null body covers unsuccessful HTTP responses and empty replies, and leaves
                    // the wizard open for a retry.
                    if(response.body()==null){
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success=response.body().getSuccess();
                    String message=response.body().getMessage();
                    Log.e(TAG, "onResponse: new Drivers success:: "+success );
                    Log.e(TAG, "onResponse: new Drivers message:: "+message );
                    // Only "1" counts as success and closes the wizard; any other value shows a
                    // generic message and keeps the entered data.
                    if(success.equals("1")){
                        Toast.makeText(_context, "Drivers created", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(_context, "Something wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Drivers> call, Throwable t) {
                    // Reached on network or response-conversion errors; the exception text is
                    // shown to the user.
                    Toast.makeText(_context, "Drivers creation failure :: "+t.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: failure:: "+t.toString() );
                }
            });


        } else {
            showOfflineError(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int req_code, @NonNull String[] permissions, @NonNull int[] grantRslts) {
        // Results are told apart by the request codes PermissionHandler supplies, one for location
        // and one for contacts.
        if(req_code == permHandler.getLocationPermissionCode()){
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: "+grantRslts.length );
            // The first entry is read only after checking the array is non-empty, because a
            // cancelled request can return an empty result.
            if (grantRslts.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: "+grantRslts[0] );
            }
            //asking for android location permission
            if (grantRslts.length > 0 && grantRslts[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                //asking for user gps to be turned on
                if(new GPSHandler(_context).checkGPSStatus()){
                    // Location permission alone is not enough: GPS must also be on before the map
                    // dialog opens. Otherwise the settings dialog is shown, and its outcome
                    // returns through onActivityResult with the GPS code.
                    showMapDialog();
                }else{
                    new GPSHandler(_context).showGPSSettingDialog();
                }

            } else {
                // permission denied
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        }else if(req_code==permHandler.getContactsPermissionCode()){
            if (grantRslts.length > 0 && grantRslts[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                //permission granted, show contact list dialog
                showContactsList();

            } else {
                // permission denied
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int req_code, int res_code, Intent data) {
        // Re-checks GPS after the user returns from the settings screen and keeps prompting while
        // it is still off.
        if(req_code==new GPSHandler(_context).getGPSCode()){
            if(new GPSHandler(_context).checkGPSStatus()){
                showMapDialog();
            }else{
                //second time user denied gps setting
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }else if(req_code == AUTOCOMPLETE_REQUEST_CODE){
            Log.e(TAG, "onActivityResult: place api req" );
            if (res_code == RESULT_OK) {
                setSearchResult(data);
            } else if (res_code == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if(req_code==permHandler.getContactsPermissionCode()){
            if(res_code==RESULT_OK){
                setSelectedContact(data);
            }
        }

        // super is called last so the base activity can still forward results of requests started
        // by the fragments.
        super.onActivityResult(req_code, res_code, data);
    }
}
