/*
 * Turns a JSON print result into delivery tickets, written as printer byte commands to an
 * already-open Bluetooth output stream, using formatting and line helpers inherited from
 * ImprimirCuentas. Both methods read the same outer array: a "Si" flag at index 0, diners with
 * their dishes at 1, company data at 2, totals at 3, delivery data at 4 and, when present, date
 * and order number at 5 and 6. Each ticket prints header, customer block, dish lines and totals in
 * that order, and inserts a row into the ImpresoraRegistrosImpresos SQLite table partway through.
 * The second format also counts failures and passes the count to ActualizarRegistroIpreso at the
 * end.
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

import org.json.JSONArray;

// Prints the delivery bills: company header, customer and delivery data, dishes and totals.
public class ImprimirDelivery extends ImprimirCuentas {

    // Imprime el ticket de una entrega: encabezado, datos del cliente, platillos y totales,
    // y guarda un registro de la impresion.
    public void imprimirdelivery(String idregistro, String resut, BluetoothSocket bluetoothSocket, OutputStream outputStream, Context context, Bitmap bitmap) {
        try {
            // The raw input is logged before any parsing, so a malformed result still shows up in
            // the log.
            Log.e("vacaloca", "res"+resut);
            // Without a socket nothing is written; the id is passed to actualizarRegistro and the
            // user sees a toast instead.
            if (bluetoothSocket == null) {
                actualizarRegistro(idregistro);
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            } else {
                // Each nested section is read with toString() and parsed again, so a section works
                // whether it arrives as a nested array or as JSON text inside a string.
                JSONArray res = new JSONArray(resut);
                // Any flag other than "Si" ends the method silently: nothing is printed and no row
                // is stored.
                if (res.get(0).toString().equals("Si")) {
                    // In the totals array, index 3 is printed as the total and index 4 is the
                    // value tested further down.
                    JSONArray empresa = new JSONArray(res.get(2).toString());
                    JSONArray totales = new JSONArray(res.get(3).toString());
                    JSONArray entrega = new JSONArray(res.get(4).toString());
                    Log.e("vacaloca", "res"+totales.toString());

                    // Only IOException from the stream writes is caught here; a missing index
                    // raises JSONException, which skips the rest of the ticket and is logged by
                    // the outer catch.
                    try {
                        //Codigo de configuracion
                        outputStream.write(28);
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




                        // Company lines print index 3 first, then index 1, then index 2, all
                        // centered.
                        outputStream.write(getByteString(empresa.get(3).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString(empresa.get(1).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString(empresa.get(2).toString(), 0, 0, 0, 1));
                        outputStream.write(("\n").getBytes());
                        // The bitmap goes out left-aligned right after the company header,
                        // converted by PrintBitmap.POS_PrintBMP with the parent's width and mode
                        // constants.
                        outputStream.write(left);
                        outputStream.write(PrintBitmap.POS_PrintBMP(bitmap, ANCHO_IMG_58_MM, MODE_PRINT_IMG));
                        outputStream.write(("\n").getBytes());

                        // The order number (index 6) and date (index 5) are only printed when the
                        // result holds both.
                        if(res.length()>6) {
                            outputStream.write(getByteString("No. Comanda: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+res.get(6).toString(), 0, 0, 0, 0));
                            outputStream.write(("\n").getBytes());
                            outputStream.write(getByteString("Fecha: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+res.get(5).toString(), 0, 0, 0, 0));
                            outputStream.write(("\n").getBytes());
                        }

                        // The customer block reads delivery indexes 0 to 5 in order: name,
                        // address, phone, email, deliver-to and extra instructions; each label and
                        // value go through getByteString with different first arguments.
                        outputStream.write(getByteString("Nombre:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(0).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString("Dirección:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(1).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString("Teléfono:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(2).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString("Correo Electrónico:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(3).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString("Entregar a:", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(4).toString(), 0, 0, 0, 0));

                        outputStream.write(("\n").getBytes());

                        outputStream.write(getByteString("Indicaciones Adicionales: ", 1, 0, 0, 0));
                        outputStream.write(getByteString(" "+entrega.get(5).toString(), 0, 0, 0, 0));

                        // The print record is written in the middle of the ticket, and any
                        // database error is swallowed so printing continues. The delivery name
                        // goes into the Mesero column and the deliver-to value into Numeromesa.
                        try {
                            // Two forms of the current time are kept: a readable one for
                            // FechaBusqueda and a digits-only one for fechastr.
                            String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", idregistro);
                            registro.put("TipoImpresora", "");
                            registro.put("Numeromesa", entrega.get(4).toString());
                            registro.put("Mesero", entrega.get(0).toString());
                            registro.put("FechaBusqueda", fechaforma);
                            registro.put("fechastr", fechastr);
                            registro.put("Descripcion", "Imprimir Cuenta");
                            bd.insert("ImpresoraRegistrosImpresos", null, registro);
                            bd.close();
                        }catch (Exception ex){

                        }

                        outputStream.write(("\n").getBytes());
                        outputStream.write(getByteString("________________________________", 0, 0, 0, 1));


                        JSONArray platillos;

                        // Un error en el detalle se registra y no impide imprimir los totales
                        try {
                            JSONArray personas = new JSONArray(res.get(1).toString());
                            Float Cantidadprop = 0F;
                            try {
                                Cantidadprop = Float.parseFloat("" + (Float.parseFloat(totales.get(4).toString()) / personas.length()));

                            } catch (Exception ex) {
                                Log.e("vacaloca", ex.toString());

                            }
                            JSONArray atributos;
                            // Each diner is an array whose index 12 holds that diner's dishes as
                            // an array of dish arrays.
                            for (int x = 0; x < personas.length(); x++) {
                                atributos = new JSONArray(personas.get(x).toString());
                                platillos = new JSONArray(atributos.get(12).toString());
                                Log.e("Puntoblando", "" + personas.length());
                                // Per-diner sum: each dish adds its index-12 price once, subtracts
                                // index 25 times index 29 when index 25 holds a value, then adds
                                // each modifier's index-12 price. Example: price 50, index 25
                                // "10", index 29 "2" and one modifier at 5 give 50 - 20 + 5 =
                                // 35.0.
                                Double cantidadporpersona = 0.0;
                                for (int y = 0; y < platillos.length(); y++) {
                                    JSONArray platillo = new JSONArray(platillos.get(y).toString());
                                    JSONArray modificadores = new JSONArray(platillo.get(19).toString());
                                    cantidadporpersona += Double.parseDouble(platillo.get(12).toString());
                                    // Index 25 counts as empty for "NULL", "null", "Null" or "";
                                    // otherwise a parse failure in the subtraction is ignored and
                                    // the sum keeps its previous value.
                                    if(!platillo.get(25).toString().equals("NULL")&&!platillo.get(25).toString().equals("null")&&!platillo.get(25).toString().equals("Null")&&!platillo.get(25).toString().equals("")){
                                    try {
                                        cantidadporpersona -= ( (Double.parseDouble(platillo.get(25).toString()) ) * Integer.parseInt(platillo.get(29).toString()));
                                    } catch (Exception ex) {

                                    }
                                    }
                                    Log.e("JoseyDionne", "CantidadporEmpleadoP:" + cantidadporpersona);
                                    // The dish line passes name (11), price (12) and indexes 25
                                    // and 24 to the inherited imprimirplatillo; modifiers follow
                                    // with a "- " prefix and blank extra fields.
                                    imprimirplatillo(platillo.get(11).toString(), platillo.get(12).toString(),platillo.get(25).toString(),platillo.get(24).toString(), 0, bluetoothSocket, outputStream, context);
                                    for (int z = 0; z < modificadores.length(); z++) {
                                        JSONArray modificador = new JSONArray(modificadores.get(z).toString());
                                        imprimirplatillo("- " + modificador.get(11).toString(), modificador.get(12).toString(),"","", 1, bluetoothSocket, outputStream, context);
                                        cantidadporpersona = cantidadporpersona + Float.parseFloat(modificador.get(12).toString());
                                    }
                                }
                                // A subtotal line is printed after every diner, so a two-diner
                                // order shows two subtotals before the single total.
                                imprimirsubtotales("Subtotal:", "" + cantidadporpersona, "", "", 1, bluetoothSocket, outputStream, context);
                            }
                        } catch (Exception ex) {
                            Log.e("vacaloca", ex.toString());
                        }

                        totales.get(4).toString().equals("");
                        // The grand total is taken from totals index 3 as given, not from the
                        // per-diner sums.
                        imprimirtotales("Total:", "" + totales.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);

                        // The closing rule is drawn only when totals index 4 is an empty string.
                        if(totales.get(4).toString().equals("")){
                            outputStream.write(getByteString("________________________________", 0, 0, 0, 1));

                        }
                        outputStream.write(("\n\n").getBytes());
                        outputStream.write(center);
                        outputStream.write(getByteString("Este ticket no es una factura", 0, 0, 0, 1));
                        // The trailing blank lines feed the paper past the last printed line.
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
     * Second ticket layout with the same input shape as imprimirdelivery. Here quantities multiply
     * prices, the instructions, change and discount lines print only when filled, the logo goes at
     * the end and the paper is cut. erroractivo counts failures and is passed to
     * ActualizarRegistroIpreso after the try blocks.
     */
    public void imprimirdeliveryformato2(String idregistro, String resut, BluetoothSocket bluetoothSocket, final OutputStream outputStream, Context context, Bitmap bMap) {
        int erroractivo = 0;
        try {
            Log.e("Puntonazul", "Entre1");
            // A null socket counts one error and shows a toast; no record row is written in that
            // case.
            if (bluetoothSocket != null) {
                try {
                    Log.e("Puntonazul", "Entre2:" + resut);
                    JSONArray respuesta = new JSONArray(resut);
                    Log.e("Puntonazul", "asd::"+respuesta.get(0).toString());

                    // A flag other than "Si" prints nothing and leaves erroractivo at 0.
                    if (respuesta.get(0).toString().equals("Si")) {
                        JSONArray datosempresaj = new JSONArray(respuesta.get(2).toString());
                        JSONArray datostotalj = new JSONArray(respuesta.get(3).toString());
                        JSONArray tempdelic2 = new JSONArray(respuesta.get(4).toString());

                        Log.e("Puntonazul", "res" + datostotalj.toString());
                        outputStream.write(new byte[]{0x1C, 0x2E}); // Cancela el modo Chino antes de imprimir.
                        outputStream.write(new byte[]{0x1B, 0x74, 16});
                        byte[] centrado = new byte[] { 0x1B, 0x61, 1 };
                        byte[] izquierda = new byte[] { 0x1B, 0x61, 0 };
                        byte[] derecha = new byte[] { 0x1B, 0x61, 2 };

                        byte[] Normalfont = new byte[] { 27, 69, 0 };

                        outputStream.write(centrado);
                        datosempresaj.get(0).equals("");
                        // The company name at index 3 is sent with different getByteString
                        // arguments from the two lines below it.
                        outputStream.write(getByteString(datosempresaj.get(3).toString(), 1, 0, 1, 1));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(1).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write(getByteString(datosempresaj.get(2).toString(), 0, 0, 0, 0));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());

                        // Everything after the header is left-aligned until the footer re-centers.
                        outputStream.write(izquierda);
                        // The order number and date print only when the outer array has more than
                        // six elements, that is, when both index 5 and index 6 exist.
                        if (respuesta.length() > 6) {
                            outputStream.write(getByteString("No. Comanda: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+respuesta.get(6).toString(), 0, 0, 0, 0));
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Fecha: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+respuesta.get(5).toString(), 0, 0, 0, 0));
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

                        // Each optional line writes its newline first, so an empty index 7 or 8
                        // adds no blank line. In this format the instructions come from index 7,
                        // not index 5 as in the first format.
                        if (!tempdelic2.get(7).toString().equals("")) {
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Indicaciones Adicionales: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" "+tempdelic2.get(7).toString(), 0, 0, 0, 0));
                        }

                        // Index 8 is printed under "Cambio de:" only when it is not an empty
                        // string.
                        if (!tempdelic2.get(8).toString().equals("")) {
                            outputStream.write("\n".getBytes());
                            outputStream.write(getByteString("Cambio de: ", 1, 0, 0, 0));
                            outputStream.write(getByteString(" " + tempdelic2.get(8).toString(), 0, 0, 0, 0));
                        }

                        // This is the same record insert as in the first format, with the
                        // description "Imprimir Delivery formato2". Failures are swallowed and do
                        // not count toward erroractivo.
                        try {
                            Log.e("perroblando", "Imprimir Delivery formato2 ");
                            String fechaforma= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(context, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            ContentValues Registro = new ContentValues();
                            Registro.put("UUIDEmpresa", idregistro);
                            Registro.put("TipoImpresora", "");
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
                        // The diner list is parsed without a guard of its own, so a malformed list
                        // stops the ticket before any total prints and counts as one error in the
                        // outer catch.
                        JSONArray datostemp = new JSONArray(respuesta.get(1).toString());
                        Float Cantidadprop = Float.valueOf(0);
                        try {
                            Cantidadprop = Float.valueOf(Float.parseFloat("" + (Float.parseFloat(datostotalj.get(4).toString()) / (datostemp.length()))));

                        } catch (Exception re) {
                            Log.e("Puntonazul", "error3:" + re.toString());
                        }

                        // TotalPlatillostemp accumulates every diner's sum as a float. It is used
                        // only when totals index 3 or delivery index 9 is missing, as chosen
                        // below.
                        Float TotalPlatillostemp = Float.valueOf(0);
                        for (int c = 0; c < datostemp.length(); c++) {
                            JSONArray persona = new JSONArray(datostemp.get(c).toString());
                            JSONArray platillos = new JSONArray(persona.get(12).toString());
                            // A blank line separates diners; unlike the first format, no per-diner
                            // subtotal is printed.
                            outputStream.write("\n".getBytes());
                            Double CantidadporEmpleado = 0.0;
                            for (int p = 0; p < platillos.length(); p++) {
                                JSONArray platillo = new JSONArray(platillos.get(p).toString());
                                JSONArray listacomplementos = new JSONArray(platillo.get(19).toString());
                                // Here the price is multiplied by the quantity at index 29.
                                // Example: price "50", quantity "2", index 25 "10" and one
                                // complement at "5" give 100 - 20 + 5 = 85.0 for that dish.
                                CantidadporEmpleado += (Double.parseDouble("" + platillo.get(12)) * Integer.parseInt("" + platillo.get(29)));
                                if (!platillo.get(25).toString().equals("NULL") && !platillo.get(25).toString().equals("null") && !platillo.get(25).toString().equals("Null") && !platillo.get(25).toString().equals("")) {
                                    try {
                                        CantidadporEmpleado = CantidadporEmpleado - Double.parseDouble(platillo.get(25).toString()) * Integer.parseInt(platillo.get(29).toString());
                                    } catch (Exception erpo) {
                                    }

                                }
                                Log.e("Puntonazul", "CantidadporEmpleadoP:" + platillo.get(19).toString());
                                // imprimirplatilloprecioabajo receives the name, the quantity, the
                                // price and indexes 25 and 24, all as strings.
                                imprimirplatilloprecioabajo("" + platillo.get(11).toString(), "" + platillo.get(29).toString(), "" + platillo.get(12).toString()
                                        , "" + platillo.get(25).toString()
                                        , "" + platillo.get(24).toString(), 0, bluetoothSocket, outputStream, context);
                                for (int t = 0; t < listacomplementos.length(); t++) {
                                    JSONArray complemento = new JSONArray(listacomplementos.get(t).toString());
                                    // Each complement is added once, not multiplied by the dish
                                    // quantity.
                                    imprimirplatillo("- " + complemento.get(11).toString(), "" + complemento.get(12).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                                    CantidadporEmpleado += Float.parseFloat("" + complemento.get(12));
                                }

                            }
                            TotalPlatillostemp += CantidadporEmpleado.floatValue();


                        }

                        // Subtotal choice when totals index 3 is filled: print totals index 2 plus
                        // delivery index 9 when index 9 is filled ("200" and "20" give "220.0");
                        // otherwise print index 2 as is.
                        if (!datostotalj.get(3).toString().equals("null") && !datostotalj.get(3).toString().equals("Null") && !datostotalj.get(3).toString().equals("NULL") && !datostotalj.get(3).toString().equals("")) {
                            if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                                imprimirtotales("Subtotal:", "" + (Float.parseFloat(datostotalj.get(2).toString()) + (Float.parseFloat(tempdelic2.get(9).toString()))), "", "", 1, bluetoothSocket, outputStream, context);
                            } else {
                                imprimirtotales("Subtotal:", "" + datostotalj.get(2).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }

                        } else if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                            // When totals index 3 is missing but index 9 is filled, index 9 is
                            // added to the dish sum, so "20" plus 85.0 prints "105.0".
                            float subtotal = (Float.parseFloat(tempdelic2.get(9).toString()) + TotalPlatillostemp);
                            imprimirtotales("Subtotal:", "" + subtotal, "", "", 1, bluetoothSocket, outputStream, context);
                        } else {
                            imprimirtotales("Subtotal:", "" + TotalPlatillostemp, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        if (tempdelic2.length() >= 9) {


                            // The "Descuento" line shows delivery index 9 verbatim when it holds a
                            // value.
                            if (!tempdelic2.get(9).toString().equals("null") && !tempdelic2.get(9).toString().equals("Null") && !tempdelic2.get(9).toString().equals("NULL") && !tempdelic2.get(9).toString().equals("")) {
                                imprimirtotales("Descuento:", "" + tempdelic2.get(9).toString(), "", "", 1, bluetoothSocket, outputStream, context);

                            }
                        }else{
                            Log.e("Panzaazul",""+tempdelic2.toString());
                        }
                        // The "Propina" line prints totals index 4 only when it is neither an
                        // empty string nor any of the three null spellings.
                        if (!datostotalj.get(4).toString().equals("null")) {
                            if (!datostotalj.get(4).toString().equals("Null") && !datostotalj.get(4).toString().equals("NULL") && !datostotalj.get(4).toString().equals("")) {
                                imprimirtotales("Propina:", "" + datostotalj.get(4).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                            }
                        }

                        // The total uses totals index 3 when it is filled; otherwise it uses the
                        // float sum of the dish lines, which does not include index 9.
                        if (!datostotalj.get(3).toString().equals("null") && !datostotalj.get(3).toString().equals("Null") && !datostotalj.get(3).toString().equals("NULL") && !datostotalj.get(3).toString().equals("")) {
                            imprimirtotales("Total:", "" + datostotalj.get(3).toString(), "", "", 1, bluetoothSocket, outputStream, context);
                        } else {
                            imprimirtotales("Total:", "" + TotalPlatillostemp, "", "", 1, bluetoothSocket, outputStream, context);
                        }
                        outputStream.write("\n".getBytes());
                        outputStream.write(centrado);
                        outputStream.write(getByteString("Este ticket no es una factura", 0, 0, 0, 1));
                        outputStream.write("\n".getBytes());
                        // In this format the bitmap follows the footer text, and four line feeds
                        // come before the cut.
                        outputStream.write(PrintBitmap.POS_PrintBMP(bMap, ANCHO_IMG_58_MM, MODE_PRINT_IMG));
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        outputStream.write("\n".getBytes());
                        // Corta el papel; un fallo aqui no cuenta como error de impresion
                        try {
                            // Only this block flushes the stream; a write or flush error here is
                            // ignored and does not add to erroractivo.
                            byte[] cutCommand = new byte[]{0x1D, 0x56, 66, 0x00};
                            outputStream.write(cutCommand);
                            outputStream.flush();
                        } catch (Exception cuterror) {

                        }
                    }

                } catch (IOException er) {
                    // A failed stream write counts one error; JSON or number parsing errors reach
                    // the outer catch instead, which also counts one.
                    erroractivo++;

                    try {
                        Log.e("Puntonazul", "error1:" + er.toString());
                    } catch (Exception per) {

                    }
                }
            } else {
                erroractivo++;
                Toast.makeText(context, "Impresora No Conectada", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {
            erroractivo++;
        }
        Log.e("Puntonazul", "erroractivo::" + erroractivo);
        // Reached after every branch; a count above zero means the socket was missing or an
        // exception stopped the ticket.
        ActualizarRegistroIpreso(erroractivo, idregistro);
    }
}
