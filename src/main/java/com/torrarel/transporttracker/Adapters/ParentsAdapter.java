/*
 * Binds a list of Parents records to RecyclerView cards and opens the parent details screen when a
 * card is tapped. onCreateViewHolder inflates a card and MyViewHolder caches its views.
 * onBindViewHolder fills the card, shows a placeholder for blank, null or literal "null" values,
 * picks an avatar from the gender and greys out inactive parents through setCardIsActive. Opening
 * the details screen needs the Context to be a SupervisorDashDrawerActivity, which gets the result
 * under request code 1002. GridSpacingItemDecoration computes equal gaps between grid cells, and
 * dpToPx converts dp sizes to pixels.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorParentDetailsActivity;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.R;

import java.util.List;

public class ParentsAdapter extends RecyclerView.Adapter<ParentsAdapter.MyViewHolder> {
    Context _context;
    List<Parents> _lst_parents;
    AlertDialog alertDial;

    int mem_count = 0;
    String TAG = this.getClass().getSimpleName();
    /**
     * Holds the Context as a SupervisorDashDrawerActivity when it is one; any other Context leaves
     * it null, because the failed cast below is swallowed.
     */
    SupervisorDashDrawerActivity parentAct;

    public ParentsAdapter(Context ctxt, List<Parents> lst) {
        this._context = ctxt;
        this._lst_parents = lst;

        try {
            this.parentAct = (SupervisorDashDrawerActivity) ctxt;
        } catch (Exception e) {
            //nothing
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_name, txtvw_nic, txtvw_addr, txtvw_contact1;
        ImageButton imgbtn_info;
        ImageView imgvw_avt;
        LinearLayout lnlt_deactive;
        CardView cardvw;

        public MyViewHolder(View view) {
            super(view);
            this.cardvw = view.findViewById(R.id.card_view);
            this.txtvw_name = view.findViewById(R.id.txtvw_name);
            this.txtvw_nic = view.findViewById(R.id.txtvw_nic);
            this.txtvw_addr = view.findViewById(R.id.txtvw_address);
            this.txtvw_contact1 = view.findViewById(R.id.txtvw_contact1);

            this.imgvw_avt = view.findViewById(R.id.imgvw_avt);
            this.lnlt_deactive = view.findViewById(R.id.lnlt_deactive);

            this.imgbtn_info = view.findViewById(R.id.imgbtn_info);
        }
    }


    @NonNull
    @Override
    public ParentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_parents, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentsAdapter.MyViewHolder holder, int position) {
        Parents parents = _lst_parents.get(position);

        String fname = parents.getFirstName();
        String lname = parents.getLastName();
        String nic = parents.getNICNumber();
        String addr = parents.getAddress();
        String cont1 = parents.getContact1();
        String gndr = parents.getGender();
        String isActive = parents.getIsActive();

        // A null fname counts as empty, and lname's null case is caught below; the
        // literal "null" text counts as empty, just like "".
        if (fname == null || fname.equals("") || fname.equals(null) || fname.equalsIgnoreCase("null") || fname.isEmpty()) {
            try {
                // Reached only when the first name is blank; a null last name throws on equals,
                // and the catch shows the same not-found text.
                if (lname.equals("") || lname.equals(null) || lname.equalsIgnoreCase("null") || lname.isEmpty()) {
                    holder.txtvw_name.setText(_context.getResources().getString(R.string.notfound_name));
                } else {
                    holder.txtvw_name.setText(lname);
                }
            } catch (Exception e) {
                holder.txtvw_name.setText(_context.getResources().getString(R.string.notfound_name));
            }
        } else {
            try {
                // Example: first "Ann" with last "" or "null" shows "Ann", and with last "Lee"
                // shows "Ann Lee"; a null last name throws, and the catch also shows "Ann".
                if (lname.equals("") || lname.equals(null) || lname.equalsIgnoreCase("null") || lname.isEmpty()) {
                    holder.txtvw_name.setText(fname);

                } else {
                    holder.txtvw_name.setText(fname + " " + lname);
                }
            } catch (Exception e) {
                holder.txtvw_name.setText(fname);
            }
        }

        try {
            // NIC, address and contact use the same blank test: a null value throws
            // NullPointerException on equals, so the catch sets the same "~" placeholder as an
            // empty or "null" value.
            if (nic.equals("") || nic.equals(null) || nic.equalsIgnoreCase("null") || nic.isEmpty()) {
                holder.txtvw_nic.setText("~");
            } else {
                holder.txtvw_nic.setText(nic);
            }
        } catch (Exception e) {
            holder.txtvw_nic.setText("~");
        }

        try {
            if (addr.equals("") || addr.equals(null) || addr.equalsIgnoreCase("null") || addr.isEmpty()) {
                holder.txtvw_addr.setText("~");
            } else {
                holder.txtvw_addr.setText(addr);
            }
        } catch (Exception e) {
            holder.txtvw_addr.setText("~");
        }

        try {
            if (cont1.equals("") || cont1.equals(null) || cont1.equalsIgnoreCase("null") || cont1.isEmpty()) {
                holder.txtvw_contact1.setText("~");
            } else {
                holder.txtvw_contact1.setText(cont1);
            }
        } catch (Exception e) {
            holder.txtvw_contact1.setText("~");
        }

        try {
            // Matching is exact and case-sensitive, so only "Female" picks the female avatar;
            // "female", any other value, and a null gender (which makes the switch throw) all end
            // on the male avatar.
            switch (gndr) {
                case "Male":
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                    break;
                case "Female":
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
                    break;
                default:
                    holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: avt error:: " + e.toString());
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }


        // Tapping anywhere on the card runs the info button's listener, so both go through one
        // launch path.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });

        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(_context, SupervisorParentDetailsActivity.class);
                    // Fetches the record with the position captured when this card was bound; the
                    // Parents object travels as an Intent extra, which requires it to be
                    // Parcelable or Serializable.
                    i.putExtra("vals", _lst_parents.get(position));
                    ((SupervisorDashDrawerActivity) _context).startActivityForResult(i, 1002);
                } catch (Exception e) {
                    // If the Context is not a SupervisorDashDrawerActivity, the cast throws and
                    // the tap only logs, so no screen opens.
                    Log.e(TAG, "onClick: int error:: " + e.toString());
                }
            }
        });

        // Runs last and outside any try; a null isActive is treated as inactive.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, isActive);
    }

    @Override
    public int getItemCount() {
        return _lst_parents.size();
    }


    /**
     * Colors the name and shows or hides the deactivated overlay; calling equalsIgnoreCase on the
     * "1" literal lets a null value through without throwing.
     */
    private void setCardIsActive(LinearLayout deactiv, TextView txt, String isActive) {
        if ("1".equalsIgnoreCase(isActive)) {
            txt.setTextColor(_context.getResources().getColor(R.color.base_black));
            // INVISIBLE rather than GONE keeps the overlay's space, so the card's layout does not
            // shift when the overlay toggles.
            deactiv.setVisibility(View.INVISIBLE);
        } else {
            txt.setTextColor(_context.getResources().getColor(R.color.base_grey));
            deactiv.setVisibility(View.VISIBLE);
        }
    }

    /**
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
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from adapter order: position 4 with 3 columns is column 1;
            // spanCount must be non-zero.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Every cell gives up the same total width, and the outer edges get a full gap;
                // with spanCount 3 and spacing 12, the left/right offsets per column are 12/4, 8/8
                // and 4/12, so each inner gap is 4+8=12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing and every row gets bottom spacing, so rows
                // are one gap apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0; spanCount 3 and spacing 12 give left/right
                // 0/8, 4/4 and 8/0, which still leaves 12 between cells.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, so nothing lands above the first row or
                // below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        // Multiplies dp by the display density and rounds; for example, 8 dp at density 2.0 gives
        // 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
