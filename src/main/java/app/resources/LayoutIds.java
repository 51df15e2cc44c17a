/*
 * Declares two fixed int resource ids as compile-time constants.
 */
package app.resources;

// Resource ids.
public final class LayoutIds {
    public static final int layoutIdOne = 2131361794;
    public static final int layoutIdTwo = 2131361809;
}
