/*
 * Carries one row of the ImpresoraBusqueda table as three strings. RegistroBusquedas.llenarArr
 * builds it from the first three cursor columns, and that activity's adapter reads the values back
 * through the getters to fill a row's three text views.
 */
package com.renvefen.aplicacionimpresora.Registros;

public class BeanRegistroBusquedas
{
    public BeanRegistroBusquedas(String UUIDRestaurante, String tipoImpresora, String fechaBusqueda) {
        this.UUIDRestaurante = UUIDRestaurante;
        TipoImpresora = tipoImpresora;
        FechaBusqueda = fechaBusqueda;
    }

    /**
     * Package-private, so code in this package can read or write them without the accessors.
     */
    String UUIDRestaurante;
    String TipoImpresora;
    String FechaBusqueda;

    public String getUUIDRestaurante() {
        return UUIDRestaurante;
    }

    public void setUUIDRestaurante(String UUIDRestaurante) {
        this.UUIDRestaurante = UUIDRestaurante;
    }

    public String getTipoImpresora() {
        return TipoImpresora;
    }

    public void setTipoImpresora(String tipoImpresora) {
        TipoImpresora = tipoImpresora;
    }

    public String getFechaBusqueda() {
        return FechaBusqueda;
    }

    public void setFechaBusqueda(String fechaBusqueda) {
        FechaBusqueda = fechaBusqueda;
    }
}
