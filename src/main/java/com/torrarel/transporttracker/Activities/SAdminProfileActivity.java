/*
 * Shows and edits the current user's profile: the values are read from the session
 * SharedPreferences, and they are written back only after the server confirms an update sent
 * through Retrofit. Edits collect in the new* fields. Text fields are read when the user leaves,
 * contacts come from the system contact picker, and the address and coordinates come from a map
 * dialog that reverse-geocodes its camera center or takes a Places search result. Leaving by back
 * or the toolbar compares the new values with the stored ones, then either finishes or asks
 * whether to save. Permission grants, the GPS settings prompt, the pickers and the search all come
 * back through onRequestPermissionsResult and onActivityResult, routed by request codes from
 * PermissionHandler, GPSHandler and AUTOCOMPLETE_REQUEST_CODE. A separate dialog changes the
 * password by comparing encrypted forms with the stored one.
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
import android.view.animation.Animation;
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
import com.torrarel.transporttracker.Models.SAdmins;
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
 * Implements OnMapReadyCallback so the map dialog's MapView can hand its GoogleMap back through
 * onMapReady.
 */
public class SAdminProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Starts as the layout's map view and is replaced by the dialog's map view each time
     * showMapDialog runs; the lifecycle overrides forward to whichever one is current.
     */
    MapView mapView_dial;
    LinearLayout lnlt_contact1;
    LinearLayout lnlt_contact2;
    LinearLayout lnlt_address;
    ImageButton imgbtn_changepic;
    ImageView imgvw_avt;
    TextView txtvw_addr_dial;
    TextView txtvw_name;
    TextView txtvw_addr;
    TextView txtvw_contactName1;
    TextView txtvw_contactName2;
    RadioButton radbtn_female;
    RadioButton radbtn_male;
    RadioButton radbtn_other;
    Button btn_changepass;
    EditText edtxt_fname;
    EditText edtxt_lname;
    EditText edtxt_nic;
    EditText edtxt_email;
    EditText edtxt_contact1;
    EditText edtxt_contact2;
    RadioGroup radgrp_gender;

    /**
     * Kept from onCreate because the dialog's MapView is created later and needs this bundle for
     * its own onCreate.
     */
    Bundle _savedInstanceState;
    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    /**
     * Coordinates as stored in the session, kept as strings; "0" is the fallback when nothing is
     * stored, and onMapReady treats the pair "0","0" as no saved location.
     */
    String _longitude = "0";
    String _latitude = "0";
    /**
     * Session values loaded in onCreate form the baseline that checkDataSaveRequired compares
     * against; of these, only _pass is refreshed later, by a successful password change.
     */
    String _id;
    String _fname;
    String _lname;
    String _gender;
    String _nic;
    String _email;
    String _contact1;
    String _contact2;
    String _addr;
    String _label_id;
    String _pass;

    /**
     * Session store read in onCreate and written through edtr_sess with commit, and only after the
     * server reports success.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    /**
     * Recreated by each check*Permission call; its permission codes also serve as the request
     * codes for the pickers, so routing in both result callbacks depends on it.
     */
    PermissionHandler permHandler;
    /**
     * Holds the map dialog so its Cancel and Set buttons can dismiss it; showChangePassDialog uses
     * its own local of the same name.
     */
    AlertDialog alertDial;
    /**
     * Set in onMapReady; setSearchResult and the camera-idle listener both read it.
     */
    GoogleMap mMap;
    /**
     * Null until onMapReady adds a marker, which happens only when a stored location exists or a
     * last known location is returned.
     */
    Marker marker;

    /**
     * Pending values that updateProfileData sends. checkDataSaveRequired refreshes the text and
     * gender ones from the widgets, the map dialog sets the address and coordinates, and the
     * contact picker can also set the contacts.
     */
    String newFName = "0";
    String newLName = "0";
    String newGender = "0";
    String newNic = "0";
    String newEmail = "0";
    String newLongitude = "0";
    String newLatitude = "0";
    String newAddr = "0";
    String newContact1 = "0";
    String newContact2 = "0";
    /**
     * Chooses which contact slot setSelectedContact fills; the row tapped just before the picker
     * opens sets it.
     */
    Boolean bool_isContact1 = true;

    /**
     * Request code for the Places autocomplete activity; onActivityResult matches it to pass the
     * result to setSearchResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_s_admin_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The navigation arrow runs the same unsaved-change check as the back key instead of
        // finishing directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDataSaveRequired();
            }
        });

        spref_sess = getSharedPreferences(getResources().getString(R.string.spref_sess),
                MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        // Every key falls back to "0" when absent, so later code compares against "0" rather than
        // null.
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

        // The pending address and coordinates start at the stored ones, so leaving without opening
        // the map dialog shows no coordinate change.
        newAddr = _addr;
        newLatitude = _latitude;
        newLongitude = _longitude;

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

        txtvw_name.setText(_fname + " " + _lname);
        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // Matching ignores case: a stored "MALE" checks the male button, while "0" or any
        // unrecognized value checks Other.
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

        // Tapping the avatar behaves exactly like the change-picture button.
        imgvw_avt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgbtn_changepic.performClick();
            }
        });

        imgbtn_changepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePicDialog();
            }
        });

        btn_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePassDialog();
            }
        });

        // The address row starts the chain of location permission, GPS check and map dialog.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocPermission();
            }
        });

        // The slot flag is set before the permission check because the picked contact arrives
        // later, through onActivityResult.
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

        // Clears the picked contact's name once the number no longer matches the one taken from
        // the picker, so typing "123" after picking "555" empties the name label.
        // setSelectedContact assigns newContact1 before setting this text, so its own update keeps
        // the name it just set.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)){
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule for the second slot, compared with newContact2.
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)){
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkDataSaveRequired() {

        // Reads the current widget values into the pending fields; the save dialog later sends
        // these.
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();

        // The checked radio button maps to "Male", "Female" or "Other"; no selection counts as
        // "Other".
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

        newNic = edtxt_nic.getText().toString();
        newEmail = edtxt_email.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();

        // Every comparison ignores case, so changing only capitalization, for example "ali" to
        // "Ali", counts as unchanged and the screen simply closes. The address text is not
        // compared; a new map pick shows up through its coordinates.
        if (newFName.equalsIgnoreCase(_fname)
                && newLName.equalsIgnoreCase(_lname)
                && newGender.equalsIgnoreCase(_gender)
                && newNic.equalsIgnoreCase(_nic)
                && newEmail.equalsIgnoreCase(_email)
                && newContact1.equalsIgnoreCase(_contact1)
                && newContact2.equalsIgnoreCase(_contact2)
                && newLatitude.equalsIgnoreCase(_latitude)
                && newLongitude.equalsIgnoreCase(_longitude)) {

            // Nothing changed, so the activity closes without sending a request.
            finish();

        } else {
            showSaveDataChangeDialog();
        }

    }

    private void showSaveDataChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        // A null listener here, replaced in onShow, keeps the dialog open after the click. It
        // stays up while the request runs, and updateProfileData dismisses it only on success.
        builder.setPositiveButton("save and exit", null);
        // Discards the pending values by finishing without any request.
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
                // getButton returns the button only after the dialog is shown, which is why the
                // listener is attached in onShow.
                Button btn_save = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the pending values captured by checkDataSaveRequired, plus the
                        // address and coordinates from the map dialog.
                        updateProfileData(alertDialog,
                                newFName,
                                newLName,
                                newGender,
                                newNic, newEmail,
                                newContact1,
                                newContact2,
                                newAddr,
                                newLatitude,
                                newLongitude);
                    }
                });
            }
        });
        alertDialog.show();
    }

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
        // Same pattern as the save dialog: the positive listener is set in onShow, so failed
        // validation leaves the dialog open with its field errors.
        builder.setPositiveButton("update password", null);
        final AlertDialog alertDial = builder.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Button btn_cancel = alertDial.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btn_cancel.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    Button btn_cnfrm = alertDial.getButton(DialogInterface.BUTTON_POSITIVE);

                    btn_cnfrm.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btn_cnfrm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String passStr = edtxt_pass.getText().toString();
                            String newpassStr = edtxt_newpass.getText().toString();
                            String cnfrmpassStr = edtxt_cnfrmpass.getText().toString();

                            // Each failed rule adds one, and the request is sent only when the
                            // total stays 0.
                            int countErr = 0;

                            // The typed current password is encrypted and compared with the
                            // encrypted value held in the session, so this check runs locally
                            // without a request.
                            if (!new CryptionHandler(_context).encrypt(passStr).equals(_pass)) {
                                edtxt_pass.setError(getResources().getString(R.string.err_incorrectval));
                                countErr++;
                            }

                            // The new-password rules are nested, so only the first failing one is
                            // reported, in this order: empty, shorter than 8 characters, different
                            // from the confirmation, same as the current password. For example,
                            // "abc123" fails the length rule and the confirmation is never
                            // checked.
                            if (newpassStr.equals("")) {
                                edtxt_newpass.setError(getResources().getString(R.string.err_nullval));
                                countErr++;
                            } else {
                                if (newpassStr.length() < 8) {
                                    edtxt_newpass.setError("password too short. min 8 characters");
                                    countErr++;
                                } else {
                                    if (!newpassStr.equals(cnfrmpassStr)) {
                                        edtxt_cnfrmpass.setError("values not matched");
                                        countErr++;
                                    } else {
                                        if (passStr.equals(newpassStr)) {
                                            edtxt_newpass.setError("new password cannot be same as current password");
                                            countErr++;
                                        }
                                    }
                                }
                            }

                            // A wrong current password plus an empty new one gives 2, and nothing
                            // is sent. The new password goes out encrypted, the same form the
                            // session keeps.
                            if (countErr == 0) {
                                updatePassword(new CryptionHandler(_context).encrypt(newpassStr), alertDial, imgvw_loader);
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
     * Sends the already encrypted password with the user and label ids, and spins the dialog's
     * loader until the reply arrives. Without connectivity it only shows the connection notice,
     * and the dialog stays open.
     */
    private void updatePassword(String pass, AlertDialog alertDial, ImageView imgvw_loader) {
        if (new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(animation);

            RetrofitApiInterface apiService = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<AuthAccess> call = apiService.upd_pass(_id, _label_id, pass);
            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {
                    // A missing body gives a null success, which fails the "1" check below and is
                    // reported as an error.
                    String success = response.body() != null ? response.body().getSuccess() : null;
                    String message = response.body() != null ? response.body().getMessage() : null;

                    if ("1".equals(success)) {
                        Toast.makeText(_context, "password updated successfully", Toast.LENGTH_SHORT).show();
                        // _pass is refreshed along with the session, so a second change in the
                        // same visit is checked against the new password; commit writes
                        // synchronously.
                        _pass = pass;
                        edtr_sess.putString(getResources().getString(R.string.TAG_PASS), pass);
                        edtr_sess.commit();
                        // The dialog closes only on success; on failure it stays open for another
                        // try.
                        alertDial.dismiss();
                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                    }
                    // The loader is stopped in every reply case, success or not.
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
     * Runs only when online; otherwise the connection notice appears and the save dialog stays up.
     * A ProgressDialog covers the request while it runs.
     */
    private void updateProfileData(final AlertDialog alertDial,
                                   final String fname,
                                   final String lname,
                                   final String gender,
                                   final String nicNum,
                                   final String email,
                                   final String contact1,
                                   final String contact2,
                                   final String address,
                                   final String latitude,
                                   final String longitude) {
        if (new ConnectivityCheck(_context).isConnected()) {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiInterface apiService = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            // Unlike the password update, this request sends the user id without the label id.
            Call<SAdmins> call = apiService.upd_sAdminProfile(_id, fname, lname, gender, nicNum, email, contact1, contact2, address, latitude, longitude);
            call.enqueue(new Callback<SAdmins>() {
                @Override
                public void onResponse(Call<SAdmins> call, Response<SAdmins> response) {
                    String success = response.body() != null ? response.body().getSuccess() : null;
                    String message = response.body() != null ? response.body().getMessage() : null;

                    Log.e(TAG, "onResponse: update profile success:: " + success);
                    Log.e(TAG, "onResponse: update profile msg:: " + message);

                    // Success is "1", compared ignoring case. Only then are the ten values written
                    // to the session, so a failed or empty reply leaves both the stored profile
                    // and the open save dialog unchanged.
                    if ("1".equalsIgnoreCase(success)) {
                        edtr_sess.putString(getResources().getString(R.string.TAG_FIRST_NAME), fname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LAST_NAME), lname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_GENDER), gender);
                        edtr_sess.putString(getResources().getString(R.string.TAG_NIC_NUMBER), nicNum);
                        edtr_sess.putString(getResources().getString(R.string.TAG_EMAIL), email);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_1), contact1);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_2), contact2);
                        edtr_sess.putString(getResources().getString(R.string.TAG_ADDRESS), address);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LATITUDE), latitude);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LONGITUDE), longitude);
                        edtr_sess.commit();
                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        // dismiss dialog
                        alertDial.dismiss();
                        // Finishing here completes the save-and-exit path; the next visit reads
                        // the new values from the session.
                        finish();
                    } else {
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed in both reply branches; on failure the save dialog is still
                    // showing for a retry.
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<SAdmins> call, Throwable t) {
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
     * Offers camera, gallery and remove choices; the gallery choice goes through the storage
     * permission to the system image picker.
     */
    private void showUpdatePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        View view = View.inflate(_context, R.layout.dial_chngpic, null);
        Button btn_camera = view.findViewById(R.id.btn_cam);
        Button btn_gallery = view.findViewById(R.id.btn_gall);
        Button btn_remove = view.findViewById(R.id.btn_remove);

        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePicture();
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });


        builder.setView(view);
        AlertDialog alertDial = builder.create();
        alertDial.show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * When requestStoragePermission returns true, the picker opens at once; otherwise
     * onRequestPermissionsResult opens it when the storage code comes back granted.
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
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    private void setSelectedImage(Intent data) {

        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();
        try {
            // A result without a data URI does nothing beyond the toast above.
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // The file path is used only for logging; the preview bitmap is loaded from the
                // content URI itself.
                String filePath = RealPathUtil.getPath(_context, selectedImage);

                Log.e(TAG, "Image Path : " + filePath);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                // The logged path swaps the storage segment for the external storage directory, so
                // "/storage/emulated/0/DCIM/a.jpg" becomes that directory followed by
                // "/emulated/0/DCIM/a.jpg". replace removes every "/storage" occurrence, not just
                // the first.
                String basePath = Environment.getExternalStorageDirectory() + "";
                String newPath = filePath.replace("/storage", "");
                String completePath = basePath + newPath;

                Log.e(TAG, "Complete path: " + completePath);


                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View view = View.inflate(_context, R.layout.dial_cnfrmpic, null);
                final ImageView imgvw_picture = view.findViewById(R.id.imgvw_pic);
                final ImageView imgvw_loader = view.findViewById(R.id.imgvw_loader);
                final Button btn_cancel = view.findViewById(R.id.btn_cancel);
                final Button btn_confirm = view.findViewById(R.id.btn_confirm);

                BitmapModifyHelper helper = new BitmapModifyHelper();
                // The preview shows the image cropped to a circle by BitmapModifyHelper.
                imgvw_picture.setImageBitmap(helper.getCircleBitmap(bitmap));

                builder.setView(view);
                final AlertDialog alertDialog = builder.create();

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(_context, "uploading image", Toast.LENGTH_SHORT).show();
                    }
                });

                alertDialog.show();
            }
        } catch (Exception e) {
            // Any failure, such as an unresolvable path or an unreadable bitmap, is logged, and no
            // preview dialog opens.
            Log.e(TAG, "onActivityResult: url fetch error::" + e.toString());
        }
    }

    /**
     * Same grant flow as storage: an immediate grant opens the picker here, and a pending one
     * resumes from onRequestPermissionsResult.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    private void showContactsList() {
        // The contacts permission code doubles as the request code, so onActivityResult hands the
        // picked contact to setSelectedContact.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, permHandler.getContactsPermissionCode());
    }

    private void setSelectedContact(Intent data) {
        Uri result = data.getData();

        // managedQuery ties the cursor to the activity's lifecycle.
        Cursor cursor = managedQuery(result, null, null, null, null);
        // An empty result leaves both slots unchanged.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER is read as a string; a contact without a number ("0") is ignored.
            if (hasPhone.equalsIgnoreCase("1")) {
                // Looks up the phone rows of the picked contact by its _ID and reads the first
                // row, so a contact with several numbers gives whichever one is returned first.
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id},
                        null);

                phones.moveToFirst();


                if (bool_isContact1) {
                    // Column "data1" of a phone row holds the number. The pending value is set
                    // before the field, so the text watcher sees a match and keeps the name set
                    // just below.
                    newContact1 = phones.getString(phones.getColumnIndex("data1"));
                    String contact = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + contact);
                    txtvw_contactName1.setText("" + contact);
                    edtxt_contact1.setText(newContact1);
                } else {
                    // Same steps for the second slot, filling newContact2 and its name label.
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));
                    String contact = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG, "onActivityResult: name::" + contact);
                    txtvw_contactName2.setText(contact);
                    edtxt_contact2.setText(newContact2);
                }
            }
        }
    }

    /**
     * Checks the location grant first, then GPS. With GPS off, the settings prompt is shown, and
     * its result in onActivityResult repeats this check before opening the map.
     */
    private void checkLocPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestLocationPermission()) {
            if (new GPSHandler(_context).checkGPSStatus())
                showMapDialog();
            else new GPSHandler(_context).showGPSSettingDialog();
        }
    }

    public void showMapDialog() {
        // The map and search need connectivity; offline, only the connection notice appears.
        if (new ConnectivityCheck(_context).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);

            View view = View.inflate(_context, R.layout.dial_map_route_point, null);
            // Replacing the field lets the activity's lifecycle callbacks reach this dialog's map.
            mapView_dial = view.findViewById(R.id.mapView);
            txtvw_addr_dial = view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            // Coordinates at opening time. Cancel restores them, because camera moves and search
            // results overwrite the pending ones while the dialog is open.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = view.findViewById(R.id.btn_set);
            LinearLayout lnlt_search_mAP = view.findViewById(R.id.lnlt_searchMap);

            //map work
            MapsInitializer.initialize(_context);
            // The MapView sits inside a dialog, outside the activity layout, so onCreate and
            // onResume are called by hand before asking for the map, which onMapReady then
            // receives.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            // Places is initialized once with the key from resources; later dialogs skip this
            // step.
            if (!Places.isInitialized()) {
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }

            lnlt_search_mAP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the id, name, address and coordinates that setSearchResult reads
                    // back; results are limited to the single country given to setCountry.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                            Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields)

                            .setCountry("PK")
                            .build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the address alone; newAddr changes only through Set.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });

            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes whatever address the dialog shows, from geocoding or search. The
                    // coordinates are already in newLatitude and newLongitude, so Set only copies
                    // the text.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            builder.setView(view);
            // Assigned to the field before any button can be clicked, so the listeners above find
            // it set.
            alertDial = builder.create();
            alertDial.show();

        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    /**
     * Applies a place picked in the search. It records the place's address and coordinates, then
     * moves the existing marker and the camera to it. If that fails, for example no marker has been
     * placed yet, a toast is shown; the address and coordinates are kept.
     */
    public void setSearchResult(Intent data) {
        // getPlaceFromIntent returns the Place built with the fields requested in showMapDialog.
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\n" +
                "Id: " + place.getId() + "\n" +
                "Address: " + place.getAddress() + "\n" +
                "Latitude: " + place.getLatLng().latitude + "\n" +
                "Longitude: " + place.getLatLng().longitude);

        try {
            LatLng latLng = place.getLatLng();
            String fetchaddress = place.getAddress();
            // The label shows the place's address, but the camera move below triggers
            // onCameraIdle, which reverse-geocodes the new center and may replace this text with
            // the geocoder's first address line.
            txtvw_addr_dial.setText(fetchaddress);
            // Coordinates are kept as decimal strings, so 31.5 becomes "31.5", the same form the
            // session stores.
            this.newLatitude = String.valueOf(latLng.latitude);
            this.newLongitude = String.valueOf(latLng.longitude);
            marker.setPosition(latLng);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to location user
                    .zoom(14)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(TAG, "Set search rslt error:: " + e.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before the listeners and callbacks below, which all read it.
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);

        try {
            // The pair "0","0" means nothing is stored or picked yet, so the device's last known
            // location is used; any other pair is parsed and shown with the stored address.
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {
                try {
                    FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                    // getLastLocation is asynchronous: the marker and pending coordinates are set
                    // only when its success callback receives a location, and a null location
                    // leaves the map without a marker.
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng)      // Sets the center of the map to location user
                                                .zoom(14)                   // Sets the zoom
                                                .build();                   // Creates a CameraPosition from the builder
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                        // Taking the device position makes it the pending
                                        // location, so leaving afterwards counts as a coordinate
                                        // change against a stored "0".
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
                    // A value that is not a number throws here; the error is logged and the map
                    // gets no marker or camera move.
                    LatLng latLng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: " + newAddr));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)      // Sets the center of the map to location user
                            .zoom(14)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());
                }
            }
        } catch (Exception e) {
            // If the branch test itself throws, the last known location is used the same way as in
            // the "0","0" case.
            try {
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
                                            .target(latLng)      // Sets the center of the map to location user
                                            .zoom(14)                   // Sets the zoom
                                            .build();                   // Creates a CameraPosition from the builder
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });
            } catch (Exception e1) {
                Log.e(TAG, "onMapReady: gps location error:; " + e1.toString());
            }
        }


        // Each time the camera settles, its center becomes the picked point: the center is
        // reverse-geocoded, the marker moves to it, and the pending coordinates take its values.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng position = mMap.getCameraPosition().target;
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(_context);


                try {
                    // At most one address is requested. An empty list makes get(0) throw, so the
                    // catch keeps the previous label and coordinates, and a geocoder error does
                    // the same.
                    addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);


                    Log.e(TAG, "onCameraIdle: address list::" + addresses.toString());
                    String address = addresses.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(address);
                    // Without a marker, the label and coordinates still update.
                    if (marker != null) marker.setPosition(position);
                    newLatitude = String.valueOf(position.latitude);
                    newLongitude = String.valueOf(position.longitude);
                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }
            }
        });
    }

    /**
     * Forwards pause to the current map view; any exception, such as when no map view exists yet,
     * is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView_dial.onPause();
        } catch (Exception e) {

        }
    }

    /**
     * Forwards destruction so the dialog's map can release its resources; exceptions are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView_dial.onDestroy();
        } catch (Exception e) {

        }
    }

    /**
     * Lets the map view add its state to the bundle, which reaches the next onCreate and is later
     * passed to the dialog map's onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception e) {

        }
    }

    /**
     * Passes the low-memory notice on to the map view, ignoring any failure.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView_dial.onLowMemory();
        } catch (Exception e) {

        }
    }

    /**
     * Also runs when the activity first resumes, before any map dialog exists; the field then
     * still holds the layout's map view, and any failure is logged instead of thrown.
     */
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
     * Routes a grant back to the step that asked for it: location to the GPS check and map,
     * contacts to the contact picker, storage to the image picker. A denial, or an empty result
     * from a cancelled request, shows the handler's denied dialog for that code. permHandler is
     * the one created by the check method that made the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);
        if (requestCode == permHandler.getLocationPermissionCode()) {

            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0) Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (new GPSHandler(_context).checkGPSStatus())
                    showMapDialog();
                else new GPSHandler(_context).showGPSSettingDialog();

            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else {
            if (requestCode == permHandler.getContactsPermissionCode()) {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showContactsList();

                } else {
                    permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
                }
            } else {
                if (requestCode == permHandler.getStoragePermissionCode()) {

                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        showDeviceStorage();

                    } else {
                        permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
                    }
                }
            }
        }
    }

    /**
     * Checks request codes in this order: GPS settings, autocomplete, contacts, storage.
     * permHandler is rebuilt when null, for example after the activity is recreated, because the
     * last two codes come from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        // Returning from the GPS settings screen repeats the GPS check whatever resultCode is, so
        // the prompt reopens while GPS stays off.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            if (new GPSHandler(_context).checkGPSStatus())
                showMapDialog();
            else new GPSHandler(_context).showGPSSettingDialog();
        } else {
            if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
                Log.e(TAG, "onActivityResult: place api req");
                // A cancelled search, with any code other than OK or RESULT_ERROR, does nothing.
                if (resultCode == RESULT_OK) {
                    setSearchResult(data);

                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.e(TAG, status.getStatusMessage());
                    Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                if (requestCode == permHandler.getContactsPermissionCode()) {
                    // A picker closed without a choice returns a non-OK code and is ignored.
                    if (resultCode == RESULT_OK) {
                        setSelectedContact(data);
                    }
                } else {
                    if (requestCode == permHandler.getStoragePermissionCode()) {
                        if (resultCode == RESULT_OK) {
                            setSelectedImage(data);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back runs the unsaved-change check instead of the default finish, so the activity closes
     * only through finish in that check or its dialog.
     */
    @Override
    public void onBackPressed() {
        checkDataSaveRequired();
    }


}
