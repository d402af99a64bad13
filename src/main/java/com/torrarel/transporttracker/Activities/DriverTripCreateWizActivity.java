/*
 * Runs a two-step trip wizard in a pager whose two fragments call back into this activity through
 * the methods marked as fragment methods. onCreate reads the driver's routes from the intent
 * before it builds the pager, so the routes are already there when a fragment asks for them
 * through getRoutes. When saveFragOneData receives a created trip, tracking starts, page two is
 * filled and the pager advances. finishTrip closes the wizard once the server answers "1". The
 * adapter keeps lst_fragments pointing at the fragment instances the FragmentManager really uses,
 * and the dots in lnlt_pagination are recoloured on each move.
 */
package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.torrarel.transporttracker.Fragments.DriverTripWizOneFragment;
import com.torrarel.transporttracker.Fragments.DriverTripWizTwoFragment;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.LocTracker.BgLocationUpdService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two-page wizard for a trip: page one picks one of the driver's routes (passed as the
 * R.string.TAG_ROUTES extra) and starts the trip, page two runs it until the driver finishes it.
 */
public class DriverTripCreateWizActivity extends AppCompatActivity {

    Viewpager_noSwipe vwpgr;
    /**
     * Fragments by page index, 0 then 1; instantiateItem overwrites each slot with the instance
     * the FragmentManager actually attached, so callers reach the fragment on screen.
     */
    List<Fragment> lst_fragments;
    LinearLayout lnlt_pagination;
    /**
     * One view per child of lnlt_pagination, in layout order; setpagemarker recolours them.
     */
    List<View> lst_vw_pagination;
    ImageButton imgbtn_exitWiz;
    TextView txtvw_offline;
    ImageView imgvw_loader;

    /**
     * The activity itself, used wherever a Context is needed, including inside the anonymous
     * listeners and callbacks below.
     */
    Context _context = this;
    String TAG = this.getClass().getSimpleName();

    //for storing data
    private List<Routes> lst_routes = new ArrayList<Routes>();
    /**
     * The trip that page one created; saveFragOneData replaces it.
     */
    private Trips newTrip = new Trips();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_create_wiz);

        try {
            // Page one reads this list as soon as its view is created, so it is taken before the
            // pager is set up.
            lst_routes = (List<Routes>) getIntent().getSerializableExtra(getResources().getString(R.string.TAG_ROUTES));
        } catch (Exception e) {
            // If reading or casting the extra throws, lst_routes keeps the empty list from its
            // field initializer.
            Log.e(TAG, "onCreate: intent fetch error:: " + e.toString());
        }

        txtvw_offline = findViewById(R.id.txtvw_offline);
        lnlt_pagination = findViewById(R.id.lnlt_pagination);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        // These views must be bound before checkConnectivity, which sets txtvw_offline's
        // visibility.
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
        // Both pages stay alive: page two's view must exist before saveFragOneData fills it.
        vwpgr.setOffscreenPageLimit(2);
        // setupViewPager also builds the page markers, so lnlt_pagination has to be bound above
        // first.
        setupViewPager(vwpgr);
    }


    /**
     * Back never steps back a page or closes the wizard directly; it always goes through the same
     * confirmation as the exit button.
     */
    public void onBackPressed() {
        showWizardExitDialog();
    }

    /**
     * Checked once at startup; finishTrip checks again before its own request.
     */
    public void checkConnectivity() {
        if (new ConnectivityCheck(_context).isConnected()) {
            showOfflineError(false);
        } else {
            showOfflineError(true);
        }
    }

    /**
     * INVISIBLE keeps the banner's space in the layout, so hiding it does not shift the views
     * around it.
     */
    public void showOfflineError(Boolean pIsShow) {
        if (pIsShow) {
            txtvw_offline.setVisibility(View.VISIBLE);
        } else {
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }


    public void showWizardExitDialog() {
        AlertDialog.Builder bldr_exitWiz = new AlertDialog.Builder(_context);
        bldr_exitWiz.setTitle(getResources().getString(R.string.str_exit).toUpperCase());
        bldr_exitWiz.setMessage(getResources().getString(R.string.dial_msg_exitwzrd));
        bldr_exitWiz.setPositiveButton(getResources().getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This only closes the activity; the location service is stopped only on
                // finishTrip's success path.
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
     * Fragments are added to lst_fragments and to the adapter in the same order: index 0 picks
     * and starts the trip, index 1 runs it.
     */
    private void setupViewPager(ViewPager viewPager) {

        // Rebuilt on each call so its indexes match the adapter's list, since both are filled in
        // the same order below.
        lst_fragments = new ArrayList<Fragment>();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //adding fragment wizard One
        Fragment fragWizOne = new DriverTripWizOneFragment();
        lst_fragments.add(fragWizOne);
        adapter.addFrag(fragWizOne, "ONE");

        //adding fragment wizard Two
        Fragment fragWizTwo = new DriverTripWizTwoFragment();
        lst_fragments.add(fragWizTwo);
        adapter.addFrag(fragWizTwo, "TWO");

        // Setting the adapter lets the pager create its pages, which goes through instantiateItem
        // and updates lst_fragments.
        viewPager.setAdapter(adapter);

        //pagination
        preparePagination();
    }

    /**
     * The number of markers comes from the layout's children, not from the number of pages.
     */
    public void preparePagination() {
        lst_vw_pagination = new ArrayList<View>();

        int childCount = lnlt_pagination.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View vw_temppagination = lnlt_pagination.getChildAt(i);
            lst_vw_pagination.add(vw_temppagination);
        }
        setpagemarker(0);
    }

    /**
     * Every dot up to and including pPosition turns black and the rest white; with three dots and
     * pPosition 1, dots 0 and 1 turn black and dot 2 stays white.
     */
    public void setpagemarker(int pPosition) {
        for (int i = 0; i < lst_vw_pagination.size(); i++) {
            View vw_temppagination = lst_vw_pagination.get(i);
            if (i <= pPosition) {
                ((ImageView) vw_temppagination.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_black);
            } else {
                ((ImageView) vw_temppagination.findViewById(R.id.imgvw_mark)).setImageResource(R.drawable.shape_circle_white);
            }
        }
    }

    /**
     * Advances one page from the pager's current item and recolours the dots to match; any
     * exception is only logged.
     */
    public void goToNext() {
        try {
            int pos = vwpgr.getCurrentItem();
            pos += 1;
            vwpgr.setCurrentItem(pos);
            setpagemarker(pos);
        } catch (Exception ex) {
            Log.e(TAG, "goToNext: error::" + ex.toString());
        }
    }


    /*FRAGMENT METHODS*/

    public List<Routes> getRoutes() {
        // Returns the list taken from the intent itself, not a copy.
        return lst_routes;
    }

    /**
     * Page one has created the trip on the server: track it, show it on page two and move there.
     */
    public void saveFragOneData(Trips pTrip) {
        newTrip = pTrip;

        // Tracking starts as soon as the trip exists, before page two is shown; only a successful
        // finishTrip stops it here.
        startService(new Intent(_context, BgLocationUpdService.class));

        // Index 1 is page two; the offscreen limit set in onCreate keeps its view created, so
        // populateData can fill it before the pager moves there.
        DriverTripWizTwoFragment wizardFragTwo = (DriverTripWizTwoFragment) lst_fragments.get(1);
        wizardFragTwo.populateData(newTrip);
        // Moves from page 0 to page 1 and marks the first two dots.
        goToNext();
    }

    /**
     * Sends the end time in the same unpadded form as the start time, e.g. "2024-3-5 9:4:7". On
     * success "1" the tracking stops and the wizard closes.
     */
    public void finishTrip(Trips pTrip) {
        // Offline, the banner is shown and no request is sent; online, any earlier banner is
        // hidden first.
        if (new ConnectivityCheck(_context).isConnected()) {
            showOfflineError(false);

            // Each callback path below dismisses it.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("finishing trip. please wait.");
            dialProg.show();

            Calendar c = Calendar.getInstance();
            // Calendar months run 0 to 11, hence the +1; no field is zero-padded, so a time of
            // 14:05:00 is written as "14:5:0".
            String time_e = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " "
                    + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

            // The trip is identified by the id of the Trips passed in, not by newTrip; Retrofit
            // delivers both callbacks on the main thread, so they can show toasts and start or
            // stop services directly.
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_finishTrip(time_e, pTrip.getTripId()).enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {
                    // A non-2xx code or an empty body counts as failure and leaves the wizard
                    // open.
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e(TAG, "onResponse: finish trip code:: " + response.code());
                        dialProg.dismiss();
                        Toast.makeText(_context, "unable to finish trip", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    Log.e(TAG, "onResponse: finish trip success:: " + success);
                    Log.e(TAG, "onResponse: finish trip msg:: " + message);

                    dialProg.dismiss();
                    // Only the exact string "1" counts as success; any other value keeps the
                    // wizard open and tracking running.
                    if (success.equals("1")) {
                        Toast.makeText(_context, "Trip finished", Toast.LENGTH_SHORT).show();
                        // Tracking is stopped before the activity closes.
                        stopService(new Intent(_context, BgLocationUpdService.class));
                        finish();
                    } else {
                        Toast.makeText(_context, "unable to finish trip", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    // Network or conversion errors arrive here; the wizard stays open so the
                    // driver can try again.
                    Log.e(TAG, "onFailure: finish trip:: " + t.toString());
                    Toast.makeText(_context, "failed to finish trip", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            showOfflineError(true);
        }
    }

    /*END OF FRAGMENT METHODS*/


    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The adapter's own page list, separate from lst_fragments; it keeps the fragments first
         * added and instantiateItem never changes it.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is attached for the position
            // yet; after the activity is recreated, the restored instance is used instead.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either the fragment already attached for this position or a
            // new one from getItem; recording that result keeps lst_fragments.get(1) in
            // saveFragOneData pointing at the fragment on screen.
            Fragment created = (Fragment) super.instantiateItem(container, position);
            lst_fragments.set(position, created);
            return created;
        }

        @Override
        public int getCount() {
            // Two once setupViewPager has added both pages.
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
