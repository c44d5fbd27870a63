/*
 * Groups drawable resource IDs as static int fields of an abstract class that declares no methods.
 * The first eight fields are fixed literals in ascending order with gaps, and the rest take their
 * values from the generated R.drawable class when this class is first initialized.
 */
package app.common;

import in.org.cyrifen.geetadmin.R;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsInteger {
    /**
     * These fields are static but not final, so the compiler does not inline them into callers,
     * and each read fetches the field's current value.
     */
    public static int res7f0f0005 = 2131689477;
    public static int res7f0f0006 = 2131689478;
    public static int res7f0f000e = 2131689486;
    public static int res7f0f000f = 2131689487;
    public static int res7f0f0011 = 2131689489;
    public static int res7f0f0013 = 2131689491;
    public static int res7f0f0016 = 2131689494;
    public static int res7f0f0018 = 2131689496;
    public static int femaleIcon = in.org.cyrifen.geetadmin.R.drawable.female_icon;
    public static int ic_female = in.org.cyrifen.geetadmin.R.drawable.ic_female;
    public static int ic_male = in.org.cyrifen.geetadmin.R.drawable.ic_male;
    public static int ic_transgender = in.org.cyrifen.geetadmin.R.drawable.ic_transgender;
    public static int iconHidden = in.org.cyrifen.geetadmin.R.drawable.icon_hidden;
    public static int iconShown = in.org.cyrifen.geetadmin.R.drawable.icon_shown;
    public static int maleIcon = in.org.cyrifen.geetadmin.R.drawable.male_icon;
    public static int transgenderIcon = in.org.cyrifen.geetadmin.R.drawable.transgender_icon;
}
