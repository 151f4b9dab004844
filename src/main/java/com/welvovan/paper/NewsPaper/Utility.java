package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyrovia.common.model.AreaStatsResoponse;
import com.cyrovia.common.model.CalculateBalanceTransfer;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.LogoutResponse;
import com.cyrovia.common.model.RenewalPaymentResponse;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.util.TextDrawable;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.authenticator.CyroviaServerAuthenticate;
import com.welvovan.paper.authenticator.ServerAuthenticate;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.Subscriptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers the screens share: intent and preference keys, flags handed between screens,
 * money and date formatting, receipt padding, progress dialogs, look-ups in the local database,
 * login and logout, the plan checks, and sharing.
 */
public class Utility {

    public enum CALLED_FROM_ENUM {ADD_NEW_CUSTOMER, GENERATE_BILL, BALANCE_SHEET}

    // Intent and bundle keys. Screens that read the customer id under a literal read "EXTRA_CUSTOMER_ID".
    public static final String CUSTOMER_EXTRA_TAG = "EXTRA_CUSTOMER_ID", PRODUCT_EXTRA_TAG = "EXTRA_PRODUCT_ID";
    public static final String CUSTOMER_ID = "CUSTOMER_ID", MOBILENO = "MOBILE_NO", NEW_CUSTOMER_TAG = "NEW_CUSTOMER_TAG";
    public static final String TRANSACTION_EXTRA_TAG = "TRANSACTION_EXTRA_TAG", PAYMENT_TRANSFER_EXTRA_TAG = "PAYMENT_TRANSFER_EXTRA_TAG";
    public static final String BALANCE_SEND_TAG = "BALANCE_SEND_TAG", ADJUSTMENT_SEND_TAG = "ADJUSTMENT_SEND_TAG";
    public static final String BILL_DISPLAY_TAG = "BILL_DISPLAY_TAG", INTERFACE = "INTERFACE", CALCULATE_BALANCE_TAG = "CALCULATE_BALANCE_TAG";
    public static final String PreviousBalance = "PreviousBalance", RemainingBalance = "RemainingBalance";
    public static final String BAL_AMOUNT = "BAL_AMOUNT", BILL_DATE_EXTRA_TAG = "BILL_DATE_EXTRA_TAG", BILL_FREQUENCY = "BILL_FREQUENCY";
    public static final String PRODUCT_ADD_SOURCE_TAG = "PRODUCT_ADD_SOURCE_TAG", MIN_DATE_ARG = "MIN_DATE_ARG";
    public static final String AGENT_RATE = "AGENT_RATE", BUY_TYPE = "BUY_TYPE", SEND_TnC_URL = "SEND_TnC_URL";
    /** The status screen reads this key as a boolean: true for a product, CUSTOMER for a customer. */
    public static final String CHECk_CUSTOMER_OR_PROD = "called_from";
    public static final boolean CUSTOMER = false;

    // Preference keys
    public static final String PROFILE_IMAGE = "profile_image", BANNER_IMAGE = "banner_image", OFFICE_TIMING = "office_timing";
    public static final String FRESH_CHAT_RESTORE_ID = "fresh_chat_restore_id", AGENT_ACTIVE = "agent_active", AGENT_AREA = "agent_area";
    // Remote Config keys, mirrored into the preferences under the same names
    public static final String REMOTE_CONFIG_CUSTOMER_OLD = "customer_old_layout", REMOTE_CONFIG_MAINTENANCE_POPUP = "maintenance_popup";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp", WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";
    public static final String DOWNLOAD_DIRECTORY = "Download";
    /** The summary_type of the payments drill-down, whose range starts on the 1st of the month. */
    public static final int SUMMARY_TYPE_MONTHLY_COLLECTION = 4;
    /** addition_source of a row made on this device (still to be sent) and of a row from the server. */
    public static final int LOCAL = 1, SERVER = 2;
    /** Open start and open end of a date range, in the database format. */
    public static final String LOW_DATE = "2000-01-01", HIGH_DATE = "9999-12-31";

    // State handed between screens
    public static boolean EDIT, NEWSPAPER_EDIT, ATTENDANCE, BILL_GENERATE, BILL_SHAKE, PAYMENT_SHAKE, addProduct, loadExpense,
            complaintStatusChange, isAgentStatusChange, isDataBaseClear, Profile_Api_Hit, Subscription_Api_Hit, multi_selected_product;
    public static String lastsearch = "", productLastSearch = "";
    public static int roleIdTemp;
    public static File MFILETEMP;
    public static Bitmap MIMAGE;
    public static GetComplaintsResponse.Complaints dat;
    public static ArrayList<AreaStatsResoponse.Items> items = new ArrayList<>();
    public static Map<Integer, Boolean> selectedMap = new HashMap<>();
    public static ServerAuthenticate sServerAuthenticate = new CyroviaServerAuthenticate();
    /** The shared progress dialog of showProgressDialog and hideProgressDialog. */
    public static ProgressDialog pd;

    private static final String ACCOUNT_TYPE = "com.cyrovia", DB = "yyyy-MM-dd", DB_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int[] AVATAR_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFF57C00, 0xFF7B1FA2, 0xFF00796B};

    //===Progress dialogs===

    public static void showProgressDialog(Activity act, int message) {
        showProgressDialog(act, act.getString(message));
    }

    public static void showProgressDialog(Activity act, String message) {
        hideProgressDialog();
        pd = new ProgressDialog(act);
        pd.setMessage(message);
        pd.setCancelable(false);
        if (!act.isFinishing())
            pd.show();
    }

    public static void hideProgressDialog() {
        dismissDialog(pd);
    }

    public static void dismissDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is dismissed once the activity is destroyed, since its window is gone.
     */
    public static void dismissProgressDialog(Activity act, ProgressDialog dialog) {
        if (act != null && !act.isDestroyed())
            dismissDialog(dialog);
    }

    //===Money===

    public static String getCurrencySymbol() {
        return SharedPreferencesManager.getSharedString(MyApplication.getApp(), SharedPreferencesManager.KEY_CURRENCY_SYMBOL, "₹");
    }

    public static String getCountryCode() {
        return SharedPreferencesManager.getSharedString(MyApplication.getApp(), SharedPreferencesManager.KEY_COUNTRY_CODE, "+91");
    }

    /** Grouped, at most two decimals: 1234.5 gives "1,234.5". */
    public static String format_amount(double amount) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static String format_amount_float(float amount) {
        return format_amount(amount);
    }

    /** As format_amount without grouping, so that the text parses back: 1234.5 gives "1234.5". */
    public static String fmt(double amount) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /** The stored currency position "right" puts the symbol after the amount, anything else before. */
    public static String format_amount_in_cur(double amount) {
        String position = SharedPreferencesManager.getSharedString(MyApplication.getApp(), SharedPreferencesManager.KEY_CURRENCY_POSITION);
        if ("right".equalsIgnoreCase(position))
            return format_amount(amount) + " " + getCurrencySymbol();
        return (amount < 0 ? "-" : "") + getCurrencySymbol() + format_amount(Math.abs(amount));
    }

    /** For message texts, which may not show the symbol: "Rs." in India. */
    public static String format_amount_in_curRs(double amount) {
        return (getCountryCode().equals("+91") ? "Rs." : getCurrencySymbol()) + " " + format_amount(amount);
    }

    public static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Red for a due amount, green for an advance, black for zero. */
    public static int get_color_for_tv(double amount, Context context) {
        return ContextCompat.getColor(context, amount > 0 ? R.color.dark_red : amount < 0 ? R.color.dark_green : R.color.black);
    }

    public static double getDoublefromEditText(EditText editText) {
        try {
            return Double.parseDouble(editText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** -1 for an empty rate field. */
    public static double getDoublefromEditTextProduct(EditText editText) {
        return editText.getText().toString().trim().isEmpty() ? -1 : getDoublefromEditText(editText);
    }

    /** Reads a quantity shown with the device's number format; 0 when it is no number. */
    public static Float getCorrectFormatNumber(String text) {
        try {
            return NumberFormat.getInstance().parse(text.trim()).floatValue();
        } catch (Exception e) {
            return 0f;
        }
    }

    //===Receipt text: 36 columns for the image receipt, 32 for the ASCII printer===

    private static String spaces(int count) {
        return count <= 0 ? "" : String.format("%" + count + "s", "");
    }

    private static String center(String text, int width, boolean fill) {
        int space = width - text.trim().length();
        return spaces(space / 2) + text + (fill ? spaces(space - space / 2) : "");
    }

    public static String center(String text) {
        return center(text, 36, false);
    }

    public static String centerAscii(String text) {
        return center(text, 32, true);
    }

    public static String centerAsciiRemoveSpace(String text) {
        return center(text, 32, false);
    }

    /** The label on the left and the value on the right of a 36-column line. */
    public static String format(String label, String value) {
        return label + spaces(Math.max(1, 36 - label.length() - value.length())) + value;
    }

    //===Dates===

    private static String dateText(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static String getCurrentDateTime() {
        return dateText(DB_TIME, new Date());
    }

    public static String getTodayDate() {
        return dateText(DB, new Date());
    }

    public static String getTomorrowDate() {
        return dateText(DB, addDays(new Date(), 1));
    }

    public static String getYesterdayDate() {
        return dateText(DB, addDays(new Date(), -1));
    }

    public static String getCurrentDate() {
        return dateText("dd MMM yyyy", new Date());
    }

    public static String getCurrentDateTimeDDMMYYYY() {
        return dateText("dd/MM/yyyy hh:mm a", new Date());
    }

    public static String format_date_ui_from_db(String date) throws ParseException {
        return DateGeneral.format_date_ui_from_db(date);
    }

    /** The date of a database date-time. */
    public static String format_date_ui_from_timestamp(String timestamp) throws ParseException {
        return DateGeneral.format_date_ui_from_db(timestamp);
    }

    /** The time of a database date-time, "" when it is none. */
    public static String get_time_from_timestamp(String timestamp) {
        try {
            return dateText("hh:mm a", new SimpleDateFormat(DB_TIME, Locale.US).parse(timestamp));
        } catch (Exception e) {
            return "";
        }
    }

    public static String get_next_date_from_dbformat(String date) throws ParseException {
        return DateGeneral.get_next_date_from_DateGeneral(DateGeneral.getDateFromDbDateTime(date));
    }

    /** The year as java.util.Date counts it, from 1900, as Date.getYear gives it; month from 1. */
    public static String format_date_ui(int year, int month, int day) throws ParseException {
        return dateText("dd MMM yyyy", new Date(year, month - 1, day));
    }

    public static void format_date_ui_new(int year, int month, int day) throws ParseException {
        format_date_ui(year, month, day);
    }

    /** "12 Mar" for a database date; the text itself when it is none. */
    public static String getDateMMM(String date) {
        try {
            return dateText("dd MMM", new SimpleDateFormat(DB, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public static Date incrementDateByOne(Date date) {
        return addDays(date, 1);
    }

    /** Each day from start up to, not including, end. */
    public static List<Date> getDaysBetweenDates(Date start, Date end) {
        List<Date> dates = new ArrayList<>();
        for (Date day = start; day.before(end); day = addDays(day, 1))
            dates.add(day);
        return dates;
    }

    //===Local database===

    /** The column of the first row that matches, or null. */
    private static String value(Uri uri, String column, String where, String order, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++)
            values[i] = String.valueOf(args[i]);
        try (Cursor cursor = MyApplication.getApp().getContentResolver().query(uri, new String[]{column}, where, values, order)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static double number(Uri uri, String column, String where, Object... args) {
        String value = value(uri, column, where, null, args);
        return value == null ? 0 : Double.parseDouble(value);
    }

    public static int getServerIdCus(int localId) {
        return (int) number(DbContract.customer_Entry.CONTENT_URI, "server_cid", "_id = ?", localId);
    }

    public static int getLocalIdCus(int serverId) {
        return (int) number(DbContract.customer_Entry.CONTENT_URI, "_id", "server_cid = ?", serverId);
    }

    public static int getCustomerCount() {
        return (int) number(DbContract.customer_Entry.CONTENT_URI, "count(*)", null);
    }

    /** The number of payments not yet sent to the server. */
    public static int getPaymentCount(Activity act) {
        return (int) number(DbContract.payment_Entry.CONTENT_URI, "count(*)", null);
    }

    /** 1 while the customer is active. */
    public static int getCustomerStatus(int localId) {
        return (int) number(DbContract.customer_Entry.CONTENT_URI, "active_yn", "_id = ?", localId);
    }

    public static CustomerAtServer getCustomerModelById(int localId) {
        try (Cursor cursor = MyApplication.getApp().getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(localId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? CustomerAtServer.fromCursor(cursor) : null;
        }
    }

    public static int getProductLocalIdFromServerId(int serverId) {
        return (int) number(DbContract.product_Entry.CONTENT_URI, "_id", "server_pid = ?", serverId);
    }

    public static int getProductServerIdFromLocalId(int localId) {
        return (int) number(DbContract.product_Entry.CONTENT_URI, "server_pid", "_id = ?", localId);
    }

    public static String getProductName(int localId) {
        return value(DbContract.product_Entry.CONTENT_URI, "product_name", "_id = ?", null, localId);
    }

    public static String getProductNameFromServer(int serverId) {
        return value(DbContract.product_Entry.CONTENT_URI, "product_name", "server_pid = ?", null, serverId);
    }

    /** 1 while the product is active. */
    public static int getProductStatus(int serverId) {
        return (int) number(DbContract.product_Entry.CONTENT_URI, "active_yn", "server_pid = ?", serverId);
    }

    public static double getGST(int localId) {
        return number(DbContract.product_Entry.CONTENT_URI, "gst", "_id = ?", localId);
    }

    /** The rate of the latest start. */
    public static double getProductRate(int localId) {
        String rate = value(DbContract.product_rate_Entry.CONTENT_URI, "rate_amount", "product_id = ?", "start_date DESC", localId);
        return rate == null ? 0 : Double.parseDouble(rate);
    }

    /** The server ids of a bouquet's channels, comma separated. */
    public static String getChildIds(int localId) {
        return value(DbContract.product_Entry.CONTENT_URI, "child_ids", "_id = ?", null, localId);
    }

    public static String getChildIdsFromServer(int serverId) {
        return value(DbContract.product_Entry.CONTENT_URI, "child_ids", "server_pid = ?", null, serverId);
    }

    /** A fixed monthly amount is a product of its own, named after the amount. */
    public static String getProductNameForAmount(double amount) {
        return "Fixed amount " + fmt(amount);
    }

    /** The local id of the product for this fixed amount, 0 when there is none yet. */
    public static int getProductIdByAmount(double amount) {
        return (int) number(DbContract.product_Entry.CONTENT_URI, "_id", "product_name = ?", getProductNameForAmount(amount));
    }

    public static void removeCustomer(Context context, int localId) {
        String[] id = {String.valueOf(localId)};
        context.getContentResolver().delete(DbContract.subscription_Entry.CONTENT_URI, "customer_id = ?", id);
        context.getContentResolver().delete(DbContract.payment_Entry.CONTENT_URI, "customer_id = ?", id);
        context.getContentResolver().delete(DbContract.hardwareDetail_Entry.CONTENT_URI, "c_id = ?", id);
        context.getContentResolver().delete(DbContract.customer_Entry.CONTENT_URI, "_id = ?", id);
    }

    public static void removeProduct(Context context, int localId) {
        String[] id = {String.valueOf(localId)};
        context.getContentResolver().delete(DbContract.subscription_Entry.CONTENT_URI, "product_id = ?", id);
        context.getContentResolver().delete(DbContract.product_rate_Entry.CONTENT_URI, "product_id = ?", id);
        context.getContentResolver().delete(DbContract.product_Entry.CONTENT_URI, "_id = ?", id);
    }

    public static void removeSubscription(Context context, int localCustomerId, int localProductId) {
        context.getContentResolver().delete(DbContract.subscription_Entry.CONTENT_URI, "customer_id = ? and product_id = ?",
                new String[]{String.valueOf(localCustomerId), String.valueOf(localProductId)});
    }

    /** Sent payments are kept two months. */
    public static void deleteTwoMonthDataPaymentBackupTable(Activity act) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -2);
        act.getContentResolver().delete(DbContract.payment_Backup.CONTENT_URI, "record_timestamp < ?",
                new String[]{dateText(DB_TIME, calendar.getTime())});
    }

    /**
     * A change of customers, products or the profile is sent, and the server's state fetched, by
     * the unique SYNC work, queued after the one that runs.
     */
    public static void customerIndex(Context context) {
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.APPEND_OR_REPLACE, MyApplication.getWorkManagerRequest());
    }

    public static void productIndex(Activity act) {
        customerIndex(act);
    }

    public static void profileIndex(Activity act) {
        customerIndex(act);
    }

    public static boolean isWorkScheduled(String tag) {
        try {
            for (WorkInfo info : WorkManager.getInstance().getWorkInfosByTag(tag).get())
                if (info.getState() == WorkInfo.State.RUNNING || info.getState() == WorkInfo.State.ENQUEUED)
                    return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Deep copy, so that changes to one list's items leave the other's alone. */
    @SuppressWarnings("unchecked")
    public static List<Subscriptions> duplicateList(List<Subscriptions> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(new ArrayList<>(list));
            return (List<Subscriptions>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void copy(InputStream in, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; )
                out.write(buffer, 0, count);
        }
    }

    /** Copies the local database to Documents, for support. */
    public static void exportDB(Activity act) {
        try (InputStream in = new FileInputStream(act.getDatabasePath(DbHelper.DATABASE_NAME))) {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            folder.mkdirs();
            File file = new File(folder, DbHelper.DATABASE_NAME);
            copy(in, file);
            Toast.makeText(act, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(act, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //===Session===

    /** Preference keys of the login user data that differ from the user data keys. */
    private static String prefKey(String key) {
        switch (key) {
            case "name":
                return SharedPreferencesManager.KEY_DISTRIBUTOR_NAME;
            case "signature_text":
                return SharedPreferencesManager.KEY_SIG_TEXT;
            case "paytm":
                return SharedPreferencesManager.KEY_PAYTM;
            case "earnings":
                return SharedPreferencesManager.KEY_EARNINGS;
            case "referral_code":
                return SharedPreferencesManager.KEY_REFERRAL_CODE;
            default:
                return key;
        }
    }

    /**
     * Takes a login result in AccountManager form: the account type, the bearer token, the user
     * data bundle and, from a password login, the account name and password. The user data goes
     * to the preferences, the account replaces any earlier one, and the home screen of the role
     * opens as SplashActivity opens it; the sync starts.
     */
    public static void finishLogin(Activity act, Intent intent) {
        Bundle result = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Bundle userData = result.getBundle(AccountManager.KEY_USERDATA) == null ? new Bundle() : result.getBundle(AccountManager.KEY_USERDATA);
        String token = result.getString(AccountManager.KEY_AUTHTOKEN);
        SharedPreferencesManager.setSharedString(act, SharedPreferencesManager.KEY_AUTH_TOKEN, token);
        Bundle accountData = new Bundle();
        for (String key : userData.keySet()) {
            Object value = userData.get(key);
            if (value instanceof Integer)
                SharedPreferencesManager.setSharedInt(act, prefKey(key), (Integer) value);
            else if (value instanceof Boolean)
                SharedPreferencesManager.setSharedBoolean(act, prefKey(key), (Boolean) value);
            else
                SharedPreferencesManager.setSharedString(act, prefKey(key), value == null ? "" : value.toString());
            accountData.putString(key, value == null ? "" : value.toString());
        }
        try {
            AccountManager accountManager = AccountManager.get(act);
            Account account = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME, userData.getString("mobile")), ACCOUNT_TYPE);
            for (Account old : accountManager.getAccountsByType(ACCOUNT_TYPE))
                if (!old.equals(account))
                    accountManager.removeAccount(old, null, null);
            if (!accountManager.addAccountExplicitly(account, result.getString(LogInActivity.PARAM_USER_PASS), accountData)) {
                accountManager.setPassword(account, result.getString(LogInActivity.PARAM_USER_PASS));
                for (String key : accountData.keySet())
                    accountManager.setUserData(account, key, accountData.getString(key));
            }
            accountManager.setAuthToken(account, "Bearer", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesManager.setSharedBoolean(act, SharedPreferencesManager.KEY_IS_LOGIN, true);
        hideProgressDialog();
        String role = SharedPreferencesManager.getRole();
        Class<?> home = role.equals("9") ? CADahsboardActivity.class : role.equals("3") ? HomePageActivity.class : null;
        if (home != null) {
            act.startActivity(new Intent(act, home).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            act.finish();
        }
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
    }

    /**
     * Ends the session before a switch of role: the sync stops and the app counts as logged out
     * until finishLogin runs with the new role. The token stays for the switch request; pd shows.
     */
    public static void logout(Activity act) {
        showProgressDialog(act, R.string.loadingdot);
        WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
        SharedPreferencesManager.setSharedBoolean(act, SharedPreferencesManager.KEY_IS_LOGIN, false);
    }

    /**
     * The local logout: no sync, the preferences cleared as clearSharedPreferences clears them,
     * the database emptied and the account removed. Runs off the main thread too.
     */
    public static void removedata(Context context) {
        WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
        DbHelper.deleteDatabase(context);
        SharedPreferencesManager.clearSharedPreferences(context, SharedPreferencesManager.getSharedString(context, SharedPreferencesManager.KEY_FIREBASE_TOKEN));
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE))
            accountManager.removeAccount(account, null, null);
    }

    /**
     * Logs out of this device (0), or of all devices (1): then the server ends every session of
     * the user first. Either way the app goes back to the login screen.
     */
    public static void showTokenExpirynDialog(Activity act, Context context, int allDevices) {
        if (allDevices == 0) {
            new LogoutTask(act, true, 0).execute();
            return;
        }
        showProgressDialog(act, R.string.loadingdot);
        Map<String, Object> request = new HashMap<>();
        request.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json").userLogout(request).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                hideProgressDialog();
                new LogoutTask(act, true, 1).execute();
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                hideProgressDialog();
                new LogoutTask(act, true, 1).execute();
            }
        });
    }

    //===Plan===

    /**
     * {status, subtitle, days left}. A stored plan end date makes the plan premium, and expired
     * once the date has passed. Without one, the grace period counts the days of a demo; else
     * the plan is free.
     */
    public static String[] getPremuim(Context context) {
        String planEnd = SharedPreferencesManager.getSharedString(context, SharedPreferencesManager.KEY_PLAN_END_DATE);
        if (planEnd.isEmpty()) {
            int demoDays = SharedPreferencesManager.getSharedInt(context, SharedPreferencesManager.KEY_GRACE_PERIOD);
            return demoDays > 0 ? new String[]{"DEMO", context.getString(R.string.plan_days_left, demoDays), String.valueOf(demoDays)}
                    : new String[]{"FREE", "", "0"};
        }
        long days = new DateGeneral().daysBetween(DateGeneral.getDateFromDbDateTime(planEnd)) - 1;
        return days >= 0 ? new String[]{context.getString(R.string.PREMIUM), context.getString(R.string.plan_days_left, days), String.valueOf(days)}
                : new String[]{context.getString(R.string.PREMIUMEXPIRED), "", String.valueOf(days)};
    }

    /** The customer cap when the server stored none: 50 without a plan, none with one. */
    public static int getDefaultCustomerLimit(Activity act) {
        return SharedPreferencesManager.getSharedString(act, SharedPreferencesManager.KEY_PLAN_END_DATE).isEmpty() ? 50 : Integer.MAX_VALUE;
    }

    /** Tells that the feature, or more customers, need the premium plan, and offers to buy it. */
    public static void showPremiumFeature(Activity act, boolean customerLimit) {
        if (act == null || act.isFinishing())
            return;
        new AlertDialog.Builder(act)
                .setMessage(customerLimit ? R.string.premium_customer_limit : R.string.premium_feature)
                .setPositiveButton(R.string.getPremium, (dialog, which) -> act.startActivity(new Intent(act, BuyPremiumActivity.class).putExtra("From", 0)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** With a plan, offers the renewal that the server has ready for it, if any. */
    public static void apiCallForRenewalPayment(Activity act) {
        if (SharedPreferencesManager.getSharedString(act, SharedPreferencesManager.KEY_PLAN_END_DATE).isEmpty())
            return;
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json").FetchRenewalPaymentLink(new GetRequest(0))
                .enqueue(new Callback<RenewalPaymentResponse>() {
                    @Override
                    public void onResponse(Call<RenewalPaymentResponse> call, Response<RenewalPaymentResponse> response) {
                        RenewalPaymentResponse body = response.body();
                        if (body == null || body.getStatus_code() != 1 || body.getData() == null || TextUtils.isEmpty(body.getData().getMessage())
                                || TextUtils.isEmpty(body.getData().getPayment_link()) || act.isFinishing())
                            return;
                        new AlertDialog.Builder(act).setMessage(body.getData().getMessage())
                                .setPositiveButton(R.string.renewNow, (dialog, which) -> act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.getData().getPayment_link()))))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onFailure(Call<RenewalPaymentResponse> call, Throwable t) {
                    }
                });
    }

    //===Dialogs===

    /** A success message closes the screen once read; any other message only shows. */
    public static void postExecuteResult(Context context, Activity act, UpdateGenralResponse response) {
        if (response.getStatus_code() == 1)
            CheckConstraint.getbuilderWarning(act, response.getMessage());
        else
            CheckConstraint.getbuilder(act, response.getMessage());
    }

    /** As postExecuteResult, but the screen stays. */
    public static void postExecuteResultPlan(Context context, Activity act, UpdateGenralResponse response) {
        CheckConstraint.getbuilder(act, response.getMessage());
    }

    /** The block the server set stays on screen while offline. */
    public static void showBlockedPopup(Activity act, int type) {
        CheckConstraint.getbuilderHang(act, act.getString(R.string.account_blocked));
    }

    /** Payments wait for the sync; OK starts it. */
    public static void getSyncbuilder(Activity act, String message) {
        new AlertDialog.Builder(act).setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> customerIndex(act))
                .show();
    }

    private static void askPermissions(Activity act, boolean finishOnCancel, String... permissions) {
        new AlertDialog.Builder(act).setMessage(R.string.permissionNotGranted)
                .setPositiveButton(R.string.ok, (dialog, which) -> new MarshMallowPermission(act).requestPermission(permissions))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (finishOnCancel)
                        act.finish();
                })
                .show();
    }

    public static void showdialogPermissionPopup(Activity act) {
        askPermissions(act, false, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static void showdialogWritePermissionPopup(Activity act, boolean finishOnCancel) {
        askPermissions(act, finishOnCancel, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's language, English or Hindi; the screen is made again in it. */
    public static void chooseLanguage(Activity act, FragmentManager fm, Fragment first, Fragment second, Fragment third, Fragment fourth) {
        String[] languages = {"en", "hi"};
        new AlertDialog.Builder(act).setTitle(R.string.choose_language)
                .setSingleChoiceItems(new String[]{"English", "हिन्दी"}, Arrays.asList(languages).indexOf(LocaleHelper.getLanguage(act)), (dialog, which) -> {
                    dialog.dismiss();
                    LocaleHelper.setLocale(act, languages[which]);
                    act.recreate();
                })
                .show();
    }

    /** After subscriptions are added, the bill of the customer is previewed as for a new customer. */
    public static void goToBillPreview(Activity act, int localCustomerId, boolean isFixed) {
        CustomerAtServer customer = getCustomerModelById(localCustomerId);
        hideProgressDialog();
        if (customer == null)
            return;
        CalculateBalanceTransfer transfer = new CalculateBalanceTransfer(localCustomerId, customer.getBill_name(), customer.getLast_bill_date(),
                customer.getLast_bill_amount(), customer.getBalance_amount());
        act.startActivity(new Intent(act, BalanceCalculateActivity.class).putExtra(CALCULATE_BALANCE_TAG, transfer).putExtra("is_new_customer", true));
        act.finish();
    }

    /** A circle grows out of the view, or shrinks into it and the dialog closes. */
    public static void revealShow(View view, boolean show, AlertDialog dialog) {
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        float radius = (float) Math.hypot(x, y);
        if (!view.isAttachedToWindow() || radius == 0) {
            if (!show && dialog != null)
                dialog.dismiss();
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, show ? 0 : radius, show ? radius : 0);
        if (!show)
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /** Sizes a list inside a scroll view to all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Shows the count of unread notifications on the bell of the menu. */
    public static void setCount(Activity act, String count, Menu menu) {
        MenuItem bell = menu.findItem(R.id.action_notificationBell);
        if (bell == null || bell.getIcon() == null || count.equals("0"))
            return;
        Drawable icon = bell.getIcon();
        LayerDrawable badge = new LayerDrawable(new Drawable[]{icon, new TextDrawable(count, Color.RED)});
        int size = Math.max(icon.getIntrinsicWidth(), 24);
        badge.setLayerInset(1, size / 2, 0, 0, size / 2);
        bell.setIcon(badge);
    }

    public static void hideKeyboardFrom(Activity act, View view) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static List<String> toTitleCase(List<String> texts) {
        List<String> titles = new ArrayList<>();
        for (String text : texts)
            titles.add(toTitleCase(text));
        return titles;
    }

    public static String toTitleCase(String text) {
        StringBuilder title = new StringBuilder();
        for (String word : text.toLowerCase().split(" "))
            if (!word.isEmpty())
                title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
        return title.toString().trim();
    }

    /** Drops the characters that can't be part of a locality name. */
    public static String getAreaRemoveSpecialChar(String area) {
        return area.replaceAll("[^\\p{L}\\p{N} ,.\\-/]", "").trim();
    }

    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("[0-9]{10}");
    }

    //===Images===

    /** The initial of the name on a round avatar, its colour taken from the name. */
    public static TextDrawable getIconResourceForName(String name) {
        String text = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
        return new TextDrawable(text, AVATAR_COLORS[Math.abs((name == null ? 0 : name.hashCode()) % AVATAR_COLORS.length)]);
    }

    public static Bitmap textAsBitmap(String text, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        float baseline = -paint.ascent();
        Bitmap image = Bitmap.createBitmap(Math.max(1, (int) (paint.measureText(text) + 0.5f)), Math.max(1, (int) (baseline + paint.descent() + 0.5f)), Bitmap.Config.ARGB_8888);
        new Canvas(image).drawText(text, 0, baseline, paint);
        return image;
    }

    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /** Scaled down, keeping its proportions, to fit the bounds. */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        return ratio >= 1 ? image : Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * ratio), Math.round(image.getHeight() * ratio), true);
    }

    /** The view as drawn, on white. */
    public static Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Stores the image in the cache and gives it out through the app's FileProvider; null on failure. */
    public static Uri getstoreUri(Bitmap bitmap, String name, Activity act) {
        File folder = act.getExternalCacheDir() != null ? act.getExternalCacheDir() : act.getCacheDir();
        File file = new File(folder, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return FileProvider.getUriForFile(act, "com.paper.fileprovider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A copy of the picked content in the cache, whatever provider holds it; null on failure. */
    public static String getPath(Activity act, Uri uri) {
        try (InputStream in = act.getContentResolver().openInputStream(uri)) {
            File file = new File(act.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            copy(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearAllCache(Activity act) {
        deleteDir(act.getCacheDir());
        deleteDir(act.getExternalCacheDir());
    }

    public static void deleteDir(File dir) {
        if (dir == null)
            return;
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files)
                deleteDir(file);
        dir.delete();
    }

    //===Sharing and help===

    public static boolean isNetworkAvailable(Activity act) {
        return isCyroViaOnline(act);
    }

    public static boolean isCyroViaOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isPackageExisted(Activity act, String packageName) {
        try {
            act.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean whatsappBusinessInstalledOrNot(Activity act) {
        return isPackageExisted(act, WHATSAPP_BUSINESS_PACKAGE);
    }

    /** Digits only, a 10-digit number with the country code in front. */
    public static String formatNoForWhatsapp(String number, Context context) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() == 10 ? getCountryCode().replace("+", "") + digits : digits;
    }

    public static void sendSms(Activity act, String message, String mobile) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (mobile == null ? "" : mobile)));
        intent.putExtra("sms_body", message);
        act.startActivity(intent);
    }

    /** A WhatsApp chat with the app's help line. */
    public static void openWhatsappBixAppNo(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + act.getString(R.string.help_number))));
    }

    public static void CallHelp(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + act.getString(R.string.help_number))));
    }

    /** The tutorial in the app's language. */
    public static void onYouTubeWithLanguage(Activity act, String englishId, String hindiId) {
        act.startActivity(new Intent(act, YouTubePlayActivity.class).putExtra("url", LocaleHelper.getLanguage(act).equals("hi") ? hindiId : englishId));
    }

    /** The introduction that the empty customer list plays. */
    public static void onYoutubeClick(Activity act) {
        onYouTubeWithLanguage(act, "IAJnrWw613Y", "Cp33186l3sw");
    }
}
