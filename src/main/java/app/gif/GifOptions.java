package app.gif;

import app.load.DecodeFormat;
import app.load.Option;

public final class GifOptions {
    public static final Option<DecodeFormat> decodeFormat = Option.create("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
    /**
     * Defaults to false. StreamGifDecoder declines every stream when this is true.
     */
    public static final Option<Boolean> disableAnimation = Option.create("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.valueOf(false));
}
