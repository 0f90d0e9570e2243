/*
 * Drives the tablet main screen, MainActivityPedidosTableta, under the sw600dp qualifier against a
 * StandInServer and one bonded Bluetooth device. Setup starts the server and Picasso's provider
 * and enables the adapter with that device. Each test opens the screen from ScreenTests.logIn, and
 * teardown taps logout on every opened screen still running so no poll outlives its test. Printer
 * choice goes through ListaBluetoohtActivity and is checked on the shared shadow socket, whose
 * output sink printed() drains to compare bytes. Other tests cover zone changes, the 2 s job poll
 * and its logs, pushed jobs through MyFirebaseMessagingService, the log screens, a new token,
 * recreation and logout.
 */
package com.renvefen.aplicacionimpresora;

import static com.renvefen.aplicacionimpresora.ScreenTests.rows;
import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Registros.RegistroBusquedas;
import com.renvefen.aplicacionimpresora.Registros.RegistroImpreciones;
import com.renvefen.aplicacionimpresora.Service.MyFirebaseMessagingService;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The tablet's main screen, opened by Login on a tablet, against the stand-in servers and a paired printer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MainActivityPedidosTabletaTest {
    /**
     * The one bonded device's address; the screen stores it, and socket() looks up the same device
     * by it.
     */
    private static final String PRINTER = "00:11:22:33:44:55";
    private StandInServer server;
    /**
     * Every screen a test opens is kept here so teardown can log each one out.
     */
    private final List<MainActivityPedidosTableta> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        ScreenTests.device();
        // The app's merged manifest starts Picasso's provider at launch; Robolectric starts none.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The adapter is enabled and given one bonded device named Impresora before any screen
        // opens, so the picker lists exactly that device at position 0.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("Impresora");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    @After
    public void stop() throws Exception {
        // Logout is what stops a screen's poll.
        for (MainActivityPedidosTableta screen : screens) {
            // Screens already finishing are skipped, such as the one the logout test closed
            // itself.
            if (!screen.isFinishing()) screen.findViewById(R.id.imageView2).performClick();
        }
        server.stop();
    }

    /** The screen Login opens, with its zones fetched and its two images shown. */
    private MainActivityPedidosTableta open() {
        Intent intent = ScreenTests.logIn();
        // On sw600dp, Login must pick the tablet screen rather than the phone one.
        assertEquals(MainActivityPedidosTableta.class.getName(), intent.getComponent().getClassName());
        MainActivityPedidosTableta screen = Robolectric.buildActivity(MainActivityPedidosTableta.class, intent).setup().get();
        screens.add(screen);
        // The progress dialog of the zones fetch; the screen is ready once it hides.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        // The logo and the zone's image (the login's urlimagen), as Picasso shows them.
        ImageView logo = screen.findViewById(R.id.imageView);
        View zone = screen.findViewById(R.id.contenedorzona);
        // The logo is recognised by its drawable's class name and the zone by its background being
        // a BitmapDrawable.
        untilLoaded(() -> logo.getDrawable() != null && logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")
                && zone.getBackground() instanceof BitmapDrawable);
        return screen;
    }

    /** Waits for what Picasso loads: it hands its images to the main thread after a 200 ms batch delay. */
    private static void untilLoaded(BooleanSupplier done) {
        until(() -> {
            // Each step moves the clock 250 ms, more than the 200 ms batch delay, so every check
            // lets at least one batch through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return done.getAsBoolean();
        });
    }

    /** The printer's socket (Robolectric hands every connect the same one). */
    private static BluetoothSocket socket() throws IOException {
        // Looks the device up by address each time; since every connect gets the same shadow
        // socket, this is the one the screen writes to.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** What the printer has received since the last call. */
    private static byte[] printed() throws IOException {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        // available() counts the bytes not yet read, so reading that many empties the sink and the
        // next call sees only later output.
        return sink.readNBytes(sink.available());
    }

    /** Taps the view, picks the printer in the list it opens, hands the choice back and waits till the screen says it is connected; returns the request code. */
    private int choosePrinter(MainActivityPedidosTableta screen, int view) throws IOException {
        screen.findViewById(view).performClick();
        // The tap must start the picker for a result; its request code is returned so callers can
        // pin it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ListaBluetoohtActivity list = Robolectric.buildActivity(ListaBluetoohtActivity.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.listdispositivos);
        // Row 0 is the one bonded device.
        devices.getAdapter().getView(0, null, devices).performClick();
        // The picker's own result code and intent are passed back, so the screen gets exactly what
        // the picker finished with.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        BluetoothSocket socket = socket();
        // the connect runs on its own thread, which sets the streams and then posts the toast
        until(() -> socket.isConnected() && "Dispositivo Conectado".equals(ShadowToast.getTextOfLatestToast()));
        return pick.requestCode;
    }

    /** A job row of the zone with its type code ([24]): table 5, waiter, dish, quantity 2. */
    private static JsonArray ticket(String code) {
        // Thirty blank strings, then the listed fields; index 2 and index 29 both hold the zone
        // id.
        JsonArray row = new JsonArray();
        for (int i = 0; i < 30; i++) row.add("");
        row.set(2, new JsonPrimitive("zona-cocina"));
        String[][] fields = {{"6", "5"}, {"8", "Juan Pérez"}, {"20", "Enchiladas"}, {"21", "2"}, {"22", "[]"},
                {"23", "Mesa terraza"}, {"24", code}, {"27", "P-12"}, {"29", "zona-cocina"}};
        for (String[] f : fields) row.set(Integer.parseInt(f[0]), new JsonPrimitive(f[1]));
        return row;
    }

    @Test
    public void loginOnATabletOpensItShowingRestaurantZoneAndUser() throws Exception {
        MainActivityPedidosTableta screen = open();
        assertEquals("Restaurante La Prueba", ((TextView) screen.findViewById(R.id.textView10a)).getText().toString());
        assertEquals("Sucursal Centro", ((TextView) screen.findViewById(R.id.textView14a)).getText().toString());
        assertEquals("Ana López", ((TextView) screen.findViewById(R.id.textView9a)).getText().toString());
        assertEquals("Cocina", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void imageView5ChoosesStoresAndConnectsThePrinterWhichTheNextStartShows() throws Exception {
        MainActivityPedidosTableta screen = open();
        // Choosing through imageView5 uses request code 534.
        assertEquals(534, choosePrinter(screen, R.id.imageView5));
        assertEquals("Dispositivo Conectado", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.imageView7).getVisibility());
        assertEquals(List.of(List.of(PRINTER)), rows("select direccionimpresora from Impresora"));

        // A second screen opened after the choice must show the stored address and connect without
        // any picker.
        MainActivityPedidosTableta again = Robolectric.buildActivity(MainActivityPedidosTableta.class, ScreenTests.logIn()).setup().get();
        screens.add(again);
        assertEquals(PRINTER, ((TextView) again.findViewById(R.id.textView18)).getText().toString());
        // A count of 2 is the first screen's connect toast plus the new screen's own.
        until(() -> "Dispositivo Conectado".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void imageView3ChoosesAndConnectsThePrinterToo() throws Exception {
        MainActivityPedidosTableta screen = open();
        // The other button reaches the same picker flow under its own request code, 2341.
        assertEquals(2341, choosePrinter(screen, R.id.imageView3));
        assertEquals(List.of(List.of(PRINTER)), rows("select direccionimpresora from Impresora"));
        assertEquals(View.GONE, screen.findViewById(R.id.imageView7).getVisibility());
    }

    @Test
    public void textView20PrintsTheTestLine() throws Exception {
        MainActivityPedidosTableta screen = open();
        choosePrinter(screen, R.id.imageView5);
        screen.findViewById(R.id.textView20).performClick();
        // The expected output is a fixed 14-byte prefix, the test line encoded in ISO-8859-1 and
        // two line feeds: 5 + 9 prefix bytes, then the text, then 2.
        byte[] text = "Prueba vvó Exitosa í ú á é ñ  dfgd".getBytes(StandardCharsets.ISO_8859_1);
        byte[] expected = new byte[5 + 9 + text.length + 2];
        System.arraycopy(new byte[]{0x1C, 0x2E, 0x1B, 0x74, 16, 0x1B, 0x45, 0, 0x1B, 0x4D, 1, 0x1D, 0x21, 0}, 0, expected, 0, 14);
        System.arraycopy(text, 0, expected, 14, text.length);
        expected[expected.length - 2] = '\n';
        expected[expected.length - 1] = '\n';
        // Comparing whole arrays fails on any extra or missing byte.
        assertArrayEquals(expected, printed());
    }

    /** Opens a zone panel with the view, picks Barra and sends it: the zone, its name and its image change. */
    private void changeZone(MainActivityPedidosTableta screen, int view) {
        View zone = screen.findViewById(R.id.contenedorzona);
        // The Cocina background is kept to tell when it has been replaced by Barra's image.
        Drawable cocina = zone.getBackground();
        screen.findViewById(view).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.conteconfig1).getVisibility());
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Three spinner entries, with Barra at position 2.
        assertEquals(3, spinner.getCount());
        assertEquals("Barra", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        screen.findViewById(R.id.buttoncambiarzona).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        assertEquals("Barra", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.conteconfig1).getVisibility());
        assertEquals(View.VISIBLE, zone.getVisibility());
        // Compared by identity: any new background drawable counts as the changed image.
        untilLoaded(() -> zone.getBackground() != cocina);
        // After the change the stored row holds the new zone id and name, with both flags at No.
        assertEquals(List.of(List.of("zona-barra", "Barra", "No", "No")),
                rows("select UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora"));
    }

    @Test
    public void theLogoPanelFetchesTheZonesAndChangesZoneForThisDevice() throws Exception {
        MainActivityPedidosTableta screen = open();
        // Opening the screen already fetched the zones with the restaurant id and the session
        // token.
        StandInServer.Call zones = server.lastCall("BuscarZonas2.php");
        assertEquals("rest-1", zones.form.get("UUIDRestaurantes"));
        assertEquals(((Session) screen.getApplicationContext()).getTokken(), zones.form.get("tokken"));
        // The logo panel changes zone through ActualizarZonas3.php, sending the device id, the old
        // zone id and the new zone's name as IDNewZona.
        changeZone(screen, R.id.imageView);
        StandInServer.Call change = server.lastCall("ActualizarZonas3.php");
        assertEquals("disp-1", change.form.get("IDdispositivo"));
        assertEquals("zona-cocina", change.form.get("IDZona"));
        assertEquals("Barra", change.form.get("IDNewZona"));
    }

    @Test
    public void theGearPanelChangesZoneThroughActualizarZonas() throws Exception {
        MainActivityPedidosTableta screen = open();
        changeZone(screen, R.id.imgconfiguracion);
        StandInServer.Call change = server.lastCall("ActualizarZonas.php");
        assertEquals("Barra", change.form.get("IDNewZona"));
        // The gear panel sends no device id and does not touch ActualizarZonas3.php at all.
        assertFalse(change.form.containsKey("IDdispositivo"));
        assertNull(server.lastCall("ActualizarZonas3.php"));
    }

    @Test
    public void theEvery2sPollPlaysTheAlertAndLogsEachJob() throws Exception {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded, so the alert can be counted and its state
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        open();
        JsonObject job = server.addJob("zona-cocina", ticket("0"));
        // The log row appears once a poll has taken the job; no printer is chosen, and the row's
        // Impreso is "0".
        until(() -> !rows("select * from ImpresoraRegistrosImpresos").isEmpty());
        assertEquals(List.of(List.of(job.get("ID").getAsString(), "imprimirticket", "5", "Juan Pérez", "Imprimir Ticket", "0")),
                rows("select UUIDEmpresa,TipoImpresora,Numeromesa,Mesero,Descripcion,Impreso from ImpresoraRegistrosImpresos"));
        assertEquals(1, played.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
        StandInServer.Call poll = server.lastCall("BuscarPlatillosImpresoraIsla8.php");
        assertEquals("zona-cocina", poll.form.get("IDZonaEnviar"));
        assertEquals("Si", poll.form.get("imprimircuenta"));
        // Waiting for a second poll shows the loop keeps running after it found a job.
        until(() -> server.calls("BuscarPlatillosImpresoraIsla8.php").size() >= 2);
        assertTrue(rows("select UUIDEmpresa,TipoImpresora from ImpresoraBusqueda").contains(List.of("rest-1", "Cocina")));
    }

    @Test
    public void aPushedTicketIsPrintedInItsFormatAndReportedPrinted() throws Exception {
        MainActivityPedidosTableta screen = open();
        choosePrinter(screen, R.id.imageView5);
        JsonObject job = server.addJob("zona-cocina", ticket("0"));
        // The push is delivered by calling the messaging service directly with the body the server
        // builds for this job.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(server.pushBody(job)));
        until(() -> server.lastCall("ActualizarRegistroImpres.php") != null);
        String ticket = new String(printed(), StandardCharsets.ISO_8859_1);
        // Decoded as ISO-8859-1, the charset the test line's bytes use; the ticket must show the
        // table, the dish and the quantity.
        assertTrue(ticket, ticket.contains("Mesa 5") && ticket.contains("Enchiladas") && ticket.contains("Cantidad:   2"));
        assertEquals(job.get("ID").getAsString(), server.lastCall("ActualizarRegistroImpres.php").form.get("IDRegistros"));
        assertEquals("0", server.lastCall("ActualizarRegistroImpres.php").form.get("numeroerror"));
        assertEquals("impreso", job.get("Estatus").getAsString());
    }

    @Test
    public void aPushedDeliveryWithNoPrinterIsReportedNotPrinted() throws Exception {
        open();
        // Type code 2 with delivery data as JSON text at index 25, whose last element holds an
        // image URL; untilLoaded keeps the clock moving for that image.
        JsonArray row = ticket("2");
        JsonArray delivery = new JsonArray();
        delivery.add("Si");
        for (int i = 0; i < 3; i++) delivery.add("[]");
        delivery.add("[\"Juan\",\"\",\"\",\"\",\"\",\"\",\"https://backend.example/restaurante1/Delivery/moto.png\"]");
        row.set(25, new JsonPrimitive(delivery.toString()));
        JsonObject job = server.addJob("zona-cocina", row);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(server.pushBody(job)));
        // With no printer chosen the job is reported to ActualizarRegistroNoImpreso.php and stays
        // pendiente on the server.
        untilLoaded(() -> server.lastCall("ActualizarRegistroNoImpreso.php") != null);
        assertEquals(job.get("ID").getAsString(), server.lastCall("ActualizarRegistroNoImpreso.php").form.get("IDRegistros"));
        assertEquals("pendiente", job.get("Estatus").getAsString());
    }

    @Test
    public void aNewPushTokenIsSentToTheServer() throws Exception {
        open();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-nuevo");
        // Waits for both the request and its dialog to close, so the server has stored the new
        // token before it is read back.
        until(() -> server.lastCall("updatenewtokken.php") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("disp-1", server.lastCall("updatenewtokken.php").form.get("IDdispositivo"));
        assertEquals("token-nuevo", server.store().find("printers", "IDdispositivo", "disp-1").get("tokken").getAsString());
    }

    @Test
    public void theTwoLogScreensListThePollsAndTheJobs() throws Exception {
        MainActivityPedidosTableta screen = open();
        server.addJob("zona-cocina", ticket("0"));
        until(() -> !rows("select * from ImpresoraRegistrosImpresos").isEmpty());

        screen.findViewById(R.id.imageView8).performClick();
        ShadowActivity.IntentForResult polls = shadowOf(screen).getNextStartedActivityForResult();
        // Each log button opens its screen for a result with its own code: 1239 for polls, 1259
        // below for jobs.
        assertEquals(1239, polls.requestCode);
        Activity busquedas = Robolectric.buildActivity(RegistroBusquedas.class, polls.intent).setup().get();
        ListView list = busquedas.findViewById(R.id.listamesas);
        // The poll log's first row shows the zone name.
        assertEquals("Cocina", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nombrezona)).getText().toString());

        screen.findViewById(R.id.imageView9).performClick();
        ShadowActivity.IntentForResult jobs = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1259, jobs.requestCode);
        Activity impresiones = Robolectric.buildActivity(RegistroImpreciones.class, jobs.intent).setup().get();
        list = impresiones.findViewById(R.id.listamesas);
        View first = list.getAdapter().getView(0, null, list);
        // The job log's first row shows the waiter and, under nombrezona, the table number 5 from
        // the ticket row.
        assertEquals("Juan Pérez", ((TextView) first.findViewById(R.id.nombremesacompletas)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(R.id.nombrezona)).getText().toString());
    }

    @Test
    public void aTestPrintAfterAFailedConnectPrintsNothingAndGoesOn() throws Exception {
        choosePrinter(open(), R.id.imageView5);
        // Closing the shared socket makes the next screen's automatic connect fail.
        socket().close();
        MainActivityPedidosTableta again = Robolectric.buildActivity(MainActivityPedidosTableta.class, ScreenTests.logIn()).setup().get();
        screens.add(again);
        until(() -> "No se pudo conectar el dispositivo".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.textView20).performClick();
        // The test print after the failed connect writes nothing, and the click raises nothing.
        assertEquals(0, printed().length);
    }

    @Test
    public void aZoneChangeTheServerRefusesChangesNothing() throws Exception {
        MainActivityPedidosTableta screen = open();
        // Renaming Barra on the server makes it refuse the change to Barra; the local zone must
        // stay Cocina and the panel stay open.
        server.store().find("zones", "NombreZona", "Barra").addProperty("NombreZona", "Terraza");
        screen.findViewById(R.id.imgconfiguracion).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        screen.findViewById(R.id.buttoncambiarzona).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        assertEquals(List.of(List.of("zona-cocina", "Cocina")), rows("select UUIDZona,NombreZona from Impresora"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.conteconfig1).getVisibility());
    }

    @Test
    public void aNewProcessPollsThoughTheKilledOneLeftCicloactivoSi() throws Exception {
        Intent intent = ScreenTests.logIn();
        // what a process killed while polling leaves; Android then restores the screen without Login
        SQLiteDatabase bd = new AdminSqliteOpenHelper(RuntimeEnvironment.getApplication(), "oriyaromimpresora", null, R.string.Bdversion).getWritableDatabase();
        bd.execSQL("insert into Cicloactivo values ('Si')");
        bd.close();
        screens.add(Robolectric.buildActivity(MainActivityPedidosTableta.class, intent).setup().get());
        // Passes once the new screen's first poll reaches the server.
        until(() -> !server.calls("BuscarPlatillosImpresoraIsla8.php").isEmpty());
    }

    @Test
    public void aRecreatedScreenAloneTakesThePushes() throws Exception {
        ActivityController<MainActivityPedidosTableta> controller = Robolectric.buildActivity(MainActivityPedidosTableta.class, ScreenTests.logIn()).setup();
        // recreate() replaces the first instance; only the new one is kept, logged out at the end
        // and given a printer.
        MainActivityPedidosTableta screen = controller.recreate().get();
        screens.add(screen);
        choosePrinter(screen, R.id.imageView5);
        JsonObject job = server.addJob("zona-cocina", ticket("0"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(server.pushBody(job)));
        // a screen left behind would take it first, with no printer
        until(() -> server.lastCall("ActualizarRegistroImpres.php") != null
                && "0".equals(server.lastCall("ActualizarRegistroImpres.php").form.get("numeroerror")));
        // Exactly one report, with error 0, shows the pushed job was taken once, by the screen
        // that has the printer.
        assertEquals(1, server.calls("ActualizarRegistroImpres.php").size());
    }

    @Test
    public void logoutWipesTheConfigurationStopsThePollAndCloses() throws Exception {
        MainActivityPedidosTableta screen = open();
        Session session = (Session) screen.getApplicationContext();
        // Websocke is set to Si first so the logout can be seen turning it back to No.
        session.setWebsocke("Si");
        until(() -> !server.calls("BuscarPlatillosImpresoraIsla8.php").isEmpty());
        screen.findViewById(R.id.imageView2).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(rows("select * from Impresora").isEmpty());
        assertTrue(rows("select * from Cicloactivo").isEmpty());
        assertEquals("No", session.getWebsocke());
        int polls = server.calls("BuscarPlatillosImpresoraIsla8.php").size();
        // After 2.5 s, longer than the 2 s poll interval, no further poll may have reached the
        // server.
        Thread.sleep(2500);
        ScreenTests.until(() -> true);
        assertEquals(polls, server.calls("BuscarPlatillosImpresoraIsla8.php").size());
    }
}
