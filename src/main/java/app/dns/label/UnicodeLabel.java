package app.dns.label;

/**
 * Produced by PunycodeLabel.fromName when MiniDnsIdna.toASCII changes the text.
 */
public final class UnicodeLabel extends PunycodeLabel {
    protected UnicodeLabel(String str) {
        super(str);
    }
}
