package app.lifecycle2;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Brings a callback added late up to the owner's current state by calling steps in ascending
 * order.
 */
final class LifecycleCallbackTask implements Runnable {
    final LifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    @Override
    public final void run() {
        LifecycleFragment fragment = this.owner;
        // The state is read again before each step. For example, state 3 runs f, then j, then h.
        if (LifecycleFragment.getState(fragment) > 0) {

            // Uses the bundle saved under this callback's key, or null when the fragment has no
            // saved state.
            Bundle state = LifecycleFragment.getSavedState(fragment) != null ? LifecycleFragment.getSavedState(fragment).getBundle(this.key) : null;
            this.callback.f(state);
        }
        if (LifecycleFragment.getState(this.owner) >= 2) {
            callback.j();
        }

        if (LifecycleFragment.getState(this.owner) >= 3) {
            callback.h();
        }
        if (LifecycleFragment.getState(this.owner) >= 4) {
            callback.k();
        }
        if (LifecycleFragment.getState(this.owner) >= 5) {
            callback.g();
        }

    }

    LifecycleCallbackTask(LifecycleFragment fragment,
                          LifecycleCallback lifecycleCallback, String tag) {
        this.owner = fragment;
        this.callback = lifecycleCallback;
        this.key = tag;
    }
}
