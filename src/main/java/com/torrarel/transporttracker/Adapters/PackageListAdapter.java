/*
 * Renders each LicPackages item as a row_package_list row in an ArrayAdapter-backed list. getView
 * inflates a row only when no recycled view is offered, caches its text views in a ViewHolder
 * stored as the view's tag, and on every call rewrites all nine fields from the item at that
 * position. The list goes to ArrayAdapter's constructor, so getItem and the item count come from
 * it.
 */
package com.torrarel.transporttracker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.R;

import java.util.List;

public class PackageListAdapter extends ArrayAdapter<LicPackages> {

    private List<LicPackages> dataSet;
    Context _context;


    /**
     * Cached row views, kept in each row's tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView  txtvw_packageTitle, txtvw_duration, txtvw_cost, txtvw_maxSchool, txtvw_maxSupervisor,
        txtvw_maxVehicle, txtvw_maxDriver, txtvw_maxParent, txtvw_maxStudents;
    }

    public PackageListAdapter(Context _context, List<LicPackages> data) {
        super(_context, R.layout.row_package_list, data);
        this.dataSet = data;
        this._context = _context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LicPackages cPackage = getItem(position);
        ViewHolder viewHolder;

        final View result;

        // A null convertView means no row is available for reuse, so one is inflated with
        // attachToRoot false because the list attaches rows itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_package_list, parent, false);
            viewHolder.txtvw_packageTitle = (TextView) convertView.findViewById(R.id.txtvw_packageTitle);
            viewHolder.txtvw_duration = (TextView) convertView.findViewById(R.id.txtvw_duration);
            viewHolder.txtvw_cost = (TextView) convertView.findViewById(R.id.txtvw_cost);
            viewHolder.txtvw_maxSchool = (TextView) convertView.findViewById(R.id.txtvw_maxSchools);
            viewHolder.txtvw_maxSupervisor = (TextView) convertView.findViewById(R.id.txtvw_maxSupervisor);
            viewHolder.txtvw_maxVehicle = (TextView) convertView.findViewById(R.id.txtvw_maxVehicle);
            viewHolder.txtvw_maxDriver = (TextView) convertView.findViewById(R.id.txtvw_maxDriver);
            viewHolder.txtvw_maxParent = (TextView) convertView.findViewById(R.id.txtvw_maxParent);
            viewHolder.txtvw_maxStudents = (TextView) convertView.findViewById(R.id.txtvw_maxStudents);

            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries the ViewHolder set in its tag when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }


        // Every field is set on each call, so text from the row's previous item never shows
        // through. Duration gets a " Days" suffix and cost a "$" prefix, so 30 and 15 become "30
        // Days" and "$15".
        viewHolder.txtvw_packageTitle.setText(cPackage.getTitle());
        viewHolder.txtvw_duration.setText(cPackage.getDuration() +" Days");
        viewHolder.txtvw_cost.setText( "$" + cPackage.getCost());
        viewHolder.txtvw_maxSchool.setText(cPackage.getMaxSchools());
        viewHolder.txtvw_maxSupervisor.setText(cPackage.getMaxSupervisor());
        viewHolder.txtvw_maxVehicle.setText(cPackage.getMaxVehicles());
        viewHolder.txtvw_maxDriver.setText(cPackage.getMaxDrivers());
        viewHolder.txtvw_maxParent.setText(cPackage.getMaxParents());
        viewHolder.txtvw_maxStudents.setText(cPackage.getMaxStudents());

        return result;
    }



}
