/*
 * A chat screen between a staff user and one customer. It loads the conversation history from a
 * server, shows each message as a bubble that can be read aloud, and sends new messages and
 * typing-status changes as form-encoded HTTP POSTs. onCreate first reads the local login row and
 * the Intent extras, then wires the text watcher, the send button and the microphone, and starts
 * BuscarUsuarios; that task's result goes to llenarArr, which builds listas and the adapter.
 * Sending appends to listas and starts EnviarMensaje, and typing transitions go through
 * mandarestatus to EnviarEstatus. Messages arriving from outside enter through getInstance and
 * recivirmensaje, and Buscarregistro fetches their texts before they are appended. listas, the
 * adapter, textToSpeech (built in onResume, shut down in onPause) and the Session chat flag are
 * the state the parts share.
 */
package com.renvefen.aplicacionimpresora.Chat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Beans.BeanMostrarMensaje;
import com.renvefen.aplicacionimpresora.MainActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all per-conversation state in plain instance fields. Most of them are filled from Intent
 * extras in onCreate and re-read from the same extras before each send or status post, so they
 * always reflect the Intent that started the screen.
 */
public class MostrarMensajesLista extends AppCompatActivity {

    ListView listview;
    /**
     * Stays null until llenarArr runs after the history request returns. Code that touches it
     * before then must check for null, as the send handler does.
     */
    llenarlista listaadapter;

    String UUIDPedidoGeneral = "";
    String UUIDPedido = "";
    String NombreUsuario = "";
    String UUIDMesa = "";
    /**
     * The rows the adapter draws. llenarArr swaps in a fresh list and a fresh adapter over it,
     * while the send handler and Buscarregistro append to whatever list is current and then notify
     * the adapter.
     */
    ArrayList<BeanMostrarMensaje> listas = new ArrayList<BeanMostrarMensaje>();
    /**
     * The conversation id from the "ID" extra. Estatusmensaje compares incoming chat ids against
     * it, and it is the first element of every outgoing payload.
     */
    String ID = "";
    String UUIDEmpleado = "";
    String UUIDQR = "";
    String UUIDCliente = "";
    String Nombre = "";
    String NumeroMensajes = "";
    String FechaUltimoChat = "";
    String FechaUltimoChatSTR = "";
    String IdiomaContraccion = "";
    String IdiomaCliente = "";
    /**
     * The employee id read from column 1 of the local login row. The adapter compares each
     * message's employee id with it to decide which rows are the user's own and get the "Tù"
     * label.
     */
    String uuidempleadoapp = "";
    /**
     * The language read from column 4 of the login row. It is sent as the origin language of every
     * outgoing message and status.
     */
    String IdiomaHotel = "";
    /**
     * Created anew in every onResume and shut down in every onPause. Row click handlers use
     * whichever instance is current when they fire.
     */
    TextToSpeech textToSpeech;
    String mState = "1";
    /**
     * NombreZona is the title forced onto the action_delivery menu item. menu is kept from
     * onCreateOptionsMenu so updateMenuTitles can reach it later.
     */
    String NombreZona = "";    private Menu menu;
    private ImageView imageButton;
    /**
     * The last typing state sent to the server: 0 means idle and 1 means typing. With it the text
     * watcher posts a status only on a transition, not on every keystroke.
     */
    int escribir = 0;





    /**
     * Order matters here. The login row has to be read before the Intent extras are used, and the
     * adapter only exists once BuscarUsuarios has finished, so the send handler guards against a
     * null adapter.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_mensajes_cliente2);

        ((EditText)findViewById(R.id.editTextTextMultiLine)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box again rather than using the Editable, and acts only on the change
                // between empty and non-empty. For example, typing "h" into an empty box sees
                // length 1 with escribir 0, so it sends status 1 once; further characters find
                // escribir already 1 and send nothing. Deleting back to "" sends status 0 once.
                String caracteres = ((EditText)findViewById(R.id.editTextTextMultiLine)).getText().toString();
                if(caracteres.length()>0){
                    if(escribir==0){
                        mandarestatus(1);
                        Toast.makeText(MostrarMensajesLista.this,"Escribiendo",Toast.LENGTH_SHORT).show();
                        Log.e("onkey",""+caracteres);

                    }
                    escribir = 1;
                }else{
                    if(escribir==1){
                        mandarestatus(0);
                        Toast.makeText(MostrarMensajesLista.this,"sin escribir",Toast.LENGTH_SHORT).show();
                        Log.e("onkey",""+caracteres);

                    }
                    escribir = 0;
                }
            }
        });

        // The message list. llenarArr attaches the adapter to it later.
        listview = findViewById(R.id.listaclientesmesa);
        // Microphone permission is requested at runtime only on API 23 and above, with request
        // code 300. Loading continues either way; capturarVoz hands recognition to another
        // activity, so this screen never records audio itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Solicitar permisos
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.RECORD_AUDIO)) {
                    // When the platform says a rationale should be shown, the request is made only
                    // after the user dismisses this dialog, through the OnDismissListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                            {Manifest.permission.RECORD_AUDIO}
                                    , 300);
                        }
                    });
                    builder.show();

                } else {
                    //Sin necesidad de explicar el porqué se pide el permiso directamente
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.RECORD_AUDIO},
                            300);

                }
            }
        }
        try {
            // Opens the app's local SQLite database. Each table read here and below takes only the
            // first row of login. Any failure is swallowed, which leaves uuidempleadoapp and
            // IdiomaHotel as "".
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);

            SQLiteDatabase bd = admin.getWritableDatabase();
            try {
                Cursor fila2 = bd.rawQuery(
                        "select UUIDRestaurante,UUIDEmpleado,Nombre,IdiomaHotel from login", null);
                if (fila2.moveToFirst()) {

                    // Column indices follow the select list: index 1 is UUIDEmpleado and index 3
                    // is IdiomaHotel. trim() throws on a NULL column, and the empty catch absorbs
                    // that, so the field keeps its earlier value.
                    uuidempleadoapp = fila2.getString(1).trim();
                    IdiomaHotel = fila2.getString(3).trim();

                }
            } catch (Exception e) {

            }
            bd.close();
        } catch (Exception e) {

        }

        // getStringExtra returns null for an absent extra, so any of these fields may be null.
        // setTitle concatenates with "", so a missing Nombre shows up as the text "null".
        ID = getIntent().getStringExtra("ID");
        UUIDEmpleado =  getIntent().getStringExtra("UUIDEmpleado");
        UUIDQR = getIntent().getStringExtra("UUIDQR");
        UUIDCliente = getIntent().getStringExtra("UUIDCliente");
        Nombre = getIntent().getStringExtra("Nombre");
        NumeroMensajes = getIntent().getStringExtra("NumeroMensajes");
        FechaUltimoChat = getIntent().getStringExtra("FechaUltimoChat");
        FechaUltimoChatSTR = getIntent().getStringExtra("FechaUltimoChatSTR");
        IdiomaCliente = getIntent().getStringExtra("IdiomaCliente");
        IdiomaContraccion = getIntent().getStringExtra("IdiomaContraccion");
        NombreZona = getIntent().getStringExtra("NombreZona");
        setTitle(""+Nombre);

        // The microphone opens speech recognition; its result lands in the text box through
        // onActivityResult.
        findViewById(R.id.imagemicrofono).setOnClickListener(v -> capturarVoz());
        final ImageView botonenviar = findViewById(R.id.imageView26);
        botonenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 is sent first because the box is about to be cleared. mandarestatus
                // still reads the box's current text into its payload, since setText("") runs
                // later.
                mandarestatus(0);
                String currentDate = "";
                String currentDatestr = "";
                // These locals shadow the fields of the same name and are filled from the login
                // row: restaurant from column 0, employee from column 1, display name from column
                // 2.
                String UUIDEmpleado = "";
                String UUIDRestaurante = "";
                String UUIDNombre = "";
                try {
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MostrarMensajesLista.this, "oriyaromimpresora", null, R.string.Bdversion);

                    SQLiteDatabase bd = admin.getWritableDatabase();
                    try {
                        Cursor fila2 = bd.rawQuery(
                                "select UUIDRestaurante,UUIDEmpleado,Nombre from login", null);
                        if (fila2.moveToFirst()) {
                            UUIDRestaurante = fila2.getString(0).trim();
                            UUIDEmpleado = fila2.getString(1).trim();
                            UUIDNombre = fila2.getString(2).trim();

                        }
                    } catch (Exception e) {

                    }
                    bd.close();
                } catch (Exception e) {

                }
                String valordemensaje = ((EditText) findViewById(R.id.editTextTextMultiLine)).getText().toString();
                // One timestamp is taken twice in two formats, a readable "yyyy-MM-dd HH:mm:ss"
                // and a compact 14-digit "yyyyMMddHHmmss". Both go into the local bean and the
                // payload.
                currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                currentDatestr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

                // The message appears locally at once, with the typed text as both original and
                // translation. Passing uuidempleadoapp as the employee id makes the adapter draw
                // it as the user's own row labelled "Tù".
                BeanMostrarMensaje bmesa = new BeanMostrarMensaje("", MostrarMensajesLista.this.ID, uuidempleadoapp, UUIDQR, UUIDCliente, UUIDNombre, valordemensaje, valordemensaje, IdiomaHotel, "" + IdiomaContraccion, currentDatestr, currentDate, "No");
                listas.add(bmesa);

                // listaadapter is assigned only in llenarArr, after the history request finishes.
                if (listaadapter != null) listaadapter.notifyDataSetChanged();
                // Refreshes the fields from the Intent before building the payload. UUIDEmpleado
                // is not among them, because the local from the login row is what gets sent.
                ID = getIntent().getStringExtra("ID");
                UUIDQR = getIntent().getStringExtra("UUIDQR");
                UUIDCliente = getIntent().getStringExtra("UUIDCliente");
                Nombre = getIntent().getStringExtra("Nombre");
                NumeroMensajes = getIntent().getStringExtra("NumeroMensajes");
                FechaUltimoChat = getIntent().getStringExtra("FechaUltimoChat");
                FechaUltimoChatSTR = getIntent().getStringExtra("FechaUltimoChatSTR");
                IdiomaCliente = getIntent().getStringExtra("IdiomaCliente");
                IdiomaContraccion = getIntent().getStringExtra("IdiomaContraccion");

                // The Json field's shape is ["Mensaje", "Cliente", [ID, UUIDQR, UUIDCliente, text,
                // "", hotel language, customer language, compact time, readable time, "No", sender
                // name, employee id]]. EnviarStatus in mandarestatus builds the same shape.
                JSONArray principaljson = new JSONArray();
                JSONArray secundario = new JSONArray();
                principaljson.put("" + "Mensaje");
                principaljson.put("" + "Cliente");

                secundario.put(ID);
                secundario.put(UUIDQR);
                secundario.put(UUIDCliente);
                secundario.put(valordemensaje);
                secundario.put("");
                secundario.put(IdiomaHotel);
                secundario.put(IdiomaCliente);
                secundario.put(currentDatestr);
                secundario.put(currentDate);
                secundario.put("No");
                secundario.put(UUIDNombre);
                secundario.put(UUIDEmpleado);
                principaljson.put(secundario);
                // The typed text goes in as chatorigen and chatdestino is left "", with
                // IdiomaHotel as origin and IdiomaCliente as destination language.
                EnviarMensaje mensaje = new EnviarMensaje(ID, UUIDEmpleado, UUIDQR, UUIDCliente, UUIDNombre, valordemensaje, "", IdiomaHotel, "" + IdiomaCliente, currentDatestr, currentDate, "No", principaljson);
                mensaje.execute();
                ((EditText) findViewById(R.id.editTextTextMultiLine)).setText("");
                // listas has just grown by one, so size()-1 is the new last row and never negative
                // here.
                listview.smoothScrollToPosition(listas.size() - 1);
            }
        });

        // Push handlers reach this screen through getInstance. It is null until the first
        // onCreate and again after onDestroy.
        instance = this;
        // BuscarUsuarios shows this dialog in onPreExecute and dismisses it in onPostExecute,
        // whatever the request returns.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Buscando Datos");
        Log.e("catarina","Entre al resume");
        // The constructor's second parameter is stored as UUIDCliente, so the pair sent is this
        // conversation's UUIDQR and UUIDCliente.
        BuscarUsuarios usuarios = new BuscarUsuarios(UUIDQR, UUIDCliente,  progress);
        usuarios.execute();
        // Marks the chat as active in the local database; onDestroy writes "No" back. With an
        // empty where clause, SQLiteDatabase.update affects every row of login.
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);

            SQLiteDatabase bd = admin.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("ChatActivo", "Si");
            bd.update("login", cv, "", null);
            bd.close();
        } catch (Exception e) {

        }
    }

    /**
     * The lookup runs before inflate, so it only finds action_delivery if the menu already holds
     * it. onPrepareOptionsMenu sets the title every time the menu is shown in any case.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater findMenuItems = getMenuInflater();
        MenuItem nav_home = menu.findItem(R.id.action_delivery);
        if (nav_home!=null){
            nav_home.setTitle(""+NombreZona);
        }

        findMenuItems.inflate(R.menu.menu_delivery, menu);
        // Kept so updateMenuTitles can reach the inflated menu outside the menu callbacks.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Relies on menu_delivery having action_delivery, since the result is used without a null
        // check. It runs before each display, so the title tracks NombreZona.
        MenuItem nav_home = menu.findItem(R.id.action_delivery);
        nav_home.setTitle(NombreZona);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * menu is null until onCreateOptionsMenu has run, and the empty catch absorbs the exception
     * that follows, so calling this early does nothing.
     */
    private void updateMenuTitles() {
        try {
            MenuItem nav_home = menu.findItem(R.id.action_delivery);
            if (nav_home != null) {
                nav_home.setTitle("" + NombreZona);
            }
        }catch (Exception e){

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){

            // Selecting the zone item only reapplies the title. The event still goes on to the
            // superclass.
            case R.id.action_delivery:{
                item.setTitle(NombreZona);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a typing status for this chat: 1 when the user starts typing, 0 when the box empties
     * or a message is sent. It builds the same payload as a sent message and adds the status and
     * the restaurant id from the login row. The database read runs on the calling thread, which is
     * the UI thread for both callers here.
     */
    public void mandarestatus(int estatus){
        String currentDate = "";
        String currentDatestr = "";
        String UUIDEmpleado = "";
        String UUIDRestaurante = "";
        String UUIDNombre = "";
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MostrarMensajesLista.this, "oriyaromimpresora", null, R.string.Bdversion);

            SQLiteDatabase bd = admin.getWritableDatabase();
            try {
                Cursor fila2 = bd.rawQuery(
                        "select UUIDRestaurante,UUIDEmpleado,Nombre from login", null);
                if (fila2.moveToFirst()) {
                    UUIDRestaurante = fila2.getString(0).trim();
                    UUIDEmpleado = fila2.getString(1).trim();
                    UUIDNombre = fila2.getString(2).trim();

                }
            } catch (Exception e) {

            }
            bd.close();
        } catch (Exception e) {

        }
        // The status carries the box's current text, which is non-empty for status 1 and for the
        // send-time status 0.
        String valordemensaje = ((EditText) findViewById(R.id.editTextTextMultiLine)).getText().toString();
        currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        currentDatestr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        ID = getIntent().getStringExtra("ID");
        UUIDQR = getIntent().getStringExtra("UUIDQR");
        UUIDCliente = getIntent().getStringExtra("UUIDCliente");
        Nombre = getIntent().getStringExtra("Nombre");
        NumeroMensajes = getIntent().getStringExtra("NumeroMensajes");
        FechaUltimoChat = getIntent().getStringExtra("FechaUltimoChat");
        FechaUltimoChatSTR = getIntent().getStringExtra("FechaUltimoChatSTR");
        IdiomaCliente = getIntent().getStringExtra("IdiomaCliente");
        IdiomaContraccion = getIntent().getStringExtra("IdiomaContraccion");

        JSONArray principaljson = new JSONArray();
        JSONArray secundario = new JSONArray();
        principaljson.put("" + "Mensaje");
        principaljson.put("" + "Cliente");

        secundario.put(ID);
        secundario.put(UUIDQR);
        secundario.put(UUIDCliente);
        secundario.put(valordemensaje);
        secundario.put("");
        secundario.put(IdiomaHotel);
        secundario.put(IdiomaCliente);
        secundario.put(currentDatestr);
        secundario.put(currentDate);
        secundario.put("No");
        secundario.put(UUIDNombre);
        secundario.put(UUIDEmpleado);
        principaljson.put(secundario);
        EnviarEstatus mensaje = new EnviarEstatus(ID, UUIDEmpleado, UUIDQR, UUIDCliente, UUIDNombre, valordemensaje, "", IdiomaHotel, "" + IdiomaCliente, currentDatestr, currentDate, "No", principaljson,estatus,UUIDRestaurante);
        mensaje.execute();
    }

    /**
     * null before the first onCreate and after onDestroy.
     */
    private static MostrarMensajesLista instance = null;
    /**
     * Lets code outside this activity reach the live chat screen. See the note on instance for
     * when it is null.
     */
    public static MostrarMensajesLista getInstance(){
        return instance;
    }
    /**
     * Shows or hides the "typing" indicator. s "1" shows it only when uuidchat matches this chat's
     * ID; any other value hides it whatever the chat. View changes are posted with runOnUiThread,
     * so this can be called from a background thread.
     */
    public void Estatusmensaje(String s,final String uuidchat){
        Log.e("onkey","="+uuidchat+"::"+ID);

        if(s.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(uuidchat.equals(ID)){
                        findViewById(R.id.textviewescribiendo).setVisibility(View.VISIBLE);
                    }
                }
            });
            Log.e("onkey","Entre="+s);
        }else{
            Log.e("onkey","Sali="+s);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.textviewescribiendo).setVisibility(View.GONE);
                }
            });
        }

    }
    /**
     * Ignores the message unless the Session flag is "Si", which onResume sets and onDestroy
     * clears. When the flag is set, it also disables the fab on MainActivity's live instance.
     */
    public void recivirmensaje(String s){
        if(((Session) getApplicationContext()).getEstaenChat().equals("Si")) {
            Log.e("gataperro",":Entre recivirmensaje:::"+((Session) getApplicationContext()).getEstaenChat());
            MainActivity.getInstance().desactivarfab();
            Log.e("gatapulpo", "mensaje::" + s);
            Log.e("gataperro", ":Entre:::");
            Log.e("gataperro", "antes5");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("gataperro", "antes4");
                    // The inner runOnUiThread is called from inside a UI-thread runnable, so it
                    // runs its body immediately rather than queuing it again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject datoswebsoc = null;

                                Log.e("gataperro", "antes3");
                                // The message arrives as a JSON object whose "String" key holds a
                                // second JSON array encoded as text, so it is parsed twice.
                                datoswebsoc = new JSONObject(s);
                                JSONArray datoswebsoc2 = new JSONArray(datoswebsoc.get("String").toString());
                                String currentDate = "";
                                String currentDatestr = "";
                                // This writes the activity field, not a local, so after a received
                                // message UUIDEmpleado holds the login row's employee id instead
                                // of the Intent's value.
                                UUIDEmpleado = "";
                                Log.e("gataperro", "antes");
                                try {
                                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MostrarMensajesLista.this, "oriyaromimpresora", null, R.string.Bdversion);

                                    SQLiteDatabase bd = admin.getWritableDatabase();
                                    try {
                                        Cursor fila2 = bd.rawQuery(
                                                "select UUIDEmpleado from login", null);
                                        if (fila2.moveToFirst()) {

                                            UUIDEmpleado = fila2.getString(0).trim();

                                        }
                                    } catch (Exception e) {

                                    }
                                    bd.close();
                                } catch (Exception e) {

                                }
                                Log.e("gataperro", datoswebsoc2.toString());
                                Log.e("gataperro", datoswebsoc2.get(14).toString() + "::==::" + UUIDEmpleado);
                                // Position 10 of the message array is the sender name. Position 14
                                // picks the text: if element 14 is "", the text comes from element
                                // 4, otherwise from element 3. A short array makes get throw, and
                                // the outer catch drops the message.
                                String UUIDNombre = datoswebsoc2.get(10).toString();
                                String valordemensaje = "";
                                if (datoswebsoc2.get(14).toString().equals("")) {
                                    valordemensaje = datoswebsoc2.get(4).toString();
                                } else {
                                    valordemensaje = datoswebsoc2.get(3).toString();
                                }
                                currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                                currentDatestr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                                Log.e("perro", "antes");


                                // The bean carries an empty employee id, so the adapter labels it
                                // "Tù" only if uuidempleadoapp is also "". The two texts are
                                // placeholders that Buscarregistro overwrites.
                                BeanMostrarMensaje bmesa = new BeanMostrarMensaje("", MostrarMensajesLista.this.ID, "", UUIDQR, UUIDCliente, UUIDNombre, valordemensaje, valordemensaje, IdiomaHotel, "" + IdiomaContraccion, currentDatestr, currentDate, "No");
                                // Element 12 is the lookup key. The row is added only when
                                // Buscarregistro gets a non-empty reply, so a failed lookup means
                                // the message never appears.
                                Buscarregistro buscarregistro = new Buscarregistro(datoswebsoc2.get(12).toString(), bmesa);
                                buscarregistro.execute();
                                Log.e("perro", "Despues");


                            } catch (Exception e) {
                                Log.e("gatapulpo", "error:" + e.toString());
                            }
                        }
                    });


                }
            });
        }
    }

    /**
     * Posts one outgoing chat message in the background. onPostExecute does nothing with the
     * reply, so the only trace of success or failure is the log.
     */
    public class EnviarMensaje extends AsyncTask<String, String, String> {

        String ID = "";
        String UUIDEmpleado = "";
        String UUIDQR = "";
        String UUIDCliente = "";
        String UUIDNombre = "";
        String chatorigen = "";
        String chatdestino = "";
        String idiomaorigen = "";
        String idiomadestino = "";
        String currentDatestr = "";
        String currentDate = "";
        String Visto = "";
        JSONArray Principal;

        public EnviarMensaje(String ID, String UUIDEmpleado, String UUIDQR, String UUIDCliente, String UUIDNombre, String chatorigen, String chatdestino, String idiomaorigen, String idiomadestino, String currentDatestr, String currentDate, String Visto, JSONArray Principal) {
            this.ID = ID;
            this.UUIDEmpleado = UUIDEmpleado;
            this.UUIDQR = UUIDQR;
            this.UUIDCliente = UUIDCliente;
            this.UUIDNombre = UUIDNombre;
            this.chatorigen = chatorigen;
            this.chatdestino = chatdestino;
            this.idiomaorigen = idiomaorigen;
            this.idiomadestino = idiomadestino;
            this.currentDatestr = currentDatestr;
            this.currentDate = currentDate;
            this.Visto = Visto;
            this.Principal = Principal;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection con = null;
            int respuesta = 0;
            StringBuffer response = new StringBuffer();
            String data = "";
            String inputLine = "";

            try {
                // Each value has single quotes replaced with backticks before URL encoding, so
                // "it's" is sent as "it%60s". The Json value is encoded without that replacement.
                // A null field makes replace throw, and the catch then returns "" without sending
                // anything.
                data = "ID=" + URLEncoder.encode("" + ID.replace("'", "`"), "UTF-8") +
                        "&UUIDEmpleado=" + URLEncoder.encode("" + UUIDEmpleado.replace("'", "`"), "UTF-8") +
                        "&UUIDQR=" + URLEncoder.encode("" + UUIDQR.replace("'", "`"), "UTF-8") +
                        "&UUIDCliente=" + URLEncoder.encode("" + UUIDCliente.replace("'", "`"), "UTF-8") +
                        "&UUIDEmpleado=" + URLEncoder.encode("" + UUIDEmpleado.replace("'", "`"), "UTF-8") +
                        "&UUIDNombre=" + URLEncoder.encode("" + UUIDNombre.replace("'", "`"), "UTF-8") +
                        "&chatorigen=" + URLEncoder.encode("" + chatorigen.replace("'", "`"), "UTF-8") +
                        "&chatdestino=" + URLEncoder.encode("" + chatdestino.replace("'", "`"), "UTF-8") +
                        "&idiomaorigen=" + URLEncoder.encode("" + idiomaorigen.replace("'", "`"), "UTF-8") +
                        "&idiomadestino=" + URLEncoder.encode("" + idiomadestino.replace("'", "`"), "UTF-8") +
                        "&currentDatestr=" + URLEncoder.encode("" + currentDatestr.replace("'", "`"), "UTF-8") +
                        "&Visto=" + URLEncoder.encode("" + Visto.replace("'", "`"), "UTF-8") +
                        "&Json=" + URLEncoder.encode("" + Principal.toString(), "UTF-8") +
                        "&currentDate=" + URLEncoder.encode("" + currentDate.replace("'", "`"), "UTF-8");
                Log.e("perro",""+data);
                url = new URL("https://orders.example/APP/CrearMensajesPedido3.php");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                // 250000 ms is a connect timeout of about four minutes. No read timeout is set, so
                // the default applies.
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                respuesta = con.getResponseCode();
                InputStream inputStream;
                // A non-200 reply is read from the error stream. If the server sent no body,
                // getErrorStream returns null, the reader throws, and the catch returns "".
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                // readLine drops the line breaks, so a multi-line reply is joined into one string.
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("perro", "" + json.toString());
                return json;
            } catch (
                    Exception e) {
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (result.equals("")) {
            } else {
            }
        }
    }

    /**
     * Same request flow as EnviarMensaje, aimed at the status endpoint. It adds EstatusRegistro
     * (the 0/1 value) and UUIDRestaurante to the form; neither gets the quote replacement.
     */
    public class EnviarEstatus extends AsyncTask<String, String, String> {

        String ID = "";
        String UUIDEmpleado = "";
        String UUIDQR = "";
        String UUIDCliente = "";
        String UUIDNombre = "";
        String chatorigen = "";
        String chatdestino = "";
        String idiomaorigen = "";
        String idiomadestino = "";
        String currentDatestr = "";
        String currentDate = "";
        String Visto = "";
        JSONArray Principal;
        /**
         * 1 while the user is typing, 0 otherwise, as passed by mandarestatus.
         */
        int Status = 0;
        String UUIDRestaurante = "";

        public EnviarEstatus(String ID, String UUIDEmpleado, String UUIDQR, String UUIDCliente, String UUIDNombre, String chatorigen, String chatdestino, String idiomaorigen, String idiomadestino, String currentDatestr, String currentDate, String Visto, JSONArray Principal, int Status,String UUIDRestaurante) {
            this.ID = ID;
            this.UUIDEmpleado = UUIDEmpleado;
            this.UUIDQR = UUIDQR;
            this.UUIDCliente = UUIDCliente;
            this.UUIDNombre = UUIDNombre;
            this.chatorigen = chatorigen;
            this.chatdestino = chatdestino;
            this.idiomaorigen = idiomaorigen;
            this.idiomadestino = idiomadestino;
            this.currentDatestr = currentDatestr;
            this.currentDate = currentDate;
            this.Visto = Visto;
            this.Principal = Principal;
            this.Status = Status;
            this.UUIDRestaurante = UUIDRestaurante;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection con = null;
            int respuesta = 0;
            StringBuffer response = new StringBuffer();
            String data = "";
            String inputLine = "";

            try {
                data = "ID=" + URLEncoder.encode("" + ID.replace("'", "`"), "UTF-8") +
                        "&UUIDEmpleado=" + URLEncoder.encode("" + UUIDEmpleado.replace("'", "`"), "UTF-8") +
                        "&UUIDQR=" + URLEncoder.encode("" + UUIDQR.replace("'", "`"), "UTF-8") +
                        "&UUIDCliente=" + URLEncoder.encode("" + UUIDCliente.replace("'", "`"), "UTF-8") +
                        "&UUIDEmpleado=" + URLEncoder.encode("" + UUIDEmpleado.replace("'", "`"), "UTF-8") +
                        "&UUIDNombre=" + URLEncoder.encode("" + UUIDNombre.replace("'", "`"), "UTF-8") +
                        "&chatorigen=" + URLEncoder.encode("" + chatorigen.replace("'", "`"), "UTF-8") +
                        "&chatdestino=" + URLEncoder.encode("" + chatdestino.replace("'", "`"), "UTF-8") +
                        "&idiomaorigen=" + URLEncoder.encode("" + idiomaorigen.replace("'", "`"), "UTF-8") +
                        "&idiomadestino=" + URLEncoder.encode("" + idiomadestino.replace("'", "`"), "UTF-8") +
                        "&currentDatestr=" + URLEncoder.encode("" + currentDatestr.replace("'", "`"), "UTF-8") +
                        "&Visto=" + URLEncoder.encode("" + Visto.replace("'", "`"), "UTF-8") +
                        "&Json=" + URLEncoder.encode("" + Principal.toString(), "UTF-8") +
                        "&EstatusRegistro=" + URLEncoder.encode("" + Status, "UTF-8") +
                        "&UUIDRestaurante=" + URLEncoder.encode("" + UUIDRestaurante, "UTF-8") +
                        "&currentDate=" + URLEncoder.encode("" + currentDate.replace("'", "`"), "UTF-8");
                Log.e("perro",""+data);
                url = new URL("https://orders.example/APP/CrearEstatusMensajesPedido3.php");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                respuesta = con.getResponseCode();
                InputStream inputStream;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("perro", "" + json.toString());
                return json;
            } catch (
                    Exception e) {
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (result.equals("")) {
            } else {
            }
        }
    }

    /**
     * Up navigation behaves exactly like Back. Returning false tells the framework that no further
     * Up handling was done.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Fetches the conversation history for one UUIDQR and UUIDCliente pair. onPostExecute hands
     * the raw JSON reply to llenarArr.
     */
    public class BuscarUsuarios extends AsyncTask<String, String, String> {

        ProgressDialog dialogoslocos;
        String UUIDQR = "";
        String UUIDCliente = "";

        public BuscarUsuarios(String UUIDQR, String UUIDPadidoGeneral, ProgressDialog progres) {
            this.UUIDQR = UUIDQR;
            this.UUIDCliente = UUIDPadidoGeneral;
            this.dialogoslocos = progres;
        }

        @Override
        protected void onPreExecute() {
           // Runs on the UI thread before the request, which is why the dialog is shown here
           // rather than in doInBackground.
           dialogoslocos.show();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection con = null;
            int respuesta = 0;
            StringBuffer response = new StringBuffer();
            String data = "";
            String inputLine = "";

            try {
                data = "UUIDQR=" + URLEncoder.encode("" + UUIDQR.replace("'", "`"), "UTF-8") +
                        "&UUIDCliente=" + URLEncoder.encode("" + UUIDCliente.replace("'", "`"), "UTF-8");
                url = new URL("https://orders.example/APP/BuscarMensajesCliente.php");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                respuesta = con.getResponseCode();
                InputStream inputStream;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("perro", "" + json.toString());
                return json;
            } catch (
                    Exception e) {
                Log.e("perro", "" + e.toString());
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed whatever the outcome. On an empty result llenarArr is not
            // called, so the list and adapter stay unset until the screen is recreated.
            dialogoslocos.dismiss();
            if (result.equals("")) {
            } else {
                llenarArr(result);

            }
        }
    }

    /**
     * Adapter over listas that draws each message as a customer or staff bubble, with
     * tap-to-speak.
     */
    public class llenarlista extends BaseAdapter {
        List<BeanMostrarMensaje> items;
        Context context;

        public llenarlista(List<BeanMostrarMensaje> items, Context context) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View vi = convertView;
            final BeanMostrarMensaje carta = items.get(position);
            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(carta.getNombre().equals(Nombre)){
                    vi = inflater.inflate(R.layout.mensaje_cliente2, null);
                }else{
                    vi = inflater.inflate(R.layout.mensaje_mesero2, null);
                }

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(carta.getNombre().equals(Nombre)){
                    vi = inflater.inflate(R.layout.mensaje_cliente2, null);
                }else{
                    vi = inflater.inflate(R.layout.mensaje_mesero2, null);
                }
            }
            // Three cases. A staff message whose employee id is uuidempleadoapp shows the original
            // text labelled "Tù". Any other staff message shows the translated text with the
            // sender name, and a customer message does the same. In every case, tapping the
            // speaker icon or the row reads that same text aloud.
            if(!carta.getNombre().equals(Nombre)){
                if(carta.getUUIDEmpleado().equals(uuidempleadoapp)) {
                    ((TextView) vi.findViewById(R.id.textView92)).setText("" + carta.getChatOriginal());
                    ((TextView) vi.findViewById(R.id.textView94)).setText("Tù");

                    ImageView iconohablar = vi.findViewById(R.id.imageView4);
                    iconohablar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // QUEUE_FLUSH cuts off anything still being spoken so the tapped
                            // message starts at once.
                            textToSpeech.speak(carta.getChatOriginal(), TextToSpeech.QUEUE_FLUSH, null, null);
                        }
                    });
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textToSpeech.speak(carta.getChatOriginal(), TextToSpeech.QUEUE_FLUSH, null, null);
                        }
                    });
                }else{
                    ((TextView) vi.findViewById(R.id.textView92)).setText("" + carta.getChatTraducido());
                    ((TextView) vi.findViewById(R.id.textView94)).setText(carta.getNombre());

                    ImageView iconohablar = vi.findViewById(R.id.imageView4);
                    iconohablar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textToSpeech.speak(carta.getChatTraducido(), TextToSpeech.QUEUE_FLUSH, null, null);
                        }
                    });
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textToSpeech.speak(carta.getChatTraducido(), TextToSpeech.QUEUE_FLUSH, null, null);
                        }
                    });
                }

            }else{
                ((TextView) vi.findViewById(R.id.textView92)).setText("" + carta.getChatTraducido());
                ((TextView) vi.findViewById(R.id.textView94)).setText(carta.getNombre());

                ImageView iconohablar = vi.findViewById(R.id.imageView4);
                iconohablar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textToSpeech.speak(carta.getChatTraducido(), TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                });
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textToSpeech.speak(carta.getChatTraducido(), TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                });
            }
            ((TextView) vi.findViewById(R.id.textView93)).setText("" + carta.getFecha());

            return vi;
        }
    }

    /**
     * Rebuilds the message list from the history reply. The reply is an array of arrays, and each
     * inner array's first 13 elements map by position onto the bean constructor. A row that fails
     * to parse or has fewer elements is logged and skipped: three rows with a short second one
     * give two beans. If the outer parse fails, the list is left empty.
     */
    public void llenarArr(String json) {
        try {
            JSONArray filas;
            // Assigns a new list, so rows added to the old one, such as a message sent before the
            // history arrived, are no longer shown.
            listas = new ArrayList<BeanMostrarMensaje>();

            JSONArray fila;
            try {
                filas = new JSONArray(json);
                for (int y = 0; y < filas.length(); y++) {
                    try {
                        fila = new JSONArray(filas.get(y).toString());

                        BeanMostrarMensaje bmesa = new BeanMostrarMensaje(fila.get(0).toString(), fila.get(1).toString(), fila.get(2).toString(), fila.get(3).toString(), fila.get(4).toString(), fila.get(5).toString(), fila.get(6).toString(), fila.get(7).toString(), fila.get(8).toString(), fila.get(9).toString(), fila.get(10).toString(), fila.get(11).toString(), fila.get(12).toString());

                        listas.add(bmesa);
                    } catch (Exception e) {
                        Log.e("perro", "Error::" + y + " " + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.e("tortuga", "Error::" + e.toString());
            }


        } catch (Exception e) {

        }

        try {
            // Every call makes a new adapter over the new list and attaches it, replacing any
            // earlier one.
            listaadapter = new llenarlista(listas, this);
            // TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list at the bottom as rows are added.
            listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listview.setAdapter(listaadapter);
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the texts of a received message by its key and appends the filled bean to the list.
     * UUIDQR here holds that key. UUIDCliente in the request is the activity's field, because this
     * class has none of its own.
     */
    public class Buscarregistro extends AsyncTask<String, String, String> {

        String UUIDQR = "";
        BeanMostrarMensaje bmesa;

        public Buscarregistro(String UUIDPedido, BeanMostrarMensaje bmesa) {
            this.UUIDQR = UUIDPedido;
            this.bmesa = bmesa;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection con = null;
            int respuesta = 0;
            StringBuffer response = new StringBuffer();
            String data = "";
            String inputLine = "";

            try {
                data = "UUIDQR=" + URLEncoder.encode("" + UUIDQR.replace("'", "`"), "UTF-8") +
                        "&UUIDCliente=" + URLEncoder.encode("" + UUIDCliente.replace("'", "`"), "UTF-8");
                url = new URL("https://orders.example/APP/BuscarRegistroTexto.php");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                respuesta = con.getResponseCode();
                InputStream inputStream;
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("perro", "" + json.toString());
                return json;
            } catch (
                    Exception e) {
                Log.e("perro", "" + e.toString());
                return "";
            }
        }

        @Override
        public void onPostExecute(final String result) {
            // onPostExecute already runs on the UI thread, so this posts nothing and runs the body
            // at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.equals("")) {

                    } else {
                        try {
                            // The reply is read as a JSON array holding the original text at index
                            // 0 and the translation at index 1. A reply that is not such an array
                            // ends up in the empty catch and the message is dropped. The same
                            // happens if the adapter is still null, although the bean has already
                            // been added to listas.
                            JSONArray temjso = new JSONArray(result);
                            bmesa.setChatOriginal(temjso.getString(0));
                            bmesa.setChatTraducido(temjso.getString(1));
                            listas.add(bmesa);
                            listaadapter.notifyDataSetChanged();

                            Log.e("gataperro", "update");
                            listview.smoothScrollToPosition(listas.size());
                        } catch (Exception e) {

                        }

                    }

                }
            });

        }
    }

    /**
     * Undoes what onCreate and onResume set up. It clears the Session flag so recivirmensaje
     * ignores later messages, writes ChatActivo "No" to every login row, and clears instance only
     * if it still points at this activity, so a newer screen's registration is kept.
     */
    @Override
    protected void onDestroy() {
        ((Session) getApplicationContext()).setEstaenChat("No");
        Log.e("gataperro", ":destroy:::" + ((Session) getApplicationContext()).getEstaenChat());

        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);

            SQLiteDatabase bd = admin.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("ChatActivo", "No");
            bd.update("login", cv, "", null);
            bd.close();
        } catch (Exception e) {

        }
        Log.e("comportamiento", "Destroy");
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Marks the user as in the chat and creates a new speech engine, since onPause shut the
     * previous one down. The language is set only once initialisation reports success, so speaking
     * before onInit uses the engine's default.
     */
    @Override
    protected void onResume() {
        ((Session) getApplicationContext()).setEstaenChat("Si");
        Log.e("gataperro", ":Resume:::" + ((Session) getApplicationContext()).getEstaenChat());
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(i!=TextToSpeech.ERROR)
                {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });
        Log.e("comportamiento", "resume");
        super.onResume();
    }
    @Override
    protected void onPause(){
        // Stops any speech and frees the engine each time the screen leaves the foreground.
        // onResume creates the replacement.
        if(textToSpeech!=null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        Log.e("comportamiento","Pause");
        super.onPause();
    }

    /**
     * Request code that ties the recognition result in onActivityResult to the request made in
     * capturarVoz.
     */
    private final int RCODE = 28;
    private void capturarVoz()
    {
        // Starts the system speech recognizer with the web-search language model. The result comes
        // back through onActivityResult rather than from this call.
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.renvefen.scantospeak");
        startActivityForResult(speechIntent, RCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is used, and only its first entry, the
        // recognizer's top match, goes into the box. Setting the text fires the text watcher,
        // which sends typing status 1 if the box was empty.
        if (requestCode == RCODE && resultCode == RESULT_OK && data != null)
        {
            ArrayList resultados = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ((EditText)findViewById(R.id.editTextTextMultiLine)).setText((String) resultados.get(0));
        }
    }

}
