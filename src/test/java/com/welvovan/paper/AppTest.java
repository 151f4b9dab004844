package com.welvovan.paper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.Adapter.DrawerListAdapter;
import com.welvovan.paper.NewsPaper.SplashActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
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

    /** Runs the app until cond holds (20 s at most). */
    protected static void until(String what, BooleanSupplier cond) {
        for (int i = 0; i < 2000; i++) {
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
        Intent[] intent = new Intent[1];
        until("an activity start", () -> (intent[0] = started()) != null);
        return open(intent[0]);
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

    /** Signs a new vendor up from the first start: language, mobile, OTP, the profile's six steps. */
    protected static HomePageActivity signUp(String mobile, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(next(), R.id.btn_english);
        Activity login = next();
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        until("the OTP", () -> server.store.otps.containsKey(mobile));
        run(300);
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
}
