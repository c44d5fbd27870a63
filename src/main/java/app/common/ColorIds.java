/*
 * Holds seven integer values under color names in public static fields that are not final, so any
 * code can reassign them and later readers see the change.
 */
package app.common;

public abstract class ColorIds {
    public static int colorPrimary = 2131099704;
    public static int colorAccent = 2131099707;
    public static int colorDivider = 2131099709;

    public static int colorText = 2131099710;
    public static int colorHint = 2131099712;


    public static int colorBackground = 2131099714;

    public static int colorSelected = 2131100473;
    public static int colorError = 2131100474;
}
