/*
 * Builds and posts the app's notifications through one path. Each show method gets a builder from
 * createBuilder, which fills a custom layout with the message and, below Android O, copies
 * per-channel priority, vibration and sound onto the builder. The method then attaches a
 * PendingIntent to an activity or broadcast receiver and hands it to notifyBuilder. On O and later
 * the builder carries only a channel id, so createNotificationChannels has to run before posting.
 * Call-state notifications share id 800, so each state replaces the last. The full-screen incoming
 * call uses id 1100 on a channel chosen at run time.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.garvero.main.contactus.activities.ListTicketActivity;
import com.garvero.main.immediatevisit.activities.FindDoctorActivity;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.onlinechat.activities.CallsReportActivity;
import com.garvero.receivers.CallNotificationActionReceiver;
import com.garvero.receivers.ConnectingCallNotificationDeleteReceiver;
import com.garvero.receivers.IncomingCallNotificationDeleteReceiver;
import com.garvero.receivers.MissedCallNotificationDeleteReceiver;
import com.garvero.receivers.OngoingCallNotificationDeleteReceiver;
import com.garvero.receivers.OutgoingCallNotificationDeleteReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.call.CallManager;
import app.compat.PendingIntentCompat;
import app.model.Attachment;
import model.MessageOptions;

public class NotificationHelper {
  /**
   * These names are resolved when the class loads, so G.context must already be set before any
   * member of this class is first used.
   */
  private static final String ticketChannelName =
      G.context.getString(R.string.ticket_response_notification_channel);
  private static final String callsChannelName =
      G.context.getString(R.string.missed_call_notification_channel);
  private static final String generalChannelName =
      G.context.getString(R.string.general_notification_channel);
  /**
   * Used both as the light colour of every channel and, below O, in the builder's own light
   * setting.
   */
  private static final int accentColor =
      Color.argb(1, 142, 68, 173);
  /**
   * Follows the Android pattern convention, starting with an off period: wait 500 ms, then vibrate
   * for 1000 ms.
   */
  private static final long[] vibrationPattern = {500L, 1000L};
  private static final Uri ringtoneUri =
      RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

  /**
   * Request code 700 is also used by showAppointmentReminder and showDoctorVisitTimesNotification
   * for MainTabs intents that differ only in extras. Intent equality ignores extras, so all three
   * share one PendingIntent, and FLAG_UPDATE_CURRENT leaves it holding the GoTo value of the most
   * recent call.
   */
  public static void showMyAppointmentsNotification(int id, String message) {
    NotificationCompat.Builder builder = createBuilder(message, "CHANNEL_3");
    builder.setAutoCancel(true);
    Intent myQuestionsActivity = new Intent(G.context, MainTabs.class);
    myQuestionsActivity.putExtra("GoTo", "MyAppointments");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 700, myQuestionsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    // The caller's id decides replacement: posting again with the same id updates that
    // notification instead of adding a second one.
    notifyBuilder(id, builder);
  }

  public static void showMyQuestionNotification(int id, String message) {
    NotificationCompat.Builder builder = createBuilder(message, "CHANNEL_5");
    builder.setAutoCancel(true);
    Intent myQuestionsActivity = new Intent(G.context, MainTabs.class);
    myQuestionsActivity.putExtra("GoTo", "MyQuestion");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 600, myQuestionsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  public static void showTicketNotification(int id, String message) {
    NotificationCompat.Builder builder = createBuilder(message, "CHANNEL_6");
    builder.setAutoCancel(true);
    Intent ticketsActivity = new Intent(G.context, ListTicketActivity.class);
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(G.context, 1200, ticketsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  /**
   * The attachment id doubles as the notification id, so each attachment gets its own entry, and
   * the same attachment shown again replaces it.
   */
  public static void showGeneralNotification(Context context, Attachment attachment) {
    NotificationCompat.Builder builder = createBuilder(attachment.getName(), "CHANNEL_4");
    builder.setAutoCancel(true);
    Intent notificationsActivity = new Intent(context, Notifications.class);
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent notificationsIntent =
        PendingIntent.getActivity(context, 0, notificationsActivity, flag);
    builder.setContentIntent(notificationsIntent);
    notifyBuilder(attachment.getId(), builder);
  }

  /**
   * Posted under the fixed id 1000, so a repeat replaces the earlier warning. Auto-cancel is not
   * set, so tapping it does not remove it.
   */
  public static void showIntentNotification(Intent intent) {
    NotificationCompat.Builder builder =
        createBuilder(
            G.context.getString(R.string.vpn_warning_notification),
            "CHANNEL_4");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 1000, intent, flag);
    builder.setFullScreenIntent(myQuestionsIntent, true);
    notifyBuilder(1000, builder);
  }

  /**
   * Called only from createNotificationChannels. Vibration is enabled only on request. Sound is
   * either the default notification ringtone played with alarm usage, or explicitly nothing.
   * Lights are always on.
   */
  private static NotificationChannel createChannel(
      String id, String description, boolean setVibrate, boolean setSound, int importantLevel) {
    // Create the NotificationChannel
    NotificationChannel channel = new NotificationChannel(id, description, importantLevel);
    if (setVibrate) {
      channel.enableVibration(true);
      channel.setVibrationPattern(vibrationPattern);
    }

    if (setSound) {
      AudioAttributes audioAttributes =
          new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_ALARM)
              .build();
      channel.setSound(ringtoneUri, audioAttributes);
    } else channel.setSound(null, null);
    channel.enableLights(true);
    channel.setLightColor(accentColor);

    return channel;
  }

  /**
   * isGroup only feeds setOngoing, so true makes the notification one the user cannot swipe away.
   * The message reaches the user only through the custom layout, because no content title or text
   * is set on the builder.
   */
  public static NotificationCompat.Builder createBuilderWithOptions(
      String message, String chanelId, boolean isGroup) {

    NotificationCompat.Builder builder;

    // From O on, importance, sound and vibration live on the channel named by the id; older
    // systems have no channels, so applyLegacyChannelSettings puts the equivalent settings on the
    // builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      builder = new NotificationCompat.Builder(G.context, chanelId);
    else {
      builder = new NotificationCompat.Builder(G.context);
      applyLegacyChannelSettings(builder, chanelId);
    }
    builder.setOngoing(isGroup);
    builder.setSmallIcon(R.drawable.ic_notification);
    builder.setColor(0xffbd429d);

    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

    // Masking keeps only the night bits. For example, uiMode 0x21 (NIGHT_YES 0x20 plus TYPE_NORMAL
    // 0x01) & 0x30 gives 0x20, so the text is white. If night mode is undefined, the layout's own
    // colour stays.
    int mode = G.context.getResources().getConfiguration().uiMode;
    int darkMode = mode & Configuration.UI_MODE_NIGHT_MASK;

    RemoteViews remoteViews =
        new RemoteViews(G.context.getPackageName(), R.layout.custom_notification);
    if (darkMode == Configuration.UI_MODE_NIGHT_YES)
      remoteViews.setTextColor(R.id.text_message, Color.parseColor("#ffffff"));
    else if (darkMode == Configuration.UI_MODE_NIGHT_NO)
      remoteViews.setTextColor(R.id.text_message, Color.parseColor("#000000"));

    remoteViews.setImageViewResource(R.id.img_icon_notif, R.drawable.ic_drawer_logo_red);
    remoteViews.setTextViewText(R.id.text_message, message);
    builder.setContent(remoteViews);
    return builder;
  }

  /**
   * Id 800 is shared by the connecting, incoming, outgoing and video call notifications, so this
   * one cancel removes whichever is showing. On Q and later the full-screen incoming call under id
   * 1100 is removed as well.
   */
  public static void clearCallNotifications() {
    DebugLog.log("NotificationHelper", "clearCallNotifications");
    NotificationManagerCompat.from(G.context).cancel(800);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      clearIncomingCallNotification();
    }
  }

  public static void clearIncomingCallNotification() {
    DebugLog.log("NotificationHelper", "clearIncomingCallNotificationWithAction");
    NotificationManagerCompat.from(G.context).cancel(1100);
  }

  /**
   * Meant for O and later. An existing channel keeps the sound and vibration it was created with,
   * so changing the flags below does not alter channels already on a device; only new ids pick up
   * new settings.
   */
  @TargetApi(Build.VERSION_CODES.O)
  public static void createNotificationChannels() {
    NotificationManager notificationManager =
        (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);

    notificationManager.createNotificationChannel(
        createChannel("CHANNEL_1", callsChannelName, true, true, NotificationManager.IMPORTANCE_HIGH));
    // Low importance with no sound or vibration; the connecting, incoming, outgoing and video call
    // notifications post here, so they update quietly.
    notificationManager.createNotificationChannel(
        createChannel(
            "CHANNEL_2",
            "سایر تماس ها",
            false,
            false,
            NotificationManager.IMPORTANCE_LOW));
    notificationManager.createNotificationChannel(
        createChannel(
            "CHANNEL_3",
            "یاد آوری نوبت ها",
            true,
            true,
            NotificationManager.IMPORTANCE_HIGH));
    notificationManager.createNotificationChannel(
        createChannel(
            "CHANNEL_4", generalChannelName, true, true, NotificationManager.IMPORTANCE_HIGH));
    notificationManager.createNotificationChannel(
        createChannel(
            "CHANNEL_5",
            "سوالات توزیعی",
            true,
            true,
            NotificationManager.IMPORTANCE_HIGH));
    notificationManager.createNotificationChannel(
        createChannel(
            "CHANNEL_6",
            ticketChannelName,
            true,
            true,
            NotificationManager.IMPORTANCE_HIGH));
  }

  /**
   * callType is passed straight in as the channel importance, so callers must send a
   * NotificationManager importance level. Any exception while creating the channel is printed, and
   * the id is returned anyway.
   */
  @TargetApi(Build.VERSION_CODES.Q)
  public static String createCallChannel(int callType) {
    String channelId = getIncomingCallChannelId(callType);
    try {
      NotificationChannel nc =
          new NotificationChannel(
              channelId,
              G.context.getString(R.string.incoming_call),
              callType);
      nc.setDescription("Call Notifications");
      nc.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

      nc.setSound(null, null);
      NotificationManager nm = G.context.getSystemService(NotificationManager.class);
      nm.createNotificationChannel(nc);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return channelId;
  }

  /**
   * The three intents target the same receiver but carry different actions, which makes them
   * distinct PendingIntents; the ACTION_TYPE extra tells the receiver which one fired. The tap
   * broadcast doubles as the full-screen intent, and the custom view wires the accept and reject
   * buttons.
   */
  @TargetApi(Build.VERSION_CODES.Q)
  public static Builder buildIncomingCallNotification(int callType) {

    Intent acceptCallIntent = new Intent(G.context, CallNotificationActionReceiver.class);
    acceptCallIntent.putExtra("ACTION_TYPE", "ACCEPT_CALL");
    acceptCallIntent.setAction("ACCEPT_CALL");
    Intent rejectCallIntent = new Intent(G.context, CallNotificationActionReceiver.class);
    rejectCallIntent.putExtra("ACTION_TYPE", "REJECT_CALL");
    rejectCallIntent.setAction("REJECT_CALL");
    Intent openActivityIntent = new Intent(G.context, CallNotificationActionReceiver.class);
    openActivityIntent.putExtra("ACTION_TYPE", "CLICK_NOTIFICATION");
    openActivityIntent.setAction("CLICK_NOTIFICATION");

    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent acceptPendingIntent =
        PendingIntent.getBroadcast(G.context, 1300, acceptCallIntent,flag);
    PendingIntent rejectPendingIntent =
        PendingIntent.getBroadcast(G.context, 1400, rejectCallIntent,flag);
    PendingIntent openActivityPendingIntent =
        PendingIntent.getBroadcast(G.context, 1500, openActivityIntent,flag);
    // The channel is resolved before the builder is created because the Builder constructor needs
    // its id, and that channel's importance must match callType.
    String channelId = createCallChannel(callType);

    String fullName = CallManager.getPeerFullName();
    String smallMessage;
    int smallIconId;
    // Audio or video decides both the label and the icon shown in the contact image slot.
    if (CallManager.getInstance().isAudioCall()) {
      smallMessage = "تماس صوتی";
      smallIconId = R.drawable.ic_phone_notification;
    } else {
      smallMessage = "تماس تصویری";
      smallIconId = R.drawable.ic_video_notification;
    }

    // Ongoing with no auto-cancel keeps it on screen until clearIncomingCallNotification cancels
    // id 1100.
    Builder builder =
        new Builder(G.context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_CALL)
            .setAutoCancel(false)
            .setOngoing(true)
            .setSound(null)
            .setFullScreenIntent(openActivityPendingIntent, true);

    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

    RemoteViews remoteViews =
        new RemoteViews(G.context.getPackageName(), R.layout.fullscreen_call_notification);
    remoteViews.setImageViewResource(R.id.contact_image, smallIconId);
    remoteViews.setTextViewText(R.id.incoming_call_text, smallMessage);

    remoteViews.setTextViewText(R.id.fullname_text, fullName);
    remoteViews.setOnClickPendingIntent(R.id.positive_action, acceptPendingIntent);
    remoteViews.setOnClickPendingIntent(R.id.negative_action, rejectPendingIntent);
    builder.setCustomContentView(remoteViews);
    return builder;
  }

  /**
   * timeId serves as the request code, so each appointment gets its own PendingIntent and extras
   * instead of overwriting another's. CLEAR_TOP reuses an existing AppointmentFeaturesActivity and
   * closes activities above it.
   */
  private static PendingIntent createAppointmentPendingIntent(MessageOptions options) {
    Intent appointmentActivityIntent =
        new Intent(G.context, AppointmentFeaturesActivity.class);
    appointmentActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    appointmentActivityIntent.putExtra("timeId", options.timeId);
    appointmentActivityIntent.putExtra("doctorFullName", options.doctorFullName);
    appointmentActivityIntent.putExtra("patientFullName", options.patientFullName);
    appointmentActivityIntent.putExtra("patientAvatarUrl", options.patientAvatarUrl);
    appointmentActivityIntent.putExtra("patientGender", options.patientGender);
    appointmentActivityIntent.putExtra("patientAge", options.patientAge);
    appointmentActivityIntent.putExtra("patientStateName", options.patientStateName);
    appointmentActivityIntent.putExtra("selectedTab", options.selectedTab);

    appointmentActivityIntent.putExtra("clickedOnNewFileNotification", true);

    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    return PendingIntent.getActivity(
        G.context, options.timeId, appointmentActivityIntent, flag);
  }

  public static void showFindDoctorNotification(int id, String message) {
    Builder builder = createBuilder(message, "CHANNEL_5");
    builder.setAutoCancel(true);
    Intent myQuestionsActivity = new Intent(G.context, FindDoctorActivity.class);
    myQuestionsActivity.putExtra("GoTo", "DoctorMyQuestion");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 1600, myQuestionsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  /**
   * Takes the first existing channel whose id contains the prefix and reads the first run of
   * digits in that id as its index. If that channel's importance differs from callType, it is
   * deleted and the next index is returned, because an app cannot raise an existing channel's
   * importance. For example, CHANNEL_INCOMING_CALL_3 at importance 4 is returned as is for
   * callType 4, but for callType 3 it is deleted and CHANNEL_INCOMING_CALL_4 is returned. With no
   * match the result is CHANNEL_INCOMING_CALL_1. This method only deletes; createCallChannel
   * creates the channel.
   */
  @TargetApi(Build.VERSION_CODES.Q)
  public static String getIncomingCallChannelId(int callType) {

    String prefix = "CHANNEL_INCOMING_CALL";
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(G.context);
    List<NotificationChannel> channels = notificationManager.getNotificationChannels();

    NotificationChannel availableChannel = null;
    int nextIndex = 0;

    for (NotificationChannel channel : channels) {
      String id = channel.getId();
      if (!id.contains(prefix)) {
        continue;
      }
      Pattern pattern = Pattern.compile("\\d+");
      Matcher matcher = pattern.matcher(id);
      List<String> intsList = new ArrayList<>();
      while (matcher.find()) {
        intsList.add(matcher.group());
      }
      if (intsList.size() > 0) {
        nextIndex = Integer.parseInt(intsList.get(0));
      }
      // It means its available, so we don't create a new channel, we use it again.
      availableChannel = channel;
      break;
    }

    if (availableChannel != null) {
      // If the channel's importance differs from the requested call type,
      // delete it so a new one is created with the sent callType
      if (availableChannel.getImportance() != callType) {
        notificationManager.deleteNotificationChannel(availableChannel.getId());
        availableChannel = null;
      }
    }
    if (availableChannel == null) {
      nextIndex = nextIndex + 1;
      return prefix + "_" + nextIndex;
    }

    return availableChannel.getId();
  }

  /**
   * Puts the package name under two extra keys and also adds the app uid. It starts the screen
   * from G.activity, so a current activity must be set.
   */
  public static void openNotificationSettings() {
    Intent intent = new Intent();
    intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    intent.putExtra("app_package", G.context.getPackageName());
    intent.putExtra("app_uid", G.context.getApplicationInfo().uid);
    intent.putExtra("android.provider.extra.APP_PACKAGE", G.context.getPackageName());
    G.activity.startActivity(intent);
  }

  /**
   * Mirrors the channel setup for systems without channels. CHANNEL_1, 3, 4 and 5 get high
   * priority, vibration and sound; CHANNEL_2 gets low priority. CHANNEL_6 and any other id keep
   * the builder defaults. Every id blinks the accent light for 1500 ms on and 500 ms off.
   */
  private static void applyLegacyChannelSettings(NotificationCompat.Builder builder, String chanelId) {

    if (chanelId.equals("CHANNEL_1")) {
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setVibrate(vibrationPattern);
      builder.setSound(ringtoneUri);
    }
    if (chanelId.equals("CHANNEL_2")) builder.setPriority(Notification.PRIORITY_LOW);
    if (chanelId.equals("CHANNEL_3")) {
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setVibrate(vibrationPattern);
      builder.setSound(ringtoneUri);
    }
    if (chanelId.equals("CHANNEL_4")) {
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setVibrate(vibrationPattern);
      builder.setSound(ringtoneUri);
    }
    if (chanelId.equals("CHANNEL_5")) {
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setVibrate(vibrationPattern);
      builder.setSound(ringtoneUri);
    }

    builder.setLights(accentColor, 1500, 500);
  }

  public static void showAppointmentReminder(int id, String message) {
    Builder builder = createBuilder(message, "CHANNEL_4");
    builder.setAutoCancel(true);
    Intent appActivity = new Intent(G.context, MainTabs.class);
    appActivity.putExtra("GoTo", "MyAppointments");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 700, appActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  /**
   * Replaces any other call-state notification under id 800. The delete intent reaches its
   * receiver only when the user dismisses the notification, and no auto-cancel is set, so tapping
   * does not remove it.
   */
  public static void showConnectingCallNotification(Context context, Intent intent) {
    Builder builder =
        createBuilder(
            "در حال برقراری تماس با " + CallManager.getPeerFullName(),
            "CHANNEL_2");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 300, intent, flag);

    Intent callConnectingIntent = new Intent(context, ConnectingCallNotificationDeleteReceiver.class);
    flag = PendingIntentCompat.withImmutableFlag(0);
    PendingIntent callConnectingPendingIntent =
        PendingIntent.getBroadcast(
            context,
            1000,
            callConnectingIntent,flag);

    builder.setContentIntent(pendingIntent);
    builder.setDeleteIntent(callConnectingPendingIntent);
    notifyBuilder(800, builder);
  }

  public static void showDoctorQuestionNotification(int id, String message) {
    Builder builder = createBuilder(message, "CHANNEL_5");
    builder.setAutoCancel(true);
    Intent myQuestionsActivity = new Intent(G.context, MainTabs.class);
    myQuestionsActivity.putExtra("GoTo", "DoctorMyQuestion");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 600, myQuestionsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  public static void showDoctorVisitTimesNotification(int id, String message) {
    Builder builder = createBuilder(message, "CHANNEL_3");
    builder.setAutoCancel(true);
    Intent myQuestionsActivity = new Intent(G.context, MainTabs.class);
    myQuestionsActivity.putExtra("GoTo", "DoctorEvsitAndPhoneTimes");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent myQuestionsIntent =
        PendingIntent.getActivity(
            G.context, 700, myQuestionsActivity, flag);
    builder.setContentIntent(myQuestionsIntent);
    notifyBuilder(id, builder);
  }

  /**
   * Its delete broadcast uses request code 800, as the missed-call one does, but targets a
   * different receiver class, so the two PendingIntents stay separate.
   */
  public static void showIncomingCallNotification(Context context, Intent intent) {
    String fullName = CallManager.getPeerFullName();
    Builder builder =
        createBuilder(
            context.getString(R.string.incoming_call) + " : " + fullName, "CHANNEL_2");

    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 100, intent, flag);
    Intent callNotificationDeleteIntent =
        new Intent(context, IncomingCallNotificationDeleteReceiver.class);

    flag = PendingIntentCompat.withImmutableFlag(0);
    PendingIntent callNotificationPendingIntent =
        PendingIntent.getBroadcast(
            context,
            800,
            callNotificationDeleteIntent,flag);

    builder.setContentIntent(pendingIntent);
    builder.setDeleteIntent(callNotificationPendingIntent);
    notifyBuilder(800, builder);
  }

  /**
   * Depends on buildIncomingCallNotification, which targets Q and later, and posts under id 1100
   * so clearIncomingCallNotification can remove it.
   */
  public static void showIncomingCallAction(int callType) {
    NotificationCompat.Builder serviceNotification = buildIncomingCallNotification(callType);
    notifyBuilder(1100, serviceNotification);
  }

  /**
   * The count is written in front of the channel-name text, for example 3 becomes "3" plus that
   * text plus a space. Posting under 900 rather than 800 means clearCallNotifications leaves it in
   * place.
   */
  public static void showMissedCallNotification(Context context, int missedCallsCount) {
    Builder builder =
        createBuilder(
            missedCallsCount + context.getString(R.string.missed_call_notification_channel) + " ",
            "CHANNEL_1");
    Intent callsReportActivity = CallsReportActivity.createIntent();
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(G.context, 400, callsReportActivity, flag);
    Intent callNotificationDeleteIntent =
        new Intent(context, MissedCallNotificationDeleteReceiver.class);
    PendingIntent callNotificationPendingIntent =
        PendingIntent.getBroadcast(
            context, 800, callNotificationDeleteIntent, PendingIntentCompat.withImmutableFlag(0));

    builder.setContentIntent(pendingIntent);
    builder.setDeleteIntent(callNotificationPendingIntent);
    notifyBuilder(900, builder);
  }

  /**
   * timeId is both the notification id and the request code, so a repeat for the same appointment
   * replaces the earlier one. While a call is active no content intent is attached, so tapping
   * only dismisses it.
   */
  public static void showAppointmentNotificationWithDetails(
      String message, MessageOptions options) {
    Builder builder = createBuilder(message, "CHANNEL_4");
    builder.setAutoCancel(true);
  if (!CallManager.isActive()) builder.setContentIntent(createAppointmentPendingIntent(options));
    notifyBuilder(options.timeId, builder);
  }

  public static void showAppointmentDetailsNotification(
      String message, MessageOptions options) {
    Builder builder = createBuilder(message, "CHANNEL_4");
    builder.setAutoCancel(true);

  // Same guard as above: the appointment screen is attached only when no call is active.
  if (!CallManager.isActive()) builder.setContentIntent(createAppointmentPendingIntent(options));
    notifyBuilder(options.timeId, builder);
  }

  /**
   * Builds a fresh Notification on each call, so changes made to the builder after posting only
   * appear if it is posted again.
   */
  private static void notifyBuilder(int id, Builder builder) {
    NotificationManager manager =
        (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.notify(id, builder.build());
  }

  /**
   * Shares id 800 with the other call states; dismissing it fires the ongoing-call delete
   * receiver, under request code 1100.
   */
  public static void showVideoCallNotification(Context context, Intent intent) {
    Builder builder =
        createBuilder(
            "تماس ویدئویی با " + CallManager.getPeerFullName(), "CHANNEL_2");
    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 500, intent, flag);

    Intent callConnectingIntent = new Intent(context, OngoingCallNotificationDeleteReceiver.class);
    PendingIntent callConnectingPendingIntent =
        PendingIntent.getBroadcast(
            context,
            1100,
            callConnectingIntent, PendingIntentCompat.withImmutableFlag(0));

    builder.setContentIntent(pendingIntent);
    builder.setDeleteIntent(callConnectingPendingIntent);
    notifyBuilder(800, builder);
  }

  public static void showOutgoingCallNotification(Context context, Intent intent) {
    Builder builder =
        createBuilder(
            "در حال تماس با " + CallManager.getPeerFullName(), "CHANNEL_2");

    int flag = PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 200, intent, flag);

    Intent callNotificationDeleteIntent =
        new Intent(context, OutgoingCallNotificationDeleteReceiver.class);

    flag = PendingIntentCompat.withImmutableFlag(0);
    PendingIntent callNotificationPendingIntent =
        PendingIntent.getBroadcast(
            context,
            900,
            callNotificationDeleteIntent, flag);

    builder.setContentIntent(pendingIntent);
    builder.setDeleteIntent(callNotificationPendingIntent);
    notifyBuilder(800, builder);
  }

  /**
   * Reports only the app-wide switch; a single channel the user has turned off still counts as
   * enabled here.
   */
  public static boolean isNotificationEnabled() {
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(G.context);
    return notificationManagerCompat.areNotificationsEnabled();
  }

  /**
   * Passes isGroup as false, so these notifications are never marked ongoing.
   */
  public static NotificationCompat.Builder createBuilder(String message, String channelId) {

    return createBuilderWithOptions(message, channelId, false);
  }
}
