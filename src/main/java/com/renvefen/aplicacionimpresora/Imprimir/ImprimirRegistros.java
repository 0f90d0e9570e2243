/*
 * Prints restaurant tickets on a thermal printer reached over a Bluetooth connection, and logs
 * print attempts as rows in the ImpresoraRegistrosImpresos table of the local SQLite database.
 * Each public method reads its fields by position from a JSON array, inserts the log row, then
 * writes control bytes and text built by the inherited getByteString to the given stream, ending
 * with a paper cut and a flush. Errors are caught and counted in a local erroractivo instead of
 * being thrown. Every method ends by passing that count and the record id to the inherited
 * ActualizarRegistroIpreso. The socket argument is only checked for null; all bytes go to the
 * separate stream argument, which the caller opens and owns.
 */
package com.renvefen.aplicacionimpresora.Imprimir;

import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.R;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

// Prints a ticket on a Bluetooth thermal printer and records the print in the local database.
public class ImprimirRegistros extends ImprimirDelivery {

    /**
     * Prints one product line of an order. The order of steps is: read fields from objetotercero,
     * insert the log row, print the header, the table, client and waiter, the dish, the optional
     * details, the quantity and the options, then cut. The layout of objetotercero is fixed by
     * position: 6 table, 8 waiter, 20 dish, 21 quantity, 22 options, 23 client, 27 folio.
     */
    public void imprimirticket(String idregistro, JSONArray objetotercero, BluetoothSocket mmSocket,  OutputStream mmOutputStream, Context context) {

        // Counts failures for ActualizarRegistroIpreso. It stays 0 only when no caught exception
        // was counted and the socket was present; the catch blocks around the database insert and
        // the cut do not add to it.
        int erroractivo=0;
        try {
            // Reading index 21 here runs before the socket check. If the array has fewer than 22
            // entries, the JSONException goes to the outermost catch, so the count is 1, no row is
            // stored, nothing is printed and no toast is shown.
            Log.e("Puntoblando","Entre Cantidad::"+objetotercero.get(21).toString());
            if (mmSocket != null) {
                /*
                 * Comandos útiles ESC/POS para impresoras térmicas
                 */
                Log.e("Puntoblando","Entre2::"+objetotercero);
                // The waiter comes from index 8 here, while imprimirticketcomanda and
                // imprimirticketdelivery read it from index 24.
                String Mesero = ""+ objetotercero.get(8).toString();
                String Cliente = ""+ objetotercero.get(23).toString();
                String Mesa = ""+ objetotercero.get(6).toString();
                String nombreplatillow = ""+ objetotercero.get(20).toString();
                String cantidad = ""+ objetotercero.get(21).toString();
                // A failure while building the dates skips the database record
                try {
                    Log.e("perroblando","Imprimir ticket");
                    SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fechaforma  = fecha.format(new Date());
                    SimpleDateFormat fechaCompacta = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fechastr  = fechaCompacta.format(new Date());
                    try{
                        // The row records the raw table and waiter values, before the blank
                        // substitution further down. If insert fails, SQLiteDatabase.insert
                        // returns -1 instead of throwing; that result is ignored, so the failure
                        // is never counted.
                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bd = admin.getWritableDatabase();
                        ContentValues registro = new ContentValues();
                        registro.put("UUIDEmpresa", idregistro);
                        registro.put("TipoImpresora", "");
                        registro.put("Numeromesa", Mesa);
                        registro.put("Mesero", Mesero);
                        registro.put("FechaBusqueda", fechaforma);
                        registro.put("fechastr", fechastr);
                        registro.put("Descripcion", "Imprimir Ticket");
                        bd.insert("ImpresoraRegistrosImpresos", null, registro);
                        bd.close();
                    }catch (Exception e){
                    }
                } catch (Exception e) {
                }
                try {
                    // Empty values become a single space only for printing. The database row above
                    // has already stored the original empty strings.
                    if(Mesero.equals("")){
                        Mesero = " ";
                    }
                    if(Cliente.equals("")){
                        Cliente = " ";
                    }
                    if(Mesa.equals("")){
                        Mesa = " ";
                    }
                    // Configurar código de páginas ANSI
                    mmOutputStream.write(28);
                    mmOutputStream.write(46);
                    mmOutputStream.write(27);
                    mmOutputStream.write(116);
                    mmOutputStream.write(16);
                    // These alignment sequences are written before lines as needed. Alignment
                    // stays in effect on the printer until the next sequence is sent.
                    byte[] ESC_ALIGN_CENTER = new byte[] {27, 97, 1};
                    byte[] ESC_ALIGN_LEFT = new byte[] {27, 97, 0};
                    byte[] ESC_ALIGN_RIGHT = new byte[] {27, 97, 2};
                    byte[] ESC_BOLD = new byte[] {27, 69, 0};

                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String fecha2 = sdf2.format(new Date());
                    mmOutputStream.write(ESC_ALIGN_LEFT);
                    String hora = "";
                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    hora = sdf3.format(new Date());
                    String folio = objetotercero.get(27).toString();
                    // The header line is the date as dd-MM-yyyy, three spaces, the folio from
                    // index 27, three spaces, then the time as HH:mm. It is printed left aligned.
                    mmOutputStream.write(getByteString(fecha2 + "   " + folio + "   " + hora, 0, 0, 0,0));
                    // Centering starts after the header. The table, client and waiter lines below
                    // are therefore centered, until left alignment returns before the dish name.
                    mmOutputStream.write(ESC_ALIGN_CENTER);
                    mmOutputStream.write("\n".getBytes());
                    // The table line uses larger getByteString arguments than the client and
                    // waiter lines that follow.
                    mmOutputStream.write(getByteString("Mesa " + Mesa, 0, 0, 2, 2));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("" + Cliente, 0, 0, 1,0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString(""+Mesero, 0, 0, 1,0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    // Left alignment returns here for the dish name and all detail lines below it.
                    mmOutputStream.write(ESC_ALIGN_LEFT);
                    mmOutputStream.write(getByteString(""+nombreplatillow, 0, 0, 1,0));

                    mmOutputStream.write("\n".getBytes());
                    // Each detail prints only when its value is non-empty, in this order: 15, then
                    // 12 with "Termino: ", 26, 13 with "Tiempo: ", and 14 with "Mezclador: ". A
                    // missing index throws JSONException rather than IOException. That skips the
                    // IOException catch below, so the outer handler counts it and the ticket stops
                    // uncut.
                    if(!objetotercero.get(15).toString().equals("")){
                        mmOutputStream.write(getByteString(""+objetotercero.get(15).toString(), 0, 0, 1,0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if(!objetotercero.get(12).toString().equals("")){
                        mmOutputStream.write(getByteString("Termino: "+objetotercero.get(12).toString(), 0, 0, 1,0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if(!objetotercero.get(26).toString().equals("")){
                        mmOutputStream.write(getByteString(""+objetotercero.get(26).toString(), 0, 0, 1,0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if(!objetotercero.get(13).toString().equals("")){
                        mmOutputStream.write(getByteString("Tiempo: "+objetotercero.get(13).toString(), 0, 0, 1,0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if(!objetotercero.get(14).toString().equals("")){
                        mmOutputStream.write(getByteString("Mezclador: "+objetotercero.get(14).toString(), 0, 0, 1,0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    // The quantity is printed as an absolute value, so "-2" prints as "Cantidad:
                    // 2". A non-numeric value throws NumberFormatException. The outer catch counts
                    // it, and the options, rule line and cut are never sent.
                    mmOutputStream.write(getByteString("Cantidad:   "+Math.abs((Integer.parseInt(cantidad))), 0, 0, 0,2));
                    mmOutputStream.write("\n".getBytes());
                    Log.e("Puntoblando",""+objetotercero.length());
                    try{
                        // Index 22 must hold a JSON array in text form. "[]" prints no options
                        // section and is not counted. A value that does not parse counts one
                        // error, but printing goes on, so a full ticket can still report
                        // erroractivo as 1.
                        JSONArray temoopciones = new JSONArray(objetotercero.get(22).toString());
                        if(temoopciones.length()>0){
                            mmOutputStream.write(getByteString(" Complementos: ", 0, 0, 0,1));
                            mmOutputStream.write("\n".getBytes());
                            for (int u=0; u<temoopciones.length();u++) {
                                mmOutputStream.write(getByteString(" - "+temoopciones.get(u).toString(), 0, 0, 0,0));
                                mmOutputStream.write("\n".getBytes());
                            }
                        }
                    }catch (Exception e){
                        erroractivo++;
                    }
                    // The rule line and four blank lines feed the paper past the cutter before the
                    // cut command is sent.
                    mmOutputStream.write(getByteString(" _______________________________", 0, 0, 0,1));
                    mmOutputStream.write("\n\n\n\n".getBytes());
                    // The cut and the flush have their own catch, so a failure in either one is
                    // not counted in erroractivo.
                    try {
                        // Cortar papel (opcional)
                        byte[] cutCommand = {0x1D, 0x56, 66, 0};
                        mmOutputStream.write(cutCommand);
                        mmOutputStream.flush();
                    } catch (Exception e) {}

                } catch (IOException e) {
                    // Reached only when a write to the stream throws IOException. Index and number
                    // errors go to the outer catch instead.
                    erroractivo++;
                    Log.e("Puntoblando","Entre2::"+e.toString());
                }
            }else{
                // With no socket there is no log row and no printing; only this toast and the
                // count.
                erroractivo++;
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            erroractivo++;
        }
        // Runs on every path, including after a failure in the first log call.
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }


    //Funcion para imprimir el ticket de la comada del producto
    public void imprimirticketcomanda(String idregistro, JSONArray objetotercero, BluetoothSocket Bluetoothilocal, OutputStream connectedOutputStream, Context conexto) {
        // roomster holds element 1 of the nested array at index 25. The value "Si" switches the
        // ticket to a room layout with a "Habitacion" header instead of the "Mesa" header. The
        // kitchen ticket reads the same positions as imprimirticket, adding 24 for the waiter, 25
        // for the room data and 28 for the order number.
        String roomster = "";
        int erroractivo = 0;
        try {
            Log.e("Puntoblando", "Entre Cantidad::"+objetotercero.get(21).toString() );
            if(Bluetoothilocal != null) {
                try {
                    try {
                        // If index 25 is missing or does not parse, roomster stays "". The ticket
                        // then takes the table layout.
                        JSONArray temi = new JSONArray( objetotercero.get(25).toString());
                        roomster = ""+temi.get(1).toString();
                    }catch (Exception er){
                    }

                    Log.e("Puntoblando", "Entre2::"+objetotercero );
                    // The waiter comes from index 24 here, not index 8 as in imprimirticket.
                    String mesero = ""+objetotercero.get(24).toString();
                    String cliente = ""+objetotercero.get(23).toString();
                    String mesa= ""+objetotercero.get(6).toString();
                    String nombreplato= ""+objetotercero.get(20).toString();
                    String cantidad = ""+objetotercero.get(21).toString();

                    //INSERTAR REGISTRO AL IMPRIMIR EN LA BASE DE DATOS///
                    try {
                        // This logs the same row as imprimirticket, with the description "Imprimir
                        // Ticket comanda". Any failure here is swallowed and not counted.
                        String fechaforma_bd = "";
                        Log.e("perroblando", "Imprimir ticket comanda");
                        try {
                            Date now = new Date();
                            fechaforma_bd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String pattern = "yyyyMMddHHmmss";
                            String fechastr = new SimpleDateFormat(pattern).format(now);

                            ////////CONECCION A LA BASE DE DATOS PARA INSERTAR EL REGISTRO//
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(conexto, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", idregistro);
                            registro.put("TipoImpresora", "");
                            registro.put("Numeromesa", mesa);
                            registro.put("Mesero", mesero);
                            registro.put("FechaBusqueda", fechaforma_bd);
                            registro.put("fechastr", fechastr);
                            registro.put("Descripcion", "Imprimir Ticket comanda");
                            bd.insert("ImpresoraRegistrosImpresos", null, registro);
                            bd.close();

                        } catch (Exception e) {
                        }

                    } catch(Exception e){
                    }

                    // The blank substitution runs after the insert, so the database keeps the
                    // empty values.
                    if(mesero.equals("")){
                        mesero = " ";
                    }
                    if(cliente.equals("")){
                        cliente = " ";
                    }
                    if(mesa.equals("")){
                        mesa = " ";
                    }
                    // The order number defaults to one space. The "No. Comanda:" line then prints
                    // even when index 28 is empty.
                    String comanda = " ";

                    // This sends the same opening byte sequence as every other method in the
                    // class, before any text.
                    connectedOutputStream.write(28);
                    connectedOutputStream.write(46);
                    connectedOutputStream.write(27);
                    connectedOutputStream.write(116);
                    connectedOutputStream.write(16);
                    byte[] center = new byte[]{0x1B, 'a', 0x01};
                    byte[] left = new byte[]{0x1B, 'a', 0x00};
                    byte[] right = new byte[]{0x1B, 'a', 0x02};

                    byte[] boldOff = new byte[]{0x1B, 'E', 0x00};
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String strDate2 = sdf2.format(new Date());

                    connectedOutputStream.write(left);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String strDate = sdf.format(new Date());
                    String foliopedcar = objetotercero.get(27).toString();
                    // A missing index 28 throws here, outside any inner catch. The outer handler
                    // counts it and the ticket stops after the opening bytes.
                    if( !objetotercero.get(28).toString().equals("")) {
                        comanda = objetotercero.get(28).toString();
                    }
                    // The header has the same layout as in imprimirticket: date, folio from index
                    // 27, then time. It is printed left aligned, and centering follows.
                    String linea = "" + strDate2 + "   " + foliopedcar + "   " + strDate;
                    connectedOutputStream.write(getByteString(linea, 0, 0, 0, 0));
                    connectedOutputStream.write(center);
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());

                    // In the room layout, element 0 of index 25 gives the header. When element 0
                    // is empty, no header is printed, but the two blank lines after it still are.
                    if(roomster.equals("Si")){
                        try {
                            JSONArray temi = new JSONArray(objetotercero.get(25).toString());
                            if( ! temi.get(0).toString().equals("")){
                                connectedOutputStream.write(getByteString("Habitacion "+temi.get(0).toString(), 0, 0, 2, 2));
                            }
                        }catch (Exception er){
                        }
                    }else{
                        connectedOutputStream.write(getByteString("Mesa "+ mesa, 0, 0, 2, 2));
                    }
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());

                    connectedOutputStream.write(getByteString(cliente, 0, 0, 1, 0));
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());

                    // Only the table layout adds a "Cuarto:" line taken from element 0, plus one
                    // extra blank line. In the room layout, that room value already appeared as
                    // the header.
                    if(!roomster.equals("Si")){
                        try {
                            JSONArray temi = new JSONArray(objetotercero.get(25).toString());
                            if( ! temi.get(0).toString().equals("")){
                                connectedOutputStream.write(getByteString("Cuarto: "+temi.get(0).toString(), 0, 0, 1, 0));
                                connectedOutputStream.write("\n".getBytes());
                            }
                        }catch (Exception er){
                        }

                        connectedOutputStream.write("\n".getBytes());
                    }



                    connectedOutputStream.write(getByteString(mesero, 0, 0, 1, 0));
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write(getByteString("No. Comanda:"+comanda, 0, 0, 1, 0));
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write(left);
                    connectedOutputStream.write(getByteString(""+nombreplato, 0, 0, 1, 0));
                    connectedOutputStream.write("\n".getBytes());


                    // Element 2 of index 25 must be an array of arrays. Each inner array prints
                    // its element 11 after "- ". A bad entry stops the list at that point without
                    // counting an error, and lines already sent stay on the paper.
                    try {
                        JSONArray temi = new JSONArray( objetotercero.get(25).toString());
                        Log.e("subcategorias", ""+ objetotercero.get(25).toString());
                        JSONArray subcategorias =  new JSONArray( temi.get(2).toString());
                        for(int u = 0; u < subcategorias.length(); u++) {
                            JSONArray subcategoria = new JSONArray( subcategorias.get(u).toString());
                            connectedOutputStream.write(getByteString("- " + subcategoria.getString(11).toString(), 0, 0, 0, 0));
                            connectedOutputStream.write("\n".getBytes());

                        }

                    }catch (Exception er){
                    }

                    // vacio means the field is empty. The same flag is reset and reused for
                    // indexes 12, 26 and 13.
                    boolean vacio = false;
                    // If reading the index throws, vacio stays false. The following get then runs
                    // again and throws, and that JSONException goes to the outermost catch, not
                    // the IOException catch.
                    try {
                        vacio = objetotercero.get(15).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!vacio) {
                        connectedOutputStream.write(getByteString("" + objetotercero.get(15).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    vacio = false;
                    try {
                        vacio = objetotercero.get(12).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!vacio) {
                        connectedOutputStream.write(getByteString("Termino: " + objetotercero.get(12).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    vacio = false;
                    try {
                        vacio = objetotercero.get(26).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!vacio) {
                        connectedOutputStream.write(getByteString("" + objetotercero.get(26).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    //TIEMPPO DE ESPERA
                    vacio = false;
                    try {
                        vacio = objetotercero.get(13).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!vacio) {
                        connectedOutputStream.write(getByteString("Tiempo: " + objetotercero.get(13).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    // Unlike the four details above, index 14 is read without its own try. A
                    // missing entry goes straight to the outer handler.
                    if( !objetotercero.get(14).toString().equals("")) {
                        connectedOutputStream.write(getByteString("Mezclador: " + objetotercero.get(14).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    //CANTIDAD DE PRODUCTO
                    connectedOutputStream.write(getByteString("Cantidad:   "+Math.abs(Integer.parseInt(cantidad)), 0, 0, 0, 2));
                    connectedOutputStream.write("\n".getBytes());

                    Log.e("Puntoblando", ""+objetotercero.length());

                    //Nombre de las opciones
                    try {
                        // An empty array prints nothing. An unparsable value adds one to
                        // erroractivo, and the rule line and the cut are still sent.
                        JSONArray temoopciones = new JSONArray( objetotercero.get(22).toString());

                        if(temoopciones.length() > 0) {
                            connectedOutputStream.write(getByteString(" Complementos: ", 0, 0, 0, 1));
                            connectedOutputStream.write("\n".getBytes());
                            for(int u = 0; u < temoopciones.length(); u++) {
                                connectedOutputStream.write(getByteString(" - " + temoopciones.get(u).toString(), 0, 0, 0, 0));
                                connectedOutputStream.write("\n".getBytes());
                            }
                        }
                    }catch (Exception er){
                        erroractivo = erroractivo + 1;
                    }

                    connectedOutputStream.write(getByteString(" _______________________________", 0, 0, 0, 1));


                    connectedOutputStream.write("\n\n\n\n".getBytes());
                    //Corte de papel
                    try {
                        // This is the same cut command as in the other methods. It has its own
                        // catch, so a failed cut or flush is not counted.
                        byte[] data = new byte[]{ 29, 86, 66, 0};
                        connectedOutputStream.write(data);
                        connectedOutputStream.flush();
                    } catch (Exception e) {
                    }

                } catch (IOException e2) {
                    // Only IOException from the stream lands here. JSON and number errors fall
                    // through to the catch below.
                    Log.e("Puntoblando", "Entre2::"+e2.toString() );
                    erroractivo = erroractivo+ 1;
                }

            }else{
                // A null socket prints nothing and stores no row here, unlike
                // imprimirticketpruebaimpresora, which still stores one.
                erroractivo = erroractivo + 1;
                Toast.makeText(conexto, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            erroractivo = erroractivo + 1;
        }
        // Always called, with a count of 0 only when no counted step failed.
        ActualizarRegistroIpreso(erroractivo, idregistro);

    }//FIN imprimirticketcomanda



    /**
     * Prints a test page from the company data in resut, a JSON array in text form. The numeromesa
     * and nombremesero values are only stored in the log row and are never printed.
     */
    public void imprimirticketpruebaimpresora(String idregistro, String numeromesa, String nombremesero, String StringCuerpo, String resut, BluetoothSocket mmSocket, OutputStream mmOutputStream, Context context) {
        // Unlike the other methods, a null socket still writes a log row here, and no toast is
        // shown.
        int erroractivo = 0;
        try {
            Log.e("Puntonazul","Entre1");
            if (mmSocket != null) {

                // The log row is inserted before resut is checked. A test whose status is not "Si"
                // is therefore still recorded as printed.
                try {
                    Log.e("perroblando", "Imprimir prueba impresora");
                    // Both stamps use the 24-hour clock; fechastr is always 14 digits.
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fechaforma = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fechastr = datef2.format(new Date());

                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();

                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", fechaforma);
                    registro.put("fechastr", fechastr);
                    registro.put("Descripcion", "Ticket Prueba");


                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                    bd.close();


                } catch (Exception ex) {
                }
                try {
                    Log.e("Puntonazul","Entre2:"+resut);
                    // Element 0 of resut must equal "Si" for anything to print. Any other value
                    // prints nothing and leaves the count at 0, while an unparsable resut adds 1.
                    JSONArray respuesta = new JSONArray(resut);
                    Log.e("Puntonazul","asd::"+respuesta.get(0).toString());
                    if(respuesta.get(0).toString().equals("Si")) {

                        // Element 2 holds the company fields, and element 3 is parsed only to be
                        // logged. If element 3 is not a JSON array, the print is skipped entirely
                        // and counted as an error.
                        JSONArray datosempresaj = new JSONArray(respuesta.get(2).toString());
                        JSONArray datostotalj = new JSONArray(respuesta.get(3).toString());


                        Log.e("Panzaazul", "res::" + datostotalj.toString());

                        // This writes the same opening bytes as the other methods, here as
                        // hexadecimal literals.
                        mmOutputStream.write(0x1C);
                        mmOutputStream.write(0x2E);

                        mmOutputStream.write(0x1B);
                        mmOutputStream.write(0x74);
                        mmOutputStream.write(0x10);

                        byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
                        byte[] ESC_ALIGN_LEFT = {0x1b, 0x61, 0x00};
                        byte[] ESC_ALIGN_RIGHT = {0x1b, 0x61, 0x02};
                        byte[] ESC_BOLD_OFF = {0x1B, 0x45, 0x00};
                        mmOutputStream.write(ESC_ALIGN_CENTER);
                        datosempresaj.get(0).equals("");

                        // The company fields are printed in the order 3, 1, 2, with element 3
                        // passed to getByteString with arguments different from the two lines
                        // after it.
                        mmOutputStream.write(getByteString(datosempresaj.get(3).toString(), 1, 0, 1, 1));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write(getByteString(datosempresaj.get(1).toString(), 0, 0, 0, 0));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write(getByteString(datosempresaj.get(2).toString(), 0, 0, 0, 0));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());

                        // A fixed title is followed by five blank lines. These take the place of
                        // the rule line and four blank lines used before the cut in the other
                        // tickets.
                        mmOutputStream.write(getByteString("Prueba de Impresión", 1, 0, 0, 1));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());

                        // Left alignment is restored before the cut, so the printer does not keep
                        // the centering set above.
                        mmOutputStream.write(ESC_ALIGN_LEFT);
                        byte[] cutCommand = new byte[]{0x1D, 'V', 66, 0x00};
                        mmOutputStream.write(cutCommand);
                        // Here the cut and the flush share the main catch. Unlike the other
                        // methods, a failure in either one adds to erroractivo.
                        mmOutputStream.flush();
                    }
                } catch (Exception ex) {
                    erroractivo++;
                }

            } else {
                // A missing socket counts as one error. The row that follows stores the text
                // "Error BlueToo" in FechaBusqueda instead of the formatted time, while fechastr
                // still gets the compact timestamp.
                erroractivo++;

                // Sin impresora conectada: solo se guarda el registro
                try {
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fechaforma = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fechastr = datef2.format(new Date());

                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();

                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", "Error BlueToo");
                    registro.put("fechastr", fechastr);
                    registro.put("Descripcion", "Ticket Prueba");


                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                    bd.close();


                } catch (Exception ex) {
                }

            }
        } catch (Exception ex) {
        }


        // Runs on every path. erroractivo is 0 only when the ticket was printed or the status was
        // not "Si".
        ActualizarRegistroIpreso(erroractivo,idregistro);

    }






    /**
     * Prints a delivery ticket. It follows the same steps and detail order as imprimirticket, but
     * prints a "Delivery" header, the order number from index 28 and element 1 of index 25. The
     * waiter is read from index 24.
     */
    public void imprimirticketdelivery(String idregistro, JSONArray objetotercero, BluetoothSocket mmSocket, OutputStream mmOutputStream, Context context) {
        // The fields are declared outside the try and start as "", so each read below only appends
        // one value to an empty string.
        int erroractivo = 0;
        String Mesero = "";
        String Mesa = "";
        String Cliente = "";
        String Platillo = "";
        String Cantidad = "";
        try {
                // Index 25 is logged before the socket check. A short array is therefore counted
                // by the final catch, with no toast and no row.
                Log.e("Puntoblando","Entre Cantidad::"+objetotercero.get(25).toString());
                if (mmSocket != null) {

                    Log.e("Puntoblando","Entre2::"+objetotercero.toString());


                    Mesero = Mesero + objetotercero.get(24).toString();
                    Cliente = Cliente + objetotercero.get(23).toString();
                    Mesa = Mesa + objetotercero.get(6).toString();
                    Platillo = Platillo + objetotercero.get(20).toString();
                    Cantidad = Cantidad + objetotercero.get(21).toString();

                    // The description "Imprimir Ticket" is the same as in imprimirticket, so rows
                    // from the two methods can only be told apart by their other columns.
                    try {
                        Log.e("perroblando", "Imprimir ticket Delivery ");
                        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String fechaforma = datef.format(new Date());
                        SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                        String fechastr = datef2.format(new Date());


                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bd = admin.getWritableDatabase();


                        ContentValues registro = new ContentValues();
                        registro.put("UUIDEmpresa", idregistro);
                        registro.put("TipoImpresora", "");
                        registro.put("Numeromesa", Mesa);
                        registro.put("Mesero", Mesero);
                        registro.put("FechaBusqueda", fechaforma);
                        registro.put("fechastr", fechastr);
                        registro.put("Descripcion", "Imprimir Ticket");

                        bd.insert("ImpresoraRegistrosImpresos", null, registro);

                        bd.close();


                    } catch (Exception ex) {
                    }

                    if (Mesero.equals("")) {
                    }

                    if (Cliente.equals("")) {
                    }
                    // Only the table value gets the single-space substitution, and only after the
                    // log row has stored the original.
                    if (Mesa.equals("")) {
                        Mesa = " ";
                    }

                    mmOutputStream.write(0x1C);
                    mmOutputStream.write(0x2E);

                    mmOutputStream.write(0x1B);
                    mmOutputStream.write(0x74);
                    mmOutputStream.write(0x10);

                    byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
                    byte[] ESC_ALIGN_LEFT = {0x1b, 0x61, 0x00};
                    byte[] ESC_ALIGN_RIGHT = {0x1b, 0x61, 0x02};
                    byte[] ESC_BOLD_OFF = {0x1B, 0x45, 0x00};


                    //Fecha
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String fechaActual = formatter.format(new Date());
                    mmOutputStream.write(ESC_ALIGN_LEFT);


                    SimpleDateFormat hora = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String horaActual = hora.format(new Date());

                    String folio=objetotercero.get(27).toString();
                    // An empty index 28 becomes one space, giving "No. Comanda: ".
                    String comanda=objetotercero.get(28).toString().equals("")?" ":objetotercero.get(28).toString();

                    // The header layout is the same as in the other tickets: date, three spaces,
                    // folio from index 27, three spaces, time.
                    mmOutputStream.write(getByteString(fechaActual+"   "+folio+"   "+horaActual, 0,0,0,0));
                    mmOutputStream.write(ESC_ALIGN_CENTER);
                    mmOutputStream.write("\n".getBytes());
                    // "Delivery" takes the place of "Mesa", and the table value from index 6
                    // follows it.
                    mmOutputStream.write(getByteString("Delivery "+Mesa, 0,0,2,2));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("No. Comanda:"+comanda, 0,0,1,0));

                    mmOutputStream.write("\n".getBytes());
                    // Index 25 must parse as an array with at least two elements. Element 1 is
                    // printed as is, while imprimirticketcomanda compares that same element with
                    // "Si". There is no local catch here, so a failure stops the ticket, and the
                    // final catch counts it.
                    JSONArray tempdt = new JSONArray(objetotercero.get(25).toString());
                    mmOutputStream.write(getByteString(""+tempdt.get(1).toString(), 0, 0, 1, 0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());


                    // Left alignment is set again for the dish name and the detail lines.
                    mmOutputStream.write(ESC_ALIGN_LEFT);
                    //CANTIDAD Y PRODUCTO
                    mmOutputStream.write(getByteString("" + Platillo, 0, 0, 1, 0));
                    mmOutputStream.write("\n".getBytes());

                    // Each detail prints only when non-empty, in the same order and with the same
                    // labels as imprimirticket. A missing index ends the ticket through the final
                    // catch.
                    if (!objetotercero.get(15).toString().equals("")) {
                        mmOutputStream.write(getByteString("" + objetotercero.get(15).toString(), 0, 0, 1, 0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if (!objetotercero.get(12).toString().equals("")) {
                        mmOutputStream.write(getByteString("Termino: " + objetotercero.get(12).toString(), 0, 0, 1, 0));
                        mmOutputStream.write("\n".getBytes());
                    }
                    if (!objetotercero.get(26).toString().equals("")) {
                        mmOutputStream.write(getByteString("" + objetotercero.get(26).toString(), 0, 0, 1, 0));
                        mmOutputStream.write("\n".getBytes());
                    }

                    if (!objetotercero.get(13).toString().equals("")) {
                        mmOutputStream.write(getByteString("Tiempo: " + objetotercero.get(13).toString(), 0, 0, 1, 0));
                        mmOutputStream.write("\n".getBytes());
                    }

                    if (!objetotercero.get(14).toString().equals("")) {
                        mmOutputStream.write(getByteString("Mezclador: " + objetotercero.get(14).toString(), 0, 0, 1, 0));
                        mmOutputStream.write("\n".getBytes());
                    }

                    // The absolute value of the quantity is printed. Non-numeric text throws
                    // NumberFormatException, so the options, the rule line and the cut are never
                    // sent.
                    mmOutputStream.write(getByteString("Cantidad:   " + Math.abs(Integer.parseInt(Cantidad)), 0,0,0,2));
                    mmOutputStream.write("\n".getBytes());

                    Log.e("Puntoblando","" + objetotercero.length());

                    try {
                        // An unparsable options value adds one to the count, and printing
                        // continues with the rule line and the cut.
                        JSONArray temoopciones = new JSONArray(objetotercero.get(22).toString());
                        if (temoopciones.length() > 0) {
                            mmOutputStream.write(getByteString(" Complementos: ", 0, 0, 0, 1));
                            mmOutputStream.write("\n".getBytes());
                            for (int u = 0; u < temoopciones.length(); u++) {

                                mmOutputStream.write(getByteString(" - " + temoopciones.get(u).toString(), 0, 0, 0, 0));
                                mmOutputStream.write("\n".getBytes());

                            }
                        }
                    } catch (Exception exf) {
                        erroractivo = erroractivo + 1;
                    }


                    mmOutputStream.write(getByteString(" _______________________________", 0, 0, 0, 1));
                    mmOutputStream.write("\n\n\n\n".getBytes());


                    try {
                        // The cut and flush have their own catch, so a failure in either one is
                        // not counted.
                        byte[] cutCommand = new byte[]{0x1D, 'V', 66, 0x00};
                        mmOutputStream.write(cutCommand);
                        mmOutputStream.flush();
                    } catch (Exception ex) {
                    }

                } else {

                    // With no socket, nothing is printed and no row is inserted; the count and a
                    // toast are the only effects.
                    erroractivo = erroractivo + 1;
                    Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();

                }
            } catch (IOException ex) {
                // This catches IOException from any write on the stream, after the log row has
                // already been inserted.
                erroractivo = erroractivo + 1;
                Log.e("Puntoblando","Entre2::"+ex.toString());
            } catch (Exception ex) {
                // JSON, index and number errors from anywhere in the method are counted here.
                erroractivo = erroractivo + 1;
        }


        // Runs on every path, so the record id always receives the final count.
        ActualizarRegistroIpreso(erroractivo,idregistro);


    }
}
