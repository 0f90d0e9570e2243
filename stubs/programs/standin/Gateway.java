// Stand-in for the payment gateway (mini-backend on 3334, reports on 8895, npm-api on 6050): plain HTTP, answering from its own store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The payment gateway as the SDK sees it on qa.gateway.example: login, auth (JSON or multipart
 * with the signature file), reverse and refund under /mini-backend-service/v1/ on 3334; auth/login
 * and order-links/get-image-voucher under /npm-api/v1/ on 6050; the reports on 8895. Its store
 * holds the users a tester adds, their tokens, and every authorization with its state (APPROVED,
 * PENDING while the issuer is unreachable, REVERSED, REFUNDED). A card's number is read from the
 * EMV tags (5A or 57) or track 2; the issuer declines a number that fails Luhn or that
 * {@link #declineCard} names.
 *
 * <p>Tests: {@code Gateway g = new Gateway().addUser("user", "pass", 7); g.start(); ... g.stop();}
 */
public class Gateway {
    public static final int MINI_BACKEND_PORT = 3334, REPORTS_PORT = 8895, NPM_API_PORT = 6050;

    /** One authorization as the gateway keeps it. */
    public static final class Sale {
        public final String transactionId, orderId, authCode, cardNumber, userName, authDate;
        public final int storeId, userId;
        public final double amount, tipAmount;
        public final JsonObject transaction, order;
        /** The signature file sent with the authorization, or null. */
        public final byte[] signature;
        public volatile String status;

        Sale(String transactionId, String orderId, String authCode, String cardNumber, JsonObject user, JsonObject transaction,
             JsonObject order, byte[] signature, String status) {
            this.transactionId = transactionId;
            this.orderId = orderId;
            this.authCode = authCode;
            this.cardNumber = cardNumber;
            this.userName = user.get("userName").getAsString();
            this.userId = user.get("userId").getAsInt();
            this.storeId = user.get("storeId").getAsInt();
            this.authDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.amount = transaction.get("total").getAsDouble();
            this.tipAmount = transaction.get("tipAmount").getAsDouble();
            this.transaction = transaction;
            this.order = order;
            this.signature = signature;
            this.status = status;
        }
    }

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> npmTokens = new HashMap<>();
    private final Map<String, Sale> sales = new LinkedHashMap<>();
    private final Set<String> declined = new HashSet<>();
    private volatile boolean issuerReachable = true;
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;

    /** A user of a store who may log in. */
    public synchronized Gateway addUser(String userName, String password, int storeId) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", userName);
        user.addProperty("password", password);
        user.addProperty("storeId", storeId);
        user.addProperty("userId", users.size() + 1);
        users.put(userName, user);
        return this;
    }

    /** The issuer declines this card number from now on. */
    public synchronized Gateway declineCard(String pan) {
        declined.add(pan);
        return this;
    }

    /** While unreachable, authorizations stay PENDING and the SDK gets a 504. */
    public void setIssuerReachable(boolean reachable) {
        issuerReachable = reachable;
    }

    public synchronized Sale sale(String orderId) {
        return sales.get(orderId);
    }

    public synchronized List<Sale> sales() {
        return new ArrayList<>(sales.values());
    }

    public Gateway start() {
        pool = Executors.newFixedThreadPool(4);
        try {
            listen(MINI_BACKEND_PORT, "/mini-backend-service/v1/");
            listen(NPM_API_PORT, "/npm-api/v1/");
            listen(REPORTS_PORT, "/");
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    private void listen(int port, String base) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(StandInServer.ADDRESS, port), 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                Reply reply = path.startsWith(base) ? route(port, path.substring(base.length()), exchange)
                        : error(404, "NOT_FOUND", "No existe " + path);
                byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.code, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
    }

    private static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private Reply route(int port, String endpoint, HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        synchronized (this) {
            if (port == MINI_BACKEND_PORT && endpoint.equals("login")) return login(json(raw), "userName", tokens);
            if (port == NPM_API_PORT && endpoint.equals("auth/login")) return login(json(raw), "user_name", npmTokens);
            if (port == NPM_API_PORT && endpoint.equals("order-links/get-image-voucher")) {
                return voucher(npmTokens.get(token), query(exchange).get("voucher_id"));
            }
            JsonObject user = tokens.get(token);
            if (user == null) return error(401, "UNAUTHORIZED", "Token inválido o vencido");
            if (port == REPORTS_PORT && endpoint.isEmpty()) return report(user, token, json(raw));
            if (port == MINI_BACKEND_PORT && endpoint.equals("auth")) {
                return authorize(user, multipart(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
            }
            if (port == MINI_BACKEND_PORT && endpoint.equals("reverse")) return reverse(user, json(raw));
            if (port == MINI_BACKEND_PORT && endpoint.equals("refund")) return refund(user, json(raw));
        }
        return error(404, "NOT_FOUND", "No existe " + endpoint);
    }

    private Reply login(JsonObject body, String nameField, Map<String, JsonObject> issued) {
        JsonObject security = body.getAsJsonObject("security");
        JsonObject user = users.get(text(security, nameField));
        if (user == null || !user.get("password").getAsString().equals(text(security, "password"))) {
            return error(401, "UNAUTHORIZED", "Usuario o contraseña incorrectos");
        }
        String token = UUID.randomUUID().toString();
        issued.put(token, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        if (issued == tokens) reply.addProperty("storeId", user.get("storeId").getAsInt());
        return new Reply(200, reply);
    }

    private Reply authorize(JsonObject user, Map<String, byte[]> parts) {
        if (!parts.containsKey("json")) return error(400, "BAD_REQUEST", "Falta la parte json");
        JsonObject body = JsonParser.parseString(new String(parts.get("json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject transaction = body.getAsJsonObject("transaction");
        JsonObject order = body.getAsJsonObject("order");
        String orderId = text(order, "orderId");
        if (sales.containsKey(orderId)) return error(409, "DUPLICATED_ORDER", "La orden " + orderId + " ya existe");
        if (transaction.get("total").getAsDouble() <= 0) return error(400, "INVALID_AMOUNT", "Monto inválido");
        String pan = pan(transaction.getAsJsonObject("card"));
        if (pan.isEmpty()) return error(400, "CARD_UNREADABLE", "No se pudo leer la tarjeta");
        String masked = "************" + pan.substring(Math.max(0, pan.length() - 4));
        if (!luhn(pan) || declined.contains(pan)) return error(402, "DECLINED", "Transacción declinada por el emisor");
        String transactionId = String.valueOf(100000 + sales.size() + 1);
        String authCode = String.format("%06d", (Math.abs(orderId.hashCode()) % 1000000));
        Sale sale = new Sale(transactionId, orderId, authCode, masked, user, transaction, order, parts.get("file"),
                issuerReachable ? "APPROVED" : "PENDING");
        sales.put(orderId, sale);
        if (!issuerReachable) return error(504, "ISSUER_TIMEOUT", "El emisor no respondió");
        JsonObject reply = new JsonObject();
        reply.addProperty("transaction", transactionId);
        reply.addProperty("responseCode", "00");
        reply.addProperty("issuerAuthData", "8A023030");
        return new Reply(200, reply);
    }

    private Reply reverse(JsonObject user, JsonObject body) {
        Sale sale = sales.get(text(body.getAsJsonObject("order"), "orderId"));
        boolean found = sale != null && sale.storeId == user.get("storeId").getAsInt()
                && (sale.status.equals("APPROVED") || sale.status.equals("PENDING"));
        if (found) sale.status = "REVERSED";
        JsonObject reply = new JsonObject();
        reply.addProperty("approved", found);
        reply.addProperty("responseCode", found ? "00" : "25");
        return new Reply(200, reply);
    }

    private Reply refund(JsonObject user, JsonObject body) {
        long timeIn = System.currentTimeMillis();
        String id = text(body.getAsJsonObject("transaction"), "transactionId");
        Sale sale = byTransaction(user, id);
        String message = sale == null ? "Transacción no encontrada"
                : !sale.status.equals("APPROVED") ? "La transacción está " + sale.status : "Reembolso aprobado";
        boolean approved = sale != null && sale.status.equals("APPROVED");
        if (approved) sale.status = "REFUNDED";
        JsonObject reply = new JsonObject();
        reply.addProperty("approved", approved);
        reply.addProperty("responseCode", approved ? "00" : sale == null ? "25" : "12");
        reply.addProperty("responseMsg", message);
        reply.addProperty("responseText", approved ? "Reembolso de " + sale.amount : null);
        reply.addProperty("timeIn", timeIn);
        reply.addProperty("timeOut", System.currentTimeMillis());
        reply.addProperty("type", "REFUND");
        return new Reply(200, reply);
    }

    private Reply voucher(JsonObject user, String voucherId) {
        if (user == null) return error(401, "UNAUTHORIZED", "Token inválido o vencido");
        Sale sale = null;
        for (Sale s : sales.values()) {
            if ((s.storeId + "_" + s.orderId).equals(voucherId) && s.storeId == user.get("storeId").getAsInt()) sale = s;
        }
        if (sale == null) return error(404, "NOT_FOUND", "No existe el voucher " + voucherId);
        String text = "Tienda " + sale.storeId + "\nOrden " + sale.orderId + "\nTransacción " + sale.transactionId
                + "\nAutorización " + sale.authCode + "\nTarjeta " + sale.cardNumber + "\nTotal " + sale.amount
                + "\nFecha " + sale.authDate + "\n" + sale.status + (sale.signature != null ? "\nFirmado" : "");
        JsonObject reply = new JsonObject();
        reply.addProperty("image", Base64.getEncoder().encodeToString(qrPng(text)));
        return new Reply(200, reply);
    }

    private Reply report(JsonObject user, String token, JsonObject request) {
        JsonObject security = request.getAsJsonObject("security");
        if (!text(security, "userName").equals(user.get("userName").getAsString())
                || !text(security, "password").equals(user.get("password").getAsString())
                || !text(security, "storeId").equals(user.get("storeId").getAsString())) {
            return error(403, "FORBIDDEN", "Credenciales del reporte inválidas");
        }
        String resource = text(request, "resourceName");
        JsonObject filter = request.getAsJsonObject("report").getAsJsonObject("valueList").getAsJsonArray("value")
                .get(0).getAsJsonObject();
        JsonArray values = new JsonArray();
        int store = user.get("storeId").getAsInt();
        for (Sale sale : sales.values()) {
            if (sale.storeId != store || sale.status.equals("PENDING")) continue;
            if (resource.equals("ReportSalesDetail")) {
                if (!sale.transactionId.equals(text(filter, "transactionId"))) continue;
                JsonObject detail = new JsonObject();
                detail.addProperty("orderId", sale.orderId);
                detail.addProperty("cashierId", String.valueOf(sale.userId));
                detail.addProperty("cashierName", sale.userName);
                detail.add("transaction", sale.transaction);
                detail.add("products", sale.order.get("products"));
                values.add(detail);
            } else if (resource.equals("ReportSalesByDateAndUser")) {
                String day = sale.authDate.substring(0, 10);
                String end = text(filter, "endDate");
                String userId = text(filter, "userId");
                if (day.compareTo(text(filter, "startDate")) < 0 || (!end.isEmpty() && day.compareTo(end) > 0)) continue;
                if (!userId.isEmpty() && !userId.equals(String.valueOf(sale.userId))) continue;
                values.add(saleRow(sale));
            } else {
                return error(400, "UNKNOWN_RESOURCE", "Reporte desconocido " + resource);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("contentType", "Report");
        reply.addProperty("resourceName", resource);
        JsonObject valueList = new JsonObject();
        valueList.add("value", values);
        JsonObject report = new JsonObject();
        report.add("valueList", valueList);
        reply.add("report", report);
        JsonObject response = new JsonObject();
        response.addProperty("approved", values.size() > 0);
        response.addProperty("responseCode", values.size() > 0 ? "00" : "25");
        response.addProperty("responseMsg", values.size() > 0 ? "OK" : "Sin resultados");
        response.addProperty("responseText", values.size() + " registros");
        reply.add("response", response);
        reply.addProperty("token", token);
        return new Reply(200, reply);
    }

    private static JsonObject saleRow(Sale sale) {
        JsonObject row = new JsonObject();
        row.addProperty("authDate", sale.authDate);
        row.addProperty("amount", sale.amount);
        row.addProperty("orderId", new java.math.BigInteger(sale.orderId));
        row.addProperty("tipAmount", sale.tipAmount);
        row.addProperty("transTypeCd", "VENTA");
        row.addProperty("userName", sale.userName);
        row.addProperty("userId", sale.userId);
        row.addProperty("transactionId", sale.transactionId);
        row.addProperty("responseCode", "00");
        row.addProperty("reference", text(sale.transaction, "reference"));
        row.addProperty("transRef", sale.authCode);
        row.addProperty("web", false);
        row.addProperty("voucherID", sale.storeId + "_" + sale.orderId);
        row.addProperty("transDate", sale.authDate);
        row.addProperty("cardNumber", sale.cardNumber);
        row.addProperty("transStatus", sale.status);
        row.addProperty("ticketID", Long.parseLong(sale.transactionId));
        row.addProperty("latitude", sale.transaction.get("latitude").getAsDouble());
        row.addProperty("longitude", sale.transaction.get("longitude").getAsDouble());
        return row;
    }

    private Sale byTransaction(JsonObject user, String transactionId) {
        for (Sale sale : sales.values()) {
            if (sale.transactionId.equals(transactionId) && sale.storeId == user.get("storeId").getAsInt()) return sale;
        }
        return null;
    }

    /** The card number: EMV tag 5A, else the track 2 equivalent (57), else track 2 of a swipe. */
    static String pan(JsonObject card) {
        String tags = text(card, "EMVTags");
        if (!tags.isEmpty()) {
            Map<String, String> tlv = tlv(new String(Base64.getMimeDecoder().decode(tags), StandardCharsets.US_ASCII));
            if (tlv.containsKey("5A")) return tlv.get("5A").replaceAll("F+$", "");
            if (tlv.containsKey("57")) return tlv.get("57").split("D")[0];
        }
        String track2 = text(card, "track2").replaceAll("^;", "");
        return track2.isEmpty() ? "" : track2.split("[=D]")[0];
    }

    /** BER-TLV in hex: tags of one or two bytes, lengths of one byte or 81/82 forms; constructed tags are opened. */
    static Map<String, String> tlv(String hex) {
        Map<String, String> tags = new HashMap<>();
        int i = 0;
        while (i + 4 <= hex.length()) {
            int first = Integer.parseInt(hex.substring(i, i + 2), 16);
            int tagLength = (first & 0x1F) == 0x1F ? 4 : 2;
            String tag = hex.substring(i, i + tagLength);
            i += tagLength;
            int length = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (length > 0x80) {
                int bytes = length - 0x80;
                length = Integer.parseInt(hex.substring(i, i + 2 * bytes), 16);
                i += 2 * bytes;
            }
            if (i + 2 * length > hex.length()) break;
            String value = hex.substring(i, i + 2 * length);
            if ((first & 0x20) != 0) tags.putAll(tlv(value));
            else tags.put(tag, value);
            i += 2 * length;
        }
        return tags;
    }

    static boolean luhn(String pan) {
        if (!pan.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The voucher's text as a QR code in a PNG. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static JsonObject json(byte[] raw) {
        return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The gateway's error body, as the SDK reads it: {errorMessage, error: {code, name}}. */
    private static Reply error(int code, String name, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("name", name);
        JsonObject body = new JsonObject();
        body.addProperty("errorMessage", message);
        body.add("error", error);
        return new Reply(code, body);
    }
}
