package com.garvero.main.appointments.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Question;

import com.garvero.R;
import com.garvero.main.appointment.activites.CancelAppointmentActivity;
import com.garvero.main.appointment.activites.ChangeTimeActivity;
import com.garvero.main.appointment.activites.MyAppointmentsActivity;

import java.util.ArrayList;

/**
 * Rows of MyAppointmentsActivity, one per reservation as ReserveListParser reads it: doctor, day,
 * time, visit type and status. A reservation that may still be rejected or moved offers cancel and
 * change of time; both screens are started from the activity, so their results come back to it
 * under its request codes.
 */
public class AppointmentAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Question> appointments;

    public AppointmentAdapter(Activity activity, ArrayList<Question> appointments) {
        this.activity = activity;
        this.appointments = appointments;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.appointment_card_list, parent, false);
        Question appointment = appointments.get(position);
        ((TextView) view.findViewById(R.id.doctor_name)).setText(appointment.getDoctor().getName());
        ((TextView) view.findViewById(R.id.date)).setText(appointment.getContent());
        ((TextView) view.findViewById(R.id.secondary_info)).setText(appointment.getImageUrl());
        ((TextView) view.findViewById(R.id.type)).setText(appointment.getTitle());
        ((TextView) view.findViewById(R.id.reason)).setText(appointment.getLabel());

        // Rows are recycled, so both the visibility and the listeners are set for every row.
        int actions = appointment.isPaid() ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.vg_cancel).setVisibility(actions);
        view.findViewById(R.id.vg_changetime).setVisibility(actions);
        view.findViewById(R.id.vg_cancel).setOnClickListener(appointment.isPaid() ? v -> openCancel(appointment) : null);
        view.findViewById(R.id.vg_changetime).setOnClickListener(appointment.isPaid() ? v -> openChangeTime(appointment) : null);
        return view;
    }

    private void openCancel(Question appointment) {
        Intent intent = new Intent(activity, CancelAppointmentActivity.class);
        intent.putExtra("cashChange", appointment.getPrice());
        intent.putExtra("reserveId", appointment.getStatus());
        intent.putExtra("visitType", appointment.getLayoutType());
        intent.putExtra("doctorFullName", appointment.getDoctor().getName());
        intent.putExtra("directPayment", appointment.isHidden());
        activity.startActivityForResult(intent, MyAppointmentsActivity.REQUEST_CODE_CANCEL);
    }

    /** A moved reservation reloads both lists, as a new one does. */
    private void openChangeTime(Question appointment) {
        Intent intent = new Intent(activity, ChangeTimeActivity.class);
        intent.putExtra("reserveId", appointment.getStatus());
        intent.putExtra("reservedTimeId", appointment.getQuestionId());
        intent.putExtra("doctorUserId", appointment.getDoctor().getPatientCount());
        intent.putExtra("locationId", appointment.getLevel());
        activity.startActivityForResult(intent, MyAppointmentsActivity.REQUEST_CODE_RESERVE);
    }
}
