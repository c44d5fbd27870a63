// Stand-in for the push-messaging service base class, which can't be had here. It has only the
// members MyFcmService calls: onMessageReceived(RemoteMessage) and onNewToken(String). Nothing
// delivers messages here; a caller may call them directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null here, unlike the real service, whose onBind returns a binder.
        return null;
    }
}
