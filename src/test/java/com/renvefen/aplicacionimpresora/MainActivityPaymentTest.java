/*
 * Checks the web-payment path of the phone main screen for a station moved to the Barra zone with
 * a payment app installed. The screen's poll of BuscarPagoNetPAyImpresoraV3.php finds a payment
 * queued on the server and starts the AlertDialog activity for it. paymentScreen waits for that
 * start, builds the activity and drains its queued result requests. The tests then tap its
 * buttons, answer or decline the sale, and wait for the server's payment object to reach pagado,
 * error or cancelado, checking which endpoint got the payment's ID.
 */
package com.renvefen.aplicacionimpresora;

import static com.renvefen.aplicacionimpresora.ScreenTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.Store.str;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.PaymentApp;

/** The web-payment poll of a station whose zone takes web payments: the payment screen it opens and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPaymentTest extends OnMainScreen {
    /** until(), twice as long: the poll comes every 5 s and the machine may be busy. */
    private static void await(java.util.function.BooleanSupplier done) {
        // A first AssertionError from until is caught and the wait run once more; a second one
        // fails the test.
        try {
            until(done);
        } catch (AssertionError slow) {
            until(done);
        }
    }

    /** A web payment waiting at the Barra zone, where the station is, and the payment screen the poll opens for it. */
    private AlertDialog paymentScreen(JsonObject payment) {
        await(() -> {
            // peek leaves the intent queued, so the check can look at it without taking the
            // AlertDialog start it waits for.
            Intent next = shadowOf(screen.main).peekNextStartedActivity();
            // (the started activities are the app's: the terminal's sale is passed over)
            if (next != null && next.getComponent() == null) shadowOf(screen.main).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(AlertDialog.class.getName());
        });
        // The mensaje extra is a JSON array whose index 2 must be this payment's order id, tying
        // the screen to this payment.
        Intent intent = shadowOf(screen.main).getNextStartedActivity();
        assertEquals(str(payment, "UUIDPedidoGeneral"), JsonParser.parseString(intent.getStringExtra("mensaje")).getAsJsonArray().get(2).getAsString());
        AlertDialog pay = Robolectric.buildActivity(AlertDialog.class, intent).setup().get();
        // (the requests for a result are the app's: those of earlier screens are passed over)
        while (shadowOf(pay).getNextStartedActivityForResult() != null) continue;
        return pay;
    }

    /**
     * Every payment goes to zona-barra of rest-1 with the same amount and tip, only the order id
     * differs; the returned object is the server's own, whose Estatus the tests watch.
     */
    private JsonObject payment(String order) {
        JsonObject p = new JsonObject();
        p.addProperty("IDZona", "zona-barra");
        p.addProperty("IDRestaurante", "rest-1");
        p.addProperty("UUIDPedidoGeneral", order);
        p.addProperty("Monto", "150.50");
        p.addProperty("Propina", "20");
        return server.addPayment(p);
    }

    private void barra() {
        // Moves printer imp-1 to zona-barra on the server and installs the payment app on the
        // device; each test calls this before screen.open().
        server.store().find("printers", "UUIDImpresora", "imp-1").addProperty("UUIDZona", "zona-barra");
        PaymentApp.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWebPaymentIsSoldOnTheTerminalAndReported() {
        barra();
        JsonObject paid = payment("ped-1");
        screen.open();
        AlertDialog pay = paymentScreen(paid);
        assertEquals("emp-1", server.lastCall("BuscarPagoNetPAyImpresoraV3.php").form.get("UUIDEmpleado"));
        assertEquals("zona-barra", server.lastCall("BuscarPagoNetPAyImpresoraV3.php").form.get("IDZona"));
        // button9 starts the sale: a folio is fetched first, then the terminal app is asked for a
        // result.
        pay.findViewById(R.id.button9).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        // PaymentApp.answer hands back the terminal's reply; the screen then reports the payment
        // and the server marks it pagado.
        PaymentApp.answer(pay);
        await(() -> str(paid, "Estatus").equals("pagado"));
        assertEquals("true", str(paid, "Estatusnetpay"));
        assertEquals(str(paid, "ID"), server.lastCall("PagoRealizadodesdeWebImpresora.php").form.get("ID"));
    }

    @Test
    public void aDeclinedSaleAndACancelledPaymentAreReported() {
        barra();
        JsonObject declined = payment("ped-1");
        JsonObject cancelled = payment("ped-2");
        screen.open();
        AlertDialog pay = paymentScreen(declined);
        pay.findViewById(R.id.button9).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sale = shadowOf(pay).getNextStartedActivityForResult();
        // the terminal declines the card: a declined sale has no folio
        shadowOf(pay).receiveResult(sale.intent, Activity.RESULT_CANCELED, new Intent().putExtra("data",
                "{\"idReport\":0,\"data\":{\"code\":\"-1\",\"message\":\"Declinada\"}}"));
        // The decline shows a SweetAlertDialog; confirming it is followed by the error report to
        // ErrorPagoWebImpresora.php.
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.confirm_button).performClick();
        await(() -> str(declined, "Estatus").equals("error"));
        assertEquals(str(declined, "ID"), server.lastCall("ErrorPagoWebImpresora.php").form.get("ID"));

        // The second queued payment gets its own payment screen from the poll.
        AlertDialog cancel = paymentScreen(cancelled);
        // button10 cancels without a sale, reported through ErrorPagoWebMeseroImpresora.php.
        cancel.findViewById(R.id.button10).performClick();
        await(() -> str(cancelled, "Estatus").equals("cancelado"));
        assertEquals(str(cancelled, "ID"), server.lastCall("ErrorPagoWebMeseroImpresora.php").form.get("ID"));
    }

    @Test
    public void aFolioRequestThatFailsStartsNoSale() throws Exception {
        barra();
        JsonObject paid = payment("ped-1");
        screen.open();
        AlertDialog pay = paymentScreen(paid);
        // Stopping the server after the screen opened makes the folio request fail.
        server.stop();
        pay.findViewById(R.id.button9).performClick();
        // The lookup dialog closing marks the failed request as handled; after it no sale may have
        // been requested.
        Dialog lookup = ShadowDialog.getLatestDialog();
        await(() -> !lookup.isShowing());
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
    }
}
