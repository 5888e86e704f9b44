/*
 * Gson-filled sign-in answer, stored by AppConfig.onSignedIn.
 */
package app.mobile.core.data.api;

import app.media.data.api.model.playback.PlaybackInfo;

public class SignInResponse {
    public String userId;
    public String sessionId;
    public PlaybackInfo playbackInfo;
}
