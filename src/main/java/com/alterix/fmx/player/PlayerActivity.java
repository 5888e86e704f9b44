/*
 * Hosts PlayerFragment in the player layout and hands it the launching intent's extras unchanged
 * as its arguments, so "key_content" and "key_ad_played" reach the fragment.
 */
package com.alterix.fmx.player;

import android.os.Bundle;

import com.bestv.fmgomobile.R;

import app.BaseActivity;

/**
 * Full-screen player for one item (extra "key_content"); PlayerFragment does the playing.
 * Returns RESULT_AD_PLAYED once an ad was played (extra "key_ad_played" says one was before).
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Result code that PlayerFragment sets once an ad has played or the launch marked one as
     * played.
     */
    public static final int RESULT_AD_PLAYED = 19481;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app-state check fails, no layout is set and no fragment is added.
        if (!isAppStateValid()) return;
        setContentView(R.layout.activity_player);
        // This happens only on first creation: after recreation the fragment manager restores the
        // existing fragment, and adding another would stack two players.
        if (savedInstanceState == null) {
            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.player_container, fragment).commit();
        }
    }
}
