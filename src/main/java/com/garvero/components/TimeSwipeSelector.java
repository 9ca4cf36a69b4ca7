/*
 * Horizontal strip of Recommendation items shown by an ItemAdapter. As in SwipeSelector, the host
 * context must implement IdCountProvider, whose getCount goes to the adapter and whose getId
 * decides when the arrows hide. Items added through addItem or getItems appear only after
 * updateArrows notifies the adapter. A layout listener that stays registered scrolls back to the
 * first item once items are present.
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

import app.models.Recommendation;

import app.ui.IdCountProvider;

import util.AppUtils;

import java.util.ArrayList;

public class TimeSwipeSelector extends LinearLayout {

    private ItemAdapter adapter;
    private ArrayList<Recommendation> items;
    private RecyclerView recyclerView;
    private LinearLayout leftArrow;
    private LinearLayout rightArrow;
    private IdCountProvider host;
    private int pageSize;

    private boolean initialScrollPending = true;

    public TimeSwipeSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // init overwrites this with host.getCount().
        pageSize = AppUtils.dpToPixels(getContext(), 100);
        init(context);
    }

    private void init(Context context) {

        this.host = (IdCountProvider) context;
        this.pageSize = host.getCount();

        // getRootView is this layout during construction, so the inflated content attaches here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_recyclerview, (ViewGroup) getRootView(), true);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<Recommendation>();

        adapter = new ItemAdapter(items, pageSize);

        recyclerView.setAdapter(adapter);
        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);

        leftArrow.setOnClickListener(this::scrollLeft);
        rightArrow.setOnClickListener(this::scrollRight);

        ViewTreeObserver observer = recyclerView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stays registered for the view's life. The flag clears only after an actual
                // scroll, so while the first item is already visible it keeps checking on every
                // layout.
                if (items.size() > 0 && initialScrollPending) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstPosition != 0) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                        initialScrollPending = false;
                    }
                }
            }
        });

    }

    public void clear() {
        // No explicit scroll here; the rearmed listener returns to position 0 on a layout after
        // new items arrive.
        select(-1);
        items.clear();
        updateArrows();
    }

    public void updateArrows() {
        if (items.size() <= host.getId()) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }
        // Rearms the scroll back to the first item for the next layout that finds items.
        initialScrollPending = true;
        adapter.notifyDataSetChanged();
    }

    private void scrollLeft(View view) {
        recyclerView.scrollBy(-100, 0);
    }

    private void scrollRight(View view) {
        recyclerView.scrollBy(100, 0);
    }

    public void addItem(Recommendation item) {
        items.add(item);
    }

    /**
     * Returns the live list the adapter reads, so changes made through it need updateArrows to
     * show.
     */
    public ArrayList<Recommendation> getItems() {
        return items;
    }

    public void setItemState(int id, int index, boolean markedSelected) {
        adapter.updateItem(id, index, markedSelected);
    }

    public void select(int position) {
        adapter.setSelectedPosition(position);
    }

    public void setOnItemClickListener(ItemAdapter.ItemClickListener listener) {
        adapter.setClickListener(new ItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Recommendation item, int position) {
                listener.onItemClick(item, position);
            }
        });
    }
}
