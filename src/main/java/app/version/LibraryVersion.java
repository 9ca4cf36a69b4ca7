package app.version;

/**
 * A library's name and version, as joined into a user agent ("name/version").
 */
public abstract class LibraryVersion {

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersionValue(name, version);
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}
