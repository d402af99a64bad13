package com.torrarel.transporttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;

import com.torrarel.transporttracker.Activities.LoginActivity;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torrarel.transporttracker.stubs.backend.Backend;
import com.torrarel.transporttracker.stubs.backend.Db;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in, waiting for its answers, following screens, logging in, and
 * reading and driving views, lists, dialogs, drawers and wizard pages.
 */
public final class TestSupport {

    private TestSupport() {}

    public static void startBackend() {
        Backend.start();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, so that Retrofit's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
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
        idle();
    }

    /**
     * Opens the map dialog through {@code address} (location granted), searches the place through the Places
     * stand-in, checks the dialog shows it and sets it.
     */
    public static void pickAddress(Activity host, View address, String name, double latitude, double longitude) {
        grantLocation();
        address.performClick();
        Dialog map = latestDialogWith(R.id.lnlt_searchMap);
        map.findViewById(R.id.lnlt_searchMap).performClick();
        pickPlace(host, name, latitude, longitude);
        assertEquals(name, text(map, R.id.txtvw_addr_slctd));
        map.findViewById(R.id.btn_set).performClick();
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The first view of that type in the tree below {@code root} (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The item view at that position, laying the list out until the item is there. */
    public static View item(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the message of a password reset and returns the new password that it shows. */
    public static String shownPassword() {
        waitFor(() -> latestDialog().findViewById(android.R.id.message) != null && text(latestDialog(), android.R.id.message).startsWith("Password reset to '"));
        return text(latestDialog(), android.R.id.message).split("'")[1];
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog is showing and holds a view of that id, and returns it. */
    public static Dialog latestDialogWith(int id) {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null);
        return latestDialog();
    }

    /**
     * Presses the positive button of the latest dialog (a platform or an AppCompat AlertDialog), once its
     * OnShowListener (which some use to set the button's action) ran.
     */
    public static void confirm() {
        idle();
        Dialog dialog = latestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Opens a drawer item through the NavigationView's menu. */
    public static void openDrawerItem(Activity drawer, int item) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The fragment a drawer shows in R.id.frame1, once there is one. */
    public static Fragment shown(FragmentActivity drawer) {
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame1) != null);
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    /** Waits for a fragment of that type with a view and returns it. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        List<F> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The view of the wizard page of that type. */
    public static View page(FragmentActivity wizard, Class<? extends Fragment> type) {
        return fragment(wizard, type).getView();
    }

    /** The view of the wizard page at that position (FragmentPagerAdapter's tag for the pager R.id.container). */
    public static View page(FragmentActivity wizard, int position) {
        String tag = "android:switcher:" + R.id.container + ":" + position;
        waitFor(() -> wizard.getSupportFragmentManager().findFragmentByTag(tag) != null
                && wizard.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return wizard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Changes the password from 123456 to the new one through the profile's dialog and waits for the answer. */
    public static void changePassword(Activity profile, String newPassword) {
        profile.findViewById(R.id.btn_changepass).performClick();
        View password = latestDialogWith(R.id.edtxt_newpass).getWindow().getDecorView();
        type(password, R.id.edtxt_pass, "123456");
        type(password, R.id.edtxt_newpass, newPassword);
        type(password, R.id.edtxt_cnfrmpass, newPassword);
        confirm();
        waitForToast("password updated successfully");
    }

    /** Leaves the profile through Back, saving in the dialog it asks with, and checks it saved. */
    public static void saveProfile(Activity profile) {
        profile.onBackPressed();
        latestDialogWith(android.R.id.button1);
        confirm();
        waitFor(profile::isFinishing);
        assertEquals("profile updated successfully", ShadowToast.getTextOfLatestToast());
    }
}
