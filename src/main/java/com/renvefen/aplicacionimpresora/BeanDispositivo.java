package com.renvefen.aplicacionimpresora;

/**
 * One bonded Bluetooth device as ListaBluetoohtActivity lists it: its name and its address.
 */
public class BeanDispositivo {

    String Nombre;
    String Direccion;

    public BeanDispositivo(String nombre, String direccion) {
        Nombre = nombre;
        Direccion = direccion;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getDireccion() {
        return Direccion;
    }
}
