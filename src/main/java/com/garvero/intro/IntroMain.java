/*
 * Runs the intro pager. onCreate inflates the layout, puts an ImagePagerAdapter into the
 * ViewPager, binds a CirclePageIndicator to that pager and styles it, and sends the skip text to
 * the sign-up screen. Page events are handled by a listener registered on the indicator: scrolling
 * shows the indicator and the skip text, and each page selection loads a placeholder bitmap into
 * PreviewFragment's static image view. The static pageIndicator and topLayout fields are set in
 * onCreate. onDestroy clears them only while they still point at this instance's views.
 */
package com.garvero.intro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.signup.activities.LoginSignUpActivity;
import com.viewpagerindicator.CirclePageIndicator;

import gallery.ImagePagerAdapter;
import gallery.PreviewFragment;

import com.bumptech.glide.Glide;

/**
 * Intro pager shown before sign-up. pageIndicator and topLayout are static, so they hold the views
 * of the most recently created instance until that instance is destroyed.
 */
public class IntroMain extends BaseActivity
{
    private float screenHeight = 0.0f;
    private float screenWidth = 0.0f;
    private TextView skipText;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    public static CirclePageIndicator pageIndicator;
    private RelativeLayout bottomLayout;
    private LinearLayout buttonsLayout;
    public static LinearLayout topLayout;


    /**
     * Target of the skip text. It starts the sign-up screen without finishing this activity, so
     * back returns to the intro, and it applies the zoom transition.
     */
    private void openLoginSignUp(View v){
        startActivity(new Intent(this,LoginSignUpActivity.class));
        overridePendingTransition(R.anim.intent_activity_zoop_enter,R.anim.intent_activity_zoop_exit);
    }
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mattew);

        topLayout = (LinearLayout) findViewById(R.id.activity_main_mattew_top_layout);


        screenHeight = AppUtils.getDensity(this);
        screenWidth = AppUtils.getScreenWidth(this);
        buttonsLayout = (LinearLayout) findViewById(R.id.activity_main_buttons_layout);

        bottomLayout = (RelativeLayout) findViewById(R.id.activity_main_bottom_layout);

            skipText = (TextView) findViewById(R.id.activity_main_skip);
            skipText.setTypeface(G.fontSans);
            skipText.setOnClickListener((v)->{
                openLoginSignUp(v);
            });



        viewPager = (ViewPager) findViewById(R.id.activity_main_viewpager);


        // Making adapter initialization
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        pageIndicator = (CirclePageIndicator) findViewById(R.id.activity_main_viewpagerindicator);
        pageIndicator.setViewPager(viewPager);
        // The dot radius scales with screen width: a width of 1080 gives 1080 / 85 ≈ 12.7.
        pageIndicator.setRadius(screenWidth / 85);
        pageIndicator.setBackgroundColor(Color.TRANSPARENT);
        pageIndicator.setPageColor(Color.TRANSPARENT);
        pageIndicator.setFillColor(0xffbd429d);
        pageIndicator.setStrokeColor(0xffbd429d);
        // getExtras() returns null when the intent has no extras. The catch absorbs that case, and
        // the indicator stays on the pager's current page.
        try {
            if (getIntent().getExtras().getBoolean("ExitUser")) {
                pageIndicator.setCurrentItem(0);
            }
        } catch (Exception e) {

        }
        // Registered on the indicator after setViewPager, so page events from the pager reach this
        // listener through the indicator.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                    // Reads the static PreviewFragment.imageView on every selection, so a
                    // PreviewFragment must have set that field before any page is selected.
                    Glide.with(getApplicationContext()).asBitmap().load(R.mipmap.empty_photo_xhpi).into(PreviewFragment.imageView);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Runs on every scroll callback, so the indicator and skip text are shown as soon
                // as a swipe begins.
                pageIndicator.setVisibility(View.VISIBLE);
                skipText.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Compared by identity, because a newer IntroMain may already have overwritten the static
        // field, and clearing it here would drop that instance's live view.
        if (pageIndicator == findViewById(R.id.activity_main_viewpagerindicator)) {
            pageIndicator = null;
        }
        if (topLayout == findViewById(R.id.activity_main_mattew_top_layout)) {
            topLayout = null;
        }
        super.onDestroy();
    }
}
