/*
 * Shows the signed-in user's card payments in a swipeable list, and lets a paid row be reprinted
 * or cancelled through the payment SDK's SmartApi. Each onResume starts BuscarPagos, which posts
 * the user and waiter ids to the server; the reply goes to llenarArr, which rebuilds the rows and
 * hands them to the llenarlista adapter. A reprint or cancel tap first stores the operation name
 * in the Session application object and then calls doTrans. The SDK's answer comes back through
 * onActivityResult, which reads that name and, only for a successful cancellation, starts
 * CancelarPago to report it to the server. Two fields are shared across all rows: vistaanterior,
 * the last row slid by a swipe, and iniciox, the time of the last press.
 */
package com.renvefen.aplicacionimpresora.ParcheNetPay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.renvefen.aplicacionimpresora.R;
import com.renvefen.aplicacionimpresora.Session;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mx.com.quavito.sdk.SmartApi;
import mx.com.quavito.sdk.SmartApiFactory;
import mx.com.quavito.sdk.models.BaseResponse;
import mx.com.quavito.sdk.models.CancelRequest;
import mx.com.quavito.sdk.models.CancelResponse;
import mx.com.quavito.sdk.models.PrintResponse;
import mx.com.quavito.sdk.models.ReadResponse;
import mx.com.quavito.sdk.models.ReprintRequest;
import mx.com.quavito.sdk.models.ReprintResponse;
import mx.com.quavito.sdk.models.SaleResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaPagos extends AppCompatActivity {
    llenarlista listaadapter;
    /**
     * Rebuilt as a new list on every server reply by llenarArr, which then gives it to a new
     * adapter.
     */
    ArrayList<BeanParcheNetPAy> listas = new ArrayList<BeanParcheNetPAy>();
    ListView listview;
    /**
     * Holds the last raw reply passed to llenarArr.
     */
    String Jsonempleados;
    String Idusuario = "";

    String UUIDMesero = "";

    /**
     * The row view most recently slid by a swipe. The next press on a different row slides this
     * one back to x = 0, so at most one row is usually left open.
     */
    View vistaanterior = null;

    /**
     * Time in milliseconds of the last ACTION_DOWN on any row. It is compared with
     * CLICK_ACTION_THRESHHOLD to tell a quick tap from a longer press.
     */
    long iniciox = 0;
    /**
     * Maximum press length in milliseconds that still counts as a tap.
     */
    private int CLICK_ACTION_THRESHHOLD = 100;


    /**
     * Created together with the activity. onActivityResult uses this instance to decode the SDK's
     * answers, while the button handlers build their own instance to start each transaction.
     */
    private SmartApi smartApi = SmartApiFactory.INSTANCE.createSmartApi(this);


    /**
     * Reads the user and waiter ids once from the Session application object, and each onResume
     * fetch reuses them. The application class must be Session, otherwise these casts throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitynetpaylistapagos);
        listview = findViewById(R.id.listamesas);
        UUIDMesero = ((Session) this.getApplicationContext()).getUUIDEmpleado();
        Idusuario = ((Session) this.getApplicationContext()).getIDusuario();
    }
    Button tempbutton = null;
    /**
     * Runs on first display and again each time the activity comes back to the front. That
     * includes the return from the payment SDK's screen, because Android calls onActivityResult
     * before onResume, so the list is fetched again after every reprint or cancel.
     */
    @Override
    protected void onResume() {
        ProgressDialog pDialogs = new ProgressDialog(ListaPagos.this);
        pDialogs.setMessage("Buscando Datos");

        SweetAlertDialog pDialogss;
        // The dialog cannot be dismissed by the user. BuscarPagos shows it in onPreExecute and
        // closes it in onPostExecute, so the screen stays blocked for the whole request.
        pDialogss = new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialogss.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogss.setTitleText("Loading");
        pDialogss.setCancelable(false);
        BuscarPagos task=new BuscarPagos(""+Idusuario,UUIDMesero,pDialogss);
        task.execute();
        super.onResume();
    }
    /**
     * Makes the toolbar's up arrow act the same as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Expects a JSON array whose first element is "Si" and whose second is an array of rows, each
     * row holding at least 12 values. For example, ["Si",[[v0,...,v11],[...]]] gives two beans,
     * built in order from values 0 to 11.
     */
    public void llenarArr(String json){
        Jsonempleados=json;
        // A new list is made rather than clearing the old one, so the adapter built from the
        // previous reply keeps its own list until it is replaced below.
        listas=new ArrayList<BeanParcheNetPAy>();
        try{

            Log.e("gpsgoo","Error::"+json);
            JSONArray respuesta = new JSONArray(json);

            // Any first element other than "Si" skips parsing, and the empty list is still set on
            // the ListView below, so the screen shows no rows.
            if (!(respuesta.get(0).toString()).equals("Si")) {
            }else{
                JSONArray filas = new JSONArray(respuesta.get(1).toString());
                BeanParcheNetPAy bmesa;
                for (int y = 0; y <filas.length();y++) {
                    // Each row is parsed as its own JSON array. A row with fewer than 12 values
                    // throws, which ends the loop; the rows read before it stay in the list.
                    JSONArray fila = new JSONArray(filas.get(y).toString());
                    bmesa = new BeanParcheNetPAy(fila.get(0).toString(),
                            fila.get(1).toString(),
                            fila.get(2).toString(),
                            fila.get(3).toString(),
                            fila.get(4).toString(),
                            fila.get(5).toString(),
                            fila.get(6).toString(),
                            fila.get(7).toString(),
                            fila.get(8).toString(),
                            fila.get(9).toString(),
                            fila.get(10).toString(),
                            fila.get(11).toString());
                    listas.add(bmesa);
                }

            }
            Log.e("gpsgoo","Error::"+listas.size());
        } catch (Exception e) {
            try {
                Log.e("tortuga", "Error::" + e.toString());
            } catch (Exception ex) {}
        }
        try{
            // The adapter is built even after a parse error, using whatever rows were collected up
            // to that point.
            listaadapter = new llenarlista(listas, this);
            listaadapter.getCount();
            listview.setAdapter(listaadapter);

            Log.e("gpsgoo","Error::"+listas.size());
        } catch (Exception e) {}
    }


    /**
     * Binds BeanParcheNetPAy items to pedidos_item_netpay rows. Every row gets a reprint button, a
     * cancel button and a swipe gesture that slides the row to reveal them.
     */
    public class llenarlista extends BaseAdapter {
        List<BeanParcheNetPAy> items;
        Context context;
        public llenarlista(List<BeanParcheNetPAy> items, Context context) {
            this.items = items;
            this.context = context;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are only stable until the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every property that varies per row is set again below:
            // background, texts, button visibility and listeners.
            View vi = convertView;

            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.pedidos_item_netpay, null);
            }
            final ViewGroup viw = vi.findViewById(R.id.idbagronhistorialnominas);


            // Even positions get a light grey background (RGB 235, 235, 235) and odd positions
            // white, which stripes the list.
            if(position % 2 == 0) {
                viw.setBackgroundColor(Color.rgb(235, 235, 235));
            }else{
                viw.setBackgroundColor(Color.WHITE);
            }

            // Final so the click and touch listeners below act on the bean of this binding, not on
            // a later row that reuses the view.
            final BeanParcheNetPAy carta = items.get(position);
            TextView txvfolio = vi.findViewById(R.id.folio);
            txvfolio.setText(carta.getFolio());

            TextView txvfecha = vi.findViewById(R.id.fecha);

            txvfecha.setText("" + carta.getFechaHora());

            try{
                TextView txvmonto = vi.findViewById(R.id.cantidad);
                // The amount is read from the order's stored JSON. For example,
                // {"tipLessAmount":150.5} shows "$ 150.5". If the key is missing or the text is
                // not JSON, the exception is swallowed and the field keeps its earlier text.
                JSONObject keys=new JSONObject(carta.getJsonpedido());
                String monto="";
                monto=keys.get("tipLessAmount").toString();
                txvmonto.setText("$ "+monto);}catch(Exception e){
            }

            // Rows not in the "Pagado" state hide both action buttons; "Pagado" rows show them,
            // also in a recycled view.
            int visibilidadpago = carta.getEstado().equals("Pagado") ? View.VISIBLE : View.GONE;
            vi.findViewById (R.id.cancelarpago).setVisibility(visibilidadpago);

            Button impresionpago = vi.findViewById (R.id.impresionpago);
            impresionpago.setVisibility(visibilidadpago);
            // The state is checked again at click time, so only a "Pagado" row opens the reprint
            // prompt.
            impresionpago.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if ((carta.getEstado().equals("Pagado"))) {
                        try{
                            final SweetAlertDialog alertDialog=new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setTitleText("¿Desea Imprimir el Ticket?");
                            alertDialog.setContentText("");
                            alertDialog.setConfirmText("Si");
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Hiding both buttons before the dismiss animation keeps a
                                    // second tap during the animation from starting the
                                    // transaction again. The cancel button lookup is wrapped in
                                    // its own try because a failure there should not stop the
                                    // reprint.
                                    Button btn = alertDialog.findViewById(R.id.confirm_button);
                                    btn.setVisibility(View.GONE);
                                    try {
                                        Button btnn = alertDialog.findViewById(R.id.cancel_button);
                                        btnn.setVisibility(View.GONE);
                                    }catch(Exception ignored){}
                                    sDialog.dismissWithAnimation();


                                    // Setting the Session operation to "Reimprecion" also replaces
                                    // any earlier "Cancelacion" value. Because of this, a
                                    // successful reprint result is not reported to the server as a
                                    // cancellation in onActivityResult.
                                    try {

                                        ((Session) (getApplicationContext())).setOperacionNetPay("Reimprecion");
                                        String orderId="";
                                        JSONObject keys=new JSONObject(carta.getJsonpedido());

                                        orderId=keys.get("orderId").toString();
                                        // The orderId comes from the order's stored JSON. If that
                                        // key is missing, get throws, the exception is ignored and
                                        // no reprint is requested.
                                        ReprintRequest reprintRequest = new ReprintRequest("mx.com.quavito.demosdk", orderId, null,null);
                                        SmartApi smartApi = SmartApiFactory.INSTANCE.createSmartApi(ListaPagos.this);

                                        // doTrans hands control to the SDK; its answer arrives
                                        // later in onActivityResult with one of the request codes
                                        // handled there.
                                        smartApi.doTrans(reprintRequest);

                                    } catch (Exception ignored) {}


                                }
                            });
                            alertDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            alertDialog.show();
                        }catch (Exception ignored){}
                    }
                }
            });
            // Captures this row's view so the swipe code can measure this row's two buttons when
            // it works out how far to slide.
            final View fila=vi;
            Button cancelarpago = vi.findViewById (R.id.cancelarpago);
            cancelarpago.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if ((carta.getEstado().equals("Pagado"))) {
                        // The cancel button disappears as soon as it is tapped. If the user then
                        // answers "No", it stays hidden until getView binds the row again and
                        // restores its visibility from the state.
                        v.setVisibility(View.GONE);
                        try{
                            final SweetAlertDialog alertDialog=new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setTitleText("¿Desea Cancelar el Pago?");
                            alertDialog.setContentText("");
                            alertDialog.setConfirmText("Si");
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // As with reprint, the dialog's buttons are hidden before
                                    // dismissal so one confirmation starts only one cancellation.
                                    Button btn = alertDialog.findViewById(R.id.confirm_button);
                                    btn.setVisibility(View.GONE);
                                    try {
                                        Button btnn = alertDialog.findViewById(R.id.cancel_button);
                                        btnn.setVisibility(View.GONE);
                                    }catch(Exception ignored){}
                                    sDialog.dismissWithAnimation();


                                    // The operation name "Cancelacion" is stored in Session first.
                                    // onActivityResult checks it to decide that a successful SDK
                                    // answer must be reported through CancelarPago.
                                    try {

                                        ((Session) (getApplicationContext())).setOperacionNetPay("Cancelacion");
                                        String orderId="";
                                        JSONObject keys=new JSONObject(carta.getJsonpedido());

                                        orderId=keys.get("orderId").toString();

                                        // Built from the same stored orderId. If that key is
                                        // missing, the exception is swallowed and no cancellation
                                        // is sent to the SDK.
                                        CancelRequest voidRequest = new CancelRequest("mx.com.quavito.demosdk", orderId, null);
                                        SmartApi smartApi = SmartApiFactory.INSTANCE.createSmartApi(ListaPagos.this);

                                        smartApi.doTrans(voidRequest);

                                    } catch (Exception ignored) {}


                                }
                            });
                            alertDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            alertDialog.show();
                        }catch (Exception ignored){}
                    }
                }
            });

            // Horizontal swipe on the row slides it to reveal or hide the cancel and reprint buttons
            viw.setOnTouchListener(new View.OnTouchListener() {
                // Start coordinates of the current gesture, kept per row listener so they carry
                // over from ACTION_DOWN to later events of the same touch.
                int iniciop = 0;
                int inicioo = 0;
                // Allows only one slide per gesture. ACTION_DOWN sets it to true, and the first
                // slide in ACTION_MOVE sets it to false until the next press.
                boolean regresofin = true;

                @Override

                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Traslate and sumx are locals, so both start at 0 on every event. Only the
                    // listener fields above keep values between events.
                    int Traslate = 0;
                    int sumx = 0;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.i("Garraloca", "touched down");
                            Log.i("Garraloca",  "moving down: (" + x + ")");
                            // Records the press time and position. It also starts a 2000 ms slide
                            // back to x = 0 for any other row left open by an earlier swipe.
                            iniciox = System.currentTimeMillis();
                            iniciop = x;
                            inicioo = y;
                            regresofin=true;
                            if(vistaanterior!=null&&vistaanterior!=v) {
                                vistaanterior.animate().x(0f).setDuration(2000).start();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Log.i("Garraloca", "moving: (" + x + ", " + y + ")");
                            sumx+=x;
                            try {
                                Log.e("touchclas", "ACTION_MOVE");

                                // Vertical drift from the press point. A move only counts as a
                                // horizontal swipe while the finger has drifted at most 200 px up
                                // or down.
                                int regresocay = inicioo - y;
                                Traslate = iniciop - x;
                                Log.e("touchclas", "Traslate:" + Traslate);
                                // Traslate is start x minus current x. For example, a press at x =
                                // 300 dragged to x = 240 gives 60, which is more than 50 and opens
                                // the row. Dragging to x = 360 gives -60, which is 50 or less and
                                // closes the row back to 0.
                                if (Traslate <= -50&Math.abs(regresocay) <= 200&regresofin) {
                                    Log.i("Garraloca", "cancel menor: (" + sumx + ")");
                                    int valorrecorrido;
                                    valorrecorrido = 0;
                                    v.animate().x(valorrecorrido).setDuration(0).start();
                                    vistaanterior = v;
                                    regresofin=false;
                                }else if(Traslate>50&Math.abs(regresocay) <= 200&regresofin){
                                    int valorrecorrido;
                                    // The open offset equals the two buttons' widths added
                                    // together. For example, buttons 120 px and 110 px wide move
                                    // the row to x = -230, which uncovers both buttons.
                                    valorrecorrido=fila.findViewById(R.id.cancelarpago).getWidth() + fila.findViewById(R.id.impresionpago).getWidth();
                                    Log.e("golondrina", "valorrecorrido:" + valorrecorrido);
                                    v.animate().x(-valorrecorrido).setDuration(0).start();
                                    vistaanterior = v;
                                    regresofin=false;
                                }

                            } catch (Exception e) {
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            try {
                                int valorrecorrido;
                                int regresoca = iniciop - x;
                                int regresocay = inicioo - y;
                                if (Math.abs(sumx) <= 5 & Math.abs(regresocay) <= 250) {
                                    // A release counts as a tap only when it comes less than
                                    // CLICK_ACTION_THRESHHOLD ms (100 ms) after the press recorded
                                    // in iniciox.
                                    if (System.currentTimeMillis() - iniciox < CLICK_ACTION_THRESHHOLD) {
                                        clickevent();
                                    }
                                } else if (Math.abs(sumx) > 6&Math.abs(regresocay) <= 250) {
                                    try {
                                        if (sumx <= -6) {
                                            Log.i("Garraloca", "cancel menor: (" + sumx + ")");
                                            v.animate().x(0f).setDuration(0).start();
                                            vistaanterior = v;
                                        } else if (sumx >= 6) {
                                            Log.i("Garraloca", "cancel mayor: (" + sumx + ")");
                                            valorrecorrido=fila.findViewById(R.id.cancelarpago).getWidth() + fila.findViewById(R.id.impresionpago).getWidth();
                                            Log.e("golondrina", "valorrecorrido:" + valorrecorrido);
                                            v.animate().x(-valorrecorrido).setDuration(0).start();
                                            vistaanterior = v;
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception e) {
                            }

                            break;
                        // Android sends ACTION_CANCEL when a parent such as the ListView takes
                        // over the gesture, for example to scroll. The row then snaps according to
                        // its net horizontal travel: a press at 300 cancelled at 280 gives 20,
                        // which opens the row, while -20 closes it.
                        case MotionEvent.ACTION_CANCEL:
                            Log.i("Garraloca", "ACTION_CANCEL");
                            try {
                                int valorrecorrido;
                                int regresoca = iniciop - x;
                                int regresocay = inicioo - y;

                                Log.i("Garraloca", "cancel: (" + regresoca + ")+ y=(" + regresocay + ")");
                                if (Math.abs(regresoca) <= 5 & Math.abs(regresocay) <= 250) {
                                    if (System.currentTimeMillis() - iniciox < CLICK_ACTION_THRESHHOLD) {
                                        clickevent();
                                    }
                                }
                                if (Math.abs(regresoca) > 6&Math.abs(regresocay) <= 250) {
                                    if (regresoca <= -6) {
                                        v.animate().x(0f).setDuration(0).start();
                                        vistaanterior = v;
                                    } else if (regresoca >= 6) {
                                        Log.i("Garraloca", "cancel mayor: (" + regresoca + ")");
                                        valorrecorrido = fila.findViewById(R.id.cancelarpago).getWidth() + fila.findViewById(R.id.impresionpago).getWidth();
                                        Log.e("golondrina", "valorrecorrido:" + valorrecorrido);
                                        v.animate().x(-valorrecorrido).setDuration(0).start();
                                        vistaanterior = v;
                                    }
                                }
                            } catch (Exception e) {
                            }

                            break;
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            Log.i("Garraloca", "ACTION_BUTTON_PRESS");
                            break;
                    }
                    // Returning true claims the whole gesture. Without it, this view would not get
                    // the MOVE, UP or CANCEL events that follow ACTION_DOWN.
                    return true;
                }

                public  void clickevent(){
                }

            });


            return vi;
        }
    }

    /**
     * Decodes the payment SDK's answer. It reports a successful cancellation to the server, and
     * shows the SDK's message when an operation did not succeed.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(data!=null) {
            BaseResponse baseResponse = null;
            // Each request code selects the response type that smartApi.onResult returns; any
            // other code leaves baseResponse null, and nothing further is done.
            switch (requestCode) {
                case 111:
                    //Read card response
                    baseResponse = (ReadResponse) smartApi.onResult(requestCode, resultCode, data);
                    break;
                case 100:
                    //Sale response
                    baseResponse = (SaleResponse) smartApi.onResult(requestCode, resultCode, data);
                    break;
                case 102:
                    //Cancel response
                    baseResponse = (CancelResponse) smartApi.onResult(requestCode, resultCode, data);
                    break;
                case 103:
                    //Reprint response
                    baseResponse = (ReprintResponse) smartApi.onResult(requestCode, resultCode, data);
                    break;
                case 104:
                    //Print response
                    baseResponse = (PrintResponse) smartApi.onResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }

            if(baseResponse!=null) {
                try {
                    Log.e("Respuestsa",""+ new Gson().toJson(baseResponse));
                    // The response is turned into JSON with Gson so that fields such as success,
                    // message and folioNumber can be read the same way for every response type. A
                    // missing field throws, and the catch below ignores it.
                    JSONObject objetoregistro=new JSONObject(""+ new Gson().toJson(baseResponse));
                    // JSONObject returns a JSON true as Boolean.TRUE, which equals the autoboxed
                    // true. Any other value, including the string "true", takes the error branch.
                    if(objetoregistro.get("success").equals(true)){
                        // Only a result that follows a cancel tap is reported. The flag is cleared
                        // right away, so a later result cannot send the same cancellation twice.
                        if(((Session) this.getApplicationContext()).getOperacionNetPay().equals("Cancelacion")) {
                            try{
                                ((Session) this.getApplicationContext()).setOperacionNetPay("");
                                Log.e("cancelandopago","Entre 111");

                                SweetAlertDialog pDialogss;
                                pDialogss = new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.PROGRESS_TYPE);
                                pDialogss.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialogss.setTitleText("Loading");
                                pDialogss.setCancelable(false);
                                // Sends the whole serialized response and its folioNumber. For
                                // example, a response with "folioNumber":"A17" is reported under
                                // folio "A17".
                                CancelarPago enviarinfo = new CancelarPago("" + new Gson().toJson(baseResponse),objetoregistro.get("folioNumber").toString(),pDialogss);
                                enviarinfo.execute();
                                Log.e("cancelandopago","Entre 222");

                            }catch(Exception ex){
                                Log.e("cancelandopago",ex.toString());

                            }
                        }
                    }else{
                        // Failed operations of every type show the SDK's own message text, and
                        // nothing is sent to the server.
                        new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error.")
                                .setContentText(""+objetoregistro.get("message"))
                                .show();
                    }}catch(Exception ee){

                }
            }
        }
        // Passed on in every case so the superclass still sees results that are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the payment rows off the main thread. It keeps its own copies of the ids given at
     * construction, so later changes to the activity fields do not affect a running task.
     */
    public class BuscarPagos extends AsyncTask<String, String, String> {
        String idusuario="";
        String UUIDMesero="";

        SweetAlertDialog dialogoslocos;
        public BuscarPagos(String IdUsuario,String UUIDMese, SweetAlertDialog progress) {
            idusuario=IdUsuario;
            UUIDMesero=UUIDMese;
            dialogoslocos=progress;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the blocking dialog is visible for
            // the whole fetch.
            dialogoslocos.show();

        }
        @Override

        protected String doInBackground(String... params) {
            String inputLine="";
            StringBuffer response = new StringBuffer();
            try {
                String data = "";
                Log.e("gpsgoo","UUIDMesero::"+UUIDMesero);
                // Single quotes are turned into backticks before URL encoding. For example, an id
                // of O'Neil is sent as O%60Neil.
                data = "IDUsuario=" + URLEncoder.encode("" + idusuario.replace("'", "`"), "UTF-8") +
                        "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/BuscarPedidosParcheNetPay.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                // 250000 ms is a 250-second connect timeout. No read timeout is set, so a server
                // that accepts the connection but never answers keeps the dialog up.
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                con.getResponseCode();
                InputStream inputStream;
                // Any status other than 200 reads the error stream, so the body of an error reply
                // is also handed to llenarArr. If that stream is null, the reader throws and the
                // task returns "".
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String result=response.toString();
                Log.e("gpsgoo", "UUIDMesero::" + result);
                return result;
            }catch(Exception ee){

            }
            // Reached after any exception, and this empty string tells onPostExecute that nothing
            // arrived.
            return "";
        }
        @Override
        public void onPostExecute(String result) {
            dialogoslocos.dismiss();
            // An empty result, whether from a failure or an empty body, leaves the current list as
            // it is instead of clearing it.
            if(!result.equals("")){
                llenarArr(result);
            }


        }
    }
    /**
     * Reports a confirmed NetPay cancellation to the server. The server's reply is not examined;
     * when the request fails, the user is told and may send the report again.
     */
    public class CancelarPago extends AsyncTask<String, String, String> {
        /**
         * The serialized SDK response and its folio. Both are kept so a retry can send exactly the
         * same report.
         */
        String JSONResponse = "";
        String Foliotransaccion = "";
        SweetAlertDialog pDialog;

        public CancelarPago(String jsonResponse, String folio, SweetAlertDialog pDialogss) {
            JSONResponse = jsonResponse;
            Foliotransaccion = folio;
            pDialog = pDialogss;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String inputLine = "";
            StringBuffer response = new StringBuffer();
            try {

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                sdf2.format(new Date());

                Log.e("cancelandopago", "Entre 333");

                String data = "";

                // Both values are form encoded, with single quotes changed to backticks first, the
                // same way as in BuscarPagos.
                data = "JSONResponse=" + URLEncoder.encode("" + JSONResponse.replace("'", "`"), "UTF-8") +
                        "&Foliotransaccion=" + URLEncoder.encode("" + Foliotransaccion.replace("'", "`"), "UTF-8");


                URL url = new URL("https://orders.example/restaurante1/CancelandoPedidoCajaAndroid2.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                con.getResponseCode();
                InputStream inputStream;
                // Non-200 replies are read from the error stream. Their body is returned as a
                // result like any other, so only an exception or an empty body leads to the retry
                // prompt.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String result = response.toString();
                Log.e("cancelandopago", "Entre 444" + result);

                Log.e("acaros", "res" + result);

                return result;
            } catch (Exception ee) {
                Log.e("cancelandopago", "result::" + ee.toString());
                // An empty string marks a failed send for onPostExecute.
                return "";
            }

        }

        @Override
        public void onPostExecute(final String result) {
            pDialog.dismiss();
            // The sale is already cancelled at the terminal, so a report that did not reach the
            // server can only be sent again from here.
            if (result.equals("")) {
                new SweetAlertDialog(ListaPagos.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error.")
                        .setContentText("No se pudo registrar la cancelación")
                        .setConfirmText("Reintentar")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // An AsyncTask can execute only once, so a retry needs a new
                                // instance. It reuses the same progress dialog, which the new task
                                // shows again in onPreExecute.
                                new CancelarPago(JSONResponse, Foliotransaccion, pDialog).execute();
                            }
                        })
                        .show();
            }
        }
    }



}
