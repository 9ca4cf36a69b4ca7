/*
 * Shows the launch screen, loops a logo animation with a short vibration on each cycle, and then
 * picks the next screen. There are two paths. If UserSession holds the fixed domain and the
 * version stored for it equals the app's version code, it waits 2750 ms and routes. Otherwise it
 * passes a callback to G.checkConnection; on true it asks VersionApi for the domain, stores the
 * domain and version, and routes once at least 2750 ms have passed since onCreate. On a false
 * result or a failed request it stops the logo and the vibration, then shows G.showConfirmDialog
 * with checkLogin as its retry action.
 */
package com.garvero;

import androidx.core.splashscreen.SplashScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.api.ApiTask;
import app.api.VersionApi;

import app.ui.UserSession;

import util.AppUtils;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.intro.IntroOne;
import com.garvero.main.MainTabs;

@SuppressLint("NewApi")
public class Splash extends BaseActivity implements Animation.AnimationListener {
    Animation firstAnimation;
    Animation secondAnimation;
    ImageView logoView;
    Vibrator vibrator = null;
    /**
     * Wall-clock time set in onCreate; handleLoginResult subtracts it to find how much of the 2750
     * ms minimum is left.
     */
    long startTime;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Routes on the "status" int in the "Usersh" preferences: exactly 1 opens MainTabs, and any
     * other value, including the default 0 when the key is absent, opens IntroOne. finish runs
     * first so this screen is not left in the back stack, and overridePendingTransition(0, 0)
     * switches off the transition animation.
     */
    private void openNextScreen() {
        SharedPreferences introPref = getSharedPreferences("Usersh", MODE_PRIVATE);
        int prefStatus = introPref.getInt("status", 0);
        if (prefStatus == 1) {
            finish();
            startActivity(new Intent(Splash.this, MainTabs.class));
            overridePendingTransition(0, 0);
        } else {
            finish();
            startActivity(new Intent(Splash.this, IntroOne.class));
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Handle the splash screen transition.
        SplashScreen bootstrap = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // Taken right after super.onCreate so the minimum splash time counts from creation, not
        // from when the domain request returns.
        startTime = System.currentTimeMillis();

        setContentView(R.layout.activity_splash);
        bootstrap.setKeepOnScreenCondition(Splash::isReady);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        firstAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
        secondAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_logo_vibrate);
        firstAnimation.setAnimationListener(this);
        logoView = findViewById(R.id.logo);
        logoView.startAnimation(secondAnimation);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.startAnimation(secondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting the animation that just ended makes it loop, and each loop adds a 300
                // ms vibration: VibrationEffect on API 26 and up, the older vibrate(long) below
                // that.
                logoView.startAnimation(animation);
                // Vibrate for 300 milliseconds
                if (Build.VERSION.SDK_INT >= 26) {
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                    vibrator.vibrate(vibrationEffect);
                } else {
                    vibrator.vibrate(300);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Cached path: no network call when both the domain and its stored version already match,
        // so only the fixed 2750 ms wait applies.
        if (UserSession.getDomain().equals("https://app.example") && session.getVersionForDomain() == AppUtils.getVersionCode())
            new Handler().postDelayed(this::openNextScreen2, 2750);
        else
            checkLogin();

    }

    private static boolean isReady() {
        return true;
    }

    /**
     * Same routing as openNextScreen; the cached path in onCreate uses this one.
     */
    private void openNextScreen2() {
        SharedPreferences introPref = getSharedPreferences("Usersh", MODE_PRIVATE);
        int prefStatus = introPref.getInt("status", 0);
        if (prefStatus == 1) {
            finish();
            startActivity(new Intent(Splash.this, MainTabs.class));
            overridePendingTransition(0, 0);
        } else {
            finish();
            startActivity(new Intent(Splash.this, IntroOne.class));
            overridePendingTransition(0, 0);
        }
    }

    public void checkLogin() {
        G.checkConnection(this::handleSessionCheck);
    }
    private void handleSessionCheck(boolean sessionActive) {
        if (sessionActive) {
            VersionApi.getDomain(this::handleLoginResult);
        } else {
            // Clearing the animation ends the loop, so the end listener cannot start another
            // vibration; cancel stops one already running before the dialog appears.
            logoView.setAnimation(null);
            vibrator.cancel();
            G.showConfirmDialog(this, this::checkLogin);
        }
    }
    private void handleLoginResult(ApiTask.Response response) {
        if (response.success) {
            String domain = (String) response.data;
            // A domain different from the stored one logs the session out before the new domain
            // and version are saved.
            if (!UserSession.getDomain().equals(domain)) session.logout();
            session.setDomain(domain);
            session.setVersionForDomain(AppUtils.getVersionCode());
            long duration = System.currentTimeMillis() - startTime;
            // Keep the splash visible for at least 2750ms in total:
            long delayTime = duration > 2750 ? 0 : 2750 - duration;
            new Handler().postDelayed(this::openNextScreen, delayTime);
        } else {
            logoView.setAnimation(null);
            vibrator.cancel();
            G.showConfirmDialog(this, this::checkLogin);
        }
    }
}
