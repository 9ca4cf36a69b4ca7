/*
 * Holds one record with names, a sort key, a revision number, a duration in minutes, notes and a
 * MenuItem2 session reference. Fields are plain storage with no checks, and notes can be set but
 * not read back here.
 */
package app.model;

import model.MenuItem2;

public class SyncRecord {
    private String fullName;
    /**
     * sortKey and revision are separate ints; nothing here compares or increments them.
     */
    private int sortKey;
    private int revision;
    private MenuItem2 session;
    private String patientName;
    private String deviceName;
    /**
     * An int, so fractions of a minute cannot be stored.
     */
    private int durationMinutes;
    private String notes;

    public MenuItem2 getSession() {
        return this.session;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDurationMinutes() {
        return this.durationMinutes;
    }

    public String getFullName() {
        return this.fullName;
    }

    public int getSortKey() {
        return this.sortKey;
    }

    public int getRevision() {
        return this.revision;
    }

    public void setSession(MenuItem2 session) {
        this.session = session;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }
}
