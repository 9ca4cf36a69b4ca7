/*
 * create checks for an underscore first, then hyphen edges, so text like _a- becomes an
 * UnderscoreLabel; other text becomes a RegularLabel.
 */
package app.dns.label;

public abstract class NameLabel extends Label {
    protected static Label create(String str) {
        if (UnderscoreLabel.startsWithUnderscore(str)) {
            return new UnderscoreLabel(str);
        }
        if (HyphenEdgeLabel.isHyphenEdged(str)) {
            return new HyphenEdgeLabel(str);
        }
        return new RegularLabel(str);
    }

    protected NameLabel(String str) {
        super(str);
    }
}
