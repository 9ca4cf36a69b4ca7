package app.adapters3;

/**
 * Receives one selected string through onSelected.
 */
public interface ResultCallback {
    void onSelected(String result);
}
