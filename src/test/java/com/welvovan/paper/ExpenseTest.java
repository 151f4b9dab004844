/*
 * Drives the expense screens end to end under Robolectric, using the AppTest helpers (signUp,
 * click, next, type, until, run, text, yes) against a local server whose store tables the
 * assertions read. Each test signs up a fresh vendor and opens the expense list through expenses.
 * It fills the add form with form and, in most tests, closes it with save. back then resumes the
 * covered list so that it reloads. rows reads the categories of the list's non-header items, and
 * chip finds a filter chip by its label; both wait with until because the screens fill in
 * asynchronously.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.cyrovia.common.model.ExpenseIndex.ExpenseServer;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.ExpenseActivity;
import com.welvovan.paper.NewsPaper.AddExpenseActivity;
import com.welvovan.paper.NewsPaper.ExpenseDetailActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Expenses: add, review, view and delete, export. */
public class ExpenseTest extends AppTest {
    /** I2: the Action tab's expense card, "add", a category, amount, date, comment and a camera photo. */
    @Test
    public void addsAnExpenseWithCategoryAmountDateCommentAndPhoto() throws Exception {
        ExpenseActivity list = expenses(signUp(newMobile(), "secret12"));
        AddExpenseActivity add = form(list, "Fuel", "250", "Diesel for the van");
        // Tapping the date row opens a DatePickerDialog, which the next line fetches as the latest
        // shown dialog.
        click(add, R.id.rl_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // DatePicker months are zero-based while LocalDate's run 1 to 12, so a first of this month
        // in March is set as month 2, day 1.
        picker.updateDate(first.getYear(), first.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The photo row opens a chooser dialog; tapping its camera option starts a capture
        // activity for a result, which is answered below.
        click(add, R.id.rl_sign);
        ShadowDialog.getLatestDialog().findViewById(R.id.fcd_tv_camera).performClick();
        // Robolectric runs no camera app, so the test itself writes a small 40x30 JPEG at this
        // cache path before reporting the capture as done.
        File photo = new File(add.getCacheDir(), "image/image.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Replays the capture's result: the same intent the form started, RESULT_OK, and no data
        // intent.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        click(add, R.id.tv_add_expense);
        // The form finishes itself once the save goes through, so isFinishing marks the end of the
        // save.
        until("the saved expense", add::isFinishing);
        // The newest row is taken as the last one in the server's expenses table, at index size()
        // - 1.
        JsonObject x = server.store.table("expenses").get(server.store.table("expenses").size() - 1);
        assertEquals("Fuel", x.get("category").getAsString());
        assertEquals(250, x.get("amount").getAsDouble(), 0);
        assertEquals("Diesel for the van", x.get("comment").getAsString());
        // startsWith lets the check pass whether the stored date has a time part after the ISO day
        // or not.
        assertTrue(x.get("date").getAsString().startsWith(first.toString()));
        assertTrue(x.has("image_url"));
    }

    /** I1: the list groups the month's expenses by day with its totals; a category, a search and a range narrow it. */
    @Test
    public void reviewsExpensesByCategorySearchAndRangeWithTotals() {
        ExpenseActivity list = expenses(signUp(newMobile(), "secret12"));
        save(form(list, "Fuel", "250", "Diesel for the van"));
        save(form(list, "Rent", "1000", "Shop rent"));
        // The list was covered by the add forms, so it is resumed here to reload what was saved.
        back(list);
        until("both expenses", () -> rows(list).size() == 2);
        // Three adapter items for two expense rows means that one day header covers both, so the
        // two expenses fall on the same day.
        assertEquals(3, ((ListView) list.findViewById(R.id.lv_expense)).getAdapter().getCount());
        // Both totals are 250 + 1000 = 1250 before any filter.
        assertEquals(Utility.format_amount_in_cur(1250.0), text(list, R.id.tv_total_expense));
        assertEquals(Utility.format_amount_in_cur(1250.0), text(list, R.id.tv_monthly_expense));
        RecyclerView chips = list.findViewById(R.id.filter);
        // The Rent chip narrows the rows to Rent and the monthly total to 1000.
        chip(chips, "Rent").performClick();
        until("the Rent expense", () -> rows(list).equals(List.of("Rent")));
        assertEquals(Utility.format_amount_in_cur(1000.0), text(list, R.id.tv_monthly_expense));
        chip(chips, "All").performClick();
        until("both expenses again", () -> rows(list).size() == 2);
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_searchE).getActionView();
        // The lower-case query "diesel" matches only the Fuel expense, whose comment is "Diesel
        // for the van".
        search.setQuery("diesel", true);
        until("the Fuel expense", () -> rows(list).equals(List.of("Fuel")));
        click(list, R.id.tv_range_total);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_range_lastMonth).performClick();
        // The last-month range leaves no rows and a monthly total of 0.
        until("last month's empty list", () -> rows(list).isEmpty() && text(list, R.id.tv_monthly_expense).equals(Utility.format_amount_in_cur(0.0)));
        // The overall total is not narrowed by the range and stays at 1250.
        assertEquals(Utility.format_amount_in_cur(1250.0), text(list, R.id.tv_total_expense));
    }

    /** I3: a row opens the expense's detail, whose delete removes it from the server and the list. */
    @Test
    public void viewsAndDeletesAnExpense() {
        ExpenseActivity list = expenses(signUp(newMobile(), "secret12"));
        save(form(list, "Salary", "5000", "Delivery boy"));
        back(list);
        ListView lv = list.findViewById(R.id.lv_expense);
        until("the expense", () -> rows(list).size() == 1);
        // Position 1 is the first expense row, because position 0 is its day header; getView
        // builds that row so its ll_main can be clicked.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_main).performClick();
        ExpenseDetailActivity detail = next(ExpenseDetailActivity.class);
        // The detail shows the amount as a double, so "5000" reads "5000.0".
        assertEquals("5000.0", text(detail, R.id.amount));
        assertEquals("Salary", text(detail, R.id.otherEdt));
        assertEquals("Delivery boy", text(detail, R.id.note));
        click(detail, R.id.tv_delete);
        yes();
        until("the delete", detail::isFinishing);
        // Passes whether the server drops the row or keeps it flagged with _del; it fails only if
        // a matching row without _del remains.
        assertTrue(server.store.table("expenses").stream().noneMatch(x -> "Delivery boy".equals(x.get("comment").getAsString()) && !x.has("_del")));
        back(list);
        until("the empty list", () -> rows(list).isEmpty());
    }

    /** I4: the list's download starts the download service, whose notification opens the Excel file. */
    @Test
    public void exportsTheExpensesToExcel() throws Exception {
        ExpenseActivity list = expenses(signUp(newMobile(), "secret12"));
        save(form(list, "Stationery", "80", "Bill books"));
        back(list);
        until("the download button", () -> list.findViewById(R.id.tv_download).isShown());
        click(list, R.id.tv_download);
        // Robolectric records a started service without running it, so the test builds
        // DownloadService with that intent and runs startCommand itself (flags 0, startId 1).
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        NotificationManager nm = list.getSystemService(NotificationManager.class);
        Notification[] done = new Notification[1];
        // peek stores the matching notification in the one-element array, because a lambda cannot
        // assign a local; count() == 1 needs exactly one "File Downloaded" notification.
        until("the finished download", () -> shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "File Downloaded".equals(shadowOf(n).getContentText())).peek(n -> done[0] = n).count() == 1);
        // The notification's content intent carries the file's Uri; only its last path segment is
        // used, to find the file in the public Documents folder.
        Uri file = shadowOf(done[0].contentIntent).getSavedIntent().getData();
        String xls = new String(Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                file.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        // The export writes one tab-separated line per expense: category, amount as a double, then
        // comment.
        assertTrue(xls, xls.contains("Stationery\t80.0\tBill books"));
    }

    /** The form needs an amount and, for "Other", a typed category; a free vendor at the customer limit gets the premium prompt. */
    @Test
    public void expenseFormChecksAndTheFreeLimit() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        ExpenseActivity list = expenses(home);
        // An empty amount should keep the form open with an error on the amount field.
        AddExpenseActivity add = form(list, "Fuel", "", "");
        click(add, R.id.tv_add_expense);
        assertEquals(add.getString(R.string.type_amount_msg), ((EditText) add.findViewById(R.id.et_paid_amt)).getError().toString());
        // "Other" with an amount but no typed category is refused with a toast rather than a field
        // error.
        AddExpenseActivity other = form(list, "Other", "40", "");
        click(other, R.id.tv_add_expense);
        assertEquals(add.getString(R.string.type_expense_type), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing() || other.isFinishing());
        // Fifty active customers are written straight into the local provider, which puts the
        // vendor at the free customer limit.
        ContentValues[] customers = new ContentValues[50];
        for (int i = 0; i < customers.length; i++) {
            customers[i] = new ContentValues();
            customers[i].put("full_name", "Customer " + i);
            customers[i].put("bill_name", "Customer " + i);
            customers[i].put("active_yn", 1);
            customers[i].put("security_deposit", 0);
        }
        home.getContentResolver().bulkInsert(DbContract.customer_Entry.CONTENT_URI, customers);
        // At the limit, "add" asks first; yes then leads to the premium screen.
        click(list, R.id.tv_add_expense);
        yes();
        next(BuyPremiumActivity.class);
    }

    /** Opens the expense list from the home's Action tab. */
    private static ExpenseActivity expenses(HomePageActivity home) {
        click(home, R.id.menu_action);
        click(home, R.id.card_add_expense);
        return next(ExpenseActivity.class);
    }

    /** Taps "add" on the list and fills the form's category, amount and comment. */
    private static AddExpenseActivity form(ExpenseActivity list, String category, String amount, String comment) {
        click(list, R.id.tv_add_expense);
        AddExpenseActivity add = next(AddExpenseActivity.class);
        Spinner spinner = add.findViewById(R.id.spinner1);
        // The category spinner's adapter is set after the form opens, so the loop below waits for
        // it.
        until("the categories", () -> spinner.getAdapter() != null);
        // Selects every position whose item equals the category, so the last match wins; with no
        // match the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++)
            if (category.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        type(add, R.id.et_paid_amt, amount);
        type(add, R.id.ed_comment, comment);
        // Lets the main looper handle the selection and the typed text before the caller taps
        // save.
        run(200);
        return add;
    }

    /**
     * Taps save and waits until the form finishes, which happens once the expense is stored.
     */
    private static void save(AddExpenseActivity add) {
        click(add, R.id.tv_add_expense);
        until("the saved expense", add::isFinishing);
    }

    /** Comes back to a screen that another one covered, as the system resumes it. */
    private static void back(Activity a) {
        // callActivityOnResume runs the list's onResume as the system does when a covering screen
        // closes, and run(300) lets the reload that follows finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        run(300);
    }

    /** The categories of the list's expense rows, headers left out. */
    private static List<String> rows(ExpenseActivity list) {
        ListAdapter rows = ((ListView) list.findViewById(R.id.lv_expense)).getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter, before the list has loaded, yields an empty list instead of a
        // NullPointerException.
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            if (!((ExpenseServer) rows.getItem(i)).isHeader()) out.add(((ExpenseServer) rows.getItem(i)).getCategory());
        return out;
    }

    /**
     * Polls the filter RecyclerView's attached children until one has a name label equal to the
     * category, and returns that view. Only children laid out on screen are searched. The
     * assignment inside the return records the match in found[0] and makes the condition true.
     */
    private static View chip(RecyclerView chips, String category) {
        View[] found = new View[1];
        until("the chip " + category, () -> {
            for (int i = 0; i < chips.getChildCount(); i++)
                if (category.equals(((TextView) chips.getChildAt(i).findViewById(R.id.name)).getText().toString())) return (found[0] = chips.getChildAt(i)) != null;
            return false;
        });
        return found[0];
    }
}
