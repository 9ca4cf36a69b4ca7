// Stand-in for the bank payment gateway (a billing host), for tests and the launcher.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * The payment pages the app opens in the browser or its WebView. /payment-selector records a
 * payment for the user named by the token and sends the payer on to the bank's page; the bank
 * answers unpaid and sends the app back through garvero://payment-done with done=false. Only test
 * code may set a payment's status to "paid" first: the bank then credits the user's ledger (and
 * books the booking a payment of backUrl type onlineChatPayment was for) and answers done=true.
 */
public final class BankGateway {
    private BankGateway() {}

    /** The smallest payment the gateway takes, in rials. */
    static final long MIN_PRICE = 1000;

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /payment-selector", BankGateway::paymentSelector);
        routes.put("GET /bank-gateway/pay", BankGateway::bankAnswer);
    }

    /**
     * Params price (rials), from, token (base64 of "&lt;user id&gt;appname"), backUrl (JSON whose
     * "type" comes back in the return link). Redirects to the bank's page for the new payment.
     */
    static Response paymentSelector(Request req, State state) {
        Integer userId = userOfToken(req.param("token"));
        if (userId == null || state.user(userId) == null) return Response.error(400, "کاربر نامعتبر است.");
        long price;
        try {
            price = Long.parseLong(req.param("price", "").trim());
        } catch (NumberFormatException e) {
            return Response.error(400, "مبلغ نامعتبر است.");
        }
        if (price < MIN_PRICE) return Response.error(400, "مبلغ کمتر از حداقل است.");
        JsonObject payment = new JsonObject();
        int id = state.nextPaymentId++;
        payment.addProperty("id", id);
        payment.addProperty("userId", userId);
        payment.addProperty("price", price);
        payment.addProperty("from", req.param("from", ""));
        if (req.has("backUrl")) {
            JsonObject back = JsonParser.parseString(req.param("backUrl")).getAsJsonObject();
            if (back.has("type")) payment.addProperty("type", back.get("type").getAsString());
        }
        payment.addProperty("status", "pending");
        state.payments.put(id, payment);
        return Response.redirect(state.baseUrl + "/bank-gateway/pay?paymentId=" + id, true, null);
    }

    /** Param paymentId. The bank's verdict, sent back to the app through the payment-done link. */
    static Response bankAnswer(Request req, State state) {
        JsonObject payment = state.payments.get(req.intParam("paymentId", 0));
        if (payment == null || !payment.get("status").getAsString().matches("pending|paid"))
            return Response.error(404, "پرداخت یافت نشد.");
        boolean paid = payment.get("status").getAsString().equals("paid");
        if (paid) {
            state.addCredit(payment.get("userId").getAsInt(), payment.get("price").getAsLong(), "افزایش اعتبار از درگاه بانک");
            if (payment.has("type") && payment.get("type").getAsString().equals("onlineChatPayment")) BookingEndpoints.bookPaidAtBank(state, payment.get("userId").getAsInt());
            payment.addProperty("status", "done");
        } else {
            payment.addProperty("status", "unpaid");
        }
        String link = "garvero://payment-done?paymentId=" + payment.get("id").getAsInt() + "&done=" + paid;
        if (payment.has("type"))
            link += "&type=" + URLEncoder.encode(payment.get("type").getAsString(), StandardCharsets.UTF_8);
        return Response.redirect(link, paid, paid ? "پرداخت انجام شد." : "پرداخت انجام نشد.");
    }

    /** The user id in a token: base64 of the id followed by "appname". */
    static Integer userOfToken(String token) {
        if (token == null) return null;
        try {
            String text = new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8);
            if (!text.endsWith("appname")) return null;
            return Integer.parseInt(text.substring(0, text.length() - "appname".length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
