// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Credit and payout: the rial ledger's report and current credit (State.credit / creditEntries),
 * the euro wallets of the seed's "euroWallets", and the doctor's payout IBAN (shaba). The bank
 * gateway's pages are {@link BankGateway}.
 */
public final class PaymentEndpoints {
    private PaymentEndpoints() {}

    private static final String BASE = "/apiv2/base-user/";

    public static void register(Map<String, Handler> routes) {
        routes.put("GET " + BASE + "get-credit-report", Handler.signedIn(PaymentEndpoints::creditReport));
        routes.put("GET " + BASE + "get-euro-credit-report", Handler.signedIn(PaymentEndpoints::euroCreditReport));
        routes.put("GET " + BASE + "get-now-credit", Handler.signedIn(PaymentEndpoints::nowCredit));
        routes.put("GET " + BASE + "get-shaba-info", Handler.signedIn(PaymentEndpoints::shabaInfo));
        routes.put("POST " + BASE + "set-shaba-number", Handler.signedIn(PaymentEndpoints::setShabaNumber));
        BankGateway.register(routes);
    }

    /**
     * Param page (from 1). Data {totalCount, currentCash (rials), thereIsMore, showEuroCredit,
     * cashReport[{id, description, cash (balance after, tomans), change (tomans), create_time,
     * type, specialReceive}]}, newest first.
     */
    static Response creditReport(Request req, State state) {
        int userId = req.userId();
        List<JsonObject> entries = state.creditEntries.getOrDefault(userId, new ArrayList<>());
        JsonArray rows = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonObject e = entries.get(i);
            long amount = e.get("amount").getAsLong();
            JsonObject row = new JsonObject();
            row.addProperty("id", i + 1);
            row.addProperty("description", e.get("description").getAsString());
            row.addProperty("cash", e.get("balance").getAsLong() / 10);
            row.addProperty("change", amount / 10);
            row.addProperty("create_time", time(e.get("time").getAsLong()));
            row.addProperty("type", amount >= 0 ? "واریز" : "برداشت");
            row.addProperty("specialReceive", "");
            rows.add(row);
        }
        JsonObject data = page(req, state, rows);
        data.addProperty("currentCash", state.credit(userId));
        data.addProperty("showEuroCredit", euroWallet(state, userId) != null);
        return Response.ok(data, "");
    }

    /** Param page. Data {totalCount, currentCash (euros), thereIsMore, cashReport[…]} of the user's euro wallet. */
    static Response euroCreditReport(Request req, State state) {
        JsonObject wallet = euroWallet(state, req.userId());
        if (wallet == null) return Response.fail("کیف پول یورویی ندارید.", null);
        JsonArray entries = wallet.getAsJsonArray("entries");
        double balance = 0;
        JsonArray rows = new JsonArray();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject e = entries.get(i).getAsJsonObject();
            balance += e.get("change").getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("id", i + 1);
            row.addProperty("description", e.get("description").getAsString());
            row.addProperty("cash", balance);
            row.addProperty("change", e.get("change").getAsDouble());
            row.addProperty("create_time", time(e.get("time").getAsLong()));
            row.addProperty("type", e.get("type").getAsString());
            rows.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newestFirst.add(rows.get(i));
        JsonObject data = page(req, state, newestFirst);
        data.addProperty("currentCash", balance);
        return Response.ok(data, "");
    }

    /** {success, now_credit (rials)[, now_euro_credit]}: the euro credit only for users with a euro wallet. */
    static Response nowCredit(Request req, State state) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("now_credit", state.credit(req.userId()));
        JsonObject wallet = euroWallet(state, req.userId());
        if (wallet != null) {
            double balance = 0;
            for (JsonElement e : wallet.getAsJsonArray("entries")) balance += e.getAsJsonObject().get("change").getAsDouble();
            body.addProperty("now_euro_credit", balance);
        }
        return new Response(200, body);
    }

    /** Data {shaba_number (null when none), shaba_number_confirm}. */
    static Response shabaInfo(Request req, State state) {
        JsonObject user = state.user(req.userId());
        JsonObject data = new JsonObject();
        data.add("shaba_number", user.get("shabaNumber"));
        data.addProperty("shaba_number_confirm", user.has("shabaNumber") ? user.get("shabaConfirmed").getAsInt() : 0);
        return Response.ok(data);
    }

    /** Param shabaNumber: 24 digits, for professionals; a new number waits for confirmation. */
    static Response setShabaNumber(Request req, State state) {
        JsonObject user = state.user(req.userId());
        if ("User".equals(user.get("role").getAsString()))
            return Response.fieldError("shabaNumber", "ثبت شماره شبا فقط برای پزشکان است.");
        String number = req.param("shabaNumber", "").trim();
        if (!number.matches("[0-9]{24}"))
            return Response.fieldError("shabaNumber", "شماره شبا باید ۲۴ رقم باشد.");
        user.addProperty("shabaNumber", number);
        user.addProperty("shabaConfirmed", 0);
        return Response.ok(null, "شماره شبا ثبت شد.");
    }

    private static JsonObject euroWallet(State state, int userId) {
        if (!state.seed.has("euroWallets")) return null;
        for (JsonElement e : state.seed.getAsJsonArray("euroWallets")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    /** {totalCount, thereIsMore, cashReport} for the request's page of rows. */
    private static JsonObject page(Request req, State state, JsonArray rows) {
        int size = state.seed.has("creditReportPageSize") ? state.seed.get("creditReportPageSize").getAsInt() : 10;
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) slice.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.addProperty("thereIsMore", page * size < rows.size());
        data.add("cashReport", slice);
        return data;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
