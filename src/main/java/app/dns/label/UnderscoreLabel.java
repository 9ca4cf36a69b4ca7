/*
 * Label for text starting with an underscore; startsWithUnderscore reads the first character, so
 * empty text throws.
 */
package app.dns.label;

public final class UnderscoreLabel extends NameLabel {
    protected UnderscoreLabel(String str) {
        super(str);
    }

    protected static boolean startsWithUnderscore(String str) {
        Character ch = '_';
        return ch != null && str.charAt(0) == ch.charValue();
    }
}
