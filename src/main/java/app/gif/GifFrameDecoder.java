package app.gif;

import android.graphics.Bitmap;

import app.pool.BitmapPool;

import app.resource.FileResource;

import app.bitmap.BitmapResource;

import app.decoder.GifDecoder;

import app.load.ModelLoader;
import app.load.ModelOptions;

public final class GifFrameDecoder implements ModelLoader<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public GifFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public FileResource<Bitmap> decode(GifDecoder gifDecoder, int i, int i2, ModelOptions options) {
        // Each call consumes one frame from the decoder, so repeated decodes walk through the
        // animation. The requested size and options are not used.
        return BitmapResource.obtain(gifDecoder.getNextFrame(), this.bitmapPool);
    }

    @Override
    public boolean handles(GifDecoder gifDecoder, ModelOptions options) {
        // Accepts every decoder regardless of options.
        return true;
    }
}
