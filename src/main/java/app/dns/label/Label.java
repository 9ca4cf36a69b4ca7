/*
 * Represents one DNS name label. fromString rejects null or empty text, sends text passing
 * HostLabel.isHostnameLabel to HostLabel.fromHostname, and sends everything else to
 * NameLabel.create. The constructor encodes the text with the platform default charset. While
 * checkLength is true, it throws LabelTooLongException above 63 bytes. writeTo emits the wire
 * form: one length byte, then those bytes. Equality and hashing use the exact text, so labels
 * differing only in case are unequal.
 */
package app.dns.label;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public abstract class Label implements CharSequence {
    /**
     * Static and shared by all labels; setting it false skips the byte limit in every later
     * constructor call.
     */
    public static boolean checkLength = true;
    private transient byte[] bytes;
    private transient Label lowerCached;
    public final String text;

    public static class LabelTooLongException extends IllegalArgumentException {

        public final String label;

        LabelTooLongException(String str) {
            this.label = str;
        }
    }

    public static Label fromString(String str) {
        if (str == null || str.isEmpty()) {
            throw new IllegalArgumentException("Label is null or empty");
        } else if (HostLabel.isHostnameLabel(str)) {
            return HostLabel.fromHostname(str);
        } else {
            return NameLabel.create(str);
        }
    }

    public static Label[] fromStrings(String[] strArr) {
        Label[] labelArr = new Label[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            labelArr[i] = fromString(strArr[i]);
        }
        return labelArr;
    }

    private void ensureBytes() {
        if (this.bytes == null) {
            this.bytes = this.text.getBytes();
        }
    }

    protected Label(String str) {
        this.text = str;
        if (checkLength) {
            ensureBytes();
            if (this.bytes.length > 63) {
                throw new LabelTooLongException(str);
            }
        }
    }

    public final Label lowerCase() {
        if (this.lowerCached == null) {
            // Built once through fromString and cached. Locale.US keeps the lowering independent
            // of the device locale.
            this.lowerCached = fromString(this.text.toLowerCase(Locale.US));
        }
        return this.lowerCached;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Label)) {
            return false;
        }
        return this.text.equals(((Label) obj).text);
    }

    public final void writeTo(ByteArrayOutputStream byteArrayOutputStream) {
        ensureBytes();
        byteArrayOutputStream.write(this.bytes.length);
        byte[] bArr = this.bytes;
        byteArrayOutputStream.write(bArr, 0, bArr.length);
    }

    public final char charAt(int i) {
        return this.text.charAt(i);
    }

    public final int hashCode() {
        return this.text.hashCode();
    }

    public final int length() {
        return this.text.length();
    }

    public final CharSequence subSequence(int i, int i2) {
        return this.text.subSequence(i, i2);
    }

    public final String toString() {
        return this.text;
    }
}
