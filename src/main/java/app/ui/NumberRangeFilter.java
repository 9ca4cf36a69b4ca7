/*
 * Limits an editable field to whole numbers inside an inclusive range, whose bounds are parsed
 * from two strings at construction.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeFilter implements InputFilter {
    private int min, max;

    public NumberRangeFilter(String n1, String n2) {
        this.min = Integer.parseInt(n1);
        this.max = Integer.parseInt(n2);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            StringBuilder sb = new StringBuilder();
            // Builds the text as it would read after the edit by splicing the new characters over
            // dest[dstart, dend), so typing "1" after "5" yields "51".
            sb = sb.append(dest.toString()).replace(dstart, dend, source.subSequence(start, end).toString());
            int input = Integer.parseInt(sb.toString());
            if (isInRange(this.min, this.max, input))
                return null;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Bounds may come in either order, so min 10 and max 1 still accepts 5.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
