/*
 * Lets a signed-in parent view and edit their profile, which is read from the session
 * SharedPreferences into a form. Location is chosen in a map dialog: it can start from the
 * device's last known location, follow the camera centre through reverse geocoding, or jump to a
 * Places autocomplete result. Phone numbers can be picked from the contacts app, and the password
 * is changed through a separate dialog. Edits are held in the "new" fields until the user leaves;
 * if they differ from the stored values, a Retrofit call saves them and, on success, writes them
 * back to the preferences. Each device feature follows the same path: a permission check, then
 * either onRequestPermissionsResult, then startActivityForResult, whose result is routed by
 * request code in onActivityResult.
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
import androidx.annotation.Nullable;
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

public class ParentProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Alias for the activity that anonymous listeners use as a Context, since `this` inside them
     * is the listener.
     */
    Context _context=this;

    /**
     * Stored session values, loaded in onCreate. They are the baseline checkDataSaveRequired
     * compares against, and each is the text "0" when its preference key is absent.
     */
    String _id, _label_id, _pass, _fname, _lname, _email, _gender, _nic, _contact1, _contact2, _addr, _longitude = "0",_latitude = "0";
    /**
     * Pending values. Address and coordinates are seeded from the stored ones in onCreate and
     * changed by the map dialog; the others are read from the form only when the user leaves.
     * onMapReady treats latitude and longitude both equal to "0" as "no position yet".
     */
    String newFName="0",newLName="0",newGender="0",newNic="0", newEmail="0",newLongitude="0",newLatitude="0",newAddr="0",newContact1="0",newContact2="0";

    String TAG=getClass().getSimpleName();
    /**
     * Session preferences plus one editor, shared by both server callbacks; each callback commits
     * synchronously.
     */
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;

    /**
     * Replaced on every permission check. onRequestPermissionsResult and onActivityResult read its
     * request codes, so one must exist before their results arrive.
     */
    PermissionHandler permHandler;
    /**
     * Holds the map dialog, set in showMapDialog and dismissed by its Cancel and Set buttons; the
     * password dialog uses a local of the same name instead.
     */
    AlertDialog alertDial;

    /**
     * Starts as the layout's map view and is reassigned to the dialog's map view each time the map
     * dialog opens. The lifecycle overrides forward to whichever view is current.
     */
    MapView mapView_dial;
    GoogleMap mMap;
    /**
     * Created in onMapReady once a position is known; it stays null when no stored coordinates
     * exist and no last location is returned.
     */
    Marker marker;


    /**
     * Tells setSelectedContact which field the picked contact fills. It is set by the row click
     * before the asynchronous picker starts and read when the result comes back.
     */
    Boolean bool_isContact1=true;

    //UI elements
    ImageView imgvw_avt;
    ImageButton imgbtn_changepic;
    Button btn_changepass;
    TextView txtvw_name,txtvw_addr,txtvw_contactName1,txtvw_contactName2;
    LinearLayout lnlt_address,lnlt_contact1,lnlt_contact2;

    EditText edtxt_fname, edtxt_lname, edtxt_nic, edtxt_email, edtxt_contact1, edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male, radbtn_female, radbtn_other;


    /**
     * Kept so that showMapDialog can later create the dialog's MapView with the activity's saved
     * state.
     */
    Bundle _savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_parent_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //back button
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back arrow runs the same unsaved-changes check as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataSaveRequired();
            }
        });


        // Private preferences file whose name comes from a string resource.
        spref_sess = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        edtr_sess = spref_sess.edit();

        //preference values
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

        // Only the location values are seeded here, because the map dialog changes them directly.
        // If the map is never opened they stay equal to the stored values and do not count as a
        // change.
        newAddr=_addr;
        newLatitude=_latitude;
        newLongitude=_longitude;

        //UI elements
        imgvw_avt = findViewById(R.id.imgvw_avt);
        imgbtn_changepic = findViewById(R.id.imgbtn_updimg);
        btn_changepass = findViewById(R.id.btn_changepass);
        txtvw_name = findViewById(R.id.txtvw_name);
        txtvw_addr = findViewById(R.id.txtvw_address);
        txtvw_contactName1 = findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = findViewById(R.id.txtvw_contactName2);

        //clickable layouts to fetch addr and contact from devices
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

        //set dashboard ui elements values
        txtvw_name.setText(_fname + " " + _lname);

        //set ui elements values
        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // Matched case-insensitively. Any other value, including the "0" default, checks Other.
        switch (_gender.toLowerCase()){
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

        imgvw_avt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar acts as a tap on the change-picture button.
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

        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chain of location permission, then GPS state, then the map dialog.
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check, because the contact arrives later in
                // onActivityResult and is routed by this flag.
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


        //textwatcher for change event of edittexts
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //clear text on value change
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)) {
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

                //clear text on value change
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
     * Copies the form into the pending fields and compares each with its stored value using
     * equalsIgnoreCase, so a change of case alone does not count. Example: stored first name "abc"
     * and typed "ABC" compare equal. Any real difference opens the save dialog; otherwise the
     * activity just finishes.
     */
    private void checkDataSaveRequired() {

        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();

        // The checked radio id maps to a fixed label. When nothing is checked (id -1), the default
        // gives "Other".
        switch (radgrp_gender.getCheckedRadioButtonId()){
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

        // This overwrites any number set by the contact picker with the field's current text, so
        // manual edits to a picked number are what get saved.
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();

        //verify if any values been changed
        if (!newFName.equalsIgnoreCase(_fname) || !newLName.equalsIgnoreCase(_lname) || !newGender.equalsIgnoreCase(_gender) || !newNic.equalsIgnoreCase(_nic) || !newEmail.equalsIgnoreCase(_email) || !newContact1.equalsIgnoreCase(_contact1) || !newContact2.equalsIgnoreCase(_contact2) || !newLatitude.equalsIgnoreCase(_latitude) || !newLongitude.equalsIgnoreCase(_longitude) || !newLongitude.equalsIgnoreCase(_longitude)) {
            showSaveDataChangeDialog();

        } else {
            finish();
        }
    }

    /**
     * Offers save or discard. The positive listener is null here and installed in onShow, so the
     * dialog stays open while the save runs, and again if it fails; updateProfileData dismisses it
     * only on success. "dont save" finishes without touching the preferences.
     */
    private void showSaveDataChangeDialog() {
        AlertDialog.Builder bldr=new AlertDialog.Builder(_context);
        bldr.setTitle("Save Data?");
        bldr.setMessage("Do You want to save the changes?");

        bldr.setPositiveButton("save and exit",null);

        bldr.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alertDialog=bldr.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Replacing the button's View listener after show overrides the dialog's built-in
                // auto-dismiss. It has to happen in onShow, because the buttons do not exist
                // before the dialog is shown.
                alertDialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the pending values as they were when the dialog opened, including
                        // the address chosen in the map dialog.
                        updateProfileData(alertDialog,newFName,newLName,newGender,newNic,newEmail,newContact1,newContact2,newAddr,newLatitude,newLongitude);
                    }
                });
            }
        });

        alertDialog.show();


    }

    /**
     * Builds the password dialog. All checks run locally first, and only then is the encrypted new
     * password handed to updatePassword. The positive button is rebound in onShow, so a validation
     * error leaves the dialog open with field errors shown.
     */
    private void showChangePassDialog() {
        AlertDialog.Builder bldr = new AlertDialog.Builder(_context);
        bldr.setTitle(getResources().getString(R.string.str_changepass));

        View view = View.inflate(_context, R.layout.dial_changepass, null);

        EditText edtxt_pass, edtxt_newpass, edtxt_cnfrmpass;

        edtxt_pass = view.findViewById(R.id.edtxt_pass);
        edtxt_newpass = view.findViewById(R.id.edtxt_newpass);
        edtxt_cnfrmpass = view.findViewById(R.id.edtxt_cnfrmpass);

        ImageView imgvw_loader=view.findViewById(R.id.imgvw_loader);


        bldr.setView(view);


        bldr.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        bldr.setPositiveButton("update password", null);

        // Local dialog that the button listeners close over; it shadows the alertDial field.
        final AlertDialog alertDial = bldr.create();

        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Any exception during button setup is swallowed, and the buttons then keep their
                // default behaviour.
                try {
                    Button negBtn = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negBtn.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    Button posBtn = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    posBtn.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    posBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every check runs so several fields can show errors at once; the
                            // new-password rules are chained, so only the first one that fails is
                            // flagged.
                            int errCount = 0;

                            String txt_oldpass, txt_newpass, txt_cnfrmpass;

                            txt_oldpass = edtxt_pass.getText().toString();
                            txt_newpass = edtxt_newpass.getText().toString();
                            txt_cnfrmpass = edtxt_cnfrmpass.getText().toString();


                            // The old password is verified by encrypting the typed text and
                            // comparing it with the stored string; the check passes only when the
                            // two are exactly equal.
                            if (!new CryptionHandler(_context).encrypt(txt_oldpass).equals(_pass)) {
                                errCount++;
                                edtxt_pass.setError(getResources().getString(R.string.err_incorrectval));

                            }

                            // Rules in order: not empty, at least 8 characters, equal to the
                            // confirmation, different from the old text. Example: "abc" fails on
                            // length and the confirmation is not checked; "abcdefgh" with
                            // confirmation "abcdefgx" flags the confirmation field.
                            if (txt_newpass.equals("")) {
                                errCount++;
                                edtxt_newpass.setError(getResources().getString(R.string.err_nullval));

                            } else if (txt_newpass.length() < 8) {
                                errCount++;
                                edtxt_newpass.setError("password too short. min 8 characters");

                            } else if (!txt_newpass.equals(txt_cnfrmpass)) {
                                errCount++;
                                edtxt_cnfrmpass.setError("values not matched");

                            } else if (txt_oldpass.equals(txt_newpass)) {
                                errCount++;
                                edtxt_newpass.setError("new password cannot be same as current password");

                            }



                            if (errCount == 0) {
                                // The encrypted form is what the server and the preferences
                                // receive, matching the stored format used by the check above.
                                String encryptedNewPass = new CryptionHandler(_context).encrypt(txt_newpass);

                                updatePassword(encryptedNewPass, alertDial,imgvw_loader);
                            }
                        }
                    });
                }catch (Exception ignored){}


            }
        });

        alertDial.show();
    }

    /**
     * Runs only when connected; otherwise it just notifies the user. Shows a rotating loader and
     * sends the request asynchronously. A success value of "1" updates the in-memory and stored
     * password and closes the dialog; any other outcome shows a toast and keeps the dialog open
     * for another try. The loader is stopped in every callback path.
     */
    private void updatePassword(final String newPass, final AlertDialog alertDial, final ImageView imgvw_loader) {
        if(new ConnectivityCheck(_context).isConnected()){
            imgvw_loader.setVisibility(View.VISIBLE);

            Animation rotate = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(rotate);

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // The user id and label id come from the session; the password is already encrypted.
            Call<AuthAccess> responseCall = retrofitApiInterface.upd_pass(_id, _label_id, newPass);
            responseCall.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {
                    String success = response.body() != null ? response.body().getSuccess() : null;
                    String msg = response.body() != null ? response.body().getMessage() : null;

                    // A response without a body (for example a non-2xx status) is reported as a
                    // failure.
                    if ("1".equals(success)) {
                        Toast.makeText(_context, "password updated successfully", Toast.LENGTH_SHORT).show();
                        // Kept in memory too, so a second change in the same session validates the
                        // old password against the new value.
                        _pass = newPass;
                        //update sharedprefs
                        edtr_sess.putString(getResources().getString(R.string.TAG_PASS), newPass);
                        // commit writes synchronously; Retrofit delivers this callback on the main
                        // thread.
                        edtr_sess.commit();

                        //dismiss alertdialog
                        alertDial.dismiss();

                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                    }

                    // The loader is stopped in both branches, so a failed attempt can be retried
                    // cleanly.
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<AuthAccess> call, Throwable t) {
                    Toast.makeText(_context, "failed to update password", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: updpass:: "+t.toString() );

                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);
                }
            });
        }else {
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * The parameters shadow the fields of the same names, so inside this method _fname and the
     * rest are the new values, while _id is still the field. On success the new values go to the
     * preferences and the activity finishes, so the shadowed fields are not updated.
     */
    private void updateProfileData(final AlertDialog alertDialog, String _fname, String _lname, String _gender, String _nic, String _email, String _contact1, String _contact2, String _addr, String _latitude, String _longitude) {

        if(new ConnectivityCheck(_context).isConnected()){
            //initiate and show pregress dialog
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            Call<Parents> responseCall = retrofitApiInterface.upd_parentProfile(_id, _fname, _lname, _gender, _nic, _email, _contact1, _contact2, _addr, _latitude, _longitude);
            responseCall.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {
                    String success = response.body() != null ? response.body().getSuccess() : null;
                    String message = response.body() != null ? response.body().getMessage() : null;

                    Log.e(TAG, "onResponse: update profile success:: "+success );
                    Log.e(TAG, "onResponse: update profile msg:: "+message );

                    // A missing body gives a null success, which never equals "1", so it counts as
                    // an error.
                    if ("1".equalsIgnoreCase(success)) {

                        //update sharedpreferences
                        edtr_sess.putString(getResources().getString(R.string.TAG_FIRST_NAME), _fname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LAST_NAME), _lname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_GENDER), _gender);
                        edtr_sess.putString(getResources().getString(R.string.TAG_NIC_NUMBER), _nic);
                        edtr_sess.putString(getResources().getString(R.string.TAG_EMAIL), _email);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_1), _contact1);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_2), _contact2);
                        edtr_sess.putString(getResources().getString(R.string.TAG_ADDRESS), _addr);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LATITUDE), _latitude);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LONGITUDE), _longitude);
                        // Committed before finish so the next screen reads the updated session.
                        edtr_sess.commit();

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();

                        //dismiss alertdialog
                        alertDialog.dismiss();
                        // The save dialog and the activity close only on success.
                        finish();

                    } else {
                        // The save dialog remains open, so the user can retry or choose "dont
                        // save".
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }

                    //dismiss progdial
                    dialProg.dismiss();

                }

                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: "+t.toString() );
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    // On network failure the save dialog also stays open.
                    dialProg.dismiss();

                }
            });

        }else {
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * Picture-source dialog; the gallery choice goes through the storage-permission flow before
     * the picker opens.
     */
    private void showUpdatePicDialog() {
        AlertDialog.Builder bldr=new AlertDialog.Builder(_context);

        View view=View.inflate(_context,R.layout.dial_chngpic,null);

        Button btn_cam,btn_gall,btn_remove;

        btn_cam=view.findViewById(R.id.btn_cam);
        btn_gall=view.findViewById(R.id.btn_gall);
        btn_remove=view.findViewById(R.id.btn_remove);

        //remove picture onclick
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePicture();
            }
        });

        //choose pic from gallery
        btn_gall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        //camera option
        btn_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "cam", Toast.LENGTH_LONG).show();
            }
        });

        bldr.setView(view);

        AlertDialog alertDial=bldr.create();
        alertDial.show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * When requestStoragePermission returns true the picker opens at once; otherwise it opens only
     * if a granted result with the storage code reaches onRequestPermissionsResult.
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
        // The storage permission code doubles as the picker's request code, so onActivityResult
        // sends this result to setSelectedImage.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    /**
     * Decodes the chosen image and shows a circular preview in a confirm dialog. Any failure (a
     * null path or a decode error) is logged and no dialog appears.
     */
    private void setSelectedImage(Intent intent) {
        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();

        try {
            Uri selectedImageUri = intent.getData();

            if (null != selectedImageUri) {
                // Get the path from the Uri
                String path = RealPathUtil.getPath(_context, selectedImageUri);
                Log.e(TAG, "Image Path : " + path);

                Bitmap _bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                // The rebuilt path is only logged. Example: "/storage/emulated/0/a.jpg" loses
                // "/storage" and gets the external storage directory in front.
                path=path.replace("/storage","");
                String pth= Environment.getExternalStorageDirectory() + path;
                Log.e(TAG, "Complete path: "+pth );


                AlertDialog.Builder bldr=new AlertDialog.Builder(_context);
                View view=View.inflate(_context,R.layout.dial_cnfrmpic,null);

                ImageView imgvw_pic,imgvw_loader;
                Button btn_cancel,btn_confirm;

                imgvw_pic=view.findViewById(R.id.imgvw_pic);
                imgvw_loader=view.findViewById(R.id.imgvw_loader);
                btn_cancel=view.findViewById(R.id.btn_cancel);
                btn_confirm=view.findViewById(R.id.btn_confirm);


                // The preview is cropped to a circle by the helper; the original bitmap is passed
                // in.
                imgvw_pic.setImageBitmap(new BitmapModifyHelper().getCircleBitmap(_bitmap));

                bldr.setView(view);

                AlertDialog alertDialog=bldr.create();

                //dial listeners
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

        } catch (Exception ex) {
            Log.e(TAG, "onActivityResult: url fetch error::" + ex.toString());
        }
    }

    /**
     * Same pattern as the storage check: open the picker at once, or wait for a granted contacts
     * result.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    private void showContactsList() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The contacts permission code doubles as the picker's request code for routing in
        // onActivityResult.
        startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Reads the picked contact and, if it has a phone, fills the field chosen by bool_isContact1.
     * The pending number is assigned before setText, so when the text watcher fires the text
     * equals it and the name just shown is kept. Reversing that order would clear the name.
     */
    private void setSelectedContact(Intent intent) {
        Uri contactData = intent.getData();
        Cursor c = managedQuery(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // HAS_PHONE_NUMBER is "1" when the contact has at least one number.
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasPhone.equalsIgnoreCase("1")) {
                // Phone rows for this contact, selected by id with a bound argument.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // Only the first phone row is used when a contact has several numbers.
                phones.moveToFirst();

                if(bool_isContact1){
                    // "data1" is the column the Phone.NUMBER constant names.
                    newContact1 = phones.getString(phones.getColumnIndex("data1"));

                    String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    txtvw_contactName1.setText("" + contactName);
                    edtxt_contact1.setText(newContact1);
                }else {
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));

                    String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + contactName);
                    txtvw_contactName2.setText(contactName);
                    edtxt_contact2.setText(newContact2);
                }

            }
        }
    }

    /**
     * Three gates: permission, GPS on, then the map. With GPS off, a settings dialog opens and
     * onActivityResult repeats this check when it returns.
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
     * Inflates the map dialog and drives its MapView's lifecycle by hand, because a view inside a
     * dialog does not get the activity's callbacks. getMapAsync leads to onMapReady. Coordinates
     * are snapshotted so Cancel can undo camera moves, and Set copies the shown address to the
     * form.
     */
    public void showMapDialog() {
        if(new ConnectivityCheck(_context).isConnected()){
            AlertDialog.Builder bldr=new AlertDialog.Builder(_context);

            View view=View.inflate(_context,R.layout.dial_map_route_point,null);

            // Reassigned so that onMapReady, the camera listener, setSearchResult and the
            // lifecycle overrides all act on this dialog's views.
            mapView_dial=view.findViewById(R.id.mapView);
            txtvw_addr_dial=view.findViewById(R.id.txtvw_addr_slctd);

            Button btn_cancel,btn_set;
            LinearLayout lnlt_search;

            // Taken on each opening. Camera moves write newLatitude and newLongitude directly, so
            // this snapshot is the only way back.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;

            btn_cancel=view.findViewById(R.id.btn_cancel);
            btn_set=view.findViewById(R.id.btn_set);

            lnlt_search=view.findViewById(R.id.lnlt_searchMap);

            MapsInitializer.initialize(_context);

            // onCreate then onResume must be called for the MapView to render while it sits in the
            // dialog.
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();

            mapView_dial.getMapAsync(this);

            // Initialize the SDK
            if(!Places.isInitialized()){
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }


            lnlt_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set the fields to specify which types of place data to return.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields).setCountry("PK").build(_context);
                    // The result returns to onActivityResult under AUTOCOMPLETE_REQUEST_CODE and
                    // goes on to setSearchResult.
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }

            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    // The address text needs no restore, because newAddr changes only when Set is
                    // pressed.
                    alertDial.dismiss();
                }
            });

            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the address text is copied here. Latitude and longitude were already
                    // updated by camera moves or search.
                    newAddr=txtvw_addr_dial.getText().toString();
                    // Updates the main screen's address row; the coordinates were already pending.
                    txtvw_addr.setText(newAddr);

                    alertDial.dismiss();
                }
            });

            bldr.setView(view);

            alertDial=bldr.create();
            alertDial.show();
        }else {
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * onActivityResult tests the GPS code first, so a GPS code equal to this value would send
     * search results to the GPS branch.
     */
    private int AUTOCOMPLETE_REQUEST_CODE=3003;
    /**
     * Address label inside the map dialog; null until showMapDialog has run.
     */
    TextView txtvw_addr_dial;

    /**
     * Shows the chosen place's address, keeps its coordinates, then moves the marker and camera.
     * The camera move ends in onCameraIdle, which reverse-geocodes the centre and may replace the
     * shown address with the geocoder's line.
     */
    public void setSearchResult(Intent intent) {
        Place place = Autocomplete.getPlaceFromIntent(intent);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress() + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);

        try {
            LatLng latLng = place.getLatLng();

            //show selected address
            String addr=place.getAddress();
            txtvw_addr_dial.setText(addr);

            //keep selected coordinates
            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);

            // The marker exists only after onMapReady has placed it; if it is still null, the
            // exception is caught after the address and coordinates are kept, and the user sees
            // a toast.
            marker.setPosition(latLng);

            //set selected place as center of screen
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng) .zoom(14).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception er) {
            Log.e(TAG, "Set search rslt error:: " + er.toString());

            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Chooses the starting point. Stored coordinates of "0","0" mean the last known location is
     * used; otherwise the stored coordinates are parsed and marked with the address. An exception
     * in the outer block falls back to the last-location path. The camera-idle listener registered
     * at the end then makes the map centre the selected point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Reached only through the location-permission path, since enabling the my-location layer
        // requires that permission.
        mMap.setMyLocationEnabled(true);

        try {
            if(newLatitude.equalsIgnoreCase("0") &&newLongitude.equalsIgnoreCase("0")){

                try {
                    FusedLocationProviderClient locationProviderClient  = LocationServices.getFusedLocationProviderClient(_context);
                    // getLastLocation can yield null (no recent fix); then no marker is added and
                    // the coordinates stay "0" until the camera settles.
                    locationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if(location!=null){
                                LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());

                                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng) .zoom(14).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // The fix becomes the pending location and counts as a change,
                                // unless Cancel restores the snapshot.
                                newLatitude = String.valueOf(location.getLatitude());
                                newLongitude = String.valueOf(location.getLongitude());
                            }
                        }
                    });

                }catch (Exception er){
                    Log.e(TAG, "onMapReady: gps location error:; "+er.toString() );
                }
            }else {

                try{
                    // Double.valueOf throws on text that is not a number; the catch below then
                    // leaves the map with no marker.
                    LatLng latLng=new LatLng(Double.valueOf(newLatitude),Double.valueOf(newLongitude));

                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: "+newAddr));

                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng) .zoom(14).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Shows the pending address until the first camera idle replaces it with a
                    // geocoded line.
                    txtvw_addr_dial.setText(newAddr);

                }catch (Exception er){

                    Log.e(TAG, "onMapReady: gps location error:; "+er.toString() );
                }


            }


        }catch (Exception er){

            // Fallback that is the same as the no-coordinates path above.
            try {
                FusedLocationProviderClient locationProviderClient  = LocationServices.getFusedLocationProviderClient(_context);
                locationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if(location!=null){
                            LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());

                            marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng) .zoom(14).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            newLatitude = String.valueOf(location.getLatitude());
                            newLongitude = String.valueOf(location.getLongitude());
                        }
                    }
                });

            }catch (Exception er1){
                Log.e(TAG, "onMapReady: gps location error:; "+er1.toString() );
            }

        }





        // resolve the address under the camera center once it stops moving
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // The picked point is always the camera centre, so panning the map chooses the
                // location and the marker follows.
                LatLng cameraTarget = mMap.getCameraPosition().target;

                try {
                    Geocoder geocoder = new Geocoder(_context);
                    // Asks for at most one result. An empty list makes get(0) throw, the catch
                    // runs, and the coordinates are not updated, so the address and coordinates
                    // stay a matching pair.
                    List<Address> addresses = geocoder.getFromLocation(cameraTarget.latitude, cameraTarget.longitude, 1);

                    Log.e(TAG, "onCameraIdle: address list::" + addresses.toString());
                    txtvw_addr_dial.setText(addresses.get(0).getAddressLine(0));

                    if (marker != null) marker.setPosition(cameraTarget);

                    //keep selected coordinates
                    newLatitude = String.valueOf(cameraTarget.latitude);
                    newLongitude = String.valueOf(cameraTarget.longitude);

                } catch (Exception e) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + e.toString());
                }


            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();
        // The try absorbs a null or not yet created map view, since mapView_dial may still be the
        // layout's view.
        try {
            mapView_dial.onPause();
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mapView_dial.onDestroy();
        } catch (Exception ignored) {}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Lets the MapView add its own state to the bundle that showMapDialog later passes
            // back to onCreate.
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception ignored) {}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView_dial.onLowMemory();
        } catch (Exception ignored) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts the current map view when the activity comes back, for example from the
            // autocomplete screen.
            mapView_dial.onResume();
        } catch (Exception er) {
            Log.e(TAG, "onResume: error:: " + er.toString());
        }
    }

    /**
     * Routes by request code using permHandler's codes, and looks only at the first grant result.
     * An empty result array is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode);


        if (requestCode == permHandler.getLocationPermissionCode()) {

            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length);

            if (grantResults.length > 0) {

                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0]);

                // Once granted, the flow continues exactly as in checkLocPermission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (new GPSHandler(_context).checkGPSStatus()) {
                        showMapDialog();
                    } else {
                        new GPSHandler(_context).showGPSSettingDialog();
                    }

                } else {
                    permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());

                }
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());

            }

        } else if (requestCode == permHandler.getContactsPermissionCode()) {

            // A grant opens the picker that the earlier check could not open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactsList();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());

            }

        }else if (requestCode == permHandler.getStoragePermissionCode()) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDeviceStorage();
            } else {
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());

            }

        }
    }

    /**
     * Order of tests: GPS, autocomplete, contacts, storage. permHandler is created if null so its
     * request codes can be read even when no permission check has run in this instance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (permHandler == null) permHandler = new PermissionHandler(_context);
        //check if gps is enabled
        if (requestCode == new GPSHandler(_context).getGPSCode()) {
            // After returning from the GPS settings, the check repeats; the dialog comes back
            // while GPS stays off.
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();

            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: place api req");
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Places reports failures in the result intent; the status message is logged and
                // shown.
                Status status = Autocomplete.getStatusFromIntent(data);

                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == permHandler.getContactsPermissionCode()) {
            // A cancelled picker returns a result code other than RESULT_OK and is ignored.
            if (resultCode == RESULT_OK) {
                setSelectedContact(data);
            }
        } else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedImage(data);
            }
        }

        // super is called after routing so that framework-managed requests still get their
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through the finish calls
        // reached from checkDataSaveRequired.
        checkDataSaveRequired();
    }
}
