package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.PamphletActivity;
import com.welvovan.paper.NewsPaper.DesktopActivity;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.LoanActivity;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs M1-M8: plan, referral, web dashboard, loan offer, catalogue, rating, videos and help. */
public class GrowthTest extends AppTest {
    private static final String WHATSAPP_HELP = "https://api.whatsapp.com/send?phone=910000000000";

    /** M1: "Your plan" lists the plans; buying hands the stand-in's unpaid payment link to the browser. */
    @Test
    public void yourPlanListsThePlansAndOpensThePaymentLink() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        drawer(home, R.string.your_plan);
        BuyPremiumActivity buy = next(BuyPremiumActivity.class);
        RecyclerView plans = buy.findViewById(R.id.rv_plans);
        until("the plans", () -> plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getItemCount());
        click(buy, R.id.btn_buy);
        Intent browser = waitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://localhost:8089/pay/"));
    }

    /** M2: the share page shows the code and counts, opens the referral terms and shares on WhatsApp. */
    @Test
    public void shareAndEarnShowsTheCodeAndSharesOnWhatsApp() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        drawer(home, R.string.shareBix42);
        ReferralActivity referral = next(ReferralActivity.class);
        String code = ((TextView) referral.findViewById(R.id.tv_refer_code)).getText().toString().replaceAll(".* ", "");
        assertTrue(code.matches("REF\\d+"));
        assertEquals(referral.getString(R.string.invited_friends_signup, "0"), ((TextView) referral.findViewById(R.id.total_signup)).getText().toString());
        run(500);
        click(referral, R.id.tv_view_t_and_c);
        assertEquals("http://localhost:8089/ref/" + code, url(next(TermsAndConditionActivity.class)));
        click(referral, R.id.referralTV);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_whatsapp).performClick();
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getDataString().startsWith("https://api.whatsapp.com/send?phone=&text="));
    }

    /** M3: the Action tab's desktop card tells that the dashboard is off and offers support. */
    @Test
    public void desktopCardOpensTheWebDashboardPage() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        tab(home, R.id.menu_action);
        click(home, R.id.card_desktop);
        DesktopActivity desktop = next(DesktopActivity.class);
        assertEquals(desktop.getString(R.string.web_dashboard_off), ((TextView) desktop.findViewById(R.id.tv_message)).getText().toString());
        click(desktop, R.id.btn_action);
        assertEquals(WHATSAPP_HELP, started().getDataString());
    }

    /** M4 has no entry in the app: a push of type 1006 opens the loan banners; a banner opens the partner page. */
    @Test
    public void loanPushOpensTheBannersAndThePartnerPage() {
        signUp(newMobile(), "secret12");
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("type", "1006")).setup();
        LoanActivity loan = next(LoanActivity.class);
        ViewPager banners = loan.findViewById(R.id.view_pager);
        until("the banners", () -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        assertEquals(loan.getString(R.string.finbii_Link), url(next(TermsAndConditionActivity.class)));
    }

    /** M5: the Action tab's catalogue card lists the products with their rates and shares them. */
    @Test
    public void catalogueCardSharesTheProductsWithRates() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        addProduct(home, "Daily Herald", "120", false);
        tab(home, R.id.menu_action);
        click(home, R.id.card_share_catelog);
        PamphletActivity pamphlet = next(PamphletActivity.class);
        String text = ((TextView) pamphlet.findViewById(R.id.tv_pamphlet)).getText().toString();
        assertTrue(text, text.contains("Daily Herald: ") && text.contains("120"));
        click(pamphlet, R.id.btn_share);
        Intent chooser = started();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** M6: the drawer's rating row opens the app's store page. */
    @Test
    public void rateUsOpensTheStorePage() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        drawer(home, R.string.rateUs5Star);
        assertEquals("market://details?id=com.welvovan.paper", waitStarted().getDataString());
    }

    /** M7: the "How to use" tab's tiles open the player with the tile's video id. */
    @Test
    public void howToUseTileOpensThePlayerWithItsVideo() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        tab(home, R.id.menu_action);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        run(300);
        click(home, R.id.fl_eng_video_1);
        YouTubePlayActivity player = next(YouTubePlayActivity.class);
        assertEquals("BA9iANk6jSY", player.getIntent().getStringExtra("url"));
        assertNotNull(player.findViewById(R.id.youtube_player_view));
    }

    /** M8: the drawer's and the summary's help open a WhatsApp chat with support. */
    @Test
    public void helpOpensWhatsAppWithSupport() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        click(home, R.id.ll_call_for_helpWHat);
        assertEquals(WHATSAPP_HELP, started().getDataString());
        tab(home, R.id.menu_summary);
        click(home, R.id.ll_call_for_help);
        assertEquals(WHATSAPP_HELP, started().getDataString());
    }

    private static void tab(Activity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        run(500);
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
