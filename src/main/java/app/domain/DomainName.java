package app.domain;

import org.jxmpp.stringprep.XmppStringprepException;

import java.io.Serializable;

/**
 * Abstract Class that implements CharSequence.
 */
public abstract class DomainName implements CharSequence, Serializable {

    /**
     * Holds the converted text; every CharSequence method, equals and hashCode read only this.
     */
    private final String value;

    /**
     * Protected Constructor for DomainName with a preset value.
     * 
     * @param value to be set.
     */
    protected DomainName(String value) {
        this.value = value;
    }

    /**
     * Check if a given subject (domain or label) is valid.
     * 
     * @param subject
     * @throws XmppStringprepException
     */
    protected static void validate(String subject) throws XmppStringprepException {
        // A null subject throws NullPointerException here. Length is counted in UTF-16 chars, so
        // 1023 passes and 1024 fails.
        char[] chars = subject.toCharArray();
        if (chars.length > 1023)
            throw new XmppStringprepException(subject, "Given string is longer then 1023 bytes");
        if (chars.length == 0)
            throw new XmppStringprepException(subject, "Argument can't be the empty string");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.CharSequence#charAt(int)
     */
    @Override
    public final char charAt(int index) {
        return value.charAt(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any object whose toString() matches is equal. That includes a plain String, and a Domain
        // and a Label with the same text.
        return this.value.equals(obj.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Hashes the same text equals compares, so equal DomainNames always hash alike.
        return value.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.CharSequence#length()
     */
    @Override
    public final int length() {
        return value.length();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.CharSequence#subSequence(int, int)
     */
    @Override
    public final CharSequence subSequence(int start, int end) {
        return value.subSequence(start, end);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return value;
    }
}
