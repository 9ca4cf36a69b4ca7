package app.listeners;

/**
 * Listener a ToggleView holds for changes of its on state.
 */
public interface OnToggledListener {
}
