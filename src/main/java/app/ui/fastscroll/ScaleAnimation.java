package app.ui.fastscroll;

import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;

/**
 * Shows the view while the handle is held and hides it (after the animator's delay) on release.
 */
public class ScaleAnimation implements ViewBehavior {

	private final ViewVisibilityAnimator animator;

	public ScaleAnimation(ViewVisibilityAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onHandleGrabbed() {
		animator.show();
	}

	@Override
	public void onHandleReleased() {
		animator.hide();
	}

	@Override
	public void onScrollStarted() {
	}

	@Override
	public void onScrollFinished() {
	}
}
