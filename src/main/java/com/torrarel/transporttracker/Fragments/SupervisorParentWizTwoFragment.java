/*
 * Runs the second page of the parent-creation wizard. It collects an optional email and two phone
 * numbers, and only the first number is required. Tapping a contact row records which slot is
 * being filled, checks the contacts permission, and opens the system contact picker from the host
 * activity. The result therefore arrives at the activity, and setSelectedContact takes the
 * returned Intent to fill the number and show the contact's name. newContact1 and newContact2 keep
 * the last picked numbers so the text watchers can clear a name label once its field no longer
 * holds that number. Next validates the fields and hands them to saveFragTwoData, and Previous
 * calls goToPrevious on the same activity.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.PermissionHandler;

public class SupervisorParentWizTwoFragment extends Fragment {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    String TAG = this.getClass().getSimpleName();

    EditText edtxt_email, edtxt_contact1, edtxt_contact2;
    LinearLayout lnlt_contact1, lnlt_contact2;
    TextView txtvw_contactName1, txtvw_contactName2;
    Button btn_next, btn_prev;

    Activity act;
    SupervisorParentCreateWizActivity parentActivity;

    /**
     * Last number picked for each slot; the text watchers compare the field text against it with
     * equalsIgnoreCase.
     */
    String newContact1 = "";
    String newContact2 = "";
    /**
     * Chooses which slot the next picker result fills; each contact row sets it before the picker
     * is launched, and setSelectedContact reads it when the result comes back.
     */
    Boolean bool_isContact1 = true;

    PermissionHandler permHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = getActivity();
        // checkContactPermission replaces this handler on every tap, and showContactsList reads
        // its request code.
        permHandler = new PermissionHandler(act);
        try {
            // If the host is another activity, the cast failure is only logged and parentActivity
            // stays null; goToPrevious and saveFragTwoData are both called through this reference.
            parentActivity = (SupervisorParentCreateWizActivity) act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: " + e.toString());
        }
        View view = inflater.inflate(R.layout.fragment_supervisor_parent_wiz_two, container, false);

        edtxt_email = view.findViewById(R.id.edtxt_email);
        edtxt_contact1 = view.findViewById(R.id.edtxt_contact1);
        edtxt_contact2 = view.findViewById(R.id.edtxt_contact2);
        txtvw_contactName1 = view.findViewById(R.id.txtvw_contactName1);
        txtvw_contactName2 = view.findViewById(R.id.txtvw_contactName2);
        lnlt_contact1 = view.findViewById(R.id.lnlt_contact1);
        lnlt_contact2 = view.findViewById(R.id.lnlt_contact2);
        btn_next = view.findViewById(R.id.btn_next);
        btn_prev = view.findViewById(R.id.btn_prev);


        // The flag must be set before the permission check because the picker result is handled
        // later, outside this listener.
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

        edtxt_contact1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that makes the text differ from the picked number clears the name
                // label. For example, after picking "5550100", deleting one digit clears the name,
                // and typing the digit back does not restore it.
                String phone = edtxt_contact1.getText().toString();
                if (!phone.equalsIgnoreCase(newContact1)) {
                    txtvw_contactName1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        edtxt_contact2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = edtxt_contact2.getText().toString();
                if (!phone.equalsIgnoreCase(newContact2)) {
                    txtvw_contactName2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text of all three fields; checkDetail decides which may be empty.
                checkDetail(edtxt_email.getText().toString(),
                        edtxt_contact1.getText().toString(),
                        edtxt_contact2.getText().toString());
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.goToPrevious();
            }
        });

        return view;
    }

    /**
     * Shows a "nothing to reset" toast when all three fields are empty; otherwise it asks for
     * confirmation, and only the Reset button calls resetData.
     */
    private void showResetDataDialog() {
        if (edtxt_email.getText().toString().isEmpty() &&
                edtxt_contact1.getText().toString().isEmpty() &&
                edtxt_contact2.getText().toString().isEmpty()
        ) {
            Toast.makeText(act, getResources().getString(R.string.toast_msg_alreadyreset), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(getResources().getString(R.string.str_reset));
            builder.setMessage(getResources().getString(R.string.dial_msg_reset));
            builder.setPositiveButton(
                    getResources().getString(R.string.str_reset),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            resetData();
                        }
                    }
            );
            builder.setNegativeButton(
                    getResources().getString(R.string.str_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Clearing the text also fires the watchers, so a picked contact's name label is cleared
     * because "" no longer matches newContact1 or newContact2. The stored picked numbers
     * themselves are kept.
     */
    private void resetData() {
        edtxt_email.setText("");
        edtxt_contact1.setText("");
        edtxt_contact2.setText("");

        edtxt_email.setError(null);
        edtxt_contact1.setError(null);
        edtxt_contact2.setError(null);
    }

    /**
     * Hides the keyboard, then validates. Empty email and second number become the literal string
     * "null", while an empty first number sets an error and blocks saving. Example: ("", "",
     * "777") gives errCount 1 and nothing is saved; ("", "555", "") saves ("null", "555", "null").
     */
    private void checkDetail(String email, String contact1, String contact2) {

        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method service to hide the soft keyboard from the
        // window's decor view token.
        inputManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int errCount = 0;

        // Any exception here takes the same fallback as an empty email.
        try {
            if (email.isEmpty()) {
                email = "null";
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: email error:: "+e.toString() );
            email = "null";
        }

        try {
            if (contact1.isEmpty()) {
                errCount++;
                edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
            }
        } catch (Exception e) {
            errCount++;
            Log.e(TAG, "checkDetail: name error:: "+e.toString() );
            edtxt_contact1.setError(getResources().getString(R.string.err_nullval));
        }
        try {
            if (contact2.isEmpty()) {
                contact2 = "null";
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDetail: contact2 error:: "+e.toString() );
            contact2 = "null";
        }

        // Saving happens only when no required field failed; errors already shown stay on the
        // fields.
        if (errCount == 0) {
            parentActivity.saveFragTwoData(email, contact1, contact2);
        }
    }

    /**
     * The picker opens right away only when requestContactPermission returns true; otherwise this
     * tap ends here, and showContactsList is public so it can be run later.
     */
    private void checkContactPermission() {
        permHandler = new PermissionHandler(act);
        if (permHandler.requestContactPermission()) {
            showContactsList();
        }
    }

    public void showContactsList() {
        // ACTION_PICK on Contacts.CONTENT_URI opens the system contact chooser. It is started from
        // the activity, so the result reaches the activity's onActivityResult under the permission
        // handler's contacts request code.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        act.startActivityForResult(intent, permHandler.getContactsPermissionCode());
    }

    /**
     * Reads the picked contact's row. Only when HAS_PHONE_NUMBER is "1" does it query that
     * contact's phone rows and fill the slot chosen by bool_isContact1; a contact without a number
     * leaves both slots unchanged.
     */
    public void setSelectedContact(Intent data) {
        Uri uri = data.getData();
        Cursor cursor = act.managedQuery(uri, null, null, null, null);

        if (cursor.moveToFirst()) {
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasNumber = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasNumber.equalsIgnoreCase("1")) {
                Cursor phones = act.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Only the first phone row is used, so a contact with several numbers contributes
                // just that one.
                phones.moveToFirst();
                if (bool_isContact1) {
                    newContact1 = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + displayName);
                    txtvw_contactName1.setText("" + displayName);
                    // newContact1 is assigned before setText, so the watcher fired by setText sees
                    // matching text and keeps the name just shown.
                    edtxt_contact1.setText(newContact1);
                    edtxt_contact1.setError(null);
                } else {
                    newContact2 = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e(TAG, "onActivityResult: name::" + displayName);
                    txtvw_contactName2.setText(displayName);
                    // The same ordering applies to the second slot: newContact2 is set first, so
                    // the watcher leaves txtvw_contactName2 alone.
                    edtxt_contact2.setText(newContact2);
                    edtxt_contact2.setError(null);
                }
            }
        }

    }

}
