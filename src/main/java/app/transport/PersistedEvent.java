/*
 * Immutable value holding a stored event's id, TransportContext and EventInternal as the library's
 * PersistedEvent type. The constructor rejects a null context or event with a
 * NullPointerException. Because of that, equals, hashCode and toString use both fields without
 * null checks.
 */
package app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.Objects;

final class PersistedEvent extends com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent {

    private final long id;
    private final TransportContext transportContext;
    private final EventInternal event;

    PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        if(transportContext == null) {
            throw new NullPointerException("Null transportContext");
        } else {
            this.transportContext = transportContext;
            if(event == null) {
                throw new NullPointerException("Null event");
            } else {
                this.event = event;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent with the same id, context and event.
        if(o == this) {
            return true;
        } else if(o instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) {
            com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent that = (com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent)o;
            return this.id == that.getId() && this.transportContext.equals(that.getTransportContext()) && this.event.equals(that.getEvent());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half. For example,
        // id 0x100000005 gives 0x100000004, which casts to 4.
        int idHash = (int)(id ^ id >>> 32);
        // Each step multiplies the running value by 1000003 and XORs in the next field's hash.
        // Equal ids, contexts and events therefore give equal hashes, as equals requires.
        return ((idHash ^ 1000003) * 1000003 ^ this.transportContext.hashCode()) * 1000003 ^ this.event.hashCode();
    }

    @Override
    public EventInternal getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }

}
