/*
 * Horizontal strip of RequestParam options shown by an OptionAdapter, with left and right arrows
 * that scroll it by 100 px. The hosting context must implement IdCountProvider: getCount is passed
 * to the adapter, and getId is the item count at or below which the arrows hide. The item list is
 * shared with the adapter and addItem does not notify it, so callers add items and then call
 * updateArrows.
 */
package com.garvero.components;

import com.garvero.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network2.RequestParam;

import app.ui.IdCountProvider;

import util.AppUtils;

import java.util.ArrayList;

public class SwipeSelector extends LinearLayout {

    private OptionAdapter adapter;
    private ArrayList<RequestParam> items;
    private LinearLayoutManager layoutManager;
    private LinearLayout leftArrow;
    private LinearLayout rightArrow;
    private IdCountProvider host;
    /**
     * init replaces this with host.getCount(); the initializer runs after the superclass
     * constructor, so getContext is already available.
     */
    private int pageSize = AppUtils.dpToPixels(getContext(), 100);

    public SwipeSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {

        this.host = (IdCountProvider) context;
        this.pageSize = host.getCount();

        // During construction the view has no parent, so getRootView returns this layout and the
        // inflated content attaches to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_recyclerview, (ViewGroup) getRootView(), true);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<RequestParam>();

        adapter = new OptionAdapter(items, pageSize);

        recyclerView.setAdapter(adapter);
        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(v -> scrollLeft(recyclerView, v));
        rightArrow.setOnClickListener(v -> scrollRight(recyclerView, v));

        ViewTreeObserver observer = recyclerView.getViewTreeObserver();

        // Runs after the first global layout pass only, then removes itself.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition != 0) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });

    }

    public void clear() {
        // The selection is reset before the list is emptied; updateArrows then notifies the
        // adapter.
        adapter.setSelectedPosition(-1);
        items.clear();
        layoutManager.scrollToPosition(0);
        updateArrows();
    }

    public void updateArrows() {
        // With getId 3, three items hide both arrows and four show them; INVISIBLE keeps their
        // space.
        if (items.size() <= host.getId()) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fixed 100 px steps, independent of screen density and pageSize.
     */
    private static void scrollLeft(RecyclerView recyclerView, View view) {
        recyclerView.scrollBy(-100, 0);
    }

    private static void scrollRight(final RecyclerView recyclerView, View view) {
        recyclerView.scrollBy(100, 0);
    }

    public void addItem(RequestParam item) {
        items.add(item);
    }

    public void select(int position) {
        adapter.setSelectedPosition(position);
    }

    public void setOnItemClickListener(OptionAdapter.OptionClickListener listener) {
        adapter.setClickListener(new OptionAdapter.OptionClickListener() {
            @Override
            public void onOptionSelected(RequestParam item) {
                listener.onOptionSelected(item);
            }
        });
    }
}
