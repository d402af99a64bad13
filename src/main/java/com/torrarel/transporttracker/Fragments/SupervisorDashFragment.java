/*
 * Shows a supervisor's school name, address and four counts, and lets each count card open a
 * related screen in the host drawer activity. onCreateView binds the views, sets the card click
 * handlers and calls getDashSumary. That method picks one of three states. Offline shows the
 * offline text with placeholder values. Online with no stored school id shows the no-school card
 * and makes no request. Otherwise it posts the stored user id and fills the counts and the first
 * school's name and address from the reply. The loader spins only while that request runs, and
 * every callback path stops it.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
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

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class SupervisorDashFragment extends Fragment {

    String TAG = getClass().getSimpleName();

    Activity act;
    /**
     * The error card takes the summary card's place when no school id is stored; the four count
     * cards open other screens.
     */
    CardView cardView_err_school, cardView_summary, cardView_count_stds, cardView_count_vhcl, cardView_count_drvr, cardView_count_prnt;
    /**
     * txtvw_err is bound to the offline message view and is shown or hidden only through
     * showOfflineError.
     */
    TextView txtvw_err, txtvw_schoolName, txtvw_schoolAddress, txtvw_count_students, txtvw_count_vehicles, txtvw_count_drivers, txtvw_count_parents;
    ImageView imgvw_loader_dash;

    public SupervisorDashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        act = getActivity();

        // The host activity read just above serves as the Context for connectivity checks,
        // preferences, animations and toasts, and each card handler casts it.
        View rootView = inflater.inflate(R.layout.fragment_supervisor_dash, container, false);
        cardView_err_school = (CardView) rootView.findViewById(R.id.cardview_error_school);
        cardView_summary = (CardView) rootView.findViewById(R.id.cardview_summary);
        cardView_count_stds = (CardView) rootView.findViewById(R.id.cardvw_count_std);
        cardView_count_vhcl = (CardView) rootView.findViewById(R.id.cardvw_count_vhcl);
        cardView_count_drvr = (CardView) rootView.findViewById(R.id.cardvw_count_drvr);
        cardView_count_prnt = (CardView) rootView.findViewById(R.id.cardvw_count_prnt);
        txtvw_err = (TextView) rootView.findViewById(R.id.txtvw_offline);
        txtvw_schoolName = (TextView) rootView.findViewById(R.id.txtvw_schoolname);
        txtvw_schoolAddress = (TextView) rootView.findViewById(R.id.txtvw_schooladdr);
        txtvw_count_students = (TextView) rootView.findViewById(R.id.txtvw_count_students);
        txtvw_count_vehicles = (TextView) rootView.findViewById(R.id.txtvw_count_vehicles);
        txtvw_count_drivers = (TextView) rootView.findViewById(R.id.txtvw_count_drivers);
        txtvw_count_parents = (TextView) rootView.findViewById(R.id.txtvw_count_parents);
        imgvw_loader_dash = (ImageView) rootView.findViewById(R.id.imgvw_loader_dash);

        cardView_count_stds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast and switch are inside a try block, so a host that is not the supervisor
                // drawer activity logs an error instead of crashing; the students card asks for
                // index 2.
                try{
                    SupervisorDashDrawerActivity parentAct = (SupervisorDashDrawerActivity) act;
                    parentAct.switchToFragment(2);
                } catch (Exception e){
                    Log.e(TAG, "onClick: unable to switch:: "+e.toString());
                }
            }
        });

        cardView_count_vhcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SupervisorDashDrawerActivity parentAct = (SupervisorDashDrawerActivity) act;
                    // The vehicles card asks for index 4, drivers for 3 and parents for 1;
                    // switchToFragment maps each index to a screen.
                    parentAct.switchToFragment(4);
                } catch (Exception e){
                    Log.e(TAG, "onClick: unable to switch:: "+e.toString());
                }
            }
        });

        cardView_count_drvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SupervisorDashDrawerActivity parentAct = (SupervisorDashDrawerActivity) act;
                    parentAct.switchToFragment(3);
                } catch (Exception e){
                    Log.e(TAG, "onClick: unable to switch:: "+e.toString());
                }
            }
        });

        cardView_count_prnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    SupervisorDashDrawerActivity parentAct = (SupervisorDashDrawerActivity) act;
                    parentAct.switchToFragment(1);
                } catch (Exception e){
                    Log.e(TAG, "onClick: unable to switch:: "+e.toString());
                }
            }
        });

        getDashSumary();

        return rootView;
    }

    private void getDashSumary() {

        ConnectivityCheck connectivityCheck = new ConnectivityCheck(act);

        if (connectivityCheck.isConnected()) {
            // Hiding the offline text before the school check clears it in both the no-school
            // state and the fetch state.
            showOfflineError(false);
            SharedPreferences prefs = act.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            String school_id = prefs.getString(getResources().getString(R.string.TAG_SCHOOL_ID), "0");

            // "0" is the default when no school id is stored, so it marks a supervisor with no
            // school. Then only the two cards are swapped and no request is made, and the count
            // and school texts keep whatever they held before.
            if(school_id.equals("0")){
                cardView_err_school.setVisibility(View.VISIBLE);
                cardView_summary.setVisibility(View.INVISIBLE);
            } else {
                cardView_err_school.setVisibility(View.INVISIBLE);
                cardView_summary.setVisibility(View.VISIBLE);
                imgvw_loader_dash.setVisibility(View.VISIBLE);
                imgvw_loader_dash.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
                // The request is keyed by the stored user id, not by the school id read above; a
                // missing id is sent as "0".
                String user_id = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "0");
                Log.e(TAG, "getDashSumary: posting list:: user_id=>" + user_id);
                final Call<Supervisors> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_dashSummaryForSupervisor(user_id);
                call.enqueue(new Callback<Supervisors>() {
                    @Override
                    public void onResponse(Call<Supervisors> call, Response<Supervisors> response) {
                        // Both values are null when the body is missing, e.g. on a non-2xx reply,
                        // and the check below then takes the placeholder branch.
                        String success = response.body() != null ? response.body().getSuccess() : null;
                        String message = response.body() != null ? response.body().getMessage() : null;
                        Log.e(TAG, "onResponse: summ fetch success:: " + success);
                        Log.e(TAG, "onResponse: summ fetch msg:: " + message);
                        // The list checks guard the get(0) below: a success reply with a null or
                        // empty supervisor list drops to the placeholder branch.
                        if ("1".equalsIgnoreCase(success) && response.body().getSupervisors() != null && !response.body().getSupervisors().isEmpty()) {

                            // The first supervisor row and its first school are read; a missing
                            // school list shows the no-school values for the school fields.
                            Supervisors supervisor = response.body().getSupervisors().get(0);
                            List<Schools> schools = supervisor.getSchools();

                            // Counts are parsed and padded to two digits, e.g. "4" becomes "04"
                            // and "15" stays "15"; a non-numeric string throws
                            // NumberFormatException here.
                            String count_drivers = String.format("%02d", Integer.valueOf(supervisor.getCountDrivers()));
                            String count_parents = String.format("%02d", Integer.valueOf(supervisor.getCountParents()));
                            String count_students = String.format("%02d", Integer.valueOf(supervisor.getCountStudents()));
                            String count_vehicles = String.format("%02d", Integer.valueOf(supervisor.getCountVehicles()));

                            txtvw_count_drivers.setText(count_drivers);
                            txtvw_count_parents.setText(count_parents);
                            txtvw_count_students.setText(count_students);
                            txtvw_count_vehicles.setText(count_vehicles);

                            if (schools != null && !schools.isEmpty()) {
                                Schools school = schools.get(0);
                                String school_name = school.getSchoolName();
                                String school_address = school.getAddress();
                                txtvw_schoolName.setText(school_name);
                                txtvw_schoolAddress.setText(school_address);
                            } else {
                                txtvw_schoolName.setText("No School Found");
                                txtvw_schoolAddress.setText("");
                            }

                        } else {

                            // Unsuccessful or empty replies set every field to the same
                            // placeholders the failure and offline paths use.
                            txtvw_count_drivers.setText("00");
                            txtvw_count_parents.setText("00");
                            txtvw_count_students.setText("00");
                            txtvw_count_vehicles.setText("00");
                            txtvw_schoolName.setText("No School Found");
                            txtvw_schoolAddress.setText("");
                        }
                        // Stopping the loader after both branches ends the spin however the reply
                        // was read.
                        imgvw_loader_dash.setVisibility(View.INVISIBLE);
                        imgvw_loader_dash.clearAnimation();
                    }

                    @Override
                    public void onFailure(Call<Supervisors> call, Throwable t) {
                        Log.e(TAG, "onFailure: summary fetch error:: " + t.toString());
                        imgvw_loader_dash.setVisibility(View.INVISIBLE);
                        imgvw_loader_dash.clearAnimation();
                        Toast.makeText(act, "unable to connect", Toast.LENGTH_SHORT).show();

                        txtvw_count_drivers.setText("00");
                        txtvw_count_parents.setText("00");
                        txtvw_count_students.setText("00");
                        txtvw_count_vehicles.setText("00");
                        txtvw_schoolName.setText("No School Found");
                        txtvw_schoolAddress.setText("");
                    }
                });
            }
        } else {
            txtvw_schoolName.setText("No School Found");
            txtvw_schoolAddress.setText("");
            txtvw_count_drivers.setText("00");
            txtvw_count_parents.setText("00");
            txtvw_count_students.setText("00");
            txtvw_count_vehicles.setText("00");
            // This is the only place the offline text is shown; the online path hides it at the
            // start of getDashSumary.
            showOfflineError(true);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the message keeps its space in the layout whether it is
     * shown or not.
     */
    private void showOfflineError(Boolean showError) {
        if(showError){
            txtvw_err.setVisibility(View.VISIBLE);
        } else {
            txtvw_err.setVisibility(View.INVISIBLE);
        }
    }
}
