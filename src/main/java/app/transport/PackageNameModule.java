package app.transport;

import android.content.Context;

/**
 * Provides the package name of the running app.
 */
final class PackageNameModule {

    private PackageNameModule() {
    }

    static String packageName(Context context) {
        return context.getPackageName();
    }
}
