/*
 * Contract for a fragment that keeps lifecycle callbacks by string key, exposes its host Activity
 * and starts activities for results.
 */
package app.lifecycle2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment2 {

    public void addCallback(String key, LifecycleCallback callback);

    public <T extends LifecycleCallback> T getCallback(String key, Class<T> klass);

    public Activity getHostActivity();

    public void startActivityForResult(Intent intent, int requestCode);

}
