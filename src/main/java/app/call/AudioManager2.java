package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import app.ui.DebugLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a call: puts the device in communication mode while the call runs, follows
 * wired headsets, and switches between earpiece and speaker phone. start() saves the audio state
 * that stop() restores.
 */
public class AudioManager2 {
    private static final String TAG = "_RTC_AudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE}

    public interface AudioManagerListener {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    public final ProximitySensor proximitySensor;
    private AudioManagerListener listener;
    private boolean running;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private boolean hasWiredHeadset;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private AudioDevice userSelectedAudioDevice = AudioDevice.NONE;
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            focusChange -> DebugLog.log(TAG, "onAudioFocusChange: " + focusChange);

    private final BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state 1 is plugged, 0 unplugged
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            DebugLog.log(TAG, "wired headset: " + hasWiredHeadset);
            updateAudioDeviceState();
        }
    };

    public static AudioManager2 create(Context context) {
        return new AudioManager2(context);
    }

    private AudioManager2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        proximitySensor = new ProximitySensor(this.context, this::onProximityChanged);
    }

    public void start(AudioManagerListener audioManagerListener) {
        DebugLog.log(TAG, "start");
        if (running) return;
        running = true;
        listener = audioManagerListener;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        hasWiredHeadset = audioManager.isWiredHeadsetOn();
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMicrophoneMute(false);
        userSelectedAudioDevice = AudioDevice.NONE;
        selectedAudioDevice = AudioDevice.NONE;
        audioDevices.clear();
        context.registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        updateAudioDeviceState();
    }

    public void stop() {
        DebugLog.log(TAG, "stop");
        if (!running) return;
        running = false;
        try {
            context.unregisterReceiver(wiredHeadsetReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        proximitySensor.stop();
        setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(focusChangeListener);
        listener = null;
    }

    /**
     * The user's choice; it holds until a wired headset is plugged in or the device disappears.
     */
    public void selectAudioDevice(AudioDevice device) {
        DebugLog.log(TAG, "selectAudioDevice: " + device);
        userSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    public Set<AudioDevice> getAudioDevices() {
        return Collections.unmodifiableSet(new HashSet<>(audioDevices));
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void updateAudioDeviceState() {
        if (!running) return;
        Set<AudioDevice> newDevices = new HashSet<>();
        if (hasWiredHeadset) {
            newDevices.add(AudioDevice.WIRED_HEADSET);
        } else {
            newDevices.add(AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece()) newDevices.add(AudioDevice.EARPIECE);
        }
        boolean devicesChanged = !audioDevices.equals(newDevices);
        audioDevices.clear();
        audioDevices.addAll(newDevices);

        AudioDevice newDevice;
        if (hasWiredHeadset) {
            newDevice = AudioDevice.WIRED_HEADSET;
        } else if (audioDevices.contains(userSelectedAudioDevice)) {
            newDevice = userSelectedAudioDevice;
        } else if (audioDevices.contains(AudioDevice.EARPIECE)) {
            newDevice = AudioDevice.EARPIECE;
        } else {
            newDevice = AudioDevice.SPEAKER_PHONE;
        }
        if (newDevice != selectedAudioDevice || devicesChanged) {
            setAudioDeviceInternal(newDevice);
            if (listener != null) listener.onAudioDeviceChanged(selectedAudioDevice, getAudioDevices());
        }
    }

    private void setAudioDeviceInternal(AudioDevice device) {
        selectedAudioDevice = device;
        setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
    }

    /**
     * Near the ear the earpiece is used while the proximity route is enabled; away from it the
     * chosen device comes back.
     */
    private void onProximityChanged(boolean near) {
        if (!running || hasWiredHeadset) return;
        if (near && AudioRouteSettings.proximityEnabled && audioDevices.contains(AudioDevice.EARPIECE)) {
            setAudioDeviceInternal(AudioDevice.EARPIECE);
        } else if (!near) {
            updateAudioDeviceState();
            setAudioDeviceInternal(selectedAudioDevice);
        }
    }

    private void setSpeakerphoneOn(boolean on) {
        if (audioManager.isSpeakerphoneOn() != on) audioManager.setSpeakerphoneOn(on);
    }

    private void setMicrophoneMute(boolean on) {
        if (audioManager.isMicrophoneMute() != on) audioManager.setMicrophoneMute(on);
    }

    /**
     * Reports near/far changes of the proximity sensor between start() and stop(). Devices without
     * the sensor never report.
     */
    public static class ProximitySensor implements SensorEventListener {

        public interface Listener {
            void onProximityChanged(boolean near);
        }

        private final SensorManager sensorManager;
        private final Listener listener;
        private Sensor sensor;
        private boolean started;
        private boolean near;

        ProximitySensor(Context context, Listener listener) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.listener = listener;
        }

        public boolean start() {
            if (started) return true;
            if (sensorManager == null) return false;
            if (sensor == null) sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor == null) return false;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            started = true;
            return true;
        }

        public void stop() {
            if (!started) return;
            sensorManager.unregisterListener(this, sensor);
            started = false;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Values below the maximum range count as near.
            float distance = event.values[0];
            boolean nowNear = distance < sensor.getMaximumRange();
            if (nowNear != near) {
                near = nowNear;
                listener.onProximityChanged(near);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
