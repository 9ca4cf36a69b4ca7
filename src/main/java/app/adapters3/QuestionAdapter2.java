/*
 * Drives a RecyclerView of consultations: items whose doctor id is -1 render as a retry row, and
 * all others as a card whose action buttons are shown or hidden from the consultation's flags.
 * Card buttons open the detail or ask screens, delete the item after a confirmation, or open one
 * of three dialogs: payment, time selection and a description request. The payment dialog binds
 * its views into adapter fields and loads price data from QuestionApi. It then recomputes the
 * summary through updateSummary whenever the insurance, discount code or emergency checkbox
 * changes, with the changing values kept in shared mutable holders. Paying either opens a browser
 * payment page for the amount left after credit, or settles through QuestionApi when credit covers
 * the whole price.
 */
package app.adapters3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.api.DiscountCodeApi;
import app.api.QuestionApi;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;
import app.model.Consultation;
import app.model.Insurance;
import app.model.Summary;
import app.questions.QuestionListFragment;
import app.ui.RoundedShapes;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.components.insuranceinput.InsuranceInput;
import com.garvero.main.MainTabs;
import com.garvero.main.question.activities.OneQuestion;
import com.garvero.main.question.activities.QuestionAsk;
import com.mikepenz.iconics.view.IconicsImageView;

import util.AppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two view types, card and retry, sharing BaseViewHolder, plus the state and helpers of
 * whichever payment dialog was opened last.
 */
public class QuestionAdapter2 extends RecyclerView.Adapter<QuestionAdapter2.BaseViewHolder> {

    /**
     * Kept by reference, not copied: deleteQuestion removes from it and the dialogs flip flags on
     * its items, so the caller's list changes as well.
     */
    private List<Consultation> questions;
    private Activity activity;
    /**
     * Receives the detail screen's result (request code 1) and the load callback that ends a retry
     * spinner.
     */
    public QuestionListFragment fragment;
    /**
     * Invoked by the retry row; while it is null, tapping retry does nothing.
     */
    private OnRetryListener listener;
    /**
     * This field and the ones after it belong to the payment dialog and are reassigned by each
     * showPaymentDialog call, so the pricing helpers always act on the most recently built dialog;
     * calling them before any dialog exists finds them null.
     */
    private TextView priceText;
    private Button actionButton;
    private TextView amountText;
    private TextView priceSuffixText;
    private CheckBox emergencyCheckBox;
    private EditText discountCodeEdit;
    private LinearLayout fullLimitLayout;
    private LinearLayout emergencyLayout;
    private LinearLayout discountLayout;
    private TextView creditText;
    private TextView currencyText;
    private InsuranceInput insuranceInput;
    private BorderLinearLayout borderLayout;
    private TextView summaryText;
    private TextView durationText;

    public QuestionAdapter2(List<Consultation> questions, Activity activity, QuestionListFragment fragment) {
        this.questions = questions;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // A doctor id of -1 marks a placeholder; type 1 selects the retry layout, and every other
        // item keeps the default type 0 and gets a card.
        if (questions.get(position).getDoctorId() == -1) return 1;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Any exception from binding is printed and swallowed, so a failing item leaves its row
        // showing whatever the recycled views held last instead of stopping the list.
        try {
            if (holder instanceof QuestionViewHolder) {
                ((QuestionViewHolder) holder).bindQuestion(position);
            } else if (holder instanceof RetryViewHolder) {
                ((RetryViewHolder) holder).bindRetry(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 maps to the retry layout; any other value, including the default 0, inflates
        // the question card.
        if (viewType == 1) {
            return new RetryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.unqueue_question_item_layout, parent, false));
        } else {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_card_item_layout, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Replaces any earlier listener; the retry row reads this field at click time, not at bind
     * time.
     */
    public void setListener(OnRetryListener listener) {
        this.listener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Card row for one consultation. Its fields shadow the adapter's payment-dialog fields of the
     * same names, so priceText inside this class means the card's own price view.
     */
    public class QuestionViewHolder extends BaseViewHolder {

        private ViewGroup cardContainer;
        private RoundedImageView doctorImage1;
        private RoundedImageView doctorImage2;
        private RoundedImageView doctorImage3;
        private TextView titleText;
        private TextView dateText;
        private TextView statusText;
        private TextView priceText;
        private TextView priceUnitText;
        private TextView timeText;
        private LinearLayout priceLayout;
        private BorderLinearLayout cardLayout;
        private TextView emergencyBadge;
        private LinearLayout payLayout;
        private TextView payText;
        private BorderLinearLayout answerLayout;
        private TextView answerText;
        private BorderLinearLayout followUpLayout;
        private TextView followUpText;
        private BorderLinearLayout askLayout;
        private TextView askText;
        private BorderLinearLayout cancelLayout;
        private TextView cancelText;
        private BorderLinearLayout rescheduleLayout;
        private TextView rescheduleText;
        private BorderLinearLayout ratingLayout;
        private TextView ratingText;
        private BorderLinearLayout refundLayout;
        private TextView refundText;

        /**
         * Looks up every child view once and applies the fonts; bindQuestion later only sets data,
         * colors, listeners and visibility.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.coordinator_card_container);
            doctorImage1 = itemView.findViewById(R.id.image1);
            doctorImage2 = itemView.findViewById(R.id.image2);
            doctorImage3 = itemView.findViewById(R.id.image3);
            titleText = itemView.findViewById(R.id.title);
            titleText.setTypeface(G.fontSansBold);
            dateText = itemView.findViewById(R.id.date);
            dateText.setTypeface(G.fontFaNumLight);
            statusText = itemView.findViewById(R.id.status);
            statusText.setTypeface(G.fontFaNumMedium);
            priceText = itemView.findViewById(R.id.price);
            priceText.setTypeface(G.fontFaNumLight);
            priceUnitText = itemView.findViewById(R.id.price_unit);
            priceUnitText.setTypeface(G.fontFaNumMedium);
            timeText = itemView.findViewById(R.id.time);
            timeText.setTypeface(G.fontFaNumLight);
            priceLayout = itemView.findViewById(R.id.price_layout);
            cardLayout = itemView.findViewById(R.id.card_layout);
            emergencyBadge = itemView.findViewById(R.id.emergency);
            emergencyBadge.setTypeface(G.fontFaNum);
            payLayout = itemView.findViewById(R.id.pay_layout);
            payText = itemView.findViewById(R.id.pay_text);
            answerLayout = itemView.findViewById(R.id.answer_layout);
            answerText = itemView.findViewById(R.id.answer_text);
            followUpLayout = itemView.findViewById(R.id.follow_up_wrapper);
            followUpText = itemView.findViewById(R.id.follow_up_text);
            askLayout = itemView.findViewById(R.id.ask_layout);
            askText = itemView.findViewById(R.id.ask_text);
            cancelLayout = itemView.findViewById(R.id.cancel_layout);
            cancelText = itemView.findViewById(R.id.cancel_text);
            rescheduleLayout = itemView.findViewById(R.id.reschedule_layout);
            rescheduleText = itemView.findViewById(R.id.reschedule_text);
            ratingLayout = itemView.findViewById(R.id.rating_layout);
            ratingText = itemView.findViewById(R.id.rating_text);
            refundLayout = itemView.findViewById(R.id.refund_layout);
            refundText = itemView.findViewById(R.id.refund_text);
        }

        /**
         * Rows are recycled, so each block below sets both the visible and the hidden state of its
         * views instead of relying on layout defaults. Seven buttons are driven by model flags:
         * pay always shows, answer when total is 0, follow-up when total is 1 and closed, ask when
         * urgent, cancel when rated, reschedule when deleted, refund when pinned and rating when
         * visible.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void bindQuestion(int position) {
            Consultation consultation = questions.get(position);
            titleText.setText(consultation.getSubject());
            // Queued consultations get a translucent background and the whole card drops to 40%
            // opacity; the else branch restores both for reused rows.
            if (consultation.isInQueue()) {
                cardLayout.setBackgroundColor(0x55f7f7f7);
                cardContainer.setAlpha(0.4f);
            } else {
                cardLayout.setBackgroundColor(0xfff7f7f7);
                cardContainer.setAlpha(1f);
            }
            cardLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
            cardLayout.setBorderColor(0xffd9d9d9);
            // A tap anywhere on the card marks the question read and opens its detail screen.
            cardContainer.setOnClickListener(v -> openQuestionDetails(consultation, v));
            // Shows up to three doctor avatars. Images 2 and 3 are hidden first and then re-shown
            // only for extra doctors, so two doctors show two images and five doctors still show
            // three; with no doctors the default drawable appears alone.
            if (consultation.doctors.size() > 0) {
                // Paid consultations use style 2 for the first avatar; unpaid ones use style 0
                // with a gray border.
                if (consultation.isPaid()) doctorImage1.setStyle(2);
                else {
                    doctorImage1.setStyle(0);
                    doctorImage1.setBorderColor(0xffc5c4c4);
                }
                doctorImage1.loadImage(activity, consultation.doctors.get(0).getDescription());
                doctorImage2.setVisibility(View.GONE);
                doctorImage3.setVisibility(View.GONE);
                if (consultation.doctors.size() == 2) {
                    doctorImage2.setVisibility(View.VISIBLE);
                    doctorImage2.setBorderColor(0xffc5c4c4);
                    doctorImage2.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                    doctorImage2.loadImage(activity, consultation.doctors.get(1).getDescription());
                } else if (consultation.doctors.size() >= 3) {
                    doctorImage2.setVisibility(View.VISIBLE);
                    doctorImage2.setBorderColor(0xffc5c4c4);
                    doctorImage2.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                    doctorImage2.loadImage(activity, consultation.doctors.get(1).getDescription());
                    doctorImage3.setVisibility(View.VISIBLE);
                    doctorImage3.setBorderColor(0xffc5c4c4);
                    doctorImage3.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                    doctorImage3.loadImage(activity, consultation.doctors.get(2).getDescription());
                }
            } else {
                doctorImage1.setImageResource(R.drawable.doctor);
                doctorImage1.setStyle(0);
                doctorImage1.setBorderColor(0xffc5c4c4);
                doctorImage2.setVisibility(View.GONE);
                doctorImage3.setVisibility(View.GONE);
            }
            // A null subject falls back to a fixed title, overriding the raw subject set at the
            // top of the method.
            if (consultation.getSubject() == null) titleText.setText("بدون عنوان");
            else titleText.setText(consultation.getSubject());
            // The date view is filled from the nickname and the card's price view from the
            // avatar-url value, as the model exposes them.
            dateText.setText(consultation.getNickname());
            priceText.setText(consultation.getAvatarUrl());
            // The relative time is computed first and only then converted to Persian digits for
            // display.
            String date = AppUtils.timeAgo(consultation.getStartTime());
            timeText.setText(AppUtils.toPersianDigits(date));

            // The pay button is shown on every card and leads to the same detail screen as a card
            // tap.
            payLayout.setBackground(RoundedShapes.createRoundedDrawable(0xffbd459e, AppUtils.dpToPixels(G.context, 5)));
            payText.setTypeface(G.fontFaNumLight);
            payLayout.setOnClickListener(v -> {
                openQuestionAfterUpdate(consultation, v);
            });

            // Total 0 shows the answer button; its tap opens the payment dialog for this
            // consultation.
            if (consultation.getTotal() == 0) {
                answerLayout.setVisibility(View.VISIBLE);
                answerLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                answerLayout.setBorderColor(0xff38ac38);
                answerLayout.setBorderRadius(3);
                answerText.setTypeface(G.fontFaNumLight);
                answerLayout.setOnClickListener(v -> {
                    openPaymentDialog(consultation, v);
                });
            } else
                answerLayout.setVisibility(View.GONE);

            // Hidden up front because the follow-up check below only ever makes it visible, so a
            // recycled row would otherwise keep a stale button.
            followUpLayout.setVisibility(View.GONE);
            // The badge view follows isFinished alone.
            if (consultation.isFinished())
                emergencyBadge.setVisibility(View.VISIBLE);
            else
                emergencyBadge.setVisibility(View.GONE);
            // Follow-up needs both a total of exactly 1 and a closed consultation, and opens the
            // same payment dialog as the answer button.
            if (consultation.getTotal() == 1 && consultation.isClosed()) {
                followUpLayout.setVisibility(View.VISIBLE);
                followUpLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                followUpLayout.setBorderColor(0xffe08650);
                followUpLayout.setBorderRadius(3);
                followUpText.setTypeface(G.fontFaNumLight);
                followUpLayout.setOnClickListener(v -> {
                    openPaymentDialogForFollowUp(consultation, v);
                });
            }
            // Urgent consultations get the ask button, which reopens the ask screen with this
            // consultation attached.
            if (consultation.isUrgent()) {
                askLayout.setVisibility(View.VISIBLE);
                askLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                askLayout.setBorderColor(0xffbd429d);
                askLayout.setBorderRadius(3);
                askText.setTypeface(G.fontFaNumLight);
                askLayout.setOnClickListener(v -> {
                    openQuestionAsk(consultation, v);
                });
            } else askLayout.setVisibility(View.GONE);

            // The rated flag gates the cancel button; tapping it asks for confirmation before
            // deleting the question on the server.
            if (consultation.isRated()) {
                cancelLayout.setVisibility(View.VISIBLE);
                cancelLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                cancelLayout.setBorderColor(0xffe74c3c);
                cancelLayout.setBorderRadius(3);
                cancelText.setTypeface(G.fontFaNumLight);
                cancelLayout.setOnClickListener(v -> {
                    confirmDeleteQuestion(consultation, v);
                });
            } else cancelLayout.setVisibility(View.GONE);

            // The deleted flag gates the reschedule button; a successful selection dialog clears
            // that flag so the button disappears on the next bind.
            if (consultation.isDeleted()) {
                rescheduleLayout.setVisibility(View.VISIBLE);
                rescheduleLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                rescheduleLayout.setBorderColor(0xff6e5694);
                rescheduleLayout.setBorderRadius(3);
                rescheduleText.setTypeface(G.fontFaNumLight);
                rescheduleLayout.setOnClickListener(v -> {
                    // The adapter position is captured at bind time and later used to index
                    // questions when the dialog's request succeeds.
                    openSelectionDialog(consultation, position, v);
                });
            } else rescheduleLayout.setVisibility(View.GONE);

            // The pinned flag gates the refund button; a successful description request clears
            // pinned, hiding it again.
            if (consultation.isPinned()) {
                refundLayout.setVisibility(View.VISIBLE);
                refundLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                refundLayout.setBorderColor(0xff8bc34a);
                refundLayout.setBorderRadius(3);
                refundText.setTypeface(G.fontFaNumLight);
                refundLayout.setOnClickListener(v -> {
                    openDescriptionDialog(consultation, position, v);
                });
            } else refundLayout.setVisibility(View.GONE);

            // The visible flag gates the rating button, which opens the ask screen for the
            // consultation's first doctor.
            if (consultation.isVisible()) {
                ratingLayout.setVisibility(View.VISIBLE);
                ratingLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
                ratingLayout.setBorderColor(0xff746193);
                ratingLayout.setBorderRadius(3);
                ratingText.setTypeface(G.fontFaNumLight);
                ratingLayout.setOnClickListener(v -> {
                    openDoctorQuestion(consultation, v);
                });
            } else ratingLayout.setVisibility(View.GONE);
        }

        /**
         * Fires the read-mark request without waiting for it; its callback later sets the selected
         * index to 1 on this same model object, while the detail screen opens at once. Starting it
         * through the fragment with request code 1 routes the result to the fragment.
         */
        private void openQuestionDetails(Consultation consultation, View v) {
            QuestionApi.changeQuestionToRead(consultation.getDoctorId(), response -> {
                consultation.setSelectedIndex(1);
            });
            // Resets the first avatar to a thin gray border immediately, before the server reply.
            doctorImage1.setBorderColor(0xffc5c4c4);
            doctorImage1.setBorderWidth(AppUtils.dpToPixels(activity, 1));
            Intent intent = new Intent(activity, OneQuestion.class);
            intent.putExtra("question", consultation);
            fragment.startActivityForResult(intent, 1);
        }

        private void openSelectionDialog(Consultation consultation, int pos, View v) {
            showSelectionDialog(activity, consultation, pos);
        }

        private void openDescriptionDialog(Consultation consultation, int pos, View v) {
            showDescriptionDialog(activity, consultation, pos);
        }

        /**
         * Reads the first doctor, so it relies on the consultation's doctor list being non-empty.
         */
        private void openDoctorQuestion(Consultation consultation, View v) {
            Intent intent = new Intent(activity, QuestionAsk.class);
            intent.putExtra("doctorModel", consultation.doctors.get(0));
            activity.startActivity(intent);
        }

        /**
         * Same sequence as openQuestionDetails, reached from the pay button instead of the card.
         */
        private void openQuestionAfterUpdate(Consultation consultation, View v) {
            QuestionApi.changeQuestionToRead(consultation.getDoctorId(), response -> {
                consultation.setSelectedIndex(1);
            });
            doctorImage1.setBorderColor(0xffc5c4c4);
            doctorImage1.setBorderWidth(AppUtils.dpToPixels(activity, 1));
            Intent intent = new Intent(activity, OneQuestion.class);
            intent.putExtra("question", consultation);
            fragment.startActivityForResult(intent, 1);
        }

        /**
         * Started from the activity rather than the fragment, so the result with
         * QuestionListFragment.requestCode arrives at the activity.
         */
        private void openQuestionAsk(Consultation consultation, View v) {
            Intent i = new Intent(activity, QuestionAsk.class);
            i.putExtra("question", consultation);
            activity.startActivityForResult(i, QuestionListFragment.requestCode);
        }

        /**
         * The answer and follow-up buttons both end here with the same arguments; the dialog
         * itself decides prices from server data.
         */
        private void openPaymentDialog(Consultation consultation, View v) {
            showPaymentDialog(activity, consultation);
        }

        private void openPaymentDialogForFollowUp(Consultation consultation, View v) {
            showPaymentDialog(activity, consultation);
        }

        /**
         * Casts the activity, so this adapter must be hosted by a BaseActivity for the cancel
         * button to work.
         */
        private void confirmDeleteQuestion(Consultation consultation, View v) {
            ((BaseActivity) activity).showConfirm(G.context.getString(R.string.ask_to_delete_confirm), () -> {
                deleteQuestion(consultation);
            });
        }

        /**
         * Shows a blocking progress dialog, deletes on the server by the consultation's id and
         * dismisses the dialog on both outcomes.
         */
        private void deleteQuestion(Consultation consultation) {
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(G.context.getString(R.string.please_wait));
            progress.show();
            QuestionApi.deleteQuestion(consultation.getDoctorId(), response -> {
                if (response.success) {
                    // On success the response data is expected to be the server's message string,
                    // which is shown as a long toast.
                    String message = (String) response.data;
                    Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
                    // remove(Object) drops the first element equal to this model, not an index;
                    // the full notifyDataSetChanged follows because no position is tracked here.
                    questions.remove(consultation);
                    QuestionAdapter2.this.notifyDataSetChanged();
                    progress.dismiss();
                } else {
                    progress.dismiss();
                    Toast.makeText(G.context, "مشکلی پیش آمد!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds and shows the payment dialog at once, then fills it when the payment data arrives.
     * Each call reassigns the adapter's dialog fields, so the pricing helpers always act on this
     * newest dialog.
     */
    private void showPaymentDialog(Activity activity, Consultation consultation) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final View customLayout = LayoutInflater.from(activity).inflate(R.layout.payment_question, null, false);
        ProgressBar progressBar = customLayout.findViewById(R.id.payment_progress);
        LinearLayout formLayout = customLayout.findViewById(R.id.payment_form);
        // Writes to the adapter field, not the card's priceText, because this method belongs to
        // the outer class.
        priceText = customLayout.findViewById(R.id.payment_description);
        priceText.setTypeface(G.fontFaNumLight);
        priceSuffixText = customLayout.findViewById(R.id.price_suffix);
        priceSuffixText.setTypeface(G.fontFaNumLight);
        TextView unit = customLayout.findViewById(R.id.unit);
        unit.setTypeface(G.fontFaNumLight);
        emergencyLayout = customLayout.findViewById(R.id.priority);
        emergencyCheckBox = customLayout.findViewById(R.id.emergency_checkbox);
        fullLimitLayout = customLayout.findViewById(R.id.limit_full_layout);
        durationText = customLayout.findViewById(R.id.duration_time);
        durationText.setTypeface(G.fontFaNumLight);
        currencyText = customLayout.findViewById(R.id.duration_title);
        currencyText.setTypeface(G.fontFaNumLight);
        creditText = customLayout.findViewById(R.id.credit);
        creditText.setTypeface(G.fontFaNum);
        amountText = customLayout.findViewById(R.id.amount);
        amountText.setTypeface(G.fontFaNum);
        summaryText = customLayout.findViewById(R.id.summary);
        actionButton = customLayout.findViewById(R.id.action_btn);
        actionButton.setTypeface(G.fontFaNum);
        actionButton.setBackground(RoundedShapes.createRoundedDrawable(0xffbd429d, AppUtils.dpToPixels(activity, 4)));
        discountLayout = customLayout.findViewById(R.id.discounts_badge);
        discountLayout.setBackground(RoundedShapes.createRoundedDrawable(0xff6e5694, AppUtils.dpToPixels(activity, 5)));
        insuranceInput = customLayout.findViewById(R.id.insurance_input);
        borderLayout = customLayout.findViewById(R.id.discount_input);
        borderLayout.setBorderColor(0xffcccccc);
        borderLayout.setBorderRadius(AppUtils.dpToPixels(activity, 5));
        borderLayout.setBorderWidth(AppUtils.dpToPixels(activity, 1));
        discountCodeEdit = customLayout.findViewById(R.id.discount_edit);
        discountCodeEdit.setTypeface(G.fontFaNum);
        BorderLinearLayout closeLayout = customLayout.findViewById(R.id.close_payment);
        closeLayout.setBorderRadius(AppUtils.dpToPixels(activity, 3));
        IconicsImageView closeButton = customLayout.findViewById(R.id.close_payment_button);
        // The close icon only dismisses; nothing entered in the dialog is saved.
        closeButton.setOnClickListener(v -> {
            dismissDialogAction(alertDialog, v);
        });
        // The form stays hidden behind the progress bar until this callback runs.
        QuestionApi.getPaymentModalData(consultation.getDoctorId(), response -> {
            progressBar.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
            // The response must carry every key read below with exactly these types; a missing
            // numeric or boolean key fails when it is unboxed.
            HashMap<String, Object> data = (HashMap<String, Object>) response.data;
            // Boxed in an AtomicReference because a later insurance change replaces the cost that
            // the other listeners then read.
            AtomicReference<Float> questionCost = new AtomicReference<>(((Float) data.get("questionCost")));
            float emergencyQuestionCost = (float) data.get("emergencyQuestionCost");
            float nowCredit = (float) data.get("nowCredit");
            boolean onlyEmergency = (boolean) data.get("onlyEmergency");
            boolean responderFullLimit = (boolean) data.get("responderFullLimit");
            boolean responderEnableAskQuestion = (boolean) data.get("responderEnableAskQuestion");
            ArrayList<Insurance> questionInsurances = (ArrayList<Insurance>) data.get("questionInsurances");
            // tax is rewritten by a successful discount code, while initialTax keeps the server's
            // first value so a rejected code can restore it.
            AtomicInteger tax = new AtomicInteger(((int) data.get("question_tax")));
            AtomicInteger initialTax = new AtomicInteger(tax.get());
            // Single-element arrays act as mutable cells: the discount handler writes them and
            // every later recompute reads the current values.
            int[] discountPercent = {0};
            int[] discountAmount = {0};
            // The listener is registered before the insurance list is supplied, so any change
            // callback that setInsurances raises already reaches it.
            insuranceInput.setOnSelectedInsuranceChangedListener(new InsuranceChangeListener(this, questionCost, data,
                    responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost, nowCredit,
                    consultation, alertDialog, discountPercent, discountAmount, tax, initialTax));
            insuranceInput.setInsurances(questionInsurances);
            // All three listeners receive the same holder objects, which is how a discount, an
            // insurance choice and the emergency toggle see each other's effects.
            discountLayout.setOnClickListener(new OfferClickListener(this, consultation, discountPercent, discountAmount,
                    tax, responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                    questionCost, nowCredit, alertDialog, initialTax));
            emergencyCheckBox.setOnCheckedChangeListener(new EmergencyCheckListener(this, responderFullLimit,
                    responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost, questionCost, nowCredit, consultation,
                    alertDialog, discountPercent, discountAmount, tax,
                    initialTax));
            // First recompute with the server values and no discount, which fills the price texts
            // and the action button.
            updateSummary(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                    questionCost.get(), nowCredit, consultation, alertDialog, discountPercent[0], discountAmount[0],
                    tax.get(), initialTax.get());
        });
        alertDialog.setView(customLayout);
        alertDialog.show();
    }

    /**
     * A discount code and an insurance are mutually exclusive: with an insurance selected only a
     * message is shown and the stored discount stays as it is. Otherwise the code in the edit text
     * is sent for this consultation, and both outcomes end in updateSummary.
     */
    private void onDiscountClicked(Consultation consultation, int[] discountPercent, int[] discountAmount, AtomicInteger tax,
                                   boolean responderFullLimit, boolean responderEnableAskQuestion, boolean onlyEmergency,
                                   float emergencyQuestionCost, AtomicReference<Float> questionCost, float nowCredit,
                                   AlertDialog alertDialog, AtomicInteger initialTax, View v) {
        if (insuranceInput.getSelectedInsurance() != null) {
            BaseActivity.showMessage(G.context.getString(R.string.use_discount_message));
        } else {
            // The request always uses the type "payment" with three zero arguments; only the code
            // text and the consultation id vary.
            DiscountCodeApi.applyQuestionDiscountCode(discountCodeEdit.getText().toString(), consultation.getDoctorId(),
                    "payment", 0, 0, 0, response -> {
                        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
                        if (response.success) {
                            discountPercent[0] = (int) data.get("discountPercent");
                            // maxAmount is optional. When it is absent, no cap applies to this
                            // code.
                            discountAmount[0] = data.containsKey("maxAmount") ? (int) data.get("maxAmount") : 0;
                            // A valid code also replaces the tax with the server's taxAmount,
                            // which addExtraFee then adds in place of the original tax.
                            tax.set((int) data.get("taxAmount"));
                            updateSummary(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                                    questionCost.get(), nowCredit, consultation, alertDialog, discountPercent[0],
                                    discountAmount[0], tax.get(), initialTax.get());
                        } else {
                            // A rejected code restores the original tax and clears both discount
                            // cells, so the price returns to its undiscounted value.
                            tax.set(initialTax.get());
                            BaseActivity.showMessage((String) data.get("message"));
                            discountPercent[0] = 0;
                            discountAmount[0] = 0;
                            updateSummary(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                                    questionCost.get(), nowCredit, consultation, alertDialog, discountPercent[0],
                                    discountAmount[0], tax.get(), initialTax.get());
                        }
                    });
        }
    }

    /**
     * Recomputes the whole payment panel from the current inputs and replaces the action button's
     * listener with one bound to the new payable amount. Example: cost 100000, 10% discount with
     * no cap gives 90000; emergency checked at 50000 gives 140000; currency 1 with no insurance
     * adds tax 9000 for 149000; credit 20000 leaves 129000, so the summary shows and the button
     * offers 12,900.
     */
    public void updateSummary(boolean responderFullLimit, boolean responderEnableAskQuestion, boolean onlyEmergency,
                              float emergencyQuestionCost, float questionCost, float nowCredit, Consultation consultation,
                              AlertDialog alertDialog, int discountPercent, int discountAmount, int tax, int initialTax) {
        float amount;
        float priceWithoutCredit;
        String actionButtonText = "";
        // Parsed as (!responderFullLimit && responderEnableAskQuestion) || onlyEmergency:
        // onlyEmergency alone is enough, otherwise the responder must be under the limit and
        // accepting questions. In the else branch only the no-doctor message is set and the action
        // button is not touched.
        if (!responderFullLimit && responderEnableAskQuestion || onlyEmergency) {
            // Emergency-only pricing uses the emergency cost as the whole amount, with no
            // discount, tax or checkbox, and hides the discount and emergency controls.
            if (onlyEmergency) {
                hideDiscountViews();
                amount = emergencyQuestionCost;
                setCreditText(amount);
                setCurrencyLabel();
                priceWithoutCredit = amount - nowCredit;
                // Zero credit, or credit at least the price, hides both the full-limit note and
                // the credit summary; e.g. cost 50000 with credit 20000 leaves 30000 and shows
                // both.
                if (isFullyCovered(priceWithoutCredit) || nowCredit == 0) {
                    hideFullLimitLayout();
                    hideSummaryText();
                } else {
                    showFullLimitLayout();
                    showSummaryText();
                }
            } else {
                // Regular pricing runs the pipeline discount, then emergency surcharge, then tax,
                // so the percentage never applies to the surcharge or the tax.
                showDiscountViews();
                float priceWithDiscount = questionCost;
                // amount first holds the undiscounted cost so updatePrice can show it struck
                // through; it is replaced by the payable total further down.
                amount = priceWithDiscount;
                priceWithDiscount = applyDiscount(priceWithDiscount, discountPercent, discountAmount);
                priceWithDiscount = addEmergencyCost(priceWithDiscount, emergencyQuestionCost);
                float priceWithTax = addExtraFee(priceWithDiscount, tax);
                // The surcharge is passed separately so the struck-through original price includes
                // it as well.
                float emergencySurcharge = emergencyCheckBox.isChecked() ? emergencyQuestionCost : 0;
                setPriceSuffix(emergencyQuestionCost);
                updatePrice(priceWithTax, amount, tax, emergencySurcharge, discountPercent != 0, initialTax);
                priceWithoutCredit = priceWithTax - nowCredit;
                // Unlike the emergency-only branch, only the credit summary toggles here; the
                // full-limit note is left unchanged.
                if (isFullyCovered(priceWithoutCredit) || nowCredit == 0)
                    hideSummaryText();
                else
                    showSummaryText();
                // From here on amount is the payable total before credit, which isFree, the button
                // text and the doctor message all use.
                amount = priceWithTax;
            }
            // The credit sentence is rebuilt on every recompute, even when the summary view is
            // hidden.
            setPriceSpan(nowCredit, priceWithoutCredit, summaryText);
            // Three button texts: a fixed submit label when the total is exactly 0, a
            // deduct-from-credit text when credit covers it, otherwise a pay-this-amount text.
            if (isFree(amount))
                actionButtonText = "ثبت";
            else if (isFullyCovered(priceWithoutCredit)) {
                actionButtonText = buildDiscountText(amount, nowCredit);
            } else
                actionButtonText = buildPriceText(priceWithoutCredit);
            actionButton.setText(actionButtonText);
            actionButton.setVisibility(View.VISIBLE);
            String message = buildDoctorMessage(consultation, onlyEmergency, amount);
            priceText.setText(message);
            // Each recompute installs a fresh listener, so a tap always pays the amount from the
            // latest recompute.
            float finalPriceWithoutCredit = priceWithoutCredit;
            actionButton.setOnClickListener(createPayClickListener(consultation, finalPriceWithoutCredit, onlyEmergency, alertDialog));
        } else {
            priceText.setText(G.context.getString(R.string.no_free_doctor_now));
        }
    }

    /**
     * Exact float comparison, so only a total that is exactly zero counts as free.
     */
    private boolean isFree(float finalConsultationCost) {
        return finalConsultationCost == 0;
    }

    /**
     * Zero or negative remainder means credit covers the full price and no external payment is
     * needed.
     */
    private boolean isFullyCovered(float priceWithoutCredit) {
        return priceWithoutCredit <= 0;
    }

    /**
     * Emergency-only pricing offers no discount or emergency toggle, so these three views are
     * hidden; showDiscountViews restores them.
     */
    private void hideDiscountViews() {
        emergencyLayout.setVisibility(View.GONE);
        discountCodeEdit.setVisibility(View.GONE);
        discountLayout.setVisibility(View.GONE);
    }

    private void showFullLimitLayout() {
        fullLimitLayout.setVisibility(View.VISIBLE);
    }

    private void hideFullLimitLayout() {
        fullLimitLayout.setVisibility(View.GONE);
    }

    private void showDiscountViews() {
        emergencyLayout.setVisibility(View.VISIBLE);
        discountCodeEdit.setVisibility(View.VISIBLE);
        discountLayout.setVisibility(View.VISIBLE);
    }

    // The percentage discount is capped at discountAmount when a cap is set
    private float applyDiscount(float amount, int discountPercent, int discountAmount) {
        // Without a percentage nothing changes. Example: 100000 at 20% with cap 15000 computes
        // 20000, which exceeds the cap, so 85000 results; with cap 0 the full 20000 applies for
        // 80000; at 10% the 10000 stays under the cap for 90000.
        if (discountPercent != 0) {
            float consultationDiscount = (float) discountPercent * amount / 100;
            if (consultationDiscount > discountAmount && discountAmount != 0) {
                amount -= discountAmount;
            } else
                amount -= consultationDiscount;
        }
        return amount;
    }

    private float addEmergencyCost(float amount, float emergencyQuestionCost) {
        // Reads the checkbox at call time, so the surcharge follows its current state rather than
        // the toggle event's value.
        if (emergencyCheckBox.isChecked()) {
            amount += emergencyQuestionCost;
        }
        return amount;
    }

    private float addExtraFee(float amount, int addToPrice) {
        // Tax is added only for currency 1 without an insurance; with an insurance or another
        // currency even a discount's taxAmount has no effect on the price.
        if (BaseActivity.session.getCurrentUserCurrency() == 1 && insuranceInput.getSelectedInsurance() == null) {
            amount += addToPrice;
        }
        return amount;
    }

    private View.OnClickListener createPayClickListener(Consultation consultation, float priceWithoutCredit, boolean onlyEmergency,
                                                        AlertDialog alertDialog) {
        // Captures this recompute's amount and mode; the emergency choice is read again at tap
        // time.
        return v -> {
            onPayClicked(onlyEmergency, priceWithoutCredit, alertDialog, consultation, v);
        };
    }

    /**
     * Either hands off to a browser payment page when money is still owed, or asks the server to
     * settle from credit, discount or insurance.
     */
    private void onPayClicked(boolean onlyEmergency, float priceWithoutCredit, AlertDialog alertDialog, Consultation consultation, View v) {
        // Emergency is forced by emergency-only pricing, otherwise taken from the checkbox as it
        // stands at tap time.
        boolean isEmergency = onlyEmergency || emergencyCheckBox.isChecked();
        // Any positive remainder after credit goes to the browser; the dialog closes first.
        if (priceWithoutCredit > 0) {
            alertDialog.dismiss();
            String token;
            UserSession userSession = new UserSession();
            token = userSession.getEncodedUserId();
            String from = "android";
            // Truncates for the non-euro URL, e.g. 129000.7 becomes 129000; the euro branch sends
            // the formatted decimal instead.
            int amount = (int) priceWithoutCredit;
            String domain = UserSession.getDomain();
            // The back URL carries everything the server needs to finish the payment: type,
            // question id, emergency flag, discount code text and insurance id.
            JSONObject backUrlObject = new JSONObject();
            try {
                backUrlObject.put("type", "questionPayment");
                backUrlObject.put("question_id", consultation.getDoctorId());
                backUrlObject.put("emergency", isEmergency);
                backUrlObject.put("discountCode", discountCodeEdit.getText().toString());
                // 0 stands for no insurance selected; the discount code is sent as typed, even if
                // empty.
                backUrlObject.put("insuranceId", insuranceInput.getSelectedInsurance() != null ? insuranceInput.getSelectedInsurance().getInsuranceId() : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String backUrl = backUrlObject.toString();
            int userCurrency = userSession.getCurrentUserCurrency();
            String url, finalUrl;
            // Currency 2 uses the euro gateway selector with a decimal price; every other currency
            // uses the generic selector with the truncated whole amount.
            if (userCurrency == 2)
                finalUrl = "/euro-payment-gateway-selector?price=" + AppUtils.formatDecimal(priceWithoutCredit) + "&from=" + from + "-browser&token=" + token;
            else
                finalUrl = "/payment-selector?price=" + amount + "&from=" + from + "-browser&token=" + token;
            // appendQueryParameter URL-encodes the JSON, so it survives as a single query value.
            url = Uri.parse(domain + finalUrl)
                    .buildUpon()
                    .appendQueryParameter("backUrl", backUrl)
                    .build()
                    .toString();
            Intent brw = new Intent(Intent.ACTION_VIEW);
            brw.addCategory(Intent.CATEGORY_BROWSABLE);
            brw.setData(Uri.parse(url));
            this.activity.startActivity(brw);
        } else {
            // A zero or negative remainder means nothing to pay externally; the server completes
            // the payment with the same emergency, code and insurance inputs.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(G.context.getString(R.string.please_wait));
            progress.show();
            int insuranceId = insuranceInput.getSelectedInsurance() != null ? insuranceInput.getSelectedInsurance().getInsuranceId() : 0;
            QuestionApi.doPayment(consultation.getDoctorId(), isEmergency, discountCodeEdit.getText().toString(), insuranceId,
                    response -> {
                        // Cancelled before the outcome is handled, so the progress dialog closes
                        // on success and on failure.
                        progress.cancel();
                        if (response.success) {
                            UserSession userSession = new UserSession();
                            // On success a flag is stored on the session, this activity finishes
                            // and MainTabs starts with the consultation attached as an extra.
                            userSession.setHaveSuccess();
                            activity.finish();
                            Intent intent = new Intent(activity, MainTabs.class);
                            intent.putExtra("resultQuestion", consultation);
                            this.activity.startActivity(intent);
                        } else {
                            // On failure the dialog closes and each message of each field error is
                            // toasted; with no field errors nothing is shown.
                            alertDialog.dismiss();
                            HashMap<String, ArrayList<String>> errors = response.fieldErrors;
                            if (errors != null) {
                                for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                                    for (String error : entry.getValue()) {
                                        Toast.makeText(G.context, error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The three static entry points only forward to the adapter's private handlers, letting the
     * listener classes reach them with all the shared holders passed along.
     */
    public static void handleInsuranceChanged(QuestionAdapter2 adapter, AtomicReference<Float> questionCost, HashMap<String, Object> data,
                                              boolean responderFullLimit, boolean responderEnableAskQuestion, boolean onlyEmergency,
                                              float emergencyQuestionCost, float nowCredit, Consultation consultation,
                                              AlertDialog alertDialog, int[] discountPercent, int[] discountAmount, AtomicInteger tax,
                                              AtomicInteger initialTax) {
        adapter.updateSummaryWithInsurance(questionCost, data, responderFullLimit, responderEnableAskQuestion, onlyEmergency,
                emergencyQuestionCost, nowCredit, consultation, alertDialog, discountPercent, discountAmount, tax, initialTax);
    }

    public static void handleDiscountClick(QuestionAdapter2 adapter, Consultation consultation, int[] discountPercent, int[] discountAmount,
                                           AtomicInteger tax, boolean responderFullLimit, boolean responderEnableAskQuestion,
                                           boolean onlyEmergency, float emergencyQuestionCost, AtomicReference<Float> questionCost,
                                           float nowCredit, AlertDialog alertDialog, AtomicInteger initialTax, View v) {
        adapter.onDiscountClicked(consultation, discountPercent, discountAmount, tax, responderFullLimit, responderEnableAskQuestion,
                onlyEmergency, emergencyQuestionCost, questionCost, nowCredit, alertDialog, initialTax, v);
    }

    public static void handleEmergencyChanged(QuestionAdapter2 adapter, boolean responderFullLimit, boolean responderEnableAskQuestion,
                                              boolean onlyEmergency, float emergencyQuestionCost, AtomicReference<Float> questionCost,
                                              float nowCredit, Consultation consultation, AlertDialog alertDialog,
                                              int[] discountPercent, int[] discountAmount, AtomicInteger tax, AtomicInteger initialTax,
                                              CompoundButton buttonView, boolean isChecked) {
        adapter.onEmergencyChanged(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost, questionCost,
                nowCredit, consultation, alertDialog, discountPercent, discountAmount, tax, initialTax, buttonView, isChecked);
    }

    /**
     * Dismisses only; nothing in the dialog is saved.
     */
    private static void dismissDialogAction(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Sends the checked option's child index as a string. With nothing checked, the id is -1,
     * findViewById returns null and indexOfChild returns -1, so "-1" is sent.
     */
    private void submitSelection(RadioGroup radioGroub, View customLayout, Consultation consultation, AlertDialog dialog,
                                 int position, View v) {
        RadioButton radio = customLayout.findViewById(radioGroub.getCheckedRadioButtonId());
        int index = radioGroub.indexOfChild(radio);
        QuestionApi.setSpecifiedTime(consultation.getDoctorId(), String.valueOf(index), response -> {
            // Failure leaves the dialog open with no message; success closes it and clears the
            // deleted flag, hiding the reschedule button on the next bind.
            if (response.success) {
                dialog.dismiss();
                if (questions.get(position) != null) {
                    questions.get(position).setDeleted(false);
                    QuestionAdapter2.this.notifyDataSetChanged();
                }
            }
        });
    }

    private static void dismissSelectionDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Footer row offering a retry; it shows a spinner while the listener reloads and goes back to
     * the button when the fragment reports the load.
     */
    public class RetryViewHolder extends BaseViewHolder {

        private ProgressBar retryProgress;
        private Button retryButton;
        private LinearLayout retryLayout;

        public RetryViewHolder(View itemView) {
            super(itemView);
            retryProgress = itemView.findViewById(R.id.progress_try_again);
            retryButton = itemView.findViewById(R.id.try_again);
            retryLayout = itemView.findViewById(R.id.progress_layout);
        }

        /**
         * Only the click listener is set; the button and spinner visibility carry over from the
         * row's earlier state.
         */
        public void bindRetry(int position) {
            retryButton.setOnClickListener(v -> {
                onRetryClicked(v);
            });
        }

        /**
         * Ignored entirely without a listener; otherwise the button turns into a spinner before
         * onRetry runs.
         */
        private void onRetryClicked(View v) {
            if (listener != null) {
                retryButton.setVisibility(View.GONE);
                retryProgress.setVisibility(View.VISIBLE);
                listener.onRetry();
                // Registers resetRetry as the fragment's load callback, which brings the button
                // back once loading reports in.
                fragment.setLoadListener(this::resetRetry);
            }
        }

        public void showRetry() {
            retryButton.setVisibility(View.VISIBLE);
            retryProgress.setVisibility(View.GONE);
        }

        private void resetRetry() {
            showRetry();
        }
    }

    /**
     * Common holder type, letting onCreateViewHolder return either row kind and onBindViewHolder
     * dispatch by instanceof.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Collects a required description and sends it as a request for this consultation; success
     * clears the pinned flag, so the refund button disappears on the next bind.
     */
    public void showDescriptionDialog(Activity activity, Consultation consultation, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final View customLayout = LayoutInflater.from(activity).inflate(R.layout.refund, null);
        ProgressBar formProgress = customLayout.findViewById(R.id.forgot_pass_progress);
        formProgress.setVisibility(View.GONE);
        LinearLayout formLayout = customLayout.findViewById(R.id.forgot_form);
        formLayout.setVisibility(View.VISIBLE);
        EditText descriptionInput = customLayout.findViewById(R.id.content);
        Button submitButton = customLayout.findViewById(R.id.submit);
        BorderLinearLayout loginInputLayout = customLayout.findViewById(R.id.mobile_phone_input);
        loginInputLayout.setBorderRadius(AppUtils.dpToPixels(activity, 3));
        IconicsImageView closeButton = customLayout.findViewById(R.id.button_close);
        closeButton.setOnClickListener(v -> {
            dismissRefundDialog(alertDialog, v);
        });
        submitButton.setOnClickListener(v -> {
            ArrayList<InputValidator> validators = new ArrayList<>();
            // A blank description fails validation and nothing is sent.
            validators.add(new RequiredTextValidator("descriptionEditText", G.context.getString(R.string.empty_password_error), descriptionInput));
            FormValidator validator = new FormValidator(activity, validators);
            if (validator.validate()) {
                // The request object carries the consultation id in total, a fixed 2 in pending
                // and the typed text in label.
                Summary summary = new Summary();
                summary.setTotal(consultation.getDoctorId());
                summary.setPending(2);
                summary.setLabel(descriptionInput.getText().toString());
                // The form is swapped for the spinner while the request runs; both outcomes
                // dismiss the dialog.
                formLayout.setVisibility(View.GONE);
                formProgress.setVisibility(View.VISIBLE);
                QuestionApi.requestToOpenQuestion(summary, response -> {
                    if (response.success) {
                        BaseActivity.showMessage(G.context.getString(R.string.success_request_sent));
                        alertDialog.dismiss();
                        questions.get(position).setPinned(false);
                        QuestionAdapter2.this.notifyDataSetChanged();
                    } else {
                        alertDialog.dismiss();
                        BaseActivity.showMessage(G.context.getString(R.string.error_add_summary));
                    }
                });
            }
        });
        alertDialog.setView(customLayout);
        alertDialog.show();
    }

    private static void dismissRefundDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Opens the time-selection dialog, fills its description from server data, and on submit sends
     * the chosen option for this consultation.
     */
    public void showSelectionDialog(Activity activity, Consultation consultation, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        final View customLayout = LayoutInflater.from(activity).inflate(R.layout.reset_password, null, false);
        ProgressBar formProgress = customLayout.findViewById(R.id.forgot_pass_progress);
        LinearLayout formLayout = customLayout.findViewById(R.id.forgot_form);
        TextView descriptionText = customLayout.findViewById(R.id.description1);
        descriptionText.setTypeface(G.fontFaNum);
        RadioGroup radioGroup = (RadioGroup) customLayout.findViewById(R.id.radio_group);
        Button submitButton = customLayout.findViewById(R.id.submit);
        BorderLinearLayout mobileInputLayout = customLayout.findViewById(R.id.mobile_phone_input);
        mobileInputLayout.setBorderRadius(AppUtils.dpToPixels(activity, 3));
        IconicsImageView closeButton = customLayout.findViewById(R.id.button_close);
        closeButton.setOnClickListener(v -> {
            dismissSelectionDialog(alertDialog, v);
        });
        // A failed load closes the dialog, clears the deleted flag on the item at the captured
        // position, refreshes the list and shows a fixed message.
        QuestionApi.getSpecifiedTimeModalData(consultation.getDoctorId(), response -> {
            if (response.success) {
                formProgress.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                HashMap<String, Object> data = (HashMap<String, Object>) response.data;
                String doctorFamily = (String) data.get("doctorFamily");
                String descriptionTemplate = G.context.getResources().getString(R.string.desc1_select_specify_time);
                // The literal placeholder "name" in the template is replaced by the doctor's
                // family name, or removed when it is null.
                String p1 = descriptionTemplate.replace("name", doctorFamily != null ? doctorFamily : "");
                String p2 = G.context.getResources().getString(R.string.desc2_select_specify_time);
                String finalText = p1 + " ";
                Spannable word = new SpannableString(finalText + p2);
                // Only the second part, starting right after the first part and its trailing
                // space, is colored gray.
                word.setSpan(new ForegroundColorSpan(0xff8a8a8a), finalText.length(), finalText.length() + p2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionText.setText(word);
            } else {
                alertDialog.dismiss();
                QuestionAdapter2.this.questions.get(position).setDeleted(false);
                QuestionAdapter2.this.notifyDataSetChanged();
                BaseActivity.showMessage("در حال حاضر این امکان وجود ندارد.");
            }
        });
        // The submit listener is attached at once, independently of the data load.
        submitButton.setOnClickListener(v -> {
            submitSelection(radioGroup, customLayout, consultation, alertDialog, position, v);
        });
        alertDialog.setView(customLayout);
        alertDialog.show();
    }

    /**
     * Builds the credit sentence and colors the figures in it. Non-euro amounts are divided by 10,
     * truncated and grouped: credit 20000 shows 2,000 and a remainder of 129000 shows 12,900.
     */
    private static void setPriceSpan(float nowCredit, float priceWithoutCredit, TextView formatted) {
        String finalText;
        String nowCreditFormat;
        String priceWithoutCreditFormat;
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            nowCreditFormat = String.valueOf(nowCredit);
            priceWithoutCreditFormat = String.valueOf(priceWithoutCredit);
            finalText = "در حال حاضر شما " + nowCreditFormat + G.activity.getString(R.string.euro_unit)
                    + " " + AppUtils.formatPersianNumber(priceWithoutCredit) + " یورو را به زوپ پرداخت نمایید.";
        } else {
            nowCreditFormat = NumberFormat.getNumberInstance(Locale.US).format((int) (nowCredit / 10f));
            priceWithoutCreditFormat = NumberFormat.getNumberInstance(Locale.US).format((int) (priceWithoutCredit / 10f));
            finalText = "در حال حاضر شما " + nowCreditFormat + " " + G.context.getString(R.string.toman_unit)
                    + " " + priceWithoutCreditFormat + " تومان را به زوپ پرداخت نمایید.";
        }
        Spannable word = new SpannableString(finalText);
        // The first colored span starts right after the fixed prefix and covers exactly the credit
        // figure.
        word.setSpan(new ForegroundColorSpan(0xffbd429d),
                "در حال حاضر شما ".length(), "در حال حاضر شما ".length() + nowCreditFormat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        word.setSpan(new ForegroundColorSpan(0xffbd429d),
                "در حال حاضر شما ".length() + nowCreditFormat.length() + 43,
                "در حال حاضر شما ".length() + nowCreditFormat.length() + 43 + priceWithoutCreditFormat.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        formatted.setText(word);
        formatted.setTypeface(G.fontFaNumLight);
    }

    /**
     * Euro shows the raw float; otherwise the amount divided by 10 is grouped without truncation,
     * e.g. 125000 gives 12,500 and 125005 gives 12,500.5.
     */
    private void setCreditText(float amount) {
        String text;
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            text = String.valueOf(amount);
        } else {
            text = NumberFormat.getNumberInstance(Locale.US).format(amount / 10f);
        }
        creditText.setText(text);
    }

    /**
     * Puts the emergency surcharge in parentheses with its currency word, using the same
     * divide-by-10 rule for non-euro amounts.
     */
    private void setPriceSuffix(float emergencyQuestionCost) {
        String suffix;
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            suffix = " (" + emergencyQuestionCost + " یورو)";
        } else {
            String formattedPrice = NumberFormat.getNumberInstance(Locale.US).format(emergencyQuestionCost / 10f);
            suffix = " (" + formattedPrice + " تومان)";
        }
        priceSuffixText.setText(suffix);
    }

    private void setCurrencyLabel() {
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            currencyText.setText("یورو");
        } else {
            currencyText.setText("تومان");
        }
    }

    /**
     * Uses the selected insurance's question cost, or restores the server's original cost when the
     * selection is cleared, then recomputes with the current discount and tax cells.
     */
    private void updateSummaryWithInsurance(AtomicReference<Float> questionCost, HashMap<String, Object> data, boolean responderFullLimit,
                                            boolean responderEnableAskQuestion, boolean onlyEmergency, float emergencyQuestionCost,
                                            float nowCredit, Consultation consultation, AlertDialog alertDialog,
                                            int[] discountPercent, int[] discountAmount, AtomicInteger tax, AtomicInteger initialTax) {
        if (insuranceInput.getSelectedInsurance() != null) {
            questionCost.set((float) insuranceInput.getSelectedInsurance().getQuestionCost());
        } else {
            questionCost.set(((float) data.get("questionCost")));
        }
        updateSummary(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                questionCost.get(), nowCredit, consultation, alertDialog, discountPercent[0], discountAmount[0], tax.get(), initialTax.get());
    }

    /**
     * The isChecked argument is not used; updateSummary reads the checkbox itself.
     */
    private void onEmergencyChanged(boolean responderFullLimit, boolean responderEnableAskQuestion, boolean onlyEmergency,
                                    float emergencyQuestionCost, AtomicReference<Float> questionCost, float nowCredit, Consultation consultation,
                                    AlertDialog alertDialog, int[] discountPercent, int[] discountAmount, AtomicInteger tax,
                                    AtomicInteger initialTax, CompoundButton buttonView, boolean isChecked) {
        updateSummary(responderFullLimit, responderEnableAskQuestion, onlyEmergency, emergencyQuestionCost,
                questionCost.get(), nowCredit, consultation, alertDialog, discountPercent[0], discountAmount[0], tax.get(), initialTax.get());
    }

    /**
     * With a discount, the credit view shows the original price struck through and the amount view
     * shows the final price; without one, the credit view shows the final price and the amount
     * view is hidden. Example: 100000 cost plus 50000 surcharge plus tax 9000 shows 15,900 struck
     * through beside 14,900.
     */
    private void updatePrice(float finalConsultationCost, float consultationCost, int tax, float emergencySurcharge, boolean isDiscounted, float initialTax) {
        float cost = finalConsultationCost;
        setCurrencyLabel();
        // The struck-through price adds the original tax, not a discount's taxAmount, and for euro
        // it adds no tax at all.
        float taxSuffixPrice = initialTax;
        if (BaseActivity.session.getCurrentUserCurrency() == 2)
            taxSuffixPrice = 0.0f;
        if (isDiscounted) {
            // Show the undiscounted price struck through next to the final amount
            setCreditText(consultationCost + emergencySurcharge + taxSuffixPrice);
            updateAmountText(cost);
            creditText.setBackgroundResource(R.drawable.bg_line_through);
        } else {
            setCreditText(cost);
            hideCredit();
        }
    }

    /**
     * Text for paying from credit: the euro branch prints raw floats, the other truncates the cost
     * after dividing by 10 but keeps the credit's fraction.
     */
    private String buildDiscountText(float finalConsultationCost, float nowCredit) {
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            return "کسر " + finalConsultationCost + " یورو از " + nowCredit + " یورو اعتبار و امتیاز";
        } else {
            String formattedBenefit = NumberFormat.getNumberInstance(Locale.US).format((int) (finalConsultationCost / 10f));
            String formattedCredit = NumberFormat.getNumberInstance(Locale.US).format(nowCredit / 10f);
            return "کسر " + formattedBenefit + " تومان از " + formattedCredit + " تومان اعتبار و امتیاز";
        }
    }

    /**
     * Euro amounts go through formatPersianNumber; others are divided by 10, truncated and
     * grouped, e.g. 129000 gives 12,900.
     */
    private String buildPriceText(float priceWithoutCredit) {
        String text;
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            text = G.context.getString(R.string.pay) + " " + AppUtils.formatPersianNumber(priceWithoutCredit) + " یورو ";
        } else {
            String formattedPrice = NumberFormat.getNumberInstance(Locale.US).format((int) (priceWithoutCredit / 10f));
            text = G.context.getString(R.string.pay) + " " + formattedPrice + " تومان ";
        }
        return text;
    }

    /**
     * Three cases: total 1 with emergency-only pricing builds a priority offer, any total other
     * than 1 builds a draft-payment notice, and total 1 without emergency-only pricing returns an
     * empty string.
     */
    private String buildDoctorMessage(Consultation consultation, boolean onlyEmergency, float finalConsultationCost) {
        String string;
        if (consultation.getTotal() == 1 && onlyEmergency) {
            String templateWithLink;
            // The first doctor is named only when rank is 0 and the list is non-empty; otherwise a
            // generic template is used.
            if (consultation.getRank() == 0 && consultation.doctors.size() > 0) {
                templateWithLink = G.context.getString(R.string.message1_emer_question_ask) + " " +
                        consultation.doctors.get(0).getName() + " می باشد. در صورت تمایل می توانید ";
            } else {
                templateWithLink = G.context.getString(R.string.message2_emer_question_ask);
            }
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                string = templateWithLink + " با پرداخت مبلغ " + finalConsultationCost + " یورو مشاوره متنی خود را اولویت دار کنید.";
            } else
                string = templateWithLink + " با پرداخت مبلغ " +
                        NumberFormat.getNumberInstance(Locale.US).format(finalConsultationCost / 10f) +
                        " تومان مشاوره متنی خود را اولویت دار کنید.";
        } else if (consultation.getTotal() != 1) {
            String baseMessage;
            if (consultation.getRank() == 0 && consultation.doctors.size() > 0) {
                baseMessage = "مشاوره متنی شما به صورت پیش نویس ثبت گردیده است ولی جهت مشاهده توسط " + consultation.doctors.get(0).getName();
            } else {
                baseMessage = "مشاوره متنی شما به صورت پیش نویس ثبت گردیده است ولی جهت مشاهده توسط مشاوران زوپ";
            }
            // The amount uses the same currency rule as the other texts: raw for euro, divided by
            // 10 and grouped otherwise.
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                string = baseMessage + " می بایست مبلغ " + finalConsultationCost + " یورو به زوپ پرداخت نمایید.";
            } else
                string = baseMessage + " می بایست مبلغ " +
                        NumberFormat.getNumberInstance(Locale.US).format(finalConsultationCost / 10f) +
                        " تومان به زوپ پرداخت نمایید.";
        } else {
            string = "";
        }
        return string;
    }

    private void hideSummaryText() {
        summaryText.setVisibility(View.GONE);
    }

    private void showSummaryText() {
        summaryText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the final-amount view and removes the strike-through background, undoing the
     * discounted layout.
     */
    private void hideCredit() {
        amountText.setVisibility(View.GONE);
        creditText.setBackgroundResource(0);
    }

    /**
     * A zero final price shows a fixed free label and blanks the currency; otherwise the amount
     * and currency word follow the usual currency rule.
     */
    private void updateAmountText(float finalConsultationCost) {
        amountText.setVisibility(View.VISIBLE);
        if (finalConsultationCost == 0) {
            amountText.setText("رایگان");
            currencyText.setText("");
        } else if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            amountText.setText(String.valueOf(finalConsultationCost));
            currencyText.setText("یورو");
        } else {
            String formattedAmount = NumberFormat.getNumberInstance(Locale.US).format(finalConsultationCost / 10f);
            amountText.setText(formattedAmount);
            currencyText.setText("تومان");
        }
    }
}
