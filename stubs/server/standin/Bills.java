package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * Bills, the ledger of bills, payments and adjustments, receipts, customer payment links and the
 * report files. Bill figures come from Store.bill over the stored subscriptions and rates.
 */
final class Bills extends Routes {
    Bills(PaperServer srv) {
        super(srv);
        for (String p : new String[]{"api/balance/generatebill", "api/agent/generate-bill", "api/balance/generatebill-from-date", "api/agent/generate-bill-from"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                return st.bill(c, from(q, c), day(q.s("to_date")), null);
            });
        for (String p : new String[]{"api/balance/savebill", "api/agent/save-generated-bill", "api/balance/save-edited-bill"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                LocalDate from = from(q, c), to = day(q.s("to_date"));
                if (to.isBefore(from)) return fail("The bill period is empty");
                for (JsonObject b : st.table("bills"))
                    if (i(b, "customer_id") == i(c, "id") && !b.has("_del") && !day(s(b, "from")).isAfter(to) && !day(s(b, "to")).isBefore(from))
                        return fail("A bill for " + s(b, "from") + " to " + s(b, "to") + " exists already");
                JsonObject bill = st.bill(c, from, to, q.b().has("items") && q.b().get("items").isJsonArray() ? q.b().getAsJsonArray("items") : null);
                if (bill.getAsJsonArray("products").size() == 0 && bill.getAsJsonArray("items").size() == 0) return fail("Nothing to bill in this period");
                save(st, q.vid(), c, bill, "Bill");
                act(q, "bill", "billed " + s(c, "name") + " " + s(bill, "total"));
                return ok("message", "Bill saved", "amount", d(bill, "total"));
            });
        for (String p : new String[]{"api/balance/bill", "api/agent/customers/show-bill"})
            on(p, q -> {
                JsonObject b = st.get("bills", q.i("txn_id"));
                return b == null || customer(q, i(b, "customer_id")) == null ? noBill() : pub(b);
            });
        for (String p : new String[]{"api/balance/latest-bill", "api/agent/customers/show-latest-bill"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("id"));
                return c == null ? noBill() : st.lastBill(i(c, "id")).map(J::pub).orElse(noBill());
            });
        for (String p : new String[]{"api/customers/is-bill-available", "api/agent/customers/bill-existence"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("id"));
                return c != null && st.lastBill(i(c, "id")).isPresent() ? ok("message", "Bill available") : fail("No bill has been generated for this customer yet");
            });
        for (String p : new String[]{"api/balance/index", "api/agent/customers/balance-sheet"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                List<JsonObject> rows = c == null ? new ArrayList<>() : pub(st.ledger(i(c, "id")));
                Collections.reverse(rows);
                return page(rows, q.page(), "balances");
            });
        for (String p : new String[]{"api/balance/payment", "api/agent/customers/show-payment"})
            on(p, q -> {
                JsonObject pay = st.get("payments", q.i("txn_id"));
                return pay == null || customer(q, i(pay, "customer_id")) == null ? fail("Payment not found") : receipt(pay);
            });
        on("api/balance/latest-payment", q -> {
            JsonObject c = customer(q, q.i("id"));
            return st.table("payments").stream().filter(x -> c != null && i(x, "customer_id") == i(c, "id") && !x.has("_del"))
                    .reduce((a, b) -> b).map(x -> (Object) ok("data", receipt(x))).orElse(fail("No payment recorded for this customer yet"));
        });
        for (String p : new String[]{"api/balance/adjust", "api/cable/balance/adjust"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                double change = q.d("new_balance") - st.balance(i(c, "id"));
                JsonObject row = st.post(c, 3, 0, q.s("comment").isEmpty() ? "Balance adjusted" : q.s("comment"), change, now());
                row.addProperty("txn_id", i(row, "id"));
                act(q, "balance", "set the balance of " + s(c, "name") + " to " + q.s("new_balance"));
                return ok("message", "Balance adjusted");
            });
        on("api/balance/delete-bill-payment", q -> {
            JsonObject c = customer(q, q.i("customer_id"));
            if (c == null) return noCustomer();
            int n = 0;
            for (JsonElement e : q.b().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), row = st.get("ledger", i(it, "id"));
                if (row == null || i(row, "customer_id") != i(c, "id")) continue;
                st.del(row);
                JsonObject txn = st.get(i(row, "txn_type_id") == 1 ? "bills" : "payments", i(row, "txn_id"));
                if (i(row, "txn_type_id") != 3 && txn != null) st.del(txn);
                n++;
            }
            st.refresh(c, true);
            act(q, "balance", "deleted " + n + " entries of " + s(c, "name"));
            return n == 0 ? fail("Nothing deleted") : ok("message", n + " entries deleted");
        });
        on("api/balance/bill-with-out-payment", q -> {
            JsonObject c = customer(q, q.i("customer_id"));
            if (c == null) return o("max_version", st.version, "response", noCustomer());
            String from = q.s("renewal_date").isEmpty() ? today() : q.s("renewal_date").substring(0, Math.min(10, q.s("renewal_date").length()));
            String to = q.s("due_date").isEmpty() ? day(from).plusDays(Math.max(1, q.i("plan_validity")) - 1).toString() : q.s("due_date");
            List<String> names = new ArrayList<>();
            for (String pid : list(q.b().get("product_id"))) {
                JsonObject p = product(q, (int) num(pid));
                if (p != null) names.add(s(p, "name"));
            }
            JsonObject line = o("product_name", String.join(", ", names), "gross_amount", q.d("sub_total"), "discount", q.d("discount"), "delivery", 0,
                    "gst", q.d("gst"), "net_amount", q.d("total"), "no_days", (int) (day(to).toEpochDay() - day(from).toEpochDay() + 1), "quantity", 1, "created_at", now());
            save(st, q.vid(), c, o("_renewal", true, "customer_id", i(c, "id"), "customer_name", s(c, "name"), "bill_name", s(c, "bill_name"), "from", from, "to", to,
                    "products", List.of(line), "items", new JsonArray(), "product_subtotal", q.d("sub_total"), "gst", q.d("gst"), "customer_delivery", 0,
                    "net_amount", q.d("total"), "total", q.d("total"), "previous_balance", st.balance(i(c, "id")), "status_code", 1), "Renewal");
            act(q, "bill", "renewed " + s(c, "name"));
            return o("max_version", st.version, "response", ok("message", "Plan renewed till " + to));
        });
        on("api/balance/reports", q -> List.of(o("id", 1, "type", "xls", "comment", "Customer balances"), o("id", 2, "type", "xls", "comment", "Bills"),
                o("id", 3, "type", "xls", "comment", "Payments"), o("id", 4, "type", "txt", "comment", "Customer list")));
        on("api/balance/download-reports", q -> report(q, q.i("id"), q.s("type")));
        for (String p : new String[]{"api/customers/payment-link", "api/agent/customers/payment-link", "api/balance/payment-link-without-renew"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                JsonObject v = vendor(q);
                if (s(v, "bank_acc_no").isEmpty()) return o("status_code", 2, "message", "Add your bank account details to send payment links");
                double amount = st.balance(i(c, "id"));
                if (amount <= 0 && !p.endsWith("without-renew")) return o("status_code", 2, "message", s(c, "name") + " has nothing to pay");
                if (amount <= 0) amount = st.bill(c, day(s(c, "last_bill_date"), LocalDate.now()).plusDays(1), day(s(c, "last_bill_date"), LocalDate.now()).plusMonths(1), null).get("total").getAsDouble();
                JsonObject link = st.add("links", o("_v", q.vid(), "customer_id", i(c, "id"), "amount", r2(amount), "created_at", now()));
                link.addProperty("url", srv.base + "pay/" + i(link, "id"));
                return ok("message", s(link, "url"), "amount", r2(amount), "date", day(s(c, "last_bill_date"), LocalDate.now()).plusMonths(1).toString());
            });
    }

    private static JsonObject noBill() {
        return o("status_code", 0, "message", "Bill not found", "products", new JsonArray(), "items", new JsonArray());
    }

    /** Start of the period: from_date if given, else the day after the last bill, else the customer's start. */
    private LocalDate from(PaperServer.Req q, JsonObject c) {
        if (!q.s("from_date").isEmpty()) return day(q.s("from_date"));
        if (!s(c, "last_bill_date").isEmpty()) return day(s(c, "last_bill_date")).plusDays(1);
        LocalDate first = st.subs(i(c, "id")).stream().map(x -> day(s(x, "start_date"), LocalDate.now())).min(LocalDate::compareTo).orElse(LocalDate.now());
        return day(s(c, "date"), first).isAfter(first) ? day(s(c, "date")) : first;
    }

    /** Stores a bill, numbered per vendor, and posts it to the customer's ledger. */
    static JsonObject save(Store st, int vid, JsonObject c, JsonObject bill, String kind) {
        bill.addProperty("_v", vid);
        bill.addProperty("bill_no", String.valueOf(st.table("bills").stream().filter(b -> i(b, "_v") == vid).count() + 1));
        bill.addProperty("created_at", now());
        st.add("bills", bill);
        st.post(c, 1, i(bill, "id"), kind + " " + s(bill, "from") + " to " + s(bill, "to"), d(bill, "total"), now());
        st.note(vid, 2, kind + " of " + s(bill, "total") + " for " + s(c, "name"));
        return bill;
    }

    /** Records a payment against the customer's balance (from sync or a paid link). */
    static JsonObject pay(Store st, PaperServer.Req q, JsonObject c, JsonObject in) {
        JsonObject p = merge(o("_v", i(c, "_v"), "_by", q == null ? 0 : i(q.user, "id")), in, "id");
        if (!s(p, "payment_mode").matches("\\d+")) p.addProperty("payment_mode", "1");
        double amount = d(in, "payment_amount") != 0 ? d(in, "payment_amount") : d(in, "paid_amount") + d(in, "discount_amount");
        p.addProperty("payment_amount", amount);
        if (s(p, "record_timestamp").isEmpty()) p.addProperty("record_timestamp", now());
        if (s(p, "source_name").isEmpty()) p.addProperty("source_name", q == null ? "Online" : s(q.user, "name"));
        p.addProperty("customer_name", s(c, "name"));
        st.add("payments", p);
        st.post(c, 2, i(p, "id"), "Payment", amount, s(p, "record_timestamp"));
        st.note(i(c, "_v"), 1, "Payment of " + r2(amount) + " from " + s(c, "name"));
        return p;
    }

    /** PaymentDisplay of one payment; last_bill names the period of the bill before it. */
    private JsonObject receipt(JsonObject pay) {
        JsonObject r = pub(pay);
        st.table("bills").stream().filter(b -> i(b, "customer_id") == i(pay, "customer_id") && !b.has("_del") && s(b, "created_at").compareTo(s(pay, "record_timestamp")) <= 0)
                .reduce((a, b) -> b).ifPresent(b -> r.addProperty("last_bill", "From " + s(b, "from") + " to " + s(b, "to")));
        return r;
    }

    /** A report file built from the stored data: tab-separated for xls, plain lines for txt. */
    private Object report(PaperServer.Req q, int id, String type) {
        StringBuilder sb = new StringBuilder();
        List<JsonObject> customers = st.customers(q.user);
        if (id == 2 || id == 3) {
            sb.append(id == 2 ? "Bill no\tCustomer\tFrom\tTo\tTotal\n" : "Date\tCustomer\tAmount\tMode\n");
            for (JsonObject x : st.rows(id == 2 ? "bills" : "payments", q.vid()))
                if (customers.contains(st.get("customers", i(x, "customer_id"))))
                    sb.append(id == 2 ? String.join("\t", s(x, "bill_no"), s(x, "customer_name"), s(x, "from"), s(x, "to"), s(x, "total"))
                            : String.join("\t", s(x, "record_timestamp"), s(x, "customer_name"), s(x, "payment_amount"), s(x, "payment_mode"))).append('\n');
        } else {
            if (id != 4) sb.append("Customer\tMobile\tLocality\tBalance\n");
            for (JsonObject c : customers.stream().sorted((a, b) -> s(a, "name").compareToIgnoreCase(s(b, "name"))).collect(Collectors.toList()))
                sb.append(String.join(id == 4 ? "  " : "\t", s(c, "name"), s(c, "mobile1"), s(c, "locality"), String.valueOf(st.balance(i(c, "id"))))).append('\n');
        }
        return file(sb.toString(), "txt".equals(type) ? "txt" : "xls");
    }

    static PaperServer.Blob file(String text, String ext) {
        return new PaperServer.Blob(text.getBytes(StandardCharsets.UTF_8), ext.equals("xls") ? "application/vnd.ms-excel" : "text/plain", "report." + ext);
    }
}
