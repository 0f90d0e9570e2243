/*
 * Fills the app's two log tables directly in its SQLite database, opens each log screen under
 * Robolectric, and reads back the dates in the order the list shows them. write inserts one row
 * per call, and shownDates renders every adapter row to pull out its date text, so each test only
 * seeds rows and compares lists. The second test moves the JVM's default time zone so that the
 * print it triggers is stamped in the afternoon, and it puts the old zone back whatever happens.
 */
package com.renvefen.aplicacionimpresora.Registros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Imprimir.ImprimirRegistros;
import com.renvefen.aplicacionimpresora.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logs sort on fechastr. The polls are written here as their writer writes them (both with the
 * 24-hour clock), at 09:30, 14:30 and 11:59 of one day; a print is logged by its own
 * writer in the afternoon of a time zone chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrosTest {
    /**
     * Each pair is the shown date and its fechastr key. The keys are fixed-width digits, so string
     * order equals time order, and 143000 sorts above 115900 only because the hour is on the
     * 24-hour clock.
     */
    private static final String[][] TIMES = {{"2026-12-17 09:30:00", "20261217093000"},
            {"2026-12-17 14:30:00", "20261217143000"}, {"2026-12-17 11:59:00", "20261217115900"}};
    private static final List<String> NEWEST_FIRST = List.of("2026-12-17 14:30:00", "2026-12-17 11:59:00", "2026-12-17 09:30:00");

    /**
     * Opens a new helper on the app's database name and version for every insert and closes it
     * right after, so the rows are written before any screen opens the same database.
     */
    private static void write(String table, ContentValues row) {
        SQLiteDatabase bd = new AdminSqliteOpenHelper(RuntimeEnvironment.getApplication(), "oriyaromimpresora", null, R.string.Bdversion).getWritableDatabase();
        bd.insert(table, null, row);
        bd.close();
    }

    private static List<String> shownDates(Activity screen) {
        ListView list = screen.findViewById(R.id.listamesas);
        List<String> dates = new ArrayList<>();
        // getView is called with no recycled view, so every row is inflated fresh and the count
        // follows the adapter, not what fits on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView date = list.getAdapter().getView(i, null, list).findViewById(R.id.pedidosterminadosfecha);
            dates.add(date.getText().toString());
        }
        return dates;
    }

    @Test
    public void pollsAreListedNewestFirstAcrossNoon() {
        for (String[] time : TIMES) {
            ContentValues row = new ContentValues();
            row.put("UUIDEmpresa", "rest-1");
            row.put("TipoImpresora", "zona-cocina");
            row.put("FechaBusqueda", time[0]);
            row.put("fechastr", time[1]);
            write("ImpresoraBusqueda", row);
        }
        assertEquals(NEWEST_FIRST, shownDates(Robolectric.buildActivity(RegistroBusquedas.class).setup().get()));
    }

    @Test
    public void aPrintLoggedInTheAfternoonIsListedBeforeTheMorningOnes() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is 14:xx now, so the print below is logged in the afternoon.
        int offset = 14 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // offset is 14 minus the current UTC hour, so it lies between -9 and 14, inside the range
        // ZoneOffset accepts. At 20:xx UTC it is -6, which makes local time 14:xx.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset < -12 ? offset + 24 : offset)));
        try {
            // SimpleDateFormat takes the default zone when it is built, so today is the date in
            // the zone just set, matching the date the print is stamped with.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            ContentValues row = new ContentValues();
            row.put("UUIDEmpresa", "p0");
            row.put("TipoImpresora", "");
            row.put("Numeromesa", "Mesa 4");
            row.put("Mesero", "Juan Pérez");
            row.put("FechaBusqueda", today + " 09:30:00");
            row.put("fechastr", today.replace("-", "") + "093000");
            row.put("Descripcion", "Imprimir Ticket");
            write("ImpresoraRegistrosImpresos", row);
            // The test ticket, logged by its own writer
            String empresa = new JSONArray(List.of("x", "Av. Juarez 10", "Tel 555", "La Fonda")).toString();
            String resut = new JSONArray().put("Si").put("").put(empresa).put(new JSONArray().put("").toString()).toString();
            BluetoothSocket socket = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter()
                    .getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // The print adds the second row to the same table. Its exact minutes are not known, so
            // the check below only tests the 14: prefix.
            new ImprimirRegistros().imprimirticketpruebaimpresora("p1", "Mesa 1", "Ana", "", resut, socket, new ByteArrayOutputStream(), RuntimeEnvironment.getApplication());

            List<String> shown = shownDates(Robolectric.buildActivity(RegistroImpreciones.class).setup().get());
            assertEquals(2, shown.size());
            assertTrue(shown.get(0), shown.get(0).startsWith(today + " 14:"));
            assertEquals(today + " 09:30:00", shown.get(1));
        } finally {
            // Restores the zone so that later tests in the same JVM don't run in the shifted one.
            TimeZone.setDefault(zone);
        }
    }
}
