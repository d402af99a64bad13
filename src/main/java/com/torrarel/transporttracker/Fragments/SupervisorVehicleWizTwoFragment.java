/*
 * Second step of the vehicle-creation wizard: it shows the vehicle type chosen earlier and
 * collects the registration number. The host activity calls populateData after the views are bound
 * to show the type. Next, or the keyboard's Go action, hides the keyboard and checks that the
 * number is not empty. Only a valid number is passed to the host's saveFragTwoData, and previous
 * returns to the prior step through the host.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.R;

public class SupervisorVehicleWizTwoFragment extends Fragment {

    Spinner spnnr_driver;
    ImageView imgvw_vehicleType;
    TextView txtvw_vehicleType;
    EditText edtxt_regnum;
    Button btn_next,btn_prev;
    Activity act;
    String TAG = this.getClass().getSimpleName();
    SupervisorVehicleCreateWizActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        try {
            // A failed cast is only logged, leaving parentActivity null for the button handlers.
            parentActivity = (SupervisorVehicleCreateWizActivity) act;
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_supervisor_vehicle_wiz_two, container, false);

        btn_next = view.findViewById(R.id.btn_next);
        btn_prev = view.findViewById(R.id.btn_prev);

        edtxt_regnum = view.findViewById(R.id.edtxt_regnum);
        imgvw_vehicleType = view.findViewById(R.id.imgvw_vehicletype);
        txtvw_vehicleType = view.findViewById(R.id.txtvw_vehicletype);

        edtxt_regnum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_GO){
                    btn_next.performClick();
                }
                // Returning true for every action consumes all editor actions, not only Go, so
                // none of them gets default handling.
                return true;
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDetail(edtxt_regnum.getText().toString());
            }
        });

        return view;
    }

    public void populateData(String veh_type){
        // Same case-insensitive match as the third step; an unknown type leaves the type views
        // unchanged.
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
    }

    private void checkDetail(String regnum) {

        //hiding keyboard after next click
        InputMethodManager imm = (InputMethodManager) act.getSystemService(act.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // err_flag counts failed checks, and the number is forwarded only when it stays 0.
        int err_flag = 0;
        try {
            // isEmpty checks length only, so a number of only spaces passes and is forwarded
            // unchanged.
            if (regnum.isEmpty()){
                err_flag++;
                edtxt_regnum.setError(getResources().getString(R.string.err_nullval));
            }
        }catch (Exception e){
            err_flag++;
            Log.e(TAG, "checkDetail: regnum error:: "+e.toString());
            edtxt_regnum.setError(getResources().getString(R.string.err_nullval));
        }

        if (err_flag == 0){
            parentActivity.saveFragTwoData(regnum);
        }

    }
}
