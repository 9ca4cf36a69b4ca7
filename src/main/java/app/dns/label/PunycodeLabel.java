/*
 * fromName returns an AsciiLabel when MiniDnsIdna.toASCII leaves the text unchanged. isPunycode
 * compares the first two characters, lowercased, with xn, and throws for shorter text.
 */
package app.dns.label;

import java.util.Locale;

import org.minidns.idna.MiniDnsIdna;

public abstract class PunycodeLabel extends IdnLabel {
    /**
     * AsciiLabel when toASCII returns the same text, UnicodeLabel otherwise.
     */
    protected static HostLabel fromName(String str) {
        if (str.equals(MiniDnsIdna.toASCII(str))) {
            return new AsciiLabel(str);
        }
        return new UnicodeLabel(str);
    }

    protected PunycodeLabel(String str) {
        super(str);
    }

    static boolean isPunycode(String str) {
        return str.substring(0, 2).toLowerCase(Locale.US).equals("xn");
    }
}
