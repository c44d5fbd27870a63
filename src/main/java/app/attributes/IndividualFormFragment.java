/*
 * Builds a form from the attribute ids in the fragment's JSON argument, mirrors field values into
 * IndividualFormState's CatalogItem list, and validates required fields plus a terms checkbox.
 * onCreateView creates the fields, finds the terms views and fills fields from stored items
 * matched by sort order. saveValues writes items back, clearValues removes them, and onClick
 * routes the clear and save buttons to those two methods. Fields whose ZID is zero or negative are
 * neither filled nor saved, although clearValues still blanks them.
 */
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

    /**
     * FormFields built during onCreateView; the list is emptied at the start of each view build.
     */
    private ArrayList attributeFields = new ArrayList();

    /**
     * Both views are looked up in onCreateView. validate reads them only after it reaches an
     * enabled field that has a value.
     */
    LinearLayout termsContainer;
    CheckBox termsCheckBox;


    @Override
    public void clearValues() {

        // Removals go to a copy so the loop can keep iterating the state's list without that list
        // changing during iteration.
        ArrayList remaining = new ArrayList(IndividualFormState.getIndividuals());
        ArrayList originalAttrList  = IndividualFormState.getIndividuals();
        for (FormField field: (ArrayList<FormField>) attributeFields) {

            for (CatalogItem stored: (ArrayList<CatalogItem>)originalAttrList) {

                if (stored.getSortOrder() == field.getZID()) {

                    remaining.remove(stored);
                }
            }

            field.clear();
        }

        IndividualFormState.setIndividuals(remaining);
    }

    @Override
    public void saveValues() {

        ArrayList individuals = IndividualFormState.getIndividuals();

        for (FormField field: (ArrayList<FormField>) attributeFields) {

            // Fields without a positive ZID are skipped, so this form never stores an item with
            // sort order 0 or below.
            if (field.getZID() <= 0) {
                continue;
            }

            boolean found = false;
            for (CatalogItem stored: (ArrayList<CatalogItem>)IndividualFormState.getIndividuals()) {

                if (stored.getSortOrder() == field.getZID()) {

                    found = true;
                    // Only the first item with a matching sort order is updated; later duplicates
                    // are left as they are.
                    stored.setTitle(field.getValue());
                    break;
                }
            }

            // No item exists for this ZID yet, so one is appended after the inner loop has
            // finished iterating.
            if (!found) {

                CatalogItem newItem = new CatalogItem();
                newItem.setSortOrder(field.getZID());
                newItem.setTitle(field.getValue());

                individuals.add(newItem);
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

        for (FormField field: (ArrayList<FormField>) attributeFields) {
            // Disabled fields are not required.
            if (!field.isEnabled())
                continue;

            // Validation stops at the first enabled field with an empty value and shows a toast
            // naming it, so the user sees one problem at a time.
            if (!AppUtils.isNonEmpty(field.getValue())) {
                AppUtils.showToast(getContext(), field.getTitle() + " is required");
                return false;
            }

            // The terms check sits inside the loop, so it runs only when the terms layout is
            // visible and an enabled field with a value has been reached. With no enabled fields,
            // validate returns true without reading the checkbox.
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

        // Old fields are dropped so that rebuilding the view does not leave two sets of fields in
        // the list.
        attributeFields.clear();

        View contentView = inflater.inflate(ResourceIdsLayout.individualForm, container, false);
        ViewGroup fieldsContainer = (ViewGroup) contentView.findViewById(ResourceIdsPrimary.fieldsContainer);

        try {

            // The terms views are found before the JSON is parsed, so they are set even when
            // parsing fails below.
            termsContainer = (LinearLayout) contentView.findViewById(ResourceIdsPrimary.termsLayout);
            termsCheckBox = (CheckBox) contentView.findViewById(ResourceIdsPrimary.termsCheckBox);

            Bundle args = getArguments();
            JSONObject json = new JSONObject(args.getString("json_object"));

            // Ids are joined by the literal " delimit ", for example "3 delimit 7" gives 3 and 7.
            // A non-numeric piece throws and ends field creation at that point.
            String[] attrsList = json.getString("attributes_master_id").split(" delimit ");
            for (String attributeId: attrsList) {

                // attributeFields is passed in and the returned field is ignored; the loops below
                // read only attributeFields.
                ElementFactory.addElement(getContext(), attributeFields, fieldsContainer,  Integer.parseInt(attributeId), false);
            }

            for (CatalogItem stored: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

                for (FormField field: (ArrayList<FormField>) attributeFields) {

                    // Fields without a positive id are never filled from stored items.
                    if (field.getZID() <= 0)
                        continue;

                    if (field.getZID() == stored.getSortOrder()) {
                        field.select(stored.getTitle());
                    }
                }
            }

        } catch (Exception ex) {
            // Errors are only printed; the layout is returned with the fields built so far.
            ex.printStackTrace();
        }

        return contentView;
    }

}
