// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An in-process HTTPS server answering the app's REST calls from in-memory state seeded from
 * seed.json. Routes are keyed "METHOD /path" or "/path"; add one with {@link #route}.
 */
public final class BackendStandIn {
    /** Certificates of every stand-in started in this JVM, trusted by {@link #trustInThisProcess()}. */
    private static final Set<X509Certificate> TRUSTED = new LinkedHashSet<>();
    private static HostnameVerifier platformVerifier;

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private State state;
    private ChatServer chat;
    private HttpsServer server;
    private HeldCertificate certificate;

    /** Seeds from stubs/server/standin/seed.json (or the classpath) at start. */
    public BackendStandIn() {
        this(null);
    }

    /** Uses the given state instead of reading the seed. */
    public BackendStandIn(State state) {
        this.state = state;
        StartEndpoints.register(routes);
        CallEndpoints.register(routes);
        ScheduleEndpoints.register(routes, this);
        ThreadEndpoints.register(routes);
        QuestionAskEndpoints.register(routes);
        MainTabsEndpoints.register(routes);
        SupportEndpoints.register(routes);
        DoctorEndpoints.register(routes);
        MessageEndpoints.register(routes, this);
        SignInEndpoints.register(routes);
        SettingsEndpoints.register(routes);
        PaymentEndpoints.register(routes);
        BookingEndpoints.register(routes);
        RecordsEndpoints.register(routes);
        ImageEndpoints.register(routes);
    }

    public synchronized BackendStandIn start() throws IOException {
        if (server != null) return this;
        if (state == null) state = State.fromSeed();
        certificate = sharedCertificate();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
        server.createContext("/", this::exchange);
        server.start();
        state.baseUrl = baseUrl();
        chat = new ChatServer(state, serverCerts.sslContext()).start();
        return this;
    }

    /**
     * One certificate for every stand-in in this JVM, test sandboxes included (they share the
     * system properties), so that a trust store a library reads only once stays valid.
     */
    private static synchronized HeldCertificate sharedCertificate() {
        String pem = System.getProperty("standin.certificate");
        if (pem != null) return HeldCertificate.decode(pem);
        HeldCertificate made = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        System.setProperty("standin.certificate", made.certificatePem() + made.privateKeyPkcs8Pem());
        return made;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (chat != null) chat.stop();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + port();
    }

    public State state() {
        return state;
    }

    /** The chat (XMPP) stand-in started beside this server. */
    public ChatServer chat() {
        return chat;
    }

    public HeldCertificate certificate() {
        return certificate;
    }

    /**
     * Adds or replaces an endpoint; key is "METHOD /path" or "/path" for any method; a path ending
     * in "/" takes every file in that folder.
     */
    public BackendStandIn route(String key, Handler handler) {
        synchronized (routes) {
            routes.put(key, handler);
        }
        return this;
    }

    public Map<String, Handler> routes() {
        return routes;
    }

    public String issueToken(int userId) {
        return state.issueToken(userId);
    }

    /** Every request received so far, oldest first (a copy). */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public int requestCount() {
        synchronized (requests) {
            return requests.size();
        }
    }

    /** The requests received for a path (any method). */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) if (r.path.equals(path)) out.add(r);
        return out;
    }

    /**
     * Makes java.net.HttpsURLConnection in this JVM trust this server: a default socket factory
     * trusting the stand-in certificates plus the platform roots, and a default hostname verifier
     * accepting localhost / 127.0.0.1 when they present a stand-in certificate.
     */
    public void trustInThisProcess() {
        synchronized (TRUSTED) {
            TRUSTED.add(certificate.certificate());
            HandshakeCertificates.Builder b = new HandshakeCertificates.Builder();
            for (X509Certificate c : TRUSTED) b.addTrustedCertificate(c);
            HttpsURLConnection.setDefaultSSLSocketFactory(b.addPlatformTrustedCertificates().build().sslSocketFactory());
            if (platformVerifier == null) platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HostnameVerifier fallback = platformVerifier;
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) ->
                    isStandIn(host, session) || fallback.verify(host, session));
            trustInDefaultTrustStore();
        }
    }

    /**
     * OkHttp clients built without their own socket factory (the app's file uploads) and the chat
     * client trust the JSSE default trust store: it becomes a file holding the platform roots and the stand-in
     * certificates.
     */
    private static void trustInDefaultTrustStore() {
        try {
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(null, null);
            int n = 0;
            for (X509Certificate c : new HandshakeCertificates.Builder().addPlatformTrustedCertificates().build()
                    .trustManager().getAcceptedIssuers()) store.setCertificateEntry("root" + n++, c);
            for (X509Certificate c : TRUSTED) store.setCertificateEntry("standin" + n++, c);
            java.io.File file = java.io.File.createTempFile("standin-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new java.io.FileOutputStream(file)) {
                store.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            // Conscrypt (Robolectric's TLS provider) copies the default store into its default trust
            // manager once, before any stand-in runs; dropping that copy makes the chat client's TLS,
            // which takes the default, read the store above.
            java.lang.reflect.Field cached = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isStandIn(String host, SSLSession session) {
        if (!"localhost".equalsIgnoreCase(host) && !"127.0.0.1".equals(host)) return false;
        try {
            Certificate[] peer = session.getPeerCertificates();
            synchronized (TRUSTED) {
                return peer.length > 0 && TRUSTED.contains(peer[0]);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs a request through the routes without HTTP (it is recorded like a real one). */
    public Response dispatch(Request req) {
        synchronized (requests) {
            requests.add(req);
        }
        Handler h;
        synchronized (routes) {
            h = routes.get(req.method + " " + req.path);
            if (h == null) h = routes.get(req.path);
            if (h == null) h = routes.get(req.method + " " + req.path.substring(0, req.path.lastIndexOf('/') + 1));
        }
        if (h == null) return Response.notFound(req.path);
        try {
            synchronized (state) {
                return h.handle(req, state);
            }
        } catch (Exception e) {
            return Response.error(500, e.toString());
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, state);
            req.rawBody = raw;
            Response res = dispatch(req);
            byte[] out = res.raw != null ? res.raw : res.body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", res.raw != null ? "application/octet-stream" : "application/json; charset=UTF-8");
            if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
            ex.sendResponseHeaders(res.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }
}
