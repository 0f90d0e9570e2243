/*
 * Runs each ImprimirRegistros print method with a socket from Robolectric's Bluetooth adapter and
 * an in-memory stream. It then checks the ticket bytes, the row logged in
 * ImpresoraRegistrosImpresos, and the error codes passed to ActualizarRegistroIpreso. Server rows
 * are built as JSON arrays: fila fills a fixed-length row of empty strings and sets chosen
 * indices, lista nests rows as JSON text, and arreglo makes a plain string array. ticket reads the
 * stream one char per byte, so texto and bytes can express the expected printer runs as strings.
 * reportes only grows within a test, while impresora is reset between jobs.
 */
package com.renvefen.aplicacionimpresora.Imprimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each print job of ImprimirRegistros as MainActivity runs it: the bytes the printer gets and the row it logs. */
@RunWith(RobolectricTestRunner.class)
public class ImprimirRegistrosTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives every byte a print method writes to the printer. Its contents accumulate, so tests
     * call reset between jobs.
     */
    private final ByteArrayOutputStream impresora = new ByteArrayOutputStream();
    /**
     * Holds "id:errorcode" entries in the order jobs finish. It is never cleared within a test, so
     * each list covers all of that test's jobs.
     */
    private final List<String> reportes = new ArrayList<>();
    private BluetoothSocket socket;

    @Before
    public void conectar() throws IOException {
        // A socket for a fixed device and service UUID. Tests pass it alongside impresora, and the
        // ticket is read from impresora.
        socket = context.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** As MainActivity does: an anonymous subclass whose hook reports the error count. */
    private ImprimirRegistros imprimir() {
        // A fresh subclass for each job; all of them add to the same reportes.
        return new ImprimirRegistros() {
            @Override
            public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                // Tests expect 0 after a finished job and 1 after any failure.
                reportes.add(idregistro + ":" + numeroerror);
            }
        };
    }

    /** A server row: n "" with the given index, value pairs; nested arrays go as JSON text. */
    private static JSONArray fila(int n, Object... pares) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) a.put("");
        // Indices below n overwrite an empty string, and unnamed slots stay empty. For example,
        // fila(2, 0, "Crema", 1, "15") gives ["Crema","15"]. Each index must be an Integer or the
        // cast fails.
        for (int i = 0; i < pares.length; i += 2) a.put((Integer) pares[i], pares[i + 1].toString());
        return a;
    }

    private static String lista(Object... filas) {
        JSONArray a = new JSONArray();
        // Each row is stored as a JSON string, not as an array, so the parent row holds the text
        // of a list whose items are themselves JSON text.
        for (Object f : filas) a.put(f.toString());
        return a.toString();
    }

    private static String arreglo(String... v) {
        return new JSONArray(Arrays.asList(v)).toString();
    }

    /** Company data as the server sends it: [0] id, [1] address, [2] phone, [3] name. */
    private static final String EMPRESA = arreglo("x", "Av. Juarez 10", "Tel 555", "La Fonda");

    private String ticket() {
        // ISO-8859-1 maps each byte 0–255 to the char with that code, so the ticket can be
        // searched with bytes and texto strings.
        return new String(impresora.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Bytes as the ticket string holds them, one char a byte. */
    private static String bytes(int... b) {
        StringBuilder s = new StringBuilder();
        // Masking keeps the low 8 bits, so every value becomes exactly one char.
        for (int x : b) s.append((char) (x & 0xFF));
        return s.toString();
    }

    /** getByteString's run header: ESC E bold, ESC M 0, GS ! size. */
    private static String texto(int negrita, int tam, String t) {
        // Each run opens with this 9-byte header. For example, texto(0, 0x10, "Ana") matches only
        // Ana printed with negrita 0 and size 0x10.
        return bytes(0x1B, 0x45, negrita, 0x1B, 0x4D, 0, 0x1D, 0x21, tam) + t;
    }

    /**
     * The four bytes every complete ticket is expected to end with.
     */
    private static final String CORTE = bytes(0x1D, 0x56, 66, 0);

    private String registro(String id) {
        // Reads the database and table that the print jobs log into.
        SQLiteDatabase bd = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion).getReadableDatabase();
        try (Cursor c = bd.rawQuery("select Numeromesa, Mesero, Descripcion from ImpresoraRegistrosImpresos where UUIDEmpresa = ?", new String[]{id})) {
            // Exactly one logged row per job id is expected. Its three columns are joined with |
            // so one assertion can check them.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2);
        } finally {
            // try-with-resources closes the cursor first, then the database is closed here.
            bd.close();
        }
    }

    private static Bitmap logo() {
        // 48 x 24: left half black, right half white
        Bitmap b = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
        // The format3 test expects each scaled raster row to be 24 bytes of 0xFF followed by 24
        // bytes of 0.
        for (int y = 0; y < 24; y++) for (int x = 0; x < 48; x++) b.setPixel(x, y, x < 24 ? Color.BLACK : Color.WHITE);
        return b;
    }


    private JSONArray comanda() throws Exception {
        // A sub-row whose index 11 holds the note printed as - Sin cebolla.
        JSONArray sub = fila(12, 11, "Sin cebolla");
        // The kitchen row. The assertions tie index 6 to Mesa 12, 12 to Termino, 21 to quantity 2,
        // 22 to the Queso list, 24 to Ana, 25 to a list whose first item is room 301, and 28 to
        // order 77.
        return fila(29, 0, "c1", 6, "12", 8, "4", 12, "Medio", 20, "Arrachera", 21, "2", 22, arreglo("Queso"),
                23, "Luis", 24, "Ana", 25, new JSONArray().put("301").put("No").put(lista(sub)), 27, "F-9", 28, "77");
    }

    @Test
    public void comandaPrintsTheKitchenTicketAndLogsIt() throws Exception {
        imprimir().imprimirticketcomanda("c1", comanda(), socket, impresora, context);
        String t = ticket();
        // The ticket must begin with this fixed 5-byte sequence, before any text run.
        assertTrue(t.startsWith(bytes(0x1C, 0x2E, 0x1B, 0x74, 0x10)));
        assertTrue(t.contains(texto(0, 0x22, "Mesa 12")));
        assertTrue(t.contains(texto(0, 0x10, "Cuarto: 301")));
        assertTrue(t.contains(texto(0, 0x10, "Ana")));
        assertTrue(t.contains(texto(0, 0x10, "No. Comanda:77")));
        // The note is followed directly by a newline and then the Termino run.
        assertTrue(t.contains(texto(0, 0, "- Sin cebolla") + "\n" + texto(0, 0x10, "Termino: Medio")));
        assertTrue(t.contains(texto(0, 0x02, "Cantidad:   2")));
        assertTrue(t.contains(" - Queso"));
        assertTrue(t.endsWith(CORTE));
        assertEquals("12|Ana|Imprimir Ticket comanda", registro("c1"));
        assertEquals(List.of("c1:0"), reportes);
    }

    @Test
    public void aFailingPrinterStreamIsReportedAsAnError() throws Exception {
        // Every write throws, so the job fails at its first byte to the printer.
        OutputStream rota = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("broken pipe");
            }
        };
        imprimir().imprimirticketcomanda("c1", comanda(), socket, rota, context);
        // The hook receives 1, yet the log row is still written, as the next assertion checks.
        assertEquals(List.of("c1:1"), reportes);
        assertEquals("12|Ana|Imprimir Ticket comanda", registro("c1"));
    }

    private String cuenta(String descuento, String descuentoTotal, String total) throws Exception {
        JSONArray complemento = fila(2, 0, "Crema", 1, "15");
        // Enchiladas at 50, with quantity 2 at index 18, a per-unit discount at index 14, and one
        // Crema complement at 15.
        JSONArray platillo = fila(23, 0, "Enchiladas", 1, "50", 8, lista(complemento), 14, descuento, 18, "2", 22, "Sin picante");
        JSONArray entrada = fila(20, 0, "Juan", 2, lista(platillo), 19, "301");
        // Index 3 holds the bill total and index 7 the total discount.
        JSONArray totales = fila(8, 2, "95", 3, total, 4, "10", 6, "C-5", 7, descuentoTotal);
        return fila(4, 0, "Si", 1, lista(entrada), 2, EMPRESA, 3, totales).toString();
    }

    @Test
    public void billFormat2PrintsItemsTotalsAndTheQrOnlyWhenAsked() throws Exception {
        // With discount 5 and quantity 2, the ticket shows Descuento:$10.00 and 2 × 50 − 10 = 90.
        // Adding the 15 complement gives Suma 105. The 0 before u-1 leaves out the invoice
        // section.
        imprimir().imprimircuentaformato2("b1", "4", "Ana", "2024-05-01 13:00", cuenta("5", "", "105"), socket, impresora, context, 0, "u-1");
        String t = ticket();
        assertTrue(t.contains(texto(1, 0x11, "La Fonda")));
        assertTrue(t.contains(texto(1, 0, "No. Mesa: 4")));
        assertTrue(t.contains(texto(0, 0x01, "Cuarto: 301")));
        assertTrue(t.contains(texto(0, 0, "Descuento:$10.00") + "\n" + texto(0, 0, "  2        $50.00         $90.00")));
        assertTrue(t.contains(texto(0, 0, "- Crema                   $15.00")));
        assertTrue(t.contains(texto(1, 0x01, "Suma:                     $105.0")));
        assertTrue(t.contains(texto(0, 0x01, "Total:                   $105.00")));
        assertFalse(t.contains("Genera tu factura"));
        assertTrue(t.endsWith(CORTE));
        assertEquals("4|Ana|Imprimir Cuenta formato2", registro("b1"));

        impresora.reset();
        // The same bill with 1 instead of 0 adds the invoice text and a QR raster.
        imprimir().imprimircuentaformato2("b2", "4", "Ana", "2024-05-01 13:00", cuenta("5", "", "105"), socket, impresora, context, 1, "u-1");
        t = ticket();
        assertTrue(t.contains("Genera tu factura desde aqui."));
        // the QR code at 500 dots, rounded down to 496: 62 bytes a row, 496 rows
        int qr = t.indexOf(bytes(0x1B, 0x61, 0, 0x1D, 0x76, 0x30, 0, 62, 0, 0xF0, 0x01));
        // 0xF0, 0x01 is 496 written low byte first: 1 × 256 + 240.
        assertTrue(qr > 0);
        // The raster starts after the 11 searched header bytes. 62 × 496 bytes cover the whole
        // code, which must contain both 0xFF and 0 bytes.
        String raster = t.substring(qr + 11, qr + 11 + 62 * 496);
        assertTrue(raster.contains(bytes(0xFF)) && raster.contains(bytes(0)));
        assertEquals(List.of("b1:0", "b2:0"), reportes);
    }

    @Test
    public void anEmptyOrNullDiscountPrintsTheFullPriceAndNoDiscountLine() throws Exception {
        // Both an empty string and the text null count as no discount: 2 × 50 = 100, and adding 15
        // gives Suma 115.
        for (String descuento : List.of("", "null")) {
            impresora.reset();
            imprimir().imprimircuentaformato2("b1", "4", "Ana", "hoy", cuenta(descuento, "", ""), socket, impresora, context, 0, "u-1");
            String t = ticket();
            assertFalse(t.contains("Descuento"));
            assertTrue(t.contains(texto(0, 0, "  2        $50.00        $100.00")));
            assertTrue(t.contains(texto(1, 0x01, "Suma:                     $115.0")));
        }
        impresora.reset();
        // imprimircuenta with discount null prints Sopa at its full 35.80.
        imprimir().imprimircuenta("m1", "4", "Ana", "hoy", cuentaMesa("35.80", "null"), socket, impresora, context);
        assertTrue(ticket().contains(texto(0, 0, "Sopa" + " ".repeat(22) + "$35.80")));
        assertFalse(ticket().contains("Descuento"));
        // reportes is not cleared, so b1 appears once for each pass of the loop.
        assertEquals(List.of("b1:0", "b1:0", "m1:0"), reportes);
    }

    /** imprimircuenta's bill: one diner with one dish. */
    private static String cuentaMesa(String precio, String descuento) throws Exception {
        // Index 11 is the name, 12 the price and 25 the discount; 19 holds an empty complement
        // list.
        JSONArray platillo = fila(26, 11, "Sopa", 12, precio, 19, "[]", 25, descuento);
        JSONArray comensal = fila(13, 10, "Juan", 12, lista(platillo));
        return fila(4, 0, "Si", 1, lista(comensal), 2, EMPRESA, 3, fila(7, 3, "25.70", 6, "C-1")).toString();
    }

    @Test
    public void amountsWithCentsPrintWithTwoDecimals() throws Exception {
        // 35.80 − 10.10 = 25.70, printed with two decimals.
        imprimir().imprimircuenta("m1", "4", "Ana", "hoy", cuentaMesa("35.80", "10.10"), socket, impresora, context);
        assertTrue(ticket().contains(texto(0, 0, "Sopa" + " ".repeat(22) + "$25.70")));
        impresora.reset();
        // A per-unit discount of 1.10 × 2 gives 2.20, and 100 − 2.20 = 97.80.
        imprimir().imprimircuentaformato2("b1", "4", "Ana", "hoy", cuenta("1.10", "", ""), socket, impresora, context, 0, "u-1");
        assertTrue(ticket().contains(texto(0, 0, "Descuento:$2.20") + "\n" + texto(0, 0, "  2        $50.00         $97.80")));
    }

    @Test
    public void aMalformedEntryIsReportedAsAnError() throws Exception {
        // The entry's index 2 holds x, which is not a list of dishes, so both formats must report
        // 1.
        String resut = fila(4, 0, "Si", 1, lista(fila(3, 0, "Juan", 2, "x")), 2, EMPRESA, 3, fila(8, 3, "105", 6, "C-5")).toString();
        imprimir().imprimircuentaformato2("b2", "4", "Ana", "hoy", resut, socket, impresora, context, 0, "u-1");
        imprimir().imprimircuentaformato3("b3", "4", "Ana", "hoy", resut, socket, impresora, context, 0, "u-1", logo());
        assertEquals(List.of("b2:1", "b3:1"), reportes);
    }

    @Test
    public void billFormat3PrintsTheCallersLogo() throws Exception {
        // Passing 1 and the URL asks for the QR; the logo argument is the image checked as a
        // raster below.
        imprimir().imprimircuentaformato3("b3", "4", "Ana", "hoy", cuenta("5", "10", "105"), socket, impresora, context, 1, "https://img.example/qr.png", logo());
        String t = ticket();
        assertTrue(t.contains(texto(0, 0x01, "Cuarto: 301")));
        assertTrue(t.contains(texto(0, 0x01, "Subtotal:                 $105.0")));
        assertTrue(t.contains(texto(0, 0x01, "Descuento:                $10.00")));
        // 384 dots: 48 bytes a row; 48 x 24 scaled to 384 x 192
        int img = t.indexOf(bytes(0x1D, 0x76, 0x30, 0, 48, 0, 192, 0));
        assertTrue(img > 0);
        // Past the 8-byte header, the first row has 48 bytes. The black half of 384 dots is 192
        // dots, which is 24 bytes of 0xFF, followed by 24 bytes of 0.
        String fila = t.substring(img + 8, img + 8 + 48);
        assertEquals(bytes(0xFF).repeat(24) + bytes(0).repeat(24), fila);
        assertTrue(t.endsWith(CORTE));
        assertEquals("4|Ana|Imprimir Cuenta formato2", registro("b3"));
        assertEquals(List.of("b3:0"), reportes);
    }

    @Test
    public void deliveryTicketPrintsTheKitchenTicketForADelivery() throws Exception {
        // Index 6 (7) prints as Delivery 7, the second item of index 25 is the address, and [] at
        // 22 leaves out the Complementos section.
        JSONArray fila = fila(29, 0, "d1", 6, "7", 8, "5", 20, "Pozole", 21, "1", 22, "[]", 24, "Ana",
                25, new JSONArray().put("").put("Calle 5 #10"), 27, "F-3", 28, "88");
        imprimir().imprimirticketdelivery("d1", fila, socket, impresora, context);
        String t = ticket();
        assertTrue(t.contains(texto(0, 0x22, "Delivery 7")));
        assertTrue(t.contains(texto(0, 0x10, "No. Comanda:88")));
        assertTrue(t.contains(texto(0, 0x10, "Calle 5 #10")));
        assertTrue(t.contains(texto(0, 0x10, "Pozole")));
        assertTrue(t.contains(texto(0, 0x02, "Cantidad:   1")));
        assertFalse(t.contains("Complementos"));
        assertTrue(t.endsWith(CORTE));
        // The first logged column is the delivery number 7.
        assertEquals("7|Ana|Imprimir Ticket", registro("d1"));
        assertEquals(List.of("d1:0"), reportes);
    }

    @Test
    public void deliveryFormat2SumsTheTotalWhenTheServerSendsNone() throws Exception {
        JSONArray extra = fila(13, 11, "Tortillas", 12, "10");
        // Tacos at 40 with quantity 3 at index 29, plus one Tortillas extra at 10: 3 × 40 + 10 =
        // 130.
        JSONArray platillo = fila(30, 11, "Tacos", 12, "40", 19, lista(extra), 29, "3");
        JSONArray orden = fila(13, 12, lista(platillo));
        JSONArray entrega = fila(10, 0, "Rosa", 1, "Calle 5 #10", 2, "555-1234", 3, "rosa@correo.example", 4, "Portero", 7, "Tocar fuerte");
        // The totals at index 3 are fila(5), all empty, so the printed Total of 130 comes from
        // summing the items.
        String resut = fila(7, 0, "Si", 1, lista(orden), 2, EMPRESA, 3, fila(5), 4, entrega, 5, "2024-05-01", 6, "C-8").toString();
        imprimir().imprimirdeliveryformato2("e1", resut, socket, impresora, context, logo());
        String t = ticket();
        // The label and the value are two runs, bold then plain, printed back to back.
        assertTrue(t.contains(texto(1, 0, "Dirección:") + texto(0, 0, " Calle 5 #10")));
        assertTrue(t.contains(texto(0, 0, " Tocar fuerte")));
        assertTrue(t.contains(texto(0, 0, "  3        $40.00        $120.00")));
        assertTrue(t.contains(texto(0, 0x01, "Subtotal:                 $130.0")));
        assertTrue(t.contains(texto(0, 0x01, "Total:                    $130.0")));
        // The same logo raster header as in the format3 test, 384 dots wide.
        assertTrue(t.contains(bytes(0x1D, 0x76, 0x30, 0, 48, 0, 192, 0)));
        assertTrue(t.endsWith(CORTE));
        // The log row takes the delivery data's index 4 (Portero) as its first column and the name
        // Rosa as its second.
        assertEquals("Portero|Rosa|Imprimir Delivery formato2", registro("e1"));
        assertEquals(List.of("e1:0"), reportes);
    }

    @Test
    public void aDeliveryWithADateButNoOrderNumberStillPrints() throws Exception {
        JSONArray platillo = fila(30, 11, "Tacos", 12, "40", 19, "[]", 29, "1");
        // The row has six slots: the date is at 5, and there is no index 6, which the previous
        // test fills with C-8.
        String resut = fila(6, 0, "Si", 1, lista(fila(13, 12, lista(platillo))), 2, EMPRESA, 3, fila(5, 2, "40", 3, "40"),
                4, fila(10, 0, "Rosa"), 5, "2024-05-01").toString();
        imprimir().imprimirdelivery("e1", resut, socket, impresora, context, logo());
        // imprimirdelivery prints the ticket but adds nothing to reportes, as the final assertion
        // shows.
        assertTrue(ticket().contains("Tacos") && ticket().contains("Este ticket no es una factura"));
        impresora.reset();
        imprimir().imprimirdeliveryformato2("e2", resut, socket, impresora, context, logo());
        assertTrue(ticket().contains("Tacos") && ticket().endsWith(CORTE));
        assertEquals(List.of("e2:0"), reportes);
    }

    @Test
    public void anEmptyDishNameStillPrintsTheRestOfTheTicket() throws Exception {
        // put(20, "") blanks the dish name in the kitchen row; the ticket must still end with the
        // final bytes.
        imprimir().imprimirticketcomanda("c1", comanda().put(20, ""), socket, impresora, context);
        assertTrue(ticket().endsWith(CORTE));
        assertEquals(List.of("c1:0"), reportes);
    }

    @Test
    public void testTicketWithoutAPrinterIsReportedAsAnError() throws Exception {
        // A null socket must produce error 1 even though impresora is available.
        imprimir().imprimirticketpruebaimpresora("p1", "Mesa 1", "Ana", "", fila(4, 0, "Si", 2, EMPRESA, 3, fila(1)).toString(), null, impresora, context);
        assertEquals(List.of("p1:1"), reportes);
    }

    @Test
    public void testTicketPrintsTheCompanyAndLogsIt() throws Exception {
        String resut = fila(4, 0, "Si", 2, EMPRESA, 3, fila(1)).toString();
        imprimir().imprimirticketpruebaimpresora("p1", "Mesa 1", "Ana", "", resut, socket, impresora, context);
        String t = ticket();
        assertTrue(t.contains(texto(1, 0x11, "La Fonda")));
        assertTrue(t.contains(texto(0, 0, "Av. Juarez 10")));
        assertTrue(t.contains(texto(1, 0x01, "Prueba de Impresi\u00f3n")));
        assertTrue(t.endsWith(CORTE));
        assertEquals("Mesa 1|Ana|Ticket Prueba", registro("p1"));
        assertEquals(List.of("p1:0"), reportes);
    }
}
