package app.transcode;

import app.gif.GifDrawable;

import app.resource.FileResource;

import java.nio.ByteBuffer;

import app.bytes.BytesResource;

import app.util.ByteBufferUtil;

import app.options.ModelOptions;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s into their underlying byte
 * arrays and returns a {@link BytesResource} to wrap the array.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public FileResource<byte[]> transcode(FileResource<GifDrawable> toTranscode, ModelOptions options) {
    GifDrawable gifData = toTranscode.get();
    // The bytes come from the drawable's buffer rather than from re-encoding frames, and the
    // source resource is left unrecycled.
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
