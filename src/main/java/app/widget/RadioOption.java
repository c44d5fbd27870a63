package app.widget;

import android.content.Context;

import androidx.appcompat.widget.v_2;

/**
 * Option of a RadioField, carrying a stored value apart from its label.
 */
public class RadioOption extends v_2 {
  private String value;

  public RadioOption(Context context) {
    super(context);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
