/*
 * Adapts a Glide GifDecoder into a Bitmap decoder: each decode call takes the decoder's next frame
 * and wraps it in a BitmapResource backed by the pool.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.gifdecoder.GifDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class GifFrameDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public GifFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder gifDecoder, int i, int i2, Options options) {
        // Width, height and options are ignored, and getNextFrame advances the decoder, so each
        // call yields the following frame.
        return BitmapResource.obtain(gifDecoder.getNextFrame(), this.bitmapPool);
    }

    @Override
    public boolean handles(GifDecoder gifDecoder, Options options) {
        // Accepts every decoder and every option set.
        return true;
    }
}
