package app.layout;

import android.util.Size;
import android.util.SizeF;

/**
 * Derives scale factors from originalSize fitted into maxSize, then applies them to other sizes
 * through computeSize.
 */
public class PageScaler {
    private final Size originalSize;
    private final Size targetSize;
    private final Size maxSize;
    private SizeF scaledSize;
    private SizeF fittedSize;
    private float widthScale;
    private float heightScale;
    private FitMode fitMode;

    public PageScaler(FitMode fitMode, Size originalSize, Size targetSize, Size maxSize) {
        this.fitMode = fitMode;
        this.originalSize = originalSize;
        this.targetSize = targetSize;
        this.maxSize = maxSize;
        // Must run last, because it reads every field assigned above. A null fitMode makes the
        // switch throw.
        computeFit();
    }

    // Fits the sizes into the maximum size and records the resulting scale factors.
    private void computeFit() {
        switch (fitMode) {
            // Covers every mode except HEIGHT and BOTH, so heightScale stays 0 here. Example:
            // original getWidth()=1000 and max getWidth()=500 give widthScale 0.5, so a target
            // getWidth() of 800 is scaled to 400.
            default:
                widthScale = (fittedSize = fitToWidth(originalSize, maxSize.getWidth())).getWidth() / originalSize.getWidth();
                scaledSize = fitToWidth(targetSize, targetSize.getWidth() * widthScale);
                break;
            case HEIGHT:
                scaledSize = fitToHeight(targetSize, maxSize.getHeight());
                heightScale = scaledSize.getHeight() / targetSize.getHeight();
                fittedSize = fitToHeight(originalSize, originalSize.getHeight() * heightScale);
                break;
            // Order matters: heightScale comes from scaledSize, and widthScale from the fittedSize
            // computed with that heightScale. computeSize uses both.
            case BOTH:
                float firstPassScale = fitWithin(originalSize, maxSize.getWidth(), maxSize.getHeight()).getWidth() / originalSize.getWidth();
                scaledSize = fitWithin(targetSize, targetSize.getWidth() * firstPassScale, maxSize.getHeight());
                heightScale = scaledSize.getHeight() / targetSize.getHeight();
                fittedSize = fitWithin(originalSize, maxSize.getWidth(), originalSize.getHeight() * heightScale);
                widthScale = fittedSize.getWidth() / originalSize.getWidth();
                break;
        }
    }

    /**
     * Starts at maxWidth; when the derived height exceeds maxHeight, clamps the height and
     * recomputes the width. Example: getWidth()=1000, getHeight()=500, limits 400 and 100 give
     * 200 then 100, so the result is 200 by 100.
     */
    private SizeF fitWithin(Size inputSize, float maxWidth, float maxHeight) {
        float aspectRatio = ((float) inputSize.getWidth()) / ((float) inputSize.getHeight());
        // The floor drops fractional pixels, so the result can be up to one unit smaller than the
        // exact ratio.
        float height = (float) Math.floor(maxWidth / aspectRatio);
        if (height > maxHeight) {
            maxWidth = (float) Math.floor(maxHeight * aspectRatio);
            height = maxHeight;
        }
        return new SizeF(maxWidth, height);
    }

    /**
     * The local named height holds the derived first component, targetHeight times getWidth()
     * divided by getHeight(). It is passed as the first argument to SizeF.
     */
    private SizeF fitToHeight(Size inputSize, float targetHeight) {
        float width = (float) inputSize.getWidth();
        float aspectRatio = (float) inputSize.getHeight() / width;
        float height = (float) Math.floor(targetHeight / aspectRatio);
        return new SizeF(height, targetHeight);
    }

    private SizeF fitToWidth(Size inputSize, float targetWidth) {
        float aspectRatio = ((float) inputSize.getWidth()) / ((float) inputSize.getHeight());
        // Example: getWidth()=600, getHeight()=800 and targetWidth 300 give a ratio of 0.75, so
        // the height is 400.
        float height = (float) Math.floor(targetWidth / aspectRatio);
        return new SizeF(targetWidth, height);
    }

    public SizeF computeSize(Size inputSize) {
        // Returns a zero size instead of forming a ratio from a zero or negative dimension.
        if (inputSize.getWidth() <= 0 || inputSize.getHeight() <= 0) {
            return new SizeF(0.f, 0.f);
        }

        switch (fitMode) {
            default:
                // Uses only widthScale, the one factor computeFit sets in this mode.
                return fitToWidth(inputSize, inputSize.getWidth() * widthScale);
            case HEIGHT:
                return fitToHeight(inputSize, inputSize.getHeight() * heightScale);
            case BOTH:
                return fitWithin(inputSize, inputSize.getWidth() * widthScale, inputSize.getHeight() * heightScale);
        }
    }

    public SizeF getScaledSize() {
        return scaledSize;
    }

    public SizeF getFittedSize() {
        return fittedSize;
    }
}
