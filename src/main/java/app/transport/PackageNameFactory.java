/*
 * Dagger factory that supplies the app's package name as a String. get() takes a Context from the
 * provider and passes it to PackageNameModule.packageName. providePackageName throws a
 * NullPointerException with the given message if that returns null.
 */
package app.transport;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageNameFactory implements Factory<String> {

    private final Provider<Context> contextProvider;

    public PackageNameFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return providePackageName(this.contextProvider.get());
    }

    public static PackageNameFactory create(Provider<Context> provider) {
        return new PackageNameFactory(provider);
    }

    public static String providePackageName(Context context) {
        return Preconditions.checkNotNull(PackageNameModule.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

}
