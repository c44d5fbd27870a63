/*
 * A text input wrapped in a frame with its own label, whose title and input rules come from
 * records looked up by its zid. The constructor adds the frame to the given parent and then loads
 * attributes. It reads from the IdCardDao layout records when fromDatabase is true, or otherwise
 * from the attribute table with a translation for the current language. When that table has no
 * row, it falls back to fixed rules for a few known zids. Loading calls setTitle, setDataType and
 * setMaxLimit, and each of these may replace the input filters, so the last one that sets filters
 * decides the length limit. Text is set directly, while defaultText and displayText feed
 * restoreDefault.
 */
package app.widget;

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

import app.household.DocumentIdNameAttributeDao;
import app.household.DocumentIdNameLangRelationDao;
import app.household.IdCardDao;
import app.household.UserTable;

import app.model.Applicant;
import app.model.Layout;
import app.model.Notice;

import app.util2.AppUtils;

import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;

// Custom text field with a label, built programmatically
// its attributes are loaded by the zid
public class TextField extends AppCompatEditText implements FormField {

    final float density = getResources().getDisplayMetrics().density;
    private ViewGroup parent;
    private String dataType;
    /**
     * A stored limit of 0 leaves the current filters in place.
     */
    private int maxLimit;
    private String defaultText;
    private String displayText;
    private int zid;
    private String title;
    private String key;

    private TextView titleView;
    private Context context;


    /**
     * Chooses which table loadAttributes reads from, and is set in the constructor before loading.
     */
    private boolean fromDatabase = false;


    public TextField(Context context, ViewGroup parent, int zID, boolean fromDatabase) {
        super(context);



        // This sets margins on the single LayoutParams object shared through FormField, so every
        // field using it gets this right margin.
        LinearLayout.LayoutParams layoutParams = FormField.layoutParams;
        layoutParams.setMargins(0,0, AppUtils.dpToPx(context, 15.0F),0);

        setLayoutParams(layoutParams);

        this.parent = parent;
        this.context = context;
        this.zid = zID;
        this.fromDatabase = fromDatabase;

        // buildLayout must run first, because setTitle in loadAttributes writes to titleView.
        buildLayout();
        loadAttributes();
    }

    private void buildLayout() {

        int contViewPadding = getResources().getDimensionPixelSize(ViewIds.viewButton); // for storing the content view generic padding


        FrameLayout baseLayout = new FrameLayout(context);
        baseLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the linear layout wraps the edit text and the label gets added on top of this layout
        LinearLayout contentView = new LinearLayout(context); // generating the contentView programatically instead of XML layout
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(0, getResources().getDimensionPixelSize(ViewIds.viewLabel), 0, 0);
        contentView.setLayoutParams(contentLayoutParams);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackground(ContextCompat.getDrawable(context, DrawableIds.iconSecondary));
        contentView.setPadding(getResources().getDimensionPixelSize(ViewIds.viewImage), getResources().getDimensionPixelSize(ViewIds.viewImage), 0, contViewPadding);

        contentView.addView(TextField.this);
        baseLayout.addView(contentView);


        // build label view separately
        titleView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(ViewIds.viewList), getResources().getDimensionPixelSize(ViewIds.viewContainer), 0, 0);
        titleView.setBackground(ContextCompat.getDrawable(context,ColorIds.colorBackground));
        titleView.setLayoutParams(params);
        titleView.setPadding(contViewPadding, 0, contViewPadding, 0);
        baseLayout.addView(titleView);


        this.parent.addView(baseLayout);
        // After this, parent refers to the inner content view rather than the container passed in.
        this.parent = contentView;
    }

    private void loadAttributes() {

        if (fromDatabase) {

            Layout layout;
            ArrayList<Layout> layouts = null;
            HashMap<String, String> condition = new HashMap<String, String>(); // creating a HashMap to query
            condition.put("id", String.valueOf(zid));

            try {
                // Layout records supply the title, the data type in their comment field and the
                // length limit in their count.
                layouts = (ArrayList<Layout>) IdCardDao.getInstance().findByMap(condition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or failed query is logged, and the field is left without a title or rules.
            if (layouts != null && layouts.size() > 0) {
                layout = layouts.get(0);
            } else {
                Log.i(AppUtils.publicAppPackage, "Invalid zid " + zid);
                return;
            }

            // The order of these calls decides the final filters: a title of age sets a
            // 3-character limit, a data type of text replaces it with 255, and a nonzero count
            // replaces whatever is there. For example, title Age with comment text and count 0
            // ends at 255.
            setTitle(layout.getTitle());
            setDataType(layout.getComment());
            setMaxLimit(layout.getCount());


        } else {
            Applicant attribute = null;
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("id", String.valueOf(zid));
            ArrayList<Applicant> attributes = null;
            try {
                attributes = (ArrayList<Applicant>) DocumentIdNameAttributeDao.getInstance().findByCondition(condition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (attributes.size() > 0) {
                attribute = attributes.get(0);
                HashMap<String, String> langCriteria = new HashMap<String, String>();
                langCriteria.put("f_id", String.valueOf(zid));
                langCriteria.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));
                ArrayList<Notice> translations = null;
                try {
                    translations = (ArrayList<Notice>) DocumentIdNameLangRelationDao.getInstance().findByCondition(langCriteria);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first translation row is used here, and it overrides the name shown as
                // the title.
                if (translations.size() > 0) {
                    Notice translation = translations.get(0);
                    attribute.setName(translation.getHeading());
                    attribute.setPossibleValues(translation.getContent());
                }

                setTitle(attribute.getName());
                System.out.println("Attribute type" + attribute.getDataType());
                setDataType(attribute.getDataType());

            }


            else {

                // no attributes stored, fall back to the known ids

                if (zid == AppUtils.mobileFieldZid) {
                    // The mobile field gets numeric input limited to 10 characters, while the
                    // other two known ids only pass their data type.
                    setDataType(AppUtils.onlyNumbersMessage);
                    setMaxLimit(10);
                } else if (zid == AppUtils.textFieldZid) {
                    setDataType(AppUtils.onlyTextMessage);
                } else if (zid == AppUtils.numberFieldZid) {
                    setDataType(AppUtils.onlyNumbersMessage);
                }

            }

        }
    }


    @Override
    public void applyValue(String value) {
        // Null is ignored and the text stays as it is; unlike setValue, the default text is not
        // changed.
        if (value != null) {
            setText(value);
            Log.d("ZEditText_doc", "Text set to: " + value);
        }
    }

    @Override
    public void restoreDefault() {
        // The order of precedence is the display text, then the default text, then an empty field.
        if (displayText != null) {
            setText(displayText);
        } else if (defaultText != null) {
            setDefaultText(defaultText);
        } else {
            setText("");
        }
    }

    @Override
    public void clear() {
        setText("");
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

    public String getValue() {
        // Surrounding whitespace is dropped, so a field holding only spaces returns an empty
        // string.
        String value = getText().toString().trim();
        value = value.length() == 0 ? "" : value;
        return value;
    }

    public int getZID() {
        return zid;
    }

    @Override
    public boolean isEnabled() {
        // This uses the View enabled flag, so the frame stays visible, unlike RadioField, which
        // hides it.
        return super.isEnabled();
    }

    // sets the input type that matches the data type
    public void setDataType(String dataType) {
        // A null data type is logged and not stored, so the previous type and filters remain.
        if (dataType == null) {
            Log.i(AppUtils.publicAppPackage, "data type is null in edit text");
            return;
        }
        if (dataType.equalsIgnoreCase(AppUtils.onlyNumbersMessage)) {
            // Numbers also accept a decimal point, and setRawInputType changes the keyboard type
            // without changing how the text is shown.
            setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equalsIgnoreCase(AppUtils.textWithNumbersMessage)) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else if (dataType.equalsIgnoreCase("text")) {
            // This replaces all filters with a 255-character limit plus a filter that passes each
            // edit through unchanged.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(255),

                    new InputFilter() {
                        @Override
                        public CharSequence filter(
                                CharSequence source,
                                int start,
                                int end,
                                Spanned dest,
                                int dstart,
                                int dend) {
                            return source;
                        }
                    }});
        }


        // Any non-null type is stored, even when none of the branches above matched.
        this.dataType = dataType;
    }

    public void setDefaultText(String value) {
        defaultText = value;
        // The default is shown at once as well as being kept for restoreDefault.
        setText(value);
    }

    public void setDisplayText(String value) {
        displayText = value;
        setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setError(String error) {
        if (error != null) {
            AppUtils.showToast(context, error);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        // Zero keeps the existing filters, such as the age limit or the text limit, but is still
        // stored.
        if (maxLimit == 0) {
            return;
        }
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLimit);
        // This replaces every existing filter, so an earlier age or text limit is dropped.
        setFilters(new InputFilter[]{lengthFilter});
    }


    public void setTitle(String title) {
        title = AppUtils.capitalize(title);
        titleView.setTextColor(ContextCompat.getColor(context,ColorIds.colorPrimary));
        titleView.setText(title);
        setHint(title);
        // The comparison runs after capitalizing and ignores case, so age, Age or AGE all get a
        // 3-character limit until a later setFilters call replaces it.
        if (title.equalsIgnoreCase("age"))
        {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        this.title = title;
    }

    public void setValue(String value) {
        // This has the same effect as setDefaultText.
        defaultText = value;
        setText(value);
    }

    public void setZID(int zid) {
        this.zid = zid;
    }

}
