package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvero.components.BaseActivity;
import com.garvero.main.MainTabs;
import com.garvero.main.payment.activities.AddCredit;
import com.garvero.main.payment.activities.Credit;
import com.garvero.main.payment.activities.EuroCredit;
import com.garvero.main.payment.activities.Payment;
import com.garvero.main.setting.activities.SettingShaba;
import com.google.gson.JsonObject;

import app.ui.UserSession;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import util.AppUtils;

/** Credit reports, top-up, the payment return, the payout IBAN and the drawer's credit. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCreditTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void browserPayments() {
        AppUtils.enabled = true;
    }

    /** Follows the gateway from the page the app opened to its payment-done link; pay marks the payment paid first. */
    private String gateway(String pageUrl, boolean pay) throws Exception {
        String bank = location(pageUrl);
        if (pay) {
            JsonObject payment = standIn.server.state().payments.get(Integer.parseInt(Uri.parse(bank).getQueryParameter("paymentId")));
            payment.addProperty("status", "paid");
        }
        return location(bank);
    }

    private static String location(String url) throws Exception {
        String encoded = url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
        HttpURLConnection c = (HttpURLConnection) new URL(encoded).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The report lists the ledger newest first, pages on with the footer, and opens the euro wallet. */
    @Test
    public void creditReportPagesAndOpensEuroWallet() {
        standIn.signIn(1301);
        for (int i = 1; i <= 12; i++) standIn.server.state().addCredit(1301, i * 10000, "شارژ " + i);
        Credit credit = Robolectric.buildActivity(Credit.class).setup().get();
        StandInRule.waitFor(() -> credit.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE);
        assertEquals("۷۸,۰۰۰", ((TextView) credit.findViewById(R.id.total)).getText().toString());
        ListView list = credit.findViewById(R.id.lv);
        assertEquals(11, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("۱۲,۰۰۰ تومان", ((TextView) row.findViewById(R.id.hospital_doctorcount)).getText().toString());
        list.getAdapter().getView(10, null, list).findViewById(R.id.footerButton).performClick();
        StandInRule.waitFor(() -> list.getCount() == 12);
        assertEquals(0, list.getFooterViewsCount());

        StandInRule.tap(credit.findViewById(R.id.btnMore));
        assertEquals(EuroCredit.class, StandInRule.nextStarted(credit));
        EuroCredit euro = Robolectric.buildActivity(EuroCredit.class).setup().get();
        StandInRule.waitFor(() -> euro.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE);
        assertEquals("۲۸.۲۵", ((TextView) euro.findViewById(R.id.total)).getText().toString());
        assertEquals(2, ((ListView) euro.findViewById(R.id.lv)).getCount());
    }

    /** A top-up opens the gateway in the browser; the bank answers unpaid and the app comes back to the tabs. */
    @Test
    public void topUpOpensTheGatewayWhichAnswersUnpaid() throws Exception {
        standIn.signIn(1);
        BaseActivity.creditRial = 25000;
        AddCredit add = Robolectric.buildActivity(AddCredit.class).setup().get();
        assertEquals("2,500", ((TextView) add.findViewById(R.id.total)).getText().toString());
        ((EditText) add.findViewById(R.id.amount)).setText("1500");
        StandInRule.tap(add.findViewById(R.id.payButton));
        Intent browser = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = browser.getDataString();
        assertEquals(standIn.server.baseUrl() + "/payment-selector?price=15000&from=android-browser&token="
                + new UserSession().getEncodedUserId(), page);

        Payment payment = Robolectric.buildActivity(Payment.class, link(gateway(page, false))).setup().get();
        assertEquals("پرداخت انجام نشد.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(MainTabs.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("GoTo"));
        assertEquals(0, standIn.server.state().credit(1));
        assertEquals("unpaid", standIn.server.state().payments.get(1).get("status").getAsString());
    }

    /** An amount under 100 tomans is refused before any page opens. */
    @Test
    public void amountBelowMinimumIsRefused() {
        standIn.signIn(1);
        AddCredit add = Robolectric.buildActivity(AddCredit.class).setup().get();
        ((EditText) add.findViewById(R.id.amount)).setText("99");
        StandInRule.tap(add.findViewById(R.id.payButton));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals("مبلغ شارژ درخواستی  باید حداقل 100تومان باشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(standIn.server.state().payments.isEmpty());
    }

    /** An amount too large to read is refused instead of crashing the screen. */
    @Test
    public void hugeAmountIsRefused() {
        standIn.signIn(1);
        AddCredit add = Robolectric.buildActivity(AddCredit.class).setup().get();
        ((EditText) add.findViewById(R.id.amount)).setText("3000000000");
        StandInRule.tap(add.findViewById(R.id.payButton));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    /** With the browser off the WebView pays; a payment the bank accepts raises the credit and opens the report. */
    @Test
    public void webViewPaymentPaidRaisesCreditAndOpensReport() throws Exception {
        standIn.signIn(1);
        AppUtils.enabled = false;
        Payment payment = Robolectric.buildActivity(Payment.class, new Intent().putExtra("amountRial", 20000L)).setup().get();
        WebView web = payment.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/payment-selector?price=20000&from=android&token=" + new UserSession().getEncodedUserId()));

        String done = gateway(page, true);
        shadowOf(web).getWebViewClient().onPageStarted(web, done, null);
        assertEquals(payment.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Credit.class, StandInRule.nextStarted(payment));
        assertTrue(new UserSession().hasSuccess());
        assertEquals(20000, standIn.server.state().credit(1));
    }

    /** Return links carry their payment's type: a running payment (onNewIntent) and a fresh one open their tabs. */
    @Test
    public void returnLinksOpenTheTabOfTheirType() throws Exception {
        standIn.signIn(1);
        Intent start = new Intent().putExtra("amountRial", 30000L).putExtra("backUrl", "{\"type\":\"onlineChatPayment\"}");
        ActivityController<Payment> running = Robolectric.buildActivity(Payment.class, start).setup();
        String page = shadowOf(running.get()).getNextStartedActivity().getDataString();
        running.newIntent(link(gateway(page, false)));
        Intent tabs = shadowOf(running.get()).getNextStartedActivity();
        assertEquals("MyAppointments", tabs.getStringExtra("GoTo"));
        assertFalse(tabs.getBooleanExtra("afterReserve", true));
        assertEquals(1, tabs.getIntExtra("type", 0));

        String question = standIn.server.baseUrl() + "/payment-selector?price=40000&from=android-browser&token="
                + new UserSession().getEncodedUserId() + "&backUrl=" + Uri.encode("{\"type\":\"questionPayment\"}");
        Activity fresh = Robolectric.buildActivity(Payment.class, link(gateway(question, true))).setup().get();
        tabs = shadowOf(fresh).getNextStartedActivity();
        assertEquals("MyQuestion", tabs.getStringExtra("GoTo"));
        assertTrue(tabs.getBooleanExtra("afterQuestionPayment", false));
        assertTrue(tabs.getBooleanExtra("paymentDone", false));
    }

    /** A doctor saves a 24-digit IBAN, which the screen then loads; a short one is refused. */
    @Test
    public void doctorSavesShaba() {
        standIn.signIn(2);
        SettingShaba shaba = Robolectric.buildActivity(SettingShaba.class).setup().get();
        StandInRule.waitFor(() -> !SettingShaba.progressDialog.isShowing());
        EditText input = shaba.findViewById(R.id.input_shaba);
        assertEquals("", input.getText().toString());
        input.setText("12345678901234567890123");
        StandInRule.tap(shaba.findViewById(R.id.submit_shaba));
        assertEquals("شماره شبا باید یک عدد 24 رقمی باشد.", ShadowToast.getTextOfLatestToast());
        input.setText("123456789012345678901234");
        StandInRule.tap(shaba.findViewById(R.id.submit_shaba));
        StandInRule.waitFor(() -> shaba.findViewById(R.id.shabaSetStatusLable).getVisibility() == View.VISIBLE);
        assertEquals("123456789012345678901234", standIn.server.state().user(2).get("shabaNumber").getAsString());

        SettingShaba again = Robolectric.buildActivity(SettingShaba.class).setup().get();
        StandInRule.waitFor(() -> !SettingShaba.progressDialog.isShowing());
        assertEquals("123456789012345678901234", ((EditText) again.findViewById(R.id.input_shaba)).getText().toString());
    }

    /** The server refuses an IBAN from a patient and the screen says so. */
    @Test
    public void refusedShabaShowsServerIssue() {
        standIn.signIn(1);
        SettingShaba shaba = Robolectric.buildActivity(SettingShaba.class).setup().get();
        StandInRule.waitFor(() -> !SettingShaba.progressDialog.isShowing());
        ((EditText) shaba.findViewById(R.id.input_shaba)).setText("123456789012345678901234");
        StandInRule.tap(shaba.findViewById(R.id.submit_shaba));
        StandInRule.waitFor(() -> shaba.getString(R.string.message_shaba_number_server_issue).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shaba.findViewById(R.id.shabaSetStatusLable).getVisibility());
    }

    /** The drawer shows the current credit in tomans and the euro credit, keeps them, and opens the top-up. */
    @Test
    public void drawerShowsCurrentCredit() {
        standIn.signIn(1301);
        com.garvero.components.G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        standIn.server.state().addCredit(1301, 50000, "شارژ");
        MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
        TextView credit = tabs.findViewById(R.id.drawer_credit);
        StandInRule.waitFor(() -> credit.getText().length() > 0);
        assertEquals("۵,۰۰۰", credit.getText().toString());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.now_credit_lyt).getVisibility());
        assertEquals("۲۸.۲۵", ((TextView) tabs.findViewById(R.id.now_credit)).getText().toString());
        assertEquals(50000, BaseActivity.creditRial);
        assertEquals(28.25f, BaseActivity.creditEuro, 0.001);
        tabs.findViewById(R.id.drawer_credit_lyt).performClick();
        assertEquals(AddCredit.class, StandInRule.nextStarted(tabs));
    }
}
