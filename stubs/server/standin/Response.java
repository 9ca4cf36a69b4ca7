// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * An answer in the app's envelope:
 * {"success": bool, "message": string?, "data": any?, "errors": {field: [messages]}?}.
 */
public final class Response {
    private static final Gson GSON = new Gson();

    public final int status;
    public final JsonObject body;
    /** The Location header of a redirect, or null. */
    public String location;
    /** Raw bytes sent instead of the envelope (a served file), or null. */
    public byte[] raw;

    public Response(int status, JsonObject body) {
        this.status = status;
        this.body = body;
    }

    /** HTTP 200 with bytes instead of the envelope (a served file). */
    public static Response raw(byte[] bytes) {
        Response r = new Response(200, new JsonObject());
        r.raw = bytes;
        return r;
    }

    /** success=true with data (any Java value Gson can write, or a JsonElement; null leaves data out). */
    public static Response ok(Object data) {
        return ok(data, null);
    }

    public static Response ok(Object data, String message) {
        JsonObject b = envelope(true, message);
        if (data != null) b.add("data", toJson(data));
        return new Response(200, b);
    }

    /** success=false, HTTP 200, with an errors map {field: [messages]} (may be null). */
    public static Response fail(String message, Map<String, List<String>> errors) {
        JsonObject b = envelope(false, message);
        if (errors != null && !errors.isEmpty()) b.add("errors", toJson(errors));
        return new Response(200, b);
    }

    /** success=false with a single field error. */
    public static Response fieldError(String field, String message) {
        return fail(message, Map.of(field, List.of(message)));
    }

    /** success=false envelope with another HTTP status. */
    public static Response error(int status, String message) {
        return new Response(status, envelope(false, message));
    }

    /** HTTP 302 to url, with the envelope as body. */
    public static Response redirect(String url, boolean success, String message) {
        Response r = new Response(302, envelope(success, message));
        r.location = url;
        return r;
    }

    public static Response unauthorized() {
        return error(401, "Your request was made with invalid credentials.");
    }

    public static Response notFound(String path) {
        return error(404, "Page not found: " + path);
    }

    public static JsonElement toJson(Object value) {
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    public static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(toJson(o));
        return a;
    }

    private static JsonObject envelope(boolean success, String message) {
        JsonObject b = new JsonObject();
        b.addProperty("success", success);
        if (message != null) b.addProperty("message", message);
        return b;
    }

    @Override
    public String toString() {
        return status + " " + body;
    }
}
