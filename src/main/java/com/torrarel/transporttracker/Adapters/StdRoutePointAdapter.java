package com.torrarel.transporttracker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Utils.DragSortRecylerview.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Binds the students of the route wizard as route points. The driver drags them into pickup
 * order; the list itself is reordered, so getSortedList gives that order.
 */
public class StdRoutePointAdapter extends RecyclerView.Adapter<StdRoutePointAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    Context _context;
    List<Students> _lst_vals;

    /**
     * The adapter keeps the caller's list itself, not a copy. Drags reorder that same list, so the
     * caller sees the new order as well as getSortedList.
     */
    public StdRoutePointAdapter(Context context, List<Students> lst_student) {
        this._context = context;
        this._lst_vals = lst_student;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the card layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_std_route_point, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows index _lst_vals directly, so the list and the shown rows must always change
        // together. onItemMove does both.
        Students student = this._lst_vals.get(position);

        // set student info
        holder.txtvw_name.setText(student.getFirstName() + " " + student.getLastName());
        holder.txtvw_addr.setText(student.getAddress());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // move the student one step at a time so every row in between shifts by one
        if (fromPosition < toPosition) {
            // For example, moving row 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), which gives
            // [A,C,D,B]. B lands at 3 and C and D each move up one place.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(_lst_vals, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(_lst_vals, i, i - 1);
            }
        }
        // One notifyItemMoved covers all the swaps. Returning true tells the touch helper the move
        // was made.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return _lst_vals.size();
    }

    /**
     * The students in the order the driver dragged them into.
     */
    public List<Students> getSortedList() {
        return _lst_vals;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardvw;
        TextView txtvw_name, txtvw_addr;

        public MyViewHolder(View view) {
            super(view);
            cardvw = (CardView) view.findViewById(R.id.card_view);
            txtvw_name = (TextView) view.findViewById(R.id.txtvw_name);
            txtvw_addr = (TextView) view.findViewById(R.id.txtvw_address);
        }
    }
}
