/*
 * Builds Firebase components that add LibraryVersion entries into a shared set. An entry is either
 * a fixed name and version, or a version computed from the application Context when the component
 * is created. UserAgentProvider's component reads that set back.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponents {

    /**
     * Derives a version string from an injected dependency; here T is the Context.
     */
    public interface VersionProvider<T> {
        String extractVersion(T data);
    }

    public static Component<?> createContextComponent(String name, VersionProvider<Context> provider) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(c -> createContextVersion(name, provider, c))
                .build();
    }

    public static Component<?> createVersionComponent(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    private static LibraryVersion createContextVersion(
            String name, VersionProvider provider, ComponentContainer container) {

        // The Context comes from the container; the required dependency declared above makes it
        // available there.
        Context app = container.get(Context.class);
        return LibraryVersion.create(name, provider.extractVersion(app));
    }
}
