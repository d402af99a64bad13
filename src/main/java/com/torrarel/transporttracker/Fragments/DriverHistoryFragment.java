/*
 * Shows the logged-in driver's trip history as a single-column list, fetched from the server each
 * time the view is created. onCreateView sets up the RecyclerView with spacing and an animator,
 * then calls fetchHistory. fetchHistory checks connectivity, shows a progress dialog and enqueues
 * a Retrofit call keyed by the user id stored in session preferences. The asynchronous callbacks
 * either install a DriverHistoryAdapter over the returned trips or reveal the error card. The
 * progress dialog is also kept in a field so onDestroyView can dismiss it if the view goes away
 * first.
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

import com.torrarel.transporttracker.Adapters.DriverHistoryAdapter;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverHistoryFragment extends Fragment {

    /**
     * Host activity captured in onCreateView; it is the Context for dialogs, toasts, preferences
     * and the adapter, including inside the network callbacks.
     */
    Activity act;
    TextView txtvw_offline;
    CardView cardvw_error;
    String TAG = this.getClass().getSimpleName();
    RecyclerView rclrvw;
    /**
     * Latest progress dialog created by fetchHistory, kept so onDestroyView can dismiss it; stays
     * null when the fetch starts offline.
     */
    ProgressDialog dialHistory;


    public DriverHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_driver_history, container, false);

        rclrvw = (RecyclerView) rootView.findViewById(R.id.rclrvw_history);
        txtvw_offline = (TextView) rootView.findViewById(R.id.txtvw_offline);
        cardvw_error = (CardView) rootView.findViewById(R.id.cardview_error);

        // Span count 1 gives one full-width card per row; the decoration below is given the same
        // span count so its column arithmetic matches.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(act, 1);
        rclrvw.setLayoutManager(mGridLayoutManager);
        // 6 dp is converted to pixels for this screen, and edge spacing is on so the first item
        // also gets top padding.
        rclrvw.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(6), true));
        rclrvw.setItemAnimator(new DefaultItemAnimator());

        // Runs on every view creation, so coming back to this fragment repeats the request.
        fetchHistory();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing before teardown keeps the dialog from outliving its window; the null check
        // covers the offline path, where no dialog is created.
        if (dialHistory != null) {
            dialHistory.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * grid spacing for recycler view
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
            // Splits the spacing so every item gets the same total horizontal gap. For example,
            // with spanCount 3, spacing 12 and includeEdge true, column 0 gets left 12 and right
            // 4, column 1 gets 12 - 12/3 = 8 and 2*12/3 = 8, and column 2 gets 4 and 12. Outer
            // edges are therefore 12 and inner gaps are 4 + 8 = 12. Integer division drops any
            // remainder.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every item gets bottom spacing, so
                // rows are separated by one spacing, not two.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0: column 0's left is 0 and the last column's
                // right is spacing - spacing = 0. Top spacing is added only from the second row
                // on.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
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
        Resources r = getResources();
        // applyDimension scales by display density and Math.round takes the nearest pixel; for
        // example, 6 dp at density 2.625 gives 15.75, returned as 16.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    private void showOfflineError(Boolean show) {
        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's layout space reserved, so surrounding
            // views do not shift.
            txtvw_offline.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchHistory() {

        boolean isConnected;
        ConnectivityCheck cc = new ConnectivityCheck(act);
        // When offline, the error card and offline text are shown and neither a dialog nor a
        // request is made.
        if (cc.isConnected()) {
            isConnected = true;
            showOfflineError(false);
        } else {
            isConnected = false;
            cardvw_error.setVisibility(View.VISIBLE);
            showOfflineError(true);
        }

        if (isConnected) // if there is internet connectivity
        {
            final ProgressDialog dialProg;
            dialProg = new ProgressDialog(act);
            dialProg.setMessage("fetching History. please wait.");
            dialProg.show();
            // Stored so onDestroyView can dismiss it if the view is destroyed before a callback
            // arrives.
            dialHistory = dialProg;

            SharedPreferences prefs_session = act.getSharedPreferences(
                    getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // Falls back to "0" when no user id is saved in the session preferences, and that
            // value is still sent to the server.
            String userId = prefs_session.getString(
                    getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface retroInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            retroInterface.slct_historyForDriver(userId)
                    .enqueue(new Callback<Trips>() {
                        @Override
                        public void onResponse(Call<Trips> call, Response<Trips> response) {
                            // Retrofit delivers this on the main thread after the request
                            // finishes; if the view was destroyed meanwhile, the views held in
                            // fields belong to a discarded layout, so the callback does nothing.
                            if (getView() == null) {
                                return;
                            }

                            // A non-2xx response has a null body and is shown as an error.
                            if (response.body() == null) {
                                cardvw_error.setVisibility(View.VISIBLE);
                                Toast.makeText(act, "failure in history fetch", Toast.LENGTH_SHORT).show();
                                dialProg.dismiss();
                                return;
                            }
                            String retSuccess = response.body().getSuccess();
                            String retMessage = response.body().getMessage();

                            Log.e(TAG, "onResponse: history fetch success:: " + retSuccess);
                            Log.e(TAG, "onResponse: history fetch msg:: " + retMessage);

                            // The server reports success as the string "1", compared
                            // case-insensitively; any other value shows the error card instead of
                            // the list.
                            if (retSuccess.equalsIgnoreCase("1")) {

                                List<Trips> historyList = response.body().getTrips();
                                // A new adapter is set on each successful fetch rather than
                                // updating an existing one.
                                DriverHistoryAdapter driHis = new DriverHistoryAdapter(act, historyList);
                                rclrvw.setAdapter(driHis);
                                rclrvw.setVisibility(View.VISIBLE);
                                cardvw_error.setVisibility(View.GONE);

                                Toast.makeText(act, "history found", Toast.LENGTH_SHORT).show();
                            } else {
                                cardvw_error.setVisibility(View.VISIBLE);
                                Toast.makeText(act, "no history found", Toast.LENGTH_SHORT).show();
                            }

                            // Reached from both branches of the success check, so the dialog
                            // closes whatever the server answered.
                            dialProg.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Trips> call, Throwable t) {
                            if (getView() == null) {
                                return;
                            }
                            // Covers network errors and responses that could not be converted into
                            // Trips.
                            cardvw_error.setVisibility(View.VISIBLE);
                            Toast.makeText(act, "failure in history fetch", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "onFailure: history:: " + t.toString());
                            dialProg.dismiss();
                        }
                    });
        }
    }

}
