package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.garvero.main.fullscreenitemselector.ItemSelectorActivity;
import com.garvero.main.onlinechat.activities.PlanActivity;
import com.garvero.main.onlinechat.activities.PlanTimeDetailActivity;
import com.garvero.service.JabberService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import chat.ChatSync;
import reservation.VisitTimeFragment;

/** The doctor's schedules (clinic times, e-visit plan) and one e-visit session. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private JsonObject booking(int id) {
        return standIn.server.state().bookings.get(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String firstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        return text(row, R.id.tv_full_name_visit) + " " + text(row, R.id.tv_time_visit);
    }

    /** The schedule tab shows the first coming clinic day; the picker switches to the next one. */
    @Test
    public void clinicScheduleShowsBookedDaysAndPicksAnother() {
        standIn.signIn(2);
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabsLayout)).getTabAt(3).select();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = ((VisitTimeFragment) main.getSupportFragmentManager().findFragmentByTag("mainTab3")).getView();
        assertTrue(tab.isShown());
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        StandInRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("1408/10/16", text(tab, R.id.day_text));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("سارا رضایی 09:00", firstRow(list));

        StandInRule.tap(tab.findViewById(R.id.day_picker_layout));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        ItemSelectorActivity selector = Robolectric.buildActivity(ItemSelectorActivity.class, picker.intent).setup().get();
        ListView items = selector.findViewById(R.id.list_items);
        items.performItemClick(null, 1, 1);
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Shadows.shadowOf(selector).getResultIntent());
        StandInRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("1408/10/17", text(tab, R.id.day_text));
        assertEquals("مریم کاظمی 11:30", firstRow(list));
    }

    /** GoTo=DoctorEvsitAndPhoneTimes opens the e-visit plan with the booked day's times; a time opens its session. */
    @Test
    public void evisitPlanListsBookedTimesAndOpensSession() {
        standIn.signIn(2);
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(G.context, MainTabs.class).putExtra("GoTo", "DoctorEvsitAndPhoneTimes");
        MainTabs main = Robolectric.buildActivity(MainTabs.class, intent).setup().get();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, next).setup().get();
        ListView list = plan.findViewById(R.id.plan_lv_time);
        StandInRule.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("1408/10/16", text(plan.getWindow().getDecorView(), R.id.plan_tv_day));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("10:00 سارا رضایی", text(row, R.id.plan_time_tv_time) + " " + text(row, R.id.plan_time_tv_name));

        StandInRule.tap(row);
        Intent session = Shadows.shadowOf(plan).getNextStartedActivity();
        assertEquals(PlanTimeDetailActivity.class.getName(), session.getComponent().getClassName());
        assertEquals(953, session.getIntExtra("reserveId", 0));
        assertEquals(15, session.getIntExtra("durationLimit", 0));
    }

    /** The doctor's session screen for seeded video visit 953 (time 9531) with patient 1, as the plan starts it. */
    static Intent sessionIntent() {
        return new Intent(G.context, PlanTimeDetailActivity.class)
                .putExtra("timeId", 9531).putExtra("reserveId", 953).putExtra("patientId", 1)
                .putExtra("patientName", "سارا").putExtra("patientFamily", "رضایی")
                .putExtra("requestReason", "سرفه").putExtra("planDate", "1408/10/16").putExtra("planTime", "10:00")
                .putExtra("planDateGregorian", "2030-01-05").putExtra("patientMobile", "+989120000001")
                .putExtra("durationLimit", 15).putExtra("preferedEvisitType", 1)
                .putParcelableArrayListExtra("callsList", new java.util.ArrayList<>());
    }

    private PlanTimeDetailActivity openSession(Intent intent) {
        standIn.signIn(2);
        PlanTimeDetailActivity session = Robolectric.buildActivity(PlanTimeDetailActivity.class, intent).setup().get();
        StandInRule.waitFor(() -> session.findViewById(R.id.statusLayout).getVisibility() == View.VISIBLE);
        return session;
    }

    /** The visit's result (of a WhatsApp visit, called outside the app) pays the doctor; a later "not done" takes the amount back. */
    @Test
    public void visitResultPaysDoctorAndNoTakesItBack() {
        PlanTimeDetailActivity session = openSession(sessionIntent().putExtra("isWhatsAppCall", true));
        TextView message = session.findViewById(R.id.messageText);
        StandInRule.tap(session.findViewById(R.id.startCallLayout));
        StandInRule.tap(session.findViewById(R.id.acceptText));
        StandInRule.waitFor(() -> booking(953).has("visitStatus"));
        StandInRule.waitFor(() -> message.getText().toString().equals(session.getString(R.string.planTime_accept_message)));
        assertEquals(700000, standIn.server.state().credit(2));
        assertEquals(View.GONE, session.findViewById(R.id.actionLayout).getVisibility());

        StandInRule.tap(session.findViewById(R.id.startCallLayout));
        StandInRule.tap(session.findViewById(R.id.rejectText));
        StandInRule.waitFor(() -> message.getText().toString().equals("مبلغ این مشاوره از حساب شما کسر شد."));
        assertEquals(4, booking(953).get("visitStatus").getAsInt());
        assertEquals(0, standIn.server.state().credit(2));
    }

    /** One delay per booking (a second is refused), then a reject refunds the patient and closes. */
    @Test
    public void delayOnceThenRejectRefundsPatient() {
        PlanTimeDetailActivity session = openSession(sessionIntent());
        View dialog = session.findViewById(R.id.planTimeDialog);
        TextView result = dialog.findViewById(R.id.dialogFirstTime_result_txt_message);
        StandInRule.tap(session.findViewById(R.id.delayButton));
        ((EditText) dialog.findViewById(R.id.dialogFirstTime_txt_time)).setText("15");
        dialog.findViewById(R.id.dialogFirstTime_btn_ok).performClick();
        StandInRule.waitFor(() -> result.getText().length() > 0);
        assertEquals("تاخیر 15 دقیقه به بیمار اعلام شد.", result.getText().toString());
        assertEquals(15, booking(953).get("delayAmount").getAsInt());
        assertFalse(session.findViewById(R.id.delayButton).isEnabled());
        assertEquals("(با 15 دقیقه تاخیر)", ((TextView) session.findViewById(R.id.delayText)).getText().toString());
        dialog.findViewById(R.id.dialogFirstTime_result_txt_ok).performClick();

        session.findViewById(R.id.delayButton).performClick();
        dialog.findViewById(R.id.dialogFirstTime_btn_ok).performClick();
        StandInRule.waitFor(() -> result.getText().toString().equals("برای این نوبت قبلا تاخیر ثبت شده است."));
        dialog.findViewById(R.id.dialogFirstTime_result_txt_ok).performClick();

        StandInRule.tap(session.findViewById(R.id.cancelButton));
        dialog.findViewById(R.id.dialogFirstTime_btn_ok).performClick();
        StandInRule.waitFor(() -> booking(953).has("canceled"));
        StandInRule.waitFor(() -> result.getText().toString().startsWith("نوبت لغو شد"));
        assertEquals(700000, standIn.server.state().credit(1));
        dialog.findViewById(R.id.dialogFirstTime_result_txt_ok).performClick();
        assertTrue(session.isFinishing());
    }

    /** The session's readiness poll turns the patient's dot green once the patient is online in the chat. */
    @Test
    public void sessionShowsPatientReady() {
        standIn.signIn(1);
        ChatSync.start();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(JabberService.class, service).create().startCommand(0, 1);
        StandInRule.waitFor(() -> standIn.server.chat().isOnline(1));
        PlanTimeDetailActivity session = openSession(sessionIntent());
        StandInRule.waitFor(() -> session.readyIcon.getIcon().getColor() == 0xFF76B92E);
    }

    /** The patient's records and the dialer open from the session. */
    @Test
    public void sessionOpensRecordsAndDialer() {
        PlanTimeDetailActivity session = openSession(sessionIntent());
        StandInRule.tap(session.findViewById(R.id.filesButton));
        Intent files = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(AppointmentFeaturesActivity.class.getName(), files.getComponent().getClassName());

        StandInRule.tap(session.findViewById(R.id.phoneButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+989120000001", dial.getDataString());
    }
}
