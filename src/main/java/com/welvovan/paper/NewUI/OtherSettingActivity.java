/*
 * Shows a settings screen as a list of eight labelled menu entries and sends each tap to another
 * screen or an outside link. setUp fills a ProfileMenuAdapter and wires list clicks to ItemClick,
 * which reads back the tapped entry's label and compares it, ignoring case, with string resources
 * to choose the action. Because actions are picked by displayed text rather than by position, each
 * label must match exactly one branch. The toolbar's up arrow and the back key both close the
 * screen through supportFinishAfterTransition. The base context is passed through LocaleHelper
 * before any resources are read.
 */
package com.welvovan.paper.NewUI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.Adapter.ProfileMenuAdapter;
import com.welvovan.paper.ManageAgent.AgentListActivity;
import com.welvovan.paper.NewsPaper.ExportContacts;
import com.welvovan.paper.NewsPaper.Forgot_Password;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.TransactionsActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.sister_company.CompanyListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Host screen for the secondary settings menu; it holds no state beyond the list view and its
 * adapter.
 */
public class OtherSettingActivity extends AppCompatActivity {

    /**
     * List that shows the menu entries; setUp gives it its adapter and click listener.
     */
    private ListView rv_action;
    /**
     * Holds the menu entries; ItemClick reads labels back from it by position, so it must be
     * filled before the first tap.
     */
    private ProfileMenuAdapter drawerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_setting);
        // Must be looked up before setUp runs, because setUp binds the adapter to it.
        rv_action = findViewById(R.id.rv_action);
        //setting my toolbar
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // The action bar can be absent if the toolbar was not installed, so the title and up arrow
        // are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.otherSettings);
        }
        setUp();
    }

    private void setUp() {
        // The order of addMenu calls fixes list positions: position 0 is About Us, 1 app lock, and
        // so on down to 7 Contact Us.
        drawerListAdapter = new ProfileMenuAdapter(this);
        drawerListAdapter.addMenu(getString(R.string.aboutUs), R.mipmap.about_us, 0);
        drawerListAdapter.addMenu(getString(R.string.manage_app_lock), R.mipmap.app_manage_lock, 0);
        drawerListAdapter.addMenu(getString(R.string.forgot_password), R.mipmap.forgot_pass, 0);
        drawerListAdapter.addMenu(getString(R.string.export_contact), R.mipmap.saveincontact, 0);
        drawerListAdapter.addMenu(getString(R.string.privacy_policy), R.mipmap.privacy_plicy, 0);
        drawerListAdapter.addMenu(getString(R.string.termsandConditions), R.mipmap.termandcondition, 0);
        drawerListAdapter.addMenu(getString(R.string.refundMsg), R.mipmap.refund, 0);
        drawerListAdapter.addMenu(getString(R.string.ContactUs), R.mipmap.contactus, 0);
        // The adapter is attached only after all eight entries are added, so the list first
        // appears with its full contents.
        rv_action.setAdapter(drawerListAdapter);
        rv_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is handed on unchanged; ItemClick turns it back into a label
                // through the adapter.
                ItemClick(position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, the super result is still returned, so the up-arrow selection is
            // not marked as handled here.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity and runs any shared-element exit transition, rather than the
        // default back handling.
        supportFinishAfterTransition();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // getString calls in this activity, including the label matching in ItemClick, resolve
        // against the context LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void ItemClick(int position) {

        // The label is the text the user saw; for position 3 it is the export_contact string,
        // which matches the ExportContacts branch below.
        String menuString = drawerListAdapter.getItem(position).getMenu();


        // The first branch whose resource text equals the label wins; a label that matches no
        // branch does nothing.
        if (getString(R.string.online_trans).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, TransactionsActivity.class);
            startActivity(i);
        } else if (getString(R.string.referal_label).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, ReferralActivity.class);
            startActivity(i);
        } else if (getString(R.string.choose_language).equalsIgnoreCase(menuString)) {
            Utility.chooseLanguage(this, null, null, null, null, null);
        } else if (getString(R.string.export_contact).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, ExportContacts.class);
            startActivity(i);
        } else if (getString(R.string.how_to_use).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, YouTubePlayActivity.class);
            startActivity(i);
        } else if (getString(R.string.nominee_details).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, NomineeActivity.class);
            startActivity(i);
        } else if (getString(R.string.rate_us_in_google_play).equalsIgnoreCase(menuString)) {

            // The store app's market scheme is tried first with this app's package name.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // With no handler for the market scheme, the same listing opens as a web page
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else if (getString(R.string.like_us_on_facebook).equalsIgnoreCase(menuString)) {
            try {

                // Throws if the social app is not installed; the catch below then logs the error
                // and nothing opens.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
                // Opens the in-app page link only if an activity can handle it, otherwise falls
                // back to the web page.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page/")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.privacy_policy).equalsIgnoreCase(menuString)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            // TermsAndConditionActivity receives the link under Utility.SEND_TnC_URL; the privacy
            // link comes from a string resource while the next three are written inline.
            intent.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
            startActivity(intent);
        } else if (getString(R.string.aboutUs).equalsIgnoreCase(menuString)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            intent.putExtra(Utility.SEND_TnC_URL, "https://www.company.example/home/");
            startActivity(intent);
        } else if (getString(R.string.termsandConditions).equalsIgnoreCase(menuString)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            intent.putExtra(Utility.SEND_TnC_URL, "https://www.company.example/home/terms-and-conditions/");
            startActivity(intent);
        } else if (getString(R.string.refundMsg).equalsIgnoreCase(menuString)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            intent.putExtra(Utility.SEND_TnC_URL, "https://www.company.example/home/refunds-cancellations/");
            startActivity(intent);
        } else if (getString(R.string.ContactUs).equalsIgnoreCase(menuString)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            // Contact Us sends a boolean flag under "contact" instead of a URL.
            intent.putExtra("contact", true);
            startActivity(intent);
        } else if (getString(R.string.logout).equalsIgnoreCase(menuString)) {

            //log the logout button event
            Bundle bundle = new Bundle();
            // This branch records an analytics event named "Logout" with one parameter and starts
            // no screen.
            bundle.putString("Logout_Button_Pressed", "yes");
            FirebaseAnalytics.getInstance(this).logEvent("Logout", bundle);
        } else if (getString(R.string.agent_list).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, AgentListActivity.class);
            startActivity(i);
        } else if (getString(R.string.label_complaint).equalsIgnoreCase(menuString)) {
            Intent i = new Intent(this, CustomerQueriesActivity.class);
            startActivity(i);

        } else if (getString(R.string.forgot_password).equalsIgnoreCase(menuString)) {

            Intent i = new Intent(this, Forgot_Password.class);
            startActivity(i);

        } else if (getString(R.string.label_another_company).equalsIgnoreCase(menuString)) {

            Intent i = new Intent(this, CompanyListActivity.class);
            startActivity(i);

        } else if (getString(R.string.manage_app_lock).equalsIgnoreCase(menuString)) {

            Intent i = new Intent(this, AppLockActivity.class);
            startActivity(i);
        }

    }

    @Override
    protected void onResume() {
        // Adds no behaviour beyond the superclass.
        super.onResume();
    }
}
