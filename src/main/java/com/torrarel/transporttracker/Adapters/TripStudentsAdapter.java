package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.DriverTripViewActivity;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds trip students and lets the driver change each student's pickup status through a dialog and
 * a server call.
 */
public class TripStudentsAdapter extends RecyclerView.Adapter<TripStudentsAdapter.MyViewHolder>{

    String TAG = getClass().getSimpleName();
    Context _context;
    DriverTripViewActivity parentAct;
    List<TripDetails> _lst_vals;
    AlertDialog alertDial;
    int mem_count = 0;

    public TripStudentsAdapter(Context context, List<TripDetails> lst_student) {
        this._context = context;
        this._lst_vals = lst_student;

        try {
            // parentAct is null unless the context is a DriverTripViewActivity (the trip wizard
            // passes its own activity); updateStatus then skips the counts and the scroll.
            if (context!=null)
                parentAct = (DriverTripViewActivity) context;
        } catch (Exception r){}

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the card layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_trip_students, parent, false);
        MyViewHolder myViewholder = new MyViewHolder(v);

        return myViewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TripDetails tripDet = this._lst_vals.get(position);

        // set student info
        holder.txtvw_name.setText(tripDet.getFirstName()+" "+tripDet.getLastName());
        holder.txtvw_addr.setText(tripDet.getAddress());
        holder.txtvw_status.setText(tripDet.getStatus());
        // recycled holders may still have the button hidden
        holder.imgbtn_go.setVisibility(View.VISIBLE);

        // "0" is accepted as a synonym for waiting. An unknown status leaves whatever background
        // the recycled view had before, and a null status throws.
        if (tripDet.getStatus().equalsIgnoreCase("waiting") || tripDet.getStatus().equalsIgnoreCase("0")){ // if waiting status
            holder.txtvw_status.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimaryDark));
        } else if (tripDet.getStatus().equalsIgnoreCase("next")) { // if next status
            holder.txtvw_status.setBackgroundColor(_context.getResources().getColor(R.color.base_grey));
        } else if (tripDet.getStatus().equalsIgnoreCase("picked up")) { // if picked up status
            holder.txtvw_status.setBackgroundColor(_context.getResources().getColor(R.color.base_green));
            holder.imgbtn_go.setVisibility(View.GONE);
        } else if (tripDet.getStatus().equalsIgnoreCase("absent")) { // if absent status
            holder.txtvw_status.setBackgroundColor(_context.getResources().getColor(R.color.textColorError));
        }

        holder.imgbtn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the card is bound and passed all the way through to
                // the list update after the server replies.
                showChangeStatDialog(tripDet, position);
            }
        });
    }

    private void showChangeStatDialog(final TripDetails student, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Update Status");

        // connect dialog view to java code
        View dialView = View.inflate(_context, R.layout.dial_student_stat, null);
        final RadioGroup radGrp = (RadioGroup) dialView.findViewById(R.id.radgrp_stat);
        final RadioButton radBtn_waiting = (RadioButton) dialView.findViewById(R.id.radbtn_stat_waiting);
        final RadioButton radBtn_next = (RadioButton) dialView.findViewById(R.id.radbtn_stat_next);
        final RadioButton radBtn_pickedup = (RadioButton) dialView.findViewById(R.id.radbtn_stat_pickedup);
        final RadioButton radBtn_absent = (RadioButton) dialView.findViewById(R.id.radbtn_stat_absent);

        // active selected mode
        if (student.getStatus().equalsIgnoreCase("waiting") || student.getStatus().equalsIgnoreCase("0")){ // if waiting status
            // set waiting
            radBtn_waiting.setChecked(true);
        } else if (student.getStatus().equalsIgnoreCase("next")) { // if next status
            // set next
            radBtn_next.setChecked(true);
        } else if (student.getStatus().equalsIgnoreCase("picked up")) { // if picked up status
            // set pickedup
            radBtn_pickedup.setChecked(true);
        } else if (student.getStatus().equalsIgnoreCase("absent")) { // if absent status
            // set absent
            radBtn_absent.setChecked(true);
        }

        //set dialog view
        builder.setView(dialView);

        // set button and click listener
        builder.setPositiveButton("update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // get selected radbutton id
                int selId = radGrp.getCheckedRadioButtonId();
                // map selected radio button to status
                String selectedStatus = "waiting";

                switch (selId){
                    case R.id.radbtn_stat_waiting:
                        selectedStatus = "waiting";
                        break;

                    case R.id.radbtn_stat_absent:
                        selectedStatus = "absent";
                        break;

                    case R.id.radbtn_stat_pickedup:
                        selectedStatus = "picked up";
                        break;

                    case R.id.radbtn_stat_next:
                        selectedStatus = "next";
                        break;
                }

                // keep previous status to restore if the server does not store the change
                final String prevStatus = student.getStatus();
                // set selected status to modal
                student.setStatus(selectedStatus);
                // send status changes for server
                updateStatus(student, position, prevStatus);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void updateStatus(final TripDetails student, final int position, final String prevStatus){
        // check internet availability
        ConnectivityCheck connCheck = new ConnectivityCheck(_context);
        if (connCheck.isConnected()) { // if internet available

            // init api interface
            RetrofitApiInterface retroApi = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // The status sent is the one just written to the model, using the same strings the
            // bind code compares against.
            Call<TripDetails> callUpdStatus = retroApi.upd_studentStat(student.getTripId(), student.getStudentId(), student.getStatus());

            callUpdStatus.enqueue(new Callback<TripDetails>() {
                @Override
                public void onResponse(Call<TripDetails> call, Response<TripDetails> response) {

                    // A response without a body, such as an HTTP error, restores the previous
                    // status. A null success value would throw on the next comparison.
                    if (response.body() == null) {
                        student.setStatus(prevStatus);
                        Toast.makeText(_context, "unable to update stat", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String msg = response.body().getMessage();

                    Log.e(TAG, "onResponse: stat upd success:: "+success );
                    Log.e(TAG, "onResponse: stat upd msg:: "+msg );

                    if (success.equalsIgnoreCase("1")){ // if stat updated
                        Toast.makeText(_context, "status updated", Toast.LENGTH_SHORT).show();
                        // remove student at current position
                        _lst_vals.remove(position);
                        // add passed student at same position
                        _lst_vals.add(position, student);

                        // call parent activity method to refresh student counts and pendings
                        if (parentAct != null) {
                            parentAct.refreshStudentCounts();
                            parentAct.scrollRecyclerToNext();
                        }

                        //update recyclerview
                        notifyDataSetChanged();
                    } else { // if stat failed to update
                        student.setStatus(prevStatus);
                        Toast.makeText(_context, "unable to update stat", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TripDetails> call, Throwable t) {
                    Log.e(TAG, "onFailure: stat upd:; "+t.toString() );
                    student.setStatus(prevStatus);
                    Toast.makeText(_context, "failed to stat update", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // When there is no connection, no request is made, and the model gets back its
            // previous status.
            student.setStatus(prevStatus);
            Toast.makeText(_context, _context.getResources().getString(R.string.err_nointernet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return _lst_vals.size();
    }


    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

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
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardvw;
        TextView txtvw_name, txtvw_addr, txtvw_status;
        ImageView imgvw_avt;
        ImageButton imgbtn_go;

        public MyViewHolder(View view) {
            super(view);
            cardvw = (CardView) view.findViewById(R.id.card_view);
            txtvw_name = (TextView) view.findViewById(R.id.txtvw_name);
            txtvw_addr = (TextView) view.findViewById(R.id.txtvw_address);
            txtvw_status = (TextView) view.findViewById(R.id.txtvw_status);
            imgbtn_go = (ImageButton) view.findViewById(R.id.imgbtn_go);

        }
    }

}
