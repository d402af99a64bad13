/*
 * Shows four summary counts for the logged-in super-admin, fetched from the server when the view
 * is created. onCreateView binds the count views and the loader, sends the clients card to the
 * host drawer activity and the floating button to the new-admin wizard, then calls getDashSumary.
 * That method checks connectivity first. When offline it sets every count to "00" and shows the
 * connectivity notice; when online it posts the stored user id and fills the counts from the first
 * summary row, using "00" for an unsuccessful reply or a failed call.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.SAdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Models.SAdmins;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class SAdminDashFragment extends Fragment {

    String TAG = getClass().getSimpleName();

    Activity act;

    TextView txtvw_count_users, txtvw_count_schools, txtvw_count_students, txtvw_count_vehicles;

    ImageView imgvw_loader_log;
    /**
     * Host activity cast to the drawer activity so the clients card can switch fragments; if the
     * cast throws, the catch leaves it null.
     */
    SAdminDashDrawerActivity parentAct;
    CardView cardvw_clients;

    public SAdminDashFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        try {
            act = getActivity();
            parentAct = (SAdminDashDrawerActivity) act;
        } catch (Exception e){

        }

        View rootView = inflater.inflate(R.layout.fragment_sadmin_dash, container, false);

        txtvw_count_users = (TextView) rootView.findViewById(R.id.txtvw_count_users);
        txtvw_count_schools = (TextView) rootView.findViewById(R.id.txtvw_count_schools);
        txtvw_count_students = (TextView) rootView.findViewById(R.id.txtvw_count_students);
        txtvw_count_vehicles = (TextView) rootView.findViewById(R.id.txtvw_count_vehicles);
        imgvw_loader_log = (ImageView) rootView.findViewById(R.id.imgvw_loader_log);
        cardvw_clients = (CardView) rootView.findViewById(R.id.cardvw_clients);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);


        cardvw_clients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 1 is handed to the drawer activity's switchToFragment, which maps it to a
                // screen.
                parentAct.switchToFragment(1);

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, SAdminNewAdminWiz.class);
                // Started with startActivity, so no result comes back here and the counts are not
                // refetched when the wizard closes.
                startActivity(intent);
            }
        });

        getDashSumary();
        return rootView;
    }
    private void showAdminCreationWizard() {
    }


    private void getDashSumary() {

        ConnectivityCheck connectivityCheck = new ConnectivityCheck(act);

        // When offline no request is made; the else branch zeroes the counts and shows the notice.
        if(connectivityCheck.isConnected()) {
            imgvw_loader_log.setVisibility(View.VISIBLE);
            imgvw_loader_log.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));


            SharedPreferences prefs = act.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);

            // Falls back to "0" when no user id is stored, and that value is sent as is.
            String user_id = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            final Call<SAdmins> call = apiInterface.slct_dashSummaryForSAdmins(user_id);
            call.enqueue(new Callback<SAdmins>() {
                @Override
                public void onResponse(Call<SAdmins> call, Response<SAdmins> response) {
                    // A missing body gives "0" rather than null, so the equalsIgnoreCase call
                    // below has a string to work on.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String message = response.body() != null ? response.body().getMessage() : null;
                    Log.e(TAG, "onResponse: summ fetch success:: " + success);
                    Log.e(TAG, "onResponse: summ fetch msg:: " + message);
                    if (success.equalsIgnoreCase("1")) {

                        // Only the first row of the summary list is shown.
                        SAdmins sAdmins = response.body().getSAdmins().get(0);

                        // Each count is parsed to an int and padded to two digits, e.g. "7"
                        // becomes "07" and "123" stays "123"; a non-numeric string throws
                        // NumberFormatException inside the callback.
                        String count_users = String.format("%02d", Integer.valueOf(sAdmins.getCountUsers()));
                        String count_schools = String.format("%02d", Integer.valueOf(sAdmins.getCountSchools()));
                        String count_students = String.format("%02d", Integer.valueOf(sAdmins.getCountStudents()));
                        String count_vehicles = String.format("%02d", Integer.valueOf(sAdmins.getCountVehicles()));

                        txtvw_count_users.setText(count_users);
                        txtvw_count_schools.setText(count_schools);
                        txtvw_count_students.setText(count_students);
                        txtvw_count_vehicles.setText(count_vehicles);

                    } else {
                        // Unsuccessful replies show "00" in every count, the same as the offline
                        // and failure paths.
                        txtvw_count_users.setText("00");
                        txtvw_count_schools.setText("00");
                        txtvw_count_students.setText("00");
                        txtvw_count_vehicles.setText("00");
                    }
                    // The loader is stopped after either branch has set the counts.
                    imgvw_loader_log.setVisibility(View.INVISIBLE);
                    imgvw_loader_log.clearAnimation();
                }

                @Override
                public void onFailure(Call<SAdmins> call, Throwable t) {
                    // Reached on network or conversion errors: the loader is stopped, a toast
                    // reports the failure and every count returns to "00".
                    Log.e(TAG, "onFailure: summary fetch error:: " + t.toString());
                    imgvw_loader_log.setVisibility(View.INVISIBLE);
                    imgvw_loader_log.clearAnimation();
                    Toast.makeText(act, "unable to connect", Toast.LENGTH_SHORT).show();
                    txtvw_count_users.setText("00");
                    txtvw_count_schools.setText("00");
                    txtvw_count_students.setText("00");
                    txtvw_count_vehicles.setText("00");
                }
            });
        } else {
            txtvw_count_users.setText("00");
            txtvw_count_schools.setText("00");
            txtvw_count_students.setText("00");
            txtvw_count_vehicles.setText("00");
            // A second ConnectivityCheck is created here only to show the offline notice.
            ConnectivityCheck connectivity_alert = new ConnectivityCheck(act);
            connectivity_alert.notifyconnection();
        }
    }
}
