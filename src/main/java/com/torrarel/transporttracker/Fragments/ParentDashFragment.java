/*
 * Shows whether the logged-in parent has an active trip. On view creation it checks connectivity,
 * asks the server for active trips using the user id stored in the session preferences, and shows
 * the first trip's start time. The view button is made visible only after a successful response
 * and hidden on every other outcome; pressing it opens the trip view activity with the stored trip
 * as an extra. When offline, no request is made and the offline notice is shown.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.ParentTripViewActivity;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentDashFragment extends Fragment {

    Activity act;
    TextView txtvw_offline, txtvw_stime;
    Button btn_view;

    String TAG = this.getClass().getSimpleName();

    /**
     * Empty trip until the server answers; the button sends whatever is stored here at the time of
     * the click.
     */
    Trips activeTrip = new Trips();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        act = getActivity();

        // Inflate the layout for this fragment
        View vw = inflater.inflate(R.layout.fragment_parent_dash, container, false);

        txtvw_offline = vw.findViewById(R.id.txtvw_offline);
        txtvw_stime = vw.findViewById(R.id.txtvw_stime);
        btn_view = vw.findViewById(R.id.btn_viewTrip);

        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(act, ParentTripViewActivity.class);
                // The extra key comes from a string resource, so the receiving activity can read
                // it with the same key.
                intent.putExtra(getResources().getString(R.string.TAG_TRIPS), activeTrip);
                startActivity(intent);

            }
        });

        // The request starts on every view creation, and its result arrives later on the callback.
        getActiveTrips();

        return vw;
    }


    //this is used to query the server for any active trip of student
    private void getActiveTrips() {
        ConnectivityCheck conChk = new ConnectivityCheck(act);
        if (conChk.isConnected()) {

            showOfflineError(false);

            SharedPreferences sPref = act.getSharedPreferences((getResources().getString(R.string.spref_sess)), Context.MODE_PRIVATE);
            // Falls back to "0" when no user id was saved in the session.
            String user_id = sPref.getString(getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Trips> actTrpCall = apiInterface.slct_activeTripsForParent(user_id);

            actTrpCall.enqueue(new Callback<Trips>() {
                @Override
                public void onResponse(Call<Trips> call, Response<Trips> response) {

                    // A non-2xx HTTP response gives a null body, which is handled like a failure.
                    if (response.body() == null) {
                        btn_view.setVisibility(View.GONE);
                        return;
                    }
                    String resp_succ = response.body().getSuccess();
                    String resp_msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: success:: " + resp_succ);
                    Log.e(TAG, "onResponse: msg:: " + resp_msg);
                    // Only "1" counts as success, and the first trip in the list is taken as the
                    // active one; any other value shows the no-trip text.
                    if (resp_succ.equals("1")) {
                        activeTrip = response.body().getTrips().get(0);
                        txtvw_stime.setText("started on :" + response.body().getTrips().get(0).getTimeStart());
                        btn_view.setVisibility(View.VISIBLE);
                    } else {
                        txtvw_stime.setText("No Active Trips Found");
                        btn_view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Trips> call, Throwable t) {
                    Log.e(TAG, "onFailure: active trip :: " + t.toString());

                    btn_view.setVisibility(View.GONE);
                }
            });

        } else
            showOfflineError(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the notice's space in the layout, so the screen does not
     * shift when it toggles.
     */
    private void showOfflineError(Boolean show) {

        if (show) {
            txtvw_offline.setVisibility(View.VISIBLE);

        } else {
            txtvw_offline.setVisibility(View.INVISIBLE);

        }
    }
}
