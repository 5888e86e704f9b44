/*
 * Serializable catch-up channel, so it can travel as an Intent or Bundle extra.
 */
package app.media.data.api.model.content;

import java.io.Serializable;

/**
 * A catch-up channel, handed to the day list under "BUNDLE_CHANNEL".
 */
public class Channel implements Serializable {

    public String id;
    public String title;

    public Channel(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
