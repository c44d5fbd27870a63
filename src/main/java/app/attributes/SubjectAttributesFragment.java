/*
 * Shows the attribute elements listed in the fragment's JSON arguments and keeps their values in
 * the indicator list of CreateIndividualActivity.IndividualFormState. onCreateView builds one
 * element per attribute id, locks attribute 4 and selects stored values back into fields by
 * matching ZID to sort order; loadValues repeats that selection. saveValues updates or adds one
 * indicator per field. clearValues removes only the indicators tied to this page's fields, and
 * onClick routes the clear and save buttons to these two methods.
 */
package app.attributes;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;

import app.model.Indicator;

import org.json.JSONObject;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;

import app.form.FormField;

import forms.ElementFactory;

public class SubjectAttributesFragment extends BaseFieldFragment implements View.OnClickListener {

    String subjectHeadName;
    private ArrayList fieldViews = new ArrayList();

    /**
     * Disables the first ZID 3 field when this field's value equals "male", ignoring case, and
     * enables it for any other value.
     */
    private void updateGenderField(FormField field) {
        if (field.getValue().equalsIgnoreCase("male")) {
            for (FormField other : (ArrayList<FormField>) fieldViews) {
                if (other.getZID() == 3) {
                    other.setEnabled(false);
                    break;
                }
            }
        } else {
            for (FormField other : (ArrayList<FormField>) fieldViews) {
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
        // The gender rule is not re-applied here, unlike in onCreateView.
        for (Indicator saved : (ArrayList<Indicator>) CreateIndividualActivity.IndividualFormState.getOtherList()) {
            for (FormField field : (ArrayList<FormField>) this.fieldViews) {
                if (field.getZID() == saved.getSortOrder()) {
                    field.select(saved.getTitle());
                }
            }
        }
    }

    @Override
    public void clearValues() {
        // The copy ends up holding only indicators whose sort order matches none of this page's
        // ZIDs, so entries from other pages survive the clear.
        ArrayList<Indicator> toRemove = new ArrayList<>(CreateIndividualActivity.IndividualFormState.getOtherList());
        ArrayList<Indicator> list = CreateIndividualActivity.IndividualFormState.getOtherList();
        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            for (Indicator ind : list) {
                if (ind.getSortOrder() == field.getZID()) {
                    toRemove.remove(ind);
                }
            }
            field.clear();
        }
        CreateIndividualActivity.IndividualFormState.setOtherList(toRemove);
    }

    @Override
    public void saveValues() {

        ArrayList<Indicator> list = CreateIndividualActivity.IndividualFormState.getOtherList();
        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            // Every field is saved, whatever its ZID: a matching indicator is updated in place,
            // otherwise one is appended. For example, with ZIDs 6 and 9 and only 6 stored, 6 is
            // updated and 9 is added.
            boolean set = false;
            for (Indicator ind : (ArrayList<Indicator>) CreateIndividualActivity.IndividualFormState.getOtherList()) {
                if (ind.getSortOrder() == field.getZID()) {
                    ind.setTitle(field.getValue());
                    set = true;
                    break;
                }
            }
            if (!set) {
                Indicator ind = new Indicator();
                ind.setSortOrder(field.getZID());
                ind.setTitle(field.getValue());
                list.add(ind);
            }
        }
        CreateIndividualActivity.IndividualFormState.setOtherList(list);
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
        // Emptying the list first keeps fields from an earlier view from piling up when
        // onCreateView runs again.
        fieldViews.clear();
        View view = inflater.inflate(ResourceIdsLayout.fragmentAttributes, container, false);
        ViewGroup elementContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.containerLayout);
        try {
            BaseBundle bundle = getArguments();
            JSONObject json = new JSONObject(bundle.getString("json_object"));
            // The key is optional, and subjectHeadName keeps its earlier value when the key is
            // absent.
            if (json.has("subject_head_name")) {
                subjectHeadName = json.getString("subject_head_name");
            }
            String attributeIdsText = json.getString("attributes_master_id");
            // Ids are joined by " delimit ", so "6 delimit 4" yields elements 6 and 4 in that
            // order; a non-numeric id throws into the catch below.
            String[] attributeIds = attributeIdsText.split(" delimit ");
            for (String attributeId : attributeIds) {
                FormField attribute;
                attribute = ElementFactory.addElement(getContext(), fieldViews, elementContainer, Integer.parseInt(attributeId), false);
                // Attribute 4 is locked here, matching the age field that the first page fills in.
                if (attribute != null && Integer.parseInt(attributeId) == 4) {
                    attribute.setEnabled(false);
                }

            }
            for (Indicator saved : (ArrayList<Indicator>) CreateIndividualActivity.IndividualFormState.getOtherList()) {
                for (FormField field : (ArrayList<FormField>) this.fieldViews) {
                    if (field.getZID() == saved.getSortOrder()) {
                        field.select(saved.getTitle());
                        // Restoring a ZID 6 field reapplies its rule to the ZID 3 field, so that
                        // field's enabled state follows the stored value.
                        if (field.getZID() == 6) {
                            updateGenderField(field);
                        }
                    }
                }
            }
            return view;
        } catch (Exception e) {
            // Missing arguments or bad JSON are only printed, and the view is returned with
            // whatever fields were added before the failure.
            e.printStackTrace();
        }
        return view;
    }
}
