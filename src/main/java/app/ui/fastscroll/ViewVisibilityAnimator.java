/*
 * Plays show and hide animator sets on one view and switches its visibility around them. hide
 * starts a delayed hide animation that makes the view INVISIBLE only if it runs to completion.
 * show cancels any pending hide and plays the show animation only when the view is INVISIBLE. Both
 * recompute the pivot from fractions of the view's measured size before starting.
 */
package app.ui.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.hbb20.R;

public class ViewVisibilityAnimator {

	protected AnimatorSet showAnimator, hideAnimator;
	protected final View view;
	private float pivotX, pivotY;

	protected ViewVisibilityAnimator(View view, int showAnimatorRes, int hideAnimatorRes, float pivotX, float pivotY, int hideDelay) {
		this.view = view;
        this.pivotX = pivotX;
		this.pivotY = pivotY;
		// Both resources must define animator sets, or the casts throw ClassCastException; the
		// hide delay is in milliseconds.
		hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimatorRes);
		hideAnimator.setStartDelay(hideDelay);
		hideAnimator.setTarget(view);

		showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimatorRes);
		showAnimator.setTarget(view);

		hideAnimator.addListener(new AnimatorListenerAdapter() {

            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // hide from hiding the view, and it is reset for the next run.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide that finishes hides the view, and show reacts only to the INVISIBLE
                // state this sets.
                if (!cancelled) {
					// NOTE: INVISIBLE instead of GONE
					view.setVisibility(View.INVISIBLE);
				}
                cancelled = false;
            }
        });
        updatePivot();
	}

	public void hide() {
		updatePivot();
		hideAnimator.start();
	}

	public void show() {
		// Cancelling first means a show during the hide delay keeps an already visible view on
		// screen without replaying the show animation.
		hideAnimator.cancel();
		// show only if not yet visible
		if (view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
			updatePivot();
			showAnimator.start();
		}
	}

    protected void updatePivot() {
        // Pivots are fractions of the measured size; for example, pivotX 1 on a 120 px wide view
        // gives 120, the right edge, and before measurement both are 0.
        view.setPivotX(pivotX * view.getMeasuredWidth());
		view.setPivotY(pivotY * view.getMeasuredHeight());
	}

	public static abstract class AbstractBuilder<T extends ViewVisibilityAnimator> {

		protected final View view;
		protected int showAnimatorRes = R.animator.fastscroll__default_show;
		protected int hideAnimatorRes = R.animator.fastscroll__default_hide;
		/**
		 * By default the hide waits 1000 ms and the pivot sits at the centre.
		 */
		protected int startDelay = 1000;
		protected float pivotX = .5f;
		protected float pivotY = .5f;

		public abstract T build();

		public AbstractBuilder(View view) {
			this.view = view;
		}

		public AbstractBuilder<T> setPivotX(float pivotX) {
			this.pivotX = pivotX;
			return this;
		}

		public AbstractBuilder<T> setPivotY(float pivotY) {
			this.pivotY = pivotY;
			return this;
		}

	}

	public static class Builder extends AbstractBuilder<ViewVisibilityAnimator> {

		public Builder(View view) {
			super(view);
		}

		@Override
		public ViewVisibilityAnimator build() {
			return new ViewVisibilityAnimator(view, showAnimatorRes, hideAnimatorRes, pivotX, pivotY, startDelay);
		}
	}

}
