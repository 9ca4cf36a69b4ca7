/*
 * Runs the screen of a call in progress. It keeps two parallel sets of peer name, duration,
 * status, reconnect and typing views: one container for audio calls and an alternate container for
 * video calls, and only one of them is visible at a time. Button taps and peer events lead to
 * CallManager, CallMessageSender and the owning CallActivity. The post methods move every view
 * change onto the main looper, so the caller's thread does not matter. The static CallActivity
 * flags isCallVisible and isCallMinimized are shared state that decide whether a tap or a resume
 * switches the media type.
 */
package com.garvero.main.onlinechat.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.call.AudioRouteSettings;
import app.call.CallManager;
import app.messaging.CallMessageSender;
import app.models.PeerUser;
import app.ui.LogUtil;
import app.ui.RoundedShapes;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.components.TypingAnimationView;
import com.garvero.main.onlinechat.activities.CallActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout must be created inside a CallActivity, because initViews casts the context and would
 * throw ClassCastException otherwise. CallManager must already hold a peer user, since the
 * constructor reads its name and avatar.
 */
public class OngoingCallLayout extends LinearLayout {

    private CallActivity activity;
    private LinearLayout endCallLayout;
    private ViewGroup audioCallContainer, videoCallContainer;
    private ImageView speakerButton, videoToggleButton;
    private Button optionsButton;
    /**
     * Used only by the call timer, which runs on a background Timer thread and needs this handler
     * to touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView callDurationText, callDurationTextAlt;
    private Timer timer;
    /**
     * Set when the local user switches to audio and cleared when they switch to video.
     * onCallResumed reads it so that a call the user made audio is not turned back into video.
     */
    public boolean audioOnlyRequested = false;
    private TypingAnimationView typingIndicator, typingIndicatorAlt;
    private TextView statusTextAlt, reconnectTextAlt, statusText, reconnectText;
    /**
     * Each runnable is created once in initViews, so removeCallbacks can cancel the pending
     * instance before it is posted again.
     */
    private Runnable hideStatusTextAltRunnable, hideStatusTextRunnable;

    public OngoingCallLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews();
    }

    private void hideReconnectText() {
        reconnectText.setVisibility(GONE);
        reconnectTextAlt.setVisibility(GONE);
    }

    /**
     * Disables the button before ending, so a second tap while the call is closing does not call
     * end again.
     */
    private void onEndCallClick(View view) {
        endCallLayout.setEnabled(false);
        CallManager.vibrateBriefly(activity);
        CallManager.end();
    }

    /**
     * While the call is audio, a tap switches to video only when neither CallActivity flag is set;
     * otherwise it shows the peer's family name with the not-enabled notice. While the call is
     * video, a tap switches to audio and records audioOnlyRequested. In both cases the peer is
     * told through CallMessageSender after the switch is posted.
     */
    private void onVideoButtonClick(View view) {
        if (CallManager.getInstance().isAudioCall()) {

            if (CallActivity.isCallVisible || CallActivity.isCallMinimized) {
                String peerName = CallManager.getInstance().getPeerUser().getFamilyName() + " ";
                setPeerCallOptionsChangedText(peerName + getResources().getString(R.string.video_call_not_enabled));
            } else {
                postSwitchToVideoCall();
                audioOnlyRequested = false;
                CallMessageSender.notifySwitchedToVideoCall();
            }
        } else {
            audioOnlyRequested = true;
            postSwitchToAudioCall();
            CallMessageSender.notifySwitchedToAudioCall();
        }
    }

    /**
     * Picks the route opposite to the current AudioRouteSettings.speakerPhoneOn value.
     * updateSpeakerBackground draws the icon from that same flag.
     */
    private void onSpeakerButtonClick(View view) {
        if (AudioRouteSettings.speakerPhoneOn) {
            activity.switchToEarpiece(true);
        } else {
            activity.switchToSpeakerPhone();
        }
    }

    private void onOptionsButtonClick(View view) {
        // The saved video state is written before the features fragment opens, so it reflects the
        // call type at the moment of the tap.
        AudioRouteSettings.videoCallSaved = CallManager.getInstance().isVideoCall();
        if (CallManager.getInstance().isAudioCall()) {
            postSwitchToAudioCall();
        }
        activity.showFeaturesFragment();
    }

    private void stopTypingAnimations() {
        // Both indicators are reset through restart(), the audio copy and the video copy alike.
        typingIndicatorAlt.restart();
        typingIndicator.restart();
    }


    // Dynamic Status Text
    private void showStatusMessage(String statusMessage) {
        // Shows the message in both containers and schedules each view's own hide runnable 5000 ms
        // later. Removing the pending runnable first means a new message restarts the window:
        // messages at 0 s and 3 s are hidden at 8 s, not 5 s. The null checks let this run before
        // the views are bound.
        if (statusTextAlt != null) {
            statusTextAlt.setVisibility(VISIBLE);
            statusTextAlt.setGravity(Gravity.CENTER);
            statusTextAlt.setText(statusMessage);
            statusTextAlt.removeCallbacks(hideStatusTextAltRunnable);
            statusTextAlt.postDelayed(hideStatusTextAltRunnable, 5000);
        }

        if (statusText != null) {
            statusText.setVisibility(VISIBLE);
            statusText.setText(statusMessage);
            statusText.removeCallbacks(hideStatusTextRunnable);
            statusText.postDelayed(hideStatusTextRunnable, 5000);// Hides after 5 seconds
        }

    }

    private void showReconnectText() {
        reconnectText.setVisibility(VISIBLE);
        reconnectTextAlt.setVisibility(VISIBLE);
    }

    /**
     * Reached only through postSwitchToAudioCall, so it runs on the main thread. It turns video
     * off on the peer connection, starts the audio stream and stores call type 1. It then sets the
     * toggle icon to the video icon, so the next tap offers video, and hands off to the activity's
     * active-call screen.
     */
    private void switchToAudioCall() {
        LogUtil.logInfo(OngoingCallLayout.class.getSimpleName(), "switchToAudioCall");
        activity.webRtcHelper.peerConnectionClient.setVideoEnabled(false);
        activity.webRtcHelper.peerConnectionClient.startAudioStream();

        CallManager.getInstance().setCallType(1);
        refreshSpeakerBackground();
        videoToggleButton.setBackgroundResource(R.drawable.ic_video_call);
        activity.showActiveCall();
    }


    /**
     * Mirrors switchToAudioCall. It enables video, starts the video stream, stores call type 0,
     * shows the phone icon on the toggle and hands off to the activity's waiting-call screen.
     */
    private void switchToVideoCall() {
        LogUtil.logInfo(OngoingCallLayout.class.getSimpleName(), "switchToVideoCall");
        activity.webRtcHelper.peerConnectionClient.setVideoEnabled(true);
        activity.webRtcHelper.peerConnectionClient.startVideoStream();

        CallManager.getInstance().setCallType(0);
        refreshSpeakerBackground();
        videoToggleButton.setBackgroundResource(R.drawable.ic_phone_call);
        activity.showWaitingCall();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity = (CallActivity) getContext();

        // Inflated without attaching; the finished tree is added as this layout's only child by
        // addView at the end of initViews.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ongoing_call, (ViewGroup) getRootView(), false);

        PeerUser peerUser = CallManager.getInstance().getPeerUser();

        LinearLayout videoToggleLayout = view.findViewById(R.id.video_toggle_layout);
        LinearLayout speakerLayout = view.findViewById(R.id.speaker_layout);
        LinearLayout optionsLayout = view.findViewById(R.id.call_options_layout);
        videoToggleButton = view.findViewById(R.id.video_toggle_button);
        speakerButton = view.findViewById(R.id.speaker_button);
        optionsButton = view.findViewById(R.id.header_back_button);
        endCallLayout = view.findViewById(R.id.end_call_layout);
        audioCallContainer = view.findViewById(R.id.call_container);

        // Views of the audio container. The alt block below binds the matching views of the video
        // container with the same setup, except that the alt duration text is 19 sp instead of 15.
        TextView titleText = view.findViewById(R.id.call_peer_user_name);
        callDurationText = view.findViewById(R.id.call_duration_text);
        reconnectText = view.findViewById(R.id.reconnect_text);
        statusText = view.findViewById(R.id.call_status_message);
        typingIndicator = view.findViewById(R.id.typing_indicator);
        TextView typingMessageView = view.findViewById(R.id.typing_message);
        titleText.setText(peerUser.getFullName());
        titleText.setTypeface(G.fontFaNumBold);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        callDurationText.setTypeface(G.fontFaNum);
        callDurationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        reconnectText.setText("ارتباط قطع شد\n" + "تلاش برای اتصال مجدد ...");
        statusText.setTypeface(G.fontFaNum);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        typingMessageView.setTypeface(G.fontFaNum);
        typingMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        typingIndicator.setTypeface(G.fontFaNum);
        typingIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        videoCallContainer = view.findViewById(R.id.call_container_alt);
        TextView titleTextAlt = view.findViewById(R.id.call_peer_user_name_alt);
        callDurationTextAlt = view.findViewById(R.id.call_duration_text_alt);
        reconnectTextAlt = view.findViewById(R.id.reconnect_text_alt);
        statusTextAlt = view.findViewById(R.id.call_status_message_alt);
        typingIndicatorAlt = view.findViewById(R.id.typing_indicator_alt);
        TextView typingMessageAlt = view.findViewById(R.id.typing_message_alt);
        titleTextAlt.setText(peerUser.getFullName());
        titleTextAlt.setTypeface(G.fontFaNumBold);
        titleTextAlt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        callDurationTextAlt.setTypeface(G.fontFaNum);
        callDurationTextAlt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        reconnectTextAlt.setText("ارتباط قطع شد\n" + "تلاش برای اتصال مجدد ...");
        statusTextAlt.setTypeface(G.fontFaNum);
        statusTextAlt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        typingMessageAlt.setTypeface(G.fontFaNum);
        typingMessageAlt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        typingIndicatorAlt.setTypeface(G.fontFaNum);
        typingIndicatorAlt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        RoundedImageView profileImage = (RoundedImageView) view.findViewById(R.id.profile_photo);
        profileImage.loadImage(activity, peerUser.buildAvatarUrl("medium"));

        // The width comes from the layout params, which hold the value set in the layout, because
        // the view has not been measured yet.
        ViewGroup.LayoutParams drawableParams = endCallLayout.getLayoutParams();
        endCallLayout.setBackground(RoundedShapes.createRoundedDrawable(Color.WHITE, drawableParams.width));
        endCallLayout.setOnClickListener(this::onEndCallClick);

        new UserSession();
        videoToggleButton.setOnClickListener(this::onVideoButtonClick);
        // An audio call shows the toggle with the phone icon. A video call hides the toggle, and
        // its whole layout is hidden again below.
        if (CallManager.getInstance().isAudioCall()) {
            videoToggleButton.setBackgroundResource(R.drawable.ic_phone_call);
        } else {
            videoToggleButton.setVisibility(GONE);
        }
        refreshSpeakerBackground();
        speakerButton.setOnClickListener(this::onSpeakerButtonClick);
        optionsButton.setOnClickListener(this::onOptionsButtonClick);

        // Only the container that matches the current call type is visible. showVideoCallLayout
        // and showAudioCallLayout swap them later, but they leave the toggle layout alone.
        if (CallManager.getInstance().isVideoCall()) {
            videoCallContainer.setVisibility(VISIBLE);
            audioCallContainer.setVisibility(GONE);
            setOptionsButtonVideoBackground();
            videoToggleLayout.setVisibility(GONE);
        } else {
            audioCallContainer.setVisibility(VISIBLE);
            videoCallContainer.setVisibility(GONE);
            setOptionsButtonAudioBackground();
        }

        // Both typing views get the same text, and each indicator is bound to its own message view
        // with the same 5000 ms limit per notify.
        String statusMessage = CallManager.getInstance().getPeerUser().getFamilyName() + " در حال تجویز نسخه برای شماست";
        typingMessageView.setText(statusMessage);
        typingIndicator.setTypingMessageView(typingMessageView);
        typingIndicator.setMaxAnimationTimeAfterEachNotify(5000);

        typingMessageAlt.setText(statusMessage);
        typingIndicatorAlt.setTypingMessageView(typingMessageAlt);
        typingIndicatorAlt.setMaxAnimationTimeAfterEachNotify(5000);

        hideStatusTextAltRunnable = () -> hideStatusTextAlt();
        hideStatusTextRunnable = () -> hideStatusText();

        addView(view);
    }

    private void hideStatusMessage() {
        if (statusTextAlt != null) statusTextAlt.setVisibility(GONE);
        if (statusText != null) statusText.setVisibility(GONE);
    }

    /**
     * Clears the minimized flag. It switches back to video only when CallManager reports
     * audio-only and a video call, the user did not ask for audio, and the peer has not made the
     * call voice-only. The status notice is then hidden.
     */
    public void onCallResumed() {
        CallActivity.isCallMinimized = false;
        if (CallManager.getInstance().isAudioOnly() && CallManager.getInstance().isVideoCall() &&
                !audioOnlyRequested && !CallActivity.isCallVisible) {
            postSwitchToVideoCall();
        }

        postHideStatusMessage();
    }

    /**
     * Setting isCallMinimized makes video-button taps show a notice instead of switching, until
     * onCallResumed clears it. The text depends on whether the session is professional, and an
     * audio call is re-posted to audio mode.
     */
    public void showPeerDescriptionStatus() {
        CallActivity.isCallMinimized = true;
        String peerName = CallManager.getInstance().getPeerUser().getFamilyName() + " ";
        String statusMessage = BaseActivity.session.isProfessional()
                ? "در حال نوشتن توضیح برای شماست"
                : "در حال مشاهده توضیحات شماست";
        setPeerCallOptionsChangedText(peerName + statusMessage);
        if (CallManager.getInstance().isAudioCall()) {
            postSwitchToAudioCall();
        }
    }
    /**
     * Same flow as showPeerDescriptionStatus, with the message taken from string resources.
     */
    public void showPeerSettingStatus() {
        CallActivity.isCallMinimized = true;
        String peerName = CallManager.getInstance().getPeerUser().getFamilyName() + " ";
        String statusMessage = BaseActivity.session.isProfessional()
                ? getResources().getString(R.string.peer_is_turning_on_camera)
                : getResources().getString(R.string.peer_changing_call_settings);

        setPeerCallOptionsChangedText(peerName + statusMessage);
        if (CallManager.getInstance().isAudioCall()) {
            postSwitchToAudioCall();
        }
    }
    /**
     * Same flow as showPeerSettingStatus, using the alt resource strings.
     */
    public void showPeerSettingStatusAlt() {
        CallActivity.isCallMinimized = true;
        String peerName = CallManager.getInstance().getPeerUser().getFamilyName() + " ";
        String statusMessage = BaseActivity.session.isProfessional()  ? getResources().getString(R.string.peer_changing_call_settings_alt)
                : getResources().getString(R.string.peer_is_turning_on_camera_alt);
        setPeerCallOptionsChangedText(peerName + statusMessage);
        if (CallManager.getInstance().isAudioCall()) {
            postSwitchToAudioCall();
        }
    }

    /**
     * Same flow, with the peer-is-trying string read through G.context and not through this view's
     * resources.
     */
    public void showTrialStatus() {
        CallActivity.isCallMinimized = true;
        String peerUserName = CallManager.getInstance().getPeerUser().getFamilyName() + " ";
        setPeerCallOptionsChangedText(peerUserName + G.context.getString(R.string.peer_is_trying) + " ");
        if (CallManager.getInstance().isAudioCall()) {
            postSwitchToAudioCall();
        }
    }

    /**
     * Setting isCallVisible blocks the local video button and the video switch in onCallResumed
     * until onPeerSwitchedToVideo clears it.
     */
    public void onPeerSwitchedToVoice() {
        setPeerCallOptionsChangedText(CallManager.getInstance().getPeerUser().getFamilyName() + " تماس را صوتی کرد");
        postSwitchToAudioCall();
        CallActivity.isCallVisible = true;
    }

    public void onPeerSwitchedToVideo() {
        setPeerCallOptionsChangedText(CallManager.getInstance().getPeerUser().getFamilyName() + " تماس را تصویری کرد");
        postSwitchToVideoCall();
        CallActivity.isCallVisible = false;
    }

    /**
     * The Timer fires at 0 ms and then every 1000 ms on its own thread, and each tick posts its
     * work to mainHandler. Once the total seconds reach the ring seconds, each tick flips the
     * visibility, so the duration blinks one second on and one second off.
     */
    public void startCallTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> {
                            if (callDurationText != null && callDurationTextAlt != null) {
                                String callDuration = CallManager.getInstance().getDurationText();

                                callDurationText.setText(callDuration);
                                callDurationTextAlt.setText(callDuration);

                                // Blink the duration once the threshold is reached
                                if (CallManager.getInstance().getTotalSeconds() >= CallManager.getInstance().getRingSeconds()) {
                                    // The OR makes both texts hide or show together even if only
                                    // one of them was visible.
                                    boolean isVisible = callDurationText.getVisibility() == View.VISIBLE || callDurationTextAlt.getVisibility() == View.VISIBLE;
                                    if (isVisible) {
                                        callDurationText.setVisibility(View.INVISIBLE);
                                        callDurationTextAlt.setVisibility(View.INVISIBLE);
                                    } else {
                                        callDurationText.setVisibility(View.VISIBLE);
                                        callDurationTextAlt.setVisibility(View.VISIBLE);
                                    }
                                }


                            } else {
                                // Stops this TimerTask when either duration view is missing.
                                cancel();
                            }
                        }

                );
            }
        }, 0, 1000);
    }

    /**
     * Cancels and drops the timer; with no timer running, the call does nothing.
     */
    public void stopCallTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void showVideoCallLayout() {
        videoCallContainer.setVisibility(VISIBLE);
        audioCallContainer.setVisibility(GONE);
        setOptionsButtonVideoBackground();
    }

    public void showAudioCallLayout() {
        audioCallContainer.setVisibility(VISIBLE);
        videoCallContainer.setVisibility(GONE);
        setOptionsButtonAudioBackground();
    }

    private void hideSpeakerButton() {
        speakerButton.setVisibility(GONE);
    }

    private void hideStatusTextAlt() {
        statusTextAlt.setVisibility(GONE);
    }

    private void hideStatusText() {
        statusText.setVisibility(GONE);
    }

    private void updateSpeakerBackground() {
        speakerButton.setBackgroundResource(AudioRouteSettings.speakerPhoneOn ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
    }

    private void showSpeakerButton() {
        speakerButton.setVisibility(VISIBLE);
    }

    private void setOptionsButtonVideoBackground() {
        optionsButton.setBackgroundResource(R.drawable.ic_video_options_bg);
    }

    private void setOptionsButtonAudioBackground() {
        optionsButton.setBackgroundResource(R.drawable.ic_audio_options_bg);
    }

    public void postStopTypingAnimations() {
        postToMainThread(this::stopTypingAnimations);
    }

    /**
     * A new main-looper Handler is made for each call. The action always runs later, even when
     * called on the main thread, and actions run in the order they were posted.
     */
    public void postToMainThread(final Runnable action) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(action);
    }

    /**
     * Public because the speaker route can change outside this layout; it is posted like the other
     * updates.
     */
    public void refreshSpeakerBackground() {
        postToMainThread(this::updateSpeakerBackground);
    }

    public void postShowReconnectText() {
        postToMainThread(this::showReconnectText);
    }

    public void postShowSpeakerButton() {
        postToMainThread(this::showSpeakerButton);
    }

    public void postSwitchToAudioCall() {
        postToMainThread(this::switchToAudioCall);
    }

    public void postSwitchToVideoCall() {
        postToMainThread(this::switchToVideoCall);
    }

    /**
     * Builds the message on the caller's thread but shows it on the main thread.
     */
    public void setPeerCallOptionsChangedText(String statusMessage) {
        postToMainThread(() -> showStatusMessage(statusMessage));
    }

    public void postHideStatusMessage() {
        postToMainThread(this::hideStatusMessage);
    }

    public void postHideReconnectText() {
        postToMainThread(this::hideReconnectText);
    }

    public void postHideSpeakerButton() {
        postToMainThread(this::hideSpeakerButton);
    }

}
