/*
 * Spinner form field that wraps itself in a framed box with a title label laid over it, fills its
 * options from a field definition looked up by its id, and reports the key of the chosen option.
 * The constructor sets margins, binds an adapter to the shared item list, builds the layout into
 * the given parent and only then loads options, because setTitle does nothing until the label view
 * exists. Options are ObjectPair key/label entries. setTitle puts a "Select ..." entry with key
 * "0" ahead of the keyed options, and getValue treats position 0 as no choice.
 */
package app.form2;

import android.content.Context;
import android.content.res.Resources;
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
import java.util.List;

import app.household.AttributeLangRelationDao;
import app.household.DetailedTrackingAttributeDao;
import app.household.UserTable;
import app.model.Classroom;
import app.model.Reminder;
import app.util2.AppUtils;
import app.util2.ObjectPair;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

public class FormSpinner extends AppCompatSpinner implements FormField, app.widget.FormField {
    /**
     * Field id, sent as "id" and as "f_id" in the two lookups in loadOptions.
     */
    private int zid;
    private String title;
    private String key;
    private String displayText;
    private String dataType;
    private String defaultText;
    /**
     * Backs the adapter directly, so adding to it and then calling notifyDataSetChanged updates
     * the dropdown.
     */
    private ArrayList items;
    ArrayAdapter adapter;
    /**
     * Holds the parent passed to the constructor until buildLayout, which then points it at the
     * inner box that holds the spinner.
     */
    private ViewGroup container;
    private Context context;
    private TextView titleView;

    public void setValue(String valueList) {
        List<String> parts = Arrays.asList(valueList.split(","));
        for (String part: parts){

        }
        adapter.notifyDataSetChanged();
    }
    public void setValue(ArrayList<ObjectPair> options) {
        // Appends after the existing entries, placeholder included, without clearing them.
        items.addAll(options);
        adapter.notifyDataSetChanged();
    }

    public FormSpinner(Context context, ViewGroup parent, int fieldId) {
        super(context);
        ViewGroup.MarginLayoutParams layoutParams = matchWrap;
        layoutParams.setMargins(0, 0, AppUtils.dpToPx(context, 15), 0);
        setLayoutParams(layoutParams);

        // getData creates the list here, so items is non-null in every later method, and the
        // adapter shows this same list.
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, getData());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // context and container must be set before buildLayout, because it reads both.
        this.container = parent;
        this.context = context;
        this.zid = fieldId;
        buildLayout();
        // Runs after buildLayout because setTitle returns early while titleView is null, which
        // would drop both the title and the placeholder entry.
        loadOptions();
    }

    private void selectByKey(String wantedKey) {
        // Starts from the current position, so a key that matches no entry leaves the selection
        // where it is.
        int selected = getSelectedItemPosition();
        int count = getAdapter().getCount();
        for (int j = 0; j < count; j++) {
            String entryKey = (String) ((ObjectPair) getItemAtPosition(j)).getFirst();
            // Only the stored key is trimmed, so stored " M" matches wanted "m" but not " m". A
            // null wanted key never matches.
            if (entryKey.trim().equalsIgnoreCase(wantedKey)) {
                selected = j;

                break;
            }
        }
        setSelection(selected);
    }

    private void buildLayout() {
        // Get dimension in pixels
        Resources resources = getResources();
        // One size serves as the box's bottom padding and as the label's side padding.
        int buttonReduceHeight = resources.getDimensionPixelSize(ViewIds.viewButton);

        FrameLayout mainView = new FrameLayout(context);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearBox = new LinearLayout(context);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, resources.getDimensionPixelSize(ViewIds.viewLabel), 0, 0);
        linearBox.setLayoutParams(linearParams);
        linearBox.setOrientation(LinearLayout.VERTICAL);
        linearBox.setBackground(ContextCompat.getDrawable(context, DrawableIds.iconSecondary));

        int viewImagePadding = resources.getDimensionPixelSize(ViewIds.viewImage);
        linearBox.setPadding(viewImagePadding, viewImagePadding, 0, buttonReduceHeight);

        RelativeLayout spinnerHolder = new RelativeLayout(context);
        spinnerHolder.setLayoutParams(matchWrap);
        spinnerHolder.setBackground(ContextCompat.getDrawable(context, DrawableIds.iconPrimary));
        spinnerHolder.addView(this);
        linearBox.addView(spinnerHolder);

        mainView.addView(linearBox);
        // The label is added after the box, so it draws over the box's top edge, which is pushed
        // down by the label margin set above.
        titleView = new TextView(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(resources.getDimensionPixelSize(ViewIds.viewList), resources.getDimensionPixelSize(ViewIds.viewContainer), 0, 0);
        titleView.setBackground(ContextCompat.getDrawable(context, ColorIds.colorBackground));
        titleView.setLayoutParams(labelParams);
        titleView.setPadding(buttonReduceHeight, 0, buttonReduceHeight, 0);
        mainView.addView(titleView);
        container.addView(mainView);
        // From here on, container refers to the inner box, not the parent passed in.
        container = linearBox;
    }

    private void loadOptions() {
        Classroom definition = new Classroom();
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("id", String.valueOf(zid));
        ArrayList definitions = null;
        try {
            definitions = DetailedTrackingAttributeDao.getInstance().findByCondition(hashMap);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed or empty lookup logs the id and returns, leaving the spinner with no entries at
        // all, not even the placeholder.
        if (definitions == null || definitions.size() <= 0) {
            Log.i(AppUtils.publicAppPackage, "Invalid zid " + zid);
            return;
        }
        definition = (Classroom) definitions.get(0);
        // Keys are read before a translation can replace the layout text, so keys stay as stored
        // while labels may come from the translation, e.g. keys "m,f" paired with the translated
        // body's two labels.
        String keys =  definition.getLayout();

        HashMap<String, String> langCriteria = new HashMap();
        langCriteria.put("f_id", String.valueOf(zid));
        langCriteria.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

        ArrayList<Reminder> translations = null;
        try {
            translations = AttributeLangRelationDao.getInstance().findByCondition(langCriteria);
        }catch (Exception e){
            e.printStackTrace();
        }
        Reminder translation;
        if (translations != null && translations.size() > 0) {
            translation = translations.get(0);
            definition.setBuilding(translation.getTitle());
            definition.setLayout(translation.getBody());
        }
        // The title is set first so its placeholder sits at position 0, ahead of the keyed
        // options.
        setTitle(definition.getBuilding());
        addKeyedOptions(keys, definition.getLayout());
        setDataType(definition.getRoomName());
    }

    private ArrayList<ObjectPair> getData() {
        if (items == null) items = new ArrayList();

        return items;
    }

    @Override
    public void applyValue(String value) {
        // Keeps the raw value, while the selection search below uses a trimmed copy.
        defaultText = value;
        if (value == null) {
            setSelection(0);
        } else {
            selectByKey(value.trim());
        }
    }

    // app.widget.FormField: re-selects the default key, else the placeholder
    @Override
    public void restoreDefault() {
        if (defaultText != null) {
            setDefaultText(defaultText);
        } else {
            setSelection(0);
        }
    }

    @Override
    public void clear() {
        setSelection(0);
    }

    public String getDataType() {
        return dataType;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getKey() {
        return key;
    }

    /**
     * Unlike getValue, this also returns the placeholder's key "0". At least one entry must exist,
     * because the selected item is cast and dereferenced.
     */
    public String getSelected() {
        return (String) ((ObjectPair) getSelectedItem()).getFirst();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        // With entries ("0","Select Gender") and ("m","Male"), position 0 gives null and position
        // 1 gives "m".
        if (getSelectedItemPosition() == 0) return null;
        ObjectPair selectedPair = (ObjectPair) getSelectedItem();
        return ((String) selectedPair.getFirst()).trim();
    }

    @Override
    public int getZID() {
        return zid;
    }

    /**
     * Pairs the i-th comma-separated key with the i-th label, e.g. "a,b" and "Yes,No" give (a,Yes)
     * and (b,No). Labels beyond the keys are left out.
     */
    public void addKeyedOptions(String keyString, String valueString) {
        String[] keys = keyString.split(",");
        String[] labels = valueString.split(",");

        // The loop stops at the shorter array, so keys without a label are left out too. split
        // drops trailing empty pieces, so "a,b," yields two keys.
        for (int i = 0; i < labels.length && i < keys.length; i++) {
            items.add(new ObjectPair(keys[i], labels[i]));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    public void setDataType(String value) {
        dataType = value;
    }

    public void setDefaultText(String text) {
        defaultText = text;
        selectByKey(text);
    }

    public void setDisplayText(String text) {
        displayText = text;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setError(String message) {
        // A null message means there is nothing to show, so no toast appears.
        if (message == null) {
            return;
        }
        AppUtils.showToast(context, message);
    }

    public void setKey(String value) {
        key = value;
    }

    public void setTitle(String value) {
        if(titleView == null) return;
        String capitalized = AppUtils.capitalize(value);
        titleView.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText(capitalized);
        // Each call appends another placeholder, so a second call leaves two "Select" entries in
        // the list.
        getData().add(new ObjectPair("0", "Select " + capitalized));
        adapter.notifyDataSetChanged();
        title = capitalized;
    }

    /**
     * The override does not call super, so visibility requests leave the view as it is.
     */
    @Override
    public void setVisibility(int visibility) {
    }

    public void setZID(int value) {
        zid = value;
    }
}
