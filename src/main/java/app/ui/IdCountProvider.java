package app.ui;

/**
 * Exposes an int id and an int count. Implementations define what each one means.
 */
public interface IdCountProvider {
    int getId();
    int getCount();
}
