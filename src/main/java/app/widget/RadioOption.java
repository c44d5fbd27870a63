/*
 * A radio button that carries a separate string value beside its shown label, which RadioField
 * reads back when it is checked.
 */
package app.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioOption extends AppCompatRadioButton {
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
