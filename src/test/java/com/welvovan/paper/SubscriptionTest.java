/*
 * Runs the subscription screens end to end against the test server. Each test signs up a new
 * account, then uses AppTest helpers to add products and customers and to tap and type. It then
 * waits with until for the server's store to show the change. The helper qty reads a product's
 * quantity for a day from the server's subscription segments. The helpers plan, tab and popup find
 * views that the screens hold in fragments or popup windows. Server rows are filtered by _v
 * against vid(), so each check only looks at the current account's rows. Real spinner selection is
 * switched on for this class and switched off after it.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvovan.paper.NewUI.AddSubscriptionsActivity;
import com.welvovan.paper.NewUI.CustomerDetailFragment;
import com.welvovan.paper.NewUI.CustomerMainFragment;
import com.welvovan.paper.NewUI.DialogRenewPayActivity;
import com.welvovan.paper.NewUI.FixAmountFragment;
import com.welvovan.paper.NewUI.RenewPlanActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.NewUI.DailyPlanAmountFragment;
import com.welvovan.paper.NewUI.DailyPlanChangeActivity;
import com.welvovan.paper.NewUI.SubscriptionCalendarActivity;
import com.welvovan.paper.NewsPaper.BalanceCalculateActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.data.DbContract;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Subscriptions: give, change, quickly edit, look at, remove and renew. */
public class SubscriptionTest extends AppTest {
    /** Spinners select as on a device: Robolectric's own shortcut calls the listener even for position -1. */
    @BeforeClass
    public static void realSpinners() {
        // Set before any test of the class runs, so the setSelection call in the plan-picking test
        // fires the listener only as a device would.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared after the class, so later test classes get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** D1: a new customer gets products and quantities, another a fixed monthly amount; each save opens the bill preview. */
    @Test
    public void newCustomerGetsProductsAndQuantitiesThenTheBillPreview() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Morning Times", "5", true);
        Activity preview = subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Morning Times", "2");
        assertEquals(BalanceCalculateActivity.class, preview.getClass());
        // Waits for the save to reach the server: qty reads today's quantity there, so a value of
        // 2 means the quantity was stored as entered.
        until("the subscription on the server", () -> qty("Morning Times", LocalDate.now()) == 2);
        // A second customer uses the fixed amount tab instead of picking products.
        View fixed = tab(addCustomer(home, "Ravi Kulkarni", "9812345671", "Aundh"), FixAmountFragment.class);
        ((TextView) fixed.findViewById(R.id.et_amount)).setText("250");
        tap(fixed, R.id.bt_continue);
        assertEquals(BalanceCalculateActivity.class, next().getClass());
        // A fixed amount is stored as a product whose name Utility derives from the amount, with
        // quantity 1, so the server is checked under that name.
        until("the fixed amount on the server", () -> qty(Utility.getProductNameForAmount(250), LocalDate.now()) == 1);
    }

    /** D5: a row of the detail tab is deleted after a confirmation; the plan screen's cart "clear" removes the rest. */
    @Test
    public void removesSubscriptions() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        addProduct(home, "Sunday Star", "40", false);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2", "Sunday Star", "1");
        View detail = tab(openCustomer(home, "Asha Rao"), CustomerDetailFragment.class);
        RecyclerView rows = detail.findViewById(R.id.sdf_lv_subscription);
        // A one-element array lets the until lambda hand back the row it found, since a lambda can
        // only capture effectively final locals.
        View[] row = new View[1];
        // The rows are searched again on each wait, because the RecyclerView may not have laid
        // them out yet.
        until("the row of Sunday Star", () -> {
            for (int i = 0; i < rows.getChildCount(); i++)
                if ("Sunday Star".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.sdf_li_tv_sub_prd_name)).getText())) row[0] = rows.getChildAt(i);
            return row[0] != null;
        });
        // The row's edit control opens a confirmation dialog, and its positive button confirms the
        // deletion.
        tap(row[0], R.id.sdf_li_tv_edit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server deletion and the success toast must be seen, so the next assertion reads
        // the toast raised by this deletion.
        until("the removed row", () -> qty("Sunday Star", LocalDate.now()) == 0 && ShadowToast.showedToast(home.getString(R.string.details_update_success)));
        assertEquals(home.getString(R.string.details_update_success), ShadowToast.getTextOfLatestToast());
        tap(detail, R.id.fcd_tv_add_subscription);
        // In the popup opened by "add subscription", rl_today chooses a change that applies from
        // today on.
        tap(popup(), R.id.rl_today);
        Activity change = next(DailyPlanChangeActivity.class);
        tap(productRow(plan(change), "Daily Herald"), R.id.tv_add_quantity);
        // Opening the cart shows a dialog whose neutral button clears the plan; the test then
        // expects no Daily Herald on the server for today and the screen finishing.
        click(change, R.id.cartRelativeLayout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        until("no subscription", () -> qty("Daily Herald", LocalDate.now()) == 0 && change.isFinishing());
    }

    /**
     * D6: the main tab's "renew" shows the plan's price; "with payment" renews on the server and records the
     * cash. A customer billed every month renews for 30 days.
     */
    @Test
    public void renewsThePrepaidPlanTakingCash() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Sunday Star", "40", false);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Sunday Star", "1");
        Activity detail = openCustomer(home, "Asha Rao");
        // The bill sheet switches the customer to month-to-month billing, which the local customer
        // row records as bill_frequency -1.
        tap(tab(detail, CustomerDetailFragment.class), R.id.fcd_tv_edit_bill);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.tv_bill_time), 0);
        tap(sheet.findViewById(R.id.rb_mmth_to_mnth), 0);
        tap(sheet.findViewById(R.id.btn_save), 0);
        until("the monthly billing", () -> count(detail, DbContract.customer_Entry.CONTENT_URI, "bill_frequency = -1") == 1);
        run(300);
        tap(tab(detail, CustomerMainFragment.class), R.id.ripple_renew);
        Activity renew = next(RenewPlanActivity.class);
        // Waits until the renew screen shows the plan's price of 40, formatted the same way as the
        // app formats amounts.
        until("the plan's price", () -> Utility.format_amount_in_cur(40).contentEquals(((TextView) renew.findViewById(R.id.tv_plan_price)).getText()));
        // The shown total is read before paying, so the server bill's total can be compared in the
        // same format.
        String total = ((TextView) renew.findViewById(R.id.tv_total_bal)).getText().toString();
        click(renew, R.id.btn_renewWithPayment);
        // A bill counts only if it is a renewal, belongs to this account, and has a formatted
        // total equal to the total shown on screen.
        until("the renewal", () -> server.store.table("bills").stream().anyMatch(b -> b.has("_renewal") && b.get("_v").getAsInt() == vid()
                && Utility.format_amount_in_cur(b.get("total").getAsDouble()).equals(total)));
        until("the cash", () -> ShadowToast.showedToast(renew.getString(R.string.payment_record_success)));
        JsonObject bill = server.store.table("bills").stream().filter(b -> b.has("_renewal") && b.get("_v").getAsInt() == vid()).findFirst().orElseThrow();
        // Monthly billing renews for 30 days counted inclusively, so the end date is the start
        // plus 29 days: a renewal from the 1st ends on the 30th.
        assertEquals(LocalDate.parse(bill.get("from").getAsString()).plusDays(29).toString(), bill.get("to").getAsString());
        yes();

        // A renewal that the server refuses records no cash: here the customer was removed from another phone.
        int payments = count(detail, DbContract.payment_Entry.CONTENT_URI, null);
        // Marks every customer row of this account as deleted on the server, as a removal on
        // another phone would.
        server.store.table("customers").stream().filter(c -> c.get("_v").getAsInt() == vid()).forEach(c -> c.addProperty("_del", true));
        tap(tab(detail, CustomerMainFragment.class), R.id.ripple_renew);
        Activity again = next(RenewPlanActivity.class);
        until("the plan's price", () -> Utility.format_amount_in_cur(40).contentEquals(((TextView) again.findViewById(R.id.tv_plan_price)).getText()));
        click(again, R.id.btn_renewWithPayment);
        // The server's refusal is shown as dialog text; the payment count taken before the renewal
        // must be unchanged afterwards.
        until("the refusal", () -> "Customer not found".equals(dialogText()));
        assertEquals(payments, count(detail, DbContract.payment_Entry.CONTENT_URI, null));
    }

    /** D6 with another plan picked: the renewal bills the picked plan, at its GST rate, less the discount entered. */
    @Test
    public void renewsAnotherPlanPickedOnTheRenewScreen() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Sunday Star", "40", false);
        addProduct(home, "Weekly Mirror", "60", false, 2);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Sunday Star", "1");
        tap(tab(openCustomer(home, "Asha Rao"), CustomerMainFragment.class), R.id.ripple_renew);
        Activity renew = next(RenewPlanActivity.class);
        TextView price = renew.findViewById(R.id.tv_plan_price);
        until("the plan's price", () -> Utility.format_amount_in_cur(40).contentEquals(price.getText()));
        // The discount is typed before the plan changes, so the final assertion also shows the
        // discount is kept across the spinner pick.
        type(renew, R.id.et_discount, "10");
        Spinner plans = renew.findViewById(R.id.sp_plans);
        // Selects the plan by the adapter position of its name; the listener fires only because
        // realSpinners enabled real selection.
        plans.setSelection(((ArrayAdapter<String>) plans.getAdapter()).getPosition("Weekly Mirror"));
        until("the picked plan's price", () -> Utility.format_amount_in_cur(60).contentEquals(price.getText()));
        click(renew, R.id.btn_renewWithoutPayment);
        yes();
        JsonObject bill = server.store.table("bills").stream().filter(b -> b.has("_renewal") && b.get("_v").getAsInt() == vid()).findFirst().orElseThrow();
        JsonObject line = bill.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("Weekly Mirror", line.get("product_name").getAsString());
        // A GST of 3 on the 60 plan is a 5% rate; the gross amount is price plus GST less the
        // discount: 60 + 3 - 10 = 53.
        assertEquals(3, line.get("gst").getAsDouble(), 0);
        assertEquals(60 + 3 - 10, line.get("gross_amount").getAsDouble(), 0);
    }

    /** D7: the main tab's "renew now" shows the bill from today to the end of the plan period. */
    @Test
    public void renewNowShowsTheBillToTheEndOfThePeriod() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        tap(tab(openCustomer(home, "Asha Rao"), CustomerMainFragment.class), R.id.tv_renew_collect_pay);
        Activity bill = next(DialogRenewPayActivity.class);
        LocalDate today = LocalDate.now();
        // Two copies at 6 a day cost 12 per day, billed from today through the month's last day
        // inclusive: on the 28th of a 30-day month that is 3 days, so 36.
        String total = Utility.format_amount_in_cur(12.0 * (today.lengthOfMonth() - today.getDayOfMonth() + 1));
        until("the bill", () -> total.contentEquals(((TextView) bill.findViewById(R.id.main_sub_total).findViewById(R.id.bdf_li_main_total_amount)).getText()));
    }

    /** A fixed amount must be a number above zero. */
    @Test
    public void fixedAmountRefusesAnEmptyOrZeroAmount() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        AddSubscriptionsActivity screen = addCustomer(home, "Asha Rao", "9812345670", "Kothrud");
        View fixed = tab(screen, FixAmountFragment.class);
        // Both an empty field and 0 must raise the same toast; the toast log is reset each round,
        // so each check reads only that round's toast.
        for (String amount : new String[]{"", "0"}) {
            ((TextView) fixed.findViewById(R.id.et_amount)).setText(amount);
            ShadowToast.reset();
            tap(fixed, R.id.bt_continue);
            assertEquals(screen.getString(R.string.enterCorrectAmount), ShadowToast.getTextOfLatestToast());
        }
        // Neither refused attempt may have started another screen.
        assertNull(started());
    }

    /** D2: the detail tab's "add subscription", "from today", changes a quantity and adds a product from today on. */
    @Test
    public void changesThePlanFromToday() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        addProduct(home, "Sunday Star", "40", false);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        tap(tab(openCustomer(home, "Asha Rao"), CustomerDetailFragment.class), R.id.fcd_tv_add_subscription);
        tap(popup(), R.id.rl_today);
        RecyclerView list = plan(next(DailyPlanChangeActivity.class));
        // tv_add_quantity raises Daily Herald from 2 to 3, and tv_add then adds Sunday Star at
        // quantity 1.
        tap(productRow(list, "Daily Herald"), R.id.tv_add_quantity);
        tap(productRow(list, "Sunday Star"), R.id.tv_add);
        // The continue button is outside the list, so the search starts from the list's parent.
        tap((View) list.getParent(), R.id.bt_continue);
        until("the new plan", () -> qty("Daily Herald", LocalDate.now()) == 3 && qty("Sunday Star", LocalDate.now()) == 1);
        // Yesterday keeps the old quantity of 2, which shows the change starts only from today.
        assertEquals(2, qty("Daily Herald", LocalDate.now().minusDays(1)), 0);
    }

    /** D3: in the list's edit mode, a row's edit card changes today's delivery only. */
    @Test
    public void quicklyEditsTodaysDeliveryFromTheList() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        RecyclerView chips = home.findViewById(R.id.filter);
        // The last filter chip switches the list to edit mode, where the rows show their edit
        // cards.
        tap(chips.getChildAt(chips.getChildCount() - 1), 0);
        ListView list = home.findViewById(R.id.lv_user);
        View edit = null;
        // Takes the first row whose edit card both exists and is shown.
        for (int i = 0; i < list.getChildCount() && edit == null; i++)
            if (list.getChildAt(i).findViewById(R.id.card_edit) != null && list.getChildAt(i).findViewById(R.id.card_edit).isShown()) edit = list.getChildAt(i).findViewById(R.id.card_edit);
        tap(edit, 0);
        RecyclerView plan = plan(next(DailyPlanChangeActivity.class));
        tap(productRow(plan, "Daily Herald"), R.id.tv_add_quantity);
        tap((View) plan.getParent(), R.id.bt_continue);
        until("today's delivery", () -> qty("Daily Herald", LocalDate.now()) == 3);
        // Tomorrow still has 2, so only today's delivery changed.
        assertEquals(2, qty("Daily Herald", LocalDate.now().plusDays(1)), 0);
    }

    /** D4 and D2 for chosen dates: the calendar shows each day's deliveries; a picked range gets its own quantity. */
    @Test
    public void calendarShowsTheDeliveriesAndChangesChosenDates() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        tap(tab(openCustomer(home, "Asha Rao"), CustomerDetailFragment.class), R.id.fcd_tv_add_subscription);
        tap(popup(), R.id.rl_somedays);
        Activity calendar = next(SubscriptionCalendarActivity.class);
        // from is today, moved back when needed so that from + 3 still falls in this month: on the
        // 30th of a 31-day month, min(30, 28) gives the 28th.
        LocalDate today = LocalDate.now(), from = today.withDayOfMonth(Math.min(today.getDayOfMonth(), today.lengthOfMonth() - 3));
        // Waits until today's calendar cell lists the existing 2 Daily Herald.
        until("the month's deliveries", () -> day(calendar, today.getDayOfMonth()).getText().toString().contains("2 Daily Herald"));
        tap(day(calendar, from.getDayOfMonth()), 0);
        tap(calendar.findViewById(R.id.iv_close), 0);
        tap(day(calendar, from.getDayOfMonth() + 2), 0);
        tap(calendar.findViewById(R.id.tv_next), 0);
        RecyclerView plan = plan(next(DailyPlanChangeActivity.class));
        tap(productRow(plan, "Daily Herald"), R.id.tv_add_quantity);
        tap((View) plan.getParent(), R.id.bt_continue);
        // Both chosen dates get 3, while the day after, from + 3, keeps 2.
        until("the chosen dates", () -> qty("Daily Herald", from) == 3 && qty("Daily Herald", from.plusDays(2)) == 3);
        assertEquals(2, qty("Daily Herald", from.plusDays(3)), 0);
    }

    /** The quantity of the product that the server delivers that day (0: none). */
    private static double qty(String product, LocalDate day) {
        // Looks up this account's product id by name; orElseThrow throws if no such product was
        // stored for this account.
        int pid = server.store.table("products").stream().filter(p -> p.get("_v").getAsInt() == vid() && product.equals(p.get("name").getAsString()))
                .findFirst().orElseThrow().get("id").getAsInt();
        double q = 0;
        // Only subscriptions without a _del mark count. A segment covers the day when its start s
        // is no later and its end e no earlier; ISO date strings compare in date order.
        for (JsonObject s : server.store.table("subs"))
            if (s.get("product_id").getAsInt() == pid && !s.has("_del"))
                for (JsonElement e : s.getAsJsonArray("_seg")) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.get("s").getAsString().compareTo(day.toString()) <= 0 && g.get("e").getAsString().compareTo(day.toString()) >= 0)
                        q = g.get("q").getAsDouble();
                }
        return q;
    }

    /** The product and quantity list of a plan screen's product tab. */
    private static RecyclerView plan(Activity screen) {
        // Scans the screen's fragments for the product tab and returns its product list, failing
        // the test if the tab is absent.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f instanceof DailyPlanAmountFragment) return f.getView().findViewById(R.id.rc_products);
        throw new AssertionError("no product tab");
    }

    /**
     * Returns the root view of the screen's first fragment of the given class, or fails the test
     * naming that class.
     */
    private static View tab(Activity detail, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    private static View popup() {
        // Takes the popup window the application showed most recently, as Robolectric records it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
