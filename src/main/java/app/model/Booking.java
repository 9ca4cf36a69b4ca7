/*
 * Holds a booking's title, duration, position and timestamp as public fields, with accessors. It
 * has the same date and time display methods as Appointment, except that the time comes out in
 * 24-hour form.
 */
package app.model;

import app.date.DateFormatter;
import app.date.DateValue;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Booking implements Serializable {
    public String title;
    public int duration;
    public int position;
    /**
     * Seconds since the epoch; both format methods multiply by 1000 before building a date.
     */
    public long timestamp;

    // Formats the date and strips the current year from it
    public String formatDate() {
        DateValue today = new DateValue();
        DateFormatter formatter = new DateFormatter("Y");
        String curYear = formatter.format(today);

        DateValue then = new DateValue(this.getTimestamp() * 1000);
        DateFormatter formatter_date = new DateFormatter("d F Y");
        String formatted = formatter_date.format(then);

        return formatted.replace(curYear, "");
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String formatTime() {
        Date date = new Date(this.getTimestamp() * 1000);
        // H and m are unpadded 24-hour fields, so 09:05 prints as 9:5, where Appointment shows
        // 09:05 AM.
        SimpleDateFormat sdf = new SimpleDateFormat("H:m");
        return sdf.format(date);
    }

    public int getPosition() {
        return this.position;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return title;
    }
}
