/*
 * Formats receipt rows and writes them as ESC/POS bytes straight to a Bluetooth printer's output
 * stream. getByteString is the shared encoder: every text row goes through it, so each row sets
 * bold, font and size again before its text. The four row methods start the same way: they write
 * nothing when the socket is null, then send the code-page setup, a blank line when complemento is
 * 0, and left alignment. After that they lay out columns with spaces. An IOException ends the
 * current method quietly and leaves the receipt partly printed.
 */
package com.renvefen.aplicacionimpresora.Imprimir;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ImprimirRenglones {

    protected final int ANCHO_IMG_58_MM = 384;
    protected static final int MODE_PRINT_IMG = 0;

    public void ActualizarRegistroIpreso(int erroractivo, String IDRegistro) {
    }




    /**
     * Builds one text run for ESC/POS: bold flag, font, character size, then the text bytes; an
     * empty str gives the commands alone. It returns null on w or h outside 0..3, or font
     * outside 0..1, and OutputStream.write(null) throws, which aborts the caller's ticket. str must
     * not be null. bold is sent as ESC E n: 1 on, 0 off.
     */
    public static byte[] getByteString(String str, int bold, int font,int w, int h){
        // Verificamos que las entradas son validas, si no, regresamos null
        if ((w < 0) | (w > 3) | (h < 0) | (h > 3) | (font < 0) | (font > 1)) {
            return null;
        }

        // Definiendo los bytes que se mostraran en la impresora
        byte[] command;
        byte[] bytesTXT;

        // Comando para activar la negrita
        final byte[] BT = new byte[] {0x1B, 0x45, (byte) bold};

        // El comando para establecer el font en la impresora
        final byte[] BTFont = new byte[] {0x1B, 0x4D, (byte)font};




        // El comando para establecer el formato del tamano en la impresora
        final byte[] BT_FMT = new byte[] {0x1D, 0x21, 0x00};

        // Width sits in the high nibble and height in the low nibble of GS ! n, so adding one
        // entry from each table gives the size byte: w=1 and h=1 give 0x11, which is double width
        // and double height.
        final byte WS_FMT[] = new byte[] { 0x00, 0x10, 0x20, 0x30 };

        final byte HS_FMT[] = new byte[] { 0x00, 0x01, 0x02, 0x03 };

        // Definiendo los bytes que se mostraran en la impresora

        try {
            // ISO-8859-1 turns each char into one byte, so accented Spanish letters reach the
            // printer as single bytes; chars outside Latin-1 are replaced by '?'.
            bytesTXT = str.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Ancho y alto del texto
        BT_FMT[2] = (byte) (WS_FMT[w] + HS_FMT[h]);

        // The buffer holds exactly nine command bytes plus the text, so the four copies below fill
        // it with no gap.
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

    /**
     * Prints one dish: the name in 22-character chunks, the discounted price right-aligned on the
     * first chunk, and a discount line when a discount is given. A null descuentocantidad throws
     * NullPointerException before anything is written.
     */
    public void imprimirplatillo(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){

        // The server's null spellings mean no discount, as "" does.
        if(descuentocantidad.equalsIgnoreCase("null")){
            descuentocantidad = "";
        }
        String costoplatillofinal = CostoPlatillo;
        if(!(descuentocantidad.equals(""))){
            // The printed price has the discount already taken off: "120" and "20" give "100.00". A
            // non-numeric price or discount throws NumberFormatException, which is not caught
            // here.
            costoplatillofinal = String.format(Locale.US, "%.2f", Double.parseDouble(CostoPlatillo)-Double.parseDouble(descuentocantidad));
        }
        // The chunk count is the name length divided by 22, rounded up: a 50-character name gives
        // 50%22=6 and (50-6)/22=2, plus one for the remainder, so 3 lines of 22, 22 and 6
        // characters. An empty name gives 0 lines, so neither name nor price is printed.
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        // Only the socket is tested for null; outputStream is written without a check of its own.
        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write(28);
                outputStream.write(46);
                outputStream.write(27);
                outputStream.write(116);
                outputStream.write(16);
                // ESC a n sets alignment: 0 left, 1 center, 2 right.
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};


                // complemento 0 starts the item with a blank line; any other value prints it
                // straight under the previous row.
                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                // Left alignment is set before any text so the space padding lines the columns up
                // from the left margin.
                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                // numeroregistroleido is the start index of the current chunk and moves on by 22
                // each pass; the last pass takes the rest of the name, so substring never runs
                // past its end.
                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    // Padding moves the price out to a fixed column: "Sopa" becomes "Sopa " (5
                    // characters) plus 18 spaces, 23 columns. A full 22-character chunk plus its
                    // space already has 23, and the loop adds nothing.
                    String espac="";
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    if(indiceLinea==0){
                        // The price gets ".00" only when it has no point, so "45" prints as
                        // "45.00" but "45.5" stays "45.5".
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        // The price is right-aligned in 8 columns before its "$": "45.00" gets 3
                        // spaces, so the "Sopa" row is 23+3+1+5 = 32 columns. A price of 8 or more
                        // characters gets no padding.
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    // trim removes the trailing padding of continuation lines, which carry no
                    // price; the run uses font 0, normal size and bold off.
                    outputStream.write(getByteString(valorstring.trim(), 0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
                // The discount line shows the amount as received, without any multiplication.
                if(!(descuentocantidad.equals(""))){

                    outputStream.write(getByteString(("Descuento:$"+descuentocantidad.trim()),0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                }
            } catch (IOException ex) {
                // Returning here skips the rest of this dish, and the caller gets no sign of the
                // failure.
                return;

            }
        }}

    /**
     * Prints one dish as two rows: the whole name on its own line, then quantity, unit price and
     * line total spread across one row. When a discount is given, a discount line comes between
     * them. Cantidad must parse as an int, or NumberFormatException escapes, because only
     * IOException is caught around the printing.
     */
    public void imprimirplatilloprecioabajo(String NombrePlatillo,String Cantidad,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){


        String valoresca="";
        String valoresca2="";

        // The server's null spellings mean no discount, as "" does.
        if(descuentocantidad.equalsIgnoreCase("null")){
            descuentocantidad = "";
        }
        if(!(descuentocantidad.equals(""))){
            String costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }

        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write(28);
                outputStream.write(46);
                outputStream.write(27);
                outputStream.write(116);
                outputStream.write(16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};


                String cadenacantidad = "";

                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);


                        cadenacantidad = "";

                        // Unlike the other row methods, the name is not cut into chunks here; only
                        // its surrounding spaces are trimmed.
                        outputStream.write(getByteString(NombrePlatillo.trim(), 0, 0, 0, 0));

                        outputStream.write((String.valueOf("\n")).getBytes());




                        // Quantity is right-aligned in three columns: 5 gives "  5", 12 gives "
                        // 12", 150 gives "150". A negative value is below 10 and gets two spaces.
                        if (Integer.parseInt(Cantidad)<10){
                            cadenacantidad="  "+ Cantidad;}

                        if (Integer.parseInt(Cantidad)>9 && Integer.parseInt(Cantidad)<100){
                            cadenacantidad=" "+ Cantidad;}

                        if (Integer.parseInt(Cantidad)>99){
                            cadenacantidad=""+ Cantidad;}


            // The unit price gets "$", plus ".00" when it has no point: "45" becomes "$45.00". Its
            // length sets how much room is left for the gaps.
            String CostoPlatillotemp = ""+CostoPlatillo;
                        if(CostoPlatillotemp.indexOf(".") == -1){
                            CostoPlatillotemp = "$"+CostoPlatillotemp+".00";
                        }else{
                            CostoPlatillotemp = "$"+CostoPlatillotemp;
                        }

                        int cancar = CostoPlatillotemp.length();
                        String CostoPlatillocant;

                        try{


                            // Total is (price*qty - discount*qty), rounded to cents and printed
                            // with two decimals: 45.5, 3 and 5 give "121.50".
                            CostoPlatillocant = String.format(Locale.US, "%.2f", Math.round(((Double.parseDouble(CostoPlatillo)*
                                    Integer.parseInt(Cantidad))-(Float.parseFloat(descuentocantidad)*
                                    Integer.parseInt(Cantidad)))*100.0)/100.0);

                    }catch (Exception e){

                            // This catch is the no-discount path: an empty descuentocantidad makes
                            // Float.parseFloat throw, so the total falls back to price times
                            // quantity, and 45.5 with 3 gives "136.50". A price that does not
                            // parse throws again from here.
                            CostoPlatillocant = String.format(Locale.US, "%.2f", Math.round((Double.parseDouble(CostoPlatillo)*
                                    Integer.parseInt(Cantidad))*100.0)/100.0);
                    }

                        // With Locale.US and %.2f the total already has a point, so normally only
                        // "$" is added in front.
                        if(CostoPlatillocant.indexOf(".") == -1){
                            CostoPlatillocant = "$"+CostoPlatillocant+".00";
                        }else{
                            CostoPlatillocant = "$"+CostoPlatillocant;
                        }


                        int cancarcat = CostoPlatillocant.length();

                        // 29 is the room for both prices and both gaps after the 3-column
                        // quantity, so the row fills 32 columns: "$45.50" and "$91.00" leave 17
                        // spaces, and 3+8+6+9+6 = 32.
                        int cantidadespacio = 29 - cancar - cancarcat;

                // Discount times quantity: 5 and 3 give "Descuento:$15.00". It is printed before
                // the price row.
                if (!(descuentocantidad.equals(""))) {

                    outputStream.write(getByteString(("Descuento:$" + String.format(Locale.US, "%.2f", Float.parseFloat(descuentocantidad.trim()) * Integer.parseInt(Cantidad))), 0, 0, 0, 0));

                    outputStream.write((String.valueOf("\n")).getBytes());

                }

                        int valorprimerregistro = (cantidadespacio/2);
                        for (int indice = 0;indice < valorprimerregistro;indice++){
                            valoresca = valoresca+" ";
                        }

                        // An odd gap puts the extra space in the second gap: "$45.50" and "$91.00"
                        // leave 17, split as 8 and 9. If both prices exceed 29 columns, the count
                        // is negative and no spaces are added.
                        if (cantidadespacio%2 == 1){
                            for (int indice = 0;indice < (valorprimerregistro+1);indice++){
                                valoresca2 = valoresca2+" ";
                            }
                        }else {
                            for (int indice = 0;indice < (valorprimerregistro);indice++){
                                valoresca2 = valoresca2+" ";
                            }
                        }

                        // The whole row goes out as one normal-size, non-bold run: quantity, first
                        // gap, unit price, second gap, total.
                        outputStream.write(getByteString(cadenacantidad+valoresca+CostoPlatillotemp+valoresca2+CostoPlatillocant, 0, 0, 0, 0));

                        outputStream.write((String.valueOf("\n")).getBytes());


            } catch (IOException ex) {
                return;

            }
        }}
    /**
     * Prints a totals row with the same 22-character chunks and price column as imprimirplatillo,
     * but in double height and with no discount line. It does not turn "null" into "", so a "null"
     * discount reaches Float.parseFloat and throws NumberFormatException.
     */
    public void imprimirtotales(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){
        String costoplatillofinal = CostoPlatillo;
        if(!(descuentocantidad.equals(""))){
            // The subtraction goes through Float's string form, which has a point: "120" and "20"
            // give "100.0", so the ".00" step below is skipped and "$100.0" is printed.
            costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write(28);
                outputStream.write(46);
                outputStream.write(27);
                outputStream.write(116);
                outputStream.write(16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};



                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    String espac="";
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    if(indiceLinea==0){
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    // h=1 sends GS ! 0x01, double height at normal width, so the columns keep
                    // their positions. The size stays set on the printer after the newline until
                    // the next getByteString call.
                    outputStream.write(getByteString(valorstring.trim(), 0, 0, 0, 1));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
            } catch (IOException ex) {
                return;

            }
        }}
    /**
     * Same layout as imprimirtotales, but the text is also bold. A "null" discount throws here
     * too, before anything is written.
     */
    public void imprimirsubtotales(String NombrePlatillo,String CostoPlatillo,String descuentocantidad,String descuentoporcentaje,int complemento,BluetoothSocket bluetoothSocket,OutputStream outputStream, Context context){
        String costoplatillofinal = CostoPlatillo;
        if(!(descuentocantidad.equals(""))){
            // Like imprimirtotales, the discounted price comes from Float's string form, so "120"
            // minus "20" prints as "$100.0".
            costoplatillofinal = ""+(Float.parseFloat(CostoPlatillo)-Float.parseFloat(descuentocantidad));
        }
        int cantidadcaracterasplatillof = NombrePlatillo.length();
        int restodedivicionentera = cantidadcaracterasplatillof%22;
        int numerodediviciones = (cantidadcaracterasplatillof - restodedivicionentera)/22;
        if(restodedivicionentera > 0){
            numerodediviciones = numerodediviciones+1;
        }
        int mitadDivisiones = (numerodediviciones/2);



        if(bluetoothSocket!=null){
            try {
                // FS . (cancel Kanji character mode), then ESC t 16 (select character code table)
                outputStream.write(28);
                outputStream.write(46);
                outputStream.write(27);
                outputStream.write(116);
                outputStream.write(16);
                byte[] bsAlignCenter = {0x1B, 'a', 1};
                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                byte[] bsAlignRight = {0x1B, 'a', 2};
                byte bsBoldOff[] = {0x1B, 'E', 0};



                if(complemento==0) {

                    outputStream.write((String.valueOf("\n")).getBytes());
                }

                outputStream.write(ESC_ALIGN_LEFT);

                int numeroregistroleido=0;

                for (int indiceLinea=0;numerodediviciones>indiceLinea;indiceLinea++){

                    String valorstring="";
                    int cantidadcaracter=0;
                    if(indiceLinea==numerodediviciones-1){
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+(cantidadcaracterasplatillof-numeroregistroleido))+" ";
                    }else{
                        valorstring = NombrePlatillo.substring(numeroregistroleido,numeroregistroleido+22)+" ";
                    }
                    cantidadcaracter = valorstring.length();

                    String espac="";
                    if(cantidadcaracter!=22){
                        for (int relleno=cantidadcaracter;relleno<=22;relleno++){
                            espac=espac+" ";

                        }}
                    valorstring=valorstring+espac;


                    if(indiceLinea==0){
                        if(costoplatillofinal.indexOf(".") == -1){
                            costoplatillofinal=costoplatillofinal+".00";

                        }
                        espac="";
                        cantidadcaracter = costoplatillofinal.length();
                        if(cantidadcaracter!=8){
                            for (int relleno=cantidadcaracter;relleno<8;relleno++){
                                espac=espac+" ";

                            }}
                        valorstring=valorstring+espac+"$"+costoplatillofinal;

                    }


                    // bold=1 sends ESC E 1. Bold and double height stay on until the next
                    // getByteString call, which sets both again.
                    outputStream.write(getByteString(valorstring.trim(), 1, 0, 0, 1));

                    outputStream.write((String.valueOf("\n")).getBytes());

                    numeroregistroleido=numeroregistroleido+22;
                }
            } catch (IOException ex) {
                return;

            }
        }}


    public void actualizarRegistro(String IDRegistro){


    }}
