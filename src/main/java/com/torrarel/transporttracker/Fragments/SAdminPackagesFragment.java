/*
 * Shows a super-admin's licence packages in a two-column grid and lets the admin create new ones
 * through a dialog. When the view is created, the fragment sets up the grid, its spacing and the
 * FAB's scroll behaviour. It then calls getPackages, which fetches the list over Retrofit using
 * the user id stored in session SharedPreferences and hands it to a PackagesAdapter. The FAB opens
 * showNewPackageDialog, where watchers and stepper buttons keep each numeric field away from 0 or
 * empty. The dialog's create button builds a LicPackages and passes it to createNewPackage, which
 * posts it and, on success, appends it to the same lst_packages list the adapter displays. A
 * rotating loader image is shown for the length of each fetch.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Adapters.PackagesAdapter;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SAdminPackagesFragment extends Fragment {
    /**
     * Runtime simple class name, used as the log tag for every Log.e call in this fragment.
     */
    String TAG = getClass().getSimpleName();

    RecyclerView rclrvw_packages;
    /**
     * Holds the list currently given to the grid's adapter. getPackages replaces it with the
     * server list, and createNewPackage appends to it, so both must keep using the same instance
     * the adapter was built with.
     */
    List<LicPackages> lst_packages;
    /**
     * Cached host activity, used as the Context for every adapter, dialog, toast and
     * SharedPreferences lookup, including those inside asynchronous Retrofit callbacks.
     */
    Activity act;
    FloatingActionButton fab;
    TextView txtvw_counter;
    /**
     * Image that is rotated while a fetch is running and hidden when it ends.
     */
    ImageView imgvw_loader;

    public SAdminPackagesFragment() {
    }

    /**
     * Inflates the layout, wires the grid and FAB, and starts the first fetch before returning the
     * view. Because of this order, every field the callbacks use is assigned before any response
     * can arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            act = getActivity();
        } catch (Exception e) {
        }
        View v = inflater.inflate(R.layout.fragment_sadmin_packages, container, false);

        fab = v.findViewById(R.id.fab);
        rclrvw_packages = v.findViewById(R.id.rclrvw_packages);
        imgvw_loader = v.findViewById(R.id.imgvw_loader);
        txtvw_counter = v.findViewById(R.id.txtvw_counter);

        // Two columns. This number must match the spanCount passed to GridSpacingItemDecoration
        // below, or the column arithmetic there will misplace the gaps.
        GridLayoutManager mLayoutManager = new GridLayoutManager(act, 2);
        rclrvw_packages.setLayoutManager(mLayoutManager);
        // Six density-independent pixels of spacing, converted to device pixels. Passing
        // includeEdge true also pads the outer edges of the grid.
        rclrvw_packages.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(6), true));
        rclrvw_packages.setItemAnimator(new DefaultItemAnimator());

        rclrvw_packages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list is scrolling toward later items, so the FAB is
                // hidden; scrolling back shows it. The visibility checks avoid restarting the hide
                // or show animation on every scroll event.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPackageDialog();
            }
        });

        //calling method to fetch packages
        getPackages();

        return v;
    }

    /**
     * Loads the logged-in super-admin's packages and fills the grid. The loader is shown first,
     * and every response path (null body, success, non-success, failure) ends by hiding it and
     * setting the record counter. The admin id comes from session preferences and defaults to "0"
     * when no id is stored.
     */
    private void getPackages() {
        showLoader();
        //getting id
        String s_admin_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE)
                .getString(getResources().getString(R.string.TAG_USER_ID), "0");

        // A Retrofit service proxy is created from the shared client on each call. The request is
        // asynchronous and its callbacks run later, on the main thread.
        RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        retrofitApiInterface.slct_packagesForSAdmin(s_admin_id).enqueue(new Callback<LicPackages>() {
            @Override
            public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                // A null body, for example from a non-2xx response or an unparseable payload, is
                // treated the same as an empty result, so the screen shows 0 records instead of
                // reading fields from null.
                if (response.body() == null) {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no Packages found", Toast.LENGTH_SHORT).show();
                    hideLoader();
                    return;
                }
                String success = response.body().getSuccess();
                String message = response.body().getMessage();
                Log.e(TAG, "onResponse: package fetch success:: " + success);
                Log.e(TAG, "onResponse: package fetch msg:: " + message);
                // The server signals success with the string "1". Any other value, including "0",
                // falls to the empty-result branch.
                if (success.equalsIgnoreCase("1")) {
                    // The server's list becomes the shared field, and a new adapter is built
                    // around it. As a result, createNewPackage can later add to this same list and
                    // only needs to notify the adapter.
                    lst_packages = response.body().getPackages();
                    rclrvw_packages.setAdapter(new PackagesAdapter(act, lst_packages));
                    rclrvw_packages.setVisibility(View.VISIBLE);
                    // The counter is derived from the list size; for example, 3 packages gives "3
                    // record(s) found".
                    txtvw_counter.setText(lst_packages.size() + " record(s) found");
                } else {
                    txtvw_counter.setText("0 record(s) found");
                    Toast.makeText(act, "no Packages found", Toast.LENGTH_SHORT).show();
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<LicPackages> call, Throwable t) {
                // Network or conversion errors end here. The counter is reset to 0 so a stale
                // count never stays visible.
                Log.e(TAG, "onFailure: admin fetch:: " + t.toString());
                txtvw_counter.setText("0 record(s) found");
                Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                hideLoader();
            }
        });
    }

    /**
     * Posts a new package for the current super-admin and, on success, adds it to the grid locally
     * instead of refetching. It takes the form's dialog so it can close that dialog only after a
     * confirmed creation. On any other outcome the form stays open for another try, and the
     * progress dialog is dismissed on every path.
     */
    private void createNewPackage(final LicPackages newPackage, final AlertDialog alertDialog) {
        // Checks connectivity before opening any progress dialog, so an offline tap only triggers
        // the connectivity notice and sends no request.
        if (new ConnectivityCheck(act).isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(act);
            dialProg.setMessage("creating new package. please wait.");
            dialProg.show();
            //getting id
            final String s_admin_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE)
                    .getString(getResources().getString(R.string.TAG_USER_ID), "0");
            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Every field is sent as the raw string taken from the form; no numeric parsing
            // happens before the request.
            retrofitApiInterface.ins_newPackage(s_admin_id,
                    newPackage.getTitle(), newPackage.getCost(),
                    newPackage.getDuration(), newPackage.getMaxSchools(),
                    newPackage.getMaxSupervisor(), newPackage.getMaxVehicles(),
                    newPackage.getMaxDrivers(), newPackage.getMaxParents(),
                    newPackage.getMaxStudents()).enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                    // A missing body counts as a failed creation. The form dialog is left open, so
                    // the entered values are kept.
                    if (response.body() == null) {
                        Toast.makeText(act, "Unable to create Package", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    response.body().getMessage();
                    // Only "1" counts as created. Any other value leaves the list unchanged and
                    // the form open.
                    if (success.equalsIgnoreCase("1")) {
                        Toast.makeText(act, "Package created Successfully", Toast.LENGTH_SHORT).show();
                        //getting last inserted id
                        String lastInsertedId = response.body().getLastInsertedId();
                        // The local copy is completed with the id the server assigned, the current
                        // admin id and an active flag of "1", so the grid item looks like the ones
                        // returned by getPackages.
                        newPackage.setPackageId(lastInsertedId);
                        newPackage.setSAdminId(s_admin_id);
                        newPackage.setIsActive("1");
                        //no list yet when the earlier fetch found no packages
                        if (lst_packages == null) {
                            lst_packages = new ArrayList<>();
                            rclrvw_packages.setAdapter(new PackagesAdapter(act, lst_packages));
                            rclrvw_packages.setVisibility(View.VISIBLE);
                        }
                        // Appending to the adapter's own list and then calling
                        // notifyDataSetChanged redraws the grid with the new card at the end.
                        lst_packages.add(newPackage);
                        rclrvw_packages.getAdapter().notifyDataSetChanged();
                        //hiding dialog
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(act, "Unable to create Package", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success and non-success branches, so the progress dialog
                    // never stays on screen after a response.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {
                    Log.e(TAG, "onFailure: crt package:: " + t.toString());
                    Toast.makeText(act, "Failed to create Package", Toast.LENGTH_SHORT).show();
                    // Transport failures also leave the form dialog open, so the user can retry
                    // without retyping.
                    dialProg.dismiss();
                }
            });
        } else {
            // When offline, no progress dialog is shown and no call is made; only the connectivity
            // notice appears.
            new ConnectivityCheck(act).notifyconnection();
        }
    }

    private void showLoader() {
        imgvw_loader.setVisibility(View.VISIBLE);
        // Reloads the rotate animation each time, so every fetch starts the loader from its
        // initial angle.
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
    }

    /**
     * The animation must be cleared before hiding, or a running animation can keep drawing the
     * view. INVISIBLE keeps the loader's layout space, so the counter and grid do not shift when
     * it disappears.
     */
    private void hideLoader() {
        imgvw_loader.clearAnimation();
        imgvw_loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds and shows the form for a new package. A watcher and a pair of up and down buttons
     * guard each numeric field, and the create button is overridden after showing so that
     * validation can keep the dialog open. Only the title is checked on submit; the numeric fields
     * rely on the watchers to never be 0 or empty.
     */
    public void showNewPackageDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        View v = View.inflate(act, R.layout.dial_sadmin_package_dets, null);
        final EditText edtxt_title = v.findViewById(R.id.edtxt_packageTitle);

        final EditText edtxt_duration = v.findViewById(R.id.edtxt_duration);
        final EditText edtxt_cost = v.findViewById(R.id.edtxt_cost);
        final EditText edtxt_maxSchool = v.findViewById(R.id.edtxt_maxSchool);
        final EditText edtxt_maxSupervisor = v.findViewById(R.id.edtxt_maxSupervisor);
        final EditText edtxt_maxVehicle = v.findViewById(R.id.edtxt_maxVehicles);
        final EditText edtxt_maxDriver = v.findViewById(R.id.edtxt_maxDrivers);
        final EditText edtxt_maxParent = v.findViewById(R.id.edtxt_maxParents);
        final EditText edtxt_maxStudent = v.findViewById(R.id.edtxt_maxStudents);

        final ImageButton btn_down_duration = v.findViewById(R.id.imgbtn_down_duration);
        final ImageButton btn_down_cost = v.findViewById(R.id.imgbtn_down_cost);
        final ImageButton btn_down_school = v.findViewById(R.id.imgbtn_down_school);
        final ImageButton btn_down_supervisor = v.findViewById(R.id.imgbtn_down_supervisor);
        final ImageButton btn_down_vehicle = v.findViewById(R.id.imgbtn_down_vehicle);
        final ImageButton btn_down_driver = v.findViewById(R.id.imgbtn_down_driver);
        final ImageButton btn_down_parent = v.findViewById(R.id.imgbtn_down_parent);
        final ImageButton btn_down_student = v.findViewById(R.id.imgbtn_down_student);

        final ImageButton btn_up_duration = v.findViewById(R.id.imgbtn_up_duration);
        final ImageButton btn_up_cost = v.findViewById(R.id.imgbtn_up_cost);
        final ImageButton btn_up_school = v.findViewById(R.id.imgbtn_up_school);
        final ImageButton btn_up_supervisor = v.findViewById(R.id.imgbtn_up_supervisor);
        final ImageButton btn_up_vehicle = v.findViewById(R.id.imgbtn_up_vehicle);
        final ImageButton btn_up_driver = v.findViewById(R.id.imgbtn_up_driver);
        final ImageButton btn_up_parent = v.findViewById(R.id.imgbtn_up_parent);
        final ImageButton btn_up_student = v.findViewById(R.id.imgbtn_up_student);

        final ImageButton imgbtn_deactivate = v.findViewById(R.id.imgbtn_deactivate);

        //hiding deactivate button
        imgbtn_deactivate.setVisibility(View.GONE);

        // If attaching the watcher throws, the field is still forced to "1" so the stepper buttons
        // can parse it.
        try {
            //restricting user from adding value 0 for duration
            edtxt_duration.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Setting the text to "1" inside onTextChanged re-enters this watcher once.
                    // Because "1" is neither "0" nor empty, the recursion stops there. Example:
                    // deleting the last digit leaves "", which becomes "1"; typing "0" becomes
                    // "1"; "05" passes unchanged.
                    if (edtxt_duration.getText().toString().equalsIgnoreCase("0") || edtxt_duration.getText().toString().isEmpty()) {
                        edtxt_duration.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_duration.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for cost
            edtxt_cost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Same rule as duration: a cost of exactly "0" or an empty field is replaced
                    // with "1".
                    if (edtxt_cost.getText().toString().equalsIgnoreCase("0") || edtxt_cost.getText().toString().isEmpty()) {
                        edtxt_cost.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_cost.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for maxSchool
            edtxt_maxSchool.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The five max-count fields below use the same replacement, so none of them
                    // can be submitted as "0" or empty.
                    if (edtxt_maxSchool.getText().toString().equalsIgnoreCase("0") || edtxt_maxSchool.getText().toString().isEmpty()) {
                        edtxt_maxSchool.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxSchool.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for maxSupervisor
            edtxt_maxSupervisor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (edtxt_maxSupervisor.getText().toString().equalsIgnoreCase("0") || edtxt_maxSupervisor.getText().toString().isEmpty()) {
                        edtxt_maxSupervisor.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxSupervisor.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for maxVehicle
            edtxt_maxVehicle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (edtxt_maxVehicle.getText().toString().equalsIgnoreCase("0") || edtxt_maxVehicle.getText().toString().isEmpty()) {
                        edtxt_maxVehicle.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxVehicle.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for maxDriver
            edtxt_maxDriver.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (edtxt_maxDriver.getText().toString().equalsIgnoreCase("0") || edtxt_maxDriver.getText().toString().isEmpty()) {
                        edtxt_maxDriver.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxDriver.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for maxParent
            edtxt_maxParent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (edtxt_maxParent.getText().toString().equalsIgnoreCase("0") || edtxt_maxParent.getText().toString().isEmpty()) {
                        edtxt_maxParent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxParent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        try {
            //restricting user from adding value 0 for MaxStudent
            edtxt_maxStudent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (edtxt_maxStudent.getText().toString().equalsIgnoreCase("0") || edtxt_maxStudent.getText().toString().isEmpty()) {
                        edtxt_maxStudent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            edtxt_maxStudent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: " + e.toString());
        }

        btn_down_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement is allowed down to 0, but the watcher immediately replaces a "0"
                // with "1". Example: at 1, pressing down writes "0" and the field shows "1", so
                // the effective minimum is 1.
                if (Integer.valueOf(edtxt_duration.getText().toString()) > 0) {
                    edtxt_duration.setText("" + (Integer.valueOf(edtxt_duration.getText().toString()) - 1));
                }
            }
        });

        btn_down_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cost steps down by 1; as with duration, the watcher turns a resulting "0" back
                // into "1".
                if (Integer.valueOf(edtxt_cost.getText().toString()) > 0) {
                    edtxt_cost.setText("" + (Integer.valueOf(edtxt_cost.getText().toString()) - 1));
                }
            }
        });

        btn_down_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stepping for the school limit; the same pattern applies to the supervisor,
                // vehicle, driver, parent and student buttons below.
                if (Integer.valueOf(edtxt_maxSchool.getText().toString()) > 0) {
                    edtxt_maxSchool.setText("" + (Integer.valueOf(edtxt_maxSchool.getText().toString()) - 1));
                }
            }
        });

        btn_down_supervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) > 0) {
                    edtxt_maxSupervisor.setText("" + (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) - 1));
                }
            }
        });

        btn_down_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(edtxt_maxVehicle.getText().toString()) > 0) {
                    edtxt_maxVehicle.setText("" + (Integer.valueOf(edtxt_maxVehicle.getText().toString()) - 1));
                }
            }
        });

        btn_down_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(edtxt_maxDriver.getText().toString()) > 0) {
                    edtxt_maxDriver.setText("" + (Integer.valueOf(edtxt_maxDriver.getText().toString()) - 1));
                }
            }
        });

        btn_down_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(edtxt_maxParent.getText().toString()) > 0) {
                    edtxt_maxParent.setText("" + (Integer.valueOf(edtxt_maxParent.getText().toString()) - 1));
                }
            }
        });

        btn_down_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(edtxt_maxStudent.getText().toString()) > 0) {
                    edtxt_maxStudent.setText("" + (Integer.valueOf(edtxt_maxStudent.getText().toString()) - 1));
                }
            }
        });

        btn_up_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button only increments while the value is below 1825, so stepping stops
                // at 1825. Typed values are not capped here, only guarded against 0 and empty.
                if (Integer.valueOf(edtxt_duration.getText().toString()) < 1825) {
                    edtxt_duration.setText("" + (Integer.valueOf(edtxt_duration.getText().toString()) + 1));
                }
            }
        });

        btn_up_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cost stepping stops at 999; for example, 998 becomes 999 and a further press
                // does nothing.
                if (Integer.valueOf(edtxt_cost.getText().toString()) < 999) {
                    edtxt_cost.setText("" + (Integer.valueOf(edtxt_cost.getText().toString()) + 1));
                }
            }
        });

        btn_up_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every count limit stops at 99 when stepped up; for example, 98 becomes 99, and
                // the next press leaves 99.
                if (Integer.valueOf(edtxt_maxSchool.getText().toString()) < 99) {
                    edtxt_maxSchool.setText("" + (Integer.valueOf(edtxt_maxSchool.getText().toString()) + 1));
                }
            }
        });

        btn_up_supervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) < 99) {
                    edtxt_maxSupervisor.setText("" + (Integer.valueOf(edtxt_maxSupervisor.getText().toString()) + 1));
                }
            }
        });

        btn_up_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxVehicle.getText().toString()) < 99) {
                    edtxt_maxVehicle.setText("" + (Integer.valueOf(edtxt_maxVehicle.getText().toString()) + 1));
                }
            }
        });

        btn_up_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxDriver.getText().toString()) < 99) {
                    edtxt_maxDriver.setText("" + (Integer.valueOf(edtxt_maxDriver.getText().toString()) + 1));
                }
            }
        });

        btn_up_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxParent.getText().toString()) < 99) {
                    edtxt_maxParent.setText("" + (Integer.valueOf(edtxt_maxParent.getText().toString()) + 1));
                }
            }
        });

        btn_up_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(edtxt_maxStudent.getText().toString()) < 99) {
                    edtxt_maxStudent.setText("" + (Integer.valueOf(edtxt_maxStudent.getText().toString()) + 1));
                }
            }
        });

        builder.setView(v);
        // Cancel only dismisses the dialog; no request is made and the entered values are
        // discarded.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // A null listener here still makes AlertDialog create the button. Its real click handler
        // is attached in onShow below, which replaces AlertDialog's default dismiss-on-click
        // behaviour.
        builder.setPositiveButton("create", null);

        final AlertDialog alertDialog = builder.create();
        //positive button set on show so the dialog stays open on invalid input
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // getButton returns the button only after the dialog has been shown, which is why
                // the handler is attached inside onShow rather than right after create.
                Button btn_conf = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            //getting values
                            if (edtxt_title.getText().toString().isEmpty()) {
                                edtxt_title.setError(getResources().getString(R.string.err_nullval));
                            } else {
                                // The package is filled from the form as strings. Its id, admin id
                                // and active flag are set later by createNewPackage, once the
                                // server confirms creation.
                                LicPackages newPackage = new LicPackages();
                                newPackage.setTitle(edtxt_title.getText().toString());
                                newPackage.setDuration(edtxt_duration.getText().toString());
                                newPackage.setCost(edtxt_cost.getText().toString());
                                newPackage.setMaxSchools(edtxt_maxSchool.getText().toString());
                                newPackage.setMaxSupervisor(edtxt_maxSupervisor.getText().toString());
                                newPackage.setMaxVehicles(edtxt_maxVehicle.getText().toString());
                                newPackage.setMaxDrivers(edtxt_maxDriver.getText().toString());
                                newPackage.setMaxParents(edtxt_maxParent.getText().toString());
                                newPackage.setMaxStudents(edtxt_maxStudent.getText().toString());

                                // The dialog is passed along rather than closed here, so it closes
                                // only after the server reports success.
                                createNewPackage(newPackage,alertDialog);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: error:: " + e.toString());
                        }
                    }
                });
            }
        });

        // Showing the dialog fires the OnShowListener, which attaches the validating create
        // handler.
        alertDialog.show();
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Gives each grid cell offsets so that, with includeEdge, every gap between cells and the
     * outer border all equal spacing. It spreads one spacing's worth of horizontal padding across
     * the columns using integer arithmetic.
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
            // The adapter position determines both the column and whether the cell is in the first
            // row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 18: column 0 gets left 18 and right 9, and
                // column 1 gets left 18 - 9 = 9 and right 18. Each outer edge is 18 px and the gap
                // between the columns is 9 + 9 = 18.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row (positions 0 to spanCount-1) gets a top offset, while every
                // cell gets a bottom one. Together these give spacing above the grid and a single
                // spacing between rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spanCount 2 and spacing 18: column 0 gets left 0 and right
                // 9, and column 1 gets left 9 and right 0. The outer sides stay flush while the
                // inner gap is still 18.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges, only rows after the first get a top offset, so the grid's top has
                // no padding but the rows are still separated by one spacing.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
