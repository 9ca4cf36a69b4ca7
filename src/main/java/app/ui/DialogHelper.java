/*
 * Builds message dialogs whose single positive button cancels the dialog when tapped. Both public
 * methods set the message, add that button through addCloseButton and then create the dialog.
 * createDialog starts from a fresh builder and blocks back-press and outside-touch dismissal,
 * while fillDialog finishes a builder the caller has already set up.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * Also applies setCancelable(false), which fillDialog does not.
     */
    public static AlertDialog createDialog(Context context, CharSequence content) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(content);
        addCloseButton(alertBuilder);
        alertBuilder.setCancelable(false);
        return alertBuilder.create();
    }

    public static AlertDialog fillDialog(AlertDialog.Builder alertBuilder, CharSequence content) {

        alertBuilder.setMessage(content);
        addCloseButton(alertBuilder);
        return alertBuilder.create();
    }

    private static void addCloseButton(AlertDialog.Builder alertBuilder) {

        alertBuilder.setPositiveButton("خب", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss() also runs any cancel listener set on the
                        // builder.
                        dialog.cancel();
                    }
                }
                );
    }


}
