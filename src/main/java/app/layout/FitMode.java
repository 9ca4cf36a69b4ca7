package app.layout;

/**
 * Which side of a page a PageScaler fits to the available size.
 */
public enum FitMode {
    WIDTH, HEIGHT, BOTH
}
