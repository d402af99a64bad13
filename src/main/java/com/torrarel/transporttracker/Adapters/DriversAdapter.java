/*
 * Shows a list of driver records as RecyclerView cards and sends taps to a details screen.
 * onCreateViewHolder inflates the card layout, MyViewHolder caches its views, and onBindViewHolder
 * fills them from the Drivers item at the bound position, greying the name and showing a banner
 * for inactive drivers. Tapping a card or its info button starts SupervisorDriverDetailsActivity
 * for a result, which works only when the context is a SupervisorDashDrawerActivity.
 * showDetailDialog builds a separate alert dialog for one driver, and GridSpacingItemDecoration
 * supplies even gaps for a grid of these cards.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorDriverDetailsActivity;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.R;

import java.util.List;

public class DriversAdapter extends
        RecyclerView.Adapter<DriversAdapter.MyViewHolder>  {

    Context _context;
    /**
     * Held by reference, not copied, so getItemCount and every bind read the caller's list
     * directly.
     */
    List<Drivers> _lst_drivers;

    int mem_count = 0;
    SupervisorDashDrawerActivity parentAct;
    String TAG = getClass().getSimpleName();
    AlertDialog alertDial;

    public DriversAdapter(Context _context, List<Drivers> lstDrivers) {
        this._context = _context;
        this._lst_drivers = lstDrivers;
        // If the context is not a SupervisorDashDrawerActivity, the ClassCastException is caught
        // and parentAct stays null.
        try {
            parentAct = (SupervisorDashDrawerActivity) _context;
        } catch (Exception e) {
        }
    }

    /**
     * Holds the views looked up once per inflated card_drivers row, so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
         ImageView imgvw_avt;
         TextView txtvw_name, txtvw_nic,txtvw_contact1,txtvw_addr;
         CardView cardvw;
         ImageButton imgbtn_info;
         LinearLayout lnlt_deactive;

        public MyViewHolder(View view) {
            super(view);

            cardvw  = view.findViewById(R.id.card_view);
            imgvw_avt = view.findViewById(R.id.imgvw_avt);
            txtvw_name = view.findViewById(R.id.txtvw_name);
            txtvw_nic = view.findViewById(R.id.txtvw_nic);
            txtvw_contact1 = view.findViewById(R.id.txtvw_contact1);
            txtvw_addr = view.findViewById(R.id.txtvw_address);
            imgbtn_info = view.findViewById(R.id.imgbtn_info);
            lnlt_deactive = view.findViewById(R.id.lnlt_deactive);
        }
    }

    @Override
    public int getItemCount() {
        return _lst_drivers.size();
    }

    // invoke card layout
    @Override
    public DriversAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_drivers, parent, false);

        return new MyViewHolder(view_row);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Drivers vals = _lst_drivers.get(position);

        String last_name = vals.getLastName();
        String contact1 = vals.getContact1();
        String contact2 = vals.getContact2();
        String address = vals.getAddress();
        String gender = vals.getGender();
        String isActive = vals.getIsActive();

        // Runs on every bind, so a recycled card that last showed an inactive driver is reset when
        // it shows an active one.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, isActive);

        // Any gender other than "female" (case ignored), such as "male" or "other", gets the male
        // avatar.
        if(gender.equalsIgnoreCase("female"))
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        else
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);

        // The catch also covers a null last name: isEmpty throws and only the first name is shown,
        // the same as for an empty one.
        try {
            if (last_name.isEmpty())
                holder.txtvw_name.setText(vals.getFirstName());
            else
                holder.txtvw_name.setText(vals.getFirstName() + " " + vals.getLastName());
        } catch (Exception e) {
            holder.txtvw_name.setText(vals.getFirstName());
        }

        holder.txtvw_nic.setText(vals.getNICNumber());

        // A null or empty second contact shows only contact1; otherwise both are joined, so "A"
        // and "B" become "A, B".
        try {
            if (contact2.isEmpty())
                holder.txtvw_contact1.setText(contact1);
            else
                holder.txtvw_contact1.setText(contact1 + ", " + contact2);
        } catch (Exception e) {
            holder.txtvw_contact1.setText(contact1);
        }

        // A null address and an empty address both show the placeholder "~".
        try{
            if(address.isEmpty())
                holder.txtvw_addr.setText("~");
            else
                holder.txtvw_addr.setText(vals.getAddress());

        }catch (Exception ex){
            holder.txtvw_addr.setText("~");
        }

        // Tapping anywhere on the card forwards to the info button, so both paths open the same
        // details screen.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });

        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter's context to be SupervisorDashDrawerActivity;
                // otherwise the ClassCastException is caught and logged and nothing opens. The
                // result comes back to that activity's onActivityResult under request code 1004.
                try{

                    Intent i = new Intent(_context, SupervisorDriverDetailsActivity.class);
                    // Sends the Drivers item at the position captured when this row was bound,
                    // under the extra key "vals".
                    i.putExtra("vals", _lst_drivers.get(position));
                    ((SupervisorDashDrawerActivity)_context).startActivityForResult(i, 1004);

                }catch (Exception ex){
                    Log.e(TAG, "onClick: int error:: "+ ex.toString() );
                }

            }
        });
    }

    /**
     * Only the string "1" counts as active: black name and hidden banner, with INVISIBLE keeping
     * the banner's layout space. Any other value, including null, greys the name and shows the
     * banner.
     */
    private void setCardIsActive(LinearLayout lnlt_deactive, TextView ttl_vw, String isActive){
        if("1".equalsIgnoreCase(isActive)){

            ttl_vw.setTextColor(_context.getResources().getColor(R.color.base_black));
            lnlt_deactive.setVisibility(View.INVISIBLE);
        }else{

            ttl_vw.setTextColor(_context.getResources().getColor(R.color.base_grey));
            lnlt_deactive.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds and shows a new dialog on each call, filling every text field from the given driver.
     * Gender checks the male or female radio button, case ignored, and checks other for any other
     * value.
     */
    public void showDetailDialog(Drivers vals){
        AlertDialog.Builder alert = new AlertDialog.Builder(_context);

        View modal_vw = View.inflate(_context, R.layout.dial_supervisor_driver_dets,null);

        ImageButton imgbtn_activate = (ImageButton) modal_vw.findViewById(R.id.imgbtn_activate);
        ImageButton imgbtn_deactivate = (ImageButton) modal_vw.findViewById(R.id.imgbtn_deactivate);
        ImageButton imgbtn_updimg = (ImageButton) modal_vw.findViewById(R.id.imgbtn_updimg);
        TextView txtvw_resetpass = (TextView) modal_vw.findViewById(R.id.txtvw_resetpass);

        TextView txtvw_fname = (TextView) modal_vw.findViewById(R.id.txtvw_fname);
        TextView txtvw_lname = (TextView) modal_vw.findViewById(R.id.txtvw_lname);
        TextView txtvw_nic = (TextView) modal_vw.findViewById(R.id.txtvw_nic);
        TextView txtvw_email = (TextView) modal_vw.findViewById(R.id.txtvw_email);
        TextView txtvw_contact1 = (TextView) modal_vw.findViewById(R.id.txtvw_contact1);
        TextView txtvw_contact2 = (TextView) modal_vw.findViewById(R.id.txtvw_contact2);
        TextView txtvw_address = (TextView) modal_vw.findViewById(R.id.txtvw_address);
        RadioButton radbtn_male = (RadioButton) modal_vw.findViewById(R.id.radbtn_male);
        RadioButton radbtn_female = (RadioButton) modal_vw.findViewById(R.id.radbtn_female);
        RadioButton radbtn_other = (RadioButton) modal_vw.findViewById(R.id.radbtn_other);

        txtvw_fname.setText(vals.getFirstName());
        txtvw_lname.setText(vals.getLastName());
        txtvw_nic.setText(vals.getNICNumber());
        txtvw_email.setText(vals.getEmail());
        txtvw_contact1.setText(vals.getContact1());
        txtvw_contact2.setText(vals.getContact2());
        txtvw_address.setText(vals.getAddress());
        String gender = vals.getGender();
        if (gender.equalsIgnoreCase("male"))
            radbtn_male.setChecked(true);
        else if (gender.equalsIgnoreCase("female"))
            radbtn_female.setChecked(true);
        else
            radbtn_other.setChecked(true);

        imgbtn_updimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "updating pic", Toast.LENGTH_SHORT).show();
            }
        });

        txtvw_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "reset pass, work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "user activate, work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "user de-activate, work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        alert.setView(modal_vw);

        // The dialog's only button is close, which dismisses it.
        alert.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    /**
     * Converts density-independent pixels to pixels using the display density and rounds, e.g. 8
     * dp at density 2.0 gives 16 px and at 1.5 gives 12 px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a fixed pixel spacing between neighbouring grid cells so every gap between columns
     * totals spacing. With includeEdge the outer edges, the top of the first row and each row's
     * bottom also get the full spacing; without it outer edges get none.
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
            // Assumes items fill rows left to right, spanCount per row.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Worked example, spanCount 3 and spacing 12: columns 0, 1, 2 get left 12, 8, 4
                // and right 4, 8, 12, so each inner gap is 4+8=12 and both outer edges are 12.
                // Multiplying before the integer division keeps rounding loss small: spacing 10
                // over 3 columns gives rights 3, 6, 10 and lefts 10, 7, 4, so inner gaps still
                // total 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so rows
                // are one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: lefts 0, 4, 8 and rights 8, 4, 0, so inner gaps stay
                // 12 and the outer edges are flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing from the second row on puts one spacing between rows and none above
                // the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
