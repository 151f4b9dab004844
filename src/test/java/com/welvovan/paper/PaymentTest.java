/*
 * Exercises the payment screens under Robolectric against the local server: collecting, receipts,
 * printing, link payments, gateway charges, bank details and offline sync. owes gives a customer a
 * balance through the adjust screen and waits until the local provider shows it. collect then
 * waits for the sync to rest, records a cash payment and answers the "recorded" dialog. paid reads
 * the server's payments table under the store's lock. push feeds a data message to the messaging
 * service and opens its notification's intent. online switches the shadow network and calls the
 * registered network callbacks so the app sees the change.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CollectPaymentActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.PrintActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewsPaper.BalanceAdjustActivity;
import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TransactionChargeActivity;
import com.welvovan.paper.NewsPaper.TransactionDisplay;
import com.welvovan.paper.NewsPaper.TransactionsActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.fcm.MyFirebaseMessagingService;
import com.cyrovia.common.bt_printer.BluetoothPrinter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs G1-G7: payments, receipts, printing, online payments, gateway charges, bank details and sync. */
public class PaymentTest extends AppTest {
    /** G1: a payment with a discount is recorded, the sync sends it and its receipt shows the new balance. */
    @Test
    public void collectsAPaymentThatTheSyncSendsAndShowsItsReceipt() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9812345670", "Kothrud");
        // Pays 150 with a discount of 10 and asks for the receipt (the positive answer) against a
        // balance of 400.
        Activity receipt = collect(owes(home, "Asha Rao", "400"), "150", "10", DialogInterface.BUTTON_POSITIVE);
        until("the receipt", () -> receipt.findViewById(R.id.ll_bill).isShown());
        JsonObject paid = paid("Asha Rao");
        assertEquals(150, paid.get("paid_amount").getAsDouble(), 0);
        // payment_amount is the paid 150 plus the discount 10, so 160.
        assertEquals(160, paid.get("payment_amount").getAsDouble(), 0);
        assertEquals("Cash", text(receipt, R.id.tv_payment_mode));
        assertEquals("400", text(receipt, R.id.tv_prev_bal));
        // The remaining balance is 400 - 160 = 240, shown as a double.
        assertEquals("240.0", text(receipt, R.id.tv_remaining_amt));
        assertTrue(receipt.findViewById(R.id.rl_bix).isShown());
    }

    /** G2: the customer's latest receipt opens from the main tab and goes to WhatsApp as an image. */
    @Test
    public void sharesTheLatestReceiptAsAnImageOnWhatsApp() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Ravi Kumar", "9812345671", "Camp");
        CustomerDetailNewActivity detail = owes(home, "Ravi Kumar", "300");
        // The negative answer skips the receipt; the test then waits for the sync to deliver the
        // payment to the server.
        collect(detail, "100", "", DialogInterface.BUTTON_NEGATIVE);
        until("the payment on the server", () -> paid("Ravi Kumar") != null);
        click(detail, R.id.iv_receipt_share);
        Activity receipt = next(TransactionDisplay.class);
        until("the receipt", () -> receipt.findViewById(R.id.ll_bill).isShown());
        assertEquals("100", text(receipt, R.id.tv_paid_amt));
        click(receipt, R.id.btn_image_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_whatsapp).performClick();
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        // The chat id is the customer's mobile prefixed with 91 and followed by @s.whatsapp.net.
        assertEquals("919812345671@s.whatsapp.net", share.getStringExtra("jid"));
        assertEquals("image/*", share.getType());
        // Turning the phone while the sheet is open recreates the screen, and the restored sheet closes.
        click(receipt, R.id.btn_image_share);
        receipt.recreate();
        run(300);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BottomSheetDialog && d.isShowing()));
    }

    /** G3: the receipt's print asks for Bluetooth, then the picked paired printer receives the receipt's text. */
    @Test
    public void printsTheReceiptOnThePairedBluetoothPrinter() throws IOException {
        // A shadow adapter, switched on, with one bonded device, so the printer list offers
        // exactly one choice.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Receipt printer");
        shadowOf(bt).setBondedDevices(Set.of(printer));
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Meena Shah", "9812345672", "Aundh");
        Activity receipt = collect(owes(home, "Meena Shah", "300"), "100", "", DialogInterface.BUTTON_POSITIVE);
        until("the receipt", () -> receipt.findViewById(R.id.ll_bill).isShown());
        click(receipt, R.id.btn_msg_print);
        PrintActivity print = next(PrintActivity.class);
        shadowOf(print).clickMenuItem(R.id.action_print);
        // The first print only asks for four permissions; the same four are granted before the
        // next print.
        assertEquals(4, shadowOf(print).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(print).clickMenuItem(R.id.action_print);
        // The second print lists the paired devices, and item 0 is the only bonded printer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until("the printer's connection", () -> BluetoothPrinter.INSTANCE.getState() == 3);
        // The third print, with the printer connected, sends the receipt text.
        shadowOf(print).clickMenuItem(R.id.action_print);
        // The shadow socket for this device and service UUID exposes the bytes the app wrote as an
        // InputStream.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getOutputStreamSink();
        StringBuilder paper = new StringBuilder();
        // Reads the bytes available so far, one char each, until the bill-generated heading
        // appears; an IOException fails the test.
        until("the receipt on the printer", () -> {
            try {
                while (sink.available() > 0) paper.append((char) sink.read());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return paper.toString().contains(print.getString(R.string.bill_generate));
        });
        // (?s) lets .* cross line breaks; the remaining amount is 300 - 100 = 200.
        assertTrue(paper.toString(), paper.toString().matches("(?s).*Meena Shah.*" + print.getString(R.string.remaining_amount) + ": +200.*"));
    }

    /** G4 (opened from a push): what customers paid through payment links is listed with its total and shared as a PDF. */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void listsThePaymentsMadeThroughLinksAndSharesThemAsAPdf() throws IOException {
        // Saves bank details from the profile first, so the payment link is issued without the
        // bank prompt.
        HomePageActivity home = signUp(newMobile(), "secret12");
        drawer(home, R.string.profile);
        row(next(ProfileNewActivity.class), R.string.bank_account_detail);
        bank(next(CredentialsActivity.class));
        addCustomer(home, "Neha Joshi", "9812345673", "Baner");
        // The server marks the link's payment as paid; the test asserts that this call returns
        // true.
        assertTrue(server.payLink(link(owes(home, "Neha Joshi", "250"))));
        // The payments screen is opened only from a push, so push posts one and opens its
        // notification.
        TransactionsActivity online = (TransactionsActivity) push(TransactionsActivity.class);
        RecyclerView rows = online.findViewById(R.id.rv_transaction);
        until("the online payment", () -> rows.getAdapter().getItemCount() == 1);
        // The one link payment of 250 makes the total 250.
        assertEquals(Utility.format_amount_in_cur(250.0), text(online, R.id.tv_total_paymnt));
        click(online, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_whatsapp).performClick();
        Intent share = waitStarted();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("application/pdf", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share.pdf"));
        // The shared file is checked on disk in the external cache: it must start with the PDF
        // header %PDF.
        assertTrue(new String(Files.readAllBytes(new File(online.getExternalCacheDir(), "share.pdf").toPath())).startsWith("%PDF"));
    }

    /** G5 (no entry in the app; opened from a push): the gateway charges have a tab per gateway. */
    @Test
    public void gatewayChargesOpenFromAPushWithATabPerGateway() {
        signUp(newMobile(), "secret12");
        Activity charges = push(TransactionChargeActivity.class);
        TabLayout tabs = charges.findViewById(R.id.tabs);
        // One gateway tab is expected, with one commission row under it.
        until("the gateway tabs", () -> tabs.getTabCount() == 1);
        assertEquals("Server stand-in", tabs.getTabAt(0).getText().toString());
        until("the commission rows", () -> ((RecyclerView) charges.findViewById(R.id.recycleviewSuite)).getAdapter().getItemCount() == 1);
        click(charges, R.id.btn_transaction);
        next(BuyPremiumActivity.class);
    }

    /** G6: a payment link first asks for bank details; once they are saved from that prompt the link is sent. */
    @Test
    public void bankDetailsSavedFromThePaymentLinkPromptLetTheLinkBeSent() {
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        addCustomer(home, "Kiran Patil", "9812345674", "Baner");
        CustomerDetailNewActivity detail = owes(home, "Kiran Patil", "250");
        // Without bank details, the link first asks for them; the positive answer opens the bank
        // form.
        click(detail, R.id.payment_link);
        button(DialogInterface.BUTTON_POSITIVE);
        Activity bank = next(CredentialsActivity.class);
        bank(bank);
        // The vendor's server record is found by the mobile it signed up with.
        JsonObject vendor = server.store.table("users").stream().filter(u -> mobile.equals(u.get("mobile").getAsString())).findFirst().get();
        assertEquals("SBIN0000123", vendor.get("bank_ifsc").getAsString());
        // KEY_CREDENTIAL set to 1 marks the bank details as saved on the device.
        assertEquals(1, SharedPreferencesManager.getSharedInt(bank, SharedPreferencesManager.KEY_CREDENTIAL));
        // With bank details saved, the same tap now sends the link.
        assertTrue(link(detail).startsWith("http://localhost:8089/pay/"));
    }

    /** G7: a payment collected offline is counted on the summary; the sync button sends it once online. */
    @Test
    public void theSummaryCountsAnUnsentPaymentAndItsSyncButtonSendsIt() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Sunil Rao", "9812345675", "Camp");
        // Waits for the sync started after sign-up to end, so it cannot send the payment made
        // offline below.
        until("the sync's end", () -> !Utility.isWorkScheduled("SYNC_REQUEST"));
        online(false);
        // The negative answer returns the form, which is closed so the home screen is on top
        // again.
        collect(openCustomer(home, "Sunil Rao"), "80", "", DialogInterface.BUTTON_NEGATIVE).finish();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_summary);
        run(500);
        // The summary counts the one unsent payment.
        assertEquals("1 " + home.getString(R.string.paymentRemainingForSync), text(home, R.id.ssf_tv_payment_tablecount));
        // Offline, the sync shows its progress bar and sends nothing, so the server has no payment
        // yet.
        click(home, R.id.iv_sync);
        assertTrue(home.findViewById(R.id.progressBar).isShown());
        assertNull(paid("Sunil Rao"));
        // Coming back online lets the pending sync run; iv_sync showing again marks its end.
        online(true);
        until("the sync", () -> home.findViewById(R.id.iv_sync).isShown());
        assertFalse(home.findViewById(R.id.ssf_tv_payment_tablecount).isShown());
        assertEquals(80, paid("Sunil Rao").get("paid_amount").getAsDouble(), 0);
        assertTrue(text(home, R.id.ssf_tv_sync_status).startsWith(home.getString(R.string.last_sync_timestamp)));
    }

    /** The form refuses a payment of nothing; bank details need an account number; a receipt needs a payment. */
    @Test
    public void paymentFormBankDetailsAndReceiptRules() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Lata Desai", "9812345676", "Camp");
        CustomerDetailNewActivity detail = openCustomer(home, "Lata Desai");
        click(detail, R.id.fcd_bt_record_payment);
        Activity form = next(CollectPaymentActivity.class);
        // Saving an empty form is refused with a toast, and no payment row reaches the local
        // provider.
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.enterCorrectAmount), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(DbContract.payment_Entry.CONTENT_URI));
        form.finish();

        // With no payment recorded, the receipt screen shows a message, and its OK closes the
        // screen.
        click(detail, R.id.iv_receipt_share);
        Activity receipt = next(TransactionDisplay.class);
        until("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No payment recorded for this customer yet", dialogText());
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(receipt.isFinishing());

        // Only the account name is typed, so saving is refused for the missing account number, and
        // the name is not stored.
        Activity bank = open(new Intent(home, CredentialsActivity.class));
        type(bank, R.id.et_acc_name, "Sunrise News Agency");
        click(bank, R.id.btn_save);
        assertEquals(bank.getString(R.string.account_number) + bank.getString(R.string.cant_be_empty), dialogText());
        assertEquals("", SharedPreferencesManager.getSharedString(bank, SharedPreferencesManager.KEY_BANK_ACC_NAME));
    }

    /** The customer's newest payment on the server, or null. */
    private static JsonObject paid(String customer) {
        // Locked on the store, as the server's threads write to it; reduce keeps the last matching
        // row in table order, or null when none match.
        synchronized (server.store) {
            return server.store.table("payments").stream().filter(p -> customer.equals(p.get("customer_name").getAsString()))
                    .reduce((a, b) -> b).orElse(null);
        }
    }

    /** Gives the customer a balance through the add-balance tooltip's "adjust" and returns the customer's screen. */
    private static CustomerDetailNewActivity owes(Activity home, String name, String amount) {
        CustomerDetailNewActivity detail = openCustomer(home, name);
        click(detail, R.id.fcd_tv_adjust_balance);
        // The adjust tap shows a popup window, not a dialog, so its option is reached through the
        // shadow application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ripple_adjust_balance).performClick();
        Activity adjust = next(BalanceAdjustActivity.class);
        type(adjust, R.id.et_new_balance, amount);
        type(adjust, R.id.et_change_reason, "Opening balance");
        click(adjust, R.id.btn_save);
        // Waits until the customer's local row holds the typed amount as its balance; a count of
        // exactly 1 is required, and a null cursor counts as not yet.
        until("the new balance", () -> {
            try (Cursor c = home.getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, null,
                    "full_name = ? and balance_amount = ?", new String[]{name, amount}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
        // After the save a message dialog is shown, and its positive button is tapped before
        // returning.
        button(DialogInterface.BUTTON_POSITIVE);
        return detail;
    }

    /** Once the last sync is done, records a cash payment on the customer's main tab and answers the "recorded" dialog: receipt or OK. */
    private static Activity collect(CustomerDetailNewActivity detail, String amount, String discount, int answer) {
        // syncIdle is polled so that a sync still running does not overlap the payment recorded
        // here.
        until("the sync to rest", () -> syncIdle(detail));
        click(detail, R.id.fcd_bt_record_payment);
        Activity form = next(CollectPaymentActivity.class);
        type(form, R.id.et_amount, amount);
        type(form, R.id.et_discount, discount);
        type(form, R.id.et_comment, "Cash at the door");
        click(form, R.id.btn_save);
        button(answer);
        // The positive answer leads to the receipt screen; any other answer returns the payment
        // form.
        return answer == DialogInterface.BUTTON_POSITIVE ? next(TransactionDisplay.class) : form;
    }

    /** Sends the customer's payment link by SMS from the main tab and returns the link in the text. */
    private static String link(CustomerDetailNewActivity detail) {
        click(detail, R.id.payment_link);
        // Waits for the share dialog that has an SMS option, then taps it.
        until("the link", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_msg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_msg).performClick();
        // Pulls the first http URL ending in /pay/ and digits from the SMS body; the test fails if
        // there is none.
        Matcher m = Pattern.compile("http\\S+/pay/\\d+").matcher(started().getStringExtra("sms_body"));
        assertTrue(m.find());
        return m.group();
    }

    /** Taps the notification that a data push from the server, with the screen as its click_action, posts. */
    private static Activity push(Class<? extends Activity> screen) {
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data-only message with click_action set to the screen's class name, plus a title and a
        // body.
        fcm.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("click_action", screen.getName())
                .addData("title", "Paper").addData("body", "Have a look").build());
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // Opens the intent saved in the content PendingIntent of the newest notification.
        return open(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
    }

    /** Takes the device's network down or brings it back, telling those who listen for it. */
    private static void online(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Replaces the active network info with a Wi-Fi network that is connected or disconnected,
        // as asked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        Network network = cm.getActiveNetwork();
        // Calls each registered network callback by hand with the active network's capabilities,
        // so listeners hear of the change.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network));
    }

    private static int rows(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    /** Waits for a message dialog and taps its button. */
    private static void button(int which) {
        // Waits until the latest dialog is a shown AlertDialog, taps the button, then gives the
        // looper 300 ms for what it starts.
        until("a message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        run(300);
    }
}
