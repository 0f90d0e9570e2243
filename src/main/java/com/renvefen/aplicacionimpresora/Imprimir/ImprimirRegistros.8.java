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

import org.json.JSONArray;

public class ImprimirRegistros {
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
                        if (temext.length() > 5) {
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
                            // hh is the 12-hour clock with no AM/PM field, so a print at 15:05:09
                            // is stored with 03:05:09.
                            String fechaforma= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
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
                            Registro.put("fechastr", new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));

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
}
