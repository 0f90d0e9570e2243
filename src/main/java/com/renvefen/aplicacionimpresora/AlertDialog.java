/*
 * Runs a card payment for an order received as a JSON array, then reports the outcome to a web
 * backend. The array arrives in the "mensaje" intent extra. Tapping the charge button posts the
 * order's UUID (index 2) to look up a folio, and any folio other than "No" starts a sale through
 * smartApi with the total and tip at indices 8 and 9. onActivityResult posts a successful sale as
 * paid while the shared Session carries the "PagodesdeWeb" tag, and shows a failed one before
 * posting it as an error. The cancel button posts a cancellation, and each of the three upload
 * tasks shows a progress dialog and finishes the activity when done.
 */
package com.renvefen.aplicacionimpresora;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mx.com.quavito.sdk.SmartApi;
import mx.com.quavito.sdk.SmartApiFactory;
import mx.com.quavito.sdk.models.BaseResponse;
import mx.com.quavito.sdk.models.CancelResponse;
import mx.com.quavito.sdk.models.Constants;
import mx.com.quavito.sdk.models.PrintResponse;
import mx.com.quavito.sdk.models.ReadResponse;
import mx.com.quavito.sdk.models.ReprintResponse;
import mx.com.quavito.sdk.models.SaleRequest;
import mx.com.quavito.sdk.models.SaleResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertDialog extends Activity {

    /**
     * Created during field initialisation with this activity as context. The same instance starts
     * the sale in pagartarjeta and decodes results in onActivityResult.
     */
    private SmartApi smartApi = SmartApiFactory.INSTANCE.createSmartApi(this);

    /**
     * Raw JSON array from the "mensaje" extra, read by the charge button and by every upload task.
     * Judging by the form names it is posted under, index 0 is the ID, 1 the restaurant, 2 the
     * order UUID and 5 the web payment folio, while 8 and 9 feed the sale total and tip.
     */
    String JSOnPagoRecibidoInicio ="";
    String jsonrespuesta ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aalertdialog);
        // Keeps a touch outside the window from closing the activity while a payment or upload is
        // under way.
        this.setFinishOnTouchOutside(false);

        JSOnPagoRecibidoInicio = getIntent().getStringExtra("mensaje");

        jsonrespuesta = getIntent().getStringExtra("datoswebsoc");

        Button botonCancelar = findViewById(R.id.button10);
        botonCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both buttons are hidden first so neither can be tapped again; from here the
                // screen closes only when the cancellation upload finishes.
                Button cobrar = findViewById(R.id.button9);
                cobrar.setVisibility(View.GONE);

                Button cancelar = findViewById(R.id.button10);
                cancelar.setVisibility(View.GONE);

       // Both values stay empty, so the cancellation sends JSONResponse and Foliotransaccion with
       // no content, and only the order array fields carry data.
       String respuestafinal = "";
       String folionumero = "";

                // The dialog is only configured here; the task's onPreExecute shows it and
                // onPostExecute dismisses it.
                SweetAlertDialog pDialog = new SweetAlertDialog(AlertDialog.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                new MandandoCancelaciondesdeWeb("" + respuestafinal,folionumero,pDialog).execute();
            }
        });


        Button botonCobrar = findViewById(R.id.button9);
        botonCobrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Any exception, such as a "mensaje" extra that is not a JSON array or has fewer
                // than ten elements (get(9) throws then), is swallowed after the buttons are
                // already hidden, and no task starts.
                try {


                    Button cobrar = findViewById(R.id.button9);
                    cobrar.setVisibility(View.GONE);

                    Button cancelar = findViewById(R.id.button10);
                    cancelar.setVisibility(View.GONE);


                    JSONArray datoswebsoc = new JSONArray(JSOnPagoRecibidoInicio);

                    SweetAlertDialog pDialog = new SweetAlertDialog(AlertDialog.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);

                    // Fixed values for a regular order: no delivery UUID, Pedido "Si" and Delivery
                    // "No". They go unchanged into the folio lookup.
                    String UUIDPedidoGeneralDeliveri = "";
                    String Pedido = "Si";
                    String Delivery = "No";

                    ((Session)getApplicationContext()).setOperacionNetPay("PagodesdeWeb");
                    // The Session tag set just above marks the sale as started from this screen,
                    // and onActivityResult posts a successful result only while that tag is set.
                    // This cast needs the application object to be a Session.
                    new BuscarFolio(datoswebsoc.get(2).toString(),UUIDPedidoGeneralDeliveri,Pedido,Delivery,datoswebsoc.get(8).toString(),datoswebsoc.get(9).toString(),pDialog).execute();

                }catch (Exception e){}

            }
        });


    }

    /**
     * Starts a card sale for the given amounts and folio. It is called from
     * BuscarFolio.onPostExecute, which already runs on the UI thread, so runOnUiThread runs the
     * body at once and a NumberFormatException from parsing is caught by the surrounding try.
     * Example: monto "150.50" and propina "20" give amount 150.5 and tip 20.0.
     */
    public void pagartarjeta(String monto,String propina,String folio) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    double amount = Double.parseDouble(monto)   ;
                    double tip = Double.parseDouble(  propina);

                    // Besides the two amounts and the folio, the request carries a fixed
                    // package-name string as its first argument and null for every other optional
                    // field.
                    SaleRequest sale = new SaleRequest(
                            "mx.com.quavito.demosdk",
                            amount,
                            tip,
                            null,
                            null,
                            null,
                            null,
                            null,
                            folio,
                            null,
                                null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    // onActivityResult handles Constants.SALE_REQUEST through this same smartApi
                    // instance.
                    smartApi.doTrans(sale);
                }
            });
        }catch (Exception e){}

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent skips all handling and goes straight to the super call.
        if (data != null) {
            BaseResponse response = null;
            // request codes of the NetPay SDK actions
            switch (requestCode) {
                // Every branch decodes with smartApi.onResult. The cast only checks the runtime
                // type, because the value is stored back as BaseResponse. An unlisted request code
                // leaves response null, so nothing below runs.
                case Constants.SALE_REQUEST:
                    response = smartApi.onResult(requestCode, resultCode, data);
                    response = (SaleResponse) response;
                    break;
                case Constants.CANCEL_REQUEST:
                    response = smartApi.onResult(requestCode, resultCode, data);
                    response = (CancelResponse) response;
                    break;
                case Constants.REPRINT_REQUEST:
                    response = smartApi.onResult(requestCode, resultCode, data);
                    response = (ReprintResponse) response;
                    break;
                case Constants.PRINT_REQUEST:
                    response = smartApi.onResult(requestCode, resultCode, data);
                    response = (PrintResponse) response;
                    break;
                case Constants.READ_MAGNETIC_REQUEST:
                    response = smartApi.onResult(requestCode, resultCode, data);
                    response = (ReadResponse) response;
                    break;
            }

            if(response != null) {

                try {


                    // Gson serializes the SDK object and org.json parses it back, so fields can be
                    // read by key whatever the concrete response class is.
                    JSONObject objetoregistro = new JSONObject("" + new Gson().toJson(response));

                    // Gson writes the field as JSON true, which org.json returns as a Boolean, so
                    // equals(true) matches. Gson leaves out a null folioNumber (a declined sale
                    // has none), so it is read with optString, which gives "" for it.
                    if (objetoregistro.get("success").equals(true)) {


                        //Aqui entro porque ya se hizo el pago y notifico al servidor

                        if (((Session)getApplicationContext()).getOperacionNetPay().equals("PagodesdeWeb")) {

                            ((Session)getApplicationContext()).setOperacionNetPay("");

                            // Reaching here takes both a successful response and the
                            // "PagodesdeWeb" tag. The tag was cleared just above, so a later
                            // result that no new charge tap preceded is not posted again. A
                            // success without the tag does nothing.
                            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("Enviando Datos Pago...");
                            pDialog.setCancelable(false);
                            // Sends the whole serialized response and its folio to the
                            // paid-payment endpoint; that task then finishes the activity.
                            new PagoRealizadodesdeWeb("" + new Gson().toJson(response),objetoregistro.optString("folioNumber"),pDialog).execute();

                        }


                    } else {
                        // Both values are captured by the dialog's click listener below, so the
                        // error upload sends the same response and folio the dialog was built
                        // from.
                        String               respuestafinal = new Gson().toJson(response);
                        String               folionumero = objetoregistro.optString("folioNumber");

                        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        alertDialog .setTitleText("Error");
                        // If Gson left out a null message, get throws here and the outer catch
                        // swallows it, so no dialog appears.
                        alertDialog .setContentText(""+objetoregistro.get("message"));
                        alertDialog .setConfirmText("Aceptar");
                        alertDialog .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // Both dialog buttons are hidden before dismissing so a second tap
                                // during the dismiss animation cannot start another error upload.
                                Button btnn = alertDialog.findViewById(R.id.confirm_button);
                                btnn.setVisibility(View.GONE);


                                // The cancel button lookup has its own try so that a
                                // NullPointerException there does not skip the upload below.
                                try {
                                    btnn = alertDialog.findViewById(R.id.cancel_button);
                                    btnn.setVisibility(View.GONE);
                                }catch (Exception e){}

                                sDialog.dismissWithAnimation();

                                SweetAlertDialog pDialog = new SweetAlertDialog(AlertDialog.this, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Loading");
                                pDialog.setCancelable(false);
                                // The error upload finishes the activity when it completes.
                                new MandandoErrordesdeWeb("" + respuestafinal,folionumero,pDialog).execute();

                            }
                        });
                        alertDialog .show();

                    }

                }catch (Exception e) {}


            }
        }
        // Runs for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);



    }


    /**
     * Reports a completed sale. As a non-static inner class it reads the outer
     * JSOnPagoRecibidoInicio and calls the activity's finish(). onPostExecute ignores the result
     * string, so the activity closes whether or not the post worked.
     */
    public class PagoRealizadodesdeWeb extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        /**
         * Gson JSON of the SDK response. It must parse as a JSON object holding success and
         * message, or get throws and nothing is posted.
         */
        String JSONResponse ="";
        String Foliotransaccion ="";


        public PagoRealizadodesdeWeb(String jsonResponse,String folio,SweetAlertDialog dialogo) {
            JSONResponse  = jsonResponse ;
            Foliotransaccion  = folio ;
            pDialog = dialogo;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress dialog is visible for
            // the whole request.
            pDialog.show();


        }



        @Override
        protected String doInBackground(String... arg0) {
            String respuesta = "";
            StringBuffer response = null;
            try {

                response = null;

                // The order array must parse and have at least six elements, since index 5 is
                // read, or the catch ends the task with an empty result.
                JSONArray tempjsonrecivido = new JSONArray(JSOnPagoRecibidoInicio);

                JSONObject temprecividonetpay = new JSONObject(JSONResponse);





                // Each value has single quotes turned into backticks before URL-encoding. Example:
                // a message Pago 'ok' becomes Pago `ok` and is sent as Pago+%60ok%60.
                String data = "" +
                        "JSONResponse=" + URLEncoder.encode(""+ JSONResponse.replace("'", "`"), "UTF-8") +
                        "&IDRestaurante=" + URLEncoder.encode(""+ tempjsonrecivido.get(1).toString().replace("'", "`"), "UTF-8") +
                        "&UUIDPadidoGeneral=" + URLEncoder.encode(""+ tempjsonrecivido.get(2).toString().replace("'", "`"), "UTF-8") +
                        "&FolioRandomPagoWeb=" + URLEncoder.encode(""+ tempjsonrecivido.get(5).toString().replace("'", "`"), "UTF-8") +
                        "&ID=" + URLEncoder.encode(""+ tempjsonrecivido.get(0).toString().replace("'", "`"), "UTF-8") +
                        "&Estatusnetpay=" + URLEncoder.encode(""+ temprecividonetpay.get("success").toString().replace("'", "`"), "UTF-8") +
                        "&mesnajenetpay=" + URLEncoder.encode(""+ temprecividonetpay.get("message").toString().replace("'", "`"), "UTF-8") +
                        "&Foliotransaccion=" + URLEncoder.encode(""+ Foliotransaccion.replace("'", "`"), "UTF-8") +
                        "";


                URL url = new URL("https://backend.example/restaurante1/PagoRealizadodesdeWebImpresora.php");

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                //add request header
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setDoOutput(true);
                // Only the connect timeout is set: 1000 * 250 = 250000 ms, or 250 seconds.
                con.setConnectTimeout(1000 * 250);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                // URLEncoder output is all ASCII, so writeBytes, which keeps only the low byte of
                // each char, sends the body unchanged.
                wr.writeBytes(data);
                wr.flush();
                wr.close();

                int status = con.getResponseCode();

                InputStream inputStream;
                // get stream

                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    inputStream = con.getErrorStream();
                else
                    inputStream = con.getInputStream();


                // For non-200 replies the body comes from the error stream, so the server's text
                // is still logged. readLine drops line breaks, so the lines are joined without
                // them.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                Log.e("cancelandopago", "Entre 444" + json);
                respuesta = json;
                Log.e("acaros","res"+respuesta);

            } catch (Exception e) {
                Log.e("cancelandopago", "result::" + e.toString());
            }
            // Stays "" if any step throws; onPostExecute ignores it either way.
            return respuesta;
        }

        @Override
        public void onPostExecute(String result) {

            // Closes the activity, then its progress dialog, whatever the request returned.
            finish();
            pDialog.dismiss();


        }
    }



    /**
     * Reports a declined or failed sale to a separate error endpoint. It sends the same form as
     * PagoRealizadodesdeWeb, including success and message from the response, then finishes the
     * activity.
     */
    public class MandandoErrordesdeWeb extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;
        String JSONResponse ="";
        String Foliotransaccion ="";

        public MandandoErrordesdeWeb(String jsonResponse,String folio,SweetAlertDialog dialogo) {
            JSONResponse  = jsonResponse ;
            Foliotransaccion  = folio ;
            pDialog = dialogo;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }



        @Override
        protected String doInBackground(String... arg0) {
            String respuesta = "";
            StringBuffer response = null;
            try {


                response = null;

                JSONArray tempjsonrecivido = new JSONArray(JSOnPagoRecibidoInicio);

                // JSONResponse must be a JSON object with success and message; otherwise get
                // throws, the catch logs it and nothing is posted.
                JSONObject temprecividonetpay = new JSONObject(JSONResponse);




                // Same fields, order and quote-to-backtick replacement as the paid upload, so the
                // two endpoints receive matching forms.
                String data = "" +
                        "JSONResponse=" + URLEncoder.encode(""+ JSONResponse.replace("'", "`"), "UTF-8") +
                        "&IDRestaurante=" + URLEncoder.encode(""+ tempjsonrecivido.get(1).toString().replace("'", "`"), "UTF-8") +
                        "&UUIDPadidoGeneral=" + URLEncoder.encode(""+ tempjsonrecivido.get(2).toString().replace("'", "`"), "UTF-8") +
                        "&FolioRandomPagoWeb=" + URLEncoder.encode(""+ tempjsonrecivido.get(5).toString().replace("'", "`"), "UTF-8") +
                        "&ID=" + URLEncoder.encode(""+ tempjsonrecivido.get(0).toString().replace("'", "`"), "UTF-8") +
                        "&Estatusnetpay=" + URLEncoder.encode(""+ temprecividonetpay.get("success").toString().replace("'", "`"), "UTF-8") +
                        "&mesnajenetpay=" + URLEncoder.encode(""+ temprecividonetpay.get("message").toString().replace("'", "`"), "UTF-8") +
                        "&Foliotransaccion=" + URLEncoder.encode(""+ Foliotransaccion.replace("'", "`"), "UTF-8") +
                        "";


                URL url = new URL("https://backend.example/restaurante1/ErrorPagoWebImpresora.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                //add request header
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setDoOutput(true);
                // Same 250-second connect timeout as the other tasks.
                con.setConnectTimeout(1000 * 250);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();

                int status = con.getResponseCode();
                InputStream inputStream;
                // get stream

                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    inputStream = con.getErrorStream();
                else
                    inputStream = con.getInputStream();


                // Non-200 replies are read from the error stream, as in the paid upload.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                Log.e("cancelandopago", "Entre 444" + json);
                respuesta = json;
                Log.e("acaros","res"+respuesta);

            } catch (Exception e) {
                Log.e("cancelandopago", "result::" + e.toString());
            }
            // "" on any failure; it is only passed to onPostExecute, which does not read it.
            return respuesta;
        }

        @Override
        public void onPostExecute(String result) {

                // Runs on the UI thread after doInBackground; the screen closes regardless of the
                // server's reply.
                finish();
                pDialog.dismiss();


        }
    }


    /**
     * Reports a cancellation from the cancel button. Unlike the other two uploads it never parses
     * JSONResponse, so the empty strings the button passes are accepted and sent as empty fields.
     */
    public class MandandoCancelaciondesdeWeb extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;
        String JSONResponse ="";
        String Foliotransaccion ="";

        public MandandoCancelaciondesdeWeb(String jsonResponse,String folio,SweetAlertDialog dialogo) {
            JSONResponse  = jsonResponse ;
            Foliotransaccion  = folio ;
            pDialog = dialogo;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }



        @Override
        protected String doInBackground(String... arg0) {
            String respuesta = "";
            StringBuffer response = null;
            try {


                response = null;
                Log.e("cancelandopago", "Entre 444" + JSOnPagoRecibidoInicio);

                // As in the other uploads, the array needs at least six elements, or the catch
                // ends the task with "".
                JSONArray tempjsonrecivido = new JSONArray(JSOnPagoRecibidoInicio);


                // Example from the cancel button: the body begins JSONResponse=&IDRestaurante=
                // followed by the encoded index 1, and ends with an empty Foliotransaccion=. No
                // success or message fields are sent.
                String data = "" +
                        "JSONResponse=" + URLEncoder.encode(""+ JSONResponse.replace("'", "`"), "UTF-8") +
                        "&IDRestaurante=" + URLEncoder.encode(""+ tempjsonrecivido.get(1).toString().replace("'", "`"), "UTF-8") +
                        "&UUIDPadidoGeneral=" + URLEncoder.encode(""+ tempjsonrecivido.get(2).toString().replace("'", "`"), "UTF-8") +
                        "&FolioRandomPagoWeb=" + URLEncoder.encode(""+ tempjsonrecivido.get(5).toString().replace("'", "`"), "UTF-8") +
                        "&ID=" + URLEncoder.encode(""+ tempjsonrecivido.get(0).toString().replace("'", "`"), "UTF-8") +
                        "&Foliotransaccion=" + URLEncoder.encode(""+ Foliotransaccion.replace("'", "`"), "UTF-8") +
                        "";


                URL url = new URL("https://backend.example/restaurante1/ErrorPagoWebMeseroImpresora.php");

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                //add request header
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setDoOutput(true);
                // Same 250-second connect timeout as the other tasks.
                con.setConnectTimeout(1000 * 250);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();

                int status = con.getResponseCode();
                InputStream inputStream;
                // get stream

                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    inputStream = con.getErrorStream();
                else
                    inputStream = con.getInputStream();


                // Non-200 replies are still read, from the error stream, before the body is
                // logged.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                respuesta = json;
                Log.e("acaros","res"+respuesta);

            } catch (Exception e) {
                Log.e("cancelandopago", "result::" + e.toString());
            }
            // "" on any failure; onPostExecute finishes the activity either way.
            return respuesta;
        }

        @Override
        public void onPostExecute(String result) {

            finish();
            pDialog.dismiss();

        }
    }



    /**
     * Asks the backend for the order's folio and, when one comes back, starts the card sale with
     * it. Unlike the upload tasks it leaves the activity open and hands its result to
     * pagartarjeta.
     */
    public class BuscarFolio extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        String UUIDPedidoGeneral="";
        String UUIDPedidoGeneralDeliveri="";
        String Pedido="";
        String Delivery="";
        /**
         * Holds the total from index 8 of the order array, which the constructor receives as
         * totalsindescuento. It becomes the sale amount.
         */
        String TotalConDescuento="";
        /**
         * Tip from index 9 of the order array, passed as the sale tip.
         */
        String PropinaDinero="";

        public BuscarFolio (String rowpadidogeneral,String rowpadidogeneraldeliveri,String rowpedido,String rowdelivery,String totalsindescuento,String propina, SweetAlertDialog dialogo) {
            UUIDPedidoGeneral =rowpadidogeneral;
            UUIDPedidoGeneralDeliveri =rowpadidogeneraldeliveri;
            Pedido = rowpedido;
            Delivery = rowdelivery;
            TotalConDescuento = totalsindescuento;
            PropinaDinero = propina;
            pDialog = dialogo;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();


        }



        @Override
        protected String doInBackground(String... arg0) {
            String respuesta="";
            StringBuffer response = null;
            try {

                // Example for a regular order from the charge button: UUIDPedidoGeneral= then the
                // encoded index 2 value, then &UUIDPedidoGeneralDeliveri=&Pedido=Si&Delivery=No.
                String data = "" +
                        "UUIDPedidoGeneral=" + URLEncoder.encode(""+ UUIDPedidoGeneral.replace("'","`"), "UTF-8") +
                        "&UUIDPedidoGeneralDeliveri=" + URLEncoder.encode(""+ UUIDPedidoGeneralDeliveri.replace("'","`"), "UTF-8") +
                        "&Pedido=" + URLEncoder.encode(""+ Pedido.replace("'","`"), "UTF-8") +
                        "&Delivery=" + URLEncoder.encode(""+ Delivery.replace("'","`"), "UTF-8") +


                        "";

                URL url = new URL("https://backend.example/APP/BuscarFolioPago.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                //add request header
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                con.setDoOutput(true);
                // Same 250-second connect timeout as the upload tasks.
                con.setConnectTimeout(1000 * 250);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();

                // status is kept because it decides below whether the body counts as a folio.
                int status = con.getResponseCode();
                InputStream inputStream;
                // get stream

                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    inputStream = con.getErrorStream();
                else
                    inputStream = con.getInputStream();


                // Non-200 replies are still read from the error stream, but only a 200 body is
                // kept.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                // A reply other than 200 is an error page, not a folio, so it counts as "No".
                respuesta = status == HttpURLConnection.HTTP_OK ? json : "No";
                Log.e("garbanzo","res"+respuesta);

            } catch (Exception e) {
                respuesta = "No";
            }
            // respuesta is "No" if the request throws, so no sale starts without a folio.
            return respuesta;
        }

        /**
         * With a folio, pagartarjeta starts the sale using the total and tip stored at
         * construction. On "No" only the dialog closes; both buttons stay hidden from the charge
         * tap and the activity stays open.
         */
        @Override
        public void onPostExecute(String result) {

            pDialog.dismiss();

            // "No" means no folio was found or the request failed. Any other body is used
            // verbatim as the sale folio.
            if (!result.equals("No")) {

                pagartarjeta(TotalConDescuento, PropinaDinero, result);

            }

        }
    }









}
