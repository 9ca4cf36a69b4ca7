package app.transport;

import b6.o_2;

import java.io.Closeable;

/**
 * Events are grouped by transport context. As a Closeable, a store must be closed when it is no
 * longer used.
 */
public interface EventStore extends Closeable {
    Iterable<o_2> getTransportContexts();

    boolean hasPendingEvents(o_2 transportContext);

    long getNextCallTime(o_2 transportContext);

    Iterable<PersistedEventBase> loadEvents(o_2 transportContext);

    void deleteEvents(Iterable<PersistedEventBase> events);

    void recordFailures(Iterable<PersistedEventBase> events);

    PersistedEventBase persist(o_2 transportContext, b6.i_2 event);

    void recordNextCallTime(o_2 transportContext, long nextCallTime);

    int cleanUp();
}
