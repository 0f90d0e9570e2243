package com.renvefen.aplicacionimpresora.Beans;

/**
 * One customer chat of ChatClass, built from a row of its chat list reply by position. Only
 * position 3 is pinned by the app (it is compared with the UUIDCliente of a relay message); the
 * rest is fixed here in the order ChatClass passes the values on as extras, and the server
 * follows it: 0 ID, 1 UUIDEmpleado, 2 UUIDQR, 3 UUIDCliente, 4 Nombre, 5 NumeroMensajes (an
 * integer), 6 FechaUltimoChat, 7 FechaUltimoChatSTR, 8 IdiomaCliente, 9 NombreZona,
 * 10 IdiomaContraccion; 11 and 12 are read by nothing.
 */
public class ChatClienteEmpleadoBean {

    String ID;
    String UUIDEmpleado;
    String UUIDQR;
    String UUIDCliente;
    String Nombre;
    String NumeroMensajes;
    String FechaUltimoChat;
    String FechaUltimoChatSTR;
    String IdiomaCliente;
    String NombreZona;
    String IdiomaContraccion;

    public ChatClienteEmpleadoBean(String ID, String UUIDEmpleado, String UUIDQR, String UUIDCliente, String nombre,
                                   String numeroMensajes, String fechaUltimoChat, String fechaUltimoChatSTR,
                                   String idiomaCliente, String nombreZona, String idiomaContraccion,
                                   String libre11, String libre12) {
        this.ID = ID;
        this.UUIDEmpleado = UUIDEmpleado;
        this.UUIDQR = UUIDQR;
        this.UUIDCliente = UUIDCliente;
        Nombre = nombre;
        NumeroMensajes = numeroMensajes;
        FechaUltimoChat = fechaUltimoChat;
        FechaUltimoChatSTR = fechaUltimoChatSTR;
        IdiomaCliente = idiomaCliente;
        NombreZona = nombreZona;
        IdiomaContraccion = idiomaContraccion;
    }

    public String getID() {
        return ID;
    }

    public String getUUIDEmpleado() {
        return UUIDEmpleado;
    }

    public String getUUIDQR() {
        return UUIDQR;
    }

    public String getUUIDCliente() {
        return UUIDCliente;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getNumeroMensajes() {
        return NumeroMensajes;
    }

    public String getFechaUltimoChat() {
        return FechaUltimoChat;
    }

    public String getFechaUltimoChatSTR() {
        return FechaUltimoChatSTR;
    }

    public String getIdiomaCliente() {
        return IdiomaCliente;
    }

    public String getNombreZona() {
        return NombreZona;
    }

    public String getIdiomaContraccion() {
        return IdiomaContraccion;
    }
}
