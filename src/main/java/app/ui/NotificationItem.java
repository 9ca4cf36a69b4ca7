/*
 * Bundles a text, an IIcon and an int id, exposed through getters; the fields are non-final and
 * package-private.
 */
package app.ui;

import com.mikepenz.iconics.typeface.IIcon;

public class NotificationItem {
  int id;
  String text;
  IIcon target;

  public NotificationItem(String text, IIcon target, int id) {
    this.text = text;
    this.target = target;
    this.id = id;
  }

  public IIcon getTarget() {
    return target;
  }

  public int getId() {
    return id;
  }

  public String getText() {
    return text;
  }
}
