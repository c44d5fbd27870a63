/*
 * Edits individual-level fields (definitions flagged "for_ind") and keeps their values in the
 * static CreateIndividualActivity.IndividualFormState house list, not in a table. onCreateView and
 * onResume write each stored name into the field with the same id, masked down to its last four
 * characters. saveValues rebuilds the list from fields holding 12-character values and restores
 * the unmasked stored name where a field still shows its mask. clearValues sets the list to null
 * and clears every field; the clear and save buttons call these two methods.
 */
package app.attributes;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.household.IdCardDao;

import app.model.Tag;

import app.form.FormField;
import app.util2.AppUtils;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsLayout;
import forms.ElementFactory;
import app.model.Layout;

public class IndividualEntryFragment extends BaseFieldFragment implements View.OnClickListener {
    // Widgets
    private ArrayList entries = new ArrayList();

    @Override
    public void clearValues() {
        // The shared list is set to null, not emptied, before the fields are cleared.
        CreateIndividualActivity.IndividualFormState.setHouseList(null);
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) {
            FormField entry = (FormField)iterator.next();
            entry.clear();
        }

    }

    @Override
    public void saveValues() {
        // The new list replaces the stored one, so a tag whose field is skipped below is dropped
        // from the shared state.
        ArrayList<Tag> hhList =new ArrayList<>();

        for (Object item : entries) {
            FormField entry = (FormField) item;

            if (entry.getValue() == null)
                continue;
            // Skips only this entry: a field whose value is not 12 characters long (an Aadhaar
            // number, e.g. 123456789012) is not collected, and later fields still are.
            // Entries with a null value are skipped before this test.
            if (entry.getValue().length() != 12)
                continue;

            Tag tag = new Tag();
            tag.setId(entry.getZID());
            tag.setName(entry.getValue());
            // A field still showing the mask of its stored number keeps that number.
            for (Tag stored : (ArrayList<Tag>) CreateIndividualActivity.IndividualFormState
                    .getHouseList()) {
                // The regex replaces each character that has at least four characters after it
                // with "*", so "123456789012" becomes "********9012". An unedited masked field is
                // also 12 characters, passes the length test, and is matched back to the stored
                // number here.
                if (stored.getId() == entry.getZID()
                        && stored.getName().replaceAll(".(?=.{4})", "*").equals(entry.getValue()))
                    tag.setName(stored.getName());
            }
            hhList.add(tag);
        }
        CreateIndividualActivity.IndividualFormState.setHouseList(hhList);

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(AppUtils.publicAppPackage, "on resume");

        // Writes the stored names back masked, as onCreateView does, matching field to tag by id.
        for (Tag tag : (ArrayList<Tag>) CreateIndividualActivity.IndividualFormState.getHouseList()) {
            for (FormField entry : (ArrayList<FormField>)entries) {
                if (entry.getZID() == tag.getId()) {
                    // populate the value
                    entry.setValue(tag.getName().replaceAll(".(?=.{4})", "*"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The clear and save buttons are told apart by view id, and each calls the method of the
        // same name.
        if (v.getId() == ResourceIdsPrimary.btn_clear) {
            clearValues();
        } else if (v.getId() == ResourceIdsPrimary.btn_save) {
            saveValues();
        }
    }


    public IndividualEntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cleared so that a rebuilt view does not add a second set of fields to entries.
        entries.clear();
        View rootView = inflater.inflate(
                ResourceIdsLayout.fragment_attribute_form, container, false);
        ViewGroup parentLayout = (ViewGroup) rootView
                .findViewById(ResourceIdsPrimary.form_container);

        ArrayList<Layout> fieldDefinitions = null;
        try {
            HashMap<String, String> map =new HashMap<>();
            map.put("for_ind","1");
            fieldDefinitions = IdCardDao.getInstance().findByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the definition query failed, the null test leaves the form empty.
        for (int i = 0; fieldDefinitions != null && i < fieldDefinitions.size(); i++) {
            ElementFactory.addElement(getContext(),entries, parentLayout,
                    fieldDefinitions.get(i).getSequence()
                    ,true);
        }

        // Load existing values, masking all but the last four characters
        for (Tag tag : (ArrayList<Tag>) CreateIndividualActivity.IndividualFormState.getHouseList()) {
            for (FormField entry : (ArrayList<FormField>) entries) {
                if (entry.getZID() == tag.getId()) {
                    // populate the value

                    entry.setValue(tag.getName().replaceAll(".(?=.{4})", "*"));
                }
            }
        }

        return rootView;
    }




}
