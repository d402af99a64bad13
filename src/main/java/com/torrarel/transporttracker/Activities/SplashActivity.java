/*
 * Shows a rotating loader for three seconds, then opens a dashboard chosen by the role stored in
 * the session preferences, or clears the session and opens the login screen. onCreate starts the
 * animation and the timer, and the timer's onFinish reads the saved user id and label id to pick
 * the next screen. onDestroy cancels the timer so that a splash closed early does not launch
 * another screen later.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarel.transporttracker.R;

public class SplashActivity extends AppCompatActivity {
    Context _context = this;
    ImageView imgvw_loader;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        imgvw_loader = findViewById(R.id.imgvw_loader);
        Animation animation = AnimationUtils.loadAnimation(_context, R.anim.rotate);
        imgvw_loader.startAnimation(animation);

        // Runs for 3000 ms in total with a tick every 500 ms; the ticks do nothing, and only
        // onFinish acts.
        countDownTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                SharedPreferences spref_sess = _context.getSharedPreferences(getResources().getString(R.string.spref_sess), MODE_PRIVATE);
                SharedPreferences.Editor edtr_sess = spref_sess.edit();

                // Both reads default to "0" when the key is missing, so a fresh install with no
                // session takes the login branch below.
                String _uid = spref_sess.getString(getResources().getString(R.string.TAG_USER_ID), "0");
                String role_id = spref_sess.getString(getResources().getString(R.string.TAG_LABEL_ID), "0");

                // The user counts as logged in only if the id is non-empty, not "0" and not "null"
                // in any letter case; for example a stored "NULL" clears the session and goes to
                // login.
                if (!_uid.isEmpty() && !_uid.equals("") && !_uid.equals(null) && !_uid.equals("0") && !_uid.equalsIgnoreCase("NULL")) {
                    Log.e(this.getClass().getSimpleName(), "onFinish: user label:: " + role_id);
                    // The label id is compared as text. "1" to "5" each open one dashboard, and
                    // finish() takes the splash off the back stack so Back does not return to it.
                    if (role_id.equalsIgnoreCase("1"))
                    {
                        Intent intent = new Intent(SplashActivity.this, SAdminDashDrawerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(role_id.equalsIgnoreCase("2"))
                    {
                        Intent intent = new Intent(SplashActivity.this, AdminDashDrawerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(role_id.equalsIgnoreCase("3"))
                    {
                        Intent intent = new Intent(SplashActivity.this, SupervisorDashDrawerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(role_id.equalsIgnoreCase("4"))
                    {
                        Intent intent = new Intent(SplashActivity.this, DriverDashDrawerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(role_id.equalsIgnoreCase("5"))
                    {
                        Intent intent = new Intent(SplashActivity.this, ParentDashDrawerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // An unrecognised label clears the whole session file, not only the role.
                        // commit() writes synchronously, so login starts with empty preferences.
                        edtr_sess.clear();
                        edtr_sess.commit();
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    edtr_sess.clear();
                    edtr_sess.commit();
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
