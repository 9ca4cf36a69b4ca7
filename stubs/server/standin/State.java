// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stand-in's in-memory data, built from seed.json and changed by the endpoints. */
public final class State {
    public static final String SEED_FILE = "stubs/server/standin/seed.json";
    public static final String SEED_RESOURCE = "standin/seed.json";

    /** The whole seed, for areas that read their own sections. */
    public final JsonObject seed;
    /** The served domain setting; "self" means the server's own base URL. */
    public String domain;
    /** Known app names (get-domain's app_name). */
    public final List<String> apps = new ArrayList<>();
    /** Installed-device records by id; each is a JsonObject of the saved fields plus "id". */
    public final Map<Integer, JsonObject> installs = new LinkedHashMap<>();
    public int nextInstallId = 1;
    /** Access token -> user id. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** The running server's base URL, set at start. */
    public String baseUrl;
    /**
     * Users by id, from the seed's "users" and from sign-up: each a JsonObject with at least id,
     * role ("User", "ADoctor", "Resident", ...), mobile, password and fullName.
     */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public int nextUserId = 1;
    /**
     * Questions by id: each a JsonObject with at least id, userId (who asked), doctorId (0 until
     * one answers), title, text, status fields, "answers" (a JsonArray) and "files"; shared by
     * the asking, thread and inbox endpoints.
     */
    public final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    public int nextQuestionId = 1;
    /**
     * Bookings by id: each a JsonObject with at least id, userId (the patient), doctorId, type
     * (1 video, 2 clinic, 3 phone), day, time, status, and the visit's "files" and
     * "prescriptions"; shared by the booking, schedule, records and call endpoints. The schedule
     * endpoints set delayAmount (minutes), visitStatus (3 done, 4 not done), canceled (true once the
     * doctor rejects it), canRejectOrChangeTime and timeChangedDetail on it.
     */
    public final Map<Integer, JsonObject> bookings = new LinkedHashMap<>();
    public int nextBookingId = 1;
    /** Each user's credit ledger in rials (absent means 0), and its entries, oldest first. */
    public final Map<Integer, Long> credit = new LinkedHashMap<>();
    public final Map<Integer, List<JsonObject>> creditEntries = new LinkedHashMap<>();
    /**
     * Bank-gateway payments by id, from /payment-selector: each {id, userId, price (rials), type,
     * status "pending"|"unpaid"|"done"}; the bank stand-in answers unpaid, and only test code may
     * set a status to "paid" before the bank's answer is asked for.
     */
    public final Map<Integer, JsonObject> payments = new LinkedHashMap<>();
    public int nextPaymentId = 1;
    /**
     * SMS and voice messages the stand-in "sent" (there is no SMS host here), oldest first: each
     * {to, via ("sms"|"voice"), purpose ("otp"|"confirm"|"tmpPass"|"reset"), code}.
     */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** The get-recaptcha-setting switch: login-signup then needs a reCAPTCHA token. */
    public boolean recaptchaEnabled;
    /**
     * Support tickets by id, from the seed's "tickets" and from contact-us/create: each {id, user,
     * reason, issue_name, update_time, chat_status, messages[{content, support, created_at,
     * pictures[]}]}; nextTicketId 0 means the seed is not read yet.
     */
    public final Map<Integer, JsonObject> tickets = new LinkedHashMap<>();
    public int nextTicketId;
    /** Files received by file-upload/upload: stored name -> the uploader's user id. */
    public final Map<String, Integer> uploads = new LinkedHashMap<>();
    /** Home-care requests from home-care-request/create, oldest first (each with "user"). */
    public final List<JsonObject> homeCareRequests = new ArrayList<>();

    public State(JsonObject seed) {
        this.seed = seed;
        this.domain = seed.has("domain") ? seed.get("domain").getAsString() : "self";
        if (seed.has("apps")) for (JsonElement e : seed.getAsJsonArray("apps")) apps.add(e.getAsString());
        if (seed.has("installs")) {
            for (JsonElement e : seed.getAsJsonArray("installs")) {
                JsonObject rec = e.getAsJsonObject().deepCopy();
                int id = rec.get("id").getAsInt();
                installs.put(id, rec);
                nextInstallId = Math.max(nextInstallId, id + 1);
            }
        }
        loadUsers();
    }

    private void loadUsers() {
        if (!seed.has("users")) return;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            int id = user.get("id").getAsInt();
            users.put(id, user);
            nextUserId = Math.max(nextUserId, id + 1);
        }
    }

    public synchronized JsonObject user(int id) {
        return users.get(id);
    }

    /** The user's credit in rials. */
    public synchronized long credit(int userId) {
        return credit.getOrDefault(userId, 0L);
    }

    /** Adds amount (negative to charge) to the user's credit and records why. */
    public synchronized void addCredit(int userId, long amount, String description) {
        credit.put(userId, credit(userId) + amount);
        JsonObject entry = new JsonObject();
        entry.addProperty("amount", amount);
        entry.addProperty("balance", credit(userId));
        entry.addProperty("description", description);
        entry.addProperty("time", System.currentTimeMillis() / 1000);
        creditEntries.computeIfAbsent(userId, k -> new ArrayList<>()).add(entry);
    }

    /** Reads the seed from the working directory, else from the classpath. */
    public static State fromSeed() throws IOException {
        byte[] seed = file(SEED_FILE, SEED_RESOURCE);
        if (seed == null) throw new IOException("seed not found: " + Path.of(SEED_FILE).toAbsolutePath() + " nor classpath " + SEED_RESOURCE);
        return new State(JsonParser.parseString(new String(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A file kept with the stand-in: from the working directory, else from the classpath; null if neither has it. */
    static byte[] file(String path, String resource) throws IOException {
        Path file = Path.of(path);
        if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    public static State fromSeed(Path file) throws IOException {
        return new State(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Makes a new access token for the user and remembers it. */
    public synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized Integer userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The domain the app should use: the seed's setting, or this server's base URL for "self". */
    public String servedDomain() {
        return "self".equals(domain) ? baseUrl : domain;
    }
}
