/*
 * Builds a titled drop-down for one stored attribute and attaches it to the caller's container.
 * The spinner's adapter is backed by the options list of ObjectPair entries, whose first element
 * is the stored key. While loading, setTitle puts a "Select <title>" placeholder at index 0 before
 * addOptions appends the key/label pairs. select, setDefaultText and reset pick an entry by
 * matching its key case-insensitively. getValue returns the trimmed key of the selected entry, or
 * null while the placeholder is selected. Every change to options is followed by
 * notifyDataSetChanged, so the adapter shows it.
 */
package app.form;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.household.AttributeLangRelationDao;
import app.household.AttributeMasterDao;
import app.household.UserTable;
import app.model.Registration;
import app.model.Reminder;
import app.util2.AppUtils;
import app.util2.ObjectPair;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

public class SpinnerFormField extends AppCompatSpinner implements FormField
{
    private String dataType;
    private String title;
    private String key;
    private String displayText;
    private Context context;

    private TextView titleView;
    private ViewGroup container;
    /**
     * This is the same list object the adapter was built with, so adding to it changes what the
     * spinner shows once the adapter is notified.
     */
    private ArrayList options;
    ArrayAdapter adapter;

    private int zid;
    private String defaultText;

    @Override
    public void setValue( String valueList )
    {
        // The split values are not used; only the adapter is refreshed
        for( String part: Arrays.asList(valueList.split( "," ))){

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends after the placeholder and any loaded options. Each pair's first element must be a
     * String, because selectByValue, getSelected and getValue cast it.
     */
    public void setValue(ArrayList<ObjectPair> staticOptions) {
        options.addAll(staticOptions);
        adapter.notifyDataSetChanged();
    }

    public SpinnerFormField(Context context, ViewGroup container, int zid )
    {
        super( context );

        // Changes the shared FormField.layoutParams, so the 15dp right margin also applies to
        // every field using it.
        layoutParams.setMargins( 0, 0, AppUtils.dpToPx( context, 15.0F ), 0 );
        setLayoutParams( layoutParams );

        // getData creates options here, so the adapter and options refer to the same list from the
        // start.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, getData());

        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        setAdapter( adapter );

        this.container = container;
        this.context = context;
        this.zid = zid;

        // buildLayout must run before loadOptions; otherwise setTitle finds titleView null,
        // returns early, and no placeholder is added.
        buildLayout();
        loadOptions();
    }

    private void selectByValue( String value )
    {
        // Starts from the current position, so when nothing matches, including a null value, the
        // selection stays where it was.
        int selected = getSelectedItemPosition();

        for( int i = 0, count = getAdapter().getCount(); i < count; i++ ) {
            // Compares the trimmed key; for example, a key of " yes" matches "YES". The
            // placeholder's key "0" is also matched by "0".
            String entry = (String) ( (ObjectPair) getItemAtPosition( i )).getFirst();

            if( entry.trim().equalsIgnoreCase( value )) {
                selected = i;
                break;
            }
        }

        setSelection( selected );
    }

    private void buildLayout()
    {
        int labelPadding = getResources().getDimensionPixelSize( ViewIds.viewButton );

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout layout = new LinearLayout( context);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxParams.setMargins( 0, getResources().getDimensionPixelSize( ViewIds.viewLabel ), 0, 0);
        layout.setLayoutParams( boxParams );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setBackground( ContextCompat.getDrawable(context, DrawableIds.iconSecondary));
        layout.setPadding( getResources().getDimensionPixelSize( ViewIds.viewImage ), getResources().getDimensionPixelSize( ViewIds.viewImage), 0, labelPadding );

        // An extra RelativeLayout with its own background wraps the spinner inside the bordered
        // box. It also uses the shared FormField.layoutParams.
        RelativeLayout spinnerBox = new RelativeLayout( context );
            spinnerBox.setLayoutParams( FormField.layoutParams );
            spinnerBox.setBackground( ContextCompat.getDrawable(context, DrawableIds.iconPrimary));
            spinnerBox.addView( this );
        layout.addView( spinnerBox );
        frame.addView( layout );

        titleView = new TextView( context );
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins( getResources().getDimensionPixelSize( ViewIds.viewList ), getResources().getDimensionPixelSize( ViewIds.viewContainer ), 0, 0);
            titleView.setBackground( ContextCompat.getDrawable(context, ColorIds.colorBackground));
        titleView.setLayoutParams( titleParams );
        titleView.setPadding( labelPadding, 0, labelPadding, 0);
        frame.addView( titleView );
        // Only the outer frame is attached to the caller's container; container is then repointed
        // to the inner box.
        container.addView( frame );
        this.container = layout;
    }

    private void loadOptions()
    {
        // If no attribute row is found, or the query throws, the method logs and returns, leaving
        // no title, no placeholder and no options.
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

        // Keys are read before a translation can replace the label list, so keys always come from
        // the base row while labels may be translated.
        String optionKeys = definition.getEmergencyContact();

        map = new HashMap();
        map.put("f_id", String.valueOf(this.zid));
        map.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));
        rows = null;
        try {
            rows  = AttributeLangRelationDao.getInstance().findByCondition(map);
        }catch(Exception e){
            e.printStackTrace();
        }

        if (rows != null && rows.size() > 0) {
            Reminder translation = (Reminder) rows.get(0);

            definition.setLastName(translation.getTitle());
            definition.setEmergencyContact(translation.getBody());
        }

        // This must run before addOptions: setTitle adds the placeholder, so the placeholder takes
        // index 0 and the options follow it.
        setTitle( definition.getLastName() );

        addOptions( optionKeys, definition.getEmergencyContact() );
        setDataType( definition.getFirstName());
    }

    /**
     * Creates the list on first use. The constructor reaches this through the adapter setup before
     * any other code touches options.
     */
    private ArrayList<ObjectPair> getData()
    {
        if( options == null ) {
            options = new ArrayList<ObjectPair>();
        }

        return options;
    }

    @Override
    public void select( String value )
    {
        defaultText = value;

        if( value == null ) {
            // A null value selects position 0, the placeholder.
            setSelection( 0 );
        }
        else {
            selectByValue( value.trim() );
        }
    }

    @Override
    public void reset()
    {
        // With a remembered default, it is selected again by key. Otherwise the placeholder is
        // selected.
        if( defaultText != null ) {
            setDefaultText(defaultText);
        }
        else {
            setSelection( 0 );
        }
    }

    @Override
    public void clear()
    {
        // defaultText is kept, so reset() can still restore it.
        setSelection(0);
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

    /**
     * Unlike getValue, this returns the raw, untrimmed key and returns "0" when the placeholder is
     * selected.
     */
    public String getSelected()
    {
        return (String) ( (ObjectPair) getSelectedItem()).getFirst();
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getValue() {

        // Position 0 holds the "Select ..." placeholder
        if( getSelectedItemPosition() == 0 ) {
            return null;
        }

        // For example, an entry with key " 2" gives "2".
        return ( (String) ( (ObjectPair) getSelectedItem()).getFirst()).trim();
    }

    @Override
    public int getZID()
    {
        return zid;
    }


    /**
     * Pairs keys and labels by index, with labels driving the loop. Labels beyond the keys are left
     * out. Both lists are also printed to standard output.
     */
    public void addOptions( String keyVals, String displayTxtVals )
    {
        System.out.println(keyVals);
        System.out.println(displayTxtVals);
        String [] values = keyVals.split( ",");
        String [] labels = displayTxtVals.split( ",");

        for( int i = 0; i < labels.length && i < values.length; i++ ) {
            options.add( new ObjectPair( values[i], labels[i] ));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * separator is a regular expression under String.split, so characters such as | or . must be
     * escaped. Callers must pass at least as many keys as labels, because the loop runs over
     * labels and indexes keys directly. Pairs where either side fails AppUtils.isNonEmpty are
     * skipped.
     */
    public void addOptionsSplit( String keyVals, String displayTxtVals , String separator )
    {
        String [] values = keyVals.split( separator );
        String [] labels = displayTxtVals.split( separator );

        for( int i = 0; i < labels.length; i++ ) {
            if (AppUtils.isNonEmpty(values[i]) && AppUtils.isNonEmpty(labels[i])) {
                options.add(new ObjectPair(values[i], labels[i]));
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled()
    {
        // Uses the View enabled flag, unlike RadioFormField, which uses the frame's visibility.
        return super.isEnabled();
    }

    public void setDataType( String value )
    {
        dataType = value;
    }

    @Override
    public void setDefaultText( String text )
    {
        defaultText = text;

        // A null or unmatched default leaves the current selection as it is, because selectByValue
        // keeps the starting position.
        selectByValue(defaultText);
    }

    @Override
    public void setDisplayText( String text )
    {
        displayText = text;
    }

    @Override
    public void setEnabled( boolean value )
    {
        // Only the spinner's enabled flag changes; the title and box stay visible.
        super.setEnabled( value );
    }

    public void setError( String message )
    {
        if( message == null ) {
            return;
        }

        // A null message is ignored; any other message is shown as a toast.
        AppUtils.showToast(context, message);
    }

    public void setKey( String value )
    {
        key = value;
    }

    public void setTitle( String value )
    {
        // Before buildLayout has run, nothing happens: no title is stored and no placeholder is
        // added.
        if( titleView == null ) return;

        String title = AppUtils.capitalize( value );
            titleView.setTextColor( ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText( title );
        // This appends, so a second call adds another placeholder after the existing entries
        // instead of replacing the one at index 0.
        getData().add( new ObjectPair(  "0", "Select " + title ));

        adapter.notifyDataSetChanged();
        this.title = title;
    }

    public void setZID( int value )
    {
        // Only the stored id changes; options loaded for the old id stay in the list.
        zid = value;
    }
}
