/*
 * Drives the complaint screens on a simulated device and checks the server's complaints, comments
 * and agent data. Each test signs up a new vendor and adds customers. It files complaints through
 * raise() and preset(), or through the free-text dialog, and then works them through queries(),
 * tab(), openComplaint() and status(). The JsonObject that last() returns is read again after UI
 * steps, so the assertions depend on the server store changing that same object. signIn() lets one
 * test switch between vendor and agent accounts.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.cyrovia.common.model.AgentActivity.AgentActivity;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.ManageAgent.AgentActivitiesActivity;
import com.welvovan.paper.ManageAgent.AgentDetailActivity;
import com.welvovan.paper.NewUI.ComplaintDetailActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.CustomerQueriesActivity;
import com.welvovan.paper.NewUI.OpenCompalintFrag;
import com.welvovan.paper.NewUI.RaiseComplaintActivity;
import com.welvovan.paper.NewUI.ResolvedCompalintFrag;
import com.welvovan.paper.NewUI.ShowCommentActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Customer complaints: file, review by status, work, comment, and the agent's side. */
public class ComplaintTest extends AppTest {
    /**
     * Sets the server's paid flag back to false after every test, so each test starts unpaid
     * whatever the one before did.
     */
    @After
    public void unpaid() {
        server.paid = false;
    }

    /** J2: the customer's menu "complaints" lists preset texts; one, confirmed, registers an open complaint. */
    @Test
    public void filesAComplaintForACustomer() {
        // A fresh mobile gives a new vendor with no complaints, which lets last() pick out the one
        // filed here.
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        RaiseComplaintActivity raise = raise(home, "Asha Rao");
        // The first preset text is expected to be "Paper not delivered", and the complaint is
        // filed as open under the customer's name.
        preset(raise, 0);
        JsonObject x = last();
        assertEquals("Paper not delivered", x.get("message").getAsString());
        assertEquals("Asha Rao", x.get("name").getAsString());
        assertEquals("open", x.get("status").getAsString());
    }

    /** J1: the drawer's complaints list them by status in tabs with counts; a search narrows a tab. */
    @Test
    public void reviewsComplaintsByStatus() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        addCustomer(home, "Ravi Kumar", "9876543211", "Camp");
        // Two complaints from different presets, one for each customer, both start open.
        preset(raise(home, "Asha Rao"), 0);
        preset(raise(home, "Ravi Kumar"), 1);
        CustomerQueriesActivity q = queries(home);
        until("two open complaints", () -> names(tab(q, OpenCompalintFrag.class)).size() == 2);
        TabLayout tabs = q.findViewById(R.id.tabs);
        // The open tab's title is the localized word followed by the count in parentheses, such as
        // "Open(2)".
        assertEquals(q.getString(R.string.open) + "(2)", tabs.getTabAt(0).getText().toString());
        // The search field lives three parents above the open tab's list, not in the list's own
        // layout.
        TextView search = ((View) tab(q, OpenCompalintFrag.class).getParent().getParent().getParent()).findViewById(R.id.et_searchSection);
        search.setText("ravi");
        until("the search", () -> names(tab(q, OpenCompalintFrag.class)).equals(List.of("Ravi Kumar")));
        // The search is cleared so that openComplaint can see both rows again.
        search.setText("");
        ComplaintDetailActivity detail = openComplaint(q, "Ravi Kumar");
        // Position 2 sets the status to resolved.
        status(detail, 2);
        yes();
        // The open list refreshes on resume, so resume is called by hand to drop the resolved
        // complaint.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(q);
        until("one open complaint", () -> names(tab(q, OpenCompalintFrag.class)).equals(List.of("Asha Rao")));
        // The third tab holds resolved complaints. Its fragment is looked up only after the tab is
        // selected.
        tabs.getTabAt(2).select();
        until("the resolved complaint", () -> names(tab(q, ResolvedCompalintFrag.class)).equals(List.of("Ravi Kumar")));
    }

    /** J3: on a complaint's detail: change its status, edit its text, assign an agent, share it, delete it. */
    @Test
    public void worksAComplaint() {
        // An agent is added before the complaint, so the assign dialog can list it.
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        AgentTest.addAgent(home, "Ravi Agent", mobile, "agent123");
        preset(raise(home, "Asha Rao"), 0);
        JsonObject x = last();
        ComplaintDetailActivity detail = openComplaint(queries(home), "Asha Rao");
        // Waits until the agents are loaded and nobody is assigned yet.
        until("the agents", () -> "None".equals(text(detail, R.id.tv_assignTo)));
        status(detail, 1);
        // Position 1 stores the status "working".
        assertEquals("working", x.get("status").getAsString());
        yes();
        click(detail, R.id.fcd_tv_edit_content);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_msg)).setText("No paper for two days");
        edit.findViewById(R.id.ll_sendMsg).performClick();
        // The new text is checked in the stored complaint, not only on the screen.
        until("the new text", () -> "No paper for two days".equals(x.get("message").getAsString()));
        yes();
        click(detail, R.id.fcd_tv_edit_assign);
        ListView agents = ShadowDialog.getLatestDialog().findViewById(R.id.lv_roles);
        // Position 1 of the list is chosen to pick the agent just added.
        agents.performItemClick(null, 1, 1);
        assertEquals("Agent assigned", yes());
        until("the assignee", () -> "Ravi Agent".equals(text(detail, R.id.tv_assignTo)));
        // The agent's id from the agent data has to be stored as the complaint's agent_id.
        assertEquals(AgentTest.agent(mobile).get("id").getAsInt(), x.get("agent_id").getAsInt());
        click(detail, R.id.iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_other).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text joins the complaint's id, the customer's name and mobile, and the edited
        // text.
        assertEquals("Complain number " + x.get("id").getAsInt() + " has been created for customer name - Asha Rao-9876543210 Complaint - No paper for two days",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail, R.id.iv_delete);
        // Deleting marks the stored complaint with "_archived" rather than removing it from the
        // table.
        until("the delete", () -> x.has("_archived"));
        yes();
        // After the deletion is confirmed, the detail screen closes.
        assertTrue(detail.isFinishing());
    }

    /** J4: "add comment" on the detail saves a comment; "comments" lists it. */
    @Test
    public void commentsOnAComplaintAndReadsTheComments() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        preset(raise(home, "Asha Rao"), 0);
        ComplaintDetailActivity detail = openComplaint(queries(home), "Asha Rao");
        click(detail, R.id.tv_add_comment);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.et_comment)).setText("Called the delivery boy");
        popup.findViewById(R.id.tv_save_now).performClick();
        // A match on the stored comment's text shows that the save reached the server.
        until("the comment", () -> server.store.table("comments").stream().anyMatch(c -> "Called the delivery boy".equals(c.get("comments").getAsString())));
        yes();
        click(detail, R.id.fl_comment);
        ShowCommentActivity comments = next(ShowCommentActivity.class);
        RecyclerView rv = comments.findViewById(R.id.rv_complaint);
        // The list shows the comment once its first row's message contains the text.
        until("the comment's row", () -> rv.getChildCount() > 0
                && ((TextView) rv.getChildAt(0).findViewById(R.id.tv_cmessage)).getText().toString().contains("Called the delivery boy"));
    }

    /**
     * J5: a complaint filed with the agent's name reaches that agent: it signs in with the mobile and password
     * the vendor gave it, finds the complaint under its drawer's complaints (with no add, assign or delete)
     * and resolves it. Back in, the vendor reads that in the agent's activity log, which last month's range empties (K4).
     */
    @Test
    public void agentResolvesTheComplaintAssignedToIt() {
        // The vendor's mobile is kept so the test can sign back in as the vendor at the end.
        String vendor = newMobile();
        HomePageActivity home = signUp(vendor, "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        String mobile = newMobile();
        AgentTest.addAgent(home, "Ravi Agent", mobile, "agent123");
        RaiseComplaintActivity raise = raise(home, "Asha Rao");
        ListView presets = raise.findViewById(R.id.lv_complaint);
        // The presets are ready once the list has rows and the loading dialog is gone.
        until("the preset texts and the agents", () -> presets.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // The last preset opens the free-text dialog, which also has an agent spinner.
        presets.performItemClick(null, presets.getCount() - 1, 0);
        Dialog other = ShadowDialog.getLatestDialog();
        ((TextView) other.findViewById(R.id.et_msg)).setText("Paper thrown in the rain");
        // The spinner has to show the agent before sending, because its selection is stored as the
        // complaint's agent_id.
        until("the agent", () -> "Ravi Agent".equals(String.valueOf(((Spinner) other.findViewById(R.id.spn_agents)).getSelectedItem())));
        run(300);
        other.findViewById(R.id.ll_sendMsg).performClick();
        until("the complaint", () -> server.store.table("complaints").stream().anyMatch(c -> "Paper thrown in the rain".equals(c.get("message").getAsString())));
        JsonObject x = last();
        // The complaint filed by the vendor is already tied to the agent.
        assertEquals(AgentTest.agent(mobile).get("id").getAsInt(), x.get("agent_id").getAsInt());
        yes();
        CADahsboardActivity ca = signIn(home, mobile, "agent123", CADahsboardActivity.class);
        CustomerQueriesActivity q = queries(ca);
        // Signed in as the agent, the complaints screen hides the add button.
        assertFalse(q.findViewById(R.id.iv_add_complaint).isShown());
        ComplaintDetailActivity detail = openComplaint(q, "Asha Rao");
        // The agent's detail hides both the assign row and the delete icon.
        assertFalse(detail.findViewById(R.id.fl_assignTo).isShown() || detail.findViewById(R.id.iv_delete).isShown());
        status(detail, 2);
        assertEquals("resolved", x.get("status").getAsString());
        yes();
        AgentActivitiesActivity log = activities(signIn(ca, vendor, "secret12", HomePageActivity.class), "Ravi Agent");
        ListView rows = log.findViewById(R.id.lv_notification);
        // The log is expected to hold 2 entries, and the second one has to be the resolve by the
        // agent.
        until("the agent's activity", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2
                && "Ravi Agent: status changed to resolved (Asha Rao)".equals(((AgentActivity) rows.getAdapter().getItem(1)).getMessage()));
        ((Toolbar) log.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_range_lastMonth).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits on the loading dialog that the range opened.
        until("last month's log", () -> !loading.isShowing());
        // With no activity in last month's range, the log list has no adapter.
        assertNull("last month's log is empty", rows.getAdapter());
    }

    /** A complaint's text can't be blank: in the customer's free-text dialog, nor when its detail edits it. */
    @Test
    public void aComplaintNeedsItsText() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        RaiseComplaintActivity raise = raise(home, "Asha Rao");
        // A preset complaint is filed first, so there is one for the detail's edit to change
        // later.
        preset(raise, 0);
        ListView presets = raise.findViewById(R.id.lv_complaint);
        presets.performItemClick(null, presets.getCount() - 1, 0);
        Dialog other = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.ll_sendMsg).performClick();
        // Sending an empty free-text complaint shows a toast and keeps the dialog open.
        assertEquals(raise.getString(R.string.please_type_your_complaint_here), ShadowToast.getTextOfLatestToast());
        assertTrue(other.isShowing());
        ComplaintDetailActivity detail = openComplaint(queries(home), "Asha Rao");
        click(detail, R.id.fcd_tv_edit_content);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_msg)).setText("  ");
        edit.findViewById(R.id.ll_sendMsg).performClick();
        // A text of only spaces counts as blank, so the edit dialog stays open.
        run(300);
        assertTrue(edit.isShowing());
        assertEquals("Paper not delivered", last().get("message").getAsString());
        // Only one complaint has the newest complaint's _v value, so the blank edit did not save a
        // second copy.
        assertEquals(1, server.store.table("complaints").stream().filter(c -> c.get("_v").equals(last().get("_v"))).count());
    }

    /** Logs out from the drawer of this home once its sync has ended (a sync cut off by the logout logs out a second time), then signs in with a mobile and password. */
    static <T extends Activity> T signIn(Activity home, String mobile, String password, Class<T> nextHome) {
        while (started() != null) run(50);
        // Logs out only after the home's sync ends, because a sync cut off by the logout would log
        // out a second time.
        until("the end of the sync", () -> !syncing(home));
        drawer(home, R.string.logout);
        yes();
        Activity login = next(LogInActivity.class);
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        // The login screen asks for the password only after the mobile is accepted and the
        // password row appears.
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        // The class passed in sets which home is expected, such as the agent dashboard or the
        // vendor home.
        return next(nextHome);
    }

    /** The activity log of the agent with this name, from the home's agent list and the agent's card. */
    static AgentActivitiesActivity activities(HomePageActivity home, String agent) {
        AgentDetailActivity detail = AgentTest.openAgent(AgentTest.agents(home), agent);
        click(detail, R.id.tv_activities);
        return next(AgentActivitiesActivity.class);
    }

    static CustomerQueriesActivity queries(Activity home) {
        drawer(home, R.string.label_complaint);
        return next(CustomerQueriesActivity.class);
    }

    /** The list of the complaint tab that this page class shows. */
    static RecyclerView tab(FragmentActivity q, Class<? extends Fragment> page) {
        // A one-element array holds the result, because a lambda can only assign to a captured
        // array slot, not to a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        until("the tab " + page.getSimpleName(), () -> {
            for (Fragment f : q.getSupportFragmentManager().getFragments())
                if (page.isInstance(f) && f.isAdded() && f.getView() != null) return (rv[0] = f.getView().findViewById(R.id.rv_complaint)) != null;
            return false;
        });
        return rv[0];
    }

    /** The customer names of a complaint list's shown rows. */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Only the children laid out on screen are read, so rows scrolled out of view are not
        // counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_cname);
            // Rows without a name view are skipped. The "Name: " prefix is removed so that plain
            // customer names can be compared.
            if (name != null) out.add(name.getText().toString().replace("Name: ", ""));
        }
        return out;
    }

    /** Taps the customer's row in the open tab and returns the complaint's detail. */
    static ComplaintDetailActivity openComplaint(FragmentActivity q, String customer) {
        RecyclerView rv = tab(q, OpenCompalintFrag.class);
        until("the complaint of " + customer, () -> names(rv).contains(customer));
        // The row's index among the names is used as its child index, and the tap goes to the
        // row's main area.
        rv.getChildAt(names(rv).indexOf(customer)).findViewById(R.id.rl_main).performClick();
        return next(ComplaintDetailActivity.class);
    }

    /** Picks a status (0 open, 1 in progress, 2 resolved) in the detail's status dialog. */
    static void status(ComplaintDetailActivity detail, int position) {
        click(detail, R.id.fcd_tv_edit_status);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_roles);
        lv.performItemClick(null, position, position);
        // The position indexes the stored status text: 0 is open, 1 is working and 2 is resolved.
        until("the new status", () -> text(detail, R.id.tv_status).equals(new String[]{"open", "working", "resolved"}[position]));
    }

    /** The customer's complaint screen and "raise complaint" from its toolbar: the customer's free-text dialog. */
    static RaiseComplaintActivity raise(HomePageActivity home, String customer) {
        CustomerDetailNewActivity detail = openCustomer(home, customer);
        // The complaints item of the customer's menu opens the complaint screen.
        shadowOf(detail).clickMenuItem(R.id.action_complaints);
        return next(RaiseComplaintActivity.class);
    }

    /** Taps a preset complaint text and confirms it. */
    static void preset(RaiseComplaintActivity raise, int position) {
        ListView lv = raise.findViewById(R.id.lv_complaint);
        // Waits until the list has laid out a row at this position, because getChildAt needs it on
        // screen.
        until("the preset texts", () -> lv.getChildCount() > position);
        lv.performItemClick(lv.getChildAt(position), position, position);
        // Two dialogs are answered in turn after the tap.
        yes();
        yes();
    }

    /** The last complaint on the server. */
    static JsonObject last() {
        // The newest complaint is the last element of the server's complaints table.
        return server.store.table("complaints").get(server.store.table("complaints").size() - 1);
    }
}
