package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.DoctorImmediateEvisitSwitchButton;
import com.garvero.components.G;
import com.garvero.components.filter.DoctorFilterDialog;
import com.garvero.intro.IntroMain;
import com.garvero.main.MainTabs;
import com.garvero.main.UpdateActivity;
import com.garvero.main.doctor.activities.AllDoctor;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.onlinechat.activities.PlanActivity;
import com.garvero.main.setting.activities.ConfirmMobileActivity;
import com.garvero.main.setting.activities.SettingAccount;
import com.garvero.main.signup.activities.WaitToConfirmDoctorActivity;
import com.google.android.material.tabs.TabLayout;

import app.questions.QuestionFragment;
import app.questions.QuestionListFragment;
import app.records.ReservationListFragment;
import app.ui.UserSession;
import reservation.VisitTimeFragment;
import standin.MainTabsEndpoints;
import util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainTabs: its tabs by role, GoTo, the drawer, the start-up gates and syncs, and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private SharedPreferences signIn(int userId) {
        standIn.signIn(userId);
        SharedPreferences prefs = G.context.getSharedPreferences("Usersh", 0);
        prefs.edit().putBoolean("confirmMobile", true).commit();
        return prefs;
    }

    private static TabLayout tabs(MainTabs main) {
        return main.findViewById(R.id.tabsLayout);
    }

    private static Object tabFragment(MainTabs main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("mainTab" + index);
    }

    /** The signed-in splash lands on MainTabs; a patient gets home, my questions and appointments. */
    @Test
    public void patientLandsOnPatientTabs() {
        signIn(1);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        StandInRule.waitFor(() -> StandInRule.nextStarted(splash) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(splash));
        MainTabs main = Robolectric.buildActivity(MainTabs.class, org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        TabLayout tabs = tabs(main);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tabs_my_questions), tabs.getTabAt(1).getText().toString());
        assertTrue(tabFragment(main, 1) instanceof QuestionListFragment);
        assertSame(main.getAppointmentsFragment(), tabFragment(main, 2));
        assertEquals("سارا رضایی", ((TextView) main.findViewById(R.id.full_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.immediateVisit_switch_controller).getVisibility());
    }

    /** A doctor gets the inbox, the schedule and the e-visit plan, and the online switch follows the server. */
    @Test
    public void doctorGetsInboxScheduleAndOnlineSwitch() {
        signIn(2);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        assertEquals(5, tabs(main).getTabCount());
        assertTrue(tabFragment(main, 1) instanceof QuestionFragment);
        assertTrue(tabFragment(main, 3) instanceof VisitTimeFragment);
        StandInRule.tap(tabs(main).getTabAt(4).view);
        assertEquals(PlanActivity.class, StandInRule.nextStarted(main));
        assertEquals(0, tabs(main).getSelectedTabPosition());
        DoctorImmediateEvisitSwitchButton onlineSwitch = main.findViewById(R.id.immediateVisit_switch_controller);
        StandInRule.waitFor(onlineSwitch::getState);
        onlineSwitch.findViewById(R.id.doctorImmediateEvisitSwitchButton_btn_action).performClick();
        StandInRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ویزیت فوری شما خاموش شد.", ShadowToast.getTextOfLatestToast());
        assertFalse(onlineSwitch.getState());
        assertFalse(standIn.server.state().seed.getAsJsonArray("doctors").get(0).getAsJsonObject().get("is_online").getAsBoolean());
    }

    /** A doctor account with no doctor record is refused by the server: the switch flips back. */
    @Test
    public void refusedOnlineSwitchFlipsBack() {
        signIn(30);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        DoctorImmediateEvisitSwitchButton onlineSwitch = main.findViewById(R.id.immediateVisit_switch_controller);
        onlineSwitch.findViewById(R.id.doctorImmediateEvisitSwitchButton_btn_action).performClick();
        assertTrue(onlineSwitch.getState());
        StandInRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(onlineSwitch.getState());
    }

    /** GoTo selects its tab at start and again on a new intent, which becomes the screen's intent. */
    @Test
    public void goToSelectsTabAlsoOnNewIntent() {
        signIn(1);
        Intent start = new Intent(G.context, MainTabs.class).putExtra("GoTo", "MyAppointments");
        ActivityController<MainTabs> controller = Robolectric.buildActivity(MainTabs.class, start).setup();
        MainTabs main = controller.get();
        assertEquals(2, tabs(main).getSelectedTabPosition());
        assertTrue(((ReservationListFragment) tabFragment(main, 2)).isVisible());
        Intent again = new Intent(G.context, MainTabs.class).putExtra("GoTo", "MyQuestion");
        controller.newIntent(again);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, tabs(main).getSelectedTabPosition());
        assertSame(again, main.getIntent());
        assertTrue(((QuestionListFragment) tabFragment(main, 1)).isVisible());
    }

    /** Each start-up gate opens its screen in place of the tabs; an update no newer than this build does not, a forced one from the server does. */
    @Test
    public void gatesOpenTheirScreens() {
        Object[][] gates = {
                {"forceUpdate", UpdateActivity.class},
                {"doctorNeedToConfirm", WaitToConfirmDoctorActivity.class},
                {"unCompletedInfo", SettingAccount.class},
                {"confirmMobile", ConfirmMobileActivity.class}};
        for (Object[] gate : gates) {
            SharedPreferences.Editor edit = signIn(1).edit().putBoolean((String) gate[0], !gate[0].equals("confirmMobile"));
            edit.putInt("forceUpdateTo", AppUtils.getVersionCode() + 1).commit();
            MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
            assertEquals(gate[1], StandInRule.nextStarted(main));
            assertTrue(main.isFinishing());
            G.context.getSharedPreferences("Usersh", 0).edit().clear().commit();
        }
        signIn(1).edit().putBoolean("forceUpdate", true).putInt("forceUpdateTo", AppUtils.getVersionCode()).commit();
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        assertFalse(main.isFinishing());
        // MainTabs asks the server for the last version; one that forces an update opens the update screen.
        standIn.server.state().seed.getAsJsonObject("lastVersion").getAsJsonObject("android").addProperty("minVersionCode", AppUtils.getVersionCode() + 1);
        MainTabs asked = Robolectric.buildActivity(MainTabs.class).setup().get();
        StandInRule.waitFor(asked::isFinishing);
        assertEquals(UpdateActivity.class, StandInRule.nextStarted(asked));
    }

    /** The drawer shows the credit in tomans, opens its screens and signs out; the push token is sent once. */
    @Test
    public void drawerAndStartupSyncs() {
        signIn(1).edit().putString("fcmToken", "push-token-1").commit();
        standIn.server.state().addCredit(1, 500000, "هدیه");
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        TextView credit = main.findViewById(R.id.drawer_credit);
        StandInRule.waitFor(() -> credit.getText().length() > 0 && new UserSession().isFcmTokenSent());
        assertEquals(AppUtils.toPersianDigits("50,000"), credit.getText().toString());
        assertEquals(1, MainTabsEndpoints.fcmTokens(standIn.server.state()).get("push-token-1").get("user_id").getAsInt());
        StandInRule.waitFor(() -> new UserSession().isTokenValid());
        assertEquals(new UserSession().getAccessToken(), new UserSession().getTokenTail());
        ((android.view.ViewGroup) main.findViewById(R.id.main_tabs_drawer_items)).getChildAt(0).performClick();
        assertEquals(Notifications.class, StandInRule.nextStarted(main));
        org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        StandInRule.tap(main.findViewById(R.id.logout));
        assertEquals(IntroMain.class, StandInRule.nextStarted(main));
        assertFalse(new UserSession().hasAccessToken());
    }

    /**
     * The home tab lists the seeded clinics with their images, opens a parent's children and the
     * user's insurance, whose image shows; the banner shows and a tap opens its link.
     */
    @Test
    public void homeListsSeededClinics() {
        signIn(1);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        RecyclerView list = main.findViewById(R.id.all_doctor);
        StandInRule.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("متخصصین", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView tile = list.getChildAt(0).findViewById(R.id.imageView), insurance = main.findViewById(R.id.doctor_card_image);
        ImageView banner = main.findViewById(R.id.advertise_view).findViewById(R.id.image_view);
        StandInRule.waitFor(() -> tile.getDrawable() != null && insurance.getDrawable() != null && banner.getDrawable() != null);
        StandInRule.tap(banner);
        assertEquals(standIn.server.baseUrl() + "/blog", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(((TextView) main.findViewById(R.id.doctor_name_txt)).getText().toString().endsWith("تامین اجتماعی"));
        list.getChildAt(1).performClick();
        StandInRule.waitFor(() -> list.getChildCount() == 2 && "تغذیه".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString()));
        list.getChildAt(0).performClick();
        assertEquals(AllDoctor.class, StandInRule.nextStarted(main));
    }

    /** A filter the doctor list hands back (code 1523) is restored into the filter's boxes. */
    @Test
    public void returnedFilterRestoresItsBoxes() {
        signIn(1);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        RecyclerView list = main.findViewById(R.id.all_doctor);
        StandInRule.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent allDoctor = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        search.DoctorSearchFilter returned = (search.DoctorSearchFilter) allDoctor.getSerializableExtra("filterObject");
        returned.setAcceptsInsurance(true);
        org.robolectric.Shadows.shadowOf(main).receiveResult(allDoctor, 1523, new Intent().putExtra("filterObject", returned));
        android.widget.CheckBox accepts = main.findViewById(R.id.accept_checkbox);
        android.widget.CheckBox available = main.findViewById(R.id.available_presently_checkbox);
        assertTrue(accepts.isChecked());
        assertFalse(available.isChecked());
    }

    /** Once the clinics are in, the filter opens and its city search finds a city by name. */
    @Test
    public void filterFindsCityByName() {
        signIn(1);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        DoctorFilterDialog filter = main.findViewById(R.id.filter_dialog);
        RecyclerView list = main.findViewById(R.id.all_doctor);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        main.findViewById(R.id.filter_layout).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        // The typed text is filtered on a worker thread, as on a device (Robolectric would run
        // the blocking city search on the main thread).
        android.widget.AutoCompleteTextView city = filter.findViewById(R.id.location_search);
        android.os.HandlerThread worker = new android.os.HandlerThread("filter");
        worker.start();
        new android.os.Handler(worker.getLooper()).post(() -> ((android.widget.Filterable) city.getAdapter()).getFilter().filter("مشه"));
        StandInRule.waitFor(() -> filter.getFilterObject().getLocation() != null);
        assertEquals("مشهد", filter.getFilterObject().getLocation().getTitle());
        assertEquals("mashhad", filter.getFilterObject().getLocation().getBody());
        assertNotNull(standIn.server.requests("/apiv2/city/get-cities").get(0).param("cityName"));
    }

    /** The clinics and my questions answering after the user left the main screen are dropped, with no crash. */
    @Test
    public void answersAfterLeavingAreDropped() {
        signIn(1);
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        for (String route : new String[]{"GET /apiv2/virtual-clinic/index", "GET /apiv2/question/my-questions"}) {
            standin.Handler handler = standIn.server.routes().get(route);
            standIn.server.route(route, (req, state) -> {
                left.await(10, java.util.concurrent.TimeUnit.SECONDS);
                return handler.handle(req, state);
            });
        }
        Robolectric.buildActivity(MainTabs.class).setup().pause().stop().destroy();
        left.countDown();
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        StandInRule.waitFor(() -> answered.getCount() == 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, standIn.server.requests("/apiv2/question/my-questions").size());
    }

    /** Two main screens opened before either's questions arrive each show them. */
    @Test
    public void twoMainScreensLoadMyQuestions() {
        signIn(1);
        java.util.concurrent.CountDownLatch both = new java.util.concurrent.CountDownLatch(1);
        standin.Handler handler = standIn.server.routes().get("GET /apiv2/question/my-questions");
        standIn.server.route("GET /apiv2/question/my-questions", (req, state) -> {
            both.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return handler.handle(req, state);
        });
        MainTabs first = Robolectric.buildActivity(MainTabs.class).setup().get();
        MainTabs second = Robolectric.buildActivity(MainTabs.class).setup().get();
        both.countDown();
        RecyclerView a = first.findViewById(R.id.cardList), b = second.findViewById(R.id.cardList);
        StandInRule.waitFor(() -> a.getAdapter() != null && b.getAdapter() != null);
    }

    /** A pull at the top of the home tab asks for the clinics again, at start and after a switch of tabs. */
    @Test
    public void pullAtTopReloadsHome() throws Exception {
        signIn(1);
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = main.findViewById(R.id.lyt_refresh);
        RecyclerView list = main.findViewById(R.id.all_doctor);
        StandInRule.waitFor(() -> list.getChildCount() == 2);
        pull(refresh);
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/virtual-clinic/index").size() == 2);
        StandInRule.tap(tabs(main).getTabAt(1).view);
        StandInRule.tap(tabs(main).getTabAt(0).view);
        pull(refresh);
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/virtual-clinic/index").size() == 3);
    }

    /**
     * Drags down from the top of view, then ends the spinner's move, whose end starts the refresh:
     * Robolectric draws no frames, and only a drawn frame would end that animation.
     */
    private static void pull(android.view.ViewGroup view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1500; y += 60)
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 1500, 0));
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++)
            if (view.getChildAt(i).getAnimation() != null)
                end.invoke(view.getChildAt(i));
    }
}
