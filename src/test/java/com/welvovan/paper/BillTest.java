/*
 * Drives the app's billing screens end to end on a simulated device and checks the results both on
 * screen and in the test server's tables. The private helpers build a fresh vendor and customer
 * for each test. Either plain() makes one with no subscriptions, or preview() makes two daily
 * products and subscribes the customer to them. Later steps find screens through the static home
 * field that these builders set. Each test then moves from screen to screen by tapping views,
 * takes the next activity started, and waits on a view condition before it reads any figure.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvovan.paper.NewUI.AddOnBillActivity;
import com.welvovan.paper.NewUI.AddSubscriptionsActivity;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.PrintActivity;
import com.welvovan.paper.NewsPaper.BalanceAdjustActivity;
import com.welvovan.paper.NewsPaper.BalanceCalculateActivity;
import com.welvovan.paper.NewsPaper.BillShare;
import com.welvovan.paper.NewsPaper.CustomerBalanceDisplay;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.TransactionDisplay;
import com.welvovan.paper.NewsPaper.Utility;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;

/** Bills and balances (jobs F1-F9), for a customer who takes 2 x 5 and 1 x 3 a day. */
public class BillTest extends AppTest {
    /**
     * One day's charge for the customer that preview() subscribes: 2 copies at 5 plus 1 copy at 3,
     * which is 13.
     */
    private static final double DAY = 2 * 5 + 3;
    /**
     * Set by plain() and preview(). customer(), billed() and tooltip() read it afterwards, so one
     * of those two builders has to run first in every test.
     */
    private static HomePageActivity home;

    /**
     * Bills the week from today to today + 6, which is 7 days, so the bill is 7 × 13 = 91. It then
     * adds a 20 extra line, which makes the final amount 111, saves the bill and expects that 111
     * as the newest row of the balance history.
     */
    @Test
    public void generatesABillForAChosenPeriodWithAnExtraLineAndSavingItMovesTheBalance() {
        CustomerDetailNewActivity detail = customer("Asha Rao");
        // The generate button is tapped only once its listener has been set. A click made before
        // that would do nothing.
        until("the generate button", () -> detail.findViewById(R.id.tv_generate_bill).hasOnClickListeners());
        click(detail, R.id.tv_generate_bill);
        Activity calc = next(BalanceCalculateActivity.class);
        // Both dates are picked from the same start, so the period always spans 7 days, whatever
        // today is.
        LocalDate from = LocalDate.now();
        pick(calc, R.id.dv_from_date, from);
        pick(calc, R.id.dv_to_date, from.plusDays(6));
        click(calc, R.id.fcd_bt_record_payment);
        // Waits for the subtotal to be filled in before it is compared, because the bill is worked
        // out after the tap.
        until("the bill", () -> !text(calc, R.id.main_sub_total, R.id.bdf_li_main_total_amount).isEmpty());
        assertEquals(Utility.format_amount_in_cur(7 * DAY), text(calc, R.id.main_sub_total, R.id.bdf_li_main_total_amount));
        click(calc, R.id.bdf_btn_edit_bill);
        // The edit button opens a dialog, so the newest dialog is the one with the item and amount
        // fields.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_item)).setText("Calendar");
        ((TextView) edit.findViewById(R.id.et_amount)).setText("20");
        edit.findViewById(R.id.tv_add).performClick();
        // Lets the added line reach the bill before the final amount is read.
        run(200);
        // The final amount includes the extra line (91 + 20 = 111), while the subtotal read
        // earlier was only the 91 for the days.
        assertEquals(Utility.format_amount_in_cur(7 * DAY + 20), text(calc, R.id.bdf_final_balance_amt, R.id.bdf_li_total_amount));
        click(calc, R.id.bdf_btn_generate);
        // Confirming the success dialog is what closes it, which allows the detail screen to be
        // used again.
        ok(calc.getString(R.string.details_update_success));
        RecyclerView sheet = balanceSheet(detail);
        // The first child is taken to be the newest entry, which is the bill just saved.
        assertEquals(Utility.format_amount_in_cur(7 * DAY + 20), ((TextView) sheet.getChildAt(0).findViewById(R.id.txt_final)).getText().toString());
    }

    /**
     * Shares the bill that billed() saved. The amount expected on the share screen comes from the
     * server's newest bill record.
     */
    @Test
    public void sharesTheCustomersLatestBill() {
        CustomerDetailNewActivity detail = billed("Asha Rao");
        click(detail, R.id.iv_bill_share);
        BillShare share = next(BillShare.class);
        String total = Utility.format_amount_in_cur(lastBill().get("total").getAsDouble());
        // The share screen shows a total only after it loads, so this waits until the total
        // matches the stored one.
        until("the latest bill", () -> total.equals(text(share, R.id.main_sub_total, R.id.bdf_li_main_total_amount)));
        click(share, R.id.btn_image_share);
        // The started intent is a chooser, and the actual send intent is carried inside it under
        // EXTRA_INTENT.
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Asha Rao"));
        // Besides the text naming the customer, the share has to carry an attached stream, which
        // is the bill's image or file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /**
     * Tapping the top row of the balance history opens the bill in TransactionDisplay, which has
     * to show the stored total.
     */
    @Test
    public void opensABillFromTheBalanceHistory() {
        RecyclerView sheet = balanceSheet(billed("Asha Rao"));
        sheet.getChildAt(0).performClick();
        TransactionDisplay entry = next(TransactionDisplay.class);
        double total = lastBill().get("total").getAsDouble();
        until("the bill", () -> Utility.format_amount_in_cur(total).equals(text(entry, R.id.main_sub_total, R.id.bdf_li_main_total_amount)));
        // A bill of a subscribed customer over a period has to have a positive total.
        assertTrue(total > 0);
    }

    /**
     * Runs with the ShadowPdfDocument shadow, so the statement is written as a PDF file that this
     * test can read back.
     */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void sharesTheBalanceStatementAsAPdfOnWhatsApp() throws IOException {
        RecyclerView list = balanceSheet(billed("Asha Rao"));
        // The share button sits on the balance history screen, which is the activity that holds
        // the list.
        click((Activity) list.getContext(), R.id.tv_share);
        Intent send = started();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("application/pdf", send.getType());
        // The contact id is "91" followed by the customer's mobile 9812345670 that addCustomer
        // gave, with a fixed suffix after it.
        assertEquals("919812345670@s.whatsapp.net", send.getStringExtra("jid"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share.pdf"));
        // The file in the external cache directory must start with the PDF header bytes, which
        // shows a real PDF was written there.
        assertTrue(new String(Files.readAllBytes(new File(list.getContext().getExternalCacheDir(), "share.pdf").toPath())).startsWith("%PDF"));
    }

    /**
     * On the unpaid plan, deleting a bill has to stop at the premium prompt and leave every bill
     * in place.
     */
    @Test
    public void deletingBillsEndsAtThePremiumPromptOnTheUnpaidPlan() {
        RecyclerView list = balanceSheet(billed("Asha Rao"));
        Activity sheet = (Activity) list.getContext();
        list.getChildAt(0).performLongClick();
        // A long click switches the list into selection mode. The pause lets the delete icon
        // appear before it is tapped.
        run(200);
        click(sheet, R.id.iv_delete);
        ok(sheet.getString(R.string.premium_feature));
        // Confirming the prompt has to open the purchase screen.
        assertEquals(BuyPremiumActivity.class.getName(), started().getComponent().getClassName());
        // Every bill in the server's table lacks the "_del" mark, so nothing was deleted.
        assertTrue(server.store.table("bills").stream().noneMatch(b -> b.has("_del")));
    }

    /**
     * The preview that subscribe() returns for the new customer can be printed, and the text
     * passed to PrintActivity names the customer and both products.
     */
    @Test
    public void printsTheBillOfTheNewCustomersPreview() {
        Activity preview = preview("Asha Rao");
        // The print button is tapped only once it is shown.
        until("the preview", () -> preview.findViewById(R.id.btn_msg_print).isShown());
        click(preview, R.id.btn_msg_print);
        Intent print = started();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        String text = print.getStringExtra("print");
        assertTrue(text, text.contains("Asha Rao") && text.contains("Morning Times") && text.contains("Evening Post"));
    }

    /** Two adjustments in a row: the second, saved while the first one's sync may still run, shows too. */
    @Test
    public void adjustsTheBalanceToANewFigureWithAReason() {
        // plain() gives a customer with no products, so the only balance is the one set here.
        CustomerDetailNewActivity detail = plain("Ravi Kumar");
        Activity adjust = adjust(detail, "310", "Carried from old register");
        ok(adjust.getString(R.string.details_update_success));
        // The second adjustment is saved right after the first one is confirmed. The balance has
        // to end at 125.5, not at the first 310.
        ok(adjust(detail, "125.5", "Part waived").getString(R.string.details_update_success));
        // The detail screen's balance is compared as text in the app's currency format.
        until("the new balance", () -> Utility.format_amount_in_cur(125.5).contentEquals(((TextView) detail.findViewById(R.id.fcd_tv_balance_amt)).getText()));
    }

    /**
     * An extra charge of 40 on a customer with no balance shows a new balance of 40 before saving.
     * Saving opens a receipt and adds a 40 row at the end of the server's ledger.
     */
    @Test
    public void addsAnExtraChargeAndShowsItsReceipt() {
        CustomerDetailNewActivity detail = plain("Ravi Kumar");
        tooltip(detail, R.id.ripple_addOnBill);
        Activity addOn = next(AddOnBillActivity.class);
        type(addOn, R.id.et_txtAmount, "40");
        // The new balance is updated as the amount is typed, before anything is saved.
        assertEquals(Utility.format_amount_in_cur(40), ((TextView) addOn.findViewById(R.id.txt_new_balance)).getText().toString());
        type(addOn, R.id.et_item, "Diwali special");
        click(addOn, R.id.btn_save);
        TransactionDisplay receipt = next(TransactionDisplay.class);
        until("the receipt", () -> "Diwali special".contentEquals(((TextView) receipt.findViewById(R.id.detail_text_value)).getText()));
        assertEquals(Utility.format_amount_in_cur(40), text(receipt, R.id.bdf_final_balance_amt, R.id.bdf_li_total_amount));
        // The newest ledger row carries the amount, checked exactly with a delta of 0.
        assertEquals(40, server.store.table("ledger").get(server.store.table("ledger").size() - 1).get("txn_amount").getAsDouble(), 0);
    }

    /**
     * An adjustment saved with a reason becomes the top row of the history. Its receipt can be
     * shared with the reason in the text, and it can be printed with the customer's name.
     */
    @Test
    public void printsAndSharesAnAdjustmentFromTheBalanceHistory() {
        CustomerDetailNewActivity detail = plain("Ravi Kumar");
        ok(adjust(detail, "150", "Opening balance").getString(R.string.details_update_success));
        RecyclerView list = balanceSheet(detail);
        // The newest row is the adjustment, because plain() customers start with no other entries.
        list.getChildAt(0).performClick();
        TransactionDisplay receipt = next(TransactionDisplay.class);
        until("the receipt", () -> "Ravi Kumar".contentEquals(((TextView) receipt.findViewById(R.id.bdf_cust_name)).getText()));
        click(receipt, R.id.btn_msg_share);
        // Sharing starts a chooser, and the text is read from the intent it wraps.
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).contains("Opening balance"));
        click(receipt, R.id.btn_msg_print);
        Intent print = started();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("print"), print.getStringExtra("print").contains("Ravi Kumar"));
    }

    /**
     * With an empty reason, neither the adjustment nor the extra charge saves. Both show the same
     * error, and the ledger keeps its row count.
     */
    @Test
    public void balanceChangesNeedAReason() {
        CustomerDetailNewActivity detail = plain("Ravi Kumar");
        // The ledger size is recorded first, so the final check proves that no row was added by
        // either attempt.
        int ledger = server.store.table("ledger").size();
        Activity adjust = adjust(detail, "150", "");
        // The message is the two strings joined directly, with no separator.
        ok(adjust.getString(R.string.enter_reason_of_change) + adjust.getString(R.string.cant_be_empty));
        // The adjust screen is closed so that the tooltip is opened again from the detail screen.
        adjust.finish();
        tooltip(detail, R.id.ripple_addOnBill);
        Activity addOn = next(AddOnBillActivity.class);
        type(addOn, R.id.et_txtAmount, "40");
        click(addOn, R.id.btn_save);
        ok(addOn.getString(R.string.enter_reason_of_change) + addOn.getString(R.string.cant_be_empty));
        assertEquals(ledger, server.store.table("ledger").size());
    }

    /**
     * Three stops are checked. There is no bill to share yet, a period with nothing billed hides
     * the generate button, and an extra line without an amount is refused.
     */
    @Test
    public void billingStopsWhereThereIsNothingToBillOrShare() {
        CustomerDetailNewActivity detail = customer("Asha Rao");
        // This customer's preview was never saved, so there is no bill to share.
        click(detail, R.id.iv_bill_share);
        ok("No bill has been generated for this customer yet");
        until("the generate button", () -> detail.findViewById(R.id.tv_generate_bill).hasOnClickListeners());
        click(detail, R.id.tv_generate_bill);
        Activity calc = next(BalanceCalculateActivity.class);
        // A week from a year ago, before the customer was subscribed in this test, so the bill has
        // nothing in it.
        LocalDate from = LocalDate.now().minusYears(1);
        pick(calc, R.id.dv_from_date, from);
        pick(calc, R.id.dv_to_date, from.plusDays(6));
        click(calc, R.id.fcd_bt_record_payment);
        // The edit area is shown even for an empty bill, which keeps the extra-line dialog
        // reachable.
        until("the empty bill", () -> calc.findViewById(R.id.ll_generate_edit).isShown());
        assertFalse(calc.findViewById(R.id.bdf_btn_generate).isShown());
        click(calc, R.id.bdf_btn_edit_bill);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_item)).setText("Calendar");
        edit.findViewById(R.id.tv_add).performClick();
        // The dialog stays open and the amount field carries an error, so the line without an
        // amount was not added.
        assertTrue(edit.isShowing() && ((TextView) edit.findViewById(R.id.et_amount)).getError() != null);
    }

    /** A vendor and a new customer without subscriptions; returns the customer's detail screen. */
    private static CustomerDetailNewActivity plain(String name) {
        // Uses a fresh mobile for each call, so each test signs up a new vendor.
        home = signUp(newMobile(), "secret12");
        addCustomer(home, name, "9812345670", "Kothrud");
        return openCustomer(home, name);
    }

    /** The add-balance tooltip's "adjust" screen with the new balance and reason saved. */
    private static Activity adjust(CustomerDetailNewActivity detail, String balance, String reason) {
        // The adjust row of the tooltip opens BalanceAdjustActivity. Saving is tapped whatever the
        // inputs are, so callers can check the refusal of an empty reason.
        tooltip(detail, R.id.ripple_adjust_balance);
        Activity adjust = next(BalanceAdjustActivity.class);
        type(adjust, R.id.et_new_balance, balance);
        type(adjust, R.id.et_change_reason, reason);
        click(adjust, R.id.btn_save);
        return adjust;
    }

    /** Taps "add balance" on the customer's main tab and then this row of its tooltip. */
    private static void tooltip(CustomerDetailNewActivity detail, int row) {
        click(detail, R.id.fcd_tv_adjust_balance);
        // The tooltip is a popup window, not a dialog, so its row is found through the
        // application's latest popup.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        // Lets the row's screen start before the caller asks for it with next().
        run(200);
    }

    /** A vendor with two daily products and a new customer who takes 2 of the first and 1 of the second. */
    private static CustomerDetailNewActivity customer(String name) {
        // preview() also sets home, which openCustomer then uses to reach the customer.
        preview(name);
        return openCustomer(home, name);
    }

    /** As customer(), and the new customer's bill preview that it saves with its image button. */
    private static CustomerDetailNewActivity billed(String name) {
        Activity preview = preview(name);
        // The image button is checked for null and for being shown, because the preview's layout
        // may not be ready yet.
        until("the preview", () -> preview.findViewById(R.id.btn_image_share) != null && preview.findViewById(R.id.btn_image_share).isShown());
        click(preview, R.id.btn_image_share);
        ok(preview.getString(R.string.details_update_success));
        return openCustomer(home, name);
    }

    /**
     * Makes a new vendor with two daily products priced 5 and 3, and a customer who takes 2 and 1
     * of them, which is the DAY figure of 13. It returns the bill preview that subscribe() ends
     * on.
     */
    private static Activity preview(String name) {
        home = signUp(newMobile(), "secret12");
        addProduct(home, "Morning Times", "5", true);
        addProduct(home, "Evening Post", "3", true);
        AddSubscriptionsActivity subs = addCustomer(home, name, "9812345670", "Kothrud");
        // The quantities "2" and "1" must stay in step with DAY, or the expected totals stop
        // matching.
        return subscribe(subs, "Morning Times", "2", "Evening Post", "1");
    }

    /** Opens the customer's balance history from the detail screen's bottom bar; returns its list once it has rows. */
    private static RecyclerView balanceSheet(CustomerDetailNewActivity detail) {
        ((BottomNavigationView) detail.findViewById(R.id.navigation)).setSelectedItemId(R.id.balnaceSheet);
        CustomerBalanceDisplay sheet = next(CustomerBalanceDisplay.class);
        RecyclerView list = sheet.findViewById(R.id.lv_balance);
        // Waits for at least one row, because the history loads after the screen opens.
        until("the balance rows", () -> list.getChildCount() > 0);
        return list;
    }

    private static JsonObject lastBill() {
        // The newest bill is the last element of the server's bills table, so this relies on the
        // table being kept in insertion order.
        return server.store.table("bills").get(server.store.table("bills").size() - 1);
    }

    /** Waits for the dialog with this message and taps its OK. */
    private static void ok(String message) {
        until("the dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(android.R.id.message);
            // The dialog matches only when it is showing and its message view holds exactly this
            // text. A missing dialog or message view counts as no match.
            return t != null && d.isShowing() && message.contentEquals(t.getText());
        });
        // button1 is the platform's id for the positive button of an alert dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Gives the work behind the OK time to finish before the next step.
        run(300);
    }

    /** Taps a date view and sets its picker to the day. */
    private static void pick(Activity a, int id, LocalDate day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a LocalDate in March (3) is set as 2.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    /**
     * The id is looked up inside the parent view, because the same child id appears in more than
     * one included layout on a screen.
     */
    private static String text(Activity a, int parent, int id) {
        View p = a.findViewById(parent);
        return ((TextView) p.findViewById(id)).getText().toString();
    }
}
