/*
 * Shows one driver's profile, received as a serialized Drivers extra, in an editable form and
 * sends changes to the server through Retrofit. The original values are kept in the underscore
 * fields and the edited ones in the new* fields. Leaving by the toolbar or back compares the two
 * sets: when nothing differs the screen finishes at once, and otherwise it offers to save, which
 * on success returns the updated driver to the caller with result code 1004. Contact numbers come
 * from the contacts picker. The address and coordinates come from a map dialog, either from its
 * reverse-geocoded camera target or from a Places search, and each picker is opened only after
 * PermissionHandler reports its permission granted. Activation and password reset are sent to the
 * server at once, outside the save flow.
 */
package com.torrarel.transporttracker.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.Drivers;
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
 * Implements OnMapReadyCallback so the map dialog's getMapAsync can call back into onMapReady,
 * which shares mMap, marker and the new* coordinates with the rest of the activity.
 */
public class SupervisorDriverDetailsActivity extends AppCompatActivity implements
        OnMapReadyCallback{

    Context _context = this;
    String TAG = getClass().getSimpleName();

    /**
     * Values as received from the intent; checkDataSaveRequired compares the edited values against
     * these. A latitude and longitude of "0" mark a driver without a stored location, which
     * onMapReady takes as the cue to use the device's last known location instead.
     */
    String _id,_label_id,_pass,_isActive = "0",_schoolid = "0",
            _fname,_lname,_gender,_nic,_email, _contact1,_contact2,_addr,
            _longitude = "0",_latitude ="0",
            _vehicle_id ="0",_vehicle_regNum ="0",_vehicle_type ="0";
    /**
     * Working values for the save. Name, gender, NIC, email and contacts are read from the views
     * in checkDataSaveRequired before they are compared, so their "0" start values never reach the
     * comparison. newAddr, newLatitude, newLongitude and the contacts are also changed earlier by
     * the map dialog and the contacts picker.
     */
    String newFName ="0", newLName ="0", newGender ="0",newNic ="0",
            newEmail ="0",newLongitude = "0", newLatitude="0",newAddr="0",
            newContact1 ="0",newContact2 ="0";


    ImageView imgvw_avt,imgvw_loader, imgvw_loader_pckg,imgvw_pckgView;
    ImageButton imgbtn_activate,imgbtn_deactivate;
    Button btn_resetpass;
    TextView txtvw_vehicle_regNum,txtvw_vehicle_type,txtvw_addr,txtvw_contactName1,txtvw_contactName2;
    LinearLayout lnlt_address,lnlt_contact1,lnlt_contact2;

    EditText edtxt_fname,edtxt_lname,edtxt_nic,edtxt_email,edtxt_contact1,edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male,radbtn_female,radbtn_other;

    /**
     * Holds the map dialog. Its buttons dismiss it through this field, which showMapDialog assigns
     * after wiring them. showResetPassDialog declares a local of the same name and does not touch
     * this field.
     */
    AlertDialog alertDial;

    /**
     * Starts as the activity layout's map view; showMapDialog replaces it with the dialog's own,
     * and the lifecycle overrides forward calls to whichever one is current.
     */
    MapView mapView_dial;
    GoogleMap mMap;
    /**
     * Created only in onMapReady once a location is known, and null until then, which is why
     * onCameraIdle checks it before moving it.
     */
    Marker marker;
    TextView txtvw_addr_dial;


    /**
     * bool_isContact1 tells setSelectedContact which of the two contact fields a pick belongs to;
     * the row click sets it before the permission check starts the picker.
     */
    Boolean bool_isContact1 = true, bool_changesMade = false;

    PermissionHandler permHandler;
    /**
     * Request code shared by the Places autocomplete launch and its branch in onActivityResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;
    Bundle _savedInstanceState;



    /**
     * Reads the driver from the "vals" extra, turns missing fields into empty strings, fills the
     * form and wires the listeners. Toolbar navigation goes through checkDataSaveRequired, the
     * same as back, so unsaved edits are checked on either way out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because the dialog's MapView is created later, when the map dialog opens, and its
        // onCreate needs this bundle.
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_supervisor_driver_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataSaveRequired();
            }
        });

        // Everything read from the extra sits in one try, so a missing or differently typed extra
        // ends up in the outer catch with a toast, leaving any field not yet read at its declared
        // default.
        try{
            Drivers driver = (Drivers)
                    getIntent().getSerializableExtra("vals");
            _id = driver.getUserId();
            _label_id = "4";
            _schoolid = driver.getSchoolId();
            _fname = driver.getFirstName();
            _lname = driver.getLastName();
            _gender = driver.getGender();
            // _gender is later lowercased and compared, so null becomes an empty string here.
            if(_gender == null){ _gender = ""; }
            _nic = driver.getNICNumber();
            _email = driver.getEmail();
            _contact1 = driver.getContact1();
            _contact2 = driver.getContact2();
            _addr = driver.getAddress();
            _isActive = driver.getIsActive();

            // Calling isEmpty on a null value throws, and the catch turns it into an empty string,
            // while an empty value stays empty. The same pattern repeats for each field below, so
            // once the extra is read none of these strings is null and the form and the exit
            // comparison can use them directly.
            try{
                if(_fname.isEmpty()){
                    _fname = "";
                }
            }catch (Exception e){
                _fname = "";
            }

            try{
                if(_lname.isEmpty()){
                    _lname = "";
                }
            }catch (Exception e){
                _lname = "";
            }

            try{
                if(_nic.isEmpty()){
                    _nic = "";
                }
            }catch (Exception e){
                _nic = "";
            }

            try{
                if(_email.isEmpty()){
                    _email = "";
                }
            }catch (Exception e){
                _email = "";
            }

            try{
                if(_contact1.isEmpty()){
                    _contact1 = "";
                }
            }catch (Exception e){
                _contact1 = "";
            }

            try{
                if(_contact2.isEmpty()){
                    _contact2 = "";
                }
            }catch (Exception e){
                _contact2 = "";
            }

            try{
                if(_addr.isEmpty()){
                    _addr = "";
                }
            }catch (Exception e){
                _addr = "";
            }

            // A driver without a location object throws here, and both coordinates fall back to
            // "0", the no-location value that onMapReady checks for.
            try{
                _latitude = driver.getLocUsers().getLatitude();
                _longitude = driver.getLocUsers().getLongitude();
            }catch (Exception e){
                _latitude = "0";
                _longitude = "0";
            }

            // The three vehicle values fall back to "0" together. If getVehicles() returns null,
            // _vehicle_id has already been read but is reset to "0" as well.
            try{
                _vehicle_id = driver.getVehicleId();
                _vehicle_regNum = driver.getVehicles().getRegNumber();
                _vehicle_type = driver.getVehicles().getVehicleType();
            }catch (Exception e){
                _vehicle_id = "0";
                _vehicle_regNum ="0";
                _vehicle_type ="0";
            }

            // The working address and coordinates start from the stored ones, so a location left
            // untouched compares equal when the user leaves.
            newAddr = _addr;
            newLatitude = _latitude;
            newLongitude = _longitude;

        }catch (Exception e){
            Log.e(TAG, "onCreate: intent fetch error:: "+e.toString());
            Toast.makeText(_context,"no intent",Toast.LENGTH_SHORT).show();
        }

        imgvw_avt = findViewById(R.id.imgvw_avt);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        imgvw_loader_pckg = findViewById(R.id.imgvw_loader_pckg);
        imgvw_pckgView = findViewById(R.id.imgvw_packageView);
        imgbtn_activate = findViewById(R.id.imgbtn_activate);
        imgbtn_deactivate = findViewById(R.id.imgbtn_deactivate);
        btn_resetpass = findViewById(R.id.btn_resetpass);
        txtvw_addr = findViewById(R.id.txtvw_address);
        txtvw_contactName1 = findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = findViewById(R.id.txtvw_contactName2);
        txtvw_vehicle_regNum = findViewById(R.id.txtvw_vehiclenum);
        txtvw_vehicle_type = findViewById(R.id.txtvw_vehicletype);
        lnlt_address = findViewById(R.id.lnlt_address);
        lnlt_contact1 = findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = findViewById(R.id.lnlt_contact2);
        edtxt_fname = findViewById(R.id.edtxt_fname);
        edtxt_lname = findViewById(R.id.edtxt_lname);
        edtxt_nic = findViewById(R.id.edtxt_nic);
        edtxt_email = findViewById(R.id.edtxt_email);
        edtxt_contact1 = findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = findViewById(R.id.edtxt_contact2);
        radgrp_gender = findViewById(R.id.radgrp_gender);
        radbtn_male = findViewById(R.id.radbtn_male);
        radbtn_female = findViewById(R.id.radbtn_female);
        radbtn_other = findViewById(R.id.radbtn_other);

        mapView_dial = findViewById(R.id.mapView);

        // CstmMaskedWatcher formats the NIC with this pattern. checkDataSaveRequired strips dashes
        // before comparing, so a NIC counts as unchanged only when the stored value also has no
        // dashes.
        edtxt_nic.addTextChangedListener(
                new CstmMaskedWatcher("#####-#######-#") );
        // Any gender other than female, including an empty one, gets the male avatar.
        if(_gender.equalsIgnoreCase("female")){
            imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        }else{
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }

        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);
        txtvw_vehicle_regNum.setText(_vehicle_regNum);
        txtvw_vehicle_type.setText(_vehicle_type);

        // Only "0" switches the buttons so that activate is offered; for any other value the
        // buttons keep the visibility set in the layout.
        if(_isActive.equalsIgnoreCase("0")){
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }

        // Unknown or empty genders check Other. An empty stored gender therefore reads back as
        // "Other" in checkDataSaveRequired and counts as a change, so leaving shows the save
        // dialog.
        switch (_gender.toLowerCase()){
            case "female":
                radbtn_female.setChecked(true);
                break;
            case "male":
                radbtn_male.setChecked(true);
                break;
            case "other":
                radbtn_other.setChecked(true);
                break;
            default:
                radbtn_other.setChecked(true);
                break;
        }

        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDriverActivation("1");
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDriverActivation("0");
            }
        });

        btn_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPassDialog();
            }
        });

        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the check, because the picker result arrives later
                // in setSelectedContact, which reads it to choose the target field.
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

        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // newContact1 holds the last picked number. Once the typed text differs from it,
                // the displayed contact name no longer belongs to that number and is cleared.
                // Before any pick newContact1 is "0", so any edit clears the name.
                if(!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)){
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the second contact, checked against newContact2.
                if(!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)){
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Reads the form into the new* fields, marks empty required fields on their views, and then
     * either finishes, when nothing changed, or opens the save dialog with the error count. Errors
     * do not stop the comparison, so an unchanged form finishes even when a required field is
     * empty.
     */
    private void checkDataSaveRequired(){
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();

        // Gender is stored as a capitalized word, and an unchecked group falls back to "Other".
        switch (radgrp_gender.getCheckedRadioButtonId()){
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
                newGender ="Other";
                break;
        }

        // Dashes from the NIC mask are removed, so "12345-1234567-1" becomes "1234512345671"
        // before it is compared or sent.
        newNic =edtxt_nic.getText().toString().replaceAll("\\-", "");
        newEmail = edtxt_email.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();


        // The save dialog receives this count and does not send anything while it is above zero.
        int errCount = 0;

        try{
            // Only one of first and last name is required; when both are empty this counts as one
            // error, shown on the first-name field.
            if(newFName.isEmpty() && newLName.isEmpty()){
                edtxt_fname.setError(getResources().getString(R.string.err_nullval));
                errCount = errCount+1;
            }
        }catch (Exception e){
            edtxt_fname.setError(getResources().getString(R.string.err_nullval));
            errCount = errCount+1;
        }

        try{
            if(newNic.isEmpty()){
                edtxt_nic.setError(getResources().getString(R.string.err_nullval));
                errCount = errCount+1;
            }
        }catch (Exception e){
            edtxt_nic.setError(getResources().getString(R.string.err_nullval));
            errCount = errCount+1;
        }

        try{
            if(newEmail.isEmpty()){
                edtxt_email.setError(getResources().getString(R.string.err_nullval));
                errCount = errCount+1;
            }
        }catch (Exception e){
            edtxt_email.setError(getResources().getString(R.string.err_nullval));
            errCount = errCount+1;
        }

        try{
            // Likewise, one contact number is enough; when both are empty the error is shown on
            // the first field.
            if(newContact1.isEmpty() && newContact2.isEmpty()){
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
                errCount = errCount+1;
            }
        }catch (Exception e){
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            errCount = errCount+1;
        }

        try{
            // The address is checked from newAddr rather than from the text view, so it reflects
            // the last value confirmed with Set in the map dialog.
            if(newAddr.isEmpty()){
                txtvw_addr.setError(getResources().getString(R.string.err_nullval));
                errCount = errCount+1;
            }
        }catch (Exception e){
            txtvw_addr.setError(getResources().getString(R.string.err_nullval));
            errCount = errCount+1;
        }

        // Strings are compared ignoring case, so an email changed only in letter case counts as
        // unchanged and the screen closes without saving. The address text is not compared by
        // itself; a new map choice shows up through its coordinates, which are compared as
        // strings, so "24.5" and "24.50" count as different.
        if(newFName.equalsIgnoreCase(_fname)
                && newLName.equalsIgnoreCase(_lname)
                && newGender.equalsIgnoreCase(_gender)
                && newNic.equalsIgnoreCase(_nic)
                && newEmail.equalsIgnoreCase(_email)
                && newContact1.equalsIgnoreCase(_contact1)
                && newContact2.equalsIgnoreCase(_contact2)
                && newLatitude.equalsIgnoreCase(_latitude)
                && newLongitude.equalsIgnoreCase(_longitude)){
            finish();
        }else{
            showSaveDataChangeDialog(errCount);
        }
    }

    /**
     * The positive button gets a null listener and is rewired in onShow, because a builder
     * listener always dismisses the dialog, while this one keeps it open during the update.
     * getButton returns the button only once the dialog is shown, hence the OnShowListener.
     */
    private void showSaveDataChangeDialog(int errCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        builder.setPositiveButton("save and exit",null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnSave = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // errCount is fixed when the dialog is built. With errors, save only
                        // closes the dialog and leaves the marked fields on screen for the user to
                        // correct before leaving again.
                        if (errCount == 0) {
                            updateProfileData(alertDialog,
                                    newFName,
                                    newLName,
                                    newGender,
                                    newNic,
                                    newEmail,
                                    newContact1,
                                    newContact2,
                                    newAddr,
                                    newLatitude,
                                    newLongitude);
                        }else{
                            alertDialog.dismiss();
                        }

                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same null-listener rewiring as the save dialog, so that resetPassword can keep this
     * dialog open when the reset fails and let the user retry.
     */
    private void showResetPassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("reset pass?");
        builder.setMessage("Are you sure to reset password?");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("reset",null);
        AlertDialog alertDial = builder.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try{
                    Button cancelbtn = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    cancelbtn.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    Button btnReset = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnReset.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    btnReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetPassword(alertDial);
                        }
                    });
                }catch (Exception e){}
            }
        });
        alertDial.show();
    }

    private void checkIfChangesMade(){
        if(!bool_changesMade){
            bool_changesMade = true;
        }
    }

    /**
     * Sends the requested state, "1" to activate and "0" to deactivate. On a success of "1" it
     * swaps the two buttons so that only the opposite action is offered. A null body counts as
     * failure through the "0" default, which Retrofit gives for non-2xx responses. The spinner is
     * stopped in both callbacks, so every path that starts it also ends it. The change reaches the
     * server at once and is not part of checkDataSaveRequired's comparison.
     */
    private void updateDriverActivation(final String active) {
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.rotate));
            imgvw_loader.setVisibility(View.VISIBLE);

            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .upd_driverActivation(_id, active)
                    .enqueue(new Callback<Drivers>() {
                        @Override
                        public void onResponse(Call<Drivers> call, retrofit2.Response<Drivers> response) {
                            String success = response.body() != null ? response.body().getSuccess() : "0";
                            String msg = response.body() != null ? response.body().getMessage() : "";
                            Log.e(TAG, "onResponse: admin activation success:: " + success);
                            Log.e(TAG, "onResponse: admin activation msg:: " + msg);
                            if (success.equalsIgnoreCase("1")) {
                                if(active.equalsIgnoreCase("1")) {
                                    imgbtn_activate.setVisibility(View.GONE);
                                    imgbtn_deactivate.setVisibility(View.VISIBLE);
                                    Toast.makeText(_context,"Client Activated Successfully",Toast.LENGTH_SHORT).show();
                                    checkIfChangesMade();
                                }else{
                                    imgbtn_activate.setVisibility(View.VISIBLE);
                                    imgbtn_deactivate.setVisibility(View.GONE);
                                    Toast.makeText(_context,"Client De-Activated Successfully",Toast.LENGTH_SHORT).show();
                                    checkIfChangesMade();
                                }
                            }else{
                                if(active.equalsIgnoreCase("1")) {
                                    Toast.makeText(_context,"Unable to Activate Client",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(_context,"Unable to De-Activate Client",Toast.LENGTH_SHORT).show();
                                }
                            }
                            imgvw_loader.clearAnimation();
                            imgvw_loader.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailure(Call<Drivers> call, Throwable t) {
                            Log.e(TAG, "onFailure: admin activation:: "+t.toString());
                            if(active.equalsIgnoreCase("1")) {
                                Toast.makeText(_context,"Failed to Activate Client",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(_context,"Failed to De-Activate Client",Toast.LENGTH_SHORT).show();
                            }
                            imgvw_loader.clearAnimation();
                            imgvw_loader.setVisibility(View.INVISIBLE);
                        }
                    });
        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Resets the password to a new random one, encrypted with CryptionHandler before it leaves the
     * device and shown on success. The dialog is dismissed only when the server returns success
     * "1", so a failed attempt can be retried from the same dialog.
     */
    private void resetPassword(final AlertDialog alertDialog) {
        if(new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.rotate));
            // The plain password is kept in a final local only for the success dialog; no field
            // stores it, so it stays visible only until that dialog is closed.
            final String newPass = CryptionHandler.newPassword();
            String encryptedPass = new CryptionHandler(_context).encrypt(newPass);
            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .upd_pass(_id, "4", encryptedPass)
                    .enqueue(new Callback<AuthAccess>() {
                        @Override
                        public void onResponse(Call<AuthAccess> call, retrofit2.Response<AuthAccess> response) {
                            String success = response.body() != null ? response.body().getSuccess() : "0";
                            String msg = response.body() != null ? response.body().getMessage() : "";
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
        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Sends all edited values in one call while a progress dialog covers the screen. On success it
     * rebuilds a Drivers object from the values it sent rather than from the response, attaches
     * the coordinates as a LocUser, returns it as "updatedVals" with result code 1004, and
     * finishes; the caller must check that code to pick up the change. On any other outcome the
     * save dialog stays open, so the user can retry or choose "dont save".
     */
    private void updateProfileData(final AlertDialog alertDialog, final String fname,
                                   final String lname, final String gender,
                                   final String nicNumber, final String emailId,
                                   final String contact1, final String contact2,
                                   final String address, final String latitude,
                                   final String longitude) {
        if(new ConnectivityCheck(_context).isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .upd_driverProfile(_id,fname,lname,gender,nicNumber,emailId,contact1,contact2,address,latitude,longitude)
                    .enqueue(new Callback<Drivers>() {
                        @Override
                        public void onResponse(Call<Drivers> call, retrofit2.Response<Drivers> response) {
                            String success = response.body() != null ? response.body().getSuccess() : "0";
                            String msg = response.body() != null ? response.body().getMessage() : "";
                            Log.e(TAG, "onResponse: update profile success:: " + success);
                            Log.e(TAG, "onResponse: update profile msg:: " + msg);
                            if (success.equalsIgnoreCase("1")) {

                                // The session user's id is read from the private preferences,
                                // defaulting to "0" when absent, and goes into the rebuilt object
                                // next to the driver's own id.
                                String userId = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE)
                                        .getString(getResources().getString(R.string.TAG_USER_ID), "0");

                                Drivers newObj = new Drivers(_id,userId,_schoolid,_vehicle_id,fname,lname,gender,nicNumber,emailId,
                                        contact1,contact2,address,"0","1","","");
                                LocUser locUser = new LocUser();
                                locUser.setLatitude(latitude);
                                locUser.setLongitude(longitude);
                                newObj.setLocUsers(locUser);

                                Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                                Intent intent = new Intent(_context, SupervisorDashDrawerActivity.class);
                                intent.putExtra("updatedVals", newObj);
                                setResult(1004, intent);
                                finish();
                            } else {
                                Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                            }
                            dialProg.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Drivers> call, Throwable t) {
                            Log.e(TAG, "onFailure: upd profile:: " + t.toString());
                            Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                            dialProg.dismiss();
                        }
                    });
        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Shows camera, gallery and remove choices in a custom layout. The gallery choice goes through
     * checkStoragePermission to the image picker, and the other two show a toast.
     */
    private void showUpdatePicDialog() {
        AlertDialog.Builder picAlert = new AlertDialog.Builder(_context);
        View dialView = View.inflate(_context, R.layout.dial_chngpic, null);
        Button btn_cam = dialView.findViewById(R.id.btn_cam);
        Button btn_gall = dialView.findViewById(R.id.btn_gall);
        Button btn_remove = dialView.findViewById(R.id.btn_remove);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePicture();
            }
        });
        btn_gall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
        btn_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"cam",Toast.LENGTH_LONG).show();
            }
        });
        picAlert.setView(dialView);
        picAlert.create().show();
    }

    private void removePicture() {
        Toast.makeText(_context,"removing picture",Toast.LENGTH_SHORT).show();
    }

    /**
     * When requestStoragePermission returns true the picker opens at once; otherwise
     * onRequestPermissionsResult opens it once the storage code reports a grant.
     */
    private void checkStoragePermission(){
        permHandler = new PermissionHandler(_context);
        if(permHandler.requestStoragePermission()){
            showDeviceStorage();
        }
    }
    /**
     * The storage permission code is also used as the request code, so onActivityResult can send
     * the chosen image to setSelectedImage by that same number.
     */
    private void showDeviceStorage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    /**
     * Loads the chosen image, passes it through BitmapModifyHelper.getCircleBitmap and previews it
     * in a confirm dialog. Everything runs inside one try, so a null data intent, a null path or a
     * bitmap that fails to load is only logged and no dialog appears.
     */
    private void setSelectedImage(Intent data) {
        Toast.makeText(_context,"updating selected image",Toast.LENGTH_SHORT).show();
        try{

            Uri selectedImageUri = data.getData();
            if(selectedImageUri != null){
                String path = RealPathUtil.getPath(_context,selectedImageUri);
                Log.e(TAG, "Image Path : " + path);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),selectedImageUri);

                String newPath = Environment.getExternalStorageDirectory()+path.replace("/storage","");
                Log.e(TAG, "Complete path: " + newPath);

                //preparing view to show selected image
                AlertDialog.Builder conimg_alert = new AlertDialog.Builder(_context);

                View dialView = View.inflate(_context,R.layout.dial_cnfrmpic,null);
                ImageView imgvw_pic = dialView.findViewById(R.id.imgvw_pic);
                // This is the dialog's own loader view, and inside this method it hides the
                // activity's imgvw_loader field.
                ImageView imgvw_loader = dialView.findViewById(R.id.imgvw_loader);
                Button btn_cancel = dialView.findViewById(R.id.btn_cancel);
                Button btn_confirm = dialView.findViewById(R.id.btn_confirm);

                BitmapModifyHelper modBitmap = new BitmapModifyHelper();
                bitmap = modBitmap.getCircleBitmap(bitmap);
                imgvw_pic.setImageBitmap(bitmap);

                conimg_alert.setView(dialView);
                final AlertDialog alertDialog = conimg_alert.create();
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(_context,"uploading image",Toast.LENGTH_SHORT).show();
                    }
                });

                alertDialog.show();



            }
        }catch (Exception er){
            Log.e(TAG, "onActivityResult: url fetch error::"+er.toString() );
        }
    }

    /**
     * Same pattern as storage: the picker opens now if requestContactPermission returns true, or
     * later from onRequestPermissionsResult on a grant.
     */
    private void checkContactPermission(){
        permHandler = new PermissionHandler(_context);
        if(permHandler.requestContactPermission()){
            showContactsList();
        }
    }
    /**
     * The contacts permission code is also used as the picker's request code, which
     * onActivityResult matches in order to call setSelectedContact.
     */
    private void showContactsList() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, permHandler.getContactsPermissionCode());
    }

    /**
     * Looks up the picked contact, queries its phone rows by contact id, and writes the number
     * into the field chosen by bool_isContact1, with the display name beside it. newContact1 or
     * newContact2 is assigned before the edit text is set, so the TextWatcher sees matching text
     * and keeps the name; reversing that order would clear the name at once. A contact without a
     * phone number leaves both fields untouched.
     */
    private void setSelectedContact(Intent data) {
        Uri contactData = data.getData();
        Cursor cur = managedQuery(contactData, null, null, null, null);
        if (cur.moveToFirst()) {
            String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // HAS_PHONE_NUMBER is read as the string "1"; any other value skips the phone query.
            String hsPh = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            if(hsPh.equalsIgnoreCase("1")){
                Cursor pco = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                // Only the first phone row is used when a contact has several numbers.
                pco.moveToFirst();
                if(bool_isContact1) {
                    newContact1 = pco.getString
                            (pco.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cur.getString
                            (cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName1.setText("" + name);
                    edtxt_contact1.setText(newContact1);
                }else{
                    newContact2 = pco.getString
                            (pco.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cur.getString
                            (cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(newContact2);
                }
            }
        }
    }

    /**
     * The map opens only once location permission is granted and GPS is on. When GPS is off,
     * GPSHandler shows its settings dialog, and onActivityResult rechecks on GPSHandler's code and
     * opens the map then.
     */
    private void checkLocPermission(){
        permHandler = new PermissionHandler(_context);
        if(permHandler.requestLocationPermission()){
            // location sharing permission granted
            if(new GPSHandler(_context).checkGPSStatus()){
                showMapDialog();
            }else{
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }
    }
    /**
     * Builds the address picker as a MapView inside a dialog, with this activity as its
     * OnMapReadyCallback. A MapView outside a MapFragment needs its lifecycle calls forwarded by
     * hand, so onCreate and onResume are called here, and the activity's overrides forward the
     * rest to mapView_dial, which now points at this dialog's view. Without a connection only
     * ConnectivityCheck's notice is shown.
     */
    public void showMapDialog() {
        if(new ConnectivityCheck(_context).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View view = View.inflate(_context, R.layout.dial_map_route_point, null);
            mapView_dial = view.findViewById(R.id.mapView);
            txtvw_addr_dial = view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            // The coordinates from before the dialog are saved because onCameraIdle overwrites
            // newLatitude and newLongitude each time the map settles, and Cancel restores them.
            // newAddr changes only through Set, so Cancel needs no copy of it.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = view.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = view.findViewById(R.id.lnlt_searchMap);

            MapsInitializer.initialize(_context);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            // Places is initialized with the maps key from resources; the check skips initializing
            // it again when the dialog is opened a second time.
            if(! Places.isInitialized()){
                Places.initialize(_context,getResources().getString(R.string.google_maps_key));
            }

            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The requested fields are the ones setSearchResult and its log line read: id,
                    // name, address and coordinates. setCountry limits suggestions to the given
                    // country code.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK").build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    // alertDial is the field, which is assigned below before the dialog is shown,
                    // so it refers to this dialog by the time a button can be pressed.
                    alertDial.dismiss();
                }
            });

            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set takes the address currently shown in the dialog. The coordinates were
                    // already written by onCameraIdle or setSearchResult, so only the text needs
                    // copying.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });


            builder.setView(view);
            alertDial = builder.create();

            alertDial.show();
        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Moves the marker and camera to the chosen place, and takes its address and coordinates as
     * the new values. The address and coordinates are set before the marker is moved, so they
     * remain when the map has no marker yet; then, or when the place has no coordinates, the catch
     * shows "unable to set result".
     */
    public void setSearchResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress()
                + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);
        try {
            LatLng ll = place.getLatLng();
            String addr = place.getAddress();
            txtvw_addr_dial.setText(addr);
            newLatitude = String.valueOf(ll.latitude);
            newLongitude = String.valueOf(ll.longitude);
            // Animating the camera fires onCameraIdle when it stops. That callback
            // reverse-geocodes the new target and can replace the search's address text with the
            // geocoder's first line.
            marker.setPosition(ll);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(ll).zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception er) {
            Log.e(TAG, "Set search rslt error:: " + er.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places the marker and camera on the stored coordinates, or on the device's last known
     * location when both are "0", and then installs the camera idle listener that tracks the
     * chosen point. The outer catch repeats the last-location path for a null coordinate, whose
     * equalsIgnoreCase call throws. setMyLocationEnabled relies on the location permission that
     * checkLocPermission obtained before the dialog opened.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        try {
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {
                try {
                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
                                        marker = mMap.addMarker(new MarkerOptions().position(mylocation).title("It's Me!"));
                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(mylocation).zoom(14).build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());
                                    }
                                }
                            });
                }catch (Exception e){
                    Log.e(TAG, "onMapReady: gps location error:; "+e.toString());
                }
            } else {
                try {
                    // Double.valueOf throws on a non-numeric stored value, and this catch only
                    // logs it, so the map keeps its default camera without a marker.
                    LatLng previousLocation = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(previousLocation).title("address: "+newAddr));
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(previousLocation).zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }
            }
        } catch (Exception e) {
            try {
                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
                                    marker = mMap.addMarker(new MarkerOptions().position(mylocation).title("It's Me!"));
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(mylocation).zoom(14).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });
            }catch (Exception ept){
                Log.e(TAG, "onMapReady: gps location error:; "+ept.toString());
            }
        }
        // Each time the camera settles, its target is reverse-geocoded with at most one result;
        // the marker and the coordinates follow that target. The coordinates are written after the
        // address line, so when the geocoder returns an empty list, get(0) throws first and
        // neither the address nor the coordinates change for that position.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng ll = mMap.getCameraPosition().target;
                try {
                    Geocoder geocoder = new Geocoder(_context);
                    List<Address> addressList = geocoder.getFromLocation(ll.latitude, ll.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + addressList.toString());
                    txtvw_addr_dial.setText(addressList.get(0).getAddressLine(0));
                    if (marker != null) marker.setPosition(ll);
                    newLatitude = String.valueOf(ll.latitude);
                    newLongitude = String.valueOf(ll.longitude);
                } catch (Exception err) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + err.toString());
                }
            }
        });
    }

    /**
     * Each lifecycle override forwards to mapView_dial, as a MapView requires, inside a try so
     * that an exception from the map view, such as when none is bound, does not escape the
     * activity's own lifecycle call.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            mapView_dial.onPause();
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            mapView_dial.onDestroy();
        }catch (Exception e){}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            mapView_dial.onSaveInstanceState(outState);
        }catch (Exception e){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{
            mapView_dial.onLowMemory();
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            mapView_dial.onResume();
        }catch (Exception e){
            Log.e(TAG, "onResume: error:: " + e.toString());
        }
    }

    /**
     * Handles results for requests made through PermissionHandler, matched by its codes; each
     * check method creates permHandler just before requesting. A grant resumes the step that asked
     * for it: the map after the GPS check, the contacts picker or the image picker. A denial shows
     * PermissionHandler's denied dialog for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode  );
        if(requestCode ==  permHandler.getLocationPermissionCode()){
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(new GPSHandler(_context).checkGPSStatus()){
                    showMapDialog();
                }else{
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
            return;
        }else if(requestCode ==  permHandler.getContactsPermissionCode()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactsList();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        }else if(requestCode ==  permHandler.getStoragePermissionCode()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDeviceStorage();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permHandler is created here when needed, because only its request codes are read below
        // and no check method may have run in this instance of the activity.
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        // When the GPS settings screen returns, GPS is checked again; the map opens if it is now
        // on, and the settings dialog reappears while it stays off.
        if(requestCode == new GPSHandler(_context).getGPSCode()){
            if(new GPSHandler(_context).checkGPSStatus()){
                showMapDialog();
            }else{
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req" );
            // A cancelled search, neither OK nor an error, is ignored and the map dialog stays as
            // it was.
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == permHandler.getContactsPermissionCode()){
            if (resultCode == Activity.RESULT_OK) {
                setSelectedContact(data);
            }
        }else if(requestCode == permHandler.getStoragePermissionCode()){
            if(resultCode == Activity.RESULT_OK){
                setSelectedImage(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back never calls super; the screen closes only through finish in checkDataSaveRequired, the
     * "dont save" choice or a successful update.
     */
    @Override
    public void onBackPressed() {
        checkDataSaveRequired();
    }

    /**
     * Spaces RecyclerView items evenly in a grid of spanCount columns. Each item's share of the
     * horizontal gap depends on its column, so two neighbouring items together add exactly spacing
     * between them. With includeEdge the outer left and right edges also get spacing, the first
     * row gets top spacing and every item bottom spacing; without it, spacing goes only between
     * items.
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
                // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right
                // 30/10, 20/20 and 10/30, so each inner gap is 10+20 or 20+10 = 30, matching the
                // outer edges. Integer division drops remainders when spacing is not a multiple of
                // spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: left/right are 0/20, 10/10 and 20/0, giving inner
                // gaps of 30 and none at the sides. Top spacing starts from the second row, so
                // rows are separated with no gap above the first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Converts density-independent pixels to pixels for this screen, rounding to the nearest
     * integer: 8 dp is 16 px at density 2.0 and 12 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
