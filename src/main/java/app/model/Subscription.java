/*
 * Records a subscription's id, user id, notification type and enabled flag; only the flag can be
 * read back, through isEnabled.
 */
package app.model;

public class Subscription {
    private int id;
    private int userId;
    private boolean enabled;
    private int notificationType;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void setId(int n) {
        this.id = n;
    }

    public void setNotificationType(int n) {
        this.notificationType = n;
    }

    public void setUserId(int n) {
        this.userId = n;
    }
}
