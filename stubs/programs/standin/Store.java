// Stand-in for the restaurant's database: the stand-in servers' store, seeded from stubs/seed.json and changed by the calls.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collections of JSON records by kind ("restaurants", "zones", "printers", "users", "waiters",
 * "jobs", "orders", "chats", "payments", or any other a caller adds). Every method locks the store,
 * so the server's threads and a test may use it together.
 */
public class Store {
    private final JsonObject data;

    public Store(JsonObject seed) {
        data = seed.deepCopy();
    }

    public static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The records of a kind (live objects: change them under {@code synchronized (store)}). */
    public synchronized List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(kind)) {
            for (JsonElement e : data.getAsJsonArray(kind)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    public synchronized List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(kind)) if (test.test(o)) list.add(o);
        return list;
    }

    /** The first record of a kind whose field holds the value, or null. */
    public synchronized JsonObject find(String kind, String field, String value) {
        List<JsonObject> list = where(kind, o -> str(o, field).equals(value));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Adds a record; one without an "ID" gets the next number of its kind. Returns the stored record. */
    public synchronized JsonObject add(String kind, JsonObject record) {
        if (!data.has(kind)) data.add(kind, new JsonArray());
        if (str(record, "ID").isEmpty()) {
            long max = 0;
            for (JsonObject o : all(kind)) {
                try { max = Math.max(max, Long.parseLong(str(o, "ID"))); } catch (NumberFormatException ignored) { }
            }
            record.addProperty("ID", String.valueOf(max + 1));
        }
        data.getAsJsonArray(kind).add(record);
        return record;
    }

    /** The whole store as JSON text. */
    public synchronized String dump() {
        return data.toString();
    }

    /** A field as text; "" when it is missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
