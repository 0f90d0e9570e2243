/*
 * Drives the login screen against a StandInServer that is started before each test and stopped
 * after it. Each test launches Login as the launcher would, fills the user and password fields,
 * taps the button and waits for the progress dialog to close before reading the next started
 * activity. Success is judged by the rows written to the app's SQLite tables (read through
 * ScreenTests.rows), the values held by the Session application object and the form fields the
 * server recorded. A refused login must write nothing, and a later launch must go on using the
 * stored row without a new request.
 */
package com.renvefen.aplicacionimpresora;

import static com.renvefen.aplicacionimpresora.ScreenTests.rows;
import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started before and stopped after each test; the tests read back the requests it recorded
     * through lastCall and calls.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        ScreenTests.device();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The launcher's activity, started as Android starts it. */
    private Login launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent from the package manager checks that the manifest makes
        // Login the launcher activity, not just that Login can be built.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so anything Login does on its own at start, such
        // as going on with a stored row, has happened when this returns.
        return Robolectric.buildActivity(Login.class, launcher).setup().get();
    }

    private Intent logIn(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.contrasena)).setText(password);
        login.findViewById(R.id.botonbuscarlogin).performClick();
        // The latest dialog right after the tap is the request's progress dialog; waiting until it
        // is hidden is how the test knows the request finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        // Null when the login was refused, since then no activity is started.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void opensAndShowsItsForm() throws Exception {
        Login login = launch();
        for (int id : new int[]{R.id.user, R.id.contrasena, R.id.botonbuscarlogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        // A launch with no stored login row must not move on by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
        // the schema version is R.string.Bdversion's value, not its resource id
        SQLiteDatabase bd = SQLiteDatabase.openDatabase(login.getDatabasePath("oriyaromimpresora").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, bd.getVersion());
        bd.close();
    }

    @Test
    public void loginAcceptedStoresThePrinterAndUserAndOpensTheMainScreen() throws Exception {
        Login login = launch();
        Session session = (Session) login.getApplicationContext();
        Intent main = logIn(login, "impresora", "clave123");

        // The push token the Session holds at login time must be what the server received as
        // tokkenCell.
        assertEquals(session.getTokken(), server.lastCall("LoginImpresora5.php").form.get("tokkenCell"));
        // After one accepted login each table holds exactly one row, with the values the server
        // returned for the user "impresora".
        assertEquals(List.of(List.of("rest-1", "zona-cocina", "Cocina", "Restaurante La Prueba")),
                rows("select UUIDRestaurante,UUIDZona,NombreZona,NombreEmpresa from Impresora"));
        assertEquals(List.of(List.of("7", "emp-1", "impresoras-rest-1", "No")),
                rows("select IDusuario,UUIDEmpleado,ColaRabbitMQ,Websocke from login"));
        assertEquals(List.of(List.of("7", "Ana López")), rows("select id,Nombre from usuario"));
        assertEquals("emp-1", session.getUUIDEmpleado());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The zone's image URL reaches the main screen as the urlimagen extra.
        assertEquals("https://backend.example/restaurante1/Zonas/cocina.png", main.getStringExtra("urlimagen"));
    }

    @Test
    public void aLoginTappedBeforeThePushTokenArrivesIsSent() throws Exception {
        // created only: the token's callback has not run yet
        Login login = Robolectric.buildActivity(Login.class).create().get();
        // Without a token the login still goes ahead; tokkenCell is then sent as an empty string,
        // not left out and not held back until the token arrives.
        assertEquals(MainActivity.class.getName(), logIn(login, "impresora", "clave123").getComponent().getClassName());
        assertEquals("", server.lastCall("LoginImpresora5.php").form.get("tokkenCell"));
    }

    @Test
    public void loginRefusedStoresNothingAndStays() throws Exception {
        Login login = launch();
        // A wrong password starts no activity, writes no rows and leaves Login open.
        assertNull(logIn(login, "impresora", "otra"));
        assertTrue(rows("select id from Impresora").isEmpty());
        assertTrue(rows("select IDusuario from login").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void restartWithAStoredRowGoesStraightOnWithTheStoredEmployee() throws Exception {
        // A first real login stores the row; the Session's employee and user ids are then cleared,
        // so the values seen after the relaunch can only come from the stored row.
        assertNotNull(logIn(launch(), "impresora", "clave123"));
        Session session = (Session) RuntimeEnvironment.getApplication();
        session.setUUIDEmpleado("");
        session.setIDusuario("");

        // The second launch must move on by itself: a total of one call to LoginImpresora5.php
        // shows no new request was made, and the Session is refilled from the database, token
        // included.
        Login again = launch();
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, server.calls("LoginImpresora5.php").size());
        assertEquals("emp-1", session.getUUIDEmpleado());
        assertEquals("7", session.getIDusuario());
        assertFalse(session.getTokken().isEmpty());
    }
}
