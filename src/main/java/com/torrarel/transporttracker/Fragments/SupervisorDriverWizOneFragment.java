/*
 * First step of the driver-creation wizard, collecting first name, last name, NIC and gender. The
 * Next button, or the GO key on the NIC keyboard, strips dashes from the NIC and passes the values
 * to checkDetail. checkDetail marks empty or short fields with errors. Only when nothing failed
 * does it hand the values to the host wizard's saveFragOneData. Reset asks for confirmation before
 * clearing the text fields and their errors.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.R;

public class SupervisorDriverWizOneFragment extends Fragment
{

    Activity act;
    EditText edtxt_fname, edtxt_lname, edtxt_nic;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    Button btn_next, btn_reset;
    /**
     * Set by the cast in onCreateView; checkDetail calls saveFragOneData on it to move the wizard
     * on.
     */
    SupervisorDriverCreateWizActivity parentActivity;

    String TAG = this.getClass().getSimpleName();


    public SupervisorDriverWizOneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        act = getActivity();
        try
        {
            // If the host is some other activity, the ClassCastException is only logged and
            // parentActivity stays null.
            parentActivity = (SupervisorDriverCreateWizActivity) act;
        }catch (Exception e)
        {
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_supervisor_driver_wiz_one, container, false);

        edtxt_fname = (EditText) v.findViewById(R.id.edtxt_fname);
        edtxt_lname = (EditText) v.findViewById(R.id.edtxt_lname);
        edtxt_nic = (EditText) v.findViewById(R.id.edtxt_nic);
        radgrp_gender = (RadioGroup) v.findViewById(R.id.radgrp_gender);
        radbtn_male = (RadioButton) v.findViewById(R.id.radbtn_male);
        radbtn_female = (RadioButton) v.findViewById(R.id.radbtn_female);
        radbtn_other = (RadioButton) v.findViewById(R.id.radbtn_other);
        btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_reset = (Button) v.findViewById(R.id.btn_reset);

        // The pattern has 13 '#' places split by two dashes. checkDetail removes the dashes and
        // requires at least 13 characters, so the two must stay in step.
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));

        edtxt_nic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only GO submits the form, but true is returned for every action, so the
                // keyboard's default handling of any other action is suppressed too.
                if(actionId == EditorInfo.IME_ACTION_GO)
                {
                    // the user is done typing.
                    btn_next.performClick();
                }

                return true; // consume.
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String fname = edtxt_fname.getText().toString();
                String lname = edtxt_lname.getText().toString();
                // Every dash is removed, e.g. "12345-1234567-1" becomes the 13-character
                // "1234512345671".
                String nic = edtxt_nic.getText().toString().replaceAll("\\-","");
                checkDetail(fname, lname, nic);
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showResetDataDialog();
            }
        });


        return v;
    }



    private void showResetDataDialog() {
       String fname = edtxt_fname.getText().toString();
       String lname = edtxt_lname.getText().toString();
       String nic = edtxt_nic.getText().toString();


       // The dialog appears only if some text field has content; the raw NIC text is checked,
       // dashes included. The gender choice is ignored here and is not reset.
       if(fname.isEmpty() &&lname.isEmpty() &&nic.isEmpty())
       {
           Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
       }else
       {
           AlertDialog.Builder builder = new AlertDialog.Builder(act);
           builder.setTitle(getResources().getString(R.string.str_reset));
           builder.setMessage(getResources().getString(R.string.dial_msg_reset));
           builder.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
                   // The dialog is dismissed before the fields are cleared.
                   resetData();
               }
           });
           builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           AlertDialog dial = builder.create();
           dial.show();
       }
    }



    /**
     * Clears text and any error markers so a new attempt starts without stale errors; the gender
     * selection is left as it was.
     */
    private void resetData() {
        edtxt_fname.setText("");
        edtxt_lname.setText("");
        edtxt_nic.setText("");

        edtxt_fname.setError(null);
        edtxt_lname.setError(null);
        edtxt_nic.setError(null);
    }


    private void checkDetail(String fname, String lName, String nic)
    {
        // The keyboard is hidden before validation so the error markers set below are not covered.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // An empty last name is stored as the literal string "null"; the summary step treats that
        // string as no last name.
        String lname = "null";


        // Counts failed checks; the last name is optional and never adds to it.
        int errCount = 0;

        try
        {
            // Only an empty string fails; whitespace-only names pass.
            if (fname.isEmpty()) {
                errCount++;
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            }
        }catch (Exception e)
        {
            errCount++;
            Log.e(TAG, "checkDetail: name error:: "+e.toString() );
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
        }


        try
        {
            if (lName.isEmpty())
                lname = "null";
            else
                lname = lName;
        }catch (Exception e)
        {
            Log.e(TAG, "checkDetail: lname error:: "+e.toString() );
        }


        try
        {
            // An empty NIC gets the missing-value error and fewer than 13 characters gets the
            // incorrect-value error. Longer values are accepted.
            if(nic.isEmpty())
            {
                errCount++;
                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            }else if (nic.length() <13)
            {
                errCount++;
                edtxt_nic.setError(getResources().getString(R.string.err_incorrectval));
            }
        }catch (Exception e)
        {
            errCount++;
            Log.e(TAG, "checkDetail: nic error:: "+e.toString() );
            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
        }

        String gender = "";
        // When no radio button is checked the id matches no case, so the default branch records
        // "Male".
        int selectedGender = radgrp_gender.getCheckedRadioButtonId();
        switch (selectedGender)
        {
            case R.id.radbtn_male:
                gender = "Male";
                break;
            case R.id.radbtn_female:
                gender = "Female";
                break;
            case R.id.radbtn_other:
                gender = "Other";
                break;
            default:
                gender = "Male";
                break;
        }



        // With any error the fragment stays put with its field errors showing; only a clean pass
        // advances the wizard.
        if (errCount == 0)
        {
            parentActivity.saveFragOneData(fname, lname, nic, gender);
        }

    }

}
