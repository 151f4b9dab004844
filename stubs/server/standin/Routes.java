package standin;

import com.google.gson.JsonObject;

import static standin.J.*;

/** Base of the stand-in's route groups: registration and the look-ups most routes share. */
abstract class Routes {
    final PaperServer srv;
    final Store st;

    Routes(PaperServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    /** A route for a signed-in caller (401 without a valid bearer token). */
    void on(String path, PaperServer.Route r) {
        srv.routes.put(path, r);
    }

    /** A route that needs no token. */
    void open(String path, PaperServer.Route r) {
        srv.open.add(path);
        on(path, r);
    }

    /** The customer with this server id if the caller may see it, else null. */
    JsonObject customer(PaperServer.Req q, int id) {
        JsonObject c = st.get("customers", id);
        return st.sees(q.user, c) ? c : null;
    }

    JsonObject product(PaperServer.Req q, int id) {
        JsonObject p = st.get("products", id);
        return p != null && i(p, "_v") == q.vid() ? p : null;
    }

    JsonObject vendor(PaperServer.Req q) {
        return st.user(q.vid());
    }

    /** Records what an agent did, for the vendor's agent activity list. */
    void act(PaperServer.Req q, String filter, String message) {
        if (q.agent()) st.add("activities", o("_v", q.vid(), "agent_id", i(q.user, "id"), "type", Agents.FILTERS.indexOf(filter) + 1,
                "filter", filter, "message", s(q.user, "name") + ": " + message, "record_timestamp", now()));
    }

    static JsonObject noCustomer() {
        return fail("Customer not found");
    }
}
