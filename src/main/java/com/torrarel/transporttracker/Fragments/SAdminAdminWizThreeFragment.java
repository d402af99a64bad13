/*
 * Final step of the new-admin wizard. It shows a read-only summary of the entered admin data and
 * fetches the active licence packages, so one can be chosen before Create. The host calls
 * populateSummary, which fills the summary and then starts getPackages. A successful fetch
 * preselects the first package on the host and builds a picker dialog. Tapping the package card
 * opens that dialog. setSelectedPackageDetails closes the dialog and fills the card. Create and
 * Previous do nothing here beyond calling back into the host.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Adapters.PackagesListSlctvAdapter;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.Models.LocUser;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SAdminAdminWizThreeFragment extends Fragment {


    Activity act;
    String TAG = getClass().getSimpleName();
    SAdminNewAdminWiz parentActivity;


    ImageView imgvw_avt, imgvw_loader_pckg, imgvw_pckgView;
    TextView txtvw_name, txtvw_nic, txtvw_email, txtvw_contact1, txtvw_contact2, txtvw_addr;

    TextView txtvw_packageTitle, txtvw_pckgDuration, txtvw_pckgCost;
    TextView txtvw_maxSchool, txtvw_maxSprvsr, txtvw_maxParents, txtvw_maxVehicle, txtvw_maxDrivers, txtvw_maxStudents;
    TextView txtvw_package_error;
    CardView cardvw_package;

    /**
     * Built only after a successful package fetch, and stays null until then. It is shown from the
     * package card's tap handler and dismissed in setSelectedPackageDetails, which wraps the
     * dismiss in a try for the case where no fetch has succeeded.
     */
    android.app.AlertDialog alertDialog;

    Button btn_create, btn_prev;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = getActivity();

        try {
            parentActivity = (SAdminNewAdminWiz) act;
        }catch(Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        View root = inflater.inflate(R.layout.fragment_sadmin_admin_wiz_three, container, false);




        imgvw_avt = (ImageView)root.findViewById(R.id.imgvw_avt);
        imgvw_loader_pckg = (ImageView)root.findViewById(R.id.imgvw_loader_pckg);
        imgvw_pckgView = (ImageView)root.findViewById(R.id.imgvw_packageView);



        txtvw_name = (TextView)root.findViewById(R.id.txtvw_name);
        txtvw_nic = (TextView)root.findViewById(R.id.txtvw_nic);
        txtvw_email = (TextView)root.findViewById(R.id.txtvw_email);
        txtvw_addr = (TextView)root.findViewById(R.id.txtvw_address);
        txtvw_contact1 = (TextView)root.findViewById(R.id.txtvw_contact1);
        txtvw_contact2 = (TextView)root.findViewById(R.id.txtvw_contact2);

        txtvw_packageTitle = (TextView)root.findViewById(R.id.txtvw_packageTitle);
        txtvw_pckgDuration = (TextView)root.findViewById(R.id.txtvw_duration);
        txtvw_pckgCost = (TextView)root.findViewById(R.id.txtvw_cost);

        txtvw_maxSchool = (TextView)root.findViewById(R.id.txtvw_maxSchools);
        txtvw_maxSprvsr = (TextView)root.findViewById(R.id.txtvw_maxSupervisor);
        txtvw_maxVehicle = (TextView)root.findViewById(R.id.txtvw_maxVehicle);
        txtvw_maxDrivers = (TextView)root.findViewById(R.id.txtvw_maxDriver);
        txtvw_maxParents = (TextView)root.findViewById(R.id.txtvw_maxParent);
        txtvw_maxStudents= (TextView)root.findViewById(R.id.txtvw_maxStudents);


        cardvw_package = (CardView)root.findViewById(R.id.cardvw_package);
        txtvw_package_error = (TextView)root.findViewById(R.id.txtvw_package_error);



        btn_create = (Button)root.findViewById(R.id.btn_create);
        btn_prev = (Button)root.findViewById(R.id.btn_prev);




        // Both buttons only delegate. Building the admin and moving back a page are done by the
        // host activity.
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.createAdmin();
            }
        });


        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.goToPrevious();
            }
        });


        return root;
    }



    /**
     * Must run after onCreateView, because it writes straight into the bound views. For the
     * optional fields, an empty value or the literal "null" (in any case) is shown as blank, or as
     * "~" for the second contact. A null argument throws inside the field's try, and the catch
     * shows the same fallback. Each call ends by fetching packages again.
     */
    public void populateSummary( String fname, String lname , String gender, String nic , String email, String contact1, String contact2 , String addr, LocUser user ){




        try {
            // Step one turns an empty last name into "null", so this check shows only the first
            // name in that case.
            if (!lname.isEmpty() && !lname.equalsIgnoreCase("null")) {
                txtvw_name.setText(fname + " " + lname);
            }
            else
                txtvw_name.setText(fname);

        }catch(Exception e){
            txtvw_name.setText(fname);
            Log.e(TAG, "populateSummary: lname error::"+e.toString());
        }

        try {
            if (!nic.isEmpty() && !nic.equalsIgnoreCase("null")) {
                // Expects the dash-free 13-character NIC from step one. For example,
                // "1234512345671" becomes "12345-1234567-1": the first 5 characters, then 7 more,
                // then the last one. A string shorter than 12 characters throws
                // StringIndexOutOfBoundsException, and the catch leaves the field blank.
                String nic_txt = nic.substring(0, 5) + "-" + nic.substring(5, 12) + "-" + nic.charAt(nic.length()-1);
               txtvw_nic.setText(nic_txt);
            }
            else
                txtvw_nic.setText("");

        }catch(Exception e){
            txtvw_nic.setText("");
            Log.e(TAG, "populateSummary: nic error::"+e.toString());
        }


        try {
            if (!email.isEmpty() && !email.equalsIgnoreCase("null")) {
               txtvw_email.setText(email);
            }
            else
               txtvw_email.setText("");

        }catch(Exception e){
            txtvw_email.setText("");
            Log.e(TAG, "populateSummary: email error::"+e.toString());
        }

        try {

            // The first contact is written as given, with no "null" filtering. Only the second
            // contact gets the "~" placeholder when absent.
            txtvw_contact1.setText(contact1);
            if (!contact2.isEmpty() && !contact2.equalsIgnoreCase("null")) {

                txtvw_contact2.setText(contact2);
            }
            else
                txtvw_contact2.setText("~");

        }catch(Exception e){
            txtvw_contact1.setText(contact1);
            Log.e(TAG, "populateSummary: contact error::"+e.toString());
        }

        try {
            if (!addr.isEmpty() && !addr.equalsIgnoreCase("null")) {
                txtvw_addr.setText(addr);
            }
            else
                txtvw_addr.setText("");

        }catch(Exception e){
            txtvw_addr.setText("");
            Log.e(TAG, "populateSummary: address error::"+e.toString());        }


        // Compared without case, so only "female" picks the female avatar. "Male", "Other" and any
        // other value all show the male one.
        if(gender.equalsIgnoreCase("female")){
            imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        }else{
            imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }


        getPackages();


    }



    /**
     * When online, it starts the rotating loader and hides the package icon. It then requests
     * active packages for the logged-in user, and the result comes back through the Retrofit
     * callbacks below. When offline, it only shows the connectivity notice and the error text, and
     * the loader is never started.
     */
    private void getPackages() {

        if(new ConnectivityCheck(act).isConnected()){


            imgvw_loader_pckg.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
            imgvw_loader_pckg.setVisibility(View.VISIBLE);
            imgvw_pckgView.setVisibility(View.GONE);


            // The user id comes from the session preferences. It defaults to "0" when no id has
            // been stored.
            String sid = act.getSharedPreferences(getResources().getString(R.string.spref_sess) , Context.MODE_PRIVATE)
                    .getString(getResources().getString(R.string.TAG_USER_ID), "0");

            RetrofitApiInterface retroint = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
            Call<LicPackages> call = retroint.slct_packagesActiveForSAdmin(sid);

            call.enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {


                    // A response with an empty body shows the error text and hides the loader.
                    if (response.body() == null) {
                        txtvw_package_error.setVisibility(View.VISIBLE);
                        cardvw_package.setVisibility(View.GONE);
                        imgvw_loader_pckg.clearAnimation();
                        imgvw_loader_pckg.setVisibility(View.GONE);
                        imgvw_pckgView.setVisibility(View.VISIBLE);
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: packge fetch, success:: "+success);
                    Log.e(TAG, "onResponse: packge fetch, msg:: "+msg);

                    // success arrives as a string and must equal "1" (ignoring case). Any other
                    // value shows the error text instead of the package card.
                    if(success.equalsIgnoreCase("1")){

                        final List<LicPackages> currPckg = response.body().getPackages();

                        // The first package is preselected and handed to the wizard, as a tap
                        // does. This assumes a success of "1" comes with a non-empty list, or
                        // get(0) throws.
                        parentActivity.setSelectedPackage(currPckg.get(0));


                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setTitle("Select Package");

                        // The dialog's content is a RecyclerView built in code. It uses a
                        // one-column grid with 2 dp spacing around each row, and the adapter
                        // receives the full fetched list.
                        RecyclerView recyclerView = new RecyclerView(act);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT , RecyclerView.LayoutParams.MATCH_PARENT);
                        recyclerView.setLayoutParams(params);




                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(act, 1);

                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new PackagesListSlctvAdapter(act, currPckg));


                        builder.setView(recyclerView);
                        alertDialog = builder.create();




                        // The listener is set again after each successful fetch, so a tap always
                        // opens the most recently built dialog.
                        cardvw_package.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.show();
                            }
                        });




                        txtvw_package_error.setVisibility(View.GONE);
                        cardvw_package.setVisibility(View.VISIBLE);


                    }
                    else{
                        txtvw_package_error.setVisibility(View.VISIBLE);
                        cardvw_package.setVisibility(View.GONE);
                    }


                    // Runs after both the success branch and the non-"1" branch, so the loader is
                    // stopped in each case. The empty-body case and onFailure stop it themselves.
                    imgvw_loader_pckg.clearAnimation();
                    imgvw_loader_pckg.setVisibility(View.GONE);
                    imgvw_pckgView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {
                    Log.e(TAG, "onFailure: package fetch:: "+t.toString() );
                    txtvw_package_error.setVisibility(View.VISIBLE);
                    cardvw_package.setVisibility(View.GONE);



                    imgvw_loader_pckg.clearAnimation();
                    imgvw_loader_pckg.setVisibility(View.GONE);
                    imgvw_pckgView.setVisibility(View.VISIBLE);

                }

            });



        }else{

            new ConnectivityCheck(act).notifyconnection();
            txtvw_package_error.setVisibility(View.VISIBLE);
            cardvw_package.setVisibility(View.GONE);

        }



    }


    /**
     * Fills the package card from the given package and closes the picker if it exists. Duration
     * gets the " DAYS" suffix, and cost gets a "$" prefix. Each maximum is parsed as an integer
     * and zero-padded to two digits: "5" becomes "05", while "120" stays "120". A value that fails
     * to parse, or null, shows "00" without affecting the other fields.
     */
    public void setSelectedPackageDetails(LicPackages currPckg) {

        try{
            alertDialog.dismiss();
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: dismiss error:: "+e.toString() );
        }


        txtvw_packageTitle.setText(currPckg.getTitle());
        txtvw_pckgDuration.setText(currPckg.getDuration() + " DAYS");
        txtvw_pckgCost.setText( "$"+currPckg.getCost() );

        //set MAX values
        try{
            txtvw_maxSchool.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxSchools())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxSchool error:: "+e.toString() );
            txtvw_maxSchool.setText("00");
        }
        try{
            txtvw_maxSprvsr.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxSupervisor())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxSprvsr error:: "+e.toString() );
            txtvw_maxSprvsr.setText("00");
        }
        try{
            txtvw_maxVehicle.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxVehicles())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxVehicle error:: "+e.toString() );
            txtvw_maxVehicle.setText("00");
        }
        try{
            txtvw_maxDrivers.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxDrivers())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxDriver error:: "+e.toString() );
            txtvw_maxDrivers.setText("00");
        }
        try{
            txtvw_maxParents.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxParents())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxParents error:: "+e.toString() );
            txtvw_maxParents.setText("00");
        }
        try{
            txtvw_maxStudents.setText(String.format("%02d", Integer.valueOf(currPckg.getMaxStudents())));
        }catch(Exception e){
            Log.e(TAG, "setSelectedPackageDetails: maxStudents error:: "+e.toString() );
            txtvw_maxStudents.setText("00");
        }

    }



    /*
     * RecyclerView item decoration - give equal margin around grid item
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
            // The adapter position gives the column in a grid of spanCount columns. The left and
            // right insets are spaced so that gaps come out even across a row, using integer
            // division.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // Edge mode puts a margin on the outer sides as well. With spanCount 3 and spacing 6,
            // column 1 gets left = 6 - 1*6/3 = 4 and right = 2*6/3 = 4. With the one-column
            // picker, every row gets the full spacing on left, right and bottom, and only the
            // first row gets it on top.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels using the activity's display metrics, then
     * rounds. At density 2.0, 2 dp gives 4 px.
     */
    private int dpToPx(int dp) {
        Resources r = act.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


}
