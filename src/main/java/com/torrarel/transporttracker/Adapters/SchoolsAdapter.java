/*
 * Binds a list of Schools to RecyclerView cards and opens the school details screen when a card is
 * tapped. onCreateViewHolder inflates a card and MyViewHolder caches its views. onBindViewHolder
 * sets the name, contact and address, replaces missing values with "~", and greys out inactive
 * schools through setCardIsActive. The info button and the card share one launch path, which needs
 * the Context to be an AdminDashDrawerActivity; that activity gets the result under request code
 * 1002. GridSpacingItemDecoration and dpToPx handle grid spacing and dp-to-pixel conversion.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.AdminSchoolDetailsActivity;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;

import java.util.List;

public class SchoolsAdapter extends RecyclerView.Adapter<SchoolsAdapter.MyViewHolder> {
    Context _context;
    List<Schools> _lst_schools;
    AlertDialog alertDial;

    int mem_count = 0;
    String TAG = this.getClass().getSimpleName();
    /**
     * Set only when the Context is an AdminDashDrawerActivity; otherwise it stays null, because
     * the cast failure is swallowed.
     */
    AdminDashDrawerActivity parentAct;

    public SchoolsAdapter(Context ctxt, List<Schools> lst) {
        this._context = ctxt;
        this._lst_schools = lst;

        try {
            this.parentAct = (AdminDashDrawerActivity) ctxt;
        } catch (Exception e) {
            //nothing
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_name, txtvw_contact, txtvw_addr;
        ImageButton imgbtn_info;
        LinearLayout lnlt_deactive;
        CardView cardvw;

        public MyViewHolder(View view) {
            super(view);
            this.cardvw = view.findViewById(R.id.card_view);
            this.txtvw_name = view.findViewById(R.id.txtvw_name);
            this.txtvw_contact = view.findViewById(R.id.txtvw_contact);
            this.txtvw_addr = view.findViewById(R.id.txtvw_address);

            this.imgbtn_info = view.findViewById(R.id.imgbtn_info);
            this.lnlt_deactive = view.findViewById(R.id.lnlt_deactive);
        }
    }


    @NonNull
    @Override
    public SchoolsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schools, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolsAdapter.MyViewHolder holder, int position) {
        Schools schools = _lst_schools.get(position);

        String name = schools.getSchoolName();
        String contact = schools.getContact1();
        String addr = schools.getAddress();

        String isActive = schools.getIsActive();

        try {
            // The name treats "", the text "null", and null (through the caught exception) as
            // missing.
            if (name.equals("") || name.equals(null) || name.equalsIgnoreCase("null") || name.isEmpty()) {
                holder.txtvw_name.setText("~");
            } else {
                holder.txtvw_name.setText(name);
            }
        } catch (Exception e) {
            holder.txtvw_name.setText("~");
        }

        try {
            // Contact and address test only for an empty string; null still reaches "~" through
            // the catch, but the text "null" is shown as is.
            if (contact.equals("") || contact.equals(null)) {
                holder.txtvw_contact.setText("~");
            } else {
                holder.txtvw_contact.setText(contact);
            }
        } catch (Exception e) {
            holder.txtvw_contact.setText("~");
        }

        try {
            if (addr.equals("") || addr.equals(null)) {
                holder.txtvw_addr.setText("~");
            } else {
                holder.txtvw_addr.setText(addr);
            }
        } catch (Exception e) {
            holder.txtvw_addr.setText("~");
        }

        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(_context, AdminSchoolDetailsActivity.class);
                    // Passes the school picked by the bind-time position as the "vals" extra, so
                    // Schools must be Parcelable or Serializable.
                    i.putExtra("vals", _lst_schools.get(position));
                    ((AdminDashDrawerActivity) _context).startActivityForResult(i, 1002);
                } catch (Exception e) {
                    // If the Context is not an AdminDashDrawerActivity, the cast throws and the
                    // tap is only logged.
                    Log.e(TAG, "onClick: int error:: " + e.toString());
                }
            }
        });

        // A tap on the card replays the info button's click, so there is a single launch path.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgbtn_info.performClick();
            }
        });

        // Only "1" counts as active; a null isActive shows the card as deactivated.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, isActive);
    }

    @Override
    public int getItemCount() {
        return _lst_schools.size();
    }


    /**
     * Only "1" shows black text with the overlay hidden; any other value, including null, greys
     * the name and shows the overlay.
     */
    private void setCardIsActive(LinearLayout deactiv, TextView txt, String isActive) {
        if ("1".equalsIgnoreCase(isActive)) {
            txt.setTextColor(_context.getResources().getColor(R.color.base_black));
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
            // The column comes from adapter order, so spanCount must be non-zero; position 6 with
            // 4 columns is column 2.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 4 and spacing 16, the left/right offsets per column are 16/4,
                // 12/8, 8/12 and 4/16, so every inner gap sums to 16 and both outer edges get 16.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 4 and spacing 16 give 0/12, 4/8, 8/4 and 12/0, so the
                // inner gaps stay 16 and the outer edges get 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top gap, so the rows are separated without
                // padding above the first.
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
        // Scales dp by the display density and rounds; 10 dp at density 3.0 gives 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
