/*
 * Displays a tappable image for an UploadTask inside a LinearLayout. setAdvertise stores the task
 * and calls loadImage. loadImage hides the loading view and drops the old click listener, then
 * stops unless the task is non-null and finished. For a finished task it loads the remote URL
 * through Glide into the image view and attaches a listener that opens the task's local path with
 * an ACTION_VIEW intent started from G.activity.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garvero.R;
import com.garvero.components.G;

public class AdvertiseView extends LinearLayout {
    private LinearLayout loadingView;
    private AppCompatImageView imageView;
    private UploadTask advertise;

    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // This view has no parent yet while it is being constructed, so getRootView returns the
        // view itself, and attaching adds the layout's children to this LinearLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.view_advertise,
                (ViewGroup) this.getRootView(), true);

        loadingView = v.findViewById(R.id.loading_view);
        imageView =  v.findViewById(R.id.image_view);
    }

    private void openLink(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getLocalPath()));
        G.activity.startActivity(intent);
    }

    private void loadImage() {
        loadingView.setVisibility(View.GONE);
        // The click listener is cleared before the task is checked, so a task that is not finished
        // leaves the image untappable.
        imageView.setOnClickListener(null);

        if (advertise == null || !advertise.isFinished()) {
            return;
        }

        imageView.setOnClickListener(v -> openLink(v));

        try {
            // Both the disk and memory caches are skipped, so each call fetches the image again;
            // the result is centre-cropped and then given corners rounded by 8 pixels, in that
            // order.
            Glide.with(this).load(advertise.getRemoteUrl()).apply( (new RequestOptions() )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate())
                    .transform(new CenterCrop(), new RoundedCorners(8))
                    .listener( new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                         Target<Drawable> target, boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its normal handling and set
                            // the result on the image view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                         Target<Drawable> target, DataSource dataSource,
                                         boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    } )
                    .into(imageView);
        } catch (Exception e) {
            // Exceptions thrown while the request is built or started are printed, and the view
            // keeps what it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Every call starts a new load for the given task. Passing null leaves the previous image in
     * place and removes the click listener.
     */
    public void setAdvertise(UploadTask advertise) {
        this.advertise = advertise;
        loadImage();
    }
}
