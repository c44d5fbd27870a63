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

/**
 * Edits one subject head's fields on a single page and stores them in IndividualFormState. The
 * result Intent tells the caller whether to refresh only the UI or move to a neighbouring page.
 */
public class CreateHouseholdSinglePageActivity
		extends androidx.appcompat.app.AppCompatActivity
		implements
		View.OnClickListener {

	JSONObject subjectHead;
	ArrayList items;

	Button doneButton;
	Button nextButton;
	Button updateButton;
	Button clearButton;
	TextView remainingPagesText;
	TextView nameText;
	String mode;
	LinearLayout container;

	/**
	 * The household head replaces the whole member list, keeping only fields with a non-null value
	 * (position = field ZID). Other heads merge into the individuals list by matching sort order
	 * to ZID. Matched items take the new title, null included, and unmatched fields are appended.
	 */
	private void saveSelections() {
		if (this.mode.equalsIgnoreCase(this
				.getString(ResourceIdsString.household))) {
			ArrayList mem = new ArrayList();
			for (FormField ff : (ArrayList<FormField>) items) {
				if (ff.getValue() != null) {
					HouseholdMember member = new HouseholdMember();
					member.setPosition(ff.getZID());
					member.setLabel(ff.getValue());
					mem.add(member);
				}
			}
			IndividualFormState.setMembers(mem);
		} else {
			ArrayList ind = IndividualFormState.getIndividuals();
			for (FormField ff : (ArrayList<FormField>) items) {
				boolean found = false;
				for (CatalogItem iff : (ArrayList<CatalogItem>) IndividualFormState
						.getIndividuals()) {
					if (iff.getSortOrder() == ff.getZID()) {
						found = true;
						iff.setTitle(ff.getValue());
						break;
					}
				}
				if (!found) {
					CatalogItem ci = new CatalogItem();
					ci.setSortOrder(ff.getZID());
					ci.setTitle(ff.getValue());
					ind.add(ci);
				}
			}
			IndividualFormState.setIndividuals(ind);
		}
	}

	/**
	 * Removes this page's matching individuals from a copy, so the list being iterated is not
	 * modified, then empties each field. Household members are not touched.
	 */
	private void clearSelections() {
		ArrayList indTemp = new ArrayList(
				IndividualFormState.getIndividuals());
		ArrayList ind = IndividualFormState.getIndividuals();
		for (FormField ff : (ArrayList<FormField>) this.items) {
			for (CatalogItem ci : (ArrayList<CatalogItem>) ind) {
				if (ci.getSortOrder() == ff.getZID()) {
					indTemp.remove(ci);
				}
			}
			ff.clear();
		}
		IndividualFormState.setIndividuals(indTemp);
	}

	/**
	 * Saves first. Offset 1 asks the caller to open the following page.
	 */
	private void finishWithEventNext() {
		this.saveSelections();

		Intent intent = new Intent();
		intent.putExtra(AppUtils.operationLabel,
				RefreshMode.PERFORM_EVENT);
		intent.putExtra(AppUtils.offsetLabel, 1);
		this.setIntent(intent);

		this.setResult(Activity.RESULT_OK, intent);
		this.finish();

	}

	/**
	 * Saves first. Offset -1 asks the caller to open the preceding page.
	 */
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
		// Saves, then asks the caller to refresh its UI without moving to another page.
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
		this.doneButton = (Button) findViewById(ResourceIdsPrimary.next_button);
		this.nextButton = (Button) findViewById(ResourceIdsPrimary.previous_button);

		this.items = new ArrayList();
		try {
			this.subjectHead = new JSONObject(this.getIntent()
					.getExtras().getString("json_object"));
			this.mode = subjectHead.getString(
					"subject_head_name");
			this.nameText.setText(mode);
			String remainingPages = this.getIntent().getStringExtra(
					"REMAINING_PAGES");
			this.remainingPagesText.setText(remainingPages);

			// A case-insensitive match with the localized household string decides which kind of
			// fields are built.
			if (!this.mode.equalsIgnoreCase(this
					.getString(ResourceIdsString.household))) {// if it is not household
				String attr = subjectHead
						.getString("attributes_master_id");
				// Attribute ids are joined by " delimit ", so "4 delimit 9" builds fields 4 and 9.
				// Each piece must parse as an integer.
				String[] attrArray = attr.split(" delimit ");
				for (String id : attrArray) {
					ElementFactory.addElement(this, this.items,
							this.container, Integer.parseInt(id), false);
				}

				// Prefills fields whose ZID equals a stored individual's sort order.
				for (CatalogItem ind : (ArrayList<CatalogItem>) IndividualFormState
						.getIndividuals()) {
					for (FormField ff : (ArrayList<FormField>) this.items) {
						if (ff.getZID() == ind.getSortOrder())
							ff.select(ind.getTitle());
					}
				}
			} else {
				HashMap filter = new HashMap();
				filter.put("for_hh", "1");
				ArrayList<Layout> idCardIds = null;
				try {
					idCardIds = IdCardDao.getInstance().findByMap(filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no household ID-card layouts the page returns early. No fields are built
				// and the buttons get no listeners.
				if (idCardIds != null && idCardIds.size() > 0) {
					for (int i = 0; i < idCardIds.size(); i++) {
						ElementFactory.addElement(this,
								this.items, this.container,
								idCardIds.get(i).getSequence(), true);
					}
					for (HouseholdMember mem : (ArrayList<HouseholdMember>) IndividualFormState
							.getMembers()) {
						for (FormField ff : (ArrayList<FormField>) this.items) {
							if (ff.getZID() == mem.getPosition())
								ff.select(mem.getLabel());
						}
					}
				} else {
					Log.i(AppUtils.publicAppPackage,
							"Id cards not found in crete household single page activity");
					return;
				}
			}
			// Listeners are attached only after the fields are built and prefilled.
			this.updateButton.setOnClickListener(this);
			this.clearButton.setOnClickListener(this);
			this.doneButton.setOnClickListener(this);
			this.nextButton.setOnClickListener(this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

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
