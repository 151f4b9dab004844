package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** JSON, number and date helpers of the server stand-in. */
final class J {
    static final Gson GSON = new Gson();
    static final String LOW = "1970-01-01", HIGH = "9999-12-31";
    static final int PAGE = 20;

    private J() {
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) if (kv[k + 1] != null) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        if (v instanceof Map) return GSON.toJsonTree(v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Collection<?> c) {
        JsonArray a = new JsonArray();
        for (Object v : c) a.add(el(v));
        return a;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = o(kv);
        if (!o.has("status_code")) o.addProperty("status_code", 1);
        if (!o.has("message")) o.addProperty("message", "Success");
        return o;
    }

    static JsonObject fail(String message) {
        return o("status_code", 0, "message", message);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A copy without the stand-in's own keys (those starting with '_'). */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        return c;
    }

    static List<JsonObject> pub(Collection<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows) l.add(pub(r));
        return l;
    }

    /** Copies every key of from into to, except the given ones. */
    static JsonObject merge(JsonObject to, JsonObject from, String... except) {
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (!List.of(except).contains(e.getKey()) && !e.getKey().startsWith("_") && !e.getValue().isJsonNull()) to.add(e.getKey(), e.getValue());
        return to;
    }

    /** The date that a "yyyy-MM-dd..." string starts with, or dflt. */
    static LocalDate day(String v, LocalDate dflt) {
        try {
            return LocalDate.parse(v.trim().substring(0, 10));
        } catch (Exception e) {
            return dflt;
        }
    }

    static LocalDate day(String v) {
        return day(v, LocalDate.now());
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A list parsed from a JSON array, a JSON array inside a string, or comma-separated text. */
    static List<String> list(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e == null || e.isJsonNull()) return l;
        if (e.isJsonPrimitive()) {
            String v = e.getAsString().trim();
            if (!v.startsWith("[")) {
                for (String p : v.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
                return l;
            }
            e = JsonParser.parseString(v);
        }
        for (JsonElement x : e.getAsJsonArray()) l.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        return l;
    }

    /** One page of rows in the Laravel-like shape the app reads: data, current_page, last_page. */
    static JsonObject page(List<?> rows, int page, String key, Object... more) {
        int last = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        List<?> slice = rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE));
        JsonObject o = ok(more);
        o.add(key, arr(slice));
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        o.addProperty("total", rows.size());
        return o;
    }
}
