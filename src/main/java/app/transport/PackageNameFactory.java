package app.transport;

import android.content.Context;

/**
 * Each get() asks contextProvider for a Context again. The package name is not cached.
 */
public final class PackageNameFactory implements d6.b_2<String> {

    private final za.a_2<Context> contextProvider;

    public PackageNameFactory(za.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return providePackageName(this.contextProvider.get());
    }

    public static PackageNameFactory create(za.a_2<Context> provider) {
        return new PackageNameFactory(provider);
    }

    public static String providePackageName(Context context) {
        return d6.d_2.c(PackageNameModule.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

}
