package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.G;
import com.garvero.components.TimeSwipeSelector;
import com.garvero.components.ZoopEditText;
import com.garvero.main.MainTabs;
import com.garvero.main.appointment.activites.CancelAppointmentActivity;
import com.garvero.main.appointment.activites.ChangeTimeActivity;
import com.garvero.main.doctor.activities.AllDoctor;
import com.garvero.main.onlinechat.activities.OnlineChatRatingActivity;
import com.garvero.main.onlinechat.activities.ReserveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import search.DoctorSearchFilter;
import standin.Request;

/** Booking a visit, my appointments, cancel and change of time. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    static final Class<?>[] LIBRARY_R = DoctorsTest.LIBRARY_R;

    /** The video-booking intent a clinic list's row starts for doctor row. */
    private Intent videoBooking(int row) {
        return booking(row, R.id.evisit_layout);
    }

    /** The booking intent the button of doctor row in a clinic's doctor list starts. */
    private Intent booking(int row, int button) {
        TreeNode clinic = new TreeNode();
        clinic.setLevel(1);
        DoctorSearchFilter filter = new DoctorSearchFilter();
        filter.setVirtualClinic(clinic);
        filter.setVisitType("online");
        AllDoctor list = Robolectric.buildActivity(AllDoctor.class, new Intent().putExtra("filterObject", filter)
                .putExtra("mainObjectClinics", new HashMap<>()).putExtra("filterVirtualClinics", new ArrayList<>())
                .putExtra("insuranceInputData", new ArrayList<>())).setup().get();
        ListView doctors = list.findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> doctors.getAdapter() != null && doctors.getCount() > row);
        doctors.getAdapter().getView(row, null, doctors).findViewById(button).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private ReserveActivity reserve(Intent intent) {
        ReserveActivity screen = Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
        StandInRule.waitFor(() -> ((TimeSwipeSelector) screen.findViewById(R.id.reservation_selector_adv)).getItems().size() > 0);
        return screen;
    }

    private static void tapTime(Activity screen, int selector, int position) {
        RecyclerView times = screen.findViewById(selector).findViewById(R.id.recycler_view);
        StandInRule.tap(times.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_view));
    }

    /** Holds time position, writes a reason and submits; answers the screen once the server answered. */
    private ReserveActivity book(ReserveActivity screen, int position) {
        int held = standIn.server.requests("/apiv2/online-chat/temp-reserve").size();
        tapTime(screen, R.id.reservation_selector_adv, position);
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/online-chat/temp-reserve").size() > held && !ShadowDialog.getLatestDialog().isShowing());
        ((ZoopEditText) screen.findViewById(R.id.reason)).setText("سردرد");
        StandInRule.tap(screen.findViewById(R.id.btn_finalize_booking));
        StandInRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    /** A video visit: the time is held, booked and charged, and the app goes to my appointments. */
    @Test
    public void videoVisitIsHeldBookedAndCharged() {
        standIn.signIn(1);
        standIn.server.state().addCredit(1, 2000000, "test");
        ReserveActivity screen = book(reserve(videoBooking(0)), 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainTabs.class.getName(), next.getComponent().getClassName());
        assertEquals("MyAppointments", next.getStringExtra("GoTo"));
        assertTrue(next.getBooleanExtra("afterReserve", false));
        JsonObject booking = standIn.server.state().bookings.values().iterator().next();
        assertEquals(5002, booking.get("timeId").getAsInt());
        assertEquals(1, booking.get("type").getAsInt());
        assertEquals(500000, standIn.server.state().credit(1));
    }

    /** A phone visit from the row's phone button is booked as a phone visit at the phone price. */
    @Test
    public void phoneVisitIsBookedAtThePhonePrice() {
        standIn.signIn(1);
        standIn.server.state().addCredit(1, 2000000, "test");
        book(reserve(booking(0, R.id.phone_advice_layout)), 1);
        assertEquals(3, standIn.server.state().bookings.values().iterator().next().get("type").getAsInt());
        assertEquals(1200000, standIn.server.state().credit(1));
    }

    /** A time someone else took first is refused and shown as taken. */
    @Test
    public void timeHeldByAnotherIsRefused() {
        standIn.signIn(1);
        ReserveActivity screen = reserve(videoBooking(0));
        String other = standIn.server.issueToken(1301);
        standIn.server.dispatch(new Request("POST", "/apiv2/online-chat/temp-reserve", null,
                Map.of("access-token", List.of(other)), "{\"doctorUid\":2,\"timeId\":5001}", standIn.server.state()));
        tapTime(screen, R.id.reservation_selector_adv, 0);
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/online-chat/temp-reserve").size() == 2 && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().length() > 0);
        assertEquals("این وقت توسط شخص دیگری رزرو شده است.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, ((TimeSwipeSelector) screen.findViewById(R.id.reservation_selector_adv)).getItems().get(0).getStatus());
    }

    /** Too little credit books nothing and opens the bank's payment page for the missing amount. */
    @Test
    public void tooLittleCreditOpensThePaymentPage() {
        standIn.signIn(1);
        standIn.server.state().addCredit(1, 400000, "test");
        ReserveActivity screen = book(reserve(videoBooking(0)), 0);
        Uri page = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals("/payment-selector", page.getPath());
        assertEquals("1100000", page.getQueryParameter("price"));
        assertTrue(standIn.server.state().bookings.isEmpty());
        assertEquals(400000, standIn.server.state().credit(1));
    }

    /** A booked video visit and the appointments tab MainTabs opens after it. */
    private MainTabs appointments() {
        standIn.signIn(1);
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        standIn.server.state().addCredit(1, 2000000, "test");
        Intent tabs = shadowOf(book(reserve(videoBooking(0)), 1)).getNextStartedActivity();
        MainTabs main = Robolectric.buildActivity(MainTabs.class, tabs).setup().get();
        StandInRule.waitFor(() -> main.getAppointmentsFragment() != null && main.getAppointmentsFragment().getView() != null
                && ((ListView) main.getAppointmentsFragment().getView().findViewById(R.id.currentAppointmentListView)).getAdapter().getCount() == 1);
        return main;
    }

    private static View appointmentRow(MainTabs main) {
        ListView list = main.getAppointmentsFragment().getView().findViewById(R.id.currentAppointmentListView);
        return list.getChildAt(0);
    }

    /** A GET that doctor 2's schedule screens send. */
    private void asDoctor(String path, String query) {
        standIn.server.dispatch(new Request("GET", path, query, Map.of("access-token", List.of(standIn.server.issueToken(2))), "", standIn.server.state()));
    }

    /**
     * The appointments tab lists the user's booking of that type, and his seeded one once the
     * doctor has opened his schedule; that video visit, done, shows the rate button, which opens its rating.
     */
    @Test
    public void myAppointmentsListTheBooking() {
        MainTabs main = appointments();
        View row = appointmentRow(main);
        assertEquals("دکتر علی محمدی", ((TextView) row.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("150,000 تومان", ((TextView) row.findViewById(R.id.price)).getText().toString());
        asDoctor("/apiv2/online-chat/get-evisit-reserved-days", null);
        asDoctor("/apiv2/online-chat/set-visit-status", "timeId=9531&wasSuccessful=yes&patientUserId=1");
        main.getAppointmentsFragment().load();
        ListView list = main.getAppointmentsFragment().getView().findViewById(R.id.currentAppointmentListView);
        StandInRule.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("70,000 تومان", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());
        StandInRule.tap(list.getChildAt(1).findViewById(R.id.btn_rate));
        Intent rating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnlineChatRatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(9531, rating.getIntExtra("timeId", 0));
    }

    /** Cancelling frees the time and refunds the credit. */
    @Test
    public void cancelFreesTheTimeAndRefunds() {
        MainTabs main = appointments();
        StandInRule.tap(appointmentRow(main).findViewById(R.id.vg_cancel));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cancel = Robolectric.buildActivity(CancelAppointmentActivity.class, started).setup().get();
        ((EditText) cancel.findViewById(R.id.reasonInput)).setText("سفر");
        StandInRule.tap(cancel.findViewById(R.id.cancelButton));
        StandInRule.waitFor(() -> shadowOf(cancel).getResultCode() == Activity.RESULT_OK);
        JsonObject booking = standIn.server.state().bookings.values().iterator().next();
        assertEquals("canceled", booking.get("status").getAsString());
        assertEquals("سفر", booking.get("rejectDescription").getAsString());
        assertEquals(2000000, standIn.server.state().credit(1));
    }

    /** Moving the booked visit to another free time of the doctor, once he has opened his schedule. */
    @Test
    public void changeTimeMovesTheBooking() {
        MainTabs main = appointments();
        asDoctor("/apiv2/online-chat/get-evisit-reserved-days", null);
        StandInRule.tap(appointmentRow(main).findViewById(R.id.vg_changetime));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity change = Robolectric.buildActivity(ChangeTimeActivity.class, started).setup().get();
        TimeSwipeSelector times = change.findViewById(R.id.timeSelector);
        StandInRule.waitFor(() -> times.getItems().size() > 2);
        tapTime(change, R.id.timeSelector, 2);
        StandInRule.waitFor(() -> shadowOf(change).getResultCode() == Activity.RESULT_OK);
        JsonObject booking = standIn.server.state().bookings.values().iterator().next();
        assertEquals(times.getItems().get(2).getId(), booking.get("timeId").getAsInt());
        assertEquals(booking.get("timeId").getAsInt(), shadowOf(change).getResultIntent().getIntExtra("newTimeId", 0));
    }

    /** Opens the picker activity started last, taps row (its list_item_frame, or the list row), and hands the answer back. */
    private static void pick(Activity from, int list, int row) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ListView items = picker.findViewById(list);
        View view = items.getAdapter().getView(row, null, items);
        if (view.findViewById(R.id.list_item_frame) != null) view.findViewById(R.id.list_item_frame).performClick();
        else items.performItemClick(view, row, row);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A clinic visit's specialty, doctor and clinic chosen through the pickers ReserveActivity opens. */
    @Test
    public void clinicVisitIsChosenThroughThePickers() throws Exception {
        // Frames wait for the looper: the empty day selector's layout listener asks for a new layout
        // on every pass, which an unpaused choreographer would run to no end.
        ShadowChoreographer.setPaused(true);
        standIn.signIn(1);
        ReserveActivity screen = Robolectric.buildActivity(ReserveActivity.class, new Intent().putExtra("reserveType", 2)).setup().get();
        StandInRule.waitFor(() -> screen.findViewById(R.id.rsv_wrapper).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.specialty).performClick();
        pick(screen, R.id.list_items, 2);
        assertEquals("کودکان", ((ZoopEditText) screen.findViewById(R.id.specialty)).getText().toString());
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/virtual-clinic/online-chat-doctors").size() == 1 && !((ZoopEditText) screen.findViewById(R.id.doctor)).loading);
        screen.findViewById(R.id.doctor).performClick();
        pick(screen, R.id.select_doctor_list_view, 1);
        assertEquals("دکتر لیلا مرادی", ((ZoopEditText) screen.findViewById(R.id.doctor)).getText().toString());
        StandInRule.waitFor(() -> !((ZoopEditText) screen.findViewById(R.id.location)).loading && standIn.server.requests("/apiv2/online-chat/get-visit-locations").size() == 1);
        screen.findViewById(R.id.location).performClick();
        pick(screen, R.id.locations_list_view, 1);
        StandInRule.waitFor(() -> ((TimeSwipeSelector) screen.findViewById(R.id.reservation_selector_adv)).getItems().size() == 1);
        assertEquals(5301, ((TimeSwipeSelector) screen.findViewById(R.id.reservation_selector_adv)).getItems().get(0).getId());
    }
}
