/*
 * Shows a rating prompt. On submit it saves the whole-star count, a 0 or 1 store flag and the
 * trimmed feedback in preferences, then sends the same three values to the server without waiting
 * for the reply. After that it thanks the user, opens the store listing when the flag is 1, and
 * closes. "No thanks" only closes.
 */
package com.welvovan.paper.NewUI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.SendRatingData;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rating prompt shown over the customer screen. Opening it stores REVIEW_TIME, so it is not shown
 * again within a day. A rating is stored and sent to the server; four or five stars also open the
 * app's store page, which is sent as playstore_rating 1.
 */
public class TransparentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // Written before the user chooses anything, so closing with No thanks or the back key also
        // counts as a showing.
        SharedPreferencesManager.setSharedLong(this, SharedPreferencesManager.KEY_REVIEW_TIME, System.currentTimeMillis());
        RatingBar rb_rating = findViewById(R.id.rb_rating);
        EditText et_feedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_no_thanks).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // getRating gives a float and the cast drops the fraction: 3.5 stars become 3, and 0.5
            // becomes 0.
            int stars = (int) rb_rating.getRating();
            // With no whole star chosen, Submit does nothing and the prompt stays open.
            if (stars == 0)
                return;
            // Worked values: 4 or 5 stars give 1; 1, 2 or 3 stars give 0.
            int toStore = stars >= 4 ? 1 : 0;
            String feedback = et_feedback.getText().toString().trim();
            // Saved before the request is made, so these local values remain even when sending
            // fails.
            SharedPreferencesManager.setSharedInt(this, SharedPreferencesManager.RATING_BY_USER, stars);
            SharedPreferencesManager.setSharedInt(this, SharedPreferencesManager.RATING_PLAYSTORE_STAR, toStore);
            SharedPreferencesManager.setSharedString(this, SharedPreferencesManager.RATING_FEEDBACK, feedback);
            // The server keeps the rating in the profile; a failed send leaves the profile sync
            // to bring the prompt back.
            UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json")
                    .SendRating(new SendRatingData(stars, toStore, feedback)).enqueue(new Callback<ProfileModelNew>() {
                        // The reply is not read, and the screen closes without waiting for it.
                        @Override
                        public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
                        }

                        @Override
                        public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                        }
                    });
            Toast.makeText(this, R.string.thanks_for_rating, Toast.LENGTH_SHORT).show();
            if (toStore == 1) {
                // The market: scheme needs an app that handles it. When none does, the web address
                // of the same listing is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
            // Runs on every submit with at least one star, after the store has been opened when
            // the flag is 1.
            finish();
        });
    }

    /**
     * Wraps the base context so this screen's strings follow the language that LocaleHelper has
     * stored.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
