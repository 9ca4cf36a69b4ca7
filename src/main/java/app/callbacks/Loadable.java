/*
 * Pairs a load action with a check of whether loading has happened.
 */
package app.callbacks;

public interface Loadable {
    public void load();
    public boolean isLoaded();
}
