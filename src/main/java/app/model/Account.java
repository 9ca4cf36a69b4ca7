/*
 * Plain mutable holder for an account's name, email, phone and address, with one getter and setter
 * per field and no validation, so any string or null is stored as given.
 */
package app.model;

import java.io.Serializable;

/**
 * A new account starts enabled but not verified. Serializable, as Appointment holds a list of
 * them.
 */
public class Account implements Serializable {
    /**
     * All four strings start null until their setters run.
     */
    private String name;
    private String email;
    private String phone;
    private String address;
    private boolean enabled = true;
    private boolean verified = false;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The two flags are independent: setEnabled never touches verified, and no setter here derives
     * one from the other.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
