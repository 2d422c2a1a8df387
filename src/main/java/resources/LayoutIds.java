/*
 * Holds a single fixed integer constant in an abstract holder class.
 */
package resources;

public abstract class LayoutIds {
    public final static int LAYOUT_ID = 2130969577;
}
