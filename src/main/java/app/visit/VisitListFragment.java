/*
 * Shows a two-column grid of virtual clinics, with a filter dialog and filter bar, an insurance
 * card, an advert and a promo strip, and sends the chosen clinic and filters on to the doctor
 * list. onCreateView binds the views, starts the advert and promo requests, then calls
 * bindRefreshListeners, which checks the connection and, when online, fetches the clinic index
 * into onVirtualClinicsLoaded. That callback builds the grid, feeds the filter dialog, enables the
 * filter layout and fills the insurance card. Picking a clinic starts AllDoctor for a result
 * carrying the filter extras. onActivityResult then shows either the full grid or a one-column
 * list for the returned filter's selected node. The static flags filterLocked and filterApplied
 * are shared by every instance and track whether the dialog is open and which list mode is
 * showing.
 */
package app.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.Banner;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.components.advertise.AdvertiseView;
import com.garvero.components.filter.DoctorFilterDialog;
import com.garvero.components.filter.FilterOptionBar;
import com.garvero.main.MainTabs;
import com.garvero.main.doctor.activities.AllDoctor;
import com.garvero.main.immediatevisit.activities.FindDoctorActivity;
import com.garvero.main.insurance.activities.InsuranceInfoActivity;
import com.garvero.main.search.activities.SearchActivity;
import com.mikepenz.iconics.view.IconicsImageView;

import androidx.core.view.ViewCompat;

import search.FilterItem;
import search.DoctorSearchFilter;
import search.FilterItemType;

import app.callbacks.Loadable;

import app.api.SettingApi;
import app.api.ApiTask;
import app.api.VirtualClinicApi;

import app.ui.LogUtil;
import app.compat.FeatureFlags;
import app.doctorlist.CategoryAdapter;
import app.model.UploadTask;
import app.model.Insurance;
import app.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public class VisitListFragment extends Fragment implements Loadable {

    /**
     * Set true by resetFilters when it opens the dialog and false by clearFilterSelection when it
     * hides it; being static, the value is shared across instances.
     */
    public static boolean filterLocked;

    /**
     * True while the recycler shows a one-column list built from the filter (onFilterButtonClick,
     * setupDoctorList), false while it shows the full two-column clinic grid.
     */
    public static boolean filterApplied = false;

    /**
     * Captured in onCreate and used by the click handlers to build intents.
     */
    public Context context;

    private View rootView;

    /**
     * Passed with every AllDoctor launch; onActivityResult only reads filter results that come
     * back with this code.
     */
    private final int requestCode = 1521;

    private TextView doctorAction, doctorName, titleText;


    private RoundedImageView doctorImage;

    public ViewGroup dialogContainer;

    public LinearLayout searchLayout, filterLayout;

    public TextView searchHint, filterTitle;

    private AdvertiseView advertiseView;

    public IconicsImageView searchIcon, filterIcon;

    /**
     * Full clinic grid adapter, built in onVirtualClinicsLoaded and reused by
     * resetVirtualClinicList, which expects it to be set already.
     */
    public CategoryAdapter virtualClinicsAdapter;

    private Banner banner;

    private FilterOptionBar filterBar;

    private DoctorFilterDialog filterDialog;

    private NestedScrollView scrollView;

    private LinearLayout headerLayout;

    private RecyclerView recyclerView;

    private ProgressBar loadingBar;

    private LinearLayout doctorCardLayout;

    private LinearLayout promoLayout;

    private TextView promoText;

    private Boolean pendingRefresh = false;

    public VisitListFragment() {
    }

    /**
     * Receives the list and tapped position from the filter bar. A service-type chip is not
     * removed: the type is reset and the dialog reopened so a new type must be chosen. A clinic
     * chip clears the dialog's clinic, drops the chip and restores the full grid. Insurance and
     * city chips only clear their dialog field and drop the chip. Any other type leaves the list
     * unchanged.
     */
    private void removeFilterItem(ArrayList<FilterItem> filterItems, int position) {
        FilterItemType type = filterItems.get(position).getType();

        if (type.equals(FilterItemType.SERVICE_TYPE)) {
            this.filterDialog.resetType();

            this.filterDialog.show();
        } else if (type.equals(FilterItemType.VIRTUAL_CLINIC)) {
            this.filterDialog.clearClinic();

            filterItems.remove(position);

            this.resetVirtualClinicList();
        } else if (type.equals(FilterItemType.INSURANCE)) {
            this.filterDialog.clearInsurance();

            filterItems.remove(position);
        } else if (type.equals(FilterItemType.CITY)) {
            this.filterDialog.clearLocation();

            filterItems.remove(position);
        }

        // The bar may not have an adapter yet; when it has one, it is refreshed so it matches the
        // list mutated above.
        if (this.filterBar.getAdapter() != null) {
            this.filterBar.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Only takes effect when the shared activity is a MainTabs; otherwise the cast or a null
     * fails, the exception is logged and reported, and the refresh state stays as it was.
     */
    private void setMainTabsEnabled(boolean isEnabled) {
        try {
            MainTabs mainTab = ((MainTabs) G.activity);

            mainTab.setRefreshEnabled(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();

            LogUtil.logCrash(ex);
        }
    }

    /**
     * Fills the card for an insurance that has hit its usage limit. The literal word "name" in the
     * resource string is replaced with the insurance name. The no-op listener replaces any earlier
     * one, such as the details link set by bindUserInsurance.
     */
    private void bindLimitedInsurance(Insurance insurance) {
        this.doctorCardLayout.setVisibility(View.VISIBLE);

        this.doctorImage.loadImage(G.activity, insurance.getImage());

        this.doctorName.setText(this.getResources().getString(R.string.visit_list_insurance_title) + " " + insurance.getName());

        String actionText = this.getResources().getString(R.string.visit_list_insurance_limit_reached).replace("name", insurance.getName());

        this.doctorAction.setText(actionText);

        this.doctorAction.setTextSize(12);

        this.doctorAction.setTextColor(this.getResources().getColor(R.color.visit_list_insurance_limit_text));

        this.doctorAction.setOnClickListener(VisitListFragment::onNoOpClick);
    }

    /**
     * Fills the card for the user's covered insurance and makes the action text a link to that
     * insurance's details screen.
     */
    private void bindUserInsurance(Insurance insurance) {
        this.doctorCardLayout.setVisibility(View.VISIBLE);

        this.doctorImage.loadImage(G.activity, insurance.getImage());

        this.doctorName.setText(this.getResources().getString(R.string.visit_list_insurance_title) + " " + insurance.getName());

        String actionText = this.getResources().getString(R.string.visit_list_insurance_covered) + " ";

        String helpLinkText = "(مشاهده شرایط)";

        // Highlight the text inside the parentheses
        int beginSpan = actionText.length() + 1;
        // beginSpan skips actionText (already ending in a space) plus the opening parenthesis, and
        // finishSpan stops before the closing one. With a 10-character actionText and a
        // 14-character link text the total is 24, so indices 11 to 22 are coloured while '(' at 10
        // and ')' at 23 are not.
        int finishSpan = (actionText + helpLinkText).length() - 1;

        Spannable spn = new SpannableString(actionText + helpLinkText);

        spn.setSpan(new ForegroundColorSpan(0xFFBD429D), beginSpan, finishSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.doctorAction.setText(spn);

        this.doctorAction.setTextSize(12);

        this.doctorAction.setOnClickListener(view -> this.onInsuranceDetailsClick(insurance, view));
    }

    private void openInsuranceInfo(int insuranceId) {
        Intent intent = new Intent(G.activity, InsuranceInfoActivity.class);

        intent.putExtra("insuranceId", insuranceId);

        this.startActivity(intent);
    }

    /**
     * Relaunches the host by finishing it and starting its own launch intent again; used as the
     * confirm action of the offline dialog.
     */
    private void restartActivity() {
        this.requireActivity().finish();

        this.requireActivity().startActivity(this.requireActivity().getIntent());
    }

    /**
     * Callback of G.checkConnection. When connected, it shows the spinner, hides the list and
     * requests the clinic index, whose answer goes to onVirtualClinicsLoaded. Otherwise it shows a
     * confirm dialog that restarts the activity.
     */
    private void handleLoadState(boolean isEnabled) {
        if (isEnabled) {
            this.loadingBar.setVisibility(View.VISIBLE);

            this.recyclerView.setVisibility(View.GONE);

            VirtualClinicApi.getVirtualClinicIndex(this::onVirtualClinicsLoaded);
        } else {
            G.showConfirmDialog(this.requireActivity(), this::restartActivity);
        }
    }

    /**
     * The advert appears only when the request succeeds and the returned upload task reports it is
     * finished; in every other case the view keeps its layout visibility.
     */
    private void onAdvertiseEvent(ApiTask.Response response) {
        if (response.success) {
            UploadTask uploadTask = (UploadTask) response.data;

            if (uploadTask.isFinished()) {
                this.advertiseView.setVisibility(View.VISIBLE);

                this.advertiseView.setAdvertise(uploadTask);
            }
        }
    }

    /**
     * Needs both a successful response and the feature flag; the strip shows the response data's
     * text form.
     */
    private void onPromoEvent(ApiTask.Response response) {
        if (response.success && FeatureFlags.isEnabled()) {
            this.promoLayout.setVisibility(View.VISIBLE);

            this.promoText.setText(response.data.toString());
        }
    }

    /**
     * Shared by the banner's video and vocal buttons: video sends visit_type 2 and vocal sends 1.
     * Any other view id starts FindDoctorActivity without the extra.
     */
    private void onVisitTypeClick(View v) {
        Intent intent = new Intent(this.context, FindDoctorActivity.class);

        switch (v.getId()) {
            case (R.id.videoIconBtn): {
                intent.putExtra("visit_type", 2);
                break;
            }
            case (R.id.vocalIconBtn): {
                intent.putExtra("visit_type", 1);
                break;
            }
        }

        this.context.startActivity(intent);
    }

    /**
     * Stops with a message when no clinic node is selected, or when the service type is still
     * "online". Otherwise it builds the AllDoctor intent with the current filter extras. If the
     * selected node's level has clinics, the dialog is hidden, the bar updated and the grid
     * swapped for a one-column list of those clinics. If there are none, AllDoctor starts straight
     * away.
     */
    private void onFilterButtonClick(View view) {
        if (this.filterDialog.getFilterObject().getSelectedNode() == null) {
            BaseActivity.showMessage(this.getString(R.string.visit_list_select_clinic));

            return;
        }

        if (this.filterDialog.getFilterObject().getServiceType().equals("online")) {
            BaseActivity.showMessage(this.getString(R.string.visit_list_select_service_type));

            return;
        }

        Intent intent = new Intent(this.context, AllDoctor.class);

        this.putFilterExtras(intent);

        if (this.filterDialog.getClinicsForKey(this.filterDialog.getFilterObject().getSelectedNode().getLevel()).size() > 0) {
            this.clearFilterSelection();

            this.filterBar.setFilterData(this.filterDialog.getFilterObject());

            filterApplied = true;

            // Both listeners share the intent built above, so each call overwrites its extras with
            // the latest selected node. onSelected then launches AllDoctor; onExpanded only
            // updates the node, the bar and the extras.
            CategoryAdapter adapter = new CategoryAdapter(
                    this.requireActivity(),
                    this.filterDialog.getClinicsForKey(this.filterDialog.getFilterObject().getSelectedNode().getLevel()),
                    this.recyclerView,
                    R.layout.categories_item_detail,
                    new CategoryAdapter.CategoryListener() {
                        @Override
                        public void onSelected(TreeNode item) {
                            filterDialog.getFilterObject().setSelectedNode(item);

                            putFilterExtras(intent);

                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onExpanded(TreeNode item) {
                            filterDialog.getFilterObject().setSelectedNode(item);

                            filterBar.setFilterData(filterDialog.getFilterObject());

                            putFilterExtras(intent);
                        }
                    });

            adapter.notifyDataSetChanged();

            this.recyclerView.setAdapter(adapter);

            this.recyclerView.setLayoutManager(new GridLayoutManager(this.requireActivity(),1));
        } else {
            this.startActivityForResult(intent, requestCode);
        }
    }

    private void openSearch(View view) {
        this.startActivity(new Intent(this.context, SearchActivity.class));
    }

    /**
     * Reached through the filter layout once clinics have loaded; it reopens the dialog and marks
     * the filter as locked.
     */
    private void resetFilters() {
        this.filterDialog.show();

        filterLocked = true;
    }

    /**
     * Pull-to-refresh in MainTabs stays enabled only while the scroll view is near the top, as
     * decided by isLoaded.
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.setMainTabsEnabled(this.isLoaded());
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_visit_list, container, false);

        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.all_doctor);

        // Starts as a two-column grid. The clinic grid keeps two columns, and filtered lists
        // switch to one.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));

        ViewCompat.setNestedScrollingEnabled(this.recyclerView,true);

        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.loading);

        this.loadingBar.getIndeterminateDrawable().setColorFilter(0xFF8E44AD, PorterDuff.Mode.SRC_IN);

        this.doctorCardLayout = (LinearLayout) this.rootView.findViewById(R.id.doctor_selector_layout);

        this.doctorImage = (RoundedImageView) this.rootView.findViewById(R.id.doctor_card_image);

        this.doctorName = (TextView) this.rootView.findViewById(R.id.doctor_name_txt);

        this.doctorName.setTypeface(G.fontFaNum);

        this.doctorAction = (TextView) this.rootView.findViewById(R.id.doctor_card_action);

        this.doctorAction.setTypeface(G.fontFaNum);

        this.titleText = (TextView) this.rootView.findViewById(R.id.subTitle);

        this.titleText.setTypeface(G.fontFaNum);

        this.headerLayout = (LinearLayout) this.rootView.findViewById(R.id.visit_header);

        this.advertiseView = (AdvertiseView) this.rootView.findViewById(R.id.advertise_view);

        // The advert request runs in the background, and its answer is handled by onAdvertiseEvent
        // whenever it arrives.
        SettingApi.getApplicationBanner(this::onAdvertiseEvent);

        this.promoLayout = (LinearLayout) this.rootView.findViewById(R.id.promo_layout);

        this.promoText = (TextView) this.rootView.findViewById(R.id.promo_txt);

        // The answer of this settings request drives the promo strip through onPromoEvent.
        SettingApi.getTurnOffVpnWarning(this::onPromoEvent);

        View.OnClickListener onVisitTypeClickListener = this::onVisitTypeClick;

        this.banner = (Banner) this.rootView.findViewById(R.id.visit_banner);

        this.banner.setTitle(this.getResources().getString(R.string.visit_list_banner_title));

        this.banner.setTextSecondLine(this.getResources().getString(R.string.visit_list_banner_second_line));

        this.banner.setVideoBtnClickListener(onVisitTypeClickListener);

        this.banner.setVocalBtnClickListener(onVisitTypeClickListener);

        this.banner.setBackGroundColor(R.color.visit_list_banner_background);

        // The banner starts hidden even though its buttons are wired to onVisitTypeClick.
        this.banner.setVisibility(View.GONE);

        this.searchLayout = (LinearLayout) this.rootView.findViewById(R.id.search_layout);

        this.searchHint = (TextView) this.rootView.findViewById(R.id.search_hint);

        this.searchIcon = (IconicsImageView) this.rootView.findViewById(R.id.search_icon);

        this.filterLayout = (LinearLayout) this.rootView.findViewById(R.id.filter_layout);

        this.filterTitle = (TextView) this.rootView.findViewById(R.id.filter_txt);

        this.filterTitle.setTypeface(G.fontSans);

        this.filterIcon = (IconicsImageView) this.rootView.findViewById(R.id.filter_img);

        this.filterBar = (FilterOptionBar) this.rootView.findViewById(R.id.filter_bar);

        this.filterBar.setOnRemoveClickListener(this::removeFilterItem);

        this.filterDialog = (DoctorFilterDialog) this.rootView.findViewById(R.id.filter_dialog);

        this.filterDialog.setOnClickListenerToDismissIcon(this::onClearClick);

        this.filterDialog.setOnClickListenerToFilterButton(this::onFilterButtonClick);

        // Hides the dialog and unlocks the filter before the bar is bound to the dialog's filter
        // object, so the first render shows a closed dialog.
        this.clearFilterSelection();

        this.filterBar.setFilterData(this.filterDialog.getFilterObject());

        this.searchHint.setTypeface(G.fontFaNum, Typeface.BOLD);

        this.searchHint.setAlpha(0.6f);

        this.searchLayout.setOnClickListener(this::openSearch);

        // Must run after filterLayout, recyclerView and loadingBar are found. It sets the filter
        // layout listener, and its online path immediately touches the spinner and the list.
        this.bindRefreshListeners();

        this.scrollView = this.rootView.findViewById(R.id.doctor_nested_scrollview);

        View.OnScrollChangeListener nestedScrollViewListener = this::onScrollChanged;

        this.scrollView.setOnScrollChangeListener(nestedScrollViewListener);

        this.dialogContainer = (ViewGroup) this.rootView.findViewById(R.id.dialog_container);

        return this.rootView;
    }

    /**
     * Expects a selected node, because getLevel is called on it. Used after the doctor list returns
     * result code 1522.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setupDoctorList() {
        // Marks one-column filtered mode, matching what onFilterButtonClick sets for the same kind
        // of list.
        filterApplied = true;

        CategoryAdapter adapter = new CategoryAdapter(
                this.requireActivity(),
                this.filterDialog.getClinicsForKey(this.filterDialog.getFilterObject().getSelectedNode().getLevel()),
                this.recyclerView,
                R.layout.categories_item_detail,
                new CategoryAdapter.CategoryListener() {
                    // Unlike onFilterButtonClick, each selection builds a fresh intent, so no
                    // extras carry over between taps.
                    @Override
                    public void onSelected(TreeNode item) {
                        filterDialog.getFilterObject().setSelectedNode(item);

                        Intent intent = new Intent(requireActivity(), AllDoctor.class);

                        putFilterExtras(intent);

                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onExpanded(TreeNode item) {
                        filterDialog.getFilterObject().setSelectedNode(item);

                        filterBar.setFilterData(filterDialog.getFilterObject());
                    }
                });

        adapter.notifyDataSetChanged();

        this.recyclerView.setAdapter(adapter);

        this.recyclerView.setLayoutManager(new GridLayoutManager(this.requireActivity(),1));
    }

    /**
     * Writes the dialog's clinic list, main clinic map, insurance input data and filter object
     * under fixed keys; calling it again on the same intent overwrites them. onActivityResult
     * reads "filterObject" back from the returned data.
     */
    private void putFilterExtras(Intent intent) {
        intent.putExtra("filterVirtualClinics", this.filterDialog.getClinics());

        intent.putExtra("mainObjectClinics", this.filterDialog.getMainObjectClinics());

        intent.putExtra("insuranceInputData", this.filterDialog.getInsuranceInputData());

        intent.putExtra("filterObject", this.filterDialog.getFilterObject());
    }

    /**
     * On failure nothing changes, so the loading bar stays visible and the list stays hidden. An
     * answer that arrives after the fragment left its activity is dropped.
     */
    public void onVirtualClinicsLoaded(ApiTask.Response response) {
        if (response.success && this.isAdded()) {
            this.loadingBar.setVisibility(View.GONE);

            this.recyclerView.setVisibility(View.VISIBLE);

            // The index answer is a map of named parts: grid nodes, flat filter clinics, main
            // objects and two insurance lists.
            HashMap<String, Object> responseData = (HashMap<String, Object>) response.data;

            ArrayList<TreeNode> nodes = (ArrayList<TreeNode>) responseData.get("virtualClinicsList");

            this.virtualClinicsAdapter = new CategoryAdapter(
                    this.requireActivity(),
                    nodes,
                    this.recyclerView,
                    R.layout.categories_item,
                    new CategoryAdapter.CategoryListener() {
                        @Override
                        public void onSelected(TreeNode item) {
                            filterDialog.getFilterObject().setSelectedNode(item);

                            filterBar.setFilterData(filterDialog.getFilterObject());

                            Intent intent = new Intent(requireActivity(), AllDoctor.class);

                            putFilterExtras(intent);

                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onExpanded(TreeNode item) {
                            filterDialog.getFilterObject().setSelectedNode(item);

                            filterBar.setFilterData(filterDialog.getFilterObject());
                        }
                    });

            // The grid is now the full clinic list again, so filtered mode is cleared.
            filterApplied = false;

            this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));

            this.recyclerView.setAdapter(this.virtualClinicsAdapter);

            // The dialog gets its own flat clinic list and a map of main clinic nodes, separate
            // from the grid nodes above.
            this.filterDialog.setItemsToAutoSpnClinic((ArrayList<TreeNode>) responseData.get("filterVirtualClinics"));

            this.filterDialog.setMainObjectClinics((HashMap<String, TreeNode>) responseData.get("mainObjects"));

            ArrayList<Insurance> userInsurances = (ArrayList<Insurance>) responseData.get("userInsurances");

            ArrayList<Insurance> limitedInsurances = (ArrayList<Insurance>) responseData.get("invalidInsurancesWithDailyUsageLimits");

            this.filterDialog.setDataToInsuranceInput(userInsurances);

            // Replaces the wait message set by bindRefreshListeners, so the filter layout now
            // opens the dialog.
            this.filterLayout.setOnClickListener(this::onResetClick);

            // User insurances take precedence over limited ones, and only the first of each list
            // is shown. When both lists are null or empty the card keeps whatever it showed
            // before.
            if (userInsurances != null && userInsurances.size() > 0) {
                this.bindUserInsurance(userInsurances.get(0));
            } else if (limitedInsurances != null && limitedInsurances.size() > 0) {
                this.bindLimitedInsurance(limitedInsurances.get(0));
            }
        }
    }

    /**
     * Hides the dialog and unlocks the filter. Used at startup, by the dialog's dismiss icon and
     * before a filtered list is shown.
     */
    public void clearFilterSelection() {
        this.filterDialog.hide();

        filterLocked = false;
    }

    /**
     * Until clinics load, tapping the filter layout only shows a wait message. The connection
     * check then decides between loading and the restart dialog. This runs from onCreateView and
     * from load.
     */
    public void bindRefreshListeners() {
        this.filterLayout.setOnClickListener(this::showFilterMessage);

        G.checkConnection(this::handleLoadState);
    }

    /**
     * Restores the cached two-column clinic grid and leaves filtered mode without fetching again.
     */
    public void resetVirtualClinicList() {
        filterApplied = false;

        this.virtualClinicsAdapter.notifyDataSetChanged();

        this.recyclerView.setAdapter(this.virtualClinicsAdapter);

        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
    }

    /**
     * Result 1523 with data stores the returned filter and shows the full grid. Result 1522 with
     * data stores it and shows the one-column list for its selected node. Other results, including
     * a cancel, keep the current filter. The bar is refreshed for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {
            if (resultCode == 1523 && data != null && data.getExtras() != null) {
                this.filterDialog.setFilterObject((DoctorSearchFilter) data.getExtras().getSerializable("filterObject"));

                this.resetVirtualClinicList();
            } else if (resultCode == 1522 && data != null && data.getExtras() != null) {
                this.filterDialog.setFilterObject((DoctorSearchFilter) data.getExtras().getSerializable("filterObject"));

                this.setupDoctorList();
            }
        }

        this.filterBar.setFilterData(this.filterDialog.getFilterObject());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here, before onCreateView runs, so the click handlers can build intents.
        this.context = this.getContext();
    }

    /**
     * Empty listener: the limited-insurance action does nothing on click, but setting it still
     * replaces the previous listener.
     */
    private static void onNoOpClick(View view) {

    }

    private void onInsuranceDetailsClick(Insurance insurance, View view) {
        openInsuranceInfo(insurance.getInsuranceId());
    }

    private void showFilterMessage(View view) {
        BaseActivity.showMessage(this.getResources().getString(R.string.visit_list_wait_for_clinics));
    }

    private void onResetClick(View view) {
        this.resetFilters();
    }

    private void onClearClick(View view) {
        this.clearFilterSelection();
    }

    /**
     * Loadable entry point: resets the filter layout to the wait message and reruns the connection
     * check and clinic fetch.
     */
    @Override
    public void load() {
        this.bindRefreshListeners();
    }

    @Override
    public boolean isLoaded() {
        return this.scrollView != null && this.scrollView.getScrollY() < 5;
    }
}
