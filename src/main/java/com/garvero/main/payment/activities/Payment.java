/*
 * Runs a payment and handles its return. Started with an amountRial extra and an optional backUrl
 * extra, onCreate sends the payment selector to the external browser when AppUtils.enabled is set,
 * or else into the embedded WebView. The WebView's client shows progress and catches the
 * payment-done address. When the activity is opened or re-delivered with a data URI,
 * handleRedirect reads the result from the URL, shows a message and routes to the next screen.
 * Pressing Back asks for confirmation before the payment is abandoned.
 */
package com.garvero.main.payment.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.model.Practice;

import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.PaymentActionBarView;
import com.garvero.main.MainTabs;

import util.AppUtils;

public class Payment extends BaseActivity {

    private WebView webView;
    /**
     * loadingBar is reassigned in every onCreate, while actionBar is set only when the embedded
     * WebView is used.
     */
    public static ProgressBar loadingBar;
    public static PaymentActionBarView actionBar;
    /**
     * Starts at 0 for each instance. The plain failure branch of handleRedirect neither reads nor
     * changes it and always navigates.
     */
    public int redirectCount = 0;
    public Practice doctorModel;


    private void onPaymentFailed (DialogInterface dialog, int id) {
        BaseActivity.showMessage("پرداخت انجام نشد.");
        finish();
    }

    /**
     * The from parameter separates the two paths: android-browser when the URL goes to an external
     * browser, and android when this screen's WebView loads it. For example, an amountRial of
     * 15000 puts price=15000 in the query.
     */
    public void startPayment(long amountRial) {
        String encodeUserId = BaseActivity.session.getEncodedUserId();
        if (AppUtils.enabled) {
            String paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + amountRial +
                    "&from=android-browser&token=" + encodeUserId;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(paymentUrl));
            startActivity(intent);
        } else{
            webView.loadUrl(UserSession.getDomain() + "/payment-selector?price=" + amountRial +
                    "&from=android&token=" + encodeUserId);

        }
    }

    public void startPaymentWithBackUrl(long amountRial, String backUrl) {
        String encodeUserId = BaseActivity.session.getEncodedUserId();
        if (AppUtils.enabled) {
            // Uri.encode escapes the back URL so that its own ?, & and = stay inside the backUrl
            // value and don't split the outer query; for example, a?b=1 becomes a%3Fb%3D1.
            String paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + amountRial +
                    "&from=android-browser&token=" + encodeUserId + "&backUrl=" + Uri.encode(backUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(paymentUrl));
            startActivity(intent);
        } else{
            webView.loadUrl(UserSession.getDomain() + "/payment-selector?price=" + amountRial +
                    "&from=android&token=" + encodeUserId + "&backUrl=" + Uri.encode(backUrl));

        }
    }

    public void handleRedirect(String url) {
        // Success is read only from a done=true substring anywhere in the URL, and any other URL
        // takes the failure message.
        boolean paymentDone = url.contains("done=true");
        if (paymentDone){
            BaseActivity.showMessage(getString(R.string.pay_success));
            UserSession session = new UserSession();
            session.setHaveSuccess();
        } else {
            BaseActivity.showMessage("پرداخت انجام نشد.");
        }
        // The counter keeps a repeated redirect from opening the next screen twice
        if (url.contains("type=questionPayment")) {
            // For example, a URL holding type=questionPayment&done=true shows the success message,
            // raises the count to 1 and opens MainTabs on MyQuestion with paymentDone true. The
            // same URL arriving again raises the count to 2, and only the message repeats.
            redirectCount++;
            if (redirectCount == 1) {
                Intent i = new Intent(Payment.this, MainTabs.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("GoTo", "MyQuestion");
                i.putExtra("afterQuestionPayment", true);
                i.putExtra("paymentDone", paymentDone);
                startActivity(i);
                finish();
            }
        } else if (url.contains("type=onlineChatPayment")) {
            redirectCount++;
            if (redirectCount == 1) {
                Intent i = new Intent(Payment.this, MainTabs.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("GoTo", "MyAppointments");
                i.putExtra("afterReserve", paymentDone);
                i.putExtra("type", 1);
                startActivity(i);
                finish();
            }
        } else if (paymentDone){
            redirectCount++;
            if (redirectCount == 1) {
                Intent i = new Intent(Payment.this, Credit.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        } else if (!paymentDone){
            Intent intent = new Intent(getApplicationContext(), MainTabs.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onBackPressed(){
        // Yes shows the failure message and finishes the screen, and No only cancels the dialog,
        // leaving the payment screen in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.sure_to_cancel_payment))
                .setCancelable(false)
                .setPositiveButton("بله", (dialog, id) -> onPaymentFailed(dialog,id))
                .setNegativeButton("خیر", (dialog, id) -> dismissDialog(dialog,id));
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        doctorModel = (Practice) getIntent().getSerializableExtra("doctorModel");
        // A missing amount extra defaults to 0, which is then sent as the price.
        long amountRial = getIntent().getLongExtra("amountRial", 0);
        String backUrl = getIntent().getStringExtra("backUrl");
        LinearLayout dynamicLayout = findViewById(R.id.container);
        loadingBar = findViewById(R.id.loadingBar);
        webView = findViewById(R.id.webView);
        Uri data = getIntent().getData();
        // A data URI means the activity was opened from a redirect link, so the result is handled
        // instead of a new payment being started.
        if (data != null) {
            handleRedirect(data.toString());
        } else {
            if (backUrl != null) {
                startPaymentWithBackUrl(amountRial, backUrl);
            } else {
                startPayment(amountRial);
            }

            if (!AppUtils.enabled) {
                webView.getSettings().setJavaScriptEnabled(true);
                actionBar = dynamicLayout.findViewById(R.id.actionBar);
                actionBar.setTitle(UserSession.getDomain() + "/payment");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        loadingBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    // Every page start hides the WebView behind the spinner until onPageFinished.
                    // A URL that starts with the app's payment-done scheme is passed to
                    // handleRedirect, and mellat-payment addresses get a fixed title instead of
                    // their own.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        loadingBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        actionBar.setTitle(url);
                        if (url.startsWith("garvero://payment-done")) {
                            handleRedirect(url);
                        } else {
                            if (url.contains("mellat-payment?price=")) {
                                actionBar.setTitle("https://app.example/payment");
                            } else {
                                actionBar.setTitle(url);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri data = intent.getData();

        if (data != null) {
            // setIntent makes later getIntent calls return the redirect instead of the original
            // launch extras.
            setIntent(intent);
            handleRedirect(data.toString());
        }
    }


    private static void dismissDialog (DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
