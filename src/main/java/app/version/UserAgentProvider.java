/*
 * Produces a user-agent string made of space-separated name/version tokens. The component gathers
 * every LibraryVersion contributed to the container and joins them once, at construction.
 * getUserAgent then appends tokens for the LibraryRegistry singleton's libraries, which are read
 * anew on each call.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class UserAgentProvider implements UserAgentPublisher {

    private final LibraryRegistry versionInfo;
    private final String name;

    UserAgentProvider(Set<LibraryVersion> libraries, LibraryRegistry versionRegistry) {
        this.name = joinLibraries(libraries);
        this.versionInfo = versionRegistry;
    }

    public static Component<UserAgentPublisher> component() {
        return Component
                .builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(c -> createInstance(c))
                .build();
    }

    private static UserAgentPublisher createInstance(ComponentContainer container) {
        Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
        LibraryRegistry registry = LibraryRegistry.getInstance();
        return new UserAgentProvider(versions, registry);
    }

    /**
     * Writes each library as name/version, with single spaces between entries and none at the end.
     * For example, {a 1.0, b 2.0} gives "a/1.0 b/2.0", and an empty set gives an empty string. The
     * order follows the set's iterator.
     */
    private static String joinLibraries(Set<LibraryVersion> libraries) {
        StringBuilder ua = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion library = iterator.next();
            ua.append(library.getLibraryName());
            ua.append('/');
            ua.append(library.getVersion());
            if (iterator.hasNext()) {
                ua.append(' ');
            }
        }
        return ua.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registry entries, the joined container set is returned on its own, so no
        // trailing space is added.
        if (this.versionInfo.getLibraries().isEmpty()) {
            return this.name;
        }
        return this.name + ' ' + joinLibraries(this.versionInfo.getLibraries());
    }
}
