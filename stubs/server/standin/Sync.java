package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * Delta sync of customers, products, rates, subscriptions and payments. A pull sends
 * version_number and gets the rows changed since, meta.max_version and the deleted ids; a push
 * inserts or updates (matched by id, else by name) and echoes the server ids.
 */
final class Sync extends Routes {
    static final String[] CUSTOMER_TEXT = {"name", "bill_name", "customer_code", "mobile1", "mobile2", "email", "locality", "delivery_address",
            "billing_address", "remark", "date_unbilled", "last_bill_date", "last_payment_timestamp", "gst_no", "follow_up_comments", "follow_up_date", "date"};

    Sync(PaperServer srv) {
        super(srv);
        for (String p : new String[]{"api/customers/index", "api/agent/customers/index"})
            on(p, q -> {
                int v = q.i("version_number");
                List<JsonObject> all = st.table("customers").stream().filter(c -> i(c, "_ver") > v && i(c, "_v") == q.vid()).collect(Collectors.toList());
                List<JsonObject> live = all.stream().filter(c -> st.sees(q.user, c)).map(Sync::customerOut).collect(Collectors.toList());
                return ok("customers", live, "meta", o("max_version", st.version), "deleted", deleted(all), "inventory", new JsonArray(), "total", live.size());
            });
        for (String p : new String[]{"api/customers/store", "api/agent/customers/add"})
            on(p, q -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonElement e : q.body.getAsJsonArray()) out.add(customerOut(storeCustomer(q, e.getAsJsonObject())));
                return ok("customers", out, "max_version", st.version, "meta", o("max_version", st.version), "inventory", new JsonArray());
            });
        for (String p : new String[]{"api/products/index", "api/agent/products/index"})
            on(p, q -> {
                int v = q.i("version_number");
                List<JsonObject> all = st.table("products").stream().filter(x -> i(x, "_ver") > v && i(x, "_v") == q.vid()).collect(Collectors.toList());
                return ok("products", pub(all.stream().filter(x -> !x.has("_del")).collect(Collectors.toList())), "meta", o("max_version", st.version), "deleted", deleted(all));
            });
        on("api/products/store", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : q.body.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject(), p = product(q, i(in, "id"));
                if (p == null) p = st.rows("products", q.vid()).stream().filter(x -> s(x, "name").equals(s(in, "name"))).findFirst().orElse(null);
                if (p == null) p = st.add("products", o("_v", q.vid(), "active_yn", 1));
                merge(p, in, "id");
                out.add(pub(st.touch(p)));
                act(q, "product", "added product " + s(p, "name"));
            }
            return ok("products", out, "meta", o("max_version", st.version), "deleted", new JsonArray());
        });
        on("api/productrates/index", q -> {
            int v = q.i("version_number");
            Set<Integer> changed = new TreeSet<>();
            for (JsonObject r : st.table("rates")) if (i(r, "_ver") > v && i(r, "_v") == q.vid()) changed.add(i(r, "product_id"));
            // The rates in force from today on: the app replaces a product's rows with them, and keeps no history.
            List<JsonObject> rates = st.table("rates").stream().filter(r -> changed.contains(i(r, "product_id")) && !r.has("_del")
                    && s(r, "rate_end_date").compareTo(today()) >= 0).collect(Collectors.toList());
            return ok("rates", pub(rates), "meta", o("max_version", st.version));
        });
        for (String p : new String[]{"api/productrates/store", "api/productrates/newupdate"})
            on(p, q -> {
                JsonArray res = new JsonArray();
                for (JsonElement e : q.body.getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    boolean known = product(q, i(in, "product_id")) != null;
                    if (known) rate(q.vid(), in, p.endsWith("newupdate"));
                    res.add(o("product_id", i(in, "product_id"), "res", known ? ok() : fail("Product not found")));
                }
                return ok("max_version", st.version, "response", res);
            });
        for (String p : new String[]{"api/subscriptions/index", "api/agent/subscriptions/index"})
            on(p, q -> {
                int v = q.i("version_number");
                List<JsonObject> subs = st.table("subs").stream().filter(x -> i(x, "_ver") > v && i(x, "_v") == q.vid() && !x.has("_del")
                        && st.sees(q.user, st.get("customers", i(x, "customer_id")))).collect(Collectors.toList());
                return ok("subscriptions", pub(subs), "meta", o("max_version", st.version));
            });
        on("api/subscriptions/store", q -> q.body.isJsonArray() ? pushSubs(q) : Records.updateSubs(this, q, false));
        on("api/agent/add-subscriptions", this::pushSubs);
        for (String p : new String[]{"api/payments/store", "api/agent/payments/store"})
            on(p, q -> {
                JsonArray data = new JsonArray(), gone = new JsonArray();
                for (JsonElement e : q.body.getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject(), c = customer(q, i(in, "customer_id"));
                    if (i(in, "customer_id") == 0) continue;
                    if (c == null) {
                        gone.add(i(in, "local_id"));
                        data.add(o("local_id", i(in, "local_id"), "id", 0));
                        continue;
                    }
                    JsonObject pay = Bills.pay(st, q, c, in);
                    act(q, "payment", "collected " + s(pay, "payment_amount") + " from " + s(c, "name"));
                    data.add(o("local_id", i(in, "local_id"), "id", i(pay, "id")));
                }
                return ok("data", data, "deleted", gone);
            });
    }

    static JsonArray deleted(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) if (r.has("_del")) a.add(i(r, "id"));
        return a;
    }

    /** A customer as CustomerAtServer reads it; text columns the app keeps NOT NULL are never null. */
    static JsonObject customerOut(JsonObject c) {
        JsonObject o = pub(c);
        for (String k : CUSTOMER_TEXT) if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, k.equals("bill_name") ? s(c, "name") : "");
        return o;
    }

    JsonObject storeCustomer(PaperServer.Req q, JsonObject in) {
        JsonObject c = customer(q, i(in, "id"));
        if (c == null) c = st.rows("customers", q.vid()).stream().filter(x -> s(x, "name").equals(s(in, "name"))).findFirst().orElse(null);
        if (c != null) {
            merge(c, in, "id", "balance_amount", "last_bill_date", "last_bill_amount", "last_payment_amount", "last_payment_timestamp", "unbilled_amount");
            return st.touch(c);
        }
        c = st.add("customers", merge(o("_v", q.vid(), "active_yn", 1, "generate_bill", 1), in, "id"));
        c.addProperty("balance_amount", 0);
        if (d(in, "balance_amount") > 0) st.post(c, 3, 0, "Opening balance", d(in, "balance_amount"), now());
        st.note(q.vid(), 3, "New customer " + s(c, "name"));
        act(q, "customer", "added customer " + s(c, "name"));
        return c;
    }

    /** Adds or replaces the rate of one product and frequency from its start date; a new rate ends the older ones the day before. */
    void rate(int vid, JsonObject in, boolean update) {
        String start = s(in, "rate_start_date").isEmpty() ? LOW : s(in, "rate_start_date");
        for (JsonObject r : st.table("rates")) {
            if (i(r, "product_id") != i(in, "product_id") || i(r, "frequency_id") != i(in, "frequency_id") || r.has("_del")) continue;
            if (s(r, "rate_start_date").equals(start)) st.del(r);
            else if (update && s(r, "rate_start_date").compareTo(start) < 0 && s(r, "rate_end_date").compareTo(start) >= 0) {
                r.addProperty("rate_end_date", day(start).minusDays(1).toString());
                st.touch(r);
            }
        }
        JsonObject r = merge(o("_v", vid, "rate_start_date", start, "rate_end_date", HIGH), in, "id");
        if (s(r, "rate_end_date").isEmpty()) r.addProperty("rate_end_date", HIGH);
        st.add("rates", r);
    }

    private Object pushSubs(PaperServer.Req q) {
        JsonArray res = new JsonArray();
        for (JsonElement e : q.body.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject(), c = customer(q, i(in, "customer_id"));
            boolean okRow = c != null && product(q, i(in, "product_id")) != null;
            if (okRow) Records.segment(st, q.vid(), i(in, "customer_id"), i(in, "product_id"), s(in, "start_date"), HIGH, d(in, "qty"), true);
            if (okRow) act(q, "subscription", "subscribed " + s(c, "name"));
            res.add(o("res", okRow ? ok() : fail("Customer or product not found"), "customer_id", i(in, "customer_id"), "product_id", i(in, "product_id")));
        }
        return ok("meta", o("max_version", st.version), "response", res);
    }
}
