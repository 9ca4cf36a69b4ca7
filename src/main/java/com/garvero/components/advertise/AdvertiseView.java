package com.garvero.components.advertise;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.model.UploadTask;

import c1.j_2;
import c1.q_2;

import com.garvero.components.G;
import com.garvero.components.R;

import k1.t_2;

import t1.e_2;
import t1.f_2;

import u1.h_2;

import w0.c_2;

import z0.a_2;

/**
 * Shows one advertise image that opens its link when tapped.
 */
public class AdvertiseView extends LinearLayout {
    private LinearLayout loadingView;
    private AppCompatImageView imageView;
    private UploadTask advertise;

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attach set to true returns the root, so later lookups search from the
        // root view.
        View v = LayoutInflater.from(context).inflate(R.layout.view_advertise,
                (ViewGroup) this.getRootView(), true);

        loadingView = v.findViewById(R.id.loading_view);
        imageView =  v.findViewById(R.id.image_view);
    }

    /**
     * Reached only through the image click listener, which loadImage sets after checking that
     * advertise is not null.
     */
    private void openLink(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getLocalPath()));
        G.activity.startActivity(intent);
    }

    /**
     * The loading view is hidden first, so a null or unfinished advertise leaves nothing visible
     * and no click listener set.
     */
    private void loadImage() {
        loadingView.setVisibility(View.GONE);

        if (advertise == null || !advertise.isFinished()) {
            return;
        }

        imageView.setOnClickListener(v -> openLink(v));

        // Any exception thrown while building or starting the image request is printed and
        // swallowed.
        try {
            c_2.v(this).u(advertise.getRemoteUrl()).a( (new f_2() )
                    .f(j_2.b)
                    .Z(true)
                    .g())
                    .e0(new k1.h_2(), new t_2(8))
                    .t0( new e_2<Drawable>() {
                        @Override
                        public boolean a(q_2 e, Object model,
                                         h_2<Drawable> target, boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean b(Drawable resource, Object model,
                                         h_2<Drawable> target, a_2 dataSource,
                                         boolean isFirstResource) {
                            loadingView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    } )
                    .r0(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call starts a new load for the given task. Passing null leaves the previous image and
     * click listener in place.
     */
    public void setAdvertise(UploadTask advertise) {
        this.advertise = advertise;
        loadImage();
    }
}
