/*
 * Holds one integer view identifier, set once when the class loads.
 */
package app.ids;

public abstract class LayoutIds {
    public static final int ViewId;

    static {
        ViewId = 2131296691;
    }
}
