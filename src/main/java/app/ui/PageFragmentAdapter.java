package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.w_2;

import java.util.ArrayList;

import app.viewer.ImageViewerFragment;

public class PageFragmentAdapter extends w_2 {
    private ArrayList<ImageViewerFragment> fragments;

    /**
     * Holds the caller's list itself, so later changes to it show here.
     */
    public PageFragmentAdapter(n_2 fm, ArrayList<ImageViewerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment p(int i) {
        // Position i must be below the list size, or get throws.
        return fragments.get(i);
    }

    @Override
    public int c() {
        return fragments.size();
    }
}
