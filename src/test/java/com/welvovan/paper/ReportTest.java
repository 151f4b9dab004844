/*
 * Robolectric tests drive the vendor's summary tab and the report screens it opens, against the
 * in-process server held in the inherited server field. Each test signs up a fresh mobile, builds
 * customers, products and payments through the UI, opens a summary card found by its title, and
 * then asserts on rows, totals, started intents or dialogs. The helpers at the bottom find cards
 * and rows by their visible text and wait until those rows have loaded. subscribed() and pay()
 * also wait until the server store has the new row, because the cards read server data.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.NewUI.AddSubscriptionsActivity;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CollectPaymentActivity;
import com.welvovan.paper.NewUI.CollectionSummaryActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewsPaper.AreaWiseSubscriptionActivity;
import com.welvovan.paper.NewsPaper.AreaWiseSubscriptionCustomerList;
import com.welvovan.paper.NewsPaper.BalanceStatsActivity;
import com.welvovan.paper.NewsPaper.CustomerProductActivity;
import com.welvovan.paper.NewsPaper.DeliveryDataActivity;
import com.welvovan.paper.NewsPaper.DownloadsActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.MyDownloads;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The unqualified calls and the static server field come from AppTest: signUp, next, click, until,
 * started, open and the others.
 */
public class ReportTest extends AppTest {
    /** H1: the summary tab shows the server's cards from the vendor's data; an agent's home shows those of its areas. */
    @Test
    public void summaryTabShowsTheDashboardCardsToVendorAndAgent() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "MG Road");
        addCustomer(home, "Ravi Kale", "9876543211", "Baner");
        click(home, R.id.menu_summary);
        // Total customers reads 2 for the two customers added above, while the area-wise card
        // shows the clickHere text in place of a number.
        assertEquals("2", value(card(home, R.string.total_customers)));
        assertEquals(home.getString(R.string.clickHere), value(card(home, R.string.areawiseSubscription)));
        // The agent gets its own fresh mobile, so its login is a separate account from the
        // vendor's.
        String agent = newMobile();
        AgentTest.addAgent(home, "Ravi Agent", agent, "agent123");
        AccessTest.logOut(home);
        LogInActivity login = next(LogInActivity.class);
        type(login, R.id.et_mobile_no, agent);
        click(login, R.id.bt_next);
        // Login takes two steps: after the mobile is sent, the password field shows only once the
        // reply arrives, so the test waits before typing.
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        type(login, R.id.et_password, "agent123");
        click(login, R.id.bt_login);
        CADahsboardActivity agentHome = next(CADahsboardActivity.class);
        click(agentHome, R.id.menu_summary);
        // The agent's card reads 1 where the vendor's read 2, which shows the count is limited to
        // the agent's share of the data.
        assertEquals("1", value(card(agentHome, R.string.total_customers)));
    }

    /** H2: a card without a screen of its own opens the drill-down from its action, a header per billing area; a row opens the customer. */
    @Test
    public void totalCustomersCardListsTheCustomers() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543210", "Aundh");
        addCustomer(home, "Ravi Kale", "9876543211", "Hadapsar");
        click(home, R.id.menu_summary);
        card(home, R.string.total_customers).performClick();
        CollectionSummaryActivity list = next(CollectionSummaryActivity.class);
        ListView lv = list.findViewById(R.id.lv_customers);
        // The list has 4 rows: one header per area and one customer under each, so Aundh sits at
        // 0, Asha Rao at 1, Hadapsar at 2 and Ravi Kale at 3.
        until("the customer rows", () -> lv.getCount() == 4);
        assertEquals("Aundh", lv.getItemAtPosition(0));
        assertEquals("Hadapsar", lv.getItemAtPosition(2));
        // Position 1 is the customer row under the Aundh header, so the detail screen opens with
        // Asha Rao in its customer_name extra.
        lv.performItemClick(lv, 1, 1);
        CustomerDetailNewActivity detail = next(CustomerDetailNewActivity.class);
        assertEquals("Asha Rao", detail.getIntent().getStringExtra("customer_name"));
    }

    /** H3: the area-wise card counts today's copies per area and product; a product's customers go to WhatsApp as a PDF. */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void areaWiseCardCountsTodaysCopiesAndSharesTheCustomersAsPdf() {
        HomePageActivity home = subscribed();
        card(home, R.string.areawiseSubscription).performClick();
        AreaWiseSubscriptionActivity areas = next(AreaWiseSubscriptionActivity.class);
        View product = entry(areas.findViewById(R.id.rv_plan), "Morning Times");
        // The balance field shows the quantity as a decimal, so the 2 copies set up in
        // subscribed() read as 2.0.
        assertEquals("2.0", text(product, R.id.plf_tv_balance_amt));
        product.performClick();
        AreaWiseSubscriptionCustomerList list = next(AreaWiseSubscriptionCustomerList.class);
        assertEquals("Asha Rao", text(((RecyclerView) list.findViewById(R.id.rv_plan)).getChildAt(0), R.id.list_item_CustName_textview));
        // The download writes share.pdf into the external cache dir and sends it through the
        // com.paper.fileprovider authority. The expected URI is that authority, the root path
        // name, and then the file's absolute path.
        click(list, R.id.download);
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("application/pdf", share.getType());
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM).toString(),
                "content://com.paper.fileprovider/root" + new File(list.getExternalCacheDir(), "share.pdf").getAbsolutePath());
    }

    /** H4: going back day by day to the day the new subscription starts, its change shows; the day before, none. */
    @Test
    public void deliveryChangesShowDayByDay() {
        HomePageActivity home = subscribed();
        card(home, R.string.changesinTodayDelivery).performClick();
        DeliveryDataActivity changes = next(DeliveryDataActivity.class);
        // The last row of the server's subs table is the subscription just made by subscribed().
        // Its start_date is the day the loop below steps back to.
        List<JsonObject> subs = server.store.table("subs");
        String start = subs.get(subs.size() - 1).get("start_date").getAsString();
        RecyclerView rv = changes.findViewById(R.id.rv_plan);
        until("today's changes", () -> rv.getAdapter() != null);
        // Each left-arrow click moves the shown date back one day. The loop ends when the date
        // label equals start_date, so the label must use the same format as the server's
        // start_date.
        while (!start.contentEquals(((TextView) changes.findViewById(R.id.todaychangeDate)).getText())) {
            // The adapter is captured before the click. A different adapter object shows that the
            // earlier day's data has loaded, and only then is the date read again.
            Object shown = rv.getAdapter();
            click(changes, R.id.todayarrorLeft);
            until("the day's changes", () -> rv.getAdapter() != shown);
        }
        View item = entry(rv, "Morning Times");
        assertEquals("Asha Rao", text(item, R.id.tv_customerName));
        // +2 is the change in quantity from no copies to the 2 subscribed.
        assertEquals("+2", text(item, R.id.tv_Differ));
        // One more step back reaches the day before the start, which has no changes, so the
        // empty-list view turns visible.
        click(changes, R.id.todayarrorLeft);
        until("no changes", () -> changes.findViewById(R.id.fcl_tv_empty_list).getVisibility() == View.VISIBLE);
    }

    /** H5: today's subscriptions customer by customer, grouped by area. */
    @Test
    public void customerWiseCardListsTodaysSubscriptionsByArea() {
        HomePageActivity home = subscribed();
        card(home, R.string.customerWiseSubscriptions).performClick();
        CustomerProductActivity list = next(CustomerProductActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_plan);
        View item = entry(rv, "Morning Times");
        assertEquals("Asha Rao", text(item, R.id.tv_customerName));
        assertEquals("2.0", text(item, R.id.tv_quantity));
        // Child 0 of the list is the header of the only area, Kothrud, which sits above the
        // Morning Times row.
        assertEquals("Kothrud", text(rv.getChildAt(0), R.id.ListHeader));
    }

    /**
     * H6, an orphan screen: it runs from the intent of a push whose click_action names it (the host's
     * FCM service builds it), and shows the balances of the local customers in total and by area.
     */
    @Test
    public void balanceStatsFromAPushShowTotalsAndAreas() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9812345670", "Kothrud");
        addCustomer(home, "Ravi Kale", "9812345671", "Baner");
        pay(home, "Asha Rao", "150");
        // The service is built directly and handed a message whose click_action data names the
        // activity class to open.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        fcm.onMessageReceived(new RemoteMessage.Builder("server").addData("title", "Balances").addData("body", "See your balances")
                .addData("click_action", "com.welvovan.paper.NewsPaper.BalanceStatsActivity").build());
        List<Notification> posted = shadowOf(fcm.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last posted notification's content intent is unwrapped to the Intent it was built
        // from, and open launches that intent.
        Activity stats = open(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
        assertEquals(BalanceStatsActivity.class, stats.getClass());
        assertEquals("2", text(stats.findViewById(R.id.view_total), R.id.pbs_count_value));
        assertEquals("1", text(stats.findViewById(R.id.view_credit), R.id.pbs_count_value));
        // Asha's 150 payment leaves her at -150, the single credit entry. Ravi has nothing paid,
        // so he is the single zero entry. Together they make the total of 2.
        assertEquals(Utility.format_amount_in_cur(-150), text(stats.findViewById(R.id.view_credit), R.id.pbs_amount_value));
        assertEquals("1", text(stats.findViewById(R.id.view_zero), R.id.pbs_count_value));
        click(stats, R.id.btn_get_area_balance);
        ListView areas = stats.findViewById(R.id.lv_balance_area_list);
        assertTrue(areas.isShown());
        // The two customers in two areas give 4 rows in the area list.
        assertEquals(4, areas.getCount());
    }

    /** H7: the collected-this-month card opens the payment summary from the 1st to today, by mode, day and area. */
    @Test
    public void collectedCardShowsThePaymentSummary() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9812345670", "Kothrud");
        pay(home, "Asha Rao", "150");
        click(home, R.id.menu_summary);
        card(home, R.string.monthly_total_collection).performClick();
        CollectionSummaryActivity summary = next(CollectionSummaryActivity.class);
        RecyclerView modes = summary.findViewById(R.id.rv_mode_total);
        // The Cash row is read from child 1, not child 0, so the wait is for more than one child.
        until("the mode totals", () -> modes.getChildCount() > 1);
        assertEquals("Cash", text(modes.getChildAt(1), R.id.tv_each_mode));
        assertEquals(Utility.format_amount_in_cur(150), text(modes.getChildAt(1), R.id.tv_each_amt));
        RecyclerView days = summary.findViewById(R.id.rv_dates);
        // The single payment was made today, so the date list has exactly one row.
        assertEquals(1, days.getAdapter().getItemCount());
        // The from date begins with "01 ", because the summary runs from the 1st of the current
        // month.
        assertTrue(text(summary.findViewById(R.id.fl_summary), R.id.rf_tv_from_date_value).startsWith("01 "));
    }

    /**
     * H9, then H8: a long press on the help row copies the local database to Documents; the report list comes
     * from the server, a download stops at the premium prompt (P4), and the saved files (the exported database,
     * as downloads need premium) are listed and open in a viewer.
     */
    @Test
    public void exportedDatabaseAndReportsDownloadStopAtPremiumAndSavedFilesOpen() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        click(home, R.id.menu_summary);
        // The long press copies the local database as cyrovia.db into the public Documents
        // directory and toasts the file's path. A non-empty file shows that the copy was written.
        home.findViewById(R.id.ll_call_for_help).performLongClick();
        File db = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cyrovia.db");
        assertTrue(db.length() > 0);
        assertEquals(db.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        drawer(home, R.string.reports);
        DownloadsActivity reports = next(DownloadsActivity.class);
        RecyclerView rv = reports.findViewById(R.id.rv_downloads);
        until("the report rows", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.cv).performClick();
        // A click on the first report row raises the premium dialog. Its positive button leads to
        // BuyPremiumActivity, not to a download.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(BuyPremiumActivity.class);
        // Storage permission is granted only here, so the folder link opens the saved-file list
        // instead of asking for the permission. emptyResultsAndMissingPermission covers the asking
        // case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(reports, R.id.tv_gotofolder);
        MyDownloads files = next(MyDownloads.class);
        RecyclerView fv = files.findViewById(R.id.rv_downloads);
        // The only saved file is the exported database, since the report download stopped at the
        // premium prompt.
        assertEquals("cyrovia.db", ((TextView) fv.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        fv.getChildAt(0).findViewById(R.id.cv).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Saved files open through the same FileProvider authority as the PDF share in H3.
        assertTrue(view.getData().toString().startsWith("content://com.paper.fileprovider/"));
    }

    /** The premium check on each summary screen's download stops the try at the prompt (P5). */
    @Test
    public void summaryDownloadsStopAtThePremiumPrompt() {
        HomePageActivity home = subscribed();
        card(home, R.string.areawiseSubscription).performClick();
        click(next(AreaWiseSubscriptionActivity.class), R.id.download);
        // premiumPrompt dismisses each dialog, so the next download's prompt is a new dialog for
        // getLatestDialog to return.
        premiumPrompt();
        card(home, R.string.customerWiseSubscriptions).performClick();
        click(next(CustomerProductActivity.class), R.id.download);
        premiumPrompt();
        card(home, R.string.total_customers).performClick();
        click(next(CollectionSummaryActivity.class), R.id.download);
        premiumPrompt();
    }

    /**
     * Empty results and missing rights: a card with no rows, the saved files without the storage
     * permission and with no file, and balance stats for an agent with no area.
     */
    @Test
    public void emptyResultsAndMissingPermission() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        click(home, R.id.menu_summary);
        card(home, R.string.total_pending_amount).performClick();
        CollectionSummaryActivity pending = next(CollectionSummaryActivity.class);
        // With no customers, the pending-amount card still opens the drill-down, and that screen
        // shows its empty text.
        until("the empty list", () -> pending.findViewById(R.id.tv_empty).isShown());
        drawer(home, R.string.reports);
        DownloadsActivity reports = next(DownloadsActivity.class);
        click(reports, R.id.tv_gotofolder);
        // Without WRITE_EXTERNAL_STORAGE, the folder link only requests that permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(reports).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(reports, R.id.tv_gotofolder);
        // Once the permission is granted but no file is saved, the screen toasts noFileFound and
        // starts no activity, so started() yields null.
        assertEquals(reports.getString(R.string.noFileFound), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started());
        // The area extra "[]" is an empty JSON array, meaning an agent with no area. The intent is
        // resolved by its action name within this app's package.
        Activity stats = open(new Intent("com.welvovan.paper.NewsPaper.BalanceStatsActivity").setPackage(home.getPackageName()).putExtra("area", "[]"));
        click(stats, R.id.btn_get_area_balance);
        // With no areas, the area-balance frame stays GONE after the button is pressed.
        assertEquals(View.GONE, stats.findViewById(R.id.frame).getVisibility());
    }

    /**
     * Checks that the latest dialog carries the premium_feature message, then dismisses it so the
     * next check sees a dialog of its own.
     */
    private static void premiumPrompt() {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(prompt.getContext().getString(R.string.premium_feature), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.dismiss();
    }

    /** A vendor with one customer in Kothrud who takes 2 copies of Morning Times, on the summary tab. */
    private static HomePageActivity subscribed() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Morning Times", "5", true);
        AddSubscriptionsActivity sa = addCustomer(home, "Asha Rao", "9812345670", "Kothrud");
        subscribe(sa, "Morning Times", "2");
        // Waits for a subs row with qty 2 on the server, because the summary cards and the
        // start_date lookup in H4 read server data.
        until("the subscription on the server", () -> server.store.table("subs").stream().anyMatch(x -> x.get("qty").getAsDouble() == 2));
        click(home, R.id.menu_summary);
        return home;
    }

    /** Records a cash payment from the customer's screen and runs the sync until the server has it. */
    private static void pay(Activity home, String name, String amount) {
        // The payments count is taken first, so the wait below ends only when one more row than
        // this has arrived.
        int before = server.store.table("payments").size();
        click(openCustomer(home, name), R.id.fcd_bt_record_payment);
        Activity form = next(CollectPaymentActivity.class);
        type(form, R.id.et_amount, amount);
        // Saving raises a dialog, and its negative button is pressed on the next line to finish
        // recording the payment.
        click(form, R.id.btn_save);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until("the payment on the server", () -> server.store.table("payments").size() > before);
    }

    /** The shown row of a report list that holds this text. */
    private static View entry(RecyclerView rv, String text) {
        // The one-element array lets the lambda pass the found row out, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        until("the row " + text, () -> {
            // Only rows currently laid out as children are searched, so the text must be on a
            // visible row. Each retry of until searches again as rows are bound.
            for (int i = 0; i < rv.getChildCount(); i++)
                if (has(rv.getChildAt(i), text)) return (found[0] = rv.getChildAt(i)) != null;
            return false;
        });
        return found[0];
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly. Any other
     * leaf view, or a group with no children, gives false.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Fails with a ClassCastException if the view with this id is not a TextView, and with a
     * NullPointerException if there is no such view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The summary card with this title, once the stats have come. */
    private static View card(Activity home, int title) {
        String name = home.getString(title);
        View[] found = new View[1];
        // The cards appear only after the stats arrive, so the search is retried until a card with
        // this title is bound.
        until("the card " + name, () -> (found[0] = find(home.findViewById(R.id.recycler_summary), name)) != null);
        return found[0];
    }

    /**
     * Checks only the direct children. A child without tv_summary_name is skipped, and null is
     * returned when nothing matches, which keeps card() waiting.
     */
    private static View find(ViewGroup rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_summary_name);
            if (t != null && name.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /**
     * A card's number or text lives in its tv_value field.
     */
    private static String value(View card) {
        return text(card, R.id.tv_value);
    }
}
