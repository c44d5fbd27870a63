/*
 * A radio button that carries a value string separate from its visible label, which RadioFormField
 * matches and returns.
 */
package app.form;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioOptionButton extends AppCompatRadioButton {
    private String value;

    public RadioOptionButton(Context context )
    {
        super( context );
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( String newValue )
    {
        value = newValue;
    }
}
