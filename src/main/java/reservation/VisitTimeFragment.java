/*
 * Shows the visit time slots of one selected day. Creating the view binds the widgets and starts
 * loadDays, which checks connectivity and then fetches the day list, a default day index and that
 * day's times. Choosing another day through ItemSelectorActivity (request code 1) replaces
 * selectedDay and calls loadTimes, whose response can also refresh the day list. selectedDayId is
 * the shared state that makes reload fetch days before the first load and times after it. A scroll
 * listener keeps atTop, which isLoaded returns and which toggles refreshing on the hosting
 * MainTabs.
 */
package reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.fullscreenitemselector.ItemSelectorActivity;

import app.adapters.ScheduleAdapter;
import app.api.ApiTask;
import app.api.OnlineChatApi;
import app.callbacks.Loadable;
import app.models.DoctorDetails;
import app.models.VisitDay;
import app.network2.RequestParam;
import app.ui.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VisitTimeFragment extends Fragment implements Loadable {

    private View rootView;

    /**
     * Replaced only by a non-empty list from the server.
     */
    private ArrayList<VisitDay> days;
    private VisitDay selectedDay;
    private TextView dayText;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private RecyclerView timeRecyclerView;
    private ScheduleAdapter timeAdapter;
    private LinearLayout dayPickerLayout;
    private ArrayList<DoctorDetails> timeSlots;
    /**
     * Built from days on the first picker click and reused, so later changes to days do not reach
     * the picker.
     */
    private ArrayList<RequestParam> selectorItems;
    private RequestParam selectedItem;
    /**
     * Set only after selectedDay is set, so whenever this is non-null, selectedDay is too.
     */
    private String selectedDayId = null;

    /**
     * Set only by the scroll listener; false until it first runs.
     */
    private boolean atTop = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_visit_time, container, false);
        // initViews also starts the first load, so loading begins when the view is created.
        initViews();
        return rootView;
    }

    @Override
    public void load() {
        reload();
    }

    @Override
    public boolean isLoaded() {
        return atTop;
    }

    public void reload() {
        // Before any day is known the whole day list is fetched; afterwards only the current day's
        // times are.
        if (selectedDayId == null)
            loadDays();
        else
            loadTimes();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadTimes() {
        if (selectedDayId == null)
            return;

        // The list is cleared in place and the adapter notified, so old slots vanish while the
        // request runs; the visible loading layout also makes onDayClick show a toast instead of
        // the picker.
        timeSlots.clear();
        timeRecyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        timeAdapter.notifyDataSetChanged();
        OnlineChatApi.getVisitReservedDayTimes(selectedDayId, result -> onTimesLoaded(result));
    }

    /**
     * On failure the loading layout is hidden and a retry dialog is shown.
     */
    private void onTimesLoaded(ApiTask.Response result) {
        if (result.success) {
            //noinspection unchecked
            HashMap<String, Object> data = (HashMap<String, Object>) result.data;
            //noinspection unchecked
            ArrayList<DoctorDetails> times = (ArrayList<DoctorDetails>) data.get("times");
            //noinspection unchecked
            ArrayList<VisitDay> newDays = (ArrayList<VisitDay>) data.get("days");
            // An empty list keeps the previous days; the picker is hidden only when exactly one
            // day remains.
            if (newDays.size() > 0) {
                days = newDays;
                if (days.size() == 1)
                    dayPickerLayout.setVisibility(View.GONE);
                else
                    dayPickerLayout.setVisibility(View.VISIBLE);
            }

            // Replaces selectedDay with the matching server object; with no match it keeps the
            // object built in onActivityResult.
            for (VisitDay day : days)
                if (day.getId().equals(selectedDay.getId())) {
                    selectedDay = day;
                    break;
                }

            showTimes(times);
        } else {
            loadingLayout.setVisibility(View.GONE);
            G.showConfirmDialog(getActivity(), () -> loadTimes());
        }
    }

    private void onDaysLoaded(ApiTask.Response result) {
        // Hidden on both outcomes, since loadDays showed it.
        progressBar.setVisibility(View.GONE);
        if (result.success) {
            //noinspection unchecked
            HashMap<String, Object> data = (HashMap<String, Object>) result.data;
            //noinspection unchecked
            days = (ArrayList<VisitDay>) data.get("days");
            //noinspection ConstantConditions
            int selectedDayIndex = (int) data.get("defaultDayIndex");
            //noinspection unchecked
            ArrayList<DoctorDetails> times = (ArrayList<DoctorDetails>) data.get("defaultDayTimes");
            if (days.size() > 0) {
                if (days.size() == 1)
                    dayPickerLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The -1 is logged and treated as 0, so with three days the first one is shown.
                if (selectedDayIndex == -1) {
                    LogUtil.logCrash(new Throwable("getVisitReservedDays: Unexpected value of defaultDayIndex = -1"));
                    selectedDayIndex = 0;
                }
                selectedDay = days.get(selectedDayIndex);
                dayText.setText(selectedDay.getLabel());
                // From here on reload fetches only this day's times.
                selectedDayId = selectedDay.getId();
                showTimes(times);
            } else {
                // contentLayout stays hidden from loadDays, so only the empty layout shows.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The retry runs loadDays again, which checks the connection first.
            G.showConfirmDialog(getActivity(), () -> retryLoadDays());
        }
    }

    private void retryLoadDays() {
        loadDays();
    }

    private void loadDays() {
        // Content stays hidden until onDaysLoaded finds at least one day.
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        G.checkConnection(result -> onConnectionChecked(result));
    }

    private void onConnectionChecked(boolean isConnected) {
        if (isConnected)
            OnlineChatApi.getVisitReservedDays(result -> onDaysLoaded(result));
        else
            G.showConfirmDialog(getActivity(), () -> retryConnection());
    }

    private void retryConnection() {
        loadDays();
    }


    private void initViews() {
        progressBar = rootView.findViewById(R.id.progress_bar);

        // The adapter keeps this same list, so showTimes and loadTimes change it in place and only
        // need notifyDataSetChanged.
        timeSlots = new ArrayList<>();

        dayText = rootView.findViewById(R.id.day_text);
        dayText.setTypeface(G.fontFaNum);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        dayPickerLayout = rootView.findViewById(R.id.day_picker_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        // Click handling depends on loadingLayout, so that view must be bound first.
        dayPickerLayout.setOnClickListener(v -> onDayClick(v));

        contentLayout = rootView.findViewById(R.id.content_layout);
        emptyLayout = rootView.findViewById(R.id.tour_empty_layout);

        timeAdapter = new ScheduleAdapter(getContext(), timeSlots);

        timeRecyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        timeRecyclerView.setLayoutManager(mLayoutManager);
        timeRecyclerView.setAdapter(timeAdapter);
        // tracks whether the list is scrolled close to its top
        timeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Adds up dy since the listener was attached and is never reset when the list contents
            // change.
            int totalScrolled = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalScrolled += dy;
                // For example, scrolling down 300 and back up 298 leaves 2, which counts as at the
                // top.
                atTop = totalScrolled < 5;
                setTabsVisible(atTop);
            }
        });

        // Runs last because its callbacks use every view bound above.
        loadDays();
    }

    private void onDayClick(View view) {
        // The picker opens only while no times request is showing its loading layout.
        if (loadingLayout.getVisibility() == View.GONE) {
            Intent intent = new Intent(getContext(), ItemSelectorActivity.class);
            intent.putExtra("title", "انتخاب روز");
            if (selectorItems == null) {
                selectorItems = new ArrayList<>();
                for (VisitDay day : days)
                    selectorItems.add(new RequestParam(day.getLabel(), day.getId()));
            }
            intent.putExtra("items", selectorItems);
            // Request code 1 is the one onActivityResult handles.
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getContext(), G.context.getString(R.string.loading_dots), Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressWarnings("ConstantConditions")
    private void setTabsVisible(boolean isVisible) {
        // Errors here, such as a host that is not MainTabs, are logged and ignored so scrolling
        // keeps working.
        try {
            ((MainTabs) G.activity).setRefreshEnabled(isVisible);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logCrash(e);
        }
    }

    private void showTimes(ArrayList<DoctorDetails> times) {
        // Copies into the adapter's own list instead of replacing it.
        timeSlots.clear();
        timeSlots.addAll(times);

        timeRecyclerView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        timeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                selectedItem = (RequestParam) data.getSerializableExtra("selectedItem");

                // Nothing happens before the first day list loads or when the same day is picked
                // again, so no request is repeated.
                if (selectedDay == null || selectedDay.getId().equals(selectedItem.getValue()))
                    return;
                // Built from the picker's key and value; onTimesLoaded later swaps it for the
                // server's matching object.
                selectedDay = new VisitDay();
                selectedDay.setId(selectedItem.getValue());
                selectedDay.setLabel(selectedItem.getKey());
                dayText.setText(selectedDay.getLabel());
                selectedDayId = selectedItem.getValue();
                loadTimes();
            }
        }
    }
}
