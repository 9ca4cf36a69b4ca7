/*
 * Three int mode values, 0 to 2, static but not final and so reassignable.
 */
package app.models;

public class SearchMode {

    public static int DEFAULT_MODE = 0;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

}
