// Stand-in for WebRTC (org.webrtc): the media engine and camera are a device; this plain Java
// version makes SDP offers/answers and host candidates and reports the connection states.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One end of a call. Descriptions are checked and applied; each side gathers an IPv4 and an IPv6
 * host candidate per media section (plus one per STUN/TURN server); once both descriptions are
 * set and a remote candidate is known, ICE and the connection report CONNECTED (DISCONNECTED when
 * the peer's candidates are all removed).
 */
public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final int id = PeerConnectionFactory.ids.incrementAndGet();
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathered;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        MediaStreamTrack remote = track instanceof VideoTrack ? new VideoTrack("remote-v" + id) : new AudioTrack("remote-a" + id);
        RtpTransceiver transceiver = new RtpTransceiver(new RtpSender(track), new RtpReceiver(remote));
        transceivers.add(transceiver);
        return transceiver.getSender();
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver t : transceivers) senders.add(t.getSender());
        return senders;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    private String makeSdp(MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpTransceiver t : transceivers) {
            boolean video = MediaStreamTrack.VIDEO_TRACK_KIND.equals(t.getSender().track().kind());
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                    .append("a=mid:").append(mid++).append("\r\na=sendrecv\r\n");
        }
        return sdp.toString();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED || signalingState == SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("createOffer in state " + signalingState);
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, makeSdp(constraints)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("createAnswer needs a remote offer, state " + signalingState);
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, makeSdp(constraints)));
    }

    private static boolean valid(SessionDescription sdp) {
        return sdp != null && sdp.description != null && sdp.description.startsWith("v=0") && sdp.description.contains("m=");
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = sdp != null && sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
        if (!valid(sdp) || (next == SignalingState.HAVE_LOCAL_OFFER ? signalingState != SignalingState.STABLE : signalingState != SignalingState.HAVE_REMOTE_OFFER)) {
            sdpObserver.onSetFailure("setLocalDescription in state " + signalingState);
            return;
        }
        localDescription = sdp;
        setSignaling(next);
        sdpObserver.onSetSuccess();
        gather();
        check();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = sdp != null && sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
        if (!valid(sdp) || (next == SignalingState.HAVE_REMOTE_OFFER ? signalingState != SignalingState.STABLE : signalingState != SignalingState.HAVE_LOCAL_OFFER)) {
            sdpObserver.onSetFailure("setRemoteDescription in state " + signalingState);
            return;
        }
        remoteDescription = sdp;
        setSignaling(next);
        sdpObserver.onSetSuccess();
        check();
    }

    private void setSignaling(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void gather() {
        if (gathered) return;
        gathered = true;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        int port = 50000 + id * 10;
        int count = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, transceivers.size()) : transceivers.size();
        for (int mid = 0; mid < count; mid++) {
            observer.onIceCandidate(new IceCandidate(String.valueOf(mid), mid, "candidate:" + id + " 1 udp 2122260223 127.0.0.1 " + (port + mid) + " typ host generation 0"));
            observer.onIceCandidate(new IceCandidate(String.valueOf(mid), mid, "candidate:" + (id + 1000) + " 1 udp 2122197247 ::1 " + (port + mid + 5) + " typ host generation 0"));
            for (IceServer server : config.iceServers) {
                for (String url : server.urls) {
                    String type = url.startsWith("turn") ? "relay" : "srflx";
                    observer.onIceCandidate(new IceCandidate(String.valueOf(mid), mid, "candidate:" + id + " 1 udp 1686052607 " + url.replaceAll("^\\w+:|:\\d+.*$", "") + " " + (port + mid) + " typ " + type + " raddr 127.0.0.1 rport " + (port + mid)));
                }
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || candidate == null || !candidate.sdp.startsWith("candidate:")) return false;
        remoteCandidates.add(candidate);
        check();
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate c : candidates) {
            remoteCandidates.removeIf(r -> r.sdp.equals(c.sdp) && r.sdpMLineIndex == c.sdpMLineIndex);
        }
        if (remoteCandidates.isEmpty() && iceState == IceConnectionState.CONNECTED) {
            iceState = IceConnectionState.DISCONNECTED;
            observer.onIceConnectionChange(iceState);
            observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
        }
        return true;
    }

    private void check() {
        if (iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.CLOSED) return;
        if (signalingState != SignalingState.STABLE || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()) return;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(iceState);
        observer.onIceConnectionReceivingChange(true);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    public void close() {
        dispose();
    }

    public void dispose() {
        if (iceState == IceConnectionState.CLOSED) return;
        iceState = IceConnectionState.CLOSED;
        signalingState = SignalingState.CLOSED;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        observer.onSignalingChange(SignalingState.CLOSED);
    }
}
