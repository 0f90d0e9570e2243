/*
 * Runs a tablet screen that ties a restaurant zone to a Bluetooth receipt printer and turns server
 * order records into local print logs and printouts. onCreate loads the first Impresora row,
 * connects an RFCOMM socket to the stored printer on a worker thread and fetches the zone list
 * into JZonas. onResume starts a two-second timer; each tick logs an ImpresoraBusqueda row and
 * calls buscarRegistrosImprimir, which inserts one ImpresoraRegistrosImpresos row per recognised
 * record. Local broadcasts are filtered by restaurant and zone and passed, with the shared socket
 * and stream, to ImprimirRegistros. ACL disconnects trigger a reconnect; onDestroy stops the
 * timer, receivers and link.
 */
package com.renvefen.aplicacionimpresora;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Imprimir.ImprimirRegistros;
import com.renvefen.aplicacionimpresora.Registros.RegistroBusquedas;
import com.renvefen.aplicacionimpresora.Registros.RegistroImpreciones;
import com.renvefen.aplicacionimpresora.Service.ExampleService;
import com.renvefen.aplicacionimpresora.Service.MyForeGroundService;
import com.renvefen.aplicacionimpresora.dialog.SinConexionDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.gusavila92.websocketclient.WebSocketClient;

public class MainActivityPedidosTableta extends AppCompatActivity {

    private static final int REQUEST_TIMEOUT = 2000;
    private static final int CONNECTION_RETRY_MAX = 5;

    /**
     * Polling timer created in onResume when the Cicloactivo gate opens, and cancelled by
     * onDestroy and by the logout handler. Each tick runs on the timer's own thread, not the UI
     * thread.
     */
    Timer tdatos;
    Timer tdatos2;
    /**
     * Toggle for the settings icon: 0 means the zone view is shown, 1 the zone picker. Both
     * zone-change handlers set it back to 0 after a usable reply.
     */
    int numeroimg = 0;
    /**
     * Restaurant id, zone id and zone name, loaded from the Impresora row in onCreate and empty
     * when no row exists. UUIDRestaurantes is also sent with the server requests and compared
     * against websocket messages.
     */
    String UUIDRestaurantes = "";
    String IDZona = "";
    String NombreZona = "";
    /**
     * Raw text of the BuscarZonas2 reply, parsed as a JSON array of arrays whose element 3 is a
     * zone name. It stays empty until that reply arrives, and parsing an empty value throws, so
     * the spinner is then left untouched.
     */
    String JZonas = "";
    WifiConfiguration conf = new WifiConfiguration();
    /**
     * Request code for the picker opened by clickBuscarDispositivosSync; onActivityResult handles
     * it the same way as 2341.
     */
    int REQUEST_DISPOSITIVO = 534;

    private InputStream inputStream;
    /**
     * Streams of the current printer socket, assigned by the connect threads after connect()
     * succeeds and read on the UI thread by the test print and the ImprimirRegistros calls. They
     * keep their last value when a later connect fails.
     */
    private OutputStream outputStream;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice dispositivoBluetooth;
    /**
     * Replaced by each connect thread before connect() is tried, so it can hold a socket that
     * never connected; cerrarConexion closes whatever it holds.
     */
    private BluetoothSocket bluetoothSocket;
    /**
     * Service record UUID given to createRfcommSocketToServiceRecord by all four connect threads,
     * so the printer must offer a service under it.
     */
    private UUID aplicacionUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private Thread hiloComunicacion;
    private byte[] bufferLectura;
    private int bufferLecturaPosicion;
    /**
     * Written only in the REQUEST_ENABLE_BT branch of onActivityResult; onCreate and the picker
     * branch use locals of the same name instead.
     */
    String direccionDispositivo = "";
    /**
     * Closed by the logout handler when it is non-null.
     */
    private WebSocketClient webSocketClient;
    private static int retryConnectionNumber = 0;


    /** Picasso holds a Target weakly: these are kept here so that none is collected before its image arrives. */
    final List<Target> targets = new ArrayList<>();

    /**
     * Adds the Target to targets and returns it unchanged, so a new anonymous Target can be kept
     * alive and handed to Picasso's into() in one expression.
     */
    Target retener(Target target) {
        targets.add(target);
        return target;
    }

    /**
     * Toggle for the logo tap: 0 means the next tap opens the zone picker, 1 means it returns to
     * the zone view. The zone-change reply handler does not reset it.
     */
    int vistaempresa = 0;
    /**
     * Request code for the system enable-Bluetooth prompt; a RESULT_OK for it triggers a reconnect
     * to the stored printer.
     */
    int REQUEST_ENABLE_BT=2901;
    /**
     * Null on hardware without Bluetooth, which onCreate shows as the red Bluetooth icon.
     * bluetoothAdapter is later taken from the same getDefaultAdapter call.
     */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Wires every button, shows the Bluetooth and printer state, starts the foreground service,
     * loads the stored configuration, connects to the saved printer and requests the zone list.
     * Separate try blocks keep a failure in one step, such as a missing row, a missing extra or
     * bad JSON, from stopping the later steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pedidos_tableta);

        // Delivers intents with action filter_string from the local bus to receiver, which handles
        // both token refreshes and printer messages; onDestroy unregisters it.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(receiver, new IntentFilter("filter_string"));
        // Only these three ACL actions reach mReceiver, and ACTION_ACL_DISCONNECTED makes it
        // reconnect to the stored printer.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);
        findViewById(R.id.imageView8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent busquedas = new Intent(MainActivityPedidosTableta.this, RegistroBusquedas.class);
                startActivityForResult(busquedas, 1239);
            }
        });
        findViewById(R.id.imageView9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent impresiones = new Intent(MainActivityPedidosTableta.this, RegistroImpreciones.class);
                startActivityForResult(impresiones, 1259);
            }
        });

        findViewById(R.id.textView20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A test print is tried only after one of the connect threads has connected: a
                // failed connect leaves the socket set but no stream. Write errors are swallowed.
                if (bluetoothSocket != null && outputStream != null) {
                    // Arguments for getByteString: bold off, font 1, and width and height index 0,
                    // so the size byte it emits is 0x00 + 0x00 = 0.
                    int negrita = 0;
                    int fuente = 1;
                    int width = 0;
                    int height = 0;

                    try {
                        // Output string to ASCII
                        // Standard ASCII mode
                        outputStream.write(0x1C);
                        outputStream.write(0x2E);
                        outputStream.write(0x1B);
                        outputStream.write('t');
                        outputStream.write(16); // CP1252
                        // getByteString puts nine setting bytes before the text. This 34-character
                        // text becomes 43 bytes, since each of its characters is one byte in
                        // ISO-8859-1.
                        outputStream.write(getByteString(("Prueba vvó Exitosa í ú á é ñ  dfgd"), negrita, fuente, width, height));
                        // Print and line feed.
                        outputStream.write("\n\n".getBytes());

                    } catch (IOException e) {
                    }

                }
            }
        });
        // The zone id is read only to decide whether to load the zone background. It stays empty
        // when Impresora has no row.
        String IDZonaEnviar = "";
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select UUIDZona from Impresora", null);
            if (fila2.moveToFirst()) {
                IDZonaEnviar = fila2.getString(0).trim();
            }
            bd.close();
            Intent i = getIntent();
            // urlimagen comes from the launching intent. If the extra is absent, trim() throws and
            // the catch below skips the background load.
            String strtext= i.getStringExtra("urlimagen");
            Log.e("gaviotadeplaya",strtext.trim()+"::::"+IDZonaEnviar);
            // Both an image URL and a configured zone are needed: a URL with an empty UUIDZona
            // loads nothing.
            if(!strtext.trim().equals("") && !IDZonaEnviar.equals("")) {
                // retener keeps the Target reachable until Picasso calls back; a failed load
                // leaves the current background as it is.
                Picasso.get().load("" + strtext.trim()).into(retener(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Picasso calls Target methods on the main thread, so the view can be
                        // changed here directly.
                        findViewById(R.id.contenedorzona).setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                }));
            }


        } catch (Exception e) {

        }

        // No adapter: the red Bluetooth icon is shown and nothing else is offered.
        if(mBluetoothAdapter==null){
            findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.bluetoorojo);
        }else{
            if (!mBluetoothAdapter.isEnabled()) {
                findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.bluetoorojo);

                // Asks before launching the system prompt. Cancelar only closes the dialog,
                // leaving Bluetooth off and the red icon showing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("¿Desea Activar el bluetooth?");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The answer returns under REQUEST_ENABLE_BT, where onActivityResult
                        // reconnects to the address saved in Impresora.
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }});
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                // Bluetooth is on, so the status icon is hidden. The printer connect thread below
                // can show it again in red if it fails.
                findViewById(R.id.imageView7).setVisibility(View.GONE);
            }
        }
        try {
            // startForegroundService exists only from API 26 (Android O). Older versions start
            // MyForeGroundService with startService and an action string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(this, ExampleService.class);
                serviceIntent.putExtra("inputExtra", "");
                startForegroundService(serviceIntent);
            } else {
                Intent intent = new Intent(this, MyForeGroundService.class);
                intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                startService(intent);
            }

            // A logo tap toggles between the zone view and the zone picker through vistaempresa.
            // Opening the picker rebuilds the spinner from JZonas and rebinds the change-zone
            // button to the ActualizarZonas3 request.
            findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // vistaempresa flips to 1 before the list is built, so even if parsing fails
                    // the picker panel is open and the next tap closes it.
                    if (vistaempresa == 0) {
                        vistaempresa = 1;
                        findViewById(R.id.contenedorzona).setVisibility(View.GONE);
                        findViewById(R.id.conteconfig2).setVisibility(View.GONE);
                        findViewById(R.id.conteconfig1).setVisibility(View.VISIBLE);
                        try {
                            Log.e("Platos", "JZonas:" + JZonas);
                            // JZonas is parsed again each time the picker opens, so a BuscarZonas2
                            // reply that arrived later is picked up without restarting the screen.
                            JSONArray zonas = new JSONArray(JZonas);
                            String valoresspiner = "";
                            // The current zone name goes first so the spinner preselects it.
                            // Example: NombreZona "Barra" and zones named "Cocina" and "Terraza"
                            // give "Barra,Cocina,Terraza"; the current zone is listed a second
                            // time if JZonas contains it too.
                            if (!NombreZona.equals("")) {
                                valoresspiner = NombreZona;
                            }
                            // Each entry is turned to text and parsed again as an array, so an
                            // entry that is not an array with at least four elements throws and
                            // leaves the spinner unchanged.
                            for (int i = 0; i < zonas.length(); i++) {
                                JSONArray zona = new JSONArray(zonas.get(i).toString());
                                if (valoresspiner.equals("")) {
                                    valoresspiner = zona.get(3).toString();
                                } else {
                                    valoresspiner = valoresspiner + "," + zona.get(3).toString();
                                }
                            }
                            Log.e("Platos", valoresspiner);
                            ((Spinner) findViewById(R.id.spinner)).setAdapter(llenarBase(valoresspiner));

                            // setOnClickListener replaces any earlier handler, so the button uses
                            // whichever picker was opened last: this one posts to ActualizarZonas3
                            // with the device id, the settings one posts to ActualizarZonas
                            // without it.
                            findViewById(R.id.buttoncambiarzona).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The selected spinner text is sent as IDNewZona, so the
                                        // server receives the zone name, not an id.
                                        String textnewzona = ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString();
                                        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                        // In each value, single quotes become backticks, and the
                                        // value is URL-encoded as UTF-8 before the pairs are
                                        // joined with &. ANDROID_ID identifies this tablet.
                                        String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZona=" + URLEncoder.encode("" + IDZona.replace("'", "`"), "UTF-8") + "&IDdispositivo=" + URLEncoder.encode("" + id.replace("'", "`"), "UTF-8") + "&IDNewZona=" + URLEncoder.encode("" + textnewzona.replace("'", "`"), "UTF-8");
                                        ProgressDialog progress = new ProgressDialog(MainActivityPedidosTableta.this);
                                        progress.setMessage("Guardando Datos");
                                        // ConectarExtDiag takes the progress dialog, form data and
                                        // URL. DatosContenido receives the reply string, and
                                        // timeout() shows the no-connection dialog.
                                        new ConectarExtDiag(progress, data, "https://backend.example/APP/ActualizarZonas3.php") {
                                            @Override
                                            public void DatosContenido(String regreso) {
                                                try {
                                                    Log.e("vacaloca", "" + regreso);
                                                    // The reply is a comma list: zone id, zone name,
                                                    // image URL, imprimircuenta flag and
                                                    // imprimirdelivery flag. With fewer than five parts
                                                    // an index throws before the update, and the catch
                                                    // below only logs it.
                                                    String parts[] = regreso.split(",");
                                                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                    SQLiteDatabase bd = admin.getWritableDatabase();
                                                    ContentValues registro = new ContentValues();
                                                    registro.put("UUIDZona", "" + parts[0]);
                                                    registro.put("NombreZona", "" + parts[1]);
                                                    registro.put("urlimagen", "" + parts[2]);
                                                    registro.put("imprimircuenta", "" + parts[3]);
                                                    registro.put("imprimirdelivery", "" + parts[4]);
                                                    // An empty where clause updates every row of
                                                    // Impresora. With no row nothing is stored, though
                                                    // the screen below still shows the new name.
                                                    bd.update("Impresora", registro, "", null);
                                                    bd.close();
                                                    Log.e("gaviotadeplaya",parts[2]);
                                                    try {
                                                        // An empty image URL keeps the current background.
                                                        if(!parts[2].equals("")){
                                                            Picasso.get().load(""+parts[2]).into(retener(new Target() {
                                                                @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                                    findViewById(R.id.contenedorzona).setBackground(new BitmapDrawable(bitmap));
                                                                }

                                                                @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
                                                                @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
                                                            }));
                                                        }
                                                    }catch (Exception e){}


                                                    ((TextView) findViewById(R.id.textView3)).setText(parts[1]);
                                                    // Returns to the zone view and resets the settings
                                                    // icon, so the settings toggle starts closed again.
                                                    numeroimg = 0;
                                                    ((ImageView) findViewById(R.id.imgconfiguracion)).setImageResource(R.drawable.iconoconfiguracion);
                                                    findViewById(R.id.conteconfig1).setVisibility(View.GONE);
                                                    findViewById(R.id.contenedorzona).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.conteconfig2).setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    Log.e("jamon", "" + e.toString());
                                                }
                                            }

                                            @Override
                                            public void timeout() {
                                                // Shown when the request times out; the stored zone
                                                // stays unchanged.
                                                DialogFragment newFragment = new SinConexionDialogFragment();
                                                newFragment.show(getSupportFragmentManager(), "missiles");
                                            }

                                        }.execute();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    } else {
                        // Second logo tap: back to the zone view. The spinner contents and the
                        // button binding are kept.
                        vistaempresa = 0;
                        findViewById(R.id.contenedorzona).setVisibility(View.VISIBLE);
                        findViewById(R.id.conteconfig2).setVisibility(View.GONE);
                        findViewById(R.id.conteconfig1).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {

        }
        // Same default adapter as mBluetoothAdapter. Every connect path calls getRemoteDevice on
        // it, and it is null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Printer icon: closes the current link and opens the picker. The picked address is stored
        // and connected in onActivityResult.
        findViewById(R.id.imageView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuscarDispositivosSync();
            }
        });
        // The screen stays on and the partial wake lock keeps the CPU running, so the two-second
        // polling timer keeps firing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        wakeLock.acquire();
        try {
            Log.e("PanteraRosa", "PanteraRosa:");
            // Loads the configuration row. Column indexes follow the select list: 3 is the printer
            // address and 4 to 6 fill the header labels.
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,direccionimpresora,NombreEmpresa,Sucursal,NombreUsuario,urlimagen from Impresora", null);
            if (fila2.moveToFirst()) {
                Log.e("PanteraRosa", "PanteraRosa: insert");
                // These three fields feed the server requests and the websocket filter. With no
                // row they stay empty, which also skips the zone list request at the end of
                // onCreate.
                UUIDRestaurantes = fila2.getString(0).trim();
                IDZona = fila2.getString(1).trim();
                NombreZona = fila2.getString(2).trim();
                ((TextView) findViewById(R.id.textView10a)).setText("" + fila2.getString(4).trim());
                ((TextView) findViewById(R.id.textView14a)).setText("" + fila2.getString(5).trim());
                ((TextView) findViewById(R.id.textView9a)).setText("" + fila2.getString(6).trim());


                try {
                    // A stored printer address starts a connect attempt now. An empty one leaves
                    // the user to choose a printer through the picker.
                    if (!fila2.getString(3).trim().equals("")) {
                        // This local hides the field of the same name, so the field is left
                        // unchanged here.
                        String direccionDispositivo = fila2.getString(3).trim();
                        ((TextView) findViewById(R.id.textView18)).setText("" + direccionDispositivo);
                        // getRemoteDevice rejects a malformed address with
                        // IllegalArgumentException, which the outer catch absorbs.
                        dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);


                        // connect() blocks until the link is up or fails, so it runs on a new
                        // thread, and UI changes are posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                                    bluetoothSocket.connect();
                                    outputStream = bluetoothSocket.getOutputStream();
                                    inputStream = bluetoothSocket.getInputStream();
                                    // Toasts and view changes must run on the UI thread, hence
                                    // runOnUiThread from this worker.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivityPedidosTableta.this, "Dispositivo Conectado", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } catch (IOException e) {

                                    // A failure shows the red printer icon. Only a later
                                    // successful connect in reiniciarelbluetoo or onActivityResult
                                    // hides it again.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivityPedidosTableta.this, "No se pudo conectar el dispositivo", Toast.LENGTH_SHORT).show();
                                            findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                                            ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        // Same picker listener that was already set on imageView5, so a tap
                        // behaves the same either way.
                        findViewById(R.id.imageView5).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickBuscarDispositivosSync();
                            }
                        });

                    }
                } catch (Exception e) {

                }
            }
            // The database is closed before the logo loads; the values it needs are already in the
            // fields.
            bd.close();
            String URLimg = "Logos/Logo-" + UUIDRestaurantes + ".jpg";
            String urlfoto = "https://backend.example/restaurante1/" + URLimg;
            Log.e("gaviotadeplaya", "" + urlfoto);
            ImageView imageView = findViewById(R.id.imageView);
            Picasso.get().load("" + urlfoto).into(imageView);
            // The setup hint shows only when both zone fields are empty. Otherwise the stored name
            // is shown, even if it is empty.
            if(NombreZona.equals("") && IDZona.equals("")){
                ((TextView) findViewById(R.id.textView3)).setText("Configure su Zona");
            }else{
                ((TextView) findViewById(R.id.textView3)).setText(NombreZona);
            }


        } catch (Exception e) {
            Log.e("PanteraRosa", "error:" + e.toString());
        }
        try {
            // Logout clears the configuration and the Cicloactivo row, stops polling, closes the
            // websocket client if there is one, sets the websocket state in Session to No, and
            // finishes.
            findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    try {
                        bd.delete("Impresora", "", null);
                        // If tdatos is null this throws, and the catch skips the Cicloactivo
                        // delete, the websocket close and the Session update. The Impresora rows
                        // are already gone by then.
                        tdatos.cancel();
                        AdminSqliteOpenHelper adminCiclo = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bdCiclo = adminCiclo.getWritableDatabase();
                        try {
                            // Removing the row reopens the Cicloactivo gate, so the next onResume
                            // starts a new timer.
                            bdCiclo.delete("Cicloactivo", "", null);
                            bdCiclo.close();
                        } catch (Exception e) {

                        }
                        if (webSocketClient != null) webSocketClient.close();
                        ((Session) getApplicationContext()).setWebsocke("No");
                        bd.close();
                    } catch (Exception e) {

                    }
                    // Runs after the try, so the activity closes even when a step throws;
                    // onDestroy then sets Timer1Activo to 0.
                    finish();
                }
            });
        } catch (Exception e) {

        }
        // Device id sent with the zone list request at the end of onCreate.
        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Settings icon toggle using numeroimg. Like the logo toggle it rebuilds the spinner, but
        // its change-zone handler posts to ActualizarZonas without the device id and checks the
        // reply length.
        findViewById(R.id.imgconfiguracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening: the gear icon switches to its active image and the picker panel appears
                // before the list is built.
                if (numeroimg == 0) {
                    numeroimg = 1;
                    ((ImageView) findViewById(R.id.imgconfiguracion)).setImageResource(R.drawable.iconoconfiguracion3);
                    findViewById(R.id.conteconfig1).setVisibility(View.VISIBLE);

                    try {
                        Log.e("Platos", "JZonas:" + JZonas);
                        // Same list building as the logo handler: the current zone first, then
                        // element 3 of each JZonas entry, joined by commas.
                        JSONArray zonas = new JSONArray(JZonas);
                        String valoresspiner = "";
                        if (!NombreZona.equals("")) {
                            valoresspiner = NombreZona;
                        }
                        for (int i = 0; i < zonas.length(); i++) {
                            JSONArray zona = new JSONArray(zonas.get(i).toString());
                            if (valoresspiner.equals("")) {
                                valoresspiner = zona.get(3).toString();
                            } else {
                                valoresspiner = valoresspiner + "," + zona.get(3).toString();
                            }
                        }
                        Log.e("Platos", valoresspiner);
                        ((Spinner) findViewById(R.id.spinner)).setAdapter(llenarBase(valoresspiner));

                        // Binding here replaces any handler set by the logo toggle.
                        findViewById(R.id.buttoncambiarzona).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    String textnewzona = ((Spinner) findViewById(R.id.spinner)).getSelectedItem().toString();
                                    // Unlike the logo handler's request, this one carries no
                                    // IDdispositivo.
                                    String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZona=" + URLEncoder.encode("" + IDZona.replace("'", "`"), "UTF-8") + "&IDNewZona=" + URLEncoder.encode("" + textnewzona.replace("'", "`"), "UTF-8");
                                    ProgressDialog progress = new ProgressDialog(MainActivityPedidosTableta.this);
                                    progress.setMessage("Guardando Datos");
                                    // Once the reply has five parts, this does the same update,
                                    // image load and view reset as the logo handler.
                                    new ConectarExtDiag(progress, data, "https://backend.example/APP/ActualizarZonas.php") {
                                        @Override
                                        public void DatosContenido(String regreso) {
                                            // The reply uses the same five-field layout as the
                                            // handler under the logo. A shorter reply (an error
                                            // text) changes nothing.
                                            String parts[] = regreso.split(",");
                                            if (parts.length < 5) return;
                                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                            SQLiteDatabase bd = admin.getWritableDatabase();
                                            ContentValues registro = new ContentValues();
                                            registro.put("UUIDZona", "" + parts[0]);
                                            registro.put("NombreZona", "" + parts[1]);
                                            registro.put("urlimagen", "" + parts[2]);
                                            registro.put("imprimircuenta", "" + parts[3]);
                                            registro.put("imprimirdelivery", "" + parts[4]);
                                            // Empty where clause: every Impresora row gets the new
                                            // zone settings.
                                            bd.update("Impresora", registro, "", null);
                                            bd.close();
                                            Log.e("gaviotadeplaya",parts[2]);

                                            try {
                                                // An empty URL keeps the current background.
                                                if(!parts[2].equals("")){

                                                    Picasso.get().load(""+parts[2]).into(retener(new Target() {
                                                        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                            findViewById(R.id.contenedorzona).setBackground(new BitmapDrawable(bitmap));
                                                        }

                                                        @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
                                                        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
                                                    }));
                                                }
                                            }catch (Exception e){}



                                            ((TextView) findViewById(R.id.textView3)).setText(parts[1]);
                                            // Closes the settings panel and shows the zone view
                                            // with the new name.
                                            numeroimg = 0;
                                            ((ImageView) findViewById(R.id.imgconfiguracion)).setImageResource(R.drawable.iconoconfiguracion);
                                            findViewById(R.id.conteconfig1).setVisibility(View.GONE);
                                            findViewById(R.id.contenedorzona).setVisibility(View.VISIBLE);
                                            findViewById(R.id.conteconfig2).setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void timeout() {
                                            DialogFragment newFragment = new SinConexionDialogFragment();
                                            newFragment.show(getSupportFragmentManager(), "missiles");
                                        }

                                    }.execute();
                                } catch (Exception e) {

                                }
                            }
                        });
                    } catch (Exception e) {
                    }

                    // These views are hidden after the spinner setup, so the panel switch happens
                    // even when JZonas fails to parse.
                    findViewById(R.id.contenedorzona).setVisibility(View.GONE);
                    findViewById(R.id.conteconfig2).setVisibility(View.GONE);

                } else {
                    // Second tap: the gear icon and the zone view come back.
                    numeroimg = 0;
                    ((ImageView) findViewById(R.id.imgconfiguracion)).setImageResource(R.drawable.iconoconfiguracion);
                    findViewById(R.id.conteconfig1).setVisibility(View.GONE);
                    findViewById(R.id.contenedorzona).setVisibility(View.VISIBLE);
                    findViewById(R.id.conteconfig2).setVisibility(View.GONE);

                }
            }
        });

        // Opens the picker with request code 2341 without closing the current link first, unlike
        // clickBuscarDispositivosSync. The result is handled the same way.
        findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dispositivos = new Intent(MainActivityPedidosTableta.this, ListaBluetoohtActivity.class);
                startActivityForResult(dispositivos, 2341);


            }
        });


        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Guardando Datos");
        try {
            // The zone list is requested only when a restaurant id was loaded. tokken comes from
            // the Session application object.
            if (!UUIDRestaurantes.equals("")) {
                String tokken = ((Session) getApplicationContext()).getTokken();
                String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&tokken=" + URLEncoder.encode("" + tokken.replace("'", "`"), "UTF-8") + "&IDdispositivo=" + URLEncoder.encode("" + id.replace("'", "`"), "UTF-8");
                new ConectarExtDiag(progress, data, "https://backend.example/APP/BuscarZonas2.php") {
                    @Override
                    public void DatosContenido(String regreso) {
                        // The raw reply is kept for the two pickers, which parse it when they
                        // open.
                        JZonas = regreso;
                        super.DatosContenido(regreso);
                    }

                    @Override
                    public void timeout() {
                        // A timeout leaves JZonas empty, so the pickers open without a new list.
                        DialogFragment newFragment = new SinConexionDialogFragment();
                        newFragment.show(getSupportFragmentManager(), "missiles");
                    }

                }.execute();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Splits a comma-joined string into spinner items: "Barra,Cocina" gives two entries. An empty
     * string gives one empty entry, and String.split drops trailing empty pieces, so "Barra,"
     * gives one.
     */
    private ArrayAdapter llenarBase(String arrll) {
        String[] parts = arrll.split(",");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, parts);
        return adapter;
    }


    /**
     * Called from the timer thread. It moves to the UI thread, reads the zone and print flags,
     * posts them to BuscarPlatillosImpresoraIsla8 and stores one ImpresoraRegistrosImpresos row
     * per recognised record; it prints nothing itself. RegistroActivo in Session is reset to 0
     * when the reply is handled or when the request setup fails.
     */
    private void buscarRegistrosImprimir() {
        // Database access, request creation and reply handling all run on the UI thread because
        // the caller is the timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog progress = new ProgressDialog(MainActivityPedidosTableta.this);
                progress.setMessage("Buscando Datos..");
                // These defaults apply when Impresora has no row, and the server then receives
                // empty zone and flag values.
                String IDZonaEnviar = "";
                String imprimircuenta = "";
                String imprimirdelivery2 = "";
                try {
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                    if (fila2.moveToFirst()) {
                        IDZonaEnviar = fila2.getString(1).trim();
                        imprimircuenta = fila2.getString(3).trim();
                        imprimirdelivery2 = fila2.getString(4).trim();
                    }
                    bd.close();
                    // Final copy so the anonymous reply handler can read it.
                    final String imprimirdelivery = imprimirdelivery2;
                    // imprimircuenta is sent to the server, while imprimirdelivery is only checked
                    // locally for type 2 records.
                    String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZonaEnviar=" + URLEncoder.encode("" + IDZonaEnviar.replace("'", "`"), "UTF-8") + "&imprimircuenta=" + URLEncoder.encode("" + imprimircuenta.replace("'", "`"), "UTF-8");
                    // ConectarExtSinDiag gets the dialog, form data and URL. DatosContenido
                    // handles the reply, and timeout() shows the no-connection dialog.
                    new ConectarExtSinDiag(progress, data, "https://backend.example/APP/BuscarPlatillosImpresoraIsla8.php") {
                        @Override
                        public void DatosContenido(String regreso) {
                            try {
                                Log.e("Chachalaca", UUIDRestaurantes + ":::" + regreso);
                                // Expected reply: ["Si", [row, row, ...]], where each row is
                                // itself a JSON array with at least 25 elements. Any other first
                                // element skips the loop.
                                JSONArray tempprincipal = new JSONArray(regreso);
                                if (tempprincipal.get(0).toString().equals("Si")) {
                                    JSONArray tempsecun = new JSONArray(tempprincipal.get(1).toString());
                                    for (int i = 0; i < tempsecun.length(); i++) {
                                        JSONArray objetotercero = new JSONArray(tempsecun.get(i).toString());
                                        // One alert sound per row, played before the type is
                                        // checked, so rows of unlisted types also sound.
                                        MediaPlayer mp = MediaPlayer.create(MainActivityPedidosTableta.this, R.raw.alert3);
                                        mp.start();
                                        // Element 24 selects the record type. Each logged row gets
                                        // Impreso 0, Numeromesa and Mesero from elements 6 and 8,
                                        // and UUIDEmpresa from element 0. Types 0, 6, 5, 1 and 4
                                        // are always logged; type 2 only when imprimirdelivery is
                                        // Si.
                                        if (objetotercero.get(24).toString().equals("0")) {
                                            try {
                                                Log.e("Puntoblando", "Entre2::" + objetotercero);
                                                String Mesero = "" + objetotercero.get(8).toString();
                                                String Mesa = "" + objetotercero.get(6).toString();
                                                Log.e("perroblando", "Imprimir ticket");
                                                // Two timestamps taken back to back: a readable one,
                                                // and a digits-only one whose string order matches
                                                // time order.
                                                String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                ContentValues registro = new ContentValues();
                                                registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                registro.put("TipoImpresora", "imprimirticket");
                                                registro.put("Numeromesa", Mesa);
                                                registro.put("Mesero", Mesero);
                                                registro.put("FechaBusqueda", fechaforma);
                                                registro.put("fechastr", fechastr);
                                                registro.put("Descripcion", "Imprimir Ticket");
                                                registro.put("Impreso", "0");
                                                // A failed insert is swallowed, so that record is
                                                // not logged and the loop goes on with the next row.
                                                bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                bd.close();
                                            } catch (Exception e) {
                                            }
                                        } else if (objetotercero.get(24).toString().equals("6")) {
                                            // Type 6 is logged as imprimirticketpruebaimpresora.
                                            try {
                                                String Mesero = "" + objetotercero.get(8).toString();
                                                String Mesa = "" + objetotercero.get(6).toString();
                                                Log.e("perroblando", "Imprimir prueba impresora");
                                                String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                ContentValues registro = new ContentValues();
                                                registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                registro.put("TipoImpresora", "imprimirticketpruebaimpresora");
                                                registro.put("Numeromesa", Mesa);
                                                registro.put("Mesero", Mesero);
                                                registro.put("FechaBusqueda", fechaforma);
                                                registro.put("fechastr", fechastr);
                                                registro.put("Descripcion", "Ticket Prueba");
                                                registro.put("Impreso", "0");
                                                bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                bd.close();
                                            } catch (Exception e) {
                                            }
                                        } else if (objetotercero.get(24).toString().equals("5")) {
                                            // Type 5 is logged as imprimirticketdelivery, with no
                                            // imprimirdelivery check.
                                            try {
                                                String Mesero = "" + objetotercero.get(8).toString();
                                                String Mesa = "" + objetotercero.get(6).toString();
                                                Log.e("perroblando", "Imprimir ticket Delivery ");
                                                String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                ContentValues registro = new ContentValues();
                                                registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                registro.put("TipoImpresora", "imprimirticketdelivery");
                                                registro.put("Numeromesa", Mesa);
                                                registro.put("Mesero", Mesero);
                                                registro.put("FechaBusqueda", fechaforma);
                                                registro.put("fechastr", fechastr);
                                                registro.put("Descripcion", "Imprimir Ticket");
                                                registro.put("Impreso", "0");
                                                bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                bd.close();
                                            } catch (Exception e) {
                                            }
                                        } else if (objetotercero.get(24).toString().equals("1")) {
                                            // Type 1 is logged whatever imprimircuenta holds; that
                                            // flag only travels in the request.
                                            try {
                                                String Mesero = "" + objetotercero.get(8).toString();
                                                String Mesa = "" + objetotercero.get(6).toString();
                                                String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                ContentValues registro = new ContentValues();
                                                registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                registro.put("TipoImpresora", "imprimircuentaformato2");
                                                registro.put("Numeromesa", Mesa);
                                                registro.put("Mesero", Mesero);
                                                registro.put("FechaBusqueda", fechaforma);
                                                registro.put("fechastr", fechastr);
                                                registro.put("Descripcion", "Imprimir Cuenta formato2");
                                                registro.put("Impreso", "0");
                                                bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                bd.close();
                                            } catch (Exception e) {
                                            }
                                        } else if (objetotercero.get(24).toString().equals("2")) {
                                            // Type 2 is logged only when the stored
                                            // imprimirdelivery flag equals Si.
                                            if (imprimirdelivery.equals("Si")) {
                                                try {
                                                    String Mesero = "" + objetotercero.get(8).toString();
                                                    String Mesa = "" + objetotercero.get(6).toString();
                                                    Log.e("perroblando", "Imprimir Delivery formato2 ");
                                                    String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                    String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                    SQLiteDatabase bd = admin.getWritableDatabase();
                                                    ContentValues registro = new ContentValues();
                                                    registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                    registro.put("TipoImpresora", "imprimirdeliveryformato2");
                                                    registro.put("Numeromesa", Mesa);
                                                    registro.put("Mesero", Mesero);
                                                    registro.put("FechaBusqueda", fechaforma);
                                                    registro.put("fechastr", fechastr);
                                                    registro.put("Descripcion", "Imprimir Delivery formato2");
                                                    registro.put("Impreso", "0");
                                                    bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                    bd.close();
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (objetotercero.get(24).toString().equals("4")) {
                                            // Type 4 is logged as imprimirticketcomanda. Any other
                                            // type value only plays the sound.
                                            try {
                                                String Mesero = "" + objetotercero.get(8).toString();
                                                String Mesa = "" + objetotercero.get(6).toString();
                                                Log.e("perroblando", "Imprimir ticket comanda");
                                                String fechaforma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                                String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                ContentValues registro = new ContentValues();
                                                registro.put("UUIDEmpresa", objetotercero.get(0).toString());
                                                registro.put("TipoImpresora", "imprimirticketcomanda");
                                                registro.put("Numeromesa", Mesa);
                                                registro.put("Mesero", Mesero);
                                                registro.put("FechaBusqueda", fechaforma);
                                                registro.put("fechastr", fechastr);
                                                registro.put("Descripcion", "Imprimir Ticket comanda");
                                                registro.put("Impreso", "0");
                                                bd.insert("ImpresoraRegistrosImpresos", null, registro);
                                                bd.close();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                                ((Session) getApplicationContext()).setRegistroActivo("0");
                            } catch (Exception e) {
                                Log.e("Puntoblando", e.toString());
                                ((Session) getApplicationContext()).setRegistroActivo("0");
                            }
                        }

                        // A timeout shows the no-connection dialog and leaves RegistroActivo as it
                        // is.
                        @Override
                        public void timeout() {
                            DialogFragment newFragment = new SinConexionDialogFragment();
                            newFragment.show(getSupportFragmentManager(), "missiles");
                        }

                    }.execute();
                } catch (Exception e) {
                    ((Session) getApplicationContext()).setRegistroActivo("0");

                }

            }
        });

    }

    /**
     * Timer1Activo is set to "0", the tdatos timer stopped, the receivers unregistered and the
     * printer link closed before the activity is torn down, so the next instance polls and
     * receives on its own. The Cicloactivo row is left as it is.
     */
    @Override
    protected void onDestroy() {
        ((Session) getApplicationContext()).setTimer1Activo("0");
        // Null when onResume never started a timer in this instance.
        if (tdatos != null) tdatos.cancel();
        // Both receivers are unregistered before the link is closed, so the disconnect this causes
        // does not reach mReceiver and start a reconnect for a closing activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(mReceiver);
        cerrarConexion();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        String estatusactivo = "0";
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select Cicloactivo from Cicloactivo", null);
            if (fila2.moveToFirst()) {
                estatusactivo = fila2.getString(0).trim();
            }
            bd.close();
        } catch (Exception e) {

        }

        // The Cicloactivo row and Timer1Activo gate the polling timer. Polling starts when there
        // is no row, or when its value is "0" (also the value if the read fails), or when no timer
        // runs in this process: Timer1Activo lives in memory, so it is "0" after a process kill
        // that left "Si" in the row, and after onDestroy stopped the timer. Both are then set, so
        // later resumes do not start a second timer. Only the logout handler deletes the row.
        if (estatusactivo.equals("0") || ((Session) getApplicationContext()).getTimer1Activo().equals("0")) {
            try {
                ((Session) getApplicationContext()).setTimer1Activo("1");
                // The old row is replaced by one holding Si, so the polling state stays a single
                // row.
                AdminSqliteOpenHelper adminCiclo = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                SQLiteDatabase bdCiclo = adminCiclo.getWritableDatabase();
                try {
                    // Delete before insert keeps Cicloactivo at one row.
                    bdCiclo.delete("Cicloactivo", "", null);
                    ContentValues registro = new ContentValues();
                    registro.put("Cicloactivo", "Si");
                    bdCiclo.insert("Cicloactivo", null, registro);
                    bdCiclo.close();
                } catch (Exception e) {

                }
                tdatos = new Timer();
                // The first tick comes after 2000 ms, then one every 2000 ms at a fixed rate, so
                // ticks that fell behind run back to back to catch up.
                tdatos.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Only the zone name from this read is used; it labels the search log row.
                        String NombreZonaEnviar = "";
                        try {
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                            if (fila2.moveToFirst()) {
                                NombreZonaEnviar = fila2.getString(2).trim();
                                String imprimircuenta = fila2.getString(3).trim();
                                String imprimirdelivery2 = fila2.getString(4).trim();
                            }
                            bd.close();
                        } catch (Exception e) {
                            Log.e("", e.toString());
                        }
                        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        String fechastr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bd = admin.getWritableDatabase();
                        try {
                            // Each tick is logged in ImpresoraBusqueda with the restaurant id, the
                            // zone name as TipoImpresora and both timestamp forms.
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", UUIDRestaurantes);
                            registro.put("TipoImpresora", NombreZonaEnviar);
                            registro.put("FechaBusqueda", fecha);
                            registro.put("fechastr", fechastr);
                            bd.insert("ImpresoraBusqueda", null, registro);
                            bd.close();
                        } catch (Exception e) {
                            System.out.print(e);
                        }
                        // Runs even if the logging failed; the work itself is posted to the UI
                        // thread.
                        buscarRegistrosImprimir();
                    }
                }, 2000, 2000);


            } catch (Exception e) {
                Log.e("Error", "eeror:" + e.toString());
            }
        }
        super.onResume();
    }


    /**
     * Reconnects to the printer address saved in Impresora; mReceiver calls it after an ACL
     * disconnect. An empty address does nothing. Otherwise a worker thread replaces the socket and
     * streams and updates the status icon.
     */
    public void reiniciarelbluetoo() {
        String direccionDispositivote = "";
        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
        SQLiteDatabase bd = admin.getWritableDatabase();
        // Reads only the printer address; with no row it stays empty and no connect is tried.
        Cursor fila2 = bd.rawQuery("select direccionimpresora from Impresora", null);
        if (fila2.moveToFirst()) {
            direccionDispositivote = fila2.getString(0).trim();
        }
        bd.close();
        if (!direccionDispositivote.equals("")) {
            dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivote);


            // Same connect sequence as in onCreate, but success also hides the status icon.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                        bluetoothSocket.connect();
                        outputStream = bluetoothSocket.getOutputStream();
                        inputStream = bluetoothSocket.getInputStream();


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.imageView7).setVisibility(View.GONE);
                                Toast.makeText(MainActivityPedidosTableta.this, "Dispositivo Conectado", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivityPedidosTableta.this, "No se pudo conectar el dispositivo", Toast.LENGTH_SHORT).show();
                                findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds a byte array of nine setting bytes for bold, font and character size, followed by the
     * text in ISO-8859-1. Returns null for empty text, a width or height outside 0..3, a font
     * outside 0..1, or a missing charset.
     */
    public static byte[] getByteString(final String text, int Bold, int font,
                                       int widthsize, int heigthsize) {

        // The non-short-circuit | evaluates every check, and any true one rejects the call. Bold
        // is not range-checked and is cast to a byte as given.
        if (text.length() == 0 | widthsize < 0 | widthsize > 3
                | heigthsize < 0 | heigthsize > 3 | font < 0 | font > 1)
            return null;

        byte[] textBytes;
        try {
            // String.getBytes gives one byte per character here and replaces characters outside
            // ISO-8859-1 with '?'.
            textBytes = text.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }

        // Nine header bytes plus one byte per character: "Hola" gives 4 + 9 = 13 bytes.
        byte[] convertedChars = new byte[textBytes.length + 9];
        convertedChars[0] = 0x1B; // ESC
        convertedChars[1] = 0x45; // E
        convertedChars[2] = (byte) Bold; // Bold

        convertedChars[3] = 0x1B; // ESC M (select font)
        convertedChars[4] = 0x4D; // M
        convertedChars[5] = (byte) font; // zero is font A; one is font B
        convertedChars[6] = 0x1D; // GS ! (select character size)
        convertedChars[7] = 0x21; // !
        // The width index picks the high nibble of the size byte and the height index the low
        // nibble.
        int[] widthsizes = {0x0, 0x10, 0x20, 0x30};
        int[] heightsizes = {0x0, 0x1, 0x2, 0x3};
        // Example: width 2 and height 1 give 0x20 + 0x1 = 0x21, and width 0 and height 0 give 0.
        convertedChars[8] = (byte) (widthsizes[widthsize] + heightsizes[heigthsize]);
        for (int i = 0; i < textBytes.length; i++) {
            convertedChars[i + 9] = textBytes[i];
        }
        return convertedChars;
    }

    /**
     * Closes the output stream, the input stream, then the socket, and only when a socket exists.
     * An IOException from one close skips the rest and is only printed. The fields keep the closed
     * objects until a connect thread replaces them.
     */
    private void cerrarConexion() {
        try {
            if (bluetoothSocket != null) {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
                bluetoothSocket.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current link before opening the picker, so the chosen device connects on a fresh
     * socket. The result comes back under REQUEST_DISPOSITIVO.
     */
    public void clickBuscarDispositivosSync() {
        cerrarConexion();
        Intent solitarlsita = new Intent(MainActivityPedidosTableta.this, ListaBluetoohtActivity.class);
        startActivityForResult(solitarlsita, REQUEST_DISPOSITIVO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results for the printer pickers (REQUEST_DISPOSITIVO, 2341) and
        // REQUEST_ENABLE_BT act. The other request codes used in this class, 1239 and 1259, fall through.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DISPOSITIVO || requestCode == 2341) {
                // The address under direccion goes to getRemoteDevice, which needs a valid
                // Bluetooth address string.
                String direccionDispositivo = data.getExtras().getString("direccion");

                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                SQLiteDatabase bd = admin.getWritableDatabase();
                ContentValues registro = new ContentValues();
                // Saved into every Impresora row by the empty where clause, so onCreate and
                // reiniciarelbluetoo reconnect to it later. With no row it is not saved, but this
                // connect still runs.
                registro.put("direccionimpresora", "" + direccionDispositivo);
                bd.update("Impresora", registro, "", null);
                bd.close();

                String nombreDispositivo = data.getExtras().getString("Nombre");

                Log.e("poncist", direccionDispositivo);
                dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);


                // Same connect sequence as the other paths; success hides the status icon.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                            bluetoothSocket.connect();
                            outputStream = bluetoothSocket.getOutputStream();
                            inputStream = bluetoothSocket.getInputStream();


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.imageView7).setVisibility(View.GONE);
                                    Toast.makeText(MainActivityPedidosTableta.this, "Dispositivo Conectado", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } catch (IOException e) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivityPedidosTableta.this, "No se pudo conectar el dispositivo", Toast.LENGTH_SHORT).show();
                                    findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                                    ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }).start();

            }else if (requestCode == REQUEST_ENABLE_BT) {
                // Bluetooth is now on. The icon switches to the red printer until the reconnect
                // below succeeds.
                findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                try{
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    // Reads the saved address into the field. If it is empty, getRemoteDevice
                    // throws IllegalArgumentException, the catch skips the reconnect, and the red
                    // icon stays.
                    Cursor fila2 = bd.rawQuery("select direccionimpresora from Impresora", null);
                    if (fila2.moveToFirst()) {
                        direccionDispositivo = fila2.getString(0).trim();
                    }
                    bd.close();
                    dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);


                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                                bluetoothSocket.connect();
                                outputStream = bluetoothSocket.getOutputStream();
                                inputStream = bluetoothSocket.getInputStream();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivityPedidosTableta.this, "Dispositivo Conectado", Toast.LENGTH_SHORT).show();
                                        findViewById(R.id.imageView7).setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivityPedidosTableta.this, "No se pudo conectar el dispositivo", Toast.LENGTH_SHORT).show();
                                        findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                                        ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }catch (Exception e){

                }

            }
        }
    }


    /**
     * Checks the active network through ConnectivityManager: true when it is connected or
     * connecting, false when there is none or a call throws.
     */
    public boolean isOnlineols(Context context) {
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }catch (Exception e){
        }

        return false;
    }

    /**
     * Runs one ping to a fixed public host and blocks until it exits. Exit status 0 means
     * reachable, and any failure to run returns false.
     */
    public Boolean isOnline(Context context) {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.es");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal==0);
            return reachable;
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }

    /**
     * Pings the host of the backend URL and only logs good or baad; it returns nothing. The ping
     * runs inside runOnUiThread, so the UI thread waits for it.
     */
    public void isNetworkAvailable(final int timeout) {
        runOnUiThread(new Runnable() {

            // Set when any line of ping output contains "64 bytes from".
            private boolean responded = false;

            @Override
            public void run() {

                URL url = null;
                try {
                    url = new URL("https://backend.example/restaurante1");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String host = "";
                if( url!=null){
                    host = url.getHost();
                }

                Log.i("NetworkCheck", "[PING] host: " + host);
                Process process = null;
                try{
                    // The -w value is whole seconds from the millisecond timeout by integer
                    // division: 2000 gives -w 2, 1500 gives -w 1, and anything under 1000 gives -w
                    // 0.
                    process = new ProcessBuilder()
                            .command("/system/bin/ping", "-c 1", "-w " + timeout / 1000, "-n", host)
                            .redirectErrorStream(true).start();
                }catch (IOException e){
                    e.printStackTrace();
                }
                InputStream in = process.getInputStream();
                StringBuilder s = new StringBuilder();
                int i = -1;
                try {
                    // Output is read one byte at a time and checked once per line; the buffer is
                    // emptied after each newline.
                    while ((i = in.read()) != -1) {
                        s.append((char)i);
                        if((char)i=='\n'){
                            Log.i("NetworkCheck", "[PING] log: " + s.toString());
                            if(s.toString().contains("64 bytes from")){
                                responded = true;
                            }
                            s.delete(0, s.length());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The process is destroyed and its stream closed in every case before the
                    // result is logged.
                    process.destroy();
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(responded){
                        Log.e("Chachalaca","good");
                    }else{
                        Log.e("Chachalaca","baad");
                    }
                }
            }
        });
    }

    /**
     * Logs Bluetooth events and reconnects after ACTION_ACL_DISCONNECTED. The device extra is read
     * but not compared, so a disconnect of any device calls reiniciarelbluetoo.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.e("etulitar", "found");
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.e("etulitar", "conect");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.e("etulitar", "search");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                Log.e("etulitar", "device is disconect");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.e("etulitar", "disconect");
                reiniciarelbluetoo();
            }
        }
    };

    /**
     * Handles local broadcasts with action filter_string. With tipo tokken, it sends the new token
     * from key, together with this device's id, to updatenewtokken. Any other tipo treats key as a
     * JSON printer message and prints matching records on the UI thread.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if(intent.getStringExtra("tipo").equals("tokken")){
                    String message = intent.getStringExtra("key");

                    String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    ProgressDialog progress=new ProgressDialog(MainActivityPedidosTableta.this);
                    progress.setMessage("Buscando");
                    try {
                        // Token and device id get the same quote replacement and URL encoding as
                        // the other requests; a timeout is ignored.
                        String data="IDdispositivo=" + URLEncoder.encode("" + id.replace("'", "`"), "UTF-8") +"&tokken=" + URLEncoder.encode("" + message.replace("'", "`"), "UTF-8");
                        new ConectarExtDiag(progress, data, "https://backend.example/APP/updatenewtokken.php") {
                            @Override
                            public void DatosContenido(String regreso) {

                                super.DatosContenido(regreso);
                            }
                            @Override
                            public void timeout() {

                            }

                        }.execute();
                    }catch (Exception e){

                    }

                }else{

                    String message = intent.getStringExtra("key");
                    Log.i("WebasSocket","Message received");
                    Log.i("WebasSocket","Inicio"+message);
                    // Parsing, database reads and printing for the message all happen on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Zone id and print flags are read again for each message, so a zone
                            // change applies from the next message on.
                            String IDZonaEnviar="";
                            String imprimircuenta="";
                            String imprimirdelivery2="";
                            try  {
                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivityPedidosTableta.this,"oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                                if (fila2.moveToFirst()) {
                                    IDZonaEnviar = fila2.getString(1).trim();
                                    imprimircuenta = fila2.getString(3).trim();
                                    imprimirdelivery2 = fila2.getString(4).trim();
                                }
                                bd.close();
                                final String imprimirdelivery=imprimirdelivery2;


                                // The message must be a JSON object with TipoDato2, IDRestaurante
                                // and String keys. A missing key throws, and the outer catch logs
                                // it.
                                JSONObject datoswebsoc=new JSONObject(message);
                                Log.i("WebasSocket","UUIDRestaurantes::"+UUIDRestaurantes);
                                if(datoswebsoc.get("TipoDato2").toString().equals("RegistroImpresora")){
                                    // Messages for other restaurants, or with another TipoDato2,
                                    // are ignored and RegistroActivo is left as it is.
                                    if(datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurantes)){
                                        try {
                                            // String holds the same ["Si", [rows]] layout as the
                                            // polling reply, with the record type at element 24.
                                            JSONArray tempprincipal=new JSONArray(datoswebsoc.get("String").toString());
                                            Log.i("jamon","Inicio"+datoswebsoc.get("String").toString());
                                            // Any other first element only resets RegistroActivo
                                            // to 0.
                                            if(tempprincipal.get(0).toString().equals("Si")) {
                                                JSONArray tempsecun=new JSONArray(tempprincipal.get(1).toString());
                                                for(int i=0;i<tempsecun.length();i++){
                                                    JSONArray objetotercero=new JSONArray(tempsecun.get(i).toString());
                                                    Log.i("Puntonegro","Inicio"+objetotercero.get(24).toString());
                                                    if(objetotercero.get(24).toString().equals("0")){
                                                        Log.i("Puntonegro",IDZonaEnviar+":Inicio:"+objetotercero.get(2).toString());
                                                        // Type 0 prints only when element 2 equals this
                                                        // tablet's zone id exactly.
                                                        if(IDZonaEnviar.equals(objetotercero.get(2).toString())){
                                                            try{
                                                                // ImprimirRegistros receives the current socket and
                                                                // stream. ActualizarRegistroIpreso sends the record
                                                                // id and an error number to
                                                                // ActualizarRegistroImpres.
                                                                new ImprimirRegistros(){
                                                                    @Override
                                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                        try{
                                                                            String data="IDRegistros="+URLEncoder.encode(""+idregistro.replace("'","`"),"UTF-8")+
                                                                                    "&numeroerror="+URLEncoder.encode(""+numeroerror,"UTF-8");
                                                                            // No handler is overridden on this request, so its
                                                                            // reply is not read here.
                                                                            new ConectarExtSinDiag(data, "https://backend.example/APP/ActualizarRegistroImpres.php").execute();
                                                                        }catch (Exception e){

                                                                        }
                                                                    }
                                                                }.imprimirticket(""+objetotercero.get(0),objetotercero,bluetoothSocket,outputStream, getApplicationContext());
                                                            }catch (Exception e){

                                                            }

                                                        }

                                                    } else  if(objetotercero.get(24).toString().equals("1")){
                                                        Log.i("Puntonegro","Inicio al uno:"+imprimircuenta);
                                                        // Type 1 prints only when the stored imprimircuenta
                                                        // flag is Si. The arguments are elements 0, 6 and 8,
                                                        // elements 18 and 19 joined by a space, element 25,
                                                        // then the socket, stream and context.
                                                        if(imprimircuenta.equals("Si")){
                                                            try{
                                                                // Besides the printed report, actualizarRegistro
                                                                // posts the record id to
                                                                // ActualizarRegistroNoImpreso.
                                                                new ImprimirRegistros(){
                                                                    @Override
                                                                    public void actualizarRegistro(String idregistro) {
                                                                        try{
                                                                            String data="IDRegistros="+URLEncoder.encode(""+idregistro.replace("'","`"),"UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://backend.example/APP/ActualizarRegistroNoImpreso.php").execute();
                                                                        }catch (Exception e){

                                                                        }
                                                                        Log.e("perroloco","idregistro:"+idregistro);
                                                                    }

                                                                    @Override
                                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                        try{
                                                                            String data="IDRegistros="+URLEncoder.encode(""+idregistro.replace("'","`"),"UTF-8")+
                                                                                    "&numeroerror="+URLEncoder.encode(""+numeroerror,"UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://backend.example/APP/ActualizarRegistroImpres.php").execute();
                                                                        }catch (Exception e){

                                                                        }
                                                                    }
                                                                }.imprimircuenta(""+objetotercero.get(0),objetotercero.get(6).toString(),objetotercero.get(8).toString(),objetotercero.get(18).toString()+" "+objetotercero.get(19).toString(),objetotercero.get(25).toString(),bluetoothSocket,outputStream, getApplicationContext());
                                                            }catch (Exception e){
                                                                Log.e("Puntoblando",""+e.toString());
                                                            }
                                                        }

                                                    }else  if(objetotercero.get(24).toString().equals("2")){
                                                        // Type 2 prints only when imprimirdelivery is Si,
                                                        // and only once an image has loaded.
                                                        if(imprimirdelivery.equals("Si")){
                                                            Log.e("Puntoblando",objetotercero.get(25).toString());
                                                            try {
                                                                // Element 25 is a JSON array; its element 4 is
                                                                // parsed again, and element 6 of that gives the
                                                                // image URL.
                                                                JSONArray tempdeliver= new JSONArray(objetotercero.get(25).toString());
                                                                Log.e("Puntoblando",""+tempdeliver.length());
                                                                JSONArray tempdelic2= new JSONArray(tempdeliver.get(4).toString());
                                                                // Printing happens inside onBitmapLoaded. If the
                                                                // image fails, onBitmapFailed does nothing, so the
                                                                // record is not printed.
                                                                Picasso.get().load(""+tempdelic2.get(6).toString()).into(retener(new Target() {
                                                                    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                                        try{
                                                                            // The loaded bitmap goes to imprimirdelivery along
                                                                            // with element 25 as text.
                                                                            new ImprimirRegistros(){
                                                                                @Override
                                                                                public void actualizarRegistro(String idregistro) {
                                                                                    try{
                                                                                        String data="IDRegistros="+URLEncoder.encode(""+idregistro.replace("'","`"),"UTF-8");
                                                                                        new ConectarExtSinDiag(data, "https://backend.example/APP/ActualizarRegistroNoImpreso.php").execute();
                                                                                    }catch (Exception e){

                                                                                    }
                                                                                    Log.e("perroloco","idregistro:"+idregistro);
                                                                                }
                                                                            }.imprimirdelivery(""+objetotercero.get(0),objetotercero.get(25).toString(),bluetoothSocket,outputStream,getApplicationContext(),bitmap);
                                                                        }catch (Exception e){

                                                                        }

                                                                    }
                                                                    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
                                                                    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
                                                                }));

                                                            }catch (Exception e){

                                                            }

                                                        }

                                                    }else  if(objetotercero.get(24).toString().equals("4")){
                                                        Log.i("Puntoblando",IDZonaEnviar+":Inicio:"+objetotercero.get(2).toString());
                                                        // Type 4 uses contains, so it prints when the zone
                                                        // id appears anywhere in element 29: zone id z1
                                                        // matches "z1,z2".
                                                        if(objetotercero.get(29).toString().contains(IDZonaEnviar)) {
                                                            try{
                                                                new ImprimirRegistros(){
                                                                    @Override
                                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                        try{
                                                                            String data="IDRegistros="+URLEncoder.encode(""+idregistro.replace("'","`"),"UTF-8")+
                                                                                    "&numeroerror="+URLEncoder.encode(""+numeroerror,"UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://backend.example/APP/ActualizarRegistroImpres.php").execute();
                                                                        }catch (Exception e){

                                                                        }
                                                                    }
                                                                }.imprimirticketcomanda(""+objetotercero.get(0),objetotercero,bluetoothSocket,outputStream, getApplicationContext());
                                                            }catch (Exception e){

                                                            }
                                                        }
                                                    }

                                                }

                                                ((Session) getApplicationContext()).setRegistroActivo("0");
                                            }else {

                                                ((Session) getApplicationContext()).setRegistroActivo("0");

                                            }

                                        }catch (Exception e){
                                            ((Session) getApplicationContext()).setRegistroActivo("0");

                                        }

                                    }

                                }
                                Log.e("WebSocket","fin:::"+message);
                            }catch (Exception e){
                                Log.e("WebSocket","error:::"+e.toString());
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }
        }
    };
}
