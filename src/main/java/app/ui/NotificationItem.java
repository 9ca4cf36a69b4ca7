package app.ui;

import app.notification.NotificationTarget;

/**
 * Holder for one notification entry; it has getters only, no setters.
 */
public class NotificationItem {
  int id;
  String text;
  NotificationTarget target;

  public NotificationItem(String text, NotificationTarget target, int id) {
    this.text = text;
    this.target = target;
    this.id = id;
  }

  public NotificationTarget getTarget() {
    return target;
  }

  public int getId() {
    return id;
  }

  public String getText() {
    return text;
  }
}
