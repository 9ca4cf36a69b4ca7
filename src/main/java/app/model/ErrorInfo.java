/*
 * Holds an error code, message and reason; code and message have getters and setters, while reason
 * can only be set. Being Serializable, it can travel inside other serialized objects.
 */
package app.model;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
    private String reason;
    private int code;
    private String message;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
