package com.renvefen.aplicacionimpresora.Imprimir;

import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.R;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;

// Prints a ticket on a Bluetooth thermal printer and records the print in the local database.
public class ImprimirRegistros {


    private final int ANCHO_IMG_58_MM = 384;
    private static final int MODE_PRINT_IMG = 0;

    public void imprimirticket(String idregistro, JSONArray objetotercero, BluetoothSocket mmSocket,  OutputStream mmOutputStream, Context context) {

        int erroractivo=0;
        try {
            // Every field is read by position, and all indexes up to 27 must exist. A missing
            // index throws before anything is written, so nothing is printed or recorded.
            Log.e("Puntoblando","Entre Cantidad::"+objetotercero.get(21).toString());
            if (mmSocket != null) {
                /*
                 * Comandos útiles ESC/POS para impresoras térmicas
                 */
                Log.e("Puntoblando","Entre2::"+objetotercero);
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
                        // The record is written before printing starts, so it exists even if
                        // printing then fails. Insert errors are swallowed and never counted.
                        bd.insert("ImpresoraRegistrosImpresos", null, registro);
                        bd.close();
                    }catch (Exception asdasdasd){
                    }
                } catch (Exception xxxxxxxxx) {
                }
                try {
                    // Empty values become one space, so each header line below still gets text.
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
                    String pedidoperro = objetotercero.get(27).toString();
                    // The header uses a 24-hour time. The stored record uses its own formats from
                    // the dates built above.
                    mmOutputStream.write(getByteString(fecha2 + "   " + pedidoperro + "   " + hora, 0, 0, 0,0));
                    mmOutputStream.write(ESC_ALIGN_CENTER);
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("Mesa " + Mesa, 0, 0, 2, 2));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("" + Cliente, 0, 0, 1,0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString(""+Mesero, 0, 0, 1,0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(ESC_ALIGN_LEFT);
                    mmOutputStream.write(getByteString(""+nombreplatillow, 0, 0, 1,0));

                    mmOutputStream.write("\n".getBytes());
                    // Optional lines print only when their field is non-empty, in the order 15,
                    // 12, 26, 13, 14.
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
                    // A non-numeric quantity throws NumberFormatException, which only the outer
                    // catch handles, so the rest of the ticket and the cut are skipped. Math.abs
                    // prints a negative quantity as positive, e.g. -3 prints as 3.
                    mmOutputStream.write(getByteString("Cantidad:   "+Math.abs((Integer.parseInt(cantidad))), 0, 0, 0,2));
                    mmOutputStream.write("\n".getBytes());
                    Log.e("Puntoblando",""+objetotercero.length());
                    try{
                        // Index 22 must hold JSON array text. If it fails to parse, the error is
                        // counted, but the footer and the cut still print.
                        JSONArray temoopciones = new JSONArray(objetotercero.get(22).toString());
                        if(temoopciones.length()>0){
                            mmOutputStream.write(getByteString(" Complementos: ", 0, 0, 0,1));
                            mmOutputStream.write("\n".getBytes());
                            for (int u=0; u<temoopciones.length();u++) {
                                mmOutputStream.write(getByteString(" - "+temoopciones.get(u).toString(), 0, 0, 0,0));
                                mmOutputStream.write("\n".getBytes());
                            }
                        }
                    }catch (Exception xxxxxxxxxxxxxx){
                        erroractivo++;
                    }
                    mmOutputStream.write(getByteString(" _______________________________", 0, 0, 0,1));
                    // These blank lines feed the ticket forward before the cut.
                    mmOutputStream.write("\n\n\n\n".getBytes());
                    try {
                        // Cortar papel (opcional)
                        byte[] cutCommand = {0x1D, 0x56, 66, 0};
                        mmOutputStream.write(cutCommand);
                        mmOutputStream.flush();
                    } catch (Exception e) {}

                } catch (IOException e) {
                    erroractivo++;
                    Log.e("Puntoblando","Entre2::"+e.toString());
                }
            }else{
                erroractivo++;
                // Toast needs a Looper on the calling thread. Without one it throws into the outer
                // catch and the count rises to 2.
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            erroractivo++;
        }
        // This always runs exactly once. A count of 0 means the printer writes succeeded, apart
        // from the swallowed database and cut failures.
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }

/**
 * Prints one kitchen order ticket for a single dish to a Bluetooth printer, records the print in
 * the local SQLite table, then reports the number of failures for idregistro.
 */

    //Funcion para imprimir el ticket de la comada del producto
    public void imprimirticketcomanda(String idregistro, JSONArray objetotercero, BluetoothSocket Bluetoothilocal, OutputStream connectedOutputStream, Context conexto) {
        String roomster = "";
        int erroractivo = 0;
        try {
            // This reads index 21 before the socket check, so an array shorter than 22 ends in the
            // outer catch with one error and nothing printed.
            Log.e("Puntoblando", "Entre Cantidad::"+objetotercero.get(21).toString() );
            if(Bluetoothilocal != null) {
                try {
                    try {
                        // If index 25 is missing or not a JSON array, roomster stays "" and the
                        // ticket takes the table path.
                        JSONArray temi = new JSONArray( objetotercero.get(25).toString());
                        roomster = ""+temi.get(1).toString();
                    }catch (Exception er){
                    }

                    Log.e("Puntoblando", "Entre2::"+objetotercero );
                    String mesero = ""+objetotercero.get(24).toString();
                    String cliente = ""+objetotercero.get(23).toString();
                    String mesa= ""+objetotercero.get(6).toString();
                    String nombreplato= ""+objetotercero.get(20).toString();
                    // cantidad must parse as an int later. A non-integer throws outside every
                    // inner catch, so printing stops after the Mezclador line, no cut is sent and
                    // one error is counted.
                    String cantidad = ""+objetotercero.get(21).toString();

                    //INSERTAR REGISTRO AL IMPRIMIR EN LA BASE DE DATOS///
                    try {
                        String fechaforma_bd = "";
                        Log.e("perroblando", "Imprimir ticket comanda");
                        try {
                            Date now = new Date();
                            fechaforma_bd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String pattern = "yyyyMMddHHmmss";
                            String fechastr = new SimpleDateFormat(pattern).format(now);

                            ////////CONECCION A LA BASE DE DATOS PARA INSERTAR EL REGISTRO//
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(conexto, "oriyaromimpresora", null, R.string.Bdversion);
                            // Any database failure is swallowed, so the ticket still prints. The
                            // row is inserted before any byte is written, so it is logged even if
                            // printing fails afterwards.
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", idregistro);
                            String Tipoe = "";
                            registro.put("TipoImpresora", Tipoe);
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

                    // Empty header fields are replaced by a single space. nombreplato is not
                    // padded.
                    if(mesero.equals("")){
                        mesero = " ";
                    }
                    if(cliente.equals("")){
                        cliente = " ";
                    }
                    if(mesa.equals("")){
                        mesa = " ";
                    }
                    // This stays " " unless index 28 is non-empty.
                    String comanda = " ";

                    connectedOutputStream.write(28);
                    connectedOutputStream.write(46);
                    connectedOutputStream.write(27);
                    connectedOutputStream.write(116);
                    connectedOutputStream.write(16);
                    // ESC a n sets the printer's justification for all text that follows, until
                    // the next such command.
                    byte[] center = new byte[]{0x1B, 'a', 0x01};
                    byte[] left = new byte[]{0x1B, 'a', 0x00};
                    byte[] right = new byte[]{0x1B, 'a', 0x02};

                    byte[] boldOff = new byte[]{0x1B, 'E', 0x00};
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String strDate2 = sdf2.format(new Date());

                    connectedOutputStream.write(left);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String strDate = sdf.format(new Date());
                    // Indexes 27 and 28 are read with no inner try, so a missing one aborts the
                    // ticket through the outer catch.
                    String foliopedcar = objetotercero.get(27).toString();
                    if( !objetotercero.get(28).toString().equals("")) {
                        comanda = objetotercero.get(28).toString();
                    }
                    // With folio 1234 this gives "<dd-MM-yyyy>   1234   <HH:mm>".
                    String linea = "" + strDate2 + "   " + foliopedcar + "   " + strDate;
                    connectedOutputStream.write(getByteString(linea, 0, 0, 0, 0));
                    connectedOutputStream.write(center);
                    connectedOutputStream.write("\n".getBytes());
                    connectedOutputStream.write("\n".getBytes());

                    // For rooms, the large heading is the room from temi[0]. If that is empty, no
                    // heading is printed at all.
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

                    // For tables, the room goes in a smaller "Cuarto:" line, followed by an extra
                    // blank line.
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
                    // This returns to left alignment after the centered header block.
                    connectedOutputStream.write(left);
                    connectedOutputStream.write(getByteString(""+nombreplato, 0, 0, 1, 0));
                    connectedOutputStream.write("\n".getBytes());


                    try {
                        JSONArray temi = new JSONArray( objetotercero.get(25).toString());
                        Log.e("subcategorias", ""+ objetotercero.get(25).toString());
                        // temi[2] holds arrays whose index 11 is printed as a "- " line. A parse
                        // failure skips the remaining lines without counting an error.
                        JSONArray temp3 =  new JSONArray( temi.get(2).toString());
                        for(int u = 0; u < temp3.length(); u++) {
                            JSONArray temp5 = new JSONArray( temp3.get(u).toString());
                            connectedOutputStream.write(getByteString("- " + temp5.getString(11).toString(), 0, 0, 0, 0));
                            connectedOutputStream.write("\n".getBytes());

                        }

                    }catch (Exception er){
                    }

                    // bolhora means the field is empty. The same flag is reset and reused for
                    // indexes 12, 26 and 13.
                    boolean bolhora = false;
                    try {
                        bolhora = objetotercero.get(15).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!bolhora) {
                        connectedOutputStream.write(getByteString("" + objetotercero.get(15).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    bolhora = false;
                    try {
                        bolhora = objetotercero.get(12).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!bolhora) {
                        connectedOutputStream.write(getByteString("Termino: " + objetotercero.get(12).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    bolhora = false;
                    try {
                        bolhora = objetotercero.get(26).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!bolhora) {
                        connectedOutputStream.write(getByteString("" + objetotercero.get(26).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

                    //TIEMPPO DE ESPERA
                    bolhora = false;
                    try {
                        bolhora = objetotercero.get(13).toString().equals("");
                    }catch (Exception e){

                    }
                    if(!bolhora) {
                        connectedOutputStream.write(getByteString("Tiempo: " + objetotercero.get(13).toString(), 0, 0, 1, 0));
                        connectedOutputStream.write("\n".getBytes());
                    }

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
                        // This is the only inner catch that counts an error. It also catches a
                        // write failure while printing the options.
                        erroractivo = erroractivo + 1;
                    }

                    connectedOutputStream.write(getByteString(" _______________________________", 0, 0, 0, 1));


                    connectedOutputStream.write("\n\n\n\n".getBytes());
                    //Corte de papel
                    try {
                        // The cut has its own catch, so a failure here is not counted.
                        byte[] data = new byte[]{ 29, 86, 66, 0};
                        connectedOutputStream.write(data);
                        connectedOutputStream.flush();
                    } catch (Exception e) {
                    }

                } catch (IOException e2) {
                    // A write failure outside the inner catches stops the ticket partway and
                    // counts one error.
                    Log.e("Puntoblando", "Entre2::"+e2.toString() );
                    erroractivo = erroractivo+ 1;
                }

            }else{
                erroractivo = erroractivo + 1;
                // With no socket, nothing is written or logged to the database.
                // connectedOutputStream itself is never checked.
                Toast.makeText(conexto, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            erroractivo = erroractivo + 1;
        }
        // This is reached on every path that throws an Exception. erroractivo is 0 only when no
        // counted failure occurred.
        ActualizarRegistroIpreso(erroractivo, idregistro);

    }//FIN imprimirticketcomanda



    /**
     * Prints a test ticket. A row with Descripcion "Ticket Prueba" is inserted whether or not
     * mmSocket is set. Printing happens only when resut parses and its element 0 is "Si". Every
     * exception is swallowed, so this never throws to the caller.
     */
    public void imprimirticketpruebaimpresora(String idregistro, String numeromesa, String nombremesero, String StringCuerpo, String resut, BluetoothSocket mmSocket, OutputStream mmOutputStream, Context context) {
        int erroractivo = 0;
        try {
            Log.e("Puntonazul","Entre1");
            if (mmSocket != null) {

                try {
                    Log.e("perroblando", "Imprimir prueba impresora");
                    // Both stamps use the 24-hour clock; fechastr is always 14 digits.
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String un = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String un2 = datef2.format(new Date());

                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();

                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", un);
                    registro.put("fechastr", un2);
                    registro.put("Descripcion", "Ticket Prueba");


                    // The row is written before printing, so it remains even if printing then
                    // fails. An insert failure is swallowed and does not stop the print.
                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                    bd.close();


                } catch (Exception ex) {
                }
                try {
                    Log.e("Puntonazul","Entre2:"+resut);
                    // Elements 2 and 3 of resut are themselves JSON-array strings and are parsed
                    // again below. A parse or index failure skips the whole ticket silently.
                    JSONArray temext = new JSONArray(resut);
                    Log.e("Puntonazul","asd::"+temext.get(0).toString());
                    if(temext.get(0).toString().equals("Si")) {

                        JSONArray datosempresaj = new JSONArray(temext.get(2).toString());
                        JSONArray datostotalj = new JSONArray(temext.get(3).toString());


                        Log.e("Panzaazul", "res::" + datostotalj.toString());

                        // FS . turns off the printer's Kanji mode, so bytes of 0x80 and above
                        // print as single characters instead of starting double-byte pairs.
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

                        // w=1, h=1 gives size byte 0x11, so the company line prints bold at double
                        // width and height.
                        mmOutputStream.write(getByteString(datosempresaj.get(3).toString(), 1, 0, 1, 1));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write(getByteString(datosempresaj.get(1).toString(), 0, 0, 0, 0));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write(getByteString(datosempresaj.get(2).toString(), 0, 0, 0, 0));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());

                        mmOutputStream.write(getByteString("Prueba de Impresión", 1, 0, 0, 1));
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());
                        mmOutputStream.write("\n".getBytes());

                        mmOutputStream.write(ESC_ALIGN_LEFT);
                        // GS V 66 0 feeds to the cutting position plus 0 units, then cuts.
                        byte[] cutCommand = new byte[]{0x1D, 'V', 66, 0x00};
                        mmOutputStream.write(cutCommand);
                        mmOutputStream.flush();
                    }
                } catch (Exception ex) {
                    erroractivo++;
                }

            } else {
                erroractivo++;

                // Sin impresora conectada: solo se guarda el registro
                try {
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String un = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String un2 = datef2.format(new Date());

                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();

                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    // Without a socket the row is marked by this text in place of the timestamp.
                    registro.put("FechaBusqueda", "Error BlueToo");
                    registro.put("fechastr", un2);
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
     * Prints one kitchen delivery ticket from a positional array. objetotercero needs at least 29
     * elements; a shorter array throws at the first missing index and lands in the generic catch.
     * erroractivo counts the failures and is passed on at the end.
     */
    public void imprimirticketdelivery(String idregistro, JSONArray objetotercero, BluetoothSocket mmSocket, OutputStream mmOutputStream, Context context) {
        int erroractivo = 0;
        String Mesero = "";
        String Mesa = "";
        String Cliente = "";
        String Platillo = "";
        String Cantidad = "";
        try {
                // Index 25 is read before the socket check. A short array therefore counts as an
                // error without showing the Toast.
                Log.e("Puntoblando","Entre Cantidad::"+objetotercero.get(25).toString());
                if (mmSocket != null) {

                    Log.e("Puntoblando","Entre2::"+objetotercero.toString());


                    Mesero = Mesero + objetotercero.get(24).toString();
                    Cliente = Cliente + objetotercero.get(23).toString();
                    Mesa = Mesa + objetotercero.get(6).toString();
                    Platillo = Platillo + objetotercero.get(20).toString();
                    Cantidad = Cantidad + objetotercero.get(21).toString();

                    try {
                        Log.e("perroblando", "Imprimir ticket Delivery ");
                        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String un = datef.format(new Date());
                        SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
                        String un2 = datef2.format(new Date());


                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bd = admin.getWritableDatabase();


                        ContentValues registro = new ContentValues();
                        registro.put("UUIDEmpresa", idregistro);
                        registro.put("TipoImpresora", "");
                        registro.put("Numeromesa", Mesa);
                        registro.put("Mesero", Mesero);
                        registro.put("FechaBusqueda", un);
                        registro.put("fechastr", un2);
                        registro.put("Descripcion", "Imprimir Ticket");

                        // The row uses Mesa before the blank substitution below, so an empty table
                        // is stored as "".
                        bd.insert("ImpresoraRegistrosImpresos", null, registro);

                        bd.close();


                    } catch (Exception ex) {
                    }

                    if (Mesero.equals("")) {
                    }

                    if (Cliente.equals("")) {
                    }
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
                    // Index 28 is the comanda number. An empty value prints as a single space.
                    String comanda=objetotercero.get(28).toString().equals("")?" ":objetotercero.get(28).toString();

                    mmOutputStream.write(getByteString(fechaActual+"   "+folio+"   "+horaActual, 0,0,0,0));
                    mmOutputStream.write(ESC_ALIGN_CENTER);
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("Delivery "+Mesa, 0,0,2,2));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write(getByteString("No. Comanda:"+comanda, 0,0,1,0));

                    mmOutputStream.write("\n".getBytes());
                    // Index 25 is a JSON-array string; only its element 1 is printed.
                    JSONArray tempdt = new JSONArray(objetotercero.get(25).toString());
                    mmOutputStream.write(getByteString(""+tempdt.get(1).toString(), 0, 0, 1, 0));
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());
                    mmOutputStream.write("\n".getBytes());


                    mmOutputStream.write(ESC_ALIGN_LEFT);
                    //CANTIDAD Y PRODUCTO
                    mmOutputStream.write(getByteString("" + Platillo, 0, 0, 1, 0));
                    mmOutputStream.write("\n".getBytes());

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

                    // Cantidad must parse as an int. Otherwise NumberFormatException ends the
                    // ticket here with no separator or cut. Math.abs prints "-2" as 2;
                    // Integer.MIN_VALUE stays negative.
                    mmOutputStream.write(getByteString("Cantidad:   " + Math.abs(Integer.parseInt(Cantidad)), 0,0,0,2));
                    mmOutputStream.write("\n".getBytes());

                    Log.e("Puntoblando","" + objetotercero.length());

                    try {
                        // This block has its own catch, so bad complement data adds one error and
                        // still prints the separator and the cut. A failure partway through the
                        // loop leaves a partial list on paper.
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
                    // The blank lines feed paper before the cut.
                    mmOutputStream.write("\n\n\n\n".getBytes());


                    // A failure in the cut or the flush is swallowed and not counted.
                    try {
                        byte[] cutCommand = new byte[]{0x1D, 'V', 66, 0x00};
                        mmOutputStream.write(cutCommand);
                        mmOutputStream.flush();
                    } catch (Exception ex) {
                    }

                } else {

                    erroractivo = erroractivo + 1;
                    // Toast needs a thread with a Looper. On any other thread it throws, the
                    // generic catch adds a second error, and erroractivo becomes 2.
                    Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();

                }
            } catch (IOException ex) {
                erroractivo = erroractivo + 1;
                Log.e("Puntoblando","Entre2::"+ex.toString());
            } catch (Exception ex) {
                erroractivo = erroractivo + 1;
        }


        ActualizarRegistroIpreso(erroractivo,idregistro);


    }




    public void ActualizarRegistroIpreso(int erroractivo, String IDRegistro) {
    }




    /**
     * Builds one text run for ESC/POS: bold flag, font, character size, then the text bytes; an
     * empty str gives the commands alone. It returns null on w or h outside 0..3, or findeconf
     * outside 0..1, and OutputStream.write(null) throws, which aborts the caller's ticket. str must
     * not be null. n is the bold flag (ESC E n): 1 on, 0 off.
     */
    public static byte[] getByteString(String str, int n, int findeconf,int w, int h){
        // Verificamos que las entradas son validas, si no, regresamos null
        if ((w < 0) | (w > 3) | (h < 0) | (h > 3) | (findeconf < 0) | (findeconf > 1)) {
            return null;
        }

        // Definiendo los bytes que se mostraran en la impresora
        byte[] command;
        byte[] bytesTXT;

        // Comando para activar la negrita
        final byte[] BT = new byte[] {0x1B, 0x45, (byte) n};

        // El comando para establecer el font en la impresora
        final byte[] BTFont = new byte[] {0x1B, 0x4D, (byte)findeconf};




        // El comando para establecer el formato del tamano en la impresora
        final byte[] BT_FMT = new byte[] {0x1D, 0x21, 0x00};

        // Indexed by w, giving the width in the high nibble. HS_FMT below is indexed by h and
        // gives the height in the low nibble.
        final byte WS_FMT[] = new byte[] { (byte)0x00, (byte)0x10, (byte)0x20, (byte)0x30 };

        final byte HS_FMT[] = new byte[] { (byte)0x00, (byte)0x01, (byte)0x02, (byte)0x03 };

        // Definiendo los bytes que se mostraran en la impresora

        try {
            // Latin-1 uses one byte per character, so "ó" in "Prueba de Impresión" stays a single
            // byte. Every Java runtime must support this charset, so the catch is not expected to
            // run.
            bytesTXT = str.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Ancho y alto del texto
        BT_FMT[2] = (byte) (WS_FMT[w] + HS_FMT[h]);

        // Always 9 command bytes plus one byte per character, e.g. "Hola" gives 13 bytes.
        command = new byte[BT.length + BTFont.length + BT_FMT.length + bytesTXT.length];


        // Combinamos los bytes de los comandos en esta variable
        int index = 0;

        // Copiamos los comandos a la variable de resultado
        System.arraycopy(BT, 0, command, index, BT.length);
        index += BT.length;

        System.arraycopy(BTFont, 0, command, index, BTFont.length);
        index += BTFont.length;

        System.arraycopy(BT_FMT, 0, command, index, BT_FMT.length);
        index += BT_FMT.length;


        System.arraycopy(bytesTXT, 0, command, index, bytesTXT.length);


        return command;

    }



    /**
     * Records the print in the local database, then prints the bill from the JSON in resut. Every
     * failure is caught and counted in erroractivo, so ActualizarRegistroIpreso always runs at the
     * end, with 0 only when nothing failed.
     */
    public void imprimircuenta(final String idregistro, final String numeromesa, final String nombremesero, final String fecha, final String resut, final BluetoothSocket bluetoothSocket, final OutputStream outputStream, final Context context){
        int erroractivo = 0;
        String Punto = "Puntoblando";
        try {
            Log.e("Puntonegro", "Entre1");
            // With no socket, nothing is printed, but the failure is still counted and reported.
            if (bluetoothSocket == null){
                erroractivo++;
                Toast.makeText(context,"Impresora No Conectada",Toast.LENGTH_SHORT).show();
            }else{
                // Un fallo al guardar el registro no detiene la impresión
                try {
                    Log.e("perroblando","Imprimir Cuenta "
                    );
                    SimpleDateFormat formatomd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fechaforma = formatomd.format(new Date());
                    SimpleDateFormat fechain = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fechastr=fechain.format(new Date());

                    // Insertar en Base de Datos
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora",null,R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa",idregistro);
                    registro.put("TipoImpresora","");
                    registro.put("Numeromesa",numeromesa);
                    registro.put("Mesero",nombremesero);
                    registro.put("FechaBusqueda",fechaforma);
                    registro.put("fechastr",fechastr);
                    registro.put("Descripcion","Imprimir Cuenta");
                    bd.insert("ImpresoraRegistrosImpresos",null,registro);
                    bd.close();
                } catch (Exception e) {
                }
                try {
                    Log.e("Puntonegro", "Entre2:"+resut);
                    // resut is an array of JSON strings. Index 0 is the flag, 1 the components, 2
                    // the company data and 3 the bill data. Any flag other than "Si" prints
                    // nothing and counts no error.
                    JSONArray resumentotales = new JSONArray(resut);
                    Log.e("Puntonegro", "asd::"+resumentotales.get(0).toString());
                    if(resumentotales.get(0).toString().equals("Si")){
                        JSONArray empresares = new JSONArray(resumentotales.get(2).toString());
                        JSONArray res = new JSONArray(resumentotales.get(3).toString());
                        Log.e("Chachalaca","res"+res.toString());

                        // Cancela el modo Kanji y selecciona la página de códigos 16
                        outputStream.write(0x1C);
                        outputStream.write(0x2E);
                        outputStream.write(0x1B);
                        outputStream.write(0x74);
                        outputStream.write(0x10);
                        byte[] ESC_ALIGN_CENTER = new byte[]{ 0x1B, 0x61, 0x01 };
                        byte[] ESC_ALIGN_LEFT = new byte[]{ 0x1B, 0x61, 0x00 };
                        byte[] ESC_ALIGN_RIGHT = new byte[]{ 0x1B, 0x61, 0x02 };

                        byte[] ESC_CANCEL_BOLD = new byte[]{0x1B, 0x45, 0};
                        outputStream.write(ESC_ALIGN_CENTER);

                        empresares.get(0).equals("");

                        // Company fields are printed centered in the order 3, 1, 2.
                        outputStream.write(getByteString(empresares.get(3).toString(), 1,0,1,1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(empresares.get(1).toString(), 0,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(empresares.get(2).toString(), 0,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write(ESC_ALIGN_LEFT);
                        outputStream.write(getByteString("Comanda No.: "+res.get(6).toString(), 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("No. Mesa: "+numeromesa, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Mesero: "+nombremesero, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Fecha:"+fecha, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        Log.e("Chachalaca",resut);

                        JSONArray componentes = new JSONArray(resumentotales.get(1).toString());
                        Float Cantidadprop = (float)0.0;
                        try{
                            // The tip in res[4] is split evenly over the components, so 90 over 3
                            // gives 30.0 each. A non-numeric tip leaves this at 0 and no
                            // Subpropina lines are printed.
                            Cantidadprop= Float.parseFloat(""+(Float.parseFloat(res.get(4).toString())/componentes.length()));

                        }catch (Exception e){
                            Log.e("Puntonegro","error3:"+e.toString());
                        }
                        float Totaltemp1 = (float)0.0;
                        // Each component prints its name from index 10, then its items from the
                        // array at index 12.
                        for (int i = 0; i< componentes.length(); i++){
                            JSONArray comptemp = new JSONArray(componentes.get(i).toString());
                            JSONArray datosmesa = new JSONArray(comptemp.get(12).toString());
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString(comptemp.get(10).toString(), 0,0,0,1));
                            outputStream.write("\n".getBytes());
                            Double CantidadporEmpleado = 0.0;
                            for (int j = 0; j < datosmesa.length(); j++){
                                JSONArray comptemp2 = new JSONArray(datosmesa.get(j).toString());
                                JSONArray comptemp3 = new JSONArray(comptemp2.get(19).toString());
                                // Item price is at index 12 and has no guard. A non-numeric value
                                // throws, aborts the ticket part-way and counts one error.
                                CantidadporEmpleado = CantidadporEmpleado + Double.parseDouble(comptemp2.get(12).toString());
                                // The discount at index 25 is subtracted only when it is not one
                                // of the null spellings or empty. If it still fails to parse, it
                                // is skipped.
                                if(!comptemp2.get(25).toString().equals("NULL")&& !comptemp2.get(25).toString().equals("null")&& !comptemp2.get(25).toString().equals("Null")&& !comptemp2.get(25).toString().equals("")){
                                    try{
                                        CantidadporEmpleado = CantidadporEmpleado - Double.parseDouble(comptemp2.get(25).toString());
                                    }catch (Exception e){
                                        // Descuento no numérico: se ignora
                                    }
                                }
                                Log.e("JoseyDionne","CantidadporEmpleadoP:"+CantidadporEmpleado);
                                imprimirplatillo(comptemp2.get(11).toString(), comptemp2.get(12).toString(), comptemp2.get(25).toString(), comptemp2.get(24).toString(),0, bluetoothSocket, outputStream, context);
                                for (int k = 0; k < comptemp3.length(); k++){
                                    JSONArray Subtemp1 = new JSONArray(comptemp3.get(k).toString());
                                    imprimirplatillo("- "+Subtemp1.get(11).toString(), Subtemp1.get(12).toString(), "", "",1,bluetoothSocket, outputStream, context);
                                    // Sub-item prices are added to the component subtotal. They
                                    // are parsed as float, so they carry float precision into the
                                    // double sum.
                                    CantidadporEmpleado = CantidadporEmpleado + Float.parseFloat(Subtemp1.get(12).toString());
                                }
                            }
                            try{
                                Log.e("JoseyDionne","CantidadporEmpleadoT:"+Cantidadprop);
                                // The tip share is printed per component but is not added to its
                                // subtotal.
                                if (Cantidadprop>0){
                                    imprimirtotales("Subpropina:", ""+Cantidadprop, "", "",1,bluetoothSocket, outputStream, context);
                                }
                            }catch (Exception e){
                                Log.e(Punto,"error2:"+e.toString());
                            }
                            imprimirsubtotales("Subtotal:",""+CantidadporEmpleado,"","",1,bluetoothSocket, outputStream, context);
                            // Totaltemp1 sums the component subtotals, which are net of discounts
                            // and exclude the tip.
                            Totaltemp1=Totaltemp1+Float.parseFloat(""+CantidadporEmpleado);

                        }
                        outputStream.write("\n".getBytes());

                        // res[2] is printed as the subtotal only when it is present.
                        if (!res.get(2).toString().equals("null")) {
                            if (!res.get(2).toString().equals("Null") && !res.get(2).toString().equals("NULL") &&  !res.get(2).toString().equals("")){
                                imprimirtotales("Subtotal:",res.get(2).toString(),"","",1,bluetoothSocket, outputStream, context);
                            }
                        }
                        // When the total in res[3] is missing, the computed sum is printed as a
                        // subtotal instead. If res[2] is also present, two Subtotal lines appear.
                        if(res.get(3).toString().equals("null") || res.get(3).toString().equals("Null")|| res.get(3).toString().equals("NULL") || res.get(3).toString().equals("")){
                            imprimirtotales("Subtotal:",""+Totaltemp1,"","",1,bluetoothSocket, outputStream, context);
                        }

                        // A missing tip prints a blank line to be filled in by hand.
                        if (!res.get(4).toString().equals("null")) {
                            if (!res.get(4).toString().equals("Null")  && !res.get(4).toString().equals("NULL") &&  !res.get(4).toString().equals("")){
                                imprimirtotales("Propina:",res.get(4).toString(),"","",1,bluetoothSocket, outputStream, context);
                            }else{
                                outputStream.write(getByteString("Propina:"+"$_______________________", 0,0,0,1));
                            }
                        }else{
                            outputStream.write(getByteString("Propina:"+"$_______________________", 0,0,0,1));
                        }
                        outputStream.write("\n".getBytes());
                        // A missing total also prints a blank line to be filled in by hand.
                        if (!res.get(3).toString().equals("null")) {
                            if (!res.get(3).toString().equals("Null")&&  !res.get(3).toString().equals("NULL") &&  !res.get(3).toString().equals("")){
                                imprimirtotales("Total:",res.get(3).toString(),"","",1,bluetoothSocket, outputStream, context);
                            }else{
                                outputStream.write(getByteString("Total:"+"  $_______________________", 0,0,0,1));
                            }
                        }else{
                            outputStream.write(getByteString("Total:"+"  $_______________________", 0,0,0,1));
                        }
                        outputStream.write("\n\n".getBytes());
                        outputStream.write(ESC_ALIGN_CENTER);
                        outputStream.write(getByteString("Este ticket no es una factura", 0,0,0,1));
                        outputStream.write("\n\n\n\n".getBytes());
                    }else{
                        Punto="Puntoblando";
                    }
                } catch (IOException ex) {
                    Log.e(Punto, "error1:"+ ex.toString());
                    erroractivo++;
                } catch (Exception e){
                    erroractivo++;
                }

            }
        } catch (Exception ex) {
            erroractivo++;
        }
        Log.e(Punto, "erroractivo::"+erroractivo);
        ActualizarRegistroIpreso(erroractivo,idregistro);
    }

// This file is an excerpt of the class ImprimirRegistros. It holds the part that prints
// the second account format: it records the print in the local database, then writes the
// company header, the table data, the dishes, and the totals to the printer.
// Members of the class used here, declared in other parts:
//   public void ActualizarRegistroIpreso(int erroractivo, String IDRegistro)
//   public static byte[] getByteString(String str, int bold, int font, int widthsize, int heigthsize)
//   public void imprimirplatillo(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
//   public void imprimirtotales(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
//   public void imprimirsubtotales(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
//   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
//   imprimirplatilloprecioabajo
    /**
     * Prints the second account format. erroractivo counts failures and goes to
     * ActualizarRegistroIpreso at the end: 0 means the ticket was printed or the server status was
     * not "Si", and more means a null socket or failures while printing. The record update is
     * skipped only if a Throwable escapes the inner catches.
     */
    public void imprimircuentaformato2(String idregistro,String numeromesa,String nombremesero,String fecha,String resut,BluetoothSocket bluetoothSocket, OutputStream outputStream,Context context,int qrticket,String uuidpedidogeneral){
        int erroractivo=0;
        Log.e("REfactori", "imprimircuentaformato2::");

        try {
            boolean conectada = false;
            try {
                Log.e("Puntonazul","Entre1");
                if (bluetoothSocket == null) {
                    erroractivo++;
                    Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
                } else {
                    conectada = true;
                }
            } catch (Exception e) {
                erroractivo++;
            }
            if (conectada) {
                // Marker for empty values sent by the server, compared against below
                String DescripcionA = "Null";
                // The print is logged locally before anything is sent to the printer, and any
                // failure here is swallowed. A database error never blocks printing or counts as
                // an error, and the row is written even when nothing gets printed.
                try {
                    String fechaactual = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());//yyyyMMddHHmmss
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context,"oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", fechaactual);
                    registro.put("fechastr", fechastr);
                    registro.put("Descripcion", "Imprimir Cuenta formato2");
                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                    bd.close();
                }catch (Exception e){}
                try {
                    Log.e("Puntonazul","Entre2:" + resut);
                    // resut layout: index 0 is the status, 1 the list of table entries, 2 the
                    // company data and 3 the totals. A parse error or missing index jumps to the
                    // catch at the end and counts as one error.
                    JSONArray jsonArray = new JSONArray(resut);
                    Log.e("Puntonazul","asd::"+ jsonArray.get(0).toString());
                    // Only the exact status "Si" prints. Any other status writes nothing and still
                    // reports zero errors.
                    if(jsonArray.get(0).toString().equals("Si") ){
                        JSONArray datosempresaj = new JSONArray(jsonArray.get(2).toString());

                        JSONArray datostotalj = new JSONArray(jsonArray.get(3).toString());
                        Log.e("Panzaazul","res::"+ datostotalj.toString());



                        // These printer setup bytes go out before any text, so every later
                        // getByteString call is printed under them.
                        outputStream.write(0x1C);
                        outputStream.write(0x2E);   //utilizamos caracteres de los dos primeros lenguajes
                        outputStream.write(27);
                        outputStream.write(116);
                        outputStream.write(0x10);

                        byte[] ESC_ALIGN_CENTER = new byte[] {27,97,1};
                        byte[] ESC_ALIGN_LEFT = new byte[] {27,97,0};
                        byte[] ESC_ALIGN_RIGHT = new byte[] {27,97,2};
                        byte[] ESC_CANCEL_BOLD = new byte[] {27,69,0};
                        outputStream.write(ESC_ALIGN_CENTER);


                        // Fails early when the company data is empty
                        datosempresaj.get(0).equals("");
                        outputStream.write(getByteString(datosempresaj.get(3).toString(),1,0,1,1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(1).toString(),0,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(2).toString(),0,0,0,0));

                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());

                        outputStream.write(ESC_ALIGN_LEFT);


                        outputStream.write(getByteString("Comanda No.: " + datostotalj.get(6).toString(),1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("No. Mesa: " + numeromesa,1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString( "Mesero: " + nombremesero,1,0,0,0));
                        outputStream.write("\n".getBytes());

                        outputStream.write(getByteString("Fecha:" + fecha,1,0,0,0));
                        outputStream.write("\n".getBytes());
                        Log.e("Puntonazul","prito::"+resut.toString());
                        JSONArray datostemp = new JSONArray(jsonArray.get(1).toString()) ;
                        Float numerocomensal = 0f;
                        try {
                            // Example: index 4 is "120" with 3 entries, giving 40.0. A value that
                            // doesn't parse, such as "null", leaves it at 0.
                            numerocomensal = Float.valueOf("" + (Float.parseFloat(datostotalj.get(4).toString())) / (datostemp.length()));

                        }catch (Exception e){

                            Log.e("Puntonazul","error3:"+e.toString());
                        }



                        Float Totaltemp1=0f;


                        try {
                            // One exception in any entry stops the remaining entries and counts as
                            // an error, but printing goes on with the totals. Totaltemp1 then holds
                            // only the entries finished before the failure.
                            for (int s=0;s<datostemp.length();s++){
                                JSONArray temp1 = new JSONArray(datostemp.get(s).toString());
                                JSONArray temp2 = new JSONArray(temp1.get(2).toString()) ;

                                outputStream.write("\n".getBytes());

                                outputStream.write(getByteString(temp1.get(0).toString(),0,0,0,1));
                                outputStream.write("\n".getBytes());

                                try {
                                    // Index 19 is optional. A missing index throws inside this
                                    // try, so entries without it still print.
                                    if(!temp1.get(19).toString().equals("")) {
                                        outputStream.write(getByteString("Cuarto: " + temp1.get(19).toString(),0,0,0,1));
                                        outputStream.write("\n".getBytes());
                                    }}catch (Exception allexceptions){}
                                Double temp3=0.0;
                                for (int b=0;b<temp2.length();b++){
                                    JSONArray temp4 = new JSONArray(temp2.get(b).toString()) ;
                                    JSONArray temppi = new JSONArray(temp4.get(8).toString());//SubComplmentos
                                    // Dish fields: 1 is the unit price and 18 the quantity.
                                    // Example: price 50 with quantity 2 adds 100.
                                    temp3=temp3+(Double.parseDouble(temp4.get(1).toString()) * Integer.parseInt(temp4.get(18).toString()));
                                    // Any of the four empty markers means no discount. Otherwise
                                    // index 14 is taken per unit, so 5 with quantity 2 subtracts
                                    // 10, leaving 90. A non-numeric value is ignored by the catch
                                    // below.
                                    if( (temp4.get(14).toString().equals("NULL")) || (temp4.get(14).toString().equals("null")) || (temp4.get(14).toString().equals(DescripcionA)) || (temp4.get(14).toString().equals(""))){
                                    }else{
                                        try {
                                            temp3=temp3-(Double.parseDouble(temp4.get(14).toString())*Integer.parseInt(temp4.get(18).toString()));
                                        }catch (Exception e){}
                                    }
                                    Log.e("Puntonazul","CantidadporEmpleadoP:" + temp4.toString());

                                    imprimirplatilloprecioabajo(temp4.get(0).toString(), temp4.get(18).toString(),temp4.get(1).toString(), temp4.get(14).toString(),temp4.get(13).toString(),0, bluetoothSocket, outputStream, context);

                                    try {
                                        //fusion
                                        Log.e("puntoblanco", "fusion:" + temp4.toString());
                                        if(!temp4.get(22).toString().equals("")) {
                                            outputStream.write(getByteString("" + temp4.get(22).toString(),1,0,0,0));
                                            outputStream.write("\n".getBytes());
                                        }
                                    }catch (Exception e)
                                    {
                                        Log.e("Puntonazul","error fusion:"+e.toString());
                                    }
                                    for(int b2=0 ;b2<temppi.length();b2++) {
                                        JSONArray temp3JSON = new JSONArray(temppi.get(b2).toString()) ;

                                        imprimirplatillo("- " + temp3JSON.get(0).toString(),temp3JSON.get(1).toString(),"","",1, bluetoothSocket, outputStream, context);
                                        // Complement prices are added once and are not multiplied
                                        // by the dish quantity. They are parsed as float and then
                                        // widened to double.
                                        temp3=temp3+Float.parseFloat(temp3JSON.get(1).toString());

                                    }
                                }
                                //Imprimir Cantidad subtotal

                                imprimirsubtotales("Suma:","" + temp3,"","",1, bluetoothSocket, outputStream, context);

                                // The sum passes through its string form into a Float, so
                                // Totaltemp1 keeps only float precision.
                                Totaltemp1=Totaltemp1+Float.parseFloat("" + temp3);
                            }
                        } catch (Exception e) {
                            erroractivo++;
                            Log.e("Puntonazul","error en ciclos:"+e.toString());
                        }


                        outputStream.write("\n".getBytes());

                        //imprimiar Subtotales y totalte
                        Boolean sindatostemp1=false;
                        // Index 2 is the server subtotal. When it is one of the empty markers, no
                        // subtotal line is printed from it.
                        if( (datostotalj.get(2).toString().equals("null")) || (datostotalj.get(2).toString().equals(DescripcionA)) || (datostotalj.get(2).toString().equals("NULL")) || (datostotalj.get(2).toString().equals("")))
                        {
                            sindatostemp1=true;

                        }
                        if(sindatostemp1){

                        }else{
                            // Index 7 is the discount. When it is present and not "0", the printed
                            // subtotal is index 2 plus index 7. Example: 180 and 20 print "200.0",
                            // and "Descuento:" follows right after.
                            if( (datostotalj.get(7).toString().equals("null")) || (datostotalj.get(7).toString().equals(DescripcionA)) || (datostotalj.get(7).toString().equals("NULL")) || (datostotalj.get(7).toString().equals("")) || (datostotalj.get(7).toString().equals("0"))) {
                                imprimirtotales("Subtotal:", datostotalj.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }else{

                                Float tonatcol=(Float.parseFloat(datostotalj.get(2).toString())+(Float.parseFloat(datostotalj.get(7).toString())));
                                imprimirtotales("Subtotal:", ""+tonatcol, "", "", 1, bluetoothSocket, outputStream, context);

                            }

                        }

                        if (!(datostotalj.get(7).toString().equals("null")) && !(datostotalj.get(7).toString().equals(DescripcionA)) &&  !(datostotalj.get(7).toString().equals("NULL")) && !(datostotalj.get(7).toString().equals("")) && !(datostotalj.get(7).toString().equals("0"))) {
                            imprimirtotales("Descuento:", datostotalj.get(7).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }

                        // With no server total at index 3, the locally summed Totaltemp1 is
                        // printed as a subtotal instead. The same check at the Total line then
                        // leaves a blank line to fill by hand.
                        if( (datostotalj.get(3).toString().equals("null")) || (datostotalj.get(3).toString().equals(DescripcionA)) || (datostotalj.get(3).toString().equals("NULL")) || (datostotalj.get(3).toString().equals("")))
                        {
                            imprimirtotales("Subtotal:","" + Totaltemp1,"", "", 1, bluetoothSocket, outputStream, context);
                        }

                        if( (datostotalj.get(4).toString().equals("null")) || (datostotalj.get(4).toString().equals(DescripcionA)) || (datostotalj.get(4).toString().equals("NULL")) || (datostotalj.get(4).toString().equals(""))) {
                            // No newline is written here. The write below ends this line for both
                            // branches.
                            outputStream.write(getByteString("Propina:$_______________________",0,0,0,1));
                        }else{
                            imprimirtotales("Propina:" ,datostotalj.get(4).toString(),"", "", 1, bluetoothSocket, outputStream, context);
                        }

                        outputStream.write("\n".getBytes());

                        if( (datostotalj.get(3).toString().equals("null")) || (datostotalj.get(3).toString().equals(DescripcionA)) || (datostotalj.get(3).toString().equals("NULL")) || (datostotalj.get(3).toString().equals(""))) {
                            outputStream.write(getByteString("Total:  $_______________________",0,0,0,1));

                        }else {
                            imprimirtotales("Total:", datostotalj.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }

                        outputStream.write("\n\n".getBytes());

                        outputStream.write(ESC_ALIGN_CENTER);

                        outputStream.write(getByteString("Este ticket no es una factura",0,0,0,1));
                        outputStream.write("\n".getBytes());
                        // The QR code only prints when qrticket is exactly 1. It is printed
                        // left-aligned after the centered footer text.
                        if(qrticket==1) {
                            outputStream.write(getByteString("Genera tu factura desde aqui.",0,0,0,1));
                            outputStream.write("\n".getBytes());
                            outputStream.write(ESC_ALIGN_LEFT);
                            String textot="https://tickets.example/restaurante1/PagoyDetalles.php?UUIDPedidogeneral="+uuidpedidogeneral;
                            outputStream.write(PrintBitmap.POS_PrintBMP(QRCode.from(textot).bitmap(), 500, 0));
                            outputStream.write("\n".getBytes());
                        }


                        outputStream.write("\n\n\n\n".getBytes());
                        // The cut and the flush have their own catch, so a failure here is silent
                        // and does not add to erroractivo. The flush runs only if the cut write
                        // succeeded.
                        try{
                            // Paper cut command
                            byte[] cutCommand=new byte[]{0x1D,86,66,0x00};
                            outputStream.write(cutCommand);
                            outputStream.flush();
                        } catch (Exception e) {

                        }
                    }




                } catch (IOException e) {
                    // A failed write stops printing mid-ticket. Whatever was already sent stays on
                    // the paper, and the failure counts as one error.
                    erroractivo++;
                    Log.e("Puntonazul","error1:"+e.toString());
                }catch (Exception asd){
                    erroractivo++;
                }
            }

            Log.e("Puntonazul","erroractivo::"+erroractivo);
            ActualizarRegistroIpreso(erroractivo,idregistro);

        } catch (Throwable $ex) {

            // Anything escaping is passed to rethrow$, and ActualizarRegistroIpreso is then never
            // called.
            throw rethrow$($ex);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Prints a formatted account receipt to the Bluetooth printer and records the print in the local database.
    public void imprimircuentaformato3(String idregistro, String numeromesa, String nombremesero, String fecha, String resut, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context, int qrticket, String uuidpedidogeneral, Bitmap qrbitmapimagen) {
        Double CantidadporEmpleado = 0.00;
        int erroractivo = 0;
        Log.e("REfactori", "imprimircuentaformato3::");
        try {
            Log.e("Puntonazul", "Entre1");
            // With no socket, only a toast is shown, and the failure is still reported below.
            if (bluetoothSocket == null) {
                erroractivo++;
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            } else {

                // The print is logged before anything is sent. Insert errors are swallowed, so the
                // log row exists even if printing fails, and logging never counts as an error.
                try {
                    String nombreimpresora = "";
                    // Each Date is taken separately, so the two stamps can differ if a second
                    // passes between the calls.
                    String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", nombreimpresora);
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", fechaforma);
                    registro.put("fechastr", fechastr);
                    registro.put("Descripcion", "Imprimir Cuenta formato2");
                    baseDeDatos.insert("ImpresoraRegistrosImpresos", null, registro);
                    baseDeDatos.close();
                } catch (Exception e) {
                }
                // Response layout: index 0 is the status, 1 the item entries, 2 the header lines,
                // 3 the totals. Each nested value is reparsed from its string form.
                try {
                    Log.e("Puntonazul", "Entre2:" + resut);
                    JSONArray json22 = new JSONArray(resut);
                    Log.e("Puntonazul", "asd::" + json22.get(0).toString());
                    // Any other status prints nothing and records no error.
                    if (json22.get(0).toString().equals("Si")) {
                        JSONArray res = new JSONArray(json22.get(2).toString());
                        JSONArray res3 = new JSONArray(json22.get(3).toString());
                        Log.e("Panzaazul", "res::" + res3.toString());
                        // Setup bytes go out before the first text of the receipt.
                        outputStream.write(0x1C);
                        outputStream.write(0x2e);
                        outputStream.write(0x1B);
                        outputStream.write(0x74);
                        outputStream.write(16);
                        byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 'a', 0x01};
                        byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 'a', 0x00};
                        byte[] ESC_ALIGN_RIGHT = new byte[]{0x1B, 'a', 0x02};
                        byte[] EscBoldenabled = new byte[]{0x1B, 'E', 0x00};
                        outputStream.write(ESC_ALIGN_CENTER);
                        if (res.get(0).equals("")) {
                        }
                        // Header lines print in the order 3, 1, 2, with index 3 in the larger
                        // style.
                        outputStream.write(getByteString(res.get(3).toString(), 1, 0, 0x01, 0x01));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(res.get(1).toString(), 0, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(res.get(2).toString(), 0, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write(ESC_ALIGN_LEFT);
                        outputStream.write(getByteString("Comanda No.: " + res3.get(6).toString(), 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("No. Mesa: " + numeromesa, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Mesero: " + nombremesero, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Fecha:" + fecha, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());

                        JSONArray platillos = new JSONArray(json22.get(1).toString());
                        float Totaltemp1 = 0.00f;
                        Float Totaltemp = 0.00f;
                        try {
                            Totaltemp = Float.parseFloat("" + Float.parseFloat(res3.get(4).toString()) / platillos.length());
                        } catch (Exception es) {
                            Log.e("Puntonazul", "error3:" + es.toString());
                        }
                        try {
                            for (int i = 0; i < platillos.length(); i++) {

                                JSONArray temp = new JSONArray(platillos.get(i).toString());
                                JSONArray temp2 = new JSONArray(temp.get(2).toString());
                                Log.e("imprimircomplementos", "prito::" + temp.get(2).toString());
                                outputStream.write("\n".getBytes());
                                outputStream.write(getByteString(temp.get(0).toString(), 0, 0, 0x00, 0x01));

                                outputStream.write("\n".getBytes());
                                try {
                                    // Entries without this index are ignored silently.
                                    if (!temp.get(19).toString().equals("")) {
                                        outputStream.write(getByteString("Cuarto: " + temp.get(19).toString(), 0, 0, 0x00, 0x01));
                                        outputStream.write("\n".getBytes());
                                    }
                                } catch (Exception es2) {
                                }
                                // Reset per entry, so each "Suma:" covers only that entry's items.
                                CantidadporEmpleado = 0.00;
                                for (int k = 0; k < temp2.length(); k++) {

                                    JSONArray temp3 = new JSONArray(temp2.get(k).toString());
                                    JSONArray temp4 = new JSONArray(temp3.get(8).toString());
                                    Log.e("imprimircomplementos", "temp4::" + temp4.toString());
                                    // Adds price (index 1) times quantity (index 18) for each
                                    // item, e.g. 50 × 2 = 100. A discount at index 14, when
                                    // present, is taken off per unit: 5 × 2 gives 90.
                                    CantidadporEmpleado = CantidadporEmpleado + (Double.parseDouble(temp3.get(1).toString()) * Integer.parseInt(temp3.get(18).toString()));
                                    if (!temp3.get(14).toString().equals("NULL")) {
                                        if (!temp3.get(14).toString().equals("null") && (!temp3.get(14).toString().equals("Null") && (!temp3.get(14).toString().equals("")))) {
                                            try {
                                                // An unparsable discount is skipped, and the item
                                                // counts at full price.
                                                CantidadporEmpleado = CantidadporEmpleado - (Double.parseDouble(temp3.get(14).toString()) * Integer.parseInt(temp3.get(18).toString()));
                                            } catch (Exception es) {
                                            }
                                        }
                                    }

                                    Log.e("Puntonazul", "CantidadporEmpleadoP:" + temp3.toString());
                                    imprimirplatilloprecioabajo(temp3.get(0).toString(), temp3.get(18).toString(), "" + temp3.get(1).toString(), temp3.get(14).toString(), temp3.get(13).toString(), 0, bluetoothSocket, outputStream, context);
                                    try {
                                        Log.e("puntoblanco", "fusion:" + temp3.toString());
                                        // The note at index 22 prints under its item only when
                                        // non-empty. A missing index is logged and skipped.
                                        if (!temp3.get(22).toString().equals("")) {
                                            outputStream.write(getByteString("" + temp3.get(22).toString(), 1, 0, 0x00, 0x00));
                                            outputStream.write("\n".getBytes());
                                        }
                                    } catch (Exception es) {
                                        Log.e("Puntonazul", "error fusion:" + es.toString());
                                    }
                                    for (int s = 0; s < temp4.length(); s++) {
                                        JSONArray temp5 = new JSONArray(temp4.get(s).toString());
                                        imprimirplatillo("- " + temp5.get(0).toString(), temp5.get(1).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                                        // Complement prices are added once, not multiplied by the
                                        // item quantity. A 15 complement on the 90 above makes the
                                        // sum 105.
                                        CantidadporEmpleado = CantidadporEmpleado + (Float.parseFloat("" + temp5.get(1).toString()));
                                    }
                                }
                                imprimirsubtotales("Suma:", "" + CantidadporEmpleado, "", "", 1, bluetoothSocket, outputStream, context);
                                Totaltemp1 = Totaltemp1 + (Float.parseFloat("" + CantidadporEmpleado));
                            }
                        } catch (Exception es) {
                            // A parse error in any entry ends all remaining entries and counts as
                            // an error. The totals below still print, with Totaltemp1 holding only
                            // the sums reached so far.
                            erroractivo++;
                            Log.e("Puntonazul", "error en ciclos:" + es.toString());
                        }

                        outputStream.write("\n".getBytes());
                        // "null", "Null", "NULL" and "" all mean absent. A JSON null from get()
                        // prints as "null".
                        if (!res3.get(2).toString().equals("null") && (!res3.get(2).toString().equals("Null") && (!res3.get(2).toString().equals("NULL") && !res3.get(2).toString().equals("")))) {
                            // A discount of "0" counts as absent, so the plain subtotal at index 2
                            // is printed.
                            if (!res3.get(7).toString().equals("null") && (!res3.get(7).toString().equals("Null") && (!res3.get(7).toString().equals("NULL") && (!res3.get(7).toString().equals("") && !res3.get(7).toString().equals("0"))))) {

                                // When a discount is present, the subtotal is shown before the
                                // discount as index 2 plus index 7, e.g. 90 + 10 prints "100.0".
                                // The "Descuento" line then shows the 10.
                                imprimirtotales("Subtotal:", "" + (Float.parseFloat(res3.get(2).toString()) + Float.parseFloat(res3.get(7).toString())), "", "", 1, bluetoothSocket, outputStream, context);
                            } else

                                imprimirtotales("Subtotal:", res3.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        if (!res3.get(7).toString().equals("null") && (!res3.get(7).toString().equals("Null") && (!res3.get(7).toString().equals("NULL") && (!res3.get(7).toString().equals("") && !res3.get(7).toString().equals("0"))))) {

                            imprimirtotales("Descuento:", res3.get(7).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }


                        if (res3.get(3).toString().equals("null") || res3.get(3).toString().equals("Null") || res3.get(3).toString().equals("NULL") || res3.get(3).toString().equals("")) {
                            // The locally summed subtotal is printed only when the server total at
                            // index 3 is absent.
                            imprimirtotales("Subtotal:", "" + Totaltemp1, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        if (res3.get(4).toString().equals("null") || res3.get(4).toString().equals("Null") || res3.get(4).toString().equals("NULL") || res3.get(4).toString().equals("")) {
                            // With no tip value, a blank line is printed so the tip can be written
                            // by hand.
                            outputStream.write(getByteString("Propina:$_______________________", 0, 0, 0x00, 0x01));
                        } else {
                            imprimirtotales("Propina:", res3.get(4).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n".getBytes());
                        // Same absence test as the subtotal above. The total is either filled in
                        // or left blank for writing.
                        if (res3.get(3).toString().equals("null") || res3.get(3).toString().equals("Null") || res3.get(3).toString().equals("NULL") || res3.get(3).toString().equals("")) {
                            //Total
                            outputStream.write(getByteString("Total:  $_______________________", 0, 0, 0x00, 0x01));
                        } else {
                            imprimirtotales("Total:", res3.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n\n".getBytes());

                        outputStream.write(ESC_ALIGN_CENTER);
                        outputStream.write(getByteString("Este ticket no es una factura", 0, 0, 0, 1));

                        outputStream.write("\n".getBytes());

                        if (qrticket == 1) {
                            outputStream.write(getByteString("Genera tu factura desde aqui.", 0, 0, 0, 1));
                            outputStream.write("\n".getBytes());
                            // The QR bitmap is printed left-aligned at a width of 384.
                            outputStream.write(ESC_ALIGN_LEFT);
                            outputStream.write(PrintBitmap.POS_PrintBMP(qrbitmapimagen, 384, 0));

                            outputStream.write("\n".getBytes());
                        }
                        outputStream.write("\n\n\n\n".getBytes());
                        try {
                            byte[] imprimir = new byte[4];
                            imprimir[0] = 29;
                            imprimir[1] = 86;
                            imprimir[2] = 66;
                            imprimir[3] = (byte) 00;
                            // These closing bytes go after the blank feed lines. Failures here are
                            // swallowed and never counted as errors.
                            outputStream.write(imprimir);
                            outputStream.flush();
                        } catch (Exception es) {
                        }


                    }
                } catch (IOException es) {
                    Log.e("Puntonazul", "error1:" + es.toString());

                    erroractivo++;
                }

            }
        } catch (
                Exception es) {
            // JSON parse errors are not IOExceptions, so they end up here and are counted as a
            // failure.
            erroractivo++;
        }
        Log.e("Puntonazul", "erroractivo::" + erroractivo);
        // Always runs, even when the socket was null, printing failed, or the status was not "Si".
        // In that last case erroractivo is 0.
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }


    // Imprime el ticket de una entrega: encabezado, datos del cliente, platillos y totales,
    // y guarda un registro de la impresion.
    public void imprimirdelivery(String idregistro, String resut, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context, Bitmap bitmap) {
        try {
            Log.e("vacaloca", "res"+resut);
            // With no printer socket, the record is passed to actualizarRegistro and a toast is
            // shown. Nothing is parsed or printed.
            if (bluetoothSocket == null) {
                actualizarRegistro(idregistro);
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            } else {
                // The result is a JSON array. Index 0 must be "Si" to print. Index 1 holds the
                // people, 2 the business header, 3 the totals and 4 the delivery data. Indexes 5
                // and 6 are optional. Any other flag prints nothing and gives no message.
                JSONArray res = new JSONArray(resut);
                if (res.get(0).toString().equals("Si")) {
                    JSONArray empresa = new JSONArray(res.get(2).toString());
                    JSONArray totales = new JSONArray(res.get(3).toString());
                    JSONArray tiempo = new JSONArray(res.get(4).toString());
                    Log.e("vacaloca", "res"+totales.toString());

                    try {
                        //Codigo de configuracion
                        outputStream.write((char) 28);
                        outputStream.write(46);
                        outputStream.write(27);
                        outputStream.write(116);
                        outputStream.write(16);
                        //Centra el contenido
                        byte[] center = {27, 97, 0x01};
                        byte[] left = {27, 97, 0x00};
                        byte[] right = {27, 97, 0x02};
                        byte[] normal = {27, 69, 0x00};
                        outputStream.write(center);
                        empresa.get(0).equals("");




                        // The header lines are printed centered in the order 3, 1, 2 of the
                        // business array.
                        outputStream.write(ImprimirRegistros.getByteString(empresa.get(3).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString(empresa.get(1).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString(empresa.get(2).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());
                        // Alignment switches to left before the image, and it stays left for all
                        // the customer and item lines below.
                        outputStream.write(left);
                        outputStream.write(PrintBitmap.POS_PrintBMP(bitmap, 384, 0));
                        outputStream.write(("\n").getBytes());

                        // The order number (index 6) and date (index 5) are only printed when the
                        // result holds both.
                        if(res.length()>6) {
                            outputStream.write(ImprimirRegistros.getByteString("No. Comanda: ", 1, 0, 0, 0));
                            outputStream.write(ImprimirRegistros.getByteString(" "+res.get(6).toString(), 0, 0, 0, 0));
                            outputStream.write(("\n").getBytes());
                            outputStream.write(ImprimirRegistros.getByteString("Fecha: ", 1, 0, 0, 0));
                            outputStream.write(ImprimirRegistros.getByteString(" "+res.get(5).toString(), 0, 0, 0, 0));
                            outputStream.write(("\n").getBytes());
                        }

                        // The delivery array is read by position: 0 name, 1 address, 2 phone, 3
                        // email, 4 deliver-to and 5 extra instructions. Each label uses a
                        // different flag than its value.
                        outputStream.write(ImprimirRegistros.getByteString("Nombre:", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(0).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString("Dirección:", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(1).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString("Teléfono:", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(2).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString("Correo Electrónico:", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(3).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString("Entregar a:", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(4).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(ImprimirRegistros.getByteString("Indicaciones Adicionales: ", 1, 0, 0, 0));
                        outputStream.write(ImprimirRegistros.getByteString(" "+tiempo.get(5).toString(), 0, 0, 0, 0));

                        // Any failure while saving the print log is ignored so the ticket still
                        // prints. The name and deliver-to values are stored in the Mesero and
                        // Numeromesa columns.
                        try {
                            String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", idregistro);
                            registro.put("TipoImpresora", "");
                            registro.put("Numeromesa", tiempo.get(4).toString());
                            registro.put("Mesero", tiempo.get(0).toString());
                            registro.put("FechaBusqueda", fechaforma);
                            registro.put("fechastr", fechastr);
                            registro.put("Descripcion", "Imprimir Cuenta");
                            bd.insert("ImpresoraRegistrosImpresos", null, registro);
                            bd.close();
                        }catch (Exception ex){

                        }

                        outputStream.write(("\n").getBytes());
                        outputStream.write(ImprimirRegistros.getByteString("________________________________", 0, 0, 0, 1));


                        JSONArray platillos;

                        // Un error en el detalle se registra y no impide imprimir los totales
                        try {
                            JSONArray personas = new JSONArray(res.get(1).toString());
                            Float cantidadtotal = 0F;
                            try {
                                // The per-person share is total index 4 divided by the number of
                                // people, for example 90 / 3 = 30. A parse error leaves it at 0.
                                cantidadtotal = Float.parseFloat("" + (Float.parseFloat(totales.get(4).toString()) / personas.length()));

                            } catch (Exception ex) {
                                Log.e("vacaloca", ex.toString());

                            }
                            JSONArray atributos;
                            for (int x = 0; x < personas.length(); x++) {
                                atributos = new JSONArray(personas.get(x).toString());
                                // Each person's dishes are at index 12. In a dish, 11 is the name,
                                // 12 the amount, 19 the modifiers, 25 the deduction and 29 its
                                // quantity.
                                platillos = new JSONArray(atributos.get(12).toString());
                                Log.e("Puntoblando", "" + personas.length());
                                Double cantidadporpersona = 0.0;
                                for (int y = 0; y < platillos.length(); y++) {
                                    JSONArray platillo = new JSONArray(platillos.get(y).toString());
                                    JSONArray modificadores = new JSONArray(platillo.get(19).toString());
                                    cantidadporpersona += Double.parseDouble(platillo.get(12).toString());
                                    // The deduction is skipped when index 25 holds any of the null
                                    // spellings or is empty.
                                    if(!platillo.get(25).toString().equals("NULL")&&!platillo.get(25).toString().equals("null")&&!platillo.get(25).toString().equals("Null")&&!platillo.get(25).toString().equals("")){
                                    try {
                                        // The deduction is multiplied by index 29. For example,
                                        // amount 100 with 10 x 2 gives 80. If either value fails
                                        // to parse, the full amount is kept.
                                        cantidadporpersona -= ( (Double.parseDouble(platillo.get(25).toString()) ) * Integer.parseInt(platillo.get(29).toString()));
                                    } catch (Exception ex) {

                                    }
                                    }
                                    Log.e("JoseyDionne", "CantidadporEmpleadoP:" + cantidadporpersona);
                                    imprimirplatillo(platillo.get(11).toString(), platillo.get(12).toString(),platillo.get(25).toString(),platillo.get(24).toString(), 0, bluetoothSocket, outputStream, context);
                                    for (int z = 0; z < modificadores.length(); z++) {
                                        JSONArray modificador = new JSONArray(modificadores.get(z).toString());
                                        imprimirplatillo("- " + modificador.get(11).toString(), modificador.get(12).toString(),"","", 1, bluetoothSocket, outputStream, context);
                                        // Modifier prices add to the same person's subtotal. For
                                        // example, a dish of 100 with a modifier of 15 gives 115.
                                        cantidadporpersona = cantidadporpersona + Float.parseFloat(modificador.get(12).toString());
                                    }
                                }
                                // One subtotal is printed per person, after all of that person's
                                // dishes and modifiers.
                                imprimirsubtotales("Subtotal:", "" + cantidadporpersona, "", "", 1, bluetoothSocket, outputStream, context);
                            }
                        } catch (Exception ex) {
                            Log.e("vacaloca", ex.toString());
                        }

                        totales.get(4).toString().equals("");
                        // The printed total comes from totals index 3, not from the subtotals
                        // summed above.
                        imprimirtotales("Total:", "" + totales.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);

                        // An extra rule line is only printed when totals index 4 is empty.
                        if(totales.get(4).toString().equals("")){
                            outputStream.write(ImprimirRegistros.getByteString("________________________________", 0, 0, 0, 1));

                        }
                        outputStream.write(("\n\n").getBytes());
                        outputStream.write(center);
                        outputStream.write(ImprimirRegistros.getByteString("Este ticket no es una factura", 0, 0, 0, 1));
                        // Blank lines after the footer leave paper below the last text.
                        outputStream.write(("\n\n\n\n").getBytes());
                    } catch (IOException ex) {
                        Log.e("vacaloca", ex.toString());
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("vacaloca", ex.toString());
        }
    }

    /**
     * Prints one delivery ticket to the Bluetooth stream, records it in SQLite and reports the
     * error count for idregistro through ActualizarRegistroIpreso.
     */
    public void imprimirdeliveryformato2(String idregistro, String resut, BluetoothSocket bluetoothSocket, final OutputStream outputStream, Context context, Bitmap bMap) {
        int erroractivo = 0;
        try {
            Log.e("Puntonazul", "Entre1");
            if (bluetoothSocket != null) {
                try {
                    Log.e("Puntonazul", "Entre2:" + resut);
                    // resut is a JSON array: 0 a "Si" flag, 1 the orders, 2 company data, 3
                    // totals, 4 delivery data, then 5 the date and 6 the order number when
                    // present.
                    JSONArray temext = new JSONArray(resut);
                    Log.e("Puntonazul", "asd::"+temext.get(0).toString());

                    // Any other flag prints nothing and leaves erroractivo at 0.
                    if (temext.get(0).toString().equals("Si")) {
                        JSONArray datosempresaj = new JSONArray(temext.get(2).toString());
                        JSONArray datostotalj = new JSONArray(temext.get(3).toString());
                        JSONArray tempdelic2 = new JSONArray(temext.get(4).toString());

                        Log.e("Puntonazul", "res" + datostotalj.toString());
                        outputStream.write(new byte[]{0x1C, 0x2E}); // Cancela el modo Chino antes de imprimir.
                        // ESC t selects the printer's character code table; it is sent before any
                        // text so the accented labels below use it.
                        outputStream.write(new byte[]{0x1B, 0x74, 16});
                        byte[] centrado = new byte[] { 0x1B, 0x61, 1 };
                        byte[] izquierda = new byte[] { 0x1B, 0x61, 0 };
                        byte[] derecha = new byte[] { 0x1B, 0x61, 2 };

                        byte[] Normalfont = new byte[] { 27, 69, 0 };

                        outputStream.write(centrado);
                        datosempresaj.get(0).equals("");
                        outputStream.write(getByteString(datosempresaj.get(3).toString(), 1, 0, 1, 1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(1).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(2).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());

                        // ESC a only takes effect at the start of a line, so each alignment change
                        // is sent right after a newline; left alignment holds until the centered
                        // footer.
                        outputStream.write(izquierda);
                        if (temext.length() > 6) {
                            outputStream.write(getByteString("No. Comanda: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+temext.get(6).toString(), 0, 0, 0, 0));
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Fecha: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+temext.get(5).toString(), 0, 0, 0, 0));
                            outputStream.write("\n".getBytes());

                        }

                        outputStream.write(getByteString("Nombre:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+tempdelic2.get(0).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Dirección:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+tempdelic2.get(1).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Teléfono:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+tempdelic2.get(2).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Correo Electrónico:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+tempdelic2.get(3).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Entregar a:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+tempdelic2.get(4).toString(), 0, 0, 0, 0));

                        // Optional fields write their newline first, so the previous line ends
                        // only when more text follows; the closing newline is written before the
                        // separator.
                        if (!tempdelic2.get(7).toString().equals("")) {
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Indicaciones Adicionales: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+tempdelic2.get(7).toString(), 0, 0, 0, 0));
                        }

                        if (!tempdelic2.get(8).toString().equals("")) {
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Cambio de: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" " + tempdelic2.get(8).toString(), 0, 0, 0, 0));
                        }

                        // Logging the print is best effort: any database error is swallowed, so it
                        // neither stops the ticket nor changes erroractivo.
                        try {
                            Log.e("perroblando", "Imprimir Delivery formato2 ");
                            String fechaforma= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues Registro = new ContentValues();
                            Registro.put("UUIDEmpresa", idregistro);
                            Registro.put("TipoImpresora", "");
                            // The recipient from index 4 goes into the Numeromesa column and the
                            // customer name from index 0 into Mesero.
                            Registro.put("Numeromesa", tempdelic2.get(4).toString());
                            Registro.put("Mesero", tempdelic2.get(0).toString());
                            Registro.put("FechaBusqueda", fechaforma);
                            Registro.put("fechastr", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

                            Registro.put("Descripcion", "Imprimir Delivery formato2");
                            bd.insert("ImpresoraRegistrosImpresos", null, Registro);
                            bd.close();
                        } catch (Exception retr) {

                        }
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("________________________________", 0, 0, 0, 1));
                        Log.e("Puntonazul", resut);
                        JSONArray datostemp = new JSONArray(temext.get(1).toString());
                        Float Totaltemp = Float.valueOf(0);
                        try {
                            Totaltemp = Float.valueOf(Float.parseFloat("" + (Float.parseFloat(datostotalj.get(4).toString()) / (datostemp.length()))));

                        } catch (Exception re) {
                            Log.e("Puntonazul", "error3:" + re.toString());
                        }

                        Float TotalPlatillostemp = Float.valueOf(0);
                        for (int c = 0; c < datostemp.length(); c++) {
                            // Each order's index 12 holds its items; each item gives name 11,
                            // quantity 29, price 12 and its extras list at 19.
                            JSONArray temp = new JSONArray(datostemp.get(c).toString());
                            JSONArray temp1 = new JSONArray(temp.get(12).toString());
                            outputStream.write("\n".getBytes());
                            Double CantidadporEmpleado = 0.0;
                            for (int p = 0; p < temp1.length(); p++) {
                                JSONArray temp2 = new JSONArray(temp1.get(p).toString());
                                JSONArray temp3 = new JSONArray(temp2.get(19).toString());
                                // Quantity at index 29 must be an integer string; a value like
                                // "1.5" throws here, leaves the ticket half printed and lands in
                                // the outer catch.
                                CantidadporEmpleado += (Double.parseDouble("" + temp2.get(12)) * Integer.parseInt("" + temp2.get(29)));
                                // "NULL", "null", "Null" and the empty string all mean no value at
                                // index 25; an unparsable value is ignored and the item still
                                // prints.
                                if (!temp2.get(25).toString().equals("NULL") && !temp2.get(25).toString().equals("null") && !temp2.get(25).toString().equals("Null") && !temp2.get(25).toString().equals("")) {
                                    try {
                                        CantidadporEmpleado = CantidadporEmpleado - Double.parseDouble(temp2.get(25).toString()) * Integer.parseInt(temp2.get(29).toString());
                                    } catch (Exception erpo) {
                                    }

                                }
                                Log.e("Puntonazul", "CantidadporEmpleadoP:" + temp2.get(19).toString());
                                imprimirplatilloprecioabajo("" + temp2.get(11).toString(), "" + temp2.get(29).toString(), "" + temp2.get(12).toString()
                                        , "" + temp2.get(25).toString()
                                        , "" + temp2.get(24).toString(), 0, bluetoothSocket, outputStream, context);
                                // Extras print under their item with a "- " prefix and indent
                                // argument 1.
                                for (int t = 0; t < temp3.length(); t++) {
                                    JSONArray temp4 = new JSONArray(temp3.get(t).toString());
                                    imprimirplatillo("- " + temp4.get(11).toString(), "" + temp4.get(12).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                                    CantidadporEmpleado += Float.parseFloat("" + temp4.get(12));
                                }

                            }
                            TotalPlatillostemp += CantidadporEmpleado.floatValue();


                        }

                        if (!datostotalj.get(3).toString().equals("null") && !datostotalj.get(3).toString().equals("Null") && !datostotalj.get(3).toString().equals("NULL") && !datostotalj.get(3).toString().equals("")) {
                            if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                                // With a total present, subtotal is index 2 plus the discount at
                                // index 9; 90 and 10 print as "100.0" because the float is
                                // concatenated.
                                imprimirtotales("Subtotal:", "" + (Float.parseFloat(datostotalj.get(2).toString()) + (Float.parseFloat(tempdelic2.get(9).toString()))), "", "", 1, bluetoothSocket, outputStream, context);
                            } else {
                                imprimirtotales("Subtotal:", "" + datostotalj.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }

                        } else if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                            float chaare = (Float.parseFloat(tempdelic2.get(9).toString()) + TotalPlatillostemp);
                            imprimirtotales("Subtotal:", "" + chaare, "", "", 1, bluetoothSocket, outputStream, context);
                        } else {
                            imprimirtotales("Subtotal:", "" + TotalPlatillostemp, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        if (tempdelic2.length() >= 9) {


                            if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                                imprimirtotales("Descuento:", "" + tempdelic2.get(9).toString(), "", "", 1, bluetoothSocket, outputStream, context);

                            }
                        }else{
                            Log.e("Panzaazul",""+tempdelic2.toString());
                        }
                        // The tip line prints only when index 4 of the totals holds a real value.
                        if (!datostotalj.get(4).toString().equals("null")) {
                            if (!datostotalj.get(4).toString().equals("Null") && !datostotalj.get(4).toString().equals("NULL") && !datostotalj.get(4).toString().equals("")) {
                                imprimirtotales("Propina:", "" + datostotalj.get(4).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }
                        }

                        // The total comes from index 3 of the totals when present, otherwise from
                        // TotalPlatillostemp.
                        if (!datostotalj.get(3).toString().equals("null") && !datostotalj.get(3).toString().equals("Null") && !datostotalj.get(3).toString().equals("NULL") && !datostotalj.get(3).toString().equals("")) {
                            imprimirtotales("Total:", "" + datostotalj.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        } else {
                            imprimirtotales("Total:", "" + TotalPlatillostemp, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n".getBytes());
                        outputStream.write(centrado);
                        outputStream.write(getByteString("Este ticket no es una factura", 0, 0, 0, 1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(PrintBitmap.POS_PrintBMP(bMap, 384, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        // Corta el papel; un fallo aqui no cuenta como error de impresion
                        try {
                            // GS V with m=66 feeds to the cutting position plus n (here 0) and
                            // cuts; the blank lines above move the logo clear before it.
                            byte[] cutmaycutpp = new byte[]{0x1D, 0x56, 66, 0x00};
                            outputStream.write(cutmaycutpp);
                            // This is the only flush, and it sits inside the swallowed try, so a
                            // failed cut write also skips it.
                            outputStream.flush();
                        } catch (Exception cuterror) {

                        }
                    }

                } catch (IOException er) {
                    // Only write failures land here; JSON and number parsing errors skip to the
                    // outer catch instead. Nothing is rethrown, so each failure path adds exactly
                    // one to erroractivo.
                    erroractivo++;

                    try {
                        Log.e("Puntonazul", "error1:" + er.toString());
                    } catch (Exception per) {

                    }
                }
            } else {
                erroractivo++;
                // Toast needs a thread with a Looper; on any other thread this call throws, the
                // outer catch adds one more and erroractivo reaches 2.
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {
            erroractivo++;
        }
        Log.e("Puntonazul", "erroractivo::" + erroractivo);
        // Runs on every path, including when nothing was printed because the flag was not "Si",
        // which reports 0.
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }
/**
 * Builds fixed-width receipt lines for a 32-column layout and writes them, with ESC/POS control
 * bytes, to the given stream.
 */


    /**
     * Prints a dish name wrapped into 22-character chunks, with the price on the first line and an
     * optional discount line. Nothing is written when bluetoothSocket is null.
     */
    public void imprimirplatillo(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){

        // The server's null spellings mean no discount, as "" does.
        if(descuentocantidad.equalsIgnoreCase("null")){
            descuentocantidad = "";
        }
        String costoplatillofinal = CostoPlatillo;
        if(!(descuentocantidad.equals(""))){
            // The printed price has the discount already taken off: "120" and "20" give "100.00". A
            // non-numeric price or discount throws NumberFormatException, which is not caught
            // here.
            costoplatillofinal = String.format(Locale.US, "%.2f", Double.parseDouble(CostoPlatillo)-Double.parseDouble(descuentocantidad));
        }
        // Ceiling division into 22-character lines: 50 characters gives 50%22=6, then (50-6)/22=2,
        // plus 1 for the remainder, so 3 lines. An empty name gives 0 lines, so neither name nor
        // price is printed.
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write((char) 28);
                outputStream.write((char) 46);
                outputStream.write((char) 27);
                outputStream.write((char) 116);
                outputStream.write((char)16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                // ESC a n selects justification: 0 left, 1 center, 2 right.
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};


                // Only complemento 0 starts the item with a blank line; any other value continues
                // directly after the previous output.
                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        // The last chunk takes whatever remains, from the current offset to the
                        // end of the name.
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    String espac="";
                    // Pads the chunk plus its trailing space out to 23 columns. A 5-character
                    // chunk becomes 6, and the loop adds 17 spaces. A full 22-character chunk is
                    // already 23, so the loop does not run.
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    // The price appears only on the first line, right-aligned in 9 columns ("$"
                    // plus 8), after the 23-column name field.
                    if(indiceLinea==0){
                        // A whole number gets ".00"; a value that already has a point is kept as
                        // is, so "84.5" stays "84.5".
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        // "45" becomes "45.00" (5 chars), so 3 spaces are added: "   $45.00".
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    // trim drops the padding again. It only matters on the first line, where the
                    // price follows it.
                    outputStream.write(getByteString(valorstring.trim(), 0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
                // This line shows the discount text as passed in, not multiplied by any quantity.
                if(!(descuentocantidad.equals(""))){

                    outputStream.write(getByteString(("Descuento:$"+descuentocantidad.trim()),0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                }
            } catch (IOException ex) {
                // On a write failure the rest of the item is skipped; bytes already written stay
                // sent.
                return;

            }
        }}

    /**
     * Prints the name on its own line, then the discount line if there is one, then one row
     * holding the quantity, unit price and line total.
     */
    public void imprimirplatilloprecioabajo(String NombrePlatillo,String Cantidad,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){


        String valoresca="";
        String valoresca2="";

        // The server's null spellings mean no discount, as "" does.
        if(descuentocantidad.equalsIgnoreCase("null")){
            descuentocantidad = "";
        }
        if(!(descuentocantidad.equals(""))){
            String costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }

        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write((char) 28);
                outputStream.write((char) 46);
                outputStream.write((char) 27);
                outputStream.write((char) 116);
                outputStream.write((char)16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};


                String cadenacantidad = "";

                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);


                        cadenacantidad = "";

                        outputStream.write(getByteString(NombrePlatillo.trim(), 0, 0, 0, 0));

                        outputStream.write((String.valueOf("\n")).getBytes());




                        // Right-aligns the quantity in 3 columns: 5 gives "  5", 42 gives " 42",
                        // 150 gives "150".
                        if (Integer.parseInt(Cantidad)<10){
                            cadenacantidad="  "+ Cantidad;}

                        if (Integer.parseInt(Cantidad)>9 && Integer.parseInt(Cantidad)<100){
                            cadenacantidad=" "+ Cantidad;}

                        if (Integer.parseInt(Cantidad)>99){
                            cadenacantidad=""+ Cantidad;}


            String CostoPlatillotemp = ""+CostoPlatillo;
                        if(CostoPlatillotemp.indexOf(".") == -1){
                            CostoPlatillotemp = "$"+CostoPlatillotemp+".00";
                        }else{
                            CostoPlatillotemp = "$"+CostoPlatillotemp;
                        }

                        int cancar = CostoPlatillotemp.length();
                        String CostoPlatillocant;

                        try{


                            // Total is (price*qty - discount*qty), rounded to cents and printed
                            // with two decimals: 45.5, 3 and 5 give "121.50".
                            CostoPlatillocant = String.format(Locale.US, "%.2f", Math.round(((Double.parseDouble(CostoPlatillo)*
                                    Integer.parseInt(Cantidad))-(Float.parseFloat(descuentocantidad)*
                                    Integer.parseInt(Cantidad)))*100.0)/100.0);

                    }catch (Exception e){

                            // An empty discount makes parseFloat throw, so this fallback prints
                            // the total without any discount.
                            CostoPlatillocant = String.format(Locale.US, "%.2f", Math.round((Double.parseDouble(CostoPlatillo)*
                                    Integer.parseInt(Cantidad))*100.0)/100.0);
                    }

                        if(CostoPlatillocant.indexOf(".") == -1){
                            CostoPlatillocant = "$"+CostoPlatillocant+".00";
                        }else{
                            CostoPlatillocant = "$"+CostoPlatillocant;
                        }


                        int cancarcat = CostoPlatillocant.length();

                        // Spaces left in the 29 columns after the 3-column quantity, shared
                        // between the two gaps. Row width is 3+29=32.
                        int cantidadespacio = 29 - cancar - cancarcat;

                // Discount times quantity: 5 and 3 give "Descuento:$15.00". It is printed before
                // the price row.
                if (!(descuentocantidad.equals(""))) {

                    outputStream.write(getByteString(("Descuento:$" + String.format(Locale.US, "%.2f", Float.parseFloat(descuentocantidad.trim()) * Integer.parseInt(Cantidad))), 0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                }

                        int valorprimerregistro = (cantidadespacio/2);
                        for (int indice = 0;indice < valorprimerregistro;indice++){
                            valoresca = valoresca+" ";
                        }

                        // An odd gap puts the extra space in the second gap: "$45.50" and "$91.00"
                        // leave 17, split as 8 and 9. If both prices exceed 29 columns, the count
                        // is negative and no spaces are added.
                        if (cantidadespacio%2 == 1){
                            for (int indice = 0;indice < (valorprimerregistro+1);indice++){
                                valoresca2 = valoresca2+" ";
                            }
                        }else {
                            for (int indice = 0;indice < (valorprimerregistro);indice++){
                                valoresca2 = valoresca2+" ";
                            }
                        }

                        outputStream.write(getByteString(cadenacantidad+valoresca+CostoPlatillotemp+valoresca2+CostoPlatillocant, 0, 0, 0, 0));

                        outputStream.write((String.valueOf("\n")).getBytes());


            } catch (IOException ex) {
                return;

            }
        }}
    /**
     * Same layout as imprimirplatillo, with a different flag passed to getByteString and no
     * discount line.
     */
    public void imprimirtotales(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){
        String costoplatillofinal = CostoPlatillo;
        // The discount is still taken off the printed amount even though no discount line follows.
        if(!(descuentocantidad.equals(""))){
            costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write((char) 28);
                outputStream.write((char) 46);
                outputStream.write((char) 27);
                outputStream.write((char) 116);
                outputStream.write((char)16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};



                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    String espac="";
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    if(indiceLinea==0){
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    // The last flag here is 1; imprimirplatillo passes 0.
                    outputStream.write(getByteString(valorstring.trim(), 0, 0, 0, 1));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
            } catch (IOException ex) {
                return;

            }
        }}
    /**
     * Same layout as imprimirtotales, with the first getByteString flag also set to 1.
     */
    public void imprimirsubtotales(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){
        String costoplatillofinal = CostoPlatillo;
        if(!(descuentocantidad.equals(""))){
            costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write((char) 28);
                outputStream.write((char) 46);
                outputStream.write((char) 27);
                outputStream.write((char) 116);
                outputStream.write((char)16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};



                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    String espac="";
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    if(indiceLinea==0){
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    outputStream.write(getByteString(valorstring.trim(), 1, 0, 0, 1));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
            } catch (IOException ex) {
                return;

            }
        }}


    public void actualizarRegistro(String IDRegistro){


    }}
