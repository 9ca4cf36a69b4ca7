package app.form.validation;

import android.widget.EditText;

public class MinWordsValidator extends InputValidator {

    public int minWords;

    public MinWordsValidator(String key, String message, EditText editText, int minWords) {
        super(key, message, editText);
        this.minWords = minWords;
    }

    /**
     * Counts runs of letters as judged by Character.isLetter; digits and punctuation separate
     * words. "ab cd" gives 2, "ab, c" gives 2, "" gives 0.
     */
    public static int countWords(String input) {
        int aCount = 0;
        boolean aLastIsAlpha = false;

        // index of last character in input
        int aLastCharIndex = input.length() - 1;

        // traverse all chars in input string
        for (int i = 0; i < input.length(); i++) {
            /*
                a letter before the end marks that a word is in progress,
                a non-letter after a word ends that word,
                a letter at the end finishes the last word
            */
            if (Character.isLetter(input.charAt(i)) && i != aLastCharIndex) {
                aLastIsAlpha = true;
            } else if (!Character.isLetter(input.charAt(i)) && aLastIsAlpha) {
                // end of a word
                aLastIsAlpha = false;
                aCount++;
            } else if (Character.isLetter(input.charAt(i)) && i == aLastCharIndex) {
                // A one-letter word at the very end never set aLastIsAlpha, so it is counted here
                // directly.
                aCount++;
            }
        }
        return aCount;
    }

    /**
     * An empty field passes. Each failing call appends to the message field, so the message grows
     * with repeated failures.
     */
    @Override
    public boolean isValid() {
        String text = editText.getText().toString();
        if (!text.isEmpty()) {
            if (countWords(text) < minWords) {
                message += " \u0628\u0633\u06cc\u0627\u0631 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a \u060c \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u0634\u0627\u0645\u0644 " + minWords + " \u06a9\u0644\u0645\u0647 \u0628\u0627\u0634\u062f.";
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}
