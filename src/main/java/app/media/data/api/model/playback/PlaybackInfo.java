/*
 * Account link part of the sign-in answer, kept by AppConfig.onSignedIn.
 */
package app.media.data.api.model.playback;

/**
 * What the subscription page needs to know about the signed-in account.
 */
public class PlaybackInfo {

    public LinkInfo linkInfo;

    public static class LinkInfo {
        public String id;
        public String key;
    }
}
