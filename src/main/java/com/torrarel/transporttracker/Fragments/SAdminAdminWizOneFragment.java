/*
 * First step of the new-admin wizard. It collects first name, last name, NIC and gender, checks
 * them, and passes them to the hosting SAdminNewAdminWiz through saveFragOneData. onCreateView
 * binds the views and stores the host activity. The Next and Reset button handlers then use those
 * fields. Reset clears the form only after the user confirms in a dialog.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.R;

public class SAdminAdminWizOneFragment extends Fragment {


    Activity act;
    String TAG = getClass().getSimpleName();
    /**
     * Holds the host only when it casts to SAdminNewAdminWiz. A failed cast is only logged and
     * leaves the field null. checkDetail sends the validated step data here.
     */
    SAdminNewAdminWiz parentActivity;


    EditText edtxt_fname, edtxt_lname, edtxt_nic;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;


    Button btn_next, btn_reset;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = getActivity();

        try {
            parentActivity = (SAdminNewAdminWiz) act;
        }catch(Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }


        View root = inflater.inflate(R.layout.fragment_sadmin_admin_wiz_one, container, false);

        edtxt_fname = (EditText)root.findViewById(R.id.edtxt_fname);
        edtxt_lname = (EditText)root.findViewById(R.id.edtxt_lname);
        edtxt_nic = (EditText)root.findViewById(R.id.edtxt_nic);

        radgrp_gender = (RadioGroup)root.findViewById(R.id.radgrp_gender);
        radbtn_male = (RadioButton)root.findViewById(R.id.radbtn_male);
        radbtn_female = (RadioButton)root.findViewById(R.id.radbtn_female);
        radbtn_other = (RadioButton)root.findViewById(R.id.radbtn_other);

        btn_next = (Button)root.findViewById(R.id.btn_next);
        btn_reset = (Button)root.findViewById(R.id.btn_reset);



        //Add MASK format to NIC - to make #####-#######-# format
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));



        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current text of the three inputs when tapped. All validation and the
                // handoff happen in checkDetail.
                checkDetail(  edtxt_fname.getText().toString() , edtxt_lname.getText().toString(),edtxt_nic.getText().toString() );
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showResetDataDialog();

            }
        });




        return root;
    }



    /**
     * If all three text inputs are already empty, only a toast is shown. Otherwise a confirmation
     * dialog opens, and its positive button calls resetData. The gender selection is not part of
     * the emptiness check.
     */
    private void showResetDataDialog() {

        if( edtxt_fname.getText().toString().isEmpty() &&
                edtxt_lname.getText().toString().isEmpty() &&
                edtxt_nic.getText().toString().isEmpty() ){

            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(getResources().getString(R.string.str_reset));
            builder.setMessage(getResources().getString(R.string.dial_msg_reset));
            //Yes
            builder.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Close the dialog and clear the form
                    dialogInterface.dismiss();

                    resetData();
                }

            });
            //Cancel
            builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Just close the dialog
                    dialogInterface.dismiss();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    /**
     * Blanks the three inputs and also clears any error markers, so messages from an earlier
     * failed Next are not left behind. The gender radio selection is left unchanged.
     */
    private void resetData() {

        edtxt_fname.setText("");
        edtxt_lname.setText("");
        edtxt_nic.setText("");

        edtxt_fname.setError(null);
        edtxt_lname.setError(null);
        edtxt_nic.setError(null);
    }


    /**
     * Hides the soft keyboard first, then checks each field. It forwards data to the host only
     * when no check failed. Errors are shown inline on the failing fields, and nothing is sent
     * while any remain.
     */
    private void checkDetail(String fname, String lname , String nic) {

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Use the decor view's window token to hide the keyboard.
        View view = act.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);


        // Counts the failing fields. Any nonzero value blocks the call to saveFragOneData.
        int err = 0;


        try {

            if (fname.isEmpty()) {
                err += 1;
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            }

        }catch(Exception e){
            err +=1;
            Log.e(TAG, "checkDetail: name error:: "+e.toString() );
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
        }


        // The last name is optional and never adds to err. An empty value becomes the literal
        // string "null", which populateSummary in the summary step treats as absent.
        try {

            if (lname.isEmpty()) {
                lname = "null";
            }

        }catch(Exception e){
            Log.e(TAG, "checkDetail: lname error:: "+e.toString() );
            lname = "null";
        }


        try {

            if (nic.isEmpty()) {
                err += 1;
                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            }
            else if(nic.length()<15) {
                err += 1;
                edtxt_nic.setError(getResources().getString(R.string.err_incorrectval));
            }

        }catch(Exception e){
            err +=1;
            Log.e(TAG, "checkDetail: nic error:: "+e.toString() );
            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
        }



        //gender radio group value
        int selectedGenId = radgrp_gender.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked. No case matches that, so the
        // default "Male" is kept.
        String gender = "Male";
        switch(selectedGenId){
            case(R.id.radbtn_male):
                gender = "Male";
                break;
            case(R.id.radbtn_female):
                gender = "Female";
                break;
            case(R.id.radbtn_other):
                gender = "Other";
                break;
        }





        if(err==0) {

            Log.e(TAG, "checkDetail: nic without dash:: "+nic.replaceAll("\\-", ""));

            // Dashes are stripped before the handoff, so "12345-1234567-1" is stored as
            // "1234512345671". The summary step puts the dashes back by position.
            parentActivity.saveFragOneData(fname, lname, nic.replaceAll("\\-", ""), gender);

        }


    }


}
