/*
 * Wraps Android SharedPreferences as a static key/value store for the app, and its string
 * constants name keys in one of two files: the main file (APP_SETTINGS) or a separate guide file
 * (GUIDE_SETTINGS). The generic typed getters and setters take a caller Context. The role,
 * permission, notification, reminder, SMS-sender and agent-name helpers instead reach the main
 * file through MyApplication.getApp(), so they need that application object to exist first. Every
 * write goes through an Editor with apply(). clearSharedPreferences empties the main file but
 * carries over the language and referrer fields and sets several counters to 1.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.welvovan.paper.MyApplication;

/**
 * Holds only static members and has a private constructor, so callers use the class directly and
 * never create an instance.
 */
public class SharedPreferencesManager {
    /**
     * These three keys and the link_* keys below are read before clearSharedPreferences empties
     * the main file, and written back after it, so they survive a logout-style reset.
     */
    public static final String app_install_time = "app_install_time";
    public static final String referrer_click_time = "referrer_click_time";
    public static final String instant_experience_launched = "instant_experience_launched";

    public static final String link_name = "link_name";
    public static final String link_network = "link_network";
    public static final String link_source = "link_source";
    public static final String link_medium = "link_medium";
    public static final String link_term = "link_term";
    public static final String link_content = "link_content";
    /**
     * Name of a second preference file used only by the *Guide methods; clearSharedPreferences
     * clears only APP_SETTINGS, so flags stored here are kept.
     */
    private final static String GUIDE_SETTINGS = "guide_pref";
    private static final String AGENT_NAME = "AGENT_NAME";
    public static int progressBarCount;
    public static final String firstPopupShown = "firstPopupShown";
    public static final String firstPopupShownTimeSet = "firstPopupShownTimeSet";
    public static final String firstPopupShownTime = "firstPopupShownTime";
    public static final String secondPopupShown = "secondPopupShown";
    public static final String secondPopupShownTimeSet = "secondPopupShownTimeSet";
    public static final String secondPopupShownTime = "secondPopupShownTime";
    public static final String thirdPopupShown = "thirdPopupShown";
    public static final String thirdPopupShownTimeSet = "thirdPopupShownTimeSet";
    public static final String thirdPopupShownTime = "thirdPopupShownTime";
    public static final String currentPopup = "currentPopup";
    public static final String splashCall = "splashCall";
    public static final String dailyOnce = "dailyOnce";
    public static final String showPopup = "showPopup";
    public static String IS_ATTACHED_TO_NODAL_STATSU = "is_attached_to_nodal_status";

    public static final String isPaymentLinkInstructionPopup = "isPaymentLinkInstructionPopup";
    public static final String isDocumentResubmit = "isDocumentResubmit";

    public static final String RATING_BY_USER = "rating_by_user";
    public static final String RATING_PLAYSTORE_STAR = "playstore_rating";
    public static final String RATING_FEEDBACK = "feedback";
    public static final String FIRST_TIME_LANGUAGE_POPUP = "first_time_language_choose";
    public static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    /**
     * Name of the main preference file behind getSharedPreferences; almost every key constant in
     * this class is stored in it.
     */
    public static final String APP_SETTINGS = "cyrovia_pref";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_BLOCK = "key_block";
    public static final String KEY_MOBILE_PARENT = "KEY_MOBILE_PARENT";
    public static final String KEY_IS_SWITCH = "isSwitch";

    public static final String KEY_BANK_ACC_NO = "bank_acc_no";
    public static final String KEY_BANK_ACC_NAME = "bank_acc_name";
    public static final String KEY_BANK_IFSC = "ifsc";
    public static final String KEY_BANK_PAN = "bank_pan";
    public static final String KEY_BANK_EMAIL = "bank_email";

    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_DATE = "date_long";
    public static final String KEY_GRACE_PERIOD = "grace_period";
    public static final String KEY_PLAN_END_DATE = "plan_end_date";
    public static final String KEY_DID = "did";
    public static final String KEY_ROLE_NAME = "role_name";
    public static final String KEY_DISTRIBUTOR_NAME = "distributor_name";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_IS_COMPANY_SHOWN = "isCompanyShownNew";
    public static final String KEY_CURRENCY_NAME = "currency_name";
    public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    public static final String KEY_CURRENCY_POSITION = "currency_position";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_MSO = "mso";
    public static final String KEY_MESSAGE_NUMBER = "message_number";
    public static final String KEY_MESSAGE_NAME = "message_name";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_PARENT_NAME = "parent_name";
    public static final String KEY_PARENT_NUMBER = "parent_number";
    public static final String KEY_PARENT_ROLE_NAME = "parent_role";
    public static final String KEY_SIG_TEXT = "sig_text";
    public static final String KEY_CREDENTIAL = "cred";
    public static final String KEY_REFERRAL_CODE = "KEY_REFERRAL_CODE";
    public static final String KEY_EARNINGS = "key_earnings";

    public static final String KEY_PREFIX = "invoice_pre_fix";
    public static final String KEY_GST_NUMBER = "vendor_gst_no";
    public static final String KEY_GST_TYPE = "gst_type";
    public static final String KEY_GENERATE_BILL = "generate_bill";
    public static String KEY_AUTO_MSG = "AUTO_MSG";
    public static String KEY_AUTOMATIC_BILLING = "KEY_AUTOMATIC_BILLING";
    public static String KEY_PAYTM = "paytm_no";
    public static String KEY_VPA = "vpa";
    public static String NORMAL_UPDATE = "NORMAL_UPDATE";
    public static String KEY_UPDATE_TYPE = "update_type";
    public static String KEY_UPDATE_VERSION = "update_version";
    public static String KEY_REVIEW_TIME = "REVIEW_TIME";
    public static String WEB_DASHBOARD_YN = "WEB_DASHBOARD_YN";
    public static final String KEY_MASTER_REFRESH = "master_refresh";
    private static String KEY_REMINDER_DATES = "reminder_dates";
    private static String KEY_REMINDER_LATS_DATE = "reminder_last_date";
    public static final String KEY_REMINDER_MESSAGE_TYPE = "reminder_message_type";
    public static int VALUE_BALANCE_MESSAGE = 1;
    public static int VALUE_PAYMENT_MESSAGE = 2;

    public static String KEY_UPDATE_MESSAGE = "update_message";
    public static String KEY_LATEST_VERSION = "latest_version";
    public static final String KEY_FORCE_UPDATE_CANCEL = "force_update";
    public static final String KEY_TAPTARGET_PAYMENT = "tap_target_payment_counter";
    public static final String KEY_TAPTARGET_CUSTOMER_ADD = "tap_target_customer_add";
    public static final String KEY_BILL_FREQUENCY = "bill_frequency";
    public static final String KEY_BILL_TYPE = "bill_type";
    public static String KEY_SAVE_CONTACT = "yes_or_no";
    public static final String KEY_DATA_SHOW_DATE_RANGE = "data_show_on_date_range";
    public static final String KEY_SMS_PER_DAY = "sms_shoot_days";
    public static final String KEY_FIREBASE_TOKEN = "firebase_token";
    public static String KEY_SMS_WALLET_AUTH_ACTIVE = "sms_wallet_auth_active";
    public static String KEY_SHOOT_SMS_DAYS = "KEY_SHOOT_SMS_DAYS";
    public static String KEY_CHANGE_BILLING_DATES = "change_billing_dates";
    public static String KEY_CUSTOMER_ADD_TAPTARGET = "CUSTOMER_ADD_TAP_TARGET";
    public static String KEY_CUSTOMER_LIST_TAPTARGET = "CUSTOMER_LIST_TAP_TARGET";
    public static String KEY_PRODUCT_LIST_TAPTARGET = "PRODUCT_LIST_TAP_TARGET";
    public static String KEY_IS_LOCK_ENABLE = "isLockEnable";
    public static String KEY_CUSTOMER_LIMIT = "KEY_CUSTOMER_LIMIT";
    public static String KEY_ADD_PRODUCT_GUIDE = "key_add_product_guide";


    public static String KEY_IS_NEW_USER_GUIDE = "key_is_new_guide";
    private static final String KEY_IS_FIRST_RUN = "KEY_IS_FIRST_RUN";
    public static String KEY_ADD_PRODUCT = "KEY_ADD_PRODUCT";
    public static String KEY_COLLECT_PAYMEMT = "KEY_COLLECT_PAYMEMT";
    public static String KEY_CAN_UPDATE_SUBSCRIPTION = "update_sub";
    public static String KEY_CAN_ADD_CUSTOMER = "add_customer";
    public static String KEY_CAN_EDIT_CUSTOMER = "edit_customer";
    public static String KEY_CAN_DELETE_CUSTOMER = "delete_customer";
    public static String KEY_CAN_EDIT_BILLING = "edit_billing";
    public static String KEY_CAN_EDIT_CUSTOMER_STATUS = "customer_status";
    public static String KEY_CAN_GENERTAE_BILL = "can_generate_bill";
    public static String KEY_CAN_CHANGE_PAYMENT_DATE = "KEY_CAN_CHANGE_PAYMENT_DATE";
    public static String KEY_CAN_BILL_EDIT = "can_edit_bill";
    public static String KEY_CAN_ADJUST_BALANCE = "can_adjust_balance";
    public static String KEY_CAN_DELETE_BALANCE = "can_delete_bill_or_payment";
    /**
     * clearSharedPreferences writes 1 under this key right after clearing, so the value is present
     * again after a reset.
     */
    public static final String KEY_NEW_DOWNLOAD = "new_download";
    public static String KEY_EDIT_PRODUCT_RATE = "KEY_EDIT_PRODUCT_RATE";
    public static String KEY_EDIT_PRODUCT_DETAILS = "KEY_EDIT_PRODUCT_DETAILS";
    public static String KEY_DELETE_PRODUCT = "KEY_DELETE_PRODUCT";
    public static String KEY_SHOW_MONTHLY_COLLECTION = "KEY_SHOW_MONTHLY_COLLECTION";


    //permissions
    private static String[] permissions = {KEY_CAN_UPDATE_SUBSCRIPTION,
            KEY_CAN_ADD_CUSTOMER,
            KEY_CAN_DELETE_CUSTOMER,
            KEY_CAN_EDIT_CUSTOMER,
            KEY_CAN_EDIT_BILLING,
            KEY_CAN_EDIT_CUSTOMER_STATUS,
            KEY_CAN_GENERTAE_BILL,
            KEY_CAN_CHANGE_PAYMENT_DATE,
            KEY_CHANGE_BILLING_DATES,
            KEY_CAN_BILL_EDIT,
            KEY_CAN_ADJUST_BALANCE,
            KEY_CAN_DELETE_BALANCE,
            KEY_ADD_PRODUCT,
            KEY_DELETE_PRODUCT,
            KEY_EDIT_PRODUCT_RATE,
            KEY_COLLECT_PAYMEMT,
            KEY_EDIT_PRODUCT_DETAILS,
            KEY_SHOW_MONTHLY_COLLECTION};
    /**
     * Counter read by getNotificationCount, raised by onRecieveNotification and reset by
     * setNotificationZero.
     */
    private static String KEY_NOTIFICATION_COUNT = "notification_count";

    /**
     * Prevents instantiation; all access is through the static methods.
     */
    private SharedPreferencesManager() {}

    /**
     * Opens the main file in MODE_PRIVATE. Each getter and setter below calls this anew rather
     * than caching the SharedPreferences object.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Private so that guide flags can only be reached through getSharedBooleanGuide and
     * setSharedBooleanGuide.
     */
    private static SharedPreferences getSharedPreferencesGuide(Context context) {
        return context.getSharedPreferences(GUIDE_SETTINGS, Context.MODE_PRIVATE);
    }


    //===SharedPreferences-String===

    public static String getSharedString(Context context, String key) {
        // Returns "" when the key is absent. Callers such as clearSharedPreferences therefore
        // cannot tell a missing key from a stored empty string.
        return getSharedPreferences(context).getString(key, "");
    }

    public static String getSharedString(Context context, String key, String defString) {
        return getSharedPreferences(context).getString(key, defString);
    }


    /**
     * Writes are skipped when context is null. The getters, by contrast, call the context without
     * that check.
     */
    public static void setSharedString(Context context, String key, String value) {
        if (key.equalsIgnoreCase(KEY_PARENT_ROLE_NAME)) {
            value.equalsIgnoreCase("0");
        }
        if (context != null) {
            Editor editor = getSharedPreferences(context).edit();
            editor.putString(key, value);
            // apply() updates the in-memory map at once and persists in the background, so a read
            // right after this call already sees the new value.
            editor.apply();
        }
    }

    //===SharedPreferences-Integer===

    public static int getSharedInt(Context context, String key) {
        // Returns 0 for a missing key; use the three-argument overload when 0 is a meaningful
        // stored value.
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static int getSharedInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    /**
     * Like setSharedString, this does nothing when context is null.
     */
    public static void setSharedInt(Context context, String key, int value) {
        if (context != null) {
            Editor editor = getSharedPreferences(context).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    //===SharedPreferences-Long===

    public static long getSharedLong(Context context, String key) {
        // Returns 0 when the key was never written.
        return getSharedPreferences(context).getLong(key, 0);
    }

    //===SharedPreferences-Boolean===

    public static boolean getSharedBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Uses the application context, so callers need no Context. A permission key that was never
     * written reads as false.
     */
    public static boolean getSharedBooleanPermission(String key) {
        return getSharedPreferences(MyApplication.getApp()).getBoolean(key, false);
    }


    // Permission ids are offset by 69 from their index in the permissions array
    public static void setSharedBooleanPermision(int resource, boolean value) {
        // Maps an id to the array entry at id minus 69. For example, 69 selects permissions[0]
        // (KEY_CAN_UPDATE_SUBSCRIPTION) and 86 selects permissions[17]
        // (KEY_SHOW_MONTHLY_COLLECTION). For 87 the index would be 18, and 18 > 18 fails, so
        // nothing is written. Any id below 69 is also ignored without an error.
        if (resource >= 69 && permissions.length > (resource - 69)) {
            Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
            editor.putBoolean(permissions[resource - 69], value);
            editor.apply();
        }
    }

    /**
     * Writes false for every permission key in one Editor, so a single apply() saves all 18
     * together. After this, getSharedBooleanPermission returns false for each of them.
     */
    public static void removeAllPermision() {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putBoolean(permissions[0], false);
        editor.putBoolean(permissions[1], false);
        editor.putBoolean(permissions[2], false);
        editor.putBoolean(permissions[3], false);
        editor.putBoolean(permissions[4], false);
        editor.putBoolean(permissions[5], false);
        editor.putBoolean(permissions[6], false);
        editor.putBoolean(permissions[7], false);
        editor.putBoolean(permissions[8], false);
        editor.putBoolean(permissions[9], false);
        editor.putBoolean(permissions[10], false);
        editor.putBoolean(permissions[11], false);
        editor.putBoolean(permissions[12], false);
        editor.putBoolean(permissions[13], false);
        editor.putBoolean(permissions[14], false);
        editor.putBoolean(permissions[15], false);
        editor.putBoolean(permissions[16], false);
        editor.putBoolean(permissions[17], false);
        editor.apply();
    }

    /**
     * Unlike the other typed setters, this has no null-context guard, so getSharedPreferences is
     * called with whatever context is passed.
     */
    public static void setSharedLong(Context context, String key, long value) {
        Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * After each boolean write, this also calls MyApplication.initCrashlytics(), but only when
     * context is non-null.
     */
    public static void setSharedBoolean(Context context, String key, boolean value) {
        if (context != null) {
            Editor editor = getSharedPreferences(context).edit();
            editor.putBoolean(key, value);
            editor.apply();
            MyApplication.initCrashlytics();
        }

    }

    /**
     * An account whose own role is "12" takes its parent's role. For example, role "12" with
     * parent role "3" returns "3". Any other role, including an empty one, is returned unchanged.
     * isRoleNewspaper, isRoleAgent and the SMS helpers all decide through this method.
     */
    public static String getRole() {
        if (getSharedPreferences(MyApplication.getApp()).getString(KEY_ROLE_NAME, "").equals("12")) {
            return getSharedPreferences(MyApplication.getApp()).getString(KEY_PARENT_ROLE_NAME, "");
        }
        return getSharedPreferences(MyApplication.getApp()).getString(KEY_ROLE_NAME, "");
    }


    public static String getParentRole() {
        return getSharedPreferences(MyApplication.getApp()).getString(KEY_PARENT_ROLE_NAME, "");
    }


    /**
     * Reads the language and every preserved referrer string first, because the clear below would
     * erase them. Keys that were absent beforehand come back as "" rather than missing, since
     * getSharedString defaults to "".
     */
    public static void clearSharedPreferences(Context context, String fcmToken) {
        String language = LocaleHelper.getLanguage(context);
        String networkCode = SharedPreferencesManager.getSharedString(context, link_network);
        String linkSource = SharedPreferencesManager.getSharedString(context, link_source);
        String linkMedium = SharedPreferencesManager.getSharedString(context, link_medium);
        String linkTerm = SharedPreferencesManager.getSharedString(context, link_term);
        String linkContent = SharedPreferencesManager.getSharedString(context, link_content);
        String linkName = SharedPreferencesManager.getSharedString(context, link_name);
        String referrerClickTime = SharedPreferencesManager.getSharedString(context, referrer_click_time);
        String appInstallTime = SharedPreferencesManager.getSharedString(context, app_install_time);
        String instantExperienceLaunched = SharedPreferencesManager.getSharedString(context, instant_experience_launched);
        // Only the main file is cleared; the guide file from getSharedPreferencesGuide is not
        // touched. The puts that follow run after the clear, so they are kept in the emptied file.
        getSharedPreferences(context).edit().clear().apply();
        // Sets the new-download flag and the four tap-target counters to 1 in the fresh file.
        SharedPreferencesManager.setSharedInt(context, KEY_NEW_DOWNLOAD, 1);
        SharedPreferencesManager.setSharedInt(context, KEY_CUSTOMER_ADD_TAPTARGET, 1);
        SharedPreferencesManager.setSharedInt(context, KEY_CUSTOMER_LIST_TAPTARGET, 1);
        SharedPreferencesManager.setSharedInt(context, KEY_PRODUCT_LIST_TAPTARGET, 1);
        SharedPreferencesManager.setSharedInt(context, KEY_TAPTARGET_PAYMENT, 1);
        // Stores the token given by the caller instead of any previously saved one, so passing
        // null or "" leaves the token key empty.
        setSharedString(context, KEY_FIREBASE_TOKEN, fcmToken);
        SharedPreferencesManager.setSharedString(context, link_network, networkCode);
        SharedPreferencesManager.setSharedString(context, link_source, linkSource);
        SharedPreferencesManager.setSharedString(context, link_medium, linkMedium);
        SharedPreferencesManager.setSharedString(context, link_term, linkTerm);
        SharedPreferencesManager.setSharedString(context, link_content, linkContent);
        SharedPreferencesManager.setSharedString(context, link_name, linkName);
        SharedPreferencesManager.setSharedString(context, referrer_click_time, referrerClickTime);
        SharedPreferencesManager.setSharedString(context, app_install_time, appInstallTime);
        SharedPreferencesManager.setSharedString(context, instant_experience_launched, instantExperienceLaunched);
        // Reapplies the language read at the start, through LocaleHelper.
        LocaleHelper.setLocale(context, language);
    }

    //===GUIDE===

    public static boolean getSharedBooleanGuide(String key) {
        // A guide key that was never set reads as false.
        return getSharedPreferencesGuide(MyApplication.getApp()).getBoolean(key, false);
    }

    public static void setSharedBooleanGuide(String key, boolean value) {
        Editor editor = getSharedPreferencesGuide(MyApplication.getApp()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //===NOTIFICATION==

    public static int getNotificationCount() {
        return getSharedPreferences(MyApplication.getApp()).getInt(KEY_NOTIFICATION_COUNT, 0);
    }

    /**
     * Reads the current count (0 if absent) and stores it plus one, so a count of 4 becomes 5.
     */
    public static void onRecieveNotification() {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, getNotificationCount() + 1);
        editor.apply();
    }

    public static void setNotificationZero() {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, 0);
        editor.apply();
    }

    /**
     * Only a getter exists in this class for the reminder dates; it returns "" when the key is
     * unset.
     */
    public static String getReminderDates() {
        return getSharedPreferences(MyApplication.getApp()).getString(KEY_REMINDER_DATES, "");
    }

    public static String getLastReminderDate() {
        return getSharedPreferences(MyApplication.getApp()).getString(KEY_REMINDER_LATS_DATE, "");
    }

    /**
     * Stored under KEY_REMINDER_LATS_DATE, the same key that getLastReminderDate reads.
     */
    public static void setLastReminderDate(String date) {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putString(KEY_REMINDER_LATS_DATE, date);
        editor.apply();
    }

    /**
     * Reads and writes use the key string "isCompanyShownNew", so a value saved under any other
     * key name is not seen here.
     */
    public static boolean getCompanySwitch() {
        return getSharedPreferences(MyApplication.getApp()).getBoolean(KEY_IS_COMPANY_SHOWN, false);
    }

    public static void setCompanyShow(boolean value) {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putBoolean(KEY_IS_COMPANY_SHOWN, value);
        editor.apply();
    }

    /**
     * True when either the effective role or the parent role is "3". For a role "12" account both
     * calls return the parent role, so that one value decides the result.
     */
    public static boolean isRoleNewspaper() {
        return SharedPreferencesManager.getRole().equalsIgnoreCase("3") || SharedPreferencesManager.getParentRole().equalsIgnoreCase("3");
    }

    /**
     * Compares the effective role from getRole, so a role "12" account whose parent role is "9"
     * also counts.
     */
    public static boolean isRoleAgent() {
        return SharedPreferencesManager.getRole().equalsIgnoreCase("9");
    }

    /**
     * Writes false under a private key that no method in this class reads back.
     */
    public static void setFirstRunFalse() {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putBoolean(KEY_IS_FIRST_RUN, false);
        editor.apply();
    }

    /**
     * The explicit message number wins when it is non-empty. Otherwise a role "9" account falls
     * back to the parent's number and every other role falls back to its own mobile number. The
     * result is "" if the chosen fallback is empty too.
     */
    public static String getSmsDisplayNumber() {
        String number = getSharedPreferences(MyApplication.getApp()).getString(KEY_MESSAGE_NUMBER, "");
        if (TextUtils.isEmpty(number)) {

            if (getRole().equals("9")) {
                number = getSharedPreferences(MyApplication.getApp()).getString(KEY_PARENT_NUMBER, "");
            } else {
                number = getSharedPreferences(MyApplication.getApp()).getString(KEY_MOBILE, "");
            }

        }
        return number;
    }


    /**
     * Both branches try KEY_MESSAGE_NAME first. They differ only in the fallback: parent name for
     * role "9", distributor name for everyone else.
     */
    public static String getSmsDisplayName() {
        String name = "";
        if (getRole().equals("9")) {
            name = getSharedPreferences(MyApplication.getApp()).getString(KEY_MESSAGE_NAME, "");

            if (TextUtils.isEmpty(name)) {
                name = getSharedPreferences(MyApplication.getApp()).getString(KEY_PARENT_NAME, "");
            }
        } else {
            name = getSharedPreferences(MyApplication.getApp()).getString(KEY_MESSAGE_NAME, "");
            if (TextUtils.isEmpty(name)) {
                name = getSharedPreferences(MyApplication.getApp()).getString(KEY_DISTRIBUTOR_NAME, "");
            }
        }

        return name;
    }

    /**
     * Reverses the priority of getSmsDisplayName. Role "9" prefers the parent name and other roles
     * prefer the distributor name, and only if that is empty does the message name apply.
     */
    public static String getSmsDisplayNameAsDistributor() {
        String name = "";
        if (getRole().equals("9")) {
            name = getSharedPreferences(MyApplication.getApp()).getString(KEY_PARENT_NAME, "");
            if (TextUtils.isEmpty(name)) {
                name = getSharedPreferences(MyApplication.getApp()).getString(KEY_MESSAGE_NAME, "");
            }

        } else {
            name = getSharedPreferences(MyApplication.getApp()).getString(KEY_DISTRIBUTOR_NAME, "");
            if (TextUtils.isEmpty(name)) {
                name = getSharedPreferences(MyApplication.getApp()).getString(KEY_MESSAGE_NAME, "");
            }
        }

        return name;
    }

    /**
     * The literal "AGENT_NAME" equals the AGENT_NAME constant, so this reads what setAgentName
     * writes. An unset or empty agent name falls back to the distributor name.
     */
    public static String getAgentName() {
        String name = getSharedPreferences(MyApplication.getApp()).getString("AGENT_NAME", "");
        if (TextUtils.isEmpty(name)) {
            name = getSharedPreferences(MyApplication.getApp()).getString(KEY_DISTRIBUTOR_NAME, "");
        }
        return name;
    }

    /**
     * Storing "" makes getAgentName fall back to the distributor name on the next read.
     */
    public static void setAgentName(String name) {
        Editor editor = getSharedPreferences(MyApplication.getApp()).edit();
        editor.putString("AGENT_NAME", name);
        editor.apply();
    }


}
