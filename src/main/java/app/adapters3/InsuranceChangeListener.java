package app.adapters3;

import androidx.appcompat.app.AlertDialog;

import com.garvero.components.insuranceinput.InsuranceInput;

import app.model.Consultation;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the values captured when it was built and passes them to
 * QuestionAdapter2.handleInsuranceChanged whenever the selected insurance changes. The arrays and
 * atomics are stored as given, so changes made by the handler are seen by every holder of the
 * same objects.
 */
public final class InsuranceChangeListener
implements InsuranceInput.SelectionChangedListener {
    public final QuestionAdapter2 listing;
    public final AtomicReference<Float> questionCost;
    public final HashMap<String, Object> data;
    public final boolean responderFullLimit;
    public final boolean responderEnableAskQuestion;
    public final boolean onlyEmergency;
    public final float emergencyQuestionCost;
    public final float nowCredit;
    public final Consultation question;
    public final AlertDialog dialog;
    public final int[] discountPercent;
    public final int[] discountAmount;
    public final AtomicInteger tax;
    public final AtomicInteger initialTax;

    public InsuranceChangeListener(
            QuestionAdapter2 listing,
            AtomicReference<Float> questionCost,
            HashMap<String, Object> data,
            boolean responderFullLimit,
            boolean responderEnableAskQuestion,
            boolean onlyEmergency,
            float emergencyQuestionCost,
            float nowCredit,
            Consultation question,
            AlertDialog dialog,
            int[] discountPercent,
            int[] discountAmount,
            AtomicInteger tax,
            AtomicInteger initialTax
    ) {
        this.listing = listing;
        this.questionCost = questionCost;
        this.data = data;
        this.responderFullLimit = responderFullLimit;
        this.responderEnableAskQuestion = responderEnableAskQuestion;
        this.onlyEmergency = onlyEmergency;
        this.emergencyQuestionCost = emergencyQuestionCost;
        this.nowCredit = nowCredit;
        this.question = question;
        this.dialog = dialog;
        this.discountPercent = discountPercent;
        this.discountAmount = discountAmount;
        this.tax = tax;
        this.initialTax = initialTax;
    }

    /**
     * The argument order must match the parameter order of handleInsuranceChanged exactly.
     */
    @Override
    public final void onSelectedInsuranceChanged() {
        QuestionAdapter2.handleInsuranceChanged(
                this.listing,
                this.questionCost,
                this.data,
                this.responderFullLimit,
                this.responderEnableAskQuestion,
                this.onlyEmergency,
                this.emergencyQuestionCost,
                this.nowCredit,
                this.question,
                this.dialog,
                this.discountPercent,
                this.discountAmount,
                this.tax,
                this.initialTax
        );
    }
}
