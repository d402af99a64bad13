/*
 * Shows a list of students as cards in a RecyclerView and lets a supervisor inspect and switch
 * each student on or off. Binding draws the name, school, gender avatar and an inactive overlay.
 * Tapping a card opens a detail dialog that fills the student fields and the father and mother
 * slots from the student's parents list. Activate and deactivate buttons send an asynchronous
 * Retrofit request; on success the adapter updates the model's flag and redraws the list. The
 * father and mother views are fields reassigned each time a detail dialog opens, so getFathers and
 * setSelectedParentDetails always write into the most recently opened dialog.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps the list passed to the constructor by reference, so the setIsActive calls made after a
 * successful activation change the caller's Students objects as well.
 */
public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.MyViewHolder> {

    Context _context;
    List<Students> _lst_students;
    /**
     * alertDialog_det is replaced on every showDetailDialog call, alertDialog_f is set by
     * getFathers, and setSelectedParentDetails dismisses alertDialog_f or alertDialog_m depending
     * on bool_isFather.
     */
    AlertDialog alertDialog_det, alertDialog_f, alertDialog_m;
    /**
     * Server results for the parent pickers; getFathers replaces the fathers list on each
     * successful fetch.
     */
    List<Parents> _lst_parents_fathers, _lst_parents_mothers;

    /**
     * Set only by setSelectedParentDetails; they start null until a parent has been chosen.
     */
    Parents slctdFather = null;
    Parents slctdMother = null;

    /**
     * Not bound at construction: showDetailDialog rebinds these to its newly inflated layout.
     * Before the first dialog they are null, so the father branch of setSelectedParentDetails
     * throws inside its try and shows the "unable to set father" toast.
     */
    private CardView cardvw_father, cardvw_mother;
    private TextView txtvw_error_father_notselected,
            txtvw_error_father_notfound,
            txtvw_fatherName,
            txtvw_fatherContact,
            txtvw_fatherAddress;
    private TextView txtvw_error_mother_notselected,
            txtvw_error_mother_notfound,
            txtvw_motherName,
            txtvw_motherContact,
            txtvw_motherAddress;

    int mem_count = 0;

    /**
     * Selects the branch in setSelectedParentDetails; while it stays false, a selection goes to
     * the mother branch.
     */
    Boolean bool_isFather = false;

    /**
     * Stays null when the context is not a SupervisorDashDrawerActivity, because the constructor
     * swallows the failed cast.
     */
    SupervisorDashDrawerActivity parentAct;

    String TAG = getClass().getSimpleName();

    /**
     * Holds the views of one inflated card_students layout, so binding does not repeat the
     * findViewById lookups for recycled rows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_addr, txtvw_name, txtvw_contact1, txtvw_schlname;
        CardView cardvw;
        ImageView imgvw_avt;
        ImageButton imgbtn_info;
        LinearLayout lnlt_deactive;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardvw = (CardView) itemView.findViewById(R.id.card_view);
            txtvw_name = (TextView) itemView.findViewById(R.id.txtvw_name);
            txtvw_schlname = (TextView) itemView.findViewById(R.id.txtvw_schoolname);
            imgvw_avt = (ImageView) itemView.findViewById(R.id.imgvw_avt);
            imgbtn_info = (ImageButton) itemView.findViewById(R.id.imgbtn_info);
            lnlt_deactive = (LinearLayout) itemView.findViewById(R.id.lnlt_deactive);
        }
    }

    public StudentsAdapter(Context context, List<Students> studentsList) {
        this._context = context;
        this._lst_students = studentsList;
        try {
            // A context of another type throws ClassCastException here, which is caught and leaves
            // parentAct null rather than failing construction.
            parentAct = (SupervisorDashDrawerActivity) context;
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list just shows no cards.
        return _lst_students.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // still passed so the card's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_students, parent, false);
        return new StudentsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Students students = _lst_students.get(position);

        // Run before any text is set, so a recycled holder never keeps the colour or overlay of
        // the student it showed before.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, students.getIsActive());

        // An empty last name gives the first name alone. A null last name makes isEmpty throw; the
        // catch shows the first name alone in that case too.
        try {
            if (students.getLastName().isEmpty()) {
                holder.txtvw_name.setText(
                        students.getFirstName());
            } else {
                holder.txtvw_name.setText(
                        students.getFirstName() + " " + students.getLastName());
            }
        } catch (Exception e) {
            holder.txtvw_name.setText(
                    students.getFirstName());
        }

        // A null school name throws from the first equals call and lands in the catch, so both
        // null and "" show "~".
        try {
            if (students.getSchoolName().equals("") || students.getSchoolName().equals(null)) {
                holder.txtvw_schlname.setText("~");
            } else {
                holder.txtvw_schlname.setText(students.getSchoolName());
            }
        } catch (Exception e) {
            holder.txtvw_schlname.setText("~");
        }

        // Only "female", in any letter case, picks the female avatar; "male", "other" and any
        // other value get the male one. Nothing here catches a null gender.
        if (students.getGender().equalsIgnoreCase("female")) {
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        } else {
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }


        // Forwards card taps to the info button, so both touch targets open the dialog through the
        // same listener.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });

        // Uses the position captured at bind time and reads the student from the list when the
        // click happens, not the object bound earlier.
        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(_lst_students.get(position), position);
            }
        });
    }

    /**
     * Only "1", compared case-insensitively, counts as active; any other value, including null,
     * which equalsIgnoreCase accepts without throwing, gives a grey name and a visible overlay.
     * INVISIBLE hides the overlay but keeps its space in the layout.
     */
    private void setCardIsActive(LinearLayout lnlt, TextView txtvw_name, String isActive) {
        if ("1".equalsIgnoreCase(isActive)) {
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_black));
            lnlt.setVisibility(View.INVISIBLE);
        } else {
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_grey));
            lnlt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on every call from the student's current fields; position is passed
     * through so a later activation updates the matching list entry.
     */
    public void showDetailDialog(final Students students, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View custom_dialabv = View.inflate(_context, R.layout.dial_supervisor_student_dets, null);
        final ImageView imgvw_avt = (ImageView) custom_dialabv.findViewById(R.id.imgvw_avt);
        final ImageView imgvw_father_avt = (ImageView) custom_dialabv.findViewById(R.id.imgvw_father_avt);
        final ImageView imgvw_loader = (ImageView) custom_dialabv.findViewById(R.id.imgvw_loader);

        final ImageButton imgbtn_activate = (ImageButton) custom_dialabv.findViewById(R.id.imgbtn_activate);
        final ImageButton imgbtn_deactivate = (ImageButton) custom_dialabv.findViewById(R.id.imgbtn_deactivate);

        EditText edtxt_fname, edtxt_lname;
        RadioGroup radioGender;
        RadioButton radbtn_male, radbtn_female, radbtn_other;

        edtxt_fname = (EditText) custom_dialabv.findViewById(R.id.edtxt_fname);
        edtxt_lname = (EditText) custom_dialabv.findViewById(R.id.edtxt_lname);
        radioGender = (RadioGroup) custom_dialabv.findViewById(R.id.radgrp_gender);
        radbtn_male = (RadioButton) custom_dialabv.findViewById(R.id.radbtn_male);
        radbtn_female = (RadioButton) custom_dialabv.findViewById(R.id.radbtn_female);
        radbtn_other = (RadioButton) custom_dialabv.findViewById(R.id.radbtn_other);

        // Assigned to fields rather than locals so that setSelectedParentDetails can later update
        // the parent slots of this dialog.
        txtvw_error_father_notselected = (TextView) custom_dialabv.findViewById(R.id.txtvw_father_error_notselected);
        txtvw_error_father_notfound = (TextView) custom_dialabv.findViewById(R.id.txtvw_father_error_notfound);
        txtvw_fatherName = (TextView) custom_dialabv.findViewById(R.id.txtvw_father_name);
        txtvw_fatherContact = (TextView) custom_dialabv.findViewById(R.id.txtvw_father_contact);
        txtvw_fatherAddress = (TextView) custom_dialabv.findViewById(R.id.txtvw_father_address);

        txtvw_error_mother_notselected = (TextView) custom_dialabv.findViewById(R.id.txtvw_mother_err_notselected);
        txtvw_error_mother_notfound = (TextView) custom_dialabv.findViewById(R.id.txtvw_mother_err_notfound);
        txtvw_motherName = (TextView) custom_dialabv.findViewById(R.id.txtvw_mother_name);
        txtvw_motherContact = (TextView) custom_dialabv.findViewById(R.id.txtvw_mother_contact);
        txtvw_motherAddress = (TextView) custom_dialabv.findViewById(R.id.txtvw_mother_address);

        cardvw_father = (CardView) custom_dialabv.findViewById(R.id.cardvw_father);
        cardvw_mother = (CardView) custom_dialabv.findViewById(R.id.cardvw_mother);

        // Only "0" is treated as inactive here and shows the activate button; any other non-null
        // value shows the deactivate button. Because the two are mutually exclusive, exactly one
        // button is visible.
        if (students.getIsActive().equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        } else {
            imgbtn_activate.setVisibility(View.GONE);
            imgbtn_deactivate.setVisibility(View.VISIBLE);
        }

        edtxt_fname.setText(students.getFirstName());
        edtxt_lname.setText(students.getLastName());

        // "other" is shown with the male avatar. For an unrecognised gender no radio button is
        // checked and the avatar stays as the layout defines it.
        if (students.getGender().equalsIgnoreCase("male")) {
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);
            radbtn_male.setChecked(true);
        } else if (students.getGender().equalsIgnoreCase("female")) {
            imgvw_avt.setImageResource(R.drawable.ic_avt_female);
            radbtn_female.setChecked(true);
        } else if (students.getGender().equalsIgnoreCase("other")) {
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);
            radbtn_other.setChecked(true);
        }


        try {
            if (students.getParents().size() > 0) {

                Boolean isFatherExists = false;
                Boolean isMotherExists = false;
                Parents fatherObj = null;
                Parents motherObj = null;

                // Sorts the parents by gender: "male" or "other" goes to the father slot, anything
                // else to the mother slot. With several parents in one slot the last one wins; for
                // [male A, male B] the father card shows B and the mother slot shows "not
                // selected".
                for (int i = 0; i < students.getParents().size(); i++) {
                    if (students.getParents().get(i).getGender().equalsIgnoreCase("male") ||
                            students.getParents().get(i).getGender().equalsIgnoreCase("other")) {
                        isFatherExists = true;
                        fatherObj = students.getParents().get(i);
                    } else {
                        isMotherExists = true;
                        motherObj = students.getParents().get(i);
                    }
                }

                // A found parent shows its card and hides both error labels; a missing one hides
                // the card and shows only the "not selected" label.
                if (isFatherExists) {
                    cardvw_father.setVisibility(View.VISIBLE);
                    txtvw_error_father_notfound.setVisibility(View.GONE);
                    txtvw_error_father_notselected.setVisibility(View.GONE);

                    try {
                        if (fatherObj.getLastName().isEmpty()) {
                            txtvw_fatherName.setText(
                                    fatherObj.getFirstName());
                        } else {
                            txtvw_fatherName.setText(
                                    fatherObj.getFirstName() + " " + fatherObj.getLastName());
                        }
                    } catch (Exception e) {
                        txtvw_fatherName.setText(
                                fatherObj.getFirstName());
                    }
                    // An empty or null second contact shows the first contact alone; otherwise
                    // both are joined, as "c1, c2".
                    try {
                        if (fatherObj.getContact2().isEmpty()) {
                            txtvw_fatherContact.setText(
                                    fatherObj.getContact1());
                        } else {
                            txtvw_fatherContact.setText(
                                    fatherObj.getContact1() + ", " + fatherObj.getContact2());
                        }
                    } catch (Exception e) {
                        txtvw_fatherContact.setText(
                                fatherObj.getContact1());
                    }
                    txtvw_fatherAddress.setText(fatherObj.getAddress());
                } else {
                    cardvw_father.setVisibility(View.GONE);
                    txtvw_error_father_notfound.setVisibility(View.GONE);
                    txtvw_error_father_notselected.setVisibility(View.VISIBLE);
                }

                // Mirrors the father handling for the mother slot.
                if (isMotherExists) {
                    cardvw_mother.setVisibility(View.VISIBLE);
                    txtvw_error_mother_notfound.setVisibility(View.GONE);
                    txtvw_error_mother_notselected.setVisibility(View.GONE);

                    try {
                        if (motherObj.getLastName().isEmpty()) {
                            txtvw_motherName.setText(
                                    motherObj.getFirstName());
                        } else {
                            txtvw_motherName.setText(
                                    motherObj.getFirstName() + " " + motherObj.getLastName());
                        }
                    } catch (Exception e) {
                        txtvw_motherName.setText(
                                motherObj.getFirstName());
                    }
                    try {
                        if (motherObj.getContact2().isEmpty()) {
                            txtvw_motherContact.setText(
                                    motherObj.getContact1());
                        } else {
                            txtvw_motherContact.setText(
                                    motherObj.getContact1() + ", " + motherObj.getContact2());
                        }
                    } catch (Exception e) {
                        txtvw_motherContact.setText(
                                motherObj.getContact1());
                    }
                    txtvw_motherAddress.setText(motherObj.getAddress());
                } else {
                    cardvw_mother.setVisibility(View.GONE);
                    txtvw_error_mother_notfound.setVisibility(View.GONE);
                    txtvw_error_mother_notselected.setVisibility(View.VISIBLE);
                }

            } else {
                // Reached when the student has an empty parents list; both slots show "not
                // selected".
                cardvw_father.setVisibility(View.GONE);
                txtvw_error_father_notfound.setVisibility(View.GONE);
                txtvw_error_father_notselected.setVisibility(View.VISIBLE);

                cardvw_mother.setVisibility(View.GONE);
                txtvw_error_mother_notfound.setVisibility(View.GONE);
                txtvw_error_mother_notselected.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            Log.e(TAG, "showDetailDialog: parent setting error:: " + e.toString());

            cardvw_father.setVisibility(View.GONE);
            txtvw_error_father_notfound.setVisibility(View.GONE);
            txtvw_error_father_notselected.setVisibility(View.VISIBLE);

            cardvw_mother.setVisibility(View.GONE);
            txtvw_error_mother_notfound.setVisibility(View.GONE);
            txtvw_error_mother_notselected.setVisibility(View.VISIBLE);
        }

        // The two buttons differ only in the flag sent: "1" to activate and "0" to deactivate.
        // Both reuse the dialog's buttons and loader so the result can be shown in place.
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStudentActivation(students.getStudentId(), "1",
                        imgbtn_activate, imgbtn_deactivate, imgvw_loader, position);
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStudentActivation(students.getStudentId(), "0",
                        imgbtn_activate, imgbtn_deactivate, imgvw_loader, position);
            }
        });

        builder.setView(custom_dialabv);

        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Each call overwrites the field, so the field refers only to the most recently shown
        // detail dialog.
        alertDialog_det = builder.create();
        alertDialog_det.show();
    }

    /**
     * Sends acttyp ("1" or "0") for studentId. On a server success of "1" it swaps the visible
     * button, stores the flag in the list entry at position and redraws the cards. Any other
     * outcome only shows a toast, and every outcome stops the loader animation.
     */
    private void updateStudentActivation(final String studentId, final String acttyp,
                                         final ImageButton imgbtn_activate,
                                         final ImageButton imgbtn_deactivate,
                                         final ImageView imgvw_loader, final int position) {

        // Checks connectivity first; when offline no request is made and ConnectivityCheck shows
        // its own notice.
        ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
        Boolean isInternet = connectivityCheck.isConnected();

        if (isInternet) {

            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(animation);
            imgvw_loader.setVisibility(View.INVISIBLE);


            Retrofit retrofit = RetrofitApiClient.getClient();

            RetrofitApiInterface api = retrofit.create(RetrofitApiInterface.class);

            Call<Students> call = api.upd_studentActivation(studentId, acttyp);

            // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so
            // they can touch views and show toasts directly.
            call.enqueue(new Callback<Students>() {
                @Override
                public void onResponse(Call<Students> call, Response<Students> response) {

                    // A missing body, for example on a non-2xx response, is routed through
                    // onFailure so the failure toast and loader reset happen in one place.
                    if (response.body() == null) {
                        onFailure(call, new Exception("activation response code " + response.code()));
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: admin activation success:: " + success);
                    Log.e(TAG, "onResponse: admin activation msg:: " + msg);

                    if (success.equalsIgnoreCase("1")) {

                        // Swaps the buttons so the dialog now offers the opposite action, matching
                        // the new state.
                        if (acttyp.equalsIgnoreCase("1")) {
                            imgbtn_activate.setVisibility(View.GONE);
                            imgbtn_deactivate.setVisibility(View.VISIBLE);
                            Toast.makeText(_context, "Student Activated Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            imgbtn_activate.setVisibility(View.VISIBLE);
                            imgbtn_deactivate.setVisibility(View.GONE);
                            Toast.makeText(_context, "Student De-Activated Successfully", Toast.LENGTH_SHORT).show();
                        }

                        // Updates the model before notifyDataSetChanged so that rebinding redraws
                        // the card through setCardIsActive with the new flag.
                        _lst_students.get(position).setIsActive(acttyp);

                        notifyDataSetChanged();

                    } else {
                        if (acttyp.equalsIgnoreCase("1")) {
                            Toast.makeText(_context, "Unable to Activate Student", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, "Unable to De-Activate Student", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs after both the success and the rejection branches so the loader never
                    // keeps spinning after a reply.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }

                // Also used directly by onResponse for an empty body, so t may be that synthetic
                // exception carrying the HTTP code rather than a network error.
                @Override
                public void onFailure(Call<Students> call, Throwable t) {
                    Log.e(TAG, "onFailure: admin activation:: " + t.toString());
                    if (acttyp.equalsIgnoreCase("1")) {
                        Toast.makeText(_context, "Failed to Activate Student", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Failed to De-Activate Student", Toast.LENGTH_SHORT).show();
                    }

                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Fetches the active fathers for the logged-in supervisor and shows them in a one-column
     * picker dialog. The user id comes from the session preferences and defaults to "0" when none
     * is stored.
     */
    private void getFathers() {
        ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);

        Boolean isInternet = connectivityCheck.isConnected();

        if (isInternet) {
            final ProgressDialog progressDialog = new ProgressDialog(_context);

            progressDialog.setMessage("processing. please wait.");

            SharedPreferences sharedPref = _context.getSharedPreferences(
                    _context.getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            String userid = sharedPref.getString(_context.getResources().getString(R.string.TAG_USER_ID), "0");

            Retrofit retrofit = RetrofitApiClient.getClient();

            RetrofitApiInterface api = retrofit.create(RetrofitApiInterface.class);

            Call<Parents> call;

            call = api.slct_fathersActiveForSupervisor(userid);

            call.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {
                    // A null body is treated as success "0", so it falls through to the "No
                    // parents found" toast instead of throwing.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String msg = response.body() != null ? response.body().getMessage() : "";

                    if (success.equals("1")) {

                        // Stored in the field so the picker adapter and any later selection work
                        // on the same list.
                        _lst_parents_fathers = response.body().getParents();

                        if (_lst_parents_fathers.size() > 0) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                            builder.setTitle("Select Father");

                            RecyclerView recyclerView = new RecyclerView(_context);
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            // A one-column grid with a 2dp spaced decoration makes a vertical list
                            // with equal gaps around each row.
                            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(_context, 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            /*initiate adapter*/
                            ParentsSlctvAdapter parentsAdapter = new ParentsSlctvAdapter(_context, _lst_parents_fathers);
                            recyclerView.setAdapter(parentsAdapter);

                            builder.setView(recyclerView);
                            // Kept in a field so setSelectedParentDetails can dismiss the picker
                            // once a parent is chosen.
                            alertDialog_f = builder.create();
                            alertDialog_f.show();
                        } else {
                            // An empty list, a rejected request, a failure and an offline device
                            // all end in this same message.
                            Toast.makeText(_context, "No parents found. try later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(_context, "No parents found. try later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    Log.e(TAG, "onFailure: parent fethc:: " + t.toString());
                    Toast.makeText(_context, "No parents found. try later", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            new ConnectivityCheck(_context).notifyconnection();
            Toast.makeText(_context, "No parents found. try later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With bool_isFather set, closes the father picker, records the choice and fills the father
     * card of the current detail dialog; otherwise it closes the mother picker and only records
     * slctdMother.
     */
    public void setSelectedParentDetails(Parents parentDets) {
        if (bool_isFather) {

            // Wrapped in try because alertDialog_f is null when no picker was ever shown; the
            // failure is logged and selection continues.
            try {
                alertDialog_f.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "setSelectedPackageDetails: dismiss error:: " + e.toString());
            }

            try {
                txtvw_error_father_notfound.setVisibility(View.GONE);
                txtvw_error_father_notselected.setVisibility(View.GONE);
                cardvw_father.setVisibility(View.VISIBLE);

                slctdFather = parentDets;

                // Unlike showDetailDialog, this joins the name and contact parts without empty
                // checks; string concatenation turns a null part into the text "null".
                txtvw_fatherName.setText(
                        parentDets.getFirstName() + " " + parentDets.getLastName());
                txtvw_fatherContact.setText(
                        parentDets.getContact1() + ", " + parentDets.getContact2());
                txtvw_fatherAddress.setText(parentDets.getAddress());
            } catch (Exception e) {
                Toast.makeText(_context, "unable to set father", Toast.LENGTH_SHORT).show();
            }

        } else {

            try {
                alertDialog_m.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "setSelectedPackageDetails: dismiss error:: " + e.toString());
            }

            slctdMother = parentDets;
        }
    }

    /**
     * Adds even spacing around grid items so that the gap between neighbouring columns equals the
     * edge gap. With spanCount 3, spacing 12 and edges on, columns 0, 1 and 2 get left/right 12/4,
     * 8/8 and 4/12, so every inner gap sums to 12.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the item's adapter position modulo the span count; with the single
            // span used here every item is in column 0, with left and right both equal to spacing
            // when edges are included.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every row gets a bottom offset, so the
                // vertical gaps are spacing at the top, between rows and at the bottom.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0 and the inner gaps still sum to spacing;
                // only rows after the first get a top offset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts density-independent pixels with the display metrics and rounds to whole pixels; 2dp
     * on a 3.0-density screen gives 6px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
