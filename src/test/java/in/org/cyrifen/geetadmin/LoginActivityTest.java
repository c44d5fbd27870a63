/*
 * Checks that LoginActivity, built as the first screen, shows its user id and password fields and
 * its login button.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheLoginForm() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before they are read.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        EditText userId = activity.findViewById(ResourceIdsPrimary.user_id_input);
        EditText password = activity.findViewById(ResourceIdsPrimary.password_input);
        Button login = activity.findViewById(ResourceIdsPrimary.login_button);
        assertEquals(View.VISIBLE, userId.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        // isShown also requires every ancestor to be visible, a stricter test than the two
        // getVisibility checks above.
        assertTrue(login.isShown());
    }
}
