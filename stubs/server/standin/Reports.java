package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * Dashboard cards (ids 1-19 of SummaryNewAdapter), their drill-down lists, the area, product and
 * delivery details (ids 4, 17, 16), payments per day, area and mode, bulk renewal and the
 * download files, all computed from the stored data within what the caller may see.
 */
final class Reports extends Routes {
    /** The drill-down screen's action; SummaryNewAdapter puts the app's package in place of com.cyrovia.cyrovia. */
    static final String DRILL_DOWN = "com.cyrovia.cyrovia.NewUI.CollectionSummaryActivity";
    /** summary_type: 1 amount list, 2 outstanding list, 3 follow-up list, 4 payments by date, area and mode. */
    private static final Object[][] CARDS = {
            {1, "This month's bills", "Payment Summary", 2, 1}, {2, "Collected today", "Payment Summary", 2, 1},
            {5, "Collected this month", "Payment Summary", 2, 4}, {3, "Total pending", "Payment Summary", 2, 2},
            {6, "Total customers", "Customer Summary", 1, 1}, {18, "Today's follow-ups", "Customer Summary", 1, 3},
            {19, "Customer queries", "Customer Summary", 1, 0}, {7, "Renewals today", "Renewal Summary", 1, 1},
            {8, "Upcoming renewals", "Renewal Summary", 1, 1}, {9, "Expired renewals", "Renewal Summary", 1, 1},
            {10, "Recharged", "Renewal Summary", 1, 1}, {11, "Recharged, pending", "Renewal Summary", 2, 2},
            {12, "Recharged, paid", "Renewal Summary", 2, 1}, {14, "Total sales", "Sales Summary", 2, 1},
            {15, "This month's sales", "Sales Summary", 2, 1}, {4, "Area-wise subscriptions", "Delivery Summary", 1, 0},
            {16, "Changes in today's delivery", "Delivery Summary", 1, 0}, {17, "Customer-wise subscriptions", "Delivery Summary", 1, 0}};

    /** The app's payment modes (R.array.payment_mode); payments carry their 1-based number. */
    private static final List<String> MODES = List.of("Cash", "Cheque", "Online", "Bank transfer", "UPI", "Card", "Other");

    Reports(PaperServer srv) {
        super(srv);
        on("api/report/dashboard-stats-improved", this::cards);
        on("api/agent/summary/show", this::cards);
        for (String p : new String[]{"api/report/detail-dashboard-stats", "api/agent/show-summary-detail"})
            on(p, q -> {
                LocalDate from = day(q.s("from_date")), to = day(q.s("to_date"), from);
                int id = q.i("id");
                if (q.i("download") == 1) return download(q, id, from, to);
                if (id == 4) return ok("data", areas(q, from));
                if (id == 16) return ok("data", delivery(q, from));
                if (id == 17) return ok("data", sold(q, from));
                List<JsonObject> rows = rows(q, id, from, to);
                if (id == 14 || id == 15) return ok("data", sales(rows));
                return ok("data", rows, "total", rows.size(), "total_amount", r2(rows.stream().mapToDouble(r -> d(r, "total_amount")).sum()));
            });
        on("api/customers/active-inactive-excel", q -> {
            StringBuilder sb = new StringBuilder("Customer\tMobile\tLocality\tActive\n");
            for (JsonObject c : st.customers(q.user))
                if (!q.b().has("active_yn") || i(c, "active_yn") == q.i("active_yn"))
                    sb.append(String.join("\t", s(c, "name"), s(c, "mobile1"), s(c, "locality"), i(c, "active_yn") == 0 ? "no" : "yes")).append('\n');
            return Bills.file(sb.toString(), "xls");
        });
        for (String p : new String[]{"api/payments/summary-area", "api/agent/payments/summary-area"})
            on(p, q -> ok("data", paymentsByDay(q, day(q.s("from_date"), LocalDate.now().withDayOfMonth(1)), day(q.s("to_date")))));
        on("api/report/bulk-renew", q -> {
            int n = 0;
            for (String id : list(q.b().has("customer_id") ? q.b().get("customer_id") : q.b().get("ids"))) {
                JsonObject c = customer(q, (int) num(id));
                if (c == null) continue;
                LocalDate from = day(s(c, "last_bill_date"), LocalDate.now().minusDays(1)).plusDays(1);
                JsonObject bill = st.bill(c, from, from.plusMonths(1).minusDays(1), null);
                if (bill.getAsJsonArray("products").size() == 0) continue;
                Bills.save(st, q.vid(), c, bill, "Bill");
                n++;
            }
            return n == 0 ? fail("No customer renewed") : ok("message", n + " customers renewed");
        });
    }

    private Object cards(PaperServer.Req q) {
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        for (Object[] c : CARDS) {
            int id = (int) c[0];
            List<JsonObject> rows = id == 4 || id == 16 || id == 17 || id == 19 ? List.of() : rows(q, id, today.withDayOfMonth(1), today);
            double stat = id == 4 || id == 17 ? delivered(q, today).size()
                    : id == 16 ? delivery(q, today).stream().mapToInt(a -> a.getAsJsonArray("items").size()).sum()
                    : id == 19 ? Complaints.visible(st, q.user).stream().filter(x -> !"resolved".equals(s(x, "status"))).count()
                    : (int) c[3] == 1 ? rows.size() : rows.stream().mapToDouble(r -> d(r, "total_amount")).sum();
            double des = id == 6 ? rows.stream().filter(r -> i(st.get("customers", i(r, "id")), "active_yn") == 0).count()
                    : id == 14 || id == 15 ? sales(rows).size() : rows.stream().map(r -> i(r, "id")).distinct().count();
            out.add(o("id", id, "name", c[1], "category", c[2], "stat", r2(stat), "stat_type", c[3], "des", des, "summary_type", c[4], "action", DRILL_DOWN));
        }
        return ok("data", out);
    }

    /** The customers (or their bills and payments) behind one card over [from, to], as summary-detail rows. */
    List<JsonObject> rows(PaperServer.Req q, int id, LocalDate from, LocalDate to) {
        List<JsonObject> cs = st.customers(q.user), out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        if (id == 2 || id == 5) {
            LocalDate f = id == 2 ? to : from;
            for (JsonObject p : st.rows("payments", q.vid()))
                if (cs.contains(st.get("customers", i(p, "customer_id"))) && !day(s(p, "record_timestamp")).isBefore(f) && !day(s(p, "record_timestamp")).isAfter(to))
                    out.add(row(p, "paid_amount", d(p, "payment_amount"), "collected_by", s(p, "source_name"), "record_timestamp", s(p, "record_timestamp")));
        } else if (id == 1 || id == 10 || id == 11 || id == 12 || id == 14 || id == 15) {
            for (JsonObject b : st.rows("bills", q.vid())) {
                JsonObject c = st.get("customers", i(b, "customer_id"));
                boolean inPeriod = id == 14 || !day(s(b, "created_at")).isBefore(from) && !day(s(b, "created_at")).isAfter(to);
                boolean renewal = b.has("_renewal"), pending = c != null && st.balance(i(c, "id")) > 0;
                if (!cs.contains(c) || !inPeriod || id >= 10 && id <= 12 && !renewal || id == 11 && !pending || id == 12 && pending) continue;
                out.add(row(b, "bill_amount", id == 11 ? st.balance(i(c, "id")) : d(b, "total"), "generated_on", s(b, "created_at"), "bill_id", i(b, "id"),
                        "generated_by", s(vendor(q), "name")));
            }
        } else for (JsonObject c : cs) {
            double bal = st.balance(i(c, "id"));
            LocalDate last = day(s(c, "last_bill_date"), null);
            boolean take = id == 6 || id == 3 && bal > 0 || id == 18 && day(s(c, "follow_up_date"), null) != null && !day(s(c, "follow_up_date")).isAfter(today)
                    || last != null && (id == 7 && last.equals(today) || id == 8 && last.isAfter(today) && !last.isAfter(to.withDayOfMonth(to.lengthOfMonth()))
                    || id == 9 && last.isBefore(today) && !last.isBefore(from));
            if (take) out.add(o("id", i(c, "id"), "customer_id", i(c, "id"), "name", s(c, "name"), "balance_amount", bal, "total_amount", bal,
                    "last_payment_amount", d(c, "last_payment_amount"), "follow_up_comments", s(c, "follow_up_comments"), "record_timestamp", s(c, "last_bill_date")));
        }
        return out;
    }

    /** ids 14, 15: each product of the bills, with the number of bills that carry it. */
    private List<JsonObject> sales(List<JsonObject> bills) {
        Map<String, Integer> n = new TreeMap<>();
        for (JsonObject r : bills)
            for (JsonElement e : st.get("bills", i(r, "bill_id")).getAsJsonArray("products")) n.merge(s(e.getAsJsonObject(), "product_name"), 1, Integer::sum);
        List<JsonObject> out = new ArrayList<>();
        n.forEach((name, total) -> out.add(o("name", name, "total", total)));
        return out;
    }

    private JsonObject row(JsonObject x, String key, double amount, Object... more) {
        JsonObject c = st.get("customers", i(x, "customer_id"));
        JsonObject r = o("id", i(x, "customer_id"), "customer_id", i(x, "customer_id"), "name", s(c, "name"), "balance_amount", c == null ? 0 : st.balance(i(c, "id")),
                key, r2(amount), "total_amount", r2(amount), "last_payment_amount", d(c, "last_payment_amount"));
        return merge(r, o(more));
    }

    /** id 4: per area, per product, the customers and quantities delivered that day. */
    private List<JsonObject> areas(PaperServer.Req q, LocalDate day) {
        Map<String, Map<String, List<JsonObject>>> m = new TreeMap<>();
        for (JsonObject[] cp : delivered(q, day))
            m.computeIfAbsent(s(cp[0], "locality").isEmpty() ? "bl@nk" : s(cp[0], "locality"), k -> new TreeMap<>()).computeIfAbsent(s(cp[1], "name"), k -> new ArrayList<>())
                    .add(o("customer_name", s(cp[0], "name"), "qty", Store.qty(cp[2], day)));
        List<JsonObject> out = new ArrayList<>();
        m.forEach((area, products) -> out.add(o("name", area, "products", products.entrySet().stream().map(e -> o("product_name", e.getKey(),
                "qty", e.getValue().stream().mapToDouble(x -> d(x, "qty")).sum(), "items", e.getValue())).collect(Collectors.toList()))));
        return out;
    }

    /** id 17: each delivered subscription of that day with its customer and area. */
    private List<JsonObject> sold(PaperServer.Req q, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject[] cp : delivered(q, day))
            out.add(o("area", s(cp[0], "locality"), "customer_name", s(cp[0], "name"), "product_name", s(cp[1], "name"), "qty", Store.qty(cp[2], day),
                    "address", s(cp[0], "delivery_address"), "active_yn", i(cp[0], "active_yn"), "start_date", s(cp[2], "start_date"), "end_date", s(cp[2], "end_date")));
        return out;
    }

    /** id 16: per area, the customers whose quantity that day differs from the day before. */
    private List<JsonObject> delivery(PaperServer.Req q, LocalDate day) {
        Map<String, List<JsonObject>> m = new TreeMap<>();
        for (JsonObject c : st.customers(q.user))
            for (JsonObject x : st.subs(i(c, "id"))) {
                JsonObject p = st.get("products", i(x, "product_id"));
                double now = amount(c, p, x, day), before = amount(c, p, x, day.minusDays(1));
                if (p != null && now != before) m.computeIfAbsent(s(c, "locality"), k -> new ArrayList<>()).add(o("customer_name", s(c, "name"),
                        "product_name", s(p, "name"), "today_qty", now, "yesterday_qty", before, "diff", now - before));
            }
        List<JsonObject> out = new ArrayList<>();
        m.forEach((area, items) -> out.add(o("name", area, "items", items)));
        return out;
    }

    private double amount(JsonObject c, JsonObject p, JsonObject sub, LocalDate d) {
        return p == null || Store.off(c, d) || Store.off(p, d) || Store.holiday(st.user(i(c, "_v")), d) ? 0 : Store.qty(sub, d);
    }

    /** {customer, product, subscription} of every delivery that day. */
    private List<JsonObject[]> delivered(PaperServer.Req q, LocalDate day) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject c : st.customers(q.user))
            for (JsonObject x : st.subs(i(c, "id"))) {
                JsonObject p = st.get("products", i(x, "product_id"));
                if (amount(c, p, x, day) > 0) out.add(new JsonObject[]{c, p, x});
            }
        return out;
    }

    /** Payments per day, then per area, then per mode, with totals. */
    private List<JsonObject> paymentsByDay(PaperServer.Req q, LocalDate from, LocalDate to) {
        Map<String, Map<String, List<JsonObject>>> m = new TreeMap<>();
        List<JsonObject> cs = st.customers(q.user);
        for (JsonObject p : st.rows("payments", q.vid())) {
            JsonObject c = st.get("customers", i(p, "customer_id"));
            LocalDate d = day(s(p, "record_timestamp"));
            if (cs.contains(c) && !d.isBefore(from) && !d.isAfter(to))
                m.computeIfAbsent(d.toString(), k -> new TreeMap<>()).computeIfAbsent(s(c, "locality"), k -> new ArrayList<>()).add(p);
        }
        List<JsonObject> out = new ArrayList<>();
        m.forEach((date, areas) -> {
            JsonArray data = new JsonArray();
            areas.forEach((area, ps) -> {
                Map<String, List<JsonObject>> modes = new LinkedHashMap<>();
                for (JsonObject p : ps) modes.computeIfAbsent(MODES.get(Math.floorMod(i(p, "payment_mode") - 1, MODES.size())), k -> new ArrayList<>()).add(p);
                data.add(o("area", area, "mode", modes.entrySet().stream().map(e -> o("mode", e.getKey(), "amount", sum(e.getValue(), "payment_amount"),
                        "count", e.getValue().size())).collect(Collectors.toList()), "mode_total", totals(ps, true)));
            });
            out.add(merge(o("date", date, "data", data), totals(areas.values().stream().flatMap(List::stream).collect(Collectors.toList()), false)));
        });
        return out;
    }

    static JsonObject totals(List<JsonObject> ps, boolean count) {
        return o("total_paid", sum(ps, "paid_amount"), "total_discount", sum(ps, "discount_amount"), "total_payments", sum(ps, "payment_amount"), "total_count", count ? ps.size() : null);
    }

    static double sum(List<JsonObject> rows, String key) {
        return r2(rows.stream().mapToDouble(r -> d(r, key)).sum());
    }

    private PaperServer.Blob download(PaperServer.Req q, int id, LocalDate from, LocalDate to) {
        StringBuilder sb = new StringBuilder();
        List<JsonObject> rows = id == 4 ? areas(q, from) : id == 16 ? delivery(q, from) : id == 17 ? sold(q, from) : rows(q, id, from, to);
        for (JsonObject r : rows) {
            List<String> cells = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : r.entrySet()) cells.add(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            if (sb.length() == 0) sb.append(String.join("\t", r.keySet())).append('\n');
            sb.append(String.join("\t", cells)).append('\n');
        }
        return Bills.file(sb.toString(), "xls");
    }
}
