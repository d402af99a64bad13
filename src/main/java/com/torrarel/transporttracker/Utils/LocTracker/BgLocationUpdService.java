/*
 * Runs as a started background service that listens for GPS and network location fixes and uploads
 * each fix to the tracking API, along with the driver and vehicle ids from the session
 * preferences. onStartCommand registers the service as the listener, and onLocationChanged turns
 * every fix into strings for addNewTrack. onDestroy removes the registration. When a provider is
 * switched off, the service tries to show the GPS-disabled notice from GPSHandler. Uploads run
 * asynchronously through Retrofit, and their results are only logged.
 */
package com.torrarel.transporttracker.Utils.LocTracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.torrarel.transporttracker.Models.LocVehicleTracking;
import com.torrarel.transporttracker.R;
import com.torrarel.transporttracker.Retro.RetrofitApiClient;
import com.torrarel.transporttracker.Retro.RetrofitApiInterface;
import com.torrarel.transporttracker.Utils.PermissionHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BgLocationUpdService extends Service implements LocationListener {
    LocationManager locationManager;
    PermissionHandler permissionHandler;
    String TAG = this.getClass().getSimpleName();
    GPSHandler gpsHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by throwing, so the service can be used only by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: service running" );
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        permissionHandler = new PermissionHandler(BgLocationUpdService.this);
        if (permissionHandler.checkLocationPermission()){
            // 300000 ms is five minutes and 100 is metres; these are the minimum time and distance
            // between updates. Registering the same listener for both providers means fixes from
            // either one reach onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000, 100, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 100, this);
        } else {
            Log.e(TAG, "onStartCommand: permission denied");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // stopService (trip finished, logout) ends the fixes registered in onStartCommand
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        Double lat = location.getLatitude();
        Double lng = location.getLongitude();
        Log.e(TAG, "onLocationChanged: LatLong:: "+lat+", "+lng );
        // Each fix from either provider produces one upload; nothing is batched or deduplicated.
        addNewTrack(String.valueOf(lat), String.valueOf(lng));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // A service context has no window, so showing the dialog can throw; the exception is
        // logged and tracking carries on.
        try{
            gpsHandler = new GPSHandler(BgLocationUpdService.this);
            gpsHandler.showGPSDisabledDialog();
        } catch (Exception e){
            Log.e(TAG, "onProviderDisabled: unable to start dialog in background::: "+e.toString() );
        }
    }

    public void addNewTrack(String lat, String lng){
        SharedPreferences userSession = getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
        // Missing keys fall back to "0", so an upload still goes out when no session is stored.
        String driverId = userSession.getString(getResources().getString(R.string.TAG_USER_ID), "0");
        String vehicleId = userSession.getString(getResources().getString(R.string.TAG_VEHICLE_ID), "0");
        RetrofitApiInterface apiService = RetrofitApiClient.getClient().create(RetrofitApiInterface.class);
        // The API takes longitude before latitude, the reverse of this method's parameters.
        Call<LocVehicleTracking> locVehicleTrackingCall = apiService.ins_newVehicleTrackFromDriver(vehicleId, driverId, lng, lat);

        // enqueue returns at once and the callbacks run later, so the fix is not confirmed when
        // addNewTrack returns.
        locVehicleTrackingCall.enqueue(new Callback<LocVehicleTracking>() {
            @Override
            public void onResponse(Call<LocVehicleTracking> call, Response<LocVehicleTracking> response) {
                // error responses carry no body
                if (response.body() == null) {
                    Log.e(TAG, "onResponse: service insert success => null");
                    return;
                }
                // Reached only when a body exists, so getSuccess is called on a non-null body.
                String varresult = response.body().getSuccess();

                Log.e(TAG, "onResponse: service insert success => "+varresult);

                if("1".equals(varresult)){

                } else {

                }
            }

            @Override
            public void onFailure(Call<LocVehicleTracking> call, Throwable t) {
                // The fix is not resent here; the next fix starts a new request.
                Log.e(TAG, "onFailure: test entry failure:: "+t.toString() );
            }
        });

    }

}
