/*
 * Builds form elements, appends each one to a list the caller owns, and returns it.
 * addViewToLayout picks the widget type by zid from AttributeMasterController, while the other two
 * methods build a text field or spinner directly. Two zids get special handling: the radio group
 * with zid 6 toggles every element with zid 3 in the same list, and the spinner with zid -16 is
 * filled from SHGMaster rows for the current user's village.
 */
package in.org.cyrifen.core.ui;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.IdRes;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import in.org.cyrifen.core.db.controller.AttributeMasterController;
import in.org.cyrifen.core.db.controller.SHGMasterController;
import in.org.cyrifen.core.db.controller.UserController;
import in.org.cyrifen.core.db.model.SHGMaster;
import in.org.cyrifen.core.ui.elements.Element;
import in.org.cyrifen.core.ui.elements.ZEditText;
import in.org.cyrifen.core.ui.elements.ZRadioButton;
import in.org.cyrifen.core.ui.elements.ZRadioGroup;
import in.org.cyrifen.core.ui.elements.ZSpinner;
import in.org.cyrifen.core.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicUI {
    /**
     * Returns null without touching the list when the stored type is null or is not textfield,
     * select or radio; otherwise the new element is both added and returned.
     */
    public static Element addViewToLayout(final Context context, final ArrayList<Element> elements, ViewGroup parentLayout, int zid, boolean newUI) {
        String uiType;
        Element ui = null;
        if (newUI) {
            uiType = "textfield";
        } else {
            uiType = AttributeMasterController.getInstance().getElementType(zid);
            // This check must stay before the switch, because switching on a null String throws
            // NullPointerException.
            if (uiType == null) {
                Log.i(ZUtility.TAG, "ui element is null");
                return ui;
            }
        }

        switch (uiType) {
            case "textfield":
                ui = new ZEditText(context, parentLayout, zid, newUI);
                elements.add(ui);
                break;
            case "select":
                ui = new ZSpinner(context, parentLayout, zid);
                elements.add(ui);
                break;
            case "radio":
                ui = new ZRadioGroup(context, parentLayout, zid);
                elements.add(ui);
                if (zid == 6) {//this is the zid for gender, and if it is changed need to change here too
                    ((ZRadioGroup) ui).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                            //the element with zid 3 is cleared, then disabled for male
                            //and enabled for female
                            Log.i(ZUtility.TAG_ADMIN, "I am setting checkbox");
                            // This cast requires context to be an Activity, and the checked id
                            // must belong to a ZRadioButton.
                            ZRadioButton rb = (ZRadioButton) ((Activity) context).findViewById(id);
                            if (rb != null) {
                                String zvalue = rb.getValue();
                                // The listener scans the list when the choice changes, so an
                                // element with zid 3 added after the gender group is still
                                // reached; any other value leaves it untouched.
                                if (zvalue.equalsIgnoreCase("male")) {
                                    for (Element e : elements) {
                                        if(e.getZID() == 3){
                                            e.clear();
                                            e.setEnabled(false);
                                        }
                                    }
                                } else if (zvalue.equalsIgnoreCase("female")) {
                                    for (Element e : elements) {
                                        if(e.getZID() == 3){
                                            e.clear();
                                            e.setEnabled(true);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                break;
        }
        return ui;
    }

    public static Element addEditTextToLayout(final Context context, ArrayList<Element> elements, ViewGroup parentLayout, String text, String value, int zid, boolean enabled) {
        ZEditText ui = new ZEditText(context, parentLayout, zid, false);
        ui.setTitle(text);
        // A value that validString rejects is not set; the enabled state and the list append apply
        // in every case.
        if (ZUtility.validString(value)) {
            ui.setValue(value);
        }
        ui.setEnabled(enabled);
        elements.add(ui);
        return ui;
    }

    public static Element addSpinnerToLayout(final Context context, ArrayList<Element> elements, ViewGroup parentLayout, String text, int zid) {
        ZSpinner ui = new ZSpinner(context, parentLayout, zid);
        if (zid == -16) {//-16 is the zid for SHG
            HashMap<String, String> map = new HashMap<>();
            // The rows are filtered by the current user's village code, so UserController must
            // already hold a current user.
            map.put("village_code",
                    UserController.getCurrentUser().getCurrentVillageCode());
            ArrayList<SHGMaster> shgmasters = SHGMasterController.getInstance().select(map);
            String pnames = "";
            String pvalues = "";
            {
                // A % follows each name and id, then the trailing one is cut, so rows A and B with
                // ids 1 and 2 give A%B and 1%2.
                try {
                    for (SHGMaster s : shgmasters) {
                        pnames += (s.getName()) + "%";
                        pvalues += (s.getId()) + "%";
                    }
                    // With no rows both strings are empty, so substring(0, -1) throws; the catch
                    // prints the trace and the spinner gets two empty strings.
                    pnames = pnames.substring(0, pnames.length() - 1);
                    pvalues = pvalues.substring(0, pvalues.length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ui.setTitle(text);
            ui.setValue(pvalues, pnames, "%");
            ui.setDataType("text");
        }
        // For any zid other than -16, the spinner gets no title or values here and is only
        // appended.
        elements.add(ui);
        return ui;
    }
}
