/*
 * Carries one row of the ImpresoraRegistrosImpresos table as seven strings, built by
 * RegistroImpreciones.llenarArr from cursor columns 0 to 6 in constructor order. That activity's
 * adapter reads only Mesero, Numeromesa and FechaBusqueda to fill a row, so the other four values
 * are held but not shown by this code.
 */
package com.renvefen.aplicacionimpresora.Registros;

public class BeanRegistroImpreciones
{

    /**
     * Parameter order must match the table's column order, because the caller passes the columns
     * by index rather than by name.
     */
    public BeanRegistroImpreciones(String UUIDEmpresa, String tipoImpresora, String fechaBusqueda, String numeromesa, String mesero, String fechastr, String descripcion) {
        this.UUIDEmpresa = UUIDEmpresa;
        TipoImpresora = tipoImpresora;
        FechaBusqueda = fechaBusqueda;
        Numeromesa = numeromesa;
        Mesero = mesero;
        this.fechastr = fechastr;
        Descripcion = descripcion;
    }

    /**
     * Package-private, so code in this package can reach them without the accessors.
     */
    String UUIDEmpresa;
    String TipoImpresora;
    String FechaBusqueda;
    String Numeromesa;
    String Mesero;
    String fechastr;
    String Descripcion;

    public String getUUIDEmpresa() {
        return UUIDEmpresa;
    }

    public void setUUIDEmpresa(String UUIDEmpresa) {
        this.UUIDEmpresa = UUIDEmpresa;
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

    public String getNumeromesa() {
        return Numeromesa;
    }

    public void setNumeromesa(String numeromesa) {
        Numeromesa = numeromesa;
    }

    public String getMesero() {
        return Mesero;
    }

    public void setMesero(String mesero) {
        Mesero = mesero;
    }

    public String getFechastr() {
        return fechastr;
    }

    public void setFechastr(String fechastr) {
        this.fechastr = fechastr;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
}
