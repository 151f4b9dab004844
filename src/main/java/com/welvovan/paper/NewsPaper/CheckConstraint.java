/*
 * Validates user input for products, customers, subscriptions, passwords and quantities, and shows
 * AlertDialog messages. Every boolean check returns true on pass; on failure it shows its message
 * through getbuilder and returns false, so callers can chain checks and stop at the first false.
 * Name checks query the product or customer content provider with LOWER on both sides for a
 * case-insensitive match, and close the cursor on every path. The other methods build dialogs,
 * several of them not cancelable. Some have no buttons, so the user cannot dismiss them.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;

import java.util.Objects;

public class CheckConstraint {

    /**
     * Not cancelable and given no buttons, so once shown it cannot be dismissed by the user;
     * unlike getbuilder it shows without an isFinishing test.
     */
    public static void HangAgentApp(Context cxt, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            builder.setCancelable(false);
            String Message = msg;
            builder.setMessage(Message)
            ;

           builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Message dialog used by every check. cxt must be an Activity, because the cast feeds the
     * isFinishing test that skips showing on a closing screen. Any other Context throws
     * ClassCastException, which is caught and printed, so nothing appears.
     */
    public static void getbuilder(Context cxt, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            String Message = msg;
            builder.setMessage(Message);
            builder.setCancelable(false);
            if (!((Activity) cxt).isFinishing())
                builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK dismisses the dialog and then finishes act, so acknowledging the message also closes that
     * screen.
     */
    public static void getbuilderWarning(Activity act, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                act.finish();
            });
            String Message = msg;
            builder.setMessage(Message);
            builder.setCancelable(false);
            if (!act.isFinishing())
                builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getbuilderAsk(Context cxt, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            // The neutral button stores true under the "askAgain" preference key; nothing in this
            // method reads that key. setCancelable is never called here, so this dialog keeps the
            // builder's default cancel behaviour.
            builder.setNeutralButton(cxt.getString(R.string.dontShowAgain), (dialog, which) -> {
                dialog.dismiss();
                SharedPreferencesManager.setSharedBoolean(cxt, "askAgain", true);
            });
            String Message = msg;
            builder.setMessage(Message)
            ;

            if (!((Activity) cxt).isFinishing())
                builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getbuilderHang(Context cxt, String msg) {
        try {
            // The preference write comes first, so 4 is stored under KEY_UPDATE_VERSION even if
            // building or showing the dialog then throws.
            SharedPreferencesManager.setSharedInt(cxt, SharedPreferencesManager.KEY_UPDATE_VERSION, 4);

            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            builder.setCancelable(false);
            String Message = msg;
            builder.setMessage(Message)
            ;
           builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getPremuimExpiredMessage(Context cxt, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            builder.setCancelable(false);
            String Message = msg;
            builder.setMessage(Message)
            ;
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns a builder carrying only the message, so the caller can add buttons before showing
     * it. It is null if construction threw, so callers must check for that.
     */
    public static AlertDialog.Builder justBuilder(Context cxt, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
            String Message = msg;
            builder.setMessage(Message);
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkProductName(Context cxt, String text) {
        // Every character outside ASCII letters and digits becomes a space, so "Milk-2" is checked
        // as "Milk 2". The empty test runs on this result, which is "" only for empty input; "--"
        // becomes two spaces and goes on to the lookup.
        String str_replaced = text.replaceAll("[^a-zA-Z0-9]", " ");
        if (str_replaced.equals("")) {
            getbuilder(cxt, cxt.getString(R.string.empty_product_name));
            return false;
        }
        // After the replacement the text holds only letters, digits and spaces, so it has no quote
        // character that could end the quoted literal early.
        String mSelectionClause = "LOWER(product_name) = LOWER(\"" + str_replaced + "\")";
        Cursor cursor = cxt.getContentResolver().query(DbContract.product_Entry.CONTENT_URI, null, mSelectionClause, null, null);
        // Finding any row at all counts as a duplicate name.
        if (cursor != null)
            if (cursor.moveToFirst()) {
                getbuilder(cxt, cxt.getString(R.string.product_already_exists));
                cursor.close();
                return false;
            }
        if (cursor != null)
            cursor.close();
        return true;
    }

    /**
     * Returns the product_name of the first row whose server_pid matches, or "" when there is no
     * row or no cursor; String.valueOf turns a null text into "null".
     */
    public static String GetProductNameFromServerId(Context cxt, String text) {
        String[] projection = {"product_name"};
        String mSelectionClause = "server_pid = " + DatabaseUtils.sqlEscapeString(String.valueOf(text));
        Cursor cursor = cxt.getContentResolver().query(DbContract.product_Entry.CONTENT_URI, projection, mSelectionClause, null, null);
        if (cursor != null)
            if (cursor.moveToFirst()) {
                String product = cursor.getString(0);
                cursor.close();
                return product;
            }
        if (cursor != null)
            cursor.close();
        return "";

    }


    /**
     * Fails when any two of the three flags are set; with all three set, the date-and-day message
     * wins because it is tested first, while zero or one flag passes.
     */
    public static boolean checkProductRate(Context cxt, boolean isDate, boolean isDay, boolean isMonth) {
        if (isDate && isDay) {
            getbuilder(cxt, cxt.getString(R.string.both_date_and_day));
            return false;
        } else if (isDate && isMonth) {
            getbuilder(cxt, cxt.getString(R.string.both_date_and_month));
            return false;
        } else if (isDay && isMonth) {
            getbuilder(cxt, cxt.getString(R.string.both_day_and_month));
            return false;
        }
        return true;
    }

    public static boolean checkCustomerName(Context cxt, String text) {

        // Only an exact empty string fails here; spaces pass, and a null text throws
        // NullPointerException from equals.
        if (text.equals("")) {
            getbuilder(cxt, cxt.getString(R.string.empty_customer_name));
            return false;
        }

        // sqlEscapeString wraps the name in quotes and escapes it, and LOWER on both sides makes
        // "ABC" match an existing "abc".
        String mSelectionClause = "LOWER(full_name) = LOWER(" + DatabaseUtils.sqlEscapeString(text) + ")";
        Cursor cursor = cxt.getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, null, mSelectionClause, null, null);
        if (cursor != null)
            if (cursor.moveToFirst()) {
                String Message = cxt.getString(R.string.customer_already_exists);
                cursor.close();
                getbuilder(cxt, Message);
                return false;
            }
        if (cursor != null)
            cursor.close();
        return true;
    }

    /**
     * The message is inField directly followed by the cant_be_empty string, so inField supplies
     * its own spacing.
     */
    public static boolean checkEmpty(Context cxt, String s, String inField) {
        if (s.equals("")) {
            String Message = inField;
            Message = Message + cxt.getString(R.string.cant_be_empty);
            getbuilder(cxt, Message);
            return false;
        }
        return true;
    }


    public static boolean checkUserName(Context cxt, String text) {
        // Only the length is tested, at exactly 10 characters; the content is not checked for
        // digits.
        if (text.length() != 10) {
            getbuilder(cxt, cxt.getString(R.string.mobile_length_check));
            return false;
        }
        return true;
    }

    public static boolean checkPassword(Context cxt, String text) {
        // Fewer than 6 characters fails; exactly 6 passes.
        if (text.length() < 6) {
            getbuilder(cxt, cxt.getString(R.string.password_check));
            return false;
        }
        return true;
    }

    public static boolean checkNotzero(Context cxt, int quantity, String str) {
        // Only zero fails, so negative quantities pass.
        if (quantity == 0) {
            getbuilder(cxt, str);
            return false;
        }
        return true;
    }

    public static boolean checkSubscription(Context cxt, int customer_id, int product_id) {
        String mSelectionClause = "customer_id = " + customer_id + " and product_id = " + product_id;
        Cursor cursor = cxt.getContentResolver().query(DbContract.subscription_Entry.CONTENT_URI, null, mSelectionClause, null, null);
        if (cursor != null)
            if (cursor.moveToFirst()) {
                getbuilder(cxt, cxt.getString(R.string.subscription_alreay_exists));
                cursor.close();
                return false;
            }
        if (cursor != null)
            cursor.close();
        return true;
    }

    public static boolean checkQuantity(Context cxt, Float quantity, Float numpieces) {
        // Fails when the two values are equal, including both null, because Objects.equals handles
        // null. For example, 5.0 and 5.0 fail with quantity_check followed by "5.0".
        if (Objects.equals(quantity, numpieces)) {
            getbuilder(cxt, cxt.getString(R.string.quantity_check) + numpieces);
            return false;
        }
        return true;
    }


    public static boolean checkProductNameUpdate(Context cxt, String oldString, String newString) {
        if (TextUtils.isEmpty(newString)) {
            String Message = cxt.getString(R.string.empty_name);
            getbuilder(cxt, Message);
            return false;
        } else {
            // An unchanged name passes without a query, so a product is not rejected for clashing
            // with its own stored name.
            if (newString.equals(oldString)) {
                return true;
            }
            String mSelectionClause = "LOWER(product_name) = LOWER(" + DatabaseUtils.sqlEscapeString(newString) + ")";
            Cursor cursor = cxt.getContentResolver().query(DbContract.product_Entry.CONTENT_URI, null, mSelectionClause, null, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    String Message = cxt.getString(R.string.product_already_exists);
                    getbuilder(cxt, Message);
                    cursor.close();
                    return false;
                }
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    public static boolean checkInternet(Context cxt) {
        // The connectivity test comes from Utility; on false the no_network message is shown.
        if (Utility.isCyroViaOnline(cxt)) {
            return true;
        } else {
            getbuilder(cxt, cxt.getString(R.string.no_network));
            return false;
        }
    }


    public static boolean checkCustomerNameUpdate(Context cxt, String oldString, String newString) {
        if (TextUtils.isEmpty(newString)) {
            String Message = cxt.getString(R.string.empty_name);
            getbuilder(cxt, Message);
            return false;
        } else {
            // Same flow as checkProductNameUpdate but against customers; oldString.equals is
            // called on oldString, so a null oldString throws once newString is non-empty.
            if (oldString.equals(newString)) {
                return true;
            }
            String mSelectionClause = "LOWER(full_name) = LOWER(" + DatabaseUtils.sqlEscapeString(newString) + ")";
            Cursor cursor = cxt.getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, null, mSelectionClause, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String Message = cxt.getString(R.string.customer_already_exists);
                    getbuilder(cxt, Message);
                    cxt.getString(R.string.customer_already_exists);
                    cursor.close();
                    return false;
                }
                cursor.close();
            }
        }
        return true;
    }

    public static boolean checkEqualString(Context cxt, String oldPassword, String oldPasswordEntered, String msg) {
        // Exact, case-sensitive comparison; on mismatch the caller's msg is shown as given.
        if (oldPassword.equals(oldPasswordEntered)) {
            return true;
        } else {
            String Message = msg;
            getbuilder(cxt, Message);
            return false;
        }

    }

    public static boolean checkProductRate(Context cxt, boolean isDate, boolean isDay, boolean isMonth, boolean anotherWay) {
        // anotherWay true skips every combination check and passes.
        if (anotherWay)
            return true;
        if (isDate && isDay) {
            getbuilder(cxt, cxt.getString(R.string.both_date_and_day));
            return false;
        } else if (isDate && isMonth) {
            getbuilder(cxt, cxt.getString(R.string.both_date_and_month));
            return false;
        } else if (isDay && isMonth) {
            getbuilder(cxt, cxt.getString(R.string.both_day_and_month));
            return false;
        }
        return true;
    }
}
