/*
 * Lets the user pick a vehicle type on the first wizard step by tapping either a card or the arrow
 * button inside it. Each card forwards its tap to the matching image button through performClick,
 * so both routes end in the same handler. That handler passes a fixed type label ("Bus",
 * "Coaster", "Hi-Roof", "Car" or "Bike") to the host activity's saveFragOneData. The host is cast
 * once in onCreateView; if it is not a SupervisorVehicleCreateWizActivity, the failure is only
 * logged and parentActivity stays null.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SupervisorVehicleWizOneFragment extends Fragment {

    String TAG = this.getClass().getSimpleName();
    Activity act;
    /**
     * Set only by the cast in onCreateView, and stays null if the host is a different activity;
     * every vehicle selection goes through it.
     */
    SupervisorVehicleCreateWizActivity parentActivity;
    CardView cardvw_bus, cardvw_coaster, cardvw_hiroof, cardvw_car, cardvw_bike;
    ImageButton imgbtn_bus, imgbtn_coaster, imgbtn_hiroof, imgbtn_car, imgbtn_bike;

    public SupervisorVehicleWizOneFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        act = getActivity();
        try {
            // A host of another type throws ClassCastException here, which is logged and leaves
            // parentActivity null; a null act casts without error and also leaves it null.
            parentActivity=(SupervisorVehicleCreateWizActivity)act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }
        // Views are looked up in this freshly inflated layout, so the listeners below are bound
        // again to the new views each time the view is created.
        View v = inflater.inflate(R.layout.fragment_supervisor_vehicle_wiz_one, container, false);
        cardvw_bus=(CardView)v.findViewById(R.id.cardvw_bus);
        cardvw_coaster=(CardView)v.findViewById(R.id.cardvw_coaster);
        cardvw_hiroof=(CardView)v.findViewById(R.id.cardvw_hiroof);
        cardvw_car=(CardView)v.findViewById(R.id.cardvw_car);
        cardvw_bike=(CardView)v.findViewById(R.id.cardvw_bike);
        imgbtn_bus=(ImageButton) v.findViewById(R.id.imgbtn_bus_go);
        imgbtn_coaster = (ImageButton) v.findViewById(R.id.imgbtn_coaster_go);
        imgbtn_hiroof = (ImageButton) v.findViewById(R.id.imgbtn_hiroof_go);
        imgbtn_car = (ImageButton) v.findViewById(R.id.imgbtn_car_go);
        imgbtn_bike = (ImageButton) v.findViewById(R.id.imgbtn_bike_go);
        //vehicle bus selection
        cardvw_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs imgbtn_bus's own listener, so tapping the card and tapping the
                // button both end in setVehicleSelection("Bus"); each card below forwards its tap
                // the same way.
                imgbtn_bus.performClick();
            }
        });
        //vehicle coaster selection
        cardvw_coaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgbtn_coaster.performClick();
            }
        });
        //vehicle Hi-Roof selection
        cardvw_hiroof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgbtn_hiroof.performClick();
            }
        });
        //vehicle car selection
        cardvw_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgbtn_car.performClick();
            }
        });
        //vehicle bike selection
        cardvw_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgbtn_bike.performClick();
            }
        });

        //vehicle BUS selection
        imgbtn_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is passed exactly as written here; this string is the only information
                // about the choice that reaches the host activity.
                setVehicleSelection("Bus");
            }
        });
        //vehicle COASTER selection
        imgbtn_coaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVehicleSelection("Coaster");
            }
        });
        //vehicle HI-ROOF selection
        imgbtn_hiroof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVehicleSelection("Hi-Roof");
            }
        });
        //vehicle CAR selection
        imgbtn_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVehicleSelection("Car");
            }
        });
        //vehicle BIKE selection
        imgbtn_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVehicleSelection("Bike");
            }
        });


        return v;
    }

    /**
     * Does no checks of its own: it depends on onCreateView having set parentActivity, and runs on
     * every tap, so repeated taps send the label again.
     */
    private void setVehicleSelection(String selectedVehicle) {
        parentActivity.saveFragOneData(selectedVehicle);
    }

}
