/*
 * Keeps resource encoders in registration order. get returns the first whose registered class
 * equals or is a supertype of the requested one, or null, so earlier, broader registrations take
 * precedence. Both methods lock the instance.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class ResourceEncoderRegistry {
  private final List<EncoderEntry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void register(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
    encoders.add(new EncoderEntry<>(resourceClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <Z> ResourceEncoder<Z> get(Class<Z> resourceClass) {
    // The size is read once. The lock on this instance keeps register from changing the list
    // during the loop.
    final int size = encoders.size();
    for (int i = 0; i < size; i++) {
      EncoderEntry<?> entry = encoders.get(i);
      if (entry.handles(resourceClass)) {
        return (ResourceEncoder<Z>) entry.encoder;
      }
    }

    return null;
  }

  private static final class EncoderEntry<T> {
    private final Class<T> resourceClass;
    final ResourceEncoder<T> encoder;

    EncoderEntry(Class<T> resourceClass, ResourceEncoder<T> encoder) {
      this.resourceClass = resourceClass;
      this.encoder = encoder;
    }

    boolean handles(Class<?> resourceClass) {
      return this.resourceClass.isAssignableFrom(resourceClass);
    }
  }
}
