// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One received request. GET params come from the URL-encoded query string; POST params from a
 * JSON object body (a form-encoded body and the query string are read too). Header names are
 * case-insensitive.
 */
public final class Request {
    public final String method;
    public final String path;
    public final String body;
    /** The POST body as a JSON object, or null when it is not one. */
    public final JsonObject json;
    /** The body's bytes as received over HTTP (a multipart upload's file), or null. */
    public byte[] rawBody;
    private final Map<String, String> params;
    private final Map<String, List<String>> headers;
    private final String token;
    private final Integer userId;

    public Request(String method, String path, String rawQuery, Map<String, List<String>> headers,
                   String body, State state) {
        this.method = method.toUpperCase();
        this.path = path;
        this.body = body == null ? "" : body;
        TreeMap<String, List<String>> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) headers.forEach((k, v) -> { if (k != null) h.put(k, new ArrayList<>(v)); });
        this.headers = Collections.unmodifiableMap(h);

        Map<String, String> p = new LinkedHashMap<>();
        parseForm(rawQuery, p);
        JsonObject parsed = null;
        String trimmed = this.body.trim();
        if (trimmed.startsWith("{")) {
            try {
                parsed = JsonParser.parseString(trimmed).getAsJsonObject();
            } catch (RuntimeException e) {
                parsed = null;
            }
        } else if (!trimmed.isEmpty() && contentType().contains("x-www-form-urlencoded")) {
            parseForm(trimmed, p);
        }
        this.json = parsed;
        if (parsed != null) {
            for (Map.Entry<String, JsonElement> e : parsed.entrySet()) p.put(e.getKey(), asString(e.getValue()));
        }
        this.params = Collections.unmodifiableMap(p);

        String t = header("access-token");
        if (t == null || t.isEmpty()) {
            t = header("Authorization");
            if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7);
        }
        this.token = t == null || t.trim().isEmpty() ? null : t.trim();
        this.userId = state == null ? null : state.userIdForToken(this.token);
    }

    /** The named param (query string or JSON body), or null. Non-string JSON values come as JSON text. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null ? fallback : v;
    }

    /** The named param as an int; fallback when missing or not a number. */
    public int intParam(String name, int fallback) {
        String v = params.get(name);
        if (v == null) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty();
    }

    public Map<String, String> params() {
        return params;
    }

    /** First value of the header, or null. */
    public String header(String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    /** The access token sent in "access-token" or "Authorization", or null. */
    public String token() {
        return token;
    }

    /** The signed-in user's id, or null when the token is missing or unknown. */
    public Integer userId() {
        return userId;
    }

    private String contentType() {
        String ct = header("Content-Type");
        return ct == null ? "" : ct.toLowerCase();
    }

    private static String asString(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (v.isJsonPrimitive()) return v.getAsString();
        return v.toString();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("[&?]")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
