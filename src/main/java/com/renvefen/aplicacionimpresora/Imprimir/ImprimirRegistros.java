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
                    SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String fechaforma  = fecha.format(new Date());
                    SimpleDateFormat fechaCompacta = new SimpleDateFormat("yyyyMMddhhmmss");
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

}
