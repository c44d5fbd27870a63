/*
 * Builds form input widgets, adds each one to the caller's field list and returns it, so the
 * caller keeps one list that later code walks by ZID. addTextField and addSelect build fixed kinds
 * of widget. The three addElement variants each look up a widget kind string by element id in a
 * different attribute store, then map "textfield", "select" or "radio" to the matching class of
 * one widget family. When a radio is built for element id 6, a listener reaches back into that
 * same list to clear and toggle fields whose ZID is 3. A null return means no widget was added.
 */
package forms;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import app.household.AttributeMasterDao;
import app.household.DetailedTrackingAttributeDao;
import app.household.DocumentIdNameAttributeDao;
import app.household.ShgDao;
import app.household.UserTable;

import app.model.Listing;

import app.util2.AppUtils;

public abstract class ElementFactory {

    /**
     * The title is always set. The value is applied only when it is non-empty, so a null or blank
     * value leaves the field's own default. The editable flag sets the enabled state after
     * construction, while the constructor's last argument is fixed to false.
     */
    public static app.form.FormField addTextField(Context context,
                                                  ArrayList<app.form.FormField> formFields, ViewGroup container,
                                                  String title, String value,
                                                  int zid, boolean editable) {
        app.form.TextFormField field = new app.form.TextFormField(context, container, zid,false);
        field.setTitle(title);
        if (AppUtils.isNonEmpty(value)) {
            field.setValue(value);
        }
        field.setEnabled(editable);
        formFields.add(field);
        return field;
    }

    /**
     * Only id -16 gets a title, options and a data type. Any other id yields a bare spinner that
     * is still added to the list and returned.
     */
    public static app.form.FormField addSelect(Context context,
                                               ArrayList<app.form.FormField> formFields, ViewGroup container,
                                               String title, int id) {

        String values = "";
        String displayValues = "";
        app.form.SpinnerFormField field = new app.form.SpinnerFormField(context, container, id);
        if (id == -16) {
            HashMap<String, String> filter = new HashMap<String, String>();
            // Limits the lookup to records whose village_code matches the current user's village
            // code.
            filter.put("village_code", UserTable.getCurrentUser().getVillageCode());
            ArrayList<Listing> shgs = null;
            // If the lookup throws, shgs stays null and the loop below throws as well. The second
            // catch then leaves both strings empty.
            try {
                shgs = ShgDao.getInstance().findByFilter(filter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Options are joined with '%' and the trailing separator is cut off
            try {
                // Each record adds its currency to the stored values and its rank to the shown
                // labels in the same order, so the nth label pairs with the nth value.
                for (Listing listing : shgs) {
                    values += listing.getCurrency() + "%";
                    displayValues += listing.getRank() + "%";
                }
                // For two records with currencies A and B, values goes from "A%B%" to "A%B". With
                // no records the string is empty, substring(0, -1) throws, and the catch keeps
                // both strings empty.
                values = values.substring(0, values.length() - 1);
                displayValues = displayValues.substring(0, displayValues.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            field.setTitle(title);
            // Labels are passed first and stored values second, both split on the same '%' used to
            // join them above.
            field.addOptionsSplit(displayValues, values, "%");
            field.setDataType("text");
        }
        formFields.add(field);
        return field;

    }

    public static app.form.FormField addElement(final Context context,
                                                final ArrayList<app.form.FormField> formFields,
                                                ViewGroup container, int masterUiElementId, boolean editable) {

        String uiElement = "";
        // The flag is used as passed in. When it is true, the kind lookup is skipped, a text field
        // is built, and the flag is also handed to the text field constructor.
        boolean uneditable = editable;
        if (uneditable) {
            uiElement = "textfield";
        } else {
            // If the lookup throws, uiElement stays the empty string rather than null. It then
            // passes the null check, reaches the default branch and returns null without adding a
            // field.
            try {
                uiElement = AttributeMasterDao.getInstance().getUiElementById(masterUiElementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uiElement == null) {
                Log.i(AppUtils.publicAppPackage, "ui element is null");
                return null;
            }
        }

        // Only the three kinds below build widgets. Any other string returns null and leaves the
        // list unchanged.
        switch (uiElement) {
            case "textfield":
                app.form.TextFormField field = new app.form.TextFormField(context, container,
                        masterUiElementId, uneditable);
                formFields.add(field);
                return field;
            case "select":
                app.form.SpinnerFormField select = new app.form.SpinnerFormField(context, container,
                        masterUiElementId);
                formFields.add(select);
                return select;
            case "radio":
                final app.form.RadioFormField radio = new app.form.RadioFormField(context, container,
                        masterUiElementId);
                formFields.add(radio);
                // Only element id 6 gets the listener. The list is captured by reference, so ZID 3
                // fields added after this radio are still reached when the choice changes.
                if (masterUiElementId == 6) {
                    // Fields with ZID 3 are cleared and only enabled for "female"
                    radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            Log.i(AppUtils.adminAppPackage, "I am setting checkbox");
                            // The checked id is resolved through the hosting Activity, so the
                            // context must be an Activity or this cast throws when a choice is
                            // made.
                            app.form.RadioOptionButton rb = ((Activity) context).findViewById(checkedId);
                            // When no view is found for the checked id, no field is touched.
                            if (rb == null) {
                                return;
                            }
                            String optionValue = rb.getValue();
                            // Matching is case-insensitive. Any value other than male or female
                            // leaves the ZID 3 fields as they are.
                            if (optionValue.equalsIgnoreCase("male")) {
                                for (app.form.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(false);

                                    }
                                }

                            } else if (optionValue.equalsIgnoreCase("female")) {
                                for (app.form.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(true);

                                    }
                                }

                            }

                        }
                    });
                }
                return radio;
            default:
                return null;
        }
    }

   /**
    * Same flow as addElement, but the kind comes from the detailed tracking attribute store and
    * the widgets come from the form2 family.
    */
   public static app.form2.FormField addElementR(final Context context,
                                                final ArrayList<app.form2.FormField> formFields,
                                                ViewGroup container, int masterUiElementId, boolean editable) {

        String uiElement = "";
        boolean uneditable = editable;
        if (uneditable) {
            uiElement = "textfield";
        } else {
            try {
                uiElement = DetailedTrackingAttributeDao.getInstance().getUiElementById(masterUiElementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uiElement == null) {
                Log.i(AppUtils.publicAppPackage, "ui element is null");
                return null;
            }
        }
       // Prints the resolved kind to standard output on every call that reaches the switch.
       System.out.println("data type"+ uiElement);
        switch (uiElement) {
            case "textfield":
                app.form2.EditTextField field = new app.form2.EditTextField(context, container,
                        masterUiElementId, uneditable);
                formFields.add(field);
                return field;
            case "select":
                app.form2.FormSpinner select = new app.form2.FormSpinner(context, container,
                        masterUiElementId);
                formFields.add(select);
                return select;
            case "radio":
                final app.form2.RadioField radio = new app.form2.RadioField(context, container,
                        masterUiElementId);
                formFields.add(radio);
                if (masterUiElementId == 6) {
                    // Fields with ZID 3 are cleared and only enabled for "female"
                    radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            Log.i(AppUtils.adminAppPackage, "I am setting checkbox");
                            // Here too the context is cast to Activity to find the checked option.
                            app.form2.RadioOptionButton rb = ((Activity) context).findViewById(checkedId);
                            if (rb == null) {
                                return;
                            }
                            String optionValue = rb.getValue();
                            if (optionValue.equalsIgnoreCase("male")) {
                                for (app.form2.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(false);

                                    }
                                }

                            } else if (optionValue.equalsIgnoreCase("female")) {
                                for (app.form2.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(true);

                                    }
                                }

                            }

                        }
                    });
                }
                return radio;
            default:
                return null;
        }
    }

   /**
    * Same flow again, using the document id name attribute store and the widget family. The select
    * kind builds a form2 spinner, which this list accepts only because that class is also a widget
    * FormField.
    */
   public static app.widget.FormField addElementS(final Context context,
                                                 final ArrayList<app.widget.FormField> formFields,
                                                 ViewGroup container, int masterUiElementId, boolean editable) {

        String uiElement = "";
        boolean uneditable = editable;
        if (uneditable) {
            uiElement = "textfield";
        } else {
            try {
                uiElement = DocumentIdNameAttributeDao.getInstance().getUiElementById(masterUiElementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uiElement == null) {
                Log.i(AppUtils.publicAppPackage, "ui element is null");
                return null;
            }
        }
       System.out.println("data type"+ uiElement);
        switch (uiElement) {
            case "textfield":
                // Unlike the other two variants, the text field constructor always gets false
                // here, whatever the flag.
                app.widget.TextField field = new app.widget.TextField(context, container,
                        masterUiElementId, false);
                formFields.add(field);
                return field;
            case "select":
                app.form2.FormSpinner select = new app.form2.FormSpinner(context, container,
                        masterUiElementId);
                formFields.add(select);
                return select;
            case "radio":
                final  app.widget.RadioField radio = new  app.widget.RadioField(context, container,
                        masterUiElementId);
                formFields.add(radio);
                if (masterUiElementId == 6) {
                    // Fields with ZID 3 are cleared and only enabled for "female"
                    radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            Log.i(AppUtils.adminAppPackage, "I am setting checkbox");
                            // Options in this family are RadioOption views, found through the
                            // Activity.
                            app.widget.RadioOption rb = ((Activity) context).findViewById(checkedId);
                            if (rb == null) {
                                return;
                            }
                            String optionValue = rb.getValue();
                            if (optionValue.equalsIgnoreCase("male")) {
                                for (app.widget.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(false);

                                    }
                                }

                            } else if (optionValue.equalsIgnoreCase("female")) {
                                for (app.widget.FormField formField : formFields) {
                                    if (formField.getZID() == 3) {
                                        formField.clear();
                                        formField.setEnabled(true);

                                    }
                                }

                            }

                        }
                    });
                }
                return radio;
            default:
                return null;
        }
    }


}
