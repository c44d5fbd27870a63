/*
 * Shared contract for form inputs, read by title, value and zid, with one static MATCH_PARENT by
 * WRAP_CONTENT params object that fields reuse.
 */
package app.form2;

import android.widget.LinearLayout;

public interface FormField {
    static final LinearLayout.LayoutParams matchWrap = new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
    );

    String getTitle();
    String getValue();

    void applyValue(String value);

    void clear();
    void setEnabled(boolean enabled);
    boolean isEnabled();

    int getZID();

}
