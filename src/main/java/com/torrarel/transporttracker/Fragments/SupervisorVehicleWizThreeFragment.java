/*
 * Third step of a vehicle-creation wizard: it shows the vehicle type and registration number from
 * earlier steps and offers a spinner of drivers to attach. The host activity must call
 * populateData after onCreateView has bound the views; that call shows the vehicle and starts
 * fetchDrivers. fetchDrivers reads the session user id from shared preferences, asks the server
 * for that supervisor's drivers, and fills the spinner and lst_drivers. Next confirms the chosen
 * driver in a dialog before passing it to the host's saveFragThreeData, while skip passes an empty
 * Drivers object instead.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class SupervisorVehicleWizThreeFragment extends Fragment {

    ImageView imgvw_vehicleType,imgvw_loader_driver;
    TextView txtvw_vehicleType,txtvw_regnum;
    Button btn_next,btn_prev,btn_skip;
    Spinner spnnr_driver;
    Activity act;
    String TAG = this.getClass().getSimpleName();
    SupervisorVehicleCreateWizActivity parentActivity;

    /**
     * Filled by the fetch callback in the same order as the spinner labels, so a spinner position
     * indexes straight into it.
     */
    List<Drivers> lst_drivers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        try {
            // The fragment expects to be hosted by the wizard activity; a failed cast is only
            // logged and leaves parentActivity null.
            parentActivity = (SupervisorVehicleCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_supervisor_vehicle_wiz_three, container, false);

        btn_next = view.findViewById(R.id.btn_next);
        btn_prev = view.findViewById(R.id.btn_prev);
        btn_skip = view.findViewById(R.id.btn_skip);

        imgvw_vehicleType = view.findViewById(R.id.imgvw_vehicletype);
        imgvw_loader_driver = view.findViewById(R.id.imgvw_loader_driver);

        txtvw_vehicleType = view.findViewById(R.id.txtvw_vehicletype);
        txtvw_regnum = view.findViewById(R.id.txtvw_regnum);
        spnnr_driver = view.findViewById(R.id.spnnr_driver);

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = spnnr_driver.getSelectedItemPosition();
                // The guard covers a click before any fetch has finished and the "no driver found"
                // placeholder at position 0, since lst_drivers is null then, and position -1 from
                // an empty spinner.
                if (lst_drivers != null && pos >= 0 && pos < lst_drivers.size()) {
                    checkDetail(lst_drivers.get(pos));
                }
            }
        });

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipDetail();
            }
        });

        return view;
    }

    public void populateData(String veh_type, String regnum){
        // Matching ignores letter case against the five vehicle-type strings; a type that matches
        // none leaves the type text and image as they were.
        if (veh_type.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bus))){
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bus));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bus);
        }else if(veh_type.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_coaster))){
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_coaster));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_coaster);
        }else if(veh_type.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_hiroof))){
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_hiroof));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_hiroof);
        }else if(veh_type.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_car))){
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_car));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_car);
        }else if(veh_type.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bike))){
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bike));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bike);
        }
        txtvw_regnum.setText(regnum);

        // Every call starts a new network fetch, whose result replaces the spinner's adapter.
        fetchDrivers();
    }

    private void checkDetail(final Drivers driver) {
        //hiding keyboard after next click
        InputMethodManager imm = (InputMethodManager) act.getSystemService(act.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        final AlertDialog.Builder alert = new AlertDialog.Builder(act);
        alert.setTitle("Confirm Driver");
        alert.setMessage("are you sure to select this driver for this vehicle? you can always select another driver.");
        // Only the confirm button forwards the driver; "select another" just closes the dialog and
        // leaves the spinner for a new choice.
        alert.setPositiveButton("confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                parentActivity.saveFragThreeData(driver);
            }
        });

        alert.setNegativeButton("select another", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    
    private void skipDetail(){
        // The host gets a freshly constructed Drivers rather than null, carrying only the defaults
        // of the Drivers constructor.
        parentActivity.saveFragThreeData(new Drivers());
    }

    private void showLoaderDriver(Boolean show) {
        if (show) {
            imgvw_loader_driver.setVisibility(View.VISIBLE);
            imgvw_loader_driver.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
        } else {
            // INVISIBLE rather than GONE keeps the loader's layout space, so the surrounding views
            // do not shift.
            imgvw_loader_driver.setVisibility(View.INVISIBLE);
            imgvw_loader_driver.clearAnimation();
        }
    }

    private void fetchDrivers(){

        // When offline nothing is fetched and the spinner keeps its previous adapter; the user is
        // only notified.
        if (new ConnectivityCheck(act).isConnected()){

            showLoaderDriver(true);

            SharedPreferences sharedPreferences = act.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
            // If the session has no stored user id, "0" is sent.
            String user_id =  sharedPreferences.getString(getResources().getString(R.string.TAG_USER_ID),"0") ;

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            retrofitApiInterface.slct_driversForSupervisor(user_id).enqueue(new Callback<Drivers>() {
                @Override
                public void onResponse(Call<Drivers> call, Response<Drivers> response) {

                    // A missing body ends the request with the loader hidden, leaving the list and
                    // spinner as they were.
                    if (response.body() == null) {
                        showLoaderDriver(false);
                        return;
                    }
                    String success = response.body().getSuccess();

                    // Any success value other than "1" is treated as having no drivers.
                    if (success.equals("1")){
                        // lst_drivers is replaced on success and cleared on a "no driver found"
                        // reply; after a failure it keeps whatever it held before, which may be null.
                        lst_drivers = response.body().getDrivers();

                        List<String> lst_driverspnnr = new ArrayList<>();
                        // Labels are "first last" and are added in list order, so picking the
                        // third row gives position 2 and the next button uses lst_drivers.get(2).
                        for (int i = 0; i < lst_drivers.size(); i++) {
                            Drivers cur_driver = lst_drivers.get(i);
                            lst_driverspnnr.add(cur_driver.getFirstName()+" "+cur_driver.getLastName());
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
                                android.R.layout.simple_dropdown_item_1line, lst_driverspnnr);
                        spnnr_driver.setAdapter(adapter);
                    }else {
                        // Clearing the list makes the next button ignore the placeholder row that
                        // is added below.
                        lst_drivers = null;
                        List<String> lst_driverspnnr = new ArrayList<>();
                        lst_driverspnnr.add("no driver found");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
                                android.R.layout.simple_dropdown_item_1line, lst_driverspnnr);
                        spnnr_driver.setAdapter(adapter);
                    }

                    showLoaderDriver(false);
                }

                @Override
                public void onFailure(Call<Drivers> call, Throwable t) {
                    Log.e(TAG, "onFailure: driver fetch:: "+t.toString() );
                    // A network failure only logs and hides the loader.
                    showLoaderDriver(false);
                }
            });

        }else {
            new ConnectivityCheck(act).notifyconnection();
        }
    }
}
