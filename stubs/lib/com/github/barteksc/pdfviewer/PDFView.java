// Stand-in for AndroidPdfViewer's PDFView (not served here): a RelativeLayout that renders one page
// of a PDF file or content Uri with android.graphics.pdf.PdfRenderer into an ImageView child. A
// fling moves to the next or previous page while swiping is enabled; a single tap goes to the
// OnTapListener (or, when there is none or it returns false, to the view's click listener). When
// the document cannot be opened or PdfRenderer is not available, nothing is shown and the
// OnErrorListener is told.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {

    /** Largest bitmap side rendered, so a big page cannot exhaust memory. */
    private static final int MAX_SIDE = 2048;

    private final ImageView pageImage;
    private final GestureDetector gestureDetector;

    private File file;
    private Uri uri;
    private int currentPage;
    private int pageCount;
    private boolean swipeEnabled = true;
    private OnTapListener onTapListener;
    private OnErrorListener onErrorListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageImage.setAdjustViewBounds(true);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onTapListener == null || !onTapListener.onTap(e)) {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || pageCount < 2) {
                    return false;
                }
                float velocity = Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY;
                int target = currentPage + (velocity < 0 ? 1 : -1);
                if (target >= 0 && target < pageCount) {
                    showPage(target);
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (file == null && uri == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private ParcelFileDescriptor open() throws IOException {
        if (file != null) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        ParcelFileDescriptor descriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
        if (descriptor == null) {
            throw new IOException("Cannot open " + uri);
        }
        return descriptor;
    }

    /** Renders page {@code index} (clamped to the document) into the ImageView child. */
    private void showPage(int index) {
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = open();
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
            if (pageCount == 0) {
                throw new IOException("The document has no pages");
            }
            currentPage = Math.max(0, Math.min(pageCount - 1, index));
            PdfRenderer.Page page = renderer.openPage(currentPage);
            try {
                float density = getResources().getDisplayMetrics().density;
                // Page sizes are in points (1/72 inch); without a laid-out width use screen density.
                int width = getWidth() > 0 ? getWidth() : Math.round(page.getWidth() * density * 160f / 72f);
                width = Math.max(1, Math.min(MAX_SIDE, width));
                int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                if (height > MAX_SIDE) {
                    width = Math.max(1, Math.round((float) width * MAX_SIDE / height));
                    height = MAX_SIDE;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                pageImage.setImageBitmap(bitmap);
            } finally {
                page.close();
            }
        } catch (Throwable t) {
            // Includes PdfRenderer being unavailable (e.g. under Robolectric): show nothing.
            pageImage.setImageDrawable(null);
            pageCount = 0;
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            }
        } finally {
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Throwable ignored) {
                    // already failed above or closing a broken renderer
                }
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
    }

    /** Settings for one document, applied by {@link #load()}. */
    public class Configurator {
        private final File file;
        private final Uri uri;
        private int defaultPage;
        private boolean enableSwipe = true;
        private OnTapListener onTapListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.uri = uri;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.onTapListener = onTapListener;
            PDFView.this.onErrorListener = onErrorListener;
            showPage(defaultPage);
        }
    }
}
