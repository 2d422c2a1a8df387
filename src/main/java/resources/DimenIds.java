/*
 * Groups three fixed integer constants in an abstract holder class.
 */
package resources;

public abstract class DimenIds {
    public final static int DIMEN_A = 0x7f070098;
    public final static int DIMEN_B = 0x7f070099;
    public final static int DIMEN_C = 0x7f07009a;
}
