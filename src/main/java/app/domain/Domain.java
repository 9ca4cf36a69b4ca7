package app.domain;

import org.jxmpp.stringprep.XmppStringPrepUtil;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * A domain name; a single trailing dot is removed.
 */
public class Domain extends DomainName {
    
    /**
     * Creates a domain object.
     * 
     * @param name
     * @throws XmppStringprepException If the given string is null, empty or longer then 1023 chars.
     */
    public static Domain of(String name) throws XmppStringprepException {
        if (name == null)
            throw new XmppStringprepException(name, "Input 'domain' must not be null");
        // Only one trailing dot is removed: "a.b." becomes "a.b", but "a.b.." keeps one dot.
        name =  (name.length() > 0 && name.charAt(name.length()-1) == '.') ? name.substring(0, name.length()-1) : name;
        // The dot is stripped before conversion, and validate checks the converted string.
        name = XmppStringPrepUtil.domainprep(name);
        DomainName.validate(name);
        return new Domain(name);
    }

    /**
     * Instances are created through {@link #of(String)}.
     */
    private Domain(String unicodeName) {
        super(unicodeName);
    }
}
