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
    }

    public synchronized BackendStandIn start() throws IOException {
        if (server != null) return this;
        if (state == null) state = State.fromSeed();
        certificate = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
        server.createContext("/", this::exchange);
        server.start();
        state.baseUrl = baseUrl();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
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

    public HeldCertificate certificate() {
        return certificate;
    }

    /** Adds or replaces an endpoint; key is "METHOD /path" or "/path" for any method. */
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
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, state);
            Response res = dispatch(req);
            byte[] out = res.body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(res.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }
}
