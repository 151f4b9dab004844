/*
 * Drives the app's entry screens end to end under Robolectric against a fake server reached
 * through the server field, whose store holds the users table and the issued OTPs. Each test
 * launches real activities and steps through them with the helpers from AppTest (next, until,
 * type, click, run, dialogText, started). It then checks the screen reached, dialogs, toasts,
 * shared preferences or the server's data. logOut, addAgent and agentId are static, so other test
 * classes can call them.
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.ManageAgent.AddAgentActivity;
import com.welvovan.paper.ManageAgent.AgentListActivity;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CollectionSummaryActivity;
import com.welvovan.paper.NewUI.OtherSettingActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewsPaper.DesktopActivity;
import com.welvovan.paper.NewsPaper.Forgot_Password;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.LanguageActivity;
import com.welvovan.paper.NewsPaper.LoanActivity;
import com.welvovan.paper.NewsPaper.ProfileActivity;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.OtpAuthenticator.CompleteProfileActivity;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Jobs A1-A6: the start, the language, signing in and up, the profile wizard, the forgotten password. */
public class AccessTest extends AppTest {
    @Test
    public void launchLandsOnTheVendorHomeAndPushLinksOpenTheirScreens() throws IOException {
        // With a signed-up account the splash's next screen is HomePageActivity, not the language
        // choice.
        signUp(newMobile(), "secret12");
        // The start clears the PDF that the share screens leave in Pictures, and nothing else there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photo = new File(pictures, "photo.jpg"), share = new File(pictures, "share.pdf");
        pictures.mkdirs();
        // Both files must be new; createNewFile returns false for a file that already exists,
        // which would fail the assertion here.
        assertTrue(photo.createNewFile() && share.createNewFile());
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(HomePageActivity.class);
        // Polled with until rather than asserted once, so the removal may finish after the home
        // screen has opened.
        until("the share PDF's removal", () -> !share.exists());
        assertTrue(photo.exists());
        // A push tap relaunches the splash with the push's data as extras.
        Object[][] links = {{"1001", "com.welvovan.paper.NewUI.CollectionSummaryActivity", CollectionSummaryActivity.class},
                {"1002", "com.welvovan.paper.NewsPaper.ProfileActivity", ProfileActivity.class},
                {"1003", "com.welvovan.paper.NewsPaper.ReferralActivity", ReferralActivity.class},
                {"1004", "com.welvovan.paper.NewUI.BuyPremiumActivity", BuyPremiumActivity.class},
                {"1005", "com.welvovan.paper.NewUI.DesktopActivity", DesktopActivity.class},
                {"1006", "com.welvovan.paper.NewUI.LoanActivity", LoanActivity.class}};
        for (Object[] link : links) {
            // Each row gives the push type, the click_action string and the screen expected for
            // that pair.
            Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("type", (String) link[0])
                    .putExtra("click_action", (String) link[1])).setup();
            // asSubclass turns the Class<?> taken from the Object row back into a Class<? extends
            // Activity> for next.
            next(((Class<?>) link[2]).asSubclass(Activity.class));
        }
    }

    @Test
    public void agentAddedByTheVendorSignsInWithItsPasswordAndLandsOnTheAgentHome() {
        String agent = newMobile();
        HomePageActivity home = signUp(newMobile(), "secret12");
        addAgent(home, agent, "agent123");
        // The vendor's token is saved before logging out because the later status change is posted
        // with it.
        String vendor = SharedPreferencesManager.getSharedString(home, SharedPreferencesManager.KEY_AUTH_TOKEN);
        logOut(home);
        LogInActivity login = next(LogInActivity.class);
        type(login, R.id.et_mobile_no, agent);
        click(login, R.id.bt_next);
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        type(login, R.id.et_password, "agent123");
        click(login, R.id.bt_login);
        next(CADahsboardActivity.class);
        // Role "9" is the agent role, the same value agentId filters on.
        assertEquals("9", SharedPreferencesManager.getRole());
        // The vendor deactivates the agent from another phone; the agent's next start locks the app.
        SessionTest.post("api/agent/agent-status", "{\"id\":" + agentId(agent) + ",\"agent_status\":0}", vendor);
        Robolectric.buildActivity(SplashActivity.class).setup();
        CADahsboardActivity again = next(CADahsboardActivity.class);
        until("the lock", () -> again.getString(R.string.adminhasdeactivatedyouContactAdmintoactivate).equals(dialogText()));
        // The lock dialog is not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void languageIsChosenOnFirstRunAndChangedLaterFromTheMenu() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Choosing Hindi switches the locale of the screens opened afterwards, as the next two
        // checks show.
        click(next(LanguageActivity.class), R.id.btn_hindi);
        LogInActivity login = next(LogInActivity.class);
        assertEquals("hi", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("आगे", text(login, R.id.bt_next));
        // A start in Hindi recreates the splash once in Hindi, and only the recreated one goes on.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("आगे", text(next(LogInActivity.class), R.id.bt_next));
        // run advances the clock; a null from started() means no extra screen launch was queued in
        // that time.
        run(600);
        assertNull(started());
        shadowOf(login).clickMenuItem(R.id.action_language);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        run(300);
        // The choice is stored under SELECTED_LANGUAGE and takes effect at the next start of the
        // splash.
        assertEquals("en", SharedPreferencesManager.getSharedPreferences(login).getString(SharedPreferencesManager.SELECTED_LANGUAGE, ""));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("Next", text(next(LogInActivity.class), R.id.bt_next));
    }

    @Test
    public void passwordSignInRefusesABadNumberEmptyOrWrongPasswordAndRoleTwo() {
        String mobile = newMobile();
        logOut(signUp(mobile, "secret12"));
        LogInActivity login = next(LogInActivity.class);
        // Five digits fail the length check locally, so the error appears on the field and no
        // password view follows.
        type(login, R.id.et_mobile_no, "98765");
        click(login, R.id.bt_next);
        assertEquals(login.getString(R.string.mobile_length_check), ((TextView) login.findViewById(R.id.et_mobile_no)).getError().toString());
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        click(login, R.id.bt_login);
        // An empty password is refused with the field's name followed by the cant_be_empty text.
        assertEquals(login.getString(R.string.password) + login.getString(R.string.cant_be_empty), dialogText());
        type(login, R.id.et_password, "wrong12");
        click(login, R.id.bt_login);
        until("the refusal", () -> "Wrong mobile number or password".equals(dialogText()));
        // A refused sign-in must leave is_login false.
        assertFalse(SharedPreferencesManager.getSharedBoolean(login, "is_login"));

        // Role 2 accounts are made on the server's side only; the app refuses them.
        String other = newMobile();
        JsonObject user = new JsonObject();
        user.addProperty("id", 1 << 30);
        user.addProperty("mobile", other);
        user.addProperty("name", "Reader");
        user.addProperty("role_name", "2");
        // The user is written straight into the fake server's users table, so this account exists
        // without any sign-up in the app.
        server.store.table("users").add(user);
        LogInActivity again = (LogInActivity) open(new Intent(login, LogInActivity.class));
        type(again, R.id.et_mobile_no, other);
        click(again, R.id.bt_next);
        until("the refusal", () -> "You are not authorised to login.".equals(ShadowToast.getTextOfLatestToast()));
        // Refused at the number step: the password view never appears.
        assertFalse(again.findViewById(R.id.ll_password).isShown());
    }

    @Test
    public void otpIsCheckedResentAfterAMinuteAndTheProfileWizardChecksNameAndPassword() {
        String mobile = newMobile();
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(next(LanguageActivity.class), R.id.btn_english);
        LogInActivity login = next(LogInActivity.class);
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        until("the OTP", () -> server.store.otps.containsKey(mobile));
        run(300);
        String first = server.store.otps.get(mobile);
        // Types whichever of 111111 and 222222 differs from the issued OTP, so the code is wrong
        // by construction.
        type(login, R.id.pinview1, first.equals("111111") ? "222222" : "111111");
        click(login, R.id.txt_send);
        assertEquals(login.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // A wrong code opens no next screen.
        assertNull(started());
        TextView resend = login.findViewById(R.id.txt_resendTime);
        assertFalse(resend.isEnabled());
        // Advancing the main looper 61 seconds carries it past the one-minute resend lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // The old OTP is removed so the following until waits for the one issued by the resend.
        server.store.otps.remove(mobile);
        click(login, R.id.txt_resendTime);
        until("a new OTP", () -> server.store.otps.containsKey(mobile));
        run(300);
        type(login, R.id.pinview1, server.store.otps.get(mobile));
        click(login, R.id.txt_send);

        CompleteProfileActivity profile = next(CompleteProfileActivity.class);
        // Next with an empty business name raises the enter_business_name toast.
        click(profile, R.id.fl_next);
        assertEquals(profile.getString(R.string.enter_business_name), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.tv_agency_name, "Dawn Papers");
        click(profile, R.id.fl_next);
        // Five characters fail password_check, and the password field is still shown afterwards.
        type(profile, R.id.et_password, "12345");
        click(profile, R.id.fl_next);
        assertEquals(profile.getString(R.string.password_check), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.findViewById(R.id.et_password).isShown());
    }

    @Test
    public void forgottenPasswordIsResetWithAnOtpFromOtherSettings() {
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        drawer(home, R.string.profile);
        row(next(ProfileNewActivity.class), R.string.otherSettings);
        row(next(OtherSettingActivity.class), R.string.forgot_password);
        Forgot_Password forgot = next(Forgot_Password.class);
        type(forgot, R.id.mobile_no, mobile);
        click(forgot, R.id.btn_submit);
        until("the OTP screen", () -> forgot.findViewById(R.id.view_otp).isShown());
        String otp = server.store.otps.get(mobile);
        // The same trick as the OTP test: a code that cannot match the issued one.
        type(forgot, R.id.et_otp, otp.equals("111111") ? "222222" : "111111");
        click(forgot, R.id.btn_submit);
        assertEquals(forgot.getString(R.string.otpDidNotMatch), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_otp, otp);
        click(forgot, R.id.btn_submit);
        type(forgot, R.id.et_password, "newpass1");
        // Mismatched passwords are refused with the password_match dialog.
        type(forgot, R.id.et_re_password, "newpass2");
        click(forgot, R.id.btn_submit);
        assertEquals(forgot.getString(R.string.password_match), dialogText());
        type(forgot, R.id.et_re_password, "newpass1");
        // A code that the server no longer holds (an expired one) is refused, and the user stays signed
        // in; with the code back the reset goes on.
        server.store.otps.remove(mobile);
        click(forgot, R.id.btn_submit);
        until("the refusal", () -> "Wrong OTP".equals(dialogText()));
        run(300);
        assertNull(started());
        assertTrue(SharedPreferencesManager.getSharedBoolean(forgot, "is_login"));
        server.store.otps.put(mobile, otp);
        click(forgot, R.id.btn_submit);

        LogInActivity login = next(LogInActivity.class);
        // A successful reset signs the user out, clearing is_login, and opens LogInActivity.
        assertFalse(SharedPreferencesManager.getSharedBoolean(login, "is_login"));
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.bt_login);
        // Only the new password can lead here, so reaching the home proves the reset was stored.
        next(HomePageActivity.class);
    }

    /** Logs out of this device through the home's drawer. */
    static void logOut(Activity home) {
        // Confirms the logout dialog with its positive button; run(500) then advances time for the
        // sign-out to take effect.
        drawer(home, R.string.logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(500);
    }

    /** Adds an agent with the first area from the drawer's agent list: a customer first gives an area (seats need the server paid). */
    static void addAgent(HomePageActivity home, String mobile, String password) {
        // paid is reset in finally, so a failing step cannot leave later tests with a paid server.
        server.paid = true;
        try {
            addCustomer(home, "Ravi Kumar", newMobile(), "North");
            drawer(home, R.string.agent_list);
            Activity list = next(AgentListActivity.class);
            until("a free seat", () -> list.findViewById(R.id.tv_add_agent).isShown());
            click(list, R.id.tv_add_agent);
            Activity add = next(AddAgentActivity.class);
            type(add, R.id.tv_name, "Suresh");
            type(add, R.id.tv_mobile, mobile);
            type(add, R.id.tv_password, password);
            ListView areas = add.findViewById(R.id.lv_area);
            until("the areas", () -> areas.getAdapter() != null && !areas.getAdapter().isEmpty());
            ((CompoundButton) areas.getAdapter().getView(0, null, areas).findViewById(R.id.checkBox1)).setChecked(true);
            click(add, R.id.tv_add);
            // Waits until the server holds an agent with this mobile.
            until("the agent", () -> agentId(mobile) > 0);
        } finally {
            server.paid = false;
        }
    }

    /** The server's id of the agent with this mobile, or 0. */
    static int agentId(String mobile) {
        // The store's lock is held while its users table is streamed, so a concurrent change by
        // the server cannot interleave.
        synchronized (server.store) {
            // Users without a mobile are skipped; with several matches the first in table order
            // wins, and with none the result is 0.
            return server.store.table("users").stream().filter(u -> u.has("mobile") && mobile.equals(u.get("mobile").getAsString())
                    && "9".equals(u.get("role_name").getAsString())).mapToInt(u -> u.get("id").getAsInt()).findFirst().orElse(0);
        }
    }
}
