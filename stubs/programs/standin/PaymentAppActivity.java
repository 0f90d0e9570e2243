// Stand-in for the payment terminal app's activity that SmartApi starts for a result.
package standin;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the request (the INCOMING_MESSAGE extra, else the message in PaymentAppProvider), does it
 * against the provider's store and finishes with extra "data": the reply {"idReport", "data"}, or
 * for a stripe read the ReadResponse fields themselves.
 */
public class PaymentAppActivity extends Activity {
    private PaymentAppProvider app;
    private int resultCode = RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Uri.parse("content://" + PaymentAppProvider.AUTHORITY + "/message");
        try (ContentProviderClient client = getContentResolver().acquireContentProviderClient(uri)) {
            app = (PaymentAppProvider) client.getLocalContentProvider();
        }
        String reply;
        try {
            String text = getIntent().getStringExtra("INCOMING_MESSAGE");
            if (text == null) {
                try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                    text = cursor.moveToFirst() ? cursor.getString(0) : "{}";
                }
            }
            JSONObject message = new JSONObject(text);
            int idReport = message.optInt("idReport", -1);
            if (idReport == 11) reply = read().toString();
            else reply = new JSONObject().put("idReport", idReport).put("data", answer(idReport, message)).toString();
        } catch (JSONException e) {
            resultCode = RESULT_CANCELED;
            reply = null;
        }
        setResult(resultCode, new Intent().putExtra("data", reply));
        finish();
    }

    private JSONObject answer(int idReport, JSONObject message) throws JSONException {
        switch (idReport) {
            case 0: return sell(message.getJSONObject("data"));
            case 2: return cancel(message.getJSONObject("data").getString("orderId"));
            case 3: {
                JSONObject request = message.getJSONObject("data");
                JSONObject sale = find(request.optString("orderId"), request.optString("folioId"));
                return sale == null ? fail("Venta no encontrada")
                        : copy(sale).put("isRePrint", true).put("rePrintMark", "REIMPRESION");
            }
            case 4: return print(message.getString("data"));
            case 5: case 6: case 7: case 8: return ok("Configuración aplicada");
            case 9: {
                JSONObject sale = find(null, message.getJSONObject("data").getString("folioId"));
                return sale == null ? fail("Venta no encontrada") : copy(sale);
            }
            case 10: return settle();
            case 12: return new JSONObject().put("storeId", app.storeId);
            default: return fail("Operación desconocida");
        }
    }

    private JSONObject sell(JSONObject request) throws JSONException {
        double amount = request.getDouble("amount");
        double tip = request.optDouble("tip", 0);
        int folio = ++app.lastFolio;
        String orderId = app.storeId + String.format(Locale.US, "%08d", folio);
        String pan = pan();
        JSONObject sale = ok("Aprobada")
                .put("folioNumber", String.valueOf(folio))
                .put("orderId", orderId)
                .put("authCode", String.format(Locale.US, "%06d", (orderId.hashCode() & 0x7fffffff) % 1000000))
                .put("amount", String.format(Locale.US, "%.2f", amount + tip))
                .put("tipAmount", String.format(Locale.US, "%.2f", tip))
                .put("tipLessAmount", String.format(Locale.US, "%.2f", amount))
                .put("cardNumber", "************" + pan.substring(pan.length() - 4))
                .put("transType", "VENTA")
                .put("storeId", app.storeId);
        app.sales.put(orderId, sale);
        return sale;
    }

    private JSONObject cancel(String orderId) throws JSONException {
        JSONObject sale = app.sales.get(orderId);
        if (sale == null) return fail("Venta no encontrada");
        if ("CANCELACION".equals(sale.getString("transType"))) return fail("La venta ya fue cancelada");
        sale.put("transType", "CANCELACION").put("message", "Cancelada");
        return copy(sale);
    }

    private JSONObject print(String png) throws JSONException {
        byte[] bytes = Base64.decode(png, Base64.DEFAULT);
        Bitmap ticket = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (ticket == null) return fail("Imagen inválida");
        app.lastPrint = ticket;
        return ok("Ticket impreso");
    }

    private JSONObject settle() throws JSONException {
        double total = 0;
        int count = 0;
        for (JSONObject sale : app.sales.values()) {
            if (!"VENTA".equals(sale.getString("transType"))) continue;
            total += Double.parseDouble(sale.getString("amount"));
            count++;
        }
        app.sales.clear();
        return ok(String.format(Locale.US, "Cierre de lote: %d ventas por %.2f", count, total));
    }

    private JSONObject read() throws JSONException {
        if (app.cardTrack == null) {
            resultCode = RESULT_CANCELED;
            return new JSONObject().put("success", false).put("message", "Sin tarjeta").put("code", "-1");
        }
        return new JSONObject().put("success", true).put("message", "Lectura exitosa")
                .put("value", pan()).put("code", "0").put("type", "BANDA");
    }

    /** The card number on track 2 of the card at the reader (";PAN=YYMM...?"). */
    private String pan() {
        String track = app.cardTrack;
        return track.substring(track.indexOf(';') + 1, track.indexOf('='));
    }

    private JSONObject find(String orderId, String folio) throws JSONException {
        if (orderId != null && app.sales.containsKey(orderId)) return app.sales.get(orderId);
        for (JSONObject sale : app.sales.values()) {
            if (sale.getString("folioNumber").equals(folio)) return sale;
        }
        return null;
    }

    private static JSONObject copy(JSONObject sale) throws JSONException {
        return new JSONObject(sale.toString());
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", "0").put("message", message);
    }

    private JSONObject fail(String message) throws JSONException {
        resultCode = RESULT_CANCELED;
        return new JSONObject().put("code", "-1").put("message", message);
    }
}
