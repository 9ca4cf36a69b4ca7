/*
 * Decodes a GIF from an InputStream by reading the whole stream into memory and passing the bytes,
 * wrapped in a ByteBuffer, to a ByteBuffer decoder given at construction. handles gates that path.
 * It checks the disableAnimation option first, and only then sniffs the stream header with the
 * parsers and the array pool. A failed read makes decode return null rather than throw.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    /**
     * Array pool handed to the header parsers in handles; it plays no part in decoding.
     */
    private final ArrayPool bitmapPool;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final List<ImageHeaderParser> parsers;

    public StreamGifDecoder(List<ImageHeaderParser> list, ResourceDecoder<ByteBuffer, GifDrawable> modelLoader, ArrayPool byteBufferPool) {
        this.parsers = list;
        this.byteBufferDecoder = modelLoader;
        this.bitmapPool = byteBufferPool;
    }

    /**
     * Copies the stream in 16384-byte chunks until read returns -1, so a 40000-byte stream takes
     * three reads plus the final -1. On an IOException it returns null instead of the partial
     * bytes, and logs a warning only when the tag is loggable at level 5.
     */
    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] bArr = new byte[16384];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(InputStream inputStream, int i, int i2, Options options) throws IOException {
        // The whole stream is buffered before decoding. Width, height and options pass unchanged
        // to the ByteBuffer decoder.
        byte[] readStream = readStream(inputStream);
        if (readStream == null) {
            return null;
        }
        return this.byteBufferDecoder.decode(ByteBuffer.wrap(readStream), i, i2, options);
    }

    @Override
    public boolean handles(InputStream inputStream, Options options) throws IOException {
        // The && short-circuits, so when animation is disabled the stream is never read for its
        // header type.
        return !options.get(GifOptions.disableAnimation).booleanValue() && ImageHeaderParserUtils.getType(this.parsers, inputStream, this.bitmapPool) == ImageHeaderParser.ImageType.GIF;
    }
}
