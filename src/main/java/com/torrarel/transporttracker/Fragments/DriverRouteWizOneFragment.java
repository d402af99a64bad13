/*
 * First step of a route-creation wizard: it collects a route title plus start and end times on the
 * current day, then hands them to the hosting DriverRouteCreateWizActivity. Two TimePickerDialogs
 * store the picked hour and minute in fields. From these they build a "yyyy-MM-dd HH:mm:00" value
 * for submission and a 12-hour label for the button. The string "0" marks a time not yet picked,
 * and the Next button runs checkDetail, which forwards the data only when the title is non-empty
 * and both times are set. Reset asks for confirmation, then restores those sentinels and re-seeds
 * the pickers with the current time.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.DriverRouteCreateWizActivity;
import com.torrarel.transporttracker.R;

import java.util.Calendar;

public class DriverRouteWizOneFragment extends Fragment {

    Activity act;
    String TAG = this.getClass().getSimpleName();
    EditText edtxt_title;
    Button btn_stime, btn_etime, btn_next, btn_reset;
    DriverRouteCreateWizActivity parentActivity;
    /**
     * Date prefix and the submitted start/end values; "0" is the not-picked sentinel that
     * checkDetail tests for.
     */
    String _date_crnt = "0", slctdStartTime = "0", slctdEndTime = "0";
    /**
     * 12-hour labels shown on the time buttons, and their a.m./p.m. suffixes.
     */
    String str_stime = "0", str_etime = "0",
            meridiem_start = "a.m.", meridiem_end = "a.m.";
    /**
     * Current date and time parts read in onCreateView, plus the last chosen hour (0-23) and
     * minute for each picker, used as that picker's initial value.
     */
    int _dd = 0, _mm = 0, _yy = 0, _hh = 0, _min = 0, hh_start = 0, min_start = 0, hh_end = 0, min_end = 0;

    public DriverRouteWizOneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        try {
            // If the host is a different activity, the cast exception is caught and logged instead
            // of stopping view creation.
            parentActivity = (DriverRouteCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }
        View rootView = inflater.inflate(R.layout.fragment_driver_route_wiz_one, container, false);

        edtxt_title = (EditText) rootView.findViewById(R.id.edtxt_title);
        btn_stime = (Button) rootView.findViewById(R.id.btn_stime);
        btn_etime = (Button) rootView.findViewById(R.id.btn_etime);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        btn_reset = (Button) rootView.findViewById(R.id.btn_reset);

        Calendar calendar = Calendar.getInstance();
        _dd = calendar.get(Calendar.DATE);
        _mm = calendar.get(Calendar.MONTH);
        _yy = calendar.get(Calendar.YEAR);
        _hh = calendar.get(Calendar.HOUR_OF_DAY);
        _min = calendar.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based
        _date_crnt = _yy + "-" + String.format("%02d", _mm + 1) + "-" + String.format("%02d", _dd);

        hh_start = _hh;
        min_start = _min;
        btn_stime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens at the last chosen start time, initially the current time; false selects
                // 12-hour mode.
                TimePickerDialog horaDialog = new TimePickerDialog(
                        act, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        try {
                            hh_start = hourOfDay;
                            min_start = minute;
                            // For example, picking 9:05 gives the date followed by " 09:05:00";
                            // seconds are always 00.
                            slctdStartTime = _date_crnt + " " + String.format("%02d", hh_start) + ":" +
                                    String.format("%02d", min_start) + ":00";
                            // Hours 12-23 are labelled p.m. and hours 0-11 a.m.
                            if (hh_start > 11) {
                                meridiem_start = "p.m.";
                            } else {
                                meridiem_start = "a.m.";
                            }

                            Calendar stim_cal = Calendar.getInstance();
                            // Only HOUR (0-11) is read back, so the fixed date has no effect. HOUR
                            // is 0 for both midnight and noon, hence the explicit "12": hour 0
                            // minute 5 gives "12:05 a.m.", hour 12 gives "12:00 p.m." and hour 13
                            // minute 30 gives "01:30 p.m.".
                            stim_cal.set(2020, 1, 1, hh_start, min_start);
                            if (stim_cal.get(Calendar.HOUR) == 0) {
                                str_stime = "12:" + String.format("%02d", min_start) + " " + meridiem_start;
                            } else {
                                str_stime = String.format("%02d", stim_cal.get(Calendar.HOUR)) + ":" +
                                        String.format("%02d", min_start) + " " + meridiem_start;
                            }

                            btn_stime.setText(str_stime);

                        } catch (Exception e) {
                            Toast.makeText(act, "nothing selected", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, hh_start, min_start, false);

                horaDialog.show();

            }
        });


        hh_end = _hh;
        min_end = _min;
        btn_etime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimePickerDialog horaDialog = new TimePickerDialog(
                        act, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        try {
                            // Same conversion as the start picker, writing the end-time fields and
                            // label.
                            hh_end = hourOfDay;
                            min_end = minute;
                            slctdEndTime = _date_crnt + " " + String.format("%02d", hh_end) + ":" +
                                    String.format("%02d", min_end) + ":00";
                            if (hh_end > 11) {
                                meridiem_end = "p.m.";
                            } else {
                                meridiem_end = "a.m.";
                            }

                            Calendar stim_cal = Calendar.getInstance();
                            stim_cal.set(2020, 1, 1, hh_end, min_end);
                            if (stim_cal.get(Calendar.HOUR) == 0) {
                                str_etime = "12:" + String.format("%02d", min_end) + " " + meridiem_end;
                            } else {
                                str_etime = String.format("%02d", stim_cal.get(Calendar.HOUR)) + ":" +
                                        String.format("%02d", min_end) + " " + meridiem_end;
                            }

                            btn_etime.setText(str_etime);

                        } catch (Exception e) {
                            Toast.makeText(act, "nothing selected", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, hh_end, min_end, false);

                horaDialog.show();

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current field values; checkDetail decides whether the wizard moves
                // on.
                checkDetail(edtxt_title.getText().toString(), slctdStartTime, slctdEndTime);
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDataDialog();
            }
        });

        return rootView;
    }

    private void showResetDataDialog() {

        // build alert for reset confirmation
        AlertDialog.Builder restBuild = new AlertDialog.Builder(act);
        restBuild.setTitle(getResources().getString(R.string.str_reset));
        restBuild.setMessage(getResources().getString(R.string.dial_msg_reset));
        // Data is cleared only when the positive button is pressed; Cancel just closes the dialog
        // and leaves every field as it was.
        restBuild.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resetData();
            }
        });
        restBuild.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog resetDialog = restBuild.create();
        resetDialog.show();

    }

    private void resetData() {

        edtxt_title.setText("");
        // Restoring the "0" sentinels makes checkDetail treat both times as not picked again.
        slctdStartTime = "0";
        slctdEndTime = "0";
        str_stime = "0";
        str_etime = "0";
        meridiem_start = "a.m.";
        meridiem_end = "a.m.";

        // Re-seeds both pickers with the current time; _date_crnt keeps the date computed in
        // onCreateView.
        Calendar stim_cal = Calendar.getInstance();
        _hh = stim_cal.get(Calendar.HOUR_OF_DAY);
        _min = stim_cal.get(Calendar.MINUTE);

        hh_start = _hh;
        min_start = _min;
        hh_end = _hh;
        min_end = _min;

        // Button labels go back to the prompt text in place of the 12-hour labels.
        btn_stime.setText(getResources().getString(R.string.str_selectTime));
        btn_etime.setText(getResources().getString(R.string.str_selectTime));

    }

    private void checkDetail(String title, String start, String end) {

        // Every check runs and adds to this count, so each missing field gets its own error or
        // toast from a single tap.
        int countErr = 0;

        // hiding keybrd if open
        InputMethodManager inputManager = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so the field error and toasts are not covered by it.
        inputManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // done: hiding keybrd

        try {
            // Only an empty title is rejected; a title of spaces passes this test.
            if (title.isEmpty()) {
                countErr += 1;
                edtxt_title.setError(
                        getResources().getString(R.string.err_nullval));
            }
        } catch (Exception e) {
            countErr += 1;
            Log.e(TAG, "checkDetail: title error:: " + e.toString());
            edtxt_title.setError(
                    getResources().getString(R.string.err_nullval));
        }

        try {
            if (slctdStartTime.equalsIgnoreCase("0")) {
                countErr += 1;
                Toast.makeText(act, "please select Starting Time", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            countErr += 1;
            Log.e(TAG, "checkDetail: start time error:: " + e.toString());
            Toast.makeText(act, "please select Starting Time", Toast.LENGTH_SHORT).show();
        }

        try {
            if (slctdEndTime.equalsIgnoreCase("0")) {
                countErr += 1;
                Toast.makeText(act, "please select Ending Time", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            countErr += 1;
            Log.e(TAG, "checkDetail: end time error:: " + e.toString());
            Toast.makeText(act, "please select Ending Time", Toast.LENGTH_SHORT).show();
        }

        // Only with no errors does the parent receive the title and the two "yyyy-MM-dd HH:mm:00"
        // strings.
        if (countErr == 0) {
            parentActivity.saveFragOneData(title, start, end);
        }
    }
}
