/*
 * Base fragment for field forms: a host can call load, save, clear, validate and pre-save hooks on
 * any subclass the same way, and here every hook does nothing while the lifecycle overrides only
 * call super.
 */
package app.attributes;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFieldFragment extends Fragment {

    public BaseFieldFragment() {
        // Required empty public constructor
    }

    public void loadValues() {

    }

    public void saveValues() {

    }

    /**
     * This default fails, so a subclass that does not override it never passes validation.
     */
    public boolean validate() {
        return false;
    }

    public void onBeforeSave() {

    }

    public void clearValues() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
