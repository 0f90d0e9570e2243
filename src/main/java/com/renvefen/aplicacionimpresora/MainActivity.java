/*
 * Drives a Bluetooth printer station: settings come from the Impresora table, an RFCOMM socket to
 * the stored printer address is opened on a worker thread, and its socket and output stream fields
 * are shared by every print path. onResume picks how jobs arrive, either a RabbitMQ consumer or a
 * timer polling every valorciclo milliseconds. Both lead to buscarRegistrosImprimir, which fetches
 * records and dispatches each by its type code. A WebSocket client, built once per process, turns
 * the action buttons red and forwards chat and order messages. Session flags and the Cicloactivo
 * table stop timers from starting twice, and onDestroy and the restart button clear them.
 */
package com.renvefen.aplicacionimpresora;

import android.Manifest;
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
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DeliverCallback;
import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.Chat.ChatClass;
import com.renvefen.aplicacionimpresora.Chat.MostrarMensajesLista;
import com.renvefen.aplicacionimpresora.Imprimir.ImprimirRegistros;
import com.renvefen.aplicacionimpresora.ParcheNetPay.ListaPagos;
import com.renvefen.aplicacionimpresora.PedidosActivos.MostrarPedidosActivos;
import com.renvefen.aplicacionimpresora.Registros.RegistroBusquedas;
import com.renvefen.aplicacionimpresora.Registros.RegistroImpreciones;
import com.renvefen.aplicacionimpresora.Service.ExampleService;
import com.renvefen.aplicacionimpresora.Service.MyForeGroundService;
import com.renvefen.aplicacionimpresora.dialog.SinConexionDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.gusavila92.websocketclient.WebSocketClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code passed by askForBluetoothPermissions. onRequestPermissionsResult matches on it
     * to read the grant results, and hands any other code to the superclass.
     */
    public static final int PERMISSION_ASK = 1001;
    /**
     * Assigned partway through onCreate and returned by getInstance. Because it is static, it is
     * shared across the process and holds the most recently created screen.
     */
    private static MainActivity instance = null;
    /**
     * Orders button. WebSocket order messages tint it red, and a tap tints it white again before
     * MostrarPedidosActivos opens.
     */
    FloatingActionButton fab;
    /**
     * Chat button. An accepted chat message tints it red, and both a tap and desactivarfab tint it
     * white again.
     */
    FloatingActionButton fab2;
    /**
     * Open state of the configuration panel behind imgconfiguracion: 0 is closed and 1 is open. A
     * successful zone change resets it to 0, so the next tap opens the panel again.
     */
    int numeroimg = 0;
    /**
     * UUIDRestaurantes, IDZona and NombreZona are filled from the Impresora row in onCreate and
     * sent with the zone and print queries. While UUIDRestaurantes is empty the zone search is
     * skipped, and while the zone id and name are both empty the label asks to configure a zone.
     */
    String UUIDRestaurantes="";
    String IDZona="";
    String NombreZona="";
    /**
     * Raw reply of the zone search started at the end of onCreate. It is parsed as a JSON array of
     * zone arrays only when a configuration panel opens. Until the reply arrives it is "", the
     * parse throws, and the spinner stays unfilled.
     */
    String JZonas="";
    WifiConfiguration conf = new WifiConfiguration();
    /**
     * Request code for ListaBluetoohtActivity when it is opened through
     * clickBuscarDispositivosSync. onActivityResult handles it exactly like 2341, the code used by
     * the imageView3 button.
     */
    int REQUEST_DISPOSITIVO = 534;
    /**
     * Connect timeout in milliseconds for the WebSocket client, applied in createWebSocketClient
     * before connect.
     */
    private static final int REQUEST_TIMEOUT = 2000;

    /**
     * Written by the connect threads in onCreate, reiniciarelbluetoo and onActivityResult, and
     * read on the UI thread by the print paths. Each connect attempt replaces it, and
     * cerrarConexion closes it.
     */
    private BluetoothSocket bluetoothSocket;

    /**
     * The stream every ESC/POS command is written to. It is assigned only after connect succeeds,
     * so null means no connect has succeeded yet in this instance. The print methods receive it as
     * an argument together with the socket.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private byte[] bufferLectura;
    private int bufferLecturaPosicion;
    private Thread hiloComunicacion;
    private BluetoothDevice dispositivoBluetooth;
    private WebSocketClient webSocketClient;
    private WebSocketClient webSocketChat;
    private static int retryConnectionNumber = 0;
    private static final int CONNECTION_RETRY_MAX = 5;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in all four connect paths.
     */
    private UUID aplicacionUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Printer address used only by the enable-Bluetooth result branch. onCreate and the
     * device-picker branch use local variables of the same name.
     */
    String direccionDispositivo="";
    /**
     * Toggle for the configuration view opened from the logo menu: 0 shows the zone view and 1
     * shows conteconfig1. While it is 1, a tap on the logo closes the panel instead of opening the
     * menu.
     */
    int vistaempresa=0;
    /**
     * Request code of the system enable-Bluetooth prompt. A RESULT_OK reply reconnects the stored
     * printer.
     */
    int REQUEST_ENABLE_BT=2901;
    /**
     * Assigned in onCreate before the stored printer address is resolved with getRemoteDevice.
     * Every later connect path resolves its device through this field.
     */
    private BluetoothAdapter bluetoothAdapter;

    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Polling period in milliseconds for the tdatos timer. It starts at 1000 and onCreate replaces
     * it with the ClicoBusqueda value. Because onResume reads it when the timer is scheduled, a
     * value saved later takes effect only after a restart.
     */
    int valorciclo=1000;
    /**
     * timernetpay polls NetPay payments every 5000 ms, and tdatos polls print records every
     * valorciclo ms. onDestroy cancels both, and the restart button also cancels tdatos.
     */
    Timer timernetpay,tdatos;
    /**
     * RabbitMQ link used when the login row has ActivarImpresoraRabit "Si". Each onResume closes
     * the old channel and connection and opens new ones from the shared factory.
     */
    Connection connection;
    Channel channel;
    ConnectionFactory factory = new ConnectionFactory();


   public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Builds the screen in a fixed order: listeners and stored settings, then the static instance,
     * WebSocket and receivers, Bluetooth state, foreground service, printer link and finally the
     * zone search. Many blocks sit in their own try, so one failing block does not stop the later
     * ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conteint_main);
        // The cash-drawer command is sent from AbrirCajaEfectivoTask, so the blocking Bluetooth
        // write stays off the UI thread. Any exception from starting the task is ignored.
        Button botonAbrirCaja = findViewById(R.id.button2);
        botonAbrirCaja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new AbrirCajaEfectivoTask().execute();
                } catch(Exception e) {}
            }

        });


        // Tapping the search-time label shows conteconfig2, the panel that holds
        // cajatiempodebusqueda and its save button.
        TextView textoTiempoBusqueda = findViewById(R.id.textView16);
        textoTiempoBusqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                vistaconfiglo2.setVisibility(View.VISIBLE);

            }
        });
        // Loads the saved polling period before onResume schedules tdatos, which reads valorciclo.
        // With no row, valorciclo keeps 1000. A non-numeric value makes parseInt throw, the catch
        // logs it, and 1000 also stays. Example: a stored " 1500 " is trimmed to 1500 and shown in
        // the text box.
        try{
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select numeromili from ClicoBusqueda", null);
            if (fila2.moveToFirst()) {
                valorciclo = Integer.parseInt(fila2.getString(0).trim());
                EditText cajaTiempo = findViewById(R.id.cajatiempodebusqueda);
                cajaTiempo.setText(""+valorciclo);
            }
            bd.close();
        }        catch(Exception fr){
            Log.e("DataBase","error::"+fr.toString());
        }

        try {
            // Saves the text of cajatiempodebusqueda exactly as typed. All ClicoBusqueda rows are
            // deleted and one row is inserted, so this handler leaves exactly one period. The
            // running timer keeps its old period, which is why the dialog asks for a full restart;
            // onCreate reads the new value then.
            Button button2Guardartiempo = findViewById(R.id.button2Guardartiempo);
            button2Guardartiempo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {    String valordelciclo = "";

                    EditText cajaTiempo = findViewById(R.id.cajatiempodebusqueda);
                    valordelciclo = cajaTiempo.getText().toString();
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    try {
                        // An empty where clause with null arguments deletes every row of the
                        // table.
                        bd.delete("ClicoBusqueda", "", null);
                        ContentValues registro = new ContentValues();
                        registro.put("numeromili", valordelciclo);
                        bd.insert("ClicoBusqueda", null, registro);
                        bd.close();

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Favor de reiniciar completamente la aplicación");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();

                    } catch (Exception e) {
                    }

                    bd.close();


                }
            });


        }
        catch (Exception e){}



        // Starts the NetPay payment timer when the zone row has PagoNetPay "Si". The Session flag
        // BuscarPagonetPay is shared by the process: "" means no timer and "1" means one runs. A
        // later onResume or zone change therefore sees "1" and does not start a second timer.
        try{
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select PagoNetPay,UUIDZona from Impresora", null);
            if (fila2.moveToFirst()) {
                Toast.makeText(instance, ""+fila2.getString(0), Toast.LENGTH_SHORT).show();

                if (fila2.getString(0).equals("Si")) {
                    Session globalVariable = (Session) getApplicationContext();
                    if (globalVariable.getBuscarPagonetPay().equals("")) {
                        try {
                            globalVariable.setBuscarPagonetPay("1");
                            // The first run comes after 5000 ms and then every 5000 ms at a fixed
                            // rate, on the Timer's own thread rather than the UI thread.
                            timernetpay = new Timer();
                            timernetpay.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    String Idusuario = "";
                                    String UUIDEmpleado = "";
                                    String tUUIDZona = "";

                                    // Each tick re-reads UUIDEmpleado from Session and UUIDZona
                                    // from the table, so a zone change made in the meantime is
                                    // used on the next query. The user id is always sent empty.
                                    Session globalVariable = (Session) getApplicationContext();
                                    UUIDEmpleado = globalVariable.getUUIDEmpleado();
                                    try {
                                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                        SQLiteDatabase bd = admin.getWritableDatabase();
                                        Cursor fila2 = bd.rawQuery("select UUIDZona from Impresora", null);
                                        if (fila2.moveToFirst()) {
                                            tUUIDZona = fila2.getString(0);
                                        }
                                        bd.close();
                                    } catch (Exception e) {

                                    }
                                    // BuscarPagoNetPay performs the HTTP post in doInBackground,
                                    // so this tick only creates and starts it.
                                    new BuscarPagoNetPay("" + Idusuario, UUIDEmpleado, tUUIDZona).execute();
                                }
                            }, 5000, 5000);
                        } catch (Exception e) {

                        }
                    }
                }


            }
            bd.close();
        }
        catch (Exception e){

        }


        // From here on getInstance returns this screen. Code that reaches the screen through it,
        // such as callers of desactivarfab, gets the newest instance.
        instance = this;

    fab = findViewById(R.id.add_fab);

       // Opening the orders screen resets the button from the red set by order messages. The
       // colour change goes through runOnUiThread and its errors are ignored, so the screen opens
       // regardless.
       fab.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
               try {
                   fab.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                   fab.setBackgroundColor(Color.WHITE);
               }
               catch (Exception e){}
                   }
               });
               Intent pedidos = new Intent(MainActivity.this, MostrarPedidosActivos.class);
               startActivity(pedidos);
           }
       });

       fab2 = findViewById(R.id.add_fab2);
       // Same pattern for the chat button: reset to white, then open ChatClass.
       fab2.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
               try {


                   fab2.setBackgroundColor(Color.WHITE);
                   fab2.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));



               }
               catch (Exception e){}
                   }
               });
               Intent chat = new Intent(MainActivity.this, ChatClass.class);
               startActivity(chat);
           }
       });


        // The WebSocket client is created once per process. Session.websocke changes from "No" to
        // "Si" here, and only the restart button sets it back to "No". A screen created again in
        // the same process therefore opens no second connection.
        if(webSocketClient==null) {
            Session globalVariable = (Session) getApplicationContext();
            if (globalVariable.getWebsocke().equals("No")) {
                createWebSocketClient();
                globalVariable.setWebsocke("Si");
            }
        }

        // Local broadcasts with the action filter_string go to receiver. onDestroy unregisters it
        // together with mReceiver.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(receiver, new IntentFilter("filter_string"));

        // ACL connect, disconnect-request and disconnect events reach mReceiver. A disconnect
        // makes it reconnect the stored printer through reiniciarelbluetoo.
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(mReceiver, filter);

        AdminSqliteOpenHelper admint = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
        SQLiteDatabase bdt = admint.getWritableDatabase();
        Cursor fila2t = bdt.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
        fila2t.moveToFirst();
        bdt.close();
        // The two log icons open RegistroBusquedas and RegistroImpreciones. onActivityResult has
        // no branch for 1239 or 1259, so their return does nothing here.
        ImageView busquedaregistros =  findViewById(R.id.imageView8);
        busquedaregistros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            Intent busquedas = new Intent(MainActivity.this, RegistroBusquedas.class);
            startActivityForResult(busquedas, 1239);
            }
        });
        ImageView registrosImpresos = findViewById(R.id.imageView9);
        registrosImpresos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            Intent impresiones = new Intent(MainActivity.this, RegistroImpreciones.class);
            startActivityForResult(impresiones, 1259);
            }
        });
        TextView pruebaImpresion = findViewById(R.id.textView20);
        pruebaImpresion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Test print: character mode, code page, sample text and paper cut. A failed connect
                // leaves the socket set but no stream, so both are checked.
                if(bluetoothSocket!=null && outputStream!=null) {
                    // Arguments for getByteString: bold 0, font 1 taken from pulso, and width and
                    // height 0, so its size byte is 0 + 0 = 0. The byte normal is the ESC t
                    // parameter written just before the text.
                    byte normal = 16;
                    byte bold = 0;
                    byte doubleHeight = 0;
                    int doubleWidth = 0;
                    int pulso=1;
                    try {
                        outputStream.write(0x1C);
                        outputStream.write(0x2E);
                        outputStream.write(0x1b);
                        outputStream.write(0x74);
                        outputStream.write(normal);
                        // getByteString encodes the text as ISO-8859-1, so each accented vowel and
                        // ñ becomes a single byte.
                        outputStream.write(getByteString("Prueba vvó Exitosa í ú á é ñ  dfgd", bold,pulso, doubleWidth, doubleHeight));
                        outputStream.write("\n\n".getBytes());

                        try {
                            // The cut command is sent last, after the two line feeds, and flush
                            // pushes all queued bytes to the printer. Write errors are swallowed,
                            // so the user gets no message when the print fails.
                            byte[] cutCommand = new byte[]{0x1D, (byte) 0x56, 0x42, 0x00};
                            outputStream.write(cutCommand);
                            outputStream.flush();

                        }
                        catch (Exception e){

                        }

                    } catch (IOException e) {
                    }

                }

            }
        });


        // Uses the image named in the urlimagen extra as background, but only when both that extra
        // and the stored UUIDZona are non-empty. When the extra is absent, strtext.trim() throws
        // and the catch leaves the layout background unchanged.
        String UUIDZona="";
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select UUIDZona from Impresora", null);
            if (fila2.moveToFirst()) {
                UUIDZona=fila2.getString(0).trim();
            }
            bd.close();


            Intent i = getIntent();
            String strtext = i.getStringExtra("urlimagen");

            Log.e("gaviotadeplaya", strtext.trim()+"::::"+UUIDZona);


            if (!strtext.trim().equals("") && !UUIDZona.equals("")) {


                // retener keeps a strong reference to the Target until Picasso delivers the
                // bitmap. Picasso calls onBitmapLoaded on the main thread, so the view can be
                // changed directly.
                Picasso.get().load("" + strtext.trim()).into(retener(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                        ViewGroup vistazona = findViewById(R.id.contenedorzona);
                        vistazona.setBackground(new BitmapDrawable(bitmap));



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

     // Shows the red Bluetooth icon when the device has no adapter or when the adapter is
     // disabled. For a disabled adapter the user is also asked to enable it. An enabled adapter
     // hides the icon.
     BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
         findViewById(R.id.imageView7).setVisibility(View.VISIBLE);

         ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.bluetoorojo);
        }
       else if (!mBluetoothAdapter.isEnabled()) {
         (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
         ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.bluetoorojo);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("¿Desea Activar el bluetooth?");
           builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 // From API 23 on, the permissions are requested before the enable prompt.
                 // requestPermissions does not wait for an answer, so the enable prompt opens
                 // right away, and the answer arrives later in onRequestPermissionsResult.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                     // Request the missing Bluetooth permissions
                     if (!isBluetoothPermissionGranted()) {
                         askForBluetoothPermissions();
                     }
                 }
                 // The reply arrives in onActivityResult under REQUEST_ENABLE_BT, and only
                 // RESULT_OK leads to a reconnect.
                 Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                 startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
             }
           });
           builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {

             }
           });
           android.app.AlertDialog dialog = builder.create();
            dialog.show();
       }
        else{
            findViewById(R.id.imageView7).setVisibility(View.GONE);
        }

try {


    // On API 26 and later, ExampleService is started with startForegroundService. Older versions
    // call startService on MyForeGroundService with the action ACTION_START_FOREGROUND_SERVICE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent serviceIntent = new Intent(this, ExampleService.class);
        serviceIntent.putExtra("inputExtra", "");

        startForegroundService(serviceIntent);
    } else {
        Intent intent = new Intent(this, MyForeGroundService.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        startService(intent);
    }

        ImageView logo = findViewById(R.id.imageView);

    // The logo opens the menu dialog only when vistaempresa is 0. While the configuration view is
    // open, a tap closes it and shows the zone view again.
    logo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(vistaempresa==0) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


//Inflate the view from a predefined XML layout
                final View view = inflater.inflate(R.layout.menu_contein, null);

                // The dialog shows the inflated menu layout. The library's confirm and cancel
                // buttons are hidden after show, so the menu entries below are the actions the
                // user sees.
                SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setCustomView(view);


                dialog.setConfirmText("Aceptar")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        })
                        .setCancelButton("Cancelar", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                            }
                        })
                        .show();

                dialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                dialog.findViewById(R.id.cancel_button).setVisibility(View.GONE);

                ViewGroup chats = view.findViewById(R.id.viewgoupchats);
                chats.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissWithAnimation();
                        Intent chat = new Intent(MainActivity.this, ChatClass.class);
                        startActivity(chat);
                    }
                });
                ViewGroup viewordenesmenu = view.findViewById(R.id.ordenesmenu);
                viewordenesmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissWithAnimation();
                        Intent pedidos = new Intent(MainActivity.this, MostrarPedidosActivos.class);
                        startActivity(pedidos);
                    }
                });

                // The payments entry opens ListaPagos only if PagoNetPay is still "Si" at tap
                // time. The block below already hides the entry when the menu opens with any other
                // value.
                ViewGroup iconopagosrealizados = view.findViewById(R.id.iconopagosrealizados);
                iconopagosrealizados.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissWithAnimation();

                        try{
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            Cursor fila2 = bd.rawQuery("select PagoNetPay from Impresora", null);
                            if (fila2.moveToFirst()) {
                                if (fila2.getString(0).equals("Si")) {
                                    Intent pagos = new Intent(MainActivity.this, ListaPagos.class);
                                    startActivity(pagos);
                                }

                            }
                            bd.close();
                        } catch (Exception e) {

                        }

                    }
                });

                // Hides the payments entry unless the zone row has PagoNetPay "Si". With no row,
                // or a failed query, the entry stays visible.
                try{
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    Cursor fila2 = bd.rawQuery("select PagoNetPay from Impresora", null);
                    if (fila2.moveToFirst()) {
                        if (!fila2.getString(0).equals("Si")) {
                            iconopagosrealizados.setVisibility(View.GONE);
                        }

                    }
                    bd.close();
                } catch (Exception e) {

                }



                ViewGroup iconousuario = view.findViewById(R.id.configuracionregistro);
                iconousuario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissWithAnimation();

                        // Switches to the configuration view: the zone view and conteconfig2 are
                        // hidden, conteconfig1 is shown and vistaempresa becomes 1. A pass with
                        // vistaempresa already 1 restores the zone view instead.
                        if(vistaempresa==0) {
                            vistaempresa=1;
                            ViewGroup vistazona = findViewById(R.id.contenedorzona);
                            vistazona.setVisibility(View.GONE);
                            ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                            vistaconfiglo2.setVisibility(View.GONE);
                            ViewGroup vistaconfiglo1 = findViewById(R.id.conteconfig1);
                            vistaconfiglo1.setVisibility(View.VISIBLE);
                            try {
                                JSONArray zonas = null;
                                Log.e("Platos", "JZonas:" + JZonas);
                                // An empty or non-array JZonas, for example before the zone search
                                // reply arrives, makes this constructor throw. The catch at the
                                // end of this block then skips both the spinner and the button
                                // wiring.
                                zonas = new JSONArray("" + JZonas);
                                String valoresspiner = "";

                                if (!NombreZona.equals("")) {
                                    valoresspiner = NombreZona;
                                }
                                // Builds the comma-separated spinner text: the current zone name
                                // first, then element 3 of every zone array. Example: NombreZona
                                // "Barra" and zones whose element 3 is "Cocina" and "Barra" give
                                // "Barra,Cocina,Barra", three items. Position 0, the current zone,
                                // is selected by default.
                                for (int i = 0; i < zonas.length(); i++) {
                                    JSONArray zona = new JSONArray(zonas.get(i).toString());

                                    if (valoresspiner.equals("")) {
                                        valoresspiner = zona.get(3).toString();
                                    } else {
                                        valoresspiner = valoresspiner + "," + zona.get(3).toString();
                                    }
                                }
                                Log.e("Platos", valoresspiner);
                                Spinner spinner = findViewById(R.id.spinner);
                                spinner.setAdapter(llenarBase(valoresspiner));
                                Button buttoncambiarzona = findViewById(R.id.buttoncambiarzona);
                                buttoncambiarzona.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {

                                            String textnewzona = "";
                                            Spinner spinner = findViewById(R.id.spinner);
                                            // The selected spinner text is sent as IDNewZona,
                                            // together with the current restaurant and zone ids
                                            // and the device's ANDROID_ID. Every value has '
                                            // replaced by ` before URL encoding. For example, Zona
                                            // 'A' is sent as Zona+%60A%60.
                                            textnewzona = spinner.getSelectedItem().toString();
                                            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                            String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZona=" + URLEncoder.encode("" + IDZona.replace("'", "`"), "UTF-8") + "&IDdispositivo=" + URLEncoder.encode("" + android_id.replace("'", "`"), "UTF-8") + "&IDNewZona=" + URLEncoder.encode("" + textnewzona.replace("'", "`"), "UTF-8");


                                            ProgressDialog progress = new ProgressDialog(MainActivity.this);
                                            progress.setMessage("Guardando Datos");
                                            // DatosContenido receives the reply text as regreso.
                                            // timeout is overridden to show
                                            // SinConexionDialogFragment.
                                            new ConectarExtDiag(progress, data, "https://printserver.example/APP/ActualizarZonas4.php") {
                                                @Override
                                                public void DatosContenido(String regreso) {
                                                    try {
                                                        Log.e("gaviotadeplaya", "" + regreso);
                                                        // The reply holds seven comma-separated fields in
                                                        // the order written below. String.split drops
                                                        // trailing empty fields, so "Z1,Barra,,Si,No,No,"
                                                        // yields only six parts. parts[6] then throws before
                                                        // bd.update, the row is not changed and the error is
                                                        // only logged.
                                                        String parts[] = regreso.split(",");

                                                        Log.e("gaviotadeplaya", ""+parts.length);
                                                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                        SQLiteDatabase bd = admin.getWritableDatabase();
                                                        ContentValues registro = new ContentValues();
                                                        registro.put("UUIDZona", "" + parts[0]);
                                                        registro.put("NombreZona", "" + parts[1]);
                                                        registro.put("urlimagen", "" + parts[2]);
                                                        registro.put("imprimircuenta", "" + parts[3]);
                                                        registro.put("imprimirdelivery", "" + parts[4]);
                                                        registro.put("RoomService", "" + parts[5]);
                                                        registro.put("PagoNetPay", "" + parts[6]);
                                                        // PagoNetPay "No" stops this screen's payment timer
                                                        // and clears the Session flag, so a later "Si" can
                                                        // start a new timer.
                                                        if (parts[6].equals("No")) {
                                                            try {
                                                                Session globalVariable = (Session) getApplicationContext();
                                                                if (globalVariable.getBuscarPagonetPay().equals("1")) {

                                                                    globalVariable.setBuscarPagonetPay("");
                                                                    if (timernetpay != null) {
                                                                        timernetpay.purge();
                                                                        timernetpay.cancel();
                                                                        timernetpay = null;
                                                                    }
                                                                }
                                                            } catch (Exception ee) {
                                                                Log.e("pagoimpresora", "error no");
                                                            }
                                                        }

                                                        // PagoNetPay "Si" starts the payment timer only when
                                                        // this screen has none and the Session flag is
                                                        // empty. It uses the same 5000 ms schedule and tick
                                                        // as onCreate.
                                                        if (parts[6].equals("Si")) {
                                                            try {
                                                                Session globalVariable = (Session) getApplicationContext();
                                                                if (timernetpay == null && globalVariable.getBuscarPagonetPay().equals("")) {
                                                                    try {

                                                                        globalVariable.setBuscarPagonetPay("1");
                                                                        timernetpay = new Timer();
                                                                        timernetpay.scheduleAtFixedRate(new TimerTask() {
                                                                            @Override
                                                                            public void run() {
                                                                                String Idusuario = "";
                                                                                String UUIDEmpleado = "";
                                                                                String tUUIDZona = "";
                                                                                Session globalVariable = (Session) getApplicationContext();
                                                                                UUIDEmpleado = globalVariable.getUUIDEmpleado();
                                                                                try {
                                                                                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                                                    SQLiteDatabase bd = admin.getWritableDatabase();
                                                                                    Cursor fila2 = bd.rawQuery("select UUIDZona from Impresora", null);
                                                                                    if (fila2.moveToFirst()) {
                                                                                        tUUIDZona = fila2.getString(0);
                                                                                    }
                                                                                    bd.close();
                                                                                } catch (Exception e) {

                                                                                }

                                                                                new BuscarPagoNetPay("" + Idusuario, UUIDEmpleado, tUUIDZona).execute();
                                                                            }
                                                                        }, 5000, 5000);


                                                                    } catch (Exception e) {
                                                                        Log.e("pagoimpresora", "intento nuevo no");
                                                                    }
                                                                }
                                                            } catch (Exception ee) {
                                                                Log.e("pagoimpresora", "intento si");
                                                            }
                                                        }
                                                        // The empty where clause writes the new zone
                                                        // settings, including RoomService and PagoNetPay,
                                                        // into every Impresora row.
                                                        bd.update("Impresora", registro, "", null);
                                                        bd.close();
                                                        Log.e("gaviotadeplaya", "" + parts[2]);
                                                        try {
                                                            // An empty image URL keeps the current background. A
                                                            // failing load leaves it unchanged too, because
                                                            // onBitmapFailed does nothing.
                                                            if (!parts[2].equals("")) {


                                                                Picasso.get().load("" + parts[2]).into(retener(new Target() {
                                                                    @Override
                                                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                                                                        ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                                        vistazona.setBackground(new BitmapDrawable(bitmap));



                                                                    }

                                                                    @Override
                                                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                                    }

                                                                    @Override
                                                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                                    }
                                                                }));


                                                            }
                                                        } catch (Exception espp) {
                                                            Log.e("gaviotadeplaya", espp.toString());

                                                        }

                                                        // Shows the new zone name, closes the configuration
                                                        // panel and returns to the zone view. numeroimg goes
                                                        // back to 0 and the configuration icon to its closed
                                                        // image.
                                                        TextView textViewConfigzona = findViewById(R.id.textView3);
                                                        textViewConfigzona.setText("" + parts[1]);

                                                        numeroimg = 0;

                                                        ImageView imgaonfigaruacion = findViewById(R.id.imgconfiguracion);
                                                        imgaonfigaruacion.setImageResource(R.drawable.iconoconfiguracion);
                                                        ViewGroup vistaconfiglo = findViewById(R.id.conteconfig1);
                                                        vistaconfiglo.setVisibility(View.GONE);
                                                        ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                        vistazona.setVisibility(View.VISIBLE);
                                                        ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                                                        vistaconfiglo2.setVisibility(View.GONE);
                                                    } catch (Exception e) {

                                                       Log.e("gaviotadeplaya", e.toString());
                                                        Log.e("jamon",""+e.toString());
                                                    }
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
                        }
                        else{
                            // Leaves the configuration view: the zone view is shown, both
                            // configuration panels are hidden and vistaempresa returns to 0.
                            vistaempresa=0;
                            ViewGroup vistazona = findViewById(R.id.contenedorzona);
                            vistazona.setVisibility(View.VISIBLE);
                            ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                            vistaconfiglo2.setVisibility(View.GONE);
                            ViewGroup vistaconfiglo1 = findViewById(R.id.conteconfig1);
                            vistaconfiglo1.setVisibility(View.GONE);
                        }

                    }
                });
            }
            else{  vistaempresa=0;
                ViewGroup vistazona = findViewById(R.id.contenedorzona);
                vistazona.setVisibility(View.VISIBLE);
                ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                vistaconfiglo2.setVisibility(View.GONE);
                ViewGroup vistaconfiglo1 = findViewById(R.id.conteconfig1);
                vistaconfiglo1.setVisibility(View.GONE);
            }

        }
    });


}
catch (Exception e){

}

   // This must be set before the stored address is resolved further down. The search button then
   // closes the current link and opens the device list.
   bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
       ImageView buscarimpresora = findViewById(R.id.imageView5);
        buscarimpresora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuscarDispositivosSync();
            }
        });


        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A partial wake lock keeps the CPU running while the screen is off.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        wakeLock.acquire();

        try {
            Log.e("PanteraRosa", "PanteraRosa:");
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // The column order in this select fixes the getString indexes below: 0 to 2 fill the
            // id and name fields, 3 is the printer address, and 4 to 6 fill the company, branch
            // and user labels. Inserting a column in the middle shifts all of them.
            Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,direccionimpresora,NombreEmpresa,Sucursal,NombreUsuario,urlimagen from Impresora", null);
            if (fila2.moveToFirst()) {

                Log.e("PanteraRosa", "PanteraRosa: insert");
                UUIDRestaurantes=fila2.getString(0).trim();
                IDZona=fila2.getString(1).trim();
                NombreZona=fila2.getString(2).trim();

                String NombreEmpresa=fila2.getString(4).trim();
                TextView textoEmpresa = findViewById(R.id.textView10a);
                textoEmpresa.setText(NombreEmpresa);

                String NombreSucursal=fila2.getString(5).trim();
                TextView textoSucursal = findViewById(R.id.textView14a);
                textoSucursal.setText(NombreSucursal);

                String NombreUsuario=fila2.getString(6).trim();
                TextView textoUsuario = findViewById(R.id.textView9a);
                textoUsuario.setText(NombreUsuario);

                try {
                    // A stored printer address is connected at once on a new thread, because
                    // connect blocks. With no address, the search button keeps its device-list
                    // listener.
                    if (!fila2.getString(3).trim().equals("")) {
                        String direccionDispositivo=fila2.getString(3).trim();

                        TextView textoDireccion = findViewById(R.id.textView18);
                        textoDireccion.setText("" + direccionDispositivo);

                        // getRemoteDevice accepts only a well-formed address. An invalid stored
                        // value throws here, and the empty catch below skips the connect.
                        dispositivoBluetooth =  bluetoothAdapter.getRemoteDevice(direccionDispositivo);


                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The streams are assigned only after connect succeeds. A
                                    // failure leaves outputStream as it was and shows the red
                                    // printer icon on the UI thread.
                                    bluetoothSocket = dispositivoBluetooth.createRfcommSocketToServiceRecord(aplicacionUUID);
                                    bluetoothSocket.connect();
                                    outputStream = bluetoothSocket.getOutputStream();
                                    inputStream = bluetoothSocket.getInputStream();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(MainActivity.this, "Dispositivo Conectado",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (final IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivity.this, "No se pudo conectar el dispositivo",
                                                    Toast.LENGTH_SHORT).show();
                                            findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
                                            ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }


                    else{
                        ImageView botonBuscarImpresora = findViewById(R.id.imageView5);
                        botonBuscarImpresora.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickBuscarDispositivosSync();
                            }
                        });

                    }
                }
                catch (Exception e){

                }

            }
            bd.close();
            // The logo path is built from the restaurant id. For example, id abc gives
            // Logos/Logo-abc.jpg. With no Impresora row the id is empty and the path becomes
            // Logos/Logo-.jpg.
            String URLimg ="Logos/Logo-"+UUIDRestaurantes+".jpg";

            String urlfoto = "https://printserver.example/restaurante1/" + URLimg;
            Log.e("gaviotadeplaya",""+urlfoto);
            ImageView iconorestaurante = findViewById(R.id.imageView);

            Picasso.get().load("" + urlfoto).into(iconorestaurante);
            // When both values are empty no zone has been chosen yet, so the label asks the user
            // to configure one.
            if(NombreZona.equals("") && IDZona.equals("")){
                TextView textViewConfigzo = findViewById(R.id.textView3);
                textViewConfigzo.setText("Configure su Zona");
            }
            else{
                TextView textViewConfigzo = findViewById(R.id.textView3);
                textViewConfigzo.setText("" + NombreZona);
            }
        } catch (Exception e) {
            Log.e("PanteraRosa", "error:"+e.toString());
        }
        //boton reiniciar la aplicacion
        try {
            ImageView botonCerrarSesion = findViewById(R.id.imageView2);

            botonCerrarSesion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears the Impresora row and the Cicloactivo row, cancels the polling timer,
                    // sets websocke back to "No" and finishes. onDestroy then runs its own
                    // cleanup, so a new MainActivity starts its WebSocket and polling timer from
                    // scratch.
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    try {


                        bd.delete("Impresora", "", null);

                        if (tdatos != null) {
                            tdatos.cancel();
                        }

                        AdminSqliteOpenHelper adminCiclo = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bdCiclo = adminCiclo.getWritableDatabase();
                        try {
                            bdCiclo.delete("Cicloactivo", "", null);
                            bdCiclo.close();
                        } catch (Exception e) {
                        }

                        Session globalVariable = (Session) getApplicationContext();
                        globalVariable.setWebsocke("No");

                        bd.close();
                    } catch (Exception e) {
                    }

                    finish();




                }
            });


        }   catch (Exception e)

        {

        }

        // ANDROID_ID identifies this device in the zone search request at the end of onCreate.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        ImageView imgconfiguracion = findViewById(R.id.imgconfiguracion);
                        imgconfiguracion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // numeroimg 0 opens the configuration panel and switches
                                        // the icon to its open image. 1 closes the panel and shows
                                        // the zone view.
                                        if(numeroimg==0) {
                                                numeroimg = 1;
                                                ImageView imgaonfigaruacion = findViewById(R.id.imgconfiguracion);
                                                imgaonfigaruacion.setImageResource(R.drawable.iconoconfiguracion3);

                                                ViewGroup vistaconfiglo = findViewById(R.id.conteconfig1);
                                                vistaconfiglo.setVisibility(View.VISIBLE);
                                                try {
                                                        JSONArray zonas = null;
                                                        Log.e("Platos", "JZonas:" + JZonas);
                                                        // Builds the spinner the same way as the logo menu.
                                                        // If JZonas is not a JSON array yet, the catch below
                                                        // skips it, and the views after it are still
                                                        // toggled.
                                                        zonas = new JSONArray("" + JZonas);
                                                        String valoresspiner = "";


                                                        if (!NombreZona.equals("")) {
                                                                valoresspiner = NombreZona;
                                                        }
                                                        for (int i = 0; i < zonas.length(); i++) {
                                                                JSONArray zona = new JSONArray(zonas.get(i).toString());

                                                                if (valoresspiner.equals("")) {
                                                                        valoresspiner = zona.get(3).toString();
                                                                }
                                                                else{
                                                                    valoresspiner=valoresspiner+","+zona.get(3).toString();
                                                                }

                                                        }
                                                        Log.e("Platos",valoresspiner);
                                                        Spinner spinner = findViewById(R.id.spinner);
                                                        spinner.setAdapter(llenarBase(valoresspiner));
                                                        Button buttoncambiarzona = findViewById(R.id.buttoncambiarzona);
                                                        buttoncambiarzona.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                        try {

                                                                                String textnewzona = "";
                                                                                Spinner spinner = findViewById(R.id.spinner);
                                                                                textnewzona = spinner.getSelectedItem().toString();


                                                                                // This request carries no device id, unlike the
                                                                                // logo-menu variant, and its reply handler reads
                                                                                // only five fields.
                                                                                String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZona=" + URLEncoder.encode("" + IDZona.replace("'", "`"), "UTF-8") + "&IDNewZona=" + URLEncoder.encode("" + textnewzona.replace("'", "`"), "UTF-8");


                                                                                ProgressDialog progress = new ProgressDialog(MainActivity.this);
                                                                                progress.setMessage("Guardando Datos");
                                                                                new ConectarExtDiag(progress, data, "https://printserver.example/APP/ActualizarZonas.php") {
                                                                                        @Override
                                                                                        public void DatosContenido(String regreso) {
                                                                                                // This flow reads only the first five fields. A
                                                                                                // shorter reply (an error text) changes nothing.
                                                                                                String parts[] = regreso.split(",");
                                                                                                if (parts.length < 5) return;

                                                                                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                                                                                SQLiteDatabase bd = admin.getWritableDatabase();
                                                                                                ContentValues registro = new ContentValues();
                                                                                                registro.put("UUIDZona", "" + parts[0]);
                                                                                                registro.put("NombreZona", "" + parts[1]);
                                                                                                registro.put("urlimagen", "" + parts[2]);
                                                                                                registro.put("imprimircuenta", "" + parts[3]);
                                                                                                registro.put("imprimirdelivery", "" + parts[4]);
                                                                                                // Only the five zone columns change. RoomService and
                                                                                                // PagoNetPay keep their values, and the payment
                                                                                                // timer is left as it is.
                                                                                                bd.update("Impresora", registro, "", null);
                                                                                                bd.close();
                                                                                                Log.e("gaviotadeplaya", "" + parts[2]);
                                                                                                try {
                                                                                                        if (!parts[2].equals("")) {


                                                                                                                Picasso.get().load("" + parts[2]).into(retener(new Target() {
                                                                                                                        @Override
                                                                                                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                                                                                                                                ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                                                                                                vistazona.setBackground(new BitmapDrawable(bitmap));




                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                                                                                        }
                                                                                                                }));


                                                                                                        }
                                                                                                }
                                                                                                catch (Exception espp){

                                                                                                }

                                                                                                TextView textViewConfigzona = findViewById(R.id.textView3);
                                                                                                textViewConfigzona.setText("" +parts[1]);

                                                                                                numeroimg = 0;

                                                                                                ImageView imgaonfigaruacion = findViewById(R.id.imgconfiguracion);
                                                                                                imgaonfigaruacion.setImageResource(R.drawable.iconoconfiguracion);
                                                                                                ViewGroup vistaconfiglo = findViewById(R.id.conteconfig1);
                                                                                                vistaconfiglo.setVisibility(View.GONE);
                                                                                                ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                                                                vistazona.setVisibility(View.VISIBLE);
                                                                                                ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                                                                                                vistaconfiglo2.setVisibility(View.GONE);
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
                                                // Opening the panel hides the zone view and
                                                // conteconfig2. These lines run even when the
                                                // spinner setup above failed.
                                                ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                vistazona.setVisibility(View.GONE);
                                                ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                                                vistaconfiglo2.setVisibility(View.GONE);
                                        }
                                        else{
                                                numeroimg=0;
                                                ImageView imgaonfigaruacion = findViewById(R.id.imgconfiguracion);
                                                imgaonfigaruacion.setImageResource(R.drawable.iconoconfiguracion);
                                                ViewGroup vistaconfiglo = findViewById(R.id.conteconfig1);
                                                vistaconfiglo.setVisibility(View.GONE);
                                                ViewGroup vistazona = findViewById(R.id.contenedorzona);
                                                vistazona.setVisibility(View.VISIBLE);
                                                ViewGroup vistaconfiglo2 = findViewById(R.id.conteconfig2);
                                                vistaconfiglo2.setVisibility(View.GONE);
                                        }

                                }
                        });

                        // Opens the device list with code 2341. onActivityResult handles it like
                        // REQUEST_DISPOSITIVO, but the current link is not closed first, unlike
                        // clickBuscarDispositivosSync.
                        ImageView bluetoothdispositivos = findViewById(R.id.imageView3);
                        bluetoothdispositivos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                        Intent dispositivos = new Intent(MainActivity.this, ListaBluetoohtActivity.class);
                                        startActivityForResult(dispositivos, 2341);

                                }
                        });

                        // Fetches the zone list only when a restaurant is configured. The Session
                        // token and the device id are sent with the restaurant id, and the reply
                        // is kept raw in JZonas until a configuration panel parses it.
                        ProgressDialog progress = new ProgressDialog(MainActivity.this);
                        progress.setMessage("Guardando Datos");
                        try {
                                if (!UUIDRestaurantes.equals("")) {
                                        Session globalVariable = (Session) getApplicationContext();
                                        String tokken = globalVariable.getTokken();

                                        String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&tokken=" + URLEncoder.encode("" + tokken.replace("'", "`"), "UTF-8") + "&IDdispositivo=" + URLEncoder.encode("" + android_id.replace("'", "`"), "UTF-8");


                                        new ConectarExtDiag(progress, data, "https://printserver.example/APP/BuscarZonas2.php") {
                                                @Override
                                                public void DatosContenido(String regreso) {
                                                        JZonas = regreso;
                                                        // The reply is stored first, and then the inherited
                                                        // DatosContenido still runs.
                                                        super.DatosContenido( regreso);
                                                }
                                                @Override
                                                public void timeout() {
                                                        DialogFragment newFragment = new SinConexionDialogFragment();
                                                        newFragment.show(getSupportFragmentManager(), "missiles");
                                                }
                                        }.execute();

                                }
                        } catch (Exception e) {

                        }


}

    /**
     * Does nothing when there is no output stream. It runs on AbrirCajaEfectivoTask's background
     * thread, so the toast is posted to the UI thread. The bytes are then written and flushed, and
     * an IOException is only logged.
     */
    private void abrirCajaEfectivo() {
            if (outputStream != null) {
                try {

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "Accion Abrir caja", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    catch (Exception e){
                        Log.e("errorabriricaja", "fin::"+e.toString());
                    }
                    // Comando ESC/POS para abrir la caja de efectivo (genérico)
                    byte[] comandoAbrirCaja = {(byte) 0x1B, (byte) 0x70, (byte) 0x00, (byte) 0x19, (byte) 0xFA};

                    // The bytes go directly to the shared stream. If the socket has been closed,
                    // the write throws IOException and the catch logs it.
                    outputStream.write(comandoAbrirCaja);
                    outputStream.flush();
                    Log.e("errorabriricaja", "fin");
                } catch (IOException e) {
                    Log.e("errorabriricaja", "Error al enviar el comando para abrir la caja de efectivo", e);
                }
            }

    }
    /**
     * Moves the blocking write of abrirCajaEfectivo off the UI thread. It returns no result and
     * has no UI step after the write.
     */
    private class AbrirCajaEfectivoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            abrirCajaEfectivo();
            return null;
        }
    }

   /**
    * Splits on commas and makes each piece one dropdown item, so "Barra,Cocina" gives two items.
    * An empty string gives one empty item, because split returns the whole string when no comma is
    * found.
    */
   private  ArrayAdapter llenarBase(String arrll) {
        String parts[] = arrll.split(",");
       return new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, parts);

    }

    /**
     * Runs one NetPay payment query per timer tick. doInBackground returns the reply body, or ""
     * on any exception. onPostExecute opens the AlertDialog activity for any non-empty body.
     */
    public class BuscarPagoNetPay extends AsyncTask<String ,String, String> {

        String idusuario;
        String UUIDEmpleado;
        String IdZona="";
        /**
         * Stores the three values sent with the request. Each caller in this class passes an empty
         * user id.
         */
        public BuscarPagoNetPay(String IdUsuario, String UUIDEmpleado,String IdZona) {
        this.idusuario = IdUsuario;
        this.UUIDEmpleado=UUIDEmpleado;
        this.IdZona=IdZona;



    }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer response = new StringBuffer();
            try {
                Log.e("pagoimpresora", "pan2tunfla:I2D::"+IdZona);
                // FechaApp is the device's local time in yyyy-MM-dd HH:mm:ss, so 21:05:07 appears
                // as "21:05:07" after the date. Each field has ' replaced by ` before URL
                // encoding.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String fecha = sdf.format(new Date());
                String data = "IDUsuario=" + URLEncoder.encode("" + idusuario.replace("'", "`"), "UTF-8") + "&FechaApp=" + URLEncoder.encode("" + fecha.replace("'", "`"), "UTF-8") + "&UUIDEmpleado=" + URLEncoder.encode("" + UUIDEmpleado.replace("'", "`"), "UTF-8") + "&IDZona=" + URLEncoder.encode("" + IdZona.replace("'", "`"), "UTF-8");

            URL url = new URL("https://printserver.example/APP/BuscarPagoNetPAyImpresoraV3.php");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(true);
            // The connect timeout is 250000 ms, a little over four minutes. No read timeout is set
            // here.
            con.setConnectTimeout( 250000);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(data);
            wr.flush();
            wr.close();


            con.getResponseCode();
            InputStream inputStream;
            // A non-200 reply is read from the error stream, so its body is also returned and
            // onPostExecute handles it like a payment reply.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                inputStream = con.getErrorStream();
            } else {
                inputStream = con.getInputStream();
            }



                // read response body
                String inputLine;
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are joined without separators, so a multi-line reply becomes one string.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String jsondatos=response.toString();
                Log.e("pagoimpresora", "pagoimpresora:ID::"+IdZona);
                return jsondatos;

        } catch (Exception e) {
            return "";

        }

        }

        @Override
        public void onPostExecute(String json) {
            // Any non-empty reply starts the AlertDialog activity with the reply as mensaje and an
            // empty datoswebsoc. Each 5000 ms tick that gets a reply therefore opens one.
            if(!json.equals("")) {
                Log.e("pagoimpresora", "pagoimpresora:"+json);
                try{
                    Intent alerta = new Intent(MainActivity.this, AlertDialog.class);
                    alerta.putExtra("mensaje", json);
                    alerta.putExtra("datoswebsoc","");
                    startActivity(alerta);
                }
                catch (Exception e){
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        // Timer1Activo "0", together with the Cicloactivo row deleted at the end, lets the next
        // instance's onResume start its own polling timer. The Bluetooth link is closed before the
        // timers are cancelled.
        Session globalVariable = (Session) getApplicationContext();
        globalVariable.setTimer1Activo("0");
        cerrarConexion();
        // As the restart button does: stop this instance's timers so the next instance starts its own.
        if (tdatos != null) tdatos.cancel();
        if (timernetpay != null) { timernetpay.cancel(); globalVariable.setBuscarPagonetPay(""); }
        // Its receivers and its broker consumer go with it too, so the next instance alone gets their messages.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(mReceiver);
        // Connection.close performs network I/O, which the main thread may not do, so it runs on
        // its own thread and its errors are ignored.
        if (connection != null) new Thread(() -> { try { connection.close(); } catch (Exception e) { } }).start();
        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
        SQLiteDatabase bd = admin.getWritableDatabase();
        bd.delete("Cicloactivo", "", null);
        bd.close();

        super.onDestroy();
    }

    /**
     * Chooses the print-job source on every resume. The RabbitMQ consumer is used when the login
     * row has ActivarImpresoraRabit "Si"; otherwise the polling timer starts if none runs. After
     * that, the NetPay timer is started if needed.
     */
    @Override
    protected void onResume() {
        String estatusactivo="0";

        try {

            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // A missing table or row leaves estatusactivo at "0", which lets the polling branch
            // start.
            Cursor fila2 = bd.rawQuery("select Cicloactivo from Cicloactivo", null);
            if (fila2.moveToFirst()) {
                estatusactivo=fila2.getString(0).trim();

            }
            bd.close();
        } catch (Exception exc) {
        }
        String ActivarImpresoraRabit="";
        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Any value other than "Si", or no login row, selects the polling branch below.
            Cursor fila2 = bd.rawQuery("select ActivarImpresoraRabit from login", null);
            if (fila2.moveToFirst()) {
                ActivarImpresoraRabit=fila2.getString(0);
            }
            bd.close();
        } catch (Exception e) {
        }

        // RabbitMQ mode runs on a new thread because closing and opening broker connections is
        // network I/O.
        if (ActivarImpresoraRabit.equals("Si")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Closes the previous consumer, so each resume leaves only one. On the first
                    // resume both fields are null, and the resulting exception is ignored.
                    try {
                        channel.close();
                        connection.close();
                    }
                    catch (Exception e){

                    }
                    try{
                        String QUEUE="";
                        Session globalVariable = (Session) getApplicationContext();
                         // The queue name comes from Session. When Session holds an empty string,
                         // it falls back to the ColaRabbitMQ column of the login row.
                         QUEUE=globalVariable.getColaRabbitMQ();

                        if(QUEUE.equals("") || QUEUE==null){
                            try{
                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                Cursor fila2 = bd.rawQuery("select ColaRabbitMQ from login", null);
                                if (fila2.moveToFirst()) {
                                    QUEUE=fila2.getString(0);

                                }
                                bd.close();
                            }
                            catch (Exception e){

                            }
                        }




                        Log.e("WebSocket", "QUEUE::"+QUEUE);

                        // The shared factory is reconfigured on every resume with the same host,
                        // port, user and password before a new connection is opened.
                        // The broker host is a setting (system property rabbitmq.host); its default is the broker's address.
                        factory.setHost(System.getProperty("rabbitmq.host", "203.0.113.10"));
                        factory.setPort(5672);
                        factory.setUsername("Restaurante");
                        factory.setPassword("RABBITMQ_PASSWORD");
                        // A failure opening the connection or the channel is swallowed by the
                        // catch below. No consumer then exists until the next resume.
                        connection = factory.newConnection();
                        channel = connection.createChannel();
                        // Called on a RabbitMQ consumer thread for each message. The body is
                        // decoded as UTF-8 and parsed as a JSON object with IDZona and ID.
                        DeliverCallback deliverCallback = (consumerTag, delivery) -> {
                            try {

                                String s = new String(delivery.getBody(), "UTF-8");
                                Log.e("WebSocket", "entre::"+s);
                                String IDZonaEnviar="";
                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                                if (fila2.moveToFirst()) {
                                    IDZonaEnviar=fila2.getString(1).trim();
                                    fila2.getString(3).trim();
                                    fila2.getString(4).trim();
                                }
                                bd.close();



                                JSONObject tempobjeto = new JSONObject(s);
                                // IDZona is compared as text with the trimmed stored UUIDZona. On
                                // a match, the ID is passed on and buscarRegistrosImprimir posts
                                // its work to the UI thread. A missing key throws and the message
                                // is only logged.
                                if(IDZonaEnviar.equals(tempobjeto.get("IDZona").toString())) {
                                    String registroaimprimir = tempobjeto.get("ID").toString();
                                    buscarRegistrosImprimir(registroaimprimir);


                                }
                            }
                            catch (Exception e){
                                Log.e("Recivirdatos", ""+e.toString());

                            }

                        };
                        // With autoAck true the broker counts each message as handled once it is
                        // delivered. A message that fails in the callback is therefore not
                        // delivered again.
                        channel.basicConsume(QUEUE, true, deliverCallback, consumerTag -> { });


                    }
                    catch (Exception e){

                    }

                    Looper looper = Looper.getMainLooper();
                    Handler handler = new Handler(looper);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }).start();
            }
        else if(estatusactivo.equals("0") || ((Session) getApplicationContext()).getTimer1Activo().equals("0")) {
            // This branch runs when the Cicloactivo table has no row or holds "0", or when no timer
            // runs in this process: Timer1Activo lives in memory, so it is "0" again after the
            // process was killed, even if that process left "Si" in the table. Both are set
            // immediately, so later onResume calls skip this block and only one polling timer is
            // created. The restart button deletes the row to allow a fresh one.
            try {
                Session globalVariable = (Session) getApplicationContext();
                globalVariable.setTimer1Activo("1");
                AdminSqliteOpenHelper adminCiclo = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                SQLiteDatabase bdCiclo = adminCiclo.getWritableDatabase();
                try {
                    bdCiclo.delete("Cicloactivo", "", null);
                    ContentValues registro = new ContentValues();
                    registro.put("Cicloactivo", "Si");
                    bdCiclo.insert("Cicloactivo", null, registro);
                    bdCiclo.close();
                } catch (Exception exc) {
                }


                // The first tick comes after valorciclo ms and then one every valorciclo ms. A
                // value of 0 or less makes scheduleAtFixedRate throw; the catch below only logs
                // it, and the flags set above stay set.
                tdatos = new Timer();
                tdatos.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick first logs the search in ImpresoraBusqueda, with the zone name
                        // as TipoImpresora and two forms of the current time. It then queries for
                        // records to print.
                        String NombreZonaEnviar = "";
                        try {
                            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                            SQLiteDatabase bd = admin.getWritableDatabase();
                            Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                            if (fila2.moveToFirst()) {
                                NombreZonaEnviar = fila2.getString(2).trim();
                                fila2.getString(3).trim();
                                fila2.getString(4).trim();
                            }
                            bd.close();
                        } catch (Exception e) {
                            Log.e("", e.toString());
                        }

                        String fecha = "";
                        String fechastr = "";


                        // fecha and fechastr, which the log screens sort on, both use the 24-hour
                        // clock.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        fecha = sdf.format(new Date());

                        // Example: at 21:05:07, fecha ends with "21:05:07" and fechastr ends with
                        // "210507".
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
                        fechastr = sdf2.format(new Date());

                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                        SQLiteDatabase bd = admin.getWritableDatabase();
                        try {
                            ContentValues registro = new ContentValues();
                            registro.put("UUIDEmpresa", "" + UUIDRestaurantes);
                            registro.put("TipoImpresora", "" + NombreZonaEnviar);
                            registro.put("FechaBusqueda", "" + fecha);
                            registro.put("fechastr", "" + fechastr);
                            bd.insert("ImpresoraBusqueda", null, registro);
                            bd.close();


                        } catch (Exception e) {
                            System.out.print(e);
                        }

                        // This runs on the timer thread. buscarRegistrosImprimir posts its own
                        // work to the UI thread.
                        buscarRegistrosImprimir();
                    }
                }, valorciclo, valorciclo);
            } catch (Exception e) {
                Log.e("Error", "eeror:" + e.toString());
            }
        }


        // Same NetPay start as in onCreate. The Session flag makes whichever runs first start the
        // only timer.
        try{
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select PagoNetPay,UUIDZona from Impresora", null);
            if (fila2.moveToFirst()) {
                Toast.makeText(instance, ""+fila2.getString(0), Toast.LENGTH_SHORT).show();

                if (fila2.getString(0).equals("Si")) {
                    Session globalVariable = (Session) getApplicationContext();
                    if (globalVariable.getBuscarPagonetPay().equals("")) {
                        try {
                            globalVariable.setBuscarPagonetPay("1");
                            timernetpay = new Timer();
                            timernetpay.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    String Idusuario = "";
                                    String UUIDEmpleado = "";
                                    String tUUIDZona = "";

                                    Session globalVariable = (Session) getApplicationContext();
                                    UUIDEmpleado = globalVariable.getUUIDEmpleado();
                                    try {
                                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                        SQLiteDatabase bd = admin.getWritableDatabase();
                                        Cursor fila2 = bd.rawQuery("select UUIDZona from Impresora", null);
                                        if (fila2.moveToFirst()) {
                                            tUUIDZona = fila2.getString(0);
                                        }
                                        bd.close();
                                    } catch (Exception e) {

                                    }
                                    new BuscarPagoNetPay("" + Idusuario, UUIDEmpleado, tUUIDZona).execute();
                                }
                            }, 5000, 5000);
                        } catch (Exception e) {

                        }

                    }
                }


            }
            bd.close();
        }
        catch (Exception e){

        }

        super.onResume();
    }

    /**
     * Reconnects the printer stored in Impresora; mReceiver calls it on an ACL disconnect. On
     * success the warning icon is hidden, and on failure the red printer icon is shown.
     */
    public void reiniciarelbluetoo(){
        String  direccionDispositivote="";
        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
        SQLiteDatabase bd = admin.getWritableDatabase();
        Cursor fila2 = bd.rawQuery("select direccionimpresora from Impresora", null);
        if (fila2.moveToFirst()) {
            direccionDispositivote=fila2.getString(0).trim();
        }
        bd.close();
        // An empty stored address does nothing, so no reconnect is tried before a printer is
        // chosen.
        if(!direccionDispositivote.equals("")) {
            dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivote);
            new Thread(new Runnable() {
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

                                (findViewById(R.id.imageView7)).setVisibility(View.GONE);
                                Toast.makeText(MainActivity.this, "Dispositivo Conectado",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (final IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "No se pudo conectar el dispositivo",
                                        Toast.LENGTH_SHORT).show();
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

    // ESC/POS: bold (ESC E), font (ESC M) and character size (GS !) followed by the ISO-8859-1 text
    public static byte[] getByteString(String str, int bold,int font, int widthsize, int heigthsize) {
        // Returns null for an empty string, a width or height outside 0 to 3, or a font other than
        // 0 or 1. Callers write the result directly.
        if (str.length() == 0 | widthsize < 0 | widthsize > 3 | heigthsize < 0 | heigthsize > 3 | font < 0 | font > 1) {
            return null;
        }
        byte[] strData;
        try {
            // String.getBytes replaces characters that ISO-8859-1 cannot encode, so every
            // character becomes one byte and strData.length equals str.length().
            strData = str.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Nine header bytes, made of three 3-byte commands (ESC E bold, ESC M font, GS ! size),
        // are followed by the text. "Hi" therefore gives an 11-byte array.
        byte[] command = new byte[strData.length + 9];
        command[0] = 27;
        command[1] = 69;
        command[2] = (byte)bold;
        command[3] = 27;
        command[4] = 77;
        command[5] = (byte)font;
        command[6] = 29;
        command[7] = 33;
        byte[] widthData = new byte[]{0, 16, 32, 48};
        byte[] heigthData = new byte[]{0, 1, 2, 3};
        // Width fills the high nibble and height the low nibble. widthsize 1 and heigthsize 2 give
        // 16 + 2 = 18, and 0 and 0 give 0.
        command[8] = (byte)(widthData[widthsize] + heigthData[heigthsize]);
        System.arraycopy(strData, 0, command, 9, strData.length);
        return command;
    }




    /**
     * Closes output, input and socket in that order. An IOException from any of them skips the
     * rest and is only printed. The fields keep the closed objects until a connect path replaces
     * them.
     */
    private void cerrarConexion() {
        try {
            if (bluetoothSocket != null) {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                bluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current link before opening the device list. The picker's result in
     * onActivityResult then opens a fresh connection to the chosen address.
     */
    public void clickBuscarDispositivosSync() {
        cerrarConexion();
        Intent solitarlsita = new Intent(this, ListaBluetoohtActivity.class);
        startActivityForResult(solitarlsita, REQUEST_DISPOSITIVO);
    }



    /**
     * ACL_DISCONNECTED is the only action that does work: it reconnects the stored printer. The
     * other actions are only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.e("etulitar","found");
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.e("etulitar","conect");
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.e("etulitar","search");
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                Log.e("etulitar","device is disconect");
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.e("etulitar","disconect");
                // Each disconnect event starts a new connect thread through reiniciarelbluetoo.
                reiniciarelbluetoo();

            }
        }
    };

    /**
     * Acts only on RESULT_OK. The device-list codes store the chosen address and connect to it,
     * and REQUEST_ENABLE_BT reconnects the stored address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Comprobar si la actividad de solicitud de dispositivo se completó exitosamente
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DISPOSITIVO || requestCode == 2341) {
                // Obtener la dirección del dispositivo Bluetooth seleccionado
                String  direccionDispositivo = data.getExtras().getString("direccion");
                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
                SQLiteDatabase bd = admin.getWritableDatabase();
                ContentValues registro = new ContentValues();
                registro.put("direccionimpresora",""+direccionDispositivo);
                // The empty where clause updates every Impresora row. With no row, nothing is
                // stored.
                bd.update("Impresora", registro, "", null);
                bd.close();

                data.getExtras().getString("Nombre");
                Log.e("poncist",direccionDispositivo);
                // Obtener el dispositivo Bluetooth remoto correspondiente
                dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);
                // connect blocks, so it runs on a new thread. The UI changes go back through
                // runOnUiThread.
                new Thread(new Runnable() {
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
                                    (findViewById(R.id.imageView7)).setVisibility(View.GONE);
                                    Toast.makeText(MainActivity.this, "Dispositivo Conectado",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                        } catch (final IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "No se pudo conectar el dispositivo",
                                            Toast.LENGTH_SHORT).show();
                                    (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
                                    ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }).start();
}


else  if (requestCode == REQUEST_ENABLE_BT) {
    (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
    ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
    // Bluetooth has just been enabled, so the icon shows the red printer until the stored address
    // connects. An empty stored address makes getRemoteDevice throw, and the catch leaves the icon
    // red.
    try{
        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila2 = bd.rawQuery("select direccionimpresora from Impresora", null);
            if (fila2.moveToFirst()) {
                direccionDispositivo=fila2.getString(0).trim();
            }
            bd.close();
        dispositivoBluetooth = bluetoothAdapter.getRemoteDevice(direccionDispositivo);




        new Thread(new Runnable() {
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

                            Toast.makeText(MainActivity.this, "Dispositivo Conectado",
                                    Toast.LENGTH_SHORT).show();
                            (findViewById(R.id.imageView7)).setVisibility(View.GONE);
                        }
                    });
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "No se pudo conectar el dispositivo",
                                    Toast.LENGTH_SHORT).show();
                            (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.impresoraroja);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }
    catch (Exception e){

    }

            }

            }
    }


    /**
     * Returns the newest MainActivity stored by onCreate, or null before any has been created.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    // Picasso holds a Target only weakly: the screen keeps its targets so none is collected before its image arrives.
    private final java.util.List<Target> cargas = new java.util.ArrayList<>();

    /**
     * Adds the target to cargas and returns it, so the call can wrap the argument of into().
     */
    private Target retener(Target target) {
        cargas.add(target);
        return target;
    }

    /**
     * Fetches and prints the single record named by a RabbitMQ message. All of it runs on the UI
     * thread: the zone row is read, the request is built and the reply is dispatched by type in
     * the same way as buscarRegistrosImprimir().
     */
    private void buscarRegistrosImprimir(String IDregistroaimprimir) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog progress = new ProgressDialog(MainActivity.this);
                progress.setMessage("Buscando Datos..");

                String IDZonaEnviar = "";
                String imprimircuenta = "";
                String imprimirdelivery2 = "";
                try {
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                    if (fila2.moveToFirst()) {
                        IDZonaEnviar = fila2.getString(1).trim();
                        imprimircuenta = fila2.getString(3).trim();
                        imprimirdelivery2 = fila2.getString(4).trim();
                    }
                    bd.close();
                    // imprimirdelivery2 is reassigned above, so the anonymous reply handler cannot
                    // capture it; this copy is effectively final and can be captured.
                    String imprimirdelivery = imprimirdelivery2;
                    String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZonaEnviar=" + URLEncoder.encode("" + IDZonaEnviar.replace("'", "`"), "UTF-8") + "&imprimircuenta=" + URLEncoder.encode("" + imprimircuenta.replace("'", "`"), "UTF-8");
                    Log.e("Chachalaca", ":antes:" + data);
                    // UUIDRestaurantes and the record id travel in the query string, and the
                    // encoded zone fields in the POST body.
                    new ConectarExtSinDiag(progress, data, "https://printserver.example/APP/BuscarPlatillosImpresoraIsla21.php?UUIDRestaurantes=" + UUIDRestaurantes + "&idregistro=" + IDregistroaimprimir) {
                        @Override
                        public void DatosContenido(String regreso) {
                            Log.e("Chachalaca", ":despues 1:" + regreso);

                            try {

                                // The reply is either "No" or a JSON array whose element 0 is "Si"
                                // and element 1 is an array of record arrays. Element 8 of each
                                // record is its type code.
                                if (!regreso.equals("No")) {
                                    JSONArray tempprincipal = new JSONArray(regreso);
                                    if (tempprincipal.get(0).toString().equals("Si")) {
                                        Log.e("Chachalaca", ":antes:" + regreso);
                                        JSONArray tempsecun = new JSONArray(tempprincipal.get(1).toString());
                                        for (int i = 0; i < tempsecun.length(); i++) {
                                            JSONArray objetotercero = new JSONArray(tempsecun.get(i).toString());
                                            // One alert sound plays for each record, before that
                                            // record is printed.
                                            final MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.alert3);
                                            mp.start();

                                            // Types 5 and 1 form one if-chain and types 4 and 2
                                            // form a second chain that follows it. A code outside
                                            // these four prints nothing.
                                            if (objetotercero.get(8).toString().equals("5")) {
                                                //método para impresión de ticket de delivery en formato tickets

                                                new ImprimirRegistros() {
                                                    @Override
                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                        try {
                                                            Log.e("Puntoblando", "error regreso::" + numeroerror);
                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                        } catch (Exception es) {

                                                        }
                                                    }
                                                }.imprimirticketdelivery("" + objetotercero.get(0), objetotercero, bluetoothSocket, outputStream, MainActivity.this.getApplicationContext());

                                            } else if (objetotercero.get(8).toString().equals("1")) {
                                                Log.e("REfactori", "objetotercero.get(8).toString() ::" + objetotercero.get(8).toString());
                                                // When element 6 is 1, element 7 is loaded as an
                                                // image and formato3 prints with that bitmap.
                                                // Otherwise formato2 prints with element 7 passed as
                                                // text.
                                                if (Integer.parseInt(objetotercero.get(6).toString()) == 1) {
                                                    Log.e("REfactori", "Integer.parseInt(objetotercero.get(6).toString() ::" + Integer.parseInt(objetotercero.get(6).toString()));

                                                    Picasso.get().load("" + objetotercero.get(7).toString()).into(retener(new Target() {
                                                        @Override
                                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                            try {
                                                                Log.e("REfactori", "objetotercero.get(7).toString() ::" + objetotercero.get(7).toString());
                                                                // Arguments by record element: 0 as a string, 1, 2,
                                                                // elements 3 and 4 joined by a space, and 5. Then
                                                                // come the socket, the stream and the application
                                                                // context, element 6 as an int, element 7 and the
                                                                // bitmap.
                                                                new ImprimirRegistros() {
                                                                    @Override
                                                                    public void actualizarRegistro(String idregistro) {
                                                                        try {
                                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();


                                                                        } catch (Exception es) {


                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                        try {

                                                                            Log.e("Puntonazul", "error regreso::" + numeroerror);
                                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                                        } catch (Exception es) {

                                                                        }

                                                                    }
                                                                }.imprimircuentaformato3("" + objetotercero.get(0), objetotercero.get(1).toString(), objetotercero.get(2).toString(), objetotercero.get(3).toString() + " " + objetotercero.get(4).toString(), objetotercero.get(5).toString()
                                                                        , bluetoothSocket
                                                                        , outputStream
                                                                        , MainActivity.this.getApplicationContext(), Integer.parseInt(objetotercero.get(6).toString()), objetotercero.get(7).toString(), bitmap);
                                                            } catch (Exception e) {

                                                                Log.e("REfactori", "main" + e.toString());
                                                            }

                                                        }

                                                        @Override
                                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                            // A failed image download prints nothing for this
                                                            // record and sends no report.
                                                            Log.e("REfactori", "onBitmapFailed");

                                                        }

                                                        @Override
                                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                        }
                                                    }));


                                                } else {

                                                    Log.e("REfactori", "Integer.parseInt(objetotercero.get(6).toString() ::" + Integer.parseInt(objetotercero.get(6).toString()));

                                                    new ImprimirRegistros() {
                                                        @Override
                                                        public void actualizarRegistro(String idregistro) {
                                                            try {
                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();

                                                            } catch (Exception es) {

                                                            }
                                                            Log.e("Puntonazul", "idregistro:" + idregistro);
                                                        }

                                                        @Override
                                                        public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                            try {

                                                                Log.e("Puntonazul", "error regreso::" + numeroerror);
                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                            } catch (Exception es) {

                                                            }

                                                        }
                                                    }.imprimircuentaformato2("" + objetotercero.get(0), objetotercero.get(1).toString(), objetotercero.get(2).toString(), objetotercero.get(3).toString() + " " + objetotercero.get(4).toString(), objetotercero.get(5).toString()
                                                            , bluetoothSocket
                                                            , outputStream
                                                            , MainActivity.this.getApplicationContext(), Integer.parseInt(objetotercero.get(6).toString()), objetotercero.get(7).toString());
                                                }

                                            }
                                            if (objetotercero.get(8).toString().equals("4")) {

                                                new ImprimirRegistros() {
                                                    @Override
                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                        try {
                                                            Log.e("Puntoblando", "error regreso::" + numeroerror);
                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                        } catch (Exception es) {

                                                        }
                                                    }
                                                }.imprimirticketcomanda("" + objetotercero.get(0), objetotercero, bluetoothSocket, outputStream, MainActivity.this.getApplicationContext());

                                            } else if (objetotercero.get(8).toString().equals("2")) {

                                                Log.e("vacaloca", "" + imprimirdelivery);


                                                // Type 2 prints only when the zone row has
                                                // imprimirdelivery "Si". Its image is element 6 of
                                                // element 4 of the JSON array in record element 5;
                                                // the bitmap must arrive before
                                                // imprimirdeliveryformato2 runs.
                                                if (imprimirdelivery.equals("Si")) {

                                                    try {
                                                        Log.e("vacaloca", "valor25::" + objetotercero.get(0).toString());


                                                        JSONArray tempdeliver = new JSONArray(objetotercero.get(5).toString());
                                                        Log.e("vacaloca", "valor26::" + objetotercero.get(5).toString());

                                                        JSONArray tempdelic2 = new JSONArray(tempdeliver.get(4).toString());
                                                        Log.e("vacaloca", "img::" + tempdelic2.get(6).toString());

                                                        Picasso.get().load("" + tempdelic2.get(6).toString()).into(retener(new Target() {
                                                            @Override
                                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                                try {

                                                                    Log.e("vacaloca", "img:cargada");
                                                                    new ImprimirRegistros() {
                                                                        @Override
                                                                        public void actualizarRegistro(String idregistro) {
                                                                            try {


                                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();

                                                                            } catch (Exception es) {

                                                                            }
                                                                            Log.e("perroloco", "idregistro:" + idregistro);
                                                                        }

                                                                        @Override
                                                                        public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                            try {
                                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();
                                                                            } catch (Exception es) {
                                                                            }
                                                                        }
                                                                    }.imprimirdeliveryformato2(objetotercero.get(0).toString(), objetotercero.get(5).toString(), bluetoothSocket, outputStream, MainActivity.this.getApplicationContext(), bitmap);
                                                                } catch (Exception e) {

                                                                    Log.e("vacaloca", "main" + e.toString());
                                                                }
                                                            }

                                                            @Override
                                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                            }

                                                            @Override
                                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                            }
                                                        }));

                                                    } catch (Exception e) {

                                                    }
                                                }

                                            }

                                        }
                                    }

                                    // RegistroActivo is set to "0" in Session after any reply
                                    // other than "No" has been walked.
                                    Session globalVariable = (Session) MainActivity.this.getApplicationContext();
                                    globalVariable.setRegistroActivo("0");
                                }


                            } catch (Exception e) {

                            }


                        }

                        @Override
                        public void timeout() {
                            DialogFragment newFragment = new SinConexionDialogFragment();
                            newFragment.show(getSupportFragmentManager(), "missiles");
                        }
                    }.execute();
                } catch (Exception e) {
                    // Any exception while reading the zone row or building the request also sets
                    // RegistroActivo to "0".
                    Session globalVariable = (Session) getApplicationContext();
                    globalVariable.setRegistroActivo("0");
                }


            }

        });
    }


    /**
     * Polling variant called on each tdatos tick. It follows the same steps as the single-record
     * variant, but the query asks a different endpoint for this zone's records, with IDZonaEnviar
     * in its query string, instead of one record id.
     */
    private void buscarRegistrosImprimir() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog progress = new ProgressDialog(MainActivity.this);
                progress.setMessage("Buscando Datos..");

                String IDZonaEnviar="";
                String imprimircuenta="";
                String imprimirdelivery2="";
                try{
                    AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                    SQLiteDatabase bd = admin.getWritableDatabase();
                    Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDZona,NombreZona,imprimircuenta,imprimirdelivery from Impresora", null);
                    if (fila2.moveToFirst()) {
                        IDZonaEnviar=fila2.getString(1).trim();
                        imprimircuenta=fila2.getString(3).trim();
                        imprimirdelivery2=fila2.getString(4).trim();
                    }
                    bd.close();
                    // Copied for the same reason as in the single-record variant: the reply
                    // handler can capture only an effectively final local.
                    String imprimirdelivery = imprimirdelivery2;
                    String data = "UUIDRestaurantes=" + URLEncoder.encode("" + UUIDRestaurantes.replace("'", "`"), "UTF-8") + "&IDZonaEnviar=" + URLEncoder.encode("" + IDZonaEnviar.replace("'", "`"), "UTF-8") + "&imprimircuenta=" + URLEncoder.encode("" + imprimircuenta.replace("'", "`"), "UTF-8");
                    Log.e("Chachalaca",":antes:" + data);
                    new ConectarExtSinDiag(progress, data, "https://relay.example/consultaregistroinverso.php?UUIDRestaurantes=" + UUIDRestaurantes + "&IDZonaEnviar="+IDZonaEnviar+"&4=0") {
                        @Override
                        public void DatosContenido(String regreso) {
                            Log.e("Chachalaca", ":despues 1:" + regreso);

                            try {

                                if (!regreso.equals("No")) {
                                    JSONArray tempprincipal = new JSONArray(regreso);
                                    if(tempprincipal.get(0).toString().equals("Si")){
                                        Log.e("Chachalaca",":antes:" + regreso);
                                        JSONArray tempsecun= new JSONArray(tempprincipal.get(1).toString());
                                        for(int i=0;i<tempsecun.length();i++){
                                            JSONArray objetotercero=new JSONArray(tempsecun.get(i).toString());
                                            final MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.alert3);
                                            mp.start();

                                            // The dispatch matches the single-record variant: 5
                                            // goes to imprimirticketdelivery, 1 to
                                            // imprimircuentaformato3 or imprimircuentaformato2, 4
                                            // to imprimirticketcomanda, and 2 to
                                            // imprimirdeliveryformato2 when delivery printing is
                                            // on.
                                            if(objetotercero.get(8).toString().equals("5")){
                                                //método para impresión de ticket de delivery en formato tickets

                                                new ImprimirRegistros() {
                                                    @Override
                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                        try {
                                                            Log.e("Puntoblando", "error regreso::" + numeroerror);
                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                        } catch (Exception es) {

                                                        }
                                                    }
                                                }.imprimirticketdelivery(""+objetotercero.get(0),objetotercero,bluetoothSocket,outputStream,MainActivity.this.getApplicationContext());

                                            }

                                            else  if(objetotercero.get(8).toString().equals("1")){
                                                Log.e("REfactori","objetotercero.get(8).toString() ::"+objetotercero.get(8).toString());
                                                // Element 6 must parse as an int. Parsing happens
                                                // inside the outer try, so a non-numeric value ends
                                                // the loop for the remaining records.
                                                if(Integer.parseInt(objetotercero.get(6).toString())==1){
                                                    Log.e("REfactori","Integer.parseInt(objetotercero.get(6).toString() ::"+Integer.parseInt(objetotercero.get(6).toString()));

                                                    Picasso.get().load(""+objetotercero.get(7).toString()).into(retener(new Target() {
                                                        @Override
                                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                            try {
                                                                Log.e("REfactori","objetotercero.get(7).toString() ::"+objetotercero.get(7).toString());
                                                                new ImprimirRegistros() {
                                                                    @Override
                                                                    public void actualizarRegistro(String idregistro) {
                                                                        try {
                                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();


                                                                        } catch (Exception es) {


                                                                        }
                                                                    }
                                                                    @Override
                                                                    public void ActualizarRegistroIpreso(int numeroerror,String idregistro) {
                                                                        try {

                                                                            Log.e("Puntonazul","error regreso::"+numeroerror);
                                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8")+"&numeroerror="+ URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                                        } catch (Exception es) {

                                                                        }

                                                                    }
                                                                }.imprimircuentaformato3("" + objetotercero.get(0), objetotercero.get(1).toString(), objetotercero.get(2).toString(), objetotercero.get(3).toString() + " " + objetotercero.get(4).toString(), objetotercero.get(5).toString()
                                                                        , bluetoothSocket
                                                                        , outputStream
                                                                        , MainActivity.this.getApplicationContext(), Integer.parseInt(objetotercero.get(6).toString()),objetotercero.get(7).toString(),bitmap);
                                                            }
                                                            catch (Exception e){

                                                                Log.e("REfactori","main"+e.toString());
                                                            }

                                                        }
                                                        @Override
                                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                            Log.e("REfactori", "onBitmapFailed");

                                                        }

                                                        @Override
                                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                        }
                                                    }));

                                                }

                                                else{

                                                    Log.e("REfactori","Integer.parseInt(objetotercero.get(6).toString() ::"+Integer.parseInt(objetotercero.get(6).toString()));

                                                    new ImprimirRegistros() {
                                                        @Override
                                                        public void actualizarRegistro(String idregistro) {
                                                            try {
                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();

                                                            } catch (Exception es) {

                                                            }
                                                            Log.e("Puntonazul","idregistro:"+idregistro);
                                                        }
                                                        @Override
                                                        public void ActualizarRegistroIpreso(int numeroerror,String idregistro) {
                                                            try {

                                                                Log.e("Puntonazul","error regreso::"+numeroerror);
                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8")+"&numeroerror="+ URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                            } catch (Exception es) {

                                                            }

                                                        }
                                                    }.imprimircuentaformato2(""+objetotercero.get(0),objetotercero.get(1).toString(),objetotercero.get(2).toString(),objetotercero.get(3).toString()+" "+objetotercero.get(4).toString(),objetotercero.get(5).toString()
                                                            ,bluetoothSocket
                                                            ,outputStream
                                                            ,MainActivity.this.getApplicationContext(),Integer.parseInt(objetotercero.get(6).toString()),objetotercero.get(7).toString());
                                                }

                                            }
                                            if(objetotercero.get(8).toString().equals("4")) {

                                                new ImprimirRegistros() {
                                                    @Override
                                                    public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                        try {
                                                            Log.e("Puntoblando", "error regreso::" + numeroerror);
                                                            String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                            new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();

                                                        } catch (Exception es) {

                                                        }
                                                    }
                                                }.imprimirticketcomanda("" + objetotercero.get(0), objetotercero, bluetoothSocket, outputStream, MainActivity.this.getApplicationContext());

                                            }

                                            else  if(objetotercero.get(8).toString().equals("2")){

                                                Log.e("vacaloca",""+imprimirdelivery);


                                                // The delivery flag was read from the zone row
                                                // before the request, so a change made during the
                                                // request applies from the next tick.
                                                if(imprimirdelivery.equals("Si")){

                                                    try {
                                                        Log.e("vacaloca", "valor25::" + objetotercero.get(0).toString());


                                                        JSONArray tempdeliver = new JSONArray(objetotercero.get(5).toString());
                                                        Log.e("vacaloca", "valor26::" + objetotercero.get(5).toString());

                                                        JSONArray tempdelic2 = new JSONArray(tempdeliver.get(4).toString());
                                                        Log.e("vacaloca", "img::" + tempdelic2.get(6).toString());

                                                        Picasso.get().load(""+tempdelic2.get(6).toString()).into(retener(new Target() {
                                                            @Override
                                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                                try {

                                                                    Log.e("vacaloca","img:cargada");
                                                                    new ImprimirRegistros() {
                                                                        @Override
                                                                        public void actualizarRegistro(String idregistro) {
                                                                            try {

                                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8");
                                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroNoImpreso.php").execute();

                                                                            } catch (Exception es) {

                                                                            }
                                                                            Log.e("perroloco","idregistro:"+idregistro);
                                                                        }

                                                                        @Override
                                                                        public void ActualizarRegistroIpreso(int numeroerror, String idregistro) {
                                                                            try {
                                                                                String data = "IDRegistros=" + URLEncoder.encode("" + idregistro.replace("'", "`"), "UTF-8") + "&numeroerror=" + URLEncoder.encode("" + numeroerror, "UTF-8");
                                                                                new ConectarExtSinDiag(data, "https://printserver.example/APP/ActualizarRegistroImpres.php").execute();
                                                                            } catch (Exception es) {
                                                                            }
                                                                        }
                                                                    }.imprimirdeliveryformato2(objetotercero.get(0).toString(),objetotercero.get(5).toString(),bluetoothSocket,outputStream,MainActivity.this.getApplicationContext(),bitmap);
                                                                } catch (Exception e) {

                                                                    Log.e("vacaloca", "main" + e.toString());
                                                                }
                                                            }

                                                            @Override
                                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                            }

                                                            @Override
                                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                            }
                                                        }));

                                                    }
                                                    catch (Exception e){

                                                    }
                                                }

                                            }

                                        }
                                    }

                                    // Same reset as in the single-record variant, reached only
                                    // after a reply other than "No".
                                    Session globalVariable = (Session) MainActivity.this.getApplicationContext();
                                    globalVariable.setRegistroActivo("0");
                                }


                            } catch (Exception e) {

                            }


                        }

                        @Override
                        public void timeout() {
                            DialogFragment newFragment = new SinConexionDialogFragment();
                            newFragment.show(getSupportFragmentManager(), "missiles");
                        }
                    }.execute();
                } catch (Exception e) {
                    // A failure before the request resets RegistroActivo, as in the single-record
                    // variant.
                    Session globalVariable= (Session) getApplicationContext();
                    globalVariable.setRegistroActivo("0");
                }


            }

        });
    }

    /**
     * Reports whether the system has an active network that is connected or connecting. Any
     * exception gives false.
     */
    public boolean isOnlineols( Context context) {
        try {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        }
        catch (Exception e){
            return false;
        }
}

    /**
     * Runs one ping and maps exit code 0 to true; any other code or exception gives false. waitFor
     * blocks the calling thread until ping ends.
     */
    public Boolean isOnline( Context context) {
        try {
            Process p = Runtime.getRuntime().exec("ping -c 1 www.google.es");
            int val           = p.waitFor();
            boolean reachable = (val == 0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Pings the host of the server URL once and logs "good" when an output line contains "64 bytes
     * from", or "baad" otherwise. The work is posted with runOnUiThread and reads ping's output
     * until the process ends.
     */
    public void isNetworkAvailable(final int timeout) {
        this.runOnUiThread(new Runnable() {
            private boolean responded = false;

            @Override
            public void run() {

                        // ping url
                        URL url = null;

                        try {
                            url = new URL("https://printserver.example/restaurante1");
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        }
                        String host = "";
                        if(url!=null) {
                            host = url.getHost();
                        }
                        Log.i("NetworkCheck", "[PING] host: " +host);
                        Process process = null;
                        try {
                            // -w receives the timeout in whole seconds by integer division: 5000
                            // gives -w 5 and 999 gives -w 0.
                            process = new ProcessBuilder()
                                    .command("/system/bin/ping",  "-c 1", "-w " + (timeout / 1000), "-n", host)
                                    .redirectErrorStream(true)
                                    .start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the process failed to start, process is still null here and this line
                        // throws.
                        InputStream in = process.getInputStream();
                        StringBuilder s = new StringBuilder();
                        try {
                            int i;
                            while ((i = in.read()) != -1) {
                                s.append((char) i);
                                // Output is collected one character at a time and checked once per
                                // line, so a reply line counts only after its newline arrives.
                                if ((char) i == '\n') {
                                    Log.i("NetworkCheck", "[PING] log: " + s.toString());

                                    // the line we are looking for (response)
                                    if (s.toString().contains("64 bytes from"))
                                        responded = true;

                                    // clear the StringBuilder for the next line
                                    s.delete(0, s.length());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The process is destroyed and its stream closed in finally, so both
                            // happen even after a read error.
                            process.destroy();
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (responded) Log.e("Chachalaca","good");
                            else Log.e("Chachalaca","baad");
                        }


                    }

            });

}

    /**
     * True only when both BLUETOOTH and BLUETOOTH_ADMIN are granted. checkSelfPermission exists
     * from API 23, and the only caller checks for that first.
     */
    private boolean isBluetoothPermissionGranted() {
        boolean isBluetoothAllowed = false;

        int permissionBluetooth = checkSelfPermission(Manifest.permission.BLUETOOTH);
        int permissionBluetoothAdmin = checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN);

        if ((permissionBluetooth == PackageManager.PERMISSION_GRANTED) &&
                (permissionBluetoothAdmin == PackageManager.PERMISSION_GRANTED)) {
            isBluetoothAllowed = true;
        }

        return isBluetoothAllowed;
    }



    /**
     * Requests both permissions in one dialog. The answers come back to onRequestPermissionsResult
     * under PERMISSION_ASK.
     */
    private void askForBluetoothPermissions() {
        String bluetooth = Manifest.permission.BLUETOOTH;
        String bluetoothAdmin = Manifest.permission.BLUETOOTH_ADMIN;

        requestPermissions(new String[]{bluetooth, bluetoothAdmin}, PERMISSION_ASK);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Find the associated constant to the permissions request

        switch (requestCode) {
            case PERMISSION_ASK: {
                // grantResults follows the order of the request, so index 0 is BLUETOOTH and index
                // 1 is BLUETOOTH_ADMIN.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int permisoBluetoothAdmin = grantResults[1];
                }
                break;
            }
            default : {
                super.onRequestPermissionsResult( requestCode, permissions, grantResults);
            }
        }
    }



    /**
     * Builds the process-wide WebSocket client. A URI error returns without a client. Otherwise
     * the connect timeout is 2000 ms, the read timeout 6000000 ms (100 minutes) and the automatic
     * reconnection wait 600000 ms (10 minutes), all set before connect.
     */
    private void createWebSocketClient() {
        URI uri;
        try {
            Log.i("WebSocket", "Session is conectng");
            uri = new URI("wss://relay.example:3001/");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen() {
                Log.i("WebSocket", "Session is starting");

            }

            @Override
            public void onTextReceived(String s) {

                // Every text frame is JSON whose TipoDato2 selects the branch. Reload, Estatus and
                // the first CuentaRoomService branch also require IDRestaurante to equal this
                // screen's UUIDRestaurantes.
                final String message = s;


        Log.e("gataperro","Entre::"+s);
        Session globalVariable = (Session) getApplicationContext();
        Log.e("gataperro", ":Resume:::"+ globalVariable.getEstaenChat());


    JSONObject datoswebsoc = null;

                    try {
                        datoswebsoc = new JSONObject(message);

                        // Cliente is a chat message whose String field is a JSON array. A String
                        // that does not parse as an array ends handling with a log line.
                        if (datoswebsoc.get("TipoDato2").toString().equals("Cliente")) {

                            JSONArray contenido = null;
                            try {
                                contenido = new JSONArray(datoswebsoc.get("String").toString());
                            } catch (Exception e) {
                                Log.e("WebSocket", "error registro::" + e.toString());
                                return;
                            }

                            try {
                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                try {
                                    Cursor fila2 = bd.rawQuery("select UUIDRestaurante,UUIDEmpleado,Nombre,IdiomaHotel from login", null);
                                    if (fila2.moveToFirst()) {
                                        String UUIDRestaurante = fila2.getString(0).trim();
                                        Log.e("gataperro", "resta==" + contenido.get(13).toString());
                                        // A chat message is accepted only when element 13 of its
                                        // inner array equals the UUIDRestaurante in the login
                                        // table.
                                        if (contenido.get(13).toString().equals(UUIDRestaurante)) {
                                            Log.e("gataperro", "==");
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        try {
                                                            fab2.setBackgroundColor(Color.RED);
                                                            fab2.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                Log.e("pruebafab", "::" + e.toString());
                                            }
                                            String original = contenido.get(13).toString();
                                            String subcadena = UUIDRestaurante;
                                            try {
                                                // The incoming-message sound plays before the chat
                                                // screens are updated.
                                                MediaPlayer mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.mensajeentrante);
                                                mediaPlayer.start();
                                            } catch (Exception e) {
                                            }
                                            // Both chat screens receive the raw message. A failure
                                            // in one does not stop the other.
                                            if (original.contains(subcadena)) {
                                                try {
                                                    ChatClass.getInstance().recivirmensaje(message);
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    MostrarMensajesLista.getInstance().recivirmensaje(message);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                    }


                                } catch (Exception e) {

                                }

                                bd.close();

                            } catch (Exception e) {

                            }


                        } else if (datoswebsoc.get("TipoDato2").toString().equals("Reload")
                                && datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurantes)) {
                            // Reload posts the red colour for the orders button and passes the raw
                            // message to MostrarPedidosActivos. If that call throws, the exception
                            // is swallowed; the colour change is already posted.
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            fab.setBackgroundColor(Color.RED);
                                            fab.setBackgroundTintList(ColorStateList.valueOf(Color.RED));


                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                MostrarPedidosActivos.getInstance().actualizarpanatalla(s);
                            } catch (Exception e) {

                            }
                        }
                        else if (datoswebsoc.get("TipoDato2").toString().equals("Estatus")
                                && datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurantes)) {
                            // Estatus passes elements 13 and 12 of the String array to
                            // MostrarMensajesLista.Estatusmensaje, in that order.
                            try {
                                JSONArray contenido = new JSONArray(datoswebsoc.get("String").toString());
                                MostrarMensajesLista.getInstance().Estatusmensaje(contenido.get(13).toString(), contenido.get(12).toString());
                            } catch (Exception e) {

                            }
                        }
                        else if (datoswebsoc.get("TipoDato2").toString().equals("CuentaRoomService")
                                && datoswebsoc.get("IDRestaurante").toString().equals(UUIDRestaurantes)) {
                            // CuentaRoomService for this restaurant is handled exactly like
                            // Reload.
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            fab.setBackgroundColor(Color.RED);
                                            fab.setBackgroundTintList(ColorStateList.valueOf(Color.RED));


                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                MostrarPedidosActivos.getInstance().actualizarpanatalla(s);
                            } catch (Exception e) {

                            }
                        }
                        else if (datoswebsoc.get("TipoDato2").toString().equals("CuentaFoodcourt")) {

                            // CuentaFoodcourt needs no IDRestaurante. Its String field is a JSON
                            // object whose UUIDEmpleado must match the login table.
                            JSONObject contenido = new JSONObject(datoswebsoc.get("String").toString());
                            // The orders button turns red and the message is forwarded only when
                            // the UUIDEmpleado in String matches the login row.
                            Log.e("catacumba", ""+contenido.toString());
                            try {

                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                try {
                                    Cursor fila2 = bd.rawQuery("select UUIDEmpleado from login", null);
                                    if (fila2.moveToFirst()) {
                                        String UUIDEmpleado = fila2.getString(0).trim();
                                        if (contenido.get("UUIDEmpleado").toString().equals(UUIDEmpleado)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        fab.setBackgroundColor(Color.RED);
                                                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.RED));


                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            MostrarPedidosActivos.getInstance().actualizarpanatalla(s);


                                        }

                                    }


                                } catch (Exception e) {

                                }

                                bd.close();

                            } catch (Exception e) {

                            }

                        }
                        else if (datoswebsoc.get("TipoDato2").toString().equals("CuentaRoomService")) {

                            JSONObject contenido = new JSONObject(datoswebsoc.get("String").toString());
                            Log.e("catacumba", ""+contenido.toString());
                            try {

                                AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(MainActivity.this, "oriyaromimpresora", null, R.string.Bdversion);
                                SQLiteDatabase bd = admin.getWritableDatabase();
                                try {
                                    Cursor fila2 = bd.rawQuery("select UUIDEmpleado from login", null);
                                    if (fila2.moveToFirst()) {
                                        String UUIDEmpleado = fila2.getString(0).trim();
                                        if (contenido.get("UUIDEmpleado").toString().equals(UUIDEmpleado)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        fab.setBackgroundColor(Color.RED);
                                                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.RED));


                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            MostrarPedidosActivos.getInstance().actualizarpanatalla(s);


                                        }

                                    }


                                } catch (Exception e) {

                                }

                                bd.close();

                            } catch (Exception e) {

                            }

                        }
                    } catch (final Exception e) {
                        Log.e("WebSocket", e.toString());
                    }
                    return;

            }


            @Override
            public void onBinaryReceived(byte[] data) {
            }

            @Override
            public void onPingReceived(byte[] data) {
            }

            @Override
            public void onPongReceived(byte[] data) {
            }




            @Override
            public void onException(Exception e) {
                // Exceptions reported by the client are only printed to standard output.
                System.out.println(e.getMessage());
            }

            @Override
            public void onCloseReceived() {
                Log.i("WebSocket", "Closed ");
                System.out.println("onCloseReceived");
            }
        };

        webSocketClient.setConnectTimeout(REQUEST_TIMEOUT);
        webSocketClient.setReadTimeout(6000000);
        // reconectar despues de desconexion repentina
        webSocketClient.enableAutomaticReconnection(600000);
        webSocketClient.connect();
    }



    /**
     * Resets the chat button to white on the UI thread. It is public so it can be called through
     * getInstance.
     */
    public void desactivarfab(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {


                    fab2.setBackgroundColor(Color.WHITE);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));



                }
                catch (Exception e){}
            }
        });

    }


}
