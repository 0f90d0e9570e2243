/*
 * Shows the day's list of chats for the user stored in the local database, and keeps it current.
 * onResume and other triggers call actualizarregistro, which reads the user ID and the RoomService
 * setting from SQLite and starts BuscarChats to POST them with today's time range. When that
 * finishes, onPostExecute hands the JSON to llenarArr, which builds ChatClienteEmpleadoBean rows
 * and rebinds a new llenarlista adapter. Incoming message strings reach recivirmensaje through the
 * static getInstance and trigger the same refresh. Each row reacts to touch: a tap or right swipe
 * opens MostrarMensajesLista, while a left swipe reveals a delete button that runs EliminarChat
 * and then refreshes.
 */
package com.renvefen.aplicacionimpresora.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Beans.ChatClienteEmpleadoBean;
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

/**
 * Every path that touches listas, Jsonchats, vistaanterior or the adapter runs on the main thread:
 * recivirmensaje posts through runOnUiThread, and llenarArr is reached from
 * AsyncTask.onPostExecute.
 */
public class ChatClass extends AppCompatActivity {


    ListView listview;
    /**
     * Replaced by a new adapter on every rebuild instead of being updated in place.
     */
    llenarlista listaadapter;
    /**
     * Static reference to the live screen, handed out by getInstance and cleared in onDestroy.
     */
    private static ChatClass instance = null;
    /**
     * The adapter keeps a reference to this list, so it is reassigned to a fresh list before each
     * rebuild rather than cleared.
     */
    ArrayList<ChatClienteEmpleadoBean>listas = new ArrayList<ChatClienteEmpleadoBean>();
    /**
     * Time in milliseconds of the latest ACTION_DOWN on any row. It lives on the activity, so all
     * row listeners share it and tap timing is measured from the most recent press.
     */
    long iniciox = 0;
    /**
     * The row last slid left to show its delete button. A press on a different row animates this
     * one back to x=0.
     */
    View vistaanterior= null;
    /**
     * A press must last less than this many milliseconds to count as a tap.
     */
    private int CLICK_ACTION_THRESHHOLD = 100;
    /**
     * Starts at 1 and is set to 0 only by onActivityResult when the chat screen reports "Si".
     */
    int vermenu = 1;
    /**
     * Raw text of the last response passed to llenarArr. recivirmensaje parses it again to look
     * for the chat a message belongs to.
     */
    String Jsonchats;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main_chat);



        try {
            // When the stored RoomService value is "Si", the heading switches to the room label.
            // Any failure, such as a missing table or row, is swallowed and the default label
            // stays.
            AdminSqliteOpenHelper admint = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bdt = admint.getWritableDatabase();
            Cursor fila2t = bdt.rawQuery("select RoomService from Impresora", null);
            if (fila2t.moveToFirst()) {
            if(fila2t.getString(0).trim().equals("Si"))
            {
                ((TextView)findViewById(R.id.nombremesa2)).setText("Habitación");
            }
            }
            bdt.close();
        }
        catch ( Exception fr){

        }
        listview = findViewById(R.id.listamesas);


        try {

            // Builds a Spanish heading date. The date is formatted as dd-MM-yyyy and split on '-',
            // and the 1-based month number indexes Meses. For example, "dd-03-yyyy" becomes "dd de
            // Marzo de yyyy".
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault());
            String fecha2 = sdf2.format(new Date());
            Log.e("alcon", fecha2);
            String Meses[] = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};


            String Fechastr = "";

                    String fechadiv[] = fecha2.split("-");

                        Fechastr = fechadiv[0] + " de " + Meses[(Integer.parseInt(fechadiv[1])) - 1] + " de " + fechadiv[2];



            ((TextView) findViewById(R.id.fechadelista)).setText(Fechastr);
        }
        catch ( Exception fr){

        }

        // Set only after the layout and labels are ready. getInstance returns null before the
        // first onCreate and after onDestroy, and otherwise the most recently created ChatClass.
        instance = this;


        this.setTitle("Lista de Chats");

    }

    /**
     * The toolbar Up arrow is routed to the default back handling, so this screen simply closes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Returns null before the first onCreate and after onDestroy, so callers must check for null
     * before calling recivirmensaje.
     */
    public static ChatClass getInstance()
    {
        return instance;
    }

/**
 * Stores the raw response for recivirmensaje, rebuilds listas from it and binds a new adapter. It
 * is called from BuscarChats.onPostExecute with any non-empty body.
 */
public void llenarArr(String json)
{
    Jsonchats = json;
    listas = new ArrayList<ChatClienteEmpleadoBean>();

    try {
        JSONArray respuesta = new JSONArray(json);
        Log.e("jaguar", json);

        // The expected shape is [flag, rows]. Any flag other than "Si" leaves the list empty.
        if (respuesta.get (0).toString().equals("Si"))
        {
            JSONArray filas = new JSONArray(respuesta.get (1).toString());
            for(int y=0;y<filas.length();y++)
            {
                Log.e("jaguar", "Error::"+filas.length());
                // Each row must be an array with at least 13 values, passed by position to the
                // bean constructor. A short or malformed row throws, which ends the loop but keeps
                // the rows already added.
                JSONArray fila = new JSONArray(filas.get (y).toString());

                ChatClienteEmpleadoBean bmesa = new ChatClienteEmpleadoBean (fila.get (0).toString(),fila.get (1).toString(),fila.get (2).toString(),fila.get (3).toString(),fila.get (4).toString(),fila.get(5).toString(),fila.get(6).toString(),fila.get(7).toString(),fila.get(8).toString(),
                        fila.get(9).toString(),fila.get(10).toString(),fila.get(11).toString(),fila.get(12).toString());
                listas.add(bmesa);

            }
            Log.e("jaguar", "Error::"+listas.size());
        }
    }
    catch ( Exception fr)
    {
        Log.e("tortuga", "Error::"+fr.toString());
    }
    //==============================================================================================
    try {
        // The adapter is rebuilt even after a parse error, so a failed response shows an empty or
        // partial list.
        listaadapter = new llenarlista (listas, this);
        Log.e("gpsgoo", "contali:"+listaadapter.getCount());
        listview.setAdapter(listaadapter);
    }
    catch ( Exception fr ) { Log.e("gpsgoo", fr.toString());}
    //==============================================================================================
}
        /**
         * Takes a message string, possibly from a background thread, and does all its work on the
         * UI thread. s must be a JSON object whose "String" key holds JSON array text; element 2
         * of that array is compared with column 3 of each stored chat row.
         */
        public void recivirmensaje(final String s)
        {

            Log.e("puerco","" + s);


                    runOnUiThread(new Runnable() {



                        @Override
                        public void run() {






                            try {

                                JSONObject datoswebsoc = new JSONObject(s);

                                JSONArray datoswebsoc2 = new JSONArray(datoswebsoc.get("String").toString()); //obtendo el array socket
                                // listas is emptied before the refresh, so the list stays blank
                                // until the new response arrives.
                                listas = new ArrayList<ChatClienteEmpleadoBean>();


                                try {
                                    // Jsonchats holds the last response from the server. If it is
                                    // missing or unparsable, the error is only logged and no
                                    // refresh is started.
                                    JSONArray respuesta = new JSONArray(Jsonchats);
                                    Log.e("puerco", "Error::"+respuesta.toString());

                                    if (respuesta.get (0).toString().equals("Si"))
                                    {
                                        JSONArray filas = new JSONArray(respuesta.get (1).toString());
                                        boolean existeregistro= false;
                                        Log.e("puerco", "Error::"+filas.length());
                                        for(int y=0;y<filas.length();y++)
                                        {


                                            JSONArray fila = new JSONArray(filas.get (y).toString());
                                            // A matching chat ends the search early. Either way
                                            // the outcome is the same refresh.
                                            if (fila.get(3).toString().equals(datoswebsoc2.get(2).toString()))
                                            {
                                                existeregistro = true;
                                                actualizarregistro();
                                                break;
                                            }


                                            }
                                        // Every successful parse reaches exactly one
                                        // actualizarregistro call, whether or not a row matched
                                        // and whatever the flag.
                                        if(existeregistro ==false)
                                        {
                                            actualizarregistro();
                                        }
                                    }else {
                                        actualizarregistro();
                                    }

                                    // actualizarregistro only starts the AsyncTask, so this
                                    // adapter wraps the empty list. The filled list replaces it
                                    // later through onPostExecute and llenarArr.
                                    listaadapter = new llenarlista (listas, ChatClass.this);
                                    Log.e("puerco", "contali:"+listaadapter.getCount());
                                    listview.setAdapter(listaadapter);
                                }
                                catch ( Exception fr)
                                {
                                    Log.e("puerco", "error2s:"+fr.toString());
                                }




                            }
                            catch ( Exception fr)
                            {
                                Log.e("puerco", "error4s:"+fr.toString());
                            }




                        }






                    });

        }


    @Override
    public void onResume() {

        // Refreshes each time the screen becomes visible, including on return from
        // MostrarMensajesLista.
        actualizarregistro();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still points here, so a newer instance that was already
        // created stays reachable.
        if (instance == this) instance = null;
    }

    /**
     * Gathers the user ID and RoomService setting, then starts an asynchronous fetch of today's
     * chats. It returns at once, and the list changes only when BuscarChats finishes. The first
     * query failing skips the second, since both share one try block.
     */
    private void actualizarregistro() {

        String IDUduario= "";
        String Roomservice = "";
        try {

            // If either query finds no row or throws, its value stays "" and the request below is
            // still sent with it.
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select IDusuario from login", null);
            if (fila2.moveToFirst()) {
                IDUduario = fila2.getString(0);
            }
            bd.close();


            AdminSqliteOpenHelper admintem = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bdtem = admintem.getWritableDatabase();
            Cursor fila3 = bdtem.rawQuery("select RoomService from Impresora", null);
            if (fila3.moveToFirst()) {
                Roomservice = fila3.getString(0);
            }
            bdtem.close();

        }
        catch ( Exception fr){

            Log.e("jaguar", "::"+fr.toString());
        }

        // The dialog is shown in BuscarChats.onPreExecute and dismissed in its onPostExecute.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Buscando Datos");

        Log.e("jaguar", "::"+Roomservice);



        // The range covers the whole current day as 14-digit timestamps: yyyyMMdd000000 to
        // yyyyMMdd235959.
        String currentDatestr = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault()).format(new Date());
        String fechamin = currentDatestr + "000000";
        String fechamax = currentDatestr + "235959";

        // An AsyncTask can run only once, so each refresh creates a new task. Overlapping
        // refreshes each call llenarArr when they finish, and the last to finish decides what is
        // shown.
        BuscarChats buscarchats = new BuscarChats(fechamin, fechamax, IDUduario, Roomservice, progress);
        buscarchats.execute();


    }

    /**
     * Adapter that turns each chat bean into a row with a striped or highlighted background, a
     * touch handler for tap and swipe, and a delete button.
     */
    public class llenarlista extends BaseAdapter {

        List<ChatClienteEmpleadoBean> items;
        Context context;

        /**
         * Stores the caller's list itself, not a copy.
         */
        public llenarlista(List<ChatClienteEmpleadoBean> Items, Context context) {
            this.items =Items;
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
            // Row IDs are just positions, so they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {


            // Reuses a recycled row when the ListView offers one and inflates only when it does
            // not. Because of this, every property set below must be set on every call.
            if(vi == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.pedidos_completos_item2, null);
            }
            final View view = vi;
            final ViewGroup viw = vi.findViewById(R.id.idbagronpedidoscompletos);// obtengo el View 1


            // Even positions get light gray and odd positions white, so neighbouring rows
            // alternate.
            if(position%2 ==0)
            {
                viw.setBackgroundColor(Color.rgb(235, 235, 235));
            }
            else
            {
                viw.setBackgroundColor(Color.WHITE);
            }

            //declaramos un objeto de nuestro Bean y obtenemos en la posicion que estamos(position)
            final ChatClienteEmpleadoBean carta = items.get(position);

            // The message count must parse as an integer. Any positive count overrides the
            // striping with a salmon highlight that marks unread messages.
            if(Integer.parseInt(carta.getNumeroMensajes())>0) {
                viw.setBackgroundColor(Color.rgb(250, 128, 114));
            }


            TextView txvcliente = vi.findViewById(R.id.nombremesacompletas);
            txvcliente.setText(carta.getNombre() + "");




            TextView nombrezona = vi.findViewById(R.id.nombrezona);
            nombrezona.setText(carta.getNombreZona() + "");

            TextView txvnumeromensajes = vi.findViewById(R.id.pedidosterminadosfecha);

            txvnumeromensajes.setText(carta.getNumeroMensajes());


            try {
                // A new listener is attached on every getView call, so a recycled row view gets
                // fresh gesture state and the current carta.
                viw.setOnTouchListener(new View.OnTouchListener() {

                    // Start coordinates of the current gesture, in the row's own coordinate space,
                    // kept per listener.
                    int iniciop = 0;// aquie se guardara el punto inicial x (coordenada)
                    int inicioo = 0;

                    // True from ACTION_DOWN until a swipe fires in ACTION_MOVE, which limits each
                    // gesture to one swipe action.
                    boolean regresofin = true;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        String TAG  = "Garraloca";
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Local to each onTouch call, so it starts at 0 for every event.
                        int sumx = 0;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                Log.i(TAG,"touched down");
                                Log.i(TAG, "moving down: (" + x + ")");


                                // Records when the press began. ACTION_UP and ACTION_CANCEL
                                // compare the current time with it to tell a tap from a hold.
                                iniciox =System.currentTimeMillis();
                                iniciop = x;// aquie se guardara el punto inicial x (coordenada)
                                inicioo =y;
                                regresofin = true;

                                // se captura el tiempo cuando el usuario presiona por primera vez cuando hace click, esto es para
                                //validar el tiempo en que se presiona ya sea para dar un click o un deslizamiento.


                                if (vistaanterior!=null) {

                                    // Only one row stays slid open: pressing another row animates
                                    // the previous one back over 2 s.
                                    if(vistaanterior!=v) {

                                        vistaanterior.animate().x(0).setDuration(2000).start();
                                    }

                                }


                                break;
                            case MotionEvent.ACTION_MOVE:

                                Log.i(TAG, "moving: (" + x + ", " + y + ")");


                                sumx = sumx + x;
                                // se inicia el proceso de deslizamiento ya se hacia la derecha o izquierda.

                                try {
                                    Log.e("touchclas", "ACTION_MOVE");
                                    //EL regreso es para saber hacia donde se deslizo.

                                    //La validacion de regreso cay sirve para cancelar si el desplazamiento se fue hacia arriba o abajo, ya que
                                    //se supone que el menu debe de activarse o desactivarse de olado no de arriba hacia abajo.



                                    int   regresocay = inicioo-y;
                                    // Start minus current x, so the value is negative when the
                                    // finger moves right. For example, a press at 100 and a move
                                    // to 160 gives -60, which is at least 50 px right, so the row
                                    // jumps right and opens the chat. A move to 40 gives 60, which
                                    // slides the row left. Vertical drift over 200 px blocks both.
                                    int traslate = iniciop -x;

                                    Log.e("touchclas", "Traslate:"+traslate);

                                    //Validacion para deslizar hacia la derecha

                                    if (traslate<=-50 && Math.abs(regresocay)<=200 && regresofin==true) {

                                        Log.i(TAG, "cancel menor: (" + sumx + ")");
                                        //obtengo el espacio que recorrera



                                        int valorrecorrido=view.findViewById(R.id.editarempleados).getWidth();

                                        //si el recorrido es negativo debe de ser hacia la izquierda, si es positivo hacia la derecha.

                                        v.animate().x(valorrecorrido).setDuration(0).start();
                                        // The row jumps right by the delete button's width and
                                        // then eases back to 0 over 2 s as visual feedback while
                                        // the chat opens.
                                        v.animate().x(0).setDuration(2000).start();
                                        clickevent();
                                        regresofin = false;




                                    }else if(traslate > 50 && Math.abs(regresocay)<=200 && regresofin==true)
                                    {

                                        // The row jumps left by exactly the delete button's width
                                        // to expose the button, and is recorded so the next press
                                        // on another row closes it.
                                        int valorrecorrido=view.findViewById(R.id.editarempleados).getWidth();
                                        //si el recorrido es negativo debe de ser hacia la izquierda, si es positivo hacia la derecha.
                                        v.animate().x(-valorrecorrido).setDuration(0).start();
                                        vistaanterior = v;
                                        regresofin = false;






                                    }

                                }
                                catch(Exception c)
                                {

                                }



                                break;

                            // ACTION_CANCEL arrives when the parent, such as the ListView while
                            // scrolling, takes over the gesture. A near-still press counts as a
                            // tap; a leftward drag still opens the row.
                            case MotionEvent.ACTION_CANCEL:

                                Log.i(TAG,"ACTION_CANCEL");
                                try {

                                    int regresoca = iniciop - x;// esta es una variable para compara la posicion inicial y la final.
                                    //si es menor a -6 significa debe de ir hacia la izquierda, si es mayor a 6 significa debe ir hacia la derecha.

                                    int regresocay = inicioo - y;

                                    Log.i(TAG, "cancel: (" + regresoca + ")+ y=("+regresocay+")");

                                    // The press counts as a tap only within 5 px horizontally,
                                    // within 250 px vertically, and shorter than
                                    // CLICK_ACTION_THRESHHOLD.
                                    if (Math.abs(regresoca) <= 5 && Math.abs(regresocay)<=250) {// si es menor a 5 significa que es un click.
                                        //si se sentro simultanio es una validacion que si es menor a 100 mle. significa que se considera solo un click, eso quiere decir
                                        //que la persona hizo un click normal.
                                        if((System.currentTimeMillis()-iniciox) <CLICK_ACTION_THRESHHOLD) {
                                            clickevent();
                                        }
                                    }



                                    // A drag more than 6 px left (regresoca positive) with limited
                                    // vertical drift slides the row open, as in ACTION_MOVE.
                                    if (Math.abs(regresoca) > 6 && Math.abs(regresocay)<=250) {

                                        if (regresoca <= -6) {

                                        } else if (regresoca >= 6) {

                                            Log.i(TAG, "cancel mayor: (" + regresoca + ")");
                                            //obtengo el espacio que recorrera



                                            int valorrecorrido=view.findViewById(R.id.editarempleados).getWidth();
                                            //si el recorrido es negativo debe de ser hacia la izquierda, si es positivo hacia la derecha.
                                            v.animate().x(-valorrecorrido).setDuration(0).start();
                                            vistaanterior  = v;





                                        }

                                    }

                                } catch(Exception c)
                                {

                                }

                                break;

                            // On release, a press shorter than 100 ms with vertical drift within
                            // 250 px counts as a tap and opens the chat.
                            case MotionEvent.ACTION_UP:

                                try{

                                    int   traslate = iniciop - x;// esta es una variable para compara la posicion inicial y la final.
                                    int   regresocay = inicioo-y;

                                    if (Math.abs(sumx)<=5 && Math.abs(regresocay)<=250) {


                                        if((System.currentTimeMillis()-iniciox) <CLICK_ACTION_THRESHHOLD) {//si se sentro simultanio es una validacion que si es menor a 100 mle. significa que se considera solo un click, eso quiere decir que la persona hizo un click normal.

                                            clickevent();
                                        }

                                    }
                                    else if (Math.abs(sumx) > 6 && Math.abs(regresocay)<=250) {

                                        if (sumx <= -6) {

                                            Log.i(TAG, "cancel menor: (" + sumx + ")");
                                        } else if (sumx >= 6) {

                                            Log.i(TAG, "cancel mayor: (" + sumx + ")");

                                            int valorrecorrido=view.findViewById(R.id.editarempleados).getWidth();
                                            v.animate().x(-valorrecorrido).setDuration(0).start();
                                            vistaanterior  = v;
                                        }

                                    }

                                }
                                catch (Exception aq){}





                                break;

                            // Mouse or stylus button presses are only logged.
                            case MotionEvent.ACTION_BUTTON_PRESS:

                                Log.i(TAG,"ACTION_BUTTON_PRESS");

                                break;








                        }
                        // Returning true consumes every event, so row taps and swipes are handled
                        // only by this listener and never by a ListView item click.
                        return true;
                    }

                    // Opens the message screen for this row's chat. Each value is passed as a
                    // string extra, and "" + turns a null field into the text "null".
                    public void clickevent() {

                        Intent intent = new Intent(ChatClass.this, MostrarMensajesLista.class);
                        intent.putExtra("ID", "" + carta.getID());
                        intent.putExtra("UUIDEmpleado", "" + carta.getUUIDEmpleado());
                        intent.putExtra("UUIDQR", "" + carta.getUUIDQR());
                        intent.putExtra("UUIDCliente", "" + carta.getUUIDCliente());
                        intent.putExtra("Nombre", "" + carta.getNombre());
                        intent.putExtra("NumeroMensajes", "" + carta.getNumeroMensajes());
                        intent.putExtra("FechaUltimoChat", "" + carta.getFechaUltimoChat());
                        intent.putExtra("FechaUltimoChatSTR", "" + carta.getFechaUltimoChatSTR());
                        intent.putExtra("IdiomaCliente", "" + carta.getIdiomaCliente());
                        intent.putExtra("NombreZona", "" + carta.getNombreZona());
                        intent.putExtra("IdiomaContraccion", "" + carta.getIdiomaContraccion());
                        // Request code 2 is the one onActivityResult checks.
                        startActivityForResult(intent, 2);

                    }

                });
            }
            catch (Exception asdd){
                Log.e("Garraloca", asdd.toString());
            }

            // Boton para eliminar el chat
            Button botoneliminar = vi.findViewById(R.id.editarempleados);
            // The button sits under the row and is reachable once a left swipe has moved the row
            // aside.
            botoneliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each click starts a new task, which removes the chat by client UUID and then
                    // refreshes the list.
                    new EliminarChat(carta.getUUIDCliente()).execute();

                }
            });



            return vi;

        }


    }

    /**
     * Android delivers this result just before onResume, and onResume refreshes the list right
     * after.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case (2) :

            {
                // Only a RESULT_OK with a "result" extra of "Si" changes vermenu.
                if (resultCode == RESULT_OK)
                {

                    if(data.getStringExtra("result").equals("Si"))
                    {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                    vermenu = 0;

                                }


                        });

                    }



                }
                break;
            }
        }
    }

    /**
     * Background POST of the day's chat query. Its progress dialog spans onPreExecute to
     * onPostExecute, and the body is handed to llenarArr.
     */
    public class BuscarChats extends AsyncTask<String,String,String> {



        ProgressDialog dialogoslocos;
        /**
         * Request parameters, fixed when the task is built in actualizarregistro.
         */
        String Fechamin = "", Fechamax ="",IDUsuario="", roomservice="";

        public BuscarChats(String fechamin, String fechamax,String IDUsuario,String roomservice,ProgressDialog progress)
        {
            this.Fechamin = fechamin;
            this.Fechamax = fechamax;
            this.IDUsuario = IDUsuario;
            this.dialogoslocos = progress;
            this.roomservice = roomservice;
        }
        @Override
        protected void onPreExecute()
        {// Antes de ejecutar el Hilo de Lleno
            // Runs on the main thread before doInBackground, so the dialog appears before the
            // network call starts.
            dialogoslocos.show();

        }
        @Override
        protected String doInBackground(String... params) {

            StringBuffer response = new StringBuffer();

            try {
                String data;
                Log.e("gpsgoo","Entre al registro::"+roomservice);
                // Form body: each value has apostrophes changed to backticks and is then
                // URL-encoded as UTF-8, so an ID like O'Neil is sent as O%60Neil.
                data = "IDUsuario=" + URLEncoder.encode("" + IDUsuario.replace("'","`"), "UTF-8") + "&" +
                        "roomservice=" + URLEncoder.encode("" + roomservice.replace("'","`"), "UTF-8") + "&" +
                        "Fechamin=" + URLEncoder.encode("" + Fechamin.replace("'","`"), "UTF-8") + "&" +
                        "Fechamax=" + URLEncoder.encode("" + Fechamax.replace("'","`"), "UTF-8");


                URL url = new URL("https://servidor.example/APP/BuscarQRAll2.php");

                HttpURLConnection con = (HttpURLConnection)url.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);


                // Connect timeout is 250,000 ms (250 s). No read timeout is set here.
                con.setConnectTimeout(250000);


                DataOutputStream wr = new DataOutputStream(con.getOutputStream());

                wr.writeBytes(data);
                wr.flush();
                wr.close();

                InputStream inputStream;

                // For a non-200 status the error body is read instead, so a server error page
                // comes back as the result and reaches llenarArr.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    inputStream = con.getErrorStream();
                }
                else{
                    inputStream = con.getInputStream();
                }



                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                // readLine drops line breaks, so a multi-line body is joined into one string.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                Log.e("jaguar", "res::"+json);
                return  json;

            }
            catch ( Exception fr)
            {
                Log.e("jaguar", "res::"+fr.toString());
            }


            // Any network or I/O exception yields "", which onPostExecute treats as "leave the
            // list unchanged".
            return  "";

        }

    @Override
    public void onPostExecute(String result)
    {
        dialogoslocos.dismiss();
        // An empty body is skipped, so the current list stays on screen when the request fails.
        if(!result.equals("")) {
            llenarArr(result);

        }

    }



    }

    /**
     * Background POST that deletes a chat by client UUID. The response is read but not checked.
     */
    public class EliminarChat extends AsyncTask<String,String,String> {

        String UUIDCliente ="";
        public EliminarChat(String UUIDCliente)
        {
            this. UUIDCliente = UUIDCliente;
        }


        @Override
        protected void onPreExecute()
        {// Antes de ejecutar el Hilo asint


        }
        @Override
        protected String doInBackground(String... params) {

            StringBuffer response = new StringBuffer();

            try {
                String data;
                Log.e("gpsgoo","Entre al registro");
                // The same apostrophe-to-backtick swap and UTF-8 URL encoding as BuscarChats.
                data = "UUIDCliente=" + URLEncoder.encode("" + UUIDCliente.replace("'","`"), "UTF-8");


                URL url = new URL("https://servidor.example/APP/BorrarChat.php");
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);


                con.setConnectTimeout(250000);



                DataOutputStream wr = new DataOutputStream(con.getOutputStream());

                wr.writeBytes(data);
                wr.flush();
                wr.close();

                InputStream inputStream;

                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    inputStream = con.getErrorStream();
                }
                else{
                    inputStream = con.getInputStream();
                }



                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                Log.e("jaguar", "res"+json);
                return  json;

            }
            catch ( Exception fr)
            {

            }


            // Failures are swallowed and return "", which onPostExecute ignores.
            return  "";

        }

        @Override
        public void onPostExecute(String result)
        {

            // Refreshes the list whether or not the delete succeeded, so the screen always
            // reflects the server's current state.
            actualizarregistro();

        }



    }




}
