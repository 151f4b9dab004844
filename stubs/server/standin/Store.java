package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * The stand-in's data, all in memory: tables of JSON rows keyed by the app's own field names, plus
 * the bookkeeping that several route groups share (versions for delta sync, the ledger, bill
 * figures). Keys starting with '_' are the stand-in's own and never leave it: _v is the owning
 * vendor, _ver the version of the last change, _del marks a deleted row.
 */
public final class Store {
    int version;
    final Map<String, Integer> seqs = new HashMap<>();
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject add(String table, JsonObject row) {
        if (!row.has("id") || i(row, "id") == 0) row.addProperty("id", seqs.merge(table, 1, Integer::sum));
        table(table).add(row);
        return touch(row);
    }

    JsonObject touch(JsonObject row) {
        row.addProperty("_ver", ++version);
        return row;
    }

    void del(JsonObject row) {
        row.addProperty("_del", true);
        touch(row);
    }

    JsonObject get(String table, int id) {
        for (JsonObject r : table(table)) if (i(r, "id") == id && !r.has("_del")) return r;
        return null;
    }

    /** The live rows of one vendor. */
    List<JsonObject> rows(String table, int vid) {
        return table(table).stream().filter(r -> i(r, "_v") == vid && !r.has("_del")).collect(Collectors.toList());
    }

    // ---- users and sign-in

    JsonObject user(int id) {
        return get("users", id);
    }

    JsonObject byMobile(String mobile, int role) {
        String m = mobile.replaceAll("\\D", "");
        for (JsonObject u : table("users"))
            if (s(u, "mobile").equals(m) && (role == 0 || i(u, "role_name") == role || i(u, "role_name") == 0) && !u.has("_del")) return u;
        return null;
    }

    JsonObject byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    String token(JsonObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, i(user, "id"));
        return t;
    }

    void revoke(int userId) {
        tokens.values().removeIf(v -> v == userId);
    }

    /** An agent's areas; "" stands for customers without a locality. */
    static List<String> areas(JsonObject agent) {
        try {
            return list(agent.get("area_list"));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Whether the user may see the customer: a vendor sees its own, an agent those in its areas. */
    boolean sees(JsonObject user, JsonObject c) {
        if (c == null || c.has("_del")) return false;
        if (!"9".equals(s(user, "role_name"))) return i(c, "_v") == i(user, "id");
        return i(c, "_v") == i(user, "parent_id") && areas(user).contains(s(c, "locality").trim());
    }

    List<JsonObject> customers(JsonObject user) {
        int vid = "9".equals(s(user, "role_name")) ? i(user, "parent_id") : i(user, "id");
        return rows("customers", vid).stream().filter(c -> sees(user, c)).collect(Collectors.toList());
    }

    void note(int vid, int type, String message) {
        add("notifications", o("_v", vid, "type", type, "message", message, "created_at", now(), "record_timestamp", now()));
    }

    // ---- ledger: type 1 bill (+), 2 payment (-), 3 adjustment (signed)

    JsonObject post(JsonObject c, int type, int txnId, String name, double amount, String ts) {
        JsonObject row = add("ledger", o("_v", i(c, "_v"), "customer_id", i(c, "id"), "txn_id", txnId, "txn_type_id", type,
                "txn_name", name, "txn_amount", r2(amount), "txn_timestamp", ts));
        refresh(c, type == 1);
        return row;
    }

    /** The customer's ledger in the order it was recorded, with the running balance before and after each row. */
    List<JsonObject> ledger(int cid) {
        List<JsonObject> rows = table("ledger").stream().filter(r -> i(r, "customer_id") == cid && !r.has("_del"))
                .sorted(Comparator.comparing(r -> i(r, "id"))).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        double bal = 0;
        for (JsonObject r : rows) {
            double prev = bal;
            bal = r2(bal + (i(r, "txn_type_id") == 2 ? -d(r, "txn_amount") : d(r, "txn_amount")));
            out.add(merge(o("previous_balance", prev, "current_balance", bal, "id", i(r, "id")), r));
        }
        return out;
    }

    double balance(int cid) {
        List<JsonObject> l = ledger(cid);
        return l.isEmpty() ? 0 : d(l.get(l.size() - 1), "current_balance");
    }

    /** Brings the customer's synced figures in line with the ledger (and the bills, if they changed), so the next delta sync carries them. */
    void refresh(JsonObject c, boolean bills) {
        int cid = i(c, "id");
        c.addProperty("balance_amount", balance(cid));
        table("payments").stream().filter(p -> i(p, "customer_id") == cid && !p.has("_del")).max(Comparator.comparing(p -> s(p, "record_timestamp")))
                .ifPresent(p -> {
                    c.addProperty("last_payment_amount", d(p, "payment_amount"));
                    c.addProperty("last_payment_timestamp", s(p, "record_timestamp"));
                });
        if (bills) lastBill(cid).ifPresent(b -> {
            c.addProperty("last_bill_amount", d(b, "total"));
            c.addProperty("last_bill_date", s(b, "to"));
        });
        touch(c);
    }

    java.util.Optional<JsonObject> lastBill(int cid) {
        return table("bills").stream().filter(b -> i(b, "customer_id") == cid && !b.has("_del"))
                .max(Comparator.comparing((JsonObject b) -> s(b, "to")).thenComparing(b -> i(b, "id")));
    }

    // ---- subscriptions, rates, holidays and the bill figures

    /** Quantity delivered that day: the latest-made segment covering the day decides. */
    static double qty(JsonObject sub, LocalDate d) {
        JsonArray seg = sub.getAsJsonArray("_seg");
        for (int k = seg.size() - 1; k >= 0; k--) {
            JsonObject g = seg.get(k).getAsJsonObject();
            if (!day(s(g, "s"), LocalDate.MIN).isAfter(d) && !day(s(g, "e"), LocalDate.MAX).isBefore(d)) return d(g, "q");
        }
        return 0;
    }

    /** A day's amount of one unit: date-wise (1-31), day-wise (32-38, Monday first), month-wise (39-50) or fixed (51) rates. */
    Double rate(int pid, LocalDate d) {
        int[] freqs = {d.getDayOfMonth(), 31 + d.getDayOfWeek().getValue(), 38 + d.getMonthValue(), 51};
        for (int f : freqs) {
            JsonObject best = null;
            for (JsonObject r : table("rates"))
                if (i(r, "product_id") == pid && i(r, "frequency_id") == f && !r.has("_del") && !day(s(r, "rate_start_date"), LocalDate.MIN).isAfter(d)
                        && !day(s(r, "rate_end_date"), LocalDate.MAX).isBefore(d) && (best == null || s(r, "rate_start_date").compareTo(s(best, "rate_start_date")) >= 0))
                    best = r;
            if (best != null) return f <= 38 ? d(best, "rate") : d(best, "rate") / d.lengthOfMonth();
        }
        return null;
    }

    static boolean holiday(JsonObject r, LocalDate d) {
        return r != null && r.has("_hol") && r.getAsJsonObject("_hol").has(d.toString());
    }

    /** Off that day: a holiday, or inactive since _off. */
    static boolean off(JsonObject r, LocalDate d) {
        return holiday(r, d) || i(r, "active_yn") == 0 && r.has("active_yn") && !day(s(r, "_off"), LocalDate.MIN).isAfter(d);
    }

    List<JsonObject> subs(int cid) {
        return table("subs").stream().filter(x -> i(x, "customer_id") == cid && !x.has("_del")).collect(Collectors.toList());
    }

    /**
     * The bill of one customer over [from, to]: each product's delivery days times the rate that
     * applies that day, leaving out the customer's, the product's and the vendor's holidays, with
     * product and customer delivery charges and discounts, GST by the customer's GST type, and
     * the extra items.
     */
    JsonObject bill(JsonObject c, LocalDate from, LocalDate to, JsonArray items) {
        JsonObject vendor = user(i(c, "_v"));
        int gstType = i(c, "igst_applicable");
        JsonArray lines = new JsonArray();
        double sub = 0, gst = 0, extra = 0;
        for (JsonObject s : subs(i(c, "id"))) {
            JsonObject p = get("products", i(s, "product_id"));
            if (p == null) continue;
            double gross = 0, qty = 0;
            int days = 0;
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                double q = qty(s, d);
                Double r = q > 0 && !off(c, d) && !off(p, d) && !holiday(vendor, d) ? rate(i(p, "id"), d) : null;
                if (r == null) continue;
                gross += q * r;
                qty += q;
                days++;
            }
            if (days == 0) continue;
            double del = d(p, "delivery_charge_in_cur") + gross * d(p, "_dperc") / 100, disc = d(p, "_disc") + gross * d(p, "_discperc") / 100;
            double net = gross + del - disc, g = gstType == 0 ? 0 : net * d(p, "gst") / 100;
            lines.add(o("product_name", s(p, "name"), "hsn_code", s(p, "hsn_code"), "gross_amount", r2(gross), "delivery", r2(del), "discount", r2(disc),
                    "net_amount", r2(net), "gst", r2(g), "no_days", days, "quantity", qty, "created_at", now()));
            sub += net;
            gst += g;
        }
        boolean any = lines.size() > 0;
        double cdel = any ? d(c, "delivery_charge_in_cur") + sub * d(c, "_dperc") / 100 : 0, cdisc = any ? d(c, "_disc") + sub * d(c, "_discperc") / 100 : 0;
        if (items != null) for (JsonElement e : items) extra += d(e.getAsJsonObject(), "amount");
        gst = r2(gst);
        return o("from", from.toString(), "to", to.toString(), "products", lines, "items", items == null ? new JsonArray() : items,
                "product_subtotal", r2(sub), "customer_delivery", r2(cdel - cdisc), "customer_discount", r2(cdisc), "gst", gst,
                "cgst", gstType == 1 ? r2(gst / 2) : 0, "sgst", gstType == 1 ? r2(gst / 2) : 0, "igst", gstType == 2 ? gst : 0,
                "net_amount", r2(sub + cdel - cdisc), "total", r2(sub + cdel - cdisc + gst + extra), "previous_balance", balance(i(c, "id")),
                "customer_name", s(c, "name"), "bill_name", s(c, "bill_name"), "customer_id", i(c, "id"), "status_code", 1, "message", "");
    }
}
