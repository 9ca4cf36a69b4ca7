/*
 * Builds labels: of() applies XMPP localprep to the string, then rejects an empty result or one
 * over 1023 chars before constructing.
 */
package app.domain;

import org.jxmpp.stringprep.XmppStringPrepUtil;
import org.jxmpp.stringprep.XmppStringprepException;

public class Label extends DomainName {

    public static Label of(String label) throws XmppStringprepException {
        label = XmppStringPrepUtil.localprep(label);
        DomainName.validate(label);
        return new Label(label);
    }

    /**
     * Instances are created through {@link #of(String)}.
     */
    private Label(String unicodeLabel) {
        super(unicodeLabel);
    }
}
