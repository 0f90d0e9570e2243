/*
 * Shows the logged-in waiter's open orders and tables in a list, and keeps that list in step with
 * the server and with socket messages. Each resume calls generarvista, which loads the login row
 * from local SQLite into the user and restaurant fields and starts Buscarmesas; its JSON goes
 * through llenarArr, which rebuilds listas and binds a new llenarlista adapter to the ListView.
 * Socket code reaches the live screen through getInstance: recivirmensaje either fetches one
 * record with BuscarRegistro and merges it into listas, or removes a closed session's entry. The
 * adapter and every handler share the listas object and run on the UI thread, and incremental
 * updates rely on llenarArr having created listaadapter first. Tapping a row opens
 * MostarPedidosNuevo for that table.
 */
package com.renvefen.aplicacionimpresora.PedidosActivos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Beans.BeanGeneral;
import com.renvefen.aplicacionimpresora.R;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class MostrarPedidosActivos extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so socket code reaching the screen through
     * getInstance gets null once the screen is destroyed.
     */
    private static MostrarPedidosActivos instance = null;
    /**
     * Holds the raw response text last passed to llenarArr.
     */
    String Jsonempleados;
    ListView listview;
    int numeroempleadosdoble = 0;
    int numeroempleadosimple = 0;
    /**
     * Shared with the adapter by reference: llenarArr assigns a new list and a new adapter
     * together, while socket updates add, set or remove items in place and then call
     * notifyDataSetChanged. Assigning a new list without a new adapter would leave the screen
     * showing the old one.
     */
    ArrayList<BeanGeneral> listas =new ArrayList<>();
    llenarlista listaadapter;
    /**
     * Filled from the login table by generarvista and sent as IDUsuario in every request.
     */
    String Idusuario = "";
    String TipoUsuario;
    int paginaactiva =1;
    String UUIDMesero="";
    /**
     * BuscarRegistro logs the third response element only when this equals "Si".
     */
    String Mesasvariables="No";
    /**
     * Comes from the same login column as UUIDMesero; CuentaAbierta messages are acted on only
     * when their inner UUIDEmpleado equals it.
     */
    String UUIDEmpleado="";
    /**
     * Socket messages whose IDRestaurante differs from this are ignored, and onResume treats an
     * empty value as an ended session.
     */
    String UUIDRestaurante="";
    int sessionpedidso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pedidos);
        try {
            instance = this;
            sessionpedidso=1;
        } catch (Exception ef) {
        }
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String fecha2 = sdf2.format(new Date());
            Log.e("alcon", fecha2);
            String Meses[] = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
            String fechadiv[] = fecha2.split("-");
            // A month field of "03" parses to 3 and indexes Meses[2], "Marzo", so the label reads
            // day, month name and year joined by " de ". Any failure leaves the layout's own text.
            String Fechastr = fechadiv[0] + " de " + Meses[Integer.parseInt(fechadiv[1]) - 1] + " de " + fechadiv[2];
            ((TextView) findViewById(R.id.fechadelista)).setText(Fechastr);
        } catch (Exception ef) {
        }
        try {
            // Reads the printer settings table; only its first row counts, and an empty table
            // leaves the header text unchanged.
            AdminSqliteOpenHelper admint = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bdt = admint.getWritableDatabase();
            Cursor fila2t = bdt.rawQuery("select RoomService from Impresora", null);
            if (fila2t.moveToFirst() == true) {
                if (fila2t.getString(0).trim().equals("Si")) {
                    ((TextView) findViewById(R.id.nombremesa3)).setText("Habitación");
                }
            }
            bdt.close();
        }catch (Exception ef){}
        setTitle("Ordenes");
    }
    /**
     * A chat message triggers a full reload through generarvista; the message text is only logged.
     */
    public void recivirmensajeChat(String mensaje){
        Log.i("socketmensaje","Inicio 1:"+mensaje);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                generarvista();
            }
        });
    }
    /**
     * Expects a JSON object with TipoDato2 and IDRestaurante. A missing key or text that is not
     * JSON throws, the error is logged, and the list stays as it was.
     */
    public void recivirmensaje(String mensaje){
        Log.i("socketmensaje","Inicio 1:"+mensaje);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outer block already runs on the UI thread, and runOnUiThread runs code at
                // once when called from that thread, so the inner block runs immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject datoswebsoc=new JSONObject(mensaje);
                            if(datoswebsoc.get("TipoDato2").toString().equals("CuentaAbierta") && datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurante)){
                                Log.i("WebSocket","Inicio 1:"+datoswebsoc.toString());
                                // The "String" field carries a second JSON document as text, so it
                                // is parsed again to read UUIDEmpleado and IDUnico.
                                JSONObject datosinterno=new JSONObject(datoswebsoc.get("String").toString());
                                if(datosinterno.get("UUIDEmpleado").toString().equals(UUIDEmpleado)){
                                    // Fetches just the opened record, whose IDUnico becomes
                                    // IDRegistro; onPostExecute merges it into listas instead of
                                    // reloading everything.
                                    new BuscarRegistro("" + Idusuario, UUIDMesero,datosinterno.get("IDUnico").toString()).execute();
                                }
                            }else if(datoswebsoc.get("TipoDato2").toString().equals("CerrarCuenta") && datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurante)){
                                Log.i("WebSocket","Inicio 3:"+datoswebsoc.toString());
                                int numeroregistroactivo=-1;
                                // The loop does not stop early, so if several entries share the
                                // session ID the last one found is removed.
                                for (int f=0;f<listas.size();f++){
                                    BeanGeneral bmesat=listas.get(f);
                                    if(bmesat.getIDInicioSesion().equals(datoswebsoc.get("ID").toString())){
                                        numeroregistroactivo=f;
                                    }
                                }
                                Log.i("WebSocket","Inicio 3:"+String.valueOf(numeroregistroactivo));
                                if(numeroregistroactivo>-1) listas.remove(numeroregistroactivo);
                                // Throws if no full load has created listaadapter yet; the catch
                                // below logs it, although the entry has already been removed from
                                // listas.
                                listaadapter.notifyDataSetChanged();
                                new BuscarMesasSocket(""+Idusuario,UUIDMesero).execute();
                            }
                        }catch (Exception e){Log.e("WebSocket","error:"+e.toString());}
                    }
                });
            }
        });
    }
    /**
     * Same reload as recivirmensajeChat, except that exceptions from generarvista are swallowed.
     */
    public void actualizarpanatalla(String mensaje){
        Log.i("socketmensaje","Inicio 1:"+mensaje);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    generarvista();
                }catch(Exception e){}
            }
        });
    }
    /**
     * Returns null when no instance has been created or after onDestroy, so callers must check
     * before using it.
     */
    public static MostrarPedidosActivos getInstance(){
        return instance;
    }
    /**
     * Refreshes the user fields from the first login row and starts the full reload. With no row,
     * or on a database error, the previous values stay, and on the first call they are still
     * empty.
     */
    public void generarvista(){
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select IDusuario,UUIDEmpleado,TipoUsuario,UUIDRestaurante from login", null);

            if (fila2.moveToFirst() == true) {
                Idusuario = fila2.getString(0).trim();
                UUIDMesero=fila2.getString(1).trim();
                TipoUsuario=fila2.getString(2).trim();
                // Both UUIDMesero and UUIDEmpleado take login column 1, so they always hold the
                // same value after a successful read.
                UUIDEmpleado=fila2.getString(1).trim();
                UUIDRestaurante=fila2.getString(3).trim();
            }
            bd.close();
        }catch (Exception d){}
        listview = findViewById(R.id.listamesas);
        Log.e("goosrp","generarvista despues lista");
        ProgressDialog progreso=new ProgressDialog(this);
        progreso.setMessage("Buscando Datos");
        // A non-cancellable progress dialog that Buscarmesas shows before the request and
        // dismisses when it ends, so the user can't interact until the request finishes or fails.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        new Buscarmesas(""+Idusuario,UUIDMesero,pDialog).execute();
    }
    /**
     * Posts the user and waiter IDs to the orders endpoint and hands the response text to
     * llenarArr. It runs once per generarvista call.
     */
    public class Buscarmesas extends AsyncTask<String,String,String> {

        String idusuario;
        String UUIDMesero;
        SweetAlertDialog dialogoslocos;
        public Buscarmesas(String IdUsuario,String UUIDMesero,SweetAlertDialog progress){
            this.idusuario = IdUsuario;
            this.UUIDMesero=UUIDMesero;
            dialogoslocos=progress;
        }

        @Override
        protected void onPreExecute() {
            dialogoslocos.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("goosrp","UUIDMesero::"+UUIDMesero);
                // Single quotes become backticks before URL encoding, so "O'Neil" is sent as
                // "O%60Neil".
                String data = "IDUsuario=" + URLEncoder.encode("" + this.idusuario.replace("'", "`"), "UTF-8")
                        + "&UUIDMesero=" + URLEncoder.encode("" + this.UUIDMesero.replace("'", "`"), "UTF-8");
                URL url = new URL("https://servidor.example/APP/BuscarPedidosyMesasImpresora.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                // The connect timeout is 250000 ms, a little over four minutes; no read timeout is
                // set, so a stalled response waits on the stream's default.
                con.setConnectTimeout(250000);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();

                con.getResponseCode();
                InputStream _is;
                // On a non-200 status the error body is read and returned like a normal response,
                // and llenarArr's JSON parse then decides what happens. A null error stream throws
                // and ends in the empty-string return.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) _is = con.getErrorStream();
                else _is = con.getInputStream();
                // Lines are joined with no separator, which is harmless for JSON but drops the
                // line breaks.
                BufferedReader in = new BufferedReader(new InputStreamReader(_is));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("goosrp","UUIDMesero::"+json);
                return json;
            }catch (Exception d) {return "";}
        }

        @Override
        public void onPostExecute(String result){
            // The dialog is dismissed before the result is checked, so an empty or failed response
            // still closes it.
            dialogoslocos.dismiss();
            if(!result.equals("")) {
                llenarArr(result);
            }
        }
    }
    /**
     * Expects a JSON array whose element 0 is "Si" and element 1 holds the rows, each row being a
     * 22-element array. The counters and list are reset first, so a parse error keeps only the
     * rows added before it.
     */
    public void llenarArr(String json){
        Jsonempleados=json;
        numeroempleadosdoble=0;
        numeroempleadosimple=0;
        listas =new ArrayList<>();
        try {
            Log.e("tortuga",json);
            JSONArray respuesta=new JSONArray(json);
            // With any status other than "Si", the list stays empty and the alert container is
            // cleared.
            if(respuesta.get(0).toString().equals("Si")) {
                JSONArray filas = new JSONArray(respuesta.get(1).toString());
                for (int y = 0; y < filas.length(); y++) {
                    // Each row is converted to text and parsed again, which works whether the
                    // server sends it as a nested array or as a JSON string.
                    JSONArray fila = new JSONArray(filas.get(y).toString());
                    Log.e("tortuga","numeroMesa::"+fila.get(16).toString());
                    // Fields are taken by position. Index 0 is the value BuscarRegistro and
                    // recivirmensaje match against getIDInicioSesion, and a row shorter than 22
                    // elements throws and ends the loop.
                    BeanGeneral bmesa=new BeanGeneral(fila.get(0).toString(),fila.get(1).toString(),fila.get(2).toString(),
                            fila.get(3).toString(),fila.get(4).toString(),fila.get(5).toString(),fila.get(6).toString(),
                            fila.get(7).toString(),fila.get(8).toString(),fila.get(9).toString(),fila.get(10).toString(),
                            fila.get(11).toString(),fila.get(12).toString(),fila.get(13).toString(),fila.get(14).toString(),
                            fila.get(15).toString(),fila.get(16).toString(),fila.get(17).toString(),fila.get(18).toString(),
                            fila.get(19).toString(),fila.get(20).toString(),fila.get(21).toString());
                    listas.add(bmesa);
                }
            }else ((ViewGroup)findViewById(R.id.contenedoralertas)).removeAllViews();
        }catch (Exception e){ Log.e("tortuga","Error::"+e.toString());}
        try {
            // A new adapter is bound even when the list is empty or partial, so the screen always
            // shows the latest result.
            listaadapter = new llenarlista(listas, this);
            listaadapter.getCount();
            listview.setAdapter(listaadapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BeanGeneral ge=listas.get(position);
                }
            });
        }catch (Exception d){}
    }
    /**
     * Adapts the shared listas to pedidos_item rows; the item ID is simply the position.
     */
    public class llenarlista extends BaseAdapter{
        List<BeanGeneral> items;
        Context context;
        public llenarlista(List<BeanGeneral> items, Context context){
            this.items = items;
            this.context=context;
        }
        @Override
        public int getCount(){
            return items.size();
        }
        @Override
        public Object getItem(int position){
            return items.get(position);
        }
        @Override
        public long getItemId(int position){
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View vi = convertView;
            // Reuses the recycled row view when one is given, so every visual property set below
            // must be set on every call, or old values remain.
            if (vi == null) {
                LayoutInflater inflater =  (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.pedidos_item, null);

            }
            ViewGroup viw=vi.findViewById(R.id.idbagronhistorialnominas);
            // Rows are striped gray and white by position. The red status colour and then the paid
            // drawable are applied after it, so the last matching rule wins; for example, a paid
            // row with Estaus "1" shows the paid drawable.
            if(position%2==0){
                viw.setBackgroundColor(Color.rgb(235,235,235));
            }else{
                viw.setBackgroundColor(Color.WHITE);
            }
            final BeanGeneral carta =  items.get(position);
            if(carta.getEstaus().equals("1") || carta.getEstatusApp().equals("1")) viw.setBackgroundColor(Color.rgb(255,109,109));
            TextView nombreempleados = vi.findViewById(R.id.nombreempleado);
            nombreempleados.setText(carta.getNombreEmplaedo());
            TextView txvmesa = vi.findViewById(R.id.nombremesa);

            // An empty food-court ID means an ordinary table, which shows just its number;
            // otherwise the number is prefixed with "Food Court".
            if(carta.getUUIDPedidoFoodCourt().equals("")){
                txvmesa.setText(""+carta.getNumeroMesa());
            }else{
                txvmesa.setText("Food Court "+carta.getNumeroMesa());
            }
            if(carta.getEstautusPago().equals("Pagado")) {
                // setBackground only exists from JELLY_BEAN, so older devices use the deprecated
                // setter.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.iconopagado));
                } else {
                    viw.setBackground(ContextCompat.getDrawable(context, R.drawable.iconopagado));
                }
            }
            TextView txvpersonas = vi.findViewById(R.id.pedidosopiezas);
            txvpersonas.setText(""+carta.getNopersonas());
            // A JSON null arrives as the text "null", so that text is checked before the count is
            // parsed. The icon is cleared first, as a recycled row may still show it.
            ((ImageView) vi.findViewById(R.id.imageView7a)).setImageDrawable(null);
            if(!carta.getNumeromensajes().equals("null")) {
                if (Integer.parseInt(carta.getNumeromensajes()) > 0) {
                    ImageView imagenalarta = vi.findViewById(R.id.imageView7a);
                    imagenalarta.setImageResource(R.drawable.iconoalertaverde);
                }
            }
            ViewGroup imagenalarta = vi.findViewById(R.id.imageView7);
            imagenalarta.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
              }
          });
            // The whole row opens the order screen. When that screen closes, this activity resumes
            // and onResume reloads the list. The extra keys, including "UUIDPadidoGeneral" as
            // spelled, must match what MostarPedidosNuevo reads.
            viw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MostrarPedidosActivos.this, MostarPedidosNuevo.class);
                    intent.putExtra("NoMesa",carta.getNumeroMesa());
                    intent.putExtra("UUIDMesa",carta.getUUIDMesa());
                    intent.putExtra("UUIDMesero",carta.getUUIDMesero());
                    intent.putExtra("UUIDRestaurante",carta.getUUIDRestaurante());
                    intent.putExtra("UUIDPadidoGeneral",carta.getUUIDPedidoGeneral());
                    intent.putExtra("UUIDPedidoFoodCourt",carta.getUUIDPedidoFoodCourt());
                    intent.putExtra("EstatusPago",carta.getEstautusPago());
                    intent.putExtra("EnviadoDe","ListaMesas");
                    startActivityForResult(intent,345);
                }
            });
            return vi;
        }

    }
    /**
     * Makes the same request as Buscarmesas without a progress dialog, and sends non-empty results
     * through llenarArr to rebuild the list.
     */
    public class ActualizarDatos extends AsyncTask<String,String,String> {

        String idusuario;
        String UUIDMesero;

        public ActualizarDatos(String IdUsuario,String UUIDMesero){
            this.idusuario = IdUsuario;
            this.UUIDMesero=UUIDMesero;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                String data = "IDUsuario=" + URLEncoder.encode("" + this.idusuario.replace("'", "`"), "UTF-8")
                        + "&UUIDMesero=" + URLEncoder.encode("" + this.UUIDMesero.replace("'", "`"), "UTF-8");
                URL url = new URL("https://servidor.example/APP/BuscarPedidosyMesasImpresora.php");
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
                InputStream _is;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) _is = con.getErrorStream();
                else _is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(_is));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
               return json;
            }catch (Exception d) {return "";}
        }

        @Override
        public void onPostExecute(String result){
            if(!result.equals("")) {
                llenarArr(result);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            Log.e("goosrp", "resume");
            // The check runs before generarvista reloads the login row, so it sees the value from
            // the previous load, which is still the empty initial value on the first resume.
            if(UUIDRestaurante.equals("")){
                new SweetAlertDialog(getApplicationContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Session ha finalizado")
                        .setConfirmText("Aceptar")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
                            @Override
                            public void onClick(SweetAlertDialog sDialog){
                                // Confirming the dialog closes the screen.
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        }catch (Exception g){}
        try {
            Log.e("goosrp","resume antes vista");
            // Reloads from the server each time the screen returns to the foreground, including
            // after the order screen closes.
            generarvista();
            Log.e("goosrp","resume despues vista");
            paginaactiva=1;
            setTitle("Ordenes");
        }catch (Exception r){}
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this screen, so destroying an older instance
        // doesn't clear a newer one that has already set itself.
        if (instance == this) instance = null;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return false;
    }
    /**
     * Called after a session closes; it posts the same user and waiter IDs to the socket-tables
     * endpoint and reads a response whose element 0 is compared with "Si".
     */
    public class BuscarMesasSocket extends AsyncTask<String,String,String> {

        String idusuario;
        String UUIDMesero;

        public BuscarMesasSocket(String IdUsuario,String UUIDMesero){
            this.idusuario = IdUsuario;
            this.UUIDMesero=UUIDMesero;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("tarantula","Lllegue al envio:");
                String data = "IDUsuario=" + URLEncoder.encode("" + this.idusuario.replace("'", "`"), "UTF-8")
                        + "&UUIDMesero=" + URLEncoder.encode("" + this.UUIDMesero.replace("'", "`"), "UTF-8");
                URL url = new URL("https://servidor.example/APP/BuscarMesasSocket.php");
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
                InputStream _is;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) _is = con.getErrorStream();
                else _is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(_is));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("gatusta","Lllegue al json:"+json);
                return json;
            } catch (Exception d) {
                Log.e("gatusta","Lllegue al error::"+d.toString());
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            // An empty string means the request failed; parse errors here are swallowed, and
            // listas is not touched.
            if (!result.equals("")) {
                try {
                    JSONArray respuesta = new JSONArray(result);
                    if (respuesta.get(0).toString().equals("Si")) {
                        Mesasvariables.equals("Si");
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Fetches a single record by IDRegistro and merges its rows into listas without rebuilding the
     * adapter.
     */
    public class BuscarRegistro extends AsyncTask<String,String,String> {

        String idusuario;
        String UUIDMesero;
        String idRegistro;

        public BuscarRegistro(String IdUsuario,String UUIDMesero, String idRegistro){
            this.idusuario = IdUsuario;
            this.UUIDMesero=UUIDMesero;
            this.idRegistro=idRegistro;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("tarantula","Lllegue al envio:");
                // The record ID gets the same quote replacement and encoding as the other two
                // parameters.
                String data = "IDUsuario=" + URLEncoder.encode("" + this.idusuario.replace("'", "`"), "UTF-8")
                        + "&UUIDMesero=" + URLEncoder.encode("" + this.UUIDMesero.replace("'", "`"), "UTF-8")+
                        "&IDRegistro=" + URLEncoder.encode("" + this.idRegistro.replace("'", "`"), "UTF-8");
                URL url = new URL("https://servidor.example/APP/BuscarPedidosyMesasindividual2.php");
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
                InputStream _is;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) _is = con.getErrorStream();
                else _is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(_is));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("tarantula","Lllegue al json:"+json);
                return json;
            }catch (Exception d) {
                Log.e("tarantula","Lllegue al error::"+d.toString());
                return "";}
        }

        @Override
        public void onPostExecute(String result){
            // Uses the same "Si" status and row layout as llenarArr.
            if(!result.equals("")) {
                try {
                    JSONArray respuesta = new JSONArray(result);
                    if(respuesta.get(0).toString().equals("Si")) {
                        JSONArray filas = new JSONArray(respuesta.get(1).toString());
                        for (int y = 0; y < filas.length(); y++) {
                            JSONArray fila = new JSONArray(filas.get(y).toString());
                            BeanGeneral bmesa=new BeanGeneral(fila.get(0).toString(),fila.get(1).toString(),fila.get(2).toString(),
                                    fila.get(3).toString(),fila.get(4).toString(),fila.get(5).toString(),fila.get(6).toString(),
                                    fila.get(7).toString(),fila.get(8).toString(),fila.get(9).toString(),fila.get(10).toString(),
                                    fila.get(11).toString(),fila.get(12).toString(),fila.get(13).toString(),fila.get(14).toString(),
                                    fila.get(15).toString(),fila.get(16).toString(),fila.get(17).toString(),fila.get(18).toString(),
                                    fila.get(19).toString(),fila.get(20).toString(),fila.get(21).toString());
                            // Each row is matched on index 0 against getIDInicioSesion, and the
                            // last match wins. With sessions A and B listed, a row for B replaces
                            // index 1 and a row for C is added at index 2.
                            int numeroregistroactivo=-1;
                            for (int f=0;f<listas.size();f++){
                                BeanGeneral bmesat=listas.get(f);
                                if(bmesat.getIDInicioSesion().equals(fila.get(0).toString())){
                                    numeroregistroactivo=f;
                                }
                            }
                            // Replace the existing entry for this session, or append a new one
                            if(numeroregistroactivo==-1){
                                listas.add(bmesa);
                            }else{
                                listas.set(numeroregistroactivo,bmesa);
                            }
                            // Throws when no full load has created listaadapter yet. The catch
                            // then skips the remaining rows, although this row has already changed
                            // listas.
                            listaadapter.notifyDataSetChanged();
                        }
                        // Element 2 is read only in this case, so a response with two elements is
                        // accepted otherwise.
                        if (Mesasvariables.equals("Si")) {
                            Log.e("naranja", ""+respuesta.get(2).toString());
                        }
                    }
                }catch (Exception e) {}
            }
        }
    }
}
