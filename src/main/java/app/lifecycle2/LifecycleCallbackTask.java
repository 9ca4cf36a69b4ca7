/*
 * Replays a newly added lifecycle callback through the stages its owning fragment has already
 * passed, so a late callback catches up with the fragment's state.
 */
package app.lifecycle2;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleCallbackTask implements Runnable {
    final LifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    @Override
    public final void run() {
        LifecycleFragment fragment = this.owner;
        // The state is read again before each step. For example, state 3 runs onCreate, then
        // onStart, then onResume.
        if (LifecycleFragment.getState(fragment) > 0) {

            // Passes the bundle saved under this callback's key, or null when the owner has no
            // saved state.
            Bundle state = LifecycleFragment.getSavedState(fragment) != null ? LifecycleFragment.getSavedState(fragment).getBundle(this.key) : null;
            this.callback.onCreate(state);
        }
        if (LifecycleFragment.getState(this.owner) >= 2) {
            callback.onStart();
        }

        if (LifecycleFragment.getState(this.owner) >= 3) {
            callback.onResume();
        }
        // States 4 and 5 go on past onResume to onStop and onDestroy, so state 5 runs all five
        // methods.
        if (LifecycleFragment.getState(this.owner) >= 4) {
            callback.onStop();
        }
        if (LifecycleFragment.getState(this.owner) >= 5) {
            callback.onDestroy();
        }

    }

    LifecycleCallbackTask(LifecycleFragment fragment,
                          LifecycleCallback lifecycleCallback, String tag) {
        this.owner = fragment;
        this.callback = lifecycleCallback;
        this.key = tag;
    }
}
