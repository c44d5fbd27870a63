/*
 * Builds a titled text input for one form attribute and attaches it to the caller's container.
 * After the layout is built, loadDefinition takes the title, data type and length limit from the
 * IdCardDao row, or else from the attribute row with an optional translation. For a few known zids
 * that have no row, it falls back to built-in types. setDataType turns the data type string into a
 * keyboard type or a letters-only filter, while setMaxLimit and setTitle replace the filter array.
 * select, setValue, setDefaultText and setDisplayText all put text into the field, and getValue
 * reads it back trimmed.
 */
package app.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.AttributeLangRelationDao;
import app.household.AttributeMasterDao;
import app.household.IdCardDao;
import app.household.UserTable;
import app.model.Layout;
import app.model.Registration;
import app.model.Reminder;
import app.util2.AppUtils;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

public class TextFormField extends AppCompatEditText implements FormField
{
    private Context context;

    private int zid;
    private String dataType;
    private String displayText;
    private String title;
    private String key;

    private String defaultText;

    /**
     * Chooses which table defines the field: IdCardDao when true, the attribute tables otherwise.
     */
    private boolean fromDatabase;

    final float density;
    private ViewGroup container;

    /**
     * The last limit passed to setMaxLimit; 0 means no length filter was installed.
     */
    private int maxLength;

    private TextView titleView;

    public TextFormField(Context context, ViewGroup container, int zid, boolean fromDatabase)
    {
        super( context);

        density   = getResources().getDisplayMetrics().density;

        // Changes the shared FormField.layoutParams, so the 15dp right margin also applies to
        // every field using it.
        layoutParams.setMargins(0, 0, AppUtils.dpToPx( context, 15.0F), 0);
        setLayoutParams(layoutParams);

        this.container = container;
        this.context  = context;
        this.zid = zid;
        this.fromDatabase = fromDatabase;
        // buildLayout must run first, because loadDefinition calls setTitle, which writes into
        // titleView.
        buildLayout();
        loadDefinition();
    }

    private void buildLayout()
    {
        int labelPadding = getResources().getDimensionPixelSize( ViewIds.viewButton );
        FrameLayout frame = new FrameLayout( context );
        frame.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT ));

        LinearLayout layout = new LinearLayout( context );
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxParams.setMargins( 0, getResources().getDimensionPixelSize( ViewIds.viewLabel ), 0, 0);
            layout.setLayoutParams(boxParams);
        layout.setOrientation( LinearLayout.VERTICAL);
        layout.setBackground( ContextCompat.getDrawable(context, DrawableIds.iconSecondary));
        layout.setPadding(getResources().getDimensionPixelSize(ViewIds.viewImage), getResources().getDimensionPixelSize(ViewIds.viewImage), 0, labelPadding);
        layout.addView( this );
        frame.addView( layout );

        titleView = new TextView( context );
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameParams.setMargins( getResources().getDimensionPixelSize( ViewIds.viewList ), getResources().getDimensionPixelSize( ViewIds.viewContainer ), 0, 0);
            titleView.setBackground( ContextCompat.getDrawable(context, ColorIds.colorBackground));
        titleView.setLayoutParams(frameParams);
        titleView.setPadding(labelPadding, 0, labelPadding, 0);
        frame.addView( titleView );
        container.addView( frame );
        // Only the outer frame is attached to the caller's container; the container field is then
        // repointed to the inner box.
        container = layout;
    }

    /**
     * With fromDatabase, the IdCardDao row supplies the title, data type (getComment, the accepted_value column) and length
     * limit (getCount). Otherwise the AttributeMasterDao row is used, with its title replaced by
     * the current user's AttributeLangRelationDao row when one exists.
     */
    private void loadDefinition()
    {
        if (fromDatabase) {
            HashMap map = new HashMap();

            map.put("id", String.valueOf(this.zid));
            ArrayList rows = null;

            try {
                rows = IdCardDao.getInstance().findByMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rows != null && rows.size() > 0) {

                Layout idCard = (Layout) rows.get(0);

                // Each step that installs filters replaces the whole filter array, so the last one
                // wins. For example, an "age" title followed by a count of 20 leaves only a
                // 20-character limit.
                setTitle(idCard.getTitle());

                setDataType(idCard.getComment());

                // A count of 0 leaves whatever filters setTitle or setDataType installed.
                setMaxLimit(idCard.getCount());

            } else {

                // With no row the field gets no title, no hint and no data type; only a log line
                // is written.
                Log.i(AppUtils.publicAppPackage, "Invalid zid " + this.zid);
            }
        } else {
            HashMap map = new HashMap();
            map.put("id", String.valueOf(this.zid));
            ArrayList rows = null;
            try {
                rows  = AttributeMasterDao.getInstance().findWhere(map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rows != null && rows.size() > 0) {
                // The translated body overwrites the label slot as in the other fields, but only
                // the title and data type are used here.
                Registration definition = (Registration) rows.get(0);

                map = new HashMap();
                map.put("f_id", String.valueOf(this.zid));
                map.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));
                rows = null;
                try {
                    rows = AttributeLangRelationDao.getInstance().findByCondition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (rows != null && rows.size() > 0) {
                    Reminder translation = (Reminder) rows.get(0);

                    definition.setLastName(translation.getTitle());
                    definition.setEmergencyContact(translation.getBody());
                }

                setTitle(definition.getLastName());
                setDataType(definition.getFirstName());

            } else {

                // No stored definition: fall back to the built-in field types
                if (this.zid == AppUtils.mobileFieldZid) {
                    setDataType(AppUtils.onlyNumbersMessage);
                    // setMaxLimit runs after setDataType, and the numeric type installs no filter,
                    // so the mobile field ends up with a numeric keyboard and a 10-character
                    // limit. Any other zid without a row gets no data type.
                    setMaxLimit(10);
                } else if (this.zid == AppUtils.textFieldZid) {
                    setDataType(AppUtils.onlyTextMessage);
                } else if (this.zid == AppUtils.numberFieldZid) {
                    setDataType(AppUtils.onlyNumbersMessage);
                }
            }
        }
    }

    @Override
    public void select(String text)
    {
        // Also stores the text as defaultText, so reset() can bring it back.
        defaultText = text;

        setText( text );
    }

    @Override
    public void reset()
    {
        // Display text takes priority over the default. For example, after setDisplayText("X") and
        // then select("Y"), reset() shows "X".
        if( displayText != null ) {
            setText( displayText );
        } else if( defaultText != null ) {
            setDefaultText(defaultText);
        }
        else {
            setText("");
        }
    }

    @Override
    public void clear()
    {
        // defaultText and displayText are kept, so reset() can restore them.
        setText("");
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
    public String getValue() {
        // Surrounding whitespace is trimmed. Whitespace-only input gives "", and this method
        // returns "" rather than null, unlike the radio and spinner fields.
        String value = getText().toString().trim();

        if( value.length() == 0 ) {
            return "";
        }

        return value;
    }

    @Override
    public int getZID()
    {
        return zid;
    }

    @Override
    public boolean isEnabled()
    {
        return super.isEnabled();
    }

    public void setDataType( String value )
    {
        // A null type is logged and ignored, and the previous dataType stays stored.
        if( value == null ) {
            Log.i(AppUtils.publicAppPackage, "data type is null in edit text" );
            return;
        }

        if (value.equalsIgnoreCase(AppUtils.onlyNumbersMessage)) {
            // Only the keyboard type changes. No filter is installed, so any existing length limit
            // stays.
            setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if (value.equalsIgnoreCase(AppUtils.textWithNumbersMessage)) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (value.equalsIgnoreCase(AppUtils.onlyTextMessage)) {
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    if (source.equals("")) { // for backspace
                        return source;
                    }
                    // A chunk is accepted only if every character is an ASCII letter or a space.
                    // Otherwise the whole inserted chunk is dropped; for example, pasting "ab1"
                    // inserts nothing.
                    if (source.toString().matches("[a-zA-Z ]+")) {
                        return source;
                    }
                    return "";
                }
            };
            // Replaces any earlier filters, including a limit from setTitle or setMaxLimit, with a
            // 255-character cap plus the letters filter.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(255), filter});
        }
        // An unrecognised string is still stored, even though the input behaviour stays unchanged.
        this.dataType  = value;
    }

    @Override
    public void setDefaultText( String text )
    {
        defaultText = text;

        setText( text );
    }

    @Override
    public void setDisplayText( String text )
    {
        displayText = text;

        // Both stores the text and shows it; it takes priority in reset().
        setText( text );
    }

    @Override
    public void setEnabled( boolean value )
    {
        super.setEnabled( value );
    }

    public void setError(String message) {

        // Errors are shown as a toast, not through EditText's own error display.
        if (message != null) {
            AppUtils.showToast(context, message);
        }
    }

    public void setKey( String value )
    {
        key = value;
    }

    public void setMaxLimit( int limit )
    {
        maxLength = limit;

        // 0 means no limit, and the existing filters are left untouched.
        if( maxLength == 0 ) {
            return;
        }

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter( limit );

        // Replaces the whole filter array, so a letters-only filter set by setDataType is dropped.
        setFilters( FilterArray );
    }

    public void setTitle( String value )
    {
        String title = AppUtils.capitalize( value );
            titleView.setTextColor( ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText( title );
        // The title doubles as the hint shown while the field is empty.
        setHint( title );

        // Matching is case-insensitive, so "Age" gets a 3-character limit. A later setDataType or
        // setMaxLimit that installs filters replaces this limit.
        if( title.equalsIgnoreCase( "age" ) ) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);

            setFilters(FilterArray);
        }
        this.title = title;
    }

    @Override
    public void setValue( String value )
    {
        // Behaves the same as select: the text is shown and also remembered as defaultText.
        defaultText = value;
        setText( value );
    }

    public void setZID( int value )
    {
        // Only the stored id changes; the definition is not loaded again.
        zid = value;
    }
}
