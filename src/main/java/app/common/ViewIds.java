/*
 * Holds ten integer values under view names in public static, non-final fields, so any code may
 * read or reassign them.
 */
package app.common;

public abstract class ViewIds {
    public static int viewTitle = 2131165273;
    public static int viewList = 2131165341;
    public static int viewButton = 2131165342;
    public static int viewImage = 2131165343;
    public static int viewLabel = 2131165344;
    public static int viewContainer = 2131165349;
    public static int viewRoot = 2131166011;
    public static int viewHeader = 2131166019;
    public static int viewFooter = 2131166020;
    public static int viewDetail = 2131166031;
}
