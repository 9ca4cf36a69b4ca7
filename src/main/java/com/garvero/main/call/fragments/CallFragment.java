package com.garvero.main.call.fragments;

import androidx.fragment.app.Fragment;

import app.call.AudioManager2;
import app.call.AudioRouteSettings;
import app.call.CallManager;

import com.garvero.main.onlinechat.activities.VideoCallActivity;

/**
 * The connected call: whether it shows video (kept on the current call, CallManager.videoOn) and
 * the audio route (AudioRouteSettings).
 */
public class CallFragment extends Fragment {

    public void onVideoShown() {
        CallManager.getInstance().setVideoOn(true);
    }

    public void onVideoHidden() {
        CallManager.getInstance().setVideoOn(false);
    }

    /** Puts the call's audio back on the route chosen for it. */
    public void refreshControls() {
        AudioManager2 audioManager = ((VideoCallActivity) requireActivity()).getAudioManager();
        if (audioManager != null) {
            audioManager.selectAudioDevice(AudioRouteSettings.speakerPhoneOn
                    ? AudioManager2.AudioDevice.SPEAKER_PHONE : AudioManager2.AudioDevice.EARPIECE);
        }
    }

    /** Shows the video views again when the call has video. */
    public void refreshView() {
        VideoCallActivity activity = (VideoCallActivity) requireActivity();
        if (CallManager.getInstance().isVideoOn()) {
            activity.showVideoViews();
        } else {
            activity.hideVideoViews();
        }
    }
}
