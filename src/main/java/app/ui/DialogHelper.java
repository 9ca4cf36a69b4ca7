package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.c_2;

public class DialogHelper {

    /**
     * Also applies d(false), which fillDialog does not.
     */
    public static c_2 createDialog(Context context, CharSequence content) {

        c_2.a_2 alertBuilder = new c_2.a_2(context);
        alertBuilder.g(content);
        addCloseButton(alertBuilder);
        alertBuilder.d(false);
        return alertBuilder.a();
    }

    /**
     * Keeps whatever the caller already set on the builder before adding content and button.
     */
    public static c_2 fillDialog(c_2.a_2 alertBuilder, CharSequence content) {

        alertBuilder.g(content);
        addCloseButton(alertBuilder);
        return alertBuilder.a();
    }

    private static void addCloseButton(c_2.a_2 alertBuilder) {

        // The only button, and it cancels the dialog.
        alertBuilder.m("خب", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
                );
    }


}
