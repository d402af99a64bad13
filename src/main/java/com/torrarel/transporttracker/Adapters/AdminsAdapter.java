/*
 * Shows a list of Admins records as cards in a RecyclerView and drives the per-admin actions
 * around them. Binding fills each card with the name, NIC number, a gender avatar and a greyed
 * overlay when the record is not active, and tapping the card or its info button starts the
 * details activity for result. showDetailDialog offers a second path: a dialog whose buttons lead
 * to updateAdminActivation or to the two-step showResetPassDialog and resetPassword flow. Both
 * network flows check connectivity first, run Retrofit calls asynchronously and report by toast. A
 * successful activation change is written back into the shared list before every card is rebound.
 */
package com.torrarel.transporttracker.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SAdminAdminDetailsActivity;
import com.torrarel.transporttracker.Activities.SAdminDashDrawerActivity;
import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;
import com.torrarel.transporttracker.Utils.CryptionHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Items are shown in list order and the adapter keeps no selection state of its own, so each bind
 * reads everything from the Admins record at that position.
 */
public class AdminsAdapter  extends RecyclerView.Adapter<AdminsAdapter.MyViewHolder> {
    int mem_count = 0;
    /**
     * Set only when the constructing context is a SAdminDashDrawerActivity; otherwise the failed
     * cast is caught and ignored, and this stays null.
     */
    SAdminDashDrawerActivity parentAct;

    String TAG = this.getClass().getSimpleName();

    AlertDialog alertDial;

    Context _context;
    /**
     * The caller's list itself, stored by reference: updateAdminActivation changes items in it, so
     * the caller sees those changes, and getItemCount reads its size on every layout.
     */
    List<Admins> _lst_vals;

    public AdminsAdapter(Context context, List<Admins> in_vals) {
        super();

        this._context = context;
        this._lst_vals = in_vals;

        try {
            parentAct = (SAdminDashDrawerActivity) context;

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
                card_admins, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The record is read once per bind; the info click handler below looks the list up again
        // at the captured position instead.
        final Admins admins = _lst_vals.get(position);

        holder.txtvw_name.setText(admins.getFirstName()+" "+admins.getLastName() );
        holder.txtvw_nic.setText(admins.getNICNumber());

        String gender = admins.getGender();
        String isActive = admins.getIsActive();
        // Only "female" gets its own avatar; "male", "other" and any other value all show the male
        // one. The value is lower-cased first, so "Female" also matches.
        switch (gender.toLowerCase()) {
            case "male":
                holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                break;
            case "female":
                holder.imgvw_avt.setImageResource(R.drawable.ic_avt_female);
                break;
            case "other":
                holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                break;
            default:
                holder.imgvw_avt.setImageResource(R.drawable.ic_avt_male);
                break;
        }


        // Runs on every bind because holders are recycled: it always sets both the name colour and
        // the overlay visibility, so a card reused from an inactive admin cannot keep the grey
        // look.
        setCardIsActive(holder.lnlt_deactive, holder.txtvw_name, isActive);
        holder.cardvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the info button, so a tap anywhere on the card and a tap on the
                // button share one handler.
                holder.imgbtn_info.performClick();
            }
        });

        holder.imgbtn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the whole record as the "vals" extra, which the putExtra overloads
                    // accept only for Parcelable or Serializable values. Request code 1002 lets
                    // the host activity tell this result apart in onActivityResult; if _context is
                    // not that activity the cast throws, the catch only logs it and nothing opens.
                    Intent intent = new Intent(_context, SAdminAdminDetailsActivity.class);
                    intent.putExtra("vals", _lst_vals.get(position));
                    ((SAdminDashDrawerActivity) _context).startActivityForResult(intent, 1002);
                }catch (Exception e){
                    Log.e(TAG, "onClick: int error:: "+e.toString() );
                }
            }
        });

    }

    private void setCardIsActive(LinearLayout lnlt_deactive, TextView txtvw_name, String isActive) {
        // Only the string "1" counts as active; every other value, including "0" or an empty
        // string or null, shows the card greyed with the deactivated overlay.
        if ("1".equalsIgnoreCase(isActive)) { //active
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_black));
            lnlt_deactive.setVisibility(View.INVISIBLE);

        } else {//inactive
            txtvw_name.setTextColor(_context.getResources().getColor(R.color.base_grey));
            lnlt_deactive.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Caches the card's child views once per inflated layout so binding does not search the view
     * tree again for each item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtvw_name, txtvw_nic, txtvw_contact1, txtvw_addr;
        ImageButton imgbtn_info;
        ImageView imgvw_avt;

        LinearLayout lnlt_deactive;
        CardView cardvw;

        public MyViewHolder(View itemView) {
            super(itemView);

            cardvw = (CardView) itemView.findViewById(R.id.card_view);
            txtvw_name = (TextView) itemView.findViewById(R.id.txtvw_name);
            txtvw_nic = (TextView) itemView.findViewById(R.id.txtvw_nic);
            txtvw_contact1 = (TextView) itemView.findViewById(R.id.txtvw_contact);
            txtvw_addr = (TextView) itemView.findViewById(R.id.txtvw_address);

            imgvw_avt = (ImageView) itemView.findViewById(R.id.imgvw_avt);
            imgbtn_info = (ImageButton) itemView.findViewById(R.id.imgbtn_info);
            lnlt_deactive = (LinearLayout) itemView.findViewById(R.id.lnlt_deactive);

        }
    }


    /**
     * Builds and shows a dialog prefilled from one record. position must be that record's index in
     * _lst_vals, because a successful activation change is written into that slot.
     */
    public void showDetailDialog(final Admins admins, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        View view = View.inflate(_context, R.layout.dial_sadmin_admin_dets, null);
        CardView cardvw_package = (CardView) view.findViewById(R.id.cardvw_package);
        ImageButton imgbtn_activate = (ImageButton) view.findViewById(R.id.imgbtn_activate);
        ImageButton imgbtn_deactivate = (ImageButton) view.findViewById(R.id.imgbtn_deactivate);
        Button btn_resetpass = (Button) view.findViewById(R.id.btn_resetpass);
        ImageView imgvw_loader = (ImageView) view.findViewById(R.id.imgvw_loader);

        ImageView imgvw_package = (ImageView) view.findViewById(R.id.imgvw_packageView);

        TextView txtvw_address = (TextView) view.findViewById(R.id.txtvw_address);
        TextView txtvw_packageTitle = (TextView) view.findViewById(R.id.txtvw_packageTitle);

        LinearLayout lnlt_contact1 = (LinearLayout) view.findViewById(R.id.lnlt_contact1);
        LinearLayout lnlt_contact2 = (LinearLayout) view.findViewById(R.id.lnlt_contact2);

        EditText edtxt_fname = (EditText) view.findViewById(R.id.edtxt_fname);
        EditText edtxt_lname = (EditText) view.findViewById(R.id.edtxt_lname);
        EditText edtxt_nic = (EditText) view.findViewById(R.id.edtxt_nic);
        EditText edtxt_email = (EditText) view.findViewById(R.id.edtxt_email);
        EditText edtxt_contact1 = (EditText) view.findViewById(R.id.edtxt_contact1);
        EditText edtxt_contact2 = (EditText) view.findViewById(R.id.edtxt_contact2);

        RadioButton radbtn_male = (RadioButton) view.findViewById(R.id.radbtn_male);
        RadioButton radbtn_female = (RadioButton) view.findViewById(R.id.radbtn_female);
        RadioButton radbtn_other = (RadioButton) view.findViewById(R.id.radbtn_other);


        edtxt_fname.setText(admins.getFirstName());
        edtxt_lname.setText(admins.getLastName());
        edtxt_nic.setText(admins.getNICNumber());
        edtxt_email.setText(admins.getEmail());
        edtxt_contact1.setText(admins.getContact1());
        edtxt_contact2.setText(admins.getContact2());
        txtvw_address.setText(admins.getAddress());

        String gen = admins.getGender();
        // Mirrors the avatar rule: "male" or "female" ignoring case pick their radio button, and
        // any other value selects "other".
        if (gen.equalsIgnoreCase("male")) {
            radbtn_male.setChecked(true);
        } else if (gen.equalsIgnoreCase("female")) {
            radbtn_female.setChecked(true);
        } else {
            radbtn_other.setChecked(true);
        }

        // Only an isActive of "0" shows activate and hides deactivate; for any other value,
        // including "1", both buttons keep the visibility the dialog layout gives them.
        if (admins.getIsActive().equalsIgnoreCase("0")) {
            imgbtn_activate.setVisibility(View.VISIBLE);
            imgbtn_deactivate.setVisibility(View.GONE);
        }

        try {
            // When the record has no licence package or reading its title throws, the title shows
            // "~" instead.
            txtvw_packageTitle.setText(admins.getLicPackages().getTitle());
        }catch (Exception e){
            txtvw_packageTitle.setText("~");
        }

        btn_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate confirmation dialog on top of this one; the detail dialog stays
                // open underneath.
                showResetPassDialog(admins.getUserId());
            }
        });


        lnlt_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_context, "showing contact list", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setView(view);

        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Created before the activate and deactivate listeners are attached so they can pass it to
        // updateAdminActivation, which dismisses it after a successful change.
        AlertDialog alertDialog = builder.create();
        imgbtn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "1" to activate; the deactivate button below sends "0", the same values
                // that setCardIsActive and the check above test.
                updateAdminActivation(alertDialog, imgvw_loader, position, admins.getUserId(), "1");
            }
        });

        imgbtn_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAdminActivation(alertDialog, imgvw_loader, position, admins.getUserId(), "0");
            }
        });

        alertDialog.show();
    }

    /**
     * Confirmation dialog for resetting a user's password.
     */
    private void showResetPassDialog(final String user_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        builder.setTitle("reset pass?");
        builder.setMessage("Are you sure to reset password?");

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });

        // Given a null listener here and a real handler in onShow, because a DialogInterface
        // listener closes the dialog on every click; the View listener set later leaves it open
        // until resetPassword dismisses it after success.
        builder.setPositiveButton("reset", null);

        final AlertDialog alertDial = builder.create();

        alertDial.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                try {
                    // getButton returns the buttons only once the dialog is shown, which is why
                    // the colours and the click handler are set inside onShow.
                    Button btnNegative = (alertDial.getButton(AlertDialog.BUTTON_NEGATIVE));
                    btnNegative.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));

                    Button btnPositive = (alertDial.getButton(AlertDialog.BUTTON_POSITIVE));
                    btnPositive.setTextColor(_context.getResources().getColor(R.color.textColorPrimary));

                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetPassword(alertDial, user_id);


                        }
                    });

                } catch (Exception e) {
                }

            }
        });

        alertDial.show();
    }

    /**
     * Resets the password to a new random one, sent encrypted with CryptionHandler and shown on
     * success; does nothing but warn when offline.
     */
    private void resetPassword(final AlertDialog alertDial, String user_id) {
        if (new ConnectivityCheck(_context).isConnected()) {

            // Shown before the request and dismissed on every callback path: empty body, failed
            // success flag, success and transport failure.
            final ProgressDialog dialProg = new ProgressDialog(_context);
            dialProg.setMessage("resetting password. please wait.");

            dialProg.show();

            RetrofitApiInterface apiService =
                    RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // The plain password is made on the device and kept in newPass so it can be shown to
            // the admin after success; only the encrypted form is sent.
            final String newPass = CryptionHandler.newPassword();

            String newPassEnc = new CryptionHandler(_context).encrypt(newPass);
            Call<AuthAccess> call = apiService.upd_pass(user_id, "2",newPassEnc);

            call.enqueue(new Callback<AuthAccess>() {
                @Override
                public void onResponse(Call<AuthAccess> call, final Response<AuthAccess> response) {
                    // A non-2xx response has a null body; it is reported as a failure and the
                    // progress dialog is closed.
                    if (response.body() == null) {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();
                        dialProg.dismiss();
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    // Only the exact string "1" counts as success; any other value falls to the
                    // toast and leaves the confirmation dialog open so the reset can be tried
                    // again.
                    if (success.equals("1")) { //reset successful

                        // Closing the confirmation first leaves only the new-password message on
                        // screen.
                        alertDial.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setMessage("Password reset to '" + newPass + "'. Advice the user to update their password as soon as they login.");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        });

                        builder.create().show();

                    } else {
                        Toast.makeText(_context, "unable to update password", Toast.LENGTH_SHORT).show();

                    }
                    dialProg.dismiss();

                }

                @Override
                public void onFailure(Call<AuthAccess> call, Throwable t) {
                    //if there is a error connecting to sevices
                    Toast.makeText(_context, "failed to update password", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onFailure: updpass:: "+t.toString() );
                    dialProg.dismiss();
                }
            });
        } else {
            //if no network connection
            new ConnectivityCheck(_context).notifyconnection();
        }
    }



    private void updateAdminActivation(final AlertDialog di, final ImageView imgvw_loader, int position, String user_id, final String active) {
        // When offline nothing is sent and the loader is never started; the ConnectivityCheck
        // warning is shown instead.
        if (new ConnectivityCheck(_context).isConnected()) {

            //Start loading icon
            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.rotate);
            // Every callback path below clears this animation and hides the view again, so the
            // dialog never keeps spinning after a reply or a failure.
            imgvw_loader.startAnimation(animation);
            imgvw_loader.setVisibility(View.VISIBLE);

            // 2. make call to service
            RetrofitApiInterface apiService =
                    RetrofitApiClient.getClient().create(RetrofitApiInterface.class);

            // active is sent as given, and the same string is later stored into the list item, so
            // it has to be "1" or "0" to match setCardIsActive.
            Call<Admins> call = apiService.upd_adminActivation(user_id, active);

            call.enqueue(new Callback<Admins>() {
                @Override
                public void onResponse(Call<Admins> call, final Response<Admins> response) {
                    // As with resetPassword, a null body on an error response is reported as a
                    // failure and the loader is stopped.
                    if (response.body() == null) {
                        Toast.makeText(_context, active.equalsIgnoreCase("1") ? "Unable to Activate Client" : "Unable to De-Activate Client", Toast.LENGTH_SHORT).show();
                        imgvw_loader.clearAnimation();
                        imgvw_loader.setVisibility(View.INVISIBLE);
                        return;
                    }
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();
                    Log.e(TAG, "onResponse: admin activation success:: "+success );
                    Log.e(TAG, "onResponse: admin activation msg:: "+message );
                    if (success.equalsIgnoreCase("1")) {
                        if (active.equalsIgnoreCase("1")) {
                            Toast.makeText(_context, "Client Activated Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, "Client De-Activated Successfully", Toast.LENGTH_SHORT).show();
                        }

                        //updating local list activation status
                        _lst_vals.get(position).setIsActive(active);
                        // The local record is updated only after the server confirms;
                        // notifyDataSetChanged then rebinds every card, so setCardIsActive redraws
                        // this one. position must still point at the same record in _lst_vals.
                        notifyDataSetChanged();

                        // The detail dialog closes only on success; after a failure reply it stays
                        // open for another try.
                        di.dismiss();
                    } else {//if failed
                        if (active.equalsIgnoreCase("1")) {
                            Toast.makeText(_context, "Unable to Activate Client", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_context, "Unable to De-Activate Client", Toast.LENGTH_SHORT).show();
                        }

                    }


                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFailure(Call<Admins> call, Throwable t) {
                    //if there is a error connecting to sevices
                    Log.e(TAG, "onFailure: admin activation:: "+t.toString() );
                    if (active.equalsIgnoreCase("1")) {
                        Toast.makeText(_context, "Failed to Activate Client", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Failed to De-Activate Client", Toast.LENGTH_SHORT).show();
                    }

                    //stop loader
                    imgvw_loader.clearAnimation();
                    imgvw_loader.setVisibility(View.INVISIBLE);


                }
            });
        }else{
            //if no network connection
            new ConnectivityCheck(_context).notifyconnection();
        }
    }


    /**
     * Multiplies dp by the display density and rounds to the nearest pixel; for example 8 dp gives
     * 16 px at a density of 2.0 and 12 px at 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = _context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a fixed gap between the items of a grid with spanCount columns so every column gets
     * the same width; includeEdge adds the gap around the outside of the grid too.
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
            // The column comes from the adapter position alone, so items must fill rows left to
            // right with one span each.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left 30, 20, 10 and
                // right 10, 20, 30, so each inner gap is 10 + 20 = 30 and both outer edges are 30.
                // Multiplying before the integer division keeps rounding small: with spacing 10,
                // column 1 gets left 10 - 3 = 7 and right 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap, but every item gets a bottom gap, so rows are
                // spacing apart and the last row also has a gap below it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 30 and 3 columns give left 0, 10, 20 and right 20, 10, 0:
                // inner gaps stay 30 and the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets the gap above it, so no space appears above the
                // grid or below its last row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
