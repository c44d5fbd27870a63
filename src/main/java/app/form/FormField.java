/*
 * Common contract for the form's input widgets: set, select, reset or clear a value, read its
 * title, value and data type, and switch the field on or off.
 */
package app.form;

import android.widget.LinearLayout;

public interface FormField
{
    /**
     * Interface fields are static and final, so every field and option button reuses this one
     * object, and a setMargins call on it changes it for all of them.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public abstract void select(String value);
    public abstract void reset();
    public abstract void clear();
    public abstract String getDataType();
    public abstract String getDefaultText();

    public abstract String getTitle();
    public abstract String getValue();
    public abstract int getZID();
    public abstract boolean isEnabled();
    public abstract void setDefaultText(String text);
    public abstract void setDisplayText(String displayText);
    public abstract void setEnabled(boolean enabled);
    public abstract void setValue(String value);
}
