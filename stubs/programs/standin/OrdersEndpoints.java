// Stand-in for the restaurant's order endpoints of the orders screens (open orders, an order's detail, closing it, marking dishes), answering from the Store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

import static standin.Store.str;

/**
 * The endpoints of MostrarPedidosActivos and MostarPedidosNuevo, from the store's "orders",
 * "people" and "dishes". A tester opens an order with {@code server.add("order", json)}, which calls {@link #open}.
 */
public class OrdersEndpoints implements StandInServer.Endpoints {

    /** A dish row's positions the detail screen reads, by the dish's field (the rest stay ""). */
    private static final Object[][] DISH_FIELDS = {{11, "Nombre"}, {12, "Precio"}, {15, "Indicaciones"}, {18, "Estatus"},
            {21, "Presentacion"}, {22, "Tiempo"}, {23, "AgregadoPor"}, {25, "Descuento"}, {27, "Mesclador"},
            {28, "Termino"}, {29, "Cantidad"}, {30, "Tamano"}, {31, "Bebida"}, {32, "Etiqueta"}};
    /** A person row's positions the detail screen reads, by the person's field. */
    private static final Object[][] PERSON_FIELDS = {{10, "Nombre"}, {13, "AgregadoPor"}, {14, "Sexo"}, {15, "Edad"},
            {16, "Estatus"}, {29, "Habitacion"}};

    /**
     * Opens an order: {"IDRestaurante", "UUIDPedidoGeneral", "UUIDMesa", "NumeroMesa", "UUIDMesero",
     * optional "EstatusPago" ("Pagado"), "Estaus"/"EstatusApp" ("1" marks the row), "UUIDPedidoFoodCourt",
     * "people": [{"Nombre", optional "AgregadoPor" (Empleado, Gerente, else the client), "Estatus" ("Cerrado"),
     * "Habitacion", "Sexo", "Edad", "dishes": [{"Nombre", "Precio", "Cantidad", optional "Tiempo" (Entrada,
     * Primer, Segundo, Tercer, Postre), "Complementos": [{"Nombre", "Precio"}], "Indicaciones", "Mesclador"
     * (1-9), "Termino", "Tamano", "Presentacion" (Botella, Copa), "Bebida", "Etiqueta", "Descuento" (per
     * unit), "AgregadoPor", "Estatus" (non-empty: already marked)}]}]}. The order is stored "abierta" with a
     * Folio, each person in "people" and each dish in "dishes" (its "ID" is the IDRegistro the app marks).
     */
    public static JsonObject open(StandInServer server, JsonObject order) {
        Store store = server.store();
        synchronized (store) {
            JsonArray people = order.has("people") ? order.remove("people").getAsJsonArray() : new JsonArray();
            String id = str(order, "UUIDPedidoGeneral");
            if (str(order, "Estatus").isEmpty()) order.addProperty("Estatus", "abierta");
            if (str(order, "Folio").isEmpty()) order.addProperty("Folio", String.valueOf(1001 + store.all("orders").size()));
            store.add("orders", order);
            for (JsonElement p : people) {
                JsonObject person = p.getAsJsonObject();
                JsonArray dishes = person.has("dishes") ? person.remove("dishes").getAsJsonArray() : new JsonArray();
                person.addProperty("UUIDPedidoGeneral", id);
                store.add("people", person);
                for (JsonElement d : dishes) {
                    JsonObject dish = d.getAsJsonObject();
                    dish.addProperty("IDPersona", str(person, "ID"));
                    dish.addProperty("UUIDPedidoGeneral", id);
                    store.add("dishes", dish);
                }
            }
            return order;
        }
    }

    @Override
    public String answer(StandInServer server, String name, Map<String, String> f) {
        Store store = server.store();
        switch (name) {
            case "BuscarPedidosyMesasImpresora.php": return openOrders(store, f);
            case "BuscarPedidosyMesasV9.php": return detail(store, f);
            case "CerrarCuentaSimple2.php": return close(store, f);
            case "ActualizarEstatusV3.php": return mark(store, f, false);
            case "ActualizarEstatusEstacionV7.php": return mark(store, f, true);
            default: return null;
        }
    }

    /**
     * ["Si", [row, ...]] of the open orders of the user's restaurant, each row in BeanGeneral's order
     * (0 ID, 1 UUIDPedidoGeneral, 2 IDRestaurante, 3 UUIDMesa, 4 UUIDMesero, 5 the waiter's name, 6 Estaus,
     * 7 EstatusApp, 8 EstatusPago, 9 people, 10 the order's chats, 11 UUIDPedidoFoodCourt, 16 NumeroMesa);
     * ["No"] when there is none.
     */
    private String openOrders(Store store, Map<String, String> f) {
        JsonObject user = store.find("users", "IDusuario", f.getOrDefault("IDUsuario", ""));
        List<JsonObject> orders = store.where("orders", o -> user != null && str(o, "Estatus").equals("abierta")
                && str(o, "IDRestaurante").equals(str(user, "UUIDRestaurante")));
        if (orders.isEmpty()) return array("No").toString();
        JsonArray rows = new JsonArray();
        for (JsonObject o : orders) {
            String id = str(o, "UUIDPedidoGeneral");
            JsonObject waiter = store.find("waiters", "UUIDEmpleado", str(o, "UUIDMesero"));
            JsonArray row = array(str(o, "ID"), id, str(o, "IDRestaurante"), str(o, "UUIDMesa"), str(o, "UUIDMesero"),
                    str(waiter, "Nombre"), str(o, "Estaus"), str(o, "EstatusApp"), str(o, "EstatusPago"),
                    String.valueOf(store.where("people", p -> str(p, "UUIDPedidoGeneral").equals(id)).size()),
                    String.valueOf(store.where("chats", c -> str(c, "UUIDPedidoGeneral").equals(id)).size()),
                    str(o, "UUIDPedidoFoodCourt"), "", "", "", "", str(o, "NumeroMesa"), "", "", "", "", "");
            rows.add(row);
        }
        JsonArray reply = array("Si");
        reply.add(rows);
        return reply.toString();
    }

    /**
     * The order's detail: [people, 1..11 "", Folio (the comanda)]; a person [0 ID, 9 number, 12 dishes,
     * see PERSON_FIELDS]; a dish [0 ID, 19 complements, see DISH_FIELDS]; a complement [11 Nombre,
     * 12 Precio]. Positions the screen does not read are "". "No" for an unknown order.
     */
    private String detail(Store store, Map<String, String> f) {
        JsonObject order = store.find("orders", "UUIDPedidoGeneral", f.getOrDefault("UUIDPadidoGeneral", ""));
        if (order == null) return "No";
        JsonArray people = new JsonArray();
        for (JsonObject p : store.where("people", p -> str(p, "UUIDPedidoGeneral").equals(str(order, "UUIDPedidoGeneral")))) {
            JsonArray dishes = new JsonArray();
            for (JsonObject d : store.where("dishes", d -> str(d, "IDPersona").equals(str(p, "ID")))) {
                JsonArray dish = blank(33);
                dish.set(0, d.get("ID"));
                fill(dish, d, DISH_FIELDS);
                JsonArray complements = new JsonArray();
                if (d.has("Complementos")) for (JsonElement c : d.getAsJsonArray("Complementos")) {
                    JsonArray complement = blank(19);
                    complement.set(11, c.getAsJsonObject().get("Nombre"));
                    complement.set(12, c.getAsJsonObject().get("Precio"));
                    complements.add(complement);
                }
                dish.set(19, complements);
                dishes.add(dish);
            }
            JsonArray person = blank(30);
            person.set(0, p.get("ID"));
            person.set(9, new JsonPrimitive(String.valueOf(people.size() + 1)));
            fill(person, p, PERSON_FIELDS);
            person.set(12, dishes);
            people.add(person);
        }
        JsonArray reply = blank(13);
        reply.set(0, people);
        reply.set(12, order.get("Folio"));
        return reply.toString();
    }

    /** Closes the order (by UUIDPadidoGeneral): "Si", or "No" for an unknown order. */
    private String close(Store store, Map<String, String> f) {
        JsonObject order = store.find("orders", "UUIDPedidoGeneral", f.getOrDefault("UUIDPadidoGeneral", ""));
        if (order == null) return "No";
        order.addProperty("Estatus", "cerrada");
        return "Si";
    }

    /**
     * Marks the dish IDRegistro done at FechaApp (a dish already marked keeps its time); the station's
     * endpoint also counts the dish's sendings to the station ("EnviosEstacion"). "No" for an unknown dish.
     */
    private String mark(Store store, Map<String, String> f, boolean station) {
        JsonObject dish = store.find("dishes", "ID", f.getOrDefault("IDRegistro", ""));
        if (dish == null) return "No";
        if (str(dish, "Estatus").isEmpty()) dish.addProperty("Estatus", f.getOrDefault("FechaApp", ""));
        if (station) dish.addProperty("EnviosEstacion", String.valueOf(Integer.parseInt("0" + str(dish, "EnviosEstacion")) + 1));
        return "Si";
    }

    /** Sets the row's positions from the record's fields that it has. */
    private static void fill(JsonArray row, JsonObject record, Object[][] fields) {
        for (Object[] field : fields) if (record.has((String) field[1])) row.set((Integer) field[0], record.get((String) field[1]));
    }

    private static JsonArray blank(int size) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < size; i++) a.add("");
        return a;
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
