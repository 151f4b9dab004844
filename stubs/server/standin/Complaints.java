package standin;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static standin.J.*;

/** Customer complaints (queries), their comments, status and assigned agent. An agent sees those assigned to it or of its areas. */
final class Complaints extends Routes {
    static final List<String> TOPICS = List.of("Paper not delivered", "Paper delivered late", "Wrong paper delivered", "Paper damaged", "Question about the bill", "Other");

    Complaints(PaperServer srv) {
        super(srv);
        on("api/users/get-complaint-strings", q -> TOPICS);
        on("api/users/add-message", q -> {
            JsonObject c = customer(q, q.i("customer_id"));
            if (c == null) return noCustomer();
            if (q.s("message").trim().isEmpty()) return fail("Write the complaint");
            st.add("complaints", o("_v", q.vid(), "customer_id", i(c, "id"), "name", s(c, "name"), "customer_no", s(c, "mobile1"), "email", s(c, "email"),
                    "billing_address", s(c, "billing_address"), "message", q.s("message"), "status", q.s("status").isEmpty() ? "open" : q.s("status"),
                    "agent_id", q.i("agent_id"), "created_at", now()));
            st.note(q.vid(), 4, "Complaint from " + s(c, "name") + ": " + q.s("message"));
            act(q, "complaint", "registered a complaint of " + s(c, "name"));
            return ok("message", "Complaint registered");
        });
        for (String p : new String[]{"api/users/get-complaints", "api/agent/get-complaints"})
            on(p, q -> {
                String status = q.s("status"), search = q.s("search").toLowerCase();
                List<JsonObject> rows = visible(st, q.user).stream().filter(x -> (status.isEmpty() || status.equals(s(x, "status")))
                        && (s(x, "name") + " " + s(x, "message")).toLowerCase().contains(search) && s(x, "created_at").startsWith(q.s("date_search")))
                        .map(J::pub).collect(Collectors.toList());
                Collections.reverse(rows);
                return page(rows, q.query.containsKey("page") ? q.page() : Math.max(1, q.i("page")), "data");
            });
        on("api/users/get-customer-comment", q -> ok("data", st.table("comments").stream().filter(x -> i(x, "complaints_id") == q.i("complaints_id"))
                .map(J::pub).collect(Collectors.toList())));
        on("api/users/create-customer-comment", q -> {
            if (complaint(q, q.i("complaints_id")) == null) return fail("Complaint not found");
            st.add("comments", o("complaints_id", q.i("complaints_id"), "comments", q.s("comments"), "created_at", now(), "user_name", s(q.user, "name")));
            return ok("message", "Comment added");
        });
        on("api/users/archive-messages", q -> update(q, q.i("id"), "_archived", true, "Complaint archived"));
        on("api/users/update-complaint-status", q -> update(q, q.i("id"), "status", q.s("status"), "Status changed to " + q.s("status")));
        on("api/agent/update-complaint-status", q -> update(q, q.i("id"), "status", q.s("status"), "Status changed to " + q.s("status")));
        on("api/users/update-message", q -> update(q, q.i("id"), "message", q.s("message"), "Complaint updated"));
        on("api/users/complete-assign-agent", q -> update(q, q.i("complete_id"), "agent_id", q.i("agent_id"), "Agent assigned"));
    }

    /** The complaints the user may see, oldest first. */
    static List<JsonObject> visible(Store st, JsonObject user) {
        boolean agent = "9".equals(s(user, "role_name"));
        int vid = agent ? i(user, "parent_id") : i(user, "id");
        return st.rows("complaints", vid).stream().filter(x -> !x.has("_archived") && (!agent || i(x, "agent_id") == i(user, "id") || st.sees(user, st.get("customers", i(x, "customer_id"))))).collect(Collectors.toList());
    }

    private JsonObject complaint(PaperServer.Req q, int id) {
        return visible(st, q.user).stream().filter(x -> i(x, "id") == id).findFirst().orElse(null);
    }

    private Object update(PaperServer.Req q, int id, String key, Object value, String message) {
        JsonObject x = complaint(q, id);
        if (x == null) return fail("Complaint not found");
        x.add(key, el(value));
        st.touch(x);
        act(q, "complaint", message.toLowerCase() + " (" + s(x, "name") + ")");
        return ok("message", message);
    }
}
