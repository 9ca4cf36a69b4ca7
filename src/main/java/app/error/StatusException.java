package app.error;

/**
 * An unchecked error about a status value. JSON reads never throw it, so a JSONException passes
 * through a catch of this type.
 */
public class StatusException extends RuntimeException {

    public StatusException(String message) {
        super(message);
    }
}
