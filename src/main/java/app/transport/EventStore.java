/*
 * Stores transport events per TransportContext. It persists, loads and deletes events, records
 * failures, keeps each context's next call time and cleans up. As a Closeable it works with
 * try-with-resources.
 */
package app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {
    Iterable<TransportContext> getTransportContexts();

    boolean hasPendingEvents(TransportContext transportContext);

    long getNextCallTime(TransportContext transportContext);

    Iterable<PersistedEvent> loadEvents(TransportContext transportContext);

    void deleteEvents(Iterable<PersistedEvent> events);

    void recordFailures(Iterable<PersistedEvent> events);

    PersistedEvent persist(TransportContext transportContext, EventInternal event);

    void recordNextCallTime(TransportContext transportContext, long nextCallTime);

    int cleanUp();
}
