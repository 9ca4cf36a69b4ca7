/*
 * Fans out Glide lifecycle callbacks (start, stop, destroy) to every registered Target. Targets
 * are held weakly, so one that is no longer referenced elsewhere drops out even without
 * removeListener. Each callback walks a copied snapshot, so a target may add or remove listeners
 * during dispatch without disturbing the loop.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class LifecycleDispatcher implements LifecycleListener {
    /**
     * Set view over a WeakHashMap: duplicates collapse by equals and hashCode, and an entry
     * disappears once its target is garbage-collected.
     */
    private final Set<Target<?>> listeners = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    @Override
    public void onStart() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onDestroy();
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public List<Target<?>> getListeners() {
        return Util.getSnapshot(listeners);
    }

    public void addListener(Target<?> target) {
        listeners.add(target);
    }

    public void removeListener(Target<?> target) {
        listeners.remove(target);
    }
}
