/*
 * Plain holder of a notice's text and type string. The type must name a Severity constant, whose
 * label NoticeAdapter puts in front of the text.
 */
package app.notice;

public class NoticeItem {
    private String text, type;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Constant names are looked up by name through valueOf
    public enum Severity {
        W("هشدار"),
        E("خطا"),
        I("اطلاعات");
        public final String label;

        Severity(String label) {
            this.label = label;
        }
    }
}
