/*
 * Holds the in-memory sign-in state that onSignedIn fills: session id, account user and playback
 * info. Two values are persisted in the app_config SharedPreferences: the last login time, through
 * LoginStore, and a one-time overlay-menu flag. isSignedIn needs both session and account, and
 * AppComponent's interceptor reads session on every request.
 */
package app.mobile.core.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import app.media.data.api.model.playback.PlaybackInfo;
import app.mobile.core.data.api.SignInResponse;

/**
 * What the app knows about the signed-in device: the session, the account, the last login time
 * and whether the overlay menu was shown.
 */
public class AppConfig {

    /**
     * Final and changed in place, so every holder of this Session sees sign-in and reset
     * immediately.
     */
    public final Session session = new Session();
    public final Account account = new Account();
    public final LoginStore loginStore;
    public final SharedPreferences preferences;
    /**
     * Starts as an empty object so getPlaybackInfo never returns null, though its linkInfo may be
     * null.
     */
    public PlaybackInfo playbackInfo = new PlaybackInfo();

    public AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        loginStore = new LoginStore(preferences);
    }

    public Session getCurrentSession() {
        return session;
    }

    public UserInfo getUserInfo() {
        return account.userInfo;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    /** True once per installation: the first main screen opens the overlay menu. */
    public boolean shouldShowOverlayMenu() {
        // Reads and sets the flag in one call. The first call returns true and stores it with
        // apply, and every later call, even after a restart, returns false.
        if (preferences.getBoolean("overlay_menu_shown", false)) {
            return false;
        }
        preferences.edit().putBoolean("overlay_menu_shown", true).apply();
        return true;
    }

    /** Keeps what the backend's sign-in answered. */
    public void onSignedIn(SignInResponse response) {
        session.sessionId = response.sessionId;
        account.userInfo = new UserInfo(response.userId);
        // An answer without playback info keeps the previous object.
        if (response.playbackInfo != null) {
            playbackInfo = response.playbackInfo;
        }
    }

    /** Signed in: a session and an account. */
    public boolean isSignedIn() {
        // Session.reset or Account.clear alone makes this false, which makes
        // BaseActivity.isAppStateValid restart the app.
        return session.sessionId != null && account.userInfo != null;
    }

    public static class Session {
        public String sessionId;

        public void reset() {
            // Clears only the session. The account is cleared separately through Account.clear.
            sessionId = null;
        }
    }

    public static class Account {
        public UserInfo userInfo;

        public void clear() {
            userInfo = null;
        }
    }

    public static class UserInfo {
        public String id;

        public UserInfo(String id) {
            this.id = id;
        }
    }

    public static class LoginStore {
        public final SharedPreferences preferences;

        public LoginStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /** -1 when there was no login yet. */
        public long getLastLoginTime() {
            // Kept in the same app_config file as the overlay flag.
            return preferences.getLong("last_login_time", -1L);
        }

        public void setLastLoginTime(long time) {
            // apply writes to disk asynchronously, but the new value can be read at once through
            // the same SharedPreferences.
            preferences.edit().putLong("last_login_time", time).apply();
        }
    }
}
