// Stand-in for the dhaval2404 ImagePicker (not served here): a builder that hands on to the
// platform's pickers. start() opens a chooser between the gallery (ACTION_GET_CONTENT, image/*)
// and the camera (MediaStore.ACTION_IMAGE_CAPTURE) with startActivityForResult, request code 2404;
// a gallery choice comes back to the activity's onActivityResult with the picked image's Uri as
// the result's data. The crop, compress and size settings are only passed along as extras of the
// picker intent: this stand-in has no activity of its own to crop or shrink the picked image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public final class ImagePicker {

    private static final int REQUEST_CODE = 2404;
    private static final String EXTRA_ERROR = "extra.error";
    private static final String EXTRA_CROP_X = "extra.crop_x";
    private static final String EXTRA_CROP_Y = "extra.crop_y";
    private static final String EXTRA_MAX_SIZE_KB = "extra.image_max_size";
    private static final String EXTRA_MAX_WIDTH = "extra.max_width";
    private static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The error message carried by an error result, or a generic one when there is none. */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static final class Builder {
        private final Activity activity;
        private float cropX;
        private float cropY;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** Crop to the aspect ratio x:y. */
        public Builder crop(float x, float y) {
            cropX = x;
            cropY = y;
            return this;
        }

        /** Crop to a square (aspect ratio 1:1). */
        public Builder cropSquare() {
            return crop(1f, 1f);
        }

        /** Largest size of the result, in KB. */
        public Builder compress(int maxSize) {
            maxSizeKb = maxSize;
            return this;
        }

        /** Largest width and height of the result, in pixels. */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public Intent createIntent() {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            gallery.addCategory(Intent.CATEGORY_OPENABLE);
            Intent chooser = Intent.createChooser(gallery, null);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (camera.resolveActivity(activity.getPackageManager()) != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
            }
            chooser.putExtra(EXTRA_CROP_X, cropX);
            chooser.putExtra(EXTRA_CROP_Y, cropY);
            chooser.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            chooser.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            chooser.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            return chooser;
        }

        public void start() {
            activity.startActivityForResult(createIntent(), REQUEST_CODE);
        }
    }
}
