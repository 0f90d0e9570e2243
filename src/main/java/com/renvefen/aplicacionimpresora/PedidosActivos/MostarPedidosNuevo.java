/*
 * Loads one table's open order from the server, shows it grouped by customer with per-customer and
 * table totals, lets staff mark each dish by dragging its row, and prints dish tickets to a
 * Bluetooth printer or to network printers. onCreate reads the identifiers from the launching
 * Intent and settings from the Session object and local SQLite, then starts BuscarDatos, whose
 * onPostExecute splits the response into course lists and hands the customer array to llenardatos
 * to rebuild the views. Each dish row's touch listener calls clickevent, which posts a status
 * update and writes a ticket over the socket opened in onActivityResult.
 */
package com.renvefen.aplicacionimpresora.PedidosActivos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.ListaBluetoohtActivity;
import com.renvefen.aplicacionimpresora.R;
import com.renvefen.aplicacionimpresora.Session;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;

/**
 * All state lives in instance fields shared by onCreate, the inner AsyncTask classes and the row
 * touch listeners. The tasks are non-static inner classes, so their onPostExecute methods run on
 * the main thread and write those fields, call llenardatos or call finish() on this activity
 * directly.
 */
public class MostarPedidosNuevo extends AppCompatActivity {
    /**
     * Assigned in onCreate to the activity being created and returned by getInstance, so it refers
     * to the most recently created instance of this screen.
     */
    private static MostarPedidosNuevo instance = null;
    float tamizquierdo = 200;
    float tamderecho = 200;
    ViewGroup vistamoved = null;
    int positionvista = 1;
    /**
     * Raw order text from the Intent extra "json"; it is only logged, and the list on screen is
     * always built from the BuscarDatos response instead.
     */
    String json;
    /**
     * Sent as the UUID form value by BuscarDatos, CerrarCuentaSimple and AnviarAlerta; onCreate
     * reads no Intent extra into it, and none of the methods here assign it after its initializer.
     */
    String UUID = "";
    String UUIDMesa = "";
    String UUIDMesero = "";
    String UUIDRestaurante = "";
    /**
     * Read from the Intent in onCreate and used directly from this field, not through
     * constructors, by BuscarDatos, CerrarCuentaSimple, AnviarAlerta and BuscarDatosPlatillos, so
     * it must be set before any of them runs. A null value makes their replace call throw inside
     * the try and the task returns an empty string.
     */
    String UUIDPadidoGeneral;
    /**
     * Collects each customer view that llenardatos inflates; it is appended to on every rebuild
     * and nothing here clears it.
     */
    ArrayList<View> txv = new ArrayList<>();
    /**
     * The three JSON caches are first loaded from the local SQLite tables at the end of onCreate
     * and are replaced by BuscarDatosPlatillos whenever the server answers with "Si" in its first
     * element.
     */
    String JsonPlatillos = "";
    String JsonMenus = "";
    String JsonMesas = "";
    String Idusuario = "";
    /**
     * Time in milliseconds of the last ACTION_DOWN on any dish row; it lives on the activity, so
     * every row shares it and only the latest press counts.
     */
    long iniciox = 0;
    /**
     * Longest press, in milliseconds, that the row listener treats as a tap when it compares the
     * current time against iniciox.
     */
    private int CLICK_ACTION_THRESHHOLD = 100;
    /**
     * The dish row last moved sideways by a drag. The next ACTION_DOWN on a different row animates
     * this one back to x = 0 over 2000 ms, so opening a new row closes the previous one.
     */
    View vistaanterior = null;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket bluetoothSocket;
    private BluetoothDevice dispositivoBluetooth;
    /**
     * The call is written with the full package because inside this class a bare UUID in an
     * expression names the String field UUID, which obscures the type; in a declaration such as
     * this field's type, UUID still means java.util.UUID.
     */
    private UUID aplicacionUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Streams of the Bluetooth socket, assigned on the connect thread started in onActivityResult;
     * clickevent writes tickets to outputStream only once Impresoraconectada has become 1.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread hiloComunicacion;
    private byte[] bufferLectura;
    private int bufferLecturaPosicion;
    String direccionDispositivo = "";
    String Nomesa = "";
    /**
     * 0 until the Bluetooth connect thread succeeds, then 1. It is set through runOnUiThread so
     * the click handlers, which also run on the main thread, read it from the same thread; a
     * failed connection leaves it at 0 and clickevent then shows the syncing toast instead of
     * printing.
     */
    int Impresoraconectada = 0;
    String EnviadoDe = "";
    /**
     * Dishes of the loaded order bucketed by the course value at dish index 22, each stored as the
     * dish array turned back into text. BuscarDatos only appends to them, so the tab handlers and
     * the 579 and 7392 results replace them with empty arrays before reloading.
     */
    JSONArray JsonEntrada = new JSONArray();
    JSONArray JsonPrimerTiempo = new JSONArray();
    JSONArray JsonSegundoTiempo = new JSONArray();
    JSONArray JsonTercerTiempo = new JSONArray();
    JSONArray JsonPostre = new JSONArray();
    JSONArray JsonBebidas = new JSONArray();
    String datosplatillos;
    /**
     * Values from customer indices 14 and 15, one entry per customer in response order, appended
     * by BuscarDatos.onPostExecute and cleared together with the course arrays.
     */
    ArrayList SexoRegresa = new ArrayList();
    ArrayList EdadRegresa = new ArrayList();
    /**
     * Raw text of the last BuscarDatos result, stored before parsing, so it also holds an empty or
     * malformed response.
     */
    String datoscompletos;
    /**
     * Payment status from the Intent; when it equals "Pagado", llenardatos hides the add button on
     * every customer view.
     */
    String EstatusPago = "";
    String Tiempo;
    /**
     * 1 while the per-customer container is shown and 2 while the course container is shown; each
     * tab icon only acts when the other tab is the active one, so tapping the current tab does not
     * reload.
     */
    int vistaactiva = 1;
    int numeroplatillosagregados = 0;
    String costototalcomidafinal;
    /**
     * Hold response indices 1 and 4 of the last successful BuscarDatos parse.
     */
    String tipodecuenta = "";
    String tiporegistro = "";
    /**
     * View to hide when request code 456 returns "eliminado"; it has to point at a row before that
     * result arrives, since the handler calls setVisibility on it directly.
     */
    View platilloaeliminar;
    TextView texviewcambionombre;
    /**
     * Filled from response indices 5 to 11 when the response contains them; when it is shorter
     * they keep whatever values they had before.
     */
    String TotalFinal;
    String TotalConDescuento;
    String TotalFacturado;
    String TotalDescuentoPropina;
    String MetodoPago;
    String PropinaDinero;
    String PropinaPorcentaje;
    /**
     * Order number from response index 12, printed after "No. Comanda:" on every Bluetooth ticket;
     * it starts empty, so a ticket printed before the first load that includes index 12 shows no
     * number.
     */
    String comanda = "";
    /**
     * Set from the Intent in onCreate; a non-empty value skips the local login-table check that
     * otherwise decides which close button to show.
     */
    String UUIDPedidoFoodCourt = "";

    /**
     * Sets the screen up in a fixed order: Intent extras and Session values first, because the
     * tasks and click handlers read those fields, then visibility rules, listeners, the first
     * BuscarDatos load, and last the SQLite caches. The load is asynchronous and its onPostExecute
     * is posted to the main thread, so it cannot run before onCreate returns and the cache reads
     * below have finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostar_pedidos_nuevo);
        instance = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Every identifier the tasks send comes from these extras; getStringExtra returns null for
        // an absent key, which later makes the tasks' String.replace calls throw inside their try
        // blocks and turns the request into an empty result.
        json = getIntent().getStringExtra("json");
        Idusuario = ((Session) this.getApplicationContext()).getIDusuario();
        EstatusPago = getIntent().getStringExtra("EstatusPago");
        Nomesa = getIntent().getStringExtra("NoMesa");
        UUIDMesa = getIntent().getStringExtra("UUIDMesa");
        UUIDMesero = getIntent().getStringExtra("UUIDMesero");
        UUIDRestaurante = getIntent().getStringExtra("UUIDRestaurante");
        UUIDPadidoGeneral = getIntent().getStringExtra("UUIDPadidoGeneral");
        UUIDPedidoFoodCourt = getIntent().getStringExtra("UUIDPedidoFoodCourt");
        EnviadoDe = getIntent().getStringExtra("EnviadoDe");
        TextView txvbotoncerrarcuenta = findViewById(R.id.txvbotoncerrarcuenta2);
        txvbotoncerrarcuenta.setVisibility(View.VISIBLE);

        // A food-court order keeps the close button visible without consulting local settings; any
        // other order reads the first row of the local login table to decide which close button to
        // show.
        if (!UUIDPedidoFoodCourt.equals("")) {
            txvbotoncerrarcuenta.setVisibility(View.VISIBLE);
        } else {
            try {
                // Opens the local database by name; any failure, such as an absent table or null
                // column, is swallowed and the buttons keep the visibility already set.
                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                SQLiteDatabase bd = admin.getWritableDatabase();
                Cursor fila2 = bd.rawQuery("select ActivarCerrarCuentaEmpleado,VentaSimple from login", null);
                if (fila2.moveToFirst()) {
                    // Column 0 takes precedence: column 1 is only checked when column 0 is not
                    // "Si", and an empty table changes nothing.
                    if (fila2.getString(0).equals("Si")) {
                        findViewById(R.id.txvbotoncerrarcuenta).setVisibility(View.VISIBLE);
                    } else if (fila2.getString(1).equals("Si")) {
                        txvbotoncerrarcuenta.setVisibility(View.VISIBLE);
                    }
                }
                bd.close();
            } catch (Exception ex) {
            }
        }
        if (((Session) this.getApplicationContext()).getPuntodeventa().equals("Si")) {
        }
        setTitle("Mesa " + Nomesa);

        // The stored printer address is loaded here, but no socket is opened until the picker
        // returns with code 987, whose handler overwrites this value and saves it back to the
        // Session.
        direccionDispositivo = ((Session) this.getApplicationContext()).getDireccionImpresora();
        // With the personal printer on, the picker's result (987) connects it.
        if (((Session) this.getApplicationContext()).getActivarImpresoraPersonal().equals("Si")) {
            // The adapter is fetched before the picker starts because the 987 handler calls
            // getRemoteDevice on it; with the personal printer off it stays null and that handler
            // skips its work through the same Session check.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            startActivityForResult(new Intent(this, ListaBluetoohtActivity.class), 987);
        }
        Tiempo = ((Session) this.getApplicationContext()).getTiempo();
        Log.e("tortuga", "" + json);

        ImageView imagClientes = findViewById(R.id.imagClientes);
        ImageView imgTiempos = findViewById(R.id.imgTiempos);
        ViewGroup item = findViewById(R.id.contenedorpedido);
        ViewGroup itemTiempos = findViewById(R.id.contenedorpedidoTiempos);
        LinearLayout contenedorBotones = findViewById(R.id.contenedorBotones);

        // Objects.equals accepts a null Session value without throwing; only "Si" shows the tab
        // bar, and both branches start on the per-customer container.
        if (Objects.equals(Tiempo, "Si")) {
            contenedorBotones.setVisibility(View.VISIBLE);

            item.setVisibility(View.VISIBLE);
            itemTiempos.setVisibility(View.GONE);
        } else {
            contenedorBotones.setVisibility(View.GONE);
            item.setVisibility(View.VISIBLE);
            itemTiempos.setVisibility(View.GONE);
        }


        // The visible close button only opens the confirmation dialog; the close request itself is
        // sent from the dialog's confirm handler.
        txvbotoncerrarcuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarcerrarcuenta();
            }
        });
        findViewById(R.id.txvbotoncerrarcuenta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The dialog is shown in BuscarDatos.onPreExecute and dismissed at the start of its
        // onPostExecute; setCancelable(false) stops the user from dismissing it while the request,
        // which may wait up to the 250 s connect timeout, is pending.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();

        // Switching back to the customer tab reloads from the server; the course arrays and the
        // two per-customer lists are emptied first because BuscarDatos appends to them rather than
        // replacing them.
        imagClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vistaactiva == 2) {
                    imagClientes.setImageResource(R.drawable.clientenaranja);
                    imgTiempos.setImageResource(R.drawable.relognegro);

                    item.setVisibility(View.VISIBLE);
                    itemTiempos.setVisibility(View.GONE);
                    JsonEntrada = new JSONArray();
                    JsonPrimerTiempo = new JSONArray();
                    JsonSegundoTiempo = new JSONArray();
                    JsonTercerTiempo = new JSONArray();
                    JsonPostre = new JSONArray();
                    JsonBebidas = new JSONArray();
                    EdadRegresa.clear();
                    SexoRegresa.clear();

                    ProgressDialog progress = new ProgressDialog(MostarPedidosNuevo.this);
                    progress.setMessage("Buscando Datos");
                    SweetAlertDialog pDialog = new SweetAlertDialog(MostarPedidosNuevo.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);
                    new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();
                    vistaactiva = 1;
                }
            }
        });

        // Course tab: the same reset and reload as the customer tab with the two containers'
        // visibility swapped; vistaactiva changes right after execute() returns, before the data
        // arrive.
        imgTiempos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vistaactiva == 1) {
                    imagClientes.setImageResource(R.drawable.cliente);
                    imgTiempos.setImageResource(R.drawable.relognaranja);

                    item.setVisibility(View.GONE);
                    itemTiempos.setVisibility(View.VISIBLE);
                    JsonEntrada = new JSONArray();
                    JsonPrimerTiempo = new JSONArray();
                    JsonSegundoTiempo = new JSONArray();
                    JsonTercerTiempo = new JSONArray();
                    JsonPostre = new JSONArray();
                    JsonBebidas = new JSONArray();
                    EdadRegresa.clear();
                    SexoRegresa.clear();

                    ProgressDialog progress = new ProgressDialog(MostarPedidosNuevo.this);
                    progress.setMessage("Buscando Datos");
                    SweetAlertDialog pDialog = new SweetAlertDialog(MostarPedidosNuevo.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);
                    new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();

                    vistaactiva = 2;
                }
            }
        });

        // Column 0 of the first MenuPletillos row becomes JsonPlatillos and column 2 becomes
        // JsonMenus, both trimmed; with no row the strings stay empty, and any error is swallowed.
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyarommisrestaurantes", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select * from MenuPletillos", null);
            if (fila2.moveToFirst()) {
                JsonPlatillos = fila2.getString(0).trim();
                JsonMenus = fila2.getString(2).trim();
            }
            bd.close();
        } catch (Exception ex) {
        }

        // Column 0 of the first Mesas row becomes JsonMesas; the same database is opened a second
        // time and failures leave the string empty.
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyarommisrestaurantes", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select * from Mesas", null);
            if (fila2.moveToFirst()) {
                JsonMesas = fila2.getString(0).trim();

            }
            bd.close();
        } catch (Exception ex) {
        }

    }

    /**
     * Closes this screen; it is public so it can be called through the reference returned by
     * getInstance.
     */
    public void cerrarpantalla() {
        this.finish();
    }

    /**
     * Two-step close: the warning dialog has to be confirmed with "Si" before CerrarCuentaSimple
     * is started, and its progress dialog is only created at that point. "No" just cancels the
     * dialog and leaves the order untouched.
     */
    public void confirmarcerrarcuenta() {
        new SweetAlertDialog(
                this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("¿Desea Cerrar la Cuenta?")
                .setContentText("El pedido no podra recuperarse")
                .setCancelText("No")
                .setConfirmText("Si")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        SweetAlertDialog pDialog = new SweetAlertDialog(MostarPedidosNuevo.this, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("Cerrando");
                        pDialog.setCancelable(false);
                        new CerrarCuentaSimple(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();

    }

    /**
     * Returns the instance recorded in onCreate, or null if this screen has never been created in
     * this process.
     */
    public static MostarPedidosNuevo getInstance() {
        return instance;
    }

    /**
     * The toolbar up arrow is turned into a back press, which is the path that leaves this screen
     * because the hardware back key-down is withheld in onKeyDown.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * Back key-downs return before reaching super.onKeyDown, so the superclass never begins its
     * own back handling for them; other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the whole order for the table: doInBackground posts the identifiers and returns the
     * response body as one string, or an empty string on any exception, and onPostExecute parses
     * it on the main thread into the activity's fields before calling llenardatos. The
     * constructor's copies shadow the activity fields of the same names, while UUIDPadidoGeneral
     * is read from the activity.
     */
    public class BuscarDatos extends AsyncTask<String, String, String> {
        String UUID;
        String UUIDMesa;
        String UUIDMesero;
        String UUIDRestaurante;
        SweetAlertDialog pDialog;

        /**
         * The dialog is passed in already configured so each caller controls its title; this task
         * only shows and dismisses it.
         */
        public BuscarDatos(String UUID, String UUIDMesa, String UUIDMesero, String UUIDRestaurante, SweetAlertDialog dialogoslocos) {
            this.UUID = UUID;
            this.UUIDMesa = UUIDMesa;
            this.UUIDMesero = UUIDMesero;
            this.UUIDRestaurante = UUIDRestaurante;
            pDialog = dialogoslocos;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("gpsgoo", "Entre al registro");
                // Each value has single quotes replaced with backticks and is then URL-encoded as
                // UTF-8, so a value such as O'Neil is sent as O%60Neil; the other tasks in this
                // class build their bodies the same way.
                String data =
                        "UUID=" + URLEncoder.encode("" + UUID.replace("'", "`"), "UTF-8") +
                                "&UUIDMesa=" + URLEncoder.encode("" + UUIDMesa.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&UUIDRestaurante=" + URLEncoder.encode("" + UUIDRestaurante.replace("'", "`"), "UTF-8") +
                                "&UUIDPadidoGeneral=" + URLEncoder.encode("" + UUIDPadidoGeneral.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/BuscarPedidosyMesasV9.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoOutput(true);
                // Only the connect timeout is set, at 250000 ms, that is 250 seconds; no read
                // timeout is configured, so waiting for the response is not bounded here.
                con.setConnectTimeout(250000);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
                InputStream inputStream;
                // A non-200 status reads the error stream instead, so the server's error body
                // comes back and is parsed like a normal answer; when there is no error body that
                // stream is null, constructing the reader throws, and the task returns an empty
                // string.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String inputLine;
                // readLine drops the line breaks, so a multi-line body is joined into one line;
                // JSON parsing is not affected by that.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String json = response.toString();
                Log.e("garbanzo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed before parsing so it also closes on an empty or malformed
            // result; new JSONArray on an empty string throws, the outer catch swallows it, and
            // the screen keeps its previous content.
            pDialog.dismiss();
            try {
                datoscompletos = result;
                JSONArray respuesta = new JSONArray(result);
                // Response layout: index 0 holds the customers array as JSON text, 1 and 4 are
                // kept in tipodecuenta and tiporegistro, and 5 to 12 carry the totals, payment
                // fields and the order number.
                tipodecuenta = respuesta.get(1).toString();
                tiporegistro = respuesta.get(4).toString();
                // The tail from index 5 to 12 has its own try so a response without it still
                // reaches the customer parsing below; a short response keeps the fields assigned
                // before the missing index and leaves the rest unchanged.
                try {
                    TotalFinal = respuesta.get(5).toString();
                    TotalConDescuento = respuesta.get(6).toString();
                    TotalFacturado = respuesta.get(7).toString();
                    TotalDescuentoPropina = respuesta.get(8).toString();
                    MetodoPago = respuesta.get(9).toString();
                    PropinaDinero = respuesta.get(10).toString();
                    PropinaPorcentaje = respuesta.get(11).toString();
                    comanda = respuesta.get(12).toString();
                } catch (Exception ex) {

                }

                // Each nested level arrives as an element and is re-parsed with new
                // JSONArray(element.toString()), which works whether the element is already an
                // array or a string containing array text.
                JSONArray personas = new JSONArray(respuesta.get(0).toString());

                for (int w = 0; w < personas.length(); w++) {
                    JSONArray persona = new JSONArray(personas.get(w).toString());
                    SexoRegresa.add(persona.get(14).toString());
                    EdadRegresa.add(persona.get(15).toString());
                    JSONArray platillos = new JSONArray(persona.get(12).toString());

                    // Dishes are bucketed by index 22: "Entrada", "Primer", "Segundo", "Tercer"
                    // and "Postre" go to their own arrays, an empty value goes to JsonBebidas, and
                    // any other value goes to none of them. Two customers with one "Primer" dish
                    // each give JsonPrimerTiempo a length of 2.
                    for (int z = 0; z < platillos.length(); z++) {
                        JSONArray platillo = new JSONArray(platillos.get(z).toString());
                        if (platillo.get(22).toString().equals("Entrada")) {
                            JsonEntrada.put(platillo.toString());
                        } else if (platillo.get(22).toString().equals("Primer")) {
                            JsonPrimerTiempo.put(platillo.toString());
                        } else if (platillo.get(22).toString().equals("Segundo")) {
                            JsonSegundoTiempo.put(platillo.toString());
                        } else if (platillo.get(22).toString().equals("Tercer")) {
                            JsonTercerTiempo.put(platillo.toString());
                        } else if (platillo.get(22).toString().equals("Postre")) {
                            JsonPostre.put(platillo.toString());
                        } else if (platillo.get(22).toString().equals("")) {
                            JsonBebidas.put(platillo.toString());
                        }
                    }
                }

                Log.e("ConteoTiempos", JsonEntrada.length() + "Entrada");
                Log.e("ConteoTiempos", JsonPrimerTiempo.length() + "Primer");
                Log.e("ConteoTiempos", JsonSegundoTiempo.length() + "Segundo");
                Log.e("ConteoTiempos", JsonTercerTiempo.length() + "Tercer");
                Log.e("ConteoTiempos", JsonPostre.length() + "Postre");
                Log.e("ConteoTiempos", JsonBebidas.length() + "Bebidas");

                if (!result.equals("")) {
                    // llenardatos gets the customer array text again and rebuilds the customer
                    // views from it, independently of the course buckets filled above.
                    llenardatos(respuesta.get(0).toString());
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Prints one dish ticket on a network printer by opening a raw TCP socket to the given address
     * and port and writing byte commands. It does blocking network work, so it is called from the
     * worker threads started in BuscarDatosImprecionWifi. If the socket cannot be opened the
     * method returns without printing or reporting anything.
     */
    public void imprimirWifi(String ipAddress, int portNumber, String NombreMesero, String nombrecliente, String NumeroMesa, String Nombreplatillo, String tiempofinal, String indicacionesa, String tempmesclador, String fcomplementos, String fechainsert, String presentacion) {
        DataOutputStream outToServer;
        try {
            Socket clientSocket = new Socket(ipAddress, portNumber);
            outToServer = new DataOutputStream(clientSocket.getOutputStream());
        } catch (ConnectException e) {
            return;
        } catch (UnknownHostException e) {
            return;
        } catch (IOException e) {
            return;
        }
        try {
            String Mesero = NombreMesero;
            String Cliente = "" + nombrecliente;
            String Mesa = "" + NumeroMesa;
            String nombreplatillow = Nombreplatillo;

            // Each alignment command is three bytes with the mode in the last byte, matching the
            // names: 0 left, 1 centre, 2 right. Alignment stays in force until the next such
            // command, which is why the header stays centred and only the dish section switches to
            // left.
            byte[] ESC_ALIGN_CENTER = {0x1B, 'a', 1};
            byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
            byte[] ESC_ALIGN_RIGHT = {0x1B, 'a', 2};
            final byte[] ESC_CANCEL_BOLD = new byte[]{27, 69, 0};

            //start printing
            outToServer.write(0x1C);
            outToServer.write(0x2e);

            // With the two bytes written just above, this forms a fixed five-byte prefix sent
            // before any text; the Bluetooth tickets in clickevent send the identical prefix.
            outToServer.write(0x1B);
            outToServer.write(0x74);
            outToServer.write(0x10);

            //Mesero
            outToServer.write(ESC_ALIGN_CENTER);
            // The last two getByteString arguments set the size byte: (0,2) gives 0x02 for the
            // waiter, (1,0) gives 0x10 for the client and (2,2) gives 0x22 for the table line, and
            // later sections use (0,0). An empty name makes getByteString return null, the write
            // then throws, and the catch ends the ticket at that point.
            outToServer.write(getByteString(Mesero, 0, 0, 0, 2));
            outToServer.write("\n".getBytes());

            outToServer.write(getByteString(Cliente, 0, 0, 1, 0));
            outToServer.write("\n".getBytes());

            outToServer.write(getByteString("Mesa " + Mesa, 0, 0, 2, 2));
            outToServer.write("\n".getBytes());

            // Optional sections are written only for non-empty values, each label on its own line
            // above its value, so an empty field leaves no blank label on the paper.
            if (!fechainsert.equals("")) {
                outToServer.write(getByteString("" + fechainsert, 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
            }

            outToServer.write(ESC_ALIGN_LEFT);
            outToServer.write(getByteString(nombreplatillow, 0, 0, 0, 0));
            outToServer.write("\n".getBytes());

            if (!presentacion.equals("")) {
                outToServer.write(getByteString(presentacion, 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
            }

            if (!indicacionesa.equals("")) {
                outToServer.write(getByteString("Indicaciones adicionales:", 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
                outToServer.write(getByteString(indicacionesa, 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
            }

            if (!tempmesclador.equals("")) {
                outToServer.write(getByteString("Mesclador:", 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
                outToServer.write(getByteString(tempmesclador, 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
            }

            if (!fcomplementos.equals("")) {
                outToServer.write(getByteString("Complementos:", 0, 0, 0, 0));
                outToServer.write("\n".getBytes());
                // Complements arrive joined with commas and are split back so each prints on its
                // own line: "Queso,Tocino" prints two lines, and a name that itself contains a
                // comma is split too.
                String[] parts = fcomplementos.split(",");
                for (int q = 0; q < (parts.length); q++) {
                    outToServer.write(getByteString(parts[q], 0, 0, 0, 0));
                    outToServer.write("\n".getBytes());
                }
            }

            // Four line feeds push the printed text past the paper exit before the connection is
            // closed.
            outToServer.write("\n\n\n\n".getBytes());
        } catch (IOException e) {
        } catch (Exception e) {
        }
        // The close is separate so that bytes already written are pushed out (close flushes
        // first) and the connection is released even after a write inside the block has failed.
        try {
            outToServer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Rebuilds the per-customer list from the customers JSON text: it clears contenedorpedido,
     * inflates one customer view per entry with its dishes nested inside, sums each customer's
     * amount and the table total, and attaches each dish row's touch listener. An exception aborts
     * the rest of the rebuild, so customers added before the failure stay on screen and the table
     * total is not updated.
     */
    public void llenardatos(String result) {
        datosplatillos = result;
        Log.e("tortuga", "res:" + result);
        try {
            Float costototalcomida = 0.0f;
            ViewGroup item = findViewById(R.id.contenedorpedido);
            // Views are removed before parsing, so a malformed argument leaves the container empty
            // rather than showing the previous list.
            item.removeAllViews();
            JSONArray personas = new JSONArray(result);
            for (int w = 0; w < personas.length(); w++) {
                JSONArray persona = new JSONArray(personas.get(w).toString());
                JSONArray platillos = new JSONArray(persona.get(12).toString());
                Log.e("conejoboludo", "Entre::" + persona.length() + "==" + persona.toString());
                Log.e("conejoboludo", persona.get(29).toString() + "     aqui");
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View filapersona = inflater.inflate(R.layout.mostrarpedidos_item, null);
                // Index 29 holds the customer's room; an empty value hides the room label, and the
                // same value is printed as a "Cuarto:" line on Bluetooth tickets.
                if (persona.get(29).toString().equals("")) {
                    TextView txvnumerhabitacion = filapersona.findViewById(R.id.numerohabitacion);
                    txvnumerhabitacion.setVisibility(View.GONE);
                } else {
                    TextView txvnumerhabitacion = filapersona.findViewById(R.id.numerohabitacion);
                    txvnumerhabitacion.setText("" + persona.get(29).toString());
                }
                Log.e("garrapata", "estado::" + persona.get(16).toString());
                Log.e("guacamalla", "va0:");

                // Index 16 equal to "Cerrado" gives the customer header the paid background;
                // setBackgroundDrawable is the call before Jelly Bean (API 16) and setBackground
                // from then on.
                if (persona.get(16).toString().equals("Cerrado")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        filapersona.findViewById(R.id.contenedorpagadonombrepersona).setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.iconopagado));
                    } else {
                        filapersona.findViewById(R.id.contenedorpagadonombrepersona).setBackground(ContextCompat.getDrawable(this, R.drawable.iconopagado));
                    }

                }

                Log.e("guacamalla", "va1:" + persona.get(10).toString());

                // Kept in its own try so a null EstatusPago from the Intent only skips this step
                // instead of aborting the whole rebuild.
                try {
                    if (EstatusPago.equals("Pagado")) {
                        TextView txvbotonagrear = filapersona.findViewById(R.id.txvbotonagregar);
                        txvbotonagrear.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {

                }

                TextView nombrepersona = filapersona.findViewById(R.id.nombrepersona);
                Log.e("guacamalla", "va1-1:");
                // Index 10 is the name shown on the customer view; the same value is captured for
                // the client line of the Bluetooth ticket.
                String nombrecliente = persona.get(10).toString();
                nombrepersona.setText(nombrecliente);

                Log.e("garrapata", "nombrecliente::" + persona.get(13).toString());
                // Index 13 selects the "added by" caption for the customer: "Empleado" and
                // "Gerente" get their own text, any other value shows "Agregado por cliente", and
                // in every case the caption is made visible.
                if (persona.get(13).toString().equals("Empleado")) {
                    TextView txvagregadoporusuario = filapersona.findViewById(R.id.txvagregadoporusuario);

                    txvagregadoporusuario.setText("Agregado por mesero");

                    filapersona.findViewById(R.id.txvagregadoporusuario).setVisibility(View.VISIBLE);
                } else if (persona.get(13).toString().equals("Gerente")) {
                    TextView txvagregadoporusuario = filapersona.findViewById(R.id.txvagregadoporusuario);

                    txvagregadoporusuario.setText("Agregado por gerente");

                    filapersona.findViewById(R.id.txvagregadoporusuario).setVisibility(View.VISIBLE);
                } else {
                    TextView txvagregadoporusuario = filapersona.findViewById(R.id.txvagregadoporusuario);
                    txvagregadoporusuario.setText("Agregado por cliente");
                    filapersona.findViewById(R.id.txvagregadoporusuario).setVisibility(View.VISIBLE);

                }
                Log.e("guacamalla", "va2:");
                String numerocliente = persona.get(9).toString();
                String nombrepersonasimple = persona.get(14).toString();
                String edadperdonasimple = persona.get(15).toString();

                TextView txvbotonagregar = filapersona.findViewById(R.id.txvbotonagregar);
                txvbotonagregar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                Log.e("guacamalla", "va:");
                // Running amount for this customer: each complement's price is added once, each
                // dish adds price × quantity, and a dish discount subtracts discount × quantity.
                Float preciopersonal = 0.0f;
                for (int z = 0; z < platillos.length(); z++) {
                    JSONArray platillo = new JSONArray(platillos.get(z).toString());
                    Log.e("guacamalla", "va:" + platillo.toString());

                    ViewGroup vistadetalles = filapersona.findViewById(R.id.vistadetalles);
                    LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View filaplatillo = inflater2.inflate(R.layout.mostrarpedidos_item2, null);

                    TextView nombreplatillo = filaplatillo.findViewById(R.id.nombreplato);
                    // Dish indices used from here on: 0 record id, 11 name, 12 unit price, 15
                    // indications, 18 status, 19 complements, 21 and 31 presentation and drink
                    // type, 22 course, 23 added by, 25 discount, 27 mixer code, 28 termino, 29
                    // quantity, 30 size, 32 print label. The values held in locals are read later
                    // by clickevent when a ticket is printed.
                    nombreplatillo.setText(platillo.get(11).toString());
                    String Nombreplatillo = platillo.get(11).toString();
                    String cantidadplatillo = platillo.get(29).toString();
                    String presentacionplatillo = platillo.get(30).toString();
                    String Tiempoplatillog = "" + platillo.get(22).toString();
                    String terminoplatillo = "" + platillo.get(28).toString();
                    String habitacioncliente = "" + persona.get(29).toString();
                    ImageView impresentacon = filaplatillo.findViewById(R.id.imagenpresentacion);
                    // The print label at index 32 is trimmed before the empty check, so a value of
                    // only spaces hides the label as well.
                    if (platillo.get(32).toString().trim().equals("")) {
                        filaplatillo.findViewById(R.id.txvlabelimprecion).setVisibility(View.GONE);
                    } else {
                        ((TextView) filaplatillo.findViewById(R.id.txvlabelimprecion)).setText(platillo.get(32).toString());

                    }

                    if (platillo.get(30).toString().trim().equals("")) {
                        filaplatillo.findViewById(R.id.nombretamanoplatillovista).setVisibility(View.GONE);
                    } else {
                        ((TextView) filaplatillo.findViewById(R.id.nombretamanoplatillovista)).setText(platillo.get(30).toString());

                    }
                    // The icon is chosen in stages that can overwrite each other: presentation at
                    // index 21, then drink type at 31, then course at 22, so a dish with both a
                    // drink type and a course ends with the course icon. When 21 and 22 are both
                    // empty the icon is hidden even if index 31 selected one.
                    if (platillo.get(21).toString().equals("Botella")) {
                        impresentacon.setImageResource(R.drawable.iconobotella);
                    } else if (platillo.get(21).toString().equals("Copa")) {
                        impresentacon.setImageResource(R.drawable.iconocopa);
                    }

                    if (platillo.get(31).toString().equals("Refresco")) {
                        impresentacon.setImageResource(R.drawable.iconorefresco);
                    } else if (platillo.get(31).toString().equals("Café o Té")) {
                        impresentacon.setImageResource(R.drawable.iconocafe);
                    } else if (platillo.get(31).toString().equals("Agua Natural")) {
                        impresentacon.setImageResource(R.drawable.iconobotellaagua);
                    } else if (platillo.get(31).toString().equals("Cerveza")) {
                        impresentacon.setImageResource(R.drawable.iconocerveza);
                    } else if (platillo.get(31).toString().equals("Coctel")) {
                        impresentacon.setImageResource(R.drawable.iconococtel);
                    } else if (platillo.get(31).toString().equals("Aguas Frescas")) {
                        impresentacon.setImageResource(R.drawable.iconorefresco);
                    }

                    ((TextView) filaplatillo.findViewById(R.id.cantidadplatillopres2)).setText(platillo.get(29).toString());
                    Log.e("foca", platillo.get(27).toString());
                    // Index 27 is a numeric mixer code that the chain below replaces by its name,
                    // for example "3" becomes "Refresco de Cola/Agua Mineral"; codes outside 1 to
                    // 9 are shown as they are. "1" maps to "Ninguno", which is not empty, so
                    // tickets still print a mixer section for it.
                    String mesclador = platillo.get(27).toString();
                    if (platillo.get(27).toString().equals("")) {
                        filaplatillo.findViewById(R.id.txvmescladortitle).setVisibility(View.GONE);
                        filaplatillo.findViewById(R.id.txvmesclador).setVisibility(View.GONE);
                    } else {
                        filaplatillo.findViewById(R.id.txvmescladortitle).setVisibility(View.VISIBLE);
                        filaplatillo.findViewById(R.id.txvmesclador).setVisibility(View.VISIBLE);
                        if (mesclador.equals("1")) {
                            mesclador = "Ninguno";
                        }

                        if (mesclador.equals("2")) {
                            mesclador = "Refresco de Cola";
                        }

                        if (mesclador.equals("3")) {
                            mesclador = "Refresco de Cola/Agua Mineral";
                        }

                        if (mesclador.equals("4")) {
                            mesclador = "Agua Mineral";
                        }

                        if (mesclador.equals("5")) {
                            mesclador = "Agua";
                        }

                        if (mesclador.equals("6")) {
                            mesclador = "Agua Quina";
                        }

                        if (mesclador.equals("7")) {
                            mesclador = "Refresco de Toronja";
                        }

                        if (mesclador.equals("8")) {
                            mesclador = "Jugo";
                        }

                        if (mesclador.equals("9")) {
                            mesclador = "Bebida Energetizante";
                        }
                        ((TextView) filaplatillo.findViewById(R.id.txvmesclador)).setText(mesclador + "");
                    }
                    String tempmesclador = mesclador;

                    // The literal text "null" is treated like an empty termino, so a JSON null at
                    // index 28 does not show the label.
                    if (platillo.get(28).toString().equals("") || platillo.get(28).toString().equals("null")) {
                        filaplatillo.findViewById(R.id.textView75).setVisibility(View.GONE);
                        filaplatillo.findViewById(R.id.textView76).setVisibility(View.GONE);
                    } else {
                        filaplatillo.findViewById(R.id.textView75).setVisibility(View.VISIBLE);
                        filaplatillo.findViewById(R.id.textView76).setVisibility(View.VISIBLE);
                        ((TextView) filaplatillo.findViewById(R.id.textView76)).setText("" + platillo.get(28).toString());
                    }

                    if (platillo.get(22).toString().equals("Entrada")) {
                        impresentacon.setImageResource(R.drawable.iconoletraeroja);
                    } else if (platillo.get(22).toString().equals("Primer")) {
                        impresentacon.setImageResource(R.drawable.iconoprimer);
                    } else if (platillo.get(22).toString().equals("Segundo")) {
                        impresentacon.setImageResource(R.drawable.iconosegundo);
                    } else if (platillo.get(22).toString().equals("Tercer")) {
                        impresentacon.setImageResource(R.drawable.iconotercero);
                    } else if (platillo.get(22).toString().equals("Postre")) {
                        impresentacon.setImageResource(R.drawable.iconopenegra);
                    }

                    TextView agregadoporelmeserotextview = filaplatillo.findViewById(R.id.agregadoporelmeserotextview);

                    // Index 23 sets the dish's "added by" caption: "Gerente" and other values get
                    // explicit text, while "Empleado" keeps the text from the layout.
                    if (platillo.get(23).toString().equals("")) {
                        agregadoporelmeserotextview.setVisibility(View.GONE);
                    }
                    if (platillo.get(23).toString().equals("Empleado")) {
                        agregadoporelmeserotextview.setVisibility(View.VISIBLE);
                    } else if (platillo.get(23).toString().equals("Gerente")) {
                        agregadoporelmeserotextview.setVisibility(View.VISIBLE);
                        agregadoporelmeserotextview.setText("Agregado por gerente");
                    } else {
                        agregadoporelmeserotextview.setVisibility(View.VISIBLE);
                        agregadoporelmeserotextview.setText("Agregado por cliente");
                    }

                    // Hiding depends only on indices 21 and 22 and runs after all the icon choices
                    // above.
                    if (platillo.get(21).toString().equals("") && platillo.get(22).toString().equals("")) {
                        impresentacon.setVisibility(View.GONE);


                    }


                    ViewGroup vistamov = filaplatillo.findViewById(R.id.vistapersonal);

                    // An empty status at index 18 paints the row red (255, 109, 109); clickevent
                    // repaints it white when it sends the status update, before the server
                    // answers.
                    if (platillo.get(18).toString().equals("")) {
                        vistamov.setBackgroundColor(Color.rgb(255, 109, 109));
                    }


                    // Empty indications hide both the indications text and its title; the same
                    // value is printed under "Indicaciones adicionales:" when non-empty.
                    if (platillo.get(15).toString().equals("")) {
                        filaplatillo.findViewById(R.id.opcionesespecialesmostrar).setVisibility(View.GONE);
                        filaplatillo.findViewById(R.id.indicaionesadicionales).setVisibility(View.GONE);
                    }

                    String indicacionesa = platillo.get(15).toString();
                    TextView opcionesespacilest = filaplatillo.findViewById(R.id.opcionesespecialesmostrar);
                    opcionesespacilest.setText(platillo.get(15).toString());
                    String nombredelcomplmento = platillo.get(11).toString();
                    String complementos = "";

                    // Complements are parsed in their own try so a malformed index 19 only loses
                    // the complement list; the dish row is still added and priced below.
                    try {
                        //complemento
                        // Index 19 holds a nested JSON array of complements, and each complement
                        // is itself an array. Name is at 11 and price at 12, matching the dish
                        // layout.
                        JSONArray listacomplementos = new JSONArray(platillo.get(19).toString());

                        // An empty complement array hides the section title, and the loop below
                        // then adds nothing.
                        if (listacomplementos.length() == 0) {
                            TextView complementostitle = filaplatillo.findViewById(R.id.complementostitle);
                            complementostitle.setVisibility(View.GONE);
                        }

                        for (int g = 0; g < listacomplementos.length(); g++) {
                            JSONArray complemento = new JSONArray(listacomplementos.get(g).toString());

                            ViewGroup contenedorcomplementos = filaplatillo.findViewById(R.id.complemenosMostrar);
                            LayoutInflater inflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View filacomplemento = inflater3.inflate(R.layout.mostrarsubpedidos_item, null);

                            TextView txvnombrecomplemento = filacomplemento.findViewById(R.id.nombreplato);
                            txvnombrecomplemento.setText(complemento.get(11).toString());
                            ViewGroup vistamov1 = filacomplemento.findViewById(R.id.vistapersonal);

                            if (complemento.get(18).toString().equals("")) {
                            }

                            Log.e("delfin", "contendo=" + complemento.toString());
                            // Complement prices are added once, not multiplied by the dish
                            // quantity; a price that fails to parse ends this loop through the
                            // catch, so later complements of the same dish are neither shown nor
                            // summed.
                            preciopersonal = preciopersonal + (Float.parseFloat(complemento.get(12).toString()));
                            nombredelcomplmento = complemento.get(11).toString();
                            Log.e("delfin", "contendo=" + listacomplementos.length());
                            contenedorcomplementos.addView(filacomplemento);
                            // Builds the comma-joined list that tickets later split back into
                            // lines: names "Queso" then "Tocino" give "Queso,Tocino".
                            if (complementos.equals("")) {
                                complementos = complementos + complemento.get(11).toString();
                            } else {
                                complementos = complementos + "," + complemento.get(11).toString();
                            }

                        }
                    } catch (Exception ex) {
                        Log.e("delfin", "error=" + ex.toString());
                    }
                    String fcomplementos = complementos;

                    // Index 0 is the record id that clickevent sends to the status-update task for
                    // this dish.
                    String numeroregistro = platillo.get(0).toString();
                    Log.e("tortuga", "Entre1");
                    Button btneliminar = filaplatillo.findViewById(R.id.eliminarpedido);
                    btneliminar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    Log.e("tortuga", "Entre2");
                    platillo.get(12).toString();
                    String tipobebida = platillo.get(24).toString();
                    String CantidadDescuento = platillo.get(25).toString();
                    String TerminoDescuento = platillo.get(26).toString();

                    try {
                        // The discount icon shows only for a discount value other than "" and "0";
                        // "0.0" counts as a discount here because the test compares text.
                        if (!CantidadDescuento.equals("") && !CantidadDescuento.equals("0")) {
                            filaplatillo.findViewById(R.id.imageView20).setVisibility(View.VISIBLE);
                        } else {
                            filaplatillo.findViewById(R.id.imageView20).setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {

                    }

                    Button btndetalles = filaplatillo.findViewById(R.id.detallespedido);
                    btndetalles.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    Log.e("tortuga", "Entre3");

                    // Captured when the row is built, so clickevent keeps choosing the same branch
                    // for this row until BuscarDatos reloads the order and llenardatos builds new
                    // rows.
                    String finestatus = platillo.get(18).toString();
                    // Dragging right marks the dish; dragging left slides the row to show its buttons
                    vistamov.setOnTouchListener(new View.OnTouchListener() {
                        // Per-row gesture state: start x and y of the current press, and
                        // regresofin, which lets one drag trigger at most one action until the
                        // next ACTION_DOWN sets it back to true.
                        int iniciop = 0;
                        int inicioo = 0;
                        boolean regresofin = true;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Coordinates are relative to the row view and truncated to whole
                            // pixels; every threshold below compares them against the press
                            // position.
                            final int x = (int) event.getX();
                            final int y = (int) event.getY();
                            int sumx = 0;

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    Log.i("Garraloca", "touched down");
                                    Log.i("Garraloca", "moving down: (" + x + ")");
                                    iniciox = System.currentTimeMillis();
                                    iniciop = x;
                                    inicioo = y;
                                    regresofin = true;
                                    // Touching a different row first closes the row left open by
                                    // an earlier drag; touching the open row itself leaves it in
                                    // place.
                                    if (vistaanterior != v) {
                                        if (vistaanterior != null) {
                                            vistaanterior.animate().x(0).setDuration(2000).start();
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    try {
                                        int regreso = iniciop - x;
                                        int regresocay = inicioo - y;

                                        if (Math.abs(sumx) <= 5 && Math.abs(regresocay) <= 250) {
                                            long currentTime = System.currentTimeMillis();
                                            if (currentTime - iniciox < CLICK_ACTION_THRESHHOLD) {
                                            }

                                        } else {
                                            if (Math.abs(sumx) > 6 && Math.abs(regresocay) <= 250) {
                                                if (sumx <= -6) {
                                                    Log.i("Garraloca", "cancel menor: (" + sumx + ")");
                                                    v.animate().x(0 + 250).setDuration(0).start();
                                                    vistaanterior = v;

                                                } else if (sumx >= 6) {
                                                    Log.i("Garraloca", "cancel mayor: (" + sumx + ")");
                                                    int valorrecorrido = 0;
                                                    Button boton = filaplatillo.findViewById(R.id.eliminarpedido);
                                                    valorrecorrido = valorrecorrido + boton.getWidth();
                                                    boton = filaplatillo.findViewById(R.id.moveritemempleados);
                                                    valorrecorrido = (valorrecorrido + boton.getWidth()) * (-1);
                                                    v.animate().x(0 + valorrecorrido).setDuration(0).start();
                                                    vistaanterior = v;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                    break;
                                // ACTION_CANCEL arrives when a parent view takes over the gesture;
                                // then the horizontal travel since the press decides where the row
                                // rests. At least 7 px to the right parks it 250 px right, at
                                // least 7 px to the left moves it left by the eliminarpedido and
                                // moveritemempleados widths, e.g. 120 + 100 gives x = -220, and
                                // more than 250 px of vertical travel leaves it where it is.
                                case MotionEvent.ACTION_CANCEL:
                                    Log.i("Garraloca", "ACTION_CANCEL");
                                    try {
                                        int regreso = iniciop - x;
                                        int regresocay = inicioo - y;
                                        Log.i("Garraloca", "cancel: (" + regreso + ")+ y=(" + regresocay + ")");
                                        if (Math.abs(regreso) <= 5 && Math.abs(regresocay) <= 250) {
                                            long currentTime = System.currentTimeMillis();
                                            if (currentTime - iniciox < CLICK_ACTION_THRESHHOLD) {
                                            }

                                        }

                                        if (Math.abs(regreso) > 6 && Math.abs(regresocay) <= 250) {
                                            if (regreso <= -6) {
                                                v.animate().x(0 + 250).setDuration(0).start();
                                                vistaanterior = v;

                                            } else if (regreso >= 6) {
                                                Log.i("Garraloca", "cancel mayor: (" + regreso + ")");
                                                int valorrecorrido = 0;
                                                Button boton = filaplatillo.findViewById(R.id.eliminarpedido);
                                                valorrecorrido = valorrecorrido + boton.getWidth();
                                                boton = filaplatillo.findViewById(R.id.moveritemempleados);
                                                valorrecorrido = (valorrecorrido + boton.getWidth()) * (-1);
                                                v.animate().x(0 + valorrecorrido).setDuration(0).start();
                                                vistaanterior = v;

                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                    break;
                                // Thresholds are measured from the press point, and vertical drift
                                // must stay within 200 px. Dragging at least 50 px right marks the
                                // dish through clickevent and animates the row back to 0 over 2000
                                // ms; dragging more than 50 px left slides the row left by the
                                // eliminarpedido plus detallespedido widths to expose those
                                // buttons.
                                case MotionEvent.ACTION_MOVE:
                                    Log.i("Garraloca", "moving: (" + x + ", " + y + ")");
                                    sumx = sumx + x;
                                    try {
                                        Log.e("touchclas", "ACTION_MOVE");
                                        int regresocay = inicioo - y;
                                        int traslate = iniciop - x;
                                        Log.e("touchclas", "Traslate:" + traslate);

                                        // Clearing regresofin at the end of either branch means
                                        // the rest of the same drag cannot mark the dish twice.
                                        if (traslate <= -50 && Math.abs(regresocay) <= 200 && regresofin) {
                                            Log.i("Garraloca", "cancel menor: (" + sumx + ")");

                                            Button detallespedido2 = filaplatillo.findViewById(R.id.moveritemempleados);
                                            int valorfin = detallespedido2.getWidth();
                                            v.animate().x(valorfin).setDuration(0).start();
                                            v.animate().x(0).setDuration(2000).start();
                                            clickevent();
                                            regresofin = false;
                                        } else if (traslate > 50 && Math.abs(regresocay) <= 200 && regresofin) {
                                            // The offset is the negative sum of two button widths,
                                            // e.g. 120 and 90 give x = -210; widths are read at
                                            // drag time, so they reflect the laid-out buttons.
                                            int valorrecorrido = 0;
                                            Button boton = filaplatillo.findViewById(R.id.eliminarpedido);
                                            valorrecorrido = valorrecorrido + boton.getWidth();
                                            boton = filaplatillo.findViewById(R.id.detallespedido);
                                            valorrecorrido = valorrecorrido + boton.getWidth();
                                            valorrecorrido = (valorrecorrido) * (-1);
                                            v.animate().x(valorrecorrido).setDuration(0).start();
                                            vistaanterior = v;
                                            regresofin = false;
                                        }
                                    } catch (Exception ex) {

                                    }
                                    break;


                                case MotionEvent.ACTION_BUTTON_PRESS:
                                    Log.i("Garraloca", "ACTION_BUTTON_PRESS");
                                    break;
                                default:
                                    break;
                            }
                            // Returning true claims the whole gesture for this row, so the move,
                            // up and cancel events keep arriving here.
                            return true;
                        }

                        // Runs when a row is dragged right. A dish with empty status is posted at
                        // once, to ActualizarregistroEstacion on a station device or to
                        // Actualizarregistro otherwise, the latter followed by a Bluetooth ticket
                        // when the personal printer is on; a dish already marked only offers a
                        // reprint behind a confirmation dialog. All of this runs on the main
                        // thread, including the ticket writes.
                        public void clickevent() {

                            // The row is repainted white in both sub-branches before the server
                            // answers, so the colour changes even when the request later fails.
                            if (finestatus.equals("")) {

                                if (((Session) getApplicationContext()).getPuntodeestacion().equals("Si")) {

                                    vistamov.setBackgroundColor(Color.WHITE);
                                    new ActualizarregistroEstacion(numeroregistro).execute();


                                } else {
                                    vistamov.setBackgroundColor(Color.WHITE);
                                    new Actualizarregistro(numeroregistro).execute();
                                    if (((Session) getApplicationContext()).getActivarImpresoraPersonal().equals("Si")) {
                                        try {
                                            // Printing needs both an open socket and the flag set
                                            // by the connect thread; otherwise the syncing toast
                                            // appears, and the status update started above has
                                            // already gone out without a ticket.
                                            if (bluetoothSocket != null && Impresoraconectada == 1) {
                                                try {
                                                    String Mesero = ((Session) MostarPedidosNuevo.this.getApplicationContext()).getNombre();
                                                    String Cliente = "" + nombrecliente;
                                                    String Mesa = "" + Nomesa;
                                                    String nombreplatillow = Nombreplatillo;
                                                    String cantidad = "" + cantidadplatillo;
                                                    // getByteString returns null for empty text and
                                                    // writing null throws, so empty waiter, client or
                                                    // table values become a single space to keep the
                                                    // ticket going.
                                                    if (Mesero.equals("")) {
                                                        Mesero = " ";
                                                    }
                                                    if (Cliente.equals("")) {
                                                        Cliente = " ";
                                                    }
                                                    if (Mesa.equals("")) {
                                                        Mesa = " ";
                                                    }

                                                    //start printing
                                                    outputStream.write(0x1C);
                                                    outputStream.write(0x2e);
                                                    outputStream.write(0x1B);
                                                    outputStream.write(0x74);
                                                    outputStream.write(0x10);

                                                    final byte[] ESC_CANCEL_BOLD = new byte[]{27, 69, 0};
                                                    // The first ticket line is the device's date as
                                                    // dd-MM-yyyy, three spaces, an empty folio, three
                                                    // spaces and the time as HH:mm, all in the default
                                                    // locale and time zone.
                                                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                    String fecha2 = sdf2.format(new Date());
                                                    byte[] ESC_ALIGN_CENTER = {0x1B, 'a', 1};
                                                    byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                                                    byte[] ESC_ALIGN_RIGHT = {0x1B, 'a', 2};
                                                    outputStream.write(ESC_ALIGN_LEFT);

                                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                    String fecha = sdf.format(new Date());
                                                    String foliopedcar = "";
                                                    outputStream.write(getByteString(fecha2 + "   " + foliopedcar + "   " + fecha, 0, 0, 0, 0));

                                                    outputStream.write(ESC_ALIGN_CENTER);
                                                    outputStream.write("\n".getBytes());

                                                    outputStream.write(getByteString("Mesa " + Mesa, 0, 0, 2, 2));
                                                    outputStream.write("\n".getBytes());

                                                    outputStream.write(getByteString(Cliente, 0, 0, 1, 0));
                                                    outputStream.write("\n".getBytes());

                                                    try {

                                                        // A room line is printed only for customers with a
                                                        // value at index 29; its own try keeps a failure
                                                        // there from dropping the rest of the ticket.
                                                        if (!habitacioncliente.equals("")) {
                                                            outputStream.write(getByteString("Cuarto: " + habitacioncliente, 0, 0, 1, 0));
                                                            outputStream.write("\n".getBytes());
                                                        }
                                                    } catch (Exception ex) {

                                                    }
                                                    // The waiter name comes from the Session at print
                                                    // time, not from the order data.
                                                    outputStream.write(getByteString(Mesero, 0, 0, 1, 0));
                                                    outputStream.write("\n".getBytes());

                                                    // comanda comes from the last BuscarDatos response;
                                                    // it is empty until a response reaching index 12 has
                                                    // been parsed.
                                                    outputStream.write(getByteString("No. Comanda:" + comanda, 0, 0, 1, 0));
                                                    outputStream.write("\n".getBytes());

                                                    outputStream.write("\n".getBytes());
                                                    outputStream.write("\n".getBytes());

                                                    outputStream.write(ESC_ALIGN_LEFT);
                                                    outputStream.write(getByteString("" + nombreplatillow, 0, 0, 1, 0));
                                                    outputStream.write("\n".getBytes());

                                                    if (!presentacionplatillo.equals("")) {
                                                        outputStream.write(getByteString("" + presentacionplatillo, 0, 0, 1, 0));
                                                        outputStream.write("\n".getBytes());
                                                    }

                                                    if (!terminoplatillo.equals("")) {
                                                        outputStream.write(getByteString("Termino: " + terminoplatillo, 0, 0, 1, 0));
                                                        outputStream.write("\n".getBytes());
                                                    }

                                                    if (!Tiempoplatillog.equals("")) {
                                                        outputStream.write(getByteString("Tiempo: " + Tiempoplatillog, 0, 0, 1, 0));
                                                        outputStream.write("\n".getBytes());
                                                    }

                                                    if (!tempmesclador.equals("")) {
                                                        outputStream.write(getByteString("Mesclador:", 0, 0, 0, 0));
                                                        outputStream.write("\n".getBytes());
                                                        outputStream.write(getByteString(tempmesclador, 0, 0, 0, 0));
                                                        outputStream.write("\n".getBytes());
                                                    }

                                                    // The quantity is parsed as an int and printed as
                                                    // its absolute value in double height, so "-2"
                                                    // prints 2; text such as "1.5" throws
                                                    // NumberFormatException, which the outer catch
                                                    // swallows, so the ticket stops here.
                                                    outputStream.write(getByteString("Cantidad:   " + Math.abs(Integer.parseInt(cantidad)), 0, 0, 0, 2));
                                                    outputStream.write("\n".getBytes());

                                                    if (!indicacionesa.equals("")) {
                                                        outputStream.write(getByteString("Indicaciones adicionales:", 0, 0, 0, 0));
                                                        outputStream.write("\n".getBytes());

                                                        outputStream.write(getByteString(indicacionesa, 0, 0, 0, 0));
                                                        outputStream.write("\n".getBytes());
                                                    }

                                                    if (!fcomplementos.equals("")) {
                                                        outputStream.write(getByteString("Complementos:", 0, 0, 0, 0));
                                                        outputStream.write("\n".getBytes());

                                                        String[] parts = fcomplementos.split(",");
                                                        for (int q = 0; q < (parts.length); q++) {
                                                            outputStream.write(getByteString(parts[q], 0, 0, 0, 0));
                                                            outputStream.write("\n".getBytes());
                                                        }
                                                    }
                                                    // A line of underscores with height 1 separates this
                                                    // ticket from the next one on the roll.
                                                    outputStream.write(getByteString(" _______________________________", 0, 0, 0, 1));

                                                    outputStream.write("\n\n\n\n".getBytes());

                                                } catch (IOException ex) {
                                                    Log.e("Puntoblando", "Entre2::" + ex.toString());
                                                }
                                            } else {
                                                Toast.makeText(MostarPedidosNuevo.this, "La impresora esta sincronizandose", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }

                                }


                            } else {
                                // Dish already marked on a station device: "Aceptar" posts the
                                // station update again and "Cancelar" does nothing; no ticket is
                                // written from this device.
                                if (((Session) getApplicationContext()).getPuntodeestacion().equals("Si")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MostarPedidosNuevo.this);

                                    builder.setTitle("¿Desea imprimir el Registro?");

                                    builder.setPositiveButton("Aceptar",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {

                                                    new ActualizarregistroEstacion(numeroregistro).execute();
                                                }
                                            });
                                    builder.setNegativeButton("Cancelar",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();


                                } else {
                                    // Dish already marked on a non-station device: with the
                                    // printer connected a confirmation dialog offers a reprint;
                                    // without the personal printer enabled nothing happens.
                                    if (((Session) getApplicationContext()).getActivarImpresoraPersonal().equals("Si")) {
                                        if (Impresoraconectada == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MostarPedidosNuevo.this);

                                            builder.setTitle("¿Desea imprimir el Registro?");

                                            builder.setPositiveButton("Aceptar",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Same ticket layout as the first print path but
                                                            // with no status update sent; an IOException is only
                                                            // logged and the rest of the ticket is skipped.
                                                            try {
                                                                String Mesero = ((Session) MostarPedidosNuevo.this.getApplicationContext()).getNombre();
                                                                String Cliente = "" + nombrecliente;
                                                                String Mesa = "" + Nomesa;
                                                                String nombreplatillow = Nombreplatillo;
                                                                String cantidad = "" + cantidadplatillo;
                                                                if (Mesero.equals("")) {
                                                                    Mesero = " ";
                                                                }
                                                                if (Cliente.equals("")) {
                                                                    Cliente = " ";
                                                                }
                                                                if (Mesa.equals("")) {
                                                                    Mesa = " ";
                                                                }

                                                                //start printing
                                                                outputStream.write(0x1C);
                                                                outputStream.write(0x2e);
                                                                outputStream.write(0x1B);
                                                                outputStream.write(0x74);
                                                                outputStream.write(0x10);

                                                                final byte[] ESC_CANCEL_BOLD = new byte[]{27, 69, 0};
                                                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                                                String fecha2 = sdf2.format(new Date());
                                                                byte[] ESC_ALIGN_CENTER = {0x1B, 'a', 1};
                                                                byte[] ESC_ALIGN_LEFT = {0x1B, 'a', 0};
                                                                byte[] ESC_ALIGN_RIGHT = {0x1B, 'a', 2};
                                                                outputStream.write(ESC_ALIGN_LEFT);

                                                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                                String fecha = sdf.format(new Date());
                                                                String foliopedcar = "";
                                                                outputStream.write(getByteString(fecha2 + "   " + foliopedcar + "   " + fecha, 0, 0, 0, 0));

                                                                outputStream.write(ESC_ALIGN_CENTER);
                                                                outputStream.write("\n".getBytes());

                                                                outputStream.write(getByteString("Mesa " + Mesa, 0, 0, 2, 2));
                                                                outputStream.write("\n".getBytes());

                                                                outputStream.write(getByteString(Cliente, 0, 0, 1, 0));
                                                                outputStream.write("\n".getBytes());

                                                                try {

                                                                    if (!habitacioncliente.equals("")) {
                                                                        outputStream.write(getByteString("Cuarto: " + habitacioncliente, 0, 0, 1, 0));
                                                                        outputStream.write("\n".getBytes());
                                                                    }
                                                                } catch (Exception ex) {

                                                                }
                                                                outputStream.write(getByteString(Mesero, 0, 0, 1, 0));
                                                                outputStream.write("\n".getBytes());

                                                                outputStream.write(getByteString("No. Comanda:" + comanda, 0, 0, 1, 0));
                                                                outputStream.write("\n".getBytes());


                                                                outputStream.write("\n".getBytes());
                                                                outputStream.write("\n".getBytes());

                                                                outputStream.write(ESC_ALIGN_LEFT);
                                                                outputStream.write(getByteString("" + nombreplatillow, 0, 0, 1, 0));
                                                                outputStream.write("\n".getBytes());

                                                                if (!presentacionplatillo.equals("")) {
                                                                    outputStream.write(getByteString("" + presentacionplatillo, 0, 0, 1, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                }

                                                                if (!terminoplatillo.equals("")) {
                                                                    outputStream.write(getByteString("Termino: " + terminoplatillo, 0, 0, 1, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                }

                                                                if (!Tiempoplatillog.equals("")) {
                                                                    outputStream.write(getByteString("Tiempo: " + Tiempoplatillog, 0, 0, 1, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                }

                                                                if (!tempmesclador.equals("")) {
                                                                    outputStream.write(getByteString("Mesclador:", 0, 0, 0, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                    outputStream.write(getByteString(tempmesclador, 0, 0, 0, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                }

                                                                outputStream.write(getByteString("Cantidad:   " + Math.abs(Integer.parseInt(cantidad)), 0, 0, 0, 2));
                                                                outputStream.write("\n".getBytes());

                                                                if (!indicacionesa.equals("")) {
                                                                    outputStream.write(getByteString("Indicaciones adicionales:", 0, 0, 0, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                    outputStream.write(getByteString(indicacionesa, 0, 0, 0, 0));
                                                                    outputStream.write("\n".getBytes());
                                                                }

                                                                if (!fcomplementos.equals("")) {
                                                                    outputStream.write(getByteString("Complementos:", 0, 0, 0, 0));
                                                                    outputStream.write("\n".getBytes());

                                                                    String[] parts = fcomplementos.split(",");
                                                                    for (int q = 0; q < (parts.length); q++) {

                                                                        outputStream.write(getByteString(parts[q], 0, 0, 0, 0));
                                                                        outputStream.write("\n".getBytes());
                                                                    }
                                                                }

                                                                outputStream.write(getByteString(" _______________________________", 0, 0, 0, 1));

                                                                outputStream.write("\n\n\n\n".getBytes());

                                                            } catch (IOException ex) {
                                                                Log.e("Puntoblando", "Entre2::" + ex.toString());
                                                            }
                                                        }
                                                    });
                                            builder.setNegativeButton("Cancelar",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                        } else {
                                            if (((Session) getApplicationContext()).getActivarImpresoraPersonal().equals("Si")) {
                                                if (Impresoraconectada == 0) {
                                                    Toast.makeText(MostarPedidosNuevo.this, "La impresora esta sincronizandose", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // The row shows the unit price only, while the customer amount uses price ×
                    // quantity minus discount × quantity.
                    TextView precioplato = filaplatillo.findViewById(R.id.precioplato);
                    precioplato.setText("$" + platillo.get(12).toString());
                    // Example: price "50" and quantity "2" add 100 here; discount "5" then
                    // subtracts 10 below, giving 90 plus any complement prices added earlier.
                    preciopersonal = preciopersonal + ((Float.parseFloat(platillo.get(12).toString()) * Float.parseFloat(platillo.get(29).toString())));
                    Float descuento = 0.0f;
                    // A discount applies only when both the discount and the quantity are
                    // non-empty and the quantity is not "0"; otherwise it stays 0.
                    if (!platillo.get(25).toString().equals("") && !platillo.get(29).toString().equals("")) {
                        if (!platillo.get(29).toString().equals("0")) {
                            descuento = (Float.parseFloat(platillo.get(25).toString()) * Float.parseFloat(platillo.get(29).toString())) + 0.0f;
                        }
                    }
                    preciopersonal = preciopersonal - descuento;
                    vistadetalles.addView(filaplatillo);

                }

                // The table total is the sum of the customer amounts; Float text always has a
                // decimal part, so 90 shows as "$90.0".
                costototalcomida = costototalcomida + ((preciopersonal));
                TextView txvtotal = filapersona.findViewById(R.id.preciopersona);
                txvtotal.setText("$" + preciopersonal);

                txv.add(filapersona);

                item.addView(filapersona);
            }

            // Keeps the table total as text for later use after the views are built.
            costototalcomidafinal = "" + costototalcomida;
            TextView preciottotalcomidamesa = findViewById(R.id.preciottotalcomidamesa);
            preciottotalcomidamesa.setText("$" + costototalcomida);

        } catch (Exception ex) {
            Log.e("tortuga", "Error::" + ex.toString());
        }
    }


    /**
     * Posts one record id together with the device's current timestamp; request, encoding and
     * error handling follow the BuscarDatos pattern.
     */
    public class EliminarRegistro extends AsyncTask<String, String, String> {
        String IDRegistro;

        public EliminarRegistro(String IDRegistro) {
            this.IDRegistro = IDRegistro;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                // FechaApp carries the device clock as dd-MM-yyyy HH:mm:ss, so the server receives
                // the phone's local time, not its own.
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String fecha2 = sdf2.format(new Date());
                String data =
                        "IDRegistro=" + URLEncoder.encode("" + IDRegistro.replace("'", "`"), "UTF-8")
                                + "&FechaApp=" + URLEncoder.encode("" + fecha2.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/eliminarRegistro.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("gpsgoo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            if (result.equals("")) {
            } else {
                try {


                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Status update used when the Session marks the device as a station; it sends the same id and
     * timestamp as Actualizarregistro to a different script, and clickevent starts it both for
     * first marks and for confirmed repeats.
     */
    public class ActualizarregistroEstacion extends AsyncTask<String, String, String> {
        String IDRegistro;

        public ActualizarregistroEstacion(String IDRegistro) {
            this.IDRegistro = IDRegistro;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String fecha2 = sdf2.format(new Date());
                String data =
                        "IDRegistro=" + URLEncoder.encode("" + IDRegistro.replace("'", "`"), "UTF-8")
                                + "&FechaApp=" + URLEncoder.encode("" + fecha2.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/ActualizarEstatusEstacionV7.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("gpsgoo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            if (result.equals("")) {
            } else {
                try {


                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Adds one dish with every option returned by the selection screen; it is started from the 579
     * result. Every field must be non-null, because a null reaches replace inside the try and the
     * task then returns an empty string without sending anything.
     */
    public class AgregarPlatillosnuevos extends AsyncTask<String, String, String> {
        String idusuario;
        String UUIDMesero;
        String UUDIRestaurante;
        String platillo;
        String cliente;
        String complementos;
        String indicaciones;
        String cantidad;
        String tipobebida;
        String Tiempo;
        String Mesclador;
        String TerminoPlatillo;
        String preciotamanoplatillo;
        String descripciontamanoplatillo;
        String UUIDUsuarioFusion;
        String NombreFusion;
        ProgressDialog dialogoslocos;

        public AgregarPlatillosnuevos(String IdUsuario, String UUIDMesero, String UUDIRestaurante, String platillo, String cliente, String complementos, String indicaciones, String cantidad, String tipobebida, String Tiempo, String Mesclador, String TerminoPlatillo, String preciotamanoplatillo, String descripciontamanoplatillo, String UUIDUsuarioFusion, String NombreFusion, ProgressDialog progress) {
            this.idusuario = IdUsuario;
            this.UUIDMesero = UUIDMesero;
            this.UUDIRestaurante = UUDIRestaurante;
            this.platillo = platillo;
            this.cliente = cliente;
            this.complementos = complementos;
            this.indicaciones = indicaciones;
            this.cantidad = cantidad;
            this.tipobebida = tipobebida;
            this.Tiempo = Tiempo;
            this.Mesclador = Mesclador;
            this.TerminoPlatillo = TerminoPlatillo;
            this.dialogoslocos = progress;
            this.preciotamanoplatillo = preciotamanoplatillo;
            this.descripciontamanoplatillo = descripciontamanoplatillo;
            this.UUIDUsuarioFusion = UUIDUsuarioFusion;
            this.NombreFusion = NombreFusion;
        }

        @Override
        protected void onPreExecute() {
            dialogoslocos.show();

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("gpsgoo", "Entre al registro");
                // The restaurant id goes out under the key UUDIRestaurante, spelled as the field
                // is, and UUIDMesa is not part of this body.
                String data =
                        "IDUsuario=" + URLEncoder.encode("" + idusuario.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&platillo=" + URLEncoder.encode("" + platillo.replace("'", "`"), "UTF-8") +
                                "&cliente=" + URLEncoder.encode("" + cliente.replace("'", "`"), "UTF-8") +
                                "&complementos=" + URLEncoder.encode("" + complementos.replace("'", "`"), "UTF-8") +
                                "&indicaciones=" + URLEncoder.encode("" + indicaciones.replace("'", "`"), "UTF-8") +
                                "&cantidad=" + URLEncoder.encode("" + cantidad.replace("'", "`"), "UTF-8") +
                                "&Tiempo=" + URLEncoder.encode("" + Tiempo.replace("'", "`"), "UTF-8") +
                                "&Mesclador=" + URLEncoder.encode("" + Mesclador.replace("'", "`"), "UTF-8")
                                + "&tipobebida=" + URLEncoder.encode("" + tipobebida.replace("'", "`"), "UTF-8")
                                + "&preciotamanoplatillo=" + URLEncoder.encode("" + preciotamanoplatillo.replace("'", "`"), "UTF-8")
                                + "&descripciontamanoplatillo=" + URLEncoder.encode("" + descripciontamanoplatillo.replace("'", "`"), "UTF-8")
                                + "&UUIDUsuarioFusion=" + URLEncoder.encode("" + UUIDUsuarioFusion.replace("'", "`"), "UTF-8")
                                + "&NombreFusion=" + URLEncoder.encode("" + NombreFusion.replace("'", "`"), "UTF-8")
                                + "&TerminoPlatillo=" + URLEncoder.encode("" + TerminoPlatillo.replace("'", "`"), "UTF-8") +
                                "&UUDIRestaurante=" + URLEncoder.encode("" + UUDIRestaurante.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/AgregarPlatillosClienteV4.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("Polilla", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            dialogoslocos.dismiss();
            if (result.equals("")) {
            } else {
                try {


                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Posts the four table identifiers, without the general order id, and closes the screen when
     * the request ends, whatever the result.
     */
    public class CerrandoCuentaVacia extends AsyncTask<String, String, String> {
        String UUID;
        String UUIDMesa;
        String UUIDMesero;
        String UUIDRestaurante;
        ProgressDialog dialogoslocos;

        public CerrandoCuentaVacia(String UUID, String UUIDMesa, String UUIDMesero, String UUIDRestaurante, ProgressDialog dialogoslocos) {
            this.UUID = UUID;
            this.UUIDMesa = UUIDMesa;
            this.UUIDMesero = UUIDMesero;
            this.UUIDRestaurante = UUIDRestaurante;
            this.dialogoslocos = dialogoslocos;
        }

        @Override
        protected void onPreExecute() {
            dialogoslocos.show();

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                String data =
                        "UUID=" + URLEncoder.encode("" + UUID.replace("'", "`"), "UTF-8") +
                                "&UUIDMesa=" + URLEncoder.encode("" + UUIDMesa.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&UUIDRestaurante=" + URLEncoder.encode("" + UUIDRestaurante.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/CerrarcuantaVacia.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            dialogoslocos.dismiss();
            finish();
        }
    }

    /**
     * Closes the account for the table by sending the four identifiers plus the general order id;
     * started only from the confirmation dialog.
     */
    public class CerrarCuentaSimple extends AsyncTask<String, String, String> {
        String UUID;
        String UUIDMesa;
        String UUIDMesero;
        String UUIDRestaurante;
        SweetAlertDialog pDialog;

        public CerrarCuentaSimple(String UUID, String UUIDMesa, String UUIDMesero, String UUIDRestaurante, SweetAlertDialog dialogoslocos) {
            this.UUID = UUID;
            this.UUIDMesa = UUIDMesa;
            this.UUIDMesero = UUIDMesero;
            this.UUIDRestaurante = UUIDRestaurante;
            this.pDialog = dialogoslocos;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("gpsgoo", "Entre al registro");
                String data =
                        "UUID=" + URLEncoder.encode("" + UUID.replace("'", "`"), "UTF-8") +
                                "&UUIDMesa=" + URLEncoder.encode("" + UUIDMesa.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&UUIDRestaurante=" + URLEncoder.encode("" + UUIDRestaurante.replace("'", "`"), "UTF-8") +
                                "&UUIDPadidoGeneral=" + URLEncoder.encode("" + UUIDPadidoGeneral.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/CerrarCuentaSimple2.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("garbanzo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            // The screen is finished even when the request failed and returned an empty string, so
            // the caller cannot tell a failed close from a successful one.
            pDialog.dismiss();
            finish();

        }
    }

    /**
     * Posts the same five identifiers as CerrarCuentaSimple and finishes the activity when the
     * request ends, whatever the result; it is started by the 924 result with estado
     * "AlertaTermino".
     */
    public class AnviarAlerta extends AsyncTask<String, String, String> {
        String UUID;
        String UUIDMesa;
        String UUIDMesero;
        String UUIDRestaurante;
        ProgressDialog dialogoslocos;

        public AnviarAlerta(String UUID, String UUIDMesa, String UUIDMesero, String UUIDRestaurante, ProgressDialog dialogoslocos) {
            this.UUID = UUID;
            this.UUIDMesa = UUIDMesa;
            this.UUIDMesero = UUIDMesero;
            this.UUIDRestaurante = UUIDRestaurante;
            this.dialogoslocos = dialogoslocos;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("gpsgoo", "Entre al registro");
                String data =
                        "UUID=" + URLEncoder.encode("" + UUID.replace("'", "`"), "UTF-8") +
                                "&UUIDMesa=" + URLEncoder.encode("" + UUIDMesa.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&UUIDRestaurante=" + URLEncoder.encode("" + UUIDRestaurante.replace("'", "`"), "UTF-8") +
                                "&UUIDPadidoGeneral=" + URLEncoder.encode("" + UUIDPadidoGeneral.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/AlertaTerminoPlatillo.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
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
                } else {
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
                Log.e("canario", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            finish();

        }
    }

    /**
     * Marks one dish record by id on a non-station device; clickevent starts it right after
     * repainting the row and before any Bluetooth ticket, so the update is sent even when printing
     * is not possible.
     */
    public class Actualizarregistro extends AsyncTask<String, String, String> {
        String IDRegistro;

        public Actualizarregistro(String IDRegistro) {
            this.IDRegistro = IDRegistro;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String fecha2 = sdf2.format(new Date());
                String data =
                        "IDRegistro=" + URLEncoder.encode("" + IDRegistro.replace("'", "`"), "UTF-8")
                                + "&FechaApp=" + URLEncoder.encode("" + fecha2.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/ActualizarEstatusV3.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("gpsgoo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            if (result.equals("")) {
            } else {
                try {


                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Fetches the ticket data and the list of network printers for one record, then prints the
     * same ticket on every printer, each from its own thread.
     */
    public class BuscarDatosImprecionWifi extends AsyncTask<String, String, String> {
        String IDRegistro;

        public BuscarDatosImprecionWifi(String IDRegistro) {
            this.IDRegistro = IDRegistro;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String fecha2 = sdf2.format(new Date());
                String data =
                        "IDRegistro=" + URLEncoder.encode("" + IDRegistro.replace("'", "`"), "UTF-8")
                                + "&FechaApp=" + URLEncoder.encode("" + fecha2.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/ActualizarEstatusImpresoraWifiV5.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("gpsgoo", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONArray respuesta = new JSONArray(result);
                // Index 0 holds the ticket fields in a fixed order: waiter, client, table, insert
                // date, dish, indications, mixer, course, presentation and comma-joined
                // complements.
                JSONArray Platillo = new JSONArray(respuesta.get(0).toString());
                String NombreMesero = Platillo.get(0).toString();
                String nombrecliente = Platillo.get(1).toString();
                String NumeroMesa = Platillo.get(2).toString();
                String fechainsert = Platillo.get(3).toString();
                String Nombreplatillo = Platillo.get(4).toString();
                String indicacionesa = Platillo.get(5).toString();
                String tempmesclador = Platillo.get(6).toString();
                String tiempofinal = Platillo.get(7).toString();
                String presentacion = Platillo.get(8).toString();
                String fcomplementos = Platillo.get(9).toString();

                // Index 1 lists the printers, each an array whose element 0 is the address and
                // element 1 the port as text.
                JSONArray impresoras = new JSONArray(respuesta.get(1).toString());
                for (int k = 0; k < impresoras.length(); k++) {
                    final JSONArray impresora = new JSONArray(impresoras.get(k).toString());
                    // One thread per printer because imprimirWifi opens sockets, which Android
                    // does not allow on the main thread; the printers are served in parallel, and
                    // a failure on one, including a non-numeric port, only loses that printer's
                    // ticket.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                imprimirWifi(impresora.get(0).toString(), Integer.parseInt(impresora.get(1).toString()), NombreMesero, nombrecliente, NumeroMesa, Nombreplatillo, tiempofinal, indicacionesa, tempmesclador, fcomplementos, fechainsert, presentacion);
                            } catch (Exception EX) {

                            }


                        }
                    });
                    thread.start();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Refreshes the menu and table caches from the server using the user, waiter, restaurant and
     * general order ids.
     */
    public class BuscarDatosPlatillos extends AsyncTask<String, String, String> {
        String idusuario;
        String UUIDMesero;
        String UUDIRestaurante;
        ProgressDialog dialogoslocos;

        public BuscarDatosPlatillos(String IdUsuario, String UUIDMesero, String UUDIRestaurante, ProgressDialog progress) {
            this.idusuario = IdUsuario;
            this.UUIDMesero = UUIDMesero;
            this.UUDIRestaurante = UUDIRestaurante;
            this.dialogoslocos = progress;
        }

        @Override
        protected void onPreExecute() {
            dialogoslocos.show();

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer response = new StringBuffer();
            try {
                Log.e("gpsgoo", "Entre al registro");
                String data =
                        "IDUsuario=" + URLEncoder.encode("" + idusuario.replace("'", "`"), "UTF-8") +
                                "&UUIDMesero=" + URLEncoder.encode("" + UUIDMesero.replace("'", "`"), "UTF-8") +
                                "&UUDIRestaurante=" + URLEncoder.encode("" + UUDIRestaurante.replace("'", "`"), "UTF-8") +
                                "&UUIDPadidoGeneral=" + URLEncoder.encode("" + UUIDPadidoGeneral.replace("'", "`"), "UTF-8");
                URL url = new URL("https://orders.example/APP/BuscarPlatillosV2.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // add reuqest header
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
                } else {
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
                Log.e("Gusano", "res" + json);
                return json;
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public void onPostExecute(String result) {
            dialogoslocos.dismiss();
            if (result.equals("")) {
            } else {
                try {
                    JSONArray respuesta = new JSONArray(result);
                    // Only a first element equal to "Si" replaces the three caches; any other
                    // answer leaves the values loaded from SQLite in place.
                    if (respuesta.get(0).toString().equals("Si")) {
                        JsonPlatillos = respuesta.get(1).toString();
                        JsonMenus = respuesta.get(2).toString();
                        JsonMesas = respuesta.get(3).toString();

                    }

                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Dispatches on the request code: most branches reload the order through BuscarDatos, some
     * close the screen, and 987 opens the Bluetooth printer connection. Results with any code
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 579) {
            if (resultCode == RESULT_OK) {
                // A dish returned from the selection screen: the buckets are emptied, the dish is
                // posted with AgregarPlatillosnuevos, and BuscarDatos is queued right after.
                // AsyncTask.execute uses one serial executor on API 11 and later, so the reload's
                // request starts only after the add request has finished and the new dish is
                // included.
                JsonEntrada = new JSONArray();
                JsonPrimerTiempo = new JSONArray();
                JsonSegundoTiempo = new JSONArray();
                JsonTercerTiempo = new JSONArray();
                JsonPostre = new JSONArray();
                JsonBebidas = new JSONArray();
                EdadRegresa.clear();
                SexoRegresa.clear();

                String platillo = data.getStringExtra("platillo");
                String cliente = data.getStringExtra("Clientestr");
                String complementos = data.getStringExtra("complementos");
                String indicaciones = data.getStringExtra("indicaciones");
                String cantidad = data.getStringExtra("cantidad");
                String tipobebida = data.getStringExtra("tipobebida");
                String Tiempo = data.getStringExtra("Tiempo");
                String Mesclador = data.getStringExtra("Mesclador");
                String TerminoPlatillo = data.getStringExtra("TerminoPlatillo");
                String preciotamanoplatillo = data.getStringExtra("preciotamanoplatillo");
                String descripciontamanoplatillo = data.getStringExtra("descripciontamanoplatillo");
                String UUIDUsuarioFusion = data.getStringExtra("UUIDUsuarioFusion");
                String NombreFusion = data.getStringExtra("NombreFusion");

                Log.e("Lechuza", "platillo:" + platillo);
                Log.e("SaltaMontes", "Clientestr:" + cliente);
                Log.e("Lechuza", "complementos:" + complementos);
                Log.e("Lechuza", "indicaciones:" + indicaciones);
                Log.e("Lechuza", "cantidad:" + cantidad);
                Log.e("Lechuza", "tipobebida:" + tipobebida);


                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("Guardando Datos");
                new AgregarPlatillosnuevos(Idusuario, UUIDMesero, UUIDRestaurante, platillo, cliente, complementos, indicaciones, cantidad, tipobebida, Tiempo, Mesclador, TerminoPlatillo, preciotamanoplatillo, descripciontamanoplatillo, UUIDUsuarioFusion, NombreFusion, progress).execute();
                progress.setMessage("Buscando Datos");

                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();


            }
        } else if (requestCode == 456) {
            // With "eliminado" the removed row is hidden at once and then the order reloads;
            // platilloaeliminar must already point at that row.
            if (resultCode == RESULT_OK) {
                String estado = data.getStringExtra("estado");
                if (estado.equals("eliminado")) {
                    platilloaeliminar.setVisibility(View.GONE);
                    ProgressDialog progress = new ProgressDialog(this);
                    progress.setMessage("Buscando Datos");

                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);
                    new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();

                }
            }
        } else if (requestCode == 924) {
            // Only "AlertaTermino" acts here, and AnviarAlerta finishes this screen once its
            // request ends.
            if (resultCode == RESULT_OK) {
                String estdo = data.getStringExtra("estado");
                Log.e("Iguanodonte", estdo);
                if (estdo.equals("cuentaunida")) {

                } else if (estdo.equals("cuentaseparada")) {

                } else if (estdo.equals("AlertaTermino")) {
                    ProgressDialog progress = new ProgressDialog(this);
                    progress.setMessage("Buscando Datos");
                    new AnviarAlerta(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, progress).execute();
                }


            }
        } else if (requestCode == 925) {
            // "eliminado" closes this screen; other estado values do nothing.
            if (resultCode == RESULT_OK) {
                String estdo = data.getStringExtra("estado");
                if (estdo.equals("eliminado")) {
                    finish();

                } else if (estdo.equals("cerrarsolitario")) {

                }


            }
        } else if (requestCode == 926) {
            // "cerrar" closes this screen; other estado values do nothing.
            if (resultCode == RESULT_OK) {
                String estdo = data.getStringExtra("estado");
                if (estdo.equals("cerrar")) {
                    finish();
                }
            }


        } else if (requestCode == 1001) {
            // This result uses the key "estadobotton"; any value other than "CerrarCuenta"
            // reloads, while "CerrarCuenta" leaves the screen unchanged.
            if (resultCode == RESULT_OK) {
                String estdo = data.getStringExtra("estadobotton");
                if (!estdo.equals("CerrarCuenta")) {

                    ProgressDialog progress = new ProgressDialog(this);

                    progress.setMessage("Buscando Datos");
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    pDialog.setCancelable(false);
                    new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();
                }

            }
        } else if (requestCode == 1002) {
            // Reloads without clearing the course buckets or the per-customer lists.
            if (resultCode == RESULT_OK) {

                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("Buscando Datos");

                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();

            }
        } else if (requestCode == 7392) {
            // Unlike 1001 and 1002, this reload first clears the course buckets and the
            // per-customer lists.
            if (resultCode == RESULT_OK) {
                JsonEntrada = new JSONArray();
                JsonPrimerTiempo = new JSONArray();
                JsonSegundoTiempo = new JSONArray();
                JsonTercerTiempo = new JSONArray();
                JsonPostre = new JSONArray();
                JsonBebidas = new JSONArray();
                EdadRegresa.clear();
                SexoRegresa.clear();

                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("Buscando Datos");

                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                new BuscarDatos(UUID, UUIDMesa, UUIDMesero, UUIDRestaurante, pDialog).execute();
            }
        } else if (requestCode == 987) {
            // The chosen address becomes the new default in the Session, so later screens start
            // from it.
            if (resultCode == RESULT_OK) {
                if (((Session) this.getApplicationContext()).getActivarImpresoraPersonal().equals("Si")) {
                    direccionDispositivo = data.getStringExtra("direccion");
                    Log.e("garrapata", "direccionDispositivo:" + direccionDispositivo);
                    ((Session) MostarPedidosNuevo.this.getApplicationContext()).setDireccionImpresora(direccionDispositivo);

                    String Nombredisposivito = data.getStringExtra("Nombre");

                    // Needs the adapter fetched in onCreate; that happens under the same Session
                    // check that guards this branch.
                    dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);

                    // BluetoothSocket.connect blocks until it connects or fails, so it runs on its
                    // own thread. The streams are assigned before the flag is raised through
                    // runOnUiThread, so once Impresoraconectada reads 1 the streams are set; on
                    // failure the flag stays 0 and only the stack trace is printed.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                                bluetoothSocket.connect();
                                outputStream = bluetoothSocket.getOutputStream();
                                inputStream = bluetoothSocket.getInputStream();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Impresoraconectada = 1;
                                    }
                                });
                            } catch (IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
        // Called for every code so the superclass still sees results this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns one text segment prefixed with three 3-byte commands, bold flag, font and character
     * size, followed by the text in ISO-8859-1; characters that charset cannot encode become '?'.
     * Example: ("Mesa 5", 0, 0, 2, 2) yields 15 bytes, 9 of commands and 6 of text, with size byte
     * 0x20 + 2 = 0x22.
     */
    public static byte[] getByteString(String text, int bold, int font, int widthsize, int heigthsize) {
        // Empty text, a width or height outside 0 to 3, or a font outside 0 to 1 returns null,
        // which callers must not pass to write; the non-short-circuit | evaluates every test, and
        // a null text throws NullPointerException here.
        if (text.length() == 0 | (widthsize < 0) | (widthsize > 3) | (heigthsize < 0) | (heigthsize > 3) | (font < 0) | (font > 1))
            return (null);
        byte[] strData;
        try {
            // Encoding by name can throw UnsupportedEncodingException, which is logged and also
            // returns null.
            strData = text.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return (null);
        }
        // Width goes into the high nibble and height into the low nibble of the size byte: width 1
        // with height 0 gives 0x10, width 0 with height 2 gives 0x02.
        int[] widthA = {0x00, 0x10, 0x20, 0x30};
        int[] heigthA = {0, 1, 2, 3};
        byte[] command = new byte[strData.length + 9];
        command[0] = 0x1B;
        command[1] = 0x45;  // Negrita
        command[2] = (byte) bold;
        command[3] = 0x1B;
        command[4] = 0x4D;
        command[5] = (byte) font;
        command[6] = 0x1D; //0x1D 0x21 n Seleccionar modos de impresión
        command[7] = 0x21;
        command[8] = (byte) (widthA[widthsize] + heigthA[heigthsize]);
        System.arraycopy(strData, 0, command, 9, strData.length);
        return (command);
    }

    /**
     * Touch listener that passes events to a GestureDetector and turns flings, confirmed single
     * taps and double taps into the callbacks below, which do nothing unless a subclass overrides
     * them.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's answer; since onDown returns true, the down event counts as
            // handled and the view keeps receiving the rest of the gesture.
            boolean val = gestureDetector.onTouchEvent(event);
            Log.e("touchclas", "val:" + val);
            return val;
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }

        public void onClickBottom() {
        }

        public void ononDoubleTapBottom() {
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * Both limits are small: more than 10 px of travel at more than 10 px per second
             * already counts as a swipe.
             */
            private static final int SWIPE_THRESHOLD = 10;
            private static final int SWIPE_VELOCITY_THRESHOLD = 10;

            /**
             * Returning true on the down event is what lets the detector go on to report taps and
             * flings for the same gesture.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ononDoubleTapBottom();
                return true;
            }

            /**
             * Fires only after the double-tap timeout passes without a second tap, so a double tap
             * never also triggers onClickBottom.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickBottom();
                return true;
            }

            /**
             * The dominant axis decides the direction: a fling from (0,0) to (40,-15) has |dx| 40
             * greater than |dy| 15, so it is horizontal and positive dx calls onSwipeRight. The
             * result is true only when a swipe callback ran; e1 can be null on some platform
             * versions, and the catch then logs it and returns false.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    Log.e("touchclas", "vel:" + Math.abs(velocityX));
                    // A tie between the axes, such as 30 and 30, falls to the vertical branch.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                            result = true;
                        }
                    } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                        result = true;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }
        }
    }
}
