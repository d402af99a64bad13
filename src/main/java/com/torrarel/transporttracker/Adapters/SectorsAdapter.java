package com.torrarel.transporttracker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Models.LocSectors;
import com.torrarel.transporttracker.R;

import java.util.List;

/**
 * The sectors picked in the vehicle wizard. The list is held by reference, so removing a card
 * removes the sector from the wizard's own list.
 */
public class SectorsAdapter extends RecyclerView.Adapter<SectorsAdapter.MyViewHolder> {
    Context _context;
    List<LocSectors> _lst_sectors;
    String TAG=this.getClass().getSimpleName();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardvw;
        TextView txtvw_sectorName;
        ImageButton imgbtn_remove;
        public MyViewHolder(View view) {
            super(view);
            cardvw=(CardView)view.findViewById(R.id.card_view);
            txtvw_sectorName = (TextView) view.findViewById(R.id.txtvw_sectorName);
            imgbtn_remove = (ImageButton) view.findViewById(R.id.imgbtn_remove);
        }
    }

    public SectorsAdapter(Context _context, List<LocSectors> _lstSectors) {
        this._context = _context;
        // The wizard's list itself, not a copy, so the wizard must notify this adapter after it
        // adds a sector.
        this._lst_sectors=_lstSectors;
    }

    @Override
    public int getItemCount() {
        return _lst_sectors.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_sectors, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        LocSectors sector = _lst_sectors.get(position);
        // The wizard adds the spinner's selection even when none was loaded, so an item may be
        // null; it shows as "~" and can be removed like any other.
        if (sector == null)
            holder.txtvw_sectorName.setText("~");
        else
            holder.txtvw_sectorName.setText(sector.getSectorName());

        holder.imgbtn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position, not the captured one, because each removal shifts the
                // later items. NO_POSITION means a layout is pending, and the tap is then ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    _lst_sectors.remove(pos);
                    // Rebinds every card, so no remove animation plays.
                    notifyDataSetChanged();
                }
            }
        });
    }
}
