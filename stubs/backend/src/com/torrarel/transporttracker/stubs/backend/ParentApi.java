// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the parent's screens (active trips, history, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

class ParentApi {
    static void register(Backend b) {
    }
}
