/*
 * Lists the students of the logged-in supervisor in a single-column RecyclerView. On view creation
 * and on each refreshData call, it reads the user id from the session preferences and fetches the
 * list via Retrofit. On success it installs a fresh StudentsAdapter and shows the record count; an
 * empty body, a non-"1" success flag or a network failure instead shows a zero count and a toast.
 * A rotating loader image runs during each fetch and is hidden on every callback path. The
 * floating button launches the student-creation wizard from the activity and hides while the list
 * scrolls down.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Adapters.StudentsAdapter;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupervisorStudentFragment extends Fragment {

    String TAG = this.getClass().getSimpleName();

    Activity act;
    ImageView imgvw_loader;
    TextView txtvw_counter;
    RecyclerView rclrvw_student;
    StudentsAdapter adap;
    FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // act is the context used for the layout manager, preferences, toasts, the loader
            // animation and the wizard launch.
            act = getActivity();
        } catch (Exception e) {}

        View view = inflater.inflate(R.layout.fragment_supervisor_student, container, false);

        fab = view.findViewById(R.id.fab);
        rclrvw_student = (RecyclerView) view.findViewById(R.id.rclrvw_student);
        imgvw_loader = view.findViewById(R.id.imgvw_loader);
        txtvw_counter = view.findViewById(R.id.txtvw_counter);

        GridLayoutManager gridManager = new GridLayoutManager(act, 1);
        rclrvw_student.setLayoutManager(gridManager);
        // With one span and includeEdge set, every row gets 6dp of spacing on the left, right and
        // bottom, and the first row also gets it on top.
        rclrvw_student.addItemDecoration(new SupervisorStudentFragment.GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw_student.setItemAnimator(new DefaultItemAnimator());

        rclrvw_student.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content is scrolling toward later items, which hides the
                // button; scrolling back shows it. The visibility checks keep hide and show from
                // being re-issued on every scroll event.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, SupervisorStudentCreateWizActivity.class);
                // Launched from the activity, so request code 1003 comes back to the activity's
                // onActivityResult, not to this fragment.
                act.startActivityForResult(i, 1003);
            }
        });

        getStudents();

        return view;
    }

    /**
     * Starts a new fetch that replaces the adapter again on success.
     */
    public void refreshData() {
        getStudents();
    }

    /**
     * Returns null until the first successful fetch, and a different instance after each later
     * one.
     */
    public StudentsAdapter getStdAdapter() {
        return adap;
    }

    private void getStudents() {
        showLoader();

        SharedPreferences sharedpreferences =
                act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);

        // When no user id is stored, the request is sent with "0".
        String supIdStr = sharedpreferences.getString(getResources().getString(R.string.TAG_USER_ID), "0");

        RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        Call<Students> callRefresh = apiInterface.slct_studentsForSupervisor(supIdStr);
        callRefresh.enqueue(new Callback<Students>() {
            // Retrofit on Android delivers these callbacks on the main thread, so views can be
            // touched directly.
            @Override
            public void onResponse(Call<Students> call, Response<Students> response) {
                // An error HTTP status leaves body() null, which is handled like a failed fetch.
                if (response.body() == null) {
                    hideLoader();
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                String success = response.body().getSuccess();
                String msg = response.body().getMessage();
                Log.e(TAG, "onResponse: Student fetch success:: "+success );
                Log.e(TAG, "onResponse: Student fetch msg:: "+msg );

                // The success flag is compared as the string "1"; any other value is shown as no
                // students found.
                if (success.equals("1")) {
                    List stdList = response.body().getStudents();

                    // A new adapter is built for every successful fetch instead of updating the
                    // existing one.
                    adap = new StudentsAdapter(act, stdList);
                    rclrvw_student.setAdapter(adap);

                    rclrvw_student.setVisibility(View.VISIBLE);
                    // Example: a list of 3 students shows "3 record(s) found".
                    txtvw_counter.setText(""+stdList.size()+" record(s) found");
                } else {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no students found", Toast.LENGTH_SHORT).show();
                }
                // The loader is hidden after both the success and the empty branch.
                hideLoader();
            }

            @Override
            public void onFailure(Call<Students> call, Throwable t) {
                hideLoader();
                txtvw_counter.setText("0 record(s) found");
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: student fetch:: "+ t.toString());
            }
        });
    }

    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        Animation am = AnimationUtils.loadAnimation(act,R.anim.rotate);
        imgvw_loader.startAnimation(am);
    }

    private void hideLoader() {
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Splits the spacing between columns so every column gets the same total horizontal inset.
     * Example with includeEdge, 3 spans and 12px: column 0 gets left 12, right 4; column 1 gets 8
     * and 8; column 2 gets 4 and 12, so each column totals 16.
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
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // With edges included, only the first row gets top spacing; every row gets bottom
                // spacing, so rows are separated by one spacing each.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing. Example with 3 spans and 12px: left
                // and right are 0 and 8, then 4 and 4, then 8 and 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Here top spacing goes to every row except the first.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * applyDimension scales dp by the display density before rounding, so 6dp becomes 12px at
     * density 2.0 and 9px at 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
