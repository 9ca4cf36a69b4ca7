/*
 * Builds the settings menu. Each row is a BorderLinearLayout given a one-unit border, a color and
 * a corner radius, plus a click handler that opens that row's own settings activity. Which rows
 * appear is decided once in onCreate, from the session role and from a stored flag saying whether
 * a password exists. Rows whose visibility is not set here keep whatever the layout file gives
 * them. Nothing is re-read after creation, so returning from a child screen does not refresh the
 * menu.
 */
package com.garvero.main.setting.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.main.onlinechat.activities.OnlineChatSettingActivity;

import util.AppUtils;

public class Setting extends BaseActivity {



    /**
     * Row containers are kept as fields, but each is read only inside onCreate, where its style,
     * listener and visibility are set.
     */
    private BorderLinearLayout changePasswordLayout;
    private BorderLinearLayout createPasswordLayout;
    private BorderLinearLayout accountLayout;
	private BorderLinearLayout avatarLayout;
    private BorderLinearLayout notificationLayout;
    private BorderLinearLayout onlineChatLayout;
    private BorderLinearLayout prescriptionLayout;
    private BorderLinearLayout shabaLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_setting, "تنظیمات من");

        accountLayout = findViewById(R.id.personalInfoLayout);
        // Border width and radius both come from AppUtils.dpToPixels with 1. The color is an ARGB
        // int whose 0xFF alpha byte makes it fully opaque, and the same three colors recur across
        // the rows below.
        accountLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        accountLayout.setBorderColor(0xFFA8D115);
        accountLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView personalInfoLabel = findViewById(R.id.SetAccLable);
        personalInfoLabel.setTypeface(G.fontSans);

        prescriptionLayout = findViewById(R.id.setting_electronic_prescription_linear);
        prescriptionLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        prescriptionLayout.setBorderColor(0xFFA8D115);
        prescriptionLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView addElectronicPrescriptionLabel = findViewById(R.id.addElectronicPrescriptionLabel);
        addElectronicPrescriptionLabel.setTypeface(G.fontSans);

        // For a user, the account row shows and the prescription row is hidden. For anyone else
        // only the account row is hidden, and the prescription row keeps its layout default.
        accountLayout.setOnClickListener(this::openAccount);
        if(session.isUser()){
            accountLayout.setVisibility(View.VISIBLE);
            prescriptionLayout.setVisibility(View.GONE);
        }else{
            accountLayout.setVisibility(View.GONE);
        }


		avatarLayout = findViewById(R.id.avatarLayout);
        avatarLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        avatarLayout.setBorderColor(0xFF6E5694);
        avatarLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
		TextView avatarLabel = findViewById(R.id.SetAvatar);
		avatarLabel.setTypeface(G.fontSans);

		avatarLayout.setOnClickListener(this::openAvatar);

		changePasswordLayout = findViewById(R.id.chPassLayout);
        changePasswordLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        changePasswordLayout.setBorderColor(0xFFE08650);
        changePasswordLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
		TextView changePassLabel = findViewById(R.id.SetPassLable);
		changePassLabel.setTypeface(G.fontSans);
		changePasswordLayout.setOnClickListener(this::openChangePassword);

        createPasswordLayout = findViewById(R.id.createPasswordLayout);
        createPasswordLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        createPasswordLayout.setBorderColor(0xFFE08650);
        createPasswordLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView createPassLabel = findViewById(R.id.add_password);
        createPassLabel.setTypeface(G.fontSans);
        createPasswordLayout.setOnClickListener(this::openCreatePassword);

        onlineChatLayout = findViewById(R.id.onlineChatLayout);
        onlineChatLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        onlineChatLayout.setBorderColor(0xFFA8D115);
        onlineChatLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView onlineChatLabel = findViewById(R.id.onlineChatLabel);
        onlineChatLabel.setTypeface(G.fontSans);
        onlineChatLayout.setOnClickListener(this::openOnlineChat);

        notificationLayout = findViewById(R.id.notificationLayout);
        notificationLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        notificationLayout.setBorderColor(0xFF6E5694);
        notificationLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView notificationLabel = findViewById(R.id.notification_text_view);
        notificationLabel.setTypeface(G.fontSans);

        notificationLayout.setOnClickListener(this::openNotification);

        // Users lose the notification row; every other role keeps the layout's visibility for it.
        if(session.isUser()){
            notificationLayout.setVisibility(View.GONE);
        }

        shabaLayout = findViewById(R.id.shabaTag);
        shabaLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));
        shabaLayout.setBorderColor(0xFFE08650);
        shabaLayout.setBorderRadius(AppUtils.dpToPixels(this, 1));
        TextView shaba = findViewById(R.id.shaba);
        shaba.setTypeface(G.fontSans);
        shabaLayout.setOnClickListener(this::openShaba);

        // The listener is attached even when the row was hidden for users; a GONE view receives no
        // taps, so it only fires for other roles.
        prescriptionLayout.setOnClickListener(this::openPrescription);

        // The "havePassword" flag in the "Usersh" preferences defaults to true. If the key was
        // never written, the change-password row is shown rather than the create-password row.
        // After this block exactly one of the two password rows is visible.
        SharedPreferences prefs = getSharedPreferences("Usersh", MODE_PRIVATE);
        Boolean isPasswordSet = prefs.getBoolean("havePassword", true);
        if(isPasswordSet) {//user has password
            changePasswordLayout.setVisibility(View.VISIBLE);
            createPasswordLayout.setVisibility(View.GONE);
        }
        else {//user has not set password yet
            changePasswordLayout.setVisibility(View.GONE);
            createPasswordLayout.setVisibility(View.VISIBLE);
        }

        // The online chat row is shown for every role.
        onlineChatLayout.setVisibility(View.VISIBLE);

        // Only professionals get the Shaba row forced visible; other roles keep its layout
        // default.
        if (session.isProfessional()){
            shabaLayout.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Each open handler ignores the clicked view and starts its target activity with no extras.
     */
    private void openAccount(final View v){
        Intent myIntent = new Intent(this, SettingAccount.class);
        this.startActivity(myIntent);
    }


	private void openAvatar(final View v) {
		Intent myIntent = new Intent(this, SettingAvatar.class);
		this.startActivity(myIntent);
	}

	private void openChangePassword(final View v) {
		Intent myIntent = new Intent(this, ChangePassword.class);
		this.startActivity(myIntent);
	}

	private void openCreatePassword(final View v) {
		Intent myIntent = new Intent(this, CreatePasswordActivity.class);
		this.startActivity(myIntent);
	}

    private void openOnlineChat(final  View v) {
        Intent myIntent = new Intent(this, OnlineChatSettingActivity.class);
        this.startActivity(myIntent);
    }

    private void openNotification(final View v) {
        Intent myIntent = new Intent(this, SettingNotificationActivity.class);
        this.startActivity(myIntent);
    }

    private void openPrescription(final View v) {
       Intent myIntent = new Intent(this, SettingElectronicPrescription.class);
       this.startActivity(myIntent);
    }

    private void openShaba(final View v) {
        Intent myIntent = new Intent(this, SettingShaba.class);
        this.startActivity(myIntent);
	}
}
