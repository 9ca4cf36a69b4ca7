package app.domain;

import app.idn.DomainConverter;
import app.idn.InvalidDomainException;

public class Label extends DomainName {

    /**
     * Unlike Domain.of, there is no null check and no trailing-dot removal here.
     */
    public static Label of(String label) throws InvalidDomainException {
        label = DomainConverter.convertLabel(label);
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
