/*
 * Holds session state for the process as more than forty String fields and two Intent fields, each
 * with a plain getter and setter and no other logic. Because the class extends Application,
 * Android creates one instance per process when it is registered as the application class, and
 * every component that reaches it through the application context sees the same values. Nothing is
 * written to storage here: after the process is recreated every field is back to its initializer.
 * Flags are strings rather than booleans, so callers compare exact text such as "No", "0" or "1".
 */
package com.renvefen.aplicacionimpresora;

import android.app.Application;
import android.content.Intent;

/**
 * No lifecycle method is overridden, so construction only runs the field initializers below.
 * Setters store the reference given without checks, so null is accepted and later returned by the
 * getter; every field starts non-null except the two Intent fields.
 */
public class Session extends Application {

    /**
     * RegistroActivo and timer1Activo start as "0" while websockets starts as "No", so code
     * testing them must compare against the matching form of text.
     */
    private String RegistroActivo="0";
    private String timer1Activo="0";
    /**
     * websockets, Websocke and Websockechat are three independent fields; setting one leaves the
     * other two unchanged.
     */
    private String websockets="No";
    /** The push token, empty until Login's token fetch sets it. */
    private String tokken="";
    /**
     * From here on the fields are package-private, so classes in com.renvefen.aplicacionimpresora
     * can read or write them directly without the setters; the four fields above are private and
     * reachable only through their accessors.
     */
    String IDusuario="";
    String UUIDEmpleado="";
    /**
     * BagroundEstado is the only field whose initial value is "1".
     */
    String  BagroundEstado="1";
    String Nombre="";
    String Correo="";
    String UUIDRestaurante="";
    /**
     * Many of these names match columns of the login table created in AdminSqliteOpenHelper,
     * though not always exactly: the table has ActivarImpresoraWifi and VentaSimple where this
     * class has ImpresoraWifi and ActivarVentaSimple. Nothing in this class reads or writes that
     * table.
     */
    String ActivarFacturacion="No";
    String ActivarPropinas="No";
    String ActivarEstacionTrabajo="No";
    String ActivarImpresoraPersonal="No";
    String estadoalerta="0";
    String DireccionImpresora="";
    String Tiempo="";
    String NombreImpresoraDefault="";
    String DireccionImpresoraDefault="";
    String TipoUsuario="";
    String NombreSuscursal="";
    String CondicionRegreso="";
    String ActivarImagenes="";
    String Comisariato="";
    String alertaactiva="";
    String alertaPedidos="";
    String puntodeventa="";
    String puntodeestacion="";
    /**
     * Coordinates are kept as text, so callers parse them before any arithmetic.
     */
    String LatSucursal="";
    String LongSucursal="";
    String LatDelivery="";
    String LongDelivery="";
    String Websocke="No";
    String  brotcast="No";
    String mesasvariables="No";
    String ChatActivo="No";
    String ImpresoraWifi="No";
    String ActivarNumeroHabitacion="No";
    String ActivarVentaSimple="No";
    String ActivarQr="No";
    String EstaenChat="No";
    String BuscarPagonetPay="";
    String OperacionNetPay="";

    String Websockechat="No";

    /**
     * startIntent and intent start null and are the only non-String state; the getters hand back
     * the same Intent object that was stored, so changes made through it are seen by every later
     * caller.
     */
    Intent startIntent;

    Intent intent;

    /**
     * The login table also has a ColaRabbitMQ column, but this field is filled only through its
     * setter or by direct access within the package.
     */
    String ColaRabbitMQ="";

    public String getColaRabbitMQ() {
        return ColaRabbitMQ;
    }

    public void setColaRabbitMQ(String colaRabbitMQ) {
        ColaRabbitMQ = colaRabbitMQ;
    }

    public String getWebsockechat() {
        return Websockechat;
    }

    public void setWebsockechat(String websockechat) {
        Websockechat = websockechat;
    }

    public String getOperacionNetPay() {
        return OperacionNetPay;
    }

    public void setOperacionNetPay(String operacionNetPay) {
        OperacionNetPay = operacionNetPay;
    }

    public String getBuscarPagonetPay() {
        return BuscarPagonetPay;
    }

    public void setBuscarPagonetPay(String buscarPagonetPay) {
        BuscarPagonetPay = buscarPagonetPay;
    }

    public String getIDusuario() {
        return IDusuario;
    }

    public String getEstaenChat() {
        return EstaenChat;
    }

    public void setEstaenChat(String estaenChat) {
        EstaenChat = estaenChat;
    }

    public void setIDusuario(String IDusuario) {
        this.IDusuario = IDusuario;
    }

    public String getUUIDEmpleado() {
        return UUIDEmpleado;
    }

    public void setUUIDEmpleado(String UUIDEmpleado) {
        this.UUIDEmpleado = UUIDEmpleado;
    }

    public String getBagroundEstado() {
        return BagroundEstado;
    }

    public void setBagroundEstado(String bagroundEstado) {
        BagroundEstado = bagroundEstado;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getCorreo() {
        return Correo;
    }

    public void setCorreo(String correo) {
        Correo = correo;
    }

    public String getUUIDRestaurante() {
        return UUIDRestaurante;
    }

    public void setUUIDRestaurante(String UUIDRestaurante) {
        this.UUIDRestaurante = UUIDRestaurante;
    }

    public String getActivarFacturacion() {
        return ActivarFacturacion;
    }

    public void setActivarFacturacion(String activarFacturacion) {
        ActivarFacturacion = activarFacturacion;
    }

    public String getActivarPropinas() {
        return ActivarPropinas;
    }

    public void setActivarPropinas(String activarPropinas) {
        ActivarPropinas = activarPropinas;
    }

    public String getActivarEstacionTrabajo() {
        return ActivarEstacionTrabajo;
    }

    public void setActivarEstacionTrabajo(String activarEstacionTrabajo) {
        ActivarEstacionTrabajo = activarEstacionTrabajo;
    }

    public String getActivarImpresoraPersonal() {
        return ActivarImpresoraPersonal;
    }

    public void setActivarImpresoraPersonal(String activarImpresoraPersonal) {
        ActivarImpresoraPersonal = activarImpresoraPersonal;
    }

    public String getEstadoalerta() {
        return estadoalerta;
    }

    public void setEstadoalerta(String estadoalerta) {
        this.estadoalerta = estadoalerta;
    }

    public Intent getStartIntent() {
        return startIntent;
    }

    public void setStartIntent(Intent startIntent) {
        this.startIntent = startIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getDireccionImpresora() {
        return DireccionImpresora;
    }

    public void setDireccionImpresora(String direccionImpresora) {
        DireccionImpresora = direccionImpresora;
    }

    public String getTiempo() {
        return Tiempo;
    }

    public void setTiempo(String tiempo) {
        Tiempo = tiempo;
    }

    public String getNombreImpresoraDefault() {
        return NombreImpresoraDefault;
    }

    public void setNombreImpresoraDefault(String nombreImpresoraDefault) {
        NombreImpresoraDefault = nombreImpresoraDefault;
    }

    public String getDireccionImpresoraDefault() {
        return DireccionImpresoraDefault;
    }

    public void setDireccionImpresoraDefault(String direccionImpresoraDefault) {
        DireccionImpresoraDefault = direccionImpresoraDefault;
    }

    public String getTipoUsuario() {
        return TipoUsuario;
    }

    public void setTipoUsuario(String tipoUsuario) {
        TipoUsuario = tipoUsuario;
    }

    public String getNombreSuscursal() {
        return NombreSuscursal;
    }

    public void setNombreSuscursal(String nombreSuscursal) {
        NombreSuscursal = nombreSuscursal;
    }

    public String getCondicionRegreso() {
        return CondicionRegreso;
    }

    public void setCondicionRegreso(String condicionRegreso) {
        CondicionRegreso = condicionRegreso;
    }

    public String getActivarImagenes() {
        return ActivarImagenes;
    }

    public void setActivarImagenes(String activarImagenes) {
        ActivarImagenes = activarImagenes;
    }

    public String getComisariato() {
        return Comisariato;
    }

    public void setComisariato(String comisariato) {
        Comisariato = comisariato;
    }

    public String getAlertaactiva() {
        return alertaactiva;
    }

    public void setAlertaactiva(String alertaactiva) {
        this.alertaactiva = alertaactiva;
    }

    public String getAlertaPedidos() {
        return alertaPedidos;
    }

    public void setAlertaPedidos(String alertaPedidos) {
        this.alertaPedidos = alertaPedidos;
    }

    public String getPuntodeventa() {
        return puntodeventa;
    }

    public void setPuntodeventa(String puntodeventa) {
        this.puntodeventa = puntodeventa;
    }

    public String getPuntodeestacion() {
        return puntodeestacion;
    }

    public void setPuntodeestacion(String puntodeestacion) {
        this.puntodeestacion = puntodeestacion;
    }

    public String getLatSucursal() {
        return LatSucursal;
    }

    public void setLatSucursal(String latSucursal) {
        LatSucursal = latSucursal;
    }

    public String getLongSucursal() {
        return LongSucursal;
    }

    public void setLongSucursal(String longSucursal) {
        LongSucursal = longSucursal;
    }

    public String getLatDelivery() {
        return LatDelivery;
    }

    public void setLatDelivery(String latDelivery) {
        LatDelivery = latDelivery;
    }

    public String getLongDelivery() {
        return LongDelivery;
    }

    public void setLongDelivery(String longDelivery) {
        LongDelivery = longDelivery;
    }

    public String getWebsocke() {
        return Websocke;
    }

    public void setWebsocke(String websocke) {
        Websocke = websocke;
    }

    public String getBrotcast() {
        return brotcast;
    }

    public void setBrotcast(String brotcast) {
        this.brotcast = brotcast;
    }

    public String getMesasvariables() {
        return mesasvariables;
    }

    public void setMesasvariables(String mesasvariables) {
        this.mesasvariables = mesasvariables;
    }

    public String getChatActivo() {
        return ChatActivo;
    }

    public void setChatActivo(String chatActivo) {
        ChatActivo = chatActivo;
    }

    public String getImpresoraWifi() {
        return ImpresoraWifi;
    }

    public void setImpresoraWifi(String impresoraWifi) {
        ImpresoraWifi = impresoraWifi;
    }

    public String getActivarNumeroHabitacion() {
        return ActivarNumeroHabitacion;
    }

    public void setActivarNumeroHabitacion(String activarNumeroHabitacion) {
        ActivarNumeroHabitacion = activarNumeroHabitacion;
    }

    public String getActivarVentaSimple() {
        return ActivarVentaSimple;
    }

    public void setActivarVentaSimple(String activarVentaSimple) {
        ActivarVentaSimple = activarVentaSimple;
    }

    public String getActivarQr() {
        return ActivarQr;
    }

    public void setActivarQr(String activarQr) {
        ActivarQr = activarQr;
    }

    /**
     * Returns the stored text unchanged; it is "0" until a setter replaces it.
     */
    public String getRegistroActivo() {
        return RegistroActivo;
    }

    public void setRegistroActivo(String registroActivo) {
        RegistroActivo = registroActivo;
    }

    /**
     * Accessors are plain unsynchronized field reads and writes, so a value set on another thread
     * is only guaranteed visible here when the caller orders the calls, for example by making both
     * on the main thread.
     */
    public String getTimer1Activo() {
        return timer1Activo;
    }

    public void setTimer1Activo(String timer1Activo) {
        this.timer1Activo = timer1Activo;
    }

    public String getWebsockets() {
        return websockets;
    }

    public void setWebsockets(String websockets) {
        this.websockets = websockets;
    }

    public String getTokken() {
        return tokken;
    }

    /**
     * Overwrites the token with whatever is passed, including null; nothing is validated or saved,
     * so the value lasts only as long as this instance.
     */
    public void setTokken(String tokken) {
        this.tokken = tokken;
    }

}
