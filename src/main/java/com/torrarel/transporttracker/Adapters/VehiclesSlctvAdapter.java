/*
 * Lists vehicles as selectable cards for a create wizard, each showing a type icon, registration
 * number and raw type string. Tapping a card passes that vehicle to the hosting activity, which is
 * tried first as SupervisorStudentCreateWizActivity and then as SupervisorDriverCreateWizActivity.
 * The adapter also has a details dialog method, the same grid spacing decoration and a dp-to-pixel
 * helper. Count, bind and click all read the caller's list directly.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;

import java.util.List;

public class VehiclesSlctvAdapter extends RecyclerView.Adapter<VehiclesSlctvAdapter.MyViewHolder> {
    Context _context;
    List<Vehicles> _lst_vehicle;
    AlertDialog alertDial;
    int mem_count=0;
    String TAG=this.getClass().getSimpleName();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardvw;
        TextView txtvw_vehicleNum,txtvw_vehicleType;
        ImageView imgvw_avt;
        /**
         * Caches the card, icon and two text views once per inflated card for reuse across binds.
         */
        public MyViewHolder(View view) {
            super(view);
            cardvw=(CardView)view.findViewById(R.id.card_view);
            imgvw_avt = (ImageView) view.findViewById(R.id.imgvw_avt);
            txtvw_vehicleNum = (TextView) view.findViewById(R.id.txtvw_vehiclenum);
            txtvw_vehicleType = (TextView) view.findViewById(R.id.txtvw_vehicletype);
        }
    }

    public VehiclesSlctvAdapter(Context _context, List<Vehicles> _lstVehicle) {
        this._context = _context;
        // The list is kept by reference, so the adapter sees whatever the caller later puts in it.
        this._lst_vehicle=_lstVehicle;
    }

    @Override
    public int getItemCount() {
        return _lst_vehicle.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the selectable card layout, not attached to the parent because RecyclerView
        // adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_vehicles_slctv, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Vehicles vehicle = _lst_vehicle.get(position);
        String regnum = vehicle.getRegNumber();
        String vehtype = vehicle.getVehicleType();
        // Case-insensitive type match that needs a non-null type; unknown types such as "truck"
        // get the hi-roof icon.
        if(vehtype.equalsIgnoreCase("bus")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_bus);
        }else if(vehtype.equalsIgnoreCase("coaster")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_coaster);
        }else if(vehtype.equalsIgnoreCase("hi-roof")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        } else if(vehtype.equalsIgnoreCase("car")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_car);
        } else if(vehtype.equalsIgnoreCase("bike")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_bike);
        }else {
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        }
        holder.txtvw_vehicleNum.setText(regnum);
        // Unlike the type shown in the plain vehicle list, the type here is shown exactly as
        // stored, without upper-casing.
        holder.txtvw_vehicleType.setText(vehtype);
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast at click time: a student wizard gets the vehicle first; if
                // that cast throws, the driver wizard is tried; if both throw, the tap does
                // nothing and no error is shown. The vehicle is read from the list by the position
                // captured when the card was bound.
                try{
                    ((SupervisorStudentCreateWizActivity) _context).setSelectedVehicle(_lst_vehicle.get(position));
                }catch(Exception ex){
                    try{
                        ((SupervisorDriverCreateWizActivity) _context).setSelectedVehicle(_lst_vehicle.get(position));
                    }catch(Exception e){}
                }

            }
        });
    }

    /**
     * Builds a new dialog on every call from the vehicle details layout, fills one text field from
     * the vehicle's registration number, wires the buttons and shows the dialog.
     */
    public void showDetailDialog(Vehicles veh){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // The layout is inflated without a parent because the builder hosts it as the dialog
        // content.
        View view = View.inflate(_context, R.layout.dial_supervisor_vehicle_dets, null);

        ImageButton btn_activate=(ImageButton)view.findViewById(R.id.imgbtn_activate);
        ImageButton btn_deactivate=(ImageButton)view.findViewById(R.id.imgbtn_deactivate);
        ImageButton btn_updateimg=(ImageButton)view.findViewById(R.id.imgbtn_updimg);

        TextView txtvw_resetpass=(TextView)view.findViewById(R.id.txtvw_resetpass);
        TextView txtvw_fname=(TextView)view.findViewById(R.id.txtvw_fname);
        TextView txtvw_lname=(TextView)view.findViewById(R.id.txtvw_lname);
        TextView txtvw_nic=(TextView)view.findViewById(R.id.txtvw_nic);
        TextView txtvw_email=(TextView)view.findViewById(R.id.txtvw_email);
        TextView txtvw_contact1=(TextView)view.findViewById(R.id.txtvw_contact1);
        TextView txtvw_contact2=(TextView)view.findViewById(R.id.txtvw_contact2);
        TextView txtvw_address=(TextView)view.findViewById(R.id.txtvw_address);
        RadioButton rdbtn_male=(RadioButton)view.findViewById(R.id.radbtn_male);
        RadioButton rdbtn_female=(RadioButton)view.findViewById(R.id.radbtn_female);
        RadioButton rdbtn_other=(RadioButton)view.findViewById(R.id.radbtn_other);

        txtvw_fname.setText(veh.getRegNumber());
        btn_updateimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"updating pic",Toast.LENGTH_SHORT).show();
            }
        });
        txtvw_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"reset pass, work in progress",Toast.LENGTH_SHORT).show();
            }
        });
        btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"user activate, work in progress",Toast.LENGTH_SHORT).show();
            }
        });
        btn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"user de-activate, work in progress",Toast.LENGTH_SHORT).show();
            }
        });

        builder.setView(view);
        // The negative button just dismisses the dialog.
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //set item spacing in recycler
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Column count and divisor for the offset math, so it must be at least 1.
         */
        private int spanCount;
        /**
         * Pixel gap that is split across the columns of each row.
         */
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column comes from the adapter position, assuming single-span items in row order,
            // e.g. position 5 with 2 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column
                // 1 gets left 10 and right 20, so the middle gap 10+10 equals the 20 edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // The top gap is added only to the first row; the bottom gap on every item spaces
                // the rows after it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 2 and spacing 20, column 0 gets 0/10 and column 1 gets 10/0,
                // giving a 20 gap between them and none at the sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Row spacing is added as a top gap from the second row on, so the grid has no
                // outer top or bottom gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        // Converts dp to pixels with the display density and rounds to the nearest pixel, e.g. 5
        // dp at density 1.5 gives 7.5, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
