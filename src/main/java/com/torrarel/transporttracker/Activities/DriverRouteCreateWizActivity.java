/*
 * Runs a three-step wizard in which a driver builds a new route and sends it to the server. Each
 * step's fragment calls back into a save method here. That method fills the shared newRoute
 * object, hands data to the next fragment and moves the pager forward. createRoute posts the route
 * header first. It then sends one detail request per student using the returned id, and closes
 * with result 101 only after every detail insert reports "1". Location-permission, GPS-settings
 * and place-search results arrive at this activity and are passed on to the second fragment.
 */
package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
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
import com.torrarel.transporttracker.Fragments.DriverRouteWizOneFragment;
import com.torrarel.transporttracker.Fragments.DriverRouteWizThreeFragment;
import com.torrarel.transporttracker.Fragments.DriverRouteWizTwoFragment;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.RouteDetails;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverRouteCreateWizActivity extends AppCompatActivity {

    /**
     * Pager holding the three steps. The goTo methods move it, and setpagemarker keeps the dots in
     * step with it.
     */
    Viewpager_noSwipe vwpgr;
    /**
     * Positions 0, 1 and 2 hold steps one, two and three. instantiateItem overwrites each entry
     * with the instance the FragmentManager actually attached, so the casts at index 1 and 2 reach
     * the live fragment.
     */
    List<Fragment> lst_fragments;
    LinearLayout lnlt_pagination;
    /**
     * One view per child of lnlt_pagination, collected in preparePagination. Each child must
     * contain an ImageView with id imgvw_mark.
     */
    List<View> lst_vw_pagination;
    ImageButton imgbtn_exitWiz;
    TextView txtvw_offline;
    ImageView imgvw_loader;

    /**
     * The activity itself serves as the Context for dialogs, toasts, preferences and the helper
     * classes.
     */
    Context _context = this;
    String TAG = this.getClass().getSimpleName();

    //for storing data
    private Routes newRoute = new Routes();
    /**
     * Shared by all detail-insert callbacks of one createRoute call. It is reset to zero there
     * before any detail request is enqueued.
     */
    int comps = 0; //for multiple counter for checking loop complete status.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before checkConnectivity and setupViewPager, because both read
        // txtvw_offline and lnlt_pagination.
        setContentView(R.layout.activity_driver_route_create_wiz);

        txtvw_offline = findViewById(R.id.txtvw_offline);
        lnlt_pagination = findViewById(R.id.lnlt_pagination);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        imgbtn_exitWiz = findViewById(R.id.imgbtn_exit);

        //check connectivity
        checkConnectivity();


        imgbtn_exitWiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWizardExitDialog();
            }
        });



        //Initializing the ViewPager Object
        vwpgr = (Viewpager_noSwipe) findViewById(R.id.container);
        // With three pages and a limit of 3, all steps stay created while others are shown. The
        // save methods can then call into a fragment that is not on screen.
        vwpgr.setOffscreenPageLimit(3);
        // Also builds the pagination markers, so lnlt_pagination must already be found.
        setupViewPager(vwpgr);


    }



    /**
     * Replaces the default back behaviour entirely: super is not called, so the only ways out are
     * the dialog's exit button or finish() after a successful creation.
     */
    public void onBackPressed(){
        showWizardExitDialog();
    }

    /**
     * Only toggles the offline label; the wizard stays usable either way. createRoute and
     * startTrip check connectivity again themselves.
     */
    public void checkConnectivity(){
        if(new ConnectivityCheck(_context).isConnected()){
            showOfflineError(false);
        }else {
            showOfflineError(true);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space in the layout, so showing it does not
     * shift other views.
     */
    public void showOfflineError(Boolean pIsShow){
        if (pIsShow){
            txtvw_offline.setVisibility(View.VISIBLE);
        }else {
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Confirmation shown by the exit button and the back key. Exiting finishes without setting a
     * result, and anything gathered in newRoute is dropped.
     */
    public void showWizardExitDialog(){
        AlertDialog.Builder bldr_exitWiz = new AlertDialog.Builder(_context);
        bldr_exitWiz.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        bldr_exitWiz.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        bldr_exitWiz.setPositiveButton(getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        bldr_exitWiz.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialExitWiz = bldr_exitWiz.create();

        dialExitWiz.show();
    }


    /**
     * The order of the three adds fixes pager positions 0, 1 and 2, which the index-based casts
     * elsewhere rely on.
     */
    private void setupViewPager(ViewPager viewPager) {

        lst_fragments = new ArrayList<Fragment>();

        // Built on the support FragmentManager, so pages are attached as fragments of this
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //adding fragment wizard One
        Fragment fragWizOne = new DriverRouteWizOneFragment();
        lst_fragments.add(fragWizOne);
        adapter.addFrag(fragWizOne, "ONE");

        //adding fragment wizard Two
        Fragment fragWizTwo = new DriverRouteWizTwoFragment();
        lst_fragments.add(fragWizTwo);
        adapter.addFrag(fragWizTwo, "TWO");

        //adding fragment wizard Three
        Fragment fragWizThree = new DriverRouteWizThreeFragment();
        lst_fragments.add(fragWizThree);
        adapter.addFrag(fragWizThree, "THREE");

        //adding fragments wherever required
        viewPager.setAdapter(adapter);


        //pagination
        preparePagination();

    }

    /**
     * The number of markers comes from the layout's children, not from the fragment count.
     */
    public void preparePagination(){
        //Pagination
        lst_vw_pagination = new ArrayList<View>();

        int childCount = lnlt_pagination.getChildCount();

        for (int i = 0; i< childCount; i++ ){
            View vw_temppagination = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(vw_temppagination);
        }
        // Starts with only the first marker filled, matching the pager's initial item 0.
        setpagemarker(0);
    }

    /**
     * Fills every marker up to and including pPosition with the black circle and the rest with the
     * white one. With three markers and position 1, markers 0 and 1 turn black and marker 2 white.
     * A position past the end makes all black; a negative one makes all white.
     */
    public void setpagemarker(int pPosition){
        for (int i= 0; i<lst_vw_pagination.size(); i++){
            View vw_temppagination = lst_vw_pagination.get(i);
            if (i<=pPosition){
                ((ImageView) vw_temppagination.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            }else {
                ((ImageView) vw_temppagination.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }



    //for programmatically going next, previous and to specific page
    public void goToNext(){
        try {
            // The marker is set from the computed position, not read back from the pager after the
            // move.
            int pos = vwpgr.getCurrentItem();
            pos+=1;
            vwpgr.setCurrentItem(pos);
            setpagemarker(pos);
        }catch (Exception ex){
            Log.e(TAG, "goToNext: error::"+ex.toString() );
            Log.e(TAG, "goToNext: no item next" );
        }
    }
    public void goToPrevious(){
        try {
            // Mirrors goToNext one step back; at position 0 the computed value is -1.
            int pos = vwpgr.getCurrentItem();
            pos-=1;
            vwpgr.setCurrentItem(pos);
            setpagemarker(pos);
        }catch (Exception ex){
            Log.e(TAG, "goToPrevious: error::"+ex.toString() );
            Log.e(TAG, "goToPrevious: no item previous" );
        }
    }
    public void goToPosition(int pPos){
        try {
            // Jumps directly, for example back to an earlier step, without going through the
            // intermediate pages.
            vwpgr.setCurrentItem(pPos);
            setpagemarker(pPos);
        }catch (Exception ex){
            Log.e(TAG, "goToPosition: error::"+ex.toString() );
            Log.e(TAG, "goToPosition: incorrect item position" );
        }
    }



    /*FRAGMENT METHODS*/

    /* Storing Fragments Data*/
    public void saveFragOneData(String pTitle, String pTimeStart, String pTimeEnd){

        Log.e(TAG, "saveFragOneData: stime:: "+pTimeStart );
        Log.e(TAG, "saveFragOneData: etime:: "+pTimeEnd );


        // The step-one values are stored before fragment two is refreshed, so they are already in
        // newRoute when the pager moves on.
        newRoute.setRouteTitle(pTitle);
        newRoute.setTimeStartApprox(pTimeStart);
        newRoute.setTimeEndApprox(pTimeEnd);

        // Refreshes step two and advances the pager.
        populateFragTwoData();

    }
    /**
     * Called by step two with coordinates and addresses as strings plus the students in the chosen
     * pickup order. It replaces any earlier LocRoute and RouteDetails lists, so revisiting the
     * step does not pile up entries.
     */
    public void saveFragTwoData(String pLngStart, String pLatStart,
                                String pLngEnd, String pLatEnd,
                                String pAddStart, String pAddEnd,
                                List<Students> pLstStudents){

        LocRoute newLocRoute = new LocRoute();
        newLocRoute.setLongitudeStart(pLngStart);
        newLocRoute.setLatitudeStart(pLatStart);
        newLocRoute.setLongitudeEnd(pLngEnd);
        newLocRoute.setLatitudeEnd(pLatEnd);
        newLocRoute.setAddressStart(pAddStart);
        newLocRoute.setAddressEnd(pAddEnd);

        List<LocRoute> lstLocRoutes = new ArrayList<LocRoute>();
        // Always a single-element list. createRoute reads only index 0.
        lstLocRoutes.add(newLocRoute);

        newRoute.setLocRoute(lstLocRoutes);


        //set route details
        List<RouteDetails> lstRouteDetails = new ArrayList<RouteDetails>();

        // Only the student id and position are set here; timePickupApprox is not. createRoute
        // therefore sends whatever a fresh RouteDetails returns for it.
        for (int i=0; i<pLstStudents.size(); i++){
            Students student = pLstStudents.get(i);
            RouteDetails newRouteDetails = new RouteDetails();
            newRouteDetails.setStudentId(student.getStudentId());
            //sorting index follows the student order, starting at 1
            newRouteDetails.setSortingIndex(""+(i+1));
            lstRouteDetails.add(newRouteDetails);
        }
        newRoute.setRouteDetails(lstRouteDetails);

        // Step three receives both the filled route and the original student list, then the pager
        // advances to it.
        populateFragThreeData(pLstStudents);

    }



    /* Passing data to the wizard fragments */
    private void showFragTwoMapDialog(){
        //pass data to fragChild Method
        DriverRouteWizTwoFragment wizardFragTwo = (DriverRouteWizTwoFragment) lst_fragments.get(1);
        // Lets permission and GPS results, which arrive at the activity, open the map dialog owned
        // by step two.
        wizardFragTwo.showMapDialog();
    }
    private void setPlaceSearchResult(Intent pIntent){
        //pass data to fragChild Method
        DriverRouteWizTwoFragment wizardFragTwo = (DriverRouteWizTwoFragment) lst_fragments.get(1);
        // Forwards the place-search result Intent so step two can read the chosen place.
        wizardFragTwo.setSearchResult(pIntent);
    }


    private void populateFragTwoData(){
        //pass data to fragChild Method
        DriverRouteWizTwoFragment wizardFragTwo = (DriverRouteWizTwoFragment) lst_fragments.get(1);
        // Data is loaded before the pager moves, so step two is filled when it appears.
        wizardFragTwo.populateData();
        goToNext();
    }
    private void populateFragThreeData(List<Students> pLstStudents){
        //pass data to fragChild Method
        DriverRouteWizThreeFragment wizardFragThree = (DriverRouteWizThreeFragment) lst_fragments.get(2);
        // Passes the live newRoute object, not a copy, so step three sees the values stored by the
        // earlier steps.
        wizardFragThree.prepareData(newRoute, pLstStudents);
        goToNext();
    }

    /*END OF FRAGMENT METHODS*/


    /* Server Side Insertion Queries */
    public Routes getNewRoute() {

        // Returns the shared object itself, so a caller that changes it changes what createRoute
        // will send.
        return newRoute;
    }



    /**
     * Precondition: saveFragTwoData must have run, because getLocRoute().get(0) and
     * getRouteDetails() are read here. It works in two stages: one request creates the route and
     * returns its id, then one request per RouteDetails links a student to that id.
     */
    public void createRoute(){

        if (new ConnectivityCheck(_context).isConnected()){

            showOfflineError(false);
            //Creating Progress Dialog
            final ProgressDialog dialProg = new ProgressDialog(_context);
            // One progress dialog covers both stages. Each callback path that ends the process
            // dismisses it.
            dialProg.setMessage("creating route. please wait.");
            dialProg.show();

           final String routeTitle = newRoute.getRouteTitle();
            // The driver id comes from the session preferences; "0" is sent if no id is stored.
            final String userId = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE)
                    .getString(getResources().getString(R.string.TAG_USER_ID), "0");
            final String timeStartApprox = newRoute.getTimeStartApprox();
            final String timeEndApprox = newRoute.getTimeEndApprox();
            final String longitudeStart = newRoute.getLocRoute().get(0).getLongitudeStart();
            final String latitudeStart = newRoute.getLocRoute().get(0).getLatitudeStart();
            final String longitudeEnd = newRoute.getLocRoute().get(0).getLongitudeEnd();
            final String latitudeEnd = newRoute.getLocRoute().get(0).getLatitudeEnd();
            final String addressStart = newRoute.getLocRoute().get(0).getAddressStart();
            final String addressEnd = newRoute.getLocRoute().get(0).getAddressEnd();

            //display posting list
            Log.e(TAG, "createRoute: posting list:: time_start:: "+timeStartApprox );
            Log.e(TAG, "createRoute: posting list:: time_end:: "+timeEndApprox );


            // Only header fields go in this request; the students are linked by the follow-up
            // detail requests.
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .ins_newRouteFromDriver(
                            routeTitle,
                            userId,
                            timeStartApprox,
                            timeEndApprox,
                            longitudeStart,
                            latitudeStart,
                            longitudeEnd,
                            latitudeEnd,
                            addressStart,
                            addressEnd).enqueue(new Callback<Routes>() {
                @Override
                public void onResponse(Call<Routes> call, Response<Routes> response) {

                    // A non-2xx reply or one that cannot be parsed has no body and is reported
                    // as a failed creation.
                    if (response.body() == null){
                        Toast.makeText(_context, "unable to create route", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    // Reached only with a body. The null check above prevents a
                    // NullPointerException here.
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    // The server signals success with the string "1". Any other value, including a
                    // valid reply carrying an error message, takes the failure branch, which closes
                    // the progress dialog.
                    if (success.equals("1")){
                        //create route details
                        String routeId = response.body().getLastInsertedId();
                        // Captured as final so the detail callbacks can compare the counter
                        // against its size.
                        final List<RouteDetails> lst_routeDet = newRoute.getRouteDetails();
                        // The counter is reset before the detail requests go out. It is compared
                        // against the list size, so a single refused or failed detail insert means
                        // the activity never finishes; that reply closes the progress dialog.
                        comps=0;
                        // All detail requests are enqueued together and may be answered in any
                        // order, so completion is counted rather than tracked per index. For three
                        // students, the third "1" reply brings comps to 3, which equals the size
                        // and finishes the activity. With an empty list no request is sent.
                        for (int i=0; i<lst_routeDet.size();i++){
                            RouteDetails newRouteDet = lst_routeDet.get(i);

                            String studentId = newRouteDet.getStudentId();
                            String sortingIndex = newRouteDet.getSortingIndex();
                            String timePickupApprox = newRouteDet.getTimePickupApprox();

                            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                                    .ins_newRouteDetFromDriver(
                                            routeId,
                                            studentId,
                                            sortingIndex,
                                            timePickupApprox).enqueue(new Callback<RouteDetails>() {
                                @Override
                                public void onResponse(Call<RouteDetails> call, Response<RouteDetails> response) {

                                    // A missing body counts as a failed insert ("0") instead of
                                    // dereferencing null.
                                    String success = response.body() != null ? response.body().getSuccess() : "0";
                                    String message = response.body() != null ? response.body().getMessage() : "";

                                    Log.e(TAG, "onResponse: routedet success:: "+success );
                                    Log.e(TAG, "onResponse: routedet msg:: "+message );

                                    //condition to finish the activity or when the loop is completed.
                                    if (success.equals("1")){

                                        //counter
                                        comps++;

                                        //Condition
                                        if (comps == lst_routeDet.size()){

                                            Toast.makeText(_context, "Route created successfully", Toast.LENGTH_SHORT).show();
                                            dialProg.dismiss();
                                            // Result code 101 lets the activity that started the
                                            // wizard tell a finished creation from a plain exit.
                                            setResult(101 );
                                            finish();

                                        }

                                    }else {
                                        // Any other success value shows a toast and closes the
                                        // dialog. The counter is not advanced, so this call cannot
                                        // reach the size check.
                                        Toast.makeText(_context, "unable to create route det", Toast.LENGTH_SHORT).show();
                                        dialProg.dismiss();
                                    }

                                }

                                @Override
                                public void onFailure(Call<RouteDetails> call, Throwable t) {
                                    // A transport failure on a detail insert only logs and closes
                                    // the dialog; no toast is shown.
                                    Log.e(TAG, "onFailure: route det insert:: "+t.toString() );
                                    dialProg.dismiss();
                                }
                            });

                        }


                    }else {
                        Toast.makeText(_context, "unable to create route", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<Routes> call, Throwable t) {
                    // Network or parsing failure of the route insert itself. No detail requests
                    // have been sent at this point.
                    Log.e(TAG, "onFailure: route creation:: "+t.toString() );
                    Toast.makeText(_context, "Route Creation Failed", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        }else {
            // Offline: nothing is sent and the offline label is shown instead.
            showOfflineError(true);
        }
    }


    /**
     * Fetches the driver's routes and opens the trip wizard with them. It reads user, vehicle and
     * school ids from the session preferences, each defaulting to "0".
     */
    private void startTrip(){
        if (new ConnectivityCheck(_context).isConnected()){

            //Creating Progress Dialog
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("starting trip. please wait.");
            dialProg.show();

            // hide Offline Error Label
            showOfflineError(false);

            //getting user id, vehicle id, and school id from Sharedpref
            SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            final String userId = sharedPref.getString(getResources().getString(R.string.TAG_USER_ID), "0");
            final String vehicleId = sharedPref.getString(getResources().getString(R.string.TAG_VEHICLE_ID), "0");
            final String schoolId = sharedPref.getString(getResources().getString(R.string.TAG_SCHOOL_ID), "0");

            //displaying post list
            Log.e(TAG, "startTrip: posting list:: " +
                    "user_id=>" + userId + ", " +
                    "vehicle_id=>" + vehicleId + ", " +
                    "school_id=>" + schoolId);

            //fetching the routes for the driver
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .slct_routesForDriver(vehicleId, userId, schoolId).enqueue(new Callback<Routes>() {
                @Override
                public void onResponse(Call<Routes> call, Response<Routes> response) {

                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String message = response.body() != null ? response.body().getMessage() : "";

                    Log.e(TAG, "onResponse: route fetch success:: " + success);
                    Log.e(TAG, "onResponse: route fetch msg:: " + message);

                    if (success.equals("1")) {
                        // Read only after success is "1", which implies a body was present.
                        final List<Routes> list_routes = response.body().getRoutes();

                        // The trip activity starts only when this check returns true. The
                        // permission reply itself lands in onRequestPermissionsResult, which opens
                        // step two's map dialog rather than the trip wizard.
                        if (new PermissionHandler(_context).requestLocationPermission()) {

                            Intent intent_createTrip = new Intent(_context, DriverTripCreateWizActivity.class);
                            // The route list travels as a Serializable extra under the TAG_ROUTES
                            // key.
                            intent_createTrip.putExtra(getResources().getString(R.string.TAG_ROUTES), (Serializable) list_routes);
                            startActivity(intent_createTrip);

                        }

                    }
                    // The dialog is dismissed whatever the success value is; a missing body counts
                    // as a failed fetch.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Routes> call, Throwable t) {
                    Log.e(TAG, "onFailure: route fetch:: " + t.toString());
                    Toast.makeText(_context, "failure", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        }else {
            //show error message of internet connection unavailability
            showOfflineError(true);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request code is handled; other codes are ignored.
        if (requestCode == new PermissionHandler(_context).getLocationPermissionCode()){
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: "+grantResults.length );
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: "+grantResults[0] );
            }
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission alone is not enough: GPS must also be on before the map dialog opens.
                // Otherwise the user is sent to the GPS settings dialog.
                if (new GPSHandler(_context).checkGPSStatus()) {

                    showFragTwoMapDialog();

                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                new PermissionHandler(_context).showPermissionDeniedDialog(
                        new PermissionHandler(_context).getLocationPermissionCode()
                );
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: request code:: "+requestCode );
        Log.e(TAG, "onActivityResult: result code:: "+resultCode );
        // The GPS request code is checked first. On return from settings the status is read again,
        // and the settings dialog is shown again while GPS stays off.
        if (requestCode == new GPSHandler(_context).getGPSCode()){
            boolean isGPSEnabled = new GPSHandler(_context).checkGPSStatus();
            if (isGPSEnabled) {
                Toast.makeText(_context, "gps enabled", Toast.LENGTH_SHORT).show();
                showFragTwoMapDialog();

            } else{
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }else if (requestCode == ((DriverRouteWizTwoFragment) lst_fragments.get(1)).getPlaceSearcReqCode()){
            Log.e(TAG, "onActivityResult: place api req" );
            // RESULT_OK hands the Intent to step two. RESULT_ERROR reads the Places status and
            // shows its message. Any other result code, such as a cancel, does nothing.
            if (resultCode == RESULT_OK){
                setPlaceSearchResult(data);
            }else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // super is called last, so fragment-level handlers still receive the result after the
        // activity's own checks.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Keeps parallel lists of fragments and titles whose indexes match pager positions. The page
     * count is the size of the fragment list.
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
            // The FragmentManager may return an existing fragment, for example after a recreate,
            // instead of the one getItem supplied. Storing it keeps both lists pointing at the
            // instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            lst_fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Read once the adapter is set, so all addFrag calls must come before setAdapter.
            return mFragmentList.size();
        }

        /**
         * Each call appends to both lists together, keeping title and fragment indexes aligned.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the labels "ONE", "TWO" and "THREE" in the order they were added.
            return mFragmentTitleList.get(position);
        }
    }



}
