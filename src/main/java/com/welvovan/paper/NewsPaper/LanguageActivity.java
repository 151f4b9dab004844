package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.R;

/**
 * First-run language choice. It keeps the language through LocaleHelper, marks it chosen so that
 * SplashActivity skips this screen from now on, and goes on to the login screen, where Splash
 * sends a user who is not signed in.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.btn_english).setOnClickListener(v -> choose("en"));
        findViewById(R.id.btn_hindi).setOnClickListener(v -> choose("hi"));
    }

    private void choose(String language) {
        LocaleHelper.setLocale(this, language);
        SharedPreferencesManager.setSharedString(this, SharedPreferencesManager.FIRST_TIME_LANGUAGE_POPUP, "set");
        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
