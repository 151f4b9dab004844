package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * Expenses, notifications, referral, plans and the payment-link pages. Payment links, plans and
 * seats are a billing stand-in: their pages take no money, and nothing is paid unless test code
 * calls PaperServer.payLink; online transactions list what was paid that way.
 */
final class Extras extends Routes {
    static final List<String> CATEGORIES = List.of("Fuel", "Salary", "Rent", "Electricity", "Stationery", "Other");

    Extras(PaperServer srv) {
        super(srv);
        on("api/users/expense/categories", q -> {
            TreeSet<String> own = st.rows("expenses", q.vid()).stream().map(x -> s(x, "category")).collect(Collectors.toCollection(TreeSet::new));
            List<String> all = new ArrayList<>(CATEGORIES.subList(0, CATEGORIES.size() - 1));
            own.stream().filter(c -> !CATEGORIES.contains(c)).forEach(all::add);
            all.add("Other");
            return ok("data", all);
        });
        on("api/users/expense/with-image-add", q -> {
            JsonObject x = st.get("expenses", q.i("id"));
            if (x == null || i(x, "_v") != q.vid()) x = st.add("expenses", o("_v", q.vid()));
            for (String k : new String[]{"amount", "date", "category", "comment", "record_timestamp"}) x.addProperty(k, q.s(k));
            x.addProperty("amount", q.d("amount"));
            if (q.parts.containsKey("image")) x.addProperty("image_url", keep(q, "image"));
            st.touch(x);
            return ok("message", "Expense saved", "data", pub(x));
        });
        on("api/users/expense/index", q -> {
            List<JsonObject> all = st.rows("expenses", q.vid());
            LocalDate from = day(q.s("from_date"), LocalDate.MIN), to = day(q.s("to_date"), LocalDate.MAX);
            List<JsonObject> rows = all.stream().filter(x -> s(x, "category").contains(q.s("category_search"))
                    && (s(x, "comment") + " " + s(x, "category")).toLowerCase().contains(q.s("search").toLowerCase())
                    && !day(s(x, "date"), from).isBefore(from) && !day(s(x, "date"), to).isAfter(to))
                    .sorted((a, b) -> s(b, "date").compareTo(s(a, "date"))).map(J::pub).collect(Collectors.toList());
            if (q.i("download") == 1 || q.i("excel") == 1)
                return Bills.file("Date\tCategory\tAmount\tComment\n" + rows.stream().map(x -> String.join("\t", s(x, "date"), s(x, "category"), s(x, "amount"), s(x, "comment")))
                        .collect(Collectors.joining("\n")), "xls");
            Map<String, Double> byCategory = new TreeMap<>();
            for (JsonObject x : rows) byCategory.merge(s(x, "category"), d(x, "amount"), Double::sum);
            return page(rows, q.page(), "data", "categories", byCategory.entrySet().stream().map(e -> o("category", e.getKey(), "amount", r2(e.getValue())))
                    .collect(Collectors.toList()), "total_amount", Reports.sum(all, "amount"), "range_amount", Reports.sum(rows, "amount"));
        });
        on("api/users/expense/delete", q -> {
            JsonObject x = st.get("expenses", q.i("id"));
            if (x == null || i(x, "_v") != q.vid()) return fail("Expense not found");
            st.del(x);
            return ok("message", "Expense deleted");
        });
        on("api/notification/index", q -> {
            List<JsonObject> rows = st.rows("notifications", q.vid()).stream().filter(x -> s(x, "message").toLowerCase().contains(q.s("search").toLowerCase()))
                    .map(J::pub).collect(Collectors.toList());
            Collections.reverse(rows);
            return page(rows, q.page(), "notfications");
        });
        on("api/deal", q -> ok("url", srv.base + "ref/" + s(q.user, "referral_code"), "tagline", "Invite vendors with your code " + s(q.user, "referral_code")));
        on("api/referrer/count-index", q -> ok("data", o("referrer_user_count", st.table("users").stream()
                .filter(u -> !s(q.user, "referral_code").isEmpty() && s(q.user, "referral_code").equals(s(u, "_referred_by"))).count(), "paid_user_count", 0)));
        on("api/users/get-new-all-plans", q -> ok("data", List.of(o("name", "Premium, 1 month", "description", "All features", "price", 199, "actual_price", 249),
                o("name", "Premium, 1 year", "description", "All features", "price", 1999, "actual_price", 2988))));
        on("api/users/get-renewal-payment-link", q -> {
            JsonObject l = link(q.vid(), o("kind", "plan", "amount", 1999));
            return ok("data", o("id", i(l, "id"), "message", srv.paid ? "Your plan is active" : "Your plan is not active", "renewal_amount", 1999,
                    "payment_link", s(l, "url"), "payment_option", "online"));
        });
        on("api/user/user-suite-commission", q -> o("maindata", List.of(o("data", o("heading", "Online payments", "pg_name", "Server stand-in",
                "additional_information", "Payment links of the stand-in take no money", "suite_commissions", List.of(o("name", "All modes", "value", 0)))))));
        on("api/users/online-transaction-paginate", q -> {
            LocalDate from = day(q.s("from_date"), LocalDate.MIN), to = day(q.s("to_date"), LocalDate.MAX);
            List<JsonObject> rows = st.rows("online", q.vid()).stream().filter(x -> s(x, "comment").toLowerCase().contains(q.s("search").toLowerCase())
                    && !day(s(x, "txn_timestamp")).isBefore(from) && !day(s(x, "txn_timestamp")).isAfter(to)).map(J::pub).collect(Collectors.toList());
            Collections.reverse(rows);
            return page(rows, q.page(), "data", "total_recieved", Reports.sum(rows, "ol_value"), "total_transferred", 0,
                    "message", "Payments made through payment links. The stand-in transfers nothing to your bank.");
        });
        on("api/users/get-incoming-detail", q -> {
            JsonObject x = st.get("online", q.i("txn_id"));
            if (x == null || i(x, "_v") != q.vid()) return fail("Transaction not found");
            return ok("data", o("name", s(x, "name"), "txn_id", s(x, "id"), "txn_amount", d(x, "ol_value"), "txn_date", s(x, "txn_timestamp"),
                    "payment_mode", "Online", "charges", 0, "eta", "", "customer_id", i(x, "customer_id")));
        });
        on("api/users/get-outgoing-detail", q -> ok("data", List.of()));
        open("pay/*", q -> {
            JsonObject l = st.get("links", (int) num(q.path.substring(4)));
            String text = l == null ? "No such payment link." : "Payment link of " + s(vendor(l), "name") + " for " + s(l, "amount")
                    + (s(l, "_paid").isEmpty() ? ". This is the server stand-in: it takes no payment." : ". Paid.");
            return new PaperServer.Blob(("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html", null);
        });
    }

    private JsonObject vendor(JsonObject row) {
        return st.user(i(row, "_v"));
    }

    private JsonObject link(int vid, JsonObject l) {
        l.addProperty("_v", vid);
        st.add("links", l);
        l.addProperty("url", srv.base + "pay/" + i(l, "id"));
        return l;
    }

    /** Keeps an uploaded file part and returns the URL that serves it. */
    static String keep(PaperServer.Req q, String part) {
        String name = q.srv.store.files.size() + 1 + "_" + q.fileNames.getOrDefault(part, part + ".jpg").replaceAll("[^A-Za-z0-9._-]", "");
        q.srv.store.files.put(name, q.parts.get(part));
        return q.srv.base + "files/" + name;
    }

    /** Test hook behind PaperServer.payLink: pays a customer's link into the ledger and the online transactions. */
    static boolean pay(PaperServer srv, String url) {
        Store st = srv.store;
        JsonObject l = st.get("links", (int) num(url.replaceAll(".*/pay/", "")));
        JsonObject c = l == null ? null : st.get("customers", i(l, "customer_id"));
        if (l == null || !s(l, "_paid").isEmpty()) return false;
        l.addProperty("_paid", now());
        if (c == null) return true;
        Bills.pay(st, null, c,
                o("payment_amount", d(l, "amount"), "paid_amount", d(l, "amount"), "payment_mode", "1", "source_name", "Online", "comment", "Paid through payment link"));
        c.addProperty("is_paid_online", 1);
        JsonObject x = st.add("online", o("_v", i(l, "_v"), "customer_id", i(c, "id"), "name", s(c, "name"), "ol_type_id", 1, "ol_value", d(l, "amount"),
                "online_payout_id", 0, "comment", "Payment link~" + s(c, "name"), "txn_timestamp", now()));
        x.addProperty("ol_id", i(x, "id"));
        return true;
    }
}
