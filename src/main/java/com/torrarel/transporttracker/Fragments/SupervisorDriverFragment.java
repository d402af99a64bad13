/*
 * Shows the signed-in supervisor's drivers as a one-column list fetched from the server, with a
 * button that opens the driver-creation wizard. onCreateView wires the RecyclerView, its spacing
 * decoration and a scroll listener that hides or shows the add button, then starts the first
 * fetch. getDrivers reads the user id from the session preferences and enqueues a Retrofit call.
 * Its callbacks either install a fresh DriversAdapter or show a zero count. The rotating loader
 * image is shown before the call and hidden on every callback exit. refreshData simply reruns the
 * same fetch.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Adapters.DriversAdapter;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupervisorDriverFragment extends Fragment
{

    /**
     * Host activity captured in onCreateView; getDrivers, showLoader and the add-button listener
     * all use it, so they depend on onCreateView having run first.
     */
    Activity act;
    FloatingActionButton fab;
    RecyclerView rclrvw_drivers;
    DriversAdapter adap;
    TextView txtvw_counter;
    ImageView imgvw_loader;


    /**
     * Runtime simple class name, used as the log tag for the fetch results and failures below.
     */
    String TAG = this.getClass().getSimpleName();

    public SupervisorDriverFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_supervisor_driver, container, false);

        // Any exception from getActivity is swallowed, which leaves act null.
        try
        {
            act = getActivity();
        }catch (Exception e){}

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        rclrvw_drivers = (RecyclerView) v.findViewById(R.id.rclrvw_driver);
        imgvw_loader = (ImageView) v.findViewById(R.id.imgvw_loader);
        txtvw_counter = (TextView) v.findViewById(R.id.txtvw_counter);


        // One column with 6dp gaps; on a screen with density 2.0, dpToPx(6) gives 12 px.
        int spanCount = 1; // 1 columns
        int spacing = dpToPx(6); // 6dp
        boolean includeEdge = true;
        GridLayoutManager mLayoutManager = new GridLayoutManager(act, spanCount);
        rclrvw_drivers.setLayoutManager(mLayoutManager);
        // With one column and edges included, every row gets the full spacing left, right and
        // bottom, and the first row also gets it on top.
        rclrvw_drivers.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        rclrvw_drivers.setItemAnimator(new DefaultItemAnimator());
        rclrvw_drivers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // A positive dy means the list moved toward its end, so the button is hidden; a
                // negative dy shows it again. The visibility checks keep repeated scroll events
                // from re-triggering hide or show.
                if (dy > 0 &&fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 &&fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }

        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent sdcWiz = new Intent(act, SupervisorDriverCreateWizActivity.class);
                // Started through the activity rather than the fragment, so the result for request
                // code 1004 arrives in the host activity's onActivityResult.
                act.startActivityForResult(sdcWiz, 1004);
            }
        });

        // The list is fetched each time the view is created, not only once per fragment.
        getDrivers();

        return v;
    }



    public void refreshData() {
        getDrivers();

    }


    /**
     * Shows the loader first; each branch of both callbacks ends with hideLoader, so the spinner
     * stops whatever the outcome.
     */
    private void getDrivers() {
        showLoader();

        SharedPreferences sPref = act.getSharedPreferences(getString(R.string.spref_sess), Context.MODE_PRIVATE);
        // Falls back to the string "0" when no user id is stored, and that value is sent
        // unchanged.
        String userID = sPref.getString(getString(R.string.TAG_USER_ID), "0");

        Call<Drivers> callDriver = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_driversForSupervisor(userID);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        callDriver.enqueue(new Callback<Drivers>() {
            @Override
            public void onResponse(Call<Drivers> call, Response<Drivers> response) {
                // A non-2xx or empty response has no body; it is shown as zero records and the
                // loader is hidden.
                if (response.body() == null) {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                    hideLoader();
                    return;
                }
                String success = response.body().getSuccess();
                String message = response.body().getMessage();

                Log.e(TAG, "onResponse: Drivers fetch success:: "+success);
                Log.e(TAG, "onResponse: Drivers fetch msg:: "+message);

                // The server's flag is compared as the string "1"; any other value takes the
                // no-drivers branch.
                if (success.equals("1")) {
                    List drivers = response.body().getDrivers();
                    // A new adapter replaces the previous one on every successful fetch, so a
                    // refresh rebuilds the whole list.
                    adap = new DriversAdapter(act, drivers);
                    rclrvw_drivers.setAdapter(adap);
                    rclrvw_drivers.setVisibility(View.VISIBLE);
                    // The count comes from the list size, e.g. three drivers shows "3 record(s)
                    // found".
                    txtvw_counter.setText(drivers.size()+" record(s) found");
                }else {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no Drivers found", Toast.LENGTH_SHORT).show();
                }

                hideLoader();
            }

            @Override
            public void onFailure(Call<Drivers> call, Throwable t) {
                // Reached on network or conversion errors; the counter is reset to zero so stale
                // counts are not left visible.
                txtvw_counter.setText("0 record(s) found");
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: Drivers fetch:: " + t.toString());
                hideLoader();
            }
        });

    }



    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        // The rotate animation is loaded fresh on each call and started on the loader image.
        Animation rotate = AnimationUtils.loadAnimation(act, R.anim.rotate);
        imgvw_loader.startAnimation(rotate);
    }

    private void hideLoader() {
        // The animation must be cleared before hiding, otherwise it keeps running. INVISIBLE keeps
        // the image's layout space so nothing shifts.
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column is position modulo spanCount. With spanCount 3, position 4 is in column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 12, columns get left/right of 12/4, 8/8 and 4/12.
                // Adjacent gaps add to 12 (4+8, 8+4) and the outer edges also get 12. Integer
                // division truncates when spacing isn't a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only items in the first row (position below spanCount) get top spacing; the rest
                // rely on the bottom spacing of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges and with spanCount 3 and spacing 12, left/right are 0/8, 4/4 and
                // 8/0. The outer edges are flush and each inner gap is still 12.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing goes on every row except the first, so there is no gap above the
                // list.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density and the result is rounded.
        // getResources needs the fragment attached, which holds inside onCreateView.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
