package com.torrarel.transporttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.torrarel.transporttracker.Activities.LoginActivity;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torrarel.transporttracker.stubs.backend.Backend;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, waiting for its answers, following screens, logging in. */
public final class TestSupport {

    private TestSupport() {}

    public static void startBackend() {
        Backend.start();
    }

    /** Runs the main looper until the condition holds, so that Retrofit's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for {@code from} to start an activity of that type (passing over older starts) and creates it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (is(intent, type)) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static boolean is(Intent intent, Class<?> type) {
        return intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    public static <T extends Activity> T login(String loginId, String pass, Class<T> dashboard) {
        startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_loginid, loginId);
        type(login, R.id.input_pass, pass);
        login.findViewById(R.id.btn_login).performClick();
        return next(login, dashboard);
    }

    /** The backend stand-in's tables, for setting up what a test starts from. */
    public static Db db() {
        return Backend.start().db;
    }

    /**
     * Answers the Places search that {@code host} started last: fills the stand-in's form with the
     * place's name and coordinates, presses OK and hands the result back to the host.
     */
    public static void pickPlace(Activity host, String name, double latitude, double longitude) {
        Intent request = null;
        for (ShadowActivity.IntentForResult started; request == null && (started = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            request = is(started.intent, AutocompleteActivity.class) ? started.intent : null;
        }
        assertNotNull("no place search started", request);
        // the same start stands in the list of started activities: take it, and what came before it, off
        for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null && !is(intent, AutocompleteActivity.class); ) {
        }
        AutocompleteActivity form = Robolectric.buildActivity(AutocompleteActivity.class, request).setup().get();
        type(form, R.id.places_edtxt_name, name);
        type(form, R.id.places_edtxt_latitude, String.valueOf(latitude));
        type(form, R.id.places_edtxt_longitude, String.valueOf(longitude));
        form.findViewById(R.id.places_btn_ok).performClick();
        shadowOf(host).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static SharedPreferences session() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.spref_sess), Context.MODE_PRIVATE);
    }

    public static String session(int key) {
        return session().getString(RuntimeEnvironment.getApplication().getString(key), null);
    }

    public static void assertStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
