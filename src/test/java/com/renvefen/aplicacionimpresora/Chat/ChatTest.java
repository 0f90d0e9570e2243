/*
 * Robolectric tests of the chat list (ChatClass) and a conversation (MostrarMensajesLista), driven
 * against a StandInServer that startServer seeds with two chats, two customer messages for cli-1
 * and one message written by employee emp-1 to cli-2, before logging in. Each test reaches the
 * screens through the intents the app itself starts: openChats from the main screen, then
 * openConversation from a list row, with next waiting out each screen's progress dialog.
 * Assertions read the rows as laid out and the forms the server recorded, using until to poll for
 * asynchronous requests. stopServer destroys the main screen before stopping the server.
 */
package com.renvefen.aplicacionimpresora.Chat;

import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvefen.aplicacionimpresora.MainActivity;
import com.renvefen.aplicacionimpresora.R;
import com.renvefen.aplicacionimpresora.ScreenTests;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private StandInServer server;
    /**
     * Set by logIn and kept so stopServer can take the main screen through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        // Started first, since chat and customerMessage add their data to this server.
        server = StandInServer.start();
        ScreenTests.device();
        // Chat 1 belongs to client cli-1 and is named Mesa 5; chat 2 belongs to cli-2 and is named
        // Mesa 8. The list tests expect them in this order.
        chat("1", "cli-1", "Mesa 5");
        chat("2", "cli-2", "Mesa 8");
        // Two customer messages for cli-1. The list test counts them as Mesa 5's 2, and the
        // conversation shows the second one as Agua por favor.
        ChatEndpoints.customerMessage(server, "cli-1", "Good evening", "Buenas noches");
        ChatEndpoints.customerMessage(server, "cli-1", "Some water please", "Agua por favor");
        // A message written by employee emp-1 to cli-2 under qr-2, which is the QR that chat("2",
        // …) gets. The conversation test expects it to be shown as the user's own.
        JsonObject own = new JsonObject();
        // fechastr stamps the message with the moment the test runs, in yyyyMMddHHmmss form.
        for (String[] kv : new String[][]{{"UUIDEmpleado", "emp-1"}, {"UUIDQR", "qr-2"}, {"UUIDCliente", "cli-2"},
                {"Nombre", "Ana López"}, {"ChatOriginal", "Enseguida"}, {"ChatTraducido", "Right away"}, {"Visto", "No"},
                {"fechastr", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())}}) {
            own.addProperty(kv[0], kv[1]);
        }
        server.add("message", own);
        // Logging in only after seeding means the main screen's first requests already find the
        // chats and messages.
        main = logIn();
    }

    @After
    public void stopServer() throws Exception {
        // closing the main screen stops its polls, which would otherwise run on into the next tests
        mainScreen.pause().stop().destroy();
        server.stop();
    }

    /**
     * Seeds one chat row whose UUIDQR is derived from id, so chat("2", …) gets qr-2.
     */
    private void chat(String id, String client, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("ID", id);
        c.addProperty("UUIDRestaurante", "rest-1");
        c.addProperty("UUIDQR", "qr-" + id);
        c.addProperty("UUIDCliente", client);
        c.addProperty("Nombre", name);
        c.addProperty("IdiomaCliente", "en");
        c.addProperty("NombreZona", "Cocina");
        c.addProperty("IdiomaContraccion", "en");
        server.add("chat", c);
    }

    /** Logs in through Login and starts the main screen it opens. */
    private MainActivity logIn() {
        // setup takes the activity through create, start and resume.
        mainScreen = Robolectric.buildActivity(MainActivity.class, ScreenTests.logIn()).setup();
        return mainScreen.get();
    }

    /** Starts the activity the screen opened last and waits for its "Buscando Datos" request. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next screen started rather than one already handled.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the new screen receives the extras the app passed to
        // it.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The latest dialog, taken right after setup, is the screen's own progress dialog; until
        // polls until it is hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        return screen;
    }

    private ChatClass openChats() {
        // add_fab2 on the main screen opens ChatClass.
        main.findViewById(R.id.add_fab2).performClick();
        return next(main, ChatClass.class);
    }

    /** The list's rows as laid out on the screen. */
    private static List<View> rows(ListView list) {
        // Idling the main looper runs queued main-thread work before the list is laid out, so the
        // adapter's latest data is in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a measure and layout pass the ListView creates no child views. Only rows that
        // fit in 1080 × 1920 are returned, and rows is called again on every poll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap on a chat row: down and up at once. */
    private static void tap(View row) {
        // The events go to the row's idbagronpedidoscompletos view, not to the row itself.
        View container = row.findViewById(R.id.idbagronpedidoscompletos);
        // Both events share one timestamp and point (10, 10), so together they form an immediate
        // tap.
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private MostrarMensajesLista openConversation(ChatClass chats, int row) {
        tap(rows(chats.findViewById(R.id.listamesas)).get(row));
        return next(chats, MostrarMensajesLista.class);
    }

    @Test
    public void chatListShowsTodaysChatsWithUnreadCounts() {
        ChatClass chats = openChats();
        // The chat list request must carry IDUsuario 7.
        assertEquals("7", server.lastCall("BuscarQRAll2.php").form.get("IDUsuario"));
        List<View> rows = rows(chats.findViewById(R.id.listamesas));
        assertEquals(2, rows.size());
        assertEquals("Mesa 5", text(rows.get(0), R.id.nombremesacompletas));
        // Mesa 5 shows 2, the two seeded customer messages. Mesa 8 shows 0, since its only message
        // was written by the employee.
        assertEquals("2", text(rows.get(0), R.id.pedidosterminadosfecha));
        // The container's background must be a plain ColorDrawable; any other drawable type fails
        // the cast before the colour is compared.
        assertEquals(Color.rgb(250, 128, 114), ((ColorDrawable) rows.get(0).findViewById(R.id.idbagronpedidoscompletos).getBackground()).getColor());
        assertEquals("Mesa 8", text(rows.get(1), R.id.nombremesacompletas));
        assertEquals("0", text(rows.get(1), R.id.pedidosterminadosfecha));
    }

    @Test
    public void deletingAChatRemovesItFromTheList() {
        ChatClass chats = openChats();
        // editarempleados on the first row (Mesa 5) deletes that chat.
        rows(chats.findViewById(R.id.listamesas)).get(0).findViewById(R.id.editarempleados).performClick();
        // Waits for a second list load and a single remaining row. The rows are read again on each
        // poll because the adapter changes.
        until(() -> server.calls("BuscarQRAll2.php").size() == 2 && rows(chats.findViewById(R.id.listamesas)).size() == 1);
        assertEquals("cli-1", server.lastCall("BorrarChat.php").form.get("UUIDCliente"));
        assertEquals("Mesa 8", text(rows(chats.findViewById(R.id.listamesas)).get(0), R.id.nombremesacompletas));
    }

    @Test
    public void conversationShowsTheMessagesWithTheUsersOwnAsSuch() {
        // Row 1 is Mesa 8, whose only message is the employee's.
        MostrarMensajesLista conversation = openConversation(openChats(), 1);
        assertEquals("Mesa 8", conversation.getTitle().toString());
        List<View> rows = rows(conversation.findViewById(R.id.listaclientesmesa));
        assertEquals(1, rows.size());
        assertEquals("Enseguida", text(rows.get(0), R.id.textView92));
        // The user's own message is labelled Tù instead of with a name.
        assertEquals("Tù", text(rows.get(0), R.id.textView94));

        // Clicks add_fab2 again from the main screen; next picks up the newly started intent.
        conversation = openConversation(openChats(), 0);
        rows = rows(conversation.findViewById(R.id.listaclientesmesa));
        assertEquals(2, rows.size());
        assertEquals("Agua por favor", text(rows.get(1), R.id.textView92));
        // A customer's message is labelled with the chat's name.
        assertEquals("Mesa 5", text(rows.get(1), R.id.textView94));
    }

    @Test
    public void sendingAMessageShowsItAndPostsItWithTheTypingStatus() {
        MostrarMensajesLista conversation = openConversation(openChats(), 0);
        EditText box = conversation.findViewById(R.id.editTextTextMultiLine);
        // Setting the text alone, without sending, is expected to post a status with
        // EstatusRegistro 1.
        box.setText("Con gusto");
        until(() -> server.calls("CrearEstatusMensajesPedido3.php").size() == 1);
        assertEquals("1", server.lastCall("CrearEstatusMensajesPedido3.php").form.get("EstatusRegistro"));

        // imageView26 sends the message.
        conversation.findViewById(R.id.imageView26).performClick();
        until(() -> server.calls("CrearMensajesPedido3.php").size() == 1);
        StandInServer.Call sent = server.lastCall("CrearMensajesPedido3.php");
        assertEquals("Con gusto", sent.form.get("chatorigen"));
        // The employee id and name match those in the message seeded for cli-2.
        assertEquals("emp-1", sent.form.get("UUIDEmpleado"));
        assertEquals("Ana López", sent.form.get("UUIDNombre"));
        assertEquals("cli-1", sent.form.get("UUIDCliente"));
        // After sending, a second status post with EstatusRegistro 0 is expected; the >=
        // comparison allows further posts.
        until(() -> server.calls("CrearEstatusMensajesPedido3.php").size() >= 2);
        assertEquals("0", server.calls("CrearEstatusMensajesPedido3.php").get(1).form.get("EstatusRegistro"));
        // The box is cleared, and the sent text appears as the third row, labelled Tù.
        assertEquals("", box.getText().toString());
        List<View> rows = rows(conversation.findViewById(R.id.listaclientesmesa));
        assertEquals(3, rows.size());
        assertEquals("Con gusto", text(rows.get(2), R.id.textView92));
        assertEquals("Tù", text(rows.get(2), R.id.textView94));
    }

    @Test
    public void aCustomersMessageFromTheRelayAppearsIsReadAloudAndRefreshesTheList() {
        ChatClass chats = openChats();
        MostrarMensajesLista conversation = openConversation(chats, 0);
        // Waits for one relay connection to be open before the server pushes the new message.
        until(() -> server.relayConnections() == 1);
        // Counts list loads so far; the pushed message must add exactly one more.
        int loads = server.calls("BuscarQRAll2.php").size();
        ChatEndpoints.customerMessage(server, "cli-1", "Thank you", "Gracias");
        ListView list = conversation.findViewById(R.id.listaclientesmesa);
        until(() -> rows(list).size() == 3);
        // The conversation fetches the messages with BuscarRegistroTexto for cli-1.
        assertEquals("cli-1", server.lastCall("BuscarRegistroTexto.php").form.get("UUIDCliente"));
        View row = rows(list).get(2);
        assertEquals("Gracias", text(row, R.id.textView92));
        // imageView4 on the new row reads its text aloud through conversation.textToSpeech.
        row.findViewById(R.id.imageView4).performClick();
        assertEquals("Gracias", shadowOf(conversation.textToSpeech).getLastSpokenText());

        // The chat list, still open behind the conversation, reloads and then shows 1 as Mesa 5's
        // count.
        until(() -> server.calls("BuscarQRAll2.php").size() >= loads + 1);
        until(() -> rows(chats.findViewById(R.id.listamesas)).size() == 2);
        assertEquals("1", text(rows(chats.findViewById(R.id.listamesas)).get(0), R.id.pedidosterminadosfecha));
        assertEquals(loads + 1, server.calls("BuscarQRAll2.php").size());
    }

    @Test
    public void closedChatScreensAreNoLongerReachedByTheRelay() {
        main.findViewById(R.id.add_fab2).performClick();
        // Controllers are built here instead of through next, so that both screens can later be
        // destroyed.
        ActivityController<ChatClass> chats = Robolectric.buildActivity(ChatClass.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits until the list has loaded both chats before tapping the first one.
        until(() -> rows(chats.get().findViewById(R.id.listamesas)).size() == 2);
        tap(rows(chats.get().findViewById(R.id.listamesas)).get(0));
        ActivityController<MostrarMensajesLista> conversation = Robolectric.buildActivity(MostrarMensajesLista.class,
                shadowOf(chats.get()).getNextStartedActivity()).setup();

        // Destroys the conversation first, then the list. Afterwards both static getInstance
        // accessors must return null.
        conversation.pause().stop().destroy();
        chats.pause().stop().destroy();
        assertNull(MostrarMensajesLista.getInstance());
        assertNull(ChatClass.getInstance());
    }

    @Test
    public void voiceInputFillsTheMessageBox() {
        MostrarMensajesLista conversation = openConversation(openChats(), 0);
        // imagemicrofono must start a speech recognition activity for a result.
        conversation.findViewById(R.id.imagemicrofono).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("una botella de agua", "una botella de algo"));
        // The result carries two candidates; only the first should end up in the box.
        shadowOf(conversation).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("una botella de agua", ((EditText) conversation.findViewById(R.id.editTextTextMultiLine)).getText().toString());
    }
}
