// Stand-in for the Dailymotion player SDK (not served by any registry): a WebView that loads the
// player page for a video id from the dailymotion_player_url setting; the page reports player
// events through the script bridge "PlayerBridge".
package com.dailymotion.android.player.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bestv.fmgomobile.R;
import com.dailymotion.android.player.sdk.events.PlayerEvent;

public class PlayerWebView extends WebView {

    public interface PlayerEventListener {
        void onEvent(PlayerEvent event);
    }

    public PlayerEventListener playerEventListener;
    public boolean fullscreenButton;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PlayerWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "PlayerBridge");
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        playerEventListener = listener;
    }

    public void load(String videoId) {
        loadUrl(Uri.parse(getContext().getString(R.string.dailymotion_player_url)).buildUpon()
                .appendQueryParameter("video", videoId).build().toString());
    }

    /** Shows the player's full-screen button as on (true) or off. */
    public void setFullscreenButton(boolean fullscreen) {
        fullscreenButton = fullscreen;
        evaluateJavascript("window.setFullscreen && setFullscreen(" + fullscreen + ")", null);
    }

    public void pause() {
        evaluateJavascript("window.pausePlayer && pausePlayer()", null);
    }

    /** Called by the page's script; events reach the listener on the main thread. */
    @JavascriptInterface
    public void onEvent(String name) {
        mainHandler.post(() -> {
            if (playerEventListener != null) {
                playerEventListener.onEvent(new PlayerEvent(name));
            }
        });
    }
}
