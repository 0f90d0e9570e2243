// Stand-in for the payments list's endpoints (ListaPagos): the web payments of the store and the cancellation of a paid one.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static standin.Store.str;

/**
 * BuscarPedidosParcheNetPay.php lists the web payments of the restaurant of the user IDUsuario
 * (by their zone, or by an IDRestaurante equal to IDUsuario) as ["Si", [row, ...]], each row in
 * BeanParcheNetPAy's order: ID, folio (FolioRandomPagoWeb), Fecha, the payment app's response
 * (JSONResponse, else {"tipLessAmount": Monto}), Estado (Estatus capitalised: "Pagado" once paid),
 * IDRestaurante, UUIDPedidoGeneral, NumeroMesa, NombreCliente, Monto, Propina, Foliotransaccion;
 * ["No"] when there is none. CancelandoPedidoCajaAndroid2.php marks the paid payment whose
 * Foliotransaccion it names "cancelado", keeping the response as JSONCancelacion.
 */
class PaymentsEndpoints implements StandInServer.Endpoints {
    @Override
    public String answer(StandInServer server, String name, Map<String, String> f) {
        Store store = server.store();
        switch (name) {
            case "BuscarPedidosParcheNetPay.php": {
                String user = f.getOrDefault("IDUsuario", "");
                JsonObject u = store.find("users", "IDusuario", user);
                String restaurant = u == null ? null : str(u, "UUIDRestaurante");
                JsonArray rows = new JsonArray();
                for (JsonObject p : store.where("payments", p -> str(p, "IDRestaurante").equals(user)
                        || str(store.find("zones", "UUIDZona", str(p, "IDZona")), "UUIDRestaurante").equals(restaurant))) {
                    String status = str(p, "Estatus");
                    JsonObject amount = new JsonObject();
                    amount.addProperty("tipLessAmount", str(p, "Monto"));
                    JsonArray row = new JsonArray();
                    for (String v : new String[]{str(p, "ID"), str(p, "FolioRandomPagoWeb"), str(p, "Fecha"),
                            p.has("JSONResponse") ? str(p, "JSONResponse") : amount.toString(),
                            status.isEmpty() ? "" : Character.toUpperCase(status.charAt(0)) + status.substring(1),
                            str(p, "IDRestaurante"), str(p, "UUIDPedidoGeneral"), str(p, "NumeroMesa"), str(p, "NombreCliente"),
                            str(p, "Monto"), str(p, "Propina"), str(p, "Foliotransaccion")}) row.add(v);
                    rows.add(row);
                }
                JsonArray reply = new JsonArray();
                reply.add(rows.isEmpty() ? "No" : "Si");
                if (!rows.isEmpty()) reply.add(rows);
                return reply.toString();
            }
            case "CancelandoPedidoCajaAndroid2.php": {
                String folio = f.getOrDefault("Foliotransaccion", "");
                for (JsonObject p : store.where("payments", p -> str(p, "Estatus").equals("pagado")
                        && str(p, "Foliotransaccion").equals(folio))) {
                    p.addProperty("Estatus", "cancelado");
                    p.addProperty("JSONCancelacion", f.getOrDefault("JSONResponse", ""));
                    return "Si";
                }
                return "No";
            }
            default:
                return null;
        }
    }
}
