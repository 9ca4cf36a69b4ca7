package com.garvero.rtc;

import android.content.Context;

import app.call.CallManager;
import app.call.PeerConnectionClient;
import app.call.PeerConnectionClient.PeerConnectionEvents;
import app.call.PeerConnectionClient.PeerConnectionParameters;
import app.call.SignalingParameters;
import app.call.WebRtcHelper;
import app.call.WebrtcEvents;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;

/**
 * The call screen's one WebRTC client between init() and release(): the EGL context its renderers
 * share and the call stack's PeerConnectionClient, whose events go to WebrtcEvents as the
 * WebRtcHelper's do (the local description is kept in WebRtcHelper.localDescription).
 */
public class RtcClient {

    /** The media settings of the current call, read by load(). */
    public static class Settings {
        private static Settings current;
        public boolean videoEnabled;

        public static void load() {
            current = new Settings();
            current.videoEnabled = !CallManager.getInstance().isAudioCall();
        }

        public static Settings get() {
            return current;
        }
    }

    private static RtcClient instance;
    private final EglBase eglBase = EglBase.create();
    private PeerConnectionClient client;

    public static void init() {
        instance = new RtcClient();
    }

    public static RtcClient get() {
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.eglBase.release();
            instance = null;
        }
    }

    public EglBase.Context getEglContext() {
        return eglBase.getEglBaseContext();
    }

    public void createFactory(Context context, Settings settings, PeerConnectionFactory.Options options) {
        PeerConnectionParameters parameters = new PeerConnectionParameters(settings.videoEnabled, false, false,
                720, 576, 30, 1500, "VP9", true, true, 64, "AAC",
                false, true, false, false, false, false, false, false, false, null);
        client = new PeerConnectionClient(context, eglBase, parameters, events);
        client.setPeerConnectionFactoryOptions(options);
    }

    /** onCreated runs on the client's thread once the connection exists. */
    public void createPeerConnection(VideoSink remoteSink, List<VideoRenderer.Callbacks> renderers, VideoCapturer videoCapturer,
                                     List<PeerConnection.IceServer> iceServers, Runnable onCreated) {
        List<VideoSink> sinks = new ArrayList<>();
        for (VideoRenderer.Callbacks renderer : renderers) {
            if (renderer instanceof VideoSink) sinks.add((VideoSink) renderer);
        }
        client.setPeerCreatedCallback(onCreated);
        client.createPeerConnection(remoteSink, sinks, videoCapturer,
                new SignalingParameters(iceServers, CallManager.callerRole.equals(CallManager.getInstance().getRole()), null, null, null, null, null));
    }

    public void createOffer() {
        client.createOffer();
    }

    public void close() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    private final PeerConnectionEvents events = new PeerConnectionEvents() {
        @Override
        public void onLocalDescription(SessionDescription description) {
            WebRtcHelper.localDescription = description;
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            WebrtcEvents.onIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            WebrtcEvents.onIceCandidatesRemoved(candidates);
        }

        @Override
        public void onIceConnected() {
            WebrtcEvents.onIceConnected();
        }

        @Override
        public void onIceDisconnected() {
            WebrtcEvents.onIceDisconnected();
        }

        @Override
        public void onConnected() {
            WebrtcEvents.onConnected();
        }

        @Override
        public void onDisconnected() {
            WebrtcEvents.onDisconnected();
        }

        @Override
        public void onPeerConnectionClosed() {
            WebrtcEvents.onPeerConnectionClosed();
        }

        @Override
        public void onPeerConnectionError(String description) {
            WebrtcEvents.onPeerConnectionError(description);
        }
    };
}
