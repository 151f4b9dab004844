package com.welvovan.paper.NewsPaper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.paper.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Plays the tutorial video whose YouTube id is in the "url" extra; without one the player stays
 * empty.
 */
public class YouTubePlayActivity extends AppCompatActivity {
    /**
     * 1 while a filter is applied to the customer list, else 0. The customer list screens set and
     * read it.
     */
    public static int mFilled = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_play);
        String videoId = getIntent().getStringExtra("url");
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Lets the player follow this activity's lifecycle, so it pauses and is released with it.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer player) {
                if (videoId != null)
                    player.loadVideo(videoId, 0);
            }
        });
    }
}
