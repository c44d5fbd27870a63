/*
 * Builds a titled radio-button group for one stored attribute and attaches it to the caller's
 * container. The constructor first wraps the group in a framed layout. loadOptions then reads the
 * attribute row by zid, overlays the current language's title and labels when such a row exists,
 * and adds one RadioOptionButton per label/value pair. select, setDefaultText and checkByValue
 * check the option whose stored value matches, and getValue reads back the value of the checked
 * button. Enabling or disabling shows or hides the whole frame, title included, rather than the
 * group alone.
 */
package app.form;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.AttributeLangRelationDao;
import app.household.AttributeMasterDao;
import app.household.UserTable;
import app.model.Registration;
import app.model.Reminder;
import app.util2.AppUtils;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

public class RadioFormField extends RadioGroup implements FormField
{
    private String dataType;
    private String title;
    private String key;

    private int zid;
    private String defaultText;
    private String displayText;
    private String selectedValue;

    private FrameLayout frame;
    private ViewGroup container;
    private TextView titleView;

    /**
     * Kept for creating option buttons, loading drawables and colours, and showing toasts.
     */
    Context context;

    public RadioFormField(Context context, ViewGroup container, int zid )
    {
        super( context );

        this.context = context;
        // Changes the shared FormField.layoutParams, so this 15dp right margin also applies to
        // every other field and option button that uses it.
        layoutParams.setMargins( 0, 0, AppUtils.dpToPx( context, 15.0F ), 0 );
        setLayoutParams( layoutParams );

        setOrientation( VERTICAL );

        this.zid = zid;
        this.container = container;
        // buildLayout must run before loadOptions, because loadOptions calls setTitle, which
        // writes into titleView, and titleView is only created in buildLayout.
        buildLayout();
        loadOptions();
    }

    private void buildLayout()
    {
        // The same padding is used for the bottom of the bordered box and for both sides of the
        // title label.
        int labelPadding = getResources().getDimensionPixelSize( ViewIds.viewButton );

        frame = new FrameLayout( context);
        frame.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT ));

        LinearLayout layout = new LinearLayout( context );
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxParams.setMargins( 0, getResources().getDimensionPixelSize( ViewIds.viewLabel ), 0, 0);
        layout.setLayoutParams( boxParams );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setBackground( ContextCompat.getDrawable(context, DrawableIds.iconSecondary) );
        layout.setPadding( getResources().getDimensionPixelSize( ViewIds.viewImage ), getResources().getDimensionPixelSize( ViewIds.viewImage), 0, labelPadding );
        // The group goes inside the bordered box. The title TextView is added to the same
        // FrameLayout afterwards, so it is drawn over the box at its own margins.
        layout.addView( this);
        frame.addView(layout);

        titleView = new TextView( context );
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(  getResources().getDimensionPixelSize( ViewIds.viewList ), getResources().getDimensionPixelSize( ViewIds.viewContainer ), 0, 0);
        titleView.setBackground(ContextCompat.getDrawable(context, ColorIds.colorBackground));
        titleView.setLayoutParams(titleParams);
        titleView.setPadding(labelPadding, 0, labelPadding, 0);
        frame.addView(titleView);
        // Only the outer frame is attached to the caller's container. The field then repoints
        // container to the inner box.
        container.addView( frame );
        this.container = layout;
    }

    private void loadOptions()
    {
        // Starts as an empty Registration and is replaced by the first matching row. With no row,
        // or if the query throws, the method logs and returns, so the field has no title, options
        // or data type.
        Registration definition = new Registration();
        HashMap map=new HashMap();
        map.put("id",String.valueOf(this.zid));
        ArrayList rows  = null;
        try{
            rows  = AttributeMasterDao.getInstance().findWhere(map);
        }catch(Exception e){
            e.printStackTrace();
        }

        if (rows != null && rows.size() > 0){
            definition = (Registration) rows.get(0);
        } else {

            Log.i(AppUtils.publicAppPackage, "Invalid zid " + this.zid );
            return;
        }

        // Captured before the language row is merged into definition. It becomes the option values,
        // and definition.getEmergencyContact() becomes the labels.
        String optionValues = definition.getEmergencyContact();

        map = new HashMap();
        map.put("f_id", String.valueOf(this.zid));
        // The language lookup is keyed by both the attribute id and the current language id. If it
        // finds nothing or throws, the base-language title and labels stay in place.
        map.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));
        rows = null;
        try{
            rows  = AttributeLangRelationDao.getInstance().findByCondition(map);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (rows != null && rows.size() > 0){
            Reminder translation = (Reminder) rows.get(0);

            // The translation's title and body overwrite the title slot (getLastName) and the
            // label list (getEmergencyContact). optionValues was read earlier, so the values
            // themselves are never translated.
            definition.setLastName(translation.getTitle());
            definition.setEmergencyContact(translation.getBody());
        }

        setTitle( definition.getLastName() );
        addOptions( optionValues, definition.getEmergencyContact());
        // The data type comes from the base row's getFirstName, because the translation does not
        // touch it.
        setDataType( definition.getFirstName());
    }

    /**
     * Lists are paired by index, and the label count drives the loop. Example: "a,b" with "Yes,No"
     * gives Yes→a and No→b. Labels beyond the values are left out, and extra values are ignored.
     */
    public void addOptions( String valueList, String labelList)
    {
        // An empty string splits into one empty element, so it would produce a single blank
        // option.
        String [] values = valueList.split( ",");
        String [] labels = labelList.split( ",");

        for( int i = 0; i < labels.length && i < values.length; i++ ) {
            RadioOptionButton entry = new RadioOptionButton( context );
            entry.setLayoutParams( layoutParams );
            entry.setText( labels[i].trim() );
            entry.setValue( values[i].trim() );
            entry.setTextColor( Color.GRAY );
            addView( entry );
        }
    }

    @Override
    public void select( String value )
    {
        // The requested value is remembered as defaultText, so a later reset() restores it.
        defaultText = value;

        if( value == null ) {
            // A null value unchecks every option.
            clearCheck();
        }
        else {
            checkByValue( value );
        }
    }

    @Override
    public void reset()
    {
        // If a default was remembered, the matching option is checked again through
        // setDefaultText. Otherwise each child is unchecked one by one.
        if( defaultText != null ) {
            setDefaultText(defaultText);
        }
        else {
            // Every child is cast to RadioOptionButton. addOptions and setValue only ever add that
            // type.
            for( int i = 0, count = getChildCount(); i < count; i++ ) {
                ( (RadioOptionButton) getChildAt( i )).setChecked( false );
            }
        }
    }

    /**
     * Sets each button's checked state directly and compares against the button's stored value,
     * not its label. For example, checkByValue("A") checks the button whose value is "a" and
     * unchecks all the others.
     */
    public void checkByValue( String value )
    {
        for( int i = 0, count = getChildCount(); i < count; i++ ) {
            RadioOptionButton entry = (RadioOptionButton) getChildAt( i );

            // Case-insensitive. Every child needs a non-null value. With no match, every option
            // ends up unchecked.
            if( entry.getValue().equalsIgnoreCase( value )) {
                entry.setChecked( true );
            }
            else {
                entry.setChecked( false );
            }
        }
    }

    @Override
    public void clear()
    {
        // defaultText is kept, so a later reset() checks the previous default again.
        clearCheck();
    }

    @Override
    public String getDataType()
    {
        return dataType;
    }

    @Override
    public String getDefaultText()
    {
        return defaultText;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getValue()
    {
        // getCheckedRadioButtonId returns -1 when no button is checked, and then null is returned.
        int id = getCheckedRadioButtonId();

        if( id != -1 ) {
            RadioOptionButton entry = findViewById( id );

            // As a side effect, the checked button's value is also cached in selectedValue.
            return selectedValue = entry.getValue();
        }

        return null;
    }

    @Override
    public int getZID()
    {
        return zid;
    }

    @Override
    public boolean isEnabled()
    {
        // Enabled state is read from the frame's visibility, not from the View enabled flag, so a
        // hidden field reports false.
        return frame.getVisibility() == VISIBLE;
    }

    public void setDataType( String value )
    {
        dataType = value;
    }

    @Override
    public void setDefaultText( String text )
    {
        defaultText = text;

        checkByValue(defaultText);
    }

    @Override
    public void setDisplayText( String text )
    {
        displayText = text;
    }

    @Override
    public void setEnabled( boolean value )
    {
        // GONE removes the frame, title and box included, from layout entirely instead of just
        // greying it out.
        if( value ) {
            frame.setVisibility( VISIBLE );
        }
        else {
            frame.setVisibility( GONE );
        }
    }

    public void setError( String message )
    {
        // A null message is ignored; any other message is shown as a toast, not on the view.
        if( message == null ) {
            return;
        }

        AppUtils.showToast( context, message );
    }

    public void setKey( String value )
    {
        key = value;
    }

    public void setTitle( String value )
    {
        // The capitalised text is used both as the visible label and as the stored title.
        String title = AppUtils.capitalize( value );
            titleView.setTextColor( ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText(title);
        this.title = title;
    }

    @Override
    public void setValue( String labelList )
    {
        // Appends buttons whose value is their label and keeps existing ones.
        String [] options = labelList.split( ",");

        for( int i = 0; i < options.length; i++ ) {
            RadioOptionButton entry = new RadioOptionButton( context );
            entry.setLayoutParams( layoutParams );
            entry.setText( options[i].trim() );
            entry.setValue( options[i].trim() );
            entry.setTextColor( Color.GRAY );

            addView( entry );
        }
    }

    public void setZID( int value )
    {
        // Only the stored id changes; options loaded for the old id stay in place.
        zid = value;
    }
}
