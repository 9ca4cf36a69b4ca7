package app.domain;

import app.idn.DomainConverter;
import app.idn.InvalidDomainException;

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
     * @throws InvalidDomainException In case of an invalid domain name.
     */
    public static RootDomain of(String name) throws InvalidDomainException {
        // No trailing dot is stripped here. validate rejects an empty string, so of() never yields
        // an empty instance; only ROOT is empty.
        name = DomainConverter.convertRootDomain(name);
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
