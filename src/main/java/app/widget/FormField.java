package app.widget;

import android.widget.LinearLayout;

// common contract of the form fields, with the layout params they share
public interface FormField {
  /**
   * Interface fields are static final, so every field shares this one instance and a margin set on
   * it by one field applies to all.
   */
  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

  // apply a value to a field
  void applyValue(String value);

  // restore a field to its default value
  void restoreDefault();

  // clear a field
  void clear();

  // fetch the default value of the view if it exists
  String getDefaultText();

  // get the value of a particular view
  String getValue();

  // id of the field's attributes
  int getZID();

  // to verify if a field is enabled or not
  boolean isEnabled();

  // enable and disable the field
  void setEnabled(boolean isEnabled);
}
