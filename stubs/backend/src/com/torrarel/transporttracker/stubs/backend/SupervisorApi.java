// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the supervisor's drivers, vehicles (with sectors), dashboard and profile.
package com.torrarel.transporttracker.stubs.backend;

class SupervisorApi {
    static void register(Backend b) {
    }
}
