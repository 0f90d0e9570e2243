/*
 * Lists the Bluetooth devices already paired with this device and hands the one the user taps back
 * to the activity that started this screen, as "Nombre" and "direccion" extras with RESULT_OK.
 * When Bluetooth is off it first asks the system to turn it on, and a successful answer rebuilds
 * the screen from the start. The row adapter is an inner class, so its click handler can call this
 * activity's setResult and finish directly.
 */
package com.renvefen.aplicacionimpresora;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ListaBluetoohtActivity extends Activity {
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<BeanDispositivo> dispositivos;
    ListView listaDispositivos;
    llenarlista listaadapter;
    /**
     * Holds one BeanDispositivo per bonded device. It is filled once in onCreate, and recreate()
     * makes a new activity instance, so the rows are not added twice.
     */
    ArrayList<BeanDispositivo>  listas=new ArrayList<BeanDispositivo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispositivobluetoo);
        listaDispositivos=findViewById(R.id.listdispositivos);
        // Closing with this button calls finish without setResult, so the caller gets
        // RESULT_CANCELED and no extras.
        Button botonCerrar=findViewById(R.id.botoncerraralertasempleados);

        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dispositivos = new ArrayList<BeanDispositivo>();
        // getDefaultAdapter returns null on hardware without Bluetooth; then only a toast is shown
        // and the list keeps no adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null)
        {

            if(!bluetoothAdapter.isEnabled())
            {
                Intent habilitarBluIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // When Bluetooth is off, this branch only asks to enable it, with request code
                // 243. No adapter is set on this pass; onActivityResult builds the screen again
                // once the user has turned Bluetooth on.
                startActivityForResult(habilitarBluIntent, 243);

            }
            else
            {
                // Only bonded devices are read and no discovery scan runs, so a printer must
                // already be paired in system settings to appear. An empty set leaves the list
                // with no rows.
                Set<BluetoothDevice> dispositivosSync = bluetoothAdapter.getBondedDevices();
                if(dispositivosSync.size() > 0) {
                    for (BluetoothDevice dispositivo : dispositivosSync) {
                        listas.add(new BeanDispositivo(dispositivo.getName(), dispositivo.getAddress()));
                    }
                }


                listaadapter=new llenarlista(listas,ListaBluetoohtActivity.this);
                int cantidad=listaadapter.getCount();
                Log.e("guacamalla","cantidad:"+cantidad);
                listaDispositivos.setAdapter(listaadapter);

            }

        }
        else
        {
            Toast.makeText(this, "El dispositivo no soporta Bluetooth", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including the user declining, leaves the screen without an adapter.
        // recreate() runs onCreate again, which now takes the enabled branch.
        if (requestCode == 243 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    /**
     * Adapts the list of devices to rows; the item id is simply the position.
     */
    public class llenarlista extends BaseAdapter {

        Context context;
        List<BeanDispositivo> items;
        public  llenarlista(List<BeanDispositivo> items,Context contex){
            this.items=items;
            context=contex;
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
            View vi=convertView;
            // A recycled row is reused as is; a new row is inflated only when none is passed in,
            // with no parent.
            if (vi == null){
                LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi=inflater.inflate(R.layout.pedidos_dispositivos_item,null);
            }
            // Recycled rows keep their old color, so both branches set it on every bind. Positions
            // 0 and 2 get light gray (235,235,235); position 1 gets white.
            if(position % 2 == 0){
                vi.setBackgroundColor(Color.rgb(235,235,235));
            }else{
                vi.setBackgroundColor(Color.WHITE);
            }
            final BeanDispositivo dispositivo=items.get(position);
            // The listener is replaced on every bind, so a recycled row returns the device for its
            // current position, captured through the final local.
            vi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("guacamalla","entreaccion");


                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Nombre",dispositivo.getNombre() );
                    returnIntent.putExtra("direccion",dispositivo.getDireccion());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
            TextView nombre = vi.findViewById(R.id.nombredispositivo); // title
            // Appending "" turns a null device name into the text "null" rather than throwing.
            nombre.setText(dispositivo.getNombre()+"");
            TextView direccion = vi.findViewById(R.id.direcciondispositivo);
            direccion.setText(dispositivo.getDireccion()+"");

            return vi;
        }
    }
}
