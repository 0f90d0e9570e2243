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

/**
 * Prints one kitchen order ticket for a single dish to a Bluetooth printer, records the print in
 * the local SQLite table, then reports the number of failures for idregistro.
 */
public class ImprimirRegistros {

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
                            fechaforma_bd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                            String pattern = "yyyyMMddhhmmss";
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

}
