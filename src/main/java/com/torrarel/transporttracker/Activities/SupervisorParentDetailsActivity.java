/*
 * Shows one parent record received as the serializable extra "vals" and lets a supervisor edit it:
 * name, gender, NIC, email, two contacts picked from the phone book, and a home location chosen in
 * a map dialog. The `_` fields keep the values as received and the `new*` fields collect edits. On
 * back, checkDataSaveRequired compares the two sets and either finishes or offers to save through
 * updateProfileData, which hands the updated Parents back with setResult. Activation toggling and
 * password reset call the server directly through Retrofit. Permission and picker results return
 * through onRequestPermissionsResult and onActivityResult, which route them by the request codes
 * from PermissionHandler, GPSHandler and AUTOCOMPLETE_REQUEST_CODE.
 */
package com.torrarel.transporttracker.Activities;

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
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Parents;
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
import retrofit2.Retrofit;

/**
 * Implementing OnMapReadyCallback lets showMapDialog pass `this` to getMapAsync, so the map
 * dialog's map arrives in onMapReady.
 */
public class SupervisorParentDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    /**
     * Kept because the map view is created later inside a dialog, and showMapDialog passes this
     * bundle to MapView.onCreate.
     */
    Bundle _savedInstanceState;

    /**
     * Values as received from the intent; checkDataSaveRequired compares the edited values against
     * these to decide whether anything changed.
     */
    String _id, _label_id, _schoolid, _isActive, _fname, _lname, _gender, _nic, _email, _contact1, _contact2, _addr, _latitude, _longitude, _pass;

    { _isActive = "0"; _longitude="0"; _latitude="0"; _schoolid="0";}

    /**
     * Edited values. newAddr, newLatitude and newLongitude are seeded from the originals in
     * onCreate and then changed by the map dialog. The rest are read from the widgets in
     * checkDataSaveRequired, and the contact picker also sets newContact1 and newContact2. For
     * coordinates, "0" and "0" together mean no location, which onMapReady checks for.
     */
    String newFName="0", newLName="0", newGender="0", newNic="0", newEmail="0", newLongitude="0", newLatitude="0", newAddr="0", newContact1="0", newContact2="0";
    /**
     * bool_isContact1 records which contact row was tapped, so setSelectedContact knows which
     * field to fill when the picker result arrives. bool_changesMade is switched on after a
     * successful activation change.
     */
    Boolean bool_isContact1 = true, bool_changesMade = false;


    TextView txtvw_contactName1, txtvw_contactName2, txtvw_addr, txtvw_addr_dial;
    LinearLayout lnlt_contact1, lnlt_contact2, lnlt_address;
    EditText edtxt_fname, edtxt_lname, edtxt_nic, edtxt_email, edtxt_contact1, edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;
    ImageView imgvw_loader, imgvw_pckgView, imgvw_loader_pckg, imgvw_avt;
    ImageButton imgbtn_activate, imgbtn_deactivate;
    Button btn_resetpass;

    PermissionHandler permHandler;
    /**
     * onActivityResult compares this code against the GPS, contacts and storage codes. It has to
     * differ from all of them, or an earlier branch would take the autocomplete result.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    /**
     * mMap and marker are set in onMapReady. The marker is then moved by camera-idle and search
     * results. alertDial holds the open map dialog, so its Set and Cancel buttons can close it.
     */
    GoogleMap mMap;
    MapView mapView_dial;
    Marker marker;
    AlertDialog alertDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_supervisor_parent_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow goes through the same unsaved-changes check as the
                // hardware back button.
                checkDataSaveRequired();
            }
        });

        try {
            Intent intent = getIntent();
            // If the extra is missing or not a Parents, the outer catch logs the error and shows a
            // toast. Fields assigned before the failure keep their values, and the rest keep their
            // initial values, for example _isActive "0" and coordinates "0".
            Parents parents = (Parents) intent.getSerializableExtra("vals");
            _id = parents.getUserId();
            // The same literal "5" is sent as the second argument of upd_pass in resetPassword.
            _label_id = "5";
            _schoolid = parents.getSchoolId();
            _fname = parents.getFirstName();
            _lname = parents.getLastName();
            _gender = parents.getGender();
            _nic = parents.getNICNumber();
            _email = parents.getEmail();
            _contact1 = parents.getContact1();
            _contact2 = parents.getContact2();
            _addr = parents.getAddress();
            _isActive = parents.getIsActive();

            // In each of these blocks, a null value throws NullPointerException on isEmpty, and
            // the catch turns it into "". An empty string stays "". So the net effect is null to
            // "", which keeps the later setText and equalsIgnoreCase calls working.
            try {
                if (_fname.isEmpty()) { _fname  = ""; }
            } catch (Exception e) { _fname  = ""; }
            try {
                if (_lname.isEmpty()) { _lname  = ""; }
            } catch (Exception e) { _lname  = ""; }
            try {
                if (_nic.isEmpty()) { _nic  = ""; }
            } catch (Exception e) { _nic  = ""; }
            try {
                if (_email.isEmpty()) { _email  = ""; }
            } catch (Exception e) { _email  = ""; }
            try {
                if (_contact1.isEmpty()) { _contact1  = ""; }
            } catch (Exception e) { _contact1  = ""; }
            try {
                if (_contact2.isEmpty()) { _contact2  = ""; }
            } catch (Exception e) { _contact2  = ""; }
            try {
                if (_addr.isEmpty()) { _addr  = ""; }
            } catch (Exception e) { _addr  = ""; }
            // A Parents with no LocUser throws here, and the catch falls back to the "0"/"0"
            // no-location pair.
            try {
                _latitude = parents.getLocUsers().getLatitude();
                _longitude = parents.getLocUsers().getLongitude();
            } catch (Exception e) { _latitude="0"; _longitude="0"; }


            // Seeding these with the originals means an untouched location does not count as a
            // change. It also makes the map dialog open on the stored point rather than the
            // device's position.
            newAddr = _addr;
            newLatitude = _latitude;
            newLongitude = _longitude;

        } catch (Exception e) {
            Log.e(TAG, "onCreate: intent fetch error:: "+e.toString() );
            Toast.makeText(_context, "no intent", Toast.LENGTH_SHORT).show();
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

        // The mask formats the NIC while typing. checkDataSaveRequired removes the dashes again
        // before comparing with _nic.
        edtxt_nic.addTextChangedListener(new CstmMaskedWatcher("#####-#######-#"));

        // Both equalsIgnoreCase and a switch on a String throw on null, so a missing gender
        // becomes "" before either runs.
        if (_gender == null) { _gender = ""; }
        if (_gender.equalsIgnoreCase("female")) { imgvw_avt.setImageResource(R.drawable.ic_avt_female); }
        else { imgvw_avt.setImageResource(R.drawable.ic_avt_male); }

        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // Only the inactive case changes the buttons here. For any other _isActive value, the two
        // buttons keep the visibility the layout gives them.
        if (_isActive.equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }

        // Any value other than male, female or other, including "", shows as Other. On back,
        // newGender is then "Other", which differs from such a _gender, so the save dialog appears
        // even without edits.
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

        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" asks the server to activate the account; the deactivate button below sends
                // "0".
                updateParentActivation("1");
            }
        });
        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateParentActivation("0");
            }
        });

        btn_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetPassDialog();
            }
        });

        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through location permission, then a GPS check, before the map dialog opens.
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before the picker starts, because setSelectedContact reads
                // it only when the result comes back.
                bool_isContact1 = true;
                checkContactPermission();
            }
        });

        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bool_isContact1 = false;
                checkContactPermission();
            }
        });
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the shown contact name once the typed number stops matching the last
                // picked number. This keeps a name only next to the number it came with. The
                // initial setText in onCreate runs before this watcher is added, so it never
                // triggers it.
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)) {
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)) {
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    } // end of onCreate




    /**
     * Reads every widget into the new* fields, counts rule failures into n and marks the failing
     * fields. It then compares the new values with the originals. All comparisons ignore case, so
     * changing only "ali" to "Ali" counts as no change. The address text is not compared; a
     * location change shows up only through the coordinates.
     */
    private void checkDataSaveRequired() {
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();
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
        // Removes the mask's dashes, so "12345-1234567-1" becomes "1234512345671" before it is
        // compared with _nic and sent.
        newNic = edtxt_nic.getText().toString().replaceAll("\\-", "");
        newEmail = edtxt_email.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();
        // Each rule adds one failure. First and last name both empty counts once, and the two
        // contacts both empty counts once, with the error shown on the first field of each pair.
        int n = 0;
        try {
            // The catch branches count an exception as a failure too, so a null text would also
            // block saving.
            if (newFName.isEmpty() && newLName.isEmpty()) { n++; edtxt_fname.setError(getResources().getString(R.string.err_nullval)); }
        } catch (Exception ex) { n++; edtxt_fname.setError(getResources().getString(R.string.err_nullval)); }
        try {
            if (newNic.isEmpty()) { n++; edtxt_nic.setError(getResources().getString(R.string.err_nullval)); }
        } catch (Exception ex) { n++; edtxt_nic.setError(getResources().getString(R.string.err_nullval)); }
        try {
            if (newEmail.isEmpty()) { n++; edtxt_email.setError(getResources().getString(R.string.err_nullval)); }
        } catch (Exception ex) { n++; edtxt_email.setError(getResources().getString(R.string.err_nullval)); }
        try {
            if (newContact1.isEmpty() && newContact2.isEmpty()) { n++; edtxt_contact1.setError(getResources().getString(R.string.err_nullval)); }
        } catch (Exception ex) { n++; edtxt_contact1.setError(getResources().getString(R.string.err_nullval)); }
        try {
            // setError on a plain TextView shows the same error icon as on the edit fields.
            if (newAddr.isEmpty()) { n++; txtvw_addr.setError(getResources().getString(R.string.err_nullval)); }
        } catch (Exception ex) { n++; txtvw_addr.setError(getResources().getString(R.string.err_nullval)); }

        // Copied into a final local so the dialog's anonymous listeners can capture it.
        final int errCount = n;

        // Example: if only the email changed, the email comparison fails, the whole condition is
        // false, and the save dialog opens with the error count. If all nine comparisons match,
        // the activity closes without asking.
        if (newFName.equalsIgnoreCase(_fname) && newLName.equalsIgnoreCase(_lname) && newGender.equalsIgnoreCase(_gender) && newNic.equalsIgnoreCase(_nic) && newEmail.equalsIgnoreCase(_email) && newContact1.equalsIgnoreCase(_contact1) && newContact2.equalsIgnoreCase(_contact2) && newLatitude.equalsIgnoreCase(_latitude) && newLongitude.equalsIgnoreCase(_longitude)) {
            finish();
        } else {
            // Validation errors do not stop the dialog from opening. Only its save button looks at
            // errCount.
            showSaveDataChangeDialog(errCount);
        }
    }
    /**
     * The positive button gets a null listener at build time and its own listener in onShow. This
     * way a click does not close the dialog automatically, and the dialog stays up while
     * updateProfileData runs. With errors, save just closes the dialog and leaves the activity
     * open with the field errors visible. The negative button discards the edits and finishes.
     */
    private void showSaveDataChangeDialog(final int errCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only after the dialog is shown, which is why this
                // wiring sits in an OnShowListener.
                Button p = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errCount == 0) {
                            // The new* fields are read at click time. They hold what
                            // checkDataSaveRequired read plus any map changes made before back was
                            // pressed.
                            updateProfileData(alertDialog, newFName, newLName, newGender, newNic, newEmail, newContact1, newContact2, newAddr, newLatitude, newLongitude);
                        } else { alertDialog.dismiss(); }
                    }
                });
            }
        });
        alertDialog.show();
    }
    /**
     * Uses the same deferred-listener pattern as the save dialog, so the confirm dialog stays open
     * until resetPassword succeeds and dismisses it.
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

        // This local alertDial shadows the field of the same name, so the map dialog reference is
        // untouched.
        final AlertDialog alertDial = builder.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // If anything in this block throws, the exception is swallowed and the positive
                // button keeps its default behaviour of just closing the dialog.
                try {
                    Button n = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    n.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    Button p = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    p.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));

                    p.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Only ever switches the flag from false to true; repeated calls change nothing.
     */
    private void checkIfChangesMade() { if(!bool_changesMade) { bool_changesMade = true;}}



    /**
     * Sends the account id and the requested state to upd_parentActivation asynchronously. On
     * success it swaps which of the two buttons is visible, so the next tap sends the opposite
     * value. Offline, nothing is sent and ConnectivityCheck notifies the user.
     */
    private void updateParentActivation(final String active) {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            imgvw_loader.setVisibility(View.INVISIBLE);
            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
            Call<Parents> call = service.upd_parentActivation(_id,active);
            call.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {

                    // In Retrofit, body() is null when the response is not a successful one. That
                    // case only stops the loader animation and shows no message.
                    if (response.body() == null) {
                        imgvw_loader.clearAnimation();
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: admin activation success:: "+success);
                    Log.e(TAG, "onResponse: admin activation msg:: "+msg);
                    // Only the string "1" counts as success. Any other value shows the matching
                    // "Unable to" toast and leaves the buttons as they were.
                    if (success.equalsIgnoreCase("1")) {
                        if (active.equalsIgnoreCase("1")) {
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
                        if (active.equalsIgnoreCase("1")) {
                            Toast.makeText(_context, "Unable to Activate Client", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, "Unable to De-Activate Client", Toast.LENGTH_SHORT).show();
                        }
                    }

                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    Log.e(TAG, "onFailure: admin activation:: "+t.toString() );
                    if (active.equalsIgnoreCase("1")) {
                        Toast.makeText(_context, "Failed to Activate Client", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Failed to De-Activate Client", Toast.LENGTH_SHORT).show();
                    }

                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // A second ConnectivityCheck is created here only to show the no-connection notice.
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(_context);
            connectivityCheck.notifyconnection();
        }
    }
    /**
     * Generates a new password with CryptionHandler.newPassword, encrypts it with a
     * CryptionHandler instance, and sends only the encrypted form with upd_pass. On success, the
     * plain password is shown to the supervisor in a new dialog, and the confirm dialog closes. On
     * failure, the confirm dialog stays open so reset can be tried again.
     */
    private void resetPassword(final AlertDialog alertDialog) {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {

            imgvw_loader.setVisibility(View.VISIBLE);

            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

            CryptionHandler cryptionHandler = new CryptionHandler(_context);
            // Kept final so the response callback can show the plain value that was encrypted and
            // sent.
            final String newPass = CryptionHandler.newPassword();
            String encPass = cryptionHandler.encrypt(newPass);


            Call<AuthAccess> call = service.upd_pass(_id, "5", encPass);
            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {

                    // A null body is treated as success "0", so it takes the failure toast path.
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
                    Log.e(TAG, "onFailure: updpass:: "+ t.toString());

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
     * Shows a ProgressDialog while upd_parentProfile runs. On success it builds a Parents from the
     * sent values plus the session's supervisor id, then returns it to the caller under
     * "updatedVals" with result code 1002 and finishes. On error or failure, both the confirm
     * dialog and this activity stay open.
     */
    private void updateProfileData(final AlertDialog alertDialog, final String u_fname, final String u_lname, final String u_gender, final String u_nic, final String u_email, final String u_contact1, final String u_contact2, final String u_address, final String u_latitude, final String u_longitude) {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {

            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
            Call<Parents> call = service.upd_parentProfile(_id,u_fname, u_lname, u_gender, u_nic, u_email, u_contact1, u_contact2, u_address, u_latitude, u_longitude);
            call.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {

                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String msg = response.body() != null ? response.body().getMessage() : "";
                    Log.e(TAG, "onResponse: update profile success:: "+success);
                    Log.e(TAG, "onResponse: update profile msg:: "+msg);

                    if (success.equalsIgnoreCase("1")) {

                        // The supervisor id comes from the session preferences, defaulting to "0"
                        // if it was never stored.
                        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
                        final String supervisorId = prefs.getString(getResources().getString(R.string.TAG_USER_ID), "0");

                        Parents parents = new Parents(_id, supervisorId, _schoolid, u_fname, u_lname, u_gender, u_nic, u_email, u_contact1, u_contact2, u_address, "0", "1", "", "");
                        LocUser locUser = new LocUser();
                        locUser.setLatitude(u_latitude);
                        locUser.setLongitude(u_longitude);
                        // The coordinates travel in a LocUser attached to the Parents, the same
                        // place onCreate reads them from with getLocUsers.
                        parents.setLocUsers(locUser);

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                        Intent intent = new Intent(_context, SupervisorDashDrawerActivity.class);
                        intent.putExtra("updatedVals", parents);
                        // The Intent only carries result data back to the caller; setResult starts
                        // nothing with the class it names.
                        setResult(1002, intent);
                        finish();


                    } else { Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show(); }

                    // Runs on both branches, so the progress dialog closes even after finish on
                    // success.
                    dialProg.dismiss();
                }
                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: "+t.toString() );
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
     * Builds the change-picture dialog. The gallery button goes through the storage permission
     * check before the picker opens.
     */
    private void showUpdatePicDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        View dialView = View.inflate(_context, R.layout.dial_chngpic, null);

        final Button btn_cam = dialView.findViewById(R.id.btn_cam);
        final Button btn_gall = dialView.findViewById(R.id.btn_gall);
        final Button btn_remove = dialView.findViewById(R.id.btn_remove);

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
            public void onClick(View view) { Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show(); }
        });


        builder.setView(dialView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }
    /**
     * If the permission is already granted, the picker opens at once. Otherwise the storage branch
     * of onRequestPermissionsResult opens it after a grant.
     */
    private void checkStoragePermission(){
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestStoragePermission()) {
            showDeviceStorage();
        }
    }
    private void showDeviceStorage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The storage permission code doubles as this activity request code, and onActivityResult
        // uses it to route the chosen image to setSelectedImage.
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), permHandler.getStoragePermissionCode());
    }
    /**
     * Loads the chosen image as a Bitmap and shows it, cropped to a circle by BitmapModifyHelper,
     * in a confirm dialog. Any exception, such as an unreadable URI, is only logged.
     */
    private void setSelectedImage(Intent data) {

        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();
        try {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                String selectedImagePath = RealPathUtil.getPath(_context, selectedImageUri);
                Log.e(TAG, "Image Path : " + selectedImagePath);

                Bitmap realBitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), selectedImageUri);


                // Example: "/storage/emulated/0/DCIM/a.jpg" becomes "/emulated/0/DCIM/a.jpg" and
                // is then prefixed with the external storage directory. A null path from
                // RealPathUtil throws here and ends in the catch.
                String parsed = selectedImagePath.replace("/storage", "");
                String completePath = Environment.getExternalStorageDirectory() + parsed;
                Log.e(TAG, "Complete path: "+completePath);



                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View dialView = View.inflate(_context, R.layout.dial_cnfrmpic, null);
                final ImageView imgvw_pic = dialView.findViewById(R.id.imgvw_pic);
                // This local shadows the activity's imgvw_loader and refers to the loader inside
                // the confirm dialog.
                final ImageView imgvw_loader = dialView.findViewById(R.id.imgvw_loader);
                final Button btn_cancel = dialView.findViewById(R.id.btn_cancel);
                final Button btn_confirm = dialView.findViewById(R.id.btn_confirm);
                imgvw_pic.setImageBitmap(new BitmapModifyHelper().getCircleBitmap(realBitmap));

                builder.setView(dialView);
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
            Log.e(TAG, "onActivityResult: url fetch error::"+e.toString() );
        }
    }


    /**
     * Same pattern as the storage check: the picker opens now if allowed, or later from the
     * contacts branch of onRequestPermissionsResult.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }
    private void showContactsList() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code doubles as this request code, so onActivityResult can route
        // the picked contact to setSelectedContact.
        startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }
    /**
     * Reads the picked contact's row. If HAS_PHONE_NUMBER is "1", it queries the phone table by
     * that contact id and takes the first number returned. A contact without a number changes
     * nothing.
     */
    private void setSelectedContact(final Intent data) {
        Uri contactUri = data.getData();
        Cursor cursor = managedQuery(contactUri, null, null, null, null);
        if (cursor.moveToFirst()) {

            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasNumber.equalsIgnoreCase("1")) {
                Cursor nums = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID  + " = " + contactId, null, null);



                // Only the first phone row is used, so for a contact with several numbers,
                // whichever comes first wins.
                nums.moveToFirst();

                if (bool_isContact1) {
                    // newContact1 is assigned before the edit text is set. The text watcher then
                    // sees matching text and keeps the name just shown instead of clearing it.
                    newContact1 = nums.getString(nums.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::"+name);
                    txtvw_contactName1.setText("" + name);
                    edtxt_contact1.setText(newContact1);

                } else {
                    // Same order as for contact 1, so contact 2's watcher also keeps the new name.
                    newContact2 = nums.getString(nums.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::"+name);
                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(newContact2);
                }
            }
        }
    }

    //region map

    private void checkLocPermission() {
        // The map opens only when location permission is granted and GPS is on. With GPS off, the
        // settings dialog is shown, and its result returns through the GPS branch of
        // onActivityResult, which checks again.
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        }
    }
    /**
     * Builds the location dialog around a new MapView whose map reaches onMapReady. The
     * coordinates are snapshotted so Cancel can restore them. Search opens Places autocomplete,
     * whose result comes back through setSearchResult. Set copies the dialog's address into
     * newAddr and the main label. Coordinates are already updated live by onMapReady, the
     * camera-idle listener and search, so Set does not assign them.
     */
    public void showMapDialog() {
        ConnectivityCheck cc = new ConnectivityCheck(_context);
        if (cc.isConnected()) {

            AlertDialog.Builder adb1 = new AlertDialog.Builder(_context);
            View alertlayout = View.inflate(_context, R.layout.dial_map_route_point, null);
            // Reassigning the field makes the lifecycle forwarding in onPause, onResume and the
            // others act on this dialog's map view. Each open replaces the previous one.
            mapView_dial = alertlayout.findViewById(R.id.mapView);
            txtvw_addr_dial = alertlayout.findViewById(R.id.txtvw_addr_slctd);
            Button cancel = alertlayout.findViewById(R.id.btn_cancel);
            // Snapshot of the coordinates before the user moves the map, used by Cancel.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button set = alertlayout.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = alertlayout.findViewById(R.id.lnlt_searchMap);
            MapsInitializer.initialize(_context);
            // A MapView inside a dialog is outside the activity's layout lifecycle, so onCreate
            // and onResume are called on it by hand before requesting the map.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);
            // Guards against initializing Places again on every dialog open.
            if (!Places.isInitialized()) {
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }


            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    // ADDRESS and LAT_LNG are the fields setSearchResult reads. setCountry limits
                    // suggestions to the country given by that code.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK").build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the coordinates need restoring, since newAddr changes only when Set is
                    // pressed.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog's address label is kept in step with the coordinates by
                    // camera-idle and search, so Set can take the address from it.
                    newAddr = txtvw_addr_dial.getText().toString();

                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            adb1.setView(alertlayout);
            // The Set and Cancel listeners were created earlier but read this field only when
            // clicked, so they dismiss the dialog assigned here.
            alertDial = adb1.create();
            alertDial.show();

        } else { cc.notifyconnection(); }
    }
    /**
     * Applies a Places autocomplete result: updates the dialog's address label and the
     * coordinates, moves the marker and animates the camera to zoom 14. If onMapReady has not
     * placed a marker yet, setPosition throws after the coordinates are already updated. The catch
     * then shows a toast and the camera stays put.
     */
    public void setSearchResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        // This log line reads getLatLng outside the try block below.
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress() + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);

        try {
            LatLng newLoc = place.getLatLng();
            // A local that shadows the newAddr field, so the saved address changes only when Set
            // is pressed.
            String newAddr = place.getAddress();
            txtvw_addr_dial.setText(newAddr);
            newLatitude = String.valueOf(newLoc.latitude);
            newLongitude = String.valueOf(newLoc.longitude);
            marker.setPosition(newLoc);

            CameraPosition cameraPosition = CameraPosition.builder().target(newLoc).zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: "+e.toString() );
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setMyLocationEnabled(true);

        try {

            // A null coordinate throws here and falls into the outer catch, which takes the same
            // last-location path as the "0"/"0" case.
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {

                try {
                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                    // Passing the activity scopes the listener to it. A null location, when no fix
                    // is available, places no marker and leaves the coordinates unchanged.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng newLoc = new LatLng(location.getLatitude(), location.getLongitude());
                                marker = mMap.addMarker(new MarkerOptions().position(newLoc).title("It's Me!"));

                                CameraPosition cameraPosition = CameraPosition.builder().target(newLoc).zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                                // Storing the device position makes saving pick it up even if the
                                // user never moves the map.
                                newLatitude = String.valueOf(location.getLatitude());
                                newLongitude = String.valueOf(location.getLongitude());
                            }
                        }
                    });
                } catch (Exception e) { Log.e(TAG, "onMapReady: gps location error:; " +e.toString()); }

            } else {
                try {
                    // Double.valueOf throws NumberFormatException for a non-numeric string. The
                    // catch only logs it, so no marker is placed.
                    LatLng setPointLoc = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(setPointLoc).title("address: "+newAddr));

                    CameraPosition cameraPosition = CameraPosition.builder().target(setPointLoc).zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e) { Log.e(TAG, "onMapReady: gps location error:; " +e.toString()); }
            }
        } catch (Exception e) {
            // Fallback for any failure above, using the same last-known-location path as the
            // "0"/"0" branch.
            try {
                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng newLoc = new LatLng(location.getLatitude(), location.getLongitude());
                            marker = mMap.addMarker(new MarkerOptions().position(newLoc).title("It's Me!"));

                            CameraPosition cameraPosition = CameraPosition.builder().target(newLoc).zoom(14).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                            newLatitude = String.valueOf(location.getLatitude());
                            newLongitude = String.valueOf(location.getLongitude());
                        }
                    }
                });
            } catch (Exception e1) { Log.e(TAG, "onMapReady: gps location error:; " +e1.toString()); }
        }


        // Runs after every pan and after each animateCamera finishes. It takes the camera target
        // as the chosen point, shows its first address line, moves the marker there and stores the
        // coordinates. If the geocoder returns an empty list, get(0) throws, and the catch leaves
        // the label and coordinates unchanged for that position.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;
                try {
                    Geocoder gcd = new Geocoder(_context);
                    // At most one result is requested, and only its first address line is shown.
                    List<Address> addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);

                    Log.e(TAG, "onCameraIdle: address list::"+addresses.toString() );
                    txtvw_addr_dial.setText(addresses.get(0).getAddressLine(0));
                    // The marker may still be null if no location was found in onMapReady.
                    if (marker != null) marker.setPosition(latLng);

                    newLatitude = String.valueOf(latLng.latitude);
                    newLongitude = String.valueOf(latLng.longitude);

                } catch (Exception e) { Log.e(TAG, "onCameraIdle: address fetch error::"+e.toString() ); }
            }
        });
    }
    /**
     * The dialog's MapView has to receive the activity's lifecycle calls. Any exception from a
     * missing map view is ignored here and in the overrides below.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView_dial.onPause();
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            mapView_dial.onDestroy();
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Saves the map view's state into the activity's bundle, the same kind of bundle
            // showMapDialog later passes to MapView.onCreate.
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            mapView_dial.onLowMemory();
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // After a picker activity returns, this also resumes the map view of a map dialog that
            // is still open.
            mapView_dial.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume: error:: "+e.toString());
        }

    }

    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results are matched against PermissionHandler codes. permHandler is non-null here
        // because each check method assigns it before requesting a permission.
        Log.e(TAG, "onRequestPermissionsResult: req code:: "+requestCode);
        if (requestCode == permHandler.getLocationPermissionCode()) {


            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: "+grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: "+grantResults[0]);
            }

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a location grant, the same GPS check as checkLocPermission decides between
                // the map and the GPS settings prompt.
                if (new GPSHandler(_context).checkGPSStatus()){
                    showMapDialog();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                // permission denied, notify the user
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
            // Each matched branch returns so no later code comparison runs.
            return;

        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            // After a contacts grant, the picker opens as if the permission had already been held.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactsList();
            } else {
                // permission denied, notify the user
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
            return;

        } else if (requestCode == permHandler.getStoragePermissionCode()) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a storage grant, the image picker opens.
                showDeviceStorage();
            } else {
                // permission denied, notify the user
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check methods are the only other place permHandler is set, and they may not have run on
        // this instance before a result arrives, so one is created here.
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        // After returning from GPS settings, the check runs again: GPS on opens the map, and still
        // off shows the settings prompt once more.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()){
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {

            Log.e(TAG, "onActivityResult: place api req");
            // A cancelled autocomplete, neither RESULT_OK nor RESULT_ERROR, is ignored.
            if (resultCode == RESULT_OK) {

                setSearchResult(data);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }



        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            if (resultCode == RESULT_OK) {
                // Only RESULT_OK is handled; backing out of the contact picker leaves both
                // contacts unchanged.
                setSelectedContact(data);
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedImage(data);
            }
        }

        // super runs after this activity's own routing, whichever branch matched.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Back always goes through the unsaved-changes check instead of finishing directly.
        checkDataSaveRequired();
    }

    //region grid adjuster
    /*RecyclerView decorations*/
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount is the number of columns, spacing the gap in pixels, and includeEdge whether
         * the outer edges of the grid get spacing too.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * Stores the layout values that getItemOffsets uses for every item.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view being removed, this returns RecyclerView.NO_POSITION (-1), and Java's
            // remainder then gives column -1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division rounds down. With spacing 10 and 3 columns, column 1 gets left
                // 10-3=7 and right 20/3=6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first row gets top spacing, and every item gets bottom
                // spacing, so vertical gaps are also exactly spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, every row except the first gets top spacing, so there is no gap
                // above or below the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Converts density-independent pixels to pixels using the display density, then rounds. At
     * density 2.625, 8 dp is 21.0, giving 21 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    //endregion
}
