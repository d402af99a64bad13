/*
 * Binds a list of Supervisors models to supervisor cards in a RecyclerView. Each card shows name,
 * NIC, address and contact text, using a not-found string or "~" when a field is missing. It picks
 * an avatar by gender and greys out the card unless isActive is "1". Tapping the card or its info
 * button opens AdminSupervisorDetailsActivity with the model as the "vals" extra and request code
 * 1003. The list is held by reference, so the item count and bound rows follow whatever the caller
 * changes in it. An inner decoration spreads grid spacing evenly across columns.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.AdminSupervisorDetailsActivity;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.R;

import java.util.List;

public class SupervisorsAdapter extends RecyclerView.Adapter<SupervisorsAdapter.MyViewHolder>{

    /**
     * Used as the log tag for the Log.e calls in binding and the click handler.
     */
    String TAG = getClass().getSimpleName();
    Context _context;
    AdminDashDrawerActivity parentAct;
    List<Supervisors> _lst_supervisor;
    AlertDialog alertDial;
    int mem_count = 0;

    /**
     * The context is kept for resources and for starting the details screen.
     */
    public SupervisorsAdapter(Context context, List<Supervisors> lst_supervisor) {
        this._context = context;
        this._lst_supervisor = lst_supervisor;

        try {
            // If the context is not an AdminDashDrawerActivity, the ClassCastException is
            // swallowed and parentAct stays null.
            if (context!=null)
                parentAct = (AdminDashDrawerActivity) context;
        } catch (Exception r){}

    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the card layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_supervisor, parent, false);
        MyViewHolder myViewholder = new MyViewHolder(v);

        return myViewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position must be within the list, or get throws.
        final Supervisors supervisor = this._lst_supervisor.get(position);
        String fname = supervisor.getFirstName();
        String lName = supervisor.getLastName();
        String nic = supervisor.getNICNumber();
        String addr = supervisor.getAddress();
        String contact1 = supervisor.getContact1();
        String gender = supervisor.getGender();
        String isActive = supervisor.getIsActive();


        // set supervisor full name
        if (fname == null || fname.equals("") || fname.equals(null) || fname.equalsIgnoreCase("null") || fname.isEmpty()) {
            // A null fname is caught by the first check, so a null first name lands in this
            // branch too.
            try {
                // A null lName throws on equals and is caught below, so the not-found name shows.
                // For example, fname "null" with lName null ends in the catch.
                if (lName.equals("") || lName.equals(null) || lName.equalsIgnoreCase("null") || lName.isEmpty()) {
                    holder.txtvw_name.setText(_context.getResources().getString(R.string.notfound_name));
                } else {
                    holder.txtvw_name.setText(lName);
                }
            } catch (Exception e) {
                holder.txtvw_name.setText(_context.getResources().getString(R.string.notfound_name));
            }
        } else {
            // With a usable first name, "Ann" and "Lee" give "Ann Lee". A null last name throws
            // here and the catch shows "Ann" alone.
            try {
                if (lName.equals("") || lName.equals(null) || lName.equalsIgnoreCase("null") || lName.isEmpty()) {
                    holder.txtvw_name.setText(fname);
                } else {
                    holder.txtvw_name.setText(fname + " " + lName);
                }
            } catch (Exception e) {
                holder.txtvw_name.setText(fname);
            }
        }

        // set supervisor nic no
        try {
            // A null NIC throws a NullPointerException here and the catch shows "~", the same as
            // an empty or "null" value.
            if (nic.equals("") || nic.equals(null) || nic.equalsIgnoreCase("null") || nic.isEmpty()) {
                holder.txtvw_nic.setText("~");
            } else {
                holder.txtvw_nic.setText(nic);
            }
        } catch (Exception e){
            holder.txtvw_nic.setText("~");
        }


        // set supervisor address
        try {
            // Same fallback as the NIC: null, empty or the text "null" all show "~".
            if (addr.equals("") || addr.equals(null) || addr.equalsIgnoreCase("null") || addr.isEmpty()) {
                holder.txtvw_addr.setText("~");
            } else {
                holder.txtvw_addr.setText(addr);
            }
        } catch (Exception e){
            holder.txtvw_addr.setText("~");
        }

        // set supervisor contact1
        try {
            // Same "~" fallback for the first contact number.
            if (contact1.equals("") || contact1.equals(null) || contact1.equalsIgnoreCase("null") || contact1.isEmpty()) {
                holder.txtvw_contact1.setText("~");
            } else {
                holder.txtvw_contact1.setText(contact1);
            }
        } catch (Exception e){
            holder.txtvw_contact1.setText("~");
        }

        // set supervisor avt
        try {
            // Switching on a null String throws, so a null gender is logged and gets the male
            // avatar. Matching is case-sensitive, so "female" falls to default and also shows the
            // male avatar.
            switch(gender){
                case "Male":
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                    break;
                case "Female":
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
                    break;
                default:
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
            }
        } catch (Exception e){
            Log.e(TAG, "onBindViewHolder: avt error:: "+e.toString() );
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }


        // A new listener is set on every bind and replaces the one left on a recycled holder. It
        // captures this bind's position.
        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent dash_i = new Intent(_context, AdminSupervisorDetailsActivity.class);
                    // This putExtra overload only accepts the model if it is Parcelable or
                    // Serializable. If the context is not an AdminDashDrawerActivity, the cast
                    // below throws and is only logged.
                    dash_i.putExtra("vals", _lst_supervisor.get(position));
                    ((AdminDashDrawerActivity)_context).startActivityForResult(dash_i,1003);
                } catch (Exception e){
                    Log.e(TAG, "onClick: int error:: "+e.toString() );
                }
            }
        });


        // This runs on every bind, so recycled cards always get both the colour and the visibility
        // reset. A null isActive shows the card as deactivated.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, isActive);

        // A tap on the card forwards to the info button, so both open the same details screen.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });

    }

    /**
     * Colours are resolved from the stored context's resources on each call.
     */
    private void setCardIsActive(LinearLayout lnlt_deactive, TextView txtvw_name, String isActive){
        // Only the exact value "1", in any letter case, counts as active. Any other value,
        // including null, shows the card as deactivated.
        if ("1".equalsIgnoreCase(isActive)){ // if active
            // set name to dark color
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_black));
            // hide lnlt_deactive
            lnlt_deactive.setVisibility(View.INVISIBLE);

        } else { // if deactive
            // set name to grey color
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_grey));
            // show lnlt_deactive
            lnlt_deactive.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size is read directly.
        return _lst_supervisor.size();
    }


    /**
     * Converts dp to pixels using the display density and rounds. For example, 8dp at density 2.0
     * gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Gives each grid cell offsets so that every gap between columns comes out equal to spacing.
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
            int position = parent.getChildAdapterPosition(view); // item position
            // Columns count from 0 within each row. With spanCount 3, position 4 is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, the left/right offsets are 30/10, 20/20 and
                // 10/30 across the three columns. Each inner gap is 10+20 = 30, and the outer
                // edges also get 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Every row gets bottom spacing, so rows are
                // never spaced twice.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same case gives 0/20, 10/10 and 20/0. Inner gaps are still 30
                // and the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row after the first gets top spacing. This separates rows without adding
                // space above the first one.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Looks up the card's views once per inflated layout, so binding reuses them instead of
     * searching the view tree each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardvw;
        TextView txtvw_name, txtvw_nic, txtvw_addr, txtvw_contact1;
        ImageView imgvw_avt;
        LinearLayout lnlt_deactive;
        ImageButton imgbtn_info;

        public MyViewHolder(View view) {
            super(view);
            cardvw = (CardView) view.findViewById(R.id.card_view);
            txtvw_name = (TextView) view.findViewById(R.id.txtvw_name);
            txtvw_nic = (TextView) view.findViewById(R.id.txtvw_nic);
            txtvw_addr = (TextView) view.findViewById(R.id.txtvw_address);
            txtvw_contact1 = (TextView) view.findViewById(R.id.txtvw_contact1);
            imgvw_avt = (ImageView) view.findViewById(R.id.imgvw_avt);
            lnlt_deactive = (LinearLayout) view.findViewById(R.id.lnlt_deactive);
            imgbtn_info = (ImageButton) view.findViewById(R.id.imgbtn_info);


        }
    }

}
