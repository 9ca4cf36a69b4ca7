package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import target.ImageTarget;
import util.CollectionUtils;

/**
 * Holds targets weakly, so a target nobody else references drops out without a removeListener
 * call.
 */
public final class LifecycleDispatcher implements LifecycleObserver {
    private final Set<ImageTarget<?>> listeners = Collections.newSetFromMap(new WeakHashMap<ImageTarget<?>, Boolean>());

    @Override
    public void onStart() {
        for (ImageTarget<?> target : CollectionUtils.snapshot(listeners)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ImageTarget<?> target : CollectionUtils.snapshot(listeners)) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (ImageTarget<?> target : CollectionUtils.snapshot(listeners)) {
            target.onDestroy();
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public List<ImageTarget<?>> getListeners() {
        return CollectionUtils.snapshot(listeners);
    }

    /**
     * Adding a target already present has no effect; the set holds each target once.
     */
    public void addListener(ImageTarget<?> target) {
        listeners.add(target);
    }

    /**
     * Removing a target that is not present is a no-op.
     */
    public void removeListener(ImageTarget<?> target) {
        listeners.remove(target);
    }
}
