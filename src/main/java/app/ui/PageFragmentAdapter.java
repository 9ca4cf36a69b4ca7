/*
 * Feeds a pager its pages from a caller-supplied list of image viewer fragments. The list is held
 * by reference, not copied, so page lookups and the page count read it directly.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.viewer.ImageViewerFragment;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ImageViewerFragment> fragments;

    public PageFragmentAdapter(FragmentManager fm, ArrayList<ImageViewerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // The index must lie in 0..size-1 or the list throws.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
