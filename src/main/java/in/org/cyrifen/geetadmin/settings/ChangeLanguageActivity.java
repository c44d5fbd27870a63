/*
 * Lets the user switch the app language from a spinner of the languages stored by LanguageDao,
 * preselecting the current one. onCreate fills the spinner with one ObjectPair per entry, whose
 * first value is compared with UserTable.getCurrentLanguageId() and whose second is shown;
 * onItemSelected records the pick in selectedLanguage. The submit button saves the new language id
 * on the user, applies the matching locale to the resources and reopens SettingActivity.
 */
package in.org.cyrifen.geetadmin.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.common.BaseActivity;
import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.common.ResourceIdsString;
import app.household.LanguageDao;
import app.household.SubjectHeadQuery;
import app.household.UserTable;
import app.model.CourseDetail;
import app.model.Post;
import app.util2.AppUtils;
import app.util2.ObjectPair;

/**
 * Language preference screen.
 */
public class ChangeLanguageActivity extends  BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner languageSpinner;
	ArrayAdapter languageAdapter;
	TextView currentLanguageLabel;
	private ObjectPair selectedLanguage;
	ArrayList languages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateIntoContainer(ResourceIdsLayout.activity_change_language);
		setupToolbar();
		setTitle(getString(ResourceIdsString.change_language_title));

		// An empty language table cancels the screen before any view is bound.
		languages = LanguageDao.getInstance().getAll();
		if (languages.size()<=0) {
			AppUtils.showToast(this, "No languages found");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		currentLanguageLabel = (TextView) findViewById(ResourceIdsPrimary.current_language_text);
        languageSpinner = (Spinner) findViewById(ResourceIdsPrimary.language_spinner);
        Button languageSubmit = (Button) findViewById(ResourceIdsPrimary.language_submit_button);

        // Order matters: the adapter must exist before selectCurrentLanguage searches it, and the
        // label reads the spinner's selection, which stays on the first entry when the current id
        // is not found.
        populateLanguageSpinner();
        selectCurrentLanguage();
		updateLanguageLabel();
		languageSpinner.setOnItemSelectedListener(this);
		languageSubmit.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.language_submit_button) {
            applySelectedLanguage();
            return;
        }
        // Any other click goes to BaseActivity's handler.
        super.onClick(v);
    }
    private void applySelectedLanguage() {
        // Does nothing when the picked entry's first value equals UserTable.getCurrentLanguageId()
        // or is not positive.
        if ((long)selectedLanguage.getFirst()==UserTable.getCurrentLanguageId()) {
            AppUtils.showToast(this,getString(ResourceIdsString.language_already_selected));
            return;
        } else if ((long)selectedLanguage.getFirst()<=0) {
			AppUtils.showToast(this,"Something goes wrong");
			return;
		}

        // The new id is saved before the code lookup, so a missing code leaves the saved id
        // changed while the locale stays as it was.
        CourseDetail user = UserTable.getCurrentUser();
        user.setLanguageId((long) selectedLanguage.getFirst());
		UserTable.getInstance().save(user);

        String code = LanguageDao.getInstance().getLanguageCode((long)selectedLanguage.getFirst());
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

		// With a code, cached SubjectHeadQuery data is cleared, the lowercased code becomes the
		// resource locale, and SettingActivity is started with CLEAR_TOP so the activities above
		// it close.
		if (code!=null) {
            SubjectHeadQuery.clearCache();
            conf.setLocale(new Locale(code.toLowerCase()));
            res.updateConfiguration(conf, dm);
            Intent intent = new Intent(this, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            AppUtils.showToast(this,"Language Code is not Available.");
        }
    }

    private void updateLanguageLabel() {
        currentLanguageLabel.setText(getString(ResourceIdsString.current_language)+" : " +((ObjectPair)languageSpinner.getSelectedItem()).getSecond());
    }

    private void selectCurrentLanguage() {
		// Moves the spinner to the entry whose first value equals the current language id; with no
		// match the spinner keeps its first entry.
		for(int i=0;i<languageAdapter.getCount();i++) {
	        ObjectPair pair = (ObjectPair)languageAdapter.getItem(i);
			if ((long)pair.getFirst()==UserTable.getCurrentLanguageId()) {
				languageSpinner.setSelection(i);
				break;
			}
		}

	}

	private void populateLanguageSpinner() {
	    ArrayList optionsList = new ArrayList();
        Iterator iterator = languages.iterator();
        while(iterator.hasNext()) {
            // Each stored entry gives the id from getTimestamp() and the display name from
            // getAuthor().
            Post language  = (Post)iterator.next();
            optionsList.add(new ObjectPair(language.getTimestamp(),language.getAuthor()));
        }

        languageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,optionsList);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);
    }

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, final int position, long id) {

		// Records the pick that applySelectedLanguage compares and applies.
		selectedLanguage = (ObjectPair) adapterView.getSelectedItem();
		Log.i(AppUtils.publicAppPackage,selectedLanguage.getFirst() + " : " +selectedLanguage.getSecond());
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

}
