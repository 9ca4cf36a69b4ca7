/*
 * Implements a hold-to-confirm button. Pressing it grows the pulse view horizontally over two
 * seconds, and if the finger is still down when that grow ends, the action "do" is recorded
 * through trackAction. Releasing cancels the grow and shrinks the view back over two seconds. The
 * pressing flag is shared by the touch handler, the animation's end callback and the click
 * handler, and it decides whether a finished grow counts.
 */
package com.garvero.main.immediatevisit.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.ProgressDoctorFinder;

public class FindDoctorActivity extends BaseActivity {
	TextView pulseView, titleView, subtitleView;
	ProgressDoctorFinder doctorFinder;
	RelativeLayout finderButton;
	ObjectAnimator pressAnimator, releaseAnimator;
	AnimatorSet pressSet, releaseSet;
	/**
	 * True from ACTION_DOWN until ACTION_UP or a click resets it; the grow animation's end
	 * callback reads it about two seconds after the press.
	 */
	private boolean pressing;

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		pressing = false;
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTypeface(G.fontSans);
		doctorFinder = (ProgressDoctorFinder) findViewById(R.id.progressDoctorFinder);
		finderButton = (RelativeLayout) findViewById(R.id.finderContainer);
		finderButton.setOnClickListener(this::onClickReset);
		// Holding the button until the grow animation ends reports "do"; releasing shrinks it back.
       	finderButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
                                // With a single value, ofFloat starts from the view's current
                                // scaleX. A press after a partial release that left scaleX at 1.75
                                // therefore grows 1.75 to 2.5, still over 2000 ms.
                                pressAnimator = ObjectAnimator.ofFloat(pulseView, "scaleX", 2.5f);
                                pressAnimator.setDuration(2000);
                                pressAnimator.addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {

										if (pressing) {
											reportAction("do");
										}

									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}
								});
                                pressSet = new AnimatorSet();
								pressSet.play(pressAnimator);
								pressSet.start();
                                // Set after start(), but the end callback can only read it once
                                // the 2000 ms grow has run, so the flag is already true by then.
                                pressing = true;
							break;

					case MotionEvent.ACTION_UP:
                                pressing = false;
                                // Detaches the end callback and stops the grow animation so it
                                // reports nothing once released.
                                pressAnimator.removeAllListeners();
                                pressSet.cancel();
								// This also starts from the current scaleX, so a release mid-grow
								// at 1.8 shrinks 1.8 to 1 over the full 2000 ms.
								releaseAnimator = ObjectAnimator.ofFloat(pulseView, "scaleX", 1f);
								releaseAnimator.setDuration(2000);
								releaseSet = new AnimatorSet();
								releaseSet.play(releaseAnimator);
								releaseSet.start();
							break;
				}
					return true;
			}
        });
		// Looked up after the touch listener is attached; the listener only reads this field when
		// a touch arrives, and by then the assignment has run.
		pulseView = (TextView) findViewById(R.id.pulse);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		subtitleView.setTypeface(G.fontSans);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddoctor);
		initViews();
	}



	/**
	 * Clears the hold state, so a grow that ends afterwards records nothing.
	 */
	private void onClickReset(View view) {
		pressing = false;
	}

	private void reportAction(String action) {
		trackAction(action);
	}
}
