/*
 * Builds a household attribute form and keeps its values in the member list of
 * CreateIndividualActivity.IndividualFormState. onCreateView asks IdCardDao for layouts flagged
 * for_hh 1, adds one element per layout into fieldViews, then refills the fields from the stored
 * members, and onResume repeats that refill. saveValues replaces the stored list with one member
 * per filled field, keyed by the field's ZID. clearValues drops the list and empties the fields,
 * and onClick routes the clear and save buttons to these two methods.
 */
package app.attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.IdCardDao;

import app.model.HouseholdMember;
import app.model.Layout;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;

import app.form.FormField;

import forms.ElementFactory;

public class HouseholdAttributesFragment extends BaseFieldFragment implements
        View.OnClickListener {

    /**
     * Raw list of the FormField objects that ElementFactory appends; loops cast it to
     * ArrayList<FormField>, and fields are matched to members by ZID.
     */
    private ArrayList fieldViews = new ArrayList();


    @Override
    public void clearValues() {
        // Setting the shared list to null drops every stored member at once, not only those whose
        // position matches a field on this page.
        CreateIndividualActivity.IndividualFormState.setMembers(null);

        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            field.clear();
        }
    }

    @Override
    public void saveValues() {
        // A fresh list replaces the stored one, so a field whose value is null loses its member.
        // For example, if ZIDs 2 and 5 are shown and only 5 has a value, one member is kept, at
        // position 5.
        ArrayList<HouseholdMember> members = new ArrayList();
        for (FormField field : (ArrayList<FormField>) this.fieldViews) {
            if (field.getValue() != null) {
                HouseholdMember member = new HouseholdMember();
                member.setPosition(field.getZID());
                member.setLabel(field.getValue());
                members.add(member);
            }
        }
        CreateIndividualActivity.IndividualFormState.setMembers(members);
    }


    @Override
    public void onResume() {
        super.onResume();
        for (HouseholdMember member : (ArrayList<HouseholdMember>) CreateIndividualActivity.IndividualFormState.getMembers()) {
            for (FormField field : (ArrayList<FormField>) this.fieldViews) {
                // A member whose position matches no field's ZID is not shown, and several fields
                // sharing one ZID all receive the same label.
                if (field.getZID() == member.getPosition()) {
                    field.setValue(member.getLabel());
                }
            }
        }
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


        // onCreateView can run again for the same fragment. Clearing first stops fields from an
        // earlier view from piling up.
        fieldViews.clear();
        View view = inflater.inflate(ResourceIdsLayout.fragmentAttributes, container, false);
        ViewGroup elementContainer = (ViewGroup) view
                .findViewById(ResourceIdsPrimary.containerLayout);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("for_hh", "1");
        ArrayList<Layout> layouts = null;
        try {
            // A failed lookup is only printed; layouts stays null, the loop below adds nothing,
            // and the container is left empty.
            layouts = IdCardDao.getInstance().findByMap(param);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        for (int p = 0; layouts != null && p < layouts.size(); p++) {
            // Each layout's sequence is the element id handed to ElementFactory, which appends the
            // created field to fieldViews.
            ElementFactory.addElement(getContext(), fieldViews, elementContainer, layouts.get(p).getSequence(), true);
        }

        // Same restore as onResume, so a recreated view shows the values saved before.
        for (HouseholdMember member : (ArrayList<HouseholdMember>) CreateIndividualActivity.IndividualFormState.getMembers()) {
            for (FormField field : (ArrayList<FormField>) this.fieldViews) {
                if (field.getZID() == member.getPosition()) {
                    field.setValue(member.getLabel());
                }
            }
        }
        return view;
    }
}
