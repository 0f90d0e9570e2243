package com.renvefen.aplicacionimpresora.Beans;

/**
 * One chat message of MostrarMensajesLista. The order is the one MostrarMensajesLista itself
 * uses when it adds a message it sends, and the server's rows (BuscarMensajesCliente.php) follow
 * it: 0 row id, 1 chat ID, 2 UUIDEmpleado, 3 UUIDQR, 4 UUIDCliente, 5 Nombre (the sender),
 * 6 ChatOriginal, 7 ChatTraducido, 8 source language, 9 target language, 10 date as
 * yyyyMMddHHmmss, 11 Fecha as "yyyy-MM-dd HH:mm:ss", 12 Visto. Only 2, 5, 6, 7 and 11 are read.
 */
public class BeanMostrarMensaje {

    String UUIDEmpleado;
    String Nombre;
    String ChatOriginal;
    String ChatTraducido;
    String Fecha;

    public BeanMostrarMensaje(String id, String IDChat, String UUIDEmpleado, String UUIDQR, String UUIDCliente,
                              String nombre, String chatOriginal, String chatTraducido, String idiomaOrigen,
                              String idiomaDestino, String fechastr, String fecha, String visto) {
        this.UUIDEmpleado = UUIDEmpleado;
        Nombre = nombre;
        ChatOriginal = chatOriginal;
        ChatTraducido = chatTraducido;
        Fecha = fecha;
    }

    public String getUUIDEmpleado() {
        return UUIDEmpleado;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getChatOriginal() {
        return ChatOriginal;
    }

    public void setChatOriginal(String chatOriginal) {
        ChatOriginal = chatOriginal;
    }

    public String getChatTraducido() {
        return ChatTraducido;
    }

    public void setChatTraducido(String chatTraducido) {
        ChatTraducido = chatTraducido;
    }

    public String getFecha() {
        return Fecha;
    }
}
