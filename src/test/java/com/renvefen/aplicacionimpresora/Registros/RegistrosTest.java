package com.renvefen.aplicacionimpresora.Registros;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logs sort on fechastr. Its writers take the time from new Date(), which the test cannot move,
 * so the rows are written here as they write them (the shown date with hh, fechastr with HH), at
 * 09:30, 14:30 and 11:59 of one day.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrosTest {
    private static final String[][] TIMES = {{"2026-12-17 09:30:00", "20261217093000"},
            {"2026-12-17 02:30:00", "20261217143000"}, {"2026-12-17 11:59:00", "20261217115900"}};
    private static final List<String> NEWEST_FIRST = List.of("2026-12-17 02:30:00", "2026-12-17 11:59:00", "2026-12-17 09:30:00");

    private static void write(String table, ContentValues row) {
        SQLiteDatabase bd = new AdminSqliteOpenHelper(RuntimeEnvironment.getApplication(), "oriyaromimpresora", null, R.string.Bdversion).getWritableDatabase();
        bd.insert(table, null, row);
        bd.close();
    }

    private static List<String> shownDates(Activity screen) {
        ListView list = screen.findViewById(R.id.listamesas);
        List<String> dates = new ArrayList<>();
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
    public void printsAreListedNewestFirstAcrossNoon() {
        for (String[] time : TIMES) {
            ContentValues row = new ContentValues();
            row.put("UUIDEmpresa", "12");
            row.put("TipoImpresora", "");
            row.put("Numeromesa", "Mesa 4");
            row.put("Mesero", "Juan Pérez");
            row.put("FechaBusqueda", time[0]);
            row.put("fechastr", time[1]);
            row.put("Descripcion", "Imprimir Ticket");
            write("ImpresoraRegistrosImpresos", row);
        }
        assertEquals(NEWEST_FIRST, shownDates(Robolectric.buildActivity(RegistroImpreciones.class).setup().get()));
    }
}
