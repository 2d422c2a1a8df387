package app.ids;

/**
 * Styleable attribute arrays and the indices into them.
 */
public abstract class StyleableAttrs {

    /** Index into {@link #ATTRS_PRIMARY} */
    public static final int INDEX_0     = 0;

    /** Index into {@link #ATTRS_SECONDARY} */
    public static final int INDEX_1     = 0;

    /** Index into {@link #ATTRS_TERTIARY} */
    public static final int INDEX_2     = 0;

    /**
     * Each array holds one attribute, so every INDEX_ constant is 0. Adding an entry means
     * updating the matching index.
     */
    public static final int[] ATTRS_PRIMARY = new int[]{
        16842755,
    };
    public static final int[] ATTRS_SECONDARY = new int[]{
        16842755,
    };
    public static final int[] ATTRS_TERTIARY = new int[]{
        2130968959,
    };
}
