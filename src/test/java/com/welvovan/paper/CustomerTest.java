/*
 * Runs the app's customer screens end to end under Robolectric. Each test signs up a new account,
 * then works through real activities, menus, dialogs, popups and list rows. Results are checked on
 * both sides: the server's customers table through onServer, and the local customer content
 * provider through count. The helpers at the bottom find tabs, list rows and views by text, read
 * the state of the WorkManager "SYNC" work, and add owing customers only once the sync is idle. A
 * nested ContentProvider registered under the contacts authority keeps every inserted row, so
 * exported customers can be looked up by display name. bulkSms reaches the bulk SMS screen by
 * feeding a push message to the messaging service and opening the intent saved in the notification
 * it posts.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.NewUI.AddSubscriptionsActivity;
import com.welvovan.paper.NewUI.BulkSmsActivity;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.ChangeCustomerStatusActivity;
import com.welvovan.paper.NewUI.CustomerDetailFragment;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.CustomerMainFragment;
import com.welvovan.paper.NewUI.OtherSettingActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.CustomerExtraRateEdit;
import com.welvovan.paper.NewsPaper.CustomerListFragment;
import com.welvovan.paper.NewsPaper.ExportContacts;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.UserSettingActivity;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.fcm.MyFirebaseMessagingService;
import com.welvovan.paper.service.ExportContactsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The customer jobs C1-C14: find, add, edit, look at, delete, billing, charges, status, bill date, follow-up, contact, payment links, phone contacts and bulk SMS. */
public class CustomerTest extends AppTest {
    /** C2 and C1: the customers added through the form reach the server, and the list finds them. */
    @Test
    public void addsCustomersThenFindsThemBySortSearchFilterAndPullToSync() {
        // Every test starts from a fresh account made with newMobile(), so the server and local
        // tables hold only the customers this test adds.
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Chitra Rao", "9876543220", "Camp");
        addCustomer(home, "Asha Rao", "9876543221", "MG Road");
        addCustomer(home, "Bala Rao", "9876543222", "Camp");
        JsonObject c = onServer("Asha Rao");
        assertEquals("9876543221", c.get("mobile1").getAsString());
        assertEquals("MG Road", c.get("locality").getAsString());
        assertEquals("Asha Rao", c.get("bill_name").getAsString());
        // The expected default order puts locality first: the two Camp customers, in the order
        // they were added, then the MG Road one.
        until("the list by locality", () -> names(home).equals(List.of("Chitra Rao", "Bala Rao", "Asha Rao")));

        menu(home, R.id.action_sortSF);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        until("the list by name", () -> names(home).equals(List.of("Asha Rao", "Bala Rao", "Chitra Rao")));

        // The search box is the action view of the toolbar's search menu item, so it is reached
        // through the toolbar menu and not through the activity layout.
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, and only the one matching row should remain.
        search.setQuery("Bala", true);
        until("the search", () -> names(home).equals(List.of("Bala Rao")));
        // Clearing the query brings back all three rows; without this the filter below would start
        // from the searched list.
        search.setQuery("", true);
        until("the whole list", () -> names(home).size() == 3);

        menu(home, R.id.action_filter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.rl_empty_view), 0);
        ArrayList<View> areas = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring of each view's text, and the
        // first match is taken as the Camp row of the area list.
        sheet.findViewById(R.id.area_list_view).findViewsWithText(areas, "Camp", View.FIND_VIEWS_WITH_TEXT);
        tap(areas.get(0), 0);
        tap(sheet.findViewById(R.id.applyFilter), 0);
        // Only the two Camp customers are left, and they are in name order because the sort chosen
        // earlier still holds.
        until("the filter", () -> names(home).equals(List.of("Bala Rao", "Chitra Rao")));

        // Holds the id of the latest succeeded sync, or "" if none has succeeded, so the refresh
        // can be shown to produce a new succeeded run.
        String before = syncId(home);
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentByTag("2")).onRefresh();
        until("a new sync", () -> !syncId(home).equals(before));
    }

    /** C3, on an account that has since turned prepaid: the edit reaches the server and the list, and the postpaid customer stays postpaid. */
    @Test
    public void editsACustomersDetails() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Ravi Kumar", "9876543211", "Camp");
        drawer(home, R.string.profile);
        row(next(ProfileNewActivity.class), R.string.user_setting);
        Activity setting = next(UserSettingActivity.class);
        // Selecting rb_pre and saving switches the account to prepaid; yes() confirms the dialog
        // that the save raises.
        click(setting, R.id.rb_pre);
        click(setting, R.id.btn_save);
        yes();
        CustomerDetailNewActivity detail = openCustomer(home, "Ravi Kumar");
        menu(detail, R.id.action_editDetail);
        Activity form = next(AddCustomerNewActivity.class);
        assertEquals("Ravi Kumar", text(form.getWindow().getDecorView(), R.id.et_cust_name));
        type(form, R.id.pcd_actv_locality, "Aundh");
        click(form, R.id.btn_save);
        // The form's edit must reach both the server record and the local row before the bill type
        // checks run.
        until("the update", () -> "Aundh".equals(onServer("Ravi Kumar").get("locality").getAsString())
                && count(home, "full_name = 'Ravi Kumar' and locality = 'Aundh'") == 1);
        // A bill_type of 0 on both sides shows that the customer stayed postpaid after the account
        // turned prepaid.
        assertEquals(0, onServer("Ravi Kumar").get("bill_type").getAsInt());
        assertEquals(1, count(home, "full_name = 'Ravi Kumar' and bill_type = 0"));
        // A further confirmation follows the save, and accepting it is what finishes the form.
        yes();
        assertTrue(form.isFinishing());
    }

    @Test
    public void showsACustomersBalanceSubscriptionsAndStatus() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Times", "5", true);
        // The product is added first so that the subscriptions screen returned by addOwingCustomer
        // can subscribe to it. The opening due of 300 is the figure the balance should show.
        subscribe(addOwingCustomer(home, "Jaya Sen", "9876543280", "", "300"), "Daily Times", "2");
        CustomerDetailNewActivity detail = openCustomer(home, "Jaya Sen");
        View main = tab(detail, CustomerMainFragment.class);
        assertEquals("Jaya Sen", text(main, R.id.fcd_tv_billname2));
        assertTrue(text(main, R.id.fcd_tv_mobile_no).contains("9876543280"));
        // The balance text is passed as the failure message, so a mismatch prints what the screen
        // really showed.
        assertTrue(text(main, R.id.fcd_tv_balance_amt), text(main, R.id.fcd_tv_balance_amt).contains("300"));
        View info = tab(detail, CustomerDetailFragment.class);
        // The status line is expected to be the two strings joined by a single space.
        assertEquals(home.getString(R.string.status) + " " + home.getString(R.string.active), text(info, R.id.tv_customerStatus));
        // Subscription rows fill in after the tab appears, so this waits for them instead of
        // asserting at once.
        until("the subscription", () -> !withText(detail, "Daily Times").isEmpty());
    }

    @Test
    public void deletesACustomer() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Meena Shah", "9876543212", "Kothrud");
        CustomerDetailNewActivity detail = openCustomer(home, "Meena Shah");
        menu(detail, R.id.action_delete);
        yes();
        // A deleted customer stays on the server with a "_del" key but is gone from the local
        // table.
        until("the delete", () -> onServer("Meena Shah").has("_del") && count(home, "full_name = 'Meena Shah'") == 0);
    }

    @Test
    public void setsAMonthlyDiscount() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Nisha Verma", "9876543215", "Hadapsar");
        tap(tab(openCustomer(home, "Nisha Verma"), CustomerDetailFragment.class), R.id.fcd_tv_edit_extra_rate);
        Activity rates = next(CustomerExtraRateEdit.class);
        // An amount of 25 with the discount button chosen is expected to be stored as a delivery
        // charge of -25, both on the server and locally.
        type(rates, R.id.per_et_del_chrg_mnth, "25");
        click(rates, R.id.rb_discount);
        click(rates, R.id.btn_save);
        // extras_from must be day 1 of the current month in ISO form, whatever the day the test
        // runs.
        until("the discount", () -> onServer("Nisha Verma").get("delivery_charge_in_cur").getAsDouble() == -25
                && LocalDate.now().withDayOfMonth(1).toString().equals(onServer("Nisha Verma").get("extras_from").getAsString())
                && count(home, "full_name = 'Nisha Verma' and customer_delivery_charge_in_cur = -25") == 1);
    }

    @Test
    public void putsACustomerOnHolidayThenDeactivatesAndReactivates() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Arun Nair", "9876543216", "Viman Nagar");
        CustomerDetailNewActivity detail = openCustomer(home, "Arun Nair");
        View tab = tab(detail, CustomerDetailFragment.class);
        tap(tab, R.id.holidya);
        tap(popup().getContentView(), R.id.rl_somedays);
        Activity calendar = next(ChangeCustomerStatusActivity.class);
        // The holiday range is fixed to the 10th of the current month because the calendar taps
        // below pick days 10 and 12.
        LocalDate from = LocalDate.now().withDayOfMonth(10);
        tap(day(calendar, 10), 0);
        // Tapping 10 and then 12 selects a range. The server's _hol keys must be exactly days 10,
        // 11 and 12, so both ends are included.
        tap(day(calendar, 12), 0);
        click(calendar, R.id.tv_holiday);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update), 0);
        until("the holidays", () -> onServer("Arun Nair").has("_hol")
                && onServer("Arun Nair").getAsJsonObject("_hol").keySet().equals(Set.of(from.toString(), from.plusDays(1).toString(), from.plusDays(2).toString())));

        // Each pass takes the "today" option again. The first pass must leave active_yn at "0" and
        // the second at "1", so the order of the array matters.
        for (String status : new String[]{"0", "1"}) {
            tap(tab, R.id.holidya);
            tap(popup().getContentView(), R.id.rl_today);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update), 0);
            until("active_yn " + status, () -> onServer("Arun Nair").get("active_yn").getAsString().equals(status)
                    && count(home, "full_name = 'Arun Nair' and active_yn = " + status) == 1);
        }
    }

    @Test
    public void changesTheLastBillDate() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Leela Iyer", "9876543217", "Pashan");
        tap(tab(openCustomer(home, "Leela Iyer"), CustomerMainFragment.class), R.id.tv_date_change);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().minusDays(5);
        // DatePicker months count from 0, so the month value is reduced by one; for example, a
        // date in March is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE), 0);
        // Both checks match only the date prefix, so a time part stored after the date does not
        // break them.
        until("the bill date", () -> onServer("Leela Iyer").get("last_bill_date").getAsString().startsWith(date.toString())
                && count(home, "full_name = 'Leela Iyer' and last_bill_date like '" + date + "%'") == 1);
    }

    @Test
    public void recordsAFollowUp() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Kiran Patil", "9876543213", "Baner");
        CustomerDetailNewActivity detail = openCustomer(home, "Kiran Patil");
        click(detail, R.id.followUp);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.et_followup)).setText("Call about the dues");
        tap(popup.findViewById(R.id.tv_date), 0);
        // Accepting the picker without changing it keeps today's date, which the local check below
        // expects.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), 0);
        tap(popup.findViewById(R.id.tv_save_now), 0);
        until("the follow-up", () -> "Call about the dues".equals(onServer("Kiran Patil").get("follow_up_comments").getAsString()));
        // SQLite's date('now', 'localtime') gives today in local time, and it is compared with the
        // date part of follow_up_date.
        until("the synced follow-up date", () -> count(home, "full_name = 'Kiran Patil' and date(follow_up_date) = date('now', 'localtime')") == 1);
    }

    @Test
    public void contactsACustomerByCallSmsMailAndWhatsApp() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addOwingCustomer(home, "Farah Khan", "9876543230", "farah@example.com", "300");
        View tab = tab(openCustomer(home, "Farah Khan"), CustomerMainFragment.class);
        tap(tab, R.id.iv_mobile1_call);
        // Picking the number in the dialog must start ACTION_DIAL with a tel: URI, which opens the
        // dialer instead of placing the call.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fcd_tv_mobile1), 0);
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9876543230", call.getDataString());

        tap(tab, R.id.iv_mobile1_msg);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_msg), 0);
        Intent sms = started();
        assertEquals("sms:9876543230", sms.getDataString());
        // The reminder must carry the name and the due of 300. The same text is then expected in
        // the chat and mail intents.
        String reminder = sms.getStringExtra("sms_body");
        assertTrue(reminder, reminder.contains("Farah Khan") && reminder.contains("300"));

        tap(tab, R.id.iv_mobile1_msg);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_whatsapp), 0);
        Intent wa = started();
        assertEquals("com.whatsapp", wa.getPackage());
        // The jid is the ten-digit number with 91 in front, followed by the chat domain.
        assertEquals("919876543230@s.whatsapp.net", wa.getStringExtra("jid"));
        assertEquals(reminder, wa.getStringExtra(Intent.EXTRA_TEXT));
        // The chat intent must also carry an attachment stream.
        assertNotNull(wa.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registers an activity for mailto SENDTO so the mail intent has an activity it can
        // resolve to.
        installMailApp();
        tap(tab, R.id.fcd_tv_email);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("farah@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(reminder, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** C12, with C6 on its path: the advance link shows once the billing settings make the customer prepaid. */
    @Test
    public void sendsPaymentLinksOnceTheBankDetailsAreThereAndAdvanceOnesAfterABillingChange() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addOwingCustomer(home, "Gopal Das", "9876543231", "", "450");
        CustomerDetailNewActivity detail = openCustomer(home, "Gopal Das");
        View tab = tab(detail, CustomerMainFragment.class);
        tap(tab, R.id.payment_link);
        // The first tap, made before any bank details exist, asks for them; yes() leads to the
        // credentials screen, which bank() fills in.
        yes();
        bank(next(CredentialsActivity.class));

        tap(tab, R.id.payment_link);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_msg), 0);
        Intent sms = started();
        assertEquals("sms:9876543231", sms.getDataString());
        // A delta of 0 requires the link amount to be exactly the 450 due.
        assertEquals(450, lastLink().get("amount").getAsDouble(), 0);
        // The SMS body must end with the URL of the link the server made last.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(lastLink().get("url").getAsString()));

        tap(tab(detail, CustomerDetailFragment.class), R.id.fcd_tv_edit_bill);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet choices are prepaid billing and the rb_CSGST option; the wait below expects
        // bill_type 1 and igst_applicable 1 on both sides.
        tap(sheet.findViewById(R.id.tv_bill_type), 0);
        tap(sheet.findViewById(R.id.rb_pre), 0);
        tap(sheet.findViewById(R.id.tv_gst), 0);
        tap(sheet.findViewById(R.id.rb_CSGST), 0);
        tap(sheet.findViewById(R.id.btn_save), 0);
        until("the billing update", () -> onServer("Gopal Das").get("bill_type").getAsInt() == 1 && onServer("Gopal Das").get("igst_applicable").getAsInt() == 1
                && count(home, "full_name = 'Gopal Das' and bill_type = 1 and igst_applicable = 1") == 1);
        // The advance link button only becomes shown once the billing change reaches this tab.
        until("the advance link", () -> tab.findViewById(R.id.payment_link_advance).isShown());
        tap(tab, R.id.payment_link_advance);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_msg), 0);
        // The advance tap makes a new link, so lastLink() now refers to that link and the SMS must
        // end with its URL.
        assertTrue(started().getStringExtra("sms_body").endsWith(lastLink().get("url").getAsString()));
    }

    @Test
    public void savesTheCustomersIntoThePhonesContacts() {
        // Registers the Contacts provider under ContactsContract.AUTHORITY so the app's contact
        // inserts and lookups go to it.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contact permissions are granted up front; the last test shows what the export does
        // without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Hari Om", "9876543240", "Camp");
        Activity export = exportContacts(home);
        click(export, R.id.btn_save);
        // The save only starts ExportContactsService. The test takes that started intent and runs
        // the service by hand through buildIntentService and handleIntent.
        Robolectric.buildIntentService(ExportContactsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
        until("the exported contact", () -> contacts.phones("Hari Om").equals(List.of("9876543240")));

        // Tapping rl_save turns on the export switch. After that, a newly added customer reaches
        // the contacts with no manual export.
        click(export, R.id.rl_save);
        assertTrue(((CompoundButton) export.findViewById(R.id.switch_export_contact)).isChecked());
        addCustomer(home, "Ila Sen", "9876543241", "Camp");
        until("the new customer's contact", () -> contacts.phones("Ila Sen").equals(List.of("9876543241")));
    }

    /** C14 has no entry in the app (its Action card is INVISIBLE): a push whose click_action names the screen opens it. */
    @Test
    public void sendsBulkSmsWithPaymentLinks() {
        // Sending SMS needs both of these permissions; the last test covers the path where they
        // are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        HomePageActivity home = signUp(newMobile(), "secret12");
        addOwingCustomer(home, "Hema Roy", "9876543250", "", "200");
        Activity bulk = bulkSms();
        until("the customers", () -> !withText(bulk, "Hema Roy").isEmpty());
        // item() climbs from the matching text to the template's row so its own filter view can be
        // tapped.
        tap(item(withText(bulk, "Due Amount with payment link Remainder").get(0), R.id.filter), 0);
        tap(item(withText(bulk, "Hema Roy").get(0), R.id.lv_user).findViewById(R.id.bg_list_item_customer), 0);
        click(bulk, R.id.btn_sendSms);
        // The bank prompt appears asynchronously after the send, so the test waits for an
        // AlertDialog to become the latest dialog.
        until("the bank prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        yes();
        bank(next(CredentialsActivity.class));

        click(bulk, R.id.btn_sendSms);
        // The shadow of the SmsManager for subscription id 0 records the parameters of the last
        // text sent.
        ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(0));
        until("the SMS", () -> sms.getLastSentTextMessageParams() != null);
        assertEquals("9876543250", sms.getLastSentTextMessageParams().getDestinationAddress());
        String url = lastLink().get("url").getAsString();
        // The ".*" covers the middle of the message, and the due shows as "200.0", the amount
        // formatted as a double.
        assertTrue(sms.getLastSentTextMessageParams().getText(), sms.getLastSentTextMessageParams().getText()
                .matches("Dear Hema Roy - Your due amount Rs 200.0 ! .* Please pay - " + url));
    }

    @Test
    public void theCustomerFormRefusesEmptyOrTakenNamesAndBadMobiles() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Asha Rao", "9876543260", "Camp");
        addCustomer(home, "Bina Roy", "9876543261", "Camp");
        click(home, R.id.tv_add_customerNewsPaper);
        Activity form = next(AddCustomerNewActivity.class);
        click(form, R.id.btn_save);
        // Saving with no name shows the empty-name dialog.
        assertEquals(form.getString(R.string.empty_customer_name), dialogText());
        // The lower-case "bina roy" is refused as taken, so the duplicate check ignores case.
        type(form, R.id.et_cust_name, "bina roy");
        click(form, R.id.btn_save);
        assertEquals(form.getString(R.string.customer_already_exists), dialogText());
        type(form, R.id.et_cust_name, "Chetan Rao");
        // One number is too short and the other has ten digits but starts with 0; each must be
        // refused with the same toast.
        for (String bad : new String[]{"98765", "0987654321"}) {
            type(form, R.id.et_Mobile1, bad);
            click(form, R.id.btn_save);
            assertEquals(form.getString(R.string.pleaseEnterValid), ShadowToast.getTextOfLatestToast());
        }
        // No screen was started and the table still holds just the two customers; a null selection
        // counts every row.
        assertNull(started());
        assertEquals(2, count(home, null));

        menu(openCustomer(home, "Asha Rao"), R.id.action_editDetail);
        Activity edit = next(AddCustomerNewActivity.class);
        // Renaming a customer to another's name while editing is refused as well, and the original
        // row keeps its name.
        type(edit, R.id.et_cust_name, "Bina Roy");
        click(edit, R.id.btn_save);
        assertEquals(edit.getString(R.string.customer_already_exists), dialogText());
        assertEquals(1, count(home, "full_name = 'Asha Rao'"));
    }

    @Test
    public void theFreeCustomerLimitEndsAtThePremiumPrompt() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        // Each of 50 saves must open the subscriptions screen. The 51st tap on add then shows the
        // premium limit dialog instead of the form.
        for (int n = 1; n <= 50; n++) {
            click(home, R.id.tv_add_customerNewsPaper);
            Activity form = next(AddCustomerNewActivity.class);
            type(form, R.id.et_cust_name, "Customer " + n);
            click(form, R.id.btn_save);
            assertEquals(AddSubscriptionsActivity.class.getName(), started().getComponent().getClassName());
        }
        click(home, R.id.tv_add_customerNewsPaper);
        assertEquals(home.getString(R.string.premium_customer_limit), dialogText());
        yes();
        assertEquals(BuyPremiumActivity.class.getName(), started().getComponent().getClassName());
        // The refused 51st customer is never written, so the count stays at 50.
        assertEquals(50, count(home, null));
    }

    @Test
    public void contactsAndBulkSmsWaitForTheirPermissionsAndChoices() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        // An empty mobile makes this customer unusable for bulk SMS, which the last check depends
        // on.
        addCustomer(home, "Dev Anand", "", "Camp");

        Activity export = exportContacts(home);
        click(export, R.id.btn_save);
        // Without contact permissions, the save shows a dialog and starts no service; accepting it
        // requests the permissions.
        assertEquals(export.getString(R.string.permissionNotGranted), dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        yes();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        Activity bulk = bulkSms();
        click(bulk, R.id.btn_sendSms);
        // Tapping done while SMS permissions are missing must lead to a permission request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_done), 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        click(bulk, R.id.btn_sendSms);
        // With the permissions granted, sending before any row is selected gives this toast.
        assertEquals("Please select student first", ShadowToast.getTextOfLatestToast());
        until("the customers", () -> !withText(bulk, "Dev Anand").isEmpty());
        tap(item(withText(bulk, "Dev Anand").get(0), R.id.lv_user).findViewById(R.id.bg_list_item_customer), 0);
        // Selecting a customer who has no mobile number is refused with a toast.
        assertEquals("Mobile Number is not available", ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject onServer(String name) {
        // Only rows that have a "name" are considered. If several rows share the name, reduce
        // keeps the one stored last, and no match fails the test with the name.
        return server.store.table("customers").stream().filter(c -> c.has("name") && name.equals(c.get("name").getAsString()))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no customer " + name + " on the server"));
    }

    private static int count(Activity a, String selection) {
        // A null selection counts every customer row, which the form and limit tests rely on.
        return count(a, DbContract.customer_Entry.CONTENT_URI, selection);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        // Every menu click is followed by run(300), so callers don't need to add it themselves.
        run(300);
    }

    /** The view of the customer screen's tab that this fragment shows. */
    private static View tab(CustomerDetailNewActivity detail, Class<? extends Fragment> cls) {
        // Searches the fragments currently attached to the customer screen and returns the view of
        // the first one of the requested type.
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    private static PopupWindow popup() {
        // Returns the latest popup window the app has shown, such as the status choices opened
        // from the holiday button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The customer names that the home's list shows, in order. */
    private static List<String> names(Activity home) {
        ListView list = home.findViewById(R.id.lv_user);
        List<String> out = new ArrayList<>();
        // Only Cursor items are read, so list entries of any other type are skipped; the name is
        // read from the column at COL_FULL_NAME.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof Cursor)
                out.add(((Cursor) list.getItemAtPosition(i)).getString(CustomerListFragment.COL_FULL_NAME));
        return out;
    }

    /** The id of the last run of the sync once it has succeeded, else "". */
    private static String syncId(Activity a) {
        try {
            // get() blocks on the future of work infos. The id of the first succeeded run is
            // returned, or "" when none has succeeded yet.
            return WorkManager.getInstance(a).getWorkInfosForUniqueWork("SYNC").get().stream()
                    .filter(w -> w.getState() == WorkInfo.State.SUCCEEDED).map(w -> w.getId().toString()).findFirst().orElse("");
        } catch (Exception e) {
            // Checked exceptions are wrapped because this is called inside lambda conditions,
            // where they cannot be thrown.
            throw new AssertionError(e);
        }
    }

    /** Adds a customer through the form with an e-mail and an opening due, lets it sync and returns the subscriptions screen. */
    private static AddSubscriptionsActivity addOwingCustomer(Activity home, String name, String mobile, String email, String due) {
        // Waiting for an idle sync before the add means the local row's server_cid check below is
        // met by a sync that runs after this save.
        until("the sync to rest", () -> syncIdle(home));
        click(home, R.id.tv_add_customerNewsPaper);
        Activity form = next(AddCustomerNewActivity.class);
        type(form, R.id.et_cust_name, name);
        type(form, R.id.et_Mobile1, mobile);
        type(form, R.id.et_email, email);
        // The outstanding card is clicked before the opening amount is typed.
        click(form, R.id.card_outstanding);
        type(form, R.id.et_opening_amount, due);
        click(form, R.id.btn_save);
        AddSubscriptionsActivity subs = next(AddSubscriptionsActivity.class);
        // A server_cid above 0 shows the new row has been synced and has its server id.
        until("the sync", () -> count(home, "server_cid > 0 and full_name = '" + name + "'") == 1 && syncIdle(home));
        return subs;
    }

    /** Installs a mail app on the device: an activity that takes mailto: addresses. */
    private static void installMailApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("com.example.mail", "com.example.mail.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        // Implicit activity intents only match filters that carry CATEGORY_DEFAULT, and the mailto
        // scheme limits the match to mail addresses.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** The row of the list with this id that holds the view. */
    private static View item(View v, int list) {
        while (((View) v.getParent()).getId() != list) v = (View) v.getParent();
        return v;
    }

    private static List<View> withText(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        // The search covers the whole window, including rows inside lists.
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** Opens "export contacts" from the drawer's profile, other settings. */
    private static Activity exportContacts(Activity home) {
        // Navigation goes drawer, profile, other settings, then the export row; each next() picks
        // up the screen the previous tap started.
        drawer(home, R.string.profile);
        row(next(ProfileNewActivity.class), R.string.otherSettings);
        row(next(OtherSettingActivity.class), R.string.export_contact);
        return next(ExportContacts.class);
    }

    /** The phone's contacts app: keeps the rows written to it and looks numbers up. */
    public static class Contacts extends ContentProvider {
        /**
         * A CopyOnWriteArrayList lets phones() iterate while inserts may arrive from another
         * thread, without a ConcurrentModificationException.
         */
        final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        /** The numbers saved under this display name. */
        List<String> phones(String name) {
            // Joins rows in two passes: a row with the display name gives a raw contact id, and
            // phone rows with the same raw id give the numbers. For example, a name row with raw
            // id 5 and a Phone row with raw id 5 yield that phone row's number.
            List<String> out = new ArrayList<>();
            for (ContentValues n : rows)
                if (name.equals(n.getAsString(StructuredName.DISPLAY_NAME)))
                    for (ContentValues p : rows)
                        if (Phone.CONTENT_ITEM_TYPE.equals(p.getAsString(Data.MIMETYPE)) && p.get(Data.RAW_CONTACT_ID).equals(n.get(Data.RAW_CONTACT_ID)))
                            out.add(p.getAsString(Phone.NUMBER));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores a copy of the values, so later changes by the caller do not alter the kept
            // row.
            rows.add(new ContentValues(values));
            // The returned id is the row count after the add, so the first insert gets 1; ids
            // never repeat because nothing is ever removed.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers phone lookups: the last path segment is taken as the number. Each row
            // holding that number adds its raw contact id, and an empty cursor means the number is
            // not saved.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID});
            for (ContentValues p : rows)
                if (uri.getLastPathSegment().equals(p.getAsString(Phone.NUMBER))) c.addRow(new Object[]{p.get(Data.RAW_CONTACT_ID)});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report 0 rows affected.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The payment link that the server made last. */
    private static JsonObject lastLink() {
        // Returns the last row of the links table; get() throws NoSuchElementException if the
        // server has made no link yet.
        return server.store.table("links").stream().reduce((a, b) -> b).get();
    }

    /** Taps the notification of a push from the server whose click_action names the bulk SMS screen. */
    private static Activity bulkSms() {
        // Feeds the service a data message whose click_action is the bulk SMS activity's class
        // name, along with a title and body for the notification.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("server")
                .addData("click_action", BulkSmsActivity.class.getName()).addData("title", "Remind your customers").addData("body", "Send them their dues").build());
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // Opens the intent saved in the content PendingIntent of the most recent notification.
        return open(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
    }
}
