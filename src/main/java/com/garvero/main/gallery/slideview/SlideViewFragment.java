/*
 * Builds a swipeable pager of image pages, with one ImageViewerFragment per URI and, when given,
 * the PersonName at the same index. The host sets the public fields and the listener before the
 * view is created. onCreateView fills a PageFragmentAdapter on the child fragment manager, jumps
 * to the start page, and reports the current page on every selection and once on attach.
 */
package com.garvero.main.gallery.slideview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.PageFragmentAdapter;
import app.ui.LogUtil;

import com.garvero.R;
import com.garvero.components.GalleryViewPager;

import java.util.ArrayList;

import app.model.PersonName;

import app.viewer.ImageViewerFragment;

public class SlideViewFragment extends Fragment {
    public ArrayList<Uri> imageUris;
    /**
     * Index into imageUris. The pager opens at imageUris.size() - startIndex - 1, so with five
     * URIs and startIndex 1 it opens on page 3.
     */
    public int startIndex;
    /**
     * May be null. When set, it needs an entry for every index of imageUris, since it is read at
     * each URI index.
     */
    public ArrayList<PersonName> slideInfos;
    private PageChangeListener pageChangeListener;

    public static interface PageChangeListener {
        public void onPageSelected(int index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_view, container, false);
        final GalleryViewPager pager = (GalleryViewPager) v.findViewById(R.id.pager_gallery_view);

        ArrayList<ImageViewerFragment> fragments = new ArrayList<>();
        // Any failure while building the pages, such as a null imageUris, is logged through
        // LogUtil. The inflated layout is still returned, possibly with no adapter set.
        try {
            for (int i = 0; i < imageUris.size(); i++) {
                ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
                imageViewerFragment.imageUri = imageUris.get(i);
                if (slideInfos != null)
                    imageViewerFragment.prescription = slideInfos.get(i);
                fragments.add(imageViewerFragment);
            }

            PageFragmentAdapter adapter = new PageFragmentAdapter(getChildFragmentManager(), fragments);
            pager.setAdapter(adapter);
            // pages are shown in reverse order of the uri list
            pager.setCurrentItem(imageUris.size() - startIndex - 1);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    if (pageChangeListener != null)
                        pageChangeListener.onPageSelected(i);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // The page listener is added after setCurrentItem, so the start page is never reported
            // through it. Reporting getCurrentItem on attach gives the host the initial page.
            pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (pageChangeListener != null)
                        pageChangeListener.onPageSelected(pager.getCurrentItem());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        } catch (Exception e) {
            LogUtil.logCrash(e);
        }

        return v;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }
}
