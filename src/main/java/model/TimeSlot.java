/*
 * Holds a time slot as start and end times in seconds, together with index, rank, type, count and
 * other fields set through setters. toString renders the start and end as hours and minutes inside
 * fixed text.
 */
package model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSlot {

    private String title;
    /**
     * Seconds since the epoch, like endTime: toString multiplies both by 1000 for java.util.Date.
     */
    private long startTime;
    private long endTime;
    private int index;
    private int rank;
    private String label;
    private int period;
    private int count;
    private int type;
    private int hour;
    private long timestamp;
    private int position;

    @Override
    public String toString() {
        // A new formatter is created on each call and uses the default time zone. For example, a
        // startTime of 0 shows 00:00 only where that zone is UTC.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
        return "وقت های ساعت " + timeFormatter.format(new Date(startTime * 1000)) + " تا " + timeFormatter.format(new Date(endTime * 1000));
    }



    public int getIndex() {
        return index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }




    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
