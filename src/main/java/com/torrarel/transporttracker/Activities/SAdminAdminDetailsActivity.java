/*
 * Lets a super-admin view and edit one admin's profile, passed in as an Admins object under the
 * intent extra "vals". onCreate copies that object into the underscore-prefixed fields, which hold
 * the original values, and fills the form; the "new" fields collect the edits from text fields,
 * the contact picker, the map dialog and the package picker. Back navigation runs
 * checkDataSaveRequired, which compares new values with originals and either finishes or offers to
 * save through updateProfileData. On success, updateProfileData returns an updated Admins through
 * setResult. Activation, password reset and package listing are separate Retrofit calls.
 * Permission, GPS, picker and Places results come back through onRequestPermissionsResult and
 * onActivityResult, routed by request code.
 */
package com.torrarel.transporttracker.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.torrarel.transporttracker.Adapters.PackagesListSlctvAdapter;
import com.torrarel.transporttracker.Custom.CstmMaskedWatcher;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.Models.LocUser;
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
 * Implements OnMapReadyCallback so that showMapDialog can pass this activity to getMapAsync and
 * receive the dialog's map in onMapReady.
 */
public class SAdminAdminDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    ImageView imgvw_avt, imgvw_loader, imgvw_loader_pckg, imgvw_pckgView;
    TextView txtvw_addr, txtvw_contactName1, txtvw_contactName2, txtvw_package_error, txtvw_package_notassign, txtvw_max_student, txtvw_max_parent, txtvw_max_driver, txtvw_max_vehicle, txtvw_max_supervisor, txtvw_max_school, txtvw_package_cost, txtvw_package_duration, txtvw_package_title;
    EditText edtxt_fname, edtxt_lname, edtxt_nic, edtxt_email, edtxt_contact1, edtxt_contact2;
    /**
     * Original values read from the intent in onCreate. The string "0" marks a missing location
     * (both coordinates) and a missing package, and an inactive admin in _isActive. These are
     * compared against the "new" fields to decide whether anything changed.
     */
    String _isActive = "0", _id, _label_id, _fname, _lname, _gender, _nic, _email, _contact1, _contact2, _addr, _longitude = "0", _latitude = "0", _package_id = "0", _packageTitle = "0", _packageDuration = "0", _packageCost = "0", _maxSchool = "0", _maxSprvsr = "0", _maxVehicle = "0", _maxDriver = "0", _maxParent = "0", _maxStd = "0";
    /**
     * Edited values. Names, gender, ID number, email and contacts are read from the form in
     * checkDataSaveRequired. Address and coordinates are set by the map dialog, and coordinates
     * can change live while the map camera moves.
     */
    String newFName = "0", newLName = "0", newGender = "0", newNic = "0", newEmail = "0", newLongitude = "0", newLatitude = "0", newAddr = "0", newContact1 = "0", newContact2 = "0";
    /**
     * Details of the package chosen in setSelectedPackageDetails. Apart from newPackageId, which
     * onCreate seeds with the current package id, they stay "0" until a package is picked, and
     * updateProfileData copies them into the LicPackages it returns.
     */
    String newPackageId = "0", newPackageTitle = "0", newPackageDuration = "0", newPackageCost = "0", newPackageSchool = "0", newPackageSupervisor = "0", newPackageDriver = "0", newPackageVehicle = "0", newPackageParent = "0", newPackageStudents = "0";
    LinearLayout lnlt_address, lnlt_contact1, lnlt_contact2;
    CardView cardvw_package;
    ImageButton imgbtn_activate, imgbtn_deactivate;
    Button btn_resetpass;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    PermissionHandler permHandler;
    GoogleMap mMap;
    /**
     * Single marker added by onMapReady. It is moved by the camera-idle listener and by
     * setSearchResult, and stays null if onMapReady never adds one.
     */
    Marker marker;
    TextView txtvw_addr_dial;
    /**
     * Points at the layout's map view after onCreate and is replaced by the dialog's map view each
     * time showMapDialog runs. The lifecycle overrides forward to whichever view it holds at that
     * moment.
     */
    MapView mapView_dial;
    Context _context = SAdminAdminDetailsActivity.this;
    String TAG = this.getClass().getSimpleName();
    /**
     * alertDial holds the map dialog so its Cancel and Set buttons can dismiss it.
     * alertDialog_package holds the package list so setSelectedPackageDetails can dismiss it.
     */
    AlertDialog alertDial, alertDialog_package;
    /**
     * Kept because the map view is created later, inside a dialog, and its onCreate still needs
     * the activity's saved state.
     */
    Bundle _savedInstanceState;
    /**
     * bool_isContact1 tells setSelectedContact which of the two contact fields to fill. It is set
     * by the row that started the pick, before any permission request.
     */
    Boolean bool_isContact1 = true, bool_changesMade = false;
    /**
     * Request code for the Places autocomplete screen. onActivityResult matches it to send the
     * result to setSearchResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for mapView_dial.onCreate in showMapDialog.
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_sadmin_admin_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow goes through the same unsaved-changes check as the
                // hardware back button.
                checkDataSaveRequired();
            }
        });


        try {
            // If the extra is missing or not an Admins, the whole block is skipped and fields keep
            // their defaults. _gender stays null, and the switch below falls back to "Other".
            Admins userVals = (Admins) getIntent().getSerializableExtra("vals");

            _id = userVals.getUserId();
            _label_id = "2";
            _fname = userVals.getFirstName();
            {
                _lname = userVals.getLastName();
            }
            {
                _gender = userVals.getGender();
            }
            {
                _nic = userVals.getNICNumber();
            }
            {
                _email = userVals.getEmail();
            }
            {
                _contact1 = userVals.getContact1();
            }
            {
                _contact2 = userVals.getContact2();
            }
            {
                _addr = userVals.getAddress();
            }
            {
                _isActive = userVals.getIsActive();
            }
            {

                // Each block turns a null string into "". Calling isEmpty on null throws, and the
                // catch assigns "". An empty string is reassigned to "", so real values pass
                // through unchanged. For example, a null last name becomes "", and "Ali" stays
                // "Ali".
                try {

                    if (_fname.isEmpty()) {
                        _fname = "";
                    }
                } catch (Exception e) {
                    _fname = "";
                }

                try {

                    if (_lname.isEmpty()) {
                        _lname = "";
                    }
                } catch (Exception e) {
                    _lname = "";
                }

                try {

                    if (_nic.isEmpty()) {
                        _nic = "";
                    }
                } catch (Exception e) {
                    _nic = "";
                }

                try {

                    if (_email.isEmpty()) {
                        _email = "";
                    }
                } catch (Exception e) {
                    _email = "";
                }

                try {

                    if (_contact1.isEmpty()) {
                        _contact1 = "";
                    }
                } catch (Exception e) {
                    _contact1 = "";
                }

                try {

                    if (_contact2.isEmpty()) {
                        _contact2 = "";
                    }
                } catch (Exception e) {
                    _contact2 = "";
                }

                try {

                    if (_addr.isEmpty()) {
                        _addr = "";
                    }
                } catch (Exception e) {
                    _addr = "";
                }


            }
            {
                // If getLocUsers() returns null, the first getter throws and both coordinates
                // become "0". onMapReady reads "0"/"0" as no saved location and falls back to the
                // device's last location.
                try {
                    _latitude = userVals.getLocUsers().getLatitude();
                    _longitude = userVals.getLocUsers().getLongitude();
                } catch (Exception e) {
                    _latitude = "0";
                    _longitude = "0";
                }

            }
            {

                // If getLicPackages() returns null, the first line throws and all ten package
                // fields become "0". A package id of "0" later shows the not-assigned label
                // instead of the package card.
                try {
                    _package_id = userVals.getLicPackages().getPackageId();
                    _packageTitle = userVals.getLicPackages().getTitle();
                    _packageCost = userVals.getLicPackages().getCost();
                    _packageDuration = userVals.getLicPackages().getDuration();
                    _maxSchool = userVals.getLicPackages().getMaxSchools();
                    _maxSprvsr = userVals.getLicPackages().getMaxSupervisor();
                    _maxVehicle = userVals.getLicPackages().getMaxVehicles();
                    _maxDriver = userVals.getLicPackages().getMaxDrivers();
                    _maxParent = userVals.getLicPackages().getMaxParents();
                    _maxStd = userVals.getLicPackages().getMaxStudents();

                } catch (Exception e) {

                    _package_id = "0";
                    _packageTitle = "0";
                    _packageCost = "0";
                    _packageDuration = "0";
                    _maxSchool = "0";
                    _maxSprvsr = "0";
                    _maxVehicle = "0";
                    _maxDriver = "0";
                    _maxParent = "0";
                    _maxStd = "0";

                }

            }

            {
                // Seeds the edit fields with the originals so an untouched address, location or
                // package compares equal in checkDataSaveRequired. It also lets the map dialog
                // open at the saved point.
                newAddr = _addr;
                newLatitude = _latitude;
                newLongitude = _longitude;
                newPackageId = _package_id;
            }


        } catch (Exception e) {
            // On any failure here the fields keep their declared defaults: "0" for activity flag,
            // coordinates and package, and null for the text fields.
            Log.e(TAG, "onCreate: intent fetch error:: " + e.toString());
            Toast.makeText(_context, "no intent", Toast.LENGTH_SHORT).show();
        }


        imgvw_avt = (ImageView) findViewById(R.id.imgvw_avt);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);
        imgvw_loader_pckg = (ImageView) findViewById(R.id.imgvw_loader_pckg);
        imgvw_pckgView = (ImageView) findViewById(R.id.imgvw_packageView);

        cardvw_package = (CardView) findViewById(R.id.cardvw_package);

        imgbtn_activate = (ImageButton) findViewById(R.id.imgbtn_activate);
        imgbtn_deactivate = (ImageButton) findViewById(R.id.imgbtn_deactivate);
        btn_resetpass = (Button) findViewById(R.id.btn_resetpass);

        txtvw_addr = (TextView) findViewById(R.id.txtvw_address);
        txtvw_contactName1 = (TextView) findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = (TextView) findViewById(R.id.txtvw_contactName2);
        txtvw_package_title = (TextView) findViewById(R.id.txtvw_packageTitle);
        txtvw_package_duration = (TextView) findViewById(R.id.txtvw_duration);
        txtvw_package_cost = (TextView) findViewById(R.id.txtvw_cost);
        txtvw_max_school = (TextView) findViewById(R.id.txtvw_maxSchools);
        txtvw_max_supervisor = (TextView) findViewById(R.id.txtvw_maxSupervisor);
        txtvw_max_driver = (TextView) findViewById(R.id.txtvw_maxDriver);
        txtvw_max_vehicle = (TextView) findViewById(R.id.txtvw_maxVehicle);
        txtvw_max_parent = (TextView) findViewById(R.id.txtvw_maxParent);
        txtvw_max_student = (TextView) findViewById(R.id.txtvw_maxStudents);
        txtvw_package_error = (TextView) findViewById(R.id.txtvw_package_error);
        txtvw_package_notassign = (TextView) findViewById(R.id.txtvw_package_notassign);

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


        // The ID number field is formatted with dashes by the mask watcher. checkDataSaveRequired
        // strips the dashes again before comparing and sending.
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));


        // Both the not-assigned label and the package card open the server's package list, so a
        // package can be assigned or replaced.
        txtvw_package_notassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPackages();
            }
        });

        cardvw_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPackages();
            }
        });


        // The mask watcher is registered above, so the initial ID number text also passes through
        // it. The contact watchers are added later, so these setText calls do not clear the
        // contact name labels.
        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);

        // newAddr equals _addr at this point. Later only the map dialog's Set button changes it.
        txtvw_addr.setText(newAddr);


        {
            // A package id of "0" means no package. The clickable label is shown and the empty
            // card is hidden.
            if (_package_id.equalsIgnoreCase("0")) {
                txtvw_package_notassign.setVisibility(View.VISIBLE);
                cardvw_package.setVisibility(View.GONE);
            } else {
                txtvw_package_notassign.setVisibility(View.GONE);
                cardvw_package.setVisibility(View.VISIBLE);
            }

            txtvw_package_title.setText(_packageTitle);
            txtvw_package_duration.setText(_packageDuration);
            // This first fill shows the raw duration and limit strings. setSelectedPackageDetails
            // later adds " DAYS" and zero-pads the limits for a newly picked package.
            txtvw_package_cost.setText("$" + _packageCost);
            txtvw_max_school.setText(_maxSchool);
            txtvw_max_supervisor.setText(_maxSprvsr);
            txtvw_max_driver.setText(_maxDriver);
            txtvw_max_vehicle.setText(_maxVehicle);
            txtvw_max_parent.setText(_maxParent);
            txtvw_max_student.setText(_maxStd);
        }


        // Only the inactive case changes visibility here. For an active admin both buttons keep
        // the visibility set in the layout.
        if (_isActive.equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }

        // Gender is matched case-insensitively. Null, empty or unrecognised values check the
        // "Other" button, the same fallback checkDataSaveRequired uses when reading the group.
        switch (_gender == null ? "" : _gender.toLowerCase()) {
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
        }


        // Each button sends the target state to the server. updateAdminActivation swaps the
        // buttons only after the server reports success.
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAdminActivation("1");
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAdminActivation("0");
            }
        });

        btn_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPassDialog();
            }
        });


        // Tapping the address row goes through the location permission and GPS checks before the
        // map dialog opens.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });

        // The flag is set before the permission check. If the permission has to be requested, the
        // picker started later from onRequestPermissionsResult still fills the right field.
        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_isContact1 = true;
                checkContactPermission();
            }
        });

        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_isContact1 = false;
                checkContactPermission();
            }
        });


        // Clears the picked contact's name when the typed number no longer matches the number last
        // picked into newContact1. The match ignores case. For example, after picking a contact,
        // adding one digit by hand makes the texts differ and blanks the name.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1))
                    txtvw_contactName1.setText("");


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same rule as the first contact watcher, applied to the second contact and newContact2.
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2))
                    txtvw_contactName2.setText("");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * Reads the form into the "new" fields, marks empty required fields and counts them, then
     * compares every tracked field with its original. If nothing differs, the activity finishes,
     * even when errors were marked. Otherwise the save dialog opens and receives the error count,
     * which decides whether its save button sends the update.
     */
    private void checkDataSaveRequired() {


        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();
        // Maps the checked radio button to the capitalised gender string sent to the server. With
        // no button checked, the result is "Other".
        switch (radgrp_gender.getCheckedRadioButtonId()) {
            case R.id.radbtn_female:
                newGender = "Female";
                break;
            case R.id.radbtn_male:
                newGender = "Male";
                break;
            case R.id.radbtn_other:
                newGender = "Other";
                break;
            default:
                newGender = "Other";
        }
        // Removes the mask's dashes. For example, "12345-1234567-1" becomes "1234512345671", which
        // is the form compared with _nic and sent.
        newNic = edtxt_nic.getText().toString().replaceAll("\\-", "");
        newEmail = edtxt_email.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();


        // Each failed check adds one. Any value above zero stops the save button from calling the
        // server.
        int errCount = 0;
        //error validation
        {
            try {
                // The name check fails only if both first and last name are empty, and the contact
                // check only if both numbers are empty. The catch branches treat a null value as
                // empty.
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
                if (newContact1.isEmpty() && newContact2.isEmpty()) {
                    edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
                    errCount++;
                }
            } catch (Exception e) {
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }


            try {
                // The address error goes on the TextView, because the address is set through the
                // map dialog and cannot be typed.
                if (newAddr.isEmpty()) {
                    txtvw_addr.setError(getResources().getString(R.string.err_nullval));
                    errCount++;
                }
            } catch (Exception e) {
                txtvw_addr.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }


        }


        // All comparisons ignore case, so a change in letter case alone counts as unchanged and
        // finishes directly. If _gender is null, the gender test is false and the save dialog
        // appears. Address text is not in this list, but latitude and longitude are.
        if (newFName.equalsIgnoreCase(_fname) && newLName.equalsIgnoreCase(_lname) && newGender.equalsIgnoreCase(_gender) && newNic.equalsIgnoreCase(_nic) && newEmail.equalsIgnoreCase(_email) && newContact1.equalsIgnoreCase(_contact1) && newContact2.equalsIgnoreCase(_contact2) && newLatitude.equalsIgnoreCase(_latitude) && newLongitude.equalsIgnoreCase(_longitude) && newPackageId.equalsIgnoreCase(_package_id)) {
            finish();
        } else {

            showSaveDataChangeDialog(errCount);
        }


    }

    /**
     * Shows the save prompt. Its positive button gets its click listener in onShow, replacing the
     * default dismiss, so the dialog stays open while updateProfileData runs and is dismissed
     * there on success. The error count is captured when the dialog is built.
     */
    private void showSaveDataChangeDialog(int errCount) {


        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");

        // Passing null creates the button with no action. The real listener is attached in onShow
        // below.
        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                finish();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button_Save = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button_Save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With errors present, saving only closes the prompt. The setError marks
                        // remain on the fields so they can be corrected.
                        if (errCount == 0)
                            updateProfileData(alertDialog, newFName, newLName, newGender, newNic, newEmail, newContact1, newContact2, newAddr, newLatitude, newLongitude, newPackageId);
                        else
                            alertDialog.dismiss();

                    }
                });

            }
        });

        alertDialog.show();

    }

    /**
     * Asks for confirmation before resetting the admin's password. The reset
     * button's listener is attached in onShow so the dialog stays open until the server confirms.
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

                // The empty catch covers failures while styling the buttons. If one happens before
                // the listener is set, the reset button keeps its default behaviour and closes the
                // dialog without resetting.
                try {

                    Button btn_cancel = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btn_cancel.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    Button btn_reset = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn_reset.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    btn_reset.setOnClickListener(new View.OnClickListener() {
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

    private void checkIfChangesMade() {


        if (!bool_changesMade) {
            bool_changesMade = true;
        }

    }


    /**
     * Sends the admin id and the target state ("1" activate, "0" deactivate) to the server after a
     * connectivity check. When offline, ConnectivityCheck shows its notice and no request is made.
     */
    private void updateAdminActivation(String isActive) {

        ConnectivityCheck conChk = new ConnectivityCheck(_context);
        if (conChk.isConnected()) {


            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            imgvw_loader.setVisibility(View.INVISIBLE);

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            apiInterface.upd_adminActivation(_id, isActive).enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {

                    // response.body() is null on non-2xx responses; that is treated as a failed
                    // status.
                    String _retStatus = response.body() != null ? response.body().getSuccess() : "0";
                    String _retMsg = response.body() != null ? response.body().getMessage() : null;
                    Log.e(TAG, "onResponse: admin activation success:: " + _retStatus);
                    Log.e(TAG, "onResponse: admin activation msg:: " + _retMsg);
                    if (_retStatus.equalsIgnoreCase("1")) {

                        // The requested state decides which button remains. After activation the
                        // deactivate button shows, and the reverse after deactivation.
                        if (isActive.equalsIgnoreCase("1")) {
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

                        if (isActive.equalsIgnoreCase("1")) {
                            Toast.makeText(_context, "Unable to Activate Client", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, "Unable to De-Activate Client", Toast.LENGTH_SHORT).show();
                        }
                    }


                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {

                    Log.e(TAG, "onFailure: admin activation:: " + t.toString());

                    if (isActive.equalsIgnoreCase("1")) {
                        Toast.makeText(_context, "Failed to Activate Client", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Failed to De-Activate Client", Toast.LENGTH_SHORT).show();
                    }
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);

                }

            });


        } else {
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }

    /**
     * Resets the password to a new random one, encrypting it with CryptionHandler before sending
     * and showing it on success.
     * The label "2" matches the label set for admins in onCreate.
     */
    private void resetPassword(AlertDialog alertDialog) {

        ConnectivityCheck conChk = new ConnectivityCheck(_context);
        if (conChk.isConnected()) {

            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));

            CryptionHandler cryptionHandler = new CryptionHandler(_context);
            // The plain password is encrypted before it leaves the device, so the server receives
            // the encrypted form.
            final String plainPass = CryptionHandler.newPassword();
            String newPass = cryptionHandler.encrypt(plainPass);
            String label = "2";


            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            apiInterface.upd_pass(_id, label, newPass).enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {

                    // A null body counts as failure. On success, a new dialog shows the plain
                    // password and the confirmation dialog is dismissed. On failure the
                    // confirmation dialog stays open so the reset can be retried.
                    String _success = response.body() != null ? response.body().getSuccess() : "0";
                    if (_success.equals("1")) {
                        new AlertDialog.Builder(_context).setMessage("Password reset to '" + plainPass + "'. Advice the user to update their password as soon as they login.").setPositiveButton("ok", null).show();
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


        } else {
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }


    /**
     * Sends every profile field and the chosen package id in one call. On success, it builds an
     * Admins object from the sent values and returns it to the caller before finishing. Failures
     * leave the save prompt and the form as they are.
     */
    private void updateProfileData(AlertDialog alertDialog, String fname, String lname, String gender, String nic, String email, String contact1, String contact2, String address, String latitude, String longitude, String packageId) {

        ConnectivityCheck conChk = new ConnectivityCheck(_context);
        if (conChk.isConnected()) {

            ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            apiInterface.upd_adminProfileBySAdmin(_id, fname, lname, gender, nic, email, contact1, contact2, address, latitude, longitude, packageId).enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {

                    String _retStatus = response.body() != null ? response.body().getSuccess() : "0";
                    String _retMsg = response.body() != null ? response.body().getMessage() : "";
                    Log.e(TAG, "onResponse: update profile success:: " + _retStatus);
                    Log.e(TAG, "onResponse: update profile msg:: " + _retMsg);
                    if (_retStatus.equalsIgnoreCase("1")) {


                        // The session user's id comes from shared preferences, with "0" if none is
                        // stored. It fills the creator-id positions of the returned Admins and
                        // LicPackages.
                        String _sessID = getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).getString(getResources().getString(R.string.TAG_USER_ID), "0");
                        Admins updVal = new Admins(_id, _sessID, fname, lname, gender, nic, email, contact1, contact2, address, "0", "1", "", "");

                        LocUser updLocVal = new LocUser();
                        updLocVal.setLatitude(latitude);
                        updLocVal.setLongitude(longitude);
                        updVal.setLocUsers(updLocVal);
                        // The package details come from the newPackage fields, which hold "0"
                        // unless a package was picked in this screen, even when packageId is the
                        // original one.
                        updVal.setLicPackages(new LicPackages(packageId, _sessID, newPackageTitle, newPackageCost, newPackageDuration, "", newPackageSchool, newPackageSupervisor, newPackageVehicle, newPackageDriver, newPackageParent, newPackageStudents, "", "", "1"));

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                        Intent intent = new Intent(_context, SAdminDashDrawerActivity.class);
                        intent.putExtra("updatedVals", updVal);
                        // Result code 1002 with the updated Admins under "updatedVals". The intent
                        // only carries the result back; it does not start
                        // SAdminDashDrawerActivity.
                        setResult(1002, intent);
                        finish();


                    } else {
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();

                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: " + t.toString());
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();

                }
            });


        } else {
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }

    /**
     * Loads the active packages for the session user and shows them in a dialog list built from
     * PackagesListSlctvAdapter. setSelectedPackageDetails later dismisses that dialog through
     * alertDialog_package. When offline, only the connectivity notice is shown.
     */
    private void getPackages() {


        ConnectivityCheck conChk = new ConnectivityCheck(_context);
        if (conChk.isConnected()) {


            ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("fetching available packages. please wait.");
            dialProg.show();

            SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            String _req_id = sharedPref.getString(getResources().getString(R.string.TAG_USER_ID), "0");
            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            apiInterface.slct_packagesActiveForSAdmin(_req_id).enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {

                    // A null body from an error response is treated as a failed status.
                    String _retStatus = response.body() != null ? response.body().getSuccess() : "0";
                    String _retMsg = response.body() != null ? response.body().getMessage() : null;
                    Log.e(TAG, "onResponse: packge fetch, success:: " + _retStatus);
                    Log.e(TAG, "onResponse: packge fetch, msg:: " + _retMsg);
                    if (_retStatus.equalsIgnoreCase("1")) {

                        // Reached only with status "1", which requires a non-null body.
                        List<LicPackages> listItems = response.body().getPackages();


                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setTitle("Select Package");


                        RecyclerView listVw = new RecyclerView(_context);
                        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        listVw.setLayoutParams(lparam);

                        // A one-column grid with a 2 dp gap, converted to pixels by dpToPx, set
                        // through GridSpacingItemDecoration.
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(_context, 1); // 1 column
                        listVw.setLayoutManager(mLayoutManager);
                        listVw.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));//2dp width gap
                        listVw.setItemAnimator(new DefaultItemAnimator());
                        listVw.setAdapter(new PackagesListSlctvAdapter(_context, listItems));
                        builder.setView(listVw);


                        // Kept in a field, not a local, so setSelectedPackageDetails can dismiss
                        // it after a choice.
                        alertDialog_package = builder.create();

                        alertDialog_package.show();


                    } else {
                        Toast.makeText(_context, "Package not found", Toast.LENGTH_SHORT).show();
                    }
                    dialProg.dismiss();


                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {

                    Log.e(TAG, "onFailure: package fetch:: " + t.toString());
                    Toast.makeText(_context, "Package not found", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();

                }

            });
        } else {
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }

    /**
     * Computes equal spacing for items in a grid of spanCount columns from each item's column
     * (position % spanCount). With includeEdge, outer edges get the full spacing. Worked case:
     * spanCount 3, spacing 6 gives left/right of 6/2, 4/4 and 2/6 for columns 0, 1 and 2, so each
     * inner gap is 2+4=6. With spanCount 1 every item gets 6 on both sides.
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
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Every item gets bottom spacing, so rows are
                // separated by one spacing, not two.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without outer edges, spanCount 3 and spacing 6 give left/right of 0/4, 2/2 and
                // 4/0. Top spacing starts from the second row, so nothing is added above the first
                // row or at the sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen. For example, 2
     * dp at density 2.0 gives 4 px after rounding.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Public entry point that applies a chosen package. It closes the package list, stores the
     * package in the newPackage fields, and shows its details in the card. The dismiss is wrapped
     * because alertDialog_package is null until getPackages has built the dialog once.
     */
    public void setSelectedPackageDetails(LicPackages obj) {

        try {
            alertDialog_package.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: dismiss error:: " + e.toString());
        }

        newPackageId = obj.getPackageId();
        newPackageTitle = obj.getTitle();
        newPackageDuration = obj.getDuration();
        newPackageCost = obj.getCost();
        newPackageSchool = obj.getMaxSchools();
        newPackageSupervisor = obj.getMaxSupervisor();
        newPackageDriver = obj.getMaxDrivers();
        newPackageVehicle = obj.getMaxVehicles();
        newPackageParent = obj.getMaxParents();
        newPackageStudents = obj.getMaxStudents();

        txtvw_package_title.setText(obj.getTitle());
        // A newly picked package shows its duration with a " DAYS" suffix, unlike the raw value
        // shown in onCreate.
        txtvw_package_duration.setText(obj.getDuration() + " DAYS");
        txtvw_package_cost.setText("$" + obj.getCost());


        // Each limit is shown with at least two digits: "5" becomes "05" and "12" stays "12". A
        // null or non-numeric value fails Integer.valueOf, which is logged and shown as "00".
        try {
            txtvw_max_school.setText(String.format("%02d", Integer.valueOf(obj.getMaxSchools())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxSchool error:: " + e.toString());
            txtvw_max_school.setText("00");
        }

        try {
            txtvw_max_supervisor.setText(String.format("%02d", Integer.valueOf(obj.getMaxSupervisor())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxSprvsr error:: " + e.toString());
            txtvw_max_supervisor.setText("00");
        }

        try {
            txtvw_max_vehicle.setText(String.format("%02d", Integer.valueOf(obj.getMaxVehicles())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxVehicle error:: " + e.toString());
            txtvw_max_vehicle.setText("00");
        }

        try {
            txtvw_max_driver.setText(String.format("%02d", Integer.valueOf(obj.getMaxDrivers())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxDriver error:: " + e.toString());
            txtvw_max_driver.setText("00");
        }

        try {
            txtvw_max_parent.setText(String.format("%02d", Integer.valueOf(obj.getMaxParents())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxParents error:: " + e.toString());
            txtvw_max_parent.setText("00");
        }

        try {
            txtvw_max_student.setText(String.format("%02d", Integer.valueOf(obj.getMaxStudents())));
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPackageDetails: maxStudents error:: " + e.toString());
            txtvw_max_student.setText("00");
        }

        // Showing the card and hiding the label makes the screen match a package id that is no
        // longer "0".
        cardvw_package.setVisibility(View.VISIBLE);
        txtvw_package_notassign.setVisibility(View.GONE);
    }

    /**
     * Builds the picture-options dialog. Gallery goes through the storage permission to the system
     * picker. The camera and remove buttons show toasts.
     */
    private void showUpdatePicDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View viewInflater = View.inflate(_context, R.layout.dial_chngpic, null);

        Button btn_CamOpt = viewInflater.findViewById(R.id.btn_cam);
        Button btn_GalOpt = viewInflater.findViewById(R.id.btn_gall);
        Button btn_RmvOpt = viewInflater.findViewById(R.id.btn_remove);

        btn_RmvOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture();
            }
        });

        btn_GalOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoragePermission();
            }
        });

        btn_CamOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });

        builder.setView(viewInflater);
        AlertDialog alertDial = builder.create();
        alertDial.show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * A new PermissionHandler is stored in the field because onRequestPermissionsResult and
     * onActivityResult read its request codes. If the check does not return true, nothing further
     * happens here. On a grant, the storage branch of onRequestPermissionsResult opens the picker.
     */
    private void checkStoragePermission() {

        permHandler = new PermissionHandler(_context);
        if (permHandler.requestStoragePermission()) {
            showDeviceStorage();
        }

    }

    /**
     * Uses the storage permission code as the activity request code, so onActivityResult sends the
     * picked image to setSelectedImage.
     */
    private void showDeviceStorage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }


    /**
     * Resolves the picked image's path and bitmap, then shows a confirmation dialog with a
     * circular preview from BitmapModifyHelper. Any failure, such as a null intent or null path,
     * is logged and no dialog appears. The confirm button shows a toast.
     */
    private void setSelectedImage(Intent data) {

        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();


        try {
            Uri selectedImageUri = data.getData();

            if (null != selectedImageUri) {

                String selectedImagePath = RealPathUtil.getPath(_context, selectedImageUri);
                Log.e(TAG, "Image Path : " + selectedImagePath);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                // Rebuilds a path by removing every "/storage" occurrence and prefixing the
                // external storage directory. For example, "/storage/emulated/0/a.jpg" becomes
                // that directory followed by "/emulated/0/a.jpg".
                String fullPath = Environment.getExternalStorageDirectory() + selectedImagePath.replace("/storage", "");
                Log.e(TAG, "Complete path: " + fullPath);


                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View viewInflater = View.inflate(_context, R.layout.dial_cnfrmpic, null);
                ImageView imgvw_pic = viewInflater.findViewById(R.id.imgvw_pic);
                // This local loader is the one inside the preview dialog and hides the activity's
                // imgvw_loader field within this method.
                final ImageView imgvw_loader = viewInflater.findViewById(R.id.imgvw_loader);
                Button btn_Cancel = viewInflater.findViewById(R.id.btn_cancel);
                Button btn_Confirm = viewInflater.findViewById(R.id.btn_confirm);
                BitmapModifyHelper bitmapModifyHelper = new BitmapModifyHelper();
                imgvw_pic.setImageBitmap(bitmapModifyHelper.getCircleBitmap(bitmap));

                builder.setView(viewInflater);
                AlertDialog alertDialog = builder.create();

                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                btn_Confirm.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Same pattern as the storage check. On a grant, the contacts branch of
     * onRequestPermissionsResult opens the picker.
     */
    private void checkContactPermission() {


        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }

    }

    private void showContactsList() {
        // The contacts permission code doubles as the picker's request code. onActivityResult
        // routes a RESULT_OK pick to setSelectedContact.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, permHandler.getContactsPermissionCode());
    }


    /**
     * Looks up the picked contact, and if it has a phone number, takes the first number from the
     * phone table for that contact id. It fills contact 1 or contact 2 depending on
     * bool_isContact1. Contacts with no phone number, or an empty cursor, leave the form
     * unchanged.
     */
    private void setSelectedContact(Intent data) {

        Uri uri = data.getData();
        Cursor cursor = managedQuery(uri, null, null, null, null);
        if (cursor.moveToFirst()) {

            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String has_phone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


            // HAS_PHONE_NUMBER is stored as a string here, and only "1" continues.
            if (has_phone.equalsIgnoreCase("1")) {

                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                phones.moveToFirst();


                if (bool_isContact1) {
                    // The number is stored in newContact1 and the name label is set before the
                    // EditText. When setText triggers the watcher, the text then equals
                    // newContact1 and the name is kept; in the other order the watcher would blank
                    // it.
                    newContact1 = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName1.setText("" + name);
                    edtxt_contact1.setText(newContact1);
                } else {

                    // Same ordering as the first contact, so the second contact's watcher keeps
                    // the name label.
                    newContact2 = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(newContact2);
                }


            }
        }


    }

    /**
     * Opens the map dialog if the location permission is held and GPS is on. With GPS off,
     * GPSHandler shows its settings dialog, and onActivityResult repeats the GPS check when that
     * request code returns. A permission request is finished in onRequestPermissionsResult.
     */
    private void checkLocPermission() {


        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {
            GPSHandler gpsHandler = new GPSHandler(_context);
            if (gpsHandler.checkGPSStatus()) {

                showMapDialog();

            } else {
                gpsHandler.showGPSSettingDialog();
            }
        }


    }


    /**
     * Builds the location dialog around a MapView created outside any fragment. onCreate and
     * onResume are forwarded by hand, and getMapAsync(this) leads to onMapReady. Places is
     * initialised once with the maps key resource so the search row can start autocomplete. The
     * coordinates from before the dialog opened are kept so Cancel can restore them.
     */
    public void showMapDialog() {


        ConnectivityCheck conChk = new ConnectivityCheck(_context);
        if (conChk.isConnected()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View viewInflater = View.inflate(_context, R.layout.dial_map_route_point, null);
            mapView_dial = (MapView) viewInflater.findViewById(R.id.mapView);
            txtvw_addr_dial = (TextView) viewInflater.findViewById(R.id.txtvw_addr_slctd);
            Button btn_Cancel = viewInflater.findViewById(R.id.btn_cancel);
            // Snapshot taken before the map can move the marker, because camera movement and
            // search results overwrite newLatitude and newLongitude while the dialog is open.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_Set = viewInflater.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = viewInflater.findViewById(R.id.lnlt_searchMap);


            MapsInitializer.initialize(_context);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            if (!Places.isInitialized()) {
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }

            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Requests id, name, address and coordinates, and limits suggestions to the
                    // given country code. The result returns under AUTOCOMPLETE_REQUEST_CODE and
                    // is handled by setSearchResult.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("PK")
                            .build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel restores the coordinates but leaves newAddr and the address shown on
                    // the main screen unchanged.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });
            btn_Set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the address text is copied here. Latitude and longitude were already
                    // updated when the camera or search moved the marker; Cancel restores the
                    // earlier ones.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            builder.setView(viewInflater);

            // Stored in the field that the Cancel and Set listeners read at click time, so they
            // dismiss this dialog even though it is created after them.
            alertDial = builder.create();

            alertDial.show();

        } else {
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }

    /**
     * Applies a Places search result: sets the dialog's address text and the new coordinates,
     * moves the marker, and animates the camera to zoom 14. When the animation stops, the
     * camera-idle listener reverse-geocodes the centre and may replace the address text with the
     * geocoder's line.
     */
    public void setSearchResult(Intent data) {

        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n" + "Id: " + place.getId() + "\n" + "Address: " + place.getAddress() + "\n" + "Latitude: " + place.getLatLng().latitude + "\n" + "Longitude: " + place.getLatLng().longitude);

        try {
            LatLng placeLoc = place.getLatLng();
            String placeAddr = place.getAddress();

            txtvw_addr_dial.setText(placeAddr);
            newLatitude = String.valueOf(placeLoc.latitude);
            newLongitude = String.valueOf(placeLoc.longitude);
            // marker is null if the map never placed one, for example when no last location was
            // found. The address and coordinates are kept; the catch then shows "unable to set
            // result".
            marker.setPosition(placeLoc);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(placeLoc) // Sets the center of the map to the selected place
                    .zoom(14)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Places the starting point. With no saved coordinates ("0" and "0"), it uses the device's
     * last known location. Otherwise it puts a marker at the saved coordinates with the saved
     * address. The outer catch covers null coordinates, such as a null newLatitude, and also falls
     * back to the last known location. The camera-idle listener then keeps marker, address text
     * and coordinates in step with the map centre.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;


        mMap.setMyLocationEnabled(true);

        try {
            // Both values must be exactly "0", the sentinel onCreate uses when there is no
            // location.
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {

                try {
                    FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                    fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // getLastLocation can deliver null, for example when no fix is cached.
                            // Then no marker is added and the coordinates stay "0" until the
                            // camera settles.
                            if (location != null) {

                                LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
                                marker = mMap.addMarker(new MarkerOptions().position(currentLoc).title("It's Me!"));
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(currentLoc) // Sets the center of the map to current location
                                        .zoom(14)                   // Sets the zoom
                                        .build();                   // Creates a CameraPosition from the builder
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // Recording the device location lets the save flow send these
                                // coordinates even if the user never moves the map.
                                newLatitude = String.valueOf(location.getLatitude());
                                newLongitude = String.valueOf(location.getLongitude());

                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }

            } else {

                try {

                    // Double.valueOf throws on non-numeric text. The error is logged, and the map
                    // opens with no marker and no address text.
                    LatLng currentLoc = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(currentLoc).title("address: " + newAddr));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(currentLoc) // Sets the center of the map to the saved location
                            .zoom(14)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }
            }


        } catch (Exception e) {
            try {

                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {

                            LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
                            marker = mMap.addMarker(new MarkerOptions().position(currentLoc).title("It's Me!"));
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(currentLoc) // Sets the center of the map to current location
                                    .zoom(14)                   // Sets the zoom
                                    .build();                   // Creates a CameraPosition from the builder
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                            newLatitude = String.valueOf(location.getLatitude());
                            newLongitude = String.valueOf(location.getLongitude());

                        }
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "onMapReady: gps location error:; " + ex.toString());
            }


        }

        // Each time the camera stops, reverse-geocodes the centre and takes one result. The
        // coordinates are updated only after an address line has been set, so an empty result
        // (get(0) throws) or a geocoder failure leaves the earlier coordinates in place.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                LatLng midLatLng = mMap.getCameraPosition().target;
                try {
                    Geocoder geocoder = new Geocoder(_context);
                    List<Address> addressList = geocoder.getFromLocation(midLatLng.latitude, midLatLng.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + addressList.toString());
                    txtvw_addr_dial.setText(addressList.get(0).getAddressLine(0));
                    if (marker != null) marker.setPosition(midLatLng);

                    newLatitude = String.valueOf(midLatLng.latitude);
                    newLongitude = String.valueOf(midLatLng.longitude);

                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }

            }
        });

    }


    /**
     * Lifecycle
     **/

    @Override
    public void onPause() {
        // Each lifecycle callback forwards to the current map view. The catch absorbs exceptions,
        // such as a null view when no map view was found.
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
        super.onResume();
        try {
            mapView_dial.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: " + e.toString());

        }

    }

    /**
     * Routes by the request codes of the PermissionHandler stored by the last check method. On a
     * grant, it continues what that check would have done: GPS check then map for location, the
     * picker for contacts, the gallery for storage. On a denial, it shows PermissionHandler's
     * dialog for that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);

        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }
            // An empty results array, which Android can deliver when the request is interrupted,
            // is treated like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //permission granted
                GPSHandler gpsHandler = new GPSHandler(_context);
                if (gpsHandler.checkGPSStatus()) {

                    showMapDialog();

                } else {
                    gpsHandler.showGPSSettingDialog();
                }

            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }

        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //permission granted
                showContactsList();

            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }


        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //permission granted
                showDeviceStorage();

            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check methods are the only place that sets permHandler, so it is created here if
        // needed, since its request codes route the picker results below.
        if (permHandler == null) permHandler = new PermissionHandler(_context);

        // The GPS code is checked first. Returning from the GPS settings screen reopens the map if
        // GPS is now on, or shows the settings dialog again.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) {

                showMapDialog();

            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req");
            // Only RESULT_OK and RESULT_ERROR are handled. A cancelled search does nothing, and an
            // error shows the status message from the returned intent.
            if (resultCode == Activity.RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (resultCode == Activity.RESULT_OK) {
                setSelectedContact(data);
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == Activity.RESULT_OK) {
                setSelectedImage(data);
            }
        }


        // super is called after the routing above, for request codes this activity does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The activity closes only through finish in
        // checkDataSaveRequired, in the save dialog, or in updateProfileData.
        checkDataSaveRequired();
    }

}
