package com.garvero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.api.ApiTask;
import app.api.MessageApi;
import app.model.Attachment;
import app.ui.NotificationHelper;
import app.ui.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Started every minute by G's alarm: fetches the first page of the user's messages and posts a
 * notification for each message the server marks to notify, once per message in this process.
 */
public class NotificationService extends Service {

    private static final Set<Integer> notifiedIds = new HashSet<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!new UserSession().hasAccessToken()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        MessageApi.getMessageIndex(1, response -> onMessagesLoaded(response, startId));
        return START_NOT_STICKY;
    }

    private void onMessagesLoaded(ApiTask.Response response, int startId) {
        if (response.success && response.data instanceof ArrayList) {
            for (Object item : (ArrayList<?>) response.data) {
                if (!(item instanceof Attachment)) continue;
                Attachment message = (Attachment) item;
                // The notify flag of a message is parsed into hidden.
                if (message.isHidden() && notifiedIds.add(message.getId())) {
                    NotificationHelper.showGeneralNotification(this, message);
                }
            }
        }
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
