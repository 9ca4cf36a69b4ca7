/*
 * Pairs a phone number string with a MessageOptions region; both fields are package-private and
 * null until set.
 */
package app.model;

import model.MessageOptions;

public class ContactInfo{
    MessageOptions region;

    String phone;

    public String getPhone() {
        return phone;
    }

    public MessageOptions getRegion() {
        return region;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegion(MessageOptions region) {
        this.region = region;
    }
}
