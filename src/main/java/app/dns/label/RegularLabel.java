/*
 * Concrete NameLabel for text that NameLabel.create finds neither underscored nor hyphen-edged.
 */
package app.dns.label;

public final class RegularLabel extends NameLabel {
    protected RegularLabel(String str) {
        super(str);
    }
}
