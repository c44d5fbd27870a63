package in.org.cyrifen.geetadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Runs the program as a user does: the portal stand-in, then screens from the launcher on. */
public final class Program {

    private Program() {
    }

    /** Starts the portal stand-in on a free port and points the app's `geet.server` setting at it. */
    public static PortalServer startServer() throws Exception {
        PortalServer server = PortalServer.start(0, "stubs/server/seed.json");
        System.setProperty("geet.server", server.url());
        return server;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets network replies arrive and the main thread run until the condition holds (or 20 s pass). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next screen the app started, waiting for it (permission requests are skipped). */
    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreenNow()) != null);
        return next[0];
    }

    /** The next screen the app has started so far, or null (permission requests are skipped). */
    public static Intent nextScreenNow() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A returning user: logs in once against the server (user field1), starts the app again and logs
     * in with the stored password, then opens the main menu the login screen starts.
     */
    public static MainActivity loginToMain() throws Exception {
        login(launch(), "field1", "secret1");
        nextStartedActivity();
        login(launch(), "field1", "secret1");
        return open(nextStartedActivity());
    }

    /** Types the user id (when the field shows) and password on the login screen and presses Login. */
    public static void login(LoginActivity login, String userId, String password) {
        EditText user = login.findViewById(ResourceIdsPrimary.user_id_input);
        if (user.isShown()) {
            user.setText(userId);
        }
        ((EditText) login.findViewById(ResourceIdsPrimary.password_input)).setText(password);
        login.findViewById(ResourceIdsPrimary.login_button).performClick();
        idle();
    }
}
