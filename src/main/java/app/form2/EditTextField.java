/*
 * Builds a text input that puts itself into a parent view, inside a bordered box with a floating
 * label. It then sets its label, input type and length limits from a database row chosen by its
 * zid. The constructor must run buildLayout before loadMetadata, because setTitle writes to the
 * label view that buildLayout creates. The remote flag picks which table is read. applyValue,
 * setValue and setDefaultText all store the text and show it, and getValue reads it back trimmed.
 */
package app.form2;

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

import java.util.HashMap;

import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.ViewIds;
import app.household.AttributeLangRelationDao;
import app.household.DetailedTrackingAttributeDao;
import app.household.IdCardDao;
import app.household.UserTable;
import app.model.Classroom;
import app.model.Layout;
import app.model.Reminder;
import app.util2.AppUtils;

public class EditTextField extends AppCompatEditText implements FormField {
    private int zid;
    private String defaultText;
    private String dataType;
    private String key;
    private String title;
    private String displayText;
    /**
     * Chooses the metadata source in loadMetadata: true reads the layout row through IdCardDao,
     * false reads the attribute row plus its translation for the current language.
     */
    private boolean remote;
    private Context context;
    private TextView titleView;
    final float density = getResources().getDisplayMetrics().density;
    private ViewGroup container;
    /**
     * Last length passed to setMaxLimit; it is only stored here, and the limit actually applied
     * lives in the input filters.
     */
    private int maxLimit;


    public EditTextField(Context context, ViewGroup parent, int zID, boolean remote) {
        super(context);

        // matchWrap is one static instance shared by every FormField, so these margins apply to
        // every view that uses it, including radio options added later.
        matchWrap.setMargins(0, 0, AppUtils.dpToPx(context, 15.0F), 0);
        setLayoutParams(matchWrap);
        this.container = parent;
        this.context = context;
        this.zid = zID;
        this.remote = remote;
        // Order matters: loadMetadata calls setTitle, which needs the titleView created in
        // buildLayout.
        buildLayout();
        loadMetadata();


    }

    private void buildLayout() {
        // Reused as the bottom padding of the box and as the horizontal padding of the label.
        int buttonHeight = getResources().getDimensionPixelSize(ViewIds.viewButton);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout multilineLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // The top margin leaves a strip above the box, so the label can sit across the box's upper
        // edge; the label is added later to the same FrameLayout and is therefore drawn on top.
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

        // The field itself goes into the inner box; the caller's parent receives only the outer
        // FrameLayout.
        multilineLayout.addView(this);
        frameLayout.addView(multilineLayout);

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
        frameLayout.addView(titleView);
        container.addView(frameLayout);
        // From here on, container points at the inner box that holds this field rather than at the
        // caller's parent.
        container = multilineLayout;

    }

    private void loadMetadata() {

        java.util.ArrayList<Classroom> definitions = null;
        Classroom classroom = null;
        java.util.ArrayList<Reminder> labels = null;

        if (remote) {
            java.util.ArrayList<Layout> layouts = null;
            HashMap<String, String> criteria = new HashMap<>();

            criteria.put("id", String.valueOf(zid));

            // A failed query leaves layouts null, which falls through to the log branch below,
            // just like an unknown id.
            try {
                layouts = IdCardDao.getInstance().findByMap(criteria);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the first matching row is used; in this path, comment supplies the data type
            // and count supplies the length limit.
            if (layouts != null && layouts.size() > 0) {
                Layout layout = layouts.get(0);
                setTitle(layout.getTitle());
                setDataType(layout.getComment());
                // setMaxLimit runs after setDataType, and each replaces the whole filter array, so
                // a nonzero count drops a letters-only filter set just before.
                setMaxLimit(layout.getCount());
            } else {
                Log.i(AppUtils.publicAppPackage, "Invalid zid " + zid);
            }

        } else {
            HashMap<String, String> criteria = new HashMap<>();
            criteria.put("id", String.valueOf(zid));

            try {
                definitions = DetailedTrackingAttributeDao.getInstance().findByCondition(criteria);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (definitions != null && definitions.size() > 0) {
                classroom = definitions.get(0);

                HashMap<String, String> labelCriteria = new HashMap<>();

                labelCriteria.put("f_id", String.valueOf(zid));
                // The translation is looked up by field id and current language; without one, the
                // row's own building text becomes the title.
                labelCriteria.put("l_id", String.valueOf(UserTable.getCurrentLanguageId()));

                try {
                    labels = AttributeLangRelationDao.getInstance().findByCondition(labelCriteria);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (labels != null && labels.size() > 0) {
                    Reminder translation = labels.get(0);
                    classroom.setBuilding(translation.getTitle());
                    classroom.setLayout(translation.getBody());
                }

                setTitle(classroom.getBuilding());
                // roomName holds the type name that setDataType compares against.
                setDataType(classroom.getRoomName());
            } else {


                // With no stored row, these ids get a built-in type: mobileFieldZid is numeric
                // capped at 10 characters, textFieldZid is letters only, numberFieldZid is numeric.
                if (zid == AppUtils.mobileFieldZid) {
                    setDataType(AppUtils.onlyNumbersMessage);
                    // Example: the mobile id gets a numeric keyboard from setDataType, then a
                    // 10-character filter from this call.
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
        // Same effect as setValue and setDefaultText: the text is remembered as defaultText and
        // shown.
        defaultText = value;
        setText(value);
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

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        // Surrounding whitespace is dropped, so a field holding only spaces returns the empty
        // string.
        String value = getText().toString().trim();

        if (value.length() == 0) {
            return "";
        }

        return value;
    }

    @Override
    public int getZID() {
        return zid;
    }

    /**
     * Both enabled accessors only delegate to the view, unlike RadioField, which maps enabled to
     * visibility.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    public void setDataType(String dataType) {
        // A null type leaves both the stored dataType and the current input settings unchanged.
        if (dataType == null) {
            Log.i(AppUtils.publicAppPackage, "data type is null in edit text");
            return;
        }

        // Names are matched ignoring case; an unknown name is stored but changes nothing about
        // input.
        if (dataType.equalsIgnoreCase(AppUtils.onlyNumbersMessage)) {
            // Setting the raw input type selects a numeric keyboard with a decimal point without
            // changing how the text is displayed.
            setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equalsIgnoreCase(AppUtils.textWithNumbersMessage)) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else if (dataType.equalsIgnoreCase(AppUtils.onlyTextMessage)) {
            // Replaces any existing filters with a 255-character cap and a filter that keeps an
            // inserted chunk only if it is all ASCII letters and spaces. Otherwise the whole chunk
            // is dropped, so pasting "ab1" inserts nothing while "ab c" goes in.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(255), new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.equals("")) { // for backspace
                        return source;
                    }
                    if (source.toString().matches("[a-zA-Z ]+")) {
                        return source;
                    }
                    return "";
                }
            }});
        }

        this.dataType = dataType;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        setText(defaultText);
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
        setText(displayText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Overloads TextView's setError(CharSequence); a String argument picks this version, which
     * shows a toast instead of an inline error, and a null message does nothing.
     */
    public void setError(String message) {
        if (message != null) {
            AppUtils.showToast(context, message);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxLimit(int length) {
        this.maxLimit = length;

        // Zero means no limit: the value is recorded but the current filters stay in place.
        if (length == 0) {
            return;
        }

        // Replaces every filter, including a letters-only filter set by setDataType or the age cap
        // from setTitle.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setTitle(String title) {
        String capitalized = AppUtils.capitalize(title);

        titleView.setTextColor(ContextCompat.getColor(context, ColorIds.colorPrimary));
        titleView.setText(capitalized);
        // The capitalized title also serves as the hint shown while the field is empty.
        setHint(capitalized);

        // A title of "age", in any letter case, gets a 3-character cap that replaces other
        // filters; a later setDataType or setMaxLimit can replace it in turn.
        if (capitalized.equalsIgnoreCase("age")) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }

        this.title = capitalized;
    }

    public void setValue(String value) {
        this.defaultText = value;
        setText(value);
    }

    /**
     * Only changes the id returned by getZID; the metadata loaded in the constructor is not
     * reloaded.
     */
    public void setZID(int zid) {
        this.zid = zid;
    }

}
