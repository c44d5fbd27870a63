package app.common;

/**
 * Public static but not final, so any code can reassign it, and it cannot be used as a switch case
 * label.
 */
public abstract class LayoutIds {
    public static int layoutMain = 2130903040;
}
