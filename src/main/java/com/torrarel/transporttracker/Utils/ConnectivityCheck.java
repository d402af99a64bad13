/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected;
 * notifyconnection shows the no-internet toast.
 */
package com.torrarel.transporttracker.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.torrarel.transporttracker.R;

/**
 * Tells whether a network is connected, and tells the user when it is not.
 */
public class ConnectivityCheck {

    private Context _context;

    public ConnectivityCheck(Context context) {
        this._context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not connected, so the method
        // returns false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void notifyconnection() {
        Toast.makeText(_context, _context.getResources().getString(R.string.err_nointernet), Toast.LENGTH_SHORT).show();
    }
}
