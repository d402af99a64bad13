/*
 * Drives the splash and login screens under Robolectric and checks where each ends up and what the
 * stored session holds. Splash cases differ only in the session stored beforehand and are run by
 * idling the main looper past the splash delay. Login cases type into the fields, click the login
 * button and wait for the asynchronous reply, either from the backend started by TestSupport or
 * from a local server that always fails.
 */
package com.torrarel.transporttracker;

import static com.torrarel.transporttracker.TestSupport.assertStarted;
import static com.torrarel.transporttracker.TestSupport.login;
import static com.torrarel.transporttracker.TestSupport.session;
import static com.torrarel.transporttracker.TestSupport.startBackend;
import static com.torrarel.transporttracker.TestSupport.type;
import static com.torrarel.transporttracker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.torrarel.transporttracker.Activities.AdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.LoginActivity;
import com.torrarel.transporttracker.Activities.SAdminDashDrawerActivity;
import com.torrarel.transporttracker.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

/** Start, login and logout, for any role. The seeded super admin: 4210112345671 / admin123. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The login is typed in its dashed form; the session check later expects the digits-only login
     * id alongside this dashed NIC.
     */
    static final String SADMIN_LOGIN = "42101-1234567-1";
    static final String SADMIN_PASS = "admin123";

    private Activity runSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time let the splash's delayed step run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void splashWithoutSessionOpensLogin() {
        // A stored user id of "0" must count as no session, and the test expects the key to be
        // removed afterwards.
        session().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.TAG_USER_ID), "0").commit();
        Activity splash = runSplash();
        assertStarted(splash, LoginActivity.class);
        assertNull(session(R.string.TAG_USER_ID));
    }

    @Test
    public void splashWithStoredSessionOpensThatRolesDashboard() {
        // Label "2" with a non-zero user id is expected to route straight to the admin dashboard
        // without a login.
        session().edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.TAG_USER_ID), "7")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.TAG_LABEL_ID), "2")
                .commit();
        assertStarted(runSplash(), AdminDashDrawerActivity.class);
    }

    @Test
    public void splashLeftBeforeItRunsOutOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash before the delay runs out must leave no activity started once the
        // looper idles past it.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loginWithAnEmptyFieldShowsIncorrectValues() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password stays empty, so the field check rejects the input before any request is
        // sent and no backend is needed.
        type(login, R.id.input_loginid, SADMIN_LOGIN);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.err_incorrectval), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsErrorInLogin() {
        startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_loginid, SADMIN_LOGIN);
        type(login, R.id.input_pass, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The reply comes back asynchronously, so waitFor polls until the error toast appears.
        waitFor(() -> "error in login".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverErrorShowsErrorInLoginAndFreesTheButton() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // RetrofitApiClient reads this property on every getClient call and rebuilds the client
        // when it differs, so the next request goes to the failing server.
        System.setProperty("transporttracker.api_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.input_loginid, SADMIN_LOGIN);
            type(login, R.id.input_pass, SADMIN_PASS);
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> "error in login".equals(ShadowToast.getTextOfLatestToast()));
            // After a failed request the button must be enabled again so the user can retry.
            assertTrue(login.findViewById(R.id.btn_login).isEnabled());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // The server is stopped even when an assertion fails, and startBackend runs again for
            // the tests that follow.
            failing.stop(0);
            startBackend();
        }
    }

    @Test
    public void seededSuperAdminLandsOnItsDashboardWithTheSessionStoredAndLogsOut() {
        SAdminDashDrawerActivity dash = login(SADMIN_LOGIN, SADMIN_PASS, SAdminDashDrawerActivity.class);
        // Label "1" is the super admin's role, and the session keeps both the digits-only login id
        // and the dashed NIC.
        assertEquals("1", session(R.string.TAG_LABEL_ID));
        assertEquals("4210112345671", session(R.string.TAG_LOGIN_ID));
        assertEquals("42101-1234567-1", session(R.string.TAG_NIC_NUMBER));

        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertStarted(dash, LoginActivity.class);
        assertNull(session(R.string.TAG_USER_ID));
    }
}
