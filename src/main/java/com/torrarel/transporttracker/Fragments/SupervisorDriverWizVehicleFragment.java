/*
 * Wizard step where a supervisor picks the vehicle for a driver being created. populateData checks
 * connectivity, fetches the vehicles for the user id in the session preferences, and builds a
 * selection dialog holding a one-column list. It then shows one of three states: a not-found
 * message, a not-selected prompt that opens the dialog, or a card for the chosen vehicle.
 * setSelectedVehicleDetails closes the dialog and fills that card. Next hands the chosen vehicle
 * to the hosting wizard activity, and Prev asks it to step back. Both public methods use views
 * looked up in onCreateView, so they need the view to exist first.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorDriverCreateWizActivity;
import com.torrarel.transporttracker.Adapters.VehiclesSlctvAdapter;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupervisorDriverWizVehicleFragment extends Fragment
{
    /**
     * Runtime simple class name, used as the tag for every log line here.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Host activity cast to the wizard type. It stays null if the host is some other activity,
     * because the failed cast is only logged.
     */
    SupervisorDriverCreateWizActivity parentActivity;
    Activity act;
    Button btn_next, btn_prev;
    /**
     * Vehicles from the last successful fetch, handed to the dialog's adapter.
     */
    List<Vehicles> lst_vehicles;
    /**
     * Built again on each successful non-empty fetch. Tapping the card or the not-selected prompt
     * shows it.
     */
    AlertDialog alertDialog_v;
    TextView txtvw_err_vehicle_notslctd, txtvw_err_vehicle_notfound, txtvw_vehicle_name, txtvw_vehicle_type;
    CardView cardvw_vehicle;
    ImageView imgvw_vehicle_avt;
    public SupervisorDriverWizVehicleFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        act = getActivity();
        // The cast sits in a try so a host of another type logs the ClassCastException instead of
        // crashing view creation.
        try {
            parentActivity = (SupervisorDriverCreateWizActivity) act;
        }catch (Exception e)
        {
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewroot = inflater.inflate(R.layout.fragment_supervisor_driver_wiz_vehicle, container, false);

        txtvw_err_vehicle_notslctd = (TextView) viewroot.findViewById(R.id.txtvw_vehicle_error_notselected);
        txtvw_err_vehicle_notfound = (TextView) viewroot.findViewById(R.id.txtvw_vehicle_error_notfound);
        txtvw_vehicle_name = (TextView) viewroot.findViewById(R.id.txtvw_regnum);
        txtvw_vehicle_type = (TextView) viewroot.findViewById(R.id.txtvw_vehicletype);
        cardvw_vehicle = (CardView) viewroot.findViewById(R.id.cardvw_vehicles);
        imgvw_vehicle_avt = (ImageView) viewroot.findViewById(R.id.imgvw_vehicletype);

        btn_next = (Button) viewroot.findViewById(R.id.btn_next);
        btn_prev = (Button) viewroot.findViewById(R.id.btn_prev);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                checkDetail();
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                parentActivity.goToPrevious();
            }
        });
        return viewroot;
    }
    /**
     * Each failing path ends with only the not-found message visible: offline, no body, a success
     * flag other than "1", an empty list, or a network failure. Only a non-empty list leads to the
     * not-selected prompt.
     */
    public void populateData()
    {
        if (new ConnectivityCheck(act).isConnected())
        {
            SharedPreferences spref_sess = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
            // If no id was stored, the string "0" is sent to the server as is.
            String user_id = spref_sess.getString(getResources().getString(R.string.TAG_USER_ID), "0");

            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so the views can be changed directly.
            RetrofitApiClient
                    .getClient().create(RetrofitApiInterface.class).slct_vehiclesForSupervisor(user_id)
                    .enqueue(new Callback<Vehicles>() {
                        @Override
                        public void onResponse(Call<Vehicles> call, Response<Vehicles> response) {
                            // A non-2xx response gives a null body, shown the same as no vehicles.
                            if (response.body() == null)
                            {
                                Log.e(TAG, "onResponse: vehicle fetch , no body, code:: "+response.code() );
                                txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                                txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                                cardvw_vehicle.setVisibility(View.GONE);
                                return;
                            }
                            // The server reports its outcome as a string flag, where "1" means the
                            // list is valid.
                            String success = response.body().getSuccess();
                            String message = response.body().getMessage();

                            Log.e(TAG, "onResponse: vehicle fetch , success:: "+success );
                            Log.e(TAG, "onResponse: vehicle fetch , message:: "+message );
                            if (success.equals("1"))
                            {
                                lst_vehicles = response.body().getVehicles();

                                if (lst_vehicles.size() > 0)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                    builder.setTitle("Select Vehicle");

                                    // The dialog's content is a RecyclerView built in code, not
                                    // inflated from a layout.
                                    RecyclerView rclrvw = new RecyclerView(act);
                                    rclrvw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                    GridLayoutManager gm = new GridLayoutManager(act, 1);
                                    rclrvw.setLayoutManager(gm);
                                    // With one span and edges included, every row gets dpToPx(2)
                                    // on the left, right and bottom, and the first row also gets
                                    // it on top.
                                    rclrvw.addItemDecoration(new GridSpacingItemDecoration(1,dpToPx(2),true));
                                    rclrvw.setItemAnimator(new DefaultItemAnimator());
                                    rclrvw.setAdapter(new VehiclesSlctvAdapter(act,lst_vehicles));
                                    builder.setView(rclrvw);

                                    // The dialog is created here but not shown; the click
                                    // listeners below open it.
                                    alertDialog_v = builder.create();

                                    // Each successful fetch replaces this listener, so the card
                                    // always opens the newest dialog.
                                    cardvw_vehicle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            alertDialog_v.show();
                                        }
                                    });
                                    // performClick runs the card's listener even while the card is
                                    // GONE, so the prompt opens the same dialog.
                                    txtvw_err_vehicle_notslctd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            cardvw_vehicle.performClick();
                                        }
                                    });
                                    // Vehicles exist but none is chosen yet: only the prompt is
                                    // visible, and the card stays hidden until a selection is
                                    // made.
                                    txtvw_err_vehicle_notfound.setVisibility(View.GONE);
                                    txtvw_err_vehicle_notslctd.setVisibility(View.VISIBLE);
                                    cardvw_vehicle.setVisibility(View.GONE);
                                }
                                else
                                {
                                    txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                                    txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                                    cardvw_vehicle.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // The server answered but its success flag was not "1".
                                txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                                txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                                cardvw_vehicle.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<Vehicles> call, Throwable t)
                        {
                            // Reached on a network error or when the response cannot be converted
                            // to Vehicles.
                            Log.e(TAG, "onFailure: vehicle fethc:: "+t.toString() );
                            txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                            txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                            cardvw_vehicle.setVisibility(View.GONE);
                        }
                    });
        }
        else
        {
            // No request is made offline; the user is told about the connection and the not-found
            // state is shown.
            new ConnectivityCheck(act).notifyconnection();
            txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
            txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
            cardvw_vehicle.setVisibility(View.GONE);
        }
    }
    /**
     * The chosen vehicle, null until setSelectedVehicleDetails runs.
     */
    Vehicles slctdVehicle;
    /**
     * Records the chosen vehicle and switches the screen from the prompt to the filled card.
     */
    public void setSelectedVehicleDetails(Vehicles vhc)
    {
        // alertDialog_v is null if no dialog was ever built, so the dismiss is wrapped and any
        // exception is only logged.
        try {
            alertDialog_v.dismiss();
        }catch (Exception e)
        {
            Log.e(TAG, "setSelectedVehicleDetails: dismiss error:: "+e.toString() );
        }

        txtvw_err_vehicle_notfound.setVisibility(View.GONE);
        txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
        cardvw_vehicle.setVisibility(View.VISIBLE);
        slctdVehicle = vhc;

        // Matching ignores case, so "BUS" gets the bus icon. Any type not listed, such as "van",
        // falls back to the hi-roof icon.
        if (slctdVehicle.getVehicleType().equalsIgnoreCase("bus"))imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bus);
        else if (slctdVehicle.getVehicleType().equalsIgnoreCase("coaster"))imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_coaster);
        else if (slctdVehicle.getVehicleType().equalsIgnoreCase("hi-roof"))imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        else if (slctdVehicle.getVehicleType().equalsIgnoreCase("car"))imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_car);
        else if (slctdVehicle.getVehicleType().equalsIgnoreCase("bike"))imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bike);
        else imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);

        txtvw_vehicle_name.setText(vhc.getRegNumber());
        // The type is shown in upper case, so "coaster" displays as "COASTER".
        txtvw_vehicle_type.setText(vhc.getVehicleType().toUpperCase());
    }
    /**
     * Passes slctdVehicle to the host exactly as it is, which is null if no vehicle was picked.
     */
    private void checkDetail()
    {
        parentActivity.saveFragVehicleData(slctdVehicle);
    }
    /**
     * Converts dp to whole pixels using the screen density. At density 2.0, 2dp becomes 4px.
     */
    private int dpToPx(int dp)
    {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    /**
     * Gives grid items equal gaps: each column's share of left and right padding is chosen so that
     * neighbouring sides add up to one spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge)
            {
                // Integer division truncates. With 3 spans and spacing 6, columns 0, 1 and 2 get
                // left 6, 4, 2 and right 2, 4, 6, so each inner gap is 2+4 or 4+2, which is 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Later rows take their gap from the bottom
                // spacing of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
            else
            {
                // Here the outer edges get nothing. With 3 spans and spacing 6, left is 0, 2, 4
                // and right is 4, 2, 0, so inner gaps are still 6.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                // Only rows after the first get top spacing, and no item gets bottom spacing.
                if (position >= spanCount) outRect.top = spacing; // item top

            }
        }
    }
}
