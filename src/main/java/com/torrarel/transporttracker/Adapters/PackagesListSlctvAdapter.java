/*
 * Shows licence packages as cards in a RecyclerView and handles their editing. Tapping a card
 * passes the package to whichever of two admin activities hosts the list. showDetailDialog opens
 * an editor whose fields are clamped by text watchers and up/down steppers. Closing the editor
 * runs checkDataSaveRequired, which either dismisses it or asks to save; saving goes through
 * updatePackage. Activation changes go through updatePackageActivation, after a confirmation when
 * deactivating. Both network calls change the shared list item in place and refresh the adapter.
 * The bool_saveAsked flag is shared between the close button and the dismiss listener so that only
 * one of them runs the unsaved-changes check.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SAdminAdminDetailsActivity;
import com.torrarel.transporttracker.Activities.SAdminNewAdminWiz;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapter over a caller-supplied list of LicPackages; it edits the list's items in place after
 * successful server updates and never adds or removes entries.
 */
public class PackagesListSlctvAdapter extends RecyclerView.Adapter<PackagesListSlctvAdapter.MyViewHolder> {

    /**
     * Used to inflate dialogs and as the host for the card click casts, so it needs to be the
     * hosting activity rather than an application context.
     */
    Context _context;
    /**
     * The list shown by the adapter; updatePackage and updatePackageActivation write their results
     * into its items by position before calling notifyDataSetChanged.
     */
    List<LicPackages> _lst_vals;
    AlertDialog alertDial;
    int mem_count=0;
    String TAG=this.getClass().getSimpleName();
    /**
     * Set to false when an editor opens and to true once the unsaved-changes check has run, so the
     * dismiss listener skips a second check when the dialog is closed through
     * checkDataSaveRequired.
     */
    Boolean bool_saveAsked=false;
    /**
     * Holds the card and the nine text views of one package card, looked up once per inflated view
     * so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_packageTitle,txtvw_duration,txtvw_cost,txtvw_maxSchool,
                txtvw_maxSupervisor,txtvw_maxVehicle,txtvw_maxDriver,txtvw_maxParent,txtvw_maxStudents;
        CardView cardvw;

        public MyViewHolder(View view) {
            super(view);
            cardvw = view.findViewById(R.id.card_view);
            txtvw_packageTitle =view.findViewById(R.id.txtvw_packageTitle);
            txtvw_duration = view.findViewById(R.id.txtvw_duration);
            txtvw_cost = view.findViewById(R.id.txtvw_cost);
            txtvw_maxSchool = view.findViewById(R.id.txtvw_maxSchools);
            txtvw_maxSupervisor = view.findViewById(R.id.txtvw_maxSupervisor);
            txtvw_maxVehicle = view.findViewById(R.id.txtvw_maxVehicle);
            txtvw_maxDriver = view.findViewById(R.id.txtvw_maxDriver);
            txtvw_maxParent = view.findViewById(R.id.txtvw_maxParent);
            txtvw_maxStudents = view.findViewById(R.id.txtvw_maxStudents);
        }
    }

    /**
     * Item decoration for a grid that spreads a fixed spacing across columns so that every column
     * gap adds up to one full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; each position's column is its index modulo this count.
         */
        private int spanCount;
        /**
         * Spacing in pixels; the integer divisions below round each share down.
         */
        private int spacing;
        /**
         * When true, the outer left, right and top edges also get a full spacing; when false, only
         * the gaps between items do.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits the spacing between neighbouring items. Example with includeEdge true, 3 columns
         * and spacing 30: column 0 gets left 30 and right 10, column 1 gets 20 and 20, column 2
         * gets 10 and 30, so each inner gap is 10+20=30 and each outer edge is 30.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position 4 in a 3-column grid falls in column 1, because the item order fills each
            // row from left to right.
            int column = position % spanCount; // item column

            // In the edge case every item also gets a bottom spacing, and only the first row gets
            // a top spacing, so the vertical gaps match the horizontal ones.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns and spacing 30 give column 0 left 0 and right 20,
                // column 1 10 and 10, column 2 20 and 0, so the inner gaps are 20+10=30 and the
                // outer edges are zero.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top offset, which keeps the top edge flush.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Stores the list by reference, so changes the caller makes to it later show up after the next
     * notify call.
     */
    public PackagesListSlctvAdapter(Context context, List<LicPackages> lst_serv) {
        _context = context;
        _lst_vals = lst_serv;
    }

    /**
     * Row count follows the backing list's size; an empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        return _lst_vals.size();
    }

    /**
     * Inflates the package card layout without attaching it, because the RecyclerView attaches the
     * view itself.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_packages_list_slctv, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Binds one package into its card and wires the card tap to the hosting activity.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Read once for the text fields; the click listener reads the list again at the captured
        // position when it is tapped.
        final LicPackages item = _lst_vals.get(position);
        // Host detection works by casting: a ClassCastException from the first cast falls through
        // to the second, and if neither cast fits, the exception is swallowed and the tap does
        // nothing.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the hosting activity is either the new-admin wizard or the admin details screen
                try{
                    ((SAdminNewAdminWiz) _context).setSelectedPackage(_lst_vals.get(position));

                }catch (Exception e){
                    try {
                        ((SAdminAdminDetailsActivity) _context).setSelectedPackageDetails(_lst_vals.get(position));

                    }catch (Exception e1){}
                }
            }
        });
        holder.txtvw_packageTitle.setText(item.getTitle());
        // Duration is shown as the stored string followed by " Days", for example "30" becomes "30
        // Days".
        holder.txtvw_duration.setText(item.getDuration()+" Days");
        // Cost is prefixed with a dollar sign, so "15" shows as "$15".
        holder.txtvw_cost.setText("$"+item.getCost());
        // The limit getters return strings here, so setText shows them as text rather than
        // treating them as resource ids.
        holder.txtvw_maxSchool.setText(item.getMaxSchools());
        holder.txtvw_maxSupervisor.setText(item.getMaxSupervisor());
        holder.txtvw_maxVehicle.setText(item.getMaxVehicles());
        holder.txtvw_maxDriver.setText(item.getMaxDrivers());
        holder.txtvw_maxParent.setText(item.getMaxParents());
        holder.txtvw_maxStudents.setText(item.getMaxStudents());
    }
    /**
     * Opens the editor for one package. The close button and the dismiss listener both build an
     * edited copy and hand it to checkDataSaveRequired with this dialog and the list position, and
     * the activation buttons call the server directly.
     */
    public void showDetailDialog(final LicPackages packages, final int position){

        // Cleared for each new editor so that its first close or dismiss runs the unsaved-changes
        // check.
        bool_saveAsked=false;
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // Inflated without a parent because the AlertDialog becomes the view's container through
        // setView.
        View view1 = View.inflate(_context,R.layout.dial_sadmin_package_dets,null);

        final EditText edtxt_title= view1.findViewById(R.id.edtxt_packageTitle);
        final EditText edtxt_duration= view1.findViewById(R.id.edtxt_duration);
        final EditText edtxt_cost= view1.findViewById(R.id.edtxt_cost);
        final EditText edtxt_maxSchool= view1.findViewById(R.id.edtxt_maxSchool);
        final EditText edtxt_maxSupervisor= view1.findViewById(R.id.edtxt_maxSupervisor);
        final EditText edtxt_maxVehicle= view1.findViewById(R.id.edtxt_maxVehicles);
        final EditText edtxt_maxDriver= view1.findViewById(R.id.edtxt_maxDrivers);
        final EditText edtxt_maxParent= view1.findViewById(R.id.edtxt_maxParents);
        final EditText edtxt_maxStudent= view1.findViewById(R.id.edtxt_maxStudents);

        final ImageButton btn_down_duration = view1.findViewById(R.id.imgbtn_down_duration) ;
        final ImageButton btn_down_cost = view1.findViewById(R.id.imgbtn_down_cost) ;
        final ImageButton btn_down_school = view1.findViewById(R.id.imgbtn_down_school);
        final ImageButton btn_down_supervisor = view1.findViewById(R.id.imgbtn_down_supervisor) ;
        final ImageButton btn_down_vehicle = view1.findViewById(R.id.imgbtn_down_vehicle);
        final ImageButton btn_down_driver = view1.findViewById(R.id.imgbtn_down_driver) ;
        final ImageButton btn_down_parent = view1.findViewById(R.id.imgbtn_down_parent);
        final ImageButton btn_down_student = view1.findViewById(R.id.imgbtn_down_student) ;

        final ImageButton btn_up_duration = view1.findViewById(R.id.imgbtn_up_duration) ;
        final ImageButton btn_up_cost = view1.findViewById(R.id.imgbtn_up_cost) ;
        final ImageButton btn_up_school = view1.findViewById(R.id.imgbtn_up_school);
        final ImageButton btn_up_supervisor = view1.findViewById(R.id.imgbtn_up_supervisor) ;
        final ImageButton btn_up_vehicle = view1.findViewById(R.id.imgbtn_up_vehicle);
        final ImageButton btn_up_driver = view1.findViewById(R.id.imgbtn_up_driver) ;
        final ImageButton btn_up_parent = view1.findViewById(R.id.imgbtn_up_parent);
        final ImageButton btn_up_student = view1.findViewById(R.id.imgbtn_up_student) ;

        final ImageButton imgbtn_activate = view1.findViewById(R.id.imgbtn_activate);
        final ImageButton imgbtn_deactivate = view1.findViewById(R.id.imgbtn_deactivate);


        // Fields start with the package's current values; these same values are what
        // checkDataSaveRequired later compares against.
        edtxt_title.setText(packages.getTitle());
        edtxt_duration.setText(packages.getDuration());
        edtxt_cost.setText(packages.getCost());
        edtxt_maxSchool.setText(packages.getMaxSchools());
        edtxt_maxSupervisor.setText(packages.getMaxSupervisor());
        edtxt_maxVehicle.setText(packages.getMaxVehicles());
        edtxt_maxDriver.setText(packages.getMaxDrivers());
        edtxt_maxParent.setText(packages.getMaxParents());
        edtxt_maxStudent.setText(packages.getMaxStudents());


        // Only "0" (in any letter case) counts as inactive and shows the activate button; any
        // other value shows the deactivate button.
        if(packages.getIsActive().equalsIgnoreCase("0")){
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }else{
            imgbtn_activate.setVisibility(View.GONE);
            imgbtn_deactivate.setVisibility(View.VISIBLE);
        }

        // Each numeric field gets a watcher that turns "0" or an empty field into "1", so the
        // steppers below never parse an empty string.
        try {
            edtxt_duration.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Calling setText inside onTextChanged fires this watcher again with "1"; that
                    // value matches neither condition, so the recursion stops after one step.
                    if(edtxt_duration.getText().toString().equalsIgnoreCase("0")
                            || edtxt_duration.getText().toString().isEmpty() ){
                        edtxt_duration.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            // If registering the watcher throws, the field is forced to "1" and the error is
            // logged, so the dialog still opens.
            edtxt_duration.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }


        try {
            edtxt_cost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(edtxt_cost.getText().toString().equalsIgnoreCase("0")
                            || edtxt_cost.getText().toString().isEmpty() ){
                        edtxt_cost.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_cost.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }

        try {
            // Same clamp as the duration and cost fields: a maximum-schools value of "0" or an
            // empty field becomes "1".
            edtxt_maxSchool.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxSchool.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxSchool.getText().toString().isEmpty() ){
                        edtxt_maxSchool.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxSchool.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }
        try {
            edtxt_maxSupervisor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxSupervisor.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxSupervisor.getText().toString().isEmpty() ){
                        edtxt_maxSupervisor.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxSupervisor.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }
        try {
            edtxt_maxVehicle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxVehicle.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxVehicle.getText().toString().isEmpty() ){
                        edtxt_maxVehicle.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxVehicle.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }

        try {
            edtxt_maxDriver.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxDriver.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxDriver.getText().toString().isEmpty() ){
                        edtxt_maxDriver.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxDriver.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }

        try {
            edtxt_maxParent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxParent.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxParent.getText().toString().isEmpty() ){
                        edtxt_maxParent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxParent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }

        try {
            edtxt_maxStudent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(edtxt_maxStudent.getText().toString().equalsIgnoreCase("0")
                            || edtxt_maxStudent.getText().toString().isEmpty() ){
                        edtxt_maxStudent.setText("1");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            edtxt_maxStudent.setText("1");
            Log.e(TAG, "showDetailDialog: error:: "+e.toString() );
        }



        // Down steppers subtract one while the value is above zero. Example: at 1, pressing down
        // writes "0", and the watcher at once rewrites it to "1", so in practice each field stays
        // at 1 or more.
        btn_down_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf parses the field's current text on each press; the watchers keep
                // it from being empty.
                if(Integer.valueOf(edtxt_duration.getText().toString())>0){
                    edtxt_duration.setText(""+(Integer.valueOf(edtxt_duration.getText().toString())-1));
                }
            }
        });
        btn_down_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_cost.getText().toString())>0){
                    edtxt_cost.setText(""+(Integer.valueOf(edtxt_cost.getText().toString())-1));
                }
            }
        });
        btn_down_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxSchool.getText().toString())>0){
                    edtxt_maxSchool.setText(""+(Integer.valueOf(edtxt_maxSchool.getText().toString())-1));
                }
            }
        });
        btn_down_supervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxSupervisor.getText().toString())>0){
                    edtxt_maxSupervisor.setText(""+(Integer.valueOf(edtxt_maxSupervisor.getText().toString())-1));
                }
            }
        });
        btn_down_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxVehicle.getText().toString())>0){
                    edtxt_maxVehicle.setText(""+(Integer.valueOf(edtxt_maxVehicle.getText().toString())-1));
                }
            }
        });
        btn_down_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxDriver.getText().toString())>0){
                    edtxt_maxDriver.setText(""+(Integer.valueOf(edtxt_maxDriver.getText().toString())-1));
                }
            }
        });
        btn_down_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxParent.getText().toString())>0){
                    edtxt_maxParent.setText(""+(Integer.valueOf(edtxt_maxParent.getText().toString())-1));
                }
            }
        });
        btn_down_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxStudent.getText().toString())>0){
                    edtxt_maxStudent.setText(""+(Integer.valueOf(edtxt_maxStudent.getText().toString())-1));
                }
            }
        });

        // Up steppers add one until a cap is reached. Duration stops at 1825: from 1824 a press
        // gives 1825, and at 1825 presses do nothing.
        btn_up_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_duration.getText().toString())<1825){
                    edtxt_duration.setText(""+(Integer.valueOf(edtxt_duration.getText().toString())+1));
                }
            }
        });
        // Cost is capped at 999.
        btn_up_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_cost.getText().toString())<999){
                    edtxt_cost.setText(""+(Integer.valueOf(edtxt_cost.getText().toString())+1));
                }
            }
        });
        // The school, supervisor, vehicle, driver, parent and student limits are each capped at
        // 99.
        btn_up_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxSchool.getText().toString())<99){
                    edtxt_maxSchool.setText(""+(Integer.valueOf(edtxt_maxSchool.getText().toString())+1));
                }
            }
        });
        btn_up_supervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxSupervisor.getText().toString())<99){
                    edtxt_maxSupervisor.setText(""+(Integer.valueOf(edtxt_maxSupervisor.getText().toString())+1));
                }
            }
        });
        btn_up_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxVehicle.getText().toString())<99){
                    edtxt_maxVehicle.setText(""+(Integer.valueOf(edtxt_maxVehicle.getText().toString())+1));
                }
            }
        });
        btn_up_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxDriver.getText().toString())<99){
                    edtxt_maxDriver.setText(""+(Integer.valueOf(edtxt_maxDriver.getText().toString())+1));
                }
            }
        });
        btn_up_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxParent.getText().toString())<99){
                    edtxt_maxParent.setText(""+(Integer.valueOf(edtxt_maxParent.getText().toString())+1));
                }
            }
        });
        btn_up_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.valueOf(edtxt_maxStudent.getText().toString())<99){
                    edtxt_maxStudent.setText(""+(Integer.valueOf(edtxt_maxStudent.getText().toString())+1));
                }
            }
        });

        // Deactivation sends "0" and first asks for confirmation; activation below sends "1"
        // straight away. Both pass the button pair so the result can swap which one is visible.
        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPackageDialog(packages.getPackageId(),"0",imgbtn_activate,imgbtn_deactivate,position);
            }
        });
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePackageActivation(packages.getPackageId(),"1",imgbtn_activate,imgbtn_deactivate,position);
            }
        });
        builder.setView(view1);

        // A null listener is given here and the real one is set in onShow, so that tapping "close"
        // does not dismiss the dialog on its own.
        builder.setPositiveButton("close", null);
        final AlertDialog alertDialog = builder.create();

        // The positive button exists only once the dialog is shown, which is why its listener is
        // replaced here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

        final Button btn_close = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty title sets an error on the field and keeps the editor open; nothing
                    // is compared or saved.
                    if (edtxt_title.getText().toString().isEmpty()) {
                        edtxt_title.setError(_context.getResources().getString(R.string.err_nullval));
                    } else {
                        // Builds a copy from the edited fields with the original package id;
                        // activation is not included because it is saved separately and right
                        // away.
                        LicPackages pchge =new LicPackages();
                        pchge.setPackageId(packages.getPackageId());
                        pchge.setTitle(edtxt_title.getText().toString());
                        pchge.setDuration(edtxt_duration.getText().toString());
                        pchge.setCost(edtxt_cost.getText().toString());
                        pchge.setMaxSchools(edtxt_maxSchool.getText().toString());
                        pchge.setMaxSupervisor(edtxt_maxSupervisor.getText().toString());
                        pchge.setMaxVehicles(edtxt_maxVehicle.getText().toString());
                        pchge.setMaxDrivers(edtxt_maxDriver.getText().toString());
                        pchge.setMaxParents(edtxt_maxParent.getText().toString());
                        pchge.setMaxStudents(edtxt_maxStudent.getText().toString());

                        // checkDataSaveRequired either dismisses this dialog or asks whether to
                        // save, and in both cases sets bool_saveAsked first.
                        checkDataSaveRequired(packages,pchge,alertDialog,position);
                    }
                }catch (Exception e){
                    Log.e(TAG, "onClick: error:: "+e.toString() );
                }
            }
        });

                    }
                });
        // Covers closing the editor some other way than the close button, such as back or a tap
        // outside. The flag is still false then, so the same comparison runs after the editor has
        // gone. Closing through checkDataSaveRequired has already set the flag, so it is skipped.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!bool_saveAsked){
                    LicPackages pchge =new LicPackages();
                    pchge.setPackageId(packages.getPackageId());
                    pchge.setTitle(edtxt_title.getText().toString());
                    pchge.setDuration(edtxt_duration.getText().toString());
                    pchge.setCost(edtxt_cost.getText().toString());
                    pchge.setMaxSchools(edtxt_maxSchool.getText().toString());
                    pchge.setMaxSupervisor(edtxt_maxSupervisor.getText().toString());
                    pchge.setMaxVehicles(edtxt_maxVehicle.getText().toString());
                    pchge.setMaxDrivers(edtxt_maxDriver.getText().toString());
                    pchge.setMaxParents(edtxt_maxParent.getText().toString());
                    pchge.setMaxStudents(edtxt_maxStudent.getText().toString());

                    checkDataSaveRequired(packages,pchge,alertDialog,position);
                }
            }
        });
        // Shown only after all listeners are attached, so the onShow hook runs with the close
        // handler ready.
        alertDialog.show();
    }

    /**
     * Confirmation step before deactivation; cancel only closes this prompt and leaves the package
     * and the buttons unchanged.
     */
    private void showResetPackageDialog(final String PackageID, final String setToStatus, final ImageButton imgbtn_active, final ImageButton imgbtn_deactive, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("De-Activate Package?");
        builder.setMessage("Are you sure to de-activate this package?");
        builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Confirming passes the caller's status and buttons through unchanged to the network
        // update.
        builder.setPositiveButton("de-activate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updatePackageActivation(PackageID,setToStatus,imgbtn_active,imgbtn_deactive,position);

            }
        });

        AlertDialog resetDialoge = builder.create();
        resetDialoge.show();
    }

    /**
     * Compares the nine edited fields with the original package's values as strings. If all match,
     * the editor is closed; otherwise the save prompt is shown with the edited copy. For example,
     * a title changed from "Gold" to "Gold " counts as a change.
     */
    private void checkDataSaveRequired(LicPackages orig, LicPackages chgd , AlertDialog alertDialog, int position){
        String title=orig.getTitle();
        String duraton=orig.getDuration();
        String cost=orig.getCost();
        String schooL=orig.getMaxSchools();
        String supervisor=orig.getMaxSupervisor();
        String vehicle=orig.getMaxVehicles();
        String driver=orig.getMaxDrivers();
        String parent=orig.getMaxParents();
        String student=orig.getMaxStudents();

        String title_new=chgd.getTitle();
        String duraton_new=chgd.getDuration();
        String cost_new=chgd.getCost();
        String schooL_new=chgd.getMaxSchools();
        String supervisor_new=chgd.getMaxSupervisor();
        String vehicle_new=chgd.getMaxVehicles();
        String driver_new=chgd.getMaxDrivers();
        String parent_new=chgd.getMaxParents();
        String student_new=chgd.getMaxStudents();

        // equals is called on the edited values, which come from EditText text and so are never
        // null; the original values are passed as arguments.
        if(title_new.equals(title) && duraton_new.equals(duraton) && cost_new.equals(cost) &&
                schooL_new.equals(schooL) && supervisor_new.equals(supervisor) && vehicle_new.equals(vehicle) &&
                driver_new.equals(driver) && parent_new.equals(parent) && student_new.equals(student) ){
            // The flag is set before dismiss so that the dismiss listener this triggers does not
            // run the comparison again.
            bool_saveAsked=true;
            alertDialog.dismiss();
        }else{
            // Set here too because the editor will be dismissed later by "dont save" or by a
            // successful save, and neither should repeat the prompt.
            bool_saveAsked=true;
            showSaveDataChangeDialog(alertDialog,chgd,position);

        }
    }
    /**
     * Asks whether to keep the edits. "dont save" closes both this prompt and the editor, and
     * "save and exit" sends the edits to the server.
     */
    private void showSaveDataChangeDialog(final AlertDialog alertDialogg, final LicPackages pchge, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Save Data?");
        builder.setMessage("Do You want to save the changes?");
        // A null listener again, so that the button's own handler set in onShow decides when the
        // prompt closes.
        builder.setPositiveButton("save and exit", null);
        builder.setNegativeButton("dont save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                bool_saveAsked=true;
                dialogInterface.dismiss();
                alertDialogg.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set once more when the prompt appears, so any dismissal of the editor from now
                // on skips the comparison.
                bool_saveAsked=true;
                final Button btn_mainOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                btn_mainOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the prompt, the editor and the list position along so
                        // updatePackage can close each at the right point.
                        updatePackage(alertDialog,alertDialogg,position,pchge.getPackageId(),pchge.getTitle(),pchge.getDuration(),pchge.getCost(),
                                pchge.getMaxSchools(),pchge.getMaxSupervisor(),pchge.getMaxVehicles(),pchge.getMaxDrivers(),pchge.getMaxParents(),pchge.getMaxStudents());
                    }
                });
            }
        });
        alertDialog.show();
    }
    /**
     * Sends the edited package to the server. On success it updates the list item at poss,
     * refreshes the adapter and closes the editor. The save prompt is dismissed as soon as the
     * request is queued; if there is no connection the prompt stays open.
     */
    private void updatePackage(AlertDialog dialog,AlertDialog alertDialog_main, int poss, String code,String title,String dur,String cost,String schl,String sprv,String vhcl,String drvr,String prnt,String stds){

        // Copied into a final local so the anonymous callback can use it.
        final int position=poss;
        final ProgressDialog dialProg = new ProgressDialog(_context);
        dialProg.setMessage("updating package. please wait.");
        // The progress dialog is shown before the connectivity check, so the offline branch has to
        // dismiss it again.
        dialProg.show();
        ConnectivityCheck conchk = new ConnectivityCheck(_context);

        // ConnectivityCheck tells the user about the missing connection, and no request is made.
        if (conchk.isConnected() != true) {
            dialProg.dismiss();
            conchk.notifyconnection();
        } else {
            Retrofit retro = RetrofitApiClient.getClient();
            RetrofitApiInterface api_intrfce = retro.create(RetrofitApiInterface.class);
            // Retrofit's enqueue runs the call in the background and on Android delivers the
            // callback on the main thread, which lets the callback touch views and the adapter
            // directly.
            Call<LicPackages> clbk = api_intrfce.upd_package(code,title,cost,dur,schl,sprv,vhcl,drvr,prnt,stds);

            clbk.enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                    // A missing body, for example from an error status, is reported as a failed
                    // update and leaves the editor open.
                    if (response.body() == null) {
                        Toast.makeText(_context, "unable to update package", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String suc = response.body().getSuccess();
                    String msg = response.body().getMessage();
                    Log.e(TAG, "onResponse: updPackage success:: "+suc);
                    Log.e(TAG, "onResponse: updPackage msg:: "+msg);


                    // Only a success value of "1" (in any letter case) counts as saved; any other
                    // value leaves the list unchanged.
                    if(suc.equalsIgnoreCase("1")){

                            // The existing list object is changed in place, so later calls that
                            // read this position see the new values.
                            LicPackages packages=_lst_vals.get(position);
                            packages.setTitle(title);
                            packages.setCost(cost);
                            packages.setDuration(dur);
                            packages.setMaxSchools(schl);
                            packages.setMaxSupervisor(sprv);
                            packages.setMaxVehicles(vhcl);
                            packages.setMaxDrivers(drvr);
                            packages.setMaxParents(prnt);
                            packages.setMaxStudents(stds);

                        notifyDataSetChanged();
                        Toast.makeText(_context, "package updated successfully", Toast.LENGTH_SHORT).show();
                        // Only a successful save closes the editor. Failures leave it open with
                        // the user's edits so they can try again.
                        alertDialog_main.dismiss();
                    }
                    else{
                        Toast.makeText(_context, "unable to update package", Toast.LENGTH_SHORT).show();

                    }
                    dialProg.dismiss();
                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {
                    Log.e(TAG, "onFailure: updPckg :: "+t.toString() );
                    Toast.makeText(_context, "failed to update package", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
            // Dismissed right after queueing, before any response; the progress dialog then shows
            // until the callback finishes.
            dialog.dismiss();
        }
    }

    /**
     * Sends the new active flag for one package. On success it swaps which of the two editor
     * buttons is visible and stores the flag on the list item.
     */
    private void updatePackageActivation(final String PackageId,final String isActive,final ImageButton imgbtn_active,final ImageButton imgbtn_deactive,final int position){

        // Unlike updatePackage, the connection is checked before the progress dialog appears, so
        // the offline branch has nothing to dismiss.
        ConnectivityCheck chk_connect = new ConnectivityCheck(_context);
        if (chk_connect.isConnected() != true) {
            chk_connect.notifyconnection();
        } else {
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("updating data. please wait.");
            dialProg.show();

            Retrofit retro = RetrofitApiClient.getClient();
            RetrofitApiInterface api_intrfce = retro.create(RetrofitApiInterface.class);
            Call<LicPackages> clbk = api_intrfce.upd_packageActivation(PackageId, isActive);


            clbk.enqueue(new Callback<LicPackages>() {
                @Override
                public void onResponse(Call<LicPackages> call, Response<LicPackages> response) {
                    if (response.body() == null) {
                        Toast.makeText(_context, "Unable to update Package activation", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();

                    String msg = response.body().getMessage();
                    if (success.equalsIgnoreCase("1")) {

                        // "1" means active, so the deactivate button is shown; "0" shows activate.
                        // Any other value leaves both buttons as they are.
                        switch (isActive) {
                            case "1":
                                imgbtn_deactive.setVisibility(View.VISIBLE);
                                imgbtn_active.setVisibility(View.GONE);
                                break;
                            case "0":
                                imgbtn_deactive.setVisibility(View.GONE);
                                imgbtn_active.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Written back by position so the card list and any later editor for this
                        // package start from the new state.
                        LicPackages packages=_lst_vals.get(position);
                        packages.setIsActive(isActive);
                        notifyDataSetChanged();

                        Toast.makeText(_context, "Package activation updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Unable to update Package activation", Toast.LENGTH_SHORT).show();
                    }

                    dialProg.dismiss();

                }

                @Override
                public void onFailure(Call<LicPackages> call, Throwable t) {

                    Log.e(TAG, "onFailure: package activation:: " + t.toString());
                    Toast.makeText(_context, "failed to update Package activation", Toast.LENGTH_SHORT).show();
                    dialProg.dismiss();
                }
            });
        }
    }

    /**
     * Converts density-independent pixels to physical pixels using the display metrics and rounds
     * to the nearest integer; for example, 8 dp on a density-2.0 screen gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


}
