/*
 * Shows a full-screen warning over the lock screen, with text built around a name passed in the
 * launching intent. It alerts with the default notification sound and a vibration, then closes
 * when Cancel is pressed or after a fixed delay. Window flags are set before the layout is
 * inflated, and both exits simply finish the activity.
 */
package com.garvero.main.onlinechat.activities;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.call.VibrationHelper;

import com.garvero.R;
import com.garvero.components.BaseActivity;

public class VpnWarningActivity extends BaseActivity {

    private void enableLockScreenFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From API 27 the activity method replaces the deprecated FLAG_TURN_SCREEN_ON window flag,
        // so this branch picks whichever one the running version supports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableLockScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_warning);
        setupWarning();
    }

    private void setupWarning() {
        TextView tvMessage = findViewById(R.id.tvWarningMessage);
        Button btnCancel = findViewById(R.id.btnCancel);

        String doctorFullName = getIntent().getStringExtra("doctorFullName");
        
        // The name sits between two string resources. If the extra is absent, Java string
        // concatenation inserts the text null.
        tvMessage.setText(getString(R.string.message_during_call) + doctorFullName + " " + getString(R.string.do_not_turn_on_vpn_during_call));

        btnCancel.setOnClickListener(v -> onCancelClicked(v));
        
        // A playback failure is caught and only printed, so a missing or unplayable notification
        // sound does not stop the vibration or the timeout below.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VibrationHelper.getInstance().vibrate(this, 2000);
        
        // Posted to the main looper, so onTimeout runs on the UI thread 20000 ms later. A Cancel
        // press before then has already finished the activity.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onTimeout();
        }, 20000);
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onTimeout() {
        finish();
    }
}
