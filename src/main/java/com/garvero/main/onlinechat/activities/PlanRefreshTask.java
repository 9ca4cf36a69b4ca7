package com.garvero.main.onlinechat.activities;

import app.api.OnlineChatApi;
import app.models.Recommendation;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

/**
 * PlanActivity's refresh: asks which of the listed patients are ready for their call (the user ids
 * in timeSlotTitles) and marks each slot, so the list's dots and the readiness handed to the
 * session screen follow the patients.
 */
public class PlanRefreshTask extends TimerTask {
    private final PlanActivity activity;

    public PlanRefreshTask(PlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The timer's own thread: the slots are read on the main thread, where they change.
        activity.runOnUiThread(() -> {
            if (activity.timeSlotTitles == null || activity.timeSlotTitles.length == 0)
                return;
            ArrayList<Recommendation> slots = new ArrayList<>(activity.timeSlots);
            Integer[] ids = new Integer[activity.timeSlotTitles.length];
            for (int i = 0; i < ids.length; i++)
                ids[i] = Integer.valueOf(activity.timeSlotTitles[i]);
            OnlineChatApi.isReadyForCall(ids, response -> {
                Map<Integer, Boolean> ready = (Map<Integer, Boolean>) response.data;
                for (Recommendation slot : slots)
                    slot.setActive(response.success && ready != null && Boolean.TRUE.equals(ready.get(slot.getUserId())));
                activity.timeSlotAdapter.notifyDataSetChanged();
            });
        });
    }
}
