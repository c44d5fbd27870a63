package app.attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.form.FormField;
import app.model.CatalogItem;

import forms.ElementFactory;

import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity.IndividualFormState;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shares IndividualFormState with IndividualFormFragment. Items are matched by sort order against
 * getZID(), but this form uses the attributeForm layout.
 */
public class DocumentFormFragment extends BaseFieldFragment implements View.OnClickListener {

    private ArrayList attributeFields = new ArrayList();

    /**
     * Stays null when the arguments have no "subject_head_name".
     */
    String subjectHeadName;

    public DocumentFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void loadValues() {
        super.loadValues();

        for (CatalogItem val: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

            for (FormField field: (ArrayList<FormField>) attributeFields) {

                if (field.getZID() == val.getSortOrder()) {
                    field.select(val.getTitle());
                }
            }
        }
    }

    @Override
    public void clearValues() {

        // Removals go to a copy because removing from originalAttrList while iterating it would
        // throw ConcurrentModificationException.
        ArrayList temp = new ArrayList(IndividualFormState.getIndividuals());
        ArrayList originalAttrList  = IndividualFormState.getIndividuals();
        for (FormField field: (ArrayList<FormField>) attributeFields) {

            for (CatalogItem av: (ArrayList<CatalogItem>)originalAttrList) {

                if (av.getSortOrder() == field.getZID()) {

                    temp.remove(av);
                }
            }

            field.clear();
        }

        IndividualFormState.setIndividuals(temp);
    }

    @Override
    public void saveValues() {

        ArrayList individuals = IndividualFormState.getIndividuals();

        // Unlike IndividualFormFragment, fields with an id of 0 or less are saved here too.
        for (FormField field: (ArrayList<FormField>) attributeFields) {

            boolean found = false;
            for (CatalogItem av: (ArrayList<CatalogItem>)IndividualFormState.getIndividuals()) {

                if (av.getSortOrder() == field.getZID()) {

                    found = true;
                    av.setTitle(field.getValue());
                    break;
                }
            }

            // A field with no stored item gets a new CatalogItem, so saving twice updates rather
            // than duplicates.
            if (!found) {

                CatalogItem av = new CatalogItem();
                av.setSortOrder(field.getZID());
                av.setTitle(field.getValue());

                individuals.add(av);
            }
        }

        IndividualFormState.setIndividuals(individuals);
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

        attributeFields.clear();

        View contentView = inflater.inflate(ResourceIdsLayout.attributeForm, container, false);
        ViewGroup _root = (ViewGroup) contentView.findViewById(ResourceIdsPrimary.fieldsContainer);

        try {

            Bundle b = getArguments();
            String jsonInfo = b.getString("json_object");
            JSONObject jObj = new JSONObject(jsonInfo);

            if (jObj.has("subject_head_name")) {
                subjectHeadName = jObj.getString("subject_head_name");
            }

            String[] attrsList = jObj.getString("attributes_master_id").split(" delimit ");
            for (String s: attrsList) {

                // When no field is returned for id 4, the read-only step is skipped.
                FormField item = ElementFactory.addElement(getContext(), attributeFields, _root,  Integer.parseInt(s), false);

                // The field with id 4 is shown read-only.
                if (item != null && Integer.parseInt(s) == 4) {
                    item.setEnabled(false);
                }
            }

            /**
             * Load existing values to the controls
             */
            for (CatalogItem val: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

                for (FormField field: (ArrayList<FormField>) attributeFields) {

                    if (field.getZID() == val.getSortOrder()) {
                        field.select(val.getTitle());
                    }
                }
            }

        } catch (Exception ex) {
            // Failures are only logged. The view is returned with whatever fields were built
            // before the error.
            ex.printStackTrace();
        }

        return contentView;
    }

}
