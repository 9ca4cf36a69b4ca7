/*
 * Shows one on/off switch for a notification setting and keeps it in step with the server.
 * onCreate lays out the screen, seeds settings with an empty Subscription and calls initViews,
 * which wires the switch and starts loadSetting. Loaded or updated data replaces settings and sets
 * the switch. A user toggle that differs from settings sends an update. A failed load or update
 * offers a confirm dialog that repeats the same call.
 */
package com.garvero.main.setting.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.api.ApiTask.Response;
import app.api.NotificationSettingApi;
import app.model.Subscription;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

public class SettingNotificationActivity extends BaseActivity {

    private LinearLayout containerLayout;
    private TextView titleText;
    private LinearLayout rowLayout;
    private TextView descriptionText;
    private SwitchCompat notificationSwitch;
    Subscription settings;

    private void onSettingLoaded(Response response) {
        if (response.success) {
            settings = (Subscription) response.data;
            notificationSwitch.setChecked(settings.isEnabled());
        } else {
            G.showConfirmDialog(this, () -> loadSetting());
        }
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean checked) {
        // Setting the switch from server data also fires this listener, but settings then already
        // matches checked, so no further request goes out; only a toggle that differs from the
        // last stored value is sent.
        if (settings != null && settings.isEnabled() != checked) {
            sendSettingUpdate(checked);
        }
    }

    private void onSettingUpdated(boolean checked, Response response) {
        if (response.success) {
            settings = (Subscription) response.data;
            notificationSwitch.setChecked(settings.isEnabled());
        } else {
            G.showConfirmDialog(this, () -> updateSetting(checked));
        }
    }

    private void initViews() {
        containerLayout = findViewById(R.id.notification_container_layout);
        titleText = findViewById(R.id.notification_title_text);
        titleText.setTypeface(G.fontSans);
        rowLayout = findViewById(R.id.notification_row_layout);
        descriptionText = findViewById(R.id.notification_description_text);
        descriptionText.setTypeface(G.fontSans);
        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
        loadSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_setting_notification, "تنظیمات اطلاع رسانی");
        // Assigned before initViews so the switch listener already has a Subscription to compare
        // against.
        settings = new Subscription();
        initViews();
    }

    private void loadSetting() {
        // The same 21 is passed here and in sendSettingUpdate, so the load and the update refer to
        // the same setting.
        NotificationSettingApi.getEnableNotificationSetting(21, response -> onSettingLoaded(response));
    }

    private void updateSetting(boolean enabled) {
        sendSettingUpdate(enabled);
    }

    private void sendSettingUpdate(boolean enabled) {
        NotificationSettingApi.setEnableNotificationSetting(enabled, 21, response -> onSettingUpdated(enabled, response));
    }
}
