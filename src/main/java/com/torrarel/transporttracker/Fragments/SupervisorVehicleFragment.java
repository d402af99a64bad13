/*
 * Lists the supervisor's vehicles from the server in a one-column grid. onCreateView wires the
 * list, its spacing decoration and a floating button that hides while scrolling down and opens the
 * vehicle creation wizard, then starts the first fetch; refreshData repeats that fetch.
 * getVehicles reads the supervisor id from the session preferences and calls the API
 * asynchronously. On a success flag of "1" it swaps in a new adapter and record count, and it
 * shows a spinning loader while the call runs.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.Adapters.VehiclesAdapter;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class SupervisorVehicleFragment extends Fragment {


    FloatingActionButton fab;
    RecyclerView rclrvw_vehicle;
    ImageView imgvw_loader;
    TextView txtvw_counter;

    Activity act;
    VehiclesAdapter adap;

    String TAG = getClass().getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            act = getActivity();
        } catch (Exception e) {
        }

        View v = inflater.inflate(R.layout.fragment_supervisor_vehicle, container, false);

        fab = v.findViewById(R.id.fab);
        rclrvw_vehicle = v.findViewById(R.id.rclrvw_vehicle);
        imgvw_loader = v.findViewById(R.id.imgvw_loader);
        txtvw_counter = v.findViewById(R.id.txtvw_counter);

        // One span makes the grid a plain vertical list. The decoration below is given the same
        // span count so its column maths matches the layout.
        GridLayoutManager gLayoutManager = new GridLayoutManager(act, 1); // (Context context, int spanCount)
        rclrvw_vehicle.setLayoutManager(gLayoutManager); // set LayoutManager to RecyclerView

        rclrvw_vehicle.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw_vehicle.setItemAnimator(new DefaultItemAnimator());

        rclrvw_vehicle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list moved down, so the button hides, and it returns on
                // the first upward scroll. The visibility checks stop hide or show from being
                // called again on every scroll event.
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
                Intent createVehicleWizIntent = new Intent(act, SupervisorVehicleCreateWizActivity.class);
                // The wizard is started from the activity rather than the fragment, so the result
                // for request code 1005 goes to the host activity's onActivityResult, not to this
                // fragment.
                act.startActivityForResult(createVehicleWizIntent, 1005);
            }
        });

        getVehicles();

        return v;
    }

    /**
     * Public hook that re-runs the fetch; each run replaces the adapter with a new one.
     */
    public void refreshData()
    {
        getVehicles();
    }

    private void getVehicles() {
        showLoader();
        // The supervisor id comes from the session preferences. If no id was stored, the request
        // is sent with "0".
        SharedPreferences prefs = act.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        String supID = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "0");

        final Call<Vehicles> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_vehiclesForSupervisor(supID);
        call.enqueue(new Callback<Vehicles>() {
            @Override
            public void onResponse(Call<Vehicles> call, Response<Vehicles> response) {
                // An unsuccessful HTTP reply has a null body, so it is handled like a failure.
                if (response.body() == null) {
                    Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                    hideLoader();
                    return;
                }
                String success = response.body().getSuccess();
                String success_message = response.body().getMessage();

                Log.e(TAG, "onResponse: Vehicles fetch success:: " + success);
                Log.e(TAG, "onResponse: Vehicles fetch msg:: " + success_message);

                // The server signals success with the string "1". Any other value leaves the list
                // and counter as the last load set them.
                if (success.equals("1")) {

                    List<Vehicles> vehList = response.body().getVehicles();

                    // A new adapter is built on each fetch instead of updating the old one, so a
                    // refresh fully replaces the items shown.
                    adap = new VehiclesAdapter(act, vehList);
                    rclrvw_vehicle.setAdapter(adap);

                    rclrvw_vehicle.setVisibility(View.VISIBLE);
                    // For example, three vehicles give "3 record(s) found".
                    txtvw_counter.setText(vehList.size()+" record(s) found");

                } else {
                    Toast.makeText(act, "no Vehicles found", Toast.LENGTH_SHORT).show();
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<Vehicles> call, Throwable t) {
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: Vehicles fetch:: " + t.toString());
                hideLoader();
                Toast.makeText(act, "no vehicle found", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * The rotate animation restarts on each call; hideLoader clears it before hiding the view.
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
     * Converts density-independent pixels to whole device pixels, rounding to the nearest value,
     * e.g. 6dp at a display density of 2.0 gives 12px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spaces grid items evenly. With includeEdge the outer edges get the full spacing too; without
     * it only the gaps between items are spaced.
     */
    public class GridSpacingItemDecoration
            extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing,
                                         boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Left and right offsets are split so that the two parts meeting between
                // neighbours add up to one full spacing. For example, with spanCount 3 and spacing
                // 12, column 0 gets left 12 and right 4, column 1 gets 8 and 8, and column 2 gets
                // 4 and 12, so each inner gap is 4+8 = 12. With this screen's span of 1, every
                // item gets the full spacing on both sides.
                outRect.left = spacing - column * spacing / spanCount;

                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top space; every later row is separated by the bottom
                // space of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the split is mirrored: column 0 gets no left offset and the last
                // column no right offset. Top space only separates rows after the first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
