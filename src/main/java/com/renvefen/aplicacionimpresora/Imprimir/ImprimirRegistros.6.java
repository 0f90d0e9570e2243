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
                    String fechaforma = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                    String fechastr = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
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
                                    if (!temp.get(29).toString().equals("")) {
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
                            // A parse error in any entry ends all remaining entries. The totals
                            // below still print, with Totaltemp1 holding only the sums reached so
                            // far.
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

}
