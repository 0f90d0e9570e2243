package com.renvefen.aplicacionimpresora.ParcheNetPay;

import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.Store.str;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvefen.aplicacionimpresora.AlertDialog;
import com.renvefen.aplicacionimpresora.R;
import com.renvefen.aplicacionimpresora.ScreenTests;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import standin.PaymentApp;
import standin.PaymentAppProvider;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ListaPagosTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        ScreenTests.device();
        PaymentApp.install(RuntimeEnvironment.getApplication());
        ScreenTests.logIn();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** A web payment at the Barra zone, paid in the payment dialog that the main screen's poll opens with it. */
    private JsonObject paid(String order, String amount, String tip) {
        JsonObject p = new JsonObject();
        p.addProperty("IDZona", "zona-barra");
        p.addProperty("IDRestaurante", "7");
        p.addProperty("UUIDPedidoGeneral", order);
        p.addProperty("Monto", amount);
        p.addProperty("Propina", tip);
        JsonObject payment = server.addPayment(p);
        JsonArray mensaje = new JsonArray();
        for (String field : new String[]{"ID", "IDRestaurante", "UUIDPedidoGeneral", "NumeroMesa", "NombreCliente",
                "FolioRandomPagoWeb", "Fecha", "Estatus", "Monto", "Propina"}) mensaje.add(str(payment, field));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertDialog.class)
                .putExtra("mensaje", mensaje.toString()).putExtra("datoswebsoc", "");
        AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, intent).setup().get();
        dialog.findViewById(R.id.button9).performClick();
        until(() -> { // the sale's request (100), past the screens started before it
            ShadowActivity.IntentForResult request = shadowOf(dialog).peekNextStartedActivityForResult();
            if (request != null && request.requestCode != 100) shadowOf(dialog).getNextStartedActivityForResult();
            return request != null && request.requestCode == 100;
        });
        PaymentApp.answer(dialog);
        until(() -> server.lastCall("PagoRealizadodesdeWebImpresora.php") != null);
        return payment;
    }

    private ListaPagos open() {
        ListaPagos screen = Robolectric.buildActivity(ListaPagos.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        return screen;
    }

    private static View row(ListaPagos screen, int position, View recycled) {
        ListView list = screen.findViewById(R.id.listamesas);
        return list.getAdapter().getView(position, recycled, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's button and answers "Si", then runs the payment app on the request. */
    private static void confirm(ListaPagos screen, View row, int button) {
        row.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        PaymentApp.answer(screen);
    }

    /** The last message SmartApi wrote to the payment app. */
    private static JSONObject lastRequest() throws Exception {
        Uri uri = Uri.parse("content://" + PaymentAppProvider.AUTHORITY + "/message");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return new JSONObject(c.getString(0));
        }
    }

    @Test
    public void listsTheWebPaymentsWithButtonsOnlyForPaidOnesAlsoInARecycledRow() {
        JsonObject pending = new JsonObject();
        pending.addProperty("IDZona", "zona-barra");
        pending.addProperty("Monto", "80.00");
        server.addPayment(pending);
        JsonObject payment = paid("ped-1", "150.50", "20");

        ListaPagos screen = open();
        assertEquals("7", server.lastCall("BuscarPedidosParcheNetPay.php").form.get("IDUsuario"));
        assertEquals("emp-1", server.lastCall("BuscarPedidosParcheNetPay.php").form.get("UUIDMesero"));
        ListView list = screen.findViewById(R.id.listamesas);
        assertEquals(2, list.getAdapter().getCount());
        View waiting = row(screen, 0, null);
        assertEquals("$ 80.00", text(waiting, R.id.cantidad));
        assertEquals(View.GONE, waiting.findViewById(R.id.impresionpago).getVisibility());
        View paidRow = row(screen, 1, waiting);
        assertEquals(str(payment, "FolioRandomPagoWeb"), text(paidRow, R.id.folio));
        assertEquals(str(payment, "Fecha"), text(paidRow, R.id.fecha));
        assertEquals("$ 150.50", text(paidRow, R.id.cantidad));
        assertEquals(View.VISIBLE, paidRow.findViewById(R.id.impresionpago).getVisibility());
        assertEquals(View.VISIBLE, paidRow.findViewById(R.id.cancelarpago).getVisibility());
    }

    @Test
    public void noPaymentsLeavesTheListEmpty() {
        ListaPagos screen = open();
        ListView list = screen.findViewById(R.id.listamesas);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void reprintsThePaidTicketInThePaymentApp() throws Exception {
        JsonObject payment = paid("ped-1", "150.50", "20");
        ListaPagos screen = open();
        int dialogs = ShadowDialog.getShownDialogs().size();

        confirm(screen, row(screen, 0, null), R.id.impresionpago);
        JSONObject request = lastRequest();
        assertEquals(3, request.getInt("idReport"));
        assertEquals(new JSONObject(str(payment, "JSONResponse")).getString("orderId"),
                request.getJSONObject("data").getString("orderId"));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // the question only, no error
        assertNull(server.lastCall("CancelandoPedidoCajaAndroid2.php"));
    }

    @Test
    public void cancelsThePaidSaleAndReportsItToTheServer() throws Exception {
        JsonObject payment = paid("ped-1", "150.50", "20");
        ListaPagos screen = open();

        confirm(screen, row(screen, 0, null), R.id.cancelarpago);
        assertEquals(2, lastRequest().getInt("idReport"));
        until(() -> server.lastCall("CancelandoPedidoCajaAndroid2.php") != null);
        StandInServer.Call cancel = server.lastCall("CancelandoPedidoCajaAndroid2.php");
        assertEquals(str(payment, "Foliotransaccion"), cancel.form.get("Foliotransaccion"));
        assertEquals("CANCELACION", new JSONObject(cancel.form.get("JSONResponse")).getString("transType"));
        until(() -> str(payment, "Estatus").equals("cancelado"));

        View row = row(open(), 0, null);
        assertEquals(View.GONE, row.findViewById(R.id.cancelarpago).getVisibility());
    }

    @Test
    public void aCancellationTheServerDidNotGetIsReportedAgainOnRetry() throws Exception {
        JsonObject payment = paid("ped-1", "150.50", "20");
        ListaPagos screen = open();
        View row = row(screen, 0, null);

        server.stop(); // the network fails as the terminal cancels the sale
        confirm(screen, row, R.id.cancelarpago);
        until(() -> "No se pudo registrar la cancelación".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        server = new StandInServer(server.store()).startAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        until(() -> str(payment, "Estatus").equals("cancelado"));
    }
}
