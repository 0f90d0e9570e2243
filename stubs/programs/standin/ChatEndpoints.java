// Stand-in for the restaurant's chat endpoints (chat list, conversation, messages, typing status) and the customer's side of a chat.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Store.str;

/**
 * The customer chats of ChatClass and MostrarMensajesLista, from the store's "chats" (UUIDRestaurante,
 * UUIDEmpleado, UUIDQR, UUIDCliente, Nombre: the customer's name, IdiomaCliente, NombreZona,
 * IdiomaContraccion) and "messages" (IDChat, UUIDEmpleado: "" for the customer, UUIDQR, UUIDCliente,
 * Nombre: the sender, ChatOriginal, ChatTraducido, idiomaorigen, idiomadestino, fechastr, Fecha, Visto).
 * A customer writes with {@link #customerMessage}; the relay then pushes the message to the app.
 */
public class ChatEndpoints implements StandInServer.Endpoints {

    @Override
    public String answer(StandInServer server, String name, Map<String, String> f) {
        Store store = server.store();
        switch (name) {
            case "BuscarQRAll2.php": return chats(store, f);
            case "BorrarChat.php":
                for (JsonObject c : store.where("chats", c -> str(c, "UUIDCliente").equals(f.get("UUIDCliente")))) {
                    c.addProperty("Estatus", "borrado");
                }
                return "Si";
            case "BuscarMensajesCliente.php": return messages(store, f.get("UUIDQR"), f.get("UUIDCliente"));
            case "CrearMensajesPedido3.php": return send(store, f);
            case "CrearEstatusMensajesPedido3.php":
                JsonObject status = new JsonObject();
                for (String field : new String[]{"ID", "UUIDEmpleado", "UUIDQR", "UUIDCliente", "EstatusRegistro", "UUIDRestaurante"}) {
                    status.addProperty(field.equals("ID") ? "IDChat" : field, f.getOrDefault(field, ""));
                }
                store.add("chatstatuses", status);
                return "Si";
            case "BuscarRegistroTexto.php":
                JsonObject m = find(store, "messages", "ID", f.get("UUIDQR"), f.get("UUIDCliente"));
                return m == null ? "No" : array(str(m, "ChatOriginal"), str(m, "ChatTraducido")).toString();
            default: return null;
        }
    }

    /**
     * ["Si", [[ID, UUIDEmpleado, UUIDQR, UUIDCliente, Nombre, NumeroMensajes, FechaUltimoChat,
     * FechaUltimoChatSTR, IdiomaCliente, NombreZona, IdiomaContraccion, "", ""], ...]] of the user's
     * restaurant whose last message falls between Fechamin and Fechamax (NumeroMensajes: the
     * customer's messages not seen yet); ["No"] when there is none.
     */
    private static String chats(Store store, Map<String, String> f) {
        JsonObject user = store.find("users", "IDusuario", f.getOrDefault("IDUsuario", ""));
        JsonArray rows = new JsonArray();
        for (JsonObject c : store.where("chats", c -> user != null && !str(c, "Estatus").equals("borrado")
                && str(c, "UUIDRestaurante").equals(str(user, "UUIDRestaurante")))) {
            List<JsonObject> messages = chatMessages(store, str(c, "UUIDQR"), str(c, "UUIDCliente"));
            JsonObject last = messages.isEmpty() ? c : messages.get(messages.size() - 1);
            String when = str(last, "fechastr");
            if (when.compareTo(f.getOrDefault("Fechamin", "")) < 0 || when.compareTo(f.getOrDefault("Fechamax", "")) > 0) continue;
            long unread = messages.stream().filter(m -> str(m, "UUIDEmpleado").isEmpty() && str(m, "Visto").equals("No")).count();
            rows.add(array(str(c, "ID"), str(c, "UUIDEmpleado"), str(c, "UUIDQR"), str(c, "UUIDCliente"), str(c, "Nombre"),
                    String.valueOf(unread), str(last, "Fecha"), when, str(c, "IdiomaCliente"), str(c, "NombreZona"),
                    str(c, "IdiomaContraccion"), "", ""));
        }
        if (rows.size() == 0) return array("No").toString();
        JsonArray reply = array("Si");
        reply.add(rows);
        return reply.toString();
    }

    /** The conversation, oldest first, as [ID, IDChat, UUIDEmpleado, UUIDQR, UUIDCliente, Nombre, ChatOriginal, ChatTraducido, idiomaorigen, idiomadestino, fechastr, Fecha, Visto]; the customer's messages become seen. */
    private static String messages(Store store, String qr, String client) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : chatMessages(store, qr, client)) {
            rows.add(array(str(m, "ID"), str(m, "IDChat"), str(m, "UUIDEmpleado"), str(m, "UUIDQR"), str(m, "UUIDCliente"),
                    str(m, "Nombre"), str(m, "ChatOriginal"), str(m, "ChatTraducido"), str(m, "idiomaorigen"),
                    str(m, "idiomadestino"), str(m, "fechastr"), str(m, "Fecha"), str(m, "Visto")));
            if (str(m, "UUIDEmpleado").isEmpty()) m.addProperty("Visto", "Si");
        }
        return rows.toString();
    }

    /** Stores the employee's message (not translated here: the translation is its own text). */
    private static String send(Store store, Map<String, String> f) {
        JsonObject m = new JsonObject();
        m.addProperty("IDChat", f.getOrDefault("ID", ""));
        for (String field : new String[]{"UUIDEmpleado", "UUIDQR", "UUIDCliente", "idiomaorigen", "idiomadestino", "Visto"}) {
            m.addProperty(field, f.getOrDefault(field, ""));
        }
        m.addProperty("Nombre", f.getOrDefault("UUIDNombre", ""));
        m.addProperty("ChatOriginal", f.getOrDefault("chatorigen", ""));
        m.addProperty("ChatTraducido", f.getOrDefault("chatdestino", "").isEmpty() ? f.getOrDefault("chatorigen", "") : f.get("chatdestino"));
        m.addProperty("fechastr", f.getOrDefault("currentDatestr", ""));
        m.addProperty("Fecha", f.getOrDefault("currentDate", ""));
        store.add("messages", m);
        return "Si";
    }

    /**
     * The customer of a chat (by UUIDCliente) writes a message, with its translation into the
     * restaurant's language; the relay pushes it to the app as {"TipoDato2":"Cliente","String":"[ID chat,
     * UUIDQR, UUIDCliente, text, translation, idiomaorigen, idiomadestino, fechastr, Fecha, Visto, sender,
     * "", message ID, UUIDRestaurante, ""]"}. Returns the stored message.
     */
    public static JsonObject customerMessage(StandInServer server, String client, String text, String translation) {
        Store store = server.store();
        JsonObject m = new JsonObject();
        JsonArray pushed;
        synchronized (store) {
            JsonObject c = find(store, "chats", "UUIDCliente", client, client);
            if (c == null) throw new IllegalArgumentException("No chat of customer " + client);
            JsonObject user = store.find("users", "UUIDRestaurante", str(c, "UUIDRestaurante"));
            Date now = new Date();
            String[] fields = {"IDChat", "UUIDEmpleado", "UUIDQR", "UUIDCliente", "Nombre", "ChatOriginal", "ChatTraducido",
                    "idiomaorigen", "idiomadestino", "fechastr", "Fecha", "Visto"};
            String[] values = {str(c, "ID"), "", str(c, "UUIDQR"), client, str(c, "Nombre"), text, translation,
                    str(c, "IdiomaCliente"), str(user, "IdiomaHotel"), new SimpleDateFormat("yyyyMMddHHmmss").format(now),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "No"};
            for (int i = 0; i < fields.length; i++) m.addProperty(fields[i], values[i]);
            store.add("messages", m);
            pushed = array(str(c, "ID"), str(c, "UUIDQR"), client, text, translation, values[7], values[8], values[9],
                    values[10], "No", str(c, "Nombre"), "", str(m, "ID"), str(c, "UUIDRestaurante"), "");
        }
        JsonObject message = new JsonObject();
        message.addProperty("TipoDato2", "Cliente");
        message.addProperty("String", pushed.toString());
        server.pushRelay(message.toString());
        return m;
    }

    private static List<JsonObject> chatMessages(Store store, String qr, String client) {
        List<JsonObject> list = store.where("messages", m -> str(m, "UUIDQR").equals(qr) && str(m, "UUIDCliente").equals(client));
        list.sort((a, b) -> str(a, "fechastr").compareTo(str(b, "fechastr")));
        return list;
    }

    private static JsonObject find(Store store, String kind, String field, String value, String client) {
        List<JsonObject> list = store.where(kind, o -> str(o, field).equals(value) && str(o, "UUIDCliente").equals(client)
                && !str(o, "Estatus").equals("borrado"));
        return list.isEmpty() ? null : list.get(0);
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
