package com.garvero.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.DoctorImmediateEvisitSwitchButton;
import com.garvero.components.G;
import com.garvero.intro.IntroMain;
import com.garvero.main.blog.MedicalBlog;
import com.garvero.main.contactus.activities.ListTicketActivity;
import com.garvero.main.homecare.HomeCareRequest;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.setting.activities.Setting;
import com.garvero.main.doctor.activities.MyDoctors;
import com.garvero.main.doctor.activities.RecommendDoctors;
import com.garvero.main.onlinechat.activities.CallsReportActivity;
import com.garvero.main.onlinechat.activities.PlanActivity;
import com.garvero.main.payment.activities.AddCredit;
import com.garvero.main.setting.activities.ConfirmMobileActivity;
import com.garvero.main.setting.activities.SettingAccount;
import com.garvero.main.signup.activities.WaitToConfirmDoctorActivity;
import com.google.android.material.tabs.TabLayout;

import app.api.ApiTask;
import app.api.DoctorApi;
import app.api.UserApi2;
import app.api.VersionApi;
import app.callbacks.Loadable;
import app.callbacks.Navigator;
import app.model.Answer;
import app.questions.QuestionFragment;
import app.questions.QuestionListFragment;
import app.records.ReservationListFragment;
import app.visit.VisitListFragment;
import chat.ChatSync;
import reservation.VisitTimeFragment;
import util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: a tab bar over the home, questions, appointments and (for doctors) schedule
 * fragments, with a drawer holding the user's name, avatar, credit and sign-out. The "GoTo" extra
 * selects a tab; the tabs themselves read "resultQuestion", "afterReserve" and "type" from this
 * activity's intent.
 */
public class MainTabs extends BaseActivity {

    private static final String TAB_TAG = "mainTab";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SwipeRefreshLayout refreshLayout;
    private TabLayout tabsLayout;

    private final ArrayList<Fragment> tabs = new ArrayList<>();
    private int currentTab = 0;

    private Fragment questionsFragment;
    private ReservationListFragment appointmentsFragment;
    private VisitTimeFragment scheduleFragment;

    private TextView creditText;
    private LinearLayout euroCreditLayout;
    private TextView euroCreditText;
    private DoctorImmediateEvisitSwitchButton onlineSwitch;
    private LinearLayout drawerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A gate screen opens in place of the tabs and comes back to them when its step is done.
        if (openStartupGate())
            return;
        VersionApi.getLastVersion(this::onLastVersion);

        setContentView(R.layout.activity_main_tabs);

        drawerLayout = findViewById(R.id.drawer_layout);
        refreshLayout = findViewById(R.id.lyt_refresh);
        tabsLayout = findViewById(R.id.tabsLayout);
        refreshLayout.setOnRefreshListener(this::refreshCurrentTab);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.main_tabs_drawer_open, R.string.main_tabs_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        initTabs();
        initDrawer();

        applyIntent(getIntent());

        G.syncProfile();
        G.syncPermissions();
        sendFcmToken();
        UserApi2.getJtoken(this::onJtokenResult);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerLayout != null) {
            loadCredit();
            showPendingSuccess();
            enableRefreshForShownTab();
        }
    }

    /**
     * A screen that finished its job (a submitted question, a payment) left a success notice to
     * be shown here once.
     */
    private void showPendingSuccess() {
        if (!session.hasSuccess())
            return;
        String message = session.getSuccessString();
        session.clearSuccess();
        if (message != null && !message.equals(""))
            showMessage(message);
    }

    /**
     * Callers start this screen with SINGLE_TOP / CLEAR_TOP, so a running instance gets the new
     * extras here. The tabs read them from getIntent(), hence setIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (tabsLayout != null)
            applyIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Forced update, a doctor still awaiting approval, an incomplete profile and an unconfirmed
     * mobile each open their own screen instead of the tabs. Returns true when one did.
     */
    private boolean openStartupGate() {
        Class<?> gate = null;
        if (session.isForceUpdate() && session.getForceUpdateTo() > AppUtils.getVersionCode())
            gate = UpdateActivity.class;
        else if (session.isDoctorNeedToConfirm())
            gate = WaitToConfirmDoctorActivity.class;
        else if (session.isUnCompletedInfo())
            gate = SettingAccount.class;
        else if (!session.isConfirmMobile() && session.hasMobile())
            gate = ConfirmMobileActivity.class;

        if (gate == null)
            return false;

        finish();
        startActivity(new Intent(this, gate));
        return true;
    }

    /** A forced update to a newer version, as the update screen reads it, opens that screen (which records it for the gate). */
    private void onLastVersion(ApiTask.Response response) {
        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
        if (response.success && (boolean) data.get("shouldUpdate") && (int) data.get("versionCode") > AppUtils.getVersionCode()) {
            finish();
            startActivity(new Intent(this, UpdateActivity.class));
        }
    }

    // ---------------------------------------------------------------- tabs

    /**
     * Home for everyone; the patient's questions or the professional's inbox; the appointments;
     * and the schedule for doctors. Fragments restored by the FragmentManager are reused by tag.
     */
    private void initTabs() {
        tabs.add(findOrCreate(0, new VisitListFragment()));
        addTab(R.string.main_tabs_home);

        if (session.isProfessional()) {
            questionsFragment = findOrCreate(1, new QuestionFragment());
            addTab(R.string.main_tabs_question_inbox);
        } else {
            questionsFragment = findOrCreate(1, new QuestionListFragment());
            addTab(R.string.main_tabs_my_questions);
        }
        tabs.add(questionsFragment);

        appointmentsFragment = (ReservationListFragment) findOrCreate(2, new ReservationListFragment());
        tabs.add(appointmentsFragment);
        addTab(R.string.main_tabs_appointments);

        if (session.isADoctor()) {
            scheduleFragment = (VisitTimeFragment) findOrCreate(3, new VisitTimeFragment());
            tabs.add(scheduleFragment);
            addTab(R.string.main_tabs_schedule);
            // The e-visit and phone schedule ("DoctorEvsitAndPhoneTimes") has no fragment: it opens over the tabs.
            addTab(R.string.main_tabs_evisit_schedule);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = tabs.get(i);
            if (!fragment.isAdded())
                transaction.add(R.id.main_tabs_content, fragment, TAB_TAG + i);
            if (i == currentTab)
                transaction.show(fragment);
            else
                transaction.hide(fragment);
        }
        transaction.commitNow();

        tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() < tabs.size()) {
                    showTab(tab.getPosition());
                    return;
                }
                startActivity(new Intent(MainTabs.this, PlanActivity.class));
                selectTab(currentTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private Fragment findOrCreate(int index, Fragment fresh) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
        return existing != null ? existing : fresh;
    }

    private void addTab(int titleRes) {
        tabsLayout.addTab(tabsLayout.newTab().setText(titleRes), false);
    }

    private void showTab(int index) {
        if (index < 0 || index >= tabs.size())
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(tabs.get(currentTab));
        transaction.show(tabs.get(index));
        transaction.commitAllowingStateLoss();
        currentTab = index;
        enableRefreshForShownTab();
    }

    /** A tab's view exists only from onStart on: until then isLoaded() reads false, so onResume asks again. */
    private void enableRefreshForShownTab() {
        Fragment fragment = tabs.get(currentTab);
        if (fragment instanceof Loadable)
            setRefreshEnabled(((Loadable) fragment).isLoaded());
    }

    /**
     * Selects a tab by its position (home 0, questions 1, appointments 2, schedule 3).
     */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size())
            return;
        TabLayout.Tab tab = tabsLayout.getTabAt(index);
        if (tab != null && !tab.isSelected())
            tab.select();
        else
            showTab(index);
    }

    /**
     * "GoTo" names the tab, or for the doctor's e-visit and phone times the plan screen, which
     * opens over the tabs; a new question ("resultQuestion") opens the questions tab and reloads
     * it, because that tab reads the question from the intent when it loads.
     */
    private void applyIntent(Intent intent) {
        if ("DoctorEvsitAndPhoneTimes".equals(intent.getStringExtra("GoTo")))
            startActivity(new Intent(this, PlanActivity.class));
        int index = tabForGoTo(intent.getStringExtra("GoTo"));
        if (intent.hasExtra("resultQuestion")) {
            index = tabs.indexOf(questionsFragment);
            if (questionsFragment.getView() != null && questionsFragment instanceof Loadable)
                ((Loadable) questionsFragment).load();
        }
        if (index < 0)
            index = currentTab;
        selectTab(index);
    }

    private int tabForGoTo(String goTo) {
        if (goTo == null)
            return -1;
        switch (goTo) {
            case "MyQuestion":
            case "DoctorMyQuestion":
                return tabs.indexOf(questionsFragment);
            case "MyAppointments":
                return tabs.indexOf(appointmentsFragment);
            default:
                return -1;
        }
    }

    /**
     * The tabs pass "scrolled to the top" here; only then may a pull on lyt_refresh reload the
     * current tab.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null)
            refreshLayout.setEnabled(enabled);
    }

    private void refreshCurrentTab() {
        refreshLayout.setRefreshing(false);
        Fragment fragment = tabs.get(currentTab);
        if (fragment instanceof Loadable)
            ((Loadable) fragment).load();
    }

    /**
     * The question tab of the user's role, as the target of live answer and question updates.
     */
    public QuestionTab getHomeFragment() {
        return new QuestionTab((Navigator) questionsFragment);
    }

    /**
     * The appointments tab, or null before the tabs are built.
     */
    public ReservationListFragment getAppointmentsFragment() {
        return appointmentsFragment;
    }

    /**
     * Hands live updates to the question tab: a new answer is added to its question, and a
     * changed question is marked in the list.
     */
    public static class QuestionTab {
        private final Navigator navigator;

        QuestionTab(Navigator navigator) {
            this.navigator = navigator;
        }

        public void showAnswer(Answer answer) {
            navigator.showAnswer(answer);
        }

        public void goTo(int questionId) {
            navigator.goTo(questionId);
        }
    }

    // ---------------------------------------------------------------- drawer

    private void initDrawer() {
        ImageView avatarImage = findViewById(R.id.drawer_avatar_image);
        String avatar = session.getAvatar();
        if (avatar != null && !avatar.equals(""))
            Glide.with(this).load(avatar).into(avatarImage);

        TextView nameText = findViewById(R.id.full_name);
        nameText.setTypeface(G.fontSansBold);
        nameText.setText(session.getFullName());

        creditText = findViewById(R.id.drawer_credit);
        creditText.setTypeface(G.fontFaNum);
        euroCreditLayout = findViewById(R.id.now_credit_lyt);
        euroCreditText = findViewById(R.id.now_credit);
        euroCreditText.setTypeface(G.fontFaNum);
        findViewById(R.id.drawer_credit_lyt).setOnClickListener(v -> startActivity(new Intent(this, AddCredit.class)));

        onlineSwitch = findViewById(R.id.immediateVisit_switch_controller);
        if (session.isADoctor()) {
            onlineSwitch.setVisibility(View.VISIBLE);
            onlineSwitch.setOnControllerActiveListener(() -> DoctorApi.setOnlineStatus(1, this::onOnlineStatusSet));
            onlineSwitch.setOnControllerInactiveListener(() -> DoctorApi.setOnlineStatus(0, this::onOnlineStatusSet));
            DoctorApi.getOnlineStatus(this::onOnlineStatusLoaded);
        } else {
            onlineSwitch.setVisibility(View.GONE);
        }

        drawerItems = findViewById(R.id.main_tabs_drawer_items);
        addDrawerEntry(R.string.main_tabs_drawer_notifications, new Intent(this, Notifications.class));
        addDrawerEntry(R.string.main_tabs_drawer_tickets, new Intent(this, ListTicketActivity.class));
        addDrawerEntry(R.string.main_tabs_drawer_calls_report, CallsReportActivity.createIntent());
        addDrawerEntry(R.string.main_tabs_drawer_share, new Intent(this, ShareActivity.class));
        addDrawerEntry(R.string.main_tabs_drawer_update, new Intent(this, UpdateActivity.class));
        addDrawerEntry(R.string.support_drawer_blog, new Intent(this, MedicalBlog.class));
        addDrawerEntry(R.string.support_drawer_home_care, new Intent(this, HomeCareRequest.class));
        addDrawerEntry(R.string.support_drawer_about, new Intent(this, About.class));
        addDrawerEntry(R.string.main_tabs_drawer_setting, new Intent(this, Setting.class));
        addDrawerEntry(R.string.main_tabs_drawer_my_doctors, new Intent(this, MyDoctors.class));
        addDrawerEntry(R.string.main_tabs_drawer_recommend_doctors, new Intent(this, RecommendDoctors.class));

        TextView logout = findViewById(R.id.logout);
        logout.setTypeface(G.fontSans);
        logout.setOnClickListener(this::onLogoutClick);
    }

    /**
     * One drawer row per screen that only the drawer opens; the drawer closes as it opens.
     */
    private void addDrawerEntry(int titleRes, Intent intent) {
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.main_tabs_drawer_item, drawerItems, false);
        entry.setText(titleRes);
        entry.setTypeface(G.fontSans);
        entry.setOnClickListener(view -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(intent);
        });
        drawerItems.addView(entry);
    }

    private void loadCredit() {
        UserApi2.getNowCredit(this::onCreditLoaded);
    }

    @SuppressWarnings("unchecked")
    private void onCreditLoaded(ApiTask.Response response) {
        if (!response.success)
            return;
        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
        long credit = (Long) data.get("nowCredit");
        creditRial = credit;
        creditText.setText(AppUtils.toPersianDigits(String.format(java.util.Locale.US, "%,d", credit / 10)));
        boolean canPayEuro = Boolean.TRUE.equals(data.get("canUserPayEuro"));
        session.setCanUserPayEuro(canPayEuro);
        if (canPayEuro) {
            euroCreditLayout.setVisibility(View.VISIBLE);
            creditEuro = (Float) data.get("nowEuroCredit");
            euroCreditText.setText(AppUtils.formatPersianNumber((Float) data.get("nowEuroCredit")));
        } else {
            euroCreditLayout.setVisibility(View.GONE);
        }
    }

    private void onOnlineStatusLoaded(ApiTask.Response response) {
        if (response.success)
            onlineSwitch.setState((int) response.data == 1);
    }

    /**
     * The switch has already flipped; a refused change flips it back.
     */
    private void onOnlineStatusSet(ApiTask.Response response) {
        if (response.data != null)
            showMessage(response.data.toString());
        if (!response.success)
            onlineSwitch.setState(!onlineSwitch.getState());
    }

    private void onLogoutClick(View view) {
        session.logout();
        Intent intent = new Intent(this, IntroMain.class);
        intent.putExtra("ExitUser", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // ---------------------------------------------------------------- start-up syncs

    /**
     * The stored push token is sent once; the flag is set only after the server took it.
     */
    private void sendFcmToken() {
        String token = session.getFcmToken();
        if (token == null || token.equals("") || session.isFcmTokenSent())
            return;
        UserApi2.saveFcmToken(token, session.getOrCreateAppUniqueId(), this::onFcmTokenSaved);
    }

    private void onFcmTokenSaved(ApiTask.Response response) {
        if (response.success)
            session.setFcmTokenSent(true);
    }

    private void onJtokenResult(ApiTask.Response response) {
        if (response.success && response.data != null) {
            session.setJtoken((String) response.data);
            ChatSync.start();
        }
    }
}
