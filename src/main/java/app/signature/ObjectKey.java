package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

/**
 * A basic key class that generates a hash code based on the {@link Object#hashCode()}
 * implementation of the underlying object.
 */
public final class ObjectKey implements Key {

  private final Object object;

  public ObjectKey(Object object) {
    this.object = Preconditions.checkNotNull(object);
  }

  /**
   * Equality and hashCode both use the wrapped object, so two keys over equal values, e.g. two
   * "42" strings, match in hash maps.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The digest uses the object's string form in charset Key.CHARSET, not its hashCode.
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
