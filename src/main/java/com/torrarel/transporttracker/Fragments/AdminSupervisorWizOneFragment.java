/*
 * Runs the first step of the supervisor-creation wizard, collecting first and last name, a masked
 * identity number and a gender choice. The Next button, or the keyboard's Go action on the number
 * field, runs checkDetail. That check validates the fields and hands the values to the host's
 * saveFragOneData only when it finds no errors. Reset asks for confirmation and then clears the
 * text fields and their error marks. The host must be AdminSupervisorCreateWizActivity, because
 * parentActivity is a cast of it and is called on a successful Next.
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

import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.R;

public class AdminSupervisorWizOneFragment extends Fragment {
    String TAG = getClass().getSimpleName();

    Activity act;
    AdminSupervisorCreateWizActivity parentActivity;

    EditText edtxt_fname, edtxt_lname, edtxt_nic;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    Button btn_next, btn_reset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = getActivity();
        try {
            // If the host is another activity, the ClassCastException is caught and logged, and
            // parentActivity stays null.
            parentActivity = (AdminSupervisorCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }
        View view = inflater.inflate(R.layout.fragment_admin_supervisor_wiz_one, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        edtxt_fname = view.findViewById(R.id.edtxt_fname);
        edtxt_lname = view.findViewById(R.id.edtxt_lname);
        edtxt_nic = view.findViewById(R.id.edtxt_nic);
        radgrp_gender = view.findViewById(R.id.radgrp_gender);
        radbtn_male = view.findViewById(R.id.radbtn_male);
        radbtn_female = view.findViewById(R.id.radbtn_female);
        radbtn_other = view.findViewById(R.id.radbtn_other);
        btn_next = view.findViewById(R.id.btn_next);
        btn_reset = view.findViewById(R.id.btn_reset);

        // The mask pattern is 15 characters long, the same length checkDetail requires of the
        // number.
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));

        edtxt_nic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, not just Go, so the field's default
                // action handling never runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btn_next.performClick();
                }
                return true;
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetail(edtxt_fname.getText().toString(), edtxt_lname.getText().toString(), edtxt_nic.getText().toString());
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });
    }

    /**
     * When all three text fields are empty, it shows a toast instead of the dialog; the gender
     * choice is not checked, and reset does not change it.
     */
    private void showResetDataDialog() {
        String fname = edtxt_fname.getText().toString();
        String lname = edtxt_lname.getText().toString();
        String nic = edtxt_nic.getText().toString();
        if (fname.isEmpty() && lname.isEmpty() && nic.isEmpty()) {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(act);
            build.setTitle(getResources().getString(R.string.str_reset));
            build.setMessage(getResources().getString(R.string.dial_msg_reset));
            build.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    resetData();
                }
            });
            build.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dial = build.create();
            dial.show();
        }
    }

    /**
     * Errors are cleared too, so marks from an earlier failed Next do not stay on the emptied
     * fields.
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
     * Hides the keyboard first, then counts errors. Every failing field is marked, so a user sees
     * all problems at once instead of only the first.
     */
    private void checkDetail(String fName, String lName, String nic) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        int errcount = 0;
        try {
            if (fName.isEmpty()) {
                errcount++;
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            }
        } catch (Exception e) {
            errcount++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
        }
        try {
            if (lName.isEmpty()) {
                // The last name is optional; an empty one is passed on as the literal string
                // "null".
                lName = "null";
            }
        } catch (Exception e) {
            lName = "null";
            Log.e(TAG, "checkDetail: lname error:: " + e.toString());
        }
        try {
            if (nic.isEmpty()) {
                errcount++;
                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            } else if (nic.length() < 15) {
                errcount++;
                edtxt_nic.setError(getResources().getString(R.string.err_incorrectval));
            }
        } catch (Exception e) {
            errcount++;
            Log.e(TAG, "checkDetail: nic error:: " + e.toString());
            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
        }
        // When no radio button is checked, getCheckedRadioButtonId returns -1, which matches no
        // case, so "Male" is kept.
        String gender = "Male";
        switch (radgrp_gender.getCheckedRadioButtonId()) {
            case R.id.radbtn_male:
                gender = "Male";
                break;
            case R.id.radbtn_female:
                gender = "Female";
                break;
            case R.id.radbtn_other:
                gender = "Other";
                break;
        }
        if (errcount == 0) {
            // Hyphens are stripped before saving, so a 15-character value with two hyphens is
            // stored as 13 characters.
            parentActivity.saveFragOneData(fName, lName, nic.replaceAll("\\-", ""), gender);
        }
    }
}
