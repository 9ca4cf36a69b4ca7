/*
 * Holds one appointment: title, duration, position, a timestamp in seconds, notes, a confirmed
 * flag, a list of nested Provider entries and a list of Account entries. formatDate and formatTime
 * turn the timestamp into display text, and every other method reads or writes a single field.
 */
package app.model;

import app.date.DateFormatter;
import app.date.DateValue;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Appointment implements Serializable {
    private String title;
    private int duration;
    private int position;
    /**
     * Seconds, not milliseconds: both format methods multiply it by 1000, so a stored 90 becomes
     * 90,000 ms.
     */
    private long timestamp;
    private String notes = null;
    private boolean confirmed;
    /**
     * Public and created empty, so callers can add entries at once. Serializing an appointment
     * also writes each element of both lists.
     */
    public ArrayList<Provider> providers = new ArrayList<>();
    public ArrayList<Account> services = new ArrayList<>();

    /**
     * Provider is Serializable so the providers list can be written out along with its
     * appointment.
     */
    public static class Provider implements Serializable {
        private String name;
        private String role;
        private boolean active;

        public void setName(String name) {
            this.name = name;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getName() {
            return this.name;
        }

        public String getRole() {
            return this.role;
        }

        public boolean isActive() {
            return this.active;
        }
    }

    public int getDuration() {
        return this.duration;
    }

    public int getPosition() {
        return this.position;
    }

    // Formats the date and strips the current year from it
    public String formatDate() {
        DateValue today = new DateValue();
        DateFormatter formatter = new DateFormatter("Y");
        String curYear = formatter.format(today);

        DateValue then = new DateValue(this.getTimestamp() * 1000);
        DateFormatter formatter_date = new DateFormatter("d F Y");
        String formatted = formatter_date.format(then);

        // Removes every occurrence of the current-year text, so a date in another year keeps its
        // year. The space before a removed year stays, because nothing trims the result.
        return formatted.replace(curYear, "");
    }

    public String formatTime() {
        Date date = new Date(this.getTimestamp() * 1000);
        // hh and a give a 12-hour clock with an AM/PM marker in the default locale and time zone,
        // so 13:05 prints as 01:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }

    public String getNotes() {
        return this.notes;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
