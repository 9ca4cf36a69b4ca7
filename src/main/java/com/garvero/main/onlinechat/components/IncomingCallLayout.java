/*
 * Builds the incoming-call panel. It shows the caller's name and avatar from the current call's
 * peer user and places two CallButtonSlider controls, one to accept and one to reject. Each
 * slider's drag progress redraws a grey ring stroke around its circle, and its expand and collapse
 * callbacks resize that circle through the shared currentCircleSize. A completed slide calls
 * CallManager to accept or reject. The view must be created inside a CallActivity, and each
 * circle's measured width is handed to its slider once, after first layout, as the ring's maximum
 * size.
 */
package com.garvero.main.onlinechat.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.DebugLog;

import app.call.CallManager;

import app.models.PeerUser;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.onlinechat.activities.CallActivity;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

public class IncomingCallLayout extends LinearLayout {

    public RelativeLayout acceptCircle;
    public RelativeLayout rejectCircle;
    private CallButtonSlider acceptSlider;
    private CallButtonSlider rejectSlider;
    /**
     * Ring width from the latest expand or collapse update of either slider. One value is shared
     * by both rings, and it also sets the stroke width in updateCircleBackground.
     */
    public int currentCircleSize;
    private CallActivity callActivity;

    public IncomingCallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    private void setupLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The hosting context must be a CallActivity. It is later passed to CallManager.accept and
        // used to load the avatar.
        callActivity = (CallActivity) getContext();
        // Inflated with the root only to get layout parameters and not attached. addView at the
        // end attaches it once every view inside is configured.
        View incomingCallLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_incoming_call_bottom, (ViewGroup) getRootView(), false);

        // Reads the peer from the CallManager singleton. A peer user must already exist when this
        // view is built, because its name and avatar URL are used without a null check.
        PeerUser peerUser = CallManager.getInstance().getPeerUser();

        TextView title = incomingCallLayout.findViewById(R.id.tvTitle);
        title.setTypeface(G.fontFaNumBold);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        title.setText(peerUser.getFullName());

        TextView bottomTitle = incomingCallLayout.findViewById(R.id.tvBottomTitle);
        bottomTitle.setText("منتظر پاسخ شما هستند ...");
        bottomTitle.setTypeface(G.fontFaNum);
        bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        acceptCircle = incomingCallLayout.findViewById(R.id.accept_circle);
        rejectCircle = incomingCallLayout.findViewById(R.id.reject_circle);

        ImageView moveRightArrow = incomingCallLayout.findViewById(R.id.move_arrow_right);
        ImageView moveLeftArrow = incomingCallLayout.findViewById(R.id.move_arrow_left);

        // These tags are read by CallButtonSlider on touch down to pick the arrow animation
        // direction: Right for accept, Left for reject.
        moveRightArrow.setTag("Right");
        moveLeftArrow.setTag("Left");

        IconicsDrawable acceptIcon = new IconicsDrawable(getContext())
                .size(new IconicsSizeDp(33))
                .color(new IconicsColorInt(0xFF39AD10))
                .icon(FontAwesome.Icon.faw_phone);

        IconicsDrawable rejectIcon = new IconicsDrawable(getContext())
                .size(new IconicsSizeDp(33))
                .color(new IconicsColorInt(0xFFF03123))
                .icon(FontAwesome.Icon.faw_phone);

        // Accept uses the phone icon turned 90 degrees, with its circle on the left edge and a
        // right-moving arrow. Reject below mirrors this at -135 degrees on the right edge.
        acceptSlider = incomingCallLayout.findViewById(R.id.accept_slider);
        acceptSlider.setIconAndRotation(acceptIcon, 90);
        acceptSlider.setType(0);
        acceptSlider.setMoveArrowImage(moveRightArrow);
        acceptSlider.setImageLocation(RelativeLayout.ALIGN_PARENT_LEFT);

        acceptSlider.setOnSlidingListener(this::onAcceptSliding);
        acceptSlider.setOnSlideEndListener(this::onAcceptSlideEnd);
        acceptSlider.setOnSlideResetListener(IncomingCallLayout::onAcceptSlideReset);
        acceptSlider.setOnSurroundingCircleExpandListener(this::onAcceptCircleExpand);
        acceptSlider.setOnSurroundingCircleCollapseListener(this::onAcceptCircleCollapse);


        rejectSlider = incomingCallLayout.findViewById(R.id.reject_slider);
        rejectSlider.setIconAndRotation(rejectIcon, -135);
        rejectSlider.setType(1);
        rejectSlider.setMoveArrowImage(moveLeftArrow);
        rejectSlider.setImageLocation(RelativeLayout.ALIGN_PARENT_RIGHT);

        rejectSlider.setOnSlidingListener(this::onRejectSliding);
        rejectSlider.setOnSlideEndListener(IncomingCallLayout::onRejectSlideEnd);
        rejectSlider.setOnSlideResetListener(IncomingCallLayout::onRejectSlideReset);
        rejectSlider.setOnSurroundingCircleExpandListener(this::onRejectCircleExpand);
        rejectSlider.setOnSurroundingCircleCollapseListener(this::onRejectCircleCollapse);


        // Waits for the first layout so the circle has a real width, passes that width to the
        // slider as the expand target, then removes itself. Later resizes by the animations
        // therefore do not change the target.
        acceptCircle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                acceptSlider.setSurroundingCircleMaxSize(acceptCircle.getWidth()); // for accept circle
                acceptCircle.removeOnLayoutChangeListener(this);

            }
        });

        rejectCircle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                rejectSlider.setSurroundingCircleMaxSize(rejectCircle.getWidth()); // for reject circle
                rejectCircle.removeOnLayoutChangeListener(this);

            }
        });

        RoundedImageView userAvatarIV = incomingCallLayout.findViewById(R.id.peerImg);
        // A 200 x 200 white bitmap fills the avatar until the medium-size image loaded from the
        // peer's URL replaces it.
        Bitmap bmp = RoundedImageView.createSolidBitmap(200, 200, Color.WHITE);
        userAvatarIV.setImageBitmap(bmp);
        String linkImage = peerUser.buildAvatarUrl("medium");
        userAvatarIV.loadImage(callActivity, linkImage);
        addView(incomingCallLayout);
    }

    private void onAcceptCircleExpand(int finalWidth) {
        currentCircleSize = finalWidth;
        setSurroundingCircleSize(acceptCircle);
    }

    private void onAcceptCircleCollapse(int finalWidth) {

        currentCircleSize = finalWidth;
        setSurroundingCircleSize(acceptCircle);
    }

    /**
     * Applies currentCircleSize to both width and height so the ring stays square, then requests a
     * new layout so the change is drawn.
     */
    private void setSurroundingCircleSize(RelativeLayout surroundingCircle) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surroundingCircle.getLayoutParams();
        params.width = currentCircleSize;
        params.height = currentCircleSize;
        surroundingCircle.setLayoutParams(params);
        surroundingCircle.requestLayout();
    }


    private void onRejectCircleExpand(int finalWidth) {

        currentCircleSize = finalWidth;
        setSurroundingCircleSize(rejectCircle);
    }

    private void onRejectCircleCollapse(int finalWidth) {

        currentCircleSize = finalWidth;
        setSurroundingCircleSize(rejectCircle);
    }

    /**
     * Draws a transparent oval with a translucent grey stroke whose width scales from 0 to half
     * the gap between ring and slider. For example, ring 300, slider 100 and progress 80 give (100
     * * 80) / 100 = 80 px. The slider width always comes from the accept slider, for both circles.
     */
    private void updateCircleBackground(RelativeLayout circle, int progress) {

        int sliderSize = acceptSlider.getWidth();

        int strokeSize = ((currentCircleSize - sliderSize) / 2 * progress) / 100;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x00FFFFFF);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(strokeSize, 0xA0ACACAC);
        circle.setBackground(shape);

    }

    private void onAcceptSliding(int progress) {

        // Progress is inverted, so the stroke is widest at rest and thins to 0 as the drag reaches
        // the slide-end threshold.
        updateCircleBackground(acceptCircle, 100 - progress);
    }
    private static void onAcceptSlideReset() {

        DebugLog.log("IncomingCallLayout", "acceptSlider onReset");
    }

    /**
     * Runs once per gesture, when the accept drag passes its threshold.
     */
    private void onAcceptSlideEnd() {

        CallManager.accept(callActivity);
    }

    private void onRejectSliding(int progress) {

        updateCircleBackground(rejectCircle, 100 - progress);
    }

    private static void onRejectSlideReset() {
        DebugLog.log("IncomingCallLayout", "rejectSlider onReset");
    }

    /**
     * Passes the fixed argument 1 to CallManager.reject and uses no instance state, so it is
     * static.
     */
    private static void onRejectSlideEnd() {
        CallManager.reject(1);
    }

}
