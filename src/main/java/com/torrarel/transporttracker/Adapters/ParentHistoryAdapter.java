/*
 * onCreateViewHolder inflates card_parent_history rows, MyViewHolder caches their six text views,
 * and onBindViewHolder formats the Trips item at each position into them. Dates and times are cut
 * out of the trip's timestamp strings by splitting on spaces, colons and hyphens rather than
 * parsed as dates. The route fields come from the first Routes entry and its first LocRoute entry
 * inside a try block. GridSpacingItemDecoration computes equal gaps for a grid of these cards.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.ParentDashDrawerActivity;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;

import java.util.List;

/**
 * Binds a parent's past trips to cards showing the trip date, start and end times, and the first
 * route with its start and end addresses.
 */
public class ParentHistoryAdapter extends
        RecyclerView.Adapter<ParentHistoryAdapter.MyViewHolder>  {

    Context _context;
    /**
     * Held by reference; the adapter reads it directly on every count and bind.
     */
    List<Trips> _lst_vals;

    int mem_count = 0;
    ParentDashDrawerActivity parentAct;
    String TAG = getClass().getSimpleName();
    AlertDialog alertDial;

    public ParentHistoryAdapter(Context _context, List<Trips> _r) {
        this._context = _context;
        this._lst_vals = _r;
        // parentAct stays null when the context is not a ParentDashDrawerActivity, since the
        // ClassCastException is caught.
        try {
            parentAct = (ParentDashDrawerActivity) _context;
        } catch (Exception e) {
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
         TextView
         txtvw_van_title,txtvw_stime,txtvw_etime,txtvw_route_title,
         txtvw_saddr,txtvw_eaddr;
         CardView cardvw;


        public MyViewHolder(View view) {
            super(view);

            cardvw  = view.findViewById(R.id.card_view);

            // txtvw_van_title receives the formatted trip date in onBindViewHolder.
            txtvw_van_title = view.findViewById(R.id.txtvw_van_title);
            txtvw_stime = view.findViewById(R.id.txtvw_stime);
            txtvw_etime = view.findViewById(R.id.txtvw_etime);
            txtvw_route_title = view.findViewById(R.id.txtvw_route_title);
            txtvw_saddr = view.findViewById(R.id.txtvw_saddr);
            txtvw_eaddr = view.findViewById(R.id.txtvw_eaddr);
        }
    }

    @Override
    public int getItemCount() {
        return _lst_vals.size();
    }

    // invoke card layout
    @Override
    public ParentHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view_row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_parent_history, parent, false);

        return new MyViewHolder(view_row);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Trips vals = _lst_vals.get(position);

        // Each timestamp must hold a date and a time separated by a space, with the date as
        // year-month-day and a colon-separated time; these splits run outside any try block. Only
        // the part before the space is kept here.
        String date = vals.getDateCreate().split(" ")[0];
        // Keeps hours and minutes and drops seconds: a time part of 07:45:10 yields "07:45". The
        // escaped colon is a literal either way for split.
        String stime = vals.getTimeStart().split(" ")[1].split("\\:")[0] +":"+
                vals.getTimeStart().split(" ")[1].split("\\:")[1] ;
        String etime = vals.getTimeEnd().split(" ")[1].split("\\:")[0] +":"+
                vals.getTimeEnd().split(" ")[1].split("\\:")[1] ;

        // Reorders year-month-day into day-month-year: parts 2, 1 and 0 of "yyyy-MM-dd" become
        // "dd-MM-yyyy".
        String day = date.split("\\-")[2];
        String month = date.split("\\-")[1];
        String year = date.split("\\-")[0];

        holder.txtvw_van_title.setText(day+"-"+month+"-"+year);
        holder.txtvw_stime.setText(stime);
        holder.txtvw_etime.setText(etime);

        // A trip with no routes, or a first route with no location entries, throws inside this
        // block and the exception is ignored. The route title is set before the LocRoute lookup,
        // so it still shows when only the location list is empty; fields not reached keep whatever
        // text the view already had.
        try{

            Routes route = vals.getRoutes().get(0);
            holder.txtvw_route_title.setText(route.getRouteTitle());

            LocRoute loc = route.getLocRoute().get(0);
            holder.txtvw_saddr.setText(loc.getAddressStart());
            holder.txtvw_eaddr.setText(loc.getAddressEnd());

        }catch (Exception ex){

        }

    }

    /**
     * Converts dp to pixels with the display density and rounds, e.g. 10 dp at density 3.0 gives
     * 30 px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Same offset logic as the decoration in DriversAdapter: spacing is split between neighbouring
     * columns so each gap totals spacing.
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
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 16, column 0 gets left 16 and right 8, column 1
                // left 8 and right 16, so the middle gap is 8+8=16.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Top spacing only on the first row; every row gets bottom spacing, so rows are
                // one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same numbers without edges: column 0 gets left 0 and right 8, column 1 left 8
                // and right 0, so the outer edges are flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
