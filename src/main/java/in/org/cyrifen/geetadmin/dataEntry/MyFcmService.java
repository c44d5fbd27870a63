/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload is posted as a
 * high-importance system notification, any other message only prints a line, and a new token is
 * written to the debug log.
 */
package in.org.cyrifen.geetadmin.dataEntry;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmService extends FirebaseMessagingService {

    private void showNotification(String title, String body){
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created on every message; the system keeps a single channel per id, so
        // repeating the call does not add channels.
        NotificationChannel channel = new NotificationChannel("well_app_channel", "Well Notifications", NotificationManager.IMPORTANCE_HIGH);

        manager.createNotificationChannel(channel);

        // The builder's channel id must match the channel created above for the notification to be
        // posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "well_app_channel")
                .setSmallIcon(android.R.drawable.ic_dialog_info) // Built-in Android icon
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id 1 means each new notification replaces the one shown before it.
        manager.notify(1, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        super.onMessageReceived(message);
        // Nothing is shown when getNotification() returns null.
        if(message.getNotification() != null){
            System.out.println("Message Received");
            showNotification(message.getNotification().getTitle(),message.getNotification().getBody());
        }else {
            System.out.println("No Message Received");
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCM_TEST", "My Device Token: " + token);
    }
}
