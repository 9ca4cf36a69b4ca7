package app.signature;

import java.security.MessageDigest;

import x1.j_2;

import z0.f_2;

/**
 * A basic key class that generates a hash code based on the {@link Object#hashCode()}
 * implementation of the underlying object.
 */
public final class ObjectKey implements f_2 {

  private final Object object;

  public ObjectKey(Object object) {
    this.object = j_2.d(object);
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
  public void a(MessageDigest messageDigest) {
    // The digest uses the object's string form in charset f_2.a, not its hashCode.
    messageDigest.update(object.toString().getBytes(f_2.a));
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
