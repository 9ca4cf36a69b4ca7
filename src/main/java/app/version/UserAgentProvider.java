package app.version;

import java.util.Iterator;
import java.util.Set;

import r8.r_2;

public class UserAgentProvider implements UserAgentSource {

    private final LibraryRegistry versionInfo;
    private final String name;

    /**
     * The injected libraries are joined once here, so later changes to the set do not show in
     * name.
     */
    UserAgentProvider(Set<LibraryVersion> libraries, LibraryRegistry versionRegistry) {
        this.name = joinLibraries(libraries);
        this.versionInfo = versionRegistry;
    }

    public static r8.c_2<UserAgentSource> component() {
        return r8.c_2
                .c(UserAgentSource.class)
                .b(r_2.l(LibraryVersion.class))
                .e(c -> createInstance(c))
                .d();
    }

    private static UserAgentSource createInstance(r8.e_2 container) {
        Set<LibraryVersion> versions = container.c(LibraryVersion.class);
        LibraryRegistry registry = LibraryRegistry.getInstance();
        return new UserAgentProvider(versions, registry);
    }

    /**
     * Produces "name/version" entries separated by single spaces, in the set's iteration order.
     * For example {a/1, b/2} gives "a/1 b/2", and an empty set gives "".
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
        // Registry libraries are read on every call, so ones added after construction still
        // appear. With a/1 b/2 injected and c/3 registered, the result is "a/1 b/2 c/3".
        if (this.versionInfo.getLibraries().isEmpty()) {
            return this.name;
        }
        return this.name + ' ' + joinLibraries(this.versionInfo.getLibraries());
    }
}
