/*
 * Collects the first step of the school-creation wizard: a school name and up to two contact
 * numbers, each typed in or picked from the device's contacts. Tapping a contact row records which
 * slot to fill in bool_isContact1, checks contact permission and launches the contacts picker
 * through the host activity. The picked contact later arrives through setSelectedContact, which
 * reads that flag to choose the field. Next validates the inputs and, when they pass, hands them
 * to the host's saveFragOneData, while Reset clears them after the user confirms.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.AdminSchoolCreateWizActivity;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.PermissionHandler;

public class AdminSchoolWizOneFragment extends Fragment {
    String TAG = getClass().getSimpleName();
    Button btn_next, btn_reset;
    Activity act;
    LinearLayout lnlt_contact1, lnlt_contact2;
    /**
     * Set by a cast in onCreateView; checkDetail calls saveFragOneData on it, so this fragment
     * expects AdminSchoolCreateWizActivity as its host.
     */
    AdminSchoolCreateWizActivity parentActivity;
    TextView txtvw_contactName1, txtvw_contactName2;

    PermissionHandler permHandler;
    /**
     * The contact slot the next picked contact fills: true for the first, false for the second. It
     * must be set before the picker launches, because the result is applied only after the picker
     * returns.
     */
    Boolean bool_isContact1 = true;
    //Declarations
    EditText edtxt_name, edtxt_contact1, edtxt_contact2;

    public AdminSchoolWizOneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        act = getActivity();
        try {
            parentActivity = (AdminSchoolCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }

        View view = inflater.inflate(R.layout.fragment_admin_school_wiz_one, container, false);

        edtxt_name = (EditText) view.findViewById(R.id.edtxt_name);
        edtxt_contact1 = (EditText) view.findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = (EditText) view.findViewById(R.id.edtxt_contact2);
        txtvw_contactName1 = (TextView) view.findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = (TextView) view.findViewById(R.id.txtvw_contactName2);
        lnlt_contact1 = (LinearLayout) view.findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = (LinearLayout) view.findViewById(R.id.lnlt_contact2);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_reset = (Button) view.findViewById(R.id.btn_reset);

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
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetail(edtxt_name.getText().toString(), edtxt_contact1.getText().toString(), edtxt_contact2.getText().toString());
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });
        return view;
    }

    private void showResetDataDialog() {
        // The dialog appears only if at least one field has text; with all three empty, a toast is
        // shown instead.
        if (!edtxt_name.getText().toString().isEmpty() || !edtxt_contact1.getText().toString().isEmpty() || !edtxt_contact2.getText().toString().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(getResources().getString(R.string.str_reset));
            builder.setMessage(getResources().getString(R.string.dial_msg_reset));
            builder.setPositiveButton(getResources().getString(R.string.str_reset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resetData();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the three inputs and their errors are cleared; the contact name labels filled by the
     * picker keep their text.
     */
    private void resetData() {
        edtxt_name.setText("");
        edtxt_contact1.setText("");
        edtxt_contact2.setText("");

        edtxt_name.setError(null);
        edtxt_contact1.setError(null);
        edtxt_contact2.setError(null);
    }

    private void checkDetail(String name, String contact1, String contact2) {
        int errCount = 0;

        // The keyboard is hidden first, whatever the validation outcome.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //Checking name
        try {
            if (name.isEmpty()) {
                edtxt_name.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_name.setError(getResources().getString(R.string.err_nullval));
            errCount++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
        }
        //Checking contacts
        try {
            if (contact1.isEmpty() && contact2.isEmpty()) {
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
                errCount++;
            }
        } catch (Exception e) {
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            errCount++;
            Log.e(TAG, "checkDetail: name error:: " + e.toString());
        }

        // Nothing is passed on if any check failed.
        if (errCount == 0) {
            parentActivity.saveFragOneData(name, contact1, contact2);
        }
    }

    /**
     * Each tap creates a new handler; when requestContactPermission returns false, this call
     * launches no picker.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(act);
        Boolean isAllowed = permHandler.requestContactPermission();
        if (isAllowed) {
            showContactsList();
        }
    }

    public void showContactsList() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The permission code doubles as the activity request code, and the request goes through
        // the activity, so the picker result reaches the host activity's onActivityResult.
        act.startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Expects the Intent returned by the contacts picker, whose data URI names one contact.
     * Nothing changes when the contact has no phone number.
     */
    public void setSelectedContact(Intent data) {
        Uri contactData = data.getData();
        Cursor c = act.managedQuery(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

            if (hasPhone.equalsIgnoreCase("1")) {
                // Looks up phone rows by the contact's _ID and uses only the first row returned,
                // so for a contact with several numbers, whichever row comes first fills the
                // field.
                Cursor phones = act.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                phones.moveToFirst();
                if (bool_isContact1) {
                    // "data1" is the column that holds the number in phone rows; the display name
                    // comes from the contact cursor c, not from phones.
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName1.setText("" + name);

                    edtxt_contact1.setText(cNumber);
                    // Clears any "required" error left by an earlier failed Next.
                    edtxt_contact1.setError(null);
                } else {
                    String cNumber = phones.getString(phones.getColumnIndex("data1"));
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + name);
                    txtvw_contactName2.setText(name);

                    edtxt_contact2.setText(cNumber);
                    edtxt_contact2.setError(null);
                }
            }
        }
    }
}
