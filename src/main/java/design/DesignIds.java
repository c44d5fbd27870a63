/*
 * Re-exports Material's snackbar_text view id under the same field name.
 */
package design;

/**
 * Material components' own view ids, as the code reads them.
 */
public abstract class DesignIds {
    public static int snackbar_text = com.google.android.material.R.id.snackbar_text;
}
