package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.immediatevisit.activities.FindDoctorActivity;
import com.garvero.main.onlinechat.activities.CallActivity;
import com.garvero.main.onlinechat.activities.CallsReportActivity;
import com.garvero.main.onlinechat.activities.OnlineChatRatingActivity;
import com.garvero.main.onlinechat.activities.OnlineChatSettingActivity;
import com.garvero.main.onlinechat.activities.PlanActivity;
import com.garvero.main.onlinechat.activities.PlanTimeDetailActivity;
import com.garvero.main.signup.activities.LoginSignUpActivity;
import com.garvero.service.JabberService;
import com.google.gson.JsonObject;
import app.call.CallManager;
import app.messaging.ChatMessage;
import app.messaging.InstantMessageReceiver;
import chat.ChatSync;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import standin.CallEndpoints;
import standin.Request;

/** Calls, the calls report, the visit rating, the call settings. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshProcess() throws Exception {
        CallManager.finishCall();
        CallManager.clearInstanceCopy();
        ChatMessage.clearAll();
        java.lang.reflect.Field receiver = InstantMessageReceiver.class.getDeclaredField("instance");
        receiver.setAccessible(true);
        receiver.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Signs the user in and starts the chat as G does at start, until the chat server has the user online. */
    private void connect(int userId) {
        standIn.signIn(userId);
        ChatSync.start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(JabberService.class, service).create().startCommand(0, 1);
        StandInRule.waitFor(() -> standIn.server.chat().isOnline(userId));
    }

    /** The patient's device (user 1) sends a call signal of the type for the doctor's current call. */
    private void patientSends(String type, String... fields) {
        JsonObject call = call();
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("is_for", 1);
        message.addProperty("to_user_id", 2);
        message.addProperty("time_id", call.get("timeId").getAsInt());
        message.addProperty("session_id", call.get("sessionId").getAsInt());
        for (int i = 0; i < fields.length; i += 2) message.addProperty(fields[i], fields[i + 1]);
        send(1, message);
    }

    /** The user's device sends an instant message through the stand-in. */
    private void send(int from, JsonObject message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message.toString());
        standIn.server.dispatch(new Request("POST", "/apiv2/instant-message/send", null,
                Map.of("access-token", List.of(standIn.server.issueToken(from))), body.toString(), standIn.server.state()));
    }

    /** The doctor's device (user 2) sends a call signal of the type to the patient (user 1) for visit 9711. */
    private void doctorSends(String type, String... fields) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("is_for", 1);
        message.addProperty("to_user_id", 1);
        message.addProperty("time_id", 9711);
        message.addProperty("session_id", 97);
        for (int i = 0; i < fields.length; i += 2) message.addProperty(fields[i], fields[i + 1]);
        send(2, message);
    }

    private static android.app.Notification notification(int id) {
        return shadowOf((android.app.NotificationManager) G.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The patient's app is in the background when the doctor's video call comes in: the incoming-call notification shows. */
    private void doctorOffersToBackgroundApp() {
        connect(1);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
        process.processName = G.context.getPackageName();
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(G.context.getSystemService(android.app.ActivityManager.class)).setProcesses(List.of(process));
        doctorSends("OFFER", "sdp", "v=0\r\no=- 9 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:0\r\n",
                "candidates", "[{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:9 1 udp 2122260223 127.0.0.1 50090 typ host generation 0\"}]");
        StandInRule.waitFor(() -> notification(1100) != null && callStatus() == 9);
    }

    /** A button of the incoming-call notification, as the notification holds it. */
    private static android.app.PendingIntent notificationButton(int requestCode, String action) {
        Intent intent = new Intent(G.context, com.garvero.receivers.CallNotificationActionReceiver.class).setAction(action);
        return android.app.PendingIntent.getBroadcast(G.context, requestCode, intent, android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE);
    }

    private JsonObject call() {
        List<JsonObject> calls = CallEndpoints.callsOf(standIn.server.state(), 2);
        return calls.get(calls.size() - 1);
    }

    private int callStatus() {
        List<JsonObject> calls = CallEndpoints.callsOf(standIn.server.state(), 2);
        return calls.isEmpty() ? 0 : call().get("status").getAsInt();
    }

    private org.robolectric.android.controller.ActivityController<PlanTimeDetailActivity> session;

    /** The doctor opens the patient's video visit and starts a video call from it; the offer goes out. */
    private CallActivity doctorCalls() {
        connect(2);
        session = Robolectric.buildActivity(PlanTimeDetailActivity.class, ScheduleTest.sessionIntent()).setup();
        StandInRule.tap(session.get().findViewById(R.id.direct_phone_button));
        Intent next = shadowOf(session.get()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, next).setup().get();
        StandInRule.waitFor(() -> callStatus() == 8);
        assertTrue(call().get("sdp").getAsString().startsWith("v=0"));
        return screen;
    }

    /** The patient rings, accepts and answers; the call connects, and the doctor ends it. */
    @Test
    public void videoCallConnectsAndEnds() throws Exception {
        CallActivity screen = doctorCalls();
        // Dismissing the outgoing-call notification leaves the call going.
        notification(800).deleteIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(CallManager.isActive());
        patientSends("RINGING");
        StandInRule.waitFor(() -> callStatus() == 9);
        patientSends("ACCEPT_CALL");
        patientSends("ANSWER", "sdp", "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n",
                "candidates", "[{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:7 1 udp 2122260223 127.0.0.1 50070 typ host generation 0\"}]");
        StandInRule.waitFor(() -> screen.findViewById(R.id.ongoingCallLayout).getVisibility() == View.VISIBLE);
        StandInRule.waitFor(() -> callStatus() == 6);
        // The records button opens the visit's records on the prescriptions tab.
        StandInRule.tap(screen.findViewById(R.id.header_back_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordsPrescriptionsFrame).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recordsDescriptionFrame).getVisibility());
        StandInRule.tap(screen.findViewById(R.id.recordsBackButton));
        StandInRule.tap(screen.findViewById(R.id.end_call_layout));
        StandInRule.waitFor(() -> callStatus() == 1);
        assertTrue(screen.isFinishing());
        assertEquals(1, CallManager.getCopy().getStatus());
    }

    private static long typingThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TypingNotifier") && t.isAlive()).count();
    }

    /** The visit's records, opened during a call, leave no typing thread running once they close. */
    @Test
    public void recordsOpenedDuringACallLeaveNoThread() {
        doctorCalls();
        long before = typingThreads();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppointmentFeaturesActivity.openWithPatientDetails(host, 9711, "سارا رضایی", "0012345678", "", 2, 33, "تهران",
                AppointmentFeaturesActivity.TAB_PRESCRIPTIONS);
        org.robolectric.android.controller.ActivityController<AppointmentFeaturesActivity> records =
                Robolectric.buildActivity(AppointmentFeaturesActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        StandInRule.waitFor(() -> typingThreads() == before + 1);
        records.pause().stop().destroy();
        StandInRule.waitFor(() -> typingThreads() == before);
    }

    /**
     * The video button of the session the doctor opens from his plan sends a video offer;
     * the patient, signed in on the login screen, comes online without a restart and rings for a video call.
     */
    @Test
    public void videoOfferReachesPatientSignedInFromLogin() {
        standIn.signIn(2);
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        android.widget.ListView times = plan.findViewById(R.id.plan_lv_time);
        StandInRule.waitFor(() -> times.getAdapter().getCount() > 0);
        StandInRule.tap(times.getChildAt(0));
        PlanTimeDetailActivity visit = Robolectric.buildActivity(PlanTimeDetailActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        StandInRule.tap(visit.findViewById(R.id.direct_phone_button));
        Robolectric.buildActivity(CallActivity.class, shadowOf(visit).getNextStartedActivity()).setup();
        StandInRule.waitFor(() -> callStatus() == 8);
        // The patient's phone, on which nobody is signed in yet and no jtoken was asked for (more than 5 s before any clock time).
        CallManager.finishCall();
        app.api.UserApi2.lastJtokenRequestTime = -5001;
        G.context.getSharedPreferences("Usersh", 0).edit().clear().commit();
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.phoneEditText)).setText("9120000001");
        login.findViewById(R.id.submit_button).performClick();
        StandInRule.waitFor(() -> login.findViewById(R.id.otpLayout).getVisibility() == View.VISIBLE);
        List<JsonObject> sms = standIn.server.state().outbox;
        ((android.widget.EditText) login.findViewById(R.id.passwordEditText)).setText(sms.get(sms.size() - 1).get("code").getAsString());
        login.findViewById(R.id.submit_button).performClick();
        StandInRule.waitFor(() -> StandInRule.nextStarted(login) != null);
        Robolectric.buildActivity(MainTabs.class, shadowOf(login).getNextStartedActivity()).setup();
        StandInRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(JabberService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        StandInRule.waitFor(() -> callStatus() == 9);
        assertTrue(CallManager.getInstance().isVideoCall());
    }

    /** The patient rejects the call; the doctor's call screen closes and both calls reports list it, the patient's with the doctor's avatar. */
    @Test
    public void rejectedCallCloses() {
        CallActivity screen = doctorCalls();
        patientSends("REJECT_CALL");
        StandInRule.waitFor(screen::isFinishing);
        assertEquals(2, callStatus());
        assertEquals(false, CallManager.isActive());

        // The doctor's calls report lists it as rejected.
        CallsReportActivity report = Robolectric.buildActivity(CallsReportActivity.class, CallsReportActivity.createIntent()).setup().get();
        android.widget.ListView list = report.findViewById(R.id.reportsList);
        StandInRule.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, ((CallManager) list.getAdapter().getItem(0)).getStatus());

        // The patient's report shows the doctor's avatar placeholder, and a tap on it opens the doctor's profile.
        standIn.signIn(1);
        CallsReportActivity mine = Robolectric.buildActivity(CallsReportActivity.class, CallsReportActivity.createIntent()).setup().get();
        android.widget.ListView rows = mine.findViewById(R.id.reportsList);
        StandInRule.waitFor(() -> rows.getChildCount() > 0);
        View avatar = rows.getChildAt(0).findViewById(R.id.image_avatar);
        assertNotNull(avatar.getBackground());
        StandInRule.tap(avatar);
        assertEquals(DoctorProfile.class, StandInRule.nextStarted(mine));
        assertEquals(1, shadowOf(mine).getNextStartedActivity().getIntExtra("doctor_id", 0));
    }

    /** The incoming-call notification's reject button rejects the call and takes the notification away. */
    @Test
    public void notificationRejectsIncomingCall() throws Exception {
        doctorOffersToBackgroundApp();
        notificationButton(1400, "REJECT_CALL").send();
        StandInRule.waitFor(() -> callStatus() == 2);
        assertEquals(false, CallManager.isActive());
        assertEquals(null, notification(1100));
    }

    /** The notification names the video call; its accept button opens the call screen, which accepts and answers, and the call connects; the notification goes. */
    @Test
    public void notificationAcceptsIncomingCall() throws Exception {
        doctorOffersToBackgroundApp();
        View shown = notification(1100).contentView.apply(G.context, null);
        assertEquals("تماس تصویری", ((android.widget.TextView) shown.findViewById(R.id.incoming_call_text)).getText().toString());
        notificationButton(1300, "ACCEPT_CALL").send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("acceptedByNotification", false));
        assertEquals(null, notification(1100));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, next).setup().get();
        StandInRule.waitFor(() -> callStatus() == 6);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ongoingCallLayout).getVisibility());
    }

    /** The doctor cancels before an answer; dismissing the missed-call notification resets the missed count. */
    @Test
    public void dismissedMissedCallResetsCount() throws Exception {
        doctorOffersToBackgroundApp();
        doctorSends("CANCEL_CALL");
        StandInRule.waitFor(() -> notification(900) != null);
        assertEquals(null, notification(1100));
        assertEquals(1, new app.ui.UserSession().getMissedCallCount());
        notification(900).deleteIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, new app.ui.UserSession().getMissedCallCount());
    }

    /** A call to a patient who is not ready (offline, so never ringing): after 40 s the doctor's visit lists it as unreachable. */
    @Test
    public void unreadyPatientIsUnreachable() {
        CallActivity screen = doctorCalls();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        StandInRule.waitFor(() -> screen.isFinishing() && callStatus() == 40);
        session.pause().resume();
        android.widget.ListView calls = session.get().findViewById(R.id.calls_listview);
        assertEquals("بیمار در دسترس نبود", ((CallManager) calls.getAdapter().getItem(0)).getMessage());
    }

    /** The find-doctor notice opens the finder; holding its button grows the pulse and then reports "do". */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi") // a phone's density: the finder's markers are placed in pixels
    public void findDoctorReportsHold() {
        connect(1);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "FIND_DOCTOR_PAGE");
        notice.addProperty("is_for", 2);
        notice.addProperty("to_user_id", 1);
        notice.addProperty("id", 5);
        notice.addProperty("content", "پزشک آنلاین پیدا کنید");
        send(2, notice);
        StandInRule.waitFor(() -> notification(5) != null);
        Intent open = shadowOf(notification(5).contentIntent).getSavedIntent();
        assertEquals(FindDoctorActivity.class.getName(), open.getComponent().getClassName());
        View button = Robolectric.buildActivity(FindDoctorActivity.class, open).setup().get().findViewById(R.id.finderContainer);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(ShadowLog.getLogsForTag("FindDoctorActivity").isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2.5f, button.findViewById(R.id.pulse).getScaleX(), 0f);
        assertEquals("action: do", ShadowLog.getLogsForTag("FindDoctorActivity").get(0).msg);
    }

    /** The patient's visit rating shows the visit's questions; unanswered stars send nothing. */
    @Test
    public void visitRatingShowsQuestions() {
        standIn.signIn(1);
        Intent intent = OnlineChatRatingActivity.createIntent().putExtra("timeId", 9711);
        OnlineChatRatingActivity rating = Robolectric.buildActivity(OnlineChatRatingActivity.class, intent).setup().get();
        android.view.ViewGroup answers = rating.findViewById(R.id.answersLayout);
        StandInRule.waitFor(() -> answers.getChildCount() > 0);
        assertEquals(standIn.server.state().seed.getAsJsonArray("doctorRatingItems").size(), answers.getChildCount());
        StandInRule.tap(rating.findViewById(R.id.submitBtn));
        assertEquals(View.GONE, rating.findViewById(R.id.loadingLayout).getVisibility());
    }

    /** The call settings screen saves the device's permission states on resume. */
    @Test
    public void callSettingsSavePermissions() {
        standIn.signIn(1);
        Robolectric.buildActivity(OnlineChatSettingActivity.class, new Intent(G.context, OnlineChatSettingActivity.class)).setup();
        StandInRule.waitFor(() -> CallEndpoints.permissions(standIn.server.state(), 1) != null);
        JsonObject saved = CallEndpoints.permissions(standIn.server.state(), 1);
        assertEquals(1, saved.get("0").getAsInt());
        assertEquals(1, saved.get("1").getAsInt());
        assertEquals(0, saved.get("2").getAsInt());
    }

    /** Under battery optimization, the battery item shows off and a tap asks to be exempted. */
    @Test
    public void callSettingsAskBatteryExemption() {
        standIn.signIn(1);
        OnlineChatSettingActivity screen = Robolectric.buildActivity(OnlineChatSettingActivity.class, new Intent(G.context, OnlineChatSettingActivity.class)).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batteryOffIcon).getVisibility());
        StandInRule.tap(screen.findViewById(R.id.batteryLayout));
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
