package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

/**
 * Shows the page whose URL is in the Utility.SEND_TnC_URL extra (policies, terms, loan, referral
 * terms), titled by the page. With the "contact" extra set it shows the ways to reach support
 * instead: a call or WhatsApp.
 */
public class TermsAndConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        WebView webView = findViewById(R.id.webview);
        if (getIntent().getBooleanExtra("contact", false)) {
            getSupportActionBar().setTitle(R.string.ContactUs);
            webView.setVisibility(View.GONE);
            findViewById(R.id.ll_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_call).setOnClickListener(v -> Utility.CallHelp(this));
            findViewById(R.id.btn_whatsapp).setOnClickListener(v -> Utility.openWhatsappBixAppNo(this));
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getSupportActionBar().setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(Utility.SEND_TnC_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
