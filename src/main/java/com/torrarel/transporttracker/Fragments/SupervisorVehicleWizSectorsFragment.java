/*
 * Lets the user attach location sectors to the vehicle being built in the wizard. The host
 * activity calls populateData, which fills the summary header from the chosen vehicle type,
 * registration number and driver, then fetches all sectors asynchronously into the spinner. A
 * spinner choice sets slctdSector, and the add button appends it to lst_slctd_sectors, which is
 * shown in a single-column RecyclerView. Next hands that list to checkDetail, which asks for
 * confirmation when the list is empty or null. Skip passes an empty list to saveFragFourData, and
 * Prev calls goToPrevious on the host.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarel.transporttracker.Activities.SupervisorVehicleCreateWizActivity;
import com.torrarel.transporttracker.Adapters.SectorsAdapter;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LocSectors;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.ConnectivityCheck;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class SupervisorVehicleWizSectorsFragment extends Fragment {


    String TAG = this.getClass().getSimpleName();
    Activity act;
    Button btn_prev, btn_next, btn_skip;
    ImageView imgvw_vehicleType, imgvw_loader_areas;
    TextView txtvw_vehicleType, txtvw_regnum, txtvw_drivermame;
    RecyclerView rclrvw_areas;
    Spinner spnnr_areas;
    ImageButton imgbtn_addAreas;
    SupervisorVehicleCreateWizActivity parentActivity;
    /**
     * Sectors from the last successful fetch, kept in the same order as the spinner's labels, so a
     * spinner position indexes straight into this list.
     */
    List<LocSectors> lst_sectors;
    /**
     * Sector currently chosen in the spinner. It is null until a selection succeeds or after a
     * failed lookup, and addAreaToList ignores taps while it is null.
     */
    LocSectors slctdSector;
    /**
     * Sectors the user has added. It is null until the first add, which both checkDetail and
     * addAreaToList handle through their catch blocks.
     */
    List<LocSectors> lst_slctd_sectors;
    public SupervisorVehicleWizSectorsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        act = getActivity();
        try {
            // If the cast fails, parentActivity stays null, and the prev, next and skip handlers
            // and checkDetail all call through it.
            parentActivity=(SupervisorVehicleCreateWizActivity)act;
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: parent act error:: "+e.toString() );
        }
        View v = inflater.inflate(R.layout.fragment_supervisor_vehicle_wiz_sectors, container, false);
        btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_prev = (Button) v.findViewById(R.id.btn_prev);
        btn_skip = (Button) v.findViewById(R.id.btn_skip);
        imgvw_vehicleType = (ImageView) v.findViewById(R.id.imgvw_vehicletype);
        imgvw_loader_areas = (ImageView) v.findViewById(R.id.imgvw_loader_areas);
        imgbtn_addAreas = (ImageButton) v.findViewById(R.id.imgbtn_addArea);
        txtvw_vehicleType = (TextView) v.findViewById(R.id.txtvw_vehicletype);
        txtvw_regnum = (TextView) v.findViewById(R.id.txtvw_regnum);
        txtvw_drivermame= (TextView) v.findViewById(R.id.txtvw_drivername);
        spnnr_areas=(Spinner)v.findViewById(R.id.spnnr_areas);
        rclrvw_areas=(RecyclerView)v.findViewById(R.id.rclrvw_slctdareas);

        // A one-span grid lays items out as a single column. The decoration uses the same span
        // count with 2dp spacing and edges included, so each row gets 2dp on the left, right and
        // bottom, plus 2dp on top for the first row only.
        RecyclerView.LayoutManager manager = new GridLayoutManager(act, 1);
        rclrvw_areas.setLayoutManager(manager);
        rclrvw_areas.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(2), true));
        rclrvw_areas.setItemAnimator(new DefaultItemAnimator());
        spnnr_areas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // If lst_sectors is null or has fewer items than the spinner, get throws. The catch
               // then clears slctdSector, so an add after a bad selection is ignored.
               try {
                   slctdSector=lst_sectors.get(position);
               }catch (Exception e){
                   slctdSector=null;
                   Log.e(TAG, "onItemSelected: selection error:: "+e.toString() );
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imgbtn_addAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAreaToList();
            }
        });


        //click events
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.goToPrevious();

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is passed as it stands, so it is still null when nothing has been
                // added.
                checkDetail(lst_slctd_sectors);
            }
        });
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAreaDetail();
            }
        });

        return v;
    }

    /**
     * Must be called after onCreateView, because it writes to the views found there and uses
     * getResources, which needs the fragment to be attached. The vehicle type is matched
     * case-insensitively against the five vehicle string resources; a value that matches none
     * leaves the type text and icon as they were. Every call also starts a new sector fetch.
     */
    public void populateData(String selectedVehicle,String regNum,Drivers driverObj) {
        //set vehicle type and logo
        if (selectedVehicle.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bus))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bus));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bus);
        } else if (selectedVehicle.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_coaster))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_coaster));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_coaster);
        } else if (selectedVehicle.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_hiroof))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_hiroof));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_hiroof);
        } else if (selectedVehicle.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_car))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_car));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_car);
        } else if (selectedVehicle.equalsIgnoreCase(getResources().getString(R.string.str_vehicle_bike))) {
            txtvw_vehicleType.setText(getResources().getString(R.string.str_vehicle_bike));
            imgvw_vehicleType.setImageResource(R.drawable.ic_vehicle_bike);
        }
        //set registration number
        txtvw_regnum.setText(regNum);
        //set driver details
        try {
            String dvrUserID=driverObj.getUserId();
            String dvrFirstName=driverObj.getFirstName();
            String dvrLastNname=driverObj.getLastName();
            String dvrName=dvrFirstName+" "+dvrLastNname;
            // A user id of "0" shows the no-driver message. A null driverObj or a null user id
            // throws into the catch, which shows the same message.
            if (dvrUserID.equals("0")){
                txtvw_drivermame.setText(getResources().getString(R.string.err_nodriverselected));
            }else {
                txtvw_drivermame.setText(dvrName);
            }
        } catch (Exception e) {
            Log.e(TAG, "populateData: driver name error::"+e.toString() );
            txtvw_drivermame.setText(getResources().getString(R.string.err_nodriverselected));
        }

        //populate areas dropdown
        fetchAreasAll();
    }

    /**
     * A non-empty list is passed on at once. An empty list, or a null list whose size() throws
     * into the catch, shows a confirm dialog instead: "continue" saves null, and "add areas" only
     * closes the dialog, so the user stays on this step.
     */
    private void checkDetail(List<LocSectors> lst_areas) {
        try {
            if (lst_areas.size()>0){
                //ok
                parentActivity.saveFragFourData(lst_areas);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setMessage("No areas have been added. You can always add them later. Are yo sure to conitnue?");
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This sends null, whereas skipAreaDetail sends an empty list, so the host
                        // receives two different values meaning no areas.
                        parentActivity.saveFragFourData(null);

                    }
                });
                builder.setNegativeButton("add areas", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog errorDialog = builder.create();
                errorDialog.show();
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setMessage("No areas have been added. You can always add them later. Are yo sure to conitnue?");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    parentActivity.saveFragFourData(null);

                }
            });
            builder.setNegativeButton("add areas", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        }

    }

    /**
     * Skips without asking and passes a new empty list rather than null.
     */
    private void skipAreaDetail() {
        parentActivity.saveFragFourData(new ArrayList<>());
    }

    /**
     * Recycler view decoration
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns the offsets are split across; this fragment passes 1.
         */
        private int spanCount;
        /**
         * Gap in pixels; this fragment passes dpToPx(2).
         */
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Spreads the spacing so that every column ends up the same width. For example, with
         * spanCount 3, spacing 12 and includeEdge true, columns 0, 1 and 2 get left/right of 12/4,
         * 8/8 and 4/12, so each gap between items is 12 and both outer edges are 12. Integer
         * division truncates when spacing is not a multiple of spanCount.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; later rows sit below the bottom gap of the
                // row above, so rows end up one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0 and only the inner gaps are split. For
                // example, spanCount 3 with spacing 12 gives left/right of 0/8, 4/4 and 8/0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //utils
    private void showLoaderAreas(Boolean isVisible) {
        // Showing starts the rotate animation on the loader image. Hiding sets INVISIBLE, so the
        // loader keeps its space in the layout, and clears the animation so it stops.
        if (isVisible) {
            imgvw_loader_areas.setVisibility(View.VISIBLE);
            imgvw_loader_areas.startAnimation(AnimationUtils.loadAnimation(act, R.anim.rotate));
        } else {
            imgvw_loader_areas.setVisibility(View.INVISIBLE);
            imgvw_loader_areas.clearAnimation();
        }
    }

    /**
     * Only the first add creates the list and adapter; later adds reuse both and notify. A null
     * list makes size() throw, and the catch runs the creation path. A null slctdSector is not
     * added.
     */
    private void addAreaToList() {
        if (slctdSector == null) {
            return;
        }
        try {
            // A non-empty list means the adapter was already set on an earlier add, so the new
            // item is appended and the whole list is redrawn. The same sector can be added more
            // than once; each add appends another entry.
            if (lst_slctd_sectors.size()>0){
                lst_slctd_sectors.add(slctdSector);
                rclrvw_areas.getAdapter().notifyDataSetChanged();
                rclrvw_areas.setVisibility(View.VISIBLE);
            }else {
                lst_slctd_sectors =new ArrayList<>();
                lst_slctd_sectors.add(slctdSector);
                SectorsAdapter adapter=new SectorsAdapter(act,lst_slctd_sectors);
                rclrvw_areas.setAdapter(adapter);
                rclrvw_areas.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "addAreaToList: array creation error:: "+e.toString() );
            Log.e(TAG, "addAreaToList: new array created" );
            try {
                lst_slctd_sectors =new ArrayList<>();
                lst_slctd_sectors.add(slctdSector);
                SectorsAdapter adapter=new SectorsAdapter(act,lst_slctd_sectors);
                rclrvw_areas.setAdapter(adapter);
                rclrvw_areas.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Log.e(TAG, "addAreaToList: array adding:: "+e.toString() );
            }
        }

    }

    /**
     * Checks connectivity first. Offline, it only calls notifyconnection and leaves the spinner
     * with whatever adapter it already had. Online, it shows the loader and enqueues the request;
     * Retrofit delivers the callbacks on the main thread, so they can update views directly.
     */
    private void fetchAreasAll() {
        Boolean isConnected = new ConnectivityCheck(act).isConnected();
        if (isConnected) {
            showLoaderAreas(true);
            Retrofit retrofit = RetrofitApiClient.getClient();
            RetrofitApiInterface retrofitApiInterface = retrofit.create(RetrofitApiInterface.class);
            Call<LocSectors> call = retrofitApiInterface.slct_sectors();
            call.enqueue(new Callback<LocSectors>() {
                @Override
                public void onResponse(Call<LocSectors> call, Response<LocSectors> response) {
                    // response.body() is null on an HTTP error; the loader is then hidden and
                    // nothing is loaded.
                    if (response.body() == null) {
                        showLoaderAreas(false);
                        return;
                    }
                    // Only a success value of "1" loads sectors. Any other value leaves the
                    // spinner and lst_sectors unchanged, but the loader is still hidden below.
                    String responseCode = response.body().getSuccess();
                    String message = response.body().getMessage();
                    if (responseCode.equals("1")) {

                        // lst_sectors is replaced before the labels are built from it in the same
                        // order, which keeps spinner positions and list indexes aligned.
                        lst_sectors = response.body().getSectors();
                        List<String> sectors = new ArrayList<>();
                        for (int i = 0; i < lst_sectors.size(); i++) {
                            LocSectors obj = lst_sectors.get(i);
                            // Each label joins the sector name with the first town, city, state
                            // and country of that sector, e.g. "Sector, Town, City, State,
                            // Country". Each of those nested lists must hold at least one item for
                            // get(0) to succeed.
                            String objFullName = obj.getSectorName() + ", " +
                                    obj.getTowns().get(0).getTownName() + ", " +
                                    obj.getCities().get(0).getCityName() + ", " +
                                    obj.getStates().get(0).getStateName() + ", " +
                                    obj.getCountries().get(0).getCountryName();

                            sectors.add(objFullName);
                        }

                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, sectors);
                        spnnr_areas.setAdapter(spinnerAdapter);
                    }
                    showLoaderAreas(false);
                }

                @Override
                public void onFailure(Call<LocSectors> call, Throwable t) {
                    Log.e(TAG, "onFailure: areas fetch:: "+t.toString() );
                    // On a network or parsing failure the error is logged, the loader is hidden
                    // and the spinner is left unchanged.
                    showLoaderAreas(false);
                }
            });

        } else {
            new ConnectivityCheck(act).notifyconnection();
        }


    }


    private int dpToPx(int dp) {
        Resources r = getResources();
        // Converts dp to pixels using the display density and rounds the result; for example, 2dp
        // is 4px at density 2.0 and 3px at density 1.5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
