/*
 * Schedules guarded callbacks after a wait, flushes pending work and exposes its EventStore.
 */
package app.transport;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public interface Dispatcher {
    EventStore getStorage();

    void schedule(long waitTime, SynchronizationGuard.CriticalSection<?> callback, String message);

    void flush();
}
