/*
 * Shows a file tile: a rounded thumbnail wrapped in a bordered layout, with a circular progress
 * spinner centred over it. setFileUri resolves the URI through MediaSourceFactory and has to run
 * before startSpinner. On its first call, startSpinner loads the preview and starts a rotation
 * loop on the view's handler. Images are decoded into the thumbnail, with remote ones fetched on a
 * new thread and posted back through the handler. PDF and Word files get a fixed icon. setProgress
 * grows the spinner's arc and hides the spinner at 100, and stopLoading ends the rotation loop.
 */
package com.garvero.components;

import com.garvero.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.AppUtils;

import java.io.InputStream;
import java.net.URL;

public class ProgressFileView extends RelativeLayout {

    RoundedImageView thumbnailView;
    ImageView spinnerView;

    RelativeLayout.LayoutParams sizeParams;
    RelativeLayout.LayoutParams spinnerParams;


    /**
     * 1 and 2 select the border colour drawn around image previews
     */
    public int theme = 0;

    BorderLinearLayout borderLayout;
    Drawable placeholderDrawable;
    Drawable spinnerDrawable;
    /**
     * Rotation in degrees, advanced by spinnerUpdater and read by spinnerDrawable; progress is a
     * percentage where 100 or more hides the spinner.
     */
    float spinnerAngle = 0;
    float progress = 0;
    /**
     * Spinner diameter in pixels. initViews fills in a default when it is still 0 and sizes
     * spinnerParams from it once, while the drawable reads it on every draw.
     */
    public int spinnerSize;
    /**
     * Bound to the looper of the thread that constructs the view, so posts from loadRemoteImage's
     * background thread run there.
     */
    final Handler handler = new Handler();
    Uri videoUri;
    /**
     * Only the sized constructor assigns these, so a view built from XML starts with 0×0
     * sizeParams.
     */
    int width;
    int height;
    /**
     * Set by the first startSpinner call and never cleared, so later calls do nothing.
     */
    boolean started = false;
    boolean videoHasPreview;
    private Context context;
    private LoadingClickListener loadingClickListener;
    /**
     * Checked by spinnerUpdater before each repost; stopLoading sets it and startSpinner clears
     * it.
     */
    boolean loadingStopped;
    /**
     * Set by setFileUri; the extension and MIME getters read it without a null check.
     */
    MediaSourceFactory.MediaSource videoInfo;

    public ProgressFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public ProgressFileView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {

        this.context = context;

        // One params object is shared by this view and the thumbnail, and the placeholder reads
        // its size when drawing.
        sizeParams = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(sizeParams);

        thumbnailView = new RoundedImageView(context);
        thumbnailView.setType(2);
        thumbnailView.setLayoutParams(sizeParams);

        // Flat light-grey fill shown until a preview loads; alpha and colour filters are ignored.
        placeholderDrawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(0xFFEEEEEE);
                canvas.drawRect(0, 0, sizeParams.width, sizeParams.height, paint);
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };


        if (spinnerSize == 0) {
            spinnerSize = AppUtils.dimenToPixels(50);
        }

        spinnerParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(spinnerSize, spinnerSize));
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        spinnerView = new ImageView(context);
        spinnerView.setLayoutParams(spinnerParams);
        // Taps on the spinner go to the loading listener, while setOnClickListener below only
        // reaches the thumbnail.
        spinnerView.setOnClickListener(this::handleClick);

        spinnerDrawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {

                // At 100 percent or more nothing is drawn, hiding the spinner while the view keeps
                // its place.
                if (progress >= 100) {
                    return;
                }

                Paint paint = new Paint();
                paint.setAntiAlias(true);

                // Integer division runs first: a 150 px spinner gives centre and radius 75, stroke
                // and inset 10, and an X arm of 15.
                float centerX = spinnerSize / 2;
                float centerY = spinnerSize / 2;
                float radius = spinnerSize / 2;
                float borderWidth = spinnerSize / 15;
                float borderSize = spinnerSize / 15;
                float xSize = spinnerSize / 10;

                // Translating before save keeps the origin at the centre after restore, so only
                // the circle and arc rotate and the X stays upright.
                canvas.translate(centerX, centerY);

                canvas.save();

                canvas.rotate(spinnerAngle);

                paint.setColor(0x77AAAAAA);
                canvas.drawCircle(0, 0, radius, paint);

                RectF borderRect = new RectF();

                float leftX = 0 - radius + borderSize;
                float leftY = 0 - radius + borderSize;
                float rightX = radius - borderSize;
                float rightY = radius - borderSize;

                borderRect.set(leftX, leftY, rightX, rightY);

                paint.setColor(0xffffffff);
                paint.setStrokeWidth(borderWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                // Progress maps to 3.6° per percent: 25 gives a 90° arc starting at the rotated
                // zero angle.
                canvas.drawArc(borderRect, 0, progress * 3.6f, false, paint);

                canvas.restore();

                canvas.drawLine(0 - xSize, 0 - xSize, xSize, xSize, paint);
                canvas.drawLine(0 - xSize, 0 + xSize, xSize, 0 - xSize, paint);
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };


        borderLayout = new BorderLinearLayout(context);

        thumbnailView.setImageDrawable(placeholderDrawable);

        borderLayout.addView(thumbnailView);
        addView(borderLayout);
        spinnerView.setImageDrawable(spinnerDrawable);
        addView(spinnerView);
    }

    /**
     * Forwards spinner taps to the loading listener when one is set; otherwise the tap does
     * nothing.
     */
    private void handleClick(View view) {
        if (loadingClickListener != null) {
            loadingClickListener.onLoadingClick();
        }
    }

    private void showPlaceholderBitmap() {
        Bitmap bitmap = RoundedImageView.createSolidBitmap(200, 200, Color.WHITE);
        thumbnailView.setImageBitmap(bitmap);
    }

    /**
     * Runs on the thread started by loadPreview. It posts the white placeholder, downloads and
     * decodes videoInfo.url off the main thread, and posts the bitmap back through handler. Any
     * failure is printed and the placeholder stays.
     */
    private void loadRemoteImage() {
        try {
            handler.post(() -> {
                showPlaceholderBitmap();
            });
            String imageUrl = videoInfo.url;
            URL url = new URL(imageUrl);
            try (InputStream input = url.openConnection().getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                handler.post(() -> {
                    showBitmap(bitmap);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBitmap(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
    }

    private void loadPreview() {

        if (videoInfo == null) {
            return;
        }

        // Matching is exact and case-sensitive, so an extension such as JPG falls through every
        // branch and keeps the placeholder.
        if (videoInfo.extension.equals("jpg")
                || videoInfo.extension.equals("jpeg")
                || videoInfo.extension.equals("png")) {


            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Themes 1 and 2 apply the same 4 dp radius, padding and border width and differ only
            // in colour; other themes leave the border layout untouched.
            if (theme == 1) {
                thumbnailView.setBorderRadius(AppUtils.dpToPixels(context, 4));

                borderLayout.setPadding(
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4)
                );

                borderLayout.setBorderRadius(AppUtils.dpToPixels(context, 4));
                borderLayout.setBorderWidth(AppUtils.dpToPixels(context, 4));
                borderLayout.setBorderColor(0xFFA2A2A2);

            } else if (theme == 2) {
                thumbnailView.setBorderRadius(AppUtils.dpToPixels(context, 4));

                borderLayout.setPadding(
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4),
                        AppUtils.dpToPixels(context, 4)
                );

                borderLayout.setBorderRadius(AppUtils.dpToPixels(context, 4));
                borderLayout.setBorderWidth(AppUtils.dpToPixels(context, 4));
                borderLayout.setBorderColor(0xFF715192);

            }

            // A secure source is fetched by URL on a new thread; otherwise its stream is decoded
            // here on the calling thread.
            if (videoInfo.secure) {
                Thread thread = new Thread(this::loadRemoteImage);
                thread.start();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap photoBitmap = BitmapFactory.decodeStream(videoInfo.inputStream, null, options);
                if (photoBitmap == null) {
                    return;
                }

                // Halves each side, so a 1200×800 photo becomes 600×400; these locals shadow the
                // width and height fields, which stay unchanged.
                int width = photoBitmap.getWidth() / 2;
                int height = photoBitmap.getHeight() / 2;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(photoBitmap, width, height, true);

                thumbnailView.setImageBitmap(scaledBitmap);
            }

        } else if (videoInfo.extension.equals("pdf")) {
            // PDF and Word files show a fixed icon; extensions that no branch matches keep the
            // placeholder.
            Drawable pdfDrawable = getResources().getDrawable(R.drawable.svg_pdf, null);
            thumbnailView.setImageDrawable(pdfDrawable);
        } else if (videoInfo.extension.equals("doc")
                || videoInfo.extension.equals("docx")) {
            Drawable wordDrawable = getResources().getDrawable(R.drawable.svg_doc, null);
            thumbnailView.setImageDrawable(wordDrawable);
        }
    }

    private static void dispatchClick(OnClickListener listener, View v) {
        listener.onClick(v);
    }

    /**
     * Only ends the rotation loop; the spinner stays drawn until progress reaches 100.
     */
    public void stopLoading() {
        loadingStopped = true;
    }

    /**
     * Each tick adds 10°, wraps to 0 on reaching 360 (350, 360, 0) and redraws. The first tick
     * comes from handler.post, and later ones come from the view's postDelayed at 1 ms until
     * loadingStopped is set.
     */
    final Runnable spinnerUpdater = new Runnable() {
        @Override
        public void run() {

            spinnerAngle += 10;

            if (spinnerAngle >= 360) {
                spinnerAngle = 0;
            }

            spinnerView.invalidate();

            if (!loadingStopped) {
                postDelayed(this, 1);
            }

        }
    };

    public void startSpinner() {

        if (!started) {

            loadPreview();

            progress = 0;
            spinnerAngle = 0;
            loadingStopped = false;

            handler.post(spinnerUpdater);

            started = true;
        }

    }

    public String getFileExtension() {
        return videoInfo.extension;
    }

    public String getFileMimeType() {
        return videoInfo.mimeType;
    }

    public Uri getFileUri() {
        return videoUri;
    }

    /**
     * Replaces videoInfo; videoHasPreview is only ever set to true here, for the six extensions
     * loadPreview can show.
     */
    public void setFileUri(Uri videoUri) {

        this.videoUri = videoUri;

        videoInfo = MediaSourceFactory.createSource(videoUri);

        if (videoInfo.extension.equals("jpg")
                || videoInfo.extension.equals("jpeg")
                || videoInfo.extension.equals("png")
                || videoInfo.extension.equals("pdf")
                || videoInfo.extension.equals("doc")
                || videoInfo.extension.equals("docx")) {
            videoHasPreview = true;
        }

    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Binds clicks to the thumbnail rather than this layout; null clears them, otherwise the
        // listener receives the thumbnail as its view.
        thumbnailView.setOnClickListener(l == null ? null : v -> dispatchClick(l, v));
    }

    public void setOnLoadingClickListener(LoadingClickListener listener) {
        this.loadingClickListener = listener;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * Percentage from 0 to 100; invalidating redraws the arc with the new sweep.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        spinnerView.invalidate();
    }

    public interface LoadingClickListener {
        void onLoadingClick();
    }
}
