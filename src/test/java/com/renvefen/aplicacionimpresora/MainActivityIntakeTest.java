/*
 * Checks how print jobs and relay messages reach the phone main screen, using the screen and
 * server fields inherited from OnMainScreen. Jobs are queued on the server as positional JSON rows
 * built by fila, lista and comanda. The screen picks them up either by polling
 * consultaregistroinverso.php or from the broker queue when the user has ActivarImpresoraRabit set
 * to Si. untilPrinted advances the main looper until the server marks each job printed. The tests
 * then compare the printed text, the rows logged in SQLite and the reports sent to
 * ActualizarRegistroImpres.php; the last test pushes relay messages and watches the floating
 * buttons and open screens react.
 */
package com.renvefen.aplicacionimpresora;

import static com.renvefen.aplicacionimpresora.ScreenTests.rows;
import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Store.str;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Chat.MostrarMensajesLista;
import com.renvefen.aplicacionimpresora.PedidosActivos.MostrarPedidosActivos;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** What reaches the main screen from outside: print jobs by polling and by the broker, and relay messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityIntakeTest extends OnMainScreen {
    /** A server row: n "" with the given index, value pairs; nested arrays go as JSON text. */
    private static JsonArray fila(int n, Object... pares) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) a.put("");
        // Values are stored via toString, so a nested JSONArray or JsonArray lands as its JSON
        // text; an index at or past n pads the gap with JSON null. For example fila(3, 1, "x")
        // gives ["","x",""].
        for (int i = 0; i < pares.length; i += 2) a.put((Integer) pares[i], pares[i + 1].toString());
        // Serialised and parsed again so the row can be handed to the server's Gson-based API as a
        // JsonArray.
        return JsonParser.parseString(a.toString()).getAsJsonArray();
    }

    /**
     * Adds each row as a string element, so lista(fila(...)) is a JSON array of JSON strings, not
     * of arrays.
     */
    private static String lista(Object... filas) {
        JsonArray a = new JsonArray();
        for (Object f : filas) a.add(f.toString());
        return a.toString();
    }

    /**
     * The kitchen job used wherever any printable job will do; its index 6 value "12" matches the
     * "Mesa 12" the first test looks for in the print.
     */
    private static JsonArray comanda() throws Exception {
        return fila(29, 6, "12", 8, "4", 12, "Medio", 20, "Arrachera", 21, "2", 22, "[]", 24, "Ana",
                25, new JSONArray().put("301").put("No").put("[]"), 27, "F-9", 28, "77");
    }

    /** Waits while the clock runs on (Picasso hands images over on it), until the jobs are printed. */
    private void untilPrinted(JsonObject... jobs) {
        // Each check first moves the main looper's clock on by 200 ms so posted work and delayed
        // image hand-offs run; until keeps calling it until it returns true.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Estatus is read from the server's own job object, which changes when the job is
            // reported; any job not yet "impreso" means keep waiting.
            for (JsonObject job : jobs) if (!str(job, "Estatus").equals("impreso")) return false;
            return true;
        });
    }

    @Test
    public void eachPolledJobIsPrintedInItsFormatLoggedAndReported() throws Exception {
        screen.open();
        // A printer is chosen before any job is queued, so the prints can succeed and be reported
        // with error 0.
        screen.choosePrinter(R.id.imageView5);
        JsonArray platillo = fila(23, 0, "Enchiladas", 1, "50", 8, "[]", 14, "", 18, "2", 22, "");
        // The bill's nested rows go in as JSON text through lista and fila, several levels deep,
        // exactly as fila builds them.
        String cuenta = fila(4, 0, "Si", 1, lista(fila(20, 0, "Juan", 2, lista(platillo), 19, "301")),
                2, new JSONArray().put("x").put("Av. Juarez 10").put("Tel 555").put("La Fonda"), 3, fila(8, 2, "95", 3, "100", 6, "C-5")).toString();
        JsonArray entrega = fila(10, 0, "Rosa", 1, "Calle 5 #10", 4, "Portero");
        // Index 6 carries a logo URL whose image the screen loads; untilPrinted keeps the clock
        // moving so that load can complete.
        entrega.set(6, JsonParser.parseString("\"https://printserver.example/restaurante1/Logos/Logo-rest-1.jpg\""));
        String resut = fila(7, 0, "Si", 1, lista(fila(13, 12, lista(fila(30, 11, "Tacos", 12, "40", 19, "[]", 29, "3")))),
                2, new JSONArray().put("x").put("Av. Juarez 10").put("Tel 555").put("La Fonda"), 3, fila(5), 4, entrega, 5, "2024-05-01", 6, "C-8").toString();

        // All four jobs are queued for the same zone before the wait, so the poll has to take
        // every one of them.
        JsonObject kitchen = server.addJob("zona-cocina", comanda());
        JsonObject bill = server.addJob("zona-cocina", fila(9, 1, "4", 2, "Ana", 3, "2024-05-01", 4, "13:00", 5, cuenta, 6, "0", 7, "u-1", 8, "1"));
        JsonObject delivery = server.addJob("zona-cocina", fila(9, 5, resut, 8, "2"));
        JsonObject ticket = server.addJob("zona-cocina", fila(29, 6, "7", 8, "5", 20, "Pozole", 21, "1", 22, "[]", 24, "Ana",
                25, new JSONArray().put("").put("Calle 5 #10"), 27, "F-3", 28, "88"));
        untilPrinted(kitchen, bill, delivery, ticket);

        String printed = screen.printed();
        // Each check passes the text as its message, so a failure shows which line was missing.
        for (String text : new String[]{"Mesa 12", "No. Mesa: 4", "Tacos", "Delivery 7"}) assertTrue(text, printed.contains(text));
        List<String> reported = new ArrayList<>();
        // Each report is kept as id:error; a size of 4 with one "id:0" per job shows every job was
        // reported once, with no error.
        for (StandInServer.Call c : server.calls("ActualizarRegistroImpres.php")) reported.add(c.form.get("IDRegistros") + ":" + c.form.get("numeroerror"));
        // Rows are ordered by the job id stored as text in UUIDEmpresa, cast to integer so an id
        // like 10 sorts after 9; the descriptions show the format each job was printed in.
        assertEquals(List.of(List.of("Imprimir Ticket comanda"), List.of("Imprimir Cuenta formato2"), List.of("Imprimir Delivery formato2"), List.of("Imprimir Ticket")),
                rows("select Descripcion from ImpresoraRegistrosImpresos order by cast(UUIDEmpresa as integer)"));
        assertEquals(4, reported.size());
        for (JsonObject job : new JsonObject[]{kitchen, bill, delivery, ticket}) assertTrue(reported.contains(str(job, "ID") + ":0"));

        // The poll sends the zone in its query string and the imprimircuenta flag in its form.
        StandInServer.Call poll = server.lastCall("consultaregistroinverso.php");
        assertEquals("zona-cocina", poll.query.get("IDZonaEnviar"));
        assertEquals("Si", poll.form.get("imprimircuenta"));
        // Each poll is logged; the date text is only checked for its length of 14.
        List<List<String>> log = rows("select UUIDEmpresa,TipoImpresora,length(fechastr) from ImpresoraBusqueda");
        assertTrue(log.size() >= 1);
        assertEquals(List.of("rest-1", "Cocina", "14"), log.get(0));
    }

    @Test
    public void aJobPolledWithNoPrinterConnectedIsReportedWithAnError() throws Exception {
        // No printer is chosen here, so the job is still taken and reported, but with numeroerror
        // 1.
        screen.open();
        JsonObject kitchen = server.addJob("zona-cocina", comanda());
        untilPrinted(kitchen);
        assertEquals("1", server.lastCall("ActualizarRegistroImpres.php").form.get("numeroerror"));
    }

    @Test
    public void aBrokerMessageForThisZonePrintsThatJob() throws Exception {
        // A fresh queue name and the broker switch are set on the server's user before the screen
        // opens, so this run consumes its own queue and not one from another test.
        JsonObject user = server.store().find("users", "Usuario", "impresora");
        user.addProperty("ColaRabbitMQ", "impresoras-prueba-" + UUID.randomUUID());
        user.addProperty("ActivarImpresoraRabit", "Si");
        // A job for another zone, queued first, must stay pending, showing the broker path keeps
        // to this zone.
        JsonObject elsewhere = server.addJob("zona-barra", comanda());
        screen.open();
        screen.choosePrinter(R.id.imageView5);

        JsonObject kitchen = server.addJob("zona-cocina", comanda());
        untilPrinted(kitchen);
        assertTrue(screen.printed().contains("Mesa 12"));
        // The broker delivery leads to one fetch of the job by id from
        // BuscarPlatillosImpresoraIsla21.php, and consultaregistroinverso.php is never polled
        // while the broker is on.
        assertEquals(1, server.calls("BuscarPlatillosImpresoraIsla21.php").size());
        assertEquals(str(kitchen, "ID"), server.lastCall("BuscarPlatillosImpresoraIsla21.php").query.get("idregistro"));
        assertEquals("pendiente", str(elsewhere, "Estatus"));
        assertTrue(server.calls("consultaregistroinverso.php").isEmpty());
    }

    @Test
    public void aRecreatedScreenGetsEveryBrokerMessage() throws Exception {
        JsonObject user = server.store().find("users", "Usuario", "impresora");
        user.addProperty("ColaRabbitMQ", "impresoras-prueba-" + UUID.randomUUID());
        user.addProperty("ActivarImpresoraRabit", "Si");
        server.addJob("zona-barra", comanda()); // another zone's job: the queue is there before the screen consumes it
        screen.open();
        // recreate() replaces the activity; screen.main now points at the new instance, and only
        // that one is given a printer.
        screen.main = screen.controller.recreate().get();
        screen.choosePrinter(R.id.imageView5);

        // Two jobs are sent so that a consumer surviving from the old instance would get the
        // chance to take one.
        JsonObject first = server.addJob("zona-cocina", comanda());
        JsonObject second = server.addJob("zona-cocina", comanda());
        untilPrinted(first, second);
        // a consumer left behind by the old screen would take one of them, with no printer
        for (StandInServer.Call c : server.calls("ActualizarRegistroImpres.php")) assertEquals("0", c.form.get("numeroerror"));
    }

    @Test
    public void aNewProcessPollsThoughTheKilledOneLeftCicloactivoSi() {
        Intent intent = ScreenTests.logIn();
        // what a process killed while polling leaves; Android then restores the screen without Login
        SQLiteDatabase bd = new AdminSqliteOpenHelper(RuntimeEnvironment.getApplication(), "oriyaromimpresora", null, R.string.Bdversion).getWritableDatabase();
        bd.execSQL("insert into Cicloactivo values ('Si')");
        bd.close();
        screen.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Passes once any poll reaches the server, showing the leftover Si did not stop the new
        // screen from polling.
        until(() -> !server.calls("consultaregistroinverso.php").isEmpty());
    }

    /**
     * A button counts as lit when its background tint's default colour is red; a null tint counts
     * as not lit.
     */
    private static boolean red(View fab) {
        return fab.getBackgroundTintList() != null && fab.getBackgroundTintList().getDefaultColor() == Color.RED;
    }

    @Test
    public void relayMessagesLightTheButtonsAndReachTheOpenScreens() {
        MainActivity main = screen.open();
        View fab = main.findViewById(R.id.add_fab);
        View fab2 = main.findViewById(R.id.add_fab2);
        // Tapping the first button turns its tint white and opens the active orders screen, which
        // is then built so it can react to a Reload.
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, fab.getBackgroundTintList().getDefaultColor());
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(MostrarPedidosActivos.class.getName(), orders.getComponent().getClassName());
        Robolectric.buildActivity(MostrarPedidosActivos.class, orders).setup();
        int loads = server.calls("BuscarPedidosyMesasImpresora.php").size();
        // The Reload message is pushed again on every check until both effects show, so the test
        // does not depend on when the relay connection is ready.
        until(() -> {
            server.pushRelay("{\"TipoDato2\":\"Reload\",\"IDRestaurante\":\"rest-1\"}");
            return red(fab) && server.calls("BuscarPedidosyMesasImpresora.php").size() > loads;
        });

        // A Cliente message's String is a positional array whose index 12 is chat-1, the id the
        // conversation screen below is opened with; it lights the second button.
        String chat = new JSONArray(List.of("m-1", "emp-1", "qr-1", "", "", "", "", "", "", "", "", "", "chat-1", "rest-1")).toString();
        server.pushRelay(relay("Cliente", chat));
        until(() -> red(fab2));

        MostrarMensajesLista conversation = Robolectric.buildActivity(MostrarMensajesLista.class,
                new Intent(main, MostrarMensajesLista.class).putExtra("ID", "chat-1").putExtra("UUIDEmpleado", "emp-1")).setup().get();
        // An Estatus message for the same id at index 12 must show the typing indicator in the
        // open conversation screen.
        String typing = new JSONArray(List.of("", "", "", "", "", "", "", "", "", "", "", "", "chat-1", "1")).toString();
        server.pushRelay(relay("Estatus", typing));
        until(() -> conversation.findViewById(R.id.textviewescribiendo).getVisibility() == View.VISIBLE);
    }

    /** A relay message: {"TipoDato2", "IDRestaurante", "String"}. */
    private static String relay(String tipo, String string) {
        // Built with Gson so the inner String is escaped as text inside the outer JSON object.
        JsonObject m = new JsonObject();
        m.addProperty("TipoDato2", tipo);
        m.addProperty("IDRestaurante", "rest-1");
        m.addProperty("String", string);
        return m.toString();
    }
}
