/*
 * Shows an invitation screen. onCreate builds a share message from AppUtils.baseUrl and the
 * session's referral code, displays the signup address, and lists every activity that accepts a
 * plain-text ACTION_SEND. Each target is wrapped in a RankedApp, ranked by comparing its app label
 * against a fixed list, sorted, and shown through ShareTargetAdapter. Tapping a row sends
 * shareText straight to that activity, and the clipboard button copies the same text. Both
 * handlers depend on onCreate having set shareText and adapter first.
 */
package com.garvero.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import util.AppUtils;

import app.ui.RankedApp;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareActivity extends BaseActivity {
    String shareText = null;
    ShareTargetAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_invite_share,getString(R.string.activity_share_title));

        // Built once per creation. The referral code comes from the static BaseActivity.session,
        // which must already be set when this screen opens.
        shareText = "سلام." + " " + "من اپلیکیشن " + "MedApp" + " را روی دستگاه اندرویدی \u200cام نصب کردم." + " " + "مدآپ یک اپلیکیشن و وب سایت برای طرح سوالات پزشکی و مشاوره ویدئویی با پزشکان حاذق و با دانش است." + " همین حالا" + " از آدرس " + AppUtils.baseUrl + "/signup/" + BaseActivity.session.getReferralCode() + " ثبت نام کنید و 3000 تومن اعتبار رایگان بگیرید و اولین اولین سوال خود رو بپرسید.";

        TextView textTitle = (TextView) findViewById(R.id.activity_share_title_text);
        textTitle.setTypeface(G.fontFaNumBold);
        TextView textSubTitle = (TextView) findViewById(R.id.activity_share_subtitle_text);
        textSubTitle.setTypeface(G.fontFaNum);
        TextView textAddress = (TextView) findViewById(R.id.activity_share_address);
        // Shows only the signup address, which is the same base URL and referral code that appear
        // inside shareText.
        textAddress.setText(AppUtils.baseUrl + "/signup/" + BaseActivity.session.getReferralCode());
        IconicsImageView clipboardButton = (IconicsImageView) findViewById(R.id.activity_invite_invite_clipboard_btn);
        clipboardButton.setOnClickListener((v) -> copyShareText(v));
        TextView appSubtitleText = (TextView) findViewById(R.id.activity_share_app_subtitle_text);
        appSubtitleText.setTypeface(G.fontFaNum);
        TextView appTitleText = (TextView) findViewById(R.id.activity_share_app_title_text);
        appTitleText.setTypeface(G.fontFaNumBold);


        PackageManager pm = getPackageManager();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Flag 0 applies no default-only filter, so the result holds every activity matching a
        // text/plain SEND intent, including those without CATEGORY_DEFAULT.
        List<ResolveInfo> apps = pm.queryIntentActivities(share, 0);
        List<RankedApp> items = new ArrayList<RankedApp>();
        // Known messengers get fixed ranks; other apps follow in query order
        int nextPriority = 14;
        // Each resolved activity gets exactly one entry, and the label comparison is exact. Two
        // activities from one matched app share its label, so both get the same fixed rank.
        // Unmatched activities get 14, 15, 16 and so on in query order, after the thirteen fixed
        // ranks.
        for (ResolveInfo ri : apps) {
            RankedApp ra = new RankedApp();
            ApplicationInfo ai = ri.activityInfo.applicationInfo;
            if (ai.loadLabel(pm).equals("Telegram")) {
                ra.priority = 1;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Telegram X")) {
                ra.priority = 2;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("موبوگرام")) {
                ra.priority = 3;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("WhatsApp")) {
                ra.priority = 4;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Messaging")) {
                ra.priority = 5;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Gmail")) {
                ra.priority = 6;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Instagram")) {
                ra.priority = 7;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Direct")) {
                ra.priority = 8;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("FaceBook")) {
                ra.priority = 9;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Google+")) {
                ra.priority = 10;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("imo")) {
                ra.priority = 11;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("Zapya")) {
                ra.priority = 12;
                ra.info = ri;
                items.add(ra);
            } else if (ai.loadLabel(pm).equals("SHAREit")) {
                ra.priority = 13;
                ra.info = ri;
                items.add(ra);
            } else {
                ra.priority = nextPriority;
                ra.info = ri;
                items.add(ra);
                nextPriority++;
            }
        }
        ListView appsList = (ListView) findViewById(R.id.activity_share_apps_list);
        // The order comes from RankedApp's own compareTo applied to the priorities set above.
        // Collections.sort is stable, so entries with equal priority keep their query order.
        Collections.sort(items);
        adapter = new ShareTargetAdapter(pm, items);
        appsList.setAdapter(adapter);
        appsList.setOnItemClickListener((parent, view, position, id) -> shareToApp(parent, view, position, id));


    }

    /**
     * Copies the whole shareText, not just the address. The first argument of newPlainText is the
     * clip's user-visible label.
     */
    private void copyShareText(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("مدآپ", shareText);
        clipboardManager.setPrimaryClip(clipData);
        showMessage("متن اشتراک گذاری کپی شد.");
    }

    /**
     * Builds an explicit intent from the tapped entry's package and activity name, so no chooser
     * appears and the chosen app receives the text directly. position indexes the sorted list that
     * the adapter holds.
     */
    private void shareToApp(AdapterView<?> parent, View view, int position, long id) {
        RankedApp entry = adapter.getItem(position);
        ActivityInfo activity = entry.info.activityInfo;
        ComponentName name = new ComponentName(
                activity.applicationInfo.packageName, activity.name);
        Intent i = new Intent();
        // Because the component is set explicitly, intent-filter matching does not apply. NEW_TASK
        // with RESET_TASK_IF_NEEDED opens the target in its own task.
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setComponent(name);
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, "مدآپ");
        i.putExtra(Intent.EXTRA_TEXT, shareText);
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * Row adapter over the ranked list. It keeps the PackageManager so that labels and icons are
     * loaded at bind time instead of being stored in RankedApp.
     */
    class ShareTargetAdapter extends ArrayAdapter<RankedApp> {
        private PackageManager packageManager;

        ShareTargetAdapter(PackageManager pm, List<RankedApp> items) {
            super(ShareActivity.this, R.layout.view_focus_resources_item, items);
            this.packageManager = pm;
        }

        private void bindView(int position, View row) {
            TextView label = (TextView) row.findViewById(R.id.view_focus_resource_item_title_text);
            label.setTypeface(G.fontSans);
            // loadLabel and loadIcon query the PackageManager on every bind, including binds of
            // recycled rows while scrolling.
            label.setText((getItem(position)).info.loadLabel(packageManager));
            ImageView icon = (ImageView) row.findViewById(R.id.view_focus_resource_item_icon);
            icon.setImageDrawable((getItem(position)).info.loadIcon(packageManager));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one and inflates only when it
            // offers none. bindView then overwrites both the label and the icon, so no earlier
            // entry's data remains.
            View row = convertView;
            if (row == null) {
                row = createItemView(parent);
            }
            bindView(position, row);
            return (row);
        }

        private View createItemView(ViewGroup parent) {
            // attachToRoot is false so the parent's layout params are applied without adding the
            // row, because ListView adds the row itself.
            View row = getLayoutInflater().inflate(R.layout.view_focus_resources_item, parent, false);
            return (row);
        }
    }

}
