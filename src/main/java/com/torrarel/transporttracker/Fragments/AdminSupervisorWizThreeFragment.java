/*
 * Third step of the supervisor-creation wizard: it shows a summary of the entered supervisor
 * details and lets the admin pick one of their active schools. onCreateView binds the views and
 * hands the create and previous buttons to the hosting wizard activity. The public populateSummary
 * fills the summary and then calls getSchools, which fetches the schools for the logged-in user
 * with Retrofit and builds a selection dialog. setSelectedSchoolDetails fills the school card.
 * onCreateView must have run before populateSummary, because every view field it touches is bound
 * there; act, parentActivity and alertDialog are shared across these steps.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.Adapters.SchoolsSlctvAdapter;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminSupervisorWizThreeFragment extends Fragment {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    String TAG = getClass().getSimpleName();
    ImageView imgvw_avt;
    TextView txtvw_name, txtvw_nic, txtvw_email, txtvw_contact1, txtvw_contact2, txtvw_addr, txtvw_err_school_notselected, txtvw_err_school_notfound, txtvw_school_name, txtvw_school_contact, txtvw_school_addr;
    CardView cardvw_school;
    /**
     * Stays null until the first successful school fetch builds it, which is why
     * setSelectedSchoolDetails wraps its dismiss in a try.
     */
    AlertDialog alertDialog;
    Button btn_create, btn_prev;
    /**
     * Assigned in onCreateView; stays null if the host activity is not the wizard activity,
     * because the failed cast is only logged.
     */
    AdminSupervisorCreateWizActivity parentActivity;
    /**
     * Host activity captured at view creation and used as the Context for the connectivity check,
     * preferences, dialogs and toasts.
     */
    Activity act;

    public AdminSupervisorWizThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        act = getActivity();
        try {
            // A ClassCastException here is caught and logged, so view inflation still goes ahead.
            parentActivity = (AdminSupervisorCreateWizActivity) act;
        } catch (Exception ex) {
            Log.e(TAG, "onCreateView: parent act error:: " + ex.toString());
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_admin_supervisor_wiz_three, container, false);

        imgvw_avt = (ImageView) v.findViewById(R.id.imgvw_avt);
        txtvw_name = (TextView) v.findViewById(R.id.txtvw_name);
        txtvw_nic = (TextView) v.findViewById(R.id.txtvw_nic);
        txtvw_email = (TextView) v.findViewById(R.id.txtvw_email);
        txtvw_contact1 = (TextView) v.findViewById(R.id.txtvw_contact1);
        txtvw_contact2 = (TextView) v.findViewById(R.id.txtvw_contact2);
        txtvw_addr = (TextView) v.findViewById(R.id.txtvw_address);

        txtvw_err_school_notselected = (TextView) v.findViewById(R.id.txtvw_school_error_notselected);
        txtvw_err_school_notfound = (TextView) v.findViewById(R.id.txtvw_school_error_notfound);
        txtvw_school_name = (TextView) v.findViewById(R.id.txtvw_school_name);
        txtvw_school_contact = (TextView) v.findViewById(R.id.txtvw_school_contact);
        txtvw_school_addr = (TextView) v.findViewById(R.id.txtvw_school_address);

        cardvw_school = (CardView) v.findViewById(R.id.card_view_school);

        btn_create = (Button) v.findViewById(R.id.btn_create);
        btn_prev = (Button) v.findViewById(R.id.btn_prev);

        // Creation is not done here; the host activity performs it.
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.createSupervisor();
            }
        });

        // Going back is also delegated to the host, which owns the wizard's step navigation.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.goToPrevious();
            }
        });

        return v;
    }

    //populate summary with given details and fetch schools assigned to admin for the purpose of assigning a school to the supervisor
    public void populateSummary(String fname, String lname, String gender, String nic, String email, String contact1, String contact2, String address) {
        // Each field gets its own try so that a null argument, whose isEmpty throws a
        // NullPointerException, falls back without skipping the remaining fields; the literal text
        // "null" counts as missing too. For example, lname null or "NULL" shows only fname.
        try {
            if (lname.isEmpty() || lname.equalsIgnoreCase("null")) {
                txtvw_name.setText(fname);
            } else {
                txtvw_name.setText(fname + " " + lname);
            }
        } catch (Exception ex) {
            txtvw_name.setText(fname);
            Log.e(TAG, "populateSummary: lname error::" + ex.toString());
        }

        try {
            if (nic.isEmpty() || nic.equalsIgnoreCase("null")) {
                // "~" is the placeholder shown for any missing optional value.
                txtvw_nic.setText("~");
            } else {
                txtvw_nic.setText(nic);
            }
        } catch (Exception ex) {
            txtvw_nic.setText("~");
            Log.e(TAG, "populateSummary: nic error::" + ex.toString());
        }

        try {
            if (email.isEmpty() || email.equalsIgnoreCase("null")) {
                txtvw_email.setText("~");
            } else {
                txtvw_email.setText(email);
            }
        } catch (Exception ex) {
            txtvw_email.setText("~");
            Log.e(TAG, "populateSummary: email error::" + ex.toString());
        }

        try {
            if (contact1.isEmpty() || contact1.equalsIgnoreCase("null")) {
                txtvw_contact1.setText("~");
            } else {
                txtvw_contact1.setText(contact1);
            }
        } catch (Exception ex) {
            txtvw_contact1.setText("~");
            Log.e(TAG, "populateSummary: contact error::" + ex.toString());
        }

        try {
            if (contact2.isEmpty() || contact2.equalsIgnoreCase("null")) {
                txtvw_contact2.setText("~");
            } else {
                txtvw_contact2.setText(contact2);
            }
        } catch (Exception ex) {
            txtvw_contact2.setText("~");
            Log.e(TAG, "populateSummary: contact error::" + ex.toString());
        }

        try {
            if (address.isEmpty() || address.equalsIgnoreCase("null")) {
                txtvw_addr.setText("~");
            } else {
                txtvw_addr.setText(address);
            }
        } catch (Exception ex) {
            txtvw_addr.setText("~");
            Log.e(TAG, "populateSummary: address error::" + ex.toString());
        }

        // Any gender other than "female" (case-insensitive) gets the male avatar.
        if (gender.equalsIgnoreCase("female")) {
            imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        } else {
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }

        // The school list is fetched every time the summary is populated, so each call rebuilds
        // the selection dialog.
        getSchools();
    }

    //fetch the admin's active schools for the purpose of school assignment to supervisor
    private void getSchools() {
        ConnectivityCheck check = new ConnectivityCheck(act);
        // Without a connection no request is made and the user is only notified.
        if (check.isConnected()) {
            SharedPreferences pref = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // Falls back to "0" when no user id is stored in the session preferences.
            String users_id = pref.getString(getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface apiInterface = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<Schools> schoolsCall = apiInterface.slct_schoolActiveForAdmin(users_id);
            // The request runs asynchronously; Retrofit delivers these callbacks on the Android
            // main thread, so the views can be updated directly.
            schoolsCall.enqueue(new Callback<Schools>() {
                @Override
                public void onResponse(Call<Schools> call, Response<Schools> response) {
                    // A missing body, for example from an error HTTP status, is routed to
                    // onFailure so it shows the same not-found state.
                    if (response.body() == null) {
                        onFailure(call, new Exception("empty response, code " + response.code()));
                        return;
                    }
                    String status = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: packge fetch, success:: " + status);
                    Log.e(TAG, "onResponse: packge fetch, msg:: " + msg);

                    // The server marks success with the string "1"; any other value is treated as
                    // no schools.
                    if (status.equalsIgnoreCase("1")) {
                        // The list is used without an emptiness check, so get(0) needs at least
                        // one school.
                        List<Schools> schoolsList = response.body().getSchools();

                        //select/default the first school
                        setSelectedSchoolDetails(schoolsList.get(0));

                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setTitle("Select School");

                        // The list view is built in code rather than inflated, as a single-column
                        // grid with a 2dp gap that includes the outer edges.
                        RecyclerView myrv = new RecyclerView(act);
                        myrv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        myrv.setLayoutManager(new GridLayoutManager(act, 1));
                        myrv.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                        myrv.setItemAnimator(new DefaultItemAnimator());
                        myrv.setAdapter(new SchoolsSlctvAdapter(act, schoolsList));

                        builder.setView(myrv);
                        // The dialog is only created here; it opens when the school card is
                        // tapped.
                        alertDialog = builder.create();

                        cardvw_school.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.show();
                            }
                        });

                        txtvw_err_school_notselected.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reuses the card's listener, so tapping the prompt opens the same
                                // dialog.
                                cardvw_school.performClick();
                            }
                        });

                        // These lines run after setSelectedSchoolDetails and override its
                        // visibility: the card keeps the first school's details but is hidden
                        // behind the not-selected prompt until a later selection shows it again.
                        txtvw_err_school_notfound.setVisibility(View.GONE);
                        txtvw_err_school_notselected.setVisibility(View.VISIBLE);
                        cardvw_school.setVisibility(View.GONE);
                    } else {
                        //show not found error
                        Toast.makeText(act, "unable to get schools", Toast.LENGTH_SHORT).show();
                        // Shows the not-found message and hides both the selection prompt and the
                        // card.
                        txtvw_err_school_notfound.setVisibility(View.VISIBLE);
                        txtvw_err_school_notselected.setVisibility(View.GONE);
                        cardvw_school.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Schools> call, Throwable t) {
                    // Reached on network errors and also from onResponse when the body is null.
                    Log.e(TAG, "onFailure: package fetch:: " + t.toString());
                    Toast.makeText(act, "failed to get schools", Toast.LENGTH_SHORT).show();
                    txtvw_err_school_notfound.setVisibility(View.VISIBLE);
                    txtvw_err_school_notselected.setVisibility(View.GONE);
                    cardvw_school.setVisibility(View.GONE);
                }
            });
        } else {
            // A fresh checker is created only to show the no-connection notice.
            ConnectivityCheck connectivityCheck = new ConnectivityCheck(act);
            connectivityCheck.notifyconnection();
        }
    }

    //set chosen school in the card
    public void setSelectedSchoolDetails(Schools slctd_school) {
        // dismiss is guarded because alertDialog is null until a fetch has built the dialog.
        try {
            alertDialog.dismiss();
        } catch (Exception ex) {
            Log.e(TAG, "setSelectedPackageDetails: dismiss error:: " + ex.toString());
        }
        // Shows the card and hides both error messages, whichever state was showing before.
        txtvw_err_school_notfound.setVisibility(View.GONE);
        txtvw_err_school_notselected.setVisibility(View.GONE);
        cardvw_school.setVisibility(View.VISIBLE);

        //set chosen school in card
        txtvw_school_name.setText(slctd_school.getSchoolName());
        // Both contacts are always joined with ", ", even when one of them is empty.
        txtvw_school_contact.setText(slctd_school.getContact1() + ", " + slctd_school.getContact2());
        txtvw_school_addr.setText(slctd_school.getAddress());
    }

    //utils for recyclerview in dialog
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density and rounds; for example, 2dp on a display with density 2.0
        // gives 4px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spreads a fixed spacing across the columns so every item gets equal gaps; spanCount must
     * match the layout manager's column count.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position of the item; offsets depend on its column and on whether it sits in
            // the first row.
            int position = parent.getChildAdapterPosition(view); // item position
            // Columns are filled left to right, so with 3 columns position 4 falls in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer division spreads the edge spacing across the columns. For example, with
                // spanCount 1 and spacing 4, column 0 gets left 4 - 0 = 4 and right 1*4/1 = 4.
                // With spanCount 2 and spacing 4, column 1 gets left 4 - 2 = 2 and right 2*4/2 =
                // 4.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only items in the first row get top spacing; every row gets bottom spacing, so
                // rows are separated by exactly one gap.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns get no outer margin and the inner gaps still
                // add up to spacing. For example, with spanCount 2 and spacing 4, column 0 gets
                // left 0 and right 2, and column 1 gets left 2 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing is added from the second row on, so the first row sits flush with
                // the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
