package app.domain;

import org.jxmpp.stringprep.XmppStringPrepUtil;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * A domain name whose only allowed empty value is the static ROOT instance.
 */
public class RootDomain extends DomainName {

    /**
     * The empty root domain.
     */
    public static final RootDomain ROOT = new RootDomain("");

    /**
     * Creates a root domain from the given string.
     * 
     * @param name The domain name as utf16 string.
     * @return The root domain object.
     * @throws XmppStringprepException In case of an invalid domain name.
     */
    public static RootDomain of(String name) throws XmppStringprepException {
        // No trailing dot is stripped here. validate rejects an empty string, so of() never yields
        // an empty instance; only ROOT is empty.
        name = XmppStringPrepUtil.domainprep(name);
        DomainName.validate(name);
        return new RootDomain(name);
    }

    /**
     * Instances are created through {@link #of(String)}.
     */
    private RootDomain(String unicodeName) {
        super(unicodeName);
    }
}
