/*
 * Grid view that, when its height is wrap_content, measures all rows instead of a parent-limited
 * height.
 */
package com.garvero.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SGridView extends GridView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec;

        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode bits.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
    public SGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
