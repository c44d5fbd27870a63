/*
 * A form field that shows a labelled, vertical group of radio options, with its title and options
 * taken from the attribute stored under its zid. The constructor first wraps the group in a frame
 * together with a label view and adds that frame to the given parent. It then reads the attribute,
 * and any translation for the current language, to fill the label and the options. Each option is
 * a RadioOption that holds a stored value apart from its shown label, and checkOption, getValue
 * and restoreDefault all match on that stored value. The visibility of the whole frame stands for
 * the enabled state.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.DocumentIdNameLangRelationDao;
import app.household.DocumentIdNameAttributeDao;
import app.household.UserTable;

import app.model.Applicant;
import app.model.Notice;

import app.util2.AppUtils;

import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

public class RadioField extends RadioGroup implements FormField {

    /**
     * This is the container passed in, and buildLayout adds the frame to it, then repoints this
     * field at the inner content view.
     */
    private ViewGroup parent;
    private String title;
    /**
     * Holds the last value applied or set as default, which restoreDefault checks again.
     */
    private String defaultText;
    private String displayText;
    private int zid;
    Context context;
    private String key;
    private String value;
    private String dataType;
    private TextView titleView;
    /**
     * The outer frame holds the bordered content and the label, and its visibility is what
     * setEnabled and isEnabled work on.
     */
    private FrameLayout layout;


    public RadioField(Context context, ViewGroup parent,
                      int zid) {
        super(context);
        this.context = context;

        LinearLayout.LayoutParams layoutParams = FormField.layoutParams;
        // This sets margins on the one LayoutParams object held by FormField, which every field
        // and every option from addOptions also uses, so this right margin applies to all of them.
        layoutParams.setMargins(0,0, AppUtils.dpToPx(context, 15.0F),0);

        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);


        this.zid = zid;
        this.parent = parent;

        // The order matters: buildLayout creates titleView, and setTitle, called from
        // loadAttributes, writes to it.
        buildLayout();

        loadAttributes();
    }

    private void buildLayout() {

        int contViewPadding = getResources().getDimensionPixelSize(ViewIds.viewButton); // for storing the content view generic padding

        layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the linear layout wraps the radio group and the label gets added on top of this layout
        LinearLayout contentView = new LinearLayout(context); // generating the contentView programatically instead of XML layout
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content is pushed down by the label dimension, so the label, added later to the same
        // frame and so drawn on top, sits in that gap.
        contentLayoutParams.setMargins(0, getResources().getDimensionPixelSize(ViewIds.viewLabel), 0, 0);
        contentView.setLayoutParams(contentLayoutParams);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackground(ContextCompat.getDrawable(context, DrawableIds.iconSecondary));
        contentView.setPadding(getResources().getDimensionPixelSize(ViewIds.viewImage), getResources().getDimensionPixelSize(ViewIds.viewImage), 0, contViewPadding);

        // The group itself goes inside the content view, so it becomes a child of its own wrapper
        // rather than of the parent passed in.
        contentView.addView(RadioField.this);
        layout.addView(contentView);


        // build label view separately
        titleView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(ViewIds.viewList), getResources().getDimensionPixelSize(ViewIds.viewContainer), 0, 0);
        titleView.setBackground(ContextCompat.getDrawable(context,ColorIds.colorBackground));
        titleView.setLayoutParams(params);
        titleView.setPadding(contViewPadding, 0, contViewPadding, 0);
        layout.addView(titleView);


        this.parent.addView(layout);
        // From here on, parent refers to the inner content view, not the container given to the
        // constructor.
        this.parent = contentView;
    }

    private void loadAttributes() {

        Applicant attribute = new Applicant();
        HashMap<String, String> criteria = new HashMap<String, String>();
        criteria.put("id", String.valueOf(zid));
        ArrayList<Applicant> attributes = null;
        try {
            attributes = (ArrayList<Applicant>) DocumentIdNameAttributeDao.getInstance().findByCondition(criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attributes.size() > 0) {
            attribute = attributes.get(0);
            // Keep the untranslated possible values: they become the option values, and the
            // translation below only replaces the labels.
            String optionValues = attribute.getPossibleValues();
            HashMap<String, String> langCriteria = new HashMap<String, String>();
            langCriteria.put("f_id", String.valueOf(zid));
            langCriteria.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));
            ArrayList<Notice> translations = null;
            try {
                translations = (ArrayList<Notice>) DocumentIdNameLangRelationDao.getInstance().findByCondition(langCriteria);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first translation row for this zid and language is used, and it overrides
            // both the name and the possible values.
            if (translations.size() > 0) {
                Notice translation = translations.get(0);
                attribute.setName(translation.getHeading());
                attribute.setPossibleValues(translation.getContent());
            }

            setTitle(attribute.getName());
            // For example, stored values "yes,no" with translation "Ja,Nein" give two options with
            // values yes and no, labelled Ja and Nein; with no translation, the labels equal the
            // values.
            addOptions(optionValues, attribute.getPossibleValues());
            setDataType(attribute.getDataType());

        }


        else {
            Log.i(AppUtils.publicAppPackage, "Invalid zid " + zid);
        }

    }

    @Override
    public void applyValue(String value) {

        // The value is kept as the default, so restoreDefault later checks the same option again;
        // null clears every check.
        this.defaultText = value;
        if (value == null) {
            clearCheck();
        } else

            checkOption(value);


    }

    @Override
    public void restoreDefault() {
        if (defaultText != null) {
            setDefaultText(defaultText);
        } else {
            // With no default, each child is unchecked one by one, and each child is cast to
            // RadioOption, as addOptions and setValue add them.
            for (int i = 0; i < getChildCount(); i++) {
                ((RadioOption) getChildAt(i)).setChecked(false);
            }
        }
    }

    public void checkOption(String optionValue) {
        for (int i = 0; i < getChildCount(); i++) {
            RadioOption option = (RadioOption) getChildAt(i);
            // The match is case-insensitive on the stored value, and every other option is
            // unchecked, so an unknown value leaves nothing checked.
            if (option.getValue().equalsIgnoreCase(optionValue)) {
                option.setChecked(true); // check the option
            } else
                option.setChecked(false);
        }
    }

    @Override
    public void clear() {
        clearCheck();
    }

    // keys are the option values, values are the labels shown, both split by commas
    public void addOptions(String keys, String values) {
        String[] opsKeys = keys.split(",");
        String[] opsValues = values.split(",");

        // Keys and labels are paired by position and the loop stops at the shorter list, so
        // "a,b,c" with "A,B" makes two options; both sides are trimmed.
        for (int i = 0; i < opsValues.length && i < opsKeys.length; i++) {
            RadioOption opt = new RadioOption(context);
            opt.setLayoutParams(FormField.layoutParams);
            opt.setText(opsValues[i].trim());
            opt.setValue(opsKeys[i].trim());
            opt.setTextColor(Color.GRAY);
            addView(opt);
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


    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {


        int checkedId = getCheckedRadioButtonId();
        // -1 means no option is checked, and null is then returned, not an empty string.
        if (checkedId != -1) {
            RadioOption option = (RadioOption) findViewById(checkedId);
            // The stored value, not the shown label, is returned and also cached in the value
            // field.
            value = option.getValue();
            return value;
        }
        return null;
    }

    @Override
    public int getZID() {
        return zid;
    }

    @Override
    public boolean isEnabled() {
        // Enabled here means the whole frame is visible, not the View enabled flag.
        return layout.getVisibility() == View.VISIBLE;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDefaultText(String value) {
        defaultText = value;
        checkOption(defaultText);
    }

    public void setDisplayText(String value) {
        displayText = value;
    }


    // shows or hides the whole field
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            layout.setVisibility(View.VISIBLE);
        } else {
            // GONE hides both the label and the content and frees their space in the parent.
            layout.setVisibility(View.GONE);
        }
    }

    public void setError(String error) {


        // Null means no error; otherwise the error appears as a toast, not on the field.
        if (error == null) {
            return;
        }


        AppUtils.showToast(context, error);


    }

    public void setKey(String key) {
        this.key = key;
    }


    // the title of the attribute, shown as the label of the radio group
    public void setTitle(String caption) {
        // The capitalized text is what gets stored in title and shown in the label.
        caption = AppUtils.capitalize(caption);
        titleView.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText(caption);
        this.title = caption;
    }


    // adds one option per comma separated label
    public void setValue(String value) {
        // Options added here carry only a label and no stored value, so getValue returns null when
        // one of them is checked.
        String[] optionValues = value.split(",");
        for (int i = 0; i < optionValues.length; i++) {
            RadioOption opt = new RadioOption(context);
            opt.setLayoutParams(FormField.layoutParams);
            opt.setText(optionValues[i].trim());
            opt.setTextColor(Color.GRAY);
            addView(opt);
        }
    }

    public void setZID(int zID) {
        this.zid = zID;
    }

}
