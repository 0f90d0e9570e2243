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
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class ImprimirRegistros {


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
                    // With the pattern "hh" the hour uses the 12-hour clock with no AM/PM marker,
                    // so 15:00 and 03:00 both write 03. fechastr is always 14 digits.
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String un = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddhhmmss");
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
                }

            } else {

                // Sin impresora conectada: solo se guarda el registro
                try {
                    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String un = datef.format(new Date());
                    SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddhhmmss");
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


        // Runs on every path. In this method erroractivo is never incremented, so 0 is always
        // passed.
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
                        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        String un = datef.format(new Date());
                        SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddhhmmss");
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
     * Builds one text run for ESC/POS: bold on, font, character size, then the text bytes. It
     * returns null on empty str, w or h outside 0..3, or findeconf outside 0..1, and
     * OutputStream.write(null) throws, which aborts the caller's ticket. str must not be null. n
     * is not read. Bold is switched on and never off, so it stays on for later writes.
     */
    public static byte[] getByteString(String str, int n, int findeconf,int w, int h){
        // Verificamos que las entradas son validas, si no, regresamos null
        if ((str.length() == 0) | (w < 0) | (w > 3) | (h < 0) | (h > 3) | (findeconf < 0) | (findeconf > 1)) {
            return null;
        }

        // Definiendo los bytes que se mostraran en la impresora
        byte[] command;
        byte[] bytesTXT;

        // Comando para activar la negrita
        final byte[] BT = new byte[] {0x1B, 0x45, 0x01};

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


}
