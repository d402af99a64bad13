// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the admin's screens (schools, supervisors, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

class AdminApi {
    static void register(Backend b) {
    }
}
