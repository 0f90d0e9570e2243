/*
 * Relays Firebase Cloud Messaging events to the rest of the app through LocalBroadcastManager.
 * Each new registration token and each received notification body goes out as an in-process
 * broadcast with action "filter_string". The extra "tipo" tells receivers which kind it is
 * ("tokken" or "ticket"), and "key" carries the text.
 */
package com.renvefen.aplicacionimpresora.Service;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    @Override
    public void onNewToken(String token) {
        Log.e("NEW_TOKEN",token);
        Intent intent= new Intent("filter_string");
        intent.putExtra("tipo", "tokken");
        // Concatenating with "" turns a null token into the text "null" instead of a null extra.
        intent.putExtra("key", ""+token);
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("aguilablanca","::prueba::");
        // Only the notification's body is forwarded; a data-only message has none.
        if (remoteMessage.getNotification() == null) return;

        Intent intent= new Intent("filter_string");
        intent.putExtra("tipo","ticket");
        intent.putExtra("key",""+remoteMessage.getNotification().getBody());
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);

    }
}
