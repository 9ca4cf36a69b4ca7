/*
 * Turns a Drawable resource into bytes by checking its runtime type and handing it to one of two
 * injected transcoders. Bitmap drawables go to the bitmap transcoder and GIF drawables go to the
 * GIF transcoder.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.Options;

/**
 * An {@link ResourceTranscoder} that converts {@link BitmapDrawable}s and {@link GifDrawable}s
 * into byte arrays by delegating to the given bitmap and gif transcoders.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifEncoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapTranscode,
      ResourceTranscoder<GifDrawable, byte[]> gifTranscode) {
    this.bitmapPool = bitmapPool;
    this.bitmapEncoder = bitmapTranscode;
    this.gifEncoder = gifTranscode;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {

    Drawable toTranscodeDrawable = toTranscode.get();
    if (toTranscodeDrawable instanceof BitmapDrawable) {
      // The bitmap gets a new BitmapResource tied to bitmapPool. A transcoder that recycles its
      // input, as BitmapBytesTranscoder does, therefore hands the bitmap to that pool.
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) toTranscodeDrawable).getBitmap(), bitmapPool);
      return bitmapEncoder.transcode(bitmapResource, options);
    } else if (toTranscodeDrawable instanceof GifDrawable) {
      return gifEncoder.transcode(asGifResource(toTranscode), options);
    }
    // Any other drawable type, such as a ColorDrawable, yields null rather than bytes.
    return null;
  }

  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(Resource<Drawable> resource) {
    // Casts through a wildcard to change the type argument. It holds only because transcode has
    // just checked that the drawable is a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) resource;
  }
}
