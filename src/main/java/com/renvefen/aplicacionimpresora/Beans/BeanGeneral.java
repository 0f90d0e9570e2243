package com.renvefen.aplicacionimpresora.Beans;

/**
 * One open order of MostrarPedidosActivos, built from a row of 22 values by position. The app
 * pins two positions: 0 is IDInicioSesion (matched against row[0]) and 16 is NumeroMesa (logged
 * as the table number). The rest is fixed here and the server follows it: 0 IDInicioSesion,
 * 1 UUIDPedidoGeneral, 2 UUIDRestaurante, 3 UUIDMesa, 4 UUIDMesero, 5 NombreEmplaedo, 6 Estaus,
 * 7 EstatusApp ("1" in either marks the row), 8 EstautusPago ("Pagado"), 9 Nopersonas,
 * 10 Numeromensajes (an integer or "null"), 11 UUIDPedidoFoodCourt ("" for a table order),
 * 16 NumeroMesa; 12 to 15 and 17 to 21 are read by nothing.
 */
public class BeanGeneral {

    String IDInicioSesion;
    String UUIDPedidoGeneral;
    String UUIDRestaurante;
    String UUIDMesa;
    String UUIDMesero;
    String NombreEmplaedo;
    String Estaus;
    String EstatusApp;
    String EstautusPago;
    String Nopersonas;
    String Numeromensajes;
    String UUIDPedidoFoodCourt;
    String NumeroMesa;

    public BeanGeneral(String IDInicioSesion, String UUIDPedidoGeneral, String UUIDRestaurante, String UUIDMesa,
                       String UUIDMesero, String nombreEmplaedo, String estaus, String estatusApp,
                       String estautusPago, String nopersonas, String numeromensajes, String UUIDPedidoFoodCourt,
                       String libre12, String libre13, String libre14, String libre15, String numeroMesa,
                       String libre17, String libre18, String libre19, String libre20, String libre21) {
        this.IDInicioSesion = IDInicioSesion;
        this.UUIDPedidoGeneral = UUIDPedidoGeneral;
        this.UUIDRestaurante = UUIDRestaurante;
        this.UUIDMesa = UUIDMesa;
        this.UUIDMesero = UUIDMesero;
        NombreEmplaedo = nombreEmplaedo;
        Estaus = estaus;
        EstatusApp = estatusApp;
        EstautusPago = estautusPago;
        Nopersonas = nopersonas;
        Numeromensajes = numeromensajes;
        this.UUIDPedidoFoodCourt = UUIDPedidoFoodCourt;
        NumeroMesa = numeroMesa;
    }

    public String getIDInicioSesion() {
        return IDInicioSesion;
    }

    public String getUUIDPedidoGeneral() {
        return UUIDPedidoGeneral;
    }

    public String getUUIDRestaurante() {
        return UUIDRestaurante;
    }

    public String getUUIDMesa() {
        return UUIDMesa;
    }

    public String getUUIDMesero() {
        return UUIDMesero;
    }

    public String getNombreEmplaedo() {
        return NombreEmplaedo;
    }

    public String getEstaus() {
        return Estaus;
    }

    public String getEstatusApp() {
        return EstatusApp;
    }

    public String getEstautusPago() {
        return EstautusPago;
    }

    public String getNopersonas() {
        return Nopersonas;
    }

    public String getNumeromensajes() {
        return Numeromensajes;
    }

    public String getUUIDPedidoFoodCourt() {
        return UUIDPedidoFoodCourt;
    }

    public String getNumeroMesa() {
        return NumeroMesa;
    }
}
