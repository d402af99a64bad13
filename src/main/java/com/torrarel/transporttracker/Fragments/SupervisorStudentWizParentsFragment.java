/*
 * Builds the parent and vehicle step of a student-creation wizard hosted by
 * SupervisorStudentCreateWizActivity. onCreateView inflates the layout and wires the next and
 * previous buttons. populateData must run after that, because it changes the views. It sends two
 * independent Retrofit requests for the supervisor's active parents and vehicles, and for each
 * non-empty result it builds a picker dialog around a one-column RecyclerView. Picks come back
 * through setSelectedParentDetails and setSelectedVehicleDetails, which fill the cards and store
 * the choices that checkDetail hands to the host activity.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorStudentCreateWizActivity;
import com.torrarel.transporttracker.Adapters.ParentsSlctvAdapter;
import com.torrarel.transporttracker.Adapters.VehiclesSlctvAdapter;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Selections are kept in plain fields of this instance and reach the host only when the next
 * button passes checkDetail.
 */
public class SupervisorStudentWizParentsFragment extends Fragment {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Set in onCreateView and used as the Context for preferences, dialogs and adapters, so it is
     * null before that method runs.
     */
    Activity act;
    TextView txtvw_err_father_notslctd,txtvw_err_father_notfound,txtvw_father_name,txtvw_father_contact,txtvw_father_addr,
            txtvw_err_mother_notslctd,txtvw_err_mother_notfound,txtvw_mother_name,txtvw_mother_contact,txtvw_mother_addr,
            txtvw_err_vehicle_notslctd,txtvw_err_vehicle_notfound,txtvw_vehicle_name,txtvw_vehicle_type;
    CardView cardvw_father,cardvw_mother,cardvw_vehicle;
    ImageView imgvw_vehicle_avt;
    Button btn_next,btn_prev;

    /**
     * Server parents are split by gender. "male" and "other" go to the father list, "female" goes
     * to the mother list, and any other value is left out of both.
     */
    List<Parents> lst_parent_father,lst_parent_mother;
    /**
     * Records which picker was opened last. The father card sets it to true and the mother card
     * sets it to false, and setSelectedParentDetails reads it to decide which section a chosen
     * parent fills.
     */
    Boolean bool_isFather = false;
    /**
     * Both stay null until a dialog pick. checkDetail requires slctdFather but not slctdMother.
     */
    Parents slctdFather = null,slctdMother = null;
    List<Vehicles> lst_vehicles;
    /**
     * Set only by setSelectedVehicleDetails. checkDetail passes it on even while it is still null.
     */
    Vehicles slctdVehicle = null;
    /**
     * Each dialog is created in populateData only when its list is non-empty. The setters wrap
     * dismiss in try blocks, so a null dialog there only produces a log entry.
     */
    AlertDialog alertDialog_f,alertDialog_m,alertDialog_v;

    /**
     * The same object as act, cast to the wizard type. It stays null if the host is a different
     * activity.
     */
    SupervisorStudentCreateWizActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = getActivity();
        try{
            // A ClassCastException from another host type is caught and logged, which leaves
            // parentActivity null.
            parentActivity = ((SupervisorStudentCreateWizActivity) act);
        }catch (Exception e){
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_supervisor_student_wiz_parent, container, false);

        txtvw_err_father_notslctd = (TextView) view.findViewById(R.id.txtvw_father_error_notselected);
        txtvw_err_father_notfound =  (TextView) view.findViewById(R.id.txtvw_father_error_notfound);
        txtvw_father_name =  (TextView) view.findViewById(R.id.txtvw_father_name);
        txtvw_father_contact =  (TextView) view.findViewById(R.id.txtvw_father_contact);
        txtvw_father_addr =  (TextView) view.findViewById(R.id.txtvw_father_address);

        txtvw_err_mother_notslctd = (TextView) view.findViewById(R.id.txtvw_mother_err_notselected);
        txtvw_err_mother_notfound = (TextView) view.findViewById(R.id.txtvw_mother_err_notfound);
        txtvw_mother_name = (TextView) view.findViewById(R.id.txtvw_mother_name);
        txtvw_mother_contact = (TextView) view.findViewById(R.id.txtvw_mother_contact);
        txtvw_mother_addr = (TextView) view.findViewById(R.id.txtvw_mother_address);

        txtvw_err_vehicle_notslctd = (TextView) view.findViewById(R.id.txtvw_vehicle_err_notselected);
        txtvw_err_vehicle_notfound = (TextView) view.findViewById(R.id.txtvw_vehicle_err_notfound);
        txtvw_vehicle_name = (TextView) view.findViewById(R.id.txtvw_vehiclenum);
        txtvw_vehicle_type = (TextView) view.findViewById(R.id.txtvw_vehicletype);

        cardvw_father = (CardView) view.findViewById(R.id.cardvw_father);
        cardvw_mother = (CardView) view.findViewById(R.id.cardvw_mother);
        cardvw_vehicle = (CardView) view.findViewById(R.id.cardvw_vehicles);

        imgvw_vehicle_avt = (ImageView) view.findViewById(R.id.imgvw_vehicle_avt);

        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_prev = (Button) view.findViewById(R.id.btn_prev);

        // Validates the current selections and hands them to the host only when validation passes.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetail();
            }
        });

        // Moves back without checking or saving anything chosen on this step.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.goToPrevious();
            }
        });

        return view;
    }

    /**
     * Both requests complete in either order, and each one touches only its own section's views
     * and fields. Retrofit on Android delivers these callbacks on the main thread, which is why
     * they can update views directly. Each section shows one of three states: a not-found message,
     * a not-selected prompt, or a card with the choice.
     */
    public void populateData() {
        if(new ConnectivityCheck(act).isConnected()){
            // The session user id comes from private shared preferences. If none is stored, the
            // literal "0" is sent.
            String user_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).
                    getString(getResources().getString(R.string.TAG_USER_ID), "0");

            // The request is enqueued asynchronously, so populateData returns before either
            // callback has run.
            Call<Parents> parentsCall = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_parentsActiveForSupervisor(user_id);
            parentsCall.enqueue(new Callback<Parents>() {
                @Override
                public void onResponse(Call<Parents> call, Response<Parents> response) {
                    // A null body, for example from an HTTP error status, counts as success "0"
                    // and falls into the not-found branch.
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String message = response.body() != null ? response.body().getMessage() : response.message();

                    if(success.equals("1")){
                        List<Parents> lst_parents = response.body().getParents();

                        if(lst_parents.size()>0){
                            //have parents
                            lst_parent_father = new ArrayList<Parents>();
                            lst_parent_mother = new ArrayList<Parents>();

                            for (int i=0;i<lst_parents.size();i++){
                                Parents data = lst_parents.get(i);
                                // The comparison ignores case. For example, genders "Male",
                                // "female", "OTHER" and "unknown" give two fathers and one mother,
                                // and the fourth entry is dropped.
                                if(data.getGender().equalsIgnoreCase("male")){
                                    lst_parent_father.add(data);
                                }else if(data.getGender().equalsIgnoreCase("female")){
                                    lst_parent_mother.add(data);
                                }else if(data.getGender().equalsIgnoreCase("other")){
                                    lst_parent_father.add(data);
                                }
                            }

                            // The father picker is built once per response: a dialog whose only
                            // content is a one-column grid.
                            if(lst_parent_father.size()>0){
                                //have father
                                AlertDialog.Builder builder;
                                builder=new AlertDialog.Builder(act);
                                builder.setTitle("Select Father");

                                final RecyclerView recyclerView =new RecyclerView(act);
                                recyclerView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                recyclerView.setLayoutManager(new GridLayoutManager(act, 1));
                                // With one span and includeEdge set, every row gets 2 dp on the
                                // left, right and bottom, and only the first row gets 2 dp on top.
                                recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                ParentsSlctvAdapter adapter = new ParentsSlctvAdapter(act,lst_parent_father);
                                recyclerView.setAdapter(adapter);

                                builder.setView( recyclerView);

                                alertDialog_f =builder.create();

                                // Opening the father picker also sets bool_isFather, so the next
                                // parent pick fills the father card.
                                cardvw_father.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog_f.show();
                                        bool_isFather = true;
                                    }
                                });

                                // The prompt forwards taps to the card's listener. performClick
                                // runs that listener even while the card is GONE.
                                txtvw_err_father_notslctd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cardvw_father.performClick();
                                    }
                                });

                                // Candidates exist but none is chosen yet, so only the prompt is
                                // shown.
                                txtvw_err_father_notfound.setVisibility(View.GONE);
                                txtvw_err_father_notslctd.setVisibility(View.VISIBLE);
                                cardvw_father.setVisibility(View.GONE);
                            }else{
                                // With no father candidates only the not-found message shows, and
                                // neither the card nor the prompt gets a listener from this
                                // response.
                                txtvw_err_father_notfound.setVisibility(View.VISIBLE);
                                txtvw_err_father_notslctd.setVisibility(View.GONE);
                                cardvw_father.setVisibility(View.GONE);
                            }



                            // Repeats the father steps with the mother list and alertDialog_m.
                            // Here bool_isFather is cleared when the picker opens.
                            if(lst_parent_mother.size()>0){
                                //have mother
                                AlertDialog.Builder builder;
                                builder=new AlertDialog.Builder(act);
                                builder.setTitle("Select Mother");

                                final RecyclerView recyclerView =new RecyclerView(act);
                                recyclerView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                recyclerView.setLayoutManager(new GridLayoutManager(act, 1));
                                recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                ParentsSlctvAdapter adapter = new ParentsSlctvAdapter(act,lst_parent_mother);
                                recyclerView.setAdapter(adapter);

                                builder.setView( recyclerView);

                                alertDialog_m =builder.create();


                                cardvw_mother.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog_m.show();
                                        bool_isFather = false;
                                    }
                                });

                                txtvw_err_mother_notslctd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cardvw_mother.performClick();
                                    }
                                });

                                txtvw_err_mother_notfound.setVisibility(View.GONE);
                                txtvw_err_mother_notslctd.setVisibility(View.VISIBLE);
                                cardvw_mother.setVisibility(View.GONE);

                            }else{
                                txtvw_err_mother_notfound.setVisibility(View.VISIBLE);
                                txtvw_err_mother_notslctd.setVisibility(View.GONE);
                                cardvw_mother.setVisibility(View.GONE);
                            }
                        }else{
                            //no parents
                            txtvw_err_father_notfound.setVisibility(View.VISIBLE);
                            txtvw_err_father_notslctd.setVisibility(View.GONE);
                            cardvw_father.setVisibility(View.GONE);

                            txtvw_err_mother_notfound.setVisibility(View.VISIBLE);
                            txtvw_err_mother_notslctd.setVisibility(View.GONE);
                            cardvw_mother.setVisibility(View.GONE);
                        }
                    }else{
                        //no parents
                        txtvw_err_father_notfound.setVisibility(View.VISIBLE);
                        txtvw_err_father_notslctd.setVisibility(View.GONE);
                        cardvw_father.setVisibility(View.GONE);

                        txtvw_err_mother_notfound.setVisibility(View.VISIBLE);
                        txtvw_err_mother_notslctd.setVisibility(View.GONE);
                        cardvw_mother.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Parents> call, Throwable t) {
                    // Any network or parsing failure marks both parent sections as not found. No
                    // retry is made.
                    Log.e(TAG, "onFailure: parent fethc:: "+t.toString() );

                    txtvw_err_father_notfound.setVisibility(View.VISIBLE);
                    txtvw_err_father_notslctd.setVisibility(View.GONE);
                    cardvw_father.setVisibility(View.GONE);

                    txtvw_err_mother_notfound.setVisibility(View.VISIBLE);
                    txtvw_err_mother_notslctd.setVisibility(View.GONE);
                    cardvw_mother.setVisibility(View.GONE);
                }
            });
        }else{
            // When offline, a notice is shown through ConnectivityCheck and both parent sections
            // are marked not found without sending a request.
            new ConnectivityCheck(act).notifyconnection();

            txtvw_err_father_notfound.setVisibility(View.VISIBLE);
            txtvw_err_father_notslctd.setVisibility(View.GONE);
            cardvw_father.setVisibility(View.GONE);

            txtvw_err_mother_notfound.setVisibility(View.VISIBLE);
            txtvw_err_mother_notslctd.setVisibility(View.GONE);
            cardvw_mother.setVisibility(View.GONE);
        }



        // Connectivity is checked again for the vehicle request, independently of the parent
        // request's outcome.
        if(new ConnectivityCheck(act).isConnected()){
            String user_id = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE).
                    getString(getResources().getString(R.string.TAG_USER_ID), "0");

            Call<Vehicles> vehiclesCall = RetrofitApiClient.getClient().create(RetrofitApiInterface.class).slct_vehiclesActiveForSupervisor(user_id);
            vehiclesCall.enqueue(new Callback<Vehicles>() {
                @Override
                public void onResponse(Call<Vehicles> call, Response<Vehicles> response) {
                    String success = response.body() != null ? response.body().getSuccess() : "0";
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Log.e(TAG, "onResponse: vehicle fetch , success:: "+success );
                    Log.e(TAG, "onResponse: vehicle fetch , message:: "+message );

                    // Unlike the parent list, the vehicle list is stored directly in the
                    // lst_vehicles field, straight from the response body.
                    if (success.equals("1")){
                        //have vehicles
                        lst_vehicles = response.body().getVehicles();

                        if(lst_vehicles.size()>0){
                            //vehicle query success and there is data

                            AlertDialog.Builder builder;
                            builder=new AlertDialog.Builder(act);
                            builder.setTitle("Select Vehicle");

                            final RecyclerView recyclerView =new RecyclerView(act);
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                            recyclerView.setLayoutManager(new GridLayoutManager(act, 1));
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            VehiclesSlctvAdapter adapter = new VehiclesSlctvAdapter(act,lst_vehicles);
                            recyclerView.setAdapter(adapter);

                            builder.setView( recyclerView);

                            alertDialog_v =builder.create();

                            // There is only one vehicle slot, so opening this picker sets no flag.
                            cardvw_vehicle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog_v.show();
                                }
                            });

                            txtvw_err_vehicle_notslctd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cardvw_vehicle.performClick();
                                }
                            });

                            // Same three-state pattern as the parents: the prompt is visible, and
                            // the error and card stay hidden until a vehicle is chosen.
                            txtvw_err_vehicle_notfound.setVisibility(View.GONE);
                            txtvw_err_vehicle_notslctd.setVisibility(View.VISIBLE);
                            cardvw_vehicle.setVisibility(View.GONE);

                        }else{
                            //no data found
                            txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                            txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                            cardvw_vehicle.setVisibility(View.GONE);
                        }
                    }else{
                        //query fail or no data
                        txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                        txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                        cardvw_vehicle.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<Vehicles> call, Throwable t) {
                    // On a failed vehicle fetch only the vehicle section turns to not found. The
                    // parent sections keep whatever state their own request left.
                    Log.e(TAG, "onFailure: vehicle fethc:: "+t.toString() );

                    txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
                    txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
                    cardvw_vehicle.setVisibility(View.GONE);
                }
            });
        }else{
            //no internet connection
            new ConnectivityCheck(act).notifyconnection();

            txtvw_err_vehicle_notfound.setVisibility(View.VISIBLE);
            txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
            cardvw_vehicle.setVisibility(View.GONE);
        }


    }


    /**
     * Only the father is required. When slctdFather is null, status_vale becomes 1 and a toast
     * appears, which blocks the hand-off. The mother and vehicle may still be null when they are
     * passed on.
     */
    private void checkDetail() {
        int status_vale = 0; // 0 means no error

        try{
            //check if father is selected or not
            if(slctdFather == null){
                status_vale = 1;
                Toast.makeText(act, "no father selected", Toast.LENGTH_SHORT).show();
            }else{
                status_vale = 0;
            }
        }catch (Exception e){
            status_vale = 1;
            Log.e(TAG, "checkDetail: no father selected :: "+e.toString());

        }


        try{
            // When slctdMother is null this call throws and the catch only logs. status_vale is
            // untouched, so a missing mother never stops the wizard from advancing.
            slctdMother.equals(null);
        }catch (Exception e){
            Log.e(TAG, "checkDetail: no father selected :: "+e.toString());
        }


        // Passes the three selections to the host in father, mother, vehicle order.
        if(status_vale==0){
            //no error
            //goto next
            parentActivity.saveFragParentData(slctdFather,slctdMother,slctdVehicle);
        }

    }

    /**
     * Receives the parent picked in whichever dialog was opened last, so it relies on a card click
     * having set bool_isFather first. It shows the card, hides both messages and fills in the name
     * as first plus last, the contacts as "contact1, contact2" and the address.
     */
    public void setSelectedParentDetails(Parents parent) {
        if(bool_isFather){
            //slcted father
            try{
                // alertDialog_f is null when no father list was built. The failure is caught so
                // the card still updates.
                alertDialog_f.dismiss();
            }catch (Exception e){
                Log.e(TAG, "setSelectedPackageDetails: dismiss error:: "+e.toString() );
            }

            txtvw_err_father_notfound.setVisibility(View.GONE);
            txtvw_err_father_notslctd.setVisibility(View.GONE);
            cardvw_father.setVisibility(View.VISIBLE);
            slctdFather = parent;
            txtvw_father_name.setText(parent.getFirstName()+" "+parent.getLastName());
            txtvw_father_contact.setText(parent.getContact1()+", "+parent.getContact2());
            txtvw_father_addr.setText(parent.getAddress());

        }else{
            try{
                alertDialog_m.dismiss();
            }catch (Exception e){
                Log.e(TAG, "setSelectedPackageDetails: dismiss error:: "+e.toString() );
            }

            txtvw_err_mother_notfound.setVisibility(View.GONE);
            txtvw_err_mother_notslctd.setVisibility(View.GONE);
            cardvw_mother.setVisibility(View.VISIBLE);
            slctdMother = parent;
            txtvw_mother_name.setText(parent.getFirstName()+" "+parent.getLastName());
            txtvw_mother_contact.setText(parent.getContact1()+", "+parent.getContact2());
            txtvw_mother_addr.setText(parent.getAddress());
        }
    }

    /**
     * Closes the vehicle dialog, reveals the card and stores the pick before choosing an icon from
     * its type.
     */
    public void setSelectedVehicleDetails(Vehicles vehicle) {
        try{
            alertDialog_v.dismiss();
        }catch (Exception e){
            Log.e(TAG, "setSelectedVehicleDetails: dismiss error:: "+e.toString() );
        }

        txtvw_err_vehicle_notfound.setVisibility(View.GONE);
        txtvw_err_vehicle_notslctd.setVisibility(View.GONE);
        cardvw_vehicle.setVisibility(View.VISIBLE);
        slctdVehicle = vehicle;

        // Matching ignores case, so "Bus" and "bus" both get the bus icon. An unrecognised type
        // such as "van" falls back to the hi-roof icon, the same one used for "hi-roof".
        if(slctdVehicle.getVehicleType().equalsIgnoreCase("bus")){
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bus);
        }else if(slctdVehicle.getVehicleType().equalsIgnoreCase("coaster")){
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_coaster);
        }else if(slctdVehicle.getVehicleType().equalsIgnoreCase("hi-roof")){
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        }else if(slctdVehicle.getVehicleType().equalsIgnoreCase("car")){
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_car);
        }else if(slctdVehicle.getVehicleType().equalsIgnoreCase("bike")){
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_bike);
        }else{
            imgvw_vehicle_avt.setImageResource(R.drawable.ic_vehicle_hiroof);
        }

        // The card shows the registration number as the name and the type string exactly as the
        // server sent it.
        txtvw_vehicle_name.setText(vehicle.getRegNumber());
        txtvw_vehicle_type.setText(vehicle.getVehicleType());

    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount is used as a divisor and a modulus, so it must be positive. spacing is in
         * pixels.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits spacing so that every gap between columns totals spacing pixels, and so do the
         * outer edges when includeEdge is set. Each share is cut by integer division. For example,
         * with spanCount 3, spacing 12 and edges included, columns 0, 1 and 2 get left/right
         * margins of 12/4, 8/8 and 4/12. Both inner gaps are then 4+8=12 and both outer edges are
         * 12.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin, and later rows rely on the bottom margin
                // of the row above. Row gaps are therefore spacing, not twice it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, and with spanCount 3 and spacing 12, the columns get left/right
                // margins of 0/8, 4/4 and 8/0. The inner gaps are 8+4=12 and the outer edges are
                // 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets a top margin, so rows are separated but the
                // first row has nothing above it.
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
        Resources r = getResources();
        // applyDimension multiplies by the display density and the result is rounded. For example,
        // 2 dp becomes 4 px at density 2.0 and 3 px at density 1.5. getResources requires the
        // fragment to be attached.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
