/*
 * Sizes a RecyclerView to wrap its content by measuring every adapter item during the measure
 * pass. onMeasure calls measureLeadingView once per position. That method takes a view from the
 * recycler, measures it, writes its width and height plus margins into the shared
 * measuredDimensions array, and returns the view to the recycler. Along the layout orientation the
 * item sizes are summed, across it the first item's size is used, and an EXACTLY spec from the
 * parent replaces the computed size.
 */
package com.garvero.main.appointment.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer reused for every item: index 0 is width and index 1 is height, both including
     * margins.
     */
    private int[] measuredDimensions = new int[2];

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    // Measures the adapter view at position and stores its size including margins
    private void measureLeadingView(RecyclerView.Recycler recycler, int position,
                                    int widthSpec, int heightSpec,
                                    int[] measuredDimension) {

        try {
            View child = recycler.getViewForPosition(position);
            if (child != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each child spec is derived from the given spec minus this manager's padding,
                // combined with the child's layout-param width or height.
                child.measure(ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width),
                        ViewGroup.getChildMeasureSpec(heightSpec,
                                getPaddingTop() + getPaddingBottom(), p.height));
                measuredDimension[0] = child.getMeasuredWidth() + p.leftMargin
                        + p.rightMargin;
                measuredDimension[1] = child.getMeasuredHeight() + p.bottomMargin
                        + p.topMargin;
                // Hands the view back so that measuring does not keep it out of the recycler's
                // pool.
                recycler.recycleView(child);
            }
        } catch (Exception e) {
            // Failures are only logged; the array then still holds the previous item's values,
            // which onMeasure adds again.
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Example, vertical: items 100, 120 and 80 pixels tall, with the first one 200 wide, give
        // height 300 and width 200.
        for (int i = 0; i < getItemCount(); i++) {
            measureLeadingView(recycler, i, View.MeasureSpec
                            .makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED), measuredDimensions);

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width = width + measuredDimensions[0];
                if (i == 0) {
                    height = measuredDimensions[1];
                }
            } else {
                height = height + measuredDimensions[1];
                if (i == 0) {
                    width = measuredDimensions[0];
                }
            }

        }
        // Only EXACTLY changes a result, replacing it with the spec size; AT_MOST and UNSPECIFIED
        // keep the summed value even when it exceeds the spec.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }
}
