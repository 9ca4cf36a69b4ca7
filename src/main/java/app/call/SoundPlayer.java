/*
 * Plays two looping call sounds, each with its own MediaPlayer, AudioManager and focus listener
 * held in fields: a bundled tone on the music stream and the device's default ringtone on the ring
 * stream. A start method builds a player and prepares it asynchronously. When preparation
 * finishes, the matching play method requests transient audio focus and starts only if focus is
 * granted. The focus handler restarts playback on gain, and abandons focus and stops on either
 * kind of loss. The stop methods release the player and null all three fields, so the next start
 * builds fresh state; callers share one instance through getInstance.
 */
package app.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import app.ui.DebugLog;

import com.garvero.R;

import java.io.IOException;

public class SoundPlayer {
    private static SoundPlayer instance;
    private MediaPlayer ringtonePlayer;
    private MediaPlayer callTonePlayer;
    private AudioManager callToneAudioManager;
    private AudioManager ringtoneAudioManager;
    private AudioManager.OnAudioFocusChangeListener callToneFocusListener;
    private AudioManager.OnAudioFocusChangeListener ringtoneFocusListener;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * The listener created in playCallTone passes in its own player. Focus values other than gain
     * and the two losses, such as a loss that allows ducking, fall through the switch and change
     * nothing.
     */
    private void onCallToneFocusChange(MediaPlayer mediaPlayer, int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayer.start();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // permanent loss: give up the audio focus and stop playback
                if (callToneAudioManager != null) {
                    callToneAudioManager.abandonAudioFocus(callToneFocusListener);
                }
                mediaPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // transient loss: give up the audio focus and stop playback
                if (callToneAudioManager != null) {
                    callToneAudioManager.abandonAudioFocus(callToneFocusListener);
                }
                mediaPlayer.stop();
                break;
        }
    }

    /**
     * The manager and listener go into fields so stopCallTone can later abandon this same focus
     * request; the lambda captures this particular player.
     */
    private void playCallTone(Context context, MediaPlayer mediaPlayer) {
        callToneAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        callToneFocusListener = focusChange -> onCallToneFocusChange(mediaPlayer, focusChange);
        int result = callToneAudioManager.requestAudioFocus(
                callToneFocusListener,
                // for sound file content
                AudioManager.STREAM_MUSIC,
                // Request transient focus
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // If focus is denied, the player stays prepared but silent until stopCallTone releases it.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer.start();
            DebugLog.log("SoundHelper", "CallTone granted");
        } else {
            DebugLog.log("SoundHelper", "CallTone not granted");
        }
    }

    private void onRingtoneFocusChange(MediaPlayer mediaPlayer, int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayer.start();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // permanent loss: give up the audio focus and stop playback
                if (ringtoneAudioManager != null) {
                    ringtoneAudioManager.abandonAudioFocus(ringtoneFocusListener);
                }
                mediaPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // transient loss: give up the audio focus and stop playback
                if (ringtoneAudioManager != null) {
                    ringtoneAudioManager.abandonAudioFocus(ringtoneFocusListener);
                }
                mediaPlayer.stop();
                break;
        }
    }

    private void playRingtone(Context context, MediaPlayer mediaPlayer) {
        ringtoneAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringtoneFocusListener = focusChange -> onRingtoneFocusChange(mediaPlayer, focusChange);
        int result = ringtoneAudioManager.requestAudioFocus(
                ringtoneFocusListener,
                // ring stream
                AudioManager.STREAM_RING,
                // Request transient focus
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer.start();
            DebugLog.log("SoundHelper", "Ringtone granted");
        } else {
            DebugLog.log("SoundHelper", "Ringtone not granted");
        }
    }

    /**
     * A tone that is already playing is left alone, so repeated calls do not restart it. Otherwise
     * stopCallTone first releases any earlier player, for example one still preparing or one that
     * was denied focus, so only one call-tone player exists at a time.
     */
    public void startCallTone(Context context) {
        if (callTonePlayer != null && callTonePlayer.isPlaying()) {
            return;
        }
        stopCallTone();
        final AssetFileDescriptor soundFile = context.getResources().openRawResourceFd(R.raw.ring);
        callTonePlayer = new MediaPlayer();
        callTonePlayer.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build());
        callTonePlayer.setLooping(true);
        try {
            callTonePlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
            // Playback does not begin here; it begins in playCallTone once asynchronous
            // preparation completes.
            callTonePlayer.prepareAsync();
            callTonePlayer.setOnPreparedListener(mediaPlayer -> playCallTone(context, mediaPlayer));
        } catch (IOException e) {
            DebugLog.log("SoundHelper", "CallTone Error: " + e.getMessage());
        } finally {
            try {
                soundFile.close();
            } catch (IOException e) {
                DebugLog.log("SoundHelper", "CallTone Error: " + e.getMessage());
            }
        }
    }

    /**
     * Mirrors startCallTone, but plays the user's default ringtone URI with ringtone usage
     * attributes instead of the bundled raw resource.
     */
    public void startRingtone(Context context) {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            return;
        }
        stopRingtone();
        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build());
        ringtonePlayer.setLooping(true);
        try {
            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtonePlayer.setDataSource(context, defaultRingtoneUri);
            ringtonePlayer.prepareAsync();
            ringtonePlayer.setOnPreparedListener(mediaPlayer -> playRingtone(context, mediaPlayer));
        } catch (IOException e) {
            DebugLog.log("SoundHelper", "Ringtone error: " + e.getMessage());
        }
    }

    /**
     * With no player this only logs. Otherwise it stops playback if running, abandons focus while
     * the listener is still set, then releases the player. Clearing the player, listener and
     * manager together leaves the class ready for a fresh startCallTone.
     */
    public void stopCallTone() {
        DebugLog.log("SoundHelper", "stopCallTone");
        if (callTonePlayer != null) {
            if (callTonePlayer.isPlaying()) {
                callTonePlayer.stop();
            }
            if (callToneFocusListener != null) {
                callToneAudioManager.abandonAudioFocus(callToneFocusListener);
            }
            callTonePlayer.release();
            callTonePlayer = null;
            callToneFocusListener = null;
            callToneAudioManager = null;
        }
    }

    public void stopRingtone() {
        DebugLog.log("SoundHelper", "stopRingtone");
        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            if (ringtoneFocusListener != null) {
                ringtoneAudioManager.abandonAudioFocus(ringtoneFocusListener);
            }
            ringtonePlayer.release();
            ringtonePlayer = null;
            ringtoneFocusListener = null;
            ringtoneAudioManager = null;
        }
    }

    /**
     * True only while a player exists and is actually playing, so a player still preparing or
     * denied focus reads as false.
     */
    public boolean isRingtonePlaying() {
        return ringtonePlayer != null && ringtonePlayer.isPlaying();
    }
}
