/*
 * Fetches and shows an admin's dashboard counts of supervisors, schools, students and vehicles,
 * and passes card taps on to the host drawer activity. onCreateView binds the views and listeners
 * and then calls getDashSumary, which refreshData also calls to reload. The summary request
 * carries the session user id, and its callback fills the four counters. It sets them all to "00"
 * instead on a failed call, a non-success reply or no connection. A rotating loader image shows
 * while the request is outstanding and is hidden in both callbacks.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The views and activity references are set in onCreateView and used later by the network
 * callbacks, so getDashSumary must not run before the view exists.
 */
public class AdminDashFragment extends Fragment {
    String TAG = this.getClass().getSimpleName();
    TextView txtvw_count_schools, txtvw_count_supervisors, txtvw_count_vehicles, txtvw_count_students;
    ImageView imgvw_loader_dash;
    CardView cardvw_schools, cardvw_supervisor, cardvw_vehicles, cardvw_students;
    Activity act;
    AdminDashDrawerActivity parentAct;

    public AdminDashFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failed cast is swallowed, but the card listeners below call parentAct, so tapping them
        // assumes this fragment is hosted by AdminDashDrawerActivity.
        try{act = getActivity(); parentAct = (AdminDashDrawerActivity) act;}catch (Exception e){}
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_admin_dash, container, false);

            cardvw_schools = (CardView) view.findViewById(R.id.cardvw_schools);
            cardvw_supervisor = (CardView) view.findViewById(R.id.cardvw_supervisor);
            txtvw_count_schools = (TextView) view.findViewById(R.id.txtvw_count_schools);
            txtvw_count_supervisors = (TextView) view.findViewById(R.id.txtvw_count_supervisor);
            txtvw_count_students = (TextView) view.findViewById(R.id.txtvw_count_students);
            txtvw_count_vehicles = (TextView) view.findViewById(R.id.txtvw_count_vehicles);
            imgvw_loader_dash = (ImageView) view.findViewById(R.id.imgvw_loader_dash);
            FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

            // Card taps hand an index to the host: 1 for schools and 2 for supervisors. The
            // vehicle and student cards are not bound here and get no listener.
            cardvw_schools.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentAct.switchToFragment(1);
                }
            });

            cardvw_supervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentAct.switchToFragment(2);
                }
            });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wizard is started through the activity rather than the fragment, so the 1002
                // result goes to the host activity's onActivityResult, not to this fragment.
                Intent intent = new Intent(act, AdminSchoolCreateWizActivity.class);
                act.startActivityForResult(intent, 1002);
            }
        });
        getDashSumary();
        return view;
    }

    /**
     * Runs the same fetch again and relies on act and the views set in onCreateView.
     */
    public void refreshData(){getDashSumary();}

    private void getDashSumary() {
        if(new ConnectivityCheck(act).isConnected()) {
            imgvw_loader_dash.setVisibility(View.VISIBLE);
            imgvw_loader_dash.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));

            // The user id comes from the session preferences; when none is stored, the request is
            // sent with "0".
            String user_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).getString(getResources().getString(R.string.TAG_USER_ID), "0");
            Log.e(TAG, "getDashSumary: posting list:: user_id=>" + user_id);

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            apiInterface.slct_dashSummaryForAdmins(user_id).enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {
                    // A non-2xx response or empty body leaves success null, so zero counts are
                    // shown.
                    String success = response.body() != null ? response.body().getSuccess() : null;
                    String msg = response.body() != null ? response.body().getMessage() : null;
                    Log.e(TAG, "onResponse: summ fetch success:: " + success);
                    Log.e(TAG, "onResponse: summ fetch msg:: " + msg);

                    String txt_sup_count; String txt_sch_count; String txt_std_count; String txt_vhl_count;
                    if("1".equalsIgnoreCase(success)){
                        List<Admins> list = response.body().getAdmins();
                        Admins admin = list.get(0);
                        // Each getter's string is parsed with Integer.valueOf and padded by "%02d"
                        // to at least two digits, so 7 shows as "07" and 123 stays "123". Only the
                        // first element of the returned list is read.
                        txt_sup_count = String.format("%02d", Integer.valueOf(admin.getCountSupervisor()));
                        txt_sch_count = String.format("%02d", Integer.valueOf(admin.getCountSchools()));
                        txt_std_count = String.format("%02d", Integer.valueOf(admin.getCountStudents()));
                        txt_vhl_count = String.format("%02d", Integer.valueOf(admin.getCountVehicles()));

                        txtvw_count_supervisors.setText(txt_sup_count);
                        txtvw_count_schools.setText(txt_sch_count);
                        txtvw_count_students.setText(txt_std_count);
                        txtvw_count_vehicles.setText(txt_vhl_count);
                    } else {
                        txtvw_count_supervisors.setText("00");
                        txtvw_count_schools.setText("00");
                        txtvw_count_students.setText("00");
                        txtvw_count_vehicles.setText("00");
                    }

                    // The loader is hidden after either branch, so it stops once any reply is
                    // handled.
                    imgvw_loader_dash.setVisibility(View.INVISIBLE);
                    imgvw_loader_dash.clearAnimation();
                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    Log.e(TAG, "onFailure: summary fetch error:: " + t.toString());
                    imgvw_loader_dash.setVisibility(View.INVISIBLE);
                    imgvw_loader_dash.clearAnimation();
                    Toast.makeText(act, "unable to connect", Toast.LENGTH_SHORT).show();

                    txtvw_count_supervisors.setText("00");
                    txtvw_count_schools.setText("00");
                    txtvw_count_students.setText("00");
                    txtvw_count_vehicles.setText("00");
                }
            });
        } else{

            // Offline, no request is made: the counters are zeroed and the loader is left alone
            // because it was never started.
            txtvw_count_supervisors.setText("00");
            txtvw_count_schools.setText("00");
            txtvw_count_students.setText("00");
            txtvw_count_vehicles.setText("00");

            new ConnectivityCheck(act).notifyconnection();
        }
    }
}
