/*
 * Checked exception that carries an integer error code alongside the wrapped cause, readable
 * through getErrorCode.
 */
package app.error;

public class CodedException extends Exception {

    private final int errorCode;

    public CodedException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
