/*
 * Lists the logged-in parent's past trips in a single-column RecyclerView. On view creation it
 * checks connectivity, shows a progress dialog and asks the server for the parent's history using
 * the user id stored in the session preferences. A success of "1" fills the list through an
 * adapter; any other value, a missing body or a network failure shows the error card instead. The
 * progress dialog is kept in a field so onDestroyView can dismiss it, and both callbacks return
 * early once the view is gone.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Adapters.ParentHistoryAdapter;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentHistoryFragment extends Fragment {

    Activity act;

    String TAG = this.getClass().getSimpleName();

    RecyclerView rclrvw;
    TextView txtvw_offline;
    CardView cardvw_error;
    /**
     * Last progress dialog shown, kept so that onDestroyView can dismiss it while the request is
     * still pending.
     */
    ProgressDialog dialHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        act = getActivity();

        // Inflate the layout for this fragment
        View vw = inflater.inflate(R.layout.fragment_parent_history, container, false);

        rclrvw = vw.findViewById(R.id.rclrvw_history);
        txtvw_offline = vw.findViewById(R.id.txtvw_offline);
        cardvw_error = vw.findViewById(R.id.cardview_error);

        // A single span makes the grid behave as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager
                (act, 1);

        rclrvw.setLayoutManager(layoutManager);

        // With one column and edges on, each card gets 6dp on its left, right and bottom, and the
        // first card also on top, so cards sit 6dp apart.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration
                (1, dpToPx(6), true)); // 1 column, 6dp
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        fetchHistory();

        return vw;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view while the request is still
        // running.
        if (dialHistory != null) {
            dialHistory.dismiss();
        }
        super.onDestroyView();
    }


    private void showOfflineError(Boolean show) {

        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);

        } else {
            txtvw_offline.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Either starts one request or, when offline, shows the error card and the offline notice
     * without any progress dialog.
     */
    private void fetchHistory() {

        ConnectivityCheck conCk = new ConnectivityCheck(act);
        if (conCk.isConnected()) {

            showOfflineError(false);

            final ProgressDialog dialProg;

            dialProg = new ProgressDialog(act);
            dialProg.setMessage("fetching History. please wait.");
            dialProg.show();
            dialHistory = dialProg;

            SharedPreferences sPref = act.getSharedPreferences(getResources().
                    getString(R.string.spref_sess), Context.MODE_PRIVATE);


            // Falls back to "0" when no user id was saved in the session.
            String par_id = sPref.getString(getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface api = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Trips> tripHist = api.slct_historyForParent(par_id);

            tripHist.enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {
                    // The answer may arrive after the view is destroyed; returning here skips
                    // updating views that are gone, and onDestroyView has already dismissed the
                    // dialog.
                    if (getView() == null) {
                        return;
                    }

                    // A non-2xx response has no body, so it is treated as a failed fetch.
                    if (response.body() == null) {
                        cardvw_error.setVisibility(View.VISIBLE);
                        Toast.makeText(act, "failure in history fetch", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String succss = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: history fetch success:: " + succss);
                    Log.e(TAG, "onResponse: history fetch msg:: " + msg);
                    // Only "1", compared without regard to case, fills the list; any other value
                    // keeps the error card visible.
                    if (succss.equalsIgnoreCase("1")) {


                        List<Trips> trps = response.body().getTrips();

                        // A new adapter replaces any earlier list on each fetch.
                        rclrvw.setAdapter(new ParentHistoryAdapter(act, trps));

                        rclrvw.setVisibility(View.VISIBLE);
                        cardvw_error.setVisibility(View.GONE);


                        Toast.makeText(act, "history found", Toast.LENGTH_SHORT).show();
                    } else {
                        cardvw_error.setVisibility(View.VISIBLE);

                        Toast.makeText(act, "no history found", Toast.LENGTH_SHORT).show();
                    }
                    // Reached from both the history and the no-history branch, so the dialog
                    // closes either way.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    if (getView() == null) {
                        return;
                    }

                    cardvw_error.setVisibility(View.VISIBLE);

                    Toast.makeText(act, "failure in history fetch", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: history:: " + t.toString());

                    dialProg.dismiss();

                }
            });

        } else {
            cardvw_error.setVisibility(View.VISIBLE);
            showOfflineError(true);
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics()));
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
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 2 columns and 6 px, column 0 gets left 6 and right 3, and column 1 gets
                // left 3 and right 6, so every horizontal gap is 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin while every item gets a bottom one, so rows
                // are spacing apart rather than twice that.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 2 columns and 6 px give column 0 left 0 and right 3, and column 1
                // left 3 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Only rows after the first get a top margin and none gets a bottom one, so the
                // outer top and bottom stay at 0.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
