/*
 * Defines the app's local SQLite schema: eight tables whose columns are all declared text, with no
 * keys or constraints. The constructor turns a string resource into the schema version and passes
 * it, with the caller's name, to SQLiteOpenHelper, which decides on open whether onCreate or
 * onUpgrade runs. onCreate builds the tables in a new file. onUpgrade discards them and rebuilds
 * the same set from its own copy of the statements, so any version change leaves every table
 * empty.
 */
package com.renvefen.aplicacionimpresora.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper runs onCreate when the database file does not exist yet, and onUpgrade when the
 * version passed to the constructor is higher than the stored one. The name comes from the caller,
 * the version from the string resource the caller names (R.string.Bdversion).
 */
public class AdminSqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * idVersion is a resource id, not the version itself; contex both resolves that resource and
     * lets the superclass locate the database file.
     */
    public AdminSqliteOpenHelper(Context contex,String nombre, SQLiteDatabase.CursorFactory factory, int idVersion){
        // Integer.parseInt throws NumberFormatException if the resource text is not a whole
        // number, and SQLiteOpenHelper rejects a version below 1, so the resource must hold a
        // positive integer.
        super(contex,nombre,factory,Integer.parseInt(contex.getString(idVersion)));

    }

    /**
     * SQLiteOpenHelper runs this inside a transaction; if any execSQL throws, nothing is kept and
     * the stored version is not set, so the next open tries the whole creation again.
     */
    @Override
    public void onCreate(SQLiteDatabase BaseDatos) {

        // No column is a primary key or unique, so inserting the same id twice stores two rows and
        // readers must handle duplicates themselves.
        BaseDatos.execSQL("create table Impresora(id text,NombreEmpresa text,Sucursal text,NombreUsuario text,IDdispositivo text,UUIDRestaurante text,UUIDImpresora text,UUIDZona text,NombreZona text,UUIDArea text,NombreArea text,AndroidVersion text,EstadoImpresora text,FechaEstadoImpresora text,HoraEstadoImpresora text,FechaHoraStrImpresora text,UUIDEmpleadoAlta text,Estatus text,direccionimpresora text,urlimagen text,imprimircuenta text,imprimirdelivery text,RoomService text,PagoNetPay text)");

        // ImpresoraRegistrosImpresos repeats the four ImpresoraBusqueda columns and adds
        // Numeromesa, Mesero, Descripcion and Impreso.
        BaseDatos.execSQL("create table ImpresoraBusqueda(UUIDEmpresa text,TipoImpresora text,FechaBusqueda text,fechastr text)");
        BaseDatos.execSQL("create table ImpresoraRegistrosImpresos(UUIDEmpresa text,TipoImpresora text,FechaBusqueda text,Numeromesa text,Mesero text,fechastr text,Descripcion text,Impreso text)");


        BaseDatos.execSQL("create table Cicloactivo(Cicloactivo text)");
        BaseDatos.execSQL("create table ClicoBusqueda(numeromili text)");

        BaseDatos.execSQL("create table login(IDusuario text,UUIDEmpleado text,Nombre text,Correo text,UUIDRestaurante text,ActivarFacturacion text,ActivarPropinas text,ActivarEstacionTrabajo text,ActivarImpresoraPersonal text,Tiempo text,NombreImpresoraDefault text,DireccionImpresoraDefault text,TipoUsuario text,NombreSuscursal text,ActivarImagenes text,Comisariato text,Puntodeventa text,Puntodeestacion text,LatSucursal text,LongSucursal text,Mesasvariables text,UUIDQRempleado text,UUIDQRZona text,Websocke text,ChatActivo text,IdiomaHotel text,IMGEmpleado text,artivarmenusinordenar text,puntodeventaempleado text,PagodeClientes text,Facturar text,ActivarCerrarCuentaEmpleado text,ActivarImpresoraWifi text,ActivarNumeroHabitacion text,VentaSimple text,ActivarQr text,ColaRabbitMQ text,ActivarImpresoraRabit text)");
        // BDVersion is an ordinary table, separate from the schema version SQLiteOpenHelper keeps
        // itself, and nothing here inserts into it.
        BaseDatos.execSQL("create table BDVersion(version text)");
        BaseDatos.execSQL("create table usuario(id text,UUIDEmpleado text,Nombre text,Correo text,UUIDRestaurante text,Usuario text,Password text,json text,fechaActuMenu text,fechaactPlat text,jsonmenu text,jsonplatilos text)");


    }

    /**
     * If the resource now reads 3 and the file holds 2, this runs with oldVersion 2 and newVersion
     * 3; both numbers are ignored, so a jump of several versions does the same drop and rebuild. A
     * lower resource value does not reach here, since the default onDowngrade throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase BaseDatos, int oldVersion, int newVersion) {

        // Drops every table and recreates it empty
        BaseDatos.execSQL("DROP TABLE IF EXISTS Impresora");

        // IF EXISTS lets the step succeed when an older file lacks one of these tables.
        BaseDatos.execSQL("DROP TABLE IF EXISTS ImpresoraBusqueda");
        BaseDatos.execSQL("DROP TABLE IF EXISTS ImpresoraRegistrosImpresos");
        BaseDatos.execSQL("DROP TABLE IF EXISTS Cicloactivo");
        BaseDatos.execSQL("DROP TABLE IF EXISTS ClicoBusqueda");
        BaseDatos.execSQL("DROP TABLE IF EXISTS login");
        BaseDatos.execSQL("DROP TABLE IF EXISTS BDVersion");
        BaseDatos.execSQL("DROP TABLE IF EXISTS usuario");

        // These statements duplicate those in onCreate; a column changed in only one copy leaves
        // fresh installs and upgraded installs with different schemas.
        BaseDatos.execSQL("create table Impresora(id text,NombreEmpresa text,Sucursal text,NombreUsuario text,IDdispositivo text,UUIDRestaurante text,UUIDImpresora text,UUIDZona text,NombreZona text,UUIDArea text,NombreArea text,AndroidVersion text,EstadoImpresora text,FechaEstadoImpresora text,HoraEstadoImpresora text,FechaHoraStrImpresora text,UUIDEmpleadoAlta text,Estatus text,direccionimpresora text,urlimagen text,imprimircuenta text,imprimirdelivery text,RoomService text,PagoNetPay text)");

        BaseDatos.execSQL("create table ImpresoraBusqueda(UUIDEmpresa text,TipoImpresora text,FechaBusqueda text,fechastr text)");
        BaseDatos.execSQL("create table ImpresoraRegistrosImpresos(UUIDEmpresa text,TipoImpresora text,FechaBusqueda text,Numeromesa text,Mesero text,fechastr text,Descripcion text,Impreso text)");


        BaseDatos.execSQL("create table Cicloactivo(Cicloactivo text)");
        BaseDatos.execSQL("create table ClicoBusqueda(numeromili text)");
        BaseDatos.execSQL("create table login(IDusuario text,UUIDEmpleado text,Nombre text,Correo text,UUIDRestaurante text,ActivarFacturacion text,ActivarPropinas text,ActivarEstacionTrabajo text,ActivarImpresoraPersonal text,Tiempo text,NombreImpresoraDefault text,DireccionImpresoraDefault text,TipoUsuario text,NombreSuscursal text,ActivarImagenes text,Comisariato text,Puntodeventa text,Puntodeestacion text,LatSucursal text,LongSucursal text,Mesasvariables text,UUIDQRempleado text,UUIDQRZona text,Websocke text,ChatActivo text,IdiomaHotel text,IMGEmpleado text,artivarmenusinordenar text,puntodeventaempleado text,PagodeClientes text,Facturar text,ActivarCerrarCuentaEmpleado text,ActivarImpresoraWifi text,ActivarNumeroHabitacion text,VentaSimple text,ActivarQr text,ColaRabbitMQ text,ActivarImpresoraRabit text)");
        BaseDatos.execSQL("create table BDVersion(version text)");
        BaseDatos.execSQL("create table usuario(id text,UUIDEmpleado text,Nombre text,Correo text,UUIDRestaurante text,Usuario text,Password text,json text,fechaActuMenu text,fechaactPlat text,jsonmenu text,jsonplatilos text)");




    }
}
