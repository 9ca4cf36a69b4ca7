package app.ui;

import java.util.GregorianCalendar;

import app.date.DateParts;

public class DateFactory {
    /**
     * The calendar uses the device's default time zone and locale.
     */
    public static DateParts dateFromMillis(long timestamp) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timestamp);

        return new DateParts(calendar);
    }

    public static long dateToMillis(int year, int month, int dayOfMonth) {
        return new DateParts(year, month, dayOfMonth).toCalendar().getTime().getTime();
    }
}
