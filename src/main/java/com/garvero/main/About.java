/*
 * Builds the about screen. onCreate sets the titled layout, then initViews looks up each view,
 * assigns typefaces, sizes the profile image as a square and attaches the four social icons. Each
 * icon opens a web address through an ACTION_VIEW intent. openInstagram first targets a specific
 * app package and falls back to a plain web address when that app cannot be found. The version
 * line appends getVersionName() to a fixed label.
 */
package com.garvero.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

public class About extends BaseActivity {
    private TextView titleText;
    private TextView subtitleText;
    private TextView descriptionText;
    private TextView contactText;
    private TextView infoText;
    private TextView roleText;
    private TextView nameText;
    private TextView versionText;
    private RoundedImageView profileImage;
    private ImageView telegramIcon;
    private ImageView youtubeIcon;
    private ImageView instagramIcon;
    private ImageView facebookIcon;
    private NestedScrollView scrollView;

    private void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.activity_about_scrolllview);
        // With nested scrolling off, the scroll view handles its own drags instead of sharing them
        // with a scrolling parent. requestFocus then gives it the initial focus.
        scrollView.setNestedScrollingEnabled(false);
        scrollView.requestFocus();
        titleText = (TextView) findViewById(R.id.activity_about_title_text);
        titleText.setTypeface(G.fontFaNumUltraLight, Typeface.BOLD);
        subtitleText = (TextView) findViewById(R.id.activity_about_subtitle_text);
        subtitleText.setTypeface(G.fontFaNumUltraLight, Typeface.BOLD);
        descriptionText = (TextView) findViewById(R.id.activity_about_description_text);
        descriptionText.setTypeface(G.fontFaNumBold, Typeface.BOLD);

        infoText = (TextView) findViewById(R.id.activity_about_info_text);
        infoText.setTypeface(G.fontFaNumBold, Typeface.BOLD);
        contactText = (TextView) findViewById(R.id.activity_about_contact_text);
        contactText.setTypeface(G.fontFaNumBold, Typeface.BOLD);

        roleText = (TextView) findViewById(R.id.activity_about_role_text);
        roleText.setTypeface(G.fontFaNumBold, Typeface.BOLD);
        profileImage = (RoundedImageView) findViewById(R.id.activity_about_profile_image);
        profileImage.setType(2);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The side of the square is the screen width minus 34 dp converted by AppUtils.dpToPx. At
        // density 3, 34 dp is 102 px, so a 1080-pixel screen gives a 978 × 978 image.
        int width = screenWidth - AppUtils.dpToPx(34);
        int height = width;
        // LinearLayout.LayoutParams only takes effect as intended while the image's parent in the
        // layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        profileImage.setLayoutParams(layoutParams);
        nameText = (TextView) findViewById(R.id.activity_about_name_text);
        nameText.setTypeface(G.fontFaNumBold, Typeface.BOLD);
        versionText = (TextView) findViewById(R.id.activity_about_version_text);
        versionText.setTypeface(G.fontFaNum, Typeface.BOLD);
        versionText.setText("نسخه برنامه : " + getVersionName());
        facebookIcon = (ImageView) findViewById(R.id.activity_about_facebook_image);
        telegramIcon = (ImageView) findViewById(R.id.activity_about_telegram_image);
        instagramIcon = (ImageView) findViewById(R.id.activity_about_instagram_image);
        youtubeIcon = (ImageView) findViewById(R.id.activity_about_youtube_image);
        facebookIcon.setOnClickListener((v) -> openFacebook(v));
        telegramIcon.setOnClickListener((v) -> openTelegram(v));
        youtubeIcon.setOnClickListener((v) -> openYoutube(v));
        instagramIcon.setOnClickListener((v) -> openInstagram(v));
    }

    /**
     * Each open method ignores its View argument, which is there only so the method fits the
     * click-listener lambdas in initViews.
     */
    private void openFacebook(View view) {
        String uri = "https://facebook.com/medapp";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
    }

    private void openTelegram(View view) {
        String uri = "https://telegram.com/medapp";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
    }

    private void openYoutube(View view) {
        String uri = "https://youtube.com/medapp";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
    }

    private void openInstagram(View view) {
        Uri uri = Uri.parse("https://instagram.com/_u/medapp");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Limiting the intent to one package makes startActivity throw ActivityNotFoundException
        // when that app is not installed. The catch turns that into a plain ACTION_VIEW of the web
        // address.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/medapp")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentWithTitle, because every findViewById in it needs the
        // layout to be in place already.
        setContentWithTitle(R.layout.activity_about,"درباره مدآپ");
        initViews();
    }
}
