// Part of the stand-in for the app's REST backend (the real one can't be had here): the endpoints of
// the super admin's screens (licence packages, clients i.e. admins, dashboard, profile).
package com.torrarel.transporttracker.stubs.backend;

class SAdminApi {
    static void register(Backend b) {
    }
}
