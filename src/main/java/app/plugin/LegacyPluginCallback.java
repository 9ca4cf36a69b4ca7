package app.plugin;

import android.content.Context;

/**
 * old plugin callback.
 */
@Deprecated
public interface LegacyPluginCallback {

    /**
     * @param context           application context
     * @param imageLoader       image loader
     * @param pluginRegistry    plugin registry
     */
    void onInit(Context context, com.bumptech.glide.Glide imageLoader, com.bumptech.glide.Registry pluginRegistry);

    /**
     * Receives the same arguments as BasePlugin.onAttach.
     */
    void onAttach(Context context, com.bumptech.glide.GlideBuilder host);
    
}
