/*
 * Backend answer for one item's stream: its url, whether a pre-roll ad comes first, and that ad's
 * address.
 */
package app.mobile.core.data.model.content;

/**
 * The stream the backend gives for one item, and the ad that plays before it.
 */
public class VideoInfo {

    public enum AdType {
        NO_ADS,
        PRE_ROLL
    }

    public String url;
    /**
     * Gson leaves this null when the value is missing or unknown, so check for null before
     * switching on it.
     */
    public AdType adType;
    public String adUrl;
}
