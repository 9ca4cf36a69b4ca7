/*
 * Finds image orientation or type by offering the same input to an ordered list of header parsers
 * and returning the first answer that is not the unknown value. The stream variants make the
 * stream markable and mark it once. They reset it on a hit, on a miss and when a parser throws, so
 * every parser starts at the same byte. The ByteBuffer variant passes the buffer on without any
 * rewinding.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {
  /**
   * Asks each parser in turn for the orientation; returns -1 if none knows it. The stream is
   * rewound after every parser.
   */
  public static int a(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }

    // A stream without mark support is wrapped in a pool-backed buffering stream so the reset()
    // calls below work. From here on only the wrapper is read.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // The read limit of 5,242,880 bytes (5 MiB) bounds how far parsers may read while reset() can
    // still return to this mark.
    is.mark(5242880);
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      int result;
      try {
        result = parser.getOrientation(is, byteArrayPool);
      } catch (Throwable e) {
        is.reset();
        throw e;
      }

      // List order sets priority: the first parser that does not return -1 wins, and later parsers
      // are never asked.
      if (result != -1) {
        is.reset();
        return result;
      }
      is.reset();
    }

    return -1;
  }

  /**
   * Asks each parser in turn for the image type; the stream is rewound after every parser.
   */
  public static ImageHeaderParser.ImageType b(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(5242880);
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type;
      try {
        type = parser.getType(is);
      } catch (Throwable e) {
        is.reset();
        throw e;
      }

      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        is.reset();
        return type;
      }
      is.reset();
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType c(
      List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = parser.getType(buffer);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
