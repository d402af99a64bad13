/*
 * Fills each school card by position from a shared list and turns a tap into a call on the hosting
 * activity, so the adapter itself keeps no selection.
 */
package com.torrarel.transporttracker.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.AdminSupervisorCreateWizActivity;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.R;

import java.util.List;

/**
 * Selectable list of the admin's active schools; tapping a card hands that school to the
 * supervisor creation wizard hosting the list.
 */
public class SchoolsSlctvAdapter extends RecyclerView.Adapter<SchoolsSlctvAdapter.MyViewHolder> {
    Context _context;
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    List<Schools> _lst_schools;

    String TAG = this.getClass().getSimpleName();

    public SchoolsSlctvAdapter(Context ctxt, List<Schools> lst) {
        this._context = ctxt;
        this._lst_schools = lst;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_name, txtvw_contact, txtvw_addr;
        CardView cardvw;

        public MyViewHolder(View view) {
            super(view);
            this.cardvw = view.findViewById(R.id.card_view);
            this.txtvw_name = view.findViewById(R.id.txtvw_name);
            this.txtvw_contact = view.findViewById(R.id.txtvw_contact);
            this.txtvw_addr = view.findViewById(R.id.txtvw_address);
        }
    }


    @NonNull
    @Override
    public SchoolsSlctvAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schools_slctv, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The click listener uses this bound position directly, which the SuppressLint on the
     * parameter allows.
     */
    @Override
    public void onBindViewHolder(@NonNull SchoolsSlctvAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Empty or null values show "~", as in SchoolsAdapter.
        Schools schools = _lst_schools.get(position);

        String name = schools.getSchoolName();
        String contact = schools.getContact1();
        String addr = schools.getAddress();

        try {
            // Only the name also treats the text "null" as empty, so a name of "null" shows "~"
            // while a contact of "null" shows as written; a null value throws in these checks and
            // the catch shows "~" as well.
            if (name.equals("") || name.equalsIgnoreCase("null")) {
                holder.txtvw_name.setText("~");
            } else {
                holder.txtvw_name.setText(name);
            }
        } catch (Exception e) {
            holder.txtvw_name.setText("~");
        }

        try {
            if (contact.equals("")) {
                holder.txtvw_contact.setText("~");
            } else {
                holder.txtvw_contact.setText(contact);
            }
        } catch (Exception e) {
            holder.txtvw_contact.setText("~");
        }

        try {
            if (addr.equals("")) {
                holder.txtvw_addr.setText("~");
            } else {
                holder.txtvw_addr.setText(addr);
            }
        } catch (Exception e) {
            holder.txtvw_addr.setText("~");
        }

        // Set on every bind, so a recycled card's listener is replaced with one for its new
        // position.
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the supervisor creation wizard takes a school; under any other host the tap
                // does nothing and no error is reported.
                try {
                    ((AdminSupervisorCreateWizActivity) _context).setSelectedPackage(_lst_schools.get(position));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so items added to or removed from it count once
        // the adapter is notified.
        return _lst_schools.size();
    }
}
