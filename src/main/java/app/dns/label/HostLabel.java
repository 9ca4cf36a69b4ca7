package app.dns.label;

/**
 * A label of letters, digits and inner hyphens (a hostname label). Labels with hyphens at index
 * 2 and 3 are IdnLabels, and "xn--" ones among them PunycodeLabels; all others are PlainHostLabels.
 */
public abstract class HostLabel extends Label {

    protected HostLabel(String str) {
        super(str);
    }

    public static boolean isHostnameLabel(String str) {
        if (str.isEmpty() || HyphenEdgeLabel.isHyphenEdged(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-')) {
                return false;
            }
        }
        return true;
    }

    protected static HostLabel fromHostname(String str) {
        if (IdnLabel.hasAceMarker(str)) {
            if (PunycodeLabel.isPunycode(str)) {
                return PunycodeLabel.fromName(str);
            }
            return new IdnLabel(str);
        }
        return new PlainHostLabel(str);
    }
}
