/*
 * Immutable value holding a library name and a version, both required to be non-null. Equality,
 * hash and string form are all defined by those two fields.
 */
package app.version;

import java.util.Objects;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {
  private final String libraryName;
  private final String version;

  LibraryVersionValue(String libraryName, String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.libraryName = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any LibraryVersion, not only this class, and compares name and version
    // through its getters.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.getLibraryName())) 
           && (this.version.equals(that.getVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the two field hashes by multiplying by 1000003 and XORing each one in turn, so
    // equal name and version pairs always hash alike.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "LibraryVersion{" + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }

}
