/*
 * Starts the login screen for an app context, then finds the messaging service class the manifest
 * declares for the MESSAGING_EVENT action, creates it and hands it two messages: one with a title
 * and body, one with both null. Exactly one notification, with id 1 on channel "well_app_channel",
 * must then carry the first message's title and text.
 */
package in.org.cyrifen.geetadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pushMessageShowsANotification() throws Exception {
        LoginActivity login = Program.launch();

        // The system starts the messaging service the manifest declares and hands it a message.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(login.getPackageName());
        // Resolved through the package manager so the test follows whatever service the manifest
        // names; with none declared this is null and the next line throws a NullPointerException.
        ResolveInfo declared = login.getPackageManager().resolveService(event, 0);
        Class<? extends FirebaseMessagingService> service =
                (Class<? extends FirebaseMessagingService>) Class.forName(declared.serviceInfo.name);
        FirebaseMessagingService fcm = Robolectric.buildService(service, event).create().get();
        fcm.onMessageReceived(new RemoteMessage("Survey", "Upload your village data today"));
        // The null message must post nothing, since the count below stays 1.
        fcm.onMessageReceived(new RemoteMessage(null, null));

        NotificationManager manager = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("well_app_channel", shown.getChannelId());
        assertEquals("Survey", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Upload your village data today", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
