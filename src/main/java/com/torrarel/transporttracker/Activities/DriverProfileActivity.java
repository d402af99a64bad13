/*
 * Lets a signed-in driver view and edit their profile, change their password, and pick an address
 * on a map and phone numbers from contacts. Stored values are read from the session
 * SharedPreferences into the underscore fields, which serve as the baseline. The pending new*
 * fields collect edits from the text fields, the map dialog's camera and search results, and the
 * contact picker. Leaving through the toolbar or system back compares the pending values with the
 * baseline. If they differ, a save dialog sends them with Retrofit and, on success, writes them
 * back to the preferences. Permission and picker results return through request codes, and
 * onRequestPermissionsResult and onActivityResult route them to the next step of each flow.
 */
package com.torrarel.transporttracker.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.Drivers;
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
 * The activity is its own map callback: showMapDialog passes this to getMapAsync, so onMapReady
 * runs again each time a map dialog is opened and builds a new marker on that dialog's map.
 */
public class DriverProfileActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned in each onMapReady and read by setSearchResult and the camera-idle listener; null
     * until the first map dialog's map is ready.
     */
    GoogleMap mMap;
    /**
     * Replaced by every check*Permission call; its request codes drive the routing in
     * onRequestPermissionsResult and onActivityResult, and onActivityResult creates one if none
     * exists yet.
     */
    PermissionHandler permHandler;
    Context _context = this;
    /**
     * Kept from onCreate so the MapView inside the map dialog, created later, can receive the same
     * bundle in its own onCreate.
     */
    Bundle _savedInstanceState;
    String TAG = getClass().getSimpleName();
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Values loaded from the session preferences in onCreate, each defaulting to "0" when its key
     * is absent; checkDataSaveRequired compares edits against them. _pass holds the stored
     * password value and is replaced after a successful password change.
     */
    String _id,
            _label_id,
            _pass,
            _fname,
            _lname,
            _gender,
            _nic,
            _email,
            _contact1,
            _contact2,
            _addr,
            _longitude = "0",
            _latitude = "0";
    ImageView imgvw_avt;
    ImageButton imgbtn_changepic;
    Button btn_changepass;
    TextView txtvw_name,
            txtvw_addr,
            txtvw_contactName1,
            txtvw_contactName2;
    LinearLayout lnlt_address,
            lnlt_contact1,
            lnlt_contact2;
    EditText edtxt_fname,
            edtxt_lname,
            edtxt_nic,
            edtxt_email,
            edtxt_contact1,
            edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male,
            radbtn_female,
            radbtn_other;
    /**
     * Pending edits. The text and gender values are filled from the views only when
     * checkDataSaveRequired runs. Address and coordinates are copied from the stored values in
     * onCreate, then changed by the map dialog, its search result, and onMapReady. The contact
     * numbers are also set by the contact picker.
     */
    String newFName = "0",
            newLName = "0",
            newGender = "0",
            newNic = "0",
            newEmail = "0",
            newLongitude = "0",
            newLatitude = "0",
            newAddr = "0", newContact1 = "0", newContact2 = "0";
    /**
     * Chooses which contact slot the next picker result fills; a click handler sets it before the
     * picker opens because the result arrives later in setSelectedContact.
     */
    Boolean bool_isContact1 = true;
    /**
     * Starts as the layout's map view; each showMapDialog call replaces it with the dialog's own
     * MapView, and the lifecycle overrides forward to whichever one it holds at that moment.
     */
    MapView mapView_dial;
    /**
     * The one marker reference for the current map: onMapReady assigns a new one, the camera-idle
     * listener creates one if still null, and setSearchResult moves it.
     */
    Marker marker;
    /**
     * The current map dialog, which its Cancel and Set buttons dismiss. showChangePassDialog
     * declares a local of the same name, so the password dialog never lands in this field.
     */
    AlertDialog alertDial;
    /**
     * The address line inside the map dialog; written by onMapReady, the camera-idle listener and
     * setSearchResult, and read by Set as the new address.
     */
    TextView txtvw_addr_dial;
    /**
     * Compared in onActivityResult after the GPS code and before the contacts and storage codes;
     * if two codes were equal, the earlier branch would take the result.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_driver_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back arrow runs the same unsaved-changes check as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataSaveRequired();
            }
        });
        // The editor is created once and reused by updatePassword and updateProfileData, which
        // commit through it.
        spref_sess = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();
        // Every key falls back to "0", so a value that was never stored shows up as the text "0"
        // in its field.
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USER_ID), "0");
        _label_id = spref_sess.getString(getResources().getString(R.string.TAG_LABEL_ID), "0");
        _pass = spref_sess.getString(getResources().getString(R.string.TAG_PASS), "0");
        _fname = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME), "0");
        _lname = spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME), "0");
        _gender = spref_sess.getString(getResources().getString(R.string.TAG_GENDER), "0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER), "0");
        _email = spref_sess.getString(getResources().getString(R.string.TAG_EMAIL), "0");
        _contact1 = spref_sess.getString(getResources().getString(R.string.TAG_CONTACT_1), "0");
        _contact2 = spref_sess.getString(getResources().getString(R.string.TAG_CONTACT_2), "0");
        _addr = spref_sess.getString(getResources().getString(R.string.TAG_ADDRESS), "0");
        _latitude = spref_sess.getString(getResources().getString(R.string.TAG_LATITUDE), "0");
        _longitude = spref_sess.getString(getResources().getString(R.string.TAG_LONGITUDE), "0");

        // Seeding the pending address and coordinates with the stored ones means that leaving
        // without touching the map compares them as unchanged; the text-field values are only read
        // later, from the views.
        newAddr=_addr;
        newLatitude=_latitude;
        newLongitude=_longitude;

        imgvw_avt = findViewById(R.id.imgvw_avt);

        imgbtn_changepic = findViewById(R.id.imgbtn_updimg);
        btn_changepass = findViewById(R.id.btn_changepass);
        txtvw_name = findViewById(R.id.txtvw_name);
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

        // The header name is set only here from the stored names, so typing in the name fields
        // does not change it.
        txtvw_name.setText(_fname + " " + _lname);
        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);
        // The match ignores case, so a stored "FEMALE" checks the female button; any other value,
        // including the "0" default, checks Other.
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



        // A tap on the avatar is forwarded to the change-picture button so both share one handler.
        imgvw_avt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgbtn_changepic.performClick();
            }
        });
        imgbtn_changepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "update image work in progress", Toast.LENGTH_SHORT).show();
            }
        });
        btn_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePassDialog();
            }
        });
        // Starts the location chain: permission, then GPS status, then the map dialog. Each step
        // that needs the user resumes in the result callbacks.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });
        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before the permission check matters, because the picked contact
                // comes back asynchronously and setSelectedContact reads the flag only then.
                bool_isContact1=true;
                checkContactPermission();
            }
        });
        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_isContact1=false;
                checkContactPermission();
            }
        });
        // Added after the initial setText calls above, so loading the stored numbers does not fire
        // it. It clears the shown contact name once the typed number stops matching newContact1
        // (ignoring case), for example when a digit is appended to a picked number.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)) {
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule for the second slot, compared against newContact2.
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)) {
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads every editable view into the pending fields, then either finishes or asks to save.
     * Besides back navigation, this is the only place the pending text values are refreshed.
     */
    private void checkDataSaveRequired() {
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();
        // If no gender button is checked, the pending gender becomes "Other".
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
        newNic = edtxt_nic.getText().toString();
        newEmail = edtxt_email.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();

        // All comparisons ignore case, so changing only letter case (for example "abc" to "ABC")
        // counts as unchanged and exits without saving. Coordinates compare as strings, so "24.5"
        // and "24.50" differ. The address text is not in the comparison; a location change is
        // detected through its coordinates.
        if (newFName.equalsIgnoreCase(_fname) && newLName.equalsIgnoreCase(_lname)
                && newGender.equalsIgnoreCase(_gender) && newNic.equalsIgnoreCase(_nic)
                && newEmail.equalsIgnoreCase(_email) && newContact1.equalsIgnoreCase(_contact1)
                && newContact2.equalsIgnoreCase(_contact2) && newLatitude.equalsIgnoreCase(_latitude)
                && newLongitude.equalsIgnoreCase(_longitude)) {
            finish();
        } else {
            showSaveDataChangeDialog();
        }
    }

    /**
     * The positive button gets a null listener at build time and its real listener in onShow. This
     * is so a click does not close the dialog on its own: it stays open until a successful update
     * dismisses it, and on a failure it remains for a retry.
     */
    private void showSaveDataChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the pending values as they were filled by the last
                        // checkDataSaveRequired call, which ran just before this dialog opened.
                        updateProfileData(alertDialog, newFName, newLName, newGender, newNic, newEmail,
                                newContact1, newContact2, newAddr, newLatitude, newLongitude);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the password dialog from its own layout and uses the same late-listener pattern, so
     * the dialog stays open while input errors are shown or the request is running.
     */
    private void showChangePassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(getResources().getString(R.string.str_changepass));
        View view = View.inflate(_context, R.layout.dial_changepass, null);
        final EditText edtxt_pass = view.findViewById(R.id.edtxt_pass);
        final EditText edtxt_newpass = view.findViewById(R.id.edtxt_newpass);
        final EditText edtxt_cnfrmpass = view.findViewById(R.id.edtxt_cnfrmpass);
        final ImageView imgvw_loader = view.findViewById(R.id.imgvw_loader);
        builder.setView(view);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("update password", null);

        final AlertDialog alertDial = builder.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Button btn = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btn.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btn = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str_pass = edtxt_pass.getText().toString(),
                                    str_newpass = edtxt_newpass.getText().toString(),
                                    str_cnfrmpass = edtxt_cnfrmpass.getText().toString();
                            int err_counter = 0;
                            // The typed current password is encrypted and compared with the stored
                            // _pass, so this check relies on CryptionHandler giving the same
                            // output for the same input.
                            if (!new CryptionHandler(_context).encrypt(str_pass).equals(_pass)) {
                                err_counter++;
                                edtxt_pass.setError(getResources().getString(R.string.err_incorrectval));
                            }
                            // The current-password check is separate from this chain, so at most
                            // two errors appear at once. Within the chain only the first problem
                            // is shown: a new password of "abc" reports "too short", and the
                            // confirmation is not checked.
                            if (str_newpass.equals("")) {
                                err_counter++;
                                edtxt_newpass.setError(getResources().getString(R.string.err_nullval));
                            } else if (str_newpass.length() < 8) {
                                err_counter++;
                                edtxt_newpass.setError("password too short. min 8 characters");
                            } else if (!str_newpass.equals(str_cnfrmpass)) {
                                err_counter++;
                                edtxt_cnfrmpass.setError("values not matched");
                            } else if (str_pass.equals(str_newpass)) {
                                err_counter++;
                                edtxt_newpass.setError("new password cannot be same as current password");
                            }
                            // The request is sent only when no check failed, and only the
                            // encrypted form of the new password leaves this method.
                            if (err_counter == 0) {
                                updatePassword(new CryptionHandler(_context).encrypt(str_newpass), alertDial, imgvw_loader);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        alertDial.show();
    }

    /**
     * Sends the new encrypted password for the stored user and label ids. Retrofit delivers the
     * callbacks on the main thread, so they may touch the views and dialog directly. When offline,
     * only the connectivity notice appears and the dialog stays open.
     */
    private void updatePassword(String encryptedPass, AlertDialog alertDial, ImageView imgvw_loader) {
        if (new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            Call<AuthAccess> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_pass(_id, _label_id, encryptedPass);
            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {
                    // A null body, as with an error response, leaves success null and falls into
                    // the failure branch.
                    String success = response.body() != null ? response.body().getSuccess() : null,
                            msg = response.body() != null ? response.body().getMessage() : null;
                    // Only the exact string "1" counts as success. Then the in-memory _pass and
                    // the stored value are both replaced, so a later change in the same screen
                    // checks against the new password.
                    if ("1".equals(success)) {
                        Toast.makeText(_context, "password updated successfully", Toast.LENGTH_SHORT).show();
                        _pass = encryptedPass;
                        edtr_sess.putString(getResources().getString(R.string.TAG_PASS), encryptedPass);
                        edtr_sess.commit();
                        alertDial.dismiss();
                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                    }
                    // The loader spinner is stopped in every response and failure path, so the
                    // dialog is usable again after an error.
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
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * Posts all pending profile values for the stored user id. On success they become the stored
     * session values and the activity closes; otherwise the save dialog stays open.
     */
    private void updateProfileData(final AlertDialog alertDialog, String fname, String lname, String gender, String nic, String email, String contact1,
                                   String contact2, String address, String latitude, String longitude) {
        if (new ConnectivityCheck(_context).isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();
            Call<Drivers> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_driverProfile(_id, fname, lname, gender,
                    nic, email, contact1, contact2, address, latitude, longitude);
            call.enqueue(new Callback<Drivers>() {
                @Override
                public void onResponse(Call<Drivers> call, Response<Drivers> response) {
                    String success = response.body() != null ? response.body().getSuccess() : null,
                            msg = response.body() != null ? response.body().getMessage() : null;

                    Log.e(TAG, "onResponse: update profile success:: " + success);
                    Log.e(TAG, "onResponse: update profile msg:: " + msg);
                    // Unlike the password call, the success flag here is matched ignoring case.
                    if ("1".equalsIgnoreCase(success)) {
                        // All ten values are written and committed synchronously before finish, so
                        // the next launch of this screen loads the saved profile.
                        edtr_sess.putString(getResources().getString(R.string.TAG_FIRST_NAME), fname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LAST_NAME), lname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_GENDER), gender);
                        edtr_sess.putString(getResources().getString(R.string.TAG_NIC_NUMBER), nic);
                        edtr_sess.putString(getResources().getString(R.string.TAG_EMAIL), email);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_1), contact1);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_2), contact2);
                        edtr_sess.putString(getResources().getString(R.string.TAG_ADDRESS), address);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LATITUDE), latitude);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LONGITUDE), longitude);

                        edtr_sess.commit();
                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        finish();
                    } else {
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }
                    // The progress dialog is closed after either outcome, including the error
                    // branch where the save dialog remains.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Drivers> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: " + t.toString());
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Offers camera, gallery and remove. Only the gallery button starts a real flow, through the
     * storage permission to the image picker; the other two show toasts.
     */
    private void showUpdatePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View view = View.inflate(_context, R.layout.dial_chngpic, null);
        final Button btn_cam = (Button) view.findViewById(R.id.btn_cam);
        final Button btn_gall = (Button) view.findViewById(R.id.btn_gall);
        Button btn_remove = (Button) view.findViewById(R.id.btn_remove);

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
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });

        builder.setView(view);
        builder.create().show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * When the handler reports the permission as already available, the picker opens at once.
     * Otherwise the answer arrives in onRequestPermissionsResult under the storage code, which
     * opens it there.
     */
    private void checkStoragePermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestStoragePermission()) {
            showDeviceStorage();
        }
    }

    private void showDeviceStorage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The storage permission code doubles as the request code here, which is how
        // onActivityResult routes the picked image to setSelectedImage.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    /**
     * Decodes the picked image, shows it as a circle in a confirmation dialog, and logs the path
     * derived from it. Any exception on the way, from the path lookup or the bitmap load, is
     * logged and no dialog appears.
     */
    private void setSelectedImage(Intent data) {
        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();
        try {
            Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                // Get the path from the Uri
                String path = RealPathUtil.getPath(_context, selectedImageUri);
                Log.e(TAG, "Image Path : " + path);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                // Removes "/storage" from the path and prefixes the external storage directory.
                // For example, "/storage/emulated/0/a.jpg" becomes that directory followed by
                // "/emulated/0/a.jpg". The result is only logged.
                String completePath = Environment.getExternalStorageDirectory() + path.replace("/storage", "");
                Log.e(TAG, "Complete path: " + completePath);

                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View view = View.inflate(_context, R.layout.dial_cnfrmpic, null);

                ImageView imgvw_pic = view.findViewById(R.id.imgvw_pic);
                ImageView imgvw_loader = view.findViewById(R.id.imgvw_loader);
                Button btn_cancel = view.findViewById(R.id.btn_cancel);
                Button btn_confirm = view.findViewById(R.id.btn_confirm);

                imgvw_pic.setImageBitmap(new BitmapModifyHelper().getCircleBitmap(bitmap));

                builder.setView(view);
                AlertDialog alertDialog = builder.create();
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

    /**
     * Mirrors checkStoragePermission: the picker opens at once if permitted, otherwise
     * onRequestPermissionsResult opens it after a grant.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    private void showContactsList() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code is reused as the request code for the picker result.
        startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Reads the picked contact and, if it has a phone number, puts it and the contact's name into
     * the slot chosen by bool_isContact1. A contact without a number changes nothing.
     */
    private void setSelectedContact(Intent data) {
        Cursor cursor = managedQuery(data.getData(), null, null, null, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(id);

            String hasNumber = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            if (hasNumber.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                phones.moveToFirst();

                if (bool_isContact1) {
                        // Only the first phone row is taken, so a contact with several numbers
                        // yields whichever the provider returns first.
                        newContact1 = phones.getString(phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String str_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + str_name);
                    txtvw_contactName1.setText("" + str_name);
                    // The pending number is set before the field text, so the slot's TextWatcher
                    // sees a match and keeps the name just shown.
                    edtxt_contact1.setText(newContact1);
                } else {
                    newContact2 = phones.getString(phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String str_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + str_name);
                    txtvw_contactName2.setText(str_name);
                    edtxt_contact2.setText(newContact2);
                }
            }
        }
    }

    /**
     * Each step resumes elsewhere when the user must act: a permission request comes back in
     * onRequestPermissionsResult and the GPS settings dialog comes back through the GPS code in
     * onActivityResult, and both repeat the GPS check before opening the map.
     */
    private void checkLocPermission() {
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
     * Builds a new map dialog on each call. Its MapView must be driven by hand, with onCreate and
     * onResume here and the rest forwarded by the activity's lifecycle methods, and getMapAsync
     * then calls onMapReady.
     */
    public void showMapDialog() {
        if (new ConnectivityCheck(_context).isConnected()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View view = View.inflate(_context, R.layout.dial_map_route_point, null);

            mapView_dial = view.findViewById(R.id.mapView);
            txtvw_addr_dial = view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            // The coordinates at opening time are kept so Cancel can undo any moves made by
            // panning or searching while the dialog was open.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = view.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = view.findViewById(R.id.lnlt_searchMap);

            MapsInitializer.initialize(_context);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            if (!Places.isInitialized()) {
                // The Places SDK is initialised once per process with the maps key, and later
                // calls skip it.
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }
            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                            Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("PK")
                            .build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only coordinates need restoring: the address text changes only through Set,
                    // so Cancel leaves it as it was.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set keeps only the address text here. The coordinates were already written
                    // to the new* values whenever the map or search moved the marker; Cancel
                    // restores the ones held when the dialog opened.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });
            builder.setView(view);
            // The field is assigned after the button listeners are created; this works because
            // those listeners read it only when clicked, after this line has run.
            alertDial = builder.create();
            alertDial.show();
        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Applies an autocomplete choice: it shows the address, stores the coordinates, then moves the
     * marker. Moving the marker needs onMapReady to have created the marker and mMap; without them
     * it throws after the address and coordinates are set, and the catch only shows a toast.
     */
    public void setSearchResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n"
                + "Id: " + place.getId() + "\n"
                + "Address: " + place.getAddress() + "\n"
                + "Latitude: " + place.getLatLng().latitude + "\n"
                + "Longitude: " + place.getLatLng().longitude);

        try {
            LatLng latLng = place.getLatLng();
            String address = place.getAddress();
            txtvw_addr_dial.setText(address);
            // The coordinates are stored as decimal strings, the same form as the stored values
            // they are later compared with.
            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);
            marker.setPosition(latLng);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(14)
                    .build();
            // When the animation ends, the camera-idle listener fires and replaces the dialog
            // address with the geocoder's line for the target, and the coordinates with the camera
            // target.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setMyLocationEnabled runs only after checkLocPermission or the permission result has
        // confirmed the location permission.
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        // Both values being exactly "0" means no location is stored, so the device's last known
        // location is used instead. A stored "0.0" does not match and goes to the parsing branch.
        if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {
            try{
                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(latLng)
                                            .zoom(14)
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    // The device location becomes the pending location, so it
                                    // counts as a change in checkDataSaveRequired even if the user
                                    // never moves the map.
                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });
            }catch(Exception e){
                Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
            }

        } else {
            try {
                // Parses the pending strings; a value that is not a number throws, is logged, and
                // leaves no marker until the first camera-idle event creates one.
                LatLng latLng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: " + newAddr));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(14)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                txtvw_addr_dial.setText(newAddr);
            } catch (Exception e) {
                Log.e(TAG, "onMapReady: gps location error:; "+e.toString() );
            }
        }
        // Runs each time the camera settles, whether after a user pan or a programmatic animation.
        // It geocodes the target synchronously and takes the first address line. If the geocoder
        // returns an empty list, get(0) throws and nothing is updated, including the coordinates.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // move the marker to where the camera stopped and look up its address
                final LatLng latLng = mMap.getCameraPosition().target;
                try {
                    Geocoder geocoder = new Geocoder(_context);
                    List<Address> list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + list.toString());
                    txtvw_addr_dial.setText(list.get(0).getAddressLine(0));
                    // A marker is created here only if onMapReady did not make one, for example
                    // when the last location was null.
                    if (marker == null) {
                        marker = mMap.addMarker(new MarkerOptions().position(latLng));
                    } else {
                        marker.setPosition(latLng);
                    }
                    newLatitude = String.valueOf(latLng.latitude);
                    newLongitude = String.valueOf(latLng.longitude);
                } catch (Exception exp) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + exp.toString());
                }

            }
        });
    }


    /**
     * These lifecycle forwards target the MapView currently in mapView_dial. The catch blocks keep
     * a view that is absent or was never created from breaking the activity's own lifecycle, which
     * super has already handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView_dial.onPause();
        } catch (Exception exp) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView_dial.onDestroy();
        } catch (Exception exp) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception exp) {
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView_dial.onLowMemory();
        } catch (Exception exp) {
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
     * Routes a permission answer to the next step of its flow. An empty grantResults, which
     * happens when the request is interrupted, is treated as a denial and shows the handler's
     * denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (new GPSHandler(_context).checkGPSStatus()) {
                    showMapDialog();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactsList();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDeviceStorage();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }
        }
    }

    /**
     * The handler may still be null in this instance, so one is made before its codes are
     * compared. The GPS branch rechecks the status whatever the result code is, so returning from
     * settings with GPS still off reopens the settings dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (permHandler == null) {
            permHandler = new PermissionHandler(_context);
        }
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) { // Check that the result was from the autocomplete widget.
            Log.e(TAG, "onActivityResult: place api req");
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedContact(data);
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back does not call super: the activity closes only through finish in checkDataSaveRequired,
     * the "dont save" button, or a successful save.
     */
    @Override
    public void onBackPressed() {
        checkDataSaveRequired();
    }
}
