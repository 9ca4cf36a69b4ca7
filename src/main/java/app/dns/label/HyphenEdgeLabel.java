/*
 * Label for text that starts or ends with a hyphen; isHyphenEdged returns false for empty text.
 */
package app.dns.label;

public final class HyphenEdgeLabel extends NameLabel {
    protected static boolean isHyphenEdged(String str) {
        Character ch;
        return !str.isEmpty() && (ch = '-') != null && (str.charAt(0) == ch.charValue() || str.charAt(str.length() - 1) == ch.charValue());
    }

    protected HyphenEdgeLabel(String str) {
        super(str);
    }
}
