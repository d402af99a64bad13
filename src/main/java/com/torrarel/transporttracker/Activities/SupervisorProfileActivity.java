/*
 * Shows the signed-in supervisor's profile from the session SharedPreferences and lets the user
 * edit it: name, gender, ID number and email in the form, contacts picked from the device address
 * book, an address chosen on a map dialog, and the password in its own dialog. Edits are collected
 * into the new* fields, while the underscore fields keep the values loaded at start. Leaving
 * through back or the toolbar runs checkDataSaveRequired, which either finishes or offers to save
 * through a server call that then writes the values back to the session. Permission grants and
 * results of started activities come back through onRequestPermissionsResult and onActivityResult,
 * which route by request code to the matching show or set method. The map dialog's MapView gets
 * its lifecycle calls forwarded by the activity, and onMapReady, the camera-idle listener and the
 * autocomplete result all write the chosen point into newLatitude and newLongitude.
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
 * Implements OnMapReadyCallback so that getMapAsync(this) in showMapDialog delivers the dialog's
 * map to onMapReady.
 */
public class SupervisorProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Kept so showMapDialog, which runs long after onCreate, can pass the same bundle to the
     * dialog MapView's onCreate.
     */
    Bundle _savedInstanceState;
    Context _context = this;
    String TAG = getClass().getSimpleName();
    ImageView imgvw_avt;
    TextView txtvw_name, txtvw_addr, txtvw_contactName1, txtvw_contactName2;
    ImageButton imgbtn_changepic;
    Button btn_changepass;
    LinearLayout lnlt_address, lnlt_contact1, lnlt_contact2;
    EditText edtxt_fname, edtxt_lname, edtxt_nic, edtxt_email, edtxt_contact1, edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;

    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Values loaded from the session in onCreate, which act as the baseline for change detection.
     * "0" is the fallback for any missing key. For the coordinates, "0"/"0" is what onMapReady
     * treats as no stored location.
     */
    String _id, _label_id, _pass, _fname, _lname, _gender, _nic, _email, _contact1, _contact2, _addr, _longitude = "0", _latitude = "0";
    /**
     * Edited values. Form fields are copied in only by checkDataSaveRequired, while address and
     * coordinates are seeded from the originals in onCreate and changed by the map dialog.
     * newContact1 and newContact2 are also set by the contact picker and read by the TextWatchers.
     */
    String newFName = "0", newLName = "0", newGender = "0", newNic = "0", newEmail = "0", newLongitude = "0", newLatitude = "0", newAddr = "0", newContact1 = "0", newContact2 = "0";

    /**
     * Records which contact row opened the picker, because both rows share one request code and
     * setSelectedContact has no other way to know which field to fill.
     */
    Boolean bool_isContact1 = true;

    /**
     * Replaced by each check* method. onRequestPermissionsResult and onActivityResult read its
     * request codes to route results.
     */
    PermissionHandler permHandler;

    /**
     * Holds the map dialog created in showMapDialog; its cancel and set buttons dismiss whatever
     * this field refers to at click time.
     */
    AlertDialog alertDial;
    /**
     * First bound to the activity layout's mapView, then replaced by the dialog's MapView each
     * time showMapDialog runs, so the lifecycle overrides reach the current dialog map.
     */
    MapView mapView_dial;
    TextView txtvw_addr_dial;
    GoogleMap mMap;
    /**
     * Created only in onMapReady, and stays null when there is no last known location to place it
     * at.
     */
    Marker marker;

    /**
     * Request code for the Places autocomplete screen; onActivityResult checks it before the
     * PermissionHandler codes.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here for the later MapView.onCreate call in showMapDialog.
        _savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_supervisor_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDataSaveRequired();
            }
        });

        // The editor is kept in a field so that the password and profile callbacks can commit
        // changes into the same preferences file.
        spref_sess = getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        // Each key falls back to "0", so a missing key yields the text "0" in the matching form
        // field.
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

        // Seeding the edited location from the stored one makes an untouched location compare
        // equal in checkDataSaveRequired, and lets onMapReady centre on the stored point.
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

        // The header shows the stored name and is not updated while the user edits the name
        // fields.
        txtvw_name.setText(_fname + " " + _lname);

        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // Matched without regard to case. Any other stored value, including the "0" fallback,
        // checks Other. Because checkDataSaveRequired then reads "Other", a stored value outside
        // the three makes leaving the screen prompt to save.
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

        // Tapping the avatar behaves like tapping the change-picture button.
        imgvw_avt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgbtn_changepic.performClick();
            }
        });

        imgbtn_changepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_context, "update image work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        btn_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePassDialog();
            }
        });

        // Starts the chain from location permission to GPS check to map dialog; each step may
        // pause and resume from onRequestPermissionsResult or onActivityResult.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocPermission();
            }
        });

        // The flag must be set before the permission check, because the picker result may arrive
        // only after a permission prompt.
        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Keeps the contact name label only while the field still shows the number that was last
        // picked, so a hand-edited number loses the name.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // newContact1 starts as "0" until a contact is picked or checkDataSaveRequired
                // runs. So, for example, editing the loaded number clears the label, while
                // setSelectedContact's own setText leaves it.
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)) {
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same rule as the first contact field, compared against newContact2 and clearing the
        // second name label.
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
    }

    //check for data changed before closing
    private void checkDataSaveRequired() {
        // Copies the current form into the new* fields, which also fixes the values that the save
        // dialog later sends.
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();

        // Gender comes from the checked radio id. When no button is checked, the value is "Other".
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

        // Every comparison ignores case, so changing only the case, e.g. an email edited from
        // "A@B" to "a@b", counts as unchanged and closes without saving. newAddr is not compared;
        // a location change is seen only through the coordinates.
        if (newFName.equalsIgnoreCase(_fname) && newLName.equalsIgnoreCase(_lname)
                && newGender.equalsIgnoreCase(_gender) && newNic.equalsIgnoreCase(_nic)
                && newEmail.equalsIgnoreCase(_email) && newContact1.equalsIgnoreCase(_contact1)
                && newContact2.equalsIgnoreCase(_contact2) && newLatitude.equalsIgnoreCase(_latitude)
                && newLongitude.equalsIgnoreCase(_longitude))
            finish();
        else showSaveDataChangeDialog();
    }

    //show save changes dialog
    private void showSaveDataChangeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(_context);
        alert.setTitle("Save Data?");
        alert.setMessage("Do You want to save the changes?");

        // The positive button gets a null listener here and its real handler in onShow. This stops
        // the dialog from closing on click, so it stays open until updateProfileData succeeds and
        // dismisses it.
        alert.setPositiveButton("save and exit", null);
        // Discards all edits and closes the screen without any server call.
        alert.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                SupervisorProfileActivity.this.finish();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the snapshot taken by checkDataSaveRequired along with the address
                        // and coordinates from the map dialog.
                        updateProfileData(alertDialog, newFName, newLName, newGender, newNic, newEmail, newContact1,
                                newContact2, newAddr, newLatitude, newLongitude);
                    }
                });
            }
        });
        alertDialog.show();
    }

    //show change pass dialog
    private void showChangePassDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(_context);
        alert.setTitle(getResources().getString(R.string.str_changepass));

        // The dialog layout supplies the three password fields and a loader image that
        // updatePassword animates during the request.
        View v = View.inflate(_context, R.layout.dial_changepass, null);

        EditText edtxt_pass = v.findViewById(R.id.edtxt_pass);
        EditText edtxt_newpass = v.findViewById(R.id.edtxt_newpass);
        EditText edtxt_cnfrmpass = v.findViewById(R.id.edtxt_cnfrmpass);
        ImageView imgvw_loader = v.findViewById(R.id.imgvw_loader);

        alert.setView(v);
        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Same null-listener pattern as the save dialog, so validation errors leave the dialog
        // open.
        alert.setPositiveButton("update password", null);

        // This local dialog shadows the alertDial field, so opening it does not replace the map
        // dialog reference.
        AlertDialog alertDial = alert.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    // The click handler is attached to the positive (update) button.
                    Button btnNegative = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    Button btnPositive = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnPositive.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String pass_curr = edtxt_pass.getText().toString();
                            String pass_new = edtxt_newpass.getText().toString();
                            String pass_cnfrm = edtxt_cnfrmpass.getText().toString();

                            int errorcount = 0;
                            // The typed current password is encrypted with CryptionHandler and
                            // compared with _pass. This works because updatePassword stores the
                            // encrypted form in _pass and in the session.
                            String encrypted_curr = new CryptionHandler(_context).encrypt(pass_curr);
                            if (!encrypted_curr.equals(_pass)) {
                                errorcount = errorcount + 1;
                                edtxt_pass.setError(getResources().getString(R.string.err_incorrectval));
                            }

                            // The checks on the new password stop at the first failure: empty,
                            // shorter than 8, confirmation mismatch, then same as current. The
                            // current-password check is counted separately, so a wrong current
                            // password plus a 5-character new one gives errorcount 2 with both
                            // fields flagged.
                            if (pass_new.equals("")) {
                                errorcount = errorcount + 1;
                                edtxt_newpass.setError(getResources().getString(R.string.err_nullval));
                            } else if (pass_new.length() < 8) {
                                errorcount = errorcount + 1;
                                edtxt_newpass.setError("password too short. min 8 characters");
                            } else if (!pass_new.equals(pass_cnfrm)) {
                                errorcount = errorcount + 1;
                                edtxt_cnfrmpass.setError("values not matched");
                            } else {
                                // Compares the encrypted forms of the current and new input to
                                // reject reusing the same password.
                                String enc_curr = new CryptionHandler(_context).encrypt(pass_curr);
                                String enc_new = new CryptionHandler(_context).encrypt(pass_new);
                                if (enc_curr.equals(enc_new)) {
                                    errorcount = errorcount + 1;
                                    edtxt_newpass.setError("new password cannot be same as current password");
                                }
                            }


                            // Only an error-free form reaches the server, and it sends the
                            // encrypted new password.
                            if (errorcount == 0) {
                                String encryptedpass = new CryptionHandler(_context).encrypt(pass_new);
                                updatePassword(encryptedpass, alertDial, imgvw_loader);
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
        alertDial.show();
    }

    //update password
    private void updatePassword(final String pass_new, final AlertDialog alertDial, final ImageView imgvw_loader) {
        // Without connectivity no request is made and ConnectivityCheck shows its notice instead.
        if (new ConnectivityCheck(_context).isConnected()) {
            imgvw_loader.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(anim);

            // The request carries the user id, label id and the encrypted password from the
            // session and dialog.
            Call<AuthAccess> updpass = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_pass(_id, _label_id, pass_new);
            updpass.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {
                    // A missing body is treated as success "0", so an error response ends in the
                    // failure toast.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String msg = response.body() != null ? response.body().getMessage() : "";

                    if (success.equals("1")) {
                        Toast.makeText(_context, "password updated successfully", Toast.LENGTH_SHORT).show();
                        // The in-memory copy is updated together with the session, so a second
                        // change in the same visit validates against the new password. commit
                        // writes synchronously before the dialog closes.
                        _pass = pass_new;
                        edtr_sess.putString(getResources().getString(R.string.TAG_PASS), pass_new);
                        edtr_sess.commit();
                        alertDial.dismiss();
                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                    }
                    // The loader stops in both outcomes, but only success dismisses the dialog, so
                    // the user can retry after a failure.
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
        } else new ConnectivityCheck(_context).notifyconnection();
    }

    //update profile data
    private void updateProfileData(final AlertDialog alertDialog, final String fname, final String lname,
                                   final String gender, final String nicNumber, final String emailId, final String contact1,
                                   final String contact2, final String address, final String latitude, final String longitude) {

        // Same connectivity gate as updatePassword.
        if (new ConnectivityCheck(_context).isConnected()) {
            // A blocking progress dialog is shown over the still-open save dialog until the
            // callback dismisses it.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            // Sends every profile field plus the address text and coordinates, all as strings.
            Call<Supervisors> upd_profile = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).upd_supervisorProfile(_id,
                    fname, lname, gender, nicNumber, emailId, contact1, contact2, address, latitude, longitude);
            upd_profile.enqueue(new Callback<Supervisors>() {
                @Override
                public void onResponse(Call<Supervisors> call, Response<Supervisors> response) {
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String msg = response.body() != null ? response.body().getMessage() : "";

                    Log.e(TAG, "onResponse: update profile success:: " + success);
                    Log.e(TAG, "onResponse: update profile msg:: " + msg);
                    // The success flag is compared to "1" ignoring case, and a missing body counts
                    // as "0".
                    if (success.equalsIgnoreCase("1")) {
                        // On success the session gets every sent value, so anything that reads
                        // these keys later sees the new profile.
                        edtr_sess.putString(getResources().getString(R.string.TAG_FIRST_NAME), fname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LAST_NAME), lname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_GENDER), gender);
                        edtr_sess.putString(getResources().getString(R.string.TAG_NIC_NUMBER), nicNumber);
                        edtr_sess.putString(getResources().getString(R.string.TAG_EMAIL), emailId);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_1), contact1);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_2), contact2);
                        edtr_sess.putString(getResources().getString(R.string.TAG_ADDRESS), address);

                        edtr_sess.putString(getResources().getString(R.string.TAG_LATITUDE), latitude);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LONGITUDE), longitude);
                        edtr_sess.commit();

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        // The save dialog closes and the activity finishes only after the server
                        // confirms. On error the save dialog stays open for another attempt.
                        alertDialog.dismiss();
                        finish();
                    } else Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Supervisors> call, Throwable t) {
                    // A transport failure is logged and toasted, and the save dialog stays open.
                    Log.e(TAG, "onFailure: upd profile:: " + t.toString());
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });


        } else new ConnectivityCheck(_context).notifyconnection();
    }

    //show select pic dialog
    private void showUpdatePicDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(_context);

        View v = View.inflate(_context, R.layout.dial_chngpic, null);

        Button btn_camera = v.findViewById(R.id.btn_cam);
        Button btn_gallery = v.findViewById(R.id.btn_gall);
        Button btn_remove = v.findViewById(R.id.btn_remove);

        // Each button of the picture dialog leads to its own handler. Gallery goes through
        // checkStoragePermission, whose chooser result returns through onActivityResult to
        // setSelectedImage.
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture();
            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStoragePermission();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });

        alert.setView(v);
        AlertDialog alertDial = alert.create();
        alertDial.show();
    }

    //remove picture
    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    //check for storage permission
    private void checkStoragePermission() {
        permHandler = new PermissionHandler(_context);

        // The chooser opens here only when the request returns true. Otherwise the grant arrives
        // in onRequestPermissionsResult, which opens it from there.
        if (permHandler.requestStoragePermission()) {
            showDeviceStorage();
        }
    }

    //show device storage
    private void showDeviceStorage() {
        Intent intent, chooser;
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        chooser = Intent.createChooser(intent, "Select Picture");
        // The storage permission code is reused as the activity request code, which is how
        // onActivityResult routes the chosen image to setSelectedImage.
        startActivityForResult(chooser, permHandler.getStoragePermissionCode());
    }

    //set selected image
    private void setSelectedImage(Intent data) {
        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();

        try {
            // A result without a URI does nothing, and any exception below, including one from a
            // null resolved path, is caught and logged at the end.
            Uri path_uri = data.getData();
            if (path_uri != null) {
                String image_path = RealPathUtil.getPath(_context, path_uri);
                Log.e(TAG, "Image Path : " + image_path);

                Bitmap fullbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path_uri);

                // Builds a path by removing "/storage" from the resolved path and prefixing the
                // external storage directory. For example, "/storage/emulated/0/a.jpg" becomes the
                // external directory plus "/emulated/0/a.jpg".
                String image_path_complete = Environment.getExternalStorageDirectory() + image_path.replace("/storage", "");
                Log.e(TAG, "Complete path: " + image_path_complete);

                AlertDialog.Builder alert = new AlertDialog.Builder(_context);

                View v = View.inflate(_context, R.layout.dial_cnfrmpic, null);

                final ImageView imgvw_pic = v.findViewById(R.id.imgvw_pic);
                ImageView imgvw_loader = v.findViewById(R.id.imgvw_loader);
                Button btn_cancel = v.findViewById(R.id.btn_cancel);
                Button btn_confirm = v.findViewById(R.id.btn_confirm);

                // The preview shows a circular crop of the full bitmap made by BitmapModifyHelper.
                Bitmap bitmap = new BitmapModifyHelper().getCircleBitmap(fullbitmap);
                imgvw_pic.setImageBitmap(bitmap);

                alert.setView(v);
                final AlertDialog alertDialog = alert.create();

                // Cancel only closes the preview; nothing in this screen's state changes.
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

    //check for contact permission
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);

        // Same pattern as storage: the picker opens immediately only when the request returns
        // true, and otherwise it opens from onRequestPermissionsResult.
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    //show contacts list
    private void showContactsList() {
        // The contacts permission code doubles as the picker's request code so onActivityResult
        // can recognise the returned contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), permHandler.getContactsPermissionCode());
    }

    //set selected contact
    private void setSelectedContact(Intent data) {
        Uri uri = data.getData();
        // Queries the picked contact's own row to read its id, name and phone flag.
        Cursor cursor = managedQuery(uri, null, null, null, null);

        // Only the first row is read. A contact whose HAS_PHONE_NUMBER is not "1" leaves both
        // fields unchanged.
        if (cursor.moveToFirst()) {
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasPhone.equalsIgnoreCase("1")) {
                // Looks up phone rows by contact id and takes the first one, so a contact with
                // several numbers fills in only the first.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                phones.moveToFirst();
                String pNumber;
                // newContact1 is set before the label and field text, so the TextWatcher sees
                // matching text and keeps the name label that was just written.
                if (bool_isContact1) {
                    pNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    newContact1 = pNumber;
                    String str = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + str);
                    txtvw_contactName1.setText("" + str);
                    edtxt_contact1.setText(pNumber);
                } else {
                    // Same steps for the second contact, with newContact2 set first for the same
                    // reason.
                    pNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    newContact2 = pNumber;
                    String str = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + str);
                    txtvw_contactName2.setText(str);
                    edtxt_contact2.setText(pNumber);
                }
            }
        }
    }

    //check for location permission
    private void checkLocPermission() {
        permHandler = new PermissionHandler(_context);

        // If permission is already held, the GPS status decides between the map dialog and the GPS
        // settings prompt. Otherwise onRequestPermissionsResult resumes the chain after the user
        // answers.
        if (permHandler.requestLocationPermission()) {
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else new GPSHandler(_context).showGPSSettingDialog();
        }
    }

    //show map dialog
    public void showMapDialog() {
        // Needs connectivity, since the map tiles and the geocoder run from here on.
        if (new ConnectivityCheck(_context).isConnected()) {
            AlertDialog.Builder dialBuilder = new AlertDialog.Builder(_context);
            View mView = View.inflate(_context, R.layout.dial_map_route_point, null);

            // Rebinding the field makes the activity's lifecycle overrides forward to this
            // dialog's MapView.
            mapView_dial = mView.findViewById(R.id.mapView);
            txtvw_addr_dial = mView.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = mView.findViewById(R.id.btn_cancel);
            // The coordinates at opening are captured so that cancel can undo moves made by the
            // camera-idle listener or a search result.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = mView.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = mView.findViewById(R.id.lnlt_searchMap);

            MapsInitializer.initialize(_context);

            // A MapView inside a dialog must receive onCreate and onResume by hand before
            // getMapAsync delivers the map to onMapReady.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            // Places is initialised only once per process, using the maps key resource.
            if(!Places.isInitialized()){
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }

            // Opens full-screen place search limited to the country code "PK". The chosen place
            // comes back through onActivityResult to setSearchResult.
            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set the fields to specify which types of place data to return.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK").build(_context);
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

            // Cancel restores only the coordinates, because newAddr changes only when set is
            // pressed.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the address text is copied here. The coordinates were already updated
                    // by the camera-idle listener or by the search result; cancel rolls them
                    // back.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });

            dialBuilder.setView(mView);
            // Assigned to the field so that the cancel and set listeners, which read alertDial
            // when clicked, dismiss this dialog.
            alertDial = dialBuilder.create();
            alertDial.show();

        } else new ConnectivityCheck(_context).notifyconnection();
    }

    /**
     * Records the chosen place's coordinates, then moves the marker and camera to it. If onMapReady
     * has not yet created a marker, the exception is caught and a toast is shown, but the dialog
     * address and the coordinates are already set. The log line before the try can still throw when
     * the place has no coordinates.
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
        // Shows the device location layer, which is reached only after the location permission
        // chain in checkLocPermission or onRequestPermissionsResult.
        mMap.setMyLocationEnabled(true);

        try {
            // "0"/"0" means no stored location, so the map centres on the last known device
            // location. The marker and the coordinates are set only if that location is non-null
            // and only when the async lookup succeeds.
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")) {
                try {
                    FusedLocationProviderClient flplClient = LocationServices.getFusedLocationProviderClient(_context);
                    flplClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                // The marker is created here, which is what setSearchResult and
                                // the camera-idle listener later move.
                                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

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
                    // Stored coordinates are parsed back from strings; a value that does not parse
                    // is caught and logged, and no marker is made.
                    LatLng latLng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: " + newAddr));
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Fills the dialog's address line with the current address, so pressing set
                    // without moving keeps it.
                    txtvw_addr_dial.setText(newAddr);
                } catch (Exception e) {
                    Log.e(TAG, "onMapReady: gps location error:; " + e.toString());

                }
            }
        } catch (Exception e) {
            // If choosing a branch throws, the map falls back to the same last-known-location
            // lookup as the "0"/"0" case.
            try {
                FusedLocationProviderClient flplClient = LocationServices.getFusedLocationProviderClient(_context);
                flplClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            newLatitude = String.valueOf(location.getLatitude());
                            newLongitude = String.valueOf(location.getLongitude());
                        }

                    }
                });
            } catch (Exception ee) {
                Log.e(TAG, "onMapReady: gps location error:; " + ee.toString());

            }
        }

        // Whenever the camera stops moving, its centre becomes the selected point. The first
        // geocoded address line fills the dialog and the coordinates are updated. An empty
        // geocoder result throws and is only logged, and the previous selection is kept. A
        // missing marker is simply not moved.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng cameraLatLng = mMap.getCameraPosition().target;
                try {
                    Geocoder geocoder = new Geocoder(_context);
                    // Asks the geocoder for at most one address at the camera centre.
                    List<Address> addresses = geocoder.getFromLocation(cameraLatLng.latitude, cameraLatLng.longitude, 1);
                    Log.e(TAG, "onCameraIdle: address list::" + addresses.toString());
                    txtvw_addr_dial.setText(addresses.get(0).getAddressLine(0));
                    if (marker != null) marker.setPosition(cameraLatLng);
                    newLatitude = String.valueOf(cameraLatLng.latitude);
                    newLongitude = String.valueOf(cameraLatLng.longitude);
                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }
            }
        });

    }

    /**
     * Each lifecycle override forwards to the current mapView_dial. The try blocks let the call be
     * skipped when no usable map view exists yet.
     */
    @Override
    public void onPause() {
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
        // Passes the state bundle to the current MapView so it can restore itself from the same
        // bundle later passed to onCreate.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Routes by the code used by whichever check* method asked; permHandler was assigned by
        // that method.
        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);

        //for location request permission code
        if (requestCode == permHandler.getLocationPermissionCode()) {
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);
            if (grantResults.length > 0)
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);
            //done. start showloc stuff
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // After a location grant, the same GPS check as checkLocPermission decides between
                // the map and the settings prompt.
                if (new GPSHandler(_context).checkGPSStatus()) {
                    showMapDialog();
                } else new GPSHandler(_context).showGPSSettingDialog();

            } else {
                // On denial PermissionHandler shows its own explanation dialog for that code.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The GPS and autocomplete codes are checked first. The permHandler codes are checked only
        // after them, and permHandler is created here when no check* method has run in this
        // instance, for example after the activity was recreated.
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        // Returning from the GPS settings screen re-checks the status, and the settings prompt
        // appears again while GPS is still off.
        if (requestCode == new GPSHandler(_context).getGPSCode()) {

            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else new GPSHandler(_context).showGPSSettingDialog();
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req");
            // RESULT_OK applies the place and RESULT_ERROR shows the status message. Any other
            // result, such as the user backing out, does nothing.
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            // Contact and image results are used only on RESULT_OK; a cancelled picker leaves the
            // fields as they were.
            if (resultCode == RESULT_OK) {
                setSelectedContact(data);
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedImage(data);
            }
        }
        // The superclass runs after the routing, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced. The screen closes only through finish in
        // checkDataSaveRequired or through the save dialog's buttons.
        checkDataSaveRequired();
    }
}
