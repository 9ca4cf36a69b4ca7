/*
 * Shows the user's appointments in two ListViews, one for current entries and one for past or
 * cancelled ones, each backed by a list that its adapter shares. loadAppointments requests pages
 * from AppointmentApi: page 1 replaces both lists, and later pages append to whichever section the
 * load-more button asked for. onActivityResult either moves a cancelled entry from the current
 * list to the past one, or resets paging and reloads after a reservation. onResume reads the
 * afterReserve and type extras to show either a success banner or a notice banner, and onNewIntent
 * refreshes those extras before that happens. initViews must run after the layout is set, because
 * every later step uses the views it binds.
 */
package com.garvero.main.appointment.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.AppointmentApi;
import app.model.ChangeSet;
import app.model.Question;
import app.ui.RoundedShapes;
import app.ui.UserSession;
import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.appointments.adapter.AppointmentAdapter;
import com.garvero.main.onlinechat.activities.OnlineChatSettingActivity;
import com.garvero.main.onlinechat.activities.ReserveActivity;

import java.util.ArrayList;

public class MyAppointmentsActivity extends BaseActivity {

    private ListView currentListView;
    private ListView pastListView;
    private AppointmentAdapter currentAdapter;
    private AppointmentAdapter pastAdapter;
    /**
     * The adapters hold these list instances, so they are changed in place and never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Question> currentAppointments = new ArrayList<>();
    private ArrayList<Question> pastAppointments = new ArrayList<>();

    private LinearLayout currentSection;
    private TextView onlineChatTextView;
    /**
     * Compared against requestCode in onActivityResult, where REQUEST_CODE_RESERVE triggers a full
     * reload.
     */
    public static int REQUEST_CODE_CANCEL = 100;
    public static int REQUEST_CODE_RESERVE = 200;
    /**
     * Read in initViews and again in onNewIntent, acted on in onResume, and reset to false there
     * so the banner and reload happen once for each intent that sets it.
     */
    private boolean afterReserve;
    private TextView noticeText;
    private TextView successText;
    private LinearLayout dismissNoticeButton;
    private LinearLayout dismissSuccessButton;
    private RelativeLayout noticeLayout;
    private LinearLayout successLayout;
    private RelativeLayout loadingLayout;
    private TextView reserveEVisitText;
    private TextView reserveVisitText;
    private ScrollView contentScrollView;
    private TextView headerText;

    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;
    private LinearLayout currentSectionHeader;
    private LinearLayout pastSection;
    private Button loadMorePastButton;
    private Button loadMoreCurrentButton;

    /**
     * The "type" extra: "evisit" sends 1 to the API, "visit" sends 2, and anything else, null
     * included, sends 4; onResume also uses it to choose the notice.
     */
    private String appointmentType;

    /**
     * Both page counters start at 1. The load-more buttons raise them before each request, and a
     * reserve result resets them, so a load-more request always asks for page 2 or later.
     */
    private int currentPage = 1;
    private int pastPage = 1;

    /**
     * Binds the views, sets their fonts and sizes, attaches click listeners, reads the intent
     * extras and starts the first full load; it runs once, from onCreate.
     */
    private void initViews() {

        headerText = findViewById(R.id.my_appointments_tv_header);
        emptyLayout = findViewById(R.id.empty_page_linear_layout);
        contentScrollView = findViewById(R.id.my_appointments_sv);
        contentLayout = findViewById(R.id.content_rl);
        loadMorePastButton = findViewById(R.id.my_appointments_btn_past_load_more);
        loadMoreCurrentButton = findViewById(R.id.my_appointments_btn_current_load_more);
        pastSection = findViewById(R.id.my_appointments_ll_past_section);
        currentSectionHeader = findViewById(R.id.my_appointments_ll_current_section_header);

        headerText.setTypeface(G.fontFaNum);

        currentSection = findViewById(R.id.my_appointments_ll_current_section);
        onlineChatTextView = findViewById(R.id.my_appointments_tv_online_chat);
        onlineChatTextView.setBackground(
                RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPx(this, 3.0F))
        );
        onlineChatTextView.setTypeface(G.fontFaNum);
        onlineChatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        reserveEVisitText = findViewById(R.id.my_appointments_tv_reserve_new_evisit_appointments);
        reserveVisitText = findViewById(R.id.my_appointments_tv_reserve_new_visit_appointments);

        reserveEVisitText.setOnClickListener(view -> {
            Intent i = new Intent(this, ReserveActivity.class);
            // The reserve screen is opened with reserveType 1 from this text and with 2 from the
            // other one.
            i.putExtra("reserveType", 1);
            startActivity(i);
        });
        reserveVisitText.setOnClickListener(view -> {
            Intent i = new Intent(this, ReserveActivity.class);
            i.putExtra("reserveType", 2);
            startActivity(i);
        });

        onlineChatTextView.setOnClickListener(view -> {
            Intent i = new Intent(this, OnlineChatSettingActivity.class);
            startActivity(i);
        });

        // These are read here, before onResume runs, so the first onResume already sees the extras
        // the activity was launched with.
        afterReserve = getIntent().getBooleanExtra("afterReserve", false);
        appointmentType = getIntent().getStringExtra("type");

        successText = findViewById(R.id.my_appointments_tv_success_text);
        successText.setTypeface(G.fontFaNum);
        successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        noticeText = findViewById(R.id.my_appointments_tv_notice_text);
        noticeText.setTypeface(G.fontFaNum);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        noticeLayout = findViewById(R.id.my_appointments_rl_notice);
        dismissNoticeButton = findViewById(R.id.dismiss_notice_button);
        dismissNoticeButton.setOnClickListener(view -> {
            noticeLayout.setVisibility(View.GONE);
        });
        successLayout = findViewById(R.id.my_appointments_ll_success);
        dismissSuccessButton = findViewById(R.id.dismiss_success_button);
        dismissSuccessButton.setOnClickListener(view -> {
            successLayout.setVisibility(View.GONE);
        });

        TextView currentTitle = findViewById(R.id.my_appointments_tv_current_title);
        TextView pastTitle = findViewById(R.id.my_appointments_tv_past_title);

        currentTitle.setTypeface(G.fontFaNum);
        pastTitle.setTypeface(G.fontFaNum);

        currentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        pastTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        pastListView = findViewById(R.id.my_appointments_lv_past);
        // The adapters wrap the same list objects that loadAppointments and onActivityResult
        // change.
        pastAdapter = new AppointmentAdapter(this, pastAppointments);
        pastListView.setAdapter(pastAdapter);

        currentListView = findViewById(R.id.my_appointments_lv_current);
        currentAdapter = new AppointmentAdapter(this, currentAppointments);
        currentListView.setAdapter(currentAdapter);

        loadingLayout = findViewById(R.id.my_appointments_rl_loading);

        // The counter moves before the request, and a failed request's retry dialog reruns it with
        // that same page number.
        loadMoreCurrentButton.setOnClickListener(view -> {
            currentPage += 1;
            loadAppointments("current", currentPage);
        });
        loadMorePastButton.setOnClickListener(view -> {
            pastPage += 1;
            loadAppointments("pastOrCanceled", pastPage);
        });

        // A null subset with page 1 loads both sections and clears whatever the lists held before.
        loadAppointments(null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that carries no intent is ignored for both request codes.
        if (data == null)
            return;

        // The id comes from the "reserveId" extra and defaults to 0 when the extra is absent.
        int appointmentId = data.getIntExtra("reserveId", 0);

        if (requestCode == REQUEST_CODE_CANCEL) {
            Question cancelledAppointment = null;
            // Only the first current entry whose getStatus() equals the id is moved. The loop must
            // break after remove(i), because the later entries shift down one index.
            for (int i = 0; i < currentAppointments.size(); i++) {
                if (currentAppointments.get(i).getStatus() == appointmentId) {
                    cancelledAppointment = currentAppointments.get(i);
                    cancelledAppointment.setLabel("کنسل شده توسط شما");
                    cancelledAppointment.setPaid(false);
                    currentAppointments.remove(i);
                    currentAdapter.notifyDataSetChanged();
                    // Once the last current entry is gone, the current header is hidden so an
                    // empty section is not shown.
                    if (currentAppointments.size() == 0) {
                        currentSectionHeader.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            if (cancelledAppointment != null) {
                // Inserting at index 0 puts the latest cancellation at the top of the past list,
                // and the past section is shown even if it was hidden because it had no entries.
                pastAppointments.add(0, cancelledAppointment);
                pastSection.setVisibility(View.VISIBLE);
                pastAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == REQUEST_CODE_RESERVE) {
            // Resetting both counters matches the full reload below, which clears both lists, so
            // later load-more requests start again from page 2.
            currentPage = 1;
            pastPage = 1;
            loadAppointments(null, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews calls findViewById.
        setContentWithTitle(R.layout.activity_my_appointments, "وقت های من");
        initViews();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the flags are stored here; onResume runs after onNewIntent and decides whether to
        // show a banner and reload.
        afterReserve = intent.getBooleanExtra("afterReserve", false);
        appointmentType = intent.getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both banners are hidden first, so at most one of them is visible once this method
        // finishes.
        noticeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);

        boolean isEVisit;
        if (appointmentType != null) {
            // With a type, only "evisit" combined with video-call restrictions counts; for example
            // "visit" gives false whatever UserSession.hasVideoCallRestrictions() returns. Without
            // a type, the restriction check alone decides.
            isEVisit = appointmentType.equals("evisit") && UserSession.hasVideoCallRestrictions();
        } else {
            isEVisit = UserSession.hasVideoCallRestrictions();
        }

        if (afterReserve) {
            if (!isEVisit) {
                successText.setText("رزرو با موفقیت انجام شد.");
                successLayout.setVisibility(View.VISIBLE);
            } else {
                noticeText.setText("نوبت شما با موفقیت ثبت گردید ولی برخی از تنظیمات گوشی شما مانع ارتباط ویدئویی موفق می شود. روی دکمه زیر کلیک کرده و دسترسی های درخواستی را فعال کنید.");
                noticeLayout.setVisibility(View.VISIBLE);
            }

            // The adapters are created in initViews, so after onCreate this check passes and page
            // 1 is requested again to include the new reservation.
            if (currentAdapter != null && pastAdapter != null) {
                loadAppointments(null, 1);
            }
            afterReserve = false;

        } else if (isEVisit) {
            noticeText.setText("برخی از تنظیمات گوشی شما مانع ارتباط ویدئویی موفق می شود. روی دکمه زیر کلیک کرده و دسترسی های درخواستی را فعال کنید.");
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null subset loads both sections, while "current" or "pastOrCanceled" loads one section's
     * next page. The empty and content layouts stay hidden behind the loading layout until a
     * response arrives.
     */
    private void loadAppointments(String subset, int page) {

        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        G.checkConnection(connected -> {
            if (connected) {

                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

                // The type extra is mapped to a number here: "evisit" gives 1, "visit" gives 2,
                // and any other value gives 4.
                AppointmentApi.getMyAppointments("evisit".equals(appointmentType) ? 1 : "visit".equals(appointmentType) ? 2 : 4, page, subset, response -> {
                    // A response that reports success but has no data is treated as a failure and
                    // offered for retry.
                    if (response.success && response.data != null) {

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        // The ChangeSet's getItems() entries go to the current list and its
                        // getDeleted() entries go to the past list; isModified() and isSaved()
                        // decide whether each section's load-more button is shown.
                        ChangeSet result = (ChangeSet) response.data;
                        // When a first-page response has neither list, the empty page replaces the
                        // scroll content.
                        if (page == 1 && result.getItems().size() == 0 && result.getDeleted().size() == 0) {
                            contentScrollView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            contentScrollView.setVisibility(View.VISIBLE);
                            // Page 1 comes only from full loads in this class, so it clears both
                            // lists and hides both sections; each section is shown again only if
                            // its part of the response has entries.
                            if (page == 1) {
                                currentAppointments.clear();
                                currentSectionHeader.setVisibility(View.GONE);
                                pastAppointments.clear();
                                pastSection.setVisibility(View.GONE);
                            }
                            // On later pages new entries are appended; for example, page 2 of
                            // "current" with 10 items adds them after the ones already shown.
                            if (result.getItems().size() > 0) {
                                currentSectionHeader.setVisibility(View.VISIBLE);
                                currentAppointments.addAll(result.getItems());
                            }
                            currentAdapter.notifyDataSetChanged();
                            if (result.getDeleted().size() > 0) {
                                pastSection.setVisibility(View.VISIBLE);
                                pastAppointments.addAll(result.getDeleted());
                            }
                            pastAdapter.notifyDataSetChanged();
                            // Both buttons are set from every response, whichever subset was
                            // requested.
                            if (result.isModified()) {
                                loadMoreCurrentButton.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreCurrentButton.setVisibility(View.GONE);
                            }
                            if (result.isSaved()) {
                                loadMorePastButton.setVisibility(View.VISIBLE);
                            } else {
                                loadMorePastButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // The retry dialog's action reruns the load with the same subset and page.
                        G.showConfirmDialog(this, () -> {
                            loadAppointments(subset, page);
                        });
                    }
                });
            } else {
                // When the connection check reports no connection, the same retry dialog is
                // offered and no request is made.
                G.showConfirmDialog(this, () -> {
                    loadAppointments(subset, page);
                });
            }
        });
    }
}
