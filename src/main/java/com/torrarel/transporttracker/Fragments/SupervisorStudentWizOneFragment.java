/*
 * Runs the first page of the student-creation wizard. It collects a required first name, an
 * optional last name and a gender from a radio group. Next validates these and hands them to the
 * host activity's saveFragOneData. Reset clears the name fields after a confirmation, and the
 * keyboard's Go action on the last-name field acts like pressing Next.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.R;

public class SupervisorStudentWizOneFragment extends Fragment {

    String TAG = this.getClass().getSimpleName();

    Activity act;
    EditText edtxt_fname, edtxt_lname;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    Button btn_next, btn_reset;
    SupervisorStudentCreateWizActivity parentActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = getActivity();
        try {
            // If the host is another activity, the cast failure is only logged, leaving
            // parentActivity null; saveFragOneData is called through it.
            parentActivity = (SupervisorStudentCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }
        View view = inflater.inflate(R.layout.fragment_supervisor_student_wiz_one, container, false);
        edtxt_fname = view.findViewById(R.id.edtxt_fname);
        edtxt_lname = view.findViewById(R.id.edtxt_lname);
        radgrp_gender = view.findViewById(R.id.radgrp_gender);
        radbtn_male = view.findViewById(R.id.radbtn_male);
        radbtn_female = view.findViewById(R.id.radbtn_female);
        radbtn_other = view.findViewById(R.id.radbtn_other);
        btn_next = view.findViewById(R.id.btn_next);
        btn_reset = view.findViewById(R.id.btn_reset);

        edtxt_lname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action on this field, but only Go triggers
                // Next.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btn_next.performClick();
                }
                return true;
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetail(edtxt_fname.getText().toString(), edtxt_lname.getText().toString());
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });

        return view;
    }

    /**
     * Only the two name fields count toward "already reset"; the gender selection is not checked.
     */
    private void showResetDataDialog() {
        if (edtxt_fname.getText().toString().isEmpty() &&
                edtxt_lname.getText().toString().isEmpty()) {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(getResources().getString(R.string.str_reset));
            builder.setMessage(getResources().getString(R.string.dial_msg_reset));
            builder.setPositiveButton(
                    getResources().getString(R.string.str_reset),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            resetData();
                        }
                    }
            );
            builder.setNegativeButton(
                    getResources().getString(R.string.str_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Clears the names and their errors; the checked gender radio button is left as it was.
     */
    private void resetData() {
        edtxt_fname.setText("");
        edtxt_lname.setText("");
        edtxt_fname.setError(null);
        edtxt_lname.setError(null);
    }

    /**
     * Hides the keyboard, then requires a first name, while an empty last name becomes the literal
     * string "null". Example: ("Ann", "", Female checked) saves ("Ann", "null", "Female"), while
     * an empty first name sets an error and saves nothing.
     */
    private void checkDetail(String fname, String lname) {

        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int errCount = 0;

        try {
            if (fname.isEmpty()) {
                errCount++;
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            }
        } catch (Exception e) {
            errCount++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
        }
        try {
            lname = lname.isEmpty() ? "null" : lname;
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: lname error:: " + e.toString());
            lname = "null";
        }
        // "Male" is both the male choice and the fallback when no radio button is checked, since
        // getCheckedRadioButtonId then matches no case.
        String gender = "Male";
        switch (radgrp_gender.getCheckedRadioButtonId()) {
            case R.id.radbtn_male:
                break;
            case R.id.radbtn_female:
                gender = "Female";
                break;
            case R.id.radbtn_other:
                gender = "Other";
                break;
        }

        // Saving happens only when the first name passed the check.
        if (errCount == 0) {
            parentActivity.saveFragOneData(fname, lname, gender);
        }
    }

}
