package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;

import static standin.J.*;

/**
 * Sign-in stand-in (mobile, OTP returned in message, password, bearer tokens), session calls and
 * the profile. Roles: "3" vendor, "9" collection agent, "12" sister company, "0" not yet signed up.
 */
final class Auth extends Routes {
    static final int FREE_CUSTOMERS = 50;
    private final Random random = new Random();

    Auth(PaperServer srv) {
        super(srv);
        open("api/bix/signup", this::signup);
        open("api/password/otp", q -> {
            JsonObject u = st.byMobile(q.s("mobile"), 0);
            if (u == null) return fail("This mobile number is not registered");
            String otp = String.valueOf(100000 + random.nextInt(900000));
            st.otps.put(s(u, "mobile"), otp);
            return ok("message", otp);
        });
        open("api/bix/verify-otp", q -> {
            JsonObject u = st.byMobile(q.s("mobile"), 0);
            if (u == null || st.otps.remove(s(u, "mobile")) == null) return fail("Ask for an OTP first");
            if (i(u, "role_name") == 0) u.addProperty("role_name", String.valueOf(Math.max(3, q.i("role_name"))));
            return login(u);
        });
        open("api/bix/login", q -> {
            JsonObject u = st.byMobile(q.s("mobile"), q.i("role_name"));
            if (u == null || s(u, "name").isEmpty() || !s(u, "_pw").equals(q.s("password"))) return fail("Wrong mobile number or password");
            return login(u);
        });
        open("api/bix/complete-profile", q -> {
            JsonObject u = st.user(q.i("user_id"));
            if (u == null) u = st.byMobile(q.s("mobile"), 0);
            if (u == null) return fail("Sign up first");
            merge(u, q.b(), "user_id", "mobile", "password", "referral", "id");
            u.addProperty("role_name", q.s("role_name").isEmpty() ? "3" : q.s("role_name"));
            u.addProperty("_pw", q.s("password"));
            u.addProperty("_referred_by", q.s("referral"));
            if (s(u, "message_name").isEmpty()) u.addProperty("message_name", s(u, "name"));
            if (s(u, "message_number").isEmpty()) u.addProperty("message_number", s(u, "mobile"));
            st.touch(u);
            return login(u);
        });
        open("api/password/reset", q -> {
            JsonObject u = st.byMobile(q.s("mobile"), 0);
            String otp = u == null ? null : st.otps.get(s(u, "mobile"));
            if (otp == null || !otp.equals(q.s("otp"))) return fail("Wrong OTP");
            st.otps.remove(s(u, "mobile"));
            u.addProperty("_pw", q.s("password"));
            return ok("message", "Password changed");
        });
        on("api/auth/refresh-token", q -> {
            q.ex.getResponseHeaders().add("Authorization", "Bearer " + st.token(q.user));
            return ok();
        });
        on("api/auth/logout-info", q -> {
            boolean out = q.user.has("_logout") || !s(q.user, "_device").isEmpty() && !q.s("device_id").isEmpty() && !s(q.user, "_device").equals(q.s("device_id"));
            q.user.remove("_logout");
            return ok("data", o("logout_status", out ? 7 : 0));
        });
        // The app calls this only to log out of all devices: every session of the user ends.
        on("api/auth/logout", q -> {
            st.revoke(i(q.user, "id"));
            return ok("message", "Logged out");
        });
        on("api/users/multi-login-switch-auth", q -> {
            for (JsonObject u : st.table("users"))
                if (s(u, "mobile").equals(s(q.user, "mobile")) && i(u, "role_name") == q.i("role_name") && !u.has("_del")) return login(u);
            return fail("No account with this role");
        });
        on("api/users/send-info", q -> srv.blocked.contains(s(q.user, "mobile")) ? o("status_code", 4, "message", "This account is blocked. Contact support.")
                : ok("status_code", srv.forcedUpdate ? 1 : 2, "latest_version", srv.latestVersion, "message", "A new version of the app is out"));
        open("api/users/set-token", q -> {
            if (q.user != null) q.user.addProperty("_fb", q.s("fb_token"));
            return ok();
        });
        open("api/users/clear-token", q -> ok());
        open("currency/details", q -> ok("data", arr(java.util.List.of(currency("+91"), currency("+977"), currency("+880")))));
        open("api/user/restore-user-for-freshchat", q -> {
            if (q.user != null) q.user.addProperty("fresh_chat_restore_id", q.s("restoreId"));
            return ok();
        });
        on("api/profile/index", q -> profile(q.user));
        on("api/agent/profile/index", q -> profile(q.user));
        on("api/updateprofile", q -> {
            merge(q.user, q.b(), "id", "did", "mobile", "role_name", "parent_id", "parent_role", "password", "plan_end_date", "customers_limit");
            if (q.i("update_all_billing_detail") == 1) for (JsonObject c : st.rows("customers", i(q.user, "id"))) {
                for (String k : new String[]{"bill_type", "bill_frequency", "generate_bill"}) c.add(k, q.user.get(k));
                st.touch(c);
            }
            st.touch(q.user);
            return ok("message", "Profile updated");
        });
        on("api/user/update-user-account-details", q -> {
            merge(q.user, q.b(), "id", "mobile", "role_name");
            st.touch(q.user);
            return ok("message", "Account details saved");
        });
        on("api/image-upload", q -> {
            String type = q.s("type").isEmpty() ? "profile" : q.s("type");
            q.user.addProperty(type.equals("banner") ? "banner_img" : "profile_img", Extras.keep(q, "image"));
            st.touch(q.user);
            return ok("message", "Image uploaded");
        });
        on("api/customers/get-server-date-time", q -> ok("server_time", now()));
        on("api/users/store-rating", q -> {
            merge(q.user, q.b());
            return profile(q.user);
        });
        open("files/*", q -> {
            String name = q.path.substring(6);
            byte[] data = st.files.get(name);
            return data == null ? fail("No file") : new PaperServer.Blob(data, name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", null);
        });
    }

    private JsonObject signup(PaperServer.Req q) {
        String mobile = q.s("mobile").replaceAll("\\D", "");
        if (mobile.isEmpty()) return fail("Enter a mobile number");
        JsonObject u = st.byMobile(mobile, 0);
        if (u == null) {
            String cc = q.s("countryCode").isEmpty() ? "+91" : q.s("countryCode");
            u = st.add("users", merge(o("mobile", mobile, "name", "", "role_name", "0", "country_code", cc, "bill_type", 0, "bill_frequency", 0,
                    "gst_type", 0, "generate_bill", 1, "billing_type_flag", 0, "grace_period", 0, "agent_status", 1, "signature_text", "",
                    "invoice_pre_fix", "", "profile_img", "", "banner_img", ""), currency(cc), "country_code"));
            u.addProperty("referral_code", "REF" + i(u, "id"));
        }
        u.addProperty("_device", q.s("device_id"));
        return o("status_code", 1, "message", o("id", i(u, "id"), "name", s(u, "name"), "role_name", i(u, "role_name")));
    }

    private static JsonObject currency(String cc) {
        String[] c = cc.equals("+977") ? new String[]{"NPR", "रू"} : cc.equals("+880") ? new String[]{"BDT", "৳"} : new String[]{"INR", "₹"};
        return o("country_code", cc, "currency_name", c[0], "currency_symbol", c[1], "currency_position", "left");
    }

    static String planEnd(PaperServer srv) {
        return srv.paid ? LocalDate.now().plusYears(1).toString() : "";
    }

    /** The LoginResponse fields, with a fresh bearer token. */
    JsonObject login(JsonObject u) {
        return login(srv, u);
    }

    static JsonObject login(PaperServer srv, JsonObject u) {
        Store st = srv.store;
        JsonObject parent = st.user(i(u, "parent_id"));
        JsonObject r = merge(ok("message", "Logged in"), pub(u), "id", "permissions", "office_timing", "area_list");
        r.addProperty("token", st.token(u));
        r.addProperty("did", i(u, "id"));
        r.addProperty("role_name", s(u, "role_name"));
        r.addProperty("parent_role", parent == null ? s(u, "role_name") : s(parent, "role_name"));
        r.addProperty("parent_id", parent == null ? "0" : s(parent, "id"));
        r.addProperty("parent_mobile", parent == null ? "" : s(parent, "mobile"));
        r.addProperty("plan_end_date", planEnd(srv));
        return r;
    }

    /** ProfileModelNew: the user's data (an agent's merged over its vendor's settings) and meta.max_version. */
    JsonObject profile(JsonObject u) {
        JsonObject parent = st.user(i(u, "parent_id"));
        JsonObject data = parent == null ? new JsonObject() : merge(new JsonObject(), pub(parent), "id", "mobile", "name", "area_list", "profile_img", "banner_img");
        merge(data, pub(u), "password");
        data.addProperty("did", i(u, "id"));
        data.addProperty("plan_end_date", planEnd(srv));
        data.addProperty("customers_limit", srv.paid ? 100000 : FREE_CUSTOMERS);
        data.addProperty("parent_name", parent == null ? "" : s(parent, "name"));
        data.addProperty("parent_number", parent == null ? "" : s(parent, "mobile"));
        if (!data.has("office_timing") || !data.get("office_timing").isJsonArray()) data.add("office_timing", new JsonArray());
        return ok("data", data, "meta", o("max_version", st.version));
    }
}
