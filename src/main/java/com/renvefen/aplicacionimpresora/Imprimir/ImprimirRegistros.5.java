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

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;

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
public class ImprimirRegistros {
    /**
     * Prints the second account format. erroractivo counts failures and goes to
     * ActualizarRegistroIpreso at the end: 0 means the ticket was printed or the server status was
     * not "Si", and 1 means a null socket or a failure while printing. The record update is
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
                    String fechaactual = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                    String fechastr = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());//yyyyMMddhhmmss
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
                            // One exception in any entry stops the remaining entries, but printing
                            // goes on with the totals. Totaltemp1 then holds only the entries
                            // finished before the failure.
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
}
