package com.garvero.main.onlinechat.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.AppGlobals;
import com.garvero.components.BaseActivity;
import com.garvero.data.SelectorItem;
import com.garvero.data.api.PlanApi;
import com.garvero.main.AppState;
import com.garvero.main.fullscreenitemselector.ItemSelectorActivity;
import com.garvero.main.plan.adapter.PlanTimeAdapter;
import com.garvero.models.plan.PlanDay;
import com.garvero.models.plan.PlanItem;
import com.garvero.models.plan.PlanTimeSlot;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a plan's days and their time slots, running a refresh timer while the screen is resumed.
 */
public class PlanActivity extends BaseActivity {
	private ArrayList<PlanDay> days;
	private TextView dayText;
	private IconicsImageView dayIcon;
	private LinearLayout daySection;
	private LinearLayout noDaysLayout;
	private LinearLayout dayLayout;
	String[] timeSlotTitles;

	private ProgressBar progressBar;

	private ArrayList<SelectorItem> selectorItems;
	private PlanDay selectedDay;
	private SelectorItem selectedItem;
	private ArrayList<String> selectedIds = new ArrayList<>();
	private String selectedDayId = null;
	private LinearLayout slotsLoadingLayout;

	ArrayList<PlanTimeSlot> timeSlots;
	PlanTimeAdapter timeSlotAdapter;

	private Timer refreshTimer;
	private ListView timeSlotListView;

	/**
	 * Shared statically with other screens and set to null in onDestroy, so onActivityResult
	 * checks it for null.
	 */
	public static ArrayList<PlanItem> plans = new ArrayList<PlanItem>();

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared and onResume creates a
	 * new one.
	 */
	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			try {
				refreshTimer.cancel();
				refreshTimer = null;
			} catch (IllegalStateException ex) {

			}
		}
	}

	private void startRefreshTimer() {
		try {
			refreshTimer = new Timer();
			// First run after 2 s, then every 5 s.
			refreshTimer.scheduleAtFixedRate(new PlanRefreshTask(this), 2000, 5000);
		} catch (IllegalStateException e) {

		}
	}

	private void loadTimeSlots() {
		// Only the day selector sets selectedDayId; the day chosen by loadDays leaves it null.
		if (selectedDayId == null)
			return;

		timeSlots.clear();
		timeSlotListView.setVisibility(View.GONE);
		// A visible loading layout also blocks the day selector in the click handler.
		slotsLoadingLayout.setVisibility(View.VISIBLE);
		timeSlotAdapter.notifyDataSetChanged();

		PlanApi.getTimeSlots(selectedDayId, response -> {

			if (response.success) {
				// Slots are shown only after a selector item exists and it matches the selected
				// day.
				if (selectedItem != null) {
					if (selectedDay.getId().equals(selectedItem.getId())) {
						// A day built from the selector has no duration limit, so it is copied
						// from the matching entry in days.
						for (PlanDay day :
								days) {
							if (day.getId().equals(selectedDay.getId())) {
								selectedDay.setDurationLimit(day.getDurationLimit());
								break;
							}
						}
						showTimeSlots((ArrayList<PlanTimeSlot>) response.data);
					}
				}
			} else {
				AppGlobals.showRequestError(this, () -> {
					loadTimeSlots();
				});
			}
		});
	}


	private void loadDays() {
		daySection.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		AppGlobals.checkConnection(connected -> {
			if (connected) {
				PlanApi.getDays(response -> {
					progressBar.setVisibility(View.GONE);

					if (response.success) {
						HashMap<String, Object> result = (HashMap<String, Object>) response.data;
						// The token from the days response is stored under "ttoken" in the
						// "Usersh" preferences.
						String token = (String) result.get("token");

						SharedPreferences prefs1 = AppGlobals.appContext.getSharedPreferences("Usersh", MODE_PRIVATE);
						SharedPreferences.Editor editPre1 = prefs1.edit();
						editPre1.putString("ttoken", token);
						editPre1.apply();

						days = (ArrayList<PlanDay>) result.get("days");
						if (days.size() > 0) {
							// With a single day there is nothing to choose, so the selector row is
							// hidden.
							if (days.size() == 1) {
								dayLayout.setVisibility(View.GONE);
							}
							daySection.setVisibility(View.VISIBLE);

							// The first day flagged as selected is the one shown; if none is
							// flagged, no slots are shown.
							for (int i = 0; i < days.size(); i++) {
								if (days.get(i).isSelected()) {
									selectedDay = days.get(i);
									dayText.setText(days.get(i).getTitle());
									showTimeSlots(days.get(i).getTimeSlots());
									break;
								}
							}
						} else {
							noDaysLayout.setVisibility(View.VISIBLE);
						}
					} else {
						AppGlobals.showRequestError(this, () -> {
							loadDays();
						});
					}
				});
			} else {
				AppGlobals.showConnectionError(this, () -> {
					loadDays();
				});
			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Lets Calligraphy apply its fonts to this screen.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					selectedItem = (SelectorItem) data.getSerializableExtra("selectedItem");
					// Picking the day already shown does nothing, and no day is switched before
					// loadDays has set one.
					if (selectedDay != null && !selectedDay.getId().equals(selectedItem.getId())) {
						selectedDay = new PlanDay();
						selectedDay.setId(selectedItem.getId());
						selectedDay.setTitle(selectedItem.getTitle());

						dayText.setText(selectedDay.getTitle());
						selectedDayId = selectedItem.getId();
						loadTimeSlots();
					}
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					if (selectedDayId == null)
						return;

					// After the detail screen, slots reload if plans has entries, which are then
					// cleared, or if the detail screen flagged a time change.
					if (plans != null && plans.size() > 0) {
						loadTimeSlots();
						plans.clear();
					} else {
						if (PlanTimeDetailActivity.timeChanged) {
							PlanTimeDetailActivity.timeChanged = false;
							loadTimeSlots();
						}
					}
				}
		}
	}

	@Override
	public void onBackPressed() {
		AppState.planScreenClosed = true;

		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_plan, "نوبت های ویدئویی");

		progressBar = findViewById(R.id.plan_pb);

		timeSlots = new ArrayList<>();

		dayText = findViewById(R.id.plan_tv_day);
		dayText.setTypeface(AppGlobals.defaultTypeface);
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		dayLayout = findViewById(R.id.plan_ll_day);
		dayIcon = findViewById(R.id.plan_iiv_day);
		slotsLoadingLayout = findViewById(R.id.plan_ll_time);

		dayLayout.setOnClickListener(view -> {
			if (slotsLoadingLayout.getVisibility() == View.GONE) {
				Intent i = new Intent(this, ItemSelectorActivity.class);
				i.putExtra("title", "انتخاب روز");

				// Selector items are built once from days and reused on later opens.
				if (selectorItems == null) {
					selectorItems = new ArrayList<>();
					for (PlanDay day :
							days) {
						selectorItems.add(new SelectorItem(day.getTitle(), day.getId()));
					}
				}
				i.putExtra("items", selectorItems);
				startActivityForResult(i, 1);
			} else {
				showToast("لطفا تا بارگذاری نوبت ها صبر کنید");
			}
		});
		daySection = findViewById(R.id.plan_ll_day_section);
		noDaysLayout = findViewById(R.id.plan_ll_no_days);

		timeSlotAdapter = new PlanTimeAdapter(this, timeSlots);
		timeSlotListView = findViewById(R.id.plan_lv_time);
		timeSlotListView.setAdapter(timeSlotAdapter);

		loadDays();
	}

	private void showTimeSlots(ArrayList<PlanTimeSlot> timeSlots) {
		this.timeSlots.clear();
		this.timeSlots.addAll(timeSlots);
		timeSlotListView.setVisibility(View.VISIBLE);
		slotsLoadingLayout.setVisibility(View.GONE);
		timeSlotAdapter.notifyDataSetChanged();

		// Parallel to timeSlots, holding each slot's patient Jabber username.
		timeSlotTitles = new String[this.timeSlots.size()];
		for (int i = 0; i < this.timeSlots.size(); i++) {
			timeSlotTitles[i] = this.timeSlots.get(i).getPatientJabberUsername();
		}

		timeSlotAdapter.setOnItemClickListener((timeSlot, position) -> {
			// Runs once the microphone and camera permissions are granted
			onPermissionsGranted = () -> {
				Intent i = new Intent(PlanActivity.this, PlanTimeDetailActivity.class);
				i.putExtra("timeId", timeSlot.getTimeId());
				i.putExtra("patientJabberUsername", timeSlot.getPatientJabberUsername());
				i.putExtra("patientId", timeSlot.getPatientId());
				i.putExtra("patientName", timeSlot.getPatientName());
				i.putExtra("patientFamily", timeSlot.getPatientFamily());
				i.putExtra("patientAvatarUrl", timeSlot.getPatientAvatarUrl("medium"));
				i.putExtra("patientGender", timeSlot.getPatientGender());
				i.putExtra("patientAge", timeSlot.getPatientAge());
				i.putExtra("patientStateName", timeSlot.getPatientStateName());
				i.putExtra("requestReason", timeSlot.getRequestReason());
				i.putExtra("readyStatus", timeSlot.getReadyStatus());
				i.putExtra("patientHealthInfo", timeSlot.getPatientHealthInfo());
				i.putExtra("planDate", selectedDay.getTitle());
				i.putExtra("planTime", timeSlot.getPlanTime());
				i.putExtra("patientMobile", timeSlot.getPatientMobile());
				i.putExtra("durationLimit", selectedDay.getDurationLimit());
				i.putExtra("preferedEvisitType", timeSlot.getPreferedEvisitType());
				i.putExtra("attachmentCount", timeSlot.getAttachmentCount());
				i.putExtra("callsList", timeSlot.getCallsList());

				// The clicked row is recorded just before the detail screen opens.
				timeSlotAdapter.selectedPosition = position;

				startActivityForResult(i, 2);
			};
			checkPermissions(
					new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
					new String[]{"میکروفن", "دوربین"});
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		stopRefreshTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopRefreshTimer();
		plans = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		startRefreshTimer();
	}

}
