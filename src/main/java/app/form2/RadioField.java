/*
 * Builds a vertical group of radio options that puts itself into a parent view inside a bordered
 * box with a floating label, the same wrapping EditTextField uses. It then reads its title,
 * options and data type from the attribute row for its zid and the translation for the current
 * language. Each option is a RadioOptionButton that carries a stored value apart from its caption,
 * and selections are set and read by that value, ignoring case. Enabling and disabling show or
 * hide the whole block, label included, instead of changing the view's enabled state.
 */
package app.form2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;
import app.household.AttributeLangRelationDao;
import app.household.DetailedTrackingAttributeDao;
import app.household.UserTable;
import app.model.Classroom;
import app.model.Reminder;
import app.util2.AppUtils;

public class RadioField extends RadioGroup implements FormField {
    private int zid;
    private String title;
    private String defaultText;
    private String displayText;
    private String selectedValue;
    private String key;
    private String dataType;
    Context context;
    private TextView titleView;
    /**
     * Outer FrameLayout holding the box and the label; setEnabled and isEnabled work on its
     * visibility.
     */
    private FrameLayout container;
    private ViewGroup parent;

    public RadioField(Context viewContext, ViewGroup parentLayout, int zID) {
        super(viewContext);
        this.context = viewContext;
        // This changes the static matchWrap shared by every FormField, and the same object is
        // later given to each option.
        matchWrap.setMargins(0, 0, AppUtils.dpToPx(viewContext, 15.0F), 0);
        setLayoutParams(matchWrap);
        setOrientation(RadioGroup.VERTICAL);
        this.zid = zID;
        this.parent = parentLayout;

        // buildLayout must come first because setTitle, called from loadMetadata, writes to
        // titleView.
        buildLayout();
        loadMetadata();
    }

    private void buildLayout() {
        int buttonHeight = getResources().getDimensionPixelSize(ViewIds.viewButton);

        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout multilineLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.setMargins(0, getResources().getDimensionPixelSize(ViewIds.viewLabel), 0, 0);
        multilineLayout.setLayoutParams(layoutParams);
        multilineLayout.setOrientation(LinearLayout.VERTICAL);
        multilineLayout.setBackground(ContextCompat.getDrawable(context, DrawableIds.iconSecondary));
        multilineLayout.setPadding(
                getResources().getDimensionPixelSize(ViewIds.viewImage),
                getResources().getDimensionPixelSize(ViewIds.viewImage),
                0,
                buttonHeight
        );

        multilineLayout.addView(this);
        container.addView(multilineLayout);

        // Add label TextView
        titleView = new TextView(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.setMargins(
                getResources().getDimensionPixelSize(ViewIds.viewList),
                getResources().getDimensionPixelSize(ViewIds.viewContainer),
                0,
                0
        );
        titleView.setBackground(ContextCompat.getDrawable(context, ColorIds.colorBackground));
        titleView.setLayoutParams(labelParams);
        titleView.setPadding(buttonHeight, 0, buttonHeight, 0);

        // Add TextView to FrameLayout
        container.addView(titleView);
        parent.addView(container);
        // parent now refers to the inner box, not the caller's layout.
        parent = multilineLayout;
    }

    private void loadMetadata() {
        // Placeholder that the first row replaces when one is found; otherwise it is never read.
        Classroom definition = new Classroom();

        HashMap<String, String> criteria = new HashMap<>();
        criteria.put("id", String.valueOf(zid));

        java.util.ArrayList<Classroom> definitions = null;

        try {
            definitions = DetailedTrackingAttributeDao.getInstance().findByCondition(criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (definitions != null && definitions.size() > 0) {
            definition = definitions.get(0);

            // Values are read before the translation overwrites layout, so option values always
            // come from the stored row while captions come from the translated body when one
            // exists. Without a translation, both lists are the same string.
            String values = definition.getLayout();

            HashMap<String, String> labelCriteria = new HashMap<String, String>();

            labelCriteria.put("f_id", String.valueOf(zid));
            labelCriteria.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

            java.util.ArrayList<Reminder> labels = null;

            try {
                labels = AttributeLangRelationDao.getInstance().findByCondition(labelCriteria);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (labels != null && labels.size() > 0) {
                Reminder translation = labels.get(0);

                definition.setBuilding(translation.getTitle());
                definition.setLayout(translation.getBody());
            }

            setTitle(definition.getBuilding());
            // Both lists are comma-separated and paired by index; captions beyond the values are
            // left out.
            addOptions(values, definition.getLayout());
            // roomName is only stored here as the data type; unlike in EditTextField, it does not
            // change input.
            setDataType(definition.getRoomName());
        } else {
            // With no row, or after a failed query, the field gets no title and no options.
            Log.i(AppUtils.publicAppPackage, "Invalid zid " + zid);
        }
    }


    @Override
    public void applyValue(String value) {
        defaultText = value;

        // Null clears the selection; any other value checks the option whose value matches it, or
        // leaves none checked.
        if (value == null) {
            clearCheck();
        } else {
            checkByValue(value);
        }
    }

    public void checkByValue(String value) {
        int optionCount = getChildCount();

        for (int i = 0; i < optionCount; i++) {
            // The cast requires every child to be a RadioOptionButton, which both addOptions and
            // setValue add.
            RadioOptionButton option = (RadioOptionButton) getChildAt(i);

            // Options without a value, such as those added by setValue, never match.
            if (option.getValue() != null && option.getValue().equalsIgnoreCase(value)) {
                option.setChecked(true);
            } else {
                option.setChecked(false);
            }
        }
    }

    @Override
    public void clear() {
        clearCheck();
    }

    public void addOptions(String values, String captions) {
        String[] valueArray = values.split(",");
        String[] captionArray = captions.split(",");

        // Example: values "1,2,3" with captions "Yes, No" give two options: Yes with value 1 and
        // No with value 2.
        for (int i = 0; i < captionArray.length && i < valueArray.length; i++) {
            RadioOptionButton option = new RadioOptionButton(context);

            option.setLayoutParams(matchWrap);
            option.setText(captionArray[i].trim());
            option.setValue(valueArray[i].trim());
            option.setTextColor(Color.GRAY);

            addView(option);
        }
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

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        // RadioGroup gives a generated id to children added without one, so the checked id can be
        // looked up here.
        int optionId = getCheckedRadioButtonId();

        if (optionId != -1) {
            RadioOptionButton option = (RadioOptionButton) findViewById(optionId);
            // selectedValue is written only here, as a side effect of reading.
            selectedValue = option.getValue();

            return option.getValue();
        }

        // Null, not an empty string, means nothing is checked.
        return null;
    }

    @Override
    public int getZID() {
        return zid;
    }

    @Override
    public boolean isEnabled() {
        // Reports visibility, so a field hidden by setEnabled(false) reads as disabled.
        return container.getVisibility() == VISIBLE ? true : false;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        checkByValue(defaultText);
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // GONE also frees the space the block took up; the radio buttons' own enabled state is not
        // touched.
        if (enabled) {
            container.setVisibility(VISIBLE);
        } else {
            container.setVisibility(GONE);
        }
    }

    /**
     * Shows the message as a toast instead of an inline error; null is ignored.
     */
    public void setError(String message) {
        if (message == null) {
            return;
        }

        AppUtils.showToast(context, message);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Unlike EditTextField, no hint is set.
     */
    public void setTitle(String title) {
        String capitalized = AppUtils.capitalize(title);

        titleView.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText(capitalized);

        this.title = capitalized;
    }

    public void setValue(String values) {
        // Adds caption-only options after any existing ones; they carry no value, so getValue
        // returns null for them and checkByValue never selects them.
        String[] items = values.split(",");

        for (int i = 0; i < items.length; i++) {
            RadioOptionButton option = new RadioOptionButton(context);

            option.setLayoutParams(matchWrap);
            option.setText(items[i].trim());
            option.setTextColor(Color.GRAY);

            addView(option);
        }
    }

    public void setZID(int zid) {
        this.zid = zid;
    }
}
