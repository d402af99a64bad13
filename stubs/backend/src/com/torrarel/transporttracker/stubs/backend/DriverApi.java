// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the driver's screens (routes, trips, vehicle tracking, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

class DriverApi {
    static void register(Backend b) {
    }
}
