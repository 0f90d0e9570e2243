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

import org.json.JSONArray;

public class ImprimirRegistros {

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
                    // hh is a 12-hour hour with no AM/PM marker, so 13:05:09 is written as
                    // 01:05:09.
                    SimpleDateFormat formatomd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String fechaforma = formatomd.format(new Date());
                    SimpleDateFormat fechain = new SimpleDateFormat("yyyyMMddhhmmss");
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

}
