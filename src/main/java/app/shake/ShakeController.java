/*
 * Copies a ShakeSettings snapshot into the default preferences under four fixed keys, then starts
 * or stops ShakeService through explicit intents. start() saves first, so the values are stored
 * before the start request is sent.
 */
package app.shake;

import android.content.Context;
import android.content.Intent;

import safety.com.br.android_shake_detector.core.ShakeService;

public class ShakeController {
    private PrefsStore prefs;
    private ShakeSettings settings;

    public ShakeController(ShakeSettings settings) {
        this.settings = settings;
    }

    private void startService(Context context) {
        context.startService(new Intent(context, ShakeService.class));
    }

    public void saveSettings(Context context) {
        // A new PrefsStore is built from the given context on every save. The field is only used
        // within this method.
        this.prefs = new PrefsStore(context);
        this.prefs.saveBoolean("BACKGROUND", Boolean.valueOf(this.settings.isBackground()));
        this.prefs.saveInt("SHAKE_COUNT", Integer.valueOf(this.settings.getShakeCount()));
        this.prefs.saveInt("INTERVAL", Integer.valueOf(this.settings.getInterval()));
        this.prefs.saveFloat("SENSIBILITY", Float.valueOf(this.settings.getSensitivity()));
    }

    public ShakeController start(Context context) {
        saveSettings(context);
        startService(context);
        return this;
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, ShakeService.class));
    }
}
