/*
 * Parses the notifications reply into a list of Attachment records. From the nested
 * nearestEvisitInfo object, it then decides whether to show reminders before an upcoming visit.
 * remainingMinutes is compared against thresholds sent by the server to show an online chat
 * setting warning, two VPN warnings and an add-attachment reminder. A UserSession flag guards each
 * reminder so it shows once per window. The total count is kept in a static field and the built
 * response is also stored in Notifications.cachedResponse.
 */
package app.notifications;

import android.content.Intent;
import android.os.Build;

import app.api.ApiTask;

import app.base.BaseParser;

import app.call.CallManager;

import app.compat.FeatureFlags;

import app.model.Attachment;

import app.ui.DeviceInfo;
import app.ui.NotificationHelper;
import app.ui.UserSession;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.onlinechat.activities.VpnWarningActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsParser extends BaseParser {

    /**
     * Written from data.total_count on each parse before success is checked, so it updates even
     * when success is false.
     */
    public static int totalCount;

    /**
     * Returns false for non-user sessions or when the feature flag is off, so callers leave their
     * shown flag unset and try again on the next parse. On API 29 and later, where Android
     * restricts background activity starts, the screen is offered through a notification.
     */
    private boolean showVpnWarning(UserSession userSession, String doctorFullName) {
        if (!userSession.isUser() || !FeatureFlags.isVpnWarningEnabled()) {
            return false;
        }

        Intent intent = new Intent(G.context, VpnWarningActivity.class);
        intent.putExtra("doctorFullName", doctorFullName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationHelper.showIntentNotification(intent);
        } else {
            G.context.startActivity(intent);
        }
        return true;

    }


    @Override
    public ApiTask.Response parse(final String response) {

        boolean success = false;
        JSONObject jsonObject;
        final ArrayList<Attachment> attachments = new ArrayList<>();

        // Leaving this block early still builds the response below
        parsing:
        try {

            jsonObject = new JSONObject(response);
            success = jsonObject.getBoolean("success");
            String data = jsonObject.getString("data");

            jsonObject = new JSONObject(data);
            totalCount = jsonObject.getInt("total_count");

            if (!success)
                break parsing;

            data = jsonObject.getString("messages");

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json;
                json = jsonArray.getJSONObject(i);

                Attachment attachment = new Attachment();

                // Each field has its own try, so a missing or mistyped field leaves that
                // Attachment property at its default and the item is still added. A non-object
                // array entry throws from getJSONObject and ends the whole block.
                try {
                    attachment.setId(json.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    attachment.setName(json.getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    // Narrowed to short, so values outside -32768..32767 wrap; for example 70000
                    // becomes 4464.
                    attachment.setCode((short) json.getInt("type"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    attachment.setType(json.getInt("reff_id"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    attachment.setPath(json.getString("image"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    attachment.setMime(json.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }


                try {
                    attachment.setLength(json.getLong("create_time"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                try {
                    attachment.setHidden(json.getBoolean("notify"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                attachments.add(attachment);

            }
            // A missing nearestEvisitInfo field throws and ends the block here, keeping the
            // attachments already collected but showing no reminders.
            data = jsonObject.getString("nearestEvisitInfo");
            jsonObject = new JSONObject(data);
            int remainingMinutes = jsonObject.getInt("remainingMinutes");
            int timeId = jsonObject.getInt("timeId");
            String doctorFullName = jsonObject.getString("doctorFullName");
            boolean hasAttachment = jsonObject.getBoolean("hasAttachment");
            int attachmentCheckFromTime = jsonObject.getInt("attachmentCheckFromTime");
            int attachmentCheckToTime = jsonObject.getInt("attachmentCheckToTime");
            int evisitSettingCheckTime = jsonObject.getInt("evisitSettingCheckTime");
            int firstVpnCheckTime = jsonObject.getInt("firstVpnCheckTime");
            int secondVpnCheckTime = jsonObject.getInt("secondVpnCheckTime");
            UserSession userSession = new UserSession();
            // A remainingMinutes of -1, or a session that is not a user, ends the block without
            // any reminder or flag reset.
            if (remainingMinutes == -1 || !userSession.isUser())
                break parsing;
            // The flag is set only after showOnlineChatSettingWarning returns without throwing,
            // and unlike the other flags it is never cleared here.
            if (remainingMinutes <= evisitSettingCheckTime
                    && DeviceInfo.isOnlineChatEnabled()
                    && !userSession.isOnlineChatSettingWarningShown()
                    && G.activity != null
                    && !CallManager.isActive()) {
                try {
                    ((BaseActivity) G.activity).showOnlineChatSettingWarning();
                    userSession.setOnlineChatSettingWarningShown(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The two VPN windows split the time before the visit. With firstVpnCheckTime 30 and
            // secondVpnCheckTime 10, 20 falls in the first window and 5 in the second. 40 or 0
            // falls in neither, which clears both flags so each warning can show again later.
            if (remainingMinutes <= firstVpnCheckTime && remainingMinutes > secondVpnCheckTime) {
                if (!userSession.isFirstVpnWarningShown() && showVpnWarning(userSession, doctorFullName)) {
                    userSession.setFirstVpnWarningShown(true);
                }
            } else if (userSession.isFirstVpnWarningShown()) {
                userSession.setFirstVpnWarningShown(false);
            }

            if (remainingMinutes > 0 && remainingMinutes <= secondVpnCheckTime) {
                if (!userSession.isSecondVpnWarningShown() && showVpnWarning(userSession, doctorFullName)) {
                    userSession.setSecondVpnWarningShown(true);
                }
            } else if (userSession.isSecondVpnWarningShown()) {
                userSession.setSecondVpnWarningShown(false);
            }

            // Both ends are inclusive: with attachmentCheckFromTime 60 and attachmentCheckToTime
            // 120, 60 and 120 qualify. The reminder is skipped when the visit already has an
            // attachment, G.activity is null or a call is active.
            if (remainingMinutes >= attachmentCheckFromTime && remainingMinutes <= attachmentCheckToTime) {
                if (!hasAttachment
                        && !userSession.isRecommendAddAttachmentShown()
                        && G.activity != null
                        && !CallManager.isActive()) {
                    try {
                        ((BaseActivity) G.activity).showEvisitReminder(remainingMinutes, timeId, doctorFullName);
                        userSession.setRecommendAddAttachmentShown(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (userSession.isRecommendAddAttachmentShown())
                    userSession.setRecommendAddAttachmentShown(false);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built even after a JSON error, so callers get success as read so far and any attachments
        // parsed before the failure.
        ApiTask.Response serverResponse = new ApiTask.Response();
        serverResponse.data = attachments;
        serverResponse.success = success;
        serverResponse.fieldErrors = null;
        Notifications.cachedResponse = serverResponse;
        return serverResponse;
    }

}
