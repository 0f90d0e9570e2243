// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service an app extends to get new tokens and pushes.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing pushes here: a tester creates the app's subclass (e.g. Robolectric.setupService) and
 * calls onMessageReceived or onNewToken on it, as the push service would.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
