/*
 * Holds four integer values under icon names in public static, non-final fields.
 */
package app.common;

public abstract class DrawableIds {
    public static int iconPrimary = 2131230844;
    public static int iconSecondary = 2131230845;
    public static int iconWarning = 2131231012;
    public static int iconInfo = 2131231013;
}
