/*
 * Shows the admin's supervisors as a one-column list loaded from the server, with a spinning
 * loader while the request runs and a count of the records returned. onCreateView stores the host
 * activity in act, then init finds the views, sets up the list layout, spacing and scroll
 * handling, wires the floating button, and starts the first fetch. getSupervisor reads the saved
 * user id, calls the API asynchronously and, when the success flag is "1", puts a new adapter on
 * the list. refreshData is public and repeats the same fetch. The floating button opens the create
 * wizard through the activity with request code 1003.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.Adapters.SupervisorsAdapter;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminSupervisorFragment extends Fragment {
    String TAG = getClass().getSimpleName();

    /**
     * Host activity, captured in onCreateView before init runs; it is the Context for the layout
     * manager, toasts, shared preferences and the wizard intent.
     */
    Activity act;

    FloatingActionButton fab;
    ImageView imgvw_loader;
    RecyclerView rclrvw_supervisor;
    SupervisorsAdapter adap;

    TextView txtvw_counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            act = getActivity();
        } catch (Exception e) {
        }
        View view = inflater.inflate(R.layout.fragment_admin_supervisor, container, false);
        init(view);
        return view;
    }

    public void refreshData(){
        getSupervisor();
    }

    private void init(View view) {
        fab = view.findViewById(R.id.fab);
        rclrvw_supervisor = view.findViewById(R.id.rclrvw_supervisor);
        imgvw_loader = view.findViewById(R.id.imgvw_loader);
        txtvw_counter = view.findViewById(R.id.txtvw_counter);

        // A span count of 1 makes the grid a plain vertical list, and it must match the spanCount
        // given to the decoration below.
        GridLayoutManager grd = new GridLayoutManager(act, 1);
        rclrvw_supervisor.setLayoutManager(grd);
        // With one column and includeEdge, each item gets 6dp left, right and bottom, and only the
        // first item also gets 6dp on top.
        rclrvw_supervisor.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw_supervisor.setItemAnimator(new DefaultItemAnimator());
        rclrvw_supervisor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved up under the finger; the visibility checks
                // keep hide and show from being called again while the button is already in that
                // state.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, AdminSupervisorCreateWizActivity.class);
                // The activity, not the fragment, starts the wizard, so the result with code 1003
                // is delivered to the activity's onActivityResult.
                act.startActivityForResult(intent, 1003);
            }
        });

        getSupervisor();
    }

    private void getSupervisor() {
        showLoader();
        // Falls back to "0" when no user id is stored in the session preferences.
        String admin_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).getString(getResources().getString(R.string.TAG_USER_ID), "0");
        RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        Call<Supervisors> call = apiInterface.slct_supervisorForAdmin(admin_id);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be updated directly.
        call.enqueue(new Callback<Supervisors>() {
            @Override
            public void onResponse(Call<Supervisors> call, Response<Supervisors> response) {
                // A response that is not 2xx gives a null body here, and is handled as not found.
                String res = response.body() != null ? response.body().getSuccess() : null;
                String msg = response.body() != null ? response.body().getMessage() : null;
                Log.e(TAG, "onResponse: Supervisors fetch success:: " + res);
                Log.e(TAG, "onResponse: Supervisors fetch msg:: " + msg);
                // Putting the literal first keeps this check from throwing when res is null.
                if ("1".equals(res)) {
                    List<Supervisors> supervisors = response.body().getSupervisors();
                    // Each successful fetch builds a new adapter and replaces the old one rather
                    // than updating it.
                    adap = new SupervisorsAdapter(act, supervisors);
                    rclrvw_supervisor.setAdapter(adap);
                    rclrvw_supervisor.setVisibility(View.VISIBLE);

                    // For example, three supervisors show "3 record(s) found"; in the else branch
                    // the counter keeps its previous text.
                    txtvw_counter.setText(supervisors.size() + " record(s) found");

                } else {
                    Toast.makeText(act, "no supervisor found", Toast.LENGTH_SHORT).show();
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<Supervisors> call, Throwable t) {
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: supervisor fetch:: " + t.toString());
                hideLoader();
                Toast.makeText(act, "no supervisor found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes the loader visible and starts the rotate animation; hideLoader must clear the
     * animation, or it keeps running while hidden.
     */
    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
    }

    private void hideLoader() {
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }

    /**
     * applyDimension multiplies by the screen density, so 6dp at density 2.0 gives 12px, rounded
     * to the nearest pixel.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Inner, non-static class: it shares the spacing across columns so that every gap between
     * columns equals spacing.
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
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer arithmetic: with spanCount 3 and spacing 12, column 1 gets left 12 -
                // 12/3 = 8 and right 24/3 = 8, and column 0's right of 4 plus column 1's left of 8
                // makes a 12px gap.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every row gets a bottom one.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 3 and spacing 12, column 0 gets left 0 and right 8, and column 1
                // gets left 4 and right 4, so inner gaps are 12 and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
