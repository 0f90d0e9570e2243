package com.renvefen.aplicacionimpresora.ParcheNetPay;

/**
 * One web payment of ListaPagos, built from a row of BuscarPedidosParcheNetPay.php by position.
 * Nothing in the app pins the order, so it is fixed here and the server follows it:
 * 0 ID, 1 Folio, 2 FechaHora, 3 Jsonpedido (JSON object text with tipLessAmount and orderId),
 * 4 Estado ("Pagado" once paid); 0 and 5 to 11 are read by nothing.
 */
public class BeanParcheNetPAy {

    String Folio;
    String FechaHora;
    String Jsonpedido;
    String Estado;

    public BeanParcheNetPAy(String ID, String folio, String fechaHora, String jsonpedido, String estado,
                            String libre5, String libre6, String libre7, String libre8, String libre9,
                            String libre10, String libre11) {
        Folio = folio;
        FechaHora = fechaHora;
        Jsonpedido = jsonpedido;
        Estado = estado;
    }

    public String getFolio() {
        return Folio;
    }

    public String getFechaHora() {
        return FechaHora;
    }

    public String getJsonpedido() {
        return Jsonpedido;
    }

    public String getEstado() {
        return Estado;
    }
}
