package app.version;

import android.content.Context;

import r8.r_2;

public class LibraryVersionComponents {

    /**
     * Derives a version string from a runtime object, here a Context.
     */
    public interface VersionProvider<T> {
        String extractVersion(T data);
    }

    /**
     * The version is read from the Context when the container builds the component, not when this
     * method runs.
     */
    public static r8.c_2<?> createContextComponent(String name, VersionProvider<Context> provider) {
        return r8.c_2.m(LibraryVersion.class)
                .b(r_2.i(Context.class))
                .e(c -> createContextVersion(name, provider, c))
                .d();
    }

    /**
     * For a name and version already known at registration.
     */
    public static r8.c_2<?> createVersionComponent(String name, String version) {
        return r8.c_2.l(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    private static LibraryVersion createContextVersion(
            String name, VersionProvider provider, r8.e_2 container) {

        Context app = (Context) container.a(Context.class);
        return LibraryVersion.create(name, provider.extractVersion(app));
    }
}
