/*
 * isAceLabel needs a hostname label whose third and fourth characters are both hyphens, as in
 * ab--c; text under four characters fails.
 */
package app.dns.label;

public class IdnLabel extends HostLabel {
    public static boolean isAceLabel(String str) {
        if (!HostLabel.isHostnameLabel(str)) {
            return false;
        }
        return hasAceMarker(str);
    }

    // third and fourth characters are both hyphens
    static boolean hasAceMarker(String str) {
        return str.length() >= 4 && str.charAt(2) == '-' && str.charAt(3) == '-';
    }

    protected IdnLabel(String str) {
        super(str);
    }
}
