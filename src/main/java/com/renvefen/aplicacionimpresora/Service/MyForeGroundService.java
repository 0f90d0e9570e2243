package com.renvefen.aplicacionimpresora.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * ExampleService's counterpart before Android 8: the screens start it with startService and the
 * action ACTION_START_FOREGROUND_SERVICE, and it then puts itself in the foreground.
 */
public class MyForeGroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("ACTION_START_FOREGROUND_SERVICE".equals(intent.getAction())) {
            startForeground(ExampleService.ID_NOTIFICACION, ExampleService.notificacion(this, ""));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
