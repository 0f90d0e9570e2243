/*
 * Turns a server reply about a table's order into a printed bill, written as command bytes to a
 * Bluetooth printer's OutputStream in one of three layouts. Each method checks the socket and,
 * when it is present, adds a row to the local ImpresoraRegistrosImpresos table before printing. It
 * then parses resut as a JSON array: element 0 must be "Si", element 1 holds one array per diner
 * or entry with its dishes, element 2 the header lines and element 3 the totals. Lines are written
 * through helpers inherited from ImprimirRenglones, and failures are counted in erroractivo and
 * passed with idregistro to ActualizarRegistroIpreso. Only the second and third layouts can add a
 * QR code and a paper cut.
 */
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
import java.text.SimpleDateFormat;
import java.util.Date;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;

// Prints a table's bill in three formats and records each print in the local database.
public class ImprimirCuentas extends ImprimirRenglones {

    /**
     * Prints the first layout. Every element of resut and of its nested arrays is read with
     * get(i).toString() and parsed again, so each may arrive as a nested array or as its JSON
     * text. Any Exception is caught either inside or by the outer catch, so
     * ActualizarRegistroIpreso is reached on every path that does not throw an Error.
     */
    public void imprimircuenta(final String idregistro, final String numeromesa, final String nombremesero, final String fecha, final String resut, final BluetoothSocket bluetoothSocket, final OutputStream outputStream, final Context context){
        // Stays 0 when the ticket prints fully or the status is not "Si". A null socket adds 1,
        // and a failure inside the printing block adds 1.
        int erroractivo = 0;
        // Used only as a log tag. The else branch of the status check assigns the same text again,
        // so the tag never changes.
        String Punto = "Puntoblando";
        try {
            Log.e("Puntonegro", "Entre1");
            // With no socket the method shows a toast, writes no database row, prints nothing and
            // still reports one error.
            if (bluetoothSocket == null){
                erroractivo++;
                // Toast.makeText throws on a thread without a Looper. In that case the outer catch
                // adds a second error, for a total of 2.
                Toast.makeText(context,"Impresora No Conectada",Toast.LENGTH_SHORT).show();
            }else{
                // Un fallo al guardar el registro no detiene la impresión
                try {
                    Log.e("perroblando","Imprimir Cuenta "
                    );
                    // Two separate new Date() calls feed the two timestamps, so they can differ if
                    // a second boundary passes between them. At 14:05:09 the first ends in
                    // "14:05:09" and the second ends in "140509". Both use the default locale and
                    // time zone.
                    SimpleDateFormat formatomd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fechaforma = formatomd.format(new Date());
                    SimpleDateFormat fechain = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fechastr=fechain.format(new Date());

                    // Insertar en Base de Datos
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora",null,R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    // The row is written before any printing, so a record of the attempt exists
                    // even when printing later fails.
                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa",idregistro);
                    registro.put("TipoImpresora","");
                    registro.put("Numeromesa",numeromesa);
                    registro.put("Mesero",nombremesero);
                    registro.put("FechaBusqueda",fechaforma);
                    registro.put("fechastr",fechastr);
                    registro.put("Descripcion","Imprimir Cuenta");
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing. That result is not checked, so a failed insert neither stops
                    // printing nor counts as an error.
                    bd.insert("ImpresoraRegistrosImpresos",null,registro);
                    bd.close();
                } catch (Exception e) {
                }
                try {
                    Log.e("Puntonegro", "Entre2:"+resut);
                    // A reply that is not a JSON array throws here. The catch for Exception below
                    // counts that as one error, and nothing is printed.
                    JSONArray resumentotales = new JSONArray(resut);
                    Log.e("Puntonegro", "asd::"+resumentotales.get(0).toString());
                    // Any status other than "Si" prints nothing and leaves erroractivo at 0, so
                    // the print is reported exactly as a full print would be.
                    if(resumentotales.get(0).toString().equals("Si")){
                        // Element 2 supplies the centred header and element 3 the totals. Of the
                        // totals, 6 is the order number, 4 the tip, 2 the subtotal and 3 the
                        // total.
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

                        // Element 3 of the header array is written with bold, widthsize and
                        // heigthsize set to 1. Elements 1 and 2 are written with every flag at 0,
                        // and each of the three lines gets its own newline.
                        outputStream.write(getByteString(empresares.get(3).toString(), 1,0,1,1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(empresares.get(1).toString(), 0,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(empresares.get(2).toString(), 0,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write(ESC_ALIGN_LEFT);
                        // The header lines are written left-aligned and bold. The order number
                        // comes from element 6 of the totals.
                        outputStream.write(getByteString("Comanda No.: "+res.get(6).toString(), 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("No. Mesa: "+numeromesa, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Mesero: "+nombremesero, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        // fecha is printed exactly as the caller passed it. It is independent of
                        // the timestamps stored in the database row.
                        outputStream.write(getByteString("Fecha:"+fecha, 1,0,0,0));
                        outputStream.write("\n".getBytes());
                        Log.e("Chachalaca",resut);

                        // One entry per diner. The tip is later divided by how many entries there
                        // are.
                        JSONArray componentes = new JSONArray(resumentotales.get(1).toString());
                        Float Cantidadprop = 0f;
                        try{
                            // Divides the tip (totals element 4) evenly among the entries: a tip
                            // of "90" with 3 entries gives 30.0. With 0 entries the float division
                            // gives Infinity without throwing, but the loop below never runs, so
                            // nothing is printed. A tip of "null" throws NumberFormatException,
                            // which is logged, and the share stays 0.
                            Cantidadprop= Float.parseFloat(""+(Float.parseFloat(res.get(4).toString())/componentes.length()));

                        }catch (Exception e){
                            Log.e("Puntonegro","error3:"+e.toString());
                        }
                        // Sum of the computed per-diner amounts. It is printed only when the
                        // server's total (element 3) is empty.
                        float Totaltemp1 = 0f;
                        // This loop has no try of its own. An exception in any diner, dish or
                        // complement ends the whole ticket at the outer catch, skipping the totals
                        // and the footer.
                        for (int i = 0; i< componentes.length(); i++){
                            // In this layout the diner's name is at position 10 and the dish list
                            // at position 12.
                            JSONArray persona = new JSONArray(componentes.get(i).toString());
                            JSONArray platillos = new JSONArray(persona.get(12).toString());
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString(persona.get(10).toString(), 0,0,0,1));
                            outputStream.write("\n".getBytes());
                            // Declared inside the loop, so each diner's amount starts again from
                            // 0.
                            Double CantidadporEmpleado = 0.0;
                            for (int j = 0; j < platillos.length(); j++){
                                JSONArray platillo = new JSONArray(platillos.get(j).toString());
                                JSONArray listacomplementos = new JSONArray(platillo.get(19).toString());
                                // Adds the price at position 12 once, without any quantity. The
                                // discount at position 25 is then subtracted as an amount. With
                                // price "120", discount "20" and one complement of "15", the
                                // diner's amount is 120 - 20 + 15 = 115.0.
                                CantidadporEmpleado = CantidadporEmpleado + Double.parseDouble(platillo.get(12).toString());
                                // "NULL", "null", "Null" and "" all count as no discount. Any
                                // other text that does not parse is skipped by the inner catch.
                                if(!platillo.get(25).toString().equals("NULL")&& !platillo.get(25).toString().equals("null")&& !platillo.get(25).toString().equals("Null")&& !platillo.get(25).toString().equals("")){
                                    try{
                                        CantidadporEmpleado = CantidadporEmpleado - Double.parseDouble(platillo.get(25).toString());
                                    }catch (Exception e){
                                        // Descuento no numérico: se ignora
                                    }
                                }
                                Log.e("JoseyDionne","CantidadporEmpleadoP:"+CantidadporEmpleado);
                                // Passes the name at position 11 and the cost at 12, then position
                                // 25 as descuentocantidad and 24 as descuentoporcentaje, with
                                // complemento 0 for a main dish.
                                imprimirplatillo(platillo.get(11).toString(), platillo.get(12).toString(), platillo.get(25).toString(), platillo.get(24).toString(),0, bluetoothSocket, outputStream, context);
                                for (int k = 0; k < listacomplementos.length(); k++){
                                    JSONArray complemento = new JSONArray(listacomplementos.get(k).toString());
                                    // Complements are prefixed with "- " and printed with
                                    // complemento 1 and no discount fields.
                                    imprimirplatillo("- "+complemento.get(11).toString(), complemento.get(12).toString(), "", "",1,bluetoothSocket, outputStream, context);
                                    // The cost is parsed as a float before it is added to the
                                    // double sum. A cost of "0.1" therefore adds
                                    // 0.10000000149011612, and that digit tail can reach the
                                    // printed subtotal.
                                    CantidadporEmpleado = CantidadporEmpleado + Float.parseFloat(complemento.get(12).toString());
                                }
                            }
                            try{
                                Log.e("JoseyDionne","CantidadporEmpleadoT:"+Cantidadprop);
                                // The per-diner tip share is printed as "Subpropina" before the
                                // subtotal, and only when it is positive. It is not added into
                                // CantidadporEmpleado.
                                if (Cantidadprop>0){
                                    imprimirtotales("Subpropina:", ""+Cantidadprop, "", "",1,bluetoothSocket, outputStream, context);
                                }
                            }catch (Exception e){
                                Log.e(Punto,"error2:"+e.toString());
                            }
                            // Prints each diner's computed amount through imprimirsubtotales,
                            // using the Double's default text form.
                            imprimirsubtotales("Subtotal:",""+CantidadporEmpleado,"","",1,bluetoothSocket, outputStream, context);
                            // The Double goes through its text form into a float. Large or
                            // fractional sums therefore pick up float rounding in Totaltemp1.
                            Totaltemp1=Totaltemp1+Float.parseFloat(""+CantidadporEmpleado);

                        }
                        outputStream.write("\n".getBytes());

                        // Prints the server's subtotal (element 2) only when it is not one of the
                        // four empty spellings.
                        if (!res.get(2).toString().equals("null")) {
                            if (!res.get(2).toString().equals("Null") && !res.get(2).toString().equals("NULL") &&  !res.get(2).toString().equals("")){
                                imprimirtotales("Subtotal:",res.get(2).toString(),"","",1,bluetoothSocket, outputStream, context);
                            }
                        }
                        // When the server's total is empty, the computed sum is printed as a
                        // second "Subtotal:" line. If element 2 was also present, two Subtotal
                        // lines appear.
                        if(res.get(3).toString().equals("null") || res.get(3).toString().equals("Null")|| res.get(3).toString().equals("NULL") || res.get(3).toString().equals("")){
                            imprimirtotales("Subtotal:",""+Totaltemp1,"","",1,bluetoothSocket, outputStream, context);
                        }

                        // A real tip value is printed through imprimirtotales. An empty one prints
                        // a blank "$____" line to be filled in by hand, and the newline after the
                        // block covers both cases.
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
                        // The total is treated like the tip: its value when present, otherwise a
                        // blank line.
                        if (!res.get(3).toString().equals("null")) {
                            if (!res.get(3).toString().equals("Null")&&  !res.get(3).toString().equals("NULL") &&  !res.get(3).toString().equals("")){
                                imprimirtotales("Total:",res.get(3).toString(),"","",1,bluetoothSocket, outputStream, context);
                            }else{
                                outputStream.write(getByteString("Total:"+"  $_______________________", 0,0,0,1));
                            }
                        }else{
                            outputStream.write(getByteString("Total:"+"  $_______________________", 0,0,0,1));
                        }
                        // Centres the footer note, then four newlines feed the paper out past the
                        // printed text.
                        outputStream.write("\n\n".getBytes());
                        outputStream.write(ESC_ALIGN_CENTER);
                        outputStream.write(getByteString("Este ticket no es una factura", 0,0,0,1));
                        outputStream.write("\n\n\n\n".getBytes());
                    }else{
                        Punto="Puntoblando";
                    }
                } catch (IOException ex) {
                    // An IOException here means writing to the printer failed. It is logged and
                    // counted, and the rest of the ticket is not sent.
                    Log.e(Punto, "error1:"+ ex.toString());
                    erroractivo++;
                } catch (Exception e){
                    // JSON and number-parse failures land here. They are counted without being
                    // logged.
                    erroractivo++;
                }

            }
        } catch (Exception ex) {
            // Catches failures that escape the inner tries, such as one thrown by Toast.makeText.
            erroractivo++;
        }
        Log.e(Punto, "erroractivo::"+erroractivo);
        // Reached with 0, 1 or 2 depending on the path. idregistro is the same value stored as
        // UUIDEmpresa in the database row.
        ActualizarRegistroIpreso(erroractivo,idregistro);
    }

// This part of ImprimirCuentas prints
// the second account format: it records the print in the local database, then writes the
// company header, the table data, the dishes, and the totals to the printer.
// Members used here, declared in ImprimirRenglones:
//   public void ActualizarRegistroIpreso(int erroractivo, String IDRegistro)
//   public static byte[] getByteString(String str, int bold, int font, int widthsize, int heigthsize)
//   public void imprimirplatillo(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
//   public void imprimirtotales(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
//   public void imprimirsubtotales(String NombrePlatillo, String CostoPlatillo, String descuentocantidad, String descuentoporcentaje, int complemento, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context)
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
            // Kept separate from the printing so that a failure in the socket check or the toast
            // counts one error and skips everything that follows.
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
                String valorNulo = "Null";
                try {
                    // Same pair of timestamps as in the first layout, again from two separate new
                    // Date() calls.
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
                    // The Descripcion text marks which layout produced the row in
                    // ImpresoraRegistrosImpresos.
                    registro.put("Descripcion", "Imprimir Cuenta formato2");
                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                    bd.close();
                }catch (Exception e){}
                try {
                    Log.e("Puntonazul","Entre2:" + resut);
                    JSONArray jsonArray = new JSONArray(resut);
                    Log.e("Puntonazul","asd::"+ jsonArray.get(0).toString());
                    // Any other status prints nothing and leaves erroractivo unchanged, so the
                    // record is updated with 0.
                    if(jsonArray.get(0).toString().equals("Si") ){
                        JSONArray datosempresaj = new JSONArray(jsonArray.get(2).toString());

                        JSONArray datostotalj = new JSONArray(jsonArray.get(3).toString());
                        Log.e("Panzaazul","res::"+ datostotalj.toString());



                        // Writes the same five bytes as the first layout, some of them in decimal:
                        // 27 is 0x1B and 116 is 0x74.
                        outputStream.write(0x1C);
                        outputStream.write(0x2E);   //utilizamos caracteres de los dos primeros lenguajes
                        outputStream.write(27);
                        outputStream.write(116);
                        outputStream.write(0x10);

                        // Written in decimal, these are the same alignment bytes as in the first
                        // layout (97 is 0x61).
                        byte[] ESC_ALIGN_CENTER = new byte[] {27,97,1};
                        byte[] ESC_ALIGN_LEFT = new byte[] {27,97,0};
                        byte[] ESC_ALIGN_RIGHT = new byte[] {27,97,2};
                        byte[] ESC_CANCEL_BOLD = new byte[] {27,69,0};
                        outputStream.write(ESC_ALIGN_CENTER);


                        // Fails early when the company data is empty
                        datosempresaj.get(0).equals("");
                        // Writes the same header layout as the first format: element 3 bold and
                        // enlarged, elements 1 and 2 plain.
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
                        // In this layout each entry has the name at position 0, the dish list at 2
                        // and an optional room at 19.
                        JSONArray datostemp = new JSONArray(jsonArray.get(1).toString()) ;
                        Float Cantidadprop = 0f;
                        try {
                            Cantidadprop = Float.valueOf("" + (Float.parseFloat(datostotalj.get(4).toString())) / (datostemp.length()));

                        }catch (Exception e){

                            Log.e("Puntonazul","error3:"+e.toString());
                        }



                        // Computed running total. It is printed as a fallback subtotal only when
                        // the server's total is empty.
                        Float Totaltemp1=0f;


                        try {
                            // One exception in any entry stops the remaining entries and counts as
                            // an error, but printing goes on with the totals. Totaltemp1 then holds
                            // only the entries finished before the failure.
                            for (int s=0;s<datostemp.length();s++){
                                JSONArray persona = new JSONArray(datostemp.get(s).toString());
                                JSONArray platillos = new JSONArray(persona.get(2).toString()) ;

                                outputStream.write("\n".getBytes());

                                outputStream.write(getByteString(persona.get(0).toString(),0,0,0,1));
                                outputStream.write("\n".getBytes());

                                try {
                                    // The room line is printed only when position 19 is non-empty.
                                    // An entry too short to have position 19 throws a
                                    // JSONException here, which is swallowed without counting.
                                    if(!persona.get(19).toString().equals("")) {
                                        outputStream.write(getByteString("Cuarto: " + persona.get(19).toString(),0,0,0,1));
                                        outputStream.write("\n".getBytes());
                                    }}catch (Exception allexceptions){}
                                // Restarts at 0.0 for each entry, so every "Suma:" line covers a
                                // single entry.
                                Double CantidadporEmpleado=0.0;
                                for (int b=0;b<platillos.length();b++){
                                    JSONArray platillo = new JSONArray(platillos.get(b).toString()) ;
                                    JSONArray listacomplementos = new JSONArray(platillo.get(8).toString());//SubComplmentos
                                    // Price (position 1) times the integer quantity (position 18).
                                    // Price "45.5" with quantity "2" adds 91.0. A quantity such as
                                    // "2.0" fails Integer.parseInt and ends the loop with one
                                    // counted error.
                                    CantidadporEmpleado=CantidadporEmpleado+(Double.parseDouble(platillo.get(1).toString()) * Integer.parseInt(platillo.get(18).toString()));
                                    // Position 14 is a per-unit discount, so it is multiplied by
                                    // the same quantity. Price 45.5, quantity 2 and discount "5"
                                    // give 91 - 10 = 81.0. "NULL", "null", valorNulo and "" all
                                    // mean no discount.
                                    if( (platillo.get(14).toString().equals("NULL")) || (platillo.get(14).toString().equals("null")) || (platillo.get(14).toString().equals(valorNulo)) || (platillo.get(14).toString().equals(""))){
                                    }else{
                                        try {
                                            CantidadporEmpleado=CantidadporEmpleado-(Double.parseDouble(platillo.get(14).toString())*Integer.parseInt(platillo.get(18).toString()));
                                        }catch (Exception e){}
                                    }
                                    Log.e("Puntonazul","CantidadporEmpleadoP:" + platillo.toString());

                                    // Passes the name, quantity, price, position 14 and position
                                    // 13 in that order, with 0 marking a main dish.
                                    imprimirplatilloprecioabajo(platillo.get(0).toString(), platillo.get(18).toString(),platillo.get(1).toString(), platillo.get(14).toString(),platillo.get(13).toString(),0, bluetoothSocket, outputStream, context);

                                    try {
                                        //fusion
                                        Log.e("puntoblanco", "fusion:" + platillo.toString());
                                        // Position 22, when non-empty, is printed bold on its own
                                        // line under the dish. A missing position or a write
                                        // failure here is only logged.
                                        if(!platillo.get(22).toString().equals("")) {
                                            outputStream.write(getByteString("" + platillo.get(22).toString(),1,0,0,0));
                                            outputStream.write("\n".getBytes());
                                        }
                                    }catch (Exception e)
                                    {
                                        Log.e("Puntonazul","error fusion:"+e.toString());
                                    }
                                    for(int b2=0 ;b2<listacomplementos.length();b2++) {
                                        JSONArray complemento = new JSONArray(listacomplementos.get(b2).toString()) ;

                                        // A complement's cost is added once and is not multiplied
                                        // by its dish's quantity. A dish of quantity 2 with a "10"
                                        // complement adds 10, not 20.
                                        imprimirplatillo("- " + complemento.get(0).toString(),complemento.get(1).toString(),"","",1, bluetoothSocket, outputStream, context);
                                        CantidadporEmpleado=CantidadporEmpleado+Float.parseFloat(complemento.get(1).toString());

                                    }
                                }
                                //Imprimir Cantidad subtotal

                                imprimirsubtotales("Suma:","" + CantidadporEmpleado,"","",1, bluetoothSocket, outputStream, context);

                                // The Double's text form is parsed as a float, so Totaltemp1
                                // carries float rounding.
                                Totaltemp1=Totaltemp1+Float.parseFloat("" + CantidadporEmpleado);
                            }
                        } catch (Exception e) {
                            erroractivo++;
                            Log.e("Puntonazul","error en ciclos:"+e.toString());
                        }


                        outputStream.write("\n".getBytes());

                        //imprimiar Subtotales y totalte
                        Boolean sindatostemp1=false;
                        // Flags the server subtotal (element 2) as empty. When it is empty, no
                        // server-based Subtotal line is printed at all.
                        if( (datostotalj.get(2).toString().equals("null")) || (datostotalj.get(2).toString().equals(valorNulo)) || (datostotalj.get(2).toString().equals("NULL")) || (datostotalj.get(2).toString().equals("")))
                        {
                            sindatostemp1=true;

                        }
                        if(sindatostemp1){

                        }else{
                            if( (datostotalj.get(7).toString().equals("null")) || (datostotalj.get(7).toString().equals(valorNulo)) || (datostotalj.get(7).toString().equals("NULL")) || (datostotalj.get(7).toString().equals("")) || (datostotalj.get(7).toString().equals("0"))) {
                                // With no discount, or a discount of exactly "0", element 2 is
                                // printed as it came. A discount of "0.00" does not match "0" and
                                // takes the sum branch instead.
                                imprimirtotales("Subtotal:", datostotalj.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }else{

                                // Adds the discount back before printing: element 2 "180" with
                                // element 7 "20" prints a Subtotal of 200.0, followed by a
                                // Descuento of 20. A non-numeric value throws, and the catch at
                                // the end counts it and skips the rest of the ticket.
                                Float subtotal=(Float.parseFloat(datostotalj.get(2).toString())+(Float.parseFloat(datostotalj.get(7).toString())));
                                imprimirtotales("Subtotal:", ""+subtotal, "", "", 1, bluetoothSocket, outputStream, context);

                            }

                        }

                        // The discount line uses the same test as the subtotal above, so the two
                        // lines either both include the discount or both leave it out.
                        if (!(datostotalj.get(7).toString().equals("null")) && !(datostotalj.get(7).toString().equals(valorNulo)) &&  !(datostotalj.get(7).toString().equals("NULL")) && !(datostotalj.get(7).toString().equals("")) && !(datostotalj.get(7).toString().equals("0"))) {
                            imprimirtotales("Descuento:", datostotalj.get(7).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }

                        // An empty server total falls back to the computed sum, printed under the
                        // label "Subtotal:".
                        if( (datostotalj.get(3).toString().equals("null")) || (datostotalj.get(3).toString().equals(valorNulo)) || (datostotalj.get(3).toString().equals("NULL")) || (datostotalj.get(3).toString().equals("")))
                        {
                            imprimirtotales("Subtotal:","" + Totaltemp1,"", "", 1, bluetoothSocket, outputStream, context);
                        }

                        // With no tip, a blank "$____" line is printed for writing by hand.
                        if( (datostotalj.get(4).toString().equals("null")) || (datostotalj.get(4).toString().equals(valorNulo)) || (datostotalj.get(4).toString().equals("NULL")) || (datostotalj.get(4).toString().equals(""))) {
                            outputStream.write(getByteString("Propina:$_______________________",0,0,0,1));
                        }else{
                            imprimirtotales("Propina:" ,datostotalj.get(4).toString(),"", "", 1, bluetoothSocket, outputStream, context);
                        }

                        outputStream.write("\n".getBytes());

                        // The total follows the same rule: its value when present, a blank line
                        // when empty.
                        if( (datostotalj.get(3).toString().equals("null")) || (datostotalj.get(3).toString().equals(valorNulo)) || (datostotalj.get(3).toString().equals("NULL")) || (datostotalj.get(3).toString().equals(""))) {
                            outputStream.write(getByteString("Total:  $_______________________",0,0,0,1));

                        }else {
                            imprimirtotales("Total:", datostotalj.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }

                        outputStream.write("\n\n".getBytes());

                        outputStream.write(ESC_ALIGN_CENTER);

                        outputStream.write(getByteString("Este ticket no es una factura",0,0,0,1));
                        outputStream.write("\n".getBytes());
                        // Only the value 1 adds the invoice note and the QR code. Any other value
                        // ends the ticket with the footer note.
                        if(qrticket==1) {
                            outputStream.write(getByteString("Genera tu factura desde aqui.",0,0,0,1));
                            outputStream.write("\n".getBytes());
                            outputStream.write(ESC_ALIGN_LEFT);
                            // uuidpedidogeneral is appended to a fixed address as the query value
                            // without any encoding.
                            String textot="https://tickets.example/restaurante1/PagoyDetalles.php?UUIDPedidogeneral="+uuidpedidogeneral;
                            // QRGen renders the link as a Bitmap. PrintBitmap.POS_PrintBMP turns
                            // it into bytes at width 500 with MODE_PRINT_IMG, and those bytes are
                            // written as they are.
                            outputStream.write(PrintBitmap.POS_PrintBMP(QRCode.from(textot).bitmap(), 500, MODE_PRINT_IMG));
                            outputStream.write("\n".getBytes());
                        }


                        // Four newlines feed the paper out before the cut.
                        outputStream.write("\n\n\n\n".getBytes());
                        try{
                            // Paper cut command
                            byte[] cutCommand=new byte[]{0x1D,86,66,0x00};
                            outputStream.write(cutCommand);
                            // flush pushes any buffered bytes to the printer. A failure in the cut
                            // or the flush is swallowed and not counted as an error.
                            outputStream.flush();
                        } catch (Exception e) {

                        }
                    }




                } catch (IOException e) {
                    // A failed write to the printer counts one error, and the rest of the ticket
                    // is not sent.
                    erroractivo++;
                    Log.e("Puntonazul","error1:"+e.toString());
                }catch (Exception e){
                    // JSON and number-parse failures count one error silently.
                    erroractivo++;
                }
            }

            Log.e("Puntonazul","erroractivo::"+erroractivo);
            ActualizarRegistroIpreso(erroractivo,idregistro);

        } catch (Throwable ex) {

            // Anything escaping is rethrown unchanged, and ActualizarRegistroIpreso is then never
            // called.
            throw ex;
        }
    }

    // Prints a formatted account receipt to the Bluetooth printer and records the print in the local database.
    public void imprimircuentaformato3(String idregistro, String numeromesa, String nombremesero, String fecha, String resut, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context, int qrticket, String uuidpedidogeneral, Bitmap qrbitmapimagen) {
        // Declared at method scope but reset to 0.00 for every entry, so no amount carries from
        // one entry to the next. This layout differs from the second in two ways. Its QR code
        // comes ready-made as qrbitmapimagen. Its printing block catches only IOException, so
        // other exceptions reach the outer catch, which counts them and still calls
        // ActualizarRegistroIpreso.
        Double CantidadporEmpleado = 0.00;
        int erroractivo = 0;
        Log.e("REfactori", "imprimircuentaformato3::");
        try {
            Log.e("Puntonazul", "Entre1");
            if (bluetoothSocket == null) {
                erroractivo++;
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // Same two timestamps as the other layouts, taken from two separate Date
                    // instances.
                    String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
                    ContentValues registro = new ContentValues();
                    registro.put("UUIDEmpresa", idregistro);
                    registro.put("TipoImpresora", "");
                    registro.put("Numeromesa", numeromesa);
                    registro.put("Mesero", nombremesero);
                    registro.put("FechaBusqueda", fechaforma);
                    registro.put("fechastr", fechastr);
                    registro.put("Descripcion", "Imprimir Cuenta formato2");
                    baseDeDatos.insert("ImpresoraRegistrosImpresos", null, registro);
                    baseDeDatos.close();
                } catch (Exception e) {
                }
                try {
                    Log.e("Puntonazul", "Entre2:" + resut);
                    // A malformed reply throws a JSONException here. The outer catch counts it as
                    // one error.
                    JSONArray respuesta = new JSONArray(resut);
                    Log.e("Puntonazul", "asd::" + respuesta.get(0).toString());
                    // Any other status prints nothing and leaves erroractivo at 0.
                    if (respuesta.get(0).toString().equals("Si")) {
                        JSONArray datosempresaj = new JSONArray(respuesta.get(2).toString());
                        JSONArray datostotalj = new JSONArray(respuesta.get(3).toString());
                        Log.e("Panzaazul", "res::" + datostotalj.toString());
                        // Same five bytes as in the other layouts, with 16 written in decimal for
                        // 0x10.
                        outputStream.write(0x1C);
                        outputStream.write(0x2e);
                        outputStream.write(0x1B);
                        outputStream.write(0x74);
                        outputStream.write(16);
                        // The char literals are the same bytes as in the other layouts: 'a' is
                        // 0x61 and 'E' is 0x45.
                        byte[] ESC_ALIGN_CENTER = new byte[]{0x1B, 'a', 0x01};
                        byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 'a', 0x00};
                        byte[] ESC_ALIGN_RIGHT = new byte[]{0x1B, 'a', 0x02};
                        byte[] EscBoldenabled = new byte[]{0x1B, 'E', 0x00};
                        outputStream.write(ESC_ALIGN_CENTER);
                        if (datosempresaj.get(0).equals("")) {
                        }
                        // 0x01 and 0x00 are the same 1 and 0 flags the other layouts pass. Element
                        // 3 is bold and enlarged, and elements 1 and 2 are plain.
                        outputStream.write(getByteString(datosempresaj.get(3).toString(), 1, 0, 0x01, 0x01));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(1).toString(), 0, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(2).toString(), 0, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write(ESC_ALIGN_LEFT);
                        outputStream.write(getByteString("Comanda No.: " + datostotalj.get(6).toString(), 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("No. Mesa: " + numeromesa, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Mesero: " + nombremesero, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString("Fecha:" + fecha, 1, 0, 0x00, 0x00));
                        outputStream.write("\n".getBytes());

                        // The entries follow the same layout as the second format: name at 0,
                        // dishes at 2 and an optional room at 19.
                        JSONArray personas = new JSONArray(respuesta.get(1).toString());
                        float Totaltemp1 = 0.00f;
                        Float Cantidadprop = 0.00f;
                        try {
                            // The tip divided by the number of entries, with the same zero and
                            // non-numeric behaviour as in the first layout.
                            Cantidadprop = Float.parseFloat("" + Float.parseFloat(datostotalj.get(4).toString()) / personas.length());
                        } catch (Exception es) {
                            Log.e("Puntonazul", "error3:" + es.toString());
                        }
                        try {
                            for (int i = 0; i < personas.length(); i++) {

                                JSONArray persona = new JSONArray(personas.get(i).toString());
                                JSONArray platillos = new JSONArray(persona.get(2).toString());
                                Log.e("imprimircomplementos", "prito::" + persona.get(2).toString());
                                outputStream.write("\n".getBytes());
                                outputStream.write(getByteString(persona.get(0).toString(), 0, 0, 0x00, 0x01));

                                outputStream.write("\n".getBytes());
                                try {
                                    // Prints the room only when position 19 is non-empty. A
                                    // missing position is swallowed and not counted.
                                    if (!persona.get(19).toString().equals("")) {
                                        outputStream.write(getByteString("Cuarto: " + persona.get(19).toString(), 0, 0, 0x00, 0x01));
                                        outputStream.write("\n".getBytes());
                                    }
                                } catch (Exception es2) {
                                }
                                CantidadporEmpleado = 0.00;
                                for (int k = 0; k < platillos.length(); k++) {

                                    JSONArray platillo = new JSONArray(platillos.get(k).toString());
                                    JSONArray listacomplementos = new JSONArray(platillo.get(8).toString());
                                    Log.e("imprimircomplementos", "temp4::" + listacomplementos.toString());
                                    // Price at 1 times the integer quantity at 18, the same rule
                                    // as the second layout. "45.5" times "2" adds 91.0.
                                    CantidadporEmpleado = CantidadporEmpleado + (Double.parseDouble(platillo.get(1).toString()) * Integer.parseInt(platillo.get(18).toString()));
                                    // Together the two tests skip the same four empty spellings as
                                    // the other layouts, then subtract the per-unit discount times
                                    // the quantity.
                                    if (!platillo.get(14).toString().equals("NULL")) {
                                        if (!platillo.get(14).toString().equals("null") && (!platillo.get(14).toString().equals("Null") && (!platillo.get(14).toString().equals("")))) {
                                            try {
                                                CantidadporEmpleado = CantidadporEmpleado - (Double.parseDouble(platillo.get(14).toString()) * Integer.parseInt(platillo.get(18).toString()));
                                            } catch (Exception es) {
                                            }
                                        }
                                    }

                                    Log.e("Puntonazul", "CantidadporEmpleadoP:" + platillo.toString());
                                    // Same argument order as the second layout. The price goes
                                    // through string concatenation, which leaves its text
                                    // unchanged.
                                    imprimirplatilloprecioabajo(platillo.get(0).toString(), platillo.get(18).toString(), "" + platillo.get(1).toString(), platillo.get(14).toString(), platillo.get(13).toString(), 0, bluetoothSocket, outputStream, context);
                                    try {
                                        Log.e("puntoblanco", "fusion:" + platillo.toString());
                                        // Position 22 is printed bold under the dish when
                                        // non-empty. Failures are only logged.
                                        if (!platillo.get(22).toString().equals("")) {
                                            outputStream.write(getByteString("" + platillo.get(22).toString(), 1, 0, 0x00, 0x00));
                                            outputStream.write("\n".getBytes());
                                        }
                                    } catch (Exception es) {
                                        Log.e("Puntonazul", "error fusion:" + es.toString());
                                    }
                                    for (int s = 0; s < listacomplementos.length(); s++) {
                                        JSONArray complemento = new JSONArray(listacomplementos.get(s).toString());
                                        imprimirplatillo("- " + complemento.get(0).toString(), complemento.get(1).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                                        // The complement cost is parsed as a float and added once,
                                        // without the dish quantity. Costs such as "0.1" bring
                                        // float rounding into the double sum.
                                        CantidadporEmpleado = CantidadporEmpleado + (Float.parseFloat("" + complemento.get(1).toString()));
                                    }
                                }
                                // Prints each entry's own amount, because it was reset at the
                                // start of the entry.
                                imprimirsubtotales("Suma:", "" + CantidadporEmpleado, "", "", 1, bluetoothSocket, outputStream, context);
                                // Goes through the Double's text into a float, so the fallback
                                // total carries float rounding.
                                Totaltemp1 = Totaltemp1 + (Float.parseFloat("" + CantidadporEmpleado));
                            }
                        } catch (Exception es) {
                            // A parse error in any entry ends all remaining entries and counts as
                            // an error. The totals below still print, with Totaltemp1 holding only
                            // the sums reached so far.
                            erroractivo++;
                            Log.e("Puntonazul", "error en ciclos:" + es.toString());
                        }

                        // The totals rules below match the second layout, with the server subtotal
                        // test and the discount test nested into one block.
                        outputStream.write("\n".getBytes());
                        if (!datostotalj.get(2).toString().equals("null") && (!datostotalj.get(2).toString().equals("Null") && (!datostotalj.get(2).toString().equals("NULL") && !datostotalj.get(2).toString().equals("")))) {
                            if (!datostotalj.get(7).toString().equals("null") && (!datostotalj.get(7).toString().equals("Null") && (!datostotalj.get(7).toString().equals("NULL") && (!datostotalj.get(7).toString().equals("") && !datostotalj.get(7).toString().equals("0"))))) {

                                // With a discount present, the printed subtotal is element 2 plus
                                // element 7: "180" and "20" print 200.0. A non-numeric value
                                // throws, and the outer catch counts it and drops the rest of the
                                // ticket.
                                imprimirtotales("Subtotal:", "" + (Float.parseFloat(datostotalj.get(2).toString()) + Float.parseFloat(datostotalj.get(7).toString())), "", "", 1, bluetoothSocket, outputStream, context);
                            } else

                                imprimirtotales("Subtotal:", datostotalj.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        if (!datostotalj.get(7).toString().equals("null") && (!datostotalj.get(7).toString().equals("Null") && (!datostotalj.get(7).toString().equals("NULL") && (!datostotalj.get(7).toString().equals("") && !datostotalj.get(7).toString().equals("0"))))) {

                            // A discount of "0" prints nothing, but "0.00" does not match and is
                            // printed.
                            imprimirtotales("Descuento:", datostotalj.get(7).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }


                        if (datostotalj.get(3).toString().equals("null") || datostotalj.get(3).toString().equals("Null") || datostotalj.get(3).toString().equals("NULL") || datostotalj.get(3).toString().equals("")) {
                            // An empty server total falls back to the computed sum, printed under
                            // "Subtotal:".
                            imprimirtotales("Subtotal:", "" + Totaltemp1, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        // Prints a blank tip line when element 4 is empty, otherwise its value.
                        if (datostotalj.get(4).toString().equals("null") || datostotalj.get(4).toString().equals("Null") || datostotalj.get(4).toString().equals("NULL") || datostotalj.get(4).toString().equals("")) {
                            outputStream.write(getByteString("Propina:$_______________________", 0, 0, 0x00, 0x01));
                        } else {
                            imprimirtotales("Propina:", datostotalj.get(4).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n".getBytes());
                        // Prints a blank total line when element 3 is empty, otherwise its value.
                        if (datostotalj.get(3).toString().equals("null") || datostotalj.get(3).toString().equals("Null") || datostotalj.get(3).toString().equals("NULL") || datostotalj.get(3).toString().equals("")) {
                            //Total
                            outputStream.write(getByteString("Total:  $_______________________", 0, 0, 0x00, 0x01));
                        } else {
                            imprimirtotales("Total:", datostotalj.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n\n".getBytes());

                        outputStream.write(ESC_ALIGN_CENTER);
                        outputStream.write(getByteString("Este ticket no es una factura", 0, 0, 0, 1));

                        outputStream.write("\n".getBytes());

                        // Only the value 1 prints the invoice note and the caller's bitmap at
                        // width ANCHO_IMG_58_MM.
                        if (qrticket == 1) {
                            outputStream.write(getByteString("Genera tu factura desde aqui.", 0, 0, 0, 1));
                            outputStream.write("\n".getBytes());
                            outputStream.write(ESC_ALIGN_LEFT);
                            outputStream.write(PrintBitmap.POS_PrintBMP(qrbitmapimagen, ANCHO_IMG_58_MM, MODE_PRINT_IMG));

                            outputStream.write("\n".getBytes());
                        }
                        outputStream.write("\n\n\n\n".getBytes());
                        try {
                            // The same four bytes as the cut command in the second layout, with 29
                            // written for 0x1D. They are written and flushed in their own try, so
                            // a failure here is not counted.
                            byte[] imprimir = new byte[4];
                            imprimir[0] = 29;
                            imprimir[1] = 86;
                            imprimir[2] = 66;
                            imprimir[3] = 0;
                            outputStream.write(imprimir);
                            outputStream.flush();
                        } catch (Exception es) {
                        }


                    }
                } catch (IOException es) {
                    // Only write failures are caught at this level. They are logged and counted
                    // once.
                    Log.e("Puntonazul", "error1:" + es.toString());

                    erroractivo++;
                }

            }
        } catch (
                Exception es) {
            // Catches parse and number errors from the printing block as well as a failing toast.
            // Each counts one error, and the rest of the ticket is skipped.
            erroractivo++;
        }
        Log.e("Puntonazul", "erroractivo::" + erroractivo);
        // Reached on every path except an Error, with 0 only when the ticket finished or the
        // status was not "Si".
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }
}
