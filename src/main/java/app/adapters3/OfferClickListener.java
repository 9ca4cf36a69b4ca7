/*
 * Holds a fixed set of values captured at construction and forwards all of them, together with the
 * clicked view, to QuestionAdapter2.handleDiscountClick on every click. The two int arrays and the
 * atomic holders are passed by reference. Any change handleDiscountClick makes to them therefore
 * stays visible to later clicks and to the code that created them. The booleans, floats and other
 * references are final and never change after construction.
 */
package app.adapters3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.Consultation;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class OfferClickListener
implements View.OnClickListener {
    public final QuestionAdapter2 listing;
    public final Consultation question;
    public final int[] widthPair;
    public final int[] heightPair;
    /**
     * Shared mutable counter. The same instance is handed to handleDiscountClick on every click,
     * so its value carries over between clicks.
     */
    public final AtomicInteger counter;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final float ratio;
    /**
     * A raw AtomicReference, so no element type is checked when handleDiscountClick reads or
     * writes it.
     */
    public final AtomicReference pending;
    public final float scale;
    public final AlertDialog dialog;
    public final AtomicInteger clicks;

    public OfferClickListener(
            QuestionAdapter2 listing,
            Consultation question,
            int[] widthPair,
            int[] heightPair,
            AtomicInteger counter,
            boolean flagA,
            boolean flagB,
            boolean flagC,
            float ratio,
            AtomicReference pending,
            float scale,
            AlertDialog dialog,
            AtomicInteger clicks
    ) {
        this.listing = listing;
        this.question = question;
        this.widthPair = widthPair;
        this.heightPair = heightPair;
        this.counter = counter;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.ratio = ratio;
        this.pending = pending;
        this.scale = scale;
        this.dialog = dialog;
        this.clicks = clicks;
    }

    @Override
    public final void onClick(View v) {
        // Every click passes the same field values; only v differs from one call to the next.
        QuestionAdapter2.handleDiscountClick(
                this.listing,
                this.question,
                this.widthPair,
                this.heightPair,
                this.counter,
                this.flagA,
                this.flagB,
                this.flagC,
                this.ratio,
                this.pending,
                this.scale,
                this.dialog,
                this.clicks,
                v
        );
    }
}
