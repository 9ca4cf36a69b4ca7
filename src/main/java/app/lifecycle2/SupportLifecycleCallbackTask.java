/*
 * Brings a callback added late to a support fragment up to date by calling, in order, each
 * lifecycle method the fragment's state has already reached.
 */
package app.lifecycle2;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class SupportLifecycleCallbackTask implements Runnable {
    final SupportLifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    @Override
    public final void run() {
        SupportLifecycleFragment fragment = this.owner;
        // Each step checks the current state again and runs in ascending order, stopping at that
        // state. For example, state 2 runs only onCreate and onStart.
        if (SupportLifecycleFragment.getState(fragment) > 0) {

            // Restores from the bundle stored under key; with no saved state, or no entry for key,
            // onCreate gets null.
            Bundle state = SupportLifecycleFragment.getSavedState(fragment) != null ? SupportLifecycleFragment.getSavedState(fragment).getBundle(this.key) : null;
            this.callback.onCreate(state);
        }
        if (SupportLifecycleFragment.getState(this.owner) >= 2) {
            callback.onStart();
        }

        if (SupportLifecycleFragment.getState(this.owner) >= 3) {
            callback.onResume();
        }
        if (SupportLifecycleFragment.getState(this.owner) >= 4) {
            callback.onStop();
        }
        if (SupportLifecycleFragment.getState(this.owner) >= 5) {
            // At state 5 all five methods run, ending with onDestroy, while state 0 runs none.
            callback.onDestroy();
        }
    }

    /**
     * key names the callback's entry in the saved-state bundle.
     */
    SupportLifecycleCallbackTask(SupportLifecycleFragment fragment,
                                 LifecycleCallback lifecycleCallback, String tag) {
        this.owner = fragment;
        this.callback = lifecycleCallback;
        this.key = tag;
    }
}
