package com.renvefen.aplicacionimpresora.PedidosActivos;

import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvefen.aplicacionimpresora.ListaBluetoohtActivity;
import com.renvefen.aplicacionimpresora.MainActivity;
import com.renvefen.aplicacionimpresora.R;
import com.renvefen.aplicacionimpresora.ScreenTests;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PedidosActivosTest {
    private static final String PRINTER = "00:11:22:33:44:55";
    private StandInServer server;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        ScreenTests.device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
    }

    /** Closes the main screen, which stops its polling timers, so they do not run on into the next test. */
    @After
    public void stopServer() throws Exception {
        if (main != null) mainScreen.pause().stop().destroy();
        server.stop();
    }

    /** Table 5 of Juan (paid): Luis with tacos (a complement, a discount) and a mojito, Ana with a soup already marked. */
    private void openTable5() {
        server.add("order", JsonParser.parseString("{'IDRestaurante':'rest-1','UUIDPedidoGeneral':'ped-1',"
                + "'UUIDMesa':'mesa-5','NumeroMesa':'5','UUIDMesero':'mes-1','EstatusPago':'Pagado','people':["
                + "{'Nombre':'Luis','AgregadoPor':'Empleado','dishes':["
                + "{'Nombre':'Tacos','Precio':'120','Cantidad':'2','Tiempo':'Primer','Descuento':'10','Complementos':[{'Nombre':'Guacamole','Precio':'15'}]},"
                + "{'Nombre':'Mojito','Precio':'90','Cantidad':'1','Mesclador':'4','Tamano':'Grande','Bebida':'Coctel'}]},"
                + "{'Nombre':'Ana','dishes':[{'Nombre':'Sopa','Precio':'80','Cantidad':'1','Estatus':'17-12-2026 10:00:00'}]}]}").getAsJsonObject());
    }

    /** Logs in through Login (with the user's settings changed on the server first) and opens the main screen. */
    private void logIn(String... settings) {
        JsonObject user = server.store().find("users", "Usuario", "impresora");
        for (int i = 0; i < settings.length; i += 2) user.addProperty(settings[i], settings[i + 1]);
        mainScreen = Robolectric.buildActivity(MainActivity.class, ScreenTests.logIn()).setup();
        main = mainScreen.get();
    }

    /** The open orders, opened by the main screen's button, once the list has loaded. */
    private ActivityController<MostrarPedidosActivos> openList() {
        int before = server.calls("BuscarPedidosyMesasImpresora.php").size();
        main.findViewById(R.id.add_fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MostrarPedidosActivos.class.getName(), intent.getComponent().getClassName());
        ActivityController<MostrarPedidosActivos> list = Robolectric.buildActivity(MostrarPedidosActivos.class, intent).setup();
        until(() -> server.calls("BuscarPedidosyMesasImpresora.php").size() > before && list.get().listaadapter != null);
        return list;
    }

    private static View row(MostrarPedidosActivos list, int position) {
        ListView view = list.findViewById(R.id.listamesas);
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The detail of the list's first order, opened from its row, once it has loaded. */
    private MostarPedidosNuevo openDetail() {
        return openDetail(openList().get());
    }

    private MostarPedidosNuevo openDetail(MostrarPedidosActivos list) {
        row(list, 0).findViewById(R.id.idbagronhistorialnominas).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        MostarPedidosNuevo detail = Robolectric.buildActivity(MostarPedidosNuevo.class, intent).setup().get();
        until(() -> ((ViewGroup) detail.findViewById(R.id.contenedorpedido)).getChildCount() == 2);
        return detail;
    }

    /** A person's row and one of its dishes' rows. */
    private static View dish(MostarPedidosNuevo detail, int person, int dish) {
        View row = ((ViewGroup) detail.findViewById(R.id.contenedorpedido)).getChildAt(person);
        return ((ViewGroup) row.findViewById(R.id.vistadetalles)).getChildAt(dish);
    }

    /** Drags the dish row 90 px to the right. */
    private static void swipe(View dishRow) {
        View row = dishRow.findViewById(R.id.vistapersonal);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 12, 0));
    }

    /** A paired Bluetooth printer, picked in the picker the detail opens; returns the printer's received bytes. */
    private InputStream pickPrinter(MostarPedidosNuevo detail) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("Impresora BT");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ListaBluetoohtActivity.class.getName(), pick.getComponent().getClassName());
        ListaBluetoohtActivity picker = Robolectric.buildActivity(ListaBluetoohtActivity.class, pick).setup().get();
        ListView devices = picker.findViewById(R.id.listdispositivos);
        devices.getAdapter().getView(0, null, devices).performClick();
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        until(() -> detail.Impresoraconectada == 1);
        return shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
    }

    private static String received(InputStream printer) throws Exception {
        return new String(printer.readNBytes(printer.available()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void listShowsTheOpenOrdersFromTheStore() {
        openTable5();
        server.add("order", JsonParser.parseString("{'IDRestaurante':'rest-1','UUIDPedidoGeneral':'ped-2',"
                + "'UUIDMesa':'mesa-8','NumeroMesa':'8','UUIDMesero':'mes-2','EstatusApp':'1','people':[{'Nombre':'Eva'}]}").getAsJsonObject());
        JsonObject chat = new JsonObject();
        chat.addProperty("UUIDPedidoGeneral", "ped-2");
        server.add("chat", chat);
        logIn();
        MostrarPedidosActivos list = openList().get();

        assertEquals("7", server.lastCall("BuscarPedidosyMesasImpresora.php").form.get("IDUsuario"));
        assertEquals(2, ((ListView) list.findViewById(R.id.listamesas)).getAdapter().getCount());
        View first = row(list, 0), second = row(list, 1);
        assertEquals(List.of("5", "Juan Pérez", "2"), List.of(text(first, R.id.nombremesa), text(first, R.id.nombreempleado), text(first, R.id.pedidosopiezas)));
        assertEquals(List.of("8", "María Ruiz", "1"), List.of(text(second, R.id.nombremesa), text(second, R.id.nombreempleado), text(second, R.id.pedidosopiezas)));
        assertEquals(R.drawable.iconopagado, shadowOf(first.getBackground()).getCreatedFromResId());
        assertNull(((ImageView) first.findViewById(R.id.imageView7a)).getDrawable());
        assertEquals(R.drawable.iconoalertaverde, shadowOf(((ImageView) second.findViewById(R.id.imageView7a)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFFFF6D6D, ((ColorDrawable) second.getBackground()).getColor());
        // the second row's view, recycled for the first, drops its alert icon
        ListView view = list.findViewById(R.id.listamesas);
        assertNull(((ImageView) view.getAdapter().getView(0, second, view).findViewById(R.id.imageView7a)).getDrawable());
    }

    @Test
    public void serverAnsweringNoShowsAnEmptyList() {
        logIn();
        MostrarPedidosActivos list = openList().get();
        assertEquals(0, ((ListView) list.findViewById(R.id.listamesas)).getAdapter().getCount());
    }

    @Test
    public void listReloadsOnResumeAndWhenTheRelayPushesAReload() {
        openTable5();
        logIn();
        ActivityController<MostrarPedidosActivos> list = openList();
        server.add("order", JsonParser.parseString("{'IDRestaurante':'rest-1','UUIDPedidoGeneral':'ped-2',"
                + "'UUIDMesa':'mesa-8','NumeroMesa':'8','UUIDMesero':'mes-2','people':[]}").getAsJsonObject());
        ListView rows = list.get().findViewById(R.id.listamesas);

        list.pause().resume();
        until(() -> rows.getAdapter().getCount() == 2);

        server.store().find("orders", "UUIDPedidoGeneral", "ped-1").addProperty("Estatus", "cerrada");
        until(() -> {
            server.pushRelay("{\"TipoDato2\":\"Reload\",\"IDRestaurante\":\"rest-1\"}");
            return rows.getAdapter().getCount() == 1;
        });
        assertEquals("8", text(row(list.get(), 0), R.id.nombremesa));

        list.pause().stop().destroy();
        assertNull(MostrarPedidosActivos.getInstance());
    }

    @Test
    public void detailShowsPeopleDishesAndTotalAndSwitchesBetweenPersonAndCourse() {
        openTable5();
        logIn("Tiempo", "Si");
        MostarPedidosNuevo detail = openDetail();

        assertEquals("ped-1", server.lastCall("BuscarPedidosyMesasV9.php").form.get("UUIDPadidoGeneral"));
        assertEquals("Mesa 5", detail.getTitle().toString());
        View luis = ((ViewGroup) detail.findViewById(R.id.contenedorpedido)).getChildAt(0);
        assertEquals(List.of("Luis", "Agregado por mesero", "$325.0"), List.of(text(luis, R.id.nombrepersona),
                text(luis, R.id.txvagregadoporusuario), text(luis, R.id.preciopersona)));
        View tacos = dish(detail, 0, 0), mojito = dish(detail, 0, 1);
        assertEquals(List.of("Tacos", "2", "$120"), List.of(text(tacos, R.id.nombreplato), text(tacos, R.id.cantidadplatillopres2), text(tacos, R.id.precioplato)));
        assertEquals("Guacamole", text(((ViewGroup) tacos.findViewById(R.id.complemenosMostrar)).getChildAt(0), R.id.nombreplato));
        assertEquals(List.of("Agua Mineral", "Grande"), List.of(text(mojito, R.id.txvmesclador), text(mojito, R.id.nombretamanoplatillovista)));
        assertEquals(0xFFFF6D6D, ((ColorDrawable) tacos.findViewById(R.id.vistapersonal).getBackground()).getColor());
        assertEquals("$80.0", text(((ViewGroup) detail.findViewById(R.id.contenedorpedido)).getChildAt(1), R.id.preciopersona));
        assertEquals("$405.0", text(detail.getWindow().getDecorView(), R.id.preciottotalcomidamesa));

        detail.findViewById(R.id.imgTiempos).performClick();
        until(() -> server.calls("BuscarPedidosyMesasV9.php").size() == 2);
        assertEquals(View.GONE, detail.findViewById(R.id.contenedorpedido).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contenedorpedidoTiempos).getVisibility());
        detail.findViewById(R.id.imagClientes).performClick();
        until(() -> server.calls("BuscarPedidosyMesasV9.php").size() == 3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contenedorpedido).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.contenedorpedidoTiempos).getVisibility());
    }

    @Test
    public void closingTheAccountIsRecordedAndReturnsToTheList() {
        openTable5();
        logIn();
        ActivityController<MostrarPedidosActivos> list = openList();
        MostarPedidosNuevo detail = openDetail(list.get());

        detail.findViewById(R.id.txvbotoncerrarcuenta2).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        until(detail::isFinishing);
        assertEquals("ped-1", server.lastCall("CerrarCuentaSimple2.php").form.get("UUIDPadidoGeneral"));
        assertEquals("cerrada", server.store().find("orders", "UUIDPedidoGeneral", "ped-1").get("Estatus").getAsString());

        list.pause().resume();
        until(() -> ((ListView) list.get().findViewById(R.id.listamesas)).getAdapter().getCount() == 0);
    }

    @Test
    public void theEndOfDishAlertPostsTheOrdersTableWaiterAndRestaurant() {
        openTable5();
        logIn();
        MostarPedidosNuevo detail = openDetail();

        detail.onActivityResult(924, Activity.RESULT_OK, new Intent().putExtra("estado", "AlertaTermino"));
        until(detail::isFinishing);
        Map<String, String> alert = server.lastCall("AlertaTerminoPlatillo.php").form;
        assertEquals(List.of("mesa-5", "mes-1", "rest-1", "ped-1"), List.of(alert.get("UUIDMesa"), alert.get("UUIDMesero"),
                alert.get("UUIDRestaurante"), alert.get("UUIDPadidoGeneral")));
    }

    @Test
    public void aNetworkTicketWithoutPresentationPrintsItsOtherLinesAndEndsTheConnection() throws Exception {
        openTable5();
        logIn();
        MostarPedidosNuevo detail = openDetail();

        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            detail.imprimirWifi("127.0.0.1", printer.getLocalPort(), "Juan Pérez", "Luis", "5", "Tacos", "Primer", "sin cebolla", "", "Guacamole", "", "");
            try (Socket connection = printer.accept()) {
                connection.setSoTimeout(5000);
                String ticket = new String(connection.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(ticket, ticket.contains("sin cebolla") && ticket.contains("Guacamole"));
            }
        }
    }

    @Test
    public void swipingAPendingDishMarksItAndPrintsItsTicket() throws Exception {
        openTable5();
        logIn("ActivarImpresoraPersonal", "Si");
        MostarPedidosNuevo detail = openDetail();
        InputStream printer = pickPrinter(detail);

        swipe(dish(detail, 0, 0));
        until(() -> server.lastCall("ActualizarEstatusV3.php") != null);
        JsonObject tacos = server.store().find("dishes", "Nombre", "Tacos");
        assertEquals(tacos.get("ID").getAsString(), server.lastCall("ActualizarEstatusV3.php").form.get("IDRegistro"));
        assertFalse(tacos.get("Estatus").getAsString().isEmpty());
        String ticket = received(printer);
        for (String line : new String[]{"Mesa 5", "Luis", "Ana López", "No. Comanda:1001", "Tacos", "Tiempo: Primer", "Cantidad:   2", "Guacamole"}) {
            assertTrue(line + " in " + ticket, ticket.contains(line));
        }
    }

    @Test
    public void swipingADishAlreadyMarkedOffersToPrintItAgain() throws Exception {
        openTable5();
        logIn("ActivarImpresoraPersonal", "Si");
        MostarPedidosNuevo detail = openDetail();
        InputStream printer = pickPrinter(detail);

        swipe(dish(detail, 1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea imprimir el Registro?", shadowOf(dialog).getTitle().toString());
        assertEquals(0, printer.available());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received(printer).contains("Sopa"));
        assertNull(server.lastCall("ActualizarEstatusV3.php"));
    }

    @Test
    public void inStationModeTheSwipeGoesToTheStation() {
        openTable5();
        logIn("Puntodeestacion", "Si");
        MostarPedidosNuevo detail = openDetail();

        swipe(dish(detail, 0, 0));
        until(() -> server.lastCall("ActualizarEstatusEstacionV7.php") != null);
        JsonObject tacos = server.store().find("dishes", "Nombre", "Tacos");
        assertEquals(tacos.get("ID").getAsString(), server.lastCall("ActualizarEstatusEstacionV7.php").form.get("IDRegistro"));
        assertFalse(tacos.get("Estatus").getAsString().isEmpty());

        swipe(dish(detail, 1, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> server.calls("ActualizarEstatusEstacionV7.php").size() == 2);
        assertEquals(server.store().find("dishes", "Nombre", "Sopa").get("ID").getAsString(),
                server.lastCall("ActualizarEstatusEstacionV7.php").form.get("IDRegistro"));
        assertNull(server.lastCall("ActualizarEstatusV3.php"));
    }
}
