package app.transport;

public interface Dispatcher {
    e6.a_2 getStorage();

    /**
     * waitTime and message are passed through as given.
     */
    void schedule(long waitTime, e6.c_2.b_2 callback, String message);

    void flush();
}
