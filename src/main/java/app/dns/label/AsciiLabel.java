package app.dns.label;

/**
 * Produced by PunycodeLabel.fromName when MiniDnsIdna.toASCII leaves the text unchanged.
 */
public final class AsciiLabel extends PunycodeLabel {
    protected AsciiLabel(String str) {
        super(str);
    }
}
