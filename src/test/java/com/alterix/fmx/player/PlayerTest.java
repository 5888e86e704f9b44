/*
 * Starts PlayerActivity with a content item and an ad-played flag. The tests check which path the
 * video view gets, what the loading, progress and error views show, and the result code the
 * activity sets. Field initialisers sign in to the shared backend and fetch the movies before each
 * test. play builds the activity through setup and returns the fragment in player_container.
 * Robolectric's shadow video view plays no media, so the tests move the player on by firing its
 * prepared, completion and error listeners by hand.
 */
package com.alterix.fmx.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.bestv.fmgomobile.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import app.media.data.api.model.content.ContentItem;
import backend.Backend;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The player plays the backend's stream, the ad first when one is due. */
@RunWith(AppTestRunner.class)
public class PlayerTest {
    Backend backend = TestApp.signedIn();
    /**
     * blockingGet holds the test thread until the backend returns the movie list.
     */
    List<ContentItem> movies = TestApp.component().service.getItems("movies", 0, 0).blockingGet();

    PlayerFragment play(ContentItem item, boolean adPlayed) {
        Intent intent = new Intent().putExtra("key_content", item).putExtra("key_ad_played", adPlayed);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    static ShadowVideoView video(PlayerFragment player) {
        return shadowOf(player.videoView);
    }

    void awaitPath(PlayerFragment player, String path) {
        // Paths are given relative to backend.base, so the comparison adds the base first.
        TestApp.await(path, () -> (backend.base + path).equals(video(player).getVideoPath()));
    }

    static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsTheAdFirstThenTheStreamAndReturnsAdPlayed() {
        PlayerFragment player = play(movies.get(0), false);
        awaitPath(player, "video/ad.mp4");
        assertTrue(shows(player.loadingView));
        // Firing prepared hides the loading view and starts playback.
        video(player).getOnPreparedListener().onPrepared(null);
        assertFalse(shows(player.loadingView));
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        video(player).setDuration(200);
        player.videoView.seekTo(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a 200 ms duration and position 50, progress is 50 / 200 = 25; idling a second lets
        // the progress update run.
        assertEquals(25, player.progressView.getProgress());

        video(player).getOnCompletionListener().onCompletion(null);
        awaitPath(player, "video/heist.mp4");
        // RESULT_AD_PLAYED is set as soon as the ad completes, before the main stream ends.
        assertEquals(PlayerActivity.RESULT_AD_PLAYED, shadowOf(player.requireActivity()).getResultCode());
        video(player).getOnCompletionListener().onCompletion(null);
        // Completion of the main stream finishes the activity.
        assertTrue(player.requireActivity().isFinishing());
    }

    @Test
    public void aBrokenAdIsSkipped() {
        PlayerFragment player = play(movies.get(0), false);
        awaitPath(player, "video/ad.mp4");
        video(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        awaitPath(player, "video/heist.mp4");
        assertFalse(shows(player.errorView));
        // A skipped ad does not count as played, so the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player.requireActivity()).getResultCode());
    }

    @Test
    public void noAdOnceOnePlayedAndAFailedStreamShowsTheError() {
        PlayerFragment player = play(movies.get(0), true);
        awaitPath(player, "video/heist.mp4");
        // Passing adPlayed true both skips the ad and sets RESULT_AD_PLAYED straight away.
        assertEquals(PlayerActivity.RESULT_AD_PLAYED, shadowOf(player.requireActivity()).getResultCode());
        video(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(shows(player.errorView));
        assertEquals(player.getString(R.string.player_error), player.errorView.getText().toString());
        assertFalse(shows(player.loadingView));
    }

    @Test
    public void unplayableOrRefusedItemShowsTheError() {
        ContentItem channel = TestApp.component().service.getItems("catchup-all", 0, 0).blockingGet().get(0);
        PlayerFragment player = play(channel, false);
        assertTrue(shows(player.errorView));
        // The first catchup-all item gets an error with no video path ever set.
        assertNull(video(player).getVideoPath());

        backend.down = true;
        PlayerFragment refused = play(movies.get(2), false);
        // With the backend down, the refusal arrives asynchronously, so the error view is awaited.
        TestApp.await("error", () -> shows(refused.errorView));
        assertNull(video(refused).getVideoPath());
    }
}
