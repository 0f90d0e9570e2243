/*
 * Before any screen opens, startup runs in a fixed order: it checks the schema version, clears the
 * cycle table, asks for the messaging token, asks for two permissions, and then looks for a stored
 * printer. The login button posts device id, user, Android release, token and password as a form,
 * and the reply handler splits a JSON array into a printer row and a user array. guardarRegitro
 * copies the user array into the shared Session application object and rewrites the login and
 * usuario tables. The next start reads those tables back into Session without a new login.
 */
package com.renvefen.aplicacionimpresora;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renvefen.aplicacionimpresora.BD.AdminSqliteOpenHelper;
import com.renvefen.aplicacionimpresora.dialog.SinConexionDialogFragment;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Start screen. It migrates the local database, clears Cicloactivo and fetches the FCM token. If a
 * printer row is already stored it opens the main screen (MainActivityPedidosTableta on a tablet); otherwise it sends the login form.
 */
public class Login extends AppCompatActivity {
    /**
     * Empty until the token callback runs. It is set by that callback and read by the login click
     * handler.
     */
    String tokkenCell="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        try {
            // The target schema version. It is compared with the number stored in the bdversion
            // table.
            int numeroverion=5;
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            int valorregistro=0;
            // If the table is missing or empty, or its value cannot be parsed, valorregistro stays
            // 0. Any mismatch then triggers an upgrade: with 4 stored, onUpgrade(bd, 4, 5) runs
            // and a row holding 5 is inserted.
            try{
                Cursor fila2 = bd.rawQuery("select version from bdversion", null);
                if (fila2.moveToFirst()) {
                    valorregistro = Integer.parseInt(fila2.getString(0).trim());
                }
            } catch (Exception fr) {
                Log.e("DataBase", "error::" + fr.toString());
            }

            Log.e("DataBase",numeroverion+":::"+valorregistro);
            if(valorregistro!=numeroverion){
                admin.onUpgrade(bd,valorregistro,numeroverion);
                ContentValues registro = new ContentValues();
                registro.put("version", numeroverion);
                // SQLite table names ignore case, so "BDVersion" here and "bdversion" in the query
                // name the same table. The new value is added as a row, and the query reads the
                // first row returned.
                bd.insert("BDVersion", null, registro);
            }
            bd.close();
        } catch (Exception fr) {

        }
        AdminSqliteOpenHelper adminCiclo = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
        SQLiteDatabase bdCiclo = adminCiclo.getWritableDatabase();
        try {
            // An empty where clause removes every row, so each start begins with no cycle record.
            bdCiclo.delete("Cicloactivo", "", null);
            bdCiclo.close();
        }catch(Exception fr) {

        }

        // The token arrives asynchronously and tokkenCell stays empty until then. A login click
        // before that, or after the fetch failed, sends the empty token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("MyFirebase", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                Log.e("estaus","::token recibido");
                tokkenCell=token;
                // The application object must be a Session. The token is kept there as well as in
                // the field, so code outside this activity can read it.
                Session session=((Session) getApplicationContext());
                session.setTokken(tokkenCell);

            }
        });

        // requestPermissions exists only from API 23 on, and the SDK check guards it. Both
        // requests use code 200.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(Manifest.permission.FOREGROUND_SERVICE);
            requestPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE},200);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_NETWORK_STATE);
            requestPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE},200);
        }

        try {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Any row in Impresora means an earlier login succeeded. Its urlimagen is passed on to
            // the main screen.
            Cursor fila2 = bd.rawQuery("select urlimagen from Impresora", null);
            if (fila2.moveToFirst()) {
                // No new login: Session gets the employee fields from the stored login row.
                Cursor fila3 = bd.rawQuery("select IDusuario,UUIDEmpleado from login", null);
                if (fila3.moveToFirst()) {
                    ((Session) getApplicationContext()).setIDusuario(fila3.getString(0));
                    ((Session) getApplicationContext()).setUUIDEmpleado(fila3.getString(1));
                }
                // A boolean resource chooses the tablet or phone main screen. Login is not
                // finished, so it stays below the main screen in the back stack.
                Intent MainA = new Intent(Login.this, getResources().getBoolean(R.bool.tableta) ? MainActivityPedidosTableta.class : MainActivity.class);
                MainA.putExtra("urlimagen", fila2.getString(0));
                startActivity(MainA);
            }
            bd.close();
        } catch (Exception er) {


        }
            Button botonbuscarlogin=findViewById(R.id.botonbuscarlogin);
            botonbuscarlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is created here and passed, with the form body, to
                    // ConectarExtDiag.
                    final ProgressDialog progress=new ProgressDialog(Login.this);
                    progress.setMessage("Buscando");
                    try {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        int version = Build.VERSION.SDK_INT;
                        String versionRelease = Build.VERSION.RELEASE;

                        // The value is sent as IDdispositivo. If it is null, the replace call
                        // below throws, the outer catch swallows it, and no request is made.
                        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.e("jamon", "id" + id);

                        EditText user=findViewById(R.id.user);
                        String usuario=user.getText().toString();

                        EditText contrasena=findViewById(R.id.contrasena);
                        String cotrasena=contrasena.getText().toString();
                        String versionR = Build.VERSION.RELEASE;

                        // Each value has its apostrophes turned into backticks and is then
                        // URL-encoded. For example, user o'neil becomes o`neil and is sent as
                        // o%60neil. The fields go out in this order: IDdispositivo, Usuario,
                        // versionR, tokkenCell, cotrasena.
                        String data =
                                URLEncoder.encode("IDdispositivo", "UTF-8")  + "=" + URLEncoder.encode(""+id.replace("'","`"), "UTF-8")+ "&" +
                                        URLEncoder.encode("Usuario", "UTF-8") + "=" + URLEncoder.encode(""+usuario.replace("'","`"),"UTF-8")+ "&" +
                                        URLEncoder.encode("versionR", "UTF-8") + "=" + URLEncoder.encode(""+versionR.replace("'","`"),"UTF-8")+ "&" +
                                        URLEncoder.encode("tokkenCell", "UTF-8") + "=" + URLEncoder.encode(""+tokkenCell.replace("'","`"),"UTF-8")+ "&" +
                                        URLEncoder.encode("cotrasena", "UTF-8") + "=" + URLEncoder.encode(""+cotrasena.replace("'","`"),"UTF-8");
                        // The anonymous subclass handles the reply in DatosContenido and a failed
                        // connection in timeout; conectar.execute() below starts the request.
                        ConectarExtDiag conectar = new ConectarExtDiag(progress,data,"https://api.example/APP/LoginImpresora5.php") {
                            @Override
                            public void DatosContenido(String regreso) {
                                Log.e("jamon",regreso);
                                try{

                                    // The reply must be a JSON array of the form [status, printer
                                    // array, user array]. Any status other than "Si" saves nothing
                                    // and opens no screen. Elements 1 and 2 are parsed again from
                                    // their text, so they may arrive either as nested arrays or as
                                    // JSON strings.
                                    JSONArray respuesta=new JSONArray(regreso);
                                    if(respuesta.get(0).toString().equals("Si")){

                                        JSONArray datosUsuario=new JSONArray(respuesta.get(2).toString());


                                        // The user data is saved before the printer row.
                                        // guardarRegitro catches its own errors, so the printer
                                        // row is still written if the user array is short.
                                        guardarRegitro(datosUsuario.toString());
                                        JSONArray impresora=new JSONArray(respuesta.get(1).toString());
                                        Log.e("jamon", "valorimpresora:" + impresora.toString());
                                        AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(Login.this, "oriyaromimpresora", null, R.string.Bdversion);
                                        SQLiteDatabase bd = admin.getWritableDatabase();
                                        try {
                                            // The old printer row is deleted first, so the table
                                            // holds only this login's printer, which is the row
                                            // the startup check looks for.
                                            bd.delete("Impresora", "", null);
                                            ContentValues registro = new ContentValues();
                                            // Columns map to array positions 0 through 21. If the
                                            // array has only 21 elements, getString(21) throws
                                            // after the delete has run, so Impresora is left empty
                                            // and no screen opens.
                                            registro.put("id", impresora.getString(0));
                                            registro.put("IDdispositivo", impresora.getString(1));
                                            registro.put("UUIDRestaurante", impresora.getString(2));
                                            registro.put("UUIDImpresora", impresora.getString(3));

                                            registro.put("UUIDZona", impresora.getString(4));
                                            registro.put("UUIDArea", impresora.getString(5));
                                            registro.put("AndroidVersion", impresora.getString(6));
                                            registro.put("EstadoImpresora", impresora.getString(7));
                                            registro.put("FechaEstadoImpresora", impresora.getString(8));
                                            registro.put("HoraEstadoImpresora", impresora.getString(9));
                                            registro.put("FechaHoraStrImpresora", impresora.getString(10));

                                            registro.put("Estatus", impresora.getString(11));
                                            registro.put("NombreZona", impresora.getString(12));
                                            registro.put("NombreArea", impresora.getString(13));
                                            registro.put("NombreEmpresa", impresora.getString(14));

                                            registro.put("Sucursal", impresora.getString(15));
                                            registro.put("NombreUsuario", impresora.getString(16));
                                            registro.put("urlimagen", impresora.getString(17));
                                            registro.put("imprimircuenta", impresora.getString(18));
                                            registro.put("imprimirdelivery", impresora.getString(19));

                                            registro.put("RoomService", impresora.getString(20));
                                            registro.put("PagoNetPay", impresora.getString(21));
                                            bd.insert("Impresora", null, registro);
                                            bd.close();
                                            // The screen is chosen the same way as on the startup
                                            // path, and it gets the same urlimagen value from
                                            // position 17.
                                            Intent MainA=new Intent(Login.this, getResources().getBoolean(R.bool.tableta) ? MainActivityPedidosTableta.class : MainActivity.class);
                                            MainA.putExtra("urlimagen",impresora.getString(17));
                                            startActivity(MainA);
                                        }catch(Exception et){
                                            Log.e("jamon",""+et.toString());
                                            System.out.print(et);
                                        }
                                    }

                                }catch (Exception e){

                                }
                                // Runs after the handling above, whatever its outcome, including a
                                // swallowed parse error.
                                super.DatosContenido(regreso);
                            }
                            @Override
                            public void timeout() {
                                // A missing connection shows the no-connection dialog instead of
                                // any parsed result.
                                DialogFragment newFragment = new SinConexionDialogFragment();
                                newFragment.show(getSupportFragmentManager(),"missiles");
                            }
                        };

                        conectar.execute();

                    }catch (Exception ex){
                    }
                }
            });


    }

    /**
     * Reads positions 1 to 33 of the user array; position 0 is never read. Session takes positions
     * 1 to 21 and 28 to 32, and the login table takes all of 1 to 33. With exactly 33 elements,
     * Session is filled completely, but getString(33) throws after the login table was cleared, so
     * login stays empty while usuario is still written.
     */
    public void  guardarRegitro(String resultado) {
        try {
            JSONArray resultadoar = new JSONArray(resultado);
            Log.e("direccionDispositivo", "" + resultadoar.toString());

            Session session = ((Session) getApplicationContext());
            session.setIDusuario(resultadoar.getString(1));
            session.setUUIDEmpleado(resultadoar.getString(2));

            session.setNombre(resultadoar.getString(3));
            session.setCorreo(resultadoar.getString(4));
            session.setUUIDRestaurante(resultadoar.getString(5));
            session.setActivarFacturacion(resultadoar.getString(6));
            session.setActivarPropinas(resultadoar.getString(7));
            session.setActivarEstacionTrabajo(resultadoar.getString(8));
            session.setActivarImpresoraPersonal(resultadoar.getString(9));
            session.setTiempo(resultadoar.getString(10));
            session.setNombreImpresoraDefault(resultadoar.getString(11));
            session.setDireccionImpresoraDefault(resultadoar.getString(12));
            session.setTipoUsuario(resultadoar.get(13).toString());
            session.setNombreSuscursal(resultadoar.get(14).toString());
            session.setActivarImagenes(resultadoar.get(15).toString());
            session.setComisariato(resultadoar.get(16).toString());
            session.setPuntodeventa(resultadoar.get(17).toString());
            session.setPuntodeestacion(resultadoar.get(18).toString());
            session.setLatSucursal(resultadoar.get(19).toString());
            session.setLongSucursal(resultadoar.get(20).toString());
            session.setMesasvariables(resultadoar.get(21).toString());
            session.setImpresoraWifi(resultadoar.get(28).toString());

            session.setActivarNumeroHabitacion(resultadoar.get(29).toString());
            session.setActivarVentaSimple(resultadoar.get(30).toString());
            session.setActivarQr(resultadoar.get(31).toString());
            session.setColaRabbitMQ(resultadoar.get(32).toString());

            Log.e("jaguar","IdiomaHotel::"+resultadoar.toString());


            AdminSqliteOpenHelper admin2 = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd2 = admin2.getWritableDatabase();
            try {
                // The table ends up with a single row. On the next start its IDusuario and
                // UUIDEmpleado are loaded back into Session.
                bd2.delete("login", "", null);

                ContentValues registro = new ContentValues();
                registro.put("IDusuario", resultadoar.getString(1));
                registro.put("UUIDEmpleado", resultadoar.getString(2));
                registro.put("Nombre", resultadoar.getString(3));
                registro.put("Correo", resultadoar.getString(4));
                registro.put("UUIDRestaurante", resultadoar.getString(5));
                registro.put("ActivarFacturacion", resultadoar.getString(6));
                registro.put("ActivarPropinas", resultadoar.getString(7));
                registro.put("ActivarEstacionTrabajo", resultadoar.getString(8));
                registro.put("ActivarImpresoraPersonal", resultadoar.getString(9));
                registro.put("Tiempo", resultadoar.getString(10));
                registro.put("NombreImpresoraDefault", resultadoar.getString(11));
                registro.put("DireccionImpresoraDefault", resultadoar.getString(12));
                registro.put("TipoUsuario", resultadoar.getString(13));
                registro.put("NombreSuscursal", resultadoar.getString(14));
                registro.put("ActivarImagenes", resultadoar.getString(15));
                registro.put("Comisariato", resultadoar.getString(16));
                registro.put("Puntodeventa", resultadoar.getString(17));


                registro.put("Puntodeestacion", resultadoar.getString(18));
                registro.put("LatSucursal", resultadoar.getString(19));
                registro.put("LongSucursal", resultadoar.getString(20));
                registro.put("Mesasvariables", resultadoar.getString(21));
                registro.put("IdiomaHotel",  resultadoar.getString(22));
                registro.put("artivarmenusinordenar",  resultadoar.getString(23));
                registro.put("puntodeventaempleado",  resultadoar.getString(24));
                registro.put("PagodeClientes",  resultadoar.getString(25));
                registro.put("Facturar",  resultadoar.getString(26));
                registro.put("ActivarCerrarCuentaEmpleado",  resultadoar.getString(27));
                registro.put("ActivarImpresoraWifi",  resultadoar.getString(28));
                registro.put("ActivarNumeroHabitacion",  resultadoar.getString(29));
                registro.put("VentaSimple",  resultadoar.getString(30));
                registro.put("ActivarQr",  resultadoar.getString(31));
                registro.put("ColaRabbitMQ",  resultadoar.getString(32));
                registro.put("ActivarImpresoraRabit",  resultadoar.getString(33));
                // This column is always stored as "No", whatever the server sends.
                registro.put("Websocke",  "No");

                bd2.insert("login", null, registro);
                bd2.close();
            }
            catch(Exception et){
                Log.e("jaguar",et.toString());
            }
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null, R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            try {
                // Cleared and rewritten with one row; Usuario, Password and json are stored as
                // empty strings.
                bd.delete("usuario", "", null);

                ContentValues registro = new ContentValues();
                registro.put("id", resultadoar.getString(1));
                registro.put("UUIDEmpleado", resultadoar.getString(2));
                registro.put("Nombre", resultadoar.getString(3));
                registro.put("Correo", resultadoar.getString(4));
                registro.put("UUIDRestaurante", resultadoar.getString(5));
                registro.put("Usuario", "");
                registro.put("Password", "");
                registro.put("json", "");
                bd.insert("usuario", null, registro);
                bd.close();
            }
            catch(Exception et){
                System.out.print(et);
            }
        }
        catch(Exception er){

        }
    }

/**
 * Only calls super, so returning to this screen does not check for a stored printer again; that
 * check runs only in onCreate.
 */
@Override
protected void onResume() {
        super.onResume();
        }
}
