/*
 * Pairs a day label with that day's list of appointments.
 */
package app.model;

import java.util.ArrayList;

public class DaySchedule {
    private String dayLabel;
    private ArrayList<Appointment> appointments;

    public String getDayLabel() {
        return dayLabel;
    }

    /**
     * Returns the stored list itself, so changes made through it change this schedule; it is null
     * until setAppointments is called.
     */
    public ArrayList<Appointment> getAppointments() {
        return appointments;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setAppointments(ArrayList<Appointment> appointments) {
        this.appointments = appointments;
    }
}
