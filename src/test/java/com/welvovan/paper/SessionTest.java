/*
 * Robolectric tests cover the session: logging out of every device, the checks the home screen
 * makes with the server on each launch, the app lock, sister-company slots and the role switch.
 * Some tests act as a second phone by calling the server's HTTP API directly through post and
 * pulling the token out of the login reply with token. relaunch empties the queue of started
 * intents and boots again through SplashActivity, so the home screen's startup checks run fresh.
 * Server flags changed in one test are put back in a finally block.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.ManageAgent.BuyAgentActivity;
import com.welvovan.paper.NewUI.AppLockActivity;
import com.welvovan.paper.NewUI.OtherSettingActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.sister_company.CompanyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs A7-A11: logging out, the server's checks on every resume, the app lock, sister companies, the role switch. */
public class SessionTest extends AppTest {
    @Test
    public void loggingOutOfAllDevicesEndsTheOtherSessionsToo() {
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        until("the sync", () -> !syncing(home));
        // A second login over HTTP stands for another phone. Its token must pass the profile call
        // now (200) and fail after the logout (401).
        String otherPhone = token(post("api/bix/login", "{\"mobile\":" + mobile + ",\"password\":\"secret12\",\"role_name\":3}", null));
        assertTrue(post("api/profile/index", "{}", otherPhone).startsWith("200"));
        drawer(home, R.string.logout);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The item at position 1 of the logout choice selects logging out of all devices, and the
        // positive button confirms it.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LogInActivity login = next(LogInActivity.class);
        // A false is_login shows the local session has ended. The 401 below shows the server
        // dropped the other phone's token too.
        assertFalse(SharedPreferencesManager.getSharedBoolean(login, "is_login"));
        assertTrue(post("api/profile/index", "{}", otherPhone).startsWith("401"));
    }

    @Test
    public void homeResumeEnforcesTheServersUpdateBlockAndRemoteLogout() {
        String mobile = newMobile();
        // A fixed ANDROID_ID gives this phone a device id different from the other-phone id used
        // after the finally block.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        signUp(mobile, "secret12");
        try {
            // With latestVersion at 67 and forcedUpdate on, the relaunched home shows the update
            // dialog, which the test checks cannot be cancelled.
            server.latestVersion = 67;
            server.forcedUpdate = true;
            HomePageActivity home = relaunch(HomePageActivity.class);
            until("the update wall", () -> home.getString(R.string.youAreNotUpdatedTitle).equals(dialogTitle()));
            AlertDialog wall = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertFalse(shadowOf(wall).isCancelable());
            wall.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The store intent is read only after run(200), once the click's work has had its
            // turn.
            run(200);
            Intent store = started();
            assertEquals("market://details?id=com.welvovan.paper", store.getDataString());

            // Without forcing, the positive button closes the offer and stores cancel under
            // force_update.
            server.forcedUpdate = false;
            HomePageActivity optional = relaunch(HomePageActivity.class);
            until("the update offer", () -> optional.getString(R.string.youAreNotUpdatedTitle).equals(dialogTitle()));
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run(200);
            assertEquals("cancel", SharedPreferencesManager.getSharedString(optional, "force_update"));

            // A blocked mobile gets a dialog that cannot be cancelled, showing the server's
            // message, and key_block is set to true.
            server.blocked.add(mobile);
            HomePageActivity blocked = relaunch(HomePageActivity.class);
            until("the block", () -> "This account is blocked. Contact support.".equals(dialogText()));
            assertFalse(shadowOf(ShadowAlertDialog.getLatestDialog()).isCancelable());
            assertTrue(SharedPreferencesManager.getSharedBoolean(blocked, "key_block"));
        } finally {
            // Restored in finally, so a failed assertion leaves no pending update or block on the
            // shared server.
            server.latestVersion = 0;
            server.blocked.clear();
        }
        // Signing in on another phone ends the session here at the next resume.
        post("api/bix/signup", "{\"mobile\":" + mobile + ",\"device_id\":\"other-phone\"}", null);
        relaunch(HomePageActivity.class);
        // The test passes only if LogInActivity opens, which shows the session here ended at the
        // relaunch.
        next(LogInActivity.class);
    }

    @Test
    public void appLockIsTurnedOnAfterTheDeviceCredentialAndGuardsTheHome() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        // Marks the device as secure, so the switch has a device credential to confirm.
        shadowOf(home.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        drawer(home, R.string.profile);
        row(next(ProfileNewActivity.class), R.string.otherSettings);
        row(next(OtherSettingActivity.class), R.string.manage_app_lock);
        AppLockActivity lock = next(AppLockActivity.class);
        click(lock, R.id.switch_lockApp);
        Intent confirm = started();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // Returning RESULT_OK for the confirm intent is what turns the lock on.
        shadowOf(lock).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(SharedPreferencesManager.getSharedBoolean(lock, SharedPreferencesManager.KEY_IS_LOCK_ENABLE));
        while (started() != null) ;

        // relaunch has already emptied the queue, so the next started() is the lock prompt from
        // the home screen.
        HomePageActivity locked = relaunch(HomePageActivity.class);
        Intent prompt = started();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.getAction());
        // Cancelling the credential prompt finishes the home screen.
        shadowOf(locked).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertTrue(locked.isFinishing());
    }

    @Test
    public void sisterCompaniesFromAPushEndAtBuyingASlot() {
        signUp(newMobile(), "secret12");
        // No menu lists the sister companies; a push's click_action opens them.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("type", 1001)
                .putExtra("click_action", "com.welvovan.paper.sister_company.CompanyListActivity")).setup();
        CompanyListActivity companies = next(CompanyListActivity.class);
        // tv_allowed reading 0 means no slots, so the add-company view stays hidden.
        until("the slots", () -> "0".equals(((TextView) companies.findViewById(R.id.tv_allowed)).getText().toString()));
        assertFalse(companies.findViewById(R.id.tv_add_company).isShown());
        click(companies, R.id.card_get_more);
        BuyAgentActivity buy = next(BuyAgentActivity.class);
        // The buy screen is opened with BUY_TYPE set to company, separate from buying agents.
        assertEquals("company", buy.getIntent().getStringExtra(Utility.BUY_TYPE));
        click(buy, R.id.tv_add_quantity);
        click(buy, R.id.bt_pay);
        Intent page = started();
        // Adding one unit and paying opens a page under the server's /pay/ path.
        assertTrue(page.getDataString().startsWith("http://localhost:" + server.port() + "/pay/"));
    }

    @Test
    public void roleSwitchAfterTheSyncSignsInAsTheAgentOfTheSameMobile() {
        // The vendor's mobile also holds an agent account of the vendor's own business.
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        AccessTest.addAgent(home, mobile, "agent123");
        // Nothing in the app sets the role to switch to; the switch starts from it.
        Utility.roleIdTemp = 9;
        while (started() != null) ;
        until("the sync", () -> !syncing(home));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_summary);
        run(300);
        click(home, R.id.iv_sync);
        next(CADahsboardActivity.class);
        // After the switch, the stored role is 9 and roleIdTemp is reset to 0.
        assertEquals("9", SharedPreferencesManager.getRole());
        assertEquals(0, Utility.roleIdTemp);
    }

    /**
     * Empties the queue of started intents first, so next() returns the activity the new
     * SplashActivity launches, not an older one.
     */
    private static <T extends Activity> T relaunch(Class<T> home) {
        while (started() != null) ;
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(home);
    }

    /**
     * Returns null when no dialog is showing or it has no title view, so until keeps waiting
     * instead of failing.
     */
    private static String dialogTitle() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** A request of another phone to the server: the status code and the body. */
    static String post(String path, String json, String token) {
        // Builds the result as the status code, a space, then the body, which is why callers test
        // startsWith("200") or startsWith("401").
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // A null token sends the request without an Authorization header.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            int code = c.getResponseCode();
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Wrapped as an unchecked exception so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static String token(String reply) {
        // (?s) lets . match newlines. The greedy leading .* picks the last "token" field, and a
        // reply without one comes back unchanged.
        return reply.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
    }
}
