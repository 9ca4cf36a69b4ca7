/*
 * Shows an online-prescription panel for one patient, driven by a chain of API callbacks.
 * loadPrescription exchanges the session token for an access token, searches the patient by
 * national code and binds the returned DetailRecord into the result views. The retry button stores
 * a visit, keeps the returned visit id in UserSession and opens a token-login URL in the WebView
 * that redirects to that visit's page. A WebViewClient watches the WebView's navigation and resets
 * and hides the panel once it leaves the prescription pages. The loading overlay, the error panel,
 * the result layout and the WebView are switched between by visibility alone.
 */
package com.garvero.components.online_prescription;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiTask;
import app.api.OnlinePrescriptionApi;
import app.api.UserApi2;
import app.notice.DetailRecord;
import app.notice.NoticeAdapter;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.appointment.adapters.CustomLinearLayoutManager;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.HashMap;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

/**
 * Built from XML; all child views come from the component_online_prescription layout, which init
 * inflates into this view before any lookups.
 */
public class OnlinePrescription extends RelativeLayout {

    // Constant names are matched against the record's relationship code via valueOf.
    public enum Relationship {
        R("سرپرست"),
        /**
         * G.context is read when Relationship is first used, so it must already be set by then.
         */
        C(G.context.getString(com.garvero.R.string.relationship)),
        S("همسر"),
        T("خواهر"),
        B("برادر"),
        F("پدر"),
        M("مادر"),
        O(G.context.getString(com.garvero.R.string.other));

        /**
         * Text shown in relationText; codes with no matching constant do not fall back to O,
         * bindPrescription shows a dash instead.
         */
        public final String label;

        Relationship(String label) {
            this.label = label;
        }
    }

    /**
     * Kept from the constructor; bindPrescription casts it to Activity, so the view must be
     * created inside an Activity.
     */
    private Context context;

    private View rootView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private IconicsImageView statusIcon;
    private TextView messageText;

    private ScrollView scrollView;
    private LinearLayout resultLayout;
    private RoundedImageView avatarImage;
    private TextView patientNameText;
    private TextView warningText;
    private TextView doctorInfoText;
    private TextView specialtyText;
    private TextView genderText;
    private TextView cityText;
    private TextView relationText;
    private TextView ageText;
    private TextView statusText;
    private TextView descriptionText;
    private TextView codeText;
    private TextView licenseText;
    private TextView birthDateText;
    private TextView issueDateText;
    private TextView underCoverText;
    private TextView clinicText;
    private TextView addressText;
    private LinearLayout medicinesLayout;
    private RecyclerView medicinesList;

    private WebView webView;
    /**
     * HTTP 406 from the visit-store call is not treated as an error: onStatusResponse falls back
     * to the visit id saved earlier.
     */
    private final int notAcceptableCode = 406;
    private final int visitTypeCode = 2;
    private final int activeCode = 1;
    private final int defaultCode = 1;
    private final int pendingCode = 2;
    private final String statusSingle = "S";
    private final String statusMarried = "M";
    private final String statusOther = "O";
    /**
     * Field initializers run after the RelativeLayout constructor returns, so getResources() is
     * already usable here.
     */
    private final String maleLabel = getResources().getString(R.string.male);
    private final String femaleLabel = getResources().getString(R.string.female);

    private final HashMap<String, String> headerMap = new HashMap<>();

    /**
     * Empty until a successful token response; it is written into the login URL and set as the API
     * bearer token.
     */
    private String accessToken = "";
    /**
     * Must be set through setPatientNationalCode before loadPrescription, which refuses to start
     * on null or empty.
     */
    private String patientNationalCode;
    /**
     * Holds a visit id, either from the store-visit response or from UserSession on a 406.
     */
    private int currentStatus = 0;
    /**
     * Filled by a successful prescription response; the retry button reads its subtitle, so retry
     * needs a record loaded first.
     */
    private DetailRecord detailRecord;
    /**
     * Visit status sent with every store-visit request; changeable through setStatus.
     */
    private String status = "on_visit";

    public OnlinePrescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = rootView.findViewById(R.id.onlinePrescription_webView);

        // Allows third-party cookies for this WebView alone.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // JavaScript and DOM storage are enabled for the web visit pages loaded after the token
        // login.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        // Cached copies are used only while valid. Otherwise the page is loaded from the network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);

        // Wiring the client here lets it hide the loading overlay and close the panel from
        // navigation events.
        WebViewClient client = createWebViewClient();
        webView.setWebViewClient(client);
    }

    private boolean isPrescriptionUrl(String url) {
        return url.contains("/visit/") || url.contains("/auth/with-token") || url.contains("about:blank");
    }

    /**
     * Puts the overlays back to their starting state and hides the whole component, without
     * clearing the loaded record or national code as reset does.
     */
    private void hidePanel(View view) {
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    /**
     * Retry path: hides the result and shows the loading overlay while the visit is stored; its
     * answer arrives in onStatusResponse.
     */
    private void fetchPrescription(View view) {
        resultLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        requestPrescription(detailRecord.getSubtitle(), createStatusCallback());
    }

    /**
     * First step of the load chain, answering the token request made by loadPrescription.
     */
    private void onTokenResponse(ApiTask.Response t) {
        if (t.success) {
            String token = (String) t.data;
            setAccessToken(token);
            // The bearer token is set just above, so the patient search carries it; its result
            // goes to onPrescriptionResponse.
            OnlinePrescriptionApi.searchPatient(patientNationalCode, createPrescriptionCallback());
        } else {
            // A 500 shows a generic unknown-error string; any other failure shows the server's
            // message as is.
            if (t.status == 500)
                showMessage(false, getResources().getString(R.string.unknown_error));
            else
                showMessage(false, t.message);
        }
    }

    private void onPrescriptionResponse(ApiTask.Response response) {
        // The loading overlay is hidden before branching, so it disappears on both success and
        // failure.
        hideLoading();
        if (response.success) {
            detailRecord = (DetailRecord) response.data;
            // A successful response without a record is still shown as a failure, using the
            // response message.
            if (detailRecord != null)
                bindPrescription(detailRecord);
            else
                showMessage(false, response.message);
        } else {
            if (response.status == 500)
                showMessage(false, getResources().getString(R.string.unknown_error));
            else
                showMessage(false, response.message);
        }
    }

    private void onStatusResponse(ApiTask.Response t) {
        if (t.success) {
            // The data is unboxed to an int visit id; it is saved first so a later 406 can reuse
            // it.
            currentStatus = (int) t.data;
            saveStatus(currentStatus);
            loadStatusPage(currentStatus);
        } else {
            // On 406 the visit id saved by an earlier success is read back from UserSession and
            // that visit page is opened.
            if (t.status == notAcceptableCode) {
                currentStatus = UserSession.getVisitId();
                loadStatusPage(currentStatus);
            } else
                showMessage(false, t.message);
        }
    }

    /**
     * Example: with token "abc" and redirect "/insurance/visit/57" this loads the Login path
     * followed by "?token=abc&redirect_to=/insurance/visit/57".
     */
    private void loadUrl(String redirectTo) {
        String uri = buildLoginUrl(Endpoint.Login.path, redirectTo);
        webView.setVisibility(VISIBLE);
        webView.loadUrl(uri);
    }

    private void loadStatusPage(int visitId) {
        String redirectTo = buildRedirectUrl(visitId);
        loadUrl(redirectTo);
    }

    /**
     * Fills every result view from the record and its footer; empty or null text fields show "-"
     * through orDash.
     */
    private void bindPrescription(DetailRecord record) {
        resultLayout.setVisibility(VISIBLE);

        // The avatar URL is the session domain followed by the record's action path.
        avatarImage.loadImage((Activity) context, UserSession.getDomain() + record.getAction());

        String patientName = record.getItems() + " " + record.getCode();
        patientNameText.setText(patientName);

        setWarningToView(record.getReason());

        // getSize() of 1 picks the male label and any other value the female one; the label is
        // appended straight after the author with no separator.
        String genderDoc = record.getSize() == 1 ? maleLabel : femaleLabel;
        String doctorInfo = getResources().getString(R.string.doctor) + " " + orDash(record.getAuthor()) + genderDoc;
        doctorInfoText.setText(doctorInfo);

        specialtyText.setText(record.getFooter().getFooter());

        // The view held in genderText receives the accepted text when getButton() equals
        // defaultCode (1), otherwise the waiting text.
        String pendingStatus = record.getButton() == defaultCode ? getResources().getString(R.string.accepted) : getResources().getString(R.string.waiting);
        genderText.setText(pendingStatus);

        cityText.setText(orDash(record.getFooter().getSubtitle()));

        String relation;
        // valueOf throws IllegalArgumentException for an unknown code and NullPointerException for
        // a null one; both end as a dash.
        try {
            relation = Relationship.valueOf(record.getSource()).label;
        } catch (IllegalArgumentException | NullPointerException exception) {
            relation = null;
        }
        relationText.setText(orDash(relation));

        // Example: link "Ali" and message "34" give "Ali (34" followed by the year word and ")".
        String patientAge = record.getLink() + " (" + record.getMessage() + "سال)";
        ageText.setText(patientAge);

        // Only the code "S" gives the single label; every other value, including "O", shows
        // married.
        String patientMaritalStatus = record.getFooter().getLink().equals(statusSingle) ? getResources().getString(R.string.maritalStatusSingle) : getResources().getString(R.string.maritalStatusMarried);
        statusText.setText(patientMaritalStatus);

        descriptionText.setText(record.getOwner());

        codeText.setText(prefixWithLabel(record.getTitle()));

        licenseText.setText(orDash(record.getFooter().getButton()));

        birthDateText.setText(orDash(record.getHeading()));

        // The footer title is expected as a compact date such as "14020315", which formatDate
        // turns into "1402/03/15".
        String issueDate = formatDate(record.getFooter().getTitle());
        issueDateText.setText(issueDate);

        underCoverText.setText(formatUnderCover(record.isActive()));

        clinicText.setText(orDash(record.getFooter().getAction()));

        addressText.setText(orDash(record.getFooter().getMessage()));

        // The medicines block appears only when the footer has items; each bind creates a fresh
        // adapter and layout manager.
        if (!record.getFooter().getItems().isEmpty()) {
            medicinesLayout.setVisibility(VISIBLE);
            NoticeAdapter adapter = new NoticeAdapter(G.context, record.getFooter().getItems());
            CustomLinearLayoutManager llm = new CustomLinearLayoutManager(context);

            medicinesList.setLayoutManager(llm);
            medicinesList.setAdapter(adapter);
        } else {
            medicinesLayout.setVisibility(GONE);
        }

    }

    /**
     * The visit id is stored through a new UserSession instance and read back with the static
     * getVisitId in onStatusResponse.
     */
    private void saveStatus(int visitStatus) {
        (new UserSession()).setVisitId(visitStatus);
    }

    private String prefixWithLabel(String code) {
        return getResources().getString(R.string.label) + " " + code;
    }

    /**
     * Keeps the token for the WebView login URL and hands it to OnlinePrescriptionApi for later
     * calls.
     */
    private void setAccessToken(String token) {
        accessToken = token;
        OnlinePrescriptionApi.setBearerToken(accessToken);
    }

    /**
     * A null or empty reason hides the warning row instead of showing a blank one.
     */
    private void setWarningToView(String reason) {
        if (reason != null && !reason.isEmpty()) {
            warningText.setVisibility(VISIBLE);
            warningText.setText(reason);
        } else {
            warningText.setVisibility(GONE);
        }
    }

    /**
     * Splits after 4 and 6 characters: "14020315" gives "1402/03/15", "140203" gives "1402/03/"; a
     * shorter string throws in substring and a null throws too, and both return "-".
     */
    private String formatDate(String creationDate) {
        try {
            return creationDate.substring(0, 4) + "/" +
                    creationDate.substring(4, 6) + "/" +
                    creationDate.substring(6);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return "-";
    }

    /**
     * inflateLayout must run first because every later step finds views in rootView; setupWebView
     * and bindResultViews must finish before reset can be called.
     */
    private void init(Context context) {
        this.context = context;

        inflateLayout();
        bindLoadingClick();
        bindErrorViews();
        setupWebView();
        bindResultViews();
    }

    private void bindLoadingClick() {
        loadingLayout = rootView.findViewById(R.id.onlinePrescription_layout_loading);
        // Registering even an empty listener makes the overlay clickable, so taps on it stop
        // there.
        loadingLayout.setOnClickListener(this::onLoadingClick);
    }

    private void bindResultViews() {
        scrollView = findViewById(R.id.pd_layout_scroll);

        resultLayout = findViewById(R.id.onlinePrescription_layout_result);
        // The result layout starts hidden and only appears once bindPrescription runs.
        resultLayout.setVisibility(GONE);

        avatarImage = findViewById(R.id.pd_image_avatar);

        patientNameText = findViewById(R.id.pd_tv_patientName);
        patientNameText.setTypeface(G.fontFaNumBold);

        warningText = findViewById(R.id.pd_tv_warning);
        warningText.setTypeface(G.fontFaNum);

        doctorInfoText = findViewById(R.id.pd_tv_docInfo);
        doctorInfoText.setTypeface(G.fontFaNum);

        TextView doctorHeader = findViewById(R.id.pd_tv_doctorDetailsHeader);
        doctorHeader.setTypeface(G.fontFaNumBold);

        TextView specialtyLabel = findViewById(R.id.pd_tv_lblSpecialty);
        specialtyLabel.setTypeface(G.fontFaNum);

        specialtyText = findViewById(R.id.pd_tv_specialty);
        specialtyText.setTypeface(G.fontFaNum);

        TextView genderLabel = findViewById(R.id.pd_tv_lblGender);
        genderLabel.setTypeface(G.fontFaNum);

        genderText = findViewById(R.id.pd_tv_gender);
        genderText.setTypeface(G.fontFaNum);

        TextView cityLabel = findViewById(R.id.pd_tv_lblCity);
        cityLabel.setTypeface(G.fontFaNum);

        cityText = findViewById(R.id.pd_tv_city);
        cityText.setTypeface(G.fontFaNum);

        TextView relationshipLabel = findViewById(R.id.pd_tv_lblRelationship);
        relationshipLabel.setTypeface(G.fontFaNum);

        relationText = findViewById(R.id.pd_tv_relationship);
        relationText.setTypeface(G.fontFaNum);

        TextView lblAge = findViewById(R.id.pd_tv_lblAge);
        lblAge.setTypeface(G.fontFaNum);

        ageText = findViewById(R.id.pd_tv_age);
        ageText.setTypeface(G.fontFaNum);

        TextView lblStatus = findViewById(R.id.pd_tv_lblStatus);
        lblStatus.setTypeface(G.fontFaNum);

        statusText = findViewById(R.id.pd_tv_status);
        statusText.setTypeface(G.fontFaNum);

        TextView lblDescription = findViewById(R.id.pd_tv_lblDescription);
        lblDescription.setTypeface(G.fontFaNum);

        descriptionText = findViewById(R.id.pd_tv_description);
        descriptionText.setTypeface(G.fontFaNum);

        codeText = findViewById(R.id.pd_tv_labelCode);
        codeText.setTypeface(G.fontFaNum);

        TextView prescriptionDetailsHeader = findViewById(R.id.pd_tv_prescriptionDetails);
        prescriptionDetailsHeader.setTypeface(G.fontFaNumBold);

        TextView lblLicenseCode = findViewById(R.id.pd_tv_lblLicense);
        lblLicenseCode.setTypeface(G.fontFaNum);

        licenseText = findViewById(R.id.pd_tv_license);
        licenseText.setTypeface(G.fontFaNum);

        TextView lblBirthDate = findViewById(R.id.pd_tv_lblBirthDate);
        lblBirthDate.setTypeface(G.fontFaNum);

        birthDateText = findViewById(R.id.pd_tv_birthDate);
        birthDateText.setTypeface(G.fontFaNum);

        TextView lblIssueDate = findViewById(R.id.pd_tv_lblIssueDate);
        lblIssueDate.setTypeface(G.fontFaNum);

        issueDateText = findViewById(R.id.pd_tv_issueDate);
        issueDateText.setTypeface(G.fontFaNum);

        TextView underCoverlbl = findViewById(R.id.pd_tv_lbl_under_cover);
        underCoverlbl.setTypeface(G.fontFaNum);

        underCoverText = findViewById(R.id.pd_tv_under_cover);
        underCoverText.setTypeface(G.fontFaNum);

        TextView clinicLabel = findViewById(R.id.pd_tv_lblClinic);
        clinicLabel.setTypeface(G.fontFaNum);

        clinicText = findViewById(R.id.pd_tv_clinic);
        clinicText.setTypeface(G.fontFaNum);

        TextView addressLabel = findViewById(R.id.pd_tv_lblAddress);
        addressLabel.setTypeface(G.fontFaNum);

        addressText = findViewById(R.id.pd_tv_address);
        addressText.setTypeface(G.fontFaNum);

        medicinesLayout = findViewById(R.id.pd_layout_medicines);

        TextView drugsHeader = findViewById(R.id.pd_tv_drugs);
        drugsHeader.setTypeface(G.fontFaNum);

        medicinesList = findViewById(R.id.pd_list_medicines);

        //Retry Button
        Button btnRetry = findViewById(R.id.pd_btn_retry);
        btnRetry.setTypeface(G.fontFaNum);
        // Retry stores a visit and opens its web page (see fetchPrescription).
        btnRetry.setOnClickListener(createRetryListener());

        //Cancel button
        Button btnCancel = findViewById(R.id.pd_btn_cancel);
        btnCancel.setTypeface(G.fontFaNum);
        // Cancel clears all loaded state through reset but leaves the component visible.
        btnCancel.setOnClickListener(createCancelListener());
    }

    private void bindErrorViews() {
        errorLayout = rootView.findViewById(R.id.pd_layout_error);
        errorLayout.setVisibility(GONE);
        // Clickable like the loading overlay, so taps stop on the error panel.
        errorLayout.setOnClickListener(this::onErrorClick);

        statusIcon = rootView.findViewById(R.id.pd_icon_status);

        messageText = rootView.findViewById(R.id.pd_tv_message);
        messageText.setTypeface(G.fontFaNum);

        TextView hidePanelBttn = rootView.findViewById(R.id.pd_tv_hide);
        hidePanelBttn.setTypeface(G.fontFaNum);
        // The hide text closes the whole panel through hidePanel.
        hidePanelBttn.setOnClickListener(createHideListener());
    }

    /**
     * Entry point for callers: with a national code set it shows the loading overlay and starts
     * the token request handled in onTokenResponse; without one it shows an error at once.
     */
    public void loadPrescription() {
        if (hasNationalCode()) {
            loadingLayout.setVisibility(VISIBLE);
            UserApi2.getLaravelTokenFromYii2Token("webview", createTokenCallback());
        } else {
            showMessage(false, getResources().getString(R.string.nationalCodeNotFound));
        }
    }

    /**
     * Clears the record, national code and visit id and returns the views to the loading state;
     * the access token and status are kept.
     */
    public void reset() {

        detailRecord = null;
        patientNationalCode = "";
        currentStatus = 0;

        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        resultLayout.setVisibility(GONE);

        webView.setVisibility(GONE);
        // Loading about:blank empties the page; isPrescriptionUrl accepts it so this load does not
        // reset the panel again.
        webView.loadUrl("about:blank");

        // Scrolls back to the top so the next record opens from its first field.
        scrollView.setScrollY(0);
    }

    /**
     * Replaces the loading overlay with the error panel and picks a check or cross icon, both 100
     * dp, by success.
     */
    public void showMessage(boolean success, String message) {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);

        if (success) {
            statusIcon.setIcon(new IconicsDrawable(context)
                    .size(new IconicsSizeDp(100))
                    .icon(FontAwesome.Icon.faw_check_circle)
                    .color(new IconicsColorInt(0xff37ac39))
            );

        } else {
            statusIcon.setIcon(new IconicsDrawable(context)
                    .icon(FontAwesome.Icon.faw_times_circle1)
                    .size(new IconicsSizeDp(100))
                    .color(new IconicsColorInt(0xffcc1a1a))
            );
        }

        messageText.setText(message);
    }

    private void inflateLayout() {
        // Inflated with attach set to true, so the layout's views are added to the root view and
        // the returned rootView is that root.
        rootView = LayoutInflater.from(context).inflate(R.layout.component_online_prescription, (ViewGroup) this.getRootView(), true);
    }

    private void onLoadingClick(View view) {
    }

    private void onErrorClick(View view) {
    }

    private void onCancelClick(View view) {
        reset();
    }

    ApiTask.Callback createTokenCallback() {
        return this::onTokenResponse;
    }

    private ApiTask.Callback createPrescriptionCallback() {
        return this::onPrescriptionResponse;
    }

    ApiTask.Callback createStatusCallback() {
        return this::onStatusResponse;
    }

    private View.OnClickListener createCancelListener() {
        return this::onCancelClick;
    }

    private View.OnClickListener createHideListener() {
        return this::hidePanel;
    }

    /**
     * Sends the given number with the current status to the store-visit API.
     */
    private void requestPrescription(int nationalCode, ApiTask.Callback callback) {
        OnlinePrescriptionApi.storeVisit(nationalCode, status, callback);
    }

    private View.OnClickListener createRetryListener() {
        return this::fetchPrescription;
    }

    /**
     * Maps null and empty text to "-" so unset fields never show as blank.
     */
    private String orDash(String value) {
        return value == null || value.isEmpty() ? "-" : value;
    }

    private String formatUnderCover(boolean active) {
        return active ? "تحت پوشش" : "-";
    }

    /**
     * Hides the loading overlay when pages finish and closes the panel once navigation leaves the
     * prescription URLs.
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                hideLoading();

                // Navigating away from the prescription pages closes the panel.
                if (!isPrescriptionUrl(url)) {
                    reset();
                    // reset leaves the loading overlay showing, so the whole component is hidden
                    // as well.
                    setVisibility(GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; the panel stays as it is.
                Log.i("OnPrescriptionWV: error", errorCode + ", Error:" + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops the default
                // handling of the URL.
                view.loadUrl(url);
                return true;
            }
        };
    }

    /**
     * The token and redirect are joined as they are, without encoding.
     */
    private String buildLoginUrl(String loginPath, String redirectTo) {
        return loginPath + "?token=" + accessToken + "&redirect_to=" + redirectTo;
    }

    private boolean hasNationalCode() {
        return patientNationalCode != null && !patientNationalCode.isEmpty();
    }

    private void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    /*Getters And Setters*/

    public String getAccessToken() {
        return accessToken;
    }

    public String getPatientNationalCode() {
        return patientNationalCode;
    }

    public String getStatus() {
        return status;
    }

    public enum Endpoint {
        SearchPatient("/api/v1/insurance/search/patient"),
        StoreVisit("/api/v1/insurance/visit/store"),
        /**
         * UserSession.getDomain() is read once, when Endpoint is first used, so the domain must be
         * set before then.
         */
        Login(UserSession.getDomain() + "/auth/with-token"),
        RedirectTo("/insurance/visit/");

        public final String path;

        Endpoint(String path) {
            this.path = path;
        }
    }

    /**
     * Example: visit id 57 gives "/insurance/visit/57", which also passes isPrescriptionUrl.
     */
    String buildRedirectUrl(int visitId) {
        return Endpoint.RedirectTo.path + visitId;
    }

    public void setPatientNationalCode(String patientNationalCode) {
        this.patientNationalCode = patientNationalCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
