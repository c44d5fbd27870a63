/*
 * Edits the values of one subject head on a single page and hands the result back to the activity
 * that started it. onCreate reads the subject head from the json_object extra. In household mode
 * it adds fields for the id card layouts marked for households and fills them from the shared
 * members list. Otherwise it adds one field per attribute id and fills them from the shared
 * individuals list. The buttons write the fields back into IndividualFormState before returning a
 * refresh mode and, for next and previous, a page offset.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.form.FormField;
import app.household.IdCardDao;
import app.model.CatalogItem;
import app.model.HouseholdMember;
import app.model.Layout;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import in.org.cyrifen.geetadmin.dataEntry.CreateIndividualActivity.IndividualFormState;
import app.util2.AppUtils;
import app.util2.RefreshMode;
import forms.ElementFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateHouseholdSinglePageActivity
		extends androidx.appcompat.app.AppCompatActivity
		implements
		View.OnClickListener {

	/**
	 * The subject head passed in the json_object extra. Its subject_head_name decides the mode,
	 * and its attributes_master_id lists the fields for non-household pages.
	 */
	JSONObject subjectHead;
	/**
	 * FormField objects that ElementFactory adds while building the container; saveSelections and
	 * clearSelections walk this list.
	 */
	ArrayList items;

	Button nextButton;
	Button previousButton;
	Button updateButton;
	Button clearButton;
	TextView remainingPagesText;
	TextView nameText;
	/**
	 * A value equal, ignoring case, to the household string resource selects household mode in
	 * both onCreate and saveSelections.
	 */
	String mode;
	LinearLayout container;

	/**
	 * In household mode the members list is rebuilt from scratch from the fields with a non-null
	 * value, each keyed by its ZID. Otherwise the fields merge into the individuals list by
	 * matching ZID to sortOrder. With a stored item 3 titled A and fields 3=B and 5=C, item 3
	 * becomes B and a new item 5 titled C is appended. In this branch null values are written too.
	 */
	private void saveSelections() {
		if (this.mode.equalsIgnoreCase(this
				.getString(ResourceIdsString.household))) {
			ArrayList members = new ArrayList();
			for (FormField field : (ArrayList<FormField>) items) {
				if (field.getValue() != null) {
					HouseholdMember member = new HouseholdMember();
					member.setPosition(field.getZID());
					member.setLabel(field.getValue());
					members.add(member);
				}
			}
			IndividualFormState.setMembers(members);
		} else {
			ArrayList individuals = IndividualFormState.getIndividuals();
			for (FormField field : (ArrayList<FormField>) items) {
				boolean found = false;
				for (CatalogItem item : (ArrayList<CatalogItem>) IndividualFormState
						.getIndividuals()) {
					if (item.getSortOrder() == field.getZID()) {
						found = true;
						item.setTitle(field.getValue());
						break;
					}
				}
				if (!found) {
					CatalogItem newItem = new CatalogItem();
					newItem.setSortOrder(field.getZID());
					newItem.setTitle(field.getValue());
					individuals.add(newItem);
				}
			}
			IndividualFormState.setIndividuals(individuals);
		}
	}

	/**
	 * Removals go into a copy, so the list being iterated is not changed during the loop. Every
	 * individual whose sortOrder matches any field's ZID is dropped and each field is cleared. The
	 * members list is not touched, and the activity stays open.
	 */
	private void clearSelections() {
		ArrayList indTemp = new ArrayList(
				IndividualFormState.getIndividuals());
		ArrayList individuals = IndividualFormState.getIndividuals();
		for (FormField field : (ArrayList<FormField>) this.items) {
			for (CatalogItem item : (ArrayList<CatalogItem>) individuals) {
				if (item.getSortOrder() == field.getZID()) {
					indTemp.remove(item);
				}
			}
			field.clear();
		}
		IndividualFormState.setIndividuals(indTemp);
	}

	/**
	 * Saves before finishing so the caller reads the updated state. The offset of 1 asks the
	 * caller to move one page forward; finishWithEventPrevious sends -1.
	 */
	private void finishWithEventNext() {
		this.saveSelections();

		Intent intent = new Intent();
		intent.putExtra(AppUtils.operationLabel,
				RefreshMode.PERFORM_EVENT);
		intent.putExtra(AppUtils.offsetLabel, 1);
		// setIntent also replaces this activity's own intent with the result intent.
		this.setIntent(intent);

		this.setResult(Activity.RESULT_OK, intent);
		this.finish();

	}

	private void finishWithEventPrevious() {
		this.saveSelections();

		Intent intent = new Intent();
		intent.putExtra(AppUtils.operationLabel,
				RefreshMode.PERFORM_EVENT);
		intent.putExtra(AppUtils.offsetLabel, -1);

		this.setIntent(intent);

		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Update saves and returns UPDATE_UI_ONLY with no offset. Clear stays on this screen. Next
		// and previous return PERFORM_EVENT. Every path that finishes uses RESULT_OK.
		if (v.getId() == ResourceIdsPrimary.update_button) {
			this.saveSelections();

			Intent intent = new Intent();
			intent.putExtra(AppUtils.operationLabel,
					RefreshMode.UPDATE_UI_ONLY);
			this.setIntent(intent);

			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else if (v.getId() == ResourceIdsPrimary.clear_button)
			this.clearSelections();
		else if (v.getId() == ResourceIdsPrimary.next_button) {
			this.finishWithEventNext();
		} else if (v.getId() == ResourceIdsPrimary.previous_button) {
			this.finishWithEventPrevious();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceIdsLayout.activity_create_household_single_page);
		this.setTitle(ResourceIdsString.create_household);
		this.nameText = (TextView) findViewById(
				ResourceIdsPrimary.subject_head_name_text);
		this.remainingPagesText = (TextView) findViewById(
				ResourceIdsPrimary.remaining_pages_text);
		this.container = (LinearLayout) findViewById(
				ResourceIdsPrimary.fields_container);
		this.updateButton = (Button) findViewById(
				ResourceIdsPrimary.update_button);
		this.clearButton = (Button) findViewById(ResourceIdsPrimary.clear_button);
		this.nextButton = (Button) findViewById(ResourceIdsPrimary.next_button);
		this.previousButton = (Button) findViewById(ResourceIdsPrimary.previous_button);

		this.items = new ArrayList();
		try {
			// A malformed extra throws JSONException, which the catch below only prints, leaving
			// the buttons without listeners.
			this.subjectHead = new JSONObject(this.getIntent()
					.getExtras().getString("json_object"));
			this.mode = subjectHead.getString(
					"subject_head_name");
			this.nameText.setText(mode);
			String remainingPages = this.getIntent().getStringExtra(
					"REMAINING_PAGES");
			this.remainingPagesText.setText(remainingPages);

			if (!this.mode.equalsIgnoreCase(this
					.getString(ResourceIdsString.household))) {// if it is not household
				String attributeIds = subjectHead
						.getString("attributes_master_id");
				// Ids are joined by the literal text " delimit ", so "12 delimit 15" gives fields
				// for attributes 12 and 15, added in that order.
				String[] attrArray = attributeIds.split(" delimit ");
				for (String id : attrArray) {
					ElementFactory.addElement(this, this.items,
							this.container, Integer.parseInt(id), false);
				}

				// Prefills each field from the stored individual whose sortOrder equals the
				// field's ZID.
				for (CatalogItem individual : (ArrayList<CatalogItem>) IndividualFormState
						.getIndividuals()) {
					for (FormField field : (ArrayList<FormField>) this.items) {
						if (field.getZID() == individual.getSortOrder())
							field.select(individual.getTitle());
					}
				}
			} else {
				// Household mode builds fields from the id card layouts filtered by for_hh = 1,
				// using each layout's sequence.
				HashMap filter = new HashMap();
				filter.put("for_hh", "1");
				ArrayList<Layout> idCards = null;
				try {
					// A lookup failure is only printed and leaves idCards null, which takes the
					// early return below.
					idCards = IdCardDao.getInstance().findByMap(filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (idCards != null && idCards.size() > 0) {
					for (int i = 0; i < idCards.size(); i++) {
						ElementFactory.addElement(this,
								this.items, this.container,
								idCards.get(i).getSequence(), true);
					}
					// Prefills fields from the stored members whose position equals the field's
					// ZID.
					for (HouseholdMember member : (ArrayList<HouseholdMember>) IndividualFormState
							.getMembers()) {
						for (FormField field : (ArrayList<FormField>) this.items) {
							if (field.getZID() == member.getPosition())
								field.select(member.getLabel());
						}
					}
				} else {
					Log.i(AppUtils.publicAppPackage,
							"Id cards not found in crete household single page activity");
					// Returning here skips the listener setup below, so the buttons do nothing.
					return;
				}
			}
			this.updateButton.setOnClickListener(this);
			this.clearButton.setOnClickListener(this);
			this.nextButton.setOnClickListener(this);
			this.previousButton.setOnClickListener(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Up navigation cancels without saving the fields.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
