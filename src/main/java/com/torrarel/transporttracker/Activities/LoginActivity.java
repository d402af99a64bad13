/*
 * Runs the sign-in screen. It reads a login id and password, hides the keyboard and checks
 * connectivity. It then posts the id with the encrypted password through Retrofit and waits for an
 * AuthAccess reply. On success it writes the account fields, plus the role-specific profile and
 * location fields, into a private SharedPreferences session file. It then opens the dashboard
 * activity that matches the numeric label id and finishes itself. The loader image and the sign-in
 * button's enabled state are shared between checkLogin and its callbacks: they are set busy before
 * the request and reset in each callback path.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.SAdmins;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.CryptionHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single login screen activity; all view fields below are bound in onCreate and used from click
 * listeners and Retrofit callbacks.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for toasts, system services, preferences,
     * connectivity checks and intents.
     */
    Context _context = LoginActivity.this;

    /**
     * Log tag taken from the runtime class name, so it reads "LoginActivity" here.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Holds the raw login id text; hyphens are removed only when the value is read on sign-in.
     */
    EditText edtxt_loginId;
    EditText edtxt_pass;
    TextView txtvw_forgpass;
    /**
     * Disabled while a request is in flight and re-enabled by every callback path, so repeated
     * taps cannot queue duplicate requests.
     */
    Button btn_signin;
    /**
     * Spinner image driven only by showLoader.
     */
    ImageView imgvw_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or every lookup below returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views are bound before the listeners are attached, because each listener reads these
        // fields when it fires.
        edtxt_loginId = (EditText) findViewById(R.id.input_loginid);
        edtxt_pass = (EditText) findViewById(R.id.input_pass);
        txtvw_forgpass = (TextView) findViewById(R.id.txtvw_forgotpass);
        btn_signin = (Button) findViewById(R.id.btn_login);
        imgvw_loader = (ImageView) findViewById(R.id.imgvw_loader);

        //button signin onclick listener
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strips every hyphen from the login id before checking it; the password is passed
                // exactly as typed. The regex "\\-" matches a literal hyphen, so "12-34-5" is sent
                // as "12345".
                checkLogin(edtxt_loginId.getText().toString().replaceAll("\\-", ""), edtxt_pass.getText().toString());


            }
        });

        // forgot password textview onclick listener
        txtvw_forgpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPassProtocol();
            }
        });

        // Lets the keyboard's action key on the password field start sign-in without tapping the
        // button.
        edtxt_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the GO action is forwarded. It goes through performClick, so the keyboard
                // path and a tap run the same listener.
                if (i == EditorInfo.IME_ACTION_GO) {
                    btn_signin.performClick();
                }
                // Returns true for every action id, not only GO, so the editor's default handling
                // is skipped for all of them.
                return true;
            }
        });

    }

    /**
     * Shows a toast only; no request or navigation happens from the forgot-password link.
     */
    private void forgotPassProtocol() {
        Toast.makeText(_context, "running forgot pass protocol", Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the input, then starts the asynchronous login request; all results are handled in
     * the callback, and this method returns right after enqueueing.
     */
    private void checkLogin(String loginId, String pass) {

        InputMethodManager cntxt_inputManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the decor view's window token, so it works whichever field
        // has focus; HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open.
        cntxt_inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

         // Connectivity is checked first; when offline, no field check or request happens and the
         // user is only notified.
         if (new ConnectivityCheck(_context).isConnected()) {
            // Both values must be non-empty; the id is checked after hyphen removal, so "---"
            // counts as empty, while spaces still count as content.
            if (!loginId.equals("") && !pass.equals("")) {

                // The busy state is set before enqueueing so it is already visible when the
                // callback resets it.
                showLoader(true);
                //disable login btn to avoid multiple taps
                btn_signin.setEnabled(false);

                Log.e(TAG, "checkLogin: posting list:: login id=> " + loginId);

                // Builds the API service from the shared client and encrypts the password with
                // CryptionHandler before sending. The call then runs asynchronously. Retrofit on
                // Android delivers onResponse and onFailure on the main thread, which is why they
                // can touch views directly.
                RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_loginchk(loginId, new CryptionHandler(_context).encrypt(pass)).enqueue(new Callback<AuthAccess>() {
                    @Override
                    public void onResponse(Call<AuthAccess> call, Response<AuthAccess> response) {

                        // A reply without a parsed body, such as an error status, is reported as a
                        // failed login; the loader and button are reset here because the early
                        // return skips the common reset at the end.
                        if (response.body() == null) {
                            Toast.makeText(_context, "error in login", Toast.LENGTH_SHORT).show();
                            showLoader(false);
                            //enabling login btn for new request
                            btn_signin.setEnabled(true);
                            return;
                        }
                        // The success flag and message are plain strings on the same AuthAccess
                        // type that also wraps the record list.
                        String req_success = response.body().getSuccess();
                        String req_msg = response.body().getMessage();

                        Log.e(TAG, "onResponse: login check success:: " + req_success);
                        Log.e(TAG, "onResponse: login check msg:: " + req_msg);

                        // Only the exact string "1" counts as success; any other value shows the
                        // same error toast as a null body.
                        if (req_success.equals("1")) {

                            // Only the first record of the returned list is used, even if the
                            // server sends more than one.
                            AuthAccess authAccess = response.body().getAuthAccess().get(0);
                            String auth_accessId = authAccess.getAccessId();
                            String auth_lblId = authAccess.getLabelId();
                            String auth_userId = authAccess.getUserId();
                            String auth_loginId = authAccess.getLoginId();
                            String auth_pass = authAccess.getPass();
                            String auth_createDate = authAccess.getDateCreate();
                            String auth_updateDate = authAccess.getDateUpdate();
                            String auth_isActive = authAccess.getIsActive();
                            String auth_isLoggedin = authAccess.getIsLoggedin();
                            String auth_tokenId = authAccess.getTokenId();

                            // The session file name and every key below come from string
                            // resources, so other screens must read with the same resource ids to
                            // find these values.
                            SharedPreferences sharedPreferences = _context.getSharedPreferences(_context.getResources().getString(R.string.spref_sess), MODE_PRIVATE);
                            SharedPreferences.Editor spref_editor = sharedPreferences.edit();

                            // These ten account-level values are written for every label id,
                            // including ids that match no role branch.
                            spref_editor.putString(getResources().getString(R.string.TAG_ACCESS_ID), auth_accessId);
                            spref_editor.putString(getResources().getString(R.string.TAG_LABEL_ID), auth_lblId);
                            spref_editor.putString(getResources().getString(R.string.TAG_USER_ID), auth_userId);
                            spref_editor.putString(getResources().getString(R.string.TAG_LOGIN_ID), auth_loginId);
                            spref_editor.putString(getResources().getString(R.string.TAG_PASS), auth_pass);
                            spref_editor.putString(getResources().getString(R.string.TAG_DATE_CRT), auth_createDate);
                            spref_editor.putString(getResources().getString(R.string.TAG_DATE_UPD), auth_updateDate);
                            spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), auth_isActive);
                            spref_editor.putString(getResources().getString(R.string.TAG_IS_LOGGEDIN), auth_isLoggedin);
                            spref_editor.putString(getResources().getString(R.string.TAG_TOKEN_ID), auth_tokenId);

                            // Names start empty so the name extra is always set. For a label with
                            // no branch it becomes a single space, " ".
                            String tmp_f_name = "";
                            String tmp_l_name = "";

                            // The label id is parsed as an integer for this chain but compared as
                            // a raw string in the switch below. The two agree on plain values such
                            // as "3"; text like "03" matches branch 3 here but falls to the
                            // default in the switch.
                            if (Integer.valueOf(auth_lblId) == 1) {
                                // Label 1 reads the nested SAdmins object; its fields are copied
                                // one by one into the same editor.
                                SAdmins sAdmins_data = authAccess.getSAdmins();
                                String tmp_gender = sAdmins_data.getGender();
                                String tmp_nic = sAdmins_data.getNICNumber();
                                String tmp_email = sAdmins_data.getEmail();
                                String tmp_contact_1 = sAdmins_data.getContact1();
                                String tmp_contact_2 = sAdmins_data.getContact2();
                                String tmp_address = sAdmins_data.getAddress();
                                String tmp_pic = sAdmins_data.getPic();
                                String tmp_isActive = sAdmins_data.getIsActive();

                                tmp_f_name = sAdmins_data.getFirstName();
                                tmp_l_name = sAdmins_data.getLastName();

                                spref_editor.putString(getResources().getString(R.string.TAG_FIRST_NAME), tmp_f_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_LAST_NAME), tmp_l_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_GENDER), tmp_gender);
                                spref_editor.putString(getResources().getString(R.string.TAG_NIC_NUMBER), tmp_nic);
                                spref_editor.putString(getResources().getString(R.string.TAG_EMAIL), tmp_email);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_1), tmp_contact_1);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_2), tmp_contact_2);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADDRESS), tmp_address);
                                spref_editor.putString(getResources().getString(R.string.TAG_PIC), tmp_pic);
                                // Uses the same key as the account-level isActive written earlier,
                                // so the role record's value replaces it; the same overwrite
                                // happens in every role branch.
                                spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), tmp_isActive);

                                // Each role object carries its own LocUser, and latitude and
                                // longitude are stored as the strings received.
                                LocUser locUsers = sAdmins_data.getLocUsers();
                                String tmp_lat = locUsers.getLatitude();
                                String tmp_lng = locUsers.getLongitude();

                                spref_editor.putString(getResources().getString(R.string.TAG_LATITUDE), tmp_lat);
                                spref_editor.putString(getResources().getString(R.string.TAG_LONGITUDE), tmp_lng);

                            } else if (Integer.valueOf(auth_lblId) == 2) {
                                // Label 2 stores the same profile fields plus the id of the super
                                // admin this admin belongs to.
                                Admins admins_data = authAccess.getAdmins();
                                String tmp_gender = admins_data.getGender();
                                String tmp_nic = admins_data.getNICNumber();
                                String tmp_email = admins_data.getEmail();
                                String tmp_contact_1 = admins_data.getContact1();
                                String tmp_contact_2 = admins_data.getContact2();
                                String tmp_address = admins_data.getAddress();
                                String tmp_pic = admins_data.getPic();
                                String tmp_isActive = admins_data.getIsActive();
                                String tmp_sadmin_id = admins_data.getSAdminId();

                                tmp_f_name = admins_data.getFirstName();
                                tmp_l_name = admins_data.getLastName();


                                spref_editor.putString(getResources().getString(R.string.TAG_FIRST_NAME), tmp_f_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_LAST_NAME), tmp_l_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_GENDER), tmp_gender);
                                spref_editor.putString(getResources().getString(R.string.TAG_NIC_NUMBER), tmp_nic);
                                spref_editor.putString(getResources().getString(R.string.TAG_EMAIL), tmp_email);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_1), tmp_contact_1);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_2), tmp_contact_2);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADDRESS), tmp_address);
                                spref_editor.putString(getResources().getString(R.string.TAG_PIC), tmp_pic);
                                spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), tmp_isActive);
                                // Only the admin branch writes this key; other roles leave it
                                // untouched in the file.
                                spref_editor.putString(getResources().getString(R.string.TAG_S_ADMIN_ID), tmp_sadmin_id);

                                LocUser locUsers = admins_data.getLocUsers();
                                String tmp_lat = locUsers.getLatitude();
                                String tmp_lng = locUsers.getLongitude();

                                spref_editor.putString(getResources().getString(R.string.TAG_LATITUDE), tmp_lat);
                                spref_editor.putString(getResources().getString(R.string.TAG_LONGITUDE), tmp_lng);

                            } else if (Integer.valueOf(auth_lblId) == 3) {
                                // Label 3 adds the admin and school ids to the common profile
                                // fields.
                                Supervisors supervisors_data = authAccess.getSupervisors();
                                String tmp_gender = supervisors_data.getGender();
                                String tmp_nic = supervisors_data.getNICNumber();
                                String tmp_email = supervisors_data.getEmail();
                                String tmp_contact_1 = supervisors_data.getContact1();
                                String tmp_contact_2 = supervisors_data.getContact2();
                                String tmp_address = supervisors_data.getAddress();
                                String tmp_pic = supervisors_data.getPic();
                                String tmp_isActive = supervisors_data.getIsActive();
                                String tmp_adminId = supervisors_data.getAdminId();
                                String tmp_schoolId = supervisors_data.getSchoolId();

                                tmp_f_name = supervisors_data.getFirstName();
                                tmp_l_name = supervisors_data.getLastName();


                                spref_editor.putString(getResources().getString(R.string.TAG_FIRST_NAME), tmp_f_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_LAST_NAME), tmp_l_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_GENDER), tmp_gender);
                                spref_editor.putString(getResources().getString(R.string.TAG_NIC_NUMBER), tmp_nic);
                                spref_editor.putString(getResources().getString(R.string.TAG_EMAIL), tmp_email);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_1), tmp_contact_1);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_2), tmp_contact_2);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADDRESS), tmp_address);
                                spref_editor.putString(getResources().getString(R.string.TAG_PIC), tmp_pic);
                                spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), tmp_isActive);
                                // Admin and school id keys are shared with the driver and parent
                                // branches.
                                spref_editor.putString(getResources().getString(R.string.TAG_ADMIN_ID), tmp_adminId);
                                spref_editor.putString(getResources().getString(R.string.TAG_SCHOOL_ID), tmp_schoolId);

                                LocUser locUsers = supervisors_data.getLocUsers();
                                String tmp_lat = locUsers.getLatitude();
                                String tmp_lng = locUsers.getLongitude();

                                spref_editor.putString(getResources().getString(R.string.TAG_LATITUDE), tmp_lat);
                                spref_editor.putString(getResources().getString(R.string.TAG_LONGITUDE), tmp_lng);

                            } else if (Integer.valueOf(auth_lblId) == 4) {
                                // Label 4 stores the most fields: admin, school and vehicle ids on
                                // top of the common profile.
                                Drivers drivers_data = authAccess.getDrivers();
                                String tmp_gender = drivers_data.getGender();
                                String tmp_nic = drivers_data.getNICNumber();
                                String tmp_email = drivers_data.getEmail();
                                String tmp_contact_1 = drivers_data.getContact1();
                                String tmp_contact_2 = drivers_data.getContact2();
                                String tmp_address = drivers_data.getAddress();
                                String tmp_pic = drivers_data.getPic();
                                String tmp_isActive = drivers_data.getIsActive();
                                String tmp_adminId = drivers_data.getAdminId();
                                String tmp_schoolId = drivers_data.getSchoolId();
                                String tmp_vehicleId = drivers_data.getVehicleId();

                                tmp_f_name = drivers_data.getFirstName();
                                tmp_l_name = drivers_data.getLastName();


                                spref_editor.putString(getResources().getString(R.string.TAG_FIRST_NAME), tmp_f_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_LAST_NAME), tmp_l_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_GENDER), tmp_gender);
                                spref_editor.putString(getResources().getString(R.string.TAG_NIC_NUMBER), tmp_nic);
                                spref_editor.putString(getResources().getString(R.string.TAG_EMAIL), tmp_email);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_1), tmp_contact_1);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_2), tmp_contact_2);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADDRESS), tmp_address);
                                spref_editor.putString(getResources().getString(R.string.TAG_PIC), tmp_pic);
                                spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), tmp_isActive);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADMIN_ID), tmp_adminId);
                                spref_editor.putString(getResources().getString(R.string.TAG_SCHOOL_ID), tmp_schoolId);
                                // Only drivers write the vehicle id key.
                                spref_editor.putString(getResources().getString(R.string.TAG_VEHICLE_ID), tmp_vehicleId);

                                LocUser locUsers = drivers_data.getLocUsers();
                                String tmp_lat = locUsers.getLatitude();
                                String tmp_lng = locUsers.getLongitude();

                                spref_editor.putString(getResources().getString(R.string.TAG_LATITUDE), tmp_lat);
                                spref_editor.putString(getResources().getString(R.string.TAG_LONGITUDE), tmp_lng);

                            } else if (Integer.valueOf(auth_lblId) == 5) {
                                // Label 5 stores the same set as supervisors: common profile plus
                                // admin and school ids, with no vehicle.
                                Parents parents_data = authAccess.getParents();
                                String tmp_gender = parents_data.getGender();
                                String tmp_nic = parents_data.getNICNumber();
                                String tmp_email = parents_data.getEmail();
                                String tmp_contact_1 = parents_data.getContact1();
                                String tmp_contact_2 = parents_data.getContact2();
                                String tmp_address = parents_data.getAddress();
                                String tmp_pic = parents_data.getPic();
                                String tmp_isActive = parents_data.getIsActive();
                                String tmp_adminId = parents_data.getAdminId();
                                String tmp_schoolId = parents_data.getSchoolId();

                                tmp_f_name = parents_data.getFirstName();
                                tmp_l_name = parents_data.getLastName();


                                spref_editor.putString(getResources().getString(R.string.TAG_FIRST_NAME), tmp_f_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_LAST_NAME), tmp_l_name);
                                spref_editor.putString(getResources().getString(R.string.TAG_GENDER), tmp_gender);
                                spref_editor.putString(getResources().getString(R.string.TAG_NIC_NUMBER), tmp_nic);
                                spref_editor.putString(getResources().getString(R.string.TAG_EMAIL), tmp_email);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_1), tmp_contact_1);
                                spref_editor.putString(getResources().getString(R.string.TAG_CONTACT_2), tmp_contact_2);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADDRESS), tmp_address);
                                spref_editor.putString(getResources().getString(R.string.TAG_PIC), tmp_pic);
                                spref_editor.putString(getResources().getString(R.string.TAG_IS_ACTIVE), tmp_isActive);
                                spref_editor.putString(getResources().getString(R.string.TAG_ADMIN_ID), tmp_adminId);
                                spref_editor.putString(getResources().getString(R.string.TAG_SCHOOL_ID), tmp_schoolId);

                                LocUser locUsers = parents_data.getLocUsers();
                                String tmp_lat = locUsers.getLatitude();
                                String tmp_lng = locUsers.getLongitude();

                                spref_editor.putString(getResources().getString(R.string.TAG_LATITUDE), tmp_lat);
                                spref_editor.putString(getResources().getString(R.string.TAG_LONGITUDE), tmp_lng);

                            } else {
                                // For any other label only the account-level values are saved, and
                                // the names stay empty.
                                Log.e(TAG, "onResponse: either s admin or nothing");
                            }

                            // commit writes synchronously before the next activity starts, so the
                            // dashboard can read the session as soon as it opens.
                            spref_editor.commit();


                            // This ProfileActivity intent is kept only in the default case. Each
                            // matched case builds a new intent, which drops the "name" extra, so
                            // only the default path carries it.
                            Intent intent = new Intent(_context, ProfileActivity.class);
                            intent.putExtra("name", tmp_f_name + " " + tmp_l_name);
                            Log.e(TAG, "onResponse: label id:: " + auth_lblId);
                            // Each label from "1" to "5" maps to one dashboard class and a
                            // readable role label passed as the "role" extra.
                            switch (auth_lblId) {
                                case "1":
                                    intent = new Intent(_context, SAdminDashDrawerActivity.class);
                                    intent.putExtra("role", "Super Admin");
                                    break;
                                case "2":
                                    intent = new Intent(_context, AdminDashDrawerActivity.class);
                                    intent.putExtra("role", "Admin");
                                    break;
                                case "3":
                                    intent = new Intent(_context, SupervisorDashDrawerActivity.class);
                                    intent.putExtra("role", "Supervisor");
                                    break;
                                case "4":
                                    intent = new Intent(_context, DriverDashDrawerActivity.class);
                                    intent.putExtra("role", "Driver");
                                    break;
                                case "5":
                                    intent = new Intent(_context, ParentDashDrawerActivity.class);
                                    intent.putExtra("role", "Parent");
                                    break;
                                // An unmatched label still navigates, to ProfileActivity with the
                                // role "not found".
                                default:
                                    intent.putExtra("role", "not found");
                            }
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so back from
                            // the dashboard does not return here.
                            finish();
                        } else {
                            Toast.makeText(_context, "error in login", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both the success and the error branch; on success it resets
                        // views of an activity that has already been asked to finish.
                        showLoader(false);
                        //enabling login btn for new request
                        btn_signin.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<AuthAccess> call, Throwable t) {
                        // Network or parsing failures restore the UI and only log the throwable;
                        // the user sees no toast on this path.
                        showLoader(false);
                        //enabling login btn for new request
                        btn_signin.setEnabled(true);
                        Log.e(TAG, "onFailure: login check:: " + t.toString());
                    }
                });


            } else {
                // Shown when either field is empty after trimming hyphens from the id; no request
                // is made.
                Toast.makeText(_context, getResources().getString(R.string.err_incorrectval), Toast.LENGTH_SHORT).show();
            }
        } else {
             // A fresh ConnectivityCheck instance is created just to show the offline notice.
             new ConnectivityCheck(_context).notifyconnection();
         }
    }

    /**
     * true shows the spinner and starts the rotate animation, loaded anew on each call; false
     * hides it and stops the animation.
     */
    private void showLoader(Boolean status) {
        if (status) {
            imgvw_loader.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            imgvw_loader.startAnimation(anim);
        } else {
            // INVISIBLE rather than GONE keeps the spinner's layout space, so nearby views do not
            // shift when it toggles.
            imgvw_loader.setVisibility(View.INVISIBLE);
            imgvw_loader.clearAnimation();
        }
    }
}
