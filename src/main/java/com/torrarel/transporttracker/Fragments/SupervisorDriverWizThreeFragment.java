/*
 * Final step of the driver-creation wizard, showing a read-only summary with Create and Previous
 * buttons. Both buttons delegate to the host SupervisorDriverCreateWizActivity. populateSummary is
 * called with the values collected earlier and a Vehicles object. It fills the views, writing "~"
 * for empty or literal "null" values, and picks avatar images by gender and vehicle type. It
 * writes to views found in onCreateView, so it can only run after the view exists.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;

public class SupervisorDriverWizThreeFragment extends Fragment
{


    Activity act;
    ImageView imgvw_avt, imgvw_vehicle_avt;
    TextView txtvw_name, txtvw_nic, txtvw_email, txtvw_contact, txtvw_contact2, txtvw_addr, txtvw_vehicle_regnum, txtvw_vehicle_type, txtvw_vehicle_error;
    CardView cardvw_vehicle;
    Button btn_create, btn_prev;

    String TAG = this.getClass().getSimpleName();
    /**
     * Host wizard obtained by casting in onCreateView; both buttons call into it.
     */
    SupervisorDriverCreateWizActivity parentActivity;


    public SupervisorDriverWizThreeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        act = getActivity();

        try
        {
            // A host of another type is only logged, leaving parentActivity null.
            parentActivity = (SupervisorDriverCreateWizActivity) act;
        }catch (Exception e)
        {
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_supervisor_driver_wiz_three, container, false);


        imgvw_avt = (ImageView) v.findViewById(R.id.imgvw_avt);
        imgvw_vehicle_avt = (ImageView) v.findViewById(R.id.imgvw_vehicle_avt);
        txtvw_name = (TextView) v.findViewById(R.id.txtvw_name);
        txtvw_nic = (TextView) v.findViewById(R.id.txtvw_nic);
        txtvw_email = (TextView) v.findViewById(R.id.txtvw_email);
        txtvw_contact = (TextView) v.findViewById(R.id.txtvw_contact1);
        txtvw_contact2 = (TextView) v.findViewById(R.id.txtvw_contact2);
        txtvw_addr = (TextView) v.findViewById(R.id.txtvw_address);
        txtvw_vehicle_regnum = (TextView) v.findViewById(R.id.txtvw_vehiclenum);
        txtvw_vehicle_type = (TextView) v.findViewById(R.id.txtvw_vehicletype);
        txtvw_vehicle_error = (TextView) v.findViewById(R.id.txtvw_vehicle_error);
        cardvw_vehicle = (CardView) v.findViewById(R.id.cardvw_vehicles);
        btn_create = (Button) v.findViewById(R.id.btn_create);
        btn_prev = (Button) v.findViewById(R.id.btn_prev);

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // No checks here; creating the driver is left entirely to the host activity.
                parentActivity.createDriver();
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                parentActivity.goToPrevious();
            }
        });


        return v;
    }



    /**
     * Each field sits in its own try block, so a problem with one value falls back for that view
     * without stopping the rest of the summary.
     */
    public void populateSummary(String fname,
                                String lname,
                                String gender,
                                String nic,
                                String email,
                                String contact,
                                String contact2,
                                String address,
                                Vehicles vehicles)
    {
        // Only "female", in any case, gets the female avatar; "Male", "Other" and anything else
        // get the male one.
        if (gender.equalsIgnoreCase("female"))
            imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        else
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);

        try
        {
            // The literal "null" comes from the first step's empty last name, so such a driver is
            // shown by first name alone.
            if (lname.isEmpty() || lname.equalsIgnoreCase("null"))
                txtvw_name.setText(fname);
            else
                txtvw_name.setText(fname+" "+lname);
        }catch (Exception e)
        {
            txtvw_name.setText(fname);
            Log.e(TAG, "populateSummary: lname error::"+e.toString() );
        }



        try
        {
            // NIC, email and address show "~" when the value is empty, the string "null", or null
            // itself (caught as an exception).
            if(nic.isEmpty() || nic.equalsIgnoreCase("null"))
                txtvw_nic.setText("~");
            else
                txtvw_nic.setText(nic);
        }catch (Exception e)
        {
            txtvw_nic.setText("~");
            Log.e(TAG, "populateSummary: nic error::"+e.toString() );
        }

        try
        {
            if(email.isEmpty() || email.equalsIgnoreCase("null"))
                txtvw_email.setText("~");
            else
                txtvw_email.setText(email);
        }catch (Exception e)
        {
            txtvw_email.setText("~");
            Log.e(TAG, "populateSummary: email error::"+e.toString() );
        }


        try
        {
            // An empty or literal "null" contact number is shown as "~".
            if(contact.isEmpty() || contact.equalsIgnoreCase("null"))
                txtvw_contact.setText("~");
            else
                txtvw_contact.setText(contact);
        }catch (Exception e)
        {
            txtvw_contact.setText(contact);
            Log.e(TAG, "populateSummary: contact error::"+e.toString() );
        }

        try
        {
            if(contact2.isEmpty() || contact2.equalsIgnoreCase("null"))
                txtvw_contact2.setText("~");
            else
                txtvw_contact2.setText(contact2);
        }catch (Exception e)
        {
            txtvw_contact2.setText(contact2);
            Log.e(TAG, "populateSummary: contact error::"+e.toString() );
        }


        try
        {
            if(address.isEmpty() || address.equalsIgnoreCase("null"))
                txtvw_addr.setText("~");
            else
                txtvw_addr.setText(address);
        }catch (Exception e)
        {
            txtvw_addr.setText("~");
            Log.e(TAG, "populateSummary: address error::"+e.toString() );
        }


        try
        {
            // Types are matched case-insensitively against five known names; any other type falls
            // back to the hi-roof icon. A null vehicle or type throws and takes the catch path.
            if (vehicles.getVehicleType().equalsIgnoreCase("bus"))
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bus);
            else if (vehicles.getVehicleType().equalsIgnoreCase("coaster"))
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_coaster);
            else if (vehicles.getVehicleType().equalsIgnoreCase("hi-roof"))
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
            else if (vehicles.getVehicleType().equalsIgnoreCase("car"))
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_car);
            else if (vehicles.getVehicleType().equalsIgnoreCase("bike"))
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bike);
            else
                imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);

            txtvw_vehicle_regnum.setText(vehicles.getRegNumber());
            // On success the vehicle card is shown and the error text hidden; the catch below does
            // the opposite.
            cardvw_vehicle.setVisibility(View.VISIBLE);
            txtvw_vehicle_error.setVisibility(View.GONE);
        }catch (Exception e)
        {
            txtvw_vehicle_regnum.setText("~");
            cardvw_vehicle.setVisibility(View.GONE);
            txtvw_vehicle_error.setVisibility(View.VISIBLE);
        }

        try
        {
            // Kept in a separate try so the type text still falls back to "~" independently of the
            // icon and card handling above.
            txtvw_vehicle_type.setText(vehicles.getVehicleType());
        }catch (Exception e)
        {
            txtvw_vehicle_type.setText("~");
        }

    }



}
