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
                        // result has entries beyond the delivery data.
                        if(res.length()>5) {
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
                            String fechaforma = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                            String fechastr = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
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

}
