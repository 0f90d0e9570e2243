/*
 * Robolectric tests drive MainActivity the way a user would, through the `screen` helper and fake
 * `server` inherited from OnMainScreen. Each test opens the activity with screen.open and acts by
 * clicking views. It then checks results in three places: local database rows via rows(), requests
 * recorded by the fake server, and the bytes sent to the printer via screen.printed().
 * Asynchronous work is awaited with until(), which re-evaluates a condition, and several
 * conditions advance the main looper's clock themselves. Tests that need a second activity close
 * the first with screen.close and reset Robolectric's Bluetooth, toast or dialog state where an
 * earlier value would satisfy a later check.
 */
package com.renvefen.aplicacionimpresora;

import static com.renvefen.aplicacionimpresora.MainScreen.PRINTER;
import static com.renvefen.aplicacionimpresora.MainScreen.bytes;
import static com.renvefen.aplicacionimpresora.ScreenTests.rows;
import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.renvefen.aplicacionimpresora.Chat.ChatClass;
import com.renvefen.aplicacionimpresora.ParcheNetPay.ListaPagos;
import com.renvefen.aplicacionimpresora.PedidosActivos.MostrarPedidosActivos;
import com.renvefen.aplicacionimpresora.Registros.RegistroBusquedas;
import com.renvefen.aplicacionimpresora.Registros.RegistroImpreciones;
import com.renvefen.aplicacionimpresora.Service.ExampleService;
import com.renvefen.aplicacionimpresora.Service.MyFirebaseMessagingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The main screen as the station's user drives it: what it shows, the printer, its settings, zones and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OnMainScreen {
    /**
     * Reads the text of a view on the current screen.main; the cast throws ClassCastException if
     * the id does not belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) screen.main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw visibility constant, so callers compare it against View.VISIBLE or
     * View.GONE.
     */
    private int shown(int id) {
        return screen.main.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheStationAndLoadsTheLogoAndTheZoneBackground() {
        MainActivity main = screen.open();
        // The header labels are read right after open without any waiting, so they must already be
        // filled once setup has returned.
        assertEquals("Restaurante La Prueba", text(R.id.textView10a));
        assertEquals("Sucursal Centro", text(R.id.textView14a));
        assertEquals("Ana López", text(R.id.textView9a));
        assertEquals("Cocina", text(R.id.textView3));
        // Picasso hands its decoded images over in batches, on the clock's next 200 ms (it may have them cached)
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The zone background must be a BitmapDrawable, not merely non-null, so a drawable of
            // any other type does not count as the loaded image.
            return ((ImageView) main.findViewById(R.id.imageView)).getDrawable() != null
                    && main.findViewById(R.id.contenedorzona).getBackground() instanceof BitmapDrawable;
        });
    }

    @Test
    public void theForegroundServiceStartsAndFirebaseBroadcastsReachTheScreen() {
        // The controller is built but not set up, so the receiver field can be swapped before the
        // lifecycle runs; the assertion below shows the swapped receiver is the one that gets the
        // Firebase broadcasts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, ScreenTests.logIn());
        List<String> received = new ArrayList<>();
        controller.get().receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as "tipo:key", the form compared in the final
                // assertion.
                received.add(intent.getStringExtra("tipo") + ":" + intent.getStringExtra("key"));
            }
        };
        screen.controller = controller.setup();
        // Takes the first service start recorded by the application shadow, which must be
        // ExampleService started during setup.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExampleService.class.getName(), service.getComponent().getClassName());

        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onNewToken("token-2");
        fcm.onMessageReceived(new RemoteMessage("Mesa 4 lista"));
        // A message built with null is sent as well; the expected list holds only two entries, so
        // this message must produce no broadcast.
        fcm.onMessageReceived(new RemoteMessage(null));
        // Runs the posted main-looper work so the broadcasts are delivered before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("tokken:token-2", "ticket:Mesa 4 lista"), received);
    }

    @Test
    public void choosingThePrinterFromEitherIconStoresItAndConnects() {
        screen.open();
        screen.choosePrinter(R.id.imageView5);
        assertEquals(List.of(List.of(PRINTER)), rows("select direccionimpresora from Impresora"));

        // A second bonded device is chosen through the other icon; Impresora still holds exactly
        // one row afterwards, so choosing again replaces the stored printer rather than adding
        // one.
        BluetoothDevice other = screen.adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(screen.adapter).setBondedDevices(Set.of(other));
        screen.choosePrinter(R.id.imageView3);
        assertEquals(List.of(List.of("66:77:88:99:AA:BB")), rows("select direccionimpresora from Impresora"));
        // imageView7 ends GONE once a printer is connected; the Bluetooth-off test sees it VISIBLE
        // before connecting.
        assertEquals(View.GONE, shown(R.id.imageView7));
    }

    @Test
    public void testPrintAndCashDrawerReachThePrinter() {
        MainActivity main = screen.open();
        screen.choosePrinter(R.id.imageView5);
        main.findViewById(R.id.textView20).performClick();
        // The expected output is the exact byte stream: a leading command sequence, the test text
        // with its accented characters, then a trailing sequence. Any change to the commands or
        // text in the printing code must be matched here byte for byte.
        String test = bytes(0x1C, 0x2E, 0x1B, 0x74, 16, 0x1B, 0x45, 0, 0x1B, 0x4D, 1, 0x1D, 0x21, 0)
                + "Prueba vvó Exitosa í ú á é ñ  dfgd\n\n" + bytes(0x1D, 0x56, 0x42, 0);
        until(() -> screen.printed().equals(test));

        main.findViewById(R.id.button2).performClick();
        // printed() accumulates everything written, so the drawer check expects the earlier test
        // print followed by the drawer bytes.
        until(() -> screen.printed().equals(test + bytes(0x1B, 0x70, 0, 0x19, 0xFA)));
        assertEquals("Accion Abrir caja", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTestPrintAfterAFailedConnectPrintsNothing() {
        screen.open();
        screen.choosePrinter(R.id.imageView5);
        // closing the screen closed the printer's socket, so the next screen's connect fails
        screen.close();
        MainActivity main = screen.open();
        // Waiting for the failure toast before clicking makes sure the print is attempted only
        // after the connect has failed.
        until(() -> "No se pudo conectar el dispositivo".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.textView20).performClick();
        // An empty string means not a single byte reached the printer.
        assertEquals("", screen.printed());
    }

    @Test
    public void afterADisconnectTheStoredPrinterIsConnectedAgain() throws Exception {
        MainActivity main = screen.open();
        screen.choosePrinter(R.id.imageView5);
        BluetoothDevice printer = screen.adapter.getRemoteDevice(PRINTER);
        // The printer's socket is closed and the shadow devices are reset, so the connection after
        // the disconnect broadcast starts fresh.
        printer.createRfcommSocketToServiceRecord(MainScreen.SPP).close();
        ShadowBluetoothDevice.reset();
        // Clearing toasts keeps the toast from the first connection from satisfying the wait
        // below.
        ShadowToast.reset();

        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        until(() -> "Dispositivo Conectado".equals(ShadowToast.getTextOfLatestToast()));
        screen.listen();
        main.findViewById(R.id.textView20).performClick();
        until(() -> screen.printed().contains("Prueba"));
    }

    @Test
    public void aClosedScreenNoLongerReconnectsThePrinter() throws Exception {
        screen.open();
        screen.choosePrinter(R.id.imageView5);
        screen.close();
        ShadowBluetoothDevice.reset();
        BluetoothDevice printer = screen.adapter.getRemoteDevice(PRINTER);
        // The broadcast goes through the application because the activity is already closed; after
        // idling and a one-second sleep, which gives any background connect time to run, the
        // socket must still be unconnected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        assertFalse(printer.createRfcommSocketToServiceRecord(MainScreen.SPP).isConnected());
    }

    @Test
    public void withBluetoothOffItAsksToSwitchItOnAndThenConnectsTheStoredPrinter() {
        screen.open();
        screen.choosePrinter(R.id.imageView5);
        screen.close();
        ShadowBluetoothDevice.reset();
        // Bluetooth is switched off before the new activity is built, so setup takes the
        // Bluetooth-off path while the stored printer address is still shown.
        shadowOf(screen.adapter).setEnabled(false);
        ShadowDialog.reset();
        screen.controller = Robolectric.buildActivity(MainActivity.class, ScreenTests.logIn()).setup();
        MainActivity main = screen.main = screen.controller.get();
        assertEquals(PRINTER, text(R.id.textView18));
        assertEquals(View.VISIBLE, shown(R.id.imageView7));

        AlertDialog ask = null;
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; the last matching
        // dialog in the shown list is the one used.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) ask = (AlertDialog) d;
        }
        assertEquals("¿Desea Activar el bluetooth?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The request code is checked as a fixed value, so changing it in the activity breaks this
        // test.
        assertEquals(2901, request.requestCode);

        // The adapter is enabled before RESULT_OK is delivered, so the connect that follows the
        // result finds Bluetooth on and imageView7 can go GONE.
        shadowOf(screen.adapter).setEnabled(true);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        until(() -> shown(R.id.imageView7) == View.GONE);
    }

    @Test
    public void theSavedPollingPeriodIsShownAtTheNextStart() {
        MainActivity main = screen.open();
        // textView16 opens the conteconfig2 panel that holds the polling-period field.
        main.findViewById(R.id.textView16).performClick();
        assertEquals(View.VISIBLE, shown(R.id.conteconfig2));
        ((EditText) main.findViewById(R.id.cajatiempodebusqueda)).setText("2500");
        main.findViewById(R.id.button2Guardartiempo).performClick();
        // The period is stored as the text "2500" in a single ClicoBusqueda row.
        assertEquals(List.of(List.of("2500")), rows("select numeromili from ClicoBusqueda"));
        assertEquals("Favor de reiniciar completamente la aplicación",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Reopening shows the stored value, so the setting has to survive the activity being
        // recreated.
        screen.close();
        screen.open();
        assertEquals("2500", text(R.id.cajatiempodebusqueda));
    }

    /** Taps the logo and returns the menu it opens. */
    private android.app.Dialog menu() {
        screen.main.findViewById(R.id.imageView).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the spinner's item strings in order, duplicates included, which is why "Cocina"
     * appears twice in the expected lists.
     */
    private List<String> spinner() {
        Spinner spinner = screen.main.findViewById(R.id.spinner);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    /**
     * Waits until Picasso has handed over a zone image other than before (on the clock's next 200 ms). A load still on
     * its way when a test ends never arrives, and later tests' loads of the same image wait on it.
     */
    private Drawable zoneImageOtherThan(Drawable before) {
        View zone = screen.main.findViewById(R.id.contenedorzona);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return zone.getBackground() instanceof BitmapDrawable && zone.getBackground() != before;
        });
        return zone.getBackground();
    }

    /**
     * position indexes the spinner list; with ["Cocina", "Cocina", "Barra"], position 2 picks
     * "Barra".
     */
    private void changeZoneTo(int position) {
        ((Spinner) screen.main.findViewById(R.id.spinner)).setSelection(position);
        screen.main.findViewById(R.id.buttoncambiarzona).performClick();
        // The saving dialog is captured right after the click, before waiting, so the wait watches
        // that dialog and not one shown later.
        android.app.Dialog saving = ShadowDialog.getLatestDialog();
        until(() -> !saving.isShowing());
    }

    @Test
    public void theMenusZoneSettingsListTheZonesAndChangeTheZone() {
        screen.open();
        // Passing null accepts any loaded BitmapDrawable; the result is kept so the end of the
        // test can detect that the image changed.
        Drawable cocina = zoneImageOtherThan(null);
        android.app.Dialog menu = menu();
        // With the printer in zona-cocina the payments icon is hidden; the menu test moves the
        // printer to zona-barra first and then sees it VISIBLE.
        assertEquals(View.GONE, menu.findViewById(R.id.iconopagosrealizados).getVisibility());
        menu.findViewById(R.id.configuracionregistro).performClick();
        assertEquals(View.VISIBLE, shown(R.id.conteconfig1));
        // lastCall gives the latest recorded request to that endpoint, and form holds its posted
        // fields.
        assertEquals("rest-1", server.lastCall("BuscarZonas2.php").form.get("UUIDRestaurantes"));
        assertEquals(List.of("Cocina", "Cocina", "Barra"), spinner());

        changeZoneTo(2);
        // The comparison depends on order, so the form's values must come in exactly the order
        // listed.
        assertEquals(List.of("rest-1", "zona-cocina", "disp-1", "Barra"),
                List.copyOf(server.lastCall("ActualizarZonas4.php").form.values()));
        assertEquals(List.of(List.of("zona-barra", "Barra", "https://backend.example/restaurante1/Zonas/barra.png", "No", "No", "No", "Si")),
                rows("select UUIDZona,NombreZona,urlimagen,imprimircuenta,imprimirdelivery,RoomService,PagoNetPay from Impresora"));
        // The change must also be written to the server's store, not only to the local table.
        assertEquals("zona-barra", server.store().find("printers", "UUIDImpresora", "imp-1").get("UUIDZona").getAsString());
        assertEquals("Barra", text(R.id.textView3));
        assertEquals(View.GONE, shown(R.id.conteconfig1));
        assertEquals(View.VISIBLE, shown(R.id.contenedorzona));
        zoneImageOtherThan(cocina);
    }

    @Test
    public void theGearsZoneSettingsChangeTheZone() {
        MainActivity main = screen.open();
        Drawable cocina = zoneImageOtherThan(null);
        main.findViewById(R.id.imgconfiguracion).performClick();
        assertEquals(View.VISIBLE, shown(R.id.conteconfig1));
        assertEquals(List.of("Cocina", "Cocina", "Barra"), spinner());

        changeZoneTo(2);
        // The gear path posts the zone's name as IDNewZona to ActualizarZonas.php, a different
        // request from the one the menu path sends.
        assertEquals("Barra", server.lastCall("ActualizarZonas.php").form.get("IDNewZona"));
        assertEquals(List.of(List.of("zona-barra", "Barra", "No")), rows("select UUIDZona,NombreZona,imprimircuenta from Impresora"));
        assertEquals("Barra", text(R.id.textView3));
        assertEquals(View.GONE, shown(R.id.conteconfig1));
        zoneImageOtherThan(cocina);
    }

    @Test
    public void aZoneChangeTheServerRefusesChangesNothing() {
        MainActivity main = screen.open();
        // After the stored zone is renamed, the change to "Barra" must leave the local row at
        // Cocina and keep the settings panel open.
        server.store().find("zones", "NombreZona", "Barra").addProperty("NombreZona", "Terraza");
        main.findViewById(R.id.imgconfiguracion).performClick();
        changeZoneTo(2);
        assertEquals(List.of(List.of("zona-cocina", "Cocina")), rows("select UUIDZona,NombreZona from Impresora"));
        assertEquals(View.VISIBLE, shown(R.id.conteconfig1));
    }

    @Test
    public void theMenuOpensChatsOrdersAndPaymentsAndTheIconsOpenTheLogs() {
        // Moving the printer to zona-barra before opening is what makes the payments icon visible
        // in the menu.
        server.store().find("printers", "UUIDImpresora", "imp-1").addProperty("UUIDZona", "zona-barra");
        MainActivity main = screen.open();
        // menu() is called again before each item, so every click targets a freshly opened dialog.
        menu().findViewById(R.id.viewgoupchats).performClick();
        assertEquals(ChatClass.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu().findViewById(R.id.ordenesmenu).performClick();
        assertEquals(MostrarPedidosActivos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        android.app.Dialog menu = menu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iconopagosrealizados).getVisibility());
        menu.findViewById(R.id.iconopagosrealizados).performClick();
        assertEquals(ListaPagos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.imageView8).performClick();
        // The two log icons start their activities for a result, each with its own fixed request
        // code.
        ShadowActivity.IntentForResult log = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegistroBusquedas.class.getName(), log.intent.getComponent().getClassName());
        assertEquals(1239, log.requestCode);
        main.findViewById(R.id.imageView9).performClick();
        log = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegistroImpreciones.class.getName(), log.intent.getComponent().getClassName());
        assertEquals(1259, log.requestCode);
    }

    @Test
    public void restartClearsThePrinterAndTheNextLoginOpensTheRelayAgain() {
        MainActivity main = screen.open();
        // The application context is cast to Session, whose websocket flag is checked before and
        // after the restart.
        Session session = (Session) main.getApplicationContext();
        // imageView2 must finish the activity, empty both the Impresora and Cicloactivo tables and
        // set the flag to "No".
        main.findViewById(R.id.imageView2).performClick();
        assertTrue(main.isFinishing());
        assertTrue(rows("select id from Impresora").isEmpty());
        assertTrue(rows("select Cicloactivo from Cicloactivo").isEmpty());
        assertEquals("No", session.getWebsocke());

        screen.close();
        MainActivity again = screen.open();
        assertEquals("Si", session.getWebsocke());
        // One login request per open gives two calls in total.
        assertEquals(2, server.calls("LoginImpresora5.php").size());
        View fab = again.findViewById(R.id.add_fab);
        until(() -> {
            // The relay message is pushed again on every check, so the test passes as soon as any
            // push reaches the reopened screen and turns the button's tint red.
            server.pushRelay("{\"TipoDato2\":\"Reload\",\"IDRestaurante\":\"rest-1\"}");
            return fab.getBackgroundTintList() != null && fab.getBackgroundTintList().getDefaultColor() == android.graphics.Color.RED;
        });
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheDialog() throws Exception {
        Intent intent = ScreenTests.logIn();
        // The server is stopped before the activity is built, so every request made during setup
        // fails.
        server.stop();
        screen.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = screen.controller.get();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("missiles") != null);
        // No zone request may be recorded, since the server was never reachable; only the
        // "missiles" fragment shows the failure.
        assertNull(server.lastCall("BuscarZonas2.php"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("missiles"));
    }
}
