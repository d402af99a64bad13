/*
 * Shows a driver's past trips as cards, each with a date, a start and an end time cut to hours and
 * minutes, and the title and addresses from the trip's first route and that route's first location
 * pair. Binding reads each Trips record at its position and rebuilds the text by splitting strings
 * on fixed separators, so the timestamp format is a precondition. A grid spacing decoration and a
 * dp-to-pixel helper are carried in the same adapter.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.DriverDashDrawerActivity;
import com.torrarel.transporttracker.Models.LocRoute;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.R;

import java.util.List;

public class DriverHistoryAdapter  extends RecyclerView.Adapter<DriverHistoryAdapter.MyViewHolder> {
    int mem_count = 0;
    /**
     * Stays null when the context is not a DriverDashDrawerActivity, because the failed cast is
     * caught and ignored.
     */
    DriverDashDrawerActivity parentAct;

    String TAG = this.getClass().getSimpleName();

    AlertDialog alertDial;

    Context _context;
    List<Trips> _lst_vals;

    public DriverHistoryAdapter(Context context, List<Trips> in_vals) {
        super();

        this._context = context;
        this._lst_vals = in_vals;

        try {
            parentAct = (DriverDashDrawerActivity) context;

        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return _lst_vals.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                card_driver_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Trips _itm = _lst_vals.get(position);


        //formatting times
        String dateRaw = _itm.getDateCreate().split(" ")[0];
        // getDateCreate, getTimeStart and getTimeEnd must each hold a date, a space and then a
        // time; the hour and minute are rejoined, so "HH:MM:SS" becomes "HH:MM". A value without a
        // space or a colon gives an index out of range, and since this runs outside the try below,
        // the whole bind fails.
        String stimeRaw = _itm.getTimeStart().split(" ")[1].split("\\:")[0]+":"+_itm.getTimeStart().split(" ")[1].split("\\:")[1];
        String etimeRaw = _itm.getTimeEnd().split(" ")[1].split("\\:")[0]+":"+_itm.getTimeEnd().split(" ")[1].split("\\:")[1];

        //formatting date
        String dateDisp = dateRaw.split("\\-")[2]+"-"+dateRaw.split("\\-")[1]+"-"+dateRaw.split("\\-")[0];

        holder.txtvw_van_title.setText(""+ dateDisp);
        holder.txtvw_stime.setText(""+  stimeRaw);
        holder.txtvw_etime.setText(""+  etimeRaw);

        //handling null pointer exception of routes
        holder.txtvw_route_title.setText("");
        // Cleared before the try because holders are recycled: when this trip has no route, the
        // card must not keep the route text of the trip it showed before.
        holder.txtvw_saddr.setText("");
        holder.txtvw_eaddr.setText("");
        try {
            // A trip with no routes or route locations throws here and only logs; the route text
            // views then stay blank.
            Routes routes = _itm.getRoutes().get(0);
            holder.txtvw_route_title.setText(routes.getRouteTitle());

            // Only the first route and its first location pair are shown; further entries are
            // ignored.
            LocRoute locRoute = routes.getLocRoute().get(0);
            holder.txtvw_saddr.setText(locRoute.getAddressStart());
            holder.txtvw_eaddr.setText(locRoute.getAddressEnd());
        }catch (Exception e){
            Log.e(TAG, "onBindViewHolder: route empty:: "+e.toString() );
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_van_title, txtvw_stime, txtvw_etime,
                txtvw_route_title, txtvw_saddr, txtvw_eaddr;

        CardView cardvw;

        public MyViewHolder(View itemView) {
            super(itemView);

            cardvw = (CardView) itemView.findViewById(R.id.card_view);
            txtvw_van_title = (TextView) itemView.findViewById(R.id.txtvw_van_title);
            txtvw_stime = (TextView) itemView.findViewById(R.id.txtvw_stime);
            txtvw_etime = (TextView) itemView.findViewById(R.id.txtvw_etime);

            txtvw_route_title = (TextView) itemView.findViewById(R.id.txtvw_route_title);
            txtvw_saddr = (TextView) itemView.findViewById(R.id.txtvw_saddr);
            txtvw_eaddr = (TextView) itemView.findViewById(R.id.txtvw_eaddr);
        }
    }

    /**
     * Rounds dp times the display density, so 8 dp at a density of 2.0 gives 16 px.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a fixed gap among spanCount columns. With spacing 30, 3 columns and includeEdge,
     * columns get left 30, 20, 10 and right 10, 20, 30, so every inner and outer gap is 30.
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
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Without edges, only rows after the first get a top gap, and the left and right
                // offsets split each inner gap so the outer edges get none.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
