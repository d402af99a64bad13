/*
 * Shows the last step of the vehicle creation wizard as a summary of the chosen type, registration
 * number, driver and assigned areas. The host wizard activity fills it by calling populateData
 * once the view exists, and the create and previous buttons hand control back to that activity.
 * Driver and areas each have a fallback, an error card or a "No Areas Added" line. It is used when
 * the data marks no driver, holds no areas, or cannot be read.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocSectors;
import com.torrarel.transporttracker.R;

import java.util.List;

public class SupervisorVehicleWizFourFragment extends Fragment {

    /**
     * Stays null when the host is another activity type, since the failed cast is only logged.
     */
    SupervisorVehicleCreateWizActivity parentActivity;

    Activity act;
    String TAG = getClass().getSimpleName();

    Spinner spnnr_driver;
    Button btn_create, btn_prev;

    CardView cardView_driver, cardView_error;
    TextView txtvw_driverName, txtvw_driverAddress, txtvw_driverContact, txtvw_driverNic, txtvw_vehicleType, txtvw_regnum, txtvw_areas;
    ImageView imgvw_vehicleType;
    LinearLayout lnlt_areas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();

        try {
            parentActivity = ((SupervisorVehicleCreateWizActivity) act);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_supervisor_vehicle_wiz_four, container, false);

        btn_create = view.findViewById(R.id.btn_create);
        btn_prev = view.findViewById(R.id.btn_prev);

        imgvw_vehicleType = view.findViewById(R.id.imgvw_vehicletype);
        txtvw_vehicleType = view.findViewById(R.id.txtvw_vehicletype);
        txtvw_regnum = view.findViewById(R.id.txtvw_regnum);
        txtvw_driverName = view.findViewById(R.id.txtvw_drivername);
        txtvw_driverNic = view.findViewById(R.id.txtvw_nic);
        txtvw_driverContact = view.findViewById(R.id.txtvw_contact1);
        txtvw_driverAddress = view.findViewById(R.id.txtvw_address);
        txtvw_areas = view.findViewById(R.id.txtvw_sectorName);

        cardView_driver = view.findViewById(R.id.card_view);
        cardView_error = view.findViewById(R.id.card_view_error);
        lnlt_areas = view.findViewById(R.id.lnlt_areas);

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both step changes and the actual creation are run by the host activity.
                parentActivity.goToPrevious();

            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.createVehicle();
            }
        });


        return view;
    }

    /**
     * The vehicle type is matched case-insensitively against the app's string resources, and the
     * label shows the resource text rather than the argument. A type that matches none of them
     * leaves the label and image as they were.
     */
    public void populateData(String vehType, String vehRegNum, Drivers driver, List<LocSectors> sectors) {

        if (vehType.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bus))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bus));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bus);
        } else if (vehType.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_coaster))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_coaster));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_coaster);
        } else if (vehType.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_hiroof))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_hiroof));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_hiroof);
        } else if (vehType.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_car))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_car));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_car);
        } else if (vehType.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bike))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bike));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bike);
        }

        txtvw_regnum.setText(vehRegNum);

        //region -------------------------------------------------------- DRIVER DETAILS
        try {
            // A NIC number of "0" marks that no driver is set, so the error card replaces the
            // driver card. A null driver or NIC throws and takes the same fallback in the catch.
            if (driver.getNICNumber().equals("0")) {
                cardView_error.setVisibility(View.VISIBLE);
                cardView_driver.setVisibility(View.GONE);
            } else {

                txtvw_driverName.setText(driver.getFirstName() + " " + driver.getLastName());
                txtvw_driverNic.setText(driver.getNICNumber());
                txtvw_driverContact.setText(driver.getContact1());
                txtvw_driverAddress.setText(driver.getAddress());

                // Both cards are set on every call, so a later call with a real driver undoes an
                // earlier error state.
                cardView_error.setVisibility(View.GONE);
                cardView_driver.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            cardView_error.setVisibility(View.VISIBLE);
            cardView_driver.setVisibility(View.GONE);

            Log.e(TAG, "populateData: driver daa error:: " + e.toString());

        }

        //endregion


        //region -------------------------------------------------------- AREAS
        try {

            if (sectors.size() > 0) {

                // Clearing first stops a repeated call, e.g. after going back and forward in the
                // wizard, from adding a second copy of the list.
                lnlt_areas.removeAllViews();

                for (int i = 0; i < sectors.size(); i++) {
                    LocSectors obj = sectors.get(i);
                    TextView txtvw = new TextView(act);
                    // Numbering starts at one for display, e.g. the first sector appears as "1 - "
                    // followed by its name.
                    int s = i + 1;
                    txtvw.setText(s + " - " + obj.getSectorName());

                    lnlt_areas.addView(txtvw);
                }

            } else {


                lnlt_areas.removeAllViews();

                TextView txtvw = new TextView(act);
                txtvw.setText("No Areas Added");

                lnlt_areas.addView(txtvw);

            }
        } catch (Exception e) {

            // A null sectors list throws at size() and ends here, showing the same placeholder as
            // an empty list.
            lnlt_areas.removeAllViews();

            TextView txtvw = new TextView(act);
            txtvw.setText("No Areas Added");

            lnlt_areas.addView(txtvw);

            Log.e(TAG, "populateData: areas error:: " + e.toString());

        }

        //endregion
    }

}
