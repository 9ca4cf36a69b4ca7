/*
 * Sets up and runs one WebRTC call: it builds a PeerConnectionClient and its parameters, links
 * local and remote video to two on-screen renderers through proxy sinks, and turns a stored token
 * into ICE server entries. A caller builds it with the call activity, then calls startAudioManager
 * and startPeerConnection, passes remote SDP through the static remoteDescription plus
 * onRemoteDescription, and passes candidates as JSON arrays. Peer connection callbacks go to the
 * static WebrtcEvents methods, and the last local description is kept in a static field. release
 * tears down the sinks, renderers, client, EGL context and audio manager in that order.
 */
package app.call;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import app.call.AudioManager2.AudioDevice;
import app.call.AudioManager2.AudioManagerListener;
import app.call.PeerConnectionClient.PeerConnectionEvents;
import app.call.PeerConnectionClient.PeerConnectionParameters;
import app.ui.DebugLog;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.onlinechat.activities.CallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class WebRtcHelper {
    private static String _LOG_TAG = "_RTC_WebRTCHelper";
    /**
     * Becomes null after release, so every method that uses it after setup first checks for null.
     */
    public PeerConnectionClient peerConnectionClient;
    private Context context;
    private final EglBase eglBase;
    /**
     * Bound to the picture-in-picture view; which feed it shows depends on setSwappedFeeds.
     */
    private SurfaceViewRenderer primaryRenderer;
    /**
     * Bound to the fullscreen view; which feed it shows depends on setSwappedFeeds.
     */
    private SurfaceViewRenderer secondaryRenderer;
    /**
     * The peer connection writes into these fixed proxies, so the feeds can be swapped or detached
     * by retargeting them, without touching the connection.
     */
    private final ProxyVideoSink remoteSink = new ProxyVideoSink();
    private final ProxyVideoSink localSink = new ProxyVideoSink();
    private boolean swappedFeeds;
    private AudioManager2 audioManager;
    private PeerConnectionParameters peerConnectionParameters;
    /**
     * Local video sinks passed to createPeerConnection; the constructor puts only localSink in it.
     */
    private final List<VideoSink> sinks = new ArrayList<>();
    /**
     * Stays null for an audio-only call, because the constructor builds a camera only when video
     * is enabled.
     */
    public VideoCapturer videoCapturer;
    private VideoCapturerBuilder capturerFactory;
    /**
     * Static, so it is shared across instances; onLocalDescription overwrites it with each new
     * local SDP.
     */
    public static SessionDescription localDescription;
    public static String pendingValue;
    /**
     * Static input to onRemoteDescription, which reads it but never sets it, so callers must
     * assign it before calling that method.
     */
    public static SessionDescription remoteDescription;

    /**
     * Returns an empty string when no token has been saved, and buildIceServers treats that as no
     * ICE servers at all.
     */
    public static String getToken() {
        SharedPreferences sp = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        return sp.getString("ttoken", "");
    }

    public static void setToken(String tkn) {
        SharedPreferences tkn_pref = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tkn_pref.edit();
        editor.putString("ttoken", tkn);
        editor.apply();
    }

    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target == null) {
                DebugLog.log(_LOG_TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    // Token layout: a 3-digit length code for the server list, the server list
    // (each entry a type letter u/t/s, a 12-digit IPv4 address and a port),
    // the username, the password and a 3-digit length code for the username.
    private ArrayList<PeerConnection.IceServer> buildIceServers() {
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

        // With no stored token the list comes back empty, and the connection is created without
        // STUN or TURN servers.
        if (getToken().equals("")) {
            return iceServers;
        }

        String head = getToken().substring(0, 3);
        // Each character minus 48 turns an ASCII digit into its value, and the result is the first
        // digit times the second plus the third; for a head of "213" that gives 2*1+3 = 5, so the
        // next 5 characters form the server list.
        int hl = (head.charAt(0) - 48) * (head.charAt(1) - 48) + (head.charAt(2) - 48);
        String part = getToken().substring(3, hl + 3);

        // Splitting on the type letters leaves only address-and-port runs, so an empty piece
        // before a leading letter is skipped below.
        String[] servs = part.split("u|t|s");
        // Everything after the head and the server list holds the username, the password and the
        // trailing length code.
        String tpart = getToken().substring(part.length() + 3);

        String lst = tpart.substring(tpart.length() - 3);
        // Uses the same digit arithmetic as the head, here giving the username length; the
        // password is whatever sits between the username and the last three characters.
        int lst_no = (lst.charAt(0) - 48) * (lst.charAt(1) - 48) + (lst.charAt(2) - 48);
        String usr = tpart.substring(0, lst_no);
        String pass = tpart.substring(lst_no, tpart.length() - 3);
        for (String s : servs) {
            if (!s.equals("")) {
                // The type letter is read back as the character just before where this run first
                // appears in the server list.
                char c = part.charAt(part.indexOf(s) - 1);

                String hs = s.substring(0, 12);

                String h1 = hs.substring(0, 3);
                String h2 = hs.substring(3, 6);
                String h3 = hs.substring(6, 9);
                String h4 = hs.substring(9, 12);

                // parseInt strips the zero padding from each 3-digit group, so "010" becomes "10"
                // and the address reads as a normal dotted quad.
                h1 = "" + Integer.parseInt(h1);
                h2 = "" + Integer.parseInt(h2);
                h3 = "" + Integer.parseInt(h3);
                h4 = "" + Integer.parseInt(h4);

                String adrs = h1 + "." + h2 + "." + h3 + "." + h4;
                // The port is every character after the 12 address digits, so it has no fixed
                // width.
                String port = s.substring(12);

                String full = "";
                if (c == 'u') full = "turn:" + adrs + ":" + port + "?transport=udp";
                else if (c == 't') full = "turn:" + adrs + ":" + port + "?transport=tcp";
                else {
                    full = "stun:" + adrs + ":" + port;
                }
                // TURN entries get the shared username and password, while an 's' entry yields a
                // STUN URL with no credentials.
                if (c != 's')
                    iceServers.add(PeerConnection.IceServer.builder(full).setUsername(usr).setPassword(pass).createIceServer());

                else
                    iceServers.add(PeerConnection.IceServer.builder(full).createIceServer());
            }
        }

        return iceServers;
    }

    public WebRtcHelper(Activity activity) {
        context = activity;
        capturerFactory = new VideoCapturerBuilder(activity);
        eglBase = EglBase.create();
        // Parameters must exist before the client is built, and whether video is enabled comes
        // from CallManager.
        peerConnectionParameters = createPeerConnectionParameters(CallManager.getInstance().isVideoCall());
        PeerConnectionEvents peerConnectionEvents = createPeerConnectionEvents();
        peerConnectionClient = new PeerConnectionClient(context, eglBase, peerConnectionParameters, peerConnectionEvents);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerConnectionClient.setPeerConnectionFactoryOptions(options);
        if (peerConnectionParameters.videoCallEnabled) {
            //create camera
            videoCapturer = capturerFactory.buildCapturer();
        }
        sinks.add(localSink);
        // Renderers are set up before setSwappedFeeds, which calls setMirror on both and would
        // fail on null views.
        initRenderers(activity);
        // Starts with the remote feed fullscreen and the local feed picture-in-picture.
        setSwappedFeeds(true);
    }

    private void initRenderers(Activity context) {
        primaryRenderer = context.findViewById(R.id.pip_video_view);
        secondaryRenderer = context.findViewById(R.id.fullscreen_video_view);
        // Both renderers share the one EglBase context that was also given to
        // PeerConnectionClient.
        primaryRenderer.init(eglBase.getEglBaseContext(), null);
        primaryRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        secondaryRenderer.init(eglBase.getEglBaseContext(), null);
        secondaryRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Keeps the picture-in-picture surface drawn above the fullscreen surface.
        primaryRenderer.setZOrderMediaOverlay(true);
        primaryRenderer.setEnableHardwareScaler(true);
        secondaryRenderer.setEnableHardwareScaler(true);
    }

    /**
     * Expects a JSON array of objects with sdpMid, sdpMLineIndex and candidate, and adds them one
     * by one; a malformed entry throws and stops the loop, so the entries before it stay added.
     */
    public void addRemoteCandidates(String cands) {
        DebugLog.log(_LOG_TAG, "addRemoteCandidates");
        try {
            JSONArray iceCandidatesJsonArray = new JSONArray(cands);

            if (iceCandidatesJsonArray.length() > 0) {
                for (int i = 0; i < iceCandidatesJsonArray.length(); i++) {
                    JSONObject candidateJsonObject = iceCandidatesJsonArray.getJSONObject(i);
                    IceCandidate iceCandidate = new IceCandidate(
                            candidateJsonObject.getString("sdpMid"),
                            candidateJsonObject.getInt("sdpMLineIndex"),
                            candidateJsonObject.getString("candidate")
                    );
                    if(peerConnectionClient != null) {
                        peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                    } else {
                        DebugLog.log(_LOG_TAG, "addRemoteCandidates: Cannot add remote candidate because peerConnectionClient is null");

                    }
                }
            } else {
                DebugLog.log(_LOG_TAG, "No remote candidates");
            }
        } catch (JSONException ex) {
            DebugLog.log(_LOG_TAG, "remote candidates error: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void startAudioManager() {
        // Create an audio manager that takes care of audio routing.
        audioManager = AudioManager2.create(context);
        Log.d(_LOG_TAG, "Starting the audio manager...");
        // The listener sends every device change to onAudioManagerDevicesChanged, which reads
        // audioManager, so this must run before any device event arrives.
        audioManager.start(new AudioManagerListener() {
            // Called when the set of available audio devices changes.
            @Override
            public void onAudioDeviceChanged(AudioDevice device, Set<AudioDevice> availableDevices) {
                onAudioManagerDevicesChanged(device, availableDevices);
            }
        });
    }


    public void startPeerConnection() {
        // The ICE server list is rebuilt from the stored token on every call, so a token saved
        // before this call takes effect.
        SignalingParameters request = new SignalingParameters(buildIceServers(),false,null,null,null,null,null);
        // Remote video goes to remoteSink and local video to localSink; videoCapturer is null for
        // an audio-only call.
        peerConnectionClient.createPeerConnection(remoteSink, sinks, videoCapturer, request);
    }


    public void hideRenderers() {
        primaryRenderer.setVisibility(View.GONE);
        secondaryRenderer.setVisibility(View.GONE);
    }



    /**
     * Parses the whole array before adding anything, so unlike addRemoteCandidates a malformed
     * entry adds no candidates at all.
     */
    public void addRemoteIceCandidates(String candidates) {
        try {
            IceCandidate[] iceCandidates = parseIceCandidates(candidates);
            if(peerConnectionClient != null) {
                peerConnectionClient.addRemoteIceCandidates(iceCandidates);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private static IceCandidate[] parseIceCandidates(String candidates) throws JSONException {
        JSONArray iceCandidatesJsonArray = new JSONArray(candidates);
        // The array is sized to the JSON length, so an empty JSON array gives an empty candidate
        // array.
        IceCandidate[] iceCandidates = new IceCandidate[iceCandidatesJsonArray.length()];
        for (int i = 0; i < iceCandidatesJsonArray.length(); i++) {
            JSONObject candidateJsonObject = iceCandidatesJsonArray.getJSONObject(i);
            iceCandidates[i] = new IceCandidate(
                    candidateJsonObject.getString("sdpMid"),
                    candidateJsonObject.getInt("sdpMLineIndex"),
                    candidateJsonObject.getString("candidate")
            );
        }
        return iceCandidates;
    }

    /**
     * Same JSON as addRemoteIceCandidates; the listed candidates are dropped from the connection.
     */
    public void removeRemoteIceCandidates(String candidates) {
        try {
            IceCandidate[] iceCandidates = parseIceCandidates(candidates);
            if(peerConnectionClient != null) {
                peerConnectionClient.removeRemoteIceCandidates(iceCandidates);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void release() {
        // Detaching the proxies first means frames that arrive during teardown are dropped, not
        // drawn into renderers that are being released.
        localSink.setTarget(null);
        remoteSink.setTarget(null);

        // The renderers are set to null here, so showRenderers, hideRenderers and setSwappedFeeds
        // must not be called after release.
        if (primaryRenderer != null) {
            primaryRenderer.release();
            primaryRenderer = null;
        }
        if (secondaryRenderer != null) {
            secondaryRenderer.release();
            secondaryRenderer = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
            // The EGL context is released only after the client that uses it is closed, and only
            // if a client was still present.
            eglBase.release();
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (capturerFactory != null)
            capturerFactory = null;

    }

    public void onRemoteDescription() {
        if(peerConnectionClient != null) {
            DebugLog.log(_LOG_TAG,"onRemoteDescription");
            peerConnectionClient.setRemoteDescription(remoteDescription);

            // An answer is created only when CallManager reports the remote side as muted;
            // otherwise only the remote description is applied.
            if(CallManager.getInstance().isRemoteMuted()) {
                DebugLog.log(_LOG_TAG, "Creating ANSWER...");
                peerConnectionClient.createAnswer();
            }
        } else {
            DebugLog.log(_LOG_TAG, "Called onRemoteDescription when peerConnectionClient is null");
        }
    }

    public void setSwappedFeeds(boolean isSwappedFeeds) {
        DebugLog.log(_LOG_TAG,"setSwappedFeeds: " + isSwappedFeeds);
        this.swappedFeeds = isSwappedFeeds;
        // When swapped, the remote feed goes fullscreen and the local feed goes to
        // picture-in-picture. Only the view showing the local feed is mirrored.
        remoteSink.setTarget(isSwappedFeeds ? secondaryRenderer : primaryRenderer);
        localSink.setTarget(isSwappedFeeds ? primaryRenderer : secondaryRenderer);
        secondaryRenderer.setMirror(!isSwappedFeeds);
        primaryRenderer.setMirror(isSwappedFeeds);
    }


    public void showRenderers() {
        primaryRenderer.setVisibility(View.VISIBLE);
        secondaryRenderer.setVisibility(View.VISIBLE);

    }

    /**
     * Is a no-op until startAudioManager has run; the route and the caller's proximity choice are
     * written to AudioRouteSettings.
     */
    public void switchToEarpiece(boolean proximity) {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AudioDevice.EARPIECE);
            AudioRouteSettings.speakerPhoneOn = false;
            AudioRouteSettings.proximityEnabled = proximity;
        }
    }

    public void switchToSpeakerPhone() {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AudioDevice.SPEAKER_PHONE);
            // Speakerphone always turns proximity off, because the proximity behaviour applies to
            // the earpiece route.
            AudioRouteSettings.speakerPhoneOn = true;
            AudioRouteSettings.proximityEnabled = false;
        }
    }

    public PeerConnectionEvents createPeerConnectionEvents() {
        return new PeerConnectionEvents() {
            @Override
            public void onLocalDescription(SessionDescription description) {
                // The description is only stored here; sending it to the other side is left to
                // whoever reads localDescription.
                localDescription = description;
                // A bitrate cap is applied only when the parameters hold a positive maximum.
                if (peerConnectionParameters.videoMaxBitrate > 0) {
                    DebugLog.log(_LOG_TAG, "Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
                    peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                }
            }

            @Override
            public void onIceConnected() {
                // This callback and the ones below only forward to the matching static
                // WebrtcEvents method.
                WebrtcEvents.onIceConnected();
            }

            @Override
            public void onDisconnected() {
                WebrtcEvents.onDisconnected();
            }

            @Override
            public void onConnected() {
                WebrtcEvents.onConnected();
            }

            @Override
            public void onIceDisconnected() {
                WebrtcEvents.onIceDisconnected();
            }

            @Override
            public void onPeerConnectionError(String error) {
                WebrtcEvents.onPeerConnectionError(error);
            }

            @Override
            public void onPeerConnectionClosed() {
                WebrtcEvents.onPeerConnectionClosed();
            }

            @Override
            public void onIceCandidate(IceCandidate candidate) {
                WebrtcEvents.onIceCandidate(candidate);
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] candidates) {
                WebrtcEvents.onIceCandidatesRemoved(candidates);
            }
        };
    }

    /**
     * Every argument except the first is fixed, so audio and video calls get the same settings
     * apart from enabling video.
     */
    public PeerConnectionParameters createPeerConnectionParameters(boolean enableVideo) {
        return new PeerConnectionParameters(
                enableVideo,
                false,
                false,
                720,
                576,
                30,
                1500,
                "VP9",
                true,
                true,
                64,
                "AAC",
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null);
    }

    private void onAudioManagerDevicesChanged(final AudioDevice audioDevice, final Set<AudioDevice> availableAudioDevices) {
        Log.d(_LOG_TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", "
                + "selected: " + audioDevice);
        // The speaker button and the proximity sensor are on only when the device set is exactly
        // earpiece and speakerphone; for example, {EARPIECE, SPEAKER_PHONE} shows the button,
        // while adding a wired headset makes the size 3, which hides it and stops the sensor.
        if (availableAudioDevices.size() == 2 && availableAudioDevices.contains(AudioDevice.EARPIECE) && availableAudioDevices.contains(AudioDevice.SPEAKER_PHONE)) {
            audioManager.proximitySensor.start();
            CallActivity.getInstance().getOngoingLayout().postShowSpeakerButton();
        } else {
            audioManager.proximitySensor.stop();
            CallActivity.getInstance().getOngoingLayout().postHideSpeakerButton();
        }

    }
}
