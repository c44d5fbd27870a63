/*
 * Builds a form from the attribute ids listed in the fragment's JSON argument and keeps field
 * values in step with the CatalogItem list held by IndividualFormState. onCreateView creates the
 * fields and fills each one from any stored item whose sort order equals the field's ZID.
 * saveValues writes field values back into that list, and clearValues blanks the fields and drops
 * their items. onClick routes the clear and save buttons to those two methods; fields and items
 * are matched only by ZID against sort order.
 */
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

public class DocumentFormFragment extends BaseFieldFragment implements View.OnClickListener {

    /**
     * Raw list of the FormField objects created in onCreateView. Every load, save and clear pass
     * walks it, so those passes do nothing until the view has been built.
     */
    private ArrayList attributeFields = new ArrayList();

    /**
     * Set from the optional subject_head_name key; stays null when the key is absent.
     */
    String subjectHeadName;

    public DocumentFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void loadValues() {
        super.loadValues();

        for (CatalogItem stored: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

            for (FormField field: (ArrayList<FormField>) attributeFields) {

                // select is called once for each matching item, in list order, so duplicate
                // entries for one id are all applied to the field.
                if (field.getZID() == stored.getSortOrder()) {
                    field.select(stored.getTitle());
                }
            }
        }
    }

    @Override
    public void clearValues() {

        // Removals go to a copy so the loop below can keep iterating the state's list without that
        // list changing during iteration.
        ArrayList remaining = new ArrayList(IndividualFormState.getIndividuals());
        ArrayList originalAttrList  = IndividualFormState.getIndividuals();
        for (FormField field: (ArrayList<FormField>) attributeFields) {

            for (CatalogItem stored: (ArrayList<CatalogItem>)originalAttrList) {

                if (stored.getSortOrder() == field.getZID()) {

                    remaining.remove(stored);
                }
            }

            // Each field is blanked even when no stored item matched it.
            field.clear();
        }

        IndividualFormState.setIndividuals(remaining);
    }

    @Override
    public void saveValues() {

        ArrayList individuals = IndividualFormState.getIndividuals();

        for (FormField field: (ArrayList<FormField>) attributeFields) {

            // Only the first item whose sort order equals the field's ZID is updated; the break
            // leaves later duplicates untouched. Example: stored {2:"A"} with fields 2 and 5 ends
            // as {2: field 2's value, 5: field 5's value}.
            boolean found = false;
            for (CatalogItem stored: (ArrayList<CatalogItem>)IndividualFormState.getIndividuals()) {

                if (stored.getSortOrder() == field.getZID()) {

                    found = true;
                    stored.setTitle(field.getValue());
                    break;
                }
            }

            // No item exists for this ZID yet, so one is appended. The add runs after the inner
            // loop has finished, so the list is not being iterated when it changes.
            if (!found) {

                CatalogItem newItem = new CatalogItem();
                newItem.setSortOrder(field.getZID());
                newItem.setTitle(field.getValue());

                individuals.add(newItem);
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

        // The same fragment instance can build its view more than once, so old fields are dropped
        // first; otherwise each rebuild would add a second set to this list.
        attributeFields.clear();

        View contentView = inflater.inflate(ResourceIdsLayout.attributeForm, container, false);
        ViewGroup fieldsContainer = (ViewGroup) contentView.findViewById(ResourceIdsPrimary.fieldsContainer);

        try {

            Bundle args = getArguments();
            // A missing argument Bundle, a missing key or malformed JSON throws here and goes to
            // the catch below, which leaves the returned layout without fields.
            JSONObject json = new JSONObject(args.getString("json_object"));

            if (json.has("subject_head_name")) {
                subjectHeadName = json.getString("subject_head_name");
            }

            // Ids are joined by the literal " delimit ", so "2 delimit 5 delimit 4" gives 2, 5 and
            // 4. A non-numeric piece makes parseInt throw, which stops adding fields at that point
            // but keeps the fields already added.
            String[] attrsList = json.getString("attributes_master_id").split(" delimit ");
            for (String attributeId: attrsList) {

                // addElement can return null, hence the null check before field 4 is made
                // read-only.
                FormField item = ElementFactory.addElement(getContext(), attributeFields, fieldsContainer,  Integer.parseInt(attributeId), false);

                // The field with id 4 is shown read-only.
                if (item != null && Integer.parseInt(attributeId) == 4) {
                    item.setEnabled(false);
                }
            }

            /**
             * Load existing values to the controls
             */
            for (CatalogItem stored: (ArrayList<CatalogItem>) IndividualFormState.getIndividuals()) {

                for (FormField field: (ArrayList<FormField>) attributeFields) {

                    if (field.getZID() == stored.getSortOrder()) {
                        field.select(stored.getTitle());
                    }
                }
            }

        } catch (Exception ex) {
            // Errors are only printed; the view is still returned with whatever was built before
            // the failure.
            ex.printStackTrace();
        }

        return contentView;
    }

}
