package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.NomineeActivity;
import com.welvovan.paper.NewUI.OtherSettingActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewUI.ShopNotificationActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.NewProfile;
import com.welvovan.paper.NewsPaper.ProfileActivity;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.UserSettingActivity;
import com.welvovan.paper.sync.NotificationAtServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs L1-L6: profile, settings, nominee, policy pages and notifications. */
public class ProfileTest extends AppTest {
    private static final String WHATSAPP_HELP = "https://api.whatsapp.com/send?phone=910000000000";

    /** Spinners select as on a device: Robolectric's own shortcut calls the listener even for position -1. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** L1: the drawer's profile shows the name and the free plan; a new picture needs premium. */
    @Test
    public void profileShowsNameAndPlanAndThePictureAsksForPremium() {
        ProfileNewActivity profile = profile(signUp(newMobile(), "secret12"));
        assertEquals("Sunrise News Agency", text(profile, R.id.ma_tv_name));
        assertEquals("FREE", text(profile, R.id.tv_sub_title));
        click(profile, R.id.iv_user);
        yes();
        next(BuyPremiumActivity.class);
    }

    /**
     * L2: general details go to the server; the billing preference is changed through support; the
     * billing reminder's signature and sender name go to the server.
     */
    @Test
    public void generalDetailsAndTheReminderAreSavedAndBillingPreferenceAsksSupport() {
        String mobile = newMobile();
        ProfileNewActivity profile = profile(signUp(mobile, "secret12"));
        row(profile, R.string.general_details);
        Activity general = next(ProfileActivity.class);
        until("the profile", () -> "Pune".equals(text(general, R.id.pf_tv_city_name)));
        type(general, R.id.pf_tv_address_name, "12 Station Road");
        click(general, R.id.btn_save);
        until("the saved address", () -> "12 Station Road".equals(user(mobile).get("address").getAsString()));
        assertEquals("Sunrise News Agency", user(mobile).get("name").getAsString());

        row(profile, R.string.billing_preference);
        Activity billing = next(ProfileActivity.class);
        assertEquals(View.VISIBLE, billing.findViewById(R.id.ll_billing_pref).getVisibility());
        click(billing, R.id.btn_save);
        assertEquals(WHATSAPP_HELP, started().getDataString());

        // The reminder section has no row of its own; its menu branch opens it.
        Activity reminder = open(new Intent(profile, ProfileActivity.class).putExtra("called_from", NewProfile.CalledFor.CHANGE_REMINDER));
        type(reminder, R.id.et_sig_text, "Thank you, Sunrise");
        type(reminder, R.id.et_pref_name, "Sunrise News");
        click(reminder, R.id.btn_save);
        until("the saved signature", () -> "Thank you, Sunrise".equals(user(mobile).get("signature_text").getAsString()));
        assertEquals("Sunrise News", user(mobile).get("message_name").getAsString());
    }

    /** L3: the signature and sender name change the reminder preview and are saved, as is prepaid billing with generated bills. */
    @Test
    public void userSettingSavesTheMessageAndBillingPreferences() {
        String mobile = newMobile();
        ProfileNewActivity profile = profile(signUp(mobile, "secret12"));
        row(profile, R.string.user_setting);
        UserSettingActivity setting = next(UserSettingActivity.class);
        type(setting, R.id.et_sig_text, "Thank you, Sunrise");
        type(setting, R.id.et_pref_name, "Sunrise News");
        assertTrue(text(setting, R.id.tv_balance_msg_display).contains("Thank you, Sunrise"));
        click(setting, R.id.rb_recordDate);
        click(setting, R.id.rb_pre);
        assertTrue(setting.findViewById(R.id.chk_generate).isShown());
        click(setting, R.id.chk_generate);
        click(setting, R.id.btn_save);
        until("the saved signature", () -> "Thank you, Sunrise".equals(user(mobile).get("signature_text").getAsString()));
        assertEquals("Sunrise News", user(mobile).get("message_name").getAsString());
        assertEquals(1, user(mobile).get("data_show_on_date_range").getAsInt());
        assertEquals(1, user(mobile).get("bill_type").getAsInt());
        assertEquals(1, user(mobile).get("generate_bill").getAsInt());
    }

    /**
     * L4 has no entry in the first commit (Other settings holds its branch but no row): it runs
     * from a push whose click_action names the screen (type 1001).
     */
    @Test
    public void nomineeFromAPushIsSaved() {
        String mobile = newMobile();
        signUp(mobile, "secret12");
        NomineeActivity nominee = push(NomineeActivity.class);
        type(nominee, R.id.et_nominee_name, "Asha Rao");
        type(nominee, R.id.et_number, "9811111111");
        ((Spinner) nominee.findViewById(R.id.sp_relation)).setSelection(4);
        run(200);
        click(nominee, R.id.btn_save);
        until("the saved nominee", () -> user(mobile).has("nominee_name"));
        assertEquals("Asha Rao", user(mobile).get("nominee_name").getAsString());
        assertEquals("Wife", user(mobile).get("nominee_relation").getAsString());
    }

    /** L5: Other settings open About, T&C, Refund and Privacy pages and the contact page. */
    @Test
    public void otherSettingsOpenThePolicyPagesAndContact() {
        ProfileNewActivity profile = profile(signUp(newMobile(), "secret12"));
        row(profile, R.string.otherSettings);
        OtherSettingActivity other = next(OtherSettingActivity.class);
        assertEquals("https://www.company.example/home/", page(other, R.string.aboutUs));
        assertEquals("https://www.company.example/home/terms-and-conditions/", page(other, R.string.termsandConditions));
        assertEquals("https://www.company.example/home/refunds-cancellations/", page(other, R.string.refundMsg));
        assertEquals(other.getString(R.string.link_privacy), page(other, R.string.privacy_policy));
        row(other, R.string.ContactUs);
        TermsAndConditionActivity contact = next(TermsAndConditionActivity.class);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_contact).getVisibility());
        click(contact, R.id.btn_whatsapp);
        assertEquals(WHATSAPP_HELP, started().getDataString());
    }

    /** L6: the customer list's bell shows the server's notifications, newest first under a date, and searches them. */
    @Test
    public void theBellShowsTheNotifications() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addCustomer(home, "Ravi Kumar", "9822222222", "Shivaji Nagar");
        addCustomer(home, "Meena Shah", "9833333333", "Shivaji Nagar");
        shadowOf(home).clickMenuItem(R.id.action_notificationBell);
        ShopNotificationActivity bell = next(ShopNotificationActivity.class);
        ListView list = bell.findViewById(R.id.lv_notification);
        until("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(((NotificationAtServer) list.getAdapter().getItem(0)).isHeader());
        assertEquals("New customer Meena Shah", ((NotificationAtServer) list.getAdapter().getItem(1)).getMessage());
        type(bell, R.id.et_searchSection, "ravi");
        click(bell, R.id.iv_mic);
        until("the search", () -> list.getAdapter().getCount() == 2);
        assertEquals("New customer Ravi Kumar", ((NotificationAtServer) list.getAdapter().getItem(1)).getMessage());
    }

    /** Rule: the nominee is not saved without a relation. */
    @Test
    public void nomineeNeedsARelation() {
        String mobile = newMobile();
        signUp(mobile, "secret12");
        NomineeActivity nominee = push(NomineeActivity.class);
        type(nominee, R.id.et_nominee_name, "Asha Rao");
        click(nominee, R.id.btn_save);
        assertEquals(nominee.getString(R.string.pleaseSelectRelationshipWithNominee), ShadowToast.getTextOfLatestToast());
        run(500);
        assertFalse(user(mobile).has("nominee_name"));
    }

    private static ProfileNewActivity profile(HomePageActivity home) {
        drawer(home, R.string.profile);
        return next(ProfileNewActivity.class);
    }

    /** Opens a screen as a tapped push would (the launcher with type 1001 and the screen's action) and waits for its load. */
    private static <T extends Activity> T push(Class<T> cls) {
        Intent intent = new Intent().putExtra("type", "1001").putExtra("click_action", cls.getName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        T screen = next(cls);
        loaded();
        return screen;
    }

    private static String page(Activity other, int label) {
        row(other, label);
        TermsAndConditionActivity page = next(TermsAndConditionActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static JsonObject user(String mobile) {
        return server.store.table("users").stream().filter(u -> mobile.equals(u.get("mobile").getAsString())).findFirst().get();
    }
}
