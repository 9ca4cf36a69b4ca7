/*
 * Lists the reservable days for video visits with each day's time slots, and opens a slot's detail
 * screen once the microphone and camera permissions are granted. loadDays fetches the days
 * together with the default day's times and stores a token in shared preferences. Choosing another
 * day through ItemSelectorActivity, with request code 1, calls loadTimeSlots for that day. Tapping
 * a slot launches PlanTimeDetailActivity with request code 2, and its result may trigger a reload.
 * A Timer runs PlanRefreshTask between onResume and onPause, and the static plans list is cleared
 * or set to null as results come back and when the activity is destroyed.
 */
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
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.AppState;
import com.garvero.main.fullscreenitemselector.ItemSelectorActivity;
import com.garvero.main.plan.adapter.PlanTimeAdapter;
import com.garvero.models.plan.PlanItem;
import com.mikepenz.iconics.view.IconicsImageView;

import app.api.OnlineChatApi;
import app.models.ChoiceItem;
import app.models.Recommendation;
import app.network2.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PlanActivity extends BaseActivity {
	/**
	 * Set by loadDays. The day picker's items are built from it, and loadTimeSlots looks up the
	 * chosen day's position in it.
	 */
	private ArrayList<ChoiceItem> days;
	private TextView dayText;
	private IconicsImageView dayIcon;
	private LinearLayout daySection;
	private LinearLayout noDaysLayout;
	private LinearLayout dayLayout;
	String[] timeSlotTitles;

	private ProgressBar progressBar;

	/**
	 * Built on the first tap of the day picker and reused for later taps, so it is not rebuilt if
	 * days is replaced afterwards.
	 */
	private ArrayList<RequestParam> selectorItems;
	private ChoiceItem selectedDay;
	private RequestParam selectedItem;
	private ArrayList<String> selectedIds = new ArrayList<>();
	/**
	 * Stays null until a day is picked in the selector, because the default day set by loadDays
	 * does not set it; while it is null, loadTimeSlots and the request-2 result do nothing.
	 */
	private String selectedDayId = null;
	private LinearLayout slotsLoadingLayout;

	ArrayList<Recommendation> timeSlots;
	PlanTimeAdapter timeSlotAdapter;

	/**
	 * Created in onResume and cancelled in onPause and onDestroy, so the refresh task runs only
	 * while the screen is in the foreground.
	 */
	private Timer refreshTimer;
	private ListView timeSlotListView;

	/**
	 * Static, so it outlives this activity. A request-2 result clears it when it holds entries,
	 * and onDestroy sets it to null, which that handler checks for.
	 */
	public static ArrayList<PlanItem> plans = new ArrayList<PlanItem>();

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			try {
				refreshTimer.cancel();
				// A cancelled java.util.Timer cannot be scheduled again, so the reference is
				// dropped and startRefreshTimer creates a new one.
				refreshTimer = null;
			} catch (IllegalStateException ex) {

			}
		}
	}

	private void startRefreshTimer() {
		try {
			refreshTimer = new Timer();
			// The first run is after 2000 ms and later runs come every 5000 ms at a fixed rate, on
			// the Timer's own background thread rather than the UI thread.
			refreshTimer.scheduleAtFixedRate(new PlanRefreshTask(this), 2000, 5000);
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Clears the shown slots, shows the slot loading layout, then requests the selected day's
	 * reserved times.
	 */
	private void loadTimeSlots() {
		if (selectedDayId == null)
			return;

		timeSlots.clear();
		timeSlotListView.setVisibility(View.GONE);
		slotsLoadingLayout.setVisibility(View.VISIBLE);
		timeSlotAdapter.notifyDataSetChanged();

		OnlineChatApi.getReservedDayTimes(selectedDayId, response -> {

			if (response.success) {
				if (selectedItem != null) {
					// The response is applied only while selectedItem still names the same day as
					// selectedDay, so times for a day that is no longer selected are dropped.
					if (selectedDay.getTitle().equals(selectedItem.getValue())) {
						for (ChoiceItem day :
								days) {
							if (day.getTitle().equals(selectedDay.getTitle())) {
								// A selectedDay built in onActivityResult has no position of its
								// own, so it is copied from the matching entry in days; it is
								// later sent as the durationLimit extra.
								selectedDay.setPosition(day.getPosition());
								break;
							}
						}
						showTimeSlots((ArrayList<Recommendation>) ((HashMap<String, Object>) response.data).get("times"));
					}
				}
			} else {
				G.showConfirmDialog(this, () -> {
					loadTimeSlots();
				});
			}
		});
	}


	/**
	 * Hides the day section and shows the progress bar, then fetches the days, the index of the
	 * default day and that day's times in one response.
	 */
	private void loadDays() {
		daySection.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		G.checkConnection(connected -> {
			if (connected) {
				OnlineChatApi.getReservedDays(response -> {
					// The progress bar is hidden for both success and failure; on failure,
					// retrying calls loadDays again, which shows it again.
					progressBar.setVisibility(View.GONE);

					if (response.success) {
						HashMap<String, Object> result = (HashMap<String, Object>) response.data;
						String token = (String) result.get("token");

						SharedPreferences prefs1 = G.context.getSharedPreferences("Usersh", MODE_PRIVATE);
						SharedPreferences.Editor editPre1 = prefs1.edit();
						// The token is saved under "ttoken" in the "Usersh" preferences; apply()
						// writes it to disk asynchronously.
						editPre1.putString("ttoken", token);
						editPre1.apply();

						days = (ArrayList<ChoiceItem>) result.get("days");
						if (days.size() > 0) {
							if (days.size() == 1) {
								// With a single day there is nothing to choose between, so the
								// picker row is hidden but the times are still shown.
								dayLayout.setVisibility(View.GONE);
							}
							daySection.setVisibility(View.VISIBLE);

							// The server's default day is the one shown, with the times sent along
							// with it.
							for (int i = 0; i < days.size(); i++) {
								// The defaultDayIndex value must be an Integer for this cast. If
								// it matches no index, no day is selected and no times are shown.
								if (i == (int) result.get("defaultDayIndex")) {
									selectedDay = days.get(i);
									dayText.setText(days.get(i).getValue());
									showTimeSlots((ArrayList<Recommendation>) result.get("defaultDayTimes"));
									break;
								}
							}
						} else {
							noDaysLayout.setVisibility(View.VISIBLE);
						}
					} else {
						G.showConfirmDialog(this, () -> {
							loadDays();
						});
					}
				});
			} else {
				G.showConfirmDialog(this, () -> {
					loadDays();
				});
			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with ViewPump lets its interceptors act on every view this
		// activity inflates.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// A result from the day selector. The day is replaced and its times reloaded only
				// if a day is already selected and the chosen one differs from it.
				if (resultCode == RESULT_OK) {
					selectedItem = (RequestParam) data.getSerializableExtra("selectedItem");
					if (selectedDay != null && !selectedDay.getTitle().equals(selectedItem.getValue())) {
						selectedDay = new ChoiceItem();
						selectedDay.setTitle(selectedItem.getValue());
						selectedDay.setValue(selectedItem.getKey());

						dayText.setText(selectedDay.getValue());
						// The selected item's getValue() is used both as the new day's title and
						// as the id sent to getReservedDayTimes.
						selectedDayId = selectedItem.getValue();
						loadTimeSlots();
					}
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					if (selectedDayId == null)
						return;

					// Times are reloaded when plans has entries, which are then cleared, or when
					// PlanTimeDetailActivity.timeChanged is set, which is then reset.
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
		// The flag is set before super.onBackPressed() closes the screen.
		AppState.planScreenClosed = true;

		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_plan, "نوبت های ویدئویی");

		progressBar = findViewById(R.id.plan_pb);

		timeSlots = new ArrayList<>();

		dayText = findViewById(R.id.plan_tv_day);
		dayText.setTypeface(G.fontFaNum);
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		dayLayout = findViewById(R.id.plan_ll_day);
		dayIcon = findViewById(R.id.plan_iiv_day);
		slotsLoadingLayout = findViewById(R.id.plan_ll_time);

		dayLayout.setOnClickListener(view -> {
			// The picker opens only when the slot loading layout is gone; while times are loading,
			// a wait message is shown instead.
			if (slotsLoadingLayout.getVisibility() == View.GONE) {
				Intent i = new Intent(this, ItemSelectorActivity.class);
				i.putExtra("title", "انتخاب روز");

				if (selectorItems == null) {
					selectorItems = new ArrayList<>();
					for (ChoiceItem day :
							days) {
						// Each day's value becomes the item key and its title the item value,
						// matching how the request-1 handler reads the result back.
						selectorItems.add(new RequestParam(day.getValue(), day.getTitle()));
					}
				}
				i.putExtra("items", selectorItems);
				startActivityForResult(i, 1);
			} else {
				showMessage("لطفا تا بارگذاری نوبت ها صبر کنید");
			}
		});
		daySection = findViewById(R.id.plan_ll_day_section);
		noDaysLayout = findViewById(R.id.plan_ll_no_days);

		timeSlotAdapter = new PlanTimeAdapter(this, timeSlots);
		timeSlotListView = findViewById(R.id.plan_lv_time);
		timeSlotListView.setAdapter(timeSlotAdapter);

		// Called last, after every view loadDays and showTimeSlots use has been bound.
		loadDays();
	}

	/**
	 * The parameter shadows the field, so the response's slots are copied into the field's list,
	 * which the adapter holds.
	 */
	private void showTimeSlots(ArrayList<Recommendation> timeSlots) {
		this.timeSlots.clear();
		this.timeSlots.addAll(timeSlots);
		timeSlotListView.setVisibility(View.VISIBLE);
		slotsLoadingLayout.setVisibility(View.GONE);
		timeSlotAdapter.notifyDataSetChanged();

		// Parallel to timeSlots, holding each slot's patient user id, the name the readiness check
		// knows the patient by.
		timeSlotTitles = new String[this.timeSlots.size()];
		for (int i = 0; i < this.timeSlots.size(); i++) {
			timeSlotTitles[i] = String.valueOf(this.timeSlots.get(i).getUserId());
		}

		// The listener is replaced on every call, so it always refers to the slots from the latest
		// response.
		timeSlotAdapter.setOnItemClickListener((timeSlot, position) -> {
			// Runs once the microphone and camera permissions are granted
			permissionGrantedAction = () -> {
				Intent i = new Intent(PlanActivity.this, PlanTimeDetailActivity.class);
				// Each extra is read from a getter on the slot under the key shown, while
				// planDate, planDateGregorian and durationLimit come from selectedDay.
				i.putExtra("timeId", timeSlot.getId());
				i.putExtra("reserveId", timeSlot.getSortOrder());
				i.putExtra("patientJabberUsername", String.valueOf(timeSlot.getUserId()));
				i.putExtra("patientId", timeSlot.getUserId());
				i.putExtra("patientName", timeSlot.getFirstName());
				i.putExtra("patientFamily", timeSlot.getLastName());
				i.putExtra("patientNationalCode", timeSlot.getFullName());
				i.putExtra("patientAvatarUrl", timeSlot.getAvatarUrl("medium"));
				i.putExtra("patientGender", timeSlot.getAge());
				i.putExtra("patientAge", timeSlot.getTypeId());
				i.putExtra("patientStateName", timeSlot.getDescription());
				i.putExtra("requestReason", timeSlot.getAddress());
				i.putExtra("diseaseHistory", timeSlot.getNote());
				i.putExtra("readyStatus", timeSlot.isActive());
				i.putExtra("patientHealthInfo", timeSlot.getPhone());
				i.putExtra("planDate", selectedDay.getValue());
				i.putExtra("planDateGregorian", selectedDay.getTitle());
				i.putExtra("planTime", timeSlot.getTitle());
				i.putExtra("patientMobile", timeSlot.getEmail());
				i.putExtra("durationLimit", selectedDay.getPosition());
				i.putExtra("preferedEvisitType", timeSlot.getRank());
				i.putExtra("isWhatsAppCall", timeSlot.isSelected());
				i.putExtra("attachmentCount", timeSlot.getPosition());
				i.putExtra("delayAmount", timeSlot.getIndex());
				i.putParcelableArrayListExtra("callsList", timeSlot.getItems());

				// The adapter is told which row was opened before the detail screen starts.
				timeSlotAdapter.selectedPosition = position;

				startActivityForResult(i, 2);
			};
			// permissionGrantedAction is assigned before the request is made, and the two labels
			// line up with the two permissions by index.
			requestAppPermissions(
					new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
					new String[]{"میکروفن", "دوربین"});
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with startRefreshTimer in onResume, so no more than one timer runs at a time.
		stopRefreshTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopRefreshTimer();
		// Setting plans to null means later request-2 handling skips the list branch unless
		// something assigns it again.
		plans = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		startRefreshTimer();
	}

}
