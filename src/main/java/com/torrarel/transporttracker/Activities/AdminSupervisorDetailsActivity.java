package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.BitmapModifyHelper;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.CryptionHandler;
import com.torrarel.transporttracker.Utils.LocTracker.GPSHandler;
import com.torrarel.transporttracker.Utils.PermissionHandler;
import com.torrarel.transporttracker.Utils.RealPathUtil;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the OnMapReadyCallback: showMapDialog passes this to getMapAsync, so
 * onMapReady below runs for the dialog's map.
 */
public class AdminSupervisorDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Holds the activity as a Context so anonymous listeners and Retrofit callbacks can build
     * toasts, dialogs and helpers without qualifying AdminSupervisorDetailsActivity.this.
     */
    Context _context = this;
    ImageView imgvw_loader, imgvw_loader_pckg, imgvw_pckgView;
    Button btn_resetpass;
    LinearLayout lnlt_address, lnlt_contact1, lnlt_contact2;
    PermissionHandler permHandler;
    TextView txtvw_addr, txtvw_addr_dial;
    ImageButton imgbtn_activate, imgbtn_deactivate;
    /**
     * Holds the map dialog, not the reset-password dialog: showResetPassDialog declares a local
     * alertDial that shadows this field, while showMapDialog assigns this one and its buttons
     * cancel or dismiss it.
     */
    AlertDialog alertDial;
    String TAG = this.getClass().getSimpleName();
    /**
     * The underscore values are the profile as loaded from the intent and are the baseline
     * checkDataSaveRequired compares against. Latitude and longitude default to "0", which
     * onMapReady reads as "no stored location" when both are "0".
     */
    String _nic, _fname, _lname, _gender, _email, _contact1, _contact2, _addr, _id, _label_id, _pass, _latitude = "0", _longitude = "0", _isActive = "0";
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    RadioGroup radgrp_gender;
    EditText edtxt_fname, edtxt_lname, edtxt_nic, edtxt_email, edtxt_contact1, edtxt_contact2;
    /**
     * The new* values are the working copy: most are filled from the views only when leaving, but
     * newAddr, newLatitude and newLongitude are changed live by the map dialog, and
     * newContact1/newContact2 also hold the last number picked from contacts, which the contact
     * TextWatchers compare against.
     */
    String _schoolid = "0", newFName = "0", newLName = "0", newGender = "0", newNic = "0", newEmail = "0", newLongitude = "0", newLatitude = "0", newAddr = "0", newContact1 = "0", newContact2 = "0";
    ImageView imgvw_avt;
    MapView mapView_dial;
    GoogleMap mMap;
    Marker marker;
    TextView txtvw_contactName1, txtvw_contactName2;
    /**
     * bool_isContact1 tells setSelectedContact which field to fill; it must be set by the click
     * handler before the permission request, because the picker result arrives later through
     * onActivityResult.
     */
    Boolean bool_isContact1 = true, bool_changesMade = false;
    /**
     * Kept because the dialog's MapView is only created when the map dialog opens, long after
     * onCreate, and MapView.onCreate needs this bundle.
     */
    Bundle _savedInstanceState;
    /**
     * Request code that marks the Places autocomplete result in onActivityResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before any map dialog can open, since showMapDialog forwards it to the
        // dialog MapView.
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_admin_supervisor_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back arrow goes through the same change check as the system back key instead
        // of finishing directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataSaveRequired();
            }
        });

        try {
            // A missing extra yields null, so the getters below throw and the outer catch shows
            // the "no intent" toast, leaving the fields unset.
            Supervisors supervisors = (Supervisors) getIntent().getSerializableExtra("vals");
            // set values
            _id = supervisors.getUserId();
            // Fixed user type for supervisors; the same "3" is sent by resetPassword to the
            // password endpoint.
            _label_id = "3";
            _schoolid = supervisors.getSchoolId();
            _fname = supervisors.getFirstName();
            _lname = supervisors.getLastName();
            _gender = supervisors.getGender();
            _nic = supervisors.getNICNumber();
            _email = supervisors.getEmail();
            _contact1 = supervisors.getContact1();
            _contact2 = supervisors.getContact2();
            _addr = supervisors.getAddress();
            _isActive = supervisors.getIsActive();

            // Each of these blocks turns a null value into "": isEmpty on null throws, and the
            // catch assigns the empty string. A value that is already empty is simply set to ""
            // again, and other values are kept.
            try {
                if (_fname.isEmpty())
                    _fname = "";
            } catch (Exception e) {
                _fname = "";
            }
            try {
                if (_lname.isEmpty())
                    _lname = "";
            } catch (Exception e) {
                _lname = "";
            }
            try {
                if (_nic.isEmpty())
                    _nic = "";
            } catch (Exception e) {
                _nic = "";
            }
            try {
                if (_email.isEmpty())
                    _email = "";
            } catch (Exception e) {
                _email = "";
            }
            try {
                if (_contact1.isEmpty())
                    _contact1 = "";
            } catch (Exception e) {
                _contact1 = "";
            }
            try {
                if (_contact2.isEmpty())
                    _contact2 = "";
            } catch (Exception e) {
                _contact2 = "";
            }
            try {
                if (_addr.isEmpty())
                    _addr = "";
            } catch (Exception e) {
                _addr = "";
            }

            // If getLocUsers returns null the call throws, and both coordinates fall back to "0",
            // so the map later starts from the device's last location.
            try {
                _latitude = supervisors.getLocUsers().getLatitude();
                _longitude = supervisors.getLocUsers().getLongitude();
            } catch (Exception e) {
                _latitude = "0";
                _longitude = "0";
            }

            // set new values after checking
            newAddr = _addr;
            newLatitude = _latitude;
            newLongitude = _longitude;

        } catch (Exception e) {
            // After this failure _gender and _isActive may still be null; they are given
            // defaults just below.
            Log.e(TAG, "onCreate: intent fetch error:: " + e.toString());
            Toast.makeText(_context, "no intent", Toast.LENGTH_SHORT).show();
        }
        // Needed because the switch and equalsIgnoreCase calls below would throw on null when the
        // intent read failed.
        if (_gender == null) _gender = "";
        if (_isActive == null) _isActive = "0";

        // init layout views
        imgvw_avt = (ImageView) findViewById(R.id.imgvw_avt);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);
        imgvw_loader_pckg = (ImageView) findViewById(R.id.imgvw_loader_pckg);
        imgvw_pckgView = (ImageView) findViewById(R.id.imgvw_packageView);
        imgbtn_activate = (ImageButton) findViewById(R.id.imgbtn_activate);
        imgbtn_deactivate = (ImageButton) findViewById(R.id.imgbtn_deactivate);
        btn_resetpass = (Button) findViewById(R.id.btn_resetpass);
        txtvw_addr = (TextView) findViewById(R.id.txtvw_address);
        txtvw_contactName1 = (TextView) findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = (TextView) findViewById(R.id.txtvw_contactName2);
        lnlt_address = (LinearLayout) findViewById(R.id.lnlt_address);
        lnlt_contact1 = (LinearLayout) findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = (LinearLayout) findViewById(R.id.lnlt_contact2);
        edtxt_fname = (EditText) findViewById(R.id.edtxt_fname);
        edtxt_lname = (EditText) findViewById(R.id.edtxt_lname);
        edtxt_nic = (EditText) findViewById(R.id.edtxt_nic);
        edtxt_email = (EditText) findViewById(R.id.edtxt_email);
        edtxt_contact1 = (EditText) findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = (EditText) findViewById(R.id.edtxt_contact2);
        radgrp_gender = (RadioGroup) findViewById(R.id.radgrp_gender);
        radbtn_male = (RadioButton) findViewById(R.id.radbtn_male);
        radbtn_female = (RadioButton) findViewById(R.id.radbtn_female);
        radbtn_other = (RadioButton) findViewById(R.id.radbtn_other);
        mapView_dial = (MapView) findViewById(R.id.mapView);

        // nic mask
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));

        // set image
        if (_gender.equalsIgnoreCase("female")) imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        else imgvw_avt.setImageResource(R.drawable.ic_avt_male);

        // set values on views
        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // show hide activate deactivate button
        if (_isActive.equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }

        // set gender
        switch (_gender.toLowerCase()) {
            case "male":
                radbtn_male.setChecked(true);
                break;
            case "female":
                radbtn_female.setChecked(true);
                break;
            case "other":
                radbtn_other.setChecked(true);
                break;

            default:
                radbtn_other.setChecked(true);
                break;
        }

        // activate btn clk
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" requests activation and "0" deactivation; the same value decides which
                // button and toast appear on the response.
                updateSupervisorActivation("1");
            }
        });
        // deactivate btn clk
        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSupervisorActivation("0");
            }
        });
        // reset pass btn clk
        btn_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetPassDialog();
            }
        });
        // address clk
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map dialog only after the location permission and GPS checks pass;
                // otherwise the request resumes in onRequestPermissionsResult or onActivityResult.
                checkLocPermission();
            }
        });
        // contact1 clk
        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the target field before the permission request, because the result of
                // the contact picker is handled asynchronously.
                bool_isContact1 = true;
                checkContactPermission();
            }
        });
        // contact2 clk
        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bool_isContact1 = false;
                checkContactPermission();
            }
        });

        // Clears the contact name shown under the field as soon as the typed number no longer
        // matches the number last picked from contacts, so a name never labels a number the user
        // has edited. Before any pick newContact1 is "0", so most typing clears the label.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1))
                    txtvw_contactName1.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same rule for the second contact field, compared against newContact2.
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2))
                    txtvw_contactName2.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Reads the current view values into the new* fields, marks empty required fields with an
     * error, then finishes at once if nothing differs from the loaded profile, otherwise asks
     * whether to save. The error count is passed on so the save button can refuse to send invalid
     * data.
     */
    private void checkDataSaveRequired() {
        // getting values
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();
        // Maps the checked radio button to the gender string that is compared and sent; with no
        // button checked it falls back to "Other".
        switch (radgrp_gender.getCheckedRadioButtonId()) {
            case R.id.radbtn_male:
                newGender = "Male";
                break;
            case R.id.radbtn_female:
                newGender = "Female";
                break;
            case R.id.radbtn_other:
                newGender = "Other";
                break;
            default:
                newGender = "Other";
                break;
        }
        // Removes the mask's hyphens, so a field showing "12345-1234567-1" becomes "1234512345671"
        // before it is compared with _nic and sent.
        newNic = edtxt_nic.getText().toString().replaceAll("\\-", "");
        newEmail = (edtxt_email.getText().toString());
        newContact1 = (edtxt_contact1.getText().toString());
        newContact2 = (edtxt_contact2.getText().toString());

        // check error conditions
        int errCount = 0;
        try {
            // A name is accepted when either first or last name is filled; only both empty is an
            // error, shown on the first-name field.
            if (newFName.isEmpty() && newLName.isEmpty()) {
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            errCount++;
        }
        try {
            if (newNic.isEmpty()) {
                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            errCount++;
        }
        try {
            if (newEmail.isEmpty()) {
                edtxt_email.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_email.setError(getResources().getString(R.string.err_nullval));
            errCount++;
        }
        try {
            // Likewise, one contact number is enough; only both empty marks an error, on the first
            // contact field.
            if (newContact1.isEmpty() && newContact2.isEmpty()) {
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            errCount++;
        }
        try {
            // newAddr is set from the intent or the map dialog, not read from a view here, so an
            // address chosen on the map counts even though the text view is not edited.
            if (newAddr.isEmpty()) {
                txtvw_addr.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            txtvw_addr.setError(getResources().getString(R.string.err_nullval));
            errCount++;
        }

        // comparing values with previous values
        if (newFName.equalsIgnoreCase(_fname) && newLName.equalsIgnoreCase(_lname) && newGender.equalsIgnoreCase(_gender) && newNic.equalsIgnoreCase(_nic) && newEmail.equalsIgnoreCase(_email) && newContact1.equalsIgnoreCase(_contact1) && newContact2.equalsIgnoreCase(_contact2) && newLatitude.equalsIgnoreCase(_latitude) && newLongitude.equalsIgnoreCase(_longitude)) {
            finish();
        } else {
            showSaveDataChangeDialog(errCount);
        }
    }

    /**
     * Builds the save prompt. The positive button is given a null listener and rewired in onShow,
     * because a listener set on the button view itself keeps the dialog open when validation fails
     * or while the update runs.
     */
    private void showSaveDataChangeDialog(int ct) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");

        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AdminSupervisorDetailsActivity.this.finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no errors the update is sent and the dialog is closed by
                        // updateProfileData only on success; with errors the dialog closes and the
                        // activity stays open for correction.
                        if (ct == 0) {
                            // continue with update function
                            updateProfileData(alertDialog, newFName, newLName, newGender, newNic, newEmail, newContact1, newContact2, newAddr, newLatitude, newLongitude);
                        } else {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for confirmation before resetting the password, using the same onShow rewiring so the
     * dialog stays open until resetPassword reports success.
     */
    private void showResetPassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("reset pass?");
        builder.setMessage("Are you sure to reset password?");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("reset", null);
        AlertDialog alertDial = builder.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Exceptions from styling or rewiring the buttons are swallowed, so the dialog
                // still shows with default colors and the default positive action.
                try {
                    Button negBtn = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negBtn.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));

                    Button posBtn = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    posBtn.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    posBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetPassword(alertDial);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        alertDial.show();
    }

    /**
     * Sets bool_changesMade to true the first time an activation change succeeds; later calls
     * leave it true.
     */
    private void checkIfChangesMade() {
        if (!bool_changesMade)
            bool_changesMade = true;
    }

    /**
     * Sends the activation value for _id and, on a reply whose success field is "1", swaps the
     * visible activate/deactivate button to match the new state. The loader is started before the
     * call and stopped on every response and failure path.
     */
    private void updateSupervisorActivation(final String val) {
        if (new ConnectivityCheck(_context).isConnected()) {
            // rotate loader
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            imgvw_loader.setVisibility(View.VISIBLE);

            Call<Admins> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_supervisorActivation(_id, val);
            call.enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {
                    // A response with no body (for example a non-2xx status) goes to onFailure,
                    // which hides the loader.
                    if (response.body() == null) {
                        // Routing the empty body through onFailure reuses its toast and loader
                        // cleanup; the return stops the getSuccess call on a null body.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: admin activation success:: " + success);
                    Log.e(TAG, "onResponse: admin activation msg:: " + msg);

                    // Only a success value of "1", case-insensitive, counts as applied; any other
                    // value keeps the buttons as they were and shows the "unable" toast.
                    if (success.equalsIgnoreCase("1")) {
                        if (val.equalsIgnoreCase("1")) {
                            imgbtn_activate.setVisibility(View.GONE);
                            imgbtn_deactivate.setVisibility(View.VISIBLE);
                            Toast.makeText(_context, "Client Activated Successfully", Toast.LENGTH_SHORT).show();
                            checkIfChangesMade();
                        } else {
                            imgbtn_activate.setVisibility(View.VISIBLE);
                            imgbtn_deactivate.setVisibility(View.GONE);
                            Toast.makeText(_context, "Client De-Activated Successfully", Toast.LENGTH_SHORT).show();
                            checkIfChangesMade();
                        }
                    } else {
                        if (val.equalsIgnoreCase("1"))
                            Toast.makeText(_context, "Unable to Activate Client", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(_context, "Unable to De-Activate Client", Toast.LENGTH_SHORT).show();
                    }
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    Log.e(TAG, "onFailure: admin activation:: " + t.toString());

                    if (val.equalsIgnoreCase("1"))
                        Toast.makeText(_context, "Failed to Activate Client", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(_context, "Failed to De-Activate Client", Toast.LENGTH_SHORT).show();

                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }
            });
        } else
            new ConnectivityCheck(_context).notifyconnection();
    }


    /**
     * Resets the supervisor's password to a new random one, encrypted with CryptionHandler before
     * it is sent and shown on success; the user type is sent as "3".
     */
    private void resetPassword(final AlertDialog alertDialog) {
        // The loader runs while the request is pending and is hidden on both success and failure.
        if (new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));

            // The plain password is encrypted on the device, so the server only receives the
            // encrypted form.
            final String newPass = CryptionHandler.newPassword();
            // Sends the supervisor id, the user type "3" and the encrypted password; newPass stays
            // in plain form only on the device so it can be shown in the success dialog.
            Call<AuthAccess> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_pass(_id, "3", new CryptionHandler(_context).encrypt(newPass));
            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    String success = response.body().getSuccess();
                    response.body().getMessage();

                    // Unlike the other handlers this compares success with equals, so only an
                    // exact "1" counts. The confirmation dialog is dismissed only on success, so
                    // after a failure the admin can press reset again.
                    if (success.equals("1")) {
                        new AlertDialog.Builder(_context).setMessage("Password reset to '" + newPass + "'. Advice the user to update their password as soon as they login.").setPositiveButton("ok", null).show();
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                    }
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<AuthAccess> call, Throwable t) {
                    Toast.makeText(_context, "failed to update password", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: updpass:: " + t.toString());
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }
            });
        } else
            new ConnectivityCheck(_context).notifyconnection();
    }

    /**
     * Sends every edited field for _id and, on success, rebuilds a Supervisors from the sent
     * values, attaches the coordinates as a LocUser and returns it with result code 1003 under
     * "updatedVals" before finishing. The parameters shadow the fields of the same names, so the
     * values captured when the dialog button was pressed are the ones sent.
     */
    private void updateProfileData(final AlertDialog alertDialog, String newFName, String newLName, String newGender, String newNic, String newEmail, String newContact1, String newContact2, String newAddr, String newLat, String newLng) {
        if (new ConnectivityCheck(_context).isConnected()) {
            // The progress dialog blocks the screen while the request is in flight and is
            // dismissed on every path, including after finish on success.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            Call<Supervisors> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_supervisorProfile(_id, newFName, newLName, newGender, newNic, newEmail, newContact1, newContact2, newAddr, newLat, newLng);
            call.enqueue(new Callback<Supervisors>() {
                @Override
                public void onResponse(Call<Supervisors> call, Response<Supervisors> response) {
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: update profile success:: " + success);
                    Log.e(TAG, "onResponse: update profile msg:: " + msg);

                    if (success.equalsIgnoreCase("1")) {
                        // The admin id comes from the session preferences and falls back to "0"
                        // when no id is stored.
                        String admin_id = getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).getString(getResources().getString(R.string.TAG_USER_ID), "0");
                        Supervisors supervisors = new Supervisors(_id, admin_id, _schoolid, newFName, newLName, newGender, newNic, newEmail, newContact1, newContact2, newAddr, "0", "1", "", "");
                        LocUser user = new LocUser();
                        user.setLatitude(newLat);
                        user.setLongitude(newLng);
                        supervisors.setLocUsers(user);

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                        Intent _intent = new Intent(_context, AdminDashDrawerActivity.class);
                        _intent.putExtra("updatedVals", supervisors);
                        // The caller reads result code 1003 and the "updatedVals" extra; the
                        // intent's target class does not change where the result goes.
                        setResult(1003, _intent);
                        AdminSupervisorDetailsActivity.this.finish();
                    } else {
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Supervisors> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: " + t.toString());
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else
            new ConnectivityCheck(_context).notifyconnection();
    }


    ///////////////////////////////////////////////////////// cam gall start da code here/////////////////////////
    private void showUpdatePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View _view = View.inflate(_context, R.layout.dial_chngpic, null);
        Button btn_cam = (Button) _view.findViewById(R.id.btn_cam);
        Button btn_gall = (Button) _view.findViewById(R.id.btn_gall);
        Button btn_remove = (Button) _view.findViewById(R.id.btn_remove);

        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture();
            }
        });
        btn_gall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoragePermission();
            }
        });
        btn_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });

        builder.setView(_view);
        builder.create().show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * A new PermissionHandler is created for each request; onRequestPermissionsResult and
     * onActivityResult then use it to read the request codes.
     */
    private void checkStoragePermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestStoragePermission()) showDeviceStorage();
    }

    /**
     * Reuses the storage permission code as the request code of the picker, so onActivityResult
     * recognizes the chosen image by that code.
     */
    private void showDeviceStorage() {
        Intent _intent = new Intent();
        _intent.setType("image/*");
        _intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(_intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    /**
     * Loads the picked image, crops it to a circle for preview and shows it in a confirm dialog.
     * Any failure, such as a null intent, a path that cannot be resolved or an unreadable image,
     * is only logged and no dialog appears.
     */
    private void setSelectedImage(Intent data) {
        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();

        try {
            Uri filePath = data.getData();
            if (null != filePath) {
                String path = RealPathUtil.getPath(_context, filePath);
                Log.e(TAG, "Image Path : " + path);

                Bitmap profilePic = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), filePath);
                // Builds a full path by stripping the "/storage" part of the resolved path and
                // prefixing the external storage directory; the result is only logged.
                String stringDir = Environment.getExternalStorageDirectory() + path.replace("/storage", "");
                Log.e(TAG, "Complete path: " + stringDir);

                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View _view = View.inflate(_context, R.layout.dial_cnfrmpic, null);
                ImageView imgvw_pic = (ImageView) _view.findViewById(R.id.imgvw_pic);
                // This local loader view belongs to the confirm dialog and hides the activity's
                // imgvw_loader field within this method.
                ImageView imgvw_loader = (ImageView) _view.findViewById(R.id.imgvw_loader);
                Button btn_cancel = (Button) _view.findViewById(R.id.btn_cancel);
                Button btn_confirm = (Button) _view.findViewById(R.id.btn_confirm);

                Bitmap bitmap = new BitmapModifyHelper().getCircleBitmap(profilePic);
                imgvw_pic.setImageBitmap(bitmap);

                builder.setView(_view);
                final AlertDialog alertDialog = builder.create();

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(_context, "uploading image", Toast.LENGTH_SHORT).show();
                    }
                });
                alertDialog.show();

            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult: url fetch error::" + e.toString());
        }
    }


    ///////////////////////////////////////////////////////// Contacts start da code here//////////////////////////////
    private void checkContactPermission() {
        // As with storage, a fresh handler supplies both the permission request and the request
        // code that later identifies the picker result.
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) showContactsList();
    }

    private void showContactsList() {
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code doubles as the picker's request code, which
        // onActivityResult matches to call setSelectedContact.
        startActivityForResult(i, permHandler.getContactsPermissionCode());
    }

    /**
     * Reads the picked contact, and only when it has a phone number takes the first phone row and
     * writes that number and the display name into the field chosen by bool_isContact1. A contact
     * without a number leaves both fields unchanged.
     */
    private void setSelectedContact(Intent data) {
        Uri contactData = data.getData();
        Cursor c = managedQuery(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // HAS_PHONE_NUMBER is stored as "1" when the contact has at least one number.
            if (hasNumber.equalsIgnoreCase("1")) {
                // Phone rows are looked up by the contact id, since the picked contact row itself
                // holds no number.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                phones.moveToFirst();

                if (bool_isContact1) {
                    // "data1" is the column that holds the phone number in phone rows. newContact1
                    // is updated before the field text, so the TextWatcher sees matching text and
                    // keeps the name just set.
                    newContact1 = phones.getString(phones.getColumnIndex("data1"));
                    String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    txtvw_contactName1.setText(contactName + "");
                    edtxt_contact1.setText(newContact1);
                } else {
                    // Same order for the second field, so the watcher leaves txtvw_contactName2 in
                    // place.
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));
                    String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    txtvw_contactName2.setText(contactName);
                    edtxt_contact2.setText(newContact2);
                }
            }
        }
    }


    ///////////////////////////////////////////////////////// Location start da code here//////////////////////////////
    private void checkLocPermission() {
        // After the permission is granted, the map opens only when GPS is on; otherwise the GPS
        // settings dialog is shown and onActivityResult retries on return.
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {
            if (new GPSHandler(_context).checkGPSStatus()) showMapDialog();
            else new GPSHandler(_context).showGPSSettingDialog();
        }
    }

    /**
     * Opens the map dialog: the dialog's MapView is initialized and resumed by hand, because it is
     * not part of the activity layout, and its map arrives in onMapReady. The coordinates current
     * when it opens are saved so a cancel can restore them.
     */
    public void showMapDialog() {
        if (new ConnectivityCheck(_context).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View _view = View.inflate(_context, R.layout.dial_map_route_point, null);
            // Repointing the field makes onPause, onDestroy, onResume and the other lifecycle
            // overrides forward to the dialog's map rather than the layout's one.
            mapView_dial = (MapView) _view.findViewById(R.id.mapView);
            txtvw_addr_dial = (TextView) _view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = (Button) _view.findViewById(R.id.btn_cancel);
            Button btn_set = (Button) _view.findViewById(R.id.btn_set);
            LinearLayout lnlt_search = (LinearLayout) _view.findViewById(R.id.lnlt_searchMap);
            // Captured because the camera-idle listener and setSearchResult overwrite newLatitude
            // and newLongitude while the dialog is open.
            final String oldLatitude = newLatitude, oldLongitude = newLongitude;

            //init
            MapsInitializer.initialize(_context);
            // MapView needs onCreate and onResume forwarded before getMapAsync, or the map is
            // never drawn.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(AdminSupervisorDetailsActivity.this);

            // Places must be initialized once with the API key before the autocomplete intent is
            // built; the check skips it on later openings.
            if (!Places.isInitialized())
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));

            lnlt_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    // Autocomplete is limited to results in country "PK" and returns id, name,
                    // address and coordinates, which setSearchResult reads.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK").build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel, unlike dismiss, fires the OnCancelListener below, so the coordinates
                    // go back to those held when the dialog opened.
                    alertDial.cancel();
                }
            });
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the address text is committed here. The coordinates in newLatitude and
                    // newLongitude were set by the search or by the camera moves; Cancel restores
                    // the ones held when the dialog opened.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            builder.setView(_view);
            // Runs for the Cancel button and for back or outside-touch cancels, but not for the
            // dismiss done by the Set button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    newLatitude = oldLatitude;
                    newLongitude = oldLongitude;
                }
            });
            alertDial = builder.create();
            alertDial.show();
        } else
            new ConnectivityCheck(_context).notifyconnection();
    }

    /**
     * Applies a Places result: it shows the address in the dialog, stores the coordinates, moves
     * the existing marker and animates the camera to zoom 14. When the camera stops, the idle
     * listener then reverse-geocodes the point and may replace the address text with the
     * geocoder's line.
     */
    public void setSearchResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress() + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);
        try {
            LatLng latLng = place.getLatLng();
            String address = place.getAddress();
            txtvw_addr_dial.setText(address);
            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);
            // marker is null if the map had no marker yet (no last location was found); the
            // address and coordinates are already kept, and the catch then reports that the
            // result could not be set.
            marker.setPosition(latLng);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Location permission has already been granted through checkLocPermission before the
        // dialog could open.
        mMap.setMyLocationEnabled(true);
        try {
            // If the coordinates are null, equalsIgnoreCase throws and the outer catch takes the
            // same last-location path as the "0" case.
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {
                try {
                    FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(_context);
                    // The last location can be null, for example when no fix has been taken; then
                    // no marker is added and the map keeps its default view.
                    mFusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(AdminSupervisorDetailsActivity.this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        LatLng latLng = new LatLng(location.getLatitude(),
                                                location.getLongitude());
                                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                        // The device position becomes the working selection, so
                                        // pressing Set without moving the map keeps it.
                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());
                                    }
                                }
                            });
                } catch (Exception e2) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e2.toString());
                }
            } else {
                try {
                    // A coordinate string that is not a number throws here and is only logged,
                    // leaving the map without a marker.
                    LatLng latLng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: " + newAddr));

                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e2) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e2.toString());
                }
            }
        } catch (Exception e) {
            try {
                FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(_context);
                mFusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(AdminSupervisorDetailsActivity.this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    LatLng latLng = new LatLng(location.getLatitude(),
                                            location.getLongitude());
                                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });
            } catch (Exception e2) {
                Log.e(TAG, "onMapReady: gps location error:; " + e2.toString());
            }
        }
        // Fires whenever the camera stops, including after the animations above, so the marker
        // always ends on the camera center. Reverse geocoding asks for one result; an empty list
        // makes get(0) throw, and then the catch leaves the address text and coordinates as they
        // were.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng center = mMap.getCameraPosition().target;

                try {
                    Geocoder geocoder = new Geocoder(_context);
                    List<Address> addresses = geocoder.getFromLocation(center.latitude, center.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + addresses.toString());

                    String address = addresses.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(address);
                    // The marker is created here when neither the stored point nor the last
                    // location provided one.
                    if (marker == null) marker = mMap.addMarker(new MarkerOptions().position(center));
                    else marker.setPosition(center);

                    // Coordinates are stored only after an address was found, so the saved point
                    // and the shown address come from the same geocode.
                    newLatitude = String.valueOf(center.latitude);
                    newLongitude = String.valueOf(center.longitude);
                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }
            }
        });
    }


    ///////////////////////////////////////////////////////// map overridden methodss //////////////////////////////////
    @Override
    public void onPause() {
        // Each forwarder targets whichever map view mapView_dial currently refers to; any
        // exception, including a null view, is swallowed.
        super.onPause();
        try {
            mapView_dial.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView_dial.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the map's state into the same bundle the activity saves, so a later
        // MapView.onCreate can restore it.
        super.onSaveInstanceState(outState);
        try {
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView_dial.onLowMemory();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Resuming the activity also resumes the dialog's map when one has been opened; failures
        // are logged instead of swallowed.
        super.onResume();
        try {
            mapView_dial.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }


    ///////////////////////////////////////////////////////// overridden methods ////////////////////////////////////////
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);
        // Each branch repeats the action that asked for the permission once it is granted, and
        // shows the handler's denial dialog when it is denied or the result array is empty, as
        // happens when the request is interrupted.
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0)
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (new GPSHandler(_context).checkGPSStatus()) showMapDialog();
                else new GPSHandler(_context).showGPSSettingDialog();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            // Contacts
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) showContactsList();
            else permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            // gallery
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) showDeviceStorage();
            else permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recreated when null because onActivityResult can arrive before any request in this
        // instance set permHandler, and its request codes are read below.
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        // The first matching branch wins, so the GPS code is tested before the autocomplete,
        // contacts and storage codes.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) showMapDialog();
            else new GPSHandler(_context).showGPSSettingDialog();
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req");
            // A cancelled search returns neither RESULT_OK nor RESULT_ERROR and is ignored.
            if (resultCode == AppCompatActivity.RESULT_OK) setSearchResult(data);
            else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            // The picker requests reuse the permission codes, so a matching code with RESULT_OK
            // carries the chosen contact or image.
            if (resultCode == RESULT_OK) setSelectedContact(data);
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) setSelectedImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // The default back behavior is replaced so leaving always passes the change check, which
        // finishes the activity itself when there is nothing to save.
        checkDataSaveRequired();
    }


    /**
     * Converts density-independent pixels to whole pixels for the current display, rounding to the
     * nearest integer: 8 dp at a density of 2.75 gives 22 px.
     */
    private int dpToPx(int dp) {
        float dpconv = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return Math.round(dpconv);
    }

    /**
     * Adds equal spacing around items in a RecyclerView grid by computing each item's offsets from
     * its column, so that adjacent halves sum to the full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;//грид из скольки колонок
        private int spacing;//расстояние между элементами
        private boolean includeEdge;//учитывать ли крайние элементы

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column is the position modulo the span count: with 3 columns, position 7 is in
            // column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, for 3 columns and spacing 30 the left/right offsets are
                // 30/10, 20/20 and 10/30, so every gap, outer edges included, is 30 wide. Integer
                // division truncates, so a spacing not divisible by the span count gives slightly
                // uneven gaps.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets a top offset; every item gets a bottom offset, so each
                // row is separated by one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same 3 columns and spacing 30 give left/right of 0/20, 10/10
                // and 20/0: the inner gaps are still 30, but the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The first row gets no top offset here, so spacing appears only between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
