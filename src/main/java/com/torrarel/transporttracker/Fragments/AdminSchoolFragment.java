/*
 * Lists the logged-in admin's schools in a single-column RecyclerView with a record counter and a
 * button that starts the school-creation wizard. onCreateView sets up the list, its spacing
 * decoration and a scroll listener that hides or shows the button, then calls getSchools.
 * refreshData reloads through the same method. getSchools shows a rotating loader and sends the
 * session user id. On reply it either installs a new SchoolsAdapter with the returned list or
 * reports zero records, and it hides the loader on every path.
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
import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.Adapters.SchoolsAdapter;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminSchoolFragment extends Fragment {
    String TAG = this.getClass().getSimpleName();
    RecyclerView rclrvw_schools;
    ImageView imgvw_loader;
    FloatingActionButton fab;
    Activity act;
    SchoolsAdapter adap;
    TextView txtvw_counter;

    public AdminSchoolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            act = getActivity();
        } catch (Exception e) {
        }

        View v = inflater.inflate(R.layout.fragment_admin_school, container, false);

        //Floating action button initialisation
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        rclrvw_schools = v.findViewById(R.id.rclrvw_schools);
        imgvw_loader = v.findViewById(R.id.imgvw_loader);
        txtvw_counter = v.findViewById(R.id.txtvw_counter);

        //Recycler View configuration
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(act, 1);
        rclrvw_schools.setLayoutManager(mGridLayoutManager);
        // 6dp is converted to pixels for the current screen; with includeEdge it pads every side
        // of each item.
        rclrvw_schools.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw_schools.setItemAnimator(new DefaultItemAnimator());

        rclrvw_schools.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list moved toward later items, which hides the button,
                // and a negative dy brings it back. The visibility checks skip the call when the
                // button is already in that state.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });

        //ADD new school click event
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AdminSchoolCreateWizActivity.class);
                // The request goes through the activity, so the 1002 result reaches the host
                // activity's onActivityResult rather than this fragment.
                act.startActivityForResult(intent, 1002);
            }
        });

        getSchools();
        return v;
    }

    public void refreshData() {
        getSchools();
    }

    private void getSchools() {
        showLoader();
        String user_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).getString(getResources().getString(R.string.TAG_USER_ID), "0");

        RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        apiInterface.slct_schoolForAdmin(user_id).enqueue(new Callback<Schools>() {
            @Override
            public void onResponse(Call<Schools> call, Response<Schools> response) {
                // An empty body, such as after a non-2xx reply, returns early so success is never
                // read from a null body.
                if (response.body() == null) {
                    Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                    txtvw_counter.setText("0 record(s) found");
                    hideLoader();
                    return;
                }
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                Log.e(TAG, "onResponse: school fetch success:: " + success);
                Log.e(TAG, "onResponse: school fetch msg:: " + msg);

                if (success.equals("1")) {
                    List<Schools> list = response.body().getSchools();
                    // Each successful fetch replaces any earlier adapter with a new one, and the
                    // counter shows the list size, so three schools give "3 record(s) found".
                    adap = new SchoolsAdapter(act, list);
                    rclrvw_schools.setAdapter(adap);
                    rclrvw_schools.setVisibility(View.VISIBLE);
                    txtvw_counter.setText(list.size() + " record(s) found");
                } else {
                    // A non-success reply resets only the counter, so an adapter set by an earlier
                    // fetch stays attached.
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no school found", Toast.LENGTH_SHORT).show();
                }

                hideLoader();
            }

            @Override
            public void onFailure(Call<Schools> call, Throwable t) {
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: school fetch:: " + t.toString());
                txtvw_counter.setText("0 record(s) found");
                hideLoader();
            }
        });

    }

    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
    }

    private void hideLoader() {
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Rounds the density-scaled value; for example, 6dp at a density of 2.0 gives 12px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a fixed spacing across the columns of a grid so that each gap between neighbouring
     * items adds up to one full spacing.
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

            // With edges, 3 columns and 12px spacing give left/right insets of 12/4, 8/8 and 4/12,
            // so every inner gap is 4+8=12 and the outer edges also get 12. With the single column
            // used here, each item gets the full spacing on both sides. Multiplying before
            // dividing keeps the integer truncation small.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns at 12px give left/right insets of 0/8, 4/4 and 8/0, so
                // inner gaps are still 12 but the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row after the first gets top spacing, which puts space only between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
