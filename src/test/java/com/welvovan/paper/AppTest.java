package com.welvovan.paper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.welvovan.paper.NewUI.AddProductNewActivity;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.NewUI.AddSubscriptionsActivity;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.NewUI.ProductDetailNewActivity;
import com.welvovan.paper.NewsPaper.CustomerListFragment;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.Adapter.DrawerListAdapter;
import com.welvovan.paper.Adapter.ProfileMenuAdapter;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.data.DbContract;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.PaperServer;

/** Runs the app under Robolectric against the server stand-in, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final PaperServer server;
    private static final AtomicLong mobiles = new AtomicLong(9000000000L);

    static {
        try {
            server = PaperServer.start(8089);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lets the app's last sync end and its results reach the main looper, as before the process stops, so that none runs on into the next test. */
    @After
    public void syncEnds() {
        until("the end of the sync", () -> !syncing(RuntimeEnvironment.getApplication()));
        run(200);
    }

    /** A mobile number that no earlier test of this JVM has used. */
    protected static String newMobile() {
        return String.valueOf(mobiles.incrementAndGet());
    }

    /** Lets the main looper run for ms of clock time while background threads and the server work. */
    protected static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Runs the app until cond holds (about 40 s at most). */
    protected static void until(String what, BooleanSupplier cond) {
        for (int i = 0; i < 4000; i++) {
            if (cond.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds and shows the activity that the app started last, explicit or implicit. */
    protected static Activity next() {
        return open(waitStarted());
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected static Intent waitStarted() {
        Intent[] intent = new Intent[1];
        until("an activity start", () -> (intent[0] = started()) != null);
        return intent[0];
    }

    /** The next activity that the app started, leaving out the system's permission prompts. */
    protected static Intent started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> cls) {
        Activity a = next();
        if (!cls.isInstance(a)) throw new AssertionError("expected " + cls.getSimpleName() + ", got " + a);
        return (T) a;
    }

    /** Opens an intent as the system would: finds its activity, then builds and shows it. */
    protected static Activity open(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            run(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceName(id), v);
        v.performClick();
        run(200);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view with this id under root (0: root itself). */
    protected static void tap(View root, int id) {
        View v = id == 0 ? root : root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        run(300);
    }

    /** Waits for a message or question (no progress dialog) that is showing and taps its positive button. */
    protected static String yes() {
        Dialog[] d = new Dialog[1];
        until("a message", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && !(d[0] instanceof ProgressDialog)
                && (d[0] instanceof AlertDialog || d[0] instanceof android.app.AlertDialog));
        TextView text = d[0].findViewById(android.R.id.message);
        String message = text == null ? "" : text.getText().toString();
        (d[0] instanceof AlertDialog ? ((AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        run(300);
        return message;
    }

    /** Waits, as the user does, for the screen's load to end: its progress dialog is gone. */
    protected static void loaded() {
        until("the end of the load", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The message of the alert dialog that shows, or null. */
    protected static String dialogText() {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return null;
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (!d.isShowing()) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether some of the unique work "SYNC" waits or runs. */
    protected static boolean syncing(Context context) {
        try {
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork("SYNC").get().stream().anyMatch(w -> !w.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the unique work "SYNC" has run and none of it waits or runs. */
    protected static boolean syncIdle(Context context) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("SYNC").get();
            for (WorkInfo info : infos) if (!info.getState().isFinished()) return false;
            return !infos.isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the home's drawer, taps the row with this label and lets the drawer close. */
    protected static void drawer(Activity home, int label) {
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        run(200);
        ListView list = home.findViewById(R.id.lv_drawer);
        DrawerListAdapter adapter = (DrawerListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getMenu(i).equals(home.getString(label))) {
                list.performItemClick(list, i, i);
                layout.closeDrawer(GravityCompat.START, false);
                run(500);
                return;
            }
        }
        throw new AssertionError("no drawer row " + home.getString(label));
    }

    /** Taps the row with this label in a profile or settings list. */
    protected static void row(Activity a, int label) {
        ListView list = a.findViewById(R.id.rv_action);
        ProfileMenuAdapter adapter = (ProfileMenuAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getMenu(i).equals(a.getString(label))) {
                list.performItemClick(null, i, i);
                run(300);
                return;
            }
        throw new AssertionError("no row " + a.getString(label));
    }

    /** Fills and saves the bank details form. */
    protected static void bank(Activity form) {
        type(form, R.id.et_acc_name, "Sunrise News Agency");
        type(form, R.id.et_acc_no, "123456789012");
        type(form, R.id.et_ifsc, "SBIN0000123");
        type(form, R.id.et_vpa, "sunrise@upi");
        click(form, R.id.btn_save);
        until("the saved details", form::isFinishing);
    }

    /** This test's vendor: the one who signed up last in this JVM. */
    /** The number of rows of the app's provider at this URI that the selection picks. */
    protected static int count(Activity a, android.net.Uri uri, String selection) {
        try (Cursor c = a.getContentResolver().query(uri, null, selection, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    protected static int vid() {
        List<JsonObject> users = server.store.table("users");
        return users.get(users.size() - 1).get("id").getAsInt();
    }

    /** Signs a new vendor up from the first start: language, mobile, OTP, the profile's six steps. */
    protected static HomePageActivity signUp(String mobile, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(next(), R.id.btn_english);
        Activity login = next();
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        until("the OTP", () -> ((TextView) login.findViewById(R.id.txt_resendTime_value)).length() > 0);
        type(login, R.id.pinview1, server.store.otps.get(mobile));
        click(login, R.id.txt_send);
        Activity profile = next();
        type(profile, R.id.tv_agency_name, "Sunrise News Agency");
        click(profile, R.id.fl_next);
        type(profile, R.id.et_password, password);
        click(profile, R.id.fl_next);
        click(profile, R.id.rb_monthend);
        click(profile, R.id.fl_next);
        click(profile, R.id.fl_next);
        click(profile, R.id.fl_next);
        type(profile, R.id.pf_tv_city_name, "Pune");
        type(profile, R.id.pf_tv_state_name, "Maharashtra");
        type(profile, R.id.pf_tv_country_name, "India");
        click(profile, R.id.fl_next);
        return next(HomePageActivity.class);
    }

    /**
     * Adds a customer from the home's customer list ("add customer", the form's name, mobile and locality, save)
     * and runs the sync until the server has it. Returns the subscriptions screen that the save opens.
     */
    protected static AddSubscriptionsActivity addCustomer(Activity home, String name, String mobile, String locality) {
        until("the sync to rest", () -> syncIdle(home));
        click(home, R.id.tv_add_customerNewsPaper);
        Activity form = next(AddCustomerNewActivity.class);
        type(form, R.id.et_cust_name, name);
        type(form, R.id.et_Mobile1, mobile);
        type(form, R.id.pcd_actv_locality, locality);
        click(form, R.id.btn_save);
        AddSubscriptionsActivity subs = next(AddSubscriptionsActivity.class);
        until("the customer's server id", () -> {
            try (Cursor c = home.getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, null,
                    "full_name = ? and server_cid > 0", new String[]{name}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
        until("the end of the sync", () -> syncIdle(home));
        return subs;
    }

    /** Taps the customer's row in the home's customer list and returns its detail screen. */
    protected static CustomerDetailNewActivity openCustomer(Activity home, String name) {
        ListView list = home.findViewById(R.id.lv_user);
        int[] at = {-1};
        until("the row of " + name, () -> {
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i) instanceof Cursor
                        && name.equals(((Cursor) list.getItemAtPosition(i)).getString(CustomerListFragment.COL_FULL_NAME))) return (at[0] = i) >= 0;
            return false;
        });
        list.performItemClick(list, at[0], at[0]);
        return next(CustomerDetailNewActivity.class);
    }

    /**
     * Adds a product from the home's product tab ("add product", its name and one rate for every weekday, or
     * a fixed amount for every month, save), runs the sync until it has its server id and goes back to the customer
     * tab. Returns the product's detail screen that the save opens.
     */
    protected static ProductDetailNewActivity addProduct(Activity home, String name, String rate, boolean daily) {
        return addProduct(home, name, rate, daily, 0);
    }

    /** As addProduct, with the GST rate at this position of the form's GST list (2 is 5%). */
    protected static ProductDetailNewActivity addProduct(Activity home, String name, String rate, boolean daily, int gstPosition) {
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.menu_product);
        run(300);
        click(home, R.id.tv_add_productListNewsPaper);
        Activity form = next(AddProductNewActivity.class);
        type(form, R.id.et_product_name, name);
        click(form, daily ? R.id.rb_day_wise : R.id.rb_month_wise);
        type(form, daily ? R.id.rate_Date32 : R.id.rate_Date39, rate);
        ((Spinner) form.findViewById(R.id.et_gst_value)).setSelection(gstPosition);
        click(form, R.id.btn_save);
        ProductDetailNewActivity detail = next(ProductDetailNewActivity.class);
        until("the product's server id", () -> {
            try (Cursor c = home.getContentResolver().query(DbContract.product_Entry.CONTENT_URI, null,
                    "product_name = ? and server_pid > 0", new String[]{name}, null)) {
                return c != null && c.getCount() == 1;
            }
        });
        tabs.setSelectedItemId(R.id.menu_customer);
        run(300);
        return detail;
    }

    /**
     * On the subscriptions screen (after addCustomer), gives the customer products and quantities from the
     * "product" tab: pairs of product name and quantity. Continues and returns the screen that the app
     * opens once the sync is done (the bill preview).
     */
    protected static Activity subscribe(AddSubscriptionsActivity screen, String... productQty) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        run(300);
        RecyclerView list = screen.findViewById(R.id.rc_products);
        for (int i = 0; i < productQty.length; i += 2) {
            productRow(list, productQty[i]).findViewById(R.id.tv_add).performClick();
            run(200);
            ((TextView) productRow(list, productQty[i]).findViewById(R.id.tv_quantity)).setText(productQty[i + 1]);
        }
        ((View) list.getParent()).findViewById(R.id.bt_continue).performClick();
        return next();
    }

    /** The shown row of a product and quantity list that has this product name. */
    protected static View productRow(RecyclerView list, String product) {
        View[] row = new View[1];
        until("the row of " + product, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_product_name);
                if (name != null && product.equals(name.getText().toString())) return (row[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        return row[0];
    }

    /** The cell of this day of the shown month in a calendar screen. */
    protected static TextView day(Activity a, int day) {
        ArrayList<View> cells = new ArrayList<>();
        a.findViewById(R.id.calendarView).findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
        for (View v : cells)
            if (((TextView) v).getText().toString().split("\n")[0].equals(String.valueOf(day))) return (TextView) v;
        throw new AssertionError("no day " + day);
    }
}
