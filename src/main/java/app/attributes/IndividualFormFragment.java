package app.attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.form.FormField;
import app.model.CatalogItem;
import app.util2.AppUtils;

import forms.ElementFactory;

import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity.IndividualFormState;

import java.util.ArrayList;

import org.json.JSONObject;

public class IndividualFormFragment extends BaseFieldFragment implements View.OnClickListener {

    private ArrayList attributeFields = new ArrayList();

    LinearLayout termsContainer;
    CheckBox termsCheckBox;


    /**
     * Values live in IndividualFormState as CatalogItems, with the sort order holding the field id
     * and the title holding the value.
     */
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

        for (FormField field: (ArrayList<FormField>) attributeFields) {

            // Fields with an id of 0 or less are never stored.
            if (field.getZID() <= 0) {
                continue;
            }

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

    public IndividualFormFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean validate() {

        boolean result = true;

        for (FormField ff: (ArrayList<FormField>) attributeFields) {
            if (!ff.isEnabled())
                continue;

            // Stops at the first enabled field with an empty value and shows a toast with its
            // title.
            if (!AppUtils.isNonEmpty(ff.getValue())) {
                AppUtils.showToast(getContext(), ff.getTitle() + " is required");
                return false;
            }

            // This check is inside the loop, so it only runs when at least one enabled field
            // exists, and only after that field passes the non-empty check.
            if (termsContainer.getVisibility() == View.VISIBLE && !termsCheckBox.isChecked()) {
                Toast.makeText(getContext(), "Kindly check and agree the terms.",
                        Toast.LENGTH_LONG).show();
                return false;
            }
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

        attributeFields.clear();

        View contentView = inflater.inflate(ResourceIdsLayout.individualForm, container, false);
        ViewGroup _root = (ViewGroup) contentView.findViewById(ResourceIdsPrimary.fieldsContainer);

        try {

            // validate() reads these two views, so it must not run before this method has set
            // them.
            termsContainer = (LinearLayout) contentView.findViewById(ResourceIdsPrimary.termsLayout);
            termsCheckBox = (CheckBox) contentView.findViewById(ResourceIdsPrimary.termsCheckBox);

            Bundle b = getArguments();
            String jsonInfo = b.getString("json_object");
            JSONObject jObj = new JSONObject(jsonInfo);

            // The ids are separated by " delimit ", and a non-numeric part makes parseInt throw,
            // which is caught below.
            String[] attrsList = jObj.getString("attributes_master_id").split(" delimit ");
            for (String s: attrsList) {

                ElementFactory.addElement(getContext(), attributeFields, _root,  Integer.parseInt(s), false);
            }

            for (CatalogItem val: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

                for (FormField field: (ArrayList<FormField>) attributeFields) {

                    // Skips the same non-positive ids that saveValues ignores.
                    if (field.getZID() <= 0)
                        continue;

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
