package app.plugin;

import android.content.Context;

/**
 * app plugin implementation base.
 */
public abstract class BasePlugin extends PluginBase {

    /**
     * is this plugin enabled?
     * @return true by default
     */
    public boolean isEnabled() {
        // Subclasses override this to opt out; the base class always reports enabled.
        return true;
    }

    /**
     * Empty by default; override to handle the host.
     * @param context application context
     * @param host      plugin host
     */
    public void onAttach(Context context, com.bumptech.glide.GlideBuilder host) {}

}
