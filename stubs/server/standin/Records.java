package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static standin.J.*;

/**
 * Customers, products and subscriptions edited on the server: updates, deletes, follow-ups, bill
 * dates, holidays and active flags (customer, product, vendor), extra charges, and the
 * subscription calendar. Each change bumps the row's version, so the next delta sync brings it.
 */
final class Records extends Routes {
    Records(PaperServer srv) {
        super(srv);
        for (String p : new String[]{"api/customers/update", "api/agent/customers/update"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("id"));
                if (c == null) return noCustomer();
                int wasActive = i(c, "active_yn");
                merge(c, q.b(), "id", "cutomer_delivery_charge_in_cur");
                c.addProperty("delivery_charge_in_cur", q.d("cutomer_delivery_charge_in_cur"));
                if (wasActive != 0 && i(c, "active_yn") == 0) c.addProperty("_off", today());
                st.touch(c);
                act(q, "customer", "edited customer " + s(c, "name"));
                return ok("message", "Customer updated");
            });
        for (String p : new String[]{"api/customers/delete", "api/agent/delete-customers"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                st.del(c);
                for (JsonObject x : st.subs(i(c, "id"))) st.del(x);
                act(q, "customer", "deleted customer " + s(c, "name"));
                return ok("message", "Customer deleted");
            });
        on("api/customers/followup-update", q -> edit(q, q.i("customer_id"), "follow_up_date", q.s("follow_up_date"), "follow_up_comments", q.s("follow_up_comments")));
        on("api/customers/update-bill-date", q -> edit(q, q.i("id"), "last_bill_date", q.s("date")));
        on("api/customerextrarates/update", q -> {
            JsonObject c = customer(q, q.i("customer_id"));
            if (c == null) return noCustomer();
            st.touch(merge(c, o("delivery_charge_in_cur", q.d("delivery_charge_in_cur"), "_dperc", q.d("delivery_charge_in_perc"),
                    "_disc", q.d("customer_discount_in_cur"), "_discperc", q.d("customer_discount_in_perc"), "extras_from", q.s("start_date"))));
            return ok("message", "Charges updated");
        });
        on("api/productextrarates/update", q -> {
            JsonObject p = product(q, q.i("product_id"));
            if (p == null) return fail("Product not found");
            st.touch(merge(p, o("delivery_charge_in_cur", q.d("delivery_charge_in_cur"), "_dperc", q.d("delivery_charge_in_perc"),
                    "_disc", q.d("product_discount_in_cur"), "_discperc", q.d("product_discount_in_perc"), "extras_from", q.s("start_date"))));
            return ok("message", "Charges updated");
        });
        on("api/products/update", q -> {
            JsonObject p = product(q, q.i("id"));
            if (p == null) return fail("Product not found");
            if (i(p, "active_yn") != 0 && q.b().has("active_yn") && q.i("active_yn") == 0) p.addProperty("_off", today());
            st.touch(merge(p, q.b(), "id"));
            return ok("message", "Product updated");
        });
        on("api/products/delete", q -> {
            List<String> ids = list(q.b().get("ids"));
            for (String id : ids) {
                JsonObject p = product(q, (int) num(id));
                if (p == null) continue;
                st.del(p);
                st.table("subs").stream().filter(x -> i(x, "product_id") == i(p, "id") && !x.has("_del")).forEach(st::del);
            }
            return ids.isEmpty() ? fail("Choose products to delete") : ok("message", "Products deleted");
        });
        on("api/users/refresh-product-bill", q -> {
            // Each product's bill over this month, summed over the customers; the product list shows it as the description.
            LocalDate from = LocalDate.now().withDayOfMonth(1);
            java.util.Map<String, Double> sums = new java.util.HashMap<>();
            for (JsonObject c : st.rows("customers", q.vid()))
                for (JsonElement l : st.bill(c, from, from.plusMonths(1).minusDays(1), null).getAsJsonArray("products"))
                    sums.merge(s(l.getAsJsonObject(), "product_name"), d(l.getAsJsonObject(), "net_amount"), Double::sum);
            for (JsonObject p : st.rows("products", q.vid())) st.touch(merge(p, o("description", String.format(java.util.Locale.ROOT, "%.2f", sums.getOrDefault(s(p, "name"), 0d)))));
            return ok("message", "Product bills refreshed");
        });
        on("api/customerstatus/index", q -> holidays(customer(q, q.i("customer_id")), q));
        on("api/productstatus/index", q -> holidays(product(q, q.i("product_id")), q));
        on("api/userstatus/index", q -> ok("data", holidays(vendor(q), q)));
        on("api/customerstatus/update", q -> setStatus(q, customer(q, q.i("customer_id"))));
        on("api/productstatus/update", q -> setStatus(q, product(q, q.i("product_id"))));
        on("api/userstatus/update", q -> setStatus(q, vendor(q)));
        on("api/subscriptions/store-fixed", q -> updateSubs(this, q, true));
        for (String p : new String[]{"api/subscriptions/delete", "api/agent/delete-subscriptions"})
            on(p, q -> {
                JsonObject c = customer(q, q.i("customer_id"));
                if (c == null) return noCustomer();
                List<String> pids = list(q.b().get("product_id"));
                int n = 0;
                for (JsonObject x : st.subs(i(c, "id"))) if (pids.contains(String.valueOf(i(x, "product_id")))) {
                    st.del(x);
                    n++;
                }
                act(q, "subscription", "removed subscriptions of " + s(c, "name"));
                return n == 0 ? fail("No such subscription") : ok("message", "Subscription deleted");
            });
        on("api/subscription/subs-all", this::calendar);
        on("api/subscription/subs-all-detail-page", this::calendar);
        on("api/subscription/dates-all-subscriptions", q -> {
            JsonObject c = customer(q, q.i("customer_id"));
            List<JsonObject> out = new ArrayList<>();
            LocalDate from = day(q.s("start_date")), to = day(q.s("end_date"), from);
            if (c != null) for (JsonObject x : st.subs(i(c, "id"))) {
                JsonObject p = st.get("products", i(x, "product_id"));
                double qty = 0;
                for (LocalDate d = from; !d.isAfter(to) && qty == 0; d = d.plusDays(1)) qty = Store.qty(x, d);
                if (p != null) out.add(o("active_yn", qty > 0 ? 1 : 0, "customer_id", i(c, "id"), "qty", qty, "is_bouquet", i(p, "is_bouquet"),
                        "gst", i(p, "gst"), "channel_price", d(p, "channel_price"), "name", s(p, "name"), "product_id", i(p, "id")));
            }
            return out;
        });
    }

    private Object edit(PaperServer.Req q, int cid, Object... kv) {
        JsonObject c = customer(q, cid);
        if (c == null) return noCustomer();
        st.touch(merge(c, o(kv)));
        act(q, "customer", "changed details of " + s(c, "name"));
        return ok("message", "Details updated");
    }

    /** The holidays in [start, end] of a customer, product or vendor, one entry a day. */
    private Object holidays(JsonObject r, PaperServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (LocalDate d = day(q.s("start")), to = day(q.s("end"), d); r != null && !d.isAfter(to); d = d.plusDays(1))
            if (Store.holiday(r, d)) out.add(o("start", d.toString(), "end", d.toString(), "active_yn", 0));
        return out;
    }

    /** status 0 adds holidays over [start, end], 1 removes them; with set_as_default 1 it sets the active flag from start instead. */
    private Object setStatus(PaperServer.Req q, JsonObject r) {
        if (r == null) return fail("Not found");
        boolean on = q.i("status") == 1;
        if (q.i("set_as_default") == 1) {
            r.addProperty("active_yn", on ? 1 : 0);
            r.addProperty("_off", day(q.s("start")).toString());
        } else {
            if (!r.has("_hol")) r.add("_hol", new JsonObject());
            for (LocalDate d = day(q.s("start")), to = day(q.s("end"), d); !d.isAfter(to); d = d.plusDays(1))
                if (on) r.getAsJsonObject("_hol").remove(d.toString());
                else r.getAsJsonObject("_hol").addProperty(d.toString(), true);
        }
        st.touch(r);
        return ok("message", q.i("set_as_default") == 1 ? (on ? "Marked active" : "Marked inactive") : on ? "Holidays removed" : "Holidays added");
    }

    /** The subscribed products of each day in [start, end]: data[{date, message, products[...]}]. */
    private Object calendar(PaperServer.Req q) {
        JsonObject c = customer(q, q.i("customer_id"));
        if (c == null) return noCustomer();
        JsonArray data = new JsonArray();
        for (LocalDate d = day(q.s("start")), to = day(q.s("end"), d); !d.isAfter(to); d = d.plusDays(1)) {
            JsonArray products = new JsonArray();
            for (JsonObject x : st.subs(i(c, "id"))) {
                JsonObject p = st.get("products", i(x, "product_id")), g = segmentAt(x, d);
                if (p == null || g == null) continue;
                boolean delivered = Store.qty(x, d) > 0 && !Store.off(c, d) && !Store.off(p, d) && !Store.holiday(vendor(q), d);
                products.add(o("product_id", i(p, "id"), "start", s(g, "s"), "end", s(g, "e"), "active_yn", delivered ? 1 : 0, "title", s(p, "name"), "qty", d(g, "q")));
            }
            data.add(o("date", d.toString(), "message", Store.off(c, d) ? "Customer on holiday" : "", "products", products));
        }
        return ok("data", data);
    }

    private static JsonObject segmentAt(JsonObject sub, LocalDate d) {
        JsonArray seg = sub.getAsJsonArray("_seg");
        for (int k = seg.size() - 1; k >= 0; k--) {
            JsonObject g = seg.get(k).getAsJsonObject();
            if (!day(s(g, "s"), LocalDate.MIN).isAfter(d) && !day(s(g, "e"), LocalDate.MAX).isBefore(d)) return g.get("q").getAsDouble() > 0 ? g : null;
        }
        return null;
    }

    /**
     * Sets the quantity of one customer's product over [start, end]. The pair's row carries the
     * current default (the latest open-ended segment) for the app's local table.
     */
    static void segment(Store st, int vid, int cid, int pid, String start, String end, double qty, boolean dedupe) {
        JsonObject x = st.subs(cid).stream().filter(r -> i(r, "product_id") == pid).findFirst().orElse(null);
        if (x == null) x = st.add("subs", o("_v", vid, "customer_id", cid, "product_id", pid, "qty", qty, "start_date", start, "end_date", HIGH, "_seg", new JsonArray()));
        JsonArray seg = x.getAsJsonArray("_seg");
        JsonObject g = o("s", start.isEmpty() ? LOW : start, "e", end.isEmpty() ? HIGH : end, "q", qty);
        if (dedupe && seg.contains(g)) return;
        seg.add(g);
        if (!day(end, LocalDate.MAX).isBefore(day(HIGH))) {
            x.addProperty("qty", qty);
            if (day(s(x, "start_date"), LocalDate.MAX).isAfter(day(g.get("s").getAsString()))) x.addProperty("start_date", g.get("s").getAsString());
        }
        st.touch(x);
    }

    /**
     * The object form of subscriptions/store and store-fixed (UpdateSubscriptionRequest): each
     * data item sets its product's quantity over [start_date, end_date], or from start_date on with
     * set_as_default 1. store-fixed also subscribes the fixed-amount product at product_rate.
     */
    static Object updateSubs(Routes r, PaperServer.Req q, boolean fixed) {
        Store st = r.st;
        JsonObject b = q.b();
        String start = s(b, "start_date"), end = i(b, "set_as_default") == 1 ? HIGH : s(b, "end_date");
        int cid = i(b, "customer_id");
        JsonArray data = b.has("data") && b.get("data").isJsonArray() ? b.getAsJsonArray("data") : new JsonArray();
        for (JsonElement e : data) {
            JsonObject it = e.getAsJsonObject();
            if (cid == 0) cid = i(it, "customer_id");
            JsonObject c = r.customer(q, i(it, "customer_id") == 0 ? cid : i(it, "customer_id"));
            if (c == null || r.product(q, i(it, "product_id")) == null) return fail("Customer or product not found");
            segment(st, q.vid(), i(c, "id"), i(it, "product_id"), start, end, i(it, "active_yn") == 0 ? 0 : d(it, "qty"), false);
        }
        if (fixed) {
            JsonObject c = r.customer(q, cid);
            if (c == null) return noCustomer();
            JsonObject p = r.product(q, i(b, "product_id"));
            if (p == null) {
                p = st.add("products", o("_v", q.vid(), "name", s(b, "product_name"), "description", "", "active_yn", 1, "channel_price", d(b, "product_rate"),
                        "is_bouquet", 0, "gst", 0, "delivery_charge_in_cur", 0, "date", LOW, "child_ids", "", "genre", "", "hd_sd", "", "pay_fta", "", "product_code", "", "hsn_code", ""));
                for (int f = 39; f <= 50; f++) st.add("rates", o("_v", q.vid(), "product_id", i(p, "id"), "rate", d(b, "product_rate"), "product_bill_type_id", 3,
                        "frequency_id", f, "rate_start_date", LOW, "rate_end_date", HIGH));
            }
            segment(st, q.vid(), cid, i(p, "id"), start, end, 1, false);
        }
        r.act(q, "subscription", "changed subscriptions of customer " + cid);
        return ok("message", "Subscription updated");
    }
}
