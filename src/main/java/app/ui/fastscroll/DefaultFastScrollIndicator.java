/*
 * Supplies the fast scroller's handle and bubble views and their behaviors to the scroll library.
 * The handle is a plain View with an inset drawable, sized for the scroller's orientation. The
 * bubble is inflated from a layout, and its root also serves as the text view. provideHandleView
 * and provideBubbleView must run before the other overrides, which read the stored views.
 */
package app.ui.fastscroll;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.futuremind.recyclerviewfastscroll.Utils;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;
import com.hbb20.R;

public class DefaultFastScrollIndicator extends ScrollerViewProvider {

	protected View handle;
	protected View bubble;

	@Override
	public View provideHandleView(final ViewGroup parent) {

		handle = new View(getContext());

        // Insets apply only across the bar: a vertical scroller insets left and right, and a
        // horizontal one insets top and bottom.
        final int verticalInset = getScroller().isVertical() ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
        final int horizontalInset = getScroller().isVertical() ? getContext().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset) : 0;
        InsetDrawable layers = new InsetDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fastscroll__default_handle),
                horizontalInset, verticalInset, horizontalInset, verticalInset);
		Utils.setBackground(handle, layers);

        // Width and height swap with orientation, so the clickable width always lies across the
        // bar and the handle height along it.
        final int width = getContext().getResources().getDimensionPixelSize(getScroller().isVertical()
                ? R.dimen.fastscroll__handle_clickable_width : R.dimen.fastscroll__handle_height);
        final int height = getContext().getResources().getDimensionPixelSize(getScroller().isVertical()
                ? R.dimen.fastscroll__handle_height : R.dimen.fastscroll__handle_clickable_width);
        handle.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        return handle;
	}

	@Override
	public View provideBubbleView(final ViewGroup parent) {
		bubble = LayoutInflater.from(getContext()).inflate(R.layout.fastscroll__default_bubble, parent, false);
		return bubble;
	}

	@Override
	public int getBubbleOffset() {
        // Places the bubble's far edge at the handle's centre; for example, a vertical handle of
        // 40 px and a bubble of 60 px give 20 - 60 = -40. Fractions truncate toward zero, and
        // before layout both sizes are 0.
        return (int) (getScroller().isVertical()
                ? (handle.getHeight() / 2f - bubble.getHeight())
                : (handle.getWidth() / 2f - bubble.getWidth()));
	}

	@Override
	protected ViewBehavior provideBubbleBehavior() {
		// Pivot (1, 1) makes the bubble animate about its bottom-right corner.
		return new ScaleAnimation(new ViewVisibilityAnimator.Builder(bubble)
				.setPivotX(1f).setPivotY(1f).build());
	}

	@Override
	public TextView provideBubbleTextView() {
		// The cast requires the root of the bubble layout to be a TextView.
		return (TextView) bubble;
	}

    @Override
    protected ViewBehavior provideHandleBehavior() {
        return null;
    }
}
