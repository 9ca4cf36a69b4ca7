/*
 * Binds a list of reservation records to appointment cards and sends each card's buttons to the
 * screens that act on that reservation. getView reuses a cached AppointmentViewHolder per row. It
 * then sets text, visibility, colors and click listeners from the Question at that position.
 * Because rows are recycled, most bound properties are written in both branches of each condition.
 * Cancel and change-time screens are launched through the held fragment with its request codes.
 * Profile, features and rating screens are started directly. When a record carries extras, its
 * transposition details open in a dialog built on demand.
 */
package app.appointment.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.records.ReservationListFragment;
import app.model.Question;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.garvero.main.appointment.activites.CancelAppointmentActivity;
import com.garvero.main.appointment.activites.ChangeTimeActivity;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.onlinechat.activities.OnlineChatRatingActivity;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import util.AppUtils;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

public class AppointmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getCount, getItem and getView all index it directly, so after
     * the caller changes it, notifyDataSetChanged is needed before the list reflects the change.
     */
    private ArrayList<Question> reservations;
    /**
     * The fragment through which the cancel and change-time screens are started, so their results
     * are delivered to it under its request codes.
     */
    private ReservationListFragment activity;

    /**
     * The same context supplies the inflater, starts the profile screen and builds the
     * transposition dialog, so it must be able to start activities and show dialogs.
     */
    public AppointmentAdapter(Context context, ArrayList<Question> reservationList, ReservationListFragment fragment) {
        inflater = LayoutInflater.from(context);
        activity = fragment;
        reservations = reservationList;
        this.context = context;
    }

    /**
     * A reservation counts as cancelled when its label contains the localized canceled string
     * anywhere as a substring. A null label is never cancelled.
     */
    private boolean isCancelled(Question reservation) {
        if (reservation.getLabel() != null)
            return reservation.getLabel().contains(context.getString(R.string.canceled));

        return false;
    }

    private void openDoctorProfile(Question reservation, View onClickView) {
        // The doctor's getSortOrder value is what travels under the doctor_id extra. The clicked
        // view is not used.
        Intent detailsIntent = new Intent(context, DoctorProfile.class);
        detailsIntent.putExtra("doctor_id", reservation.getDoctor().getSortOrder());
        context.startActivity(detailsIntent);
    }

    private void openCancelAppointment(Question reservation, View onClickView) {
        // Carries price, status, layout type, doctor name and the hidden flag under these string
        // keys.
        Intent intent = new Intent(context, CancelAppointmentActivity.class);
        intent.putExtra("cashChange", reservation.getPrice());
        intent.putExtra("reserveId", reservation.getStatus());
        intent.putExtra("visitType", reservation.getLayoutType());
        intent.putExtra("doctorFullName", reservation.getDoctor().getName());
        intent.putExtra("directPayment", reservation.isHidden());
        // Started through the fragment rather than the context, so the result arrives at the
        // fragment tagged with cancelRequestCode.
        activity.startActivityForResult(intent, ReservationListFragment.cancelRequestCode);
    }

    private void openChangeTime(Question reservation, View onClickView) {
        Intent intent = new Intent(context, ChangeTimeActivity.class);
        intent.putExtra("reserveId", reservation.getStatus());
        intent.putExtra("reservedTimeId", reservation.getQuestionId());
        intent.putExtra("doctorUserId", reservation.getDoctor().getPatientCount());
        intent.putExtra("locationId", reservation.getLevel());
        // Uses refreshRequestCode, which is separate from the cancel code, so the fragment's
        // result handling can branch on which screen finished.
        activity.startActivityForResult(intent, ReservationListFragment.refreshRequestCode);
    }

    /**
     * Opens the features screen on its files tab for this reservation's question id, doctor name
     * and label. openFeaturesSecond differs only in choosing the details tab.
     */
    private void openFeaturesFirst(Question reservation, View onClickView) {
        int timeId = reservation.getQuestionId();
        String name = reservation.getDoctor().getName();
        AppointmentFeaturesActivity.openForDoctor(context, timeId, name, reservation.getLabel(), AppointmentFeaturesActivity.TAB_FILES);
    }

    private void openFeaturesSecond(Question reservation, View onClickView) {
        int timeId = reservation.getQuestionId();
        String name = reservation.getDoctor().getName();
        AppointmentFeaturesActivity.openForDoctor(context, timeId, name, reservation.getLabel(), AppointmentFeaturesActivity.TAB_DETAILS);
    }

    /**
     * Static because it touches no adapter state. The rating screen is started through G.context
     * rather than the adapter's context, with the question id under timeId.
     */
    private static void openOnlineChatRating(Question reservation, View onClickView) {
        int questionId = reservation.getQuestionId();
        Intent intent = OnlineChatRatingActivity.createIntent();
        intent.putExtra("timeId", questionId);
        G.context.startActivity(intent);
    }

    /**
     * Bound only when getExtras() is non-null (see getView). The four shown values are read by
     * these fixed keys.
     */
    private void showTranspositionDialog(Question reservation, View onClickView) {
        String transposition_requester = reservation.getExtras().get("transposition-requester");
        String old_transposition_time = reservation.getExtras().get("old-transposition-time");
        String new_transposition_time = reservation.getExtras().get("new-transposition-time");
        String transposition_time = reservation.getExtras().get("transposition-time");

        // Created before showing so the custom layout can be attached with setView first.
        AlertDialog builder = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_transposition, null, false);

        TextView oldTimeLabelTextView = view.findViewById(R.id.transposition_label1);
        TextView oldTimeTextView = view.findViewById(R.id.transposition_value1);
        TextView newTimeLabelTextView = view.findViewById(R.id.transposition_label2);
        TextView newTimeTextView = view.findViewById(R.id.transposition_value2);
        TextView requesterLabelTextView = view.findViewById(R.id.transposition_label3);
        TextView requesterTextView = view.findViewById(R.id.transposition_value3);
        TextView transpositionLabelTextView = view.findViewById(R.id.transposition_label4);
        TextView transpositionTextView = view.findViewById(R.id.transposition_value4);

        // Labels get the bold face and values the regular one, all at 14 in DIP units, unlike the
        // SP sizes the card's holder uses.
        oldTimeLabelTextView.setTypeface(G.fontFaNumBold);
        oldTimeLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        oldTimeTextView.setTypeface(G.fontFaNum);
        oldTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        newTimeLabelTextView.setTypeface(G.fontFaNumBold);
        newTimeLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        newTimeTextView.setTypeface(G.fontFaNum);
        newTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        requesterLabelTextView.setTypeface(G.fontFaNumBold);
        requesterLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        requesterTextView.setTypeface(G.fontFaNum);
        requesterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        transpositionLabelTextView.setTypeface(G.fontFaNumBold);
        transpositionLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        transpositionTextView.setTypeface(G.fontFaNum);
        transpositionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        oldTimeTextView.setText(old_transposition_time);
        newTimeTextView.setText(new_transposition_time);
        requesterTextView.setText(transposition_requester);
        transpositionTextView.setText(transposition_time);

        // setView has to come before show() for the inflated layout to be the dialog's content.
        builder.setView(view);
        builder.show();

        // After show() the dialog's window is in place. Clearing its background to transparent
        // leaves the inflated layout as the only visible surface.
        Window window = builder.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A recycled row view already carries its holder as its tag, so the findViewById lookups run
     * only when a row is first inflated.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppointmentViewHolder appointmentViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.appointment_card_list, parent, false);
            appointmentViewHolder = new AppointmentViewHolder(view);
            view.setTag(appointmentViewHolder);
        } else {
            appointmentViewHolder = (AppointmentViewHolder) view.getTag();
        }

        // The click lambdas below capture this reservation. Rebinding a recycled row replaces
        // those listeners with ones for the new position.
        final Question reservation = reservations.get(position);

        appointmentViewHolder.doctorNameView.setText(reservation.getDoctor().getName());
        appointmentViewHolder.doctorNameView.setOnClickListener(v -> openDoctorProfile(reservation, v));

        appointmentViewHolder.specialtyView.setText(reservation.getDoctor().getSpecialty());
        appointmentViewHolder.dateView.setText(reservation.getContent());

        appointmentViewHolder.secondaryInfoView.setText(reservation.getImageUrl());

        // A positive total shows the notice with that number inside the parentheses, for example
        // 15 gives (… 15 …). Zero or below hides it, so a recycled row doesn't keep an earlier
        // notice.
        if (reservation.getTotal() > 0) {
            appointmentViewHolder.delayNoticeView.setVisibility(View.VISIBLE);
            appointmentViewHolder.delayNoticeView.setText("(" + "با " + reservation.getTotal() + " دقیقه تاخیر" + ")");
        } else {
            appointmentViewHolder.delayNoticeView.setVisibility(View.GONE);
        }

        appointmentViewHolder.locationView.setText(reservation.getLocationName());

        // Stays as the dash placeholder when the rating is zero or below. The visit type here
        // comes from getPosition.
        String price = "----";
        int visitType = reservation.getPosition();
        // Visit type 2 is priced in euro; the rest are stored in rials and shown in toman
        if (visitType == 2) {
            if (reservation.getRating() > 0) {
                // Locale.US fixes Latin digits and comma grouping whatever the device locale, so
                // 1500 prints as 1,500.
                price = NumberFormat.getNumberInstance(Locale.US).format(reservation.getRating()) + " یورو ";
            }
        } else {
            // Example: a rating of 1250000 divided by 10 gives 125000, printed as 125,000 followed
            // by the toman suffix.
            if (reservation.getRating() > 0)
                price = NumberFormat.getNumberInstance(Locale.US).format(reservation.getRating() / 10) + " تومان";
        }

        appointmentViewHolder.priceView.setText(price);
        appointmentViewHolder.reasonView.setText(reservation.getLabel());
        appointmentViewHolder.statusView.setText(reservation.getTitle());

        // Cancelled rows get a disabled features button with a different background. The other
        // branch re-enables it and restores the active color, or a recycled row that was once
        // cancelled would stay grey-styled.
        if (isCancelled(reservation)) {
            appointmentViewHolder.featuresLayout.setEnabled(false);
            appointmentViewHolder.featuresLayout.setBackground(
                    RoundedShapes.createRoundedDrawable(0xFF8A8A8A, AppUtils.dpToPixels(view.getContext(), 5)));
        } else {
            appointmentViewHolder.featuresLayout.setEnabled(true);
            appointmentViewHolder.featuresLayout.setBackground(
                    RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(view.getContext(), 5)));
        }

        // Cancel and change-time appear only for paid reservations. Their listeners are also
        // cleared, so a hidden container keeps no handler for an earlier reservation.
        if (!reservation.isPaid()) {
            appointmentViewHolder.cancelLayout.setVisibility(View.GONE);
            appointmentViewHolder.changeTimeLayout.setVisibility(View.GONE);
            appointmentViewHolder.cancelLayout.setOnClickListener(null);
            appointmentViewHolder.changeTimeLayout.setOnClickListener(null);
        } else {
            appointmentViewHolder.cancelLayout.setVisibility(View.VISIBLE);
            appointmentViewHolder.changeTimeLayout.setVisibility(View.VISIBLE);
            appointmentViewHolder.cancelLayout.setOnClickListener(v -> openCancelAppointment(reservation, v));
            appointmentViewHolder.changeTimeLayout.setOnClickListener(v -> openChangeTime(reservation, v));
        }

        // A title equal to this exact literal selects the in-person layout. The hint is shown,
        // features, details and the video badge are hidden, and the user-md icon is used. Any
        // other title takes the online branch.
        if ("حضوری".equals(reservation.getTitle())) {
            appointmentViewHolder.inPersonLayout.setVisibility(View.VISIBLE);
            appointmentViewHolder.inPersonHintView.setText(reservation.getSummary());
            appointmentViewHolder.featuresLayout.setVisibility(View.GONE);
            appointmentViewHolder.detailsLayout.setVisibility(View.GONE);
            appointmentViewHolder.videoBadgeLayout.setVisibility(View.GONE);
            appointmentViewHolder.typeIconView.setIcon(new IconicsDrawable(view.getContext())
                    .size(new IconicsSizeDp(16))
                    .color(new IconicsColorInt(0xFF15A507))
                    .icon(FontAwesome.Icon.faw_user_md));

        } else {
            appointmentViewHolder.inPersonLayout.setVisibility(View.GONE);
            appointmentViewHolder.featuresLayout.setVisibility(View.VISIBLE);

            // The badge, whose tap opens the chat rating screen, appears only when both the title
            // and the label equal these exact literals.
            if ("ویدئویی".equals(reservation.getTitle()) && "ویزیت شده".equals(reservation.getLabel())) {
                appointmentViewHolder.videoBadgeLayout.setVisibility(View.VISIBLE);
            } else {
                appointmentViewHolder.videoBadgeLayout.setVisibility(View.GONE);
            }

            appointmentViewHolder.detailsLayout.setVisibility(View.VISIBLE);
            // Features and details open the files and details tabs of the same screen. These three
            // listeners are set only in this branch.
            appointmentViewHolder.featuresLayout.setOnClickListener(v -> openFeaturesFirst(reservation, v));
            appointmentViewHolder.detailsLayout.setOnClickListener(v -> openFeaturesSecond(reservation, v));
            appointmentViewHolder.videoBadgeLayout.setOnClickListener(v -> openOnlineChatRating(reservation, v));
            appointmentViewHolder.typeIconView.setIcon(new IconicsDrawable(view.getContext())
                    .size(new IconicsSizeDp(16))
                    .color(new IconicsColorInt(0xFF15A507))
                    .icon(FontAwesome.Icon.faw_video));
        }

        // Non-null extras mark the reservation as transposed. Otherwise the button shows a grey
        // placeholder and its listener is removed so a recycled row can't open a stale dialog.
        if (reservation.getExtras() != null) {
            appointmentViewHolder.transpositionButton.setText("جابجا شده");
            appointmentViewHolder.transpositionButton.setTextColor(0xFF428BCA);
            appointmentViewHolder.transpositionButton.setOnClickListener(v -> showTranspositionDialog(reservation, v));
        } else {
            appointmentViewHolder.transpositionButton.setText("---");
            appointmentViewHolder.transpositionButton.setTextColor(0xFF898989);
            appointmentViewHolder.transpositionButton.setOnClickListener(null);
        }

        return view;
    }

    @Override
    public int getCount() {
        // One row per list entry, with no headers or extra rows.
        return reservations.size();
    }

    @Override
    public Object getItem(int position) {
        return reservations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever entries are inserted or removed.
        return position;
    }

    /**
     * Caches a card's child views. Fonts, 14sp sizes and the rounded backgrounds are applied once
     * here; getView later changes only the features background per row.
     */
    public static class AppointmentViewHolder {

        public LinearLayout inPersonLayout;
        public TextView doctorNameView;
        public TextView specialtyView;
        public TextView inPersonHintView;
        public TextView dateView;
        public TextView secondaryInfoView;
        public TextView delayNoticeView;
        public TextView locationView;
        public TextView priceView;
        public TextView reasonView;
        public TextView statusView;
        public TextView extraView;
        public LinearLayout featuresLayout;
        public LinearLayout videoBadgeLayout;
        public TextView subtitleView;
        public LinearLayout cancelLayout;
        public LinearLayout changeTimeLayout;
        public TextView noteView;
        public LinearLayout detailsLayout;
        public TextView footerView;
        public IconicsImageView typeIconView;
        public Button primaryButton;
        public Button secondaryButton;
        public TextView transpositionButton;

        /**
         * Any styled view whose id is missing from the card layout stays null, and the styling
         * calls below would then throw.
         */
        public AppointmentViewHolder(View itemView) {
            inPersonLayout = itemView.findViewById(R.id.vg_inperson);
            doctorNameView = itemView.findViewById(R.id.doctor_name);
            specialtyView = itemView.findViewById(R.id.doctor_specialty);
            inPersonHintView = itemView.findViewById(R.id.inperson_hint);
            dateView = itemView.findViewById(R.id.date);
            secondaryInfoView = itemView.findViewById(R.id.secondary_info);
            delayNoticeView = itemView.findViewById(R.id.tv_notice);
            locationView = itemView.findViewById(R.id.location);
            priceView = itemView.findViewById(R.id.price);
            reasonView = itemView.findViewById(R.id.reason);
            statusView = itemView.findViewById(R.id.type);
            extraView = itemView.findViewById(R.id.extra);
            featuresLayout = itemView.findViewById(R.id.vg_features);
            videoBadgeLayout = itemView.findViewById(R.id.btn_rate);
            subtitleView = itemView.findViewById(R.id.btn_rate_text);
            cancelLayout = itemView.findViewById(R.id.vg_cancel);
            changeTimeLayout = itemView.findViewById(R.id.vg_changetime);
            noteView = itemView.findViewById(R.id.note);
            detailsLayout = itemView.findViewById(R.id.vg_details);
            footerView = itemView.findViewById(R.id.footer_text);
            typeIconView = itemView.findViewById(R.id.icon_type);
            primaryButton = itemView.findViewById(R.id.btn_primary);
            secondaryButton = itemView.findViewById(R.id.btn_secondary);
            transpositionButton = itemView.findViewById(R.id.transposition_button);

            doctorNameView.setTypeface(G.fontFaNum);
            specialtyView.setTypeface(G.fontFaNum);
            inPersonHintView.setTypeface(G.fontFaNum);
            dateView.setTypeface(G.fontFaNum);
            secondaryInfoView.setTypeface(G.fontFaNum);
            delayNoticeView.setTypeface(G.fontFaNum);
            locationView.setTypeface(G.fontFaNum);
            priceView.setTypeface(G.fontFaNum);
            reasonView.setTypeface(G.fontFaNum);
            transpositionButton.setTypeface(G.fontFaNum);
            statusView.setTypeface(G.fontFaNum);
            extraView.setTypeface(G.fontFaNum);
            subtitleView.setTypeface(G.fontFaNum);
            footerView.setTypeface(G.fontFaNum);

            doctorNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            specialtyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            inPersonHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            secondaryInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            delayNoticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            locationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            reasonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            transpositionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // All five action containers get the same background with a 5dp corner radius,
            // converted to pixels for the current display.
            cancelLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(itemView.getContext(), 5)));
            changeTimeLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(itemView.getContext(), 5)));
            featuresLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(itemView.getContext(), 5)));
            videoBadgeLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(itemView.getContext(), 5)));
            detailsLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFBD429D, AppUtils.dpToPixels(itemView.getContext(), 5)));
        }
    }
}
