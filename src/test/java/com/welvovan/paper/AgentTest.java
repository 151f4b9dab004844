/*
 * Drives the vendor's agent screens end to end under Robolectric, using the shared helpers of
 * AppTest. Each test signs up a fresh vendor and usually adds a customer so that the area MG Road
 * exists. It then walks the agent list, form and detail screens and checks the rows that the
 * server keeps in its "users" and "links" tables. Screens are chained by hand: next waits for the
 * activity the app started and builds it, and back feeds a finished child's result to its parent.
 * The server's paid flag is static and shared, so addAgent sets it only while it adds, and the
 * @After hook clears it.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.ManageAgent.AddAgentActivity;
import com.welvovan.paper.ManageAgent.AgentActivitiesActivity;
import com.welvovan.paper.ManageAgent.AgentDetailActivity;
import com.welvovan.paper.ManageAgent.AgentListActivity;
import com.welvovan.paper.ManageAgent.BuyAgentActivity;
import com.welvovan.paper.ManageAgent.ResetPasswordActivity;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.Utility;

import org.junit.After;
import org.junit.Test;

/** The vendor's agents: list and seats, add and edit, buy seats, manage one agent. */
public class AgentTest extends AppTest {
    /**
     * Clears the shared paid flag after every test, including one that failed midway, so that a
     * later test in the same JVM does not see free seats it never bought.
     */
    @After
    public void unpaid() {
        server.paid = false;
    }

    /** K1: the drawer's agent list shows the agents and the seats used and allowed; "log out" signs them all out. */
    @Test
    public void listsAgentsWithSeatUsageAndLogsThemAllOut() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        AgentListActivity list = addAgent(home, "Ravi Agent", mobile, "agent123");
        ListView lv = list.findViewById(R.id.lv_agent);
        // Waits on both the row count and the "used" counter, so the adapter is not read before
        // the seat figures have loaded.
        until("the agent's row", () -> lv.getCount() == 1 && "1".equals(text(list, R.id.tv_used)));
        // getView builds row 0 straight from the adapter, so the name can be read even if the
        // ListView has not laid out its children yet.
        assertEquals("Ravi Agent", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.list_item_CustName_textview)).getText().toString());
        click(list, R.id.logout);
        yes();
        // agent() reads the user row again on each poll, and the "_logout" key appears once the
        // confirmed logout reaches the server.
        until("the logout", () -> agent(mobile).has("_logout"));
    }

    /** K2: a new agent gets name, mobile, password, an area and permissions; "edit" on its card renames it. */
    @Test
    public void addsAnAgentWithAreaAndPermissionsThenEditsIt() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        // The extra arguments are ticked on the permissions page, which the form shows after the
        // area page.
        AgentListActivity list = addAgent(home, "Ravi Agent", mobile, "agent123", "Add Customers", "Collect Payments");
        JsonObject a = agent(mobile);
        assertEquals("Ravi Agent", a.get("name").getAsString());
        // area_list holds a JSON array encoded as a string, so it is compared as text; only MG
        // Road, which addAgent ticks, is expected.
        assertEquals("[\"MG Road\"]", a.get("area_list").getAsString());
        assertEquals("agent123", a.get("_pw").getAsString());
        // _perm is a real JSON array, so its toString is compared; the two ticked permissions give
        // two entries.
        assertEquals("[70,84]", a.get("_perm").toString());
        AgentDetailActivity detail = openAgent(list, "Ravi Agent");
        click(detail, R.id.tv_edit);
        AddAgentActivity edit = next(AddAgentActivity.class);
        assertEquals("Ravi Agent", text(edit, R.id.tv_name));
        type(edit, R.id.tv_name, "Ravi Kumar");
        click(edit, R.id.tv_add);
        // Results go back in stack order: first the form's result to the detail screen, then the
        // detail screen's result to the list.
        back(detail, edit);
        back(list, detail);
        // The rename reaches the server through the sync, so it is polled rather than asserted
        // once.
        until("the new name", () -> "Ravi Kumar".equals(agent(mobile).get("name").getAsString()));
        // openAgent times out if the list still shows the old name, so this line checks that the
        // list was refreshed.
        openAgent(list, "Ravi Kumar");
    }

    /** K2: an agent that also serves the customers of no area keeps that area when it is edited again. */
    @Test
    public void editingAnAgentKeepsItsNoAreaRow() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        // The empty locality gives the area list a "No Area" row next to MG Road.
        addCustomer(home, "Ben Dsouza", "9876543211", "");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        AgentListActivity list = addAgent(home, "Ravi Agent", mobile, "agent123");
        AgentDetailActivity detail = openAgent(list, "Ravi Agent");
        click(detail, R.id.tv_edit);
        AddAgentActivity edit = next(AddAgentActivity.class);
        // Ticks "No Area" in addition to MG Road, which addAgent already ticked.
        check(edit, "No Area");
        click(edit, R.id.tv_add);
        back(detail, edit);
        back(list, detail);
        // Ticking "No Area" stores an empty string, and it is expected ahead of "MG Road".
        String areas = "[\"\",\"MG Road\"]";
        until("the agent's areas", () -> areas.equals(agent(mobile).get("area_list").getAsString()));
        AgentDetailActivity again = openAgent(list, "Ravi Agent");
        click(again, R.id.tv_edit);
        AddAgentActivity edit2 = next(AddAgentActivity.class);
        ListView rows = edit2.findViewById(R.id.lv_area);
        // getChildCount counts only the rows that are laid out, so this waits until both area rows
        // are shown.
        until("the area rows", () -> rows.getChildCount() == 2);
        CheckBox none = rows.getChildAt(0).findViewById(R.id.checkBox1);
        assertEquals("No Area", none.getText().toString());
        assertTrue(none.isChecked());
        click(edit2, R.id.tv_add);
        // The form is saved again unchanged. The server is then read at once, without polling, to
        // check that this save did not drop the empty area.
        until("the saved agent", edit2::isFinishing);
        assertEquals(areas, agent(mobile).get("area_list").getAsString());
    }

    /** K2 on the agent's side: a customer that the agent adds just as the vendor changes its areas still reaches the server. */
    @Test
    public void agentsNewCustomerSurvivesAChangeOfItsAreas() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        addAgent(home, "Ravi Agent", mobile, "agent123", "Add Customers");
        // Signs in as the new agent and lands on the collection agent's dashboard.
        CADahsboardActivity ca = ComplaintTest.signIn(home, mobile, "agent123", CADahsboardActivity.class);
        // The first sync must end before the change below, so that the agent has already pulled
        // its old areas.
        until("the agent's first sync", () -> syncIdle(ca));
        synchronized (server.store) {
            // Changes the agent's areas straight in the server's store, under the store's lock, as
            // if the vendor had edited them.
            agent(mobile).addProperty("area_list", "[\"MG Road\",\"North\"]");
        }
        // addCustomer waits for the customer's server id and for an idle sync, so the following
        // check can read the table directly.
        addCustomer(ca, "Neha Joshi", "9876543212", "MG Road");
        assertTrue(server.store.table("customers").stream().anyMatch(c -> c.has("name") && "Neha Joshi".equals(c.get("name").getAsString())));
    }

    /** K3: without free seats the list offers no "add"; "get more" totals the seats and hands the payment link to the browser. */
    @Test
    public void buyingAgentSeatsEndsAtThePaymentLink() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        AgentListActivity list = agents(home);
        // With paid false, the server reports "0" allowed seats.
        until("the seats", () -> "0".equals(text(list, R.id.tv_allowed)));
        assertFalse(list.findViewById(R.id.tv_add_agent).isShown());
        click(list, R.id.card_get_more);
        BuyAgentActivity buy = next(BuyAgentActivity.class);
        // The quantity starts at 0, so two taps give 2 seats: 2 × 500 = 1000, the amount expected
        // on the pay button.
        click(buy, R.id.tv_add_quantity);
        click(buy, R.id.tv_add_quantity);
        assertEquals(buy.getString(R.string.pay, Utility.format_amount_in_cur(1000.0)), text(buy, R.id.bt_pay));
        click(buy, R.id.bt_pay);
        // Pay starts an implicit VIEW intent for the browser, so the intent is taken as it is
        // instead of being opened.
        Intent browser = waitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The last row of "links" is the one this payment created.
        JsonObject link = server.store.table("links").get(server.store.table("links").size() - 1);
        assertEquals(link.get("url").getAsString(), browser.getDataString());
        assertEquals(2, link.get("qty").getAsInt());
        // No "_paid" key means the link was made but never paid.
        assertFalse(link.has("_paid"));
    }

    /** K4: the agent's card shows it; deactivate, reset the password, the activity log (its download needs premium), permissions, delete. */
    @Test
    public void managesOneAgent() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        AgentListActivity list = addAgent(home, "Ravi Agent", mobile, "agent123");
        AgentDetailActivity detail = openAgent(list, "Ravi Agent");
        assertEquals(mobile, text(detail, R.id.tv_mobile));
        assertEquals("MG Road", text(detail, R.id.tv_area));
        assertEquals(detail.getString(R.string.active), text(detail, R.id.tv_status));
        // The stats load after the screen opens, so this waits until the collected amount shows
        // zero in the currency format.
        until("the stats", () -> text(detail, R.id.tv_collected).endsWith(Utility.format_amount_in_cur(0.0)));
        click(detail, R.id.tv_change_status);
        assertEquals("Agent deactivated", yes());
        assertEquals(detail.getString(R.string.label_inactive), text(detail, R.id.tv_status));
        assertEquals(0, agent(mobile).get("agent_status").getAsInt());
        click(detail, R.id.tv_reset_password);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.tv_password, "newpass1");
        // A mismatched confirmation is tried first; the error goes on the confirm field and
        // nothing is saved.
        type(reset, R.id.tv_cpassword, "newpass2");
        click(reset, R.id.bt_reset);
        assertEquals(reset.getString(R.string.password_match), ((TextView) reset.findViewById(R.id.tv_cpassword)).getError().toString());
        type(reset, R.id.tv_cpassword, "newpass1");
        click(reset, R.id.bt_reset);
        until("the new password", reset::isFinishing);
        assertEquals("newpass1", agent(mobile).get("_pw").getAsString());
        click(detail, R.id.tv_activities);
        AgentActivitiesActivity log = next(AgentActivitiesActivity.class);
        click(log, R.id.tv_download);
        // Confirms the premium prompt, which opens the premium purchase screen.
        yes();
        next(BuyPremiumActivity.class);
        // The detail screen is still alive under the log, so it is clicked directly.
        click(detail, R.id.tv_permission);
        AddAgentActivity perms = next(AddAgentActivity.class);
        check(perms, "Collect Payments");
        click(perms, R.id.tv_add);
        back(detail, perms);
        back(list, detail);
        // Only Collect Payments is ticked now, leaving one entry, the same value as the second
        // entry in the add-and-edit test.
        assertEquals("[84]", agent(mobile).get("_perm").toString());
        // The detail screen finished after the permissions result, so the agent is opened again.
        AgentDetailActivity again = openAgent(list, "Ravi Agent");
        click(again, R.id.tv_delete);
        yes();
        back(list, again);
        // Counts the adapter's items rather than the laid-out children, since a list with no
        // laid-out children need not be empty.
        until("the empty list", () -> ((ListView) list.findViewById(R.id.lv_agent)).getAdapter().getCount() == 0);
        // Deletion leaves the user row in place and marks it with "_del".
        assertTrue(agent(mobile).has("_del"));
    }

    /** The agent form needs a name, a ten-digit mobile and an area; once no seat is free its save offers to buy one (K3). */
    @Test
    public void agentFormChecksAndTheSeatCheck() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        // Paid makes a seat free, so the form's own checks are reached.
        server.paid = true;
        AgentListActivity list = agents(home);
        until("a free seat", () -> list.findViewById(R.id.tv_add_agent).isShown());
        click(list, R.id.tv_add_agent);
        AddAgentActivity add = next(AddAgentActivity.class);
        click(add, R.id.tv_add);
        // The first save, with an empty form, flags the missing name.
        assertEquals(add.getString(R.string.no_name), ((TextView) add.findViewById(R.id.tv_name)).getError().toString());
        type(add, R.id.tv_name, "Ravi Agent");
        type(add, R.id.tv_password, "agent123");
        // Five digits fail the ten-digit check.
        type(add, R.id.tv_mobile, "98765");
        click(add, R.id.tv_add);
        assertEquals(add.getString(R.string.mobile_length_check), ((TextView) add.findViewById(R.id.tv_mobile)).getError().toString());
        String mobile = newMobile();
        type(add, R.id.tv_mobile, mobile);
        click(add, R.id.tv_add);
        // All fields are valid but no area can be ticked, because this vendor has no customers, so
        // the save is refused with this message.
        assertEquals(add.getString(R.string.add_agent_error_msg), yes());
        // With paid cleared no seat is free, so the next save offers one seat at 500.
        server.paid = false;
        click(add, R.id.tv_add);
        assertEquals(add.getString(R.string.add_agent_message, Utility.format_amount_in_cur(500)), yes());
        next(BuyAgentActivity.class);
        // Neither refused save created a user with this mobile.
        assertTrue(server.store.table("users").stream().noneMatch(u -> u.has("mobile") && mobile.equals(u.get("mobile").getAsString())));
    }

    /** Opens the agent list from the home's drawer. */
    static AgentListActivity agents(HomePageActivity home) {
        // The drawer row is found by its label text, not by its position.
        drawer(home, R.string.agent_list);
        return next(AgentListActivity.class);
    }

    /**
     * Opens the agent list and adds an agent with the area MG Road and the given permissions. A seat must be
     * free: the billing stand-in sells none, so the test (and only the test) sets it paid while it adds.
     */
    static AgentListActivity addAgent(HomePageActivity home, String name, String mobile, String password, String... permissions) {
        server.paid = true;
        try {
            AgentListActivity list = agents(home);
            // While paid is set, the server allows 5 seats; waiting for that figure and for the
            // add button makes sure the seat count has loaded.
            until("a free seat", () -> list.findViewById(R.id.tv_add_agent).isShown() && "5".equals(text(list, R.id.tv_allowed)));
            click(list, R.id.tv_add_agent);
            AddAgentActivity add = next(AddAgentActivity.class);
            type(add, R.id.tv_name, name);
            type(add, R.id.tv_mobile, mobile);
            type(add, R.id.tv_password, password);
            // MG Road must already exist through a customer added by the caller, or check times
            // out.
            check(add, "MG Road");
            click(add, R.id.tv_add);
            // The first save keeps the screen open and turns the same ListView into the
            // permissions page. Waiting for its label and its adapter keeps check from ticking an
            // area row.
            until("the permissions", () -> add.getString(R.string.permissions).contentEquals(((TextView) add.findViewById(R.id.tv_label)).getText())
                    && ((ListView) add.findViewById(R.id.lv_area)).getAdapter() instanceof com.welvovan.paper.Adapter.AgentPermissionAdapter);
            for (String p : permissions) check(add, p);
            click(add, R.id.tv_add);
            // Waits for the form to finish and hands its result to the list.
            back(list, add);
            return list;
        } finally {
            // Runs even when a wait above times out, so the paid flag never outlives the helper.
            server.paid = false;
        }
    }

    /**
     * Waits until a laid-out row of the agent list shows this name, clicks it and returns the
     * detail screen. Rows that are not laid out are never searched.
     */
    static AgentDetailActivity openAgent(AgentListActivity list, String name) {
        ListView lv = list.findViewById(R.id.lv_agent);
        // A one-element array carries the found row out of the lambda, which can capture only
        // effectively final locals.
        android.view.View[] row = new android.view.View[1];
        until("the row of " + name, () -> {
            for (int i = 0; i < lv.getChildCount(); i++)
                if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.list_item_CustName_textview)).getText().toString()))
                    return (row[0] = lv.getChildAt(i)) != null;
            return false;
        });
        row[0].performClick();
        return next(AgentDetailActivity.class);
    }

    /** Scrolls a check list to the row that shows this text and ticks it. */
    static void check(Activity a, String label) {
        ListView lv = a.findViewById(R.id.lv_area);
        CheckBox[] box = new CheckBox[1];
        int[] at = {0};
        until("the row " + label, () -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                CheckBox b = lv.getChildAt(i).findViewById(R.id.checkBox1);
                // Labels are compared without regard to case.
                if (b != null && label.equalsIgnoreCase(b.getText().toString())) return (box[0] = b) != null;
            }
            // When no shown row matches, the list scrolls to the next position, wrapping by the
            // item count; with 3 items it tries 0, 1, 2, 0. Math.max keeps an empty adapter from
            // causing a division by zero.
            lv.setSelection(at[0]++ % Math.max(1, lv.getCount()));
            return false;
        });
        // performClick toggles the box, so calling check on a box that is already ticked clears
        // it.
        box[0].performClick();
    }

    /** Hands the result of a finished screen back to the one that started it, as the system does. */
    static void back(Activity parent, Activity child) {
        until(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // Delivers the child's result code and data to the parent's onActivityResult with the
        // child's own intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Gives the parent time to act on the result, for example by reloading.
        run(300);
    }

    /**
     * Returns the first user with this mobile. It throws at once when none exists, so inside an
     * until it fails the test instead of retrying.
     */
    static JsonObject agent(String mobile) {
        return server.store.table("users").stream().filter(u -> u.has("mobile") && mobile.equals(u.get("mobile").getAsString()))
                .findFirst().orElseThrow(() -> new AssertionError("no user " + mobile));
    }
}
