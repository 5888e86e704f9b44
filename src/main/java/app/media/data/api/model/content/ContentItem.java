/*
 * Serializable catalogue entry shared by the API answers, the screens and the player. Public
 * fields carry the data and getters expose some of them. equals compares every field, while
 * hashCode uses a subset, so items can be compared and kept in sets or used as map keys.
 */
package app.media.data.api.model.content;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One playable or browsable entry of the catalogue: a VOD title, a live or catch-up programme, or a
 * channel. Times are in seconds since the epoch, durations in seconds.
 */
public class ContentItem implements Serializable {

    public enum Type {
        VOD,
        LIVE,
        CATCHUP,
        CHANNEL
    }

    public String id;
    public String title;
    public Type type;
    /**
     * In seconds, so 5400 is an hour and a half.
     */
    public long duration;
    public String posterUrl;
    public boolean locked;
    /** Id of the Dailymotion video, for Dailymotion items. */
    public String videoId;
    /**
     * Seconds since the epoch, while TimeUtils' formatters take milliseconds, so multiply by 1000
     * before formatting.
     */
    public long startTime;
    public long endTime;
    public String description;
    public String channelName;
    public String viewingUri;
    public List<String> directors;
    public List<String> casts;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getViewingUri() {
        return viewingUri;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public List<String> getCasts() {
        return casts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentItem)) return false;
        ContentItem that = (ContentItem) o;
        // Compares every field, with lists compared element by element. Two items that differ only
        // in description are unequal.
        return duration == that.duration && locked == that.locked && startTime == that.startTime
                && endTime == that.endTime && Objects.equals(id, that.id) && Objects.equals(title, that.title)
                && type == that.type && Objects.equals(posterUrl, that.posterUrl)
                && Objects.equals(videoId, that.videoId) && Objects.equals(description, that.description)
                && Objects.equals(channelName, that.channelName) && Objects.equals(viewingUri, that.viewingUri)
                && Objects.equals(directors, that.directors) && Objects.equals(casts, that.casts);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal items always share a hash. Items
        // that differ only in posterUrl hash alike but stay unequal. If equals ever drops a field,
        // drop it here too.
        return Objects.hash(id, title, type, startTime);
    }
}
