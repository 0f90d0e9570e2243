// Stand-in for the payment terminal app's content provider (SmartContentProvider) and its store of sales.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Keeps the last message SmartApi wrote (column SMART_SDK_PRINT) for PaymentAppActivity to read,
 * and the terminal's state: its sales by order id, the store it is logged into ("" when logged
 * out), the card its stripe reader reads next and the last ticket it printed.
 */
public class PaymentAppProvider extends ContentProvider {
    public static final String AUTHORITY = "mx.com.quavito.smartpos.providers.SmartContentProvider";
    static final String COLUMN = "SMART_SDK_PRINT";

    public String storeId = "1042";
    public String cardTrack = ";4111111111111111=30121010000000000000?";
    public Bitmap lastPrint;
    final Map<String, JSONObject> sales = new LinkedHashMap<>();
    int lastFolio;
    private String message;

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN});
        if (message != null) cursor.addRow(new Object[]{message});
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        message = values.getAsString(COLUMN);
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
