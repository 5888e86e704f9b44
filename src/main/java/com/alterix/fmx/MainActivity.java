/*
 * Hosts MainFragment in main_fragment_container and, as the VideoListener, records a paused
 * playback as an analytics event.
 */
package com.alterix.fmx;

import android.os.Bundle;

import com.bestv.fmgomobile.R;

import app.BaseActivity;
import app.common.VideoListener;
import app.media.data.api.model.content.ContentItem;
import app.media.mobile.common.analytics.AnalyticsTracker;

/**
 * The main screen: MainFragment, with the synopsis screens stacked over it in the same container.
 */
public class MainActivity extends BaseActivity implements VideoListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAppStateValid is false, neither the layout nor the fragment is set up.
        if (!isAppStateValid()) return;
        setContentView(R.layout.activity_main);
        // After a rotation the fragment manager restores MainFragment, so it is added only on a
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new MainFragment(), MainFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void onPlaybackPaused(ContentItem content) {
        AnalyticsTracker.trackContentMenu("Playback paused", content);
    }
}
