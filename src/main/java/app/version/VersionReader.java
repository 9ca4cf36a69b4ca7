package app.version;

import kotlin.KotlinVersion;

public final class VersionReader {
    /**
     * Returns null instead of throwing when the class holding the version is absent at runtime, so
     * callers must handle null.
     */
    public static String readVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // The version class is not on the classpath
            return null;
        }
    }
}
