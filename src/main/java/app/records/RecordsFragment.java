/*
 * Hosts four tabbed panes (profile, files, prescriptions and description), each a child fragment
 * in its own frame, with one tab highlighted and its frame visible at a time. bindViews reads
 * MessageOptions from the arguments, passes the same bundle to every child, applies the starting
 * tab from selectedTab and hides the profile tab for non-professional users. Tab clicks switch
 * panes through the show methods, which also record currentTab, and report the switch to the call
 * peer through CallMessageSender while a call is active; restoreTab sends that report again. The
 * back button forwards to a BackListener that must already be set.
 */
package app.records;

import com.garvero.R;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.messaging.CallMessageSender;

import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import model.MessageOptions;

import app.call.CallManager;

import com.mikepenz.iconics.IconicsColor;

public class RecordsFragment extends Fragment {
    private AppointmentFilesFragment filesFragment;
    private FrameLayout filesContainer;
    private LinearLayout filesTab;
    private TextView filesLabel;
    private IconicsImageView filesIcon;
    private LinearLayout profileTab;
    private TextView profileLabel;
    private IconicsImageView profileIcon;
    private LinearLayout descriptionTab;
    private AttachmentsFragment prescriptionsFragment;
    private FrameLayout prescriptionsContainer;
    private TextView descriptionLabel;
    private IconicsImageView descriptionIcon;
    /**
     * Must be set through setListener before the back button is tapped, because onBackClick calls
     * it without a null check.
     */
    private BackListener listener;
    private LinearLayout prescriptionsTab;
    private TextView prescriptionsLabel;
    private IconicsImageView prescriptionsIcon;
    private LinearLayout backButton;
    private DescriptionEditFragment descriptionFragment;
    private FrameLayout descriptionContainer;
    private FrameLayout profileContainer;
    private PatientDetailsFragment profileFragment;
    private View rootView;
    private MessageOptions featureParams;
    /**
     * Copy of featureParams.professional; it gates only the profile notification.
     */
    private boolean enabled;
    /**
     * Key of the shown tab: profile, files, prescriptions or description. It is null until a show
     * method runs.
     */
    private String currentTab;

    private void bindViews(View view) {
        featureParams = (MessageOptions) getArguments().getSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS");
        // One bundle is shared by all four children, so each receives the same MessageOptions
        // under the same key.
        Bundle paramsBundle = new Bundle();
        paramsBundle.putSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS", featureParams);

        profileContainer = view.findViewById(R.id.recordsProfileFrame);
        profileTab = view.findViewById(R.id.recordsProfileTab);
        profileLabel = view.findViewById(R.id.profileTabLbl);
        profileIcon = view.findViewById(R.id.profileTabIcon);

        filesContainer = view.findViewById(R.id.recordsFilesFrame);
        filesTab = view.findViewById(R.id.recordsFilesTab);
        filesLabel = view.findViewById(R.id.filesTabLbl);
        filesIcon = view.findViewById(R.id.filesTabIcon);

        prescriptionsContainer = view.findViewById(R.id.recordsPrescriptionsFrame);
        prescriptionsTab = view.findViewById(R.id.recordsPrescriptionsTab);
        prescriptionsLabel = view.findViewById(R.id.prescriptionsTabLbl);
        prescriptionsIcon = view.findViewById(R.id.prescriptionsTabIcon);

        descriptionContainer = view.findViewById(R.id.recordsDescriptionFrame);
        descriptionTab = view.findViewById(R.id.recordsDescTab);
        descriptionIcon = view.findViewById(R.id.descTabIcon);
        descriptionLabel = view.findViewById(R.id.descTabLbl);

        backButton = view.findViewById(R.id.recordsBackButton);

        // All four labels get G.fontFaNum at 13sp.
        styleLabel(profileLabel);
        styleLabel(filesLabel);
        styleLabel(prescriptionsLabel);
        styleLabel(descriptionLabel);

        enabled = featureParams.professional;

        // For example, "files" runs showFilesTab, which sets currentTab to "files", turns the
        // files label blue and leaves only the files frame visible. An unknown value matches no
        // case, so no tab is highlighted, each frame keeps its layout visibility and currentTab
        // stays null.
        String initialTab = featureParams.selectedTab;

        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (initialTab != null) {
            switch (initialTab) {
                case "profile":
                    showProfileTab();
                    break;
                case "files":
                    showFilesTab();
                    break;
                case "prescriptions":
                    showPrescriptionsTab();
                    break;
                case "description":
                    showDescriptionTab();
                    break;
            }
        }

        // The show methods above ran before these fragments were added; that works because they
        // touch only views bound earlier. Each replace is its own transaction, committed
        // asynchronously, and the tags let the children be found later in the child manager.
        profileFragment = new PatientDetailsFragment();
        profileFragment.setArguments(paramsBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.recordsProfileFrame, profileFragment, "profileFragment").commit();

        filesFragment = new AppointmentFilesFragment();
        filesFragment.setArguments(paramsBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.recordsFilesFrame, filesFragment, "AppointmentFilesFra").commit();

        prescriptionsFragment = new AttachmentsFragment();
        prescriptionsFragment.setArguments(paramsBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.recordsPrescriptionsFrame, prescriptionsFragment, "prescriptionFragment").commit();

        descriptionFragment = new DescriptionEditFragment();
        descriptionFragment.setArguments(paramsBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.recordsDescriptionFrame, descriptionFragment, "descriptionFragment").commit();

        profileTab.setOnClickListener(this::onProfileClick);
        filesTab.setOnClickListener(this::onFilesClick);
        prescriptionsTab.setOnClickListener(this::onPrescriptionsClick);
        descriptionTab.setOnClickListener(this::onDescriptionClick);
        backButton.setOnClickListener(this::onBackClick);

        // Only the tab is hidden. The profile fragment is still added, and a selectedTab of
        // "profile" still shows its frame.
        if (!featureParams.professional)
            profileTab.setVisibility(View.GONE);
    }

    private void onProfileClick(View view) {
        showProfileTab();

        // Only the profile notification also needs the professional flag. The other tabs notify
        // whenever a call is active.
        if (CallManager.isActive() && enabled)
            CallMessageSender.notifyOpenedProfileTab();
    }

    private void onFilesClick(View view) {
        showFilesTab();

        if (CallManager.isActive())
            CallMessageSender.notifyOpenedFilesTab();
    }

    private void onPrescriptionsClick(View view) {
        showPrescriptionsTab();
        if (CallManager.isActive())
            CallMessageSender.notifyOpenedPrescriptionsTab();
    }

    private void onDescriptionClick(View view) {
        showDescriptionTab();
        if (CallManager.isActive())
            CallMessageSender.notifyOpenedDescriptionTab();
    }

    /**
     * Each show method follows one pattern: it records currentTab, colors the chosen tab's label
     * and icon blue, colors the other three light gray, and makes only the chosen frame VISIBLE.
     */
    private void showDescriptionTab() {
        currentTab = "description";

        descriptionLabel.setTextColor(getResources().getColor(R.color.main_blue_color));
        descriptionIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_blue_color)));

        prescriptionsLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        prescriptionsIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        profileLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        profileIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        filesLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        filesIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        descriptionContainer.setVisibility(View.VISIBLE);
        prescriptionsContainer.setVisibility(View.GONE);
        profileContainer.setVisibility(View.GONE);
        filesContainer.setVisibility(View.GONE);
    }

    /**
     * Same pattern as showDescriptionTab, with files as the chosen tab.
     */
    private void showFilesTab() {
        currentTab = "files";

        filesLabel.setTextColor(getResources().getColor(R.color.main_blue_color));
        filesIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_blue_color)));

        profileLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        profileIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        prescriptionsLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        prescriptionsIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        descriptionLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        descriptionIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        filesContainer.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);
        prescriptionsContainer.setVisibility(View.GONE);
        descriptionContainer.setVisibility(View.GONE);
    }

    /**
     * Same pattern, with prescriptions as the chosen tab.
     */
    private void showPrescriptionsTab() {
        currentTab = "prescriptions";

        prescriptionsLabel.setTextColor(getResources().getColor(R.color.main_blue_color));
        prescriptionsIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_blue_color)));

        profileLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        profileIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        filesLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        filesIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        descriptionLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        descriptionIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        prescriptionsContainer.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);
        filesContainer.setVisibility(View.GONE);
        descriptionContainer.setVisibility(View.GONE);
    }

    /**
     * Same pattern, with profile as the chosen tab; it runs even when the profile tab is hidden.
     */
    private void showProfileTab() {
        currentTab = "profile";

        profileLabel.setTextColor(getResources().getColor(R.color.main_blue_color));
        profileIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_blue_color)));

        filesLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        filesIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        prescriptionsLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        prescriptionsIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        descriptionLabel.setTextColor(getResources().getColor(R.color.main_lightgray_color));
        descriptionIcon.getIcon().color(IconicsColor.colorInt(getResources().getColor(R.color.main_lightgray_color)));

        profileContainer.setVisibility(View.VISIBLE);
        filesContainer.setVisibility(View.GONE);
        prescriptionsContainer.setVisibility(View.GONE);
        descriptionContainer.setVisibility(View.GONE);
    }

    private void styleLabel(TextView label) {
        // Shared label styling applied once in bindViews.
        label.setTypeface(G.fontFaNum);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView. bindViews reads getArguments, so arguments must be set
        // before the view is created.
        rootView = inflater.inflate(R.layout.fragment_records, container, false);
        bindViews(rootView);

        return rootView;
    }

    /**
     * Resends the notification for the last tab shown, and does nothing if none was shown. Unlike
     * onProfileClick, it checks neither an active call nor the professional flag.
     */
    public void restoreTab() {
        // Here too the null check keeps the String switch from throwing when no tab has been
        // shown.
        if (currentTab != null) {
            switch (currentTab) {
                case "profile":
                    CallMessageSender.notifyOpenedProfileTab();
                    break;
                case "files":
                    CallMessageSender.notifyOpenedFilesTab();
                    break;
                case "prescriptions":
                    CallMessageSender.notifyOpenedPrescriptionsTab();
                    break;
                case "description":
                    CallMessageSender.notifyOpenedDescriptionTab();
                    break;
            }
        }
    }

    private void onBackClick(View view) {
        // Hands the back action to the host through the listener.
        listener.onBack();
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass; the child fragments are not removed here.
        super.onDestroy();
    }

    /**
     * Implemented by the host to handle the back button; it is registered through setListener.
     */
    public interface BackListener {
        void onBack();
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

}
