/*
 * Holds one message string, which has a setter but no getter.
 */
package app.model;

public class Message2 {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
