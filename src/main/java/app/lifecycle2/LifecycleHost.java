/*
 * Wraps an Activity, checked non-null at construction, and hands it back as either an Activity or
 * a FragmentActivity.
 */
package app.lifecycle2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;

public class LifecycleHost {

    private final Object host;

    public LifecycleHost(Activity context) {
        Preconditions.checkNotNull(context, "Activity must not be null");
        this.host = context;
    }

    public final Activity getActivity() {
        return (Activity) this.host;
    }

    /**
     * Casts without checking, so it throws ClassCastException unless isFragmentHost is true.
     */
    public final FragmentActivity getFragment() {
        return (FragmentActivity) this.host;
    }

    public final boolean isActivityHost() {
        return host instanceof Activity;
    }

    public final boolean isFragmentHost() {
        return host instanceof FragmentActivity;
    }
}
