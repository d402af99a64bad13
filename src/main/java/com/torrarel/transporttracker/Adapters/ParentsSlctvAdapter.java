/*
 * Lists Parents as selectable cards and hands the tapped record back to the screen hosting the
 * list. onCreateViewHolder inflates a card and MyViewHolder caches its views. onBindViewHolder
 * sets the avatar and full name and wires the tap. A tap calls setSelectedParent on the Context,
 * trying SupervisorStudentCreateWizActivity first and SupervisorDashDrawerActivity second, so the
 * adapter can sit under either screen. showDetailDialog separately shows a dialog filled with one
 * parent's fields, and GridSpacingItemDecoration and dpToPx handle grid spacing and dp-to-pixel
 * conversion.
 */
package com.torrarel.transporttracker.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.R;

import java.util.List;

public class ParentsSlctvAdapter extends RecyclerView.Adapter<ParentsSlctvAdapter.MyViewHolder> {
    Context _context;
    List<Parents> _lst_parents;
    AlertDialog alertDial;

    int mem_count = 0;
    String TAG = this.getClass().getSimpleName();
    /**
     * Set only when the Context is a SupervisorDashDrawerActivity; any other Context leaves it
     * null, since the cast failure is ignored.
     */
    SupervisorDashDrawerActivity parentAct;

    public ParentsSlctvAdapter(Context ctxt, List<Parents> lst) {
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
        ImageView imgvw_avt;
        CardView cardvw;

        public MyViewHolder(View view) {
            super(view);
            this.cardvw = view.findViewById(R.id.card_view);
            this.txtvw_name = view.findViewById(R.id.txtvw_name);
            this.txtvw_nic = view.findViewById(R.id.txtvw_nic);
            this.txtvw_addr = view.findViewById(R.id.txtvw_address);
            this.txtvw_contact1 = view.findViewById(R.id.txtvw_contact1);

            this.imgvw_avt = view.findViewById(R.id.imgvw_avt);

        }
    }


    @NonNull
    @Override
    public ParentsSlctvAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the selectable card layout with attachToRoot false, because the RecyclerView
        // attaches the card itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_parents_slctv, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The click listener below keeps the bind-time position, which the lint suppression on that
     * parameter allows.
     */
    @Override
    public void onBindViewHolder(@NonNull ParentsSlctvAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Parents parents = _lst_parents.get(position);

        String gndr = parents.getGender();
        // No try guards this call, so the gender must be non-null here; any value other than
        // "female" in any case, including other genders, shows the male avatar.
        if (gndr.equalsIgnoreCase("female")) {
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
        } else {
            holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
        }

        // Concatenation turns a null name part into the text "null", so first "Ann" with a null
        // last name shows "Ann null"; no blank check is made here.
        holder.txtvw_name.setText(parents.getFirstName() + " " + parents.getLastName());

        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast picks the host: a Context that is not the wizard throws
                // ClassCastException, the catch retries it as SupervisorDashDrawerActivity, and
                // any other Context makes the tap do nothing.
                try {
                    ((SupervisorStudentCreateWizActivity) _context).setSelectedParent(_lst_parents.get(position));
                }catch (Exception e){
                    try{
                        ((SupervisorDashDrawerActivity)_context).setSelectedParent(_lst_parents.get(position));
                    }catch (Exception ee){}
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return _lst_parents.size();
    }


    /**
     * Builds a new dialog from the parent details layout on every call; the dialog is held only in
     * a local variable, so its close button is the shown way to dismiss it.
     */
    public void showDetailDialog(final Parents parents) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        View view = View.inflate(_context, R.layout.dial_supervisor_parent_dets, null);

        final ImageButton imgbtnActivate = (ImageButton) view.findViewById(R.id.imgbtn_activate);
        final ImageButton imgbtnDeactivate = (ImageButton) view.findViewById(R.id.imgbtn_deactivate);
        final ImageButton imgbtnUpdateImage = view.findViewById(R.id.imgbtn_updimg);
        final TextView txtvwResetPass = (TextView) view.findViewById(R.id.txtvw_resetpass);

        final TextView txtvwFname = (TextView) view.findViewById(R.id.txtvw_fname);
        final TextView txtvwLname = (TextView) view.findViewById(R.id.txtvw_lname);
        final TextView txtvwNic = (TextView) view.findViewById(R.id.txtvw_nic);
        final TextView txtvwEmail = (TextView) view.findViewById(R.id.txtvw_email);
        final TextView txtvwContact1 = (TextView) view.findViewById(R.id.txtvw_contact1);
        final TextView txtvwContact2 = (TextView) view.findViewById(R.id.txtvw_contact2);
        final TextView txtvwAddress = (TextView) view.findViewById(R.id.txtvw_address);

        final RadioButton radbtnMale = (RadioButton) view.findViewById(R.id.radbtn_male);
        final RadioButton radbtnFemale = (RadioButton) view.findViewById(R.id.radbtn_female);
        final RadioButton radbtnOther = (RadioButton) view.findViewById(R.id.radbtn_other);

        // Field values are shown exactly as stored, with no "~" placeholder for blanks as in the
        // list cards.
        txtvwFname.setText(parents.getFirstName());
        txtvwLname.setText(parents.getLastName());
        txtvwNic.setText(parents.getNICNumber());
        txtvwEmail.setText(parents.getEmail());
        txtvwContact1.setText(parents.getContact1());
        txtvwContact2.setText(parents.getContact2());
        txtvwAddress.setText(parents.getAddress());

        String gndr = parents.getGender();
        // Exactly one radio button is checked: male or female in any letter case, and anything
        // else falls to Other; a null gender throws here because there is no try.
        if (gndr.equalsIgnoreCase("male")) {
            radbtnMale.setChecked(true);
        } else if (gndr.equalsIgnoreCase("female")) {
            radbtnFemale.setChecked(true);
        } else {
            radbtnOther.setChecked(true);
        }

        imgbtnUpdateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "updating pic", Toast.LENGTH_SHORT).show();
            }
        });

        txtvwResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "reset pass, work in progress", Toast.LENGTH_SHORT).show();
            }
        });


        imgbtnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "user activate, work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        imgbtnDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "user de-activate, work in progress", Toast.LENGTH_SHORT).show();
            }
        });

        // The inflated view is the dialog's content; the negative button only dismisses it.
        builder.setView(view);
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create() must come before show(), and the dialog appears at once.
        final AlertDialog dial = builder.create();
        dial.show();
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
            // The column comes from adapter order, so spanCount must be non-zero; position 5 with
            // 2 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 10, the left/right offsets are 10/5 for column 0
                // and 5/10 for column 1, so the middle gap is 5+5=10 and both outer edges get 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, and every row gets one below, so row gaps
                // equal spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 10 give 0/5 and 5/0, so only the middle
                // gap of 10 remains.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first take their gap on top, so the grid has no space above its
                // first row or below its last.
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
        // Scales dp by the display density and rounds to the nearest pixel; 12 dp at density 1.5
        // gives 18 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
