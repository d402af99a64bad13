/*
 * Shows license packages as cards in a RecyclerView and lets a user edit each package, or switch
 * it on or off, through dialogs that call a Retrofit API. onBindViewHolder fills a card from the
 * LicPackages at its position, and the card or its info button opens showDetailDialog, an editor
 * bound to that package. Leaving the editor, by its close button or by any dismissal, goes through
 * checkDataSaveRequired. That method either closes the editor or asks through
 * showSaveDataChangeDialog whether to run updatePackage. The shared flag bool_saveAsked stops the
 * dismiss listener from repeating a check that has already run, and a successful server reply
 * writes the new values back into the adapter's list and redraws the cards.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SAdminDashDrawerActivity;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list passed to the constructor is stored as given, so the update callbacks below change the
 * caller's LicPackages objects in place.
 */
public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.MyViewHolder> {
    Context _context;
    List<LicPackages> _lst_vals;
    /**
     * Simple class name, used as the log tag for every Log.e call in this adapter.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Set only when the context is a SAdminDashDrawerActivity, otherwise it stays null because the
     * constructor swallows the failed cast.
     */
    SAdminDashDrawerActivity parentAct;
    int mem_count = 0;
    AlertDialog alertDial;
    /**
     * Adapter-wide flag, reset for each editor. It becomes true once the save check has run, so
     * the editor's dismiss listener does not start the check again after a dismiss made by the
     * code itself.
     */
    Boolean bool_saveAsked = false;


    /**
     * The context is used for every dialog, toast and progress dialog below, so it needs to be an
     * activity context that can show dialogs.
     */
    public PackagesAdapter(Context context, List<LicPackages> _list_vals) {
        this._context = context;
        this._lst_vals = _list_vals;
        // A context of any other type throws ClassCastException here. The empty catch keeps the
        // adapter usable and leaves parentAct null.
        try {
            parentAct = (SAdminDashDrawerActivity) _context;
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the list size on each call, so changes to the list only appear after a
        // notify call, such as the notifyDataSetChanged calls in the update callbacks.
        return _lst_vals.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the card gets the RecyclerView's layout
        // params while the RecyclerView itself attaches the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_packages, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        LicPackages modelCurrent = _lst_vals.get(position);
        modelCurrent.getTabColor();

        holder.txtvw_name.setText(modelCurrent.getTitle());
        // Duration is stored as text and shown with a suffix, so "30" displays as "30 days".
        holder.txtvw_duration.setText(modelCurrent.getDuration() + " days");
        holder.txtvw_cost.setText("$" + modelCurrent.getCost());
        // Counts are stored as strings and parsed to Integer so that %02d can pad them: "5" shows
        // as "05", "12" stays "12", and "150" stays "150". Text that is not a decimal integer
        // throws NumberFormatException while the card is bound.
        holder.txtvw_count_school.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxSchools())));
        holder.txtvw_count_super.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxSupervisor())));
        holder.txtvw_count_vehicle.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxVehicles())));
        holder.txtvw_count_driver.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxDrivers())));
        holder.txtvw_count_parent.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxParents())));
        holder.txtvw_count_std.setText(String.format("%02d", Integer.valueOf(modelCurrent.getMaxStudents())));

        // Only an isActive value of "0" (or the same text in any case) counts as inactive and gets
        // the red header. Any other value, including "1", gets the black header.
        if (modelCurrent.getIsActive().equalsIgnoreCase("0"))
            holder.lnlt_head.setBackgroundResource(R.drawable.bg_grad_red);
        else
            holder.lnlt_head.setBackgroundResource(R.drawable.bg_grad_black);


        // A tap anywhere on the card is forwarded to the info button, so both open the same
        // editor.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });
        // The list is read again at click time, using the position captured when the card was
        // bound.
        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(_lst_vals.get(position), position);
            }
        });


    }

    /**
     * Builds and shows the editor for one package. Edits are never written into the packages
     * object directly. On leaving, the field texts are copied into a new LicPackages, and only
     * updatePackage writes them into the list, after the server accepts them.
     */
    public void showDetailDialog(final LicPackages packages, final int position) {
        // This must be reset because the flag is shared across editors and may still be true from
        // the last one. Without the reset, dismissing this editor would skip the unsaved-changes
        // check.
        bool_saveAsked = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View dialogView = View.inflate(_context, R.layout.dial_sadmin_package_dets, null);
        final EditText edtxt_title = dialogView.findViewById(R.id.edtxt_packageTitle);
        final EditText edtxt_duration = dialogView.findViewById(R.id.edtxt_duration);
        final EditText edtxt_cost = dialogView.findViewById(R.id.edtxt_cost);
        final EditText edtxt_maxSchool = dialogView.findViewById(R.id.edtxt_maxSchool);
        final EditText edtxt_maxSupervisor = dialogView.findViewById(R.id.edtxt_maxSupervisor);
        final EditText edtxt_maxVehicle = dialogView.findViewById(R.id.edtxt_maxVehicles);
        final EditText edtxt_maxDriver = dialogView.findViewById(R.id.edtxt_maxDrivers);
        final EditText edtxt_maxParent = dialogView.findViewById(R.id.edtxt_maxParents);
        final EditText edtxt_maxStudent = dialogView.findViewById(R.id.edtxt_maxStudents);
        ImageButton btnDuration_down = dialogView.findViewById(R.id.imgbtn_down_duration);
        ImageButton btnCost_down = dialogView.findViewById(R.id.imgbtn_down_cost);
        ImageButton btnSchool_down = dialogView.findViewById(R.id.imgbtn_down_school);
        ImageButton btnSuper_down = dialogView.findViewById(R.id.imgbtn_down_supervisor);
        ImageButton btnVehicle_down = dialogView.findViewById(R.id.imgbtn_down_vehicle);
        ImageButton btnDriver_down = dialogView.findViewById(R.id.imgbtn_down_driver);
        ImageButton btnParent_down = dialogView.findViewById(R.id.imgbtn_down_parent);
        ImageButton btnStd_down = dialogView.findViewById(R.id.imgbtn_down_student);
        ImageButton btnDuration_up = dialogView.findViewById(R.id.imgbtn_up_duration);
        ImageButton btnCost_up = dialogView.findViewById(R.id.imgbtn_up_cost);
        ImageButton btnSchool_up = dialogView.findViewById(R.id.imgbtn_up_school);
        ImageButton btnSuper_up = dialogView.findViewById(R.id.imgbtn_up_supervisor);
        ImageButton btnVehicle_up = dialogView.findViewById(R.id.imgbtn_up_vehicle);
        ImageButton btnDriver_up = dialogView.findViewById(R.id.imgbtn_up_driver);
        ImageButton btnParent_up = dialogView.findViewById(R.id.imgbtn_up_parent);
        ImageButton btnStd_up = dialogView.findViewById(R.id.imgbtn_up_student);


        final ImageButton imgbtn_activate = dialogView.findViewById(R.id.imgbtn_activate);
        final ImageButton imgbtn_deactivate = dialogView.findViewById(R.id.imgbtn_deactivate);


        // The fields are filled before the text watchers below are added, so a stored "0" is shown
        // as is and is not replaced by "1" until the field is edited.
        edtxt_title.setText(packages.getTitle());
        edtxt_duration.setText(packages.getDuration());
        edtxt_cost.setText(packages.getCost());
        edtxt_maxSchool.setText(packages.getMaxSchools());
        edtxt_maxSupervisor.setText(packages.getMaxSupervisor());
        edtxt_maxVehicle.setText(packages.getMaxVehicles());
        edtxt_maxDriver.setText(packages.getMaxDrivers());
        edtxt_maxParent.setText(packages.getMaxParents());
        edtxt_maxStudent.setText(packages.getMaxStudents());

        // Only the button that changes the current state is shown: an inactive package offers
        // activate, an active one offers deactivate.
        if (packages.getIsActive().equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        } else {
            imgbtn_activate.setVisibility(View.GONE);
            imgbtn_deactivate.setVisibility(View.VISIBLE);
        }
        // The try covers only the registration. The watcher's own code runs later, on text
        // changes, so exceptions from it are not caught here. Whenever the text becomes empty or
        // exactly "0", the watcher sets "1". That setText fires the watcher once more, and "1"
        // passes the check, so the loop ends there. Example: deleting the only digit of "5" leaves
        // "", which immediately becomes "1". Text such as "00" or "05" is left as typed.
        try {
            edtxt_duration.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_duration.getText().toString().equalsIgnoreCase("0") || edtxt_duration.getText().toString().isEmpty()) {
                        edtxt_duration.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_duration.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        // Cost gets the same floor of 1 for empty or "0" input.
        try {
            edtxt_cost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_cost.getText().toString().equalsIgnoreCase("0") || edtxt_cost.getText().toString().isEmpty()) {
                        edtxt_cost.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_cost.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        // Each of the six capacity fields repeats the same watcher, so no limit stays empty or at
        // "0" after an edit.
        try {
            edtxt_maxSchool.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxSchool.getText().toString().equalsIgnoreCase("0") || edtxt_maxSchool.getText().toString().isEmpty()) {
                        edtxt_maxSchool.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxSchool.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        try {
            edtxt_maxSupervisor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxSupervisor.getText().toString().equalsIgnoreCase("0") || edtxt_maxSupervisor.getText().toString().isEmpty()) {
                        edtxt_maxSupervisor.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxSupervisor.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        try {
            edtxt_maxVehicle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxVehicle.getText().toString().equalsIgnoreCase("0") || edtxt_maxVehicle.getText().toString().isEmpty()) {
                        edtxt_maxVehicle.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxVehicle.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        try {
            edtxt_maxDriver.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxDriver.getText().toString().equalsIgnoreCase("0") || edtxt_maxDriver.getText().toString().isEmpty()) {
                        edtxt_maxDriver.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxDriver.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        try {
            edtxt_maxParent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxParent.getText().toString().equalsIgnoreCase("0") || edtxt_maxParent.getText().toString().isEmpty()) {
                        edtxt_maxParent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxParent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }
        try {
            edtxt_maxStudent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (edtxt_maxStudent.getText().toString().equalsIgnoreCase("0") || edtxt_maxStudent.getText().toString().isEmpty()) {
                        edtxt_maxStudent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            edtxt_maxStudent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        // A down button decrements only while the parsed value is above 0. Together with the
        // watcher, the lowest reachable value is 1. Trace: 2 becomes 1, then pressing again writes
        // "0", which the watcher replaces with "1".
        btnDuration_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_duration.getText().toString()) > 0) {
                    edtxt_duration.setText("" + (Integer.valueOf(edtxt_duration.getText().toString()) - 1));
                }
            }
        });
        // Cost steps down by one per press, with the same effective floor of 1 as duration.
        btnCost_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_cost.getText().toString()) > 0) {
                    edtxt_cost.setText("" + (Integer.valueOf(edtxt_cost.getText().toString()) - 1));
                }
            }
        });
        // The capacity down buttons below follow the same rule: each step is minus one, and "0" is
        // turned back into "1".
        btnSchool_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxSchool.getText().toString()) > 0) {
                    edtxt_maxSchool.setText("" + (Integer.valueOf(edtxt_maxSchool.getText().toString()) - 1));
                }
            }
        });
        btnSuper_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) > 0) {
                    edtxt_maxSupervisor.setText("" + (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) - 1));
                }
            }
        });
        btnVehicle_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxVehicle.getText().toString()) > 0) {
                    edtxt_maxVehicle.setText("" + (Integer.valueOf(edtxt_maxVehicle.getText().toString()) - 1));
                }
            }
        });
        btnDriver_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxDriver.getText().toString()) > 0) {
                    edtxt_maxDriver.setText("" + (Integer.valueOf(edtxt_maxDriver.getText().toString()) - 1));
                }
            }
        });
        btnParent_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxParent.getText().toString()) > 0) {
                    edtxt_maxParent.setText("" + (Integer.valueOf(edtxt_maxParent.getText().toString()) - 1));
                }
            }
        });
        btnStd_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxStudent.getText().toString()) > 0) {
                    edtxt_maxStudent.setText("" + (Integer.valueOf(edtxt_maxStudent.getText().toString()) - 1));
                }
            }
        });
        // Increments happen only while the value is below 1825, so 1824 goes to 1825 and further
        // presses do nothing. Typed values are not capped by this check.
        btnDuration_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_duration.getText().toString()) < 1825) {
                    edtxt_duration.setText("" + (Integer.valueOf(edtxt_duration.getText().toString()) + 1));
                }
            }
        });
        // Cost steps up only while below 999, so the largest value these presses reach is 999.
        btnCost_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_cost.getText().toString()) < 999) {
                    edtxt_cost.setText("" + (Integer.valueOf(edtxt_cost.getText().toString()) + 1));
                }
            }
        });
        // Each capacity steps up only while below 99. A typed value such as 150 is kept: up then
        // does nothing because 150 is not below 99, while down gives 149.
        btnSchool_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxSchool.getText().toString()) < 99) {
                    edtxt_maxSchool.setText("" + (Integer.valueOf(edtxt_maxSchool.getText().toString()) + 1));
                }
            }
        });
        btnSuper_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) < 99) {
                    edtxt_maxSupervisor.setText("" + (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) + 1));
                }
            }
        });
        btnVehicle_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxVehicle.getText().toString()) < 99) {
                    edtxt_maxVehicle.setText("" + (Integer.valueOf(edtxt_maxVehicle.getText().toString()) + 1));
                }
            }
        });
        btnDriver_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxDriver.getText().toString()) < 99) {
                    edtxt_maxDriver.setText("" + (Integer.valueOf(edtxt_maxDriver.getText().toString()) + 1));
                }
            }
        });
        btnParent_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxParent.getText().toString()) < 99) {
                    edtxt_maxParent.setText("" + (Integer.valueOf(edtxt_maxParent.getText().toString()) + 1));
                }
            }
        });
        btnStd_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxStudent.getText().toString()) < 99) {
                    edtxt_maxStudent.setText("" + (Integer.valueOf(edtxt_maxStudent.getText().toString()) + 1));
                }
            }
        });


        // Deactivation goes through a confirmation dialog first. Both paths pass this editor's two
        // buttons so the reply can swap their visibility while the editor is open.
        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPackageDialog(packages.getPackageId(), "0", imgbtn_activate, imgbtn_deactivate, position);
            }
        });
        // Activation calls the API directly with "1" and needs no confirmation.
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePackageActivation(packages.getPackageId(), "1", imgbtn_activate, imgbtn_deactivate, position);
            }
        });


        builder.setView(dialogView);
        // No listener is given here. The real handler is set on the Button in onShow, so that an
        // empty title can keep the dialog open instead of the builder's automatic dismiss on
        // click.
        builder.setPositiveButton("close", null);
        final AlertDialog alertDialog = builder.create();
        // getButton only returns the button once the dialog is shown, so the close handler must be
        // attached in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button posText = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                posText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty title shows an error on the field and keeps the editor
                            // open. The numeric fields cannot be empty at this point because their
                            // watchers fill in "1".
                            if (edtxt_title.getText().toString().isEmpty()) {
                                edtxt_title.setError(_context.getResources().getString(R.string.err_nullval));
                            } else {
                                // Snapshot of the current field texts, carrying the original
                                // package id. checkDataSaveRequired compares it against the
                                // untouched original.
                                LicPackages updatedPackages = new LicPackages();
                                updatedPackages.setPackageId(packages.getPackageId());
                                updatedPackages.setTitle(edtxt_title.getText().toString());
                                updatedPackages.setDuration(edtxt_duration.getText().toString());
                                updatedPackages.setCost(edtxt_cost.getText().toString());
                                updatedPackages.setMaxSchools(edtxt_maxSchool.getText().toString());
                                updatedPackages.setMaxSupervisor(edtxt_maxSupervisor.getText().toString());
                                updatedPackages.setMaxVehicles(edtxt_maxVehicle.getText().toString());
                                updatedPackages.setMaxDrivers(edtxt_maxDriver.getText().toString());
                                updatedPackages.setMaxParents(edtxt_maxParent.getText().toString());
                                updatedPackages.setMaxStudents(edtxt_maxStudent.getText().toString());


                                // checkDataSaveRequired sets bool_saveAsked before any dismiss, so
                                // the dismiss listener below does not run the check a second time.
                                checkDataSaveRequired(packages, updatedPackages, alertDialog, position);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: error:: " + e.toString());
                        }
                    }
                });


            }
        });

        // Runs on every dismissal, including back press or a tap outside, and also after dismisses
        // made by the code. The flag separates these cases. When it is still false, the editor has
        // already closed, so a changed value makes the save prompt appear on its own.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!bool_saveAsked) {
                    // The same snapshot as the close button builds, so both exits compare
                    // identical data.
                    LicPackages updatedPackages = new LicPackages();
                    updatedPackages.setPackageId(packages.getPackageId());
                    updatedPackages.setTitle(edtxt_title.getText().toString());
                    updatedPackages.setDuration(edtxt_duration.getText().toString());
                    updatedPackages.setCost(edtxt_cost.getText().toString());
                    updatedPackages.setMaxSchools(edtxt_maxSchool.getText().toString());
                    updatedPackages.setMaxSupervisor(edtxt_maxSupervisor.getText().toString());
                    updatedPackages.setMaxVehicles(edtxt_maxVehicle.getText().toString());
                    updatedPackages.setMaxDrivers(edtxt_maxDriver.getText().toString());
                    updatedPackages.setMaxParents(edtxt_maxParent.getText().toString());
                    updatedPackages.setMaxStudents(edtxt_maxStudent.getText().toString());

                    checkDataSaveRequired(packages, updatedPackages, alertDialog, position);
                }
            }
        });
        alertDialog.show();


    }

    /**
     * Confirmation step for deactivation. Cancel only closes this prompt; confirm passes the same
     * arguments unchanged to updatePackageActivation.
     */
    private void showResetPackageDialog(final String packageId, final String isActive, final ImageButton imgbtn_active, final ImageButton imgbtn_deactive, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("De-Activate Package?");
        builder.setMessage("Are you sure to de-activate this package?");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A button set through the builder closes this prompt automatically once its listener
        // returns, while the request runs on.
        builder.setPositiveButton("de-activate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatePackageActivation(packageId, isActive, imgbtn_active, imgbtn_deactive, position);
            }
        });
        builder.create().show();
    }

    /**
     * Decides whether leaving the editor needs a save prompt. The nine editable fields are
     * compared as strings with equals, so "05" against "5" counts as a change. Package id and
     * isActive are not compared. The edited values come from EditText text and are never null; a
     * null original simply compares as unequal. Example: original duration "30", edited "31",
     * gives a prompt.
     */
    private void checkDataSaveRequired(LicPackages old, LicPackages updated, AlertDialog alertDialog, final int position) {
        String old_title = old.getTitle();
        String old_duration = old.getDuration();
        String old_cost = old.getCost();
        String old_schl = old.getMaxSchools();
        String old_sprsr = old.getMaxSupervisor();
        String old_vhcl = old.getMaxVehicles();
        String old_drvr = old.getMaxDrivers();
        String old_prnt = old.getMaxParents();
        String old_std = old.getMaxStudents();

        String up_title = updated.getTitle();
        String up_duration = updated.getDuration();
        String up_cost = updated.getCost();
        String up_schl = updated.getMaxSchools();
        String up_sprsr = updated.getMaxSupervisor();
        String up_vhcl = updated.getMaxVehicles();
        String up_drvr = updated.getMaxDrivers();
        String up_prnt = updated.getMaxParents();
        String up_std = updated.getMaxStudents();
        if (up_title.equals(old_title)
                && up_duration.equals(old_duration)
                && up_cost.equals(old_cost)
                && up_schl.equals(old_schl)
                && up_sprsr.equals(old_sprsr)
                && up_vhcl.equals(old_vhcl)
                && up_drvr.equals(old_drvr)
                && up_prnt.equals(old_prnt)
                && up_std.equals(old_std)
        ) {
            // Nothing changed: the flag is set first so that the dismiss listener triggered by
            // this call returns without checking again.
            bool_saveAsked = true;
            alertDialog.dismiss();
        } else {
            // Set before the prompt so that closing the editor later, from the prompt's buttons or
            // from updatePackage, does not prompt a second time.
            bool_saveAsked = true;
            showSaveDataChangeDialog(alertDialog, updated, position);
        }
    }

    /**
     * alertDialogg is the editor and the local alertDialog is this prompt. The positive button
     * gets a null listener and is rewired in onShow, so this prompt is not closed automatically;
     * updatePackage closes it once the request is sent.
     */
    private void showSaveDataChangeDialog(final AlertDialog alertDialogg, final LicPackages updatedPackages, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "dont save" closes both the prompt and the editor. The list item was never
                // changed, so nothing needs to be undone.
                bool_saveAsked = true;
                dialog.dismiss();
                alertDialogg.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                bool_saveAsked = true;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values come from the snapshot built when the editor was left. Later
                        // typing in the still-open editor is not included.
                        updatePackage(
                                alertDialog,
                                alertDialogg,
                                position,
                                updatedPackages.getPackageId(),
                                updatedPackages.getTitle(),
                                updatedPackages.getDuration(),
                                updatedPackages.getCost(),
                                updatedPackages.getMaxSchools(),
                                updatedPackages.getMaxSupervisor(),
                                updatedPackages.getMaxVehicles(),
                                updatedPackages.getMaxDrivers(),
                                updatedPackages.getMaxParents(),
                                updatedPackages.getMaxStudents()
                        );
                    }
                });
            }
        });
        alertDialog.show();


    }

    /**
     * alert is the save prompt and alertDialog_main is the editor. The method sends the edited
     * values and, on success, copies them into the list item at position and redraws the cards.
     */
    private void updatePackage(
            final AlertDialog alert,
            final AlertDialog alertDialog_main,
            final int position,
            String packageId,
            final String packageTitle,
            final String duration,
            final String cost,
            final String schl,
            final String sprv,
            final String vhcl,
            final String drvr,
            final String prnt,
            final String stds
    ) {
        // The progress dialog is shown before the connectivity check, so both branches below must
        // dismiss it.
        final ProgressDialog dialProg = new ProgressDialog(_context);
        dialProg.setMessage("updating package. please wait.");
        dialProg.show();
        ConnectivityCheck ccheck = new ConnectivityCheck(_context);
        if (ccheck.isConnected()) {
            RetrofitApiInterface apinterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Cost is passed before duration here, unlike this method's own parameter order. Keep
            // this order matched to upd_package's signature when editing either one.
            Call<LicPackages> callUpd = apinterface.upd_package(packageId, packageTitle, cost, duration, schl, sprv, vhcl, drvr, prnt, stds);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so the callbacks can touch views and dialogs directly.
            callUpd.enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                    // response.body() is null for non-2xx replies or an empty body, so that case
                    // is reported as a failed update first. Only the success value "1" counts as
                    // an accepted update.
                    if (response.body() == null) {
                        Toast.makeText(_context, "unable to update package", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: updPackage success:: " + success);
                    Log.e(TAG, "onResponse: updPackage msg:: " + message);
                    // Any other value, such as "0", only shows a toast. The editor stays open, so
                    // the user can retry or leave.
                    if (success.equalsIgnoreCase("1")) {

                        // The list item changes only after the server accepts the update, so a
                        // failed request leaves the card showing the old values.
                        // notifyDataSetChanged then rebinds every card, not only this one.
                        LicPackages package_upd = _lst_vals.get(position);
                        package_upd.setTitle(packageTitle);
                        package_upd.setCost(cost);
                        package_upd.setDuration(duration);
                        package_upd.setMaxSchools(schl);
                        package_upd.setMaxSupervisor(sprv);
                        package_upd.setMaxVehicles(vhcl);
                        package_upd.setMaxDrivers(drvr);
                        package_upd.setMaxParents(prnt);
                        package_upd.setMaxStudents(stds);


                        notifyDataSetChanged();

                        Toast.makeText(_context, "package updated successfully", Toast.LENGTH_SHORT).show();
                        // The editor is closed only on success. bool_saveAsked is already true, so
                        // its dismiss listener does nothing.
                        alertDialog_main.dismiss();
                    } else {
                        Toast.makeText(_context, "unable to update package", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {
                    Log.e(TAG, "onFailure: updPckg :: " + t.toString());
                    Toast.makeText(_context, "failed to update package", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });


            // The prompt closes right after the request is queued, before any reply arrives. The
            // progress dialog stays up until one of the callbacks dismisses it.
            alert.dismiss();

        } else {
            // Offline: the progress dialog is removed and ConnectivityCheck shows its notice. Both
            // the prompt and the editor stay open, so the user can try again.
            dialProg.dismiss();
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Sends the new isActive value for one package: "1" from the activate button, "0" through the
     * confirmation prompt. Unlike updatePackage, the progress dialog is created only after the
     * connection check passes.
     */
    private void updatePackageActivation(final String packageId, final String isActive, final ImageButton imgbtn_active, final ImageButton imgbtn_deactive, final int position) {
        ConnectivityCheck ccheck = new ConnectivityCheck(_context);
        if (ccheck.isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating data. please wait.");
            dialProg.show();
            RetrofitApiInterface apinterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<LicPackages> callActivation = apinterface.upd_packageActivation(packageId, isActive);
            callActivation.enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                    // A missing body is treated as a failure before getSuccess is read.
                    if (response.body() == null) {
                        Toast.makeText(_context, "Unable to update Package activation", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    response.body().getMessage();
                    if (success.equalsIgnoreCase("1")) {
                        // Swaps the editor's two buttons to match the new state: after "1" only
                        // deactivate shows, after "0" only activate shows. Any other value leaves
                        // the buttons unchanged.
                        switch (isActive) {
                            case "1":
                                imgbtn_deactive.setVisibility(View.VISIBLE);
                                imgbtn_active.setVisibility(View.GONE);
                                break;
                            case "0":
                                imgbtn_deactive.setVisibility(View.GONE);
                                imgbtn_active.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The new value is stored in the list item, so the header colour from
                        // onBindViewHolder and the next editor both reflect it after
                        // notifyDataSetChanged.
                        LicPackages packUpd = _lst_vals.get(position);
                        packUpd.setIsActive(isActive);
                        notifyDataSetChanged();
                        Toast.makeText(_context, "Package activation updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Unable to update Package activation", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {
                    Log.e(TAG, "onFailure: package activation:: " + t.toString());
                    Toast.makeText(_context, "failed to update Package activation", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });

        } else {
            // No progress dialog was created on this path, so only the connectivity notice is
            // shown.
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current display and rounds to the
     * nearest integer. At density 2.0, 8 becomes 16. At density 1.5, 5 gives 7.5, which rounds to
     * 8.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Looks up each card's views once when the card is inflated, so binding does not search the
     * view tree again for every item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardvw;
        TextView txtvw_name, txtvw_duration, txtvw_cost, txtvw_count_school, txtvw_count_super, txtvw_count_vehicle, txtvw_count_driver, txtvw_count_parent, txtvw_count_std;
        ImageButton imgbtn_info;
        ImageView imgvw_avt;
        LinearLayout lnlt_parent, lnlt_head;

        public MyViewHolder(View view) {
            super(view);
            cardvw = view.findViewById(R.id.card_view);
            lnlt_parent = view.findViewById(R.id.lnlt_parent);
            lnlt_head = view.findViewById(R.id.lnlt_head);

            txtvw_name = view.findViewById(R.id.txtvw_packagename);
            txtvw_duration = view.findViewById(R.id.txtvw_duration);
            txtvw_cost = view.findViewById(R.id.txtvw_cost);
            txtvw_count_school = view.findViewById(R.id.txtvw_maxSchools);
            txtvw_count_super = view.findViewById(R.id.txtvw_maxSupervisor);
            txtvw_count_vehicle = view.findViewById(R.id.txtvw_maxVehicle);
            txtvw_count_driver = view.findViewById(R.id.txtvw_maxDriver);
            txtvw_count_parent = view.findViewById(R.id.txtvw_maxParent);
            txtvw_count_std = view.findViewById(R.id.txtvw_maxStudents);

            imgbtn_info = view.findViewById(R.id.imgbtn_info);
        }
    }

    /**
     * Adds equal gaps between the items of a grid with spanCount columns by giving each column a
     * share of the spacing on its left and right. With includeEdge true and spanCount 3, spacing
     * 30: column 0 gets left 30 and right 10, column 1 gets 20 and 20, column 2 gets 10 and 30.
     * Each inner gap is then 10+20 or 20+10, which is 30, the same as the outer edges.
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
            // The column comes from the adapter position, so this assumes items fill the rows in
            // order and each takes a single span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division truncates, but the neighbouring shares still add up exactly.
                // With spacing 10 and spanCount 3: column 0 gets right 3, column 1 gets left 7 and
                // right 6, column 2 gets left 4. So each gap is 3+7 or 6+4, which is 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Since every item also gets bottom spacing,
                // rows are separated by exactly the spacing, with the same space above the first
                // row and below the last.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets no left space and the last column gets no right
                // space. With spanCount 3 and spacing 30, the left/right pairs are 0/20, 10/10 and
                // 20/0, so each inner gap is 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges, only rows after the first get top spacing, so there is no space
                // above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
