/*
 * Drives the app from a test as a user would. startServer points the `geet.server` property at a
 * fresh portal server, launch and login build the login screen and type into it, and
 * nextStartedActivity or nextScreenNow pop the intents the app started, which open turns into a
 * running screen. Every screen shares one Robolectric main looper, which idle, waitUntil and
 * untilProcessExit advance; waitUntil also sleeps so replies from other threads can arrive. Larger
 * helpers such as firstDownload, loginAndDownload and splitHousehold chain these steps in the
 * order the app's screens require, and the view helpers lay out or search views to read what is on
 * screen.
 */
package in.org.cyrifen.geetadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.common.ResourceIdsPrimary;

import java.security.Permission;
import java.time.Duration;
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
        // Port 0 asks for any free port, so the address is only known from server.url(), which is
        // then published as the `geet.server` system property.
        PortalServer server = PortalServer.start(0, "stubs/server/seed.json");
        System.setProperty("geet.server", server.url());
        return server;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        // Runs only tasks already due on the app's clock; delayed posts and replies still
        // outstanding are left for waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets network replies arrive and the main thread run until the condition holds (or 20 s pass);
     * the app's clock moves on with the waiting, so delayed posts run too.
     */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 50 ms on the looper clock plus 50 ms of real sleep: about 20 s of
        // app time and at least 20 s of wall time before giving up.
        for (int i = 0; i < 400; i++) {
            // The condition is checked only after idling, so even a condition already true costs
            // one 50 ms step of app time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives threads outside the looper time to post their results before
            // the next round.
            Thread.sleep(50);
        }
        // A timeout returns false rather than failing; each caller decides whether that is an
        // error.
        return false;
    }

    /** The next screen the app started, waiting for it (permission requests are skipped). */
    public static Intent nextStartedActivity() throws InterruptedException {
        // A one-element array because the lambda may only capture effectively final locals, yet
        // must hand the found intent out.
        Intent[] next = new Intent[1];
        // Each try pops from the started-activity queue, so an intent seen here is consumed; on
        // timeout next[0] stays null and null is returned.
        waitUntil(() -> (next[0] = nextScreenNow()) != null);
        return next[0];
    }

    /** The next screen the app has started so far, or null (permission requests are skipped). */
    public static Intent nextScreenNow() {
        Intent next;
        // Keeps popping while the intent is a component-less permission request, so only real
        // screens come back; an empty queue ends the loop with null.
        do {
            // getNextStartedActivity removes the intent it returns, so calling this again yields
            // the following screen or null.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The cast is not checked here: if the caller's T differs from the named class, the
        // ClassCastException appears where the result is assigned. An intent with no component
        // throws a NullPointerException.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() brings the screen through create, start and resume and makes it visible, so
        // isShown on its views can be true.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static LoginActivity launch() {
        // Builds a new login screen each time; anything carried over from earlier launches comes
        // only from what the app stored, which the offline and switch-account tests rely on.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A returning user: logs in once against the server (user field1), starts the app again and logs
     * in with the stored password, then opens the main menu the login screen starts.
     */
    public static MainActivity loginToMain() throws Exception {
        // The first login is the online one; the screen it starts is popped and dropped so the
        // second launch's screen is the one opened.
        login(launch(), "field1", "secret1");
        nextStartedActivity();
        login(launch(), "field1", "secret1");
        return open(nextStartedActivity());
    }

    /** Types the user id (when the field shows) and password on the login screen and presses Login. */
    public static void login(LoginActivity login, String userId, String password) {
        // The user id field hides once a user is stored, so typing into it is skipped then and
        // only the password is entered.
        EditText user = login.findViewById(ResourceIdsPrimary.user_id_input);
        if (user.isShown()) {
            user.setText(userId);
        }
        ((EditText) login.findViewById(ResourceIdsPrimary.password_input)).setText(password);
        login.findViewById(ResourceIdsPrimary.login_button).performClick();
        // Runs what the click posted; work that waits on the server needs nextStartedActivity or
        // waitUntil afterwards.
        idle();
    }

    /** What the app's call of System.exit / Runtime.exit raises here, in place of ending the JVM. */
    public static final class ProcessExit extends SecurityException {
        /**
         * Extending SecurityException keeps it unchecked, so checkExit may throw it straight out
         * of the app's exit call and up through the looper to untilProcessExit.
         */
        ProcessExit(int status) {
            super("exit " + status);
        }
    }

    /**
     * Set only around untilProcessExit's loop; volatile so the value written on the test thread is
     * seen by whichever thread calls exit.
     */
    private static volatile boolean exitArmed;

    /**
     * Runs the main thread until the app ends its process (as SyncActivity does after its restart
     * intent) or 10 s pass; true if it tried. The exit raises ProcessExit once instead of ending the JVM.
     */
    public static boolean untilProcessExit() {
        // Installs the trap once per JVM and reuses it on later calls.
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
        // Armed only after the manager is in place, so only exits during this call become
        // ProcessExit.
        exitArmed = true;
        try {
            // 100 steps of 100 ms: up to 10 s of app time, with no real sleep.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return false;
        } catch (ProcessExit exit) {
            // The exit call threw out of a task run by idleFor, which ends the loop early.
            return true;
        } finally {
            exitArmed = false;
        }
    }

    /**
     * Only the exit check can throw; the empty checkPermission overrides the default one so every
     * other permission check passes.
     */
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            if (exitArmed) {
                // Disarming before the throw makes only the first exit of each armed call raise
                // ProcessExit.
                exitArmed = false;
                throw new ProcessExit(status);
            }
        }
    }

    /** The village's box in the list of the default-settings screen, as laid out on screen. */
    public static android.widget.CheckBox villageBox(Activity screen, String village) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(ResourceIdsPrimary.village_recycler);
        // Measuring 480 px wide with unspecified height lets the list grow to hold all its rows,
        // so no village is left off screen and unbound when the children are searched.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is one bound row; its box's text is the village name, compared exactly,
            // case included.
            android.widget.CheckBox box = list.getChildAt(i).findViewById(R.id.cb_village_name);
            if (box.getText().toString().equals(village)) {
                return box;
            }
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no village " + village + " in the list");
    }

    /**
     * First login of user field1 on the default-settings screen: ticks the villages, submits, keeps
     * the first of them as default village and finishes; opens the main menu, then the sync screen it
     * starts (OPEN_TYPE 4), and waits until every village is downloaded.
     */
    public static in.org.cyrifen.geetadmin.settings.SyncActivity firstDownload(String... villages) throws Exception {
        // Holds only on a first login: the screen it starts is the default-settings screen opened
        // below.
        login(launch(), "field1", "secret1");
        Activity settings = open(nextStartedActivity());
        for (String village : villages) {
            // Each tick clicks the box of the laid-out row and runs what it posts before the next
            // lookup measures the list again.
            villageBox(settings, village).performClick();
            idle();
        }
        settings.findViewById(ResourceIdsPrimary.submit_button).performClick();
        idle();
        ((android.widget.Spinner) settings.findViewById(ResourceIdsPrimary.tabs_spinner)).setSelection(0);
        idle();
        settings.findViewById(ResourceIdsPrimary.finish_button).performClick();
        idle();
        // The main menu is opened, not just popped, because the sync screen is started by it; the
        // sync intent is then popped and opened.
        open(nextStartedActivity());
        in.org.cyrifen.geetadmin.settings.SyncActivity sync = open(nextStartedActivity());
        android.view.View start = sync.findViewById(R.id.start);
        // The start button showing marks the end of the download; waitUntil gives it up to about
        // 20 s of app time.
        if (!waitUntil(start::isShown)) {
            throw new AssertionError("the first download did not finish");
        }
        return sync;
    }

    /** The rows of a list as laid out on screen (480 px wide, as tall as its rows). */
    public static java.util.List<android.view.View> rows(androidx.recyclerview.widget.RecyclerView list) {
        // Idles first so pending adapter updates are in before the list is measured; the same 480
        // px exact width and unspecified height as villageBox make every row a child.
        idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Hands the result of a screen the caller started for a result (and that has finished) back to
     * the caller, as the system does when the user returns.
     */
    public static void deliverResult(Activity caller, Intent started, Activity finished) {
        // Checked first, because a screen that has not finished has not returned its result yet.
        assertFinished(finished);
        // receiveResult calls the caller's onActivityResult with the finished screen's result code
        // and data for the intent it started.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs what the caller posted while handling the result.
        idle();
    }

    private static void assertFinished(Activity screen) {
        if (!screen.isFinishing()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
        }
    }

    /**
     * The form field (app.form.FormField or app.form2.FormField) whose shown title is the given text (any letter case),
     * searched in the views under root that are on screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T formField(android.view.View root, String title) {
        // Pre-order depth-first: root is tested before its children and the first shown match
        // wins. A hidden field is skipped, but its children are still searched.
        if (root instanceof app.form.FormField && root.isShown()
                && title.equalsIgnoreCase(((app.form.FormField) root).getTitle())) {
            return (T) root;
        }
        // Each FormField class needs its own instanceof and cast to read its title.
        if (root instanceof app.form2.FormField && root.isShown()
                && title.equalsIgnoreCase(((app.form2.FormField) root).getTitle())) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = formField(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under the view (laid-out rows of lists included), one per line. */
    public static String shownText(android.view.View root) {
        // A hidden view contributes nothing, and since isShown also needs every ancestor visible,
        // a hidden group drops its whole subtree.
        if (!root.isShown()) {
            return "";
        }
        if (root instanceof android.widget.TextView) {
            // TextView subclasses such as buttons and edit texts count too; their own text is
            // taken and nothing below them is read. Example: a shown layout holding text views "A"
            // and a hidden "B" gives "A\n".
            return ((android.widget.TextView) root).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(shownText(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text view under root that shows exactly this text, or null. */
    public static android.widget.TextView viewWithText(android.view.View root, String text) {
        // Exact, case-sensitive match; unlike formField and shownText this does not require the
        // view to be shown.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logged in as field1 with Bagru and Chaksu chosen (Bagru the current village) and both
     * downloaded: after the first download keeps all attributes ("no" filter) and presses Start, the
     * app restarts; the user logs in again and gets the main menu, which is returned. Other villages
     * may be named (the first becomes the current one).
     */
    public static MainActivity loginAndDownload(String... villages) throws Exception {
        // With no villages named the two default villages are used; the first named one becomes
        // the current village.
        in.org.cyrifen.geetadmin.settings.SyncActivity sync = firstDownload(
                villages.length > 0 ? villages : new String[] {"Bagru", "Chaksu"});
        sync.findViewById(R.id.start).performClick();
        idle();
        // The latest dialog is the confirmation the Start click opened; its yes button leads the
        // app to end its process.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        // The app's exit is caught as ProcessExit instead of ending the test JVM.
        if (!untilProcessExit()) {
            throw new AssertionError("the app did not restart after the first download");
        }
        // Pops the restart intent the app started before exiting, so the next pop is the screen
        // the login starts.
        nextStartedActivity();
        login(launch(), "field1", "secret1");
        // This login uses the stored user, so the started screen is the main menu rather than
        // default settings.
        return open(nextStartedActivity());
    }

    /**
     * Leaves a change to upload: splits household hhId of the current village on the split screen,
     * moving the member in the given row of its list into a new household; back on the main menu.
     */
    public static void splitHousehold(MainActivity main, String hhId, int memberRow) throws Exception {
        // main is used only for this button; the split screen it starts is popped and opened.
        main.findViewById(ResourceIdsPrimary.split_household_btn).performClick();
        Activity split = open(nextStartedActivity());
        // Chooses search by household before the number is typed and searched.
        split.findViewById(ResourceIdsPrimary.rb_household).performClick();
        ((EditText) split.findViewById(ResourceIdsPrimary.et_household_number)).setText(hhId);
        split.findViewById(ResourceIdsPrimary.btn_search).performClick();
        idle();
        // Rows are indexed in layout order; a memberRow past the end throws
        // IndexOutOfBoundsException.
        rows((androidx.recyclerview.widget.RecyclerView) split.findViewById(ResourceIdsPrimary.rv_members))
                .get(memberRow).findViewById(ResourceIdsPrimary.statusImage).performClick();
        // The right button performs the move; idle runs what it posts before the screen is closed.
        split.findViewById(ResourceIdsPrimary.btn_right).performClick();
        idle();
        // Finishes the split screen directly rather than through its own back handling.
        split.finish();
    }
}
