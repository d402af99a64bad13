/*
 * Shows a list of Vehicles as cards, each with an icon picked from the vehicle type, the
 * registration number and the type in capitals. Tapping a card is routed to the card's info
 * button, whose handler opens a details dialog for that vehicle built from its own layout. The
 * adapter reads the caller's list directly at count, bind and click time, so the list must not
 * shrink between binding and a click. A nested item decoration spreads a fixed gap across grid
 * columns. A dp-to-pixel helper uses the context's display density.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;

import java.util.List;

public class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.MyViewHolder> {
    Context _context;
    List<Vehicles> _lst_vehicle;
    AlertDialog alertDial;
    SupervisorDashDrawerActivity parentAct;
    int mem_count=0;
    String TAG=this.getClass().getSimpleName();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtvw_vehiclenum,txtvw_vehicleType;
        ImageView imgvw_avt;
        ImageButton imgbtn_info;
        CardView cardvw;

        /**
         * Looks up each child view once per inflated card, so binding only sets values on cached
         * references.
         */
        public MyViewHolder(View view) {
            super(view);
            cardvw=(CardView)view.findViewById(R.id.card_view);
            txtvw_vehiclenum = (TextView) view.findViewById(R.id.txtvw_vehiclenum);
            txtvw_vehicleType = (TextView) view.findViewById(R.id.txtvw_vehicletype);
            imgvw_avt = (ImageView) view.findViewById(R.id.imgvw_avt);
            imgbtn_info = (ImageButton) view.findViewById(R.id.imgbtn_info);
        }
    }

    public VehiclesAdapter(Context _context, List<Vehicles> _lst_vehicle) {
        this._context = _context;
        this._lst_vehicle=_lst_vehicle;
        // parentAct is set only when the context is a SupervisorDashDrawerActivity; any other
        // context makes the cast throw, the exception is swallowed, and parentAct stays null.
        try {
            parentAct=(SupervisorDashDrawerActivity)_context;
        }catch (Exception ex){}
    }

    @Override
    public int getItemCount() {
        // The count comes from the list held by reference, not from a copy.
        return _lst_vehicle.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the card gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_vehicles, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Vehicles veh = _lst_vehicle.get(position);

        // The type must be non-null. Matching ignores case, so "BUS" and "Bus" both get the bus
        // icon, and any type not listed, such as "van", falls back to the hi-roof icon.
        String type = veh.getVehicleType();
        if(type.equalsIgnoreCase("bus")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_bus);
        }else if(type.equalsIgnoreCase("coaster")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_coaster);
        }else if(type.equalsIgnoreCase("hi-roof")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        } else if(type.equalsIgnoreCase("car")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_car);
        } else if(type.equalsIgnoreCase("bike")){
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_bike);
        }else {
            holder.imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        }
        holder.txtvw_vehiclenum.setText(veh.getRegNumber());
        // Only the displayed text is upper-cased, e.g. "hi-roof" shows as "HI-ROOF"; the stored
        // type is unchanged.
        holder.txtvw_vehicleType.setText(type.toUpperCase());
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the card and the info button lead to the info button's handler, so changing
                // that listener changes what a card tap does too.
                holder.imgbtn_info.performClick();
            }
        });
        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle is fetched from the list at click time using the position captured
                // at bind time, not the vehicle bound above.
                showDetailDialog(_lst_vehicle.get(position));
            }
        });
    }

    /**
     * Builds and shows a new dialog on every call. It fills the icon, registration number and type
     * from the given vehicle, and pre-fills the edit field with the registration number.
     */
    public void showDetailDialog(Vehicles vehicle){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // The layout is inflated with no parent because the builder places it in the dialog.
        View view = View.inflate(_context, R.layout.dial_supervisor_vehicle_dets, null);

        ImageButton btn_activate=(ImageButton)view.findViewById(R.id.imgbtn_activate);
        ImageButton btn_deactivate=(ImageButton)view.findViewById(R.id.imgbtn_deactivate);
        ImageButton btn_updateimg=(ImageButton)view.findViewById(R.id.imgbtn_updimg);

        TextView txtvw_regnum=(TextView)view.findViewById(R.id.txtvw_regnum);
        TextView txtvw_vehicletype=(TextView)view.findViewById(R.id.txtvw_vehicletype);

        EditText edtxt_regnum=(EditText)view.findViewById(R.id.edtxt_regnum);
        Spinner spnnr_types=(Spinner)view.findViewById(R.id.spnnr_types);
        ImageView imgvw_avt=(ImageView)view.findViewById(R.id.imgvw_avt);

        // This mapping repeats the one in onBindViewHolder, including the hi-roof fallback, so the
        // two must be changed together.
        if(vehicle.getVehicleType().equalsIgnoreCase("bus")){
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_bus);
        }else if(vehicle.getVehicleType().equalsIgnoreCase("coaster")){
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_coaster);
        }else if(vehicle.getVehicleType().equalsIgnoreCase("hi-roof")){
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        } else if(vehicle.getVehicleType().equalsIgnoreCase("car")){
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_car);
        } else if(vehicle.getVehicleType().equalsIgnoreCase("bike")){
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_bike);
        }else {
            imgvw_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        }
        txtvw_regnum.setText(vehicle.getRegNumber());
        txtvw_vehicletype.setText(vehicle.getVehicleType());
        edtxt_regnum.setText(vehicle.getRegNumber());

        btn_updateimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context,"updating pic",Toast.LENGTH_SHORT).show();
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
        // The negative button only dismisses the dialog; nothing is saved.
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
         * Number of columns in the grid; it is a divisor below, so it must not be zero.
         */
        private int spanCount;
        /**
         * Gap in pixels between items, and at the outer edges when includeEdge is set.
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
            // Assumes items fill the columns left to right in order with one span each, e.g.
            // position 7 with 3 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and
                // 10/30. Each inner gap is then 10+20=30, equal to the outer edges, and integer
                // division truncates when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every item gets a bottom gap, so rows stay
                // one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0.
                // Inner gaps are still 30, but the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, and nothing is added above the first row or
                // below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        // Scales dp by the screen density and rounds, e.g. 8 dp at density 2.0 gives 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
