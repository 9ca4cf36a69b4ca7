/*
 * Concrete HostLabel that adds nothing to its parent.
 */
package app.dns.label;

public final class PlainHostLabel extends HostLabel {
    protected PlainHostLabel(String str) {
        super(str);
    }
}
