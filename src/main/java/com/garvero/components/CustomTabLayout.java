/*
 * Replaces the tabs that TabLayout builds from a ViewPager with new ones titled from the pager's
 * adapter, then gives each tab's title view the typeface held in G.fontSans.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // Rebuild the tabs so their titles can use the app's typeface
        removeAllTabs();
        // The first child of the TabLayout is taken to be the strip holding one view per tab, so
        // tab i's view is found at index i.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        // A null pager or a pager without an adapter gives zero tabs, so the loop is skipped and
        // the layout is left empty.
        int tabCount = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = newTab();
            tab.setText(adapter.getPageTitle(i));
            addTab(tab);
            ViewGroup tabViewGroup = (ViewGroup) slidingTabStrip.getChildAt(i);
            // Index 1 of each tab view must be an AppCompatTextView, or this cast throws
            // ClassCastException.
            AppCompatTextView tabTextView = (AppCompatTextView) tabViewGroup.getChildAt(1);
            tabTextView.setTypeface(G.fontSans, Typeface.NORMAL);
        }
    }
}
