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

import com.garvero.DimensionUtils;
import com.garvero.R;
import com.garvero.components.AppGlobals;
import com.garvero.components.BaseActivity;
import com.garvero.components.DrawableFactory;
import com.garvero.components.UserSession;
import com.garvero.data.api.AppointmentApi;
import com.garvero.main.appointments.adapter.AppointmentAdapter;
import com.garvero.main.onlinechat.activities.OnlineChatSettingActivity;
import com.garvero.main.onlinechat.activities.ReserveActivity;
import com.garvero.models.Appointment;
import com.garvero.models.AppointmentsResult;

import java.util.ArrayList;

/**
 * Shows current and past appointments in two lists that page separately, with a notice or success
 * banner after a reservation.
 */
public class MyAppointmentsActivity extends BaseActivity {

    private ListView currentListView;
    private ListView pastListView;
    private AppointmentAdapter currentAdapter;
    private AppointmentAdapter pastAdapter;
    /**
     * The adapters hold these same lists, so they are changed in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<Appointment> currentAppointments = new ArrayList<>();
    private ArrayList<Appointment> pastAppointments = new ArrayList<>();

    private LinearLayout currentSection;
    private TextView onlineChatTextView;
    public static int REQUEST_CODE_CANCEL = 100;
    public static int REQUEST_CODE_RESERVE = 200;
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

    private String appointmentType;

    /**
     * Each list keeps its own page counter; a reservation result resets both to 1.
     */
    private int currentPage = 1;
    private int pastPage = 1;

    private void initViews() {

        headerText = findViewById(R.id.my_appointments_tv_header);
        emptyLayout = findViewById(R.id.empty_page_linear_layout);
        contentScrollView = findViewById(R.id.my_appointments_sv);
        contentLayout = findViewById(R.id.content_rl);
        loadMorePastButton = findViewById(R.id.my_appointments_btn_past_load_more);
        loadMoreCurrentButton = findViewById(R.id.my_appointments_btn_current_load_more);
        pastSection = findViewById(R.id.my_appointments_ll_past_section);
        currentSectionHeader = findViewById(R.id.my_appointments_ll_current_section_header);

        headerText.setTypeface(AppGlobals.defaultTypeface);

        currentSection = findViewById(R.id.my_appointments_ll_current_section);
        onlineChatTextView = findViewById(R.id.my_appointments_tv_online_chat);
        onlineChatTextView.setBackground(
                DrawableFactory.createRoundedRect(-4373859, DimensionUtils.dpToPx(this, 3.0F))
        );
        onlineChatTextView.setTypeface(AppGlobals.defaultTypeface);
        onlineChatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        reserveEVisitText = findViewById(R.id.my_appointments_tv_reserve_new_evisit_appointments);
        reserveVisitText = findViewById(R.id.my_appointments_tv_reserve_new_visit_appointments);

        reserveEVisitText.setOnClickListener(view -> {
            Intent i = new Intent(this, ReserveActivity.class);
            i.putExtra("reserveType", "evisit");
            startActivity(i);
        });
        reserveVisitText.setOnClickListener(view -> {
            Intent i = new Intent(this, ReserveActivity.class);
            i.putExtra("reserveType", "visit");
            startActivity(i);
        });

        onlineChatTextView.setOnClickListener(view -> {
            Intent i = new Intent(this, OnlineChatSettingActivity.class);
            startActivity(i);
        });

        // Read before the first load so that loadAppointments filters by the type from the intent.
        afterReserve = getIntent().getBooleanExtra("afterReserve", false);
        appointmentType = getIntent().getStringExtra("type");

        successText = findViewById(R.id.my_appointments_tv_success_text);
        successText.setTypeface(AppGlobals.defaultTypeface);
        successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        noticeText = findViewById(R.id.my_appointments_tv_notice_text);
        noticeText.setTypeface(AppGlobals.defaultTypeface);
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

        currentTitle.setTypeface(AppGlobals.defaultTypeface);
        pastTitle.setTypeface(AppGlobals.defaultTypeface);

        currentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        pastTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        pastListView = findViewById(R.id.my_appointments_lv_past);
        pastAdapter = new AppointmentAdapter(this, pastAppointments);
        pastListView.setAdapter(pastAdapter);

        currentListView = findViewById(R.id.my_appointments_lv_current);
        currentAdapter = new AppointmentAdapter(this, currentAppointments);
        currentListView.setAdapter(currentAdapter);

        loadingLayout = findViewById(R.id.my_appointments_rl_loading);

        // The counter is advanced before the request, so a retry after a failure asks for the same
        // page again.
        loadMoreCurrentButton.setOnClickListener(view -> {
            currentPage += 1;
            loadAppointments("current", currentPage);
        });
        loadMorePastButton.setOnClickListener(view -> {
            pastPage += 1;
            loadAppointments("pastOrCanceled", pastPage);
        });

        // A null subset with page 1 loads both lists from the start.
        loadAppointments(null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that carry no data are ignored.
        if (data == null)
            return;

        // 0 when the extra is missing, which matches only an appointment whose id is 0.
        int appointmentId = data.getIntExtra("reserveId", 0);

        if (requestCode == REQUEST_CODE_CANCEL) {
            Appointment cancelledAppointment = null;
            // Moves the matching appointment from the current list to the top of the past list,
            // marked inactive and given the cancelled status text.
            for (int i = 0; i < currentAppointments.size(); i++) {
                if (currentAppointments.get(i).getId() == appointmentId) {
                    cancelledAppointment = currentAppointments.get(i);
                    cancelledAppointment.setStatus("کنسل شده توسط شما");
                    cancelledAppointment.setActive(false);
                    currentAppointments.remove(i);
                    currentAdapter.notifyDataSetChanged();
                    // The current header is hidden once its last entry is gone.
                    if (currentAppointments.size() == 0) {
                        currentSectionHeader.setVisibility(View.GONE);
                    }
                    // Stops at the first match, because the removal shifts the later entries down
                    // by one index.
                    break;
                }
            }
            if (cancelledAppointment != null) {
                pastAppointments.add(0, cancelledAppointment);
                pastSection.setVisibility(View.VISIBLE);
                pastAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == REQUEST_CODE_RESERVE) {
            // Both lists reload from page 1 so that the new reservation shows up.
            currentPage = 1;
            pastPage = 1;
            loadAppointments(null, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_my_appointments, "وقت های من");
        initViews();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only stores the new extras; the banners and the reload are handled by onResume, which
        // follows onNewIntent.
        afterReserve = intent.getBooleanExtra("afterReserve", false);
        appointmentType = intent.getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both banners are hidden first, so that at most one of them shows after each resume.
        noticeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);

        // True only when video-call restrictions apply, and, if a type is given, only when that
        // type is "evisit".
        boolean isEVisit;
        if (appointmentType != null) {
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

            // After onCreate both adapters are always set, so showing a reservation result always
            // reloads from page 1.
            if (currentAdapter != null && pastAdapter != null) {
                loadAppointments(null, 1);
            }
            // Cleared so that later resumes neither show the banner again nor reload.
            afterReserve = false;

        } else if (isEVisit) {
            noticeText.setText("برخی از تنظیمات گوشی شما مانع ارتباط ویدئویی موفق می شود. روی دکمه زیر کلیک کرده و دسترسی های درخواستی را فعال کنید.");
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A subset of null loads both lists; "current" or "pastOrCanceled" loads one. Page 1 replaces
     * a list's entries and higher pages append to them. Failures and lost connections offer a
     * retry with the same arguments.
     */
    private void loadAppointments(String subset, int page) {

        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        AppGlobals.checkConnection(connected -> {
            if (connected) {

                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

                AppointmentApi.getAppointments(appointmentType, page, subset, response -> {
                    if (response.success && response.data != null) {

                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        AppointmentsResult result = (AppointmentsResult) response.data;
                        // When the response has neither list, the empty page replaces the scroll
                        // content.
                        if (result.getCurrentAppointments().size() == 0 && result.getPastAppointments().size() == 0) {
                            contentScrollView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            contentScrollView.setVisibility(View.VISIBLE);
                            if (result.getCurrentAppointments().size() > 0) {
                                currentSectionHeader.setVisibility(View.VISIBLE);
                                if (page == 1) {
                                    currentAppointments.clear();
                                }
                                currentAppointments.addAll(result.getCurrentAppointments());
                                currentAdapter.notifyDataSetChanged();
                            }
                            if (result.getPastAppointments().size() > 0) {
                                pastSection.setVisibility(View.VISIBLE);
                                if (page == 1) {
                                    pastAppointments.clear();
                                }
                                pastAppointments.addAll(result.getPastAppointments());
                                pastAdapter.notifyDataSetChanged();
                            }
                            // Both load-more buttons follow the server's flags on every successful
                            // response.
                            if (result.hasMoreCurrent()) {
                                loadMoreCurrentButton.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreCurrentButton.setVisibility(View.GONE);
                            }
                            if (result.hasMorePast()) {
                                loadMorePastButton.setVisibility(View.VISIBLE);
                            } else {
                                loadMorePastButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        AppGlobals.showRequestError(this, () -> {
                            loadAppointments(subset, page);
                        });
                    }
                });
            } else {
                AppGlobals.showConnectionError(this, () -> {
                    loadAppointments(subset, page);
                });
            }
        });
    }
}
