/*
 * Shows the user's appointments in two sections, current and past, each with its own item list and
 * AppointmentAdapter, and loads them page by page from AppointmentApi. A load passes through
 * loadReservations (connectivity check), requestReservations (API call) and onReservationsLoaded,
 * which fills or appends to the lists and toggles headers, the empty view and the two tab buttons.
 * load() and a refresh result reset both page counters to 1, and tab button clicks advance them.
 * onResume may show a notice after a reservation, and onActivityResult moves a cancelled item from
 * current to past without a reload.
 */
package app.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.ApiTask;
import app.api.AppointmentApi;
import app.appointment.list.AppointmentAdapter;
import app.callbacks.Loadable;
import app.model.ChangeSet;
import app.model.Question;
import app.ui.DeviceInfo;
import app.ui.LogUtil;
import app.ui.RoundedShapes;
import util.AppUtils;
import app.visit.VisitListFragment;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.onlinechat.activities.OnlineChatSettingActivity;

import java.util.ArrayList;

/**
 * Implements Loadable so outside callers can trigger load() and ask isLoaded(), which here means
 * the scroll view is at the top.
 */
public class ReservationListFragment extends Fragment implements Loadable {
    /**
     * Request codes compared in onActivityResult: a refreshRequestCode result reloads both lists
     * from page 1, and a cancelRequestCode result moves the cancelled item locally.
     */
    public static int refreshRequestCode = 200;
    public static int cancelRequestCode = 100;
    /**
     * Backing lists handed to the adapters; they are changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapters keep seeing the same objects.
     */
    private final ArrayList<Question> currentItems = new ArrayList<>();
    private final ArrayList<Question> pastItems = new ArrayList<>();
    /**
     * Set by setReserveArgs; while true, onResume keeps those values instead of reading the
     * activity intent. It is cleared only after an afterReserve notice is shown.
     */
    boolean reserveFlagSet = false;
    private View rootView;
    private RelativeLayout loadingView;
    private AppointmentAdapter currentAdapter;
    private AppointmentAdapter pastAdapter;
    private ListView currentList;
    private ListView pastList;
    private RelativeLayout currentNotice;
    private LinearLayout pastNotice;
    private LinearLayout closeCurrentNoticeButton;
    private LinearLayout closePastNoticeButton;
    private LinearLayout pastHeader;
    private LinearLayout currentHeader;
    private RelativeLayout emptyView;

    private LinearLayout currentSection;
    private TextView reserveNoticeText;
    private TextView afterReserveText;
    private TextView titleView;

    private NestedScrollView scrollView;
    private TextView chatSettingButton;
    private Button pastTabButton;
    private Button currentTabButton;
    private boolean afterReserve;
    /**
     * Passed as the first argument of every getMyAppointments call; 4 is the default both in
     * initViews and when the intent has no type extra.
     */
    private int reserveType;
    /**
     * Last page requested for each section; page 1 replaces a section's items and higher pages
     * append.
     */
    private int currentPage = 1;
    private int pastPage = 1;

    /**
     * Must run after rootView is inflated; it looks up and styles every view, attaches the
     * listeners, then starts the first load.
     */
    private void initViews() {

        titleView = rootView.findViewById(R.id.titleBarText);
        emptyView = rootView.findViewById(R.id.emptyView);
        scrollView = rootView.findViewById(R.id.nestedScrollView);

        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        currentTabButton = rootView.findViewById(R.id.currentTabButton);
        pastTabButton = rootView.findViewById(R.id.pastTabButton);
        pastHeader = rootView.findViewById(R.id.pastHeader);
        currentHeader = rootView.findViewById(R.id.currentHeader);

        titleView.setTypeface(G.fontFaNum);

        currentSection = rootView.findViewById(R.id.currentSection);

        chatSettingButton = rootView.findViewById(R.id.chatSettingButton);
        // Rounded background whose 3dp corner radius is converted to pixels for the current screen
        // density.
        chatSettingButton.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(getContext(), 3.0F)));
        chatSettingButton.setTypeface(G.fontFaNum);
        chatSettingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chatSettingButton.setOnClickListener(chatSettingView -> onChatSettingClick(chatSettingView));

        // Defaults for the notice state; onResume may replace them from setReserveArgs or the
        // intent before deciding whether to show a notice.
        afterReserve = false;
        reserveType = 4;

        afterReserveText = rootView.findViewById(R.id.afterReserveText);
        afterReserveText.setTypeface(G.fontFaNum);
        afterReserveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        reserveNoticeText = rootView.findViewById(R.id.reserveNoticeText);
        reserveNoticeText.setTypeface(G.fontFaNum);
        reserveNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        currentNotice = rootView.findViewById(R.id.currentNotice);
        closeCurrentNoticeButton = rootView.findViewById(R.id.closeCurrentNoticeButton);
        closeCurrentNoticeButton.setOnClickListener((View closeNoticeView) -> onCloseCurrentNoticeClick(closeNoticeView));

        pastNotice = rootView.findViewById(R.id.pastNotice);
        closePastNoticeButton = rootView.findViewById(R.id.closePastNoticeButton);
        closePastNoticeButton.setOnClickListener((View closeNoticeView) -> onClosePastNoticeClick(closeNoticeView));

        TextView t1 = rootView.findViewById(R.id.tvLabel1);
        TextView t2 = rootView.findViewById(R.id.tvLabel2);

        t1.setTypeface(G.fontFaNum);
        t2.setTypeface(G.fontFaNum);

        t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        pastList = rootView.findViewById(R.id.doctorsListView);

        pastAdapter = new AppointmentAdapter(getContext(), pastItems, this);
        pastList.setAdapter(pastAdapter);

        currentList = rootView.findViewById(R.id.currentAppointmentListView);
        currentAdapter = new AppointmentAdapter(getContext(), currentItems, this);
        currentList.setAdapter(currentAdapter);

        loadingView = rootView.findViewById(R.id.loadingView);

        pastTabButton.setOnClickListener(pastTabButtonView -> onPastTabClick(pastTabButtonView));
        currentTabButton.setOnClickListener((View currentTabButtonView) -> onCurrentTabClick(currentTabButtonView));

        // Placed last because loadReservations uses emptyView and loadingView, which are assigned
        // above; tab is null for this first page-1 request.
        loadReservations(null, 1);
    }

    /**
     * On success, a page-1 response replaces a section and later pages append to it. A section
     * whose list in the response is empty is left untouched, so its header and items stay as they
     * were, except that a page-1 response always clears both sections. On failure or null
     * data the same tab and page are requested again once connectivity
     * returns, and the page counters are not changed.
     */
    private void onReservationsLoaded(int page, String tab, ApiTask.Response response) {
        if (response.success && response.data != null) {
            loadingView.setVisibility(View.GONE);

            // The cast expects the API to deliver a ChangeSet; getItems feeds the current section
            // and getDeleted the past section.
            ChangeSet m = (ChangeSet) response.data;

            // Only a page-1 response with both lists empty hides the whole scroll view. A later
            // empty page keeps the items already held.
            if (page == 1 && m.getItems().size() == 0 && m.getDeleted().size() == 0) {
                scrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.VISIBLE);

                // Example: page 1 with 3 items and no deleted entries shows the current header,
                // replaces currentItems with those 3, and hides and empties the past section; page
                // 2 with no items and 2 deleted entries leaves the current section alone and
                // appends 2 to pastItems.
                if (m.getItems().size() > 0 || page == 1) {
                    currentHeader.setVisibility(m.getItems().size() > 0 ? View.VISIBLE : View.GONE);
                    if (page == 1) currentItems.clear();
                    currentItems.addAll(m.getItems());
                    currentAdapter.notifyDataSetChanged();
                }

                if (m.getDeleted().size() > 0 || page == 1) {
                    pastHeader.setVisibility(m.getDeleted().size() > 0 ? View.VISIBLE : View.GONE);
                    if (page == 1) pastItems.clear();
                    pastItems.addAll(m.getDeleted());
                    pastAdapter.notifyDataSetChanged();
                }

                // isModified controls the past tab button and isSaved the current one, so each
                // response decides whether another page can be requested for each section.
                if (m.isModified())
                    pastTabButton.setVisibility(View.VISIBLE);
                else
                    pastTabButton.setVisibility(View.GONE);

                if (m.isSaved())
                    currentTabButton.setVisibility(View.VISIBLE);
                else
                    currentTabButton.setVisibility(View.GONE);
            }

            // Runs after the lists are filled because the notice requires currentItems to be
            // non-empty.
            showReserveNoticeIfNeeded();

        } else {
            // Unlike the success path, loadingView is not hidden here.
            G.showConfirmDialog(getActivity(), () -> retryLoadCurrent(tab, page));
        }
    }

    /**
     * Receives the connectivity result from loadReservations; the callback captures page and tab
     * so the response handler knows which request it is answering.
     */
    private void requestReservations(int page, String tab, boolean isConnected) {
        if (isConnected) {
            loadingView.setVisibility(View.VISIBLE);
            AppointmentApi.getMyAppointments(reserveType, page, tab, r -> onReservationsLoaded(page, tab, r));
        } else
            G.showConfirmDialog(getActivity(), () -> retryLoadPast(tab, page));
    }

    // Swipe-to-refresh is only allowed while the list is scrolled to the top.
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: at scrollY 3 isLoaded is true and refresh is enabled; at 5 or more it is
        // disabled.
        setTabsSwipeEnabled(isLoaded());
    }

    private void onChatSettingClick(View chatSettingView) {
        Intent chatSettingsIntent = new Intent(getContext(), OnlineChatSettingActivity.class);
        startActivity(chatSettingsIntent);
    }

    private void onCurrentTabClick(View tabView) {
        // The counter is advanced before the request, so the first click after a reset asks for
        // page 2 of the current section.
        currentPage++;
        loadReservations("current", currentPage);
    }

    private void onPastTabClick(View tabView) {
        pastPage++;
        loadReservations("pastOrCanceled", pastPage);
    }

    /**
     * Asks each VisitListFragment in the activity's fragment manager to rebind its refresh
     * listeners; getActivity() is null when the fragment is detached, and that or any other
     * exception is printed and logged instead of thrown.
     */
    private void refreshParentFragments() {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof VisitListFragment) {
                    ((VisitListFragment) fragment).bindRefreshListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logCrash(e);
        }
    }

    private void setTabsSwipeEnabled(boolean enabled) {
        try {
            // The cast of G.activity to MainTabs can fail; the catch turns any exception into a
            // log entry and leaves the refresh state unchanged.
            final MainTabs activity = (MainTabs) G.activity;

            activity.setRefreshEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logCrash(e);
        }
    }

    private void showReserveNoticeIfNeeded() {
        boolean phoneVerified = DeviceInfo.isPhoneVerified();

        // Shown at most once: marking it seen makes later loads skip it even when the conditions
        // still hold.
        if (!G.prefs.hasSeenReserveNotice() && !currentItems.isEmpty() && phoneVerified) {
            reserveNoticeText.setText(getString(R.string.after_reserve_phone_verified_message));
            currentNotice.setVisibility(View.VISIBLE);
            G.prefs.markReserveNoticeSeen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which finds every view through it.
        rootView = inflater.inflate(R.layout.fragment_appointment, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both notices start hidden on each resume; only the afterReserve branch below may show
        // one again.
        if (currentNotice != null)
            currentNotice.setVisibility(View.GONE);

        if (pastNotice != null)
            pastNotice.setVisibility(View.GONE);

        // The intent extras are read only when setReserveArgs has not supplied the values.
        if (!reserveFlagSet) {
            if (getActivity().getIntent() != null) {
                afterReserve = getActivity().getIntent().getBooleanExtra("afterReserve", false);
                reserveType = getActivity().getIntent().getIntExtra("type", 4);
            }
        }

        if (afterReserve) {
            // Only reserveType 1 with a verified phone uses the current-section notice; every
            // other case puts the unverified-phone text in the past-section notice.
            if (reserveType == 1) {

                boolean phoneVerified = DeviceInfo.isPhoneVerified();

                if (!phoneVerified) {
                    afterReserveText.setText(getString(R.string.after_reserve_phone_not_verified_message));
                    pastNotice.setVisibility(View.VISIBLE);
                } else {
                    reserveNoticeText.setText(getString(R.string.after_reserve_visit_phone_verified_message));
                    currentNotice.setVisibility(View.VISIBLE);
                }
            } else {
                afterReserveText.setText(getString(R.string.after_reserve_phone_not_verified_message));
                pastNotice.setVisibility(View.VISIBLE);
            }

            // The adapters are non-null only after initViews, so the reload is skipped when the
            // view hasn't been built.
            if (currentAdapter != null && pastAdapter != null)
                load();

            // Clearing both flags and writing false back into the intent keeps the notice from
            // reappearing on the next resume.
            reserveFlagSet = false;
            afterReserve = false;

            if (getActivity().getIntent() != null)
                getActivity().getIntent().putExtra("afterReserve", false);
        }
    }

    public void loadReservations(String tab, int page) {
        // emptyView is hidden for every request, so the empty state shows only after a successful
        // page-1 response with both lists empty.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        G.checkConnection(c -> requestReservations(page, tab, c));
    }

    @Override
    public void load() {
        // Resets both page counters so the tab buttons continue from page 2 after a full reload.
        currentPage = 1;
        pastPage = 1;
        loadReservations(null, 1);
    }

    /**
     * A live update changed one appointment; both lists are reloaded from page 1 once the view
     * exists.
     */
    public void refreshAppointment(int appointmentId) {
        // The id is not consulted; rootView is null before onCreateView, when the views the load
        // uses don't exist yet.
        if (rootView != null)
            load();
    }

    @Override
    public boolean isLoaded() {
        // A position under 5 pixels counts as the top; before the view is built this returns
        // false.
        return scrollView != null && scrollView.getScrollY() < 5;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful cancel result refreshes the VisitListFragment listeners even when no data
        // intent came back.
        if (requestCode == cancelRequestCode && resultCode == Activity.RESULT_OK) {
            refreshParentFragments();
        }

        if (data == null) return;

        // 0 is used when the extra is missing.
        int reserveId = data.getIntExtra("reserveId", 0);
        if (requestCode == cancelRequestCode) {
            Question reserve = null;

            // The first current item whose getStatus equals reserveId is relabelled, marked unpaid
            // and removed; the loop stops there, so a later match is left untouched.
            for (int i = 0; i < currentItems.size(); i++) {
                if (currentItems.get(i).getStatus() == reserveId) {
                    reserve = currentItems.get(i);
                    reserve.setLabel("کنسل شده توسط شما");
                    reserve.setPaid(false);
                    currentItems.remove(i);
                    currentAdapter.notifyDataSetChanged();

                    if (currentItems.size() == 0)
                        currentHeader.setVisibility(View.GONE);

                    break;
                }
            }

            // Inserted at the front so the cancelled item appears first in the past section, whose
            // header is shown because it now holds at least one item.
            if (reserve != null) {
                pastItems.add(0, reserve);
                pastHeader.setVisibility(View.VISIBLE);
                pastAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == refreshRequestCode) {
            // A refresh result behaves like load(): both counters restart and page 1 replaces both
            // sections.
            currentPage = 1;
            pastPage = 1;

            loadReservations(null, 1);
        }
    }

    /**
     * Lets the host supply the notice values directly; onResume then skips the intent extras.
     */
    public void setReserveArgs(boolean afterReserve, int reserveType) {
        this.afterReserve = afterReserve;
        this.reserveType = reserveType;
        reserveFlagSet = true;
    }

    /**
     * Both retry paths re-enter through loadReservations, so the empty and loading views are reset
     * and connectivity is checked again.
     */
    private void retryLoadCurrent(String tab, int page) {
        loadReservations(tab, page);
    }

    private void retryLoadPast(String tab, int page) {
        loadReservations(tab, page);
    }

    private void onCloseCurrentNoticeClick(View closeButtonView) {
        currentNotice.setVisibility(View.GONE);
    }

    private void onClosePastNoticeClick(View closeButtonView) {
        pastNotice.setVisibility(View.GONE);
    }
}
