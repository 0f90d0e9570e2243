package com.renvefen.aplicacionimpresora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screen tests share: logging in, waiting for a screen's requests, and reading the app's database. */
public final class ScreenTests {
    private ScreenTests() {
    }

    /**
     * What a device gives the app before it starts: its ANDROID_ID, the normal permissions of the
     * manifest, granted at install, and a media player that plays the app's sounds.
     */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "disp-1");
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WAKE_LOCK);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Runs the main looper until the condition holds: the requests run on background threads. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** Logs in through Login as the user does and returns the intent Login opens its next screen with. */
    public static Intent logIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        if (shadowOf(login).peekNextStartedActivity() == null) {
            ((EditText) login.findViewById(R.id.user)).setText("impresora");
            ((EditText) login.findViewById(R.id.contrasena)).setText("clave123");
            login.findViewById(R.id.botonbuscarlogin).performClick();
            until(() -> shadowOf(login).peekNextStartedActivity() != null);
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** The rows of a query on the database the app keeps its tables in, each as its columns' text. */
    public static List<List<String>> rows(String sql, String... args) {
        SQLiteDatabase bd = new AdminSqliteOpenHelper(RuntimeEnvironment.getApplication(), "oriyaromimpresora", null, R.string.Bdversion).getWritableDatabase();
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = bd.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) row.add(c.getString(i));
                rows.add(row);
            }
        } finally {
            bd.close();
        }
        return rows;
    }
}
