/*
 * Lets a signed-in admin view and edit their own profile, which is held in a private
 * SharedPreferences session, and sends changes to a server through Retrofit. onCreate loads the
 * session into the underscore fields and fills the form. Edits collect in the new-prefixed fields:
 * they are read from the widgets when leaving, or set by the contact picker and the map dialog.
 * Leaving by back or by the toolbar runs checkDataSaveRequired, which finishes at once when
 * nothing differs and otherwise offers to save through updateProfileData. Permission, GPS, contact
 * and place-search results all come back through onRequestPermissionsResult and onActivityResult,
 * which pick the next step by request code.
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
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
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
 * Also acts as the map callback for the dialog's MapView: showMapDialog calls getMapAsync(this),
 * and that call ends in onMapReady.
 */
public class AdminProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    Context _context = this;
    String TAG = getClass().getSimpleName();
    PermissionHandler permHandler;
    SharedPreferences spref_sess;
    SharedPreferences.Editor edtr_sess;
    /**
     * Kept so that the dialog's MapView, created long after onCreate, can be given the same saved
     * state in showMapDialog.
     */
    Bundle _savedInstanceState;
    /**
     * Holds the map dialog once showMapDialog builds it. Its cancel and set buttons read this
     * field when clicked, so they dismiss the map dialog that was built last.
     */
    AlertDialog alertDial;

    ImageView imgvw_avt;
    ImageButton imgbtn_changepic;
    Button btn_changepass;

    TextView txtvw_name;
    TextView txtvw_addr;
    TextView txtvw_contactName1;
    TextView txtvw_contactName2;
    LinearLayout lnlt_address;
    LinearLayout lnlt_contact1;
    LinearLayout lnlt_contact2;

    EditText edtxt_fname;
    EditText edtxt_lname;
    EditText edtxt_nic;
    EditText edtxt_email;
    EditText edtxt_contact1;
    EditText edtxt_contact2;
    RadioGroup radgrp_gender;
    RadioButton radbtn_male;
    RadioButton radbtn_female;
    RadioButton radbtn_other;

    MapView mapView_dial;
    TextView txtvw_addr_dial;
    GoogleMap mMap;
    Marker marker;

    /**
     * Profile values as loaded from the session, with "0" wherever a key is absent.
     * checkDataSaveRequired compares edits against these, and updatePassword replaces the password
     * value after a successful change.
     */
    String _id;
    String _label_id;
    String _pass;
    String _fname;
    String _lname;
    String _gender;
    String _nic;
    String _email;
    String _contact1;
    String _contact2;
    String _addr;
    /**
     * "0" for both coordinates marks that no location is saved; onMapReady then falls back to the
     * device's last known position.
     */
    String _longitude = "0";
    String _latitude = "0";

    /**
     * Pending values that updateProfileData sends. The form fields are refreshed from the widgets
     * in checkDataSaveRequired. The address and coordinates change only through the map dialog.
     * The two contacts also change through the contact picker.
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
     * Tells setSelectedContact which contact slot to fill. It is set by the row tapped, before the
     * permission check and the picker run.
     */
    Boolean bool_isContact1 = true;

    /**
     * Request code for the Places autocomplete screen. onActivityResult tells it apart from the
     * GPS, contacts and storage codes it also checks.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_admin_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back arrow runs the same check as onBackPressed, so either way out prompts
        // about unsaved changes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDataSaveRequired();
            }
        });

        // retrieve session data
        spref_sess = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        // This editor is reused by updatePassword and updateProfileData. Both call commit, which
        // writes synchronously, before showing their success toast.
        edtr_sess = spref_sess.edit();
        _id = spref_sess.getString(getResources().getString(R.string.TAG_USER_ID),"0");
        _label_id = spref_sess.getString(getResources().getString(R.string.TAG_LABEL_ID),"0");
        _pass = spref_sess.getString(getResources().getString(R.string.TAG_PASS),"0");
        _fname = spref_sess.getString(getResources().getString(R.string.TAG_FIRST_NAME),"0");
        _lname = spref_sess.getString(getResources().getString(R.string.TAG_LAST_NAME),"0");
        _gender = spref_sess.getString(getResources().getString(R.string.TAG_GENDER),"0");
        _nic = spref_sess.getString(getResources().getString(R.string.TAG_NIC_NUMBER),"0");
        _email = spref_sess.getString(getResources().getString(R.string.TAG_EMAIL),"0");
        _contact1 = spref_sess.getString(getResources().getString(R.string.TAG_CONTACT_1),"0");
        _contact2 = spref_sess.getString(getResources().getString(R.string.TAG_CONTACT_2),"0");
        _addr = spref_sess.getString(getResources().getString(R.string.TAG_ADDRESS),"0");
        _latitude = spref_sess.getString(getResources().getString(R.string.TAG_LATITUDE),"0");
        _longitude = spref_sess.getString(getResources().getString(R.string.TAG_LONGITUDE),"0");

        // The address and coordinates start equal to the saved ones. An untouched location then
        // compares equal in checkDataSaveRequired, and onMapReady centres on the saved point. The
        // other new fields are read from the widgets only when leaving.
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

        txtvw_name.setText(_fname+" "+_lname);

        edtxt_fname.setText(_fname);
        edtxt_lname.setText(_lname);
        edtxt_nic.setText(_nic);
        edtxt_email.setText(_email);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);
        txtvw_addr.setText(newAddr);

        // Matches the stored gender ignoring case. Any value other than male or female, including
        // the "0" default, checks the Other button.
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

        // Tapping the avatar acts as a tap on the change-picture button.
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

        // Starts the location flow: permission first, then the GPS check, then the map dialog.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocPermission();
            }
        });

        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before the picker opens, because the picked contact arrives
                // later in onActivityResult and is routed by this value.
                bool_isContact1 = true;
                checkContactPermission();
            }
        });

        lnlt_contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first row, but marks the second slot so the picked number goes to
                // edtxt_contact2.
                bool_isContact1 = false;
                checkContactPermission();
            }
        });

        // Clears the shown contact name once the field no longer equals the number last picked
        // from contacts, so a name never sits beside a hand-edited number. setSelectedContact
        // assigns newContact1 before calling setText, so that call matches and keeps the name.
        // Because newContact1 starts as "0", typing any other number clears the label.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edtxt_contact1.getText().toString().equalsIgnoreCase(newContact1)){
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same rule for the second slot, compared against newContact2.
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edtxt_contact2.getText().toString().equalsIgnoreCase(newContact2)){
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    private void checkDataSaveRequired() {
        newFName = edtxt_fname.getText().toString();
        newLName = edtxt_lname.getText().toString();

        // Maps the checked radio id to the gender word that is sent and stored. When no button is
        // checked, the result is "Other".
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

        if (newFName.equalsIgnoreCase(_fname)&&
        newLName.equalsIgnoreCase(_lname)&&
        newGender.equalsIgnoreCase(_gender)&&
        newNic.equalsIgnoreCase(_nic)&&
        newEmail.equalsIgnoreCase(_email)&&
        newContact1.equalsIgnoreCase(_contact1)&&
        newContact2.equalsIgnoreCase(_contact2)&&
        newLatitude.equalsIgnoreCase(_latitude)&&
        newLongitude.equalsIgnoreCase(_longitude)
        ){
            finish();
        } else {
            showSaveDataChangeDialog();
        }
    }

    /**
     * Asks whether to save before leaving. "dont save" finishes without touching the session or
     * the server.
     */
    private void showSaveDataChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        // The listener is null here, and the button's click listener is replaced in onShow. This
        // keeps the dialog open after the tap, so it stays up until updateProfileData succeeds and
        // dismisses it; after a failure the user can retry or choose dont save.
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

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the values captured by checkDataSaveRequired when the prompt
                        // opened. They are not read again from the widgets.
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
                                newLongitude
                                );
                    }
                });

            }
        });
        alertDialog.show();
    }

    /**
     * Builds the change-password dialog. Its positive button gets its real listener in onShow, so
     * a failed check leaves the dialog open with the field errors shown.
     */
    private void showChangePassDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(getResources().getString(R.string.str_changepass));
        View changepass_view = View.inflate(_context,R.layout.dial_changepass,null);

        EditText edtxt_pass = changepass_view.findViewById(R.id.edtxt_pass);
        EditText edtxt_newpass = changepass_view.findViewById(R.id.edtxt_newpass);
        EditText edtxt_cnfrmpass = changepass_view.findViewById(R.id.edtxt_cnfrmpass);
        ImageView imgvw_loader = changepass_view.findViewById(R.id.imgvw_loader);

        builder.setView(changepass_view);

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("update password",null);

        // This local dialog is separate from the alertDial field that the map dialog uses.
        final AlertDialog alertDial = builder.create();

        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    Button negative_btn = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative_btn.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    //positive btn
                    Button positive_btn = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    positive_btn.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    positive_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String pass = edtxt_pass.getText().toString();
                            String newPass = edtxt_newpass.getText().toString();
                            String confirmPass = edtxt_cnfrmpass.getText().toString();

                            int err_count = 0;

                            // The typed current password goes through CryptionHandler.encrypt and
                            // is compared with the stored session value. It matches only when
                            // encrypt gives that same stored string for the typed text.
                            if (!new CryptionHandler(_context).encrypt(pass).equals(_pass)) {
                                edtxt_pass.setError(getResources().getString(R.string.err_incorrectval));
                                err_count++;
                            }

                            // The new-password rules are chained, so only the first failing rule
                            // shows an error. For example, "abc" with confirmation "xyz" shows
                            // only the too-short error. The current-password check above runs on
                            // its own, so both fields can show errors at once.
                            if (newPass.equals("")) {
                                edtxt_newpass.setError(getResources().getString(R.string.err_nullval));
                                err_count++;
                            } else if (newPass.length()<8){
                                edtxt_newpass.setError("password too short. min 8 characters");
                                err_count++;
                            } else if (!newPass.equals(confirmPass)){
                                edtxt_cnfrmpass.setError("values not matched");
                                err_count++;
                            } else if (pass.equals(newPass)){
                                edtxt_newpass.setError("new password cannot be same as current password");
                                err_count++;
                            }

                            // The server receives only the encrypted form of the new password.
                            if(err_count == 0) {
                                //update password to server
                                updatePassword(new CryptionHandler(_context).encrypt(newPass), alertDial, imgvw_loader);
                            }
                        }
                    });
                } catch (Exception e){

                }

            }
        });

        alertDial.show();
    }

    /**
     * Sends the encrypted password with the admin's id and label id. When offline, no request is
     * made and ConnectivityCheck shows its notice instead.
     */
    private void updatePassword(String pass, AlertDialog alertDial, ImageView imgvw_loader) {
        if (new ConnectivityCheck(_context).isConnected()) {

            imgvw_loader.setVisibility(View.VISIBLE);

            // The loader spins inside the dialog while the request is pending. Both callbacks stop
            // and hide it.
            Animation a = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(a);

            RetrofitApiInterface mApiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<AuthAccess> upd = mApiInterface.upd_pass(_id, _label_id, pass);
            upd.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {

                    // A missing body, as Retrofit gives for error responses, counts as failure;
                    // only a success value of exactly "1" counts as success.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    if (success.equals("1")) {
                        Toast.makeText(_context, "password updated successfully", Toast.LENGTH_SHORT).show();
                        // Updating _pass and the session keeps the next current-password check in
                        // showChangePassDialog in step with the server.
                        _pass = pass;
                        edtr_sess.putString(getResources().getString(R.string.TAG_PASS), pass);
                        edtr_sess.commit();
                        // The dialog closes only on success; after a refusal or a failure it stays
                        // open for another try.
                        alertDial.dismiss();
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
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    private void updateProfileData(AlertDialog alertDialog, String fname, String lname, String gender, String nicNumber, String emailId, String contact1, String contact2, String address, String latitude, String longitude) {
        if (new ConnectivityCheck(_context).isConnected()) {
            //create progress dialog
            ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Admins> upd_prof = apiInterface.upd_adminProfile(_id,fname,lname,gender,nicNumber,emailId,contact1,contact2,address,latitude,longitude);
            upd_prof.enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, Response<Admins> response) {

                    // The message is only logged. The success flag alone decides the branch, and a
                    // missing body gives "0", which counts as failure.
                    String success_flag = response.body() != null ? response.body().getSuccess() : "0";
                    String msg = response.body() != null ? response.body().getMessage() : "";
                    Log.e(TAG, "onResponse: update profile success:: "+success_flag);
                    Log.e(TAG, "onResponse: update profile msg:: "+msg);

                    if (success_flag.equalsIgnoreCase("1")){
                        // update session
                        edtr_sess.putString(getResources().getString(R.string.TAG_FIRST_NAME),fname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LAST_NAME),lname);
                        edtr_sess.putString(getResources().getString(R.string.TAG_GENDER),gender);
                        edtr_sess.putString(getResources().getString(R.string.TAG_NIC_NUMBER),nicNumber);
                        edtr_sess.putString(getResources().getString(R.string.TAG_EMAIL),emailId);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_1),contact1);
                        edtr_sess.putString(getResources().getString(R.string.TAG_CONTACT_2),contact2);
                        edtr_sess.putString(getResources().getString(R.string.TAG_ADDRESS),address);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LATITUDE),latitude);
                        edtr_sess.putString(getResources().getString(R.string.TAG_LONGITUDE),longitude);
                        edtr_sess.commit();

                        Toast.makeText(_context, "profile updated successfully", Toast.LENGTH_SHORT).show();
                        // The save prompt is dismissed before finishing the activity.
                        alertDialog.dismiss();
                        finish();
                    } else {
                        // The activity and the save prompt stay open, so the user can retry.
                        Toast.makeText(_context, "error in updating profile", Toast.LENGTH_SHORT).show();
                    }

                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    Log.e(TAG, "onFailure: upd profile:: "+t.toString());
                    Toast.makeText(_context, "failed to update profile", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }
    }

    private void showUpdatePicDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        View cam_gall_dial_view = View.inflate(_context, R.layout.dial_chngpic,null);

        Button btn_cam = cam_gall_dial_view.findViewById(R.id.btn_cam);
        Button btn_gall = cam_gall_dial_view.findViewById(R.id.btn_gall);
        Button btn_remove = cam_gall_dial_view.findViewById(R.id.btn_remove);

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

        builder.setView(cam_gall_dial_view);
        builder.create().show();
    }

    private void removePicture() {
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    private void checkStoragePermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestStoragePermission()) {
            showDeviceStorage();
        }
    }

    /**
     * The storage permission code doubles as the activity request code, so onActivityResult routes
     * the picked image to setSelectedImage.
     */
    private void showDeviceStorage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), permHandler.getStoragePermissionCode());
    }

    /**
     * Reads the picked image and shows it as a circular preview in a confirmation dialog. A null
     * Uri skips the dialog. Any exception while reading the image is logged, and no dialog
     * appears.
     */
    private void setSelectedImage(Intent data) {
        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();

        try{
            Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                String realPath = RealPathUtil.getPath(_context, selectedImageUri );
                Log.e(TAG, "Image Path : " + realPath);

                Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                StringBuilder completePath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()));
                completePath.append(realPath.replace("/storage",""));
                Log.e(TAG, "Complete path: " + completePath.toString());


                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View dialog_boxview = View.inflate(_context, R.layout.dial_cnfrmpic,null);

                ImageView img_preview = dialog_boxview.findViewById(R.id.imgvw_pic);
                ImageView imgvw_loader = dialog_boxview.findViewById(R.id.imgvw_loader);

                Button btn_cancel = dialog_boxview.findViewById(R.id.btn_cancel);
                Button btn_confirm = dialog_boxview.findViewById(R.id.btn_confirm);

                BitmapModifyHelper bmpModHelper = new BitmapModifyHelper();
                Bitmap circularBitmapImg = bmpModHelper.getCircleBitmap(imgBitmap);

                img_preview.setImageBitmap(circularBitmapImg);

                builder.setView(dialog_boxview);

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
     * When requestContactPermission returns true, the picker opens now. onRequestPermissionsResult
     * handles the same code and opens the picker once permission is granted.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(_context);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    private void showContactsList() {
        // The contacts permission code doubles as the activity request code, so onActivityResult
        // routes the picked contact to setSelectedContact.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Fills the slot chosen by bool_isContact1 with the picked contact's phone number and shows
     * the contact's name beside it. A contact without a phone number leaves both slots unchanged.
     */
    private void setSelectedContact(Intent data) {

        Uri path = data.getData();
        // The activity manages this cursor's lifecycle through managedQuery.
        Cursor cur = managedQuery(path, null, null, null, null);

        if(cur.moveToFirst()) {
            //retrieving contact id
            String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // check whether the contact has a phone number
            String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")){

                // Looks up the phone rows for that contact id. Only the first row is read, so a
                // contact with several numbers gives its first one. In phone rows, the data1
                // column holds the number.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,null,null);
                phones.moveToFirst();

                // newContactN is assigned before edtxt_contactN.setText, so the text watcher sees
                // a match and keeps the name just shown.
                if(bool_isContact1) {
                    newContact1 = phones.getString(phones.getColumnIndex("data1"));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG,"onActivityResult: name::"+name);
                    txtvw_contactName1.setText(name+"");
                    edtxt_contact1.setText(newContact1);
                } else {
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG,"onActivityResult: name::"+name);
                    txtvw_contactName2.setText(name);
                    edtxt_contact2.setText(newContact2);
                }

            }
        }
    }

    /**
     * If GPS is off, the settings dialog is shown. onActivityResult checks again when the GPS
     * request code returns and then opens the map.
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
     * Builds the map picker dialog. A MapView inside a dialog gets no lifecycle calls on its own,
     * so onCreate and onResume are called here. Later activity callbacks are passed on through
     * mapView_dial, which now points at this dialog's map.
     */
    public void showMapDialog(){
        if (new ConnectivityCheck(_context).isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);

            View settings_view_map = View.inflate(_context,R.layout.dial_map_route_point,null);

            mapView_dial = settings_view_map.findViewById(R.id.mapView);
            txtvw_addr_dial = settings_view_map.findViewById(R.id.txtvw_addr_slctd);

            Button btn_cancel = settings_view_map.findViewById(R.id.btn_cancel);
            // Saved because the camera idle listener rewrites newLatitude and newLongitude as the
            // map moves. Cancel restores them, so only Set keeps a new position; newAddr changes
            // only on Set.
            final String prevLatitude = newLatitude, prevLongitude = newLongitude;
            Button btn_set = settings_view_map.findViewById(R.id.btn_set);
            LinearLayout lnlt_searchMap = settings_view_map.findViewById(R.id.lnlt_searchMap);

            builder.setView(settings_view_map);
            MapsInitializer.initialize(_context);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            mapView_dial.getMapAsync(this);

            // The Places SDK must be initialised before an Autocomplete intent is built; the check
            // keeps it from being set up more than once.
            if (!Places.isInitialized()) {
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }

            lnlt_searchMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The address and position fields are requested because setSearchResult reads
                    // them from the chosen place.
                    List<Place.Field> fieldList = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fieldList)
                            .setCountry("PK")
                            .build(_context);

                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                }
            });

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
                    // The coordinates already hold the last camera centre. Set copies the dialog's
                    // address text into newAddr and the form.
                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();
                }
            });
            // Assigned after the listeners are attached; the buttons read the field when clicked,
            // so they find this dialog.
            alertDial = builder.create();
            alertDial.show();

        } else {
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * Applies a place chosen in autocomplete to the open map dialog. When the camera animation
     * settles, the camera idle listener geocodes the new centre and overwrites the address text
     * and coordinates with its own result. Any exception, for example when no marker was placed
     * yet, is caught and reported by a toast.
     */
    public void setSearchResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress() + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);

        try{
            //centering marker
            LatLng latlng = place.getLatLng();
            String addr = place.getAddress();
            txtvw_addr_dial.setText(addr);
            newLatitude = String.valueOf(latlng.latitude);
            newLongitude = String.valueOf(latlng.longitude);
            marker.setPosition(latlng);

            //centering camera
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlng)
                    .zoom(14)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e){
            Log.e(TAG, "Set search rslt error:: "+e.toString() );
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs when the dialog's map is ready. Location permission was granted before the dialog could
     * open, and setMyLocationEnabled depends on that.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMyLocationEnabled(true);

        try {
            // Both coordinates being "0" means no location is saved. The last known device
            // location is used instead: a marker is placed there and its coordinates become the
            // pending ones. A null location leaves no marker, and the coordinates stay "0".
            if (newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")){
                try{
                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        LatLng userLatLng = new LatLng(location.getLatitude(),location.getLongitude());

                                        marker = mMap.addMarker(new MarkerOptions().position(userLatLng).title("It's Me!"));
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(userLatLng)
                                                .zoom(14)
                                                .build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());
                                    }
                                }
                            });

                } catch (Exception ex){
                    Log.e(TAG, "onMapReady: gps location error:; "+ex.toString());
                }
            } else {
                try {
                    // The saved coordinates are parsed back from strings; for example, "24.86" and
                    // "67.00" put the marker at that point. A parse error is logged, and no marker
                    // is placed.
                    LatLng address_selected = new LatLng(Double.valueOf(newLatitude),Double.valueOf(newLongitude));
                    marker = mMap.addMarker(new MarkerOptions().position(address_selected).title("address: "+newAddr));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(address_selected)
                            .zoom(14)
                            .build();

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    txtvw_addr_dial.setText(newAddr);

                } catch (Exception ex){
                    Log.e(TAG, "onMapReady: gps location error:; "+ex.toString());
                }

            }
        } catch (Exception e){
            // Repeats the last-known-location lookup for any exception from the block above that
            // its inner try blocks did not catch.
            try{
                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(_context);
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    LatLng userLatLng = new LatLng(location.getLatitude(),location.getLongitude());

                                    marker = mMap.addMarker(new MarkerOptions().position(userLatLng).title("It's Me!"));
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(userLatLng)
                                            .zoom(14)
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());
                                }
                            }
                        });

            } catch (Exception ex){
                Log.e(TAG, "onMapReady: gps location error:; "+ex.toString());
            }

        }

        // Each time the camera stops, its centre becomes the chosen point: it is geocoded to at
        // most one result, whose first address line is shown, and the marker and coordinates
        // follow. If the lookup fails or finds nothing, get(0) throws first, so the text and
        // coordinates keep their previous values.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng center_latlng = mMap.getCameraPosition().target;
                try {
                    List<Address> addresslist = new Geocoder(_context).getFromLocation(center_latlng.latitude,center_latlng.longitude,1);
                    Log.e(TAG,"onCameraIdle: address list::"+addresslist.toString());
                    String address = addresslist.get(0).getAddressLine(0);
                    txtvw_addr_dial.setText(address);
                    if (marker != null) {
                        marker.setPosition(center_latlng);
                    }
                    newLatitude = String.valueOf(center_latlng.latitude);
                    newLongitude = String.valueOf(center_latlng.longitude);
                } catch (Exception e) {
                    Log.e(TAG,"onCameraIdle: address fetch error::"+e.toString());
                }
            }
        });
    }

    /**
     * Passes the activity lifecycle on to the map. Before the map dialog opens, mapView_dial holds
     * whatever onCreate found for R.id.mapView, so errors here are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            mapView_dial.onPause();
        } catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            mapView_dial.onDestroy();
        } catch (Exception e){}
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            // Passes the saved state into the map view, in the same bundle that showMapDialog
            // later hands back to MapView.onCreate.
            mapView_dial.onSaveInstanceState(outState);
        } catch (Exception e){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{
            mapView_dial.onLowMemory();
        } catch(Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            mapView_dial.onResume();
        } catch (Exception e){
            Log.e(TAG, "onResume: error:: "+e.toString() );
        }

    }

    /**
     * Resumes the flow that asked for permission, matched by request code. This relies on
     * permHandler set by the check method that made the request. A denial shows
     * PermissionHandler's denied dialog for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: req code:: "+requestCode);
        if(requestCode == permHandler.getLocationPermissionCode()){
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: "+grantResults.length);
            if (grantResults.length>0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: "+grantResults[0]);
            }
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if (new GPSHandler(_context).checkGPSStatus()) {
                    showMapDialog();
                } else {
                    new GPSHandler(_context).showGPSSettingDialog();
                }
            } else {
                //show alert dial
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }
        } else if(requestCode == permHandler.getContactsPermissionCode()){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                showContactsList();
            } else {
                //show alert dial
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        } else if(requestCode == permHandler.getStoragePermissionCode()){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                showDeviceStorage();
            } else {
                //show alert dial
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permHandler may not be set yet, for example when the activity was recreated, so an
        // instance is made to read its request codes.
        if (permHandler == null) permHandler = new PermissionHandler(_context);

        // Returning from the GPS settings screen: check GPS again, then open the map or prompt
        // once more.
        if (requestCode == new GPSHandler(_context).getGPSCode()){
            if (new GPSHandler(_context).checkGPSStatus()) {
                showMapDialog();
            } else {
                new GPSHandler(_context).showGPSSettingDialog();
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE){
            Log.e(TAG, "onActivityResult: place api req" );
            // Other result codes, such as a cancelled search, are ignored.
            if (resultCode == RESULT_OK) {
                setSearchResult(data);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == permHandler.getContactsPermissionCode()){
            if(resultCode == RESULT_OK) {
                setSelectedContact(data);
            }
        }else if (requestCode == permHandler.getStoragePermissionCode()) {
            if (resultCode == RESULT_OK) {
                setSelectedImage(data);
            }
        }

        // The superclass is called after dispatch so it still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is routed through the unsaved-changes check; super is not called, so the activity
     * closes only through finish.
     */
    @Override
    public void onBackPressed() {
        checkDataSaveRequired();
    }
}
