/*
 * Drives the device vibrator for calls through one shared instance: a repeating on/off pattern for
 * ringing and a single pulse of a given length. The vibrator service is looked up on first use and
 * then cached. The vibrating flag tracks only the repeating pattern, and cancelVibration acts only
 * while that flag is set.
 */
package app.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.garvero.components.G;

public class VibrationHelper {
    private static VibrationHelper instance;
    private Vibrator vibrator;
    private boolean vibrating = false;

    public static VibrationHelper getInstance() {
        if (instance == null) {
            instance = new VibrationHelper();
        }
        return instance;
    }

    /**
     * True only for vibrate mode; normal and silent ringer modes both return false.
     */
    public static boolean isVibrateMode() {
        AudioManager audioManager = (AudioManager) G.context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static void cancelVibration() {
        if (instance != null && instance.vibrator != null && instance.vibrating) {
            instance.vibrator.cancel();
            instance.vibrating = false;
        }
    }

    public void startVibration(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrating = true;
        // The pattern starts at once, vibrates 1000 ms, then pauses 1000 ms. Repeat index 0 loops
        // the whole pattern on both API branches until it is cancelled.
        long[] pattern = {0, 1000, 1000};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Does not set the vibrating flag, so cancelVibration will not stop a pulse started here.
     */
    public void vibrate(Context context, long duration) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(duration);
        }
    }
}
