package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static standin.J.*;

/**
 * Collection agents (role 9) of a vendor, their permissions and activity, and sister companies
 * (role 12). Seats are a billing stand-in: none are bought, so agents_allowed and
 * companys_allowed are 0 unless test code sets the server paid.
 */
final class Agents extends Routes {
    /** Permission ids 69-86 in the order the app maps them. */
    static final List<String> PERMISSIONS = List.of("Update subscriptions", "Add customers", "Delete customers", "Edit customers", "Edit billing",
            "Change customer status", "Generate bills", "Change payment date", "Change billing dates", "Edit bills", "Adjust balance",
            "Delete bills and payments", "Add products", "Delete products", "Edit product rates", "Collect payments", "Edit product details", "Show monthly collection");
    static final List<String> FILTERS = List.of("customer", "payment", "bill", "subscription", "balance", "complaint", "product");
    static final int SEAT_PRICE = 500, PAID_SEATS = 5;

    Agents(PaperServer srv) {
        super(srv);
        on("api/agent/index", q -> ok("data", agents(q).stream().map(this::agentOut).collect(Collectors.toList())));
        on("api/agent/count", q -> ok("data", o("agents_allowed", seats(), "agents_used", agents(q).size(), "amount_per_agent", SEAT_PRICE, "payment_link", link(q, "agent", 1))));
        on("api/agent/store", q -> {
            if (agents(q).size() >= seats()) return fail("Buy an agent seat first");
            // One mobile may hold several roles (multi-login-switch-auth), but one agent account only.
            if (st.byMobile(q.s("mobile"), 9) != null) return fail("This mobile number is taken");
            JsonObject a = st.add("users", o("role_name", "9", "parent_id", q.vid(), "agent_status", 1, "_perm", new JsonArray()));
            return ok("message", "Agent added", "data", agentOut(saveAgent(a, q)));
        });
        on("api/agent/update", q -> {
            JsonObject a = agent(q, q.i("id"));
            return a == null ? fail("Agent not found") : ok("message", "Agent updated", "data", agentOut(saveAgent(a, q)));
        });
        on("api/agent/get-available-permissions", q -> ok("data", perms(null)));
        on("api/agent/get-user-permissions", q -> ok("data", q.agent() ? perms(q.user.getAsJsonArray("_perm")) : perms(null)));
        on("api/agent/give-permissions", q -> {
            JsonObject a = agent(q, q.i("agent_id"));
            if (a == null) return fail("Agent not found");
            JsonArray ids = new JsonArray();
            for (String name : list(q.b().get("permissions"))) if (PERMISSIONS.contains(name)) ids.add(69 + PERMISSIONS.indexOf(name));
            a.add("_perm", ids);
            return ok("message", "Permissions saved");
        });
        on("api/agent/reset-password", q -> {
            JsonObject a = agent(q, q.i("id"));
            if (a == null) return fail("Agent not found");
            a.addProperty("_pw", q.s("password"));
            return ok("message", "Password changed");
        });
        on("api/users/all-agent-logout", q -> {
            int n = 0;
            for (String id : list(q.b().get("data"))) {
                JsonObject a = agent(q, (int) num(id));
                if (a != null) {
                    a.addProperty("_logout", true);
                    n++;
                }
            }
            return n == 0 ? fail("Choose agents to log out") : ok("message", n + " agents will be logged out");
        });
        on("api/agent/agent-status", q -> {
            JsonObject a = agent(q, q.i("id"));
            if (a == null) return fail("Agent not found");
            a.addProperty("agent_status", q.b().has("agent_status") ? q.i("agent_status") : q.i("status"));
            st.touch(a);
            return ok("message", i(a, "agent_status") == 1 ? "Agent activated" : "Agent deactivated");
        });
        on("api/agent/delete", q -> {
            JsonObject a = agent(q, q.i("id"));
            if (a == null) return fail("Agent not found");
            st.del(a);
            st.revoke(i(a, "id"));
            return ok("message", "Agent deleted");
        });
        on("api/agent/show-agent-activities", q -> {
            List<JsonObject> rows = st.rows("activities", q.vid()).stream().filter(x -> (q.i("agent_id") == 0 || i(x, "agent_id") == q.i("agent_id"))
                    && (q.s("filter").isEmpty() || "all".equalsIgnoreCase(q.s("filter")) || s(x, "filter").equalsIgnoreCase(q.s("filter"))) && s(x, "message").toLowerCase().contains(q.s("search").toLowerCase())
                    && !day(s(x, "record_timestamp")).isBefore(day(q.s("from_date"), LocalDate.MIN)) && !day(s(x, "record_timestamp")).isAfter(day(q.s("to_date"), LocalDate.MAX)))
                    .map(J::pub).collect(Collectors.toList());
            Collections.reverse(rows);
            if (q.i("download") == 1) return Bills.file(rows.stream().map(r -> s(r, "record_timestamp") + "\t" + s(r, "message")).collect(Collectors.joining("\n")), "xls");
            // The app's spinner takes the first filter as soon as it shows, so "all" leads.
            return page(rows, q.page(), "data", "filters", java.util.stream.Stream.concat(java.util.stream.Stream.of("all"), FILTERS.stream()).collect(Collectors.toList()));
        });
        on("api/agent/agent-stats", q -> {
            int id = (int) num(q.query.getOrDefault("agent_id", q.s("agent_id")));
            JsonObject a = q.agent() ? q.user : agent(q, id);
            if (a == null) return fail("Agent not found");
            LocalDate from = day(q.s("from_date"), LocalDate.now().withDayOfMonth(1)), to = day(q.s("to_date"));
            List<JsonObject> pays = st.rows("payments", q.vid()).stream().filter(p -> i(p, "_by") == i(a, "id")
                    && !day(s(p, "record_timestamp")).isBefore(from) && !day(s(p, "record_timestamp")).isAfter(to)).collect(Collectors.toList());
            double pending = st.customers(a).stream().mapToDouble(c -> Math.max(0, st.balance(i(c, "id")))).sum();
            return ok("total_list", merge(Reports.totals(pays, true), o("total_pending", r2(pending))));
        });
        for (String p : new String[]{"api/agent/payment-link", "api/company/payment-link"})
            on(p, q -> ok("data", o("payment_link", link(q, p.contains("company") ? "company" : "agent", Math.max(1, q.i("qty"))),
                    "agents_allowed", seats(), "agents_used", agents(q).size(), "amount_per_agent", SEAT_PRICE)));
        on("api/company/index", q -> ok("data", companies(q).stream().map(c -> o("id", i(c, "id"), "name", s(c, "name"))).collect(Collectors.toList()),
                "companys", o("companys_allowed", seats(), "companys_used", companies(q).size(), "rate_per_company", SEAT_PRICE)));
        on("api/company/add", q -> {
            if (companies(q).size() >= seats()) return fail("Buy a company slot first");
            if (st.byMobile(q.s("mobile"), 0) != null) return fail("This mobile number is taken");
            JsonObject c = merge(o("role_name", "12", "parent_id", i(q.user, "id"), "bill_type", 0, "bill_frequency", 0, "gst_type", 0, "generate_bill", 1,
                    "country_code", s(q.user, "country_code"), "currency_name", s(q.user, "currency_name"), "currency_symbol", s(q.user, "currency_symbol")), q.b(), "password");
            c.addProperty("mobile", q.s("mobile").replaceAll("\\D", ""));
            c.addProperty("_pw", q.s("password"));
            st.add("users", c);
            return ok("message", "Company added");
        });
        on("api/company/login", q -> {
            JsonObject c = st.user(q.i("id"));
            boolean mine = c != null && (i(c, "parent_id") == i(q.user, "id") || i(c, "id") == i(q.user, "parent_id") || i(c, "parent_id") == i(q.user, "parent_id") && i(c, "parent_id") != 0);
            return mine ? Auth.login(srv, c) : fail("Company not found");
        });
    }

    int seats() {
        return srv.paid ? PAID_SEATS : 0;
    }

    /** A billing stand-in page that takes no money. */
    private String link(PaperServer.Req q, String kind, int qty) {
        JsonObject l = st.add("links", o("_v", q.vid(), "kind", kind, "qty", qty, "amount", qty * SEAT_PRICE, "created_at", now()));
        l.addProperty("url", srv.base + "pay/" + i(l, "id"));
        return s(l, "url");
    }

    private List<JsonObject> agents(PaperServer.Req q) {
        return st.table("users").stream().filter(u -> "9".equals(s(u, "role_name")) && i(u, "parent_id") == q.vid() && !u.has("_del")).collect(Collectors.toList());
    }

    private List<JsonObject> companies(PaperServer.Req q) {
        int owner = "12".equals(s(q.user, "role_name")) ? i(q.user, "parent_id") : i(q.user, "id");
        return st.table("users").stream().filter(u -> "12".equals(s(u, "role_name")) && i(u, "parent_id") == owner && !u.has("_del")).collect(Collectors.toList());
    }

    private JsonObject agent(PaperServer.Req q, int id) {
        JsonObject a = st.user(id);
        return a != null && "9".equals(s(a, "role_name")) && i(a, "parent_id") == q.vid() ? a : null;
    }

    private JsonObject saveAgent(JsonObject a, PaperServer.Req q) {
        a.addProperty("name", q.s("name"));
        a.addProperty("email", q.s("email"));
        a.addProperty("mobile", q.s("mobile").replaceAll("\\.0$", "").replaceAll("\\D", ""));
        a.addProperty("area_list", q.s("area_list"));
        if (!q.s("password").isEmpty()) a.addProperty("_pw", q.s("password"));
        return st.touch(a);
    }

    /** AgentModel: mobile is a number, role_name an int, permissions [{id, name}]. */
    private JsonObject agentOut(JsonObject a) {
        return o("id", i(a, "id"), "name", s(a, "name"), "email", s(a, "email"), "mobile", (long) d(a, "mobile"), "area_list", s(a, "area_list"),
                "role_name", 9, "password", s(a, "_pw"), "agent_status", i(a, "agent_status"), "permissions", perms(a.getAsJsonArray("_perm")));
    }

    /** [{id, name}] of the given permission ids, or of all. */
    static List<JsonObject> perms(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int k = 0; k < PERMISSIONS.size(); k++) {
            boolean has = ids == null;
            if (ids != null) for (JsonElement e : ids) has |= e.getAsInt() == 69 + k;
            if (has) out.add(o("id", 69 + k, "name", PERMISSIONS.get(k)));
        }
        return out;
    }
}
