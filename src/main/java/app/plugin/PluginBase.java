package app.plugin;

import android.content.Context;

/**
 * app plugin base.
 */
public abstract class PluginBase {

    /**
     * Empty by default.
     * @param context application context
     * @param imageLoader image loader
     * @param registry    plugin registry
     */
    public void onInit(Context context, com.bumptech.glide.Glide imageLoader, com.bumptech.glide.Registry registry) {}

}
