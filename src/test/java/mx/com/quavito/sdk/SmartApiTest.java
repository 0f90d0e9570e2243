package mx.com.quavito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import mx.com.quavito.sdk.data.Message;
import mx.com.quavito.sdk.exceptions.SmartApiException;
import mx.com.quavito.sdk.models.BaseResponse;
import mx.com.quavito.sdk.models.CancelRequest;
import mx.com.quavito.sdk.models.CancelResponse;
import mx.com.quavito.sdk.models.PrintRequest;
import mx.com.quavito.sdk.models.PrintResponse;
import mx.com.quavito.sdk.models.ReadResponse;
import mx.com.quavito.sdk.models.ReprintRequest;
import mx.com.quavito.sdk.models.ReprintResponse;
import mx.com.quavito.sdk.models.SaleRequest;
import mx.com.quavito.sdk.models.SaleResponse;
import mx.com.quavito.sdk.models.SettlementRequest;
import mx.com.quavito.sdk.models.StoreResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import standin.PaymentApp;
import standin.PaymentAppProvider;

/** The payment-app bridge as the app's screens use it, against the stand-in payment app. */
@RunWith(RobolectricTestRunner.class)
public class SmartApiTest {
    private static final String APP_ID = "mx.com.quavito.demosdk";

    /** Like the app's screens: makes its SmartApi in a field initializer and hands results to onResult. */
    public static class Host extends Activity {
        /**
         * Built in the field initializer, before onCreate runs, as the app's own screens do, so
         * SmartApiFactory has to accept an activity that is not yet created.
         */
        final SmartApi smartApi = SmartApiFactory.INSTANCE.createSmartApi(this);
        BaseResponse response;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            response = smartApi.onResult(requestCode, resultCode, data);
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    private BaseResponse run(Runnable call) {
        call.run();
        PaymentApp.answer(host);
        return host.response;
    }

    private SaleResponse sell(double amount, double tip) {
        return (SaleResponse) run(() -> host.smartApi.doTrans(new SaleRequest(APP_ID, amount, tip,
                null, null, null, null, null, "F-7", null, null, null, null, null, null, null)));
    }

    @Test
    public void sellsThenReprintsAndCancelsThatFolio() {
        PaymentApp.install(host);
        SaleResponse sale = sell(150.5, 20);
        assertTrue(sale.getSuccess());
        // The authorized amount is amount plus tip, 150.5 + 20, written with two decimals.
        assertEquals("170.50", sale.getAuthAmount());

        ReprintResponse reprint = (ReprintResponse) run(() -> host.smartApi.doTrans(new ReprintRequest(APP_ID, sale.getOrderId(), null, null)));
        assertTrue(reprint.getSuccess());
        assertEquals(sale.getFolioNumber(), reprint.getFolioNumber());

        CancelResponse cancel = (CancelResponse) run(() -> host.smartApi.doTrans(new CancelRequest(APP_ID, sale.getOrderId(), null)));
        assertTrue(cancel.getSuccess());
        assertEquals(sale.getFolioNumber(), cancel.getFolioNumber());
        // Cancelling the same order a second time comes back unsuccessful.
        CancelResponse again = (CancelResponse) run(() -> host.smartApi.doTrans(new CancelRequest(APP_ID, sale.getOrderId(), null)));
        assertFalse(again.getSuccess());
    }

    @Test
    public void refusesAnAmountOutOfRangeBeforeStartingTheApp() {
        PaymentApp.install(host);
        // 1000000.0 is refused by doTrans itself with SmartApiException, and the next line checks
        // that no activity was started for it.
        assertThrows(SmartApiException.class, () -> host.smartApi.doTrans(new SaleRequest(APP_ID, 1000000.0,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null)));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printsALongPageWholeInOneImage() {
        // NATIVE graphics mode makes Robolectric draw real bitmaps, so the printed image has real
        // dimensions. The one-line page fixes the height of a single line. The 120-line page must
        // then be exactly 120 times that height and 350 wide, so the long page is neither split
        // nor cut.
        PaymentAppProvider app = PaymentApp.install(host);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 120; i++) lines.add("Linea " + i);
        IPage one = host.smartApi.createPage();
        one.addLines(lines.subList(0, 1));
        IPage page = host.smartApi.createPage();
        page.addLines(lines);

        assertTrue(run(() -> host.smartApi.doTrans(new PrintRequest(APP_ID, one))) instanceof PrintResponse);
        int lineHeight = app.lastPrint.getHeight();
        PrintResponse printed = (PrintResponse) run(() -> host.smartApi.doTrans(new PrintRequest(APP_ID, page)));
        assertTrue(printed.getSuccess());
        assertEquals(120 * lineHeight, app.lastPrint.getHeight());
        assertEquals(350, app.lastPrint.getWidth());
    }

    @Test
    public void settlesTheDaysSales() {
        PaymentApp.install(host);
        sell(100, 0);
        sell(50, 0);
        BaseResponse settlement = run(() -> host.smartApi.doSettlement(new SettlementRequest(APP_ID, null)));
        assertTrue(settlement.getSuccess());
        // Two sales of 100 and 50 add up to 150.00 in the settlement message.
        assertEquals("Cierre de lote: 2 ventas por 150.00", settlement.getMessage());
    }

    @Test
    public void readsTheStripeAndTheStoreId() {
        PaymentAppProvider app = PaymentApp.install(host);
        ReadResponse read = (ReadResponse) run(() -> host.smartApi.readMagneticCardBand());
        assertEquals("4111111111111111", read.getValue());
        assertEquals("0", read.getCode());

        StoreResponse store = (StoreResponse) run(() -> host.smartApi.getStoreID());
        assertTrue(store.getSuccess());
        assertEquals(app.storeId, store.getStoreId());
        app.storeId = "";
        assertFalse(run(() -> host.smartApi.getStoreID()).getSuccess());
    }

    @Test
    public void aReplyWithoutDataIsAFailure() {
        // Each request code gets a cancelled result with an empty intent, and each must yield an
        // unsuccessful response rather than an exception. Code 102 must also come back as a
        // CancelResponse.
        for (int requestCode : new int[]{111, 100, 102, 103, 109, 110, 112}) {
            BaseResponse response = host.smartApi.onResult(requestCode, Activity.RESULT_CANCELED, new Intent());
            assertFalse(String.valueOf(requestCode), response.getSuccess());
        }
        assertTrue(host.smartApi.onResult(102, Activity.RESULT_CANCELED, new Intent()) instanceof CancelResponse);
    }

    @Test
    public void readsBackTheMessageItWrote() {
        Robolectric.setupContentProvider(KeptCursorProvider.class, PaymentAppProvider.AUTHORITY);
        Message.set(host, "{\"idReport\":3}");
        assertEquals("{\"idReport\":3}", Message.get(host).getMessageString());
        assertTrue(KeptCursorProvider.cursor.isClosed());
    }

    /** The stand-in provider, keeping the last cursor it gave out. */
    public static class KeptCursorProvider extends PaymentAppProvider {
        /**
         * Static, so the test can read the cursor from the provider instance Robolectric created;
         * each query overwrites it.
         */
        static Cursor cursor;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return cursor = super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void withoutThePaymentAppOnlyShowsAToast() {
        host.smartApi.doTrans(new CancelRequest(APP_ID, "104200000001", null));
        assertEquals("No se encontro la aplicación de pagos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertTrue(shadowOf(host.getContentResolver()).getInsertStatements().isEmpty());
    }
}
