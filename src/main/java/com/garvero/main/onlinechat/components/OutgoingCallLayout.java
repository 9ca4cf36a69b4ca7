/*
 * Shows the screen for a call being placed: the peer's name, a status line, the avatar and a round
 * white cancel button that cancels the call through CallManager. Because the context is cast, it
 * must be placed in a CallActivity, and it reads the peer from CallManager when built. The two
 * public methods only replace the status text as the call moves forward.
 */
package com.garvero.main.onlinechat.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.call.CallManager;
import app.models.PeerUser;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.onlinechat.activities.CallActivity;

public class OutgoingCallLayout extends LinearLayout {

    private CallActivity activity;
    private TextView statusText;

    public OutgoingCallLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity = (CallActivity) getContext();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_calling, (ViewGroup) getRootView(), false);

        PeerUser peerUser = CallManager.getInstance().getPeerUser();

        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(peerUser.getFullName());
        titleText.setTypeface(G.fontFaNumBold);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        statusText = view.findViewById(R.id.status_text);
        statusText.setTypeface(G.fontFaNum);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusText.setText("در حال ارسال تماس ...");

        LinearLayout cancelButton = view.findViewById(R.id.cancel_button);

        ViewGroup.LayoutParams drawableParams = cancelButton.getLayoutParams();

        PaintDrawable background = new PaintDrawable();
        background.setCornerRadius(drawableParams.width);
        // SRC_IN with white paints the whole shape white, whatever paint color the drawable has.
        background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        cancelButton.setBackground(background);

        cancelButton.setOnClickListener(this::onCancelClick);

        RoundedImageView profileImage = (RoundedImageView) view.findViewById(R.id.outgoing_profile_photo);
        // A white 200 by 200 bitmap is set before loadImage, so the photo view starts out white.
        profileImage.setImageBitmap(RoundedImageView.createSolidBitmap(200, 200, Color.WHITE));
        profileImage.loadImage(activity, peerUser.buildAvatarUrl("medium"));

        addView(view);
    }

    private void onCancelClick(View view) {
        // Status 5 makes a tap do nothing; any other status vibrates briefly and cancels the call.
        if (CallManager.getInstance().getStatus() != 5) {
            CallManager.vibrateBriefly(activity);
            CallManager.cancel();
        }
    }

    public void showCalleeRinging() {
        statusText.setText("گوشی بیمار در حال زنگ خوردن ...");
    }

    public void showWaitingForCallee() {
        statusText.setText("منتظر زنگ خوردن گوشی بیمار ...");
    }
}
