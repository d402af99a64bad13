/*
 * Shows one school record passed in the launching intent and lets an admin edit its name, two
 * contact numbers, and its address with map coordinates, and switch it active or inactive. Edits
 * collect in the new* fields. On back or toolbar navigation, checkDataSaveRequired compares them
 * with the loaded values and either finishes or asks to save through upd_school. Address, contact
 * and image choices each run as a chain: a permission check, then a picker or map dialog, then a
 * result routed by request code through onRequestPermissionsResult or onActivityResult into
 * setSearchResult, setSelectedContact or setSelectedImage. The map dialog's view, map, marker and
 * address label live in fields that onMapReady and the camera idle listener read and write.
 */
package com.torrarel.transporttracker.Activities;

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
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.Schools;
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
 * Implements OnMapReadyCallback because showMapDialog calls getMapAsync(this), so the dialog's map
 * is delivered to onMapReady on this activity.
 */
public class AdminSchoolDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    ImageView imgvw_avt, imgvw_loader;
    TextView txtvw_name, txtvw_addr, txtvw_contactName1, txtvw_contactName2;
    EditText edtxt_name, edtxt_contact1, edtxt_contact2;
    TextView txtvw_addr_dial;
    LinearLayout lnlt_address, lnlt_contact1, lnlt_contact2;
    ImageButton imgbtn_activate, imgbtn_deactivate;
    /**
     * Assigned at construction, so it is usable in every callback; dialogs, toasts, connectivity
     * checks and handlers all take this reference.
     */
    Context _context = this;
    /**
     * Replaced by each check*Permission method. Its request codes are read later in
     * onRequestPermissionsResult and onActivityResult to route results, and onActivityResult
     * creates one if none exists yet.
     */
    PermissionHandler permHandler;
    /**
     * Holds the map dialog built in showMapDialog; its Cancel and Set buttons dismiss it through
     * this field. showResetPassDialog declares a local of the same name, which hides this field
     * inside that method.
     */
    AlertDialog alertDial;
    /**
     * First bound to the layout's mapView, then replaced by the MapView inflated in each map
     * dialog. The lifecycle overrides forward to whichever instance is current, each inside a try
     * because the reference may be null or not yet created.
     */
    MapView mapView_dial;

    /**
     * Both are set in onMapReady. marker stays null until a saved or last known location places
     * one, so every use of it must tolerate null.
     */
    GoogleMap mMap;
    Marker marker;

    /**
     * Logging tag taken from the runtime class name, so log lines from this screen read
     * AdminSchoolDetailsActivity.
     */
    String TAG = this.getClass().getSimpleName();


    /**
     * The underscore fields hold the record as loaded and are the baseline for change detection.
     * "0" is their value until onCreate overwrites them from the intent. _id is not assigned
     * anywhere in this class and is what resetPassword sends.
     */
    String _id = "0";
    String _schoolId = "0";
    String _adminId = "0";
    String _schoolName = "0";
    String _address = "0";
    String _contact1 = "0";
    String _contact2 = "0";
    String _isActive = "0";
    String _date_create = "0";
    String _date_update = "0";
    /**
     * Coordinates are kept as strings. The pair "0","0" means no saved location, and onMapReady
     * then falls back to the device's last known location.
     */
    String _longitude = "0";
    String _latitude = "0";


    /**
     * Pending edits. newAddr and the coordinates are seeded in onCreate and then changed by the
     * map dialog. The name and contacts are read from the edit texts in checkDataSaveRequired.
     * newContact1 and newContact2 are also set by the contact picker.
     */
    String newSchoolName = "0";
    String newLongitude = "0";
    String newLatitude = "0";
    String newAddr = "0";
    String newContact1 = "0";
    String newContact2 = "0";

    /**
     * Kept so showMapDialog can pass it to the dialog MapView's onCreate, which is called long
     * after this activity's own onCreate.
     */
    Bundle _savedInstanceState;
    /**
     * Selects which contact slot setSelectedContact fills. It is set before the picker starts
     * because the picked contact arrives later, in onActivityResult.
     */
    Boolean bool_isContact1 = true;
    /**
     * Starts false and checkIfChangesMade sets it once, after a successful activation toggle.
     */
    Boolean bool_changesMade = false;

    /**
     * Request code that lets onActivityResult tell the Places autocomplete result apart from the
     * GPS, contacts and storage results.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 3003;

    /**
     * Loads the Schools object from the "vals" extra into the baseline fields, fills the views,
     * and wires the activation buttons, the address and contact rows, and the contact text
     * watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_admin_school_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back arrow goes through the same save check as onBackPressed, so neither
        // path leaves without comparing edits.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDataSaveRequired();
            }
        });


        // The whole intent read is guarded. If the extra is missing, _vals is null and the first
        // getter throws. The catch logs it and shows a toast, and every baseline field keeps its
        // "0" default, which is what the views then show.
        try{
            Intent intent = getIntent();
            Schools _vals = (Schools) intent.getSerializableExtra("vals");

            _schoolId = _vals.getSchoolId();
            _schoolName = _vals.getSchoolName();
            _address = _vals.getAddress();
            _contact1 = _vals.getContact1();
            _contact2 = _vals.getContact2();
            _isActive = _vals.getIsActive();
            _date_create = _vals.getDateCreate();
            _date_update = _vals.getDateUpdate();

            // isEmpty on a null value throws, and the catch turns null into "". After these four
            // blocks, the name, address and both contacts are never null, which later equality
            // checks rely on.
            try {
                if (_schoolName.isEmpty())
                    _schoolName = "";
            } catch (Exception ex) {
                _schoolName = "";
            }
            try {
                if (_address.isEmpty())
                    _address = "";
            } catch (Exception ex) {
                _address = "";
            }
            try {
                if (_contact1.isEmpty())
                    _contact1 = "";
            } catch (Exception ex) {
                _contact1 = "";
            }
            try {
                if (_contact2.isEmpty())
                    _contact2 = "";
            } catch (Exception ex) {
                _contact2 = "";
            }

            // getLocSchools may be null or may hold bad values. Either failure resets both
            // coordinates to "0","0", the no-location marker that onMapReady checks.
            try{
                _latitude = _vals.getLocSchools().getLatitude();
                _longitude = _vals.getLocSchools().getLongitude();
            }catch (Exception ex){
                _latitude = "0";
                _longitude = "0";
            }

            // Seeds the pending address and coordinates so that an untouched screen compares equal
            // in checkDataSaveRequired. The name and contacts need no seeding because that method
            // reads them straight from the edit texts.
            newAddr = _address;
            newLatitude = _latitude;
            newLongitude = _longitude;

        }catch (Exception ex){
            Log.e(TAG, "onCreate: intent fetch error:: " + ex.toString() );
            Toast.makeText(_context, "no intent", Toast.LENGTH_SHORT).show();
        }

        imgvw_avt = findViewById(R.id.imgvw_avt);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        imgbtn_activate = findViewById(R.id.imgbtn_activate);
        imgbtn_deactivate = findViewById(R.id.imgbtn_deactivate);
        txtvw_name = findViewById(R.id.txtvw_name);
        txtvw_addr = findViewById(R.id.txtvw_address);
        txtvw_contactName1 = findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = findViewById(R.id.txtvw_contactName2);
        lnlt_address = findViewById(R.id.lnlt_address);
        lnlt_contact1 = findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = findViewById(R.id.lnlt_contact2);
        edtxt_name = findViewById(R.id.edtxt_name);
        edtxt_contact1 = findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = findViewById(R.id.edtxt_contact2);
        mapView_dial = findViewById(R.id.mapView);

        txtvw_name.setText(_schoolName);
        edtxt_name.setText(_schoolName);
        edtxt_contact1.setText(_contact1);
        edtxt_contact2.setText(_contact2);

        txtvw_addr.setText(newAddr);

        // Only an inactive value of "0" switches to the activate button. Any other value leaves
        // both buttons as the layout defines them.
        if(_isActive.equalsIgnoreCase("0")){
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }


        // Each button passes the target state, "1" to activate and "0" to deactivate, and
        // updateSchoolActivation swaps the buttons when the server accepts it.
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSchoolActivation("1");
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSchoolActivation("0");
            }
        });


        // Starts the chain of location permission, then GPS status, then the map dialog where the
        // address and coordinates are picked.
        lnlt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocPermission();
            }
        });

        // Which slot to fill is recorded before the permission check. The picker result returns
        // asynchronously and setSelectedContact reads this flag.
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

        // Added after the initial setText calls, so filling the loaded contact does not trigger
        // it. Typing clears the shown contact name once the text no longer matches the last picked
        // number.
        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The comparison ignores case. Example: after picking "123", typing to "1234"
                // makes the text differ from newContact1, so the name label is cleared. Editing
                // back to "123" does not restore the name.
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

    }


    /**
     * Copies the edit texts into the pending fields, marks empty required fields and counts them,
     * then decides whether to leave. The comparison ignores case, so changing only the letter case
     * of the name counts as no change and the screen simply finishes. The address text is not
     * compared, only the coordinates, which the map dialog changes together with it.
     */
    private void checkDataSaveRequired(){

        newSchoolName = edtxt_name.getText().toString();
        newContact1 = edtxt_contact1.getText().toString();
        newContact2 = edtxt_contact2.getText().toString();

        int errCount = 0;

        try{
            // True when the name is empty. The catch only covers an unexpected exception and
            // counts it as the same error.
            if(newSchoolName.isEmpty() && newSchoolName.isEmpty()){
                edtxt_name.setError(_context.getResources().getString(R.string.err_nullval));
                errCount++;
            }
        }catch (Exception ex){
            edtxt_name.setError(_context.getResources().getString(R.string.err_nullval));
            errCount++;
        }

        try{
            // Only both contacts empty is an error; one number is enough. The error mark goes on
            // the first contact field.
            if(newContact1.isEmpty() && newContact2.isEmpty()){
                edtxt_contact1.setError(_context.getResources().getString(R.string.err_nullval));
                errCount++;
            }
        }catch (Exception ex){
            edtxt_contact1.setError(_context.getResources().getString(R.string.err_nullval));
            errCount++;
        }

        try{
            // newAddr comes from the normalised address or from the map dialog's label, so here it
            // is an empty check and the catch only covers null.
            if(newAddr.isEmpty()){
                txtvw_addr.setError(_context.getResources().getString(R.string.err_nullval));
                errCount++;
            }
        }catch (Exception ex){
            txtvw_addr.setError(_context.getResources().getString(R.string.err_nullval));
            errCount++;
        }


        // Example: the name, both contacts and the coordinates all equal to their loaded values
        // ends the screen without a dialog. Any edited field, even one that failed validation,
        // leads to the save dialog with the error count.
        if(newSchoolName.equalsIgnoreCase(_schoolName) && newContact1.equalsIgnoreCase(_contact1) && newContact2.equalsIgnoreCase(_contact2)
                && newLatitude.equalsIgnoreCase(_latitude) && newLongitude.equalsIgnoreCase(_longitude)){
            finish();
        }else{
            showSaveDataChangeDialog(errCount);
        }

    }

    /**
     * Asks whether to keep the edits. "dont save" discards them and finishes. "save and exit"
     * saves only when err_count is 0. Otherwise it just closes the dialog and stays on the screen,
     * where the error marks set in checkDataSaveRequired are visible.
     */
    private void showSaveDataChangeDialog(int err_count) {

        AlertDialog.Builder alert = new AlertDialog.Builder(_context);
        alert.setTitle("Save Data?");
        alert.setMessage("Do You want to save the changes?");
        // The null listener here is replaced in onShow. A listener set on the button itself does
        // not dismiss the dialog automatically, so the dialog can stay open while
        // updateProfileData runs, and updateProfileData dismisses it on success.
        alert.setPositiveButton("save and exit", null);
        alert.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                finish();
            }
        });


        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached inside OnShowListener.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(err_count == 0){
                            updateProfileData(alertDialog,newSchoolName, newContact1, newContact2, newAddr, newLatitude, newLongitude);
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
     * Confirmation before resetPassword, using the same pattern of attaching the positive button's
     * listener in onShow so the dialog stays open until the request succeeds. The colouring and
     * attaching are wrapped together, so an exception there leaves the positive button with its
     * default behaviour.
     */
    private void showResetPassDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this._context);
        alert.setTitle("reset pass?");
        alert.setMessage("Are you sure to reset password?");
        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("reset", null);

        final AlertDialog alertDial = alert.create();
        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Button btnNegative = alertDial.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));

                    Button bt_posit = alertDial.getButton(AlertDialog.BUTTON_POSITIVE);
                    bt_posit.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));
                    bt_posit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetPassword(alertDial);
                        }
                    });

                } catch (Exception ex) {

                }
            }
        });

        alertDial.show();
    }

    /**
     * Sets the flag on the first call; later calls leave it true.
     */
    private void checkIfChangesMade(){
        if(!bool_changesMade){
            bool_changesMade = true;
        }
    }


    /**
     * Sends the school id and target state to upd_schoolActivation when online, with a rotating
     * loader shown until any response. A success value of "1" swaps the buttons so the next tap
     * requests the opposite state. Any other value shows an "Unable" toast. Without connectivity,
     * nothing is sent and ConnectivityCheck notifies the user.
     */
    private void updateSchoolActivation(String param_actv){

        if( new ConnectivityCheck(_context).isConnected() ){

            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));
            imgvw_loader.setVisibility(View.VISIBLE);

            Call<Schools> callSchoolActive = RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .upd_schoolActivation(_schoolId, param_actv);

            callSchoolActive.enqueue(new Callback<Schools>() {
                @Override
                public void onResponse(Call<Schools> call, Response<Schools> response) {

                    // response.body() is null for non-2xx responses; that case goes to the failure
                    // toast.
                    if (response.body() == null) {
                        // Routing a body-less response into onFailure reuses its toast and its
                        // loader cleanup, and the return skips the success path.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    String rsp_success = response.body().getSuccess();
                    String rsp_msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: admin activation success:: " + rsp_success );
                    Log.e(TAG, "onResponse: admin activation msg:: " + rsp_msg );



                    // The server reports success as the string "1"; the comparison ignores case.
                    if(rsp_success.equalsIgnoreCase("1")){

                        if(param_actv.equalsIgnoreCase("1")){

                            imgbtn_activate.setVisibility(View.GONE);
                            imgbtn_deactivate.setVisibility(View.VISIBLE);
                            Toast.makeText(_context, "School Activated Successfully", Toast.LENGTH_SHORT).show();
                            checkIfChangesMade();

                        }else{
                            imgbtn_activate.setVisibility(View.VISIBLE);
                            imgbtn_deactivate.setVisibility(View.GONE);
                            Toast.makeText(_context, "School De-Activated Successfully", Toast.LENGTH_SHORT).show();
                            checkIfChangesMade();

                        }

                    }else{

                        if(param_actv.equalsIgnoreCase("1")){
                            Toast.makeText(_context, "Unable to Activate School", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(_context, "Unable to De-Activate School", Toast.LENGTH_SHORT).show();
                        }

                    }


                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFailure(Call<Schools> call, Throwable t) {

                    Log.e(TAG, "onFailure: admin activation:: " + t.toString() );
                    // The failure message follows the requested state, not the current one, so a
                    // failed deactivate says De-Activate.
                    if(param_actv.equalsIgnoreCase("1")){
                        Toast.makeText(_context, "Failed to Activate School", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(_context, "Failed to De-Activate School", Toast.LENGTH_SHORT).show();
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
     * Generates a new password, encrypts it with CryptionHandler, and sends it to upd_pass with
     * _id and the fixed value "2". On success, the plain newPass, captured as final for the
     * callback, is shown in a dialog for the admin to pass on, and the confirmation dialog is
     * closed. Here the loader is hidden with GONE, while the other requests use INVISIBLE.
     */
    private void resetPassword(AlertDialog alertDialog){

        if(new ConnectivityCheck(this._context).isConnected()){

            imgvw_loader.setVisibility(View.VISIBLE);
            imgvw_loader.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.rotate));

            CryptionHandler crypt = new CryptionHandler(_context);
            // The new password is encrypted on the device before sending, so the server
            // receives the CryptionHandler output, not the plain text.
            final String newPass = CryptionHandler.newPassword();
            String pass = crypt.encrypt(newPass);

            Call<AuthAccess> call = RetrofitApiClient.getClient().create(RetrofitApiInterface.class)
                    .upd_pass(_id,"2", pass);

            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {

                    // A null body gives "0" and "", so it falls into the "unable to update
                    // password" branch instead of throwing.
                    String rsp_success = response.body() != null ? response.body().getSuccess() : "0";
                    String rsp_msg = response.body() != null ? response.body().getMessage() : "";

                    if (rsp_success.equals("1")) {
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
                    Log.e(TAG,"onFailure: updpass:: " + t.toString());


                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.GONE);

                }
            });


        }else{
            new ConnectivityCheck(this._context).notifyconnection();
        }

    }

    /**
     * Saves the edits with upd_school while a ProgressDialog is shown. The request reads the new*
     * fields rather than the parameters, which carry the same values when called from the save
     * dialog. On success it closes the save dialog, returns result code 1002 and finishes. On
     * failure the save dialog stays open, so the admin can press save again.
     */
    private void updateProfileData(AlertDialog alertDiaLog, String _newSchoolName, String _newContact1,
                                   String _newContact2,  String _newAddress, String _newLatitude, String _newLongitude){

        if(new ConnectivityCheck(_context).isConnected()){

            final ProgressDialog dialProg = new ProgressDialog(this._context);
            dialProg.setMessage("updating profile. please wait.");
            dialProg.show();

            RetrofitApiInterface request = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Schools> call = request.upd_school(_schoolId,newSchoolName, newAddr, newContact1, newContact2, newLatitude, newLongitude);
            call.enqueue(new Callback<Schools>() {
                @Override
                public void onResponse(Call<Schools> call, Response<Schools> response) {

                    // Same handling as in updateSchoolActivation: a response without a body is
                    // treated as a failure, which also dismisses the progress dialog.
                    if (response.body() == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    String rsp_success = response.body().getSuccess();
                    String rsp_msg = response.body().getMessage();

                    Log.e(TAG,"onResponse: update profile success:: " + rsp_success );
                    Log.e(TAG,"onResponse: update profile msg:: " + rsp_msg );

                    if(rsp_success.equalsIgnoreCase("1")){
                        Toast.makeText(_context, "school updated successfully", Toast.LENGTH_SHORT).show();
                        alertDiaLog.dismiss();

                        setResult(1002); // tells the caller that the school was updated
                        finish();

                    }else {
                        Toast.makeText(_context, "error in updating school", Toast.LENGTH_SHORT).show();
                    }

                    dialProg.dismiss();

                }

                @Override
                public void onFailure(Call<Schools> call, Throwable t) {

                    Log.e(TAG,"onFailure: upd school:: " + t.toString());
                    Toast.makeText(_context, "failed to update school", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();

                }
            });


        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }

    }

    /**
     * Dialog with camera, gallery and remove buttons. The gallery button goes through
     * checkStoragePermission, whose result returns to setSelectedImage through onActivityResult.
     */
    private void showUpdatePicDialog() {

        AlertDialog.Builder dial = new AlertDialog.Builder(_context);
        View view = View.inflate(_context, R.layout.dial_chngpic, null);

        Button btn_cam = view.findViewById(R.id.btn_cam);
        Button btn_gall = view.findViewById(R.id.btn_gall);
        Button btn_remove = view.findViewById(R.id.btn_remove);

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

        dial.setView(view);
        dial.create().show();


    }

    private void removePicture(){
        Toast.makeText(_context, "removing picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * A fresh handler is stored in permHandler so the result callbacks can read its codes. When
     * requestStoragePermission returns true, the picker opens at once; otherwise
     * onRequestPermissionsResult opens it after a grant.
     */
    private void checkStoragePermission(){

        permHandler = new PermissionHandler(_context);
        boolean hasStoragePermission = permHandler.requestStoragePermission();

        if(hasStoragePermission){
            showDeviceStorage();
        }

    }

    /**
     * The storage permission code doubles as the request code for this picker, which is how
     * onActivityResult routes the chosen image to setSelectedImage.
     */
    private void showDeviceStorage(){
        Intent intent = new Intent();
        //only image files can be selected
        intent.setType("image/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), permHandler.getStoragePermissionCode());

    }

    /**
     * Loads the picked image as a Bitmap and shows it as a circular preview in a confirm dialog.
     * The path lookups are only logged. Any exception is logged, for example a null path from
     * RealPathUtil making replace throw, and then no dialog appears.
     */
    private void setSelectedImage(Intent data){

        Toast.makeText(_context, "updating selected image", Toast.LENGTH_SHORT).show();

        try {

            Uri uri = data.getData();

            if (uri != null) {

                String actualPath = RealPathUtil.getPath(_context, uri);
                Log.e(TAG, "Image Path : " + actualPath);

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // Built by removing "/storage" from the real path and prefixing the external
                // storage directory. Example: "/storage/emulated/0/a.jpg" becomes the directory
                // followed by "/emulated/0/a.jpg".
                String full_path = Environment.getExternalStorageDirectory() + actualPath.replace("/storage","");

                Log.e(TAG, "Complete path: " + full_path);


                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                View view = View.inflate(_context, R.layout.dial_cnfrmpic, null);

                ImageView imgview = view.findViewById(R.id.imgvw_pic);
                ImageView imgview_loader = view.findViewById(R.id.imgvw_loader);
                Button btn_cancel = view.findViewById(R.id.btn_cancel);
                Button btn_upload = view.findViewById(R.id.btn_confirm);

                imgview.setImageBitmap(new BitmapModifyHelper().getCircleBitmap(bitmap));


                builder.setView(view);

                final AlertDialog alertDialog = builder.create();

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                btn_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Same pattern as checkStoragePermission: open the contact picker at once when permission is
     * already held, otherwise continue in onRequestPermissionsResult.
     */
    private void checkContactPermission(){

        permHandler = new PermissionHandler(_context);
        boolean hasContactPermission = permHandler.requestContactPermission();

        if(hasContactPermission){
            showContactsList();
        }

    }

    /**
     * The contacts permission code is reused as the request code for this pick, and
     * onActivityResult sends it to setSelectedContact on RESULT_OK.
     */
    private void showContactsList(){

        //Start the phone contact list
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                permHandler.getContactsPermissionCode());

    }

    /**
     * Reads the picked contact's id and HAS_PHONE_NUMBER flag, then queries the phone table for
     * rows with that CONTACT_ID and takes the first row's "data1" column, the column that holds
     * the phone number. Contacts without a phone change nothing. The slot comes from
     * bool_isContact1.
     */
    private void setSelectedContact(Intent data){

        //query the picked contact
        Cursor cursor = managedQuery(data.getData(), null, null, null, null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {

                //query the phone numbers belonging to the picked contact
                Cursor phones =  getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                //move the cursor to first matching data / row
                phones.moveToFirst();

                if(bool_isContact1){

                    // newContact1 is assigned before the edit text is filled. The TextWatcher
                    // compares the text with it during setText, so the two match and the contact
                    // name just set is kept rather than cleared.
                    newContact1 = phones.getString(phones.getColumnIndex("data1")); //get the phone from the column at index stated
                    String contactName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));

                    Log.e(TAG,"onActivityResult: name::" + contactName);
                    txtvw_contactName1.setText("" + contactName);
                    edtxt_contact1.setText(newContact1);

                }else{

                    // Same order as slot one: the pending value is set first so that filling
                    // edtxt_contact2 does not clear the name label.
                    newContact2 = phones.getString(phones.getColumnIndex("data1"));

                    String contactName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG,"onActivityResult: name::" + contactName);
                    txtvw_contactName2.setText(contactName);
                    edtxt_contact2.setText(newContact2);


                }

            }
        }

    }

    /**
     * After location permission, the GPS status decides between opening the map dialog and showing
     * the GPS settings prompt. The GPS request code returns to onActivityResult, which runs this
     * same check again.
     */
    private void checkLocPermission(){

        permHandler = new PermissionHandler(_context);
        boolean hasPermissionLoc = permHandler.requestLocationPermission();

        if(hasPermissionLoc){

            GPSHandler gpsHandler = new GPSHandler(_context);

            if(gpsHandler.checkGPSStatus()){
                showMapDialog();
            }else{
                gpsHandler.showGPSSettingDialog();
            }

        }

    }

    /**
     * Builds the map dialog from a freshly inflated layout and points mapView_dial and
     * txtvw_addr_dial at its views, so onMapReady and the camera listener update this dialog. The
     * MapView lives in a dialog, so onCreate and onResume are forwarded here by hand, before
     * getMapAsync. Cancel restores the coordinates saved when the dialog opened. Set copies the
     * label into newAddr and the screen.
     */
    public void showMapDialog() {

        if(new ConnectivityCheck(_context).isConnected()){

            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            View view = View.inflate(_context, R.layout.dial_map_route_point, null);

            mapView_dial = view.findViewById(R.id.mapView);
            txtvw_addr_dial = view.findViewById(R.id.txtvw_addr_slctd);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_set = view.findViewById(R.id.btn_set);
            LinearLayout lnlt_search = view.findViewById(R.id.lnlt_searchMap);

            MapsInitializer.initialize(_context);
            mapView_dial.onCreate(_savedInstanceState);
            mapView_dial.onResume();
            // The coordinates are snapshotted before getMapAsync, because onMapReady, camera moves
            // and search results all overwrite them while the dialog is open.
            final String prevLatitude = newLatitude;
            final String prevLongitude = newLongitude;
            mapView_dial.getMapAsync(this);


            // Places is initialised once per process with the maps key resource; later dialogs
            // skip it.
            if (!Places.isInitialized()) {
                Places.initialize(_context, getResources().getString(R.string.google_maps_key));
            }

            lnlt_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The requested fields include ADDRESS and LAT_LNG, which setSearchResult
                    // reads. Suggestions are limited to the country code passed to setCountry, and
                    // the fullscreen result returns through AUTOCOMPLETE_REQUEST_CODE.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                            .setCountry("PK")
                            .build(_context);

                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the coordinates need restoring. newAddr and the screen label change
                    // only when Set is pressed.
                    newLatitude = prevLatitude;
                    newLongitude = prevLongitude;
                    alertDial.dismiss();
                }
            });

            // Only the address text is copied out here. newLatitude/newLongitude were already
            // changed by onCameraIdle or setSearchResult while the dialog was open; Cancel
            // restores them.
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    newAddr = txtvw_addr_dial.getText().toString();
                    txtvw_addr.setText(newAddr);
                    alertDial.dismiss();

                }
            });

            builder.setView(view);
            // The field is assigned after the button listeners are built; they read alertDial when
            // clicked, by which time it holds this dialog.
            alertDial = builder.create();
            alertDial.show();

        }else{
            new ConnectivityCheck(_context).notifyconnection();
        }



    }

    /**
     * Applies a Places result: puts its address in the dialog label, stores its coordinates, moves
     * the marker and animates the camera to zoom 14. When the animation ends, onCameraIdle
     * reverse-geocodes the new centre and may replace the label and coordinates with the
     * geocoder's values.
     */
    public void setSearchResult(Intent data){

        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.e(TAG, "Place: " + place.getName() + "\nId: " + place.getId() + "\nAddress: " + place.getAddress() + "\nLatitude: " + place.getLatLng().latitude + "\nLongitude: " + place.getLatLng().longitude);

        try {
            LatLng latLng = place.getLatLng();
            String address = place.getAddress();

            txtvw_addr_dial.setText(address);
            newLatitude = String.valueOf(latLng.latitude);
            newLongitude = String.valueOf(latLng.longitude);
            // marker is null when onMapReady has not placed one, for example with no last
            // location; the address and coordinates are already kept, and the catch then shows the
            // "unable to set result" toast.
            marker.setPosition(latLng);


            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(14)
                    .build();

            // mMap is also needed here, so the search result only fully applies once onMapReady
            // has run.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        } catch (Exception ex) {
            Log.e(TAG, "Set search rslt error:: " + ex.toString());
            Toast.makeText(_context, "unable to set result", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Enables the my-location layer, reached only through the permission checks in
     * checkLocPermission and onRequestPermissionsResult. It centres on the saved coordinates, or
     * on the last known device location when both are "0". In both cases it then installs the
     * camera idle listener that drives address picking.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setMyLocationEnabled(true);

        try {

            // Example: a school with no saved location has "0","0", so the map centres on the
            // device, with an "It's Me!" marker, and those coordinates become the pending ones.
            if(newLatitude.equalsIgnoreCase("0") && newLongitude.equalsIgnoreCase("0")){

                try{

                    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(_context);
                    fusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(AdminSchoolDetailsActivity.this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {

                                    // getLastLocation can deliver null, for instance with no
                                    // cached fix. No marker is added and the coordinates stay "0",
                                    // so later marker uses must handle null.
                                    if(location != null){

                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng)
                                                .zoom(14)
                                                .build();

                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                        newLatitude = String.valueOf(location.getLatitude());
                                        newLongitude = String.valueOf(location.getLongitude());

                                    }

                                }
                            });

                }catch (Exception ex){
                    Log.e(TAG, "onMapReady: gps location error:; " + ex.toString() );
                }

            }else{

                try{

                    // Parses the saved strings. Example: "12.5" and "45.25" give LatLng(12.5,
                    // 45.25). A value that does not parse is caught just below and logged, leaving
                    // no marker.
                    LatLng latLng = new LatLng(Double.valueOf(newLatitude), Double.valueOf(newLongitude));

                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("address: " + newAddr));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(14)
                            .build();

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    txtvw_addr_dial.setText(newAddr);

                }catch (Exception ex){
                    Log.e(TAG, "onMapReady: gps location error:; " + ex.toString() );
                }



            }

        } catch (Exception ex) {

            // Reached when the coordinate check itself throws, for example on a null newLatitude.
            // It falls back to the same last-known-location path as the "0","0" case.
            try{

                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(_context);
                fusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(AdminSchoolDetailsActivity.this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                if(location != null){

                                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                                    marker = mMap.addMarker(new MarkerOptions().position(latLng).title("It's Me!"));

                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(latLng)
                                            .zoom(14)
                                            .build();

                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    newLatitude = String.valueOf(location.getLatitude());
                                    newLongitude = String.valueOf(location.getLongitude());

                                }

                            }
                        });

            }catch (Exception ex1){
                Log.e(TAG, "onMapReady: gps location error:; " + ex1.toString() );
            }


        }

        // Runs after every pan, zoom or animation ends. It reverse-geocodes the camera centre to
        // the first address line, moves the marker there and stores the centre as the pending
        // coordinates. If the geocoder returns no result, get(0) throws, and the label and
        // coordinates keep their previous values.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                LatLng centerLatLng = mMap.getCameraPosition().target;

                try {

                    Geocoder geo = new Geocoder(_context);
                    List<Address> addressList = geo.getFromLocation(centerLatLng.latitude, centerLatLng.longitude, 1);

                    Log.e(TAG, "onCameraIdle: address list::" + addressList.toString());

                    String address = addressList.get(0).getAddressLine(0);

                    txtvw_addr_dial.setText(address);
                    // The marker can be null when neither a saved nor a last known location was
                    // available. The coordinates and label are still updated.
                    if (marker != null) marker.setPosition(centerLatLng);

                    newLatitude = String.valueOf(centerLatLng.latitude);
                    newLongitude = String.valueOf(centerLatLng.longitude);


                } catch (Exception ex) {
                    Log.e(TAG, "onCameraIdle: address fetch error::" + ex.toString());
                }

            }
        });

    }


    /**
     * The lifecycle overrides forward to the dialog's MapView when one exists. Any exception, such
     * as a null view, is swallowed so that the activity's own lifecycle always completes.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            mapView_dial.onPause();
        }catch (Exception ex){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            mapView_dial.onDestroy();
        }catch (Exception ex){}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            mapView_dial.onSaveInstanceState(outState);
        }catch (Exception ex){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{
            mapView_dial.onLowMemory();
        }catch (Exception ex){}
    }

    /**
     * Also runs on the first resume, before any map dialog has forwarded onCreate. Errors are
     * logged rather than swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            mapView_dial.onResume();
        }catch (Exception ex){
            Log.e(TAG, "onResume: error:: " + ex.toString() );
        }
    }


    /**
     * Routes a permission answer by comparing the request code with permHandler's codes, so
     * permHandler must have been set by the check method that asked. A grant continues that chain:
     * GPS check and map, contact picker, or image picker. A denial, including an empty result
     * array, shows the handler's denied dialog for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e(TAG, "onRequestPermissionsResult: req code:: " + requestCode );

        if(requestCode == permHandler.getLocationPermissionCode()){
            Log.e(TAG, "onRequestPermissionsResult: grantrslt length:: " + grantResults.length );
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: grantrslt [0]:: " + grantResults[0] );
            }

            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                GPSHandler gpsHandler = new GPSHandler(_context);
                if(gpsHandler.checkGPSStatus()){
                    showMapDialog();
                }else{
                    gpsHandler.showGPSSettingDialog();
                }

            }else {
                permHandler.showPermissionDeniedDialog(permHandler.getLocationPermissionCode());
            }

        }else if(requestCode == permHandler.getContactsPermissionCode()){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showContactsList();
            }else{
                permHandler.showPermissionDeniedDialog(permHandler.getContactsPermissionCode());
            }
        }else if(requestCode == permHandler.getStoragePermissionCode()){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showDeviceStorage();
            }else{
                permHandler.showPermissionDeniedDialog(permHandler.getStoragePermissionCode());
            }

        }



    }

    /**
     * The null guard ensures a handler exists before its codes are compared below. Results are
     * tested in this order: GPS, autocomplete, contacts, storage. The contacts and storage
     * branches act only on RESULT_OK, and super is called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (permHandler == null) permHandler = new PermissionHandler(_context);

        // A new GPSHandler is created just to read its request code; returning from the GPS
        // settings re-checks the status and opens the map or prompts again.
        if(requestCode == new GPSHandler(_context).getGPSCode()){

            GPSHandler gpsHandler = new GPSHandler(_context);
            if(gpsHandler.checkGPSStatus()){
                showMapDialog();
            }else{
                gpsHandler.showGPSSettingDialog();
            }

        }else if(requestCode == AUTOCOMPLETE_REQUEST_CODE){

            Log.e(TAG, "onActivityResult: place api req" );

            // Only success and error are handled. A cancelled search leaves the dialog, label and
            // coordinates unchanged.
            if (resultCode == RESULT_OK) {

                setSearchResult(data);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e(TAG, status.getStatusMessage());
                Toast.makeText(_context, status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        else if(requestCode == permHandler.getContactsPermissionCode()){
            if(resultCode == RESULT_OK){
                setSelectedContact(data);
            }
        }
        else if(requestCode == permHandler.getStoragePermissionCode()){

            if(resultCode == RESULT_OK){
                setSelectedImage(data);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the default back behaviour, so the screen closes only through
     * checkDataSaveRequired's finish or the save dialog's buttons.
     */
    @Override
    public void onBackPressed() {
        checkDataSaveRequired();
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics, rounded to
     * the nearest int. Example: 8dp at density 2.0 gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Item decoration that spaces a grid evenly by giving each column a share of the gap on its
     * left and right. With includeEdge it also pads the outer edges and the top of the first row.
     * Without it, spacing appears only between items.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * spacing is in pixels and spanCount must match the grid's column count, because the
         * column is worked out from the adapter position modulo spanCount.
         */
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
                // Integer arithmetic keeps each gap equal to spacing. Example: spanCount 3 and
                // spacing 30 give left/right of 30/10, 20/20 and 10/30, so each inner gap is
                // 10+20=30. With spacing 10, integer division gives 10/3, 7/6 and 4/10, and the
                // gaps are still 3+7 and 6+4.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row, positions below spanCount, gets top padding; every row gets
                // bottom padding, so rows are separated by spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns get 0 on their outer side. Example: spanCount 3
                // and spacing 30 give left/right of 0/20, 10/10 and 20/0, and inner gaps of 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Top spacing on every row except the first, so there is no space above the grid
                // and one spacing between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
