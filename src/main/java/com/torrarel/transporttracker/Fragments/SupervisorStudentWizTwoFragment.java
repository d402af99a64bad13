/*
 * Shows the last, read-only summary step of the student creation wizard. After the view is
 * inflated, the host wizard activity pushes in the collected student, parent and vehicle details
 * through populateSummary, which fills the text views and picks the avatar images. The two buttons
 * do no work themselves; they hand control back to the host activity to create the student or step
 * back. populateSummary writes to views found in onCreateView, so it works only after the view has
 * been created.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;

public class SupervisorStudentWizTwoFragment extends Fragment {

    /**
     * Host wizard activity, used by both button callbacks. It stays null if the host is another
     * activity type, because the failed cast is caught and only logged.
     */
    SupervisorStudentCreateWizActivity parentActivity;
    String TAG = getClass().getSimpleName();
    Activity act;

    TextView txtvw_name, txtvw_fathername, txtvw_fatheraddr, txtvw_motheraddr, txtvw_mothername, txtvw_fathercontact, txtvw_mothercontact, txtvw_vehicleType, txtvw_vehicleNum;
    ImageView imgvw_avt, imgvw_father_avt, imgvw_mother_avt, imgvw_vehicle_avt;
    Button btn_create, btn_prev;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        try {
            parentActivity = ((SupervisorStudentCreateWizActivity) act);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_supervisor_student_wiz_two, container, false);

        txtvw_name = view.findViewById(R.id.txtvw_name);
        txtvw_fathername = view.findViewById(R.id.txtvw_father_name);
        txtvw_fatheraddr = view.findViewById(R.id.txtvw_father_address);
        txtvw_fathercontact = view.findViewById(R.id.txtvw_father_contact);
        txtvw_mothername = view.findViewById(R.id.txtvw_mother_name);
        txtvw_motheraddr = view.findViewById(R.id.txtvw_mother_address);
        txtvw_mothercontact = view.findViewById(R.id.txtvw_mother_contact);
        txtvw_vehicleNum = view.findViewById(R.id.txtvw_vehiclenum);
        txtvw_vehicleType = view.findViewById(R.id.txtvw_vehicletype);

        imgvw_avt = view.findViewById(R.id.imgvw_avt);
        imgvw_father_avt = view.findViewById(R.id.imgvw_father_avt);
        imgvw_mother_avt = view.findViewById(R.id.imgvw_mother_avt);
        imgvw_vehicle_avt = view.findViewById(R.id.imgvw_vehicle_avt);

        btn_create = view.findViewById(R.id.btn_create);
        btn_prev = view.findViewById(R.id.btn_prev);

        //region--------------------------------------------------------- create btn
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation is delegated to the host activity; nothing from this screen is passed
                // with the call.
                parentActivity.createStudent();
            }
        });
        //endregion

        //region--------------------------------------------------------- prev btn
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving between wizard steps belongs to the host activity, not to this fragment.
                parentActivity.goToPrevious();
            }
        });
        //endregion

        return view;

    }

    /**
     * Each section has its own try/catch, so a missing parent or vehicle leaves a placeholder in
     * that section without stopping the rest. sGender is checked outside any try block, so it must
     * not be null.
     */
    public void populateSummary(String sName, String sLastName, String sGender, Parents father, Parents mother, Vehicles vehicle) {

        //region ---------------------------------------------------------------- name
        try {
            // A last name that is empty or the literal text "null" shows the first name alone,
            // e.g. first name A with last name "null" shows just A. A null sLastName throws here,
            // and the catch below falls back to the first name in the same way.
            if (sLastName.isEmpty() || sLastName.equalsIgnoreCase("null")) {
                txtvw_name.setText(sName);
            } else {
                txtvw_name.setText(sName + " " + sLastName);
            }
        } catch (Exception e) {
            txtvw_name.setText(sName);
            Log.e(TAG, "populateSummary: lname error::" + e.toString());
        }


        // Any gender other than female, including an empty string, gets the boy avatar.
        if (sGender.equalsIgnoreCase("female")) {
            imgvw_avt.setImageResource(R.drawable.ic_avt_girl);
        } else {
            imgvw_avt.setImageResource(R.drawable.ic_avt_boy);
        }

        //endregion --------------------------------------------------------------

        //region ---------------------------------------------------------------- father

        try {
            // A null father or a null gender throws here and jumps to the catch, which sets only
            // the name to "~". The address and contact views keep whatever they showed before.
            if (father.getGender().equalsIgnoreCase("female")) {
                imgvw_father_avt.setImageResource(R.drawable.ic_avt_female);
            } else {
                imgvw_father_avt.setImageResource(R.drawable.ic_avt_male);
            }
            txtvw_fathername.setText(father.getFirstName());
            txtvw_fatheraddr.setText(father.getAddress());
            // Both numbers are joined as "first, second", e.g. contacts 111 and 222 show "111,
            // 222".
            txtvw_fathercontact.setText(father.getContact1() + ", " + father.getContact2());
        } catch (Exception e) {
            txtvw_fathername.setText("~");
        }
        //endregion --------------------------------------------------------------

        //region ---------------------------------------------------------------- mother

        try {

            // Same rules as the father section: the avatar follows the stored gender, not the
            // role, so a mother record stored as male gets the male avatar.
            if (mother.getGender().equalsIgnoreCase("female")) {
                imgvw_mother_avt.setImageResource(R.drawable.ic_avt_female);
            } else {
                imgvw_mother_avt.setImageResource(R.drawable.ic_avt_male);
            }
            txtvw_mothername.setText(mother.getFirstName());
            txtvw_motheraddr.setText(mother.getAddress());
            txtvw_mothercontact.setText(mother.getContact1() + ", " + mother.getContact2());

        } catch (Exception e) {
            txtvw_mothername.setText("~");
        }

        //endregion --------------------------------------------------------------

        //region ---------------------------------------------------------------- vehicle
        try {
            // Type names match case-insensitively. An unrecognised type still shows the hi-roof
            // image, while the raw type text below is shown as it came.
            if (vehicle.getVehicleType().equalsIgnoreCase("bus")) {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bus);
            } else if (vehicle.getVehicleType().equalsIgnoreCase("coaster")) {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_coaster);
            } else if (vehicle.getVehicleType().equalsIgnoreCase("hi-roof")) {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
            } else if (vehicle.getVehicleType().equalsIgnoreCase("car")) {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_car);
            } else if (vehicle.getVehicleType().equalsIgnoreCase("bike")) {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bike);
            } else {
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);

            }

            txtvw_vehicleNum.setText(vehicle.getRegNumber());
            txtvw_vehicleType.setText(vehicle.getVehicleType());

        } catch (Exception e) {
            // A null vehicle or a null type lands here, and both vehicle fields show "~".
            txtvw_vehicleNum.setText("~");
            txtvw_vehicleType.setText("~");
        }
        //endregion
    }
}
