// Stand-in for the app's backend (its hosts can't be had): the in-memory store shared by all areas.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named tables of JsonObject rows, each row with a string "id" (auto-increment unless given).
 * Rows handed out are the live rows: change them in place (handlers run one at a time while
 * holding this store's lock; code outside a handler, e.g. a test, uses these methods or
 * synchronizes on the store). Every method is synchronized.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds the row (gives it the next id unless it has one) and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        long last = lastIds.getOrDefault(table, 0L);
        if (!row.has("id") || row.get("id").isJsonNull()) {
            row.addProperty("id", String.valueOf(++last));
        } else {
            String id = row.get("id").getAsString();
            row.addProperty("id", id);
            if (id.matches("\\d{1,18}")) {
                last = Math.max(last, Long.parseLong(id));
            }
        }
        lastIds.put(table, last);
        rows(table).add(row);
        return row;
    }

    /** The row with this id, or null. */
    public synchronized JsonObject get(String table, String id) {
        return find(table, r -> id != null && id.equals(str(r, "id")));
    }

    /** The first row with field == value (compared as strings), or null. */
    public synchronized JsonObject findBy(String table, String field, String value) {
        return find(table, r -> value != null && value.equals(str(r, field)));
    }

    /** The first row matching, or null. */
    public synchronized JsonObject find(String table, Predicate<JsonObject> test) {
        for (JsonObject r : rows(table)) {
            if (test.test(r)) {
                return r;
            }
        }
        return null;
    }

    /** The rows matching, in insertion order (a new list). */
    public synchronized List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** All rows, in insertion order (a new list). */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(rows(table));
    }

    /** Copies the fields of changes into the row with this id; returns the row, or null. */
    public synchronized JsonObject update(String table, String id, JsonObject changes) {
        JsonObject row = get(table, id);
        if (row != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    /** Removes the rows matching; returns how many. */
    public synchronized int delete(String table, Predicate<JsonObject> test) {
        int before = rows(table).size();
        rows(table).removeIf(test);
        return before - rows(table).size();
    }

    /** The "setting" row with this key (seeded settings, texts), or null. */
    public synchronized JsonObject setting(String key) {
        return findBy("setting", "key", key);
    }

    /** Seeds from a JSON object {"table": [rows...], ...}. */
    public synchronized void seed(JsonObject data) {
        for (Map.Entry<String, JsonElement> t : data.entrySet()) {
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                insert(t.getKey(), row.getAsJsonObject());
            }
        }
    }

    /** Keeps code as the login code of phone until expiresAt (ms). */
    public synchronized void putSmsCode(String phone, String code, long expiresAt) {
        smsCodes.put(phone, new String[]{code, String.valueOf(expiresAt)});
    }

    /** The unexpired code last sent to phone, or null (for tests: there is no SMS gateway). */
    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c != null && Long.parseLong(c[1]) > System.currentTimeMillis() ? c[0] : null;
    }

    /** True when code is phone's unexpired code; the code is then used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        String c = smsCode(phone);
        if (c == null || !c.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** A field as a string; "" when missing or null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
