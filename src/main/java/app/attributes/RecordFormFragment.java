/*
 * Attribute form backed by CreateDocumentActivity.SessionState, whose AttributeValue entries are
 * matched to fields by attribute id. Its fields are app.widget.FormField objects built with
 * ElementFactory.addElementS. onCreateView builds the fields from the JSON id list and applies
 * stored values; when a stored value exists for field 6, it also sets whether field 3 is enabled.
 * saveValues updates or appends entries, clearValues removes entries and blanks the fields, and
 * onClick routes the clear and save buttons to those two methods.
 */
package app.attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.model.AttributeValue;
import app.widget.FormField;

import forms.ElementFactory;

import in.org.cyrifen.geetadmin.dataEntry.CreateDocumentActivity.SessionState;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecordFormFragment extends BaseFieldFragment implements View.OnClickListener {

    /**
     * Fields built in onCreateView; every load, save, clear and dependency update walks this list.
     */
    private ArrayList attributeFields = new ArrayList();

    /**
     * Set from the optional subject_head_name key; stays null when the key is absent.
     */
    String subjectHeadName;

    public RecordFormFragment() {
        // Required empty public constructor
    }

    // Disables the field with id 3 when the given value is "male", enables it otherwise.
    private void updateDependentField(FormField genderField) {

        // The comparison ignores case, so "Male" and "MALE" also disable field 3; a null value
        // throws here.
        if (genderField.getValue().equalsIgnoreCase("male")) {

            for (FormField other: (ArrayList<FormField>) attributeFields) {

                // Only the first field with id 3 is changed; the break leaves any later field with
                // that id as it was.
                if (other.getZID() == 3) {
                    other.setEnabled(false);
                    break;
                }
            }
        } else {

            for (FormField other: (ArrayList<FormField>) attributeFields) {

                if (other.getZID() == 3) {
                    other.setEnabled(true);
                    break;
                }
            }
        }
    }

    @Override
    public void loadValues() {
        super.loadValues();

        for (AttributeValue stored: (ArrayList<AttributeValue>) SessionState.getIndividuals()) {

            for (FormField field: (ArrayList<FormField>) attributeFields) {

                // applyValue is called once for each stored entry whose attribute id matches, in
                // list order.
                if (field.getZID() == stored.getAttributeId()) {
                    field.applyValue(stored.getValue());
                }
            }
        }
    }

    @Override
    public void clearValues() {

        // Removals go to a copy so the loop can keep iterating the state's list without that list
        // changing during iteration.
        ArrayList remaining = new ArrayList(SessionState.getIndividuals());
        ArrayList originalAttrList  = SessionState.getIndividuals();
        for (FormField field: (ArrayList<FormField>) attributeFields) {

            for (AttributeValue stored: (ArrayList<AttributeValue>)originalAttrList) {

                if (stored.getAttributeId() == field.getZID()) {

                    remaining.remove(stored);
                }
            }

            // Each field is blanked even when no stored entry matched it.
            field.clear();
        }

        SessionState.setIndividuals(remaining);
    }

    @Override
    public void saveValues() {

        System.out.println("record save fragment");
        ArrayList individuals = SessionState.getIndividuals();

        for (FormField field: (ArrayList<FormField>) attributeFields) {

            boolean found = false;
            for (AttributeValue stored: (ArrayList<AttributeValue>)SessionState.getIndividuals()) {

                // Only the first entry with a matching attribute id is updated. Example: stored
                // {6:"x"} with fields 3 and 6 ends as {6: field 6's value, 3: field 3's value}.
                if (stored.getAttributeId() == field.getZID()) {

                    found = true;
                    stored.setValue(field.getValue());
                    break;
                }
            }

            // No entry exists for this id yet, so one is appended after the inner loop has
            // finished iterating.
            if (!found) {

                AttributeValue newItem = new AttributeValue();
                newItem.setAttributeId(field.getZID());
                newItem.setValue(field.getValue());

                individuals.add(newItem);
            }
        }

        SessionState.setIndividuals(individuals);
    }

    @Override
    public void onResume() {
        // Only calls super, so field 3's enabled state is set only while onCreateView restores
        // values.
        super.onResume();


    }

    @Override
    public boolean validate() {

        boolean result = true;

        for (FormField field: (ArrayList<FormField>) attributeFields) {
            if (!field.isEnabled())
                continue;
        }

        return result;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceIdsPrimary.clearButton) {

            clearValues();
        } else if (v.getId() == ResourceIdsPrimary.saveButton) {

            saveValues();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Old fields are dropped so that rebuilding the view does not duplicate them in the list.
        attributeFields.clear();

        View contentView = inflater.inflate(ResourceIdsLayout.attributeForm, container, false);
        ViewGroup fieldsContainer = (ViewGroup) contentView.findViewById(ResourceIdsPrimary.fieldsContainer);

        try {

            Bundle args = getArguments();
            // A missing argument Bundle or key, or malformed JSON, throws and goes to the catch
            // below, leaving the layout without fields.
            JSONObject json = new JSONObject(args.getString("json_object"));

            if (json.has("subject_head_name")) {
                subjectHeadName = json.getString("subject_head_name");
            }

            // Ids are joined by the literal " delimit ", for example "6 delimit 3" gives 6 and 3;
            // a non-numeric piece throws and stops field creation.
            String[] attrsList = json.getString("attributes_master_id").split(" delimit ");
            for (String attributeId: attrsList) {

                System.out.println("element added");
                // The returned value is ignored; the loops below read attributeFields.
                ElementFactory.addElementS(getContext(), attributeFields, fieldsContainer,  Integer.parseInt(attributeId), false);
            }

            /**
             * Load existing values to the controls
             */
            for (AttributeValue stored: (ArrayList<AttributeValue>) SessionState.getIndividuals()) {

                for (FormField field: (ArrayList<FormField>) attributeFields) {

                    if (field.getZID() == stored.getAttributeId()) {
                        field.applyValue(stored.getValue());

                        // Field 3 is adjusted only when a stored entry for field 6 exists, and
                        // only after field 6 has received that value. Without such an entry, field
                        // 3 keeps whatever state the factory gave it.
                        if  (field.getZID() == 6) {
                            updateDependentField(field);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Errors are only printed; the layout is returned with whatever fields were built.
            ex.printStackTrace();
        }

        return contentView;
    }

}
