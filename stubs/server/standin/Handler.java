// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

/** One endpoint: reads the request, may change the state, answers a response. */
@FunctionalInterface
public interface Handler {
    Response handle(Request req, State state) throws Exception;

    /** Wraps a handler so that it answers HTTP 401 unless the request carries a valid access token. */
    static Handler signedIn(Handler inner) {
        return (req, state) -> req.userId() == null ? Response.unauthorized() : inner.handle(req, state);
    }
}
