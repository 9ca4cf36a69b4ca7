package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garvero.main.MainTabs;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.onlinechat.activities.VpnWarningActivity;
import com.garvero.main.question.activities.OneQuestion;
import com.garvero.main.setting.activities.SettingNotificationActivity;
import com.garvero.receivers.BootReceiver;
import com.garvero.receivers.ShutDownReceiver;
import com.garvero.service.JabberService;
import com.garvero.service.NotificationService;
import com.google.gson.JsonObject;

import app.messaging.ChatMessage;
import app.messaging.InstantMessageReceiver;
import app.ui.MessageDatabaseHelper;
import app.ui.UserSession;
import chat.ChatSync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.MessageEndpoints;
import standin.Request;

/** Instant messages, warnings, the inbox, the poll, the setting, the receivers. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshProcess() throws Exception {
        // Each test is a new app process: nothing is cached from an earlier one.
        Notifications.cachedResponse = null;
        ChatMessage.clearAll();
        java.lang.reflect.Field receiver = InstantMessageReceiver.class.getDeclaredField("instance");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /** Signs the user in and starts the chat as G does at start, until the chat server has the user online. */
    private void connect(int userId) {
        standIn.signIn(userId);
        ChatSync.start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JabberService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(JabberService.class, service).create().startCommand(0, 1);
        StandInRule.waitFor(() -> standIn.server.chat().isOnline(userId));
    }

    /** The device of user from sends an instant message of the type (category isFor) with an id to user to. */
    private JsonObject sendAs(int from, int to, int isFor, String type, int id) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("is_for", isFor);
        message.addProperty("to_user_id", to);
        message.addProperty("id", id);
        message.addProperty("content", "پیام " + id);
        JsonObject body = new JsonObject();
        body.addProperty("message", message.toString());
        return standIn.server.dispatch(new Request("POST", "/apiv2/instant-message/send", null,
                Map.of("access-token", List.of(standIn.server.issueToken(from))), body.toString(), standIn.server.state())).body;
    }

    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    private int storedMessages() {
        SQLiteDatabase db = new MessageDatabaseHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT unique_id FROM instant_message WHERE io_type = ?", new String[] {"in"})) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /** A notice and a call signal from another user arrive over the chat server and are dispatched. */
    @Test
    public void instantMessagesArriveAndAreDispatched() {
        connect(1);
        assertTrue(sendAs(2, 1, 2, "MESSAGE_ON_UNSEEN_ANSWER", 7).get("success").getAsBoolean());
        StandInRule.waitFor(() -> posted(7) != null);
        Intent open = shadowOf(posted(7).contentIntent).getSavedIntent();
        assertEquals(MainTabs.class.getName(), open.getComponent().getClassName());
        assertEquals("MyQuestion", open.getStringExtra("GoTo"));

        sendAs(2, 1, 1, "CANCEL_CALL", 0);
        StandInRule.waitFor(() -> posted(900) != null);
        assertEquals(1, new UserSession().getMissedCallCount());
        assertEquals(2, storedMessages());
    }

    /** A doctor's notice before a visit is shown and its receipt marks the patient's message seen. */
    @Test
    public void noticeToDoctorSendsReadReceipt() {
        connect(2);
        sendAs(1, 2, 2, "MESSAGE_TO_OFFLINE_DOCTOR_BEFORE_EVISIT", 9);
        StandInRule.waitFor(() -> posted(9) != null);
        assertEquals("DoctorEvsitAndPhoneTimes", shadowOf(posted(9).contentIntent).getSavedIntent().getStringExtra("GoTo"));
        StandInRule.waitFor(() -> MessageEndpoints.sendStatuses(standIn.server.state(), 1, 2).equals(List.of(1)));
    }

    /** A body that is not JSON is dropped; so are a message and a poll that find the user signed out. */
    @Test
    public void unreadableAndSignedOutMessagesAreDropped() throws InterruptedException {
        connect(1);
        standIn.server.chat().send(1, "سلام، این JSON نیست");
        sendAs(2, 1, 2, "MESSAGE_ON_UNSEEN_ANSWER", 7);
        StandInRule.waitFor(() -> posted(7) != null);
        assertEquals(1, storedMessages());

        sendAs(2, 1, 2, "MESSAGE_ON_UNSEEN_ANSWER", 8);
        // The message is queued for the main thread while still signed in, and handled after the sign-out.
        for (int i = 0; i < 1000 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        assertFalse(shadowOf(android.os.Looper.getMainLooper()).isIdle());
        new UserSession().logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(posted(8));
        assertEquals(1, storedMessages());

        ServiceController<NotificationService> poll = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(poll.get()).isStoppedBySelf());
        assertTrue(standIn.server.requests("/apiv2/message/index").isEmpty());
    }

    /** Twenty minutes before a video visit, with a VPN up, the patient is warned. */
    @Test
    public void visitSoonWarnsAboutVpnAndSettings() {
        standIn.signIn(1);
        MessageEndpoints.visitBooked(standIn.server.state(), 41, 1, 2, System.currentTimeMillis() / 1000 + 20 * 60);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        android.net.Network network = ShadowNetwork.newInstance(7);
        shadowOf(cm).addNetwork(network, cm.getActiveNetworkInfo());
        shadowOf(cm).setNetworkCapabilities(network, vpn);

        Robolectric.buildActivity(Notifications.class).setup();
        StandInRule.waitFor(() -> posted(1000) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new UserSession().isFirstVpnWarningShown());
        Intent warning = shadowOf(posted(1000).fullScreenIntent).getSavedIntent();
        assertEquals(VpnWarningActivity.class.getName(), warning.getComponent().getClassName());

        VpnWarningActivity screen = Robolectric.buildActivity(VpnWarningActivity.class, warning).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tvWarningMessage)).getText().toString().contains("دکتر علی محمدی"));
        screen.findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Three hours before a visit without files the patient is asked, once, to add some. */
    @Test
    public void visitWithoutFilesRemindsOnce() {
        standIn.signIn(1);
        MessageEndpoints.visitBooked(standIn.server.state(), 41, 1, 2, System.currentTimeMillis() / 1000 + 3 * 3600);
        Robolectric.buildActivity(Notifications.class).setup();
        StandInRule.waitFor(() -> new UserSession().isRecommendAddAttachmentShown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(posted(1000));

        ShadowDialog.reset();
        Notifications.cachedResponse = null;
        Notifications again = Robolectric.buildActivity(Notifications.class).setup().get();
        StandInRule.waitFor(() -> again.findViewById(R.id.mainLoading).getVisibility() == View.INVISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The inbox lists the user's messages; an answer opens its question and both actions clear the message. */
    @Test
    public void inboxOpensAndClearsMessages() {
        standIn.signIn(1);
        MessageEndpoints.visitBooked(standIn.server.state(), 41, 1, 2, System.currentTimeMillis() / 1000 + 3 * 86400);
        MessageEndpoints.newAnswer(standIn.server.state(), 1, 5, 2);
        Notifications inbox = Robolectric.buildActivity(Notifications.class).setup().get();
        ListView list = inbox.findViewById(R.id.list);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View answer = list.getAdapter().getView(0, null, list);
        answer.findViewById(R.id.question_item_action_button).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(OneQuestion.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("questionId", 0));
        StandInRule.waitFor(() -> Notifications.getNotifications() != null && Notifications.getNotifications().size() == 1);

        View visit = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, visit.findViewById(R.id.question_item_action_button).getVisibility());
        visit.findViewById(R.id.question_item_delete_button).performClick();
        StandInRule.waitFor(() -> Notifications.getNotifications() != null && Notifications.getNotifications().isEmpty());
        assertEquals(2, standIn.server.requests("/apiv2/message/clear").size());
    }

    /** The minute poll posts each message the server marks to notify, once, opening the inbox. */
    @Test
    public void pollPostsNewMessagesOnce() {
        standIn.signIn(1);
        int id = MessageEndpoints.newAnswer(standIn.server.state(), 1, 5, 2).get("id").getAsInt();
        ServiceController<NotificationService> poll = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        StandInRule.waitFor(() -> posted(id) != null);
        assertEquals("CHANNEL_4", posted(id).getChannelId());
        assertEquals(Notifications.class.getName(), shadowOf(posted(id).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(poll.get()).isStoppedBySelf());

        notifications.cancel(id);
        ServiceController<NotificationService> next = Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
        StandInRule.waitFor(() -> shadowOf(next.get()).isStoppedBySelf());
        assertNull(posted(id));
    }

    /** The doctor's switch shows the stored setting and turning it off is kept by the server. */
    @Test
    public void notificationSettingIsKept() {
        standIn.signIn(2);
        SettingNotificationActivity screen = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        SwitchCompat toggle = screen.findViewById(R.id.notification_switch);
        StandInRule.waitFor(toggle::isChecked);
        toggle.performClick();
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/notification-setting/set-enable-notification-setting").size() == 1);
        JsonObject stored = standIn.server.dispatch(new Request("GET", "/apiv2/notification-setting/get-enable-notification-setting", "type=21",
                Map.of("access-token", List.of(standIn.server.issueToken(2))), "", standIn.server.state())).body;
        assertFalse(stored.getAsJsonObject("data").get("enable").getAsBoolean());
        assertFalse(toggle.isChecked());
    }

    /** The boot and shutdown receivers are registered for their broadcasts. */
    @Test
    public void bootAndShutdownReceiversAreRegistered() {
        assertEquals(BootReceiver.class.getName(), receiverFor(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ShutDownReceiver.class.getName(), receiverFor(Intent.ACTION_SHUTDOWN));
    }

    private String receiverFor(String action) {
        List<String> names = new ArrayList<>();
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0))
            names.add(r.activityInfo.name);
        assertEquals(1, names.size());
        return names.get(0);
    }
}
