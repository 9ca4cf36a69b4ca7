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
    void onInit(Context context, w0.c_2 imageLoader, w0.h_2 pluginRegistry);

    /**
     * Receives the same arguments as BasePlugin.onAttach.
     */
    void onAttach(Context context, w0.d_2 host);
    
}
