// Stand-in for the restaurant's servers: HTTPS on 443 for every *.example host and the relay's WebSocket on 3001, answering from a Store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static standin.Store.str;

/**
 * The restaurant's servers as the app sees them: one HTTPS server on port 443 for every host of
 * stubs/hosts (it answers by the endpoint's file name, whatever the host), the relay's WebSocket on
 * wss://relay.example:3001/, and the RabbitMQ queues of the print jobs. Every answer comes from the
 * {@link Store}; every call is recorded ({@link #calls()}).
 *
 * <p>Tests: {@code StandInServer server = StandInServer.start();} ... {@code server.stop();}.
 * Alone: {@code main}, see README.
 */
public class StandInServer {
    public static final Path SEED = Path.of("stubs/seed.json");
    public static final Path KEYSTORE = Path.of("stubs/standin.p12");
    public static final String KEYSTORE_PASSWORD = "standin";
    public static final int HTTPS_PORT = 443;
    public static final int RELAY_PORT = 3001;
    /** The loopback address the servers listen on: the one stubs/hosts maps the hosts to. */
    public static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
    /** The broker's host (the app's broker setting points at the same machine). */
    public static final String BROKER_HOST = System.getProperty("standin.broker", "127.0.0.1");

    /**
     * Other stand-in programs that share the store, started with this one and closed by stop().
     * The payment gateway joins here: {@code store -> { Gateway g = new Gateway(store); g.start(); return g::stop; }}.
     */
    static final List<Function<Store, AutoCloseable>> EXTRAS = List.of(store -> new Gateway().start()::stop);

    /** The endpoints of a group of screens, each in its own file: the reply, or null for a name it does not know. */
    interface Endpoints {
        String answer(StandInServer server, String name, Map<String, String> f);
    }

    /** The screens' endpoint groups beside the ones answered here. */
    static final List<Endpoints> SCREENS = List.of(new OrdersEndpoints(), new ChatEndpoints(), new PaymentsEndpoints());

    /** One request the server was told: its host, path, query and form fields. */
    public static final class Call {
        public final String method, host, path, body;
        public final Map<String, String> query, form;

        Call(String method, String host, String path, Map<String, String> query, Map<String, String> form, String body) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.form = form; this.body = body;
        }

        @Override
        public String toString() {
            return method + " https://" + host + path + " " + query + " " + form;
        }
    }

    private final Store store;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<AutoCloseable> extras = new ArrayList<>();
    private HttpsServer https;
    private ExecutorService pool;
    private Relay relay;
    private Connection broker;
    private Channel channel;

    public StandInServer(Store store) {
        this.store = store;
    }

    /** Starts the servers on a store seeded from stubs/seed.json. */
    public static StandInServer start() throws Exception {
        return new StandInServer(Store.load(SEED)).startAll();
    }

    public StandInServer startAll() throws Exception {
        SSLContext ssl = sslContext();
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newFixedThreadPool(4);
        https.setExecutor(pool);
        https.createContext("/", this::handle);
        https.start();
        relay = new Relay(ssl);
        relay.start();
        relay.started.acquire();
        if (relay.failure != null) throw relay.failure;
        for (JsonObject user : store.all("users")) declareQueue(str(user, "ColaRabbitMQ"));
        for (Function<Store, AutoCloseable> extra : EXTRAS) extras.add(extra.apply(store));
        return this;
    }

    public void stop() throws Exception {
        for (AutoCloseable extra : extras) extra.close();
        extras.clear();
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        if (relay != null) relay.stop(1000);
        if (broker != null && broker.isOpen()) broker.close();
    }

    public Store store() {
        return store;
    }

    // ---- what tests and the admin path use ----

    /** Every call so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The calls whose path ends with the name (e.g. "LoginImpresora5.php"). */
    public List<Call> calls(String name) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls()) if (c.path.endsWith(name)) list.add(c);
        return list;
    }

    /** The last call whose path ends with the name, or null. */
    public Call lastCall(String name) {
        List<Call> list = calls(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * A print job for a zone, as the restaurant's other systems create it: the row is the JSON array
     * the app prints (its [0] becomes the job's ID). It waits as "pendiente" for the polls and is
     * published to the RabbitMQ queues of the zone's restaurant as {"IDZona","ID"}.
     */
    public JsonObject addJob(String zone, JsonArray row) {
        JsonObject job = new JsonObject();
        job.addProperty("IDZona", zone);
        job.add("row", row);
        return add("job", job);
    }

    /**
     * A web payment waiting at a zone ("IDZona", "IDRestaurante", "UUIDPedidoGeneral", "Monto",
     * "Propina", optional "NumeroMesa", "NombreCliente", "FolioRandomPagoWeb"). Its order is created
     * with a folio when the store has none.
     */
    public JsonObject addPayment(JsonObject payment) {
        return add("payment", payment);
    }

    /** Adds a record of a kind (job, payment, order, chat, or any other) to the store; an order is opened by OrdersEndpoints.open. */
    public JsonObject add(String kind, JsonObject record) {
        String plural = kind.endsWith("s") ? kind : kind + "s";
        if (plural.equals("orders")) return OrdersEndpoints.open(this, record);
        synchronized (store) {
            if (plural.equals("jobs")) {
                JsonObject zone = store.find("zones", "UUIDZona", str(record, "IDZona"));
                if (str(record, "UUIDRestaurante").isEmpty()) record.addProperty("UUIDRestaurante", str(zone, "UUIDRestaurante"));
                if (!record.has("row")) record.add("row", new JsonArray());
            }
            if (plural.equals("payments")) {
                if (str(record, "FolioRandomPagoWeb").isEmpty()) record.addProperty("FolioRandomPagoWeb", String.valueOf(100000 + store.all("payments").size()));
                if (str(record, "Fecha").isEmpty()) record.addProperty("Fecha", now("yyyy-MM-dd HH:mm:ss"));
                String order = str(record, "UUIDPedidoGeneral");
                if (!order.isEmpty() && store.find("orders", "UUIDPedidoGeneral", order) == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("UUIDPedidoGeneral", order);
                    o.addProperty("IDRestaurante", str(record, "IDRestaurante"));
                    o.addProperty("Folio", String.valueOf(1001 + store.all("orders").size()));
                    store.add("orders", o);
                }
            }
            if (str(record, "Estatus").isEmpty() && (plural.equals("jobs") || plural.equals("payments"))) record.addProperty("Estatus", "pendiente");
            store.add(plural, record);
            if (plural.equals("jobs")) {
                JsonArray row = record.getAsJsonArray("row");
                if (row.size() == 0) row.add(str(record, "ID")); else row.set(0, new JsonPrimitive(str(record, "ID")));
            }
        }
        if (plural.equals("jobs")) publishJob(record);
        return record;
    }

    /** How many apps are connected to the relay's WebSocket. */
    public int relayConnections() {
        return relay.getConnections().size();
    }

    /** Sends a message to every app connected to the relay's WebSocket. */
    public void pushRelay(String message) {
        relay.broadcast(message);
    }

    /**
     * The body of the Firebase push the servers send the zone's tablet for a stored job, which
     * becomes "enviado": {"TipoDato2":"RegistroImpresora","IDRestaurante":..,"String":"[\"Si\",[row]]"}.
     * Delivered as the push service does: the app's service's onMessageReceived(new RemoteMessage(body)).
     */
    public String pushBody(JsonObject job) {
        JsonArray rows = new JsonArray();
        rows.add(job.get("row"));
        JsonArray list = array("Si");
        list.add(rows);
        JsonObject body = new JsonObject();
        body.addProperty("TipoDato2", "RegistroImpresora");
        body.addProperty("IDRestaurante", str(job, "UUIDRestaurante"));
        body.addProperty("String", list.toString());
        synchronized (store) {
            job.addProperty("Estatus", "enviado");
        }
        return body.toString();
    }

    // ---- HTTPS ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/standin/")) {
                admin(ex, path, query, body);
                return;
            }
            Map<String, String> form = parse(body);
            calls.add(new Call(ex.getRequestMethod(), host, path, query, form, body));
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.matches("(?i).*\\.(jpe?g|png)")) {
                image(ex, "https://" + host + path);
                return;
            }
            Map<String, String> f = new LinkedHashMap<>(query);
            f.putAll(form);
            String reply = answer(name, f);
            if (reply == null) send(ex, 404, "text/plain", "No such endpoint: " + path);
            else send(ex, 200, "text/html; charset=UTF-8", reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The reply of an endpoint (by file name) to its fields, or null for an unknown endpoint. */
    private String answer(String name, Map<String, String> f) {
        synchronized (store) {
            switch (name) {
                case "LoginImpresora5.php": return login(f);
                case "BuscarZonas2.php": return zones(f);
                case "ActualizarZonas.php":
                case "ActualizarZonas3.php":
                case "ActualizarZonas4.php": return changeZone(f);
                case "consultaregistroinverso.php":
                case "BuscarPlatillosImpresoraIsla8.php": return jobs(f.get("UUIDRestaurantes"), f.get("IDZonaEnviar"), null);
                case "BuscarPlatillosImpresoraIsla21.php": return jobs(f.get("UUIDRestaurantes"), null, f.get("idregistro"));
                case "ActualizarRegistroImpres.php": return reportJob(f.get("IDRegistros"), "impreso", f.get("numeroerror"));
                case "ActualizarRegistroNoImpreso.php": return reportJob(f.get("IDRegistros"), "pendiente", null);
                case "updatenewtokken.php": return token(f);
                case "BuscarPagoNetPAyImpresoraV3.php": return webPayment(f);
                case "BuscarFolioPago.php": return folio(f);
                case "PagoRealizadodesdeWebImpresora.php": return paymentResult(f, "pagado");
                case "ErrorPagoWebImpresora.php": return paymentResult(f, "error");
                case "ErrorPagoWebMeseroImpresora.php": return paymentResult(f, "cancelado");
                default:
                    for (Endpoints screen : SCREENS) {
                        String reply = screen.answer(this, name, f);
                        if (reply != null) return reply;
                    }
                    return null;
            }
        }
    }

    /** The login table's columns in the order of the reply's user array (index 0: the user name). */
    private static final String[] USER_FIELDS = {"Usuario", "IDusuario", "UUIDEmpleado", "Nombre", "Correo",
            "UUIDRestaurante", "ActivarFacturacion", "ActivarPropinas", "ActivarEstacionTrabajo",
            "ActivarImpresoraPersonal", "Tiempo", "NombreImpresoraDefault", "DireccionImpresoraDefault",
            "TipoUsuario", "NombreSuscursal", "ActivarImagenes", "Comisariato", "Puntodeventa", "Puntodeestacion",
            "LatSucursal", "LongSucursal", "Mesasvariables", "IdiomaHotel", "artivarmenusinordenar",
            "puntodeventaempleado", "PagodeClientes", "Facturar", "ActivarCerrarCuentaEmpleado",
            "ActivarImpresoraWifi", "ActivarNumeroHabitacion", "VentaSimple", "ActivarQr", "ColaRabbitMQ",
            "ActivarImpresoraRabit"};
    /** The zone's fields of the printer array ([17]..[21]) and of the zone-change reply. */
    private static final String[] ZONE_FIELDS = {"urlimagen", "imprimircuenta", "imprimirdelivery", "RoomService", "PagoNetPay"};

    /** ["Si", printer, user] for a known user and password; ["No", reason] otherwise. */
    private String login(Map<String, String> f) {
        List<JsonObject> users = store.where("users", u -> str(u, "Usuario").equals(f.get("Usuario"))
                && str(u, "Password").equals(f.get("cotrasena")));
        if (users.isEmpty()) return array("No", "Usuario o contraseña incorrectos").toString();
        JsonObject user = users.get(0);
        String restaurant = str(user, "UUIDRestaurante");
        String device = f.getOrDefault("IDdispositivo", "");
        List<JsonObject> printers = store.where("printers", p -> str(p, "UUIDRestaurante").equals(restaurant));
        if (printers.isEmpty()) return array("No", "Sin impresora registrada").toString();
        JsonObject printer = printers.stream().filter(p -> str(p, "IDdispositivo").equals(device)).findFirst()
                .orElse(printers.stream().filter(p -> str(p, "IDdispositivo").isEmpty()).findFirst().orElse(printers.get(0)));
        printer.addProperty("IDdispositivo", device);
        printer.addProperty("AndroidVersion", f.getOrDefault("versionR", ""));
        printer.addProperty("tokken", f.getOrDefault("tokkenCell", ""));
        printer.addProperty("FechaEstadoImpresora", now("yyyy-MM-dd"));
        printer.addProperty("HoraEstadoImpresora", now("HH:mm:ss"));
        printer.addProperty("FechaHoraStrImpresora", now("yyyyMMddHHmmss"));
        printer.addProperty("NombreUsuario", str(user, "Nombre"));
        JsonObject zone = store.find("zones", "UUIDZona", str(printer, "UUIDZona"));
        JsonObject rest = store.find("restaurants", "UUIDRestaurante", restaurant);
        JsonArray p = array(str(printer, "id"), device, restaurant, str(printer, "UUIDImpresora"), str(printer, "UUIDZona"),
                str(printer, "UUIDArea"), str(printer, "AndroidVersion"), str(printer, "EstadoImpresora"),
                str(printer, "FechaEstadoImpresora"), str(printer, "HoraEstadoImpresora"), str(printer, "FechaHoraStrImpresora"),
                str(printer, "Estatus"), str(zone, "NombreZona"), str(printer, "NombreArea"), str(rest, "NombreEmpresa"),
                str(rest, "Sucursal"), str(printer, "NombreUsuario"));
        for (String field : ZONE_FIELDS) p.add(str(zone, field));
        JsonArray u = new JsonArray();
        for (String field : USER_FIELDS) u.add(str(user, field));
        JsonArray reply = array("Si");
        reply.add(p);
        reply.add(u);
        return reply.toString();
    }

    /** The restaurant's zones: [[id, UUIDZona, UUIDRestaurante, NombreZona, urlimagen, imprimircuenta, imprimirdelivery, RoomService, PagoNetPay], ...]. */
    private String zones(Map<String, String> f) {
        JsonObject printer = store.find("printers", "IDdispositivo", f.getOrDefault("IDdispositivo", ""));
        if (printer != null && f.containsKey("tokken")) printer.addProperty("tokken", f.get("tokken"));
        JsonArray list = new JsonArray();
        for (JsonObject z : store.where("zones", z -> str(z, "UUIDRestaurante").equals(f.get("UUIDRestaurantes")))) {
            JsonArray a = array(str(z, "id"), str(z, "UUIDZona"), str(z, "UUIDRestaurante"), str(z, "NombreZona"));
            for (String field : ZONE_FIELDS) a.add(str(z, field));
            list.add(a);
        }
        return list.toString();
    }

    /**
     * Moves the printer (by IDdispositivo, else the restaurant's printers in IDZona) to the zone
     * named IDNewZona; replies "UUIDZona,NombreZona,urlimagen,imprimircuenta,imprimirdelivery,RoomService,PagoNetPay", or "No".
     */
    private String changeZone(Map<String, String> f) {
        String restaurant = f.getOrDefault("UUIDRestaurantes", "");
        List<JsonObject> zones = store.where("zones", z -> str(z, "UUIDRestaurante").equals(restaurant)
                && str(z, "NombreZona").equals(f.get("IDNewZona")));
        if (zones.isEmpty()) return "No";
        JsonObject zone = zones.get(0);
        List<JsonObject> printers = store.where("printers", p -> str(p, "UUIDRestaurante").equals(restaurant)
                && str(p, "IDdispositivo").equals(f.get("IDdispositivo")));
        if (printers.isEmpty()) printers = store.where("printers", p -> str(p, "UUIDRestaurante").equals(restaurant)
                && str(p, "UUIDZona").equals(f.get("IDZona")));
        for (JsonObject p : printers) p.addProperty("UUIDZona", str(zone, "UUIDZona"));
        StringBuilder reply = new StringBuilder(str(zone, "UUIDZona")).append(',').append(str(zone, "NombreZona"));
        for (String field : ZONE_FIELDS) reply.append(',').append(str(zone, field));
        return reply.toString();
    }

    /**
     * ["Si", [row, ...]] of the restaurant's jobs waiting in the zone (or the one job by its ID,
     * unless printed), which become "enviado"; "No" when there is none.
     */
    private String jobs(String restaurant, String zone, String id) {
        List<JsonObject> jobs = store.where("jobs", j -> str(j, "UUIDRestaurante").equals(restaurant)
                && (id != null ? str(j, "ID").equals(id) && !str(j, "Estatus").equals("impreso")
                : str(j, "IDZona").equals(zone) && str(j, "Estatus").equals("pendiente")));
        if (jobs.isEmpty()) return "No";
        JsonArray rows = new JsonArray();
        for (JsonObject j : jobs) {
            j.addProperty("Estatus", "enviado");
            rows.add(j.get("row"));
        }
        JsonArray reply = array("Si");
        reply.add(rows);
        return reply.toString();
    }

    /** A printed job becomes "impreso" with its error count; a job not printed waits again. */
    private String reportJob(String id, String status, String errors) {
        JsonObject job = store.find("jobs", "ID", String.valueOf(id));
        if (job == null) return "No";
        job.addProperty("Estatus", status);
        if (errors != null) job.addProperty("numeroerror", errors);
        return "Si";
    }

    private String token(Map<String, String> f) {
        JsonObject printer = store.find("printers", "IDdispositivo", f.getOrDefault("IDdispositivo", ""));
        if (printer == null) return "No";
        printer.addProperty("tokken", f.getOrDefault("tokken", ""));
        return "Si";
    }

    /**
     * The first web payment waiting at the zone (one without IDZona waits at every zone), as
     * [ID, IDRestaurante, UUIDPedidoGeneral, NumeroMesa, NombreCliente, FolioRandomPagoWeb, Fecha, Estatus, Monto, Propina];
     * it becomes "enviado". An empty reply when there is none.
     */
    private String webPayment(Map<String, String> f) {
        List<JsonObject> waiting = store.where("payments", p -> str(p, "Estatus").equals("pendiente")
                && (str(p, "IDZona").isEmpty() || str(p, "IDZona").equals(f.get("IDZona"))));
        if (waiting.isEmpty()) return "";
        JsonObject p = waiting.get(0);
        p.addProperty("Estatus", "enviado");
        return array(str(p, "ID"), str(p, "IDRestaurante"), str(p, "UUIDPedidoGeneral"), str(p, "NumeroMesa"),
                str(p, "NombreCliente"), str(p, "FolioRandomPagoWeb"), str(p, "Fecha"), str(p, "Estatus"),
                str(p, "Monto"), str(p, "Propina")).toString();
    }

    /** The order's folio, or "No". */
    private String folio(Map<String, String> f) {
        JsonObject order = store.find("orders", "UUIDPedidoGeneral", f.getOrDefault("UUIDPedidoGeneral", ""));
        return order == null || str(order, "Folio").isEmpty() ? "No" : str(order, "Folio");
    }

    /** Stores the outcome the app reports for a web payment (by ID): pagado, error or cancelado. */
    private String paymentResult(Map<String, String> f, String status) {
        JsonObject p = store.find("payments", "ID", f.getOrDefault("ID", ""));
        if (p == null) return "No";
        p.addProperty("Estatus", status);
        for (String field : new String[]{"Estatusnetpay", "mesnajenetpay", "Foliotransaccion", "JSONResponse"}) {
            if (f.containsKey(field)) p.addProperty(field, f.get(field));
        }
        return "Si";
    }

    /** A plain image for an image URL the store names, or for a stored restaurant's logo: blue logos, orange others. */
    private void image(HttpExchange ex, String url) throws IOException {
        boolean logo = false;
        for (JsonObject r : store.all("restaurants")) {
            logo |= url.endsWith("/Logos/Logo-" + str(r, "UUIDRestaurante") + ".jpg");
        }
        if (!logo && !store.dump().contains(url)) {
            send(ex, 404, "text/plain", "No such image");
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (logo ? new Color(0x1565C0) : new Color(0xEF6C00)).getRGB();
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    /**
     * For a human: POST /standin/add?kind=job|payment|order|chat|... with the record as JSON (a job:
     * {"IDZona":..., "row":[...]}); POST /standin/relay with the message; POST /standin/chat with a customer's
     * message ({"UUIDCliente","text","translation"}); GET /standin/calls; GET /standin/store.
     */
    private void admin(HttpExchange ex, String path, Map<String, String> query, String body) throws IOException {
        switch (path) {
            case "/standin/add":
                send(ex, 200, "application/json", add(query.getOrDefault("kind", "job"), JsonParser.parseString(body).getAsJsonObject()).toString());
                break;
            case "/standin/relay":
                pushRelay(body);
                send(ex, 200, "text/plain", "sent to " + relay.getConnections().size() + " connection(s)");
                break;
            case "/standin/chat":
                JsonObject m = JsonParser.parseString(body).getAsJsonObject();
                send(ex, 200, "application/json", ChatEndpoints.customerMessage(this, str(m, "UUIDCliente"), str(m, "text"), str(m, "translation")).toString());
                break;
            case "/standin/calls":
                StringBuilder text = new StringBuilder();
                for (Call c : calls()) text.append(c).append('\n');
                send(ex, 200, "text/plain; charset=UTF-8", text.toString());
                break;
            case "/standin/store":
                send(ex, 200, "application/json", store.dump());
                break;
            default:
                send(ex, 404, "text/plain", "No such admin path: " + path);
        }
    }

    // ---- RabbitMQ: the app consumes its login's ColaRabbitMQ and prints {"IDZona","ID"} of its zone ----

    private synchronized Channel channel() throws Exception {
        if (channel == null || !channel.isOpen()) {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(BROKER_HOST);
            factory.setPort(5672);
            factory.setUsername("Restaurante");
            factory.setPassword("RABBITMQ_PASSWORD");
            factory.setConnectionTimeout(3000);
            factory.setAutomaticRecoveryEnabled(false);
            broker = factory.newConnection("standin");
            channel = broker.createChannel();
        }
        return channel;
    }

    private void declareQueue(String queue) {
        if (queue.isEmpty()) return;
        try {
            channel().queueDeclare(queue, true, false, false, null);
        } catch (Exception e) {
            System.err.println("standin: broker at " + BROKER_HOST + ":5672 not reachable (stubs/broker.sh starts it): " + e);
        }
    }

    private void publishJob(JsonObject job) {
        Set<String> queues = new LinkedHashSet<>();
        for (JsonObject u : store.where("users", u -> str(u, "UUIDRestaurante").equals(str(job, "UUIDRestaurante")))) {
            queues.add(str(u, "ColaRabbitMQ"));
        }
        JsonObject message = new JsonObject();
        message.addProperty("IDZona", str(job, "IDZona"));
        message.addProperty("ID", str(job, "ID"));
        for (String queue : queues) {
            declareQueue(queue);
            try {
                channel().basicPublish("", queue, null, message.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.err.println("standin: job " + str(job, "ID") + " not published to " + queue + ": " + e);
            }
        }
    }

    // ---- the relay: receives nothing, sends what the tester pushes ----

    private static final class Relay extends WebSocketServer {
        final Semaphore started = new Semaphore(0);
        volatile Exception failure;

        Relay(SSLContext ssl) {
            super(new InetSocketAddress(ADDRESS, RELAY_PORT));
            setReuseAddr(true);
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.release();
            }
        }
        @Override public void onStart() { started.release(); }
    }

    // ---- helpers ----

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        // The first provider's TLS: under Robolectric that is Conscrypt (the JDK's own fails to
        // initialise there, its EC parameters being taken from Conscrypt).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Runs the stand-ins until killed: {@code java -cp <test class path> standin.StandInServer [seed.json]}. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Store.load(args.length > 0 ? Path.of(args[0]) : SEED)).startAll();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { server.stop(); } catch (Exception ignored) { }
        }));
        System.out.println("stand-in servers: https://*.example:" + HTTPS_PORT + "/ and wss://relay.example:" + RELAY_PORT
                + "/ (admin: https://backend.example/standin/add?kind=job, /standin/relay, /standin/calls, /standin/store)");
        Thread.currentThread().join();
    }
}
