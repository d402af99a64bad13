/*
 * Supervisor screen listing parents in a one-column RecyclerView with a record counter. On view
 * creation, and whenever refreshData is called, it reads the user id from the session preferences
 * and requests that supervisor's parents. A rotating loader is shown during the request, and every
 * callback path hides it again. A successful reply installs a new adapter and updates the count;
 * other outcomes set the count to zero and show a toast. The floating button opens the
 * parent-creation wizard through the host activity with request code 1002, and hides or shows
 * itself as the list scrolls.
 */
package com.torrarel.transporttracker.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarel.transporttracker.Activities.SupervisorParentCreateWizActivity;
import com.torrarel.transporttracker.Adapters.ParentsAdapter;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupervisorParentFragment extends Fragment
{
    /**
     * Runtime simple class name, used as the log tag.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Host activity, used for preferences, toasts, the loader animation and starting the wizard.
     */
    Activity act;
    FloatingActionButton fab;
    /**
     * Replaced on every successful fetch instead of being updated in place.
     */
    ParentsAdapter adap;
    RecyclerView rclrvw_parent;
    ImageView imgvw_loader;
    TextView txtvw_counter;
    public SupervisorParentFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            act = getActivity();
        }catch (Exception e){}
        // Inflate the layout for this fragment
        View viewroot = inflater.inflate(R.layout.fragment_supervisor_parent, container, false);

        fab = (FloatingActionButton) viewroot.findViewById(R.id.fab);
        rclrvw_parent = (RecyclerView) viewroot.findViewById(R.id.rclrvw_parent);
        imgvw_loader = (ImageView) viewroot.findViewById(R.id.imgvw_loader);
        txtvw_counter = (TextView) viewroot.findViewById(R.id.txtvw_counter);

        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager grdmgr = new GridLayoutManager(act,1);

        rclrvw_parent.setLayoutManager(grdmgr);
        // With one span and edges included, each row gets 6dp on the left, right and bottom, and
        // the first row also gets it on top.
        rclrvw_parent.addItemDecoration(new GridSpacingItemDecoration(1,dpToPx(6),true));
        rclrvw_parent.setItemAnimator(new DefaultItemAnimator());

        // The visibility checks mean hide and show run once per change of scroll direction rather
        // than on every scroll event.
        rclrvw_parent.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // hide the button while scrolling down, bring it back when scrolling up
                if (dy > 0 && fab.getVisibility() == View.VISIBLE)
                {
                    fab.hide();
                }
                else if (dy < 0 && fab.getVisibility() != View.VISIBLE)
                {
                    fab.show();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(act,SupervisorParentCreateWizActivity.class);
                // The request is started on the activity, not the fragment, so the result for code
                // 1002 goes to the activity's onActivityResult.
                act.startActivityForResult(intent,1002);
            }
        });
        // The first load starts as soon as the view is built, before it is attached.
        getParents();
        return viewroot;
    }
    /**
     * Public re-fetch. It goes through getResources, so the fragment must still be attached when
     * it is called.
     */
    public void refreshData()
    {
        getParents();
    }

    private void getParents()
    {
        // The loader starts before the request, and each of the three callback paths below ends
        // with hideLoader.
        showLoader();

        SharedPreferences spref_sess = act.getSharedPreferences(getResources().getString(R.string.spref_sess), Context.MODE_PRIVATE);
        // If no id was stored, the string "0" is sent as is.
        String user_id = spref_sess.getString(getResources().getString(R.string.TAG_USER_ID), "0");

        RetrofitApiClient
                .getClient().create(RetrofitApiInterface.class).slct_parentsForSupervisor(user_id)
                .enqueue(new Callback<Parents>() {
                    @Override
                    public void onResponse(Call<Parents> call, Response<Parents> response) {
                        // A reply without a body (such as a non-2xx status) is handled like a
                        // failed fetch.
                        if (response.body() == null)
                        {
                            txtvw_counter.setText("0 record(s) found");
                            Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "onResponse: Parents fetch http code:: "+response.code() );
                            hideLoader();
                            return;
                        }
                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();
                        Log.e(TAG, "onResponse: Parents fetch success:: "+success );
                        Log.e(TAG, "onResponse: Parents fetch msg:: "+message );
                        // The server signals success with the string "1".
                        if (success.equals("1"))
                        {
                            List<Parents> lst_prnt = response.body().getParents();
                            // A new adapter replaces the list's contents instead of appending to
                            // them.
                            adap = new ParentsAdapter(act,lst_prnt);
                            rclrvw_parent.setAdapter(adap);
                            rclrvw_parent.setVisibility(View.VISIBLE);
                            // The count comes from the returned list, so 3 parents shows "3
                            // record(s) found".
                            txtvw_counter.setText(lst_prnt.size() +" record(s) found");
                        }
                        else
                        {
                            // The server answered but its flag was not "1", which is reported as
                            // having no parents.
                            txtvw_counter.setText("0 record(s) found");
                            Toast.makeText(act, "no Parents found", Toast.LENGTH_SHORT).show();
                        }
                        hideLoader();
                    }

                    @Override
                    public void onFailure(Call<Parents> call, Throwable t) {
                        // Reached on a network error or when the body cannot be converted to
                        // Parents.
                        txtvw_counter.setText("0 record(s) found");
                        Toast.makeText(act, "something went wrong. please try again", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onFailure: Parents fetch:: "+t.toString() );
                        hideLoader();
                    }
                });
    }
    private void showLoader()
    {
        imgvw_loader.setVisibility(View.VISIBLE);
        // Uses the rotate animation resource so the loader spins until hideLoader clears it.
        imgvw_loader.startAnimation(AnimationUtils.loadAnimation(act,R.anim.rotate));
    }
    private void hideLoader()
    {
        imgvw_loader.clearAnimation();
        // INVISIBLE rather than GONE, so the loader keeps its space and the layout does not shift.
        imgvw_loader.setVisibility(View.INVISIBLE);
    }
    /**
     * Converts dp to whole pixels using the screen density. At density 1.5, 6dp becomes 9px.
     */
    private int dpToPx(int dp) {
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

            if (includeEdge) {
                // With 2 spans and spacing 8, column 0 gets left 8 and right 4, and column 1 gets
                // left 4 and right 8, making the middle gap 8.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, because each later row sits under the
                // bottom spacing of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer edges get no spacing. With 2 spans and spacing 8, column 0 gets right 4
                // and column 1 gets left 4.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
