package com.renvefen.aplicacionimpresora.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renvefen.aplicacionimpresora.R;

/**
 * Keeps the printer station's process in the foreground. The screens start it with
 * startForegroundService (Android 8 and later), so it puts up its notification at once; the
 * notification shows the "inputExtra" text.
 */
public class ExampleService extends Service {

    static final String CANAL = "ServicioImpresora";
    static final int ID_NOTIFICACION = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(ID_NOTIFICACION, notificacion(this, intent.getStringExtra("inputExtra")));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The foreground notification, on its own channel (made here, from Android 8 on). */
    static Notification notificacion(Service servicio, String texto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            servicio.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CANAL, "Servicio de impresión", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(servicio, CANAL)
                .setContentTitle(servicio.getString(R.string.app_name))
                .setContentText(texto)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .build();
    }
}
