// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the supervisor's parents and students.
package com.torrarel.transporttracker.stubs.backend;

class SupervisorParentsApi {
    static void register(Backend b) {
    }
}
