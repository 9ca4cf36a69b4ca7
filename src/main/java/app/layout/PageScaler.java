package app.layout;

import app.geometry.FloatSize;

import com.shockwave.pdfium.util.Size;

/**
 * Derives scale factors from originalSize fitted into maxSize, then applies them to other sizes
 * through computeSize.
 */
public class PageScaler {
    private final Size originalSize;
    private final Size targetSize;
    private final Size maxSize;
    private FloatSize scaledSize;
    private FloatSize fittedSize;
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
            // original b()=1000 and max b()=500 give widthScale 0.5, so a target b() of 800 is
            // scaled to 400.
            default:
                widthScale = (fittedSize = fitToWidth(originalSize, maxSize.b())).getWidth() / originalSize.b();
                scaledSize = fitToWidth(targetSize, targetSize.b() * widthScale);
                break;
            case HEIGHT:
                scaledSize = fitToHeight(targetSize, maxSize.a());
                heightScale = scaledSize.getHeight() / targetSize.a();
                fittedSize = fitToHeight(originalSize, originalSize.a() * heightScale);
                break;
            // Order matters: heightScale comes from scaledSize, and widthScale from the fittedSize
            // computed with that heightScale. computeSize uses both.
            case BOTH:
                float firstPassScale = fitWithin(originalSize, maxSize.b(), maxSize.a()).getWidth() / originalSize.b();
                scaledSize = fitWithin(targetSize, targetSize.b() * firstPassScale, maxSize.a());
                heightScale = scaledSize.getHeight() / targetSize.a();
                fittedSize = fitWithin(originalSize, maxSize.b(), originalSize.a() * heightScale);
                widthScale = fittedSize.getWidth() / originalSize.b();
                break;
        }
    }

    /**
     * Starts at maxWidth; when the derived height exceeds maxHeight, clamps the height and
     * recomputes the width. Example: b()=1000, a()=500, limits 400 and 100 give 200 then 100, so
     * the result is 200 by 100.
     */
    private FloatSize fitWithin(Size inputSize, float maxWidth, float maxHeight) {
        float aspectRatio = ((float) inputSize.b()) / ((float) inputSize.a());
        // The floor drops fractional pixels, so the result can be up to one unit smaller than the
        // exact ratio.
        float height = (float) Math.floor((float) (maxWidth / aspectRatio));
        if (height > maxHeight) {
            maxWidth = (float) Math.floor((float) (maxHeight * aspectRatio));
            height = maxHeight;
        }
        return new FloatSize(maxWidth, height);
    }

    /**
     * The local named height holds the derived first component, targetHeight times b() divided by
     * a(). It is passed as the first argument to FloatSize.
     */
    private FloatSize fitToHeight(Size inputSize, float targetHeight) {
        float width = (float) inputSize.b();
        float aspectRatio = (float) inputSize.a() / width;
        float height = (float) Math.floor((float) (targetHeight / aspectRatio));
        return new FloatSize(height, targetHeight);
    }

    private FloatSize fitToWidth(Size inputSize, float targetWidth) {
        float aspectRatio = ((float) inputSize.b()) / ((float) inputSize.a());
        // Example: b()=600, a()=800 and targetWidth 300 give a ratio of 0.75, so the height is
        // 400.
        float height = (float) Math.floor((float) (targetWidth / aspectRatio));
        return new FloatSize(targetWidth, height);
    }

    public FloatSize computeSize(Size inputSize) {
        // Returns a zero size instead of forming a ratio from a zero or negative dimension.
        if (inputSize.b() <= 0 || inputSize.a() <= 0) {
            return new FloatSize(0.f, 0.f);
        }

        switch (fitMode) {
            default:
                // Uses only widthScale, the one factor computeFit sets in this mode.
                return fitToWidth(inputSize, inputSize.b() * widthScale);
            case HEIGHT:
                return fitToHeight(inputSize, inputSize.a() * heightScale);
            case BOTH:
                return fitWithin(inputSize, inputSize.b() * widthScale, inputSize.a() * heightScale);
        }
    }

    public FloatSize getScaledSize() {
        return scaledSize;
    }

    public FloatSize getFittedSize() {
        return fittedSize;
    }
}
