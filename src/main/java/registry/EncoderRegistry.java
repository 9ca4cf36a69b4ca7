/*
 * Keeps encoders in registration order. A lookup returns the first one whose registered class is
 * the requested class or a supertype of it, or null if none matches. Both methods lock the same
 * instance.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/** Holds {@link Encoder}s for different data types. */
public class EncoderRegistry {
  private final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
    encoders.add(new Entry<T>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> getEncoder(Class<T> dataClass) {
    for (Entry<?> entry : encoders) {
      if (entry.handles(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;
    final Encoder<T> encoder;

    Entry(Class<T> dataClass, Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(Class<?> dataClass) {
      // A registration for Object therefore handles every class, so registering it early hides
      // later, more specific entries.
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
