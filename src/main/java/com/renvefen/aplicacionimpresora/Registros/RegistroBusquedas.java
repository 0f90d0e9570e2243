/*
 * Lists up to 20 rows of the local ImpresoraBusqueda table, ordered by fechastr descending.
 * onCreate finds the ListView and calls llenarArr, which fills listas with BeanRegistroBusquedas
 * objects and binds them through the inner llenarlista adapter. Each bound row gets a touch
 * listener that measures travel from the press point and snaps the row to x=0 or left by its
 * editarempleados button's width. The activity fields vistaanterior and iniciox are shared by all
 * rows, so only the last moved row is remembered.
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

public class RegistroBusquedas extends AppCompatActivity
{

    /**
     * Handles the toolbar Up arrow by running the normal back behaviour; returning false reports
     * that Up navigation itself was not performed.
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
        setContentView(R.layout.registro_busquedas);
        listview=findViewById(R.id.listamesas);
        llenarArr();
    }







    /**
     * Rebuilds listas and binds a fresh adapter to listview. An exception while reading ends the
     * loop, and the rows added before it are still shown. An empty table gives an empty list. It
     * returns early only if the logging in both outer handlers throws.
     */
    public void llenarArr()
    {
        listas=new ArrayList<BeanRegistroBusquedas>();
        try
        {
            AdminSqliteOpenHelper admin = new AdminSqliteOpenHelper(this, "oriyaromimpresora", null,R.string.Bdversion);
            SQLiteDatabase bd = admin.getWritableDatabase();
            // Columns are read by index, so the table's first three columns map to
            // UUIDRestaurante, TipoImpresora and FechaBusqueda in that order.
            Cursor fila2=bd.rawQuery(
                    "select * from ImpresoraBusqueda order by fechastr desc limit 20", null);
            // moveToFirst returns false for an empty result, so no bean is added.
            if (fila2.moveToFirst())
            {
                Log.e("cuscaracha", "primer");
                do
                {
                    Log.e("cuscaracha","primer interno::"+ (fila2.getString(2).trim()));
                    // If getString returns null for a column, trim() throws and the outer catch
                    // ends reading.
                    BeanRegistroBusquedas bmesa = new BeanRegistroBusquedas(fila2.getString(0).trim(),fila2.getString(1).trim(),fila2.getString(2).trim());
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
                } catch (Exception e) {
                    Log.e("cuscaracha", e.toString());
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


    ArrayList<BeanRegistroBusquedas> listas=new ArrayList<BeanRegistroBusquedas>();

    /**
     * Adapts a list of BeanRegistroBusquedas to rows of the pedidos_completos_item2 layout. It
     * keeps the list it is given, not a copy, so it shows whatever that list holds when the
     * ListView asks.
     */
    public class llenarlista extends BaseAdapter {

        List<BeanRegistroBusquedas> items;
        Context context;

        public llenarlista(List<BeanRegistroBusquedas> items, Context context)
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
                LayoutInflater inflater = (LayoutInflater)context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.pedidos_completos_item2, null);
            }
            ViewGroup viw=vi.findViewById(R.id.idbagronpedidoscompletos);

              // Even positions get light grey (235,235,235) and odd ones get white; for example,
              // rows 0, 2 and 4 are grey. Both branches set a colour because a recycled view keeps
              // its old one.
              if (position % 2 == 0) {
                viw.setBackgroundColor(Color.rgb(235, 235, 235));
            }
              else {
                  viw.setBackgroundColor(Color.WHITE);
              }
            BeanRegistroBusquedas carta=items.get(position);
            TextView txvrestaurante = vi.findViewById(R.id.nombremesacompletas);
            // String concatenation turns a null value into the text null instead of throwing.
            txvrestaurante.setText(""+carta.getUUIDRestaurante());
            TextView nombrezona = vi.findViewById(R.id.nombrezona);
            nombrezona.setText(""+carta.getTipoImpresora());
            TextView nfecha = vi.findViewById(R.id.pedidosterminadosfecha);
            nfecha.setText(""+carta.getFechaBusqueda());
            final View fila=vi;
            // Swiping the row left reveals the edit button, swiping right hides it again
            viw.setOnTouchListener( new View.OnTouchListener() {
                // These hold the press point of the current gesture and a flag that lets
                // ACTION_MOVE snap at most once until the next ACTION_DOWN. Each getView call
                // creates a new listener with its own copies.
                int iniciop=0;
                int inicioo=0;
                boolean regresofin=true;

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Declared inside onTouch, so it starts at 0 for every event and carries
                    // nothing from one event to the next.
                    int sumx=0;
                    switch (event.getAction())
                    {
                        // Records the press time in the shared iniciox, stores the press point and
                        // rearms regresofin. If a different row was moved last, it slides that row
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
                        // Delivered when the gesture is taken away, for example when the parent
                        // ListView starts scrolling. regresoca is press x minus current x, so a
                        // positive value means the finger went left.
                        case MotionEvent.ACTION_CANCEL:
                            Log.i("Garraloca", "ACTION_CANCEL");
                            try
                            {
                                int regresoca=iniciop-x;
                                int regresocay=inicioo-y;
                                Log.i("Garraloca", "cancel: ("+regresoca+")+ y=("+regresocay+")");
                                // The gesture counts as a click when horizontal travel is within 5
                                // px, vertical travel is within 250 px, and the press is shorter
                                // than CLICK_ACTION_THRESHHOLD.
                                if(Math.abs(regresoca)<=5&&Math.abs(regresocay)<=250){
                                    if(System.currentTimeMillis()-iniciox<CLICK_ACTION_THRESHHOLD){
                                        clickevent();
                                    }
                                }

                                // Needs more than 6 px of horizontal travel, so exactly 6 or -6
                                // moves nothing. Pressing at 300 and cancelling at 280 gives 20,
                                // which shifts the row left; cancelling at 320 gives -20, which
                                // returns it to x=0.
                                if((Math.abs(regresoca)>6)&&(Math.abs(regresocay)<=250)) {

                                    if (regresoca <= -6) {
                                        v.animate().x(0).setDuration(0).start();
                                        vistaanterior = v;
                                    } else if (regresoca >= 6) {
                                        Log.i("Garraloca", "cancel mayor: (" + regresoca + ")");
                                        Button botoneditar=fila.findViewById(R.id.editarempleados);
                                        // getWidth is 0 until the button has been laid out, and
                                        // then the row does not move.
                                        int valorrecorrido=botoneditar.getWidth();
                                        Log.e("golondrina","valorrecorrido:"+valorrecorrido);
                                        v.animate().x(-valorrecorrido).setDuration(0).start();
                                        vistaanterior = v;
                                    }
                                }
                            }catch (Exception e){}
                            break;
                        // Snaps once horizontal travel reaches 50 px while vertical drift stays
                        // within 200 px. Moving from 300 to 240 gives traslate 60 and shifts the
                        // row left by the button width; moving to 360 gives -60 and returns it to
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
                        // Since sumx is 0 here, the outcome rests on vertical drift and press
                        // time. For example, a release 80 ms after the press with 30 px vertical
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
     * The last row view moved by any listener in this activity; ACTION_DOWN on another row slides
     * it back.
     */
    View vistaanterior=null;
    /**
     * Time in milliseconds of the latest ACTION_DOWN on any row, used to measure how long a press
     * lasted.
     */
    long iniciox=0;
    /**
     * The longest press in milliseconds that still counts as a click.
     */
    private int CLICK_ACTION_THRESHHOLD = 100;

}
