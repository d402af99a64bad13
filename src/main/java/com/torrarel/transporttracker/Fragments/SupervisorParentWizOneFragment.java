/*
 * Collects the first wizard step for a new parent (first name, last name, NIC and gender),
 * validates it and hands it to the hosting SupervisorParentCreateWizActivity through
 * saveFragOneData. onCreateView binds the views and wires three triggers: the keyboard GO action
 * on the NIC field, which clicks Next; the Next button, which strips hyphens from the NIC and runs
 * checkDetail; and the Reset button, which asks for confirmation before clearing the text fields.
 * Results reach the host activity only when checkDetail counts zero errors.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.R;

public class SupervisorParentWizOneFragment extends Fragment {

    //COMMON VARS__________________________________________________________________________________
    String TAG = getClass().getSimpleName();

    Activity act;

    SupervisorParentCreateWizActivity parentActivity;

    EditText edtxt_fname;
    EditText edtxt_lname;
    /**
     * Holds the NIC as typed, with the mask's hyphens; checkDetail only ever receives it with
     * every hyphen removed.
     */
    EditText edtxt_nic;

    /**
     * Its checked button id is mapped to a gender string in checkDetail; reset never changes it.
     */
    RadioGroup radgrp_gender;
    RadioButton radbtn_male;
    RadioButton radbtn_female;
    RadioButton radbtn_other;

    Button btn_next;
    Button btn_reset;

    //BASE OVERRIDE METHODS________________________________________________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //get act instance
        act = getActivity();

        //get parent activity reference
        try {
            // If the host is not this wizard activity the cast error is only logged and
            // parentActivity stays null.
            parentActivity = (SupervisorParentCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(  TAG, "onCreateView: parent act error:: " + e.toString());
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supervisor_parent_wiz_one, container, false);

        //initialize all views
        edtxt_fname = (EditText)view.findViewById(R.id.edtxt_fname);
        edtxt_lname = (EditText)view.findViewById(R.id.edtxt_lname);
        edtxt_nic = (EditText)view.findViewById(R.id.edtxt_nic);

        radgrp_gender = (RadioGroup)view.findViewById(R.id.radgrp_gender);
        radbtn_male = (RadioButton)view.findViewById(R.id.radbtn_male);
        radbtn_female = (RadioButton)view.findViewById(R.id.radbtn_female);
        radbtn_other = (RadioButton)view.findViewById(R.id.radbtn_other);

        btn_next = (Button)view.findViewById(R.id.btn_next);
        btn_reset = (Button)view.findViewById(R.id.btn_reset);

        //SET CUSTOM WATCHER TO NIC FIELD
        //set new watcher
        CstmMaskedWatcher NICMaskedWatcher = new CstmMaskedWatcher("#####-#######-#");
        // The mask has 13 '#' positions, which matches the 13-character minimum checkDetail
        // applies once hyphens are stripped, e.g. "12345-1234567-1" becomes "1234512345671".
        edtxt_nic.addTextChangedListener(NICMaskedWatcher);

        //set on editor action listener to trigger next button
        edtxt_nic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_GO triggers Next, but true is returned for every action, so the
                // editor event is always consumed.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    // event is action go
                    btn_next.performClick();
                }
                return true;
            }
        });

        //Set on next button clickListener
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replaceAll removes all hyphens, so validation and the saved NIC both use bare
                // digits.
                checkDetail(edtxt_fname.getText().toString(),
                        edtxt_lname.getText().toString(),
                        edtxt_nic.getText().toString().replaceAll("\\-",""));
            }
        });

        //Set on reset buttn click listener
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });

        return view;
    }

    //ON RESET BUTTON CLICKED_______________________________________________________________________
    private void showResetDataDialog() {

        //if information already empty then
        if (edtxt_fname.getText().toString().isEmpty() &&
        edtxt_lname.getText().toString().isEmpty() &&
        edtxt_nic.getText().toString().isEmpty())
        {
            // The emptiness test looks only at the three text fields; the gender selection is
            // ignored.
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);

            builder.setTitle(getResources().getString(R.string.str_reset));
            builder.setMessage(getResources().getString(R.string.dial_msg_reset));
            builder.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clearing happens only after the user confirms; Cancel just dismisses.
                    resetData();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }
    /**
     * Clears text and any error markers on the three fields so a later check starts clean; the
     * gender radio group keeps its selection.
     */
    private void resetData() {

        //clear all edittext content and errors
        edtxt_fname.setText("");
        edtxt_lname.setText("");
        edtxt_nic.setText("");

        edtxt_fname.setError(null);
        edtxt_lname.setError(null);
        edtxt_nic.setError(null);

    }

    //CHECK DATA CORRECTNESS_______________________________________________________________________
    private void checkDetail(String firstName, String lastName, String nic) {

        // Each failing required field adds one; data is forwarded to the parent activity only when
        // this is still 0, otherwise the field errors stay visible and nothing is saved.
        int errorCount = 0;

        //set a temp lastname var
        String tempLastName = "null";

        //hide keyboard
        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


        try {

            if (firstName.isEmpty())
            {
                errorCount++;

                edtxt_fname.setError(getResources().getString(R.string.err_nullval));

            }
            
        } catch (Exception e) {

            errorCount++;

            Log.e(TAG, "checkDetail: name error:: "+ e.toString());

            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
        }

        try {

            // An empty last name is replaced by the literal string "null", which the summary step
            // treats (case-insensitively) as no last name.
            tempLastName = lastName.isEmpty() ? "null" : lastName;

        } catch (Exception e) {
            Log.e(TAG, "checkDetail: lname error:: "+e.toString() );
        }

        try {

            // Empty NIC gets the missing-value error; 1 to 12 characters gets the incorrect-value
            // error (e.g. "12345123", length 8); 13 or more passes.
            if (nic.isEmpty())
            {
                errorCount++;

                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            }
            else if (nic.length() < 13)
            {
                errorCount++;
                edtxt_nic.setError(getResources().getString(R.string.err_incorrectval));
            }
            
        } catch (Exception e) {

            // Any exception while checking the NIC counts as an error, so it blocks saving.
            errorCount++;

            Log.e(TAG, "checkDetail: nic error:: "+ e.toString());

            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
        }

        //get the selected radio button amongst radio group
        int selectedId = radgrp_gender.getCheckedRadioButtonId();

        // Default used when no button is checked, because the unchecked id matches none of the
        // cases below.
        String tempGender = "Male";

        switch (selectedId)
        {
            case R.id.radbtn_male:
                tempGender = "Male";
                break;

            case R.id.radbtn_female:

                tempGender = "Female";
                break;

            case R.id.radbtn_other:
                tempGender = "Other";
                break;

        }

        //send data
        if (errorCount == 0)
            parentActivity.saveFragOneData(firstName,tempLastName,nic,tempGender);

    }
}
