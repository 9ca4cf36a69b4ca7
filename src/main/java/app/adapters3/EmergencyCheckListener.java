package app.adapters3;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import app.model.Consultation;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the values captured when it was built and passes them, plus the toggled box and its new
 * state, to QuestionAdapter2.handleEmergencyChanged. The arrays and atomics are stored as given,
 * so changes made by the handler are seen by every holder of the same objects.
 */
public final class EmergencyCheckListener
implements CompoundButton.OnCheckedChangeListener {
    public final QuestionAdapter2 listing;
    public final boolean responderFullLimit;
    public final boolean responderEnableAskQuestion;
    public final boolean onlyEmergency;
    public final float emergencyQuestionCost;
    public final AtomicReference<Float> questionCost;
    public final float nowCredit;
    public final Consultation question;
    public final AlertDialog dialog;
    public final int[] discountPercent;
    public final int[] discountAmount;
    public final AtomicInteger tax;
    public final AtomicInteger initialTax;

    public EmergencyCheckListener(
            QuestionAdapter2 listing,
            boolean responderFullLimit,
            boolean responderEnableAskQuestion,
            boolean onlyEmergency,
            float emergencyQuestionCost,
            AtomicReference<Float> questionCost,
            float nowCredit,
            Consultation question,
            AlertDialog dialog,
            int[] discountPercent,
            int[] discountAmount,
            AtomicInteger tax,
            AtomicInteger initialTax
    ) {
        this.listing = listing;
        this.responderFullLimit = responderFullLimit;
        this.responderEnableAskQuestion = responderEnableAskQuestion;
        this.onlyEmergency = onlyEmergency;
        this.emergencyQuestionCost = emergencyQuestionCost;
        this.questionCost = questionCost;
        this.nowCredit = nowCredit;
        this.question = question;
        this.dialog = dialog;
        this.discountPercent = discountPercent;
        this.discountAmount = discountAmount;
        this.tax = tax;
        this.initialTax = initialTax;
    }

    /**
     * The argument order must match the parameter order of handleEmergencyChanged exactly.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        QuestionAdapter2.handleEmergencyChanged(
                this.listing,
                this.responderFullLimit,
                this.responderEnableAskQuestion,
                this.onlyEmergency,
                this.emergencyQuestionCost,
                this.questionCost,
                this.nowCredit,
                this.question,
                this.dialog,
                this.discountPercent,
                this.discountAmount,
                this.tax,
                this.initialTax,
                buttonView,
                isChecked
        );
    }
}
