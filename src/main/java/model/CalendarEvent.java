/*
 * Holds one calendar event and keeps its date in two forms: a timestamp in seconds, and separate
 * day, month and year fields. Whichever form is missing is filled on first read. The day, month
 * and year getters derive their values from the timestamp through DateFactory, and getTimestamp
 * builds the timestamp from those fields through toTimestamp, so either form can be set first.
 * getDateText and getAvatar cache their results in fields, and only setTimestamp clears the cached
 * date text.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.ui.DateFactory;

import com.garvero.components.MediaSourceFactory;
import com.garvero.main.setting.activities.SettingAvatar;

import app.date.DateFormatter;
import util.AppUtils;
import app.date.DateParts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarEvent {
    private String title;
    private int priority;
    private int number;
    private int day;
    private int month;
    private int year;
    /**
     * Seconds, not milliseconds: the DateFactory calls multiply it by 1000. Zero means not yet
     * set.
     */
    private long timestamp;
    private long endTimestamp;
    private Bitmap avatar;
    private Uri avatarUri;
    private String location;
    private String note;
    private String description;
    private String dateText;
    private int colorIndex;
    private int sortOrder;

    public int getDay() {
        // Zero counts as unset, so the day is filled from the timestamp once and then kept. It
        // stays zero while both are unset.
        if (this.day == 0 && this.timestamp != 0)
            this.day = DateFactory.dateFromMillis(this.timestamp * 1000).getDay();
        return this.day;
    }

    public int getMonth() {
        if (this.month == 0 && this.timestamp != 0)
            this.month = DateFactory.dateFromMillis(this.timestamp * 1000).getMonth();
        return this.month;
    }

    public long getTimestamp() {
        // Built from day, month and year only while zero. toTimestamp returns 0 for incomplete or
        // unparsable parts, so the next call tries again.
        if (this.timestamp == 0)
            this.timestamp = toTimestamp(this.day, this.month, this.year);
        return this.timestamp;
    }

    public String getDisplayDate() {
        String dateStr = AppUtils.timeAgo(getTimestamp());
        // When the relative-time text contains this marker word, a fixed label is returned
        // instead. Otherwise the timeAgo text comes back unchanged.
        if (dateStr.contains("ساعت"))
            return "امروز";
        else
            return dateStr;
    }

    public long toTimestamp(int date, int month, int year) {
        // Any zero part means the date is incomplete, so no timestamp is produced.
        if (date == 0 || month == 0 || year == 0)
            return 0;
        // Years above 2000 go through the Java Gregorian calendar and smaller years through
        // DateFactory, so the year alone picks the conversion.
        if (year > 2000) {
            try {
                String correctDate = String.format("%02d-%02d-%d", date, month, year);
                SimpleDateFormat myDate = new SimpleDateFormat("dd-MM-yyyy");
                // The parsed value is discarded. The call only makes a string that does not match
                // the pattern throw, which skips to the final return of 0.
                myDate.parse(correctDate);
                // Months here are 1-based, GregorianCalendar expects 0-based
                Calendar cal = new GregorianCalendar(year, month - 1, date);
                // Example: 5, 3, 2021 gives GregorianCalendar(2021, 2, 5), local midnight of that
                // day, and its milliseconds divided by 1000.
                return cal.getTime().getTime() / 1000;// Convert date to seconds
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                String correctDate = String.format("%02d-%02d-%d", date, month, year);
                DateFormatter sdf = new DateFormatter("dd-MM-yyyy");
                sdf.parse(correctDate);
                // The month is passed unchanged here, without the minus one used in the other
                // branch.
                return DateFactory.dateToMillis(year, month, date) / 1000;// Convert date to seconds
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public int getYear() {
        if (this.year == 0 && this.timestamp != 0)
            this.year = DateFactory.dateFromMillis(this.timestamp * 1000).getYear();
        return this.year;
    }

    public Bitmap getAvatar() {
        // Decoded once, from a cached file copy of the URI's media. The bitmap is then reused
        // without reading the file again.
        if (this.avatar == null && this.avatarUri != null)
            this.avatar = BitmapFactory.decodeFile(SettingAvatar.saveToCache(MediaSourceFactory.createSource(this.avatarUri)).getAbsolutePath());
        return this.avatar;
    }

    public String getDateText() {
        if (this.dateText == null) {
            // getTimestamp may first build the timestamp from the date fields. The text is day,
            // month name and year separated by spaces.
            DateParts dateParts = DateFactory.dateFromMillis(this.getTimestamp() * 1000);
            this.dateText = dateParts.getDay() + " " + dateParts.getMonthName() + " " + dateParts.getYear();
        }
        return dateText;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Drops the cached date text so that getDateText rebuilds it from the new value.
        this.dateText = null;
    }

    public String getDescription() {
        return description;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAvatarUri(Uri uri) {
        this.avatarUri = uri;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColorIndex() {
        return colorIndex;

    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getLocation() {
        return location;
    }
    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public int getNumber() {
        return number;
    }

    public String getNote() {
        return note;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(int year) {
        this.year = year;
    }



}
