package app.date;

import java.util.GregorianCalendar;

/**
 * An instant (milliseconds since the epoch) read as a Jalali date in the device's default time
 * zone. The no-argument constructor takes the current time.
 */
public class DateValue {

    private final long millis;

    public DateValue() {
        this(System.currentTimeMillis());
    }

    public DateValue(long millis) {
        this.millis = millis;
    }

    public long getTime() {
        return millis;
    }

    public GregorianCalendar toCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public DateParts toDateParts() {
        return new DateParts(toCalendar());
    }
}
