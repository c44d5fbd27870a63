/*
 * Edits a person's ID-card numbers shown as masked form fields. onCreateView builds the form
 * fields from layout sections returned by IdCardDao and collects them in fields. For each stored
 * tag whose id equals a field's ZID, it puts the masked number into that field. saveValues then
 * walks the same list and skips untouched fields. For the rest it works out the full number from
 * the stored tag and the edited text, then updates that tag or inserts a new one. Both
 * onBeforeSave and saveValues depend on onCreateView having filled fields and individual first.
 */
package app.attributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.EmergencyContactDao;
import app.household.IdCardDao;
import app.household.UserTable;

import app.model.Layout;
import app.model.Person;
import app.model.Tag;

import app.form.FormField;
import app.util2.AppUtils;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import forms.ElementFactory;

public class IdCardFragment extends BaseFieldFragment {

    /**
     * Filled only by ElementFactory.addElement in onCreateView; onBeforeSave and saveValues
     * iterate the same list in the same order.
     */
    private ArrayList<FormField> fields = new ArrayList<FormField>();
    /**
     * Only one full/masked pair is kept. When several fields match stored tags, it holds the pair
     * for the last match; saveValues takes each field's pair from its own stored tag instead.
     */
    private String fullValue;
    private String maskedValue;
    Context context;
    /**
     * Set from the "ind_master" argument in onCreateView; saveValues puts its person id into every
     * filter, so saving must come after view creation.
     */
    Person individual;

    @Override
    public void onBeforeSave() {
        // Every collected field gets reset before saving, in list order.
        for (FormField field : fields) {
            field.reset();
        }
    }

    @Override
    public void saveValues() {
        for (FormField field : fields) {
            String defaultValue = field.getDefaultText();
            String value = field.getValue();
            defaultValue = (defaultValue == null) ? "" : defaultValue;
            value = (value == null) ? "" : value;
            // A field whose trimmed text equals its default text, ignoring case, counts as
            // untouched and is neither updated nor inserted; null on either side is treated as
            // empty.
            if (value.trim().equalsIgnoreCase(defaultValue.trim()))
                continue;

            // Selects the stored tag for this person and this field's ZID; the same map is reused
            // as the update filter below.
            HashMap filter = new HashMap();
            filter.put("ind_p_id", Long.toString(individual.getPersonId()));
            filter.put("id", Long.toString(field.getZID()));
            String aadharNumber = null;

            ArrayList tags = null;
            try {
                tags = EmergencyContactDao.getInstance().findByMap(filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tags.size() > 0) {
                Tag tag = (Tag) tags.get(0);
                String fullValue = (tag.getName() == null) ? "" : tag.getName();
                // Rebuilds the mask that onCreateView showed: each character with at least four
                // after it becomes '*', e.g. "123456789012" becomes "********9012".
                String maskedValue = fullValue.replaceAll(".(?=.{4})", "*");
                // Text equal to the mask means the number was left alone, so the full stored
                // number is kept rather than the asterisks.
                if (field.getValue().equals(maskedValue)) {
                    tag.setName(fullValue);
                } else if (lastFour(maskedValue).equals(lastFour(field.getValue())) || !field.getValue().contains("*")) {
                    tag.setName(field.getValue());
                } else if (fullValue.length() >= 4 && field.getValue().length() > 4 && !field.getValue().substring(field.getValue().length() - 4, field.getValue().length()).equalsIgnoreCase(fullValue.substring(fullValue.length() - 4))){
                    // Keep the stored number and replace only its last four digits
                    StringBuffer sb=new StringBuffer(fullValue);
                    sb.deleteCharAt(sb.length()-1);
                    sb.deleteCharAt(sb.length()-1);
                    sb.deleteCharAt(sb.length()-1);
                    sb.deleteCharAt(sb.length()-1);
                    tag.setName(fullValue = sb.toString() + field.getValue().substring(field.getValue().length() - 4));
                }

                // Audit data is updated on every matched tag: the user name goes in subtitle and
                // the timestamp in note. A rank of 0 is raised to 1, while new tags below get rank
                // 2.
                tag.setSubtitle(UserTable.getCurrentUserName());
                tag.setNote(AppUtils.currentDateTime());
                if (tag.getRank() == 0) tag.setRank(1);
                // aadharNumber is set only when the field's ZID equals the found tag's id.
                if (field.getZID() == tag.getId()) aadharNumber = field.getValue();
                // This checks the field value's length, not the stored name. Any other length
                // shows the toast and skips this field; later fields are still saved.
                if (aadharNumber.length() == 12) {

                        try {
                            EmergencyContactDao.getInstance().update(tag, filter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else {
                    Toast.makeText(getContext(), "IDCard Details not updated yet,Aadhar number's length should be 12 digit", Toast.LENGTH_LONG).show();
                    continue;
                }
            } else {
                // With no stored tag, the 12-character check counts the decimal digits of the
                // person id, not the entered value; person id 123456789012 passes, 98765 does not.
                int idLength = (String.valueOf(individual.getPersonId()).length());
                if (idLength == 12) {
                    // The new tag ties the field's ZID to this person's id and first name, with
                    // the current user in title and the timestamp in category.
                    Tag tag = new Tag();
                    tag.setName(field.getValue());
                    tag.setId(field.getZID());
                    tag.setKey(individual.getFirstName());
                    tag.setKeyId(individual.getPersonId());
                    tag.setTitle(UserTable.getCurrentUserName());
                    tag.setCategory(AppUtils.currentDateTime());
                    tag.setRank(2);
                    try {
                        EmergencyContactDao.getInstance().insert(tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), "IDCard Details not updated yet,Aadhar number's length should be 12 digit", Toast.LENGTH_LONG).show();
                    // Unlike the update path's continue, break ends the loop, so fields after this
                    // one are not saved in this call.
                    break;
                }
            }

        }
    }



    /**
     * Returns the last four characters, or the whole string when shorter ("12" gives "12"), so a
     * masked entry can be matched to the stored number.
     */
    private static String lastFour(String s) {
        return (s.length() >= 4) ? s.substring(s.length() - 4) : s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so that creating the view again does not add a second set of fields to the
        // list that saveValues walks.
        fields.clear();
        Bundle args = getArguments();

         context = getContext();
        // The person comes from the "ind_master" argument, so arguments must be set before the
        // view is created.
        individual = (Person) args.getSerializable("ind_master");
        View view = inflater.inflate(ResourceIdsLayout.fragment_basic_form, container, false);
        ViewGroup fieldsContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.fields_container);
        HashMap filter = new HashMap();
        // Requests sections with for_ind set to "1"; a failed query leaves sections null and the
        // loop adds no fields.
        filter.put("for_ind", "1");
        ArrayList<Layout> sections = null;
        try {
            sections = IdCardDao.getInstance().findByMap(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; sections != null && i < sections.size(); i++) {
            // Each section's sequence adds one element; fields is passed in and is not filled
            // anywhere else in this class.
            ElementFactory.addElement(context, fields, fieldsContainer, sections.get(i).getSequence(), true);
        }
        ArrayList<Tag> tags = null;
        try {
            tags = EmergencyContactDao.getInstance().findByIndPId(individual.getPersonId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show stored numbers with all but the last four characters masked
        for (Tag tag : tags) {
            for (FormField field : fields) {
                // Only masked text goes into the field, so saveValues re-reads the stored tag to
                // tell an untouched mask from an edit.
                if (field.getZID() == tag.getId()) {
                    fullValue = tag.getName();
                    maskedValue =  tag.getName().replaceAll(".(?=.{4})","*");
                    field.setValue(maskedValue);
                }
            }

        }
        return view;
    }

}
