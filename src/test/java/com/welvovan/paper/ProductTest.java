/*
 * Robolectric tests that drive the product tab and its screens the way a user would, then check
 * the outcome in two places: on screen, and in the server store's "products", "rates", "subs" and
 * "users" tables. Each test signs up a fresh vendor and builds its own products and customers
 * through the AppTest helpers. It then waits with until for work that reaches the server later.
 * The private helpers at the end move to the product tab, read its list, open rows and look up
 * server rows for the current vendor. The static set of chosen rows is cleared after every test.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.welvovan.paper.Adapter.CheckableRowItemProduct;
import com.welvovan.paper.NewUI.AddProductNewActivity;
import com.welvovan.paper.NewUI.ProductDetailNewActivity;
import com.welvovan.paper.NewUI.ChangeCustomerStatusActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.ProductDescEdit;
import com.welvovan.paper.NewsPaper.ProductExtraRateEdit;
import com.welvovan.paper.NewsPaper.ProductListFragment;
import com.welvovan.paper.NewsPaper.ProductwiseCustomerDetails;
import com.welvovan.paper.NewsPaper.UserHolidaysActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class ProductTest extends AppTest {
    /** Leaves no rows chosen in the product list (a static of the app), as a new process starts. */
    @After
    public void freshProcess() {
        // The set is static, so rows long-pressed in the delete test would otherwise still count
        // as chosen when a later test builds its list.
        CheckableRowItemProduct.positions.clear();
    }

    /** E2: the product tab's "add product" saves weekday rates, GST and a delivery charge, then shows the product. */
    @Test
    public void addsAProductWithWeekdayRatesTaxAndDeliveryCharge() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        Activity form = addProductForm(home);
        type(form, R.id.et_product_name, "Daily Herald");
        // The 6 typed in field 32 is expected to become the rate of six days and the 9 in field 38
        // the rate of the seventh, as the list of seven rates checked below shows.
        type(form, R.id.rate_Date32, "6");
        type(form, R.id.rate_Date38, "9");
        ((Spinner) form.findViewById(R.id.et_gst_value)).setSelection(2);
        type(form, R.id.per_et_del_chrg_mnth, "20");
        click(form, R.id.btn_save);
        // The save is expected to leave the form and open the new product's detail screen, with
        // the "added" toast already shown.
        ProductDetailNewActivity detail = next(ProductDetailNewActivity.class);
        assertEquals(detail.getString(R.string.product_added), ShadowToast.getTextOfLatestToast());
        // The rates reach the server only after the screen opens, so the test polls until all
        // seven rows exist before it reads them.
        until("the rates on the server", () -> rates("Daily Herald").size() == 7);
        JsonObject p = product("Daily Herald");
        assertEquals(5, p.get("gst").getAsDouble(), 0);
        assertEquals(20, p.get("delivery_charge_in_cur").getAsDouble(), 0);
        // The rates are compared in the order the store's table holds them, so six 6.0 values and
        // then the single 9.0.
        assertEquals(List.of(6.0, 6.0, 6.0, 6.0, 6.0, 6.0, 9.0), rates("Daily Herald").stream().map(r -> r.get("rate").getAsDouble()).collect(Collectors.toList()));
        ListView rates = detail.findViewById(R.id.pdf_lv_product_rate);
        assertEquals(7, rates.getAdapter().getCount());
        assertTrue(((TextView) detail.findViewById(R.id.tv_delivery_charge)).getText().toString().contains("20"));
    }

    /** E1: the product tab lists the products by name, searches them and opens one. */
    @Test
    public void listsAndSearchesProductsAndOpensOne() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Sunday Star", "40", false);
        addProduct(home, "Daily Herald", "6", true);
        // The list is sorted by name, not by the order of adding, so "Daily Herald" comes before
        // "Sunday Star".
        assertEquals(List.of("Daily Herald", "Sunday Star"), names(home));
        Toolbar bar = home.findViewById(R.id.my_toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search_product).getActionView()).setQuery("star", false);
        // The query "star" is in lower case, yet it is expected to match "Sunday Star". The pause
        // gives the list time to apply the filter.
        run(500);
        assertEquals(List.of("Sunday Star"), names(home));
        ProductDetailNewActivity detail = openProduct(home, "Sunday Star");
        assertEquals("Sunday Star", detail.getSupportActionBar().getTitle());
        // Twelve rate rows are expected for this product, which was added with false, against
        // seven for the weekday product in the first test.
        assertEquals(12, ((ListView) detail.findViewById(R.id.pdf_lv_product_rate)).getAdapter().getCount());
    }

    /** E4: long-pressed rows are deleted together after a confirmation. */
    @Test
    public void deletesTheChosenProducts() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        for (String name : new String[]{"Daily Herald", "Sunday Star", "Weekly Digest"}) addProduct(home, name, "5", true);
        ListView list = productTab(home).getView().findViewById(R.id.lv_product);
        // The list is sorted, so positions 0 and 2 are "Daily Herald" and "Weekly Digest", and
        // "Sunday Star" in the middle is left unchosen.
        for (int at : new int[]{0, 2}) list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, list.getItemIdAtPosition(at));
        shadowOf(home).clickMenuItem(R.id.action_delete);
        run(300);
        // The delete runs only after the confirmation dialog is answered yes.
        yes();
        // product skips rows marked "_del", so null here means the server has deleted or marked
        // each of the two products.
        until("the deletes", () -> product("Daily Herald") == null && product("Weekly Digest") == null);
        until("one row", () -> names(home).equals(List.of("Sunday Star")));
        assertEquals(home.getString(R.string.details_update_success), message());
    }

    /** E5: the chip "check this month billing" shows what each product bills this month. */
    @Test
    public void checksThisMonthsBillingOfEachProduct() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        RecyclerView chips = productTab(home).getView().findViewById(R.id.filter);
        chips.getChildAt(0).performClick();
        // Reads the subscription's start date from the server for this vendor, because the bill
        // counts days from that date.
        LocalDate start = LocalDate.parse(server.store.table("subs").stream().filter(x -> x.get("_v").getAsInt() == vid()).findFirst().orElseThrow().get("start_date").getAsString());
        // The daily amount is rate 6 times "2", that is 12. The days are counted from the start
        // day to month end, both ends included. A start on the 25th of a 30-day month gives 6 days
        // and "72.00". Locale.ROOT keeps the decimal point a dot.
        String bill = String.format(Locale.ROOT, "%.2f", 12.0 * (start.lengthOfMonth() - start.getDayOfMonth() + 1));
        ListView list = productTab(home).getView().findViewById(R.id.lv_product);
        until("this month's billing", () -> {
            // Running the looper on each poll lets the row redraw with the billing text.
            run(100);
            TextView row = list.getChildAt(0).findViewById(R.id.li_tv_product_desc);
            // The row must also be shown, since a hidden row could still hold the text.
            return row.isShown() && row.getText().toString().startsWith(home.getString(R.string.expected_bill_for, bill));
        });
    }

    /** E6: the chip "add holidays" marks a range of days as the vendor's holidays. */
    @Test
    public void marksTheVendorsHolidays() {
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        RecyclerView chips = productTab(home).getView().findViewById(R.id.filter);
        // The second chip, at index 1, is the one that opens the holiday calendar.
        chips.getChildAt(1).performClick();
        Activity calendar = next(UserHolidaysActivity.class);
        tap(day(calendar, 20), 0);
        tap(day(calendar, 22), 0);
        click(calendar, R.id.tv_holiday);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        LocalDate from = LocalDate.now().withDayOfMonth(20);
        // Both taps are inclusive ends, so the 20th and the 22nd of the current month give three
        // dated keys under "_hol".
        until("the vendor's holidays", () -> vendor(mobile).has("_hol") && vendor(mobile).getAsJsonObject("_hol").keySet()
                .equals(Set.of(from.toString(), from.plusDays(1).toString(), from.plusDays(2).toString())));
    }

    /** The product form refuses an empty or taken name and rates by date and by weekday at once. */
    @Test
    public void productFormRefusesAnEmptyOrTakenNameAndTwoKindsOfRates() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Evening Post", "4", true);
        Activity form = addProductForm(home);
        // Saved with no name, the form first shows the empty-name message.
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.empty_product_name), message());
        // The name differs from "Evening Post" only in case, yet it is refused as taken, so the
        // check ignores case.
        type(form, R.id.et_product_name, "evening post");
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.product_already_exists), message());
        type(form, R.id.et_product_name, "Weekly Digest");
        type(form, R.id.rate_Date1, "3");
        // Field 1 takes a rate by date and field 32 a rate by weekday. Filling both trips the rule
        // against the two kinds of rates at once.
        type(form, R.id.rate_Date32, "3");
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.both_date_and_day), message());
        // No save succeeded, so the form must still be open.
        assertTrue(!form.isFinishing());
    }

    /** E3: the product's screen edits its rates, description and delivery charge, lists its subscribers and marks its holidays. */
    @Test
    public void productDetailEditsRatesDescriptionAndChargeAndShowsSubscribersAndHolidays() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "6", true);
        subscribe(addCustomer(home, "Asha Rao", "9812345670", "Kothrud"), "Daily Herald", "2");
        ProductDetailNewActivity detail = openProduct(home, "Daily Herald");
        click(detail, R.id.tv_edit_rate);
        AlertDialog rates = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> fields = new ArrayList<>();
        // Each weekday field shows 6, so the first match is the one edited. The wait below expects
        // it to be frequency 32, starting today.
        rates.getWindow().getDecorView().findViewsWithText(fields, "6", View.FIND_VIEWS_WITH_TEXT);
        ((TextView) fields.get(0)).setText("7");
        rates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the new Monday rate", () -> rates("Daily Herald").stream().anyMatch(r -> r.get("frequency_id").getAsInt() == 32
                && r.get("rate").getAsDouble() == 7 && r.get("rate_start_date").getAsString().equals(LocalDate.now().toString())));

        click(detail, R.id.tv_edit_details);
        Activity edit = next(ProductDescEdit.class);
        type(edit, R.id.et_product_desc, "Morning broadsheet");
        click(edit, R.id.btn_save);
        until("the description", () -> product("Daily Herald").get("description").getAsString().equals("Morning broadsheet"));

        click(detail, R.id.tv_edit_delivery);
        Activity charge = next(ProductExtraRateEdit.class);
        type(charge, R.id.per_et_del_chrg_mnth, "15");
        click(charge, R.id.btn_save);
        // A changed delivery charge is expected to count from the first day of the current month.
        until("the delivery charge", () -> product("Daily Herald").get("delivery_charge_in_cur").getAsDouble() == 15
                && LocalDate.now().withDayOfMonth(1).toString().equals(product("Daily Herald").get("extras_from").getAsString()));

        click(detail, R.id.tv_customers);
        Activity subscribers = next(ProductwiseCustomerDetails.class);
        // The count is expected to read the same "2" that was passed to subscribe above.
        until("the subscriber", () -> subscribers.getString(R.string.total_count, "2").equals(text(subscribers, R.id.product_count)));
        ArrayList<View> rows = new ArrayList<>();
        subscribers.findViewById(R.id.lv_product_wise_customer).findViewsWithText(rows, "Asha Rao", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());

        click(detail, R.id.tv_holidays);
        Activity calendar = next(ChangeCustomerStatusActivity.class);
        tap(day(calendar, 10), 0);
        tap(day(calendar, 11), 0);
        click(calendar, R.id.tv_holiday);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // The 10th and 11th are both inclusive ends, so two keys are expected here against three
        // in the vendor test.
        LocalDate from = LocalDate.now().withDayOfMonth(10);
        until("the product's holidays", () -> product("Daily Herald").has("_hol")
                && product("Daily Herald").getAsJsonObject("_hol").keySet().equals(Set.of(from.toString(), from.plusDays(1).toString())));

        // A refresh syncs with the server, and reopening the product then shows what the app
        // stored, not the state of the screens used for editing.
        productTab(home).onRefresh();
        until("the sync", () -> syncIdle(home));
        Activity again = openProduct(home, "Daily Herald");
        // The edited rate adds a dated rate row on the server, yet the screen is still expected to
        // list seven rows.
        assertEquals(7, ((ListView) again.findViewById(R.id.pdf_lv_product_rate)).getAdapter().getCount());
        assertEquals("Morning broadsheet", text(again, R.id.tv_product_desc));
    }

    /** Shows the home's product tab. */
    private static ProductListFragment productTab(HomePageActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_product);
        // The pause lets the navigation commit the fragment before it is looked up by tag.
        run(300);
        return (ProductListFragment) home.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** The product names that the product tab lists, in order. */
    private static List<String> names(HomePageActivity home) {
        ListView list = productTab(home).getView().findViewById(R.id.lv_product);
        List<String> names = new ArrayList<>();
        // Names are read from the cursor behind each position, so they follow the adapter's order
        // and any active search filter.
        for (int i = 0; i < list.getCount(); i++) names.add(((Cursor) list.getItemAtPosition(i)).getString(ProductListFragment.COL_PRODUCT_NAME));
        return names;
    }

    /** Taps the product's row in the product tab and returns its detail screen. */
    private static ProductDetailNewActivity openProduct(HomePageActivity home, String name) {
        ListView list = productTab(home).getView().findViewById(R.id.lv_product);
        // The row's position also serves as the id passed with the click.
        int at = names(home).indexOf(name);
        list.performItemClick(list.getChildAt(at), at, at);
        return next(ProductDetailNewActivity.class);
    }

    private static Activity addProductForm(HomePageActivity home) {
        // The add button lives in the product tab, so the tab is shown before the tap.
        productTab(home);
        click(home, R.id.tv_add_productListNewsPaper);
        return next(AddProductNewActivity.class);
    }

    /** The text of the latest dialog, which it then closes. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The text is read from the dialog's standard message view.
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // The dialog is closed before returning, so later taps reach the screen under it.
        d.dismiss();
        return text;
    }

    private static JsonObject vendor(String mobile) {
        // The vendor must already exist on the server, otherwise this throws.
        return server.store.table("users").stream().filter(u -> u.get("mobile").getAsString().equals(mobile)).findFirst().orElseThrow();
    }

    private static JsonObject product(String name) {
        // The match is by this vendor's "_v", an exact name with case kept, and no "_del" mark. It
        // returns null when no row matches, which the delete test uses to detect the deletes.
        return server.store.table("products").stream().filter(x -> x.get("_v").getAsInt() == vid() && name.equals(x.get("name").getAsString())
                && !x.has("_del")).findFirst().orElse(null);
    }

    private static List<JsonObject> rates(String product) {
        JsonObject p = product(product);
        // An empty list, rather than an error, lets a wait on the size keep polling until the
        // product appears.
        if (p == null) return List.of();
        return server.store.table("rates").stream().filter(r -> r.get("product_id").getAsInt() == p.get("id").getAsInt()).collect(Collectors.toList());
    }
}
