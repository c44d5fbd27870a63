/*
 * Radio button that carries a value string apart from its shown caption; RadioField sets, matches
 * and reads selections by this value, which stays null unless set.
 */
package app.form2;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioOptionButton extends AppCompatRadioButton {
    private String value;

    public RadioOptionButton(Context context) {
        super(context);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
