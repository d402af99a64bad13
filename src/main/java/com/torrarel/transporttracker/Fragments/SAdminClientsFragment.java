/*
 * Shows the super-admin's client list in a single-column RecyclerView loaded from the server, with
 * a record count and a spinning loader while the request runs. onCreateView binds the views and
 * sets up the scroll-driven button and the spacing decoration, then calls getClients, which
 * refreshData also reuses. getClients reads the stored user id and enqueues a Retrofit call. Its
 * callback either installs a new AdminsAdapter with a count or shows a zero count and a toast, and
 * every path ends by hiding the loader.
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
import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Adapters.AdminsAdapter;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class SAdminClientsFragment extends Fragment {

    String TAG = getClass().getSimpleName();

    /**
     * Host activity, used as the Context for the layout manager, adapter, toasts and preferences,
     * and as the activity that receives the wizard's result.
     */
    Activity act;
    RecyclerView rclrvw_clients;
    ImageView imgvw_loader;
    TextView txtvw_counter;
    FloatingActionButton fab;

    public SAdminClientsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try{
            act = getActivity();
        } catch (Exception e){
        }

        View rootView =  inflater.inflate(R.layout.fragment_sadmin_clients, container, false);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        rclrvw_clients = (RecyclerView) rootView.findViewById(R.id.rclrvw_clients);
        imgvw_loader = (ImageView) rootView.findViewById(R.id.imgvw_loader);
        txtvw_counter = (TextView) rootView.findViewById(R.id.txtvw_counter);
        // A span count of 1 makes the grid a plain vertical list, and the decoration below uses
        // the same span count, so every item falls in column 0.
        RecyclerView.LayoutManager rclrManager = new GridLayoutManager(act, 1);
        rclrvw_clients.setLayoutManager(rclrManager);
        // With span 1 and edges included, each item gets the full gap on left, right and bottom,
        // and only the first item also gets it on top; 6dp is 12px at density 2.0.
        rclrvw_clients.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw_clients.setItemAnimator(new DefaultItemAnimator());

        rclrvw_clients.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Positive dy means the list scrolled down, so the button hides, and
                        // negative dy brings it back; the visibility checks stop hide and show
                        // from firing again on every scroll step.
                        if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                            fab.hide();
                        } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                            fab.show();
                        }
                    }
                }
        );

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, SAdminNewAdminWiz.class);
                // Started through the activity rather than the fragment, so the result for request
                // code 1002 goes to the host activity's onActivityResult.
                act.startActivityForResult(intent, 1002);
            }
        });

        getClients();
        return rootView;
    }


    /**
     * Public so the list can be reloaded from outside the fragment; it repeats the request
     * onCreateView makes.
     */
    public void refreshData(){
        getClients();
    }


    private void getClients() {
        showLoader();
        SharedPreferences prefs = act.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        // Falls back to "0" when no user id is stored, and that value is still sent.
        final String user_id = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "0");

        Log.e(TAG, "getClients: posting user id:: "+user_id );
        final Call<Admins> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_clientsAllForSAdmin(user_id);
        call.enqueue(new Callback<Admins>() {
            @Override
            public void onResponse(Call<Admins> call, Response<Admins> response) {
                // response.body() is null for non-2xx replies, so success stays null and the else
                // branch runs.
                Admins body = response.body();
                String success = body != null ? body.getSuccess() : null;
                String message = body != null ? body.getMessage() : null;
                Log.e(TAG, "onResponse: client fetch success:: "+success );
                Log.e(TAG, "onResponse: client fetch msg:: "+message );

                // Calling equalsIgnoreCase on the literal keeps a null success from throwing; any
                // value other than "1" is treated as no data.
                if("1".equalsIgnoreCase(success)) {
                    List<Admins> Admins = response.body().getAdmins();
                    // A new adapter replaces the old one on every successful load, so a refresh
                    // rebuilds the whole list.
                    AdminsAdapter admins_adapter = new AdminsAdapter(act, Admins);
                    rclrvw_clients.setAdapter(admins_adapter);
                    rclrvw_clients.setVisibility(View.VISIBLE);

                    txtvw_counter.setText(Admins.size()+" record(s) found");
                } else {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no Clients found", Toast.LENGTH_SHORT).show();
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<Admins> call, Throwable t) {
                Log.e(TAG, "onFailure: admin fetch:: " + t.toString());
                txtvw_counter.setText("0 record(s) found");
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                hideLoader();
            }
        });
    }

    /**
     * Spreads a fixed pixel gap across the columns of a grid so all columns get the same width;
     * with includeEdge the outer edges also get the gap, and without it only the gaps between
     * items do.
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
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Left and right share the spacing so the outer edges keep the full gap: with 3
                // spans and 12px, column 1 gets left 12 - 12/3 = 8 and right 24/3 = 8.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap; later rows are spaced by the bottom gap of
                // the row above.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Here the split runs the other way: with 3 spans and 12px, column 0 gets left 0
                // and right 8, and column 2 gets left 8 and right 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
    private void showLoader(){
        imgvw_loader.setVisibility(View.VISIBLE);
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
    }
    private void hideLoader(){
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Converts dp to whole pixels for this screen, e.g. 6dp at density 1.5 is 9.0, which
        // rounds to 9.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
