/*
 * Lists up to 20 rows of the local ImpresoraRegistrosImpresos table, ordered by fechastr
 * descending, showing each row's Mesero, Numeromesa and FechaBusqueda. onCreate finds the ListView
 * and calls llenarArr, which reads seven columns per row into BeanRegistroImpreciones objects in
 * listas and binds them through the inner llenarlista adapter. Every bound row gets a touch
 * listener that snaps it to x=0 or left by its editarempleados button's width, depending on travel
 * from the press point. The activity fields vistaanterior and iniciox are shared across rows, so
 * only the last moved row is tracked.
 */
package com.renvefen.aplicacionimpresora.Registros;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import com.renvefen.aplicacionimpresora.R;

import java.util.ArrayList;
import java.util.List;

public class RegistroImpreciones extends AppCompatActivity
{

    /**
     * Runs the normal back behaviour when the toolbar Up arrow is pressed; the false result says
     * Up navigation itself was not handled.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return false;
    }

    ListView listview;

    llenarlista listaadapter;
    String Jsonchats;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registro_impreciones);
        listview=findViewById(R.id.listamesas);
        llenarArr();
    }







    /**
     * Replaces listas with a new list, fills it from the database and sets a new adapter on
     * listview. If reading throws partway, the beans added so far are still shown, and an empty
     * table yields an empty list. The method returns before binding only when logging in both
     * outer handlers throws.
     */
    public void llenarArr()
    {
        listas=new ArrayList<BeanRegistroImpreciones>();
        try
        {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null,R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Columns 0 to 6 are passed by index into the constructor, so the table's column order
            // must match UUIDEmpresa, TipoImpresora, FechaBusqueda, Numeromesa, Mesero, fechastr,
            // Descripcion.
            Cursor fila2=bd.rawQuery(
                    "select * from ImpresoraRegistrosImpresos order by fechastr desc limit 20", null);
            // moveToFirst is false when no rows match, and the loop is skipped.
            if (fila2.moveToFirst())
            {
                Log.e("cuscaracha", "primer");
                do
                {
                    Log.e("cuscaracha","primer interno::"+ (fila2.getString(2).trim()));
                    // If any of the seven getString calls returns null, trim() throws and reading
                    // stops in the outer catch.
                    BeanRegistroImpreciones bmesa = new BeanRegistroImpreciones(fila2.getString(0).trim(),fila2.getString(1).trim(),fila2.getString(2).trim(),fila2.getString(3).trim(),fila2.getString(4).trim(),fila2.getString(5).trim(),fila2.getString(6).trim());
                    listas.add(bmesa);

                }while(fila2.moveToNext());
            }
            bd.close();
        }catch (Exception e1) {
            try {
                Log.e("cuscaracha", "" + e1.toString());
                Log.e("", e1.toString());
            } catch (Exception e3) {
                try {
                    Log.e("cuscaracha", "Error::" + e3.toString());
                } catch (Exception e2) {
                    Log.e("cuscaracha", e2.toString());
                    return;
                }
            }
        }
        try
        {
            Log.e("cuscaracha","contali:");
            listaadapter = new llenarlista(listas,this);
            int contali=listaadapter.getCount();
            Log.e("cuscaracha","contali:"+contali);
            listview.setAdapter(listaadapter);
        } catch (Exception e) {
            Log.e("cuscaracha", e.toString());
        }
    }


    ArrayList<BeanRegistroImpreciones> listas=new ArrayList<BeanRegistroImpreciones>();

    /**
     * Adapts a list of BeanRegistroImpreciones to rows of the pedidos_completos_item3 layout. It
     * holds the caller's list itself, so it reflects that list's contents whenever the ListView
     * queries it.
     */
    public class llenarlista extends BaseAdapter {

        List<BeanRegistroImpreciones> items;
        Context context;

        public llenarlista(List<BeanRegistroImpreciones> items, Context context)
        {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.pedidos_completos_item3, null);
            }
            ViewGroup viw=vi.findViewById(R.id.idbagronpedidoscompletos);
            // Alternates backgrounds by position: 0, 2, 4 are light grey (235,235,235) and 1, 3, 5
            // are white. Setting a colour in both branches clears the colour a recycled view
            // carried over.
            if (position % 2 == 0) {
                viw.setBackgroundColor(Color.rgb(235, 235, 235));
            }
            else {
                viw.setBackgroundColor(Color.WHITE);
            }
            BeanRegistroImpreciones carta=items.get(position);
            TextView nombreempleados = vi.findViewById(R.id.nombremesacompletas);
            // Concatenating with an empty string shows a null value as the text null rather than
            // throwing.
            nombreempleados.setText(""+carta.getMesero());
            TextView txvmesa = vi.findViewById(R.id.nombrezona);
            txvmesa.setText(""+carta.getNumeromesa());
            TextView nfecha = vi.findViewById(R.id.pedidosterminadosfecha);
            nfecha.setText(""+carta.getFechaBusqueda());
            final View fila=vi;
            // Swiping the row left reveals the edit button, swiping right hides it again
            viw.setOnTouchListener( new View.OnTouchListener() {
                // These hold the start point of the current gesture and a one-snap-per-gesture
                // flag for ACTION_MOVE that ACTION_DOWN resets. A new listener, with fresh copies,
                // is made on every getView call.
                int iniciop=0;
                int inicioo=0;
                boolean regresofin=true;

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Local to onTouch, so it is 0 at the start of every event and holds no value
                    // between events.
                    int sumx=0;
                    switch (event.getAction())
                    {
                        // Stores the press time in the shared iniciox and the press point, and
                        // rearms regresofin. If another row was moved last, it animates that row
                        // back to x=0 over 2000 ms.
                        case MotionEvent.ACTION_DOWN:
                            Log.i("Garraloca", "touched down");
                            Log.i( "Garraloca", "moving down: (" + x + ")" );
                            iniciox=System.currentTimeMillis();
                            iniciop=x;
                            inicioo=y;
                            regresofin=true;
                            if(vistaanterior!=null) {
                                if (vistaanterior != v) {
                                    vistaanterior.animate().x(0).setDuration(2000).start();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            Log.i( "Garraloca", "ACTION_BUTTON_PRESS");
                            break;
                        // Arrives when the gesture is taken over, such as when the ListView begins
                        // scrolling. regresoca is start x minus current x, so positive means
                        // leftward travel.
                        case MotionEvent.ACTION_CANCEL:
                            Log.i("Garraloca", "ACTION_CANCEL");
                            try
                            {
                                int regresoca=iniciop-x;
                                int regresocay=inicioo-y;
                                Log.i("Garraloca", "cancel: ("+regresoca+")+ y=("+regresocay+")");
                                // The gesture is a click only if it stays within 5 px horizontally
                                // and 250 px vertically and ends within CLICK_ACTION_THRESHHOLD ms
                                // of the press.
                                if(Math.abs(regresoca)<=5&&Math.abs(regresocay)<=250){
                                    if(System.currentTimeMillis()-iniciox<CLICK_ACTION_THRESHHOLD){
                                        clickevent();
                                    }
                                }

                                // Horizontal travel must exceed 6 px, so exactly ±6 leaves the row
                                // alone. From 300 to 280 gives 20, which shifts the row left; from
                                // 300 to 320 gives -20, which puts it back at x=0.
                                if((Math.abs(regresoca)>6)&&(Math.abs(regresocay)<=250)) {

                                    if (regresoca <= -6) {
                                        v.animate().x(0).setDuration(0).start();
                                        vistaanterior = v;
                                    } else if (regresoca >= 6) {
                                        Log.i("Garraloca", "cancel mayor: (" + regresoca + ")");
                                        Button botoneditar=fila.findViewById(R.id.editarempleados);
                                        // Before the button is laid out its width is 0, so the row
                                        // stays at its current x.
                                        int valorrecorrido=botoneditar.getWidth();
                                        Log.e("golondrina","valorrecorrido:"+valorrecorrido);
                                        v.animate().x(-valorrecorrido).setDuration(0).start();
                                        vistaanterior = v;
                                    }
                                }
                            }catch (Exception e){}
                            break;
                        // Snaps as soon as horizontal travel reaches 50 px with vertical drift
                        // within 200 px. From 300 to 240, traslate is 60 and the row shifts left
                        // by the button width; from 300 to 360 it is -60 and the row returns to
                        // x=0.
                        case MotionEvent.ACTION_MOVE:
                            Log.i( "Garraloca", "moving: (" + x + ", " + y + ")" );
                            sumx+=x;
                            try{
                                Log.e("touchclas", "ACTION_MOVE");
                                int regresocay=inicioo-y;
                                int traslate=iniciop-x;
                                Log.e("touchclas","Traslate:"+traslate);

                                if((traslate<=-50)&&(Math.abs(regresocay)<=200)&&(regresofin)){
                                    int valorrecorrido=0;
                                    Log.i("Garraloca", "cancel menor: (" + sumx + ")");
                                    v.animate().x(valorrecorrido).setDuration(0).start();
                                    vistaanterior = v;
                                    regresofin=false;
                                }
                                else if((traslate>50)&&(Math.abs(regresocay)<=200)&&(regresofin)){
                                    Button botoneditar=fila.findViewById(R.id.editarempleados);
                                    int valorrecorrido=botoneditar.getWidth();
                                    Log.e("golondrina","valorrecorrido:"+valorrecorrido);
                                    v.animate().x(-valorrecorrido).setDuration(0).start();
                                    vistaanterior = v;
                                    regresofin=false;
                                }
                            }catch (Exception e){}
                            break;
                        // sumx is 0 in this call, so vertical drift and press time decide the
                        // result. For example, a release 90 ms after the press with 40 px vertical
                        // drift counts as a click.
                        case MotionEvent.ACTION_UP:
                            try
                            {
                                int regresoca=iniciop-x;
                                int regresocay=inicioo-y;
                                if((Math.abs(sumx)<=5)&&(Math.abs(regresocay)<=250)){
                                    if(System.currentTimeMillis()-iniciox<CLICK_ACTION_THRESHHOLD){
                                        clickevent();
                                    }
                                }
                                else if((Math.abs(sumx)>6)&&(Math.abs(regresocay)<=250)){
                                    if(sumx<=-6){
                                        Log.i("Garraloca", "cancel menor: (" + sumx + ")");
                                        v.animate().x(0).setDuration(0).start();
                                        vistaanterior=v;
                                    }
                                    else if(sumx>=6){
                                        Log.i("Garraloca", "cancel mayor: (" + sumx + ")");
                                        Button botoneditar=fila.findViewById(R.id.editarempleados);
                                        int valorrecorrido=botoneditar.getWidth();
                                        Log.e("golondrina","valorrecorrido:"+valorrecorrido);
                                        v.animate().x(-valorrecorrido).setDuration(0).start();
                                        vistaanterior=v;
                                    }
                                }
                            }catch (Exception e){}
                            break;
                    }
                    return true;
                }

                public void clickevent()
                {

                }
            });
            return vi;
        }
    }
    /**
     * The last row view any listener in this activity moved, kept so that pressing a different row
     * can slide it back.
     */
    View vistaanterior=null;
    /**
     * Millisecond time of the latest ACTION_DOWN on any row; the release or cancel compares it
     * with the current time.
     */
    long iniciox=0;
    /**
     * A press shorter than this many milliseconds counts as a click.
     */
    private int CLICK_ACTION_THRESHHOLD = 100;

}
