package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions registered at runtime, read by UserAgentProvider.
 */
public class LibraryRegistry {

    private static volatile LibraryRegistry instance;
    private final Set<LibraryVersion> libraries = new HashSet<>();

    LibraryRegistry() {
    }

    Set<LibraryVersion> getLibraries() {
        synchronized (libraries) {
            return Collections.unmodifiableSet(new HashSet<>(libraries));
        }
    }

    public static LibraryRegistry getInstance() {
        LibraryRegistry registry = instance;
        if (registry == null) {
            synchronized (LibraryRegistry.class) {
                registry = instance;
                if (registry == null) {
                    registry = new LibraryRegistry();
                    instance = registry;
                }
            }
        }
        return registry;
    }
}
