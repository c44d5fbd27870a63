/*
 * Builds a form of attribute fields for one person, fills it from stored Indicator rows and writes
 * back only the fields whose values changed. onCreateView reads the person and a " delimit
 * "-separated list of attribute IDs from the fragment arguments, and ElementFactory adds one field
 * per ID into fieldList. It then calls loadValues, which matches each stored row to a field by
 * comparing the row's sort order with the field's ZID. saveValues compares each field with its
 * default text and updates or inserts one row per changed field, keyed by person ID and field ZID.
 */
package app.attributes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.OtherFieldsDao;
import app.household.UserTable;

import app.model.Indicator;
import app.model.Person;

import app.form.FormField;

import in.org.cyrifen.geetadmin.R;

import app.util2.AppUtils;

import forms.ElementFactory;

import org.json.JSONObject;

public class IndividualAttributesFragment extends BaseFieldFragment {
    /**
     * Deserialized from the "ind_master" argument in onCreateView; every lookup and write uses its
     * person ID, so loadValues and saveValues need onCreateView to have run first.
     */
    private Person individualMaster;
    private Context context;

    /**
     * Cleared and refilled on each onCreateView, so a recreated view does not keep fields from an
     * earlier layout; order is the order ElementFactory added them.
     */
    private ArrayList fieldList = new ArrayList<>();

    /**
     * Enables or disables only the first field with ZID 3 in the list, because of the break. For
     * example, a value of "Male" or "MALE" disables it, and any other value re-enables it.
     */
    private void updateGenderField(FormField field) {
        if(field.getValue().equalsIgnoreCase("male")) {
            for (Object eachField : fieldList) {
                FormField nextField = (FormField) eachField;
                if (nextField.getZID() == 3) {
                    nextField.setEnabled(false);
                    break;
                }
            }
        }
        else{
            for(Object eachField : fieldList){
                FormField nextField = (FormField) eachField;
                if(nextField.getZID() == 3) {
                    nextField.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Each stored row is checked against every field, so a row whose sort order matches no ZID is
     * ignored and a field gets select(title) for its row.
     */
    @Override
    public void loadValues() {
        ArrayList indicators = null;
        try{
            // A failed lookup is only printed.
            indicators = OtherFieldsDao.getInstance().findByIndPId(individualMaster.getPersonId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(Object eachIndicator : indicators) {
            Indicator indicator = (Indicator)eachIndicator;
            for (Object eachField : fieldList) {
                FormField field = (FormField) eachField;
                if (field.getZID() == indicator.getSortOrder()) {
                    field.select(indicator.getTitle());
                    // Once the ZID 6 field is filled, the ZID 3 field's enabled state is set to
                    // match it.
                    if(field.getZID() == 6) {
                        updateGenderField(field);
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeSave() {
        for(Object eachField : fieldList) {
            ((FormField) eachField).reset();
        }
    }

    /**
     * Writes only fields whose value differs from their default text; the rest keep their stored
     * rows untouched.
     */
    @Override
    public void saveValues() {
        for(Object eachField : fieldList) {
            FormField field = (FormField) eachField;
            // Fields with a ZID of zero or below are never written.
            if (field.getZID() <= 0) continue;
            String cur_value = field.getDefaultText();
            String new_value = field.getValue();
            // Null on either side counts as empty text, so a field with no value and no default is
            // treated as unchanged.
            cur_value = cur_value == null ? "" : cur_value;
            new_value = new_value == null ? "" : new_value;
            // Comparison trims and ignores case. For example, default "Yes" and value " yes " give
            // no write, while "Yes" and "No" do.
            if(!new_value.trim().equalsIgnoreCase(cur_value.trim())){
                HashMap columns = new HashMap();
                columns.put("ind_p_id",Long.toString(individualMaster.getPersonId()));
                columns.put("f_id", Long.toString(field.getZID()));
                ArrayList records = null;
                try{
                    records = OtherFieldsDao.getInstance().findByMap(columns);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Only the first matching row is updated: title becomes the new value, summary the
                // current user name and url the current date-time.
                if(records.size() > 0){
                    Indicator item  = (Indicator)records.get(0);
                    item.setTitle(field.getValue());
                    item.setSummary(UserTable.getCurrentUserName());
                    item.setUrl(AppUtils.currentDateTime());
                    // A version of 0 is raised to 1; any other version is kept.
                    if(item.getVersion() == 0){
                        item.setVersion(1);
                    }
                    try{
                        OtherFieldsDao.getInstance().update(item,columns);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No row exists for this person and ZID, so a new one is inserted with version
                    // 2.
                    Indicator item = new Indicator();
                    item.setTitle(field.getValue());
                    item.setCode(individualMaster.getFirstName());
                    item.setRecordId(individualMaster.getPersonId());
                    item.setSortOrder(field.getZID());
                    item.setName(UserTable.getCurrentUserName());
                    item.setCategory(AppUtils.currentDateTime());
                    item.setVersion(2);
                    try{
                        OtherFieldsDao.getInstance().insert(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clear old view data
        fieldList.clear();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.field_container_1, container,
                false);

        ViewGroup content = (ViewGroup) view
                .findViewById(R.id.form_container);

        context = getContext();
        try {

            Bundle bundle = getArguments();
            individualMaster = (Person)bundle.getSerializable("ind_master");

            JSONObject json = new JSONObject(bundle.getString("json_object"));
            String attributeMasterIds = json.getString("attributes_master_id");
            // For example, "4 delimit 6" gives the IDs 4 and 6; a part that is not a number makes
            // parseInt throw, which jumps to the catch and skips the remaining fields and
            // loadValues.
            String attributeIds[] = attributeMasterIds.split(" delimit ");
            for(String attributeIdStr:attributeIds){
                FormField field_obj=ElementFactory.addElement(getContext(), this.fieldList, content, Integer.parseInt(attributeIdStr), false);
                if(field_obj!=null){
                    // The age field is not editable
                    if(Integer.parseInt(attributeIdStr)== 4){
                        field_obj.setEnabled(false);

                    }
                }

            }
            // Runs after every field exists, so each stored row can find its field by ZID.
            loadValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
